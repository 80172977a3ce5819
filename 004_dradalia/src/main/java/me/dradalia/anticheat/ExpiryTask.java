/*
 * Runs one expiry pass over an ExpiringCache while holding that cache's lock. If the weakly held
 * ScheduledEntry is still alive and marked scheduled, its key is removed from the cache's entries
 * and the entry is expired. The pass then walks the entries, removing and expiring each overdue
 * one until it reaches an entry still pending, which it hands to schedule. The static methods
 * below link call sites on first use from encoded strings, and Linkage keeps each result or
 * linking error so it is computed once.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class ExpiryTask implements Runnable {
	/**
	 * The reference is weak so a collected entry makes get return null, which sends run straight
	 * to the sweep (state 2) without expiring it.
	 */
	final WeakReference reference;
	final ExpiringCache cache;

	ExpiryTask(ExpiringCache cache, WeakReference reference) {
		this.cache = cache;
		this.reference = reference;
	}

	@Override
	public void run() {
		// The lock is taken only when this result is non-null. The states are: 0 checks the entry,
		// 1 expires it, 2 picks the sweep target, 3 sweeps.
		String[] flags = FlowGuard.keys();
		ScheduledEntry entry = (ScheduledEntry) reference.get();
		ExpiringCache target = this.cache;
		boolean scheduled = false;
		int state;
		if (flags != null) {
			// The finally at the end is the only normal unlock, and its try starts later, so this
			// catch unlocks on any throw in between; without it a failure while reading the entry
			// would leave the lock held.
			ExpiringCache.getLock(this.cache).lock();
			try {
				if (entry != null) {
					try {
						if (flags == null) {
							state = 1;
						} else {
							// Reading scheduled under the lock keeps it consistent with the
							// entries collection that the sweep changes.
							scheduled = entry.scheduled;
							state = 0;
						}
					} catch (NoSuchElementException e) {
						// The thrown exception is whatever the linked site returns for e, which
						// need not be e itself.
						throw flagReadSite(e);
					}
				} else {
					state = 2;
				}
			} catch (Throwable t) {
				ExpiringCache.getLock(this.cache).unlock();
				throw t;
			}
		} else {
			state = 3;
		}
		try {
			loop:
			while (true) {
				switch (state) {
					case 0:
						if (scheduled) {
							// Removing the key before expire means the sweep below no longer meets
							// this entry.
							ExpiringCache.getEntries(this.cache).remove(entry.key);
							state = 1;
							continue;
						}
						state = 2;
						continue;
					case 1:
						this.cache.expire(entry);
						state = 2;
						continue;
					case 2:
						target = this.cache;
						state = 3;
						continue;
					default:
						try {
							// The walk stops at the first entry that is not overdue, so later
							// overdue entries are reached only if the collection yields entries in
							// deadline order.
							Iterator iterator = ExpiringCache.getEntries(target).iterator();
							if (flags != null) {
								// expire overdue entries and reschedule the first one still pending
								boolean proceed = true;
								while (iterator.hasNext() && proceed) {
									ScheduledEntry next = (ScheduledEntry) iterator.next();
									boolean expired;
									try {
										// Deadlines are compared with System.nanoTime, so they
										// must be stored on that same clock. A deadline equal to
										// now counts as expired.
										long deadline = next.deadline.get();
										long now = System.nanoTime();
										expired = deadline <= now;
									} catch (NoSuchElementException e) {
										NoSuchElementException failure;
										try {
											throw deadlineReadSite(e);
										} catch (NoSuchElementException rethrown) {
											failure = rethrown;
										}
										throw expiryCheckSite(failure);
									}
									if (expired) {
										try {
											// Removing through the iterator keeps the walk valid;
											// removing from the collection directly would risk a
											// ConcurrentModificationException on fail-fast
											// collections.
											iterator.remove();
											this.cache.expire(next);
										} catch (NoSuchElementException e) {
											throw expiryCheckSite(e);
										}
										continue;
									}
									// Only the first pending entry is rescheduled, so one pass
									// reschedules at most one entry.
									this.cache.schedule(next);
									proceed = false;
								}
								// When the flags are non-null the loop always ends here after the
								// sweep.
								break loop;
							}
						} catch (NoSuchElementException e) {
							break loop;
						}
						state = 1;
						continue;
				}
			}
		} finally {
			// This finally runs on every exit from the state machine, including exceptions thrown
			// by expire or schedule.
			this.cache.getLock(this.cache).unlock();
		}
	}

	private static NoSuchElementException passThrough(NoSuchElementException e) {
		return e;
	}

	/**
	 * Splits the decoded text into an opcode, an owner class name, a method name and a descriptor.
	 * Values 182 and 185 look up a virtual method and 184 a static one; the handle is then adapted
	 * to the site type and passed to a reflectively loaded holder class. The MethodHandle returned
	 * by the holder's no-argument method becomes the constant target. Every failure, including a
	 * malformed string, becomes a BootstrapMethodError with no cause.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
		Class<?> owner;
		Class<?> holderClass;
		MethodType descriptor;
		String methodName;
		MethodHandle handle;
		Object holder;
		int opcode;
		String ownerName;
		String[] parts;
		try {
			parts = decodeString(encoded, -704186090).split(decodeString("", -380767393));
			opcode = Integer.valueOf(parts[0]).intValue();
			ownerName = parts[1];
			methodName = parts[2];
			encoded = parts[3];

			try {
				owner = Class.forName(ownerName);
				// The descriptor is resolved with this class's loader, so every type it names must
				// be visible to that loader.
				descriptor = MethodType.fromMethodDescriptorString(encoded, ExpiryTask.class.getClassLoader());
				switch (opcode){
					case 182:
					case 185:
						handle = lookup.findVirtual(owner, methodName, descriptor);
						break;
					case 184:
						handle = lookup.findStatic(owner, methodName, descriptor);
						break;
					default:
						throw new BootstrapMethodError();
				}
				// asType makes the handle match the call site type exactly. A conversion that is
				// not possible throws, which ends as a BootstrapMethodError.
				handle = handle.asType(type);
				holderClass = Class.forName(decodeString("", -1009209404));
				Class<?> handleClass = Class.forName(decodeString("", 210907313));
				holder = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{handle});
				holderClass.getMethod(decodeString("", -1648948291), new Class[]{handleClass}).invoke(holder, new Object[]{handle});
			} catch (Throwable e) {
				throw new BootstrapMethodError();
			}

			Method target = holder.getClass().getMethod(decodeString("", -1269981594), new Class[0]);
			return new ConstantCallSite((MethodHandle)target.invoke(holder, new Object[0]));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	// Decodes a hex string with a key mixed with the calling method's name.
	private static String decodeString( String hex, int key )
	{
		// parseHexBinary throws IllegalArgumentException for odd-length or non-hex input.
		byte[] bytes = DatatypeConverter.parseHexBinary( hex );
		// Frame 1 is the caller, so moving a call into a method with a different name changes
		// every decoded byte.
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for (int index = 0; index < bytes.length; index++) {
			byte mask;
			// The table repeats every 23 bytes. Because index is never negative, the default
			// branch cannot be reached.
			switch (index % 23)
			{
				case 0 :
					mask =-36;
					break;
				case 1 :
					mask =-9;
					break;
				case 2 :
					mask =-76;
					break;
				case 3 :
					mask =-62;
					break;
				case 4 :
					mask =82;
					break;
				case 5 :
					mask =88;
					break;
				case 6 :
					mask =-126;
					break;
				case 7 :
					mask =-76;
					break;
				case 8 :
					mask =-110;
					break;
				case 9 :
					mask =-97;
					break;
				case 10 :
					mask =-47;
					break;
				case 11 :
					mask =28;
					break;
				case 12 :
					mask =-4;
					break;
				case 13 :
					mask =-6;
					break;
				case 14 :
					mask =55;
					break;
				case 15 :
					mask =-12;
					break;
				case 16 :
					mask =40;
					break;
				case 17 :
					mask =45;
					break;
				case 18 :
					mask =49;
					break;
				case 19 :
					mask =79;
					break;
				case 20 :
					mask =-48;
					break;
				case 21 :
					mask =-51;
					break;
				case 22 :
					mask =52;
					break;
				default :
					throw new BootstrapMethodError();
			}
			int rotation = 23;
			// Java's % keeps the sign, so a negative key such as -704186090 runs no rounds and
			// each byte is XORed with mask ^ (23 ^ key). Changes to key carry over to later bytes,
			// because key is not reset for each byte.
			for (int round = 0; round < key % 3; round++) {
				key ^= callerHash;
				// With round 0 this leaves rotation unchanged; a shift by -round acts as a shift
				// by 32 - round, so the expression rotates right by round.
				rotation = rotation >>> round | rotation << -round;
				mask ^= rotation - 1;
				rotation++;
			}
			// Only the low 8 bits of the mixed value affect the byte.
			bytes[index] ^= (byte) (mask ^ (rotation ^ key));
		}return new String( bytes );
	}

	/**
	 * Links cell 0 on first use through bootstrapHandle and Linkage.site, then calls the site
	 * target with argument. A linking error is stored in the cell, so later calls rethrow it
	 * instead of relinking.
	 */
	private static NoSuchElementException flagReadSite(Object argument) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static call type to be exactly (Object)NoSuchElementException,
			// which the Object parameter and this cast provide, matching siteType.
			return (NoSuchElementException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			// pass rethrows the throwable unchanged, without wrapping it.
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 caches a handle to a static method of this class with bootstrapType's signature.
	 * Reflective failures are turned into a LinkageError by failure so that Linkage can store
	 * them.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ExpiryTask.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * The type mirrors bootstrap's parameters (Lookup, String, MethodType, String) with an Object
	 * return.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType siteType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(NoSuchElementException.class, parameters);
	}

	/**
	 * Follows the same pattern as flagReadSite but uses cell 2, so each site links and fails
	 * independently.
	 */
	private static NoSuchElementException deadlineReadSite(Object argument) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (NoSuchElementException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Follows the same pattern but uses cell 3.
	 */
	private static NoSuchElementException expiryCheckSite(Object argument) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (NoSuchElementException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Holds the lazily linked call sites and bootstrap handle, or the error raised while linking them.
	private static final class Linkage {
		/**
		 * Cells 0, 2 and 3 hold call sites and cell 1 holds the bootstrap handle.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps the first Linkage stored. A thread that loses a race returns the
			// winner's entry, so all threads see one result per cell.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is thrown again on every call.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the MethodType that callers pass after the handle's lookup and
				// name, so the target must have exactly that type.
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
		 * Maps a reflective exception to the matching LinkageError subclass, falling back to
		 * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
		 * otherwise the cause is set to the original cause, or to the exception itself when there
		 * is none.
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
		 * The unchecked cast to T lets a checked throwable escape without being declared. The
		 * method never returns, and its return type lets callers write throw.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
