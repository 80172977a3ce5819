package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class CheckData {

    private final Location location;
    private final boolean enabled;
    private final double offsetX;
    private final double offsetY;
    private final Player player;
    private final Double maxDistance;
    final PluginAccess owner;

    public CheckData(PluginAccess owner, Location location, boolean enabled, double offsetX, double offsetY, Player player, Double maxDistance) {
        this.owner = owner;
        this.location = location;
        this.enabled = enabled;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.player = player;
        this.maxDistance = maxDistance;
    }

    static Location getLocation(CheckData data) {
        return data.location;
    }

    static Player getPlayer(CheckData data) {
        return data.player;
    }

    static boolean isEnabled(CheckData data) {
        return data.enabled;
    }

    static double getOffsetY(CheckData data) {
        return data.offsetY;
    }

    static double getOffsetX(CheckData data) {
        return data.offsetX;
    }

    static Double getMaxDistance(CheckData data) {
        return data.maxDistance;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type,
                                    String info) {
        try {
            String[] parts = decryptString(info, 555732925).split(decryptString("", 457863367));
            int kind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            MethodHandle handle = null;
            try {
                ClassLoader classLoader = CheckData.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (kind) {
                    case 184: // I_INVOKESTATIC
                        handle = lookup.findStatic(ownerClass, memberName, memberType);
                        break;
                    case 182: // I_INVOKEVIRTUAL
                    case 185: // I_INVOKEINTERFACE
                        handle = lookup.findVirtual(ownerClass, memberName, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                handle = handle.asType(type);
                Class<?> pluginAccess = Class.forName(decryptString("", -1201550625));
                Class<?> methodHandle = Class.forName(decryptString("", 1285759214));
                Object obj = pluginAccess.getConstructor(methodHandle).newInstance(handle);
                pluginAccess.getMethod(decryptString("", -717667812), methodHandle).invoke(obj, handle);
                Method m = obj.getClass().getMethod(decryptString("", -1316638603));
                return new ConstantCallSite((MethodHandle) m.invoke(obj));
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method.
    private static String decryptString(String encText, int seed) {
        byte[] buf = DatatypeConverter.parseHexBinary(encText);
        StackTraceElement[] ste = new Throwable().getStackTrace();
        int v1 = seed;
        int v2 = ste[1].getMethodName().hashCode();
        for (int i = 0; i < buf.length; i++) {
            byte v4 = 0;
            int v5 = 0;
            switch (i % 20) {
                case 0:
                    v4 = 0x53;
                    v5 = 0x14;
                    break;
                case 1:
                    v4 = 0xe7 - 0x100;
                    v5 = 0x14;
                    break;
                case 2:
                    v4 = 0xd2 - 0x100;
                    v5 = 0x14;
                    break;
                case 3:
                    v4 = 0x70;
                    v5 = 0x14;
                    break;
                case 4:
                    v4 = 0x7e;
                    v5 = 0x14;
                    break;
                case 5:
                    v4 = 0x1c;
                    v5 = 0x14;
                    break;
                case 6:
                    v4 = 0x9f - 0x100;
                    v5 = 0x14;
                    break;
                case 7:
                    v4 = 0x86 - 0x100;
                    v5 = 0x14;
                    break;
                case 8:
                    v4 = 0x9a - 0x100;
                    v5 = 0x14;
                    break;
                case 9:
                    v4 = 0xc4 - 0x100;
                    v5 = 0x14;
                    break;
                case 10:
                    v4 = 0x66;
                    v5 = 0x14;
                    break;
                case 11:
                    v4 = 0x2d;
                    v5 = 0x14;
                    break;
                case 12:
                    v4 = 0xa8 - 0x100;
                    v5 = 0x14;
                    break;
                case 13:
                    v4 = 0x8c - 0x100;
                    v5 = 0x14;
                    break;
                case 14:
                    v4 = 0xc1 - 0x100;
                    v5 = 0x14;
                    break;
                case 15:
                    v4 = 0x2a;
                    v5 = 0x14;
                    break;
                case 16:
                    v4 = 0xe4 - 0x100;
                    v5 = 0x14;
                    break;
                case 17:
                    v4 = 0xab - 0x100;
                    v5 = 0x14;
                    break;
                case 18:
                    v4 = 0xf6 - 0x100;
                    v5 = 0x14;
                    break;
                case 19:
                    v4 = 0xe4 - 0x100;
                    v5 = 0x14;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            for (int j = 0; j < v1 % 3; j++) {
                v1 ^= v2;
                v5 = v5 >>> j | v5 << -j;
                v4 ^= v5 - 1;
                v5++;
            }
            buf[i] ^= ((byte) (v4 ^ (v1 ^ v5)));
        }
        return new String(buf);
    }

}
