/*
 * Runs one rotation check for a single player. Players whose angle sum is under 80 are skipped;
 * otherwise a LayerChain built from 2 and RotationCheck's bounds is trained on the player's
 * DataSet sample pairs for up to 5000 passes, then scored, and RotationCheck receives a new
 * violation level. Almost every step in run goes through a private static helper that links a
 * CallSite on first use through a bootstrap handle and keeps it in its own slot of
 * CallSiteLinker.cells, so each link is built once and shared by all instances and threads. The
 * methods run calls are looked up from long keys and invoked by reflection, and
 * InvocationTargetException is unwrapped so callers see the original exception. The static cache
 * and strings arrays back those lookups, with one index addressing both a stored value and its
 * decoded text.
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

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * Each instance carries the player, the sample set and the check it reports to. All other state is
 * static and shared across instances.
 */
class ClickCheckTask implements Runnable {

    /**
     * The player being checked. run reads its UUID for the angle-sum lookup and passes it to the
     * level and flag calls.
     */
    final Player player;
    /**
     * The samples for this check. run reads its sample count and sample pairs reflectively, and
     * also hands it to RotationCheck.scoreOf after training.
     */
    final DataSet target;
    /**
     * Receives every outcome of run: its angle sums gate the check, and its level, flag and alert
     * entry points receive the result.
     */
    final RotationCheck checkManager;

    /**
     * Slots shared by loadString, loadClass and resolveMethod. A slot starts as encoded text or as
     * a primitive Class, and a text slot is replaced by the Class or Method it resolves to, so
     * each lookup happens once. It is null until initStringTable runs.
     */
    private static Object[] cache;

    /**
     * Decoded text for the same indexes as cache. A non-null entry means that index is already
     * handled, and loadString returns at once.
     */
    private static String[] strings;

    static {
        // Links and invokes the call site in cell 0 while the class initializes. Anything it
        // throws aborts class initialization, so no ClickCheckTask can then be created.
        initSites();
    }

    /**
     * Stores references only; nothing is computed until run.
     */
    ClickCheckTask(RotationCheck checkManager, Player player, DataSet dataSet) {
        this.checkManager = checkManager;
        this.player = player;
        this.target = dataSet;
    }

    /**
     * Gate on the angle sum, train, score, then take one of two flagging paths. Any Throwable,
     * including checked ones unwrapped from reflective calls, escapes unchanged through rethrow.
     */
    @Override
    public void run() {
        try {
            // Read once and reused. When false, training stops after its first sample, the
            // score-based flag is skipped, and the loop at the end flags instead of alerting.
            boolean allowed = MovementCheck2.isAllowed();
            try {
                // If the lookup yields null for this UUID, unboxing throws NullPointerException,
                // which the catch below routes through siteRuntime1. A sum below 80.0 ends the
                // check with no training and no flag; exactly 80.0 proceeds.
                if ((Double) RotationCheck.getAngleSums(this.checkManager).get(player.getUniqueId()) < 80.0) {
                    return;
                }
            } catch (RuntimeException e) {
                // siteRuntime1 returns the exception instead of throwing it, so the throw here is
                // what guarantees the method exits.
                throw siteRuntime1(e);
            }
            // A fresh network is built on each run, so training from one check never carries into
            // another.
            LayerChain trainingResult = new LayerChain(2, RotationCheck.getBounds());

            long start = System.currentTimeMillis();
            // Up to 5000 full passes over the sample set; each pass walks the sample indexes from
            // 0.
            for (int i = 0; i < 5000; i++) {
                // The header has no condition. The loop ends only at the break when j reaches the
                // count, or after the first sample when allowed is false.
                for (int j = 0; ; j++) {
                    DataSet countSource = this.target;
                    // The arguments come from their own call site with no inputs, so nothing tied
                    // to j is passed.
                    Object[] countArgs = siteArgs2();
                    // Each helper holds its own cell, and the long key selects which Method the
                    // linked site yields. Both the lookup and the reflective call repeat on every
                    // iteration.
                    Method countMethod = siteMethod3(1025630301131339L);
                    int sampleCount;
                    try {
                        // The count is re-read before each sample, so j is compared against the
                        // current size; a count of 0 skips training for the whole pass. The cast
                        // requires the invoked method to return an int or Integer.
                        sampleCount = (Integer) countMethod.invoke(countSource, countArgs);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so the outer catch sees the invoked
                        // method's own exception.
                        throw e.getTargetException();
                    }
                    // Ends the sample walk once every index below the count has been handled.
                    if (j >= sampleCount) {
                        break;
                    }
                    DataSet sampleSource = this.target;
                    // As with the count, these arguments are built without any reference to j.
                    Object[] sampleArgs = siteArgs4();
                    Method sampleMethod = siteMethod5(1126697615491798L);
                    ArrayPair pair;
                    try {
                        // The pair supplies the two double arrays for one training step. This cast
                        // sits outside the RuntimeException handler below, so a ClassCastException
                        // here leaves through rethrow, not siteRuntime12.
                        pair = (ArrayPair) sampleMethod.invoke(sampleSource, sampleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // RuntimeExceptions from reading the arrays or from training are routed
                    // through siteRuntime12 before being thrown.
                    try {
                        Object[] firstArgs = siteArgs6();
                        Method firstMethod = siteMethod7(915941960577770L);
                        double[] first;
                        try {
                            // The first array of the pair becomes the first argument of the
                            // training call.
                            first = (double[]) firstMethod.invoke(pair, firstArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] secondArgs = siteArgs8();
                        Method secondMethod = siteMethod9(1203837363004971L);
                        double[] second;
                        try {
                            // The second array of the pair becomes the training call's second
                            // argument.
                            second = (double[]) secondMethod.invoke(pair, secondArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Packs both arrays with 0.01 and 0.1 into one argument array for the
                        // reflective training call.
                        Object[] trainArgs = sitePack10(first, second, 0.01, 0.1);
                        Method trainMethod = siteMethod11(1299601451421014L);
                        try {
                            // Updates trainingResult in place. Any return value is discarded.
                            trainMethod.invoke(trainingResult, trainArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        throw siteRuntime12(e);
                    }
                    // When not allowed, the walk stops after a single training step.
                    if (!allowed) {
                        break;
                    }
                }
                // This second check also leaves the outer loop, so without allowed at most one
                // sample is trained in total.
                if (!allowed) {
                    break;
                }
            }
            long elapsedTime = System.currentTimeMillis() - start;

            // Scores the trained network against the same samples it was trained on; a lower value
            // leads to the flag below.
            double score = RotationCheck.scoreOf(this.target, trainingResult);

            // Flags only when allowed and the score is strictly under 2.1. A score of exactly 2.1
            // falls through to the loop at the end.
            if (allowed && score < 2.1) {
                RotationCheck currentCheck;
                Player currentPlayer;
                int vl;
                try {
                    // These are copied into locals inside the try. flagPlayer runs after the
                    // handler, so an exception from flagging is not routed through siteRuntime16.
                    currentCheck = this.checkManager;
                    currentPlayer = player;
                    RotationCheck levelSource = this.checkManager;
                    Object[] levelArgs = siteArgs14(player);
                    Method levelMethod = siteMethod15(1105682229522759L);
                    int level;
                    try {
                        // Reads the player's current violation level through a reflectively
                        // resolved method, using arguments packed from player.
                        level = (Integer) levelMethod.invoke(levelSource, levelArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Adds between 300 and 800. For a score of 2.0, (2.1 - 2.0) * 1000 + 300 is
                    // just over 400 and truncates to 400. Any score at or below 1.6 reaches 800
                    // and is capped there.
                    vl = level + (int) Math.min((2.1 - score) * 1000.0 + 300.0, 800.0);
                } catch (RuntimeException e) {
                    throw siteRuntime16(e);
                }
                // Records the new level and ends the check, so the loop below is not reached.
                RotationCheck.flagPlayer(currentCheck, currentPlayer, vl);
                return;
            }

            // Without the flag this keeps flagging with a decaying level
            while (true) {
                RotationCheck currentCheck;
                Player currentPlayer;
                int vl;
                try {
                    currentCheck = this.checkManager;
                    currentPlayer = player;
                    RotationCheck levelSource = this.checkManager;
                    Object[] levelArgs = siteArgsOf17(player);
                    // Uses the same key as the level lookup above but its own cell, so the two
                    // paths link separately.
                    Method levelMethod = siteMethod18(1105682229522759L);
                    int level;
                    try {
                        level = (Integer) levelMethod.invoke(levelSource, levelArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Scales the level by 0.95 and truncates toward zero: 100 becomes 95, 19
                    // becomes 18, and 1 becomes 0.
                    vl = (int) (level * 0.95);
                } catch (RuntimeException e) {
                    // Level lookup failures on this path go through siteRuntime19, which is
                    // separate from the score path's handler.
                    throw siteRuntime19(e);
                }
                // When allowed, a single alert is sent with the reduced level and the check ends.
                // This is the only exit from the loop that is not an exception.
                if (allowed) {
                    RotationCheck.alertPlayer(currentCheck, currentPlayer, vl);
                    return;
                }
                // When not allowed, the loop repeats, re-reading the level on each pass. Only an
                // exception from the lookup or from the flag call ends it.
                RotationCheck.flagPlayer(currentCheck, currentPlayer, vl);
            }
        } catch (Throwable thrown) {
            // rethrow throws the Throwable itself. Writing it as a throw lets the compiler treat
            // this path as ending.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged; the caller throws whatever it gets back.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Decodes the cached string at the index packed into the key
    private static int loadString(long enc) {
        // The top 18 bits of the key give the slot index used for both cache and strings.
        int idx = (int) (enc >>> 46);
        // Each slot is decoded at most once. Slots pre-filled by initStringTable also return here,
        // so a slot holding a Class is never cast to String below.
        if (strings[idx] != null) return idx;
        Object str = cache[idx];
        int diff;
        // Bits 42 to 47 select one of 64 offsets from the table. Every case assigns diff, and the
        // default covers 63.
        switch ((int) (enc >>> 42 & 0x3fL)) {
            case 0:
                diff = 7;
                break;
            case 1:
                diff = 3;
                break;
            case 2:
                diff = 60;
                break;
            case 3:
                diff = 52;
                break;
            case 4:
                diff = 55;
                break;
            case 5:
                diff = 32;
                break;
            case 6:
                diff = 14;
                break;
            case 7:
                diff = 45;
                break;
            case 8:
                diff = 4;
                break;
            case 9:
                diff = 12;
                break;
            case 10:
                diff = 43;
                break;
            case 11:
                diff = 8;
                break;
            case 12:
                diff = 46;
                break;
            case 13:
                diff = 18;
                break;
            case 14:
                diff = 54;
                break;
            case 15:
                diff = 38;
                break;
            case 16:
                diff = 59;
                break;
            case 17:
                diff = 47;
                break;
            case 18:
                diff = 10;
                break;
            case 19:
                diff = 30;
                break;
            case 20:
                diff = 49;
                break;
            case 21:
                diff = 27;
                break;
            case 22:
                diff = 26;
                break;
            case 23:
                diff = 13;
                break;
            case 24:
                diff = 24;
                break;
            case 25:
                diff = 37;
                break;
            case 26:
                diff = 17;
                break;
            case 27:
                diff = 51;
                break;
            case 28:
                diff = 50;
                break;
            case 29:
                diff = 6;
                break;
            case 30:
                diff = 9;
                break;
            case 31:
                diff = 29;
                break;
            case 32:
                diff = 57;
                break;
            case 33:
                diff = 39;
                break;
            case 34:
                diff = 23;
                break;
            case 35:
                diff = 31;
                break;
            case 36:
                diff = 16;
                break;
            case 37:
                diff = 62;
                break;
            case 38:
                diff = 2;
                break;
            case 39:
                diff = 61;
                break;
            case 40:
                diff = 58;
                break;
            case 41:
                diff = 56;
                break;
            case 42:
                diff = 44;
                break;
            case 43:
                diff = 22;
                break;
            case 44:
                diff = 21;
                break;
            case 45:
                diff = 42;
                break;
            case 46:
                diff = 41;
                break;
            case 47:
                diff = 0;
                break;
            case 48:
                diff = 1;
                break;
            case 49:
                diff = 28;
                break;
            case 50:
                diff = 63;
                break;
            case 51:
                diff = 53;
                break;
            case 52:
                diff = 48;
                break;
            case 53:
                diff = 35;
                break;
            case 54:
                diff = 33;
                break;
            case 55:
                diff = 40;
                break;
            case 56:
                diff = 25;
                break;
            case 57:
                diff = 20;
                break;
            case 58:
                diff = 36;
                break;
            case 59:
                diff = 11;
                break;
            case 60:
                diff = 15;
                break;
            case 61:
                diff = 34;
                break;
            case 62:
                diff = 19;
                break;
            default:
                diff = 5;
                break;
        }
        // Six 7-bit values come from the low 42 bits, most significant first: keys[0] is bits 35
        // to 41, and keys[5] is bits 0 to 6.
        int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            // The shift for entry i is 7 * (5 - i), so i = 0 shifts by 35 and i = 5 by 0. The mask
            // keeps 7 bits, giving 0 to 127.
            int key = (int) (enc >>> (7 * (keys.length - i - 1))) & ((1 << 7) - 1);
            key -= diff;
            // The subtraction wraps modulo 128: a field of 5 with diff 7 gives -2, which becomes
            // 126.
            if (key < 0) key += 128;
            keys[i] = key;
        }
        // The stored text is copied into a char array, so the String held in cache stays
        // unchanged.
        char[] arr = ((String) str).toCharArray();
        for (int i = 0; i < arr.length; i++) {
            // The keys cycle every six characters; for example, character 7 uses keys[1].
            int key = keys[i % keys.length];
            // A zero key stops the XOR, leaving that character and all later ones as stored.
            if (key == 0) break;
            arr[i] ^= key;
        }
        // Storing the result makes the early return above hit on the next call for this index.
        strings[idx] = new String(arr);
        return idx;
    }

    private static void initStringTable() {
        // Both arrays hold 19 entries and share indexes, so any index taken from a key must be
        // below 19.
        strings = new String[19];
        // Slots 3, 10 and 11 hold the int, double and void classes directly; the other slots hold
        // text that must be decoded.
        cache = new Object[]{
                "",
                "",
                "",
                int.class,
                "",
                "",
                "",
                "",
                "",
                "",
                double.class,
                void.class,
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        // Marking the Class slots as present makes loadString return early for them instead of
        // casting a Class to String.
        strings[3] = "";
        strings[10] = "";
        strings[11] = "";
    }

    /**
     * Returns the Class for a key's slot. On the first call it loads the class by name and stores
     * it in place of the text.
     */
    private static Class loadClass(long enc) {
        Class result;
        // The index comes from a call site with loadString's (long)int shape. loadClass reads
        // strings[idx] without decoding it, so that entry must already be filled when the slot
        // still holds text.
        int idx = siteIndex20(enc);
        Object str = cache[idx];
        try {
            if (str instanceof String) {
                // Class.forName with one argument uses ClickCheckTask's class loader. The loaded
                // Class replaces the text, so later calls take the cast below.
                cache[idx] = result = Class.forName(strings[idx]);
                return result;
            }
        } catch (Exception ex) {
            // Only the message text survives; the original exception and its stack trace are not
            // attached.
            throw new RuntimeException(ex.toString());
        }
        // A slot already holding a Class, including the primitive ones set by initStringTable, is
        // returned as is.
        result = (Class) str;
        return result;
    }

    /**
     * Returns a fresh zero-length array on each call, for reflective calls that take no arguments.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Boxes the two doubles as Double so the array can be passed to Method.invoke.
     */
    private static Object[] packArgs(Object first, Object second, double third, double fourth) {
        return new Object[]{first, second, third, fourth};
    }

    /**
     * Builds a single-element argument array for reflective calls.
     */
    private static Object[] packSingleArg(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Looks for an exact match among methods declared directly on cls; inherited methods are
     * excluded. The name must be equal, the return type and every parameter type must be the
     * identical Class, and the count must be pCount. Returns the first match in getDeclaredMethods
     * order, or null, and pTypes must hold at least pCount entries.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class ret, int pCount, Class[] pTypes) {
        Method[] ms = cls.getDeclaredMethods();
        Class[] pTypes2;

        candidates:
        for (Method m : ms) {
            // The parameter array is fetched only after name and return type match. The length
            // test keeps the loop below within both arrays.
            if (m.getName().equals(name) && m.getReturnType() == ret && (pTypes2 = m.getParameterTypes()).length == pCount) {
                for (int j = 0; j < pCount; j++) {
                    // A single differing parameter rejects this candidate and moves on to the next
                    // method.
                    if (pTypes2[j] != pTypes[j]) {
                        continue candidates;
                    }
                }
                return m;
            }
        }
        return null;
    }

    /**
     * Searches cls first, then each interface it declares directly, returning the first non-null
     * result. Superclasses and the interfaces of interfaces are not searched here.
     */
    private static Method findMethodInHierarchy(Class cls, String name, Class ret, int pCount, Class[] pTypes) {
        // The search goes through a call site whose owner, name and return type parameters are
        // typed Object.
        Method m = siteFindMethod21(cls, name, ret, pCount, pTypes);
        if (m != null)
            return m;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                if ((m = siteFindMethod22(interfaces[i], name, ret, pCount, pTypes)) != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Builds a Method from a key. The slot's text names the owner, method name, parameter types
     * and return type, and a found Method replaces the text in cache so later calls skip parsing.
     */
    private static Method resolveMethod(long enc) {
        int idx = siteIndex23(enc);
        Object method = cache[idx];
        Method result;
        if (method instanceof String) {
            // Reads the decoded text, so strings[idx] must be filled before the first call for
            // this slot.
            String str = strings[idx];
            // Fields are separated by the character with code 8. The first field is the owner's
            // key written in base 36.
            int start = 0, end = str.indexOf(8);

            // Parses the owner field as a base-36 long and maps it to a Class through its call
            // site.
            Class cls = siteClass24(Long.parseLong(str.substring(start, end), 36));
            start = end + 1;
            end = str.indexOf(8, start);

            // The second field is the method name, taken literally.
            String name = str.substring(start, end);
            int count = -1;
            int i, nextIndex = end;
            // Counts the separators after the name. For fields name, P1 and R, each followed by a
            // separator, the search finds two, so count is 2. Every field after the name must end
            // with a separator to be counted.
            do {
                count++;
                nextIndex++;
            } while ((nextIndex = str.indexOf(8, nextIndex)) > -1);

            // The last counted field is the return type, so there are i = count - 1 parameters;
            // count 2 gives one parameter. With no fields after the name, count is 0 and the array
            // size -1 throws NegativeArraySizeException.
            Class ret = null, nextClass = null, types[] = new Class[i = count - 1];
            // Each field is a base-36 class key, and j moves past the separator found on the
            // previous pass.
            for (int j = (start = end + 1), n = 0; n < count; j = end + 1, n++) {
                end = str.indexOf(8, j);
                nextClass = siteClass25(Long.parseLong(str.substring(j, end), 36));
                // Fields before the last fill types in order; the last field sets ret.
                if (n < i) {
                    types[n] = nextClass;
                } else {
                    ret = nextClass;
                }
            }

            // The first search covers the owner and then its superclasses, using the exact-match
            // lookup at each level.
            Class currentClass = cls;
            while (true) {
                Class searched = currentClass;
                if ((result = siteFindMethod26(currentClass, name, ret, i, types)) != null) {
                    // Stores the Method in the slot, so the next call for this key takes the else
                    // branch.
                    cache[idx] = result;
                    return result;
                } else if (currentClass.getName().equals("")) {
                    // The first search stops once the class name equals a fixed literal.
                    break;
                } else if ((currentClass = currentClass.getSuperclass()) == null) {
                    // Once there is no superclass left, the walk moves to the class given by a
                    // fixed key. If that is the class just searched, the walk ends.
                    currentClass = siteClass27(914429841633036L);
                    if (currentClass == searched) {
                        break;
                    }
                }
            }

            // The second search covers the interfaces declared directly by the owner and by each
            // superclass.
            Class searchClass = cls;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searchClass.getInterfaces()) != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        if ((result = siteFindMethod28(interfaces[j], name, ret, i, types)) != null) {
                            cache[idx] = result;
                            return result;
                        }
                    }
                }
                if (searchClass.getName().equals("")) {
                    break;
                } else if ((searchClass = searchClass.getSuperclass()) == null) {
                    // When the superclass chain runs out, the walk continues with the class from
                    // the same fixed key.
                    searchClass = siteClass29(914429841633036L);
                }
            }

            // With no match anywhere, the message lists the owner, return type, method name and
            // parameter types.
            StringBuffer buf = new StringBuffer();
            buf.append("")
                    .append(cls.getName())
                    .append(' ')
                    .append(ret.getName())
                    .append(' ')
                    .append(name)
                    .append('(');
            for (int j = 0; j < i; ) {
                buf.append(types[j].getName());
                // Appends a separator between parameter names, but not after the last one.
                if (++j < i) buf.append("");
            }
            buf.append(')');

            // Unlike a success, a failure caches nothing, so the next call parses and searches
            // again.
            throw new RuntimeException(buf.toString());
        } else {
            // A slot that already holds a Method is returned without parsing.
            result = (Method) method;
        }
        return result;
    }

    /**
     * Bootstrap for the call sites. The encoded argument names the kind of call, the owner class,
     * the method name and the descriptor. The returned site is constant, so its target never
     * changes after linking, and every failure, inner or outer, ends as a BootstrapMethodError
     * with no cause.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup in, String name, MethodType type, String enc) {
        try {
            // Decrypt and split args
            String[] args = unscrambleString(enc, 242157329).split(unscrambleString("", 1436903829));

            // args[0] must be a decimal number; anything else throws and becomes a
            // BootstrapMethodError.
            int kind = Integer.valueOf(args[0]);
            String className = args[1];
            String methodName = args[2];
            String descriptorString = args[3];

            MethodHandle handle = null;
            Object methodHandlerAccessor = null;

            try {
                // The loader is used only to resolve the descriptor's classes. The owner is loaded
                // by Class.forName through this class's own loader.
                ClassLoader l = ClickCheckTask.class.getClassLoader();
                Class owner = Class.forName(className);
                MethodType mType = MethodType.fromMethodDescriptorString(descriptorString, l);

                // 182 = invokevirtual, 185 = invokeinterface, 184 = invokestatic
                switch (kind) {
                    // Virtual and interface calls both go through findVirtual, which also accepts
                    // interface owners.
                    case 182:
                    case 185:
                        handle = in.findVirtual(
                                owner,
                                methodName,
                                mType
                        );
                        break;

                    // Static calls go through findStatic, with access decided by the lookup passed
                    // in.
                    case 184:
                        handle = in.findStatic(
                                owner,
                                methodName,
                                mType
                        );
                        break;

                    default:
                        // Any other kind value is rejected.
                        throw new BootstrapMethodError();
                }

                // Adapts the handle to the call site's exact type. A handle that cannot be
                // converted throws and becomes a BootstrapMethodError.
                handle = handle.asType(type);

                // Both class names come from unscrambleString. An instance of the first class is
                // built with a constructor taking the second class, and a method on it is then
                // invoked with the handle.
                Class methodHandlerAccessorClass = Class.forName(unscrambleString("", 984121770));
                Class methodHandleClass = Class.forName(unscrambleString("", -2052606128));
                methodHandlerAccessor = methodHandlerAccessorClass.getConstructor(methodHandleClass).newInstance(handle);
                methodHandlerAccessorClass.getMethod(unscrambleString("", -1854653920), methodHandleClass).invoke(methodHandlerAccessor, handle);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }

            // A no-argument method of that instance supplies the handle used as the site's target.
            Method getter = methodHandlerAccessor.getClass().getMethod(unscrambleString("", 1919362296));

            // The getter's result must be a MethodHandle; otherwise the cast throws and the outer
            // catch converts it.
            return new ConstantCallSite((MethodHandle) getter.invoke(methodHandlerAccessor));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns a hex string into bytes and XORs each byte with a key taken from a 20-entry table,
     * mixed with the salt and a seed. The seed is the hash of the calling method's name, so the
     * same input gives different output when called from a different method.
     */
    private static String unscrambleString(String hex, int salt) {
        byte[] buffer = DatatypeConverter.parseHexBinary(hex);
        // Frame 0 is unscrambleString itself and frame 1 is its caller, here bootstrapCallSite.
        // Renaming the caller changes every result.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < buffer.length; i++) {
            int key = 0, temp, temp2;

            // i % 20 is always between 0 and 19, so the default branch is never taken.
            switch (i % 20) {
                case 0:
                    key = -107;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = -117;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = -87;
                    break;
                case 5:
                    key = -92;
                    break;
                case 6:
                    key = 24;
                    break;
                case 7:
                    key = 33;
                    break;
                case 8:
                    key = -23;
                    break;
                case 9:
                    key = -122;
                    break;
                case 10:
                    key = 75;
                    break;
                case 11:
                    key = -34;
                    break;
                case 12:
                    key = -91;
                    break;
                case 13:
                    key = 46;
                    break;
                case 14:
                    key = 5;
                    break;
                case 15:
                    key = -73;
                    break;
                case 16:
                    key = 95;
                    break;
                case 17:
                    key = -81;
                    break;
                case 18:
                    key = 24;
                    break;
                case 19:
                    key = -38;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // When salt % 3 is zero or negative, as for any negative salt, the loop is skipped and
            // temp2 stays 20.
            temp2 = 20;
            // The bound salt % 3 is re-evaluated on each pass, and salt changes inside the loop
            // and is not reset between bytes. The number of passes therefore depends on the seed
            // and on earlier bytes.
            for (int j = 0; j < salt % 3; j++) {
                salt ^= seed;
                temp = -j;
                // A left shift by -j is a shift by 32 - j, so this rotates temp2 right by j. At j
                // = 0 temp2 stays 20, key is XORed with 19, and temp2 then becomes 21.
                temp2 = (temp2 >>> j) | (temp2 << temp);
                key ^= temp2 - 1;
                temp2++;
            }

            // The compound assignment narrows to byte, so only the low 8 bits of key, temp2 and
            // salt affect the output.
            buffer[i] ^= key ^ (temp2 ^ salt);
        }

        // Decodes with the platform default charset, so bytes outside ASCII can decode differently
        // between machines.
        return new String(buffer);
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as an unchecked type at the call
     * site and the cast is unchecked, so checked exceptions pass through unchanged. The
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and calls its no-argument target once.
     */
    private static void initSites() {
        // A cell holds either the linked value or the LinkageError raised while linking, so a
        // failed link is never retried.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(),
                                ""),
                        null);
            } catch (LinkageError error) {
                // Storing the error means get throws the same LinkageError to every later caller.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the Throwable unchanged, whether checked or not.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Returns the handle to the static method used as the bootstrap for every other cell, cached
     * in cell 1 with the same scheme.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // The type from siteType0 matches bootstrapCallSite's parameter and return types.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ClickCheckTask.class, "", siteType0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures become the matching LinkageError through failure, so
                // get can throw them.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * A Lookup, a name, a type and an extra String go in, and an Object comes out.
     * CallSiteLinker.site calls the bootstrap with that argument order.
     */
    private static MethodType siteType0() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * The target type of the cell 0 site: no arguments and no result.
     */
    private static MethodType siteType1() {
        return MethodType.methodType(void.class, new Class<?>[]{});
    }

    /**
     * Every siteX helper follows this pattern: read its own cell, link it once through
     * bootstrapHandle if empty, then call the target with invokeExact. This one uses cell 2 with
     * type (Object)RuntimeException.
     */
    private static RuntimeException siteRuntime1(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                // keep stores only into an empty cell, so if two threads link at once, both
                // continue with the first result stored.
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the site type exactly. The Object
            // argument and the cast to RuntimeException give (Object)RuntimeException, and
            // changing either throws WrongMethodTypeException.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Matches the call shape used by siteRuntime1 and the other siteRuntime helpers.
     */
    private static MethodType siteType2() {
        return MethodType.methodType(RuntimeException.class, new Class<?>[]{Object.class});
    }

    /**
     * Cell 3 holds a no-argument site yielding an Object[], used for the count call's arguments.
     */
    private static Object[] siteArgs2() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * This type is shared by siteArgs2, siteArgs4, siteArgs6 and siteArgs8.
     */
    private static MethodType siteType3() {
        return MethodType.methodType(Object[].class, new Class<?>[]{});
    }

    /**
     * Cell 4 maps a long key to a Method. The key must stay a primitive long for invokeExact to
     * match siteType4.
     */
    private static Method siteMethod3(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * This type is shared by every helper that turns a long key into a Method.
     */
    private static MethodType siteType4() {
        return MethodType.methodType(Method.class, new Class<?>[]{long.class});
    }

    /**
     * Cell 5 has the same shape as siteArgs2 but is linked separately, for the sample call.
     */
    private static Object[] siteArgs4() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6 maps a key to the Method for the sample call.
     */
    private static Method siteMethod5(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7 builds the arguments for reading the pair's first array.
     */
    private static Object[] siteArgs6() {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8 maps a key to the Method for the first-array read.
     */
    private static Method siteMethod7(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9 builds the arguments for reading the pair's second array.
     */
    private static Object[] siteArgs8() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10 maps a key to the Method for the second-array read.
     */
    private static Method siteMethod9(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11 packs two objects and two doubles into an argument array. The doubles stay primitive
     * in the site type, so callers must pass double values.
     */
    private static Object[] sitePack10(Object first, Object second, double third, double fourth) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(
                    first,
                    second,
                    third,
                    fourth
            );
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * This type has the same parameter shape as packArgs.
     */
    private static MethodType siteType5() {
        return MethodType.methodType(Object[].class, new Class<?>[]{Object.class, Object.class, double.class, double.class});
    }

    /**
     * Cell 12 maps a key to the Method for the training call.
     */
    private static Method siteMethod11(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13 takes RuntimeExceptions from the training step and returns the exception run then
     * throws.
     */
    private static RuntimeException siteRuntime12(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14 has the same (Object)RuntimeException shape as the other siteRuntime helpers.
     */
    private static RuntimeException siteRuntime13(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15 builds the level lookup's arguments from one object; in run, that object is the
     * player.
     */
    private static Object[] siteArgs14(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * This type has the same shape as packSingleArg.
     */
    private static MethodType siteType6() {
        return MethodType.methodType(Object[].class, new Class<?>[]{Object.class});
    }

    /**
     * Cell 16 maps a key to the Method for the level lookup on the score path.
     */
    private static Method siteMethod15(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17 handles RuntimeExceptions from the score path's level calculation.
     */
    private static RuntimeException siteRuntime16(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18 does the one-argument packing for the decaying-level path, linked apart from cell
     * 15.
     */
    private static Object[] siteArgsOf17(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19 maps a key to the Method for the level lookup on the decaying-level path.
     */
    private static Method siteMethod18(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20 handles RuntimeExceptions on the decaying-level path.
     */
    private static RuntimeException siteRuntime19(Object arg) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21 has the (long)int shape of loadString and gives the slot index used by loadClass.
     */
    private static int siteIndex20(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * This type is shared by siteIndex20 and siteIndex23.
     */
    private static MethodType siteType7() {
        return MethodType.methodType(int.class, new Class<?>[]{long.class});
    }

    /**
     * Cell 22 is a method-search site with findDeclaredMethod's parameter order. asType in the
     * bootstrap adapts the found method to the Object-typed owner, name and return type.
     */
    private static Method siteFindMethod21(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(
                    owner,
                    name,
                    returnType,
                    paramCount,
                    paramTypes
            );
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Object for the first three arguments, int for the count and Class[] for the types. site
     * checks the linked target against exactly this type.
     */
    private static MethodType siteType8() {
        return MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class});
    }

    /**
     * Cell 23 is used by findMethodInHierarchy for each interface.
     */
    private static Method siteFindMethod22(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(
                    owner,
                    name,
                    returnType,
                    paramCount,
                    paramTypes
            );
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 24 gives the slot index for resolveMethod.
     */
    private static int siteIndex23(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 25 maps a base-36 key to the owner class in resolveMethod.
     */
    private static Class siteClass24(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * This type is shared by every helper that turns a key into a Class.
     */
    private static MethodType siteType9() {
        return MethodType.methodType(Class.class, new Class<?>[]{long.class});
    }

    /**
     * Cell 26 maps each parameter key and the return-type key in resolveMethod.
     */
    private static Class siteClass25(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 27 is the search step at each superclass level in resolveMethod.
     */
    private static Method siteFindMethod26(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(
                    owner,
                    name,
                    returnType,
                    paramCount,
                    paramTypes
            );
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 28 gives the fallback class once the first search's superclass chain ends.
     */
    private static Class siteClass27(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 29 is the search step for each interface in resolveMethod.
     */
    private static Method siteFindMethod28(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(
                    owner,
                    name,
                    returnType,
                    paramCount,
                    paramTypes
            );
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 30, the last of the 31 cells, gives the fallback class for the interface search.
     */
    private static Class siteClass29(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(),
                                ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * An immutable holder per cell, holding either the linked value or the LinkageError that
     * linking raised. Once stored, it is never replaced.
     */
    private static final class CallSiteLinker {

        /**
         * 31 cells, indexes 0 to 30, one per helper; a new helper needs a new index and a larger
         * array. The array is atomic so racing threads agree on a single holder.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(31);

        /**
         * The linked object: a CallSite for most cells and a MethodHandle for cell 1.
         */
        final Object value;

        /**
         * Non-null when linking failed; get then throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and the re-read returns whichever holder
         * won, so every caller sees the same one.
         */
        static CallSiteLinker keep(int cell, Object o, LinkageError err) {
            cells.compareAndSet(cell, null, new CallSiteLinker(o, err));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link fails all later uses the
         * same way.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap with args in the order lookup, name, type, extra. The result must be
         * a CallSite whose target type equals args[2], the requested type.
         */
        static Object site(MethodHandle h, Object... args) {
            try {
                Object val = h.invokeWithArguments(args);
                if (!(val instanceof CallSite))
                    throw new ClassCastException();
                // Rejects a site of another type at link time, before invokeExact would fail at
                // the call.
                if (!((CallSite) val).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return val;
            } catch (Error ex) {
                // Errors, including LinkageErrors raised by the bootstrap, pass through unchanged.
                throw ex;
            } catch (Throwable ex) {
                // Any other Throwable is wrapped as the cause of a BootstrapMethodError.
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A variant for constant values. h must take at least two parameters with a Lookup first,
         * and its result is passed through an identity handle for the class in args[2], which
         * converts it to that type or throws.
         */
        static Object constant(MethodHandle h, Object... args) {
            try {
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(h.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise access, missing-method and missing-field failures get their own error types,
         * and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            // The cause is the original cause when present, otherwise the exception itself, so the
            // trace still shows the failed lookup.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * The same unchecked rethrow as rethrow, kept in the holder so each helper can write throw
         * pass(thrown).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
            throw (T) thr;
        }
    }
}
