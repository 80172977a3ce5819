/*
 * Resolves classes and fields at run time from packed long identifiers and builds a table that
 * maps HackType ordinals to small case numbers. Most helpers do no work themselves: each one links
 * a call site on first use, stores it in a shared slot array, and then invokes its target with
 * exactly its own argument and return types. Linking runs through the bootstrap method, which
 * decodes a text description of a static, virtual or interface method and binds a method handle to
 * it. Decoded strings, loaded classes and found fields are kept in two parallel nine-slot caches,
 * so each identifier is resolved once. The static initializer must link and run slot 0 before it
 * touches the HackType table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

/**
 * Static-only helper; every member is static and all state lives in the caches and in
 * CallSiteCell.cells.
 */
class ReflectiveLookup {
	
	/**
	 * Per index, holds a String until it is resolved, then the Class or Field it names; the
	 * String-versus-other test is how callers tell unresolved from resolved.
	 */
	private static Object[] cachedObjects;
	/**
	 * Parallel to cachedObjects: decoded text per index, null until decodeString fills it.
	 */
	private static String[] cachedStrings;
	
	/**
	 * Unpacks an identifier and caches its decoded text. The top 18 bits give the cache index, the
	 * 6 bits below them select the seed, and the low 42 bits hold six 7-bit key groups. Returns
	 * the index, so callers read cachedStrings[index] afterward.
	 */
	private static int decodeString(long encodedString) {
		int index = (int)(encodedString >>> 46);	
		
		// A second call for the same index returns at once and skips decoding.
		if(cachedStrings[index] != null)
			return index;
		
		// Must still be the raw String here; the cast below fails if the slot already holds a
		// Class or Field.
		Object object = cachedObjects[index];
		
		// Six bits, so 0 to 63; the switch covers 0 to 62 and default takes 63.
		int decodedLength = (int)(encodedString >>> 42 & 0x3f);
		int seed = 0;
		
		switch(decodedLength) {
			case 0: seed = 54; break;
			case 1: seed = 36; break;
			case 2: seed = 6; break;
			case 3: seed = 30; break;
			case 4: seed = 62; break;
			case 5: seed = 29; break;
			case 6: seed = 34; break;
			case 7: seed = 4; break;
			case 8: seed = 51; break;
			case 9: seed = 63; break;
			case 10: seed = 0; break;
			case 11: seed = 46; break;
			case 12: seed = 9; break;
			case 13: seed = 27; break;
			case 14: seed = 2; break;
			case 15: seed = 10; break;
			case 16: seed = 43; break;
			case 17: seed = 25; break;
			case 18: seed = 44; break;
			case 19: seed = 17; break;
			case 20: seed = 56; break;
			case 21: seed = 49; break;
			case 22: seed = 50; break;
			case 23: seed = 15; break;
			case 24: seed = 23; break;
			case 25: seed = 5; break;
			case 26: seed = 39; break;
			case 27: seed = 12; break;
			case 28: seed = 59; break;
			case 29: seed = 1; break;
			case 30: seed = 32; break;
			case 31: seed = 33; break;
			case 32: seed = 58; break;
			case 33: seed = 22; break;
			case 34: seed = 40; break;
			case 35: seed = 31; break;
			case 36: seed = 14; break;
			case 37: seed = 61; break;
			case 38: seed = 60; break;
			case 39: seed = 38; break;
			case 40: seed = 13; break;
			case 41: seed = 11; break;
			case 42: seed = 57; break;
			case 43: seed = 8; break;
			case 44: seed = 19; break;
			case 45: seed = 18; break;
			case 46: seed = 55; break;
			case 47: seed = 37; break;
			case 48: seed = 52; break;
			case 49: seed = 48; break;
			case 50: seed = 47; break;
			case 51: seed = 3; break;
			case 52: seed = 53; break;
			case 53: seed = 24; break;
			case 54: seed = 28; break;
			case 55: seed = 16; break;
			case 56: seed = 26; break;
			case 57: seed = 7; break;
			case 58: seed = 45; break;
			case 59: seed = 42; break;
			case 60: seed = 21; break;
			case 61: seed = 20; break;
			case 62: seed = 35; break;
			default: seed = 41; break;
		}
		
		final int[] xorkey = new int[6];
		
		for(int i = 0; i < xorkey.length; i++) {
			// Group 0 is taken from the highest bits (shift 35) and group 5 from the lowest (shift
			// 0).
			xorkey[i] = (int)(encodedString >>> 7 * (5 - i) & 0x7f);
			xorkey[i] -= seed;
			// Keeps each key value in 0 to 127, so a group of 5 with a seed of 9 gives -4, which
			// becomes 124.
			if(xorkey[i] < 0) xorkey[i] += 128;
		}
		
		final char[] chars = ((String)object).toCharArray();
		
		for(int i = 0; i < chars.length; i++) {
			// The key repeats every six characters, so character 7 uses xorkey[1].
			int value = xorkey[i % xorkey.length];
			// The first zero key value ends decoding, and later characters are kept unchanged.
			if(value == 0)
				break;
			chars[i] = (char)(chars[i] ^ value);
		}
		
		cachedStrings[index] = new String(chars);
						
		return index;
	}
	
	/**
	 * Maps a HackType ordinal to a case number from 1 to 7; constants that are not mapped read as
	 * 0.
	 */
	static final int[] ordinalMap;
	
	static {
		try {
			// Slot 0 has to be linked and run before any fieldSite lookup below.
			initLinks();
			ordinalMap = new int[HackType.values().length];
			// Each line reads a static HackType constant through a resolved Field; a
			// NoSuchFieldError skips that constant and leaves its entry at 0.
			try { ordinalMap[((HackType)fieldSite1(377807489050257L).get(null)).ordinal()] = 1; } catch (NoSuchFieldError e) {}
			try { ordinalMap[((HackType)fieldSite2(447967883878493L).get(null)).ordinal()] = 2; } catch (NoSuchFieldError e) {}
			try { ordinalMap[((HackType)fieldSite3(214953970619706L).get(null)).ordinal()] = 3; } catch (NoSuchFieldError e) {}
			try { ordinalMap[((HackType)fieldSite4(516053830108361L).get(null)).ordinal()] = 4; } catch (NoSuchFieldError e) {}
			try { ordinalMap[((HackType)fieldSite5(285337699137100L).get(null)).ordinal()] = 5; } catch (NoSuchFieldError e) {}
			try { ordinalMap[((HackType)fieldSite6(207362836174300L).get(null)).ordinal()] = 6; } catch (NoSuchFieldError e) {}
			try { ordinalMap[((HackType)fieldSite7(622320974121236L).get(null)).ordinal()] = 7; } catch (NoSuchFieldError e) {}
		}
		catch(Throwable undeclared) {
			// Rethrows the original throwable unwrapped; if it is not an Error, class
			// initialization reports it as ExceptionInInitializerError.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sizes both caches to nine slots and starts every object slot as a String, so each index
	 * begins unresolved.
	 */
	private static void initCaches() {
		cachedStrings = new String[9];
		cachedObjects = new Object[9];
		cachedObjects[0] = "";
		cachedObjects[1] = "";
		cachedObjects[2] = "";
		cachedObjects[3] = "";
		cachedObjects[4] = "";
		cachedObjects[5] = "";
		cachedObjects[6] = "";
		cachedObjects[7] = "";
		cachedObjects[8] = "";
	}
	
	/**
	 * Returns the class for an identifier and caches it in place. It expects cachedStrings[index]
	 * to hold the class name already; a null name makes Class.forName throw, which is reported
	 * below.
	 */
	private static Class loadClass(long encodedString) {
		Class<?> classObj = null;
		
		int index = decodeIndex(encodedString);
		Object object = cachedObjects[index];
		
		try {
			if(object instanceof String) {
				// Replacing the String with the Class means later calls skip forName and fall
				// through to the cast below.
				cachedObjects[index] = classObj = Class.forName(cachedStrings[index]);
				return classObj;
			}
		}
		catch(Exception e) {
			// Only the message text is kept and the original exception is not attached as a cause.
			throw new RuntimeException(e.toString());
		}
		return (Class)object;
	}

	/**
	 * Matches the field name and the exact declared type by identity, so a field of a subtype or
	 * supertype is not found; returns the first match or null.
	 */
	private static Field findDeclaredField(Class clazz, String fieldName, Class type) {
		for(Field f : clazz.getDeclaredFields()) {
			if(!f.getName().equals(fieldName))
				continue;
			if(f.getType() != type)
				continue;
			return f;
		}
		return null;
	}
	
	/**
	 * Asks the slot-10 linked lookup first, then each direct interface through slot 11, and
	 * returns the first non-null result or null.
	 */
	private static Field findField(Class clazz, String fieldName, Class type) {
		Field f = findDeclaredFieldLinked(clazz, fieldName, type);
		
		if(f != null)
			return f;
		
		Class[] interfaces = clazz.getInterfaces();
		
		if(interfaces == null) return null;
		
		for(int i = 0; i < interfaces.length; i++) {
			Field fi = findInterfaceFieldLinked(interfaces[i], fieldName, type);
			if(fi != null)
				return fi;
		}
		
		return null;
	}
	
	/**
	 * Resolves a field from an identifier and caches the Field in its slot. The decoded text has
	 * the form class-id, char 8, field name, char 8, type-id, and both ids are base-36 longs; for
	 * example, "1z" parses to 71.
	 */
	private static Field resolveField(long fieldId) {
		int index = decodeIndex2(fieldId);

		Object object = cachedObjects[index];
		
		// A slot that has already been resolved holds the Field itself.
		if(!(object instanceof String))
			return (Field)object;
		
		String s = cachedStrings[index];

		int a0 = s.indexOf((char)8);
		
		Class<?> clazz = classSite1(Long.parseLong(s.substring(0, a0), 36));
		
		// Advancing a0 past the first separator makes the field name start right after it.
		int a2 = s.indexOf(8, ++a0);
		String fieldName = s.substring(a0, a2);
		
		Class fieldType = classSite2(Long.parseLong(s.substring(++a2), 36));
		
		Field f = null;
		
		// Walks up from the class to its superclasses. When getSuperclass returns null, the class
		// from slot 17 takes its place.
		for(Class c = clazz;; c = c.getSuperclass(), 
				c = (c != null ? c : classSite3(100145749872769L))) {
			
			// Checks the declared fields of the current class first, then its direct interfaces,
			// and caches the first hit.
			f = fieldSite14(c, fieldName, fieldType);
			
			if(f != null) {
				cachedObjects[index] = f;
				return f;
			}
			
			Class[] interfaces = c.getInterfaces();
			
			if(interfaces != null) {
				for(int i = 0; i < interfaces.length; i++) {
					Field fi = fieldSite15(interfaces[i], fieldName, fieldType);
					if(fi != null) {
						cachedObjects[index] = fi;
						return fi;
					}
				}
			}
			
			if(!c.getName().equals(""))
				continue;
			
			// Builds the failure message from the starting class name, the field type name and the
			// field name, separated by spaces.
			StringBuffer sb = new StringBuffer();
			sb.append("").
			append(clazz.getName()).
			append(' ').
			append(fieldType.getName()).
			append(' ').
			append(fieldName);
			throw new RuntimeException(sb.toString());
		}
	}

	/**
	 * Bootstrap for every linked slot; its signature must match bootstrapType. It decodes the
	 * extra argument into fields: opcode, owner class, method name and method descriptor. It then
	 * binds a handle adapted to the requested call type and returns it as a ConstantCallSite.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callType, String arguments) {
		try {
			arguments = decryptHexString(arguments, 1398609575);
			String[] argv = arguments.split(decryptHexString("", 418404636));
			// The opcode selects the lookup; any value other than 184, 182 or 185 fails linking.
			int invokeType = Integer.valueOf(argv[0]);
			String c0_owner = argv[1];
			String c0_name = argv[2];
			String c0_type = argv[3];
			
			Object callSite = null;
			
			try {
				ClassLoader classLoader = ReflectiveLookup.class.getClassLoader();
				
				Class owner = Class.forName(c0_owner);
				// Resolves descriptor types with this class's loader, while the owner class comes
				// from Class.forName.
				MethodType type = MethodType.fromMethodDescriptorString(c0_type, classLoader);

				MethodHandle mh;
				
				switch(invokeType) {
				case 184: // invokestatic
					mh = lookup.findStatic(owner, c0_name, type);
					break;
				case 182: // invokevirtual
				case 185: // invokeinterface
					mh = lookup.findVirtual(owner, c0_name, type);
					break;
				default:
					throw new BootstrapMethodError();
				}
				
				// Adapts the handle to the caller's exact type, so invokeExact at the call site
				// matches; a mismatch throws here.
				mh = mh.asType(callType);
				
				Class callSiteClass = Class.forName(decryptHexString("", 1270926686));
				Class mhClass = Class.forName(decryptHexString("", -244084837));
				
				// Builds a call-site object through reflection from classes named at run time,
				// sets its target, then reads the target back below.
				Constructor callSiteCtor = callSiteClass.getConstructor(mhClass);
				callSite = callSiteCtor.newInstance(mh);
				
				Method setTarget = callSiteClass.getMethod(decryptHexString("", 129237115), mhClass);
				setTarget.invoke(callSite, mh);
			}
			catch(Throwable t) {
				// Every failure becomes a BootstrapMethodError without a cause, so the original
				// reason is not kept.
				throw new BootstrapMethodError();
			}
			
			Method getTarget = callSite.getClass().getMethod(decryptHexString("", 314962038));

			return new ConstantCallSite((MethodHandle)getTarget.invoke(callSite));
		}
		catch(Throwable t) {
			throw new BootstrapMethodError();
		}
	}
	
	/**
	 * Decodes hex text and XORs each byte with a mix of a 23-entry table, a rotating counter and
	 * the seed. The result depends on the caller's method name, so renaming a calling method
	 * changes what it decodes. The seed changes as bytes are processed, so later bytes depend on
	 * earlier steps.
	 */
	private static String decryptHexString(String source, int seed) {
		byte[] data = DatatypeConverter.parseHexBinary(source);
		
		StackTraceElement[] frames = new Throwable().getStackTrace();
		
		// the key depends on the name of the calling method
		int key = frames[1].getMethodName().hashCode();
		
		for(int i = 0, j, r; i < data.length; i++) {
			byte k1;
			switch (i % 23) {
				case 0: k1 = (byte) -125; break;
				case 1: k1 = (byte) 15; break;
				case 2: k1 = (byte) 122; break;
				case 3: k1 = (byte) -17; break;
				case 4: k1 = (byte) 3; break;
				case 5: k1 = (byte) -39; break;
				case 6: k1 = (byte) 78; break;
				case 7: k1 = (byte) 77; break;
				case 8: k1 = (byte) -53; break;
				case 9: k1 = (byte) 25; break;
				case 10: k1 = (byte) 47; break;
				case 11: k1 = (byte) 8; break;
				case 12: k1 = (byte) -10; break;
				case 13: k1 = (byte) 100; break;
				case 14: k1 = (byte) -102; break;
				case 15: k1 = (byte) -47; break;
				case 16: k1 = (byte) 102; break;
				case 17: k1 = (byte) 47; break;
				case 18: k1 = (byte) 17; break;
				case 19: k1 = (byte) 28; break;
				case 20: k1 = (byte) 52; break;
				case 21: k1 = (byte) -60; break;
				case 22: k1 = (byte) -52; break;
				default: throw new BootstrapMethodError();
			}
			// Runs seed % 3 times, which is zero when the seed is negative. On the first pass r is
			// 0, so j stays 23, k1 is XORed with 22, and j becomes 24.
			for (j = 23, r = 0; r < seed % 3; r++) {
				seed ^= key;
				// Rotates j right by r bits.
				j = j >>> r | j << -r;
				k1 = (byte) (k1 ^ (byte) (j - 1));
				j++;
			}
			data[i] = (byte) (data[i] ^ (k1 ^ (j ^ seed)));
		}
		return new String(data);
	}

	/**
	 * Throws any throwable without declaring it, because the unchecked cast is erased. The
	 * RuntimeException return type lets callers write throw rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	    throw (T)t;
	}

	/**
	 * Links slot 0 with a no-argument void type and invokes its target once.
	 */
	private static void initLinks() {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(0, null, linkageError);
			}
		}
		// invokeExact needs the site type to be exactly ()void, and the site check already
		// enforced this when linking.
		try { ((CallSite)callSiteCell.get()).getTarget().invokeExact(); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Caches in slot 1 a handle to a static method of this class with the bootstrap signature. A
	 * failed lookup is turned into a LinkageError and cached, so every later call throws it again.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ReflectiveLookup.class, "", bootstrapType()), null);
			}
			catch(ReflectiveOperationException reflectiveOperationException) {
				callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(1, null, linkageError);
			}
		}
		return (MethodHandle) callSiteCell.get();
	}

	private static MethodType bootstrapType() {
		// Matches the parameters and return type of bootstrap.
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
	}

	private static MethodType voidType() {
		return MethodType.methodType(void.class, new Class[] {});
	}

	/**
	 * Slot 2 reads a Field for a long identifier. The (Field) cast and the long argument make the
	 * call type (long)Field, which must equal the linked type, or invokeExact throws
	 * WrongMethodTypeException.
	 */
	private static Field fieldSite1(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(2, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	private static MethodType fieldLookupType() {
		return MethodType.methodType(Field.class, new Class[] { long.class });
	}

	/**
	 * Same pattern as fieldSite1, using slot 3.
	 */
	private static Field fieldSite2(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(3, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same pattern as fieldSite1, using slot 4.
	 */
	private static Field fieldSite3(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(4, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same pattern as fieldSite1, using slot 5.
	 */
	private static Field fieldSite4(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(5);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(5, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same pattern as fieldSite1, using slot 6.
	 */
	private static Field fieldSite5(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(6);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(6, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same pattern as fieldSite1, using slot 7.
	 */
	private static Field fieldSite6(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(7);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(7, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same pattern as fieldSite1, using slot 8.
	 */
	private static Field fieldSite7(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(8);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(8, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Slot 9 turns an identifier into a cache index with type (long)int; the (int) cast is part of
	 * the exact call type.
	 */
	private static int decodeIndex(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(9);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(9, null, linkageError);
			}
		}
		try { return (int) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	private static MethodType intLongType() {
		return MethodType.methodType(int.class, new Class[] { long.class });
	}

	/**
	 * Slot 10 has type (Object, Object, Object)Field, so all three arguments are passed as Object
	 * whatever their static types are.
	 */
	private static Field findDeclaredFieldLinked(Object arg0, Object arg1, Object arg2) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(10);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", refTripleType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(10, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg0, arg1, arg2); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	private static MethodType refTripleType() {
		return MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, Object.class });
	}

	/**
	 * Same three-Object shape as slot 10, using slot 11.
	 */
	private static Field findInterfaceFieldLinked(Object arg0, Object arg1, Object arg2) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(11);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", refTripleType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(11, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg0, arg1, arg2); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same (long)int shape as decodeIndex, but it is linked separately in slot 12.
	 */
	private static int decodeIndex2(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(12);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(12, null, linkageError);
			}
		}
		try { return (int) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Slot 13 returns a Class for a long identifier, with type (long)Class.
	 */
	private static Class classSite1(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(13);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(13, null, linkageError);
			}
		}
		try { return (Class) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	private static MethodType classLongType() {
		return MethodType.methodType(Class.class, new Class[] { long.class });
	}

	/**
	 * Same (long)Class shape, using slot 14.
	 */
	private static Class classSite2(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(14);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(14, null, linkageError);
			}
		}
		try { return (Class) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same three-Object shape, using slot 15.
	 */
	private static Field fieldSite14(Object arg0, Object arg1, Object arg2) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(15);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", refTripleType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(15, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg0, arg1, arg2); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same three-Object shape, using slot 16.
	 */
	private static Field fieldSite15(Object arg0, Object arg1, Object arg2) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(16);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", refTripleType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(16, null, linkageError);
			}
		}
		try { return (Field) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg0, arg1, arg2); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Same (long)Class shape, using slot 17, the highest index in cells.
	 */
	private static Class classSite3(long arg) {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(17);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
			}
			catch(LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(17, null, linkageError);
			}
		}
		try { return (Class) ((CallSite)callSiteCell.get()).getTarget().invokeExact(arg); }
		catch(Throwable throwable) {
			throw CallSiteCell.<RuntimeException> pass(throwable);
		}
	}

	/**
	 * Write-once holder for one linked result or the error from linking it.
	 */
	private static final class CallSiteCell {
		/**
		 * Eighteen slots, indexed 0 to 17, one for each linking helper above.
		 */
		static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(18);

		final Object value;

		final LinkageError error;

		CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCell keep(int callSiteId, Object siteValue, LinkageError bootstrapError) {
			// Only the first cell stored for a slot is kept. A thread that loses the race gets the
			// winner's cell back, so all threads share one site or one cached error.
			cells.compareAndSet(callSiteId, null, new CallSiteCell(siteValue, bootstrapError));
			return cells.get(callSiteId);
		}

		Object get() {
			if (error != null) {
				// A failed link is thrown again on every use instead of being retried.
				throw error;
			}
			return value;
		}

		/**
		 * Calls the bootstrap with the lookup, name, type and extra argument. The result must be a
		 * CallSite whose target type equals the requested type in args[2].
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {

				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) result).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error er) {
				// Errors pass through unchanged; any other throwable is wrapped in
				// BootstrapMethodError.
				throw er;
			} catch (Throwable t) {
				BootstrapMethodError ex = new BootstrapMethodError(t);
				throw ex;
			}
		}

		/**
		 * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
		 * parameters. Passing its result through an identity handle of type args[2] casts it to
		 * that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {

				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
					return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
				throw new BootstrapMethodError();
			} catch (Error er) {
				throw er;
			} catch (Throwable t) {
				BootstrapMethodError ex = new BootstrapMethodError(t);
				throw ex;
			}
		}

		/**
		 * Reuses a cause that is already a LinkageError. Otherwise it picks the LinkageError
		 * matching the exception kind, defaulting to IncompatibleClassChangeError, and attaches
		 * the original cause or the exception itself.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				result = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				result = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				result = new NoSuchFieldError(e.getMessage());
			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}

		/**
		 * Same unchecked rethrow as the outer rethrow, used by the linking helpers.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
