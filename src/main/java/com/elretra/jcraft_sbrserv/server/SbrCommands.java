/*
 * Builds and registers the "sbr" command tree. Each executable node reads its arguments from the
 * command context, hands them to RaceStageService, RaceCountdownManager, RaceEntryService or
 * VillagerTradeService, and reports back to the source through a translation key. The whole tree
 * hangs under one root whose requires check gates every subcommand. Handler return values become
 * the command's integer result, mostly a count of affected players, certificates or offers. The
 * zone-setting nodes share one from/to shape with an optional trailing redstone position or block.
 */
package com.elretra.jcraft_sbrserv.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

public final class SbrCommands {
    private SbrCommands() {
    }

    /**
     * Builds the complete tree before handing it to the dispatcher once; buildContext is only
     * needed by the block-state argument of startingzone. Because the requires predicate sits on
     * the root, any subcommand added with then is subject to the same check.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        // start and startquick share the redstone argument and handler and differ only in the
        // countdown length passed in. startingzone can execute at "to", with no block requirement,
        // or at the optional "block" argument.
        var root = Commands.m_82127_("sbr")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("race")
                        .then(Commands.m_82127_("start")
                                .then(Commands.m_82129_("redstone", BlockPosArgument.m_118239_())
                                        .executes(context -> startRace(context, RaceCountdownManager.DEFAULT_COUNTDOWN_SECONDS))))
                        .then(Commands.m_82127_("startquick")
                                .then(Commands.m_82129_("redstone", BlockPosArgument.m_118239_())
                                        .executes(context -> startRace(context, RaceCountdownManager.QUICK_COUNTDOWN_SECONDS))))
                        .then(Commands.m_82127_("end")
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .executes(SbrCommands::endRace))))
                .then(Commands.m_82127_("stageplayer")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(SbrCommands::stagePlayer)))
                .then(Commands.m_82127_("villagertrades")
                        .executes(SbrCommands::villagerTrades))
                .then(Commands.m_82127_("startingzone")
                        .then(Commands.m_82129_("from", BlockPosArgument.m_118239_())
                                .then(Commands.m_82129_("to", BlockPosArgument.m_118239_())
                                        .executes(context -> setStartingZone(context, Optional.empty()))
                                        .then(Commands.m_82129_("block", BlockStateArgument.m_234650_(buildContext))
                                                .executes(context -> setStartingZone(context, Optional.of(BlockStateArgument.m_116123_(context, "block"))))))));

        // The stagestart and stageN nodes are attached after the literal chain because the stageN
        // nodes come from a loop.
        root.then(stageStartCommand());
        // One zone command per stage, stage0 through stage9
        for (int stage = RaceStageService.MIN_STAGE; stage <= RaceStageService.MAX_STAGE; stage++) {
            root.then(stageCommand(stage));
        }

        // Registering after all the then calls gives the dispatcher the finished tree.
        dispatcher.register(root);
    }

    /**
     * Returns 0 and reports an error when no starting zone is configured, so the command counts as
     * failed. Otherwise the result is the number of accepted players, which can itself be 0.
     */
    private static int startRace(CommandContext<CommandSourceStack> context, int countdownSeconds) throws CommandSyntaxException {
        BlockPos redstone = BlockPosArgument.m_264582_(context, "redstone");
        var result = RaceStageService.beginRaceCountdown(context.getSource().m_81377_(), context.getSource().m_81372_(), redstone, countdownSeconds);
        if (!result.startingZoneConfigured()) {
            context.getSource().m_81352_(Component.m_237115_("message.jcraft_sbrserv.race.start.no_starting_zone"));
            return 0;
        }
        // The countdown text comes from formatDuration, so a 90-second countdown is shown as 1:30.
        context.getSource().m_288197_(
                () -> Component.m_237110_(
                        "message.jcraft_sbrserv.race.started",
                        formatDuration(countdownSeconds),
                        result.acceptedPlayers()
                ),
                true
        );
        return result.acceptedPlayers();
    }

    /**
     * The order is fixed: the target's countdown ends first, then used certificates are removed
     * server-wide, then every player's race is ended. The result is the removed-certificate count,
     * so a race with no used certificates returns 0.
     */
    private static int endRace(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        RaceCountdownManager.end(target);
        int removed = RaceEntryService.removeAllUsedCertificates(context.getSource().m_81377_());
        RaceStageService.endRaceForAll(context.getSource().m_81377_());
        context.getSource().m_288197_(
                () -> Component.m_237110_("message.jcraft_sbrserv.race.ended", target.m_5446_(), removed),
                true
        );
        return removed;
    }

    /**
     * Returns 1 when the target has a current stage and 0 otherwise, so the result can be tested
     * by other commands; both branches send feedback.
     */
    private static int stagePlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        var stage = RaceStageService.currentStageName(target);
        if (stage.isPresent()) {
            context.getSource().m_288197_(
                    () -> Component.m_237110_("message.jcraft_sbrserv.race.stage_player", target.m_5446_(), stage.get()),
                    false
            );
            return 1;
        }
        context.getSource().m_288197_(
                () -> Component.m_237110_("message.jcraft_sbrserv.race.stage_player.none", target.m_5446_()),
                false
        );
        return 0;
    }

    /**
     * Converts trades around the executing player and returns the number of modified offers; the
     * villager count only appears in the feedback.
     */
    private static int villagerTrades(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        VillagerTradeService.TradeConversionResult result = VillagerTradeService.convertNearbyTrades(player);
        context.getSource().m_288197_(
                () -> Component.m_237110_(
                        "message.jcraft_sbrserv.villager_trades.updated",
                        result.modifiedOffers(),
                        result.modifiedVillagers()
                ),
                true
        );
        return result.modifiedOffers();
    }

    /**
     * Builds "stagestart from to finish [redstone]". The finish literal is required, and leaving
     * out redstone passes an empty Optional.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> stageStartCommand() {
        return Commands.m_82127_("stagestart")
                .then(Commands.m_82129_("from", BlockPosArgument.m_118239_())
                        .then(Commands.m_82129_("to", BlockPosArgument.m_118239_())
                                .then(Commands.m_82127_("finish")
                                        .executes(context -> setStageStartZone(context, Optional.empty()))
                                        .then(Commands.m_82129_("redstone", BlockPosArgument.m_118239_())
                                                .executes(context -> setStageStartZone(
                                                        context,
                                                        Optional.of(BlockPosArgument.m_264582_(context, "redstone"))
                                                ))))));
    }

    /**
     * Each lambda captures its own stage value, so a generated node such as "stage3" always calls
     * setStageZone with 3.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> stageCommand(int stage) {
        return Commands.m_82127_("stage" + stage)
                .then(Commands.m_82129_("from", BlockPosArgument.m_118239_())
                        .then(Commands.m_82129_("to", BlockPosArgument.m_118239_())
                                .then(Commands.m_82127_("finish")
                                        .executes(context -> setStageZone(context, stage, Optional.empty()))
                                        .then(Commands.m_82129_("redstone", BlockPosArgument.m_118239_())
                                                .executes(context -> setStageZone(
                                                        context,
                                                        stage,
                                                        Optional.of(BlockPosArgument.m_264582_(context, "redstone"))
                                                ))))));
    }

    /**
     * Always returns 1 once the zone is handed over; the redstone position is empty unless the
     * longer command form was used.
     */
    private static int setStageStartZone(CommandContext<CommandSourceStack> context, Optional<BlockPos> redstonePos) {
        var level = context.getSource().m_81372_();
        var from = BlockPosArgument.m_264582_(context, "from");
        var to = BlockPosArgument.m_264582_(context, "to");
        RaceStageService.setStageStartZone(level, from, to, redstonePos);
        context.getSource().m_288197_(() -> Component.m_237115_("message.jcraft_sbrserv.race.stage_start_zone.set"), true);
        return 1;
    }

    /**
     * Same flow as setStageStartZone but for a numbered stage; the stage number also fills the
     * feedback message.
     */
    private static int setStageZone(CommandContext<CommandSourceStack> context, int stage, Optional<BlockPos> redstonePos) {
        var level = context.getSource().m_81372_();
        var from = BlockPosArgument.m_264582_(context, "from");
        var to = BlockPosArgument.m_264582_(context, "to");
        RaceStageService.setStageZone(level, stage, from, to, redstonePos);
        context.getSource().m_288197_(() -> Component.m_237110_("message.jcraft_sbrserv.race.stage_zone.set", stage), true);
        return 1;
    }

    private static int setStartingZone(CommandContext<CommandSourceStack> context, Optional<BlockInput> blockInput) {
        var level = context.getSource().m_81372_();
        var from = BlockPosArgument.m_264582_(context, "from");
        var to = BlockPosArgument.m_264582_(context, "to");
        // Only the block is kept from the parsed input, taken through its state, so the
        // requirement is a block type and not a full state.
        Optional<Block> requiredBlock = blockInput.map(input -> input.m_114669_().m_60734_());
        RaceStageService.setStartingZone(level, from, to, requiredBlock);
        // The key is chosen by whether a block was given. The plain key still receives an
        // argument, an empty component, so both cases share one call shape.
        context.getSource().m_288197_(() -> Component.m_237110_(requiredBlock.isPresent()
                ? "message.jcraft_sbrserv.race.starting_zone.set_with_block"
                : "message.jcraft_sbrserv.race.starting_zone.set",
                requiredBlock.map(block -> block.m_49954_()).orElse(Component.m_237119_())), true);
        return 1;
    }

    /**
     * Minutes and zero-padded seconds: 90 gives "1:30", 5 gives "0:05", 600 gives "10:00".
     */
    private static String formatDuration(int seconds) {
        return "%d:%02d".formatted(seconds / 60, seconds % 60);
    }
}
