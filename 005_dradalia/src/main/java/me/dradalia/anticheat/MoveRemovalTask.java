/*
 * Removes the UUID of a PlayerMoveEvent's player from the exempt-player collection that
 * PlayerActivityTracker.getExemptPlayers returns for one tracker. The constructor captures the
 * tracker and the event, and run reads them when the task executes. The event's player is
 * therefore looked up only when the task runs, not when it is created. The class also has its own
 * bootstrap and decode pair. These follow the same scheme as MaterialIndexTable's, but decode uses
 * a 23-byte mask cycle and a different set of keys.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Removes the moving player's UUID from the tracker's exempt players
 *
 */
class MoveRemovalTask implements Runnable {

    /**
     * Set once in the constructor and only read in run. The event must still be able to return its
     * player when the task runs.
     */
    final PlayerMoveEvent event;
    final PlayerActivityTracker tracker;

    /**
     * Constructor for getting the values we need
     *
     * @param tracker
     * @param event
     */
    MoveRemovalTask(PlayerActivityTracker tracker, PlayerMoveEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    /**
     * Run the task to remove the player from the tracker's exempt players
     *
     */
    @Override
    public void run() {
        // The exempt collection is reached through a static accessor that takes the tracker, and
        // the entry is removed by UUID, not by Player object.
        PlayerActivityTracker.getExemptPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }

    // Resolves a method handle from an encoded "tag, owner, name, descriptor" record into a call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded record must split into at least four fields: tag, owner class, method
            // name and method descriptor. With fewer, the outer catch reports
            // BootstrapMethodError.
            String[] parts = decode(encoded, -1141347076).split(decode("", 111853679));
            int tag = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object unusedValue = null;

            Object holder;
            try {
                ClassLoader classLoader = MoveRemovalTask.class.getClassLoader();
                // Class.forName with one argument resolves the owner through this class's defining
                // class loader.
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // Tags 182 and 185 (invokevirtual and invokeinterface) resolve through
                // findVirtual, and 184 (invokestatic) through findStatic. Any other tag fails.
                switch (tag) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // The resolved handle is adapted to the call site's type before it is handed to
                // the holder object.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decode("", -1832267510));
                Class argClass = Class.forName(decode("", -2101783854));
                holder = holderClass.getConstructor(argClass).newInstance(adapted);
                // The holder gets the adapted handle twice: once through its constructor and again
                // through a method named by a decoded string.
                holderClass.getMethod(decode("", -682976572), argClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method getter = holder.getClass().getMethod(decode("", -865986476));
            // ConstantCallSite binds the handle permanently, so this bootstrap runs once per call
            // site.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // XORs hex-decoded bytes with a keystream derived from the key and the calling method's name
    private static String decode(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // The caller's method name feeds the keystream, so decode's output depends on which method
        // calls it.
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String callerName = caller.getMethodName();
        int callerHash = callerName.hashCode();

        for (int index = 0; index < bytes.length; ++index) {
            byte mask;
            // The mask table has 23 entries and is indexed by index % 23. The default branch
            // cannot be reached.
            switch (index % 23) {
                case 0:
                    mask = -33;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 57;
                    break;
                case 6:
                    mask = 81;
                    break;
                case 7:
                    mask = -69;
                    break;
                case 8:
                    mask = 10;
                    break;
                case 9:
                    mask = 37;
                    break;
                case 10:
                    mask = -6;
                    break;
                case 11:
                    mask = -112;
                    break;
                case 12:
                    mask = -2;
                    break;
                case 13:
                    mask = 102;
                    break;
                case 14:
                    mask = 42;
                    break;
                case 15:
                    mask = -21;
                    break;
                case 16:
                    mask = -101;
                    break;
                case 17:
                    mask = -103;
                    break;
                case 18:
                    mask = 80;
                    break;
                case 19:
                    mask = 66;
                    break;
                case 20:
                    mask = -82;
                    break;
                case 21:
                    mask = -65;
                    break;
                case 22:
                    mask = 94;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 23;

            // The number of rounds comes from key % 3 and is re-checked as key changes. Keys such
            // as -1141347076 give a remainder of 0 or less, so no rounds run.
            for (int round = 0; round < key % 3; ++round) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask = (byte) (mask ^ rotation - 1);
                ++rotation;
            }

            // key and rotation carry their values into this XOR; only the low byte of the result
            // changes the output byte.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }

        return new String(bytes);
    }

}
