// Stand-in for the game's LivingEntity: an entity with health, head and body rotation and effects.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yHeadRot;
    public float yBodyRot;
    private float health = 20.0F;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();

    protected LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    /**
     * A living entity at no health is dead, though it stays in its level until removed.
     */
    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public void m_5616_(float rotation) {
        yHeadRot = rotation;
    }

    public void m_5618_(float rotation) {
        yBodyRot = rotation;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }
}
