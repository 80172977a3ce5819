package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReferenceArray;
import org.bukkit.event.Listener;

public class ExceptionFactory2 implements Listener, MoveCheck {
	private static int callIntSite113(long l) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(113);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(
					113,
					CallSiteCache.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"662480463",
						intFromLongType(),
						"28271BE75D1ACED61848AEE728A070128A5810E9B0EA5FD46575B93D9D28271BE75645C8F75E6AB7E932A02C508A5714E8B3B55D82285CE45BE1707A43B90B"
					),
					null
				);
			} catch (LinkageError error) {
				// BootstrapMethodError is a LinkageError, so a failed link is cached like a
				// success and later calls rethrow the same error without running the bootstrap
				// again.
				callSiteCache = CallSiteCache.keep(113, null, error);
			}
		}

		try {
			// invokeExact needs the call's exact type, here (long)int, which must equal
			// intFromLongType(); changing the cast or the argument type breaks every call at run
			// time.
			return (int)((CallSite)callSiteCache.get()).getTarget().invokeExact(l);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static Class callClassSite114(long l) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(114);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(114, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "583213214", classFromLongType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5ED46575B938CD78694EF25C1E8EDA5865B1E937B23806DA0147FDA7EA13A46473FA15D1783043BC5E18CFCF1240B1ED27B52C7A825C1FA3FA"), null);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(114, null, error);
			}
		}

		try {
			return (Class)((CallSite)callSiteCache.get()).getTarget().invokeExact(l);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static MethodType classFromLongType() {
		Class[] clases = new Class[]{Long.TYPE};
		return MethodType.methodType(Class.class, clases);
	}

	private static Class callClassSite115(long l) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(115);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(115, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1784076443", classFromLongType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5ED46575B938CD78694EF25C1E8EDA5865B1E937B23806DA0147FDA7EA13A46473FA15D1783043BC5E18CFCF1240B1ED27B52C7A825C1FA3FA"), null);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(115, null, error);
			}
		}

		try {
			return (Class)((CallSite)callSiteCache.get()).getTarget().invokeExact(l);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static Field callFieldSite116(Object object, Object object1, Object object2) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(116);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(
					116,
					CallSiteCache.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"-771442939",
						fieldFromObjectsType(),
						"28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFFE1B47AEFB7F8D695D9D585CABA0BE5CC11E4BE21DC97E2463B7510981921B47B3EF6B826F5D984A48EE8DBA5A982C10FC15C97E305DB8561385DE03099BE121AD6707D1084BF3FBB601C60716DC1EC66F7E00B1511187920543BBE421A27713AD5016ABA5EB"
					),
					null
				);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(116, null, error);
			}
		}

		try {
			return (Field)((CallSite)callSiteCache.get()).getTarget().invokeExact(object, object1, object2);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static Field callFieldSite117(Object object, Object object1, Object object2) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(117);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(
					117,
					CallSiteCache.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"-1178637512",
						fieldFromObjectsType(),
						"28271BE75D1ACED61848AEE728A070128A5810E9B0EA58D46573FA15D1783043BC5E18CFFE1B47AEFB7F8D695D9D585CABA0BE5CC11E4BE21DC97E2463B7510981921B47B3EF6B826F5D984A48EE8DBA5A982C10FC15C97E305DB8561385DE03099BE121AD6707D1084BF3FBB601C60716DC1EC66F7E00B1511187920543BBE421A27713AD5016ABA5EB"
					),
					null
				);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(117, null, error);
			}
		}

		try {
			return (Field)((CallSite)callSiteCache.get()).getTarget().invokeExact(object, object1, object2);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static Class callClassSite118(long l) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(118);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(118, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1895969585", classFromLongType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5ED46575B938CD78694EF25C1E8EDA5865B1E937B23806DA0147FDA7EA13A46473FA15D1783043BC5E18CFCF1240B1ED27B52C7A825C1FA3FA"), null);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(118, null, error);
			}
		}

		try {
			return (Class)((CallSite)callSiteCache.get()).getTarget().invokeExact(l);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	// Holds either a linked call site or the linkage error it failed with, one slot per call site.
	private static final class CallSiteCache {
		/**
		 * Slots 113 to 118 are used, so the length must stay above the highest index used, or get
		 * and compareAndSet throw IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray cells = new AtomicReferenceArray(119);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		static CallSiteCache keep(int i, Object object, LinkageError linkageError) {
			// First writer wins: if two threads link the same slot at once, both get back
			// whichever entry landed first, so a site is never replaced once stored.
			cells.compareAndSet(i, null, new CallSiteCache(object, linkageError));
			return (CallSiteCache)cells.get(i);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object site(MethodHandle methodHandle, Object... arrayOfObject) {
			try {
				Object object = methodHandle.invokeWithArguments(arrayOfObject);
				// The bootstrap result must be a CallSite whose target type equals the third
				// argument, the MethodType passed after the lookup and name.
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite)object).getTarget().type().equals(arrayOfObject[2])) {
					throw new WrongMethodTypeException();
				} else {
					return object;
				}
			} catch (Error error) {
				// Errors pass through unchanged; anything else, including the ClassCastException
				// and WrongMethodTypeException above, becomes a BootstrapMethodError so callers
				// only ever see a LinkageError.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle methodHandle, Object... arrayOfObject) {
			try {
				// A bootstrap needs a Lookup first and at least one more parameter; anything else
				// is refused before it runs.
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					Object result = methodHandle.invokeWithArguments(arrayOfObject);
					// Passing the result through identity of the requested class checks it against
					// that class, or unboxes it for a primitive.
					return MethodHandles.identity((Class)arrayOfObject[2]).invoke(result);
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Turns a reflective failure into the matching LinkageError; the checks run in order, so a
		 * later match replaces an earlier one.
		 */
		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			} else {
				LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
				if (reflectiveOperationException instanceof IllegalAccessException) {
					error = new IllegalAccessError(reflectiveOperationException.getMessage());
				}

				if (reflectiveOperationException instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(reflectiveOperationException.getMessage());
				}

				if (reflectiveOperationException instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(reflectiveOperationException.getMessage());
				}

				// The original cause is kept when there is one, else the exception itself.
				error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
				return error;
			}
		}

		// Rethrows any throwable without the compiler requiring it to be declared.
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			// T is inferred as RuntimeException, so checked exceptions escape undeclared; the
			// RuntimeException return type only lets callers write throw so the compiler sees the
			// method end.
			throw (T)throwable;
		}
	}
}
