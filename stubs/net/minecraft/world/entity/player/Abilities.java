// Stand-in for the game's player Abilities: instabuild is set in creative mode.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
