/*
 * Warns a flagged player and reports them. warnPlayer closes the player's inventory and sends them
 * a message built from a static String field and the result of a reflectively invoked static
 * method. It then writes a line about the player through a StaffLogger read from the plugin
 * object, and schedules a ReflectiveBootstrap for this instance two ticks later. Nearly every call
 * goes through a private site method that, on first use, links a CallSite through a static
 * bootstrap method of this class and caches either the result or its LinkageError in a 35-slot
 * atomic array. Other helpers turn packed text into a two-slot string cache, and turn long keys
 * into classes, fields and methods held in a shared table where a String entry means the item is
 * not yet resolved.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.StaffLogger;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Implements Callback so that accept can hand a player to the warning path. All state is static,
 * so every instance shares the string caches, the resolution tables and the linked call sites.
 */
final class PlayerWarner implements Callback {
    /**
     * Chunks cut from the packed text and unmasked by the static initializer, one interned String
     * per slot. decodeString reads them by slot, and the array is final once the initializer ends.
     */
    private static final String[] encryptedStrings;

    /**
     * Lazily filled cache parallel to encryptedStrings. Slot i stays null until decodeString first
     * derives it; after that the same interned String is returned without repeating the work.
     */
    private static final String[] decodedStrings;

    /**
     * Shared table indexed like names. An entry that is still a String marks an unresolved item;
     * resolveClass, resolveField and resolveMethod replace it with the Class, Field or Method they
     * find, so later lookups return that object directly.
     */
    private static Object[] resolvedObjects;

    /**
     * Text filled in by loadName. A non-null slot makes loadName return at once, and resolveClass,
     * resolveField and resolveMethod read their class name or separator-delimited descriptor from
     * the slot with the same index.
     */
    private static String[] names;

    static {
        // Runs the void call site in cell 0 before any string table is built. encryptedStrings and
        // decodedStrings are therefore still null while it executes, and nothing it reaches may
        // depend on them.
        linkBootstrap();
        String[] decoded = new String[2];
        int count = 0;
        // The packed text holds chunks back to back, each chunk after the first preceded by a
        // single char giving its length; packedLength bounds the walk.
        String packed = "";
        int packedLength = "".length();
        // The first chunk has no length char of its own, so its length of 25 is fixed here; every
        // later length is read from the text.
        char chunkLength = '\u0019';
        // Starts at -1 because the loop pre-increments. On the first pass this gives 0; on later
        // passes it steps over the length char that was just read.
        int position = -1;
        while (true) {
            position++;
            // Cuts the next chunkLength chars starting at position. Every chunk and length char
            // must lie inside the packed text, or substring throws.
            char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
            int cursor = 0;
            /* Every char is XORed with 195 and a key cycling over seven values */
            do {
                int key;
                // The key repeats every seven chars: cursor 9 gives 9 % 7 = 2 and selects 118,
                // while cursor 13 gives 6 and falls to the default of 190.
                switch (cursor % 7) {
                    case 0:
                        key = 133;
                        break;
                    case 1:
                        key = 240;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 113;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 190;
                        break;
                }
                // Applying the same XOR twice restores the input, so this step and the masking
                // that produced the packed text are the same operation.
                chunk[cursor] = (char) (chunk[cursor] ^ (195 ^ key));
                cursor++;
            } while (cursor < chunk.length);
            // Slots are filled in order, so the packed text may hold at most two chunks; a third
            // would overflow the two-slot array.
            decoded[count++] = new String(chunk).intern();
            // Moves position to the length char that follows the chunk just consumed. If that
            // index is at or past the end, the walk stops.
            if ((position += chunkLength) < packedLength) {
                // The length char's numeric value becomes the next chunk length; for example, a
                // char with code 12 means the next chunk spans 12 chars. The loop's increment then
                // skips this length char.
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        // Assigned only after the loop finishes, so the final field never points at a partly
        // filled array.
        encryptedStrings = decoded;
        // Same size as encryptedStrings, so every slot decodeString accepts has a cache entry.
        decodedStrings = new String[2];
    }

    /**
     * Every member used here comes from a site call keyed by a long constant. The order is the
     * message to the player, then the staff line, then scheduling, and an exception at any step
     * skips the steps after it.
     */
    public void warnPlayer(Player player) {
        try {
            // Closing the inventory comes first, before any lookup that could throw, so it happens
            // even if a later step fails.
            player.closeInventory();

            /* Warn the player */
            StringBuilder message = new StringBuilder().append((String) siteMessageField(684319624572614L).get(null));
            // The site returns an argument array built around the string from the other site; it
            // is passed as the varargs array of the reflective call below.
            Object[] messageArgs = siteMessageArgs(siteDecodeMessage(-23626, 4572));
            Method formatMethod = siteFormatMethod(450122374523727L);
            String text;
            try {
                // The null receiver means the Method the site returned must be static; an instance
                // method would throw NullPointerException here.
                text = (String) formatMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the outer catch sees the exception the invoked
                // method itself threw, not InvocationTargetException.
                throw e.getTargetException();
            }
            // The prefix is the value of the field read with a null receiver, so it must be a
            // static field, followed by the invoked method's String result.
            player.sendMessage(message.append(text).toString());

            Object[] pluginArgs = sitePluginArgs();
            // Uses the same key value as siteSchedulerPluginGetter, but the two sites live in
            // separate cells, 7 and 15, and are linked independently.
            Method pluginGetter = sitePluginGetter(579537978463849L);
            Object plugin;
            try {
                plugin = pluginGetter.invoke(null, pluginArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The Field is read against the plugin object obtained just above, and its value must
            // be a StaffLogger, otherwise the cast throws ClassCastException.
            StaffLogger chatSender = (StaffLogger) siteChatSenderField(524549396076452L).get(plugin);

            StringBuilder line = new StringBuilder();
            Object[] playerArgs = sitePlayerArgs();
            Method playerTextMethod = sitePlayerTextMethod(711635814552496L);
            String playerText;
            try {
                // The player is the receiver, so the site's Method must be an instance method
                // applicable to the player's runtime class and must return a String.
                playerText = (String) playerTextMethod.invoke(player, playerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringBuilder withPlayer = line.append(playerText);
            Object[] suffixArgs = siteSuffixArgs(siteDecodeSuffix(-23625, -5422));
            // Receives the same key as siteFormatMethod on the message path. Because they sit in
            // separate cells, 13 and 5, the two sites link separately even though their keys are
            // equal.
            Method suffixFormatMethod = siteSuffixFormatMethod(450122374523727L);
            String suffix;
            try {
                suffix = (String) suffixFormatMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The staff line is the player's text followed by the second formatted string. It is
            // logged only after the player has already been messaged.
            chatSender.log(withPlayer.append(suffix).toString());

            /* Run the follow-up task 2 ticks later */
            BukkitScheduler scheduler = Bukkit.getScheduler();
            Object[] schedulerArgs = siteSchedulerArgs();
            Method schedulerPluginGetter = siteSchedulerPluginGetter(579537978463849L);
            AAC aac;
            try {
                // The getter's result must be an AAC instance, or this cast throws
                // ClassCastException and nothing is scheduled.
                aac = (AAC) schedulerPluginGetter.invoke(null, schedulerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The delay of 2L is counted in server ticks, and the sync variant runs the task on
            // the main server thread. The task is constructed with this instance.
            scheduler.scheduleSyncDelayedTask(aac, new ReflectiveBootstrap(this), 2L);
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave warnPlayer unchanged even though
            // the method declares no exceptions. The throw keyword only satisfies the compiler,
            // since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Uses the same cell protocol as the site methods. Cell 0 is linked once; a LinkageError from
     * linking is stored and rethrown on this and every later call; the target runs with no
     * arguments.
     */
    private static void linkBootstrap() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs the call's static type to be exactly ()void, which is why the call
        // stands alone without a cast or an assignment.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    /**
     * Caches in cell 1 the MethodHandle that every site method passes to linkSite. A lookup
     * failure is stored as a LinkageError, so every later link attempt throws that same error
     * instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle is found by the literal name and the four-parameter signature from
                // bootstrapType, the same shape as __: Lookup, String, MethodType and String,
                // returning Object.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerWarner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is checked, so it is turned into the matching
                // LinkageError before being cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Matches the argument list linkSite supplies: the caller's Lookup, a name, the site's
     * MethodType and an extra String.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }
    private static MethodType voidType() {
        return MethodType.methodType(void.class);
    }

    /**
     * Holds the outcome of one linking attempt, either a value or the LinkageError that stopped
     * it. Instances never change, and cells publishes them across threads.
     */
    private static final class Linkage {
        /**
         * Null when error is set; otherwise the linked CallSite, or for cell 1 the bootstrap
         * MethodHandle.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Maps a reflective failure to the LinkageError the JVM would raise. An existing
         * LinkageError cause is returned as it is. IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException become their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // Chains the deepest available cause, e's own cause if it has one and otherwise e, so
            // the underlying stack trace stays visible.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * A failed link therefore fails again on every use, throwing the identical stored error
         * object.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Only the first Linkage stored for an index wins. A caller that loses the race gets back
         * the winner's Linkage, so all threads share one outcome per cell, even when that outcome
         * is a failure.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * args is the bootstrap argument list: Lookup, name, MethodType and the extra String.
         * args[2] is therefore the type the site expects.
         */
        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                // The returned site's target must have exactly the requested type, for example
                // (long)Field for siteMessageField. Any other type, even a compatible one, is
                // rejected, so the later invokeExact calls never meet a mismatch.
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * Links a constant rather than a call site. The bootstrap must take at least two
         * parameters with a Lookup first, and its result passes through an identity handle for the
         * Class in args[2], which throws if the value does not fit that class.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * The unchecked cast to T is erased, so the Throwable is thrown as it is. With T inferred
         * as RuntimeException at the call sites, checked exceptions escape without a throws
         * clause; the RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            @SuppressWarnings("unchecked") T checked = (T) throwable;
            throw checked;
        }

        /**
         * One slot per linked item: 0 for linkBootstrap, 1 for the bootstrap handle, and 2 to 34
         * for the site methods, each method owning a fixed index. compareAndSet gives each slot a
         * single winner.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(35);
    }

    /**
     * The argument must be a Player, or the cast throws ClassCastException. The player and this
     * instance then go to the two-argument void site in cell 16.
     */
    @Override
    public void accept(Object player) {
        siteWarnPlayer(this, (Player) player);
    }

    /**
     * Sizes names and resolvedObjects to 11 slots and puts a String in each resolvedObjects slot.
     * That String is the marker resolveClass, resolveField and resolveMethod treat as unresolved,
     * and it is the text loadName later XORs into names.
     */
    private static void initTables() {
        names = new String[11];
        resolvedObjects = new Object[11];
        resolvedObjects[0] = "";
        resolvedObjects[1] = "";
        resolvedObjects[2] = "";
        resolvedObjects[3] = "";
        resolvedObjects[4] = "";
        resolvedObjects[5] = "";
        resolvedObjects[6] = "";
        resolvedObjects[7] = "";
        resolvedObjects[8] = "";
        resolvedObjects[9] = "";
        resolvedObjects[10] = "";
    }

    /**
     * Returns the string for a slot and computes it only once. The first argument selects the slot
     * and the second supplies two byte keys; later calls for the same slot return the cached
     * interned String whatever k is.
     */
    private static String decodeString(int dn, int k) {
        // XOR with -23626 and masking to 16 bits gives the slot. -23626 yields 0, and -23625,
        // which differs only in bit 0, yields 1; these are the only two slots the arrays hold.
        dn = (dn ^ -23626) & 65535;
        if (decodedStrings[dn] == null) {
            char[] decrypted = encryptedStrings[dn].toCharArray();
            int t;
            // The low byte of the still-masked first char picks one of 256 table values t. It is
            // read before the loop changes decrypted[0], so the same stored string always yields
            // the same t.
            switch (decrypted[0] & 255) {
                case 0:
                    t = 150;
                    break;
                case 1:
                    t = 197;
                    break;
                case 2:
                    t = 170;
                    break;
                case 3:
                    t = 72;
                    break;
                case 4:
                    t = 112;
                    break;
                case 5:
                    t = 31;
                    break;
                case 6:
                    t = 172;
                    break;
                case 7:
                    t = 202;
                    break;
                case 8:
                    t = 5;
                    break;
                case 9:
                    t = 245;
                    break;
                case 10:
                    t = 91;
                    break;
                case 11:
                    t = 114;
                    break;
                case 12:
                    t = 97;
                    break;
                case 13:
                    t = 101;
                    break;
                case 14:
                    t = 106;
                    break;
                case 15:
                    t = 85;
                    break;
                case 16:
                    t = 204;
                    break;
                case 17:
                    t = 40;
                    break;
                case 18:
                    t = 6;
                    break;
                case 19:
                    t = 25;
                    break;
                case 20:
                    t = 16;
                    break;
                case 21:
                    t = 222;
                    break;
                case 22:
                    t = 174;
                    break;
                case 23:
                    t = 239;
                    break;
                case 24:
                    t = 156;
                    break;
                case 25:
                    t = 175;
                    break;
                case 26:
                    t = 157;
                    break;
                case 27:
                    t = 116;
                    break;
                case 28:
                    t = 14;
                    break;
                case 29:
                    t = 34;
                    break;
                case 30:
                    t = 238;
                    break;
                case 31:
                    t = 158;
                    break;
                case 32:
                    t = 73;
                    break;
                case 33:
                    t = 27;
                    break;
                case 34:
                    t = 129;
                    break;
                case 35:
                    t = 38;
                    break;
                case 36:
                    t = 187;
                    break;
                case 37:
                    t = 62;
                    break;
                case 38:
                    t = 137;
                    break;
                case 39:
                    t = 70;
                    break;
                case 40:
                    t = 181;
                    break;
                case 41:
                    t = 179;
                    break;
                case 42:
                    t = 143;
                    break;
                case 43:
                    t = 162;
                    break;
                case 44:
                    t = 95;
                    break;
                case 45:
                    t = 22;
                    break;
                case 46:
                    t = 135;
                    break;
                case 47:
                    t = 56;
                    break;
                case 48:
                    t = 50;
                    break;
                case 49:
                    t = 51;
                    break;
                case 50:
                    t = 232;
                    break;
                case 51:
                    t = 223;
                    break;
                case 52:
                    t = 21;
                    break;
                case 53:
                    t = 103;
                    break;
                case 54:
                    t = 142;
                    break;
                case 55:
                    t = 212;
                    break;
                case 56:
                    t = 123;
                    break;
                case 57:
                    t = 215;
                    break;
                case 58:
                    t = 20;
                    break;
                case 59:
                    t = 126;
                    break;
                case 60:
                    t = 102;
                    break;
                case 61:
                    t = 83;
                    break;
                case 62:
                    t = 93;
                    break;
                case 63:
                    t = 167;
                    break;
                case 64:
                    t = 154;
                    break;
                case 65:
                    t = 47;
                    break;
                case 66:
                    t = 220;
                    break;
                case 67:
                    t = 32;
                    break;
                case 68:
                    t = 13;
                    break;
                case 69:
                    t = 30;
                    break;
                case 70:
                    t = 159;
                    break;
                case 71:
                    t = 89;
                    break;
                case 72:
                    t = 110;
                    break;
                case 73:
                    t = 18;
                    break;
                case 74:
                    t = 254;
                    break;
                case 75:
                    t = 8;
                    break;
                case 76:
                    t = 29;
                    break;
                case 77:
                    t = 217;
                    break;
                case 78:
                    t = 87;
                    break;
                case 79:
                    t = 100;
                    break;
                case 80:
                    t = 28;
                    break;
                case 81:
                    t = 211;
                    break;
                case 82:
                    t = 182;
                    break;
                case 83:
                    t = 229;
                    break;
                case 84:
                    t = 188;
                    break;
                case 85:
                    t = 45;
                    break;
                case 86:
                    t = 231;
                    break;
                case 87:
                    t = 4;
                    break;
                case 88:
                    t = 221;
                    break;
                case 89:
                    t = 132;
                    break;
                case 90:
                    t = 17;
                    break;
                case 91:
                    t = 46;
                    break;
                case 92:
                    t = 207;
                    break;
                case 93:
                    t = 176;
                    break;
                case 94:
                    t = 241;
                    break;
                case 95:
                    t = 198;
                    break;
                case 96:
                    t = 53;
                    break;
                case 97:
                    t = 26;
                    break;
                case 98:
                    t = 243;
                    break;
                case 99:
                    t = 23;
                    break;
                case 100:
                    t = 49;
                    break;
                case 101:
                    t = 86;
                    break;
                case 102:
                    t = 1;
                    break;
                case 103:
                    t = 230;
                    break;
                case 104:
                    t = 173;
                    break;
                case 105:
                    t = 146;
                    break;
                case 106:
                    t = 213;
                    break;
                case 107:
                    t = 253;
                    break;
                case 108:
                    t = 139;
                    break;
                case 109:
                    t = 3;
                    break;
                case 110:
                    t = 120;
                    break;
                case 111:
                    t = 0;
                    break;
                case 112:
                    t = 246;
                    break;
                case 113:
                    t = 247;
                    break;
                case 114:
                    t = 186;
                    break;
                case 115:
                    t = 117;
                    break;
                case 116:
                    t = 33;
                    break;
                case 117:
                    t = 57;
                    break;
                case 118:
                    t = 169;
                    break;
                case 119:
                    t = 81;
                    break;
                case 120:
                    t = 69;
                    break;
                case 121:
                    t = 99;
                    break;
                case 122:
                    t = 122;
                    break;
                case 123:
                    t = 255;
                    break;
                case 124:
                    t = 2;
                    break;
                case 125:
                    t = 7;
                    break;
                case 126:
                    t = 165;
                    break;
                case 127:
                    t = 10;
                    break;
                case 128:
                    t = 54;
                    break;
                case 129:
                    t = 36;
                    break;
                case 130:
                    t = 178;
                    break;
                case 131:
                    t = 192;
                    break;
                case 132:
                    t = 219;
                    break;
                case 133:
                    t = 244;
                    break;
                case 134:
                    t = 194;
                    break;
                case 135:
                    t = 203;
                    break;
                case 136:
                    t = 193;
                    break;
                case 137:
                    t = 210;
                    break;
                case 138:
                    t = 61;
                    break;
                case 139:
                    t = 107;
                    break;
                case 140:
                    t = 140;
                    break;
                case 141:
                    t = 71;
                    break;
                case 142:
                    t = 104;
                    break;
                case 143:
                    t = 131;
                    break;
                case 144:
                    t = 68;
                    break;
                case 145:
                    t = 59;
                    break;
                case 146:
                    t = 209;
                    break;
                case 147:
                    t = 149;
                    break;
                case 148:
                    t = 208;
                    break;
                case 149:
                    t = 63;
                    break;
                case 150:
                    t = 65;
                    break;
                case 151:
                    t = 252;
                    break;
                case 152:
                    t = 82;
                    break;
                case 153:
                    t = 185;
                    break;
                case 154:
                    t = 226;
                    break;
                case 155:
                    t = 141;
                    break;
                case 156:
                    t = 195;
                    break;
                case 157:
                    t = 121;
                    break;
                case 158:
                    t = 58;
                    break;
                case 159:
                    t = 78;
                    break;
                case 160:
                    t = 52;
                    break;
                case 161:
                    t = 138;
                    break;
                case 162:
                    t = 12;
                    break;
                case 163:
                    t = 9;
                    break;
                case 164:
                    t = 134;
                    break;
                case 165:
                    t = 144;
                    break;
                case 166:
                    t = 225;
                    break;
                case 167:
                    t = 80;
                    break;
                case 168:
                    t = 127;
                    break;
                case 169:
                    t = 133;
                    break;
                case 170:
                    t = 237;
                    break;
                case 171:
                    t = 190;
                    break;
                case 172:
                    t = 88;
                    break;
                case 173:
                    t = 155;
                    break;
                case 174:
                    t = 183;
                    break;
                case 175:
                    t = 200;
                    break;
                case 176:
                    t = 24;
                    break;
                case 177:
                    t = 205;
                    break;
                case 178:
                    t = 160;
                    break;
                case 179:
                    t = 108;
                    break;
                case 180:
                    t = 74;
                    break;
                case 181:
                    t = 64;
                    break;
                case 182:
                    t = 67;
                    break;
                case 183:
                    t = 228;
                    break;
                case 184:
                    t = 92;
                    break;
                case 185:
                    t = 145;
                    break;
                case 186:
                    t = 184;
                    break;
                case 187:
                    t = 115;
                    break;
                case 188:
                    t = 19;
                    break;
                case 189:
                    t = 199;
                    break;
                case 190:
                    t = 191;
                    break;
                case 191:
                    t = 249;
                    break;
                case 192:
                    t = 248;
                    break;
                case 193:
                    t = 105;
                    break;
                case 194:
                    t = 250;
                    break;
                case 195:
                    t = 236;
                    break;
                case 196:
                    t = 75;
                    break;
                case 197:
                    t = 37;
                    break;
                case 198:
                    t = 147;
                    break;
                case 199:
                    t = 242;
                    break;
                case 200:
                    t = 119;
                    break;
                case 201:
                    t = 240;
                    break;
                case 202:
                    t = 177;
                    break;
                case 203:
                    t = 233;
                    break;
                case 204:
                    t = 168;
                    break;
                case 205:
                    t = 234;
                    break;
                case 206:
                    t = 44;
                    break;
                case 207:
                    t = 152;
                    break;
                case 208:
                    t = 201;
                    break;
                case 209:
                    t = 90;
                    break;
                case 210:
                    t = 206;
                    break;
                case 211:
                    t = 94;
                    break;
                case 212:
                    t = 98;
                    break;
                case 213:
                    t = 60;
                    break;
                case 214:
                    t = 66;
                    break;
                case 215:
                    t = 151;
                    break;
                case 216:
                    t = 251;
                    break;
                case 217:
                    t = 216;
                    break;
                case 218:
                    t = 218;
                    break;
                case 219:
                    t = 76;
                    break;
                case 220:
                    t = 235;
                    break;
                case 221:
                    t = 189;
                    break;
                case 222:
                    t = 130;
                    break;
                case 223:
                    t = 118;
                    break;
                case 224:
                    t = 77;
                    break;
                case 225:
                    t = 48;
                    break;
                case 226:
                    t = 171;
                    break;
                case 227:
                    t = 55;
                    break;
                case 228:
                    t = 35;
                    break;
                case 229:
                    t = 125;
                    break;
                case 230:
                    t = 79;
                    break;
                case 231:
                    t = 111;
                    break;
                case 232:
                    t = 136;
                    break;
                case 233:
                    t = 227;
                    break;
                case 234:
                    t = 164;
                    break;
                case 235:
                    t = 196;
                    break;
                case 236:
                    t = 161;
                    break;
                case 237:
                    t = 153;
                    break;
                case 238:
                    t = 163;
                    break;
                case 239:
                    t = 113;
                    break;
                case 240:
                    t = 42;
                    break;
                case 241:
                    t = 43;
                    break;
                case 242:
                    t = 39;
                    break;
                case 243:
                    t = 128;
                    break;
                case 244:
                    t = 124;
                    break;
                case 245:
                    t = 109;
                    break;
                case 246:
                    t = 224;
                    break;
                case 247:
                    t = 11;
                    break;
                case 248:
                    t = 15;
                    break;
                case 249:
                    t = 180;
                    break;
                case 250:
                    t = 166;
                    break;
                case 251:
                    t = 84;
                    break;
                case 252:
                    t = 214;
                    break;
                case 253:
                    t = 41;
                    break;
                case 254:
                    t = 96;
                    break;
                default:
                    t = 148;
            }
            // With k = 4572 the low byte is 220 and the high byte is 17. If the first char's low
            // byte is 0, t is 150, so iv = 220 - 150 = 70 and rv = 17 - 150 + 256 = 123.
            int h = t;
            int iv = (k & 255) - h;
            // The subtraction wraps modulo 256, so both starting keys stay in 0..255.
            if (iv < 0) iv += 256;
            int rv = ((k & 65535) >>> 8) - h;
            if (rv < 0) rv += 256;
            // Even positions use the iv chain and odd positions the rv chain, so the two keys
            // evolve independently and interleave.
            for (int i = 0; i < decrypted.length; i++) {
                if (i % 2 == 0) {
                    decrypted[i] ^= iv;
                    // After a char is unmasked, the key is rotated right by three bits within a
                    // byte and mixed with the low byte of that char. For iv = 70 the rotation
                    // gives 200 before the XOR, so each char depends on every earlier char of its
                    // chain.
                    iv = (((iv >>> 3) | (iv << 5)) ^ decrypted[i]) & 255;
                } else {
                    decrypted[i] ^= rv;
                    rv = (((rv >>> 3) | (rv << 5)) ^ decrypted[i]) & 255;
                }
            }
            // Interning stores the canonical instance, so repeated calls for a slot return the
            // identical object.
            decodedStrings[dn] = new String(decrypted).intern();
        }
        return decodedStrings[dn];
    }
    /**
     * Turns the String held in resolvedObjects[k] into text in names[k], using masks carried in
     * the key itself, and returns k. A slot that is already filled is returned at once without
     * recomputation.
     */
    private static int loadName(long v) {
        // The top 18 bits select the slot; for example, v = (3L << 46) | (24L << 42) gives k = 3.
        // k must fall within the 11 slots initTables creates.
        int k = (int)(v >>> 46);
        if (names[k] != null) return k;
        Object entry = resolvedObjects[k];
        // Bits 42 to 47 select one of 64 table values h. In the example above n = 24, and the
        // table maps 24 to 0.
        int n = (int)((v >>> 42) & 63);
        int h;
        switch (n) {
            case 0:
                h = 5;
                break;
            case 1:
                h = 43;
                break;
            case 2:
                h = 44;
                break;
            case 3:
                h = 6;
                break;
            case 4:
                h = 32;
                break;
            case 5:
                h = 41;
                break;
            case 6:
                h = 22;
                break;
            case 7:
                h = 37;
                break;
            case 8:
                h = 57;
                break;
            case 9:
                h = 20;
                break;
            case 10:
                h = 8;
                break;
            case 11:
                h = 2;
                break;
            case 12:
                h = 62;
                break;
            case 13:
                h = 56;
                break;
            case 14:
                h = 7;
                break;
            case 15:
                h = 11;
                break;
            case 16:
                h = 60;
                break;
            case 17:
                h = 27;
                break;
            case 18:
                h = 55;
                break;
            case 19:
                h = 38;
                break;
            case 20:
                h = 49;
                break;
            case 21:
                h = 13;
                break;
            case 22:
                h = 9;
                break;
            case 23:
                h = 31;
                break;
            case 24:
                h = 0;
                break;
            case 25:
                h = 19;
                break;
            case 26:
                h = 17;
                break;
            case 27:
                h = 59;
                break;
            case 28:
                h = 25;
                break;
            case 29:
                h = 26;
                break;
            case 30:
                h = 10;
                break;
            case 31:
                h = 50;
                break;
            case 32:
                h = 35;
                break;
            case 33:
                h = 45;
                break;
            case 34:
                h = 28;
                break;
            case 35:
                h = 40;
                break;
            case 36:
                h = 16;
                break;
            case 37:
                h = 52;
                break;
            case 38:
                h = 12;
                break;
            case 39:
                h = 30;
                break;
            case 40:
                h = 18;
                break;
            case 41:
                h = 58;
                break;
            case 42:
                h = 47;
                break;
            case 43:
                h = 61;
                break;
            case 44:
                h = 36;
                break;
            case 45:
                h = 14;
                break;
            case 46:
                h = 33;
                break;
            case 47:
                h = 46;
                break;
            case 48:
                h = 24;
                break;
            case 49:
                h = 3;
                break;
            case 50:
                h = 53;
                break;
            case 51:
                h = 51;
                break;
            case 52:
                h = 54;
                break;
            case 53:
                h = 15;
                break;
            case 54:
                h = 29;
                break;
            case 55:
                h = 21;
                break;
            case 56:
                h = 4;
                break;
            case 57:
                h = 42;
                break;
            case 58:
                h = 1;
                break;
            case 59:
                h = 34;
                break;
            case 60:
                h = 39;
                break;
            case 61:
                h = 48;
                break;
            case 62:
                h = 63;
                break;
            default:
                h = 23;
        }
        // The low 42 bits hold six 7-bit groups: group 0 at bits 35 to 41 and group 5 at bits 0 to
        // 6. Each group minus h, wrapped into 0..127, becomes a mask. With h = 0 a mask is just
        // its raw group; with h = 43 a group of 5 becomes 5 - 43 + 128 = 90.
        char[] masks = new char[6];
        for (int i = 0; i < 6; i++) {
            int ch = (int)((v >>> ((5 - i) * 7)) & 127) - h;
            if (ch < 0) ch += 128;
            masks[i] = (char) ch;
        }
        char[] svalue = ((String) entry).toCharArray();
        for (int i = 0; i < svalue.length; i++) {
            char mask = masks[i % masks.length];
            // A zero mask ends the loop, so every char from that position on is copied unchanged.
            // Otherwise the six masks repeat, with position 7 reusing mask 1.
            if (mask == 0) break;
            svalue[i] = (char) (svalue[i] ^ mask);
        }
        // names[k] is written only here. resolveClass, resolveField and resolveMethod read it at
        // the same index and need it non-null whenever their entry is still a String.
        names[k] = new String(svalue);
        return k;
    }

    /**
     * Returns the Class for a key and loads it by name on first use. The site in cell 17 maps the
     * key to a slot, and a slot already holding a Class is returned as it is.
     */
    private static Class resolveClass(long v) {
        Object svalue = null;
        int k = siteClassIndex(v);
        Object entry = resolvedObjects[k];
        try {
            // A String entry means unresolved, so Class.forName loads the name in names[k] through
            // this class's loader, and the Class replaces the entry for later calls.
            if (entry instanceof String) {
                entry = Class.forName(names[k]);
                resolvedObjects[k] = entry;
                return (Class) entry;
            }
        } catch (Exception ex) {
            // Any loading failure becomes a RuntimeException that carries only the failure's text;
            // the caught exception is not attached as a cause.
            throw new RuntimeException(ex.toString());
        }
        return (Class) entry;
    }
    /**
     * Searches only the fields c itself declares, not inherited ones, and requires both the name
     * and the exact type to match. A field with the right name but another type is skipped, and
     * null means no match.
     */
    private static Field findDeclaredField(Class c, String name, Class type) {
        Field[] fields = c.getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals(name) && f.getType() == type) {
                return f;
            }
        }
        return null;
    }
    /**
     * Asks the field-lookup site in cell 18 about c, then the cell-19 site about each interface c
     * directly implements, in declaration order. Superinterfaces and superclasses are not
     * searched, and null means nothing was found.
     */
    private static Field findFieldWithInterfaces(Class c, String name, Class type) {
        Field f = siteFieldLookup(c, name, type);
        if (f != null) return f;

        Class[] interfaces = c.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                f = siteInterfaceFieldLookup(interfaces[i], name, type);
                if (f != null) return f;
            }
        }
        return null;
    }
    /**
     * names[k] holds three segments separated by char 8: the owner's key in base 36, the field
     * name, and the field type's key in base 36. The two keys are turned into classes through
     * cells 21 and 22.
     */
    private static Field resolveField(long v) {
        int k = siteFieldIndex(v);
        Object entry = resolvedObjects[k];
        if (entry instanceof String) {
            String svalue = names[k];
            int end = svalue.indexOf(8);
            // Base 36 uses digits then letters, so a segment "zz" parses to 35 * 36 + 35 = 1295. A
            // segment that is not valid base 36 throws NumberFormatException.
            Class c = siteFieldOwnerClass(Long.parseLong(svalue.substring(0, end), 36));
            int start = end + 1;
            end = svalue.indexOf(8, start);
            String name = svalue.substring(start, end);
            start = end + 1;
            Class type = siteFieldTypeClass(Long.parseLong(svalue.substring(start), 36));
            Class d = c;
            // Climbs upward from the owner. Each class is searched itself and then through its
            // direct interfaces, and the first match is cached in resolvedObjects[k] and returned.
            while (true) {
                Field f = siteHierarchyFieldLookup(d, name, type);
                if (f != null) {
                    resolvedObjects[k] = f;
                    return f;
                }
                Class[] interfaces = d.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        f = siteHierarchyInterfaceFieldLookup(interfaces[i], name, type);
                        if (f != null) {
                            resolvedObjects[k] = f;
                            return f;
                        }
                    }
                }
                // When the class just searched has the literal stop name, the climb ends with a
                // RuntimeException naming the owner, the type and the field.
                if (d.getName().equals("")) {
                    StringBuffer b = new StringBuffer();
                    b.append("").append(c.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(b.toString());
                }
                d = d.getSuperclass();
                // A null superclass, as past Object or at an interface, is replaced by the class
                // from the site in cell 25 so that the climb can continue toward the stop name.
                if (d == null) {
                    d = siteFieldFallbackClass(77773697410056L);
                }
            }
        }
        return (Field) entry;
    }
    /**
     * Returns a new zero-length array on each call, the argument shape a reflective invoke of a
     * no-parameter method takes.
     */
    private static Object[] emptyArgs() {
        return new Object[]{};
    }
    /**
     * Places one object as the single element of a new array, the shape Method.invoke expects for
     * a one-parameter method.
     */
    private static Object[] wrapArgs(Object obj) {
        Object[] array = {obj};
        return array;
    }

    /**
     * The method counterpart of findDeclaredField. The name, the exact return type, the parameter
     * count and each parameter type by identity must all match, and only methods c itself declares
     * are searched.
     */
    private static Method findDeclaredMethod(Class c, String name, Class retType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = c.getDeclaredMethods();
        for (Method m : methods) {
            // Types are compared with ==, so a primitive never matches its wrapper and a subclass
            // never matches its superclass.
            if (m.getName().equals(name) && m.getReturnType() == retType) {
                Class[] actualParameterTypes = m.getParameterTypes();
                if (actualParameterTypes.length == parameterCount) {
                    boolean matches = true;
                    for (int i = 0; i < parameterCount; i++) {
                        if (actualParameterTypes[i] != parameterTypes[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return m;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Same order as findFieldWithInterfaces, using the method sites in cells 26 and 27: c first,
     * then each of its direct interfaces, and null if none matches.
     */
    private static Method findMethodWithInterfaces(Class c, String name, Class retType, int parameterCount, Class[] parameterTypes) {
        Method m = siteMethodLookup(c, name, retType, parameterCount, parameterTypes);
        if (m != null) return m;

        Class[] interfaces = c.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = siteInterfaceMethodLookup(interfaces[i], name, retType, parameterCount, parameterTypes);
                if (m != null) return m;
            }
        }
        return null;
    }
    /**
     * names[k] holds the owner key, the method name, then the parameter type keys and the return
     * type key, with every segment ending in char 8. The Method found is cached in
     * resolvedObjects[k].
     */
    private static Method resolveMethod(long v) {
        int k = siteMethodIndex(v);
        Object entry = resolvedObjects[k];
        if (entry instanceof String) {
            String svalue = names[k];
            int end = svalue.indexOf(8);
            Class c = siteMethodOwnerClass(Long.parseLong(svalue.substring(0, end), 36));
            int start = end + 1;
            end = svalue.indexOf(8, start);
            String name = svalue.substring(start, end);
            // Counts the separators after the name. For the segments owner, name, A, B and R, each
            // ending in char 8, it finds three, so typeCount is 3.
            int typeCount = -1;
            int separator = end;
            do {
                typeCount++;
                separator++;
            } while ((separator = svalue.indexOf(8, separator)) > -1);
            // Every type but the last is a parameter: in that example A and B are the parameter
            // types and R is the return type.
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class retType = null;
            start = end + 1;
            // Each type key is resolved through the cell-30 site. retType ends up holding the last
            // one, and the earlier ones also fill parameterTypes.
            for (int i = 0; i < typeCount; i++) {
                end = svalue.indexOf(8, start);
                retType = siteMethodSignatureClass(Long.parseLong(svalue.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = retType;
                }
                start = end + 1;
            }
            Method m;
            Class d = c;
            // First pass: searches the owner and its superclasses for a declared match, stopping
            // after the class with the literal stop name.
            while (true) {
                m = siteHierarchyMethodLookup(d, name, retType, parameterCount, parameterTypes);
                if (m != null) {
                    resolvedObjects[k] = m;
                    return m;
                }
                if (d.getName().equals("")) {
                    break;
                }
                Class searched = d;
                if ((d = d.getSuperclass()) == null) {
                    d = siteMethodFallbackClass(77773697410056L);
                    // If the fallback class is the class just searched, the chain has no further
                    // step, so the pass ends instead of searching that class forever.
                    if (d == searched) {
                        break;
                    }
                }
            }
            // Second pass, reached only when the first found nothing. It walks the same chain but
            // checks each class's direct interfaces through the cell-33 site, with the cell-34
            // site as the fallback for a null superclass.
            d = c;
            while (true) {
                Class[] interfaces = d.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        m = siteHierarchyInterfaceMethodLookup(interfaces[i], name, retType, parameterCount, parameterTypes);
                        if (m != null) {
                            resolvedObjects[k] = m;
                            return m;
                        }
                    }
                }
                if (d.getName().equals("")) {
                    break;
                }
                d = d.getSuperclass();
                if (d == null) {
                    d = siteInterfaceFallbackClass(77773697410056L);
                }
            }
            // With no match in either pass, the thrown message lists the owner, the return type,
            // the name and the parameter types in parentheses.
            StringBuffer b = new StringBuffer();
            b.append("");
            b.append(c.getName());
            b.append(' ');
            b.append(retType.getName());
            b.append(' ');
            b.append(name);
            b.append('(');
            for (int i = 0; i < parameterCount; i++) {
                b.append(parameterTypes[i].getName());
                if (i + 1 < parameterCount) {
                    b.append("");
                }
            }
            b.append(')');
            throw new RuntimeException(b.toString());
        }
        return (Method) entry;
    }

    /*
     * Bootstrap for the call sites below; the decoded argument holds opcode, owner, name and descriptor.
     * Its name feeds the key of decodeHexString.
     */
    private static Object __(MethodHandles.Lookup caller, String ignored, MethodType type, String salt) {
        try {
            // The extra String arrives in hex form. After decodeHexString it is split, and the
            // first four fields are read as opcode, owner, name and descriptor; fewer fields
            // throw, which ends in BootstrapMethodError.
            salt = decodeHexString(salt, -660581593);
            String[] parts = salt.split(decodeHexString("", -1124961306));
            // The opcode is a JVM instruction number. 182 (invokevirtual) and 185
            // (invokeinterface) both resolve a virtual handle, 184 (invokestatic) resolves a
            // static one, and any other value fails.
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String desc = parts[3];

            Object accessor = null;
            try {
                // Both the owner class and the descriptor's types are resolved through this
                // class's loader.
                ClassLoader cl = PlayerWarner.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType descType = MethodType.fromMethodDescriptorString(desc, cl);
                MethodHandle rawTarget = null;
                rawTarget = switch (opcode) {
                    case 185, 182 -> caller.findVirtual(ownerClass, name, descType);
                    case 184 -> caller.findStatic(ownerClass, name, descType);
                    default -> throw new BootstrapMethodError();
                };
                // asType converts the found handle to the exact type the call site declares and
                // throws if no such conversion exists; linkSite later insists on this exact type.
                MethodHandle target = rawTarget.asType(type);
                String holderClassName = decodeHexString("", 1156573555);
                Class<?> holderClass = Class.forName(holderClassName);
                String handleClassName = decodeHexString("", -1103057045);
                Class<?> handleClass = Class.forName(handleClassName);
                // The holder class and its handle parameter type are both loaded by decoded names.
                // An instance is built around the target, and a method on it is called with the
                // target before a handle is read back.
                accessor = holderClass.getConstructor(handleClass).newInstance(target);
                Method method = holderClass.getMethod(decodeHexString("", -1064587537), handleClass);
                method.invoke(accessor, target);
            } catch (Throwable t) {
                // Every failure in the resolution step is reported as a BootstrapMethodError with
                // no cause attached.
                throw new java.lang.BootstrapMethodError();
            }
            Method m = accessor.getClass().getMethod(decodeHexString("", -359262087));
            // The call site is constant, so its target is fixed for the life of the site. linkSite
            // then checks that this target's type equals the requested one.
            return new ConstantCallSite((MethodHandle) m.invoke(accessor));
        } catch (Throwable t) {
            throw new java.lang.BootstrapMethodError();
        }
    }
    /* The key depends on the calling method's name */
    private static String decodeHexString(String hex, int keyConstant) {
        // The input is hex text with two digits per byte; an odd length or a non-hex char makes
        // parseHexBinary throw IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the direct caller, so the seed is the hash of that
        // caller's method name. It is used only inside the inner loop below.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte shift;
            // The 28-value table is indexed by position, so byte 30 uses the same entry as byte 2.
            switch (i % 28) {
                case 0 -> shift = 121;
                case 1 -> shift = -10;
                case 2 -> shift = 4;
                case 3 -> shift = -32;
                case 4 -> shift = -35;
                case 5 -> shift = -60;
                case 6 -> shift = -17;
                case 7 -> shift = 112;
                case 8 -> shift = 41;
                case 9 -> shift = -92;
                case 10 -> shift = -64;
                case 11 -> shift = 81;
                case 12 -> shift = -23;
                case 13 -> shift = 95;
                case 14 -> shift = 119;
                case 15 -> shift = -44;
                case 16 -> shift = -108;
                case 17 -> shift = -17;
                case 18 -> shift = -35;
                case 19 -> shift = 21;
                case 20 -> shift = 76;
                case 21 -> shift = 111;
                case 22 -> shift = 100;
                case 23 -> shift = 44;
                case 24 -> shift = -96;
                case 25 -> shift = -21;
                case 26 -> shift = 79;
                case 27 -> shift = -105;
                default -> throw new java.lang.BootstrapMethodError();
            }
            int rotation = 28;
            // Java's remainder keeps the sign of the dividend, so for a negative keyConstant, or
            // one divisible by 3, this loop does not run: rotation stays 28 and keyConstant is
            // unchanged. Otherwise each pass mixes the seed into keyConstant, and that change
            // carries over to later bytes.
            for (int n = 0; n < keyConstant % 3; n++) {
                keyConstant ^= seed;
                // (rotation >>> n) | (rotation << -n) is a 32-bit right rotation by n, because
                // Java masks shift counts to five bits; for n = 0 it leaves rotation unchanged.
                rotation = (rotation >>> n) | (rotation << -n);
                shift ^= (rotation - 1);
                rotation++;
            }
            // Only the low byte of shift ^ rotation ^ keyConstant matters after the cast. When the
            // loop is skipped, each byte is XORed with its table entry, with 28 and with the low
            // byte of keyConstant.
            bytes[i] ^= (byte) (shift ^ (rotation ^ keyConstant));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * Same unchecked-throw technique as Linkage.pass, used by warnPlayer's outer catch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        @SuppressWarnings("unchecked")
        T thrown = (T)(t);
        throw thrown;
    }

    /*
     * Each site method below links its call site through the bootstrap method on first use
     * and keeps it in Linkage.cells.
     */
    private static Field siteMessageField(long key) {
        // Cell 2 serves warnPlayer's prefix lookup. Its site type is (long)Field from
        // fieldByKeyType, which siteChatSenderField shares.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact requires the argument and the cast result to match the site type
            // exactly, a long in and a Field out. Changing the cast or passing an int would throw
            // WrongMethodTypeException.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (long)Field, shared by the sites in cells 2 and 8.
     */
    private static MethodType fieldByKeyType() {
        return MethodType.methodType(Field.class, long.class);
    }

    /**
     * Cell 3. Its (Object)Object[] type comes from wrapArgsType and is shared with siteSuffixArgs
     * in cell 11.
     */
    private static Object[] siteMessageArgs(Object value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", wrapArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object)Object[], the same shape as wrapArgs.
     */
    private static MethodType wrapArgsType() {
        return MethodType.methodType(Object[].class, Object.class);
    }

    /**
     * Cell 4. Its (int, int)String type matches decodeString's parameters, and siteDecodeSuffix in
     * cell 12 uses the same type.
     */
    private static String siteDecodeMessage(int index, int key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            // The ints are passed as ints, not widened, as invokeExact requires.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (int, int)String, shared by cells 4 and 12.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, int.class);
    }

    /**
     * Cell 5, typed (long)Method by methodByKeyType; warnPlayer invokes the Method it returns
     * reflectively.
     */
    private static Method siteFormatMethod(long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (long)Method, shared by cells 5, 7, 10, 13 and 15.
     */
    private static MethodType methodByKeyType() {
        return MethodType.methodType(Method.class, long.class);
    }

    /**
     * Cell 6, a no-argument site that returns the Object[] warnPlayer passes to the plugin getter.
     */
    private static Object[] sitePluginArgs() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * ()Object[], shared by cells 6, 9 and 14 and matching emptyArgs.
     */
    private static MethodType emptyArgsType() {
        return MethodType.methodType(Object[].class);
    }

    /**
     * Cell 7. It is keyed like the getter in cell 15 but linked on its own.
     */
    private static Method sitePluginGetter(long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8. The Field it returns is read against the plugin instance to obtain the StaffLogger.
     */
    private static Field siteChatSenderField(long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, another no-argument Object[] site, whose array becomes the arguments of the player
     * method.
     */
    private static Object[] sitePlayerArgs() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, returning the Method invoked on the player to get the text that opens the staff
     * line.
     */
    private static Method sitePlayerTextMethod(long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, wrapping the decoded suffix string for the second reflective call.
     */
    private static Object[] siteSuffixArgs(Object value) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", wrapArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, same type as cell 4. warnPlayer passes it -23625 and -5422, where the message path
     * passed -23626 and 4572.
     */
    private static String siteDecodeSuffix(int index, int key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, same key as cell 5. Its Method is called with a null receiver, so it must be
     * static.
     */
    private static Method siteSuffixFormatMethod(long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14, the argument array for the getter whose result is cast to AAC.
     */
    private static Object[] siteSchedulerArgs() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15, supplying the Method that returns the plugin used as the scheduler owner.
     */
    private static Method siteSchedulerPluginGetter(long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the (Object, Object)void site that accept uses. Both parameters are typed Object so
     * that the exact type matches pairToVoidType.
     */
    private static void siteWarnPlayer(Object warner, Object player) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", pairToVoidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(warner, player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object, Object)void, used only by cell 16.
     */
    private static MethodType pairToVoidType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    /**
     * Cell 17, mapping a key to a slot index for resolveClass; invokeExact requires the (int)
     * cast.
     */
    private static int siteClassIndex(long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (long)int, shared by cells 17, 20 and 28.
     */
    private static MethodType indexByKeyType() {
        return MethodType.methodType(int.class, long.class);
    }

    /**
     * Cell 18, the first lookup in findFieldWithInterfaces. Its parameters are typed Object to fit
     * fieldLookupType exactly, so the Class and String arguments travel as plain Objects.
     */
    private static Field siteFieldLookup(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object, Object, Object)Field, shared by cells 18, 19, 23 and 24; the arguments are the
     * class, the name and the type.
     */
    private static MethodType fieldLookupType() {
        return MethodType.methodType(Field.class, Object.class, Object.class, Object.class);
    }

    /**
     * Cell 19, applied to each direct interface in findFieldWithInterfaces.
     */
    private static Field siteInterfaceFieldLookup(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20, mapping a key to the slot resolveField reads.
     */
    private static int siteFieldIndex(long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21, turning the owner segment of a field descriptor, parsed from base 36, into a Class.
     */
    private static Class siteFieldOwnerClass(long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (long)Class, shared by cells 21, 22, 25, 29, 30, 32 and 34.
     */
    private static MethodType classByKeyType() {
        return MethodType.methodType(Class.class, long.class);
    }

    /**
     * Cell 22, resolving the field's declared type from the third segment.
     */
    private static Class siteFieldTypeClass(long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23, searching each class on resolveField's climb; a non-null result ends the climb.
     */
    private static Field siteHierarchyFieldLookup(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24, checking each direct interface of the class at the current step of resolveField's
     * climb.
     */
    private static Field siteHierarchyInterfaceFieldLookup(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25, called with the constant 77773697410056L when resolveField's climb meets a null
     * superclass. Both method passes use the same constant through cells 32 and 34.
     */
    private static Class siteFieldFallbackClass(long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26, the first method lookup in findMethodWithInterfaces. It takes the parameter count
     * and types in addition to the owner, name and return type.
     */
    private static Method siteMethodLookup(Object owner, Object name, Object retType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, retType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object, Object, Object, int, Class[])Method, shared by cells 26, 27, 31 and 33.
     */
    private static MethodType methodLookupType() {
        return MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
    }

    /**
     * Cell 27, applied to each direct interface in findMethodWithInterfaces.
     */
    private static Method siteInterfaceMethodLookup(Object owner, Object name, Object retType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, retType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28, mapping a key to the slot resolveMethod reads.
     */
    private static int siteMethodIndex(long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29, resolving the owner segment of a method descriptor.
     */
    private static Class siteMethodOwnerClass(long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30, resolving every type segment of a method descriptor, parameters and return type
     * alike.
     */
    private static Class siteMethodSignatureClass(long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31, used by resolveMethod's first pass over the superclass chain.
     */
    private static Method siteHierarchyMethodLookup(Object owner, Object name, Object retType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, retType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32, the fallback class for a null superclass in the first pass. If it returns the class
     * just searched, that pass ends.
     */
    private static Class siteMethodFallbackClass(long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33, used by resolveMethod's second pass over each class's direct interfaces.
     */
    private static Method siteHierarchyInterfaceMethodLookup(Object owner, Object name, Object retType, int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, retType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34, the fallback class for a null superclass in the second pass. Unlike cell 32's
     * result, its result is not compared with the class just searched.
     */
    private static Class siteInterfaceFallbackClass(long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
