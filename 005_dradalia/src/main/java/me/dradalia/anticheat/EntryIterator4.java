/*
 * Iterates a LinkedEntry, taking hasNext, remove and nextValue from ValueIterator, while next and
 * nextEntry reach their results through method handles. Those handles are linked on first use and
 * cached in a shared atomic array of three cells. Cell 1 holds the static bootstrap handle, and
 * cells 0 and 2 hold call sites built by calling it. bootstrap decodes a four-part descriptor,
 * looks up the named method, adapts it to the call-site type and wraps the result in a constant
 * call site. A linking failure is cached as well, so every later call rethrows the same error.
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public final class EntryIterator4 extends ValueIterator implements Iterator {
	/**
	 * Refers to the same map the superclass keeps in its own table field.
	 */
	final LinkedEntry table4;

	public EntryIterator4(LinkedEntry table) {
		super(table);
		this.table4 = table;
	}

	/**
	 * Gets a ScheduledTask through the cell-0 call site, then hands it to TaskEntries.toEntry.
	 */
	public final Map.Entry nextEntry() {
		return TaskEntries.toEntry(linkedValueCall(this));
	}

	/**
	 * These overrides only delegate, so behaviour is exactly ValueIterator's.
	 */
	@Override
	public void remove() {
		super.remove();
	}

	@Override
	public ScheduledTask nextValue() {
		return super.nextValue();
	}

	@Override
	public boolean hasNext() {
		return super.hasNext();
	}

	@Override
	public Object next() {
		// Goes through the cell-2 call site, typed (Object)Map.Entry, instead of the inherited
		// traversal.
		return linkedEntryCall(this);
	}

	/**
	 * Parameters match bootstrapType, and CallLink.site passes the lookup, name, type and encoded
	 * text in that order. The decoded text must split into at least four fields (tag, class name,
	 * method name, descriptor), or linking fails.
	 */
	private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encrypted) {
		try {
			String[] decrypted = decodeString(encrypted, -1356033783).split(decodeString("", -1113483135));
			int tag = Integer.valueOf(decrypted[0]);
			String className = decrypted[1];
			String methodName = decrypted[2];
			String methodType = decrypted[3];
			Object wrapper = null;
			try {
				ClassLoader stringLoader = EntryIterator4.class.getClassLoader();
				Class ownerClass = Class.forName(className);
				MethodType type = MethodType.fromMethodDescriptorString(methodType, stringLoader);
				MethodHandle method;
				// Tag 0xB8 selects a static lookup, 0xB6 and 0xB9 both select a virtual one, and
				// any other tag fails linking.
				switch (tag) {
					case 0xB6 -> {
						method = caller.findVirtual(ownerClass, methodName, type);
					}
					case 0xB8 -> {
						method = caller.findStatic(ownerClass, methodName, type);
					}
					case 0xB9 -> {
						method = caller.findVirtual(ownerClass, methodName, type);
					}
					default -> throw new BootstrapMethodError();
				}
				// Adapting to invokedType makes the target type equal the requested type, which
				// CallLink.site checks afterwards.
				method = method.asType(invokedType);
				Class holderClass = Class.forName(decodeString("", 1697090713));
				Class parameterClass = Class.forName(decodeString("", -2049047734));
				wrapper = holderClass.getConstructor(parameterClass).newInstance(method);
				holderClass.getMethod(decodeString("", 1295268828), parameterClass).invoke(wrapper, method);
			} catch (Throwable throwable) {
				throw new BootstrapMethodError();
			}
			// A no-argument method on the wrapper must return the MethodHandle used as the
			// constant target.
			Method method = wrapper.getClass().getMethod(decodeString("", -614400902));
			return new ConstantCallSite((MethodHandle) method.invoke(wrapper));
		} catch (Throwable throwable) {
			throw new BootstrapMethodError();
		}
	}

	// Decodes a hex string with a key mixed from the calling method's name.
	private static String decodeString(String encrypted, int key) {
		byte[] data = DatatypeConverter.parseHexBinary(encrypted);
		// Frame 1 is the caller, so renaming a calling method changes the decoded output.
		int k1 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int index = 0; index < data.length; ++index) {
			byte xor2 = switch (index % 22) {
				case 0 -> -49;
				case 1 -> -97;
				case 2 -> -77;
				case 3 -> -123;
				case 4 -> 13;
				case 5 -> -128;
				case 6 -> 64;
				case 7 -> -126;
				case 8 -> -125;
				case 9 -> 47;
				case 10 -> -94;
				case 11 -> -92;
				case 12 -> -31;
				case 13 -> -15;
				case 14 -> 16;
				case 15 -> 12;
				case 16 -> 36;
				case 17 -> -104;
				case 18 -> 59;
				case 19 -> 63;
				case 20 -> -79;
				case 21 -> -48;
				default -> throw new BootstrapMethodError();
			};
			int k2 = 22;
			// key persists across bytes because it is mutated here. For key -1356033783 the
			// remainder is 0, so no rounds run and key stays fixed. A negative remainder also
			// skips the loop.
			for (int r = 0; r < key % 3; ++r) {
				key ^= k1;
				// When r is 0 this leaves k2 at 22. The first round therefore XORs xor2 with 21
				// and sets k2 to 23.
				k2 = k2 >>> r | k2 << -r;
				xor2 ^= k2 - 1;
				++k2;
			}
			data[index] = (byte) (data[index] ^ (xor2 ^ (k2 ^ key)));
		}
		// Bytes are read with the platform default charset.
		return new String(data);
	}

	private static ScheduledTask linkedValueCall(Object receiver) {
		CallLink linked = CallLink.cells.get(0);
		if (linked == null) {
			try {
				linked = CallLink.keep(0,
						CallLink.site(bootstrapHandle(), MethodHandles.lookup(), "", valueCallType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallLink.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs exactly (Object)ScheduledTask, which the Object parameter and the
			// cast supply. get rethrows a cached linkage error.
			return (ScheduledTask) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
		} catch (Throwable thrown) {
			// Rethrows the target's throwable unchanged, checked or not.
			throw CallLink.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallLink linked = CallLink.cells.get(1);
		if (linked == null) {
			try {
				// A reflective failure is turned into a matching LinkageError by failure before it
				// is cached.
				linked = CallLink.keep(1, MethodHandles.lookup().findStatic(EntryIterator4.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallLink.keep(1, null, CallLink.failure(error));
			} catch (LinkageError error) {
				linked = CallLink.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType valueCallType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(ScheduledTask.class, parameters);
	}

	private static Map.Entry linkedEntryCall(Object receiver) {
		CallLink linked = CallLink.cells.get(2);
		if (linked == null) {
			try {
				linked = CallLink.keep(2,
						CallLink.site(bootstrapHandle(), MethodHandles.lookup(), "", entryCallType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = CallLink.keep(2, null, error);
			}
		}
		try {
			return (Map.Entry) ((CallSite) linked.get()).getTarget().invokeExact(receiver);
		} catch (Throwable thrown) {
			throw CallLink.pass(thrown);
		}
	}

	private static MethodType entryCallType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(Map.Entry.class, parameters);
	}

	// Lazily links the dynamic call sites and caches the result or the linkage failure.
	private static final class CallLink {
		/**
		 * Cell 0 holds the value call site, cell 1 the bootstrap handle and cell 2 the entry call
		 * site.
		 */
		static final AtomicReferenceArray<CallLink> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		CallLink(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallLink keep(int cell, Object value, LinkageError error) {
			// The first result stored wins a race, and a thread that loses gets the winner's value
			// back.
			cells.compareAndSet(cell, null, new CallLink(value, error));
			return cells.get(cell);
		}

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
				// arguments[2] is the MethodType requested by the caller.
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
		 * The later checks override the earlier ones, with IncompatibleClassChangeError as the
		 * default. The cause becomes the exception's own cause, or the exception itself when it
		 * has none.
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

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// T is erased, so this throws any throwable without declaring it, and the return type
			// lets callers write throw.
			throw (T) thrown;
		}
	}
}
