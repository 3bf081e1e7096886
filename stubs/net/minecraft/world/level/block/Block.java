// Stand-in for the game's Block: a block with one state, an English name and, for water, a fluid.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
    private final BlockState defaultState = new BlockState(this);
    private final Fluid fluid;
    private final String name;

    /**
     * The game's own lang file is not here, so each block carries its English name.
     */
    public Block(Fluid fluid, String name) {
        this.fluid = fluid;
        this.name = name;
    }

    public Fluid fluid() {
        return fluid;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public MutableComponent m_49954_() {
        return Component.m_237113_(name);
    }
}
