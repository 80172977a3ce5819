/*
 * Checks a pair of values and resolves this plugin's code location, calling every helper
 * indirectly through method handles that are linked lazily and cached. Each private helper owns
 * one fixed slot in CallSiteCache.cells; on first use it asks the bootstrap method to decode a
 * member descriptor, look up the target method and wrap it in a ConstantCallSite, then invokes
 * that target with invokeExact. A link failure is stored in the slot, so every later call through
 * that helper rethrows the same LinkageError. matchesPair and verify are the entry points.
 * getPluginLocation disables the plugin through Bukkit when resolving or converting the location
 * fails, instead of throwing.
 */
package me.dradalia.aac.invoke;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;

public class PluginGuard {
    /**
     * Returns the result of the first pair test when it passes, or whenever ControlFlags.flag is
     * nonzero. Otherwise each value must measure at least 3, and each side is turned into a string
     * by a one-argument helper and then a three-argument helper. That string must fail its own
     * pair test, and the final verdict comes from testPairD on the two converted strings.
     */
    public static boolean matchesPair(String first, String second) {
        // The flag is read before any helper runs, so a nonzero flag returns the first test's
        // result as it stands, true or false, and skips every later step.
        int flowFlag = ControlFlags.flag;
        boolean matched = testPairA(first, second);
        if (flowFlag != 0) {
            return matched;
        }
        if (matched) {
            return true;
        }
        // A measure of 2 for the first value returns false here without linking or calling any of
        // the string helpers.
        if (measureFirst(first) < 3) {
            return false;
        }
        if (measureSecond(second) < 3) {
            return false;
        } else if (testPairB(stringTripleA(stringSingleA(first), ErrorMessages.decode(""), ""), "")) {
            return false;
        } else if (testPairC(stringTripleB(stringSingleB(second), ErrorMessages.decode(""), ""), "")) {
            return false;
        }
        // Both converted strings are rebuilt here, so stringSingleC/stringTripleC and
        // stringSingleD/stringTripleD run in addition to the A and B helpers above.
        return testPairD(stringTripleC(stringSingleC(first), ErrorMessages.decode(""), ""), stringTripleD(stringSingleD(second), ErrorMessages.decode(""), ""));
    }

    /**
     * Starts from AAC.class and passes the value through five helpers, innermost first: protection
     * domain, code source, URL, URI and then a string. The result is then run through
     * stringSingleF. Either failure logs two messages, schedules a disable task, disables the
     * plugin and returns a decoded string rather than propagating the exception.
     */
    public static String getPluginLocation() {
        String location;
        try {
            // Java rejects a catch for a checked exception that the try body cannot throw, and the
            // helpers below declare no checked exceptions. This unreachable throw keeps the catch
            // legal. A real URISyntaxException can only reach it when CallSiteCache.pass rethrows
            // it from inside a helper.
            if (false) {
                throw (URISyntaxException) null;
            }
            location = stringSingleE(uriSingle(urlSingle(codeSourceSingle(protectionDomainSingle(AAC.class)))));
        } catch (URISyntaxException e) {
            // The two messages go to the server logger through two separately linked helpers, so
            // each has its own cache cell and can fail to link on its own.
            voidPairA(Bukkit.getLogger(), ObfuscatedStrings.decode(""));
            voidPairB(Bukkit.getLogger(), ObfuscatedStrings.decode(""));
            // The delayed task runs 2 server ticks later under the plugin looked up by a decoded
            // name. The disable call on the next line takes effect immediately.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getServer().getPluginManager().getPlugin(ObfuscatedStrings.decode("")), new DisableTask(), 2);
            Bukkit.getServer().getPluginManager().disablePlugin(Bukkit.getServer().getPluginManager().getPlugin(ObfuscatedStrings.decode("")));
            return ObfuscatedStrings.decode("");
        }
        try {
            // Only this second conversion is guarded by the broad catch. A failure inside the
            // location chain other than URISyntaxException propagates out of getPluginLocation
            // unchanged.
            return stringSingleF(location);
        } catch (Exception e) {
            // The caught exception is handed to a one-argument helper before logging, and a
            // different disable task type is scheduled than on the URI failure path.
            voidSingleA(e);
            voidPairC(Bukkit.getLogger(), ObfuscatedStrings.decode(""));
            voidPairD(Bukkit.getLogger(), ObfuscatedStrings.decode(""));
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getServer().getPluginManager().getPlugin(ObfuscatedStrings.decode("")), new DisableOnErrorTask(), 2);
            Bukkit.getServer().getPluginManager().disablePlugin(Bukkit.getServer().getPluginManager().getPlugin(ObfuscatedStrings.decode("")));
            return ObfuscatedStrings.decode("");
        }
    }

    /**
     * Runs getPluginLocation only for its side effects and discards the returned string. The
     * answer comes entirely from testPairE, even when the location step has just disabled the
     * plugin.
     */
    public static boolean verify(String first, String second) {
        getPluginLocation();
        return testPairE(first, second);
    }

    // Decodes the encrypted member descriptor and links the matching static or virtual method.
    private static Object bootstrap(Object lookup, Object name, Object type, Object descriptor) {
        // Receives the caller's Lookup, a name whose first eight chars form the key, the call
        // site's MethodType, and the encoded descriptor. Any exception (a short name, an unknown
        // class, a missing method) is caught, and the method ends by throwing
        // BootstrapMethodError.
        char[] buffer = null;
        int start = 0;
        int end = 0;
        Object extra = null;
        boolean done = false;
        Exception parent = null;
        // done is set to true at the start of every attempt, so a caught exception leaves the loop
        // after a single pass and falls through to the final throw. The exception kept in parent
        // is not attached to that error.
        while (!done) {
            try {
                char[] s1;
                char[] s2;
                int m1;
                int m2;
                int m3;
                int m4;
                int[] mask;
                done = true;
                m1 = 0;
                m2 = 0;
                m3 = 0;
                m4 = 0;
                mask = new int[4];

                boolean done2 = false;
                Exception parent2 = null;
                // Accepts the name as either a char[] or a String. A failed cast to char[] sets
                // done2 and continues, and the next pass converts the String instead. A value of
                // any other type fails that second cast and aborts linking.
                while (true) {
                    if (done2) {
                        Exception previous = parent2;
                        s1 = ((String) name).toCharArray();
                        break;
                    }
                    try {
                        done2 = true;
                        s1 = (char[]) name;
                    } catch (Exception castFailure) {
                        parent2 = castFailure;
                        continue;
                    }

                    break;
                }

                // Packs chars 0–7 of the name into four ints, with the odd char in the high half.
                // For example, chars 0x61 and 0x62 at positions 0 and 1 give mask[0] = 0x00620061.
                // A name shorter than eight chars throws an index exception here.
                mask[0] = s1[1] << 16 | s1[0];
                mask[1] = s1[3] << 16 | s1[2];
                mask[2] = s1[5] << 16 | s1[4];
                mask[3] = s1[7] << 16 | s1[6];

                boolean done3 = false;
                Exception parent3 = null;
                while (true) {
                    if (done3) {
                        Exception previous = parent3;
                        // A String descriptor is copied by toCharArray, but a char[] descriptor
                        // taken by the cast below is decoded in place and is changed for the
                        // caller.
                        s2 = ((String) descriptor).toCharArray();
                        break;
                    }
                    try {
                        done3 = true;
                        s2 = (char[]) descriptor;
                    } catch (Exception castFailure) {
                        parent3 = castFailure;
                        continue;
                    }

                    break;
                }

                // XORs each descriptor char with a keystream held in m1–m4. The four state words
                // start at zero for every bootstrap call.
                for (int i = 0; i < s2.length; i++) {
                    // The state is stirred with 48 rounds at positions 0, 8, 16 and so on, and it
                    // carries over from block to block rather than being reset. Each block of
                    // eight chars therefore depends on every earlier block.
                    if (i % 8 == 0) {
                        for (int r = 0; r <= 47; r++) {
                            // All sums wrap around in 32-bit int arithmetic, and >> is an
                            // arithmetic shift that copies the sign bit. Round r mixes in mask[r %
                            // 4] + r, so each mask word is used 12 times per refresh.
                            m2 += m1 + ((m1 << 6) ^ (m1 >> 8)) + (mask[r % 4] + r);
                            m1 += m2 + ((m2 << 6) ^ (m2 >> 8)) + (mask[r % 4] + r);
                            m4 += m3 + ((m3 << 6) ^ (m3 >> 8)) + (mask[r % 4] + r);
                            m3 += m4 + ((m4 << 6) ^ (m4 >> 8)) + (mask[r % 4] + r);
                        }
                    }

                    // Positions 0 and 4 use bits 16–31 of m1, 1 and 5 use the low 16 bits of m2, 2
                    // and 6 use bits 16–31 of m3, and 3 and 7 use the low 16 bits of m4. The char
                    // cast keeps only the low 16 bits of each XOR.
                    switch (i % 8) {
                        case 0:
                            s2[i] = (char) (s2[i] ^ (m1 >> 16));
                            break;
                        case 1:
                            s2[i] = (char) (s2[i] ^ m2);
                            break;
                        case 2:
                            s2[i] = (char) (s2[i] ^ (m3 >> 16));
                            break;
                        case 3:
                            s2[i] = (char) (s2[i] ^ m4);
                            break;
                        case 4:
                            s2[i] = (char) (s2[i] ^ (m1 >> 16));
                            break;
                        case 5:
                            s2[i] = (char) (s2[i] ^ m2);
                            break;
                        case 6:
                            s2[i] = (char) (s2[i] ^ (m3 >> 16));
                            break;
                        case 7:
                            s2[i] = (char) (s2[i] ^ m4);
                            break;
                    }
                }

                // The decoded layout is: kind in char 0, class name length L in char 1, class name
                // in chars 2..L+1, method name length N in char L+2, method name from L+3, and the
                // method descriptor from L+N+3 to the end. Class.forName resolves the class with
                // this class's defining loader.
                Class<?> cls = Class.forName(new String(s2, 2, s2[1]));
                // Kind 184 selects findStatic and every other value selects findVirtual. For a
                // virtual target the receiver becomes the handle's first parameter.
                MethodHandle handle = switch (s2[0]) {
                    // Worked offsets: with L = 5 and N = 3, the class name is chars 2–6, N is read
                    // from char 7, the method name is chars 8–10, and the descriptor starts at
                    // char 11 and runs for length − 11 chars.
                    case 184 -> ((MethodHandles.Lookup) lookup).findStatic(cls, new String(s2, s2[1] + 3, s2[s2[1] + 2]), MethodType.fromMethodDescriptorString(new String(s2, s2[1] + s2[s2[1] + 2] + 3, s2.length - (s2[1] + s2[s2[1] + 2] + 3)), PluginGuard.class.getClassLoader()));
                    default ->
                            ((MethodHandles.Lookup) lookup).findVirtual(cls, new String(s2, s2[1] + 3, s2[s2[1] + 2]), MethodType.fromMethodDescriptorString(new String(s2, s2[1] + s2[s2[1] + 2] + 3, s2.length - (s2[1] + s2[s2[1] + 2] + 3)), PluginGuard.class.getClassLoader()));
                };

                // asType adapts the found handle to the call site's erased type, for example
                // (Object,Object)boolean, by inserting casts. This makes the helpers' invokeExact
                // calls match, and the ConstantCallSite's target never changes after linking.
                return new ConstantCallSite(handle.asType((MethodType) type));
            } catch (Exception objectFailure) {
                parent = objectFailure;
            }
        }
        // Reached only after a caught exception. The error carries no cause, so the original
        // failure is lost here.
        throw new BootstrapMethodError();
    }

    /**
     * The template that every helper below repeats, each with its own cell, differing only in the
     * call type. It reads its cache cell, links and stores the call site on first use, then
     * invokes the site's target. Cell 0 belongs to this method.
     */
    private static boolean testPairA(Object first, Object second) {
        int cell = 0;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                // Two threads may link at once. keep stores only the first result, so both threads
                // go on to use the same call site.
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                // The link error is stored so that every later call rethrows it from slot.get()
                // instead of retrying the bootstrap.
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            // invokeExact needs the exact type (Object,Object)boolean. Both the boolean cast and
            // the Object parameters are required, or the call throws WrongMethodTypeException.
            return (boolean) ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            // Every Throwable, checked ones included, is rethrown unchanged through pass. The
            // throw keyword only satisfies the rule that the method must return or throw.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Returns the handle for the bootstrap method, looked up once by name and bootstrapType and
     * kept in cell 1. Every helper needs it only on its own first call.
     */
    private static MethodHandle bootstrapHandle() {
        int cell = 1;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, MethodHandles.lookup().findStatic(PluginGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // failure converts the reflective exception into a LinkageError so that it can be
                // stored like any other link error.
                slot = CallSiteCache.keep(cell, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        // If cell 1 holds an error, get throws it. The calling helper then catches that
        // LinkageError at its own link step and stores it in its own cell too.
        return (MethodHandle) slot.get();
    }

    /**
     * Four Object parameters returning Object, matching the bootstrap method's declared signature.
     * A different type makes the findStatic in bootstrapHandle fail.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (Object,Object)boolean type shared by the five pair tests. Each of those tests is still
     * linked separately in its own cell.
     */
    private static MethodType booleanPairType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 2. Returns an int from the linked target, and its result is compared against 3 by
     * matchesPair.
     */
    private static int measureFirst(Object value) {
        int cell = 2;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * The (Object)int type shared by both measure helpers.
     */
    private static MethodType intSingleType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 3. It has the same type as measureFirst but its own slot, so its bootstrap runs
     * independently and can link a different target.
     */
    private static int measureSecond(Object value) {
        int cell = 3;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 4. Tests the first side's converted string in matchesPair, where a true result rejects
     * the pair.
     */
    private static boolean testPairB(Object first, Object second) {
        int cell = 4;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 5. Builds the first side's string in matchesPair from the result of stringSingleA and
     * two further arguments.
     */
    private static String stringTripleA(Object first, Object second, Object third) {
        int cell = 5;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringTripleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * The three-Object-to-String type shared by the four triple helpers.
     */
    private static MethodType stringTripleType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 6. Converts the first value before stringTripleA receives it.
     */
    private static String stringSingleA(Object value) {
        int cell = 6;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * The (Object)String type used by all six single-argument string helpers.
     */
    private static MethodType stringSingleType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 7. The second side's counterpart of testPairB, reached only when testPairB returned
     * false.
     */
    private static boolean testPairC(Object first, Object second) {
        int cell = 7;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 8. Builds the second side's string for testPairC.
     */
    private static String stringTripleB(Object first, Object second, Object third) {
        int cell = 8;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringTripleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 9. Converts the second value before stringTripleB receives it.
     */
    private static String stringSingleB(Object value) {
        int cell = 9;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 10. Its result is the final answer of matchesPair.
     */
    private static boolean testPairD(Object first, Object second) {
        int cell = 10;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 11. Rebuilds the first side's string for the final test.
     */
    private static String stringTripleC(Object first, Object second, Object third) {
        int cell = 11;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringTripleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 12. Feeds stringTripleC.
     */
    private static String stringSingleC(Object value) {
        int cell = 12;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 13. Rebuilds the second side's string for the final test.
     */
    private static String stringTripleD(Object first, Object second, Object third) {
        int cell = 13;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringTripleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 14. Feeds stringTripleD.
     */
    private static String stringSingleD(Object value) {
        int cell = 14;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 15. The last step of the location chain: it turns the URI into the location string.
     */
    private static String stringSingleE(Object value) {
        int cell = 15;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 16. Turns the URL into a URI. Any checked exception its target throws escapes through
     * pass without being declared.
     */
    private static URI uriSingle(Object value) {
        int cell = 16;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", uriType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (URI) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodType uriType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(URI.class, parameters);
    }

    /**
     * Cell 17. Receives the CodeSource and returns a URL.
     */
    private static URL urlSingle(Object value) {
        int cell = 17;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", urlType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (URL) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodType urlType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(URL.class, parameters);
    }

    /**
     * Cell 18. Receives the ProtectionDomain and returns a CodeSource.
     */
    private static CodeSource codeSourceSingle(Object value) {
        int cell = 18;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", codeSourceType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (CodeSource) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodType codeSourceType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(CodeSource.class, parameters);
    }

    /**
     * Cell 19. The first step of the location chain, called with AAC.class.
     */
    private static ProtectionDomain protectionDomainSingle(Object value) {
        int cell = 19;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", protectionDomainType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (ProtectionDomain) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodType protectionDomainType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(ProtectionDomain.class, parameters);
    }

    /**
     * Cell 20. A void call: with no cast on invokeExact, the site type must return void, which
     * voidPairType supplies.
     */
    private static void voidPairA(Object first, Object second) {
        int cell = 20;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * The (Object,Object)void type shared by the four logging helpers.
     */
    private static MethodType voidPairType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 21. The second message on the URI failure path.
     */
    private static void voidPairB(Object first, Object second) {
        int cell = 21;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 22. Converts the location string; any Exception it raises triggers the second disable
     * path.
     */
    private static String stringSingleF(Object value) {
        int cell = 22;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 23. Receives the caught exception on the second failure path.
     */
    private static void voidSingleA(Object first) {
        int cell = 23;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSingleType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            ((CallSite) slot.get()).getTarget().invokeExact(first);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * The (Object)void type used only by voidSingleA.
     */
    private static MethodType voidSingleType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 24. The first message on the conversion failure path.
     */
    private static void voidPairC(Object first, Object second) {
        int cell = 24;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 25. The second message on the conversion failure path.
     */
    private static void voidPairD(Object first, Object second) {
        int cell = 25;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 26, the highest index, and the last of the 27 cells. It supplies verify's result.
     */
    private static boolean testPairE(Object first, Object second) {
        int cell = 26;
        CallSiteCache slot = CallSiteCache.cells.get(cell);

        if (slot == null) {
            try {
                slot = CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(cell, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) slot.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * One immutable slot entry holding either a linked object (a CallSite or the bootstrap handle)
     * or the LinkageError raised while linking it. It also holds the static helpers used to link
     * entries and to rethrow errors.
     */
    private static final class CallSiteCache {
        /**
         * Holds 27 entries, one for each helper index from 0 to 26. A null entry means that helper
         * has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell. The method then returns whatever the cell
         * holds, so a thread that loses the race gets the winner's entry and its own result is
         * discarded.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call. Otherwise it returns the linked object.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the arguments (lookup, name, type, descriptor) and checks that
         * it produced a CallSite whose target type equals args[2]. For example, a site typed
         * (Object)int fails a request for (Object)String.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSiteObject = bootstrap.invokeWithArguments(args);

                if (!(callSiteObject instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) callSiteObject;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSiteObject;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first of them a Lookup, and runs
         * it with the given arguments. The result is passed through an identity handle for the
         * class in args[2], so it is checked and converted to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Converts a reflective failure to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise the error type follows the exception type, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());

            // The three exception types are unrelated, so at most one of these checks replaces the
            // default.
            if (exception instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(exception.getMessage());
            }
            // The new error was built with a message only, so its cause is still unset. It is set
            // to the original cause, or to the exception itself when there is none.
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }

        /**
         * Unchecked cast to the type variable T. This lets any Throwable, checked ones included,
         * be thrown without a throws clause. It never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
