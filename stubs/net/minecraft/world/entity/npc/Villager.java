// Stand-in for the game's Villager.
package net.minecraft.world.entity.npc;

import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(Level level) {
        super(level);
    }
}
