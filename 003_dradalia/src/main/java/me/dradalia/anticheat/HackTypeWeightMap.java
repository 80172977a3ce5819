/*
 * Builds an EnumMap from HackType to a Double weight and fills it at construction with 23 fixed
 * weights, each keyed by a constant read from a static field. Every field lookup and put goes
 * through a private static method that links a call site on its first call through a bootstrap
 * method handle. It stores that site, or the LinkageError it raised, in its own slot of
 * LinkageCell.cells and then calls the target with invokeExact. The static initializer links and
 * runs slot 0 before any instance exists. decodeString, loadClass and resolveField share
 * decodedStrings and resolvedCache, which initCaches must allocate first, and decodeString must
 * fill a cell before the other two read it.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

/**
 * Keys are HackType constants and values are boxed Doubles. No instance fields are declared, so
 * all linkage state lives in static fields that every instance shares.
 */
@SuppressWarnings("unused")
final class HackTypeWeightMap extends EnumMap<HackType, Double> {

    static {

        // Runs once during class initialization, before any constructor can run. If linking or the
        // target throws something other than an Error, the JVM wraps it in
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        linkInitializer();

    }

    /**
     * kClass goes to EnumMap, which fixes the set of allowed keys; EnumMap rejects a null class.
     * Entries are added in the order written, one fieldFor and putWeight pair per line.
     */
    HackTypeWeightMap(Class<HackType> kClass) {
        super(kClass);
        // Any Throwable from a linked target, from Field.get or from the HackType cast is caught
        // below and rethrown as it is.
        try {
            // The fieldFor stub resolves a Field from a packed long, and get(null) reads it, which
            // works only for a static field. The value is cast to HackType and passed with the
            // boxed weight to the paired put stub. Example: this line reads the key through slot 3
            // and stores 1.0 through slot 2.
            putWeight1(this, (HackType) fieldFor2(520414437136222L).get(null), 1.0);

            putWeight3(this, (HackType) fieldFor4(571505366471103L).get(null), 0.8);

            putWeight5(this, (HackType) fieldFor6(1754851539416290L).get(null), 2.0);

            putWeight7(this, (HackType) fieldFor8(430117208445304L).get(null), 3.0);

            putWeight9(this, (HackType) fieldFor10(687185886203422L).get(null), 2.5);

            putWeight11(this, (HackType) fieldFor12(1361975668512033L).get(null), 3.0);

            putWeight13(this, (HackType) fieldFor14(860584078345741L).get(null), 4.0);

            putWeight15(this, (HackType) fieldFor16(189030280870866L).get(null), 2.0);

            putWeight17(this, (HackType) fieldFor18(1479148291342765L).get(null), 5.0);

            putWeight19(this, (HackType) fieldFor20(742627925987821L).get(null), 0.9);

            putWeight21(this, (HackType) fieldFor22(1015429706045516L).get(null), 0.3);

            putWeight23(this, (HackType) fieldFor24(1632878817446968L).get(null), 0.4);

            putWeight25(this, (HackType) fieldFor26(843400506028734L).get(null), 0.35);

            putWeight27(this, (HackType) fieldFor28(300345235351656L).get(null), 2.0);

            putWeight29(this, (HackType) fieldFor30(1221180561689329L).get(null), 3.0);

            putWeight31(this, (HackType) fieldFor32(955598746149314L).get(null), 3.0);

            // One of two entries with the highest weight, 20.0; the other is the fieldFor42 entry.
            // The lowest weight in the table is 0.3.
            putWeight33(this, (HackType) fieldFor34(1578210693091608L).get(null), 20.0);

            putWeight35(this, (HackType) fieldFor36(1421886010188357L).get(null), 8.0);

            putWeight37(this, (HackType) fieldFor38(1105365343319743L).get(null), 4.0);

            putWeight39(this, (HackType) fieldFor40(386405450612839L).get(null), 4.0);

            putWeight41(this, (HackType) fieldFor42(1334542978924243L).get(null), 20.0);

            putWeight43(this, (HackType) fieldFor44(237765410462740L).get(null), 0.4);

            putWeight45(this, (HackType) fieldFor46(1147778138549728L).get(null), 3.0);
        } catch (Throwable undeclared) {
            // The caught throwable, checked or not, leaves the constructor unwrapped. rethrow only
            // supplies a return type so that this line compiles as a throw.
            throw rethrow(undeclared);
        }
    }

    /**
     * Decodes one cell in place and returns its index. The top 18 bits of packed give the cell,
     * bits 42 to 47 select a key, and bits 0 to 41 hold six 7-bit key parts. It requires
     * initCaches to have run, a cell below 25, and resolvedCache[cell] still holding a String.
     */
    private static int decodeString(long packed) {
        // Example: packed = 3L << 46 gives cell 3.
        int cell = (int) (packed >>> 46);
        // Returning early also matters because loadClass and resolveField later replace
        // resolvedCache[cell] with a Class or Field, and the String cast below would then fail.
        if (decodedStrings[cell] != null)
            return cell;

        Object encoded = resolvedCache[cell];

        int key;
        // Six bits select one of 64 fixed keys, each in the range 0 to 63. Selectors 0 to 62 have
        // their own case, and 63 falls to default.
        switch ((int) ((packed >>> 42) & 63L)) {
            case 0: key = 11; break;
            case 1: key = 47; break;
            case 2: key = 59; break;
            case 3: key = 44; break;
            case 4: key = 53; break;
            case 5: key = 7; break;
            case 6: key = 17; break;
            case 7: key = 56; break;
            case 8: key = 20; break;
            case 9: key = 2; break;
            case 10: key = 25; break;
            case 11: key = 37; break;
            case 12: key = 5; break;
            case 13: key = 62; break;
            case 14: key = 12; break;
            case 15: key = 18; break;
            case 16: key = 33; break;
            case 17: key = 61; break;
            case 18: key = 35; break;
            case 19: key = 31; break;
            case 20: key = 6; break;
            case 21: key = 42; break;
            case 22: key = 34; break;
            case 23: key = 41; break;
            case 24: key = 14; break;
            case 25: key = 55; break;
            case 26: key = 48; break;
            case 27: key = 52; break;
            case 28: key = 50; break;
            case 29: key = 40; break;
            case 30: key = 21; break;
            case 31: key = 22; break;
            case 32: key = 1; break;
            case 33: key = 38; break;
            case 34: key = 13; break;
            case 35: key = 51; break;
            case 36: key = 9; break;
            case 37: key = 60; break;
            case 38: key = 0; break;
            case 39: key = 30; break;
            case 40: key = 58; break;
            case 41: key = 23; break;
            case 42: key = 57; break;
            case 43: key = 45; break;
            case 44: key = 26; break;
            case 45: key = 10; break;
            case 46: key = 29; break;
            case 47: key = 3; break;
            case 48: key = 15; break;
            case 49: key = 4; break;
            case 50: key = 54; break;
            case 51: key = 36; break;
            case 52: key = 24; break;
            case 53: key = 46; break;
            case 54: key = 49; break;
            case 55: key = 43; break;
            case 56: key = 39; break;
            case 57: key = 27; break;
            case 58: key = 63; break;
            case 59: key = 16; break;
            case 60: key = 8; break;
            case 61: key = 28; break;
            case 62: key = 32; break;
            default: key = 19; break;
        }

        // Splits the low 42 bits into six 7-bit groups and subtracts the key from each modulo 128.
        // The parts are stored last to first, so the lowest group lands in strKeys[5]. Example: a
        // group of 3 with key 11 gives 3 - 11 = -8, which wraps to 120.
        int[] strKeys = new int[6];
        for (int shift=0; shift<strKeys.length; shift++) {
            int v = (int) ((packed >>> (shift*7L)) & 127L) - key;
            if (v < 0) v += 128;
            strKeys[strKeys.length-1-shift] = v;
        }

        char[] chars = ((String) encoded).toCharArray();
        // XORs each char with the key part at i mod 6, so char 7 uses strKeys[1]. The first zero
        // key part ends the loop and leaves that char and every later one unchanged.
        for (int i=0; i<chars.length; i++) {
            int keyBite = strKeys[i%strKeys.length];
            if (keyBite == 0) break;
            chars[i] ^= keyBite;
        }
        // Only the decoded text is stored here; resolvedCache keeps the encoded form until
        // loadClass or resolveField replaces it.
        decodedStrings[cell] = new String(chars);

        return cell;
    }

    /**
     * Decoded text per cell; null marks a cell that decodeString has not yet filled.
     */
    private static String[] decodedStrings;
    /**
     * Each cell first holds the encoded String and later the Class or Field resolved from it. The
     * instanceof String tests in loadClass and resolveField tell the two states apart.
     */
    private static Object[] resolvedCache;

    /**
     * Allocates both arrays with the same length and puts a String into each of the 25
     * resolvedCache cells, which marks all of them unresolved. Calling it again discards every
     * decoded and resolved entry.
     */
    private static void initCaches() {
        decodedStrings = new String[25];
        resolvedCache = new Object[decodedStrings.length];

        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = "";
        resolvedCache[3] = "";
        resolvedCache[4] = "";
        resolvedCache[5] = "";
        resolvedCache[6] = "";
        resolvedCache[7] = "";
        resolvedCache[8] = "";
        resolvedCache[9] = "";
        resolvedCache[10] = "";
        resolvedCache[11] = "";
        resolvedCache[12] = "";
        resolvedCache[13] = "";
        resolvedCache[14] = "";
        resolvedCache[15] = "";
        resolvedCache[16] = "";
        resolvedCache[17] = "";
        resolvedCache[18] = "";
        resolvedCache[19] = "";
        resolvedCache[20] = "";
        resolvedCache[21] = "";
        resolvedCache[22] = "";
        resolvedCache[23] = "";
        resolvedCache[24] = "";
        
    }

    /**
     * Returns the Class for a cell, loading it by its decoded name on first use and caching it so
     * later calls skip Class.forName. The cell index comes from the slot 48 stub, and
     * decodedStrings[cell] must already hold the name.
     */
    private static Class loadClass(long packed) {
        int cell = cellIndex47(packed);
        Object encoded = resolvedCache[cell];
        Class cached = null;
        try {
            if (encoded instanceof String) {
                // The chained assignment both caches and returns the Class. The next call sees a
                // Class rather than a String and takes the cast below.
                resolvedCache[cell] = cached = Class.forName(decodedStrings[cell]);
                return cached;
            }
        } catch (Exception e) {
            // Any load failure, ClassNotFoundException included, surfaces as a RuntimeException
            // whose message is only the exception's toString text, with no cause attached.
            throw new RuntimeException(e.toString());
        }
        cached = (Class) encoded;
        return cached;
    }

    /**
     * Scans only the fields declared directly on c, in getDeclaredFields order. A field matches
     * only if its name is equal and its type is the identical Class object, so a subtype or a
     * primitive/boxed counterpart does not match. Inherited fields are not seen, and null means
     * nothing matched.
     */
    private static Field findDeclaredField(Class c, String name, Class type) {
        for (Field f : c.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == type) return f;
        }
        return null;
    }

    /**
     * Tries cc through the slot 49 stub, then each interface cc directly implements through the
     * slot 50 stub. It returns the first non-null Field, or null when every lookup misses;
     * superclasses are left to the walk in resolveField.
     */
    private static Field findFieldInHierarchy(Class cc, String name, Class type) {
        Field f;
        if ((f = findDeclaredField48(cc, name, type)) != null) return f;
        Class[] ii = cc.getInterfaces();
        if (ii != null) {
            for (int i = 0; i < ii.length; i++) {
                if ((f = findField49(ii[i], name, type)) != null) return f;
            }
        }
        return null;
    }

    /**
     * Turns a cell's decoded text into a Field and caches it, so later calls return the cached
     * Field without parsing. The text has three parts split by char code 8: a base-36 id for the
     * declaring class, the field name, and a base-36 id for the field type. Example: a, char 8, x,
     * char 8, b gives class id 10, name x and type id 11.
     */
    private static Field resolveField(long packed) {
        int cell = cellIndex50(packed);
        Object encoded = resolvedCache[cell];
        if (encoded instanceof String) {
            String s = decodedStrings[cell];
            // If a separator is missing, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException. A part that is not base 36 makes Long.parseLong
            // throw NumberFormatException.
            int p = s.indexOf(8, 0);
            Class cl = classFor51(Long.parseLong(s.substring(0, p), 36));
            int op = p + 1;
            p = s.indexOf(8, op);
            String fName = s.substring(op, p);
            op = p + 1;
            Class type = classFor52(Long.parseLong(s.substring(op), 36));
            Class cc = cl;
            Field field = null;
            // Walks upward from the declaring class. At each level it checks the class through
            // slot 54, then each direct interface through slot 55. The loop ends only by finding a
            // field, which is cached, or by throwing.
            do {
                if ((field = findFieldInHierarchy53(cc, fName, type)) != null) {
                    resolvedCache[cell] = field;
                    break;
                }
                Class[] ii = cc.getInterfaces();
                if (ii != null) {
                    for (int i = 0; i < ii.length; i++) {
                        if ((field = findField54(ii[i], fName, type)) != null)
                            break;
                    }
                    if (field != null) {
                        resolvedCache[cell] = field;
                        break;
                    }
                }
                // When the walk reaches a class whose name equals this fixed literal, the search
                // stops with a message naming the declaring class, the field type and the field
                // name.
                if (cc.getName().equals("")) {
                    StringBuffer msg = new StringBuffer();
                    msg.append("").append(cl.getName()).append(' ').append(type.getName()).append(' ').append(fName);
                    throw new RuntimeException(msg.toString());
                }
                // getSuperclass returns null for Object, interfaces and primitives; the walk then
                // continues from the class that the slot 56 stub returns for a fixed id.
                cc = cc.getSuperclass();
                if (cc == null)
                    cc = classFor55(125138605522341L);
            } while (true);
            // Reached only through a break taken after a successful lookup, so field is non-null
            // here.
            return field;

        } else
            return (Field) encoded;
    }

    /**
     * Builds the call site for one stub by decrypting args and splitting it into an opcode, an
     * owner class name, a method name and a method descriptor. It finds that method through the
     * caller's Lookup and adapts it to methodType. The handle then goes through a wrapper class
     * loaded by a decrypted name, whose getter supplies the ConstantCallSite target. Its
     * parameters match bootstrapType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String args) {
        try {
            // decryptString folds the calling method's name into its key, and here that caller is
            // bootstrap, so renaming this method changes every string it decrypts.
            String obstr = decryptString(args, -932472912);
            String[] sobj = obstr.split(decryptString("", -538870668));
            // A non-numeric first part makes Integer.valueOf throw, and the outer catch turns that
            // into BootstrapMethodError.
            int opcode = Integer.valueOf(sobj[0]);
            String owner = sobj[1];
            String methodName = sobj[2];
            String methodDescr = sobj[3];
            Object wrapper = null;
            try {
                ClassLoader classloader = HackTypeWeightMap.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                // One-argument Class.forName uses this class's loader, the same loader the
                // descriptor is resolved against, so owner and signature types come from one
                // loader.
                MethodType methodSig = MethodType.fromMethodDescriptorString(methodDescr, classloader);
                MethodHandle mch;
                // Handles only invokevirtual, invokeinterface and invokestatic. Interface calls
                // also use findVirtual, which accepts interface methods; any other opcode fails
                // linking.
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mch = lookup.findVirtual(ownerClass, methodName, methodSig);
                        break;
                    case 184: // invokestatic
                        mch = lookup.findStatic(ownerClass, methodName, methodSig);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts argument and return types to the call-site type, boxing or casting
                // where needed. LinkageCell.site later requires the final target type to equal
                // methodType exactly.
                mch = mch.asType(methodType);
                Class wrapperClass = Class.forName(decryptString("", 874023719));
                Class paramClass = Class.forName(decryptString("", 288556289));
                // The wrapper is constructed with the handle, and then a one-parameter method of
                // it is called with that same handle. The no-argument getter read below supplies
                // the target.
                wrapper = wrapperClass.getConstructor(paramClass)
                        .newInstance(mch);
                Method wrapperMethod = wrapperClass.getMethod(decryptString("", 30034697), paramClass);
                wrapperMethod.invoke(wrapper, mch);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // wrapper is non-null here, because the only path that would leave it null throws
            // first.
            Class c = wrapper.getClass();
            Method handleGetter = c.getMethod(decryptString("", -1959985951));
            // A ConstantCallSite never changes its target. The stub caches this site in its slot,
            // so this runs once per slot unless threads race before the slot is filled.
            return new ConstantCallSite((MethodHandle) handleGetter.invoke(wrapper));
        } catch (Throwable th) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes str and XORs each byte with a value built from a 24-entry table indexed by i mod
     * 24, the key, and a rotating counter. The inner loop XORs key with the caller's name hash on
     * each pass, and key is never reset, so its changes carry over to later bytes. str must be
     * even-length hex, or parseHexBinary throws IllegalArgumentException.
     */
    private static String decryptString(String str, int key) {
        byte[] cc = DatatypeConverter.parseHexBinary(str);
        int kk;
        // the calling method's name takes part in the key
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < cc.length; i++) {
            // i is never negative, so i % 24 stays in 0 to 23 and the default branch never runs.
            switch (i % 24) {
                case 0 :
                    kk = -12;
                    break;
                case 1 :
                    kk = -42;
                    break;
                case 2 :
                    kk = -57;
                    break;
                case 3 :
                    kk = 127;
                    break;
                case 4 :
                    kk = -37;
                    break;
                case 5 :
                    kk = 35;
                    break;
                case 6 :
                    kk = -57;
                    break;
                case 7 :
                    kk = 59;
                    break;
                case 8 :
                    kk = -106;
                    break;
                case 9 :
                    kk = -95;
                    break;
                case 10 :
                    kk = 38;
                    break;
                case 11 :
                    kk = -37;
                    break;
                case 12 :
                    kk = -67;
                    break;
                case 13 :
                    kk = -122;
                    break;
                case 14 :
                    kk = -3;
                    break;
                case 15 :
                    kk = 16;
                    break;
                case 16 :
                    kk = -7;
                    break;
                case 17 :
                    kk = 25;
                    break;
                case 18 :
                    kk = -41;
                    break;
                case 19 :
                    kk = -20;
                    break;
                case 20 :
                    kk = 52;
                    break;
                case 21 :
                    kk = -28;
                    break;
                case 22 :
                    kk = 31;
                    break;
                case 23 :
                    kk = 90;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int hh = 24;
            // The bound key % 3 is recomputed after each pass, and Java's % keeps the sign of key,
            // so a negative key gives 0 or less and skips the loop. Example: -932472912 and
            // -538870668 are multiples of 3, and -1959985951 % 3 is -1, so those calls never enter
            // it. 874023719 % 3 is 2, so that call runs at least one pass.
            for (int hi=0; hi<(key%3); hi++) {
                key ^= hash;
                // Rotates hh right by hi bits. On the first pass hi is 0 and hh stays 24, so kk is
                // XORed with 23 and hh becomes 25.
                hh = (hh >>> hi) | (hh << -hi);
                kk ^= hh-1;
                hh++;
            }
            // The compound XOR keeps the low 8 bits of kk ^ key ^ hh. When the loop is skipped, hh
            // is 24 and key is unchanged for every byte.
            cc[i] ^= kk ^ key ^ hh;
        }
        // Bytes become text in the platform default charset, so non-ASCII results can differ
        // between JVMs.
        return new String(cc);
    }

    /**
     * Throws t itself without wrapping. The cast to F is unchecked and erased, so a checked
     * exception escapes without being declared. The RuntimeException return type is never
     * produced; it only lets callers write throw rethrow(t).
     */
    private static <F extends Throwable> RuntimeException rethrow(Throwable t) throws F {
        throw (F) t;
    }

    /**
     * Holds one linked result per stub: either the value built for that slot, such as a CallSite
     * or MethodHandle, or the LinkageError that linking raised. Both fields are final, so a cell
     * never changes once built.
     */
    private static final class LinkageCell {

        /**
         * Has 57 slots: 0 for linkInitializer, 1 for bootstrapHandle, 2 to 47 for the put and
         * field pairs in constructor order, and 48 to 56 for the lookup helpers. Each stub must
         * own its slot, or it would run another stub's target.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(57);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a new cell only into an empty slot, and the slot is read back
         * afterwards, so racing threads all end up with the first cell stored. A stored failure is
         * therefore permanent, and each later call rethrows the same LinkageError.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored error if linking failed; otherwise returns the linked value.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap with args ordered as Lookup, name, MethodType and extra string, and
         * accepts only a CallSite whose target type equals args[2]. The check is needed because
         * each stub calls the target with invokeExact, which demands that exact type. Errors pass
         * through unchanged; other throwables are wrapped in BootstrapMethodError with the
         * original as the cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) call).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return call;
            } catch (Error error) {
                throw error;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Links a value rather than a call site. It requires a bootstrap that takes at least two
         * parameters, the first a Lookup, and then passes the bootstrap result through an identity
         * handle of class args[2]. That step converts the result to that class; a mismatch throws
         * ClassCastException, which is wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Maps a reflective failure onto a LinkageError. A cause that is already a LinkageError is
         * returned as it is. Otherwise IncompatibleClassChangeError is the default, which the
         * checks below replace with the access, method or field variant. Example: a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError err;
            err = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                err = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                err = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                err = new NoSuchFieldError(exception.getMessage());
            // The new error takes the exception's own cause when there is one, and the exception
            // itself otherwise, so the chain still reaches the first failure.
            err.initCause(exception.getCause() == null ? exception : exception.getCause());
            return err;
        }


        /**
         * Same unchecked rethrow as rethrow; the stubs use it so that a target's checked exception
         * leaves them unwrapped.
         */
        static <F extends Throwable> RuntimeException pass(Throwable th) throws F {
            throw (F) th;
        }
    }

    /**
     * Slot 0 stub: links a ()V call site on first use and then invokes it. A linking failure is
     * stored, so later calls rethrow the same error without retrying.
     */
    private static void linkInitializer() {
        LinkageCell m = LinkageCell.cells.get(0);
        if (m == null) {
            try {
                // The name and extra string handed to the bootstrap are fixed literals, and the
                // call-site type is voidType, which the target must match exactly.
                m = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(0, null, linkageError);
            }
        }
        // invokeExact with no arguments and no result matches ()V. Adding a cast or an argument
        // would change the call type and throw WrongMethodTypeException.
        try {
            ((CallSite) m.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            // Rethrows whatever the target threw, checked or not, unchanged.
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 1: finds, once, the static method of this class that has a fixed literal name and
     * bootstrapType's signature, and caches its handle. Lookup failures are stored through
     * failure, so a missing method makes each stub fail with the same error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell m = LinkageCell.cells.get(1);
        if (m == null) {
            try {
                // MethodHandles.lookup() called here has full private access to this class, which
                // findStatic needs to reach a private method.
                m = LinkageCell.keep(1, MethodHandles.lookup().findStatic(HackTypeWeightMap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                m = LinkageCell.keep(1, null, LinkageCell.failure(roe));
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) m.get();
    }

    /**
     * Lookup, name, MethodType and extra string, returning Object. This is exactly bootstrap's
     * parameter list and the order LinkageCell.site relies on when it reads args[2].
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
            new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    /**
     * ()V, the call-site type of the slot 0 initializer.
     */
    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class<?>[0]);
    }

    /**
     * Slot 2, the put for the first entry, weight 1.0. On the first call it links a call site of
     * type objectTripleType; afterwards it invokes the target with the map, the HackType key and
     * the boxed weight, returning whatever the target returns.
     */
    private static Object putWeight1(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(2);
        // The null check is not synchronized, so two threads may both link, but keep stores only
        // the first result and both callers use it.
        if (m == null) {
            try {
                m = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            // The three Object parameters and the Object result form (Object,Object,Object)Object,
            // which must equal objectTripleType. Changing a parameter's declared type would change
            // the call type and throw WrongMethodTypeException.
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * (Object,Object,Object)Object, the call-site type of every putWeight stub.
     */
    private static MethodType objectTripleType() {
        return MethodType.methodType(Object.class,
            new Class<?>[] { Object.class, Object.class, Object.class });
    }

    /**
     * Slot 3 returns the Field holding the first entry's key; the packed long goes straight to the
     * linked target.
     */
    private static Field fieldFor2(long packed) {
        LinkageCell m = LinkageCell.cells.get(3);
        if (m == null) {
            try {
                m = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            // The (Field) cast fixes the invokeExact return type, giving (long)Field to match
            // longToFieldType.
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * (long)Field, the call-site type of every fieldFor stub.
     */
    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class,
            new Class<?>[] { long.class });
    }

    /**
     * Slot 4, the put for the second entry, weight 0.8; it links once and reuses the cached site
     * afterwards.
     */
    private static Object putWeight3(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(4);
        if (m == null) {
            try {
                m = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 5 returns the Field for the second entry's key.
     */
    private static Field fieldFor4(long packed) {
        LinkageCell m = LinkageCell.cells.get(5);
        if (m == null) {
            try {
                m = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 6, the put for the third entry, weight 2.0.
     */
    private static Object putWeight5(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(6);
        if (m == null) {
            try {
                m = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 7 returns the Field for the third entry's key; a stored linking failure here is
     * rethrown on every later construction.
     */
    private static Field fieldFor6(long packed) {
        LinkageCell m = LinkageCell.cells.get(7);
        if (m == null) {
            try {
                m = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(7, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 8, the put for the fourth entry, weight 3.0.
     */
    private static Object putWeight7(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(8);
        if (m == null) {
            try {
                m = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(8, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 9 returns the Field for the fourth entry's key.
     */
    private static Field fieldFor8(long packed) {
        LinkageCell m = LinkageCell.cells.get(9);
        if (m == null) {
            try {
                m = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(9, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 10, the put for the fifth entry, weight 2.5.
     */
    private static Object putWeight9(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(10);
        if (m == null) {
            try {
                m = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(10, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 11 returns the Field for the fifth entry's key.
     */
    private static Field fieldFor10(long packed) {
        LinkageCell m = LinkageCell.cells.get(11);
        if (m == null) {
            try {
                m = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(11, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 12, the put for the sixth entry, weight 3.0.
     */
    private static Object putWeight11(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(12);
        if (m == null) {
            try {
                m = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(12, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 13 returns the Field for the sixth entry's key.
     */
    private static Field fieldFor12(long packed) {
        LinkageCell m = LinkageCell.cells.get(13);
        if (m == null) {
            try {
                m = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(13, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 14, the put for the seventh entry, weight 4.0.
     */
    private static Object putWeight13(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(14);
        if (m == null) {
            try {
                m = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(14, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 15 returns the Field for the seventh entry's key.
     */
    private static Field fieldFor14(long packed) {
        LinkageCell m = LinkageCell.cells.get(15);
        if (m == null) {
            try {
                m = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(15, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 16, the put for the eighth entry, weight 2.0.
     */
    private static Object putWeight15(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(16);
        if (m == null) {
            try {
                m = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(16, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 17 returns the Field for the eighth entry's key.
     */
    private static Field fieldFor16(long packed) {
        LinkageCell m = LinkageCell.cells.get(17);
        if (m == null) {
            try {
                m = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(17, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 18, the put for the ninth entry, weight 5.0.
     */
    private static Object putWeight17(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(18);
        if (m == null) {
            try {
                m = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(18, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 19 returns the Field for the ninth entry's key.
     */
    private static Field fieldFor18(long packed) {
        LinkageCell m = LinkageCell.cells.get(19);
        if (m == null) {
            try {
                m = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(19, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 20, the put for the tenth entry, weight 0.9.
     */
    private static Object putWeight19(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(20);
        if (m == null) {
            try {
                m = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(20, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 21 returns the Field for the tenth entry's key.
     */
    private static Field fieldFor20(long packed) {
        LinkageCell m = LinkageCell.cells.get(21);
        if (m == null) {
            try {
                m = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(21, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 22, the put for the eleventh entry, weight 0.3, the smallest in the table.
     */
    private static Object putWeight21(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(22);
        if (m == null) {
            try {
                m = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(22, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 23 returns the Field for the eleventh entry's key.
     */
    private static Field fieldFor22(long packed) {
        LinkageCell m = LinkageCell.cells.get(23);
        if (m == null) {
            try {
                m = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(23, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 24, the put for the twelfth entry, weight 0.4.
     */
    private static Object putWeight23(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(24);
        if (m == null) {
            try {
                m = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(24, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 25 returns the Field for the twelfth entry's key.
     */
    private static Field fieldFor24(long packed) {
        LinkageCell m = LinkageCell.cells.get(25);
        if (m == null) {
            try {
                m = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(25, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 26, the put for the thirteenth entry, weight 0.35.
     */
    private static Object putWeight25(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(26);
        if (m == null) {
            try {
                m = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(26, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 27 returns the Field for the thirteenth entry's key.
     */
    private static Field fieldFor26(long packed) {
        LinkageCell m = LinkageCell.cells.get(27);
        if (m == null) {
            try {
                m = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(27, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 28, the put for the fourteenth entry, weight 2.0.
     */
    private static Object putWeight27(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(28);
        if (m == null) {
            try {
                m = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(28, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 29 returns the Field for the fourteenth entry's key.
     */
    private static Field fieldFor28(long packed) {
        LinkageCell m = LinkageCell.cells.get(29);
        if (m == null) {
            try {
                m = LinkageCell.keep(29, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(29, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 30, the put for the fifteenth entry, weight 3.0.
     */
    private static Object putWeight29(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(30);
        if (m == null) {
            try {
                m = LinkageCell.keep(30, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(30, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 31 returns the Field for the fifteenth entry's key.
     */
    private static Field fieldFor30(long packed) {
        LinkageCell m = LinkageCell.cells.get(31);
        if (m == null) {
            try {
                m = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(31, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 32, the put for the sixteenth entry, weight 3.0.
     */
    private static Object putWeight31(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(32);
        if (m == null) {
            try {
                m = LinkageCell.keep(32, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(32, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 33 returns the Field for the sixteenth entry's key.
     */
    private static Field fieldFor32(long packed) {
        LinkageCell m = LinkageCell.cells.get(33);
        if (m == null) {
            try {
                m = LinkageCell.keep(33, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(33, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 34, the put for the seventeenth entry, weight 20.0.
     */
    private static Object putWeight33(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(34);
        if (m == null) {
            try {
                m = LinkageCell.keep(34, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(34, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 35 returns the Field for the seventeenth entry's key.
     */
    private static Field fieldFor34(long packed) {
        LinkageCell m = LinkageCell.cells.get(35);
        if (m == null) {
            try {
                m = LinkageCell.keep(35, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(35, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 36, the put for the eighteenth entry, weight 8.0.
     */
    private static Object putWeight35(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(36);
        if (m == null) {
            try {
                m = LinkageCell.keep(36, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(36, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 37 returns the Field for the eighteenth entry's key.
     */
    private static Field fieldFor36(long packed) {
        LinkageCell m = LinkageCell.cells.get(37);
        if (m == null) {
            try {
                m = LinkageCell.keep(37, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(37, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 38, the put for the nineteenth entry, weight 4.0.
     */
    private static Object putWeight37(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(38);
        if (m == null) {
            try {
                m = LinkageCell.keep(38, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(38, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 39 returns the Field for the nineteenth entry's key.
     */
    private static Field fieldFor38(long packed) {
        LinkageCell m = LinkageCell.cells.get(39);
        if (m == null) {
            try {
                m = LinkageCell.keep(39, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(39, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 40, the put for the twentieth entry, weight 4.0.
     */
    private static Object putWeight39(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(40);
        if (m == null) {
            try {
                m = LinkageCell.keep(40, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(40, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 41 returns the Field for the twentieth entry's key.
     */
    private static Field fieldFor40(long packed) {
        LinkageCell m = LinkageCell.cells.get(41);
        if (m == null) {
            try {
                m = LinkageCell.keep(41, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(41, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 42, the put for the twenty-first entry, weight 20.0.
     */
    private static Object putWeight41(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(42);
        if (m == null) {
            try {
                m = LinkageCell.keep(42, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(42, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 43 returns the Field for the twenty-first entry's key.
     */
    private static Field fieldFor42(long packed) {
        LinkageCell m = LinkageCell.cells.get(43);
        if (m == null) {
            try {
                m = LinkageCell.keep(43, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(43, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 44, the put for the twenty-second entry, weight 0.4.
     */
    private static Object putWeight43(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(44);
        if (m == null) {
            try {
                m = LinkageCell.keep(44, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(44, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 45 returns the Field for the twenty-second entry's key.
     */
    private static Field fieldFor44(long packed) {
        LinkageCell m = LinkageCell.cells.get(45);
        if (m == null) {
            try {
                m = LinkageCell.keep(45, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(45, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 46, the put for the last entry, weight 3.0.
     */
    private static Object putWeight45(Object map, Object key, Object value) {
        LinkageCell m = LinkageCell.cells.get(46);
        if (m == null) {
            try {
                m = LinkageCell.keep(46, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(46, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) m.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 47 returns the Field for the last entry's key and is the highest slot the constructor
     * uses.
     */
    private static Field fieldFor46(long packed) {
        LinkageCell m = LinkageCell.cells.get(47);
        if (m == null) {
            try {
                m = LinkageCell.keep(47, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(47, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 48 maps a packed long to the cell index that loadClass uses. The (int) cast makes the
     * invokeExact type (long)int.
     */
    private static int cellIndex47(long packed) {
        LinkageCell m = LinkageCell.cells.get(48);
        if (m == null) {
            try {
                m = LinkageCell.keep(48, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(48, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * (long)int, the call-site type of both cellIndex stubs.
     */
    private static MethodType longToIntType() {
        return MethodType.methodType(int.class,
            new Class<?>[] { long.class });
    }

    /**
     * Slot 49, the first lookup in findFieldInHierarchy. Class, name and type are passed as
     * Object, so the call type is (Object,Object,Object)Field.
     */
    private static Field findDeclaredField48(Object classArg, Object nameArg, Object typeArg) {
        LinkageCell m = LinkageCell.cells.get(49);
        if (m == null) {
            try {
                m = LinkageCell.keep(49, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(49, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(classArg, nameArg, typeArg);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * (Object,Object,Object)Field, the call-site type of the four field-lookup stubs in slots 49,
     * 50, 54 and 55.
     */
    private static MethodType objectTripleFieldType() {
        return MethodType.methodType(Field.class,
            new Class<?>[] { Object.class, Object.class, Object.class });
    }

    /**
     * Slot 50 is called once for each direct interface in findFieldInHierarchy. The caller tests
     * its result for null, so a miss has to come back as null to let the search go on.
     */
    private static Field findField49(Object classArg, Object nameArg, Object typeArg) {
        LinkageCell m = LinkageCell.cells.get(50);
        if (m == null) {
            try {
                m = LinkageCell.keep(50, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(50, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(classArg, nameArg, typeArg);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 51, the cell index for resolveField. It is kept apart from slot 48, so each caller has
     * its own linked target.
     */
    private static int cellIndex50(long packed) {
        LinkageCell m = LinkageCell.cells.get(51);
        if (m == null) {
            try {
                m = LinkageCell.keep(51, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(51, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 52 returns the declaring Class for the first id that resolveField parses.
     */
    private static Class classFor51(long packed) {
        LinkageCell m = LinkageCell.cells.get(52);
        if (m == null) {
            try {
                m = LinkageCell.keep(52, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(52, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * (long)Class, the call-site type of the three classFor stubs.
     */
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class,
            new Class<?>[] { long.class });
    }

    /**
     * Slot 53 returns the field-type Class for the last id that resolveField parses; its getName
     * also appears in the failure message.
     */
    private static Class classFor52(long packed) {
        LinkageCell m = LinkageCell.cells.get(53);
        if (m == null) {
            try {
                m = LinkageCell.keep(53, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(53, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 54, the per-level lookup in resolveField's walk; a non-null result ends the walk and is
     * cached in resolvedCache.
     */
    private static Field findFieldInHierarchy53(Object classArg, Object nameArg, Object typeArg) {
        LinkageCell m = LinkageCell.cells.get(54);
        if (m == null) {
            try {
                m = LinkageCell.keep(54, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(54, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(classArg, nameArg, typeArg);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 55, the lookup on each direct interface of the current level in resolveField; the first
     * non-null result stops the interface loop.
     */
    private static Field findField54(Object classArg, Object nameArg, Object typeArg) {
        LinkageCell m = LinkageCell.cells.get(55);
        if (m == null) {
            try {
                m = LinkageCell.keep(55, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectTripleFieldType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(55, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) m.get()).getTarget().invokeExact(classArg, nameArg, typeArg);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }

    /**
     * Slot 56 supplies the class that the walk in resolveField moves to when getSuperclass returns
     * null, and it is always called with the same fixed id.
     */
    private static Class classFor55(long packed) {
        LinkageCell m = LinkageCell.cells.get(56);
        if (m == null) {
            try {
                m = LinkageCell.keep(56, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError linkageError) {
                m = LinkageCell.keep(56, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) m.get()).getTarget().invokeExact(packed);
        } catch (Throwable th) {
            throw LinkageCell.<RuntimeException>pass(th);
        }
    }
}
