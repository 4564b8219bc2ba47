// Stand-in for the Paper API; see README.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
    Block getBlock();
    Material getType();
    boolean update();
    boolean update(boolean force);
}
