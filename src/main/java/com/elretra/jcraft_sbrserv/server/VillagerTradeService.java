/*
 * Rewrites the trades of living villagers around a player so that stacks of two specific items
 * become the mod's bank-note items at the same count. convertNearbyTrades gathers the villagers in
 * a box around the player and passes each offer to convertedOffer. convertedOffer serializes the
 * offer to a tag and has replaceCurrencyStack swap its "buy", "buyB" and "sell" stacks inside that
 * tag. A changed tag is rebuilt into a new offer that takes the old one's index, and the counts
 * are returned as a TradeConversionResult.
 */
package com.elretra.jcraft_sbrserv.server;

import com.elretra.jcraft_sbrserv.registry.SbrItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.phys.AABB;

public final class VillagerTradeService {
    /**
     * With 5000 the box spans 10000 blocks along each of the two axes it limits.
     */
    private static final double SEARCH_RADIUS_XZ = 5000.0D;

    private VillagerTradeService() {
    }

    public static TradeConversionResult convertNearbyTrades(ServerPlayer player) {
        // The box is centred on the player on the m_20185_ and m_20189_ axes and covers the
        // level's whole m_141937_ to m_151558_ range on the third axis.
        AABB searchBox = new AABB(
                player.m_20185_() - SEARCH_RADIUS_XZ,
                player.m_9236_().m_141937_(),
                player.m_20189_() - SEARCH_RADIUS_XZ,
                player.m_20185_() + SEARCH_RADIUS_XZ,
                player.m_9236_().m_151558_(),
                player.m_20189_() + SEARCH_RADIUS_XZ
        );

        List<AbstractVillager> villagers = player.m_284548_().m_6443_(
                AbstractVillager.class,
                searchBox,
                LivingEntity::m_6084_
        );

        int updatedVillagers = 0;
        int updatedOffers = 0;

        for (AbstractVillager villager : villagers) {
            MerchantOffers offers = villager.m_6616_();
            boolean changed = false;
            // Offers are swapped in by index, so the list keeps its size and order.
            for (int index = 0; index < offers.size(); index++) {
                MerchantOffer updatedOffer = convertedOffer(offers.get(index));
                if (updatedOffer != null) {
                    offers.set(index, updatedOffer);
                    updatedOffers++;
                    changed = true;
                }
            }
            // A villager is counted once, however many offers changed: three changed offers add 3
            // to updatedOffers but only 1 to updatedVillagers.
            if (changed) {
                updatedVillagers++;
            }
        }

        return new TradeConversionResult(updatedVillagers, updatedOffers);
    }

    private static MerchantOffer convertedOffer(MerchantOffer offer) {
        CompoundTag offerTag = offer.m_45384_();
        boolean changed = false;
        // The non-short-circuit |= makes sure all three keys are converted even after one has
        // already matched.
        changed |= replaceCurrencyStack(offerTag, "buy");
        changed |= replaceCurrencyStack(offerTag, "buyB");
        changed |= replaceCurrencyStack(offerTag, "sell");
        // Returning null makes the caller keep the original offer.
        return changed ? new MerchantOffer(offerTag) : null;
    }

    private static boolean replaceCurrencyStack(CompoundTag offerTag, String key) {
        // 10 is the NBT compound tag type
        if (!offerTag.m_128425_(key, 10)) {
            return false;
        }

        ItemStack stack = ItemStack.m_41712_(offerTag.m_128469_(key));
        ItemStack replacement;
        if (stack.m_150930_(Items.f_42616_)) {
            // The count carries over, so 12 of Items.f_42616_ become 12 BANK_NOTE.
            replacement = new ItemStack(SbrItems.BANK_NOTE.get(), stack.m_41613_());
        } else if (stack.m_150930_(Items.f_42110_)) {
            replacement = new ItemStack(SbrItems.BANK_NOTE_STACK.get(), stack.m_41613_());
        } else {
            return false;
        }

        offerTag.m_128365_(key, replacement.m_41739_(new CompoundTag()));
        return true;
    }

    public record TradeConversionResult(int modifiedVillagers, int modifiedOffers) {
    }
}
