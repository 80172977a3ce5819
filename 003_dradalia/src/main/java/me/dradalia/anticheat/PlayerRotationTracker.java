/*
 * Detects a sharp turn combined with target movement: check compares a player's current yaw with a
 * stored per-player baseline and, when the turn reaches 30 degrees, compares the entity's position
 * with a stored one. When the entity has moved far enough, check resets both baselines and reports
 * true. The two maps share the player's UUID as key and are filled together the first time a
 * player is seen. Runtime exceptions raised inside check are handed to passSite helpers, each of
 * which lazily links its own call site through bootstrap and caches the outcome in a slot of
 * CallSiteLink.cells.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PlayerRotationTracker {

    /**
     * Keyed by player UUID; normally holds the baseline yaw as a Float, which check reads back
     * through a Float cast.
     */
    private final Map yawByPlayer;
    /**
     * Keyed by player UUID; holds the entity's position as a Vector, taken when the player's
     * baseline is first set or later reset.
     */
    private final Map positionByPlayer;

    public PlayerRotationTracker() {
        this.yawByPlayer = new HashMap();
        this.positionByPlayer = new HashMap();
    }

    /**
     * Returns true when the player turned by at least 30 degrees and the entity
     * moved at least 0.5 blocks since the last stored state.
     */
    public boolean check(final Player player, final LivingEntity entity) {
        // Read once per call; when set, tracked is forced false and the first-sighting branch
        // below is skipped.
        final boolean enabled = PlayerDataManager.isEnabled();
        UUID uniqueId;
        boolean tracked;
        try {
            uniqueId = player.getUniqueId();
            tracked = !enabled && this.yawByPlayer.containsKey(uniqueId);
        }
        catch (RuntimeException e) {
            try {
                // The result of passSite0 is thrown here and caught at once so it passes through
                // passSite1 before leaving check; the same chained pattern recurs below.
                throw passSite0(e);
            }
            catch (RuntimeException passed) {
                throw passSite1(passed);
            }
        }
        if (enabled) {
            // with the flag set, the entity position lands in the yaw map and the cast below fails
            this.yawByPlayer.put(uniqueId, entity.getLocation().toVector());
        }
        else if (!tracked) {
            try {
                this.yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
            }
            catch (RuntimeException e) {
                throw passSite1(e);
            }
            this.positionByPlayer.put(player.getUniqueId(), entity.getLocation().toVector());
        }
        // Raw difference between current and stored yaw; for example, stored 10 and current 50
        // give 40, which reaches the 30-degree threshold.
        final double yawDelta = player.getLocation().getYaw() - (Float) this.yawByPlayer.get(player.getUniqueId());
        boolean smallTurn;
        try {
            smallTurn = Math.abs(yawDelta) < 30.0;
        }
        catch (RuntimeException e) {
            try {
                throw passSite2(e);
            }
            catch (RuntimeException passed) {
                throw passSite3(passed);
            }
        }
        if (smallTurn) {
            try {
                // Stored yaw plus delta equals the current yaw, so on a small turn the baseline
                // just follows the player (stored 10, current 25 stores the normalized 25) and
                // small turns never add up across calls.
                this.yawByPlayer.put(player.getUniqueId(), (float) AngleUtil.normalizeAngle(((Float) this.yawByPlayer.get(player.getUniqueId())).floatValue() + yawDelta));
                return false;
            }
            catch (RuntimeException e) {
                throw passSite3(e);
            }
        }
        // Only reached on a turn of 30 degrees or more; for example, an entity that moved from
        // (0,64,0) to (1,64,0) gives 1.0, which passes the 0.5 limit.
        final double distance = ((Vector) this.positionByPlayer.get(player.getUniqueId())).distance(entity.getLocation().toVector());
        try {
            if (distance < 0.5) {
                return false;
            }
        }
        catch (RuntimeException e) {
            throw passSite4(e);
        }
        // Both baselines reset together, so the next call measures turn and movement from this
        // point.
        this.positionByPlayer.put(player.getUniqueId(), entity.getLocation().toVector());
        this.yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
        try {
            // The result is true either way; only when AAC has an instance is PlayerDataManager's
            // flag set to false first.
            if (AAC.getInstance() == null) {
                return true;
            }
        }
        catch (RuntimeException e) {
            try {
                throw passSite5(e);
            }
            catch (RuntimeException passed) {
                throw passSite6(passed);
            }
        }
        PlayerDataManager.setEnabled(false);
        return true;
    }

    private static RuntimeException passThrough(final RuntimeException ex) {
        return ex;
    }

    /**
     * Builds a constant call site from an encoded target: decodes it into a method reference,
     * resolves it with the given lookup, adapts it to methodType and returns it as a
     * ConstantCallSite after routing it through a holder object.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encodedTarget) {
        try {
            // The decoded text is split into four fields: an integer selector, owner class name,
            // method name and descriptor; a missing field throws, which the outer catch turns into
            // BootstrapMethodError.
            final String[] parts = decodeString(encodedTarget, 916923221).split(decodeString("", -140038831));
            final int opcode = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            Object holder = null;
            try {
                final ClassLoader classLoader = PlayerRotationTracker.class.getClassLoader();
                // The owner comes from single-argument Class.forName, while the descriptor's types
                // resolve through this class's loader.
                final Class<?> owner = Class.forName(ownerName);
                final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // Values 182 and 185 both resolve an instance method through findVirtual and 184 a
                // static one through findStatic; any other value fails linking.
                switch (opcode) {
                    default: {
                        throw new BootstrapMethodError();
                    }
                    case 182: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    }
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                }
                // Adapts the resolved handle to the type requested by the call site; types that
                // cannot be converted throw and end in BootstrapMethodError.
                final MethodHandle adaptedHandle = methodHandle.asType(methodType);
                final Class<?> holderClass = Class.forName(decodeString("", -1564456203));
                final Class<?> handleClass = Class.forName(decodeString("", -1748030202));
                // The holder class, its constructor's parameter type and a method name are all
                // resolved from decoded names, and the adapted handle is passed to both the
                // constructor and that method.
                final Object instance = holderClass.getConstructor(handleClass).newInstance(adaptedHandle);
                holderClass.getMethod(decodeString("", 2096475966), handleClass).invoke(instance, adaptedHandle);
                holder = instance;
            }
            catch (Throwable t) {
                // Every failure in this block becomes a BootstrapMethodError with no cause, so the
                // original exception is not carried along.
                throw new BootstrapMethodError();
            }
            // A no-argument method named by a decoded string is read from the holder, and the
            // MethodHandle it returns becomes the fixed target of the call site.
            final Method getter = holder.getClass().getMethod(decodeString("", 603889350));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeString(final String hexBinary, int key) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(hexBinary);
        // Uses the calling method's name: the same input decodes differently if the call is moved
        // into another method.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // A fixed 21-entry table chosen by index % 21 supplies each byte's base mask; the
            // default case cannot be reached because the index is never negative.
            switch (index % 21) {
                case 0: {
                    mask = 88;
                    break;
                }
                case 1: {
                    mask = 70;
                    break;
                }
                case 2: {
                    mask = 26;
                    break;
                }
                case 3: {
                    mask = 9;
                    break;
                }
                case 4: {
                    mask = 16;
                    break;
                }
                case 5: {
                    mask = -64;
                    break;
                }
                case 6: {
                    mask = -28;
                    break;
                }
                case 7: {
                    mask = 31;
                    break;
                }
                case 8: {
                    mask = 64;
                    break;
                }
                case 9: {
                    mask = 48;
                    break;
                }
                case 10: {
                    mask = -103;
                    break;
                }
                case 11: {
                    mask = 87;
                    break;
                }
                case 12: {
                    mask = 11;
                    break;
                }
                case 13: {
                    mask = 27;
                    break;
                }
                case 14: {
                    mask = -105;
                    break;
                }
                case 15: {
                    mask = 2;
                    break;
                }
                case 16: {
                    mask = -16;
                    break;
                }
                case 17: {
                    mask = 31;
                    break;
                }
                case 18: {
                    mask = 12;
                    break;
                }
                case 19: {
                    mask = -79;
                    break;
                }
                case 20: {
                    mask = 22;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotation = 21;
            // The bound key % 3 is re-evaluated each round with the changed key; a negative key or
            // a multiple of 3 runs no round, leaving rotation at 21, so the byte is XORed with
            // mask ^ (21 ^ key), of which only the low 8 bits count.
            for (int round = 0; round < key % 3; round++) {
                // The key is never reset between bytes, so changes made here carry into every
                // later byte.
                key ^= hashCode;
                rotation = (rotation >>> round | rotation << -round);
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        // Bytes become a String in the platform default charset.
        return new String(bytes);
    }

    /**
     * Links call-site slot 0 once through bootstrapHandle and CallSiteLink.site, then invokes its
     * target with o and returns the RuntimeException it produces; passSite1 to passSite6 do the
     * same on slots 2 to 7.
     */
    private static RuntimeException passSite0(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                // The LinkageError is cached in the slot, so every later call rethrows the same
                // error instead of retrying the link.
                callSiteLink = CallSiteLink.keep(0, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            // Anything thrown by the target, checked or not, is rethrown as it is.
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Resolves the static bootstrap method on this class with bootstrapType and caches it in slot
     * 1, which all passSite helpers share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(PlayerRotationTracker.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are converted to LinkageErrors so they fit the slot's
                // error field.
                callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLink.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters: lookup, name, call-site type and encoded target,
        // returning Object.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType exceptionType() {
        // The call-site type every passSite uses: one Object in and a RuntimeException out, which
        // invokeExact requires to match exactly.
        return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
    }

    private static RuntimeException passSite1(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(2, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static RuntimeException passSite2(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(3, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static RuntimeException passSite3(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(4, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static RuntimeException passSite4(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(5);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(5, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static RuntimeException passSite5(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(6);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(6, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static RuntimeException passSite6(final Object o) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(7);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(7, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLink.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    /**
     * Holds one lazily computed value or the LinkageError raised while computing it; the shared
     * cells array gives each helper its own slot.
     */
    private static final class CallSiteLink
    {
        static final AtomicReferenceArray<CallSiteLink> cells;
        final Object value;
        final LinkageError error;
        
        private CallSiteLink(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLink keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet only fills an empty slot, so when threads race the first stored result
            // wins and every caller gets that same result back.
            CallSiteLink.cells.compareAndSet(n, null, new CallSiteLink(o, linkageError));
            return (CallSiteLink)CallSiteLink.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs a bootstrap handle with the given arguments and accepts the result only if it is a
         * CallSite whose target type equals array[2], the requested type.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged; other throwables, including the
                // ClassCastException and WrongMethodTypeException raised above, are wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A cause that is already a LinkageError is returned as is; otherwise later checks
         * overwrite the IncompatibleClassChangeError default, so a NoSuchMethodException becomes a
         * NoSuchMethodError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Throws t with its static type erased to T, so checked throwables escape without a throws
         * clause; the return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Eight slots: 0 and 2 to 7 for passSite0 to passSite6, and 1 for the bootstrap
            // handle.
            cells = new AtomicReferenceArray<CallSiteLink>(8);
        }
    }
}
