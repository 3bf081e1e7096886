// Stand-in for the game's AbstractContainerMenu: an open menu's slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected void addSlots(Container container, int count) {
        for (int index = 0; index < count; index++) {
            f_38839_.add(new Slot(container, index));
        }
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    /**
     * Sends changed slots to the client in the game; client and server share the menu here.
     */
    public void m_38946_() {
    }
}
