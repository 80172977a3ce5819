/*
 * Collects the settings for a StackGuard: an entry list, a state, a timeout with its unit, a
 * handler or a listener, and an enabled flag. build hands the builder itself to the StackGuard
 * constructor, and the static package-level accessors read each field back from a given builder.
 * Each setter that checks its argument first obtains a check message at run time: a text is
 * decoded, turned into an argument array, and passed to a reflective Method resolved from a packed
 * long key. Those steps run through call sites that are linked on first use from a bootstrap
 * handle and cached in the 42-slot LinkageCell.cells array. Class initialization first runs the
 * cell-0 call site and then unpacks the masked string table that decodeString reads. setHandler
 * and setListener both call validate, which hands checkState a flag that is true only while
 * neither a handler nor a listener is set.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * A builder for creating a {@link StackGuard}.
 */
public final class TaskBuilder {

    /**
     * Stays null until addEntry or setEntries first runs. It holds HandlerEntry wrappers rather
     * than the BiHandler objects passed in, and getEntries returns this same list object, not a
     * copy.
     */
    private List entries;
    /**
     * Defaults to CREATED. setState is the only method here that replaces it.
     */
    private CacheEntryState state = CacheEntryState.CREATED;
    /**
     * Read together with timeUnit, so the default is 60 seconds. setTimeout overwrites both fields
     * in one call.
     */
    private long timeout = 60;
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Written only by setHandler. validate reads it to decide whether a handler or listener may
     * still be set.
     */
    private Transformer handler;
    /**
     * Written only by setListener. validate reads it only when no handler is set.
     */
    private Converter listener;

    /**
     * Starts false. enable sets it, and no method in this class clears it again.
     */
    private boolean enabled;

    /**
     * Six entries filled once by the class initializer from the packed segments. decodeString
     * reads an entry by slot and never writes to this array.
     */
    private static final String[] encodedStrings;
    /**
     * Parallel cache for encodedStrings. A slot is null until decodeString first decodes it, and
     * afterwards it holds the interned result that every later call returns.
     */
    private static final String[] decodedStrings;
    /**
     * Eight slots. initTables puts a String in each, and loadClass or resolveMethod overwrite a
     * slot in place with the Class or Method it names. Whether a slot still holds a String is how
     * those methods tell if resolution has already happened.
     */
    private static Object[] objectCache;
    /**
     * Holds the decoded text for each objectCache slot and is filled by decodeIndex. A non-null
     * slot makes decodeIndex return at once, so each slot is decoded at most once.
     */
    private static String[] stringCache;

    // Unpacks the length-prefixed, XOR-masked string table.
    static {
        // Runs before the string table is unpacked, so whatever the cell-0 call site targets
        // executes first during class initialization. Any throwable it raises aborts
        // initialization of TaskBuilder.
        initLinkage();
        // Has room for exactly six parts. The two packed segments together must not yield more, or
        // the store below throws ArrayIndexOutOfBoundsException.
        final String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part of a segment has a fixed length, 8 here and 16 for the second segment.
        // Every later part takes its length from the character just before it.
        int partLength = 8;
        // Starts at -1 because the loop increments before reading, so the first part begins at 0.
        // On later rounds the same increment steps over the length character.
        int position = -1;
        // The first segment is unmasked with key 1 and the second with key 86. Each key is
        // combined with the cycling mask below.
        int key = 1;
        // Stays false while the first segment is read. It becomes true when the loop switches to
        // the second segment, so the loop ends once that segment is used up.
        boolean lastPart = false;
        while (true) {
            position++;
            // The part is copied into its own char array so it can be unmasked in place and turned
            // back into a String.
            final char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles over seven values by position within the part, so position 7
                // reuses the mask of position 0, position 8 that of position 1, and so on.
                switch (index % 7) {
                    case 0: {
                        mask = 75;
                        break;
                    }
                    case 1: {
                        mask = 94;
                        break;
                    }
                    case 2: {
                        mask = 185;
                        break;
                    }
                    case 3: {
                        mask = 152;
                        break;
                    }
                    case 4: {
                        mask = 204;
                        break;
                    }
                    case 5: {
                        mask = 37;
                        break;
                    }
                    default: {
                        mask = 13;
                        break;
                    }
                }
                // Worked case: with key 1 at position 0 the mask is 75, so the character is XORed
                // with 1 ^ 75 = 74. Because XOR undoes itself, applying the same step again
                // restores the masked form.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Parts are stored in the order they are read, so slot numbers follow their position
            // in the segments: the first segment's parts come first.
            decoded[count++] = new String(chars).intern();
            // Moves past the part just read. If the segment has more data, the character at the
            // new position gives the next part's length, and the loop's increment then skips that
            // character. Example: a first part at 0 of length 8 ends at 8, the char at 8 gives the
            // next length, and the next part starts at 9.
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // The current segment is used up. If it was the second one, decoding stops here.
            if (lastPart) {
                break;
            }
            // Switches to the second segment with a fixed first-part length of 16 and key 86. It
            // keeps the same seven-value mask cycle and the same count, so its parts continue
            // filling decoded after the first segment's.
            packed = "";
            packedLength = packed.length();
            partLength = 16;
            position = -1;
            key = 86;
            lastPart = true;
        }
        // decodedStrings is given the same length as the table, so a slot number means the same
        // entry in both arrays.
        encodedStrings = decoded;
        decodedStrings = new String[6];
    }

    /**
     * Package-private, so only code in me.dradalia.anticheat can create a builder. A new builder
     * starts with the field defaults above.
     */
    TaskBuilder() {
    }

    /**
     * Builds a new {@link StackGuard} from this builder.
     *
     * @return the newly built object
     */
    public StackGuard build() {
        // Passes this builder, not a snapshot taken here. Whether setter calls made after build
        // affect an already built StackGuard depends on what its constructor keeps.
        return new StackGuard(this);
    }

    /**
     * Sets the timeout and its time unit.
     *
     * @param time the amount of time
     * @param unit the unit for the duration
     * @return the current builder object
     */
    public TaskBuilder setTimeout(long time, TimeUnit unit) {
        // The timeout is written before anything is checked. If the unit check throws, the builder
        // keeps the new time paired with the old unit.
        try {
            this.timeout = time;
            // The check message is produced in three steps: decodeText2 yields a text for the
            // index and key pair, unpackArgs1 turns it into an argument array, and lookupMethod3
            // resolves a Method from the packed key. Every checking setter and validate repeat
            // this pattern through their own cells.
            final Object[] args = unpackArgs1(decodeText2(23703, 21668));
            final Method method = lookupMethod3(531596448721851L);
            final String message;
            try {
                // The Method is invoked with a null receiver, so it must be static. Its result is
                // cast to String and used only as the message for the check below.
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets the exception thrown by the resolved
                // method itself reach the outer catch, and from there the caller, instead of the
                // reflective wrapper.
                throw e.getTargetException();
            }
            // requireNotNull receives the unit and the message. Its return value, cast back to
            // TimeUnit, is what gets stored as the unit.
            this.timeUnit = (TimeUnit) ObfuscatedCallBridge.requireNotNull(unit, message);
            return this;
        } catch (Throwable t) {
            // rethrowUnchecked rethrows any throwable unchanged, checked ones included, so this
            // method declares none. The throw keyword in front only tells the compiler this path
            // ends.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Sets the handler after checking that neither a handler nor a listener is set.
     *
     * @param handler the handler
     * @return the current builder object
     */
    public TaskBuilder setHandler(Transformer handler) {
        try {
            // validate runs before the message is fetched and before the field is written, so a
            // call that fails the check leaves handler as it was.
            this.validate();
            // The index and key passed here are the same as in setListener, and both calls resolve
            // through the same packed key, although each goes through its own cells (5, 6 and 7
            // here).
            final Object[] args = unpackArgs4(decodeText5(23699, -6813));
            final Method method = lookupMethod6(531596448721851L);
            final String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The handler is stored only after validate and the null check have both returned.
            this.handler = (Transformer) ObfuscatedCallBridge.requireNotNull(handler, message);
            return this;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Sets the listener after checking that neither a handler nor a listener is set.
     *
     * @param listener the listener
     * @return the current builder object
     */
    public TaskBuilder setListener(Converter listener) {
        try {
            // Same order as setHandler: validate first, then the message, then the store. A
            // listener is therefore refused by the same flag that refuses a handler.
            this.validate();
            final Object[] args = unpackArgs7(decodeText8(23699, -6813));
            final Method method = lookupMethod9(531596448721851L);
            final String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The value returned by requireNotNull, cast to Converter, becomes the listener.
            this.listener = (Converter) ObfuscatedCallBridge.requireNotNull(listener, message);
            // Calls the cell-11 call site with this builder and discards the result, so only
            // whatever that target does as a side effect matters here.
            castTaskBuilder10(this);
            return this;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Adds an entry.
     *
     * @param entry the entry to add
     * @return the current builder object
     */
    public TaskBuilder addEntry(BiHandler entry) {
        try {
            // Resolves its message with the same packed key that validate uses, unlike the
            // timeout, handler, listener and entries setters, which share a different key.
            final Object[] args = unpackArgs11(decodeText12(23702, 2488));
            final Method method = lookupMethod13(418084175024576L);
            final String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The return value of requireNotNull is ignored here, so the entry stored below is the
            // argument exactly as passed.
            ObfuscatedCallBridge.requireNotNull(entry, message);
            final List current;
            try {
                current = this.entries;
            } catch (RuntimeException e) {
                throw wrapRuntime14(e);
            }
            // The list is created lazily on the first add. Every later call appends to that same
            // list.
            if (current == null) {
                this.entries = new ArrayList<>();
            }
            // Each call wraps the entry in a new HandlerEntry, so adding the same BiHandler twice
            // leaves two separate wrappers in the list.
            this.entries.add(new HandlerEntry(entry));
            return this;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Adds every entry of the given list.
     *
     * @param entries the entry list
     * @return the current builder object
     */
    public TaskBuilder setEntries(List entries) {
        try {
            // Uses its own index and key pair but the same packed method key as setTimeout,
            // setHandler and setListener.
            final Object[] args = unpackArgs15(decodeText16(23700, -7684));
            final Method method = lookupMethod17(531596448721851L);
            final String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Only the list reference is checked. Null elements inside the list are not rejected
            // here and are handed to HandlerEntry as they are.
            ObfuscatedCallBridge.requireNotNull(entries, message);
            final List current;
            try {
                current = this.entries;
            } catch (RuntimeException e) {
                throw wrapRuntime19(wrapRuntime18(e));
            }
            // The new list is sized to the incoming one only when no list exists yet. An existing
            // list is kept and appended to, so entries added earlier stay ahead of these rather
            // than being replaced. An empty argument still leaves entries non-null.
            if (current == null) {
                this.entries = new ArrayList<>(entries.size());
            }
            // The raw list is cast to List<BiHandler> without a check. An element of another type
            // fails with ClassCastException inside the loop, after the elements before it have
            // already been added.
            for (BiHandler entry : (List<BiHandler>) entries) {
                try {
                    // A RuntimeException from wrapping or adding one element is passed through
                    // wrapRuntime20, and whatever that returns is thrown. Elements added before
                    // the failure stay in the list.
                    this.entries.add(new HandlerEntry(entry));
                } catch (RuntimeException e) {
                    throw wrapRuntime20(e);
                }
            }
            return this;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Sets the state.
     *
     * @param state the state to use
     * @return the current builder object
     */
    public TaskBuilder setState(CacheEntryState state) {
        try {
            // Resolves its message through a third packed key of its own, different from those of
            // the other setters.
            final Object[] args = unpackArgs21(decodeText22(23698, 28438));
            final Method method = lookupMethod23(480627245633444L);
            final String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The state is replaced only once the check has returned. The default CREATED stays if
            // the check throws.
            this.state = (CacheEntryState) ObfuscatedCallBridge.requireNotNull(state, message);
            return this;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Sets the flag permanently: no method clears it, and calling it again changes nothing.
     */
    public TaskBuilder enable() {
        this.enabled = true;
        return this;
    }

    /**
     * Builds a flag that is true only while both handler and listener are null, and hands it to
     * checkState with a decoded message. For example, a first setHandler sees both null and passes
     * true; a later setHandler or setListener on the same builder passes false.
     */
    private void validate() {
        try {
            boolean handlerSet;
            try {
                // When a handler already exists, the flag stays false and the listener field is
                // never read.
                handlerSet = this.handler != null;
            } catch (RuntimeException e) {
                throw wrapRuntime26(wrapRuntime25(e));
            }
            boolean check = false;
            if (!handlerSet) {
                try {
                    check = this.listener == null;
                } catch (RuntimeException e) {
                    throw wrapRuntime27(e);
                }
            }
            // The message is fetched whatever the outcome, before checkState, so every call pays
            // for the reflective invoke.
            final Object[] args = unpackArgs28(decodeText29(23701, 2943));
            final Method method = lookupMethod30(418084175024576L);
            final String errorText;
            try {
                errorText = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The empty array is passed as the format arguments for the message. Only the flag and
            // the text vary between calls.
            ObfuscatedCallBridge.checkState(check, errorText, new Object[0]);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Static package-level readers that take the builder explicitly. They return the fields
     * exactly as stored, with no copies and no defaults beyond the field initializers.
     */
    static boolean isEnabled(final TaskBuilder builder) {
        return builder.enabled;
    }

    static List getEntries(final TaskBuilder builder) {
        // Returns the builder's own list, or null if neither addEntry nor setEntries ever ran.
        // Changes made through the returned list show up in the builder.
        return builder.entries;
    }

    static CacheEntryState getState(final TaskBuilder builder) {
        return builder.state;
    }

    static long getTimeout(final TaskBuilder builder) {
        // The raw amount, meaningful only together with getTimeUnit. It is 60 with SECONDS unless
        // setTimeout has run.
        return builder.timeout;
    }

    static TimeUnit getTimeUnit(final TaskBuilder builder) {
        return builder.timeUnit;
    }

    static Transformer getHandler(final TaskBuilder builder) {
        return builder.handler;
    }

    static Converter getListener(final TaskBuilder builder) {
        return builder.listener;
    }

    private static RuntimeException unwrap(final RuntimeException t) {
        // Returns its argument as is, without wrapping or changing it.
        return t;
    }

    // Decodes an entry of the string table; the first character picks the seed.
    private static String decodeString(final int index, final int key) {
        // XORing with 0x5C96 maps the caller's index onto a table slot: 0x5C96 gives 0 and 0x5C97
        // gives 1. The result must be below six, the table size, or the array access below throws.
        final int slot = (index ^ 0x5C96) & 0xFFFF;
        // Only the first call for a slot decodes. Later calls fall straight through to the cached,
        // interned result.
        if (decodedStrings[slot] == null) {
            final char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            // The low byte of the first stored character picks the seed from a 256-entry table.
            // Cases 0 to 254 are listed and 255 falls to the default, so every byte value has a
            // seed. The first character is itself unmasked by the loop below as well.
            switch (chars[0] & 0xFF) {
                case 0: {
                    seed = 107;
                    break;
                }
                case 1: {
                    seed = 241;
                    break;
                }
                case 2: {
                    seed = 1;
                    break;
                }
                case 3: {
                    seed = 173;
                    break;
                }
                case 4: {
                    seed = 32;
                    break;
                }
                case 5: {
                    seed = 120;
                    break;
                }
                case 6: {
                    seed = 91;
                    break;
                }
                case 7: {
                    seed = 160;
                    break;
                }
                case 8: {
                    seed = 27;
                    break;
                }
                case 9: {
                    seed = 235;
                    break;
                }
                case 10: {
                    seed = 177;
                    break;
                }
                case 11: {
                    seed = 37;
                    break;
                }
                case 12: {
                    seed = 11;
                    break;
                }
                case 13: {
                    seed = 83;
                    break;
                }
                case 14: {
                    seed = 98;
                    break;
                }
                case 15: {
                    seed = 244;
                    break;
                }
                case 16: {
                    seed = 29;
                    break;
                }
                case 17: {
                    seed = 38;
                    break;
                }
                case 18: {
                    seed = 12;
                    break;
                }
                case 19: {
                    seed = 153;
                    break;
                }
                case 20: {
                    seed = 233;
                    break;
                }
                case 21: {
                    seed = 248;
                    break;
                }
                case 22: {
                    seed = 49;
                    break;
                }
                case 23: {
                    seed = 70;
                    break;
                }
                case 24: {
                    seed = 76;
                    break;
                }
                case 25: {
                    seed = 165;
                    break;
                }
                case 26: {
                    seed = 16;
                    break;
                }
                case 27: {
                    seed = 40;
                    break;
                }
                case 28: {
                    seed = 81;
                    break;
                }
                case 29: {
                    seed = 195;
                    break;
                }
                case 30: {
                    seed = 109;
                    break;
                }
                case 31: {
                    seed = 129;
                    break;
                }
                case 32: {
                    seed = 18;
                    break;
                }
                case 33: {
                    seed = 201;
                    break;
                }
                case 34: {
                    seed = 86;
                    break;
                }
                case 35: {
                    seed = 188;
                    break;
                }
                case 36: {
                    seed = 119;
                    break;
                }
                case 37: {
                    seed = 138;
                    break;
                }
                case 38: {
                    seed = 112;
                    break;
                }
                case 39: {
                    seed = 133;
                    break;
                }
                case 40: {
                    seed = 95;
                    break;
                }
                case 41: {
                    seed = 226;
                    break;
                }
                case 42: {
                    seed = 203;
                    break;
                }
                case 43: {
                    seed = 163;
                    break;
                }
                case 44: {
                    seed = 131;
                    break;
                }
                case 45: {
                    seed = 174;
                    break;
                }
                case 46: {
                    seed = 9;
                    break;
                }
                case 47: {
                    seed = 225;
                    break;
                }
                case 48: {
                    seed = 4;
                    break;
                }
                case 49: {
                    seed = 65;
                    break;
                }
                case 50: {
                    seed = 206;
                    break;
                }
                case 51: {
                    seed = 186;
                    break;
                }
                case 52: {
                    seed = 75;
                    break;
                }
                case 53: {
                    seed = 243;
                    break;
                }
                case 54: {
                    seed = 222;
                    break;
                }
                case 55: {
                    seed = 52;
                    break;
                }
                case 56: {
                    seed = 102;
                    break;
                }
                case 57: {
                    seed = 228;
                    break;
                }
                case 58: {
                    seed = 137;
                    break;
                }
                case 59: {
                    seed = 56;
                    break;
                }
                case 60: {
                    seed = 7;
                    break;
                }
                case 61: {
                    seed = 46;
                    break;
                }
                case 62: {
                    seed = 237;
                    break;
                }
                case 63: {
                    seed = 253;
                    break;
                }
                case 64: {
                    seed = 221;
                    break;
                }
                case 65: {
                    seed = 229;
                    break;
                }
                case 66: {
                    seed = 84;
                    break;
                }
                case 67: {
                    seed = 24;
                    break;
                }
                case 68: {
                    seed = 230;
                    break;
                }
                case 69: {
                    seed = 197;
                    break;
                }
                case 70: {
                    seed = 232;
                    break;
                }
                case 71: {
                    seed = 48;
                    break;
                }
                case 72: {
                    seed = 73;
                    break;
                }
                case 73: {
                    seed = 223;
                    break;
                }
                case 74: {
                    seed = 115;
                    break;
                }
                case 75: {
                    seed = 213;
                    break;
                }
                case 76: {
                    seed = 42;
                    break;
                }
                case 77: {
                    seed = 249;
                    break;
                }
                case 78: {
                    seed = 14;
                    break;
                }
                case 79: {
                    seed = 162;
                    break;
                }
                case 80: {
                    seed = 3;
                    break;
                }
                case 81: {
                    seed = 8;
                    break;
                }
                case 82: {
                    seed = 219;
                    break;
                }
                case 83: {
                    seed = 209;
                    break;
                }
                case 84: {
                    seed = 114;
                    break;
                }
                case 85: {
                    seed = 149;
                    break;
                }
                case 86: {
                    seed = 210;
                    break;
                }
                case 87: {
                    seed = 28;
                    break;
                }
                case 88: {
                    seed = 96;
                    break;
                }
                case 89: {
                    seed = 157;
                    break;
                }
                case 90: {
                    seed = 103;
                    break;
                }
                case 91: {
                    seed = 25;
                    break;
                }
                case 92: {
                    seed = 180;
                    break;
                }
                case 93: {
                    seed = 10;
                    break;
                }
                case 94: {
                    seed = 218;
                    break;
                }
                case 95: {
                    seed = 105;
                    break;
                }
                case 96: {
                    seed = 53;
                    break;
                }
                case 97: {
                    seed = 13;
                    break;
                }
                case 98: {
                    seed = 204;
                    break;
                }
                case 99: {
                    seed = 113;
                    break;
                }
                case 100: {
                    seed = 148;
                    break;
                }
                case 101: {
                    seed = 155;
                    break;
                }
                case 102: {
                    seed = 156;
                    break;
                }
                case 103: {
                    seed = 167;
                    break;
                }
                case 104: {
                    seed = 6;
                    break;
                }
                case 105: {
                    seed = 101;
                    break;
                }
                case 106: {
                    seed = 47;
                    break;
                }
                case 107: {
                    seed = 23;
                    break;
                }
                case 108: {
                    seed = 161;
                    break;
                }
                case 109: {
                    seed = 82;
                    break;
                }
                case 110: {
                    seed = 110;
                    break;
                }
                case 111: {
                    seed = 108;
                    break;
                }
                case 112: {
                    seed = 158;
                    break;
                }
                case 113: {
                    seed = 132;
                    break;
                }
                case 114: {
                    seed = 199;
                    break;
                }
                case 115: {
                    seed = 31;
                    break;
                }
                case 116: {
                    seed = 224;
                    break;
                }
                case 117: {
                    seed = 77;
                    break;
                }
                case 118: {
                    seed = 126;
                    break;
                }
                case 119: {
                    seed = 145;
                    break;
                }
                case 120: {
                    seed = 64;
                    break;
                }
                case 121: {
                    seed = 240;
                    break;
                }
                case 122: {
                    seed = 189;
                    break;
                }
                case 123: {
                    seed = 193;
                    break;
                }
                case 124: {
                    seed = 94;
                    break;
                }
                case 125: {
                    seed = 118;
                    break;
                }
                case 126: {
                    seed = 93;
                    break;
                }
                case 127: {
                    seed = 217;
                    break;
                }
                case 128: {
                    seed = 85;
                    break;
                }
                case 129: {
                    seed = 127;
                    break;
                }
                case 130: {
                    seed = 194;
                    break;
                }
                case 131: {
                    seed = 154;
                    break;
                }
                case 132: {
                    seed = 104;
                    break;
                }
                case 133: {
                    seed = 34;
                    break;
                }
                case 134: {
                    seed = 245;
                    break;
                }
                case 135: {
                    seed = 51;
                    break;
                }
                case 136: {
                    seed = 234;
                    break;
                }
                case 137: {
                    seed = 184;
                    break;
                }
                case 138: {
                    seed = 122;
                    break;
                }
                case 139: {
                    seed = 211;
                    break;
                }
                case 140: {
                    seed = 41;
                    break;
                }
                case 141: {
                    seed = 63;
                    break;
                }
                case 142: {
                    seed = 250;
                    break;
                }
                case 143: {
                    seed = 78;
                    break;
                }
                case 144: {
                    seed = 87;
                    break;
                }
                case 145: {
                    seed = 172;
                    break;
                }
                case 146: {
                    seed = 130;
                    break;
                }
                case 147: {
                    seed = 212;
                    break;
                }
                case 148: {
                    seed = 168;
                    break;
                }
                case 149: {
                    seed = 125;
                    break;
                }
                case 150: {
                    seed = 181;
                    break;
                }
                case 151: {
                    seed = 36;
                    break;
                }
                case 152: {
                    seed = 139;
                    break;
                }
                case 153: {
                    seed = 54;
                    break;
                }
                case 154: {
                    seed = 198;
                    break;
                }
                case 155: {
                    seed = 183;
                    break;
                }
                case 156: {
                    seed = 164;
                    break;
                }
                case 157: {
                    seed = 117;
                    break;
                }
                case 158: {
                    seed = 191;
                    break;
                }
                case 159: {
                    seed = 60;
                    break;
                }
                case 160: {
                    seed = 227;
                    break;
                }
                case 161: {
                    seed = 68;
                    break;
                }
                case 162: {
                    seed = 192;
                    break;
                }
                case 163: {
                    seed = 92;
                    break;
                }
                case 164: {
                    seed = 0;
                    break;
                }
                case 165: {
                    seed = 61;
                    break;
                }
                case 166: {
                    seed = 239;
                    break;
                }
                case 167: {
                    seed = 216;
                    break;
                }
                case 168: {
                    seed = 190;
                    break;
                }
                case 169: {
                    seed = 39;
                    break;
                }
                case 170: {
                    seed = 44;
                    break;
                }
                case 171: {
                    seed = 26;
                    break;
                }
                case 172: {
                    seed = 179;
                    break;
                }
                case 173: {
                    seed = 55;
                    break;
                }
                case 174: {
                    seed = 80;
                    break;
                }
                case 175: {
                    seed = 200;
                    break;
                }
                case 176: {
                    seed = 141;
                    break;
                }
                case 177: {
                    seed = 59;
                    break;
                }
                case 178: {
                    seed = 124;
                    break;
                }
                case 179: {
                    seed = 236;
                    break;
                }
                case 180: {
                    seed = 166;
                    break;
                }
                case 181: {
                    seed = 97;
                    break;
                }
                case 182: {
                    seed = 116;
                    break;
                }
                case 183: {
                    seed = 100;
                    break;
                }
                case 184: {
                    seed = 159;
                    break;
                }
                case 185: {
                    seed = 146;
                    break;
                }
                case 186: {
                    seed = 35;
                    break;
                }
                case 187: {
                    seed = 121;
                    break;
                }
                case 188: {
                    seed = 171;
                    break;
                }
                case 189: {
                    seed = 74;
                    break;
                }
                case 190: {
                    seed = 30;
                    break;
                }
                case 191: {
                    seed = 136;
                    break;
                }
                case 192: {
                    seed = 79;
                    break;
                }
                case 193: {
                    seed = 72;
                    break;
                }
                case 194: {
                    seed = 50;
                    break;
                }
                case 195: {
                    seed = 152;
                    break;
                }
                case 196: {
                    seed = 19;
                    break;
                }
                case 197: {
                    seed = 178;
                    break;
                }
                case 198: {
                    seed = 69;
                    break;
                }
                case 199: {
                    seed = 205;
                    break;
                }
                case 200: {
                    seed = 128;
                    break;
                }
                case 201: {
                    seed = 135;
                    break;
                }
                case 202: {
                    seed = 15;
                    break;
                }
                case 203: {
                    seed = 246;
                    break;
                }
                case 204: {
                    seed = 207;
                    break;
                }
                case 205: {
                    seed = 182;
                    break;
                }
                case 206: {
                    seed = 45;
                    break;
                }
                case 207: {
                    seed = 176;
                    break;
                }
                case 208: {
                    seed = 5;
                    break;
                }
                case 209: {
                    seed = 242;
                    break;
                }
                case 210: {
                    seed = 90;
                    break;
                }
                case 211: {
                    seed = 33;
                    break;
                }
                case 212: {
                    seed = 231;
                    break;
                }
                case 213: {
                    seed = 57;
                    break;
                }
                case 214: {
                    seed = 58;
                    break;
                }
                case 215: {
                    seed = 147;
                    break;
                }
                case 216: {
                    seed = 175;
                    break;
                }
                case 217: {
                    seed = 238;
                    break;
                }
                case 218: {
                    seed = 71;
                    break;
                }
                case 219: {
                    seed = 144;
                    break;
                }
                case 220: {
                    seed = 255;
                    break;
                }
                case 221: {
                    seed = 169;
                    break;
                }
                case 222: {
                    seed = 22;
                    break;
                }
                case 223: {
                    seed = 214;
                    break;
                }
                case 224: {
                    seed = 43;
                    break;
                }
                case 225: {
                    seed = 252;
                    break;
                }
                case 226: {
                    seed = 142;
                    break;
                }
                case 227: {
                    seed = 220;
                    break;
                }
                case 228: {
                    seed = 67;
                    break;
                }
                case 229: {
                    seed = 202;
                    break;
                }
                case 230: {
                    seed = 66;
                    break;
                }
                case 231: {
                    seed = 106;
                    break;
                }
                case 232: {
                    seed = 20;
                    break;
                }
                case 233: {
                    seed = 151;
                    break;
                }
                case 234: {
                    seed = 208;
                    break;
                }
                case 235: {
                    seed = 170;
                    break;
                }
                case 236: {
                    seed = 251;
                    break;
                }
                case 237: {
                    seed = 185;
                    break;
                }
                case 238: {
                    seed = 140;
                    break;
                }
                case 239: {
                    seed = 89;
                    break;
                }
                case 240: {
                    seed = 123;
                    break;
                }
                case 241: {
                    seed = 21;
                    break;
                }
                case 242: {
                    seed = 254;
                    break;
                }
                case 243: {
                    seed = 143;
                    break;
                }
                case 244: {
                    seed = 17;
                    break;
                }
                case 245: {
                    seed = 111;
                    break;
                }
                case 246: {
                    seed = 150;
                    break;
                }
                case 247: {
                    seed = 247;
                    break;
                }
                case 248: {
                    seed = 187;
                    break;
                }
                case 249: {
                    seed = 99;
                    break;
                }
                case 250: {
                    seed = 215;
                    break;
                }
                case 251: {
                    seed = 88;
                    break;
                }
                case 252: {
                    seed = 134;
                    break;
                }
                case 253: {
                    seed = 62;
                    break;
                }
                case 254: {
                    seed = 2;
                    break;
                }
                default: {
                    seed = 196;
                    break;
                }
            }
            // The low byte of the key minus the seed, wrapped into 0..255. Example: key low byte
            // 0x10 (16) with seed 32 gives 16 - 32 = -16, then 240.
            int low = (key & 0xFF) - seed;
            if (low < 0) {
                low += 256;
            }
            // The same subtraction for bits 8 to 15 of the key. Example: key 0x1234 has high byte
            // 0x12 (18); with seed 32 that gives -14, then 242.
            int high = ((key & 0xFFFF) >>> 8) - seed;
            if (high < 0) {
                high += 256;
            }
            // Even positions use the low stream and odd positions the high stream. After each
            // character, that stream's value is rotated right by 3 within 8 bits and XORed with
            // the character just decoded: 240 becomes 30 before the XOR. Each character therefore
            // depends on every earlier character of its stream.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xFF;
                }
            }
            // Interned, so equal texts decoded from different slots share one instance. Stored
            // before returning, so the slot is decoded only once.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Decodes the cache entry selected by the high bits of the key and returns its index.
    private static int decodeIndex(final long key) {
        // The top 18 bits give the slot. Both caches have eight slots, so only keys whose value
        // there is below 8 are usable; a key of 3L << 46 selects slot 3.
        final int index = (int) (key >>> 46);
        // A filled stringCache slot means this slot was decoded before, and the index is returned
        // without touching objectCache.
        if (stringCache[index] != null) {
            return index;
        }
        final Object encoded = objectCache[index];
        int shift;
        // The selector is bits 42 to 47, which overlap the two lowest bits of the slot field (bits
        // 46 and 47). It picks a shift from a 64-entry table; selector 5 gives 3 and 63 falls to
        // the default, 40.
        switch ((int) (key >>> 42 & 0x3FL)) {
            case 0: {
                shift = 49;
                break;
            }
            case 1: {
                shift = 43;
                break;
            }
            case 2: {
                shift = 51;
                break;
            }
            case 3: {
                shift = 27;
                break;
            }
            case 4: {
                shift = 35;
                break;
            }
            case 5: {
                shift = 3;
                break;
            }
            case 6: {
                shift = 41;
                break;
            }
            case 7: {
                shift = 53;
                break;
            }
            case 8: {
                shift = 63;
                break;
            }
            case 9: {
                shift = 48;
                break;
            }
            case 10: {
                shift = 39;
                break;
            }
            case 11: {
                shift = 8;
                break;
            }
            case 12: {
                shift = 59;
                break;
            }
            case 13: {
                shift = 47;
                break;
            }
            case 14: {
                shift = 22;
                break;
            }
            case 15: {
                shift = 0;
                break;
            }
            case 16: {
                shift = 32;
                break;
            }
            case 17: {
                shift = 54;
                break;
            }
            case 18: {
                shift = 18;
                break;
            }
            case 19: {
                shift = 37;
                break;
            }
            case 20: {
                shift = 1;
                break;
            }
            case 21: {
                shift = 14;
                break;
            }
            case 22: {
                shift = 56;
                break;
            }
            case 23: {
                shift = 7;
                break;
            }
            case 24: {
                shift = 28;
                break;
            }
            case 25: {
                shift = 15;
                break;
            }
            case 26: {
                shift = 44;
                break;
            }
            case 27: {
                shift = 9;
                break;
            }
            case 28: {
                shift = 52;
                break;
            }
            case 29: {
                shift = 17;
                break;
            }
            case 30: {
                shift = 4;
                break;
            }
            case 31: {
                shift = 42;
                break;
            }
            case 32: {
                shift = 30;
                break;
            }
            case 33: {
                shift = 10;
                break;
            }
            case 34: {
                shift = 5;
                break;
            }
            case 35: {
                shift = 57;
                break;
            }
            case 36: {
                shift = 2;
                break;
            }
            case 37: {
                shift = 13;
                break;
            }
            case 38: {
                shift = 21;
                break;
            }
            case 39: {
                shift = 46;
                break;
            }
            case 40: {
                shift = 24;
                break;
            }
            case 41: {
                shift = 23;
                break;
            }
            case 42: {
                shift = 36;
                break;
            }
            case 43: {
                shift = 62;
                break;
            }
            case 44: {
                shift = 45;
                break;
            }
            case 45: {
                shift = 19;
                break;
            }
            case 46: {
                shift = 31;
                break;
            }
            case 47: {
                shift = 60;
                break;
            }
            case 48: {
                shift = 34;
                break;
            }
            case 49: {
                shift = 26;
                break;
            }
            case 50: {
                shift = 20;
                break;
            }
            case 51: {
                shift = 25;
                break;
            }
            case 52: {
                shift = 6;
                break;
            }
            case 53: {
                shift = 16;
                break;
            }
            case 54: {
                shift = 61;
                break;
            }
            case 55: {
                shift = 11;
                break;
            }
            case 56: {
                shift = 58;
                break;
            }
            case 57: {
                shift = 12;
                break;
            }
            case 58: {
                shift = 33;
                break;
            }
            case 59: {
                shift = 29;
                break;
            }
            case 60: {
                shift = 38;
                break;
            }
            case 61: {
                shift = 55;
                break;
            }
            case 62: {
                shift = 50;
                break;
            }
            default: {
                shift = 40;
                break;
            }
        }
        // Six 7-bit parts are cut from bits 35 down to 0: parts[0] from bits 35 to 41 and parts[5]
        // from bits 0 to 6. Each has the shift subtracted and is wrapped into 0..127. With shift
        // 3, low bits 10 give 7, while low bits 1 give -2 and then 126.
        final int[] parts = new int[6];
        for (int i = 0; i < 6; i++) {
            int part = (int) (key >>> 7 * (5 - i) & 0x7FL) - shift;
            if (part < 0) {
                part += 128;
            }
            parts[i] = part;
        }
        // This relies on the objectCache slot still holding its String. The slot is overwritten
        // only after stringCache is filled, and the early return above handles every later call.
        final char[] chars = ((String) encoded).toCharArray();
        // Characters are XORed with the parts in rotation. The loop stops at the first part that
        // is zero, and characters from there on keep their stored values. With parts 7, 0, ...
        // only the first character changes.
        for (int i = 0; i < chars.length; i++) {
            final int part = parts[i % parts.length];
            if (part == 0) {
                break;
            }
            chars[i] ^= part;
        }
        // Unlike decodeString's output, this text is not interned.
        stringCache[index] = new String(chars);
        return index;
    }

    /**
     * Both caches are null until this runs, so decodeIndex, loadClass and resolveMethod need it
     * first. Each objectCache slot starts as a String, which those methods read as not yet
     * resolved. A slot that has been resolved to a Class or Method is not turned back into a
     * String.
     */
    private static void initTables() {
        stringCache = new String[8];
        objectCache = new Object[8];
        objectCache[0] = "";
        objectCache[1] = "";
        objectCache[2] = "";
        objectCache[3] = "";
        objectCache[4] = "";
        objectCache[5] = "";
        objectCache[6] = "";
        objectCache[7] = "";
    }

    /**
     * Gets the slot through the cell-32 call site. While the slot still holds a String, this loads
     * the class named by the decoded text with Class.forName and stores the Class in the slot, so
     * later calls skip loading.
     */
    private static Class loadClass(final long key) {
        final int index = decodeIndex31(key);
        final Object cached = objectCache[index];
        try {
            if (cached instanceof String) {
                final Class clazz = Class.forName(stringCache[index]);
                objectCache[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // A loading failure becomes a RuntimeException that carries only the original's
            // toString and has no cause attached.
            throw new RuntimeException(e.toString());
        }
        // Returns the cached object as a Class. If the slot already holds a Method from
        // resolveMethod, this cast throws ClassCastException, so a slot must be used for only one
        // kind of entry.
        return (Class) cached;
    }

    /**
     * Packs one object into a new one-element array, the shape Method.invoke expects for a single
     * argument.
     */
    private static Object[] wrapArgs(final Object o) {
        final Object[] array = new Object[1];
        array[0] = o;
        return array;
    }

    /**
     * Does a linear scan of the class's own declared methods; inherited ones are not included. A
     * method matches when the name is equal and the return type and each parameter type are the
     * same Class object; a subtype does not count. The first match in getDeclaredMethods order is
     * returned, and null if there is none. types must hold at least count entries.
     */
    private static Method findDeclaredMethod(final Class clazz, final String name, final Class returnType, final int count, final Class[] types) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == count) {
                    boolean matches = true;
                    for (int i = 0; i < count; i++) {
                        if (parameterTypes[i] != types[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class clazz, final String name, final Class returnType, final int count, final Class[] types) {
        // The class itself is searched first through the cell-33 call site. Its interfaces are
        // tried only if that finds nothing.
        final Method declared = findTarget32(clazz, name, returnType, count, types);
        if (declared != null) {
            return declared;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            // Only directly implemented interfaces are searched, and in declaration order.
            // Superinterfaces and superclasses are not visited here, and the first interface that
            // yields a method wins.
            for (int i = 0; i < interfaces.length; ++i) {
                final Method found = findTarget33(interfaces[i], name, returnType, count, types);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The decoded entry holds the owner class, the method name and the parameter
    // and return types, separated by '\b'; class keys are base-36 numbers.
    private static Method resolveMethod(final long key) {
        // Gets the slot through the cell-35 call site. A String still in objectCache means the
        // method has not been resolved yet.
        final int index = decodeIndex34(key);
        final Object cached = objectCache[index];
        if (cached instanceof String) {
            final String spec = stringCache[index];
            // The owner field ends at the first separator, and its base-36 value is a key for
            // loadClass35. For example, the field 1b parses to 47.
            int separator = spec.indexOf(8);
            final Class owner = loadClass35(Long.parseLong(spec.substring(0, separator), 36));
            separator++;
            // The name lies between the first and second separators and is taken exactly as
            // written.
            final int nameEnd = spec.indexOf(8, separator);
            final String name = spec.substring(separator, nameEnd);
            // Counts one type for each separator after the name. Every type field, the return type
            // included, must therefore end with a separator. For A, name, p, q, r each followed by
            // one, this gives 3 types, 2 parameters p and q, and return type r.
            int typeCount = -1;
            int scan = nameEnd;
            do {
                typeCount++;
                scan++;
            } while ((scan = spec.indexOf(8, scan)) > -1);
            // One less than the type count, because the last field is the return type. With no
            // type fields at all the count is -1 and creating the array throws
            // NegativeArraySizeException.
            final int parameterCount = typeCount - 1;
            final Class[] parameterTypes = new Class[parameterCount];
            // the last type in the list is the return type
            Class returnType = null;
            int start = nameEnd + 1;
            // Each field is parsed in base 36 and loaded through the cell-37 call site. It is
            // copied into parameterTypes only while i is below parameterCount, so the value left
            // in returnType after the loop is the last field.
            for (int i = 0; i < typeCount; i++) {
                final int end = spec.indexOf(8, start);
                returnType = loadClass36(Long.parseLong(spec.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            // First pass: the owner and then its superclasses are searched with the cell-38
            // finder. The first hit is cached over the String, so the next call returns it
            // directly.
            Class current = owner;
            while (true) {
                final Method method = findTarget37(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    objectCache[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                // When the superclass chain runs out, the search continues from the class loaded
                // with a fixed key through cell 39. If that is the class just searched, the pass
                // ends instead of repeating it.
                if ((current = current.getSuperclass()) == null) {
                    current = loadClass38(92751044046755L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // Second pass, entered only if the first found nothing: starting again at the owner,
            // the direct interfaces of each class in the chain are tried with the cell-40 finder.
            current = owner;
            while (true) {
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Method method = findTarget39(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            objectCache[index] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                // Same continuation at the end of the chain as in the first pass, loaded through
                // cell 41.
                if ((current = current.getSuperclass()) == null) {
                    current = loadClass40(92751044046755L);
                }
            }
            // Nothing matched. The message names the owner, the return type, the method name and
            // each parameter type, and it is thrown as a RuntimeException. The slot stays a
            // String, so a later call searches again.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int written = 0;
            while (written < parameterCount) {
                sb.append(parameterTypes[written].getName());
                if (++written < parameterCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Returns the Method cached by an earlier call, without any search.
        return (Method) cached;
    }

    // Bootstrap for the linked call sites. The name stays as it is: decryptString
    // derives its key from the name of the calling method.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            // The descriptor is decrypted and split into four fields: opcode, class name, method
            // name and method descriptor. With fewer fields the indexing throws, and the outer
            // catch turns that into BootstrapMethodError. The key is tied to the calling method's
            // name, so these decryptions give the intended text only when made from this method.
            final String[] parts = decryptString(descriptor, -1679341820).split(decryptString("", -1101814227));
            final int opcode = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String methodName = parts[2];
            final String methodDescriptor = parts[3];
            Object holder;
            try {
                final ClassLoader classLoader = TaskBuilder.class.getClassLoader();
                // The one-argument Class.forName resolves with TaskBuilder's own loader.
                // classLoader is used only to resolve the types in the method descriptor.
                final Class owner = Class.forName(className);
                final MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // These are the JVM invoke opcodes: 182 invokevirtual and 185 invokeinterface both
                // map to findVirtual, and 184 invokestatic maps to findStatic. Any other value,
                // such as 183, is rejected.
                switch (opcode) {
                    case 182:
                    case 185: {
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    }
                    case 184: {
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the found handle to the type requested at the call site. This is what
                // lets stubs declared with Object parameters reach methods with narrower types. If
                // the types cannot be adapted, the failure surfaces as BootstrapMethodError.
                final MethodHandle adapted = handle.asType(type);
                // Two class names come from decryption. The holder is constructed through its
                // single-argument constructor taking the handle class, and then a named method on
                // it is called with the same adapted handle.
                final Class holderClass = Class.forName(decryptString("", -939829621));
                final Class handleClass = Class.forName(decryptString("", 1925883442));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", -2032920322), handleClass).invoke(holder, adapted);
            } catch (Throwable t) {
                // Any failure while building the handle or the holder is replaced by a
                // BootstrapMethodError with no cause, so the original reason is not kept.
                throw new BootstrapMethodError();
            }
            // A no-argument method on the holder returns the MethodHandle used as the call site's
            // target. The site is constant, so that target never changes, and linkCallSite then
            // checks its type against the requested one.
            final Method getter = holder.getClass().getMethod(decryptString("", 2081039929));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(final String hex, int key) {
        // Hex text is turned into bytes, two digits per byte. Text of odd length or with non-hex
        // characters makes parseHexBinary throw IllegalArgumentException.
        final byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // the name of the calling method feeds the key
        final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            // The mask comes from a 27-value table by byte position. i is never negative here, so
            // i % 27 stays in 0..26 and the default branch is never reached.
            switch (i % 27) {
                case 0: {
                    mask = 1;
                    break;
                }
                case 1: {
                    mask = -72;
                    break;
                }
                case 2: {
                    mask = 34;
                    break;
                }
                case 3: {
                    mask = 23;
                    break;
                }
                case 4: {
                    mask = 111;
                    break;
                }
                case 5: {
                    mask = -68;
                    break;
                }
                case 6: {
                    mask = -14;
                    break;
                }
                case 7: {
                    mask = 12;
                    break;
                }
                case 8: {
                    mask = 34;
                    break;
                }
                case 9: {
                    mask = -112;
                    break;
                }
                case 10: {
                    mask = -85;
                    break;
                }
                case 11: {
                    mask = 50;
                    break;
                }
                case 12: {
                    mask = 111;
                    break;
                }
                case 13: {
                    mask = -66;
                    break;
                }
                case 14: {
                    mask = 123;
                    break;
                }
                case 15: {
                    mask = -64;
                    break;
                }
                case 16: {
                    mask = -120;
                    break;
                }
                case 17: {
                    mask = -63;
                    break;
                }
                case 18: {
                    mask = -58;
                    break;
                }
                case 19: {
                    mask = -117;
                    break;
                }
                case 20: {
                    mask = 53;
                    break;
                }
                case 21: {
                    mask = 35;
                    break;
                }
                case 22: {
                    mask = 67;
                    break;
                }
                case 23: {
                    mask = 76;
                    break;
                }
                case 24: {
                    mask = -123;
                    break;
                }
                case 25: {
                    mask = -14;
                    break;
                }
                case 26: {
                    mask = 18;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // The number of rounds is key % 3, recomputed for each byte because key is the
            // parameter itself and changes inside the loop. A negative key has a remainder of 0 or
            // less and runs no rounds. Key 4 runs one round: key ^= callerHash, rotation stays 27,
            // mask ^= 26, and rotation becomes 28. Two rounds XOR callerHash in twice, which
            // leaves key as it was.
            int rotation = 27;
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // Rotates right by round bits on a 32-bit int, since a shift by -round counts
                // modulo 32. In the second round, 28 becomes 14 | (28 << 31) = 14, because bit 0
                // of 28 is clear.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // The byte is XORed with mask, rotation and key combined. The cast keeps only the low
            // 8 bits, so only key's low byte affects the result here.
            bytes[i] ^= (byte) (mask ^ (rotation ^ key));
        }
        // Bytes are turned into a String with the platform default charset, so results outside
        // ASCII depend on it.
        return new String(bytes);
    }

    /**
     * Rethrows any throwable as it is. The cast to T is erased, and callers infer T as
     * RuntimeException, so checked exceptions pass without being declared. It never returns
     * normally; the return type only lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Cell 0, and the template for every stub below. If the cell is empty, it gets the bootstrap
     * handle, links a call site and stores it. A LinkageError from linking, or from getting the
     * bootstrap handle, is stored instead, so every later call rethrows the same error rather than
     * trying again. The call site's target is then invoked with no arguments.
     */
    private static void initLinkage() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    // The four arguments after the handle are the lookup, a name, the requested
                    // type and a descriptor, in the order bootstrapType declares.
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", voidType(), "");
                    cell = LinkageCell.store(0, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(0, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(0, null, ex2);
            }
        }
        try {
            // invokeExact requires the call's static type to match the target exactly.
            // linkCallSite has already checked that the target's type is voidType.
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            ((MethodHandle)linkedValue).invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle itself, not a call site. It is found as a static
     * method of TaskBuilder with the bootstrapType shape, the same shape as __.
     */
    private static MethodHandle linkHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                final Object linkedValue = MethodHandles.lookup().findStatic(TaskBuilder.class, "", bootstrapType());
                cell = LinkageCell.store(1, linkedValue, null);
            } catch (ReflectiveOperationException reflectiveException) {
                // A reflective failure is turned into the matching LinkageError, for example
                // NoSuchMethodError, so it can be stored and rethrown by every later call.
                cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(reflectiveException));
            } catch (LinkageError error) {
                cell = LinkageCell.store(1, null, error);
            }
        }
        // Returns the handle, or throws the stored error. Callers catch that LinkageError and
        // store it in their own cell as well.
        return (MethodHandle)cell.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the shape of __. linkCallSite passes
     * exactly four arguments in this order.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The no-argument, no-result type that cell 0's target must have.
     */
    private static MethodType voidType() {
        final Class<?>[] parameters = new Class[0];
        return MethodType.methodType((Class<?>)Void.TYPE, parameters);
    }

    private static Object[] unpackArgs1(final Object argument) {
        // Cell 2, used by setTimeout to build the argument array from the decoded text.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToObjectArrayType(), "");
                    cell = LinkageCell.store(2, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(2, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(2, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            // The Object argument and the cast to Object[] fix this call's type as
            // (Object)Object[]. That must equal objectToObjectArrayType, or invokeExact throws
            // WrongMethodTypeException.
            return (Object[])((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * Shared by every unpackArgs stub: unpackArgs1, 4, 7, 11, 15, 21 and 28.
     */
    private static MethodType objectToObjectArrayType() {
        final Class<?>[] parameters = new Class[] { Object.class };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String decodeText2(final int index, final int key) {
        // Cell 3, used by setTimeout. The index and key are passed through unchanged as primitive
        // ints.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", intIntToStringType(), "");
                    cell = LinkageCell.store(3, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(3, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(3, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (String)((MethodHandle)linkedValue).invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * Two primitive int parameters and a String result, matching the invokeExact calls in every
     * decodeText stub.
     */
    private static MethodType intIntToStringType() {
        final Class<?>[] parameters = new Class[] { Integer.TYPE, Integer.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static Method lookupMethod3(final long encoded) {
        // Cell 4, used by setTimeout. The packed key is passed through unchanged, and the target
        // returns the Method whose result becomes the check message.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToMethodType(), "");
                    cell = LinkageCell.store(4, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(4, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(4, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * A primitive long parameter and a Method result, shared by every lookupMethod stub.
     */
    private static MethodType longToMethodType() {
        final Class<?>[] parameters = new Class[] { Long.TYPE };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] unpackArgs4(final Object argument) {
        // Cell 5, used by setHandler. It has the same type as unpackArgs1 but its own call site.
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToObjectArrayType(), "");
                    cell = LinkageCell.store(5, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(5, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(5, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Object[])((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static String decodeText5(final int index, final int key) {
        // Cell 6, used by setHandler with the same index and key that setListener passes to cell
        // 9.
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", intIntToStringType(), "");
                    cell = LinkageCell.store(6, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(6, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(6, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (String)((MethodHandle)linkedValue).invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Method lookupMethod6(final long encoded) {
        // Cell 7, used by setHandler. It resolves the same packed key as cells 4, 10 and 18.
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToMethodType(), "");
                    cell = LinkageCell.store(7, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(7, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(7, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Object[] unpackArgs7(final Object argument) {
        // Cell 8, used by setListener to build its argument array.
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToObjectArrayType(), "");
                    cell = LinkageCell.store(8, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(8, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(8, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Object[])((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static String decodeText8(final int index, final int key) {
        // Cell 9, used by setListener to decode the message text.
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", intIntToStringType(), "");
                    cell = LinkageCell.store(9, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(9, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(9, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (String)((MethodHandle)linkedValue).invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Method lookupMethod9(final long encoded) {
        // Cell 10, used by setListener to resolve the method that produces the message.
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToMethodType(), "");
                    cell = LinkageCell.store(10, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(10, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(10, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static TaskBuilder castTaskBuilder10(final Object argument) {
        // Cell 11, used only by setListener, which discards the result. The type is
        // (Object)TaskBuilder.
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToTaskBuilderType(), "");
                    cell = LinkageCell.store(11, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(11, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(11, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (TaskBuilder)((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * An Object parameter and a TaskBuilder result. It must match the cast and argument in
     * castTaskBuilder10's invokeExact call.
     */
    private static MethodType objectToTaskBuilderType() {
        final Class<?>[] parameters = new Class[] { Object.class };
        return MethodType.methodType(TaskBuilder.class, parameters);
    }

    private static Object[] unpackArgs11(final Object argument) {
        // Cell 12, used by addEntry.
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToObjectArrayType(), "");
                    cell = LinkageCell.store(12, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(12, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(12, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Object[])((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static String decodeText12(final int index, final int key) {
        // Cell 13, used by addEntry to decode its message text.
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", intIntToStringType(), "");
                    cell = LinkageCell.store(13, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(13, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(13, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (String)((MethodHandle)linkedValue).invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Method lookupMethod13(final long encoded) {
        // Cell 14, used by addEntry. It resolves the same packed key as cell 31 in validate.
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToMethodType(), "");
                    cell = LinkageCell.store(14, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(14, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(14, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static RuntimeException wrapRuntime14(final Object argument) {
        // Cell 15. addEntry passes a caught RuntimeException here and throws whatever comes back.
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToRuntimeExceptionType(), "");
                    cell = LinkageCell.store(15, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(15, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(15, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (RuntimeException)((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * An Object parameter and a RuntimeException result, shared by every wrapRuntime stub.
     */
    private static MethodType objectToRuntimeExceptionType() {
        final Class<?>[] parameters = new Class[] { Object.class };
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static Object[] unpackArgs15(final Object argument) {
        // Cell 16, used by setEntries.
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToObjectArrayType(), "");
                    cell = LinkageCell.store(16, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(16, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(16, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Object[])((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static String decodeText16(final int index, final int key) {
        // Cell 17, used by setEntries to decode its message text.
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", intIntToStringType(), "");
                    cell = LinkageCell.store(17, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(17, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(17, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (String)((MethodHandle)linkedValue).invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Method lookupMethod17(final long encoded) {
        // Cell 18, used by setEntries to resolve the message method.
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToMethodType(), "");
                    cell = LinkageCell.store(18, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(18, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(18, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static RuntimeException wrapRuntime18(final Object argument) {
        // Cell 19. In setEntries this is applied first, and its result is passed on to
        // wrapRuntime19.
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToRuntimeExceptionType(), "");
                    cell = LinkageCell.store(19, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(19, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(19, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (RuntimeException)((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static RuntimeException wrapRuntime19(final Object argument) {
        // Cell 20. It receives the output of wrapRuntime18 in setEntries, and its result is what
        // gets thrown.
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToRuntimeExceptionType(), "");
                    cell = LinkageCell.store(20, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(20, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(20, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (RuntimeException)((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static RuntimeException wrapRuntime20(final Object argument) {
        // Cell 21, used inside setEntries' loop for a failure while adding one element.
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToRuntimeExceptionType(), "");
                    cell = LinkageCell.store(21, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(21, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(21, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (RuntimeException)((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Object[] unpackArgs21(final Object argument) {
        // Cell 22, used by setState.
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToObjectArrayType(), "");
                    cell = LinkageCell.store(22, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(22, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(22, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Object[])((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static String decodeText22(final int index, final int key) {
        // Cell 23, used by setState to decode its message text.
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", intIntToStringType(), "");
                    cell = LinkageCell.store(23, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(23, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(23, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (String)((MethodHandle)linkedValue).invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Method lookupMethod23(final long encoded) {
        // Cell 24, used by setState. Its packed key is not shared with any other setter.
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToMethodType(), "");
                    cell = LinkageCell.store(24, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(24, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(24, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static RuntimeException wrapRuntime25(final Object argument) {
        // Cell 26. validate applies this first to a RuntimeException from reading handler, then
        // passes the result to wrapRuntime26.
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToRuntimeExceptionType(), "");
                    cell = LinkageCell.store(26, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(26, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(26, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (RuntimeException)((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static RuntimeException wrapRuntime26(final Object argument) {
        // Cell 27. It takes the output of wrapRuntime25 in validate, and its result is thrown.
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToRuntimeExceptionType(), "");
                    cell = LinkageCell.store(27, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(27, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(27, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (RuntimeException)((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static RuntimeException wrapRuntime27(final Object argument) {
        // Cell 28, used by validate for a failure while reading listener.
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToRuntimeExceptionType(), "");
                    cell = LinkageCell.store(28, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(28, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(28, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (RuntimeException)((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Object[] unpackArgs28(final Object argument) {
        // Cell 29, used by validate to build its argument array.
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", objectToObjectArrayType(), "");
                    cell = LinkageCell.store(29, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(29, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(29, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Object[])((MethodHandle)linkedValue).invokeExact(argument);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static String decodeText29(final int index, final int key) {
        // Cell 30, used by validate to decode the error text.
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", intIntToStringType(), "");
                    cell = LinkageCell.store(30, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(30, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(30, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (String)((MethodHandle)linkedValue).invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Method lookupMethod30(final long encoded) {
        // Cell 31, used by validate. It resolves the same packed key as addEntry's cell 14.
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToMethodType(), "");
                    cell = LinkageCell.store(31, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(31, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(31, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static int decodeIndex31(final long encoded) {
        // Cell 32, used by loadClass to turn a packed key into a cache slot number.
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToIntType(), "");
                    cell = LinkageCell.store(32, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(32, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(32, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (int)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * A primitive long parameter and a primitive int result, shared by both decodeIndex stubs.
     */
    private static MethodType longToIntType() {
        final Class<?>[] parameters = new Class[] { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method findTarget32(final Object owner, final Object name, final Object returnType, final int count, final Class[] types) {
        // Cell 33, used by findMethod for the class itself. The parameters are declared as Object
        // so their static types match findTargetType exactly in the invokeExact call.
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", findTargetType(), "");
                    cell = LinkageCell.store(33, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(33, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(33, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(owner, name, returnType, count, types);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * The first three parameters are Object, followed by an int count and a Class array, with a
     * Method result. Every findTarget stub's invokeExact call has this shape.
     */
    private static MethodType findTargetType() {
        final Class<?>[] parameters = new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findTarget33(final Object owner, final Object name, final Object returnType, final int count, final Class[] types) {
        // Cell 34, used by findMethod for each directly implemented interface.
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", findTargetType(), "");
                    cell = LinkageCell.store(34, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(34, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(34, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(owner, name, returnType, count, types);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static int decodeIndex34(final long encoded) {
        // Cell 35, used by resolveMethod to find the slot of a method spec.
        LinkageCell cell = LinkageCell.cells.get(35);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToIntType(), "");
                    cell = LinkageCell.store(35, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(35, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(35, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (int)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Class loadClass35(final long encoded) {
        // Cell 36, used by resolveMethod to load the owner class named in the spec.
        LinkageCell cell = LinkageCell.cells.get(36);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToClassType(), "");
                    cell = LinkageCell.store(36, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(36, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(36, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Class)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * A primitive long parameter and a Class result, shared by every loadClass stub.
     */
    private static MethodType longToClassType() {
        final Class<?>[] parameters = new Class[] { Long.TYPE };
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class loadClass36(final long encoded) {
        // Cell 37, used by resolveMethod for each parameter and return type field.
        LinkageCell cell = LinkageCell.cells.get(37);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToClassType(), "");
                    cell = LinkageCell.store(37, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(37, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(37, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Class)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Method findTarget37(final Object owner, final Object name, final Object returnType, final int count, final Class[] types) {
        // Cell 38, used by resolveMethod's superclass pass.
        LinkageCell cell = LinkageCell.cells.get(38);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", findTargetType(), "");
                    cell = LinkageCell.store(38, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(38, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(38, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(owner, name, returnType, count, types);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Class loadClass38(final long encoded) {
        // Cell 39, used when the first pass reaches the end of a superclass chain.
        LinkageCell cell = LinkageCell.cells.get(39);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToClassType(), "");
                    cell = LinkageCell.store(39, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(39, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(39, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Class)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Method findTarget39(final Object owner, final Object name, final Object returnType, final int count, final Class[] types) {
        // Cell 40, used by resolveMethod's interface pass.
        LinkageCell cell = LinkageCell.cells.get(40);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", findTargetType(), "");
                    cell = LinkageCell.store(40, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(40, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(40, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Method)((MethodHandle)linkedValue).invokeExact(owner, name, returnType, count, types);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    private static Class loadClass40(final long encoded) {
        // Cell 41, the last slot, so the 42-entry array covers indices 0 to 41.
        LinkageCell cell = LinkageCell.cells.get(41);
        if (cell == null) {
            try {
                final MethodHandle bootstrapMethod = linkHandle();
                try {
                    final Object linkedValue = LinkageCell.linkCallSite(bootstrapMethod, MethodHandles.lookup(), "", longToClassType(), "");
                    cell = LinkageCell.store(41, linkedValue, null);
                } catch (LinkageError ex) {
                    cell = LinkageCell.store(41, null, ex);
                }
            } catch (LinkageError ex2) {
                cell = LinkageCell.store(41, null, ex2);
            }
        }
        try {
            final Object linkedValue = ((CallSite)cell.get()).getTarget();
            return (Class)((MethodHandle)linkedValue).invokeExact(encoded);
        } catch (Throwable t) {
            throw LinkageCell.rethrowUnchecked(t);
        }
    }

    /**
     * An immutable pair that holds either the linked value or the LinkageError raised while
     * producing it.
     */
    private static final class LinkageCell {
        /**
         * One slot per stub, each index fixed in code. AtomicReferenceArray makes a cell written
         * by one thread visible to others, and compareAndSet picks one winner per slot.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(42);
        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Writes only into an empty slot, so the first store wins. A thread that loses the race
         * gets the winner's cell back, so all threads use one value or error per slot even if two
         * of them linked separately.
         */
        static LinkageCell store(final int n, final Object linkedValue, final LinkageError ex) {
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(linkedValue, ex));
            return LinkageCell.cells.get(n);
        }

        /**
         * A stored error is thrown on every call. A failed link is never retried for as long as
         * this class stays loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the four arguments. The result must be a CallSite whose
         * target type equals args[2], the requested MethodType.
         */
        static Object linkCallSite(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged. The ClassCastException and
                // WrongMethodTypeException thrown above are not Errors, so they fall to the next
                // catch.
                throw error;
            }
            catch (Throwable t) {
                // Any other throwable is wrapped in BootstrapMethodError with the original as its
                // cause. Since that is a LinkageError, the stubs catch it and store it in their
                // cell.
                throw new BootstrapMethodError((Throwable)t);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters, the first a Lookup. Its result
         * is passed through an identity handle for the Class in args[2], so that argument must be
         * a Class here rather than a MethodType.
         */
        static Object linkConstant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, unlike invokeExact, converts the result to the identity handle's type,
                // so a result of the wrong class fails with ClassCastException and is then wrapped
                // as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError((Throwable)t);
            }
        }

        static LinkageError toLinkageError(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned itself, with no new error built.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks below replace it for the three
            // reflective types they know, and the last matching check decides.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original's cause if it has one, else the original
            // itself. For example, a NoSuchMethodException without a cause becomes a
            // NoSuchMethodError with the same message and that exception as its cause.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer class uses, for the linking stubs. It never returns
         * normally.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
