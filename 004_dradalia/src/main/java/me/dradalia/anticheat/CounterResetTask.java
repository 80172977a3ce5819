/*
 * Sets the stored count of online players to zero in the map that BlockBreakCheck2 exposes through
 * getBlockCounts, keyed by player UUID. The task holds only the BlockBreakCheck2 instance it was
 * built with, and whoever schedules it decides when it runs. Beside run sit a private call-site
 * bootstrap and a hex string decoder, here with a 23-entry key table.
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

class CounterResetTask implements Runnable {

    /**
     * Instance whose count map run writes to. It is passed to the static getBlockCounts accessor
     * instead of being read directly.
     */
    final BlockBreakCheck2 cache;


    CounterResetTask(BlockBreakCheck2 cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        String token = FlowGuard.token();
        for (final Player player : Bukkit.getServer().getOnlinePlayers()) {
            // Writes 0 under the player's UUID, replacing any count already held for that key.
            // Entries for players who are no longer online are not touched here.
            BlockBreakCheck2.getBlockCounts(this.cache).put(player.getUniqueId(), 0);
            if (token == null) {
                break;
            }
        }
    }

    // Resolves an invokedynamic call site from an encoded "opcode:owner:name:descriptor" description.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            // Both the info string and the separator are decoded before splitting. The first four
            // pieces are read as opcode, owner, name and descriptor, and a shorter split fails on
            // indexing and ends as BootstrapMethodError.
            String[] infoParts = decryptString(info, -266967090).split(decryptString("", 37782757));
            int op = Integer.valueOf(infoParts[0]);
            String owner = infoParts[1];
            String mtdName = infoParts[2];
            String mtdDesc = infoParts[3];
            Object mh;
            try {
                ClassLoader cl = CounterResetTask.class.getClassLoader();
                // Without an explicit loader, forName uses this class's defining loader, the same
                // one passed for parsing the descriptor.
                Class<?> ownerClazz = Class.forName(owner);
                MethodType handleType = MethodType.fromMethodDescriptorString(mtdDesc, cl);
                MethodHandle handle;
                // invokevirtual (182) and invokeinterface (185) both go through findVirtual, which
                // also finds interface methods. invokestatic (184) goes through findStatic, and
                // every other opcode stops the link.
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
                // The handle is adapted to the call site's declared type and then handed to an
                // instance of a class named by a decoded string, both through its constructor and
                // a one-argument method.
                MethodHandle switchPoint = handle.asType(type);
                Class<?> swClazz = Class.forName(decryptString("", -119698659));
                Class<?> mhClazz = Class.forName(decryptString("", -1995542541));
                Object sw = swClazz.getConstructor(mhClazz).newInstance(switchPoint);
                Method setup = swClazz.getMethod(decryptString("", 131787754), mhClazz);
                setup.invoke(sw, switchPoint);
                mh = sw;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The handle returned by a no-argument method of that object becomes the permanent
            // target of a ConstantCallSite.
            Method fd = mh.getClass().getMethod(decryptString("", 1569713851));
            return new ConstantCallSite((MethodHandle) fd.invoke(mh));
        }
        catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string XORed with a rolling key derived from the key argument and the caller's method name.
    private static String decryptString(String str, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(str);
        // The caller's method name, taken from stack frame 1, seeds the key through its hashCode,
        // so output depends on which method makes the call.
        String methName = new Throwable().getStackTrace()[1].getMethodName();
        int seed = methName.hashCode();
        for (int i = 0; i < data.length; i++) {
            // Base keys come from a 23-entry table selected by byte position modulo 23.
            int kMod = i % 23;
            byte newKey;
            switch (kMod) {
                case 0:
                    newKey = -115;
                    break;
                case 1:
                    newKey = -94;
                    break;
                case 2:
                    newKey = 114;
                    break;
                case 3:
                    newKey = -38;
                    break;
                case 4:
                    newKey = 26;
                    break;
                case 5:
                    newKey = -8;
                    break;
                case 6:
                    newKey = -106;
                    break;
                case 7:
                    newKey = -78;
                    break;
                case 8:
                    newKey = -20;
                    break;
                case 9:
                    newKey = -35;
                    break;
                case 10:
                    newKey = 50;
                    break;
                case 11:
                    newKey = 28;
                    break;
                case 12:
                    newKey = -101;
                    break;
                case 13:
                    newKey = 49;
                    break;
                case 14:
                    newKey = -58;
                    break;
                case 15:
                    newKey = 49;
                    break;
                case 16:
                    newKey = -97;
                    break;
                case 17:
                    newKey = -67;
                    break;
                case 18:
                    newKey = -52;
                    break;
                case 19:
                    newKey = 122;
                    break;
                case 20:
                    newKey = 8;
                    break;
                case 21:
                    newKey = 102;
                    break;
                case 22:
                    newKey = 118;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // For a key such as 37782757, key % 3 is 1, so one round runs. It XORs newKey with 22,
            // raises s to 24 and replaces key with key ^ seed. The new key then sets the round
            // count for the next byte.
            int s = 23;
            for (int r = 0; r < (key % 3); r++) {
                key ^= seed;
                s = (s >>> r) | (s << -r);
                newKey ^= s - 1;
                s++;
            }
            // Narrowing back to byte means only the low eight bits of the combined mask matter.
            data[i] ^= newKey ^ s ^ key;
        }
        // Decoding uses the platform default charset.
        return new String(data);
    }

}
