// Stand-in for the Bukkit API's Enchantment.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED");
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY");
    public static final Enchantment DEPTH_STRIDER = new Enchantment(8, "DEPTH_STRIDER");

    private final int id;
    private final String name;

    protected Enchantment(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
