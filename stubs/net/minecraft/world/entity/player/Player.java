// Stand-in for the game's Player: profile, inventory, ender chest, menus and hands.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Here ticking a player does nothing but tick its inventory, while the game's player tick also
 * runs the living-entity tick and much more.
 */
public abstract class Player extends LivingEntity {
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final SimpleContainer enderChest = new SimpleContainer(27);
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile profile) {
        super(level, 0.6F, 1.8F);
        this.profile = profile;
        this.uuid = profile.getId();
        this.f_36095_ = new InventoryMenu(inventory);
        this.f_36096_ = f_36095_;
    }

    public abstract void m_5661_(Component message, boolean actionBar);

    @Override
    public void tick() {
        inventory.tick();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(profile.getName());
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public SimpleContainer m_36327_() {
        return enderChest;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }
}
