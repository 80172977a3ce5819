package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

public class PlayerIdentity {
    private UUID uuid;
    private String name;

    public PlayerIdentity(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    // Bootstrap for invokedynamic call sites; its name feeds the string key, so it must stay "__".
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = PlayerIdentity.decodeString(encoded, 1547143220).split(PlayerIdentity.decodeString("", 1473203283));
            Integer opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object unused = null;
            Object holder = null;
            try {
                MethodHandle found;
                ClassLoader classLoader = PlayerIdentity.class.getClassLoader();
                Class<?> targetClass = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (opcode) {
                    case 182:
                    case 185: {
                        found = lookup.findVirtual(targetClass, methodName, methodType);
                        break;
                    }
                    case 184: {
                        found = lookup.findStatic(targetClass, methodName, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                MethodHandle handle = found;
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(PlayerIdentity.decodeString("", 1761589559));
                Class handleClass = Class.forName(PlayerIdentity.decodeString("", 290410125));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(PlayerIdentity.decodeString("", -1197192953), handleClass).invoke(holder, adapted);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(PlayerIdentity.decodeString("", -1418495531), new Class[0]);
            return new ConstantCallSite((MethodHandle)getter.invoke(holder, new Object[0]));
        }
        catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string, keyed by the seed and the calling method's name.
    private static String decodeString(String hex, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int index = 0;
        while (index < data.length) {
            byte keyByte = 0;
            switch (index % 24) {
                case 0: {
                    keyByte = -62;
                    break;
                }
                case 1: {
                    keyByte = -25;
                    break;
                }
                case 2: {
                    keyByte = -64;
                    break;
                }
                case 3: {
                    keyByte = -16;
                    break;
                }
                case 4: {
                    keyByte = 81;
                    break;
                }
                case 5: {
                    keyByte = -3;
                    break;
                }
                case 6: {
                    keyByte = -77;
                    break;
                }
                case 7: {
                    keyByte = 115;
                    break;
                }
                case 8: {
                    keyByte = 115;
                    break;
                }
                case 9: {
                    keyByte = 120;
                    break;
                }
                case 10: {
                    keyByte = -42;
                    break;
                }
                case 11: {
                    keyByte = 62;
                    break;
                }
                case 12: {
                    keyByte = -30;
                    break;
                }
                case 13: {
                    keyByte = -97;
                    break;
                }
                case 14: {
                    keyByte = 36;
                    break;
                }
                case 15: {
                    keyByte = -27;
                    break;
                }
                case 16: {
                    keyByte = 3;
                    break;
                }
                case 17: {
                    keyByte = 92;
                    break;
                }
                case 18: {
                    keyByte = -125;
                    break;
                }
                case 19: {
                    keyByte = 46;
                    break;
                }
                case 20: {
                    keyByte = -84;
                    break;
                }
                case 21: {
                    keyByte = 74;
                    break;
                }
                case 22: {
                    keyByte = 11;
                    break;
                }
                case 23: {
                    keyByte = 1;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            byte mixed = keyByte;
            int rotation = 24;
            int round = 0;
            while (round < seed % 3) {
                seed ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mixed ^= rotation - 1;
                ++rotation;
                ++round;
            }
            int n = seed;
            data[index] ^= (byte)(mixed ^ (rotation ^ n));
            ++index;
        }
        return new String(data);
    }
}
