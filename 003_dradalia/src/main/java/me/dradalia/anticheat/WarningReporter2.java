/*
 * Writes one warning line to the server logger. The text comes from a static method that is found
 * by reflection and invoked on an argument array built from a string decoded in the static block.
 * Nearly every step goes through a call site that is linked on first use: its bootstrap handle
 * returns a CallSite, and that CallSite, or the LinkageError raised while linking it, is stored in
 * a shared 14-slot AtomicReferenceArray so later calls reuse it. The static block must finish,
 * first running the slot-0 call site and then building label, before run can use label. Two
 * parallel four-slot arrays hold encoded strings, their decoded text, and the Class or Method
 * objects that replace the encoded entries once resolved.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

/**
 * Each run call logs one warning; every other member exists to produce that text or to link the
 * call sites it needs.
 */
final class WarningReporter2 implements Runnable {
    /**
     * Assigned once in the static block, after runInitializer returns, and interned so equal text
     * shares one instance.
     */
    private static final String label;
    /**
     * Slot i starts as an encoded String and is replaced in place by the Class or Method resolved
     * from it, so an instanceof String test shows whether a slot still needs resolving.
     */
    private static Object[] resolvedCache;
    /**
     * Indexed in step with resolvedCache; a null entry marks a slot whose text has not been
     * decoded yet.
     */
    private static String[] decodedCache;

    static {
        // Runs before label is built; any throwable escaping here aborts class initialization, so
        // run can never execute.
        WarningReporter2.runInitializer();
        char[] chars = "".toCharArray();
        int i = chars.length;
        int j = 0;
        int k = i;
        char[] chars1 = chars;
        // Fixed base mask that is combined with the per-position key for every character.
        int l = 14;
        // flag set means the character at position j is decoded next; a one-character array is
        // decoded on the first pass.
        boolean flag = i <= 1;
        while (true) {
            if (flag) {
                int k1 = l;
                char[] chars2 = chars1;
                int j1 = j;
                while (true) {
                    char c = chars2[j1];
                    int key;
                    // The key cycles with period 7 by position; for example, position 9 gives 9 %
                    // 7 = 2, so that character is XORed with 14 ^ 182.
                    switch (j % 7) {
                        case 0:
                            key = 198;
                            break;

                        case 1:
                            key = 73;
                            break;

                        case 2:
                            key = 182;
                            break;

                        case 3:
                            key = 236;
                            break;

                        case 4:
                            key = 53;
                            break;

                        case 5:
                            key = 205;
                            break;

                        default:
                            key = 183;
                            break;
                    }
                    chars2[j1] = (char) (c ^ (k1 ^ key));
                    j++;
                    // Since l stays 14, this exits after one character and returns to the outer
                    // length check.
                    if (l != 0) {
                        break;
                    }
                    k1 = l;
                    chars2 = chars1;
                    j1 = l;
                }
                flag = false;
                continue;
            }
            // Ends once j reaches the array length, so each character has been XORed exactly once.
            if (k <= j) {
                label = (new String(chars1)).intern();
                break;
            }
            flag = true;
        }
    }

    @Override
    public void run() {
        try {
            Logger logger = Bukkit.getLogger();
            Object aobj[] = toArgs(label);
            // The constant long is passed to the slot-3 call site, which maps it to the Method to
            // call.
            Method method = lookupMethod(253206410536903L);
            String s;
            try {
                // A null receiver means the method must be static, and aobj must match its
                // parameter list.
                s = (String) method.invoke(null, aobj);
            } catch (InvocationTargetException invocationtargetexception) {
                // Unwraps the reflective wrapper so the caller sees the exception the target
                // method itself threw.
                throw invocationtargetexception.getTargetException();
            }
            // The cast on the line above throws ClassCastException for a non-String result; the
            // catch below rethrows it unchanged.
            logger.warning(s);
            return;
        } catch (Throwable throwable) {
            // rethrow throws the original throwable, checked or not, without wrapping; the throw
            // keyword only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    // Decodes the cached entry whose index and key are packed into the given long.
    private static int decodeString(long l) {
        // Bits 46 to 63 give the slot index; it must be below 4, the size initCaches gives both
        // arrays, and initCaches must have run or these reads throw NullPointerException.
        int i = (int) (l >>> 46 & 262143L);
        // An already decoded slot returns at once, so each slot's text is computed once.
        if (decodedCache[i] != null)
            return i;
        Object obj = resolvedCache[i];
        int j;

        // Bits 42 to 47 pick an offset from this 64-entry table; selector 0, for example, gives
        // offset 47.
        switch ((int) (l >>> 42 & 63L)) {
            case 0: // '\0'
                j = 47;
                break;

            case 1: // '\001'
                j = 41;
                break;

            case 2: // '\002'
                j = 57;
                break;

            case 3: // '\003'
                j = 23;
                break;

            case 4: // '\004'
                j = 50;
                break;

            case 5: // '\005'
                j = 42;
                break;

            case 6: // '\006'
                j = 15;
                break;

            case 7: // '\007'
                j = 63;
                break;

            case 8: // '\b'
                j = 2;
                break;

            case 9: // '\t'
                j = 40;
                break;

            case 10: // '\n'
                j = 29;
                break;

            case 11: // '\013'
                j = 14;
                break;

            case 12: // '\f'
                j = 22;
                break;

            case 13: // '\r'
                j = 18;
                break;

            case 14: // '\016'
                j = 17;
                break;

            case 15: // '\017'
                j = 34;
                break;

            case 16: // '\020'
                j = 46;
                break;

            case 17: // '\021'
                j = 27;
                break;

            case 18: // '\022'
                j = 13;
                break;

            case 19: // '\023'
                j = 52;
                break;

            case 20: // '\024'
                j = 1;
                break;

            case 21: // '\025'
                j = 28;
                break;

            case 22: // '\026'
                j = 10;
                break;

            case 23: // '\027'
                j = 6;
                break;

            case 24: // '\030'
                j = 19;
                break;

            case 25: // '\031'
                j = 43;
                break;

            case 26: // '\032'
                j = 32;
                break;

            case 27: // '\033'
                j = 11;
                break;

            case 28: // '\034'
                j = 21;
                break;

            case 29: // '\035'
                j = 26;
                break;

            case 30: // '\036'
                j = 54;
                break;

            case 31: // '\037'
                j = 30;
                break;

            case 32: // ' '
                j = 12;
                break;

            case 33: // '!'
                j = 59;
                break;

            case 34: // '"'
                j = 62;
                break;

            case 35: // '#'
                j = 48;
                break;

            case 36: // '$'
                j = 60;
                break;

            case 37: // '%'
                j = 55;
                break;

            case 38: // '&'
                j = 33;
                break;

            case 39: // '\''
                j = 51;
                break;

            case 40: // '('
                j = 53;
                break;

            case 41: // ')'
                j = 24;
                break;

            case 42: // '*'
                j = 31;
                break;

            case 43: // '+'
                j = 25;
                break;

            case 44: // ','
                j = 44;
                break;

            case 45: // '-'
                j = 38;
                break;

            case 46: // '.'
                j = 35;
                break;

            case 47: // '/'
                j = 61;
                break;

            case 48: // '0'
                j = 45;
                break;

            case 49: // '1'
                j = 4;
                break;

            case 50: // '2'
                j = 9;
                break;

            case 51: // '3'
                j = 20;
                break;

            case 52: // '4'
                j = 8;
                break;

            case 53: // '5'
                j = 3;
                break;

            case 54: // '6'
                j = 58;
                break;

            case 55: // '7'
                j = 39;
                break;

            case 56: // '8'
                j = 36;
                break;

            case 57: // '9'
                j = 16;
                break;

            case 58: // ':'
                j = 37;
                break;

            case 59: // ';'
                j = 49;
                break;

            case 60: // '<'
                j = 0;
                break;

            case 61: // '='
                j = 5;
                break;

            case 62: // '>'
                j = 7;
                break;

            default:
                j = 56;
                break;
        }

        int k = j;
        int al[] = new int[6];
        for (int l1 = 0; l1 < 6; l1++) {
            // Field l1 takes bits 35 to 41 for l1 = 0, down to bits 0 to 6 for l1 = 5; the offset
            // is subtracted modulo 128, so with offset 47 a field of 20 becomes 20 - 47 + 128 =
            // 101.
            int i2 = (int) (l >>> 7 * (5 - l1) & 127L);
            i2 -= k;
            if (i2 < 0)
                i2 += 128;
            al[l1] = i2;
        }

        // The slot must still hold its encoded String here; a Class or Method would fail this
        // cast.
        char ac1[] = ((String) obj).toCharArray();
        for (int i1 = 0; i1 < ac1.length; i1++) {
            int j1 = al[i1 % al.length];
            // A zero key stops decoding and leaves the remaining characters as stored.
            if (j1 == 0)
                break;
            // The six keys repeat, so character 6 uses al[0] again and character 7 uses al[1].
            ac1[i1] = (char) (ac1[i1] ^ j1);
        }

        decodedCache[i] = new String(ac1);
        return i;
    }

    /**
     * Must run before any cache access; it allocates four slots, so valid indexes are 0 to 3, and
     * leaves every decoded entry null.
     */
    private static void initCaches() {
        decodedCache = new String[4];
        resolvedCache = new Object[4];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = "";
        resolvedCache[3] = "";
    }

    private static Class resolveClass(long l) {
        Class c = null;
        // The slot index comes from the slot-4 call site.
        int i = decodeIndex(l);
        Object obj = resolvedCache[i];

        // A String here means the class has not been loaded yet; the name is read from
        // decodedCache, which must already hold that slot's text.
        if (obj instanceof String) {
            try {
                c = null;
                c = Class.forName((String) decodedCache[i]);
            } catch (Exception exception) {
                // Only the exception's toString text survives; the original exception is not
                // attached as a cause.
                throw new RuntimeException(exception.toString());
            }

            // Caching the Class lets later calls for this slot skip Class.forName.
            resolvedCache[i] = c;
            return c;
        }
        c = (Class) obj;
        return c;
    }

    /**
     * Packs one value as a single-element argument array.
     */
    private static Object[] wrapArgs(Object o) {
        return new Object[] {o};
    }

    private static Method findDeclaredMethod(Class class1, String s, Class class2, int i, Class aclass[]) {
        Method method1 = null;
        // getDeclaredMethods covers methods of any access declared by class1 itself but not
        // inherited ones, and gives them in no guaranteed order, so with several equal matches the
        // choice is the first one listed.
        Method amethod[] = class1.getDeclaredMethods();

        for (int k = 0; k < amethod.length; k++) {
            Method method = amethod[k];

            // Name must be equal and the return type identical; a subtype or a primitive's wrapper
            // does not match.
            if (!method.getName().equals(s) || method.getReturnType() != class2)
                continue;
            Class aclass1[] = method.getParameterTypes();

            // Parameter types are then compared by identity, position by position, so aclass must
            // hold at least i entries.
            if (aclass1.length != i)
                continue;
            boolean flag = false;

            j: for (int l = 0; l < i; l++)
                if (aclass1[l] != aclass[l]) {
                    flag = true;
                    break j;
                }

            if (flag)
                continue;

            method1 = method;
            break;
        }

        // null when no declared method matches.
        return method1;
    }

    private static Method findMethodInHierarchy(Class class1, String s, Class class2, int i, Class aclass[]) {
        // Checks class1 itself through slot 5; the arguments are typed as Object because the call
        // site's type, which invokeExact requires exactly, declares Object there.
        Method method = findMethodLink(class1, ((Object) (s)), ((Object) (class2)), i, aclass);
        if (method != null)
            return method;

        if (true) {
            // Only class1's direct interfaces are tried, through slot 6; superinterfaces and
            // superclasses are not visited here.
            Class aclass1[] = class1.getInterfaces();
            if (aclass1 != null) {
                for (int j = 0; j < aclass1.length; j++) {
                    method = findMethodLink2(aclass1[j], ((Object) (s)), ((Object) (class2)), i, aclass);
                    if (method != null)
                        return method;
                }

            }
        }

        return null;
    }

    private static Method resolveMethod(long l) {
        Method method = null;
        // The slot index comes from the slot-7 call site.
        int i = decodeIndex2(l);
        Object obj = resolvedCache[i];

        if (obj instanceof String) {
            // The text is fields ended by backspace characters: a base-36 class id, the method
            // name, parameter class ids, then the return class id; for example, A\bm\bP\bR\b means
            // class A, method m, one parameter P, return type R.
            String s = (String) decodedCache[i];
            int j = s.indexOf('\b');
            Class class1 = resolveClassLink(Long.parseLong(s.substring(0, j), 36));
            // j moves to the second separator, which ends the name.
            String s1 = s.substring(j + 1, j = s.indexOf('\b', j + 1));
            int k = -1;
            int pos = j;
            // Counts the separators after j: in the example, j = 3 and separators sit at 5 and 7,
            // so k = 2.
            do {
                k++;
                pos++;
            } while ((pos = s.indexOf('\b', pos)) > -1);
            // The last id is the return type, so k - 1 parameters are kept; in the example this
            // array holds one entry.
            Class aclass[] = new Class[k - 1];
            Class class2 = null;
            pos = j + 1;
            for (int i1 = 0; i1 < k; i1++) {
                int k1 = s.indexOf('\b', pos);
                // class2 ends holding the last id, the return type; only earlier ids go into
                // aclass, and every field must end with a separator or substring fails.
                class2 = resolveClassLink2(Long.parseLong(s.substring(pos, k1), 36));
                if (i1 < aclass.length)
                    aclass[i1] = class2;
                pos = k1 + 1;
            }

            Class class3;
            // Walks class1 and its superclasses through slot 10, stopping at a match or at a class
            // whose name equals the fixed literal.
            for (class3 = class1; (method = findMethodLink3(((Object) (class3)), ((Object) (s1)), ((Object) (class2)), aclass.length, aclass)) == null
                    && !class3.getName().equals(""); class3 = class3.getSuperclass())
                if (class3.getSuperclass() == null) {
                    // At the top of the chain, one more try is made on a class resolved from a
                    // fixed id through slot 11, unless it is the class just searched, and then the
                    // walk stops.
                    Class searched = class3;
                    class3 = resolveClassLink3(127035917205501L);
                    if (class3 != searched)
                        method = findMethodLink3(((Object) (class3)), ((Object) (s1)), ((Object) (class2)), aclass.length, aclass);
                    break;
                }

            // Second pass: the direct interfaces of each class in the chain, through slot 12.
            if (method == null) {
                class3 = class1;
                do {
                    Class aclass1[];
                    if ((aclass1 = class3.getInterfaces()) != null)
                        for (int j1 = 0; j1 < aclass1.length; j1++) {
                            method = findMethodLink4(((Object) (aclass1[j1])), ((Object) (s1)), ((Object) (class2)), aclass.length, aclass);
                            if (method != null)
                                break;
                        }
                    if (method != null || class3.getName().equals(""))
                        break;
                    class3 = class3.getSuperclass();
                    if (class3 == null) {
                        // When the chain ends, the walk continues with the class from the fixed
                        // id, resolved through slot 13.
                        class3 = resolveClassLink4(127035917205501L);
                    }
                } while (true);
            }

            if (method == null) {
                // The message lists the declaring class, return type, name and parameter types of
                // the method that was not found.
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append("").append(class1.getName()).append(' ').append(class2.getName()).append(' ')
                        .append(s1).append('(');
                for (int l1 = 0; l1 < aclass.length;) {
                    stringbuffer.append(aclass[l1].getName());
                    if (++l1 < aclass.length)
                        stringbuffer.append("");
                }

                stringbuffer.append(')');
                throw new RuntimeException(stringbuffer.toString());
            }

            // Replacing the String with the Method makes later calls take the else branch.
            resolvedCache[i] = method;
        } else {
            method = (Method) obj;
        }
        return method;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodtype, String s1) {
        try {
            // decryptString keys on the name of its calling method, so renaming bootstrap or
            // moving these calls into another method changes every decoded value; the result must
            // split into at least four fields.
            String[] s2 = decryptString(s1, 1619797166).split(decryptString("",
                    -6658432));
            // The first field must parse as an int, or NumberFormatException reaches the outer
            // catch.
            int k = Integer.valueOf(s2[0]).intValue();
            String s3 = s2[1];
            String s4 = s2[2];
            String s5 = s2[3];
            Object obj = null;
            try {
                ClassLoader classloader = WarningReporter2.class.getClassLoader();
                // The one-argument Class.forName uses this class's loader; the local classloader
                // is used only to parse the descriptor in s5.
                Class class1 = Class.forName(s3);
                MethodType methodtype1 = MethodType.fromMethodDescriptorString(s5, classloader);
                MethodHandle methodhandle;

                // These are the JVM opcodes for invokestatic (184), invokevirtual (182) and
                // invokeinterface (185); a virtual handle gains the receiver as its first
                // parameter.
                switch (k) {
                    case 184: // '¸'
                        methodhandle = lookup.findStatic(class1, s4, methodtype1);
                        break;

                    case 182: // '¶'
                    case 185: // '¹'
                        methodhandle = lookup.findVirtual(class1, s4, methodtype1);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the call site's type, which site later checks for
                // exact equality.
                MethodHandle methodhandle1 = methodhandle.asType(methodtype);
                Class class2 = Class.forName(decryptString("", -1213819366));
                Class class3 = Class.forName(decryptString("", -1558422608));
                // A holder class named by decrypted text is built around the adapted handle, and
                // one of its methods is then called with the same handle.
                obj = class2.getConstructor(class3).newInstance(methodhandle1);
                class2.getMethod(decryptString("", 2036335680), class3).invoke(obj, methodhandle1);
            } catch (Throwable throwable) {
                // Every failure inside becomes a BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            Method method1 = ((Object) (obj)).getClass().getMethod(decryptString("", 1322636882));
            // The handle returned by the holder's no-argument method becomes the permanent target;
            // a ConstantCallSite is never relinked.
            ConstantCallSite constantcallsite = new ConstantCallSite((MethodHandle) method1.invoke(obj));
            return ((Object) (constantcallsite));
        } catch (Throwable throwable1) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String s, int i) {
        // parseHexBinary throws IllegalArgumentException on odd-length or non-hex input.
        byte abyte0[] = DatatypeConverter.parseHexBinary(s);

        // The key stream also depends on the name of the calling method.
        int l = new Throwable().getStackTrace()[1].getMethodName()
                .hashCode();

        for (int i1 = 0; i1 < abyte0.length; i1++) {
            byte byte0;

            // A 28-entry table indexed by byte position; the default branch cannot be reached
            // because i1 % 28 is always 0 to 27.
            switch (i1 % 28) {
                case 0:
                    byte0 = -104;
                    break;

                case 1:
                    byte0 = -118;
                    break;

                case 2:
                    byte0 = -18;
                    break;

                case 3:
                    byte0 = 23;
                    break;

                case 4:
                    byte0 = -63;
                    break;

                case 5:
                    byte0 = -34;
                    break;

                case 6:
                    byte0 = 85;
                    break;

                case 7:
                    byte0 = 125;
                    break;

                case 8:
                    byte0 = -38;
                    break;

                case 9:
                    byte0 = -117;
                    break;

                case 10:
                    byte0 = 101;
                    break;

                case 11:
                    byte0 = 104;
                    break;

                case 12:
                    byte0 = -94;
                    break;

                case 13:
                    byte0 = 64;
                    break;

                case 14:
                    byte0 = 57;
                    break;

                case 15:
                    byte0 = 57;
                    break;

                case 16:
                    byte0 = 66;
                    break;

                case 17:
                    byte0 = -86;
                    break;

                case 18:
                    byte0 = 74;
                    break;

                case 19:
                    byte0 = -23;
                    break;

                case 20:
                    byte0 = 74;
                    break;

                case 21:
                    byte0 = -85;
                    break;

                case 22:
                    byte0 = 24;
                    break;

                case 23:
                    byte0 = -58;
                    break;

                case 24:
                    byte0 = 84;
                    break;

                case 25:
                    byte0 = -32;
                    break;

                case 26:
                    byte0 = -34;
                    break;

                case 27:
                    byte0 = -84;
                    break;

                default:
                    throw new BootstrapMethodError();
            }
            int j = 28;
            // The loop bound i % 3 is rechecked after each i ^= l, and i keeps its changed value
            // for later bytes; a negative i gives a remainder of zero or less, so the loop is
            // skipped.
            for (int j1 = 0; j1 < i % 3; j1++) {
                i ^= l;
                // Rotates j right by j1 bits.
                j = j >>> j1 | j << -j1;
                byte0 ^= j - 1;
                j++;
            }

            // With i = -6658432 the loop above is skipped, j stays 28, and each byte is XORed with
            // the low 8 bits of table ^ 28 ^ i.
            abyte0[i1] ^= (byte) (byte0 ^ (j ^ i));
        }

        // new String decodes with the platform default charset, so the result can differ between
        // hosts.
        return new String(abyte0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is erased and never checked, so any throwable, checked ones included, leaves
        // the method unchanged.
        throw (T) throwable;
    }

    private static void runInitializer() {
        // Slot 0 holds this call site, linked with type ()void.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // keep stores only the first entry for a slot, so concurrent first calls all end
                // up using one call site.
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                noArgsType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                // The stored error is rethrown by every later get for this slot; linking is not
                // retried.
                linkage = CallSiteLinkage.keep(0, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            // invokeExact with no arguments and no result matches the ()void type given at link
            // time.
            callsite.getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that the other helpers pass to site.
        CallSiteLinkage callsitelinkage = CallSiteLinkage.cells.get(1);
        if (callsitelinkage == null) {
            try {
                // Finds a static method of this class by the given name with type (Lookup, String,
                // MethodType, String)Object.
                callsitelinkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                WarningReporter2.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException reflectiveoperationexception) {
                // failure maps the reflective exception to the matching LinkageError so it can be
                // cached like other link errors.
                callsitelinkage = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(reflectiveoperationexception));
            } catch (LinkageError linkageerror) {
                callsitelinkage = CallSiteLinkage.keep(1, null, linkageerror);
            }
        }
        return (MethodHandle) callsitelinkage.get();
    }

    private static MethodType bootstrapType() {
        Class aclass[] = {
                MethodHandles.Lookup.class, String.class, MethodType.class, String.class
        };
        // Matches the parameter and return types of bootstrap.
        return MethodType.methodType(Object.class, aclass);
    }

    private static MethodType noArgsType() {
        Class aclass[] = {};
        // The ()void type expected by the slot-0 call site.
        return MethodType.methodType(Void.TYPE, aclass);
    }

    private static Object[] toArgs(Object obj) {
        // Slot 2: turns one Object into an argument array.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectToArgsType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(2, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            // invokeExact needs the symbolic type (Object)Object[], which the Object[] cast
            // supplies; without it the call throws WrongMethodTypeException.
            Object aobj[] = (Object[]) (Object[]) callsite.getTarget().invokeExact(obj);
            return aobj;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType objectToArgsType() {
        Class aclass[] = {Object.class};
        // The (Object)Object[] type used by toArgs.
        return MethodType.methodType(Object[].class, aclass);
    }

    private static Method lookupMethod(long l) {
        // Slot 3: maps a long to a Method, with type (long)Method.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToMethodType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(3, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Method method = (Method) (Method) callsite.getTarget().invokeExact(l);
            return method;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longToMethodType() {
        Class aclass[] = {Long.TYPE};
        // The (long)Method type used by lookupMethod.
        return MethodType.methodType(Method.class, aclass);
    }

    private static int decodeIndex(long l) {
        // Slot 4: maps a long to a slot index, with type (long)int.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToIntType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(4, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            // The int cast gives the exact return type that invokeExact needs.
            int i = (int) (int) callsite.getTarget().invokeExact(l);
            return i;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longToIntType() {
        Class aclass[] = {Long.TYPE};
        // The (long)int type shared by decodeIndex and decodeIndex2.
        return MethodType.methodType(Integer.TYPE, aclass);
    }

    private static Method findMethodLink(Object obj, Object obj1, Object obj2, int i, Class aclass[]) {
        // Slot 5, with the five-parameter method-search type.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                findMethodType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(5, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Method method = (Method) (Method) callsite.getTarget().invokeExact(
                    obj, obj1, obj2, i, aclass
            );
            return method;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType findMethodType() {
        Class aclass[] = {
                Object.class, Object.class, Object.class, Integer.TYPE, Class[].class
        };

        // Object, Object, Object, int, Class[] returning Method: callers must pass their arguments
        // with exactly these static types.
        return MethodType.methodType(Method.class, aclass);
    }

    private static Method findMethodLink2(Object obj, Object obj1, Object obj2, int i, Class aclass[]) {
        // Slot 6; same type as slot 5, linked separately.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                findMethodType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(6, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Method method = (Method) (Method) callsite.getTarget().invokeExact(
                    obj, obj1, obj2, i, aclass
            );
            return method;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static int decodeIndex2(long l) {
        // Slot 7; same (long)int type as slot 4.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToIntType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(7, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            int i = (int) (int) callsite.getTarget().invokeExact(l);
            return i;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class resolveClassLink(long l) {
        // Slot 8: maps a long id to a Class.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToClassType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(8, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Class class1 = (Class) (Class) callsite.getTarget().invokeExact(l);
            return class1;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType longToClassType() {
        Class aclass[] = {Long.TYPE};
        // The (long)Class type shared by slots 8, 9, 11 and 13.
        return MethodType.methodType(Class.class, aclass);
    }

    private static Class resolveClassLink2(long l) {
        // Slot 9, used for the parameter and return type ids in resolveMethod.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToClassType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(9, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Class class1 = (Class) (Class) callsite.getTarget().invokeExact(l);
            return class1;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Method findMethodLink3(Object obj, Object obj1, Object obj2, int i, Class aclass[]) {
        // Slot 10, used for the superclass walk in resolveMethod.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                findMethodType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(10, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Method method = (Method) (Method) callsite.getTarget().invokeExact(
                    obj, obj1, obj2, i, aclass
            );
            return method;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class resolveClassLink3(long l) {
        // Slot 11, used once the superclass walk reaches the top.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToClassType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(11, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Class class1 = (Class) (Class) callsite.getTarget().invokeExact(l);
            return class1;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Method findMethodLink4(Object obj, Object obj1, Object obj2, int i, Class aclass[]) {
        // Slot 12, used for the interface pass in resolveMethod.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                findMethodType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(12, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Method method = (Method) (Method) callsite.getTarget().invokeExact(
                    obj, obj1, obj2, i, aclass
            );
            return method;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Class resolveClassLink4(long l) {
        // Slot 13, used when the interface pass runs out of superclasses.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        13,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToClassType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError linkageerror) {
                linkage = CallSiteLinkage.keep(13, null, linkageerror);
            }
        }
        try {
            CallSite callsite = (CallSite) linkage.get();
            Class class1 = (Class) (Class) callsite.getTarget().invokeExact(l);
            return class1;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class CallSiteLinkage {

        /**
         * null whenever error is set, since every keep call that passes an error passes null here.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object obj, LinkageError linkageerror) {
            value = obj;
            error = linkageerror;
        }

        Object get() {
            // A stored error is thrown again on every access.
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static CallSiteLinkage keep(int i, Object obj, LinkageError linkageerror) {
            // compareAndSet keeps the first entry stored; a losing thread's entry is dropped and
            // the winner's is returned.
            cells.compareAndSet(i, null, new CallSiteLinkage(obj, linkageerror));
            return cells.get(i);
        }

        /**
         * aobj holds lookup, name, type and extra text in that order, so aobj[2] is the requested
         * MethodType.
         */
        static Object site(MethodHandle methodhandle, Object... aobj) {
            try {
                Object obj1 = methodhandle.invokeWithArguments(aobj);
                if (!(obj1 instanceof CallSite))
                    throw new ClassCastException();
                CallSite callsite = (CallSite) obj1;
                // The call site's target must have exactly the requested type, or linking fails.
                if (!callsite.getTarget().type().equals(aobj[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return obj1;
                }
            } catch (Error error) {
                // Errors, including a BootstrapMethodError from bootstrap itself, pass through
                // unwrapped.
                throw error;
            } catch (Throwable throwable) {
                // Other throwables, such as the ClassCastException and WrongMethodTypeException
                // above, become BootstrapMethodError, a LinkageError that the callers' catch
                // blocks cache.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodhandle, Object... aobj) {
            try {
                // The bootstrap handle must take at least two parameters, the first a Lookup.
                if (methodhandle.type().parameterCount() < 2
                        || methodhandle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class class1 = (Class) (Class) aobj[2];
                // aobj[2] must be a Class here; identity of that class casts or converts the
                // bootstrap result to it.
                return MethodHandles.identity(class1).invoke(methodhandle.invokeWithArguments(aobj));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveoperationexception) {
            // A LinkageError cause is returned as is rather than wrapped.
            if (reflectiveoperationexception.getCause() instanceof LinkageError)
                return (LinkageError) reflectiveoperationexception.getCause();
            // The default is IncompatibleClassChangeError; the checks below replace it for access,
            // missing-method and missing-field failures.
            LinkageError linkageerror = new IncompatibleClassChangeError(reflectiveoperationexception.getMessage());
            if (reflectiveoperationexception instanceof IllegalAccessException)
                linkageerror = new IllegalAccessError(reflectiveoperationexception.getMessage());
            if (reflectiveoperationexception instanceof NoSuchMethodException)
                linkageerror = new NoSuchMethodError(reflectiveoperationexception.getMessage());
            if (reflectiveoperationexception instanceof NoSuchFieldException)
                linkageerror = new NoSuchFieldError(reflectiveoperationexception.getMessage());
            // The cause is the original's cause when it has one, otherwise the original exception
            // itself.
            linkageerror
                    .initCause(reflectiveoperationexception.getCause() != null ? ((Throwable) (reflectiveoperationexception
                            .getCause())) : reflectiveoperationexception);
            return linkageerror;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked generic cast lets checked throwables leave without being declared.
            throw (T) throwable;
        }

        /**
         * Fourteen slots, indexes 0 to 13, each owned by exactly one linking helper in the
         * enclosing class.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(14);

    }


}
