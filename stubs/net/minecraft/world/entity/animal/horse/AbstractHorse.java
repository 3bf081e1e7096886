// Stand-in for the game's AbstractHorse: a rideable animal with an owner, taming and age.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Owner, tamed and baby are plain fields, and m_30637_ only sets the owner and tamed and returns
 * true, without the advancement trigger and taming event the game sends.
 */
public abstract class AbstractHorse extends LivingEntity {
    private UUID owner;
    private boolean tamed;
    private boolean baby;

    protected AbstractHorse(Level level) {
        super(level, 1.3965F, 1.6F);
    }

    public UUID m_21805_() {
        return owner;
    }

    public void m_30586_(UUID owner) {
        this.owner = owner;
    }

    public boolean m_30614_() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    public boolean m_30637_(Player player) {
        m_30586_(player.m_20148_());
        setTamed(true);
        return true;
    }

    public boolean m_6162_() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
