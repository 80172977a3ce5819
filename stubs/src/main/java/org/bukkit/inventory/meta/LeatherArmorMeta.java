// Stand-in for the Bukkit API's LeatherArmorMeta: the meta of a leather armour item, with its dye colour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
    private Color color;

    public void setColor(Color color) {
        this.color = color;
    }
}
