// Stand-in for the game's ServerBossEvent: a boss bar shown to a set of players, sent as packets.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

/**
 * Adding or removing a player sends it one packet that holds only the id, name, progress and a
 * removal flag, whereas the game's boss bar packets also carry colour and overlay.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            send(player, false);
        }
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            send(player, true);
        }
    }

    public void m_7706_() {
        List.copyOf(players).forEach(this::m_6539_);
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableSet(players);
    }

    /**
     * Players are sent an update only when the shown text or progress changes.
     */
    public void m_6456_(Component name) {
        boolean changed = !name.getString().equals(this.name.getString());
        this.name = name;
        if (changed) {
            players.forEach(player -> send(player, false));
        }
    }

    public void m_142711_(float progress) {
        if (progress != this.progress) {
            this.progress = progress;
            players.forEach(player -> send(player, false));
        }
    }

    private void send(ServerPlayer player, boolean removed) {
        player.f_8906_.m_9829_(new ClientboundBossEventPacket(id, name, progress, removed));
    }
}
