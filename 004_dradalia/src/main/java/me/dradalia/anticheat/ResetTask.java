/*
 * Writes 0 into the counter map that Settings exposes through its static counters accessor, for
 * each online player's UUID, on the Settings instance given at construction. Settings.flowFlag()
 * is read once before the loop starts. Beside run sit a private call-site bootstrap and a hex
 * string decoder with a 21-entry key table, built like those in the other task classes.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ResetTask implements Runnable {

    /**
     * Instance whose counter map run writes to, passed to the static counters accessor.
     */
    final Settings manager;


    ResetTask(Settings manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Reset the counter of every online player to zero.
        boolean flag = Settings.flowFlag();
        for (final Player player : Bukkit.getServer().getOnlinePlayers()) {
            // The put replaces whatever count was stored under that UUID. Players who have gone
            // offline keep their old entries because the loop only visits online players.
            Settings.counters(this.manager).put(player.getUniqueId(), 0);
            if (!flag) {
                break;
            }
        }
    }

    // Resolves an invokedynamic call site from an encoded "opcode:owner:name:descriptor" description.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            // The info string and its separator are decoded first. A split with fewer than four
            // pieces fails on indexing and becomes BootstrapMethodError.
            String[] infoParts = decryptString(info, -1143261107).split(decryptString("", -16339358));
            int op = Integer.valueOf(infoParts[0]);
            String owner = infoParts[1];
            String mtdName = infoParts[2];
            String mtdDesc = infoParts[3];
            Object mh;
            try {
                ClassLoader cl = ResetTask.class.getClassLoader();
                // forName(String) loads through this class's defining loader, which is also handed
                // to the descriptor parser.
                Class<?> ownerClazz = Class.forName(owner);
                MethodType handleType = MethodType.fromMethodDescriptorString(mtdDesc, cl);
                MethodHandle handle;
                // Virtual and interface opcodes (182, 185) both use findVirtual, static (184) uses
                // findStatic, and no other opcode can be linked.
                switch (op) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(ownerClazz, mtdName, handleType);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(ownerClazz, mtdName, handleType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // The call site's type is imposed on the handle before it goes to a constructor
                // and a one-argument method of a class found by decoded name.
                MethodHandle switchPoint = handle.asType(type);
                Class<?> swClazz = Class.forName(decryptString("", 462411737));
                Class<?> mhClazz = Class.forName(decryptString("", 979228931));
                Object sw = swClazz.getConstructor(mhClazz).newInstance(switchPoint);
                Method setup = swClazz.getMethod(decryptString("", -872958576), mhClazz);
                setup.invoke(sw, switchPoint);
                mh = sw;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // A no-argument method of the built object must return a MethodHandle, which becomes
            // the fixed ConstantCallSite target.
            Method fd = mh.getClass().getMethod(decryptString("", -2094423432));
            return new ConstantCallSite((MethodHandle) fd.invoke(mh));
        }
        catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string XORed with a rolling key derived from the key argument and the caller's method name.
    private static String decryptString(String str, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(str);
        // The caller's method name from stack frame 1 seeds the mask, tying each encoded value to
        // the method that decodes it.
        String methName = new Throwable().getStackTrace()[1].getMethodName();
        int seed = methName.hashCode();
        for (int i = 0; i < data.length; i++) {
            // Base keys repeat every 21 bytes, chosen by position modulo 21.
            int kMod = i % 21;
            byte newKey;
            switch (kMod) {
                case 0:
                    newKey = 14;
                    break;
                case 1:
                    newKey = 55;
                    break;
                case 2:
                    newKey = -56;
                    break;
                case 3:
                    newKey = 30;
                    break;
                case 4:
                    newKey = -24;
                    break;
                case 5:
                    newKey = -91;
                    break;
                case 6:
                    newKey = -117;
                    break;
                case 7:
                    newKey = 44;
                    break;
                case 8:
                    newKey = 20;
                    break;
                case 9:
                    newKey = 108;
                    break;
                case 10:
                    newKey = -122;
                    break;
                case 11:
                    newKey = -62;
                    break;
                case 12:
                    newKey = -79;
                    break;
                case 13:
                    newKey = -2;
                    break;
                case 14:
                    newKey = -65;
                    break;
                case 15:
                    newKey = -107;
                    break;
                case 16:
                    newKey = -106;
                    break;
                case 17:
                    newKey = -128;
                    break;
                case 18:
                    newKey = 43;
                    break;
                case 19:
                    newKey = -89;
                    break;
                case 20:
                    newKey = 30;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // For a negative key such as -1143261107, key % 3 is not positive, so no round runs.
            // Each byte is then XORed with its table entry, 21 and the low byte of the unchanged
            // key.
            int s = 21;
            for (int r = 0; r < (key % 3); r++) {
                key ^= seed;
                s = (s >>> r) | (s << -r);
                newKey ^= s - 1;
                s++;
            }
            // The compound assignment narrows to byte, dropping all but the low eight bits of the
            // mask.
            data[i] ^= newKey ^ s ^ key;
        }
        // Bytes become characters through the platform default charset.
        return new String(data);
    }

}
