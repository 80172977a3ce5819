/*
 * When run, the task builds one message through a chain of StringBuilder calls, hands it with a
 * holder taken from the plugin object to logAlert, and then calls handleViolation with the check,
 * player and hack type. Each private static helper reaches its real target through a CallSite. The
 * first call links that CallSite by invoking the bootstrap method through Linkage.site. The
 * result, or the LinkageError, is stored in a fixed cell of the shared Linkage.cells array, and
 * later calls reuse it through invokeExact. Cell 1 holds the bootstrap handle itself, which every
 * other cell needs before it can link.
 */
package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.HackCheckTask;
import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;

public class AlertTask implements Runnable {
  final HackType hackType;
  final ViolationHandler check;
  final Player player;
  /**
   * run passes manager.owner to PunishmentHandler.getPlugin twice, once for the log holder and
   * once for describeViolation.
   */
  final HackCheckTask manager;

  public AlertTask(HackCheckTask manager, HackType hackType, ViolationHandler check, Player player) {
    this.manager = manager;
    this.hackType = hackType;
    this.check = check;
    this.player = player;
  }

  @Override
  public void run() {
    // Java evaluates arguments left to right, so the holder is fetched first. The builder chain
    // then runs from the innermost call outward: appendPrefix on a fresh builder, appendHackType
    // with hackType.toString(), appendSeparator, then appendDetails with the describeViolation
    // result, and finally buildString.
    logAlert(asPlugin(PunishmentHandler.getPlugin(manager.owner)).logFormatterHolder, buildString(appendDetails(appendSeparator(appendHackType(appendPrefix(
            new StringBuilder(), LangKeys.resolve("")
    ), hackType.toString()), LangKeys.resolve("")
    ), describeViolation(PunishmentHandler.getPlugin(manager.owner), checkName(check), player))));
    // Runs only if logAlert returns normally; an exception thrown by any linked call ends run
    // before this line.
    handleViolation(check, player, hackType);
  }

  // Decodes the owner, name and descriptor of the call target from the encoded data and links it.
  private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
    // Each pass through the loop sets attempts to 2 before any work. A caught exception's continue
    // therefore re-tests the condition, leaves the loop and reaches the BootstrapMethodError
    // below, so linking is tried once.
    int attempts = 0;
    while (attempts == 0) {
      MethodHandle handle;
      try {
        attempts = 2;
        int mixA = 0;
        int mixB = 0;
        int mixC = 0;
        int mixD = 0;
        int[] keyWords = new int[4];

        char[] keyChars;
        try {
          // The key may arrive as a char[] or as a String. The failed cast is caught and the
          // String branch runs instead.
          keyChars = (char[]) key;
        } catch (Exception notChars) {
          keyChars = ((String) key).toCharArray();
        }
        // Packs chars pairwise into 32-bit words with the odd char in the upper half, e.g. chars
        // 0x0001 and 0x0002 give 0x00020001. A key shorter than eight chars throws here, which is
        // caught and ends in BootstrapMethodError.
        keyWords[0] = keyChars[1] << 16 | keyChars[0];
        keyWords[1] = keyChars[3] << 16 | keyChars[2];
        keyWords[2] = keyChars[5] << 16 | keyChars[4];
        keyWords[3] = keyChars[7] << 16 | keyChars[6];

        char[] chars;
        try {
          // A char[] argument is rewritten in place by the loop below, because the cast does not
          // copy it.
          chars = (char[]) data;
        } catch (Exception notChars) {
          chars = ((String) data).toCharArray();
        }

        int length = chars.length;
        for (int index = 0; index < length; index++) {
          // Every eighth position runs 48 more mixing rounds on the four accumulators. They carry
          // their state over from the previous block, so each block of eight chars gets different
          // values.
          if (index % 8 == 0) {
            for (int round = 0; round <= 47; round++) {
              mixB += mixA + (mixA << 6 ^ mixA >> 8) + (keyWords[round % 4] + round);
              mixA += mixB + (mixB << 6 ^ mixB >> 8) + (keyWords[round % 4] + round);
              mixD += mixC + (mixC << 6 ^ mixC >> 8) + (keyWords[round % 4] + round);
              mixC += mixD + (mixD << 6 ^ mixD >> 8) + (keyWords[round % 4] + round);
            }
          }
          // Even positions XOR with the upper 16 bits of mixA or mixC, taken by the shift and then
          // the char cast. Odd positions XOR with the low 16 bits of mixB or mixD.
          switch (index % 8) {
            case 0:
              chars[index] = (char) (mixA >> 16 ^ chars[index]);
              break;
            case 1:
              chars[index] = (char) (mixB ^ chars[index]);
              break;
            case 2:
              chars[index] = (char) (mixC >> 16 ^ chars[index]);
              break;
            case 3:
              chars[index] = (char) (mixD ^ chars[index]);
              break;
            case 4:
              chars[index] = (char) (mixA >> 16 ^ chars[index]);
              break;
            case 5:
              chars[index] = (char) (mixB ^ chars[index]);
              break;
            case 6:
              chars[index] = (char) (mixC >> 16 ^ chars[index]);
              break;
            case 7:
              chars[index] = (char) (mixD ^ chars[index]);
              break;
            default:
              break;
          }
        }

        // Decoded layout: chars[0] is a kind marker, chars[1] is the owner length n, and the owner
        // name follows from index 2. The method name length m sits at n+2, the name follows from
        // n+3, and the descriptor fills the rest. With n=5 and m=3, the name spans 8..10 and the
        // descriptor starts at 11.
        Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
        MethodHandle found;
        // Only the kind value in the single case uses findStatic; every other value uses
        // findVirtual on the owner class.
        switch (chars[0]) {
          case '\u00b8':
            found = ((MethodHandles.Lookup) lookup).findStatic(owner,
                    new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                    MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), AlertTask.class.getClassLoader())
            );
            break;
          default:
            found = ((MethodHandles.Lookup) lookup).findVirtual(owner,
                    new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                    MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), AlertTask.class.getClassLoader())
            );
            break;
        }
        // Adapts the found handle to the call-site type the caller asked for. An incompatible type
        // throws here and is caught like any other failure.
        handle = found.asType((MethodType) type);
      } catch (Exception e) {
        continue;
      }
      // A ConstantCallSite never changes its target, which is why the helpers can cache it
      // permanently.
      return new ConstantCallSite(handle);
    }
    throw new BootstrapMethodError();
  }

  private static void logAlert(Object holder, Object message) {
    // Cell 0 belongs to logAlert alone. A null cell means no thread has linked it yet.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // Bootstrap arguments are lookup, name, type and extra data in that order, so Linkage.site
        // finds the expected type at index 2.
        linked = Linkage.keep(0,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidTwoArgsType(), ""),
                null);
      } catch (LinkageError error) {
        // The error is cached as well, so every later call rethrows the same error without trying
        // to link again.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(holder, message);
    } catch (Throwable thrown) {
      // Rethrows whatever the target threw, checked exceptions included, without wrapping.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to the bootstrap method that every other cell links through.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AlertTask.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // The reflective exception is converted to a LinkageError because that is the only failure
        // type a Linkage cell stores.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The helper types must exactly match the argument and return types at each invokeExact, or the
   * call throws WrongMethodTypeException.
   */
  private static MethodType voidTwoArgsType() {
    Class<?>[] parameters = {Object.class, Object.class};
    return MethodType.methodType(void.class, parameters);
  }

  private static AAC asPlugin(Object plugin) {
    // The plugin cast helper uses cell 2; its target returns AAC, which matches pluginType.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(plugin);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType pluginType() {
    Class<?>[] parameters = {Object.class};
    return MethodType.methodType(AAC.class, parameters);
  }

  private static String buildString(Object builder) {
    // The String conversion uses cell 3 with a one-Object-argument type.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType stringOneArgType() {
    Class<?>[] parameters = {Object.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static StringBuilder appendDetails(Object builder, Object value) {
    // appendDetails, appendSeparator, appendHackType and appendPrefix share builderTwoArgsType but
    // use cells 4 to 7, so each links and caches its own target.
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgsType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType builderTwoArgsType() {
    Class<?>[] parameters = {Object.class, Object.class};
    return MethodType.methodType(StringBuilder.class, parameters);
  }

  private static StringBuilder appendSeparator(Object builder, Object value) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgsType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static StringBuilder appendHackType(Object builder, Object value) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgsType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static StringBuilder appendPrefix(Object builder, Object value) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgsType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String describeViolation(Object plugin, Object name, Object player) {
    // describeViolation uses cell 8 and takes plugin, name and player in that order.
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringThreeArgsType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(plugin, name, player);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType stringThreeArgsType() {
    Class<?>[] parameters = {Object.class, Object.class, Object.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String checkName(Object check) {
    // checkName uses cell 9 and shares stringOneArgType with buildString.
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(check);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static void handleViolation(Object check, Object player, Object hackType) {
    // Cell 10 is the last index, matching the array length of 11.
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10,
                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidThreeArgsType(), ""),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(check, player, hackType);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType voidThreeArgsType() {
    Class<?>[] parameters = {Object.class, Object.class, Object.class};
    return MethodType.methodType(void.class, parameters);
  }

  // Links each call site once and caches the result or the linkage failure.
  private static final class Linkage {
    /**
     * Holds one slot per linked call site, indices 0 through 10. All threads share it.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // When several threads link the same cell, only the first stored Linkage is kept, and every
      // thread returns that one; a losing thread's result is dropped.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached failure is rethrown on every use, so a broken link keeps failing the same way.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        // Rejects a bootstrap result that is not a CallSite, or whose target type differs from the
        // requested type at arguments[2].
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the exception maps to IllegalAccessError,
     * NoSuchMethodError or NoSuchFieldError by its type, and to IncompatibleClassChangeError for
     * any other type. The original cause is attached, or the exception itself if it has no cause.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * The unchecked cast to T is erased, so any throwable leaves unwrapped. The declared return
     * type lets callers write throw so the compiler sees the path end.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
