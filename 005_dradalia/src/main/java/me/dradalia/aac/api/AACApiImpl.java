/*
 * Exposes the anti-cheat plugin's API by forwarding most calls to the plugin object through
 * reflection, while getTPS and getPing call static helpers directly. Each forwarding method asks
 * small link helpers for a Field, an argument array and a Method, reads the field from the plugin
 * where one is used, invokes the Method and rethrows any failure unchecked. Every linkXxx helper
 * links its own CallSite through a shared bootstrap handle on first use and caches it, or the
 * LinkageError, in one of the 50 cells of CallSiteLinkage, so each cell keeps the first result
 * stored. Reflected classes, fields and methods are cached in the static resolved table beside the
 * strings table that initStrings creates.
 */
package me.dradalia.aac.api;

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

import me.dradalia.anticheat.AAC;
import me.dradalia.anticheat.ViolationTracker;
import me.dradalia.anticheat.PingHelper;
import me.dradalia.anticheat.MovementUtils;
import me.dradalia.anticheat.MetricsStarter;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public final class AACApiImpl implements AACAPI {
    /**
     * Receiver of the reflective calls: reloadAAC invokes its Method on this object directly,
     * while the other forwarding methods first read a Field from it and invoke on that field's
     * value.
     */
    private AAC plugin;
    /**
     * Class-wide int array read and replaced through getState and setState; the static initializer
     * may swap it for a fresh one-element array.
     */
    private static int[] state;
    /**
     * Sixteen slots indexed by a number derived from a token; a slot holding a String means "not
     * yet resolved", and loadClass, resolveField and resolveMethod overwrite it with the Class,
     * Field or Method they find so later lookups skip the search.
     */
    private static Object[] resolved;
    /**
     * Parallel to resolved: the text for each slot (a class name or a member spec) that the
     * resolvers parse, filled lazily by loadString or preset by initStrings.
     */
    private static java.lang.String[] strings;

    static {
        // Runs once when the class is initialised: the current state comes back through call site
        // cell 0, and only when it is non-null is a new one-element array stored through cell 2.
        if (linkState() != null)
            linkSetState(new int[1]);
        // Links and runs cell 3, a no-argument void target, after the state step; a LinkageError
        // here is cached in the cell and fails class initialisation.
        linkInitStrings();
    }

    public AACApiImpl(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * Gets an argument array from cell 4 and a Method from cell 5, then invokes that Method on the
     * plugin object itself rather than on one of its fields.
     */
    @Override
    public void reloadAAC() {
        try {
            Object[] args = linkReloadArgs();
            Method method = linkReloadMethod(879395723599453L);
            try {
                method.invoke(plugin, args);
                return;
            } catch (InvocationTargetException x) {
                // Unwraps the reflection wrapper so callers see the exception thrown by the plugin
                // method itself.
                throw x.getTargetException();
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave a method that declares none; it never actually
            // returns, the throw keyword only satisfies the compiler.
            throw rethrow(t);
        }
    }

    /**
     * Reads one field of the plugin (cell 6) and invokes the Method from cell 8 on that field's
     * value, using the argument array from cell 7.
     */
    @Override
    public void reloadPermissionCache() {
        try {
            Field field = linkPermissionField(696633186463818L);
            // Field.get throws IllegalAccessException when the field is not accessible; that
            // checked exception is passed through rethrow unchanged. A null field value makes
            // Method.invoke throw NullPointerException for an instance method.
            Object target = field.get(plugin);
            Object[] args = linkPermissionArgs();
            Method method = linkPermissionMethod(832473077156881L);
            try {
                method.invoke(target, args);
                return;
            } catch (InvocationTargetException x) {
                throw x.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same field token as the other forwarding methods, but linked through its own cells 9 to 11,
     * so a linkage failure here does not affect disableCheck or isEnabled.
     */
    @Override
    public void enableCheck(HackType hackType) {
        try {
            Field field = linkEnableField(696633186463818L);
            Object target = field.get(plugin);
            // Packs the check type with a fixed false into a two-element array through cell 10,
            // matching a two-parameter target method.
            Object[] args = linkEnableArgs(hackType, false);
            Method method = linkEnableMethod(931049976541812L);
            try {
                method.invoke(target, args);
                return;
            } catch (InvocationTargetException x) {
                throw x.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors enableCheck with cells 12 to 14 and a different method token; the argument array
     * again pairs the check type with false.
     */
    @Override
    public void disableCheck(HackType hackType) {
        try {
            Field field = linkDisableField(696633186463818L);
            Object target = field.get(plugin);
            Object[] args = linkDisableArgs(hackType, false);
            Method method = linkDisableMethod(1079835513266751L);
            try {
                method.invoke(target, args);
                return;
            } catch (InvocationTargetException x) {
                throw x.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Invokes the Method from cell 17 on the plugin field's value with the check type as the
     * single argument and unboxes the result.
     */
    @Override
    public boolean isEnabled(HackType hackType) {
        try {
            Field field = linkIsEnabledField(696633186463818L);
            Object target = field.get(plugin);
            Object[] args = linkIsEnabledArgs(hackType);
            Method method = linkIsEnabledMethod(1029967122892912L);
            try {
                // The cast unboxes a Boolean; a null return would raise NullPointerException,
                // which the outer catch passes on through rethrow.
                return (Boolean)method.invoke(target, args);
            } catch (InvocationTargetException x) {
                throw x.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same pattern as isEnabled with the player as the single argument, using cells 18 to 20; the
     * boxed result is unboxed the same way.
     */
    @Override
    public boolean isBypassed(Player player) {
        try {
            Field field = linkBypassField(696633186463818L);
            Object target = field.get(plugin);
            Object[] args = linkBypassArgs(player);
            Method method = linkBypassMethod(727120042313166L);
            try {
                return (Boolean)method.invoke(target, args);
            } catch (InvocationTargetException x) {
                throw x.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * No reflection here: the value comes straight from MetricsStarter, so linkage failures
     * elsewhere in this class do not affect it.
     */
    @Override
    public double getTPS() {
        return MetricsStarter.getTps();
    }

    /**
     * Delegates to PingHelper with no caching or linkage step.
     */
    @Override
    public int getPing(Player player) {
        return PingHelper.getPing(player);
    }

    /**
     * Two-step lookup: the reflected method returns a ViolationTracker for the check type, and the
     * player's level is then read from that tracker.
     */
    @Override
    public int getViolationLevel(Player player, HackType hackType) {
        try {
            Field field = linkLevelField(696633186463818L);
            Object target = field.get(plugin);
            Object[] args = linkLevelArgs(hackType);
            Method method = linkLevelMethod(569030288829772L);
            ViolationTracker tracker;
            try {
                // A target method returning something other than a ViolationTracker fails here
                // with ClassCastException, which is rethrown unchanged.
                tracker = (ViolationTracker)method.invoke(target, args);
            } catch (InvocationTargetException x) {
                throw x.getTargetException();
            }
            // Runs outside the inner try, so an exception from getViolations is not unwrapped and
            // reaches the outer catch directly.
            return tracker.getViolations(player);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Uses the same method token as getViolationLevel but through its own cells 25 to 27, so the
     * two methods link and fail independently.
     */
    @Override
    public void setViolationLevel(Player player, HackType hackType, int level) {
        try {
            // Fetched before any lookup; if cell 24 fails to link, the call stops here and the
            // tracker is never modified.
            int[] stateSnapshot = (int[])linkLevelState();
            Field field = linkSetLevelField(696633186463818L);
            Object target = field.get(plugin);
            Object[] args = linkSetLevelArgs(hackType);
            Method method = linkSetLevelMethod(569030288829772L);
            ViolationTracker tracker;
            try {
                tracker = (ViolationTracker)method.invoke(target, args);
            } catch (InvocationTargetException x) {
                throw x.getTargetException();
            }
            // The level is written before the state step below, so a failure in that step still
            // leaves the new level stored.
            tracker.setViolations(player, level);
            int[] stateCopy = stateSnapshot;
            try {
                // Only when AAC reports no state is a new three-element array passed to the cell
                // 28 target; a RuntimeException from this step is turned by cell 29 into the
                // exception actually thrown.
                if (AAC.getState() == null)
                    linkStateWrite(new int[3]);
                return;
            } catch (RuntimeException x) {
                throw linkWrapError(x);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Builds a move event whose origin and destination are both the player's current location, so
     * the ground test sees no movement, and calls MovementUtils with true and a zero offset.
     */
    @Override
    public boolean isPlayerOnGround(Player player) {
        // Read outside the try, so a linkage failure in cell 30 propagates through
        // CallSiteLinkage.pass rather than through the error target in cell 31.
        int[] stateSnapshot = (int[])linkGroundState();
        try {
            boolean onGround = MovementUtils.isOnGround(new PlayerMoveEvent(player, player.getLocation(), player.getLocation()), true, 0.0D);
            // A non-null value from cell 30 makes this call install a fresh one-element AAC array
            // as AAC's state before returning.
            if (stateSnapshot != null)
                AAC.setState(new AAC[1]);
            return onGround;
        } catch (RuntimeException x) {
            // Any RuntimeException from building the event or testing the ground, such as a null
            // player, is handed to cell 31, which returns the exception to throw; Errors are not
            // caught here.
            throw linkWrapGroundError(x);
        }
    }

    /**
     * Replaces the shared state reference with the given array; no copy is made, so callers that
     * keep the array see later writes to it.
     */
    public static void setState(int[] arg) {
        state = arg;
    }

    /**
     * Returns the shared array itself, so a caller can change its elements in place.
     */
    public static int[] getState() {
        return state;
    }

    /**
     * Returns its argument unchanged so it can be used in a throw expression.
     */
    private static RuntimeException passThrough(RuntimeException x) {
        return x;
    }

    /**
     * Decodes the text for one slot on first use and returns the slot index; the index is the top
     * bits of the token, bits 42 to 47 choose a key, and the low 42 bits hold six 7-bit mask
     * values.
     */
    private static int loadString(long token) {
        int idx = (int)(token >>> 46);
        // Cached text returns at once; slots 5 and 6 are preset in initStrings, so the String cast
        // below is never reached for their Class entries.
        if (strings[idx] != null)
            return idx;
        Object enc = resolved[idx];
        int key;
        // Maps the 6-bit selector (0 to 63) to a key from 0 to 63 through a fixed table; the value
        // 63 falls to the default branch.
        switch ((int)(token >>> 42 & 63L)) {
        case 0:
            key = 25;
            break;
        case 1:
            key = 4;
            break;
        case 2:
            key = 38;
            break;
        case 3:
            key = 53;
            break;
        case 4:
            key = 16;
            break;
        case 5:
            key = 43;
            break;
        case 6:
            key = 18;
            break;
        case 7:
            key = 51;
            break;
        case 8:
            key = 33;
            break;
        case 9:
            key = 5;
            break;
        case 10:
            key = 49;
            break;
        case 11:
            key = 24;
            break;
        case 12:
            key = 57;
            break;
        case 13:
            key = 11;
            break;
        case 14:
            key = 54;
            break;
        case 15:
            key = 15;
            break;
        case 16:
            key = 62;
            break;
        case 17:
            key = 39;
            break;
        case 18:
            key = 58;
            break;
        case 19:
            key = 0;
            break;
        case 20:
            key = 47;
            break;
        case 21:
            key = 13;
            break;
        case 22:
            key = 1;
            break;
        case 23:
            key = 14;
            break;
        case 24:
            key = 36;
            break;
        case 25:
            key = 34;
            break;
        case 26:
            key = 56;
            break;
        case 27:
            key = 46;
            break;
        case 28:
            key = 19;
            break;
        case 29:
            key = 30;
            break;
        case 30:
            key = 37;
            break;
        case 31:
            key = 26;
            break;
        case 32:
            key = 52;
            break;
        case 33:
            key = 20;
            break;
        case 34:
            key = 17;
            break;
        case 35:
            key = 59;
            break;
        case 36:
            key = 10;
            break;
        case 37:
            key = 44;
            break;
        case 38:
            key = 8;
            break;
        case 39:
            key = 63;
            break;
        case 40:
            key = 9;
            break;
        case 41:
            key = 35;
            break;
        case 42:
            key = 12;
            break;
        case 43:
            key = 31;
            break;
        case 44:
            key = 28;
            break;
        case 45:
            key = 22;
            break;
        case 46:
            key = 23;
            break;
        case 47:
            key = 48;
            break;
        case 48:
            key = 7;
            break;
        case 49:
            key = 61;
            break;
        case 50:
            key = 3;
            break;
        case 51:
            key = 32;
            break;
        case 52:
            key = 60;
            break;
        case 53:
            key = 27;
            break;
        case 54:
            key = 29;
            break;
        case 55:
            key = 45;
            break;
        case 56:
            key = 2;
            break;
        case 57:
            key = 21;
            break;
        case 58:
            key = 40;
            break;
        case 59:
            key = 50;
            break;
        case 60:
            key = 55;
            break;
        case 61:
            key = 6;
            break;
        case 62:
            key = 41;
            break;
        default:
            key = 42;
            break;
        }
        int base = key;
        int[] mask = new int[6];
        for (int i = 0; i < 6; i++) {
            // Takes the i-th 7-bit group, highest first, and subtracts the key modulo 128; for
            // example a group of 10 with key 25 gives 10 - 25 = -15, then -15 + 128 = 113.
            int v4 = (int)(token >>> 7 * (5 - i) & 127L) - base;
            if (v4 < 0)
                v4 += 128;
            mask[i] = v4;
        }
        char[] arr = ((String)enc).toCharArray();
        // Character i is XORed with mask[i % 6], so character 7 reuses mask 1.
        for (int i = 0; i < arr.length; i++) {
            int k = mask[i % mask.length];
            // A zero mask ends decoding: that character and every later one are kept as stored.
            if (k == 0)
                break;
            arr[i] ^= k;
        }
        // Stored so later calls return the same index without decoding again.
        strings[idx] = new java.lang.String(arr);
        return idx;
    }

    /**
     * Creates both tables with 16 slots; calling it again would discard every resolved entry and
     * cached string.
     */
    private static void initStrings() {
        strings = new java.lang.String[16];
        resolved = new Object[16];
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        // Slots 5 and 6 already hold Class objects, so loadClass returns boolean and void directly
        // instead of calling Class.forName, and their strings are preset to skip loadString.
        resolved[5] = boolean.class;
        strings[5] = "";
        resolved[6] = void.class;
        strings[6] = "";
        resolved[7] = "";
        resolved[8] = "";
        resolved[9] = "";
        resolved[10] = "";
        resolved[11] = "";
        resolved[12] = "";
        resolved[13] = "";
        resolved[14] = "";
        resolved[15] = "";
    }

    /**
     * Resolves a class by slot: a String slot is loaded by name and replaced by the Class, any
     * other slot is returned as a Class.
     */
    private static Class loadClass(long tok) {
        Class klass = null;
        // The slot index comes from the cell 32 target rather than from this method's own
        // arithmetic.
        int idx = linkLoadIndex(tok);
        Object slot = resolved[idx];
        try {
            if (slot instanceof String) {
                // Uses the cached text in strings, not the String object in the slot;
                // Class.forName(String) loads through this class's defining loader.
                klass = Class.forName(strings[idx]);
                resolved[idx] = klass;
                return klass;
            }
        } catch (Exception x) {
            // The original exception is reduced to its toString text, so the stack trace of the
            // cause is lost.
            throw new RuntimeException(x.toString());
        }
        // A null slot gives a null result, since casting null succeeds.
        klass = (Class)slot;
        return klass;
    }

    /**
     * Linear search of the declared fields of one class, inherited ones excluded, returning the
     * first whose name is equal and whose type is the identical Class object, or null.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();
        for (Field field : fields) {
            if (!field.getName().equals(name))
                continue;
            // Identity comparison: a field typed as a subclass or superclass of the requested type
            // does not match.
            if (field.getType() != type)
                continue;
            return field;
        }
        return null;
    }

    /**
     * Checks the class's own declared fields, then the direct interfaces in declaration order;
     * superclasses and superinterfaces of those interfaces are not searched.
     */
    private static Field findFieldInHierarchy(Class actualClass, String fieldName, Class fieldType) {
        Field f = linkDeclaredField(actualClass, fieldName, fieldType);
        if (f != null)
            return f;
        Class[] intf = actualClass.getInterfaces();
        if (intf != null)
            for (int i = 0; i < intf.length; i++) {
                f = linkInterfaceField(intf[i], fieldName, fieldType);
                if (f != null)
                    return f;
            }
        return null;
    }

    /**
     * Resolves a field from its slot text, which holds a base-36 owner token, the field name and a
     * base-36 type token separated by backspace characters, then caches the Field in resolved.
     */
    private static Field resolveField(long tok) {
        int idx = linkFieldIndex(tok);
        Object slot = resolved[idx];
        if (slot instanceof String) {
            int p1, p2;
            String spec2 = strings[idx];
            p1 = spec2.indexOf('\b');
            // Long.parseLong with radix 36 accepts digits and letters; text without a first
            // separator makes indexOf return -1 and substring throw.
            long token = Long.parseLong(spec2.substring(0, p1), 36);
            Class c = linkFieldOwner(token);
            // The pre-increment moves past the first separator so the name starts right after it;
            // the same trick on p2 below skips the second.
            p2 = spec2.indexOf('\b', ++p1);
            String fldName = spec2.substring(p1, p2);
            token = Long.parseLong(spec2.substring(++p2), 36);
            Class fldType = linkFieldType(token);
            Class current = c;
            // Walks from the owner upward: declared fields first, then the direct interfaces of
            // the current class, then its superclass.
            while (true) {
                Field fld = linkSearchField(current, fldName, fldType);
                if (fld != null) {
                    resolved[idx] = fld;
                    return fld;
                }
                // getInterfaces returns an empty array for a class with none, so the null check
                // here is only defensive.
                Class[] intf = current.getInterfaces();
                if (intf != null)
                    for (int i = 0; i < intf.length; i++) {
                        fld = linkSearchInterfaceField(intf[i], fldName, fldType);
                        if (fld != null) {
                            resolved[idx] = fld;
                            return fld;
                        }
                    }
                if (current.getName().equals(""))
                    break;
                // When the chain ends, the class from cell 40 continues the walk instead of
                // stopping.
                current = current.getSuperclass();
                if (current == null)
                    current = linkFallbackClass(532716706082988L);
            }
            // The failure message lists owner class, field type and field name separated by spaces
            // after the leading text.
            StringBuffer buf = new StringBuffer();
            buf.append("").append(c.getName())
               .append(' ').append(fldType.getName())
               .append(' ').append(fldName);
            throw new RuntimeException(buf.toString());
        }
        return (Field)slot;
    }

    /**
     * Fresh zero-length array on every call, never shared between callers.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * The boolean is autoboxed to Boolean in the returned array.
     */
    private static Object[] packArgs(Object o, boolean v) {
        return new Object[]{o, v};
    }

    /**
     * Single-element array so the object is passed as one reflective argument, not spread as
     * varargs.
     */
    private static Object[] packArg(Object o) {
        return new Object[]{o};
    }

    /**
     * Linear search of declared methods, inherited ones excluded: the name must be equal, the
     * return type the identical Class, the parameter count equal to kinds, and each parameter type
     * identical to types[i].
     */
    private static Method findMethod(Class owner, String name, Class type, int kinds, Class[] types) {
        Method[] methods = owner.getDeclaredMethods();
        for (Method method : methods) {
            if (!method.getName().equals(name))
                continue;
            if (method.getReturnType() != type)
                continue;
            Class[] p = method.getParameterTypes();
            // Checked before the element loop, so types must hold at least kinds entries when a
            // method with that many parameters exists.
            if (p.length != kinds)
                continue;
            int i = 0;
            for (; i < kinds; i++)
                if (p[i] != types[i])
                    break;
            // i stops short of kinds only when a parameter type differed, which rejects this
            // candidate.
            if (i < kinds)
                continue;
            return method;
        }
        return null;
    }

    /**
     * Same order as findFieldInHierarchy: own declared methods, then direct interfaces only,
     * returning the first match or null.
     */
    private static Method findMethodInHierarchy(Class actualClass, String methodName, Class methodReturn, int paramCount, Class[] paramTypes) {
        Method m = linkDeclaredMethod(actualClass, methodName, methodReturn, paramCount, paramTypes);
        if (m != null)
            return m;
        Class[] intf = actualClass.getInterfaces();
        if (intf != null)
            for (int i = 0; i < intf.length; i++) {
                m = linkInterfaceMethod(intf[i], methodName, methodReturn, paramCount, paramTypes);
                if (m != null)
                    return m;
            }
        return null;
    }

    /**
     * Resolves a method from its slot text: owner token, name, then one base-36 token after each
     * further separator, where the last token is the return type and the ones before it are the
     * parameter types.
     */
    private static Method resolveMethod(long tok) {
        int idx = linkMethodIndex(tok);
        Object slot = resolved[idx];
        if (slot instanceof String) {
            int p1, p2;
            String spec2 = strings[idx];
            // If the text has no separator, indexOf gives -1 and substring throws before any
            // search.
            p1 = spec2.indexOf('\b');
            long token = Long.parseLong(spec2.substring(0, p1), 36);
            Class owner = linkMethodOwner(token);
            p2 = spec2.indexOf('\b', ++p1);
            String mthName = spec2.substring(p1, p2);
            Class mtype = null;
            int kinds = -1, pos = p2;
            // counts the separators following the method name
            do {
                kinds++;
                pos++;
            } while ((pos = spec2.indexOf('\b', pos)) > -1);
            // For the text "o\bm\bx\by\bz\b" the count gives kinds = 3, so types gets two entries
            // x and y, and z becomes mtype; without the trailing separator indexOf returns -1 for
            // the last token and substring throws.
            Class[] types = new Class[kinds - 1];
            for (int i = 0, p3 = p2 + 1; i < kinds; i++) {
                p2 = spec2.indexOf('\b', p3);
                token = Long.parseLong(spec2.substring(p3, p2), 36);
                mtype = linkParamType(token);
                // The last token falls past the array and is kept only in mtype, which is why
                // mtype holds the return type after the loop.
                if (i < types.length)
                    types[i] = mtype;
                p3 = p2 + 1;
            }
            Class ccls = owner;
            // First pass: declared methods of the owner and then of each superclass, stopping on
            // the class-name test.
            while (true) {
                Method mth = linkSearchMethod(ccls, mthName, mtype, types.length, types);
                if (mth != null) {
                    resolved[idx] = mth;
                    return mth;
                }
                if (ccls.getName().equals(""))
                    break;
                Class searched = ccls;
                ccls = ccls.getSuperclass();
                if (ccls == null) {
                    // At the end of the superclass chain the class from cell 47 continues the
                    // walk; if it is the class just searched the pass stops, so the same class is
                    // not searched twice in a row.
                    ccls = linkSuperFallback(532716706082988L);
                    if (ccls == searched)
                        break;
                }
            }
            // Second pass restarts at the owner and checks the direct interfaces of each class in
            // the chain, so superclass methods are preferred over interface methods at any depth.
            ccls = owner;
            while (true) {
                Class[] intf;
                if ((intf = ccls.getInterfaces()) != null)
                    for (int i = 0; i < intf.length; i++) {
                        Method mth = linkSearchInterfaceMethod(intf[i], mthName, mtype, types.length, types);
                        if (mth != null) {
                            resolved[idx] = mth;
                            return mth;
                        }
                    }
                if (ccls.getName().equals(""))
                    break;
                ccls = ccls.getSuperclass();
                if (ccls == null)
                    ccls = linkFallbackInterfaceClass(532716706082988L);
            }
            // The message shows owner, return type, name and the parameter type names in
            // parentheses, joined by the separator text.
            StringBuffer buf = new StringBuffer();
            buf.append("");
            buf.append(owner.getName()).append(' ').append(mtype.getName()).append(' ').append(mthName).append('(');
            for (int i = 0; i < types.length; ) {
                buf.append(types[i].getName());
                if (++i < types.length)
                    buf.append("");
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        return (Method)slot;
    }

    // The name of this method seeds decodeText, which reads its caller's name from the stack trace.
    private static java.lang.Object __(final MethodHandles.Lookup lookup, final java.lang.String name, final MethodType mt, final java.lang.String bsmArgs) {
        // Bootstrap target with the Lookup, name, type and extra-text signature of bootstrapType;
        // every failure leaves as BootstrapMethodError without a cause.
        try {
            // The decoded argument text is split into at least four parts; fewer parts cause an
            // index error that the outer catch turns into BootstrapMethodError.
            final java.lang.String[] mArr = decodeText(bsmArgs, 952834415).split(decodeText("", 404722650));
            // Opcode number that selects how the member is looked up; a non-numeric part fails
            // here with NumberFormatException.
            final int op = java.lang.Integer.valueOf(mArr[0]);
            final java.lang.String owName = mArr[1];
            final java.lang.String mName = mArr[2];
            final java.lang.String desc = mArr[3];
            java.lang.Object holder = null;
            try {
                // The loader is used only to resolve the descriptor; the owner class is loaded by
                // Class.forName(String) with this class's loader.
                final java.lang.ClassLoader loader = AACApiImpl.class.getClassLoader();
                final java.lang.Class owClass = java.lang.Class.forName(owName);
                final MethodType mt2 = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle mh;
                // 184 gives a static lookup; 182 and 185 both use findVirtual, which also handles
                // interface methods; any other value is rejected.
                switch (op) {
                    case 184: // invokestatic
                        mh = lookup.findStatic(owClass, mName, mt2);
                        break;
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = lookup.findVirtual(owClass, mName, mt2);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the exact type the call site was requested with, which
                // CallSiteLinkage.site later compares against the returned target's type.
                mh = mh.asType(mt);
                // Two classes are loaded by decoded names: one that holds the handle and the
                // parameter type of its constructor and setter.
                final java.lang.Class holderClass = java.lang.Class.forName(decodeText("", 1876334227));
                final java.lang.Class handleClass = java.lang.Class.forName(decodeText("", -1907187454));
                // The handle is given to the holder twice, once through the constructor and once
                // through the setter, before the getter below reads it back.
                holder = holderClass.getConstructor(handleClass).newInstance(mh);
                final java.lang.reflect.Method setter = holderClass.getMethod(decodeText("", -406093209), handleClass);
                setter.invoke(holder, mh);
            } catch (final java.lang.Throwable t) {
                throw new BootstrapMethodError();
            }
            // Reached only when the inner try completed, so holder is non-null here.
            final java.lang.reflect.Method getter = holder.getClass().getMethod(decodeText("", -2066916871));
            // A ConstantCallSite's target cannot be replaced, so the cell that caches it binds to
            // this handle for the life of the class.
            return new java.lang.invoke.ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (final java.lang.Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with a value built from a 29-entry table, the
     * numeric seed and the hash of the calling method's name.
     */
    private static java.lang.String decodeText(java.lang.String hex, int seed) {
        byte[] buf = DatatypeConverter.parseHexBinary(hex);
        // A Throwable created here captures the current stack; entry 0 is decodeText itself, entry
        // 1 its caller.
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        // Calling this from a different method, or through a wrapper, changes mseed and so changes
        // every decoded byte.
        java.lang.String mthd = stack[1].getMethodName();
        int mseed = mthd.hashCode();
        for (int i = 0; i < buf.length; i++) {
            byte mask;
            // i is never negative, so i % 29 stays within 0 to 28 and the default branch is not
            // reached.
            switch (i % 29) {
            case 0:
                mask = -93;
                break;
            case 1:
                mask = -3;
                break;
            case 2:
                mask = 54;
                break;
            case 3:
                mask = -121;
                break;
            case 4:
                mask = 73;
                break;
            case 5:
                mask = -32;
                break;
            case 6:
                mask = -22;
                break;
            case 7:
                mask = 12;
                break;
            case 8:
                mask = -29;
                break;
            case 9:
                mask = 31;
                break;
            case 10:
                mask = 37;
                break;
            case 11:
                mask = -70;
                break;
            case 12:
                mask = 35;
                break;
            case 13:
                mask = 61;
                break;
            case 14:
                mask = -106;
                break;
            case 15:
                mask = 87;
                break;
            case 16:
                mask = -117;
                break;
            case 17:
                mask = 16;
                break;
            case 18:
                mask = 41;
                break;
            case 19:
                mask = 18;
                break;
            case 20:
                mask = -128;
                break;
            case 21:
                mask = -76;
                break;
            case 22:
                mask = -27;
                break;
            case 23:
                mask = -62;
                break;
            case 24:
                mask = -54;
                break;
            case 25:
                mask = -52;
                break;
            case 26:
                mask = 126;
                break;
            case 27:
                mask = 31;
                break;
            case 28:
                mask = 37;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int rot = 29;
            // The bound seed % 3 is re-read after each round while seed changes, so at most two
            // rounds run, and none when seed is zero or negative; for two rounds rot goes 29 to
            // 30, then 30 >>> 1 | 30 << 31 = 15, then 16, with the mask XORed by 28 and then 14.
            for (int j = 0; j < seed % 3; j++) {
                // seed is the parameter itself, so the change carries into later bytes and each
                // byte may see a different seed.
                seed ^= mseed;
                rot = rot >>> j | rot << -j;
                mask ^= rot - 1;
                rot++;
            }
            // The int mix is narrowed to its low eight bits before the XOR, so only those bits of
            // rot and seed matter.
            buf[i] ^= (byte) (mask ^ (rot ^ seed));
        }
        // The bytes become a String with the platform default charset.
        return new java.lang.String(buf);
    }

    /**
     * The unchecked cast to T erases at run time, so any Throwable, checked or not, is thrown as
     * is; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(java.lang.Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Pattern shared by all the linkXxx helpers: read the helper's cell, and if empty build a
     * CallSite from the bootstrap handle and the helper's MethodType, store it or the LinkageError
     * with keep, then call the site's target with invokeExact. The casts and argument types in the
     * invokeExact call must match the MethodType exactly, or WrongMethodTypeException follows.
     */
    private static int[] linkState() {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(0);
        if (sl == null)
            try {
                // The extra arguments are the Lookup, the name text, the call type and the
                // bootstrap text, in the order bootstrapType declares.
                sl = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stateType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(0, (Object)null, x);
            }
        try {
            // Exceptions from the target, or the cached error, leave unchanged through pass,
            // including checked ones.
            return (int[])((CallSite)sl.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches a direct handle to a static method of this class with the bootstrapType
     * signature; every other cell links through it, so a failure here breaks all of them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(1);
        if (sl == null)
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                sl = CallSiteLinkage.keep(1, lk.findStatic(AACApiImpl.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException x) {
                // Reflective exceptions are mapped to the matching LinkageError so callers see one
                // error family.
                sl = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(x));
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(1, (Object)null, x);
            }
        return (MethodHandle)sl.get();
    }

    /**
     * Lookup, name, MethodType and text in, Object out: the shape of the bootstrap target.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            String.class
        };
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * No arguments, int[] result; shared by cells 0, 24 and 30.
     */
    private static MethodType stateType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(int[].class, ptypes);
    }

    /**
     * Cell 2: passes one int array to a void target; the static initializer uses it.
     */
    private static void linkSetState(int[] arg0) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(2);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(2, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setStateType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(2, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One int[] parameter, void result; used by cells 2 and 28.
     */
    private static MethodType setStateType() {
        Class<?>[] ptypes = {int[].class};
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Cell 3: runs a no-argument void target during class initialisation.
     */
    private static void linkInitStrings() {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(3);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(3, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(3, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by cells that take nothing and return nothing.
     */
    private static MethodType voidNoArgsType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Cell 4: returns the argument array reloadAAC passes to Method.invoke.
     */
    private static Object[] linkReloadArgs() {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(4);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(4, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsGetterType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(4, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Object[])cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * No parameters, Object[] result; cells 4 and 7.
     */
    private static MethodType argsGetterType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(Object[].class, ptypes);
    }

    /**
     * Cell 5: maps a long token to the Method reloadAAC invokes.
     */
    private static Method linkReloadMethod(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(5);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(5, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(5, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * long token in, Method out; shared by every method lookup cell.
     */
    private static MethodType methodLookupType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Cell 6: token to the plugin field read by reloadPermissionCache.
     */
    private static Field linkPermissionField(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(6);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(6, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(6, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * long token in, Field out; shared by every field lookup cell.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Field.class, ptypes);
    }

    /**
     * Cell 7: argument array for the permission call.
     */
    private static Object[] linkPermissionArgs() {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(7);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(7, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsGetterType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(7, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Object[])cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8: token to the Method invoked on the permission field's value.
     */
    private static Method linkPermissionMethod(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(8);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(8, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(8, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9: field lookup used by enableCheck.
     */
    private static Field linkEnableField(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(9);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(9, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(9, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10: turns an object and a boolean into the argument array for enableCheck; the boolean
     * stays primitive in the call type.
     */
    private static Object[] linkEnableArgs(Object o, boolean v) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(10);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(10, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", enableArgsType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(10, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Object[])cs.getTarget().invokeExact(o, v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Object and boolean in, Object[] out; cells 10 and 13.
     */
    private static MethodType enableArgsType() {
        Class<?>[] ptypes = {Object.class, boolean.class};
        return MethodType.methodType(Object[].class, ptypes);
    }

    /**
     * Cell 11: Method lookup for enableCheck.
     */
    private static Method linkEnableMethod(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(11);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(11, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(11, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12: field lookup for disableCheck.
     */
    private static Field linkDisableField(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(12);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(12, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(12, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13: argument array for disableCheck with the same call type as cell 10.
     */
    private static Object[] linkDisableArgs(Object o, boolean v) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(13);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(13, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", enableArgsType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(13, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Object[])cs.getTarget().invokeExact(o, v);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14: Method lookup for disableCheck.
     */
    private static Method linkDisableMethod(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(14);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(14, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(14, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15: field lookup for isEnabled.
     */
    private static Field linkIsEnabledField(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(15);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(15, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(15, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16: wraps one object as the argument array for isEnabled.
     */
    private static Object[] linkIsEnabledArgs(Object o) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(16);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(16, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArgsType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(16, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Object[])cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One Object in, Object[] out; used by the single-argument packing cells 16, 19, 22 and 26.
     */
    private static MethodType objectArgsType() {
        Class<?>[] ptypes = {Object.class};
        return MethodType.methodType(Object[].class, ptypes);
    }

    /**
     * Cell 17: Method lookup for isEnabled, whose result is cast to Boolean by the caller.
     */
    private static Method linkIsEnabledMethod(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(17);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(17, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(17, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 18: field lookup for isBypassed.
     */
    private static Field linkBypassField(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(18);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(18, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(18, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 19: argument array holding the player for isBypassed.
     */
    private static Object[] linkBypassArgs(Object o) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(19);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(19, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArgsType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(19, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Object[])cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 20: Method lookup for isBypassed.
     */
    private static Method linkBypassMethod(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(20);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(20, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(20, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21: field lookup for getViolationLevel.
     */
    private static Field linkLevelField(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(21);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(21, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(21, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 22: argument array holding the check type for getViolationLevel.
     */
    private static Object[] linkLevelArgs(Object o) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(22);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(22, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArgsType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(22, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Object[])cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 23: Method lookup whose result must be a ViolationTracker for getViolationLevel's cast.
     */
    private static Method linkLevelMethod(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(23);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(23, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(23, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 24: the int array read at the start of setViolationLevel.
     */
    private static int[] linkLevelState() {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(24);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(24, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stateType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(24, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (int[])cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 25: field lookup for setViolationLevel.
     */
    private static Field linkSetLevelField(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(25);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(25, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(25, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 26: argument array holding the check type for setViolationLevel.
     */
    private static Object[] linkSetLevelArgs(Object o) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(26);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(26, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArgsType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(26, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Object[])cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 27: Method lookup for setViolationLevel, called with the same token as cell 23.
     */
    private static Method linkSetLevelMethod(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(27);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(27, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(27, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 28: passes a fresh three-element array to a void target when AAC reports no state.
     */
    private static void linkStateWrite(int[] arg) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(28);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(28, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setStateType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(28, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            cs.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 29: maps a caught RuntimeException to the exception setViolationLevel throws; the
     * parameter is typed Object to match errorType.
     */
    private static RuntimeException linkWrapError(Object o) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(29);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(29, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(29, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (RuntimeException)cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Object in, RuntimeException out; cells 29 and 31.
     */
    private static MethodType errorType() {
        Class<?>[] ptypes = {Object.class};
        return MethodType.methodType(RuntimeException.class, ptypes);
    }

    /**
     * Cell 30: the int array that decides whether isPlayerOnGround installs a new AAC state.
     */
    private static int[] linkGroundState() {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(30);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(30, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stateType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(30, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (int[])cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 31: maps a caught RuntimeException to the exception isPlayerOnGround throws.
     */
    private static RuntimeException linkWrapGroundError(Object o) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(31);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(31, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", errorType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(31, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (RuntimeException)cs.getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 32: token to slot index for loadClass.
     */
    private static int linkLoadIndex(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(32);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(32, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(32, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (int)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * long in, int out; the index cells 32, 35 and 43.
     */
    private static MethodType longToIntType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Cell 33: declared-field search used first by findFieldInHierarchy; arguments are typed
     * Object to fit findFieldType.
     */
    private static Field linkDeclaredField(Object o, Object fieldName, Object fieldType) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(33);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(33, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(33, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(o, fieldName, fieldType);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Three Objects in, Field out; the shape of every field search cell.
     */
    private static MethodType findFieldType() {
        Class<?>[] ptypes = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, ptypes);
    }

    /**
     * Cell 34: field search run on each direct interface in findFieldInHierarchy.
     */
    private static Field linkInterfaceField(Object o, Object fieldName, Object fieldType) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(34);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(34, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(34, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(o, fieldName, fieldType);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 35: token to slot index for resolveField.
     */
    private static int linkFieldIndex(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(35);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(35, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(35, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (int)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 36: token to the owner class where resolveField starts its walk.
     */
    private static Class linkFieldOwner(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(36);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(36, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(36, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Class)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType classLookupType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Class.class, ptypes);
    }

    /**
     * Cell 37: token to the field type that candidates must match by identity.
     */
    private static Class linkFieldType(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(37);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(37, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(37, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Class)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 38: declared-field search for each class in resolveField's walk.
     */
    private static Field linkSearchField(Object o, Object fieldName, Object fieldType) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(38);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(38, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(38, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(o, fieldName, fieldType);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 39: field search on each direct interface during that walk.
     */
    private static Field linkSearchInterfaceField(Object o, Object fieldName, Object fieldType) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(39);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(39, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(39, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Field)cs.getTarget().invokeExact(o, fieldName, fieldType);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 40: class that resolveField continues with when getSuperclass returns null.
     */
    private static Class linkFallbackClass(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(40);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(40, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(40, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Class)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 41: declared-method search used first by findMethodInHierarchy.
     */
    private static Method linkDeclaredMethod(Object o, Object methodName, Object methodReturn, int paramCount, Class[] paramTypes) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(41);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(41, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(41, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(o, methodName, methodReturn, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Three Objects, an int count and a Class array in, Method out; shared by every method search
     * cell.
     */
    private static MethodType findMethodType() {
        Class<?>[] ptypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Cell 42: method search on each direct interface in findMethodInHierarchy.
     */
    private static Method linkInterfaceMethod(Object o, Object methodName, Object methodReturn, int paramCount, Class[] paramTypes) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(42);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(42, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(42, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(o, methodName, methodReturn, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 43: token to slot index for resolveMethod.
     */
    private static int linkMethodIndex(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(43);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(43, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(43, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (int)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 44: token to the owner class where resolveMethod starts.
     */
    private static Class linkMethodOwner(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(44);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(44, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(44, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Class)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 45: token to one parameter or return type while resolveMethod parses its spec.
     */
    private static Class linkParamType(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(45);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(45, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(45, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Class)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 46: declared-method search for each class in resolveMethod's first pass.
     */
    private static Method linkSearchMethod(Object o, Object methodName, Object methodReturn, int paramCount, Class[] paramTypes) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(46);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(46, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(46, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(o, methodName, methodReturn, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 47: class used after the superclass chain ends in the first pass; returning the class
     * just searched ends that pass.
     */
    private static Class linkSuperFallback(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(47);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(47, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(47, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Class)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 48: method search on each direct interface in resolveMethod's second pass.
     */
    private static Method linkSearchInterfaceMethod(Object o, Object methodName, Object methodReturn, int paramCount, Class[] paramTypes) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(48);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(48, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(48, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Method)cs.getTarget().invokeExact(o, methodName, methodReturn, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 49: class used after the superclass chain ends in the second pass.
     */
    private static Class linkFallbackInterfaceClass(long tok) {
        CallSiteLinkage sl = CallSiteLinkage.cells.get(49);
        if (sl == null)
            try {
                sl = CallSiteLinkage.keep(49, (Object)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), (LinkageError)null);
            } catch (LinkageError x) {
                sl = CallSiteLinkage.keep(49, (Object)null, x);
            }
        try {
            CallSite cs = (CallSite)sl.get();
            return (Class)cs.getTarget().invokeExact(tok);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One cached linkage outcome: either a value (a CallSite or a MethodHandle) or the
     * LinkageError raised while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * Fifty slots, numbered 0 to 49, one per helper; a slot is written once and then only
         * read.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(50);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the entry only into an empty slot, so when threads race each
            // returns whichever entry landed first, and duplicate call sites built by the losers
            // are dropped.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error instead of returning a value, so a failed link fails every later
         * use the same way.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the given arguments and checks that it returned a
         * CallSite whose target type equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle mh, Object... args) {
            Object cs;
            try {
                cs = mh.invokeWithArguments(args);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                MethodHandle target = ((CallSite)cs).getTarget();
                // Guards the later invokeExact calls: a target of any other type would fail there,
                // so it is rejected here with WrongMethodTypeException.
                if (!target.type().equals(args[2]))
                    throw new WrongMethodTypeException();
            } catch (Error e) {
                // Errors pass through untouched, so a BootstrapMethodError or LinkageError from
                // the bootstrap keeps its type and can be cached by keep.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return cs;
        }

        /**
         * Variant for a constant result: checks that the handle takes a Lookup first and at least
         * two parameters, then reads args[2] as a Class and passes the bootstrap result through
         * the identity handle of that class.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>)args[2];
                // invoke on the identity handle converts or casts the result to the requested
                // class, so a value of the wrong type fails here and is wrapped as
                // BootstrapMethodError.
                return MethodHandles.identity(type).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception to a LinkageError: an existing LinkageError cause is
         * returned as is; otherwise access, missing-method and missing-field cases get their
         * matching Error and anything else IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError)
                return (LinkageError)x.getCause();
            LinkageError le = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException)
                le = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException)
                le = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException)
                le = new NoSuchFieldError(x.getMessage());
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            le.initCause((x.getCause() == null) ? x : x.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, kept here for the cell helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
