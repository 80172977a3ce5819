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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class PlayerLoginHandler extends DelayedPlayerCheck {
    private ChestMenu data2;
    private static Object[] resolved; private static String[] strings; static { initStatic(); }
    public PlayerLoginHandler(ChestMenu data) {
        super(null);
        this.data2 = data;
        this.data2.setVisible(false);
    }
    
    @Override
    public void onClick(Player player) {
        try {
            super.onClick(player);
            BukkitScheduler scheduler = Bukkit.getScheduler();
            Object[] args = emptyArraySite();
            Method method = methodLookupSite(188555477763689L);
            AAC plugin;
            try {
                plugin = (AAC) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            scheduler.runTask(plugin, new PlayerDispatchTask(this, player));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public ChestMenu getData2() {
        return this.data2;
    }

    public PlayerLoginHandler setData(ChestMenu data) {
        this.data2 = data;
        return this;
    }

    static ChestMenu dataOf(PlayerLoginHandler j) {
        return j.data2;
    }
    
    // Decodes the string table entry selected by the upper bits of the key, caching the result.
    private static int decodeString5(long key) {
        int index = (int)(key >>> 46);
        if (strings[index] != null) return index;
        Object entry = resolved[index];
        int k;
        switch((int)(key >>> 42 & 0x3fL)) {
        default:
            k=56;
            break;
        case 0:
            k=28;
            break;
        case 1:
            k=31;
            break;
        case 2:
            k=49;
            break;
        case 3:
            k=55;
            break;
        case 4:
            k=13;
            break;
        case 5:
            k=43;
            break;
        case 6:
            k=12;
            break;
        case 7:
            k=26;
            break;
        case 8:
            k=63;
            break;
        case 9:
            k=22;
            break;
        case 10:
            k=6;
            break;
        case 11:
            k=9;
            break;
        case 12:
            k=41;
            break;
        case 13:
            k=33;
            break;
        case 14:
            k=27;
            break;
        case 15:
            k=35;
            break;
        case 16:
            k=11;
            break;
        case 17:
            k=32;
            break;
        case 18:
            k=62;
            break;
        case 19:
            k=21;
            break;
        case 20:
            k=14;
            break;
        case 21:
            k=52;
            break;
        case 22:
            k=60;
            break;
        case 23:
            k=17;
            break;
        case 24:
            k=4;
            break;
        case 25:
            k=38;
            break;
        case 26:
            k=20;
            break;
        case 27:
            k=8;
            break;
        case 28:
            k=30;
            break;
        case 29:
            k=47;
            break;
        case 30:
            k=50;
            break;
        case 31:
            k=10;
            break;
        case 32:
            k=39;
            break;
        case 33:
            k=15;
            break;
        case 34:
            k=46;
            break;
        case 35:
            k=1;
            break;
        case 36:
            k=58;
            break;
        case 37:
            k=24;
            break;
        case 38:
            k=51;
            break;
        case 39:
            k=40;
            break;
        case 40:
            k=37;
            break;
        case 41:
            k=48;
            break;
        case 42:
            k=25;
            break;
        case 43:
            k=44;
            break;
        case 44:
            k=23;
            break;
        case 45:
            k=42;
            break;
        case 46:
            k=53;
            break;
        case 47:
            k=34;
            break;
        case 48:
            k=16;
            break;
        case 49:
            k=5;
            break;
        case 50:
            k=3;
            break;
        case 51:
            k=7;
            break;
        case 52:
            k=45;
            break;
        case 53:
            k=54;
            break;
        case 54:
            k=36;
            break;
        case 55:
            k=19;
            break;
        case 56:
            k=2;
            break;
        case 57:
            k=18;
            break;
        case 58:
            k=29;
            break;
        case 59:
            k=59;
            break;
        case 60:
            k=0;
            break;
        case 61:
            k=57;
            break;
        case 62:
            k=61;
            break;
        }
        int[] values = new int[6];
        for(int i = 0; i < 6; ++i) {
            int b = (int)(key >>> 7 * (5 - i) & 0x7fL);
            b -= k; if (b < 0) b += 128; values[i] = b;
        }
        char[] data = ((String)entry).toCharArray();
        for(int i = 0; i < data.length; ++i) {
            int b = values[i % values.length];
            if (b == 0) break; data[i] ^= b;
        }
        strings[index] = new String(data); return index;
    }
    private static void initTables() {
        strings = new String[3];
        resolved = new Object[] {"","","",};
    }
    private static Class loadClass(long cpLocation) {
        Class c = null;
        int index = indexSite(cpLocation);
        Object entry = resolved[index];
        try {
            if (entry instanceof String) {
                c = Class.forName(strings[index]);
                resolved[index] = c; return c;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        c = (Class)entry; return c;
    }
    private static Object[] emptyArray() {
        return new Object[] {};
    }
    private static Method findDeclaredMethod11(Class type, String name, Class returns, int params, Class[] args) {
        for(Method method : type.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getReturnType() != returns) continue;
            Class[] paramTypes = method.getParameterTypes();
            if (paramTypes.length != params) continue;
            for(int i = 0; i < params; ++i) {
                if (paramTypes[i] != args[i]) {method = null; break;}
            }
            if (method != null) return method;
        }
        return null;
    }
    private static Method findMethod7(Class type, String name, Class returnType, int params, Class[] args) {
        Method method = findDeclaredMethodSite(type, name, returnType, params, args);
        if (method != null) return method;
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
                method = findMethodSite(interfaces[i], name, returnType, params, args);
                if (method != null) return method;
            }
        }
        return null;
    }
    // The entry holds owner class, method name, parameter types and return type, separated by '\b'.
    private static Method resolveMethod10(long cpLocation) {
        Method result = null;
        int index = indexSite2(cpLocation);
        Object entry = resolved[index];
        if (entry instanceof String) {
            String data = strings[index];
            int start = data.indexOf('\b');
            Class type = classSite(Long.parseLong(data.substring(0, start), 36));
            ++start;
            int end = data.indexOf('\b', start);
            String name = data.substring(start, end);
            int count = -1;
            int next = end;
            do {
                ++count; ++next;
            } while ((next = data.indexOf('\b', next)) > -1);
            Class returnType = null;
            start = end + 1;
            Class[] args = new Class[count - 1];
            for(int i = 0; i < count; ++i) {
                end = data.indexOf('\b', start);
                Class c = classSite2(Long.parseLong(data.substring(start, end), 36));
                if (i < count - 1) args[i] = c;
                else returnType = c;
                start = end + 1;
            }
            Class current = type;
            do {
                if ((result = findMethodSite2(current, name, returnType, count - 1, args)) == null) {
                    if (current.getName().equals("")) break;
                    Class searched = current;
                    if ((current = current.getSuperclass()) != null) continue;
                    current = superclassSite(77669102991090L);
                    if (current != searched) continue;
                    break;
                }
                resolved[index] = result;
                return result;
            } while (true);
            current = type;
            do {
                Class[] interfaces;
                if ((interfaces = current.getInterfaces()) != null) {
                    for(int i = 0; i < interfaces.length; ++i) {
                        if ((result = findInterfaceMethodSite(interfaces[i], name, returnType, count - 1, args)) != null) {
                            resolved[index] = result;
                            return result;
                        }
                    }
                }
                if (current.getName().equals("")) break;
                if ((current = current.getSuperclass()) != null) continue;
                current = superclassSite2(77669102991090L);
            } while (true);
            StringBuffer sb = new StringBuffer();
            sb.append("").append(type.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for(int i = 0; i < count - 1; ++i) {
                sb.append(args[i].getName());
                if (i + 1 < count - 1) sb.append("");
            }
            sb.append(')'); throw new RuntimeException(sb.toString());
        } else {
            result = (Method)entry;
        }
        return result;
    }
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String desc) {
        try {
            String[] info = decryptString(desc, -1898490058).split(decryptString("", -712803560));
            int tag = Integer.valueOf(info[0]);
            String s1 = info[1];
            String s2 = info[2];
            String s3 = info[3];
            Object p = null;
            try {
                ClassLoader loader = PlayerLoginHandler.class.getClassLoader();
                Class c = Class.forName(s1);
                MethodType mt = MethodType.fromMethodDescriptorString(s3, loader);
                MethodHandle h;
                switch (tag) {
                case 184:
                    h = lookup.findStatic(c, s2, mt);
                    break;
                case 185:
                case 182:
                    h = lookup.findVirtual(c, s2, mt);
                    break;
                default: throw new BootstrapMethodError();
                }
                MethodHandle result = h.asType(type);
                Class m = Class.forName(decryptString("", -2049835994));
                Class mh = Class.forName(decryptString("", -821250069));
                p = m.getConstructor(mh).newInstance(result);
                m.getMethod(decryptString("", 409607170), mh).invoke(p, result);
            } catch (Throwable ex) {throw new BootstrapMethodError();}
            Method m = p.getClass().getMethod(decryptString("", -1690495843));
            return new ConstantCallSite((MethodHandle)m.invoke(p));
        } catch (Throwable ex) {throw new BootstrapMethodError();}
    }
    // XOR-decodes a hex string; the key depends on the calling method's name.
    private static String decryptString(String data, int code) {
        byte[] bs = DatatypeConverter.parseHexBinary(data);
        int initial = 23;
        int key = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for(int i = 0; i < bs.length; ++i) {
            int j = i % 23, is = initial;
            byte ks;
            switch (j) {
            case 0: ks = -36; break;
            case 1: ks = 63; break;
            case 2: ks = -11; break;
            case 3: ks = 116; break;
            case 4: ks = 106; break;
            case 5: ks = 97; break;
            case 6: ks = 127; break;
            case 7: ks = -42; break;
            case 8: ks = -109; break;
            case 9: ks = 27; break;
            case 10: ks = -109; break;
            case 11: ks = 83; break;
            case 12: ks = -48; break;
            case 13: ks = 100; break;
            case 14: ks = -33; break;
            case 15: ks = -67; break;
            case 16: ks = 92; break;
            case 17: ks = -113; break;
            case 18: ks = -113; break;
            case 19: ks = 4; break;
            case 20: ks = 59; break;
            case 21: ks = 101; break;
            case 22: ks = -94; break;
            default: throw new BootstrapMethodError();
            }
            for(int k = 0; k < code % 3; ++k) {
                code ^= key; is = (is >>> k | is << -k); ks ^= is - 1; ++is;
            }
            bs[i] ^= (byte)(ks ^ (is ^ code));
        }
        return new String(bs);
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
    private static void initStatic() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) try {
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgVoidType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
        }
        try {
            ((CallSite)cell.get()).getTarget().invokeExact();
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) try {
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PlayerLoginHandler.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException ex) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
        }
        return (MethodHandle)cell.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }
    private static MethodType noArgVoidType() {
        return MethodType.methodType(Void.TYPE, new Class[]{});
    }
    private static Object[] emptyArraySite() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) try {
            cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgObjectArrayType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
        }
        try {
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact();
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static MethodType noArgObjectArrayType() {
        return MethodType.methodType(Object[].class, new Class[]{});
    }
    private static Method methodLookupSite(long cpLocation) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) try {
            cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, null, error);
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(cpLocation);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Long.TYPE});
    }
    private static int indexSite(long cpLocation) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) try {
            cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, null, error);
        }
        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(cpLocation);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE});
    }
    private static Method findDeclaredMethodSite(Object type, Object name, Object returnType, int params, Class[] args) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, null, error);
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(type, name, returnType, params, args);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static MethodType methodSearchType() {
        return MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, java.lang.Class[].class});
    }
    private static Method findMethodSite(Object type, Object name, Object returnType, int params, Class[] args) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) try {
            cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, null, error);
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(type, name, returnType, params, args);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static int indexSite2(long cpLocation) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) try {
            cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(7, null, error);
        }
        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(cpLocation);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static Class classSite(long cpLocation) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) try {
            cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(8, null, error);
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(cpLocation);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class[]{Long.TYPE});
    }
    private static Class classSite2(long cpLocation) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) try {
            cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(9, null, error);
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(cpLocation);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static Method findMethodSite2(Object type, Object name, Object returnType, int params, Class[] args) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) try {
            cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(10, null, error);
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(type, name, returnType, params, args);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static Class superclassSite(long cpLocation) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) try {
            cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(11, null, error);
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(cpLocation);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static Method findInterfaceMethodSite(Object type, Object name, Object returnType, int params, Class[] args) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) try {
            cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(12, null, error);
        }
        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(type, name, returnType, params, args);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static Class superclassSite2(long cpLocation) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) try {
            cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(13, null, error);
        }
        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(cpLocation);
        } catch (Throwable ex) {throw CallSiteCell.pass(ex);}
    }
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(14);
        final Object value; final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error)); return cells.get(index);
        }
        Object get() {
            if (error != null) throw error; return value;
        }
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {throw err;} catch (Throwable thr) {throw new BootstrapMethodError(thr);}
        }
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error err) {throw err;} catch (Throwable thr) {throw new BootstrapMethodError(thr);}
        }
        static LinkageError failure(ReflectiveOperationException ref) {
            if (ref.getCause() instanceof LinkageError) return (LinkageError)ref.getCause();
            LinkageError err = new IncompatibleClassChangeError(ref.getMessage());
            if (ref instanceof IllegalAccessException) err = new IllegalAccessError(ref.getMessage());
            if (ref instanceof NoSuchMethodException) err = new NoSuchMethodError(ref.getMessage());
            if (ref instanceof NoSuchFieldException) err = new NoSuchFieldError(ref.getMessage());
            err.initCause(ref.getCause() == null ? ref : ref.getCause()); return err;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
