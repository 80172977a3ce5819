/*
 * Runs one aim-analysis pass for a single player. If the player's summed angle change is at least
 * 80, it fills a fresh Buffer from the angle samples in a SamplePool and asks AimCheck for a
 * deviation. A deviation below 2.1 raises the player's score and runs detection; otherwise the
 * score decays by 5 percent and is stored. Calls to the pool, samples, buffer and score getter go
 * through java.lang.reflect.Method objects returned by lazily linked call sites, each kept in its
 * own slot of the CallSiteLinkage table. The static tables cachedObjects and cachedStrings hold
 * class and method references by index: lookupString decodes string entries, and resolveClass and
 * resolveMethod replace entries with resolved Class and Method objects on first use.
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
 * Holds only final references, so every run starts from the same inputs and builds its own Buffer;
 * nothing computed in one run is kept on the instance for the next.
 */
class AlertTask2 implements Runnable {
    /**
     * Supplies the per-player angle sums, is the receiver of the reflective score getter, and is
     * the target handed to runDetection or updateScore.
     */
    final AimCheck violationManager;
    /**
     * Its UUID is the key into the angle-sum map, and the player itself is the argument packed for
     * the score getter.
     */
    final Player player;
    /**
     * Receiver of the reflective sample-count and sample calls, and also passed to
     * calculateDeviation with the filled buffer.
     */
    final SamplePool check;

    // Raw table entries, replaced by resolved classes and methods on first use
    private static Object[] cachedObjects;
    // Decoded strings for the table entries
    private static String[] cachedStrings;

    static {
        // Runs once during class initialization and invokes the slot 0 call site. An exception
        // here escapes class initialization, so the class cannot be used after a failed link.
        initLinks();
    }

    /**
     * Stores the references without checks; a null player only fails later, when run calls
     * getUniqueId.
     */
    AlertTask2(AimCheck violationManager, Player player, SamplePool sp) {
        this.violationManager = violationManager;
        this.player = player;
        this.check = sp;
    }

    @Override
    public void run() {
        // Wraps the whole body so any Throwable, including checked exceptions unwrapped from
        // reflective calls, reaches rethrowChecked and leaves run unchanged.
        try {
            // Read once. Only whether it is null is used afterwards, and that choice steers both
            // the sample loop and the final state machine.
            AAC[] instances = InstanceRegistry.getInstances();
            // Drop checks if player angles aren't changing very much
            try {
                // The map value is unboxed for the comparison, so a player with no entry causes a
                // NullPointerException that the catch below hands on. A NaN sum is not less than
                // 80, so it does not cause the early return.
                if (AimCheck.getAngleSums(violationManager).get(player.getUniqueId()) < 80.0) return;
            } catch (RuntimeException ex57) {
                // The slot 2 call site receives the exception, and whatever it returns is thrown.
                throw toRuntimeException(ex57);
            }
            // Create buffer
            Buffer buffer = new Buffer(2, AimCheck.getBufferConfig());
            // Taken before the fill loop, so the elapsed value below covers every pass over the
            // samples.
            long start = System.currentTimeMillis();
            int i = 0;
            // i counts completed passes over the pool. When instances is non-null, i only advances
            // once j has reached the sample count.
            outer:
            while (i < 5000) {
                // Restarted for every pass, so each pass walks the pool from its first index.
                int j = 0;
                while (true) {
                    // The argument array comes from the slot 3 call site and the Method from slot
                    // 4. Because the count is read again on every inner step, a pool that changes
                    // size during the run is seen at once.
                    Object[] countArgs = firstArgs();
                    Method countMethod = firstMethod(1318693798056334L);
                    int sampleCount;
                    try {
                        // The Integer result is unboxed, so a null return throws
                        // NullPointerException.
                        sampleCount = (Integer) countMethod.invoke(check, countArgs);
                    } catch (InvocationTargetException e) {
                        // Rethrowing the target exception lets the error raised inside the invoked
                        // method propagate, not the reflective wrapper. The same pattern is
                        // repeated for every reflective call below.
                        throw e.getTargetException();
                    }
                    // While j is below the count the next sample is added; once it reaches the
                    // count the pass ends and i advances.
                    if (j < sampleCount) {
                        // Grab x and y angles from sample
                        Object[] sampleArgs = secondArgs();
                        // The sample getter's Method comes from the slot 6 call site, and its
                        // arguments come from slot 5.
                        Method sampleMethod = secondMethod(1044755504241307L);
                        AngleSample sample;
                        try {
                            // The result is cast to AngleSample, so a getter returning another
                            // type throws ClassCastException here.
                            sample = (AngleSample) sampleMethod.invoke(check, sampleArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        try {
                            Object[] xArgs = thirdArgs();
                            // The two angle arrays are read from the sample through Methods from
                            // slots 8 and 10, with argument arrays from slots 7 and 9.
                            Method xMethod = thirdMethod(1136487413650356L);
                            double[] rawX;
                            try {
                                rawX = (double[]) xMethod.invoke(sample, xArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] yArgs = fourthArgs();
                            Method yMethod = fourthMethod(1210792147497111L);
                            double[] rawY;
                            try {
                                rawY = (double[]) yMethod.invoke(sample, yArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Add samples to buffer
                            Object[] addArgs = packFourSite(rawX, rawY, .01, .1);
                            // The slot 11 call site gets both arrays and the constants 0.01 and
                            // 0.1, and its Object[] result becomes the argument list for the add
                            // Method from slot 12. The return value of add is not used.
                            Method addMethod = fifthMethod(1069053904278409L);
                            try {
                                addMethod.invoke(buffer, addArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Advances to the next sample within the current pass.
                            j++;
                            if (instances != null) {
                                // With instances non-null this restarts the inner loop at once, so
                                // adding a sample never advances i.
                                if (instances != null) continue;
                                i++;
                            }
                        } catch (RuntimeException ex60) {
                            // A runtime exception from the sample block goes to the slot 13 call
                            // site, and whatever that returns is thrown.
                            throw toRuntimeExceptionAgain(ex60);
                        }
                    } else {
                        // The pool has been exhausted, so one pass is complete. For an empty pool
                        // each pass adds nothing, but the count is still read once per pass.
                        i++;
                    }
                    // With instances null the loop ends after its first step: one sample added or,
                    // for an empty pool, none.
                    if (instances == null) break outer;
                    // Starts the next pass with j reset to 0.
                    continue outer;
                }
            }
            // Time spent adding samples to the buffer
            long elapsed = System.currentTimeMillis() - start;
            // calculate deviation
            double deviation = AimCheck.calculateDeviation(check, buffer);
            // pattern test
            double threshold = 2.1;
            // These stay at their defaults unless a branch below sets them before state 0 or
            // updateScore uses them.
            AimCheck target = null;
            Player subject = null;
            int newScore = 0;
            // 0: raise the score, 1: finish, otherwise: decay the score
            int state;
            // Chooses the starting state for the loop below. Each break skips the score-raising
            // code after it.
            checked:
            {
                try {
                    // A null instances skips the deviation test entirely.
                    if (instances == null) {
                        state = 1;
                        break checked;
                    }
                    // Written as a negated less-than so a NaN deviation also takes the decay
                    // branch. A deviation of exactly 2.1 decays as well.
                    if (!(deviation < threshold)) {
                        state = 2;
                        break checked;
                    }
                } catch (RuntimeException ex62) {
                    // The exception passes through the slot 14 call site first. Whatever it
                    // returns or throws as a runtime exception is then given to slot 17, and that
                    // result is thrown.
                    RuntimeException wrapped;
                    try {
                        throw toRuntimeExceptionThird(ex62);
                    } catch (RuntimeException inner) {
                        wrapped = inner;
                    }
                    throw toRuntimeExceptionFourth(wrapped);
                }
                try {
                    // Pattern test positive
                    // increment client score
                    target = this.violationManager;
                    subject = player;
                    // Arguments built from the player by slot 15, and the score getter's Method
                    // from slot 16.
                    Object[] scoreArgs = playerArgs(player);
                    Method scoreMethod = sixthMethod(944086168318700L);
                    int score;
                    try {
                        // The score is unboxed from an Integer, so a null score throws
                        // NullPointerException.
                        score = (Integer) scoreMethod.invoke(violationManager, scoreArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The raise is 300 plus 1000 per unit below 2.1, capped at 800 before
                    // truncation to int. Examples: a deviation of 2.0 adds 400, 1.8 adds 600, and
                    // 1.5 would give 900 but is capped at 800. The addition is int arithmetic, so
                    // a score within 800 of Integer.MAX_VALUE wraps to a negative value.
                    newScore = score + (int) Math.min((threshold - deviation) * 1000.0 + 300.0, 800.0);
                    // State 0 runs detection; with instances non-null, state 1 then returns.
                    state = 0;
                } catch (RuntimeException ex63) {
                    // A runtime exception in the raise path goes through the slot 17 call site,
                    // and its result is thrown.
                    throw toRuntimeExceptionFourth(ex63);
                }
            }
            // State 0 runs detection and moves to 1. State 1 returns when instances is non-null
            // and otherwise moves to 2. Any other state computes a decayed score; with instances
            // non-null it stores that score and returns.
            while (true) {
                // Set only inside the catch blocks. The break then leaves the switch and reaches
                // the throw after it.
                RuntimeException failure;
                switch (state) {
                    case 0:
                        // Receives the raised score from the pattern-positive path.
                        AimCheck.runDetection(target, subject, newScore);
                        state = 1;
                        continue;
                    case 1:
                        try {
                            // Non-null instances ends the run after detection, or right away when
                            // the labelled block chose state 1.
                            if (instances != null) return;
                        } catch (RuntimeException ex64) {
                            failure = ex64;
                            break;
                        }
                        state = 2;
                        continue;
                    default:
                        try {
                            // Pattern test negative: let the client score decay
                            target = this.violationManager;
                            subject = player;
                            // The score getter comes from slot 19 with the same identifier the
                            // raise path passes to slot 16, so both paths read the score through a
                            // Method resolved from one identifier.
                            Object[] scoreArgs = playerArgsAgain(player);
                            Method scoreMethod = seventhMethod(944086168318700L);
                            int score;
                            try {
                                score = (Integer) scoreMethod.invoke(violationManager, scoreArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // The decay keeps 95 percent and truncates toward zero: 1000 becomes
                            // 950, 10 becomes 9, 1 becomes 0, and -10 becomes -9.
                            newScore = (int) (score * 0.95);
                            if (instances == null) {
                                state = 0;
                                continue;
                            }
                        } catch (RuntimeException ex65) {
                            failure = ex65;
                            break;
                        }
                        // The decayed score is stored without running detection.
                        AimCheck.updateScore(target, subject, newScore);
                        return;
                }
                // Reached only after a catch above has broken out of the switch. The slot 20 call
                // site gets the exception, and its result is thrown.
                throw toRuntimeExceptionFifth(failure);
            }
        } catch (Throwable t) {
            // rethrowChecked throws t itself. The throw keyword is there only because the compiler
            // needs a throw statement.
            throw rethrowChecked(t);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException ex411) {
        return ex411;
    }

    /**
     * Decodes the string table entry named by an identifier and returns its index. The top 18 bits
     * give the index, six bits at positions 42 to 47 pick a shift, and the low 42 bits hold six
     * 7-bit key chunks.
     */
    private static int lookupString(long identifier) {
        // Example: an identifier of 1L << 46 gives index 1. The index must be below the table
        // length of 19, or the array access throws.
        int idx = (int) (identifier >>> 46);
        // Entries that are already decoded or pre-filled come back unchanged, so a string is
        // decoded only on its first lookup.
        if (cachedStrings[idx] != null) return idx;
        // This entry must still be a String; a Class or Method entry with an empty string slot
        // throws ClassCastException when it is converted below.
        Object raw = cachedObjects[idx];
        final int shift;
        // The mask keeps six bits, so the selector is 0 to 63. Each value maps to one fixed shift.
        switch ((int) (identifier >>> 42 & 0x3F)) {
            case 0:
                shift = 18;
                break;
            case 1:
                shift = 6;
                break;
            case 2:
                shift = 55;
                break;
            case 3:
                shift = 30;
                break;
            case 4:
                shift = 20;
                break;
            case 5:
                shift = 0;
                break;
            case 6:
                shift = 31;
                break;
            case 7:
                shift = 60;
                break;
            case 8:
                shift = 46;
                break;
            case 9:
                shift = 53;
                break;
            case 10:
                shift = 21;
                break;
            case 11:
                shift = 62;
                break;
            case 12:
                shift = 22;
                break;
            case 13:
                shift = 43;
                break;
            case 14:
                shift = 27;
                break;
            case 15:
                shift = 38;
                break;
            case 16:
                shift = 15;
                break;
            case 17:
                shift = 42;
                break;
            case 18:
                shift = 24;
                break;
            case 19:
                shift = 34;
                break;
            case 20:
                shift = 23;
                break;
            case 21:
                shift = 58;
                break;
            case 22:
                shift = 51;
                break;
            case 23:
                shift = 28;
                break;
            case 24:
                shift = 10;
                break;
            case 25:
                shift = 12;
                break;
            case 26:
                shift = 16;
                break;
            case 27:
                shift = 49;
                break;
            case 28:
                shift = 13;
                break;
            case 29:
                shift = 19;
                break;
            case 30:
                shift = 25;
                break;
            case 31:
                shift = 57;
                break;
            case 32:
                shift = 56;
                break;
            case 33:
                shift = 35;
                break;
            case 34:
                shift = 61;
                break;
            case 35:
                shift = 9;
                break;
            case 36:
                shift = 37;
                break;
            case 37:
                shift = 1;
                break;
            case 38:
                shift = 50;
                break;
            case 39:
                shift = 36;
                break;
            case 40:
                shift = 2;
                break;
            case 41:
                shift = 59;
                break;
            case 42:
                shift = 45;
                break;
            case 43:
                shift = 63;
                break;
            case 44:
                shift = 11;
                break;
            case 45:
                shift = 48;
                break;
            case 46:
                shift = 52;
                break;
            case 47:
                shift = 17;
                break;
            case 48:
                shift = 7;
                break;
            case 49:
                shift = 4;
                break;
            case 50:
                shift = 54;
                break;
            case 51:
                shift = 5;
                break;
            case 52:
                shift = 29;
                break;
            case 53:
                shift = 14;
                break;
            case 54:
                shift = 8;
                break;
            case 55:
                shift = 44;
                break;
            case 56:
                shift = 26;
                break;
            case 57:
                shift = 32;
                break;
            case 58:
                shift = 39;
                break;
            case 59:
                shift = 47;
                break;
            case 60:
                shift = 41;
                break;
            case 61:
                shift = 3;
                break;
            case 62:
                shift = 40;
                break;
            // Because the selector is at most 63, only the value 63 reaches this default.
            default:
                shift = 33;
        }
        // unpack chunks
        int[] chunks = new int[6];
        // Chunk i comes from bits (5 - i) * 7 upward: chunk 0 from bits 35 to 41, chunk 5 from
        // bits 0 to 6.
        for (int i = 0; i < 6; i++) {
            int c = (int) (identifier >>> (5 - i) * 7 & 0x7F);
            // subtract out shift
            c -= shift;
            // Keeps the subtraction modulo 128. Example: chunk 5 with shift 18 gives -13, which
            // wraps to 115.
            if (c < 0) c += 0x80;
            // add to array
            chunks[i] = c;
        }
        // Decrypt chunks
        char[] arr = ((String) raw).toCharArray();
        for (int i = 0; i < arr.length; i++) {
            // Keys cycle over the six chunks, so characters 0 and 6 use the same chunk. If chunk 2
            // is zero, only the first two characters change, because the loop stops before
            // wrapping around.
            int k = chunks[i % chunks.length];
            // stop at the first empty chunk
            if (k == 0) break;
            arr[i] = (char) (arr[i] ^ k);
        }
        // Decode and store to cache
        cachedStrings[idx] = new String(arr);
        return idx;
    }

    /**
     * Fills both tables with 19 parallel entries, so index n in cachedObjects and cachedStrings
     * refers to the same item.
     */
    private static void initTables() {
        cachedStrings = new String[19];
        cachedObjects =
                new Object[] {
                    "",
                    "",
                    int.class,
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
                    "",
                    "",
                    ""
                };
        // Slots 2, 8 and 9 hold primitive Class objects. Giving them a string makes lookupString
        // return early instead of converting a Class to a String.
        cachedStrings[2] = "";
        cachedStrings[8] = "";
        cachedStrings[9] = "";
    }

    /**
     * Gets the table index from the slot 21 call site. A String entry is loaded with Class.forName
     * using its decoded name and then replaced by the Class object, so each name is loaded at most
     * once.
     */
    private static Class resolveClass(long identifier) {
        int idx = resolveIndex(identifier);
        Object obj = cachedObjects[idx];
        Class ret;
        try {
            if (obj instanceof String) {
                // Class.forName uses this class's defining loader and initializes the loaded
                // class.
                ret = Class.forName(cachedStrings[idx]);
                // replace name with newly found class
                cachedObjects[idx] = ret;
                return ret;
            }
        } catch (Exception e) {
            // Only the exception's toString is kept, so the original stack trace is not attached
            // as a cause.
            throw new RuntimeException(e.toString());
        }
        // A non-String entry is taken to be a Class already. A resolved Method here would throw
        // ClassCastException.
        ret = (Class) obj;
        return ret;
    }

    private static Object[] noArgs() {
        return new Object[] {};
    }

    /**
     * The double parameters are boxed into the array, in parameter order.
     */
    private static Object[] newArgs4(Object arg1, Object arg2, double arg3, double arg4) {
        return new Object[] {arg1, arg2, arg3, arg4};
    }

    private static Object[] newArgs1(Object arg1) {
        Object[] ret = {arg1};
        return ret;
    }

    /**
     * Returns the first method declared directly on clazz, including private ones, whose name,
     * return type and parameter types match exactly, or null. Inherited methods are not searched
     * here. Types are compared by identity, so a class loaded by another loader never matches.
     */
    private static Method findDeclaredMethod(
            Class clazz, String name, Class returnType, int argCount, Class[] arr) {
        for (Method m : clazz.getDeclaredMethods()) {
            // Match name, return type, and parameter count
            if (!m.getName().equals(name) || m.getReturnType() != returnType) continue;
            Class[] params = m.getParameterTypes();
            // Comparing the length first keeps params in range in the loop below. arr must hold at
            // least argCount entries.
            if (params.length != argCount) continue;
            // match parameter types
            boolean match = true;
            for (int i = 0; i < argCount; i++)
                if (params[i] != arr[i]) {
                    match = false;
                    break;
                }
            if (!match) continue;
            // Return match
            return m;
        }
        return null;
    }

    /**
     * Tries clazz's declared methods through the slot 22 call site, then each directly implemented
     * interface through slot 23. Superclasses and the interfaces' own superinterfaces are not
     * searched here.
     */
    private static Method findMethodInHierarchy(
            Class clazz, String name, Class returnType, int argCount, Class[] arr) {
        // Declared
        Method ret = findMethodSite(clazz, name, returnType, argCount, arr);
        if (ret != null) return ret;
        // Interfaces
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                ret = findMethodSiteAgain(interfaces[i], name, returnType, argCount, arr);
                if (ret != null) return ret;
            }
        return null;
    }

    /**
     * Parses an encoded signature from the string table, resolves its classes, and searches the
     * class hierarchy for the method. A found Method replaces the table entry so later calls
     * return it at once.
     */
    private static Method resolveMethod(long identifier) {
        int idx = resolveIndexAgain(identifier);
        Object obj = cachedObjects[idx];
        // Return if already found
        if (!(obj instanceof String)) return (Method) obj;
        String data = cachedStrings[idx];
        // Extract class name
        int s = data.indexOf(8);
        long clsIdent = Long.parseLong(data.substring(0, s), 36);
        // The class id is turned into a Class by the slot 25 call site.
        Class clazz = classOf(clsIdent);
        // Extract name of method
        int n = ++s;
        int r = data.indexOf(8, n);
        String name = data.substring(n, r);
        // Count the remaining types (parameters plus return type)
        int parenth = 0;
        int prev = r;
        while ((prev = data.indexOf(8, ++prev)) > -1) parenth++;
        // The last type is the return type, so one slot fewer holds parameters. A string with no
        // types after the name gives a count of 0, and the array size -1 throws
        // NegativeArraySizeException.
        Class[] arr = new Class[parenth - 1];
        // iterate through rest of types
        Class returnType = null;
        int start = r + 1; // start from value calculated before
        // Each type id is parsed in base 36 and resolved through the slot 26 call site. A missing
        // final separator makes indexOf return -1, and substring then throws.
        for (int i = 0; i < parenth; i++) {
            // calculate delimiter location
            int delim = data.indexOf(8, start);
            // extract type
            String strCls = data.substring(start, delim);
            long id = Long.parseLong(strCls, 36);
            Class param = classOfAgain(id);
            // store in params unless return type
            if (i < arr.length) arr[i] = param;
            // update type
            returnType = param;
            /*
            Set start to end of this sequence plus one to remove
            the delimiter between the entries
             */
            start = delim + 1;
        }
        // Try to get method recursively
        Class searchClass = clazz;
        // Walks from clazz up its superclasses, searching each class's declared methods and direct
        // interfaces through the slot 27 call site.
        do {
            Method m = findMethodSiteThird(searchClass, name, returnType, arr.length, arr);
            if (m != null) {
                cachedObjects[idx] = m;
                return m;
            }
            if (searchClass.getName().equals("")) break;
            Class searched = searchClass;
            searchClass = searchClass.getSuperclass();
            // getSuperclass returns null for Object, interfaces and primitives. The walk then
            // continues from the class supplied by slot 28, and stops if that is the class just
            // searched so it cannot revisit it.
            if (searchClass == null) {
                searchClass = classOfThird(878600868846035L);
                if (searchClass == searched) break;
            }
        } while (true);
        // Get interfaces of this class
        searchClass = clazz;
        // A second walk checks the direct interfaces of clazz and of each superclass through the
        // slot 29 call site, with the slot 30 class as the fallback when a superclass is null.
        do {
            Class[] interfaces = searchClass.getInterfaces();
            if (interfaces != null)
                for (int i = 0; i < interfaces.length; i++) {
                    Method m =
                            findMethodSiteFourth(
                                    interfaces[i], name, returnType, arr.length, arr);
                    if (m != null) {
                        // Store to cache
                        cachedObjects[idx] = m;
                        return m;
                    }
                }
            if (searchClass.getName().equals("")) break;
            searchClass = searchClass.getSuperclass();
            if (searchClass == null)
                searchClass =
                        classOfFourth(
                                878600868846035L);
        } while (true);
        // Throw runtime exception with info
        StringBuffer msg = new StringBuffer();
        msg.append("")
                .append(clazz.getName())
                .append(' ')
                .append(returnType.getName())
                .append(' ')
                .append(name)
                .append('(');
        // i is advanced in the body, so the separator is only added between parameters and never
        // after the last.
        for (int i = 0; i < arr.length; ) {
            Class param = arr[i];
            msg.append(param.getName());
            if (++i < arr.length) msg.append("");
        }
        msg.append(')');
        // Failures are not stored in the table, so the next call with the same identifier tries
        // resolution again.
        throw new RuntimeException(msg.toString());
    }

    /**
     * Bootstrap for every call site in this class; its parameters match bootstrapType. It decodes
     * four fields from ident, looks up a static or virtual method handle, adapts it to the site
     * type, passes it through two reflectively named classes, and wraps the final handle in a
     * ConstantCallSite.
     */
    private static Object bootstrap(
            MethodHandles.Lookup lk, String name, MethodType mt, String ident) {
        try {
            // decrypt with seed
            String joint = decryptString(ident, -78734919);
            int seed_index = -809215838;
            // split by seed index
            String[] args = joint.split(decryptString("", seed_index));
            // decipher strings
            /*
            #		meaning
            0		<opcode>
            1		<owner class>
            2		<method name>
            3		<method descriptor>
             */
            int opcode = Integer.valueOf(args[0]);
            String type_desc = args[1];
            String method_name = args[2];
            String method_desc = args[3];
            // resolve types and method handle
            ClassLoader cl = AlertTask2.class.getClassLoader();
            MethodHandle ret;
            Class type;
            try {
                type = Class.forName(type_desc);
                MethodType signature =
                        MethodType.fromMethodDescriptorString(method_desc, cl);
                // Opcode 184 is linked as a static method; 182 and 185 are linked as virtual
                // methods with the receiver as the first parameter. Any other value fails the
                // link.
                switch (opcode) {
                    case 184:
                        ret = lk.findStatic(type, method_name, signature);
                        break;
                    case 185:
                    case 182:
                        ret = lk.findVirtual(type, method_name, signature);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapt the handle to the call site type
                ret = ret.asType(mt);
            } catch (Throwable t) {
                // The cause is dropped, so a failed lookup shows only as a bare
                // BootstrapMethodError.
                throw new BootstrapMethodError();
            }
            Object test;
            try {
                // Resolve linkage types
                int test_index = -467696546;
                // Both class names are decoded at run time. The first class is built from its
                // constructor taking the handle, and then a named method on it is called with the
                // same handle.
                type = Class.forName(decryptString("", test_index));
                int color = -1123205133;
                Class mh_type = Class.forName(decryptString("", color));
                // Create linkage instance
                test = type.getConstructor(mh_type).newInstance(ret);
                // Update
                int hue = 1833428187;
                type.getMethod(decryptString("", hue), mh_type).invoke(test, ret);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // Get handle to provide to call site instance
            Method m = test.getClass().getMethod(decryptString("", -1103169768));
            Object rt = m.invoke(test);
            // Create call site
            ret = (MethodHandle) rt;
            ConstantCallSite cs = new ConstantCallSite(ret);
            return cs;
        } catch (Throwable t) {
            // Any failure in decoding, lookup or construction ends as a BootstrapMethodError with
            // no cause.
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string by XOR with a key built from a fixed 24-entry table, the seed, and the
     * hash of the calling method's name. The same input decodes differently when called from a
     * method with another name.
     */
    private static String decryptString(String secret, int seed) {
        // Decode secret
        byte[] enc = DatatypeConverter.parseHexBinary(secret);
        // Use the hash of the caller's method name as part of the key
        int el = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        // Decrypt
        for (int k = 0; k < enc.length; k++) {
            // calculate distribution and rotate
            byte distr;
            // k is never negative, so k % 24 is always 0 to 23 and the default is never reached.
            // Bytes 24 positions apart start from the same table value.
            switch (k % 24) {
                case 0:
                    distr = -43;
                    break;
                case 1:
                    distr = 54;
                    break;
                case 2:
                    distr = 41;
                    break;
                case 3:
                    distr = 8;
                    break;
                case 4:
                    distr = 84;
                    break;
                case 5:
                    distr = -55;
                    break;
                case 6:
                    distr = -122;
                    break;
                case 7:
                    distr = 62;
                    break;
                case 8:
                    distr = -29;
                    break;
                case 9:
                    distr = (byte) 125;
                    break;
                case 10:
                    distr = 81;
                    break;
                case 11:
                    distr = 117;
                    break;
                case 12:
                    distr = -21;
                    break;
                case 13:
                    distr = 63;
                    break;
                case 14:
                    distr = -124;
                    break;
                case 15:
                    distr = -75;
                    break;
                case 16:
                    distr = 106;
                    break;
                case 17:
                    distr = -97;
                    break;
                case 18:
                    distr = -104;
                    break;
                case 19:
                    distr = 65;
                    break;
                case 20:
                    distr = -108;
                    break;
                case 21:
                    distr = -104;
                    break;
                case 22:
                    distr = 115;
                    break;
                case 23:
                    distr = -89;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int shift = 24;
            // Java's remainder takes the sign of the dividend, so a negative seed gives 0, -1 or
            // -2 and no rounds run. Because seed is changed inside the rounds and kept for later
            // bytes, the round count can differ from byte to byte.
            for (int wipe = 0; wipe < seed % 3; wipe++) {
                seed = seed ^ el;
                // Rotates shift right by wipe bits. With wipe 0 it is unchanged, so one round with
                // seed 4 leaves shift at 24, XORs distr with 23, and then sets shift to 25.
                shift = shift >>> wipe | shift << -wipe;
                distr ^= shift - 1;
                shift++;
            }
            // Only the low eight bits of distr, shift and seed survive the byte cast.
            byte de = (byte) ((distr ^ (shift ^ seed)));
            enc[k] ^= de;
        }
        // new String(byte[]) decodes with the platform default charset, so bytes outside ASCII can
        // decode differently on different platforms.
        return new String(enc);
    }

    /**
     * The unchecked cast to T is erased, so t is thrown as it is, even if it is a checked
     * exception. The declared return type lets callers write a throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links the slot 0 call site on first use, with type ()void, and invokes its target once.
     */
    private static void initLinks() {
        // Initialise call site
        CallSite cs;
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(0);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                0,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        voidType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                // The LinkageError is stored in the slot, so every later call rethrows the same
                // error instead of linking again.
                cached = CallSiteLinkage.keep(0, null, le);
            }
        try {
            // get throws any stored LinkageError before the invocation.
            cs = (CallSite) cached.get();
            /*
            Invoke
             */
            cs.getTarget().invokeExact();
        } catch (Throwable t) {
            // Any Throwable from linking or from the target is rethrown unchanged.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up the bootstrap method once and stores the handle in slot 1, so every call-site
     * wrapper shares the same handle.
     */
    private static MethodHandle bootstrapHandle() {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(1);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(AlertTask2.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException roe) {
                // A reflective exception is turned into a LinkageError so it fits the slot and is
                // rethrown on every later call.
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(roe));
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(1, null, le);
            }
        // With a stored error this throws every time, so every call site that depends on it fails
        // in the same way.
        return (MethodHandle) cached.get();
    }

    /**
     * findStatic needs an exact match, so this must equal bootstrap's declared signature: Lookup,
     * String, MethodType, String returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrc = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, arrc);
    }

    /**
     * Type of the slot 0 site; invokeExact there passes nothing and expects no result.
     */
    private static MethodType voidType() {
        Class<?>[] arrc = new Class<?>[] {};
        return MethodType.methodType(Void.TYPE, arrc);
    }

    /**
     * Slot 2 wrapper. Like every wrapper below, it links its slot once with bootstrapHandle and a
     * MethodType from a helper, then calls invokeExact. The argument types and cast must match
     * that MethodType exactly: here an Object argument and a RuntimeException result, matching
     * objectToRuntimeType.
     */
    private static RuntimeException toRuntimeException(Object arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(2);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                2,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectToRuntimeType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(2, null, le);
            }
        // A stored LinkageError is thrown by get. Otherwise the site's target runs with the
        // exception, and what it returns is cast.
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (RuntimeException) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Type shared by the exception-handling slots 2, 13, 14, 17 and 20.
     */
    private static MethodType objectToRuntimeType() {
        Class<?>[] arrc = new Class<?>[] {Object.class};
        return MethodType.methodType(RuntimeException.class, arrc);
    }

    /**
     * Slot 3 wrapper with no arguments, returning an Object[] used as reflective arguments for the
     * sample-count call.
     */
    private static Object[] firstArgs() {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(3);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                3,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        noArgsObjectsType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(3, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Object[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Type shared by the argument-array slots 3, 5, 7 and 9.
     */
    private static MethodType noArgsObjectsType() {
        Class<?>[] arrc = new Class<?>[] {};
        return MethodType.methodType(Object[].class, arrc);
    }

    /**
     * Slot 4 wrapper: gives a long identifier to the site and returns the Method used for the
     * sample count. The long must stay primitive to match longToMethodType.
     */
    private static Method firstMethod(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(4);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                4,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(4, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Type shared by the Method-returning slots 4, 6, 8, 10, 12, 16 and 19.
     */
    private static MethodType longToMethodType() {
        Class<?>[] arrc = new Class<?>[] {Long.TYPE};
        return MethodType.methodType(Method.class, arrc);
    }

    /**
     * Slot 5 wrapper supplying the arguments for the sample getter.
     */
    private static Object[] secondArgs() {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(5);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                5,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        noArgsObjectsType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(5, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Object[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6 wrapper returning the Method that reads one sample from the pool.
     */
    private static Method secondMethod(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(6);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                6,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(6, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7 wrapper supplying the arguments for the x-angle getter.
     */
    private static Object[] thirdArgs() {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(7);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                7,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        noArgsObjectsType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(7, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Object[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 8 wrapper returning the Method that yields the x angles as a double array.
     */
    private static Method thirdMethod(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(8);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                8,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(8, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 9 wrapper supplying the arguments for the y-angle getter.
     */
    private static Object[] fourthArgs() {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(9);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                9,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        noArgsObjectsType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(9, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Object[]) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10 wrapper returning the Method that yields the y angles.
     */
    private static Method fourthMethod(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(10);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                10,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(10, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 11 wrapper. The arrays pass as Object and the constants as primitive doubles, matching
     * fourArgsType, and the Object[] result is used as the add arguments.
     */
    private static Object[] packFourSite(Object arg0, Object arg1, double arg2, double arg3) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(11);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                11,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        fourArgsType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(11, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Object[]) cs.getTarget().invokeExact(arg0, arg1, arg2, arg3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType fourArgsType() {
        Class<?>[] arrc = new Class<?>[] {Object.class, Object.class, Double.TYPE, Double.TYPE};
        return MethodType.methodType(Object[].class, arrc);
    }

    /**
     * Slot 12 wrapper returning the Method that adds samples to the buffer.
     */
    private static Method fifthMethod(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(12);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                12,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(12, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 13 wrapper for runtime exceptions thrown inside the sample block.
     */
    private static RuntimeException toRuntimeExceptionAgain(Object arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(13);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                13,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectToRuntimeType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(13, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (RuntimeException) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14 wrapper, the first of the two sites an exception from the deviation checks passes
     * through.
     */
    private static RuntimeException toRuntimeExceptionThird(Object arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(14);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                14,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectToRuntimeType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(14, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (RuntimeException) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 15 wrapper. The player is passed as Object to match objectToArgsType, and the result is
     * the argument list for the score getter.
     */
    private static Object[] playerArgs(Object arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(15);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                15,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectToArgsType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(15, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Object[]) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Type shared by slots 15 and 18.
     */
    private static MethodType objectToArgsType() {
        Class<?>[] arrc = new Class<?>[] {Object.class};
        return MethodType.methodType(Object[].class, arrc);
    }

    /**
     * Slot 16 wrapper returning the score getter used on the raise path.
     */
    private static Method sixthMethod(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(16);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                16,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(16, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 17 wrapper, used by both exception paths around the score-raising code.
     */
    private static RuntimeException toRuntimeExceptionFourth(Object arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(17);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                17,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectToRuntimeType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(17, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (RuntimeException) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 18 wrapper building the score getter arguments on the decay path.
     */
    private static Object[] playerArgsAgain(Object arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(18);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                18,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectToArgsType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(18, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Object[]) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 19 wrapper returning the score getter used on the decay path.
     */
    private static Method seventhMethod(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(19);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                19,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(19, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 20 wrapper for the exception carried out of the state machine.
     */
    private static RuntimeException toRuntimeExceptionFifth(Object arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(20);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                20,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectToRuntimeType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(20, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (RuntimeException) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 21 wrapper that maps an identifier to a table index for resolveClass. The (int) cast
     * gives the primitive return that longToIntType requires.
     */
    private static int resolveIndex(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(21);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                21,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToIntType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(21, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (int) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Type shared by the index slots 21 and 24.
     */
    private static MethodType longToIntType() {
        Class<?>[] arrc = new Class<?>[] {Long.TYPE};
        return MethodType.methodType(Integer.TYPE, arrc);
    }

    /**
     * Slot 22 wrapper used by findMethodInHierarchy for the declared-method search. The class,
     * name and return type are typed as Object to match findMethodType.
     */
    private static Method findMethodSite(
            Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(22);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                22,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        findMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(22, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Type shared by the method-search slots 22, 23, 27 and 29.
     */
    private static MethodType findMethodType() {
        Class<?>[] arrc =
                new Class<?>[]{
                    Object.class, Object.class, Object.class, Integer.TYPE, Class[].class
                };
        return MethodType.methodType(Method.class, arrc);
    }

    /**
     * Slot 23 wrapper used by findMethodInHierarchy for each direct interface.
     */
    private static Method findMethodSiteAgain(
            Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(23);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                23,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        findMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(23, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 24 wrapper giving resolveMethod its table index.
     */
    private static int resolveIndexAgain(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(24);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                24,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToIntType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(24, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (int) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 25 wrapper resolving the owner class id parsed by resolveMethod.
     */
    private static Class classOf(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(25);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                25,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToClassType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(25, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Class) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Type shared by the class slots 25, 26, 28 and 30.
     */
    private static MethodType longToClassType() {
        Class<?>[] arrc = new Class<?>[] {Long.TYPE};
        return MethodType.methodType(Class.class, arrc);
    }

    /**
     * Slot 26 wrapper resolving each parameter and return type id in resolveMethod.
     */
    private static Class classOfAgain(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(26);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                26,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToClassType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(26, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Class) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 27 wrapper searching each class in resolveMethod's superclass walk.
     */
    private static Method findMethodSiteThird(
            Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(27);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                27,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        findMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(27, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 28 wrapper giving the class the superclass walk moves to when getSuperclass returns
     * null.
     */
    private static Class classOfThird(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(28);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                28,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToClassType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(28, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Class) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 29 wrapper searching each interface in resolveMethod's interface walk.
     */
    private static Method findMethodSiteFourth(
            Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(29);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                29,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        findMethodType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(29, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Method) cs.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 30 wrapper giving the fallback class for the interface walk.
     */
    private static Class classOfFourth(long arg0) {
        // Initialise call site
        CallSiteLinkage cached = CallSiteLinkage.CALLSITES.get(30);
        if (cached == null)
            try {
                cached =
                        CallSiteLinkage.keep(
                                30,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longToClassType(),
                                        ""),
                                null);
            } catch (LinkageError le) {
                cached = CallSiteLinkage.keep(30, null, le);
            }
        try {
            CallSite cs = (CallSite) cached.get();
            /*
            Invoke
             */
            return (Class) cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One entry per call site: either the linked value or the LinkageError from linking. The
     * shared array has 31 slots, 0 to 30, one for each wrapper plus the bootstrap handle. Two
     * wrappers sharing a slot would receive a site of the wrong type, and invokeExact would fail.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> CALLSITES =
                new AtomicReferenceArray<CallSiteLinkage>(31);
        /**
         * Holds a CallSite or MethodHandle when linking succeeded, otherwise null.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get then rethrows it on every call.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a slot. A thread that loses a race
         * discards its own result and returns the stored one, so every caller sees one shared site
         * even if the bootstrap ran more than once.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CALLSITES.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return CALLSITES.get(index);
        }

        /**
         * Throwing the stored error makes a failed link fail the same way each time, without
         * retrying.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name, MethodType and string, in that order, so
         * arguments[2] is the expected type. The result must be a CallSite whose target has
         * exactly that type, which is what later invokeExact calls rely on.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result is
         * passed through an identity handle for the class in arguments[2], so a result that cannot
         * be converted to that class fails the call.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: its own LinkageError cause
         * if it has one, IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception
         * type, and IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error =
                    new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable unchanged through an erased generic cast. The declared
         * RuntimeException return lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
