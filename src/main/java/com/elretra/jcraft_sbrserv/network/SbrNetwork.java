/*
 * Sets up one Forge SimpleChannel for the mod's key packets. register gives each packet type a
 * message id, sendToServer routes any packet object to the server, and handleForSender lets packet
 * handlers run an action for the sending player on the server thread. Both sides must call
 * register, with the types in the same order, so the ids line up. A second call would hand out ids
 * 2 and 3 for the same types.
 */
package com.elretra.jcraft_sbrserv.network;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SbrNetwork {

    private static final String PROTOCOL = "1";

    // Client and server must report the same protocol version to connect
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Objects.requireNonNull(ResourceLocation.m_135820_("jcraft_sbrserv:main")),
            () -> PROTOCOL,
            protocol -> PROTOCOL.equals(protocol),
            protocol -> PROTOCOL.equals(protocol)
    );

    /**
     * Next free message id. The post-increment ties ids to registration order, so WhistleKeyPacket
     * gets 0 and RaceStatsKeyPacket gets 1.
     */
    private static int packetId = 0;

    private SbrNetwork() {}

    public static void register() {
        CHANNEL.registerMessage(
                packetId++,
                WhistleKeyPacket.class,
                WhistleKeyPacket::encode,
                WhistleKeyPacket::decode,
                WhistleKeyPacket::handle
        );

        CHANNEL.registerMessage(
                packetId++,
                RaceStatsKeyPacket.class,
                RaceStatsKeyPacket::encode,
                RaceStatsKeyPacket::decode,
                RaceStatsKeyPacket::handle
        );
    }

    public static void sendToServer(Object packet) {
        CHANNEL.send(PacketDistributor.SERVER.noArg(), packet);
    }

    /**
     * Key packets act for the player who sent them, as server work; a packet without a sender is
     * dropped.
     */
    static void handleForSender(Supplier<NetworkEvent.Context> context, Consumer<ServerPlayer> action) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            if (sender != null) {
                action.accept(sender);
            }
        });
        // The packet is marked handled right away, before the queued work runs, because the action
        // is deferred to the server thread rather than run inline.
        context.get().setPacketHandled(true);
    }
}
