/*
 * Implements a single-layer network: each output is a weighted sum of the inputs plus a constant
 * bias input, optionally squashed by a sigmoid, and it is trained by gradient steps with momentum.
 * The constructor and the static feedForward and backPropagate do not call the private methods
 * directly: each packs its arguments, resolves a reflective Method from a packed long through call
 * sites bound at run time, invokes it on the instance, and rethrows the target's own exception
 * unchecked. Call sites are created lazily, one per numbered cell in IndyLinkage, from a static
 * bootstrap method of this class, and resolved names, classes and methods are cached in the shared
 * names and objects tables. backPropagate reads the inputs and outputs left by the most recent
 * feedForward on the same instance, so the two must be called in that order.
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
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Holds per-instance network state, and class-wide lookup tables and call-site cells that every
 * instance shares.
 */
class NeuralNetwork {

	/**
	 * One activation per output, overwritten by each forward pass and read again by the next
	 * backward pass.
	 */
	private double[] outputs;
	/**
	 * Working copy of the last input vector, one slot longer than the input count so the final
	 * slot can hold the constant bias.
	 */
	private double[] inputs;
	/**
	 * Row-major weights: output o uses the slice starting at o * inputs.length, so with 2 inputs
	 * and 3 outputs the array has 9 entries and output 1 starts at index 3.
	 */
	private double[] weights;
	/**
	 * The unscaled step applied to each weight on the previous backward pass, which the next pass
	 * scales by the momentum rate.
	 */
	private double[] lastDeltas;
	/**
	 * When true, the forward pass applies the sigmoid and the backward pass multiplies by its
	 * derivative; when false, both are linear.
	 */
	private boolean training;

	final SampleBuffer owner;

	/**
	 * Sizes every array before the reflective call, so whatever the resolved method does already
	 * finds them allocated; training starts enabled.
	 */
	private NeuralNetwork(SampleBuffer owner, int ilen, int olen, Random r) {
		this.owner = owner;
		training = true;

		outputs = new double[olen];
		inputs = new double[ilen + 1];
		weights = new double[olen * (ilen + 1)];
		lastDeltas = new double[weights.length];

		try {
			// Packs the Random into a one-element argument array for the reflective invoke; the
			// Method is resolved from the packed id through its own call site.
			Object[] args = linkArgs(r);
			Method method = linkMethod(809459061531683L);
			try {
				method.invoke(this, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so the caller sees the exception the target
				// method itself threw, not InvocationTargetException.
				throw e.getTargetException();
			}
		} catch (Throwable t) {
			// Rethrows any Throwable, checked or not, without wrapping; the throw keyword is only
			// there so the compiler treats this as the end of the path.
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Draws each weight from [-2, 2): nextDouble is in [0, 1), minus 0.5 gives [-0.5, 0.5), times
	 * 4 gives the final range.
	 */
	private void randomizeWeights(Random r) {
		for (int weight = 0; weight < weights.length; weight++) {
			weights[weight] = 4 * (r.nextDouble() - 0.5);
		}
	}

	private double[] feedForward(double[] inputs) {
		// Copies as many values as the caller supplies; an array longer than the input count
		// throws, and slots past a shorter array keep their previous values.
		System.arraycopy(inputs, 0, this.inputs, 0, inputs.length);
		// bias input
		this.inputs[this.inputs.length - 1] = 1;

		// weightIndex jumps one full row per output, so the inner loop reads weights[weightIndex +
		// input] without a separate row calculation.
		for (int output = 0, weightIndex = 0; output < outputs.length; weightIndex += this.inputs.length,
				output++) {
			// Reset is needed because the sum accumulates into the shared array left over from the
			// previous pass.
			outputs[output] = 0;

			for (int input = 0; input < this.inputs.length; input++) {
				outputs[output] += weights[weightIndex + input] * this.inputs[input];
			}

			if (training) {
				// Logistic sigmoid maps any sum into (0, 1); a sum of 0 gives exactly 0.5, a sum
				// of 2 gives about 0.88.
				outputs[output] = 1.0 / (1 + Math.exp(-outputs[output]));
			}
		}

		// Returns a copy so a caller cannot change the activations that backPropagate later reads.
		return Arrays.copyOf(outputs, outputs.length);
	}

	/**
	 * Takes one error value per output, updates every weight in place, and returns the error
	 * pushed back to each input, the bias slot included.
	 */
	private double[] backPropagate(double[] training_output, double learning_rate, double momentum_rate) {
		// Accumulator with one entry per input slot, each summing weight times delta over all
		// outputs.
		double[] data = new double[inputs.length];
		for (int output = 0, weightIndex = 0; output < outputs.length; output++) {
			// With training on, the error is scaled by the sigmoid derivative o * (1 - o): an
			// output of 0.5 scales it by 0.25, an output near 0 or 1 scales it to almost nothing.
			double delta = training_output[output];
			if (training) {
				delta *= outputs[output] * (1 - outputs[output]);
			}
			// weightIndex runs on across outputs here instead of being recomputed, matching the
			// row-major layout used in the forward pass.
			for (int input = 0; input < inputs.length; input++, weightIndex++) {
				// Reads the weight before it is updated below, so the returned error reflects the
				// weights used for the forward pass.
				data[input] += weights[weightIndex] * delta;
				// Example: input 1, delta 0.2 and learning rate 0.5 give a step of 0.1; with a
				// previous step of 0.04 and momentum 0.5 the weight grows by 0.1 + 0.02 = 0.12.
				double weightDelta = inputs[input] * delta * learning_rate;
				weights[weightIndex] += weightDelta + momentum_rate * lastDeltas[weightIndex];
				// Stores only the plain step, without the momentum term, so momentum looks back
				// one step rather than compounding.
				lastDeltas[weightIndex] = weightDelta;
			}
		}
		return data;
	}

	/**
	 * Package-level entry that requires an AccessMarker argument and otherwise delegates unchanged
	 * to the private constructor.
	 */
	NeuralNetwork(SampleBuffer owner, int ilen, int olen, Random r, AccessMarker marker) {
		this(owner, ilen, olen, r);
	}

	/**
	 * Writes the flag directly without reflective dispatch and echoes the value back to the
	 * caller.
	 */
	static boolean setTraining(NeuralNetwork net, boolean training) {
		net.training = training;
		return training;
	}

	/**
	 * Runs one forward pass on the given network through a reflectively resolved method and
	 * returns its result array.
	 */
	static double[] feedForward(NeuralNetwork net, double[] inputs) {
		try {
			Object[] args = linkArgsCopy(inputs);
			Method method = linkMethodCopy(633401564213186L);
			try {
				// The cast matches the double[] the private forward pass returns; if the resolved
				// method had another return type this would throw ClassCastException.
				return (double[])method.invoke(net, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Runs one backward pass on the given network; the net must have had feedForward called first
	 * so its inputs and outputs match this error vector.
	 */
	static double[] backPropagate(NeuralNetwork net, double[] training_output,
			double learning_rate, double momentum_rate) {
		try {
			// The two rates are boxed into the argument array alongside the error vector, in the
			// order the private backPropagate declares them.
			Object[] args = linkPackedArgs(training_output, learning_rate, momentum_rate);
			Method method = linkMethodPacked(757206719368641L);
			try {
				return (double[])method.invoke(net, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static RuntimeException passException(RuntimeException t) {
		return t;
	}

	
	/**
	 * Turns a packed long into an index into the names and objects tables, decoding and caching
	 * that slot's text the first time; later calls return at the cache check.
	 */
	private static int loadStringIndex(long d) {
		// The top 18 bits of the long select the table slot.
		int a_index = (int)( d>>>46);
		if (names[a_index] != null) {
			return a_index;
		}
		Object obj = objects[a_index];
		int m;

		// Bits 42 to 47 pick an offset m from a fixed permutation of 0 to 63; the offset is then
		// subtracted from each key field.
		switch ((int)(d>>>42&63)) {
		case 0: m = 4; break;
		case 1: m = 25; break;
		case 2: m = 45; break;
		case 3: m = 21; break;
		case 4: m = 27; break;
		case 5: m = 37; break;
		case 6: m = 16; break;
		case 7: m = 60; break;
		case 8: m = 52; break;
		case 9: m = 1; break;
		case 10: m = 41; break;
		case 11: m = 33; break;
		case 12: m = 23; break;
		case 13: m = 0; break;
		case 14: m = 57; break;
		case 15: m = 2; break;
		case 16: m = 55; break;
		case 17: m = 48; break;
		case 18: m = 18; break;
		case 19: m = 13; break;
		case 20: m = 50; break;
		case 21: m = 54; break;
		case 22: m = 56; break;
		case 23: m = 59; break;
		case 24: m = 44; break;
		case 25: m = 17; break;
		case 26: m = 20; break;
		case 27: m = 28; break;
		case 28: m = 12; break;
		case 29: m = 19; break;
		case 30: m = 47; break;
		case 31: m = 42; break;
		case 32: m = 6; break;
		case 33: m = 29; break;
		case 34: m = 38; break;
		case 35: m = 11; break;
		case 36: m = 40; break;
		case 37: m = 53; break;
		case 38: m = 9; break;
		case 39: m = 10; break;
		case 40: m = 8; break;
		case 41: m = 31; break;
		case 42: m = 22; break;
		case 43: m = 58; break;
		case 44: m = 46; break;
		case 45: m = 51; break;
		case 46: m = 32; break;
		case 47: m = 30; break;
		case 48: m = 62; break;
		case 49: m = 5; break;
		case 50: m = 14; break;
		case 51: m = 43; break;
		case 52: m = 36; break;
		case 53: m = 61; break;
		case 54: m = 26; break;
		case 55: m = 15; break;
		case 56: m = 63; break;
		case 57: m = 49; break;
		case 58: m = 7; break;
		case 59: m = 35; break;
		case 60: m = 3; break;
		case 61: m = 34; break;
		case 62: m = 24; break;
		default: m = 39;
		}

		int l = m;
		char[] cs;
		int xor[] = new int[6];
		// Builds six 7-bit keys from the low 42 bits, highest field first; each key is the field
		// minus m, wrapped into 0 to 127, so a field of 10 with m = 4 gives 6 and a field of 2
		// gives 126.
		for (int i = 0; i < xor.length; i++) {
			xor[i] = (int)(d>>>7*(5-i)&127);
			xor[i] -= l;
			if(xor[i]<0) xor[i] += 128;
		}
		cs = ((String)obj).toCharArray();
		// Keys repeat every six characters; a key of zero ends decoding early and leaves the
		// remaining characters as stored.
		for (int i = 0; i < cs.length; i++) {
			int k = xor[i%xor.length];
			if(k==0) break;
			cs[i] ^= k;
		}
		// Caching the decoded text makes the first check in this method succeed on every later
		// call for the same slot.
		names[a_index] = new String(cs);
		return a_index;
	}
	
	/**
	 * Decoded text per slot, filled lazily; a non-null entry means the slot needs no further
	 * decoding.
	 */
	private static String[] names;
	/**
	 * Per-slot payload that starts as encoded text and is replaced by the resolved Class or Method
	 * once looked up.
	 */
	private static Object[] objects;

	private static void initTables() {
		names = new String[12];
        // Slots 4 and 7 hold ready Class objects for primitive types, so their names are preset
        // and loadClass returns them without Class.forName.
        objects = new Object[]{"", "", "", "", double.class, "", "", void.class, "", "", "", ""};
		names[4] = "";
		names[7] = "";
	}

	
	/**
	 * Resolves the class for a packed id, loading it by its decoded name the first time and
	 * caching the Class in objects for later calls.
	 */
	private static Class loadClass(long d) {
		String name = null;
		Class ret = null;

        	// Decodes the slot's name through a linked call site and returns the slot index to
        	// use.
        	int l = linkStringIndex(d);    // load string index

        	Object obj = objects[l];
        	
        	try{
        		if(obj instanceof String) {
        			ret = Class.forName(names[l]);
        			// Replacing the String with the Class makes the instanceof test fail on later
        			// calls, so they fall through to the cached value.
        			objects[l] = ret;        			
        			return ret;
        		}
        	}catch (Exception e) {
        		// Any lookup failure is rethrown unchecked, carrying only the original exception's
        		// text.
        		throw new RuntimeException(e.toString());
        	}
        	ret = (Class) obj;
        	return ret;
    }
	
	/**
	 * Builds the argument array for a reflective call taking one object.
	 */
	private static Object[] packArgs(Object A){
		return new Object[]{A};
	}
	/**
	 * Builds the argument array for a call taking an object and two doubles; the doubles are boxed
	 * as Double.
	 */
	private static Object[] packArgs(Object A,double B,double C){
		return new Object[]{A,B,C};
	}
	/**
	 * Searches only methods declared by the class itself, not inherited ones, and returns the
	 * first match in getDeclaredMethods order, or null.
	 */
	private static Method findMethod(Class clazz, String name,
			Class returnType, int pCount, Class[] pTypes) {
		Method[] ms = clazz.getDeclaredMethods();
		for (Method m : ms) {
			if (m.getName().equals(name)
				&& m.getReturnType() == returnType
			    ) {
				Class[] pc = m.getParameterTypes();
				if (pc.length != pCount)
					continue;
				// The loop only exits with a result once every parameter index has matched; any
				// mismatch breaks out to the next candidate.
				for (int i = 0; ; i++) {
					if (i >= pCount)
						return m;
					if (pc[i] != pTypes[i])
						break;
				}
			}
		}
		return null;
	}
	/**
	 * Looks first among the class's declared methods and then in each of its direct interfaces,
	 * returning the first hit or null.
	 */
	private static Method findMethodWithInterfaces(Class clazz, String name,
			Class returnType, int pCount, Class[] pTypes) {
		Method m;
		Method ret;
		Class[] ifs;

		m = linkFindDeclared(clazz, name, returnType, pCount, pTypes);
		if (m != null)
			return m;

		// Only interfaces listed directly on this class are passed to the interface lookup, in
		// getInterfaces order.
		ifs = clazz.getInterfaces();
		if (ifs != null) {
			for (int i = 0; i < ifs.length; i++) {
				ret = linkFindInInterface(ifs[i], name,
						returnType, pCount, pTypes);
				if (ret != null)
					return ret;
			}
		}

		return null;
	}
	
	
	/**
	 * Resolves a Method from a packed id by decoding a signature string, searching the owner's
	 * class chain and then interfaces, and caching the result.
	 */
	private static Method loadMethod(long d) {
		Method ret = null;

       		// Gets the slot index; the slot's text is decoded there if it has not been already.
       		int l = linkIndexCopy(d);

        	Object obj = objects[l];
        	
        	if(obj instanceof String) {
            		String mName;
            		int previous = 0,now;
            		
            		String str = names[l];
            		// The decoded text holds fields separated by backspace characters: an owner id
            		// in base 36, the method name, then one base-36 type id per parameter followed
            		// by the return type's id, each ending in a separator.
            		now = str.indexOf('\b');
            		Class ownerClass = linkOwnerClass(Long.parseLong(str.substring(previous, now),36));
            		previous = now+1;
           		now = str.indexOf('\b',previous);
            		mName = str.substring(previous, now);

            		// number of type entries: the parameter types followed by the return type
            		int typeCount = -1;
            		previous = now;
            		// Counts separators after the name. For fields "a", "b", "c" after the name,
            		// each ending in a separator, the loop runs three times and the last search
            		// returns -1, giving typeCount 3 and paramCount 2.
            		do{
            			typeCount++;
            			previous++;
            		}while((previous=str.indexOf('\b',previous))>-1);
            		int paramCount = typeCount - 1;
            		Class[] paramTypes = new Class[paramCount];
            		Class retType = null;
            		previous = now + 1;
            		// Every type id is resolved, but only the first paramCount go into the array,
            		// so the last one resolved remains in retType as the return type.
            		for (int i = 0; i < typeCount; i++) {
            			now = str.indexOf('\b', previous);
            			retType = linkParamClass(Long.parseLong(str.substring(previous, now),36));
            			if (i < paramCount) paramTypes[i] = retType;
            			previous = now+1;    
            		}								  
            		
            		Class clazz = ownerClass;
		        // Walks up the superclass chain from the owner, stopping when a class's name
		        // equals a fixed stop name.
		        for (;;) {
		        	ret = linkFindInOwner(clazz, mName,retType, paramCount, paramTypes);
		        	if (ret != null) {
		        		objects[l] = ret;    // cache and return result
				        return ret;
		        	}
		        	if(clazz.getName().equals("")) break;  
		        	Class searched = clazz;
		        	clazz = clazz.getSuperclass();
		        	// When the chain ends, the walk continues from a class resolved from a packed
		        	// id; if that is the class just searched, the walk stops to avoid repeating
		        	// it.
		        	if ( clazz== null) {
			        	clazz = linkNullClass(593580622273123L);
			        	if(clazz == searched) break;
		        	}
		        }
				        
				        
			// check interfaces
			clazz = ownerClass;
			Class[] ifaces;
	        // Second pass over the same chain, this time searching the direct interfaces of each
	        // class.
	        for (;;) { 
	        	if((ifaces = clazz.getInterfaces()) != null) {
	        		for (int i = 0; i < ifaces.length; i++) {
	        			ret = linkFindInInterfaceOwner(ifaces[i], mName,retType, paramCount, paramTypes);
	        			if (ret != null) {
	        				objects[l] = ret;    // cache and return result
	        				return ret;
	        			}
	        		}
	        	}
		        if(clazz.getName().equals("")) break; 
		        clazz = clazz.getSuperclass();
		        if (clazz == null) {
		        	clazz =	linkSuperClass(593580622273123L);
			    }
	        }
	        
				        
			// If no match is found, the exception message spells out the signature that was looked
			// for: owner, return type, name and parameter types.
			StringBuffer sb = new StringBuffer();
			sb.append("").append(ownerClass.getName()).append(' ')
			.append(retType.getName()).append(' ')
			.append(mName).append('(');
			for (int i = 0; i < paramCount; i++) {
				sb.append(paramTypes[i].getName());
				if ((i + 1) < paramCount) 
					sb.append("");
			}
			sb.append(')');
			
			throw new RuntimeException(sb.toString());
		}									  
		// A slot that already holds a Method was resolved earlier and is returned as is.
		ret = (Method) obj;
		return ret;
	}

	// The strings decrypted here are keyed on this method's name (see decryptString)
	private static Object __(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType, String dynMethodDescription) {

	        // Acts as an invokedynamic bootstrap: it decodes a text description of a target
	        // method, looks it up, and returns a constant call site for the caller's type.
	        try {

	            // The decoded description splits into four fields: a JVM invoke opcode, the owner
	            // class name, the method name and its descriptor.
	            String descriptionParts[] = decryptString(dynMethodDescription, 87491702).split(decryptString("",1727012946));
	            int opcode = Integer.valueOf(descriptionParts[0]);
	            String owner = descriptionParts[1];
	            String name = descriptionParts[2];
	            String methodDesc = descriptionParts[3];
	            Object proxyInstance = null;

	            try {

	                ClassLoader cl = NeuralNetwork.class.getClassLoader();

	                Class<?> clazz = Class.forName(owner);
	                MethodType desiredMethodType = MethodType.fromMethodDescriptorString(methodDesc, cl);
	                MethodHandle unreflect;

	                // 184 is invokestatic and uses findStatic; 182 (invokevirtual) and 185
	                // (invokeinterface) both use findVirtual, so the handle takes the receiver as
	                // its first argument.
	                switch (opcode) {
	                    case 184:
	                        unreflect = callerClass.findStatic(clazz, name, desiredMethodType);
	                        break;
	                    case 182:
	                    case 185:
	                        unreflect = callerClass.findVirtual(clazz, name, desiredMethodType);
	                        break;
	                    default:
	                        throw new BootstrapMethodError();
	                }

	                // asType adapts the found handle to the exact type requested at the call site,
	                // throwing if the two cannot be converted.
	                MethodHandle methodHandle = unreflect.asType(dynMethodType);
	                Class<?> proxyDispatcherClass = Class.forName(decryptString("",890550506));
	                Class<?> proxyDispatcherClassType = Class.forName(decryptString("",1970213030));

	                // A helper class named by decoded text is constructed reflectively with the
	                // handle and then given it again through a named setter.
	                proxyInstance = proxyDispatcherClass.getConstructor(proxyDispatcherClassType).newInstance(methodHandle);

	                Method setTargetMethod = proxyDispatcherClass.getMethod(decryptString("",-1233380585), proxyDispatcherClassType);
	                setTargetMethod.invoke(proxyInstance, methodHandle);

	            } catch (Throwable e) {
	                // Any failure during lookup or helper setup becomes a BootstrapMethodError
	                // without a cause attached.
	                throw new BootstrapMethodError();
	            }

	            Method getHandleMethod = proxyInstance.getClass().getMethod(decryptString("",590519127));
	            // The call site is fixed: its target comes from the helper's named getter and
	            // cannot be changed later.
	            ConstantCallSite callSite = new ConstantCallSite((MethodHandle) getHandleMethod.invoke(proxyInstance));
	            return callSite;

	        } catch (Throwable ex) {
	            throw new BootstrapMethodError();
	        }
	    }

	        // the key also depends on the name of the calling method
	        private static String decryptString(String src, int keyModifier) {

		// Parses the hex text into bytes that are decoded in place.
		byte[] input = DatatypeConverter.parseHexBinary(src);
		// Element 1 of the stack trace is the direct caller, so its method name's hash feeds the
		// key.
		int methodHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for(int i=0;i<input.length;i++){
			byte key;
			// The base key for each byte cycles through a fixed 23-entry table by byte position.
			switch(i%23){
				case 0: key = (byte)0x42; break;
				case 1: key = (byte)0x0b; break;
				case 2: key = (byte)0xc0; break;
				case 3: key = (byte)0xcc; break;
				case 4: key = (byte)0xbb; break;
				case 5: key = (byte)0x3b; break;
				case 6: key = (byte)0x21; break;
				case 7: key = (byte)0x8e; break;
				case 8: key = (byte)0x87; break;
				case 9: key = (byte)0x78; break;
				case 10: key = (byte)0x5f; break;
				case 11: key = (byte)0xd7; break;
				case 12: key = (byte)0x1d; break;
				case 13: key = (byte)0xac; break;
				case 14: key = (byte)0x71; break;
				case 15: key = (byte)0x74; break;
				case 16: key = (byte)0x6f; break;
				case 17: key = (byte)0x06; break;
				case 18: key = (byte)0x04; break;
				case 19: key = (byte)0xf1; break;
				case 20: key = (byte)0x90; break;
				case 21: key = (byte)0x0a; break;
				case 22: key = (byte)0xff; break;
				default: throw new BootstrapMethodError();
			}
			int seed = 23;
			// The bound keyModifier % 3 is re-evaluated on each pass after keyModifier changes,
			// and keyModifier stays changed for later bytes, so every byte depends on all earlier
			// ones; a negative or multiple-of-three value skips the loop.
			for(int j = 0;j<keyModifier % 3;j++){
				keyModifier ^= methodHash;
				// Rotates seed right by j bits, since an int shift by -j shifts by 32 - j; at j =
				// 0 it is unchanged.
				seed = seed>>>j | seed<<-j;
				key = (byte)(key ^ (seed-1));
				seed += 1;
			}
			// Example: with the inner loop skipped, seed stays 23 and the key becomes the table
			// byte XORed with the low byte of 23 ^ keyModifier.
			key = (byte)(key ^ (seed ^ keyModifier));
			input[i] = (byte)(input[i] ^ key);
		}
		// Builds the result with the platform default charset.
		return new String(input);
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
		throw (T)exception;
	}
	/**
	 * Remembers, for each numbered call site, either the object it linked to or the linkage error
	 * it failed with, so later calls reuse the outcome.
	 */
	private static final class IndyLinkage {
		/**
		 * One cell per linked call site, numbered 0 to 22; a null cell means that site has not
		 * been linked yet.
		 */
		static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray<IndyLinkage>(23);
		final Object value;
		final LinkageError error;
		IndyLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		/**
		 * compareAndSet keeps the first stored result when two threads link the same cell; the
		 * caller always receives whichever entry was stored.
		 */
		static IndyLinkage keep(int id, Object value, LinkageError error) {
			cells.compareAndSet(id, null, new IndyLinkage(value, error));
			return cells.get(id);
		}
		/**
		 * A stored error is thrown again on every use, so a failed link is never retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		/**
		 * Invokes the bootstrap handle with (lookup, name, type, description) and checks that it
		 * returned a CallSite whose target type equals the requested type in args[2].
		 */
		static Object site(MethodHandle mh, Object... args) {
			try {
				Object result = mh.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				CallSite site = (CallSite)result;
				if (!site.getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		/**
		 * Requires a handle whose first parameter is a Lookup and which takes at least two
		 * arguments, invokes it, and passes the result through an identity handle for the class in
		 * args[2].
		 */
		static Object constant(MethodHandle mh, Object... args) {
			try {
				if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		/**
		 * Maps a reflective lookup failure to the matching linkage error: access, missing method
		 * or missing field, falling back to IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError)e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			// The new error's cause is the underlying cause when there is one, or else the
			// reflective exception itself.
			error.initCause(e.getCause() == null ? (Throwable)e : e.getCause());
			return error;
		}
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T)t;
		}
	}

	/**
	 * Links a call site of type ()void in cell 0 and invokes it; this runs from the static
	 * initializer whenever the class is loaded.
	 */
	private static void linkInit() {
		IndyLinkage link = IndyLinkage.cells.get(0);
		if (link == null) {
			try {
      link = IndyLinkage.keep(0, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)voidType(),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(0, null, error);
			}
		}
		try {
	            CallSite cs = (CallSite)link.get();
	            // invokeExact needs the target type to be exactly ()void, which site has already
	            // verified against voidType.
	            cs.getTarget().invokeExact();
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Finds the bootstrap method as a static method of this class with the bootstrapType shape,
	 * and caches the handle or the failure in cell 1.
	 */
	private static MethodHandle bootstrapHandle() {
		IndyLinkage link = IndyLinkage.cells.get(1);
		if (link == null) {
			try {
        	MethodHandles.Lookup caller = MethodHandles.lookup();
	        	link = IndyLinkage.keep(1, caller.findStatic(NeuralNetwork.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException e) {
	        	// A missing or inaccessible method is stored as the matching LinkageError and
	        	// rethrown on every later call.
	        	link = IndyLinkage.keep(1, null, IndyLinkage.failure(e));
			}
			catch (LinkageError error) {
		        	link = IndyLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle)link.get();
	}
	private static MethodType bootstrapType() {
		// Matches the standard bootstrap parameters (caller lookup, call-site name, call-site
		// type) plus one extra String argument.
		Class<?>[] paramTypes = new Class[]{MethodHandles.Lookup.class,String.class,MethodType.class,String.class};
		return MethodType.methodType(Object.class, paramTypes);
	}
	/**
	 * Type of the call site linked and run at class initialisation.
	 */
	private static MethodType voidType() {
		Class<?>[] paramTypes = new Class[]{};
		return MethodType.methodType((Class)Void.TYPE, paramTypes);
	}
	/**
	 * Same pattern as the other link methods: link this cell on first use with its own fixed type,
	 * then invoke the target exactly; argument and return types must match that type or
	 * invokeExact throws.
	 */
	private static Object[] linkArgs(Object object) {
		IndyLinkage link = IndyLinkage.cells.get(2);
		if (link == null) {
			try {
      link = IndyLinkage.keep(2, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Object[].class, new Class[]{Object.class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(2, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            // The call site's target was checked to be (Object)Object[], so this exact invocation
            // matches its type.
            return (Object[])cs.getTarget().invokeExact(object);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 3 maps a packed long to a Method for the constructor's reflective call.
	 */
	private static Method linkMethod(long l) {
		IndyLinkage link = IndyLinkage.cells.get(3);
		if (link == null) {
			try {
      link = IndyLinkage.keep(3, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Method.class, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(3, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Method)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cells 4 to 8 share the type (Object)RuntimeException but are separate call sites, so each
	 * may bind a different target.
	 */
	private static RuntimeException wrapFirst(Object object) {
		IndyLinkage link = IndyLinkage.cells.get(4);
		if (link == null) {
			try {
      link = IndyLinkage.keep(4, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(RuntimeException.class, new Class[]{Object.class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(4, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (RuntimeException)cs.getTarget().invokeExact(object);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Second of the five sites with the (Object)RuntimeException type, linked in cell 5.
	 */
	private static RuntimeException wrapSecond(Object object) {
		IndyLinkage link = IndyLinkage.cells.get(5);
		if (link == null) {
			try {
      link = IndyLinkage.keep(5, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(RuntimeException.class, new Class[]{Object.class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(5, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (RuntimeException)cs.getTarget().invokeExact(object);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Third of these sites, linked in cell 6.
	 */
	private static RuntimeException wrapThird(Object object) {
		IndyLinkage link = IndyLinkage.cells.get(6);
		if (link == null) {
			try {
      link = IndyLinkage.keep(6, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(RuntimeException.class, new Class[]{Object.class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(6, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (RuntimeException)cs.getTarget().invokeExact(object);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Fourth of these sites, linked in cell 7.
	 */
	private static RuntimeException wrapFourth(Object object) {
		IndyLinkage link = IndyLinkage.cells.get(7);
		if (link == null) {
			try {
      link = IndyLinkage.keep(7, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(RuntimeException.class, new Class[]{Object.class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(7, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (RuntimeException)cs.getTarget().invokeExact(object);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Fifth of these sites, linked in cell 8.
	 */
	private static RuntimeException wrapFifth(Object object) {
		IndyLinkage link = IndyLinkage.cells.get(8);
		if (link == null) {
			try {
      link = IndyLinkage.keep(8, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(RuntimeException.class, new Class[]{Object.class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(8, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (RuntimeException)cs.getTarget().invokeExact(object);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 9 builds the argument array for the static feedForward.
	 */
	private static Object[] linkArgsCopy(Object object) {
		IndyLinkage link = IndyLinkage.cells.get(9);
		if (link == null) {
			try {
      link = IndyLinkage.keep(9, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Object[].class, new Class[]{Object.class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(9, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Object[])cs.getTarget().invokeExact(object);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 10 resolves the Method used by the static feedForward.
	 */
	private static Method linkMethodCopy(long l) {
		IndyLinkage link = IndyLinkage.cells.get(10);
		if (link == null) {
			try {
      link = IndyLinkage.keep(10, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Method.class, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(10, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Method)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 11 builds the three-element argument array for the static backPropagate; the doubles
	 * pass through unboxed.
	 */
	private static Object[] linkPackedArgs(Object object, double d, double d2) {
		IndyLinkage link = IndyLinkage.cells.get(11);
		if (link == null) {
			try {
      link = IndyLinkage.keep(11, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Object[].class, new Class[]{Object.class,Double.TYPE,Double.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(11, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Object[])cs.getTarget().invokeExact(object, d, d2);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 12 resolves the Method used by the static backPropagate.
	 */
	private static Method linkMethodPacked(long l) {
		IndyLinkage link = IndyLinkage.cells.get(12);
		if (link == null) {
			try {
      link = IndyLinkage.keep(12, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Method.class, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(12, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Method)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 13 maps a packed long to a table index for loadClass.
	 */
	private static int linkStringIndex(long l) {
		IndyLinkage link = IndyLinkage.cells.get(13);
		if (link == null) {
			try {
      link = IndyLinkage.keep(13, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(13, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (int)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 14 performs the declared-method search used first by findMethodWithInterfaces.
	 */
	private static Method linkFindDeclared(Object object, Object object2, Object object3, int n, Class[] classArray) {
		IndyLinkage link = IndyLinkage.cells.get(14);
		if (link == null) {
			try {
      link = IndyLinkage.keep(14, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Method.class, new Class[]{Object.class,Object.class,Object.class,Integer.TYPE,Class[].class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(14, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Method)cs.getTarget().invokeExact(object, object2, object3, n, classArray);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 15 performs the per-interface search in findMethodWithInterfaces.
	 */
	private static Method linkFindInInterface(Object object, Object object2, Object object3, int n, Class[] classArray) {
		IndyLinkage link = IndyLinkage.cells.get(15);
		if (link == null) {
			try {
      link = IndyLinkage.keep(15, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Method.class, new Class[]{Object.class,Object.class,Object.class,Integer.TYPE,Class[].class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(15, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Method)cs.getTarget().invokeExact(object, object2, object3, n, classArray);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 16 maps a packed long to a table index for loadMethod.
	 */
	private static int linkIndexCopy(long l) {
		IndyLinkage link = IndyLinkage.cells.get(16);
		if (link == null) {
			try {
      link = IndyLinkage.keep(16, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(16, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (int)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 17 resolves the owner class from the first field of a method signature.
	 */
	private static Class linkOwnerClass(long l) {
		IndyLinkage link = IndyLinkage.cells.get(17);
		if (link == null) {
			try {
      link = IndyLinkage.keep(17, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Class.class, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(17, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Class)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 18 resolves each parameter and return type id in a method signature.
	 */
	private static Class linkParamClass(long l) {
		IndyLinkage link = IndyLinkage.cells.get(18);
		if (link == null) {
			try {
      link = IndyLinkage.keep(18, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Class.class, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(18, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Class)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 19 searches one class in loadMethod's superclass walk.
	 */
	private static Method linkFindInOwner(Object object, Object object2, Object object3, int n, Class[] classArray) {
		IndyLinkage link = IndyLinkage.cells.get(19);
		if (link == null) {
			try {
      link = IndyLinkage.keep(19, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Method.class, new Class[]{Object.class,Object.class,Object.class,Integer.TYPE,Class[].class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(19, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Method)cs.getTarget().invokeExact(object, object2, object3, n, classArray);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 20 supplies the class the superclass walk continues from once getSuperclass returns
	 * null.
	 */
	private static Class linkNullClass(long l) {
		IndyLinkage link = IndyLinkage.cells.get(20);
		if (link == null) {
			try {
      link = IndyLinkage.keep(20, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Class.class, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(20, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Class)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 21 searches one interface during loadMethod's interface pass.
	 */
	private static Method linkFindInInterfaceOwner(Object object, Object object2, Object object3, int n, Class[] classArray) {
		IndyLinkage link = IndyLinkage.cells.get(21);
		if (link == null) {
			try {
      link = IndyLinkage.keep(21, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Method.class, new Class[]{Object.class,Object.class,Object.class,Integer.TYPE,Class[].class}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(21, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Method)cs.getTarget().invokeExact(object, object2, object3, n, classArray);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}
	/**
	 * Cell 22 supplies the class the interface pass continues from once getSuperclass returns
	 * null.
	 */
	private static Class linkSuperClass(long l) {
		IndyLinkage link = IndyLinkage.cells.get(22);
		if (link == null) {
			try {
      link = IndyLinkage.keep(22, IndyLinkage.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object)"", (Object)MethodType.methodType(Class.class, new Class[]{Long.TYPE}),(Object)""), null);
			}
			catch (LinkageError error) {
                link = IndyLinkage.keep(22, null, error);
			}
		}
		try {
            CallSite cs = (CallSite)link.get();
            return (Class)cs.getTarget().invokeExact(l);
		}
		catch (Throwable t) {
			throw IndyLinkage.pass(t);
		}
	}

	static {
		// Runs when the class is first initialised; an Error thrown here propagates as is, and any
		// other exception is wrapped in ExceptionInInitializerError, leaving the class unusable.
		NeuralNetwork.linkInit();
	}
}
