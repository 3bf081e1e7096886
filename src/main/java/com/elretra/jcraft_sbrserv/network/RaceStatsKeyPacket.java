package com.elretra.jcraft_sbrserv.network;

import com.elretra.jcraft_sbrserv.server.RaceStageService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent when the race stats key is clicked. It carries nothing; the server answers the sender with
 * the leaderboard.
 */
public class RaceStatsKeyPacket {
    public static void encode(RaceStatsKeyPacket packet, FriendlyByteBuf buffer) {
    }

    public static RaceStatsKeyPacket decode(FriendlyByteBuf buffer) {
        return new RaceStatsKeyPacket();
    }

    public static void handle(RaceStatsKeyPacket packet, Supplier<NetworkEvent.Context> context) {
        SbrNetwork.handleForSender(context, RaceStageService::sendLeaderboard);
    }
}
