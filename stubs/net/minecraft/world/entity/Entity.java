// Stand-in for the game's Entity: identity, position, box, tags, riding and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds position, rotation, a box built from a fixed width and height, tags, persistent data and
 * riding links; unlike the game, tick does nothing, the fallback name is the Java class's simple
 * name rather than the entity type's, and startRiding returns nothing and runs no checks before it
 * dismounts and mounts. Discarding marks the entity removed and takes it out of its level at once.
 */
public abstract class Entity {
    private static int nextId;

    public float f_19789_;
    public boolean f_19864_;
    protected UUID uuid = UUID.randomUUID();
    private final int id = ++nextId;
    private final float width;
    private final float height;
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final List<Entity> passengers = new ArrayList<>();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Entity vehicle;
    private boolean removed;
    private boolean invisible;
    private boolean onGround;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Component customName;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public void tick() {
    }

    public UUID m_20148_() {
        return uuid;
    }

    public int m_19879_() {
        return id;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public Component m_5446_() {
        return customName != null ? customName : Component.m_237113_(getClass().getSimpleName());
    }

    public Component m_7770_() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void startRiding(Entity vehicle) {
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void m_20153_() {
        m_20197_().forEach(Entity::m_8127_);
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * The mod only makes absolute moves, so the relative set is not read. A move to another level
     * takes the entity out of its old one and lets it join the new one.
     */
    public boolean m_264318_(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        if (target != level) {
            level.removeEntity(this);
            target.addFreshEntity(this);
        }
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }
}
