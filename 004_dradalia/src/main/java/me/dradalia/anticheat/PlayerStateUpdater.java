package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerStateUpdater implements PairCallback<UUID, Boolean> {

    final InteractionCheck manager;

    PlayerStateUpdater(InteractionCheck manager) {
        this.manager = manager;
    }

    @Override
    public void accept(UUID player, Boolean state) {
        try {
            boolean threaded = MovementCheck2.isActive();

            final Player sender = Bukkit.getPlayer(player);
            if (sender == null)
                return;

            final InteractionCheck manager = this.manager;

            boolean state1 = state;

            if (threaded) {
                if (state1)
                    state1 = InteractionCheck.getRecentCache(manager).containsKey(player);
                if (state1) {
                    Object[] args = argsOfA(sender);
                    Method method = methodByIdA(339133806248562L);
                    int tilt;
                    try {
                        tilt = (Integer) method.invoke(this.manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    InteractionCheck.dispatchHit(manager, sender, tilt + 77);
                } else {
                    Object[] args = argsOfB(sender);
                    Method method = methodByIdB(339133806248562L);
                    int tilt;
                    try {
                        tilt = (Integer) method.invoke(this.manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    InteractionCheck.dispatchSwing(manager, sender, tilt - 3);
                }
            } else {
                if (state1) {
                    Object[] args = argsOfA(sender);
                    Method method = methodByIdA(339133806248562L);
                    int tilt;
                    try {
                        tilt = (Integer) method.invoke(this.manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    InteractionCheck.dispatchHit(manager, sender, tilt + 77);
                }
                // this branch never returns
                while (true) {
                    Object[] args = argsOfB(sender);
                    Method method = methodByIdB(339133806248562L);
                    int tilt;
                    try {
                        tilt = (Integer) method.invoke(this.manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    InteractionCheck.dispatchHit(manager, sender, tilt - 3);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object[] objects;

    private static String[] decodedStrings;

    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    private static int decodeString(long l) {
        int id = (int) (l >>> 46);
        String decStr = decodedStrings[id];
        if (null != decStr)
            return id;
        String encStr = ((String) objects[id]);
        int key0 = (int) ((l >>> 42) & 0x3F);
        int keyBase;
        switch (key0) {
            case 0:
                keyBase = 33;
                break;
            case 1:
                keyBase = 29;
                break;
            case 2:
                keyBase = 58;
                break;
            case 3:
                keyBase = 51;
                break;
            case 4:
                keyBase = 1;
                break;
            case 5:
                keyBase = 49;
                break;
            case 6:
                keyBase = 30;
                break;
            case 7:
                keyBase = 17;
                break;
            case 8:
                keyBase = 46;
                break;
            case 9:
                keyBase = 18;
                break;
            case 10:
                keyBase = 35;
                break;
            case 11:
                keyBase = 45;
                break;
            case 12:
                keyBase = 12;
                break;
            case 13:
                keyBase = 61;
                break;
            case 14:
                keyBase = 24;
                break;
            case 15:
                keyBase = 62;
                break;
            case 16:
                keyBase = 23;
                break;
            case 17:
                keyBase = 38;
                break;
            case 18:
                keyBase = 57;
                break;
            case 19:
                keyBase = 55;
                break;
            case 20:
                keyBase = 56;
                break;
            case 21:
                keyBase = 60;
                break;
            case 22:
                keyBase = 22;
                break;
            case 23:
                keyBase = 15;
                break;
            case 24:
                keyBase = 59;
                break;
            case 25:
                keyBase = 14;
                break;
            case 26:
                keyBase = 16;
                break;
            case 27:
                keyBase = 21;
                break;
            case 28:
                keyBase = 48;
                break;
            case 29:
                keyBase = 19;
                break;
            case 30:
                keyBase = 10;
                break;
            case 31:
                keyBase = 27;
                break;
            case 32:
                keyBase = 31;
                break;
            case 33:
                keyBase = 26;
                break;
            case 34:
                keyBase = 11;
                break;
            case 35:
                keyBase = 53;
                break;
            case 36:
                keyBase = 54;
                break;
            case 37:
                keyBase = 6;
                break;
            case 38:
                keyBase = 7;
                break;
            case 39:
                keyBase = 44;
                break;
            case 40:
                keyBase = 5;
                break;
            case 41:
                keyBase = 52;
                break;
            case 42:
                keyBase = 28;
                break;
            case 43:
                keyBase = 13;
                break;
            case 44:
                keyBase = 0;
                break;
            case 45:
                keyBase = 36;
                break;
            case 46:
                keyBase = 32;
                break;
            case 47:
                keyBase = 47;
                break;
            case 48:
                keyBase = 3;
                break;
            case 49:
                keyBase = 43;
                break;
            case 50:
                keyBase = 42;
                break;
            case 51:
                keyBase = 41;
                break;
            case 52:
                keyBase = 39;
                break;
            case 53:
                keyBase = 8;
                break;
            case 54:
                keyBase = 50;
                break;
            case 55:
                keyBase = 34;
                break;
            case 56:
                keyBase = 37;
                break;
            case 57:
                keyBase = 9;
                break;
            case 58:
                keyBase = 20;
                break;
            case 59:
                keyBase = 63;
                break;
            case 60:
                keyBase = 2;
                break;
            case 61:
                keyBase = 25;
                break;
            case 62:
                keyBase = 4;
                break;
            default:
                keyBase = 40;
                break;
        }
        key0 = keyBase;
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int key = (int) ((l >>> (7 * (5 - i))) & 0x7F) - key0;
            if (key < 0)
                key += 128;
            keys[i] = key;
        }
        char[] chars = encStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = keys[i % keys.length];
            if (key == 0)
                break;
            chars[i] ^= key;
        }
        decodedStrings[id] = new String(chars);
        return id;
    }

    private static void initCaches() {
        decodedStrings = new String[5];
        objects = new Object[5];
        objects[0] = "";
        objects[1] = "";
        objects[2] = int.class;
        decodedStrings[2] = "";
        objects[3] = "";
        objects[4] = "";
    }

    private static Class<?> loadClass(long l) {
        int id = indexOfId(l);
        Object o = objects[id];
        if (o instanceof String) {
            try {
                Class<?> c = Class.forName(decodedStrings[id]);
                objects[id] = c;
                return c;
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
        return (Class<?>) o;
    }

    private static Object[] wrapArgs(Object arg) {
        return new Object[]{arg};
    }

    private static Method findDeclaredMethod(Class<?> cls,
                                             String name,
                                             Class<?> retType,
                                             int argN,
                                             Class<?>[] argTypes) {
        for (Method method : cls.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getReturnType() != retType)
                continue;
            Class<?>[] margs = method.getParameterTypes();
            if (margs.length != argN)
                continue;
            boolean flag = true;
            for (int i = 0; i < argN; i++) {
                if (margs[i] != argTypes[i]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                return method;
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class<?> cls,
                                                String name,
                                                Class<?> retType,
                                                int argN,
                                                Class<?>[] argTypes) {
        Method m = findDeclaredSite(cls, name, retType, argN, argTypes);
        if (m != null) {
            return m;
        }
        Class<?>[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                m = findHierarchySite(ifaces[i],
                        name,
                        retType,
                        argN,
                        argTypes);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long l) {
        int id = indexOfIdB(l);
        Object o = objects[id];
        if (o instanceof String) {
            String str = decodedStrings[id];
            int idx0 = str.indexOf(8);
            Class<?> ownerType = classByIdA(Long.parseLong(str.substring(0, idx0), Character.MAX_RADIX));
            idx0++;
            int idx1 = str.indexOf(8, idx0);
            String name = str.substring(idx0, idx1);
            int argsNum = -1;
            int idx = idx1;
            do {
                argsNum++;
                idx++;
            } while ((idx = str.indexOf(8, idx)) > -1);
            Class<?>[] argTypes = new Class<?>[argsNum - 1];
            Class<?> retType = null;
            int idxf = idx1 + 1;
            for (int i = 0; i < argsNum; i++) {
                int idx2 = str.indexOf(8, idxf);
                retType = classByIdB(Long.parseLong(str.substring(idxf, idx2), Character.MAX_RADIX));
                if (i < argTypes.length)
                    argTypes[i] = retType;
                idxf = idx2 + 1;
            }
            Class<?> cls = ownerType;
            do {
                Method m = findDeclaredSiteB(cls, name, retType, argTypes.length, argTypes);
                if (m != null) {
                    objects[id] = m;
                    return m;
                }
                if (cls.getName().equals(""))
                    break;
                Class<?> searched = cls;
                cls = cls.getSuperclass();
                if (cls == null) {
                    cls = fallbackClassA(223950488719814L);
                    if (cls == searched)
                        break;
                }
            } while (true);
            cls = ownerType;
            do {
                Class<?>[] ifaces = cls.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Method m = findInterfaceSite(ifaces[i], name, retType, argTypes.length, argTypes);
                        if (m != null) {
                            objects[id] = m;
                            return m;
                        }
                    }
                }
                if (cls.getName().equals(""))
                    break;
                cls = cls.getSuperclass();
                if (cls == null) {
                    cls = fallbackClassB(223950488719814L);
                }
            } while (true);
            StringBuffer sb = new StringBuffer();
            sb.append("").append(ownerType.getName()).append(' ').append(retType.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < argsNum - 1; i++) {
                sb.append(argTypes[i].getName());
                if (i + 1 < argsNum - 1)
                    sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) o;
    }

    private static Object bootstrap(MethodHandles.Lookup caller,
                                    String indyMethod,
                                    MethodType indyMethodType,
                                    String str) {
        try {
            str = decryptString(str, -361415490);
            String[] argsL2 = str.split(decryptString("", -1551692225));
            int handleType = Integer.valueOf(argsL2[0]);
            String className = argsL2[1];
            String methodName = argsL2[2];
            String typeStr = argsL2[3];
            final Object handleL2;
            try {
                ClassLoader tccl = PlayerStateUpdater.class.getClassLoader();
                Class<?> cls = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(typeStr, tccl);
                MethodHandle methodHandle;
                switch (handleType) {
                    case 182:
                    case 185:
                        methodHandle = caller.findVirtual(cls, methodName, methodType);
                        break;
                    case 184:
                        methodHandle = caller.findStatic(cls, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                methodHandle = methodHandle.asType(indyMethodType);
                className = decryptString("", 2108054214);
                typeStr = decryptString("", -1249180862);
                Class<?> mhClass = Class.forName(className);
                Class<?> typeCls = Class.forName(typeStr);
                handleL2 = mhClass.getConstructor(typeCls).newInstance(methodHandle);
                mhClass.getMethod(decryptString("", -942986113), typeCls).invoke(handleL2, methodHandle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = (handleL2.getClass().getMethod(decryptString("", 1290149369)));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(handleL2));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // the key also depends on the name of the calling method
    private static String decryptString(String str, int key) {
        byte[] str0 = DatatypeConverter.parseHexBinary(str);
        StackTraceElement[] elems = new Throwable().getStackTrace();
        int m0 = elems[1].getMethodName().hashCode();
        for (int i = 0; i < str0.length; i++) {
            int c;
            switch (i % 28) {
                case 0:
                    c = 23;
                    break;
                case 1:
                    c = -38;
                    break;
                case 2:
                    c = 54;
                    break;
                case 3:
                    c = 15;
                    break;
                case 4:
                    c = -7;
                    break;
                case 5:
                    c = -44;
                    break;
                case 6:
                    c = -34;
                    break;
                case 7:
                    c = 67;
                    break;
                case 8:
                    c = -2;
                    break;
                case 9:
                    c = -19;
                    break;
                case 10:
                    c = 75;
                    break;
                case 11:
                    c = -88;
                    break;
                case 12:
                    c = 110;
                    break;
                case 13:
                    c = 10;
                    break;
                case 14:
                    c = 85;
                    break;
                case 15:
                    c = -40;
                    break;
                case 16:
                    c = 88;
                    break;
                case 17:
                    c = 53;
                    break;
                case 18:
                    c = 106;
                    break;
                case 19:
                    c = 107;
                    break;
                case 20:
                    c = 103;
                    break;
                case 21:
                    c = -126;
                    break;
                case 22:
                    c = -81;
                    break;
                case 23:
                    c = -115;
                    break;
                case 24:
                    c = 34;
                    break;
                case 25:
                    c = -113;
                    break;
                case 26:
                    c = -9;
                    break;
                case 27:
                    c = 109;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int m = 28;
            for (int j = 0; j < key % 3; j++) {
                key ^= m0;
                m = (m >>> j) | (m << (-j));
                c ^= m - 1;
                m++;
            }
            int b = m;
            b = b ^ key ^ c;
            str0[i] ^= (byte) b;
        }
        return new String(str0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void linkInit() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(0, null, err);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PlayerStateUpdater.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(err));
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType voidType() {
        Class<?>[] params = new Class<?>[]{};
        return MethodType.methodType(void.class, params);
    }

    private static RuntimeException toRuntimeA(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(2, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] params = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, params);
    }

    private static RuntimeException toRuntimeB(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(3, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static RuntimeException toRuntimeC(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(4, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static Object[] argsOfA(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(5, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] params = new Class<?>[]{Object.class};
        return MethodType.methodType(Object[].class, params);
    }

    private static Method methodByIdA(long id) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(6, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] params = new Class<?>[]{long.class};
        return MethodType.methodType(Method.class, params);
    }

    private static RuntimeException toRuntimeD(Object obj) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(7, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static Object[] argsOfB(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(8, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static Method methodByIdB(long id) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(9, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static void acceptSite(Object subject, Object first, Object second) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", acceptType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(10, null, err);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(subject, first, second);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static MethodType acceptType() {
        Class<?>[] params = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, params);
    }

    private static int indexOfId(long id) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(11, null, err);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] params = new Class<?>[]{long.class};
        return MethodType.methodType(int.class, params);
    }

    private static Method findDeclaredSite(Object subject, Object param1, Object param2, int param3, Class[] param4) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(12, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(subject, param1, param2, param3, param4);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] params = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, params);
    }

    private static Method findHierarchySite(Object subject, Object param1, Object param2, int param3, Class[] param4) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(13, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(subject, param1, param2, param3, param4);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static int indexOfIdB(long id) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(14, null, err);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static Class<?> classByIdA(long id) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(15, null, err);
            }
        }
        try {
            return (Class<?>) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] params = new Class<?>[]{long.class};
        return MethodType.methodType(Class.class, params);
    }

    private static Class<?> classByIdB(long id) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(16, null, err);
            }
        }
        try {
            return (Class<?>) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static Method findDeclaredSiteB(Object subject, Object param1, Object param2, int param3, Class[] param4) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(17, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(subject, param1, param2, param3, param4);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static Class<?> fallbackClassA(long id) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(18, null, err);
            }
        }
        try {
            return (Class<?>) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static Method findInterfaceSite(Object subject, Object param1, Object param2, int param3, Class[] param4) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(19, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(subject, param1, param2, param3, param4);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static Class<?> fallbackClassB(long id) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site((bootstrapHandle()), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(20, null, err);
            }
        }
        try {
            return (Class<?>) ((CallSite) cell.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCell.<RuntimeException>pass(t);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object ret = bsm.invokeWithArguments(args);
                if (!(ret instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) ret).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return ret;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError ret = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                ret = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                ret = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                ret = new NoSuchFieldError(ex.getMessage());
            }
            ret.initCause(ex.getCause() == null ? ex : ex.getCause());
            return ret;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        linkInit();
    }
}
