// Stand-in for the game's chunk source: every chunk stays loaded, so tickets change nothing.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    }
}
