/*
 * Resets per-player counters for every online player and carries a private bootstrap that links a
 * method handle from a hex-encoded reference string. run reads a key snapshot from PlayerTracker,
 * then for each online player writes 0 to the flagged and hits maps by UUID and sets that player's
 * flag to 1. bootstrap calls $decrypt to split its data argument into a tag, class, name and
 * descriptor, resolves a handle through the given Lookup, and returns a ConstantCallSite whose
 * target comes from a reflectively built adapter.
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

/**
 * The maps that run writes are reached through static PlayerTracker accessors that take this
 * tracker.
 */
class PlayerResetTask implements Runnable {
    final PlayerTracker tracker;

    PlayerResetTask(PlayerTracker tracker){
        this.tracker = tracker;
    }

    @Override
    public void run() {
        int[] i = PlayerTracker.snapshotKeys();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            // Each player gets 0 in both counter maps and then flag 1, all keyed by UUID.
            PlayerTracker.getFlagged(tracker).put(p.getUniqueId(), 0);
            PlayerTracker.getHits(tracker).put(p.getUniqueId(), 0);
            PlayerTracker.setFlag(tracker, p.getUniqueId(), 1);
            if (i != null) break;
        }
    }

    // Resolves an encoded method reference and wraps it in a constant call site.
    static private Object bootstrap(MethodHandles.Lookup l, String n, MethodType type, String data) {
        try {
            // The decoded data needs at least four segments: a numeric tag, a class name for
            // Class.forName, a member name and a JVM method descriptor. Fewer segments end in
            // BootstrapMethodError through the outer catch.
            String[] segs = $decrypt(data, -1675819508).split($decrypt("", 1969189034));
            int tag = Integer.valueOf(segs[0]);
            String cls = segs[1];
            String name = segs[2];
            String desc = segs[3];
            MethodHandle raw;
            final Object rawReflector;
            try {
                Class<?> c = Class.forName(cls);
                // The descriptor is resolved with this class's loader, so its types must be
                // visible to the plugin's loader.
                MethodType mt = MethodType.fromMethodDescriptorString(desc, PlayerResetTask.class.getClassLoader());
                // Tag 184 selects a static lookup, and 182 or 185 a virtual one. Any other tag is
                // rejected.
                switch (tag) {
                    case 184:
                        raw = l.findStatic(c, name, mt);
                        break;
                    case 182:
                    case 185:
                        raw = l.findVirtual(c, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call-site type. A mismatch throws and becomes
                // BootstrapMethodError.
                MethodHandle h = raw.asType(type);
                // The adapter class, the handle type and both method names all come from $decrypt
                // calls.
                Class<?> adapter = Class.forName($decrypt("", -1281796450));
                Class<?> mh = Class.forName($decrypt("", -296924180));
                rawReflector = adapter.getConstructor(mh).newInstance(h);
                adapter.getMethod($decrypt("", 368308173), mh).invoke(rawReflector, h);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The final handle comes from a no-arg method on the adapter and is fixed in a
            // ConstantCallSite, so the target never changes after linking.
            Method m = rawReflector.getClass().getMethod($decrypt("", 581147791));
            return new ConstantCallSite((MethodHandle)m.invoke(rawReflector));
        } catch (Throwable t) {
            // Every failure, reflective ones included, surfaces as a BootstrapMethodError that
            // carries no cause.
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key also depends on the calling method's name.
    private static String $decrypt(String data, int magic) {
        // parseHexBinary throws IllegalArgumentException on odd length or non-hex characters.
        byte[] d = DatatypeConverter.parseHexBinary(data);
        // Frame 1 is the method that called $decrypt, so the same data and magic decode
        // differently from another caller. Renaming bootstrap changes every result.
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < d.length; i++) {
            byte b;
            switch (i % 21) {
                case 0:
                    b = 36;
                    break;
                case 1:
                    b = -61;
                    break;
                case 2:
                    b = 26;
                    break;
                case 3:
                    b = -53;
                    break;
                case 4:
                    b = -35;
                    break;
                case 5:
                    b = 53;
                    break;
                case 6:
                    b = -76;
                    break;
                case 7:
                    b = -68;
                    break;
                case 8:
                    b = 50;
                    break;
                case 9:
                    b = 38;
                    break;
                case 10:
                    b = 98;
                    break;
                case 11:
                    b = 79;
                    break;
                case 12:
                    b = 121;
                    break;
                case 13:
                    b = 112;
                    break;
                case 14:
                    b = 101;
                    break;
                case 15:
                    b = -74;
                    break;
                case 16:
                    b = 106;
                    break;
                case 17:
                    b = -18;
                    break;
                case 18:
                    b = -70;
                    break;
                case 19:
                    b = 114;
                    break;
                case 20:
                    b = -73;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int a = 21;
            // The bound is re-read after magic changes on each pass. Java's % keeps the sign, so
            // -1675819508 (remainder -2) skips the loop and a stays 21.
            for (int k = 0; k < magic % 3; k++) {
                magic ^= caller;
                // Rotates a right by k bits, because a shift by -k acts as 32 - k. At k = 0 both
                // halves equal a, so a is unchanged.
                a = a >>> k | a << -k;
                b ^= a - 1;
                a++;
            }
            // Only the low 8 bits survive the cast, so each output byte is the data byte XOR the
            // key byte XOR the low byte of a ^ magic.
            d[i] ^= (byte)(b ^ (a ^ magic));
        }
        // Bytes become a String in the platform default charset.
        return new String(d);
    }
}
