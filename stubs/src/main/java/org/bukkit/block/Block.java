// Stand-in for the Paper API; see README.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();
    void setType(Material type);
    BlockState getState();
    World getWorld();
    Location getLocation();
}
