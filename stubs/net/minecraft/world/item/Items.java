// Stand-in for the game's Items: the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_42616_ = register("emerald");
    public static final Item f_42110_ = register("emerald_block");
    public static final Item f_42446_ = register("bucket");
    public static final Item f_42447_ = register("water_bucket");
    public static final Item f_220219_ = register("goat_horn");

    private Items() {
    }

    /**
     * Each gets bare Properties, without the game's bucket and horn limits.
     */
    private static Item register(String name) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", name), new Item(new Item.Properties()));
    }
}
