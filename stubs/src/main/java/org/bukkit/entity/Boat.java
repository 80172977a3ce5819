// Stand-in for the Bukkit API's Boat interface.
package org.bukkit.entity;

public interface Boat extends Vehicle {
}
