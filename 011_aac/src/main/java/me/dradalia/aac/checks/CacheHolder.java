/*
 * Tracks, per player UUID, whether a punishment is armed, and runs a configured console command
 * when a check decides to punish. shouldPunish switches each player's stored flag around the
 * threshold and returns true once per crossing. punish fires a cancellable
 * PlayerViolationCommandEvent and then dispatches the command that formatCommand builds. The flag
 * and formatting helpers resolve their targets lazily through call sites. Those call sites are
 * built by the decoding bootstrap and cached in six shared CallSiteLinkage cells, so each one is
 * linked at most once per class.
 */
package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationCommandEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Each instance pairs one threshold and command with its own player flag map; the ViolationManager
 * is passed to formatCommand when the command text is built.
 */
class CacheHolder {
    private final int threshold;
    private final String command;
    /**
     * An entry is added for a player the first time shouldPunish runs outside bypass, and entries
     * are only overwritten afterwards, never removed here.
     */
    private Map<UUID, Boolean> playerFlags;
    final ViolationManager manager;

    public CacheHolder(ViolationManager manager, int threshold, String command) {
        this.manager = manager;

        playerFlags = new HashMap<>();
        this.threshold = threshold;
        this.command = command;
    }

    /**
     * The event carries the configured command, but the dispatched text comes from
     * event.getCommand(), so listeners can rewrite it. Cancelling the event, or ControlFlow.bypass
     * being set, skips dispatch entirely.
     */
    public void punish(Player player, HackType type) {
        PlayerViolationCommandEvent event = new PlayerViolationCommandEvent(player, type, command);

        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!(event.isCancelled()) && !ControlFlow.bypass) {
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), formatCommand(this.manager, event.getCommand(), player));
        }
    }

    /**
     * Returns true only when the stored flag reads true and the count is strictly above the
     * threshold, and it flips the flag in the same step. A flag that reads false is re-armed only
     * when the count falls strictly below the threshold. For example, with threshold 10, a count
     * of 11 on an armed flag returns true; a count of 9 on a cleared flag re-arms it; a count of
     * exactly 10 changes nothing in either state.
     */
    public boolean shouldPunish(Player player, int violationCount) {
        boolean bypass = ControlFlow.bypass;
        // Under bypass the map is only read, so the result is simply whether the player has ever
        // been recorded.
        if (bypass) {
            return playerFlags.containsKey(player.getUniqueId());
        }

        if (!playerFlags.containsKey(player.getUniqueId())) {
            playerFlags.put(player.getUniqueId(), boxFlagInitial(true));
        }

        if (unboxFlag(playerFlags.get(player.getUniqueId()))) {
            if (violationCount > threshold) {
                playerFlags.put(player.getUniqueId(), boxFlagCleared(false));
                return true;
            }
        } else {
            if (violationCount < threshold) {
                playerFlags.put(player.getUniqueId(), boxFlagSet(true));
            }
        }

        return false;
    }

    public String getCommand() {
        return command;
    }

    // Decodes the call site descriptor with the given key and links it to a static or virtual method.
    private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
        try {
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            int[] keyWords = new int[4];

            char[] keyChars;
            try {
                keyChars = (char[]) key;
            } catch (Exception notChars) {
                keyChars = ((String) key).toCharArray();
            }

            // Two key chars form each 32-bit word, with the odd-indexed char in the high half; for
            // example, chars 0x0001 and 0x0002 give 0x00020001.
            keyWords[0] = (keyChars[1] << 16) | keyChars[0];
            keyWords[1] = (keyChars[3] << 16) | keyChars[2];
            keyWords[2] = (keyChars[5] << 16) | keyChars[4];
            keyWords[3] = (keyChars[7] << 16) | keyChars[6];

            char[] chars;
            try {
                chars = (char[]) data;
            } catch (Exception notChars) {
                chars = ((String) data).toCharArray();
            }

            int length = chars.length;
            for (int index = 0; index < length; index++) {
                // The four mix values are not reset between blocks, so the stream for each block
                // of eight chars depends on all earlier blocks. Decoding therefore has to run from
                // index 0 in order.
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        mixB += mixA + ((mixA << 6) ^ (mixA >> 8)) + (keyWords[round % 4] + round);
                        mixA += mixB + ((mixB << 6) ^ (mixB >> 8)) + (keyWords[round % 4] + round);

                        mixD += mixC + ((mixC << 6) ^ (mixC >> 8)) + (keyWords[round % 4] + round);
                        mixC += mixD + ((mixD << 6) ^ (mixD >> 8)) + (keyWords[round % 4] + round);
                    }
                }
                // The cast to char keeps only the low 16 bits, so the shifted cases XOR with bits
                // 16 to 31 of mixA or mixC, and the others XOR with the low half of mixB or mixD.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) ((mixA >> 16) ^ chars[index]);
                        break;
                    case 1:
                        chars[index] = (char) (mixB ^ chars[index]);
                        break;
                    case 2:
                        chars[index] = (char) ((mixC >> 16) ^ chars[index]);
                        break;
                    case 3:
                        chars[index] = (char) (mixD ^ chars[index]);
                        break;
                    case 4:
                        chars[index] = (char) ((mixA >> 16) ^ chars[index]);
                        break;
                    case 5:
                        chars[index] = (char) (mixB ^ chars[index]);
                        break;
                    case 6:
                        chars[index] = (char) ((mixC >> 16) ^ chars[index]);
                        break;
                    case 7:
                        chars[index] = (char) (mixD ^ chars[index]);
                        break;
                    default:
                        break;
                }
            }

            // The decoded chars follow a fixed layout: chars[0] is a tag, and chars[1] is the
            // owner class name length n, with the name at offsets 2 to n+1. For example, if
            // chars[1] is 5, the owner name spans chars 2 to 6, chars[7] holds the method name
            // length, and the name starts at 8. Everything after the method name is the method
            // descriptor.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));

            MethodHandle handle;

            switch (chars[0]) {
                case '\u00b8':
                    handle = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), CacheHolder.class.getClassLoader()));
                    break;
                default:
                    handle = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), CacheHolder.class.getClassLoader()));
                    break;
            }

            // asType adapts the found handle to the call site's type, so the later invokeExact
            // calls can match exactly. Any failure in decoding, lookup or adaptation becomes a
            // BootstrapMethodError with no cause attached.
            handle = handle.asType((MethodType) type);
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Cell 0 holds the linked call site; later calls reuse it, and a LinkageError from the first
     * attempt is stored and rethrown every time. The parameters are declared Object so that
     * invokeExact matches formatType's (Object,Object,Object)String signature exactly.
     */
    private static String formatCommand(Object manager, Object command, Object player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "", formatType(), ""
                );

                linked = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(manager, command, player);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class whose type matches bootstrapType and caches the
     * handle, or the failure, in cell 1. Every other helper links through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(CacheHolder.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being cached, so get always rethrows an Error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                Object.class,
                Object.class,
                Object.class,
                Object.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType formatType() {
        Class<?>[] parameters = {
                Object.class,
                Object.class,
                Object.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links its own call site in cell 2 with the (boolean)Boolean type; cells 4 and 5 are linked
     * the same way but separately, so each helper has its own target.
     */
    private static Boolean boxFlagInitial(boolean value) {
        int cell = 2;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "", flagBoxType(), ""
                );

                linked = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Boolean) target.invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType flagBoxType() {
        Class<?>[] parameters = { Boolean.TYPE };
        return MethodType.methodType(Boolean.class, parameters);
    }

    /**
     * Cell 3 uses an (Object)boolean type, so shouldPunish can pass the map's stored value
     * straight through.
     */
    private static boolean unboxFlag(Object flag) {
        int cell = 3;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "", unboxType(), ""
                );

                linked = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (boolean) target.invokeExact(flag);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType unboxType() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    private static Boolean boxFlagCleared(boolean value) {
        int cell = 4;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "", flagBoxType(), ""
                );

                linked = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Boolean) target.invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Boolean boxFlagSet(boolean value) {
        int cell = 5;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "", flagBoxType(), ""
                );

                linked = CallSiteLinkage.keep(cell, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Boolean) target.invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slots 0 to 5 are used by formatCommand, bootstrapHandle, boxFlagInitial, unboxFlag,
         * boxFlagCleared and boxFlagSet, in that order.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell, and the method returns whatever
         * the cell then holds. Threads that race on a first link all end up using the same result,
         * even if they built different candidates.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage candidate = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, candidate);
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name, type and data, so arguments[2] is the expected type. A
         * returned call site whose target type differs from it is rejected, and Errors pass
         * through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) arguments[2];
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as-is. Otherwise the later instanceof checks override
         * the default IncompatibleClassChangeError, so each reflective exception maps to the Error
         * of the same kind, with its cause preserved.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked generic cast lets any Throwable, checked ones included, be rethrown
         * unwrapped. The declared return type only lets callers write throw pass(...); the method
         * never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
