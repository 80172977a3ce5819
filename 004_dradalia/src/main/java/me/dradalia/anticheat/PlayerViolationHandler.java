/*
 * Runs one ClickCheck check for a player, or none, when a violation is reported for a UUID and its
 * CheckState. handleViolation chooses the branch from the state's tick counters. It reads an int
 * through a reflectively resolved getter on the shared ClickCheck and passes an adjusted value to
 * one static ClickCheck method. Most helper calls go through dynamic call sites that are linked
 * lazily, stored in CallSiteLinkage.cells and reused. Class and method lookups turn long keys into
 * slots of the constants table, and a resolved Class or Method replaces the slot's string.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * accept takes both of its arguments as Object, so an instance can be handed a UUID and a
 * CheckState without typed callers; each instance works against the one ClickCheck it was built
 * with.
 */
class PlayerViolationHandler implements PairCallback {
   /**
    * Each branch of handleViolation uses this object twice: as the receiver of the reflective
    * getter call and as the first argument of the static ClickCheck check method.
    */
   final ClickCheck check;
   /**
    * A slot starts as an encoded String, or as a ready Class, and is replaced in place by the
    * resolved Class or Method. A String still in a slot therefore means that slot is not yet
    * resolved.
    */
   private static Object[] constants;
   /**
    * Parallel to constants: slot i holds the decoded text of constants[i], and a non-null entry is
    * what tells decodeConstant the slot is already done.
    */
   private static String[] decodedStrings;

   static {
      // Runs during class initialization. If linking or invoking call site 0 throws, the class
      // fails to initialize and every later use of it fails as well.
      linkStaticInit();
   }

   PlayerViolationHandler(ClickCheck check) {
      this.check = check;
   }

   /**
    * Picks at most one ClickCheck call from the state's counters. With a non-zero threshold,
    * lastTick below 5 leads to checkArmAnimation, ticks below 10 to checkUseEntity, and otherwise
    * the ticks-to-hits ratio chooses: NaN gives checkMovement, 1.0 or more gives checkBlockPlace,
    * above 0.88 gives checkInteraction, and 0.88 or less gives checkDigging. With a zero
    * threshold, lastTick below 5 goes straight to checkUseEntity and any other value returns
    * without a call.
    */
   public void handleViolation(UUID uuid, CheckState state) {
      try {
         // Below, the threshold is only ever tested against zero; its size does not matter here.
         int threshold = ClickCheck.getThreshold();
         // Bukkit.getPlayer returns null for a UUID with no online player, and that case ends
         // handling before any counter is read.
         Player player = Bukkit.getPlayer(uuid);
         int flag = threshold;
         try {
            if (player == null) {
               return;
            }
         } catch (RuntimeException e) {
            // The exception returned by the call site is what gets thrown, so it is the one the
            // caller sees in place of e.
            throw passPlayerCheckException(e);
         }
         int value;
         ticksBranch: {
            int limit;
            useEntityBranch: {
               ticksCheck: {
                  RuntimeException failure;
                  armAnimationFailed: {
                     try {
                        // lastTick is compared with limit 5 first. The arm-animation branch needs
                        // a non-zero threshold and lastTick below 5, for example 3.
                        value = state.lastTick;
                        limit = 5;
                        if (flag == 0) {
                           // With a zero threshold the arm-animation branch is skipped, and
                           // lastTick itself, still paired with limit 5, goes to the use-entity
                           // comparison below.
                           break useEntityBranch;
                        }
                        if (value >= limit) {
                           // A lastTick of 5 or more jumps to the ticks read that follows the
                           // arm-animation block.
                           break ticksCheck;
                        }
                     } catch (RuntimeException e) {
                        try {
                           // A failure while reading the state, such as a NullPointerException for
                           // a null state, goes through its own call site and then on to the
                           // shared throw after this block.
                           throw passLastTickException(e);
                        } catch (RuntimeException passed) {
                           failure = passed;
                           break armAnimationFailed;
                        }
                     }
                     try {
                        ClickCheck target = this.check;
                        ClickCheck receiver = this.check;
                        // The call site turns the player into the argument array for
                        // Method.invoke, so the getter's parameters must fit that array.
                        Object[] arguments = (Object[]) wrapPlayerForArmAnimation(player);
                        // Every branch passes this same key value, but each through its own
                        // call-site cell.
                        Method getter = resolveArmAnimationGetter(289050412564453L);
                        int score;
                        try {
                           // Method.invoke boxes the int result, and the Integer cast unboxes it.
                           // A null or non-Integer result throws here, and the exception is caught
                           // as a RuntimeException below.
                           score = (Integer) getter.invoke(receiver, arguments);
                        } catch (InvocationTargetException e) {
                           // Unwraps the getter's own exception so it propagates as the getter
                           // threw it. Checked exceptions escape through the outer Throwable
                           // handler.
                           throw e.getTargetException();
                        }
                        // Example: a getter result of 12 passes 7 to checkArmAnimation.
                        ClickCheck.checkArmAnimation(target, player, score - 5);
                        return;
                     } catch (RuntimeException e) {
                        failure = e;
                     }
                  }
                  // Only failures arrive here: a read failure already passed through its call
                  // site, or an exception from the getter or from checkArmAnimation.
                  throw passArmAnimationException(failure);
               }
               try {
                  // From here on value holds ticks and the limit becomes 10. For example, ticks of
                  // 7 run checkUseEntity, and ticks of 10 go on to the ratio.
                  value = state.ticks;
                  if (flag == 0) {
                     break ticksBranch;
                  }
                  limit = 10;
               } catch (RuntimeException e) {
                  throw passTicksException(e);
               }
            }
            try {
               // At this point value and limit are either lastTick and 5 (zero threshold) or ticks
               // and 10.
               if (value < limit) {
                  ClickCheck target = this.check;
                  ClickCheck receiver = this.check;
                  Object[] arguments = (Object[]) wrapPlayerForUseEntity(player);
                  Method getter = resolveUseEntityGetter(289050412564453L);
                  int score;
                  try {
                     score = (Integer) getter.invoke(receiver, arguments);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  // Example: a getter result of 8 passes 5 to checkUseEntity.
                  ClickCheck.checkUseEntity(target, player, score - 3);
                  return;
               }
            } catch (RuntimeException e) {
               throw passUseEntityException(e);
            }
            // Resets value to ticks so the ratio below uses ticks even when the comparison above
            // used lastTick.
            value = state.ticks;
         }
         // Widening to double avoids integer division: ticks 18 over hits 20 gives 0.9, not 0. A
         // zero hits never throws; it gives Infinity for positive ticks, and Infinity counts as at
         // least 1.0 below.
         double ratio = (double) value / state.hits;
         // With a zero threshold the ratio is computed but no check is called.
         if (flag != 0) {
            // comparison holds a NaN flag first, then the result of comparing ratio to a bound
            int comparison;
            comparedRatio: {
               RuntimeException failure;
               flyingFailed: {
                  RuntimeException checkFailure;
                  nanCheckFailed: {
                     try {
                        if (flag == 0) {
                           return;
                        }
                        // NaN is separated out first because every ordered comparison with NaN is
                        // false. Without this step the three-way comparison below would yield -1
                        // and send NaN on to the later branches.
                        comparison = Double.isNaN(ratio) ? 1 : 0;
                        if (flag == 0) {
                           break comparedRatio;
                        }
                     } catch (RuntimeException e) {
                        try {
                           throw passNaNCheckException(e);
                        } catch (RuntimeException passed) {
                           checkFailure = passed;
                           break nanCheckFailed;
                        }
                     }
                     try {
                        try {
                           if (comparison == 0) {
                              // Three-way comparison with 1.0: 1.2 gives 1, 1.0 gives 0 and 0.9
                              // gives -1. The result is carried past comparedRatio to the
                              // block-place test.
                              comparison = ratio > 1.0 ? 1 : ratio == 1.0 ? 0 : -1;
                              break comparedRatio;
                           }
                        } catch (RuntimeException e) {
                           checkFailure = e;
                           break nanCheckFailed;
                        }
                        ClickCheck target = this.check;
                        ClickCheck receiver = this.check;
                        Object[] arguments = (Object[]) wrapPlayerForFlying(player);
                        Method getter = resolveFlyingGetter(289050412564453L);
                        int score;
                        try {
                           score = (Integer) getter.invoke(receiver, arguments);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                        // Reached only for a NaN ratio. Example: a getter value of 50 with ticks
                        // of 10 passes 50 + 100 * 10 = 1050.
                        ClickCheck.checkMovement(target, player, score + 100 * state.ticks);
                        return;
                     } catch (RuntimeException e) {
                        failure = e;
                        break flyingFailed;
                     }
                  }
                  try {
                     // A failure in the NaN test or in the comparison passes through this call
                     // site first, then through the one below, in that order.
                     throw passRatioCheckException(checkFailure);
                  } catch (RuntimeException passed) {
                     failure = passed;
                  }
               }
               throw passFlyingException(failure);
            }
            blockPlaced: {
               RuntimeException failure;
               blockPlaceFailed: {
                  ratioCheck: {
                     RuntimeException checkFailure;
                     blockPlaceCheckFailed: {
                        try {
                           if (flag == 0) {
                              break blockPlaced;
                           }
                           // Ratios below 1.0 skip block place and get a second comparison, this
                           // time against 0.88.
                           if (comparison < 0) {
                              break ratioCheck;
                           }
                        } catch (RuntimeException e) {
                           try {
                              throw passComparisonCheckException(e);
                           } catch (RuntimeException passed) {
                              checkFailure = passed;
                              break blockPlaceCheckFailed;
                           }
                        }
                        try {
                           try {
                              ClickCheck target = this.check;
                              ClickCheck receiver = this.check;
                              Object[] arguments = (Object[]) wrapPlayerForBlockPlace(player);
                              Method getter = resolveBlockPlaceGetter(289050412564453L);
                              int score;
                              try {
                                 score = (Integer) getter.invoke(receiver, arguments);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }
                              // Ratio of at least 1.0. Example: ticks 12 and hits 10 give 1.2, and
                              // a getter value of 40 becomes 40 + 89 * 12 = 1108. The int
                              // arithmetic wraps past Integer.MAX_VALUE for very large tick
                              // counts.
                              ClickCheck.checkBlockPlace(target, player, score + 89 * state.ticks);
                              if (flag == 0) {
                                 break ratioCheck;
                              }
                              return;
                           } catch (RuntimeException e) {
                              checkFailure = e;
                           }
                        } catch (RuntimeException e) {
                           failure = e;
                           break blockPlaceFailed;
                        }
                     }
                     try {
                        throw passBlockPlaceCheckException(checkFailure);
                     } catch (RuntimeException passed) {
                        failure = passed;
                        break blockPlaceFailed;
                     }
                  }
                  try {
                     // Reuses comparison for the 0.88 bound. A ratio of 0.9 gives 1 (interaction),
                     // ticks 22 over hits 25 gives exactly 0.88 and so 0, and 0.5 gives -1; both
                     // of the last two lead to decay.
                     comparison = ratio > 0.88 ? 1 : ratio == 0.88 ? 0 : -1;
                     break blockPlaced;
                  } catch (RuntimeException e) {
                     failure = e;
                  }
               }
               throw passBlockPlaceException(failure);
            }
            ClickCheck target = null;
            Player targetPlayer = null;
            int newScore = 0;
            int stage;
            try {
               // comparison here comes from the 0.88 test only, because ratios of 1.0 or more
               // already returned; zero or less selects the decay stage.
               if (comparison <= 0) {
                  stage = 1;
               } else {
                  target = this.check;
                  targetPlayer = player;
                  ClickCheck receiver = this.check;
                  Object[] arguments = (Object[]) wrapPlayerForRatioScore(player);
                  Method getter = resolveRatioScoreGetter(289050412564453L);
                  int score;
                  try {
                     score = (Integer) getter.invoke(receiver, arguments);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  // The ratio is scaled by 89 and truncated before it is multiplied by ticks.
                  // Ticks 18 and hits 20 give 0.9 * 89 = 80.1, truncated to 80, so a getter value
                  // of 5 becomes 5 + 80 * 18 = 1445.
                  newScore = score + (int) (ratio * 89.0) * state.ticks;
                  stage = 0;
               }
            } catch (RuntimeException e) {
               throw passRatioScoreException(e);
            }
            // Stage 0 calls checkInteraction with the values set above. Stage 1 reads its own
            // getter and calls checkDigging. The threshold is non-zero on this path, so each entry
            // runs exactly one stage and breaks.
            while (true) {
               if (stage == 0) {
                  ClickCheck.checkInteraction(target, targetPlayer, newScore);
                  if (flag == 0) {
                     stage = 1;
                     continue;
                  }
                  break;
               }
               target = this.check;
               targetPlayer = player;
               ClickCheck receiver = this.check;
               Object[] arguments = (Object[]) wrapPlayerForDecay(player);
               Method getter = resolveDecayGetter(289050412564453L);
               int score;
               try {
                  score = (Integer) getter.invoke(receiver, arguments);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               // Cuts the getter's value by 9 percent, truncated toward zero: 100 becomes 91, 10
               // becomes 9 and -10 becomes -9.
               newScore = (int) (score * 0.91);
               if (flag != 0) {
                  ClickCheck.checkDigging(target, targetPlayer, newScore);
                  break;
               }
               stage = 0;
            }
            return;
         }
      } catch (Throwable undeclared) {
         // Checked throwables, such as those unwrapped from InvocationTargetException, leave
         // unchanged even though the method declares none.
         throw rethrow(undeclared);
      }
   }

   /**
    * The casts throw ClassCastException before dispatch when the pair is not a UUID and a
    * CheckState; null values pass the casts. The call site then receives this handler, the UUID
    * and the state, in that order.
    */
   @Override
   public void accept(Object first, Object second) {
      dispatchViolation(this, (UUID) first, (CheckState) second);
   }

   /**
    * Returns its argument unchanged, so throwing its result rethrows the same exception object.
    */
   private static RuntimeException identityException(RuntimeException e) {
      return e;
   }

   // Decodes the string stored at the index packed into the key and caches it.
   private static int decodeConstant(long key) {
      // The top 18 bits of the key give the slot index; an index past the five-slot tables throws
      // ArrayIndexOutOfBoundsException. A slot that is already decoded returns at once, so the
      // work runs once per slot.
      int index = (int) (key >>> 46);
      if (decodedStrings[index] != null) {
         return index;
      }
      Object encoded = constants[index];
      int offset = 0;
      int shift;
      // Bits 42 to 47 form a 6-bit selector, so only values 0 to 63 occur and the default branch
      // is taken only for 63.
      switch ((int) (key >>> 42 & 0x3fL)) {
      case 0:
         shift = 52;
         break;
      case 1:
         shift = 3;
         break;
      case 2:
         shift = 21;
         break;
      case 3:
         shift = 4;
         break;
      case 4:
         shift = 41;
         break;
      case 5:
         shift = 49;
         break;
      case 6:
         shift = 23;
         break;
      case 7:
         shift = 19;
         break;
      case 8:
         shift = 15;
         break;
      case 9:
         shift = 57;
         break;
      case 10:
         shift = 40;
         break;
      case 11:
         shift = 8;
         break;
      case 12:
         shift = 59;
         break;
      case 13:
         shift = 46;
         break;
      case 14:
         shift = 48;
         break;
      case 15:
         shift = 12;
         break;
      case 16:
         shift = 45;
         break;
      case 17:
         shift = 63;
         break;
      case 18:
         shift = 35;
         break;
      case 19:
         shift = 58;
         break;
      case 20:
         shift = 42;
         break;
      case 21:
         shift = 28;
         break;
      case 22:
         shift = 26;
         break;
      case 23:
         shift = 38;
         break;
      case 24:
         shift = 43;
         break;
      case 25:
         shift = 0;
         break;
      case 26:
         shift = 54;
         break;
      case 27:
         shift = 51;
         break;
      case 28:
         shift = 61;
         break;
      case 29:
         shift = 13;
         break;
      case 30:
         shift = 27;
         break;
      case 31:
         shift = 22;
         break;
      case 32:
         shift = 53;
         break;
      case 33:
         shift = 55;
         break;
      case 34:
         shift = 32;
         break;
      case 35:
         shift = 29;
         break;
      case 36:
         shift = 36;
         break;
      case 37:
         shift = 14;
         break;
      case 38:
         shift = 10;
         break;
      case 39:
         shift = 62;
         break;
      case 40:
         shift = 33;
         break;
      case 41:
         shift = 17;
         break;
      case 42:
         shift = 47;
         break;
      case 43:
         shift = 11;
         break;
      case 44:
         shift = 24;
         break;
      case 45:
         shift = 31;
         break;
      case 46:
         shift = 16;
         break;
      case 47:
         shift = 50;
         break;
      case 48:
         shift = 25;
         break;
      case 49:
         shift = 7;
         break;
      case 50:
         shift = 18;
         break;
      case 51:
         shift = 2;
         break;
      case 52:
         shift = 6;
         break;
      case 53:
         shift = 39;
         break;
      case 54:
         shift = 9;
         break;
      case 55:
         shift = 20;
         break;
      case 56:
         shift = 1;
         break;
      case 57:
         shift = 5;
         break;
      case 58:
         shift = 34;
         break;
      case 59:
         shift = 60;
         break;
      case 60:
         shift = 56;
         break;
      case 61:
         shift = 30;
         break;
      case 62:
         shift = 37;
         break;
      default:
         shift = 44;
         break;
      }

      int base = shift;
      int[] keys = new int[6];

      for (int position = 0; position < 6; position++) {
         // Reads the key's low six 7-bit groups, most significant first, subtracts the base and
         // wraps the result into 0..127. Example: a group of 3 with base 52 gives 3 - 52 + 128 =
         // 79.
         int part = (int) (key >>> 7 * (5 - position) & 0x7fL) - base;
         if (part < 0) {
            part += 128;
         }
         keys[position] = part;
      }

      char[] chars = ((String) encoded).toCharArray();

      for (int position = 0; position < chars.length; position++) {
         int part = keys[position % keys.length];
         // A zero key value stops the XOR at that position and leaves every later character as
         // stored, so a group equal to the base ends decoding there.
         if (part == 0) {
            break;
         }

         // The six keys repeat cyclically, so position 7 uses keys[1].
         chars[position] ^= part;
      }

      // This store is what the early return above finds on later calls for the same slot.
      decodedStrings[index] = new String(chars);
      return index;
   }

   /**
    * Sizes both tables to five slots, so every index reached through decodeConstant, resolveClass
    * or resolveMethod must be below 5. Slot 2 starts resolved to int.class with its text preset,
    * so decodeConstant returns early for it and resolveClass returns it without calling
    * Class.forName.
    */
   private static void initConstants() {
      decodedStrings = new String[5];
      Object[] table = new Object[5];
      constants = table;
      table[0] = "";
      table[1] = "";
      table[2] = int.class;
      decodedStrings[2] = "";
      table[3] = "";
      table[4] = "";
   }

   /**
    * Resolves a class once per slot. The slot index comes from a call site, and a String still in
    * constants triggers Class.forName on the decoded name, whose Class then replaces the String.
    */
   private static Class resolveClass(long key) {
      Object pending = null;
      int index = decodeClassName(key);
      Object cached = constants[index];
      Class resolved;

      try {
         if (cached instanceof String) {
            resolved = Class.forName(decodedStrings[index]);
            constants[index] = resolved;
            return resolved;
         }
      } catch (Exception e) {
         // Any lookup failure, such as ClassNotFoundException, is rethrown as an unchecked
         // RuntimeException that carries only the original's toString text.
         throw new RuntimeException(e.toString());
      }

      // The cast throws ClassCastException if the slot holds a Method rather than a Class.
      resolved = (Class) cached;
      return resolved;
   }

   /**
    * Builds a fresh one-element array, the shape Method.invoke takes for a single-parameter
    * method.
    */
   private static Object[] wrapArgument(Object argument) {
      return new Object[]{argument};
   }

   /**
    * Scans only the methods declared on owner itself, not inherited ones. A match needs the same
    * name, the identical return type and identical parameter types in order; null means nothing
    * matched. Types are compared by identity, so int.class matches only int and never Integer.
    */
   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      for (Method method : owner.getDeclaredMethods()) {
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] declaredTypes = method.getParameterTypes();
            if (declaredTypes.length == parameterCount) {
               int position = 0;
               while (true) {
                  if (position >= parameterCount) {
                     return method;
                  }
                  // The first mismatching parameter drops this candidate, and the outer scan goes
                  // on to the next method.
                  if (declaredTypes[position] != parameterTypes[position]) {
                     break;
                  }
                  position++;
               }
            }
         }
      }

      return null;
   }

   /**
    * Searches owner through one call site, then each directly implemented interface through
    * another, and returns the first match in the order getInterfaces gives. Superinterfaces of
    * those interfaces are not searched here.
    */
   private static Method findMethodInInterfaces(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = findDeclaredInClass(owner, name, returnType, parameterCount, parameterTypes);
      if (method != null) {
         return method;
      }
      Class[] interfaces = owner.getInterfaces();
      if (interfaces != null) {
         for (int i = 0; i < interfaces.length; i++) {
            Method found = findDeclaredInInterface(interfaces[i], name, returnType, parameterCount, parameterTypes);
            if (found != null) {
               return found;
            }
         }
      }

      return null;
   }

   // Resolves a method from a decoded signature of the form owner, name and types separated by '\b'.
   private static Method resolveMethod(long key) {
      // The call site maps the key to a table slot. A String still in that slot means it has not
      // yet been resolved to a Method.
      int index = decodeMethodSignature(key);
      Object cached = constants[index];
      if (cached instanceof String) {
         String signature = decodedStrings[index];
         // The owner and every type are given as base-36 long keys; for example "1z" parses to 1 *
         // 36 + 35 = 71. Each key is resolved to a Class through its own call site.
         int separator = signature.indexOf(8);
         Class owner = resolveOwnerClass(Long.parseLong(signature.substring(0, separator), 36));
         separator++;
         int nameEnd = signature.indexOf(8, separator);
         String name = signature.substring(separator, nameEnd);
         int typeCount = -1;
         int scan = nameEnd;

         // Counts the separators that follow the name's terminator. For a name followed by types
         // A, B and R, each ending in the separator, the count is 3: two parameters and a return
         // type. A type entry without its trailing separator is not counted.
         do {
            typeCount++;
            scan++;
         } while ((scan = signature.indexOf(8, scan)) > -1);

         int parameterCount;
         Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
         Class returnType = null;
         int start = nameEnd + 1;

         // Each iteration overwrites returnType, so after the loop it holds the last type, while
         // only the first parameterCount entries fill parameterTypes.
         for (int i = 0; i < typeCount; i++) {
            int end = signature.indexOf(8, start);
            // Long.parseLong with radix 36 throws NumberFormatException for any character outside
            // the base-36 digits.
            returnType = resolveSignatureClass(Long.parseLong(signature.substring(start, end), 36));
            if (i < parameterCount) {
               parameterTypes[i] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;

         // Walks owner and then its superclasses. A found Method replaces the String so later
         // calls take the cached branch at the end.
         while (true) {
            Method method = findInSuperclasses(current, name, returnType, parameterCount, parameterTypes);
            if (method != null) {
               constants[index] = method;
               return method;
            }

            // The walk stops once the current class's name equals the stored constant.
            if (current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               // A class with no superclass, such as an interface or Object, is replaced by a
               // class from the call site. If that class is the one just searched, the walk stops
               // instead of repeating it.
               current = resolveRootClass(267794085076181L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         Class searched = owner;

         // This second pass runs only when the class walk found nothing. It tries the interfaces
         // of owner, then those of each superclass in turn.
         while (true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for (int i = 0; i < interfaces.length; i++) {
                  Method method = findInSuperInterfaces(interfaces[i], name, returnType, parameterCount, parameterTypes);
                  if (method != null) {
                     constants[index] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals("")) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = resolveFallbackClass(267794085076181L);
            }
         }

         // No match was found anywhere. The message lists owner, return type, name and parameter
         // type names so the failed lookup can be identified.
         StringBuffer buffer = new StringBuffer();
         buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

         int i = 0;
         while (i < parameterCount) {
            buffer.append(parameterTypes[i].getName());
            if (++i < parameterCount) {
               buffer.append("");
            }
         }

         buffer.append(')');
         throw new RuntimeException(buffer.toString());
      } else {
         return (Method) cached;
      }
   }

   // Bootstrap for the dynamic call sites; the encoded argument holds opcode, owner, name and descriptor.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      // Every failure in parsing, lookup or construction is replaced by a BootstrapMethodError
      // with no cause attached.
      try {
         // The decoded text must split into at least four fields; fewer raises
         // ArrayIndexOutOfBoundsException, which becomes a BootstrapMethodError below.
         String[] parts = decryptString(encoded, 1709055134).split(decryptString("", 264618129));
         // Integer.valueOf rejects a non-numeric opcode field with NumberFormatException.
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String memberName = parts[2];
         String descriptor = parts[3];
         Object pending = null;

         Object holder;
         try {
            ClassLoader classLoader = PlayerViolationHandler.class.getClassLoader();
            // Class.forName with one argument uses this class's loader, the same loader that
            // resolves the descriptor's types on the next line.
            Class owner = Class.forName(ownerName);
            MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
            MethodHandle handle;
            // Opcodes 182 and 185 both produce a virtual handle, whose receiver becomes its first
            // parameter. Opcode 184 produces a static handle, and any other value fails.
            switch (opcode) {
            case 182:
            case 185:
               handle = lookup.findVirtual(owner, memberName, memberType);
               break;
            case 184:
               handle = lookup.findStatic(owner, memberName, memberType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType adapts the handle to the call site's type; an impossible conversion throws
            // WrongMethodTypeException. CallSiteLinkage.site checks the final target's type again
            // against the requested one.
            MethodHandle adapted = handle.asType(type);
            Class holderClass = Class.forName(decryptString("", -2138720268));
            Class handleClass = Class.forName(decryptString("", 556822278));
            // A holder class named by decoded text is built around the adapted handle and then
            // given the handle again through a one-parameter method. The no-argument method read
            // below must return a MethodHandle.
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decryptString("", -695559606), handleClass).invoke(holder, adapted);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method target = holder.getClass().getMethod(decryptString("", -908167742));
         // ConstantCallSite fixes the target permanently, so each linked cell keeps calling the
         // same handle.
         return new ConstantCallSite((MethodHandle) target.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key is mixed with the hash of the calling method's name.
   private static String decryptString(String hex, int seed) {
      // DatatypeConverter.parseHexBinary needs an even-length hex string and throws
      // IllegalArgumentException otherwise.
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Stack frame 1 is the direct caller, so moving a call into a different method changes every
      // output byte for the same input and seed.
      int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

      for (int position = 0; position < bytes.length; position++) {
         byte keyByte;
         // The 29-entry key table repeats every 29 bytes. The position is never negative, so the
         // default case is never reached.
         switch (position % 29) {
         case 0:
            keyByte = 24;
            break;
         case 1:
            keyByte = -83;
            break;
         case 2:
            keyByte = 80;
            break;
         case 3:
            keyByte = 116;
            break;
         case 4:
            keyByte = -115;
            break;
         case 5:
            keyByte = -59;
            break;
         case 6:
            keyByte = 121;
            break;
         case 7:
            keyByte = -117;
            break;
         case 8:
            keyByte = -29;
            break;
         case 9:
            keyByte = -60;
            break;
         case 10:
            keyByte = 77;
            break;
         case 11:
            keyByte = -53;
            break;
         case 12:
            keyByte = -58;
            break;
         case 13:
            keyByte = -21;
            break;
         case 14:
            keyByte = -105;
            break;
         case 15:
            keyByte = 74;
            break;
         case 16:
            keyByte = -103;
            break;
         case 17:
            keyByte = -68;
            break;
         case 18:
            keyByte = 115;
            break;
         case 19:
            keyByte = -1;
            break;
         case 20:
            keyByte = -59;
            break;
         case 21:
            keyByte = 121;
            break;
         case 22:
            keyByte = 57;
            break;
         case 23:
            keyByte = -74;
            break;
         case 24:
            keyByte = 11;
            break;
         case 25:
            keyByte = 10;
            break;
         case 26:
            keyByte = 63;
            break;
         case 27:
            keyByte = -36;
            break;
         case 28:
            keyByte = 36;
            break;
         default:
            throw new BootstrapMethodError();
         }

         // mix restarts at 29 for every byte, but seed keeps the XORs applied while processing
         // earlier bytes.
         int mix = 29;

         // The bound seed % 3 is recomputed after each round because seed changes inside the loop.
         // A negative seed, or one divisible by three, gives zero rounds, since Java's remainder
         // takes the sign of the dividend.
         for (int round = 0; round < seed % 3; round++) {
            seed ^= callerHash;
            // Rotates right by round. Round 0 leaves 29 unchanged, XORs keyByte with 28 and makes
            // mix 30; round 1 rotates 30 to 15, XORs 14 and leaves mix at 16.
            mix = mix >>> round | mix << -round;
            keyByte ^= mix - 1;
            mix++;
         }

         // Only the low 8 bits of the combined key affect the byte.
         bytes[position] ^= (byte) (keyByte ^ (mix ^ seed));
      }

      // new String(byte[]) decodes with the platform default charset, so results outside ASCII can
      // differ between systems.
      return new String(bytes);
   }

   /**
    * The generic cast is erased at runtime, so any Throwable, checked or not, is thrown as it is.
    * The RuntimeException return type only lets callers write throw rethrow(x) so the compiler
    * sees the path end; the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0: links a no-argument void call site on first use and invokes it. If two threads
    * link at the same time, keep stores only the first result and both use it.
    */
   private static void linkStaticInit() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgVoidType(), ""), null);
         } catch (LinkageError error) {
            // A linkage failure is stored as well, so every later attempt rethrows the same error
            // instead of linking again.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      // invokeExact requires the call to match the site's ()void type exactly.
      try {
         ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to this class's own bootstrap method. Every other cell links through
    * it, so a failure stored here makes them all fail.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerViolationHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are first turned into the matching LinkageError by
            // CallSiteLinkage.failure.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Must match the bootstrap method's parameter and return types exactly, or findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType noArgVoidType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Cell 2. Like every cell method below, it links lazily with the given name and type, keeps the
    * site in its own cell and calls the target with invokeExact.
    */
   private static RuntimeException passPlayerCheckException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         // invokeExact needs the static types at this call to be Object in and RuntimeException
         // out, which the parameter and the cast provide; any mismatch throws
         // WrongMethodTypeException.
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         // Whatever the target throws, checked exceptions included, passes through unchanged.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by all exception-passing cells: one Object in, a RuntimeException out.
    */
   private static MethodType exceptionPassType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   /**
    * Cell 3, used for failures while reading lastTick.
    */
   private static RuntimeException passLastTickException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4 builds the argument array handed to Method.invoke for the arm-animation getter.
    */
   private static Object[] wrapPlayerForArmAnimation(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * One Object in, an Object[] out; shared by every player-wrapping cell.
    */
   private static MethodType argumentArrayType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 5 maps the key to the Method invoked as the arm-animation getter.
    */
   private static Method resolveArmAnimationGetter(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Shared by the getter cells: a long key in, a Method out.
    */
   private static MethodType methodByKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 6, thrown after any failure in the arm-animation branch.
    */
   private static RuntimeException passArmAnimationException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7, used for failures while reading ticks.
    */
   private static RuntimeException passTicksException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8 builds the argument array for the use-entity getter.
    */
   private static Object[] wrapPlayerForUseEntity(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9 resolves the getter called before checkUseEntity.
    */
   private static Method resolveUseEntityGetter(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10, used for failures in the use-entity comparison, getter or call.
    */
   private static RuntimeException passUseEntityException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11, the first stage for failures in the NaN test.
    */
   private static RuntimeException passNaNCheckException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 12 builds the argument array for the getter called before checkMovement.
    */
   private static Object[] wrapPlayerForFlying(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 13 resolves the getter called before checkMovement.
    */
   private static Method resolveFlyingGetter(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 14, the second stage after a failure in the NaN test or the 1.0 comparison.
    */
   private static RuntimeException passRatioCheckException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15, the final throw for the NaN and movement branch.
    */
   private static RuntimeException passFlyingException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 16, used for failures while testing the 1.0 comparison result.
    */
   private static RuntimeException passComparisonCheckException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 17 builds the argument array for the block-place getter.
    */
   private static Object[] wrapPlayerForBlockPlace(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18 resolves the getter called before checkBlockPlace.
    */
   private static Method resolveBlockPlaceGetter(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19, the second stage after a failure in the block-place test or call.
    */
   private static RuntimeException passBlockPlaceCheckException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 20, the final throw for the block-place branch and the 0.88 comparison.
    */
   private static RuntimeException passBlockPlaceException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 21 builds the argument array for the getter called before checkInteraction.
    */
   private static Object[] wrapPlayerForRatioScore(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 22 resolves the getter whose value is raised by the scaled ratio.
    */
   private static Method resolveRatioScoreGetter(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 23, used for failures while preparing the checkInteraction score.
    */
   private static RuntimeException passRatioScoreException(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionPassType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 24 builds the argument array for the getter called before checkDigging.
    */
   private static Object[] wrapPlayerForDecay(Object argument) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 25 resolves the getter whose value is scaled by 0.91.
    */
   private static Method resolveDecayGetter(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 26 is the three-Object void site that accept uses. Its target receives the handler, the
    * UUID and the state, in that order.
    */
   private static void dispatchViolation(Object handler, Object uuid, Object state) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         ((CallSite) linked.get()).getTarget().invokeExact(handler, uuid, state);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Three Object parameters and no result, matching the invokeExact call in dispatchViolation.
    */
   private static MethodType dispatchType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Cell 27 maps a key to the constants slot that resolveClass reads.
    */
   private static int decodeClassName(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * A long key in, an int slot index out; shared by the class-name and method-signature cells.
    */
   private static MethodType indexByKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(int.class, parameters);
   }

   /**
    * Cell 28 is the per-class method finder that findMethodInInterfaces tries first.
    */
   private static Method findDeclaredInClass(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFinderType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Matches the finder calls: owner, name and return type as Object, then the parameter count and
    * the parameter types array.
    */
   private static MethodType methodFinderType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 29 is the finder applied to each directly implemented interface.
    */
   private static Method findDeclaredInInterface(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFinderType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 30 maps a key to the constants slot that holds a method signature.
    */
   private static int decodeMethodSignature(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 31 resolves the owner class from its base-36 key in the signature.
    */
   private static Class resolveOwnerClass(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * A long key in, a Class out; shared by the four class-resolving cells.
    */
   private static MethodType classByKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Cell 32 resolves each parameter and return type key of a signature.
    */
   private static Class resolveSignatureClass(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, null, error);
         }
      }

      try {
         return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 33 searches one class during the superclass walk in resolveMethod.
    */
   private static Method findInSuperclasses(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFinderType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 34 supplies the class used when a superclass is null during the first walk.
    */
   private static Class resolveRootClass(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, null, error);
         }
      }

      try {
         return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 35 searches one interface during the second walk.
    */
   private static Method findInSuperInterfaces(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFinderType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, null, error);
         }
      }

      try {
         return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 36 supplies the class used when a superclass is null during the interface walk.
    */
   private static Class resolveFallbackClass(long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, null, error);
         }
      }

      try {
         return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Caches each linked call site, or the error raised while linking it, by cell index.
   private static final class CallSiteLinkage {
      /**
       * Holds 37 cells, indexes 0 to 36, one per call site above; AtomicReferenceArray throws
       * IndexOutOfBoundsException for any index past 36.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);
      /**
       * get throws error when one is set and otherwise returns value, which may be null.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first stored result wins. A later caller's value is
         // dropped and the stored one returned, so threads that race still agree.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // The same LinkageError instance is thrown on every call, so its stack trace always
            // shows the first failure.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name, MethodType and extra text, in that order, matching
            // bootstrapType.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            // arguments[2] is the requested MethodType. The site's target must match it exactly
            // because the callers use invokeExact.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors, including BootstrapMethodError from the bootstrap itself, pass through
            // unchanged; other throwables are wrapped with their cause kept.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires the bootstrap to take at least two parameters with a Lookup first. Its
            // result is then passed through an identity handle for the class in arguments[2],
            // which converts it to that type or throws.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as it is. Otherwise access, missing-method and
         // missing-field failures get their own error types, and anything else becomes
         // IncompatibleClassChangeError.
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

         // The cause is set to the underlying cause when there is one, else to the reflective
         // exception itself, so the original trace stays reachable.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * The same unchecked-cast rethrow as the outer rethrow; it never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
