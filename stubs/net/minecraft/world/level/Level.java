// Stand-in for the game's Level: a dimension's blocks, entities and game time.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));

    public final boolean f_46443_;
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    protected long gameTime;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, boolean clientSide) {
        this.server = server;
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /**
     * The same in every dimension, even the nether, whose game height runs 0 to 256.
     */
    public int m_141937_() {
        return -64;
    }

    public int m_151558_() {
        return 320;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return entities.values().stream()
                .filter(type::isInstance)
                .map(type::cast)
                .filter(entity -> entity.m_20191_().m_82381_(box) && predicate.test(entity))
                .toList();
    }

    /**
     * Always stores the state and returns true, even outside the build height or for an unchanged
     * state, where the game returns false.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    /**
     * Adds the entity and tells the Forge bus, as the game does for every entity joining a level.
     */
    public void addFreshEntity(Entity entity) {
        // The entity is stored before the event is posted and is never checked for cancelling,
        // whereas the game posts first and adds nothing if the event is cancelled.
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_());
    }
}
