/*
 * Holds one movement-check sample: the owning MovementTracker, a starting Location, an enabled
 * flag, X and Y deltas, the player and an optional boxed value. Every field is set once by the
 * constructor and read back through static accessors that take the instance as their argument. The
 * class also carries an invokedynamic bootstrap that turns an encoded descriptor into a virtual,
 * interface or static method handle. Each name that bootstrap looks up passes through decodeString
 * first.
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

class CheckData {

    /**
     * Package-visible, so code in this package reads it directly; no accessor is defined for it.
     */
    final MovementTracker check;
    private final Location location;
    private final boolean enabled;
    private final double deltaX;
    private final double deltaY;
    private final Player player;
    /**
     * Boxed, unlike the primitive fields, so it can be null and callers of getValue must allow for
     * that.
     */
    private final Double value;

    /**
     * Stores each argument by reference without null checks; the from argument becomes the
     * location field.
     */
    public CheckData(MovementTracker check, Location from, boolean enabled, double deltaX, double deltaY, Player player, Double value) {
        this.check = check;
        this.location = from;
        this.enabled = enabled;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.player = player;
        this.value = value;
    }

    /**
     * Getters for fields
     */
    static Location getLocation(CheckData data) {
        return data.location;
    }

    static Player getPlayer(CheckData data) {
        return data.player;
    }

    static boolean isEnabled(CheckData data) {
        return data.enabled;
    }

    static double getDeltaY(CheckData data) {
        return data.deltaY;
    }

    static double getDeltaX(CheckData data) {
        return data.deltaX;
    }

    /**
     * Returns the boxed field as stored, so the result may be null and unboxing it would throw
     * NullPointerException.
     */
    static Double getValue(CheckData data) {
        return data.value;
    }

    /**
     * Splits the decoded argument into an opcode, an owner class name, a method name and a JVM
     * descriptor. Opcodes 182 and 185 resolve through findVirtual, 184 through findStatic, and any
     * other opcode fails. The handle is adapted to the call site's type and passed through a
     * reflectively built holder. It is then returned inside a ConstantCallSite, so the target of
     * that site never changes after linking.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encoded) {
        try {
            // The four parts are indexed without a length check, so fewer fields raise
            // ArrayIndexOutOfBoundsException, which the outer catch reports as
            // BootstrapMethodError.
            String[] parts = decodeString(encoded, -1779308472).split(decodeString("", 2131679412));

            // A non-numeric opcode makes Integer.valueOf throw NumberFormatException, which is
            // reported the same way.
            int opCode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String methodType = parts[3];

            Object holder;
            try {
                ClassLoader classLoader = CheckData.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(methodType, classLoader);
                MethodHandle target;
                switch (opCode) {
                    case 182: // invoke virtual
                    case 185: // invoke interface
                        target = caller.findVirtual(ownerClass, name, type);
                        break;
                    case 184: // invoke static
                        target = caller.findStatic(ownerClass, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts parameter and return types to invokedType; if no conversion
                // exists it throws WrongMethodTypeException, which is caught below.
                target = target.asType(invokedType);
                Class holderClass = Class.forName(decodeString("", 389228201));
                Class handleClass = Class.forName(decodeString("", 1267336493));
                holder = holderClass.getConstructor(handleClass).newInstance(target);
                holderClass.getMethod(decodeString("", -1698788509), handleClass).invoke(holder, target);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The decoded getter must return a MethodHandle, otherwise the cast fails and the
            // outer catch reports it.
            Method getter = holder.getClass().getMethod(decodeString("", 21445885));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses the hex argument into bytes and XORs each byte with a key built from a 29-entry table
     * picked by position, a rotation counter, the seed, and the hash of the calling method's name.
     * Because that hash enters the key, the same arguments give a different result when called
     * from a different method.
     */
    private static String decodeString(String hex, int seed) {
        byte[] bytes1 = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the direct caller of this method, so moving a call into another method
        // changes this hash.
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes1.length; i++) {
            byte c;
            // For non-negative i the remainder is always in 0 to 28, so the default branch is
            // never taken.
            switch (i % 29) {
                case 0:
                    c = (byte) 0x6d;
                    break;
                case 1:
                    c = (byte) 0xe1;
                    break;
                case 2:
                    c = (byte) 0x89;
                    break;
                case 3:
                    c = (byte) 0xdb;
                    break;
                case 4:
                    c = (byte) 0xb9;
                    break;
                case 5:
                    c = (byte) 0x70;
                    break;
                case 6:
                    c = (byte) 0x9f;
                    break;
                case 7:
                    c = (byte) 0x5f;
                    break;
                case 8:
                    c = (byte) 0xc4;
                    break;
                case 9:
                    c = (byte) 0xc6;
                    break;
                case 10:
                    c = (byte) 0x55;
                    break;
                case 11:
                    c = (byte) 0x8e;
                    break;
                case 12:
                    c = (byte) 0x1f;
                    break;
                case 13:
                    c = (byte) 0xa4;
                    break;
                case 14:
                    c = (byte) 0xa0;
                    break;
                case 15:
                    c = (byte) 0x4a;
                    break;
                case 16:
                    c = (byte) 0xeb;
                    break;
                case 17:
                    c = (byte) 0x4c;
                    break;
                case 18:
                    c = (byte) 0x29;
                    break;
                case 19:
                    c = (byte) 0x10;
                    break;
                case 20:
                    c = (byte) 0x79;
                    break;
                case 21:
                    c = (byte) 0x39;
                    break;
                case 22:
                    c = (byte) 0x7c;
                    break;
                case 23:
                    c = (byte) 0xc7;
                    break;
                case 24:
                    c = (byte) 0xe3;
                    break;
                case 25:
                    c = (byte) 0xc3;
                    break;
                case 26:
                    c = (byte) 0x8d;
                    break;
                case 27:
                    c = (byte) 0x6c;
                    break;
                case 28:
                    c = (byte) 0x6a;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 29;
            // The bound seed % 3 is evaluated again after seed is XORed with the hash, so the pass
            // count depends on both values. A negative or zero remainder skips the loop. For
            // example, a single pass at i2 = 0 leaves rotation at 29, XORs c with 28 and ends with
            // rotation 30.
            for (int i2 = 0; i2 < seed % 3; i2++) {
                seed = seed ^ hashCode;
                // Java shifts use only the low five bits of the count, so -i2 shifts by 0 when i2
                // is 0 and by 31 when i2 is 1.
                rotation = (rotation << -i2) | (rotation >>> i2);
                c = (byte) (c ^ (rotation - 1));
                rotation++;
            }
            // Any change the loop makes to seed carries over to later bytes. The cast keeps only
            // the low eight bits of the combined key.
            bytes1[i] = (byte) (bytes1[i] ^ (c ^ rotation ^ seed));
        }
        // Builds the string with the platform default charset.
        return new String(bytes1);
    }
}
