// Stand-in for the game's EntitySelector: finds the players a name or selector means.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A null player name means a selector: 'p' the nearest match, 'a' all matches, 's' the source.
 */
public record EntitySelector(String playerName, char type, Predicate<Entity> predicate) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        Stream<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_().stream();
        if (playerName != null) {
            // Names are compared case-sensitively here, while the game's player lookup by name
            // ignores case.
            return players.filter(player -> player.m_36316_().getName().equals(playerName)).toList();
        }
        players = players.filter(player -> type != 's' || player == source.getEntity()).filter(predicate);
        if (type == 'p') {
            Vec3 origin = source.getPosition();
            players = players.sorted(Comparator.comparingDouble(player -> distanceSqr(player, origin))).limit(1);
        }
        return players.toList();
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) {
            throw new CommandSyntaxException(new LiteralMessage(players.isEmpty() ? "No player was found" : "Only one player is allowed, but the provided selector allows more than one"));
        }
        return players.get(0);
    }

    private static double distanceSqr(Entity entity, Vec3 origin) {
        double dx = entity.m_20185_() - origin.x();
        double dy = entity.m_20186_() - origin.y();
        double dz = entity.m_20189_() - origin.z();
        return dx * dx + dy * dy + dz * dz;
    }
}
