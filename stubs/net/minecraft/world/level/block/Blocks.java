// Stand-in for the game's Blocks: the few vanilla blocks the mod, the example and the tests use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", "Air", Fluids.EMPTY);
    public static final Block STONE = register("stone", "Stone", Fluids.EMPTY);
    public static final Block WATER = register("water", "Water", Fluids.f_76193_);
    public static final Block f_50330_ = register("redstone_block", "Block of Redstone", Fluids.EMPTY);

    private Blocks() {
    }

    private static Block register(String id, String name, Fluid fluid) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", id), new Block(fluid, name));
    }
}
