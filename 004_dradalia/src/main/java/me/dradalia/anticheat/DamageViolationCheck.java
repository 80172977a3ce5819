/*
 * Handles one damage-event violation callback. When the build flag is on, it drops the damager's
 * entry from the tracker's player data, then either flags the damager with a weighted amount and a
 * composed message or lowers their violations by one. The HackType, the message parts and several
 * lookups come from static helpers that turn encoded long tokens into Class, Field and Method
 * objects cached in two shared arrays. Each link helper owns one slot of CallSiteLinker.cells: it
 * builds its call site from the bootstrap handle on first use, then reuses that site or rethrows
 * its recorded linkage error.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Entity;

/**
 * Receives the three-int callback for one damage event. The held DamageEventTask supplies both the
 * tracker and the event, so every step reads them through check rather than keeping copies.
 */
class DamageViolationCheck implements TripleIntConsumer {
    /**
     * Shared with the task that created this callback. accept reads its tracker and damageEvent
     * fields on each call, so changes made to the task before the callback runs are seen here.
     */
    final DamageEventTask check;

    DamageViolationCheck(DamageEventTask tracker) {
        this.check = tracker;
    }

    /**
     * With the flag enabled there are two outcomes. A level above zero gives state 0, which flags
     * the damager with the tracker's violation limit times level. A level of zero or below gives
     * state 1, which moves to state 2 and reduces the damager's violations by one. Both outcomes
     * first remove the damager's UUID from the tracker's player data.
     */
    @Override
    public void accept(int first, int second, int level) {
        try {
            // Read once, so every branch below sees the same value for the whole call.
            boolean enabled = BuildFlags.isEnabled();
            EntityDamageCheck tracker;
            UUID damagerId = null;
            int amount = 0;
            // 0 = flag the damager, 1 = reload the tracker, 2 = reduce the damager's violations
            int state;
            try {
                tracker = this.check.tracker;
                if (!enabled) {
                    state = 2;
                } else {
                    // The removal runs before flagging or reducing, so on both enabled paths the
                    // damager's player data entry is gone by the time the tracker is updated.
                    EntityDamageCheck.getPlayerData(tracker).remove(this.check.damageEvent.getDamager().getUniqueId());
                    // Level acts as the weight of the flag: zero and negative levels never flag
                    // and take the reduction path instead.
                    state = level <= 0 ? 1 : 0;
                }
            } catch (RuntimeException e) {
                // A RuntimeException from the lookup or removal goes through asRuntime, is caught
                // again, goes through asRuntimeAlt, and the result of the second call is thrown.
                RuntimeException wrapped;
                try {
                    throw asRuntime(e);
                } catch (RuntimeException inner) {
                    wrapped = inner;
                }
                throw asRuntimeAlt(wrapped);
            }

            // Prepared before the loop, so state 0 has the tracker, the damager UUID and the
            // amount ready when it flags.
            if (state == 0) {
                try {
                    tracker = this.check.tracker;
                    damagerId = this.check.damageEvent.getDamager().getUniqueId();
                    // Example: a violation limit of 4 and a level of 2 give an amount of 8. The
                    // product is int arithmetic and wraps on overflow.
                    amount = EntityDamageCheck.getViolationLimit(this.check.tracker) * level;
                } catch (RuntimeException e) {
                    throw asRuntimeAlt(e);
                }
            }

            // The loop ends only by a return or an exception. With the flag enabled it returns on
            // the first pass from state 0, or on the second pass after going from state 1 to state
            // 2.
            while (true) {
                if (state == 0) {
                    // The HackType reported with the flag is read from a static field, hence the
                    // null receiver to get. The Field is resolved from the encoded token through
                    // the call site in cell 4.
                    HackType type = (HackType) fieldFor(387450908210004L).get(null);
                    StringBuilder builder = new StringBuilder();
                    Entity damager = this.check.damageEvent.getDamager();
                    Object[] noArgs = emptyArgsLink();
                    // The damager text comes from a no-argument method resolved through cell 6 and
                    // invoked reflectively on the damager entity. Its result is cast to String, so
                    // the resolved method must return one.
                    Method damagerMethod = methodFor(530987958050618L);

                    String damagerText;
                    try {
                        damagerText = (String) damagerMethod.invoke(damager, noArgs);
                    } catch (InvocationTargetException e) {
                        // Unwrapping rethrows the exception the invoked method itself raised,
                        // which the outer catch then passes on unchanged.
                        throw e.getTargetException();
                    }

                    StringBuilder withDamager = builder.append(damagerText);
                    Object[] keyArgs = wrapArgsLink(key);
                    // The suffix comes from a static method, hence the null receiver, called with
                    // key as its only argument after the cell 7 link wraps key in an array.
                    Method suffixMethod = methodForAlt(452091232561331L);

                    String suffix;
                    try {
                        suffix = (String) suffixMethod.invoke(null, keyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    // The message is the damager text followed by the suffix. damagerId and amount
                    // are the values prepared before the loop.
                    EntityDamageCheck.flag(tracker, damagerId, amount, type, withDamager.append(suffix).toString());
                    if (!enabled) {
                        state = 1;
                        continue;
                    }
                    return;
                } else if (state == 1) {
                    // Re-reads the tracker from the task before entering the reduction path.
                    tracker = this.check.tracker;
                    state = 2;
                } else {
                    // The reduction always uses an amount of 1, whatever the level.
                    damagerId = this.check.damageEvent.getDamager().getUniqueId();
                    amount = 1;
                    if (enabled) {
                        EntityDamageCheck.reduceViolations(tracker, damagerId, amount);
                        return;
                    }
                    state = 0;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, leaves accept unchanged through rethrow, so a
            // checked exception can escape a method that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument as is and adds nothing beyond the static type.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Assigned once in the static initializer, after runStaticInit, and used as the argument of
     * the suffix method in accept.
     */
    private static final String key;

    static {
        // Runs the no-argument call site in cell 0 before any decoding here, so whatever that
        // target sets up is in place first. A linkage failure there aborts class initialization.
        runStaticInit();
        char[] chars = "".toCharArray();
        int index = 0;
        // each char is xored with 204 and a rotating seven-entry mask
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 131;
                    break;
                default:
                    mask = 218;
                    break;
            }
            // The mask cycle repeats every seven positions, so position 7 uses the same value as
            // position 0. XOR is its own inverse, so running the same loop over the output
            // restores the input.
            chars[index] = (char) (chars[index] ^ (204 ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes key the same instance as any equal string constant in the JVM.
        key = new String(chars).intern();
    }

    /**
     * Decodes the cache slot selected by the token and returns its index. Callers use that index
     * to read strings for the decoded text and resolved for the raw entry or the object resolved
     * from it. Bits from 46 up pick the slot, bits 42 to 47 pick an offset from the table below,
     * and bits 0 to 41 hold six 7-bit key fields.
     */
    private static int decodeString(long encoded) {
        int idx = (int)(encoded >>> 46);
        // Each slot is decoded only once; later calls return the cached index without touching the
        // data again.
        if (strings[idx] != null) return idx;
        Object obj = resolved[idx];

        char[] data = ((String) obj).toCharArray();
        int len;

        // The six selector bits pick an offset from this table, and decoding subtracts that offset
        // from each key field modulo 128.
        switch ((int)(encoded >>> 42 & 0x3F)) {
            case 0:
                len = 43;
                break;
            case 1:
                len = 34;
                break;
            case 2:
                len = 14;
                break;
            case 3:
                len = 12;
                break;
            case 4:
                len = 58;
                break;
            case 5:
                len = 51;
                break;
            case 6:
                len = 57;
                break;
            case 7:
                len = 22;
                break;
            case 8:
                len = 62;
                break;
            case 9:
                len = 8;
                break;
            case 10:
                len = 39;
                break;
            case 11:
                len = 0;
                break;
            case 12:
                len = 50;
                break;
            case 13:
                len = 6;
                break;
            case 14:
                len = 30;
                break;
            case 15:
                len = 60;
                break;
            case 16:
                len = 4;
                break;
            case 17:
                len = 33;
                break;
            case 18:
                len = 19;
                break;
            case 19:
                len = 1;
                break;
            case 20:
                len = 17;
                break;
            case 21:
                len = 16;
                break;
            case 22:
                len = 28;
                break;
            case 23:
                len = 9;
                break;
            case 24:
                len = 63;
                break;
            case 25:
                len = 10;
                break;
            case 26:
                len = 61;
                break;
            case 27:
                len = 31;
                break;
            case 28:
                len = 44;
                break;
            case 29:
                len = 45;
                break;
            case 30:
                len = 37;
                break;
            case 31:
                len = 15;
                break;
            case 32:
                len = 2;
                break;
            case 33:
                len = 21;
                break;
            case 34:
                len = 26;
                break;
            case 35:
                len = 47;
                break;
            case 36:
                len = 29;
                break;
            case 37:
                len = 55;
                break;
            case 38:
                len = 35;
                break;
            case 39:
                len = 52;
                break;
            case 40:
                len = 49;
                break;
            case 41:
                len = 27;
                break;
            case 42:
                len = 56;
                break;
            case 43:
                len = 20;
                break;
            case 44:
                len = 40;
                break;
            case 45:
                len = 7;
                break;
            case 46:
                len = 3;
                break;
            case 47:
                len = 23;
                break;
            case 48:
                len = 32;
                break;
            case 49:
                len = 42;
                break;
            case 50:
                len = 41;
                break;
            case 51:
                len = 5;
                break;
            case 52:
                len = 11;
                break;
            case 53:
                len = 38;
                break;
            case 54:
                len = 36;
                break;
            case 55:
                len = 25;
                break;
            case 56:
                len = 53;
                break;
            case 57:
                len = 24;
                break;
            case 58:
                len = 48;
                break;
            case 59:
                len = 13;
                break;
            case 60:
                len = 46;
                break;
            case 61:
                len = 59;
                break;
            case 62:
                len = 54;
                break;
            default:
                len = 18;
        }
        // Key i comes from bits 35-7i through 41-7i, so i=0 reads bits 35 to 41 and i=5 reads bits
        // 0 to 6. Example: a 7-bit field of 5 with an offset of 43 gives 5 - 43 = -38, which wraps
        // to 90.
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int key = (int)(encoded >>> 7 * (5 - i) & 0x7F);
            key -= len;
            if (key < 0) key += 128;
            keys[i] = key;
        }
        for (int i = 0; i < data.length; i++) {
            int key = keys[i % keys.length];
            // A zero key ends decoding at that position and leaves the remaining characters as
            // they are.
            if (key == 0) break;
            data[i] ^= key;
        }
        // Stores the decoded text. resolved keeps the raw entry, so the slot can later be replaced
        // by the resolved object.
        strings[idx] = new String(data);
        return idx;
    }

    /**
     * Decoded text per slot, filled lazily by decodeString.
     */
    private static String[] strings;
    /**
     * Holds a slot's raw text until the slot is resolved, then the Class, Field or Method found.
     * The resolvers use an instanceof String test to tell the two states apart.
     */
    private static Object[] resolved;

    /**
     * Allocates both caches with eight slots. The slot part of every token must stay below 8 to
     * index them.
     */
    private static void initCaches() {
        strings = new String[8];
        resolved = new Object[8];
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        resolved[5] = "";
        resolved[6] = "";
        resolved[7] = "";
    }

    /**
     * Returns the Class for a token. On first use it loads the class by its decoded name and
     * stores the Class in resolved, so later calls find the slot no longer holds a String and
     * return the cached Class.
     */
    private static Class loadClass(long encodedString) {
        int item = decodeStringLink(encodedString);
        Object obj = resolved[item];
        if(!(obj instanceof String)) {
            return (Class) obj;
        } else {
            try {
                Class cl = Class.forName(strings[item]);
                resolved[item] = cl;
                return cl;
            } catch (Exception failure) {
                // Only the failure's text is kept; the original exception is not attached as a
                // cause.
                throw new RuntimeException(failure.toString());
            }
        }
    }

    /**
     * A linear scan of the class's own declared fields. The type must match by identity, so a
     * field declared with a supertype or subtype of the requested type is not found. Returns null
     * when nothing matches.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields;
        int count = (fields = owner.getDeclaredFields()).length;

        for(int index = 0; index < count; ++index) {
            Field field = fields[index];
            if(field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }

        return null;
    }

    /**
     * Checks the class's own fields first through cell 10, then each directly implemented
     * interface in declaration order through cell 11. Superclasses are not searched here.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field fieldException = findDeclaredFieldLink(owner, name, type);
        if(fieldException != null) {
            return fieldException;
        } else {
            Class[] exInterface;
            if((exInterface = owner.getInterfaces()) != null) {
                for(int i = 0; i < exInterface.length; ++i) {
                    Field fieldAlt = findFieldOnInterfaceLink(exInterface[i], name, type);
                    if(fieldAlt != null) {
                        return fieldAlt;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Resolves a Field from decoded text with three parts separated by the character with code 8:
     * the owner class token in base 36, the field name, and the field type token in base 36.
     * Example: parts "1a", a name, and "z" give owner token 46 and type token 35. The Field found
     * is cached in resolved.
     */
    private static Field resolveField(long encodedString) {
        int item = decodeStringLink2(encodedString);
        Object obj = resolved[item];
        if(!(obj instanceof String)) {
            return (Field) obj;
        } else {
            String def = strings[item];
            // indexOf(8) looks for the character whose code is 8, not the digit eight.
            int separator = def.indexOf(8);
            Class itf = loadClassLink(Long.parseLong(def.substring(0, separator), 36));
            int nameStart = separator + 1;
            int nameEnd = def.indexOf(8, nameStart);
            String fieldName = def.substring(nameStart, nameEnd);
            nameEnd = nameEnd + 1;
            Class cl = loadClassLink2(Long.parseLong(def.substring(nameEnd), 36));
            Class cur = itf;

            // Each round checks the current class's declared fields, then its direct interfaces,
            // then moves to the superclass. When a class has no superclass, the walk continues at
            // the class from the fixed token, and it stops with an exception only at the name test
            // below.
            while(true) {
                while(true) {
                    Field exInterface;
                    if((exInterface = findDeclaredFieldAlt(cur, fieldName, cl)) != null) {
                        resolved[item] = exInterface;
                        return exInterface;
                    } else {
                        Class[] lastClassName;
                        if((lastClassName = cur.getInterfaces()) != null) {
                            for(int impl = 0; impl < lastClassName.length; ++impl) {
                                Field i;
                                if((i = findFieldOnInterfaceAlt(lastClassName[impl], fieldName, cl)) != null) {
                                    resolved[item] = i;
                                    return i;
                                }
                            }
                        }

                        if(cur.getName().equals("")) {
                            StringBuffer message = new StringBuffer();
                            message.append("").append(itf.getName());
                            message.append(' ').append(cl.getName());
                            message.append(' ').append(fieldName);
                            // The message gives the owner, the type and the field name separated
                            // by spaces, so the unresolved field can be identified.
                            throw new RuntimeException(message.toString());
                        }

                        cur = cur.getSuperclass();
                        if(cur == null) {
                            cur = loadClassLink3(190942368273953L);
                        }
                    }
                }
            }
        }
    }

    /**
     * A fresh zero-length argument array for reflective calls to no-argument methods.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps a single argument in a one-element array for Method.invoke.
     */
    private static Object[] wrapArgs(Object thisArg) {
        Object[] args = new Object[]{thisArg};
        return args;
    }

    /**
     * Matches the name, the exact return type, the parameter count and each parameter type by
     * identity. The first declared method that matches wins, and null means no match.
     * parameterTypes must have at least count entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class[] parameterTypes) {
        Method[] methods;
        int total = (methods = owner.getDeclaredMethods()).length;

        Method method;
        int paramIndex;
        for(int index = 0; index < total; ++index) {
            method = methods[index];
            if(method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] params = method.getParameterTypes();
                if(params.length == count) {
                    paramIndex = 0;

                    while(true) {
                        if(paramIndex >= count) {
                            return method;
                        }

                        if(params[paramIndex] != parameterTypes[paramIndex]) {
                            break;
                        }

                        ++paramIndex;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Follows the same order as findField: the class's own declared methods through cell 18, then
     * each direct interface through cell 19. Superclasses are left to the caller.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int count, Class[] parameterTypes) {
        Method methodException = findMethodLink(owner, name, returnType, count, parameterTypes);
        if(methodException != null) {
            return methodException;
        } else {
            Class[] interfaces;
            if((interfaces = owner.getInterfaces()) != null) {
                int i = 0;
                while (i < interfaces.length) {
                    Method interfaceMethod;
                    if((interfaceMethod = findMethodOnInterfaceLink(interfaces[i], name, returnType, count, parameterTypes)) != null) {
                        return interfaceMethod;
                    }
                    ++i;
                }
            }

            return null;
        }
    }

    /**
     * Resolves a Method from decoded text laid out as an owner token, a name, then one or more
     * type tokens, each ended by the character with code 8. The last type token is the return type
     * and the earlier ones are the parameters in order.
     */
    private static Method resolveMethod(long encodedString) {
        int item = decodeStringLink3(encodedString);
        Object obj = resolved[item];
        if(!(obj instanceof String)) {
            return (Method) obj;
        } else {
            String def = strings[item];
            int separator = def.indexOf(8);
            Class owner = loadClassLink4(Long.parseLong(def.substring(0, separator), 36));
            int id = separator + 1;
            separator = def.indexOf(8, id);
            String name = def.substring(id, separator);
            int segmentCount = -1;
            int cursor = separator;

            // Counts the type segments after the name. Example, writing code 8 as '/': "A/m/P/R/"
            // gives a count of 2, so one parameter P and return type R, while "A/m/R/" gives 1 and
            // no parameters.
            do {
                ++segmentCount;
                ++cursor;
            } while((cursor = def.indexOf(8, cursor)) > -1);

            Class[] parameterTypes = new Class[segmentCount - 1];
            Class returnType = null;
            int start = separator + 1;

            for(int i = 0; i < segmentCount; ++i) {
                int end = def.indexOf(8, start);
                // Every segment is loaded, so returnType ends up as the last one while the earlier
                // ones fill parameterTypes.
                returnType = loadClassLink5(Long.parseLong(def.substring(start, end), 36));
                if(i < parameterTypes.length) {
                    parameterTypes[i] = returnType;
                }

                start = end + 1;
            }

            Method found;
            Class cur = owner;
            // First pass: the declared methods of the owner and each superclass. When the chain
            // runs out, it continues with the class from the fixed token and stops once that class
            // is the one just searched.
            while(true) {
                if((found = findDeclaredMethodLink(cur, name, returnType, parameterTypes.length, parameterTypes)) != null) {
                    resolved[item] = found;
                    return found;
                }

                if(cur.getName().equals("")) {
                    break;
                }

                Class searched = cur;
                if((cur = cur.getSuperclass()) == null) {
                    cur = loadClassLink6(190942368273953L);
                    if(cur == searched) {
                        break;
                    }
                }
            }

            // Second pass: the direct interfaces of each class on the same chain, so an interface
            // method is returned only when no class on the chain declares a match.
            cur = owner;
            while(true) {
                Class[] interfaces;
                if((interfaces = cur.getInterfaces()) != null) {
                    for(int impl = 0; impl < interfaces.length; ++impl) {
                        if((found = findMethodOnInterfaceAlt(interfaces[impl], name, returnType, parameterTypes.length, parameterTypes)) != null) {
                            resolved[item] = found;
                            return found;
                        }
                    }
                }

                if(cur.getName().equals("")) {
                    break;
                }

                if((cur = cur.getSuperclass()) == null) {
                    cur = loadClassLink7(190942368273953L);
                }
            }

            // Builds a message from the owner, the return type, the name and the parameter type
            // names before failing.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName());
            message.append(' ').append(returnType.getName());
            message.append(' ').append(name);
            message.append('(');

            for(int i = 0; i < parameterTypes.length; ++i) {
                message.append(parameterTypes[i].getName());
                if(i + 1 < parameterTypes.length) {
                    message.append("");
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        }
    }

    /**
     * Links a call site by splitting the decoded text of dec into an opcode, an owner class name,
     * a method name and a method descriptor. Opcode 184 (invokestatic) uses findStatic, 182
     * (invokevirtual) and 185 (invokeinterface) use findVirtual, and any other opcode fails. The
     * adapted handle is passed to an object of a class named by a decoded string, and the handle
     * that object returns becomes a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String dec) {
        try {
            String[] e = decryptString(dec, 1410133652).split(decryptString("", 900308619));
            int opcode = Integer.valueOf(e[0]);
            String owner = e[1];
            String methodName = e[2];
            String invType = e[3];
            Object handle = null;
            try {
                ClassLoader loader = DamageViolationCheck.class.getClassLoader();
                Class hClass = Class.forName(owner);
                // The descriptor's types are resolved with this class's loader, and
                // single-argument Class.forName also uses this class's defining loader.
                MethodType mType = MethodType.fromMethodDescriptorString(invType, loader);
                MethodHandle handle2 = null;

                switch (opcode) {
                    case 184:
                        handle2 = caller.findStatic(hClass, methodName, mType);
                        break;
                    case 185:
                    case 182:
                        handle2 = caller.findVirtual(hClass, methodName, mType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType makes the handle's type equal the call site type, which
                // CallSiteLinker.site checks afterwards. It throws if the types cannot be
                // converted.
                handle2 = handle2.asType(type);
                Class hmClass = Class.forName(decryptString("", -1832374166));
                Class lhClass = Class.forName(decryptString("", 1499732977));
                handle = hmClass.getConstructor(lhClass).newInstance(handle2);
                hmClass.getMethod(decryptString("", 299049829), lhClass).invoke(handle, handle2);
            } catch (Throwable e1) {
                throw new BootstrapMethodError();
            }
            Method getMethod = handle.getClass().getMethod(decryptString("", 399413736));
            return new ConstantCallSite((MethodHandle) getMethod.invoke(handle));
        } catch (Throwable ohno) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string by XORing each byte with a 29-byte rotating table, mixed with key and
     * with the hash of the calling method's name. The result therefore depends on which method
     * calls this one, so moving a call into another method changes its output. The bytes become a
     * String in the platform default charset.
     */
    private static String decryptString(String valueHex, int key) {
        byte[] value = DatatypeConverter.parseHexBinary(valueHex);
        byte c;
        Throwable t = new Throwable();
        // Index 1 of the stack trace is the direct caller of this method.
        int seed = t.getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < value.length; i++) {
            // For non-negative i, i % 29 is 0 to 28, so the default branch cannot run.
            switch (i % 29) {
                case 0:
                    c = (byte) 0x01;
                    break;
                case 1:
                    c = (byte) 0x59;
                    break;
                case 2:
                    c = (byte) 0x0E;
                    break;
                case 3:
                    c = (byte) 0x5C;
                    break;
                case 4:
                    c = (byte) 0x33;
                    break;
                case 5:
                    c = (byte) 0x9C;
                    break;
                case 6:
                    c = (byte) 0x50;
                    break;
                case 7:
                    c = (byte) 0x4D;
                    break;
                case 8:
                    c = (byte) 0xEE;
                    break;
                case 9:
                    c = (byte) 0x8D;
                    break;
                case 10:
                    c = (byte) 0x24;
                    break;
                case 11:
                    c = (byte) 0xB0;
                    break;
                case 12:
                    c = (byte) 0xDB;
                    break;
                case 13:
                    c = (byte) 0x37;
                    break;
                case 14:
                    c = (byte) 0xBC;
                    break;
                case 15:
                    c = (byte) 0x08;
                    break;
                case 16:
                    c = (byte) 0x5D;
                    break;
                case 17:
                    c = (byte) 0xF5;
                    break;
                case 18:
                    c = (byte) 0x00;
                    break;
                case 19:
                    c = (byte) 0xFA;
                    break;
                case 20:
                    c = (byte) 0x9C;
                    break;
                case 21:
                    c = (byte) 0x02;
                    break;
                case 22:
                    c = (byte) 0xAC;
                    break;
                case 23:
                    c = (byte) 0xB5;
                    break;
                case 24:
                    c = (byte) 0x79;
                    break;
                case 25:
                    c = (byte) 0x04;
                    break;
                case 26:
                    c = (byte) 0x0D;
                    break;
                case 27:
                    c = (byte) 0x45;
                    break;
                case 28:
                    c = (byte) 0x7c;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int m = 29;
            // Runs key % 3 rounds, so a negative key gives none. key changes inside the loop and
            // keeps its new value for the next byte, so the round count can differ from byte to
            // byte. Example: the first round xors c with 28 (m is 29, unrotated since xx is 0) and
            // sets m to 30. A second round rotates 30 right by one to 15, xors c with 14 and
            // leaves m at 16.
            for (int xx = 0; xx < key % 3; xx++) {
                key ^= seed;
                m = m >>> xx | m << -xx;
                c ^= m - 1;
                m++;
            }
            // The final mask is the table byte after the rounds, xored with m and the current key.
            // Only its low eight bits reach the byte.
            value[i] ^= c ^ (m ^ key);
        }
        return new String(value);
    }

    /**
     * T is inferred as RuntimeException at the call site, so the cast is unchecked and any
     * Throwable is thrown as is. The return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds the call site for a no-argument void target. A LinkageError raised while
     * linking is stored in the cell, so every later call rethrows the same error instead of
     * retrying.
     */
    private static void runStaticInit() {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(0);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                voidType(), ""), null);
            } catch (final LinkageError failure) {
                snapshot = CallSiteLinker.keep(0, null, failure);
            }
        }
        // get rethrows a stored error, so a failed link fails here on every call.
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();

        try {
            // invokeExact needs the call's static type to equal the site type exactly, here
            // ()void.
            target.invokeExact();
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with the four-argument bootstrap
     * signature. A reflective failure is first turned into the matching LinkageError by
     * CallSiteLinker.failure and then stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(1);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        DamageViolationCheck.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException failure) {
                snapshot = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
            } catch (final LinkageError failure) {
                snapshot = CallSiteLinker.keep(1, null, failure);
            }
        }
        return (MethodHandle) snapshot.get();
    }

    /**
     * Matches the signature of bootstrap: Lookup, String, MethodType and String, returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class<?>[] {});
    }

    /**
     * Cell 2 is a call site of type (Object)RuntimeException. accept passes it the caught
     * exception and throws what it returns.
     */
    private static RuntimeException asRuntime(final Object failure) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(2);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                objectToRuntimeType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(2, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (RuntimeException) target.invokeExact(failure);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Shared by cells 2 and 3, which need the same type.
     */
    private static MethodType objectToRuntimeType() {
        return MethodType.methodType(RuntimeException.class, new Class<?>[] { Object.class });
    }

    /**
     * Cell 3 has the same type as cell 2 but its own call site, so each one links and fails
     * independently.
     */
    private static RuntimeException asRuntimeAlt(final Object failure) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(3);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                objectToRuntimeType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(3, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (RuntimeException) target.invokeExact(failure);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 4 maps a long token to a Field. The token is passed as a primitive long so the call
     * matches the site type (long)Field exactly.
     */
    private static Field fieldFor(final long token) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(4);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToFieldType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(4, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Field) target.invokeExact(token);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class<?>[] { long.class });
    }

    /**
     * Cell 5 returns the argument array accept passes to Method.invoke for the no-argument damager
     * method.
     */
    private static Object[] emptyArgsLink() {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(5);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                emptyArgsType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(5, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Object[]) target.invokeExact();
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodType emptyArgsType() {
        return MethodType.methodType(Object[].class, new Class<?>[] {});
    }

    /**
     * Cell 6 maps a token to a Method, which accept invokes on the damager entity.
     */
    private static Method methodFor(final long token) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(6);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToMethodType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(6, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Method) target.invokeExact(token);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[] { long.class });
    }

    /**
     * Cell 7 takes one Object and returns an argument array; accept uses it to wrap key.
     */
    private static Object[] wrapArgsLink(final Object value) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(7);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                objectToArgsType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(7, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Object[]) target.invokeExact(value);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodType objectToArgsType() {
        return MethodType.methodType(Object[].class, new Class<?>[] { Object.class });
    }

    /**
     * Cell 8 has the same (long)Method type as cell 6 but its own site; accept uses it for the
     * static suffix method.
     */
    private static Method methodForAlt(final long token) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(8);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToMethodType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(8, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Method) target.invokeExact(token);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 9 maps a token to a cache index with type (long)int. loadClass calls it before reading
     * strings and resolved.
     */
    private static int decodeStringLink(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(9);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToIntType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(9, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (int) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class<?>[] { long.class });
    }

    /**
     * Cell 10, used by findField for the owner's own fields. The parameters are typed Object
     * because the site type is (Object, Object, Object)Field and invokeExact requires exactly
     * those static types.
     */
    private static Field findDeclaredFieldLink(final Object owner, final Object name, final Object type) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(10);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                threeObjectsToFieldType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(10, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Field) target.invokeExact(owner, name, type);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodType threeObjectsToFieldType() {
        return MethodType.methodType(Field.class,
                new Class<?>[] { Object.class, Object.class, Object.class });
    }

    /**
     * Cell 11, used by findField for each direct interface.
     */
    private static Field findFieldOnInterfaceLink(final Object itf, final Object name, final Object type) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(11);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                threeObjectsToFieldType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(11, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Field) target.invokeExact(itf, name, type);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 12, the index lookup resolveField uses before reading its definition.
     */
    private static int decodeStringLink2(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(12);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToIntType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(12, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (int) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }

    }

    /**
     * Cell 13 loads the owner class named by the first part of resolveField's definition.
     */
    private static Class loadClassLink(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(13);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(13, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Class) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }

    }

    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class<?>[] { long.class });
    }

    /**
     * Cell 14 loads the field type named by the last part of resolveField's definition.
     */
    private static Class loadClassLink2(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(14);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(14, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Class) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 15 searches the declared fields of each class on resolveField's walk.
     */
    private static Field findDeclaredFieldAlt(final Object owner, final Object name, final Object type) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(15);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                threeObjectsToFieldType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(15, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Field) target.invokeExact(owner, name, type);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 16 searches the direct interfaces of each class on resolveField's walk.
     */
    private static Field findFieldOnInterfaceAlt(final Object itf, final Object name, final Object type) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(16);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                threeObjectsToFieldType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(16, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Field) target.invokeExact(itf, name, type);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 17 supplies the class that resolveField continues with once a superclass is null.
     */
    private static Class loadClassLink3(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(17);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(17, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Class) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 18, used by findMethod for the owner's own methods. count and paramTypes keep their
     * real types, int and Class[], in the site type.
     */
    private static Method findMethodLink(final Object owner, final Object name, final Object returnType,
            final int count, final Class[] paramTypes) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(18);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(18,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                fiveArgsToMethodType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(18, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Method) target.invokeExact(owner, name, returnType, count, paramTypes);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodType fiveArgsToMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[] { Object.class, Object.class, Object.class,
                Integer.TYPE, Class[].class });
    }

    /**
     * Cell 19, used by findMethod for each direct interface.
     */
    private static Method findMethodOnInterfaceLink(final Object itf, final Object name, final Object returnType,
            final int count, final Class[] paramTypes) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(19);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(19,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                fiveArgsToMethodType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(19, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Method) target.invokeExact(itf, name, returnType, count, paramTypes);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 20, the index lookup resolveMethod uses before reading its definition.
     */
    private static int decodeStringLink3(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(20);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(20,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToIntType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(20, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (int) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 21 loads the owner class named by the first part of resolveMethod's definition.
     */
    private static Class loadClassLink4(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(21);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(21,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(21, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Class) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 22 loads each type segment in resolveMethod, parameters and return type alike.
     */
    private static Class loadClassLink5(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(22);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(22, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Class) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }

    }

    /**
     * Cell 23 searches the declared methods on resolveMethod's superclass chain.
     */
    private static Method findDeclaredMethodLink(final Object owner, final Object name, final Object returnType,
            final int count, final Class[] paramTypes) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(23);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(23,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                fiveArgsToMethodType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(23, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Method) target.invokeExact(owner, name, returnType, count, paramTypes);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 24 supplies the fallback class in resolveMethod's first pass. That pass ends when the
     * fallback turns out to be the class just searched.
     */
    private static Class loadClassLink6(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(24);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(24,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(24, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Class) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }

    }

    /**
     * Cell 25 searches the direct interfaces in resolveMethod's second pass.
     */
    private static Method findMethodOnInterfaceAlt(final Object itf, final Object name, final Object returnType,
            final int count, final Class[] paramTypes) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(25);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(25,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                fiveArgsToMethodType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(25, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Method) target.invokeExact(itf, name, returnType, count, paramTypes);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 26 supplies the fallback class in resolveMethod's second pass. It is the last of the 27
     * cells.
     */
    private static Class loadClassLink7(final long encodedString) {
        CallSiteLinker snapshot = CallSiteLinker.cells.get(26);
        if (snapshot == null) {
            try {
                snapshot = CallSiteLinker.keep(26,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""), null);
            } catch (final LinkageError e) {
                snapshot = CallSiteLinker.keep(26, null, e);
            }
        }
        final CallSite site = (CallSite) snapshot.get();
        final MethodHandle target = site.getTarget();
        try {
            return (Class) target.invokeExact(encodedString);
        } catch (final Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Records one linking outcome per cell: either a value or the LinkageError raised while
     * producing it. Nothing in this class replaces an entry once it is stored.
     */
    private static final class CallSiteLinker {
        /**
         * One slot per link helper, indices 0 to 26. A new helper needs an unused index and a
         * larger array.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first thread store an outcome. A thread that loses the race
         * discards its own and returns the stored one, so all callers share a single outcome per
         * cell.
         */
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a recorded error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with lookup, name, type and extra argument, then checks that the
         * result is a CallSite whose target type equals args[2], the requested type. Errors pass
         * through unchanged, and any other Throwable is wrapped in a BootstrapMethodError with its
         * cause.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first of type Lookup. It then
         * converts the bootstrap's result to the class in args[2] through an identity handle,
         * which throws if the value does not fit.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A cause that is already a
         * LinkageError is returned directly. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original exception's cause when it has one, else the
            // exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as the outer rethrow. Every link helper uses it, so the
         * Throwable declared by invokeExact never has to appear in their signatures.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
