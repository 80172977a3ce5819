/*
 * Extends DelayedPlayerCheck so that a click first runs the superclass handler and then opens a
 * ChestMenu for the player. The menu is skipped when DelayedPlayerCheck.getKeys() gave a non-null
 * array or when no menu is set. Runtime exceptions from either step pass through call sites before
 * being thrown. Each site is linked on first use by calling the bootstrap method, and the result,
 * or the linkage error, is cached in a four-slot atomic array for every later call. The bootstrap
 * unpacks a call kind, class, method name and descriptor, finds that method and fixes it in a
 * constant call site.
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

public class ForwardingPlayerCheck extends DelayedPlayerCheck {
    /**
     * Menu opened after the superclass click handling; null turns forwarding off, and setDelegate
     * can replace it at any time.
     */
    private ChestMenu delegate;

    /**
     * Builds a check with no menu, so onClick only runs the superclass handler until setDelegate
     * is called.
     */
    public ForwardingPlayerCheck() {
        this(null);
    }

    public ForwardingPlayerCheck(ChestMenu delegate) {
        // The superclass receives null here whatever menu is given.
        super(null);
        this.delegate = delegate;
    }

    @Override
    public void onClick(Player p) {
        // Read before super.onClick runs, so the skip decision uses the value from that moment
        // rather than any value seen after the superclass handler.
        int[] flags = DelayedPlayerCheck.getKeys();
        super.onClick(p);

        // a non-null flag array skips forwarding to the delegate
        try {
            // A missing delegate also returns here, so a check built with the no-arg constructor
            // never calls open.
            if (flags != null || delegate == null) {
                return;
            }
        } catch (RuntimeException e) {
            // The exception goes through the three call sites in turn, each typed
            // (Object)RuntimeException, and whatever the last one returns is thrown; a failure to
            // link any site is thrown instead.
            throw identitySite2(identitySite1(identitySite(e)));
        }
        try {
            delegate.open(p);
        } catch (RuntimeException e) {
            // Exceptions from open pass through only the last of the three sites.
            throw identitySite2(e);
        }
    }

    public ChestMenu getDelegate() {
        return delegate;
    }

    /**
     * Returns this so construction and configuration can be chained.
     */
    public ForwardingPlayerCheck setDelegate(ChestMenu delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Returns its argument unchanged; its type (RuntimeException)RuntimeException can be adapted
     * by asType to the (Object)RuntimeException type the call sites request.
     */
    private static RuntimeException identity(RuntimeException p) {
        return p;
    }
    /**
     * Signature matches bootstrapType(): lookup, call name, requested call-site type and a packed
     * descriptor string; only the lookup, the type and the descriptor are used.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup,String journey,MethodType alert,String shown) {
        try {
            // The decoded descriptor must split into at least four fields: call-kind number, class
            // name, method name and method descriptor; fewer fields or a non-numeric kind end as
            // BootstrapMethodError through the outer catch.
            String[] plans=decryptString(shown,-688095473).split(decryptString("",-477943430));
            int spread=Integer.valueOf(plans[0]);
            String quarter=plans[1];
            String huge=plans[2];
            String deer=plans[3];
            Object danger=null;
            try {
                ClassLoader fighting=ForwardingPlayerCheck.class.getClassLoader();
                // The class is resolved with Class.forName from this class's context, while the
                // descriptor's types are resolved with this class's loader.
                Class is=Class.forName(quarter);
                MethodType accept=MethodType.fromMethodDescriptorString(deer,fighting);
                MethodHandle beyond;
                switch(spread) {
                    case 184: // invokestatic
                    beyond=lookup.findStatic(is,huge,accept);
                    break;
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                    beyond=lookup.findVirtual(is,huge,accept);
                    break;
                    default:
                    throw new BootstrapMethodError();
                }
                // Adapts the found handle to the exact type the site requested; an incompatible
                // type throws WrongMethodTypeException, which the catch below turns into
                // BootstrapMethodError.
                MethodHandle distant=beyond.asType(alert);
                Class woman=Class.forName(decryptString("",1286679934));
                Class apart=Class.forName(decryptString("",-1625404062));
                // The handle is handed to a reflectively created object, both in its constructor
                // and through one more method, and the handle placed in the call site is read back
                // from that object below.
                Object lives=woman.getConstructor(apart).newInstance(distant);
                woman.getMethod(decryptString("",-1615111728),apart).invoke(lives,distant);
                danger=lives;
            }
            catch(Throwable glass) {
                throw new BootstrapMethodError();
            }
            Method hit=danger.getClass().getMethod(decryptString("",-1898115522));
            MethodHandle we=(MethodHandle)hit.invoke(danger);
            // A ConstantCallSite fixes the target, so the handle chosen here serves every later
            // call through this site.
            return new ConstantCallSite(we);
        }
        catch(Throwable pulled) {
            throw new BootstrapMethodError();
        }
    }
    /**
     * Hex-decodes the input and XORs each byte with a key built from a 26-entry table indexed by
     * position, the coast argument and the hash of the calling method's name.
     */
    private static String decryptString(String repair,int coast) {
        byte[] newborn=DatatypeConverter.parseHexBinary(repair);
        // Frame 1 is the caller, so the same arguments give a different result when called from a
        // different method; moving a call into another method changes its output.
        int forget=new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for(int fifteen=0;fifteen<newborn.length;fifteen++) {
            byte save;
            // fifteen is never negative, so the remainder stays within 0 to 25 and the default
            // branch cannot be reached.
            switch(fifteen%26) {
                case 0:
                save=(byte)0xf3;
                break;
                case 1:
                save=(byte)0xb4;
                break;
                case 2:
                save=(byte)0x20;
                break;
                case 3:
                save=(byte)0xf9;
                break;
                case 4:
                save=(byte)0x20;
                break;
                case 5:
                save=(byte)0xe3;
                break;
                case 6:
                save=(byte)0x8e;
                break;
                case 7:
                save=(byte)0xbb;
                break;
                case 8:
                save=(byte)0x33;
                break;
                case 9:
                save=(byte)0x5e;
                break;
                case 10:
                save=(byte)0x12;
                break;
                case 11:
                save=(byte)0x36;
                break;
                case 12:
                save=(byte)0x73;
                break;
                case 13:
                save=(byte)0x44;
                break;
                case 14:
                save=(byte)0x15;
                break;
                case 15:
                save=(byte)0xa4;
                break;
                case 16:
                save=(byte)0x32;
                break;
                case 17:
                save=(byte)0x41;
                break;
                case 18:
                save=(byte)0x2c;
                break;
                case 19:
                save=(byte)0x56;
                break;
                case 20:
                save=(byte)0x85;
                break;
                case 21:
                save=(byte)0x0b;
                break;
                case 22:
                save=(byte)0x10;
                break;
                case 23:
                save=(byte)0x3b;
                break;
                case 24:
                save=(byte)0xa1;
                break;
                case 25:
                save=(byte)0x0d;
                break;
                default:
                throw new BootstrapMethodError();
            }
            int rotation=26;
            // The bound is recomputed on each pass after coast changes; Java's remainder is zero
            // or negative for negative coast, so a negative value such as the one used in
            // bootstrap skips the loop.
            for(int i=0;i<coast%3;i++) {
                // coast is the parameter itself, so this change carries over to all following
                // bytes and alters their pass counts and keys.
                coast^=forget;
                // Rotates right by i bits; on the first pass i is 0 and rotation is left
                // unchanged.
                rotation=rotation>>>i|rotation<<-i;
                save^=rotation-1;
                rotation++;
            }
            // The cast keeps only the low eight bits of the combined key.
            newborn[fifteen]^=(byte)(save^(rotation^coast));
        }
        // Decoded bytes become text using the platform default charset.
        return new String(newborn);
    }
    /**
     * Links call-site slot 0 on first use and invokes its target with the given object; the first
     * link result, success or LinkageError, is cached, so a link error is rethrown on every later
     * call.
     */
    private static RuntimeException identitySite(Object p0) {
        ForwardingLinkageCell meal=ForwardingLinkageCell.cells.get(0);
        if(meal==null) {
            try {
                meal=ForwardingLinkageCell.keep(0,ForwardingLinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),""
                    ,identityType(),""),null);
            }
            catch(LinkageError jumping) {
                meal=ForwardingLinkageCell.keep(0,null,jumping);
            }
        }
        try {
            // invokeExact needs the static types to match (Object)RuntimeException exactly, hence
            // the Object parameter and the cast.
            return (RuntimeException)((CallSite)meal.get()).getTarget().invokeExact(p0);
        }
        catch(Throwable satellite) {
            // pass rethrows any Throwable, checked ones included, without wrapping.
            throw ForwardingLinkageCell.pass(satellite);
        }
    }
    /**
     * Finds bootstrap as a static handle of type bootstrapType() once and caches it in slot 1;
     * lookup failures are converted to a LinkageError and cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        ForwardingLinkageCell things=ForwardingLinkageCell.cells.get(1);
        if(things==null) {
            try {
                things=ForwardingLinkageCell.keep(1,MethodHandles.lookup().findStatic(ForwardingPlayerCheck.class,""
                    ,bootstrapType()),null);
            }
            catch(ReflectiveOperationException rolled) {
                things=ForwardingLinkageCell.keep(1,null,ForwardingLinkageCell.failure(rolled));
            }
            catch(LinkageError car) {
                things=ForwardingLinkageCell.keep(1,null,car);
            }
        }
        return (MethodHandle)things.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] slightly=new Class<?>[4];
        slightly[0]=MethodHandles.Lookup.class;
        slightly[1]=String.class;
        slightly[2]=MethodType.class;
        slightly[3]=String.class;
        return MethodType.methodType(Object.class,slightly);
    }
    private static MethodType identityType() {
        Class<?>[] switched=new Class<?>[1];
        switched[0]=Object.class;
        return MethodType.methodType(RuntimeException.class,switched);
    }
    /**
     * Same linking pattern as identitySite but on slot 2, so it has its own call site.
     */
    private static RuntimeException identitySite1(Object p0) {
        ForwardingLinkageCell chord=ForwardingLinkageCell.cells.get(2);
        if(chord==null) {
            try {
                chord=ForwardingLinkageCell.keep(2,ForwardingLinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),""
                    ,identityType(),""),null);
            }
            catch(LinkageError hearing) {
                chord=ForwardingLinkageCell.keep(2,null,hearing);
            }
        }
        try {
            return (RuntimeException)((CallSite)chord.get()).getTarget().invokeExact(p0);
        }
        catch(Throwable dried) {
            throw ForwardingLinkageCell.pass(dried);
        }
    }
    /**
     * Same linking pattern on slot 3; onClick uses this site last on both exception paths.
     */
    private static RuntimeException identitySite2(Object p0) {
        ForwardingLinkageCell street=ForwardingLinkageCell.cells.get(3);
        if(street==null) {
            try {
                street=ForwardingLinkageCell.keep(3,ForwardingLinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),""
                    ,identityType(),""),null);
            }
            catch(LinkageError swim) {
                street=ForwardingLinkageCell.keep(3,null,swim);
            }
        }
        try {
            return (RuntimeException)((CallSite)street.get()).getTarget().invokeExact(p0);
        }
        catch(Throwable hot) {
            throw ForwardingLinkageCell.pass(hot);
        }
    }
    /**
     * Holds either a cached value or the LinkageError met while producing it; slots 0, 2 and 3
     * hold the three identity call sites and slot 1 the bootstrap handle.
     */
    private static final class ForwardingLinkageCell {
        static final AtomicReferenceArray<ForwardingLinkageCell> cells=new AtomicReferenceArray<ForwardingLinkageCell>
            (4);
        final Object value;
        final LinkageError error;
        ForwardingLinkageCell(Object boy,LinkageError across) {
            this.value=boy;
            this.error=across;
        }
        static ForwardingLinkageCell keep(int fit,Object rays,LinkageError against) {
            // Only the first thread to fill a slot wins; others get the stored cell back, so
            // racing callers share one result even if each linked separately.
            cells.compareAndSet(fit,null,new ForwardingLinkageCell(rays,against));
            return cells.get(fit);
        }
        Object get() {
            if(error!=null) {
                // A cached failure is rethrown as the same error object each time.
                throw error;
            }
            return value;
        }
        /**
         * Calls the bootstrap handle with lookup, name, type and extra argument, then requires a
         * CallSite whose target type equals the requested type at force[2]; Errors pass through
         * and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle replacement,Object...force) {
            try {
                Object flying=replacement.invokeWithArguments(force);
                if(!(flying instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite)flying).getTarget().type().equals(force[2])) {
                    throw new WrongMethodTypeException();
                }
                return flying;
            }
            catch(Error displacement) {
                throw displacement;
            }
            catch(Throwable trip) {
                throw new BootstrapMethodError(trip);
            }
        }
        /**
         * Requires a handle whose first of at least two parameters is a Lookup, invokes it with
         * the arguments and casts the result to the class in mean[2] through an identity handle.
         */
        static Object constant(MethodHandle apartment,Object...mean) {
            try {
                if(apartment.type().parameterCount()<2||apartment.type().parameterType(0)!=MethodHandles.Lookup.class)
                    {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)mean[2]).invoke(apartment.invokeWithArguments(mean));
            }
            catch(Error car) {
                throw car;
            }
            catch(Throwable hundred) {
                throw new BootstrapMethodError(hundred);
            }
        }
        /**
         * Maps a reflective exception to a linkage error: a LinkageError cause is returned as is;
         * access, missing-method and missing-field cases get matching errors, anything else
         * IncompatibleClassChangeError, with the original cause or the exception itself attached.
         */
        static LinkageError failure(ReflectiveOperationException wood) {
            if(wood.getCause() instanceof LinkageError) {
                return (LinkageError)wood.getCause();
            }
            LinkageError information=new IncompatibleClassChangeError(wood.getMessage());
            if(wood instanceof IllegalAccessException) {
                information=new IllegalAccessError(wood.getMessage());
            }
            if(wood instanceof NoSuchMethodException) {
                information=new NoSuchMethodError(wood.getMessage());
            }
            if(wood instanceof NoSuchFieldException) {
                information=new NoSuchFieldError(wood.getMessage());
            }
            information.initCause(wood.getCause()==null?wood:wood.getCause());
            return information;
        }
        /**
         * The erased generic cast lets a checked Throwable be thrown undeclared; the
         * RuntimeException return type only lets callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thumb)throws T {
            throw (T)thumb;
        }
    }
}
