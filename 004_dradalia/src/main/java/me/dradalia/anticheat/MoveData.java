/*
 * Holds one movement sample: its check context, location, flag, X and Z deltas, player and a boxed
 * numeric value. The fields are final and read through static getters that take the instance as an
 * argument. The bootstrap and decrypt methods work as their counterparts do elsewhere: the
 * bootstrap decodes a call-site argument into an opcode, class, name and descriptor, and then
 * returns a handle fixed in a ConstantCallSite. decrypt uses a 22-byte position table and a key
 * mixed with the caller's method name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class MoveData {
    /**
     * Package-visible and final. It is the only field not behind a getter.
     */
    final CheckContext check;
    private final Location location;
    private final boolean flagged;
    private final double deltaZ;
    private final double deltaX;
    private final Player player; // Player object for this data
    /**
     * A boxed Double, so it may hold null, and getValue passes that through unchanged.
     */
    private final Double value;

    /**
     * No argument is checked. Location is stored by reference, so later changes the caller makes
     * to it show through getLocation.
     */
    public MoveData(CheckContext check, Location location, boolean flagged, double deltaX, double deltaZ, Player player, Double value) {
        this.check = check;
        this.location = location;
        this.flagged = flagged;
        this.deltaX = deltaX;
        this.deltaZ = deltaZ;
        this.player = player;
        this.value = value;
    }

    /**
     * Each getter dereferences its argument, so passing null throws NullPointerException.
     */
    static Location getLocation(MoveData data) {
        return data.location;
    }

    static Player getPlayer(MoveData data) {
        return data.player;
    }

    static boolean isFlagged(MoveData data) {
        return data.flagged;
    }

    static double getDeltaZ(MoveData data) {
        return data.deltaZ;
    }

    static double getDeltaX(MoveData data) {
        return data.deltaX;
    }

    static Double getValue(MoveData data) {
        return data.value;
    }

    // Bootstrap for invokedynamic call sites: resolves the encoded target and wraps it in a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        //noinspection CatchMayIgnoreException,OverlyBroadCatchBlock
        try {
            // The argument must decode to at least four fields. Otherwise the index error surfaces
            // as BootstrapMethodError.
            String[] parts = MoveData.decrypt(data, -1565811003).split(MoveData.decrypt("", -680561941));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String id = parts[2];
            String descriptor = parts[3];
            MethodHandle handle;
            //noinspection CatchMayIgnoreException,OverlyBroadCatchBlock
            try {
                ClassLoader loader = MoveData.class.getClassLoader();

                Class<?> clazz = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                // Interface and virtual opcodes share findVirtual, and 184 uses findStatic. Any
                // other opcode is rejected.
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

                // If the handle cannot be converted to the call site's type,
                // WrongMethodTypeException is thrown and caught below.
                handle = handle.asType(type);

                Class<?> handleInterface = Class.forName(MoveData.decrypt("", 1010548926));
                Class<?> lootupClass = Class.forName(MoveData.decrypt("", -1856482240));
                // Requires a public constructor on the first class that takes the second class.
                // The resolved handle is passed to it.
                Object instance = handleInterface.getConstructor(lootupClass).newInstance(handle);

                handleInterface.getMethod(MoveData.decrypt("", 1782332002), lootupClass).invoke(instance, handle);

                // The result of this no-argument method becomes the final target. A
                // non-MethodHandle result fails the cast.
                Method transform = instance.getClass().getMethod(MoveData.decrypt("", 888420624));
                handle = (MethodHandle) transform.invoke(instance);
            } catch (Throwable ex) {
                // The cause is dropped, and only a bare BootstrapMethodError propagates.
                throw new BootstrapMethodError();
            }

            // The target is bound once and never relinked.
            return new ConstantCallSite(handle);
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the name of the calling method
    private static String decrypt(String data_, int key) {
        // Input that is not even-length hex throws IllegalArgumentException.
        byte[] data = DatatypeConverter.parseHexBinary(data_);
        // The hash of the caller's method name is mixed into the key, so calls from different
        // methods decode differently.
        final int stacktrace = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int position = 0; position < data.length; position++) {
            byte value;
            // Position modulo 22 is always 0 to 21, so the default branch is unreachable.
            switch (position % 22) {
                case 0:
                    value = (byte) 0xDF;
                    break;
                case 1:
                    value = (byte) 0x1C;
                    break;
                case 2:
                    value = (byte) 0x23;
                    break;
                case 3:
                    value = (byte) 0x4A;
                    break;
                case 4:
                    value = (byte) 0xC0;
                    break;
                case 5:
                    value = (byte) 0x03;
                    break;
                case 6:
                    value = (byte) 0x28;
                    break;
                case 7:
                    value = (byte) 0xF7;
                    break;
                case 8:
                    value = (byte) 0x9e;
                    break;
                case 9:
                    value = (byte) 0xd5;
                    break;
                case 10:
                    value = (byte) 0x21;
                    break;
                case 11:
                    value = (byte) 0xCB;
                    break;
                case 12:
                    value = (byte) 0x09;
                    break;
                case 13:
                    value = (byte) 0x89;
                    break;
                case 14:
                    value = (byte) 0x26;
                    break;
                case 15:
                    value = (byte) 0xA3;
                    break;
                case 16:
                    value = (byte) 0x06;
                    break;
                case 17:
                    value = (byte) 0x15;
                    break;
                case 18:
                    value = (byte) 0x94;
                    break;
                case 19:
                    value = (byte) 0xab;
                    break;
                case 20:
                    value = (byte) 0xce;
                    break;
                case 21:
                    value = (byte) 0x0b;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // A negative key, or one divisible by 3, skips the loop. For example, -1565811003
            // skips it and rot stays 22. 1782332002 leaves remainder 1, so one pass XORs value
            // with 21 and rot becomes 23.
            int rot = 22;
            for (int i = 0; i < key % 3; i++) {
                // The mutated key persists for later positions.
                key ^= stacktrace;
                rot = (rot >>> i) | (rot << -i);
                value ^= rot - 1;
                rot += 1;
            }

            // After the cast, only the low byte of value ^ rot ^ key affects the output.
            data[position] ^= (byte) (value ^ (rot ^ key));
        }

        // The result uses the platform's default charset.
        return new String(data);
    }
}
