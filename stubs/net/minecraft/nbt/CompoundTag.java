// Stand-in for the game's NBT CompoundTag: named tags, read back with defaults when absent.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        // The game also treats type 99 as any numeric tag; here the id must match exactly, so a
        // type of 99 never matches.
        return tag != null && tag.getId() == type;
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof Value value && value.value() instanceof int[] ints && ints.length == 4;
    }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("No UUID under " + key);
        }
        int[] ints = (int[]) ((Value) tags.get(key)).value();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof Value value && value.getId() == 8 ? (String) value.value() : "";
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public byte getByte(String key) {
        return number(key).byteValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /**
     * A list of another element type reads as a new empty list.
     */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type) ? list : new ListTag();
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new Value((byte) 11, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new Value((byte) 8, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new Value((byte) 4, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new Value((byte) 6, value));
    }

    public void m_128379_(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putByte(String key, byte value) {
        tags.put(key, new Value((byte) 1, value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new Value((byte) 3, value));
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    /**
     * Compounds merge key by key; any other tag from the other side replaces this side's.
     */
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((key, tag) -> {
            if (tag instanceof CompoundTag compound && tags.get(key) instanceof CompoundTag own) {
                own.m_128391_(compound);
            } else {
                tags.put(key, tag.m_6426_());
            }
        });
        return this;
    }

    private Number number(String key) {
        return tags.get(key) instanceof Value value && value.value() instanceof Number number ? number : 0;
    }
}
