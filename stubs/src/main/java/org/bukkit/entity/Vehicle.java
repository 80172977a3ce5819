// Stand-in for the Bukkit API's Vehicle interface.
package org.bukkit.entity;

public interface Vehicle extends Entity {
}
