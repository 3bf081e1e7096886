// Stand-in for the game's NBT ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.m_6426_()));
        return copy;
    }

    public byte elementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    public CompoundTag m_128728_(int index) {
        return index < size() && get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }
}
