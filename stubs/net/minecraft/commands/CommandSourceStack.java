// Stand-in for the game's CommandSourceStack: who runs a command, where, and with what permission.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class CommandSourceStack {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;
    private final Entity entity;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, int permission, Entity entity) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.permission = permission;
        this.entity = entity;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
    }

    public void m_81352_(Component message) {
        tell(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored here; in the game, true can also send the message to other
        // operators and to the server log, while this stub tells only this source.
        tell(message.get());
    }

    private void tell(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.m_5661_(message, false);
        } else {
            LOGGER.info(message.getString());
        }
    }
}
