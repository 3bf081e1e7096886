// Stand-in for the game's AbstractVillager: a trader with its list of offers.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends LivingEntity {
    private final MerchantOffers offers = new MerchantOffers();

    protected AbstractVillager(Level level) {
        super(level, 0.6F, 1.95F);
    }

    public MerchantOffers m_6616_() {
        return offers;
    }
}
