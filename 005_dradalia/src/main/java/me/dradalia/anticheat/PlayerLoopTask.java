package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerLoopTask implements Runnable {
    final CheckState owner;

    PlayerLoopTask(CheckState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean stopAfterFirst = CheckState.shouldStop();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            CheckState.addPlayerValue(this.owner, player.getUniqueId(), 1);
            if (!stopAfterFirst) continue;
            break;
        }
    }

    // Bootstrap for invokedynamic call sites; its name feeds the string key, so it must stay "__".
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = PlayerLoopTask.decodeString(encoded, -1743369675).split(PlayerLoopTask.decodeString("", -1123709540));
            Integer opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object unused = null;
            Object holder = null;
            try {
                MethodHandle found;
                ClassLoader classLoader = PlayerLoopTask.class.getClassLoader();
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
                Class holderClass = Class.forName(PlayerLoopTask.decodeString("", -525210419));
                Class handleClass = Class.forName(PlayerLoopTask.decodeString("", 1782095070));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(PlayerLoopTask.decodeString("", -1970987765), handleClass).invoke(holder, adapted);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(PlayerLoopTask.decodeString("", -1554345119), new Class[0]);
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
            switch (index % 25) {
                case 0: {
                    keyByte = 96;
                    break;
                }
                case 1: {
                    keyByte = 7;
                    break;
                }
                case 2: {
                    keyByte = -89;
                    break;
                }
                case 3: {
                    keyByte = 102;
                    break;
                }
                case 4: {
                    keyByte = -49;
                    break;
                }
                case 5: {
                    keyByte = 50;
                    break;
                }
                case 6: {
                    keyByte = -80;
                    break;
                }
                case 7: {
                    keyByte = -25;
                    break;
                }
                case 8: {
                    keyByte = -43;
                    break;
                }
                case 9: {
                    keyByte = -15;
                    break;
                }
                case 10: {
                    keyByte = 126;
                    break;
                }
                case 11: {
                    keyByte = -29;
                    break;
                }
                case 12: {
                    keyByte = 98;
                    break;
                }
                case 13: {
                    keyByte = -105;
                    break;
                }
                case 14: {
                    keyByte = -87;
                    break;
                }
                case 15: {
                    keyByte = -33;
                    break;
                }
                case 16: {
                    keyByte = 126;
                    break;
                }
                case 17: {
                    keyByte = 112;
                    break;
                }
                case 18: {
                    keyByte = -33;
                    break;
                }
                case 19: {
                    keyByte = 21;
                    break;
                }
                case 20: {
                    keyByte = 65;
                    break;
                }
                case 21: {
                    keyByte = 125;
                    break;
                }
                case 22: {
                    keyByte = -103;
                    break;
                }
                case 23: {
                    keyByte = -23;
                    break;
                }
                case 24: {
                    keyByte = 17;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            byte mixed = keyByte;
            int rotation = 25;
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
