// Stand-in for Forge's DeferredRegister: entries made and registered when RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String modId;
    private final List<Runnable> entries = new ArrayList<>();
    private boolean onBus;

    private DeferredRegister(Registry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modId) {
        return new DeferredRegister<>(BuiltInRegistries.byKey(key), modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modId, name));
        entries.add(() -> object.fill(registry.register(object.getId(), supplier.get())));
        return object;
    }

    public void register(IEventBus bus) {
        if (onBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        onBus = true;
        bus.register(this);
    }

    @SubscribeEvent
    public void addEntries(RegisterEvent event) {
        // This runs every entry on any RegisterEvent, and again on each post, while Forge
        // registers entries only for the event of this register's own registry.
        entries.forEach(Runnable::run);
    }
}
