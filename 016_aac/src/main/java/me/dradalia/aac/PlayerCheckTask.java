/*
 * For one player, this Runnable trains a fresh ShadowNetwork on the pairs held in a SampleBuffer
 * and scores the buffer with AimAssistCheck.evaluate. It then either raises an alert or stores 95%
 * of the owner's value for the player. Its calls on the buffer, the pairs, the network and the
 * owner go through Method objects found by reflection from long keys. decodeName, resolveClass and
 * resolveMethod turn each key into a slot in the static tables filled by initTables, then cache
 * the Class or Method there. Checked exceptions from those calls leave run unchecked through
 * rethrow.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;

class PlayerCheckTask implements Runnable {
    final Player player;
    final SampleBuffer check;
    final AimAssistCheck owner;
    /**
     * Each slot holds either a String still to be resolved or the Class or Method already resolved
     * and cached for it.
     */
    private static Object[] resolvedRefs;
    /**
     * A slot gets its decoded text once decodeName has processed it, or gets it up front in
     * initTables.
     */
    private static String[] decodedNames;

    static {
        // The tables must exist before any key is resolved, so they are filled at class load.
        initTables();
    }

    PlayerCheckTask(AimAssistCheck owner, Player player, SampleBuffer check) {
        this.owner = owner;
        this.player = player;
        this.check = check;
    }

    @Override
    public void run() {
        try {
            // Only whether this is null matters. It picks which branches below run, both in the
            // training loops and in the scoring states.
            int[] flowKeys = FlowKeys.get();
            try {
                // Returns early when the player's angle total is below 80, so low totals never
                // start training.
                if ((Double) AimAssistCheck.getAngleTotals(this.owner).get(this.player.getUniqueId()) < 80.0) {
                    return;
                }
            } catch (RuntimeException e) {
                throw unwrap(e);
            }
            // A new network is built on every run, so nothing learned carries over between runs.
            ShadowNetwork network = new ShadowNetwork(2, AimAssistCheck.getCounts());
            long start = System.currentTimeMillis();
            int iter = 0;
            // Each outer pass walks the buffer from index 0 until the count returned below is
            // reached, for at most 5000 passes.
            while (iter < 5000) {
                int i = 0;
                while (true) {
                    int index = i;
                    SampleBuffer samples = this.check;
                    Object[] sizeArgs = makeArgs();
                    // The lookup is cached after its first resolution, so repeated calls in this
                    // loop only pay for the invoke. The int it returns ends the pass.
                    Method sizeMethod = resolveMethod(1072329199954535L);
                    int size;
                    try {
                        size = (Integer) sizeMethod.invoke(samples, sizeArgs);
                    } catch (InvocationTargetException e) {
                        // Rethrowing the target exception surfaces the invoked method's own
                        // exception instead of the reflection wrapper, and the outer catch passes
                        // it on through rethrow.
                        throw e.getTargetException();
                    }
                    if (index >= size) {
                        iter++;
                        break;
                    }
                    SampleBuffer source = this.check;
                    Object[] getArgs = makeArgs();
                    // It is invoked with no arguments, and its result serves as this step's pair.
                    Method getMethod = resolveMethod(1129385515830584L);
                    ArrayPair pair;
                    try {
                        pair = (ArrayPair) getMethod.invoke(source, getArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    try {
                        Object[] firstArgs = makeArgs();
                        Method firstMethod = resolveMethod(968936665270991L);
                        double[] rangeThicks;
                        try {
                            // The two double arrays taken from the pair become the first two
                            // training arguments.
                            rangeThicks = (double[]) firstMethod.invoke(pair, firstArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] secondArgs = makeArgs();
                        Method secondMethod = resolveMethod(1046056020555697L);
                        double[] thetaThicks;
                        try {
                            thetaThicks = (double[]) secondMethod.invoke(pair, secondArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // makeArgs boxes 0.01 and 0.1 into Double, and invoke unboxes them if the
                        // target declares double parameters.
                        Object[] trainArgs = makeArgs(rangeThicks, thetaThicks, 0.01, 0.1);
                        Method trainMethod = resolveMethod(1247122362670705L);
                        try {
                            trainMethod.invoke(network, trainArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        i++;
                        // With non-null flowKeys, the loop moves to the next index. Otherwise the
                        // inner loop ends after this one sample, and the check below also ends the
                        // outer loop.
                        if (flowKeys != null) {
                            if (flowKeys != null) {
                                continue;
                            }
                            iter++;
                        }
                    } catch (RuntimeException e) {
                        throw unwrap(e);
                    }
                    break;
                }
                if (flowKeys == null) {
                    break;
                }
            }
            long duration = System.currentTimeMillis() - start;
            // Scores the buffer against the trained network. The result is compared with 2.1
            // below.
            double total = AimAssistCheck.evaluate(this.check, network);
            double threshold = 2.1;
            AimAssistCheck target = null;
            Player targetPlayer = null;
            int violation = 0;
            int state;
            // The labeled blocks pick a starting state. It is 2 when total is at least the
            // threshold, 0 with a computed violation when total is below it, and 1 when flowKeys
            // is null.
            scored: {
                skipped: {
                    RuntimeException e;
                    try {
                        if (flowKeys == null) {
                            break skipped;
                        }
                        if (!(total < threshold)) {
                            state = 2;
                            break scored;
                        }
                    } catch (RuntimeException e1) {
                        try {
                            throw unwrap(e1);
                        } catch (RuntimeException e2) {
                            e = e2;
                            throw unwrap(e);
                        }
                    }
                    try {
                        target = this.owner;
                        targetPlayer = this.player;
                        AimAssistCheck receiver = this.owner;
                        Object[] levelArgs = makeArgs(this.player);
                        Method levelMethod = resolveMethod(1287962701546264L);
                        int level;
                        try {
                            level = (Integer) levelMethod.invoke(receiver, levelArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        // The excess is capped at 800. With level 40 and total 1.9, (0.2 × 1000 +
                        // 300) = 500 gives 540. With total 1.5, 900 is capped to 800.
                        violation = level + (int) Math.min((threshold - total) * 1000.0 + 300.0, 800.0);
                        state = 0;
                        break scored;
                    } catch (RuntimeException e1) {
                        e = e1;
                    }
                    throw unwrap(e);
                }
                state = 1;
            }
            // In state 0 the player is alerted and the state moves to 1. State 1 returns when
            // flowKeys is non-null. The default state recomputes the level and stores 95% of it.
            while (true) {
                RuntimeException e;
                switch (state) {
                    case 0:
                        AimAssistCheck.alertPlayer(target, targetPlayer, violation);
                        state = 1;
                        continue;
                    case 1:
                        try {
                            if (flowKeys != null) {
                                return;
                            }
                        } catch (RuntimeException e1) {
                            e = e1;
                            break;
                        }
                        state = 2;
                        continue;
                    default:
                        try {
                            target = this.owner;
                            targetPlayer = this.player;
                            AimAssistCheck receiver = this.owner;
                            Object[] levelArgs = makeArgs(this.player);
                            Method levelMethod = resolveMethod(1287962701546264L);
                            int level;
                            try {
                                level = (Integer) levelMethod.invoke(receiver, levelArgs);
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                            // The int cast truncates, so level 100 gives 95 and level 7 gives 6.
                            violation = (int) (level * 0.95);
                            if (flowKeys == null) {
                                state = 0;
                                continue;
                            }
                        } catch (RuntimeException e1) {
                            e = e1;
                            break;
                        }
                        // Only reached with non-null flowKeys, and it ends the run without any
                        // alert.
                        AimAssistCheck.setLevel(target, targetPlayer, violation);
                        return;
                }
                throw unwrap(e);
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves run unchanged even though Runnable.run
            // declares none.
            throw rethrow(thrown);
        }
    }

    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    // Decodes the table entry selected by the upper bits of the key in place, using a mask derived from the key.
    private static int decodeName(long key) {
        // The top 18 bits select the table slot. Bits 42–47 pick an offset from the switch, and
        // bits 0–41 hold six 7-bit groups that form the mask.
        int index = (int) (key >>> 46);
        // A slot that is already decoded, or pre-filled in initTables, is reused without any work.
        if (decodedNames[index] != null) {
            return index;
        } else {
            Object encoded = resolvedRefs[index];
            byte shift;
            switch ((int) (key >>> 42 & 63L)) {
                case 0:
                    shift = 27;
                    break;
                case 1:
                    shift = 15;
                    break;
                case 2:
                    shift = 26;
                    break;
                case 3:
                    shift = 6;
                    break;
                case 4:
                    shift = 1;
                    break;
                case 5:
                    shift = 29;
                    break;
                case 6:
                    shift = 36;
                    break;
                case 7:
                    shift = 17;
                    break;
                case 8:
                    shift = 50;
                    break;
                case 9:
                    shift = 25;
                    break;
                case 10:
                    shift = 18;
                    break;
                case 11:
                    shift = 34;
                    break;
                case 12:
                    shift = 16;
                    break;
                case 13:
                    shift = 23;
                    break;
                case 14:
                    shift = 5;
                    break;
                case 15:
                    shift = 55;
                    break;
                case 16:
                    shift = 51;
                    break;
                case 17:
                    shift = 39;
                    break;
                case 18:
                    shift = 52;
                    break;
                case 19:
                    shift = 47;
                    break;
                case 20:
                    shift = 14;
                    break;
                case 21:
                    shift = 38;
                    break;
                case 22:
                    shift = 49;
                    break;
                case 23:
                    shift = 60;
                    break;
                case 24:
                    shift = 31;
                    break;
                case 25:
                    shift = 46;
                    break;
                case 26:
                    shift = 4;
                    break;
                case 27:
                    shift = 28;
                    break;
                case 28:
                    shift = 62;
                    break;
                case 29:
                    shift = 8;
                    break;
                case 30:
                    shift = 54;
                    break;
                case 31:
                    shift = 9;
                    break;
                case 32:
                    shift = 13;
                    break;
                case 33:
                    shift = 57;
                    break;
                case 34:
                    shift = 3;
                    break;
                case 35:
                    shift = 61;
                    break;
                case 36:
                    shift = 11;
                    break;
                case 37:
                    shift = 35;
                    break;
                case 38:
                    shift = 58;
                    break;
                case 39:
                    shift = 41;
                    break;
                case 40:
                    shift = 48;
                    break;
                case 41:
                    shift = 22;
                    break;
                case 42:
                    shift = 43;
                    break;
                case 43:
                    shift = 0;
                    break;
                case 44:
                    shift = 53;
                    break;
                case 45:
                    shift = 63;
                    break;
                case 46:
                    shift = 7;
                    break;
                case 47:
                    shift = 19;
                    break;
                case 48:
                    shift = 42;
                    break;
                case 49:
                    shift = 30;
                    break;
                case 50:
                    shift = 45;
                    break;
                case 51:
                    shift = 24;
                    break;
                case 52:
                    shift = 56;
                    break;
                case 53:
                    shift = 2;
                    break;
                case 54:
                    shift = 40;
                    break;
                case 55:
                    shift = 10;
                    break;
                case 56:
                    shift = 20;
                    break;
                case 57:
                    shift = 59;
                    break;
                case 58:
                    shift = 32;
                    break;
                case 59:
                    shift = 33;
                    break;
                case 60:
                    shift = 37;
                    break;
                case 61:
                    shift = 44;
                    break;
                case 62:
                    shift = 12;
                    break;
                default:
                    shift = 21;
                    break;
            }

            // Each group minus the offset wraps into the range 0–127. For example, a group of 5
            // with offset 9 gives 124.
            int offset = shift & 255;
            int[] mask = new int[6];

            for (int i = 0; i < mask.length; ++i) {
                int value = (int) (key >>> 7 * (5 - i) & 127L);
                value -= offset;
                if (value < 0) {
                    value += 128;
                }

                mask[i] = value;
            }

            char[] chars = ((String) encoded).toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int value = mask[i % mask.length];
                // A zero mask value ends the XOR early, leaving the remaining characters as they
                // were.
                if (value == 0) {
                    break;
                }

                chars[i] ^= value;
            }

            // Caching the text here means later calls with the same slot return at the first
            // check.
            decodedNames[index] = new String(chars);
            return index;
        }
    }

    private static void initTables() {
        // There are 19 slots. Slots 4, 8 and 9 hold the int, double and void Class objects with
        // their names pre-filled, because Class.forName cannot load primitive types. For those
        // slots decodeName returns at once and resolveClass returns the stored Class.
        decodedNames = new String[19];
        Object[] refs = new Object[19];
        resolvedRefs = refs;
        refs[0] = EncodedStrings.decode("");
        refs[1] = EncodedStrings.decode("");
        refs[2] = EncodedStrings.decode("");
        refs[3] = EncodedStrings.decode("");
        refs[4] = int.class;
        decodedNames[4] = EncodedStrings.decode("");
        refs[5] = EncodedStrings.decode("");
        refs[6] = EncodedStrings.decode("");
        refs[7] = EncodedStrings.decode("");
        refs[8] = double.class;
        decodedNames[8] = EncodedStrings.decode("");
        refs[9] = void.class;
        decodedNames[9] = EncodedStrings.decode("");
        refs[10] = EncodedStrings.decode("");
        refs[11] = EncodedStrings.decode("");
        refs[12] = EncodedStrings.decode("");
        refs[13] = EncodedStrings.decode("");
        refs[14] = EncodedStrings.decode("");
        refs[15] = EncodedStrings.decode("");
        refs[16] = EncodedStrings.decode("");
        refs[17] = EncodedStrings.decode("");
        refs[18] = EncodedStrings.decode("");
    }

    private static Class resolveClass(long key) {
        int index = decodeName(key);
        Object ref = resolvedRefs[index];
        Class type;
        try {
            // A String slot has not been loaded yet. Its class is loaded from the decoded name and
            // cached, so later calls take the Class branch.
            if (ref instanceof String) {
                type = Class.forName(decodedNames[index]);
                resolvedRefs[index] = type;
                return type;
            }
        } catch (Exception e) {
            // Only the cause's toString survives in the new exception, so its stack trace is lost.
            throw new RuntimeException(e.toString());
        }
        type = (Class) ref;
        return type;
    }

    private static Object[] makeArgs() {
        return new Object[0];
    }

    private static Object[] makeArgs(Object first, Object second, double third, double fourth) {
        return new Object[]{first, second, third, fourth};
    }

    private static Object[] makeArgs(Object first) {
        return new Object[]{first};
    }

    /**
     * Matching compares the name, then the return type and each parameter type by identity, and
     * looks only at methods declared on this exact class. It returns the first match or null, and
     * paramTypes must have at least paramCount entries.
     */
    private static Method findDeclaredMethod(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = type.getDeclaredMethods();

        for (int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            if (method.getName().equals(name)) {
                if (method.getReturnType() == returnType) {
                    Class[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length == paramCount) {
                        boolean matches = true;
                        int j = 0;

                        // Any parameter mismatch sets matches to false, so the scan moves on to
                        // the next declared method.
                        while (true) {
                            if (j < paramCount) {
                                if (parameterTypes[j] == paramTypes[j]) {
                                    ++j;
                                    continue;
                                }

                                matches = false;
                            }

                            if (matches) {
                                return method;
                            }
                            break;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Searches the type itself first, then each superinterface depth-first, in the order
     * getInterfaces returns them.
     */
    private static Method findInterfaceMethod(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method found = findDeclaredMethod(type, name, returnType, paramCount, paramTypes);
        if (found != null) {
            return found;
        } else {
            Class[] interfaces = type.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    Method method;
                    if ((method = findInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes)) != null) {
                        return method;
                    }
                }
            }

            return null;
        }
    }

    // Resolves and caches a method from an encoded descriptor of owner, name, parameter and return types.
    private static Method resolveMethod(long key) {
        int index = decodeName(key);
        Object ref = resolvedRefs[index];

        if (ref instanceof String) {
            String descriptor = decodedNames[index];
            // The descriptor holds an owner key in base 36, a '\b', the method name and a '\b',
            // then each type key followed by its own '\b'. The last type key is the return type.
            int separator = descriptor.indexOf('\b');
            Class declaringClass = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf('\b', separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;

            // Counts the separators after the name. For example, "K\bname\bA\bB\bR\b" gives
            // typeCount 3 and therefore two parameters.
            do {
                ++typeCount;
                ++position;
            } while ((position = descriptor.indexOf('\b', position)) > -1);

            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int start = nameEnd + 1;

            for (int i = 0; i < typeCount; ++i) {
                int end = descriptor.indexOf('\b', start);
                // Each type key is resolved through the same tables, so it may load a class. The
                // last key leaves its Class in returnType.
                returnType = resolveClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }

                start = end + 1;
            }

            // Walks up the superclass chain from the declaring class and stops at the class whose
            // name matches the decoded name. When getSuperclass returns null, the class from a
            // fixed key is tried next, and the walk ends if that is the class just searched.
            Class current = declaringClass;
            while (true) {
                Method method = findDeclaredMethod(current, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    resolvedRefs[index] = method;
                    return method;
                }

                if (current.getName().equals(EncodedNames.decode(""))) {
                    break;
                }

                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = resolveClass(881801893724713L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            // If no class in the chain declares the method, the interfaces of each class in the
            // chain are searched, with the same stop-by-name rule.
            Class searched = declaringClass;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method method = findInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            resolvedRefs[index] = method;
                            return method;
                        }
                    }
                }

                if (searched.getName().equals(EncodedNames.decode(""))) {
                    break;
                }

                if ((searched = searched.getSuperclass()) == null) {
                    searched = resolveClass(881801893724713L);
                }
            }

            // The exception message lists the owner, return type, name and parameter types, so a
            // failed lookup can be identified.
            StringBuffer message = new StringBuffer();
            message.append(EncodedNames.decode("")).append(declaringClass.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;

            while (i < paramCount) {
                message.append(paramTypes[i].getName());
                if (++i < paramCount) {
                    message.append(EncodedNames.decode(""));
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            // A slot that already holds a Method returns here without parsing anything.
            return (Method) ref;
        }
    }

    /**
     * The cast to T is erased, so any Throwable passes through unchecked. Returning
     * RuntimeException lets callers write throw rethrow(t) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
