/*
 * Iterator whose next() gets a DelayedTask through a call site linked on first use and returns
 * that task's value. The call site is made by invoking a static method of this class that has the
 * bootstrap signature, and both the handle and the call site are cached in the two slots of
 * Linkage.cells. A linkage failure is cached as well and rethrown on every later call. bootstrap
 * and decodeString follow the same scheme as LinkageBootstrap, with their own salts and a 29-entry
 * key table.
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

final class NodeIterator2 extends EntryIterator3 implements Iterator {
	/**
	 * The same map that is passed to the superclass constructor.
	 */
	final LinkedEntryMap node;

	NodeIterator2(final LinkedEntryMap map) {
		super(map);
		node = map;
	}

	/**
	 * Returns the value of the entry obtained through the dynamically linked call site.
	 */
	@Override
	public final Object next() {
		// this is the receiver; a null result from the target would throw NullPointerException on
		// the field read below.
		DelayedTask node = (DelayedTask) siteCall(this);

		return node.value;
	}

	/**
	 * Has the signature that bootstrapType() describes; the handle it returns must have exactly
	 * the type that was requested, because Linkage.site compares the two and siteCall uses
	 * invokeExact.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
		try {
			// A salt of -2122638218 or -836143727 has a remainder of -2, so the salt loop runs no
			// rounds and each byte is XORed with key ^ (29 ^ salt).
			String[] meta = decodeString(info, -2122638218).split(decodeString("", -836143727));
			int opcode = Integer.valueOf(meta[0]);
			String owner = meta[1];
			String methodName = meta[2];
			String methodDesc = meta[3];

			MethodHandle methodHandle = null;
			try {
				ClassLoader classLoader = NodeIterator2.class.getClassLoader();
				Class<?> ownerClass = Class.forName(owner);
				MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, classLoader);

				switch (opcode) {
					case 182: // invokevirtual
					case 185: // invokeinterface
						methodHandle = lookup.findVirtual(ownerClass, methodName, methodType);
						break;
					case 184: // invokestatic
						methodHandle = lookup.findStatic(ownerClass, methodName, methodType);
						break;
					default:
						throw new BootstrapMethodError();
				}

				// Adapt the resolved handle to the requested call site type.
				methodHandle = methodHandle.asType(type);

				Class<?> handleImplementation = Class.forName(decodeString("", -1025571065));
				Class<?> related = Class.forName(decodeString("", -1206416106));

				Object object = handleImplementation.getConstructor(related).newInstance(methodHandle);

				handleImplementation.getMethod(decodeString("", 654049757), related).invoke(object, methodHandle);

				Method adapt = object.getClass().getMethod(decodeString("", -858348142));

				return new ConstantCallSite((MethodHandle) adapt.invoke(object));
			} catch (final Throwable e) {
				throw new BootstrapMethodError();
			}
		} catch (final Throwable ignored) {
			throw new BootstrapMethodError();
		}
	}

	private static String decodeString(String encoded, int salt) {
		byte[] input = DatatypeConverter.parseHexBinary(encoded);
		// Frame 1 is the caller, so the tag here comes from bootstrap's name.
		int tag = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for (int i = 0; i < input.length; i++) {
			byte key;

			switch (i % 29) {
				case 0: {
					key = -48;
					break;
				}
				case 1: {
					key = 118;
					break;
				}
				case 2: {
					key = 99;
					break;
				}
				case 3: {
					key = -16;
					break;
				}
				case 4: {
					key = -79;
					break;
				}
				case 5: {
					key = -84;
					break;
				}
				case 6: {
					key = -75;
					break;
				}
				case 7: {
					key = -89;
					break;
				}
				case 8: {
					key = 126;
					break;
				}
				case 9: {
					key = 21;
					break;
				}
				case 10: {
					key = -51;
					break;
				}
				case 11: {
					key = 80;
					break;
				}
				case 12: {
					key = -50;
					break;
				}
				case 13: {
					key = 58;
					break;
				}
				case 14: {
					key = 96;
					break;
				}
				case 15: {
					key = 90;
					break;
				}
				case 16: {
					key = -82;
					break;
				}
				case 17: {
					key = -89;
					break;
				}
				case 18: {
					key = 31;
					break;
				}
				case 19: {
					key = -9;
					break;
				}
				case 20: {
					key = -96;
					break;
				}
				case 21: {
					key = -75;
					break;
				}
				case 22: {
					key = -20;
					break;
				}
				case 23: {
					key = -16;
					break;
				}
				case 24: {
					key = -4;
					break;
				}
				case 25: {
					key = 94;
					break;
				}
				case 26: {
					key = 58;
					break;
				}
				case 27: {
					key = -61;
					break;
				}
				case 28: {
					key = 25;
					break;
				}
				default: {
					throw new BootstrapMethodError();
				}
			}

			int iteration = 29;
			// The loop bound is re-read after each XOR with tag, and iteration starts at 29 here
			// instead of 28.
			for (int j = 0; j < salt % 3; j++) {
				salt ^= tag;
				iteration = (iteration >>> j) | (iteration << -j);
				key ^= iteration - 1;
				iteration++;
			}

			input[i] = (byte) (input[i] ^ key ^ (iteration ^ salt));
		}

		return new String(input);
	}

	/**
	 * On the first call, slot 0 is linked by running the handle from handle() with a fresh lookup
	 * and siteType(); a LinkageError is stored instead of a site, so later calls rethrow it
	 * without retrying.
	 */
	private static DelayedTask siteCall(Object receiver) {
		Linkage linkage0 = Linkage.cells.get( 0 );
		if ( linkage0 == null ) {
			try {
				// keep stores only into an empty slot, so threads that race on the first call all
				// end up using one Linkage.
				linkage0 = Linkage.keep( 0,
					Linkage.site( NodeIterator2.handle(), MethodHandles.lookup(), "", NodeIterator2.siteType(), ""),
					null );
			} catch ( LinkageError error ) {
				linkage0 = Linkage.keep( 0, null, error );
			}
		}

		try {
			// invokeExact needs the exact (Object)DelayedTask type that Linkage.site checked;
			// anything the target throws, checked exceptions included, is rethrown unchanged by
			// pass.
			return (DelayedTask) ((CallSite) linkage0.get() ).getTarget().invokeExact(receiver);
		} catch ( Throwable thrown ) {
			throw Linkage.pass( thrown );
		}
	}

	/**
	 * Resolves a static method of this class with the bootstrap signature and caches it in slot 1;
	 * failure turns reflective exceptions into LinkageErrors, which are cached like any other
	 * error.
	 */
	private static MethodHandle handle() {
		Linkage linkage1 = Linkage.cells.get( 1 );
		if ( linkage1 == null ) {
			try {
				linkage1 = Linkage.keep( 1, MethodHandles.lookup().findStatic(NodeIterator2.class, "", NodeIterator2.bootstrapType() ), null );
			} catch ( ReflectiveOperationException error ) {
				linkage1 = Linkage.keep( 1, null, Linkage.failure( error ) );
			} catch ( LinkageError error ) {
				linkage1 = Linkage.keep( 1, null, error );
			}
		}

		return (MethodHandle) linkage1.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType( Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class,
			MethodType.class, String.class } );
	}

	private static MethodType siteType() {
		return MethodType.methodType( DelayedTask.class, new Class<?>[] { Object.class } );
	}

	/**
	 * Write-once cache entry holding either a resolved value or the LinkageError met while
	 * resolving it.
	 */
	private static final class Linkage {

		/**
		 * Slot 0 holds the call site and slot 1 the bootstrap handle.
		 */
		final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);

		final Object value;

		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * A thread that loses the race gets the winner's entry, which may be an error even if its
		 * own attempt succeeded, or a value even if its own attempt failed.
		 */
		static Linkage keep(int lci, Object value, LinkageError error) {
			cells.compareAndSet(lci, null, new Linkage(value, error));
			return cells.get(lci);
		}

		Object get() {
			if (error != null) {
				throw error;
			}

			return value;
		}

		/**
		 * args[2] must be the expected MethodType, and the result must be a CallSite whose target
		 * has exactly that type; Errors pass through, and other throwables are wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(final MethodHandle bootstrap, final Object... args) {
			try {
				final Object result = bootstrap.invokeWithArguments(args);
				if (!(CallSite.class.isInstance(result))) {
					throw new ClassCastException();
				} else if (!CallSite.class.cast(result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}

				return result;
			} catch (final Error e) {
				throw e;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires at least two parameters with a Lookup first, then passes the result through an
		 * identity handle typed by the Class in args[2]; a value of the wrong class fails with
		 * ClassCastException, which is wrapped.
		 */
		static Object constant(final MethodHandle bootstrap, final Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				return MethodHandles.identity(Class.class.cast(args[2])).invoke(bootstrap.invokeWithArguments(args));
			} catch (final Error e) {
				throw e;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * A LinkageError cause is reused as it is; otherwise the exception type picks the error,
		 * with IncompatibleClassChangeError as the fallback, for example for
		 * ClassNotFoundException.
		 */
		static LinkageError failure(final ReflectiveOperationException thrown) {
			LinkageError error = null;

			if (thrown.getCause() instanceof LinkageError)
				error = (LinkageError) thrown.getCause();
			else {
				error = new IncompatibleClassChangeError(thrown.getMessage());
				error = thrown instanceof IllegalAccessException ? new IllegalAccessError(thrown.getMessage()) : error;
				error = thrown instanceof NoSuchMethodException ? new NoSuchMethodError(thrown.getMessage()) : error;
				error = thrown instanceof NoSuchFieldException ? new NoSuchFieldError(thrown.getMessage()) : error;
				// Cause is the original cause when there is one, else the reflective exception
				// itself.
				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			}

			return error;
		}

		/**
		 * The cast to T is erased, so any throwable, checked or not, is rethrown without wrapping;
		 * the RuntimeException return type only lets callers write throw pass(t), and the method
		 * never returns.
		 */
		@SuppressWarnings ( "unchecked" )
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
