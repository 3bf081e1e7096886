/*
 * Runs a staged race in which players register in a stage-start zone, are put on stage 0 when the
 * race starts, and then move one stage forward each time they touch the zone for the next stage,
 * up to MAX_STAGE. A racer's position is held only in string tags on the player: "stagestart"
 * stands for -1 and "stage0" to "stage9" for the stages, and every change made here clears all of
 * them before adding one. Zone geometry lives in a SavedData object stored as NBT. Per-racer
 * timing, the two race flags and the first finisher are static in-memory state shared by every
 * method and reset by beginRaceCountdown and endRaceForAll. The leaderboard ranks racers by stage,
 * then by how long after the first arrival at that stage they reached it.
 */
package com.elretra.jcraft_sbrserv.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

public final class RaceStageService {
    public static final String STAGE_START_TAG = "stagestart";
    public static final int MIN_STAGE = 0;
    public static final int MAX_STAGE = 9;

    private static final String DATA_NAME = "jcraft_sbrserv_race_zones";
    /**
     * Progress of each player who has reached stage 0 or beyond, keyed by player id. It is kept
     * only in memory and is cleared when a countdown begins or the race ends.
     */
    private static final Map<UUID, RacerProgress> RACERS = new HashMap<>();
    /**
     * Earliest tick at which anyone reached each stage. startStageZero sets stage 0 to the race
     * start tick, and later stages take the first setStage call for them; stageDelta measures
     * every racer against these values.
     */
    private static final Map<Integer, Long> FIRST_STAGE_TICKS = new HashMap<>();

    /**
     * raceActive gates stage advancement. raceCountdownActive covers the span from
     * beginRaceCountdown to startStageZero, and either flag makes isRaceStarted true.
     */
    private static boolean raceActive;
    private static boolean raceCountdownActive;
    /**
     * Stays null until someone reaches MAX_STAGE, so the first-finisher broadcast in
     * advanceToStage happens once per race.
     */
    private static UUID firstFinisher;

    private RaceStageService() {
    }

    /**
     * For each player, the start zone is checked before the stage zones. With no race active, the
     * stage-zone check returns at once, so only registration can happen.
     */
    public static void tick(MinecraftServer server) {
        RaceZoneSavedData data = data(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            checkStageStartZone(player, data);
            checkStageZones(server, player, data);
        }
    }

    /**
     * Does nothing for a player who already holds any stage tag, including the start tag, so a
     * racer in the middle of a race is never pulled back to -1.
     */
    public static void markStageStart(ServerPlayer player) {
        if (currentStage(player).isPresent()) {
            return;
        }
        clearRaceStageTags(player);
        player.m_20049_(STAGE_START_TAG);
    }

    /**
     * The start zone is stored with destination -1 and replaces any earlier start zone; its
     * dimension comes from the given level.
     */
    public static void setStageStartZone(ServerLevel level, BlockPos from, BlockPos to, Optional<BlockPos> redstonePos) {
        RaceZoneSavedData data = data(level.m_7654_());
        data.stageStartZone = new StageZone(level.m_46472_(), Bounds.between(from, to), redstonePos, -1);
        data.m_77762_();
    }

    /**
     * Zones are keyed by destination stage, so setting a stage that is already configured replaces
     * its zone. No range check is made here; RaceZoneSavedData.load drops zones outside 0 to
     * MAX_STAGE.
     */
    public static void setStageZone(ServerLevel level, int destinationStage, BlockPos from, BlockPos to, Optional<BlockPos> redstonePos) {
        RaceZoneSavedData data = data(level.m_7654_());
        data.stageZones.put(destinationStage, new StageZone(level.m_46472_(), Bounds.between(from, to), redstonePos, destinationStage));
        data.m_77762_();
    }

    /**
     * Replaces the single starting zone. An empty requiredBlock means StartingZone.accepts does
     * not check footing.
     */
    public static void setStartingZone(ServerLevel level, BlockPos from, BlockPos to, Optional<Block> requiredBlock) {
        RaceZoneSavedData data = data(level.m_7654_());
        data.startingZone = new StartingZone(level.m_46472_(), Bounds.between(from, to), requiredBlock);
        data.m_77762_();
    }

    /**
     * Racers are the listed players who currently hold the start tag. Without a starting zone, the
     * method returns zero players and false and changes nothing.
     */
    public static RaceStartResult beginRaceCountdown(MinecraftServer server, ServerLevel outputLevel, BlockPos redstonePos, int countdownSeconds) {
        RaceZoneSavedData data = data(server);
        if (data.startingZone == null) {
            return new RaceStartResult(0, 0, false);
        }

        List<ServerPlayer> racers = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_19880_().contains(STAGE_START_TAG)) {
                racers.add(player);
            }
        }
        // With at least one racer, the previous race's progress, stage times and first finisher
        // are wiped before the countdown is handed on. With none, no countdown starts, yet the
        // result still reports a configured zone.
        if (!racers.isEmpty()) {
            raceActive = false;
            raceCountdownActive = true;
            RACERS.clear();
            FIRST_STAGE_TICKS.clear();
            firstFinisher = null;
            RaceCountdownManager.startRace(server, racers, outputLevel, redstonePos, countdownSeconds);
        }
        // The disqualified count is always 0 here; disqualifications only happen in
        // startStageZero.
        return new RaceStartResult(racers.size(), 0, true);
    }

    /**
     * All accepted racers get the same tick for stage 0, so each of their stage-0 deltas is 0.
     */
    public static void startStageZero(MinecraftServer server, Set<UUID> playerIds) {
        long now = server.m_129783_().m_46467_();
        raceActive = true;
        raceCountdownActive = false;
        FIRST_STAGE_TICKS.put(0, now);

        RaceZoneSavedData data = data(server);
        int accepted = 0;
        // Ids whose player lookup gives null are skipped without being disqualified. Any player
        // found who fails the zone, certificate or position check loses all stage tags and used
        // certificates.
        for (UUID playerId : playerIds) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player == null) {
                continue;
            }
            if (data.startingZone != null
                    && RaceEntryService.hasUsedEntryCertificate(player)
                    && data.startingZone.accepts(player)) {
                setStage(player, 0, now);
                showTitle(player, Component.m_237113_("GO!!").m_130940_(ChatFormatting.GREEN), 5, 40, 10);
                accepted++;
            } else {
                disqualifyFromStart(player);
            }
        }
        // If nobody qualified, both flags end false, because raceCountdownActive was already
        // cleared above. isRaceStarted then reports no race.
        if (accepted == 0) {
            raceActive = false;
            FIRST_STAGE_TICKS.clear();
        }
    }

    /**
     * Stage tags are stripped only from players in the server's current list; other players keep
     * theirs.
     */
    public static void endRaceForAll(MinecraftServer server) {
        raceActive = false;
        raceCountdownActive = false;
        RACERS.clear();
        FIRST_STAGE_TICKS.clear();
        firstFinisher = null;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            clearRaceStageTags(player);
        }
    }

    /**
     * Any stage outside 0 to MAX_STAGE, including -1 for the start tag, always gives false.
     */
    public static boolean entityHasStage(Entity entity, int stage) {
        return stage >= MIN_STAGE && stage <= MAX_STAGE && entity.m_19880_().contains(stageTag(stage));
    }

    /**
     * Returns the tag text itself, for example "stage3" for stage 3 or "stagestart" for -1.
     */
    public static Optional<String> currentStageName(ServerPlayer player) {
        OptionalIntLike stage = currentStage(player);
        if (stage.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(stage.value() == -1 ? STAGE_START_TAG : stageTag(stage.value()));
    }

    public static boolean isRaceStarted() {
        return raceActive || raceCountdownActive;
    }

    public static void sendLeaderboard(ServerPlayer viewer) {
        if (!isRaceStarted()) {
            viewer.m_5661_(Component.m_237115_("message.jcraft_sbrserv.race.stats.none").m_130940_(ChatFormatting.RED), false);
            return;
        }

        // Rows are sorted by stage descending, then by delta ascending, then by name. For example,
        // A at stage 3 with delta 40, B at stage 3 with delta 0 and C at stage 5 are listed C, B,
        // A.
        List<RacerProgress> rows = RACERS.values().stream()
                .filter(progress -> progress.stage >= MIN_STAGE)
                .filter(progress -> progress.stage <= MAX_STAGE)
                .sorted(Comparator
                        .comparingInt((RacerProgress progress) -> progress.stage).reversed()
                        .thenComparingLong(RaceStageService::stageDelta)
                        .thenComparing(progress -> progress.name))
                .toList();
        // This happens when no racer has a stage yet, for example during the countdown, since
        // beginRaceCountdown clears RACERS.
        if (rows.isEmpty()) {
            viewer.m_5661_(Component.m_237115_("message.jcraft_sbrserv.race.stats.empty").m_130940_(ChatFormatting.YELLOW), false);
            return;
        }

        Component message = Component.m_237115_("message.jcraft_sbrserv.race.stats.header").m_130940_(ChatFormatting.GOLD);
        // Each row is appended to the header on a new line as name, stage number and time behind
        // the first arrival at that stage.
        for (RacerProgress row : rows) {
            message = message.m_6881_()
                    .m_7220_(Component.m_237113_("\n")
                            .m_7220_(Component.m_237113_(row.name).m_130940_(ChatFormatting.WHITE))
                            .m_7220_(Component.m_237113_(" - ").m_130940_(ChatFormatting.GRAY))
                            .m_7220_(Component.m_237110_("message.jcraft_sbrserv.race.stats.stage", row.stage).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(" - ").m_130940_(ChatFormatting.GRAY))
                            .m_7220_(Component.m_237113_(formatDelta(stageDelta(row))).m_130940_(ChatFormatting.AQUA)));
        }
        viewer.m_5661_(message, false);
    }

    /**
     * Registration runs whether or not a race is active. A player is tagged when holding a used
     * entry certificate in hand while in the start zone, and the zone's redstone position is set
     * each time someone registers. Players who already have any stage are skipped.
     */
    private static void checkStageStartZone(ServerPlayer player, RaceZoneSavedData data) {
        if (data.stageStartZone == null
                || currentStage(player).isPresent()
                || player.m_19880_().contains(STAGE_START_TAG)) {
            return;
        }
        if (RaceEntryService.hasUsedEntryCertificateInHand(player) && data.stageStartZone.contains(player)) {
            markStageStart(player);
            data.stageStartZone.placeRedstone(player.f_8924_);
        }
    }

    /**
     * The used certificate must be in hand on every tick. A racer who is not holding it does not
     * advance, even inside a zone.
     */
    private static void checkStageZones(MinecraftServer server, ServerPlayer player, RaceZoneSavedData data) {
        if (!raceActive || !RaceEntryService.hasUsedEntryCertificateInHand(player)) {
            return;
        }
        OptionalIntLike current = currentStage(player);
        if (current.isEmpty()) {
            return;
        }

        for (StageZone zone : data.stageZones.values()) {
            // A zone for stage N accepts only players at N-1, and the stage-0 zone accepts players
            // at -1. Stages must therefore be taken in order: a racer at stage 2 who passes the
            // stage-5 zone is ignored. Keys are unique, so at most one zone matches a given stage,
            // and the return limits a player to one step per tick.
            int requiredPreviousStage = zone.destinationStage == 0 ? -1 : zone.destinationStage - 1;
            if (current.value() == requiredPreviousStage && zone.contains(player)) {
                advanceToStage(server, player, zone);
                return;
            }
        }
    }

    /**
     * At MAX_STAGE the racer finishes: their used certificates are removed and they see the finish
     * title. Only the first finisher since the last reset is announced to everyone.
     */
    private static void advanceToStage(MinecraftServer server, ServerPlayer player, StageZone zone) {
        long now = server.m_129783_().m_46467_();
        setStage(player, zone.destinationStage, now);
        zone.placeRedstone(server);
        if (zone.destinationStage == MAX_STAGE) {
            RaceEntryService.removeUsedCertificatesForPlayer(player);
            showTitle(player, Component.m_237115_("message.jcraft_sbrserv.race.finish.title").m_130940_(ChatFormatting.GOLD), 5, 60, 20);
            if (firstFinisher == null) {
                firstFinisher = player.m_20148_();
                server.m_6846_().m_240416_(Component.m_237110_("message.jcraft_sbrserv.race.finish.first", player.m_5446_())
                        .m_130940_(ChatFormatting.GOLD), false);
            }
        }
    }

    /**
     * All stage tags are cleared before the new one is added, because currentStage returns the
     * first tag it finds. The progress entry is created on first use and its name is refreshed
     * every time. putIfAbsent leaves FIRST_STAGE_TICKS at the earliest arrival.
     */
    private static void setStage(ServerPlayer player, int stage, long tick) {
        clearRaceStageTags(player);
        player.m_20049_(stageTag(stage));
        RacerProgress progress = RACERS.computeIfAbsent(player.m_20148_(), id -> new RacerProgress(id, player.m_36316_().getName()));
        progress.name = player.m_36316_().getName();
        progress.stage = stage;
        progress.stageTicks.put(stage, tick);
        FIRST_STAGE_TICKS.putIfAbsent(stage, tick);
    }

    /**
     * After this the player has no stage tag and no used certificate, so they fail the certificate
     * checks in both zone checks.
     */
    private static void disqualifyFromStart(ServerPlayer player) {
        clearRaceStageTags(player);
        RaceEntryService.removeUsedCertificatesForPlayer(player);
        showTitle(player, Component.m_237115_("message.jcraft_sbrserv.race.start.out_of_bounds").m_130940_(ChatFormatting.RED), 5, 60, 20);
    }

    /**
     * The start tag is checked first and wins over any numbered tag. Otherwise the lowest numbered
     * stage tag found is returned.
     */
    private static OptionalIntLike currentStage(ServerPlayer player) {
        if (player.m_19880_().contains(STAGE_START_TAG)) {
            return OptionalIntLike.of(-1);
        }
        for (int stage = MIN_STAGE; stage <= MAX_STAGE; stage++) {
            if (player.m_19880_().contains(stageTag(stage))) {
                return OptionalIntLike.of(stage);
            }
        }
        return OptionalIntLike.empty();
    }

    private static void clearRaceStageTags(ServerPlayer player) {
        player.m_20137_(STAGE_START_TAG);
        for (int stage = MIN_STAGE; stage <= MAX_STAGE; stage++) {
            player.m_20137_(stageTag(stage));
        }
    }

    private static String stageTag(int stage) {
        return "stage" + stage;
    }

    /**
     * Ticks between this racer's arrival at their current stage and the first arrival there by
     * anyone. Example: first arrival at stage 4 at tick 12000 and this racer at tick 12340 gives
     * 340. Missing map entries and negative differences both yield 0.
     */
    private static long stageDelta(RacerProgress progress) {
        long reachedTick = progress.stageTicks.getOrDefault(progress.stage, 0L);
        long firstTick = FIRST_STAGE_TICKS.getOrDefault(progress.stage, reachedTick);
        return Math.max(0L, reachedTick - firstTick);
    }

    /**
     * The output is minutes.seconds.hundredths. Example: 340 ticks gives 1700 hundredths, which is
     * "00.17.00"; 1300 ticks gives 6500, which is "01.05.00". Minutes are not wrapped and may take
     * more than two digits.
     */
    private static String formatDelta(long ticks) {
        // One tick is 5 hundredths of a second.
        long centiseconds = Math.max(0L, ticks * 5L);
        long minutes = centiseconds / 6000L;
        long seconds = (centiseconds / 100L) % 60L;
        long hundredths = centiseconds % 100L;
        return "%02d.%02d.%02d".formatted(minutes, seconds, hundredths);
    }

    /**
     * The timing values, given in ticks, are sent before the title text.
     */
    private static void showTitle(ServerPlayer player, Component title, int fadeIn, int stay, int fadeOut) {
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
    }

    /**
     * Fetched on every call, using load when stored data exists and the no-argument constructor
     * when none does. All zone setters and checks go through this method.
     */
    private static RaceZoneSavedData data(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(RaceZoneSavedData::load, RaceZoneSavedData::new, DATA_NAME);
    }

    private static CompoundTag saveBlockPos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }

    // NBT type ids used below: 3 = int, 8 = string, 10 = compound.
    private static Optional<BlockPos> loadBlockPos(CompoundTag tag) {
        if (!tag.m_128425_("X", 3) || !tag.m_128425_("Y", 3) || !tag.m_128425_("Z", 3)) {
            return Optional.empty();
        }
        return Optional.of(new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z")));
    }

    /**
     * Empty only when parsing gives null; the id is not checked against the levels that exist.
     */
    private static Optional<ResourceKey<Level>> loadDimension(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
        if (id == null) {
            return Optional.empty();
        }
        return Optional.of(ResourceKey.m_135785_(Registries.f_256858_, id));
    }

    public record RaceStartResult(int acceptedPlayers, int disqualifiedPlayers, boolean startingZoneConfigured) {
    }

    /**
     * Holds one stage-start zone, one starting zone and at most one zone per destination stage.
     */
    private static final class RaceZoneSavedData extends SavedData {
        private final Map<Integer, StageZone> stageZones = new HashMap<>();
        private StageZone stageStartZone;
        private StartingZone startingZone;

        /**
         * Entries that fail to parse are skipped rather than failing the whole load. Zones outside
         * 0 to MAX_STAGE are dropped, and when two entries share a stage the later one wins.
         */
        private static RaceZoneSavedData load(CompoundTag tag) {
            RaceZoneSavedData data = new RaceZoneSavedData();
            if (tag.m_128425_("StageStartZone", 10)) {
                // The fallback of -1 keeps the start zone at -1 when its tag has no
                // DestinationStage.
                StageZone.load(tag.m_128469_("StageStartZone"), -1).ifPresent(zone -> data.stageStartZone = zone);
            }
            ListTag stages = tag.m_128437_("StageZones", 10);
            for (int index = 0; index < stages.size(); index++) {
                StageZone.load(stages.m_128728_(index), stages.m_128728_(index).m_128451_("DestinationStage"))
                        .filter(zone -> zone.destinationStage >= MIN_STAGE && zone.destinationStage <= MAX_STAGE)
                        .ifPresent(zone -> data.stageZones.put(zone.destinationStage, zone));
            }
            if (tag.m_128425_("StartingZone", 10)) {
                StartingZone.load(tag.m_128469_("StartingZone")).ifPresent(zone -> data.startingZone = zone);
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            if (stageStartZone != null) {
                tag.m_128365_("StageStartZone", stageStartZone.save());
            }
            // Zones are written in destination order, so each save produces the same list order
            // rather than the HashMap's order.
            ListTag stages = new ListTag();
            stageZones.values().stream()
                    .sorted(Comparator.comparingInt(StageZone::destinationStage))
                    .map(StageZone::save)
                    .forEach(stages::add);
            tag.m_128365_("StageZones", stages);
            if (startingZone != null) {
                tag.m_128365_("StartingZone", startingZone.save());
            }
            return tag;
        }
    }

    /**
     * contains needs the player's level key to equal the zone's and the player to pass
     * Bounds.intersects.
     */
    private record StageZone(ResourceKey<Level> level, Bounds bounds, Optional<BlockPos> redstonePos, int destinationStage) {
        private boolean contains(ServerPlayer player) {
            return player.m_9236_().m_46472_().equals(level) && bounds.intersects(player);
        }

        /**
         * Does nothing when no position is set or the zone's level lookup gives null. The placed
         * block is not removed anywhere here.
         */
        private void placeRedstone(MinecraftServer server) {
            redstonePos.ifPresent(pos -> {
                ServerLevel zoneLevel = server.m_129880_(level);
                if (zoneLevel != null) {
                    zoneLevel.m_46597_(pos, Blocks.f_50330_.m_49966_());
                }
            });
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", level.m_135782_().toString());
            tag.m_128365_("Bounds", bounds.save());
            tag.m_128405_("DestinationStage", destinationStage);
            redstonePos.ifPresent(pos -> tag.m_128365_("Redstone", saveBlockPos(pos)));
            return tag;
        }

        /**
         * Needs a parseable dimension and complete bounds, otherwise it returns empty.
         * fallbackStage is used only when there is no int DestinationStage, and a malformed
         * redstone position becomes empty.
         */
        private static Optional<StageZone> load(CompoundTag tag, int fallbackStage) {
            Optional<ResourceKey<Level>> level = loadDimension(tag);
            Optional<Bounds> bounds = tag.m_128425_("Bounds", 10)
                    ? Bounds.load(tag.m_128469_("Bounds"))
                    : Optional.empty();
            if (level.isEmpty() || bounds.isEmpty()) {
                return Optional.empty();
            }
            int destinationStage = tag.m_128425_("DestinationStage", 3)
                    ? tag.m_128451_("DestinationStage")
                    : fallbackStage;
            Optional<BlockPos> redstone = tag.m_128425_("Redstone", 10)
                    ? loadBlockPos(tag.m_128469_("Redstone"))
                    : Optional.empty();
            return Optional.of(new StageZone(level.get(), bounds.get(), redstone, destinationStage));
        }
    }

    /**
     * accepts needs the same dimension and the bounds check. If a block is required, the player or
     * their vehicle must also stand on it.
     */
    private record StartingZone(ResourceKey<Level> level, Bounds bounds, Optional<Block> requiredBlock) {
        private boolean accepts(ServerPlayer player) {
            return player.m_9236_().m_46472_().equals(level)
                    && bounds.intersects(player)
                    && requiredBlock.map(block -> isStandingOn(player, block)).orElse(true);
        }

        /**
         * The player is checked first. The entity from m_20202_ is checked only when it is
         * non-null and passes the m_6084_ filter.
         */
        private static boolean isStandingOn(ServerPlayer player, Block block) {
            return entityIsStandingOn(player, block)
                    || Optional.ofNullable(player.m_20202_())
                    .filter(Entity::m_6084_)
                    .map(vehicle -> entityIsStandingOn(vehicle, block))
                    .orElse(false);
        }

        private static boolean entityIsStandingOn(Entity entity, Block block) {
            return entity.m_9236_().m_8055_(entity.m_20183_().m_7495_()).m_60713_(block);
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", level.m_135782_().toString());
            tag.m_128365_("Bounds", bounds.save());
            requiredBlock.ifPresent(block -> tag.m_128359_("RequiredBlock", BuiltInRegistries.f_256975_.m_7981_(block).toString()));
            return tag;
        }

        /**
         * A RequiredBlock text that does not parse leaves the zone with no required block instead
         * of rejecting the zone.
         */
        private static Optional<StartingZone> load(CompoundTag tag) {
            Optional<ResourceKey<Level>> level = loadDimension(tag);
            Optional<Bounds> bounds = tag.m_128425_("Bounds", 10)
                    ? Bounds.load(tag.m_128469_("Bounds"))
                    : Optional.empty();
            if (level.isEmpty() || bounds.isEmpty()) {
                return Optional.empty();
            }
            Optional<Block> block = Optional.empty();
            if (tag.m_128425_("RequiredBlock", 8)) {
                ResourceLocation blockId = ResourceLocation.m_135820_(tag.m_128461_("RequiredBlock"));
                if (blockId != null) {
                    block = Optional.of(BuiltInRegistries.f_256975_.m_7745_(blockId));
                }
            }
            return Optional.of(new StartingZone(level.get(), bounds.get(), block));
        }
    }

    /**
     * Corner order does not matter, since between takes the per-axis min and max. Example: (5, 64,
     * 10) and (2, 60, 12) give min (2, 60, 10) and max (5, 64, 12). The box is derived from these
     * corners and is never saved.
     */
    private record Bounds(BlockPos min, BlockPos max, AABB box) {
        private static Bounds between(BlockPos first, BlockPos second) {
            BlockPos min = new BlockPos(
                    Math.min(first.m_123341_(), second.m_123341_()),
                    Math.min(first.m_123342_(), second.m_123342_()),
                    Math.min(first.m_123343_(), second.m_123343_()));
            BlockPos max = new BlockPos(
                    Math.max(first.m_123341_(), second.m_123341_()),
                    Math.max(first.m_123342_(), second.m_123342_()),
                    Math.max(first.m_123343_(), second.m_123343_()));
            return new Bounds(min, max, new AABB(min, max.m_7918_(1, 1, 1)));
        }

        private boolean intersects(Entity entity) {
            return box.m_82381_(entity.m_20191_());
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("Min", saveBlockPos(min));
            tag.m_128365_("Max", saveBlockPos(max));
            return tag;
        }

        /**
         * Both corners must be present and complete. They go back through between, which rebuilds
         * the box.
         */
        private static Optional<Bounds> load(CompoundTag tag) {
            if (!tag.m_128425_("Min", 10) || !tag.m_128425_("Max", 10)) {
                return Optional.empty();
            }
            Optional<BlockPos> min = loadBlockPos(tag.m_128469_("Min"));
            Optional<BlockPos> max = loadBlockPos(tag.m_128469_("Max"));
            if (min.isEmpty() || max.isEmpty()) {
                return Optional.empty();
            }
            return Optional.of(between(min.get(), max.get()));
        }
    }

    /**
     * stage is the latest stage reached, and stageTicks maps each stage reached to its arrival
     * tick.
     */
    private static final class RacerProgress {
        private final UUID playerId;
        private String name;
        private int stage;
        private final Map<Integer, Long> stageTicks = new HashMap<>();

        private RacerProgress(UUID playerId, String name) {
            this.playerId = playerId;
            // A null profile name throws here.
            this.name = Objects.requireNonNull(name);
        }
    }

    /**
     * Pairs a present flag with an int, and -1 is a real value meaning the start tag. Empty
     * carries 0, so callers check isEmpty or isPresent before reading value.
     */
    private record OptionalIntLike(boolean present, int value) {
        private static OptionalIntLike of(int value) {
            return new OptionalIntLike(true, value);
        }

        private static OptionalIntLike empty() {
            return new OptionalIntLike(false, 0);
        }

        private boolean isPresent() {
            return present;
        }

        private boolean isEmpty() {
            return !present;
        }
    }
}
