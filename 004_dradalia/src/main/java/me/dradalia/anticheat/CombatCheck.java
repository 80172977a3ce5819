/*
 * Scores how closely a player's aim matched the angle to whatever they just hit, and feeds that
 * score into the per-player check. onDamageByEntity filters each damage event, compares the
 * attacker's yaw and pitch with the angle from their eyes to the target's eyes, and scales the two
 * differences by distance. It stores the result in damageMap under the attacker's UUID. preCheck
 * later reads that entry and passes a scaled integer to a method found at runtime, and
 * removePlayer clears the entry. The private static helpers turn numeric specs into classes and
 * methods through string tables and cached call sites, which the static initializer prepares
 * before any of them run.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

/**
 * Adds the damage listener, the per-player precheck and the unregister step to the shared check
 * base. ClickCheck's threshold selects which branch the listener and precheck take.
 */
public class CombatCheck extends me.dradalia.aac.AbstractCheck {
	
	/**
	 * Per-player aim scores keyed by UUID. onDamageByEntity writes them, preCheck reads them and
	 * removePlayer deletes them, so an entry lasts only while its player is registered.
	 */
	private final PlayerDataManager damageMap = new PlayerDataManager(16);
	
	// ======== Constructor ========

	public CombatCheck(AAC aac) {
		// Hands the plugin instance and a flag to the base check. The flag's meaning lives in the
		// base class.
		super(aac, true);
	}
	
	// ======== Methods ========
	
	@EventHandler(priority=org.bukkit.event.EventPriority.MONITOR,
			ignoreCancelled = true)
	public void onDamageByEntity(final EntityDamageByEntityEvent event) {
		// Read once so that every branch below sees the same value, even if preCheck changes it
		// during this event.
		final int threshold = ClickCheck.getThreshold();
		Entity target = event.getDamager();
		// With a nonzero threshold, only hits dealt by a player count. The subject of the check
		// then switches from the damager to the entity that was hit.
		if(threshold != 0) {
			if(target.getType() != EntityType.PLAYER) {
				return;
			}
			// From here on, target is the victim in the nonzero case and still the damager when
			// the threshold is 0.
			target = event.getEntity();
		}
		// Both modes need a Player damager for the cast below. Non-living targets are dropped
		// because their eye height is needed.
		if(!(target instanceof LivingEntity) || !(event.getDamager() instanceof Player))
		{
			return;
		}
		if(threshold != 0) {
			// Only direct melee hits are scored in the nonzero mode. Thorns, projectiles and
			// sweeps leave damageMap untouched.
			if(event.getCause() != DamageCause.ENTITY_ATTACK) {
				return;
			}
		}
		final Player player = (Player) event.getDamager();
		final LivingEntity npc;
		// With threshold 0, the player is measured against itself. Both points are then the same,
		// so both distances are 0 and the stored score is 0 for finite factors.
		if(threshold == 0) {
			npc = player;
		} else {
			// Players allowed to fly are skipped and keep whatever score they had before.
			if(player.getAllowFlight()) {
				return;
			}
			npc = (LivingEntity) event.getEntity();
		}
		// Both points are raised to eye height so that the angle is measured eye to eye rather
		// than foot to foot.
		final Location npcLocation = npc.getLocation().add(0, npc.getEyeHeight(), 0);
		final Location playerLocation = player.getLocation().add(0, player.getEyeHeight(), 0);
		
		// Packs yaw into x and pitch into y only to carry them alongside optimalRotation. The z
		// value is unused.
		final Vector playerRotation = new Vector(playerLocation.getYaw(), playerLocation.getPitch(), 0);
		
		//Optimal rotation for hit
		final Vector optimalRotation = rotationBetween(playerLocation, npcLocation);
		
		// A positive value means the player's yaw is larger than the angle that points straight at
		// the target. Yaw is not wrapped, so values near the ±180 boundary can differ by about
		// 360.
		final double yawDiff = playerRotation.getX() - optimalRotation.getX(); //Difference from optimal yaw in degrees
		final double pitchDiff = playerRotation.getY() - optimalRotation.getY();
		
		//Both differences go through the same reflectively resolved static method
		final double yawFactor;
		final double pitchFactor;
		// The same resolved static method turns each angle difference into a factor. The lookup is
		// cached after the first call, so the second resolution is only a table read.
		try {
			final java.lang.Object[] yawArgs = packDouble(yawDiff);
			// A null receiver works because the resolved method is static. The result is unboxed
			// from Double.
			yawFactor = (Double) resolveMethod(607976879062979L).invoke(null, yawArgs);
			final java.lang.Object[] pitchArgs = packDouble(pitchDiff);
			pitchFactor = (Double) resolveMethod(607976879062979L).invoke(null, pitchArgs);
		} catch (InvocationTargetException ex) {
			throw rethrow(ex.getTargetException());
		} catch (IllegalAccessException ex) {
			throw rethrow(ex);
		}
		
		// Horizontal (X/Z) distance between the two foot positions. It ignores height, which the
		// pitch term covers separately.
		final double xWalkingDiff = Math.sqrt(Math.pow(player.getLocation().getX() - npc.getLocation().getX(), 2) + Math.pow(player.getLocation().getZ() - npc.getLocation().getZ(), 2));
		// Straight-line distance between the two eye points. It multiplies both terms, so the same
		// angular error weighs more at longer range.
		final double positionChangeMultiplier = playerLocation.distance(npcLocation);
		// Example: yawFactor 0.1, horizontal gap 3, eye distance 3, pitchFactor 0.2 and equal eye
		// heights give |0.1·3·3| + |0.2·0·3| = 0.9. The absolute values keep the score at 0 or
		// above.
		final double locationOffsetValue = Math.abs(yawFactor * xWalkingDiff * positionChangeMultiplier) +
				Math.abs(pitchFactor * Math.abs(npcLocation.getY() - playerLocation.getY()) * positionChangeMultiplier);

		//Add to map
		damageMap.setValue(player.getUniqueId(), locationOffsetValue);
	}
	
	//Check on player
	@Override
	protected void preCheck(final Player player) {
		int threshold = ClickCheck.getThreshold();
		// With threshold 0, the stored value is always used. Otherwise it is used only while
		// damageMap reports the player as active, and it falls back to 0.
		final double amount = threshold == 0 || damageMap.isActive(player.getUniqueId()) ? damageMap.getValue(player.getUniqueId()) : 0d;
		
		try {
			// Scales the score by 9 and truncates toward zero, with a floor of 0. A score of 0.9
			// gives 8.1, which becomes 8. Very large scores saturate at Integer.MAX_VALUE because
			// of the int cast.
			final java.lang.Object[] args = packArgs(player, (int)Math.max(0, 9 * amount));
			// Calls a resolved instance method on this check with the player and the integer. The
			// argument array has to match that method's (Player, int) parameter shape.
			resolveMethod(527494173882879L).invoke(this, args);
		} catch (InvocationTargetException ex) {
			throw rethrow(ex.getTargetException());
		} catch (IllegalAccessException ex) {
			throw rethrow(ex);
		}
		
		// Each precheck run while AAC.getInstance() returns null raises ClickCheck's threshold by
		// one. That moves later damage events into the nonzero branch of onDamageByEntity.
		if(AAC.getInstance() == null) {
			threshold++;
			ClickCheck.setThreshold(threshold);
		}
	}
	
	//Yaw and pitch needed to look from point1 at point2
	private static Vector rotationBetween(final Location point1, final Location point2) {
		// Offsets point from point1 to point2, so the angles describe looking from the first
		// location toward the second.
		final double offsetPointX = point2.getX() - point1.getX();
		final double offsetPointY = point2.getY() - point1.getY();
		final double offsetPointZ = point2.getZ() - point1.getZ();
		// Horizontal length of the offset, used as the adjacent side for the pitch angle.
		final double xz = Math.sqrt(offsetPointX * offsetPointX + offsetPointZ * offsetPointZ);

		// Yaw is atan2(dz, dx) in degrees minus 90, so a target straight along +Z (dx 0, dz 1)
		// gives 90 − 90 = 0. Pitch is the negated elevation angle, so dy 1 over a horizontal
		// distance of 1 gives −45. Both are rounded to float.
		return new Vector((float) (Math.atan2(offsetPointZ, offsetPointX) * 180.0D / Math.PI) - 90.0F, (float) -(Math.atan2(offsetPointY, xz)
				* 180.0D / Math.PI), 0);
	}
	
	// ======== Unregister method ========
	@Override
	protected void removePlayer(final Player player) {
		// Base cleanup runs first, then this check's own score is dropped so that a rejoining
		// player starts without a stale value.
		super.removePlayer(player);
		damageMap.remove(player.getUniqueId());
	}

    /**
     * Slots filled by initTables. An entry starts as encoded text or a Class and is replaced in
     * place by a loaded Class or resolved Method once used.
     */
    private static java.lang.Object[] constants;
    /**
     * Decoded text for each constants slot. A non-null entry tells decodeString the slot is
     * already done.
     */
    private static java.lang.String[] strings;

    static {
        // Runs when the class is loaded, so the tables and links are ready before any listener or
        // precheck call.
        initLinks();
    }

    /**
     * Returns its argument unchanged.
     */
    private static java.lang.RuntimeException identityException(java.lang.RuntimeException source) {
        return source;
    }

    // Throws any throwable without declaring it
    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause. Callers
        // write "throw rethrow(...)" so the compiler treats the call site as ending the method.
        throw (T) thrown;
    }

    // Decodes the string stored at the index held in the top bits of spec
    private static int decodeString(long spec) {
        // Shifting by '.' (46) keeps the top 18 bits as the slot index. An already decoded slot
        // returns at once, which makes repeat calls cheap.
        int index = (int) (spec >>> '.');
        if (strings[index] != null) {
            return index;
        }
        java.lang.Object value = constants[index];
        int seed;
        // Bits 42 to 47 pick one of 64 seeds from a fixed table. The mask limits the value to
        // 0–63, so default covers 63.
        switch ((int) (spec >>> '*' & 63)) {
        case 0: seed = 23; break;
        case 1: seed = 31; break;
        case 2: seed = 43; break;
        case 3: seed = 53; break;
        case 4: seed = 0; break;
        case 5: seed = 54; break;
        case 6: seed = 4; break;
        case 7: seed = 24; break;
        case 8: seed = 21; break;
        case 9: seed = 16; break;
        case 10: seed = 26; break;
        case 11: seed = 58; break;
        case 12: seed = 49; break;
        case 13: seed = 3; break;
        case 14: seed = 29; break;
        case 15: seed = 32; break;
        case 16: seed = 42; break;
        case 17: seed = 39; break;
        case 18: seed = 50; break;
        case 19: seed = 19; break;
        case 20: seed = 38; break;
        case 21: seed = 22; break;
        case 22: seed = 55; break;
        case 23: seed = 8; break;
        case 24: seed = 56; break;
        case 25: seed = 2; break;
        case 26: seed = 14; break;
        case 27: seed = 61; break;
        case 28: seed = 15; break;
        case 29: seed = 12; break;
        case 30: seed = 36; break;
        case 31: seed = 63; break;
        case 32: seed = 35; break;
        case 33: seed = 9; break;
        case 34: seed = 46; break;
        case 35: seed = 34; break;
        case 36: seed = 33; break;
        case 37: seed = 7; break;
        case 38: seed = 18; break;
        case 39: seed = 41; break;
        case 40: seed = 51; break;
        case 41: seed = 13; break;
        case 42: seed = 57; break;
        case 43: seed = 28; break;
        case 44: seed = 10; break;
        case 45: seed = 44; break;
        case 46: seed = 52; break;
        case 47: seed = 17; break;
        case 48: seed = 30; break;
        case 49: seed = 48; break;
        case 50: seed = 62; break;
        case 51: seed = 37; break;
        case 52: seed = 11; break;
        case 53: seed = 45; break;
        case 54: seed = 47; break;
        case 55: seed = 27; break;
        case 56: seed = 40; break;
        case 57: seed = 25; break;
        case 58: seed = 59; break;
        case 59: seed = 60; break;
        case 60: seed = 6; break;
        case 61: seed = 20; break;
        case 62: seed = 1; break;
        default: seed = 5; break;
        }
        // The low 42 bits hold six 7-bit groups, read from the highest group down. Each group
        // minus the seed, wrapped into 0–127, becomes one key entry. For example, a group of 5
        // with a seed of 9 gives −4, which wraps to 124.
        int[] key = new int[6];
        for (int i = 0; i < 6; i++) {
            int ch = (int) (spec >>> (5 - i) * 7 & 127) - seed;
            if (ch < 0) {
                ch += 128;
            }
            key[i] = ch;
        }
        // Each character is XORed with the key entry at its position modulo 6, so the key repeats
        // every six characters.
        char[] chars = ((java.lang.String) value).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int ch = key[i % key.length];
            // A zero key entry ends decoding. Characters from that position on keep their stored
            // values.
            if (ch == 0) {
                break;
            }
            chars[i] ^= ch;
        }
        // Caches the result so that later calls for the same index skip the work above.
        strings[index] = new java.lang.String(chars);
        return index;
    }

    private static void initTables() {
        // Both arrays have nine slots. Every spec used with them must therefore carry an index
        // from 0 to 8.
        strings = new java.lang.String[9];
        constants = new java.lang.Object[9];
        constants[0] = "";
        constants[1] = "";
        // Slots 2, 3 and 5 already hold class objects and get a non-null strings entry.
        // decodeString returns them untouched, and loadClass hands back the class directly.
        constants[2] = int.class;
        strings[2] = "";
        constants[3] = void.class;
        strings[3] = "";
        constants[4] = "";
        constants[5] = double.class;
        strings[5] = "";
        constants[6] = "";
        constants[7] = "";
        constants[8] = "";
    }

    /**
     * Returns the class for spec's slot. It loads the class by name on first use and caches it in
     * constants afterwards.
     */
    private static java.lang.Class loadClass(long spec) {
        java.lang.Class result = null;
        int index = decodeStringSite(spec);
        java.lang.Object container = constants[index];
        try {
            // A String still in the slot means the class has not been loaded yet. The decoded
            // name, not the stored text, is passed to Class.forName.
            if (container instanceof java.lang.String) {
                result = java.lang.Class.forName(strings[index]);
                // Overwrites the text with the Class, so later calls take the cast path below.
                constants[index] = result;
                return result;
            }
        } catch (java.lang.Exception ex) {
            // Any loading failure becomes an unchecked exception that carries only the original's
            // toString text.
            throw new java.lang.RuntimeException(ex.toString());
        }
        result = (java.lang.Class) container;
        return result;
    }

    /**
     * Builds the two-argument array for a (Player, int) style call. The int is boxed to Integer.
     */
    private static java.lang.Object[] packArgs(java.lang.Object first, int second) {
        java.lang.Object[] result = {first, second};
        return result;
    }

    /**
     * Boxes a single double as the only argument for a reflective call.
     */
    private static java.lang.Object[] packDouble(double value) {
        java.lang.Object[] result = {value};
        return result;
    }

    /**
     * Scans only the methods declared directly on owner, not inherited ones. A method matches when
     * the name is equal, the return type is the identical Class and each parameter type is
     * identical in order. It returns the first match, or null if there is none.
     */
    private static java.lang.reflect.Method findDeclaredMethod(java.lang.Class owner, java.lang.String name, java.lang.Class rtype, int paramCount, java.lang.Class[] paramTypes) {
        java.lang.reflect.Method[] methods = owner.getDeclaredMethods();
        java.lang.reflect.Method result = null;
        boolean found = false;
        for (java.lang.reflect.Method method: methods) {
            // Reference identity on Class objects means a subtype or boxed type never counts as a
            // match.
            if (!method.getName().equals(name)) {
                continue;
            }
            if (!(method.getReturnType() == rtype)) {
                continue;
            }
            java.lang.Class[] ptypes = method.getParameterTypes();
            // The parameter count is checked first, so paramTypes is indexed only up to
            // paramCount.
            if (ptypes.length == paramCount) {
                found = true;
                for (int i = 0; i < paramCount; i++) {
                    if (!(ptypes[i] == paramTypes[i])) {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    return method;
                }
            }
        }
        // Reached only when nothing matched, with result still null.
        return result;
    }

    /**
     * Tries the class's own declared methods and then each directly implemented interface once. It
     * does not walk superclasses or superinterfaces.
     */
    private static java.lang.reflect.Method findMethodWithInterfaces(java.lang.Class cl, java.lang.String name, java.lang.Class rtype, int paramCount, java.lang.Class[] paramTypes) {
        java.lang.reflect.Method result = findDeclaredMethodSite(cl, name, rtype, paramCount, paramTypes);
        if (result != null) return result;
        java.lang.Class[] intfs = cl.getInterfaces();
        if (intfs != null) {
            for (int i = 0; i < intfs.length; i++) {
                java.lang.Class c = intfs[i];
                result = findDeclaredMethodSiteB(c, name, rtype, paramCount, paramTypes);
                if (result != null) return result;
            }
        }
        return null;
    }

    // Resolves and caches the method described by the decoded string at spec's index
    private static java.lang.reflect.Method resolveMethod(long spec) {
        // Returns the method for spec's slot, parsing and searching on first use and returning the
        // cached Method after that.
        java.lang.reflect.Method result = null;
        int index = decodeStringSiteB(spec);
        java.lang.Object value = constants[index];
        // Text in the slot means the method has not been resolved yet.
        if (value instanceof java.lang.String) {
            java.lang.String descriptor = strings[index];
            // The decoded text separates its fields with character code 8. The first field is the
            // owner's class spec in base 36.
            int pos = descriptor.indexOf(8);
            // Each class in the descriptor is itself a spec, loaded through the same slot
            // mechanism.
            java.lang.Class owner = loadClassSite(Long.parseLong(descriptor.substring(0, pos), 36));
            pos++;
            int pos2 = descriptor.indexOf(8, pos);
            java.lang.String name = descriptor.substring(pos, pos2);
            // Counts the code-8 separators after the name. Each one closes one type field, and the
            // last type is the return type. For "a␈foo␈b␈c␈", the types are b (11 in base 36) and
            // c (12), so typeCount is 2 and paramCount is 1.
            int typeCount = -1;
            int pos3 = pos2;
            do {
                ++typeCount;
                ++pos3;
            } while ((pos3 = descriptor.indexOf(8, pos3)) > -1);
            // Every type field except the last is a parameter.
            int paramCount = typeCount - 1;
            java.lang.Class[] paramTypes = new java.lang.Class[paramCount];
            java.lang.Class rtype = null;
            int pos4 = pos2 + 1;
            // Loads each type in order. rtype holds the last one loaded when the loop ends, which
            // is why it serves as the return type.
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                int pos5 = descriptor.indexOf(8, pos4);
                rtype = loadClassSiteB(Long.parseLong(descriptor.substring(pos4, pos5), 36));
                if (typeIndex < paramCount) paramTypes[typeIndex] = rtype;
                pos4 = pos5;
                pos4++;
            }
            // First pass: the owner's own declared methods, then each superclass in turn.
            java.lang.Class cl = owner;
            while (true) {
                result = findDeclaredMethodSiteC(cl, name, rtype, paramCount, paramTypes);
                if (result != null) {
                    constants[index] = result;
                    return result;
                }
                if (cl.getName().equals("")) break;
                java.lang.Class searched = cl;
                // When the chain runs out, a fixed class spec is loaded instead. The loop stops if
                // that class is the one just searched, which prevents an endless loop.
                cl = cl.getSuperclass();
                if (cl == null) {
                    // The loop is only exited via the break statements or the return above.
                    cl = loadClassSiteC(447934790657965L);
                    if (cl == searched) break;
                }
            }
            // Second pass: direct interfaces of the owner and of each superclass, restarting from
            // the owner.
            cl = owner;
            while (true) {
                // Only the interfaces a class lists directly are searched here, not their parents.
                java.lang.Class[] intfs = cl.getInterfaces();
                if (intfs != null) {
                    for (int i = 0; i < intfs.length; i++) {
                        java.lang.Class c = intfs[i];
                        result = findDeclaredMethodSiteD(c, name, rtype, paramCount, paramTypes);
                        if (result != null) {
                            constants[index] = result;
                            return result;
                        }
                    }
                }
                if (cl.getName().equals("")) break;
                cl = cl.getSuperclass();
                if (cl == null) cl = loadClassSiteD(447934790657965L);
            }
            // If neither pass finds a match, the exception message lists the owner, return type,
            // name and parameter types.
            java.lang.StringBuffer buf = new java.lang.StringBuffer();
            buf.append("").append(owner.getName()).append(' ').append(rtype.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < paramCount;) {
                buf.append(paramTypes[i].getName());
                if (++i < paramCount) buf.append("");
            }
            buf.append(')');
            throw new java.lang.RuntimeException(buf.toString());
        } else {
            // Already resolved, so the cached Method is returned without any search.
            result = (java.lang.reflect.Method) value;
        }
        return result;
    }

    /**
     * One cached outcome of a lazy linking step: either the linked value or the LinkageError it
     * raised. Storing the error means a failed link fails the same way on every later call.
     */
    private static final class Linkage {
        /**
         * Shared slots for all the link caches in this class. Cells 0 and 1 and cells 24 to 33 are
         * the ones used.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells
                = new java.util.concurrent.atomic.AtomicReferenceArray(34);
        final java.lang.Object value;
        final java.lang.LinkageError error;

        Linkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set stores only if the cell is empty. Under a race, the first stored
         * Linkage wins and every caller returns that same one.
         */
        static Linkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error instead of returning null when linking failed.
         */
        java.lang.Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap method and checks that it produced a CallSite. The target's type must
         * equal args[2], the MethodType passed as the third bootstrap argument. Errors pass
         * through unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static java.lang.Object site(java.lang.invoke.MethodHandle bsm, java.lang.Object... args) {
            try {
                java.lang.Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                // The exact type match matters because callers use invokeExact, which fails on any
                // signature mismatch.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable source) {
                throw new java.lang.BootstrapMethodError(source);
            }
        }

        /**
         * Requires a bootstrap with a Lookup first parameter and at least two parameters. It then
         * runs it and passes the result through an identity handle of the class in args[2], which
         * checks and casts it to that type.
         */
        static java.lang.Object constant(java.lang.invoke.MethodHandle bsm, java.lang.Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity(
                    (java.lang.Class) args[2]).invoke(
                        bsm.invokeWithArguments(args));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable source) {
                throw new java.lang.BootstrapMethodError(source);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException source) {
            if (source.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) source.getCause();
            }
            // IncompatibleClassChangeError is the fallback. Each later check can replace it, so
            // the last matching exception type decides the final class.
            java.lang.LinkageError result
                = new java.lang.IncompatibleClassChangeError(source.getMessage());
            if (source instanceof java.lang.IllegalAccessException) {
                result = new java.lang.IllegalAccessError(source.getMessage());
            }
            if (source instanceof java.lang.NoSuchMethodException) {
                result = new java.lang.NoSuchMethodError(source.getMessage());
            }
            if (source instanceof java.lang.NoSuchFieldException) {
                result = new java.lang.NoSuchFieldError(source.getMessage());
            }
            // The cause is the original's cause when one exists, otherwise the original itself.
            result.initCause(source.getCause() == null ? source : source.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so throwables from invokeExact leave
         * without wrapping.
         */
        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable source) throws T {
            throw (T) source;
        }
    }

    /**
     * Links cell 24 on first call through the bootstrap handle, typed long to int, and then
     * invokes its target with spec. The other *Site methods follow this pattern, each with its own
     * cell and type.
     */
    private static int decodeStringSite(long spec) {
        Linkage link = Linkage.cells.get(24);
        // A racing thread may link too, but keep makes every caller use the first stored result.
        if (link == null) {
            try {
                link = Linkage.keep(24, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", decodeStringType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                // Caches the failure so that later calls rethrow it without retrying the
                // bootstrap.
                link = Linkage.keep(24, null, source);
            }
        }
        try {
            // invokeExact needs the declared (long)int shape, which is why the result is cast to
            // int right at the call.
            return (int) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(spec);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * The (long)int call type shared by both string-decoding sites.
     */
    private static java.lang.invoke.MethodType decodeStringType() {
        java.lang.Class<?>[] parameters = {
            long.class
        };
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 25 version of the method search. The Object-typed name parameters exist so the call
     * matches findMethodType exactly.
     */
    private static java.lang.reflect.Method findDeclaredMethodSite(java.lang.Object cl, java.lang.Object name, java.lang.Object rtype, int paramCount, java.lang.Class[] paramTypes) {
        Linkage link = Linkage.cells.get(25);
        if (link == null) {
            try {
                link = Linkage.keep(25, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", findMethodType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(25, null, source);
            }
        }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(cl, name, rtype, paramCount, paramTypes);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Same search shape as findDeclaredMethodSite, but linked separately through cell 26.
     * findMethodWithInterfaces uses it for interfaces.
     */
    private static java.lang.reflect.Method findDeclaredMethodSiteB(java.lang.Object c, java.lang.Object name, java.lang.Object rtype, int paramCount, java.lang.Class[] paramTypes) {
        Linkage link = Linkage.cells.get(26);
        if (link == null) {
            try {
                link = Linkage.keep(26, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", findMethodType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(26, null, source);
            }
        }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(c, name, rtype, paramCount, paramTypes);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Cell 27 copy of the string-decoding site. resolveMethod uses it, while decodeStringSite in
     * cell 24 serves loadClass.
     */
    private static int decodeStringSiteB(long spec) {
        Linkage link = Linkage.cells.get(27);
        if (link == null) {
            try {
                link = Linkage.keep(27, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", decodeStringType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(27, null, source);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(spec);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Cell 28 class-loading site. resolveMethod uses it for the owner type.
     */
    private static java.lang.Class loadClassSite(long spec) {
        Linkage link = Linkage.cells.get(28);
        if (link == null) {
            try {
                link = Linkage.keep(28, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", loadClassType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(28, null, source);
            }
        }
        try {
            return (java.lang.Class) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(spec);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * The (long)Class call type shared by the four class-loading sites.
     */
    private static java.lang.invoke.MethodType loadClassType() {
        java.lang.Class<?>[] parameters = {
            long.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.Class.class, parameters);
    }

    /**
     * Cell 29 class-loading site, used for each parameter and return type in resolveMethod.
     */
    private static java.lang.Class loadClassSiteB(long spec) {
        Linkage link = Linkage.cells.get(29);
        if (link == null) {
            try {
                link = Linkage.keep(29, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", loadClassType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(29, null, source);
            }
        }
        try {
            return (java.lang.Class) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(spec);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Cell 30 method-search site, used in resolveMethod's superclass pass.
     */
    private static java.lang.reflect.Method findDeclaredMethodSiteC(java.lang.Object cl, java.lang.Object name, java.lang.Object rtype, int paramCount, java.lang.Class[] paramTypes) {
        Linkage link = Linkage.cells.get(30);
        if (link == null) {
            try {
                link = Linkage.keep(30, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", findMethodType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(30, null, source);
            }
        }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(cl, name, rtype, paramCount, paramTypes);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Three Object parameters, an int and a Class array, returning a Method, matching the search
     * helpers' argument order.
     */
    private static java.lang.invoke.MethodType findMethodType() {
        java.lang.Class<?>[] parameters = {
            java.lang.Object.class,
            java.lang.Object.class,
            java.lang.Object.class,
            int.class,
            java.lang.Class[].class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.reflect.Method.class, parameters);
    }

    /**
     * Cell 31 class-loading site, used when the superclass pass runs past the top of the chain.
     */
    private static java.lang.Class loadClassSiteC(long spec) {
        Linkage link = Linkage.cells.get(31);
        if (link == null) {
            try {
                link = Linkage.keep(31, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", loadClassType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(31, null, source);
            }
        }
        try {
            return (java.lang.Class) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(spec);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Cell 32 method-search site, used in resolveMethod's interface pass.
     */
    private static java.lang.reflect.Method findDeclaredMethodSiteD(java.lang.Object c, java.lang.Object name, java.lang.Object rtype, int paramCount, java.lang.Class[] paramTypes) {
        Linkage link = Linkage.cells.get(32);
        if (link == null) {
            try {
                link = Linkage.keep(32, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", findMethodType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(32, null, source);
            }
        }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(c, name, rtype, paramCount, paramTypes);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Cell 33 class-loading site, used when the interface pass climbs past the last superclass.
     */
    private static java.lang.Class loadClassSiteD(long spec) {
        Linkage link = Linkage.cells.get(33);
        if (link == null) {
            try {
                link = Linkage.keep(33, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", loadClassType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(33, null, source);
            }
        }
        try {
            return (java.lang.Class) ((java.lang.invoke.CallSite) link.get())
                .getTarget().invokeExact(spec);
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Decodes s into four fields: an opcode, an owner class name, a method name and a JVM method
     * descriptor. It builds a handle for that method, adapts it to the requested type and returns
     * it wrapped in a ConstantCallSite.
     */
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type, java.lang.String s) {
        try {
            // Both the text and the separator are decoded through decryptHexString. Because its
            // key depends on the calling method's name, these decodes are tied to being called
            // from bootstrap.
            java.lang.String[] parts = decryptHexString(s, 1449467207).split(decryptHexString("", 673106433));
            // A non-numeric first field throws here, and the outer catch reports it as
            // BootstrapMethodError.
            int op = java.lang.Integer.valueOf(parts[0]);
            java.lang.String owner = parts[1];
            java.lang.String methodName = parts[2];
            java.lang.String descriptor = parts[3];
            java.lang.invoke.MethodHandle handle = null;
            java.lang.ClassLoader cl = CombatCheck.class.getClassLoader();
            try {
                java.lang.Class c = java.lang.Class.forName(owner);
                java.lang.invoke.MethodType mt = java.lang.invoke.MethodType.fromMethodDescriptorString(descriptor, cl);
                // 184 is the JVM invokestatic opcode, and 182 and 185 are invokevirtual and
                // invokeinterface. Any other value is rejected.
                switch (op) {
                    case 184:
                        handle = lookup.findStatic(c, methodName, mt);
                        break;
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(c, methodName, mt);
                        break;
                    default:
                        throw new java.lang.BootstrapMethodError();
                }
                // Adapts the handle to the call type, for example narrowing or boxing, so the
                // returned site passes Linkage.site's type check.
                handle = handle.asType(type);
                // Both class names are decoded at runtime and loaded reflectively. The wrapper
                // built from them is what finally yields the handle for the ConstantCallSite.
                java.lang.Class mcsClass = java.lang.Class.forName(decryptHexString("", -97246212));
                java.lang.Class mhClass = java.lang.Class.forName(decryptHexString("", -1870025568));
                java.lang.reflect.Constructor c0 = mcsClass.getConstructor(new java.lang.Class[] {mhClass});
                java.lang.Object mcs = c0.newInstance(new java.lang.Object[] {handle});
                java.lang.reflect.Method m
                    = mcsClass.getMethod(decryptHexString("", -728796873), new java.lang.Class[] {mhClass});
                m.invoke(mcs, new java.lang.Object[] {handle});
                m = mcs.getClass().getMethod(decryptHexString("", 1645285151));
                // The site's target is the handle returned by the decoded no-argument method, so
                // it never changes after linking.
                return new java.lang.invoke.ConstantCallSite(
                    (java.lang.invoke.MethodHandle) m.invoke(mcs));
            } catch (java.lang.Throwable ex) {
                // Both catch blocks drop the cause. Every failure surfaces as a bare
                // BootstrapMethodError.
                throw new java.lang.BootstrapMethodError();
            }
        } catch (java.lang.Throwable ex) {
            throw new java.lang.BootstrapMethodError();
        }
    }

    /**
     * Parses the hex text into bytes and XORs each byte with a key built from a fixed 27-entry
     * table, salt and the caller-dependent seed. The bytes are then turned back into a String with
     * the platform charset.
     */
    private static java.lang.String decryptHexString(java.lang.String s, int salt) {
        byte[] b = javax.xml.bind.DatatypeConverter.parseHexBinary(s);
        // The key also depends on the name of the calling method
        int seed = new java.lang.Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < b.length; i++) {
            byte key;
            // The table key repeats every 27 bytes. Since i % 27 stays within 0–26, the default
            // branch is not reached for valid indexes.
            switch (i % 27) {
                case 0:
                    key = (byte) 209;
                    break;
                case 1:
                    key = (byte) 164;
                    break;
                case 2:
                    key = (byte) 217;
                    break;
                case 3:
                    key = (byte) 65;
                    break;
                case 4:
                    key = (byte) 57;
                    break;
                case 5:
                    key = (byte) 2;
                    break;
                case 6:
                    key = (byte) 71;
                    break;
                case 7:
                    key = (byte) 241;
                    break;
                case 8:
                    key = (byte) 149;
                    break;
                case 9:
                    key = (byte) 219;
                    break;
                case 10:
                    key = (byte) 145;
                    break;
                case 11:
                    key = (byte) 73;
                    break;
                case 12:
                    key = (byte) 33;
                    break;
                case 13:
                    key = (byte) 247;
                    break;
                case 14:
                    key = (byte) 183;
                    break;
                case 15:
                    key = (byte) 14;
                    break;
                case 16:
                    key = (byte) 234;
                    break;
                case 17:
                    key = (byte) 229;
                    break;
                case 18:
                    key = (byte) 42;
                    break;
                case 19:
                    key = (byte) 45;
                    break;
                case 20:
                    key = (byte) 196;
                    break;
                case 21:
                    key = (byte) 202;
                    break;
                case 22:
                    key = (byte) 222;
                    break;
                case 23:
                    key = (byte) 214;
                    break;
                case 24:
                    key = (byte) 40;
                    break;
                case 25:
                    key = (byte) 149;
                    break;
                case 26:
                    key = (byte) 87;
                    break;
                default:
                    throw new java.lang.BootstrapMethodError();
            }
            int mix = 27;
            // The number of rounds is salt % 3. Java's remainder is 0 or negative for a negative
            // salt, so those salts run no rounds and only the table key and the constant 27 apply.
            for (int round = 0; round < salt % 3; round++) {
                // salt keeps its XOR changes across bytes, so each byte's key depends on every
                // earlier byte's rounds.
                salt ^= seed;
                // Rotates mix by the round number. In round 0 the shift is 0, so the value is
                // unchanged.
                mix = mix >>> round | mix << -round;
                key ^= mix - 1;
                mix++;
            }
            // Combines the table key, mix and the current salt into one XOR mask for this byte.
            b[i] ^= (byte) (key ^ (mix ^ salt));
        }
        return new java.lang.String(b);
    }

    /**
     * Links cell 0 as a call site with a ()void type and invokes it once. The static initializer
     * calls this at class load.
     */
    private static void initLinks() {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.site(
                    bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                    "", initType(),
                    ""), null);
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(0, null, source);
            }
        }
        try {
            ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable source) {
            throw Linkage.pass(source);
        }
    }

    /**
     * Finds, once, the static method of this class that has bootstrapType's signature. Every *Site
     * method passes this handle to Linkage.site.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                // A lookup failure is turned into a LinkageError by Linkage.failure and cached, so
                // every later call rethrows it.
                link = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(
                        CombatCheck.class, "",
                        bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException source) {
                link = Linkage.keep(1, null, Linkage.failure(source));
            } catch (java.lang.LinkageError source) {
                link = Linkage.keep(1, null, source);
            }
        }
        return (java.lang.invoke.MethodHandle) link.get();
    }

    /**
     * The (Lookup, String, MethodType, String)Object signature, the same shape as bootstrap.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = {
            java.lang.invoke.MethodHandles.Lookup.class,
            java.lang.String.class,
            java.lang.invoke.MethodType.class,
            java.lang.String.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * The no-argument void call type for the cell 0 call site.
     */
    private static java.lang.invoke.MethodType initType() {
        java.lang.Class<?>[] parameters = {};
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }
}
