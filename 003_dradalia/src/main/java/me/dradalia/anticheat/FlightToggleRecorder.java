/*
 * Records a player's location for the flight-toggle event it was given, storing it in a
 * FlightTracker's location store, and carries the same two private helpers for resolving encoded
 * method references. The constructor only stores the tracker and the event, and all the work
 * happens in run. The location captured is where the player is when run executes, which is not
 * when the event fired if the two moments differ.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.player.PlayerToggleFlightEvent;

class FlightToggleRecorder implements Runnable {

    final PlayerToggleFlightEvent event;
    final FlightTracker tracker;

    /**
     * Both references are stored as given, with no null check, so a null tracker or event fails
     * only later, when run executes.
     */
    FlightToggleRecorder(final FlightTracker owner, final PlayerToggleFlightEvent e) {
        tracker = owner;
        event = e;
    }

    @Override
    public void run() {
        // The player is read from the stored event on each call, and their UUID is the key. Two
        // runs for the same player therefore both write under one key, each with the location
        // current at that run.
        FlightTracker.getLocations(this.tracker).put(this.event.getPlayer().getUniqueId(),
                this.event.getPlayer().getLocation());
    }


    // Resolves an encoded method reference into a constant call site.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s,
                                    final MethodType mt, final String key) {
        int a;
        Class<?> clazz, tc, hc;
        String owner, name, desc;
        MethodType mt2;
        MethodHandle mh;
        Object to;
        try {
            // Splits the decoded key into the same four fields as the other bootstrap helper, but
            // uses this class's own numeric key values.
            final String[] data = decryptString(key, 471396770).split(decryptString("", -519228774));
            a = Integer.valueOf(data[0]);
            owner = data[1];
            name = data[2];
            desc = data[3];

            try {
                final ClassLoader loader = FlightToggleRecorder.class.getClassLoader();
                clazz = Class.forName(owner);
                mt2 = MethodType.fromMethodDescriptorString(desc, loader);
                // Kinds 0xb6 and 0xb9 use findVirtual, 0xb8 uses findStatic, and any other kind
                // ends in a BootstrapMethodError.
                switch (a) {
                    case 0xb6:
                    case 0xb9:
                        mh = lookup.findVirtual(clazz, name, mt2);
                        break;
                    case 0xb8:
                        mh = lookup.findStatic(clazz, name, mt2);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                mh = mh.asType(mt);

                tc = Class.forName(decryptString("", 1961545869));
                hc = Class.forName(decryptString("", 637080490));
                to = tc.getConstructor(hc).newInstance(mh);
                tc.getMethod(decryptString("", -1046736707), hc).invoke(to, mh);
            } catch (final Throwable t) {
                // Any failure while resolving or wrapping the handle surfaces as a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }

            Method getter = to.getClass().getMethod(decryptString("", 124118230));
            return new ConstantCallSite((MethodHandle) getter.invoke(to));
        } catch (final Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string, keyed by the calling method's name.
    private static String decryptString(final String in, int key) {
        final byte[] enc = DatatypeConverter.parseHexBinary(in);

        // The caller's method name, taken from stack element 1, feeds the hash. Moving these calls
        // into a method with another name can change what they decode to.
        final StackTraceElement[] sts = new Throwable().getStackTrace();
        final String base = sts[1].getMethodName();
        final int hash = base.hashCode();

        byte k;
        int max, i;
        int m;
        for (i = 0; i < enc.length; i++) {
            // The table here has 22 entries and max starts at 22, so the base byte repeats every
            // 22 positions.
            switch (i % 22) {
                case 0:
                    k = 0x3b;
                    break;
                case 1:
                    k = -78;
                    break;
                case 2:
                    k = 0x24;
                    break;
                case 3:
                    k = -118;
                    break;
                case 4:
                    k = 0x7e;
                    break;
                case 5:
                    k = 0x04;
                    break;
                case 6:
                    k = -85;
                    break;
                case 7:
                    k = 0x0d;
                    break;
                case 8:
                    k = -40;
                    break;
                case 9:
                    k = 0x57;
                    break;
                case 10:
                    k = -20;
                    break;
                case 11:
                    k = 0x7f;
                    break;
                case 12:
                    k = 0x01;
                    break;
                case 13:
                    k = -128;
                    break;
                case 14:
                    k = -50;
                    break;
                case 15:
                    k = 0x4a;
                    break;
                case 16:
                    k = 0x79;
                    break;
                case 17:
                    k = 0x1e;
                    break;
                case 18:
                    k = 0x5b;
                    break;
                case 19:
                    k = -89;
                    break;
                case 20:
                    k = 0x57;
                    break;
                case 21:
                    k = 0x16;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            max = 22;
            m = 0;
            // When key % 3 is 0 or less, no pass runs and k is XORed with the low byte of 22 ^
            // key. Otherwise each pass folds hash into key, which can end the loop early.
            while (m < key % 3) {
                key ^= hash;
                max = max >>> m | max << -m;
                k ^= max - 1;
                max++;
                m++;
            }
            k ^= max ^ key;
            enc[i] ^= k;
        }

        // Decodes the bytes with the platform default charset.
        return new String(enc);
    }
}
