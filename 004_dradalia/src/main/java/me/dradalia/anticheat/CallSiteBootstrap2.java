package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;

class CallSiteBootstrap2 {
    static final int[] entityTypeIndex = new int[EntityType.values().length];

    static {
        try {
            entityTypeIndex[EntityType.PLAYER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.VILLAGER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.ZOMBIE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.PIG_ZOMBIE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.SKELETON.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.WITCH.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.SNOWMAN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.BLAZE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.CREEPER.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.CHICKEN.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.ENDERMAN.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.SILVERFISH.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.ENDERMITE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.RABBIT.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.BAT.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.WOLF.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIndex[EntityType.PRIMED_TNT.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, java.lang.String name, final MethodType type, String callsiteInfo) {
        try {
            final String[] callsiteParts = decodeString(callsiteInfo, -1011998057).split(decodeString("", 1151438037));
            final int invokeType = Integer.valueOf(callsiteParts[0]);
            final String owner = callsiteParts[1];
            final String methodName = callsiteParts[2];
            final String methodDescriptor = callsiteParts[3];

            final MethodHandle targetMethodHandle;
            final Object instance;

            try {
                final ClassLoader cl = CallSiteBootstrap2.class.getClassLoader();
                final Class clazz = Class.forName(owner);
                final MethodType targetType = MethodType.fromMethodDescriptorString(methodDescriptor, cl);

                final MethodHandle resolved;

                switch (invokeType) {
                    case 184: // invokestatic
                        resolved = lookup.findStatic(clazz, methodName, targetType);
                        break;

                    case 185: // invokeinterface
                    case 182: // invokevirtual
                        resolved = lookup.findVirtual(clazz, methodName, targetType);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }

                targetMethodHandle = resolved.asType(type);

                final Class invokerType = Class.forName(decodeString("", 1916518081));
                final Class handleType = Class.forName(decodeString("", 1203203479));

                final Object invoker = invokerType.getConstructor(handleType).newInstance(targetMethodHandle);
                invokerType.getMethod(decodeString("", -50222252), handleType).invoke(invoker, targetMethodHandle);
                instance = invoker;
            } catch (final Throwable e) {
                throw new BootstrapMethodError();
            }

            final Method invokeMethod = instance.getClass().getMethod(decodeString("", 1716063004));
            return new ConstantCallSite((MethodHandle) invokeMethod.invoke(instance));
        } catch (final Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeString(String input, int variant) {
        byte[] bytes = DatatypeConverter.parseHexBinary(input);
        int methodNameHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; i++) {
            byte step;

            switch (i % 20) {
                case 0: {
                    step = 0x47;
                    break;
                }
                case 1: {
                    step = -0x52;
                    break;
                }
                case 2: {
                    step = 0x4F;
                    break;
                }
                case 3: {
                    step = -0x21;
                    break;
                }
                case 4: {
                    step = 0x04;
                    break;
                }
                case 5: {
                    step = -0x7A;
                    break;
                }
                case 6: {
                    step = 0x27;
                    break;
                }
                case 7: {
                    step = -0x75;
                    break;
                }
                case 8: {
                    step = 0x0B;
                    break;
                }
                case 9: {
                    step = 0x23;
                    break;
                }
                case 10: {
                    step = 0x10;
                    break;
                }
                case 11: {
                    step = -0x5D;
                    break;
                }
                case 12: {
                    step = 0x34;
                    break;
                }
                case 13: {
                    step = -0x64;
                    break;
                }
                case 14: {
                    step = -0x4C;
                    break;
                }
                case 15: {
                    step = -0x72;
                    break;
                }
                case 16: {
                    step = -0x39;
                    break;
                }
                case 17: {
                    step = -0x65;
                    break;
                }
                case 18: {
                    step = 0x0E;
                    break;
                }
                case 19: {
                    step = 0x14;
                    break;
                }
                default:
                    throw new BootstrapMethodError();
            }

            int key = 0x14;

            for (int n = 0; n < variant % 3; n++) {
                variant = variant ^ methodNameHash;
                key = key >>> n | key << -n;
                step ^= key - 1;
                key += 1;
            }

            bytes[i] ^= step ^ (key ^ variant);
        }

        return new String(bytes);
    }
}
