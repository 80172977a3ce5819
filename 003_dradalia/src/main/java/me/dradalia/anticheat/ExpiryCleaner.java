/*
 * Runs one expiry pass over an Entries cache and holds the cache's lock for the whole pass. It
 * first handles the single task it was built for, which is reached through a weak reference. It
 * then expires due tasks in map iteration order until it meets one that is not yet due. That task
 * is rescheduled and the pass ends. NoSuchElementException handling goes through invokeLinked0,
 * which links a call site once through a static bootstrap and reuses it, with Linkage holding the
 * cached results.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class ExpiryCleaner implements Runnable { final Entries cache;

	@SuppressWarnings("rawtypes")
	final WeakReference reference;

	ExpiryCleaner(Entries cache,
			
			WeakReference reference) {
		this.cache = cache;
		this.reference = reference;
	}

	@Override
	public void run() {
		// The task can be collected before this runs, in which case get() returns null and only
		// the sweep runs.
		DelayedTask task = (DelayedTask) reference.get();
		// The lock is taken before anything else and released in finally, so the map is not
		// changed by this pass outside the lock.
		Entries.lockOf(cache).lock();
		try {
			if (task != null) {
				boolean running;
				try {
					running = task.running;
				} catch (NoSuchElementException e) {
					// This throw is outside the sweep's try, so whatever invokeLinked0 produces
					// leaves run after the lock is released.
					throw invokeLinked0(e);
				}
				if (running) {
					// The entry is removed by key before expire is called.
					Entries.mapOf(cache).remove(task.key);
					cache.expire(task);
				}
			}

			// Expire every overdue task; the first one still pending is handed back and ends the sweep
			try {
				Iterator<?> localIterator = Entries.mapOf(cache).iterator();
				while (localIterator.hasNext()) {
					DelayedTask task2 = (DelayedTask) localIterator.next();
					boolean expired;
					try {
						expired = task2.deadline.get() <= System.nanoTime();
						if (expired) {
							localIterator.remove();
							cache.expire(task2);
						}
					} catch (NoSuchElementException e) {
						// This throw sits inside the sweep's try, so a NoSuchElementException from
						// invokeLinked0 is caught there and ends the sweep.
						throw invokeLinked0(e);
					}
					// The sweep stops at the first task that is not due. Entries after it are not
					// checked in this pass even if their deadlines have passed, so the iteration
					// order has to put earlier deadlines first.
					if (!expired) {
						cache.reschedule(task2);
						break;
					}
				}
			} catch (NoSuchElementException e) {
				// the sweep ends quietly
			}
		} finally {
			Entries.lockOf(cache).unlock();
		}
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String methodName,
			MethodType methodType, String input) {
		String[] parse;
		int invocationKind;
		String callerName, method;
		String descriptorString;
		try {
			parse = decodeString(input, 569385514).split(
							decodeString("", 1730056939));
			invocationKind = Integer.valueOf(parse[0]);
			callerName = parse[1];
			method = parse[2];
			descriptorString = parse[3];

			Object returnObject;
			try {
				ClassLoader classLoader = ExpiryCleaner.class.getClassLoader();
				Class owner = Class.forName(callerName);
				MethodType descriptor = MethodType.fromMethodDescriptorString(
						descriptorString, classLoader);

				MethodHandle base;
				switch (invocationKind) {

				case 184:
					base = lookup.findStatic(owner, method, descriptor);
					break;

				case 182:
				case 185:
					base = lookup.findVirtual(owner, method, descriptor);
					break;

				default:
					throw new BootstrapMethodError();

				}

				MethodHandle adapted = base.asType(methodType);
				Class typeClass = Class.forName(
						decodeString("", 36359934));
				Class varHandleClass = Class.forName(
						decodeString("", 1918971488));
				Constructor ctr = typeClass.getConstructor(varHandleClass);
				Object inst = ctr.newInstance(adapted);
				typeClass.getMethod(
						decodeString("", -542504978),
						varHandleClass).invoke(inst, adapted);

				returnObject = inst;
			} catch (Throwable err_) {
				throw new BootstrapMethodError();
			}

			Method m = returnObject.getClass().getMethod(
					decodeString("", -1894328352));
			MethodHandle inv = (MethodHandle) m
					.invoke(returnObject);
			return new ConstantCallSite(inv);
		} catch (Throwable err) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * The 25 cases cover every residue from 0 to 24, so the default branch is never reached for a
	 * non-negative index.
	 */
	private static String decodeString(String input, int seed) {
		byte[] arr = DatatypeConverter.parseHexBinary(input);

		// the calling method's name is part of the key
		String separator = new Throwable().getStackTrace()[1].getMethodName();
		int hash = separator.hashCode();

		for (int i = 0; i < arr.length; i++) {
			byte offset = 0;
			switch (i % 25) {
			case 23:
				offset = 71;
				break;
			case 1:
				offset = -8;
				break;
			case 2:
				offset = -90;
				break;
			case 14:
				offset = -20;
				break;
			case 22:
				offset = 10;
				break;
			case 3:
				offset = -37;
				break;
			case 0:
				offset = 91;
				break;
			case 15:
				offset = 125;
				break;
			case 24:
				offset = -4;
				break;
			case 6:
				offset = 53;
				break;
			case 21:
				offset = -106;
				break;
			case 7:
				offset = -24;
				break;
			case 13:
				offset = 65;
				break;
			case 17:
				offset = -49;
				break;
			case 4:
				offset = 74;
				break;
			case 16:
				offset = -56;
				break;
			case 9:
				offset = 8;
				break;
			case 12:
				offset = 1;
				break;
			case 8:
				offset = 123;
				break;
			case 20:
				offset = -15;
				break;
			case 5:
				offset = -8;
				break;
			case 10:
				offset = -72;
				break;
			case 18:
				offset = -114;
				break;
			case 19:
				offset = 75;
				break;
			case 11:
				offset = 109;
				break;
			default:
				throw new BootstrapMethodError();
			}
			// Seeds such as -542504978 are negative, so the rounds are skipped and each byte is
			// XORed with the table entry ^ seed ^ 25, keeping the low 8 bits.
			int constant = 25;
			for (int j = 0; j < ((seed % 3)); j++) {
				seed = seed ^ hash;
				constant = (constant << (-j)) | (constant >>> j);
				offset ^= (constant - 1);
				constant = 1 + constant;
			}
			arr[i] ^= (offset ^ (seed ^ constant));
		}

		String built = new String(arr);

		return built;
	}

	/**
	 * The lookup result is kept in cells slot 1. A failed lookup is stored as a LinkageError, so
	 * get() throws that same error on this call and on every later one.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage memo = Linkage.cells.get(1);

		if (memo == null) {
			MethodHandle bh;
			try {
				bh = MethodHandles.lookup().findStatic(ExpiryCleaner.class,
						"", bootstrapType());
			} catch (ReflectiveOperationException ex) {
				memo = Linkage.keep(1, null, Linkage.failure(ex));
				bh = null;
			} catch (LinkageError e) {
				memo = Linkage.keep(1, null, e);
				bh = null;
			}

			if (bh != null)
				memo = Linkage.keep(1, bh, null);
		}

		return (MethodHandle) memo.get();
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static NoSuchElementException identity(NoSuchElementException xx_) {
		return xx_;
	}

	/**
	 * A write-once slot that holds either a linked value or the LinkageError raised while linking
	 * it.
	 */
	static private final class Linkage {

		/**
		 * Slot 0 holds the call site and slot 1 holds the bootstrap handle.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(
				4);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets only the first value stored win. A thread that loses the race gets
		 * back the winner's entry rather than its own.
		 */
		static Linkage keep(int index, Object value, LinkageError error) {
			Linkage k0 = new Linkage(value, error);
			cells.compareAndSet(index, null, k0);
			return cells.get(index);
		}

		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		/**
		 * The bootstrap result has to be a CallSite whose target type equals the requested type.
		 * Errors pass through unchanged and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bh, Object lookup, Object name,
				Object type, Object handle) {
			Object mu_;
			try {
				Object mu = bh.invokeWithArguments(lookup, name, type, handle);
				if (!(mu instanceof CallSite)) {
					throw new ClassCastException();
				}
				boolean eq = ((CallSite) mu).getTarget().type()
						.equals(type);
				if (!eq)
					throw new WrongMethodTypeException();
				mu_ = mu;
			} catch (Error e) {
				throw e;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
			return mu_;
		}

		/**
		 * Rejects a bootstrap with fewer than two parameters or without Lookup first. Passing the
		 * result through identity on the requested class checks that it fits that type.
		 */
		static Object constant(MethodHandle bh, Object lookup,
				Object name, Object type) {
			boolean test;
			Object mu_;
			try {
				MethodType condyType = bh.type();
				test = condyType.parameterCount() < 2;
				if (!test)
					test = condyType.parameterType(0) != MethodHandles.Lookup.class;
				if (test)
					throw new BootstrapMethodError();
				MethodHandle readOnlyIdentity = MethodHandles
						.identity((Class) type);
				Object mu = bh.invokeWithArguments(lookup, name,
						type);
				mu_ = readOnlyIdentity.invoke(mu);
			} catch (Error e) {
				throw e;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
			return mu_;
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise the reflective exception is mapped
		 * to the matching error, falling back to IncompatibleClassChangeError, and its cause, or
		 * the exception itself, is attached.
		 */
		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError)
				return (LinkageError) ex.getCause();
			LinkageError e = new IncompatibleClassChangeError(
							ex.getMessage());
			if (ex instanceof IllegalAccessException)
				e = new IllegalAccessError(ex.getMessage());
			if (ex instanceof NoSuchMethodException)
				e = new NoSuchMethodError(ex.getMessage());
			if (ex instanceof NoSuchFieldException)
				e = new NoSuchFieldError(ex.getMessage());
			e.initCause(ex.getCause() == null ? ex : ex.getCause());
			return e;
		}

		/**
		 * The generic cast is erased, so any throwable, checked ones included, is rethrown without
		 * wrapping. The return type lets callers write throw pass(x).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable xx)
				throws T {
			throw (T) xx;
		}

	}

	/**
	 * Links slot 0 on first use. A linking failure is cached, so later calls rethrow the same
	 * error instead of trying again.
	 */
	private static NoSuchElementException invokeLinked0(Object argument) {
		Linkage linkage = Linkage.cells
				.get(0);
		NoSuchElementException mu = null;

		if (linkage == null) {
			try {
				CallSite site = (CallSite) Linkage.site(bootstrapHandle(),
						MethodHandles.lookup(),
						"", invokeType(),
						"");
				linkage = Linkage.keep(0,
						site, null);
			} catch (LinkageError err) {
				linkage = Linkage.keep(0, null,
						err);
			}
		}

		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			// invokeExact needs the target type to be exactly (Object)NoSuchElementException,
			// which is the type that site() checked against invokeType.
			mu = (NoSuchElementException) target.invokeExact(argument);
		} catch (Throwable th) {
			throw Linkage.pass(th);
		}
		return mu;
	}

	/**
	 * Matches the parameter list of bootstrap above, so findStatic can only succeed against a
	 * method of that exact shape.
	 */
	private static MethodType bootstrapType() {
		Class[] refc = new Class[4];
		refc[0] = MethodHandles.Lookup.class;
		refc[1] = String.class;
		refc[2] = MethodType.class;
		refc[3] = String.class;
		return MethodType.methodType(Object.class, refc);
	}

	private static MethodType invokeType() {
		Class[] refc = new Class[1];
		refc[0] = Object.class;
		return MethodType.methodType(NoSuchElementException.class,
				refc);
	}
}
