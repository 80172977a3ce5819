/*
 * Times the gap between each player's consecutive arm-swing packets, received through ProtocolLib,
 * and feeds it to the check's cooldown tracker. Once the tracker is active for a player, the
 * latest interval is compared with every stored one; the outcome chooses whether a flag or a move
 * value is relayed, and the number comes from a method looked up at runtime. The wrapper helpers
 * each own one slot of CallSiteLinkage.cells and link a call site through a shared bootstrap
 * handle on first use. The reflection helpers turn long keys into classes and methods through two
 * parallel static caches, filling them on first use.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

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

import org.bukkit.plugin.Plugin;

/**
 * A packet listener whose whole state lives in the check instance it is given. Every read and
 * write of player timestamps, the blocking set and the cooldown tracker goes through
 * NoSwingBlockCheck's static accessors, called with this instance.
 */
class ArmAnimationListener extends PacketAdapter
{
    
    /**
     * The check whose player-time map, blocking set and cooldown tracker this listener updates,
     * and on which the looked-up method is invoked.
     */
    final NoSwingBlockCheck data;

    /**
     * PacketAdapter uses the plugin and types to decide which packets reach this listener.
     * onPacketReceiving still checks the type itself, so passing extra types does no harm.
     */
    ArmAnimationListener(final NoSwingBlockCheck data1, final Plugin plugin, final PacketType[] types) {
        super(plugin, types);
        this.data = data1;
    }
    
    /**
     * Each swing replaces the player's stored timestamp and records the gap since the previous
     * one. When the tracker is active, the handler either flags with 139 plus a looked-up value or
     * relays a scaled value. Any checked exception thrown inside is rethrown unchecked, so it
     * reaches ProtocolLib's caller as is.
     */
    public void onPacketReceiving(final PacketEvent event) {
        try {
            // Only arm-animation packets go further. Any other registered type returns without
            // touching the check's state.
            if (event.getPacketType() != PacketType.Play.Client.ARM_ANIMATION) {
                return;
            }
            // On a player's first swing only the timestamp is stored. No interval can be measured
            // yet, so nothing is recorded or checked.
            if (!NoSwingBlockCheck.getPlayerData(this.data).containsKey(event.getPlayer().getUniqueId())) {
                NoSwingBlockCheck.getPlayerData(this.data).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            }
            else if (!NoSwingBlockCheck.getBlockingPlayers(this.data).contains(event.getPlayer().getUniqueId())) {
                // The interval is measured in milliseconds since the stored swing: stored 1000 and
                // now 1250 gives 250.0. While the player is in the blocking set this branch is
                // skipped and the timestamp is not refreshed. The next interval after blocking
                // therefore spans the whole blocking time.
                final double elapsed = System.currentTimeMillis() - NoSwingBlockCheck.getPlayerData(this.data).get(event.getPlayer().getUniqueId());
                // The timestamp must be refreshed after elapsed is read. In the reverse order the
                // interval would always be close to zero.
                NoSwingBlockCheck.getPlayerData(this.data).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                NoSwingBlockCheck.getCooldowns(this.data).setValue(event.getPlayer().getUniqueId(), elapsed);
                // The check runs only once the tracker reports the player as active. Until then
                // intervals are only stored.
                if (NoSwingBlockCheck.getCooldowns(this.data).isActive(event.getPlayer().getUniqueId())) {
                    final double value = NoSwingBlockCheck.getCooldowns(this.data).getValue(event.getPlayer().getUniqueId());
                    boolean ok = true;
                    // ok stays true only while every recorded interval lies close to the current one
                    for (final double past : NoSwingBlockCheck.getCooldowns(this.data).getData(event.getPlayer().getUniqueId())) {
                        // The first stored interval outside the 5.0 tolerance of value ends the
                        // scan with ok false. Only the remaining branch is then taken.
                        if (!AngleUtil.withinRange(past, value, 5.0)) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok) {
                        // The argument array is built from the player by the call site in cell 12.
                        // The Method comes from the same key as the else branch, but through cell
                        // 13, so the two branches link separately.
                        final Object[] args = toArgs1(event.getPlayer());
                        final Method method = methodByKey1(341206979181127L);
                        final int baseValue;
                        try {
                            // The Method is invoked on the check instance and its result is
                            // unboxed to int. A non-Integer result would throw ClassCastException,
                            // which the outer catch rethrows.
                            baseValue = (Integer) method.invoke(this.data, args);
                        } catch (InvocationTargetException e) {
                            // The real cause is thrown instead of the reflective wrapper, so the
                            // outer catch rethrows the method's own exception.
                            throw e.getTargetException();
                        }
                        // The flag value is offset by 139: a baseValue of 1 relays 140, and a
                        // baseValue of -139 relays 0.
                        NoSwingBlockCheck.relayFlagged(this.data, event.getPlayer(), 139 + baseValue);
                    }
                    else {
                        final Object[] args = toArgs2(event.getPlayer());
                        final Method method = methodByKey2(341206979181127L);
                        final int baseValue;
                        try {
                            baseValue = (Integer) method.invoke(this.data, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The value is scaled by 0.98, truncated toward zero, then reduced by 15.
                        // For example, 100 gives 98 - 15 = 83, and 10 gives 9.8, then 9, then -6.
                        NoSwingBlockCheck.relayMove(this.data, event.getPlayer(), (int)(0.98 * baseValue) - 15);
                    }
                }
            }
        } catch (final Throwable t) {
            // rethrowUnchecked throws by itself. The throw keyword here only lets the compiler see
            // that the catch block never completes normally.
            throw rethrowUnchecked(t);
        }
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(final RuntimeException e) {
        return e;
    }


    /**
     * Holds the decoded text for each cache slot. A non-null entry marks the slot as already
     * decoded, which decodeString checks before doing any work.
     */
    private static String[] strings;
    /**
     * Indexed in step with strings. Each entry holds either the raw text not yet resolved, or the
     * Class or Method it resolved to. resolveClass and resolveMethod replace the text with the
     * result. initCaches must run before any helper indexes these arrays.
     */
    private static Object[] resolved;
    // Decodes the cached entry at the index held in the key's top bits and returns that index
    private static int decodeString(final long key) {
        // The unsigned shift keeps the index non-negative. A key whose top bits hold 3 selects
        // slot 3, and the arrays have only five slots, so valid keys keep this below 5.
        int index = (int) (key >>> 46);
        // Decoded slots are returned at once, so each slot is decoded at most once. Slot 2 is
        // preset by initCaches and always takes this path.
        if (strings[index] != null) return index;
        Object resolved = ArmAnimationListener.resolved[index];
        int start = 0;
        // Every value of this 6-bit selector, 0 to 63, has a case, so start is always set from the
        // table.
        switch ((int)((key >>> 42) & 63)) {
          case 0:
            start = 24 ;
            break;
          case 1:
            start = 3 ;
            break;
          case 2:
            start = 32 ;
            break;
          case 3:
            start = 15 ;
            break;
          case 4:
            start = 6 ;
            break;
          case 5:
            start = 28 ;
            break;
          case 6:
            start = 7 ;
            break;
          case 7:
            start = 49 ;
            break;
          case 8:
            start = 22 ;
            break;
          case 9:
            start = 8 ;
            break;
          case 10:
            start = 39 ;
            break;
          case 11:
            start = 40 ;
            break;
          case 12:
            start = 10 ;
            break;
          case 13:
            start = 37 ;
            break;
          case 14:
            start = 46 ;
            break;
          case 15:
            start = 31 ;
            break;
          case 16:
            start = 56 ;
            break;
          case 17:
            start = 19 ;
            break;
          case 18:
            start = 2 ;
            break;
          case 19:
            start = 0 ;
            break;
          case 20:
            start = 54 ;
            break;
          case 21:
            start = 16 ;
            break;
          case 22:
            start = 17 ;
            break;
          case 23:
            start = 11 ;
            break;
          case 24:
            start = 60 ;
            break;
          case 25:
            start = 25 ;
            break;
          case 26:
            start = 44 ;
            break;
          case 27:
            start = 13 ;
            break;
          case 28:
            start = 18 ;
            break;
          case 29:
            start = 21 ;
            break;
          case 30:
            start = 59 ;
            break;
          case 31:
            start = 29 ;
            break;
          case 32:
            start = 38 ;
            break;
          case 33:
            start = 61 ;
            break;
          case 34:
            start = 33 ;
            break;
          case 35:
            start = 62 ;
            break;
          case 36:
            start = 23 ;
            break;
          case 37:
            start = 5 ;
            break;
          case 38:
            start = 63 ;
            break;
          case 39:
            start = 57 ;
            break;
          case 40:
            start = 53 ;
            break;
          case 41:
            start = 9 ;
            break;
          case 42:
            start = 43 ;
            break;
          case 43:
            start = 41 ;
            break;
          case 44:
            start = 14 ;
            break;
          case 45:
            start = 50 ;
            break;
          case 46:
            start = 36 ;
            break;
          case 47:
            start = 20 ;
            break;
          case 48:
            start = 26 ;
            break;
          case 49:
            start = 34 ;
            break;
          case 50:
            start = 1 ;
            break;
          case 51:
            start = 48 ;
            break;
          case 52:
            start = 12 ;
            break;
          case 53:
            start = 55 ;
            break;
          case 54:
            start = 45 ;
            break;
          case 55:
            start = 58 ;
            break;
          case 56:
            start = 42 ;
            break;
          case 57:
            start = 51 ;
            break;
          case 58:
            start = 47 ;
            break;
          case 59:
            start = 30 ;
            break;
          case 60:
            start = 27 ;
            break;
          case 61:
            start = 35 ;
            break;
          case 62:
            start = 52 ;
            break;
          case 63:
            start = 4 ;
            break;
        }
        int m = start;
        final int[] arr = new int[6];
        for (int j = 0; j < 6; j++) {
            // Field j is read from bits 7*(5-j) upward. j=0 takes bits 35 to 41, and j=5 takes
            // bits 0 to 6.
            int k = (int)(key >>> 7 * (5 - j) & 127);
            k -= m;
            // The subtraction wraps into 0 to 127. For example, a field of 10 with start 24 gives
            // -14, which becomes 114.
            if (k < 0) k += 128;
            arr[j] = k;
        }
        // The slot's raw entry must still be a String at this point. Slot 2 holds int.class, but
        // it never reaches here because its strings entry is preset.
        final char[] cs = ((String) resolved).toCharArray();
        for (int j = 0; j < cs.length; j++) {
            final int k = arr[j % arr.length];
            // A zero key element stops the loop. Characters from that position on keep their raw
            // values.
            if (k == 0) break;
            cs[j] = (char)(cs[j] ^ k);
        }
        // The result is cached, so later calls with any key naming this slot return at the early
        // check.
        ArmAnimationListener.strings[index] = new String(cs);
        return index;
    }
    
    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Allocates both caches with five slots. Slot 2 is filled in both arrays, so decodeString
     * skips it and resolveClass returns int.class for it directly.
     */
    private static void initCaches() {
        ArmAnimationListener.strings = new String[5];
        ArmAnimationListener.resolved = new Object[5];
        ArmAnimationListener.resolved[0] = "";
        ArmAnimationListener.resolved[1] = "";
        ArmAnimationListener.resolved[2] = int.class;
        ArmAnimationListener.strings[2] = "";
        ArmAnimationListener.resolved[3] = "";
        ArmAnimationListener.resolved[4] = "";
    }
    
    /**
     * The slot index comes from the call site in cell 17. A String in resolved means the class has
     * not been loaded: it is loaded by the decoded name and stored back in place of the text. A
     * failure is rethrown as a RuntimeException carrying only the exception's toString text.
     */
    private static Class resolveClass(final long key) {
        Object rv = null;
        final int index = indexOf(key);
        final Object r = ArmAnimationListener.resolved[index];
        try {
            if (r instanceof String) {
                rv = Class.forName(ArmAnimationListener.strings[index]);
                ArmAnimationListener.resolved[index] = rv;
                return (Class)rv;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        // Reached when the slot already holds a Class, either from an earlier call or, for slot 2,
        // from initCaches.
        rv = (Class)r;
        return (Class)rv;
    }
    
    /**
     * Wraps one value in a new one-element array.
     */
    private static Object[] argsOf(final Object a0) {
        return new Object[] { a0 };
    }
    
    /**
     * Searches only the methods cls declares itself, not inherited ones. A match needs an equal
     * name, the identical return type, the same parameter count and the identical type at each
     * position. The first match in getDeclaredMethods order is returned, and null if none matches.
     */
    private static Method findDeclaredMethod(final Class cls, final String name, final Class rtype, final int plen, final Class[] ptypes) {
        for (final Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == rtype) {
                final Class[] mptypes = m.getParameterTypes();
                if (mptypes.length != plen) continue;
                int i = 0;
                while (i < plen) {
                    // Types are compared by identity, so a parameter declared as a subtype or
                    // supertype does not match.
                    if (mptypes[i] != ptypes[i]) break;
                    ++i;
                }
                // i below plen means the loop stopped at a differing parameter, so this candidate
                // is skipped.
                if (i < plen) continue;
                return m;
            }
        }
        return null;
    }
    
    /**
     * First asks the lookup linked in cell 18 about cls itself. Then it asks the lookup in cell 19
     * about each interface cls directly implements, in getInterfaces order. The first non-null
     * result is returned, and null if none is found.
     */
    private static Method findMethodInHierarchy(final Class cls, final String name, final Class rtype, final int plen, final Class[] ptypes) {
        Method m = findDeclaredMethod1(cls, name, rtype, plen, ptypes);
        if (m != null) {
            return m;
        }
        final Class[] intfcs = cls.getInterfaces();
        if (intfcs != null) {
            for (int i = 0; i < intfcs.length; ++i) {
                m = findDeclaredMethod2(intfcs[i], name, rtype, plen, ptypes);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }
    
    // Resolves a method from an encoded owner/name/types entry, searching superclasses first, then interfaces
    private static Method resolveMethod(final long key) {
        // The slot index comes from the call site in cell 20. A String entry means the method has
        // not yet been resolved. A Method entry is returned directly at the end.
        final int index = indexOf2(key);
        final Object info = ArmAnimationListener.resolved[index];
        if (info instanceof String) {
            int j = 0;
            final String src = ArmAnimationListener.strings[index];
            // Fields in the decoded entry are separated by the character with code 8. Each field,
            // including the last, must end with one, because every read stops at the next
            // separator.
            int sep = src.indexOf(8);
            // The first field is the owning class's key, written in base 36 and resolved through
            // cell 21.
            final Class fcls = classByKey1(Long.parseLong(src.substring(0, sep), 36));
            final int s1r = ++sep;
            sep = src.indexOf(8, sep);
            final String fname = src.substring(s1r, sep);
            int plen = -1;
            int k = sep;
            // Counts the separators after the name. With one parameter field and one return field
            // this ends with plen 2.
            do {
                ++plen;
                ++k;
            } while ((k = src.indexOf(8, k)) > -1);
            // The count includes the return-type field, so it is reduced by one. In the example
            // above this gives a one-element ptypes.
            final Class[] ptypes = new Class[--plen];
            Class rtype = null;
            // Reads plen + 1 base-36 type keys through cell 22. The first plen keys fill ptypes,
            // and the last one stays in rtype as the return type.
            for (j = ++sep, k = 0; k < plen + 1; ++k, j = sep + 1) {
                sep = src.indexOf(8, j);
                rtype = classByKey2(Long.parseLong(src.substring(j, sep), 36));
                if (k < plen) {
                    ptypes[k] = rtype;
                }
            }
            Method m = null;
            // Asks the lookup in cell 23 about each class from the owner upward. When a class has
            // no superclass, the class from cell 24 is searched next, and the walk stops if that
            // is the class just searched or if a class's name matches the fixed name.
            for (Class cls = fcls; (m = findDeclared3(cls, fname, rtype, plen, ptypes)) == null; ) {
                if (cls.getName().equals("")) {
                    break;
                }
                Class searched = cls;
                if ((cls = cls.getSuperclass()) == null) {
                    cls = classByKey3(231048734717223L);
                    if (cls == searched) {
                        break;
                    }
                }
            }
            // A found method replaces the text in the cache, so the next call for this slot
            // returns it directly.
            if (m != null) {
                ArmAnimationListener.resolved[index] = m;
                return m;
            }
            // Runs only if the superclass walk found nothing. At each level of the same hierarchy,
            // the direct interfaces are asked through cell 25, and the first match is cached and
            // returned.
            for (Class cls = fcls; ; ) {
                final Class[] intfcs = cls.getInterfaces();
                if (intfcs != null) {
                    for (int i = 0; i < intfcs.length; ++i) {
                        m = findDeclared4(intfcs[i], fname, rtype, plen, ptypes);
                        if (m != null) {
                            ArmAnimationListener.resolved[index] = m;
                            return m;
                        }
                    }
                }
                if (cls.getName().equals("")) {
                    break;
                }
                if ((cls = cls.getSuperclass()) == null) {
                    cls = classByKey4(231048734717223L);
                }
            }
            // No match anywhere: the message lists the owner, return type, name and parameter type
            // names before the RuntimeException is thrown.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(fcls.getName()).append(' ').append(rtype.getName()).append(' ').append(fname).append('(');
            int i = 0;
            while (i < plen) {
                sb.append(ptypes[i].getName());
                if (++i < plen) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method)info;
    }

    @SuppressWarnings("all")
    private static Object bootstrap(final MethodHandles.Lookup caller, final String dynMethodName, final MethodType dynMethodType, final String operands) {
        try {
            final String[] args = decodeText(operands, -2043292640).split(decodeText("", -1669930392));
            int bootstrapType = Integer.valueOf(args[0]);
            String fqcn = args[1];
            String methodName = args[2];
            String desc = args[3];
            Object callSite = null;
            try {
                ClassLoader loader = ArmAnimationListener.class.getClassLoader();
                Class clazz = Class.forName(fqcn);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle mh;
                // The kinds are JVM invoke opcodes. 182 (invokevirtual) and 185 (invokeinterface)
                // both resolve a virtual handle, and 184 (invokestatic) resolves a static one.
                switch (bootstrapType) {
                    case 182:
                    case 185:
                        mh = caller.findVirtual(clazz, methodName, mt);
                        break;
                    case 184:
                        mh = caller.findStatic(clazz, methodName, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType makes the handle's type match what the call site expects. If the types
                // cannot be converted, it throws, and the catch turns that into a
                // BootstrapMethodError.
                mh = mh.asType(dynMethodType);
                Class mhClass = Class.forName(decodeText("", -1765065784));
                Class mhfClass = Class.forName(decodeText("", -672383148));
                callSite = mhClass.getConstructor(mhfClass).newInstance(mh);
                mhClass.getMethod(decodeText("", 759957617), mhfClass).invoke(callSite, mh);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method m = callSite.getClass().getMethod(decodeText("", 2122965527));
            // A ConstantCallSite fixes the target permanently, so each call site links exactly
            // once.
            return new ConstantCallSite((MethodHandle) m.invoke(callSite));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string, keyed by the calling method's name
    @SuppressWarnings("all")
    private static String decodeText(final String text, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(text);
        // Frame 1 of a fresh stack trace is the method that called decodeText.
        int magic = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte val;
            switch (i % 21) {
                case 0: val = 105 ; break;
                case 1: val = -28 ; break;
                case 2: val = 5 ; break;
                case 3: val = -109 ; break;
                case 4: val = -54 ; break;
                case 5: val = -3 ; break;
                case 6: val = -77 ; break;
                case 7: val = 43 ; break;
                case 8: val = 50 ; break;
                case 9: val = -46 ; break;
                case 10: val = -52 ; break;
                case 11: val = 90 ; break;
                case 12: val = -45 ; break;
                case 13: val = 17 ; break;
                case 14: val = 72 ; break;
                case 15: val = 10 ; break;
                case 16: val = -67 ; break;
                case 17: val = 89 ; break;
                case 18: val = -7 ; break;
                case 19: val = 19 ; break;
                case 20: val = 118 ; break;
                default: throw new BootstrapMethodError();
            }
            int shift = 21;
            // The condition re-reads key, and each pass XORs key with magic, so the pass count
            // depends on both. A negative starting key makes key % 3 zero or negative, which skips
            // the loop.
            for (int j = 0; j < key % 3; j++) {
                key ^= magic;
                // With j at 0 both shifts are zero, so the first pass leaves shift unchanged
                // before decrementing it into val.
                shift = shift >>> j | shift << -j;
                val ^= shift - 1;
                shift++;
            }
            // Only the low eight bits of the combined value reach the byte, because of the cast.
            bytes[i] ^= (byte) (val ^ (shift ^ key));
        }
        // The bytes are turned into text with the platform's default charset.
        return new String(bytes);
    }

    /**
     * A record that can be set once, holding either a linked value or the LinkageError raised
     * while linking it. Each wrapper method below owns one index of the shared array.
     */
    private static final class CallSiteLinkage {
        /**
         * Twenty-seven slots, one per wrapper, indexed 0 to 26. A null slot means linking has not
         * been attempted yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(final Object value, final LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet keeps only the first record stored at an index. A thread that loses the
         * race gets the winner's record back, so concurrent first calls all see the same outcome.
         */
        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }
        /**
         * A stored error is rethrown on every call, so a failed link is never retried.
         */
        Object get() { if (error != null) { throw error; } return value; }
        static Object link(final MethodHandle bootstrap, final Object... args) {
            // The bootstrap receives the lookup, name, type and operand text. Its result must be a
            // CallSite whose target type equals the requested type, args[2]. Errors pass through
            // unchanged, and any other Throwable is wrapped with its cause kept.
            try { final Object callSite = bootstrap.invokeWithArguments(args); if (!(callSite instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite) callSite).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); } return callSite; }
            catch (final Error error) { throw error; }
            catch (final Throwable cause) { throw new BootstrapMethodError(cause); }
        }
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters. Its result is passed through an identity handle for the class in
                // args[2], which casts it to that type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            }
            catch (final Error error) { throw error; }
            catch (final Throwable cause) { throw new BootstrapMethodError(cause); }
        }
        /**
         * Turns a reflective failure into the matching linkage error. An existing LinkageError
         * cause is returned as is. Otherwise the error's type picks the subclass, defaulting to
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when there is none.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) { return (LinkageError) error.getCause(); }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) { failure = new IllegalAccessError(error.getMessage()); }
            if (error instanceof NoSuchMethodException) { failure = new NoSuchMethodError(error.getMessage()); }
            if (error instanceof NoSuchFieldException) { failure = new NoSuchFieldError(error.getMessage()); }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }
        /**
         * Throws any Throwable without declaring it, just as rethrowUnchecked does.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T { throw (T)error; }
    }
    static { linkInit(); }
    /**
     * Runs from the class's static initializer. It links cell 0 with a no-argument void type and
     * invokes the target once. If linking or the call fails, the error escapes from class
     * initialization.
     */
    @SuppressWarnings("unused") private static void linkInit() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(0);
        if (result == null) { try { result = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(0, null, e); } }
        try { ((CallSite) result.get()).getTarget().invokeExact(); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Caches in cell 1 the static method of this class that has bootstrapType's signature. A
     * reflective failure is converted by failure() and stored, so every later call throws that
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(1);
        if (result == null) { try { result = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ArmAnimationListener.class, "", bootstrapType()), null); }
        catch (final ReflectiveOperationException e) { result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); }
        catch (final LinkageError e2) { result = CallSiteLinkage.keep(1, null, e2); } }
        return (MethodHandle) result.get();
    }
    private static MethodType bootstrapType() {
        // Lookup, String, MethodType and String, returning Object, as the bootstrap method above
        // is declared.
        final Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType((Class<?>) Object.class, parameterTypes);
    }
    private static MethodType voidNoArgsType() {
        // The type of a call that takes nothing and returns nothing, used only for cell 0.
        final Class<?>[] parameterTypes = {};
        return MethodType.methodType((Class<?>) Void.TYPE, parameterTypes);
    }
    /**
     * Links cell 2 with the type from Object to RuntimeException, then invokes the target with
     * value1. The cells reached by wrapError1 to wrapError10 and wrapError13 all share this type
     * but link separately.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError1(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(2);
        if (result == null) { try { result = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(2, null, e); } }
        // invokeExact needs the call's static type to match the linked type exactly, so the cast
        // to RuntimeException is required.
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * The type of a call taking one Object and returning a RuntimeException.
     */
    private static MethodType objectToRuntimeType() {
        final Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType((Class<?>) RuntimeException.class, parameterTypes);
    }
    /**
     * Same as wrapError1, but with its own cell 3.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError2(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(3);
        if (result == null) { try { result = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(3, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Same as wrapError1, but with its own cell 4.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError3(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(4);
        if (result == null) { try { result = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(4, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Same as wrapError1, but with its own cell 5.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError4(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(5);
        if (result == null) { try { result = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(5, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Same as wrapError1, but with its own cell 6.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError5(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(6);
        if (result == null) { try { result = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(6, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Same as wrapError1, but with its own cell 7.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError6(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(7);
        if (result == null) { try { result = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(7, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Same as wrapError1, but with its own cell 8.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError7(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(8);
        if (result == null) { try { result = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(8, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Same as wrapError1, but with its own cell 9.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError8(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(9);
        if (result == null) { try { result = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(9, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Same as wrapError1, but with its own cell 10.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError9(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(10);
        if (result == null) { try { result = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(10, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Same as wrapError1, but with its own cell 11.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError10(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(11);
        if (result == null) { try { result = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(11, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 12 turns one value into an argument array. onPacketReceiving uses it with the player
     * before the looked-up method is invoked on the flag branch.
     */
    @SuppressWarnings("unused") private static Object[] toArgs1(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(12);
        if (result == null) { try { result = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(12, null, e); } }
        try { return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * The type of a call taking one Object and returning an Object array.
     */
    private static MethodType objectToArrayType() {
        final Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType((Class<?>) Object[].class, parameterTypes);
    }
    /**
     * Cell 13 maps a long key to a Method. It is used on the flag branch of onPacketReceiving.
     */
    @SuppressWarnings("unused") private static Method methodByKey1(final long value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(13);
        if (result == null) { try { result = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(13, null, e); } }
        try { return (Method) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * The type of a call taking a primitive long and returning a Method.
     */
    private static MethodType longToMethodType() {
        final Class<?>[] parameterTypes = { Long.TYPE };
        return MethodType.methodType((Class<?>) Method.class, parameterTypes);
    }
    /**
     * Same as wrapError1, but with its own cell 14.
     */
    @SuppressWarnings("unused") private static RuntimeException wrapError13(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(14);
        if (result == null) { try { result = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(14, null, e); } }
        try { return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 15 builds the argument array for the move branch, separately from cell 12.
     */
    @SuppressWarnings("unused") private static Object[] toArgs2(final Object value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(15);
        if (result == null) { try { result = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(15, null, e); } }
        try { return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 16 resolves the key for the move branch, separately from cell 13.
     */
    @SuppressWarnings("unused") private static Method methodByKey2(final long value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(16);
        if (result == null) { try { result = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(16, null, e); } }
        try { return (Method) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 17 maps a long key to a cache slot index for resolveClass.
     */
    @SuppressWarnings("unused") private static int indexOf(final long value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(17);
        if (result == null) { try { result = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(17, null, e); } }
        try { return (int) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * The type of a call taking a primitive long and returning a primitive int.
     */
    private static MethodType longToIntType() {
        final Class<?>[] parameterTypes = { Long.TYPE };
        return MethodType.methodType((Class<?>) Integer.TYPE, parameterTypes);
    }
    /**
     * Cell 18 performs the first lookup in findMethodInHierarchy, on the class itself. The Object
     * parameters keep the linked type fixed whatever the argument types are.
     */
    @SuppressWarnings("unused") private static Method findDeclaredMethod1(final Object value1, final Object value2, final Object value3, final int value4, final Class[] value5) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(18);
        if (result == null) { try { result = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(18, null, e); } }
        try { return (Method) ((CallSite) result.get()).getTarget().invokeExact(value1, value2, value3, value4, value5); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * The shared type of the four method-lookup call sites: three Objects, an int count and a
     * Class array, returning a Method.
     */
    private static MethodType lookupType() {
        final Class<?>[] parameterTypes = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType((Class<?>) Method.class, parameterTypes);
    }
    /**
     * Cell 19 performs the per-interface lookup in findMethodInHierarchy.
     */
    @SuppressWarnings("unused") private static Method findDeclaredMethod2(final Object value1, final Object value2, final Object value3, final int value4, final Class[] value5) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(19);
        if (result == null) { try { result = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(19, null, e); } }
        try { return (Method) ((CallSite) result.get()).getTarget().invokeExact(value1, value2, value3, value4, value5); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 20 maps a long key to a cache slot index for resolveMethod.
     */
    @SuppressWarnings("unused") private static int indexOf2(final long value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(20);
        if (result == null) { try { result = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(20, null, e); } }
        try { return (int) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 21 resolves the owning class from its base-36 key in resolveMethod.
     */
    @SuppressWarnings("unused") private static Class classByKey1(final long value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(21);
        if (result == null) { try { result = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(21, null, e); } }
        try { return (Class) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * The type of a call taking a primitive long and returning a Class.
     */
    private static MethodType longToClassType() {
        final Class<?>[] parameterTypes = { Long.TYPE };
        return MethodType.methodType((Class<?>) Class.class, parameterTypes);
    }
    /**
     * Cell 22 resolves each parameter type and the return type in resolveMethod.
     */
    @SuppressWarnings("unused") private static Class classByKey2(final long value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(22);
        if (result == null) { try { result = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(22, null, e); } }
        try { return (Class) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 23 performs the per-class lookup in resolveMethod's superclass walk.
     */
    @SuppressWarnings("unused") private static Method findDeclared3(final Object value1, final Object value2, final Object value3, final int value4, final Class[] value5) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(23);
        if (result == null) { try { result = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(23, null, e); } }
        try { return (Method) ((CallSite) result.get()).getTarget().invokeExact(value1, value2, value3, value4, value5); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 24 supplies the class searched next when the superclass walk reaches a class with no
     * superclass.
     */
    @SuppressWarnings("unused") private static Class classByKey3(final long value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(24);
        if (result == null) { try { result = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(24, null, e); } }
        try { return (Class) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 25 performs the per-interface lookup in resolveMethod's second walk.
     */
    @SuppressWarnings("unused") private static Method findDeclared4(final Object value1, final Object value2, final Object value3, final int value4, final Class[] value5) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(25);
        if (result == null) { try { result = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(25, null, e); } }
        try { return (Method) ((CallSite) result.get()).getTarget().invokeExact(value1, value2, value3, value4, value5); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
    /**
     * Cell 26 supplies the class to continue from when the interface walk reaches a class with no
     * superclass.
     */
    @SuppressWarnings("unused") private static Class classByKey4(final long value1) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(26);
        if (result == null) { try { result = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); }
        catch (final LinkageError e) { result = CallSiteLinkage.keep(26, null, e); } }
        try { return (Class) ((CallSite) result.get()).getTarget().invokeExact(value1); }
        catch (final Throwable e2) { throw CallSiteLinkage.pass(e2); }
    }
}
