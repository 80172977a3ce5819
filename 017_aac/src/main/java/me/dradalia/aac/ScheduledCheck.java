/*
 * A delayed button that wraps a CheckHandler and disables that handler when the button is created.
 * Each click first runs the parent's click handling, then schedules a ScheduledCheckTask for the
 * clicking player on the main thread.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ScheduledCheck extends PlayerDelayedButton {
    private CheckHandler handler2;

    static {
        JLDR.register();
    }

    public ScheduledCheck(final CheckHandler handler2) {
        super(null);
        this.handler2 = handler2;
        this.handler2.setEnabled(false);
    }

    @Override
    public void onClick(final Player player) {
        int[] guardTag2 = PlayerDelayedButton.getGuardTag2();
        super.onClick(player);
        // runTask runs the ScheduledCheckTask on a later server tick, after onClick has returned.
        Bukkit.getScheduler().runTask(AAC.getInstance(), new ScheduledCheckTask(this, player));
        if (AAC.getGuardTag() != null) {
            // When AAC.getGuardTag() is non-null, the shared tag is replaced with a new three-slot
            // array of zeros.
            PlayerDelayedButton.setGuardTag2(new int[3]);
        }
    }

    public CheckHandler getHandler2() {
        return this.handler2;
    }

    /**
     * Returns this so calls can be chained. Unlike the constructor, it does not disable the new
     * handler.
     */
    public ScheduledCheck setHandler(final CheckHandler handler2) {
        this.handler2 = handler2;
        return this;
    }

    /**
     * A static accessor that gives code in the same package the handler field directly.
     */
    static CheckHandler handlerOf(final ScheduledCheck scheduledCheck) {
        return scheduledCheck.handler2;
    }
}
