/*
 * Sends this command handler's method calls through call sites that are linked on first use, not
 * through direct calls. Each small static helper reads its own slot in the shared CallSiteCache
 * array. If the slot is empty, the helper calls the bootstrap method through bootstrapHandle with
 * a lookup, a name, the helper's method type and a data string, then stores either the CallSite it
 * gets back or the LinkageError that was raised. The bootstrap decodes the data with a key built
 * from the name argument, resolves a static or virtual method from the decoded class name, method
 * name and descriptor, and adapts it to the requested type. Later calls reuse the stored site, and
 * a stored error is rethrown on every call.
 */
package me.dradalia.aac.command;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.dradalia.aac.AAC;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Acts as a Bukkit CommandExecutor and Listener. The plugin and enabled fields are read by the
 * rest of the package only through the two static accessors below.
 */
public class CommandHandler implements CommandExecutor, Listener {
    private final AAC plugin;

    /**
     * Starts false, and isEnabled reads it.
     */
    private boolean enabled = false;

    /**
     * Takes the handler as a parameter instead of using this, so a null handler throws
     * NullPointerException at the field read.
     */
    static boolean isEnabled(CommandHandler handler) {
        return handler.enabled;
    }

    /**
     * Returns the handler's plugin reference itself, not a copy. Like isEnabled, it needs a
     * non-null handler.
     */
    static AAC getPlugin(CommandHandler handler) {
        return handler.plugin;
    }

    // Decodes an encrypted method reference and links it as a constant call site.
    private static Object bootstrap(Object lookup, Object s, Object t, Object data) {
        char[] c = null;
        int i = 0, j = 0, unused = 0;
        MethodHandle target = null;
        Object result = null;
        // step is the loop guard. It is set to 2 before the single attempt, so when the catch
        // block continues, the while test fails and control falls through to the
        // BootstrapMethodError. A successful attempt returns from inside the loop, so the body
        // runs exactly once either way.
        int step = 0;
        Exception lastError = null;
        while (step == 0) {
            try {
                step = 2;
                // a and b form one mixing pair and d and e another. All four start at zero on
                // every call, so the mask sequence depends only on the key.
                int a = 0, b = 0, d = 0, e = 0;

                // The key is four 32-bit words packed from the first eight chars of s. Word n
                // takes char 2n as its low half and char 2n+1 as its high half, so chars 0x0001
                // and 0x0002 give key[0] = 0x00020001. An s shorter than eight chars throws
                // ArrayIndexOutOfBoundsException, which the catch turns into a
                // BootstrapMethodError.
                int[] key = new int[4];
                // A String argument is copied by toCharArray. A char[] argument is used as it is.
                char[] k1 = s instanceof String ? ((String) s).toCharArray() : (char[]) s;
                key[0] = (k1[1] << 16 | k1[0]);
                key[1] = (k1[3] << 16 | k1[2]);
                key[2] = (k1[5] << 16 | k1[4]);
                key[3] = (k1[7] << 16 | k1[6]);

                // When data is already a char[], it is decoded in place and the caller's array is
                // overwritten. A String is first copied into a fresh array.
                char[] x = data instanceof String ? ((String) data).toCharArray() : (char[]) data;
                int len = x.length;

                // Each step decodes one char by XOR with a mask. The mask words are refreshed at
                // the start of every block of eight chars.
                for (int idx = 0; idx < len; idx++) {
                    // Runs at idx 0, 8, 16 and so on. Each run advances the mixing state by 48
                    // more rounds, so each block continues from the previous block's state rather
                    // than starting over.
                    if (idx % 8 == 0) {
                        for (int q = 0; q <= 47; q++) {
                            // Each round adds shifted and XORed copies of one word into the other,
                            // plus key[q % 4] + q. Over the 48 rounds, each key word is used
                            // twelve times. Int overflow wraps silently, as all Java int
                            // arithmetic does.
                            b += a + ((a << 6) ^ (a >> 8)) + (key[q % 4] + q);
                            a += b + ((b << 6) ^ (b >> 8)) + (key[q % 4] + q);
                            e += d + ((d << 6) ^ (d >> 8)) + (key[q % 4] + q);
                            d += e + ((e << 6) ^ (e >> 8)) + (key[q % 4] + q);
                        }
                    }

                    // Positions 0 and 4 use the high half of a, 1 and 5 the low half of b, 2 and 6
                    // the high half of d, and 3 and 7 the low half of e. Within one block,
                    // positions four apart therefore get the same mask.
                    switch (idx % 8) {
                        case 0:
                            // The arithmetic shift may fill in sign bits, but the char cast keeps
                            // only the 16 bits that came from bits 16 to 31 of a. Likewise, the
                            // casts for b and e keep just their low 16 bits.
                            x[idx] = (char) (x[idx] ^ (a >> 16));
                            break;
                        case 1:
                            x[idx] = (char) (x[idx] ^ (b));
                            break;
                        case 2:
                            x[idx] = (char) (x[idx] ^ (d >> 16));
                            break;
                        case 3:
                            x[idx] = (char) (x[idx] ^ (e));
                            break;
                        case 4:
                            x[idx] = (char) (x[idx] ^ (a >> 16));
                            break;
                        case 5:
                            x[idx] = (char) (x[idx] ^ (b));
                            break;
                        case 6:
                            x[idx] = (char) (x[idx] ^ (d >> 16));
                            break;
                        case 7:
                            x[idx] = (char) (x[idx] ^ (e));
                            break;
                    }
                }

                // Decoded layout: x[0] is the lookup kind, x[1] is the class-name length, and the
                // class name starts at x[2]. Class.forName loads and initializes the class with
                // this class's loader.
                String className = new String(x, 2, x[1]);
                Class<?> clazz = Class.forName(className);

                // The value 184 selects a static lookup. Every other kind value goes to the
                // default branch and findVirtual, so target is always assigned before asType.
                switch (x[0]) {
                    default: {
                        // The method-name length is stored right after the class name, at x[x[1] +
                        // 2], and the name follows it. Example: with x[1] = 5, the class name
                        // fills x[2]..x[6] and the length sits at x[7]; if x[7] = 3, the name is
                        // x[8]..x[10].
                        String name = new String(x, x[1] + 3, x[x[1] + 2]);
                        // The descriptor is everything after the name, starting at x[1] + x[x[1] +
                        // 2] + 3. With the example lengths 5 and 3, that is x[11] to the end. It
                        // is parsed with this class's loader, so every type it names must be
                        // visible to that loader.
                        String type = new String(x, x[1] + x[x[1] + 2] + 3, x.length - (x[1] + x[x[1] + 2] + 3));
                        // findVirtual gives a handle whose first parameter is a receiver of type
                        // clazz, followed by the descriptor's parameters. Access is checked
                        // against the lookup passed in.
                        target = ((MethodHandles.Lookup) lookup).findVirtual(clazz, name, MethodType.fromMethodDescriptorString(type, CommandHandler.class.getClassLoader()));
                        break;
                    }
                    case 184: {
                        String name = new String(x, x[1] + 3, x[x[1] + 2]);
                        String type = new String(x, x[1] + x[x[1] + 2] + 3, x.length - (x[1] + x[x[1] + 2] + 3));
                        // findStatic gives a handle whose parameters are exactly the descriptor's,
                        // with no receiver.
                        target = ((MethodHandles.Lookup) lookup).findStatic(clazz, name, MethodType.fromMethodDescriptorString(type, CommandHandler.class.getClassLoader()));
                        break;
                    }
                }

                // asType converts the handle to the call site type t. For example, it casts Object
                // arguments to the real parameter types and boxes or unboxes the result. An
                // impossible conversion throws WrongMethodTypeException, which is caught like any
                // other failure here.
                target = target.asType((MethodType) t);
            } catch (Exception e) {
                // Any failure in decoding, class loading, lookup or adaptation lands here. The
                // exception is held only in this local variable.
                lastError = e;
                continue;
            }
            // A ConstantCallSite's target never changes, so the site stored in CallSiteCache
            // always invokes the same method handle.
            return new ConstantCallSite(target);
        }
        // Reached only after a failed attempt. The error is a LinkageError, so the helpers' catch
        // blocks store it in their cells.
        throw new BootstrapMethodError();
    }

    /**
     * Cell 0 backs this site, typed (Object, Object) boolean. The first call links it, and later
     * calls go straight to the invocation.
     */
    private static boolean booleanSite0(java.lang.Object receiver, java.lang.Object argument) {
        // A null cell means no link attempt has been stored yet. AtomicReferenceArray reads are
        // volatile, so a stored entry is seen fully built.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Passes the lookup, a name, the site type and a data string to the bootstrap, in
                // that order. If two threads link at once, keep stores only the first result and
                // both go on with it.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError le) {
                // Storing the LinkageError means a failed link is not retried; every later call
                // rethrows the same error from get.
                linked = CallSiteCache.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (Object, Object) boolean. site has
            // already checked this, so the boolean cast only sets the call type and does not
            // convert a value.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            // Whatever the linked method throws, checked or not, is rethrown unchanged through
            // pass, not wrapped.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Stores the handle for the bootstrap method itself in cell 1, which every helper's link step
     * reads. The lookup targets a static method of this class typed (Object, Object, Object,
     * Object) Object.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException re) {
                // A failed reflective lookup is turned into a matching LinkageError by failure, so
                // it can be stored like any other linkage error.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(re));
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(1, null, le);
            }
        }
        // Returns the handle, or rethrows the stored error if the lookup failed. In that case no
        // helper can link its own cell.
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters and an Object return, matching bootstrap's declared signature.
     * findStatic in bootstrapHandle fails if the two differ.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(java.lang.Object.class,
                new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Object.class, java.lang.Object.class,
                        java.lang.Object.class});
    }

    /**
     * The type of the two-argument boolean sites. site compares each linked target against this
     * exact type.
     */
    private static MethodType pairBooleanType() {
        return MethodType.methodType(boolean.class, new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Object.class});
    }

    /**
     * Cell 2 gives this site its own link, separate from cell 0 although both have the same type.
     * Two helpers given the same index would share one stored site.
     */
    private static boolean booleanSite2(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(2, null, le);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same sequence on cell 3. The catch covers only LinkageError, so any other Error raised while
     * linking reaches the caller and leaves the cell null, ready for a retry.
     */
    private static boolean booleanSite3(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(3, null, le);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4, typed (Object) String. The single argument is passed on, and the target's String
     * result is returned as it is.
     */
    private static String stringSite4(java.lang.Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(4, null, le);
            }
        }
        try {
            // The String cast is part of the exact call type and matches singleStringType.
            // Changing it alone would make invokeExact throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * (Object) String, shared by every one-argument helper that returns a String. site checks each
     * linked target against it.
     */
    private static MethodType singleStringType() {
        return MethodType.methodType(String.class, new java.lang.Class<?>[]{java.lang.Object.class});
    }

    /**
     * Cell 5, typed (Object, Object) StringBuilder. The builder returned is whatever the linked
     * target returns, after asType in bootstrap has cast it to StringBuilder.
     */
    private static java.lang.StringBuilder builderSite5(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(5, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * (Object, Object) StringBuilder. A helper using this type must declare exactly two Object
     * parameters and a StringBuilder result, or its invokeExact call will not match.
     */
    private static MethodType pairBuilderType() {
        return MethodType.methodType(java.lang.StringBuilder.class,
                new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Object.class});
    }

    /**
     * Cell 6, a second independent (Object, Object) StringBuilder site. It shares the bootstrap
     * handle from cell 1 but not cell 5's linked target.
     */
    private static java.lang.StringBuilder builderSite6(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(6, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7, a boolean site like cell 0. A link failure here is limited to this cell and leaves
     * the other helpers unaffected.
     */
    private static boolean booleanSite7(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(7, null, le);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8, typed (Object) String. A null returned by the target passes through unchanged, since
     * invokeExact does no null checks on references.
     */
    private static String stringSite8(java.lang.Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9. The receiver argument goes first, which matches the leading receiver parameter of a
     * handle that bootstrap found with findVirtual.
     */
    private static java.lang.StringBuilder builderSite9(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(9, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10. Once linked, each call costs one atomic cell read, one check for a stored error and
     * the exact invocation.
     */
    private static java.lang.StringBuilder builderSite10(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(10, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11 is the last helper whose suffix equals its cell index. The numbered helpers after it
     * use a cell one above their suffix.
     */
    private static java.lang.StringBuilder builderSite11(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(11, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Each call helper links its call site on first use and caches either the site or the linkage error.
    private static String callString11(Object first) {
        // callString11 reads cell 12, one above the number in its name. The index, not the name,
        // ties a helper to its stored site, so keep each index unchanged and unique.
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13, typed (Object, Object) StringBuilder. A null receiver reaches the target unchanged,
     * so any null handling is up to the linked method.
     */
    private static StringBuilder callBuilder12(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14. A checked exception from the target is not wrapped, even though this method
     * declares none, because pass rethrows it through an erased cast.
     */
    private static StringBuilder callBuilder13(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15. If the first link attempt raised a BootstrapMethodError, this helper throws that
     * same error on every later call.
     */
    private static StringBuilder callBuilder14(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16, typed (Object, Object) void. No result is read, but invokeExact still needs a void
     * return on the target, which site checked against typeObjectsToVoid.
     */
    private static void callVoid15(Object first, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        // The call is a bare statement, so its inferred type has a void return, matching the
        // linked target exactly.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * (Object, Object) void, used by the two-argument helpers that return nothing.
     */
    private static MethodType typeObjectsToVoid() {
        Class<?>[] types = {Object.class, Object.class};
        return MethodType.methodType(void.class, types);
    }

    /**
     * Cell 17, a one-argument String site. The value may be any object, because the adapted handle
     * casts it to the target's real parameter type and throws ClassCastException when called on a
     * mismatch.
     */
    private static String callString16(Object first) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18. Like the other builder sites, both arguments are typed Object here and are cast by
     * the adapted handle only when the target runs.
     */
    private static StringBuilder callBuilder17(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19. Concurrent first calls may each run the bootstrap, but compareAndSet in keep leaves
     * exactly one entry in the cell.
     */
    private static StringBuilder callBuilder18(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20, typed (Object) String. Once set, the cell's entry is never replaced, because keep
     * only writes into a null cell.
     */
    private static String callString19(Object first) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21. The linked site is a ConstantCallSite, so getTarget returns the same handle on each
     * call and the cell is never relinked.
     */
    private static StringBuilder callBuilder20(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22. Exceptions thrown by the target itself are never stored; only failures raised while
     * linking are.
     */
    private static StringBuilder callBuilder21(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23, another (Object, Object) StringBuilder site. The bootstrap receives pairBuilderType
     * as its third argument and must return a site of exactly that type.
     */
    private static StringBuilder callBuilder22(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24, a two-object void site. Exceptions from the target pass through pass unchanged.
     */
    private static void callVoid23(Object first, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25. keep reads the cell back after linking, so a thread that loses a linking race still
     * invokes the winning site.
     */
    private static String callString24(Object first) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26, the last numbered callBuilder helper, following the same link-then-invoke sequence
     * with pairBuilderType.
     */
    private static StringBuilder callBuilder25(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Each helper below links its call site once, caches it (or the linkage error) in its
    // CallSiteCache cell, and then invokes the linked target.
    private static StringBuilder buildText26(Object builder, Object value) {
        // buildText26 uses cell 27. Both arguments are plain Object, so type errors show up only
        // when the adapted target casts them.
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28, typed (Object, Object) StringBuilder. get runs on every call, so a cell holding an
     * error never reaches getTarget.
     */
    private static StringBuilder buildText27(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29, typed (Object, Object) boolean. The boolean comes straight from the target, after
     * any unboxing that asType set up during linking.
     */
    private static boolean testPair28(Object value, Object element) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value, element);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30, a one-argument String site linked with singleStringType. Linking happens inside the
     * first call, so that caller pays for the decoding and the method lookup.
     */
    private static String nameOf29(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31. This cell and its neighbours are linked in the order their helpers are first
     * called, not in index order.
     */
    private static StringBuilder buildText30(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32. If bootstrapHandle itself failed, its stored error is thrown while the link
     * arguments are built, and the catch stores that error in this cell too.
     */
    private static StringBuilder buildText31(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 33, typed (Object) String. Like the other helpers, it creates a fresh
     * MethodHandles.lookup for linking, which has this class's full access.
     */
    private static String nameOf32(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 34. The cast to CallSite after get cannot fail for an entry stored by a successful
     * link, because site returns only CallSite instances.
     */
    private static StringBuilder buildText33(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 35, a StringBuilder site whose result is returned directly, so any further appends are
     * made by the caller on the returned builder.
     */
    private static StringBuilder buildText34(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 36, typed (Object) String. A null result from the target is returned as null.
     */
    private static String nameOf35(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 37. Because site checks the exact type, changing pairBuilderType alone would make this
     * cell store a WrongMethodTypeException wrapped in a BootstrapMethodError.
     */
    private static StringBuilder buildText36(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 38, another independent two-argument StringBuilder site. Its entry stays for the life
     * of the class, since cells is static and keep only fills null slots.
     */
    private static StringBuilder buildText37(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 39, typed (Object, Object) boolean. The result is whatever the target answers, with no
     * default on failure; any exception goes through pass.
     */
    private static boolean testPair38(Object value, Object element) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value, element);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 40, a one-argument String site. The value becomes either the receiver of a no-argument
     * virtual method or the only argument of a static one, depending on how bootstrap resolved it.
     */
    private static String nameOf39(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 41, the last buildText helper. It returns the StringBuilder produced by its linked
     * target.
     */
    private static StringBuilder buildText40(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Each helper links its call site on first use, caching either the site or the linkage error.
    private static StringBuilder buildFirst(Object lhs, Object rhs)  {
        // buildFirst uses cell 42. lhs and rhs are passed in order as the target's first and
        // second parameters.
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 43, typed (Object, Object) boolean. The primitive result needs no unboxing here,
     * because the exact call type already returns boolean.
     */
    private static boolean matchesPair(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 44, typed (Object) String. Each call fetches the stored site and checks it for an error
     * before invoking.
     */
    private static String nameOf(Object value)  {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 45, a two-argument StringBuilder site linked separately from buildFirst's cell 42.
     */
    private static StringBuilder buildSecond(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 46. If linking throws, the error is stored before get rethrows it, so even the first
     * caller sees it through the stored entry.
     */
    private static StringBuilder buildThird(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 47, typed (Object, Object) StringBuilder, the same shape as cells 45 and 46 but linked
     * separately.
     */
    private static StringBuilder buildFourth(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 48, typed (Object, Object) void. sendPair returns nothing, so a caller learns of a
     * failure only through a thrown exception.
     */
    private static void sendPair(Object sender, Object line)  {
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, line);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 49, typed (Object) String. The target's String is returned as it is, with no copying or
     * trimming.
     */
    private static String labelOf(Object value)  {
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 50. Both parameters are Object, so this helper takes any pair and leaves the type
     * checks to the adapted target.
     */
    private static StringBuilder buildFifth(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 51. Like every cell, it is written at most once, by the first keep call that finds it
     * null.
     */
    private static StringBuilder buildSixth(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 52, a two-argument StringBuilder site. Another thread may link it between the null
     * check and keep; keep handles that by returning the stored entry.
     */
    private static StringBuilder buildSeventh(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 53, a second (Object, Object) void site, separate from sendPair's cell 48.
     */
    private static void sendSecond(Object sender, Object line)  {
        CallSiteCache linked = CallSiteCache.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, line);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 54, typed (Object) String. A stored failure is thrown as the stored LinkageError
     * itself, not as a new error.
     */
    private static String titleOf(Object value)  {
        CallSiteCache linked = CallSiteCache.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 55. No copy of the result is made, so the caller gets exactly the reference the target
     * returned.
     */
    private static StringBuilder buildEighth(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 56, the last of the ordinal-named builder helpers, with the same link and invoke steps.
     */
    private static StringBuilder buildNinth(Object lhs, Object rhs)  {
        CallSiteCache linked = CallSiteCache.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(56,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(56, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(lhs, rhs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Each call site is linked once, cached in its cell (or the linkage error is cached),
    // and its target is then invoked with the given arguments.
    private static StringBuilder appendSite56(Object p0, Object p1) {
        // appendSite56 reads cell 57. The numbered helpers in this group again sit one below their
        // cell indexes.
        CallSiteCache linked = CallSiteCache.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(57,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(57, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 58, typed (Object, Object) boolean. Each boolean helper has its own cell, so two such
     * helpers never share a stored site.
     */
    private static boolean checkSite57(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(58,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(58, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 59. The bootstrap runs at most once per thread racing on the first call, and only one
     * result is kept.
     */
    private static boolean checkSite58(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(59,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(59, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 60, typed (Object) String. The lookup created here is the object that bootstrap casts
     * to MethodHandles.Lookup for findStatic or findVirtual.
     */
    private static String textSite59(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(60,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 61. The target runs on the calling thread without locking; the cell only coordinates
     * linking.
     */
    private static StringBuilder appendSite60(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(61,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(61, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 62, another two-argument builder site. It can link only after cell 1 holds the
     * bootstrap handle, which bootstrapHandle sets up on demand.
     */
    private static StringBuilder appendSite61(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(62,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(62, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 63, typed (Object, Object) void. Exceptions from the target are rethrown as they are.
     */
    private static void actionSite62(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(63,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(63, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 64, typed (Object) String. Once linked, the same site instance serves every later call.
     */
    private static String textSite63(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(64,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 65. Once linked, invokeExact here cannot throw WrongMethodTypeException, because site
     * already compared the target type with pairBuilderType.
     */
    private static StringBuilder appendSite64(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(65,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(65, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 66, one more two-argument StringBuilder site with its own stored target.
     */
    private static StringBuilder appendSite65(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(66,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(66, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 67, typed (Object, Object) boolean. site checks the exact type against pairBooleanType,
     * the third argument passed to the bootstrap.
     */
    private static boolean checkSite66(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(67,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(67, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 68, typed (Object) String. MethodHandles.lookup is called only on the linking path, not
     * on each call.
     */
    private static String textSite67(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(68,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 69. The stored entry's fields are final, so reads after linking need no locking beyond
     * the atomic array read.
     */
    private static StringBuilder appendSite68(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(69,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(69, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 70. Same sequence as its neighbours: read the cell, link if it is empty, rethrow a
     * stored error, then invoke exactly.
     */
    private static StringBuilder appendSite69(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(70,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(70, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 71, typed (Object, Object) void, the last actionSite helper.
     */
    private static void actionSite70(Object p0, Object p1) {
        CallSiteCache linked = CallSiteCache.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(71,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(71, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Each site links its call site on first use and caches either the linked site or the linkage error.
    private static StringBuilder appendPair(Object first, Object second) {
        // appendPair reads cell 72. From here on, helpers are named by letter or ordinal rather
        // than by cell number, so the index literal is the only link to the cell.
        CallSiteCache linked = CallSiteCache.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        72,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(72, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 73, typed (Object, char) StringBuilder. The second argument stays a primitive char
     * through invokeExact, with no boxing.
     */
    private static StringBuilder appendChar(Object first, char second) {
        CallSiteCache linked = CallSiteCache.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        73,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCharToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(73, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The raw Class variable type first holds Object as the first parameter, then is reassigned to
     * StringBuilder for the return, giving (Object, char) StringBuilder. Character.TYPE is the
     * primitive char class, not Character.
     */
    private static MethodType objectCharToBuilderType() {
        Class type = Object.class;
        Class charType = Character.TYPE;
        Class[] parameters = new Class[]{type, charType};
        type = StringBuilder.class;
        return MethodType.methodType(type, parameters);
    }

    /**
     * Cell 74, typed (Object) String. It differs from toTextB and toTextC only in its cell.
     */
    private static String toText(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        74,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(74, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 75, a two-argument builder site that shares pairBuilderType with appendPair but is
     * linked on its own.
     */
    private static StringBuilder appendPairB(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        75,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(75, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 76. The second argument is passed through as Object, and any conversion to the target's
     * parameter type is done by the adapted handle.
     */
    private static StringBuilder appendPairC(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        76,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(76, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 77, typed (Object) String. An error stored here leaves toText and toTextC unaffected.
     */
    private static String toTextB(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        77,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(77, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 78. The value reaches the linked target unchanged, and its String result is returned.
     */
    private static String toTextC(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        78,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(78, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 79. Because keep uses compareAndSet, a link attempt for this cell that finishes late
     * discards its own site.
     */
    private static StringBuilder appendPairD(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        79,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(79, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 80. The StringBuilder cast cannot fail when the call runs, since the handle's exact
     * type already declares StringBuilder.
     */
    private static StringBuilder appendPairE(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        80,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(80, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 81, another two-argument builder site linked on first use. This helper touches no state
     * other than its own cell.
     */
    private static StringBuilder appendPairF(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        81,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(81, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 82, typed (Object) String. The lookup object is only handed to the bootstrap, which
     * does the actual method resolution.
     */
    private static String toTextD(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        82,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(82, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 83. Its arguments keep the order given: first, then second.
     */
    private static StringBuilder appendPairG(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        83,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(83, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 84, the last lettered append helper, following the same sequence as appendPair.
     */
    private static StringBuilder appendPairH(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        84,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(84, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 85, typed (Object, Object) boolean. The answer comes entirely from the linked target;
     * no comparison is done here.
     */
    private static boolean isSame(Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        85,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(85, null, error);
            }
        }

        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 86, typed (Object) String, the last lettered toText helper.
     */
    private static String toTextE(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        86,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(86, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 87. This group calls its cache entry row, but it is the same kind of CallSiteCache
     * entry the other helpers call linked.
     */
    private static StringBuilder appendFirst(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(87);
        if (row == null) {
            try {
                row = CallSiteCache.keep(87,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(87, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 88. A failed link stores its error under this index only.
     */
    private static StringBuilder appendSecond(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(88);
        if (row == null) {
            try {
                row = CallSiteCache.keep(88,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(88, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 89, typed (Object, Object) StringBuilder. The first call may be slow, because it
     * decodes the data and resolves the method.
     */
    private static StringBuilder appendThird(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(89);
        if (row == null) {
            try {
                row = CallSiteCache.keep(89,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(89, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 90, typed (Object) void. It is the only one-argument site with no result and uses
     * voidObjectType.
     */
    private static void sendValue(Object sender) {
        CallSiteCache row = CallSiteCache.cells.get(90);
        if (row == null) {
            try {
                row = CallSiteCache.keep(90,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(90, null, failure);
            }
        }
        try {
            ((CallSite) row.get()).getTarget().invokeExact(sender);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * (Object) void. Void.TYPE is the primitive void class, the same as void.class.
     */
    private static MethodType voidObjectType() {
        Class<?>[] args = new Class<?>[]{Object.class};
        return MethodType.methodType(Void.TYPE, args);
    }

    /**
     * Cell 91, typed (Object) String. Like every site, it relies on cell 1 for the bootstrap
     * handle.
     */
    private static String textOf(Object value) {
        CallSiteCache row = CallSiteCache.cells.get(91);
        if (row == null) {
            try {
                row = CallSiteCache.keep(91,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(91, null, failure);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 92. When the cell already holds an entry, the linking block is skipped entirely.
     */
    private static StringBuilder appendFourth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(92);
        if (row == null) {
            try {
                row = CallSiteCache.keep(92,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(92, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 93. Like appendFourth, it passes its two arguments to the linked target in order.
     */
    private static StringBuilder appendFifth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(93);
        if (row == null) {
            try {
                row = CallSiteCache.keep(93,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(93, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 94, typed (Object) String. Only LinkageError is caught while linking, and
     * BootstrapMethodError is a LinkageError.
     */
    private static String textOfSecond(Object value) {
        CallSiteCache row = CallSiteCache.cells.get(94);
        if (row == null) {
            try {
                row = CallSiteCache.keep(94,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(94, null, failure);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 95, an (Object, Object) StringBuilder site whose target the bootstrap resolves from its
     * data string.
     */
    private static StringBuilder appendSixth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(95);
        if (row == null) {
            try {
                row = CallSiteCache.keep(95,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(95, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 96. Exceptions from the target are not translated, so callers catch the target's own
     * exception types.
     */
    private static StringBuilder appendSeventh(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(96);
        if (row == null) {
            try {
                row = CallSiteCache.keep(96,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(96, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 97, typed (Object) String, the third textOf helper.
     */
    private static String textOfThird(Object value) {
        CallSiteCache row = CallSiteCache.cells.get(97);
        if (row == null) {
            try {
                row = CallSiteCache.keep(97,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(97, null, failure);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 98. The target was adapted by asType, so both Object arguments are cast to the real
     * parameter types when it is invoked.
     */
    private static StringBuilder appendEighth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(98);
        if (row == null) {
            try {
                row = CallSiteCache.keep(98,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(98, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 99, the last ordinal append helper.
     */
    private static StringBuilder appendNinth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(99);
        if (row == null) {
            try {
                row = CallSiteCache.keep(99,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(99, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 100, typed (Object, Object) String. It is the only two-argument helper that returns a
     * String.
     */
    private static String joinText(Object left, Object right) {
        CallSiteCache row = CallSiteCache.cells.get(100);
        if (row == null) {
            try {
                row = CallSiteCache.keep(100,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairStringType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(100, null, failure);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * (Object, Object) String, used only by joinText.
     */
    private static MethodType pairStringType() {
        Class<?>[] args = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Cell 101, typed (Object, Object) boolean. Its cell is separate from isSame's cell 85 and
     * sameValue's cell 122.
     */
    private static boolean isEqual(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(101);
        if (row == null) {
            try {
                row = CallSiteCache.keep(101,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(101, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

	// Each call site is linked lazily on first use; a linkage failure is cached and rethrown on every call.
	private static String callStringSite101(Object p0) {
		// callStringSite101 reads cell 102. The suffixes in this group again sit one below their
		// cell indexes.
		CallSiteCache linked = CallSiteCache.cells.get(102);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(102,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(102, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 103, typed (Object, Object) StringBuilder, linked through the bootstrap with a fresh
	 * lookup of this class.
	 */
	private static StringBuilder callBuilderSite102(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(103);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(103,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(103, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 104, the same two-argument builder shape, stored separately.
	 */
	private static StringBuilder callBuilderSite103(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(104);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(104,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(104, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 105. p0 and p1 become the target's first and second parameters.
	 */
	private static StringBuilder callBuilderSite104(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(105);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(105,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(105, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 106, typed (Object, char) StringBuilder like appendChar's cell 73. The char is passed
	 * unboxed.
	 */
	private static StringBuilder callBuilderCharSite105(Object p0, char p1) {
		CallSiteCache linked = CallSiteCache.cells.get(106);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(106,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCharToBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(106, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 107, typed (Object) String. If the site failed to link, get throws before p0 is used.
	 */
	private static String callStringSite106(Object p0) {
		CallSiteCache linked = CallSiteCache.cells.get(107);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(107,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(107, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 108, a builder site whose result is returned without further checks.
	 */
	private static StringBuilder callBuilderSite107(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(108);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(108,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(108, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 109. Linking and invocation follow the same sequence as every other helper in this
	 * class.
	 */
	private static StringBuilder callBuilderSite108(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(109);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(109,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(109, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 110, typed (Object) String. A linking race for this cell ends with a single stored
	 * site.
	 */
	private static String callStringSite109(Object p0) {
		CallSiteCache linked = CallSiteCache.cells.get(110);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(110,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(110, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 111, typed (Object) String, a site separate from cell 110.
	 */
	private static String callStringSite110(Object p0) {
		CallSiteCache linked = CallSiteCache.cells.get(111);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(111,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(111, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 112, one more (Object, Object) StringBuilder site.
	 */
	private static StringBuilder callBuilderSite111(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(112);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(112,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(112, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 113. An exception thrown by the target leaves through pass with its original type.
	 */
	private static StringBuilder callBuilderSite112(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(113);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(113,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(113, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 114, typed (Object, Object) boolean, linked and stored like the other boolean sites.
	 */
	private static boolean callBooleanSite113(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(114);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(114,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(114, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 115, typed (Object, Object) StringBuilder, linked and stored like the other builder
	 * sites.
	 */
	private static StringBuilder callBuilderSite114(Object p0, Object p1) {
		CallSiteCache linked = CallSiteCache.cells.get(115);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(115,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(115, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Cell 116, the second (Object, char) site in this group.
	 */
	private static StringBuilder callBuilderCharSite115(Object p0, char p1) {
		CallSiteCache linked = CallSiteCache.cells.get(116);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(116,
						CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCharToBuilderType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(116, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

    /**
     * stringOf reads cell 117, typed (Object) String. This group refers to the cache type by its
     * qualified name, which is the same nested class.
     */
    private static String stringOf(Object value) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(117);
        if (called == null) {
            try {
                called = CallSiteCache.keep(117, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(117, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 120, typed (Object, Object, Object) String, the only three-argument site. The three
     * values are passed to the target in order.
     */
    private static String concat3(Object first, Object second, Object third) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(120);
        if (called == null) {
            try {
                called = CallSiteCache.keep(120, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", CommandHandler.concat3Type(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(120, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Three Object parameters and a String result, used only by concat3.
     */
    private static MethodType concat3Type() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 121, typed (Object) String, linked separately from stringOf's cell 117.
     */
    private static String stringOfAlt(Object value) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(121);
        if (called == null) {
            try {
                called = CallSiteCache.keep(121, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(121, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 122, typed (Object, Object) boolean. The answer comes from the linked target alone.
     */
    private static boolean sameValue(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(122);
        if (called == null) {
            try {
                called = CallSiteCache.keep(122, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(122, null, caught);
            }
        }
        try {
            return (boolean) ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 123, typed (Object) String.
     */
    private static String stringOfThird(Object value) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(123);
        if (called == null) {
            try {
                called = CallSiteCache.keep(123, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(123, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 126, typed (Object) String.
     */
    private static String stringOfFourth(Object value) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(126);
        if (called == null) {
            try {
                called = CallSiteCache.keep(126, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(126, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 129 is the last slot of the 130-entry cells array. A new site beyond it needs a larger
     * array, or get throws IndexOutOfBoundsException.
     */
    private static void voidCall(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(129);
        if (called == null) {
            try {
                called = CallSiteCache.keep(129, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(129, null, caught);
            }
        }
        try {
            ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily links each dynamic call site once and caches either the site or its linkage error per cell.
    private static final class CallSiteCache {
        /**
         * 130 slots, indexes 0 to 129. get on an index of 130 or more throws
         * IndexOutOfBoundsException, and a null slot means that site has not been linked yet.
         */
        static final AtomicReferenceArray<CommandHandler.CallSiteCache> cells = new AtomicReferenceArray<>(130);
        /**
         * Holds the linked CallSite, or for cell 1 the bootstrap MethodHandle. It is null when
         * error is set.
         */
        final Object value;
        /**
         * Non-null when linking failed. get then throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the cell is still null, so the first
         * finished attempt wins and later ones are dropped. Reading the cell back returns the
         * winner, which may not be the entry this caller built.
         */
        static CommandHandler.CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CommandHandler.CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        /**
         * A failed cell throws the same LinkageError instance on every call, so its stack trace is
         * the one from the first failure.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the arguments in order (lookup, name, type, data). It returns
         * the result only if that result is a CallSite whose target type equals arguments[2], the
         * type the helper will invoke exactly.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments adapts the four arguments to the bootstrap's Object
                // parameters and passes on anything the bootstrap throws.
                Object result = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite, including null, is rejected here.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This is an exact equality check. asType in bootstrap must already have produced
                // the helper's type, otherwise the helper's invokeExact would fail later.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Exceptions, including the ClassCastException and WrongMethodTypeException thrown
                // above, are wrapped in a BootstrapMethodError so the helper catches and stores
                // them as a LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else, such as ClassNotFoundException, becomes
         * IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself. initCause works because each newly built error has no cause yet.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable is thrown unchanged. At call
            // sites T is inferred as RuntimeException, letting helpers rethrow checked exceptions.
            // The RuntimeException return type lets them write throw pass(t), although pass never
            // returns.
            throw (T) thrown;
        }
    }
}
