// Stand-in for the Paper API; see README.
package org.bukkit.projectiles;

/** Whatever can shoot a projectile. */
public interface ProjectileSource {}
