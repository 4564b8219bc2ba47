// Stand-in for the Paper API; see README.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();

    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType SLOW = new PotionEffectType("SLOW");
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType("INCREASE_DAMAGE");
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP");
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");

    protected PotionEffectType(String name) {
        BY_NAME.put(name, this);
    }

    /**
     * Only these five names resolve here; other Bukkit effect names give null.
     */
    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase()); }
}
