package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Sets the tracker's break count to 1 for online players.
 */
class PlayerTickTask implements Runnable {

    final FastBreakCheck tracker;

    PlayerTickTask(FastBreakCheck tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        String[] flags = FlowFlags.get();

        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            FastBreakCheck.setBreakCount(tracker, player.getUniqueId(), 1);
            if (flags != null) {
                break;
            }
        }
    }
private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String encodedTarget) {
        try {
            String[] parts = decode(encodedTarget,1033862026).split(decode("", -500819635));
            int opcode = Integer.valueOf(parts[0]);
            String ownerClassName = parts[1];
            String name = parts[2];
            String descriptor = parts[3];
            MethodHandle methodHandle;
            Object tiEntry;
            try {
                ClassLoader classLoader = PlayerTickTask.class.getClassLoader();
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
                Class<?> tiClass = Class.forName(decode("",-828524501));
                Class<?> handleClass = Class.forName(decode("",1929286126));
                tiEntry = tiClass.getConstructor(handleClass).newInstance(methodHandle);
                tiClass.getMethod(decode("",-1149851520), handleClass).invoke(tiEntry, methodHandle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method m = tiEntry.getClass().getMethod(decode("",356309761));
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
            switch (i % 24) {
                case 0: kb = (byte)-19;  break;
                case 1: kb = (byte)20;  break;
                case 2: kb = (byte)-128;  break;
                case 3: kb = (byte)11;  break;
                case 4: kb = (byte)29;  break;
                case 5: kb = (byte)93;  break;
                case 6: kb = (byte)61;  break;
                case 7: kb = (byte)117;  break;
                case 8: kb = (byte)-30;  break;
                case 9: kb = (byte)-73;  break;
                case 10: kb = (byte)82;  break;
                case 11: kb = (byte)74;  break;
                case 12: kb = (byte)64;  break;
                case 13: kb = (byte)-42;  break;
                case 14: kb = (byte)38;  break;
                case 15: kb = (byte)114;  break;
                case 16: kb = (byte)28;  break;
                case 17: kb = (byte)106;  break;
                case 18: kb = (byte)-57;  break;
                case 19: kb = (byte)90;  break;
                case 20: kb = (byte)58;  break;
                case 21: kb = (byte)-35;  break;
                case 22: kb = (byte)-3;  break;
                case 23: kb = (byte)-47;  break;
                default: throw new BootstrapMethodError();
            }
            int key = 24;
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
