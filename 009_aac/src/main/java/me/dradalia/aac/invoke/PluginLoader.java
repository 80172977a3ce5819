/*
 * Runs the plugin's start-up on its own thread. It builds the command and hack managers and
 * registers events. It then loads a class, calls a static method on it reflectively with version
 * strings, the plugin and a fresh map, and checks the returned object. Next it stores a key in
 * AAC.sharedLock, creates the data store and logger, and loads the configuration. Each reflective
 * or library step goes through a private static helper that links a call site once through the
 * bootstrap method cp, caches it or its linkage error in one slot of a shared sixteen-slot array,
 * and calls its target with invokeExact.
 */
package me.dradalia.aac.invoke;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.HackManager;
import me.dradalia.aac.callsite.EncryptedStringMap;
import me.dradalia.aac.linkage.CommandHandler;
import me.dradalia.aac.linkage.DataManager;
import me.dradalia.aac.linkage.DebugLogger;

import org.bukkit.Bukkit;

/**
 * Loads parts of the plugin reflectively in a separate thread.
 */

final class PluginLoader extends Thread {
	/**
	 * The plugin whose fields run fills in; it is also passed as the third argument of the
	 * reflective call.
	 */
	final AAC plugin;

	/**
	 * Only stores the plugin; nothing is loaded until the thread is started and run executes.
	 */
	PluginLoader(AAC plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		try {
			// Read once; when true, the version comparison and the check on the returned object
			// are skipped, and the fetched version and the decrypted key are used unchanged.
			boolean abort = ReflectionHelper.abortFlag;

			// Passed as the fourth argument of the reflective call below; the returned object is
			// later cast to this same type.
			EncryptedStringMap d = new EncryptedStringMap();

			this.plugin.utilities = new CommandHandler(this.plugin);
			this.plugin.hackManager = new HackManager(this.plugin);

			// Needs utilities assigned on the line above, since it is registered as the event
			// listener.
			Bukkit.getServer().getPluginManager().registerEvents(this.plugin.utilities, this.plugin);

			String serverVersion = fetchString();

			// The fetched value is kept as is; the replaced one is passed first
			String finalServerVersion = serverVersion;
			// When not aborting, an equal result returns early without disabling the plugin or
			// setting sharedLock; otherwise the first version argument is replaced by
			// HackManager.getVersion().
			if (!abort) {
				if (isEqual(serverVersion, AesCipher.decrypt("")))
					return;
				finalServerVersion = HackManager.getVersion();
			}

			Class<?> hackManagerClass;
			Method constructor;

			Object cyp;

			try {
				hackManagerClass = loadClass(AesCipher.decrypt(""));
			} catch (ClassNotFoundException ex) {
				logLoadError(Bukkit.getLogger(), AesCipher.decrypt(""));

				// The field is cleared before disabling, so it no longer holds the manager created
				// at the start of run.
				this.plugin.hackManager = null;
				Bukkit.getServer().getPluginManager().disablePlugin(this.plugin);

				reportClassError(ex);
				return;
			}

			try {
				// The third parameter type is the plugin's runtime class, so the lookup matches a
				// method declared for that exact class.
				constructor = getDeclaredMethod(hackManagerClass, AesCipher.decrypt(""), new Class<?>[] {String.class, String.class, this.plugin.getClass(), Object.class});
				// Access is turned off again only on the success path; the invocation-failure path
				// returns without restoring it.
				setAccessible(constructor, true);

			} catch (NoSuchMethodException ex) {
				reportMethodError(ex);
				logMethodError(Bukkit.getLogger(), AesCipher.decrypt(""));

				this.plugin.hackManager = null;
				Bukkit.getServer().getPluginManager().disablePlugin(this.plugin);
				return;
			}
			try {
				// A null receiver means the looked-up method must be static; the replaced version
				// goes first and the fetched one second.
				cyp = invokeMethod(constructor, null, new Object[] {finalServerVersion, serverVersion, this.plugin, d});
			} catch (InvocationTargetException | IllegalAccessException ex) {
				reportInvokeError(ex);
				logInvokeError(Bukkit.getLogger(), AesCipher.decrypt(""));

				this.plugin.hackManager = null;
				Bukkit.getServer().getPluginManager().disablePlugin(this.plugin);

				return;
			}

			restoreAccessible(constructor, false);

			// When not aborting, the returned object is cast to EncryptedStringMap; any other type
			// throws ClassCastException, which reaches the outer catch and ends run.
			Object key = AesCipher.decrypt("");
			if (!abort) {
				if (!matchesValue(key, getField((EncryptedStringMap) cyp, AesCipher.decrypt(""))))
					return;
				key = cyp;
			}

			// A static field, set before the data store and logger below are created.
			AAC.sharedLock = key;

			this.plugin.dataStore = new DataManager(this.plugin);
			this.plugin.handler = new DebugLogger(this.plugin);

			this.plugin.saveDefaultConfig();
			this.plugin.setupLogging();
			this.plugin.reloadConfig();
		} catch (Throwable undeclared) {
			// Passes any throwable out of run unchanged, checked ones included, so the thread ends
			// with the original exception rather than a wrapper.
			throw rethrow(undeclared);
		}
	}

	/*
	 * Bootstrap method for the call sites below: decodes the owner class,
	 * method name and descriptor from the call site data and links to them
	 */
	private static Object cp(MethodHandles.Lookup lookup, String keyText, MethodType type, String encoded) {
		// The body runs at most once, because attempts is set to 2 before anything can fail and
		// the loop condition then no longer holds.
		int attempts = 0;
		while (attempts == 0) {
			MethodHandle handle;
			try {
				attempts = 2;
				int state0 = 0;
				int state1 = 0;
				int state2 = 0;
				int state3 = 0;
				// Builds four 32-bit key words from the first eight chars, two per word with the
				// higher index in the top half; chars 0x61 and 0x62 at positions 0 and 1 give
				// key[0] = 0x00620061. Fewer than eight chars throws an index error, which ends in
				// BootstrapMethodError.
				int[] key = new int[4];
				char[] keyChars = keyText.toCharArray();
				key[0] = keyChars[1] << 16 | keyChars[0];
				key[1] = keyChars[3] << 16 | keyChars[2];
				key[2] = keyChars[5] << 16 | keyChars[4];
				key[3] = keyChars[7] << 16 | keyChars[6];
				char[] data = encoded.toCharArray();
				int length = data.length;
				// Each char is XORed with a keystream; at every eighth position the four state
				// words are advanced by 48 mixing rounds. They are never reset, so each block
				// depends on all earlier blocks.
				for (int index = 0; index < length; index++) {
					if (index % 8 == 0) {
						for (int round = 0; round <= 47; round++) {
							state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[round % 4] + round);
							state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[round % 4] + round);
							state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[round % 4] + round);
							state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[round % 4] + round);
						}
					}
					// Even positions take the high 16 bits of a state word and odd positions the
					// low 16 bits, which the char cast keeps; positions 0 and 4 of a block use the
					// same word and get the same keystream.
					switch (index % 8) {
						case 0:
							data[index] = (char) (state0 >> 16 ^ data[index]);
							break;
						case 1:
							data[index] = (char) (state1 ^ data[index]);
							break;
						case 2:
							data[index] = (char) (state2 >> 16 ^ data[index]);
							break;
						case 3:
							data[index] = (char) (state3 ^ data[index]);
							break;
						case 4:
							data[index] = (char) (state0 >> 16 ^ data[index]);
							break;
						case 5:
							data[index] = (char) (state1 ^ data[index]);
							break;
						case 6:
							data[index] = (char) (state2 >> 16 ^ data[index]);
							break;
						case 7:
							data[index] = (char) (state3 ^ data[index]);
							break;
						default:
							break;
					}
				}
				// Decoded layout: data[0] selects the lookup kind, data[1] is the owner-name
				// length n, the owner name follows, data[n+2] is the method-name length m, and the
				// descriptor runs from n+m+3 to the end; with n=3 and m=2 the name is chars 6 to 7
				// and the descriptor starts at 8.
				Class<?> owner = Class.forName(new String(data, 2, data[1]));
				MethodHandle target;
				switch (data[0]) {
					// 0xB8 is the invokestatic opcode
					case '\u00b8':
						target = lookup.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
								MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
										data.length - (data[1] + data[data[1] + 2] + 3)), PluginLoader.class.getClassLoader()));
						break;
					// For any other kind char, a virtual lookup is used, which makes the receiver
					// the first parameter of the handle.
					default:
						target = lookup.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
								MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
										data.length - (data[1] + data[data[1] + 2] + 3)), PluginLoader.class.getClassLoader()));
						break;
				}
				// Adapts the handle to the call-site type, such as Object parameters; an
				// impossible conversion throws, and the catch turns it into the failure below.
				handle = target.asType(type);
			} catch (Exception e) {
				// a failed attempt leaves the loop and ends in the error below
				continue;
			}
			// The target of a constant call site never changes, so linking once per slot is
			// enough.
			return new ConstantCallSite(handle);
		}
		throw new BootstrapMethodError();
	}

	/*
	 * Holds a lazily linked value, or the error raised while linking it
	 */
	private static final class CallSiteCell {
		/**
		 * One slot per helper, indices 0 to 15; an index outside that range throws
		 * IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray<CallSiteCell> cells =
			new AtomicReferenceArray<>(16);
		final Object value;
		final LinkageError error;

		/**
		 * Callers pass either a value with a null error or a null value with an error.
		 */
		CallSiteCell(Object v, LinkageError err) {
			value = v;
			error = err;
		}

		/*
		 * Stores the cell only if none is stored yet and returns the stored one
		 */
		static CallSiteCell keep(int id, Object v, LinkageError error) {
			// Compare-and-set keeps the first stored cell; a thread that loses the race gets the
			// winner's cell back, so every caller sees the same link result.
			cells.compareAndSet(id, null, new CallSiteCell(v, error));
			return cells.get(id);
		}

		/*
		 * Returns the held value or throws the held linkage error
		 */
		Object get() {
			// A cached error is rethrown on every later call, so linking for that slot is never
			// retried.
			if (error != null)
				throw error;
			else
				return value;
		}

		/*
		 * Invokes the bootstrap method and checks that the call site has the expected type
		 */
		static Object site(MethodHandle cons, Object... p) {
			// p[2] is the MethodType each helper passes, and it must equal the target's type. A
			// non-CallSite result or a type mismatch is a runtime exception, so it is wrapped in
			// BootstrapMethodError, while Errors pass through unchanged.
			try {
				Object c = cons.invokeWithArguments(p);
				if (!(c instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				} else if (!((java.lang.invoke.CallSite) c).getTarget().type().equals(p[2])) {
					throw new WrongMethodTypeException();
				}
				return c;
			} catch (Error ex) {
				throw ex;
			} catch (Throwable cause) {
				throw new BootstrapMethodError(cause);
			}
		}

		/*
		 * Invokes the bootstrap method and returns its result as a constant of the requested type
		 */
		static Object constant(MethodHandle cons, Object... p) {
			try {
				// Requires a handle whose first of at least two parameters is Lookup; the result
				// then passes through identity of class p[2], which converts it to that type or
				// throws.
				if (cons.type().parameterCount() < 2)
					throw new BootstrapMethodError();
				if (cons.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return java.lang.invoke.MethodHandles.identity((Class<?>) p[2]).invoke(cons.invokeWithArguments(p));
			}
			catch (Error ex) {
				throw ex;
			}
			catch (Throwable cause) {
				throw new BootstrapMethodError(cause);
			}
		}

		/*
		 * Converts a reflective exception into the matching linkage error
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			// A cause that is already a LinkageError is returned as is; otherwise a
			// NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is
			// that exception. Types not listed become IncompatibleClassChangeError.
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError err = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				err = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				err = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				err = new NoSuchFieldError(e.getMessage());
			err.initCause(e.getCause() == null ? e : e.getCause());
			return err;
		}

		/**
		 * The cast is erased, so the original throwable is thrown unchanged; the return type only
		 * lets callers write throw pass(...).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}

	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static String fetchString() {
		// Checking the slot and then storing is not atomic, so two threads may both link, but keep
		// makes them agree on one cell.
		CallSiteCell cyp = CallSiteCell.cells.get(0);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(0, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						noArgsStringType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(0, null, err);
			}
		}
		try {
			// invokeExact needs the exact symbolic type; the String cast makes it ()String to
			// match the call-site type, and without it the call fails with
			// WrongMethodTypeException.
			return (String) ((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact();
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodHandle bootstrap() {
		// Caches the handle of the bootstrap method used by every other slot; a reflective lookup
		// failure is first converted into a matching linkage error.
		CallSiteCell cyp = CallSiteCell.cells.get(1);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(1, java.lang.invoke.MethodHandles.lookup()
						.findStatic(PluginLoader.class, "",
								bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				cyp = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(1, null, err);
			}
		}
		return (java.lang.invoke.MethodHandle) cyp.get();
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		// Matches cp's parameters; site passes a lookup, a name, this type's counterpart and the
		// encoded data in that order.
		Class<?>[] params = new Class[] {java.lang.invoke.MethodHandles.Lookup.class,
				String.class, java.lang.invoke.MethodType.class, String.class};
		return java.lang.invoke.MethodType.methodType(Object.class, params);
	}

	private static java.lang.invoke.MethodType noArgsStringType() {
		Class<?>[] params = new Class[] {};
		return java.lang.invoke.MethodType.methodType(String.class, params);
	}

	private static boolean isEqual(Object o1, Object o2) {
		CallSiteCell cyp = CallSiteCell.cells.get(2);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(2, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectsToBooleanType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(2, null, err);
			}
		}
		try {
			// The boolean cast keeps the exact (Object,Object)boolean type needed by invokeExact.
			return (boolean) ((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(o1, o2);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodType objectsToBooleanType() {
		Class<?>[] params = new Class[] {java.lang.Object.class, java.lang.Object.class};
		return java.lang.invoke.MethodType.methodType(boolean.class, params);
	}

	private static Class<?> loadClass(Object invoker) throws ClassNotFoundException {
		CallSiteCell cyp = CallSiteCell.cells.get(3);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(3, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectToClassType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(3, null, err);
			}
		}
		try {
			// The argument stays typed as Object so the call matches (Object)Class exactly.
			return (java.lang.Class<?>) ((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(invoker);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodType objectToClassType() {
		Class<?>[] params = new Class[] {java.lang.Object.class};
		return java.lang.invoke.MethodType.methodType(java.lang.Class.class, params);
	}

	private static void logLoadError(Object log, Object message) {
		CallSiteCell cyp = CallSiteCell.cells.get(4);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(4, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectsToVoidType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(4, null, err);
			}
		}
		try {
			((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(log, message);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodType objectsToVoidType() {
		Class<?>[] params = new Class[] {java.lang.Object.class, java.lang.Object.class};
		return java.lang.invoke.MethodType.methodType(Void.TYPE, params);
	}

	private static void reportClassError(Object ex) {
		CallSiteCell cyp = CallSiteCell.cells.get(5);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(5, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectToVoidType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(5, null, err);
			}
		}
		try {
			((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(ex);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodType objectToVoidType() {
		Class<?>[] params = new Class[] {java.lang.Object.class};
		return java.lang.invoke.MethodType.methodType(Void.TYPE, params);
	}

	private static java.lang.reflect.Method getDeclaredMethod(Object clazz, Object name, java.lang.Class<?>[] params) throws NoSuchMethodException {
		CallSiteCell cyp = CallSiteCell.cells.get(6);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(6, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectsToMethodType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(6, null, err);
			}
		}
		try {
			// The parameter types go in as one Class[] argument, not spread, to match
			// objectsToMethodType.
			return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(clazz, name, params);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodType objectsToMethodType() {
		Class<?>[] params = new Class[] {java.lang.Object.class, java.lang.Object.class, java.lang.Class[].class};
		return java.lang.invoke.MethodType.methodType(java.lang.reflect.Method.class, params);
	}

	private static void setAccessible(Object methodObj, boolean value) {
		CallSiteCell cyp = CallSiteCell.cells.get(7);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(7, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectBooleanToVoidType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(7, null, err);
			}
		}
		try {
			((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(methodObj, value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodType objectBooleanToVoidType() {
		Class<?>[] params = new Class[] {java.lang.Object.class, java.lang.Boolean.TYPE};
		return java.lang.invoke.MethodType.methodType(Void.TYPE, params);
	}

	private static void reportMethodError(Object e) {
		CallSiteCell cyp = CallSiteCell.cells.get(8);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(8, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectToVoidType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(8, null, err);
			}
		}
		try {
			((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(e);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static void logMethodError(Object log, Object message) {
		CallSiteCell cyp = CallSiteCell.cells.get(9);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(9, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectsToVoidType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(9, null, err);
			}
		}
		try {
			((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(log, message);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static Object invokeMethod(Object methodObj, Object target, Object[] args) throws InvocationTargetException, IllegalAccessException {
		CallSiteCell cyp = CallSiteCell.cells.get(10);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(10, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						invokeType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(10, null, err);
			}
		}
		try {
			// The arguments are passed as a single Object[] value, matching invokeType.
			return ((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(methodObj, target, args);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodType invokeType() {
		Class<?>[] params = new Class[] {java.lang.Object.class, java.lang.Object.class, java.lang.Object[].class};
		return java.lang.invoke.MethodType.methodType(Object.class, params);
	}

	private static void reportInvokeError(Object ex) {
		CallSiteCell cyp = CallSiteCell.cells.get(11);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(11, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectToVoidType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(11, null, err);
			}
		}
		try {
			((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(ex);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static void logInvokeError(Object log, Object message) {
		CallSiteCell cyp = CallSiteCell.cells.get(12);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(12, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectsToVoidType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(12, null, err);
			}
		}
		try {
			((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(log, message);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static void restoreAccessible(Object methodObj, boolean value) {
		CallSiteCell cyp = CallSiteCell.cells.get(13);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(13, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectBooleanToVoidType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(13, null, err);
			}
		}
		try {
			((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(methodObj, value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static boolean matchesValue(Object match, Object value) {
		CallSiteCell cyp = CallSiteCell.cells.get(14);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(14, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectsToBooleanType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(14, null, err);
			}
		}
		try {
			// Uses slot 14 with the same (Object,Object)boolean type as slot 2, but a separately
			// linked target.
			return (boolean) ((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(match, value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static Object getField(Object fieldObj, Object obj) {
		CallSiteCell cyp = CallSiteCell.cells.get(15);
		if (cyp == null) {
			try {
				cyp = CallSiteCell.keep(15, CallSiteCell.site(bootstrap(), java.lang.invoke.MethodHandles
								.lookup(), "",
						objectsToObjectType(), ""), null);
			} catch (LinkageError err) {
				cyp = CallSiteCell.keep(15, null, err);
			}
		}
		try {
			// The first argument is the map returned by the reflective call, and the second is a
			// decrypted value.
			return ((java.lang.invoke.CallSite) cyp.get()).getTarget().invokeExact(fieldObj, obj);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static java.lang.invoke.MethodType objectsToObjectType() {
		Class<?>[] params = new Class[] {java.lang.Object.class, java.lang.Object.class};
		return java.lang.invoke.MethodType.methodType(Object.class, params);
	}
}
