// Stand-in for the Paper API; see README.
package org.bukkit;

public interface WorldBorder {
    void reset();
    double getSize();
    void setSize(double size);
    void setSize(double size, long seconds);
    void setCenter(double x, double z);
}
