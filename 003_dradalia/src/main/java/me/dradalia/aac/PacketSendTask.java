package me.dradalia.aac;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class PacketSendTask implements Runnable {
    final PacketContainer packet;
    final FallDistanceTask task;

    PacketSendTask(FallDistanceTask task, PacketContainer packet) {
        this.task = task;
        this.packet = packet;
    }

    @Override
    public void run() {
        try {
            try {
                ProtocolLibrary.getProtocolManager().recieveClientPacket(task.event.getPlayer(), packet, false);
            } catch (Exception e) {
                AAC aac = PluginAccess.getPlugin(task.plugin);
                MessageLogger logger = (MessageLogger) linkGetField(364857290267997L).get(aac);
                StringBuilder builder = new StringBuilder();
                Object[] args = (Object[]) linkToObjectArray(label);
                Method method = linkLookupMethod(473848916329865L);
                String prefix;
                try {
                    prefix = (String) method.invoke(null, args);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                logger.log(builder.append(prefix).append(e.getMessage()).toString());
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    //
    // String obfuscation infrastructure
    //

    private static final String label;

    // Decodes the string at the handle packed into the top bits of the key and caches it.
    private static int decodeName(long encodedName) {
        int handle = (int)(encodedName >>> 46);

        if (cachedStrings[handle] != null)
            return handle;

        String encoded = (String)cachedObjects[handle];

        int initialKey;
        switch ((int)(encodedName >>> 42 & 0x3f)) {
            case 0:
                initialKey = 1;
                break;
            case 1:
                initialKey = 20;
                break;
            case 2:
                initialKey = 60;
                break;
            case 3:
                initialKey = 55;
                break;
            case 4:
                initialKey = 37;
                break;
            case 5:
                initialKey = 7;
                break;
            case 6:
                initialKey = 29;
                break;
            case 7:
                initialKey = 56;
                break;
            case 8:
                initialKey = 21;
                break;
            case 9:
                initialKey = 13;
                break;
            case 10:
                initialKey = 39;
                break;
            case 11:
                initialKey = 33;
                break;
            case 12:
                initialKey = 59;
                break;
            case 13:
                initialKey = 38;
                break;
            case 14:
                initialKey = 54;
                break;
            case 15:
                initialKey = 49;
                break;
            case 16:
                initialKey = 52;
                break;
            case 17:
                initialKey = 0;
                break;
            case 18:
                initialKey = 30;
                break;
            case 19:
                initialKey = 53;
                break;
            case 20:
                initialKey = 45;
                break;
            case 21:
                initialKey = 25;
                break;
            case 22:
                initialKey = 16;
                break;
            case 23:
                initialKey = 12;
                break;
            case 24:
                initialKey = 28;
                break;
            case 25:
                initialKey = 44;
                break;
            case 26:
                initialKey = 19;
                break;
            case 27:
                initialKey = 3;
                break;
            case 28:
                initialKey = 26;
                break;
            case 29:
                initialKey = 17;
                break;
            case 30:
                initialKey = 48;
                break;
            case 31:
                initialKey = 61;
                break;
            case 32:
                initialKey = 9;
                break;
            case 33:
                initialKey = 18;
                break;
            case 34:
                initialKey = 2;
                break;
            case 35:
                initialKey = 22;
                break;
            case 36:
                initialKey = 42;
                break;
            case 37:
                initialKey = 58;
                break;
            case 38:
                initialKey = 6;
                break;
            case 39:
                initialKey = 10;
                break;
            case 40:
                initialKey = 62;
                break;
            case 41:
                initialKey = 31;
                break;
            case 42:
                initialKey = 14;
                break;
            case 43:
                initialKey = 8;
                break;
            case 44:
                initialKey = 24;
                break;
            case 45:
                initialKey = 11;
                break;
            case 46:
                initialKey = 4;
                break;
            case 47:
                initialKey = 46;
                break;
            case 48:
                initialKey = 63;
                break;
            case 49:
                initialKey = 36;
                break;
            case 50:
                initialKey = 47;
                break;
            case 51:
                initialKey = 34;
                break;
            case 52:
                initialKey = 23;
                break;
            case 53:
                initialKey = 27;
                break;
            case 54:
                initialKey = 15;
                break;
            case 55:
                initialKey = 40;
                break;
            case 56:
                initialKey = 43;
                break;
            case 57:
                initialKey = 50;
                break;
            case 58:
                initialKey = 51;
                break;
            case 59:
                initialKey = 41;
                break;
            case 60:
                initialKey = 5;
                break;
            case 61:
                initialKey = 32;
                break;
            case 62:
                initialKey = 35;
                break;
            default:
                initialKey = 57;
                break;
        }

        int key = initialKey;
        int[] partialKeys = new int[6];
        for (int i = 0; i < partialKeys.length; i++) {
            int partialKey = (int)(encodedName >>> 7 * (5 - i) & 0x7f) - key;
            if (partialKey < 0)
                partialKey += 128;
            partialKeys[i] = partialKey;
        }

        char[] array = encoded.toCharArray();
        for (int i = 0; i < array.length; i++) {
            int partialKey = partialKeys[i % partialKeys.length];
            if (partialKey == 0)
                break;
            array[i] ^= partialKey;
        }

        cachedStrings[handle] = new String(array);

        return handle;
    }

    private static String[] cachedStrings;
    private static Object[] cachedObjects;

    static {
        linkInit();
        {
            char[] array = "".toCharArray();
            // a string of at most one character is still decoded once
            for (int i = 0, keyCycle = 102; array.length <= 1 ? i == 0 : i < array.length; i++) {
                array[i] = (char)(array[i] ^
                        keyCycle ^
                        ((i % 7) == 0 ? 13 :
                         (i % 7) == 1 ? 45 :
                         (i % 7) == 2 ? 238 :
                         (i % 7) == 3 ? 22 :
                         (i % 7) == 4 ? 230 :
                         (i % 7) == 5 ? 129 : 8));
            }
            label = new String(array).intern();
        }
    }

    private static void initTables() {
        cachedStrings = new String[7];
        cachedObjects = new Object[7];

        cachedObjects[0] = "";
        cachedObjects[1] = "";
        cachedObjects[2] = "";
        cachedObjects[3] = "";
        cachedObjects[4] = "";
        cachedObjects[5] = "";
        cachedObjects[6] = "";
    }

    private static Class loadClass(long encodedName) {
        int handle = linkIndex(encodedName);
        Object obj = cachedObjects[handle];
        String name;
        Class clazz;
        try {
            if (obj instanceof String) {
                name = cachedStrings[handle];
                clazz = Class.forName(name);
                cachedObjects[handle] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        clazz = (Class)obj;
        return clazz;
    }

    private static Field findDeclaredField(Class clazz, String name, Class type) {
        Field[] fields = clazz.getDeclaredFields();
        Field field = null;
        for (int i = 0, length = fields.length;
            i < length; i++) {
            Field f = fields[i];
            if(f.getName().equals(name) &&
                    f.getType() == type) {
                field = f;
                break;
            }
        }
        return field;
    }

    private static Field findField(Class clazz, String name, Class type) {
        Class clazz2 = clazz;
        Field result;
        Field superField;
        result = linkDeclaredField(clazz2, name, type);
        if(result != null) return result;
        {
            Class[] interfaces = clazz2.getInterfaces();
            for(int i = 0; interfaces != null && i < interfaces.length; i++) {
                superField = linkField(interfaces[i], name, type);
                if(superField != null) return superField;
            }
        }
        return null;
    }

    // Resolves a field from an encoded "owner\bname\btype" entry, searching superclasses and interfaces.
    private static Field resolveField(long encodedKey) {
        int handle = linkIndex2(encodedKey);
        Object result;
        if(!((result = cachedObjects[handle]) instanceof String)) {
            result = (Field)result;
        } else {
            String types = cachedStrings[handle];
            int memberDelim = types.indexOf('\b');
            Class oclass = linkClass(Long.parseLong(types.substring(0, memberDelim), 36));
            int typeDelim = types.indexOf('\b', memberDelim + 1);
            String name = types.substring(memberDelim + 1, typeDelim);
            Class type = linkClass2(Long.parseLong(types.substring(typeDelim + 1), 36));
            Class clazz = oclass;
            Field field;
            while (true) {
                field = linkField2(clazz, name, type);
                if(field != null) return (Field)(cachedObjects[handle] = field);
                Class[] iflist = clazz.getInterfaces();
                for(int i = 0; iflist != null && i < iflist.length; i++) {
                    Field ifld = linkField3(iflist[i], name, type);
                    if(ifld != null) return (Field)(cachedObjects[handle] = ifld);
                }
                if(clazz.getName().equals("")) {
                    StringBuffer msg = new StringBuffer();
                    msg.append("").append(oclass.getName()).append(' ').append(type.getName()).append(' ')
                            .append(name);
                    throw new RuntimeException(msg.toString());
                }
                clazz = clazz.getSuperclass();
                if(clazz == null) clazz = linkClass3(221727254530806L);
            }
        }
        return (Field)result;
    }

    // Resolves a method from an encoded "owner\bname\bparams...\breturn\b" entry.
    private static Method resolveMethod(long encodedKey) {
        int handle = linkIndex3(encodedKey);
        Object result;
        if(!((result = cachedObjects[handle]) instanceof String)) {
            result = (Method)result;
        } else {
            String types = cachedStrings[handle];
            int typeDelim = types.indexOf('\b');
            Class oclass = linkClass4(Long.parseLong(types.substring(0, typeDelim), 36));
            int nameDelim = types.indexOf('\b', typeDelim + 1);
            String name = types.substring(typeDelim + 1, nameDelim);
            int pdc = -1;
            int i = nameDelim;
            do {
                pdc++;
                i++;
            } while ((i = types.indexOf('\b', i)) > -1);
            Class[] params = new Class[pdc - 1];
            int pbase = nameDelim + 1;
            Class rtype = null;
            // the last listed type is the return type
            for(int j = 0; j < pdc; j++) {
                int psend = types.indexOf('\b', pbase);
                rtype = linkClass5(Long.parseLong(types.substring(pbase, psend), 36));
                if(j < params.length) params[j] = rtype;
                pbase = psend + 1;
            }
            Class clazz = oclass;
            Method method;
            while (true) {
                method = linkDeclaredMethod2(clazz, name, rtype, params.length, params);
                if(method != null) break;
                if(clazz.getName().equals("")) {
                    break;
                }
                Class searched = clazz;
                clazz = clazz.getSuperclass();
                if(clazz == null) {
                    clazz = linkClass6(221727254530806L);
                    if(clazz == searched) {
                        break;
                    }
                }
            }
            if(method != null) return (Method)(cachedObjects[handle] = method);
            {
                clazz = oclass;
                while (true) {
                    Class[] iflist = clazz.getInterfaces();
                    for(int i2 = 0; iflist != null && i2 < iflist.length; i2++) {
                        Method imth = linkMethod2(iflist[i2], name, rtype, params.length, params);
                        if(imth != null) return (Method)(cachedObjects[handle] = imth);
                    }
                    if(clazz.getName().equals("")) break;
                    clazz = clazz.getSuperclass();
                    if(clazz == null) clazz = linkClass7(221727254530806L);
                }
            }
            StringBuffer msg = new StringBuffer();
            msg.append("").append(oclass.getName()).append(' ').append(rtype.getName()).append(' ').append(name)
                    .append('(');
            for(int i2 = 0; i2 < params.length; i2++) {
                msg.append(params[i2].getName());
                if(i2 + 1 < params.length) msg.append("");
            }
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        return (Method)result;
    }

    private static Object[] wrapArg(Object value) {
        Object[] result  = new Object[1];
        result[0] = value;
        return result;
    }

    private static Method findDeclaredMethod(Class clazz, String name, Class rtype, int nparams, Class[] params) {
        Method[] methods = clazz.getDeclaredMethods();
        Method method = null;
        outer_loop:
        for (int i=0, l=methods.length;
             i<l; i++) {
            Method m = methods[i];
            if (!m.getName().equals(name) ||
                    m.getReturnType() != rtype) continue;
            Class[] params1 = m.getParameterTypes();
            if(params1.length != nparams) continue;

            for (int j=0; j<nparams; j++) {
                if(params1[j] != params[j]) continue outer_loop;
            }

            method = m;
            break;
        }

        return method;
    }

    private static Method findMethod(Class clazz, String name, Class rtype, int nparams, Class[] params) {
        Class clazz2 = clazz;
        Method mth;
        Method result;
        result = linkDeclaredMethod(clazz2, name, rtype, nparams, params);
        if(result != null) return result;
        {
            Class[] interfaces = clazz2.getInterfaces();
            for(int i = 0; interfaces != null && i < interfaces.length; i++) {
                mth = linkMethod(interfaces[i], name,
                        rtype, nparams, params);
                if(mth != null) return mth;
            }
        }
        return null;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String dis) {
        try {
            dis = decryptString(dis, -542613366);
            String[] args = dis.split(decryptString("", 1993507821));
            int tag = Integer.valueOf(args[0]);
            String owner2 = args[1];
            String name2 = args[2];
            String method = args[3];
            Object result;
            try {
                ClassLoader herp = PacketSendTask.class.getClassLoader();
                Class<?> owner = Class.forName(owner2);
                MethodType param = MethodType.fromMethodDescriptorString(method, herp);

                MethodHandle mh1 = null;
                // tags are invoke opcodes: 182 invokevirtual, 184 invokestatic, 185 invokeinterface
                switch (tag) {
                    case 182:
                    case 185:
                        mh1 = lookup.findVirtual(owner, name2, param);
                        break;
                    case 184:
                        mh1 = lookup.findStatic(owner, name2, param);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                MethodHandle mh2 = mh1.asType(type);
                Class<?> CSTSLL = Class.forName(decryptString("", 530854724));
                Class<?> WO = Class.forName(decryptString("", 1387170453));
                Constructor<?> con = CSTSLL.getConstructor(WO);
                Object ii = con.newInstance(mh2);
                Method add = CSTSLL.getMethod(decryptString("", -1990511568), WO);
                add.invoke(ii, mh2);
                result = ii;
            } catch (Throwable hi) {
                throw new BootstrapMethodError();
            }

            Method getT = result.getClass().getMethod(decryptString("", -1812893858));
            CallSite cs = new ConstantCallSite((MethodHandle)getT.invoke(result));
            return cs;
        } catch (Throwable home) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the name of the calling method.
    private static String decryptString(String str, int decryptKey) {
        byte[] bytes = DatatypeConverter.parseHexBinary(str);

        String key = new Throwable().getStackTrace()[1].getMethodName();
        int shiftBase = key.hashCode();

        for(int i = 0; i < bytes.length; i++) {
            byte mask = ((byte)((i % 29) == 0 ? -56 :
                                (i % 29) == 1 ? -69 :
                                (i % 29) == 2 ? 64 :
                                (i % 29) == 3 ? 80 :
                                (i % 29) == 4 ? 14 :
                                (i % 29) == 5 ? 124 :
                                (i % 29) == 6 ? -115 :
                                (i % 29) == 7 ? -62 :
                                (i % 29) == 8 ? 20 :
                                (i % 29) == 9 ? 67 :
                                (i % 29) == 10 ? 19 :
                                (i % 29) == 11 ? -27 :
                                (i % 29) == 12 ? 66 :
                                (i % 29) == 13 ? 41 :
                                (i % 29) == 14 ? 100 :
                                (i % 29) == 15 ? 5 :
                                (i % 29) == 16 ? 56 :
                                (i % 29) == 17 ? 111 :
                                (i % 29) == 18 ? 2 :
                                (i % 29) == 19 ? 42 :
                                (i % 29) == 20 ? -15 :
                                (i % 29) == 21 ? -39 :
                                (i % 29) == 22 ? -100 :
                                (i % 29) == 23 ? 119 :
                                (i % 29) == 24 ? -53 :
                                (i % 29) == 25 ? -109 :
                                (i % 29) == 26 ? 59 :
                                (i % 29) == 27 ? 42 : 83));

            // decryptKey is updated in place and carries over to the following bytes
            int v1 = 29;
            for(int j = 0; j < decryptKey % 3; j++) {
                decryptKey ^= shiftBase;
                v1 = v1 >>> j | v1 << -j;
                mask ^= v1 - 1;
                v1++;
            }

            byte decryptedMask = (byte)(mask ^ (v1 ^ decryptKey));
            bytes[i] ^= decryptedMask;
        }

        String str2 = new String(bytes);

        return str2;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        throw (T)thr;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(23);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage result = new Linkage(value, error);
            if (!cells.compareAndSet(cell, null, result)) {
                result = cells.get(cell);
            }
            return result;
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                Object targetType = site.getTarget().type();
                Object correctType = args[2];
                boolean match = targetType.equals(correctType);
                if(!match) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if(bootstrap.type()
                        .parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle mh = MethodHandles.identity((Class<?>) args[2]);
                return mh.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if(ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if(ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if(ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if(ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static<T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }
    }

    private static void linkInit() {
        Linkage raw  = Linkage.cells.get(0);
        if(raw == null) {
            try {
                Object ret = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), "");
                raw   = Linkage.keep(0, ret, null);
            } catch (LinkageError e) {
                raw = Linkage.keep(0, null, e);
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh = site.getTarget();
        try {
            mh.invokeExact();
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage raw  = Linkage.cells.get(1);
        if(raw == null) {
            try {
                raw   = Linkage.keep( 1, MethodHandles.lookup().findStatic(PacketSendTask.class, "", bootstrapType()), null );
            }  catch (ReflectiveOperationException e) {
                raw = Linkage.keep( 1, null, Linkage.failure(e) );
            } catch (LinkageError e) {
                raw = Linkage.keep( 1, null, e );
            }
        }
        return   (MethodHandle)raw.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType voidType() {
        Class<?>[] ptypes = new Class<?>[]{};
        return MethodType.methodType(Void.TYPE, ptypes);
    }

    private static Field linkGetField(long p0) {
        Linkage raw  = Linkage.cells.get(2);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLongType(), "");
                raw   = Linkage.keep( 2, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 2, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Field ret = (Field)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodType fieldLongType() {
        Class<?>[] ptypes = new Class<?>[] { Long.TYPE };
        return MethodType.methodType(Field.class, ptypes);
    }

    private static Object[] linkToObjectArray(Object p0) {
        Linkage raw  = Linkage.cells.get(3);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), "");
                raw   = Linkage.keep( 3, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 3, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Object[] ret = (Object[])mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodType objectToObjectArrayType() {
        Class<?>[] ptypes = new Class<?>[] { Object.class };
        return MethodType.methodType(Object[].class, ptypes);
    }

    private static Method linkLookupMethod(long p0) {
        Linkage raw  = Linkage.cells.get(4);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), "");
                raw   = Linkage.keep( 4, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 4, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Method ret = (Method)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodType methodLongType() {
        Class<?>[] ptypes = new Class<?>[] { Long.TYPE };
        return MethodType.methodType(Method.class, ptypes);
    }

    private static int linkIndex(long p0) {
        Linkage raw  = Linkage.cells.get(5);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), "");
                raw   = Linkage.keep( 5, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 5, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            int ret = (int)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodType intLongType() {
        Class<?>[] ptypes = new Class<?>[] { Long.TYPE };
        return MethodType.methodType(Integer.TYPE, ptypes);
    }

    private static Field linkDeclaredField(Object p0, Object p1, Object p2) {
        Linkage raw  = Linkage.cells.get(6);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsFieldType(), "");
                raw   = Linkage.keep( 6, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 6, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Field ret = (Field)mh.invokeExact(p0, p1, p2);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodType threeObjectsFieldType() {
        Class<?>[] ptypes = new Class<?>[] { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, ptypes);
    }

    private static Field linkField(Object p0, Object p1, Object p2) {
        Linkage raw  = Linkage.cells.get(7);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsFieldType(), "");
                raw   = Linkage.keep( 7, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 7, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Field ret = (Field)mh.invokeExact(p0, p1, p2);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static int linkIndex2(long p0) {
        Linkage raw  = Linkage.cells.get(8);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), "");
                raw   = Linkage.keep( 8, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 8, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            int ret = (int)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Class linkClass(long p0) {
        Linkage raw  = Linkage.cells.get(9);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
                raw   = Linkage.keep( 9, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 9, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Class ret = (Class)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] ptypes = new Class<?>[] { Long.TYPE };
        return MethodType.methodType(Class.class, ptypes);
    }

    private static Class linkClass2(long p0) {
        Linkage raw  = Linkage.cells.get(10);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
                raw   = Linkage.keep( 10, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 10, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Class ret = (Class)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Field linkField2(Object p0, Object p1, Object p2) {
        Linkage raw  = Linkage.cells.get(11);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsFieldType(), "");
                raw   = Linkage.keep( 11, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 11, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Field ret = (Field)mh.invokeExact(p0, p1, p2);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Field linkField3(Object p0, Object p1, Object p2) {
        Linkage raw  = Linkage.cells.get(12);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsFieldType(), "");
                raw   = Linkage.keep( 12, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 12, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Field ret = (Field)mh.invokeExact(p0, p1, p2);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Class linkClass3(long p0) {
        Linkage raw  = Linkage.cells.get(13);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
                raw   = Linkage.keep( 13, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 13, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Class ret = (Class)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Method linkDeclaredMethod(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage raw  = Linkage.cells.get(14);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), "");
                raw   = Linkage.keep( 14, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 14, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Method ret = (Method)mh.invokeExact(p0, p1, p2, p3, p4);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodType methodFiveType() {
        Class<?>[] ptypes = new Class<?>[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
        return MethodType.methodType(Method.class, ptypes);
    }

    private static Method linkMethod(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage raw  = Linkage.cells.get(15);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), "");
                raw   = Linkage.keep( 15, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 15, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Method ret = (Method)mh.invokeExact(p0, p1, p2, p3, p4);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static int linkIndex3(long p0) {
        Linkage raw  = Linkage.cells.get(16);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), "");
                raw   = Linkage.keep( 16, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 16, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            int ret = (int)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Class linkClass4(long p0) {
        Linkage raw  = Linkage.cells.get(17);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
                raw   = Linkage.keep( 17, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 17, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Class ret = (Class)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Class linkClass5(long p0) {
        Linkage raw  = Linkage.cells.get(18);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
                raw   = Linkage.keep( 18, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 18, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Class ret = (Class)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Method linkDeclaredMethod2(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage raw  = Linkage.cells.get(19);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), "");
                raw   = Linkage.keep( 19, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 19, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Method ret = (Method)mh.invokeExact(p0, p1, p2, p3, p4);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Class linkClass6(long p0) {
        Linkage raw  = Linkage.cells.get(20);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
                raw   = Linkage.keep( 20, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 20, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Class ret = (Class)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Method linkMethod2(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        Linkage raw  = Linkage.cells.get(21);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), "");
                raw   = Linkage.keep( 21, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 21, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Method ret = (Method)mh.invokeExact(p0, p1, p2, p3, p4);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }

    private static Class linkClass7(long p0) {
        Linkage raw  = Linkage.cells.get(22);
        if(raw == null) {
            try {
                Object ret  = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), "");
                raw   = Linkage.keep( 22, ret, null );
            } catch (LinkageError e) {
                raw = Linkage.keep( 22, null, e );
            }
        }
        CallSite site  = (CallSite)raw.get();
        MethodHandle mh =
                site.getTarget();
        try {
            Class ret = (Class)mh.invokeExact(p0);
            return ret;
        } catch (Throwable ex) {
            throw Linkage.<RuntimeException>pass(ex);
        }
    }
}
