/*
 * Receipt item that stamps its first server-side player holder and shows how long ago that
 * happened. Each server tick that passes the stack with a player writes BuyerUUID, BuyerName and
 * the level's m_46467_ value into the Receipt compound, but only while BuyerName is absent. The
 * tooltip reads these values back and turns the tick difference into a coarse age string.
 */
package com.elretra.jcraft_sbrserv.item;

import com.elretra.jcraft_sbrserv.JcraftSbrserv;
import com.elretra.jcraft_sbrserv.JcraftSbrservData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ReceiptItem extends Item {
    public ReceiptItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Client-side calls and holders that are not players return early, so only a player on the
        // server can stamp the receipt.
        if (level.f_46443_ || !(entity instanceof Player player)) {
            return;
        }

        // The first player to hold the receipt is stamped as its buyer
        CompoundTag receipt = stack.m_41698_(JcraftSbrservData.RECEIPT_TAG);
        // BuyerName is the guard, so once it is set the stamp never changes, even when another
        // player later holds the receipt.
        if (!receipt.m_128441_("BuyerName")) {
            receipt.m_128362_("BuyerUUID", player.m_20148_());
            receipt.m_128359_("BuyerName", player.m_36316_().getName());
            // The tick is stored so that the tooltip can subtract it from the level's current
            // value.
            receipt.m_128356_("BoughtAtTick", level.m_46467_());
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".receipt.desc.prefix").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_("Steel Ball Run").m_130940_(ChatFormatting.YELLOW))
            .m_7220_(Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".receipt.desc.suffix").m_130940_(ChatFormatting.GRAY)));

        CompoundTag receipt = stack.m_41737_(JcraftSbrservData.RECEIPT_TAG);
        if (receipt == null || !receipt.m_128441_("BuyerName")) {
            return;
        }

        tooltip.add(Component.m_237110_("item." + JcraftSbrserv.MOD_ID + ".receipt.buyer", receipt.m_128461_("BuyerName")).m_130940_(ChatFormatting.GRAY));
        // Without a level there is no current tick to compare against, so the age line is omitted.
        if (level != null && receipt.m_128441_("BoughtAtTick")) {
            tooltip.add(Component.m_237110_("item." + JcraftSbrserv.MOD_ID + ".receipt.bought_ago", formatAge(level.m_46467_() - receipt.m_128454_("BoughtAtTick"))).m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * Converts ticks at 20 per second, truncating at each unit and picking the largest unit below
     * its next threshold. For example, 90,000 ticks is 4,500 seconds, which is 75 minutes, which
     * gives "1 HOUR AGO". A negative difference is clamped to "0 SECONDS AGO".
     */
    private static String formatAge(long ticks) {
        long seconds = Math.max(0L, ticks / 20L);
        if (seconds < 60L) {
            return "%d %s AGO".formatted(seconds, seconds == 1L ? "SECOND" : "SECONDS");
        }

        long minutes = seconds / 60L;
        if (minutes < 60L) {
            return "%d %s AGO".formatted(minutes, minutes == 1L ? "MINUTE" : "MINUTES");
        }

        long hours = minutes / 60L;
        if (hours < 24L) {
            return "%d %s AGO".formatted(hours, hours == 1L ? "HOUR" : "HOURS");
        }

        // Days have no upper unit, so very old receipts keep counting in days.
        long days = hours / 24L;
        return "%d %s AGO".formatted(days, days == 1L ? "DAY" : "DAYS");
    }
}
