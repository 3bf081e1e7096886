// Stand-in for the game's BlockState: a block at a position; the blocks here have no properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block block) {
    public boolean m_60713_(Block other) {
        return block == other;
    }

    public Block m_60734_() {
        return block;
    }

    public FluidState getFluidState() {
        return new FluidState(block.fluid());
    }
}
