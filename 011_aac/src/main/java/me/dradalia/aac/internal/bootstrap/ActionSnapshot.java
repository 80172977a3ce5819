/*
 * Resolves and calls operations through lazily linked call sites, and builds a chained string
 * comparison and a code-location check on top of them. Each private helper owns one slot in a
 * shared 27-slot atomic array: on first use it runs the bootstrap handle to build a CallSite and
 * caches the site, or the LinkageError it threw, so later calls reuse that outcome. createCallSite
 * decodes a char payload with a key packed into eight chars to get a kind tag, owner class, member
 * name and descriptor, then finds a static or virtual handle and fixes it in a ConstantCallSite.
 * getJarPath follows AAC.class to its code location and unpacks it; when that fails it logs,
 * schedules a warning task and disables a plugin, and verifyPair runs it before verify.
 */
package me.dradalia.aac.internal.bootstrap;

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
import me.dradalia.aac.environment.FirstWarningTask;
import me.dradalia.aac.environment.SecondWarningTask;

import org.bukkit.Bukkit;

public class ActionSnapshot {
    public static boolean matchesPattern(String first, String second) {
        int flag = ControlFlag.value;
        // checkPair runs before the flag is tested, so its call site is linked, and any linkage
        // failure thrown, on every call whatever the flag holds.
        boolean same = checkPair(first, second);
        // a set flag returns the first comparison as the result
        if (flag != 0) {
            return same;
        }
        // A positive first comparison ends the search early, so the rank and text checks below run
        // only when it returns false.
        if (same) {
            return true;
        }
        // Both ranks must be at least 3; a rank of 2 for either argument gives false before any
        // text is built.
        if (rank(first) < 3 || rankSecond(second) < 3) {
            return false;
        }
        // The first argument's derived text is combined with two more values and compared first; a
        // positive result rejects the pair before the second argument's text is built.
        if (checkEquals(combine(textOf(first), Texts.get(""), ""), "")) {
            return false;
        }
        if (checkSame(combineSecond(textOfSecond(second), Texts.get(""), ""), "")) {
            return false;
        }
        // The final answer compares a derived text of the first argument with one of the second,
        // each combined the same three-argument way.
        return checkMatch(combineAlt(textOfAlt(first), Texts.get(""), ""), combineThird(textOfThird(second), Texts.get(""), ""));
    }

    public static String getJarPath() {
        String rm;

        try {
            // Evaluated innermost first: AAC.class goes to its protection domain, then code
            // source, then URL, then URI, then a string, each through its own cached call site.
            // uriOf declares URISyntaxException so the catch below compiles, and pass rethrows it
            // unchanged.
            rm = pathString(uriOf(urlOf(codeSourceOf(protectionDomainOf(AAC.class)))));
        } catch (URISyntaxException e) {
            logInfo(Bukkit.getLogger(), Texts.get(""));
            logWarning(Bukkit.getLogger(), Texts.get(""));
            // The warning task is scheduled with a delay of 2 ticks before the plugin is disabled,
            // against a plugin looked up by name.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getServer().getPluginManager().getPlugin(Texts.get("")), new FirstWarningTask(), 2);
            Bukkit.getServer().getPluginManager().disablePlugin(Bukkit.getServer().getPluginManager().getPlugin(Texts.get("")));
            // Failure returns a fallback string rather than throwing, so callers such as
            // verifyPair carry on to their own check.
            return Texts.get("");
        }

        try {

            // Catches every Exception from unpack or from the calls above, including checked ones
            // rethrown by pass, but an Error such as a cached LinkageError still propagates.
            return unpack(rm);
        } catch (Exception e) {
            reportError(e);
            logError(Bukkit.getLogger(), Texts.get(""));
            logSevere(Bukkit.getLogger(), Texts.get(""));
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getServer().getPluginManager().getPlugin(Texts.get("")), new SecondWarningTask(), 2);
            Bukkit.getServer().getPluginManager().disablePlugin(Bukkit.getServer().getPluginManager().getPlugin(Texts.get("")));
            return Texts.get("");
        }
    }

    public static boolean verifyPair(String first, String second) {
        // The returned path is discarded; the call runs for its side effects, logging and
        // disabling on failure, before verify runs.
        getJarPath();
        return verify(first, second);
    }

    // Decodes the packed owner, name and descriptor and links the target as a constant call site.
    private static Object createCallSite(Object data1, Object data2, Object data3, Object data4) {
        // The four arguments are the lookup, the key chars, the requested MethodType and the
        // packed payload, in that order; both char inputs may be a char[] or a String.
        Object result;

        try {
            int kA = 0;
            int kB = 0;
            int kC = 0;
            int kD = 0;
            int[] key = new int[4];
            char[] pairs;
            // A failed char[] cast throws ClassCastException, which drops to the String branch;
            // any other type fails there too and ends in BootstrapMethodError.
            try {
                pairs = (char[]) data2;
            } catch (Exception e) {
                pairs = ((String) data2).toCharArray();
            }

            // Each key word packs two chars, the odd-indexed one as the high half: chars 0 and 1
            // become key[0] = pairs[1] << 16 | pairs[0]. Fewer than eight key chars throws an
            // index error, which becomes BootstrapMethodError.
            key[0] = (pairs[1] << 16) | pairs[0];
            key[1] = (pairs[3] << 16) | pairs[2];
            key[2] = (pairs[5] << 16) | pairs[4];
            key[3] = (pairs[7] << 16) | pairs[6];
            char[] resultRunLength;
            try {
                resultRunLength = (char[]) data4;
            } catch (Exception e) {
                resultRunLength = ((String) data4).toCharArray();
            }

            // When the payload arrives as a char[] it is decoded in place, because the cast does
            // not copy; toCharArray on a String gives a new array.
            pairs = resultRunLength;
            int length = pairs.length;
            for (int i = 0; i < length; i++) {

                // The keystream is refreshed at every eighth char with 48 mixing rounds. The four
                // accumulators carry over from block to block, so chars must be decoded from index
                // 0 in order or later blocks come out wrong.
                if (i % 8 == 0) {

                    for (int round = 0; round <= 47; round++) {
                        kB += kA + (kA << 6 ^ kA >> 8) + (key[round % 4] + round);
                        kA += kB + (kB << 6 ^ kB >> 8) + (key[round % 4] + round);
                        kD += kC + (kC << 6 ^ kC >> 8) + (key[round % 4] + round);
                        kC += kD + (kD << 6 ^ kD >> 8) + (key[round % 4] + round);
                    }
                }

                // Compound ^= on a char keeps only the low 16 bits: positions 0 and 4 take bits 16
                // to 31 of kA, 1 and 5 the low bits of kB, 2 and 6 bits 16 to 31 of kC, and 3 and
                // 7 the low bits of kD.
                switch (i % 8) {
                    case 0:
                        pairs[i] ^= kA >> 16;
                        break;
                    case 1:
                        pairs[i] ^= kB;
                        break;
                    case 2:
                        pairs[i] ^= kC >> 16;
                        break;
                    case 3:
                        pairs[i] ^= kD;
                        break;
                    case 4:
                        pairs[i] ^= kA >> 16;
                        break;
                    case 5:
                        pairs[i] ^= kB;
                        break;
                    case 6:
                        pairs[i] ^= kC >> 16;
                        break;
                    case 7:
                        pairs[i] ^= kD;
                        break;
                }
            }

            // Decoded layout: [0] kind tag, [1] owner length n, then the owner, then the name
            // length m at n+2, the name, and the descriptor from n+m+3 to the end. For n = 3 and m
            // = 2 the owner is 2..4, the name length sits at 5, the name is 6..7 and the
            // descriptor starts at 8.
            String ownerClassName = new String(pairs, 2, pairs[1]);

            // Tag 184 selects a static lookup; every other tag value is looked up as a virtual
            // method on the owner.
            switch (pairs[0]) {
                case ((char) 184):
                    // The descriptor's types are resolved with this class's loader, and
                    // Class.forName uses the same defining loader for the owner.
                    result = ((MethodHandles.Lookup) data1).findStatic(Class.forName(ownerClassName), new String(pairs, pairs[1] + 3, pairs[pairs[1] + 2]), MethodType.fromMethodDescriptorString(new String(pairs, pairs[1] + pairs[pairs[1] + 2] + 3, pairs.length - (pairs[1] + pairs[pairs[1] + 2] + 3)), ActionSnapshot.class.getClassLoader()));
                    break;
                default:
                    result = ((MethodHandles.Lookup) data1).findVirtual(Class.forName(ownerClassName), new String(pairs, pairs[1] + 3, pairs[pairs[1] + 2]), MethodType.fromMethodDescriptorString(new String(pairs, pairs[1] + pairs[pairs[1] + 2] + 3, pairs.length - (pairs[1] + pairs[pairs[1] + 2] + 3)), ActionSnapshot.class.getClassLoader()));
            }

            // asType adapts the found handle to the call's declared type; a (String)int target
            // asked for as (Object)int gains a cast, while an impossible conversion throws and is
            // caught below.
            result = ((MethodHandle) result).asType((MethodType) data3);
        } catch (Exception e) {
            // Any Exception here, from casts, indexes, lookup or asType, becomes a
            // BootstrapMethodError without a cause; Errors are not caught and pass through as they
            // are.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite fixes the target, so a cached site always calls the same handle.
        return new ConstantCallSite((MethodHandle) result);
    }

    private static boolean checkPair(Object left, Object right) {
        // Slot 0 belongs to this helper; when it is already filled, the stored site or error is
        // used without linking again.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // The lookup, a name string, the call's type and a second string go to the
                // bootstrap handle in that order, and site checks the third against the built
                // target's type. A LinkageError from bootstrapHandle itself is also caught here
                // and stored in this slot.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                // Failures are cached as well, so every later call rethrows the same error without
                // another linking attempt.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (Object, Object)boolean type; the Object parameters and
            // the boolean cast provide it, and site has already checked the target against it.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            // pass never returns; it rethrows the target's exception unchanged, checked or not,
            // and the throw keyword only satisfies the compiler.
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all other helpers, so it is looked up at
        // most once per outcome.
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                // The lookup wants a static method of this class with the same
                // four-Object-to-Object shape as createCallSite.
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ActionSnapshot.class, "", objectsToObject()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError before caching,
                // because a cell can only hold LinkageError.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType objectsToObject() {
        // The bootstrap's shape: four Object parameters returning Object.
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType objectPairToBoolean() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static int rank(Object p0) {
        // Slots are not shared: each helper uses its own index from 0 to 26, and reusing one would
        // hand back a site of another type, so invokeExact would throw WrongMethodTypeException.
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToInt(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectToInt() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static int rankSecond(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToInt(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static boolean checkEquals(Object p0, Object p1) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String combine(Object p0, Object p1, Object p2) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType threeObjectsToString() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textOf(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectToString() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static boolean checkSame(Object p0, Object p1) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String combineSecond(Object p0, Object p1, Object p2) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String textOfSecond(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static boolean checkMatch(Object p0, Object p1) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String combineAlt(Object p0, Object p1, Object p2) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String textOfAlt(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String combineThird(Object p0, Object p1, Object p2) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String textOfThird(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String pathString(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Declared to throw URISyntaxException only so getJarPath can catch it; pass delivers that
     * checked exception from the target unwrapped.
     */
    private static URI uriOf(Object p0) throws URISyntaxException {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToURI(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (URI) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectToURI() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(URI.class, parameters);
    }

    private static URL urlOf(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToURL(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (URL) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectToURL() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(URL.class, parameters);
    }

    private static CodeSource codeSourceOf(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToCodeSource(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (CodeSource) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectToCodeSource() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(CodeSource.class, parameters);
    }

    private static ProtectionDomain protectionDomainOf(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToProtectionDomain(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (ProtectionDomain) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectToProtectionDomain() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(ProtectionDomain.class, parameters);
    }

    /**
     * The target must have the (Object, Object)void type; no cast is needed on the call below.
     */
    private static void logInfo(Object p0, Object p1) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        // The bare statement form of invokeExact matches a void return type; adding a cast or
        // assignment would change the expected type and throw WrongMethodTypeException.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectPairToVoid() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void logWarning(Object p0, Object p1) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Produces the string that getJarPath returns; any exception from the target reaches
     * getJarPath's Exception handler through pass.
     */
    private static String unpack(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * getJarPath passes it the caught exception before logging.
     */
    private static void reportError(Object p0) {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoid(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectToVoid() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void logError(Object p0, Object p1) {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static void logSevere(Object p0, Object p1) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToVoid(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static boolean verify(Object p0, Object p1) {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Holds one linking outcome, either a value or a LinkageError, never changed after
     * construction.
     */
    private static final class LinkageCell {
        /**
         * One slot per helper, indexes 0 to 26; a null slot means not linked yet.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(27);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored outcome win: when two threads link the same
            // slot at once, both get back the cell that landed first, even if their own results
            // differ.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again as the same instance on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The built object must be a CallSite whose target type equals the requested type passed
         * as the third argument; for example, a (Object)int target asked for as (Object)String
         * throws WrongMethodTypeException.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Takes the bootstrap result as a constant: the bootstrap needs at least two parameters
         * with a Lookup first, and the result goes through an identity handle of the type at the
         * third argument, which casts or unboxes it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the error type follows the
         * exception type, for example NoSuchMethodException becomes NoSuchMethodError, with
         * IncompatibleClassChangeError when none of the listed types match.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked or not, is thrown unchanged
         * without being declared; the RuntimeException return type lets callers write throw
         * pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
