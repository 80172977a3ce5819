/*
 * Decides per player when a violation command should run and, when it should, fires a
 * PlayerViolationCommandEvent and dispatches the event's command. checkThreshold keeps an armed
 * flag per player UUID: it fires once when the infraction count rises above the threshold, then
 * stays quiet until the count drops below it. dispatchViolation reaches the server objects through
 * Method values that ReflectionHelper resolves from numeric ids, and it invokes them through
 * lazily linked call sites. Each call site is built once by the static bootstrap from a name, a
 * MethodType and an info string. Its outcome, success or LinkageError, is cached in one slot of
 * the shared CallSiteLinkage.cells array.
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationCommandEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Dispatch commands, make sure they only get dispatched at a certain threshold
 */
class ViolationCommandHandler {

    // <UUID, armed> - true while the command may fire again for that player
    private Map<UUID, Boolean> playerStates;
    /**
     * Infraction count that separates firing (strictly above) from re-arming (strictly below); a
     * count equal to it does neither.
     */
    private final int threshold;
    /**
     * Command string handed to each PlayerViolationCommandEvent; what is finally dispatched is the
     * event's command after formatCommand, not this field directly.
     */
    private final String command;
    /**
     * Passed as the first argument to formatCommand when the dispatched command text is built.
     */
    final LoginTracker manager;

    /**
     * Starts with no player entries; each player gets one lazily on its first checkThreshold call.
     */
    public ViolationCommandHandler(LoginTracker tracker, int threshold, String command) {
        this.manager = tracker;
        this.playerStates = new HashMap<>();
        this.threshold = threshold;
        this.command = command;
    }

    /**
     * Dispatch a violation
     */
    public void dispatchViolation(Player player, HackType hackType) {
        // Everything below runs inside one try whose handler rethrows any Throwable unchanged
        // through rethrowUnchecked, so checked exceptions from the reflective calls leave this
        // method without being wrapped even though it declares none.
        try {
            // The event is built before any reflective step so that the same instance is fired and
            // then read back for cancellation and command text.
            PlayerViolationCommandEvent e = new PlayerViolationCommandEvent(player, hackType, command);

            // Members are resolved reflectively from encoded ids
            Object[] serverArgs = ReflectionHelper.noArguments();
            // First step: resolves a Method by id and invokes it through invokeOne with null as
            // the second argument; the result is passed as the second argument of the next step.
            Method serverMethod = ReflectionHelper.resolveMethod(10347936777547116L);
            Object server;
            try {
                server = invokeOne(serverMethod, null, serverArgs);
            } catch (Throwable t) {
                // An InvocationTargetException is replaced by whatever unwrapOne returns for it,
                // and that Throwable is thrown instead; any other Throwable is rethrown as is.
                // Each later step repeats this pattern with its own pair of call sites.
                if (t instanceof InvocationTargetException) {
                    throw unwrapOne(t);
                }
                throw t;
            }

            Object[] pluginManagerArgs = ReflectionHelper.noArguments();
            Method pluginManagerMethod = ReflectionHelper.resolveMethod(11154728889283034L);
            PluginManager pluginManager;
            try {
                // The second step's result is cast to PluginManager, so any other return type
                // fails here with ClassCastException, which the outer handler rethrows.
                pluginManager = (PluginManager) invokeTwo(pluginManagerMethod, server, pluginManagerArgs);
            } catch (Throwable t) {
                if (t instanceof InvocationTargetException) {
                    throw unwrapTwo(t);
                }
                throw t;
            }
            // The event is fired before anything is dispatched.
            pluginManager.callEvent(e);

            // When a listener cancels the event, the method returns without any further reflective
            // call.
            if (!e.isCancelled()) {
                Object[] dispatchServerArgs = ReflectionHelper.noArguments();
                // Resolves the same id as the first step again instead of reusing server; this
                // value becomes the target of the final dispatch call.
                Method dispatchServerMethod = ReflectionHelper.resolveMethod(10347936777547116L);
                Object dispatchServer;
                try {
                    dispatchServer = invokeThree(dispatchServerMethod, null, dispatchServerArgs);
                } catch (Throwable t) {
                    if (t instanceof InvocationTargetException) {
                        throw unwrapThree(t);
                    }
                    throw t;
                }

                Object[] senderArgs = ReflectionHelper.noArguments();
                // Invoked with null as the second argument; its result is passed as the first
                // dispatch argument.
                Method senderMethod = ReflectionHelper.resolveMethod(21450347794921669L);
                Object sender;
                try {
                    sender = invokeFour(senderMethod, null, senderArgs);
                } catch (Throwable t) {
                    if (t instanceof InvocationTargetException) {
                        throw unwrapFour(t);
                    }
                    throw t;
                }

                // The command text is read from the event, not from the field, and built by
                // formatCommand from the manager, that text and the player; it becomes the second
                // dispatch argument.
                Object[] dispatchArgs = ReflectionHelper.arguments(sender, formatCommand(manager, e.getCommand(), player));
                Method dispatchMethod = ReflectionHelper.resolveMethod(14051609860436659L);
                try {
                    // The return value of the dispatch call is ignored.
                    invokeFive(dispatchMethod, dispatchServer, dispatchArgs);
                } catch (Throwable t) {
                    if (t instanceof InvocationTargetException) {
                        throw unwrapFive(t);
                    }
                    throw t;
                }
            }
        } catch (Throwable t) {
            // rethrowUnchecked never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Check if it is time to run commands
     */
    public boolean checkThreshold(Player player, int playerInfraction) {
        // Acts as a per-player latch. With threshold 5, counts 6 then 7 return true then false,
        // because the entry is disarmed after the first. A later 4 re-arms it and returns false,
        // and a 5 after that returns false because it is not strictly above. A player seen for the
        // first time starts armed. Entries are never removed here, so the map keeps one entry per
        // distinct UUID.
        if (!playerStates.containsKey(player.getUniqueId()))
            playerStates.put(player.getUniqueId(), boxOne(true));

        // Values are read through unboxValue and written through the box call sites rather than by
        // plain autoboxing.
        if (unboxValue(playerStates.get(player.getUniqueId()))) {
            if (playerInfraction > threshold) {
                // Disarm before returning true so that further counts above the threshold don't
                // fire again until a re-arm.
                playerStates.put(player.getUniqueId(), boxTwo(false));
                return true;
            }
        } else {
            // player has previously activated the command, reset
            if (playerInfraction < threshold) playerStates.put(player.getUniqueId(), boxThree(true));
        }
        // Reached when armed but not above the threshold, or when disarmed, whether or not the
        // entry was re-armed just now.
        return false;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Bootstrap for the call sites below: decodes {@code info} with a key taken from {@code name}.
     * Decoded layout: [0] kind (0xb8 = static, otherwise virtual), [1] class name length, class name,
     * method name length, method name, method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {

        // Only the successful path assigns and uses this; every exception path leaves the method
        // by throwing.
        MethodHandle mh;

        // The loop runs at most once: state is set to 1 before any work, so the continue after a
        // caught exception ends the loop and falls through to the BootstrapMethodError below; key
        // keeps that exception but it is not attached to the error.
        int state = 0;
        Object key = null;
        while (state != 1) {
            try {
                state = 1;
                int[] k = new int[]{0, 0, 0, 0};
                char[] kChars = name.toCharArray();
                // The four key words pack the first eight chars of name in pairs, higher char in
                // the upper 16 bits: k[0] is chars 1 and 0, k[1] chars 3 and 2, k[2] chars 5 and
                // 4, k[3] chars 7 and 6. For a name starting 'a','b' (0x61, 0x62), k[0] is
                // 0x00620061. A shorter name throws ArrayIndexOutOfBoundsException, which ends in
                // BootstrapMethodError.
                k[0] = kChars[0 + 1] << 16 | kChars[0];
                k[1] = kChars[1 + 2] << 16 | kChars[1 + 1];
                k[2] = kChars[2 + 3] << 16 | kChars[2 + 2];
                k[3] = kChars[3 + 4] << 16 | kChars[3 + 3];
                char[] data = info.toCharArray();
                // Decrypt data.
                int len = data.length;
                // The accumulators start at zero on every call and are never reset between blocks,
                // so each block's key stream depends on all earlier blocks.
                int v0 = 0, v1 = 0, v2 = 0, v3 = 0;
                for (int i = 0; i < len; i++) {
                    // The stream advances only at the start of each 8-char block, so positions 4
                    // to 7 reuse the same four values as positions 0 to 3 of that block.
                    if (i % 8 == 0) {
                        // Advance the key stream for the next 8 chars
                        for (int j = 0; j <= 47; j++) {
                            // Each of the 48 rounds mixes the pairs (v0, v1) and (v2, v3) with a
                            // shift-xor term plus one key word chosen by j % 4 and the round
                            // number; int overflow simply wraps.
                            v1 += v0 + (v0 << 6 ^ v0 >> 8) + (k[j % 4] + j);
                            v0 += v1 + (v1 << 6 ^ v1 >> 8) + (k[j % 4] + j);
                            v3 += v2 + (v2 << 6 ^ v2 >> 8) + (k[j % 4] + j);
                            v2 += v3 + (v3 << 6 ^ v3 >> 8) + (k[j % 4] + j);
                        }
                    }
                    // The compound xor narrows back to char, so only 16 bits of each value count:
                    // positions 0, 2, 4 and 6 take bits 16 to 31 of v0 or v2 via the shift, and
                    // the odd positions take the low half of v1 or v3.
                    switch (i % 8) {
                        case 0:
                            data[i] ^= v0 >> 16;
                            break;
                        case 1:
                            data[i] ^= v1;
                            break;
                        case 2:
                            data[i] ^= v2 >> 16;
                            break;
                        case 3:
                            data[i] ^= v3;
                            break;
                        case 4:
                            data[i] ^= v0 >> 16;
                            break;
                        case 5:
                            data[i] ^= v1;
                            break;
                        case 6:
                            data[i] ^= v2 >> 16;
                            break;
                        case 7:
                            data[i] ^= v3;
                            break;
                    }
                }

                // With class name length n (char 1) and method name length m (char 2+n), the class
                // name is chars 2 to 1+n, the method name chars 3+n to 2+n+m, and the descriptor
                // the rest. For n = 3 and m = 2, the class name is chars 2 to 4, m sits at char 5,
                // the name is chars 6 and 7, and the descriptor starts at char 8.
                Class<?> targetClass = Class.forName(new String(data, 2, data[1]));
                // Kind 184 selects a static lookup; any other value looks up a virtual method,
                // whose handle takes the receiver as an extra leading parameter.
                switch (data[0]) {
                    case 184:
                        // The descriptor is parsed with this class's loader, so every class it
                        // names must be visible from it.
                        mh = caller.findStatic(targetClass, new String(data, 3 + data[1], data[2 + data[1]]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[2 + data[1]] + 3, data.length - (data[1] + data[2 + data[1]] + 3)), ViolationCommandHandler.class.getClassLoader()));
                        break;
                    default:
                        mh = caller.findVirtual(targetClass, new String(data, 3 + data[1], data[2 + data[1]]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[2 + data[1]] + 3, data.length - (data[1] + data[2 + data[1]] + 3)), ViolationCommandHandler.class.getClassLoader()));
                        break;
                }
                // Adapts the handle to the call site's requested type by casting, boxing or
                // unboxing; an adaptation that is not possible throws and ends in
                // BootstrapMethodError.
                mh = mh.asType(type);
            } catch (Exception e) {
                key = e;
                continue;
            }
            // A ConstantCallSite never changes target, so the one decode per call site is final.
            return new ConstantCallSite(mh);
        }
        Exception e = (Exception) key;
        throw new BootstrapMethodError();
    }

    /**
     * The cast to T is erased, so the original Throwable, checked or not, is thrown as it is; the
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown; // rely on vacuous cast
    }

    /**
     * Lazily links cell 0 on first use and reuses the result: the bootstrapped call site of type
     * (Object, Object, Object[]) to Object, or the LinkageError from linking. Every later call
     * reads the cell, rethrows a cached error, or invokes the target with invokeExact, whose
     * static argument and return types here match invokeType exactly as invokeExact requires.
     */
    private static Object invokeOne(Object invoke0, Object invoke1, Object[] invoke2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "RdelhPVy", invokeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        // Any Throwable from the target, including a cached LinkageError thrown by get, is
        // rethrown unchanged by pass.
        try {
            // Invoke
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(invoke0, invoke1, invoke2);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 1 holds the handle to the static bootstrap shared by every call site. A lookup failure
     * is converted to a LinkageError by failure and cached, so later call sites see the same error
     * instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ViolationCommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The standard bootstrap shape (lookup, name, call-site type) plus one extra String argument,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bootstrap3 = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, bootstrap3);
    }

    /**
     * Shared by the call sites in cells 0, 3, 5, 7 and 10, which are all linked with the same name
     * and info strings.
     */
    private static MethodType invokeType() {
        Class<?>[] invoke3 = new Class<?>[]{Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, invoke3);
    }

    /**
     * Same linking pattern in cell 2 with type (Object) to Throwable; dispatchViolation throws its
     * result in place of an InvocationTargetException.
     */
    private static Throwable unwrapOne(Object invoke0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "CdunouTL", unwrapType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            // Invoke
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(invoke0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Shared by the unwrap call sites in cells 2, 4, 6, 8 and 11.
     */
    private static MethodType unwrapType() {
        Class<?>[] invoke4 = new Class<?>[]{Object.class};
        return MethodType.methodType(Throwable.class, invoke4);
    }

    /**
     * Identical to invokeOne but cached in cell 3, so each step of dispatchViolation links, and
     * fails, independently.
     */
    private static Object invokeTwo(Object invoke0, Object invoke1, Object[] invoke2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "RdelhPVy", invokeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            // Invoke
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(invoke0, invoke1, invoke2);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 4 counterpart of unwrapOne, paired with invokeTwo.
     */
    private static Throwable unwrapTwo(Object invoke0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "CdunouTL", unwrapType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            // Invoke
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(invoke0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 5; used for the repeated lookup of the first step's id before dispatch.
     */
    private static Object invokeThree(Object invoke0, Object invoke1, Object[] invoke2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "RdelhPVy", invokeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            // Invoke
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(invoke0, invoke1, invoke2);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 6 counterpart of unwrapOne, paired with invokeThree.
     */
    private static Throwable unwrapThree(Object invoke0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "CdunouTL", unwrapType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            // Invoke
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(invoke0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 7; its result becomes the first dispatch argument.
     */
    private static Object invokeFour(Object invoke0, Object invoke1, Object[] invoke2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "RdelhPVy", invokeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            // Invoke
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(invoke0, invoke1, invoke2);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 8 counterpart of unwrapOne, paired with invokeFour.
     */
    private static Throwable unwrapFour(Object invoke0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "CdunouTL", unwrapType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            // Invoke
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(invoke0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 9 links a call site of type (Object, Object, Object) to String; dispatchViolation
     * passes the manager, the event's command and the player, and dispatches the String it
     * returns.
     */
    private static String formatCommand(Object invoke0, Object invoke1, Object invoke2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            // Invoke
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(invoke0, invoke1, invoke2);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    private static MethodType formatType() {
        Class<?>[] invoke5 = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, invoke5);
    }

    /**
     * Cell 10; performs the final dispatch call, whose result dispatchViolation ignores.
     */
    private static Object invokeFive(Object invoke0, Object invoke1, Object[] invoke2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "RdelhPVy", invokeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            // Invoke
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(invoke0, invoke1, invoke2);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 11 counterpart of unwrapOne, paired with invokeFive.
     */
    private static Throwable unwrapFive(Object invoke0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "CdunouTL", unwrapType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            // Invoke
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(invoke0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 12 links a call site of type (boolean) to Boolean; checkThreshold uses it for the value
     * stored for a newly seen player.
     */
    private static Boolean boxOne(boolean box0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            // Invoke
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(box0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Shared by the box call sites in cells 12, 14 and 15.
     */
    private static MethodType boxType() {
        Class<?>[] box4 = new Class<?>[]{boolean.class};
        return MethodType.methodType(Boolean.class, box4);
    }

    /**
     * Cell 13 takes the stored map value as Object and returns a primitive boolean; the
     * bootstrap's asType step adapts the decoded target to this shape.
     */
    private static boolean unboxValue(Object unbox0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "zLvowaCb", unboxType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            // Invoke
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(unbox0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    private static MethodType unboxType() {
        Class<?>[] unbox1 = new Class<?>[]{Object.class};
        return MethodType.methodType(boolean.class, unbox1);
    }

    /**
     * Cell 14; supplies the value stored when a player is disarmed after firing.
     */
    private static Boolean boxTwo(boolean box0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            // Invoke
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(box0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Cell 15; supplies the value stored when a player is re-armed.
     */
    private static Boolean boxThree(boolean box0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            // Invoke
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(box0);
        } catch (Throwable T) {
            // Propagate
            throw CallSiteLinkage.pass(T);
        }
    }

    /**
     * Holds the lazily resolved value of each call-site cell, or the LinkageError raised while
     * resolving it, which is rethrown on every use.
     */
    private static final class CallSiteLinkage {

        /**
         * Sixteen slots, one for each cell index 0 to 15 used above; the atomic array lets
         * concurrent first calls agree on a single stored entry per slot.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);

        /**
         * get returns value when error is null and otherwise throws error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the slot is still empty, and the method returns
         * whatever the slot holds afterwards, so threads racing to link the same cell all use the
         * first stored result.
         */
        static CallSiteLinkage keep(int cell, Object data, LinkageError linkage) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(data, linkage));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error == null) {
                return value;
            }
            throw error;
        }

        /**
         * Runs the bootstrap with args (lookup, name, type, info) and checks its result; args[2]
         * is the requested MethodType, so a call site whose target type differs fails here. The
         * ClassCastException and WrongMethodTypeException are thrown inside the try, so the
         * Throwable handler wraps them in BootstrapMethodError; only Errors pass through
         * unwrapped.
         */
        static Object site(MethodHandle b, Object... args) {
            try {
                // Invoke bootstrap method
                Object s = b.invokeWithArguments(args);
                if (!(s instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) s).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return s;
            } catch (Error E) {
                // Propagate
                throw E;
            } catch (Throwable T) {
                // Return error
                throw new BootstrapMethodError(T);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then converts
         * its result to the class in args[2] through an identity handle, which casts, or unboxes
         * for a primitive class. The parameter check throws BootstrapMethodError, an Error, so it
         * passes through the first handler unchanged.
         */
        static Object constant(MethodHandle b, Object... args) {
            try {
                // Invoke bootstrap method with constant getter
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(b.invokeWithArguments(args));
            } catch (Error E) {
                // Propagate
                throw E;
            } catch (Throwable T) {
                // Return error
                throw new BootstrapMethodError(T);
            }
        }

        /**
         * Returns a cause that is already a LinkageError as is. Otherwise IllegalAccessException
         * maps to IllegalAccessError, NoSuchMethodException to NoSuchMethodError,
         * NoSuchFieldException to NoSuchFieldError and anything else to
         * IncompatibleClassChangeError, with the message copied. The new error's cause is the
         * exception's own cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException E) {
            if (E.getCause() instanceof LinkageError) {
                return (LinkageError) E.getCause();
            }
            // Create a linkage error
            LinkageError linkage = new IncompatibleClassChangeError(E.getMessage());
            if (E instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(E.getMessage());
            }
            if (E instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(E.getMessage());
            }
            if (E instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(E.getMessage());
            }
            // Cause association.
            linkage.initCause(E.getCause() == null ? E : E.getCause());
            return linkage;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked; every call-site wrapper uses it so target
         * exceptions keep their original type.
         */
        @SuppressWarnings("unchecked") // Type safety does nothing when paired with erasure, effectively deleting the throws decl.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
