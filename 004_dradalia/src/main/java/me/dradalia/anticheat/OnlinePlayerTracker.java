/*
 * On each run, walks the online players and writes 0 under each player's UUID in the map of a
 * PlayerCache. PlayerCache.getFlags() is read once per run, and when it returns null each player
 * is added if absent and then set to 0 again at the end of its iteration. A RuntimeException
 * during the first map access is passed through two call sites in turn, callSite0 and callSite1,
 * while a failing insert goes only through callSite1. Those sites are linked on first use by a
 * bootstrap method that resolves decoded descriptors. Slots 0 and 2 hold the linked sites, and
 * slot 1 holds the bootstrap handle.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerTracker implements Runnable {
	/**
	 * PlayerCache.getPlayerMap is called again for each access instead of keeping a reference to
	 * the map.
	 */
	final PlayerCache cache;

	OnlinePlayerTracker(final PlayerCache cache0) {
		super();
		this.cache = cache0;
	}

	@Override
	public void run() {
		// When this is null, whether a player counts as known depends only on whether the map
		// already holds the player's UUID.
		final int[] flags = PlayerCache.getFlags();
		for (final Player player : Bukkit.getServer().getOnlinePlayers()) {
			ConcurrentMap map;
			UUID uniqueId;
			final boolean known;
			try {
				map = PlayerCache.getPlayerMap(this.cache);
				uniqueId = player.getUniqueId();
				// Any non-null flags array marks the player as known, which skips the insert
				// below.
				known = flags != null || map.containsKey(uniqueId);
			}
			catch (RuntimeException ex) {
				RuntimeException failure;
				try {
					// The exception goes to callSite0 and its result is thrown; whatever
					// RuntimeException comes out, including one thrown by the target itself, is
					// caught and then passed to callSite1, whose result is thrown.
					throw callSite0(ex);
				}
				catch (RuntimeException rethrown) {
					failure = rethrown;
				}
				throw callSite1(failure);
			}
			if (!known) {
				try {
					// A failing put is routed only through callSite1, not through callSite0.
					PlayerCache.getPlayerMap(this.cache).put(player.getUniqueId(), 0);
				}
				catch (RuntimeException ex) {
					throw callSite1(ex);
				}
			}
			if (flags != null) {
				// keeps storing 0 for the player while flags are set
				while (true) {
					map.put(uniqueId, 0);
					map = PlayerCache.getPlayerMap(this.cache);
					uniqueId = player.getUniqueId();
				}
			}
			// Stores 0 whether or not the player was already present, so a UUID mapped to 3 before
			// run maps to 0 after it.
			map = PlayerCache.getPlayerMap(this.cache);
			uniqueId = player.getUniqueId();
			map.put(uniqueId, 0);
		}
	}

	/**
	 * Returns ex unchanged, without wrapping it.
	 */
	private static RuntimeException passThrough(final RuntimeException ex) {
		return ex;
	}

	/**
	 * Follows the same linking steps as NodeIterator.bootstrap, using this class's loader and
	 * decrypt. A bad tag, a failed lookup, a type mismatch or a failing helper all surface as a
	 * BootstrapMethodError with no cause.
	 */
	private static Object bootstrap(final MethodHandles.Lookup bootstrapLookup, final String bootstrapName, final MethodType bootstrapType, final String bootstrapEncoded) {
		try {
			final String[] descriptor = decrypt(bootstrapEncoded, 431799402).split(decrypt("", -910485788));
			final int descriptorTag = Integer.valueOf(descriptor[0]);
			final String ownerName = descriptor[1];
			final String methodName = descriptor[2];
			final String methodType = descriptor[3];
			final Object interceptor = null;
			MethodHandle target;
			final Object _interceptor;
			try {
				final ClassLoader loader = OnlinePlayerTracker.class.getClassLoader();
				final Class<?> owner = Class.forName(ownerName);
				final MethodType handleType = MethodType.fromMethodDescriptorString(methodType, loader);
				switch (descriptorTag) {
					case 182:
					case 185: {
						target = bootstrapLookup.findVirtual(owner, methodName, handleType);
						break;
					}
					case 184: {
						target = bootstrapLookup.findStatic(owner, methodName, handleType);
						break;
					}
					default: {
						throw new BootstrapMethodError();
					}
				}
				target = target.asType(bootstrapType);
				final Class<?> _handle = Class.forName(decrypt("", -875595905));
				final Class<?> _lookup = Class.forName(decrypt("", -1190730857));
				_interceptor = _handle.getConstructor(_lookup).newInstance(target);
				_handle.getMethod(decrypt("", -454590919), _lookup).invoke(_interceptor, target);
			}
			catch (Throwable ignored) {
				throw new BootstrapMethodError();
			}
			final Method targetGetter = _interceptor.getClass().getMethod(decrypt("", 2109239116));
			return new ConstantCallSite((MethodHandle) targetGetter.invoke(_interceptor));
		}
		catch (Throwable ignored) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Uses the same scheme as NodeIterator.decodeString but a different 21-entry table, so the
	 * same input produces different bytes here; the calling method's name still affects the mask
	 * whenever the inner loop runs.
	 */
	private static String decrypt(final String input, int key) {
		final byte[] data = DatatypeConverter.parseHexBinary(input);
		final int hash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

		byte k;
		int h, h2;
		for (int n = 0; n < data.length; ++n) {
			// Mask generation
			switch (n % 21) {
				case 0: k = -111 ; break;
				case 1: k = -40 ; break;
				case 2: k = -74 ; break;
				case 3: k = -94 ; break;
				case 4: k = -33 ; break;
				case 5: k = 104 ; break;
				case 6: k = 14 ; break;
				case 7: k = -85 ; break;
				case 8: k = -2 ; break;
				case 9: k = -7 ; break;
				case 10: k = 114 ; break;
				case 11: k = -123 ; break;
				case 12: k = 34 ; break;
				case 13: k = -118 ; break;
				case 14: k = 96 ; break;
				case 15: k = 3 ; break;
				case 16: k = 20 ; break;
				case 17: k = 69 ; break;
				case 18: k = -50 ; break;
				case 19: k = -1 ; break;
				case 20: k = 121 ; break;
				default: throw new BootstrapMethodError();
			}

			// Mask transformation
			h2 = 21;
			// With 431799402 the digit sum is 39, so key % 3 is 0: the loop never runs, key never
			// changes, and each byte is XORed with the low byte of its table entry ^ 21 ^ key. A
			// negative key such as -910485788 also gives key % 3 <= 0 and skips the loop.
			for (h = 0; h < key % 3; h++) {
				key ^= hash;
				h2 = h2 >>> h | h2 << -h;
				k = (byte) (k ^ (h2 - 1));
				h2++;
			}

			// Decryption and decoding
			data[n] ^= (byte) (k ^ (h2 ^ key));
		}
		return new String(data);
	}

	/**
	 * Slot 0 site of type (Object)RuntimeException. It takes the caught exception and returns the
	 * RuntimeException that the caller throws; if the bootstrap fails, the LinkageError is stored
	 * and thrown on each later call.
	 */
	private static RuntimeException callSite0(final Object receiver) {
		OnlinePlayerTracker.CallSiteLinkage linkage = OnlinePlayerTracker.CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(OnlinePlayerTracker.bootstrapHandle(), MethodHandles.lookup(), "", OnlinePlayerTracker.siteType(), ""), null);
			}
			catch (LinkageError e) {
				linkage = CallSiteLinkage.keep(0, null, e);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
		}
		catch (Throwable ex) {
			throw CallSiteLinkage.pass(ex);
		}
	}

	/**
	 * Links lazily, stores its result in slot 1, and shares the result with both call sites; a
	 * stored lookup failure blocks linking of both sites.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(OnlinePlayerTracker.class, "", OnlinePlayerTracker.bootstrapMethodType()), null);
			}
			catch (ReflectiveOperationException e2) {
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e2));
			}
			catch (LinkageError e) {
				linkage = CallSiteLinkage.keep(1, null, e);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapMethodType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
	}

	private static MethodType siteType() {
		return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
	}

	/**
	 * Works like callSite0 but is stored separately in slot 2, so linking one site neither links
	 * nor fails the other.
	 */
	private static RuntimeException callSite1(final Object receiver) {
		OnlinePlayerTracker.CallSiteLinkage linkage = OnlinePlayerTracker.CallSiteLinkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(OnlinePlayerTracker.bootstrapHandle(), MethodHandles.lookup(), "", OnlinePlayerTracker.siteType(), ""), null);
			}
			catch (LinkageError e) {
				linkage = CallSiteLinkage.keep(2, null, e);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
		}
		catch (Throwable ex) {
			throw CallSiteLinkage.pass(ex);
		}
	}

	/**
	 * Write-once cells, one per slot, each holding either the linked value or the LinkageError
	 * raised while linking it.
	 */
	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells;
		final Object value;
		final LinkageError error;

		CallSiteLinkage(final Object value0, final LinkageError error0) {
			super();
			this.value = value0;
			this.error = error0;
		}

		/**
		 * Only the first cell stored in a slot is kept; a later caller gets the existing cell
		 * back.
		 */
		static CallSiteLinkage keep(final int slot, final Object v, final LinkageError e) {
			CallSiteLinkage.cells.compareAndSet(slot, null, new CallSiteLinkage(v, e));
			return CallSiteLinkage.cells.get(slot);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * The result must be a CallSite whose target type equals arguments[2]; Errors pass through
		 * unchanged and any other Throwable becomes the cause of a BootstrapMethodError.
		 */
		static Object site(final MethodHandle handle, final Object... arguments) {
			try {
				final Object result = handle.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			}
			catch (Error e) {
				throw e;
			}
			catch (Throwable e2) {
				throw new BootstrapMethodError(e2);
			}
		}

		/**
		 * Rejects a handle with fewer than two parameters or without Lookup first, then casts the
		 * result to the Class in arguments[2] through an identity handle.
		 */
		static Object constant(final MethodHandle handle, final Object... arguments) {
			try {
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
			}
			catch (Error e) {
				throw e;
			}
			catch (Throwable e2) {
				throw new BootstrapMethodError(e2);
			}
		}

		/**
		 * Reuses a LinkageError cause if one exists; otherwise picks the LinkageError that matches
		 * the exception type, defaults to IncompatibleClassChangeError, and attaches the cause.
		 */
		static LinkageError failure(final ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) {
				error = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(cause.getMessage());
			}
			error.initCause((cause.getCause() != null) ? cause.getCause() : cause);
			return error;
		}

		/**
		 * Because the cast is unchecked and erased, checked exceptions from invokeExact are
		 * rethrown unwrapped.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable ex) throws T {
			throw (T) ex;
		}

		static {
			// Slots 0 and 2 hold the sites for callSite0 and callSite1, and slot 1 holds the
			// bootstrap handle.
			cells = new AtomicReferenceArray<>(3);
		}
	}
}
