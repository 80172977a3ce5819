/*
 * Wraps a reflective Method so it can be called as a ReceiverVarargsFunction. apply packs the
 * receiver and argument array, then invokes a Method resolved from an encoded long with the
 * wrapped method as the receiver. Most helper calls go through call sites that are linked lazily:
 * each site method checks its slot in CallSiteLinkage.cells, and on first use runs the bootstrap
 * method with a lookup, name, MethodType and recipe string. It stores the resulting CallSite, or
 * the LinkageError raised, and later calls reuse that stored outcome. The static cache and
 * stringCache arrays hold decoded strings and the classes and methods resolved from them.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

/**
 * Each instance adapts one Method to the receiver-plus-arguments call shape of
 * ReceiverVarargsFunction.
 */
final class MethodInvoker implements ReceiverVarargsFunction {
  /**
   * The wrapped method; its toString is also appended to the failure message built in apply.
   */
  final Method method;

  /**
   * Stores the method as given; no check is made here.
   */
  MethodInvoker(Method m) { method = m; }

  @Override
  public Object apply(final Object self, final Object[] args) {
    try {
      try {
        final Method m = method;
        // The receiver and the argument array become the argument array handed to the resolved
        // Method below.
        final Object[] invokeArgs = pairSite(self, args);
        try {
          return resolveSite(475362735571263L).invoke(m, invokeArgs);
        } catch (InvocationTargetException e) {
          // Unwrapping means the target's own exception reaches the catch below; if it is an
          // Exception it is wrapped with the prefix, if it is an Error it goes straight to the
          // outer catch.
          throw e.getTargetException();
        }
      } catch (Exception e) {
        // The static key is the single argument passed to the decrypting Method.
        final Object[] messageArgs = singleSite(key);
        final String prefix;
        try {
          // A null receiver is passed, so the resolved Method is called as a static method; its
          // String result becomes the message prefix.
          prefix = (String) decryptSite(420995843457649L).invoke(null, messageArgs);
        } catch (InvocationTargetException e2) {
          throw e2.getTargetException();
        }
        // The original exception is kept as the cause, and the message is the prefix followed by
        // the method's toString.
        throw new RuntimeException(prefix + method, e);
      }
    } catch (Throwable thrown) {
      // rethrow never returns; its RuntimeException return type only lets this be written as a
      // throw statement.
      throw rethrow(thrown);
    }
  }

  /**
   * Computed once in the static initializer and afterwards only read, as the argument for the
   * failure-message prefix in apply.
   */
  private static final String key;

  static {
    // Slot 0 is linked and run before key is computed; any error it throws aborts class
    // initialization.
    linkInit();
    final char[] chars = "".toCharArray();
    int i = 0;
    // the first character is decoded before the length is checked
    do {
      int mask;
      // The mask repeats with a period of seven positions, so position 8 uses the same mask as
      // position 1.
      switch (i % 7) {
      case 0:
        mask = 36;
        break;
      case 1:
        mask = 87;
        break;
      case 2:
        mask = 111;
        break;
      case 3:
        mask = 93;
        break;
      case 4:
        mask = 156;
        break;
      case 5:
        mask = 156;
        break;
      default:
        mask = 166;
        break;
      }
      // Each character is XORed with the fixed value 78 combined with the position's mask.
      chars[i] = (char) (chars[i] ^ (78 ^ mask));
      i++;
    } while (i < chars.length);
    // Interning makes the result share one instance with any equal string already in the pool.
    key = new String(chars).intern();
  }

  /**
   * Decodes the string in one cache slot and returns the slot index. Bits 46 and up give the
   * index, which must be below the 7 slots that initCaches allocates. Bits 42–47 pick a start
   * offset from the table below. Six 7-bit groups in bits 0–41, each reduced by that offset, form
   * a repeating XOR key. If the slot was already decoded, the method returns at once.
   */
  private static int decodeString(final long encoded) {
    final int index = (int)(encoded >>> 46);
    // A non-null entry means the slot was decoded earlier, so the work is done only once per slot.
    if (stringCache[index] != null) {
      return index;
    }

    final String s = (String)cache[index];
    int start;
    switch ((int)((encoded >>> 42) & 63L)) {
    case 0:
      start = 0;
      break;
    case 1:
      start = 47;
      break;
    case 2:
      start = 8;
      break;
    case 3:
      start = 28;
      break;
    case 4:
      start = 29;
      break;
    case 5:
      start = 15;
      break;
    case 6:
      start = 4;
      break;
    case 7:
      start = 39;
      break;
    case 8:
      start = 5;
      break;
    case 9:
      start = 16;
      break;
    case 10:
      start = 10;
      break;
    case 11:
      start = 34;
      break;
    case 12:
      start = 21;
      break;
    case 13:
      start = 46;
      break;
    case 14:
      start = 11;
      break;
    case 15:
      start = 55;
      break;
    case 16:
      start = 14;
      break;
    case 17:
      start = 27;
      break;
    case 18:
      start = 3;
      break;
    case 19:
      start = 12;
      break;
    case 20:
      start = 52;
      break;
    case 21:
      start = 25;
      break;
    case 22:
      start = 38;
      break;
    case 23:
      start = 13;
      break;
    case 24:
      start = 60;
      break;
    case 25:
      start = 31;
      break;
    case 26:
      start = 58;
      break;
    case 27:
      start = 45;
      break;
    case 28:
      start = 26;
      break;
    case 29:
      start = 30;
      break;
    case 30:
      start = 23;
      break;
    case 31:
      start = 56;
      break;
    case 32:
      start = 44;
      break;
    case 33:
      start = 49;
      break;
    case 34:
      start = 57;
      break;
    case 35:
      start = 7;
      break;
    case 36:
      start = 43;
      break;
    case 37:
      start = 2;
      break;
    case 38:
      start = 50;
      break;
    case 39:
      start = 9;
      break;
    case 40:
      start = 22;
      break;
    case 41:
      start = 40;
      break;
    case 42:
      start = 17;
      break;
    case 43:
      start = 37;
      break;
    case 44:
      start = 53;
      break;
    case 45:
      start = 20;
      break;
    case 46:
      start = 62;
      break;
    case 47:
      start = 36;
      break;
    case 48:
      start = 33;
      break;
    case 49:
      start = 18;
      break;
    case 50:
      start = 42;
      break;
    case 51:
      start = 35;
      break;
    case 52:
      start = 63;
      break;
    case 53:
      start = 6;
      break;
    case 54:
      start = 59;
      break;
    case 55:
      start = 61;
      break;
    case 56:
      start = 1;
      break;
    case 57:
      start = 41;
      break;
    case 58:
      start = 48;
      break;
    case 59:
      start = 19;
      break;
    case 60:
      start = 32;
      break;
    case 61:
      start = 54;
      break;
    case 62:
      start = 51;
      break;
    default:
      start = 24;
      break;
    }

    final int[] array = new int[6];
    for (int i = 0; i < 6; i++) {
      // Group i comes from bits (5-i)*7 to (5-i)*7+6, so i=0 reads bits 35–41 and i=5 reads bits
      // 0–6; for example a group value of 5 with start 8 gives -3, which wraps to 125.
      final int entry = (int)((encoded >>> ((5 - i) * 7)) & 127L) - start;
      array[i] = entry < 0 ? entry + 128 : entry;
    }

    final char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int entry = array[i % array.length];
      // A zero key entry ends decoding at that character, leaving it and every later character as
      // stored.
      if (entry == 0) {
        break;
      }
      chars[i] ^= entry;
    }
    // Only stringCache receives the decoded text; cache keeps its String entry, which loadClass
    // and resolveMethod treat as the mark of an unresolved slot.
    stringCache[index] = new String(chars);
    return index;
  }

  /**
   * Both arrays stay null until this runs, and the helpers that index them need them; the String
   * entries put in cache mark every slot as unresolved.
   */
  private static void initCaches() {
    stringCache = new String[7];
    cache = new Object[7];
    cache[0] = "";
    cache[1] = "";
    cache[2] = "";
    cache[3] = "";
    cache[4] = "";
    cache[5] = "";
    cache[6] = "";
  }

  private static Object[] cache;
  private static String[] stringCache;

  /**
   * Turns a slot into a Class. indexSite supplies the slot index; if the slot still holds a
   * String, the class named by the decoded text is loaded and replaces the String, so later calls
   * skip Class.forName.
   */
  private static Class loadClass(final long encoded) {
    Class c;
    final int index = indexSite(encoded);
    final Object o = cache[index];
    try {
      if (o instanceof String) {
        final String className = stringCache[index];
        c = Class.forName(className);
        cache[index] = c;
        return c;
      }
    }
    catch (Exception e) {
      // Only the exception's toString survives; the cause and its stack trace are dropped.
      throw new RuntimeException(e.toString());
    }
    // A slot holding something that is neither a String nor a Class fails here with a
    // ClassCastException.
    c = (Class)o;
    return c;
  }

  /**
   * Returns a new array each call, with x at index 0 and y at index 1.
   */
  private static Object[] pair(final Object x, final Object y) {
    Object[] array = new Object[2];
    array[0] = x;
    array[1] = y;
    return array;
  }

  /**
   * Returns a new one-element array holding x.
   */
  private static java.lang.Object[] single(final Object x) {
    Object[] array = new Object[1];
    array[0] = x;
    return array;
  }

  /**
   * Scans only the methods declared by c itself, not inherited ones. A candidate must match the
   * name, the exact return type by identity, the parameter count n and each parameter type by
   * identity. The first match in getDeclaredMethods order is returned, and null if there is none.
   * pt must have at least n entries.
   */
  private static java.lang.reflect.Method findDeclaredMethod(final java.lang.Class c,
                                                             final java.lang.String name, final java.lang.Class rt, final int n, final java.lang.Class[] pt) {
    final Method[] methods = c.getDeclaredMethods();
    outer:
    for (int i = 0; i < methods.length; i++) {
      final Method m = methods[i];
      if (!m.getName().equals(name) || m.getReturnType() != rt) {
        continue;
      }

      final Class[] params = m.getParameterTypes();
      if (params.length != n) {
        continue;
      }

      for (int j = 0; j < n; j++) {
        if (params[j] != pt[j]) {
          // The first mismatching parameter type moves on to the next candidate method.
          continue outer;
        }
      }
      return m;
    }
    return null;
  }

  /**
   * Searches c itself through findMethodSite, then each interface that c lists directly, in
   * getInterfaces order. The first non-null result wins; null means nothing matched.
   */
  private static java.lang.reflect.Method findMethod(final java.lang.Class c, final java.lang.String name,
                                                     final java.lang.Class rt, final int n, final java.lang.Class[] pt) {
    Method m = findMethodSite(c, name, rt, n, pt);
    if (m != null) {
      return m;
    }
    final Class[] sup = c.getInterfaces();
    if (sup != null) {
      for (int i = 0; i < sup.length; i++) {
        m = findInterfaceSite(sup[i], name, rt, n, pt);
        if (m != null) {
          return m;
        }
      }
    }
    return null;
  }

  /**
   * Resolves a slot to a Method. The decoded text is a series of fields, each ended by char 8: a
   * base-36 class id, the method name, then one base-36 class id per parameter, and finally the
   * return type's id. The Method found replaces the String in cache, so the text is parsed only
   * once per slot.
   */
  private static Method resolveMethod(final long encoded) {
    final int index = resolveIndexSite(encoded);
    final Object o = cache[index];
    Method m;
    if (o instanceof String) {
      final String descriptor = stringCache[index];
      int offset = descriptor.indexOf((char)8);
      // Long.parseLong with radix 36 throws NumberFormatException if the id is not a valid base-36
      // number.
      final long cls = Long.parseLong(descriptor.substring(0, offset), 36);
      final Class c = resolveClassSite(cls);
      int end = descriptor.indexOf((char)8, ++offset);
      final String name = descriptor.substring(offset, end);
      // count the class ids that follow the name: the parameter types, then the return type
      int numParams = -1;
      int next = end;
      while (true) {
        // One pass per separator after the name. For "A\bname\bP\bR\b" the passes count to 2
        // before indexOf returns -1, and the decrement below leaves 1 parameter. A missing final
        // separator drops the last id from the count.
        ++numParams;
        offset = next + 1;
        next = descriptor.indexOf((char)8, offset);
        if (next <= -1) {
          break;
        }
      }
      --numParams;
      final Class[] params = new Class[numParams];
      offset = end + 1;
      Class rt = null;
      // Ids are resolved left to right, so rt ends holding the last id's class, the return type,
      // while the earlier ones fill params.
      for (int i = 0; i < numParams + 1; i++) {
        end = descriptor.indexOf((char)8, offset);
        final long p = Long.parseLong(descriptor.substring(offset, end), 36);
        rt = resolveClassSite2(p);
        if (i < numParams) {
          params[i] = rt;
        }
        offset = end + 1;
      }

      // First search: c and then its superclasses, looking only at declared methods. When
      // getSuperclass returns null, superSite supplies the next class to search, and the loop ends
      // if that is the class just searched.
      Class k = c;
      while (true) {
        m = resolveDeclaredSite(k, name, rt, numParams, params);
        if (m != null) {
          cache[index] = m;
          return m;
        }
        if (k.getName().equals("")) {
          break;
        }
        Class searched = k;
        k = k.getSuperclass();
        if (k == null) {
          k = superSite(129863570996898L);
          if (k == searched) {
            break;
          }
        }
      }
      // Second search: the interfaces listed directly by c and by each superclass, tried in order
      // through interfaceSite.
      k = c;
      while (true) {
        final Class[] sup = k.getInterfaces();
        if (sup != null) {
          for (int i = 0; i < sup.length; i++) {
            m = interfaceSite(sup[i], name, rt, numParams, params);
            if (m != null) {
              cache[index] = m;
              return m;
            }
          }
        }
        if (k.getName().equals("")) {
          break;
        }
        k = k.getSuperclass();
        if (k == null) {
          k = superSite2(129863570996898L);
        }
      }
      // Reached only when neither search finds the method; the message names the owner class,
      // return type, method name and parameter types.
      final StringBuffer sb = new StringBuffer();
      sb.append("").append(c.getName()).append(' ')
          .append(rt.getName()).append(' ')
          .append(name).append('(');
      int i = 0;
      while (i < numParams) {
        sb.append(params[i].getName());
        if (++i < numParams) {
          sb.append("");
        }
      }
      sb.append(')');
      throw new RuntimeException(sb.toString());
    }
    else {
      // The slot was resolved earlier and already holds the Method.
      m = (Method)o;
    }
    return m;
  }

  // The name is part of the string key: decryptString hashes its caller's method name.
  private static Object __(MethodHandles.Lookup caller,
                           String name, MethodType type, String recipe) {
    try {
      final String[] as = decryptString(recipe, 6850795).split(decryptString("", -1186050101));
      // A non-numeric first field, or fewer than four fields, throws here and ends in the outer
      // BootstrapMethodError.
      final int opcode = Integer.valueOf(as[0]);
      final String ownerClass = as[1];
      final String fieldOrMethodName = as[2];
      final String s = as[3];
      Object invoker;
      try {
        final ClassLoader classLoader = MethodInvoker.class.getClassLoader();
        // The one-argument Class.forName loads through the class loader that defined
        // MethodInvoker.
        final Class ownerClass2 = Class.forName(ownerClass);
        final MethodType methodType = MethodType.fromMethodDescriptorString(s, classLoader);
        MethodHandle handle;
        // Invokevirtual and invokeinterface both resolve through findVirtual, invokestatic through
        // findStatic, and any other number is rejected.
        switch (opcode) {
          case INVOKEVIRTUAL:
          case INVOKEINTERFACE: {
            handle = caller.findVirtual(ownerClass2, fieldOrMethodName, methodType);
            break;
          }
          case INVOKESTATIC: {
            handle = caller.findStatic(ownerClass2, fieldOrMethodName, methodType);
            break;
          }
          default: {
            throw new BootstrapMethodError();
          }
        }
        // asType throws WrongMethodTypeException if the found handle cannot be converted to the
        // call site's type; CallSiteLinkage.site later also requires the final target type to
        // equal that type exactly.
        final MethodHandle adapted = handle.asType(type);
        Class<?> cls = Class.forName(decryptString("", 54732708));
        Class<?> cls2 = Class.forName(decryptString("", 345693629));
        invoker = cls.getConstructor(cls2).newInstance(adapted);
        cls.getMethod(decryptString("", -1085649564), cls2).invoke(invoker, adapted);
      } catch (Throwable t) {
        throw new BootstrapMethodError();
      }
      Method stagedMethod = invoker.getClass().getMethod(decryptString("", -446377909));
      return new ConstantCallSite((MethodHandle) stagedMethod.invoke(invoker));
    } catch (Throwable t) {
      throw new BootstrapMethodError();
    }
  }

  /**
   * Turns a hex string into bytes and XORs each byte with a value derived from three things: its
   * position, the int argument, and the hash of the calling method's name. The same input
   * therefore decodes differently depending on which method calls it.
   */
  private static String decryptString(String encoded, int constructorReference) {
    byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
    // Frame 1 of a fresh stack trace is the method that called decryptString.
    int u = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
    int i = bytes.length;

    for (int l = 0; l < i; l++) {
      byte b;
      // The position's byte repeats with a period of 22; since l never goes negative, the default
      // case is never reached.
      switch (l * 1 % 22) {
      case 0:
        b = (byte)-21;
        break;
      case 1:
        b = (byte)-104;
        break;
      case 2:
        b = (byte)26;
        break;
      case 3:
        b = (byte)114;
        break;
      case 4:
        b = (byte)-44;
        break;
      case 5:
        b = (byte)-78;
        break;
      case 6:
        b = (byte)78;
        break;
      case 7:
        b = (byte)-69;
        break;
      case 8:
        b = (byte)19;
        break;
      case 9:
        b = (byte)43;
        break;
      case 10:
        b = (byte)-99;
        break;
      case 11:
        b = (byte)-12;
        break;
      case 12:
        b = (byte)32;
        break;
      case 13:
        b = (byte)-50;
        break;
      case 14:
        b = (byte)-16;
        break;
      case 15:
        b = (byte)-50;
        break;
      case 16:
        b = (byte)104;
        break;
      case 17:
        b = (byte)-123;
        break;
      case 18:
        b = (byte)79;
        break;
      case 19:
        b = (byte)-117;
        break;
      case 20:
        b = (byte)92;
        break;
      case 21:
        b = (byte)-106;
        break;
      default:
        throw new BootstrapMethodError();
      }

      int d = 22;
      // The loop condition re-reads constructorReference, which each pass XORs with u, so the
      // number of passes depends on both values. The parameter is never reset, so each later byte
      // starts from the value the previous byte left. A remainder of zero or less skips the loop.
      for (int j = 0; j < constructorReference % 3; j++) {
        constructorReference ^= u;
        // At j=0 both shifts are by zero bits, because Java masks an int shift of 32 to 0, so the
        // first pass keeps d at 22; at j=1, d=23 becomes 11 with the top bit set.
        d = d >>> j | d << 32 - j;
        b ^= d - 1;
        d++;
      }

      bytes[l] ^= (byte) (b ^ (d ^ constructorReference));
    }

    // The String constructor used here decodes the bytes with the platform default charset.
    return new String(bytes);
  }

  /**
   * Throws x unchanged. T is inferred as RuntimeException at the call site, so checked exceptions
   * need no throws clause; the method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }

  /**
   * The pattern every site method here follows. It reads its slot, and if the slot is empty it
   * bootstraps the site with its own MethodType. A LinkageError is stored in the slot instead of
   * retried, so every later call rethrows the same error. The call itself uses invokeExact, whose
   * exact type was checked when the site was linked.
   */
  private static void linkInit() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 1 holds the MethodHandle for the static bootstrap method, looked up on MethodInvoker with
   * bootstrapType. Each site method needs it only while its own slot is empty. A
   * ReflectiveOperationException is mapped by failure to the matching LinkageError before being
   * stored.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MethodInvoker.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * (Lookup, String, MethodType, String) returning Object, the same shape as the bootstrap method
   * __.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * No parameters and void return, matching the invokeExact call in linkInit.
   */
  private static MethodType initType() {
    Class<?>[] parameters = {};
    return MethodType.methodType(void.class, parameters);
  }

  /**
   * Slot 2. Its parameters are declared Object so their static types match pairType exactly, since
   * invokeExact does no conversion.
   */
  private static Object[] pairSite(final Object a0, final Object a1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodType pairType() {
    Class<?>[] parameters = {Object.class, Object.class};
    return MethodType.methodType(Object[].class, parameters);
  }

  /**
   * Slot 3, typed (long)Method by resolveType.
   */
  private static Method resolveSite(final long a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodType resolveType() {
    Class<?>[] parameters = {long.class};
    return MethodType.methodType(Method.class, parameters);
  }

  /**
   * Slot 4, typed (Object)Object[].
   */
  private static Object[] singleSite(final Object a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", singleType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodType singleType() {
    Class<?>[] parameters = {Object.class};
    return MethodType.methodType(Object[].class, parameters);
  }

  /**
   * Slot 5 shares resolveType with slot 3 but has its own slot, so it is bootstrapped and cached
   * on its own.
   */
  private static Method decryptSite(final long a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 6, typed (long)int; the result is used as a cache index by loadClass.
   */
  private static int indexSite(final long a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodType indexType() {
    Class<?>[] parameters = {long.class};
    return MethodType.methodType(int.class, parameters);
  }

  /**
   * Slot 7. The first three parameters are Object so their static types match findType exactly;
   * callers pass a Class and Strings, which widen to Object.
   */
  private static Method findMethodSite(final Object a0, final Object a1, final Object a2, final int a3, final Class[] a4) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2, a3, a4);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodType findType() {
    Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
    return MethodType.methodType(Method.class, parameters);
  }

  /**
   * Slot 8, same type as slot 7; findMethod calls it once for each directly listed interface.
   */
  private static Method findInterfaceSite(final Object a0, final Object a1, final Object a2, final int a3, final Class[] a4) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2, a3, a4);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 9; resolveMethod uses its int result as the cache index.
   */
  private static int resolveIndexSite(final long a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(9,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 10, typed (long)Class by classType; resolves the owner class id parsed from the
   * descriptor.
   */
  private static Class resolveClassSite(final long a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(10,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodType classType() {
    Class<?>[] parameters = {long.class};
    return MethodType.methodType(Class.class, parameters);
  }

  /**
   * Slot 11; resolves each parameter and return-type id in resolveMethod.
   */
  private static Class resolveClassSite2(final long a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(11,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 12; tried on each class of the superclass chain in resolveMethod's first search.
   */
  private static Method resolveDeclaredSite(final Object a0, final Object a1, final Object a2, final int a3, final Class[] a4) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(12,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(12, null, error);
      }
    }
    try {
      return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2, a3, a4);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 13; asked for the next class when getSuperclass returns null in the first search.
   */
  private static Class superSite(final long a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(13,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(13, null, error);
      }
    }
    try {
      return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 14; tried on each directly listed interface in resolveMethod's second search.
   */
  private static Method interfaceSite(final Object a0, final Object a1, final Object a2, final int a3, final Class[] a4) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(14,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(14, null, error);
      }
    }
    try {
      return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2, a3, a4);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 15, the last of the 16 slots in cells; it plays the role in the second search that slot
   * 13 plays in the first.
   */
  private static Class superSite2(final long a0) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(15,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(15, null, error);
      }
    }
    try {
      return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  // Holds each call site (or its linkage error) once it has been bootstrapped.
  private static final class CallSiteLinkage {
    /**
     * Sixteen slots, indices 0 to 15, one per site method plus slot 1 for the bootstrap handle;
     * the atomic array makes a stored outcome visible to every thread.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(16);

    /**
     * The linked object; meaningful only when error is null.
     */
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object v, LinkageError e) { value = v; error = e; }

    /**
     * The first outcome stored wins a race between threads; the slot's current content is
     * returned, so every caller uses the same result.
     */
    static CallSiteLinkage keep(int i, Object v, LinkageError e) {
      cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
      return cells.get(i);
    }

    Object get() {
      // The same stored error instance is thrown on every call.
      if (error != null) throw error;
      return value;
    }

    /**
     * args holds the lookup, name, MethodType and recipe, in that order. The result must be a
     * CallSite whose target type equals args[2] exactly. Errors pass through unchanged, and any
     * other Throwable becomes a BootstrapMethodError with it as the cause.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object raw = bootstrap.invokeWithArguments(args);
        if (!(raw instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) raw).getTarget().type().equals((java.lang.invoke.MethodType) args[2])) {
          throw new WrongMethodTypeException();
        }
        return raw;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if ((bootstrap.type().parameterCount() < 2) ||
            (bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Keeps a cause that is already a LinkageError. Otherwise it maps by exception type:
     * IllegalAccessException to IllegalAccessError, NoSuchMethodException to NoSuchMethodError,
     * NoSuchFieldException to NoSuchFieldError, and any other type to
     * IncompatibleClassChangeError. For example, a cause-less NoSuchMethodException becomes a
     * NoSuchMethodError whose cause is that exception.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
      LinkageError err = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
      err.initCause(e.getCause() == null ? e : e.getCause());
      return err;
    }

    /**
     * Same unchecked rethrow as MethodInvoker.rethrow; it always throws e itself.
     */
    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
    }
  }


  /**
   * The first recipe field is compared against these JVM instruction numbers for invokevirtual,
   * invokestatic and invokeinterface.
   */
  private static final int INVOKEVIRTUAL = 182;
  private static final int INVOKESTATIC = 184;
  private static final int INVOKEINTERFACE = 185;

}
