/*
 * A menu button whose click passes a PlayerRemoveTask, built from this button and the clicking
 * player, to the Bukkit scheduler so that it runs on the main server thread. The button carries a
 * PacketHandler: a PlayerHandlerAdapter around this button is the default, the constructor may
 * replace it with the given handler, and handlerOf exposes it within the package.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerDelayedButton extends MenuButton {

    private final Plugin plugin;
    private PacketHandler handler;

    private static int[] guardTag2;

    public PlayerDelayedButton(PacketHandler packetHandler) {
        this(packetHandler, AAC.getInstance());
    }

    static PacketHandler handlerOf(PlayerDelayedButton playerDelayedButton) {
        return playerDelayedButton.handler;
    }

    /**
     * When guardTag2 is set, as the static block ensures unless it is cleared later, the plugin is
     * stored and a null handler argument keeps the adapter default. When it is null, the plugin
     * stays null, the given handler is stored even if it is null, and AAC.setOverrideArgs receives
     * a new array of three.
     */
    public PlayerDelayedButton(PacketHandler packetHandler, Plugin plugin) {
        int[] guard = getGuardTag2();
        handler = new PlayerHandlerAdapter(this);
        try {
            if (guard == null) {
                this.plugin = null;
                handler = packetHandler;
                AAC.setOverrideArgs(new String[3]);
                return;
            }
            this.plugin = plugin;
            try {
                if (packetHandler == null) return;
                handler = packetHandler;
            } catch (RuntimeException runtimeException) {
                throw PlayerDelayedButton.rethrow(runtimeException);
            }
        } catch (RuntimeException runtimeException) {
            throw PlayerDelayedButton.rethrow(runtimeException);
        }
    }

    @Override
    public void onClick(Player player) {
        // scheduleSyncDelayedTask with no delay argument runs the task on the next server tick
        // rather than inside this call.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new PlayerRemoveTask(this, player));
    }

    public PacketHandler getHandler() {
        return this.handler;
    }

    public PlayerDelayedButton setHandler(PacketHandler packetHandler) {
        this.handler = packetHandler;
        return this;
    }

    public static void setGuardTag2(int[] tag) {
        guardTag2 = tag;
    }

    public static int[] getGuardTag2() {
        return guardTag2;
    }

    private static RuntimeException rethrow(RuntimeException runtimeException) {
        return runtimeException;
    }

    static {
        JLDR.register();
        if (PlayerDelayedButton.getGuardTag2() == null) {
            PlayerDelayedButton.setGuardTag2(new int[3]);
        }
    }
}
