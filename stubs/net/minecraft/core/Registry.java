// Stand-in for the game's registries: values by id, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final ResourceLocation defaultId;

    /**
     * A registry with a default id answers unknown ids with that value, as the block registry
     * answers with air.
     */
    public Registry(ResourceKey<Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (values.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        return value;
    }

    /**
     * Forge's lookup: null for an unknown id.
     */
    public T getValue(ResourceLocation id) {
        return values.get(id);
    }

    public T m_7745_(ResourceLocation id) {
        T value = values.get(id);
        return value == null && defaultId != null ? values.get(defaultId) : value;
    }

    public ResourceLocation m_7981_(T value) {
        return values.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
