package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;

public class EntityChecks {

    /**
     * True for switch indexes 1 to 16. While the flag array is set, the parity of the index decides instead.
     */
    public static boolean isTrackedEntity(EntityType entity) {
        int[] cache = DecoyTracker.getSentinel();
        try {
            int index = CallSiteBootstrap2.entityTypeIndex[entity.ordinal()];
            if (cache != null) {
                return (index & 1) != 0;
            }
            switch (index) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    /**
     * True for switch indexes 1 to 11. While the flag array is set, the parity of the index decides instead.
     */
    public static boolean isPassiveEntity(EntityType entity) {
        int[] cache = DecoyTracker.getSentinel();
        try {
            int index = CallSiteBootstrap2.entityTypeIndex[entity.ordinal()];
            if (cache != null) {
                return (index & 1) != 0;
            }
            switch (index) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    /**
     * True for switch indexes 1 to 7. While the flag array is set, the parity of the index decides instead.
     */
    public static boolean isCommonEntity(EntityType entity) {
        int[] cache = DecoyTracker.getSentinel();
        try {
            int index = CallSiteBootstrap2.entityTypeIndex[entity.ordinal()];
            if (cache != null) {
                return (index & 1) != 0;
            }
            switch (index) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    /**
     * False only for switch index 17. While the flag array is set, the parity of the index decides instead.
     */
    public static boolean isExcludedEntity(EntityType entity) {
        int[] cache = DecoyTracker.getSentinel();
        try {
            int index = CallSiteBootstrap2.entityTypeIndex[entity.ordinal()];
            if (cache != null) {
                return (index & 1) != 0;
            }
            switch (index) {
                case 17: return false;
                default: return true;
            }
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    private static RuntimeException unwrap(RuntimeException caught) {
        return caught;
    }

    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType mt, String description) {
        try {
            String[] parts = decode(description, 1727457034).split(decode("", 1317824921));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDescription = parts[3];
            Object tracker = null;
            try {
                ClassLoader targetLoader = EntityChecks.class.getClassLoader();
                Class<?> targetClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescription, targetLoader);
                MethodHandle target;
                // opcodes: 184 invokestatic, 185 invokeinterface, 182 invokevirtual
                switch (opcode) {
                    case 184: target = l.findStatic(targetClass, methodName, methodType); break;
                    case 185: case 182: target = l.findVirtual(targetClass, methodName, methodType); break;
                    default: throw new BootstrapMethodError();
                }
                target = target.asType(mt);
                Class<?> trackerClass = Class.forName(decode("", 546414403));
                Class<?> callSiteClass = Class.forName(decode("", 1979429970));
                java.lang.reflect.Constructor<?> accessible = trackerClass.getConstructor(callSiteClass);
                tracker = accessible.newInstance(target);
                Method generateMethod = trackerClass.getMethod(decode("", -566397248), callSiteClass);
                generateMethod.invoke(tracker, target);
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }
            Method getTarget = tracker.getClass().getMethod(decode("", 1435227903));
            return new ConstantCallSite((MethodHandle) getTarget.invoke(tracker));
        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name.
    private static String decode(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            switch (index % 22) {
                case 0: mask = -57; break;
                case 1: mask = -37; break;
                case 2: mask = 116; break;
                case 3: mask = 64; break;
                case 4: mask = 91; break;
                case 5: mask = -123; break;
                case 6: mask = 120; break;
                case 7: mask = 53; break;
                case 8: mask = 10; break;
                case 9: mask = 77; break;
                case 10: mask = 28; break;
                case 11: mask = -90; break;
                case 12: mask = -10; break;
                case 13: mask = -56; break;
                case 14: mask = 54; break;
                case 15: mask = -102; break;
                case 16: mask = -79; break;
                case 17: mask = -76; break;
                case 18: mask = -127; break;
                case 19: mask = -122; break;
                case 20: mask = 86; break;
                case 21: mask = -46; break;
                default: throw new BootstrapMethodError();
            }
            int rotation = 22;
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }
}
