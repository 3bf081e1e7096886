/*
 * Binds entry certificate item stacks to a player's current horse and gives each bound certificate
 * a three-digit race number; it also finds, renumbers or deletes such certificates. Race-number
 * checks scan the two containers m_150109_ and m_36327_ of every online player, comparing stacks
 * by identity so that the certificate being handled does not count against itself.
 * registerCertificate chooses a number in priority order and writes the certificate's entry tag.
 * refreshUsedCertificates walks the same containers with one shared map so that different owners
 * end up with different numbers. The remove methods clear matching slots and also discard matching
 * dropped item entities in every level.
 */
package com.elretra.jcraft_sbrserv.server;

import com.elretra.jcraft_sbrserv.JcraftSbrservData;
import com.elretra.jcraft_sbrserv.registry.SbrItems;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class RaceEntryService {
    /**
     * Race numbers are stored as three-character strings from 001 to 999; see formatRaceNumber and
     * isValidRaceNumber.
     */
    private static final int MIN_RACE_NUMBER = 1;
    private static final int MAX_RACE_NUMBER = 999;

    private RaceEntryService() {
    }

    /**
     * Runs only for a ServerPlayer and returns true only when the certificate was written. The
     * target must be the horse whose UUID matches the player's current horse data from
     * HorseCallService. If the target has an owner other than the player, the player must hold
     * bound ownership papers for it, and the owner is then changed with m_30586_ before anything
     * is written.
     */
    public static boolean registerCertificate(Player player, ItemStack stack, AbstractHorse target) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }

        Optional<CompoundTag> currentHorse = HorseCallService.currentHorseData(serverPlayer);
        if (currentHorse.isEmpty()) {
            fail(serverPlayer, Component.m_237115_("message.jcraft_sbrserv.entry_certificate.no_set_horse"));
            return false;
        }
        if (!currentHorse.get().m_128342_("UUID").equals(target.m_20148_())) {
            fail(serverPlayer, Component.m_237115_("message.jcraft_sbrserv.entry_certificate.wrong_horse"));
            return false;
        }

        UUID ownerUuid = target.m_21805_();
        if (ownerUuid != null && !ownerUuid.equals(serverPlayer.m_20148_())) {
            if (!HorseCallService.ownsBoundOwnershipPapers(serverPlayer, target.m_20148_())) {
                fail(serverPlayer, Component.m_237115_("message.jcraft_sbrserv.horse.not_owner"));
                return false;
            }
            target.m_30586_(serverPlayer.m_20148_());
        }

        // Number choice, first match wins. First comes a valid number on another used certificate
        // this player owns, so all of one player's certificates share a number. Next is the number
        // already on this stack, if it is valid, owned by the player and not used by another
        // owner. Otherwise a fresh free number is drawn.
        String raceNumber = activeRaceNumberForPlayer(serverPlayer.f_8924_, serverPlayer.m_20148_(), stack)
                .or(() -> existingUsableNumber(serverPlayer.f_8924_, serverPlayer.m_20148_(), stack))
                .orElseGet(() -> nextAvailableRaceNumber(serverPlayer.f_8924_, stack));
        // Blank only when nextAvailableRaceNumber found all 999 numbers in use.
        if (raceNumber.isBlank()) {
            fail(serverPlayer, Component.m_237115_("message.jcraft_sbrserv.entry_certificate.no_numbers"));
            return false;
        }

        // The horse snapshot and the entry both record the registering player as owner. The entry
        // compound replaces any earlier one on the stack, and Used is set to true so
        // isUsedEntryCertificate now matches it.
        CompoundTag horseData = HorseCallService.createHorseTag(target);
        horseData.m_128362_("OwnerUUID", serverPlayer.m_20148_());
        horseData.m_128359_("OwnerName", serverPlayer.m_36316_().getName());

        CompoundTag entry = new CompoundTag();
        entry.m_128379_("Used", true);
        entry.m_128362_("OwnerUUID", serverPlayer.m_20148_());
        entry.m_128359_("OwnerName", serverPlayer.m_36316_().getName());
        entry.m_128359_("RaceNumber", raceNumber);
        entry.m_128365_(JcraftSbrservData.HORSE_ITEM_TAG, horseData);
        stack.m_41784_().m_128365_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG, entry);

        serverPlayer.m_5661_(Component.m_237110_("message.jcraft_sbrserv.entry_certificate.registered", target.m_5446_(), raceNumber).m_130940_(ChatFormatting.GREEN), true);
        RaceStageService.markStageStart(serverPlayer);
        return true;
    }

    /**
     * A single usedNumbers map spans all players and both containers. A number stays with the
     * first owner visited, and later certificates of other owners that hold it are renumbered.
     */
    public static void refreshUsedCertificates(MinecraftServer server) {
        Map<String, UUID> usedNumbers = new HashMap<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            refreshContainer(player.m_150109_(), server, usedNumbers);
            refreshContainer(player.m_36327_(), server, usedNumbers);
        }
    }

    /**
     * Counts slots cleared plus item entities discarded, not item counts, for used certificates
     * whose stored horse UUID equals horseUuid.
     */
    public static int removeUsedCertificatesForHorse(MinecraftServer server, UUID horseUuid) {
        int removed = 0;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            removed += removeUsedCertificates(player.m_150109_(), stack -> isUsedForHorse(stack, horseUuid));
            removed += removeUsedCertificates(player.m_36327_(), stack -> isUsedForHorse(stack, horseUuid));
        }
        removed += removeUsedItemEntities(server, stack -> isUsedForHorse(stack, horseUuid));
        return removed;
    }

    public static int removeAllUsedCertificates(MinecraftServer server) {
        int removed = 0;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            removed += removeUsedCertificatesForPlayer(player);
        }
        removed += removeUsedItemEntities(server, RaceEntryService::isUsedEntryCertificate);
        return removed;
    }

    /**
     * Requires the ENTRY_CERTIFICATE item, an entry compound, and its Used flag set. Any other
     * stack returns false, including a certificate that was never registered.
     */
    public static boolean isUsedEntryCertificate(ItemStack stack) {
        CompoundTag entry = stack.m_41737_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG);
        return stack.m_150930_(SbrItems.ENTRY_CERTIFICATE.get()) && entry != null && entry.m_128471_("Used");
    }

    public static boolean hasUsedEntryCertificate(ServerPlayer player) {
        return containsUsedEntryCertificate(player.m_150109_()) || containsUsedEntryCertificate(player.m_36327_());
    }

    /**
     * Checks only the two stacks from m_21205_ and m_21206_.
     */
    public static boolean hasUsedEntryCertificateInHand(ServerPlayer player) {
        return isUsedEntryCertificate(player.m_21205_()) || isUsedEntryCertificate(player.m_21206_());
    }

    public static int removeUsedCertificatesForPlayer(ServerPlayer player) {
        return removeUsedCertificates(player.m_150109_(), RaceEntryService::isUsedEntryCertificate)
                + removeUsedCertificates(player.m_36327_(), RaceEntryService::isUsedEntryCertificate);
    }

    private static boolean containsUsedEntryCertificate(Container container) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (isUsedEntryCertificate(container.m_8020_(slot))) {
                return true;
            }
        }
        return false;
    }

    private static void refreshContainer(Container container, MinecraftServer server, Map<String, UUID> usedNumbers) {
        boolean changed = false;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!isUsedEntryCertificate(stack)) {
                continue;
            }

            CompoundTag entry = stack.m_41737_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG);
            if (entry == null) {
                continue;
            }

            // The |= keeps changed true once any certificate in this container is renumbered, so
            // m_6596_ runs at most once per container.
            changed |= ensureUniqueRaceNumber(server, stack, entry, usedNumbers);
        }
        if (changed) {
            container.m_6596_();
        }
    }

    /**
     * Renumbers when the stored number is not three digits in 001..999, or when the map already
     * records it for a different owner. The new number avoids the numbers in all scanned
     * containers except this stack, plus every key already in usedNumbers; it is empty if none is
     * free. The final number is then recorded for this owner, so one owner may keep the same
     * number on several certificates.
     */
    private static boolean ensureUniqueRaceNumber(MinecraftServer server, ItemStack stack, CompoundTag entry, Map<String, UUID> usedNumbers) {
        UUID ownerUuid = entry.m_128403_("OwnerUUID") ? entry.m_128342_("OwnerUUID") : new UUID(0L, 0L);
        String raceNumber = entry.m_128461_("RaceNumber");
        UUID existingOwner = usedNumbers.get(raceNumber);
        boolean changed = false;

        if (!isValidRaceNumber(raceNumber) || (existingOwner != null && !existingOwner.equals(ownerUuid))) {
            raceNumber = nextAvailableRaceNumber(server, stack, new HashSet<>(usedNumbers.keySet()));
            entry.m_128359_("RaceNumber", raceNumber);
            changed = true;
        }

        usedNumbers.put(raceNumber, ownerUuid);
        return changed;
    }

    /**
     * Returns the first valid number found on a used certificate owned by playerUuid. It searches
     * each online player's two containers in turn and skips the except stack itself.
     */
    private static Optional<String> activeRaceNumberForPlayer(MinecraftServer server, UUID playerUuid, ItemStack except) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Optional<String> fromInventory = activeRaceNumberForPlayer(player.m_150109_(), playerUuid, except);
            if (fromInventory.isPresent()) {
                return fromInventory;
            }
            Optional<String> fromEnderChest = activeRaceNumberForPlayer(player.m_36327_(), playerUuid, except);
            if (fromEnderChest.isPresent()) {
                return fromEnderChest;
            }
        }
        return Optional.empty();
    }

    private static Optional<String> activeRaceNumberForPlayer(Container container, UUID playerUuid, ItemStack except) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack == except || !isUsedEntryCertificate(stack)) {
                continue;
            }

            CompoundTag entry = stack.m_41737_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG);
            // Certificates without OwnerUUID or owned by someone else are ignored here.
            if (entry == null || !entry.m_128403_("OwnerUUID") || !entry.m_128342_("OwnerUUID").equals(playerUuid)) {
                continue;
            }

            String raceNumber = entry.m_128461_("RaceNumber");
            if (isValidRaceNumber(raceNumber)) {
                return Optional.of(raceNumber);
            }
        }
        return Optional.empty();
    }

    /**
     * Reuses the number already stored on this stack only when the stack's own entry names this
     * player as owner.
     */
    private static Optional<String> existingUsableNumber(MinecraftServer server, UUID playerUuid, ItemStack stack) {
        CompoundTag entry = stack.m_41737_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG);
        if (entry == null || !entry.m_128403_("OwnerUUID") || !entry.m_128342_("OwnerUUID").equals(playerUuid)) {
            return Optional.empty();
        }

        String raceNumber = entry.m_128461_("RaceNumber");
        if (!isValidRaceNumber(raceNumber) || isRaceNumberTakenByOtherPlayer(server, raceNumber, playerUuid, stack)) {
            return Optional.empty();
        }
        return Optional.of(raceNumber);
    }

    private static boolean isRaceNumberTakenByOtherPlayer(MinecraftServer server, String raceNumber, UUID playerUuid, ItemStack except) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (isRaceNumberTakenByOtherPlayer(player.m_150109_(), raceNumber, playerUuid, except)
                    || isRaceNumberTakenByOtherPlayer(player.m_36327_(), raceNumber, playerUuid, except)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRaceNumberTakenByOtherPlayer(Container container, String raceNumber, UUID playerUuid, ItemStack except) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack == except || !isUsedEntryCertificate(stack)) {
                continue;
            }

            CompoundTag entry = stack.m_41737_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG);
            // The owner test is the reverse of the search above: certificates with no owner, or
            // owned by playerUuid itself, never count as taking the number.
            if (entry == null || !entry.m_128403_("OwnerUUID") || entry.m_128342_("OwnerUUID").equals(playerUuid)) {
                continue;
            }

            if (raceNumber.equals(entry.m_128461_("RaceNumber"))) {
                return true;
            }
        }
        return false;
    }

    private static String nextAvailableRaceNumber(MinecraftServer server, ItemStack except) {
        return nextAvailableRaceNumber(server, except, Set.of());
    }

    /**
     * Tries up to 999 random picks from 1 to 999, since nextInt's upper bound is exclusive. It
     * then falls back to scanning upward from 001, so a free number is found whenever one exists;
     * for example, with only 001 and 002 used the scan returns 003. Returns an empty string when
     * all 999 are taken.
     */
    private static String nextAvailableRaceNumber(MinecraftServer server, ItemStack except, Set<String> reserved) {
        // usedRaceNumbers builds a new HashSet, so adding reserved here does not change the
        // caller's set.
        Set<String> used = usedRaceNumbers(server, except);
        used.addAll(reserved);

        for (int attempt = 0; attempt < MAX_RACE_NUMBER; attempt++) {
            String candidate = formatRaceNumber(ThreadLocalRandom.current().nextInt(MIN_RACE_NUMBER, MAX_RACE_NUMBER + 1));
            if (!used.contains(candidate)) {
                return candidate;
            }
        }

        for (int number = MIN_RACE_NUMBER; number <= MAX_RACE_NUMBER; number++) {
            String candidate = formatRaceNumber(number);
            if (!used.contains(candidate)) {
                return candidate;
            }
        }
        return "";
    }

    private static Set<String> usedRaceNumbers(MinecraftServer server, ItemStack except) {
        Set<String> numbers = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            collectUsedRaceNumbers(player.m_150109_(), except, numbers);
            collectUsedRaceNumbers(player.m_36327_(), except, numbers);
        }
        return numbers;
    }

    private static void collectUsedRaceNumbers(Container container, ItemStack except, Set<String> numbers) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack == except || !isUsedEntryCertificate(stack)) {
                continue;
            }

            CompoundTag entry = stack.m_41737_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG);
            if (entry == null) {
                continue;
            }

            String raceNumber = entry.m_128461_("RaceNumber");
            if (isValidRaceNumber(raceNumber)) {
                numbers.add(raceNumber);
            }
        }
    }

    /**
     * Each matching slot is replaced with ItemStack.f_41583_ and counted once, whatever the stack
     * size. m_6596_ is called only when something was removed.
     */
    private static int removeUsedCertificates(Container container, CertificatePredicate predicate) {
        int removed = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (isUsedEntryCertificate(stack) && predicate.test(stack)) {
                container.m_6836_(slot, ItemStack.f_41583_);
                removed++;
            }
        }
        if (removed > 0) {
            container.m_6596_();
        }
        return removed;
    }

    /**
     * Scans every level from m_129785_ and calls m_146870_ on each item entity whose stack passes
     * both the used-certificate check and the predicate; each entity counts as one.
     */
    private static int removeUsedItemEntities(MinecraftServer server, CertificatePredicate predicate) {
        int removed = 0;
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof ItemEntity itemEntity
                        && isUsedEntryCertificate(itemEntity.m_32055_())
                        && predicate.test(itemEntity.m_32055_())) {
                    itemEntity.m_146870_();
                    removed++;
                }
            }
        }
        return removed;
    }

    private static boolean isUsedForHorse(ItemStack stack, UUID horseUuid) {
        CompoundTag entry = stack.m_41737_(JcraftSbrservData.ENTRY_CERTIFICATE_TAG);
        // 10 is the NBT compound tag type
        if (entry == null || !entry.m_128425_(JcraftSbrservData.HORSE_ITEM_TAG, 10)) {
            return false;
        }
        CompoundTag horse = entry.m_128469_(JcraftSbrservData.HORSE_ITEM_TAG);
        // A horse compound without a UUID never matches.
        return horse.m_128403_("UUID") && horse.m_128342_("UUID").equals(horseUuid);
    }

    private static String formatRaceNumber(int value) {
        // Zero-pads to three digits: 7 becomes 007, 42 becomes 042, 999 stays 999.
        return "%03d".formatted(value);
    }

    /**
     * Accepts exactly three ASCII digits except 000: 042 passes, while 42, 1000 and 0a1 fail.
     */
    private static boolean isValidRaceNumber(String value) {
        return value.length() == 3
                && value.charAt(0) >= '0'
                && value.charAt(0) <= '9'
                && value.charAt(1) >= '0'
                && value.charAt(1) <= '9'
                && value.charAt(2) >= '0'
                && value.charAt(2) <= '9'
                && !"000".equals(value);
    }

    /**
     * Sends the message through m_5661_ with true as the second argument, coloured red after
     * m_6881_. The success message in registerCertificate uses the same call in green.
     */
    private static void fail(ServerPlayer player, Component message) {
        player.m_5661_(message.m_6881_().m_130940_(ChatFormatting.RED), true);
    }

    /**
     * Test over a single stack, passed as a lambda or method reference to the two removal helpers.
     */
    @FunctionalInterface
    private interface CertificatePredicate {
        boolean test(ItemStack stack);
    }
}
