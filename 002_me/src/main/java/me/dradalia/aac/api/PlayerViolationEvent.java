package me.dradalia.aac.api;

import ixletix.InternalException;

import me.dradalia.aac.BitTreeNode;
import me.dradalia.aac.CheckGuard;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired for a player violation. Listeners may cancel it or change the violation count. One static
 * handler list is shared by all instances, as Bukkit requires per event class.
 */
public final class PlayerViolationEvent extends Event implements Cancellable {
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

    public PlayerViolationEvent(Player who, HackType hackType, int violations, String message) {
        // Marked async when built off the main thread, because Bukkit rejects an event whose async
        // flag does not match the calling thread.
        super(!Bukkit.isPrimaryThread());
        int current = getState();
        String name = HackType.getName();
        this.player = who;
        this.hackType = hackType;
        this.violations = violations;
        this.message = message;
        if (name == null) {
            BitTreeNode.setNodes(new BitTreeNode[2]);
        }
        boolean toggled;
        try {
            // While state is 0 the constructor returns before CheckGuard is read or changed.
            if (current == 0) {
                return;
            }
            toggled = !CheckGuard.isDisabled();
        } catch (InternalException e1) {
            try {
                throw rethrow(e1);
            } catch (InternalException e2) {
                throw rethrow(e2);
            }
        }
        // Each construction with a nonzero state flips CheckGuard's disabled flag.
        CheckGuard.setDisabled(toggled);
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
        PlayerViolationEvent.state = state;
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
        } catch (InternalException e) {
            throw rethrow(e);
        }
    }

    private static InternalException rethrow(InternalException e) {
        return e;
    }
}
