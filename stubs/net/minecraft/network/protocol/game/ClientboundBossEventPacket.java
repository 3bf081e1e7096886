// Stand-in for the game's boss bar packet: a bar shown or updated, or removed.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundBossEventPacket(UUID id, Component name, float progress, boolean removed) implements Packet {
}
