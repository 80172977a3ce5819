/*
 * Runs a per-player check through the punishment manager's listener, routing runtime exceptions
 * through call sites that are linked lazily and cached. run reads the global enabled flag. It then
 * calls check on the listener of the stored manager, except that an enabled run with an offline
 * player returns early. Each wrap method links its own call site on first use through
 * bootstrapHandle, which finds a static method shaped like bootstrap. LinkageCell keeps each
 * linked result, or the linkage error, in a shared four-slot array, so later calls reuse it or
 * rethrow the same error.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

class ViolationCheckTask implements Runnable {
    final Player player;
    final PlayerPunishment manager;

    ViolationCheckTask(PlayerPunishment manager, Player player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void run() {
        // Read once per run, so a toggle during the run has no effect on it.
        boolean enabled = PlayerPunishment.getEnabled();
        ViolationCheckTask task;
        // Breaking dispatch jumps to the check call after this block. Breaking or falling out of
        // rethrow reaches the throw of the wrapped failure.
        dispatch: {
            RuntimeException failure;
            rethrow: {
                // Exceptions are passed through the linked call sites before being rethrown.
                try {
                    try {
                        task = this;
                        // A disabled run still reaches the check call, because breaking dispatch
                        // leads there.
                        if (!enabled || !enabled) {
                            break dispatch;
                        }
                    } catch (RuntimeException e) {
                        throw wrapEntryError(e);
                    }
                    // Only an enabled run reaches this test. An offline player ends the run with
                    // no check.
                    if (!task.player.isOnline()) {
                        return;
                    }
                } catch (RuntimeException e) {
                    try {
                        // The wrapper's result is thrown, caught at once as failure, then thrown
                        // again through wrapOuterError, so an exception here passes through two
                        // wrappers.
                        throw wrapOnlineCheckError(e);
                    } catch (RuntimeException e2) {
                        failure = e2;
                        break rethrow;
                    }
                }
                try {
                    task = this;
                    break dispatch;
                } catch (RuntimeException e) {
                    failure = e;
                }
            }
            throw wrapOuterError(failure);
        }
        // task is always this here, since both breaks of dispatch set it first.
        PlayerPunishment.listenerOf(task.manager).check(player);
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Resolves an encoded method reference and wraps it in a constant call site.
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType type, String data) {
        try {
            // Same scheme as PlayerResetTask.bootstrap but with this class's key table and magic
            // values.
            String[] segs = $decrypt(data, 695717644).split($decrypt("", 843370495));
            int tag = Integer.valueOf(segs[0]);
            String cls = segs[1];
            String name = segs[2];
            String desc = segs[3];
            MethodHandle raw;
            final Object rawReflector;
            try {
                Class<?> c = Class.forName(cls);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, ViolationCheckTask.class.getClassLoader());
                // Tag 184 gives a static lookup, and 182 or 185 a virtual one. Other tags fail.
                switch (tag) {
                    case 184:
                        raw = l.findStatic(c, name, mt);
                        break;
                    case 182:
                    case 185:
                        raw = l.findVirtual(c, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle h = raw.asType(type);
                Class<?> adapter = Class.forName($decrypt("", 1572632308));
                Class<?> mh = Class.forName($decrypt("", 1664691635));
                rawReflector = adapter.getConstructor(mh).newInstance(h);
                adapter.getMethod($decrypt("", 1657255330), mh).invoke(rawReflector, h);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method m = rawReflector.getClass().getMethod($decrypt("", 1815856302));
            // The target is fixed once linked and taken from the adapter's no-arg method.
            return new ConstantCallSite((MethodHandle)m.invoke(rawReflector));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key also depends on the calling method's name.
    private static String $decrypt(String data, int magic) {
        byte[] d = DatatypeConverter.parseHexBinary(data);
        // Frame 1 is the caller, so the decoded output depends on which method calls $decrypt.
        int caller = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < d.length; i++) {
            byte b;
            // Key bytes repeat every 26 positions.
            switch (i % 26) {
                case 0:
                    b = -91;
                    break;
                case 1:
                    b = 72;
                    break;
                case 2:
                    b = -103;
                    break;
                case 3:
                    b = 15;
                    break;
                case 4:
                    b = 1;
                    break;
                case 5:
                    b = 37;
                    break;
                case 6:
                    b = -69;
                    break;
                case 7:
                    b = -105;
                    break;
                case 8:
                    b = 1;
                    break;
                case 9:
                    b = -68;
                    break;
                case 10:
                    b = -85;
                    break;
                case 11:
                    b = -38;
                    break;
                case 12:
                    b = -111;
                    break;
                case 13:
                    b = -26;
                    break;
                case 14:
                    b = -57;
                    break;
                case 15:
                    b = 89;
                    break;
                case 16:
                    b = -17;
                    break;
                case 17:
                    b = -86;
                    break;
                case 18:
                    b = 117;
                    break;
                case 19:
                    b = 124;
                    break;
                case 20:
                    b = -60;
                    break;
                case 21:
                    b = -44;
                    break;
                case 22:
                    b = -82;
                    break;
                case 23:
                    b = 81;
                    break;
                case 24:
                    b = 62;
                    break;
                case 25:
                    b = -29;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int a = 26;
            // Worked example: 695717644 % 3 is 1, so one pass runs. At k = 0, magic ^= caller, the
            // rotation leaves a at 26, b ^= 25, and a becomes 27.
            for (int k = 0; k < magic % 3; k++) {
                magic ^= caller;
                a = a >>> k | a << -k;
                b ^= a - 1;
                a++;
            }
            // The cast keeps only the low byte of a ^ magic for the XOR.
            d[i] ^= (byte)(b ^ (a ^ magic));
        }
        return new String(d);
    }

    /**
     * Links call-site slot 0 on first use and invokes its target on the error. The target's result
     * is returned for the caller to throw.
     */
    private static RuntimeException wrapEntryError(Object error) {
        LinkageCell c = LinkageCell.cells.get(0);
        if (c == null) {
            try {
                // If two threads link at once, keep stores only the first cell and both continue
                // with it. A LinkageError is stored instead, so later calls rethrow that same
                // error.
                c = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(), ""), null);
            } catch (LinkageError e) {
                c = LinkageCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the symbolic type (Object)RuntimeException, which equals
            // wrapperType. site has already rejected a target of any other type.
            return (RuntimeException) ((CallSite) c.get()).getTarget().invokeExact(error);
        } catch (Throwable t) {
            // pass rethrows t unchanged, checked exceptions included, without wrapping.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of this class with bootstrapType's signature.
     * Lookup failures are turned into LinkageErrors and cached, so later calls throw the same one.
     */
    private static MethodHandle bootstrapHandle(){
        LinkageCell c = LinkageCell.cells.get(1);
        try {
            if(c == null) c = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ViolationCheckTask.class, "", bootstrapType()), null);
        } catch(ReflectiveOperationException e){
            c = LinkageCell.keep(1, null, LinkageCell.failure(e));
        } catch(LinkageError e){
            c = LinkageCell.keep(1, null, e);
        }
        // get throws the stored error when the lookup failed.
        return (MethodHandle)c.get();
    }

    /**
     * Matches bootstrap's parameters: Lookup, String, MethodType, String, returning Object.
     */
    private static MethodType bootstrapType(){
        Class<?>[] params = new Class<?>[4];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        params[3] = String.class;
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The call-site type shared by all three wrappers: one Object in, a RuntimeException out.
     */
    private static MethodType wrapperType(){
        Class<?>[] params = new Class<?>[1];
        params[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Same steps as wrapEntryError but with its own slot 2, so each wrapper links independently
     * and once.
     */
    private static RuntimeException wrapOnlineCheckError(Object error) {
        LinkageCell c = LinkageCell.cells.get(2);
        if (c == null) {
            try {
                c = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(), ""), null);
            } catch (LinkageError e) {
                c = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) c.get()).getTarget().invokeExact(error);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Same steps again with slot 3.
     */
    private static RuntimeException wrapOuterError(Object error) {
        LinkageCell c = LinkageCell.cells.get(3);
        if (c == null) {
            try {
                c = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapperType(), ""), null);
            } catch (LinkageError e) {
                c = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) c.get()).getTarget().invokeExact(error);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError raised while linking it.
     */
    private static final class LinkageCell {
        /**
         * Slots 0, 2 and 3 hold the wrappers' call sites, and slot 1 holds the bootstrap handle.
         * Null means not yet linked.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object v, LinkageError e){this.value = v; this.error = e;}

        /**
         * compareAndSet from null keeps the first cell written. The read-back returns the winner,
         * so a losing caller's value is dropped.
         */
        static LinkageCell keep(int i, Object v, LinkageError e){cells.compareAndSet(i, null, new LinkageCell(v, e)); return cells.get(i);}
        Object get(){if(error != null) throw error; return value;}

        /**
         * Accepts the bootstrap's result only if it is a CallSite whose target type equals
         * args[2], the requested type. Errors pass through as they are, and other throwables
         * become BootstrapMethodError with the cause kept.
         */
        static Object site(MethodHandle mh, Object... args){
            try {
                Object cs = mh.invokeWithArguments(args);
                if(!(cs instanceof CallSite)) throw new ClassCastException();
                if(!((CallSite)cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch(Error t){
                throw t;
            } catch(Throwable t){
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Requires at least two parameters with Lookup first. It invokes the handle and passes the
         * result through an identity handle for the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle mh, Object... args){
            try {
                if(mh.type().parameterCount() < 2 || mh.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
            } catch(Error t){
                throw t;
            } catch(Throwable t){
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors, and
         * anything else becomes IncompatibleClassChangeError, with the cause, or the exception
         * itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException e){
            if(e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError k = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) k = new IllegalAccessError(e.getMessage());
            if(e instanceof NoSuchMethodException) k = new NoSuchMethodError(e.getMessage());
            if(e instanceof NoSuchFieldException) k = new NoSuchFieldError(e.getMessage());
            k.initCause(e.getCause() != null ? e.getCause() : e);
            return k;
        }
        /**
         * T is inferred as RuntimeException at call sites, so checked exceptions escape
         * undeclared. The return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
