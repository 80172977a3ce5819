/*
 * Decides when a player's violation count for one check should fire a console command, and runs
 * that command. updateViolations keeps a per-player armed flag keyed by UUID, so a true result
 * comes once each time the count rises above the threshold. handleViolation fires a
 * PlayerViolationCommandEvent and, unless it is cancelled or ControlFlag is set, dispatches the
 * event's formatted command as the console. Runtime exceptions on both paths go through
 * linkException helpers. Each helper binds a call site on first use through a bootstrap method and
 * caches the result or failure in one slot of CallSiteLinkage.cells. String constants used during
 * binding are rebuilt at run time by decryptString.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationCommandEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One instance per check: threshold and checkName are fixed at construction, while flaggedPlayers
 * gains one entry per player seen and no code here removes entries.
 */
class ViolationHandler {

    private final int threshold;
    private final String checkName;
    /**
     * Raw map from player UUID to Boolean: true means armed (the next count above threshold
     * reports), false means already reported and waiting for the count to fall below threshold.
     */
    private Map flaggedPlayers;
    /**
     * Handed to CommandFormatter.formatCommand together with the event's command text and the
     * player when a command is dispatched.
     */
    final CommandFormatter formatter;

    /**
     * The map starts empty, so every player is unknown until the first updateViolations call arms
     * them.
     */
    public ViolationHandler(CommandFormatter formatter, int threshold, String checkName) {
        this.formatter = formatter;
        this.flaggedPlayers = new HashMap();
        this.threshold = threshold;
        this.checkName = checkName;
    }

    public void handleViolation(Player player, HackType hackType) {

        PlayerViolationCommandEvent playerViolationCommandEvent = new PlayerViolationCommandEvent(player, hackType, checkName);
        // ControlFlag is read before listeners run, so the event is still fired when the flag is
        // set; only the command is skipped.
        boolean flag = ControlFlag.isSet();
        // Listeners run before callEvent returns, so the cancelled state and command read below
        // already reflect them.
        Bukkit.getServer().getPluginManager().callEvent(playerViolationCommandEvent);

        try {
            boolean cancelled = playerViolationCommandEvent.isCancelled();
            // Either a set ControlFlag or a cancelled event ends the call with no command
            // dispatched.
            if (flag || cancelled) {
                return;
            }
        } catch (RuntimeException e) {
            // A runtime exception while reading cancellation goes through three linked handlers in
            // turn; each receives the exception returned by the one before, and the last handler's
            // result is what propagates.
            RuntimeException wrapped;
            try {
                throw linkException0(e);
            } catch (RuntimeException e2) {
                try {
                    throw linkException1(e2);
                } catch (RuntimeException e3) {
                    wrapped = e3;
                }
            }
            throw linkException2(wrapped);
        }

        try {
            // The command is read from the event after listeners ran and is expanded for this
            // player by CommandFormatter before the console sender runs it.
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), CommandFormatter.formatCommand(formatter, playerViolationCommandEvent.getCommand(), player));
        } catch (RuntimeException e) {
            // Failures from formatting or dispatch go through the same final handler as the
            // cancellation path.
            throw linkException2(e);
        }
    }

    /**
     * Compares the player's violation count for this check against the threshold.
     * A player is armed until the count exceeds the threshold, which triggers once and disarms;
     * the player is armed again when the count drops below the threshold.
     *
     * @param player Player to check violations for.
     * @param count  Number of violations.
     * @return true when the count has just exceeded the threshold.
     */
    public boolean updateViolations(Player player, int count) {
        // When ControlFlag is set, the method only reports whether the player has an entry and
        // changes no state.
        boolean flag = ControlFlag.isSet();
        boolean known;

        try {
            known = this.flaggedPlayers.containsKey(player.getUniqueId());
        } catch (RuntimeException e) {
            RuntimeException wrapped;
            try {
                throw linkException3(e);
            } catch (RuntimeException e2) {
                wrapped = e2;
            }
            throw linkException4(wrapped);
        }
        if (flag) {
            // Any entry, armed or disarmed, yields true here, so a player already reported still
            // reads true while the flag is set.
            return known;
        }

        // Players seen for the first time start out armed
        if (!known) {
            try {
                this.flaggedPlayers.put(player.getUniqueId(), true);
            } catch (RuntimeException e) {
                throw linkException4(e);
            }
        }

        // Get current state
        boolean isArmed = (boolean) flaggedPlayers.get(player.getUniqueId());

        int t;
        int val;

        // With threshold 10: count 8 gives false, 11 gives true and disarms, 12 and 10 give false
        // and stay disarmed (10 is not below 10), 9 re-arms, then 11 gives true again.
        if (isArmed) {
            // Exceptions from the inner block, including what linkException6 returns, are caught
            // again and passed to linkException7, so that path runs through three handlers.
            try {
                try {
                    val = count;
                } catch (RuntimeException e) {
                    RuntimeException wrapped;
                    try {
                        throw linkException5(e);
                    } catch (RuntimeException e2) {
                        wrapped = e2;
                    }
                    throw linkException6(wrapped);
                }
                t = this.threshold;
            } catch (RuntimeException e) {
                throw linkException7(e);
            }
            // Trigger once the count exceeds the threshold, then disarm
            try {
                // The comparison is strict, so a count equal to the threshold never triggers.
                if (val > t) {
                    flaggedPlayers.put(player.getUniqueId(), false);
                    return true;
                }
            } catch (RuntimeException e) {
                throw linkException10(e);
            }
        } else {
            val = count;
            try {
                t = this.threshold;
            } catch (RuntimeException e) {
                throw linkException8(e);
            }
            // Re-arm once the count drops below the threshold
            try {
                // The comparison is strict, so a count sitting at the threshold keeps the player
                // disarmed and cannot cause repeated triggers.
                if (val < t) {
                    flaggedPlayers.put(player.getUniqueId(), true);
                }
            } catch (RuntimeException e) {
                throw linkException9(e);
            }
        }

        // Reached when the player is armed and not above threshold, or is disarmed, whether or not
        // this call re-armed them.
        return false;
    }

    public String getCheckName() {
        return checkName;
    }

    private static RuntimeException identity(RuntimeException r) {
        return r;
    }

    /**
     * Builds a ConstantCallSite from a packed string whose decoded fields are, in order, a numeric
     * invoke kind, a class name, a member name and a method descriptor. Any failure, including too
     * few fields, becomes a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String dynMethod, MethodType dynMethodType, String encStr) {
        try {
            // The separator also comes from decryptString; both calls sit inside this method,
            // which matters because decryptString mixes in the calling method's name.
            String[] args = decryptString(encStr, 154622658).split(decryptString("", -1492230948));

            int reflect_type;
            String reflect_clazz;
            String reflect_target;
            String reflect_type_info;
            Object engine;

            try {
                // Integer.valueOf throws on a non-numeric first field, and the catch below turns
                // that into BootstrapMethodError.
                reflect_type = Integer.valueOf(args[0]);
                reflect_clazz = args[1];
                reflect_target = args[2];
                ClassLoader loader = ViolationHandler.class.getClassLoader();

                // Class.forName without a loader argument resolves through this class's defining
                // loader; the descriptor below is parsed with that same loader, obtained
                // explicitly.
                Class clazz = Class.forName(reflect_clazz);
                reflect_type_info = args[3];
                MethodType methodType = MethodType.fromMethodDescriptorString(reflect_type_info, loader);
                MethodHandle methodHandle;
                // Kinds 185 and 182 both use findVirtual, which also finds interface methods; the
                // receiver becomes the handle's first parameter.
                switch (reflect_type) {
                    case 184: // invokestatic
                        methodHandle = caller.findStatic(clazz, reflect_target, methodType);
                        break;
                    case 185: // invokeinterface
                    case 182: // invokevirtual
                        methodHandle = caller.findVirtual(clazz, reflect_target, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the type the call site requested and throws if the
                // types cannot be converted, which also lands in the catch.
                methodHandle = methodHandle.asType(dynMethodType);

                // The first class must have a public constructor taking an instance of the second
                // class, and that constructor receives the adapted handle.
                Class engineCls = Class.forName(decryptString("", -1602075714));
                Class mtdHandleCls = Class.forName(decryptString("", 478662701));

                engine = engineCls.getConstructor(mtdHandleCls).newInstance(methodHandle);

                // A public method of the same class, taking the same parameter type, is then
                // called with the handle again before the object is used further.
                engineCls.getMethod(decryptString("", -700760507), mtdHandleCls).invoke(engine, methodHandle);
            } catch (Throwable ig) {
                throw new BootstrapMethodError();
            }

            Class cls = engine.getClass();
            // A public no-argument method of that object must return a MethodHandle, which becomes
            // the fixed target; any other return type fails the cast and becomes
            // BootstrapMethodError.
            Method callMethod = cls.getMethod(decryptString("", -283267825));
            Object result = new ConstantCallSite((MethodHandle) callMethod.invoke(engine));
            return result;
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes e, XORs each byte in place with a value built from a 22-entry cycle, the key and
     * the caller's method name, then builds a String. Odd-length or non-hex input makes
     * parseHexBinary throw IllegalArgumentException.
     */
    private static String decryptString(String e, int key) {
        byte[] ee = DatatypeConverter.parseHexBinary(e);

        // The key is mixed with the hash of the calling method's name
        int magicNumber = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < ee.length; i++) {
            byte val;
            // The fixed byte is chosen by position, so the sequence repeats every 22 input bytes;
            // the default branch is unreachable because i % 22 is always 0 to 21 here.
            switch (i % 22) {
                case 0:
                    val = 30;
                    break;
                case 1:
                    val = -7;
                    break;
                case 2:
                    val = 26;
                    break;
                case 3:
                    val = -92;
                    break;
                case 4:
                    val = -20;
                    break;
                case 5:
                    val = 95;
                    break;
                case 6:
                    val = 50;
                    break;
                case 7:
                    val = 42;
                    break;
                case 8:
                    val = 15;
                    break;
                case 9:
                    val = 45;
                    break;
                case 10:
                    val = -109;
                    break;
                case 11:
                    val = 64;
                    break;
                case 12:
                    val = 53;
                    break;
                case 13:
                    val = -128;
                    break;
                case 14:
                    val = -116;
                    break;
                case 15:
                    val = 108;
                    break;
                case 16:
                    val = 11;
                    break;
                case 17:
                    val = 87;
                    break;
                case 18:
                    val = -76;
                    break;
                case 19:
                    val = -26;
                    break;
                case 20:
                    val = 8;
                    break;
                case 21:
                    val = -27;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // key is not reset between bytes. When key % 3 is zero or negative, the inner loop is
            // skipped, key stays unchanged, and so every later byte also uses count 22 and the
            // same key.
            int count = 22;
            // If key % 3 is 1, one pass XORs val with 21 and leaves count at 23; if it is 2, a
            // second pass also rotates 23 right by one bit.
            for (int j = 0; j < key % 3; j++) {
                key ^= magicNumber;
                // Java uses only the low five bits of a shift distance, so count << -j combined
                // with count >>> j is a right rotation by j bits; for j = 0 it leaves count
                // unchanged.
                count = count >>> j | count << -j;
                val ^= count - 1;
                count++;
            }

            // The compound assignment narrows back to byte, so only the low eight bits of val ^
            // (count ^ key) affect the result.
            ee[i] ^= val ^ (count ^ key);
        }
        // new String(byte[]) decodes with the platform default charset, so non-ASCII output can
        // differ between machines.
        String result = new String(ee);
        return result;
    }

    /**
     * Binds cell 0 on first use and invokes its target with the argument, returning the
     * RuntimeException it produces. A LinkageError during binding is stored in the cell, so get()
     * rethrows that same error on every later call without retrying.
     */
    private static RuntimeException linkException0(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(0, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            // Anything the target throws, checked or not, propagates unchanged through pass
            // instead of being wrapped.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Resolves a static method of this class whose type is bootstrapType() and caches the handle,
     * or the failure, in cell 1, which every linkException method shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ViolationHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // The reflective exception is converted to a matching LinkageError so that get()
                // can rethrow the cached failure unchecked.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(1, null, ignored);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic requires an exact type match, so this must stay (Lookup, String, MethodType,
     * String) returning Object.
     */
    private static MethodType bootstrapType() {
        Class[] newClasses = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType((Class) Object.class, (Class[]) newClasses);
    }

    /**
     * Every linked target must have this type, one Object in and a RuntimeException out; site()
     * rejects a call site whose target differs.
     */
    private static MethodType exceptionType() {
        Class[] newClasses = new Class[]{Object.class};
        return MethodType.methodType((Class) RuntimeException.class, (Class[]) newClasses);
    }

    /**
     * Same scheme as linkException0. Each linkExceptionN from 1 to 10 owns cell N + 1, so no two
     * of them share a cached site.
     */
    private static RuntimeException linkException1(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(2, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 3; the last step on both failure paths of handleViolation, so its result is the
     * exception that callers of that method see.
     */
    private static RuntimeException linkException2(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(3, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 4; applied first when the map lookup in updateViolations fails, before linkException4.
     */
    private static RuntimeException linkException3(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(4, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 5; the final handler for failures in the map lookup and in the first-time put in
     * updateViolations.
     */
    private static RuntimeException linkException4(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(5, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 6; the first handler for the count read in the armed branch.
     */
    private static RuntimeException linkException5(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(6, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 7; receives linkException5's result in the armed branch.
     */
    private static RuntimeException linkException6(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(7, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 8; the outer handler for the whole armed-branch read block, including the threshold
     * read.
     */
    private static RuntimeException linkException7(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(8, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 9; handles a failed threshold read in the disarmed branch.
     */
    private static RuntimeException linkException8(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(9, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 10; handles failures while re-arming in the disarmed branch.
     */
    private static RuntimeException linkException9(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(10, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 11, the last slot of the 12-entry array; handles failures in the trigger-and-disarm
     * step.
     */
    private static RuntimeException linkException10(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError ignored) {
                linked = CallSiteLinkage.keep(11, null, ignored);
            }
        }
        try {
            Object result = ((CallSite) linked.get()).getTarget().invokeExact(p0);
            return (RuntimeException) result;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it; cells has 12 slots for
     * indices 0 to 11, and any other index throws IndexOutOfBoundsException.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored entry wins; a losing thread's object is
         * discarded and the winner is returned, so every caller gets the cell's one lasting entry.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown as the same LinkageError instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the arguments in order and accepts only a CallSite whose
         * target type equals arguments[2]; Errors pass through unchanged, and other throwables are
         * wrapped as BootstrapMethodError with the cause kept.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap that takes at least two arguments with Lookup first, invokes it,
         * and converts the result to the class in arguments[2]; a result that cannot be converted
         * ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Prefers an existing LinkageError cause. Otherwise the error type follows the exception
         * class, with IncompatibleClassChangeError as the fallback; for example,
         * NoSuchMethodException becomes NoSuchMethodError with the original exception as its
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable, checked ones included, without wrapping: T is inferred as
         * RuntimeException at call sites and the cast is erased. The return type lets callers
         * write throw pass(e), which never completes normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
