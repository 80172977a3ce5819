/*
 * Holds a ButtonAction state and, on click, schedules a FlagTask for the clicking player through
 * the Bukkit scheduler.
 */
package me.dradalia.aac;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Menu button that runs a task for the player who clicked it
 */

public class PlayerCheck extends MenuButton {
    private ButtonAction state;

    static {
        net.dradalia.jnic.internal.JLDR.register();
    }

    /**
     * A null callback keeps the DefaultButtonAction built around this button, and any other
     * callback replaces it.
     */
    public PlayerCheck(ButtonAction callBack) {
        state = new DefaultButtonAction(this);
        if (callBack == null) return;
        state = callBack;
    }

    @Override
    public void onClick(Player p) {
        // runTask defers the work to a later server tick on the main thread, and this button is
        // passed twice.
        Bukkit.getScheduler().runTask(AAC.getInstance(), new FlagTask(this, p, this));
    }

    public ButtonAction getState() {
        return state;
    }

    /**
     * Returns this so calls can be chained.
     */
    public PlayerCheck setState(ButtonAction state) {
        this.state = state;
        return this;
    }

    static ButtonAction stateOf(PlayerCheck button) {
        return button.state;
    }
}
