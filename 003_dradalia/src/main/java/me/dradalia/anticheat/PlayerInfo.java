package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

/**
 * Pairs a player's UUID with a name.
 */
public class PlayerInfo {
    private UUID uuid;
    private String name;

    public PlayerInfo(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String encodedTarget) {
        try {
            String[] parts = decode(encodedTarget,794303372).split(decode("", -258420494));
            int opcode = Integer.valueOf(parts[0]);
            String ownerClassName = parts[1];
            String name = parts[2];
            String descriptor = parts[3];
            MethodHandle methodHandle;
            Object tiEntry;
            try {
                ClassLoader classLoader = PlayerInfo.class.getClassLoader();
                Class<?> ownerClass = Class.forName(ownerClassName);
                MethodType targetMethodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (opcode) {
                    default: {
                        throw new BootstrapMethodError();
                    }
                    
                    case 184:
                        methodHandle = lookup.findStatic(ownerClass, name, targetMethodType);
                        break;
                    case 182:case 185:
                        methodHandle = lookup.findVirtual(ownerClass, name, targetMethodType);
                        break;
                    
                }
                methodHandle = methodHandle.asType(methodType);
                Class<?> tiClass = Class.forName(decode("",435599738));
                Class<?> handleClass = Class.forName(decode("",-1954131488));
                tiEntry = tiClass.getConstructor(handleClass).newInstance(methodHandle);
                tiClass.getMethod(decode("",-443356781), handleClass).invoke(tiEntry, methodHandle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method m = tiEntry.getClass().getMethod(decode("",-701834105));
            return new ConstantCallSite((MethodHandle) m.invoke(tiEntry));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }



    private static String decode(String hex, int sub) {
        byte[] value = DatatypeConverter.parseHexBinary(hex);
        int hash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < value.length; i++) {
            byte kb;
            switch (i % 26) {
                case 0: kb = (byte)-119;  break;
                case 1: kb = (byte)-118;  break;
                case 2: kb = (byte)-3;  break;
                case 3: kb = (byte)28;  break;
                case 4: kb = (byte)-98;  break;
                case 5: kb = (byte)21;  break;
                case 6: kb = (byte)51;  break;
                case 7: kb = (byte)56;  break;
                case 8: kb = (byte)-20;  break;
                case 9: kb = (byte)114;  break;
                case 10: kb = (byte)-11;  break;
                case 11: kb = (byte)-107;  break;
                case 12: kb = (byte)-64;  break;
                case 13: kb = (byte)-106;  break;
                case 14: kb = (byte)93;  break;
                case 15: kb = (byte)-99;  break;
                case 16: kb = (byte)-65;  break;
                case 17: kb = (byte)29;  break;
                case 18: kb = (byte)-97;  break;
                case 19: kb = (byte)89;  break;
                case 20: kb = (byte)-24;  break;
                case 21: kb = (byte)-112;  break;
                case 22: kb = (byte)69;  break;
                case 23: kb = (byte)-14;  break;
                case 24: kb = (byte)34;  break;
                case 25: kb = (byte)-118;  break;
                default: throw new BootstrapMethodError();
            }
            int key = 26;
            for (int j = 0; j < sub % 3; j++) {
                sub ^= hash;
                key = (key >>> j) | (key << (-j));
                kb ^= key - 1;
                key++;
            }
            value[i] ^= (byte) (kb ^ (key ^ sub));
        }
        return new String(value);
    }
}
