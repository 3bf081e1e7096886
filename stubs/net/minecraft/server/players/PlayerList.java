// Stand-in for the game's PlayerList: the players online, joining and leaving.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public void m_240416_(Component message, boolean overlay) {
        players.forEach(player -> player.m_5661_(message, overlay));
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_284548_().addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * The player is gone from the list and the level before the logout event is posted.
     */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.m_9236_().removeEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }
}
