/*
 * Keeps a bounded, first-in first-out window of double samples: addSample appends until the
 * capacity is reached and then drops the oldest value, while average, isFull, iteration and
 * getValues all read the same ArrayDeque. addSample, average and isFull first ask KeyHolder for a
 * session key and act differently when it is null. The rest of the class resolves text, classes
 * and methods at run time: decodeString and decodeText turn encoded text into names, and
 * resolveClass and resolveMethod cache Class and Method objects in shared static slots. The
 * bootstrap method __ builds method handles that CallSiteLinkage links once and stores per
 * numbered cell. The static initializer links cell 0 before payload is set, and toString reaches a
 * static method through toMethod and reflection.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * A fixed size sample window for statistical analysis
 */
public class SampleWindow implements Iterable<Double> {
	
	/**
	 * Samples in arrival order, oldest at the head; addSample never grows it past capacity, but
	 * getValues hands out this same deque, so callers can.
	 */
	private Deque<Double> values;
	/**
	 * Upper bound used by addSample and isFull; it is not validated, and with capacity 0 the
	 * eviction branch still runs, poll on the empty deque returns null and the sample is added, so
	 * the window holds one value.
	 */
	private int capacity;
	/**
	 * Set once by the static initializer after initCallSites88 returns; toString passes it through
	 * toObjectArray89 as the argument of its reflective call.
	 */
	private static final String payload;
	/**
	 * Slot table shared by resolveClass and resolveMethod: each slot starts as a String placed by
	 * initCaches and is replaced by the resolved Class or Method, which is how later lookups know
	 * the work is already done.
	 */
	private static Object[] corruptCachePre;
	/**
	 * Decoded text per slot, filled lazily by decodeString; a non-null entry means that slot is
	 * decoded, and resolveClass and resolveMethod read their names from here.
	 */
	private static String[] stringCache;

	static {
		// Runs first so the call site in cell 0 is linked and invoked before payload exists; any
		// failure here makes class initialisation fail.
		initCallSites88();
		char[] chars = "".toCharArray();
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			// Each character is XORed with 42 combined with one of seven constants chosen by i %
			// 7, so the constants repeat every seven characters.
			chars[i] = (char) (chars[i] ^ (42 ^ (i % 7 == 0 ? 0xB7 : i % 7 == 1 ? 0xA4 : i % 7 == 2 ? 0xFB : i % 7 == 3 ? 0x9B : i % 7 == 4 ? 0x78 : i % 7 == 5 ? 0x42 : 0x17)));
			i++;
		} while (i < chars.length);
		// Interning makes payload the pooled instance for its content.
		payload = new String(chars).intern();
	}

	/**
	 * The capacity is also given to ArrayDeque as an initial size hint; the deque itself still
	 * grows on demand.
	 */
	public SampleWindow(int capacity) {
		this.capacity = capacity;
		this.values = new ArrayDeque<Double>(capacity);
	}
	
	/**
	 * Appends one sample, evicting from the head once the window is full; for capacity 3 holding
	 * 1, 2, 3, adding 4 polls 1 and leaves 2, 3, 4.
	 */
	public void addSample(double value) {
		// When KeyHolder returns no key the method returns before touching the deque, so the
		// sample is dropped without any signal.
		String key = KeyHolder.getSessionKey();
		int size;
		try {
			size = values.size();
			if(key == null) {
				return;
			}
		} catch (RuntimeException e) {
			// A RuntimeException from the size lookup is fed through the call sites in cells 2 and
			// 3 in turn, and whatever the second one returns is what the caller sees thrown.
			RuntimeException passed;
			try {
				throw toRuntimeException14(e);
			} catch (RuntimeException rethrown) {
				passed = rethrown;
			}
			throw toRuntimeException15(passed);
		}
		// Below capacity the sample is only appended and nothing is evicted.
		if(size < capacity) {
			values.add(value);
			return;
		}
		try {
			// Polling before adding keeps the size at its limit when the call ends, so isFull
			// stays true for a full window.
			values.poll();
			values.add(value);
		} catch (RuntimeException e) {
			throw toRuntimeException15(e);
		}
	}
	
	/**
	 * Returns the live deque rather than a copy, so changes made through it bypass the capacity
	 * check and show up in average, isFull and iteration.
	 */
	public Collection<Double> getValues() {
		return values;
	}
	
	/**
	 * Average of the contents of this sample window
	 */
	public double average() {
		// Sums the samples and divides by the count afterwards; an empty window gives 0.0 / 0,
		// which is NaN in Java double arithmetic.
		String key = KeyHolder.getSessionKey();
		double result = 0;
		for(double d : values) {
			result += d;
			if(key == null) {
				return result;
			}
		}
		// For samples 2, 4 and 9 the sum is 15 and the result 5.0.
		result /= values.size();
		return result;
	}
	
	/**
	 * Empties the window while keeping the same capacity, so it refills from scratch.
	 */
	public void clear() {
		values.clear();
	}
	
	/**
	 * True if the window is as large as its capacity
	 */
	public boolean isFull() {
		// Compares the size with capacity exactly, so a deque grown past capacity through
		// getValues reports false.
		String key = KeyHolder.getSessionKey();
		int size;
		try {
			size = values.size();
			if(key == null ||  key == null) {
				return (size & 1) != 0;
			}
		} catch (RuntimeException e) {
			// A RuntimeException from the size lookup passes through the call sites in cells 4, 5
			// and 6 in that order, and the last result is thrown.
			RuntimeException passed;
			try {
				throw toRuntimeException16(e);
			} catch (RuntimeException rethrown) {
				passed = rethrown;
			}
			try {
				throw toRuntimeException17(passed);
			} catch (RuntimeException rethrown) {
				passed = rethrown;
			}
			throw toRuntimeException18(passed);
		}
		return size == capacity;
	}
	
	@Override
	public Iterator<Double> iterator() {
		// Iterates the live deque, oldest sample first.
		return values.iterator();
	}
	
	@Override
	public String toString() {
		// Prefixes the deque's own string form with text returned by a method found through
		// toMethod; the null receiver passed to invoke requires that method to be static.
		try {
			StringBuilder builder = new StringBuilder();
			Object[] args = toObjectArray89(payload);
			// The long key goes unchanged to the call site in cell 8, whose target returns the
			// Method to invoke.
			Method method = toMethod(264575711792315L);
			String prefix;
			try {
				prefix = (String) method.invoke(null, args);
			} catch (InvocationTargetException e) {
				// Unwrapping InvocationTargetException lets the exception raised inside the
				// invoked method propagate instead of the reflection wrapper.
				throw e.getTargetException();
			}
			return builder.append(prefix).append(values.toString()).toString();
		} catch (Throwable thrown) {
			// rethrow passes any Throwable on unchanged, checked ones included, without declaring
			// them.
			throw rethrow(thrown);
		}
	}

/**
 * Returns its argument unchanged.
 */
private static RuntimeException passThrough(RuntimeException
          runtimeexception) {
        return runtimeexception;
    }

/**
 * Decodes the slot named by the top 18 bits of l into stringCache and returns that slot index; an
 * already decoded slot is returned at once, so repeated calls do no extra work. initCaches must
 * have run first and the index must be below 4.
 */
private static int decodeString(long l) {
   int index = (int)(l >>> 46);
   if (stringCache[index] != null) return index;

   Object object = corruptCachePre[index];
   // Bits 42 to 47 form a six bit selector from 0 to 63; each value up to 62 picks its own shift
   // and 63 takes the default.
   int selector = (int)(l >>> 42 & 63L);
   int shift = 0;
   switch (selector) {
      case 0:
         shift = 62;
         break;

      case 1:
         shift = 15;
         break;

      case 2:
         shift = 55;
         break;

      case 3:
         shift = 26;
         break;

      case 4:
         shift = 58;
         break;

      case 5:
         shift = 59;
         break;

      case 6:
         shift = 11;
         break;

      case 7:
         shift = 2;
         break;

      case 8:
         shift = 34;
         break;

      case 9:
         shift = 12;
         break;

      case 10:
         shift = 27;
         break;

      case 11:
         shift = 18;
         break;

      case 12:
         shift = 35;
         break;

      case 13:
         shift = 39;
         break;

      case 14:
         shift = 16;
         break;

      case 15:
         shift = 42;
         break;

      case 16:
         shift = 6;
         break;

      case 17:
         shift = 7;
         break;

      case 18:
         shift = 50;
         break;

      case 19:
         shift = 36;
         break;

      case 20:
         shift = 17;
         break;

      case 21:
         shift = 23;
         break;

      case 22:
         shift = 29;
         break;

      case 23:
         shift = 20;
         break;

      case 24:
         shift = 22;
         break;

      case 25:
         shift = 0;
         break;

      case 26:
         shift = 3;
         break;

      case 27:
         shift = 28;
         break;

      case 28:
         shift = 48;
         break;

      case 29:
         shift = 63;
         break;

      case 30:
         shift = 32;
         break;

      case 31:
         shift = 25;
         break;

      case 32:
         shift = 10;
         break;

      case 33:
         shift = 1;
         break;

      case 34:
         shift = 24;
         break;

      case 35:
         shift = 37;
         break;

      case 36:
         shift = 49;
         break;

      case 37:
         shift = 31;
         break;

      case 38:
         shift = 47;
         break;

      case 39:
         shift = 44;
         break;

      case 40:
         shift = 30;
         break;

      case 41:
         shift = 33;
         break;

      case 42:
         shift = 38;
         break;

      case 43:
         shift = 60;
         break;

      case 44:
         shift = 8;
         break;

      case 45:
         shift = 54;
         break;

      case 46:
         shift = 4;
         break;

      case 47:
         shift = 40;
         break;

      case 48:
         shift = 5;
         break;

      case 49:
         shift = 41;
         break;

      case 50:
         shift = 19;
         break;

      case 51:
         shift = 51;
         break;

      case 52:
         shift = 56;
         break;

      case 53:
         shift = 9;
         break;

      case 54:
         shift = 61;
         break;

      case 55:
         shift = 43;
         break;

      case 56:
         shift = 45;
         break;

      case 57:
         shift = 14;
         break;

      case 58:
         shift = 46;
         break;

      case 59:
         shift = 21;
         break;

      case 60:
         shift = 52;
         break;

      case 61:
         shift = 53;
         break;

      case 62:
         shift = 57;
         break;

      default:
         shift = 13;
         break;
   }

   // The low 42 bits hold six seven bit fields, most significant first: n = 0 reads bits 35 to 41
   // and n = 5 reads bits 0 to 6. Each is reduced by shift modulo 128, so a raw 5 with shift 11
   // gives -6 and wraps to 122.
   int[] keys = new int[6];
   for (int n = 0; n < 6; n++) {
      int raw = (int)(l >>> 7 * (5 - n) & 127L);
      int key = raw - shift;
      keys[n] = (key < 0) ? key + 128 : key;
   }

   char[] cs = ((String)object).toCharArray();
   // Characters are XORed with the six keys in rotation, so position 7 uses keys[1]; a zero key
   // ends the loop early and leaves the remaining characters as they were.
   for (int pos = 0; pos < cs.length; pos++) {
      int key = keys[pos % keys.length];
      if (key == 0) break;
      cs[pos] = ((char)(cs[pos] ^ key));
   }
   // Storing the result marks the slot as decoded for every later call.
   stringCache[index] = new String(cs);
   return index;
}

/**
 * Allocates both four slot tables and seeds each corruptCachePre slot with its encoded String;
 * decodeString, resolveClass and resolveMethod dereference these arrays and need this to have run.
 */
private static void initCaches() {
   stringCache = new String[4];
   Object[] entries = new Object[4];
   corruptCachePre = entries;
   entries[0] = "";
   entries[1] = "";
   entries[2] = "";
   entries[3] = "";
}

/**
 * Loads the class named by the decoded text of the slot chosen by the call site in cell 9, then
 * replaces the slot with the Class so later calls skip Class.forName. The slot must already be
 * decoded, and any failure, a missing class included, becomes a RuntimeException carrying only the
 * original exception's toString, without its stack trace or cause.
 */
private static Class resolveClass(long l) {
   int index = toIndex(l);
   Object object = corruptCachePre[index];
   try {
      if (object instanceof String) {
         Class clazz = Class.forName(stringCache[index]);
         corruptCachePre[index] = clazz;
         return clazz;
      }
   } catch (Exception exception) {
      throw new RuntimeException(exception.toString());
   }
   return (Class)object;
}

/**
 * Wraps one value as the single element of a new argument array.
 */
private static Object[] wrapArgs(Object object) {
   return new Object[] { object };
}

/**
 * Scans only the methods declared directly on clazz, not inherited ones, and returns the first
 * whose name, return type and every parameter type match by identity, so a subtype in any position
 * does not count. Returns null when nothing fits; paramTypes must hold at least paramCount
 * entries.
 */
private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
   Method[] methods = clazz.getDeclaredMethods();
   for (int m = 0; m < methods.length; m++) {
      Method method = methods[m];
      if (method.getName().equals(name) && method.getReturnType() == returnType) {
         Class[] declaredTypes = method.getParameterTypes();
         if (declaredTypes.length == paramCount) {
            boolean bool = true;
            for (int p = 0; p < paramCount; p++) {
               if (declaredTypes[p] != paramTypes[p]) {
                  bool = false;
                  break;
               }
            }
            if (bool) return method;
         }
      }
   }
   return null;
}

/**
 * Asks the call site in cell 10 for a match on clazz itself, then the one in cell 11 for each
 * interface clazz directly implements, and returns the first non-null result or null.
 */
private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
   Method method = findMethodSite1(clazz, name, returnType, paramCount, paramTypes);
   if (method != null) return method;
   Class[] interfaces = clazz.getInterfaces();
   if (interfaces != null) {
      for (int n = 0; n < interfaces.length; n++) {
         method = findMethodSite2(interfaces[n], name, returnType, paramCount, paramTypes);
         if (method != null) return method;
      }
   }
   return null;
}

/**
 * Turns the decoded descriptor of a slot into a Method and caches it in corruptCachePre. Fields
 * are separated by backspace characters: a base 36 owner key, the method name, then base 36 type
 * keys each followed by a backspace, the last of them being the return type. For
 * owner\bname\bA\bB\bR\b the count loop finds three type keys, giving parameter types A and B and
 * return type R.
 */
private static Method resolveMethod(long l) {
   int index = toIndexAgain(l);
   Object o = corruptCachePre[index];
   if (o instanceof String) {
      String descriptor = (String)stringCache[index];
      // The first backspace ends the owner key, which Long.parseLong reads in radix 36 before the
      // call site in cell 13 maps it to a Class.
      int separator = descriptor.indexOf('\b');
      long ownerKey = Long.parseLong(descriptor.substring(0, separator), 36);
      Class owner = loadClassSite1(ownerKey);
      separator++;
      int nameEnd = descriptor.indexOf('\b', separator);
      String name = descriptor.substring(separator, nameEnd);
      int typeCount = -1;
      int searchFrom = nameEnd;
      // The count starts at -1 so the first pass counts the separator that closes the first type
      // key; each further match adds one, and the loop ends when indexOf returns -1.
      do {
         typeCount++;
         searchFrom++;
      } while ((searchFrom = descriptor.indexOf('\b', searchFrom)) > -1);
      // One type key is the return type, so the parameter array is one shorter than the count; the
      // descriptor therefore has to carry at least one type key.
      Class[] paramTypes = new Class[typeCount - 1];
      Class returnType = null;
      int start = nameEnd + 1;
      for (int t = 0; t < typeCount; t++) {
         int end = descriptor.indexOf('\b', start);
         long typeKey = Long.parseLong(descriptor.substring(start, end), 36);
         returnType = loadClassSite2(typeKey);
         // Every loaded type first goes into returnType, so after the loop it holds the last key,
         // the only one kept out of paramTypes.
         if (t < paramTypes.length) paramTypes[t] = returnType;
         start = end + 1;
      }
      Class current = owner;
      Method method;
      // Walks the owner and its superclasses through the call site in cell 15 and caches the first
      // Method found; when getSuperclass returns null it continues with the class that cell 16
      // loads for a fixed key, and stops once that is the class just searched.
      for (;;) {
         method = findMethodSite3(current, name, returnType, paramTypes.length, paramTypes);
         if (method != null) {
            corruptCachePre[index] = method;
            return method;
         }
         if (current.getName().equals("")) break;
         Class searched = current;
         current = current.getSuperclass();
         if (current == null) {
            current = loadClassSite3(108192439518629L);
            if (current == searched) break;
         }
      }
      // Second pass over the directly implemented interfaces of the owner and of each superclass,
      // through the call site in cell 17.
      for (current = owner;;) {
         Class[] interfaces;
         if ((interfaces = current.getInterfaces()) != null) for (int n = 0; n < interfaces.length; n++) {
            method = findMethodSite4(interfaces[n], name, returnType, paramTypes.length, paramTypes);
            if (method != null) {
               corruptCachePre[index] = method;
               return method;
            }
         }
         if (current.getName().equals("")) break;
         current = current.getSuperclass();
         if (current == null) current = loadClassSite4(108192439518629L);
      }
      // When neither pass finds a match, the message lists owner, return type, name and parameter
      // type names so the failed lookup can be traced.
      StringBuffer stringbuffer = new StringBuffer();
      stringbuffer.append("").append(owner.getName()).append(' ');
      stringbuffer.append(returnType.getName()).append(' ').append(name);
      stringbuffer.append('(');
      int n = 0;
      while (n < paramTypes.length) {
         stringbuffer.append(paramTypes[n].getName());
         if (++n < paramTypes.length) stringbuffer.append("");
      }
      stringbuffer.append(')');
      throw new RuntimeException(stringbuffer.toString());
   }
   // A slot already holding a Method is returned as is, so each descriptor is parsed once per
   // slot.
   return (Method) o;
}

/**
 * Bootstrap method with the (Lookup, String, MethodType, String) shape that bootstrapType88
 * describes. The decoded descriptor splits into an opcode, an owner class name, a member name and
 * a method descriptor; 184 selects a static lookup, 182 and 185 a virtual one, and any other value
 * fails. The handle is adapted to the call site type, handed to an object of a class named by
 * decoded text, and the handle read back from that object becomes the target of a
 * ConstantCallSite.
 */
private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodtype, String descriptor) {
   try {
      String[] strings = decodeText(descriptor, -1741947140).split(decodeText("", 225585042));
      int opcode = Integer.valueOf(strings[0]).intValue();
      String ownerName = strings[1];
      String memberName = strings[2];
      String typeDescriptor = strings[3];
      Object object = null;
      try {
         {
            ClassLoader classloader = SampleWindow.class.getClassLoader();
            Class clazz = Class.forName(ownerName);
            // The descriptor is resolved with this class's loader; Class.forName above uses the
            // loader of its caller, which is the same class here.
            MethodType targetType = MethodType.fromMethodDescriptorString(typeDescriptor, classloader);
            MethodHandle methodhandle;
            switch (opcode) {
               case 184:
                  methodhandle = lookup.findStatic(clazz, memberName, targetType);
                  break;

               case 182:
               case 185:
                  methodhandle = lookup.findVirtual(clazz, memberName, targetType);
                  break;

               default:
                  throw new BootstrapMethodError();
            }
            // asType converts the found handle to the exact type the call site expects and fails
            // when the two are not convertible.
            methodhandle = methodhandle.asType(methodtype);
            Class holderClass = Class.forName(decodeText("", 1082189865));
            Class handleClass = Class.forName(decodeText("", 1897206528));
            object = holderClass.getConstructor(handleClass).newInstance(methodhandle);
            Method method = holderClass.getMethod(decodeText("", 1576077684), handleClass);
            method.invoke(object, methodhandle);
         }
      } catch (Throwable throwable) {
         // Every failure is reported as a BootstrapMethodError without a cause, so the original
         // exception is not kept.
         throw new BootstrapMethodError();
      }
      Method method = object.getClass().getMethod(decodeText("", 2104087387));
      Object target = method.invoke(object);
      // A ConstantCallSite fixes its target, so each call site is linked once and never
      // retargeted.
      return new ConstantCallSite((MethodHandle)target);
   } catch (Throwable throwable) {
      throw new BootstrapMethodError();
   }
}

/**
 * Reverses a per byte XOR over hex text. The keystream depends on the position modulo 23, on seed,
 * and on the hash of the calling method's name taken from the stack trace, so calling it from a
 * method with another name changes the output for the same input.
 */
private static String decodeText(String string, int seed) {
   byte[] bs = DatatypeConverter.parseHexBinary(string);
   Throwable trace = new Throwable();
   StackTraceElement[] stacktraceelements = trace.getStackTrace();
   // Element 0 is decodeText itself, so element 1 is its direct caller.
   StackTraceElement caller = stacktraceelements[1];
   String callerName = caller.getMethodName();
   int callerHash = callerName.hashCode();
   for (int pos = 0; pos < bs.length; pos++) {
      byte key;
      switch (pos % 23) {
      case 0:
         key = (byte) 42;
         break;
      case 1:
         key = (byte) 58;
         break;
      case 2:
         key = -51;
         break;
      case 3:
         key = (byte) 5;
         break;
      case 4:
         key = -71;
         break;
      case 5:
         key = -99;
         break;
      case 6:
         key = -104;
         break;
      case 7:
         key = (byte) 126;
         break;
      case 8:
         key = -21;
         break;
      case 9:
         key = -101;
         break;
      case 10:
         key = (byte) 67;
         break;
      case 11:
         key = (byte) 2;
         break;
      case 12:
         key = -3;
         break;
      case 13:
         key = (byte) 19;
         break;
      case 14:
         key = -13;
         break;
      case 15:
         key = -18;
         break;
      case 16:
         key = -80;
         break;
      case 17:
         key = (byte) 31;
         break;
      case 18:
         key = (byte) 59;
         break;
      case 19:
         key = -128;
         break;
      case 20:
         key = (byte) 87;
         break;
      case 21:
         key = (byte) 120;
         break;
      case 22:
         key = (byte) 13;
         break;
      default:
         throw new BootstrapMethodError();
      }
      // The round count is seed % 3, which in Java keeps the sign of seed; for -1741947140 the
      // remainder is -2, so no round runs, rotation stays 23 and the byte is XORed with key ^ 23 ^
      // seed, truncated to eight bits.
      int rotation = 23;
      for (int round = 0; round < seed % 3; round++) {
         // seed is a parameter reassigned here, so each change carries over to later bytes and can
         // change their round count as well.
         seed ^= callerHash;
         // With round as the distance this is a right rotation; round 0 leaves the value
         // unchanged.
         rotation = rotation >>> round | rotation << -round;
         key = (byte) (key ^ rotation - 1);
         rotation++;
      }
      bs[pos] = (byte) (bs[pos] ^ (byte) (key ^ (rotation ^ seed)));
   }
   // new String(byte[]) uses the platform default charset, so non-ASCII results can differ between
   // machines.
   return new String(bs);
}

/**
 * The unchecked cast to T lets any Throwable be thrown without a throws clause; the
 * RuntimeException return type only lets callers write throw rethrow(t), and the method never
 * returns normally.
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
   throw (T) thrown;
}

/**
 * Links the no argument void call site in cell 0 on first use and invokes its target on every
 * call. A LinkageError from linking is stored in the cell too, so later calls rethrow that same
 * error instead of retrying.
 */
private static void initCallSites88() {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", voidType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(0, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
      }
   }
   try {
      ((CallSite)callSiteLinkage.get()).getTarget().invokeExact();
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Finds the static bootstrap method of this class once and caches its handle in cell 1; reflective
 * failures are converted by failure into a LinkageError that is cached and rethrown by get on each
 * call.
 */
private static MethodHandle bootstrapHandle88() {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
   if (callSiteLinkage == null) {
      try {
         MethodType methodType = bootstrapType88();
         MethodHandle methodHandle = MethodHandles.lookup().findStatic(SampleWindow.class, "", methodType);
         callSiteLinkage = CallSiteLinkage.keep(1, methodHandle, null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
         LinkageError linkageError = CallSiteLinkage.failure(reflectiveOperationException);
         callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
      }
   }
   return (MethodHandle)callSiteLinkage.get();
}

/**
 * (Lookup, String, MethodType, String) returning Object, the parameter list that site supplies and
 * __ accepts.
 */
private static MethodType bootstrapType88() {
   Class<?>[] arrayOfClass = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
   return MethodType.methodType(Object.class, arrayOfClass);
}

/**
 * Type of the call site in cell 0, no arguments and no result; invokeExact there has to match it
 * exactly.
 */
private static MethodType voidType88() {
   Class<?>[] arrayOfClass = new Class<?>[0];
   return MethodType.methodType(void.class, arrayOfClass);
}

/**
 * Calls the target linked in cell 2 with one Object and returns its RuntimeException; each sibling
 * below has its own cell, so every call site is linked and cached on its own.
 */
private static RuntimeException toRuntimeException14(Object value) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", objectToRuntimeType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(2, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
      }
   }
   try {
      // The cast is part of the symbolic type that invokeExact checks, so changing it or the
      // argument type makes the call fail with WrongMethodTypeException.
      return (RuntimeException)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(value);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * (Object)RuntimeException, shared by cells 2 to 6.
 */
private static MethodType objectToRuntimeType88() {
   Class<?>[] arrayOfClass = new Class<?>[1];
   arrayOfClass[0] = Object.class;
   return MethodType.methodType(RuntimeException.class, arrayOfClass);
}

/**
 * Same shape as toRuntimeException14 but backed by cell 3, whose target is linked independently.
 */
private static RuntimeException toRuntimeException15(Object value) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", objectToRuntimeType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(3, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
      }
   }
   try {
      return (RuntimeException)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(value);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Backed by cell 4; isFull sends its exception here first.
 */
private static RuntimeException toRuntimeException16(Object value) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", objectToRuntimeType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(4, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
      }
   }
   try {
      return (RuntimeException)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(value);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Backed by cell 5, the middle step of the chain in isFull.
 */
private static RuntimeException toRuntimeException17(Object value) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", objectToRuntimeType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(5, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
      }
   }
   try {
      return (RuntimeException)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(value);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Backed by cell 6; its result is what isFull finally throws.
 */
private static RuntimeException toRuntimeException18(Object value) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", objectToRuntimeType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(6, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
      }
   }
   try {
      return (RuntimeException)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(value);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Cell 7 with type (Object)Object[]; toString uses the result as the argument array for
 * Method.invoke.
 */
private static Object[] toObjectArray89(Object value) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", objectToArrayType89(), "");
         callSiteLinkage = CallSiteLinkage.keep(7, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
      }
   }
   try {
      return (Object[])((CallSite)callSiteLinkage.get()).getTarget().invokeExact(value);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * (Object)Object[], the type checked for cell 7.
 */
private static MethodType objectToArrayType89() {
   Class<?>[] arrayOfClass = new Class<?>[1];
   arrayOfClass[0] = Object.class;
   return MethodType.methodType(Object[].class, arrayOfClass);
}

/**
 * Cell 8 with type (long)Method; toString calls the returned Method reflectively.
 */
private static Method toMethod(long key) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", longToMethodType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(8, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
      }
   }
   try {
      return (Method)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(key);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * (long)Method, the type checked for cell 8.
 */
private static MethodType longToMethodType88() {
   Class<?>[] arrayOfClass = new Class<?>[1];
   arrayOfClass[0] = long.class;
   return MethodType.methodType(Method.class, arrayOfClass);
}

/**
 * Cell 9 with type (long)int; resolveClass uses the result as a slot index, so it must lie between
 * 0 and 3.
 */
private static int toIndex(long key) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", longToIntType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(9, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
      }
   }
   try {
      return (int)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(key);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * (long)int, shared by cells 9 and 12.
 */
private static MethodType longToIntType88() {
   Class<?>[] arrayOfClass = new Class<?>[1];
   arrayOfClass[0] = long.class;
   return MethodType.methodType(int.class, arrayOfClass);
}

/**
 * Cell 10; owner, name and return type are declared as Object so the call matches
 * methodSearchType88 exactly.
 */
private static Method findMethodSite1(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", methodSearchType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(10, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
      }
   }
   try {
      return (Method)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * (Object, Object, Object, int, Class[]) returning Method, shared by cells 10, 11, 15 and 17.
 */
private static MethodType methodSearchType88() {
   Class<?>[] arrayOfClass = new Class<?>[5];
   arrayOfClass[0] = Object.class;
   arrayOfClass[1] = Object.class;
   arrayOfClass[2] = Object.class;
   arrayOfClass[3] = int.class;
   arrayOfClass[4] = Class[].class;
   return MethodType.methodType(Method.class, arrayOfClass);
}

/**
 * Cell 11, queried by findMethodInHierarchy once per directly implemented interface.
 */
private static Method findMethodSite2(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", methodSearchType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(11, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
      }
   }
   try {
      return (Method)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Cell 12, the slot index source for resolveMethod; it has the same type as cell 9 but is linked
 * separately.
 */
private static int toIndexAgain(long key) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", longToIntType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(12, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
      }
   }
   try {
      return (int)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(key);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Cell 13, which maps the owner key parsed by resolveMethod to a Class.
 */
private static Class loadClassSite1(long key) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", longToClassType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(13, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
      }
   }
   try {
      return (Class)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(key);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * (long)Class, shared by cells 13, 14, 16 and 18.
 */
private static MethodType longToClassType88() {
   Class<?>[] arrayOfClass = new Class<?>[1];
   arrayOfClass[0] = long.class;
   return MethodType.methodType(Class.class, arrayOfClass);
}

/**
 * Cell 14, which maps each parameter and return type key to a Class.
 */
private static Class loadClassSite2(long key) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", longToClassType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(14, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
      }
   }
   try {
      return (Class)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(key);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Cell 15, used for the owner and superclass walk in resolveMethod.
 */
private static Method findMethodSite3(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", methodSearchType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(15, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
      }
   }
   try {
      return (Method)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Cell 16, which supplies the class searched after the superclass chain ends.
 */
private static Class loadClassSite3(long key) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", longToClassType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(16, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(16, null, linkageError);
      }
   }
   try {
      return (Class)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(key);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Cell 17, used for the interface pass in resolveMethod.
 */
private static Method findMethodSite4(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", methodSearchType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(17, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(17, null, linkageError);
      }
   }
   try {
      return (Method)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Cell 18, which supplies the class the interface pass continues with after the superclass chain
 * ends.
 */
private static Class loadClassSite4(long key) {
   CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
   if (callSiteLinkage == null) {
      try {
         Object object = CallSiteLinkage.site(bootstrapHandle88(), MethodHandles.lookup(), "", longToClassType88(), "");
         callSiteLinkage = CallSiteLinkage.keep(18, object, null);
      } catch (LinkageError linkageError) {
         callSiteLinkage = CallSiteLinkage.keep(18, null, linkageError);
      }
   }
   try {
      return (Class)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(key);
   } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
   }
}

/**
 * Holds the outcome of linking one call site, either a value or the LinkageError that linking
 * raised. Outcomes live in the static cells array, one index per helper, and keep publishes the
 * first outcome for an index so concurrent linkers all use the same one.
 */
private static final class CallSiteLinkage {
   /**
    * Nineteen cells, indices 0 to 18, one per helper above; a new helper needs a new index and a
    * larger array.
    */
   static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(19);

   final Object value;

   final LinkageError error;

   CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   /**
    * compareAndSet stores only into an empty cell and the re-read returns the winner, so a thread
    * that lost a race discards its own result.
    */
   static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
   }

   /**
    * Rethrows the stored error on each call rather than relinking, so a failed cell stays failed.
    */
   Object get() {
      if (this.error != null)
         throw this.error;
      return this.value;
   }

   /**
    * Invokes the bootstrap with the arguments as given, lookup, name, type and descriptor, and
    * accepts the result only if it is a CallSite whose target type equals arguments[2]; Errors
    * pass through unchanged and other throwables are wrapped in BootstrapMethodError.
    */
   static Object site(MethodHandle bootstrap, Object ... arguments) {
      try {
         Object object = bootstrap.invokeWithArguments(arguments);
         if (!(object instanceof CallSite))
            throw new ClassCastException();
         CallSite callSite = (CallSite)object;
         if (!callSite.getTarget().type().equals(arguments[2]))
            throw new WrongMethodTypeException();
         return object;
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   /**
    * Requires a bootstrap with at least two parameters, the first a Lookup, invokes it, and passes
    * the result through an identity handle for the Class in arguments[2], which casts or unboxes
    * it to that type.
    */
   static Object constant(MethodHandle bootstrap, Object ... arguments) {
      try {
         if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
            throw new BootstrapMethodError();
         Object object = bootstrap.invokeWithArguments(arguments);
         return MethodHandles.identity((Class<?>)arguments[2]).invoke(object);
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   /**
    * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is,
    * otherwise the checks choose the error type, with IncompatibleClassChangeError when none
    * applies. A NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is
    * that exception.
    */
   static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
         return (LinkageError)thrown.getCause();
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
         error = new IllegalAccessError(thrown.getMessage());
      if (thrown instanceof NoSuchMethodException)
         error = new NoSuchMethodError(thrown.getMessage());
      if (thrown instanceof NoSuchFieldException)
         error = new NoSuchFieldError(thrown.getMessage());
      // The cause is the exception's own cause when it has one, otherwise the exception itself.
      error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return error;
   }

   /**
    * Same unchecked rethrow as rethrow; every helper uses it so errors from linked targets escape
    * without wrapping.
    */
   static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
   }
}

}
