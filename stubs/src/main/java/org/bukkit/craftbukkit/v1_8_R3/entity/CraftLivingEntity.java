// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** An entity with health (20 at first), eyes and potion effects. */
public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {

    private final double eyeHeight;
    private double health = 20.0;
    private double maxHealth = 20.0;
    private int noDamageTicks;
    private boolean canPickupItems;
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);

    protected CraftLivingEntity(EntityType type, UUID uniqueId, Location location, double width, double height,
            double eyeHeight) {
        super(type, uniqueId, location, width, height);
        this.eyeHeight = eyeHeight;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth);
        }
        this.health = health;
        if (health == 0) {
            setDead();
        }
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setMaxHealth(double health) {
        if (health <= 0) {
            throw new IllegalArgumentException("Max health must be above 0");
        }
        this.maxHealth = health;
        this.health = Math.min(this.health, health);
    }

    @Override
    public void damage(double amount) {
        // Health drops by the whole amount, with no damage event, no armour and no check of
        // no-damage ticks, all of which the server applies.
        setHealth(Math.max(0.0, health - amount));
    }

    @Override
    public double getEyeHeight() {
        return eyeHeight;
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, eyeHeight, 0);
    }

    @Override
    public int getNoDamageTicks() {
        return noDamageTicks;
    }

    public void setNoDamageTicks(int ticks) {
        this.noDamageTicks = ticks;
    }

    public boolean getCanPickupItems() {
        return canPickupItems;
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
        this.canPickupItems = pickup;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Any effect of the same type is replaced and true is returned, whereas the server keeps
        // the existing effect and returns false unless forced.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }
}
