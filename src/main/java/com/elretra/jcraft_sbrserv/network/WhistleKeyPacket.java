package com.elretra.jcraft_sbrserv.network;

import com.elretra.jcraft_sbrserv.server.HorseCallService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent when the whistle key is clicked. It carries nothing; the server calls the sender's current
 * horse.
 */
public class WhistleKeyPacket {
    public static void encode(WhistleKeyPacket packet, FriendlyByteBuf buffer) {
    }

    public static WhistleKeyPacket decode(FriendlyByteBuf buffer) {
        return new WhistleKeyPacket();
    }

    public static void handle(WhistleKeyPacket packet, Supplier<NetworkEvent.Context> context) {
        SbrNetwork.handleForSender(context, HorseCallService::callHorseFromKeybind);
    }
}
