/*
 * A menu button whose click handler is empty, so clicking it does nothing.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

public class EmptyPlayerCheck extends MenuButton {
    static {
        JLDR.register();
    }

    @Override
    public void onClick(final Player player) {
    }
}
