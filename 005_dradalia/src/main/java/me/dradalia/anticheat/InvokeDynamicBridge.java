/*
 * Builds a stack of NeuralNetwork levels and runs values forward through it and error terms
 * backward, with each step on a level made through a java.lang.reflect.Method fetched by a long
 * key rather than a direct call. The helper calls that fetch those methods, pack arguments and
 * raise errors go through CallSite objects that the bootstrap method links on first use and that
 * are cached per slot in CallSiteLinkage.cells. The static tables resolved and strings hold
 * per-index entries that decodeEntry, resolveClass and resolveMethod fill in lazily and then
 * reuse. In the constructor, forward and backward, any Throwable is passed on unchecked through
 * rethrow, and a nonzero Tuning.flag() value cuts each loop short.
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
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Stack of layers whose forward and backward passes are dispatched through
 * reflectively resolved methods.
 */
public class InvokeDynamicBridge {
  /**
   * One level per entry of layerSizes, in order from the input side; forward walks it upward and
   * backward walks it from the last index down.
   */
  private final NeuralNetwork[] levels;
  /**
   * Length that forward demands of its input when Tuning.flag() is zero; also the input width
   * given to level 0.
   */
  private final int inputSize;

  /**
   * Sizes each level so its input width equals the previous level's output width, then hands the
   * last level and false to a Method fetched with a fixed key and invoked statically; that
   * Method's Boolean result is unboxed and dropped.
   */
  public InvokeDynamicBridge(int inputSize, int[] layerSizes) {
    try {
      // When layerSizes is non-empty, a nonzero flag makes the constructor return inside the first
      // loop pass, before levels[0] is assigned, so every element of levels stays null.
      int flag = Tuning.flag();
      this.inputSize = inputSize;
      this.levels = new NeuralNetwork[layerSizes.length];
      // Seed 1 makes the sequence of values r yields the same on every construction.
      Random r = new Random(1L);
      int i = 0;
      while (i < layerSizes.length) {
        int in;
        try {
          in = i;
          if (flag != 0) {
            return;
          }
        } catch (IllegalArgumentException e) {
          try {
            throw linkIllegal1(e);
          } catch (IllegalArgumentException e1) {
            try {
              throw linkIllegal2(e1);
            } catch (IllegalArgumentException e2) {
              throw linkIllegal3(e2);
            }
          }
        }
        in = (in == 0) ? inputSize : layerSizes[i - 1];
        // Every level is given the same Random r, and levels are built from index 0 upward.
        levels[i] = new NeuralNetwork(this, in, layerSizes[i], r, null);
        i++;
        if (flag != 0) {
          break;
        }
      }
      // With an empty layerSizes this index is -1, so the constructor fails with
      // ArrayIndexOutOfBoundsException, passed on through rethrow.
      Object[] args = linkFlag4(levels[layerSizes.length - 1], false);
      Method method = linkMethod5(1079894735651578L);
      // The Method is invoked with a null receiver, so it must be static;
      // InvocationTargetException is unwrapped so the caller sees the target's own exception, not
      // the reflective wrapper.
      try {
        ((Boolean) method.invoke(null, args)).booleanValue();
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      // rethrow always throws, so this throw is never reached; writing it tells the compiler the
      // block cannot complete normally.
      throw rethrow(undeclared);
    }
  }

  /**
   * Returns the output of the last level; each level's result becomes the next level's input.
   */
  public double[] forward(double[] input) {
    try {
      int flag = Tuning.flag();
      double[] a = input;
      // The length check runs only when the flag is zero; with a nonzero flag any length goes
      // straight to the levels.
      if (flag == 0) {
        boolean matches;
        try {
          matches = a.length == inputSize;
        } catch (IllegalArgumentException e) {
          try {
            throw linkIllegal6(e);
          } catch (IllegalArgumentException e1) {
            throw linkIllegal9(e1);
          }
        }
        if (!matches) {
          IllegalArgumentException failure;
          try {
            // Builds the message by invoking a static Method with label as its sole argument; the
            // resulting exception is caught at once and handed to linkIllegal9, whose returned
            // exception is the one actually thrown.
            Object[] args = linkSingle7(label);
            Method method = linkMethod8(918184993558332L);
            String message;
            try {
              message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            throw new IllegalArgumentException(message);
          } catch (IllegalArgumentException e) {
            failure = e;
          }
          throw linkIllegal9(failure);
        }
      }
      // Copies the field into a local so the loop reads the array reference once.
      NeuralNetwork[] layers = this.levels;
      int length = layers.length;
      int i = 0;
      while (i < length) {
        // Packs level i and the current values into a two-element array for a static Method call;
        // the result replaces a.
        Object[] args = linkPair10(layers[i], a);
        Method method = linkMethod11(986131451990721L);
        double[] next;
        try {
          next = (double[]) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // With a nonzero flag the output of the first level is returned and later levels are
        // skipped.
        if (flag != 0) {
          return next;
        }
        a = next;
        i++;
        if (flag != 0) {
          break;
        }
      }
      // With zero levels the loop never runs and the very array passed in is returned, not a copy.
      return a;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Recomputes the output for input through a Method invoked on this instance, takes target minus
   * output as the first error vector, then passes that vector to each level from the last to the
   * first, each call returning the vector for the level below.
   */
  public void backward(double[] input, double[] target, double learningRate, double clip) {
    try {
      int flag = Tuning.flag();
      Object[] args = linkSingle12(input);
      Method method = linkMethod13(1204943081896472L);
      double[] out;
      try {
        out = (double[]) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // delta follows the output length, so target must be at least as long as the output or
      // ArrayIndexOutOfBoundsException is thrown; extra target entries are ignored. Example:
      // target {1, 0} and output {0.75, 0.25} give delta {0.25, -0.25}.
      double[] delta = new double[out.length];
      int l = 0;
      while (true) {
        if (l < delta.length) {
          try {
            delta[l] = target[l] - out[l];
          } catch (IllegalArgumentException e) {
            throw linkIllegal14(e);
          }
          l++;
          if (flag != 0) {
            break;
          }
          continue;
        }
        // Once every entry is filled, l is reused as the level index, starting at the top of the
        // stack.
        l = levels.length - 1;
        break;
      }
      // Each call gets the current delta, learningRate and clip and returns the delta used for the
      // next lower level, so the top-to-bottom order must be kept. With zero levels l starts at -1
      // and no level is called.
      while (l >= 0) {
        Object[] layerArgs = linkQuad15(levels[l], delta, learningRate, clip);
        Method layerMethod = linkMethod16(1128305080468059L);
        try {
          delta = (double[]) layerMethod.invoke(null, layerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        l--;
        if (flag != 0) {
          break;
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static IllegalArgumentException passException(IllegalArgumentException e) {
    return e;
  }

  /**
   * Built once in the static block and interned; forward passes it to the Method that produces the
   * length-mismatch message.
   */
  private static final String label;
  /**
   * Per-index entries: either a String still to be resolved, or the Class or Method that replaced
   * it; resolveClass and resolveMethod overwrite entries in place so later lookups of the same
   * index skip the work.
   */
  private static Object[] resolved;
  /**
   * Decoded text per index, parallel to resolved; null means decodeEntry has not yet run for that
   * index.
   */
  private static String[] strings;

  static {
    // Invokes the void call site in slot 0 first; it is linked through bootstrapHandle and
    // linkBootstrap like every other slot.
    linkInit0();
    // Each char is XORed with 127 ^ mask, where mask cycles through seven values by pos % 7;
    // position 8, for example, uses mask 73.
    char[] chars = "".toCharArray();
    int length = chars.length;
    int pos = 0;
    int keyScratch = 127;
    // a string of at most one char is decoded once before the bounds check
    boolean decodeNext = length <= 1;
    // For a length above one, the bounds check runs first and each following pass changes
    // chars[pos] and advances, so positions 0 through length - 1 are each changed exactly once.
    while (true) {
      if (decodeNext) {
        int mask;
        switch (pos % 7) {
          case 0: mask = 201; break;
          case 1: mask = 73; break;
          case 2: mask = 134; break;
          case 3: mask = 207; break;
          case 4: mask = 220; break;
          case 5: mask = 230; break;
          default: mask = 178; break;
        }
        chars[pos] = (char) (chars[pos] ^ (keyScratch ^ mask));
        pos++;
        decodeNext = false;
        continue;
      }
      if (length <= pos) {
        break;
      }
      decodeNext = true;
    }
    // intern makes label share one instance with any equal string in the pool.
    label = new String(chars).intern();
  }

  /**
   * Decodes the text for one index from a packed key and caches it in strings; if that index is
   * already filled, the index is returned without decoding, which is how the preset entries 6 and
   * 8 stay untouched. Otherwise resolved[index] must hold a String, or the cast below throws
   * ClassCastException.
   */
  private static int decodeEntry(long key) {
    // The top 18 bits are the table index; only 0 to 17 fit the arrays built by initStrings, and
    // larger values throw ArrayIndexOutOfBoundsException.
    int index = (int) (key >>> 46);
    if (strings[index] != null) {
      return index;
    }
    Object encoded = resolved[index];
    int offset;
    // Bits 42 to 47 pick one of 64 offsets from this table; it is subtracted from every key value
    // below.
    switch ((int) (key >>> 42 & 0x3fL)) {
      case 0: offset = 5; break;
      case 1: offset = 27; break;
      case 2: offset = 40; break;
      case 3: offset = 11; break;
      case 4: offset = 2; break;
      case 5: offset = 31; break;
      case 6: offset = 16; break;
      case 7: offset = 41; break;
      case 8: offset = 0; break;
      case 9: offset = 17; break;
      case 10: offset = 61; break;
      case 11: offset = 45; break;
      case 12: offset = 42; break;
      case 13: offset = 10; break;
      case 14: offset = 18; break;
      case 15: offset = 49; break;
      case 16: offset = 54; break;
      case 17: offset = 47; break;
      case 18: offset = 53; break;
      case 19: offset = 60; break;
      case 20: offset = 25; break;
      case 21: offset = 13; break;
      case 22: offset = 56; break;
      case 23: offset = 24; break;
      case 24: offset = 23; break;
      case 25: offset = 44; break;
      case 26: offset = 1; break;
      case 27: offset = 62; break;
      case 28: offset = 30; break;
      case 29: offset = 9; break;
      case 30: offset = 6; break;
      case 31: offset = 51; break;
      case 32: offset = 26; break;
      case 33: offset = 33; break;
      case 34: offset = 50; break;
      case 35: offset = 3; break;
      case 36: offset = 20; break;
      case 37: offset = 46; break;
      case 38: offset = 43; break;
      case 39: offset = 58; break;
      case 40: offset = 38; break;
      case 41: offset = 12; break;
      case 42: offset = 29; break;
      case 43: offset = 7; break;
      case 44: offset = 36; break;
      case 45: offset = 21; break;
      case 46: offset = 34; break;
      case 47: offset = 15; break;
      case 48: offset = 4; break;
      case 49: offset = 39; break;
      case 50: offset = 59; break;
      case 51: offset = 19; break;
      case 52: offset = 48; break;
      case 53: offset = 55; break;
      case 54: offset = 8; break;
      case 55: offset = 22; break;
      case 56: offset = 37; break;
      case 57: offset = 32; break;
      case 58: offset = 52; break;
      case 59: offset = 63; break;
      case 60: offset = 57; break;
      case 61: offset = 28; break;
      case 62: offset = 14; break;
      default: offset = 35; break;
    }
    int[] keys = new int[6];
    for (int j = 0; j < 6; j++) {
      // The low 42 bits hold six 7-bit fields, highest first; each minus the offset, wrapped into
      // 0 to 127, becomes one key. Example: a field of 10 with offset 27 gives 10 - 27 = -17, then
      // -17 + 128 = 111.
      int k = (int) (key >>> 7 * (5 - j) & 0x7fL) - offset;
      if (k < 0) {
        k += 128;
      }
      keys[j] = k;
    }
    char[] chars = ((String) encoded).toCharArray();
    for (int j = 0; j < chars.length; j++) {
      int k = keys[j % keys.length];
      // A key of zero ends decoding, leaving that char and all later chars as stored; otherwise
      // keys repeat every six chars.
      if (k == 0) {
        break;
      }
      chars[j] ^= k;
    }
    // Stored so the next call with the same index returns at the early check.
    strings[index] = new String(chars);
    return index;
  }

  /**
   * Allocates both 18-entry tables and fills resolved; entries 6 and 8 are preset to boolean.class
   * and double.class with their strings slot set, so decodeEntry skips them and resolveClass
   * returns the Class as is.
   */
  private static void initStrings() {
    strings = new String[0x12];
    Object[] entries = new Object[0x12];
    // resolved refers to the same array that is filled below, so the later stores are visible
    // through the field.
    resolved = entries;
    entries[0] = "";
    entries[1] = "";
    entries[2] = "";
    entries[3] = "";
    entries[4] = "";
    entries[5] = "";
    entries[6] = boolean.class;
    strings[6] = "";
    entries[7] = "";
    entries[8] = double.class;
    strings[8] = "";
    entries[9] = "";
    entries[0xA] = "";
    entries[0xB] = "";
    entries[0xC] = "";
    entries[0xD] = "";
    entries[0xE] = "";
    entries[0xF] = "";
    entries[0x10] = "";
    entries[0x11] = "";
  }

  /**
   * Maps a key to a Class: the call site in slot 18 yields the index, and an entry that is still a
   * String is loaded by the name in strings[i] and written back so later calls reuse the Class.
   */
  private static Class resolveClass(final long keys) {
    int i = linkInt17(keys);
    Object e = resolved[i];
    try {
      if (e instanceof String) {
        Class c = Class.forName(strings[i]);
        resolved[i] = c;
        return c;
      }
    } catch (Exception x) {
      // Only the text of the loading failure is kept; the exception itself is not attached as a
      // cause.
      throw new RuntimeException(x.toString());
    }
    return (Class) e;
  }

  /**
   * These overloads box the values into the Object[] that Method.invoke takes; boolean and double
   * arguments are autoboxed to Boolean and Double.
   */
  private static Object[] packArgs(final Object arg0, final boolean arg1) {
    return new Object[]{arg0, arg1};
  }

  private static Object[] packArgs(final Object arg0, final Object arg1, final double arg2, final double arg3) {
    return new Object[]{arg0, arg1, arg2, arg3};
  }

  private static Object[] packArgs(final Object arg0, final Object arg1) {
    return new Object[]{arg0, arg1};
  }

  private static Object[] packArgs(final Object arg0) {
    return new Object[]{arg0};
  }

  /**
   * Searches only methods declared directly on c, not inherited ones, and returns the first in
   * getDeclaredMethods order whose name, return type and every parameter type match exactly by
   * identity; null if none does. types needs at least argCount entries.
   */
  private static Method findDeclaredMethod(Class c, String name, Class returnType, int argCount, Class[] types) {
    Method[] methods = c.getDeclaredMethods();
    for (int i = 0; i < methods.length; i++) {
      Method m = methods[i];
      // Return type is compared with ==, so a subtype or boxed form does not count as a match.
      if (m.getName().equals(name) && m.getReturnType() == returnType) {
        Class[] pts = m.getParameterTypes();
        if (pts.length == argCount) {
          int j = 0;
          while (true) {
            if (j >= argCount) {
              return m;
            }
            if (pts[j] != types[j]) {
              break;
            }
            ++j;
          }
        }
      }
    }
    return null;
  }

  /**
   * Tries c itself through slot 19, then each interface c directly implements through slot 20,
   * stopping at the first match; interfaces of those interfaces and of superclasses are not
   * searched here.
   */
  private static Method findMethodWithInterfaces(Class c, String name, Class returnType, int argCount, Class[] types) {
    Method m = linkFind18(c, name, returnType, argCount, types);
    if (m == null) {
      Class[] ifaces = c.getInterfaces();
      if (ifaces != null) {
        for (int i = 0; i < ifaces.length; i++) {
          m = linkFind19(ifaces[i], name, returnType, argCount, types);
          if (m != null) {
            break;
          }
        }
      }
    }
    return m;
  }

  /**
   * Turns a key into a Method: the entry at the returned index is either a Method from an earlier
   * call, returned at once, or a descriptor string that is parsed, searched for and replaced by
   * the found Method.
   */
  private static Method resolveMethod(final long keys) {
    int i = linkInt20(keys);
    Object e = resolved[i];
    if (e instanceof String) {
      String desc = strings[i];
      // fields of the descriptor are separated by char 8
      int s = desc.indexOf(8);
      // The first field is a base-36 number handed to slot 22 to obtain the declaring class; the
      // second field is the method name.
      Class c = linkClass21(Long.parseLong(desc.substring(0, s), 36));
      s++;
      int t = desc.indexOf(8, s);
      String name = desc.substring(s, t);
      // Counts separators after the one ending the name; every type field, parameters then return
      // type, ends with char 8, so count is the number of type fields. Example: owner, name, two
      // parameter types and a return type give count 3 and argCount 2.
      int count = -1;
      int sep = t;
      do {
        ++count;
        sep++;
      } while ((sep = desc.indexOf(8, sep)) > -1);
      int argCount = count - 1;
      Class[] argTypes = new Class[argCount];
      Class returnType = null;
      s = t + 1;
      // Each type field is a base-36 key turned into a Class through slot 23; the last one is left
      // in returnType and the earlier ones fill argTypes.
      for (int i2 = 0; i2 < count; i2++) {
        t = desc.indexOf(8, s);
        returnType = linkClass22(Long.parseLong(desc.substring(s, t), 36));
        if (i2 < argCount) {
          argTypes[i2] = returnType;
        }
        s = t + 1;
      }
      Class c2 = c;
      Method method;
      // First pass: the class and then each superclass is searched through slot 24; when
      // getSuperclass is null the class from slot 25 is tried next, and the pass ends once that
      // class is the one just searched or the name test matches.
      do {
        if ((method = linkFind23(c2, name, returnType, argCount, argTypes)) != null) {
          resolved[i] = method;
          return method;
        }
        if (c2.getName().equals("")) {
          break;
        }
        Class searched = c2;
        if ((c2 = c2.getSuperclass()) == null) {
          c2 = linkClass24(83773570335188L);
          if (c2 == searched) {
            break;
          }
        }
      } while (true);
      // Second pass: the direct interfaces of the class and of each superclass are searched
      // through slot 26, with slot 27 supplying the next class when getSuperclass is null.
      c2 = c;
      do {
        Class[] ifaces = c2.getInterfaces();
        if (ifaces != null) {
          for (int j = 0; j < ifaces.length; j++) {
            method = linkFind25(ifaces[j], name, returnType, argCount, argTypes);
            if (method != null) {
              resolved[i] = method;
              return method;
            }
          }
        }
        if (c2.getName().equals("")) {
          break;
        }
        if ((c2 = c2.getSuperclass()) == null) {
          c2 = linkClass26(83773570335188L);
        }
      } while (true);
      // No match in either pass: the exception message lists the declaring class, return type,
      // name and parameter types.
      StringBuffer buf = new StringBuffer();
      buf.append("").append(c.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
      for (int j = 0; j < argCount; j++) {
        buf.append(argTypes[j].getName());
        if (j + 1 < argCount) {
          buf.append("");
        }
      }
      buf.append(')');
      throw new RuntimeException(buf.toString());
    }
    return (Method) e;
  }

  /**
   * Bootstrap for the class's {@code invokedynamic} call sites: resolves the
   * encoded target method and returns a constant call site whose target is
   * obtained from a reflectively created holder object.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String packedArrayStr) {
    // The single string argument is decoded into four fields split by a separator: an opcode, an
    // owner class name, a method name and a method descriptor. Opcodes 182 and 185 are looked up
    // as virtual methods and 184 as static; any other value fails.
    try {
      String siteArgs = decryptString(packedArrayStr, 1226158100);
      String[] split = siteArgs.split(decryptString("", -919434901));
      int originalOpcode = Integer.valueOf(split[0]);
      String originalOwnerStr = split[1];
      String originalName = split[2];
      String originalDescStr = split[3];
      Object methodStub;
      try {
        final ClassLoader callerLoader = InvokeDynamicBridge.class.getClassLoader();
        final Class<?> originalOwner = Class.forName(originalOwnerStr);
        final MethodType originalDesc = MethodType.fromMethodDescriptorString(originalDescStr, callerLoader);

        final MethodHandle findOriginal;
        switch (originalOpcode) {
          case 182: // invokevirtual
          case 185: // invokeinterface
            findOriginal = lookup.findVirtual(originalOwner, originalName, originalDesc);
            break;
          case 184: // invokestatic
            findOriginal = lookup.findStatic(originalOwner, originalName, originalDesc);
            break;
          default:
            throw new BootstrapMethodError();
        }
        // asType adapts the found handle to the call site's own type, which is what linkBootstrap
        // later compares against.
        MethodHandle adaptedHandle = findOriginal.asType(type);

        // The handle is handed to an instance of a class loaded by name, through its constructor
        // and then through a named one-argument method; the handle returned by a no-argument
        // method of that instance becomes the call site's fixed target.
        final Class<?> stubClass = Class.forName(decryptString("", -1115857146));
        final Class<?> methodHandleClass = Class.forName(decryptString("", -713188811));
        methodStub = stubClass.getConstructor(methodHandleClass).newInstance(adaptedHandle);
        stubClass.getMethod(decryptString("", 337077349), methodHandleClass).invoke(methodStub, adaptedHandle);
      } catch (Throwable e) {
        // Every failure becomes a BootstrapMethodError with no cause and no message, so the
        // underlying reason is not carried along.
        throw new BootstrapMethodError();
      }
      final Method handleGetter = methodStub.getClass().getMethod(decryptString("", -599595567));
      final MethodHandle instance = (MethodHandle) handleGetter.invoke(methodStub);
      // A ConstantCallSite never changes target, so each slot's link helper keeps calling the same
      // handle after the first link.
      return new ConstantCallSite(instance);
    } catch (Throwable x) {
      throw new BootstrapMethodError();
    }
  }

  /**
   * Turns a hex-encoded string into text: each byte is XORed with a pad from a 25-entry table
   * chosen by i % 25, mixed with rounds that depend on d and on the hash of the calling method's
   * name, so the same input yields a different result from a different caller.
   */
  private static String decryptString(String key, int d) {
    byte[] bytes = DatatypeConverter.parseHexBinary(key);
    // Frame 1 of a new Throwable's stack trace is the method that called decryptString.
    String caller = new Throwable().getStackTrace()[1].getMethodName();
    int callerHash = caller.hashCode();

    for (int i = 0; i < bytes.length; i++) {
      byte pad;
      switch (i % 25) {
        case 0: pad = 106; break;
        case 1: pad = -4; break;
        case 2: pad = 44; break;
        case 3: pad = -119; break;
        case 4: pad = -9; break;
        case 5: pad = 104; break;
        case 6: pad = -82; break;
        case 7: pad = 80; break;
        case 8: pad = -20; break;
        case 9: pad = 51; break;
        case 10: pad = 6; break;
        case 11: pad = 4; break;
        case 12: pad = -97; break;
        case 13: pad = 102; break;
        case 14: pad = -122; break;
        case 15: pad = 32; break;
        case 16: pad = -62; break;
        case 17: pad = 0; break;
        case 18: pad = -81; break;
        case 19: pad = -19; break;
        case 20: pad = 102; break;
        case 21: pad = 14; break;
        case 22: pad = -81; break;
        case 23: pad = -121; break;
        case 24: pad = -122; break;
        default: throw new BootstrapMethodError();
      }
      // mix restarts at 25 for each byte, but d keeps whatever the rounds made of it, so later
      // bytes depend on earlier ones.
      int mix = 25;
      // the round count is re-read from d, which changes each round
      for (int r = 0; r < d % 3; r++) {
        d ^= callerHash;
        // This rotates mix right by r bits; on the first round r is 0, so mix stays 25, pad is
        // XORed with 24 and mix becomes 26.
        mix = mix >>> r | mix << -r;
        pad ^= mix - 1;
        mix++;
      }
      // When d is negative, d % 3 is zero or negative in Java, so no rounds run and mix is still
      // 25 here; for d = -919434901, d % 3 is -1. The cast keeps the low eight bits.
      bytes[i] ^= (byte) (pad ^ (mix ^ d));
    }
    // new String(bytes) decodes with the platform default charset.
    String decrypted = new String(bytes);
    return decrypted;
  }

  /**
   * The unchecked cast to T lets any Throwable, checked ones included, leave a method with no
   * throws clause; returning RuntimeException lets callers write throw rethrow(x) so the compiler
   * sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Same pattern as every link helper below: look up this method's slot, and on first use link a
   * call site through bootstrapHandle and linkBootstrap and store it with keep, or store the
   * LinkageError instead; every call then fetches the stored site and invokes its target.
   */
  private static void linkInit0() {
    int slot = 0;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      // invokeExact demands that the static call type match the target type exactly, here no
      // arguments and void, which linkBootstrap has already checked.
      site.getTarget().invokeExact();
    } catch (Throwable t) {
      // Any failure, including a stored LinkageError thrown by get, leaves unchanged through pass.
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Caches in slot 1 a handle to a static method of this class with the bootstrap shape (Lookup,
   * String, MethodType, String) returning Object; every other slot is linked through it.
   */
  private static MethodHandle bootstrapHandle() {
    int slot = 1;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        MethodHandle bootstrap = MethodHandles.lookup().findStatic(InvokeDynamicBridge.class, "", bootstrapType());
        cache = CallSiteLinkage.keep(slot, bootstrap, null);
      } catch (ReflectiveOperationException e) {
        // A reflective lookup failure is turned into a matching LinkageError so it fits the cache
        // and is rethrown on each later use.
        cache = CallSiteLinkage.keep(slot, null, failure(e));
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    return (MethodHandle) cache.get();
  }

  /**
   * Parameter list matching the bootstrap method above.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
    return MethodType.methodType(Object.class, parameterTypes);
  }

  private static MethodType voidType() {
    Class<?>[] parameterTypes = new Class<?>[]{};
    return MethodType.methodType(Void.TYPE, parameterTypes);
  }

  /**
   * Slot 2: one Object in, an IllegalArgumentException out; the cast sits inside the invokeExact
   * expression so the call type matches illegalType exactly.
   */
  private static IllegalArgumentException linkIllegal1(Object message) {
    int slot = 2;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", illegalType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (IllegalArgumentException) site.getTarget().invokeExact(message);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType illegalType() {
    Class<?>[] parameterTypes = new Class<?>[]{Object.class};
    return MethodType.methodType(IllegalArgumentException.class, parameterTypes);
  }

  /**
   * Slot 3, same type as linkIllegal1 but cached and linked separately.
   */
  private static IllegalArgumentException linkIllegal2(Object message) {
    int slot = 3;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", illegalType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (IllegalArgumentException) site.getTarget().invokeExact(message);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 4, same type as linkIllegal1.
   */
  private static IllegalArgumentException linkIllegal3(Object message) {
    int slot = 4;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", illegalType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (IllegalArgumentException) site.getTarget().invokeExact(message);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 5: an Object and a primitive boolean in, Object[] out; the constructor uses it to pack
   * arguments.
   */
  private static Object[] linkFlag4(Object pattern, boolean enabled) {
    int slot = 5;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Object[]) site.getTarget().invokeExact(pattern, enabled);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType flagType() {
    Class<?>[] parameterTypes = new Class<?>[]{Object.class, Boolean.TYPE};
    return MethodType.methodType(Object[].class, parameterTypes);
  }

  /**
   * Slot 6: a long key in, a Method out; the constructor invokes the result statically.
   */
  private static Method linkMethod5(long tokenHash) {
    int slot = 6;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType longMethodType() {
    Class<?>[] parameterTypes = new Class<?>[]{Long.TYPE};
    return MethodType.methodType(Method.class, parameterTypes);
  }

  /**
   * Slot 7, same type as linkIllegal1.
   */
  private static IllegalArgumentException linkIllegal6(Object message) {
    int slot = 7;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", illegalType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (IllegalArgumentException) site.getTarget().invokeExact(message);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 8: one Object in, Object[] out; forward uses it to pack label.
   */
  private static Object[] linkSingle7(Object message) {
    int slot = 8;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", singleType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Object[]) site.getTarget().invokeExact(message);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType singleType() {
    Class<?>[] parameterTypes = new Class<?>[]{Object.class};
    return MethodType.methodType(Object[].class, parameterTypes);
  }

  /**
   * Slot 9: long key to Method; forward invokes the result to build the mismatch message.
   */
  private static Method linkMethod8(long tokenHash) {
    int slot = 9;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 10, same type as linkIllegal1; forward throws what it returns on a length mismatch.
   */
  private static IllegalArgumentException linkIllegal9(Object message) {
    int slot = 10;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", illegalType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (IllegalArgumentException) site.getTarget().invokeExact(message);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 11: two Objects in, Object[] out; forward passes a level and its input values.
   */
  private static Object[] linkPair10(Object input, Object deltas) {
    int slot = 11;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Object[]) site.getTarget().invokeExact(input, deltas);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType pairType() {
    Class<?>[] parameterTypes = new Class<?>[]{Object.class, Object.class};
    return MethodType.methodType(Object[].class, parameterTypes);
  }

  /**
   * Slot 12: long key to Method; forward invokes the result once per level.
   */
  private static Method linkMethod11(long tokenHash) {
    int slot = 12;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 13: one Object in, Object[] out; backward passes the input.
   */
  private static Object[] linkSingle12(Object layerInput) {
    int slot = 13;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", singleType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Object[]) site.getTarget().invokeExact(layerInput);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 14: long key to Method; backward invokes the result on this.
   */
  private static Method linkMethod13(long tokenHash) {
    int slot = 14;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 15, same type as linkIllegal1.
   */
  private static IllegalArgumentException linkIllegal14(Object message) {
    int slot = 15;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", illegalType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (IllegalArgumentException) site.getTarget().invokeExact(message);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 16: two Objects and two primitive doubles in, Object[] out; backward passes a level,
   * delta, learningRate and clip in that order.
   */
  private static Object[] linkQuad15(Object output, Object target, double learningRate, double clip) {
    int slot = 16;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", quadType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Object[]) site.getTarget().invokeExact(output, target, learningRate, clip);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType quadType() {
    Class<?>[] parameterTypes = new Class<?>[]{Object.class, Object.class, Double.TYPE, Double.TYPE};
    return MethodType.methodType(Object[].class, parameterTypes);
  }

  /**
   * Slot 17: long key to Method; backward invokes the result once per level.
   */
  private static Method linkMethod16(long tokenHash) {
    int slot = 17;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 18: long key in, primitive int out; resolveClass uses the int as a table index.
   */
  private static int linkInt17(long tokenHash) {
    int slot = 18;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (int) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType longIntType() {
    Class<?>[] parameterTypes = new Class<?>[]{Long.TYPE};
    return MethodType.methodType(Integer.TYPE, parameterTypes);
  }

  /**
   * Slot 19: owner, name, return type, count and types in, Method or null out;
   * findMethodWithInterfaces tries it on the class itself.
   */
  private static Method linkFind18(Object owner, Object methodName, Object returnType, int argCount, Class[] argTypes) {
    int slot = 19;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", findType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(owner, methodName, returnType, argCount, argTypes);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType findType() {
    Class<?>[] parameterTypes = new Class<?>[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
    return MethodType.methodType(Method.class, parameterTypes);
  }

  /**
   * Slot 20, same type as linkFind18; used for each direct interface.
   */
  private static Method linkFind19(Object owner, Object methodName, Object returnType, int argCount, Class[] argTypes) {
    int slot = 20;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", findType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(owner, methodName, returnType, argCount, argTypes);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 21: long key to int index, used by resolveMethod.
   */
  private static int linkInt20(long tokenHash) {
    int slot = 21;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (int) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 22: long key to Class; resolveMethod uses it for the declaring class.
   */
  private static Class linkClass21(long tokenHash) {
    int slot = 22;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Class) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodType longClassType() {
    Class<?>[] parameterTypes = new Class<?>[]{Long.TYPE};
    return MethodType.methodType(Class.class, parameterTypes);
  }

  /**
   * Slot 23: long key to Class; used for each parameter type and the return type.
   */
  private static Class linkClass22(long tokenHash) {
    int slot = 23;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Class) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 24, same type as linkFind18; used in the superclass pass of resolveMethod.
   */
  private static Method linkFind23(Object owner, Object methodName, Object returnType, int argCount, Class[] argTypes) {
    int slot = 24;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", findType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(owner, methodName, returnType, argCount, argTypes);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 25: long key to Class; supplies the next class when the superclass pass runs out of
   * superclasses.
   */
  private static Class linkClass24(long tokenHash) {
    int slot = 25;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Class) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 26, same type as linkFind18; used in the interface pass of resolveMethod.
   */
  private static Method linkFind25(Object owner, Object methodName, Object returnType, int argCount, Class[] argTypes) {
    int slot = 26;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", findType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Method) site.getTarget().invokeExact(owner, methodName, returnType, argCount, argTypes);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Slot 27: long key to Class; same role as slot 25 in the interface pass.
   */
  private static Class linkClass26(long tokenHash) {
    int slot = 27;
    CallSiteLinkage cache = CallSiteLinkage.cells.get(slot);
    if (cache == null) {
      try {
        CallSite site = (CallSite) linkBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), "");
        cache = CallSiteLinkage.keep(slot, site, null);
      } catch (LinkageError e) {
        cache = CallSiteLinkage.keep(slot, null, e);
      }
    }
    try {
      CallSite site = (CallSite) cache.get();
      return (Class) site.getTarget().invokeExact(tokenHash);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Invokes the bootstrap with the lookup, name, type and extra string, and accepts the result
   * only if it is a CallSite whose target type equals args[2], the MethodType the link helper
   * asked for.
   */
  private static Object linkBootstrap(MethodHandle bootstrap, Object... args) {
    try {
      Object result = bootstrap.invokeWithArguments(args);
      if (!(result instanceof CallSite)) {
        throw new ClassCastException();
      }
      CallSite site = (CallSite) result;
      if (!site.getTarget().type().equals(args[2])) {
        throw new WrongMethodTypeException();
      }
      return result;
    } catch (Error e) {
      throw e;
    } catch (Throwable t) {
      throw new BootstrapMethodError(t);
    }
  }

  private static Object linkConstant(MethodHandle bootstrap, Object... args) {
    try {
      if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
        throw new BootstrapMethodError();
      }
      return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
    } catch (Error e) {
      throw e;
    } catch (Throwable t) {
      throw new BootstrapMethodError(t);
    }
  }

  /**
   * Converts a reflective failure into a LinkageError: a LinkageError cause is returned as is;
   * otherwise IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
   * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
   * IncompatibleClassChangeError.
   */
  private static LinkageError failure(ReflectiveOperationException exception) {
    if (exception.getCause() instanceof LinkageError) {
      return (LinkageError) exception.getCause();
    }
    LinkageError err = new IncompatibleClassChangeError(exception.getMessage());
    if (exception instanceof IllegalAccessException) {
      err = new IllegalAccessError(exception.getMessage());
    }
    if (exception instanceof NoSuchMethodException) {
      err = new NoSuchMethodError(exception.getMessage());
    }
    if (exception instanceof NoSuchFieldException) {
      err = new NoSuchFieldError(exception.getMessage());
    }
    // The new error's cause is the underlying cause when there is one, else the reflective
    // exception itself.
    err.initCause(exception.getCause() == null ? exception : exception.getCause());
    return err;
  }

  /**
   * Result of linking one slot: either the linked value or the LinkageError that linking raised,
   * never replaced once stored.
   */
  private static final class CallSiteLinkage {
    /**
     * 28 slots, one per link helper and bootstrapHandle, numbered 0 through 27.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(0x1C);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
      // compareAndSet stores only into an empty slot, so when threads race the first stored result
      // wins and every caller gets that one back; a losing thread's own result is dropped.
      cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
      return cells.get(slot);
    }

    /**
     * A stored error is rethrown on every use, so a failed link is never retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Same unchecked rethrow as the outer class's rethrow.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
