// Stand-in for the game's Horse: the plain horse.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    public Horse(Level level) {
        super(level);
    }
}
