package com.elretra.jcraft_sbrserv.item;

import com.elretra.jcraft_sbrserv.JcraftSbrserv;
import com.elretra.jcraft_sbrserv.server.HorseCallService;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Calls the player's current horse. Unlike the whistle key it has no config switch and no
 * cooldown.
 */
public class SteedDeedItem extends Item {
    public SteedDeedItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The call only runs server-side; like the other items, the result depends only on the side.
        if (!level.f_46443_) {
            HorseCallService.callHorseFromDeed(player);
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".steed_deed.desc").m_130940_(ChatFormatting.GRAY));
    }
}
