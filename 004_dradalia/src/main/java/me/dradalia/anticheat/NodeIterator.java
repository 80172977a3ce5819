/*
 * Hands each call of next() on an OrderedEntryMap iterator to a call site that is linked on first
 * use by a bootstrap method, which decodes a packed descriptor string. The first callSite0 call
 * gets the bootstrap handle from bootstrapHandle, runs it through CallSiteLinkage.site, and stores
 * the resulting CallSite or the LinkageError in slot 0 of a shared AtomicReferenceArray, while
 * slot 1 holds the bootstrap handle. Later calls reuse the stored cell, so a failed link is thrown
 * again on every call and is never retried.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class NodeIterator extends ValueIterator
		implements Iterator {
	/**
	 * Refers to the same map that was passed to the superclass constructor.
	 */
	final OrderedEntryMap source;

	NodeIterator(final OrderedEntryMap source0) {
		super(source0);
		this.source = source0;
	}

	@Override
	public final Object next() {
		// Calls the linked target with this iterator as its only argument and returns the key
		// field of the ScheduledEntry it yields; exceptions from the target propagate unwrapped
		// through CallSiteLinkage.pass.
		return callSite0(this).key;
	}

	/**
	 * Decodes bootstrapEncoded and splits it into tag, owner class, method name and method
	 * descriptor, then looks up a handle on the owner and adapts it to bootstrapType. The handle
	 * is passed through a helper object that is created reflectively, and that object's getter
	 * supplies the final target; any failure, including a descriptor with fewer than four fields,
	 * surfaces only as a BootstrapMethodError with no cause.
	 */
	private static Object bootstrap(final MethodHandles.Lookup bootstrapLookup, final String bootstrapName, final MethodType bootstrapType, final String bootstrapEncoded) {
		try {
			final String[] descriptor = decodeString(bootstrapEncoded, 635245030).split(decodeString("", 123061479));
			// A non-numeric first field throws NumberFormatException, which the outer catch turns
			// into BootstrapMethodError.
			final int descriptorTag = Integer.valueOf(descriptor[0]);
			final String ownerName = descriptor[1];
			final String methodName = descriptor[2];
			final String methodType = descriptor[3];
			final Object interceptor = null;
			MethodHandle target;
			final Object _interceptor;
			try {
				final ClassLoader loader = NodeIterator.class.getClassLoader();
				// Class.forName(String) resolves through this class's defining loader, the same
				// loader that fromMethodDescriptorString uses below.
				final Class<?> owner = Class.forName(ownerName);
				final MethodType handleType = MethodType.fromMethodDescriptorString(methodType, loader);
				// Tags 182 and 185 resolve an instance method, whose handle takes the receiver as
				// an extra leading parameter; 184 resolves a static method; any other tag aborts
				// linking.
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
				// If the parameter or return types cannot be converted to the call-site type,
				// asType throws WrongMethodTypeException, and the catch below reports it as
				// BootstrapMethodError.
				target = target.asType(bootstrapType);
				final Class<?> _handle = Class.forName(decodeString("", -259709432));
				final Class<?> _lookup = Class.forName(decodeString("", 576822304));
				// Builds the first decoded class through its constructor whose single parameter is
				// the second decoded class, passing target, then calls a decoded method with that
				// same parameter type on the new object, again with target.
				_interceptor = _handle.getConstructor(_lookup).newInstance(target);
				_handle.getMethod(decodeString("", -1886978512), _lookup).invoke(_interceptor, target);
			}
			catch (Throwable ignored) {
				throw new BootstrapMethodError();
			}
			// The decoded no-argument getter must return a MethodHandle; that handle becomes the
			// fixed target of a ConstantCallSite and cannot be changed afterwards.
			final Method targetGetter = _interceptor.getClass().getMethod(decodeString("", 1726215882));
			return new ConstantCallSite((MethodHandle) targetGetter.invoke(_interceptor));
		}
		catch (Throwable ignored) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * XORs each hex-decoded byte with a mask built from a 21-entry table indexed by n % 21, the
	 * key, and the hash of the calling method's name taken from stack frame 1, so calling this
	 * from another method can change the result. The result is built with new String(data), which
	 * uses the platform default charset.
	 */
	private static String decodeString(final String encoded0, int key) {
		final byte[] data = DatatypeConverter.parseHexBinary(encoded0);
		final int hash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

		byte k;
		int h, h2;
		for (int n = 0; n < data.length; ++n) {
			// Mask generation
			switch (n % 21) {
				case 0: k = 28 ; break;
				case 1: k = 111 ; break;
				case 2: k = 70 ; break;
				case 3: k = -33 ; break;
				case 4: k = 101 ; break;
				case 5: k = -75 ; break;
				case 6: k = -3 ; break;
				case 7: k = 67 ; break;
				case 8: k = 50 ; break;
				case 9: k = -46 ; break;
				case 10: k = -47 ; break;
				case 11: k = 116 ; break;
				case 12: k = -94 ; break;
				case 13: k = 41 ; break;
				case 14: k = 51 ; break;
				case 15: k = 85 ; break;
				case 16: k = 39 ; break;
				case 17: k = 124 ; break;
				case 18: k = 62 ; break;
				case 19: k = 16 ; break;
				case 20: k = -69 ; break;
				default: throw new BootstrapMethodError();
			}

			// Mask transformation
			h2 = 21;
			// The loop bound is re-read after each key ^= hash, and key is not reset between
			// bytes, so one byte's changes carry into the next byte's mask; a key that is negative
			// or divisible by 3 skips the loop. With 635245030 the digit sum is 28, so key % 3 is
			// 1 on entry and at least one round runs.
			for (h = 0; h < key % 3; h++) {
				key ^= hash;
				// With h = 0 this leaves h2 unchanged; with h = 1, h2 >>> 1 | h2 << -1 rotates h2
				// right by one bit.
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
	 * Links slot 0 on first use. If threads race, each may run the bootstrap, but keep stores only
	 * the first result and every caller uses that result. The Object argument and the
	 * ScheduledEntry cast must match siteType exactly, or invokeExact throws
	 * WrongMethodTypeException.
	 */
	private static ScheduledEntry callSite0(final Object receiver) {
		NodeIterator.CallSiteLinkage linkage = NodeIterator.CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(NodeIterator.bootstrapHandle(), MethodHandles.lookup(), "", NodeIterator.siteType(), ""), null);
			}
			catch (LinkageError e) {
				linkage = CallSiteLinkage.keep(0, null, e);
			}
		}
		try {
			return (ScheduledEntry) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
		}
		catch (Throwable ex) {
			throw CallSiteLinkage.pass(ex);
		}
	}

	/**
	 * Stores in slot 1 a handle to a static method of this class with bootstrapMethodType; a
	 * lookup failure is converted by failure and stored, so it is thrown on this call and on every
	 * later one.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NodeIterator.class, "", NodeIterator.bootstrapMethodType()), null);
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
		return MethodType.methodType(ScheduledEntry.class, new Class[] { Object.class });
	}

	/**
	 * One write-once cell per slot. Each keep call here stores either a value with no error, or
	 * null together with the LinkageError raised while linking.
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
		 * compareAndSet keeps the first cell stored in a slot; a thread that loses the race gets
		 * back the winner's cell, not the one it built.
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
		 * Runs the bootstrap handle and accepts the result only if it is a CallSite whose target
		 * type equals arguments[2], the requested site type; Errors pass through unchanged and any
		 * other Throwable is wrapped in BootstrapMethodError.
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
		 * Requires a handle that takes at least two parameters with a Lookup first, then passes
		 * its result through an identity handle for the Class in arguments[2], which casts it; a
		 * failed cast is reported as BootstrapMethodError.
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
		 * An existing LinkageError cause is reused as is. Otherwise IllegalAccessException,
		 * NoSuchMethodException and NoSuchFieldException map to their Error counterparts and any
		 * other exception maps to IncompatibleClassChangeError, with the original cause attached.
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
		 * The cast to T is erased, so any Throwable is rethrown without wrapping or a throws
		 * clause; the return type only lets callers write throw pass(ex).
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable ex) throws T {
			throw (T) ex;
		}

		static {
			// Slot 0 holds the linked call site and slot 1 the bootstrap handle.
			cells = new AtomicReferenceArray<>(2);
		}
	}
}
