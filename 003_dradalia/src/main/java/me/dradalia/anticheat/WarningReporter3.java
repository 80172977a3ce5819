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
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

final class WarningReporter3 implements Runnable {
  private static final String payload;
  private static Object[] cache;
  private static String[] names;

  static {
    linkCall0();
    final char[] chars = "".toCharArray();
    int i = 0;
    // The body runs before the first length check.
    do {
      final int k;
      switch (i % 7) {
        case 0:
          k = 67;
          break;
        case 1:
          k = 132;
          break;
        case 2:
          k = 69;
          break;
        case 3:
          k = 79;
          break;
        case 4:
          k = 147;
          break;
        case 5:
          k = 59;
          break;
        default:
          k = 223;
          break;
      }
      chars[i] ^= 99 ^ k;
      ++i;
    } while (i < chars.length);
    payload = new String(chars).intern();
  }

  @Override
  public void run() {
    try {
      Logger logger = Bukkit.getLogger();
      Object[] args = linkCall1(payload);
      java.lang.reflect.Method method = linkCall2(280349154581159L);
      String message;
      try {
        message = (String) method.invoke(null, args);
      } catch (InvocationTargetException exception) {
        throw exception.getTargetException();
      }
      logger.warning(message);
    } catch (Throwable throwable) {
      throw rethrow$(throwable);
    }
  }

  private static int decodeName(long key) {
    int action = (int) (key >>> 46);
    if (names[action] != null) {
      return action;
    }
    final Object value = cache[action];
    final int token;
    switch ((int) ((key >>> 42) & 63)) {
      case 0: {
        token = 3;
        break;
      }
      case 1: {
        token = 57;
        break;
      }
      case 2: {
        token = 9;
        break;
      }
      case 3: {
        token = 54;
        break;
      }
      case 4: {
        token = 30;
        break;
      }
      case 5: {
        token = 47;
        break;
      }
      case 6: {
        token = 33;
        break;
      }
      case 7: {
        token = 35;
        break;
      }
      case 8: {
        token = 55;
        break;
      }
      case 9: {
        token = 11;
        break;
      }
      case 10: {
        token = 37;
        break;
      }
      case 11: {
        token = 13;
        break;
      }
      case 12: {
        token = 32;
        break;
      }
      case 13: {
        token = 60;
        break;
      }
      case 14: {
        token = 63;
        break;
      }
      case 15: {
        token = 41;
        break;
      }
      case 16: {
        token = 7;
        break;
      }
      case 17: {
        token = 26;
        break;
      }
      case 18: {
        token = 24;
        break;
      }
      case 19: {
        token = 23;
        break;
      }
      case 20: {
        token = 21;
        break;
      }
      case 21: {
        token = 49;
        break;
      }
      case 22: {
        token = 31;
        break;
      }
      case 23: {
        token = 27;
        break;
      }
      case 24: {
        token = 10;
        break;
      }
      case 25: {
        token = 40;
        break;
      }
      case 26: {
        token = 22;
        break;
      }
      case 27: {
        token = 62;
        break;
      }
      case 28: {
        token = 17;
        break;
      }
      case 29: {
        token = 34;
        break;
      }
      case 30: {
        token = 8;
        break;
      }
      case 31: {
        token = 6;
        break;
      }
      case 32: {
        token = 0;
        break;
      }
      case 33: {
        token = 39;
        break;
      }
      case 34: {
        token = 1;
        break;
      }
      case 35: {
        token = 18;
        break;
      }
      case 36: {
        token = 2;
        break;
      }
      case 37: {
        token = 4;
        break;
      }
      case 38: {
        token = 42;
        break;
      }
      case 39: {
        token = 59;
        break;
      }
      case 40: {
        token = 43;
        break;
      }
      case 41: {
        token = 19;
        break;
      }
      case 42: {
        token = 53;
        break;
      }
      case 43: {
        token = 5;
        break;
      }
      case 44: {
        token = 20;
        break;
      }
      case 45: {
        token = 51;
        break;
      }
      case 46: {
        token = 38;
        break;
      }
      case 47: {
        token = 12;
        break;
      }
      case 48: {
        token = 44;
        break;
      }
      case 49: {
        token = 16;
        break;
      }
      case 50: {
        token = 15;
        break;
      }
      case 51: {
        token = 58;
        break;
      }
      case 52: {
        token = 29;
        break;
      }
      case 53: {
        token = 52;
        break;
      }
      case 54: {
        token = 50;
        break;
      }
      case 55: {
        token = 61;
        break;
      }
      case 56: {
        token = 25;
        break;
      }
      case 57: {
        token = 14;
        break;
      }
      case 58: {
        token = 45;
        break;
      }
      case 59: {
        token = 56;
        break;
      }
      case 60: {
        token = 48;
        break;
      }
      case 61: {
        token = 36;
        break;
      }
      case 62: {
        token = 28;
        break;
      }
      default: {
        token = 46;
        break;
      }
    }
    final int[] keys = new int[6];
    for (int i = 0; i < keys.length; ++i) {
      final int k = (int) ((key >>> 7 * (keys.length - i - 1)) & 127) - token;
      keys[i] = k < 0 ? k + 128 : k;
    }
    final char[] chars = ((String) value).toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      final int k = keys[i % keys.length];
      if (k == 0) break;
      chars[i] ^= k;
    }
    names[action] = new String(chars);
    return action;
  }

  private static void initCaches() {
    names = new String[4];
    cache = new Object[] {
        "",
        "",
        "",
        ""
    };
  }

  private static Class<?> loadClass(long key) {
    Class<?> clazz = null;
    int action = linkCall3(key);
    final Object value = cache[action];
    try {
      if (value instanceof String) {
        return (Class<?>) (cache[action] = Class.forName(names[action]));
      }
    } catch (Exception exception) {
      throw new RuntimeException(exception.toString());
    }
    return (Class<?>) value;
  }

  private static Object[] wrapArgs(Object arg) {
    return new Object[] {arg};
  }

  private static java.lang.reflect.Method findDeclaredMethod(
      Class<?> clazz, String name, Class<?> returnType, int parameterCount, Class<?>[] parameterTypes) {
    java.lang.reflect.Method[] methods = clazz.getDeclaredMethods();
    for (java.lang.reflect.Method method : methods) {
      if (method.getName().equals(name) && method.getReturnType() == returnType) {
        Class<?>[] methodParameterTypes = method.getParameterTypes();
        if (methodParameterTypes.length == parameterCount) {
          for (int i = 0; ; i++) {
            if (i >= parameterCount) {
              return method;
            }
            if (methodParameterTypes[i] != parameterTypes[i]) {
              break;
            }
          }
        }
      }
    }
    return null;
  }

  private static java.lang.reflect.Method findMethodInHierarchy(
      Class<?> clazz, String name, Class<?> returnType, int parameterCount, Class<?>[] parameterTypes) {
    java.lang.reflect.Method method;
    Class<?> clazz2 = clazz;
    if ((method = linkCall4(clazz2, name, returnType, parameterCount, parameterTypes)) != null) {
      return method;
    }
    Class<?>[] interfaces = clazz2.getInterfaces();
    if (interfaces != null) {
      for (Class<?> interfaceClazz : interfaces) {
        if ((method = linkCall5(interfaceClazz, name, returnType, parameterCount, parameterTypes)) != null) {
          return method;
        }
      }
    }
    return null;
  }

  private static java.lang.reflect.Method resolveMethod(long key) {
    int id = linkCall6(key);
    final Object value = cache[id];
    if (value instanceof String) {
      String data = names[id];
      int cursor = data.indexOf('\u0008') + 1;
      Class<?> owner = linkCall7(Long.parseLong(data.substring(0, cursor - 1), 36));
      int start = cursor;
      cursor = data.indexOf('\u0008', cursor);
      String name = data.substring(start, cursor);
      start = cursor + 1;
      int count = -1;
      do {
        ++count;
        ++cursor;
      } while ((cursor = data.indexOf('\u0008', cursor)) > -1);

      int argc = count - 1;
      Class<?> ret = null;
      Class<?>[] args = new Class[argc];
      for (int i = 0; i < count; ++i) {
        int end = data.indexOf('\u0008', start);
        ret = linkCall8(Long.parseLong(data.substring(start, end), 36));
        if (i < argc) {
          args[i] = ret;
        }
        start = end + 1;
      }
      Class<?> clazz = owner;
      java.lang.reflect.Method method;
      do {
        if ((method = linkCall9(clazz, name, ret, argc, args)) != null) {
          cache[id] = method;
          return method;
        }
        if (clazz.getName().equals("")) {
          break;
        }
        Class<?> searched = clazz;
        clazz = clazz.getSuperclass();
        if (clazz == null) {
          clazz = linkCall10(84100490396811L);
          if (clazz == searched) {
            break;
          }
        }
      } while (true);
      clazz = owner;
      do {
        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
          for (int i = 0; i < interfaces.length; ++i) {
            if ((method = linkCall11(interfaces[i], name, ret, argc, args)) != null) {
              cache[id] = method;
              return method;
            }
          }
        }
        if (clazz.getName().equals("")) {
          break;
        }
        clazz = clazz.getSuperclass();
        if (clazz == null) {
          clazz = linkCall12(84100490396811L);
        }
      } while (true);
      StringBuffer sb = new StringBuffer();
      sb.append("");
      sb.append(owner.getName());
      sb.append(' ');
      sb.append(ret.getName());
      sb.append(' ');
      sb.append(name);
      sb.append('(');
      for (int i = 0; i < argc; ++i) {
        sb.append(args[i].getName());
        if (i + 1 < argc) {
          sb.append("");
        }
      }
      sb.append(')');
      throw new RuntimeException(sb.toString());
    } else {
      return (java.lang.reflect.Method) value;
    }
  }

  private static Object bootstrap(MethodHandles.Lookup lookup,
      String name,
      MethodType type,
      String data) {
    try {
      data = decryptString(data, -303636582);
      String[] split = data.split(decryptString("", -339983663));
      int opcode = Integer.valueOf(split[0]);
      String owner = split[1];
      String invocName = split[2];
      String invocType = split[3];
      final Object wrapper;
      try {
        final ClassLoader classLoader = WarningReporter3.class.getClassLoader();
        final Class<?> ownerClass = Class.forName(owner);
        final MethodType invocMethodType = MethodType.fromMethodDescriptorString(invocType, classLoader);
        final MethodHandle found;
        switch (opcode) {
          case 182:
          case 185:
            found = lookup.findVirtual(ownerClass, invocName, invocMethodType);
            break;
          case 184:
            found = lookup.findStatic(ownerClass, invocName, invocMethodType);
            break;
          default: {
            throw new BootstrapMethodError();
          }
        }
        final MethodHandle mh = found.asType(type);
        final Class<?> wrapperClass = Class.forName(decryptString("", 856347756));
        final Class<?> parameterClass = Class.forName(decryptString("", 834304054));
        wrapper = wrapperClass.getConstructor(parameterClass).newInstance(mh);
        wrapperClass.getMethod(decryptString("", -589572290), parameterClass).invoke(wrapper, mh);
      } catch (final Throwable throwable) {
        throw new BootstrapMethodError();
      }
      final Method getter = wrapper.getClass().getMethod(decryptString("", 777343046));
      return new ConstantCallSite((MethodHandle) getter.invoke(wrapper));
    } catch (final Throwable throwable) {
      throw new BootstrapMethodError();
    }
  }

  // The key stream depends on the name of the calling method.
  private static String decryptString(String mask, int xor) {
    final byte[] bytes = DatatypeConverter.parseHexBinary(mask);
    final String st = new Throwable().getStackTrace()[1].getMethodName();
    final int hash = st.hashCode();
    for (int i = 0; i < bytes.length; ++i) {
      byte bm;
      switch (i % 27) {
        case 0:
          bm = -83;
          break;
        case 1:
          bm = -101;
          break;
        case 2:
          bm = 71;
          break;
        case 3:
          bm = 94;
          break;
        case 4:
          bm = 83;
          break;
        case 5:
          bm = 98;
          break;
        case 6:
          bm = 15;
          break;
        case 7:
          bm = 24;
          break;
        case 8:
          bm = 52;
          break;
        case 9:
          bm = 73;
          break;
        case 10:
          bm = -26;
          break;
        case 11:
          bm = -72;
          break;
        case 12:
          bm = 32;
          break;
        case 13:
          bm = -47;
          break;
        case 14:
          bm = -43;
          break;
        case 15:
          bm = -9;
          break;
        case 16:
          bm = 32;
          break;
        case 17:
          bm = 29;
          break;
        case 18:
          bm = -110;
          break;
        case 19:
          bm = 27;
          break;
        case 20:
          bm = -100;
          break;
        case 21:
          bm = -4;
          break;
        case 22:
          bm = -103;
          break;
        case 23:
          bm = -89;
          break;
        case 24:
          bm = 121;
          break;
        case 25:
          bm = 121;
          break;
        case 26:
          bm = 69;
          break;
        default:
          throw new BootstrapMethodError();
      }
      int ist = 27;
      for (int s = 0; s < xor % 3; ++s) {
        xor ^= hash;
        ist = ist >>> s | ist << -s;
        bm = (byte) ((bm ^ ist - 1) & 255);
        ++ist;
      }
      bytes[i] ^= (byte) ((bm ^ ist ^ xor) & 255);
    }
    return new String(bytes);
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
    throw (T) throwable;
  }

  // Call site linkage

  private static void linkCall0() {
    CallSiteCell cell = CallSiteCell.cells.get(0);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles
                .lookup(), "", linkType1(), ""), null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(0, null, error);
      }
    }
    try {
      ((CallSite) cell.get()).getTarget().invokeExact();
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCell cell = CallSiteCell.cells.get(1);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(1,
            MethodHandles.lookup().findStatic(WarningReporter3.class, "",
                linkType0()), null
        );
      } catch (final ReflectiveOperationException error) {
        cell = CallSiteCell.keep(
            1, null,
            CallSiteCell.failure(error)
        );
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(1, null, error);
      }
    }
    return (MethodHandle) cell.get();
  }

  private static MethodType linkType0() {
    return MethodType
        .methodType(
            Object.class,
            new Class[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class
            }
        );
  }

  private static MethodType linkType1() {
    return MethodType
        .methodType(void.class, new Class[] {});
  }

  private static Object[] linkCall1(Object cstarg0) {
    CallSiteCell cell = CallSiteCell.cells.get(2);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType2(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(2, null, error);
      }
    }
    try {
      return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(cstarg0);
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static MethodType linkType2() {
    return MethodType.methodType(Object[].class,
        new Class[] {Object.class});
  }

  private static java.lang.reflect.Method linkCall2(long cstarg0) {
    CallSiteCell cell = CallSiteCell.cells.get(3);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType3(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(3, null, error);
      }
    }
    try {
      return (java.lang.reflect.Method) ((CallSite) cell.get()).getTarget()
          .invokeExact(cstarg0);
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static MethodType linkType3() {
    return MethodType
        .methodType(java.lang.reflect.Method.class, new Class[] {long.class});
  }

  private static int linkCall3(long cstarg0) {
    CallSiteCell cell = CallSiteCell.cells.get(4);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType4(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(4, null, error);
      }
    }
    try {
      return (int) ((CallSite) cell.get()).getTarget().invokeExact(cstarg0);
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static MethodType linkType4() {
    return MethodType.methodType(int.class, new Class[] {long.class});
  }

  private static java.lang.reflect.Method linkCall4(
      Object cstarg0,
      Object cstarg1,
      Object cstarg2,
      int cstarg3,
      Class[] cstarg4) {
    CallSiteCell cell = CallSiteCell.cells.get(5);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType5(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(5, null, error);
      }
    }
    try {
      return (java.lang.reflect.Method) ((CallSite) cell.get()).getTarget()
          .invokeExact(
              cstarg0,
              cstarg1,
              cstarg2,
              cstarg3,
              cstarg4
          );
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static MethodType linkType5() {
    return MethodType.methodType(java.lang.reflect.Method.class,
        new Class[] {
            Object.class,
            Object.class,
            Object.class,
            int.class,
            Class[].class
        });
  }

  private static java.lang.reflect.Method linkCall5(
      Object cstarg0,
      Object cstarg1,
      Object cstarg2,
      int cstarg3,
      Class[] cstarg4) {
    CallSiteCell cell = CallSiteCell.cells.get(6);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType5(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(6, null, error);
      }
    }
    try {
      return (java.lang.reflect.Method) ((CallSite) cell.get()).getTarget()
          .invokeExact(
              cstarg0,
              cstarg1,
              cstarg2,
              cstarg3,
              cstarg4
          );
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static int linkCall6(long cstarg0) {
    CallSiteCell cell = CallSiteCell.cells.get(7);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType4(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(7, null, error);
      }
    }
    try {
      return (int) ((CallSite) cell.get()).getTarget().invokeExact(cstarg0);
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static Class linkCall7(long cstarg0) {
    CallSiteCell cell = CallSiteCell.cells.get(8);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType6(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(8, null, error);
      }
    }
    try {
      return (Class) ((CallSite) cell.get()).getTarget().invokeExact(cstarg0);
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static MethodType linkType6() {
    return MethodType
        .methodType(Class.class, new Class[] {long.class});
  }

  private static Class linkCall8(long cstarg0) {
    CallSiteCell cell = CallSiteCell.cells.get(9);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType6(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(9, null, error);
      }
    }
    try {
      return (Class) ((CallSite) cell.get()).getTarget().invokeExact(cstarg0);
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static java.lang.reflect.Method linkCall9(
      Object cstarg0,
      Object cstarg1,
      Object cstarg2,
      int cstarg3,
      Class[] cstarg4) {
    CallSiteCell cell = CallSiteCell.cells.get(10);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType5(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(10, null, error);
      }
    }
    try {
      return (java.lang.reflect.Method) ((CallSite) cell.get()).getTarget()
          .invokeExact(
              cstarg0,
              cstarg1,
              cstarg2,
              cstarg3,
              cstarg4
          );
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static Class linkCall10(long cstarg0) {
    CallSiteCell cell = CallSiteCell.cells.get(11);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType6(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(11, null, error);
      }
    }
    try {
      return (Class) ((CallSite) cell.get()).getTarget().invokeExact(cstarg0);
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static java.lang.reflect.Method linkCall11(
      Object cstarg0,
      Object cstarg1,
      Object cstarg2,
      int cstarg3,
      Class[] cstarg4) {
    CallSiteCell cell = CallSiteCell.cells.get(12);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType5(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(12, null, error);
      }
    }
    try {
      return (java.lang.reflect.Method) ((CallSite) cell.get()).getTarget()
          .invokeExact(
              cstarg0,
              cstarg1,
              cstarg2,
              cstarg3,
              cstarg4
          );
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static Class linkCall12(long cstarg0) {
    CallSiteCell cell = CallSiteCell.cells.get(13);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            linkType6(),
            ""),
            null);
      } catch (final LinkageError error) {
        cell = CallSiteCell.keep(13, null, error);
      }
    }
    try {
      return (Class) ((CallSite) cell.get()).getTarget().invokeExact(cstarg0);
    } catch (final Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static final class CallSiteCell {
    static final AtomicReferenceArray<CallSiteCell> cells =
        new AtomicReferenceArray<>(14);
    final Object value;
    final LinkageError error;

    CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCell keep(
        int id,
        Object value,
        LinkageError error) {
      cells.compareAndSet(id, null, new CallSiteCell(value, error));
      return cells.get(id);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(
        MethodHandle bootstrap,
        Object... args) {
      try {
        Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(
        MethodHandle bootstrap,
        Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable)
        throws T {
      throw (T) throwable;
    }
  }
}
