// Stand-in for Forge's LivingDeathEvent: a living entity has died.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingDeathEvent extends EntityEvent {
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }
}
