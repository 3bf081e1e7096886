// Stand-in for the game's network Packet: something sent to a client.
package net.minecraft.network.protocol;

public interface Packet {
}
