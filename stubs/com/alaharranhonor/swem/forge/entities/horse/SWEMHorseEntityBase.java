// Stand-in for the other horse mod's horse class, which SwemGaitService reaches by reflection.
package com.alaharranhonor.swem.forge.entities.horse;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

public class SWEMHorseEntityBase extends AbstractHorse {
    /**
     * The other mod returns an enum; any object is read through its name or toString.
     */
    private Object gait;

    public SWEMHorseEntityBase(ServerLevel level) {
        super(level);
    }

    public Object getGait() {
        return gait;
    }

    public void setGait(Object gait) {
        this.gait = gait;
    }
}
