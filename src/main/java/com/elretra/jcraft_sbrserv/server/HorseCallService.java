/*
 * Lets a player bind a horse to ownership papers, keep that horse as their current horse in their
 * persistent data, and call it to their side with the deed or a whistle keybind. Binding writes
 * one horse record (UUID, name, dimension, position, owner) onto the papers and into the player's
 * data. Calling reads that record, or a UUID found on an inventory item, searches levels and the
 * stored chunk for the horse, and teleports it after owner and rider checks. Papers naming another
 * owner are pushed out of a player's inventory into an open container, while
 * transferOwnershipFromGroundPickup hands the horse to the new holder. The whistle cooldown and
 * the warning rate limit are game-time ticks kept in the player's persistent data, and the class
 * itself holds no state.
 */
package com.elretra.jcraft_sbrserv.server;

import com.elretra.jcraft_sbrserv.JcraftSbrservData;
import com.elretra.jcraft_sbrserv.SbrServerConfig;
import com.elretra.jcraft_sbrserv.registry.SbrItems;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class HorseCallService {
    /**
     * Half-width of the box scanned around a record's stored coordinates; for a stored X of 100
     * the box spans X 4 to 196, and likewise on Y and Z.
     */
    private static final double STORED_SEARCH_RADIUS = 96.0D;

    /**
     * Only static helpers; never instantiated.
     */
    private HorseCallService() {
    }

    /**
     * Returns the player's current-horse record only when it exists and holds a "UUID" entry, so a
     * record without a UUID is treated as no record at all.
     */
    public static Optional<CompoundTag> currentHorseData(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128425_(JcraftSbrservData.CURRENT_HORSE_TAG, 10)) {
            CompoundTag horseData = persistent.m_128469_(JcraftSbrservData.CURRENT_HORSE_TAG);
            if (horseData.m_128403_("UUID")) {
                return Optional.of(horseData);
            }
        }
        return Optional.empty();
    }

    /**
     * False when the player has no record; otherwise compares the stored UUID with the horse's
     * UUID.
     */
    public static boolean isCurrentHorse(ServerPlayer player, AbstractHorse horse) {
        return currentHorseData(player)
                .filter(horseData -> horseData.m_128342_("UUID").equals(horse.m_20148_()))
                .isPresent();
    }

    /**
     * Checks run in order: papers already bound to a different horse, a horse owned by someone
     * else, then an ownerless horse that is not tamed. Binding the same horse again passes the
     * first check and refreshes the record. On success the same record, plus the player's UUID and
     * profile name, goes both onto the papers and into the player's current-horse slot.
     */
    public static boolean setHorseWithOwnershipPapers(Player player, ItemStack papers, AbstractHorse horse) {
        // Non-server players get false with no message.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }

        CompoundTag existingHorse = papers.m_41737_(JcraftSbrservData.HORSE_ITEM_TAG);
        // Papers whose record lacks a UUID count as unbound and may take any horse.
        if (existingHorse != null && existingHorse.m_128403_("UUID")
                && !existingHorse.m_128342_("UUID").equals(horse.m_20148_())) {
            fail(serverPlayer, Component.m_237110_(
                    "message.jcraft_sbrserv.ownership_papers.already_bound",
                    existingHorse.m_128461_("Name")));
            return false;
        }

        UUID owner = horse.m_21805_();
        if (owner != null && !owner.equals(serverPlayer.m_20148_())) {
            fail(serverPlayer, Component.m_237115_("message.jcraft_sbrserv.horse.not_owner"));
            return false;
        }
        if (owner == null && !horse.m_30614_()) {
            fail(serverPlayer, Component.m_237115_("message.jcraft_sbrserv.horse.not_tamed"));
            return false;
        }
        // Only reached for a tamed horse with no owner, which the binding player now claims.
        if (owner == null) {
            horse.m_30586_(serverPlayer.m_20148_());
        }

        CompoundTag horseData = createHorseTag(horse);
        // Overwrites any OwnerUUID written by createHorseTag; both values are the player's here,
        // because the owner matched or was just set.
        horseData.m_128362_("OwnerUUID", serverPlayer.m_20148_());
        horseData.m_128359_("OwnerName", serverPlayer.m_36316_().getName());

        // The old record is removed before the new one is added under the same key.
        papers.m_41749_(JcraftSbrservData.HORSE_ITEM_TAG);
        papers.m_41700_(JcraftSbrservData.HORSE_ITEM_TAG, horseData.m_6426_());
        serverPlayer.getPersistentData().m_128365_(JcraftSbrservData.CURRENT_HORSE_TAG, horseData.m_6426_());

        serverPlayer.m_5661_(
                Component.m_237110_(
                        "message.jcraft_sbrserv.ownership_papers.set_horse",
                        horse.m_5446_())
                        .m_130940_(ChatFormatting.GREEN),
                true);
        return true;
    }

    /**
     * Returns false without changing anything when the papers are unbound, carry no OwnerUUID, or
     * already name the picker. Otherwise the picker becomes owner in the record and in their
     * current-horse slot, and the previous owner's slot is cleared if it points at this horse.
     */
    public static boolean transferOwnershipFromGroundPickup(ServerPlayer picker, ItemStack papers) {
        if (!isBoundOwnershipPapers(papers)) {
            return false;
        }

        Optional<UUID> previousOwner = boundOwner(papers);
        if (previousOwner.isEmpty() || previousOwner.get().equals(picker.m_20148_())) {
            return false;
        }

        CompoundTag horseData = papers.m_41737_(JcraftSbrservData.HORSE_ITEM_TAG);
        if (horseData == null || !horseData.m_128403_("UUID")) {
            return false;
        }

        // The horse need not be loaded. If it is not, only the record changes; teleportHorse later
        // reassigns the entity's owner once it sees matching papers through
        // ownsBoundOwnershipPapers.
        Optional<AbstractHorse> horse = findLoadedHorse(picker.f_8924_, horseData);
        if (horse.isPresent()) {
            AbstractHorse entity = horse.get();
            entity.m_30586_(picker.m_20148_());
            CompoundTag updatedHorseData = createHorseTag(entity);
            // Refreshes the record's UUID, name, dimension, position and owner from the live
            // horse, now that the owner is the picker.
            horseData.m_128391_(updatedHorseData);
        }

        horseData.m_128362_("OwnerUUID", picker.m_20148_());
        horseData.m_128359_("OwnerName", picker.m_36316_().getName());
        picker.getPersistentData().m_128365_(JcraftSbrservData.CURRENT_HORSE_TAG, horseData.m_6426_());

        // Looked up among online players only; an offline previous owner keeps their stored
        // record.
        ServerPlayer oldOwner = picker.f_8924_.m_6846_().m_11259_(previousOwner.get());
        if (oldOwner != null) {
            // Only clears the old owner's record when it refers to this horse, so a different
            // current horse is kept.
            forgetCurrentHorse(oldOwner, horseData.m_128342_("UUID"));
        }

        picker.m_5661_(
                Component.m_237110_(
                        "message.jcraft_sbrserv.ownership_papers.transferred",
                        horseData.m_128461_("Name"))
                        .m_130940_(ChatFormatting.GREEN),
                true);
        return true;
    }

    /**
     * Moves papers bound to another player from every inventory slot and from the carried stack
     * into the open container. Papers it has no room for stay where they are.
     */
    public static void returnUnauthorizedOwnershipPapers(ServerPlayer player) {
        // Set when unauthorized papers are seen, even if no container slot could take them.
        boolean foundAny = false;
        Inventory inventory = player.m_150109_();
        // Every slot is checked, so several stacks of foreign papers are all handled in one call.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!isUnauthorizedOwnershipPapers(player, stack)) {
                continue;
            }

            // The container gets a copy, and the slot is emptied only once it has taken it.
            ItemStack copy = stack.m_41777_();
            if (tryReturnToOpenContainer(player, copy)) {
                inventory.m_6836_(slot, ItemStack.f_41583_);
            }
            foundAny = true;
        }

        AbstractContainerMenu menu = player.f_36096_;
        ItemStack carried = menu.m_142621_();
        if (isUnauthorizedOwnershipPapers(player, carried)) {
            ItemStack copy = carried.m_41777_();
            if (tryReturnToOpenContainer(player, copy)) {
                menu.m_142503_(ItemStack.f_41583_);
            }
            foundAny = true;
        }

        // The menu and inventory are synced only when such papers were found. The warning is rate
        // limited separately.
        if (foundAny) {
            // The warning is sent whether or not the papers were moved.
            warnOwnershipPapersBlocked(player);
            player.f_36096_.m_38946_();
            player.m_150109_().m_6596_();
        }
    }

    /**
     * True when either the inventory or the m_36327_ container holds papers bound to this horse
     * that name this player as owner.
     */
    public static boolean ownsBoundOwnershipPapers(ServerPlayer owner, UUID horseId) {
        return containsOwnedPapers(owner.m_150109_(), owner, horseId)
                || containsOwnedPapers(owner.m_36327_(), owner, horseId);
    }

    /**
     * Requires the ownership papers item and a horse record holding a UUID; papers with no record
     * or no UUID are blank.
     */
    public static boolean isBoundOwnershipPapers(ItemStack stack) {
        CompoundTag horseData = stack.m_41737_(JcraftSbrservData.HORSE_ITEM_TAG);
        return stack.m_150930_(SbrItems.OWNERSHIP_PAPERS.get())
                && horseData != null
                && horseData.m_128403_("UUID");
    }

    /**
     * Checks each level in the server's order and returns the first horse with the record's UUID;
     * it requests no chunks, so a horse in an unloaded area is not found here.
     */
    public static Optional<AbstractHorse> findLoadedHorse(MinecraftServer server, CompoundTag horseData) {
        if (!horseData.m_128403_("UUID")) {
            return Optional.empty();
        }

        for (ServerLevel level : server.m_129785_()) {
            Optional<AbstractHorse> horse = entityByUuid(level, horseData.m_128342_("UUID"));
            if (horse.isPresent()) {
                return horse;
            }
        }
        return Optional.empty();
    }

    /**
     * Deed calls have no cooldown, unlike the keybind path.
     */
    public static boolean callHorseFromDeed(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        return callHorse(serverPlayer, false);
    }

    /**
     * Fails when the keybind is disabled in config or the cooldown has not run out. The cooldown
     * starts only after a successful call, so failed attempts can be retried at once.
     */
    public static boolean callHorseFromKeybind(ServerPlayer player) {
        if (!SbrServerConfig.ENABLE_WHISTLE_KEYBIND.get()) {
            fail(player, Component.m_237115_("message.jcraft_sbrserv.whistle.disabled"));
            return false;
        }

        long readyTick = player.getPersistentData().m_128454_(JcraftSbrservData.WHISTLE_READY_TICK_TAG);
        long gameTime = player.m_284548_().m_46467_();
        if (gameTime < readyTick) {
            // Rounds the remaining ticks up to whole seconds at 20 ticks per second: 21 ticks left
            // gives (21 + 19) / 20 = 2, and 1 tick gives 1. The max keeps the shown value at least
            // 1.
            long remainingSeconds = Math.max(1L, (readyTick - gameTime + 19L) / 20L);
            fail(
                    player,
                    Component.m_237110_(
                            "message.jcraft_sbrserv.whistle.cooldown",
                            remainingSeconds));
            return false;
        }

        if (callHorse(player, true)) {
            // 300 ticks is 15 seconds at 20 ticks per second.
            player.getPersistentData().m_128356_(JcraftSbrservData.WHISTLE_READY_TICK_TAG, gameTime + 300L);
            return true;
        }
        return false;
    }

    /**
     * Shared by deed and keybind: find a record, find the horse, then teleport it, with each step
     * sending its own failure message.
     */
    private static boolean callHorse(ServerPlayer player, boolean usingWhistle) {
        Optional<CompoundTag> storedHorse = horseData(player);
        if (storedHorse.isEmpty()) {
            fail(player, Component.m_237115_("message.jcraft_sbrserv.horse.no_current"));
            return false;
        }

        Optional<AbstractHorse> horse = findHorse(player, storedHorse.get());
        if (horse.isEmpty()) {
            fail(player, Component.m_237115_("message.jcraft_sbrserv.horse.not_found"));
            return false;
        }

        return teleportHorse(player, horse.get(), storedHorse.get());
    }

    /**
     * The stored current-horse record wins; the inventory scan runs only when there is none.
     */
    private static Optional<CompoundTag> horseData(ServerPlayer player) {
        Optional<CompoundTag> currentHorse = currentHorseData(player);
        if (currentHorse.isPresent()) {
            return currentHorse;
        }
        return callYourHorseDataFromInventory(player);
    }

    /**
     * Search order: the record's dimension (or the player's level if that cannot be resolved),
     * then every other level, then a chunk load at the stored position followed by a box scan.
     * Each step runs only if the previous one found nothing.
     */
    private static Optional<AbstractHorse> findHorse(ServerPlayer player, CompoundTag horseData) {
        ServerLevel preferredLevel = storedLevel(player, horseData).orElse(player.m_284548_());
        AbstractHorse loaded = entityByUuid(preferredLevel, horseData.m_128342_("UUID")).orElse(null);
        if (loaded != null) {
            return Optional.of(loaded);
        }

        for (ServerLevel level : player.f_8924_.m_129785_()) {
            // The preferred level was already checked above.
            if (level == preferredLevel) {
                continue;
            }
            loaded = entityByUuid(level, horseData.m_128342_("UUID")).orElse(null);
            if (loaded != null) {
                return Optional.of(loaded);
            }
        }

        // Records built from an inventory item for an unloaded horse have no coordinates, so their
        // search ends here.
        if (horseData.m_128441_("X") && horseData.m_128441_("Z")) {
            ChunkPos chunkPos = new ChunkPos(BlockPos.m_274561_(
                    horseData.m_128459_("X"),
                    horseData.m_128459_("Y"),
                    horseData.m_128459_("Z")));
            // Adds a chunk ticket and requests the chunk at the stored position before looking up
            // the UUID again.
            preferredLevel.m_7726_().m_8387_(TicketType.f_9448_, chunkPos, 1, player.m_19879_());
            preferredLevel.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);

            loaded = entityByUuid(preferredLevel, horseData.m_128342_("UUID")).orElse(null);
            if (loaded != null) {
                return Optional.of(loaded);
            }

            AABB searchBox = new AABB(
                    horseData.m_128459_("X") - STORED_SEARCH_RADIUS,
                    horseData.m_128459_("Y") - STORED_SEARCH_RADIUS,
                    horseData.m_128459_("Z") - STORED_SEARCH_RADIUS,
                    horseData.m_128459_("X") + STORED_SEARCH_RADIUS,
                    horseData.m_128459_("Y") + STORED_SEARCH_RADIUS,
                    horseData.m_128459_("Z") + STORED_SEARCH_RADIUS);
            // A second pass over entities near the stored point, matching on UUID.
            List<AbstractHorse> nearby = preferredLevel.m_6443_(
                    AbstractHorse.class,
                    searchBox,
                    candidate -> candidate.m_20148_().equals(horseData.m_128342_("UUID")));
            if (!nearby.isEmpty()) {
                // The first match is taken.
                return Optional.of(nearby.get(0));
            }
        }
        return Optional.empty();
    }

    /**
     * Leaves the horse unchanged when it is already tamed or m_6162_ holds; otherwise passes the
     * player to m_30637_.
     */
    public static void tameForCreativePlayer(ServerPlayer player, AbstractHorse horse) {
        if (horse.m_30614_() || horse.m_6162_()) {
            return;
        }

        horse.m_30637_(player);
    }

    /**
     * Scans slots in order for Items.f_220219_ stacks. The first stack that yields a UUID decides
     * the result, even when its horse is not loaded anywhere. Either way the record is saved as
     * the current horse, so later calls skip this scan.
     */
    private static Optional<CompoundTag> callYourHorseDataFromInventory(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_150930_(Items.f_220219_)) {
                continue;
            }

            Optional<UUID> uuid = callYourHorseUuid(stack);
            if (uuid.isEmpty()) {
                continue;
            }

            for (ServerLevel level : player.f_8924_.m_129785_()) {
                Optional<AbstractHorse> loaded = entityByUuid(level, uuid.get());
                if (loaded.isPresent()) {
                    // A loaded horse gives a full record with its dimension and coordinates.
                    CompoundTag horseData = createHorseTag(loaded.get());
                    player.getPersistentData().m_128365_(JcraftSbrservData.CURRENT_HORSE_TAG, horseData.m_6426_());
                    return Optional.of(horseData);
                }
            }

            // With no loaded horse, the record holds only the UUID, the item's display name and
            // the player's dimension, so findHorse looks in the player's level first.
            CompoundTag horseData = new CompoundTag();
            horseData.m_128362_("UUID", uuid.get());
            horseData.m_128359_("Name", stack.m_41786_().getString());
            horseData.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
            player.getPersistentData().m_128365_(JcraftSbrservData.CURRENT_HORSE_TAG, horseData.m_6426_());
            return Optional.of(horseData);
        }
        return Optional.empty();
    }

    /**
     * A stack with no tag yields no UUID.
     */
    private static Optional<UUID> callYourHorseUuid(ItemStack stack) {
        CompoundTag stackTag = stack.m_41783_();
        return stackTag == null ? Optional.empty() : storedUuid(stackTag);
    }

    /**
     * Looks in order: a top-level "UUID", then a "stored_UUID" compound, then each of the listed
     * wrapper keys. The first hit wins.
     */
    private static Optional<UUID> storedUuid(CompoundTag stackTag) {
        if (stackTag.m_128403_("UUID")) {
            return Optional.of(stackTag.m_128342_("UUID"));
        }

        Optional<UUID> directStored = nestedStoredUuid(stackTag, "stored_UUID");
        if (directStored.isPresent()) {
            return directStored;
        }

        for (String nestedKey : List.of("tag", "custom_data", "minecraft:custom_data", "components")) {
            Optional<UUID> nestedStored = nestedStoredUuid(stackTag, nestedKey);
            if (nestedStored.isPresent()) {
                return nestedStored;
            }
        }
        return Optional.empty();
    }

    /**
     * Inside the compound under key, a direct "UUID" is preferred over one held in a nested
     * "stored_UUID" compound. Any other shape gives empty.
     */
    private static Optional<UUID> nestedStoredUuid(CompoundTag root, String key) {
        if (!root.m_128425_(key, 10)) {
            return Optional.empty();
        }

        CompoundTag nested = root.m_128469_(key);
        if (nested.m_128403_("UUID")) {
            return Optional.of(nested.m_128342_("UUID"));
        }

        if (nested.m_128425_("stored_UUID", 10)) {
            CompoundTag stored = nested.m_128469_("stored_UUID");
            if (stored.m_128403_("UUID")) {
                return Optional.of(stored.m_128342_("UUID"));
            }
        }
        return Optional.empty();
    }

    /**
     * An entity with this UUID that is not a horse yields empty.
     */
    private static Optional<AbstractHorse> entityByUuid(ServerLevel level, UUID uuid) {
        Entity entity = level.m_8791_(uuid);
        return entity instanceof AbstractHorse horse ? Optional.of(horse) : Optional.empty();
    }

    /**
     * Empty when the record has no "Dimension", the id cannot be parsed, or the server has no
     * level for it.
     */
    private static Optional<ServerLevel> storedLevel(ServerPlayer player, CompoundTag horseData) {
        if (!horseData.m_128441_("Dimension")) {
            return Optional.empty();
        }

        ResourceLocation dimensionId = ResourceLocation.m_135820_(horseData.m_128461_("Dimension"));
        if (dimensionId == null) {
            return Optional.empty();
        }

        ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
        return Optional.ofNullable(player.f_8924_.m_129880_(dimensionKey));
    }

    /**
     * Fails if the horse is not alive, belongs to another player who holds no matching papers, or
     * carries any player, including the caller. Otherwise it moves the horse to the player's
     * position and facing and saves a fresh record.
     */
    private static boolean teleportHorse(ServerPlayer player, AbstractHorse horse, CompoundTag horseData) {
        if (!horse.m_6084_()) {
            fail(player, Component.m_237115_("message.jcraft_sbrserv.horse.dead"));
            return false;
        }

        UUID owner = horse.m_21805_();
        if (owner != null && !owner.equals(player.m_20148_())) {
            // Papers bound to this horse and naming this player override the entity's stored
            // owner.
            if (ownsBoundOwnershipPapers(player, horse.m_20148_())) {
                horse.m_30586_(player.m_20148_());
            } else {
                fail(player, Component.m_237115_("message.jcraft_sbrserv.horse.not_owner"));
                return false;
            }
        }

        if (horse.m_20197_().stream().anyMatch(passenger -> passenger instanceof Player)) {
            fail(player, Component.m_237115_("message.jcraft_sbrserv.horse.has_rider"));
            return false;
        }

        horse.m_8127_();
        horse.m_20153_();
        ServerLevel targetLevel = player.m_284548_();
        BlockPos blockPos = player.m_20183_();
        // Adds a chunk ticket at the player's chunk before the horse is moved there.
        targetLevel.m_7726_().m_8387_(TicketType.f_9448_, new ChunkPos(blockPos), 1, player.m_19879_());
        // No RelativeMovement flags are set, so the coordinates are taken as absolute. The yaw
        // comes from the player and the pitch is kept from the horse.
        horse.m_264318_(
                targetLevel,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                EnumSet.noneOf(RelativeMovement.class),
                player.m_146908_(),
                horse.m_146909_());
        // A move to another dimension leaves a new copy of the horse under the same UUID, so the
        // steps below take that copy.
        horse = entityByUuid(targetLevel, horse.m_20148_()).orElse(horse);
        // These steps act on the entity looked up again in the target level, so a copy created by
        // a cross-dimension move gets the player's facing.
        horse.m_5616_(player.m_146908_());
        horse.m_5618_(player.m_146908_());
        horse.m_20334_(0.0D, 0.0D, 0.0D);
        horse.f_19789_ = 0.0F;
        horse.f_19864_ = true;

        CompoundTag updatedData = createHorseTag(horse);
        // The record passed in is refreshed, and the player's current-horse slot gets the new
        // position and dimension for the next search.
        horseData.m_128391_(updatedData);
        player.getPersistentData().m_128365_(JcraftSbrservData.CURRENT_HORSE_TAG, updatedData.m_6426_());

        player.m_5661_(
                Component.m_237110_(
                        "message.jcraft_sbrserv.horse.called",
                        horse.m_5446_())
                        .m_130940_(ChatFormatting.GREEN),
                true);
        return true;
    }

    /**
     * A snapshot of the live horse. OwnerUUID is written only when the horse has an owner, and no
     * OwnerName is written.
     */
    public static CompoundTag createHorseTag(AbstractHorse horse) {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("UUID", horse.m_20148_());
        tag.m_128359_("Name", horse.m_5446_().getString());
        tag.m_128359_("Dimension", horse.m_9236_().m_46472_().m_135782_().toString());
        tag.m_128347_("X", horse.m_20185_());
        tag.m_128347_("Y", horse.m_20186_());
        tag.m_128347_("Z", horse.m_20189_());
        if (horse.m_21805_() != null) {
            tag.m_128362_("OwnerUUID", horse.m_21805_());
        }
        return tag;
    }

    /**
     * Clears the record only when it refers to horseId; a record for a different horse, or no
     * record, is left alone.
     */
    private static void forgetCurrentHorse(ServerPlayer player, UUID horseId) {
        currentHorseData(player)
                .filter(horseData -> horseData.m_128342_("UUID").equals(horseId))
                .ifPresent(horseData -> player.getPersistentData().m_128473_(JcraftSbrservData.CURRENT_HORSE_TAG));
    }

    /**
     * Empty when the stack has no horse record or that record has no OwnerUUID.
     */
    private static Optional<UUID> boundOwner(ItemStack stack) {
        CompoundTag horseData = stack.m_41737_(JcraftSbrservData.HORSE_ITEM_TAG);
        if (horseData == null || !horseData.m_128403_("OwnerUUID")) {
            return Optional.empty();
        }
        return Optional.of(horseData.m_128342_("OwnerUUID"));
    }

    /**
     * Bound papers with no OwnerUUID are not counted as unauthorized; only a recorded owner that
     * differs from the player counts.
     */
    private static boolean isUnauthorizedOwnershipPapers(ServerPlayer player, ItemStack stack) {
        return isBoundOwnershipPapers(stack)
                && boundOwner(stack).filter(owner -> !owner.equals(player.m_20148_())).isPresent();
    }

    /**
     * Both the horse UUID and the recorded owner must match. Returns on the first such stack and
     * is false for an empty container.
     */
    private static boolean containsOwnedPapers(Container container, ServerPlayer owner, UUID horseId) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (!isBoundOwnershipPapers(stack)) {
                continue;
            }
            CompoundTag horseData = stack.m_41737_(JcraftSbrservData.HORSE_ITEM_TAG);
            if (horseData != null
                    && horseData.m_128342_("UUID").equals(horseId)
                    && boundOwner(stack).filter(uuid -> uuid.equals(owner.m_20148_())).isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the open menu is f_36095_, because there is no other container to take
     * the stack.
     */
    private static boolean tryReturnToOpenContainer(ServerPlayer player, ItemStack stack) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == player.f_36095_) {
            return false;
        }

        for (Slot slot : menu.f_38839_) {
            // Slots backed by the player's own inventory are skipped, so the papers are never put
            // back where they were taken from.
            if (slot.f_40218_ == player.m_150109_()) {
                continue;
            }
            // Only empty slots that accept the stack are used; the papers are never merged into an
            // occupied slot. A true result is what lets the caller empty the source slot.
            if (!slot.m_6657_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.m_41777_());
                slot.m_6654_();
                return true;
            }
        }
        return false;
    }

    /**
     * Sends at most one warning per 20 ticks (one second), however often papers are found, by
     * storing the next tick a warning may be sent.
     */
    private static void warnOwnershipPapersBlocked(ServerPlayer player) {
        long gameTime = player.m_284548_().m_46467_();
        long nextWarning = player.getPersistentData().m_128454_(JcraftSbrservData.OWNERSHIP_WARNING_TICK_TAG);
        if (gameTime < nextWarning) {
            return;
        }

        player.getPersistentData().m_128356_(JcraftSbrservData.OWNERSHIP_WARNING_TICK_TAG, gameTime + 20L);
        fail(player, Component.m_237115_("message.jcraft_sbrserv.ownership_papers.only_owner"));
    }

    /**
     * Failure messages use the same display call as success messages, recoloured red.
     */
    private static void fail(ServerPlayer player, Component message) {
        player.m_5661_(message.m_6881_().m_130940_(ChatFormatting.RED), true);
    }
}
