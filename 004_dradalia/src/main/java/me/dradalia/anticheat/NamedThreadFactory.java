/*
 * Creates daemon threads named from a format string filled with a running counter, and holds the
 * means to link a dynamic call site at run time. newThread builds and names the thread, calls
 * CallSiteBridge.prepare, and passes any RuntimeException to identitySite. identitySite links a
 * call site once and caches it in slot 0 of CallSiteLinkage.cells, and the bootstrap handle it
 * uses is looked up once and cached in slot 1 by identityHandle. bootstrap turns a four-field
 * record, decoded by decrypt, into a ConstantCallSite.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * Starts at 1, so the first thread gets number 1. getAndIncrement is atomic, so threads
     * created at the same time never share a number.
     */
    private final AtomicInteger                        threadCount = new AtomicInteger(1);
    private final String                               nameFormat;

	/**
	 * The format is passed to String.format with the counter as its only argument, so "worker-%d"
	 * yields worker-1, worker-2 and so on. A conversion that rejects an Integer, such as %f, makes
	 * newThread throw.
	 */
	public NamedThreadFactory(String nameFormat) {
			this.nameFormat = nameFormat;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		Thread t =
			new Thread(
				runnable,
				String.format(
					nameFormat,
					threadCount.getAndIncrement()
				)
			);
		CallSiteBridge.prepare();
		{
			try {
				// Daemon threads do not keep the JVM running once every non-daemon thread has
				// ended.
				t.setDaemon(true);
				// The bridge sites are set only when AAC.getInstance() returns null, and then to a
				// fresh three-element array whose entries all start as null.
				if (AAC.getInstance() == null)
					CallSiteBridge.setSites(new AAC[3]);
				return t;
			} catch (RuntimeException exc) {
				// The caught exception goes through identitySite, and whatever exception that
				// returns is thrown. A failure while linking is thrown from inside identitySite
				// instead.
				throw NamedThreadFactory.<RuntimeException>identitySite(exc);
			}
		}
	}

    private static RuntimeException identity(RuntimeException exc) {
        return exc;
    }

	// Resolves an encoded "opcode:owner:name:descriptor" target into a constant call site.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
		Object o = null;
		try {
			// The decoded record must split into at least four fields. With fewer, reading ss[3]
			// throws, and the outer catch turns that into a BootstrapMethodError.
			String[] ss = decrypt(data, -341235234).split(decrypt("", -1301183923));
			int opcode = Integer.valueOf(ss[0]);
			String owner = ss[1];
			String methodName = ss[2];
			String descriptor = ss[3];
			try {
				MethodHandle h;
				ClassLoader c = NamedThreadFactory.class.getClassLoader();
				Class<?> ownerClass = Class.forName(owner);
				MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, c);
				// These are the JVM bytecode opcodes: 182 (invokevirtual) and 185
				// (invokeinterface) both resolve through findVirtual, and 184 (invokestatic)
				// through findStatic. Any other opcode fails the link.
				switch (opcode) {
				case 185:
				case 182: h = lookup.findVirtual(ownerClass, methodName, methodType); break;
				case 184: h = lookup.findStatic(ownerClass, methodName, methodType); break;
				default: throw new BootstrapMethodError();
				}
				// asType adapts the handle to the call site's type and throws if the two cannot be
				// converted.
				h = h.asType(type);
				Class<?> cc = Class.forName(decrypt("", 1967497782));
				Class<?> hc = Class.forName(decrypt("", -943412316));
				// The handle is wrapped in an instance of a class chosen by decoded name, built by
				// a constructor that takes the handle's class, and is then passed to a method of
				// that instance. Any failure in this block becomes a BootstrapMethodError with no
				// cause.
				o = cc.getConstructor(hc).newInstance(h);
				cc.getMethod(decrypt("", -1811649625), hc).invoke(o, h);
			} catch (Throwable e) {
				throw new BootstrapMethodError();
			}
			// A no-argument method of that instance must return a MethodHandle, which becomes the
			// fixed target of the call site. A wrong cast also ends as a BootstrapMethodError.
			Method m = o.getClass().getMethod(decrypt("", 488542870));
			return new ConstantCallSite((MethodHandle) m.invoke(o));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	// XOR-decodes a hex string; the key also depends on the calling method's name.
	private static String decrypt(String s, int key) {
		byte[] b = DatatypeConverter.parseHexBinary(s);
		// k is the hash of the caller's method name, read from the stack, so the same input and
		// key decode differently when called from another method.
		int k = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int i = 0; i < b.length; i++) {
			byte r;
			// The base mask comes from a 25-entry table indexed by position. Because i is never
			// negative, i % 25 is always 0 to 24, and the default branch cannot run.
			switch (i % 25) {
			case 21: r = 123; break;
			case 24: r = 36; break;
			case 17: r = 122; break;
			case 22: r = -49; break;
			case 6: r = 44; break;
			case 0: r = -86; break;
			case 11: r = 62; break;
			case 5: r = -116; break;
			case 10: r = -81; break;
			case 4: r = -44; break;
			case 1: r = -37; break;
			case 12: r = -123; break;
			case 16: r = 84; break;
			case 15: r = -99; break;
			case 8: r = -34; break;
			case 2: r = -29; break;
			case 14: r = -24; break;
			case 9: r = 28; break;
			case 13: r = 36; break;
			case 3: r = 33; break;
			case 19: r = 116; break;
			case 18: r = -33; break;
			case 23: r = -39; break;
			case 20: r = -92; break;
			case 7: r = 102; break;
			default: throw new BootstrapMethodError();
			}
			int j = 25;
			// For a key of zero or below, key % 3 is not positive and the loop is skipped.
			// Otherwise it runs once or twice. key is changed in place, so later bytes use the
			// updated key.
			for (int c = 0; c < key % 3; c++) {
				key ^= k;
				// Java masks shift distances to five bits, so -c acts as 32 - c and this rotates j
				// right by c. For key % 3 == 2: pass 0 leaves j at 25, XORs r with 24 and sets j
				// to 26; pass 1 rotates 26 to 13, XORs r with 12 and sets j to 14.
				j = j >>> c | j << -c;
				r ^= j - 1;
				j++;
			}
			// Only the low byte of r ^ (j ^ key) is applied.
			b[i] ^= (byte) (r ^ (j ^ key));
		}
		// The bytes are read in the platform's default charset.
		return new String(b);
	}

	private static RuntimeException identitySite(Object param) {
        Object site = null;
        // If two threads race to fill slot 0, the compareAndSet in keep installs only the first
        // result, and both threads use it.
        NamedThreadFactory.CallSiteLinkage linkage = NamedThreadFactory.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            LinkageError suppressed = null;
            try {
                // args[2] is identityType, so site accepts the call site only if its target is
                // exactly (Object)RuntimeException. That exact type is what invokeExact below
                // needs.
                site = NamedThreadFactory.CallSiteLinkage.site(identityHandle(), MethodHandles.lookup(), "", identityType(), "");
            }
            catch (LinkageError linkageError) {
                suppressed = linkageError;
            }
            // A link failure is cached too, so every later call rethrows the same LinkageError
            // from get without trying to link again.
            linkage = NamedThreadFactory.CallSiteLinkage.keep(0, site, suppressed);
        }
        try {
            return (RuntimeException)((CallSite)linkage.get()).getTarget().invokeExact(param);
        }
        catch (Throwable t) {
            throw NamedThreadFactory.CallSiteLinkage.<RuntimeException>pass(t);
        }
	}

    // Caches the result (or the linkage failure) of each lazily linked call site.
    private static final class CallSiteLinkage<V> {
    
        /**
         * Slot 0 holds the linked call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<NamedThreadFactory.CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final V value;
        final LinkageError error;
    
        CallSiteLinkage(V value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
    
        @SuppressWarnings("unchecked")
        static NamedThreadFactory.CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // The entry is installed only if the slot is still empty. Reading the slot back gives
            // a caller that lost the race the winner's entry.
            cells.compareAndSet(index, null, new NamedThreadFactory.CallSiteLinkage(value, error));
            return cells.get(index);
        }
    
        V get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    
        /**
         * Errors pass through unchanged, and any other throwable is wrapped in a
         * BootstrapMethodError. A result that is not a CallSite, or whose target type differs from
         * args[2], is rejected.
         */
        static Object site(MethodHandle throwing, Object... args) {
            Object value;
            try {
                value = throwing.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }
    
        static Object constant(MethodHandle throwing, Object... args) {
            Object value;
            try {
                if (throwing.type().parameterCount() < 2 || throwing.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] converts the bootstrap result to
                // that class, so a value of another type fails as a BootstrapMethodError.
                value = MethodHandles.identity((Class)args[2]).invoke(throwing.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }
    
        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the matching
         * error is built: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError derived = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                derived = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                derived = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                derived = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            derived.initCause(e.getCause() == null ? e : e.getCause());
            return derived;
        }
    
        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The cast to T is erased, so checked exceptions escape unchanged. The
            // RuntimeException return type only lets callers write throw.
            throw (T) t;
        }
    }

    private static MethodHandle identityHandle() {
        MethodHandle handle = null;
        NamedThreadFactory.CallSiteLinkage linkage = NamedThreadFactory.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            LinkageError suppressed = null;
            try {
                // The lookup asks for a static method of this class with bootstrapType's
                // signature. A reflective failure is converted through failure and cached in slot
                // 1.
                handle = MethodHandles.lookup().findStatic(NamedThreadFactory.class, "", bootstrapType());
            }
            catch (ReflectiveOperationException e) {
                suppressed = NamedThreadFactory.CallSiteLinkage.failure(e);
            }
            catch (LinkageError linkageError) {
                suppressed = linkageError;
            }
            linkage = NamedThreadFactory.CallSiteLinkage.keep(1, handle, suppressed);
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // This matches the signature of bootstrap: Lookup, String, MethodType and String,
        // returning Object.
        Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType identityType() {
        Class<?>[] ptypes = { Object.class };
        return MethodType.methodType(RuntimeException.class, ptypes);
    }

}
