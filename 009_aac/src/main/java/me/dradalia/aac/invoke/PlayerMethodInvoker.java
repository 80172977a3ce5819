package me.dradalia.aac.invoke;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.ClassNameMapper;

import org.bukkit.entity.Player;

public class PlayerMethodInvoker {
	private static Method playerMethod;
	private static Method resultMethod;

	public static boolean invokePlayerBoolean(Player player) {
		boolean abortFlag = ReflectionHelper.abortFlag;
		try {
			// With the flag set, the cached fields are passed on without resolving or invoking anything
			Object firstResult = playerMethod;
			if (!abortFlag) {
				if (playerMethod == null) {
					final Class<? extends Player> playerClass = player.getClass();
					final String playerName = CommandNames.decrypt("");
					final Class<?>[] emptyClasses = new Class<?>[0];
					playerMethod = resolveMethod(playerClass, ClassNameMapper.mapMethod(playerName, playerClass, emptyClasses), emptyClasses);
					setAccessible(playerMethod, true);
				}
				firstResult = invokeMethod(playerMethod, player, new Object[0]);
			}
			final Object secondResultObject = firstResult;
			Object secondResult = resultMethod;

			if (!abortFlag) {
				if (resultMethod == null) {
					final Class<?> resultClass = classOf(secondResultObject.getClass());
					final String resultName = CommandNames.decrypt("");
					final Class<?>[] emptyClasses = new Class<?>[0];
					resultMethod = resolveMethodFor(resultClass, ClassNameMapper.mapMethod(resultName, resultClass, emptyClasses), emptyClasses);
					setAccessibleFor(resultMethod, true);
				}
				secondResult = invokeMethodFor(resultMethod, secondResultObject, new Object[0]);
			}

			return unboxBoolean((Boolean) secondResult);
		} catch (Exception e) {
			reportError(e);
		}
		return false;
	}

	private static Object bootstrapCallSite(MethodHandles.Lookup caller, String callType, MethodType callSiteType, String resource) {
		Object callsite = null;
		boolean isFinished = false;
		Exception pendingError = null;
		while (!isFinished) {
			try {
				MethodHandle methodHandle;
				isFinished = true;
				int a2 = 0, b2 = 0, c2 = 0, d2 = 0;
				int[] magicalKeys = new int[4];
				char[] chars = callType.toCharArray();
				magicalKeys[0] = (chars[1] << 16) | chars[0];
				magicalKeys[1] = (chars[3] << 16) | chars[2];
				magicalKeys[2] = (chars[5] << 16) | chars[4];
				magicalKeys[3] = (chars[7] << 16) | chars[6];
				chars = resource.toCharArray();
				for (int i = 0, l = chars.length; i < l; i++) {
					if (i % 8 == 0) {
						for (int i2 = 0; i2 <= 47; i2++) {
							b2 += a2 + ((a2 << 6) ^ (a2 >> 8)) + (magicalKeys[i2 % 4] + i2);
							a2 += b2 + ((b2 << 6) ^ (b2 >> 8)) + (magicalKeys[i2 % 4] + i2);
							d2 += c2 + ((c2 << 6) ^ (c2 >> 8)) + (magicalKeys[i2 % 4] + i2);
							c2 += d2 + ((d2 << 6) ^ (d2 >> 8)) + (magicalKeys[i2 % 4] + i2);
						}
					}
					switch (i % 8) {
						case 0:
							chars[i] = (char) (chars[i] ^ (a2 >> 16));
							break;
						case 1:
							chars[i] = (char) (chars[i] ^ b2);
							break;
						case 2:
							chars[i] = (char) (chars[i] ^ (c2 >> 16));
							break;
						case 3:
							chars[i] = (char) (chars[i] ^ d2);
							break;
						case 4:
							chars[i] = (char) (chars[i] ^ (a2 >> 16));
							break;
						case 5:
							chars[i] = (char) (chars[i] ^ b2);
							break;
						case 6:
							chars[i] = (char) (chars[i] ^ (c2 >> 16));
							break;
						case 7:
							chars[i] = (char) (chars[i] ^ d2);
							break;
					}
				}

				// Decode bootstrap method call information
				Class<?> callerClass = Class.forName(new String(chars, 2, chars[1]));
				switch (chars[0]) {
					case '¸':
						methodHandle = caller.findStatic(callerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), PlayerMethodInvoker.class.getClassLoader()));
						break;
					default:
						methodHandle = caller.findVirtual(callerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), PlayerMethodInvoker.class.getClassLoader()));
				}
				callsite = new ConstantCallSite(methodHandle.asType(callSiteType));
			} catch (Exception e) {
				pendingError = e;
				continue;
			}
			return callsite;
		}
		throw new BootstrapMethodError();
	}

	private static Method resolveMethod(Object classObj, Object nameObj, Class[] typesObj) {
		CallSiteCache linkage = CallSiteCache.cells.get(0);
		if (linkage == null) {
			try
			{
				linkage = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
			}
			catch (final LinkageError e)
			{
				linkage = CallSiteCache.keep(0, null, e);
			}
		}
		try {
			return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(classObj, nameObj, typesObj);
		} catch (final Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache cacheObj = CallSiteCache.cells.get(1);
		if (cacheObj == null) {
			try {
				cacheObj = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerMethodInvoker.class, "", bootstrapType()), null);
			} catch (final ReflectiveOperationException e) {
				cacheObj = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (final LinkageError e) {
				cacheObj = CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle) cacheObj.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class,
				new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
	}

	private static MethodType resolveMethodType() {
		return MethodType.methodType(Method.class,
				new Class<?>[] {Object.class, Object.class, Class[].class});
	}

	private static void setAccessible(Object method, boolean flag) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(), ""), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(2, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(method, flag);
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static MethodType setAccessibleType() {
		return MethodType.methodType(void.class,
				new Class<?>[] {Object.class, boolean.class});
	}

	private static Object invokeMethod(Object method, Object obj, Object[] args) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeMethodType(), ""), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(3, null, e);
			}
		}
		try {
			return ((CallSite) cache.get()).getTarget().invokeExact(method, obj, args);
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static MethodType invokeMethodType() {
		return MethodType.methodType(Object.class,
				new Class<?>[] {Object.class, Object.class, Object[].class});
	}

	private static Class<?> classOf(Object obj) {
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classOfType(), ""), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(4, null, e);
			}
		}
		try {
			return (Class<?>) ((CallSite) cache.get()).getTarget().invokeExact(obj);
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static MethodType classOfType() {
		return MethodType.methodType(Class.class,
				new Class<?>[] {Object.class});
	}

	private static Method resolveMethodFor(Object classObj, Object nameObj, Class[] typesObj) {
		CallSiteCache linkage = CallSiteCache.cells.get(5);
		if (linkage == null) {
			try
			{
				linkage = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""), null);
			}
			catch (final LinkageError e)
			{
				linkage = CallSiteCache.keep(5, null, e);
			}
		}
		try {
			return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(classObj, nameObj, typesObj);
		} catch (final Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static void setAccessibleFor(Object method, boolean flag) {
		CallSiteCache cache = CallSiteCache.cells.get(6);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(), ""), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(6, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(method, flag);
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static Object invokeMethodFor(Object method, Object obj, Object[] args) {
		CallSiteCache cache = CallSiteCache.cells.get(7);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeMethodType(), ""), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(7, null, e);
			}
		}
		try {
			return ((CallSite) cache.get()).getTarget().invokeExact(method, obj, args);
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static boolean unboxBoolean(Object result) {
		CallSiteCache cache = CallSiteCache.cells.get(8);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", unboxBooleanType(), ""), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(8, null, e);
			}
		}
		try {
			return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(result);
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static MethodType unboxBooleanType() {
		return MethodType.methodType(boolean.class,
				new Class<?>[] {Object.class});
	}

	private static void reportError(Object error) {
		CallSiteCache cache = CallSiteCache.cells.get(9);
		if (cache == null) {
			try {
				cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", reportErrorType(), ""), null);
			} catch (LinkageError e) {
				cache = CallSiteCache.keep(9, null, e);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact(error);
		} catch (Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static MethodType reportErrorType() {
		return MethodType.methodType(void.class,
				new Class<?>[] {Object.class});
	}

	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10 );
		final Object value;
		final LinkageError error;

		CallSiteCache(final Object value, final LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(final int pos, final Object value, final LinkageError error)
		{
			cells.compareAndSet(pos, null, new CallSiteCache(value, error));
			return cells.get(pos);
		}

		Object get()
		{
			if (error != null) throw error;
			return value;
		}

		static Object site(final java.lang.invoke.MethodHandle bootstrap, final Object... arguments)
		{
			try
			{
				final Object object = bootstrap.invokeWithArguments(arguments);
				if (!(object instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
				if (!((java.lang.invoke.CallSite) object).getTarget().type().equals(arguments[2])) throw new java.lang.invoke.WrongMethodTypeException();
				return object;
			}
			catch (final Error e)
			{
				throw e;
			}
			catch (final Throwable e)
			{
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(final java.lang.invoke.MethodHandle bootstrap, final Object... arguments)
		{
			try
			{
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (final Error e)
			{
				throw e;
			}
			catch (final Throwable e)
			{
				throw new BootstrapMethodError(e);
			}
		}

		static LinkageError failure(final java.lang.ReflectiveOperationException e)
		{
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError f = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) f = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) f = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) f = new NoSuchFieldError(e.getMessage());
			f.initCause(e.getCause() == null ? e : e.getCause());
			return f;
		}

		static <T extends Throwable> RuntimeException pass(final java.lang.Throwable e) throws T
		{
			throw (T) e;
		}
	}
}
