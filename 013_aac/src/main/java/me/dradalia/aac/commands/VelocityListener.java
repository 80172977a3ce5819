/*
 * Watches outgoing packets, and when a packet's entity is the receiving player, records a value
 * built from the X and Z parts of its velocity, plus a long value, in two maps taken from the
 * tracker and keyed by the player's UUID. Each helper call in onPacketSending goes through a slot
 * method. On first use that method links a call site through bootstrap, caches the result or the
 * linkage failure in CallSiteCache, and then invokes the cached target. bootstrap decodes its data
 * argument with a key taken from its name argument to find the class, method name and descriptor
 * to bind.
 */
package me.dradalia.aac.commands;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class VelocityListener extends PacketAdapter {

    /**
     * Passed to the two map helpers, which return the per-player maps that receive the values.
     */
    final PlayerActivityTracker tracker;

    VelocityListener(PlayerActivityTracker tracker, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        me.dradalia.aac.VelocityPacket packet = new me.dradalia.aac.VelocityPacket(event.getPacket());
        Vector velocity = packet.getVelocity();
        // Each helper here calls a dynamically linked target, so this value depends on what
        // bootstrap links for slots 0, 2 and 3.
        double horizontalVelocity = sqrt(powX(velocity.getX(), 2) + powZ(velocity.getZ(), 2));
        // Records only when AacLogger.flowGuard is false and the velocity packet targets the
        // player it is sent to. For packets about other entities the value is computed but not
        // stored.
        if (!AacLogger.flowGuard && packet.getEntityId() == event.getPlayer().getEntityId()) {
            // Both maps use the same UUID key, so a later packet replaces that player's previous
            // value and time.
            velocities(tracker).put(event.getPlayer().getUniqueId(), boxDouble(horizontalVelocity));
            velocityTimes(tracker).put(event.getPlayer().getUniqueId(), boxLong(currentTime()));
        }
    }

  // Decodes the owner, name and descriptor of the target from the bootstrap data and links it.
  private static Object bootstrap(Object lookup, Object name, Object type, Object data) {
    MethodHandle handle;
    try {
      // The keystream state starts at zero on every call and keeps evolving across blocks rather
      // than being reset.
      int s0 = 0;
      int s1 = 0;
      int s2 = 0;
      int s3 = 0;
      int[] key = new int[4];
      char[] keyChars;
      try {
        // A char[] name is used directly, while a String name fails the cast and is converted
        // instead.
        keyChars = (char[]) name;
      } catch (Exception ex) {
        keyChars = ((String) name).toCharArray();
      }
      // Characters 0-7 form four 32-bit key words, low half first: key[0] is char 1 shifted up 16
      // bits OR char 0. A name shorter than eight characters throws here and ends as
      // BootstrapMethodError.
      key[0] = keyChars[1] << 16 | keyChars[0];
      key[1] = keyChars[3] << 16 | keyChars[2];
      key[2] = keyChars[5] << 16 | keyChars[4];
      key[3] = keyChars[7] << 16 | keyChars[6];
      char[] chars;
      try {
        chars = (char[]) data;
      } catch (Exception ex) {
        chars = ((String) data).toCharArray();
      }
      int n = chars.length;
      for (int b = 0; b < n; b++) {
        // Every eight characters the state runs 48 mixing steps, each adding a shift-and-XOR of
        // one word plus key[a % 4] + a, so s0 and s1 mix as a pair and so do s2 and s3.
        if (b % 8 == 0) {
          for (int a = 0; a <= 47; a++) {
            s1 += s0 + (s0 << 6 ^ s0 >> 8) + (key[a % 4] + a);
            s0 += s1 + (s1 << 6 ^ s1 >> 8) + (key[a % 4] + a);
            s3 += s2 + (s2 << 6 ^ s2 >> 8) + (key[a % 4] + a);
            s2 += s3 + (s3 << 6 ^ s3 >> 8) + (key[a % 4] + a);
          }
        }
        // Positions 0 and 4 use the high half of s0, 1 and 5 the low half of s1, 2 and 6 the high
        // half of s2, and 3 and 7 the low half of s3. The chars are XORed in place.
        switch (b % 8) {
          case 0:
            chars[b] = (char) (s0 >> 16 ^ chars[b]);
            break;
          case 1:
            chars[b] = (char) (s1 ^ chars[b]);
            break;
          case 2:
            chars[b] = (char) (s2 >> 16 ^ chars[b]);
            break;
          case 3:
            chars[b] = (char) (s3 ^ chars[b]);
            break;
          case 4:
            chars[b] = (char) (s0 >> 16 ^ chars[b]);
            break;
          case 5:
            chars[b] = (char) (s1 ^ chars[b]);
            break;
          case 6:
            chars[b] = (char) (s2 >> 16 ^ chars[b]);
            break;
          case 7:
            chars[b] = (char) (s3 ^ chars[b]);
            break;
          default:
            break;
        }
      }
      // After decoding, chars[0] is a kind tag and chars[1] is the class name length L, with the
      // name starting at index 2. chars[L + 2] is the method name length M, with that name
      // starting at L + 3, and the descriptor fills the rest. With L of 5 and M of 3, the
      // descriptor starts at index 11.
      Class<?> c = Class.forName(new String(chars, 2, chars[1]));
      MethodHandle mhFinal;
      switch (chars[0]) {
        case '\u00b8':
          mhFinal = ((MethodHandles.Lookup) lookup)
                  .findStatic(c, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                  MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                  chars.length - (chars[1] + chars[chars[1] + 2] + 3)), VelocityListener.class.getClassLoader()));
          break;
        default:
          mhFinal = ((MethodHandles.Lookup) lookup)
                  .findVirtual(c, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                  MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                  chars.length - (chars[1] + chars[chars[1] + 2] + 3)), VelocityListener.class.getClassLoader()));
          break;
      }
      // asType adapts the found handle to the call-site type the caller asked for, and a mismatch
      // that cannot be adapted throws and becomes BootstrapMethodError.
      handle = mhFinal.asType((MethodType) type);
    } catch (Exception caught) {
      throw new BootstrapMethodError();
    }
    // A ConstantCallSite never changes its target, so linking once per slot is enough.
    return new ConstantCallSite(handle);
  }
  /**
   * Slot 0 links on its first call with type (double)double and then invokes the target with t0.
   */
  private static double sqrt(double t0) {
    CallSiteCache cached = CallSiteCache.cells.get(0);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", sqrtType(), ""), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(0, null, error);
      }
    try {
      // invokeExact needs the call's exact type: the cast and the double argument make it
      // (double)double, which matches the type site checked. Any Throwable is rethrown unchanged
      // through pass.
      return (double)((CallSite) cached.get()).getTarget().invokeExact(t0);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
  /**
   * Slot 1 caches the handle of the bootstrap-shaped static method that every other slot links
   * through. A reflective failure becomes a LinkageError via failure and is cached, so each later
   * call throws it again from get.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache cached = CallSiteCache.cells.get(1);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(VelocityListener.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(1, null, error);
      }
    return (MethodHandle)cached.get();
  }
  private static MethodType bootstrapType() {
    Class<?>[] types = {Object.class, Object.class, Object.class, Object.class};
    return MethodType.methodType(Object.class, types);
  }
  private static MethodType sqrtType() {
    Class<?>[] types = {double.class};
    return MethodType.methodType(double.class, types);
  }
  /**
   * Slot 2 takes two doubles and returns a double.
   */
  private static double powX(double t0, double t1) {
    CallSiteCache cached = CallSiteCache.cells.get(2);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", powType(), ""), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(2, null, error);
      }
    try {
      return (double)((CallSite) cached.get()).getTarget().invokeExact(t0, t1);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
  private static MethodType powType() {
    Class<?>[] types = {double.class, double.class};
    return MethodType.methodType(double.class, types);
  }
  /**
   * Slots 2 and 3 share powType but link separately, so each keeps its own target or failure.
   */
  private static double powZ(double t0, double t1) {
    CallSiteCache cached = CallSiteCache.cells.get(3);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", powType(), ""), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(3, null, error);
      }
    try {
      return (double)((CallSite) cached.get()).getTarget().invokeExact(t0, t1);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
  /**
   * Slot 4 has type (double)Double.
   */
  private static Double boxDouble(double t0) {
    CallSiteCache cached = CallSiteCache.cells.get(4);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", boxDoubleType(), ""), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(4, null, error);
      }
    try {
      return (Double)((CallSite) cached.get()).getTarget().invokeExact(t0);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
  private static MethodType boxDoubleType() {
    Class<?>[] types = {double.class};
    return MethodType.methodType(Double.class, types);
  }
  /**
   * Slot 5 takes the tracker as Object and expects a ConcurrentMap back. The raw type means the
   * puts in onPacketSending are unchecked.
   */
  private static ConcurrentMap velocities(Object t0) {
    CallSiteCache cached = CallSiteCache.cells.get(5);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(5, null, error);
      }
    try {
      return (ConcurrentMap)((CallSite) cached.get()).getTarget().invokeExact(t0);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
  private static MethodType mapType() {
    Class<?>[] types = {Object.class};
    return MethodType.methodType(ConcurrentMap.class, types);
  }
  /**
   * Slot 6 has type (long)Long.
   */
  private static Long boxLong(long t0) {
    CallSiteCache cached = CallSiteCache.cells.get(6);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", boxLongType(), ""), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(6, null, error);
      }
    try {
      return (Long)((CallSite) cached.get()).getTarget().invokeExact(t0);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
  private static MethodType boxLongType() {
    Class<?>[] types = {long.class};
    return MethodType.methodType(Long.class, types);
  }
  /**
   * Slot 7 takes no arguments and returns a long.
   */
  private static long currentTime() {
    CallSiteCache cached = CallSiteCache.cells.get(7);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", timeType(), ""), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(7, null, error);
      }
    try {
      return (long)((CallSite) cached.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
  private static MethodType timeType() {
    Class<?>[] types = {};
    return MethodType.methodType(long.class, types);
  }
  /**
   * Slot 8 uses mapType like slot 5 but links its own target.
   */
  private static ConcurrentMap velocityTimes(Object t0) {
    CallSiteCache cached = CallSiteCache.cells.get(8);
    if (cached == null)
      try {
        cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(8, null, error);
      }
    try {
      return (ConcurrentMap)((CallSite) cached.get()).getTarget().invokeExact(t0);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }
  /**
   * Has nine slots, 0 to 8, one per slot helper above; an empty slot means it is not yet linked.
   */
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;
    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static CallSiteCache keep(int index, Object value, LinkageError error) {
      // compareAndSet stores only into an empty slot, so when threads race the first result wins,
      // and each thread reads back that winner, whether success or failure.
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }
    Object get() {
      // A stored error makes the failure permanent: every later get rethrows the same LinkageError
      // instead of linking again.
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The arguments are lookup, name, type and data, and index 2 is the requested MethodType,
        // which the linked target must match exactly.
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)result).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable bootstrapMethodError) {
        throw new BootstrapMethodError(bootstrapMethodError);
      } 
    }
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a bootstrap that takes at least two parameters with a Lookup first, then
        // converts its result to the class at arguments[2] through an identity handle.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
          .parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable bootstrapMethodError) {
        throw new BootstrapMethodError(bootstrapMethodError);
      } 
    }
    static LinkageError failure(ReflectiveOperationException bootstrapMethodError) {
      // A LinkageError cause is returned as is. Otherwise the exception kind picks the error:
      // IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
      // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
      // IncompatibleClassChangeError.
      if (bootstrapMethodError.getCause() instanceof LinkageError)
        return (LinkageError)bootstrapMethodError.getCause(); 
      LinkageError error = new IncompatibleClassChangeError(bootstrapMethodError.getMessage());
      if (bootstrapMethodError instanceof IllegalAccessException)
        error = new IllegalAccessError(bootstrapMethodError.getMessage()); 
      if (bootstrapMethodError instanceof NoSuchMethodException)
        error = new NoSuchMethodError(bootstrapMethodError.getMessage()); 
      if (bootstrapMethodError instanceof NoSuchFieldException)
        error = new NoSuchFieldError(bootstrapMethodError.getMessage()); 
      // The cause is the exception's own cause when it has one, else the exception itself.
      error.initCause((bootstrapMethodError.getCause() == null) ? bootstrapMethodError : bootstrapMethodError
          .getCause());
      return error;
    }
    /**
     * T is erased, so the cast does nothing at run time and any Throwable, checked or not, leaves
     * unchanged. The RuntimeException return type only lets callers write throw pass(t); no value
     * is ever returned.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T)t;
    }
  }
}
