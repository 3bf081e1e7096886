// Stand-in for the game's ServerLevel: a level run by the server, with its saved data.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server, dimension, false);
    }

    public Entity m_8791_(UUID uuid) {
        return entities.get(uuid);
    }

    /**
     * A snapshot, so entities may be discarded or moved while callers walk it.
     */
    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities.values());
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /**
     * Every chunk is loaded here, so asking for one changes nothing.
     */
    public void m_6325_(int chunkX, int chunkZ) {
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public void tick() {
        gameTime++;
        m_8583_().forEach(Entity::tick);
    }
}
