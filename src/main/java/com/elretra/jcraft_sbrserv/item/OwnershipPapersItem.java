/*
 * Item used on a horse to bind it through HorseCallService.setHorseWithOwnershipPapers, with a
 * tooltip showing which horse the stack is bound to. On the server, a successful service call
 * returns CONSUME. Any other case returns m_19078_'s side-dependent result. The tooltip treats the
 * stack as bound only when its Horse compound holds a UUID, and then shows the stored Name.
 */
package com.elretra.jcraft_sbrserv.item;

import com.elretra.jcraft_sbrserv.JcraftSbrserv;
import com.elretra.jcraft_sbrserv.JcraftSbrservData;
import com.elretra.jcraft_sbrserv.server.HorseCallService;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class OwnershipPapersItem extends Item {
    public OwnershipPapersItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof AbstractHorse horse)) {
            return InteractionResult.PASS;
        }

        // The && short-circuits, so the service is never called on the client side, and a false
        // result from the service still falls through to m_19078_ rather than to PASS.
        if (!player.m_9236_().f_46443_ && HorseCallService.setHorseWithOwnershipPapers(player, stack, horse)) {
            return InteractionResult.CONSUME;
        }

        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".ownership_papers.desc").m_130940_(ChatFormatting.GRAY));

        CompoundTag horse = stack.m_41737_(JcraftSbrservData.HORSE_ITEM_TAG);
        // A Horse compound without a UUID is shown as unbound even if it has a Name.
        if (horse == null || !horse.m_128403_("UUID")) {
            tooltip.add(Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".ownership_papers.unbound").m_130940_(ChatFormatting.GRAY));
            return;
        }

        String name = horse.m_128461_("Name");
        // Blank or whitespace-only names fall back to the steed_deed.unnamed key, the same
        // fallback the entry certificate uses.
        tooltip.add(Component.m_237110_("item." + JcraftSbrserv.MOD_ID + ".ownership_papers.bound", name.isBlank() ? Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".steed_deed.unnamed") : name).m_130940_(ChatFormatting.GRAY));
    }
}
