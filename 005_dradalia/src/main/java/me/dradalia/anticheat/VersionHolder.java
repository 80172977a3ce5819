/*
 * Keeps one static text value behind a plain getter and setter. Class initialization reads the
 * value through a call site and, when it gets null, writes an empty string through a second site.
 * Both sites are linked on first use by the bootstrap method, which unpacks a call kind, class,
 * method name and descriptor, finds that method and fixes it in a constant call site. Each site
 * and the bootstrap handle are cached, together with any linkage error, in a three-slot atomic
 * array.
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

public class VersionHolder {
    private static String text;

    static {
        // Runs once during class initialization and links both call sites; a link failure here
        // fails initialization, after which later uses of VersionHolder get NoClassDefFoundError.
        if (textGetSite()==null) textSetSite("");
    }

    /**
     * Replaces the value for all callers; null is accepted and later returned by getText.
     */
    public static void setText(String text) {
        VersionHolder.text = text;
    }

    public static String getText() {
        return text;
    }

    /**
     * The last argument is decoded and split into call kind, class, method name and descriptor,
     * which pick the method placed in the site.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup,String journey,MethodType alert,String shown) {
        try {
            // At least four fields are needed; too few or a non-numeric kind become
            // BootstrapMethodError via the outer catch.
            String[] plans=decryptString(shown,18001759).split(decryptString("",1796392040));
            int spread=Integer.valueOf(plans[0]);
            String quarter=plans[1];
            String huge=plans[2];
            String deer=plans[3];
            Object danger=null;
            try {
                ClassLoader fighting=VersionHolder.class.getClassLoader();
                Class is=Class.forName(quarter);
                MethodType accept=MethodType.fromMethodDescriptorString(deer,fighting);
                MethodHandle beyond;
                // Only kinds 182, 184 and 185 are accepted; any other number fails linking.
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
                // The handle must adapt to the requested site type, ()String or (Object)void here;
                // otherwise the failure is replaced by BootstrapMethodError below.
                MethodHandle distant=beyond.asType(alert);
                Class woman=Class.forName(decryptString("",-1586565912));
                Class apart=Class.forName(decryptString("",1257827791));
                // The handle is handed to a reflectively built object, and the one placed in the
                // call site is read back from it below.
                Object lives=woman.getConstructor(apart).newInstance(distant);
                woman.getMethod(decryptString("",85117731),apart).invoke(lives,distant);
                danger=lives;
            }
            catch(Throwable glass) {
                // The original failure is not kept as a cause.
                throw new BootstrapMethodError();
            }
            Method hit=danger.getClass().getMethod(decryptString("",485207969));
            MethodHandle we=(MethodHandle)hit.invoke(danger);
            // A constant call site never changes target, so linking happens once per site.
            return new ConstantCallSite(we);
        }
        catch(Throwable pulled) {
            throw new BootstrapMethodError();
        }
    }
    /**
     * Hex-decodes the input and XORs each byte with a key from a 23-entry table by position, mixed
     * with coast and the hash of the calling method's name.
     */
    private static String decryptString(String repair,int coast) {
        byte[] newborn=DatatypeConverter.parseHexBinary(repair);
        // Frame 1 is the caller, so the result depends on which method makes the call.
        int forget=new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for(int fifteen=0;fifteen<newborn.length;fifteen++) {
            byte save;
            switch(fifteen%23) {
                case 0:
                save=(byte)0x8;
                break;
                case 1:
                save=(byte)0x3b;
                break;
                case 2:
                save=(byte)0x34;
                break;
                case 3:
                save=(byte)0x41;
                break;
                case 4:
                save=(byte)0x6d;
                break;
                case 5:
                save=(byte)0xd9;
                break;
                case 6:
                save=(byte)0x95;
                break;
                case 7:
                save=(byte)0x67;
                break;
                case 8:
                save=(byte)0x17;
                break;
                case 9:
                save=(byte)0x20;
                break;
                case 10:
                save=(byte)0x28;
                break;
                case 11:
                save=(byte)0xb0;
                break;
                case 12:
                save=(byte)0x0d;
                break;
                case 13:
                save=(byte)0xb7;
                break;
                case 14:
                save=(byte)0x39;
                break;
                case 15:
                save=(byte)0x12;
                break;
                case 16:
                save=(byte)0x1a;
                break;
                case 17:
                save=(byte)0xdb;
                break;
                case 18:
                save=(byte)0xfa;
                break;
                case 19:
                save=(byte)0x21;
                break;
                case 20:
                save=(byte)0x3d;
                break;
                case 21:
                save=(byte)0x9a;
                break;
                case 22:
                save=(byte)0xe8;
                break;
                default:
                throw new BootstrapMethodError();
            }
            int rotation=23;
            // For coast 18001759 the remainder is 1, so the first pass runs; after coast is XORed
            // with the caller hash the bound is recomputed from the new value. A negative coast
            // skips the loop, since Java's remainder is then zero or negative.
            for(int i=0;i<coast%3;i++) {
                coast^=forget;
                // Rotates right by i bits; with i equal to 0 rotation is unchanged, so the first
                // pass XORs save with 22 and then sets rotation to 24.
                rotation=rotation>>>i|rotation<<-i;
                save^=rotation-1;
                rotation++;
            }
            // coast keeps its changed value for the next byte, so later bytes can take a different
            // number of passes.
            newborn[fifteen]^=(byte)(save^(rotation^coast));
        }
        return new String(newborn);
    }
    /**
     * Links slot 0 on first use with type ()String and returns what its target yields; a cached
     * LinkageError is rethrown on every call.
     */
    private static String textGetSite() {
        TextLinkageCell meal=TextLinkageCell.cells.get(0);
        if(meal==null) {
            try {
                meal=TextLinkageCell.keep(0,TextLinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",textGetType()
                    ,""),null);
            }
            catch(LinkageError jumping) {
                meal=TextLinkageCell.keep(0,null,jumping);
            }
        }
        try {
            return (String)((CallSite)meal.get()).getTarget().invokeExact();
        }
        catch(Throwable satellite) {
            throw TextLinkageCell.pass(satellite);
        }
    }
    /**
     * Finds bootstrap as a static handle once and caches it in slot 1; a reflective failure is
     * converted to a LinkageError and cached too.
     */
    private static MethodHandle bootstrapHandle() {
        TextLinkageCell things=TextLinkageCell.cells.get(1);
        if(things==null) {
            try {
                things=TextLinkageCell.keep(1,MethodHandles.lookup().findStatic(VersionHolder.class,"",bootstrapType()),null);
            }
            catch(ReflectiveOperationException rolled) {
                things=TextLinkageCell.keep(1,null,TextLinkageCell.failure(rolled));
            }
            catch(LinkageError car) {
                things=TextLinkageCell.keep(1,null,car);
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
    private static MethodType textGetType() {
        Class<?>[] switched=new Class<?>[0];
        return MethodType.methodType(String.class,switched);
    }
    /**
     * Links slot 2 with type (Object)void and invokes its target with the argument; invokeExact
     * matches because the call is a statement with no result, fitting void.
     */
    private static void textSetSite(Object p0) {
        TextLinkageCell chord=TextLinkageCell.cells.get(2);
        if(chord==null) {
            try {
                chord=TextLinkageCell.keep(2,TextLinkageCell.site(bootstrapHandle(),MethodHandles.lookup(),"",textSetType()
                    ,""),null);
            }
            catch(LinkageError hearing) {
                chord=TextLinkageCell.keep(2,null,hearing);
            }
        }
        try {
            ((CallSite)chord.get()).getTarget().invokeExact(p0);
        }
        catch(Throwable dried) {
            throw TextLinkageCell.pass(dried);
        }
    }
    private static MethodType textSetType() {
        Class<?>[] switched=new Class<?>[1];
        switched[0]=Object.class;
        return MethodType.methodType(void.class,switched);
    }
    /**
     * Caches either a value or a LinkageError per slot: 0 for the getter site, 1 for the bootstrap
     * handle, 2 for the setter site.
     */
    private static final class TextLinkageCell {
        static final AtomicReferenceArray<TextLinkageCell> cells=new AtomicReferenceArray<TextLinkageCell>(3);
        final Object value;
        final LinkageError error;
        TextLinkageCell(Object boy,LinkageError across) {
            this.value=boy;
            this.error=across;
        }
        static TextLinkageCell keep(int fit,Object rays,LinkageError against) {
            // First writer wins; later callers receive the stored cell even if they linked again.
            cells.compareAndSet(fit,null,new TextLinkageCell(rays,against));
            return cells.get(fit);
        }
        Object get() {
            if(error!=null) {
                throw error;
            }
            return value;
        }
        /**
         * Returns the bootstrap result only if it is a CallSite whose target type equals the
         * requested type in force[2].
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
         * Needs at least two parameters with a Lookup first; the result is cast to the class in
         * mean[2].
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
         * Prefers an existing LinkageError cause; otherwise picks the error matching the
         * reflective exception kind, defaulting to IncompatibleClassChangeError.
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
         * Throws any Throwable unchecked through an erased generic cast.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thumb)throws T {
            throw (T)thumb;
        }
    }
}
