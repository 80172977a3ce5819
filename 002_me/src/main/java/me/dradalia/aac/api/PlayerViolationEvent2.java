package me.dradalia.aac.api;

import ixletix.GuardException;

import me.dradalia.aac.AAC;
import me.dradalia.aac.HashedKeyNode;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired for a player violation. Listeners may cancel it or change the violation count. One static
 * handler list is shared by all instances, as Bukkit requires per event class.
 * Part 002's PlayerViolationEvent, built under a free name (010's holds it): an Event marked async off the main
 * thread, where 010's is a PlayerEvent. Its flow steps read and set the flags 010's event uses (the counter
 * HackType.getCounter, AAC.isToggled/setToggled for its CheckGuard) and 015's HashedKeyNode for its BitTreeNode;
 * its InternalException is the ixletix package's GuardException.
 */
public final class PlayerViolationEvent2 extends Event implements Cancellable {
    private static final HandlerList handlerList = new HandlerList();
    private final Player player;
    private boolean cancelled;
    private final HackType hackType;
    private int violations;
    private final String message;
    private static int state;

    static {
        setState(0);
    }

    public PlayerViolationEvent2(Player who, HackType hackType, int violations, String message) {
        // Marked async when built off the main thread, because Bukkit rejects an event whose async
        // flag does not match the calling thread.
        super(!Bukkit.isPrimaryThread());
        int current = getState();
        // The static HackType.getName() it read (in no part) is the counter 010's event reads at the same
        // step, HackType.getCounter(); the name's null is the counter's 0, the unset value of both.
        int name = HackType.getCounter();
        this.player = who;
        this.hackType = hackType;
        this.violations = violations;
        this.message = message;
        if (name == 0) {
            HashedKeyNode.setNodes(new HashedKeyNode[2]);
        }
        boolean toggled;
        try {
            // While state is 0 the constructor returns before the flag is read or changed.
            if (current == 0) {
                return;
            }
            toggled = !AAC.isToggled();
        } catch (GuardException e1) {
            try {
                throw rethrow(e1);
            } catch (GuardException e2) {
                throw rethrow(e2);
            }
        }
        // Each construction with a nonzero state flips the flag.
        AAC.setToggled(toggled);
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public Player getPlayer() {
        return player;
    }

    public int getViolations() {
        return violations;
    }

    public void setViolations(int x) {
        this.violations = x;
    }

    public HackType getHackType() {
        return hackType;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    public static void setState(int state) {
        PlayerViolationEvent2.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getCode() {
        int current = getState();
        try {
            // Returns 81 only while state is 0, otherwise 0.
            if (current == 0) {
                return 81;
            }
            return 0;
        } catch (GuardException e) {
            throw rethrow(e);
        }
    }

    private static GuardException rethrow(GuardException e) {
        return e;
    }
}
