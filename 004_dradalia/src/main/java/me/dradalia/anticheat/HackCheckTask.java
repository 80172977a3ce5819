/*
 * Runs anti-cheat checks over every online player and raises alerts for the players that trip a
 * check. For each player and each HackType, run reads an object from a field of the plugin and
 * asks it, through a resolved method, whether to go on with that hack type. If so, it gets a
 * ViolationTracker for the player's violation count and passes that count to each CheckHandler
 * listed for the type in the manager's check map. Each handler that returns true gets an AlertTask
 * scheduled on the main thread. Reflective targets and several helper calls go through lazily
 * built call sites cached in Linkage.cells, and the decoding helpers turn encoded long keys and
 * strings into classes, fields and methods cached in resolvedCache and decodedStrings.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds only the manager; all other state is static and shared by every instance, so call sites
 * and resolved members built by one task are reused by the rest.
 */
class HackCheckTask implements Runnable {
    /**
     * Source of both the plugin instance (CheckManager3.getPlugin) and the per-hack check lists
     * (CheckManager3.getCheckMap) that run reads on every pass.
     */
    final CheckManager3 manager;

    HackCheckTask(CheckManager3 manager) {
        this.manager = manager;
    }

    /**
     * HackType.values() is walked inside the player loop, so one pass makes players times hack
     * types queries; any exception, checked or not, ends the whole pass and is rethrown from the
     * outer catch without being declared.
     */
    @Override
    public void run() {
        try {
            // A null registry result ends this pass before any player is visited.
            AAC[] antiCheats = CheckRegistry.getAntiCheats();
            if (antiCheats == null) {
                return;
            }

            for (Player hacker : Bukkit.getServer().getOnlinePlayers()) {
                // Run the checks
                for (HackType hack : HackType.values()) {
                    boolean detected;
                    try {
                        AAC plugin = CheckManager3.getPlugin(manager);
                        // Reads the holder object from a field on the plugin; the Field is
                        // resolved once for this call site and then reused from its cached Linkage
                        // slot.
                        Object holder = linkFieldA(627482967521854L).get(plugin);
                        // The argument array comes from linkArgs, with the hack type as its only
                        // input.
                        Object[] args = linkArgs(hack);
                        Method query = linkMethodA(543832634582515L);
                        try {
                            // The call must return a Boolean; its unboxed value decides whether
                            // the rest of this hack type's work runs for this player.
                            detected = ((Boolean) query.invoke(holder, args)).booleanValue();
                        } catch (InvocationTargetException e) {
                            // Unwraps reflection's wrapper so the queried method's own exception
                            // propagates; a RuntimeException from it is caught just below and
                            // routed through linkThrowA, and anything else falls to the outer
                            // Throwable handler.
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        throw linkThrowA(e);
                    }
                    // When false, no tracker lookup, map read or handler call happens for this
                    // player and hack type.
                    if (!detected)
                        continue;

                    int violations;
                    try {
                        AAC plugin = CheckManager3.getPlugin(manager);
                        // Uses the same key as the first field read but a different call site
                        // (slot 7), so this Field is resolved and cached separately.
                        Object holder = linkFieldB(627482967521854L).get(plugin);
                        Object[] args = linkArgsB(hack);
                        Method lookup = linkMethodB(484547375689027L);
                        ViolationTracker tracker;
                        try {
                            // The reflective call must return a ViolationTracker or this cast
                            // throws ClassCastException, which the catch below routes through
                            // linkThrowC.
                            tracker = (ViolationTracker) lookup.invoke(holder, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The count is read once per player and hack type, and the same value goes
                        // to every handler in the list.
                        violations = tracker.getViolations(hacker);
                    } catch (RuntimeException e) {
                        throw linkThrowC(e);
                    }

                    try {
                        // A hack type with no entry in the check map is skipped here, after its
                        // tracker has already been read.
                        if (CheckManager3.getCheckMap(manager).get(hack) == null)
                            continue;
                    } catch (RuntimeException e) {
                        // A failure here passes through linkThrowD, then linkThrowE, then
                        // linkThrowF, each taking the previous result as its input, and only the
                        // last result is thrown.
                        RuntimeException failure;
                        try {
                            try {
                                throw linkThrowD(e);
                            } catch (RuntimeException e2) {
                                throw linkThrowE(e2);
                            }
                        } catch (RuntimeException e3) {
                            failure = e3;
                        }
                        throw linkThrowF(failure);
                    }
                    List<CheckHandler> checks;
                    try {
                        // Reads the map a second time; the cast to List is checked at run time,
                        // but the element type is not, so a list holding other objects fails only
                        // when the loop below reads an element.
                        checks = (List<CheckHandler>) CheckManager3.getCheckMap(manager).get(hack);
                    } catch (RuntimeException e) {
                        throw linkThrowF(e);
                    }

                    // Each handler that returns true schedules its own AlertTask, so one player
                    // and hack type can yield several alerts in one pass.
                    for (CheckHandler check : checks) {
                        if (check.check(hacker, violations)) {
                            // The AlertTask captures this task, the hack type, the matching
                            // handler and the player as they are at this point of the loop.
                            try {
                                // Hand the result over to the main server thread
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CheckManager3.getPlugin(manager), new AlertTask(this, hack, check, hacker));
                            } catch (RuntimeException e) {
                                throw linkThrowI(e);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // sneakyThrow lets checked exceptions leave run, which cannot declare them, without
            // wrapping; the throw keyword is only there for the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(t);
        }
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Decodes the string in the slot named by the upper bits of data, keyed by its lower bits, and caches it
    private static int decodeString(long data) {
        // The slot index is the top 18 bits (bits 46 to 63) of data; a slot that already has
        // decoded text returns at once without touching resolvedCache.
        int target = (int) (data >>> 46);
        if (decodedStrings[target] != null)
            return target;
        // resolvedCache must hold a String in this slot when decoding runs; initTables presets
        // decodedStrings[3], so the Class stored in resolvedCache[3] never reaches the String cast
        // below.
        Object encoded = resolvedCache[target];
        int key;
        // Bits 42 to 47 pick one of 64 subtraction keys from the table below; every listed key
        // lies in 0 to 63.
        int intPart = (int) (data >>> 42 & 63);
        switch (intPart) {
            case 0:
                key = 18;
                break;
            case 1:
                key = 31;
                break;
            case 2:
                key = 9;
                break;
            case 3:
                key = 28;
                break;
            case 4:
                key = 33;
                break;
            case 5:
                key = 12;
                break;
            case 6:
                key = 60;
                break;
            case 7:
                key = 62;
                break;
            case 8:
                key = 30;
                break;
            case 9:
                key = 27;
                break;
            case 10:
                key = 49;
                break;
            case 11:
                key = 36;
                break;
            case 12:
                key = 19;
                break;
            case 13:
                key = 44;
                break;
            case 14:
                key = 4;
                break;
            case 15:
                key = 46;
                break;
            case 16:
                key = 25;
                break;
            case 17:
                key = 47;
                break;
            case 18:
                key = 38;
                break;
            case 19:
                key = 29;
                break;
            case 20:
                key = 35;
                break;
            case 21:
                key = 1;
                break;
            case 22:
                key = 11;
                break;
            case 23:
                key = 17;
                break;
            case 24:
                key = 52;
                break;
            case 25:
                key = 21;
                break;
            case 26:
                key = 45;
                break;
            case 27:
                key = 42;
                break;
            case 28:
                key = 37;
                break;
            case 29:
                key = 15;
                break;
            case 30:
                key = 13;
                break;
            case 31:
                key = 40;
                break;
            case 32:
                key = 24;
                break;
            case 33:
                key = 41;
                break;
            case 34:
                key = 55;
                break;
            case 35:
                key = 58;
                break;
            case 36:
                key = 57;
                break;
            case 37:
                key = 32;
                break;
            case 38:
                key = 34;
                break;
            case 39:
                key = 51;
                break;
            case 40:
                key = 3;
                break;
            case 41:
                key = 39;
                break;
            case 42:
                key = 50;
                break;
            case 43:
                key = 20;
                break;
            case 44:
                key = 14;
                break;
            case 45:
                key = 6;
                break;
            case 46:
                key = 26;
                break;
            case 47:
                key = 59;
                break;
            case 48:
                key = 56;
                break;
            case 49:
                key = 43;
                break;
            case 50:
                key = 63;
                break;
            case 51:
                key = 54;
                break;
            case 52:
                key = 61;
                break;
            case 53:
                key = 7;
                break;
            case 54:
                key = 8;
                break;
            case 55:
                key = 10;
                break;
            case 56:
                key = 0;
                break;
            case 57:
                key = 53;
                break;
            case 58:
                key = 48;
                break;
            case 59:
                key = 5;
                break;
            case 60:
                key = 22;
                break;
            case 61:
                key = 2;
                break;
            case 62:
                key = 16;
                break;
            default:
                key = 23;
                break;
        }
        // Six 7-bit groups are read from the low 42 bits, highest group first: i = 0 takes bits 35
        // to 41 and i = 5 takes bits 0 to 6.
        byte[] rawKeys = new byte[6];
        for (int i = 0; i < 6; i++) {
            int keyPart = (int) (data >>> 7 * (5 - i) & 127);
            // Subtracting the key wraps modulo 128, so every result stays in 0 to 127; for
            // example, a group of 5 with key 9 gives -4, then 124.
            keyPart -= key;
            if (keyPart < 0)
                keyPart += 128;
            rawKeys[i] = (byte) keyPart;
        }
        char[] encstr = ((String) encoded).toCharArray();
        // The six bytes repeat over the characters, so index 7 uses rawKeys[1]. Decoding stops at
        // the first position whose byte is 0 and leaves the rest of the string as stored, so a
        // zero in rawKeys[0] changes nothing.
        for (int i = 0; i < encstr.length; i++) {
            int keyPart = rawKeys[i % rawKeys.length];
            if (keyPart == 0)
                break;
            encstr[i] ^= keyPart;
        }
        // The text is cached under the same slot index that is returned, which is how callers find
        // it in decodedStrings.
        decodedStrings[target] = new String(encstr);
        return target;
    }

    private static void initTables() {
        // Both arrays have nine slots, indexed the same way; a slot in resolvedCache holds an
        // encoded String until a resolver replaces it with the Class, Field or Method it names.
        decodedStrings = new String[9];
        resolvedCache = new Object[9];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = "";
        // Slot 3 starts out already resolved as a Class and with a preset decoded entry, so
        // neither decodeString nor resolveClass does any work for it.
        resolvedCache[3] = boolean.class;
        decodedStrings[3] = "";
        resolvedCache[4] = "";
        resolvedCache[5] = "";
        resolvedCache[6] = "";
        resolvedCache[7] = "";
        resolvedCache[8] = "";
    }

    /**
     * The slot index comes from linkSlotA and the name is read from decodedStrings at that index,
     * so that entry must already be filled. A slot still holding a String is loaded by that name
     * and replaced by the Class, so later calls skip Class.forName; any failure becomes a
     * RuntimeException whose message is the failure's toString.
     */
    private static Class resolveClass(long data) {
        int target = linkSlotA(data);
        Object cached = resolvedCache[target];
        if (cached instanceof String) {
            try {
                Class cls = Class.forName(decodedStrings[target]);
                resolvedCache[target] = cls;
                return cls;
            } catch (Exception ex) {
                throw new RuntimeException(ex.toString());
            }
        } else {
            return (Class) cached;
        }
    }

    /**
     * Scans only the fields declared by cls itself, matching the name and the exact field type by
     * identity, so a field whose type is a subtype or supertype does not match; returns null when
     * none fit.
     */
    private static Field findDeclaredField(Class cls, String name, Class type) {
        Field[] fields = cls.getDeclaredFields();
        for (int count = 0; count < fields.length; count++)
            if (fields[count].getName().equals(name) && fields[count].getType() == type)
                return fields[count];
        return null;
    }

    /**
     * Checks cls through linkFindFieldA, then each directly implemented interface through
     * linkFindFieldB, and returns the first hit; superclasses and interfaces of interfaces are not
     * searched here.
     */
    private static Field findField(Class cls, String name, Class type) {
        Field ret = linkFindFieldA(cls, name, type);
        if (ret != null)
            return ret;
        Class[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            int count;
            for (count = 0; count < ifaces.length; count++) {
                ret = linkFindFieldB(ifaces[count], name, type);
                if (ret != null)
                    return ret;
            }
        }
        return null;
    }

    // Resolves a field from a decoded "owner, name, type" spec, searching superclasses and interfaces
    private static Field resolveField(long data) {
        int target = linkSlotB(data);
        Object cached = resolvedCache[target];
        if (cached instanceof String) {
            String spec = decodedStrings[target];
            // The spec uses the char with code 8 as its separator: a base-36 owner class key, the
            // field name, then a base-36 field type key. For example, the text "1z" parses to 71
            // before it is passed to linkClassA.
            int p = spec.indexOf(8);
            Class type1 = linkClassA(Long.parseLong(spec.substring(0, p), 36));
            int p1 = p + 1;
            p = spec.indexOf(8, p1);
            String name = spec.substring(p1, p);
            p1 = p + 1;
            Class type2 = linkClassB(Long.parseLong(spec.substring(p1), 36));
            Class hier = type1;
            // At each level the class is tried first and then its direct interfaces; the first
            // match is cached in the slot, so later calls return it from the else branch.
            while (true) {
                Field ret = linkFindFieldC(hier, name, type2);
                if (ret != null) {
                    resolvedCache[target] = ret;
                    return ret;
                }
                Class[] ifaces = hier.getInterfaces();
                if (ifaces != null) {
                    for (int count = 0; count < ifaces.length; count++) {
                        ret = linkFindFieldD(ifaces[count], name, type2);
                        if (ret != null) {
                            resolvedCache[target] = ret;
                            return ret;
                        }
                    }
                }
                if (hier.getName().equals(""))
                    throw new RuntimeException(new StringBuffer().append("").append(type1.getName()).append(' ').append(type2.getName()).append(' ').append(name).toString());
                // When a class has no superclass, the search goes on from the class given by
                // linkClassC.
                hier = hier.getSuperclass();
                if (hier == null)
                    hier = linkClassC(391418966953305L);
            }
        } else {
            return (Field) cached;
        }
    }

    private static Object[] toArgArray(Object val) {
        Object[] ret = new Object[1];
        ret[0] = val;
        return ret;
    }

    /**
     * Matches on name, exact return type, parameter count and each parameter type by identity;
     * params must hold at least paramCount entries, and the inner loop stops at the first
     * differing parameter.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class ret, int paramCount, Class[] params) {
        Method[] methods = cls.getDeclaredMethods();
        for (int count = 0; count < methods.length; count++)
            if (methods[count].getName().equals(name) && methods[count].getReturnType() == ret) {
                Class[] mp = methods[count].getParameterTypes();
                if (mp.length == paramCount) {
                    boolean match = true;
                    for (int count2 = 0; (count2 < paramCount) && match; count2++)
                        if (mp[count2] != params[count2])
                            match = false;
                    if (match)
                        return methods[count];
                }
            }
        return null;
    }

    /**
     * Same two-step search as findField: cls through linkFindMethodA, then its direct interfaces
     * through linkFindMethodB, first hit wins.
     */
    private static Method findMethod(Class cls, String name, Class ret, int paramCount, Class[] params) {
        Method ret2 = linkFindMethodA(cls, name, ret, paramCount, params);
        if (ret2 != null)
            return ret2;
        Class[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            int count;
            for (count = 0; count < ifaces.length; count++) {
                ret2 = linkFindMethodB(ifaces[count], name, ret, paramCount, params);
                if (ret2 != null)
                    return ret2;
            }
        }
        return null;
    }

    // Resolves a method from a decoded spec whose last type entry is the return type
    private static Method resolveMethod(long data) {
        int target = linkSlotC(data);
        Object cached = resolvedCache[target];
        if (cached instanceof String) {
            // The spec lists an owner key and the method name, then one base-36 type key per
            // parameter and one for the return type, each followed by the char with code 8.
            String spec = decodedStrings[target];
            int p = spec.indexOf(8);
            Class type1 = linkClassD(Long.parseLong(spec.substring(0, p), 36));
            int p1 = p + 1;
            p = spec.indexOf(8, p1);
            String name = spec.substring(p1, p);
            // nsm counts the separators after the name's separator, which equals the number of
            // type entries; written with | as the separator, "A|foo|B|C|" gives two, so B becomes
            // the single parameter type and C the return type.
            int nsm = -1;
            int np = p;
            do {
                nsm++;
            } while ((np = spec.indexOf(8, np + 1)) > -1);
            Class type2 = null;
            Class[] ptypes = new Class[nsm - 1];
            np = p + 1;
            // Each type entry is read up to its trailing separator, so the last entry must also
            // end with one, or indexOf returns -1 and substring throws.
            for (int count = 0; count < nsm; count++) {
                p = spec.indexOf(8, np);
                type2 = linkClassE(Long.parseLong(spec.substring(np, p), 36));
                // Only the first nsm - 1 types go into ptypes; after the loop type2 holds the last
                // one, which is used as the required return type.
                if (count < nsm - 1)
                    ptypes[count] = type2;
                np = p + 1;
            }
            Class hier = type1;
            // The first pass walks the class chain and checks only each class through
            // linkFindMethodC; when the superclass is null it moves to linkClassF's class, and it
            // stops once that class is the one just searched.
            while (true) {
                Method ret = linkFindMethodC(hier, name, type2, nsm - 1, ptypes);
                if (ret != null) {
                    resolvedCache[target] = ret;
                    return ret;
                }
                if (hier.getName().equals(""))
                    break;
                Class searched = hier;
                hier = hier.getSuperclass();
                if (hier == null) {
                    hier = linkClassF(391418966953305L);
                    if (hier == searched)
                        break;
                }
            }
            // The second pass walks the chain again and checks only the direct interfaces at each
            // level, so a method declared on a class is found before an interface method with the
            // same signature.
            hier = type1;
            while (true) {
                Class[] ifaces;
                if ((ifaces = hier.getInterfaces()) != null)
                    for (int count = 0; count < ifaces.length; count++) {
                        Method ret = linkFindMethodD(ifaces[count], name, type2, nsm - 1, ptypes);
                        if (ret != null) {
                            resolvedCache[target] = ret;
                            return ret;
                        }
                    }
                if (hier.getName().equals(""))
                    break;
                hier = hier.getSuperclass();
                if (hier == null)
                    hier = linkClassG(391418966953305L);
            }
            // When both passes fail, the message lists owner, return type, name and parameter
            // types.
            StringBuffer errstr = new StringBuffer();
            errstr.append("").append(type1.getName()).append(' ').append(type2.getName()).append(' ').append(name).append('(');
            for (int count = 0; count < nsm - 1; count++) {
                errstr.append(ptypes[count].getName());
                if (count + 1 < nsm - 1)
                    errstr.append("");
            }
            errstr.append(')');
            throw new RuntimeException(errstr.toString());
        } else {
            return (Method) cached;
        }
    }

    /**
     * Turns an encoded descriptor into a constant call site; once decoded, it splits into four
     * parts: a JVM invoke opcode, the owner class name, the member name and a method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type, String pkg) {
        Object o = null;
        try {
            String str = decodeHexString(pkg, 921048871);
            String[] parts = str.split(decodeHexString("", 1201989022));
            // parts[0] is parsed as a decimal opcode; a descriptor with fewer than four parts
            // fails here and surfaces as BootstrapMethodError.
            int op = Integer.valueOf(parts[0]);
            String cookedName = parts[1];
            String cookedM = parts[2];
            String cookedType = parts[3];

            MethodHandle mh = null;

            try {
                ClassLoader cl = HackCheckTask.class.getClassLoader();
                Class cls = null, str_cls = null;
                cls = Class.forName(cookedName);
                // Class names in the descriptor resolve through this class's loader.
                MethodType mt = MethodType.fromMethodDescriptorString(cookedType, cl);
                // 0xB6 and 0xB9 are the invokevirtual and invokeinterface opcodes and both resolve
                // a virtual handle, and 0xB8 is invokestatic; any other opcode fails the
                // bootstrap.
                switch (op) {
                    case 0xB6:
                    case 0xB9:
                        mh = l.findVirtual(cls, cookedM, mt);
                        break;
                    case 0xB8:
                        mh = l.findStatic(cls, cookedM, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's own type, which Linkage.site
                // then checks against the type it asked for.
                mh = mh.asType(type);
                // An object of a class loaded by decoded name is built around the handle and given
                // it once more through a decoded method; a no-argument method on it then yields
                // the handle that becomes the fixed call site target.
                str_cls = Class.forName(decodeHexString("", -1231173338));
                cls = Class.forName(decodeHexString("", -1600612620));
                o = str_cls.getConstructor(cls).newInstance(mh);
                Method setType = str_cls.getMethod(decodeHexString("", 1962193101), cls);
                setType.invoke(o, mh);
            } catch (Throwable t) {
                // Any failure while resolving the handle is replaced by a BootstrapMethodError
                // with no cause attached.
                throw new BootstrapMethodError();
            }
            Class mciFactory = o.getClass();
            Method finishM = mciFactory.getMethod(decodeHexString("", 652384021));
            MethodHandle result = (MethodHandle) finishM.invoke(o);
            return new ConstantCallSite(result);
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the name of the calling method
    private static String decodeHexString(String encStr, int key) {
        // The hex text becomes bytes that are XORed in place, and the result is turned into a
        // String with the platform default charset.
        byte[] rawStr = DatatypeConverter.parseHexBinary(encStr);
        // Stack frame 1 is the direct caller, so the same input and key give different output when
        // called from a method with another name, and renaming a caller changes what it decodes.
        int funcHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int cookedOffset = 0; cookedOffset < rawStr.length; cookedOffset++) {
            byte mutator;
            // The mutator depends only on the byte's offset modulo 26, so the default branch is
            // never reached.
            int effectiveOffset = cookedOffset % 26;
            switch (effectiveOffset) {
                case 0:
                    mutator = 40;
                    break;
                case 1:
                    mutator = 9;
                    break;
                case 2:
                    mutator = -10;
                    break;
                case 3:
                    mutator = -25;
                    break;
                case 4:
                    mutator = 65;
                    break;
                case 5:
                    mutator = -33;
                    break;
                case 6:
                    mutator = -60;
                    break;
                case 7:
                    mutator = -39;
                    break;
                case 8:
                    mutator = 22;
                    break;
                case 9:
                    mutator = -69;
                    break;
                case 10:
                    mutator = 74;
                    break;
                case 11:
                    mutator = 97;
                    break;
                case 12:
                    mutator = 125;
                    break;
                case 13:
                    mutator = 9;
                    break;
                case 14:
                    mutator = 13;
                    break;
                case 15:
                    mutator = -63;
                    break;
                case 16:
                    mutator = -111;
                    break;
                case 17:
                    mutator = -89;
                    break;
                case 18:
                    mutator = 23;
                    break;
                case 19:
                    mutator = -122;
                    break;
                case 20:
                    mutator = 31;
                    break;
                case 21:
                    mutator = 83;
                    break;
                case 22:
                    mutator = -92;
                    break;
                case 23:
                    mutator = 119;
                    break;
                case 24:
                    mutator = 115;
                    break;
                case 25:
                    mutator = -103;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int addConstant = 26;
            // The round count is re-read from key % 3 each time, as key changes inside the loop. A
            // negative key gives a remainder of 0 or less, so no round runs: key -4 gives -4 % 3 =
            // -1, and the byte is XORed with the low byte of mutator ^ (26 ^ -4), that is mutator
            // ^ -26.
            for (int count = 0; count < key % 3; count++) {
                key ^= funcHash;
                // Shifting left by -count shifts by 32 - count, so this rotates addConstant right
                // by count bits; with count 0 it stays the same.
                addConstant = addConstant >>> count | addConstant << -count;
                mutator ^= addConstant - 1;
                addConstant++;
            }
            // key keeps its changed value for the next byte, so each byte's mask depends on every
            // earlier round.
            rawStr[cookedOffset] ^= (byte) (mutator ^ (addConstant ^ key));
        }
        return new String(rawStr);
    }

    /**
     * The cast to T is erased, so t is thrown as it is and checked exceptions escape without a
     * throws clause; the RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Builds and invokes the call site in slot 0 while the class initializes, so a bootstrap
        // failure is thrown from class initialization.
        initLinks();
    }

    private static void initLinks() {
        Linkage l = Linkage.cells.get(0);
        if (l == null) {
            try {
                // A LinkageError from building the site is stored in the slot, and the get call
                // below rethrows it.
                l = Linkage.keep(0, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(0, null, le);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches in slot 1 the static bootstrap handle that every other call site is built with; a
     * reflective failure becomes a matching LinkageError through Linkage.failure and is stored, so
     * every later call rethrows it.
     */
    private static MethodHandle linkBootstrap() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.keep(1, MethodHandles.lookup().findStatic(HackCheckTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                l = Linkage.keep(1, null, Linkage.failure(roe));
            } catch (LinkageError le) {
                l = Linkage.keep(1, null, le);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * The (Lookup, String, MethodType, String) to Object shape matches bootstrap's signature,
     * which findStatic requires exactly.
     */
    private static MethodType bootstrapType() {
        Class[] params = new Class[4];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        params[3] = String.class;
        return MethodType.methodType(Object.class, params);
    }

    /**
     * A no-argument void type for the slot 0 site run during class initialization.
     */
    private static MethodType initType() {
        Class[] params = new Class[0];
        return MethodType.methodType(void.class, params);
    }

    /**
     * Each link helper owns one fixed slot in Linkage.cells; on first use it builds a call site
     * through the bootstrap handle and caches it, then calls the site's target with invokeExact,
     * which needs the arguments and result to match the MethodType exactly.
     */
    private static Field linkFieldA(long key) {
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try {
                l = Linkage.keep(2, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", fieldLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(2, null, le);
            }
        }
        try {
            return (Field) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            // Any throwable from the target, including a stored LinkageError, leaves as it is
            // through Linkage.pass.
            throw Linkage.pass(t);
        }
    }

    /**
     * (long) to Field, shared by linkFieldA and linkFieldB.
     */
    private static MethodType fieldLongType() {
        Class[] params = new Class[1];
        params[0] = long.class;
        return MethodType.methodType(Field.class, params);
    }

    /**
     * Slot 3; its result becomes the argument array for the first reflective query in run.
     */
    private static Object[] linkArgs(Object value) {
        Linkage l = Linkage.cells.get(3);
        if (l == null) {
            try {
                l = Linkage.keep(3, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(3, null, le);
            }
        }
        try {
            return (Object[]) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (Object) to Object[], shared by linkArgs and linkArgsB.
     */
    private static MethodType objectArrayType() {
        Class[] params = new Class[1];
        params[0] = Object.class;
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Slot 4; returns the Method that run invokes on the holder to get a Boolean.
     */
    private static Method linkMethodA(long key) {
        Linkage l = Linkage.cells.get(4);
        if (l == null) {
            try {
                l = Linkage.keep(4, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", methodLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(4, null, le);
            }
        }
        try {
            return (Method) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (long) to Method, used by linkMethodA and linkMethodB.
     */
    private static MethodType methodLongType() {
        Class[] params = new Class[1];
        params[0] = long.class;
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Slot 5; its result is the exception run throws when the first query fails.
     */
    private static RuntimeException linkThrowA(Object value) {
        Linkage l = Linkage.cells.get(5);
        if (l == null) {
            try {
                l = Linkage.keep(5, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(5, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (Object) to RuntimeException, the shape of every linkThrow helper.
     */
    private static MethodType throwableObjectType() {
        Class[] params = new Class[1];
        params[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, params);
    }

    private static RuntimeException linkThrowB(Object value) {
        Linkage l = Linkage.cells.get(6);
        if (l == null) {
            try {
                l = Linkage.keep(6, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(6, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 7, a cache separate from linkFieldA even for the same key.
     */
    private static Field linkFieldB(long key) {
        Linkage l = Linkage.cells.get(7);
        if (l == null) {
            try {
                l = Linkage.keep(7, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", fieldLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(7, null, le);
            }
        }
        try {
            return (Field) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 8; builds the argument array for the tracker lookup.
     */
    private static Object[] linkArgsB(Object value) {
        Linkage l = Linkage.cells.get(8);
        if (l == null) {
            try {
                l = Linkage.keep(8, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(8, null, le);
            }
        }
        try {
            return (Object[]) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 9; returns the Method whose result run casts to ViolationTracker.
     */
    private static Method linkMethodB(long key) {
        Linkage l = Linkage.cells.get(9);
        if (l == null) {
            try {
                l = Linkage.keep(9, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", methodLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(9, null, le);
            }
        }
        try {
            return (Method) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 10; its result is thrown when the tracker lookup fails.
     */
    private static RuntimeException linkThrowC(Object value) {
        Linkage l = Linkage.cells.get(10);
        if (l == null) {
            try {
                l = Linkage.keep(10, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(10, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 11; the first step of the three-call chain run uses when reading the check map fails.
     */
    private static RuntimeException linkThrowD(Object value) {
        Linkage l = Linkage.cells.get(11);
        if (l == null) {
            try {
                l = Linkage.keep(11, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(11, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 12; takes linkThrowD's result and passes its own output to linkThrowF.
     */
    private static RuntimeException linkThrowE(Object value) {
        Linkage l = Linkage.cells.get(12);
        if (l == null) {
            try {
                l = Linkage.keep(12, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(12, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 13; also used directly when the second read of the check map fails.
     */
    private static RuntimeException linkThrowF(Object value) {
        Linkage l = Linkage.cells.get(13);
        if (l == null) {
            try {
                l = Linkage.keep(13, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(13, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException linkThrowG(Object value) {
        Linkage l = Linkage.cells.get(14);
        if (l == null) {
            try {
                l = Linkage.keep(14, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(14, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException linkThrowH(Object value) {
        Linkage l = Linkage.cells.get(15);
        if (l == null) {
            try {
                l = Linkage.keep(15, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(15, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 16; its result is thrown when scheduling an alert fails.
     */
    private static RuntimeException linkThrowI(Object value) {
        Linkage l = Linkage.cells.get(16);
        if (l == null) {
            try {
                l = Linkage.keep(16, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", throwableObjectType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(16, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 17; maps a long key to the resolvedCache index that resolveClass works on.
     */
    private static int linkSlotA(long key) {
        Linkage l = Linkage.cells.get(17);
        if (l == null) {
            try {
                l = Linkage.keep(17, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(17, null, le);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (long) to int, the slot-index shape of linkSlotA, linkSlotB and linkSlotC.
     */
    private static MethodType intLongType() {
        Class[] params = new Class[1];
        params[0] = long.class;
        return MethodType.methodType(int.class, params);
    }

    /**
     * Slot 18; the arguments are typed Object to fit the (Object, Object, Object) to Field shape,
     * and findField fills them with a class, a name and a type.
     */
    private static Field linkFindFieldA(Object owner, Object name, Object type) {
        Linkage l = Linkage.cells.get(18);
        if (l == null) {
            try {
                l = Linkage.keep(18, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(18, null, le);
            }
        }
        try {
            return (Field) ((CallSite) l.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Three Object parameters let one shape serve all four field-search sites.
     */
    private static MethodType threeObjectFieldType() {
        Class[] params = new Class[3];
        params[0] = Object.class;
        params[1] = Object.class;
        params[2] = Object.class;
        return MethodType.methodType(Field.class, params);
    }

    /**
     * Slot 19, the interface step of findField.
     */
    private static Field linkFindFieldB(Object owner, Object name, Object type) {
        Linkage l = Linkage.cells.get(19);
        if (l == null) {
            try {
                l = Linkage.keep(19, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(19, null, le);
            }
        }
        try {
            return (Field) ((CallSite) l.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 20, the slot index for resolveField.
     */
    private static int linkSlotB(long key) {
        Linkage l = Linkage.cells.get(20);
        if (l == null) {
            try {
                l = Linkage.keep(20, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(20, null, le);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 21, the owner class of a field spec.
     */
    private static Class linkClassA(long key) {
        Linkage l = Linkage.cells.get(21);
        if (l == null) {
            try {
                l = Linkage.keep(21, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(21, null, le);
            }
        }
        try {
            return (Class) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (long) to Class, the shape of every class-resolving site.
     */
    private static MethodType classLongType() {
        Class[] params = new Class[1];
        params[0] = long.class;
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Slot 22, the field type of a field spec.
     */
    private static Class linkClassB(long key) {
        Linkage l = Linkage.cells.get(22);
        if (l == null) {
            try {
                l = Linkage.keep(22, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(22, null, le);
            }
        }
        try {
            return (Class) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 23, the class step of resolveField.
     */
    private static Field linkFindFieldC(Object owner, Object name, Object type) {
        Linkage l = Linkage.cells.get(23);
        if (l == null) {
            try {
                l = Linkage.keep(23, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(23, null, le);
            }
        }
        try {
            return (Field) ((CallSite) l.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 24, the interface step of resolveField.
     */
    private static Field linkFindFieldD(Object owner, Object name, Object type) {
        Linkage l = Linkage.cells.get(24);
        if (l == null) {
            try {
                l = Linkage.keep(24, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", threeObjectFieldType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(24, null, le);
            }
        }
        try {
            return (Field) ((CallSite) l.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 25, the class resolveField moves to when getSuperclass returns null.
     */
    private static Class linkClassC(long key) {
        Linkage l = Linkage.cells.get(25);
        if (l == null) {
            try {
                l = Linkage.keep(25, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(25, null, le);
            }
        }
        try {
            return (Class) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 26, the class step of findMethod.
     */
    private static Method linkFindMethodA(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        Linkage l = Linkage.cells.get(26);
        if (l == null) {
            try {
                l = Linkage.keep(26, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(26, null, le);
            }
        }
        try {
            return (Method) ((CallSite) l.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Mirrors findDeclaredMethod's argument list, with the first three parameters widened to
     * Object.
     */
    private static MethodType fiveArgMethodType() {
        Class[] params = new Class[5];
        params[0] = Object.class;
        params[1] = Object.class;
        params[2] = Object.class;
        params[3] = int.class;
        params[4] = Class[].class;
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Slot 27, the interface step of findMethod.
     */
    private static Method linkFindMethodB(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        Linkage l = Linkage.cells.get(27);
        if (l == null) {
            try {
                l = Linkage.keep(27, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(27, null, le);
            }
        }
        try {
            return (Method) ((CallSite) l.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 28, the slot index for resolveMethod.
     */
    private static int linkSlotC(long key) {
        Linkage l = Linkage.cells.get(28);
        if (l == null) {
            try {
                l = Linkage.keep(28, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(28, null, le);
            }
        }
        try {
            return (int) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 29, the owner class of a method spec.
     */
    private static Class linkClassD(long key) {
        Linkage l = Linkage.cells.get(29);
        if (l == null) {
            try {
                l = Linkage.keep(29, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(29, null, le);
            }
        }
        try {
            return (Class) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 30, each parameter and return type of a method spec.
     */
    private static Class linkClassE(long key) {
        Linkage l = Linkage.cells.get(30);
        if (l == null) {
            try {
                l = Linkage.keep(30, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(30, null, le);
            }
        }
        try {
            return (Class) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 31, the class pass of resolveMethod.
     */
    private static Method linkFindMethodC(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        Linkage l = Linkage.cells.get(31);
        if (l == null) {
            try {
                l = Linkage.keep(31, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(31, null, le);
            }
        }
        try {
            return (Method) ((CallSite) l.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 32, the class that resolveMethod's first pass moves to after a null superclass.
     */
    private static Class linkClassF(long key) {
        Linkage l = Linkage.cells.get(32);
        if (l == null) {
            try {
                l = Linkage.keep(32, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(32, null, le);
            }
        }
        try {
            return (Class) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 33, the interface pass of resolveMethod.
     */
    private static Method linkFindMethodD(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        Linkage l = Linkage.cells.get(33);
        if (l == null) {
            try {
                l = Linkage.keep(33, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", fiveArgMethodType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(33, null, le);
            }
        }
        try {
            return (Method) ((CallSite) l.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 34, the class that the interface pass moves to after a null superclass.
     */
    private static Class linkClassG(long key) {
        Linkage l = Linkage.cells.get(34);
        if (l == null) {
            try {
                l = Linkage.keep(34, Linkage.site(linkBootstrap(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                l = Linkage.keep(34, null, le);
            }
        }
        try {
            return (Class) ((CallSite) l.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * One cached outcome per call site, either the built value or the LinkageError raised while
     * building it, never replaced once stored.
     */
    private static final class Linkage {
        /**
         * Thirty-five slots, indices 0 to 34, each owned by one helper above; an empty slot means
         * that site has not been built yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(35);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int id, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race, the first stored
            // result wins and every caller goes on with that one, even if its own attempt produced
            // something else.
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown on every call, so a failed site is never retried.
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type, extra) and accepts only a CallSite whose
         * target type equals arguments[2], the requested MethodType; that check keeps the later
         * invokeExact calls from failing on type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as it
         * is; otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their Error forms, and
         * anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                result = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the reflective exception's own cause when it has one, else the
            // exception itself.
            result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return result;
        }

        /**
         * The same erased-cast rethrow as sneakyThrow, letting the link helpers rethrow any
         * throwable from a target unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Parallel to decodedStrings: each index holds an encoded String until a resolver swaps in the
     * Class, Field or Method it names.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text per slot, filled by decodeString; a null entry means that slot has not been
     * decoded yet.
     */
    private static String[] decodedStrings;
}
