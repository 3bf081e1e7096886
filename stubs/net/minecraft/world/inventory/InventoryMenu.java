// Stand-in for the game's InventoryMenu: the player's own menu, always there.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        addSlots(inventory, inventory.m_6643_());
    }
}
