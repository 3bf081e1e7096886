// Stand-in for the game's player Inventory: 36 main slots (0-8 the hotbar), 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int OFFHAND_SLOT = 40;

    public int selected;
    private final Player player;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    /**
     * Every stack carried is ticked each game tick, as the game does.
     */
    public void tick() {
        for (int slot = 0; slot < m_6643_(); slot++) {
            ItemStack stack = m_8020_(slot);
            if (!stack.isEmpty()) {
                stack.getItem().m_6883_(stack, player.m_9236_(), player, slot, slot == selected);
            }
        }
    }
}
