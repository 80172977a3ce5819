/*
 * Keeps a singleton list of player records taken from the server's offline players, and hands out
 * records picked from that list or from the online player list, building fresh records when no
 * pick works. Each helper call, including index choice, UUID and name creation, comparison and
 * string joining, goes through a method handle linked lazily into one of the fifteen
 * CallSiteLinker cells. On first use a cell's holder runs bootstrap, which decodes its key into an
 * owner class, method name and descriptor, looks that method up and wraps it in a constant call
 * site. The link result or linkage error stored in a cell is reused by every later call through
 * that cell, so a failed link fails the same way each time.
 */
package me.dradalia.aac.util2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerCache {

    /**
     * Built eagerly when the class initialises, so the Bukkit server must already be reachable the
     * first time anything touches PlayerCache.
     */
    private static PlayerCache instance = new PlayerCache();
    private List<PlayerRecord> players;

    /**
     * The counter is checked after each add, with values 0 through 500 passing, so the loop stops
     * after the 502nd record and the list never holds more than 502 entries.
     */
    @SuppressWarnings("deprecation")
    private PlayerCache() {
        players = new ArrayList<>();
        int i = 0;
        for (OfflinePlayer player : Bukkit.getServer().getOfflinePlayers()) {
            players.add(new PlayerRecord(player.getUniqueId(), player.getName()));
            if (i++ > 500) break;
        }
    }

    /**
     * Joins the text with two decoded parts through joinParts, then turns the joined string into a
     * UUID through the call site in cell 0.
     */
    private static UUID parseUuid(String text) {
        return uuidFromString(joinParts(text,
                EncodedStrings.decode(""),
                EncodedStrings.decode("")));
    }

    public static PlayerCache getInstance() {
        return instance;
    }

    /**
     * Returns a record from the cached list at an index chosen by randomPlayerIndex from
     * AAC.random and the list size; with an empty list it builds a new record from randomUuid and
     * randomName instead.
     */
    public PlayerRecord randomRecord() {
        PlayerRecord record;
        if(players.size() <= 0) {
            record = new PlayerRecord(randomUuid(), randomName());
        } else {
            record = players.get(randomPlayerIndex(AAC.random, players.size()));
        }
        return record;
    }

    /**
     * Makes up to five picks, stopping early once a picked record's UUID, read through recordUuid,
     * matches no online player's UUID. When the list is empty or all five picks match an online
     * player, the picked record is discarded and a new one is built from newUuid and newName.
     */
    public PlayerRecord pickUnseen(UUID recentUuuid) {
        boolean unseen = false;
        PlayerRecord record = null;
        if(players.size() > 0) {
            // Try to pick 5 times and pick a recorded player that is not online
            for(int t = 0; t < 5; t++) {
                record = players.get(randomRecordIndex(AAC.random, players.size()));

                // Assumed true before each scan and cleared on the first online match, so after
                // the loop it tells whether the last pick was free.
                unseen = true;
                for(Player player : Bukkit.getServer().getOnlinePlayers()) {
                    if(uuidEquals(player.getUniqueId(), recordUuid(record))) {
                        unseen = false;
                        break;
                    }
                }

                if(unseen) break;
            }
        }
        if(!unseen) {
            record = new PlayerRecord(newUuid(), newName());
        }
        return record;
    }

    /**
     * Each try draws an index bounded by the online player count and walks the online collection
     * to the player at that position. A pick equal to the reported UUID uses up the try, and after
     * five such tries the method returns null.
     */
    public PlayerRecord findPlayer(UUID reportedUuid) {
        // Try 5 times to pick a random online player other than the reported one
        for(int t = 0; t < 5; t++) {
            // For example, with three players online and a drawn index of 1, the walk below
            // selects the second player in iteration order.
            int rando = randomOnlineIndex(AAC.random,
                    Bukkit.getServer().getOnlinePlayers().size());

            int i = 0;
            // Default for the try: when the drawn index matches no position in the walk, the
            // reported player stays selected and the UUID check below spends the try.
            Player player = Bukkit.getPlayer(reportedUuid);
            for(Player suspect : Bukkit.getServer().getOnlinePlayers()) {
                if(i == rando) {
                    player = suspect;
                }
                i++;
            }

            // The reported player itself was picked, try again
            if(uuidMatches(player.getUniqueId(), reportedUuid)) {
                continue;
            }

            // Returns null when every try picked the reported player
            return new PlayerRecord(player.getUniqueId(), player.getName());
        }
        return null;
    }

    /**
     * Always builds a new record from createUuid and createName and never reads the cached list.
     */
    public PlayerRecord createRandomRecord() {
        return new PlayerRecord(createUuid(), createName());
    }

    /**
     * Cell 0 caches this call site. The first caller links it through bootstrap, and keep leaves
     * only the first stored holder in the cell, so concurrent first calls all end up sharing one
     * result. invokeExact needs the exact (Object)UUID type, which objectToUuidType supplies and
     * site checks.
     */
    private static UUID uuidFromString(final Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUuidType(), ""),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell too, so every later call rethrows that
                // same error instead of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // pass rethrows the original Throwable unchanged, including checked ones, and its
            // return type only lets this be written as a throw statement.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to this class's static bootstrap method, which every other cell uses
     * for linking. A reflective lookup failure is converted by failure into the matching
     * LinkageError and stored in place of the handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteHolder = CallSiteLinker.cells.get( 1);
        if (callSiteHolder == null) try {
            callSiteHolder = CallSiteLinker.keep( 1, MethodHandles.lookup().findStatic(PlayerCache.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {callSiteHolder = CallSiteLinker.keep( 1, null, CallSiteLinker.failure(e));
        } catch (LinkageError error) {callSiteHolder = CallSiteLinker.keep( 1, null, error);
        }
        return (MethodHandle)callSiteHolder.get();
    }

    /**
     * Must match bootstrap's signature exactly, (Lookup, String, MethodType, String) returning
     * Object, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        MethodType type;
        Class<?>[] parameters;
        parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        type = MethodType.methodType(Object.class, parameters);
        return type;
    }

    /**
     * Shared by cells 0 and 8; site compares a linked target's type against this, so it must equal
     * the types used at those invokeExact calls.
     */
    private static MethodType objectToUuidType() {
        MethodType type;
        Class<?>[] parameters;
        parameters = new Class<?>[]{Object.class};
        type = MethodType.methodType(UUID.class, parameters);
        return type;
    }

    /**
     * Cell 2, typed by joinType, takes three Object arguments and returns a String.
     */
    private static String joinParts(final Object first, final Object second, final Object third) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", joinType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType joinType() {
        MethodType type;
        Class<?>[] parameters;
        parameters = new Class<?>[]{Object.class, Object.class, Object.class};
        type = MethodType.methodType(String.class, parameters);
        return type;
    }

    /**
     * Cell 3; cells 6 and 11 reuse indexType for the same (Object, int) to int shape.
     */
    private static int randomPlayerIndex(final Object random, final int bound) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(random, bound);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType indexType() {
        MethodType type;
        Class<?>[] parameters;
        parameters = new Class<?>[]{Object.class, int.class};
        type = MethodType.methodType(int.class, parameters);
        return type;
    }

    /**
     * Cell 4 takes no arguments; cells 9 and 13 share uuidSupplierType with it.
     */
    private static UUID randomUuid() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidSupplierType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType uuidSupplierType() {
        MethodType type;
        Class<?>[] parameters;
        parameters = new Class<?>[0];
        type = MethodType.methodType(UUID.class, parameters);
        return type;
    }

    /**
     * Cell 5; cells 10 and 14 share the no-argument String shape from stringSupplierType.
     */
    private static String randomName() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSupplierType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stringSupplierType() {
        MethodType type;
        Class<?>[] parameters;
        parameters = new Class<?>[0];
        type = MethodType.methodType(String.class, parameters);
        return type;
    }

    private static int randomRecordIndex(final Object random, final int bound) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(random, bound);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; cell 12 shares equalsType, taking two Objects and returning a boolean.
     */
    private static boolean uuidEquals(final Object first, final Object second) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType equalsType() {
        MethodType type;
        Class<?>[] parameters;
        parameters = new Class<?>[]{Object.class, Object.class};
        type = MethodType.methodType(boolean.class, parameters);
        return type;
    }

    /**
     * Cell 8 links the (Object)UUID shape, so the record's UUID is read through a handle whose
     * first parameter is the record.
     */
    private static UUID recordUuid(final Object record) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUuidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(record);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static UUID newUuid() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidSupplierType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String newName() {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSupplierType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static int randomOnlineIndex(final Object random, final int bound) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(random, bound);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static boolean uuidMatches(final Object first, final Object second) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static UUID createUuid() {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidSupplierType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String createName() {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSupplierType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Turns the decoded key into a method handle adapted to the requested call type. Any exception
     * along the way becomes a BootstrapMethodError without a cause, so the original reason for a
     * failure is lost here.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, MethodType type, final String key) {
        MethodHandle handle;
        try {
            // The key stream is seeded from the first eight characters of the call site name
            int mix0 = 0;
            int mix1 = 0;
            int mix2 = 0;
            int mix3 = 0;
            int[] seed = new int[4];
            char[] nameChars = name.toCharArray();
            // Each seed word packs two name characters, with the odd-indexed character in the high
            // 16 bits and the even-indexed one in the low 16 bits.
            seed[0] = nameChars[1] << 16 | nameChars[0];
            seed[1] = nameChars[3] << 16 | nameChars[2];
            seed[2] = nameChars[5] << 16 | nameChars[4];
            seed[3] = nameChars[7] << 16 | nameChars[6];
            char[] data = key.toCharArray();
            int length = data.length;
            for (int i = 0; i < length; i++) {
                // A new block of 48 mixing rounds runs at the start of every group of eight
                // characters. The four mix words carry over between groups instead of being reset,
                // so each group gets different key values.
                if (i % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        int salt = seed[round % 4] + round;
                        mix1 += mix0 + (mix0 << 6 ^ mix0 >> 8) + salt;
                        mix0 += mix1 + (mix1 << 6 ^ mix1 >> 8) + salt;
                        mix3 += mix2 + (mix2 << 6 ^ mix2 >> 8) + salt;
                        mix2 += mix3 + (mix3 << 6 ^ mix3 >> 8) + salt;
                    }
                }
                // Even positions in a group take the high 16 bits of mix0 or mix2, and odd
                // positions take mix1 or mix3, whose low 16 bits survive the char cast. Because
                // the step is a plain XOR, running it twice with the same name gives back the
                // input.
                switch (i % 8) {
                    case 0:
                    case 4:
                        data[i] = (char) (mix0 >> 16 ^ data[i]);
                        break;
                    case 1:
                    case 5:
                        data[i] = (char) (mix1 ^ data[i]);
                        break;
                    case 2:
                    case 6:
                        data[i] = (char) (mix2 >> 16 ^ data[i]);
                        break;
                    case 3:
                    case 7:
                        data[i] = (char) (mix3 ^ data[i]);
                        break;
                    default:
                        break;
                }
            }
            // Decoded layout: opcode, owner length, owner, name length, name, descriptor
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            // For example, with an owner length of 5, the name length sits at index 7 and the name
            // starts at 8; a name length of 4 then puts the descriptor start at 12.
            int nameStart = data[1] + 3;
            int nameLength = data[data[1] + 2];
            int descriptorStart = nameStart + nameLength;
            String methodName = new String(data, nameStart, nameLength);
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    new String(data, descriptorStart, data.length - descriptorStart),
                    PlayerCache.class.getClassLoader());
            MethodHandle target;
            // 0xB8 is the invokestatic opcode
            if (data[0] == '\u00b8') {
                target = lookup.findStatic(owner, methodName, methodType);
            } else {
                // A virtual handle takes the receiver as its first parameter, which is how
                // one-argument shapes such as (Object)UUID can target an instance method.
                target = lookup.findVirtual(owner, methodName, methodType);
            }
            // asType casts the generic Object parameters to the target's real types, so a wrong
            // runtime argument type fails here as a ClassCastException at invocation.
            handle = target.asType(type);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    /**
     * Each holder stores either a linked value or the LinkageError from trying to link it, never
     * replaced once placed in a cell.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            // Fifteen cells, indices 0 through 14, one for each lazily linked value used above.
            cells = new AtomicReferenceArray<>(15);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell; the re-read returns whichever holder was
         * stored first, so a caller that loses a race gets the winner's holder.
         */
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error instance itself, so repeated calls on a failed cell throw the
         * same object.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * The arguments are the lookup, name, call type and key passed on to bootstrap, so
         * arguments[2] is the requested MethodType. A result that is not a CallSite, or whose
         * target type differs from that type, is refused.
         */
        static Object site(final MethodHandle boot, final Object... arguments) {
            try {
                Object linkerVirtual = boot.invokeWithArguments(arguments);
                if (!(linkerVirtual instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)linkerVirtual).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return linkerVirtual;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap that must take at least two parameters with a Lookup first, then casts
         * its result to the Class in arguments[2] through an identity handle.
         */
        static Object constant(final MethodHandle boot, final Object... arguments) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Object linkerVirtual = boot.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(linkerVirtual);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the later checks override the
         * default IncompatibleClassChangeError, so a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Callers infer A as an unchecked type, so checked exceptions rethrow without wrapping;
         * the method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <A extends Throwable> RuntimeException pass(final Throwable thrown) throws A {
            throw (A) thrown;
        }
    }
}
