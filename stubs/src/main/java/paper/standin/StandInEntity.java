// Stand-in for the Paper API; see README.
package paper.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Wither;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/** A living entity with health, a max-health attribute, potion effects and the messages it was sent. */
public class StandInEntity implements org.bukkit.entity.LivingEntity {
    public static class Dragon extends StandInEntity implements EnderDragon {
        public Dragon(Location location) { super("Ender Dragon", location); }
    }

    public static class WitherBoss extends StandInEntity implements Wither {
        public WitherBoss(Location location) { super("Wither", location); }
    }

    public static class Arrow extends StandInEntity implements Projectile {
        private final ProjectileSource shooter;

        public Arrow(ProjectileSource shooter, Location location) {
            super("Arrow", location);
            this.shooter = shooter;
        }

        public ProjectileSource getShooter() { return shooter; }
    }

    public static class DroppedItem extends StandInEntity implements Item {
        private final ItemStack item;

        DroppedItem(ItemStack item, Location location) {
            super("Item", location);
            this.item = item;
        }

        public ItemStack getItemStack() { return item; }
    }

    private final UUID id;
    private final String name;
    Location location;
    Player killer;
    private double health = 20;
    private double maxHealth = 20;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    public final List<String> messages = new ArrayList<>();

    private final AttributeInstance maxHealthAttribute = new AttributeInstance() {
        public double getBaseValue() { return maxHealth; }
        public void setBaseValue(double value) { maxHealth = value; }
        public double getValue() { return maxHealth; }
    };

    public StandInEntity(String name, Location location) {
        this.id = this instanceof Player ? UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()) : UUID.randomUUID();
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() { return id; }
    public String getName() { return name; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean hasPermission(String permission) { return false; }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message.replaceAll("§.", ""));
    }

    public double getHealth() { return Math.min(health, maxHealth); }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
        // Health 0 is only stored here; in Paper, setting a player's health to 0 kills it.
        this.health = health;
    }

    /**
     * Any attribute asked for gives this max-health instance; Paper gives the matching attribute,
     * or null if the entity lacks it.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealthAttribute; }
    public Player getKiller() { return killer; }

    public boolean addPotionEffect(PotionEffect effect) {
        // The new effect always replaces one of the same type here; in Paper a weaker effect does
        // not override a stronger one.
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
}
