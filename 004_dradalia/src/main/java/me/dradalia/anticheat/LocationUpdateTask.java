/*
 * Copies each online player's current location into the tracker's location map and sets that
 * player's counter to 1 on every run. The bootstrap resolves the target of an invokedynamic call
 * site from one encoded argument, which decrypt turns into an opcode, a class, a method name and a
 * descriptor. It looks up a virtual or static handle, adapts it to the site's type, passes it
 * through a reflectively loaded wrapper, and then fixes the result in a ConstantCallSite. decrypt
 * XORs hex-decoded bytes with a position table, and its key is mixed with the calling method's
 * name, so its output changes if it is called from another method.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class LocationUpdateTask implements Runnable {
    /**
     * Read and written only through LocationTracker's static helpers, which take this tracker as
     * an argument.
     */
    final LocationTracker tracker;

    LocationUpdateTask(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        boolean shouldDown = DebugFlags.isEnabled();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            // Keyed by UUID, so each run overwrites the previous entry with the latest location.
            // Players who have gone offline are not removed here.
            LocationTracker.getLocations(tracker).put(p.getUniqueId(), p.getLocation());
            // The counter is reset to 1 for every player visited, on every run.
            LocationTracker.setCounter(tracker, p.getUniqueId(), 1);
            if (shouldDown) {
                break;
            }
        }
    }

    // Bootstrap for invokedynamic call sites: resolves the encoded target and wraps it in a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        //noinspection CatchMayIgnoreException,OverlyBroadCatchBlock
        try {
            // The decoded argument must split into at least four fields. Fewer fields throw
            // ArrayIndexOutOfBoundsException, and the outer catch turns that into
            // BootstrapMethodError.
            String[] parts = LocationUpdateTask.decrypt(data, -526401439).split(LocationUpdateTask.decrypt("", -1886149743));
            // A non-numeric first field throws NumberFormatException, which ends in the same
            // BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String id = parts[2];
            String descriptor = parts[3];
            MethodHandle handle;
            //noinspection CatchMayIgnoreException,OverlyBroadCatchBlock
            try {
                ClassLoader loader = LocationUpdateTask.class.getClassLoader();

                Class<?> clazz = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                // findVirtual also resolves interface methods, so 182 and 185 share one path.
                // Other opcodes, such as 183, are rejected.
                switch (opcode) {
                    case 182: //invokevirtual
                    case 185: //invokeinterface
                        handle = lookup.findVirtual(clazz, id, methodType);
                        break;
                    case 184: //invokestatic
                        handle = lookup.findStatic(clazz, id, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the handle to the call site's exact type. A type that cannot be converted
                // throws WrongMethodTypeException, which is caught below.
                handle = handle.asType(type);

                Class<?> handleInterface = Class.forName(LocationUpdateTask.decrypt("", 423057447));
                Class<?> lootupClass = Class.forName(LocationUpdateTask.decrypt("", 175370909));
                // The first loaded class must have a public constructor that takes the second
                // class. That constructor receives the resolved handle.
                Object instance = handleInterface.getConstructor(lootupClass).newInstance(handle);

                handleInterface.getMethod(LocationUpdateTask.decrypt("", 733406426), lootupClass).invoke(instance, handle);

                // The no-argument method is looked up on the instance's runtime class. Its result
                // is cast to MethodHandle, and any other type throws ClassCastException.
                Method transform = instance.getClass().getMethod(LocationUpdateTask.decrypt("", 1881184483));
                handle = (MethodHandle) transform.invoke(instance);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }

            // A ConstantCallSite binds its target permanently, so each call site resolves only
            // once.
            return new ConstantCallSite(handle);
        } catch (Throwable ex) {
            // Every failure becomes a BootstrapMethodError with no cause attached, so the
            // underlying exception is not kept.
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the name of the calling method
    private static String decrypt(String data_, int key) {
        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException.
        byte[] data = DatatypeConverter.parseHexBinary(data_);
        // Frame 1 is the caller of decrypt. The hash of the caller's method name is XORed into the
        // key below.
        final int stacktrace = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int position = 0; position < data.length; position++) {
            byte value;
            // Position modulo 29 always falls in 0 to 28, so the default branch cannot be reached.
            switch (position % 29) {
                case 0:
                    value = (byte) 0x50;
                    break;
                case 1:
                    value = (byte) 0x75;
                    break;
                case 2:
                    value = (byte) 0x0C;
                    break;
                case 3:
                    value = (byte) 0x11;
                    break;
                case 4:
                    value = (byte) 0x68;
                    break;
                case 5:
                    value = (byte) 0x6d;
                    break;
                case 6:
                    value = (byte) 0x95;
                    break;
                case 7:
                    value = (byte) 0x4b;
                    break;
                case 8:
                    value = (byte) 0xAF;
                    break;
                case 9:
                    value = (byte) 0xAE;
                    break;
                case 10:
                    value = (byte) 0xd9;
                    break;
                case 11:
                    value = (byte) 0x9c;
                    break;
                case 12:
                    value = (byte) 0x39;
                    break;
                case 13:
                    value = (byte) 0xd2;
                    break;
                case 14:
                    value = (byte) 0x03;
                    break;
                case 15:
                    value = (byte) 0x5d;
                    break;
                case 16:
                    value = (byte) 0xe9;
                    break;
                case 17:
                    value = (byte) 0x53;
                    break;
                case 18:
                    value = (byte) 0x9d;
                    break;
                case 19:
                    value = (byte) 0xa9;
                    break;
                case 20:
                    value = (byte) 0x43;
                    break;
                case 21:
                    value = (byte) 0x34;
                    break;
                case 22:
                    value = (byte) 0xa7;
                    break;
                case 23:
                    value = (byte) 0xd9;
                    break;
                case 24:
                    value = (byte) 0xf6;
                    break;
                case 25:
                    value = (byte) 0xae;
                    break;
                case 26:
                    value = (byte) 0xe0;
                    break;
                case 27:
                    value = (byte) 0xac;
                    break;
                case 28:
                    value = (byte) 0x3E;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rot = 29;
            // Java's % keeps the sign of the key, so a negative key or a multiple of 3 skips this
            // loop and leaves rot at 29. For example, -526401439 skips it. 1881184483 leaves
            // remainder 1, so one pass runs: rot stays 29, value is XORed with 28, and rot becomes
            // 30.
            for (int i = 0; i < key % 3; i++) {
                // key is a parameter reused across positions, so this change carries into later
                // bytes and their loop count.
                key ^= stacktrace;
                // Rotates right by i. When i is 0, rot is unchanged.
                rot = (rot >>> i) | (rot << -i);
                value ^= rot - 1;
                rot += 1;
            }

            // The cast keeps only the low 8 bits of value ^ rot ^ key.
            data[position] ^= (byte) (value ^ (rot ^ key));
        }

        // Decodes the bytes with the platform's default charset.
        return new String(data);
    }
}
