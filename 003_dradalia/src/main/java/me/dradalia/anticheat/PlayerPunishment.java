/*
 * Base punishment whose punish method schedules a ViolationCheckTask on the Bukkit server thread,
 * using the plugin fixed at construction. Each private static helper (initEnabled, readEnabled,
 * readDisabled and the wrapException methods) builds its call site lazily through bootstrapHandle
 * and this class's bootstrap method, caches it in its own Linkage cell and invokes its target. A
 * linking failure is cached as well, so later calls rethrow the same error. The static initializer
 * calls initEnabled(true) and then builds sharedKey, which the constructor logs when readEnabled
 * reports false.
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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerPunishment extends CheckBase2 {

    /**
     * Interned result of the static XOR pass, passed to AAC.log only by a constructor that saw
     * readEnabled return false.
     */
    private static final String sharedKey;


    static {
        // This runs before sharedKey is built; an error thrown here escapes the static initializer
        // and leaves the class unusable.
        initEnabled(true);
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        final int rkey = 207;
        int index = 0;
        // Each character is XORed with the base key and a position-dependent key
        do {
            final int positionKey;
            switch (index % 7) {
                case 0:
                    positionKey = 233;
                    break;
                case 1:
                    positionKey = 246;
                    break;
                case 2:
                    positionKey = 76;
                    break;
                case 3:
                    positionKey = 177;
                    break;
                case 4:
                    positionKey = 127;
                    break;
                case 5:
                    positionKey = 92;
                    break;
                default:
                    positionKey = 18;
                    break;
            }
            // Example: at index 8, 8 % 7 is 1, so positionKey is 246 and the character is XORed
            // with 207 ^ 246, which is 57; applying the same XOR again restores the character.
            chars[index] = (char) (chars[index] ^ (rkey ^ positionKey));
            index++;
        } while (index < length);
        sharedKey = new String(chars).intern();
    }


    /**
     * Set to the constructor's plugin when readEnabled is true and to null otherwise; punish hands
     * it to the scheduler as the owning plugin.
     */
    private final Plugin plugin;
    /**
     * Starts as a PlayerHandler wrapping this object, and the constructor replaces it with the
     * argument unless readEnabled is true and the argument is null.
     */
    private CheckData listener;

    /**
     * Three outcomes: enabled with a listener sets both the plugin and the listener; enabled with
     * null keeps the plugin and the PlayerHandler; disabled leaves the plugin null, stores the
     * argument (which may be null) and logs sharedKey. A RuntimeException from the first block is
     * passed through wrapException3 and then wrapException4, and the final result is thrown.
     */
    public PlayerPunishment(CheckData listener, Plugin plugin) {
        super();
        final boolean enabled = readEnabled();
        this.listener = new PlayerHandler(this);
        try {
            if (enabled) {
                this.plugin = plugin;
                if (listener == null) {
                    return;
                }
            } else {
                this.plugin = null;
            }
        } catch (final RuntimeException ex) {
            RuntimeException wrapped;
            try {
                // The value from wrapException3 is thrown and caught only so it can be handed to
                // wrapException4 as a RuntimeException.
                throw wrapException3(ex);
            } catch (final RuntimeException rethrown) {
                wrapped = rethrown;
            }
            throw wrapException4(wrapped);
        }
        this.listener = listener;
        try {
            if (!enabled) {
                AAC.log(sharedKey);
            }
        } catch (final RuntimeException ex) {
            // Exceptions from the logging step go through a separate wrapper, wrapException5.
            throw wrapException5(ex);
        }
    }

    /**
     * Uses the plugin instance returned by AAC.getPlugin().
     */
    public PlayerPunishment(CheckData listener) {
        this(listener, AAC.getPlugin());
    }

    @Override
    public void punish(Player player) {
        // The task gets this punishment and the player, and with no delay given it runs on a later
        // server tick.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ViolationCheckTask(this, player));
        return;
    }

    /*
     * Properties
     */

    public CheckData getListener() {
        return listener;
    }

    /**
     * Returns this for chaining; the plugin cannot be changed after construction.
     */
    public PlayerPunishment setListener(CheckData listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Static, package-visible read of the same field that getListener returns.
     */
    static CheckData accessListener(PlayerPunishment punishment) {
        return punishment.listener;
    }


    /**
     * Independent of the readEnabled and readDisabled results; only setEnabled2 and getEnabled
     * touch it.
     */
    private static boolean enabled2;

    public static void setEnabled2(boolean enabled2) {
        PlayerPunishment.enabled2 = enabled2;
    }

    public static boolean getEnabled() {
        return enabled2;
    }

    /**
     * Returns true exactly when readDisabled yields false; a RuntimeException raised here goes
     * through wrapException7.
     */
    public static boolean isDisabled() {
        final boolean enabled = readDisabled();
        try {
            if (!enabled) {
                return true;
            }
            return false;
        } catch (final RuntimeException ex) {
            throw wrapException7(ex);
        }
    }


    private static RuntimeException passException(final RuntimeException ex) {
        return ex;
    }

    /**
     * Its parameter list matches bootstrapType, which is how bootstrapHandle finds it with
     * findStatic.
     */
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynaName, MethodType dynaMethodType, String dynaChars) {
        // Resolves the encoded opcode, owner, name and descriptor into a constant call site
        try{String s=decryptString(dynaChars, -1819753624);String sSplit[]=s.split(decryptString("", -2127766495));int opcode=Integer.valueOf(sSplit[0]);String className=sSplit[1];String methodName=sSplit[2];String descriptor=sSplit[3];MethodHandle mh=null;Object policy;try{ClassLoader callerClassLoader=(PlayerPunishment.class.getClassLoader());Class<?>owner=Class.forName(className);MethodType methodType=MethodType.fromMethodDescriptorString(descriptor,callerClassLoader);switch(opcode){case 184:mh=callerClass.findStatic(owner,methodName,methodType);break;case 182:case 185:mh=callerClass.findVirtual(owner,methodName,methodType);break;default:throw new BootstrapMethodError();}mh=mh.asType(dynaMethodType);Class<?>policyClass=Class.forName(decryptString("", 436004270));Class<?>cclass=Class.forName(decryptString("", -934962053));policy=policyClass.getConstructor(cclass).newInstance(mh);Method set=policyClass.getMethod(decryptString("", -397332248),cclass);set.invoke(policy,mh);}catch(Throwable ex){throw new BootstrapMethodError();}Method setTarget=policy.getClass().getMethod(decryptString("", 120543699));return new ConstantCallSite((MethodHandle)(setTarget.invoke(policy)));}catch(Throwable ex){throw new BootstrapMethodError();}
    }

    /**
     * Same scheme as the other decoder in the package, but with a 27-entry table indexed by i % 27
     * and x starting at 27.
     */
    private static String decryptString(String key, int magic) {
        // XOR-decodes a hex string; the key stream also depends on the calling method's name
        byte[] keyBytes=DatatypeConverter.parseHexBinary(key);int seed=(new Throwable()).getStackTrace()[1].getMethodName().hashCode();for(int i=0;i<keyBytes.length;i++){byte b;switch(i%27){case 0:b=-83;break;case 1:b=116;break;case 2:b=-84;break;case 3:b=-30;break;case 4:b=15;break;case 5:b=103;break;case 6:b=-101;break;case 7:b=56;break;case 8:b=33;break;case 9:b=17;break;case 10:b=122;break;case 11:b=-108;break;case 12:b=29;break;case 13:b=-54;break;case 14:b=101;break;case 15:b=57;break;case 16:b=35;break;case 17:b=-113;break;case 18:b=96;break;case 19:b=98;break;case 20:b=-15;break;case 21:b=124;break;case 22:b=-33;break;case 23:b=42;break;case 24:b=-20;break;case 25:b=-113;break;case 26:b=-49;break;default:throw new BootstrapMethodError();}int x=27;for(int i2=0;i2<magic%3;i2++){magic^=seed;x=(x>>>i2)|(x<<-i2);b^=(x-1);x++;}keyBytes[i]^=(byte)(b^(x^magic));}
        return new String(keyBytes);
    }

    /**
     * Uses cell 0: the first call links the site, or stores the LinkageError, and every later call
     * reuses that cached entry.
     */
    private static void initEnabled(boolean value)
    {
        Linkage link=Linkage.cells.get(0);

        if(link==null)
        {
            try
            {
                // Linkage.site checks that the new target's type equals initEnabledType(), the
                // third argument, so the invokeExact below matches its (boolean)void signature
                // exactly.
                link=Linkage.keep(0, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", initEnabledType(), ""), null);
            }
            catch(LinkageError e)
            {
                link=Linkage.keep(0, null, e);
            }
        }

        try
        {
            ((CallSite)link.get()).getTarget().invokeExact(value);
        }
        catch(Throwable t)
        {
            // The pass method lets checked throwables from invokeExact leave this method without a
            // throws clause.
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 1; a ReflectiveOperationException is turned into a LinkageError by failure so that
     * the failure can be cached like the others.
     */
    private static MethodHandle bootstrapHandle()
    {
        Linkage link=Linkage.cells.get(1);

        if(link==null)
        {
            try
            {
                link=Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerPunishment.class, "", bootstrapType()), null);
            }
            catch(final ReflectiveOperationException e)
            {
                link=Linkage.keep(1, null, Linkage.failure(e));
            }
            catch(final LinkageError e)
            {
                link=Linkage.keep(1, null, e);
            }
        }

        return (MethodHandle)link.get();
    }

    private static MethodType bootstrapType()
    {
        final Class<?>[] params={MethodHandles.Lookup.class, String.class, MethodType.class, String.class};

        // (Lookup, String, MethodType, String)Object, the same shape as bootstrap.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType initEnabledType()
    {
        final Class<?>[] params={boolean.class};

        return MethodType.methodType(void.class, params);
    }

    /**
     * Uses cell 2, with a site of type ()boolean.
     */
    private static boolean readEnabled()
    {
        Linkage link=Linkage.cells.get(2);

        if(link==null)
        {
            try
            {
                link=Linkage.keep(2, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            }
            catch(LinkageError e)
            {
                link=Linkage.keep(2, null, e);
            }
        }

        try
        {
            // The boolean cast fixes invokeExact's call type as ()boolean; a different cast would
            // throw WrongMethodTypeException.
            return (boolean)((CallSite)link.get()).getTarget().invokeExact();
        }
        catch(Throwable t)
        {
            throw Linkage.pass(t);
        }
    }

    private static MethodType noArgBooleanType()
    {
        final Class<?>[] params={};

        return MethodType.methodType(boolean.class, params);
    }

    /**
     * Uses cell 3, with a site of type (Object)RuntimeException built the same way as in
     * initEnabled.
     */
    private static RuntimeException wrapException(Object value)
    {
        Linkage link=Linkage.cells.get(3);

        if(link==null)
        {
            try
            {
                link=Linkage.keep(3, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch(LinkageError e)
            {
                link=Linkage.keep(3, null, e);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)link.get()).getTarget().invokeExact(value);
        }
        catch(Throwable t)
        {
            throw Linkage.pass(t);
        }
    }

    private static MethodType exceptionType()
    {
        final Class<?>[] params={Object.class};

        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Uses cell 4; the wrappers share exceptionType but each links and caches its own site.
     */
    private static RuntimeException wrapException3(Object value)
    {
        Linkage link=Linkage.cells.get(4);

        if(link==null)
        {
            try
            {
                link=Linkage.keep(4, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch(LinkageError e)
            {
                link=Linkage.keep(4, null, e);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)link.get()).getTarget().invokeExact(value);
        }
        catch(Throwable t)
        {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 5; it receives the exception already returned by wrapException3 in the
     * constructor.
     */
    private static RuntimeException wrapException4(Object value)
    {
        Linkage link=Linkage.cells.get(5);

        if(link==null)
        {
            try
            {
                link=Linkage.keep(5, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch(LinkageError e)
            {
                link=Linkage.keep(5, null, e);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)link.get()).getTarget().invokeExact(value);
        }
        catch(Throwable t)
        {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 6; the constructor calls it only for exceptions from logging sharedKey.
     */
    private static RuntimeException wrapException5(Object value)
    {
        Linkage link=Linkage.cells.get(6);

        if(link==null)
        {
            try
            {
                link=Linkage.keep(6, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch(LinkageError e)
            {
                link=Linkage.keep(6, null, e);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)link.get()).getTarget().invokeExact(value);
        }
        catch(Throwable t)
        {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Uses cell 7, a site separate from readEnabled's cell 2 even though both have type ()boolean.
     */
    private static boolean readDisabled()
    {
        Linkage link=Linkage.cells.get(7);

        if(link==null)
        {
            try
            {
                link=Linkage.keep(7, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", noArgBooleanType(), ""), null);
            }
            catch(LinkageError e)
            {
                link=Linkage.keep(7, null, e);
            }
        }

        try
        {
            return (boolean)((CallSite)link.get()).getTarget().invokeExact();
        }
        catch(Throwable t)
        {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 8, the last of the nine cells.
     */
    private static RuntimeException wrapException7(Object value)
    {
        Linkage link=Linkage.cells.get(8);

        if(link==null)
        {
            try
            {
                link=Linkage.keep(8, Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "", exceptionType(), ""), null);
            }
            catch(LinkageError e)
            {
                link=Linkage.keep(8, null, e);
            }
        }

        try
        {
            return (RuntimeException)((CallSite)link.get()).getTarget().invokeExact(value);
        }
        catch(Throwable t)
        {
            throw Linkage.pass(t);
        }
    }

    /**
     * Each entry holds either a linked value or the error from linking it; the nine slots map
     * one-to-one to the helpers, indices 0 to 8.
     */
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error)
        {
            this.value=value;
            this.error=error;
        }

        static Linkage keep(int idx, Object value, LinkageError error)
        {
            // compareAndSet installs an entry only into an empty slot, so when threads race the
            // first entry stored wins and every caller gets that same entry back.
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get()
        {
            if(error!=null)
            {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle mh, Object... args)
        {
            try
            {
                // args are (lookup, name, type, chars), which is why args[2] is the expected
                // MethodType.
                Object site=mh.invokeWithArguments(args);

                if(!(site instanceof CallSite))
                {
                    throw new ClassCastException();
                }

                MethodHandle target=((CallSite)site).getTarget();

                // Rejects a call site whose target type differs from the type the calling helper
                // asked for.
                if(!target.type().equals(args[2]))
                {
                    throw new WrongMethodTypeException();
                }

                return site;
            }
            catch(Error e)
            {
                throw e;
            }
            catch(final Throwable t)
            {
                // Wrap declared throwables.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, then calls it
         * and passes the result through an identity handle for the class in args[2], which casts
         * the result to that class.
         */
        static Object constant(MethodHandle mh, Object... args)
        {
            try
            {
                // Rough verification.
                if(mh.type().parameterCount()<2||mh.type().parameterType(0)!=MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity(((Class<?>)args[2])).invoke(mh.invokeWithArguments(args));
            }
            catch(Error e)
            {
                throw e;
            }
            catch(final Throwable t)
            {
                // Wrap declared throwables.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns the cause itself when it is already a LinkageError; otherwise it starts from
         * IncompatibleClassChangeError and swaps in the matching error type for access, method and
         * field lookup failures.
         */
        static LinkageError failure(ReflectiveOperationException e)
        {
            if(e.getCause() instanceof LinkageError)
            {
                return (LinkageError)e.getCause();
            }

            LinkageError err=new IncompatibleClassChangeError(e.getMessage());

            if(e instanceof IllegalAccessException)
            {
                err=new IllegalAccessError(e.getMessage());
            }

            if(e instanceof NoSuchMethodException)
            {
                err=new NoSuchMethodError(e.getMessage());
            }

            if(e instanceof NoSuchFieldException)
            {
                err=new NoSuchFieldError(e.getMessage());
            }

            // The errors here are built with only a message, so initCause can still be called once
            // to link the original exception, or its cause when it has one.
            err.initCause(e.getCause()==null?e:e.getCause());

            return err;
        }

        @SuppressWarnings("unchecked")
        static<T extends Throwable> RuntimeException pass(final Throwable t) throws T
        {
            // Rethrows any throwable.
            throw (T)t;
        }
    }
}
