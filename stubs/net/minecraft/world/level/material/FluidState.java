// Stand-in for the game's FluidState: the fluid held at a block position.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid) {
    public boolean m_192917_(Fluid other) {
        return fluid == other;
    }
}
