/*
 * Adds a "stage" option to entity selectors that keeps only entities whose race stage matches a
 * number. Parsing reads an inversion flag, then an integer checked against the stage range, and
 * installs a filter predicate on the parser.
 */
package com.elretra.jcraft_sbrserv.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.commands.arguments.selector.options.EntitySelectorOptions;
import net.minecraft.network.chat.Component;

public final class SbrSelectorOptions {
    private static final DynamicCommandExceptionType ERROR_STAGE_INVALID =
            new DynamicCommandExceptionType(stage -> Component.m_237110_("argument.jcraft_sbrserv.stage.invalid", stage));
    private static boolean registered;

    private SbrSelectorOptions() {
    }

    /**
     * Repeat calls return early, so the option is registered at most once.
     */
    public static void register() {
        if (registered) {
            return;
        }

        EntitySelectorOptions.m_121426_();
        EntitySelectorOptions.m_121453_(
                "stage",
                SbrSelectorOptions::applyStageOption,
                parser -> true,
                Component.m_237115_("argument.jcraft_sbrserv.stage.description")
        );
        registered = true;
    }

    /**
     * The inversion flag is read before the number, and the predicate compares it with the stage
     * test using !=. So for stage 3 with the flag set, only entities not on stage 3 are kept.
     * Numbers out of range fail with the reader's position as context.
     */
    private static void applyStageOption(EntitySelectorParser parser) throws CommandSyntaxException {
        boolean inverted = parser.m_121330_();
        int stage = parser.m_121346_().readInt();
        if (stage < RaceStageService.MIN_STAGE || stage > RaceStageService.MAX_STAGE) {
            throw ERROR_STAGE_INVALID.createWithContext(parser.m_121346_(), stage);
        }

        parser.m_121272_(entity -> RaceStageService.entityHasStage(entity, stage) != inverted);
    }
}
