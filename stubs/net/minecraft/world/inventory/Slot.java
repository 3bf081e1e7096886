// Stand-in for the game's menu Slot: one slot of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    private final int index;

    public Slot(Container container, int index) {
        this.f_40218_ = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return f_40218_.m_8020_(index);
    }

    public boolean m_6657_() {
        return !getItem().isEmpty();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(index, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }
}
