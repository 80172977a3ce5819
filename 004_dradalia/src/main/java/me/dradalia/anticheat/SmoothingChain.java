/*
 * Runs a chain of NeuralNetwork stages: predict feeds a history vector forward through them, and
 * update feeds the prediction error backward through them from the last stage to the first. The
 * constructor, predict and update each read a MathUtil value that decides how many stages are
 * built or visited. The rest of the class links and calls methods at run time. Each linkedCallN
 * wrapper binds its call site once through the bootstrap method __, caches the result in a
 * CallSiteLinkage cell, and then calls through it. Table entries are decoded lazily from packed
 * long keys by decodeEntry, and the classes and methods they name are resolved reflectively and
 * cached back into the objects table. The static initializer invokes call site 0 before it decodes
 * the tag that predict later passes on.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class SmoothingChain {
    /**
     * One NeuralNetwork per configuration entry. Stage i takes the previous stage's output width,
     * or order for stage 0, and produces configuration[i] values.
     */
    private final NeuralNetwork[] stages;
    /**
     * Expected history length and the input width of the first stage.
     */
    private final int order;

    public SmoothingChain(int order, int[] configuration) {
        int state = MathUtil.getState();
        this.order = order;
        this.stages = new NeuralNetwork[configuration.length];

        // One generator seeded with 1 is handed to each stage in build order, so equal arguments
        // always give the same draws. Building the stages in a different order would hand each
        // stage different values.
        Random random = new Random(1);
        for (int i = 0; i < configuration.length; i++) {
            // a non-zero state leaves the stages unbuilt
            if (state != 0) {
                return;
            }
            // The first stage reads the raw history (order values). Every later stage reads the
            // previous stage's output width.
            int input = i == 0 ? order : configuration[i - 1];
            stages[i] = new NeuralNetwork(input, configuration[i], random);
        }

        // Only the last stage is set explicitly; the other stages keep whatever setting
        // NeuralNetwork gives them by default.
        NeuralNetwork finalStage = stages[stages.length - 1];
        finalStage.setMonotonicOutput(false);
    }

    /**
     * Each stage's forward output becomes the next stage's input, and the last output is returned.
     * The length of the result is decided by the stage that ran last.
     */
    public double[] predict(double[] history) {
        int code = MathUtil.getCode();
        // The length check runs only when code is non-zero. With code 0, a history of any length
        // goes straight into the first stage.
        if (code != 0 && history.length != order) {
            // The message is produced by a reflectively resolved method from the decoded tag
            Object[] args = linkedCall7(tag);
            Method method = linkedCall8(1002307276918695L);
            String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the invoked method's own exception propagates
                // unchanged. rethrow never returns; its declared return type only lets the
                // statement be written as a throw.
                throw rethrow(e.getTargetException());
            } catch (IllegalAccessException e) {
                throw rethrow(e);
            }
            throw new IllegalArgumentException(message);
        }

        // The caller's array goes to the first stage as is, without a copy made here.
        double[] current = history;
        NeuralNetwork[] stageArray = this.stages;
        int count = stageArray.length;
        int index = 0;
        while (index < count) {
            NeuralNetwork stage = stageArray[index];
            current = stage.forward(current);
            // a zero code stops after the first stage
            if (code == 0) {
                return current;
            }

            ++index;
        }
        return current;
    }

    /**
     * Predicts from history, takes error = target − predicted per output, then passes the error to
     * each stage's backward, and each stage's returned error feeds the stage before it. target
     * needs at least predicted.length entries. baseDt and accelDt reach every backward call
     * unchanged. Example: predicted {0.2, 0.5} with target {1.0, 0.0} gives error {0.8, -0.5}.
     */
    public void update(double[] history, double[] target, double baseDt, double accelDt) {
        double[] predicted = this.predict(history);

        int state = MathUtil.getState();
        double[] error = new double[predicted.length];
        // Backward propagation starts at the last stage, whose output produced the prediction.
        int layer = this.stages.length - 1;
        int i = 0;
        while (i < error.length) {
            error[i] = target[i] - predicted[i];
            ++i;
            // a non-zero state stops after the first element and continues from that layer index
            if (state != 0) {
                // i has already been incremented, so layer is 1 here. The remaining error entries
                // stay 0.0 from the array allocation.
                layer = i;
                break;
            }
        }

        // Walks stage indices down to 0; with a non-zero state only one backward call is made.
        while (layer >= 0) {
            error = this.stages[layer].backward(error, baseDt, accelDt);

            --layer;
            if (state != 0) {
                break;
            }
        }
    }

	
	/**
	 * Decoded once in the static initializer and passed to linkedCall7 when predict rejects a
	 * history length.
	 */
	private static final String tag;
	/**
	 * Per-index slot that first holds the stored string and is later replaced by the Class or
	 * Method resolved from it, so each resolution happens once.
	 */
	private static Object[] objects;
	/**
	 * Decoded strings by index; a non-null slot tells decodeEntry that the index needs no further
	 * decoding.
	 */
	private static String[] names;
	
	static {
		// Call site 0 is linked and invoked with no arguments before any other static state in
		// this block is set.
		linkedCall0();

		// Each char is XORed with a key that depends only on its position modulo 7. Because XOR
		// undoes itself, the same loop both encodes and decodes.
		String encrypted = "";

		char[] chars = encrypted.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			// The key restarts from the same base for every char, so chars at positions that
			// differ by 7 are masked identically.
			int key = 0x5C;
			
			switch (i % 7) {
				case 0:  key ^= 0x05; break;
				case 1:  key ^= 0x29; break;
				case 2:  key ^= 0x41; break;
				case 3:  key ^= 0x4B; break;
				case 4:  key ^= 0xBD; break;
				case 5:  key ^= 0x84; break;
				default: key ^= 0x91; break;
			}
			
			chars[i] ^= key;
		}

		String tmp = new String(chars);
		// Interning makes tag the same instance as any equal interned string.
		tag = tmp.intern();
	}
	
	// Decodes the name table entry selected by the upper bits of x and caches it
	private static int decodeEntry(long x) {
		// The top 18 bits of x give the table index; any value of 18 or more throws
		// ArrayIndexOutOfBoundsException, since both tables have 18 slots.
		long tmp = x >>> 46; 
		int idx = (int)tmp;
		
		// An already decoded entry returns at once, without reading the key bits or touching
		// objects.
		if (SmoothingChain.names[idx] != null) {
			return idx;
		}
		
		Object entry = SmoothingChain.objects[idx];
		
		// Six bits starting at bit 42 select one of 64 subtraction keys; two of these bits overlap
		// the lowest bits of the index field.
		tmp = x >>> 42;
		tmp &= 0x3FL;
		int selector = (int)tmp;
		
		int key;
		switch (selector) {
			case 0: key = 9; break;
			case 1: key = 27; break;
			case 2: key = 25; break;
			case 3: key = 20; break;
			case 4: key = 59; break;
			case 5: key = 40; break;
			case 6: key = 24; break;
			case 7: key = 7; break;
			case 8: key = 54; break;
			case 9: key = 0; break;
			case 10: key = 58; break;
			case 11: key = 3; break;
			case 12: key = 5; break;
			case 13: key = 10; break;
			case 14: key = 32; break;
			case 15: key = 26; break;
			case 16: key = 33; break;
			case 17: key = 44; break;
			case 18: key = 49; break;
			case 19: key = 61; break;
			case 20: key = 18; break;
			case 21: key = 1; break;
			case 22: key = 34; break;
			case 23: key = 48; break;
			case 24: key = 29; break;
			case 25: key = 31; break;
			case 26: key = 12; break;
			case 27: key = 47; break;
			case 28: key = 42; break;
			case 29: key = 35; break;
			case 30: key = 4; break;
			case 31: key = 16; break;
			case 32: key = 41; break;
			case 33: key = 53; break;
			case 34: key = 36; break;
			case 35: key = 63; break;
			case 36: key = 21; break;
			case 37: key = 11; break;
			case 38: key = 51; break;
			case 39: key = 43; break;
			case 40: key = 57; break;
			case 41: key = 50; break;
			case 42: key = 56; break;
			case 43: key = 8; break;
			case 44: key = 15; break;
			case 45: key = 52; break;
			case 46: key = 17; break;
			case 47: key = 37; break;
			case 48: key = 30; break;
			case 49: key = 6; break;
			case 50: key = 22; break;
			case 51: key = 14; break;
			case 52: key = 23; break;
			case 53: key = 45; break;
			case 54: key = 39; break;
			case 55: key = 13; break;
			case 56: key = 46; break;
			case 57: key = 62; break;
			case 58: key = 60; break;
			case 59: key = 55; break;
			case 60: key = 19; break;
			case 61: key = 38; break;
			case 62: key = 2; break;
			default: key = 28; break;
		}
		
		// Splits the low 42 bits into six 7-bit groups, highest first (i = 0 reads bits 35–41).
		// Each group minus key is taken modulo 128; for example, group 5 with key 9 gives -4,
		// which becomes 124.
		int[] dec = new int[6];
		
		for (int i = 0; i < 6; ++i) {
			long k = 5 - i;
			long res = x >>> (7 * k);
			
			res &= 0x7FL;
			int value = (int)res;
			
			value = value - key;
			
			if (value < 0) {
				value += 0x80;
			}
			
			dec[i] = value;
		}
		
		String s = (String)entry;
		char[] decryptedChars = s.toCharArray();
		
		int len = decryptedChars.length;
		int n = dec.length;
		
		// Chars are XORed with the six derived values in turn (char i uses dec[i % 6]). A zero
		// value ends decoding, leaving every later char as stored.
		for (int i = 0; i < len; ++i) {
			char c = decryptedChars[i];
			
			int slot = i % n;
			int k = dec[slot];
			
			if (k == 0) break;
			
			c ^= k;
			decryptedChars[i] = c;
		}
		
		s = new String(decryptedChars);
		SmoothingChain.names[idx] = s;

		return idx;
	}
	
	/**
	 * Allocates both 18-slot tables. Slots 6 and 8 hold primitive Class objects with non-null
	 * names, so decodeEntry returns those indices at once and loadClass returns the Class without
	 * calling forName.
	 */
	private static void initTables() {
		int numEntries = 18;
		
		SmoothingChain.names = new String[numEntries];
		SmoothingChain.objects = new Object[numEntries];
		
		SmoothingChain.objects[0] = "";
		SmoothingChain.objects[1] = "";
		SmoothingChain.objects[2] = "";
		SmoothingChain.objects[3] = "";
		SmoothingChain.objects[4] = "";
		SmoothingChain.objects[5] = "";
		SmoothingChain.objects[6] = boolean.class; // Boolean.TYPE
		SmoothingChain.names[6] = "";
		SmoothingChain.objects[7] = "";
		SmoothingChain.objects[8] = double.class; // Double.TYPE
		SmoothingChain.names[8] = "";
		SmoothingChain.objects[9] = "";
		SmoothingChain.objects[10] = "";
		SmoothingChain.objects[11] = "";
		SmoothingChain.objects[12] = "";
		SmoothingChain.objects[13] = "";
		SmoothingChain.objects[14] = "";
		SmoothingChain.objects[15] = "";
		SmoothingChain.objects[16] = "";
		SmoothingChain.objects[17] = "";
	}
	
	private static Class loadClass(long x) {
		Class result = null;
		
		// The decoded index comes back through call site 18, so both names[idx] and objects[idx]
		// belong to the same entry.
		int idx = linkedCall17(x);
		
		Object entry = SmoothingChain.objects[idx];
		
		try {
			if (entry instanceof String) {
				String name = SmoothingChain.names[idx];
				// After loading, the slot is overwritten with the Class, so later calls skip both
				// decoding and Class.forName.
				result = Class.forName(name);
				SmoothingChain.objects[idx] = result;
				return result;
			}
		}
		catch (Exception e) {
			// Only the exception's text is kept; its stack trace and type are not attached to the
			// RuntimeException.
			throw new RuntimeException(e.toString());
		}
		
		result = (Class)entry;
		return result;
	}
	
	/**
	 * Packs an argument array for reflective invoke; the boolean is autoboxed to Boolean. The
	 * shape matches linkedType3.
	 */
	private static Object[] packArgs(Object arg1, boolean arg2) {
		return new Object[] {arg1, arg2};
	}
	
	/**
	 * Same idea for four values; both doubles are autoboxed to Double. The shape matches
	 * linkedType7.
	 */
	private static Object[] packArgsWide(Object arg1, Object arg2, double arg3, double arg4) {
		return new Object[] {arg1, arg2, arg3, arg4};
	}
	
	private static Object[] packPair(Object arg1, Object arg2) {
		return new Object[] {arg1, arg2};
	}
	
	private static Object[] packSingle(Object arg1) {
		return new Object[] {arg1};
	}
	
	/**
	 * Searches only the methods declared on caller itself, not inherited ones. A match needs the
	 * same name, the identical return type and identical parameter classes, with no subtype or
	 * boxing conversion. The first match in getDeclaredMethods order wins; if none matches, the
	 * result is null.
	 */
	private static Method findDeclaredMethod(Class caller, String name, Class returnType, int n, Class[] argTypes) {
		Method ret = null;

		Method[] methods = caller.getDeclaredMethods();

		for (Method m : methods) {
			if (m.getName().equals(name) && m.getReturnType() == returnType) {
				Class[] paramTypes = m.getParameterTypes();

				if (paramTypes.length == n) {
					ret = m;
					
					for (int i = 0; i < n; ++i) {
						if (paramTypes[i] != argTypes[i]) {
							// Clearing ret on the first mismatch lets the outer loop go on to the
							// next candidate with the same name.
							ret = null;
							break;
						}
					}
					
					if (ret != null) {
						break;
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * Tries caller itself first, then each interface caller implements directly; superinterfaces
	 * of those interfaces are not visited here.
	 */
	private static Method findMethodWithInterfaces(Class caller, String name, Class returnType, int n, Class[] argTypes) {
		Method res = linkedCall18(caller, name, returnType, n, argTypes);
		
		if (res != null) {
			return res;
		}
		
		Class[] interfaces = caller.getInterfaces();
		
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; ++i) {
				res = linkedCall19(interfaces[i], name, returnType, n, argTypes);
				
				if (res != null) {
					return res;
				}
			}
		}
		
		return null;
	}
	
	// Entries are '\b'-separated: owner class id, method name, parameter type ids, return type id
	private static Method resolveMethod(long x) {
		Method result = null;
		
		int idx = linkedCall20(x);
		
		Object entry = SmoothingChain.objects[idx];
		
		if (entry instanceof String) {
			String s = SmoothingChain.names[idx];
			
			int start = 0;
			int last = s.indexOf('\b', 0);
			
			// The owner field is parsed as a base-36 long and resolved to a Class through call
			// site 22.
			String cn = s.substring(start, last);
			
			Class caller = linkedCall21(Long.parseLong(cn, 36));

			start = last + 1;
			last = s.indexOf('\b', start);
			
			String mn = s.substring(start, last);

			// number of type ids after the method name
			int n = -1;
			int pos = last;
			do {
				++n;
				++pos;
			} while ((pos = s.indexOf('\b', pos)) > -1);
			
			// The last type id is the return type; all the ids before it are parameters. Example:
			// "A\bm\bX\bR\b" gives n = 2, one parameter X and return type R, which requires a
			// separator after every field, including the last.
			int argCount = n - 1;
			Class[] argTypes = new Class[argCount];
			Class returnType = null;
			start = last + 1;
			
			for (int i = 0; i < n; ++i) {
				last = s.indexOf('\b', start);
				
				String type = s.substring(start, last);
				
				// returnType is overwritten on every pass, so after the loop it holds the class
				// from the final id.
				returnType = linkedCall22(Long.parseLong(type, 36));
				
				if (i < argCount) {
					argTypes[i] = returnType;
				}
				
				start = last + 1;
			}
			
			Class current = caller;
			
			while (true) {
				// First walk: declared methods of caller, then of each superclass, stopping once
				// the class whose name equals the literal in the check has been searched.
				result = linkedCall23(current, mn, returnType, argCount, argTypes);
	
				if (result != null) {
					SmoothingChain.objects[idx] = result;
					return result;
				}
				
				if (current.getName().equals("")) {
					break;
				}
				
				Class searched = current;
				current = current.getSuperclass();
				// When getSuperclass gives null, the class resolved from the fixed key takes over.
				// If that is the class just searched, the walk ends instead of searching it again.
				if (current == null) {				
					current = linkedCall24(305356580725606L);
					if (current == searched) {
						break;
					}
				}
			}
			
			// Second walk: the direct interfaces of caller and of each class above it, in the same
			// upward order.
			current = caller;
			
			while (true) {
				Class[] interfaces = current.getInterfaces();
				
				if (interfaces != null) {
					for (int i = 0; i < interfaces.length; ++i) {
						result = linkedCall25(interfaces[i], mn, returnType, argCount, argTypes);
	
						if (result != null) {
							SmoothingChain.objects[idx] = result;
							return result;
						}
					}
				}
				
				if (current.getName().equals("")) {
					break;
				}
				
				current = current.getSuperclass();
				if (current == null) {				
					current = linkedCall26(305356580725606L);
				}
			}
			
			// Reached only when neither walk found a match. The message lists owner, return type,
			// name and parameter types, and resolution failure surfaces as an unchecked
			// RuntimeException.
			StringBuffer sb = new StringBuffer();
			
			sb.append("");
			sb.append(caller.getName());
			sb.append(' ');
			sb.append(returnType.getName());
			sb.append(' ');
			sb.append(mn);
			sb.append('(');

			for (int i = 0; i < argCount; ++i) {
				sb.append(argTypes[i].getName());

				if (i < argCount - 1) {
					sb.append("");
				}
			}
			
			sb.append(')');
			
			throw new RuntimeException(sb.toString());
		}
		else {
			result = (Method)entry;
		}
		
		return result;
	}
	
	// Bootstrap method; its name feeds the key in decryptString
	private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String info) {
		Object result = null;
		
		try {
			// info decrypts to four fields separated by a decrypted delimiter: a numeric kind, the
			// class name, the method name and a method descriptor.
			String decryptedInfo = decryptString(info, -1234868349);
			String[] arr = decryptedInfo.split(decryptString("", 1909935168));
			int kind = Integer.valueOf(arr[0]);
			String cn = arr[1];
			String mn = arr[2];
			String mt = arr[3];

			MethodHandle mh = null;
			
			try {
	            ClassLoader loader = SmoothingChain.class.getClassLoader();
	            Class clazz = Class.forName(cn);
				// The descriptor is parsed with this class's loader, so every type it names must
				// be visible from here.
				MethodType mtype = MethodType.fromMethodDescriptorString(mt, loader);
				
				// Kinds 182 and 185 are looked up as virtual methods and kind 184 as a static
				// method; any other kind ends linking.
				switch(kind) {
					case 182:
					case 185:
						mh = caller.findVirtual(clazz, mn, mtype);
						break;
						
					case 184:
						mh = caller.findStatic(clazz, mn, mtype);
						break;
						
					default:
						throw new BootstrapMethodError();
				}

				// Adapts the handle to the type the call site asked for. An incompatible type
				// throws, which the catch below turns into BootstrapMethodError.
				mh = mh.asType(type);
				
				// A class named by a decrypted string is built around the handle, fed the handle
				// again through a decrypted method name, and then a no-argument method's returned
				// MethodHandle becomes the fixed call site target.
				Class position = Class.forName(decryptString("", 875292672));
				Class mhClass = Class.forName(decryptString("", 1646209363));
				
				Constructor c = position.getConstructor(mhClass);
				result = c.newInstance(mh);
				
				Method m = position.getMethod(decryptString("", 736299567), mhClass);
				m.invoke(result, mh);
			}
			catch (Throwable t) {
				throw new BootstrapMethodError();
			}

			Method m = result.getClass().getMethod(decryptString("", 949070627));
			result = new ConstantCallSite((MethodHandle)m.invoke(result));
		}
		catch (Throwable t) {
			throw new BootstrapMethodError();
		}
		
		return result;
	}
	
	// Hex-decodes s and unmasks it with a key mixed from the caller's method name
	private static String decryptString(String s, int key) {
		byte[] ba = DatatypeConverter.parseHexBinary(s);
		
		// stack[1] is the method that called decryptString, so the same input decrypts differently
		// when called from another method.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		int value = stack[1].getMethodName().hashCode();
		
		for (int i = 0; i < ba.length; ++i) {
			byte b;
			
    		// A 26-entry byte table is chosen by position. The default case cannot run, because i
    		// is never negative and so i % 26 is always 0–25.
    		switch (i % 26) {
    			case 0:  b = 106; break;
    			case 1:  b = -30; break;
    			case 2:  b = 126; break;
    			case 3:  b = 86; break;
    			case 4:  b = -7; break;
    			case 5:  b = -4; break;
    			case 6:  b = 101; break;
    			case 7:  b = -5; break;
    			case 8:  b = 102; break;
    			case 9:  b = 95; break;
    			case 10: b = -85; break;
    			case 11: b = -64; break;
    			case 12: b = -19; break;
    			case 13: b = -1; break;
    			case 14: b = 6; break;
    			case 15: b = 124; break;
    			case 16: b = 12; break;
    			case 17: b = 113; break;
    			case 18: b = 90; break;
    			case 19: b = -1; break;
    			case 20: b = 105; break;
    			case 21: b = -107; break;
    			case 22: b = 55; break;
    			case 23: b = 122; break;
    			case 24: b = 97; break;
    			case 25: b = 53; break;
    			default: throw new BootstrapMethodError();
    		}

    		int key3 = 26;
    		
    		// The bound key % 3 is re-evaluated after key changes inside the loop; a negative key,
    		// or one that is a multiple of 3, skips the loop entirely.
    		for (int j = 0; j < key % 3; ++j) {
    			key ^= value;
    			// Rotates key3 right by j bits; with j = 0 the value stays unchanged.
    			key3 = (key3 >>> j) | (key3 << -j);
    			b ^= key3 - 1;
    			key3++;
    		}

    		// Only the low byte of b ^ key3 ^ key takes effect, because of the byte cast.
    		ba[i] ^= (byte) (b ^ (key3 ^ key));
		}

    	// The bytes are turned into chars with the platform default charset.
    	return new String(ba);
	}
	
	/**
	 * Because generics are erased, the cast to T is unchecked, which lets checked exceptions be
	 * thrown without being declared. The method always throws and never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}


	private static void linkedCall0() {
		// Each wrapper follows one pattern: read its cell; if the cell is empty, link through the
		// bootstrap handle with a lookup, a name, a type and an info string, and store the
		// outcome; then call the target with invokeExact. A stored LinkageError is rethrown on
		// every later call.
		CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(0, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType1(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(0,null,e); }
		}

		try { ((CallSite)cs.get()).getTarget().invokeExact(); }
		catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}
   
	
private static MethodHandle bootstrapHandle() {
      // Cell 1 caches a handle to a static method of this class whose type is given by
      // linkedType0. Reflective lookup failures are stored as the matching LinkageError.
      CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
      if ( cs == null ) {
         try { cs = CallSiteLinkage.keep(1,MethodHandles.lookup().findStatic(SmoothingChain.class,"",linkedType0()),null); } 
		 catch (ReflectiveOperationException e) { cs = CallSiteLinkage.keep(1,null,CallSiteLinkage.failure(e)); }
		 catch (LinkageError e) { cs = CallSiteLinkage.keep(1,null,e); }
      }
      return (MethodHandle) cs.get();
   }
   
	
private static MethodType linkedType0() {
      // (Lookup, String, MethodType, String) returning Object, the same parameter list as __.
      return java.lang.invoke.MethodType.methodType(java.lang.Object.class, java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.String.class); }
   
	
private static MethodType linkedType1() {
      return java.lang.invoke.MethodType.methodType(void.class); }


	private static IllegalArgumentException linkedCall1(java.lang.Object arg0) {
		// From here on, linkedCallN uses cell N + 1, so the 26 wrappers fill cells 2–27 of the
		// 28-cell array.
		CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(2, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType2(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(2,null,e); }
		}

		try {
			// invokeExact needs the call's static types to match linkedType2 exactly. Changing the
			// cast or the argument type gives WrongMethodTypeException at run time.
			return (IllegalArgumentException) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType2() {
      return java.lang.invoke.MethodType.methodType(java.lang.IllegalArgumentException.class, java.lang.Object.class); }


	private static IllegalArgumentException linkedCall2(java.lang.Object arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(3, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType2(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(3,null,e); }
		}

		try {
			return (IllegalArgumentException) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}



	private static IllegalArgumentException linkedCall3(java.lang.Object arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(4, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType2(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(4,null,e); }
		}

		try {
			return (IllegalArgumentException) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Object[] linkedCall4(java.lang.Object arg0, boolean arg1) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(5, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType3(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(5,null,e); }
		}

		try {
			// The boolean is passed unboxed because linkedType3 declares a primitive boolean
			// parameter.
			return (Object[]) ((CallSite)cs.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType3() {
      return java.lang.invoke.MethodType.methodType(java.lang.Object[].class, java.lang.Object.class, boolean.class); }


	private static Method linkedCall5(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(6, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType4(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(6,null,e); }
		}

		try {
			// Returns a Method from a long key; cells 6, 9, 12, 14 and 17 all link with the same
			// linkedType4.
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType4() {
      return java.lang.invoke.MethodType.methodType(java.lang.reflect.Method.class, long.class); }


	private static IllegalArgumentException linkedCall6(java.lang.Object arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(7);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(7, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType2(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(7,null,e); }
		}

		try {
			return (IllegalArgumentException) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Object[] linkedCall7(java.lang.Object arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(8);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(8, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType5(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(8,null,e); }
		}

		try {
			// predict's first call here creates cell 8; later calls reuse the cached site.
			return (Object[]) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType5() {
      return java.lang.invoke.MethodType.methodType(java.lang.Object[].class, java.lang.Object.class); }


	private static Method linkedCall8(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(9);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(9, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType4(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(9,null,e); }
		}

		try {
			// predict passes its fixed key here, and the returned Method is invoked statically.
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}



	private static IllegalArgumentException linkedCall9(java.lang.Object arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(10);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(10, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType2(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(10,null,e); }
		}

		try {
			return (IllegalArgumentException) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Object[] linkedCall10(java.lang.Object arg0, java.lang.Object arg1) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(11);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(11, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType6(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(11,null,e); }
		}

		try {
			return (Object[]) ((CallSite)cs.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType6() {
      return java.lang.invoke.MethodType.methodType(java.lang.Object[].class, java.lang.Object.class, java.lang.Object.class); }


	private static Method linkedCall11(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(12);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(12, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType4(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(12,null,e); }
		}

		try {
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Object[] linkedCall12(java.lang.Object arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(13);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(13, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType5(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(13,null,e); }
		}

		try {
			return (Object[]) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Method linkedCall13(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(14);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(14, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType4(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(14,null,e); }
		}

		try {
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static IllegalArgumentException linkedCall14(java.lang.Object arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(15);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(15, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType2(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(15,null,e); }
		}

		try {
			return (IllegalArgumentException) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Object[] linkedCall15(java.lang.Object arg0, java.lang.Object arg1, double arg2, double arg3) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(16);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(16, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType7(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(16,null,e); }
		}

		try {
			// The two double arguments stay primitive, matching linkedType7.
			return (Object[]) ((CallSite)cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType7() {
      return java.lang.invoke.MethodType.methodType(java.lang.Object[].class, java.lang.Object.class, java.lang.Object.class, double.class, double.class); }


	private static Method linkedCall16(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(17);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(17, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType4(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(17,null,e); }
		}

		try {
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}



	private static int linkedCall17(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(18);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(18, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType8(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(18,null,e); }
		}

		try {
			// loadClass obtains its table index through this site before reading objects or names.
			return (int) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType8() {
      return java.lang.invoke.MethodType.methodType(int.class, long.class); }


	private static Method linkedCall18(java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2, int arg3, java.lang.Class[] arg4) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(19);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(19, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType9(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(19,null,e); }
		}

		try {
			// Reached first in findMethodWithInterfaces for the class itself; cell 20 serves the
			// same call for each interface.
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType9() {
      return java.lang.invoke.MethodType.methodType(java.lang.reflect.Method.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, int.class, java.lang.Class[].class); }


	private static Method linkedCall19(java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2, int arg3, java.lang.Class[] arg4) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(20);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(20, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType9(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(20,null,e); }
		}

		try {
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}



	private static int linkedCall20(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(21);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(21, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType8(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(21,null,e); }
		}

		try {
			// resolveMethod obtains its table index through this site.
			return (int) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Class linkedCall21(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(22);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(22, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType10(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(22,null,e); }
		}

		try {
			return (Class) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

		
	private static MethodType linkedType10() {
      return java.lang.invoke.MethodType.methodType(java.lang.Class.class, long.class); }


	private static Class linkedCall22(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(23);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(23, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType10(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(23,null,e); }
		}

		try {
			return (Class) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Method linkedCall23(java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2, int arg3, java.lang.Class[] arg4) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(24);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(24, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType9(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(24,null,e); }
		}

		try {
			// Used during resolveMethod's superclass walk for each class visited.
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Class linkedCall24(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(25);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(25, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType10(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(25,null,e); }
		}

		try {
			// Supplies the fallback class when the first walk runs past a class with no
			// superclass.
			return (Class) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Method linkedCall25(java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2, int arg3, java.lang.Class[] arg4) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(26);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(26, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType9(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(26,null,e); }
		}

		try {
			// Used during resolveMethod's interface walk for each interface visited.
			return (Method) ((CallSite)cs.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static Class linkedCall26(long arg0) {
		CallSiteLinkage cs = CallSiteLinkage.cells.get(27);
      
		if (cs == null) {
			try { cs = CallSiteLinkage.keep(27, CallSiteLinkage.create(SmoothingChain.bootstrapHandle(),MethodHandles.lookup(),"",linkedType10(),""),null); } 
			catch (LinkageError e) { cs = CallSiteLinkage.keep(27,null,e); }
		}

		try {
			// Supplies the fallback class for the second walk; linking it fills cell 27, the last
			// cell.
			return (Class) ((CallSite)cs.get()).getTarget().invokeExact(arg0);
		} catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}


	private static final class CallSiteLinkage {
      // Holding each linkage result in an atomic cell makes linkage thread-safe
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(28);
      /**
       * The linked CallSite or MethodHandle; it is null when error is set.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(final Object cs, final LinkageError e) { value = cs; error = e; }
      /**
       * compareAndSet installs a result only if the cell is still empty. The cell's current
       * content is returned, so a thread that loses the race uses the winner's linkage and drops
       * its own.
       */
      static CallSiteLinkage keep(final int n,final Object t,final LinkageError e) {
         CallSiteLinkage.cells.compareAndSet(n,null,new CallSiteLinkage(t,e));
         return CallSiteLinkage.cells.get(n);
      }
      /**
       * A failed linkage is kept and rethrown on each use rather than retried.
       */
      Object get() { if (error != null) throw error; else return value; }

      /**
       * Invokes the bootstrap with (lookup, name, type, info). The result must be a CallSite whose
       * target type equals args[2], the requested type. Errors pass through unchanged; any other
       * throwable is wrapped in BootstrapMethodError.
       */
      static Object create(final MethodHandle bma, final Object... args) {
         try {
            Object cs = bma.invokeWithArguments(args);
            if (!(cs instanceof CallSite))
            	throw new ClassCastException();
            if (!((CallSite) cs).getTarget().type().equals(args[2]))
            	throw new WrongMethodTypeException();
            return cs;
         }
         catch (Error e) { throw e; } 
		 catch (Throwable t) { throw new BootstrapMethodError(t); }
      }

      static Object constant(final MethodHandle bma, final Object... args) {
         try {
            // Requires a bootstrap taking at least two parameters with a Lookup first; the
            // identity handle on the class in args[2] then casts the bootstrap's result to that
            // class.
            if (bma.type().parameterCount() < 2
                || bma.type().parameterType(0) != MethodHandles.Lookup.class)
            	throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(bma.invokeWithArguments(args));
         }
         catch (Error e) { throw e; } 
		 catch (Throwable t) { throw new BootstrapMethodError(t); }
      }

      /**
       * Turns a reflective exception into the LinkageError of matching kind, for example
       * NoSuchMethodException into NoSuchMethodError. The new error's cause is the exception's own
       * cause if it has one, otherwise the exception itself.
       */
      static LinkageError failure(final ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError)
        	return (LinkageError) e.getCause();
         LinkageError result = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
         result.initCause(e.getCause() != null ? e.getCause() : e);
         return result;
      }

      /**
       * Same erasure-based throw as rethrow, used by every wrapper to pass call failures through
       * unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T { throw (T) t; }
   }
}
