package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class InventoryCloseAction
extends DelayedPlayerCheck {
    public InventoryCloseAction() {
        super(null);
    }

    @Override
    public void onClick(Player p) {
        super.onClick(p);
        p.closeInventory();
    }

    // Bootstrap for invokedynamic call sites; its name feeds the string key, so it must stay "__".
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = InventoryCloseAction.decryptString(encoded, 862403587).split(InventoryCloseAction.decryptString("", -1868446963));
            Integer opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object unused = null;
            Object holder = null;
            try {
                MethodHandle found;
                ClassLoader classLoader = InventoryCloseAction.class.getClassLoader();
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
                Class holderClass = Class.forName(InventoryCloseAction.decryptString("", -142220289));
                Class handleClass = Class.forName(InventoryCloseAction.decryptString("", 1386458608));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(InventoryCloseAction.decryptString("", -938095947), handleClass).invoke(holder, adapted);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(InventoryCloseAction.decryptString("", -1168045700), new Class[0]);
            return new ConstantCallSite((MethodHandle)getter.invoke(holder, new Object[0]));
        }
        catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string, keyed by the seed and the calling method's name.
    private static String decryptString(String hex, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int index = 0;
        while (index < data.length) {
            byte keyByte;
            switch (index % 25) {
                case 0: {
                    keyByte = 40;
                    break;
                }
                case 1: {
                    keyByte = -32;
                    break;
                }
                case 2: {
                    keyByte = -71;
                    break;
                }
                case 3: {
                    keyByte = 83;
                    break;
                }
                case 4: {
                    keyByte = 65;
                    break;
                }
                case 5: {
                    keyByte = -88;
                    break;
                }
                case 6: {
                    keyByte = 22;
                    break;
                }
                case 7: {
                    keyByte = 74;
                    break;
                }
                case 8: {
                    keyByte = -53;
                    break;
                }
                case 9: {
                    keyByte = -119;
                    break;
                }
                case 10: {
                    keyByte = 25;
                    break;
                }
                case 11: {
                    keyByte = 23;
                    break;
                }
                case 12: {
                    keyByte = 87;
                    break;
                }
                case 13: {
                    keyByte = 31;
                    break;
                }
                case 14: {
                    keyByte = -44;
                    break;
                }
                case 15: {
                    keyByte = -28;
                    break;
                }
                case 16: {
                    keyByte = -12;
                    break;
                }
                case 17: {
                    keyByte = 34;
                    break;
                }
                case 18: {
                    keyByte = 109;
                    break;
                }
                case 19: {
                    keyByte = -51;
                    break;
                }
                case 20: {
                    keyByte = 81;
                    break;
                }
                case 21: {
                    keyByte = 59;
                    break;
                }
                case 22: {
                    keyByte = 37;
                    break;
                }
                case 23: {
                    keyByte = 22;
                    break;
                }
                case 24: {
                    keyByte = -15;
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
