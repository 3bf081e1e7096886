/*
 * Defines the whistle key (default H) and the race-stats key (default L) and turns their presses
 * into server packets. The mappings take effect only after JcraftSbrservClient registers them.
 * tick is then called at the end of every client tick, drains each mapping's queued clicks, and
 * sends one packet per click.
 */
package com.elretra.jcraft_sbrserv.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.elretra.jcraft_sbrserv.network.RaceStatsKeyPacket;
import com.elretra.jcraft_sbrserv.network.SbrNetwork;
import com.elretra.jcraft_sbrserv.network.WhistleKeyPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public final class SbrKeyMappings {
    private static final String CATEGORY = "key.categories.jcraft_sbrserv";

    public static final KeyMapping WHISTLE = new KeyMapping(
        "key.jcraft_sbrserv.whistle",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_H,
        CATEGORY
    );

    public static final KeyMapping VIEW_RACE_STATS = new KeyMapping(
        "key.jcraft_sbrserv.view_race_stats",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_L,
        CATEGORY
    );

    private SbrKeyMappings() {
    }

    public static void tick(Minecraft client) {
        // Looping until the call returns false drains every click queued since the last tick, so
        // three quick presses send three WhistleKeyPacket messages.
        while (WHISTLE.m_90859_()) {
            // While f_91074_ is null or f_91080_ is non-null, clicks are still consumed but
            // dropped, so they are not replayed once the condition clears.
            if (client.f_91074_ != null && client.f_91080_ == null) {
                SbrNetwork.sendToServer(new WhistleKeyPacket());
            }
        }

        // The race-stats key follows the same drain-and-check rule, but it sends
        // RaceStatsKeyPacket instead.
        while (VIEW_RACE_STATS.m_90859_()) {
            if (client.f_91074_ != null && client.f_91080_ == null) {
                SbrNetwork.sendToServer(new RaceStatsKeyPacket());
            }
        }
    }
}
