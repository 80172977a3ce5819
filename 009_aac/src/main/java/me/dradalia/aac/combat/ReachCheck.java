/*
 * Scores how far players stand from the entities they hit, as a violation level kept by
 * ViolationTracker. Every player online at construction or joining later gets a PlayerState in
 * playerData, which is dropped again on quit or kick. For each measured hit, onEntityDamage reads
 * and updates that state and adds the attacker-to-target distance as a sample; once more than 12
 * samples exist, it sets the level from their average. getConfidence turns the level into a score
 * capped at 99. Each private static helper resolves its target at first call through bootstrap and
 * caches the resulting call site in its own CallSiteCells slot, so later calls reuse it.
 */
package me.dradalia.aac.combat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ReachCheck extends ViolationTracker {

	/**
	 * Per-player hit state keyed by UUID. It is filled by the constructor and the join handler,
	 * emptied by the quit and kick handlers, and read by onEntityDamage, which expects an entry
	 * for every attacking player.
	 */
	private final Map<UUID, PlayerState> playerData = new HashMap<>();

	public ReachCheck(AAC aac) {
		super(aac);
		// Seeds entries for players whose join events came before this listener existed.
		for(Player player : Bukkit.getServer().getOnlinePlayers()) {
			playerData.put(player.getUniqueId(), new PlayerState());
		}
	}

	/**
	 * LOWEST priority places this handler among the first listeners to see the hit.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onEntityDamage(EntityDamageByEntityEvent event) {
		if (event.getDamager().getType() != EntityType.PLAYER)
			return;

		// The cast relies on the PLAYER type check above; exempt players add no samples.
		if (plugin.helper.isExempt((Player) event.getDamager()))
			return;
		
		PlayerState state = playerData.get(event.getDamager().getUniqueId());

		// If the value from currentTime() is more than 2000 past the stored timestamp, the hit
		// only refreshes the timestamp through currentTime2() and records no sample. For example,
		// stored 1000 and now 3500 gives 2500 > 2000, so this hit restarts the streak without
		// being measured.
		if (currentTime() - state.timestamp > 2000) {
			state.timestamp = currentTime2();
			return;
		}

		Player player = (Player) event.getDamager();

		// Any exception while comparing with the previous hit drops the event without a sample,
		// for example Bukkit refusing to measure between locations in different worlds.
		try {
			if (state.entity != null && state.entity.equals(event.getEntity())) {
				// distance is how far the target has moved since the last measured hit on it. A
				// move of 0.05 is ignored, and so is an attacker within squared distance 1.2
				// (about 1.1 blocks).
				double distance = state.location.distance(event.getEntity().getLocation());
				// Same target again: ignore it unless it moved and stays out of close range
				if (distance <= 0.1 || player.getLocation().distanceSquared(event.getEntity().getLocation()) <= 1.2) {
					return;
				}
			}
		} catch (Exception e) {
			return;
		}

		// Only hits on a new target, or on the same target after it moved more than 0.1 while the
		// attacker stays beyond squared distance 1.2, get here. Each adds its straight-line
		// distance, boxed by box(), to the player's samples.
		addSample(state.samples, box(player.getLocation().distance(event.getEntity().getLocation())));

		// The level is written only once samplesOf reports more than 12 entries, so the first 12
		// measured hits leave it untouched.
		if (samplesOf(state.samples).size() > 12) {
			// 2.9 is the break-even average. An average of 3.4 sets (3.4 - 2.9) * 1000 = 500,
			// while 2.5 sets -400. The int cast truncates toward zero, and the level is replaced
			// rather than added to.
			setViolationLevel(player, (int) ((average(state.samples) - 2.9) * 1000));
		}

		// Timestamp, location and entity are stored only for hits that produced a sample, so the
		// 0.1 movement test compares against the last measured hit.
		state.timestamp = currentTime3();
		state.location = event.getEntity().getLocation();
		state.entity = event.getEntity();
	}

	protected void resetPlayer(Player player) {
	}

	public int getConfidence(Player player) {
		// The blended level is scaled so that 460 maps to 100; for example, 230 gives 50. Anything
		// above 99 is clamped to 99 before round().
		double confidence = (blend(getViolationLevel(player), 0.9) / 460D) * 100;
		if(confidence > 99) confidence = 99;
		return (int) round(confidence);
	}

	@Override
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(final PlayerJoinEvent event) {
		// The tracker's own join handling runs first. The player then gets a new PlayerState,
		// replacing any earlier one.
		super.onPlayerJoin(event);
		playerData.put(event.getPlayer().getUniqueId(), new PlayerState());
	}

	@Override
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit(final PlayerQuitEvent event) {
		super.onPlayerQuit(event);
		playerData.remove(event.getPlayer().getUniqueId());
	}

	@Override
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerKick(final PlayerKickEvent event) {
		// Like quit, this removes the state after the tracker's handling. A kick followed by a
		// quit just removes twice, and HashMap ignores a missing key.
		super.onPlayerKick(event);
		playerData.remove(event.getPlayer().getUniqueId());
	}

	/**
	 * Resolves a method handle from encoded. It XORs the characters with a key stream derived from
	 * key, reads the owner class, method name and descriptor from the decoded text, and adapts the
	 * handle to the requested type. key needs at least eight chars, and any failure, a shorter key
	 * included, surfaces as BootstrapMethodError.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String key, MethodType type, String encoded) {
		MethodHandle handle;
		try {
			int[] keyWords = new int[4];
			char[] keyChars = key.toCharArray();
			// Each key word packs two chars, with the odd index in the high 16 bits; chars 'A' and
			// 'B' would give 0x00420041.
			keyWords[0] = keyChars[1] << 16 | keyChars[0];
			keyWords[1] = keyChars[3] << 16 | keyChars[2];
			keyWords[2] = keyChars[5] << 16 | keyChars[4];
			keyWords[3] = keyChars[7] << 16 | keyChars[6];
			int mix0 = 0;
			int mix1 = 0;
			int mix2 = 0;
			int mix3 = 0;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; pos < length; pos++) {
				// Stir the key stream again every eight characters
				if (pos % 8 == 0) {
					for (int round = 0; round <= 47; round++) {
						// Two interleaved pairs of running sums absorb the key words in turn over
						// 48 rounds. The sums carry over from block to block, so each block's
						// stream depends on all earlier blocks, and the same key always yields the
						// same stream.
						mix1 += mix0 + (mix0 << 6 ^ mix0 >> 8) + (keyWords[round % 4] + round);
						mix0 += mix1 + (mix1 << 6 ^ mix1 >> 8) + (keyWords[round % 4] + round);
						mix3 += mix2 + (mix2 << 6 ^ mix2 >> 8) + (keyWords[round % 4] + round);
						mix2 += mix3 + (mix3 << 6 ^ mix3 >> 8) + (keyWords[round % 4] + round);
					}
				}
				// Each half-block uses the high 16 bits of mix0 and mix2 and, through the char
				// cast, the low 16 bits of mix1 and mix3. Position 13, for example, is 13 % 8 = 5
				// and uses mix1. Since this is a plain XOR, applying it twice restores the input.
				switch (pos % 8) {
					case 0:
						chars[pos] = (char) (mix0 >> 16 ^ chars[pos]);
						break;
					case 1:
						chars[pos] = (char) (mix1 ^ chars[pos]);
						break;
					case 2:
						chars[pos] = (char) (mix2 >> 16 ^ chars[pos]);
						break;
					case 3:
						chars[pos] = (char) (mix3 ^ chars[pos]);
						break;
					case 4:
						chars[pos] = (char) (mix0 >> 16 ^ chars[pos]);
						break;
					case 5:
						chars[pos] = (char) (mix1 ^ chars[pos]);
						break;
					case 6:
						chars[pos] = (char) (mix2 >> 16 ^ chars[pos]);
						break;
					case 7:
						chars[pos] = (char) (mix3 ^ chars[pos]);
						break;
					default:
						break;
				}
			}
			// Layout: kind, class name length, class name, method name length, method name, descriptor
			Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
			MethodHandle target;
			switch (chars[0]) {
				// 0xb8 is the invokestatic opcode
				case '\u00b8':
					// With chars[1] = 5, the class name is chars 2–6 and chars[7] holds the method
					// name length, say 3. The name is then chars 8–10 and the descriptor runs from
					// 11 to the end, with its types loaded through ReachCheck's class loader.
					target = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
							chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ReachCheck.class.getClassLoader()));
					break;
				default:
					// Any other kind value is looked up as a virtual method, so the handle takes
					// the receiver as its first argument.
					target = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
							chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ReachCheck.class.getClassLoader()));
					break;
			}
			// asType converts the resolved handle to the call-site type, boxing or casting where
			// needed, and throws if no such conversion exists.
			handle = target.asType(type);
		} catch (Exception e) {
			throw new BootstrapMethodError();
		}
		// A ConstantCallSite never changes its target, so one resolution serves every later call.
		return new ConstantCallSite(handle);
	}
	
	private static long currentTime() {
		// Slot 0 caches the linked site, so only the first call runs bootstrap. A LinkageError
		// from linking is cached as well, and later calls rethrow it rather than retry.
		CallSiteCells linked = CallSiteCells.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteCells.keep(0, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsLongType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(0, null, error);
			}
		}
		try {
			// invokeExact requires the call's static type to match the target exactly. The (long)
			// cast with no arguments gives ()long, the type site() already checked against
			// noArgsLongType().
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			// pass rethrows whatever the target threw unchanged, checked exceptions included.
			throw CallSiteCells.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1 caches the handle to the four-argument bootstrap method that all helpers share.
		// Lookup failures become a LinkageError through failure() and are cached like the rest.
		CallSiteCells linked = CallSiteCells.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteCells.keep(1, MethodHandles.lookup().findStatic(ReachCheck.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteCells.keep(1, null, CallSiteCells.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}
	
	private static MethodType bootstrapType() {
		// This must match bootstrap's parameters (Lookup, String, MethodType, String) and its
		// Object return type, or findStatic fails.
		return MethodType.methodType(Object.class, new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
	}

	private static MethodType noArgsLongType() {
		return MethodType.methodType(Long.TYPE, new Class[0]);
	}

	private static long currentTime2() {
		// Slot 2 gives this helper its own call site, even though its type equals that of
		// currentTime.
		CallSiteCells linked = CallSiteCells.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteCells.keep(2, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsLongType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(2, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteCells.pass(thrown);
		}
	}

	private static void addSample(Object p0, Object p1) {
		CallSiteCells linked = CallSiteCells.cells.get(3);
		if (linked == null) {
			try {
				// The call type is (Object, Object)void, so the linked target receives the samples
				// holder and the boxed distance, after any adaptation done by asType in bootstrap.
				linked = CallSiteCells.keep(3, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsVoidType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(3, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCells.pass(thrown);
		}
	}

	private static MethodType objectsVoidType() {
		// This uses the methodType(rtype, ptype0, ptypes...) form, giving (Object, Object)void to
		// match the invokeExact call in addSample.
		return MethodType.methodType(Void.TYPE, Object.class, new Class[]{ Object.class });
	}

	private static Double box(double p0) {
		CallSiteCells linked = CallSiteCells.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteCells.keep(4, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleBoxedType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(4, null, error);
			}
		}
		try {
			// The (Double) cast and the double argument make the exact call type (double)Double,
			// the one doubleBoxedType() declares.
			return (Double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteCells.pass(thrown);
		}
	}

	private static MethodType doubleBoxedType() {
		return MethodType.methodType(Double.class, Double.TYPE);
	}
	
	private static Collection samplesOf(Object p0) {
		CallSiteCells linked = CallSiteCells.cells.get(5);
		if (linked == null) {
			try {
				// Slot 5 links a site of type (Object)Collection; onEntityDamage reads only its
				// size().
				linked = CallSiteCells.keep(5, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCollectionType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(5, null, error);
			}
		}
		try {
			return (Collection) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteCells.pass(thrown);
		}
	}

	private static MethodType objectCollectionType() {
		return MethodType.methodType(Collection.class, Object.class);
	}
	
	private static double average(Object p0) {
		CallSiteCells linked = CallSiteCells.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteCells.keep(6, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", objectDoubleType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(6, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteCells.pass(thrown);
		}
	}

	private static MethodType objectDoubleType() {
		return MethodType.methodType(Double.TYPE, Object.class);
	}

	private static long currentTime3() {
		CallSiteCells linked = CallSiteCells.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteCells.keep(7, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsLongType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(7, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteCells.pass(thrown);
		}
	}

	private static double blend(double p0, double p1) {
		CallSiteCells linked = CallSiteCells.cells.get(8);
		if (linked == null) {
			try {
				// Slot 8 takes two doubles and returns one. getConfidence passes the violation
				// level and 0.9.
				linked = CallSiteCells.keep(8, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", doublePairType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(8, null, error);
			}
		}
		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteCells.pass(thrown);
		}
	}

	private static MethodType doublePairType() {
		return MethodType.methodType(Double.TYPE, Double.TYPE, new Class[]{ Double.TYPE });
	}

	private static long round(double p0) {
		CallSiteCells linked = CallSiteCells.cells.get(9);
		if (linked == null) {
			try {
				// Slot 9 turns a double into a long; getConfidence narrows it to int afterwards.
				linked = CallSiteCells.keep(9, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleLongType(), ""), null);
			} catch (LinkageError error) {
				linked = CallSiteCells.keep(9, null, error);
			}
		}
		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteCells.pass(thrown);
		}
	}

	private static MethodType doubleLongType() {
		return MethodType.methodType(Long.TYPE, Double.TYPE);
	}

	/**
	 * One immutable cell per linked helper, holding either the linked value or the LinkageError
	 * from linking. cells has ten slots, indexed 0–9 by the helpers above, so a new helper needs a
	 * free index below 10.
	 */
	private static final class CallSiteCells {
		final Object value;
		final LinkageError error;
		static final AtomicReferenceArray<CallSiteCells> cells = new AtomicReferenceArray<>(10);

		CallSiteCells(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		final Object get() {
			if(this.error != null) {
				// A cached failure is rethrown on every access, so a helper that failed to link
				// keeps failing the same way.
				throw this.error;
			}
			return this.value;
		}

		static CallSiteCells keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps the first cell stored. A thread that loses the race discards its
			// own result and returns the winner's, so all callers share one linked site per slot.
			cells.compareAndSet(index, null, new CallSiteCells(value, error));
			return cells.get(index);
		}

		/**
		 * Runs the bootstrap and accepts its result only if it is a CallSite whose target type
		 * equals the requested type in arguments[2]. Errors pass through unchanged, and any other
		 * throwable is wrapped in BootstrapMethodError.
		 */
		final static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				final Object ret = bootstrap.invokeWithArguments(arguments);
				if(!(ret instanceof CallSite)) {
					throw new ClassCastException();
				} else if(!((CallSite)ret).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return ret;
			} catch(final Error e) {
				throw e;
			} catch(final Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		final static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if(bootstrap.type().parameterCount() < 2 ||
						bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					final Object value = bootstrap.invokeWithArguments(arguments);
					return MethodHandles.identity((Class) arguments[2]).invoke(value);
				}
			} catch(final Error e) {
				throw e;
			} catch(final Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
		 * is; otherwise IllegalAccess, NoSuchMethod and NoSuchField exceptions map to their Error
		 * counterparts and anything else to IncompatibleClassChangeError, with the cause chained.
		 */
		final static LinkageError failure(ReflectiveOperationException exception) {
			if(exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError linkageException = new IncompatibleClassChangeError(exception.getMessage());
			if(exception instanceof IllegalAccessException) {
				linkageException = new IllegalAccessError(exception.getMessage());
			}
			if(exception instanceof NoSuchMethodException) {
				linkageException = new NoSuchMethodError(exception.getMessage());
			}
			if(exception instanceof NoSuchFieldException) {
				linkageException = new NoSuchFieldError(exception.getMessage());
			}
			linkageException.initCause(exception.getCause() != null ? exception.getCause() : exception);
			return linkageException;
		}

		/**
		 * The unchecked generic cast lets any throwable leave without a throws clause. The
		 * RuntimeException return type is never produced, but it lets callers write throw
		 * pass(...) so the compiler treats that path as ending.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
			throw (T)throwable;
		}
	}
}
