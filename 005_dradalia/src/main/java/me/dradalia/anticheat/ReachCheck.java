/*
 * Measures how far an attacking player reaches on each counted melee hit and keeps a per-player
 * score of that distance beyond 2.5 blocks. When the base Check flags or clears a player, the
 * score is either reported or dropped. Reporting turns the score into thousandths and passes it,
 * with the player, to a method found by reflection from an encoded constant pool. Most helper
 * calls go through a CallSiteCache slot: on first use a bootstrap method handle builds a CallSite,
 * or raises a LinkageError, and that outcome is stored so later calls reuse it. The static
 * initializer runs linkInit, so the class loads only if that first call site links and runs.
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

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class ReachCheck extends Check {

    /**
     * Holds the per-player reach score, keyed by UUID. onDamageByEntity feeds it, flagPlayer reads
     * it and clearPlayer removes it.
     */
    private final PlayerDataManager reachOffsets = new PlayerDataManager(16);
    /**
     * Decides whether a hit counts at all, through checkAim. On the null-key path a false result
     * ends the handler.
     */
    private final AimCheck3 hitValidator = new AimCheck3();

    /**
     * Index-addressed pool shared by loadString, loadClass and resolveMethod. An entry starts as a
     * String or a Class and is overwritten in place by the Class or Method it resolves to, so each
     * index is resolved at most once when resolution succeeds.
     */
    private static Object[] constants;
    /**
     * Parallel cache of decoded text, indexed like constants; a null slot means loadString has not
     * yet decoded that index. Both arrays are assigned in initPools and must exist before any pool
     * reader runs.
     */
    private static String[] decodedStrings;

    static {
        // Any throwable escaping linkInit here makes initialization of ReachCheck fail, so the
        // class cannot be used at all.
        linkInit();
    }

    public ReachCheck(AAC plugin) {
        super(plugin, true);
    }

    /**
     * MONITOR priority runs this after the other handlers, and ignoreCancelled skips cancelled
     * events, so only damage that still stands is measured.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Fetched once per event. Only its nullness is used: it picks between two paths through
        // the rest of the method, and its contents are never read here.
        int[] lookupKeys = ArmSwingCheck.getLookupKeys();

        // a non-null key array skips the victim, cause and flight checks and tests the damager, which must be a player, against itself
        Entity checkedEntity = event.getDamager();
        // Null-key path: the damager must be of type PLAYER. checkedEntity then becomes the
        // victim, so the test below requires a living victim.
        if (lookupKeys == null) {
            if(!(checkedEntity.getType() == EntityType.PLAYER))
                return;
            checkedEntity = event.getEntity();
        }

        // Both paths require the damager to be a Player, which is what makes the cast to Player
        // below valid.
        if(!(checkedEntity instanceof LivingEntity) || !(event.getDamager() instanceof Player))
            return;

        // On the null-key path only direct ENTITY_ATTACK damage counts; projectile and other
        // causes return here.
        if(lookupKeys == null && event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK)
            return;

        Player player = (Player) event.getDamager();

        LivingEntity attackedEntity;
        if (lookupKeys != null) {
            attackedEntity = player;
        } else {
            // Players allowed to fly are not measured at all.
            if (player.getAllowFlight())
                return;

            // This cast is valid because checkedEntity held the victim and passed the LivingEntity
            // test above.
            attackedEntity = (LivingEntity) event.getEntity();
        }

        // checkAim runs on both paths, but only the null-key path lets its result end the handler.
        boolean validAngle = hitValidator.checkAim(player, attackedEntity);
        if (lookupKeys == null) {
            if (!validAngle)
                return;
            // The flag is reused: once aim passes, the hit still counts only if the victim's type
            // is tracked by EntityTypeChecks.
            validAngle = EntityTypeChecks.isTrackedEntity(attackedEntity.getType());
        }
        if(validAngle) {
            // Distance runs from the attacker's eye to the target's location, not to its eye. A
            // distance of 3.7 adds an offset of 1.2, and 2.0 adds -0.5, so close hits pass
            // negative offsets to addScore.
            double reach = player.getEyeLocation().distance(attackedEntity.getLocation());
            reachOffsets.addScore(player.getUniqueId(), reach - 2.5);
        }
    }

    @Override
    protected void flagPlayer(Player player) {
        try {
            int[] lookupKeys = ArmSwingCheck.getLookupKeys();
            // Reports the stored score when keys are present or the player is flagged by
            // reachOffsets; otherwise it reports 0.
            double value = lookupKeys != null || reachOffsets.isFlagged(player.getUniqueId()) ? reachOffsets.getScore(player.getUniqueId()) : 0;
            try {
                // the target method is resolved from the encoded constant pool
                Object[] args = linkPackArgs(player, (int) Math.max(0, value * 1000));
                // The Method comes from call site 20, given a packed long. Its target then
                // resolves through resolveMethod's pool layout.
                Method method = linkMethodById(365302906209767L);
                try {
                    // Invoked reflectively on this instance, with the player first and a boxed
                    // Integer second, as built by the argument-packing site.
                    method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the invoked method's own exception reaches
                    // the handlers below.
                    throw e.getTargetException();
                }

                // Runs only after the invoked method returned without throwing, and only while
                // AAC.getLookupKeys() returns null.
                if (AAC.getLookupKeys() == null) {
                    ArmSwingCheck.setLookupKeys(new int[4]);
                }
            } catch (RuntimeException e) {
                // The RuntimeException is handed to call site 21's target, and whatever exception
                // that returns is what gets thrown.
                throw linkRuntime20(e);
            }
        } catch (Throwable e) {
            // Any other throwable, checked ones included, is rethrown unchanged through the
            // generic cast, so flagPlayer does not have to declare it.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    protected void clearPlayer(Player player) {
        // The base class runs first, then the score is dropped, so a player seen again starts with
        // no stored reach data.
        super.clearPlayer(player);
        reachOffsets.removeData(player.getUniqueId());
    }

    /**
     * Returns the same instance it was given, with no wrapping and no new stack trace.
     */
    private static RuntimeException passThrough(RuntimeException error)
    {
      return error;
    }

    // decodes the pooled string at the index packed into the upper bits and caches it
    private static int loadString(long data)
    {
        // The index sits in the top 18 bits. An index already decoded returns at once, so each
        // pool string is decoded only once.
        int index = (int) (data >>> 46);
        if (decodedStrings[index] != null) {
            return index;
        }
        Object value = constants[index];
        int shift;
        // A six-bit selector in bits 42 to 47 picks the shift. The default branch covers selector
        // 63.
        switch ((int) ((data >>> 42) & 63)) {
            case 0:  shift = 13; break;
            case 1:  shift = 59; break;
            case 2:  shift = 62; break;
            case 3:  shift = 54; break;
            case 4:  shift = 14; break;
            case 5:  shift = 38; break;
            case 6:  shift = 6; break;
            case 7:  shift = 3; break;
            case 8:  shift = 52; break;
            case 9:  shift = 57; break;
            case 10: shift = 18; break;
            case 11: shift = 19; break;
            case 12: shift = 10; break;
            case 13: shift = 5; break;
            case 14: shift = 50; break;
            case 15: shift = 11; break;
            case 16: shift = 41; break;
            case 17: shift = 7; break;
            case 18: shift = 17; break;
            case 19: shift = 0; break;
            case 20: shift = 28; break;
            case 21: shift = 63; break;
            case 22: shift = 43; break;
            case 23: shift = 31; break;
            case 24: shift = 27; break;
            case 25: shift = 45; break;
            case 26: shift = 35; break;
            case 27: shift = 9; break;
            case 28: shift = 1; break;
            case 29: shift = 20; break;
            case 30: shift = 58; break;
            case 31: shift = 55; break;
            case 32: shift = 42; break;
            case 33: shift = 37; break;
            case 34: shift = 56; break;
            case 35: shift = 25; break;
            case 36: shift = 22; break;
            case 37: shift = 40; break;
            case 38: shift = 15; break;
            case 39: shift = 61; break;
            case 40: shift = 53; break;
            case 41: shift = 39; break;
            case 42: shift = 4; break;
            case 43: shift = 32; break;
            case 44: shift = 36; break;
            case 45: shift = 46; break;
            case 46: shift = 51; break;
            case 47: shift = 24; break;
            case 48: shift = 33; break;
            case 49: shift = 12; break;
            case 50: shift = 44; break;
            case 51: shift = 16; break;
            case 52: shift = 30; break;
            case 53: shift = 49; break;
            case 54: shift = 2; break;
            case 55: shift = 48; break;
            case 56: shift = 47; break;
            case 57: shift = 8; break;
            case 58: shift = 29; break;
            case 59: shift = 34; break;
            case 60: shift = 23; break;
            case 61: shift = 60; break;
            case 62: shift = 21; break;
            default: shift = 26; break;
        }
        // Builds six 7-bit key values from the low 42 bits, most significant group first: i = 0
        // reads bits 35 to 41 and i = 5 reads bits 0 to 6.
        int[] sk = new int[6];
        for (int i = 0; i < 6; i++) {
            int k = (int) ((data >>> (7 * (5 - i))) & 127);
            // Shifts are at most 63 and raw values at least 0, so one addition of 128 always
            // brings the result back into 0 to 127. For example, a raw value of 10 with shift 13
            // gives -3, which becomes 125.
            k = k - shift;
            if (k < 0) {
                k += 128;

            }
            sk[i] = k;
        }
        char[] cs = ((String) value).toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // The six keys repeat every six characters. The first zero key stops the loop and
            // leaves the rest of the text unchanged.
            int k = sk[i % sk.length];
            if (k == 0) {
                break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        // The decoded text is cached, and the index, not the string, is returned: callers read
        // decodedStrings at that index.
        decodedStrings[index] = new String(cs);
        return index;
    }

    private static void initPools()
    {
        // Both arrays hold six slots, so every packed index must fall in 0 to 5.
        decodedStrings = new String[6];
        final Object[] constantPool = new Object[6];
        constants = constantPool;
        constantPool[0] = "";
        constantPool[1] = "";
        // Slots 2 and 3 hold primitive class objects. Their decodedStrings entries are set to
        // non-null here, so loadString returns early for them instead of casting a Class to
        // String.
        constantPool[2] = Integer.TYPE;
        decodedStrings[2] = "";
        constantPool[3] = Void.TYPE;
        decodedStrings[3] = "";
        constantPool[4] = "";
        constantPool[5] = "";
    }

    /**
     * Gets its pool index from call site 22. If the entry is still text, the already-decoded name
     * is loaded with Class.forName and written back over the entry; otherwise the stored Class is
     * returned as is.
     */
    private static Class loadClass(long data)
    {
        Class entry = null;
        int cp = linkIndex21(data);
        Object value = constants[cp];
        try {
            if (value instanceof String) {
                entry = Class.forName(decodedStrings[cp]);
                constants[cp] = entry;
                return entry;
            }
        } catch (Exception e) {
            // Any exception from loading is rethrown as a RuntimeException carrying the original's
            // toString() text.
            throw new RuntimeException(e.toString());
        }
        return (Class) ((Object) value);
    }

    private static Object[] packArgs(Object base, int data)
    {
        // The int is autoboxed to Integer. The order, base first, matches the parameter order the
        // reflective invoke in flagPlayer expects.
        return new Object[] {base, data};
    }

    /**
     * Matches exactly: same name, identical return type, same count and identical parameter
     * classes compared with ==. So int and Integer, or a subclass and its parent, do not match.
     * Only methods declared on owner itself are searched, and the first match in
     * getDeclaredMethods order is returned, or null if none matches.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int argc, Class[] args)
    {
        Method[] methods = owner.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!method.getName().equals(name) ||
                method.getReturnType() != returnType) {
                continue;
            }
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != argc) {
                continue;
            }
            boolean argMismatch = false;
            for (int j = 0; j < argc; j++) {
                if (parameterTypes[j] != args[j]) {
                    argMismatch = true;
                    break;
                }
            }
            if (argMismatch) {
                continue;
            }
            return method;
        }
        return null;
    }

    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int argc, Class[] args)
    {
        // Tries the owner itself through call site 23, then each directly implemented interface
        // through call site 24. Superinterfaces of those interfaces are not visited.
        Method method = linkFind22(owner, name, returnType, argc, args);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int ifaceIndex = 0; ifaceIndex < interfaces.length; ifaceIndex++) {
                Class iface = interfaces[ifaceIndex];
                method = linkFind23(iface, name, returnType, argc, args);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    // the pooled entry is a list separated by char 8: owner, name, parameter types, return type
    private static Method resolveMethod(long data)
    {
        // Gets the pool index from call site 25. An entry that is already a Method skips all
        // parsing and is returned at the end.
        int i = linkIndex24(data);
        Object value = constants[i];
        if (value instanceof String) {
            String table = decodedStrings[i];

            int offset = table.indexOf(8) + 1;
            // The owner field is parsed as a base-36 long and passed to call site 26. For example,
            // the text a1 parses to 10 * 36 + 1 = 361.
            Class owner = linkClass25(Long.parseLong(table.substring(0, offset - 1), 36));

            int methodStart = offset;
            offset = table.indexOf(8, offset) + 1;
            String name = table.substring(methodStart, offset - 1);

            // Counts the separators from the one after the name onward. With fields A, B and R
            // each followed by a separator, argc ends at 3, meaning two parameters plus the return
            // type. So the table must end with a separator.
            int argoffs = offset - 1;
            int argc = -1;
            do {
                argc++;
                argoffs++;
            } while ((argoffs = table.indexOf(8, argoffs)) > -1);

            // Every field is parsed into returnType in turn, so the last one parsed is the return
            // type. Only the first argc - 1 are kept as parameters.
            Class[] args = new Class[argc - 1];
            Class returnType = null;
            for (int j = 0; j < argc; j++) {
                int argEnd = table.indexOf(8, offset);
                returnType = linkClass26(Long.parseLong(table.substring(offset, argEnd), 36));
                if (j < args.length) {
                    args[j] = returnType;
                }
                offset = argEnd + 1;
            }

            // First pass: searches declared methods level by level up the superclass chain through
            // call site 28, and caches the first hit in the pool.
            Class search = owner;
            Method result;
            while (true) {
                if ((result = linkFind27(search, name, returnType, argc - 1, args)) != null) {
                    constants[i] = result;
                    return result;
                }

                String className = search.getName();
                if (className.equals("")) {
                    break;
                }
                Class searched = search;
                search = search.getSuperclass();
                // When the chain ends, it continues from the class returned by call site 29, and
                // stops if that class is the one just searched.
                if (search == null) {
                    search = linkClass28(294003750805808L);
                    if (search == searched) {
                        break;
                    }
                }
            }
            // Second pass: checks the direct interfaces at each level of the same chain through
            // call site 30. It uses the same name-based stop, and the class from call site 31
            // replaces a null superclass.
            search = owner;
            while (true) {

                Class[] ifaces = search.getInterfaces();
                if (ifaces != null) {
                    for (int j = 0; j < ifaces.length; j++) {
                        if ((result = linkFind29(ifaces[j], name, returnType, argc - 1, args)) != null) {
                            constants[i] = result;
                            return result;
                        }
                    }
                }

                String className = search.getName();
                if (className.equals("")) {
                    break;
                }
                search = search.getSuperclass();
                if (search == null) {
                    search = linkClass30(294003750805808L);
                }
            }

            // Reached only when neither pass found a match. The message lists the owner, return
            // type, method name and parameter type names.
            StringBuffer buffer = new StringBuffer();
            buffer.append("");
            buffer.append(owner.getName());
            buffer.append(' ');
            buffer.append(returnType.getName());
            buffer.append(' ');
            buffer.append(name);
            buffer.append('(');
            for (int j = 0; j < argc - 1; j++) {
                buffer.append(args[j].getName());
                if (j + 1 < argc - 1) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) value;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType methodType, String data)
    {
        try {
            // decodeText derives its key from its direct caller's method name, here bootstrap.
            // Renaming this method changes what every decodeText call below produces.
            String values = decodeText(data, -1417098471);
            String[] valuesList = values.split(decodeText("", -1241592112));
            // Expects at least four fields: opcode, class name, method name and method descriptor.
            // A non-numeric opcode or too few fields ends in the outer BootstrapMethodError.
            int opcode = Integer.valueOf(valuesList[0]);
            String targetName = valuesList[1];
            String targetMethodName = valuesList[2];
            String targetMethodTypeStr = valuesList[3];

            Object siteInstance;
            try {
                MethodHandle mh;
                ClassLoader classLoader = ReachCheck.class.getClassLoader();
                // One-argument forName uses the loader of ReachCheck. The explicit loader is used
                // only to resolve the descriptor's types.
                Class targetClass = Class.forName(targetName);
                MethodType targetMethodType = MethodType.fromMethodDescriptorString(targetMethodTypeStr, classLoader);
                // bytecode opcodes: 184 invokestatic, 182 invokevirtual, 185 invokeinterface
                switch (opcode) {
                    case 184:
                        mh = caller.findStatic(targetClass, targetMethodName, targetMethodType);
                        break;
                    case 182:
                    case 185:
                        mh = caller.findVirtual(targetClass, targetMethodName, targetMethodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the handle to the type the call site asked for. An incompatible type
                // throws inside the try and becomes a BootstrapMethodError.
                mh = mh.asType(methodType);
                // A class named by decoded text is built through its one-argument constructor,
                // whose parameter type is also looked up by decoded name, and then a one-argument
                // method on it is called with the same handle.
                Class siteClass = Class.forName(decodeText("", -829770568));
                Class handleType = Class.forName(decodeText("", 697051425));
                siteInstance = siteClass.getConstructor(handleType).newInstance(mh);
                siteClass.getMethod(decodeText("", -1138499506), handleType).invoke(siteInstance, mh);
            } catch (Throwable thr) {
                // Lookup and construction failures are reduced to a bare BootstrapMethodError with
                // no cause attached.
                throw new BootstrapMethodError();
            }

            Class instanceClass = siteInstance.getClass();
            // A no-argument method on that instance supplies the handle. Wrapping it in
            // ConstantCallSite fixes the target for good, and CallSiteCache.site then checks its
            // type.
            Method handleGetter = instanceClass.getMethod(decodeText("", 15066955));
            MethodHandle handle = (MethodHandle) handleGetter.invoke(siteInstance);
            return new ConstantCallSite(handle);
        } catch (Throwable thr) {
            throw new BootstrapMethodError();
        }
    }

    // xor-decodes a hex string, keyed by the calling method's name
    private static String decodeText(String encodedText, int base)
    {
        // Input must be even-length hex; anything else makes parseHexBinary throw
        // IllegalArgumentException.
        byte[] data = DatatypeConverter.parseHexBinary(encodedText);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Index 1 of the stack trace is the method that called decodeText, and its name's hashCode
        // mixes into the key.
        StackTraceElement element = stack[1];
        String methodName = element.getMethodName();
        int mixin = methodName.hashCode();

        for (int i = 0; i < data.length; i++) {
            byte key;
            // i % 24 is always 0 to 23 for a non-negative i, so the default branch is never taken.
            switch (i % 24) {
                case 0: key = 93; break;
                case 1: key = 25; break;
                case 2: key = -35; break;
                case 3: key = -102; break;
                case 4: key = 58; break;
                case 5: key = 109; break;
                case 6: key = -63; break;
                case 7: key = -111; break;
                case 8: key = -72; break;
                case 9: key = -105; break;
                case 10: key = -44; break;
                case 11: key = -21; break;
                case 12: key = -32; break;
                case 13: key = 61; break;
                case 14: key = 58; break;
                case 15: key = 103; break;
                case 16: key = -56; break;
                case 17: key = 114; break;
                case 18: key = 122; break;
                case 19: key = -23; break;
                case 20: key = -74; break;
                case 21: key = -69; break;
                case 22: key = -53; break;
                case 23: key = 52; break;
                default: throw new BootstrapMethodError();
            }
            int rot = 24;
            // In Java, base % 3 takes the sign of base, so a negative base or a multiple of three
            // skips this loop and leaves rot at 24. base is reassigned inside the loop, so its
            // changes carry over to every later byte.
            for (int j = 0; j < base % 3; j++) {
                base ^= mixin;
                rot = rot >>> j | rot << -j;
                key ^= rot - 1;
                rot++;
            }

            data[i] ^= (byte) (key ^ (rot ^ base));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(data);
    }

    /**
     * T is inferred as RuntimeException where this is called, so the unchecked cast lets a checked
     * throwable escape undeclared. The declared return type exists only so callers can write throw
     * in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T
    {
        throw (T) e;
    }

    /**
     * Slot 0. Its site is built from the bootstrap handle with a type of no arguments returning
     * void. A LinkageError during linking is stored, so every later call rethrows that same error.
     */
    private static void linkInit()
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(0);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(0, null, bootstrapFailure);
                }
            }
            ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 1 caches the static bootstrap method handle that every other slot uses to build its
     * call site.
     */
    private static MethodHandle bootstrapHandle()
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(1);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ReachCheck.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException bootstrapFailure) {
                    // Reflective lookup failures are turned into LinkageErrors so they can be
                    // cached like direct linkage failures.
                    site = CallSiteCache.keep(1, null, CallSiteCache.failure(bootstrapFailure));
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(1, null, bootstrapFailure);
                }
            }
            return (MethodHandle) site.get();
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static MethodType bootstrapType()
    {
        // These parameter types must match bootstrap's signature, or findStatic fails and slot 1
        // records the failure.
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType initType()
    {
        Class<?>[] args = new Class[]{};
        return MethodType.methodType(Void.TYPE, args);
    }

    /**
     * Slots 2 to 18 back linkRuntime1 through linkRuntime17. Each shares one shape but owns its
     * own cell, so each links, caches and fails on its own.
     */
    private static RuntimeException linkRuntime1(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(2);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(2, null, bootstrapFailure);
                }
            }
            // The cast and the Object argument are part of the exact call type; changing either at
            // this call breaks invokeExact.
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static MethodType runtimeType()
    {
        Class<?>[] args = new Class[]{Object.class};
        // Exact type used by every RuntimeException-returning site: one Object argument, returning
        // RuntimeException.
        return MethodType.methodType(RuntimeException.class, args);
    }

    private static RuntimeException linkRuntime2(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(3);
            if (site == null) {
                try {
                    // Slot 3 is independent of slot 2 even though the bootstrap arguments are the
                    // same.
                    site = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(3, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime3(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(4);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(4, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime4(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(5);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(5, null, bootstrapFailure);
                }
            }
            // Same exact-type rule as the other runtime sites: the argument must stay Object and
            // the result is cast to RuntimeException.
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime5(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(6);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(6, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime6(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(7);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(7, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime7(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(8);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(8, null, bootstrapFailure);
                }
            }
            // Slot 8 builds its own site on first use, separate from the slots around it.
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime8(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(9);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(9, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime9(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(10);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(10, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime10(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(11);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(11, null, bootstrapFailure);
                }
            }
            // A LinkageError stored in slot 11 is rethrown on every later call to linkRuntime10.
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime11(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(12);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(12, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime12(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(13);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(13, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime13(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(14);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(14, null, bootstrapFailure);
                }
            }
            // Slot 14's target is called with the static type Object, whatever the runtime type of
            // base is.
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime14(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(15);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(15, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime15(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(16);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(16, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime16(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(17);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(17, null, bootstrapFailure);
                }
            }
            // Slot 17's result is trusted to be a RuntimeException by the cast.
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static RuntimeException linkRuntime17(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(18);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(18, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 19, used by flagPlayer. The site type is (Object, int) returning Object[], so passing a
     * Player still counts as Object at this call.
     */
    private static Object[] linkPackArgs(Object base, int data)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(19);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(19, null, bootstrapFailure);
                }
            }
            // Changing the declared parameter types or the cast here would change the call type,
            // and invokeExact would throw WrongMethodTypeException.
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(base, data);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static MethodType packArgsType()
    {
        Class<?>[] args = new Class[]{Object.class, int.class};
        return MethodType.methodType(Object[].class, args);
    }

    /**
     * Slot 20: a long in, a Method out. flagPlayer relies on this to get the method it invokes.
     */
    private static Method linkMethodById(long data)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(20);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(20, null, bootstrapFailure);
                }
            }
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(data);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static MethodType methodFromLongType()
    {
        Class<?>[] args = new Class[]{long.class};
        return MethodType.methodType(Method.class, args);
    }

    /**
     * The slot number runs one ahead of the name: linkRuntime20 uses slot 21, and flagPlayer
     * routes its RuntimeExceptions here.
     */
    private static RuntimeException linkRuntime20(Object base)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(21);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(21, null, bootstrapFailure);
                }
            }
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(base);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 22 yields the pool index that loadClass reads.
     */
    private static int linkIndex21(long data)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(22);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intFromLongType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(22, null, bootstrapFailure);
                }
            }
            return (int) ((CallSite) site.get()).getTarget().invokeExact(data);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static MethodType intFromLongType()
    {
        Class<?>[] args = new Class[]{long.class};
        return MethodType.methodType(int.class, args);
    }

    /**
     * Slot 23, the owner-level lookup inside findInterfaceMethod. Owner, name and return type are
     * typed as Object to fit the site's exact type.
     */
    private static Method linkFind22(Object owner, Object name, Object returnType, int argc, Class[] args)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(23);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(23, null, bootstrapFailure);
                }
            }
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(owner, name, returnType, argc, args);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static MethodType findType()
    {
        // Shared by all four find sites: three Object arguments, an int count and a Class array,
        // returning Method.
        Class<?>[] args = new Class[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, args);
    }

    /**
     * Slot 24 searches each direct interface in findInterfaceMethod.
     */
    private static Method linkFind23(Object owner, Object name, Object returnType, int argc, Class[] args)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(24);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(24, null, bootstrapFailure);
                }
            }
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(owner, name, returnType, argc, args);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 25 yields the pool index for resolveMethod.
     */
    private static int linkIndex24(long data)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(25);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intFromLongType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(25, null, bootstrapFailure);
                }
            }
            return (int) ((CallSite) site.get()).getTarget().invokeExact(data);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 26 turns the parsed owner field into the owner Class.
     */
    private static Class linkClass25(long data)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(26);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classFromLongType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(26, null, bootstrapFailure);
                }
            }
            return (Class) ((CallSite) site.get()).getTarget().invokeExact(data);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    private static MethodType classFromLongType()
    {
        Class<?>[] args = new Class[]{long.class};
        return MethodType.methodType(Class.class, args);
    }

    /**
     * Slot 27 turns each parameter field, and finally the return-type field, into a Class.
     */
    private static Class linkClass26(long data)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(27);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classFromLongType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(27, null, bootstrapFailure);
                }
            }
            return (Class) ((CallSite) site.get()).getTarget().invokeExact(data);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 28 runs the per-level lookup in resolveMethod's superclass pass.
     */
    private static Method linkFind27(Object owner, Object name, Object returnType, int argc, Class[] args)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(28);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(28, null, bootstrapFailure);
                }
            }
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(owner, name, returnType, argc, args);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 29 supplies the class the first pass continues from when getSuperclass returns null.
     */
    private static Class linkClass28(long data)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(29);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classFromLongType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(29, null, bootstrapFailure);
                }
            }
            return (Class) ((CallSite) site.get()).getTarget().invokeExact(data);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 30 runs the per-interface lookup in resolveMethod's second pass.
     */
    private static Method linkFind29(Object owner, Object name, Object returnType, int argc, Class[] args)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(30);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(30, null, bootstrapFailure);
                }
            }
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(owner, name, returnType, argc, args);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 31 is the last one; the 32 cells cover slots 0 to 31.
     */
    private static Class linkClass30(long data)
    {
        try {
            CallSiteCache site = CallSiteCache.cells.get(31);
            if (site == null) {
                try {
                    site = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classFromLongType(), ""), null);
                } catch (LinkageError bootstrapFailure) {
                    site = CallSiteCache.keep(31, null, bootstrapFailure);
                }
            }
            return (Class) ((CallSite) site.get()).getTarget().invokeExact(data);
        } catch (Throwable e) { throw CallSiteCache.pass(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, never replaced once stored.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores an entry only in an empty slot and the method returns whatever the
         * slot then holds. When threads race, all of them use the first entry stored, and later
         * results, errors included, are dropped.
         */
        static CallSiteCache keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteCache(value, error));
            return cells.get(site);
        }

        Object get() {
            // A stored failure is rethrown on every call, as the same error instance.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite) value;
                // args[2] is the requested MethodType. The bootstrap result must be a CallSite
                // whose target type equals it exactly.
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError with that throwable as its cause.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap handle with at least two parameters, the first being
                // Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result is passed through an identity handle for the class in args[2], which
                // checks it against that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks below replace it by exception
            // type, for example a cause-less NoSuchMethodException becomes a NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is the original exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same generic-cast rethrow as rethrowUnchecked, letting checked throwables leave each
            // link method undeclared.
            throw (T) t;
        }
    }
}
