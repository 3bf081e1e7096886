/*
 * Item applied to a horse, which passes the player, stack and horse to
 * RaceEntryService.registerCertificate on the server. Its tooltip reads the stack's RaceEntry
 * compound: the Used flag, the RaceNumber, and a nested Horse compound. To show the horse's
 * current name and position, it first looks the horse up live by UUID. On a server level this is a
 * direct lookup; on a client level it scans loaded entities. When no live horse is found, it falls
 * back to the Name and X/Y/Z values saved in the tag.
 */
package com.elretra.jcraft_sbrserv.item;

import com.elretra.jcraft_sbrserv.JcraftSbrserv;
import com.elretra.jcraft_sbrserv.JcraftSbrservData;
import com.elretra.jcraft_sbrserv.server.RaceEntryService;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class EntryCertificateItem extends Item {
    /**
     * Half-width of the horizontal box used for the client-side scan; 30,000,000 spans the full
     * vanilla horizontal coordinate range, so every loaded entity lies inside it.
     */
    private static final double WORLD_SEARCH_LIMIT = 30_000_000.0;

    public EntryCertificateItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Targets that are not horses return PASS so that other interactions can still handle the
        // use.
        if (!(target instanceof AbstractHorse horse)) {
            return InteractionResult.PASS;
        }

        // The service runs only where f_46443_ is false, and its outcome does not change the
        // returned result, which m_19078_ derives from the same side flag.
        if (!player.m_9236_().f_46443_) {
            RaceEntryService.registerCertificate(player, stack, horse);
        }

        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".entry_certificate.desc").m_130940_(ChatFormatting.GRAY));

        CompoundTag entry = stack.m_41737_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG);
        // A missing RaceEntry compound and one without Used set both show only the unused line, so
        // a blank certificate never shows a number or a horse.
        if (entry == null || !entry.m_128471_("Used")) {
            tooltip.add(Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".entry_certificate.unused").m_130940_(ChatFormatting.GRAY));
            return;
        }

        tooltip.add(Component.m_237110_("item." + JcraftSbrserv.MOD_ID + ".entry_certificate.number", entry.m_128461_("RaceNumber")).m_130940_(ChatFormatting.YELLOW));
        // 10 is the compound tag type
        if (!entry.m_128425_(JcraftSbrservData.HORSE_ITEM_TAG, 10)) {
            // A used certificate without a nested Horse compound shows only its race number.
            return;
        }

        CompoundTag horse = entry.m_128469_(JcraftSbrservData.HORSE_ITEM_TAG);
        // A loaded horse is preferred so its current custom name and position are shown. The stored
        // Name and X/Y/Z are the fallback.
        Optional<AbstractHorse> loadedHorse = findLoadedHorse(level, horse);
        // When a loaded horse returns null from m_7770_, the name becomes "" rather than the
        // stored Name, so the unnamed label is shown.
        String name = loadedHorse.map(entity -> entity.m_7770_() == null ? "" : entity.m_7770_().getString()).orElse(horse.m_128461_("Name"));
        // isBlank also treats whitespace-only names as unnamed, and that case uses the
        // steed_deed.unnamed translation key.
        tooltip.add(Component.m_237110_("item." + JcraftSbrserv.MOD_ID + ".entry_certificate.horse", name.isBlank() ? Component.m_237115_("item." + JcraftSbrserv.MOD_ID + ".steed_deed.unnamed") : name).m_130940_(ChatFormatting.GRAY));

        if (loadedHorse.isPresent()) {
            AbstractHorse currentHorse = loadedHorse.get();
            // Coordinates use Math.round, so an X of 12.5 shows as 13 and an X of -12.5 shows as
            // -12.
            tooltip.add(Component.m_237110_("item." + JcraftSbrserv.MOD_ID + ".entry_certificate.coords", Math.round(currentHorse.m_20185_()), Math.round(currentHorse.m_20186_()), Math.round(currentHorse.m_20189_())).m_130940_(ChatFormatting.GRAY));
        } else if (horse.m_128441_("X") && horse.m_128441_("Y") && horse.m_128441_("Z")) {
            tooltip.add(Component.m_237110_("item." + JcraftSbrserv.MOD_ID + ".entry_certificate.coords", Math.round(horse.m_128459_("X")), Math.round(horse.m_128459_("Y")), Math.round(horse.m_128459_("Z"))).m_130940_(ChatFormatting.GRAY));
        }
    }

    private static Optional<AbstractHorse> findLoadedHorse(@Nullable Level level, CompoundTag horseTag) {
        // A null level, as when a tooltip is built without a world, or a missing UUID entry
        // returns empty, so the caller falls back to the stored data.
        if (level == null || !horseTag.m_128403_("UUID")) {
            return Optional.empty();
        }

        UUID horseId = horseTag.m_128342_("UUID");
        // If the entity found under that id is not a horse, the result is empty as well.
        if (level instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(horseId);
            return entity instanceof AbstractHorse horse ? Optional.of(horse) : Optional.empty();
        }

        // Client side has no UUID lookup, so search every loaded entity within the world border limits
        AABB loadedWorld = new AABB(
            -WORLD_SEARCH_LIMIT,
            level.m_141937_(),
            -WORLD_SEARCH_LIMIT,
            WORLD_SEARCH_LIMIT,
            level.m_151558_(),
            WORLD_SEARCH_LIMIT
        );
        // The predicate keeps only horses whose id equals the stored UUID, and the box bounds the
        // search to loaded entities.
        List<AbstractHorse> matches = level.m_6443_(
            AbstractHorse.class,
            loadedWorld,
            candidate -> candidate.m_20148_().equals(horseId)
        );
        // If several entities match, only the first in list order is returned.
        return matches.isEmpty() ? Optional.empty() : Optional.of(matches.get(0));
    }
}
