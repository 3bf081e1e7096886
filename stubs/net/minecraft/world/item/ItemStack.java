// Stand-in for the game's ItemStack: an item, a count and an optional tag, saved by item id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    /**
     * Only a null item or a count of zero or less counts as empty, while the game also treats a
     * stack of air as empty.
     */
    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int m_41613_() {
        return isEmpty() ? 0 : count;
    }

    public boolean m_150930_(Item other) {
        return !isEmpty() && item == other;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) {
        if (m_41737_(key) == null) {
            m_41700_(key, new CompoundTag());
        }
        return m_41737_(key);
    }

    public void m_41700_(String key, Tag value) {
        m_41784_().m_128365_(key, value);
    }

    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
        }
    }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /**
     * This is always the item's translated name, whereas the game's hover name first shows any
     * custom name stored under display.Name in the tag.
     */
    public Component m_41786_() {
        return Component.m_237115_(item.getDescriptionId());
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", isEmpty() ? "minecraft:air" : BuiltInRegistries.ITEM.m_7981_(item).toString());
        out.putByte("Count", (byte) m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /**
     * An unknown id reads as the empty stack.
     */
    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.getByte("Count"));
        stack.tag = saved.m_128425_("tag", 10) ? saved.m_128469_("tag").m_6426_() : null;
        return stack;
    }
}
