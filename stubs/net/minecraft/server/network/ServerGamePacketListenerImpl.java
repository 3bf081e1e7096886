// Stand-in for the game's server-side connection: keeps each packet sent to the player, in order.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new ArrayList<>();
    /**
     * Told of each packet as it is sent; the example prints them.
     */
    public Consumer<Packet> listener = packet -> { };

    public void m_9829_(Packet packet) {
        sent.add(packet);
        listener.accept(packet);
    }
}
