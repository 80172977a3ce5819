package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

class AacCheckTask implements Runnable {
    final AacPlugin owner;

    AacCheckTask(AacPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AAC[] checkArray = CheckRegistry2.getInstances();
        for (Player player : AacPlugin.getPlugin(this.owner).getServer().getOnlinePlayers()) {
            AacPlugin.addPlayerValue(this.owner, player.getUniqueId(), 1);
            if (checkArray == null) continue;
            break;
        }
    }

    // Bootstrap for invokedynamic call sites; its name feeds the string key, so it must stay "__".
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = AacCheckTask.decodeString(encoded, 196929861).split(AacCheckTask.decodeString("", -320852953));
            Integer opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object unused = null;
            Object holder = null;
            try {
                MethodHandle found;
                ClassLoader classLoader = AacCheckTask.class.getClassLoader();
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
                Class holderClass = Class.forName(AacCheckTask.decodeString("", 440773309));
                Class handleClass = Class.forName(AacCheckTask.decodeString("", 613183437));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(AacCheckTask.decodeString("", -1508563027), handleClass).invoke(holder, adapted);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(AacCheckTask.decodeString("", 1430338676), new Class[0]);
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
            byte keyByte;
            switch (index % 20) {
                case 0: {
                    keyByte = 12;
                    break;
                }
                case 1: {
                    keyByte = -126;
                    break;
                }
                case 2: {
                    keyByte = -13;
                    break;
                }
                case 3: {
                    keyByte = -93;
                    break;
                }
                case 4: {
                    keyByte = -30;
                    break;
                }
                case 5: {
                    keyByte = 104;
                    break;
                }
                case 6: {
                    keyByte = 49;
                    break;
                }
                case 7: {
                    keyByte = -7;
                    break;
                }
                case 8: {
                    keyByte = -24;
                    break;
                }
                case 9: {
                    keyByte = -123;
                    break;
                }
                case 10: {
                    keyByte = 38;
                    break;
                }
                case 11: {
                    keyByte = -58;
                    break;
                }
                case 12: {
                    keyByte = 18;
                    break;
                }
                case 13: {
                    keyByte = -127;
                    break;
                }
                case 14: {
                    keyByte = 13;
                    break;
                }
                case 15: {
                    keyByte = 84;
                    break;
                }
                case 16: {
                    keyByte = 76;
                    break;
                }
                case 17: {
                    keyByte = 118;
                    break;
                }
                case 18: {
                    keyByte = 47;
                    break;
                }
                case 19: {
                    keyByte = -32;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            byte mixed = keyByte;
            int rotation = 20;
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
