// Stand-in for the Bukkit API's Minecart interface.
package org.bukkit.entity;

public interface Minecart extends Entity {
}
