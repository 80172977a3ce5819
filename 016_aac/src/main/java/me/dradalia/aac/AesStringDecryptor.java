/*
 * Builds an AES-128 block cipher and runs it in output feedback mode to make a keystream, then
 * XORs that keystream into a string's characters, so one call both masks and unmasks text. The
 * static initializer fills two parallel arrays of encoded entries. decodeEntry unmasks them into
 * decoded, and resolveClass and resolveMethod turn them into Class and Method objects, caching
 * each result back into entries. initTables builds the S-box, four round tables and the expanded
 * key, partly through reflectively resolved calls, and publishes them in tables. While tables is
 * null, aes first invokes a resolved method, then reads tables on every call.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AesStringDecryptor {
    
	/**
	 * Fixed layout read by aes: 0 is the S-box, 1 to 4 are the round tables, 5 is the round keys
	 * and 6 is the initial block. It stays null until initTables reaches its last statement.
	 */
	private static Object[] tables;
	
	private static int[] keyCache;
	
	static {
		if(getKeyCache() != null) {
			setKeyCache(new int[2]);
		}
		// initStrings must run before any decodeEntry, resolveClass or resolveMethod call, because
		// those index into decoded and entries.
		initStrings();
	}
	
    /**
     * Rotates right by i1 bits. Java masks an int shift count to five bits, so i0 << -i1 shifts
     * left by 32 - i1. For i1 = 8, 0x11223344 becomes 0x44112233.
     */
    private static final int rotateRight(int i0, int i1) {
        return i0 >>> i1 | i0 << -i1;
    }
    /**
     * Substitutes each of the four bytes of i through table b and repacks them in the same
     * positions, lowest byte first. The top byte needs no mask because its sign bits shift out
     * past bit 31.
     */
    private static final int packWord(byte[] b, int i) {
        int fallback = b[10] << 16;
        try {
            return (b[i&0xff]&0xff)|((b[i>>8&0xff]&0xff)<<8)|((b[i>>16&0xff]&0xff)<<16)|(b[i>>24&0xff]<<24);
        } catch (Throwable t) {
            try {
                return b[i & 0x7f] >> 8;
            } catch (Throwable t2) {
                return fallback;
            }
        }
    }

    private static final byte[] emptyBytes(long l) {
		return new byte[]{};
    }

    private static final long mixLong(long l0) {
        long result = -7241754217835944517L;
        try {
            // always divides by zero
            long quotient = l0 / (l0 - l0);
        } catch (Exception e) {
            result += -3990580235817931991L;
        }
        return result;
    }

    private static final long seedValue() {
        return 5101388176177600221L;
    }
    
    private static final void initTables() throws Throwable {
    	// pow[i] holds 3 to the power i in GF(2^8) with reducing polynomial 283 (0x11B). s ^
    	// (s<<1) multiplies by 3, and the 283 term clears bit 8 whenever bit 7 was set, giving 1,
    	// 3, 5, 15, 17 and so on.
    	int[] pow = new int[256];
    	byte[] sbox = new byte[256];
    	final int[] t0 = new int[256];
    	final int[] t1 = new int[256];
    	final int[] t2 = new int[256];
    	final int[] t3 = new int[256];
    	int[] rcon = new int[30];
    	long maxTime = Long.MAX_VALUE;
    	int s = 1;
    	for (int i = 0; i < 256; i++) {
    		pow[i] = s;
    		s ^= (s<<1) ^ ((s >>> 7) * 283);
    	}
    	// Zero has no inverse, so its entry is set directly to the affine constant 0x63; the loop
    	// below covers the other 255 values.
    	sbox[0] = (byte)99;
    	try {
    		for (int i = 0; i < 255; i++) {
    			// pow[255 - i] is the inverse of pow[i] because 3 has order 255. Copying x into
    			// the upper byte lets the right shifts act as 8-bit rotations, and the byte cast
    			// keeps the low eight bits.
    			int x = pow[255 - i];
    			x |= x << 8;
    			sbox[pow[i]] = (byte) ((x ^ (x>>4) ^ (x>>5) ^ (x>>6) ^ (x>>7)) ^ 0x63);
    		}
    		for (int i = 0; i < 256; i++) {
    			int s5 = sbox[i] & 0xff;
    			// s6 is the S-box value times 2 in the field and s5 ^ s6 is times 3, so t0 packs
    			// the column (2, 1, 1, 3) lowest byte first. t1 to t3 are t0 rotated left by 8, 16
    			// and 24 bits, so a round reads one table per byte position.
    			int s6 = s5 << 1 ^ ((s5 >>> 7) * 283);
    			int s7 = ((s5 ^ s6) << 24 ^ s5 << 16 ^ s5 << 8 ^ s6) & ~0;
    			t0[i] = s7;
    			t1[i] = (s7 << 8) | (s7 >>> -8);
    			t2[i] = (s7 << 16) | (s7 >>> -16);
    			t3[i] = (s7 << 24) | (s7 >>> -24);
    		}
    		int r = 1;
    		// rcon runs 1, 2, 4, 8 and on by field doubling; key expansion reads only rcon[0] to
    		// rcon[9].
    		for (int i = 0; i < 30; i++) {
    			rcon[i] = r;
    			r = r << 1 ^ ((r >>> 7) * 283);
    		}
    	} catch (Exception e) {
    		// the remaining tables stay unfilled
    	}
    	// Bytes 0 to 7 come from a chain of three reflectively resolved calls, each fed the
    	// previous result. Bytes 8 to 15 stay zero.
    	byte[] key = new byte[16];
    	try {
    		try {
    			Object[] args = noArgs();
    			Method method = resolveMethod(538434642901498L);
    			long first;
    			try {
    				first = (Long) method.invoke(null, args);
    			} catch (InvocationTargetException e) {
    				throw e.getTargetException();
    			}
    			Object[] args1 = longArgs(first);
    			Method method1 = resolveMethod(686985293140965L);
    			long second;
    			try {
    				second = (Long) method1.invoke(null, args1);
    			} catch (InvocationTargetException e) {
    				throw e.getTargetException();
    			}
    			// Operator precedence makes the argument second ^ (((maxTime - now) >> 63) & 1).
    			// With maxTime at Long.MAX_VALUE and a non-negative clock the difference is
    			// positive, so the term is 0 and second passes unchanged.
    			Object[] args2 = longArgs(second ^ maxTime - System.currentTimeMillis() >> 63 & 1L);
    			Method method2 = resolveMethod(587134206905257L);
    			byte[] derived;
    			try {
    				derived = (byte[]) method2.invoke(null, args2);
    			} catch (InvocationTargetException e) {
    				throw e.getTargetException();
    			}
    			// Only the first eight derived bytes are used. If derived is shorter or null,
    			// arraycopy throws before copying, the catch absorbs it and bytes 0 to 7 stay
    			// zero.
    			System.arraycopy(derived, 0, key, 0, 8);
    			// index 16 lies outside the key, so this always ends in the catch below
    			key[16] = 0;
    		} catch (Exception e) {
    			// continue with the fixed key bytes
    		}
    		// fixed key bytes
    		key[8] = 0;
    		key[9] = 0;
    		key[10] = 0;
    		key[11] = 0;
    	} finally {
    		key[12] = 0;
    		key[13] = 0;
    		key[14] = 0;
    		key[15] = 0;
    	}
    	// Four words per column set and ten rounds give the AES-128 schedule of 44 words.
    	int ncol = 4, nround = ncol + 6;
    	int[] roundKeys = new int[(nround+1)*4];
    	try {
    		int word = 0;
    		int off = 0;
    		try {
    			while (off < 16) {
    				// Precedence makes the index ((word >> 2) * 4 + word) & 3, which equals word
    				// for words 0 to 3. Each word packs four key bytes, lowest first.
    				roundKeys[(word >> 2) * 4 + word & 3] = key[off] & 0xff | (key[off + 1] & 0xff) << 8
    						| (key[off + 2] & 0xff) << 16 | key[off + 3] << 24;
    				off += 4;
    				word++;
    			}
    		} catch (Exception e) {
    			// expand from the words loaded so far
    		}
    		// Shift binds looser than addition, so xround is (10 + 1) << 2 = 44.
    		int xround = nround + 1 << 2;
    		for (int i = ncol; i < xround; i++) {
    			// (i >> 2) * 4 + (i & 3) is simply i, so t is the previous word.
    			int t = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
    			// On every fourth word, t is passed with 8 to one resolved method, that result is
    			// passed with the S-box to another, and the output is XORed with rcon[i/4 - 1].
    			// For i = 4 that is rcon[0] = 1.
    			if (i%ncol == 0) {
    				Object[] args = intIntArgs(t, 8);
    				Method method = resolveMethod(840387019929232L);
    				int rotated;
    				try {
    					rotated = (Integer) method.invoke(null, args);
    				} catch (InvocationTargetException e) {
    					throw e.getTargetException();
    				}
    				Object[] args1 = objectIntArgs((Object) sbox, rotated);
    				Method method1 = resolveMethod(757941817557283L);
    				int substituted;
    				try {
    					substituted = (Integer) method1.invoke(null, args1);
    				} catch (InvocationTargetException e) {
    					throw e.getTargetException();
    				}
    				t = substituted ^ rcon[i/ncol-1];
    			} else if (ncol > 6 && i%ncol == 4) {
    				Object[] args = objectIntArgs((Object) sbox, t);
    				Method method = resolveMethod(757941817557283L);
    				try {
    					t = (Integer) method.invoke(null, args);
    				} catch (InvocationTargetException e) {
    					throw e.getTargetException();
    				}
    			}
    			// Each word is the word four places back XOR t; for example, word 5 = word 1 ^ t,
    			// and t there is word 4.
    			roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[(i - ncol >> 2) * 4 + (i - ncol & 3)] ^ t;
    		}
    	} catch (Exception e) {
    		// keep the schedule computed so far
    	}
    	// initial block
    	int[] iv = new int[]{0, 0, 0, 0};
    	// Assigning tables only here means it stays null if anything above throws past its
    	// catches.
    	tables = new Object[]{
    		sbox, t0, t1, t2, t3, roundKeys, iv
    	};
    }
    
    // AES Algorithm. //
	static final String aes(Object src) throws Throwable {
		// src must be a String. Every call starts from the same initial block, so every string is
		// XORed with the same keystream from its first character, and applying aes twice restores
		// the input.
		try {
			// Exceptions are rethrown unchanged through propagate. A wrapped invocation target is
			// unwrapped so callers see the original exception.
			if(tables == null) {
				Object[] args = noArgs();
				Method method = resolveMethod(896793189311580L);
				try {
					method.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		} catch (Exception e) {
			throw propagate(e);
		}
		int[] vec = (int[])tables[6];
		int s0 = vec[0];
		int s1 = vec[1];
		int s2 = vec[2];
		int s3 = vec[3];
		int[] roundKeys = (int[])tables[5];
		int[] t0 = (int[])tables[1];
		int[] t1 = (int[])tables[2];
		int[] t2 = (int[])tables[3];
		int[] t3 = (int[])tables[4];
		byte[] sbox = (byte[])tables[0];
		char[] ch = ((String)src).toCharArray();
		try {
			for(int z = 0, len = ch.length;z < len;z++) {
				// A new 128-bit block is made before characters 0, 8, 16 and so on by encrypting
				// the previous block, starting from the initial block.
				if(z%8==0) {
					int x0 = s0 ^ roundKeys[0];
					int x1 = s1 ^ roundKeys[1];
					int x2 = s2 ^ roundKeys[2];
					int x3 = s3 ^ roundKeys[3];
					int k;
					// Four passes of two full rounds each use keys 4 to 35. One more full round
					// uses keys 36 to 39, and a final S-box-only round uses keys 40 to 43, ten
					// rounds in all.
					for(k = 4;k < 36;k += 8) {
						// Each output word takes its low byte from its own input word and its
						// higher bytes from the following words in turn, which folds the row shift
						// into the lookups.
						int r0 = t0[x0&0xff]^t1[(x1>>8)&0xff]^t2[(x2>>16)&0xff]^t3[x3>>>24]^roundKeys[k];
						int r1 = t0[x1&0xff]^t1[(x2>>8)&0xff]^t2[(x3>>16)&0xff]^t3[x0>>>24]^roundKeys[k+1];
						int r2 = t0[x2&0xff]^t1[(x3>>8)&0xff]^t2[(x0>>16)&0xff]^t3[x1>>>24]^roundKeys[k+2];
						int r3 = t0[x3&0xff]^t1[(x0>>8)&0xff]^t2[(x1>>16)&0xff]^t3[x2>>>24]^roundKeys[k+3];
						x0 = t0[r0&0xff]^t1[(r1>>8)&0xff]^t2[(r2>>16)&0xff]^t3[r3>>>24]^roundKeys[k+4];
						x1 = t0[r1&0xff]^t1[(r2>>8)&0xff]^t2[(r3>>16)&0xff]^t3[r0>>>24]^roundKeys[k+5];
						x2 = t0[r2&0xff]^t1[(r3>>8)&0xff]^t2[(r0>>16)&0xff]^t3[r1>>>24]^roundKeys[k+6];
						x3 = t0[r3&0xff]^t1[(r0>>8)&0xff]^t2[(r1>>16)&0xff]^t3[r2>>>24]^roundKeys[k+7];
					}
					int r0 = t0[x0&0xff]^t1[(x1>>8)&0xff]^t2[(x2>>16)&0xff]^t3[x3>>>24]^roundKeys[k];
					int r1 = t0[x1&0xff]^t1[(x2>>8)&0xff]^t2[(x3>>16)&0xff]^t3[x0>>>24]^roundKeys[k+1];
					int r2 = t0[x2&0xff]^t1[(x3>>8)&0xff]^t2[(x0>>16)&0xff]^t3[x1>>>24]^roundKeys[k+2];
					int r3 = t0[x3&0xff]^t1[(x0>>8)&0xff]^t2[(x1>>16)&0xff]^t3[x2>>>24]^roundKeys[k+3];
					int last = k + 4;
					// The last round skips column mixing: each byte passes through the S-box alone
					// before the round key is applied.
					s0 = sbox[r0&0xff]&0xff ^ (sbox[(r1>>8)&0xff]&0xff)<<8 ^ (sbox[(r2>>16)&0xff]&0xff)<<16 ^ sbox[r3>>>24]<<24 ^ roundKeys[last+0];
					s1 = sbox[r1&0xff]&0xff ^ (sbox[(r2>>8)&0xff]&0xff)<<8 ^ (sbox[(r3>>16)&0xff]&0xff)<<16 ^ sbox[r0>>>24]<<24 ^ roundKeys[last+1];
					s2 = sbox[r2&0xff]&0xff ^ (sbox[(r3>>8)&0xff]&0xff)<<8 ^ (sbox[(r0>>16)&0xff]&0xff)<<16 ^ sbox[r1>>>24]<<24 ^ roundKeys[last+2];
					s3 = sbox[r3&0xff]&0xff ^ (sbox[(r0>>8)&0xff]&0xff)<<8 ^ (sbox[(r1>>16)&0xff]&0xff)<<16 ^ sbox[r2>>>24]<<24 ^ roundKeys[last+3];
				}
				// Compound XOR narrows to char, so each 32-bit word feeds two characters, high
				// half first. For z = 11, z % 8 = 3 takes the low 16 bits of s1 from the second
				// block.
				switch(z%8) {
					case 0: ch[z] ^= s0>>16; break;
					case 1: ch[z] ^= s0; break;
					case 2: ch[z] ^= s1>>16; break;
					case 3: ch[z] ^= s1; break;
					case 4: ch[z] ^= s2>>16; break;
					case 5: ch[z] ^= s2; break;
					case 6: ch[z] ^= s3>>16; break;
					case 7: ch[z] ^= s3; break;
				}
			}
		} catch (Exception e) {
			// return what was decrypted so far
		}
		return new String(ch);
	}
	
	// Getters and setters //
	public static void setKeyCache(int[] value) {
		keyCache = value;
	}
	
	public static int[] getKeyCache() {
		return keyCache;
	}

    /**
     * Returns its argument unchanged, so the caller's throw rethrows the original exception.
     */
    private static Exception propagate(Exception e) {
        return e;
    }
    
    // Reflective member lookup. //
    private static String[] decoded;
    private static Object[] entries;
    
    private static int decodeEntry(long v0) {
            // The top 18 bits select the entry. A cached decode returns at once, which also keeps
            // the String cast below away from entries 1, 4 and 5, which hold a Class.
            int index=(int)(v0>>>46);
            if(decoded[index]!=null) return index;
            Object encoded = entries[index];
            // Bits 42 to 47 select a shift from 0 to 63 through this fixed table.
            int shift;switch((int)(v0>>>42&63)){
                case 0: shift=38; break;
                case 1: shift=62; break;
                case 2: shift=40; break;
                case 3: shift=10; break;
                case 4: shift=21; break;
                case 5: shift=32; break;
                case 6: shift=9; break;
                case 7: shift=17; break;
                case 8: shift=49; break;
                case 9: shift=46; break;
                case 10: shift=25; break;
                case 11: shift=28; break;
                case 12: shift=4; break;
                case 13: shift=3; break;
                case 14: shift=47; break;
                case 15: shift=35; break;
                case 16: shift=31; break;
                case 17: shift=2; break;
                case 18: shift=11; break;
                case 19: shift=52; break;
                case 20: shift=39; break;
                case 21: shift=41; break;
                case 22: shift=53; break;
                case 23: shift=29; break;
                case 24: shift=23; break;
                case 25: shift=7; break;
                case 26: shift=13; break;
                case 27: shift=20; break;
                case 28: shift=6; break;
                case 29: shift=12; break;
                case 30: shift=51; break;
                case 31: shift=57; break;
                case 32: shift=48; break;
                case 33: shift=34; break;
                case 34: shift=24; break;
                case 35: shift=54; break;
                case 36: shift=60; break;
                case 37: shift=55; break;
                case 38: shift=56; break;
                case 39: shift=5; break;
                case 40: shift=37; break;
                case 41: shift=8; break;
                case 42: shift=63; break;
                case 43: shift=30; break;
                case 44: shift=45; break;
                case 45: shift=50; break;
                case 46: shift=42; break;
                case 47: shift=59; break;
                case 48: shift=19; break;
                case 49: shift=61; break;
                case 50: shift=0; break;
                case 51: shift=14; break;
                case 52: shift=18; break;
                case 53: shift=58; break;
                case 54: shift=36; break;
                case 55: shift=16; break;
                case 56: shift=1; break;
                case 57: shift=44; break;
                case 58: shift=33; break;
                case 59: shift=26; break;
                case 60: shift=43; break;
                case 61: shift=15; break;
                case 62: shift=27; break;
                default: shift=22; break;
            }
            int[] offsets = new int[6];
            // Splits the key into six 7-bit fields, from bits 35 to 41 down to bits 0 to 6. Each
            // field has the shift subtracted and is wrapped into 0 to 127; a field of 10 with case
            // 0's shift of 38 gives -28, which becomes 100.
            for(int i=0;i<6;i++) {
                    offsets[i] = ((int)((v0>>>7*(5-i))&127)-shift);
                    if(offsets[i]<0) offsets[i]+=128;
            }
            String mask = (String)encoded;
            char[] chars = mask.toCharArray();
            // Characters are XORed with the offsets in turn, repeating every six. A zero offset
            // ends masking, so the rest of the text is kept as stored.
            for(int i=0;i<chars.length;i++) {
                    int t = offsets[i%offsets.length];
                    if(t==0) break;
                    chars[i] ^= t;
            }
            decoded[index] = new String(chars);
            return index;
    }

    private static void initStrings() {
    	// Both arrays have 13 slots, so every index taken from a key must be below 13.
    	decoded = new String[13];
    	entries = new Object[13];
        entries[0] = StringDecoder.decode("");
        // Entries 1, 4 and 5 start as primitive Class objects with their decoded text preset, so
        // resolveClass returns them without Class.forName.
        entries[1] = long.class; decoded[1] = StringDecoder.decode("");
        entries[2] = StringDecoder.decode("");
        entries[3] = StringDecoder.decode("");
        entries[4] = int.class; decoded[4] = StringDecoder.decode("");
        entries[5] = void.class; decoded[5] = StringDecoder.decode("");
        entries[6] = StringDecoder.decode("");
        entries[7] = StringDecoder.decode("");
        entries[8] = StringDecoder.decode("");
        entries[9] = StringDecoder.decode("");
        entries[10] = StringDecoder.decode("");
        entries[11] = StringDecoder.decode("");
        entries[12] = StringDecoder.decode("");
    }

    private static java.lang.Class resolveClass(long v0) {
            java.lang.Class clazz = null;
            int index = decodeEntry(v0);
            Object obj = entries[index];
            try {
                    // An entry still holding its String is loaded by name, and the Class replaces
                    // it for later calls. A load failure becomes a RuntimeException carrying the
                    // original exception's text.
                    if(obj instanceof String) {
                            clazz = java.lang.Class.forName(decoded[index]);
                            entries[index] = clazz;
                            return clazz;
                    }
            } catch(java.lang.Exception ee) {
                    throw new java.lang.RuntimeException(ee.toString());
            }
            clazz = (java.lang.Class)obj;
            return clazz;
    }

    /**
     * These helpers box their arguments into the Object array that Method.invoke takes.
     */
    private static java.lang.Object[] noArgs() {
            return new java.lang.Object[0];
    }
    private static java.lang.Object[] objectIntArgs(java.lang.Object p0, int p1) {
            return new java.lang.Object[] { p0, p1 };
    }
    private static java.lang.Object[] intIntArgs(int p0, int p1) {
            return new java.lang.Object[] { p0, p1 };
    }
    private static java.lang.Object[] longArgs(long p0) {
            return new java.lang.Object[] { p0 };
    }

    private static java.lang.reflect.Method findDeclaredMethod(java.lang.Class clazz, java.lang.String name, java.lang.Class ret, int argl, java.lang.Class[] arg) {
            // Matches exact types only: equal name, identical return class and identical parameter
            // classes, with no widening or subtype match. The first hit in getDeclaredMethods
            // order wins, and null means no match.
            java.lang.reflect.Method[] ml = clazz.getDeclaredMethods();
            for(int i=0;i<ml.length;i++) {
                    java.lang.reflect.Method m = ml[i];
                    if(m.getName().equals(name) && m.getReturnType()==ret) {
                            java.lang.Class[] ct = m.getParameterTypes();
                            if(ct.length==argl) {
                                    boolean ok = true;
                                    for(int j=0;j<argl;j++) {
                                            if(ct[j]!=arg[j]) {
                                                    ok = false;
                                                    break;
                                            }
                                    }
                                    if(ok) return m;
                            }
                    }
            }
            return null;
    }

    private static java.lang.reflect.Method findInterfaceMethod(java.lang.Class clazz, java.lang.String name, java.lang.Class ret, int argl, java.lang.Class[] arg) {
            // Searches clazz itself, then each superinterface depth first, returning the first
            // match or null.
            java.lang.reflect.Method m = findDeclaredMethod(clazz,name,ret,argl,arg);
            if(m!=null) return m;
            java.lang.Class[] interfaces = clazz.getInterfaces();
            if(interfaces!=null) {
                    for(int i=0;i<interfaces.length;i++) {
                            m = findInterfaceMethod(interfaces[i],name,ret,argl,arg);
                            if(m!=null) return m;
                    }
            }
            return null;
    }

    private static java.lang.reflect.Method resolveMethod(long v0) {
            int index = decodeEntry(v0);
            Object obj = entries[index];
            if(obj instanceof String) {
                    String key = decoded[index];
                    // Fields of the decoded key are separated by char 8: the owner class id, the
                    // method name, then one id per parameter and one for the return type, each
                    // followed by a separator. Ids are base-36 and resolved through resolveClass.
                    int ki = key.indexOf(8);
                    java.lang.Class clazz = resolveClass(java.lang.Long.parseLong(key.substring(0,ki),36));
                    ki++;
                    int kj = key.indexOf(8, ki);
                    String name = key.substring(ki,kj);
                    // count the type ids after the name; the last one is the return type
                    int l = -1;
                    int pos = kj;
                    // For a key C, N, A, R with each part followed by char 8, the loop finds the
                    // separators after A and R and ends with l = 2. That makes argl = 1, with A as
                    // the one parameter.
                    do {
                            l++;
                            pos++;
                    } while((pos = key.indexOf(8, pos)) > -1);
                    int argl = l-1;
                    java.lang.Class[] arg = new java.lang.Class[argl];
                    java.lang.Class ret = null;
                    int ii = kj+1;
                    // Resolves each id in order: ret ends as the last, and all ids but the last
                    // also fill arg.
                    for(int i=0;i<l;i++) {
                            int ji = key.indexOf(8, ii);
                            ret = resolveClass(java.lang.Long.parseLong(key.substring(ii,ji),36));
                            if(i<argl) arg[i] = ret;
                            ii = ji+1;
                    }
                    java.lang.Class clazz2 = clazz;
                    // First walks the superclass chain for a declared match, stopping at the class
                    // whose name equals a decoded constant. When the chain runs out, it continues
                    // at a class resolved from a fixed key and stops if that is the class just
                    // searched.
                    while(true) {
                            java.lang.reflect.Method m = findDeclaredMethod(clazz2,name,ret,argl,arg);
                            if(m!=null) {
                                    // Storing the Method over the String lets later calls take the
                                    // cast at the end.
                                    entries[index] = m;
                                    return m;
                            }
                            if(clazz2.getName().equals(StringDecoder.decode(""))) {
                                    break;
                            }
                            java.lang.Class searched = clazz2;
                            if((clazz2 = clazz2.getSuperclass())==null) {
                                    clazz2 = resolveClass(486783139567195L);
                                    if(clazz2 == searched) {
                                            break;
                                    }
                            }
                    }
                    clazz2 = clazz;
                    // Then walks the same chain again, checking each class's interfaces.
                    while(true) {
                            java.lang.Class[] interfaces = clazz2.getInterfaces();
                            if(interfaces!=null) {
                                    for(int i=0;i<interfaces.length;i++) {
                                            java.lang.reflect.Method m = findInterfaceMethod(interfaces[i],name,ret,argl,arg);
                                            if(m != null) {
                                                    entries[index] = m;
                                                    return m;
                                            }
                                    }
                            }
                            if(clazz2.getName().equals(StringDecoder.decode(""))) {
                                    break;
                            }
                            if((clazz2 = clazz2.getSuperclass())==null) {
                                    clazz2 = resolveClass(486783139567195L);
                            }
                    }
                    // With no match anywhere, throws with the owner, return type, name and
                    // parameter types in the message.
                    StringBuffer sb = new StringBuffer();
                    sb.append(StringDecoder.decode(""))
                            .append(clazz.getName())
                            .append(' ')
                            .append(ret.getName())
                            .append(' ')
                            .append(name)
                            .append('(');
                    for(int i=0;i<argl;i++) {
                            sb.append(arg[i].getName());
                            if(i+1<argl) sb.append(StringDecoder.decode(""));
                    }
                    sb.append(')');
                    throw new java.lang.RuntimeException(sb.toString());
            }
            // The entry is already resolved; the cast expects a Method stored here by an earlier
            // call.
            return (java.lang.reflect.Method)obj;
    }

}
