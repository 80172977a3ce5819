/*
 * Exposes the keys of a CacheMap as a live Set. clear, contains, remove and size go straight to
 * the map, while iterator chooses a ValueIterator2 or a NodeIterator based on the type of the
 * map's backing store, after invoking a reflectively resolved method on that store. Most of the
 * class supports that call: eighteen lazily linked call sites, held in CallSiteCell slots 0–17,
 * are each bound once through a bootstrap and then cached. Their method types match the static
 * helpers here that decode table entries, load classes and search for methods. Two static tables,
 * shared by all instances, hold per-id text and its resolved Class or Method, and class
 * initialization runs slot 0 before anything else.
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
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Raw AbstractSet: elements are not typed, so contains and remove accept any object and hand it to
 * the map unchanged.
 */
class CacheKeySet extends AbstractSet {
    /**
     * The set has no state of its own; every operation reads or changes this map, so later map
     * changes show through the set.
     */
    final CacheMap map;
    /**
     * Indexed by entry id; a slot starts as a String and is overwritten in place by the Class or
     * Method it resolves to, which is how loadClass and resolveMethod skip repeat work.
     */
    private static Object[] resolvedCache;
    /**
     * Uses the same ids as resolvedCache; a slot is null until decodeString fills it, after which
     * the decoded text is reused.
     */
    private static String[] decodedStrings;

    CacheKeySet(CacheMap map) {
        this.map = map;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object o) {
        return map.containsKey(o);
    }

    @Override
    public Iterator iterator() {
        // Outer handler: any Throwable, checked or not, is rethrown unchanged through rethrow, so
        // iterator needs no throws clause. This includes a ClassCastException from the
        // SortedEntryMap cast.
        try {
            try {
                // The store type decides the walker: a LinkedEntryMap gets ValueIterator2, and
                // anything else is cast to SortedEntryMap, so a backing of a third type fails at
                // that cast.
                if (CacheMap.backing(map) instanceof LinkedEntryMap) {
                    LinkedEntryMap $entries = (LinkedEntryMap) CacheMap.backing(map);
                    // Arguments for the reflective call come from call site 2; their count must
                    // match the resolved method's parameters, or Method.invoke throws
                    // IllegalArgumentException.
                    Object[] $args = emptyArrayCall();
                    // Resolves a hidden method of the backing store and runs it before iterating
                    Method $m = resolveMethodSite(148843662654579L);
                    // Unwrapping makes the invoked method's own exception, not
                    // InvocationTargetException, reach the caller.
                    try {
                        $m.invoke($entries, $args);
                    } catch (InvocationTargetException $e) {
                        throw $e.getTargetException();
                    }
                    return new ValueIterator2($entries);
                }
            } catch (RuntimeException $e) {
                throw wrapRuntime($e);
            }
            // Reached only when the store is not a LinkedEntryMap. The steps are the same, but
            // they run through call sites 5 and 6 and have no separate RuntimeException handling.
            SortedEntryMap $sorted = (SortedEntryMap) CacheMap.backing(map);
            Object[] $args = emptyArrayCall2();
            // Passes the same long as the linked branch, but through its own slot, which links
            // separately the first time this branch runs.
            Method $m = resolveMethodSite2(148843662654579L);
            try {
                $m.invoke($sorted, $args);
            } catch (InvocationTargetException $e) {
                throw $e.getTargetException();
            }
            return new NodeIterator($sorted);
        } catch (Throwable $e) {
            throw rethrow($e);
        }
    }

    @Override
    public boolean remove(Object o) {
        // Reports true only when the map returned a non-null previous value, so a key that was
        // mapped to null would count as not removed.
        try {
            return map.remove(o) != null;
        } catch (RuntimeException $e) {
            throw wrapRuntime2($e);
        }
    }

    @Override
    public int size() {
        return map.size();
    }

    static {
        // Runs during class initialization, so slot 0's target executes once before any other
        // static use; a failure here makes class initialization itself fail.
        initLinks();
    }

    /**
     * One cell per lazily linked call site; it holds either the linked value or the LinkageError
     * that linking raised, and it is never replaced once stored.
     */
    private static final class CallSiteCell {
        /**
         * Eighteen slots, one for each id 0–17 claimed by the linking methods below; a new linking
         * method needs an unused id and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(18);
        /**
         * keep is always called with one of value and error set and the other null.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot. When threads race, the first cell wins
         * and every caller returns that cell, even a caller whose own result was discarded.
         * Failures are stored too, so a failed link is never retried.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Replays the stored linking failure on every use; otherwise returns the linked value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Follows the JVM's invokedynamic linkage rules. args are lookup, name, expected
         * MethodType and an extra string. The result must be a CallSite whose target type equals
         * args[2] exactly; otherwise the ClassCastException or WrongMethodTypeException is wrapped
         * in BootstrapMethodError. Errors pass through unwrapped.
         */
        static Object site(MethodHandle initializer, Object... args) {
            try {
                Object made = initializer.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle initializer, Object... args) {
            try {
                if (initializer.type().parameterCount() < 2 || initializer.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(initializer.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Translates a reflective lookup exception into the matching LinkageError. A LinkageError
         * cause is returned as is. IllegalAccess, NoSuchMethod and NoSuchField map to their Error
         * counterparts, and anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Keeps the most specific detail: the original cause if there is one, else the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T erases, so the cast does nothing at run time and the original throwable, checked or
         * not, propagates. The RuntimeException return type lets callers write throw pass(e) so
         * the compiler sees the block end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable $e) throws T {
            throw (T) $e;
        }
    }

    private static RuntimeException asRuntimeException(RuntimeException $e) {
        return $e;
    }

    // XOR-decodes the table entry chosen by the upper bits of info with a key taken from its lower bits
    private static int decodeString(long info) {
        // Bits 46 and up give the table id, which must fall within the three slots that initTables
        // creates.
        int $id = (int) (info >>> 46);
        // Already decoded: returns the id without touching the source text again.
        if (decodedStrings[$id] != null) {
            return $id;
        }
        Object $src = resolvedCache[$id];
        int $key = 0;
        // Bits 42–47 choose one of 64 base keys; values 0–62 each have a case and 63 falls to the
        // default.
        switch ((int) (info >>> 42 & 63)) {
            case 0: {
                $key = 28;
                break;
            }
            case 1: {
                $key = 29;
                break;
            }
            case 2: {
                $key = 62;
                break;
            }
            case 3: {
                $key = 0;
                break;
            }
            case 4: {
                $key = 43;
                break;
            }
            case 5: {
                $key = 5;
                break;
            }
            case 6: {
                $key = 13;
                break;
            }
            case 7: {
                $key = 42;
                break;
            }
            case 8: {
                $key = 24;
                break;
            }
            case 9: {
                $key = 21;
                break;
            }
            case 10: {
                $key = 56;
                break;
            }
            case 11: {
                $key = 49;
                break;
            }
            case 12: {
                $key = 37;
                break;
            }
            case 13: {
                $key = 7;
                break;
            }
            case 14: {
                $key = 55;
                break;
            }
            case 15: {
                $key = 63;
                break;
            }
            case 16: {
                $key = 15;
                break;
            }
            case 17: {
                $key = 44;
                break;
            }
            case 18: {
                $key = 1;
                break;
            }
            case 19: {
                $key = 32;
                break;
            }
            case 20: {
                $key = 47;
                break;
            }
            case 21: {
                $key = 27;
                break;
            }
            case 22: {
                $key = 53;
                break;
            }
            case 23: {
                $key = 57;
                break;
            }
            case 24: {
                $key = 46;
                break;
            }
            case 25: {
                $key = 35;
                break;
            }
            case 26: {
                $key = 30;
                break;
            }
            case 27: {
                $key = 26;
                break;
            }
            case 28: {
                $key = 6;
                break;
            }
            case 29: {
                $key = 60;
                break;
            }
            case 30: {
                $key = 36;
                break;
            }
            case 31: {
                $key = 19;
                break;
            }
            case 32: {
                $key = 45;
                break;
            }
            case 33: {
                $key = 34;
                break;
            }
            case 34: {
                $key = 16;
                break;
            }
            case 35: {
                $key = 12;
                break;
            }
            case 36: {
                $key = 39;
                break;
            }
            case 37: {
                $key = 9;
                break;
            }
            case 38: {
                $key = 10;
                break;
            }
            case 39: {
                $key = 61;
                break;
            }
            case 40: {
                $key = 18;
                break;
            }
            case 41: {
                $key = 22;
                break;
            }
            case 42: {
                $key = 31;
                break;
            }
            case 43: {
                $key = 4;
                break;
            }
            case 44: {
                $key = 14;
                break;
            }
            case 45: {
                $key = 3;
                break;
            }
            case 46: {
                $key = 59;
                break;
            }
            case 47: {
                $key = 51;
                break;
            }
            case 48: {
                $key = 23;
                break;
            }
            case 49: {
                $key = 50;
                break;
            }
            case 50: {
                $key = 25;
                break;
            }
            case 51: {
                $key = 8;
                break;
            }
            case 52: {
                $key = 33;
                break;
            }
            case 53: {
                $key = 40;
                break;
            }
            case 54: {
                $key = 20;
                break;
            }
            case 55: {
                $key = 2;
                break;
            }
            case 56: {
                $key = 58;
                break;
            }
            case 57: {
                $key = 52;
                break;
            }
            case 58: {
                $key = 54;
                break;
            }
            case 59: {
                $key = 48;
                break;
            }
            case 60: {
                $key = 38;
                break;
            }
            case 61: {
                $key = 41;
                break;
            }
            case 62: {
                $key = 11;
                break;
            }
            default: {
                $key = 17;
            }
        }
        int $key2 = $key;
        // Derives six keys from the low 42 bits, one 7-bit field each, most significant first.
        // Subtracting the base key and adding 128 when the result is negative keeps each key in
        // 0–127. Example: a field of 5 with a base key of 20 gives 5 − 20 = −15, stored as 113.
        int[] $keys = new int[6];
        int $i = 0;
        while ($i < 6) {
            int $part = (int) (info >>> 7 * (5 - $i) & 127) - $key2;
            $keys[$i] = $part < 0 ? $part + 128 : $part;
            ++$i;
        }
        // The slot must still hold its String here; once resolution has replaced it with a Class
        // or Method, this cast would throw, so decoding has to come first.
        char[] $chars = ((String) $src).toCharArray();
        $i = 0;
        // Characters are XORed with the six keys in turn; a zero key ends the loop and leaves the
        // remaining characters as they were.
        while ($i < $chars.length) {
            $key = $keys[$i % $keys.length];
            if ($key == 0) break;
            int n = $i;
            $chars[n] = (char) ($chars[n] ^ $key);
            ++$i;
        }
        // Cached by id, so later calls for this id return at the check above.
        decodedStrings[$id] = new String($chars);
        return $id;
    }

    /**
     * Sizes both tables to three slots, which fixes the valid id range at 0–2; each resolved slot
     * starts as a String that loadClass or resolveMethod may later replace.
     */
    private static void initTables() {
        decodedStrings = new String[3];
        Object[] $cache = new Object[3];
        $cache[0] = "";
        $cache[1] = "";
        $cache[2] = "";
        resolvedCache = $cache;
    }

    /**
     * Maps an entry to a Class, loading it by its decoded name on first use and caching the Class
     * in the slot. The id comes from slot 8, whose long-to-int type is the shape of decodeString.
     * decodedStrings is read directly, so the text for that id must already be decoded.
     */
    private static Class loadClass(long $info) {
        int $id = decodeIndex($info);
        Object $src = resolvedCache[$id];
        Class $c;
        try {
            if ($src instanceof String) {
                $c = Class.forName(decodedStrings[$id]);
                resolvedCache[$id] = $c;
                return $c;
            }
        } catch (Exception $e) {
            throw new RuntimeException($e.toString());
        }
        $c = (Class) $src;
        return $c;
    }

    /**
     * Returns a new zero-length array on each call; its type, no arguments to Object[], is the one
     * objectArrayType builds.
     */
    private static Object[] emptyArray() {
        return new Object[0];
    }

    /**
     * Scans only methods that owner declares itself, not inherited ones. A match needs the same
     * name, the identical return Class, and exactly nargs parameters that are the same Class
     * objects as ptypes, with no widening or boxing. Returns the first match in getDeclaredMethods
     * order, or null.
     */
    private static Method findDeclaredMethod(Class $owner, String $name, Class $rtype, int $nargs, Class[] $ptypes) {
        block0:
        for (Method $m : $owner.getDeclaredMethods()) {
            if (!$m.getName().equals($name) || $m.getReturnType() != $rtype) continue;
            Class[] $pt = $m.getParameterTypes();
            if ($pt.length != $nargs) continue;
            int $i = 0;
            while ($i < $nargs) {
                // A mismatching parameter abandons this candidate and resumes with the next
                // declared method through the outer label.
                if ($pt[$i] != $ptypes[$i]) continue block0;
                ++$i;
            }
            return $m;
        }
        return null;
    }

    /**
     * Looks on the class first through call site 9, then on each interface the class lists
     * directly, in getInterfaces order, through call site 10, and returns the first non-null hit
     * or null.
     */
    private static Method findMethodWithInterfaces(Class $decl, String $name, Class $rtype, int $nargs, Class[] $ptypes) {
        Method $m = findDeclaredMethodSite($decl, $name, $rtype, $nargs, $ptypes);
        if ($m != null) {
            return $m;
        }
        Class[] $is = $decl.getInterfaces();
        if ($is != null) {
            int $i = 0;
            while ($i < $is.length) {
                $m = findMethodOnInterface($is[$i], $name, $rtype, $nargs, $ptypes);
                if ($m != null) {
                    return $m;
                }
                ++$i;
            }
        }
        return null;
    }

    // Entry: owner type id, method name, then parameter type ids and the return type id last,
    // separated by char 8; type ids are base 36
    private static Method resolveMethod(long $info) {
        // Call site 11 turns the entry into a table id; the text comes from decodedStrings, so
        // that id must be decoded by this point.
        int $id = decodeIndex2($info);
        Object $src = resolvedCache[$id];
        if ($src instanceof String) {
            String $text = decodedStrings[$id];
            int $apos = $text.indexOf(8);
            // The owner's type id is base 36 and is resolved to a Class through call site 12.
            Class $owner = loadClassSite(Long.parseLong($text.substring(0, $apos), 36));
            $apos++;
            int $epos = $text.indexOf(8, $apos);
            String $mname = $text.substring($apos, $epos);
            // Counts the separators that follow the method name. Each type id ends with one, so
            // the count equals the number of type ids. Example: text after the name shaped as id,
            // 8, id, 8, id, 8 gives count 3, which means two parameter types and one return type.
            int $count = -1;
            int $anum = $epos;
            do {
                $count++;
                $anum++;
            } while (($anum = $text.indexOf(8, $anum)) > -1);
            // Every id but the last is a parameter, so an entry with a single id describes a
            // method with no parameters.
            int $alen = $count - 1;
            Class[] $atypes = new Class[$alen];
            Class $rtype = null;
            int $spos = $epos + 1;
            // Every type id must end with a separator, including the return type's, or indexOf
            // yields −1 and substring throws. rtype is overwritten on each pass and ends up
            // holding the last id's class.
            for (int $i = 0; $i < $count; $i++) {
                int $next = $text.indexOf(8, $spos);
                $rtype = loadClassSite2(Long.parseLong($text.substring($spos, $next), 36));
                if ($i < $alen) {
                    $atypes[$i] = $rtype;
                }
                $spos = $next + 1;
            }
            // Walks up the superclass chain, asking call site 14 for a declared match at each
            // level. The walk ends at a class whose name equals a fixed literal. It also ends when
            // getSuperclass is null and the fallback class loaded through site 15 is the class
            // just searched.
            Class $c = $owner;
            while (true) {
                Method $m = findDeclaredMethodSite2($c, $mname, $rtype, $alen, $atypes);
                if ($m != null) {
                    // Storing the Method over the String makes later calls with this id return at
                    // once.
                    resolvedCache[$id] = $m;
                    return $m;
                }
                if ($c.getName().equals("")) break;
                Class searched = $c;
                if (($c = $c.getSuperclass()) == null) {
                    $c = loadClassSite3(24282651342654L);
                    if ($c == searched) break;
                }
            }
            // Second pass: for the owner and each superclass, every directly listed interface is
            // checked through call site 16, with a fallback class from site 17 when the chain runs
            // out.
            Class $iface = $owner;
            while (true) {
                Class[] $ifaces;
                if (($ifaces = $iface.getInterfaces()) != null) {
                    for (int $i = 0; $i < $ifaces.length; $i++) {
                        Method $m = findMethodOnInterface2($ifaces[$i], $mname, $rtype, $alen, $atypes);
                        if ($m != null) {
                            resolvedCache[$id] = $m;
                            return $m;
                        }
                    }
                }
                if ($iface.getName().equals("")) break;
                if (($iface = $iface.getSuperclass()) == null) {
                    $iface = loadClassSite4(24282651342654L);
                }
            }
            // No match anywhere: the message names the owner, return type, method name and
            // parameter types, and the slot keeps its String, so a later call searches again.
            StringBuffer $msg = new StringBuffer();
            $msg.append("").append($owner.getName()).append(' ').append($rtype.getName()).append(' ').append($mname).append('(');
            int $i = 0;
            while ($i < $alen) {
                $msg.append($atypes[$i].getName());
                if (++$i < $alen) {
                    $msg.append("");
                }
            }
            $msg.append(')');
            throw new RuntimeException($msg.toString());
        }
        return (Method) $src;
    }

    /**
     * Has the signature bootstrapType describes. It decrypts info into kind, class name, method
     * name and descriptor, then finds the target through the given lookup and adapts it to the
     * call site's type. It passes that handle to an object of a class named in the data, and wraps
     * the MethodHandle that object returns in a ConstantCallSite, so the site is bound once.
     */
    private static Object bootstrap(MethodHandles.Lookup $lookup, String $name, MethodType $callType, String $info) {
        try {
            String[] $fields = decryptString($info, -864493997).split(decryptString("", -1509724565));
            // Kind values are JVM invoke opcodes: 182 (invokevirtual) and 185 (invokeinterface)
            // use findVirtual, 184 (invokestatic) uses findStatic, and any other kind is rejected.
            int $kind = Integer.valueOf($fields[0]);
            String $cname = $fields[1];
            String $mname = $fields[2];
            String $mdesc = $fields[3];
            Object $obj;
            try {
                ClassLoader $cl = CacheKeySet.class.getClassLoader();
                Class<?> $cls = Class.forName($cname);
                MethodType $type = MethodType.fromMethodDescriptorString($mdesc, $cl);
                MethodHandle $mh;
                switch ($kind) {
                    case 182:
                    case 185: {
                        $mh = $lookup.findVirtual($cls, $mname, $type);
                        break;
                    }
                    case 184: {
                        $mh = $lookup.findStatic($cls, $mname, $type);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType converts arguments and the return value to the exact type the site was
                // linked with, which site later checks with equals.
                MethodHandle $mh2 = $mh.asType($callType);
                Class<?> $ocls = Class.forName(decryptString("", -1762346643));
                Class<?> $hcls = Class.forName(decryptString("", 362827649));
                $obj = $ocls.getConstructor($hcls).newInstance($mh2);
                $ocls.getMethod(decryptString("", 488909068), $hcls).invoke($obj, $mh2);
            } catch (Throwable $e) {
                // Every failure becomes a BootstrapMethodError with no cause attached, so the
                // underlying reason is not kept.
                throw new BootstrapMethodError();
            }
            Method $m = $obj.getClass().getMethod(decryptString("", -1007083546));
            return new ConstantCallSite((MethodHandle) $m.invoke($obj));
        } catch (Throwable $e) {
            throw new BootstrapMethodError();
        }
    }

    // The hash of the calling method's name takes part in the key
    private static String decryptString(String $param, int $key0) {
        // Input is hex, and the running key changes from byte to byte, so each output byte depends
        // on all earlier steps. The salt comes from the caller's method name in stack frame 1, so
        // moving a call into a differently named method changes the output.
        byte[] $bytes = DatatypeConverter.parseHexBinary($param);
        int $key = $key0;
        int $salt = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int $pos = 0; $pos < $bytes.length; $pos++) {
            byte $mask;
            // The mask cycles through 26 fixed values by byte position.
            switch ($pos % 26) {
                case 0: {
                    $mask = 106;
                    break;
                }
                case 1: {
                    $mask = 0;
                    break;
                }
                case 2: {
                    $mask = 124;
                    break;
                }
                case 3: {
                    $mask = 82;
                    break;
                }
                case 4: {
                    $mask = 30;
                    break;
                }
                case 5: {
                    $mask = 19;
                    break;
                }
                case 6: {
                    $mask = -12;
                    break;
                }
                case 7: {
                    $mask = -95;
                    break;
                }
                case 8: {
                    $mask = -20;
                    break;
                }
                case 9: {
                    $mask = 97;
                    break;
                }
                case 10: {
                    $mask = 112;
                    break;
                }
                case 11: {
                    $mask = -28;
                    break;
                }
                case 12: {
                    $mask = -126;
                    break;
                }
                case 13: {
                    $mask = -128;
                    break;
                }
                case 14: {
                    $mask = -107;
                    break;
                }
                case 15: {
                    $mask = 35;
                    break;
                }
                case 16: {
                    $mask = 39;
                    break;
                }
                case 17: {
                    $mask = -30;
                    break;
                }
                case 18: {
                    $mask = -12;
                    break;
                }
                case 19: {
                    $mask = 123;
                    break;
                }
                case 20: {
                    $mask = 17;
                    break;
                }
                case 21: {
                    $mask = -77;
                    break;
                }
                case 22: {
                    $mask = 111;
                    break;
                }
                case 23: {
                    $mask = 59;
                    break;
                }
                case 24: {
                    $mask = -118;
                    break;
                }
                case 25: {
                    $mask = -118;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int $r = 26;
            // Runs key % 3 rounds, with the bound re-evaluated as key changes; a zero or negative
            // remainder means no rounds. Example: with key % 3 equal to 2 on entry, round 0 XORs
            // key with salt, leaves r at 26 because the shift is 0, XORs mask with 25 and raises r
            // to 27. The loop then re-checks the bound with the new key.
            for (int $i = 0; $i < $key % 3; $i++) {
                $key ^= $salt;
                $r = $r >>> $i | $r << -$i;
                $mask ^= $r - 1;
                $r++;
            }
            // Each byte is XORed with the mask combined with r and the running key, truncated to a
            // byte.
            $bytes[$pos] ^= (byte) ($mask ^ ($r ^ $key));
        }
        // The decoded bytes become a String in the platform default charset.
        return new String($bytes);
    }

    /**
     * Works like CallSiteCell.pass: the erased cast lets iterator rethrow checked throwables
     * without declaring them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable $e) throws T {
        throw (T) $e;
    }

    /**
     * Links slot 0 with a no-argument void type and invokes its target immediately; a stored
     * linking failure is thrown here as the original LinkageError.
     */
    private static void initLinks() {
        int $id = 0;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.voidType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            ((CallSite) $cell.get()).getTarget().invokeExact();
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 1 caches this class's static handle with the bootstrapType signature, which every other
     * slot passes to site. Reflective failures are turned into LinkageErrors by failure, so the
     * other linking methods catch them and store them permanently in their own slots too.
     */
    private static MethodHandle bootstrapHandle() {
        int $id = 1;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, MethodHandles.lookup().findStatic(CacheKeySet.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException $e) {
                $cell = CallSiteCell.keep($id, null, CallSiteCell.failure($e));
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        return (MethodHandle) $cell.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, expected type and extra string, returning Object: the argument order that
        // site passes in.
        Class<?>[] $params = new Class<?>[4];
        $params[0] = MethodHandles.Lookup.class;
        $params[1] = String.class;
        $params[2] = MethodType.class;
        $params[3] = String.class;
        return MethodType.methodType(Object.class, $params);
    }

    private static MethodType voidType() {
        Class<?>[] $params = new Class<?>[0];
        return MethodType.methodType(Void.TYPE, $params);
    }

    /**
     * Pattern shared by every linking method below: read the slot, link on first use through site,
     * store the result or LinkageError with keep, then call the target with invokeExact.
     * invokeExact needs the static argument types and the result cast to equal the linked type
     * exactly. A type change here therefore also requires a change to the matching type method, or
     * the call throws WrongMethodTypeException.
     */
    private static Object[] emptyArrayCall() {
        int $id = 2;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.objectArrayType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Object[]) ((CallSite) $cell.get()).getTarget().invokeExact();
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] $params = new Class<?>[0];
        return MethodType.methodType(Object[].class, $params);
    }

    /**
     * Slot 3, long to Method, the shape of resolveMethod; used by the LinkedEntryMap branch of
     * iterator.
     */
    private static Method resolveMethodSite(long $info) {
        int $id = 3;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.longToMethodType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Method) ((CallSite) $cell.get()).getTarget().invokeExact($info);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] $params = new Class<?>[1];
        $params[0] = Long.TYPE;
        return MethodType.methodType(Method.class, $params);
    }

    /**
     * Slot 4 takes Object rather than RuntimeException because objectToRuntimeType declares
     * Object, and invokeExact needs the argument's static type to match.
     */
    private static RuntimeException wrapRuntime(Object $param) {
        int $id = 4;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.objectToRuntimeType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) $cell.get()).getTarget().invokeExact($param);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] $params = new Class<?>[1];
        $params[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, $params);
    }

    /**
     * Same type as slot 2 but its own slot 5, used by the SortedEntryMap branch of iterator.
     */
    private static Object[] emptyArrayCall2() {
        int $id = 5;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.objectArrayType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Object[]) ((CallSite) $cell.get()).getTarget().invokeExact();
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 6, long to Method, for the SortedEntryMap branch of iterator.
     */
    private static Method resolveMethodSite2(long $info) {
        int $id = 6;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.longToMethodType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Method) ((CallSite) $cell.get()).getTarget().invokeExact($info);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 7, with the same type as slot 4; used by remove.
     */
    private static RuntimeException wrapRuntime2(Object $param) {
        int $id = 7;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.objectToRuntimeType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) $cell.get()).getTarget().invokeExact($param);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 8, long to int, the shape of decodeString; loadClass uses it to turn an entry into a
     * table id.
     */
    private static int decodeIndex(long $info) {
        int $id = 8;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.longToIntType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (int) ((CallSite) $cell.get()).getTarget().invokeExact($info);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] $params = new Class<?>[1];
        $params[0] = Long.TYPE;
        return MethodType.methodType(Integer.TYPE, $params);
    }

    /**
     * Slot 9, used by findMethodWithInterfaces for the class's own methods. Owner, name and return
     * type are typed Object so the call matches methodLookupType exactly.
     */
    private static Method findDeclaredMethodSite(Object $owner, Object $name, Object $rtype, int $nargs, Class[] $ptypes) {
        int $id = 9;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.methodLookupType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Method) ((CallSite) $cell.get()).getTarget().invokeExact($owner, $name, $rtype, $nargs, $ptypes);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Shape of findDeclaredMethod with its first three parameters widened to Object; bootstrap's
     * asType adapts a target to it.
     */
    private static MethodType methodLookupType() {
        Class<?>[] $params = new Class<?>[5];
        $params[0] = Object.class;
        $params[1] = Object.class;
        $params[2] = Object.class;
        $params[3] = Integer.TYPE;
        $params[4] = Class[].class;
        return MethodType.methodType(Method.class, $params);
    }

    /**
     * Slot 10, called once for each directly listed interface in findMethodWithInterfaces.
     */
    private static Method findMethodOnInterface(Object $owner, Object $name, Object $rtype, int $nargs, Class[] $ptypes) {
        int $id = 10;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.methodLookupType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Method) ((CallSite) $cell.get()).getTarget().invokeExact($owner, $name, $rtype, $nargs, $ptypes);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 11, long to int, used by resolveMethod to find its table id.
     */
    private static int decodeIndex2(long $info) {
        int $id = 11;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.longToIntType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (int) ((CallSite) $cell.get()).getTarget().invokeExact($info);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 12 loads the owner type in resolveMethod from its base-36 id.
     */
    private static Class loadClassSite(long $info) {
        int $id = 12;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.longToClassType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Class) ((CallSite) $cell.get()).getTarget().invokeExact($info);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] $params = new Class<?>[1];
        $params[0] = Long.TYPE;
        return MethodType.methodType(Class.class, $params);
    }

    /**
     * Slot 13 loads each parameter type and the return type in resolveMethod.
     */
    private static Class loadClassSite2(long $info) {
        int $id = 13;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.longToClassType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Class) ((CallSite) $cell.get()).getTarget().invokeExact($info);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 14 serves the superclass walk in resolveMethod.
     */
    private static Method findDeclaredMethodSite2(Object $owner, Object $name, Object $rtype, int $nargs, Class[] $ptypes) {
        int $id = 14;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.methodLookupType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Method) ((CallSite) $cell.get()).getTarget().invokeExact($owner, $name, $rtype, $nargs, $ptypes);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 15 loads the fallback class used when the superclass walk reaches a null superclass.
     */
    private static Class loadClassSite3(long $info) {
        int $id = 15;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.longToClassType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Class) ((CallSite) $cell.get()).getTarget().invokeExact($info);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 16 checks each interface during resolveMethod's second pass.
     */
    private static Method findMethodOnInterface2(Object $owner, Object $name, Object $rtype, int $nargs, Class[] $ptypes) {
        int $id = 16;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.methodLookupType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Method) ((CallSite) $cell.get()).getTarget().invokeExact($owner, $name, $rtype, $nargs, $ptypes);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

    /**
     * Slot 17 loads the fallback class for the interface pass once getSuperclass returns null.
     */
    private static Class loadClassSite4(long $info) {
        int $id = 17;
        CallSiteCell $cell = CallSiteCell.cells.get($id);
        if ($cell == null) {
            try {
                $cell = CallSiteCell.keep($id, CallSiteCell.site(CacheKeySet.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", CacheKeySet.longToClassType(), ""}), null);
            } catch (LinkageError $e) {
                $cell = CallSiteCell.keep($id, null, $e);
            }
        }
        try {
            return (Class) ((CallSite) $cell.get()).getTarget().invokeExact($info);
        } catch (Throwable $e) {
            throw CallSiteCell.pass($e);
        }
    }

}
