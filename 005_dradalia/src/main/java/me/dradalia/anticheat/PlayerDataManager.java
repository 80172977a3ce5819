/*
 * Keeps one SampleWindow per player UUID in a HashMap, built on first access with the capacity
 * given to the constructor, and answers whether a player's window is full and what its average is.
 * isFlagged, getScore and addScore all go through getOrCreateData, so any query about an unseen
 * UUID adds an entry that stays until removeData drops it. The class also holds a static session
 * key and static helpers that resolve method handles at runtime: bootstrap turns an encoded string
 * into a ConstantCallSite, and each linked method links its call site on first use and caches it
 * in its own LinkCell slot. The map has no locking of its own, so concurrent callers must
 * synchronize outside.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * A manager for player data.
 */
public class PlayerDataManager {

    /**
     * Handed unchanged to every new SampleWindow; no range check happens here.
     */
    private final int capacity;
    /**
     * Entries are created lazily by getOrCreateData and leave only through removeData.
     */
    private final Map<UUID, SampleWindow> dataByPlayer = new HashMap<>();

    public PlayerDataManager(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Gets an existing player's data or generates it if they don't already have it.
     *
     * @param uuid The player UUID to get data for
     * @return The player's data
     */
    public SampleWindow getOrCreateData(UUID uuid) {
        // An existing key keeps its window untouched; HashMap also accepts a null UUID, which then
        // gets a window of its own like any other key.
        if (!dataByPlayer.containsKey(uuid)) {
            dataByPlayer.put(uuid, new SampleWindow(capacity));
        }

        // Returns the stored instance itself, so samples a caller adds land in the map's window
        // directly.
        return dataByPlayer.get(uuid);
    }

    /**
     * Checks whether a player's data is considered flagged, i.e. their sample buffer is full.
     *
     * @param uuid The player's UUID
     * @return Whether the test has flagged this player
     */
    public boolean isFlagged(UUID uuid) {
        // Since this goes through getOrCreateData, asking about a player with no data creates an
        // empty window for them as a side effect.
        return getOrCreateData(uuid).isFull();
    }

    /**
     * Gets the player's score, the average of their samples.
     *
     * @param uuid The player to get the score for
     * @return Their score
     * @throws IllegalStateException if the player is not flagged
     */
    public double getScore(UUID uuid) {
        // A player whose window is not yet full gets an IllegalStateException with no message
        // rather than a partial average; the second getOrCreateData call returns the same window
        // the check used.
        if (isFlagged(uuid))
            return getOrCreateData(uuid).average();
        else
            throw new IllegalStateException();
    }

    /**
     * Adds a sample to the player's data.
     *
     * @param uuid  The player to add the sample for
     * @param value The sample value
     */
    public void addScore(UUID uuid, double value) {
        // What happens once the window is full is decided by SampleWindow.addSample.
        getOrCreateData(uuid).addSample(value);
    }

    public void removeData(UUID uuid) {
        // Drops all of the player's samples, so the next access starts a fresh empty window; an
        // unknown UUID is a no-op.
        dataByPlayer.remove(uuid);
    }

    static {
        // The field below has no initializer, so textual order does not reset it after this block
        // runs, and the key starts as the value set here instead of null.
        if (getSessionKey() == null) {
            setSessionKey("");
        }
    }

    /**
     * One value shared by every instance, read and written without synchronization.
     */
    private static String sessionKey;
    public static void setSessionKey(String key)
    {
        // No validation: null is stored as given, and getSessionKey then returns null.
        sessionKey = key;
    }

    public static String getSessionKey()
    {
        return sessionKey;
    }

    /**
     * Returns the same exception instance it receives, null included.
     */
    private static IllegalStateException passThrough(IllegalStateException e) {
        return e;
    }

    /**
     * Expects the decoded string to split into at least four fields: a numeric kind, an owner
     * class name, a member name and a method descriptor. Any failure inside, such as too few
     * fields or a non-numeric kind, ends as a BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encoded) {
        try {
            String[] parts = decryptString(encoded, -197222923).split(decryptString("", 165901155));
            // A non-numeric field makes Integer.valueOf throw NumberFormatException, which the
            // outer catch turns into BootstrapMethodError.
            int type = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String name = parts[2];
            String descriptor = parts[3];

            Object target = null;

            try {
                ClassLoader cls = PlayerDataManager.class.getClassLoader();

                // Class.forName with one argument uses the loader that defined this class, which
                // matches the loader passed to the descriptor parse below.
                Class<?> owner = Class.forName(ownerName);
                // Every type named in the descriptor must be visible to this class's loader, or
                // parsing fails and the inner catch reports it.
                MethodType paramTypes = MethodType.fromMethodDescriptorString(descriptor, cls);

                MethodHandle reflected;

                // The kind values follow JVM opcode numbers as marked: virtual and interface calls
                // both use findVirtual, whose handle takes the receiver as its first parameter;
                // static calls use findStatic; any other kind fails.
                switch (type) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        reflected = caller.findVirtual(owner, name, paramTypes);
                        break;
                    case 184: // invokestatic
                        reflected = caller.findStatic(owner, name, paramTypes);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the handle to the call site's type, for example a
                // (PlayerDataManager,UUID)SampleWindow handle becomes (Object,Object)SampleWindow
                // by casting its arguments; types that cannot be adapted throw
                // WrongMethodTypeException, caught below.
                reflected = reflected.asType(invokedType);

                Class<?> mhi = Class.forName(decryptString("", -516234005));
                Class<?> mh = Class.forName(decryptString("", -1114292877));

                // The target is built through a public one-argument constructor taking the second
                // class, then a one-argument method on it is called with the same handle.
                target = mhi.getConstructor(mh).newInstance(reflected);
                mhi.getMethod(decryptString("", 1473530870), mh).invoke(target, reflected);
            } catch (Throwable th) {
                // Replaces whatever was thrown with a BootstrapMethodError that carries no cause.
                throw new BootstrapMethodError();
            }
            // target is never null here because the inner catch always throws; the named
            // no-argument method must return a MethodHandle or the cast fails and the outer catch
            // reports it.
            Method m = target.getClass().getMethod(decryptString("", 1930481902));
            // A ConstantCallSite fixes its target for good, so a linked site can never be
            // relinked.
            return new ConstantCallSite((MethodHandle) m.invoke(target));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses hex into bytes, which fails on odd length or non-hex characters, then XORs each byte
     * with a table entry picked by position, mixed with the seed and a hash of the caller's method
     * name.
     */
    private static String decryptString(String string, int seed) {
        byte[] bs = DatatypeConverter.parseHexBinary(string);

        // Use the calling method's name to set magic integer
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bs.length; i++) {
            byte keyByte;
            // The key table repeats every 25 bytes; the default branch cannot be reached because i
            // is never negative, so i % 25 stays in 0 to 24.
            switch (i % 25) {
                case 0:
                    keyByte = -112;
                    break;
                case 1:
                    keyByte = 4;
                    break;
                case 2:
                    keyByte = -121;
                    break;
                case 3:
                    keyByte = 97;
                    break;
                case 4:
                    keyByte = -89;
                    break;
                case 5:
                    keyByte = 106;
                    break;
                case 6:
                    keyByte = 39;
                    break;
                case 7:
                    keyByte = -8;
                    break;
                case 8:
                    keyByte = -49;
                    break;
                case 9:
                    keyByte = -98;
                    break;
                case 10:
                    keyByte = -49;
                    break;
                case 11:
                    keyByte = 82;
                    break;
                case 12:
                    keyByte = -122;
                    break;
                case 13:
                    keyByte = 7;
                    break;
                case 14:
                    keyByte = 25;
                    break;
                case 15:
                    keyByte = 43;
                    break;
                case 16:
                    keyByte = -93;
                    break;
                case 17:
                    keyByte = -121;
                    break;
                case 18:
                    keyByte = -44;
                    break;
                case 19:
                    keyByte = -26;
                    break;
                case 20:
                    keyByte = 4;
                    break;
                case 21:
                    keyByte = 32;
                    break;
                case 22:
                    keyByte = 112;
                    break;
                case 23:
                    keyByte = 34;
                    break;
                case 24:
                    keyByte = 42;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // rotor starts at 25 for each byte, but seed does not reset between bytes.
            int rotor = 25;

            // The seed is mixed with the caller hash and carries over to later bytes
            for (int j = 0; j < seed % 3; j++) {
                seed ^= callerHash;
                // A right rotation by j: at j = 0 rotor stays 25 and keyByte is XORed with 24,
                // rotor becomes 26; at j = 1, 26 rotates to 13, keyByte is XORed with 12 and rotor
                // becomes 14.
                rotor = rotor >>> j | rotor << -j;
                keyByte ^= rotor - 1;
                rotor++;
            }

            // The int mix is cut to its low 8 bits by the byte cast before XOR.
            bs[i] ^= (byte) (keyByte ^ (rotor ^ seed));
        }
        // Uses the platform default charset, so bytes outside ASCII may decode differently between
        // platforms.
        return new String(bs);
    }

    /**
     * Holds either a linked value or the LinkageError from the first attempt, so a failure is
     * rethrown on every later use instead of being retried.
     */
    private final static class LinkCell {

        static final AtomicReferenceArray<LinkCell> cells;

        static {
            // Thirteen slots, indices 0 to 12: slot 1 holds the bootstrap handle and each linked
            // method owns one other slot, so an index shared by two methods would hand one of them
            // the other's call site.
            cells = new AtomicReferenceArray<>(13);
        }

        final Object value;

        final LinkageError error;

        LinkCell(Object object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        static LinkCell keep(int i, Object object, LinkageError error) {
            // compareAndSet stores only into an empty slot; when two threads race, the loser's
            // cell is dropped and both return the winner's, so every caller sees one result.
            cells.compareAndSet(i, null, new LinkCell(object, error));
            return cells.get(i);
        }

        Object get() {
            // The stored error is rethrown as the same object each time.
            if (this.error != null)
                throw error;
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // args is expected as lookup, name, requested type and extra string, matching the
                // bootstrap signature.
                Object object = handle.invokeWithArguments(args);
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                // The call site's target must have exactly the requested type in args[2], or
                // linking fails with WrongMethodTypeException wrapped in BootstrapMethodError.
                if (!((CallSite)object).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return (CallSite)object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires a handle of at least two parameters whose first is a Lookup, the shape
                // a bootstrap method takes.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // identity of the class in args[2] casts the bootstrap result to that type; a
                // mismatch throws ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Reuses a LinkageError cause when there is one; otherwise picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, with
         * IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError)
                return (LinkageError)reflectiveOperationException.getCause();
            LinkageError linkageError = (LinkageError)new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            Throwable throwable;
            // The new error's cause is the original cause, or the reflective exception itself when
            // it has none.
            linkageError.initCause(((throwable = reflectiveOperationException.getCause()) == null) ? (Throwable)reflectiveOperationException : throwable);
            return linkageError;
        }

        /**
         * The unchecked cast lets a checked throwable escape without a throws clause; it never
         * returns, and the RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T
        {
            throw (T)throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The lookup runs once; a failure is cached in slot 1 as a LinkageError and rethrown by
        // get on every later call.
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null)
            try {
                // findStatic on this class with bootstrapType, the (Lookup, String, MethodType,
                // String)Object shape that bootstrap declares.
                return (MethodHandle)LinkCell.keep(1, MethodHandles.lookup().findStatic(PlayerDataManager.class, "", bootstrapType()), null).get();
            } catch (ReflectiveOperationException reflectiveOperationException) {
                return (MethodHandle)LinkCell.keep(1, null, LinkCell.failure(reflectiveOperationException)).get();
            } catch (LinkageError linkageError) {
                return (MethodHandle)LinkCell.keep(1, null, linkageError).get();
            }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType stringNoArgsType() {
        return MethodType.methodType(String.class, new Class[0]);
    }

    /**
     * Links its call site on the first call and caches it in slot 0; later calls skip linking, and
     * a cached linking failure is rethrown each time.
     */
    private static String linkedGetSessionKey() {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null)
            try {
                cell = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgsType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(0, null, linkageError);
            }
        try {
            // The String cast is part of invokeExact's call type; without it the type would not be
            // exactly ()String and the call would throw WrongMethodTypeException.
            return (String)((CallSite)cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            // Rethrows anything from the target unchanged, checked exceptions included.
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodType voidObjectType() {
        return MethodType.methodType(void.class, new Class[] { Object.class });
    }

    /**
     * Same pattern on slot 2 with type (Object)void; the argument is passed through as Object.
     */
    private static void linkedSetSessionKey(Object object) {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null)
            try {
                cell = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(2, null, linkageError);
            }
        try {
            ((CallSite)cell.get()).getTarget().invokeExact(object);
            return;
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same type as the slot 0 method but its own slot 3, so it links and fails independently.
     */
    private static String linkedGetSessionKey2() {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null)
            try {
                cell = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgsType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(3, null, linkageError);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodType objectToIllegalStateType() {
        return MethodType.methodType(IllegalStateException.class, new Class[] { Object.class });
    }

    /**
     * Slot 4 with type (Object)IllegalStateException; the return cast must match that type exactly
     * for invokeExact.
     */
    private static IllegalStateException linkedPassThrough(Object object) {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null)
            try {
                cell = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(4, null, linkageError);
            }
        try {
            return (IllegalStateException)((CallSite)cell.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same type as slot 4 but linked separately in slot 5.
     */
    private static IllegalStateException linkedPassThrough2(Object object) {
        LinkCell cell = LinkCell.cells.get(5);
        if (cell == null)
            try {
                cell = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(5, null, linkageError);
            }
        try {
            return (IllegalStateException)((CallSite)cell.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodType objectsToSampleWindowType() {
        return MethodType.methodType(SampleWindow.class, new Class[] { Object.class, Object.class });
    }

    /**
     * Slot 6 with type (Object,Object)SampleWindow; for a target found by findVirtual the first
     * argument is the receiver.
     */
    private static SampleWindow linkedGetOrCreateData(Object object, Object object2) {
        LinkCell cell = LinkCell.cells.get(6);
        if (cell == null)
            try {
                cell = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToSampleWindowType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(6, null, linkageError);
            }
        try {
            return (SampleWindow)((CallSite)cell.get()).getTarget().invokeExact(object, object2);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same type as slot 0 but linked separately in slot 7.
     */
    private static String linkedGetSessionKey3() {
        LinkCell cell = LinkCell.cells.get(7);
        if (cell == null)
            try {
                cell = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgsType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(7, null, linkageError);
            }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static MethodType objectsToBooleanType() {
        return MethodType.methodType(boolean.class, new Class[] { Object.class, Object.class });
    }

    /**
     * Slot 8 with type (Object,Object)boolean; the primitive boolean cast is needed for
     * invokeExact to match.
     */
    private static boolean linkedHasData(Object object, Object object2) {
        LinkCell cell = LinkCell.cells.get(8);
        if (cell == null)
            try {
                cell = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBooleanType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(8, null, linkageError);
            }
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(object, object2);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same type as slot 4 but linked separately in slot 9.
     */
    private static IllegalStateException linkedPassThrough3(Object object) {
        LinkCell cell = LinkCell.cells.get(9);
        if (cell == null)
            try {
                cell = LinkCell.keep(9, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(9, null, linkageError);
            }
        try {
            return (IllegalStateException)((CallSite)cell.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same type as slot 4 but linked separately in slot 10.
     */
    private static IllegalStateException linkedPassThrough4(Object object) {
        LinkCell cell = LinkCell.cells.get(10);
        if (cell == null)
            try {
                cell = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(10, null, linkageError);
            }
        try {
            return (IllegalStateException)((CallSite)cell.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same type as slot 6 but linked separately in slot 11.
     */
    private static SampleWindow linkedGetOrCreateData2(Object object, Object object2) {
        LinkCell cell = LinkCell.cells.get(11);
        if (cell == null)
            try {
                cell = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToSampleWindowType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(11, null, linkageError);
            }
        try {
            return (SampleWindow)((CallSite)cell.get()).getTarget().invokeExact(object, object2);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same type as slot 6 but linked separately in slot 12, the last index the 13-slot array
     * allows.
     */
    private static SampleWindow linkedGetOrCreateData3(Object object, Object object2) {
        LinkCell cell = LinkCell.cells.get(12);
        if (cell == null)
            try {
                cell = LinkCell.keep(12, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToSampleWindowType(),""), null);
            } catch (LinkageError linkageError) {
                cell = LinkCell.keep(12, null, linkageError);
            }
        try {
            return (SampleWindow)((CallSite)cell.get()).getTarget().invokeExact(object, object2);
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }
}
