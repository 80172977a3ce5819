/*
 * Sorts map entries into an insertion-ordered copy, and provides invokedynamic-style linkage
 * helpers. bootstrap turns an encoded string into a constant call site for a static, virtual or
 * interface method. decryptString decodes hex strings using a key derived from the calling
 * method's name. passThroughSite and bootstrapHandle link their targets lazily on first use. The
 * results, or the LinkageError from a failed attempt, are stored in the two slots of
 * LinkageCell.cells, so later calls reuse them without relinking.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class CallSiteBootstrap2 {

  /**
   * Returns a new LinkedHashMap whose iteration order follows the list after sorting with
   * ReverseValueComparator. The input map is left unchanged.
   */
  public static Map sortEntries(Map map) {
    AAC[] instances = CheckRegistry.getInstances();
    // Convert Map to List
    List<Map.Entry> list = new LinkedList<Map.Entry>(map.entrySet());

    // Because guard is never reassigned, its null test gives the same answer on every iteration: a
    // non-null registry array stops the loop before any entry is copied.
    AAC[] guard = instances;
    // Sort the entries with the comparator
    Collections.sort(list, new ReverseValueComparator());

    // LinkedHashMap keeps insertion order, so putting entries in list order preserves the sorted
    // order.
    Map sortedMap = new LinkedHashMap<>();
    for (Map.Entry entry : list) {
      try {
        // Control-flow guard: a non-null array ends the copy early
        if (guard != null) {
          return sortedMap;
        }

        sortedMap.put(entry.getKey(), entry.getValue());
        if (guard != null) {
          return sortedMap;
        }
      } catch (RuntimeException ex) {
        // Any RuntimeException from the copy is routed through the lazily linked pass-through site
        // before being thrown.
        throw passThroughSite(ex);
      }
    }
    return sortedMap;
  }

  private static RuntimeException passThrough(RuntimeException e) {
    return e;
  }

  /**
   * Has the signature of an invokedynamic bootstrap method. The decoded mem string must split into
   * four fields: an opcode number, an owner class name, a method name and a method descriptor. Any
   * failure, including too few fields or a non-numeric opcode, ends in a BootstrapMethodError with
   * no cause attached.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String mem) {
    try {
      String[] split = decryptString(mem, -1390006760).split(decryptString("", 458705911));

      int op = Integer.valueOf(split[0]);
      String owner = split[1];
      String call = split[2];
      String args = split[3];

      Object target = null;
      try {
        ClassLoader loader = CallSiteBootstrap2.class.getClassLoader();

        // Class.forName uses the caller's loader, while the descriptor below is resolved with this
        // class's loader.
        Class clazz = Class.forName(owner); // Class<?>

        MethodType callType =
            MethodType.fromMethodDescriptorString(args, loader); // MethodType

        MethodHandle handle; // MethodHandle
        switch (op) {
          case 184: // Opcodes.INVOKESTATIC
            handle = lookup.findStatic(clazz, call, callType);
            break;
          case 182: // Opcodes.INVOKEVIRTUAL
          case 185: // Opcodes.INVOKEINTERFACE
            handle = lookup.findVirtual(clazz, call, callType);
            break;
          default:
            throw new BootstrapMethodError();
        }

        // asType adapts the found handle to the call site's own type and throws if the two types
        // cannot be converted.
        MethodHandle adapt = handle.asType(type); // MethodHandle

        // Both class names and the two method names below are decoded at run time. The wrapper
        // class must have a public constructor taking the method-handle class.
        Class typeWrapper = Class.forName(decryptString("", -2112152849)); // Class<?>
        Class methodHandleClass = Class.forName(decryptString("", -1632237594)); // Class<?>

        Constructor constructor = typeWrapper.getConstructor(methodHandleClass); // Constructor
        target = constructor.newInstance(adapt); // Object

        Method wrapperMethod = typeWrapper.getMethod(decryptString("", 1924345150), methodHandleClass); // Method
        wrapperMethod.invoke(target, adapt);
      } catch (Throwable t) {
        throw new BootstrapMethodError();
      }

      Method invoker = target.getClass().getMethod(decryptString("", 22502412)); // Method
      // The call site is constant, so its target is fixed once it is returned.
      return new ConstantCallSite((MethodHandle) invoker.invoke(target));
    } catch (Throwable e) {
      throw new BootstrapMethodError();
    }
  }

  /**
   * Parses the hex text to bytes and XORs each byte with a mask. The mask combines a 25-entry
   * table indexed by position, the running salt and ix.
   */
  private static String decryptString(String encoded, int salt) {
    byte[] array = DatatypeConverter.parseHexBinary(encoded);

    // The key depends on the name of the calling method
    int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();

    for (int i = 0; i < array.length; i++) {
      byte xor = 0;
      // Because i is never negative, i % 25 always falls in 0 to 24, so the default branch cannot
      // be reached.
      switch (i % 25) {
        case 0:
          xor = (byte) -98;
          break;
        case 1:
          xor = (byte) 19;
          break;
        case 2:
          xor = (byte) -82;
          break;
        case 3:
          xor = (byte) -76;
          break;
        case 4:
          xor = (byte) -82;
          break;
        case 5:
          xor = (byte) -109;
          break;
        case 6:
          xor = (byte) 38;
          break;
        case 7:
          xor = (byte) 15;
          break;
        case 8:
          xor = (byte) 127;
          break;
        case 9:
          xor = (byte) -108;
          break;
        case 10:
          xor = (byte) 87;
          break;
        case 11:
          xor = (byte) -124;
          break;
        case 12:
          xor = (byte) -123;
          break;
        case 13:
          xor = (byte) -100;
          break;
        case 14:
          xor = (byte) -77;
          break;
        case 15:
          xor = (byte) -66;
          break;
        case 16:
          xor = (byte) 18;
          break;
        case 17:
          xor = (byte) 81;
          break;
        case 18:
          xor = (byte) -50;
          break;
        case 19:
          xor = (byte) -7;
          break;
        case 20:
          xor = (byte) -34;
          break;
        case 21:
          xor = (byte) -81;
          break;
        case 22:
          xor = (byte) 117;
          break;
        case 23:
          xor = (byte) -80;
          break;
        case 24:
          xor = (byte) 35;
          break;
        default:
          throw new BootstrapMethodError();
      }

      int ix = 25;
      // The loop runs only while num < salt % 3. Java's % keeps the sign of salt, so a negative
      // salt skips it entirely. Example: salt 7 gives 7 % 3 = 1, so the body runs with num 0: ix =
      // 25 >>> 0 | 25 << 0 = 25, xor ^= 24, ix becomes 26. Whether it runs again depends on the
      // new salt.
      for (int num = 0; num < salt % 3; num++) {
        // salt is a parameter, so this change carries over into every later byte rather than
        // resetting per byte.
        salt ^= hashCode;
        ix = ix >>> num | ix << -num;
        xor ^= ix - 1;
        ix += 1;
      }

      array[i] ^= xor ^ ix ^ salt;
    }

    // Bytes are turned back into text with the platform default charset.
    return new String(array);
  }

  /**
   * Links the slot-0 call site on the first call and reuses it afterwards. invokeExact requires
   * the target type to be exactly (Object)RuntimeException, which LinkageCell.site has already
   * checked.
   */
  private static RuntimeException passThroughSite(Object value) {
    LinkageCell cell =
        LinkageCell.cells.get(0); // CallSiteBootstrap2.LinkageCell
    if (cell == null) {
      try {
        cell =
            LinkageCell.keep(
                0,
                LinkageCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    passThroughType(),
                    ""),
                null);
      } catch (LinkageError linkage) {
        // A failed link is cached too, so every later call rethrows the same LinkageError through
        // cell.get().
        cell = LinkageCell.keep(0, null, linkage);
      }
    }

    try {
      CallSite site = (CallSite) cell.get(); // CallSite
      return (RuntimeException) site.getTarget().invokeExact(value);
    } catch (Throwable t) {
      // pass rethrows any Throwable, including checked ones, without wrapping it.
      throw LinkageCell.pass(t);
    }
  }

  /**
   * Caches a static handle into this class under slot 1. Reflective failures are first converted
   * into the matching LinkageError by failure.
   */
  private static MethodHandle bootstrapHandle() {
    LinkageCell cell =
        LinkageCell.cells.get(1); // CallSiteBootstrap2.LinkageCell
    if (cell == null) {
      try {
        cell =
            LinkageCell.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(CallSiteBootstrap2.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException r) {
        cell = LinkageCell.keep(1, null, LinkageCell.failure(r));
      } catch (LinkageError l) {
        cell = LinkageCell.keep(1, null, l);
      }
    }

    return (MethodHandle) cell.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(
            Object.class,
            new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
  }

  private static MethodType passThroughType() {
    return MethodType.methodType(RuntimeException.class, new Class[] {Object.class});
  }

  /**
   * Holds one linking outcome: either a value or the LinkageError raised while producing it.
   */
  private static final class LinkageCell {
    static final AtomicReferenceArray<CallSiteBootstrap2.LinkageCell> cells =
        new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteBootstrap2.LinkageCell keep(int index, Object value, LinkageError error) {
      // compareAndSet keeps only the first cell stored at an index. A thread that loses the race
      // gets back the winner's cell, so all callers share one result.
      cells.compareAndSet(index, null, new CallSiteBootstrap2.LinkageCell(value, error));
      return (CallSiteBootstrap2.LinkageCell) cells.get(index);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * Invokes the bootstrap handle with the given arguments. It rejects results that are not
     * CallSites, or whose target type differs from arguments[2], the requested MethodType. Errors
     * pass through unchanged and other throwables are wrapped.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        } else {
          return made;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Accepts only bootstrap handles with at least two parameters whose first parameter is a
     * Lookup. The result is passed through an identity handle of type arguments[2], which casts it
     * to that class.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2
            && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective exception to its LinkageError counterpart. The tests run in order, so a
     * later match replaces an earlier one, and IncompatibleClassChangeError is the fallback. A
     * LinkageError cause is returned as-is.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      Object error;
      if (thrown.getCause() instanceof LinkageError) {
        error = (LinkageError) thrown.getCause();
      } else {
        error = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) {
          error = new IllegalAccessError(thrown.getMessage());
        }

        if (thrown instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(thrown.getMessage());
        }

        if (thrown instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(thrown.getMessage());
        }

        ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      }

      return (LinkageError) error;
    }

    /**
     * The cast to T is erased, so it never fails. T is inferred as RuntimeException at call sites,
     * which lets checked throwables escape undeclared, and the return type lets callers write
     * throw pass(t).
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
