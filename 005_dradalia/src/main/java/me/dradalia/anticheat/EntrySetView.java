/*
 * Provides a Set view over a TimedCache's entries: membership, removal, size and clearing all
 * delegate to the cache by key, and iteration picks an iterator class from the type of the cache's
 * backing map. Most helper calls go through lazily linked call sites, where each helper owns one
 * slot of a shared AtomicReferenceArray, runs the bootstrap method `__` on first use, and caches
 * either the resulting CallSite or the LinkageError. Two static arrays, decodedStrings and
 * cachedValues, are shared by index: decodeString fills the first, while loadClass and
 * resolveMethod replace String entries in the second with resolved Class or Method objects. The
 * static initializer links and invokes one call site when the class loads.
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
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Raw-typed set whose elements are compared only by key, so two entries with the same key and
 * different values are treated as the same member.
 */
class EntrySetView extends AbstractSet {

  /**
   * Cache that every operation delegates to; assigned once in the constructor and never
   * reassigned.
   */
  final TimedCache map;

  EntrySetView(TimedCache map) {
    super();
    this.map = map;
  }

  @Override
  public void clear() {
    map.clear();
  }

  @Override
  public boolean contains(Object obj) {
    // The Map.Entry type check runs only when getGuard returns non-null; with a null guard control
    // goes straight to the cast below for any argument.
    int[] guard = TimedCache.getGuard();
    if (guard != null) {
      try {
        try {
          if (!(obj instanceof Map.Entry)) {
            return false;
          }
        } catch (RuntimeException e) {
          // A RuntimeException from the check is replaced by whatever wrapContains returns, and
          // the outer catch then passes that exception, or any other, through wrapContainsFail
          // before it is thrown.
          throw wrapContains(e);
        }
      } catch (RuntimeException e) {
        throw wrapContainsFail(e);
      }
    }
    // Membership is decided by key alone: the entry's value is never compared with the value
    // stored in the cache.
    Map.Entry entry = (Map.Entry)obj;
    return this.map.containsKey(entry.getKey());
  }

  @Override
  public Iterator iterator() {
    try {
      try {
        // For a LinkedEntryMap backing, a Method resolved from an id is first invoked reflectively
        // on the map with arguments from iterArgs, and only then is an EntryIterator4 built over
        // that map.
        if (TimedCache.getBacking(map) instanceof LinkedEntryMap) {
          LinkedEntryMap linkedMap = (LinkedEntryMap)TimedCache.getBacking(map);
          Object[] args = (Object[])iterArgs();
          Method method = findIteratorMethod(188529700550595L);
          try {
            method.invoke(linkedMap, args);
          } catch (InvocationTargetException e) {
            // Unwrapping InvocationTargetException lets the invoked method's own exception
            // propagate; the outer catch then rethrows it unchanged through sneakyThrow.
            throw e.getTargetException();
          }
          return new EntryIterator4(linkedMap);
        }
      } catch (RuntimeException e) {
        throw wrapIterator(e);
      }
      // Any backing that is not a LinkedEntryMap is cast to SortedValueMap; it gets the same
      // reflective pre-call, this time through the fallback helpers, and an EntryIterator3.
      SortedValueMap sortedMap = (SortedValueMap)TimedCache.getBacking(map);
      Object[] args = (Object[])iterArgsFallback();
      Method method = findFallbackMethod(188529700550595L);
      try {
        method.invoke(sortedMap, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new EntryIterator3(sortedMap);
    } catch (Throwable t) {
      // sneakyThrow rethrows any Throwable, checked or not, without iterator() having to declare
      // it.
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean remove(Object obj) {
    // Same guard rule as contains: without a guard the argument is cast to Map.Entry with no
    // check.
    int[] guard = TimedCache.getGuard();
    if (guard != null) {
      try {
        boolean isEntry;
        try {
          isEntry = obj instanceof Map.Entry;
        } catch (RuntimeException e) {
          throw wrapRemove(e);
        }
        if (!isEntry) {
          return false;
        }
      } catch (RuntimeException e) {
        throw wrapRemoveFail(e);
      }
    }
    Map.Entry entry = (Map.Entry)obj;
    try {
      // Removal is by key and reports true exactly when the cache's remove returned a non-null
      // previous value; a RuntimeException from it is rethrown as whatever wrapRemoveEntry
      // produces.
      return this.map.remove(entry.getKey()) != null;
    } catch (RuntimeException e) {
      throw wrapRemoveEntry(e);
    }
  }

  @Override
  public int size() {
    return this.map.size();
  }

  private static RuntimeException unwrap (RuntimeException e) {
    return e;
  }

  /**
   * cellIndexOf maps the id to a slot. While that slot still holds a String, the class is loaded
   * by the name in decodedStrings at the same index and cached in place, so later calls skip
   * Class.forName. A load failure surfaces as a RuntimeException carrying only the original's
   * toString text.
   */
  private static Class loadClass(long id) {
    int idx = cellIndexOf(id);
    Object cached = cachedValues[idx];
    try {
      if (cached instanceof String) {
        Class loaded = Class.forName(decodedStrings[idx]);
        cachedValues[idx] = loaded;
        return loaded;
      }
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
    return (Class) cached;
  }
  
  /**
   * Returns a new zero-length array on every call.
   */
  private static Object[] emptyArgs() {
    return new Object[0];
  }

  /**
   * Scans only methods declared directly on definingClass, so inherited ones never match. A match
   * needs an equal name, the identical return type, exactly paramCount parameters, and each
   * parameter type identical to explicitArgs at the same position. For example, paramCount 0
   * accepts the first same-named method with that return type and no parameters. The first match
   * in getDeclaredMethods order wins, and null means none matched.
   */
  private static Method findMethod(Class definingClass, String name, Class returnType, int paramCount, Class[] explicitArgs) {
    // Match against declared methods
    for (Method method : definingClass.getDeclaredMethods()) {
      if (method.getName().equals(name) &&
          method.getReturnType() == returnType) {
        Class[] inferredArgs = method.getParameterTypes();
        if (inferredArgs.length == paramCount) {
          boolean valid = true;
          for (int i = 0; i < paramCount; i++) {
            if (inferredArgs[i] != explicitArgs[i]) {
              valid = false; break;
            }
          }
          if (valid) return method;
        }
      }
    }
    return null;
  }

  /**
   * Tries the class itself through findMethodLinked first, then each interface in getInterfaces
   * order, stopping at the first non-null result.
   */
  private static Method findMethodWithInterfaces(Class definingClass, String name, Class returnType, int paramCount, Class[] explicitArgs) {
    Method found = findMethodLinked(definingClass, name, returnType, paramCount, explicitArgs);
    if (found != null) return found;
    // Check interfaces
    Class[] interfaces = definingClass.getInterfaces();
    if (interfaces != null) {
      for (int i = 0; i < interfaces.length; i++) {
        found = findInterfaceMethod(interfaces[i], name, returnType, paramCount, explicitArgs);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * A non-String slot holds a Method resolved earlier, so later calls return without parsing.
   */
  private static Method resolveMethod(long id) {
    int idx = indexOfMember(id);
    Object cached = cachedValues[idx];
    if (!(cached instanceof String)) {
      return (Method) cached;
    }
    // Fields are separated by character 8: owner class id, method name, then base-36 type ids
    String encoded = decodedStrings[idx];
    // spaceIdx1 ends the owner id and spaceIdx2 ends the method name; every type token after them
    // must also be followed by a separator.
    int spaceIdx1 = encoded.indexOf(8);
    Class owner = classFromId(Long.parseLong(encoded.substring(0, spaceIdx1), 36));
    int spaceIdx2 = encoded.indexOf(8, spaceIdx1 + 1);
    String mName = encoded.substring(spaceIdx1 + 1, spaceIdx2);
    // Count parameter delimiters
    int delimCount = -1;
    int searchFrom = spaceIdx2;
    do {
      delimCount++; searchFrom++;
    } while ((searchFrom = encoded.indexOf(8, searchFrom)) > -1);
    int pc = delimCount - 1;
    Class[] pt = new Class[pc];
    int nextIdx = spaceIdx2 + 1;
    // Parse parameters; the last type is the return type
    Class mt = null;
    // Each token is parsed as a base-36 long and resolved to a Class; tokens before the last fill
    // pt, and mt keeps the last one, which is the return type.
    for (int i = 0; i < delimCount; i++) {
      int idxEnd = encoded.indexOf(8, nextIdx);
      mt = classFromIdB(Long.parseLong(encoded.substring(nextIdx, idxEnd), 36));
      if (i < pc) pt[i] = mt;
      nextIdx = idxEnd + 1;
    }
    // First pass walks owner and its superclasses through findSuperMethod, caching any match into
    // cachedValues. When getSuperclass returns null, resolveTerminalClass supplies one more class,
    // and the walk stops if that class is the one just searched.
    Class classToSearch = owner;
    do {
      Method m = findSuperMethod(classToSearch, mName, mt, pc, pt);
      if (m != null) {
        cachedValues[idx] = m;
        return m;
      }
      if (classToSearch.getName().equals(""))
        break;
      Class searched = classToSearch;
      classToSearch = classToSearch.getSuperclass();
      if (classToSearch == null) {
        classToSearch = resolveTerminalClass(28652995816660L);
        if (classToSearch == searched)
          break;
      }
    } while (true);

    // Second pass repeats the walk but checks the direct interfaces of each class, using
    // resolveTerminalClassB once the superclass chain ends.
    classToSearch = owner;
    while (true) {
      Class[] interfaces = classToSearch.getInterfaces();
      if (interfaces != null) {
        for (int j = 0; j < interfaces.length; j++) {
          Method m = findInterfaceMethodB(interfaces[j], mName, mt, pc, pt);
          if (m != null) {
            cachedValues[idx] = m;
            return m;
          }
        }
      }
      if (classToSearch.getName().equals(""))
        break;
      classToSearch = classToSearch.getSuperclass();
      if (classToSearch == null)
        classToSearch = resolveTerminalClassB(28652995816660L);
    }

    // Neither pass found a match, so the owner, return type, name and parameter types are joined
    // into the message of a RuntimeException.
    StringBuffer errBuf = new StringBuffer();
    errBuf.append("").append(owner.getName());
    errBuf.append(' ').append(mt.getName()).append(' ').append(mName).append('(');
    int argIdx = 0;
    while (argIdx < pc) {
      errBuf.append(pt[argIdx].getName());
      if (++argIdx < pc)
        errBuf.append("");
    }
    errBuf.append(')');
    throw new RuntimeException(errBuf.toString());
  }

  /**
   * Bootstrap signature (Lookup, String, MethodType, String) returning Object; bootstrapHandle
   * passes it to findStatic, and CallSiteLinker.site supplies arguments in that order.
   */
  private static MethodType bootstrapType() {
    Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
    return MethodType.methodType(Object.class, params);
  }

  // The name of this method feeds the key stream of decryptString
  private static Object __(MethodHandles.Lookup lookup, String id, MethodType type, String payload) {
    // Bootstrap for every linked slot. Opcode 184 (invokestatic) resolves a static handle, while
    // 182 (invokevirtual) and 185 (invokeinterface) resolve virtual ones. Any other opcode, and
    // every failure below, ends as a bare BootstrapMethodError with no cause attached.
    try {
      // Payload fields: opcode, owner class, method name, descriptor
      String[] split = decryptString(payload, 424091004).split(decryptString("", -633435935));
      // A non-numeric opcode field throws here and is turned into a BootstrapMethodError by the
      // outer catch.
      int opcode = Integer.valueOf(split[0]);
      String owner = split[1];
      String name = split[2];
      String sig = split[3];
      Object holder;
      try {
        ClassLoader loader = EntrySetView.class.getClassLoader();
        Class clazz = Class.forName(owner);
        // The descriptor is resolved with this class's loader, while the owner class is found with
        // Class.forName.
        MethodType methodType = MethodType.fromMethodDescriptorString(sig, loader);
        MethodHandle target;
        switch (opcode) {
          case 184: target = lookup.findStatic(clazz, name, methodType); break;
          case 182: case 185: target = lookup.findVirtual(clazz, name, methodType); break;
          default: throw new BootstrapMethodError();
        }
        // asType adapts the handle to the requested call-site type so the caller's invokeExact
        // matches; an incompatible signature fails here.
        target = target.asType(type);
        // A holder class named by a decoded string is constructed with the handle, and then one of
        // its methods, also named by a decoded string, is invoked with the same handle.
        Class holderClass = Class.forName(decryptString("", 78667333));
        Class methodHandleClass = Class.forName(decryptString("", 544155161));
        holder = holderClass.getConstructor(methodHandleClass).newInstance(target);
        holderClass.getMethod(decryptString("", 376715760), methodHandleClass).invoke(holder, target);
      } catch (Throwable t) {
        throw new BootstrapMethodError();
      }
      // A no-argument method of the holder yields the MethodHandle that becomes the fixed target
      // of the returned ConstantCallSite.
      Method dispatcher = holder.getClass().getMethod(decryptString("", 875587148));
      return new ConstantCallSite((MethodHandle) dispatcher.invoke(holder));
    } catch (Throwable t) {
      throw new BootstrapMethodError();
    }
  }

  private static String decryptString(String hex, int id) {
    // Hex is parsed to bytes, and each byte is XORed with a mask built from the caller's
    // method-name hash, id, and a key byte picked by position modulo 24.
    byte[] bytes = DatatypeConverter.parseHexBinary(hex);
    // The key stream depends on the name of the calling method
    int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
    for (int i = 0; i < bytes.length; i++) {
      byte k;
      switch (i % 24) {
        case 0:  k = 89;  break;
        case 1:  k = -83; break;
        case 2:  k = 46;  break;
        case 3:  k = 61;  break;
        case 4:  k = 64;  break;
        case 5:  k = 41;  break;
        case 6:  k = -91; break;
        case 7:  k = -32; break;
        case 8:  k = 8;   break;
        case 9:  k = 38;  break;
        case 10: k = 28;  break;
        case 11: k = -7;  break;
        case 12: k = 124; break;
        case 13: k = 109; break;
        case 14: k = -3;  break;
        case 15: k = 118; break;
        case 16: k = -89; break;
        case 17: k = -24; break;
        case 18: k = 22;  break;
        case 19: k = -102;break;
        case 20: k = 55;  break;
        case 21: k = 11;  break;
        case 22: k = 73;  break;
        case 23: k = -119;break;
        default: throw new BootstrapMethodError();
      }
      int state = 24;
      // The bound id % 3 is re-read after each XOR, and id keeps its changed value into the next
      // byte, so every later mask depends on all earlier rounds. A negative remainder means zero
      // rounds. With zero rounds state stays 24 and the mask is k ^ (24 ^ id).
      for (int j = 0; j < id % 3; j++) {
        id ^= hash;
        // Rotates state right by j bits; when j is 0 the value is unchanged.
        state = state >>> j | state << -j;
        k ^= state - 1;
        state++;
      }
      bytes[i] ^= (byte)(k ^ (state ^ id));
    }
    // The bytes are read with the platform default charset.
    return new String(bytes);
  }

  /**
   * T is inferred as an unchecked type at each call site, so checked throwables escape undeclared.
   * The method never returns normally; its return type only lets callers write throw
   * sneakyThrow(t).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)throws T{
    throw (T) t;
  }

  /**
   * Slot 0 holds a no-argument void call site. A link failure is cached like a success, so every
   * later call rethrows the same LinkageError.
   */
  private static void runInitializer() {
    CallSiteLinker link = CallSiteLinker.cells.get(0);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
            MethodHandles.lookup(), "", voidType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(0, null, e); }
    }
    try {
      ((CallSite) link.get()).getTarget().invokeExact();
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 1 caches the handle to the static bootstrap method; a reflective lookup failure is
   * converted by CallSiteLinker.failure and cached as that slot's permanent error.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker link = CallSiteLinker.cells.get(1);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
            EntrySetView.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e){ link =
          CallSiteLinker.keep(1, null, CallSiteLinker.failure(e)); }
      catch (LinkageError e) { link = CallSiteLinker.keep(1, null, e); }
    }
    return (MethodHandle) link.get();
  }

  private static MethodType voidType() {
    Class<?>[] params = {};
    return MethodType.methodType(void.class, params);
  }

  /**
   * Type (Object)RuntimeException shared by the wrap helpers; it must equal the exact argument and
   * result types those helpers use with invokeExact.
   */
  private static MethodType throwableType() {
    Class<?>[] params = {Object.class};
    return MethodType.methodType(RuntimeException.class, params);
  }

  private static MethodType objectArrayType() {
    Class<?>[] params = {};
    return MethodType.methodType(Object[].class, params);
  }

  private static MethodType methodByIdType() {
    Class<?>[] params = {long.class};
    return MethodType.methodType(Method.class, params);
  }

  private static MethodType intByIdType() {
    Class<?>[] params = {long.class};
    return MethodType.methodType(int.class, params);
  }

  /**
   * Matches the five arguments that findMethodLinked and the other lookup helpers pass to
   * invokeExact.
   */
  private static MethodType methodLookupType() {
    Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class};
    return MethodType.methodType(Method.class, params);
  }

  private static MethodType classByIdType() {
    Class<?>[] params = {long.class};
    return MethodType.methodType(Class.class, params);
  }

  /**
   * Each of the 22 slots holds either a linked value or the LinkageError from linking it. Every
   * helper below owns one fixed index, so two helpers sharing an index would receive each other's
   * call site.
   */
  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(22);
    final Object value; final LinkageError error;
    CallSiteLinker (Object sv, LinkageError e) { value = sv; error = e; }

    /**
     * compareAndSet installs only into an empty slot; when threads race, the loser's object is
     * discarded and every caller gets the winner's.
     */
    static CallSiteLinker keep(int pos, Object sv, LinkageError e) {
      cells.compareAndSet(pos, null, new CallSiteLinker(sv, e));
      return cells.get(pos);
    }

    /**
     * A stored error is rethrown on every access, so a slot that failed to link never retries.
     */
    Object get() { if (error != null) throw error; return value;}

    /**
     * args[2] is the requested MethodType; the bootstrap result must be a CallSite whose target
     * has exactly that type. Errors pass through unchanged, and any other throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bs, Object... args) {
      try {
        Object site = bs.invokeWithArguments(args);
        if (!(site instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) site).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return site;
      } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
    }

    /**
     * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
     * result through an identity handle typed by args[2].
     */
    static Object constant(MethodHandle bs, Object... args) {
      try {
        if (bs.type().parameterCount() < 2 || bs.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        Object ct = bs.invokeWithArguments(args);
        return MethodHandles.identity((Class<?>)args[2]).invoke(ct);
      } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the exception type selects
     * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError
     * for any other type, and the cause is set to the original cause or, when that is null, to the
     * exception itself.
     */
    static LinkageError failure(ReflectiveOperationException re) {
      if (re.getCause() instanceof LinkageError)
        return (LinkageError) re.getCause();
      LinkageError le = new IncompatibleClassChangeError(re.getMessage());
      if (re instanceof IllegalAccessException)
        le = new IllegalAccessError(re.getMessage());
      if (re instanceof NoSuchMethodException)
        le = new NoSuchMethodError(re.getMessage());
      if (re instanceof NoSuchFieldException)
        le = new NoSuchFieldError(re.getMessage());
      le.initCause(re.getCause()==null ? re : re.getCause());
      return le;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t; }
  }

  /**
   * Slot 2. Like every helper below, it links its call site on first use, then invokes the target
   * with its arguments and sneak-throws anything the target throws.
   */
  private static RuntimeException wrapContains(Object arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(2);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(2, null, e); }
    }
    try {
      return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static RuntimeException wrapContainsFail(Object arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(3);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(3, null, e); }
    }
    try {
      return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 4; the returned array becomes the argument list of the reflective call on a
   * LinkedEntryMap in iterator().
   */
  private static Object[] iterArgs() {
    CallSiteLinker link = CallSiteLinker.cells.get(4);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(4, null, e); }
    }
    try {
      return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 5; resolves the Method that iterator() invokes on a LinkedEntryMap.
   */
  private static Method findIteratorMethod(long arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(5);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByIdType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(5, null, e); }
    }
    try {
      return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static RuntimeException wrapIterator(Object arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(6);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(6, null, e); }
    }
    try {
      return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 7; supplies the arguments for the call on a SortedValueMap.
   */
  private static Object[] iterArgsFallback() {
    CallSiteLinker link = CallSiteLinker.cells.get(7);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(7, null, e); }
    }
    try {
      return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 8; resolves the Method invoked on a SortedValueMap.
   */
  private static Method findFallbackMethod(long arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(8);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByIdType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(8, null, e); }
    }
    try {
      return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static RuntimeException wrapRemove(Object arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(9);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(9, null, e); }
    }
    try {
      return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static RuntimeException wrapRemoveFail(Object arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(10);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(10, null, e); }
    }
    try {
      return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static RuntimeException wrapRemoveEntry(Object arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(11);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(11, null, e); }
    }
    try {
      return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 12; maps an id to the array index that loadClass reads.
   */
  private static int cellIndexOf(long arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(12);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intByIdType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(12, null, e); }
    }
    try {
      return (int) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 13; the first lookup that findMethodWithInterfaces tries.
   */
  private static Method findMethodLinked(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
    CallSiteLinker link = CallSiteLinker.cells.get(13);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(13, null, e); }
    }
    try {
      return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static Method findInterfaceMethod(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
    CallSiteLinker link = CallSiteLinker.cells.get(14);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(14, null, e); }
    }
    try {
      return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 15; maps an id to the array index that resolveMethod reads.
   */
  private static int indexOfMember(long arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(15);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intByIdType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(15, null, e); }
    }
    try {
      return (int) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 16; resolves the owner class of a member descriptor.
   */
  private static Class classFromId(long arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(16);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classByIdType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(16, null, e); }
    }
    try {
      return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 17; resolves each parameter and return type token.
   */
  private static Class classFromIdB(long arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(17);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classByIdType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(17, null, e); }
    }
    try {
      return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 18; the per-class lookup in resolveMethod's superclass pass.
   */
  private static Method findSuperMethod(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
    CallSiteLinker link = CallSiteLinker.cells.get(18);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(18, null, e); }
    }
    try {
      return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 19; supplies the class searched after a superclass chain ends.
   */
  private static Class resolveTerminalClass(long arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(19);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classByIdType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(19, null, e); }
    }
    try {
      return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 20; the per-interface lookup in resolveMethod's second pass.
   */
  private static Method findInterfaceMethodB(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
    CallSiteLinker link = CallSiteLinker.cells.get(20);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(20, null, e); }
    }
    try {
      return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 21; the end-of-chain class for the interface pass.
   */
  private static Class resolveTerminalClassB(long arg1) {
    CallSiteLinker link = CallSiteLinker.cells.get(21);
    if (link == null) {
      try {
        link = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classByIdType(), ""), null);
      } catch (LinkageError e) { link = CallSiteLinker.keep(21, null, e); }
    }
    try {
      return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg1);
    } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  static {
    // Runs at class initialization. The two array fields below have no initializers, so any values
    // set during this call are not overwritten afterwards. An Error thrown here escapes as is.
    runInitializer();
  }

  private static String[] decodedStrings;
  private static Object[] cachedValues;

  private static int decodeString(long handle) {
    // The top 18 bits select the array slot; once that slot is decoded, later calls return at
    // once.
    int idx = (int)(handle >>> 46);
    if (decodedStrings[idx] != null) return idx;
    Object ac = cachedValues[idx];
    int offset;
    // Bits 42 to 47 pick a seed through the table, with 63 reaching the default.
    switch ((int)((handle >>> 42) & 63L)) {
      case 0:  offset = 3; break;
      case 1:  offset = 28; break;
      case 2:  offset = 38; break;
      case 3:  offset = 40; break;
      case 4:  offset = 27; break;
      case 5:  offset = 22; break;
      case 6:  offset = 45; break;
      case 7:  offset = 20; break;
      case 8:  offset = 24; break;
      case 9:  offset = 25; break;
      case 10: offset = 34; break;
      case 11: offset = 13; break;
      case 12: offset = 58; break;
      case 13: offset = 43; break;
      case 14: offset = 51; break;
      case 15: offset = 5; break;
      case 16: offset = 41; break;
      case 17: offset = 53; break;
      case 18: offset = 56; break;
      case 19: offset = 7; break;
      case 20: offset = 60; break;
      case 21: offset = 1; break;
      case 22: offset = 36; break;
      case 23: offset = 18; break;
      case 24: offset = 52; break;
      case 25: offset = 8; break;
      case 26: offset = 17; break;
      case 27: offset = 29; break;
      case 28: offset = 61; break;
      case 29: offset = 47; break;
      case 30: offset = 46; break;
      case 31: offset = 14; break;
      case 32: offset = 0; break;
      case 33: offset = 26; break;
      case 34: offset = 10; break;
      case 35: offset = 59; break;
      case 36: offset = 6; break;
      case 37: offset = 63; break;
      case 38: offset = 15; break;
      case 39: offset = 32; break;
      case 40: offset = 19; break;
      case 41: offset = 39; break;
      case 42: offset = 21; break;
      case 43: offset = 16; break;
      case 44: offset = 48; break;
      case 45: offset = 33; break;
      case 46: offset = 54; break;
      case 47: offset = 42; break;
      case 48: offset = 57; break;
      case 49: offset = 4; break;
      case 50: offset = 35; break;
      case 51: offset = 12; break;
      case 52: offset = 23; break;
      case 53: offset = 31; break;
      case 54: offset = 44; break;
      case 55: offset = 9; break;
      case 56: offset = 37; break;
      case 57: offset = 30; break;
      case 58: offset = 50; break;
      case 59: offset = 11; break;
      case 60: offset = 62; break;
      case 61: offset = 55; break;
      case 62: offset = 49; break;
      default: offset = 2; break;
    }
    final int seed = offset;
    int[] key = new int[6];
    for (int ki = 0; ki < key.length; ki++) {
      // The low 42 bits give six 7-bit parts, highest first, each reduced by the seed modulo 128.
      // For example, a part of 2 with seed 3 becomes -1 and then 127.
      int part = (int)((handle >>> (7L * (5L - ki))) & 127L);
      part -= seed;
      if (part < 0) part += 128;
      key[ki] = part;
    }
    char[] chars = ((String)ac).toCharArray();
    // Characters are XORed with the parts in rotation, and a zero part stops the loop there,
    // leaving the remaining characters unchanged. The slot in cachedValues must hold a String, or
    // the cast fails.
    for (int ci = 0; ci < chars.length; ci++) {
      int ki = ci % key.length;
      if (key[ki] == 0) break;
      chars[ci] = (char)(chars[ci] ^ key[ki]);
    }
    decodedStrings[idx] = new String(chars);
    return idx;
  }

  /**
   * Allocates three slots in each array. Every cachedValues entry starts as a String, which
   * loadClass and resolveMethod read as not yet resolved.
   */
  private static void initCaches() {
    decodedStrings = new String[3];
    Object[] o = new Object[3];
    cachedValues = o;
    o[0] = "";
    o[1] = "";
    o[2] = "";
  }
}
