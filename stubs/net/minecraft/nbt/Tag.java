// Stand-in for the game's NBT Tag: a typed value in a saved data tree.
package net.minecraft.nbt;

public interface Tag {
    /**
     * The type id: 1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound, 11 int array.
     */
    byte getId();

    Tag m_6426_();

    /**
     * Numbers, strings and int arrays: immutable values, so a copy may share them.
     */
    record Value(byte getId, Object value) implements Tag {
        @Override
        public Tag m_6426_() {
            return value instanceof int[] array ? new Value(getId, array.clone()) : this;
        }
    }
}
