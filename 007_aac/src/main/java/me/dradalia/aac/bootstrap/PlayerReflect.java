/*
 * Checks whether a Bukkit player's underlying server-side object has a non-null value in one
 * particular field, using reflection that runs through lazily linked method-handle call sites.
 * checkPlayer calls a no-argument method on the player to get that object, finds the field on its
 * class, and reads the field. It caches the Method and Field in static fields on first use, and it
 * must find the method first, because the field's class comes from that method's result. Each
 * reflective step goes through a helper that links a ConstantCallSite once, using the bootstrap
 * method, and stores it in one slot of CallSiteLinkage.cells. A linkage failure is stored in that
 * slot too, so every later call rethrows the same error.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.ClassNameMapper;

import org.bukkit.entity.Player;

public class PlayerReflect {
	/**
	 * Looked up on the first player's runtime class and then reused for every player, so later
	 * players must share a class that has this method.
	 */
	private static Method cachedMethod = null;
	/**
	 * Found on the class of the first object returned by cachedMethod and reused after that; it is
	 * null until the method lookup has succeeded once.
	 */
	private static java.lang.reflect.Field cachedField = null;

	public static boolean checkPlayer(Player player) {
		int flag = Flags.state;
		try {
			Object nmsPlayer;
			// A non-zero flag skips the lookup and only reports whether the field is cached
			if (flag != 0) {
				return cachedField != null;
			}

			if (cachedMethod == null) {
				Class playerClass = player.getClass();
				Class[] params = new Class[0];
				// The method name comes from StringLookup.resolve and is mapped by
				// ClassNameMapper.mapMethod against the player class with an empty parameter
				// array, so the lookup targets a no-argument method.
				cachedMethod = getMethodSite(playerClass, ClassNameMapper.mapMethod(StringLookup.resolve(""), playerClass, params), params);
				setAccessibleSite(cachedMethod, true);
			}

			nmsPlayer = invokeMethodSite(cachedMethod, player, new Object[0]);
			if (cachedField == null) {
				// The runtime class of the returned object passes through two linked calls before
				// it is used as the class to search for the field.
				Class nmsClass = unwrapClassSite(classOfSite(nmsPlayer.getClass()));
				// The field name is mapped with ClassNameMapper.mapField against that class, in
				// the same way as the method name above.
				cachedField = getFieldSite(nmsClass, ClassNameMapper.mapField(nmsClass, StringLookup.resolve("")));
				setAccessibleFieldSite(cachedField, true);
			}

			Object object = getFieldValueSite(cachedField, nmsPlayer);
			// The result is true only when the field currently holds a non-null reference; a null
			// return from the accessor throws here and ends up in the catch below.
			return object != null;
		} catch (Exception ex) {
			// Only Exceptions reach this point and are reported before returning false; Errors,
			// such as a cached LinkageError rethrown by a helper, are not caught and leave the
			// method.
			reportSite(ex);
			return false;
		}
	}

	// Decodes the target class, name and descriptor from the encoded data and links a constant call site
	private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
		MethodHandle handle;
		try {
			char[] keyChars;
			try {
				// The key and data may each arrive as a char[] or a String; a failed cast falls
				// back to the String form.
				keyChars = (char[]) key;
			} catch (Exception e) {
				keyChars = ((String) key).toCharArray();
			}
			int[] keyWords = new int[4];
			// Each pair of key chars forms one 32-bit word with the lower-index char in the low 16
			// bits; only the first eight chars of the key are used.
			keyWords[0] = keyChars[1] << 16 | keyChars[0];
			keyWords[1] = keyChars[3] << 16 | keyChars[2];
			keyWords[2] = keyChars[5] << 16 | keyChars[4];
			keyWords[3] = keyChars[7] << 16 | keyChars[6];

			char[] cArray2;
			try {
				cArray2 = (char[]) data;
			} catch (Exception e) {
				cArray2 = ((String) data).toCharArray();
			}

			// The four state words are set to zero once and carry over between blocks, so each
			// 8-char block depends on every block before it.
			int state0 = 0;
			int state1 = 0;
			int state2 = 0;
			int state3 = 0;
			int length = cArray2.length;
			for (int n4 = 0; n4 < length; n4++) {
				if (n4 % 8 == 0) {
					// At the start of each 8-char block, the state advances through 48 rounds that
					// mix in the key words in turn, offset by the round number.
					for (int round = 0; round <= 47; round++) {
						state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
						state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
						state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
						state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
					}
				}
				switch (n4 % 8) {
					case 0: {
						// Positions 0 and 4 of a block use the same state word because the state
						// changes only at block starts; the >>16 variants take the high half and
						// the others take the low half after the char cast.
						cArray2[n4] = (char)(state0 >> 16 ^ cArray2[n4]);
						break;
					}
					case 1: {
						cArray2[n4] = (char)(state1 ^ cArray2[n4]);
						break;
					}
					case 2: {
						cArray2[n4] = (char)(state2 >> 16 ^ cArray2[n4]);
						break;
					}
					case 3: {
						cArray2[n4] = (char)(state3 ^ cArray2[n4]);
						break;
					}
					case 4: {
						cArray2[n4] = (char)(state0 >> 16 ^ cArray2[n4]);
						break;
					}
					case 5: {
						cArray2[n4] = (char)(state1 ^ cArray2[n4]);
						break;
					}
					case 6: {
						cArray2[n4] = (char)(state2 >> 16 ^ cArray2[n4]);
						break;
					}
					case 7: {
						cArray2[n4] = (char)(state3 ^ cArray2[n4]);
						break;
					}
					default:
						break;
				}
			}
			// The decoded layout is: [0] an opcode, [1] the class-name length n, then the class
			// name, then the member-name length m at [n+2], the name from n+3, and the descriptor
			// from n+3+m to the end; for example, n=5 and m=3 put the name at 8..10 and the
			// descriptor from 11.
			Class<?> class_ = Class.forName(new String(cArray2, 2, cArray2[1]));
			MethodHandle target;
			switch (cArray2[0]) {
				// 0xb8 is the invokestatic opcode
				case 184: {
					target = ((MethodHandles.Lookup)lookup).findStatic(class_, new String(cArray2, cArray2[1] + 3, cArray2[cArray2[1] + 2]), MethodType.fromMethodDescriptorString(new String(cArray2, cArray2[1] + cArray2[cArray2[1] + 2] + 3, cArray2.length - (cArray2[1] + cArray2[cArray2[1] + 2] + 3)), PlayerReflect.class.getClassLoader()));
					break;
				}
				default: {
					target = ((MethodHandles.Lookup)lookup).findVirtual(class_, new String(cArray2, cArray2[1] + 3, cArray2[cArray2[1] + 2]), MethodType.fromMethodDescriptorString(new String(cArray2, cArray2[1] + cArray2[cArray2[1] + 2] + 3, cArray2.length - (cArray2[1] + cArray2[cArray2[1] + 2] + 3)), PlayerReflect.class.getClassLoader()));
					break;
				}
			}
			// asType adapts the found handle to the call-site type the caller asked for, so
			// CallSiteLinkage.site's type check can pass.
			handle = target.asType((MethodType)type);
		} catch (Exception e) {
			// Any failure while decoding or resolving becomes a BootstrapMethodError with no cause
			// attached.
			throw new BootstrapMethodError();
		}
		return new ConstantCallSite(handle);
	}

	/**
	 * Slot 0 holds this call site; the first caller links it and racing callers keep whichever
	 * linkage was stored first.
	 */
	private static Method getMethodSite(Object type, Object method, Class[] params) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 0 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 0, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", getMethodType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 0, null, linkageError );
			}
		}
		try {
			// invokeExact needs the exact static types of getMethodType, that is (Object, Object,
			// Class[]) returning Method, so changing this cast or the argument types fails with
			// WrongMethodTypeException.
			return (Method) ((CallSite) linkage.get()).getTarget().invokeExact( type, method, params );
		} catch ( Throwable throwable ) {
			// pass rethrows the original throwable unchanged; the throw keyword only satisfies the
			// compiler, because pass never returns.
			throw CallSiteLinkage.pass( throwable );
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1 caches the handle to bootstrap itself, which every other slot needs in order to
		// link.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 1 );
		if ( linkage == null ) {
			try {
				// bootstrapType must match bootstrap's signature of four Objects returning Object,
				// or findStatic fails.
				linkage = CallSiteLinkage.keep( 1, MethodHandles.lookup().findStatic( PlayerReflect.class, "", PlayerReflect.bootstrapType() ), null );
			} catch ( ReflectiveOperationException reflectiveOperationException ) {
				// Reflective lookup failures are converted to a LinkageError so that they can be
				// cached and rethrown like linkage errors.
				linkage = CallSiteLinkage.keep( 1, null, CallSiteLinkage.failure( reflectiveOperationException ) );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 1, null, linkageError );
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] params = new Class[]{Object.class, Object.class, Object.class, Object.class};
		return MethodType.methodType( Object.class, params );
	}

	private static MethodType getMethodType() {
		Class<?>[] params = new Class[]{Object.class, Object.class, Class[].class};
		return MethodType.methodType( Method.class, params );
	}

	/**
	 * Slot 2 links a call of type (Object, boolean) returning void, and the method's own flag is
	 * passed on unchanged.
	 */
	private static void setAccessibleSite(Object accessibleObject, boolean value) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 2 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 2, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 2, null, linkageError );
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact( accessibleObject, value );
		} catch ( Throwable throwable ) {
			throw CallSiteLinkage.pass( throwable );
		}
	}

	private static MethodType setAccessibleType() {
		Class<?>[] params = new Class[]{Object.class, Boolean.TYPE};
		return MethodType.methodType( Void.TYPE, params );
	}

	/**
	 * Slot 3 invokes a reflected method; args is passed as a single Object[] argument, not spread
	 * out.
	 */
	private static Object invokeMethodSite(Object method, Object target, Object[] args) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 3 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 3, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", invokeMethodType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 3, null, linkageError );
			}
		}
		try {
			return (Object) ((CallSite) linkage.get()).getTarget().invokeExact( method, target, args );
		} catch ( Throwable throwable ) {
			throw CallSiteLinkage.pass( throwable );
		}
	}

	private static MethodType invokeMethodType() {
		Class<?>[] params = new Class[]{Object.class, Object.class, Object[].class};
		return MethodType.methodType( Object.class, params );
	}

	/**
	 * Slot 4 links a call with classType, one Object in and a Class out.
	 */
	private static Class unwrapClassSite(Object cl) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 4 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 4, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", classType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 4, null, linkageError );
			}
		}
		try {
			return (Class) ((CallSite) linkage.get()).getTarget().invokeExact( cl );
		} catch ( Throwable throwable ) {
			throw CallSiteLinkage.pass( throwable );
		}
	}

	private static MethodType classType() {
		Class<?>[] params = new Class[]{Object.class};
		return MethodType.methodType( Class.class, params );
	}

	/**
	 * It uses the same classType as unwrapClassSite but has its own slot 5, so it is linked
	 * separately with its own data.
	 */
	private static Class classOfSite(Object cl) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 5 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 5, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", classType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 5, null, linkageError );
			}
		}
		try {
			return (Class) ((CallSite) linkage.get()).getTarget().invokeExact( cl );
		} catch ( Throwable throwable ) {
			throw CallSiteLinkage.pass( throwable );
		}
	}

	/**
	 * Slot 6 returns a reflected Field for the given class and the mapped name.
	 */
	private static java.lang.reflect.Field getFieldSite(Object nmsClass, Object field) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 6 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 6, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", getFieldType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 6, null, linkageError );
			}
		}
		try {
			return (java.lang.reflect.Field) ((CallSite) linkage.get()).getTarget().invokeExact( nmsClass, field );
		} catch ( Throwable throwable ) {
			throw CallSiteLinkage.pass( throwable );
		}
	}

	private static MethodType getFieldType() {
		Class<?>[] params = new Class[]{Object.class, Object.class};
		return MethodType.methodType( java.lang.reflect.Field.class, params );
	}

	/**
	 * Slot 7 has the same type as setAccessibleSite but is linked separately for the field.
	 */
	private static void setAccessibleFieldSite(Object accessibleObject, boolean value) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 7 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 7, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 7, null, linkageError );
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact( accessibleObject, value );
		} catch ( Throwable throwable ) {
			throw CallSiteLinkage.pass( throwable );
		}
	}

	/**
	 * Slot 8 reads the field value from the given object as an Object.
	 */
	private static Object getFieldValueSite(Object accessibleObject, Object nmsPlayer) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 8 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 8, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", getFieldValueType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 8, null, linkageError );
			}
		}
		try {
			return (Object) ((CallSite) linkage.get()).getTarget().invokeExact( accessibleObject, nmsPlayer );
		} catch ( Throwable throwable ) {
			throw CallSiteLinkage.pass( throwable );
		}
	}

	private static MethodType getFieldValueType() {
		Class<?>[] params = new Class[]{Object.class, Object.class};
		return MethodType.methodType( Object.class, params );
	}

	/**
	 * Slot 9 receives the exception that checkPlayer caught.
	 */
	private static void reportSite(Object ex) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get( 9 );
		if ( linkage == null ) {
			try {
				linkage = CallSiteLinkage.keep( 9, CallSiteLinkage.site( bootstrapHandle(), MethodHandles.lookup(), "", reportType(), "" ), null );
			} catch ( LinkageError linkageError ) {
				linkage = CallSiteLinkage.keep( 9, null, linkageError );
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact( ex );
		} catch ( Throwable throwable ) {
			throw CallSiteLinkage.pass( throwable );
		}
	}

	private static MethodType reportType() {
		Class<?>[] params = new Class[]{Object.class};
		return MethodType.methodType( Void.TYPE, params );
	}

	/**
	 * Holds one call site or one cached failure per slot; slot numbers 0 to 9 are fixed by the
	 * helper methods above.
	 */
	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>( 10 );
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet from null makes the first stored result final, so a later linkage
			// attempt cannot replace an earlier success or failure.
			cells.compareAndSet( cell, null, new CallSiteLinkage( value, error ) );
			return cells.get( cell );
		}

		Object get() {
			if ( this.error != null ) {
				// A stored failure is thrown again on every use, so linking is never retried.
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object ... args) {
			try {
				// args[2] is the MethodType the caller expects, and the call site's target must
				// have exactly that type.
				Object value = bootstrap.invokeWithArguments( args );
				if ( !(value instanceof CallSite) ) {
					throw new ClassCastException();
				}
				if ( !((CallSite) value).getTarget().type().equals( args[2] ) ) {
					throw new WrongMethodTypeException();
				}
				return value;
			} catch ( Error error ) {
				throw error;
			} catch ( Throwable throwable ) {
				throw new BootstrapMethodError( throwable );
			}
		}

		static Object constant(MethodHandle bootstrap, Object ... args) {
			try {
				// The bootstrap handle must take a Lookup as its first parameter and have at least
				// two parameters, otherwise a BootstrapMethodError is thrown.
				if ( bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class ) {
					throw new BootstrapMethodError();
				}
				// Passing the result through an identity handle of the class in args[2] converts
				// it to that type, so a value of the wrong type fails here.
				return MethodHandles.identity( (Class<?>) args[2] ).invoke( bootstrap.invokeWithArguments( args ) );
			} catch ( Error error ) {
				throw error;
			} catch ( Throwable throwable ) {
				throw new BootstrapMethodError( throwable );
			}
		}

		static LinkageError failure(ReflectiveOperationException exception) {
			LinkageError error;
			// A cause that is already a LinkageError is returned as it is, without wrapping.
			if ( exception.getCause() instanceof LinkageError ) {
				return (LinkageError) exception.getCause();
			}
			// The default is IncompatibleClassChangeError; the exception types checked below do
			// not overlap, so at most one replaces it.
			error = new IncompatibleClassChangeError( exception.getMessage() );
			if ( exception instanceof IllegalAccessException ) {
				error = new IllegalAccessError( exception.getMessage() );
			}
			if ( exception instanceof NoSuchMethodException ) {
				error = new NoSuchMethodError( exception.getMessage() );
			}
			if ( exception instanceof NoSuchFieldException ) {
				error = new NoSuchFieldError( exception.getMessage() );
			}
			// The cause is the original cause when there is one, otherwise the exception itself.
			error.initCause( exception.getCause() == null ? exception : exception.getCause() );
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			// The cast to T is erased at runtime, so any Throwable, checked or not, is thrown
			// unchanged and not wrapped.
			throw (T) throwable;
		}
	}
}
