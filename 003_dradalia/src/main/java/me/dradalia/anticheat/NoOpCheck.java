package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * Menu item whose click does nothing.
 */
public class NoOpCheck extends MenuItem {
    @Override
    public void onClick(Player player) {}

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String encodedTarget) {
        try {
            String[] parts = decryptString(encodedTarget,-1410815785).split(decryptString("", 1789902826));
            int opcode = Integer.valueOf(parts[0]);
            String ownerClassName = parts[1];
            String name = parts[2];
            String descriptor = parts[3];
            MethodHandle methodHandle;
            Object tiEntry;
            try {
                ClassLoader classLoader = NoOpCheck.class.getClassLoader();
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
                Class<?> tiClass = Class.forName(decryptString("",-1704235743));
                Class<?> handleClass = Class.forName(decryptString("",1348036505));
                tiEntry = tiClass.getConstructor(handleClass).newInstance(methodHandle);
                tiClass.getMethod(decryptString("",-990934610), handleClass).invoke(tiEntry, methodHandle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method m = tiEntry.getClass().getMethod(decryptString("",1975360679));
            return new ConstantCallSite((MethodHandle) m.invoke(tiEntry));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }



    private static String decryptString(String hex, int sub) {
        byte[] value = DatatypeConverter.parseHexBinary(hex);
        int hash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < value.length; i++) {
            byte kb;
            switch (i % 21) {
                case 0: kb = (byte)-2;  break;
                case 1: kb = (byte)-34;  break;
                case 2: kb = (byte)-1;  break;
                case 3: kb = (byte)-2;  break;
                case 4: kb = (byte)-26;  break;
                case 5: kb = (byte)-56;  break;
                case 6: kb = (byte)25;  break;
                case 7: kb = (byte)-43;  break;
                case 8: kb = (byte)-6;  break;
                case 9: kb = (byte)-3;  break;
                case 10: kb = (byte)32;  break;
                case 11: kb = (byte)124;  break;
                case 12: kb = (byte)-53;  break;
                case 13: kb = (byte)-110;  break;
                case 14: kb = (byte)-20;  break;
                case 15: kb = (byte)-11;  break;
                case 16: kb = (byte)-66;  break;
                case 17: kb = (byte)-81;  break;
                case 18: kb = (byte)-2;  break;
                case 19: kb = (byte)48;  break;
                case 20: kb = (byte)-106;  break;
                default: throw new BootstrapMethodError();
            }
            int key = 21;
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
