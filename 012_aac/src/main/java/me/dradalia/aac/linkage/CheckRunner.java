/*
 * On each run, walks every online player and every HackType value: it asks the CheckManager
 * whether the type is enabled, fetches its Check, reads the player's violation level, and for each
 * ViolationHandler registered for that type whose threshold test passes, sends an alert and hands
 * the violation to the handler. Almost every call goes through a private static helper that links
 * a CallSite through bootstrap on first use and caches it in its own numbered slot of
 * CallSiteCell.cells, then calls the target with invokeExact. Methods fetched from
 * ReflectionHelper by numeric key are invoked through these helpers, and an
 * InvocationTargetException is replaced by the exception the paired unwrap helper returns. The
 * alert prefix is built once at class initialization by passing StringDecryptor output through
 * xorChars and then decryptString.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.commands.ViolationHandler;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Holds only the context listener; every helper is static, so all instances share the call sites
 * cached in CallSiteCell.cells.
 */
class CheckRunner implements Runnable {
    final Listener context; // 012's LoginTracker or 009's LoginManager

    /**
     * No null check is made here; the context is later passed as the argument to getAac, getAac2,
     * getAac3, getMap and replacePlaceholdersFor.
     */
    CheckRunner(Listener context) {
        this.context = context;
    }

    // Prefix put in front of every message
    private static final String alertPrefix = decryptString(xorChars(StringDecryptor.decrypt("")));

    @Override
    public void run() {
        // Every Throwable from the body is caught and rethrown unchanged through rethrow, which
        // lets checked exceptions escape run() even though Runnable.run declares none.
        try {
            Object[] sourceArgs = ReflectionHelper.noArgs();
            Method sourceMethod = ReflectionHelper.getMethod(10347936777547116L);
            Object source;
            try {
                // The call passes null as the receiver argument and no arguments; its result
                // becomes the receiver for the player lookup below.
                source = invokeMethod(sourceMethod, null, sourceArgs);
            } catch (InvocationTargetException e) {
                // The helper's result is thrown in place of the InvocationTargetException, so the
                // caller sees that exception instead of the reflective wrapper; the same pattern
                // repeats after each reflective call below.
                throw unwrapCause(e);
            }
            Object[] playersArgs = ReflectionHelper.noArgs();
            Method playersMethod = ReflectionHelper.getMethod(14978521298162869L);
            Collection<? extends Player> onlinePlayers;
            try {
                // The cast is unchecked; an element of another type shows up as a
                // ClassCastException only when the loop below reads it.
                onlinePlayers = (Collection<? extends Player>) invokeMethod2(playersMethod, source, playersArgs);
            } catch (InvocationTargetException e) {
                throw unwrapCause2(e);
            }

            // An empty collection ends the pass without any CheckManager or handler calls.
            for (Player player : onlinePlayers) {
                // Iterate over hacktypes
                for (HackType hackType : HackType.values()) {
                    // Is this check enabled?
                    CheckManager checkManager = getAac(context).checkManager;
                    Object[] enabledArgs = ReflectionHelper.argsFor(hackType);
                    Method enabledMethod = ReflectionHelper.getMethod(12825032994501134L);
                    boolean enabled;
                    try {
                        // The reflective result is cast to Boolean before test turns it into a
                        // primitive; a return value of another type fails here with
                        // ClassCastException.
                        enabled = test((Boolean) invokeMethod3(enabledMethod, checkManager, enabledArgs));
                    } catch (InvocationTargetException e) {
                        throw unwrapCause3(e);
                    }
                    // A disabled type skips the Check lookup and every handler for this player.
                    if (!enabled)
                        continue;

                    // Look up the check for this hack type
                    CheckManager checkSource = getAac2(context).checkManager;
                    Object[] checkArgs = ReflectionHelper.argsFor(hackType);
                    Method checkMethod = ReflectionHelper.getMethod(12631119748835054L);
                    final Check check;
                    try {
                        check = (Check) invokeMethod4(checkMethod, checkSource, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw unwrapCause4(e);
                    }
                    // Read once per player and type and reused for every handler below, so all
                    // handlers compare against the same level even if it changes while they run.
                    final int vl = check.getViolationLevel(player);

                    // The map returned by getMap must hold an entry for every enabled HackType,
                    // since its value is iterated directly; handlers run in the iteration order of
                    // that entry.
                    for (ViolationHandler handler : (Iterable<ViolationHandler>) getMap(context).get(hackType)) {
                        // The threshold test receives the handler, the player and the level as a
                        // primitive int; only a true result produces an alert and a dispatch.
                        if (checkThreshold(handler, player, vl)) {
                            // Alert
                            sendMessage(getAac3(context).logFormatterHolder, toStr(append(append2(new StringBuilder(), alertPrefix), replacePlaceholdersFor(context, getCommand(handler), player))));

                            // Let the handler act on the violation
                            dispatchViolation(handler, player, hackType);
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Changes a string only when it has fewer than two characters: a single char is XORed with 100
     * in place, so 'A' (65) becomes 37; longer arrays come back unchanged.
     */
    private static char[] xorChars(String input) {
        char[] chars = toCharArray(input);
        if (chars.length < 2) {
            chars[0] ^= 100;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key cycling through 18, 71, 110, 83, 100 by index mod 5, so
     * index 7 uses 7 % 5 = 2 and key 110; applying it twice restores the input, because XOR with
     * the same key cancels. The result then goes through invokeString.
     */
    private static String decryptString(char[] data) {
        for (int i = 0; i < data.length; i++) {
            int key = switch (i % 5) {
                case 0 -> 18;
                case 1 -> 71;
                case 2 -> 110;
                case 3 -> 83;
                default -> 100;
            };
            data[i] ^= key;
        }
        return invokeString(new String(data));
    }

    /**
     * Resolves a call site from an encoded descriptor. invokedName must have at least eight chars,
     * packed two per int into keySchedule with the odd-index char in the upper 16 bits. Every
     * eighth char regenerates four running values through 48 mixing rounds; they are never reset,
     * so state carries across blocks. Positions 0, 2, 4, 6 XOR with key1 or key2 shifted right 16,
     * and positions 1, 3, 5, 7 with counter0 or key3; the char compound assignment keeps only the
     * low 16 bits. Setting state0 to 2 makes the loop body run once, so any exception ends in
     * BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encoded) {
        int state0 = 0;
        Exception caughtException = null;

        int counter0 = 0;
        int key1 = 0;
        int key2 = 0;
        int key3 = 0;

        int[] keySchedule = new int[4];

        while (state0 == 0) {
            MethodHandle target;
            try {
                state0 = 2;

                char[] invokedNameChars = invokedName.toCharArray();
                keySchedule[0] = invokedNameChars[1] << 16 | invokedNameChars[0];
                keySchedule[1] = invokedNameChars[3] << 16 | invokedNameChars[2];
                keySchedule[2] = invokedNameChars[5] << 16 | invokedNameChars[4];
                keySchedule[3] = invokedNameChars[7] << 16 | invokedNameChars[6];

                char[] temp = encoded.toCharArray();
                for (int i = 0, n = temp.length; i < n; i++) {
                    if (i % 8 == 0) {
                        for (int k = 0; k <= 47; ++k) {
                            counter0 += key1 + ((key1 << 6) ^ (key1 >> 8)) + (keySchedule[k % 4] + k);
                            key1 += counter0 + ((counter0 << 6) ^ (counter0 >> 8)) + (keySchedule[k % 4] + k);
                            key3 += key2 + ((key2 << 6) ^ (key2 >> 8)) + (keySchedule[k % 4] + k);
                            key2 += key3 + ((key3 << 6) ^ (key3 >> 8)) + (keySchedule[k % 4] + k);
                        }
                    }
                    switch (i % 8) {
                        case 0 -> temp[i] ^= key1 >> 16;
                        case 1 -> temp[i] ^= counter0;
                        case 2 -> temp[i] ^= key2 >> 16;
                        case 3 -> temp[i] ^= key3;
                        case 4 -> temp[i] ^= key1 >> 16;
                        case 5 -> temp[i] ^= counter0;
                        case 6 -> temp[i] ^= key2 >> 16;
                        case 7 -> temp[i] ^= key3;
                    }
                }
                // Decoded layout: temp[0] is a kind code, temp[1] the owner name length L with the
                // name at index 2, temp[L+2] the method name length M with the name at L+3, and
                // the descriptor is the rest from L+M+3. For L = 10 and M = 4 the owner spans
                // 2..11, the length sits at 12, the name spans 13..16 and the descriptor starts at
                // 17.
                Class<?> owner = Class.forName(new String(temp, 2, temp[1]));
                // Kind code 184 selects findStatic; any other value selects findVirtual, whose
                // handle takes the receiver as its first parameter.
                switch (temp[0]) {
                    case 184 -> {
                        target = caller.findStatic(owner, new String(temp, temp[1] + 3, temp[temp[1] + 2]), MethodType.fromMethodDescriptorString(new String(temp, temp[1] + temp[temp[1] + 2] + 3, temp.length - (temp[1] + temp[temp[1] + 2] + 3)), CheckRunner.class.getClassLoader()));
                    }
                    default -> {
                        target = caller.findVirtual(owner, new String(temp, temp[1] + 3, temp[temp[1] + 2]), MethodType.fromMethodDescriptorString(new String(temp, temp[1] + temp[temp[1] + 2] + 3, temp.length - (temp[1] + temp[temp[1] + 2] + 3)), CheckRunner.class.getClassLoader()));
                    }
                }
                // Adapts the handle to the call site's erased signature, for example a virtual
                // String method returning char[] becomes (Object)char[] with a receiver cast; a
                // mismatch throws, is caught below, and ends in BootstrapMethodError.
                target = target.asType(invokedType);
            } catch (Exception e) {
                caughtException = e;
                continue;
            }
            return new ConstantCallSite(target);
        }
        throw new BootstrapMethodError();
    }

    /**
     * T is inferred as RuntimeException at each call, so the compiler accepts throwing any
     * Throwable without a throws clause; the declared return type lets callers write throw
     * rethrow(e) so flow analysis treats the call as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Method reflection
    private static Object invokeMethod(Object a0, Object a1, Object[] a2) throws InvocationTargetException {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to the static bootstrap method; a ReflectiveOperationException is
     * turned into the matching LinkageError by failure and cached, so every later link attempt
     * fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(CheckRunner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameter and return types exactly, since findStatic compares the
     * full type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    /**
     * CallSiteCell.site checks the linked target against this type, so bootstrap's asType step
     * must produce exactly (Object, Object, Object[])Object.
     */
    private static MethodType invokeType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object[].class);
    }

    // Method reflection (get target from InvocationTargetException)
    private static Throwable unwrapCause(Object iTE) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(iTE);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType unwrapType() {
        return MethodType.methodType(Throwable.class, Object.class);
    }

    // Method reflection
    private static Object invokeMethod2(Object a0, Object a1, Object[] a2) throws InvocationTargetException {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Method reflection (get target from InvocationTargetException)
    private static Throwable unwrapCause2(Object iTE) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(iTE);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Get the AAC instance from the context
    private static AAC getAac(Object obj) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType aacType() {
        return MethodType.methodType(AAC.class, Object.class);
    }

    // Unbox the boolean result of a reflective call
    private static boolean test(Object t) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(t);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    // Method reflection
    private static Object invokeMethod3(Object a0, Object a1, Object[] a2) throws InvocationTargetException {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Method reflection (get target from InvocationTargetException)
    private static Throwable unwrapCause3(Object iTE) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(iTE);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Get the AAC instance from the context
    private static AAC getAac2(Object obj) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Method reflection
    private static Object invokeMethod4(Object a0, Object a1, Object[] a2) throws InvocationTargetException {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Method reflection (get target from InvocationTargetException)
    private static Throwable unwrapCause4(Object iTE) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(iTE);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Get the handlers per hack type from the context
    private static Map getMap(Object obj) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType mapType() {
        return MethodType.methodType(Map.class, Object.class);
    }

    // Check the handler against the player's violation level
    private static boolean checkThreshold(Object t, Object player, int vl) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", thresholdType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(t, player, vl);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType thresholdType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class, int.class);
    }

    // Send alert
    private static void sendMessage(Object receiver, Object message) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", sendMessageType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, message);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType sendMessageType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    // Get the AAC instance from the context
    private static AAC getAac3(Object obj) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Convert StringBuilder into a String
    private static String toStr(Object obj) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    // Append the alert text
    private static StringBuilder append(Object obj, Object str) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(obj, str);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    // Append alert prefix to alert
    private static StringBuilder append2(Object obj, Object str) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(obj, str);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Replace placeholders
    private static String replacePlaceholdersFor(Object context, Object command, Object player) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", replacePlaceholdersType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(context, command, player);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType replacePlaceholdersType() {
        return MethodType.methodType(String.class, Object.class, Object.class, Object.class);
    }

    // Get command to execute
    private static String getCommand(Object handler) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Dispatch command
    private static void dispatchViolation(Object handler, Object player, Object hackType) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(handler, player, hackType);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType dispatchType() {
        return MethodType.methodType(void.class, Object.class, Object.class, Object.class);
    }

    // Convert a string to a char array
    private static char[] toCharArray(Object input) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", charArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (char[]) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType charArrayType() {
        return MethodType.methodType(char[].class, Object.class);
    }

    // Final step on the decoded string
    private static String invokeString(Object input) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * One slot per helper above, indices 0 to 23; each holds either a linked value or the
     * LinkageError from linking it, and is written at most once.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(24);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means only the first writer wins; the cell read back may
            // belong to another thread that linked the slot first, and that cell is the one
            // returned.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every call, so a slot that failed to link keeps failing
         * with the same error object.
         */
        Object get() {
            LinkageError error = this.error;
            if (error != null) {
                throw error;
            } else {
                return this.value;
            }
        }

        /**
         * Arguments arrive as (lookup, name, type, encoded), so arguments[2] is the expected
         * MethodType; a target of another type raises WrongMethodTypeException, a non-CallSite
         * result raises ClassCastException, and both come back wrapped in BootstrapMethodError,
         * while an Error from the bootstrap passes through untouched.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);

                if (object instanceof CallSite) {
                    CallSite callSite = (CallSite) object;

                    if (!callSite.getTarget().type().equals(arguments[2]))
                        throw new WrongMethodTypeException();

                    return object;
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup; its result is
         * passed through an identity handle for the class in arguments[2], which checks and casts
         * it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The exception types checked are disjoint, so at most one later assignment replaces the
         * IncompatibleClassChangeError default; the new error's cause is the original cause, or
         * the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same inference as rethrow, used so helpers can throw the target's exception, checked or
         * not, without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
