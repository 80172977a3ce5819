package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;

public class CombatCheck2 extends me.dradalia.aac.AbstractCheck {

    /**
     * Yaw deltas below this value are left out of the turn sum.
     */
    private static final double MAX_YAW_DELTA = 28;

    /**
     * The data store holding a history of yaw deltas.
     */
    private final PlayerDataManager deltaHistory = new PlayerDataManager(8);

    /**
     * The map holding the absolute yaw delta of each player's last move.
     */
    private final Map lastYawDelta = new HashMap();

    /**
     * The current check level.
     */
    private static int checkLevel;

    /**
     * Instantiate a new check.
     *
     * @param aac the main plugin instance
     */
    public CombatCheck2(AAC aac) {

        super(aac, false);
    }

    /**
     * Check when an entity is damaged by an entity.
     *
     * @param event the raised event
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        try {

            /*
             * Return if the attacker isn't a player
             */
            if (event.getDamager().getType() != EntityType.PLAYER) {
                return;
            }

            /*
             * Return if the entity isn't a living entity
             */
            if (!(event.getEntity() instanceof LivingEntity)) {
                return;
            }

            /*
             * Return if the damage cause isn't an attack
             */
            if (event.getCause() != DamageCause.ENTITY_ATTACK) {
                return;
            }

            /*
             * Get the attacker as a player
             */
            Player player = (Player) event.getDamager();

            /*
             * Return if the attacker is allowed to fly
             */
            if (player.getAllowFlight()) {
                return;
            }

            /*
             * Get the attacked entity as a living entity
             */
            LivingEntity entity = (LivingEntity) event.getEntity();

            /*
             * Return if we are missing data for the player
             */
            if (!lastYawDelta.containsKey(player.getUniqueId())) {
                return;
            }

            /*
             * Get the player's yaw delta
             */
            double yawDelta = (double) lastYawDelta.get(player.getUniqueId());

            /*
             * Update the data store level
             */
            deltaHistory.setValue(player.getUniqueId(), yawDelta);

            /*
             * Only evaluate once the history is ready
             */
            if (deltaHistory.isActive(player.getUniqueId())) {
                /*
                 * Sum of the recorded yaw deltas that reach MAX_YAW_DELTA
                 */
                double auraTurned = 0;

                /*
                 * Iterate over every recorded yaw delta
                 */
                for (Iterator it = deltaHistory.getData(player.getUniqueId()).iterator(); it.hasNext(); ) {
                    double thisLevel;
                    auraTurned = auraTurned + ((thisLevel = (double) it.next()) >= MAX_YAW_DELTA ? thisLevel : 0);
                }

                /*
                 * The violation level
                 */
                int violationLevel;

                if (auraTurned > 60) {
                    /*
                     * Raise the current level by four per degree turned
                     */
                    Object[] getArgs = linkedPackObject21(player);
                    Method getLevel = linkedFindMethod22(653218343703060L);
                    try {
                        violationLevel = (int) (((Integer) getLevel.invoke(this, getArgs)).intValue() + auraTurned * 4.0);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    /*
                     * Update the violation level
                     */
                    Object[] setArgs = linkedPackArgs28(player, violationLevel);
                    Method setLevel = linkedFindMethod29(620739547461014L);
                    try {
                        setLevel.invoke(this, setArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    /*
                     * Lower the current level to 80%
                     */
                    Object[] getArgs = linkedPackObject24(player);
                    Method getLevel = linkedFindMethod25(653218343703060L);
                    int currentLevel;
                    try {
                        currentLevel = (Integer) getLevel.invoke(this, getArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    violationLevel = (int) (currentLevel * 0.8);

                    /*
                     * Update the violation level
                     */
                    Object[] setArgs = linkedPackArgs26(player, violationLevel);
                    Method setLevel = linkedFindMethod27(620739547461014L);
                    try {
                        setLevel.invoke(this, setArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                /*
                 * Clear their yaw turn history
                 */
                deltaHistory.remove(player.getUniqueId());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Update the last known angle deltas for every player.
     *
     * @param event the raised event
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        try {
            int level = linkedFlag30();

            /*
             * Update the player's last delta yaw
             */
            UUID uniqueId = event.getPlayer().getUniqueId();
            Object[] args = linkedPackDouble31(event.getTo().getYaw() - event.getFrom().getYaw());
            Method method = linkedFindMethod32(515744440504709L);
            double yawDelta;
            try {
                yawDelta = (Double) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            lastYawDelta.put(uniqueId, Math.abs(yawDelta));

            if (AAC.getInstance() == null) {
                level++;
                linkedSetLevel33(level);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reset the player's values.
     *
     * @param player the player
     */
    @Override
    protected void removePlayer(Player player) {

        /*
         * Call super to reset regular data
         */
        super.removePlayer(player);

        /*
         * Reset the player's yaw turn history
         */
        deltaHistory.remove(player.getUniqueId());
    }

    /**
     * Set the check level.
     *
     * @param level the new level
     */
    public static void setCheckLevel(int level) {

        CombatCheck2.checkLevel = level;
    }

    /**
     * Get the check level.
     *
     * @return the current level
     */
    public static int getCheckLevel() {

        return checkLevel;
    }

    /**
     * @return 94 when the linked flag reads zero, else 0
     */
    public static int getThreshold() {
        if (linkedFlag35() == 0) {
            return 94;
        }
        return 0;
    }

    private static RuntimeException unwrapException(RuntimeException exception) {
        return exception;
    }

    private static Object[] constantPool;
    private static String[] stringPool;

    static {
        if (linkedFlag0() == 0) {
            linkedSetLevel1(63);
        }
        linkedInit2();
    }

    private static int decryptStringEntry(long encryptedArg) {
        int stringIndex = (int) (encryptedArg >>> 46);
        if (stringPool[stringIndex] != null) return stringIndex;
        Object entry = constantPool[stringIndex];
        int key = 0;
        switch ((int) (encryptedArg >>> 42 & 0x03fl)) {
            case 0:
                key = 32;
                break;
            case 1:
                key = 6;
                break;
            case 2:
                key = 37;
                break;
            case 3:
                key = 19;
                break;
            case 4:
                key = 44;
                break;
            case 5:
                key = 59;
                break;
            case 6:
                key = 34;
                break;
            case 7:
                key = 36;
                break;
            case 8:
                key = 45;
                break;
            case 9:
                key = 20;
                break;
            case 10:
                key = 51;
                break;
            case 11:
                key = 43;
                break;
            case 12:
                key = 58;
                break;
            case 13:
                key = 28;
                break;
            case 14:
                key = 61;
                break;
            case 15:
                key = 63;
                break;
            case 16:
                key = 53;
                break;
            case 17:
                key = 52;
                break;
            case 18:
                key = 3;
                break;
            case 19:
                key = 12;
                break;
            case 20:
                key = 8;
                break;
            case 21:
                key = 16;
                break;
            case 22:
                key = 29;
                break;
            case 23:
                key = 21;
                break;
            case 24:
                key = 15;
                break;
            case 25:
                key = 0;
                break;
            case 26:
                key = 5;
                break;
            case 27:
                key = 40;
                break;
            case 28:
                key = 30;
                break;
            case 29:
                key = 38;
                break;
            case 30:
                key = 57;
                break;
            case 31:
                key = 7;
                break;
            case 32:
                key = 41;
                break;
            case 33:
                key = 62;
                break;
            case 34:
                key = 14;
                break;
            case 35:
                key = 23;
                break;
            case 36:
                key = 35;
                break;
            case 37:
                key = 2;
                break;
            case 38:
                key = 33;
                break;
            case 39:
                key = 10;
                break;
            case 40:
                key = 11;
                break;
            case 41:
                key = 55;
                break;
            case 42:
                key = 31;
                break;
            case 43:
                key = 54;
                break;
            case 44:
                key = 60;
                break;
            case 45:
                key = 47;
                break;
            case 46:
                key = 56;
                break;
            case 47:
                key = 18;
                break;
            case 48:
                key = 50;
                break;
            case 49:
                key = 48;
                break;
            case 50:
                key = 26;
                break;
            case 51:
                key = 9;
                break;
            case 52:
                key = 1;
                break;
            case 53:
                key = 13;
                break;
            case 54:
                key = 24;
                break;
            case 55:
                key = 4;
                break;
            case 56:
                key = 25;
                break;
            case 57:
                key = 49;
                break;
            case 58:
                key = 46;
                break;
            case 59:
                key = 39;
                break;
            case 60:
                key = 22;
                break;
            case 61:
                key = 27;
                break;
            case 62:
                key = 17;
                break;
            default:
                key = 42;
                break;
        }
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            int value = (int) (encryptedArg >>> 7 * (5 - k) & 0x07fl) - key;
            if (value < 0) value += 0x080;
            keys[k] = value;
        }
        char[] chars = ((String) entry).toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int mask = keys[k % keys.length];
            if (mask == 0) break;
            chars[k] = (char) (chars[k] ^ mask);
        }
        stringPool[stringIndex] = new String(chars);
        return stringIndex;
    }
    private static void initStringPool() {
        stringPool = new String[10];
        Object[] pool = new Object[10];
        constantPool = pool;
        pool[0] = "";
        pool[1] = double.class;
        stringPool[1] = "";
        pool[2] = "";
        pool[3] = "";
        pool[4] = int.class;
        stringPool[4] = "";
        pool[5] = void.class;
        stringPool[5] = "";
        pool[6] = "";
        pool[7] = "";
        pool[8] = "";
        pool[9] = "";
    }
    private static Class loadClass(long encodedArg) {
        Class clazz = null;
        int index = linkedDecode37(encodedArg);
        Object entry = constantPool[index];
        try {
            if (entry instanceof String) {
                clazz = Class.forName(stringPool[index]);
                constantPool[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        clazz = (Class) entry;
        return clazz;
    }
    private static Object[] packArgs(Object value, int number) {
        return new Object[] {value, number};
    }
    private static Object[] packDouble(double value) {
        return new Object[] {value};
    }
    private static Object[] packObject(Object value) {
        return new Object[] {value};
    }
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = owner.getDeclaredMethods();
        for (Method method : methods) {
            if (!method.getName().equals(name) ||
                method.getReturnType() != returnType) continue;
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != paramCount) continue;
            boolean matches = true;
            for (int k = 0; k < paramCount; k++) {
                if (parameterTypes[k] != paramTypes[k]) {
                    matches = false;
                    break;
                }
            }
            if (matches) return method;
        }
        return null;
    }
    private static Method findMethodWithInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = linkedFindDeclared38(owner, name, returnType, paramCount, paramTypes);
        if (method != null) return method;
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int k = 0; k < interfaces.length; k++) {
                Method found = linkedFindInHierarchy39(
                interfaces[k], name, returnType, paramCount,
                paramTypes);
                if (found != null) return found;
            }
        }
        return null;
    }
    private static Method resolveMethod(long encodedArg) {
        int index = linkedDecode40(encodedArg);
        Object entry = constantPool[index];
        if (entry instanceof String) {
            String descriptor = stringPool[index];
            int start = descriptor.indexOf('\b');
            Class owner = linkedLoadClass41(java.lang.Long.parseLong(
                descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf('\b', start);
            String methodName =
            descriptor.substring(start, end);
            int paramCount = -1;
            int position = end;
            do {
                paramCount++;
                position++;
            } while ((position = descriptor.indexOf('\b', position)) > -1);
            paramCount--;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            start = end + 1;
            for (int k = 0; k < paramCount + 1; k++) {
                end = descriptor.indexOf('\b', start);
                returnType = linkedLoadClass42(java.lang.Long.parseLong(
                descriptor.substring(start, end), 36));
                if (k < paramCount) paramTypes[k] = returnType;
                start = end + 1;
            }
            Class current = owner;
            Method method = null;
            for (; ; ) {
                method = linkedFindMethod43(
                current, methodName,
                returnType, paramCount, paramTypes);
                if (method != null) {
                    constantPool[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) ==
                    null) {
                    current = linkedLoadClass44(438055250121737L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            current = owner;
            for (; ; ) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0;
                    k < interfaces.length; k++) {
                        method = linkedFindInInterfaces45(
                        interfaces[k], methodName,
                        returnType, paramCount, paramTypes);
                        if (method != null) {
                            constantPool[index] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) ==
                    null) {
                    current = linkedLoadClass46(438055250121737L);
                }
            }
            StringBuffer message = new StringBuffer();
            message.append("")
            .append(owner.getName())
            .append(' ').append(returnType.getName())
            .append(' ').append(methodName).append('(');
            for (int k = 0; k < paramCount; k++) {
                message.append(paramTypes[k].getName());
                if (k + 1 < paramCount)
                    message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        } else return (Method) entry;
    }

    // Keeps its name: decryptString mixes in the hash of the calling method's name
    @SuppressWarnings("deprecation")
    private static Object __(
    final MethodHandles.Lookup lookup, String name, MethodType type, String encodedTarget) {
        try {
            String[] parts = decryptString(
            encodedTarget,
            -639975617).split(decryptString("", -1076871825));
            int opcode = java.lang.Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            MethodHandle handle = null;
            Object holder = null;
            try {
                ClassLoader classLoader = CombatCheck2.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType =
                MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (opcode) {
                    case 0xb6:
                    case 0xb9:
                        handle = lookup.findVirtual(
                        owner, methodName,
                        methodType);
                        break;
                    case 0xb8:
                        handle = lookup.findStatic(
                        owner, methodName,
                        methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                handle = handle.asType(type);
                Class holderClass = Class.forName(
                decryptString("", 1188028869));
                Class handleClass = Class.forName(
                decryptString("", -1995235605));
                holder = holderClass.getConstructor(handleClass)
                .newInstance(handle);
                holderClass.getMethod(decryptString("", -1200619747), handleClass)
                .invoke(holder, handle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = holder.getClass()
            .getMethod(decryptString("", -1633594213));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(
            holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter
        .parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName()
        .hashCode();
        for (int k = 0;
        k < bytes.length; k++) {
            byte mask;
            switch (k % 26) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = -77;
                    break;
                case 3:
                    mask = -120;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 29;
                    break;
                case 6:
                    mask = 86;
                    break;
                case 7:
                    mask = -106;
                    break;
                case 8:
                    mask = 23;
                    break;
                case 9:
                    mask = -52;
                    break;
                case 10:
                    mask = -117;
                    break;
                case 11:
                    mask = -47;
                    break;
                case 12:
                    mask = 72;
                    break;
                case 13:
                    mask = -84;
                    break;
                case 14:
                    mask = -128;
                    break;
                case 15:
                    mask = 58;
                    break;
                case 16:
                    mask = 96;
                    break;
                case 17:
                    mask = 91;
                    break;
                case 18:
                    mask = 7;
                    break;
                case 19:
                    mask = -98;
                    break;
                case 20:
                    mask = -68;
                    break;
                case 21:
                    mask = -71;
                    break;
                case 22:
                    mask = 116;
                    break;
                case 23:
                    mask = -76;
                    break;
                case 24:
                    mask = -11;
                    break;
                case 25:
                    mask = -72;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 26;
            for (int round = 0;
            round < key % 3; round++) {
                key ^= callerHash;
                rotation = (rotation >>> round |
                rotation << -round);
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[k] ^=
            (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static int linkedFlag0() {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",noArgIntType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(0, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(0, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                Object callsite = MethodHandles.lookup().findStatic(
                    CombatCheck2.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, callsite, null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        final Class<?>[] linkedParameters = {
            MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, linkedParameters);
    }
    private static MethodType noArgIntType() {
        final Class<?>[] linkedParameters = {};
        return MethodType.methodType(int.class, linkedParameters);
    }
    private static void linkedSetLevel1(int level) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",intVoidType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(2, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(2, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType intVoidType() {
        final Class<?>[] linkedParameters = {int.class};
        return MethodType.methodType(void.class, linkedParameters);
    }

    private static void linkedInit2() {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",noArgVoidType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(3, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(3, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType noArgVoidType() {
        final Class<?>[] linkedParameters = {};
        return MethodType.methodType(void.class, linkedParameters);
    }

    private static int linkedFlag3() {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",noArgIntType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(4, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(4, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap4(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(5, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(5, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType objectExceptionType() {
        final Class<?>[] linkedParameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, linkedParameters);
    }

    private static RuntimeException linkedWrap5(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(6, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(6, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap6(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(7, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(7, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap7(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(8, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(8, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap8(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(9, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(9, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap9(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(10, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(10, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap10(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(11, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(11, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap11(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(12, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(12, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap12(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(13, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(13, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap13(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(14, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(14, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap14(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(15, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(15, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap15(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(16, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(16, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap16(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(17, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(17, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap17(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(18, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(18, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap18(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(19, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(19, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap19(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(20, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(20, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap20(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(21, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(21, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] linkedPackObject21(Object obj) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectArrayType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(22, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(22, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType objectArrayType() {
        final Class<?>[] linkedParameters = {Object.class};
        return MethodType.methodType(Object[].class, linkedParameters);
    }

    private static Method linkedFindMethod22(long methodId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(23, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(23, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType longMethodType() {
        final Class<?>[] linkedParameters = {long.class};
        return MethodType.methodType(Method.class, linkedParameters);
    }

    private static RuntimeException linkedWrap23(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(24, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(24, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] linkedPackObject24(Object obj) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectArrayType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(25, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(25, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method linkedFindMethod25(long methodId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(26, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(26, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] linkedPackArgs26(Object obj, int nd) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectIntArrayType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(27, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(27, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(obj, nd);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType objectIntArrayType() {
        final Class<?>[] linkedParameters = {Object.class, int.class};
        return MethodType.methodType(Object[].class, linkedParameters);
    }

    private static Method linkedFindMethod27(long methodId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(28, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(28, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] linkedPackArgs28(Object obj, int nd) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectIntArrayType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(29, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(29, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(obj, nd);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method linkedFindMethod29(long methodId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(30, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(30, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int linkedFlag30() {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",noArgIntType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(31, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(31, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] linkedPackDouble31(double num) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",doubleArrayType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(32, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(32, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(num);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType doubleArrayType() {
        final Class<?>[] linkedParameters = {double.class};
        return MethodType.methodType(Object[].class, linkedParameters);
    }

    private static Method linkedFindMethod32(long methodId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(33, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(33, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void linkedSetLevel33(int level) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",intVoidType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(34, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(34, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap34(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(35, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(35, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int linkedFlag35() {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",noArgIntType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(36, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(36, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException linkedWrap36(Object thr) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectExceptionType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(37, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(37, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thr);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int linkedDecode37(long encodedArg) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longIntType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(38, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(38, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(encodedArg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType longIntType() {
        final Class<?>[] linkedParameters = {long.class};
        return MethodType.methodType(int.class, linkedParameters);
    }

    private static Method linkedFindDeclared38(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",findMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(39, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(39, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType findMethodType() {
        final Class<?>[] linkedParameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, linkedParameters);
    }

    private static Method linkedFindInHierarchy39(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",findMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(40, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(40, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int linkedDecode40(long encodedArg) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longIntType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(41, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(41, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(encodedArg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class linkedLoadClass41(long classId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longClassType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(42, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(42, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType longClassType() {
        final Class<?>[] linkedParameters = {long.class};
        return MethodType.methodType(Class.class, linkedParameters);
    }

    private static Class linkedLoadClass42(long classId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longClassType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(43, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(43, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method linkedFindMethod43(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",findMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(44, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(44, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class linkedLoadClass44(long classId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longClassType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(45, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(45, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Method linkedFindInInterfaces45(
    Object owner, Object name, Object returnType,
    int paramCount, Class[] paramTypes) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",findMethodType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(46, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(46, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class linkedLoadClass46(long classId) {

        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);

        // Lazy creation of the shared callsite if it was not yet linked
        if (linked == null) {

            try {

                // Link the callsite
                Object callsite = CallSiteLinkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longClassType(),"");
                // Keep the linkage to reuse it if it was successful
                linked = CallSiteLinkage.keep(47, callsite, null);
            } catch (LinkageError error) {

                // Otherwise register the error for later use
                linked = CallSiteLinkage.keep(47, null, error);

            }
        }

        // Here the linkage is either a successfully linked callsite, or the error
        // We should throw immediately on linkage error
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classId);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(
        48);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                .invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                le = new java.lang.NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                le = new java.lang.NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
