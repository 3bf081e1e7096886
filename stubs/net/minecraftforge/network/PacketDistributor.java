// Stand-in for Forge's PacketDistributor: here only the server, as the receiver of client packets.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    /**
     * In one process the sender is the server's player for the client's own player.
     */
    public static final PacketDistributor SERVER = new PacketDistributor(() -> Minecraft.m_91087_().f_91074_);

    private final Supplier<ServerPlayer> sender;

    private PacketDistributor(Supplier<ServerPlayer> sender) {
        this.sender = sender;
    }

    public PacketTarget noArg() {
        return new PacketTarget(sender);
    }

    public record PacketTarget(Supplier<ServerPlayer> sender) {
    }
}
