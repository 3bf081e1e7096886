// Stand-in for the game's built-in registries: blocks, items, mob effects and creative tabs.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new Registry<>(ResourceKey.createRegistryKey("block"), new ResourceLocation("minecraft", "air"));
    public static final Registry<Item> ITEM = new Registry<>(ResourceKey.createRegistryKey("item"), null);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(ResourceKey.createRegistryKey("mob_effect"), null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.f_279569_, null);

    private BuiltInRegistries() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        // Only these four registries exist here, while the game has many more; any other key makes
        // orElseThrow throw NoSuchElementException.
        return (Registry<T>) List.of(f_256975_, ITEM, MOB_EFFECT, CREATIVE_MODE_TAB).stream()
                .filter(registry -> registry.key().equals(key))
                .findFirst()
                .orElseThrow();
    }
}
