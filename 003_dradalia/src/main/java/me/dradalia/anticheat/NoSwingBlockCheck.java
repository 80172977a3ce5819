/*
 * Flags players whose swing packets don't line up with blocking, by tracking which players
 * currently target a solid block and watching client arm-animation packets. The constructor
 * registers a ProtocolLib listener for those packets and execute() unregisters it. Bukkit move
 * events keep blockingPlayers current, and the static accessors and relay methods give the
 * listener access to the private state and to a method resolved by reflection. The remaining
 * static code binds call sites lazily through a bootstrap method and caches each one in its own
 * AtomicReferenceArray slot, alongside a shared string and class cache.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;

public class NoSwingBlockCheck extends AbstractCheck {
    /**
     * Per-player cooldown store; its entry is dropped in removePlayer and it is handed out live
     * through getCooldowns.
     */
    private final PlayerDataManager cooldowns = new PlayerDataManager(5);
    /**
     * Raw-typed map with no generic checks; getPlayerData returns this same instance, so callers
     * mutate the check's own state.
     */
    private final Map playerData = new HashMap();
    /**
     * Player UUIDs whose last move event found a non-air target block; being a Set, repeated adds
     * for the same player keep one entry.
     */
    private final Set blockingPlayers = new HashSet();

    // Listeners
    private PacketListener armListener = new ArmAnimationListener(this, plugin, PacketType.Play.Client.ARM_ANIMATION);

    static {
        // Runs the slot-0 call site once when the class initializes; an exception thrown here
        // stops the class from initializing.
        initCallSite();
    }

    /**
     * Field initializers run after super(plugin, false) returns, so armListener is already built
     * when it is registered below.
     */
    public NoSwingBlockCheck(AAC plugin) {
        super(plugin, false);
        // Registration is undone only in execute(), so a check that never reaches execute() keeps
        // receiving arm-animation packets.
        ProtocolLibrary.getProtocolManager().addPacketListener(armListener);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // Read once per event before the lookup; when it returns true the player is removed from
        // the set whatever they are looking at.
        boolean loaded = MovementCheck2.isEnabled2();
        try {
            // With a null transparency set Bukkit treats only air as see-through, and isEmpty() is
            // true for air, so a player facing stone 3 blocks away is added while one facing open
            // sky is removed.
            if (!loaded && !e.getPlayer().getTargetBlock((Set) null, 5).isEmpty()) {
                // The UUID is stored rather than the Player, so the entry does not depend on the
                // Player object that fired the event.
                blockingPlayers.add(e.getPlayer().getUniqueId());
            } else {
                // Removing a UUID that is not present is a no-op, so calling this on every plain
                // move is harmless.
                blockingPlayers.remove(e.getPlayer().getUniqueId());
            }
        } catch (IllegalStateException exc) {
            // Ignored.
        }
    }

    /**
     * Calls super.execute() first and then unregisters the packet listener, so the parent's
     * shutdown work runs while packets are still being delivered.
     */
    @Override
    public void execute() {
        super.execute();
        ProtocolLibrary.getProtocolManager().removePacketListener(armListener);
    }

    /**
     * Only the cooldown entry is dropped here; a UUID in blockingPlayers leaves only through the
     * else branch of onPlayerMove.
     */
    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        cooldowns.remove(player.getUniqueId());
    }

    /**
     * Static access to a private field; it returns the live map, so writes go straight into the
     * check.
     */
    static Map getPlayerData(NoSwingBlockCheck check) {
        return check.playerData;
    }

    /**
     * Returns the live set that onPlayerMove updates, not a snapshot.
     */
    static Set getBlockingPlayers(NoSwingBlockCheck check) {
        return check.blockingPlayers;
    }

    /**
     * Returns the same PlayerDataManager that removePlayer clears entries from.
     */
    static PlayerDataManager getCooldowns(NoSwingBlockCheck check) {
        return check.cooldowns;
    }

    /**
     * Packs the player and value into an Object[] through slot 5, resolves a Method through slot 6
     * from a fixed key, and invokes it reflectively on check.
     */
    static void relayFlagged(NoSwingBlockCheck check, Player player, int value) {
        try {
            Object[] args = packArgsSite(player, value);
            Method method = methodForKey(356192653419681L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException t) {
                // Unwraps the reflective wrapper so callers see the exception the target method
                // actually threw.
                throw t.getTargetException();
            }
        } catch (Throwable t) {
            // rethrowUnchecked throws t itself and never returns; the throw keyword only satisfies
            // the compiler.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same path as relayFlagged, but it binds through slots 7 and 8, so its call sites are created
     * and cached independently of those.
     */
    static void relayMove(NoSwingBlockCheck check, Player player, int value) {
        try {
            Object[] args = packArgsSite2(player, value);
            Method method = methodForKey2(356192653419681L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException t) {
                throw t.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static java.lang.IllegalStateException passThrough(java.lang.IllegalStateException e) { return e; }

    // Decodes the table entry selected by the token in place and returns its index
    private static int decodeStringEntry(long token) {
        // The top 18 bits give the table index; for example a token of (3L << 46) selects slot 3.
        int index = (int) (token >>> 46);
        // A non-null cachedStrings entry marks the slot as done, so each slot is decoded at most
        // once; slots 2 and 3 are preset in initStringTable and return here before the String cast
        // below.
        if (cachedStrings[index] != null) return index;
        Object encoded = cachedObjects[index];
        int shift;
        // Bits 42 to 47 pick one of 64 shift amounts; selector 63 falls to default. Bits 46 and 47
        // are shared with the index.
        switch ((int) ((token >>> 42) & 63L)) {
            case 0: shift = 20; break;
            case 1: shift = 57; break;
            case 2: shift = 50; break;
            case 3: shift = 15; break;
            case 4: shift = 9; break;
            case 5: shift = 53; break;
            case 6: shift = 1; break;
            case 7: shift = 7; break;
            case 8: shift = 39; break;
            case 9: shift = 6; break;
            case 10: shift = 22; break;
            case 11: shift = 54; break;
            case 12: shift = 19; break;
            case 13: shift = 38; break;
            case 14: shift = 55; break;
            case 15: shift = 23; break;
            case 16: shift = 18; break;
            case 17: shift = 3; break;
            case 18: shift = 49; break;
            case 19: shift = 10; break;
            case 20: shift = 61; break;
            case 21: shift = 33; break;
            case 22: shift = 14; break;
            case 23: shift = 26; break;
            case 24: shift = 52; break;
            case 25: shift = 12; break;
            case 26: shift = 28; break;
            case 27: shift = 41; break;
            case 28: shift = 59; break;
            case 29: shift = 31; break;
            case 30: shift = 25; break;
            case 31: shift = 21; break;
            case 32: shift = 30; break;
            case 33: shift = 40; break;
            case 34: shift = 4; break;
            case 35: shift = 24; break;
            case 36: shift = 2; break;
            case 37: shift = 37; break;
            case 38: shift = 13; break;
            case 39: shift = 45; break;
            case 40: shift = 8; break;
            case 41: shift = 27; break;
            case 42: shift = 32; break;
            case 43: shift = 16; break;
            case 44: shift = 17; break;
            case 45: shift = 35; break;
            case 46: shift = 0; break;
            case 47: shift = 29; break;
            case 48: shift = 60; break;
            case 49: shift = 56; break;
            case 50: shift = 63; break;
            case 51: shift = 11; break;
            case 52: shift = 62; break;
            case 53: shift = 58; break;
            case 54: shift = 43; break;
            case 55: shift = 42; break;
            case 56: shift = 34; break;
            case 57: shift = 5; break;
            case 58: shift = 44; break;
            case 59: shift = 47; break;
            case 60: shift = 51; break;
            case 61: shift = 46; break;
            case 62: shift = 36; break;
            default: shift = 48; break;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            // Six 7-bit groups taken from bits 35 to 41 down to bits 0 to 6, each reduced by shift
            // modulo 128; for example a group of 10 with a shift of 20 gives -10, and the line
            // after wraps it to 118.
            int key = (int) ((token >>> (7 * (5 - i))) & 0x7fL) - shift;
            if (key < 0) key += 128;
            keys[i] = key;
        }
        // The table entry must be a String here; a Class object in an undecoded slot would throw
        // ClassCastException.
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Keys cycle every six characters, so character 7 uses keys[1].
            int key = keys[i % keys.length];
            // A zero key ends decoding early and leaves the rest as stored; with keys [5, 0, ...]
            // only the first character is XORed.
            if (key == 0) break;
            chars[i] ^= key;
        }
        // Writing the result is what makes the early return at the top fire on the next call with
        // the same index.
        cachedStrings[index] = new String(chars);
        return index;
    }

    // String constants
    private static void initStringTable() {
        // Both arrays are indexed in parallel and stay null until this runs, so decodeStringEntry,
        // resolveClass and resolveMethod depend on it having been called first.
        cachedStrings = new String[6];
        Object[] table = new Object[6];
        cachedObjects = table;
        table[0] = "";
        table[1] = "";
        // Slots holding a Class get a preset cachedStrings entry, which keeps decodeStringEntry
        // from trying to decode them.
        table[2] = int.class;
        cachedStrings[2] = "";
        table[3] = void.class;
        cachedStrings[3] = "";
        table[4] = "";
        table[5] = "";
    }

    // Class resolution
    private static Class resolveClass(long token) {
        // The index comes from the call site in slot 9, not from decoding bits locally.
        int index = cellIndexOf(token);
        Object cached = cachedObjects[index];
        Class resolved;
        try {
            // A String entry means not yet loaded; the class name is read from cachedStrings, so
            // that slot must already hold its decoded text.
            if (cached instanceof String) {
                resolved = Class.forName(cachedStrings[index]);

                // Replacing the String with the loaded Class lets the next call for this index
                // skip Class.forName.
                cachedObjects[index] = resolved;
                return resolved;
            }
        } catch (Exception ex) {
            // Only the exception's text is carried over; the original stack trace and cause are
            // not chained.
            throw new RuntimeException(ex.toString());
        }
        // Reached for an already resolved slot; an entry that is neither a String nor a Class
        // throws ClassCastException here.
        resolved = ((Class) cached);
        return resolved;
    }

    // Array packing
    private static Object[] packArgs(Object first, int second) {
        // The int is autoboxed to an Integer in the second element.
        return new Object[]{first, second};
    }

    // Method lookup
    private static Method findDeclaredMethod(Class<?> type, String name, Class<?> returnType, int paramCount, Class<?>[] paramTypes) {
        // getDeclaredMethods covers private members of this exact class but nothing inherited, so
        // superclass methods need a separate search.
        for (Method method : type.getDeclaredMethods()) {
            // The return type is matched by identity, so a method returning a subtype of
            // returnType does not match.
            if ((method.getName().equals(name))  && (method.getReturnType() == returnType)) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == paramCount) {
                    boolean match = true;
                    for (int index = 0; index < paramCount; index++) {
                        // Parameters also match only on exact Class identity, and paramTypes must
                        // hold at least paramCount entries.
                        if (params[index] != paramTypes[index]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) return method;
                }
            }
        }
        // A null result tells the caller to keep searching elsewhere.
        return null;
    }

    // Hierarchy method lookup
    private static Method findMethodInHierarchy(Class<?> type, String name, Class<?> returnType, int paramCount, Class<?>[] paramTypes) {
        // Tries the type itself through slot 10 before its interfaces; the first hit wins.
        Method result = findMethodDirect(type, name, returnType, paramCount, paramTypes);
        if (result != null) return result;
        // Only the interfaces declared directly on type are passed on from here.
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                result = findMethodInInterface(interfaces[i], name, returnType, paramCount, paramTypes);
                if (result != null) return result;
            }
        }
        return null;
    }

    // Method resolution; descriptor parts are separated by '\b'
    private static Method resolveMethod(long token) {
        // The index comes from slot 12; cachedObjects then holds either the encoded descriptor or
        // an already resolved Method.
        int index = decodeIndex(token);
        Object cached = cachedObjects[index];
        if (cached instanceof String) {
            // The descriptor is an owner token in base 36, then the name, then type tokens in base
            // 36, each followed by '\b'; the last type is the return type. For example
            // "a\bfoo\bb\bc\b" names owner token 10, method foo, one parameter of token 11 and a
            // return type of token 12.
            String descriptor = cachedStrings[index];
            int start = 0;
            int end = descriptor.indexOf('\b', start);
            // Owner class
            Class<?> owner = decodeClassRef(Long.parseLong(descriptor.substring(start, end), 36));
            start = end + 1;
            end = descriptor.indexOf('\b', start);
            String name = descriptor.substring(start, end);
            int typeCount = -1;
            int position = end;
            // Counts the '\b' separators after the name; in the example above they follow "b" and
            // "c", so typeCount is 2 and paramCount is 1.
            do {
                typeCount++;
                position++;
            }
            while ((position = descriptor.indexOf('\b', position)) > -1);
            int paramCount = typeCount - 1;
            Class<?>[] params = new Class<?>[paramCount];
            Class<?> returnType = null;
            start = end + 1;
            for (int i = 0; i < typeCount; i++) {
                int next = descriptor.indexOf('\b', start);
                // Each decoded type passes through returnType, so after the loop it holds the last
                // one, the return type, while the earlier ones fill params.
                returnType = decodeClassParam(Long.parseLong(descriptor.substring(start, next), 36));
                if (i < paramCount) params[i] = returnType;
                start = next + 1;
            }
            Method method = null;
            Class<?> iteratingClass = owner;
            // Walks from owner up through its superclasses looking for a declared match through
            // slot 15 and caches the first one found.
            do {
                method = findMethodDirect2(iteratingClass, name, returnType, paramCount, params);
                if (method != null) {
                    cachedObjects[index] = method;
                    return method;
                }
                if (iteratingClass.getName().equals("")) break;
                Class<?> searched = iteratingClass;
                iteratingClass = iteratingClass.getSuperclass();
                // When the chain ends, a class from slot 16 takes over; if it is the class just
                // searched, the walk stops instead of looping on it.
                if (iteratingClass == null) {
                    iteratingClass = resolveSuperclass(341256947127599L);
                    if (iteratingClass == searched) break;
                }
            } while (true);
            // A second pass over the interfaces of owner and of each superclass, used only when no
            // class in the chain declared the method.
            iteratingClass = owner;
            do {
                Class[] interfaces = iteratingClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        method = findInterfaceMethod2(interfaces[i], name, returnType, paramCount, params);
                        if (method != null) {
                            cachedObjects[index] = method;
                            return method;
                        }
                    }
                }
                if (iteratingClass.getName().equals("")) break;
                iteratingClass = iteratingClass.getSuperclass();
                // Here a null superclass is replaced by the class from slot 18.
                if (iteratingClass == null)
                    iteratingClass = resolveSuperclass2(341256947127599L);
            } while (true);
            // When neither pass finds a match, it throws with the owner, return type, name and
            // parameter types in the message.
            StringBuffer message = new StringBuffer();
            message.append("");
            message.append(owner.getName());
            message.append(' ');
            message.append(returnType.getName());
            message.append(' ');
            message.append(name);
            message.append('(');
            for (int i = 0; i < paramCount; i++) {
                message.append(params[i].getName());
                if (i + 1 < paramCount) message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // A resolved slot holds the Method itself, so later calls skip all parsing and searching.
        return (Method) cached;
    }

    // Bootstrap method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String token) {
        try {
            // The decoded token splits into four fields: an operation code, a class name, a method
            // name and a JVM method descriptor.
            String[] decoded = decodeText(token, -912301173).split(decodeText("", 195360298));
            int operation = Integer.valueOf(decoded[0]);
            String className = decoded[1];
            String methodName = decoded[2];
            String descriptor = decoded[3];
            Object site = null;
            try {
                ClassLoader loader = NoSwingBlockCheck.class.getClassLoader();
                Class<?> owner = Class.forName(className);
                // Types named in the descriptor are resolved through this class's loader.
                MethodType resolvedType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                // These are the JVM opcodes: 182 is invokevirtual, 185 is invokeinterface and 184
                // is invokestatic, so both instance forms use findVirtual; any other code is
                // rejected.
                switch (operation) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, resolvedType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, resolvedType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the exact type the call site requested; an impossible
                // conversion throws and ends up as BootstrapMethodError.
                handle = handle.asType(type);
                Class<?> holder = Class.forName(decodeText("", -1500397889));
                Class<?> handleType = Class.forName(decodeText("", 622588391));
                // The holder class and its constructor parameter type are loaded by name, and the
                // handle is passed both to its constructor and to one of its methods.
                site = holder.getConstructor(handleType).newInstance(handle);
                holder.getMethod(decodeText("", -292798877), handleType).invoke(site, handle);
            } catch (Throwable error) {
                // Every failure while building the handle becomes a BootstrapMethodError with no
                // cause attached.
                throw new BootstrapMethodError();
            }
            Method getTarget = site.getClass().getMethod(decodeText("", 442741958));
            // The target read from the holder is wrapped in a ConstantCallSite, so the binding
            // cannot change after this point.
            return new ConstantCallSite((MethodHandle) getTarget.invoke(site));
        } catch (Throwable error) {
            throw new BootstrapMethodError();
        }
    }

    // Text decoder
    private static String decodeText(String text, int seed) {
        // The text must be even-length hexadecimal; anything else makes parseHexBinary throw an
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(text);
        // The state is the hash of the calling method's name, so the same text and seed decode
        // differently when called from a different method.
        int state = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte key;
            // The base key repeats every 25 bytes; default cannot be reached because index is
            // never negative.
            switch (index % 25) {
                case 0: key = 0x10; break;
                case 1: key = -0x46; break;
                case 2: key = 0x7a; break;
                case 3: key = -0x3a; break;
                case 4: key = -0x70; break;
                case 5: key = 0x0a; break;
                case 6: key = -0x6d; break;
                case 7: key = -0x6a; break;
                case 8: key = -0x0e; break;
                case 9: key = -0x16; break;
                case 10: key = -0x53; break;
                case 11: key = -0x32; break;
                case 12: key = 0x3a; break;
                case 13: key = 0x1a; break;
                case 14: key = -0x5e; break;
                case 15: key = -0x3a; break;
                case 16: key = 0x35; break;
                case 17: key = 0x71; break;
                case 18: key = -0x10; break;
                case 19: key = 0x6a; break;
                case 20: key = -0x25; break;
                case 21: key = 0x60; break;
                case 22: key = -0x4e; break;
                case 23: key = 0x33; break;
                case 24: key = -0x3e; break;
                default: throw new BootstrapMethodError();
            }
            int rotate = 25;
            // The bound seed % 3 is re-evaluated after each round changes seed, and it is zero or
            // negative for negative seeds. With seed 4 one round runs: rotate stays 25, key is
            // XORed with 24, rotate becomes 26, and the loop continues only if the new seed % 3
            // exceeds 1.
            for (int rounds = 0; rounds < seed % 3; rounds++) {
                seed ^= state;
                rotate = (rotate >>> rounds) | (rotate << -rounds);
                key = (byte) (key ^ (rotate - 1));
                rotate++;
            }
            // seed carries its changes over to the following bytes, and the cast keeps only the
            // low 8 bits of the combined key.
            bytes[index] = (byte) (bytes[index] ^ (key ^ rotate ^ seed));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    // Unchecked exception helper
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }

    // Call site initializers
    private static final class CallSiteCell {
        /**
         * 19 slots, one for each helper below (0 to 18); each helper reads and writes only its own
         * index.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(19);
        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * First writer wins: compareAndSet only fills an empty slot, so racing threads all end up
         * with the stored cell, and a stored failure is kept permanently.
         */
        static CallSiteCell keep(int i, Object value, LinkageError error) { cells.compareAndSet(i, null, new CallSiteCell(value, error)); return cells.get(i); }
        /**
         * A cached failure is rethrown on every call, so a site that failed to bind keeps failing
         * the same way.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Expects args to be (lookup, name, type, token); the result must be a CallSite whose
         * target type equals args[2], and any non-Error is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) { throw error; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters; the result goes
         * through identity of type args[2], which enforces that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                throw new BootstrapMethodError();
            } catch (Error error) { throw error; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Maps a reflective exception to a LinkageError: an existing LinkageError cause is
         * returned directly, and otherwise the error type follows the exception kind, defaulting
         * to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }
        /**
         * Same throw-as-is behaviour as rethrowUnchecked, for use by the call site helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * Binds slot 0 with type ()void; site() has already checked that the target type equals
     * noArgsVoidType, which invokeExact needs.
     */
    private static void initCallSite() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                noArgsVoidType(), ""),
                        null);
            } catch (LinkageError error) {
                // A link failure is cached, so later calls rethrow the same error instead of
                // retrying the binding.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Each helper calls this before binding its site, so a failure cached in slot 1 makes every
     * helper fail.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(NoSwingBlockCheck.class,
                        "" , bootstrapType());
                cell = CallSiteCell.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature (Lookup, String, MethodType, String) returning Object;
        // findStatic fails if the two differ.
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType noArgsVoidType() {
        Class<?>[] params = new Class<?>[0];
        return MethodType.methodType(void.class, params);
    }

    /**
     * Binds slot 2 with type (Object)IllegalStateException.
     */
    private static java.lang.IllegalStateException toIllegalState(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                objectToIllegalStateType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // With invokeExact the cast is part of the call's symbolic type, so it must match
            // objectToIllegalStateType exactly or WrongMethodTypeException is thrown.
            return (java.lang.IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType objectToIllegalStateType() {
        Class<?>[] params = new Class<?>[] { Object.class };
        return MethodType.methodType(java.lang.IllegalStateException.class, params);
    }

    /**
     * Same site type as toIllegalState but bound separately in slot 3.
     */
    private static java.lang.IllegalStateException throwIllegalState(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                objectToIllegalStateType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (java.lang.IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same site type again, bound in slot 4.
     */
    private static java.lang.IllegalStateException rethrowIllegalState(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                objectToIllegalStateType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (java.lang.IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Binds slot 5 with type (Object, int)Object[].
     */
    private static Object[] packArgsSite(Object first, int second) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                packArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            // second is passed as a raw int, not boxed, so the call matches packArgsType exactly.
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType packArgsType() {
        Class<?>[] params = new Class<?>[] { Object.class, int.class };
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Binds slot 6 with type (long)Method.
     */
    private static Method methodForKey(long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] params = new Class<?>[] { long.class };
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Same type as packArgsSite but cached in slot 7.
     */
    private static Object[] packArgsSite2(Object first, int second) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                packArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same type as methodForKey but cached in slot 8.
     */
    private static Method methodForKey2(long key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Binds slot 9 with type (long)int; the (int) cast on invokeExact fixes the return type.
     */
    private static int cellIndexOf(long token) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] params = new Class<?>[] { long.class };
        return MethodType.methodType(int.class, params);
    }

    /**
     * Parameters are declared as Object so Class and String arguments widen to them, which keeps
     * the exact call type equal to methodLookupType; binds slot 10.
     */
    private static Method findMethodDirect(Object type, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Must list the same types as the helpers' declared parameters, in the same order, for
     * invokeExact to link.
     */
    private static MethodType methodLookupType() {
        Class<?>[] params = new Class<?>[] { Object.class, Object.class, Object.class, int.class, Class[].class };
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Same lookup type as findMethodDirect, bound in slot 11.
     */
    private static Method findMethodInInterface(Object type, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Binds slot 12 with type (long)int.
     */
    private static int decodeIndex(long token) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Binds slot 13 with type (long)Class.
     */
    private static Class decodeClassRef(long token) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] params = new Class<?>[] { long.class };
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Same type as decodeClassRef, bound in slot 14.
     */
    private static Class decodeClassParam(long token) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same lookup type, bound in slot 15 for the superclass walk in resolveMethod.
     */
    private static Method findMethodDirect2(Object type, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Binds slot 16; resolveMethod uses it when getSuperclass returns null.
     */
    private static Class resolveSuperclass(long token) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Binds slot 17 for the interface pass in resolveMethod.
     */
    private static Method findInterfaceMethod2(Object type, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodLookupType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(type, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Binds slot 18, the second pass's counterpart to slot 16.
     */
    private static Class resolveSuperclass2(long token) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    // String cache and constant cache
    private static String[] cachedStrings;
    /**
     * Parallel to cachedStrings: each slot holds the stored form first and the resolved Class or
     * Method after the first lookup.
     */
    private static Object[] cachedObjects;

}
