/*
 * Holds seven string properties that the constructor builds from a base string, and exposes them
 * through plain getters. If a RuntimeException escapes the constructor's work, it is routed
 * through a dynamic call site that is linked on first use. callExceptionSite gets a handle to the
 * static bootstrap method from bootstrapHandle and has Linkage.site run it to obtain a CallSite.
 * It then invokes that site's target and throws whatever it returns. Linkage keeps the first
 * outcome of each link in a shared atomic array, whether that outcome is a value or a
 * LinkageError. bootstrap picks its target class, method and descriptor by decoding a string
 * argument with decodeString.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class CheckInfo {
	private String name;
	private String description;
	private String permission;
	private String version;
	private String prefix;
	private String suffix;
	private String label;
	
	/**
	 * The registry instances are read before any field is assigned. Each field is first preset and
	 * then rebuilt with base placed in front of its preset value. A non-null instance array
	 * triggers a report call. A RuntimeException thrown by any of these steps is handed to
	 * callExceptionSite, and the constructor throws the exception that call returns.
	 */
	public CheckInfo(String base) {
		AAC[] instances = CheckRegistry.getInstances();
		try {
			name = "";
			description = "";
			permission = "";
			version = "";
			prefix = "";
			suffix = "";
			label = "";
			prefix = base + prefix + "";
			name = base + name + "";
			description = base + description + "";
			permission = base + permission + "";
			version = base + version + "";
			suffix = base + suffix + "";
			label = base + label + "";
			if (instances != null) {
				AAC.report("");
			}
		} catch (RuntimeException e) {
			// callExceptionSite may throw on its own, through Linkage.pass, if linking or the call
			// fails. In that case its Throwable propagates instead of the returned exception.
			throw callExceptionSite(e);
		}
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getPermission() {
		return this.permission;
	}

	public String getVersion() {
		return this.version;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public String getLabel() {
		return this.label;
	}

	private static RuntimeException passThrough(RuntimeException e) {
		return e;
	}

	/**
	 * Splits the decoded arg3 into four fields: opcode, class name, method name and method
	 * descriptor. Opcodes 182 and 185 match invokevirtual and invokeinterface and resolve a
	 * virtual method. Opcode 184 matches invokestatic and resolves a static one. The handle is
	 * adapted to the site type arg2 and passed to a reflectively loaded wrapper object. A handle
	 * read back from that object becomes the fixed target of a ConstantCallSite. Every failure is
	 * reported as a BootstrapMethodError with no cause.
	 */
	private static Object bootstrap(final MethodHandles.Lookup lookup, String arg1, final MethodType arg2, String arg3) {

		try {
			// Decode arg3
			String[] data;
			Object delegateInstance;
			MethodHandle methodHandle;

			// A decoded string with fewer than four parts throws ArrayIndexOutOfBoundsException,
			// and the outer catch turns it into a BootstrapMethodError. A non-numeric opcode fails
			// the same way.
			data = decodeString(arg3, -1291453531).split(decodeString("", -1066590337));
			// Get opcode
			int opcode = Integer.valueOf(data[0]);

			// Get class
			String clazzName = data[1];

			// Get method
			String methodName = data[2];
			String descriptor = data[3];

			delegateInstance = null;
			try {
				// Get loader
				ClassLoader loader = CheckInfo.class.getClassLoader();

				// Lookup delegate
				Class clazz = Class.forName(clazzName);
				MethodType type = MethodType.fromMethodDescriptorString(descriptor, loader);
				MethodHandle delegate = null;
				switch (opcode) {
					case 182:
					case 185:
						delegate = lookup.findVirtual(clazz, methodName, type);
						break;
					case 184:
						delegate = lookup.findStatic(clazz, methodName, type);
						break;
					default:
						// Any other opcode is rejected here. The inner catch replaces this error
						// with a new one, so both give the same outward result.
						throw new BootstrapMethodError();
				}

				// Adapt delegate to the call site type
				MethodHandle hotspotFix = delegate.asType(arg2);

				// The wrapper needs a public constructor and a public method, both taking
				// parameterClass. hotspotFix must be an instance of parameterClass, or the
				// reflective calls throw.
				Class<?> wrapperClass = Class.forName(decodeString("", 2145092216));
				Class<?> parameterClass = Class.forName(decodeString("", -2043556338));
				delegateInstance = wrapperClass.getConstructor(parameterClass).newInstance(hotspotFix);
				Method handleMethod = wrapperClass.getMethod(decodeString("", 1501102704), parameterClass);
				handleMethod.invoke(delegateInstance, hotspotFix);
			} catch (Throwable throwable) {
				// The original failure is discarded, so a caller sees only a bare
				// BootstrapMethodError.
				BootstrapMethodError bootstrapMethodError = new BootstrapMethodError();
				throw bootstrapMethodError;
			}

			// delegateInstance cannot be null here, because any failure in the inner block throws
			// before this point.
			Class<?> instanceClass = delegateInstance.getClass();

			// Fetch the resulting handle
			Method handleGetter = instanceClass.getMethod(decodeString("", -1521904464));
			methodHandle = (MethodHandle) handleGetter.invoke(delegateInstance);

			// Return constant call site
			ConstantCallSite constantCallSite = new ConstantCallSite(methodHandle);
			return constantCallSite;
		} catch (Throwable throwable) {
			BootstrapMethodError bootstrapMethodError;
			bootstrapMethodError = new BootstrapMethodError();
			throw bootstrapMethodError;
		}
	}

	/**
	 * Parses the hex text into bytes and XORs each byte with a table entry chosen by index modulo
	 * 21. That entry is adjusted by a mixing loop. The result depends on key and on the hash of
	 * the direct caller's method name. Because n is changed inside the loop, its state carries
	 * from one byte to the next. Example: key 6 gives 6 % 3 = 0, so the loop never runs, factor
	 * stays 21, and every byte is XORed with its table entry ^ 21 ^ 6. The output String uses the
	 * platform default charset.
	 */
	private static String decodeString(String hexString, int key) {
		byte[] data = DatatypeConverter.parseHexBinary(hexString);
		// Store key n
		int n = key;
		// Hash of the calling method's name
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		// Decode
		for (int i = 0; i < data.length; i++) {
			byte val;
			switch (i % 21) {
				 case 0: val = (byte) 0xf5; break;
				 case 1: val = (byte) 0x32; break;
				 case 2: val = (byte) 0xeb; break;
				 case 3: val = (byte) 0x2b; break;
				 case 4: val = (byte) 0x9e; break;
				 case 5: val = (byte) 0x18; break;
				 case 6: val = (byte) 0xec; break;
				 case 7: val = (byte) 0x54; break;
				 case 8: val = (byte) 0x76; break;
				 case 9: val = (byte) 0x74; break;
				 case 10: val = (byte) 0x4b; break;
				 case 11: val = (byte) 0x36; break;
				 case 12: val = (byte) 0xe6; break;
				 case 13: val = (byte) 0x81; break;
				 case 14: val = (byte) 0xa2; break;
				 case 15: val = (byte) 0xb8; break;
				 case 16: val = (byte) 0x6c; break;
				 case 17: val = (byte) 0x0f; break;
				 case 18: val = (byte) 0xa9; break;
				 case 19: val = (byte) 0xcd; break;
				 case 20: val = (byte) 0x1a; break;
				default: throw new BootstrapMethodError();
			}
			int factor = 21;
			// The bound n % 3 is re-read on each pass while n changes inside the loop. A negative
			// n gives a bound of zero or less, so no mixing happens.
			for (int x = 0; x < n % 3; x++) {
				// Xor n
				n ^= callerHash;
				// Rotate factor
				factor = (factor >>> x) | (factor << (-x));
				// Mix factor into the key byte
				val ^= factor - 1;
				factor++;
			}
			// Xor byte
			data[i] ^= (val ^ factor ^ n);
		}

		// Return decoded string
		return new String(data);
	}

	// Lazily links and invokes a dynamically bootstrapped call site
	private static RuntimeException callExceptionSite(Object exception) {
		// Slot 0 caches the linked site, and slot 1 is filled through bootstrapHandle. If two
		// threads link at once, keep stores only the first result and both use it. A link error is
		// also cached, so later calls rethrow that same error. invokeExact needs the target type
		// (Object)RuntimeException exactly, and site checks this before caching.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
		} catch (Throwable thrown) {
			// pass rethrows the Throwable unchanged, so a checked exception can escape even though
			// no throws clause is declared.
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 1 caches the handle of the static bootstrap method whose type comes from bootstrapType.
	 * A ReflectiveOperationException is converted into a matching LinkageError through failure, so
	 * it can be cached like any link error.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CheckInfo.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType exceptionSiteType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(RuntimeException.class, parameters);
	}

/**
 * Holds either a linked value or the LinkageError raised while linking it. cells has two slots: 0
 * for the exception site and 1 for the bootstrap handle.
 */
private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static Linkage keep(int variable, Object value, LinkageError error) {
			// Keep first
			cells.compareAndSet(variable, null, new Linkage(value, error));
			// Return the kept version
			return cells.get(variable);
		}
		Object get() {
			if (error != null) {
				// The stored error is rethrown on every call to get, not just the first.
				throw error;
			}
			return value;
		}
		/**
		 * args must be ordered lookup, name, type, extra, with args[2] holding the expected
		 * MethodType. An Error passes through unchanged. Any other Throwable is wrapped as a
		 * BootstrapMethodError that keeps its cause.
		 */
		static Object site(MethodHandle bootstrap, Object...args) {
			try {
				Object potential = bootstrap.invokeWithArguments(args);
				if (!(potential instanceof CallSite)) {
					throw new ClassCastException();
				}
				// Ensure call site type for validity
				if (!((CallSite) potential).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return potential;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		/**
		 * Requires a bootstrap method with at least two parameters and a Lookup first. Its result
		 * is passed through an identity handle for the class in args[2], which checks the result
		 * against that class.
		 */
		static Object constant(MethodHandle bootstrap, Object...args) {
			try {
				// Check bootstrap signature
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		/**
		 * A cause that is already a LinkageError is returned as is. Otherwise the exception type
		 * selects the error class, with IncompatibleClassChangeError as the default. The new
		 * error's cause is set to the exception's cause when there is one, or to the exception
		 * itself.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}
		/**
		 * The cast to T is erased, so the compiler allows any Throwable to leave. The
		 * RuntimeException return type lets callers write throw pass(t).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			// Rethrow unchecked
			throw (T) throwable;
		}
	}
}
