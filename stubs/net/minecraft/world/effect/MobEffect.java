// Stand-in for the game's MobEffect: a registered status effect.
package net.minecraft.world.effect;

public class MobEffect {
}
