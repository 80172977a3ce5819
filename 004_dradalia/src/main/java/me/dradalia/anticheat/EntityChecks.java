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
        int[] cache = DecoyTracker.cache();
        try {
            int index = CallSiteBootstrap2.entityTypeIndex[entity.ordinal()];
            if (cache != null) {
                return (index & 1) != 0;
            }
            return switch (index) {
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
                    yield true;
                default:
                    yield false;
            };
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    /**
     * True for switch indexes 1 to 11. While the flag array is set, the parity of the index decides instead.
     */
    public static boolean isPassiveEntity(EntityType entity) {
        int[] cache = DecoyTracker.cache();
        try {
            int index = CallSiteBootstrap2.entityTypeIndex[entity.ordinal()];
            if (cache != null) {
                return (index & 1) != 0;
            }
            return switch (index) {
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
                    yield true;
                default:
                    yield false;
            };
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    /**
     * True for switch indexes 1 to 7. While the flag array is set, the parity of the index decides instead.
     */
    public static boolean isCommonEntity(EntityType entity) {
        int[] cache = DecoyTracker.cache();
        try {
            int index = CallSiteBootstrap2.entityTypeIndex[entity.ordinal()];
            if (cache != null) {
                return (index & 1) != 0;
            }
            return switch (index) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    yield true;
                default:
                    yield false;
            };
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    /**
     * False only for switch index 17. While the flag array is set, the parity of the index decides instead.
     */
    public static boolean isExcludedEntity(EntityType entity) {
        int[] cache = DecoyTracker.cache();
        try {
            int index = CallSiteBootstrap2.entityTypeIndex[entity.ordinal()];
            if (cache != null) {
                return (index & 1) != 0;
            }
            return switch (index) {
                case 17:
                    yield false;
                default:
                    yield true;
            };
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
                var targetLoader = EntityChecks.class.getClassLoader();
                var targetClass = Class.forName(owner);
                var methodType = MethodType.fromMethodDescriptorString(methodDescription, targetLoader);
                MethodHandle target;
                // opcodes: 184 invokestatic, 185 invokeinterface, 182 invokevirtual
                target = switch (opcode) {
                    case 184 -> l.findStatic(targetClass, methodName, methodType);
                    case 185, 182 -> l.findVirtual(targetClass, methodName, methodType);
                    default -> throw new BootstrapMethodError();
                };
                target = target.asType(mt);
                var trackerClass = Class.forName(decode("", 546414403));
                var callSiteClass = Class.forName(decode("", 1979429970));
                var accessible = trackerClass.getConstructor(callSiteClass);
                tracker = accessible.newInstance(target);
                var generateMethod = trackerClass.getMethod(decode("", -566397248), callSiteClass);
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
            byte mask = switch (index % 22) {
                case 0 -> -57;
                case 1 -> -37;
                case 2 -> 116;
                case 3 -> 64;
                case 4 -> 91;
                case 5 -> -123;
                case 6 -> 120;
                case 7 -> 53;
                case 8 -> 10;
                case 9 -> 77;
                case 10 -> 28;
                case 11 -> -90;
                case 12 -> -10;
                case 13 -> -56;
                case 14 -> 54;
                case 15 -> -102;
                case 16 -> -79;
                case 17 -> -76;
                case 18 -> -127;
                case 19 -> -122;
                case 20 -> 86;
                case 21 -> -46;
                default -> throw new BootstrapMethodError();
            };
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
