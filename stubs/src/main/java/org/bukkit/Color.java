// Stand-in for the Bukkit API's Color: a colour for dyed leather armour (no caller reads its parts).
package org.bukkit;

public final class Color {
}
