/*
 * Inspects incoming entity-use packets. For each attack by a player without the bypass permission,
 * it records the time and schedules a NoSwingTask on the Bukkit main thread five ticks later,
 * where the swing comparison happens. The scheduler is found through ReflectionHelper. Any
 * throwable, checked or not, is rethrown unchanged through sneakyThrow. The check field links back
 * to NoSwing so the task can add or reduce violations.
 */
package me.dradalia.aac.check.listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.protocol.wrapper.play.client.Flags;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

class NoSwingListener extends PacketAdapter {
    final NoSwing check;

    /**
     * Computed once at class load through prepare then decode, and shared by all packets.
     */
    private static final String bypassPermission = decode(prepare(""));

    NoSwingListener(NoSwing check, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.check = check;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            // Players holding this permission return before the packet is decoded or any task is
            // scheduled.
            if (event.getPlayer().hasPermission(bypassPermission)) return;

            // Only attacks are checked, other entity interactions are ignored
            if (event.getPacketType() == Flags.TYPE) {
                Flags wrapper = new Flags(event.getPacket());
                if (wrapper.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;
            }

            // The attack time is taken now, on receipt, rather than when the delayed task runs, so
            // the later comparison measures from the moment of the attack.
            long time = System.currentTimeMillis();
            Player player = event.getPlayer();
            AAC plugin = (AAC) this.plugin;

            // The scheduler is obtained through reflected calls
            Object[] args = ReflectionHelper.newArgs();
            // The looked-up method is invoked with a null receiver, so it is static; its result
            // becomes the receiver for the scheduler lookup below.
            Method method = ReflectionHelper.getMethod(10347936777547116L);
            Object target;
            try {
                target = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping passes on the exception the reflected method itself threw, not the
                // reflection wrapper.
                throw e.getTargetException();
            }
            Object[] schedulerArgs = ReflectionHelper.newArgs();
            Method schedulerMethod = ReflectionHelper.getMethod(10002287947928525L);
            BukkitScheduler scheduler;
            try {
                scheduler = (BukkitScheduler) schedulerMethod.invoke(target, schedulerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // A delay of 5 ticks is about 250 ms at 20 ticks per second.
            scheduler.scheduleSyncDelayedTask(this.plugin, new NoSwingTask(this, plugin,
                    player, time), 5L); // This will run the check later
        } catch (Throwable thrown) {
            // Lets checked throwables out of an override that declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only input shorter than two characters is changed, by XOR of its first character with 0x39;
     * longer input is returned as it is.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    /**
     * XORs each character with a key that cycles every five positions. For example, index 7 gives
     * 7 % 5 = 2 and key 91, and index 9 falls to the default and uses key 57. The result is
     * interned.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The cast to T is erased, so the throwable propagates without being declared. The method
     * never returns; its return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
