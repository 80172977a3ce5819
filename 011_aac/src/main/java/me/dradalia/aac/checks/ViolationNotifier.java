/*
 * Builds a violation text for one player and hack type and hands it, together with the plugin's
 * packet manager, to a linked call, then makes a second linked call with the handler, player and
 * hack type. Each private static helper links its call site on first use: it runs the
 * four-argument bootstrap path and stores the result, or the linkage error, in its own slot of
 * LinkageCell.cells, so later calls reuse it. Ym turns a key and a packed character payload into
 * an owner class, member name and descriptor, and returns a constant call site bound to that
 * member. The eleven slots are static, so all instances and all threads share them.
 */
package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

/**
 * Sends a message about a detected hack type for a player, then passes the violation on to its handler.
 */
class ViolationNotifier implements Runnable {

    /**
     * Its toString text goes into the message, and it is passed last to punish.
     */
    final HackType hackType;
    /**
     * Given to getCommand to build the formatted message, and passed first to punish.
     */
    final ViolationHandler data;
    /**
     * Passed to formatMessage and to punish.
     */
    final Player player;
    /**
     * Only its owner field is read: once to reach the plugin and once as the first argument of
     * formatMessage.
     */
    final CheckTask manager;

    /**
     * Stores the four references as given; nothing is checked here, so a null manager or hackType
     * fails only when run dereferences it.
     */
    ViolationNotifier(CheckTask manager, HackType hackType, ViolationHandler data, Player player) {
        this.manager = manager;
        this.hackType = hackType;
        this.data = data;
        this.player = player;
    }

    @Override
    public void run() {
        // Java evaluates arguments left to right, so the plugin's packet manager is fetched before
        // the message is built. The message is then built from the inside out: opening text, hack
        // type, infix text, then the formatted message, and finally it is turned into a String.
        notify(getPlugin(manager.owner).packetManager, toText(append(appendInfix(appendHackType(appendOpening(new StringBuilder(), StringCipher.decrypt("")), hackType.toString()), StringCipher.decrypt("")), formatMessage(manager.owner, getCommand(data), player))));

        // Runs only after notify returns normally; an exception thrown while sending skips this
        // call.
        punish(data, player, hackType);
    }

    /**
     * Bootstrap method: decodes the packed owner class, member name and descriptor with the given key
     * and links a static ('\u00b8') or virtual target of the requested type.
     */
    private static Object Ym(Object lookup, Object key, Object type, Object data) {
        char[] spareChars = (char[]) null;
        int spareIndex = 0;
        int spareCount = 0;
        Object spareResult = null;
        int attempted = 0;
        Exception failure = null;
        // The loop body runs at most once. attempted is set to 2 before any work is done, so the
        // continue after a caught failure leaves the loop and reaches the BootstrapMethodError
        // below.
        while (attempted == 0) {
            MethodHandle handle;
            try {
                attempted = 2;
                int state0 = 0;
                int state1 = 0;
                int state2 = 0;
                int state3 = 0;
                int[] keyWords = new int[4];
                int keyTried = 0;
                Exception keyCastError = null;
                char[] keyChars;
                // The key may arrive as char[] or as String. The direct cast is tried first; a
                // ClassCastException marks keyTried, and the next pass converts the String with
                // toCharArray.
                while (true) {
                    if (keyTried != 0) {
                        Exception lastError = keyCastError;
                        keyChars = ((String) key).toCharArray();
                        break;
                    }
                    try {
                        keyTried = 2;
                        keyChars = (char[]) key;
                    } catch (Exception castError) {
                        keyCastError = castError;
                        continue;
                    }
                    break;
                }
                // Packs eight key chars into four ints, with the higher-index char in the upper
                // half. For key chars 'A' and 'B' at positions 0 and 1, keyWords[0] is 0x00420041.
                // A key shorter than eight chars throws an index exception, which the outer catch
                // handles.
                keyWords[0] = keyChars[1] << 16 | keyChars[0];
                keyWords[1] = keyChars[3] << 16 | keyChars[2];
                keyWords[2] = keyChars[5] << 16 | keyChars[4];
                keyWords[3] = keyChars[7] << 16 | keyChars[6];
                int dataTried = 0;
                Exception dataCastError = null;
                char[] chars;
                // The payload is handled the same way as the key. A char[] payload is decoded in
                // place, while a String is copied by toCharArray, so the caller's String is left
                // unchanged.
                while (true) {
                    if (dataTried != 0) {
                        Exception lastError = dataCastError;
                        chars = ((String) data).toCharArray();
                        break;
                    }
                    try {
                        dataTried += 2;
                        chars = (char[]) data;
                    } catch (Exception castError) {
                        dataCastError = castError;
                        continue;
                    }
                    break;
                }
                int length = chars.length;
                for (int index = 0; index < length; index++) {
                    // At the start of each block of eight chars, the four state words advance 48
                    // rounds. Each round mixes in the key words in turn plus the round number. The
                    // states carry over from block to block, so every block gets fresh values.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
                            state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
                            state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
                            state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
                        }
                    }
                    // Positions 0 to 3 and 4 to 7 of a block XOR against the same four words. Even
                    // positions use the upper 16 bits of state0 or state2, and odd positions use
                    // the lower 16 bits of state1 or state3, because the char cast keeps only the
                    // low 16 bits.
                    switch (index % 8) {
                        case 0:
                            chars[index] = (char) (state0 >> 16 ^ chars[index]);
                            break;
                        case 1:
                            chars[index] = (char) (state1 ^ chars[index]);
                            break;
                        case 2:
                            chars[index] = (char) (state2 >> 16 ^ chars[index]);
                            break;
                        case 3:
                            chars[index] = (char) (state3 ^ chars[index]);
                            break;
                        case 4:
                            chars[index] = (char) (state0 >> 16 ^ chars[index]);
                            break;
                        case 5:
                            chars[index] = (char) (state1 ^ chars[index]);
                            break;
                        case 6:
                            chars[index] = (char) (state2 >> 16 ^ chars[index]);
                            break;
                        case 7:
                            chars[index] = (char) (state3 ^ chars[index]);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: chars[0] is the lookup kind, chars[1] is the owner name length
                // n, and the owner name fills chars[2, 2+n). Class.forName here uses this class's
                // defining loader.
                Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle found;
                switch (chars[0]) {
                    case '\u00b8':
                        found = ((MethodHandles.Lookup) lookup)
                                .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ViolationNotifier.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) lookup)
                                .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ViolationNotifier.class.getClassLoader()));
                        break;
                }
                // asType adapts the handle to the requested type, for example Object parameters to
                // the member's real types, and throws WrongMethodTypeException if it cannot.
                // LinkageCell.site then requires the target type to equal that requested type
                // exactly.
                handle = found.asType((MethodType) type);
            } catch (Exception error) {
                failure = error;
                continue;
            }
            // A ConstantCallSite never changes its target, which is why the helpers can store it
            // once and reuse it forever.
            return new ConstantCallSite(handle);
        }
        Exception lastFailure = failure;
        // Reached only after a caught exception. The error is thrown without that exception
        // attached as its cause.
        throw new BootstrapMethodError();
    }

    private static void notify(Object obj0, Object obj1) {
        // Slot 0 belongs to this helper; a null slot means no link has been tried yet.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // The arguments follow the bootstrap order: lookup, name, type, data. If two
                // threads race here, both may link, but keep stores only the first cell and both
                // threads use it.
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", notifyType(), ""), null);
            } catch (LinkageError ex) {
                // A failed link is stored too, so every later call rethrows the same error instead
                // of linking again.
                cell = LinkageCell.keep(0, null, ex);
            }
        }
        // invokeExact requires the call's static types to match the target exactly. Here that is
        // (Object, Object) returning void, which notifyType declares and site has already checked.
        try {
            ((CallSite)cell.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable ex) {
            // pass rethrows the original throwable unchanged, even checked ones, so callers see
            // exactly what the target threw.
            throw LinkageCell.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds a MethodHandle rather than a call site. Reflective failures are turned into
        // LinkageErrors by failure, so they can be stored and rethrown like any other linkage
        // error.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ViolationNotifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(1, null, ex);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Four Object parameters returning Object. This is the shape of Ym and the shape site invokes
     * with lookup, name, type and data.
     */
    private static MethodType bootstrapType() {
        Class<?> cls1 = Object.class;
        Class<?> cls2 = Object.class;
        Class<?> cls3 = Object.class;
        Class<?> cls4 = Object.class;
        return MethodType.methodType(Object.class, cls1, cls2, cls3, cls4);
    }

    /**
     * The type requested for slot 0; site rejects any linked target whose type differs.
     */
    private static MethodType notifyType() {
        Class<?> cls1 = Object.class;
        Class<?> cls2 = Object.class;
        return MethodType.methodType(void.class, cls1, cls2);
    }

    private static AAC getPlugin(Object arg0) {
        // Slot 2. The target returns AAC, so the (AAC) cast on invokeExact matches pluginType
        // exactly.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(2, null, ex);
            }
        }
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static MethodType pluginType() {
        return MethodType.methodType(AAC.class, (Class<?>)Object.class);
    }

    private static String toText(Object arg0) {
        // Slot 3. It shares stringType with getCommand in slot 9, but each links and stores its
        // own call site.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, (Class<?>)Object.class);
    }

    private static StringBuilder append(Object arg0, Object arg1) {
        // Slots 4 to 7 all use appendType. Because they are separate slots, each helper links to
        // whatever its own bootstrap data names, even though their types match.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(4, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static MethodType appendType() {
        Class<?> cls1 = Object.class;
        Class<?> cls2 = Object.class;
        return MethodType.methodType(StringBuilder.class, cls1, cls2);
    }

    private static StringBuilder appendInfix(Object arg0, Object arg1) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(5, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static StringBuilder appendHackType(Object arg0, Object arg1) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(6, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static StringBuilder appendOpening(Object arg0, Object arg1) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(7, null, ex);
            }
        }
        try {
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static String formatMessage(Object arg0, Object arg1, Object arg2) {
        // Slot 8; three Object arguments and a String result, as formatType declares.
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(8, null, ex);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static MethodType formatType() {
        Class<?> cls1 = Object.class;
        Class<?> cls2 = Object.class;
        Class<?> cls3 = Object.class;
        return MethodType.methodType(String.class, cls1, cls2, cls3);
    }

    private static String getCommand(Object arg0) {
        // Slot 9; the same type as toText, linked separately.
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(9, null, ex);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static void punish(Object arg0, Object arg1, Object arg2) {
        // Slot 10, the last index of the eleven-slot array.
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", punishType(), ""), null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(10, null, ex);
            }
        }
        try {
            ((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    private static MethodType punishType() {
        Class<?> cls1 = Object.class;
        Class<?> cls2 = Object.class;
        Class<?> cls3 = Object.class;
        return MethodType.methodType(void.class, cls1, cls2, cls3);
    }

    /**
     * Caches each lazily linked call site (or its linkage error) in its own cell.
     */
    private static final class LinkageCell {
        /**
         * One slot per helper, indices 0 to 10. Each slot is written at most once, through
         * compareAndSet.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(11);

        /**
         * Either a linked CallSite or, in slot 1, the bootstrap MethodHandle; it is null when
         * error is set.
         */
        final Object value;

        /**
         * Set when linking failed; get throws it on every read.
         */
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the cell only if the slot is still empty, then returns whatever the slot holds.
         * That is the first cell stored by any thread, not necessarily the one built in this call.
         */
        static LinkageCell keep(int i, Object site, LinkageError err) {
            cells.compareAndSet(i, null, new LinkageCell(site, err));
            return cells.get(i);
        }

        /**
         * Rethrows a stored linkage error; otherwise returns the stored value.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with all arguments and accepts only a CallSite whose target
         * type equals args[2], the requested type. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a handle whose first parameter is a Lookup and that takes at least two
         * parameters. It invokes the handle and passes the result through an identity handle of
         * class args[2], so a result of the wrong type fails there.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise, later checks
         * override earlier ones, so the result is the most specific matching subclass, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError ret = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                ret = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                ret = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                ret = new NoSuchFieldError(e.getMessage());
            // Keeps the original cause when there is one, otherwise the reflective exception
            // itself.
            ret.initCause((e.getCause() != null) ? e.getCause() : e);
            return ret;
        }

        /**
         * The cast to T is erased at runtime, so this throws t itself, checked or not. The
         * RuntimeException return type only lets callers write throw pass(ex).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
