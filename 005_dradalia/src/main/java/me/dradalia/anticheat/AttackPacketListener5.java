/*
 * Tracks, per player UUID, whether a player's view ray was on another nearby player, using three
 * caches owned by an EntityInteractionCheck. An attack USE_ENTITY packet clears the player's
 * recent-use entry, sets a pending entry and adds an arm entry. Any other received packet, when
 * the player has neither a recent-use nor an arm entry, casts the eye ray at nearby players and
 * stores the result as the recent-use entry. Exceptions from these steps pass through rethrowN
 * helpers, whose call sites come from bootstrap and are cached slot by slot in CallSiteCell, so
 * later calls reuse the first stored site or failure.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

@SuppressWarnings("all")
class AttackPacketListener5 extends PacketAdapter {
    /**
     * Supplies the three caches through EntityInteractionCheck's static getters; the listener
     * keeps no player state of its own.
     */
    final EntityInteractionCheck owner;

    /**
     * PacketAdapter receives the plugin and packet types, and those types decide which packets
     * reach onPacketReceiving.
     */
    AttackPacketListener5(EntityInteractionCheck owner, Plugin plugin, PacketType[] types) {
        super(plugin, types);

        this.owner = owner;
    }

    @Override
    @SuppressWarnings("all")
    public void onPacketReceiving(PacketEvent event) {
        // While AutoClickCheck.getStrings() returns null, every packet is ignored and no cache
        // changes.
        if (me.dradalia.aac.AutoClickCheck.getStrings() == null) return;
        PacketType packetType;

        try {
            packetType = event.getPacketType();
        } catch (RuntimeException e) {
            RuntimeException thrown;
            // Whatever rethrow0 returns or throws is caught and handed to rethrow1, whose result
            // is what finally propagates.
            try {
                throw rethrow0(e);
            } catch (RuntimeException e2) {
                thrown = e2;
            }
            throw rethrow1(thrown);
        }

        if (packetType == PacketType.Play.Client.USE_ENTITY) {
            EntityUseAction action;
            try {
                action = event.getPacket().getEntityUseActions().read(0);
            } catch (RuntimeException e) {
                throw rethrow1(e);
            }

            // INTERACT and INTERACT_AT actions return here without touching any cache.
            if (action != EntityUseAction.ATTACK) return;

            // The arm entry is stored with value false, but it still creates a key; the check
            // below tests only key presence, so the ray test is skipped while this entry lasts.
            try {
                EntityInteractionCheck.getRecentUseCache(owner).remove(event.getPlayer().getUniqueId());
                // putIfAbsent keeps an existing pending value, and refresh is then called whether
                // or not an entry already existed.
                EntityInteractionCheck.getPendingCache(owner).putIfAbsent(event.getPlayer().getUniqueId(), true);
                EntityInteractionCheck.getPendingCache(owner).refresh(event.getPlayer().getUniqueId());
                EntityInteractionCheck.getRecentArmCache(owner).put(event.getPlayer().getUniqueId(), false);
            } catch (RuntimeException e) {
                throw rethrow3(e);
            }
            return;
        }

        ExpiringCache recentUses;
        try {
            recentUses = EntityInteractionCheck.getRecentUseCache(owner);
        } catch (RuntimeException e) {
            throw rethrow11(e);
        }

        boolean alreadyUsed;
        try {
            alreadyUsed = recentUses.containsKey(event.getPlayer().getUniqueId());
        } catch (RuntimeException e) {
            // A failure is passed through rethrow4, rethrow5 and rethrow6 in turn, each taking
            // what the previous one returned or threw.
            RuntimeException thrown = e;
            try {
                throw rethrow4(thrown);
            } catch (RuntimeException e2) {
                thrown = e2;
            }
            try {
                throw rethrow5(thrown);
            } catch (RuntimeException e2) {
                thrown = e2;
            }
            throw rethrow6(thrown);
        }
        // Any recent-use entry, true or false, stops here, so the ray test runs at most once while
        // that entry lives.
        if (alreadyUsed) return;

        boolean armed;
        try {
            armed = EntityInteractionCheck.getRecentArmCache(owner).containsKey(event.getPlayer().getUniqueId());
        } catch (RuntimeException e) {
            throw rethrow6(e);
        }

        if (!armed) {
            // The ray starts at eye height, and getDirection turns the body location's yaw and
            // pitch into a unit direction vector.
            Vector eyeVector = event.getPlayer().getEyeLocation().toVector(), lookVector = event.getPlayer().getLocation().getDirection();

            // Stays false when there are no nearby entities or no player qualifies, and false is
            // still stored afterwards.
            boolean isLookingAtEntity = false;

            // Look for a nearby player (further than 1.5 blocks) whose slightly shrunk box is hit by the view ray
            for(Entity entity : event.getPlayer().getNearbyEntities(4,4,4)) {
                EntityType type;
                try {
                    type = entity.getType();
                } catch (RuntimeException e) {
                    throw rethrow7(e);
                }
                if(type == EntityType.PLAYER) {
                    // Distance is measured between feet locations, so players 1.5 blocks away or
                    // closer are skipped even if the ray crosses them.
                    if(event.getPlayer().getLocation().distance(entity.getLocation()) > 1.5) {
                        BoundingBox playerBox = new BoundingBox(entity.getLocation().toVector(), new EntitySize(entity))
                                .expand(new Vector(-0.1, -0.1, -0.1));

                        boolean hit;
                        try {
                            hit = playerBox.intersectsRay(eyeVector, lookVector);
                        } catch (RuntimeException e) {
                            RuntimeException thrown = e;
                            try {
                                throw rethrow8(thrown);
                            } catch (RuntimeException e2) {
                                thrown = e2;
                            }
                            throw rethrow9(thrown);
                        }

                        // The first hit ends the scan; later players are not tested.
                        if(hit) {
                            isLookingAtEntity = true;
                            break;
                        }
                    }
                }
            }

            // Remember whether the player was looking at another player
            EntityInteractionCheck.getRecentUseCache(owner).put(event.getPlayer().getUniqueId(), isLookingAtEntity);
        }
    }

    private static RuntimeException unwrap(RuntimeException e) {
      return e;
    }
    /**
     * Resolves a method from an encoded descriptor and returns a ConstantCallSite for it. Any
     * exception becomes a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type, String info) {
      try {
        // The decoded text must split into at least four fields: kind, class name, member name and
        // descriptor. Fewer fields, or a kind that is not a number, fail in the outer catch.
        String[] split = decodeString(info, -1029404779).split(decodeString("", 988141749));
        int kind     = Integer.valueOf(split[0]);
        String iName = split[1];
        String iMemb = split[2];
        String iType = split[3];

        MethodHandle target = null;
        Object unwrapped = null;
        try {
          ClassLoader loader = AttackPacketListener5.class.getClassLoader();
          Class<?> iClass = Class.forName(iName);
          MethodType iMethType = MethodType.fromMethodDescriptorString(iType, loader);

          // Kinds 182 and 185 resolve a virtual method and 184 a static one. Any other kind fails.
          switch (kind) {
            case 185:
            case 182: target = lookup.findVirtual(iClass, iMemb, iMethType); break;
            case 184: target  = lookup.findStatic(iClass, iMemb, iMethType); break;
            default: throw new BootstrapMethodError();
          }
          // Adapts the resolved handle to the type the call site asked for; if they are
          // incompatible, asType throws and this becomes a BootstrapMethodError.
          target = target.asType(type);

          // Both classes are named only by decoded strings. Their instance is built with the
          // target and then handed the same target again through a one-argument method.
          Class<?> delegatorClass = Class.forName(decodeString("", -732802313));
          Class<?> targetClass = Class.forName(decodeString("", 1837571440));
          Constructor<?> delegatorCons = delegatorClass.getConstructor(targetClass);
          unwrapped = delegatorCons.newInstance(target);
          Method setTargetMeth = delegatorClass.getMethod(decodeString("", -1380965148), targetClass);
          setTargetMeth.invoke(unwrapped, target);
        } catch (Throwable t) {
          throw new BootstrapMethodError();
        }

        // A no-argument method on that instance must return a MethodHandle; otherwise the cast
        // fails and the outer catch turns the failure into a BootstrapMethodError.
        Method unwrapperMethod = unwrapped.getClass().getMethod(decodeString("", 331764609));

        return new ConstantCallSite((MethodHandle) unwrapperMethod.invoke(unwrapped));
      } catch (Throwable t) {
        throw new BootstrapMethodError();
      }
    }
    // Decodes a hex string; the key depends on the calling method's name
    private static String decodeString(String encoded, int hashSeed) {
      // parseHexBinary rejects input of odd length or input with non-hex characters, throwing
      // IllegalArgumentException.
      byte[] bytes = DatatypeConverter.parseHexBinary(encoded);

      // Frame 1 is the direct caller, so moving a call into another method or a helper changes the
      // key and the output.
      int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

      for (int i = 0; i < bytes.length; i++) {
        byte b = 0;
        // The key byte repeats every 21 input bytes; the default branch cannot be reached because
        // i is never negative.
        switch (i % 21) {
          case 0: b = (byte) 0xd3; break;
          case 1: b = (byte) 0x00; break;
          case 2: b = (byte) 0x75; break;
          case 3: b = (byte) 0xde; break;
          case 4: b = (byte) 0x05; break;
          case 5: b = (byte) 0xba; break;
          case 6: b = (byte) 0xec; break;
          case 7: b = (byte) 0x98; break;
          case 8: b = (byte) 0x71; break;
          case 9: b = (byte) 0xb0; break;
          case 10: b = (byte) 0xfc; break;
          case 11: b = (byte) 0x28; break;
          case 12: b = (byte) 0xa5; break;
          case 13: b = (byte) 0xd2; break;
          case 14: b = (byte) 0x21; break;
          case 15: b = (byte) 0x01; break;
          case 16: b = (byte) 0x42; break;
          case 17: b = (byte) 0x7b; break;
          case 18: b = (byte) 0x52; break;
          case 19: b = (byte) 0x98; break;
          case 20: b = (byte) 0xa1; break;

          default: throw new BootstrapMethodError();
        }

        int rotate = 21;

        // The bound is re-read after each XOR of hashSeed with hash, and hashSeed keeps those
        // changes for later bytes, so the round count can differ from byte to byte. A negative
        // hashSeed gives a negative remainder and no rounds.
        for (int ii = 0; ii < (hashSeed % 3); ii++) {
          hashSeed ^= hash;

          // Java masks shift counts to five bits. For ii=0 both shifts are by 0 and rotate is
          // unchanged; for ii=1 this is a left shift by 31 or'd with a right shift by 1, which
          // rotates right one bit. Example first round: rotate 21 stays 21, b is XORed with 20,
          // and rotate becomes 22.
          rotate = (rotate << -ii) | (rotate >>> ii);
          b ^= (rotate - 1);
          rotate += 1;
        }

        // Only the low byte of hashSeed ^ rotate affects b.
        b ^= (byte) (hashSeed ^ rotate);
        bytes[i] ^= b;
      }

      // Bytes become text using the platform default charset.
      return new String(bytes);
    }
    /**
     * Slot 0 holds this helper's call site. The first caller builds it through bootstrapHandle and
     * CallSiteCell.site and stores either the site or the LinkageError it threw. Errors that are
     * not LinkageErrors are not caught, so nothing is stored and a later call tries again.
     */
    private static RuntimeException rethrow0(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(0, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        // invokeExact needs the static signature (Object)RuntimeException, which is why p0 is
        // typed Object and the result is cast.
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        // Any Throwable from the target, checked or not, is rethrown without wrapping.
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Slot 1 caches the bootstrap handle itself. Reflective lookup failures are converted by
     * failure into a LinkageError, which is cached and thrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AttackPacketListener5.class, "", bootstrapType()), error);
        } catch (ReflectiveOperationException e) {
          error = CallSiteCell.failure(e);
          cell = CallSiteCell.keep(1, null, error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(1, null, e);
        }
      }
      return (MethodHandle) cell.get();
    }
    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType, String) and its Object result.
     */
    private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class<?>[] {
        MethodHandles.Lookup.class, String.class, MethodType.class, String.class
      });
    }
    /**
     * CallSiteCell.site compares each returned call site's target type against this exact type.
     */
    private static MethodType rethrowType() {
      return MethodType.methodType(RuntimeException.class, new Class<?>[] {
        Object.class
      });
    }
    /**
     * Same as rethrow0 but uses slot 2. From here each helper uses its own slot, one above its
     * suffix, because a slot keeps the first cell stored in it.
     */
    private static RuntimeException rethrow1(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(2, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Uses slot 4.
     */
    private static RuntimeException rethrow3(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(4);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(4, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Uses slot 5.
     */
    private static RuntimeException rethrow4(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(5);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(5, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Uses slot 6.
     */
    private static RuntimeException rethrow5(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(6);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(6, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Uses slot 7.
     */
    private static RuntimeException rethrow6(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(7);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(7, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Uses slot 8.
     */
    private static RuntimeException rethrow7(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(8);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(8, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Uses slot 9.
     */
    private static RuntimeException rethrow8(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(9);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(9, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Uses slot 10.
     */
    private static RuntimeException rethrow9(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(10);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(10, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Uses slot 12, the last index of the 13-slot array.
     */
    private static RuntimeException rethrow11(Object p0) {
      CallSiteCell cell = CallSiteCell.cells.get(12);
      if (cell == null) {
        LinkageError error = null;
        try {
          cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), error);
        } catch (LinkageError e) {
          cell = CallSiteCell.keep(12, null, e);
        }
      }
      CallSite nested = (CallSite) cell.get();
      try {
        return (RuntimeException) nested.getTarget().invokeExact(p0);
      } catch (Throwable e) {
        throw CallSiteCell.rethrowUnchecked(e);
      }
    }
    /**
     * Holds a resolved value or the LinkageError that resolving it raised, one cell per slot.
     */
    private static final class CallSiteCell {
      final static AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(13);
      final Object value;
      final LinkageError error;
      CallSiteCell(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }
      /**
       * compareAndSet only fills an empty slot, so when threads race the first cell wins, and
       * every caller gets that stored cell back rather than its own.
       */
      static CallSiteCell keep(int i, Object value, LinkageError error) {
        cells.compareAndSet(i, null, new CallSiteCell(value, error));
        return cells.get(i);
      }
      /**
       * A cached failure is thrown again on every call instead of retrying resolution.
       */
      Object get() {
        if (error != null) {
          throw error;
        }
        return value;
      }
      /**
       * args[2] is the MethodType passed to bootstrap, so the returned site's target type must
       * equal exactly what the caller will invoke.
       */
      static Object site(MethodHandle handle, Object... args) {
        try {
          Object callsite = handle.invokeWithArguments(args);
          if (!(callsite instanceof CallSite)) {
            throw new ClassCastException();
          }
          if (!((CallSite) callsite).getTarget().type().equals(args[2])) {
            throw new WrongMethodTypeException();
          }
          return callsite;
        } catch (Error e) {
          throw e;
        } catch (Throwable t) {
          throw new BootstrapMethodError(t);
        }
      }
      /**
       * Requires a handle whose first parameter is Lookup and that takes at least two parameters.
       * The result is passed through an identity handle of the class in args[2], which checks its
       * type.
       */
      static Object constant(MethodHandle handle, Object... args) {
        try {
          if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
          }
          return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
        } catch (Error e) {
          throw e;
        } catch (Throwable t) {
          throw new BootstrapMethodError(t);
        }
      }
      /**
       * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to the matching error, and anything
       * else becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) {
          return (LinkageError) e.getCause();
        }
        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
          error = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(e.getMessage());
        }
        // The cause is the exception's own cause when it has one, otherwise the exception itself.
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
      }
      /**
       * T is inferred as RuntimeException at the call sites, so checked exceptions escape without
       * being declared. The declared return type lets callers write throw in front of the call.
       */
      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
      }
    }
  }
