/*
 * Drives countdown boss bars that count down in ticks and show the time left as minutes and
 * seconds. Two kinds run side by side: a personal countdown of DEFAULT_COUNTDOWN_SECONDS per
 * player, kept in COUNTDOWNS by player UUID, and at most one group race-start countdown held in
 * raceStartCountdown. start, end and startRace create or tear these down, and tick must be called
 * once per server tick to advance them; it handles the race start first, then each personal
 * countdown. When the race-start countdown reaches zero it places a block at the stored position
 * and passes the remaining players to RaceStageService.startStageZero, once.
 */
package com.elretra.jcraft_sbrserv.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class RaceCountdownManager {
    public static final int DEFAULT_COUNTDOWN_SECONDS = 60;
    public static final int QUICK_COUNTDOWN_SECONDS = 5;

    /**
     * Ticks in a personal countdown, at the 20 ticks per second used throughout: 60 * 20 = 1200.
     * Personal bars divide by this for their fill fraction.
     */
    private static final int COUNTDOWN_TICKS = DEFAULT_COUNTDOWN_SECONDS * 20;
    /**
     * After reaching zero a bar stays at 0:00 for this many tick calls before m_7706_ is called
     * and it is dropped.
     */
    private static final int ZERO_HOLD_TICKS = 20;
    /**
     * One entry per player UUID. start replaces any existing entry. Entries are removed by stop,
     * by tick when the player is gone or the hold ends, or all at once by startRace.
     */
    private static final Map<UUID, Countdown> COUNTDOWNS = new HashMap<>();
    /**
     * The single shared race-start countdown, or null when none is running.
     */
    private static RaceStartCountdown raceStartCountdown;

    private RaceCountdownManager() {
    }

    public static void start(ServerPlayer player) {
        // Any earlier bar for this player gets m_7706_ before being replaced, so a restart leaves
        // no orphaned bar.
        stop(player.m_20148_());

        ServerBossEvent bossEvent = new ServerBossEvent(
                Component.m_237110_("message.jcraft_sbrserv.race.countdown", format(DEFAULT_COUNTDOWN_SECONDS)),
                BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.PROGRESS
        );
        bossEvent.m_6543_(player);
        bossEvent.m_142711_(1.0F);
        // The new Countdown starts at COUNTDOWN_TICKS; its title and fill change from the next
        // tick call on.
        COUNTDOWNS.put(player.m_20148_(), new Countdown(bossEvent));
    }

    /**
     * Removes the player's personal countdown. If the player was counted in the race start,
     * m_6539_ is called with them, and when that leaves no players the race start is cancelled, so
     * the block is not placed and stage zero does not start.
     */
    public static void end(ServerPlayer player) {
        stop(player.m_20148_());
        if (raceStartCountdown != null && raceStartCountdown.playerIds.remove(player.m_20148_())) {
            raceStartCountdown.bossEvent.m_6539_(player);
            if (raceStartCountdown.playerIds.isEmpty()) {
                raceStartCountdown.bossEvent.m_7706_();
                raceStartCountdown = null;
            }
        }
    }

    /**
     * Replaces every running countdown: the old race start and all personal bars get m_7706_ and
     * are discarded before the new group bar is built from the given players.
     */
    public static void startRace(MinecraftServer server, Collection<ServerPlayer> players, ServerLevel outputLevel, BlockPos redstonePos, int durationSeconds) {
        if (raceStartCountdown != null) {
            raceStartCountdown.bossEvent.m_7706_();
            raceStartCountdown = null;
        }
        COUNTDOWNS.values().forEach(countdown -> countdown.bossEvent.m_7706_());
        COUNTDOWNS.clear();

        // Durations below one second are raised to one, so 0 or -5 gives 20 ticks; 90 seconds
        // gives 1800 ticks and a first title of 1:30.
        int seconds = Math.max(1, durationSeconds);
        int countdownTicks = seconds * 20;
        ServerBossEvent bossEvent = new ServerBossEvent(
                Component.m_237110_("message.jcraft_sbrserv.race.countdown", format(seconds)),
                BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.PROGRESS
        );
        Set<UUID> playerIds = new HashSet<>();
        for (ServerPlayer player : players) {
            bossEvent.m_6543_(player);
            playerIds.add(player.m_20148_());
        }
        bossEvent.m_142711_(1.0F);
        // Only the dimension key of outputLevel is kept; placeRedstone looks the level up again
        // when the countdown fires.
        raceStartCountdown = new RaceStartCountdown(bossEvent, playerIds, outputLevel.m_46472_(), redstonePos, countdownTicks);
    }

    public static void tick(MinecraftServer server) {
        tickRaceStart(server);

        Iterator<Map.Entry<UUID, Countdown>> iterator = COUNTDOWNS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Countdown> entry = iterator.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            Countdown countdown = entry.getValue();
            if (player == null) {
                countdown.bossEvent.m_7706_();
                iterator.remove();
                continue;
            }

            // Zero phase: the title stays at 0:00 and the fill at 0 while zeroTicks counts up to
            // ZERO_HOLD_TICKS, after which the entry is removed through the iterator.
            if (countdown.ticksRemaining <= 0) {
                countdown.bossEvent.m_6456_(Component.m_237110_("message.jcraft_sbrserv.race.countdown", format(0)));
                countdown.bossEvent.m_142711_(0.0F);
                countdown.zeroTicks++;
                if (countdown.zeroTicks >= ZERO_HOLD_TICKS) {
                    countdown.bossEvent.m_7706_();
                    iterator.remove();
                }
                continue;
            }

            // Rounds up to whole seconds: 1200 ticks shows 60, 1181 still 60, 1180 shows 59, and
            // the last tick (1) shows 1, so 0:00 appears only in the zero phase.
            int secondsRemaining = (countdown.ticksRemaining + 19) / 20;
            countdown.bossEvent.m_6456_(Component.m_237110_("message.jcraft_sbrserv.race.countdown", format(secondsRemaining)));
            // Fill runs from 1.0 at 1200 ticks down to 1/1200 on the last counting tick; the
            // decrement after it sends the next call into the zero phase.
            countdown.bossEvent.m_142711_((float) countdown.ticksRemaining / COUNTDOWN_TICKS);
            countdown.ticksRemaining--;
        }
    }

    private static void tickRaceStart(MinecraftServer server) {
        if (raceStartCountdown == null) {
            return;
        }

        // Players that m_11259_ no longer finds are dropped from the group. Those still found but
        // missing from m_8324_ are passed to m_6543_ again on each tick.
        Iterator<UUID> iterator = raceStartCountdown.playerIds.iterator();
        while (iterator.hasNext()) {
            ServerPlayer player = server.m_6846_().m_11259_(iterator.next());
            if (player == null) {
                iterator.remove();
                continue;
            }
            if (!raceStartCountdown.bossEvent.m_8324_().contains(player)) {
                raceStartCountdown.bossEvent.m_6543_(player);
            }
        }

        if (raceStartCountdown.playerIds.isEmpty()) {
            raceStartCountdown.bossEvent.m_7706_();
            raceStartCountdown = null;
            return;
        }

        if (raceStartCountdown.ticksRemaining <= 0) {
            raceStartCountdown.bossEvent.m_6456_(Component.m_237110_("message.jcraft_sbrserv.race.countdown", format(0)));
            raceStartCountdown.bossEvent.m_142711_(0.0F);
            // The started flag limits the block placement and stage start to the first zero tick,
            // since the zero phase lasts ZERO_HOLD_TICKS calls.
            if (!raceStartCountdown.started) {
                raceStartCountdown.started = true;
                placeRedstone(server, raceStartCountdown.outputLevel, raceStartCountdown.redstonePos);
                // Set.copyOf passes an immutable snapshot, so later removals from playerIds by end
                // or by this method do not alter the set handed to RaceStageService.
                RaceStageService.startStageZero(server, Set.copyOf(raceStartCountdown.playerIds));
            }
            raceStartCountdown.zeroTicks++;
            if (raceStartCountdown.zeroTicks >= ZERO_HOLD_TICKS) {
                raceStartCountdown.bossEvent.m_7706_();
                raceStartCountdown = null;
            }
            return;
        }

        int secondsRemaining = (raceStartCountdown.ticksRemaining + 19) / 20;
        raceStartCountdown.bossEvent.m_6456_(Component.m_237110_("message.jcraft_sbrserv.race.countdown", format(secondsRemaining)));
        // Unlike personal bars, the fill divides by this countdown's own totalTicks, so a 5-second
        // start (100 ticks) also begins at 1.0.
        raceStartCountdown.bossEvent.m_142711_((float) raceStartCountdown.ticksRemaining / raceStartCountdown.totalTicks);
        raceStartCountdown.ticksRemaining--;
    }

    /**
     * Resolves the level from its key on each call and skips placement if the server returns null
     * for it. Otherwise it sets the default state of Blocks.f_50330_ at redstonePos.
     */
    private static void placeRedstone(MinecraftServer server, ResourceKey<Level> levelKey, BlockPos redstonePos) {
        ServerLevel level = server.m_129880_(levelKey);
        if (level != null) {
            level.m_46597_(redstonePos, Blocks.f_50330_.m_49966_());
        }
    }

    private static void stop(UUID playerId) {
        Countdown countdown = COUNTDOWNS.remove(playerId);
        if (countdown != null) {
            countdown.bossEvent.m_7706_();
        }
    }

    /**
     * Minutes and zero-padded seconds: 65 gives 1:05, 600 gives 10:00, 0 gives 0:00.
     */
    private static String format(int secondsRemaining) {
        int minutes = secondsRemaining / 60;
        int seconds = secondsRemaining % 60;
        return "%d:%02d".formatted(minutes, seconds);
    }

    /**
     * Personal state: ticksRemaining counts down from COUNTDOWN_TICKS, then zeroTicks counts the
     * hold.
     */
    private static final class Countdown {
        private final ServerBossEvent bossEvent;
        private int ticksRemaining = COUNTDOWN_TICKS;
        private int zeroTicks;

        private Countdown(ServerBossEvent bossEvent) {
            this.bossEvent = bossEvent;
        }
    }

    /**
     * Group state. totalTicks stays fixed for the fill fraction while ticksRemaining counts down,
     * and started records that the zero-time actions have run.
     */
    private static final class RaceStartCountdown {
        private final ServerBossEvent bossEvent;
        private final Set<UUID> playerIds;
        private final ResourceKey<Level> outputLevel;
        private final BlockPos redstonePos;
        private final int totalTicks;
        private int ticksRemaining;
        private int zeroTicks;
        private boolean started;

        private RaceStartCountdown(ServerBossEvent bossEvent, Set<UUID> playerIds, ResourceKey<Level> outputLevel, BlockPos redstonePos, int totalTicks) {
            this.bossEvent = bossEvent;
            this.playerIds = playerIds;
            this.outputLevel = outputLevel;
            this.redstonePos = redstonePos;
            this.totalTicks = totalTicks;
            this.ticksRemaining = totalTicks;
        }
    }
}
