// Stand-in for the game's ChestMenu: a chest's slots, then the player's 36 main slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(Inventory inventory, Container chest) {
        addSlots(chest, chest.m_6643_());
        addSlots(inventory, 36);
    }
}
