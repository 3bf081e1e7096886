// Stand-in for the game's Fluid: a kind of liquid, compared by identity.
package net.minecraft.world.level.material;

public class Fluid {
}
