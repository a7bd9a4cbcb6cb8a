package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's EntityDamageByEntityEvent. */
public class EntityDamageByEntityEvent extends EntityEvent implements Cancellable {
    private final Entity damager;
    private final double damage;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
        super(damagee);
        this.damager = damager;
        this.damage = damage;
    }

    public Entity getDamager() {
        return damager;
    }

    /**
     * Returns the given damage unchanged, whereas Bukkit applies damage modifiers first.
     */
    public double getFinalDamage() {
        return damage;
    }
}
