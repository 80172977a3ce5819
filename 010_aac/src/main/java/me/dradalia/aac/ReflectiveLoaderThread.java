package me.dradalia.aac;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectiveLoaderThread extends Thread {

	private static volatile Object[] lazyState;

	private final int stage;

	private static final BigInteger[] resultSlots;

	private static final long seed = HashedKeyNode.register(-8953721436877306296L, -2877507905722843520L, null).advance(218271311329806L);

	private static final String[] stringTable;
	private static final String[] decryptedCache;
	private static final Map cipherCache;
	private static final Object[] resolvedMembers = new Object[44];
	private static final String[] memberNames = new String[44];

	static {
		try {
			initTypes();
			cipherCache = new HashMap<>(13);
			long staticKeyMask = seed ^ 0x1ce9e9213cf4L;
			Cipher cipher = Cipher.getInstance("");
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			byte[] rawKey = new byte[8];
			rawKey[0] = (byte) (staticKeyMask >>> 56);
			for (int i = 1; i < 8; i++) {
				rawKey[i] = (byte) (( staticKeyMask << i * 8 ) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
			String[] table = new String[12];
			int __n = 0;
			// Each chunk is prefixed by its length
			String packed = "";
			int count = ""
					.length();
			char _c = '\u0248';
			int i = -1;
			while (true) {
				i++;
				String decoded = decodeUtf8(cipher.doFinal(packed.substring(i, i + _c).getBytes(""))).intern();
				table[__n++] = decoded;
				if ((i += _c) >= count) {
					break;
				}
				_c = packed.charAt(i);
			}
			String packed2 = "";
			int count2 = ""
					.length();
			char _c2 = ' ';
			int j = -1;
			while (true) {
				j++;
				String decoded = decodeUtf8(cipher.doFinal(packed2.substring(j, j + _c2).getBytes(""))).intern();
				table[__n++] = decoded;
				if ((j += _c2) >= count2) {
					break;
				}
				_c2 = packed2.charAt(j);
			}
			stringTable = table;

			decryptedCache = new String[12];

			resultSlots = new BigInteger[1];
		} catch (Throwable e) {
			throw rethrow$(e);
		}
	}

	ReflectiveLoaderThread(int param) {
		this.stage = param;
	}

	@Override
	public void run() {
		try {
			long mask = seed ^ 0x73fbecddc126L;
			Object[] params = packIntObjectLong(resolveField(7620361582361794448L, mask).getInt(this), null, mask ^ 0x768c92f33e10L);

			Method m = resolveMethod(7623814020242203118L, mask);
			try {
				m.invoke(null, params);
				return;
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable $e) {
			throw rethrow$($e);
		}
	}

	private static final void runStage(int stage, Object param, long mask) {
		try {
			long stringMask = seed ^ mask;
			final long interpolatedKeysKey = stringMask ^ 0x2183d1d9a8eeL;
			switch (stage) {
				case 0: {
					Object[] agState = new Object[8];
					agState[0] = new byte[256]; /* S-box */
					agState[1] = new int[256]; /* T0 */
					agState[2] = new int[256]; /* T1 */
					agState[3] = new int[256]; /* T2 */
					agState[4] = new int[256]; /* T3 */
					agState[5] = null; /* round keys */
					agState[6] = null; /* initial block state */
					resolveField(-58528349188069851L, stringMask).set(null, agState);
					break;
				}
				case 1: {
					// Powers of 3 in GF(2^8)
					int[] powers = new int[256];
					int t = 1;
					for (int i = 0; i < 256; i++) {
						powers[i] = t;
						t ^= t << 1 ^ ( t >>> 7 ) * 283;
					}
					Object[] args = packIntObjectLong(2, powers, interpolatedKeysKey);
					Method m = resolveMethod(-57581998716782832L, stringMask);
					try {
						m.invoke(null, args);
						break;
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}
				case 2: {
					// SBOX initialisation
					byte[] state = (byte[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[0];
					state[0] = 99;
					int[] initParam = (int[]) param;
					for (int i = 0; i < 255; i++) {
						int ginv = initParam[255 - i]; // inverse of initParam[i]
						int x = ginv | ( ginv << 8 );
						state[initParam[i]] = (byte) (x ^ ( x >> 4 ^ x >> 5 ^ x >> 6 ^ x >> 7 ) ^ 0x63);
					}

					int[] tp0 = (int[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[1];
					int[] tp1 = (int[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[2];
					int[] tp2 = (int[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[3];
					int[] tp3 = (int[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[4];
					for (int i = 0; i < 256; i++) {
						int s = state[i] & 0xff;
						int x2 = s << 1 ^ ( s >>> 7 ) * 283; // x⋅s in GF(2⁸)
						int x3 = ( ( s ^ x2 ) << 24 ^ s << 16 ^ s << 8 ^ x2 ) & ~0;
						tp0[i] = x3; // rotated copies
						tp1[i] = ( x3 << 8 ) | ( x3 >>> -8 );
						tp2[i] = ( x3 << 16 ) | ( x3 >>> -16 );
						tp3[i] = ( x3 << 24 ) | ( x3 >>> -24 );
					}
					break;
				}
				case 3: {
					String firstText = getDecryptedString(16442, 0x27500b4dc4aa440bL ^ stringMask);
					Object[] firstArgs = emptyArgs();
					Method m = resolveMethod(-57480228616398006L, stringMask);
					char[] chars;
					try {
						chars = (char[]) m.invoke(firstText, firstArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					byte[] lookup = new byte[chars.length * 2];
					try {
						for (int i = 0; i < chars.length; i++) {
							lookup[i * 2] = (byte) (chars[i] & 0x00FF);
							lookup[i * 2 + 1] = (byte) ((chars[i] & 0xFF00) >> 8);
						}
					} catch (Exception e) {
						throw wrapException(e);
					}

					String secondText = getDecryptedString(9624, 0x3a220c4c0f0a21abL ^ stringMask);
					Object[] secondArgs = emptyArgs();
					Method m2 = resolveMethod(-57480228616398006L, stringMask);
					char[] chars2;
					try {
						chars2 = (char[]) m2.invoke(secondText, secondArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					byte[] indexBytes = new byte[chars2.length * 2];
					try {
						for (int i = 0; i < chars2.length; i++) {
							indexBytes[i * 2] = (byte) (chars2[i] & 0x00FF);
							indexBytes[i * 2 + 1] = (byte) ((chars2[i] & 0xFF00) >> 8);
						}
					} catch (Exception e) {
						throw wrapException(e);
					}
					byte[] key = new byte[16];
					try {
						key[0] = lookup[indexBytes[167] & 0x000000FF];
						key[1] = lookup[indexBytes[214] & 0x000000FF];
						key[2] = lookup[indexBytes[109] & 0x000000FF];
						key[3] = lookup[indexBytes[238] & 0x000000FF];
						key[4] = lookup[indexBytes[160] & 0x000000FF];
						key[5] = lookup[indexBytes[36] & 0x000000FF];
						key[6] = lookup[indexBytes[47] & 0x000000FF];
						key[7] = lookup[indexBytes[221] & 0x000000FF];
					} catch (Exception $ignored) {
					} finally {
						key[8] = lookup[indexBytes[203] & 0x000000FF];
						key[9] = lookup[indexBytes[94] & 0x000000FF];
						key[10] = lookup[indexBytes[206] & 0x000000FF];
						key[11] = lookup[indexBytes[251] & 0x000000FF];
						key[12] = lookup[indexBytes[132] & 0x000000FF];
						key[13] = lookup[indexBytes[229] & 0x000000FF];
						key[14] = lookup[indexBytes[252] & 0x000000FF];
						key[15] = lookup[indexBytes[57] & 0x000000FF];
					}

					Object[] args = packIntObjectLong(5, key, interpolatedKeysKey);
					Method m3 = resolveMethod(-57581998716782832L, stringMask);
					try {
						m3.invoke(null, args);
						break;
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}
				case 4: {
					int[] ctr0 = new int[4];
					ctr0[0] = -1396289528;
					ctr0[1] = -796610072;
					ctr0[2] = 707646412;
					ctr0[3] = 1346761711;
					Object[] args = emptyArgs();
					Method m = resolveMethod(-58211081135943071L, stringMask);
					long kk;
					try {
						kk = (Long) m.invoke(null, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					ctr0[2] ^= (int) (0L ^ (( ( Long.MAX_VALUE - kk ) >> 63 ) & 1L));
					((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[6] = ctr0;
					break;
				}
				case 5: {
					byte[] input = (byte[]) param;
					int[] keyWords = new int[(4 + 6 + 1) * 4];
					int p = 0;
					int i = 0;
					try {
						while (i < 16) {
							keyWords[( p >> 2 ) * 4 + p & 3] = input[i] & 0xFF | ( input[i + 1] & 0xFF ) << 8 | ( input[i + 2] & 0xFF ) << 16 | (input[i + 3] << 24);
							i += 4;
							p++;
						}
					} catch (Exception e) {
					}

					((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[5] = keyWords;

					Object[] args = packIntObjectLong(6, null, interpolatedKeysKey);
					Method m = resolveMethod(-57581998716782832L, stringMask);
					try {
						m.invoke(null, args);
						break;
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}
				case 6: {
					// Key expansion
					int[] roundConstants = new int[30];
					int t3 = 1;
					for (int i = 0; i < 30; i++) {
						roundConstants[i] = t3;
						t3 = t3 << 1 ^ ( t3 >>> 7 ) * 283;
					}

					int[] intKeyState = (int[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[5];
					byte[] sbox = (byte[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[0];
					int colK = 44;
					for (int i = 4; i < colK; i++) {
						int temp = intKeyState[( i - 1 >> 2 ) * 4 + ( i - 1 & 3 )];
						if (i % 4 == 0) {
							Object[] rotateArgs = packIntInt(temp, 8);
							Method rotate = resolveMethod(-57535354637586687L, stringMask);
							int tm;
							try {
								tm = (Integer) rotate.invoke(null, rotateArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] substituteArgs = packObjectInt((Object) sbox, tm);
							Method substitute = resolveMethod(-58452055900423592L, stringMask);
							int substituted;
							try {
								substituted = (Integer) substitute.invoke(null, substituteArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							temp = substituted ^ roundConstants[i / 4 - 1];
						}
						intKeyState[( i >> 2 ) * 4 + ( i & 3 )] = intKeyState[( i - 4 >> 2 ) * 4 + ( i - 4 & 3 )] ^ temp;
					}
					break;
				}
				case 7: {
					BigInteger[] r = (BigInteger[]) resolveField(-57787293937769520L, stringMask).get(null);

					BigInteger alpha = new BigInteger(getDecryptedString(25724, 0x7fdc4db0fb306047L ^ stringMask), 16);
					BigInteger u = new BigInteger(getDecryptedString(18540, 0x338a850d7335cc55L ^ stringMask), 36);
					BigInteger nn = new BigInteger(getDecryptedString(3590, 0x714504f8c4678a3eL ^ stringMask), 36);
					BigInteger eo = new BigInteger(getDecryptedString(21224, 0x2e86d960d76fd6daL ^ stringMask), 36);
					BigInteger ep = new BigInteger(getDecryptedString(11419, 0xba0153f020628adL ^ stringMask), 36);

					for (int i = 0; i < 4; i++) {
						for (int k = 0; k < 8; k++) {
							BigInteger base = ep;
							Object[] firstArgs = packObject(nn);
							Method first = resolveMethod(-57643287187217618L, stringMask);
							Object step1;
							try {
								step1 = first.invoke(base, firstArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] secondArgs = packObject(eo);
							Method second = resolveMethod(-58355884594928723L, stringMask);
							Object step2;
							try {
								step2 = second.invoke(step1, secondArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] thirdArgs = packObjectObject(alpha, u);
							Method third = resolveMethod(-57711698518400475L, stringMask);
							try {
								ep = (BigInteger) third.invoke(step2, thirdArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
						}

						// { Mutual synchronisation: wait for the value of stage 8
						synchronized (r) {
							try {
								while (r[0] == null) {
									Object[] waitArgs = packLong(5000L);
									Method waitMethod = resolveMethod(-58078152584790633L, stringMask);
									try {
										waitMethod.invoke(r, waitArgs);
									} catch (InvocationTargetException e) {
										throw e.getTargetException();
									}
								}
							} catch (Exception e) {
								throw wrapException(e);
							}
							BigInteger current = nn;
							Object[] combineArgs = packObject(r[0]);
							Method combine = resolveMethod(-58355884594928723L, stringMask);
							BigInteger combined;
							try {
								combined = (BigInteger) combine.invoke(current, combineArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							nn = combined;
							r[0] = null;
						}
						// } Mutual synchronisation
					}

					int[] subkeys = (int[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[6];
					int word = subkeys[0];
					BigInteger last = ep;
					Object[] valueArgs = emptyArgs();
					Method valueMethod = resolveMethod(-58284245055836326L, stringMask);
					int value;
					try {
						value = (Integer) valueMethod.invoke(last, valueArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					subkeys[0] = word ^ value;
					break;
				}
				case 8: {
					BigInteger[] r = (BigInteger[]) resolveField(-57787293937769520L, stringMask).get(null);

					BigInteger alpha = new BigInteger(getDecryptedString(23697, 0x1c372b5683a758a4L ^ stringMask), 16);
					BigInteger u = new BigInteger(getDecryptedString(5741, 0x1e12bfbb63ed9259L ^ stringMask), 36);
					BigInteger nn = new BigInteger(getDecryptedString(31063, 0x3c8c33d6cce7fd60L ^ stringMask), 36);
					BigInteger eo = new BigInteger(getDecryptedString(25124, 0x2b8d726df49ee61eL ^ stringMask), 36);
					BigInteger ep = new BigInteger(getDecryptedString(24535, 0x73d8e68a8d6dbe7L ^ stringMask), 36);

					for (int i = 0; i < 4; i++) {
						for (int k = 0; k < 8; k++) {
							BigInteger base = ep;
							Object[] firstArgs = packObject(nn);
							Method first = resolveMethod(-57643287187217618L, stringMask);
							Object step1;
							try {
								step1 = first.invoke(base, firstArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] secondArgs = packObject(eo);
							Method second = resolveMethod(-58355884594928723L, stringMask);
							Object step2;
							try {
								step2 = second.invoke(step1, secondArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] thirdArgs = packObjectObject(alpha, u);
							Method third = resolveMethod(-57711698518400475L, stringMask);
							try {
								ep = (BigInteger) third.invoke(step2, thirdArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
						}

						// { Mutual synchronisation: hand the value over to stage 7
						while (true) {
							Object[] loopArgs = emptyArgs();
							Method loopMethod = resolveMethod(-58147660997096196L, stringMask);
							try {
								loopMethod.invoke(null, loopArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							synchronized (r) {
								if (r[0] != null) {
									Object[] signalArgs = emptyArgs();
									Method signalMethod = resolveMethod(-57857211428551020L, stringMask);
									try {
										signalMethod.invoke(r, signalArgs);
									} catch (InvocationTargetException e) {
										throw e.getTargetException();
									}
									continue;
								}
								r[0] = ep;
								Object[] signalArgs = emptyArgs();
								Method signalMethod = resolveMethod(-57857211428551020L, stringMask);
								try {
									signalMethod.invoke(r, signalArgs);
								} catch (InvocationTargetException e) {
									throw e.getTargetException();
								}
								break;
							}
						}
						// } Mutual synchronisation
					}

					int[] subkeys = (int[]) ((Object[]) resolveField(-58528349188069851L, stringMask).get(null))[6];
					int word = subkeys[1];
					BigInteger last = ep;
					Object[] valueArgs = emptyArgs();
					Method valueMethod = resolveMethod(-58284245055836326L, stringMask);
					int value;
					try {
						value = (Integer) valueMethod.invoke(last, valueArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					subkeys[1] = word ^ value;
					break;
				}
				default:
					break;
			}
		} catch (Throwable $e) {
			throw rethrow$($e);
		}
	}

	private static final int rotateRight(int i, int n) {
		int result = n;
		int high = result + i >> 24;
		if (0 == 0) {
			result = i >>> n | i << -n;
		} else {
			result = i + high;
		}
		return result;
	}

	// Applies the S-box to each byte of the word
	private static final int substituteWord(byte[] sbox, int word) {
		int result = sbox[10] << 16;
		try {
			result = sbox[word & 0xff] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16
					| sbox[word >> 24 & 0xff] << 24;
			return result;
		} catch (Throwable e) {
			try {
				return sbox[word & 0x7f] >> 8;
			} catch (Throwable e2) {
				return result;
			}
		}
	}

	private static final void startWorkers(long mask) {
		try {
			long stringMask = seed ^ mask;
			final long interpolatedKeysKey = stringMask ^ 0x119780e57e4aL;
			long reportKey = stringMask ^ 0x4bbb9fc0e156L;

			Object[] args = packIntObjectLong(0, null, interpolatedKeysKey);
			Method m = resolveMethod(2996966806150422964L, stringMask);
			try {
				m.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			args = packLong(reportKey);
			m = resolveMethod(2996554766190619275L, stringMask);
			try {
				m.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			ReflectiveLoaderThread t = new ReflectiveLoaderThread(1);
			args = emptyArgs();
			m = resolveMethod(2997795817668958646L, stringMask);
			try {
				m.invoke(t, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			args = emptyArgs();
			m = resolveMethod(2997769212533554612L, stringMask);
			try {
				m.invoke(t, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			ReflectiveLoaderThread t3 = new ReflectiveLoaderThread(3);
			args = emptyArgs();
			m = resolveMethod(2997795817668958646L, stringMask);
			try {
				m.invoke(t3, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			ReflectiveLoaderThread t4 = new ReflectiveLoaderThread(4);
			args = emptyArgs();
			m = resolveMethod(2997795817668958646L, stringMask);
			try {
				m.invoke(t4, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			args = emptyArgs();
			m = resolveMethod(2997769212533554612L, stringMask);
			try {
				m.invoke(t3, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			args = emptyArgs();
			m = resolveMethod(2997769212533554612L, stringMask);
			try {
				m.invoke(t4, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			ReflectiveLoaderThread t7 = new ReflectiveLoaderThread(7);
			ReflectiveLoaderThread t8 = new ReflectiveLoaderThread(8);

			args = emptyArgs();
			m = resolveMethod(2997795817668958646L, stringMask);
			try {
				m.invoke(t7, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			args = emptyArgs();
			m = resolveMethod(2997795817668958646L, stringMask);
			try {
				m.invoke(t8, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}

			args = emptyArgs();
			m = resolveMethod(2997769212533554612L, stringMask);
			try {
				m.invoke(t7, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			args = emptyArgs();
			m = resolveMethod(2997769212533554612L, stringMask);
			try {
				m.invoke(t8, args);
				return;
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable $e) {
			throw rethrow$($e);
		}
	}

	/*
	 * Walks the caller frames and stores the depth of the first frame whose description
	 * hashes to a fixed value; failures store the codes 3 or 4 instead.
	 */
	private static final void reportStackTrace(long mask) {
		try {
			long stringMask = seed ^ mask;
			try {
				Object[] sourceArgs = emptyArgs();
				Method sourceMethod = resolveMethod(6927618149363722760L, stringMask);
				Object source;
				try {
					source = sourceMethod.invoke(null, sourceArgs);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				Object[] traceArgs = emptyArgs();
				Method traceMethod = resolveMethod(6927515217652615826L, stringMask);
				StackTraceElement[] trace;
				try {
					trace = (StackTraceElement[]) traceMethod.invoke(source, traceArgs);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				int length = trace.length;
				int expectedHash = 283885652;
				for (int i = 1; i < length; i++) {
					StringBuilder b = new StringBuilder();
					try {
						try {
							StackTraceElement element = trace[i];
							Object[] partArgs = emptyArgs();
							Method partMethod = resolveMethod(6926666979450877272L, stringMask);
							Object part;
							try {
								part = partMethod.invoke(element, partArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] appendArgs = packObject(part);
							Method appendMethod = resolveMethod(6926807682441574736L, stringMask);
							Object appended;
							try {
								appended = appendMethod.invoke(b, appendArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							StackTraceElement element2 = trace[i];
							Object[] part2Args = emptyArgs();
							Method part2Method = resolveMethod(6927297076818029752L, stringMask);
							Object part2;
							try {
								part2 = part2Method.invoke(element2, part2Args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] append2Args = packObject(part2);
							Method append2Method = resolveMethod(6926807682441574736L, stringMask);
							try {
								b = (StringBuilder) append2Method.invoke(appended, append2Args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
						} catch (Exception e) {
							Object[] state = (Object[]) resolveField(6929996299097831737L, stringMask).get(null);
							Object[] codeArgs = packInt(4);
							Method codeMethod = resolveMethod(6927550783110706536L, stringMask);
							Integer code;
							try {
								code = (Integer) codeMethod.invoke(null, codeArgs);
							} catch (InvocationTargetException e2) {
								throw e2.getTargetException();
							}
							state[7] = code;
						}
					} catch (Throwable _t) {
						try {
							Object[] textArgs = emptyArgs();
							Method textMethod = resolveMethod(6926550803949968428L, stringMask);
							Object text;
							try {
								text = textMethod.invoke(b, textArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] hashArgs = emptyArgs();
							Method hashMethod = resolveMethod(6927401559988317715L, stringMask);
							int hashValue;
							try {
								hashValue = (Integer) hashMethod.invoke(text, hashArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							if (hashValue == expectedHash) {
								Object[] state = (Object[]) resolveField(6929996299097831737L, stringMask).get(null);
								Object[] codeArgs = packInt(i);
								Method codeMethod = resolveMethod(6927550783110706536L, stringMask);
								Integer code;
								try {
									code = (Integer) codeMethod.invoke(null, codeArgs);
								} catch (InvocationTargetException e) {
									throw e.getTargetException();
								}
								state[7] = code;
								return;
							}
						} catch (Exception e) {
							throw wrapException(e);
						}
						throw _t;
					}

					Object[] textArgs = emptyArgs();
					Method textMethod = resolveMethod(6926550803949968428L, stringMask);
					Object text;
					try {
						text = textMethod.invoke(b, textArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					Object[] hashArgs = emptyArgs();
					Method hashMethod = resolveMethod(6927401559988317715L, stringMask);
					int hashValue;
					try {
						hashValue = (Integer) hashMethod.invoke(text, hashArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					if (hashValue == expectedHash) {
						Object[] state = (Object[]) resolveField(6929996299097831737L, stringMask).get(null);
						Object[] codeArgs = packInt(i);
						Method codeMethod = resolveMethod(6927550783110706536L, stringMask);
						Integer code;
						try {
							code = (Integer) codeMethod.invoke(null, codeArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						state[7] = code;
						return;
					}
				}
			} catch (Exception e) {
				Object[] state = (Object[]) resolveField(6929996299097831737L, stringMask).get(null);
				Object[] codeArgs = packInt(3);
				Method codeMethod = resolveMethod(6927550783110706536L, stringMask);
				Integer code;
				try {
					code = (Integer) codeMethod.invoke(null, codeArgs);
				} catch (InvocationTargetException e2) {
					throw e2.getTargetException();
				}
				state[7] = code;
			}
		} catch (Throwable $e) {
			throw rethrow$($e);
		}
	}

	static final String decryptString(Object encrypted, long mask) {
		try {
			long stringMask = seed ^ mask;
			long setupKey = stringMask ^ 0x3c8a0129e556L;
			try {
				if ((Object[]) resolveField(7218212314793016633L, stringMask).get(null) == null) {
					Object[] setupArgs = packLong(setupKey);
					Method setupMethod = resolveMethod(7214996159887305482L, stringMask);
					try {
						setupMethod.invoke(null, setupArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}
			} catch (Exception e) {
				throw wrapException(e);
			}
			int[] counter = (int[]) ((Object[]) resolveField(7218212314793016633L, stringMask).get(null))[6];
			int s0 = counter[0];
			int s1 = counter[1];
			int s2 = counter[2];
			int s3 = counter[3];
			int[] rk = (int[]) ((Object[]) resolveField(7218212314793016633L, stringMask).get(null))[5];
			int[] t0 = (int[]) ((Object[]) resolveField(7218212314793016633L, stringMask).get(null))[1];
			int[] t1 = (int[]) ((Object[]) resolveField(7218212314793016633L, stringMask).get(null))[2];
			int[] t2 = (int[]) ((Object[]) resolveField(7218212314793016633L, stringMask).get(null))[3];
			int[] t3 = (int[]) ((Object[]) resolveField(7218212314793016633L, stringMask).get(null))[4];
			byte[] sbox = (byte[]) ((Object[]) resolveField(7218212314793016633L, stringMask).get(null))[0];
			String s = (String) encrypted;
			Object[] args = emptyArgs();
			Method m = resolveMethod(7219242804516126806L, stringMask);
			char[] cs;
			try {
				cs = (char[]) m.invoke(s, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			try {
				for (int i = 0; i < cs.length; i++) {
					if (i % 8 == 0) {
						// Encrypt the block state to get the next eight key stream characters
						int x0 = s0 ^ rk[0];
						int x1 = s1 ^ rk[1];
						int x2 = s2 ^ rk[2];
						int x3 = s3 ^ rk[3];
						int r;
						for (r = 4; r < 36; r += 8) {
							int y0 = t0[x0 & 0xff] ^ t1[x1 >> 8 & 0xff] ^ t2[x2 >> 16 & 0xff] ^ t3[x3 >>> 24] ^ rk[r];
							int y1 = t0[x1 & 0xff] ^ t1[x2 >> 8 & 0xff] ^ t2[x3 >> 16 & 0xff] ^ t3[x0 >>> 24] ^ rk[r + 1];
							int y2 = t0[x2 & 0xff] ^ t1[x3 >> 8 & 0xff] ^ t2[x0 >> 16 & 0xff] ^ t3[x1 >>> 24] ^ rk[r + 2];
							int y3 = t0[x3 & 0xff] ^ t1[x0 >> 8 & 0xff] ^ t2[x1 >> 16 & 0xff] ^ t3[x2 >>> 24] ^ rk[r + 3];
							x0 = t0[y0 & 0xff] ^ t1[y1 >> 8 & 0xff] ^ t2[y2 >> 16 & 0xff] ^ t3[y3 >>> 24] ^ rk[r + 4];
							x1 = t0[y1 & 0xff] ^ t1[y2 >> 8 & 0xff] ^ t2[y3 >> 16 & 0xff] ^ t3[y0 >>> 24] ^ rk[r + 5];
							x2 = t0[y2 & 0xff] ^ t1[y3 >> 8 & 0xff] ^ t2[y0 >> 16 & 0xff] ^ t3[y1 >>> 24] ^ rk[r + 6];
							x3 = t0[y3 & 0xff] ^ t1[y0 >> 8 & 0xff] ^ t2[y1 >> 16 & 0xff] ^ t3[y2 >>> 24] ^ rk[r + 7];
						}
						int y0 = t0[x0 & 0xff] ^ t1[x1 >> 8 & 0xff] ^ t2[x2 >> 16 & 0xff] ^ t3[x3 >>> 24] ^ rk[r];
						int y1 = t0[x1 & 0xff] ^ t1[x2 >> 8 & 0xff] ^ t2[x3 >> 16 & 0xff] ^ t3[x0 >>> 24] ^ rk[r + 1];
						int y2 = t0[x2 & 0xff] ^ t1[x3 >> 8 & 0xff] ^ t2[x0 >> 16 & 0xff] ^ t3[x1 >>> 24] ^ rk[r + 2];
						int y3 = t0[x3 & 0xff] ^ t1[x0 >> 8 & 0xff] ^ t2[x1 >> 16 & 0xff] ^ t3[x2 >>> 24] ^ rk[r + 3];
						int last = r + 4;
						s0 = sbox[y0 & 0xff] & 0xff ^ (sbox[y1 >> 8 & 0xff] & 0xff) << 8
								^ (sbox[y2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y3 >>> 24] << 24 ^ rk[last + 0];
						s1 = sbox[y1 & 0xff] & 0xff ^ (sbox[y2 >> 8 & 0xff] & 0xff) << 8
								^ (sbox[y3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y0 >>> 24] << 24 ^ rk[last + 1];
						s2 = sbox[y2 & 0xff] & 0xff ^ (sbox[y3 >> 8 & 0xff] & 0xff) << 8
								^ (sbox[y0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y1 >>> 24] << 24 ^ rk[last + 2];
						s3 = sbox[y3 & 0xff] & 0xff ^ (sbox[y0 >> 8 & 0xff] & 0xff) << 8
								^ (sbox[y1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y2 >>> 24] << 24 ^ rk[last + 3];
					}
					try {
						switch (i % 8) {
							case 0:
								cs[i] = (char) (s0 >> 16 ^ cs[i]);
								break;
							case 1:
								cs[i] = (char) (s0 ^ cs[i]);
								break;
							case 2:
								cs[i] = (char) (s1 >> 16 ^ cs[i]);
								break;
							case 3:
								cs[i] = (char) (s1 ^ cs[i]);
								break;
							case 4:
								cs[i] = (char) (s2 >> 16 ^ cs[i]);
								break;
							case 5:
								cs[i] = (char) (s2 ^ cs[i]);
								break;
							case 6:
								cs[i] = (char) (s3 >> 16 ^ cs[i]);
								break;
							case 7:
								cs[i] = (char) (s3 ^ cs[i]);
								break;
							default:
								break;
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				// Keep the characters handled so far
			}
			return new String(cs);
		} catch (Throwable $e) {
			throw rethrow$($e);
		}
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	private static String decodeUtf8(byte[] bytes) {
		int off = 0;
		int len;
		char[] r = new char[len = bytes.length];
		for (int i = 0; i < len; i++) {
			int b;
			if ((b = 0xff & bytes[i]) < 0xc0) {
				r[off++] = (char) b;
			} else if (b < 0xe0) {
				char c = (char) ((char) (b & 0x1f) << 6);
				i++;
				c = (char) (c | (char) (bytes[i] & 0x3f));
				r[off++] = c;
			} else if (i < len - 2) {
				char c = (char) ((char) (b & 0xf) << 12);
				i++;
				c = (char) (c | (char) (bytes[i] & 0x3f) << 6);
				i++;
				c = (char) (c | (char) (bytes[i] & 0x3f));
				r[off++] = c;
			}
		}
		return new String(r, 0, off);
	}

	private static String getDecryptedString(int id, long rawSeed) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		int id_ = id ^ (int) (rawSeed & 0x7FFF) ^ 31493;

		int i = id_;
		if (decryptedCache[id_] == null) {

			Object[] mats;

			try {
				Long k = Thread.currentThread().getId();
				if ((mats = (Object[]) cipherCache.get(k)) == null) {
					mats = new Object[3];
					mats[0] = Cipher.getInstance("");
					mats[1] = SecretKeyFactory.getInstance("DES");
					mats[2] = new IvParameterSpec(new byte[8]);
					cipherCache.put(k, mats);
				}
			} catch (Exception e) {
				throw new RuntimeException("", e);
			}

			byte[] bytes = new byte[8];

			bytes[0] = (byte) (rawSeed >>> 56);
			for (int j = 1; j < 8; j++) {
				bytes[j] = (byte) (( rawSeed << j * 8 ) >>> 56);
			}

			DESKeySpec dks = new DESKeySpec(bytes);
			SecretKey key = ((SecretKeyFactory) mats[1]).generateSecret(dks);
			((Cipher) mats[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) mats[2]);

			bytes = stringTable[i].getBytes("");
			decryptedCache[i] = decodeUtf8(((Cipher) mats[0]).doFinal(bytes));
		}
		return decryptedCache[i];
	}

	private static final int decodeMemberIndex(long rawSeed, long rawKey) {
		long v = ((rawKey << 0x30) | rawKey);
		rawSeed ^= v;
		int i = (int) ((rawSeed >>> 46));
		if (memberNames[i] != null) {
			return i;
		}
		byte[] key;
		int shift;
		switch ((int) ((rawSeed >>> 42) & 0x3f)) {
			case 0:
				shift = 48;
				break;
			case 1:
				shift = 23;
				break;
			case 2:
				shift = 39;
				break;
			case 3:
				shift = 50;
				break;
			case 4:
				shift = 28;
				break;
			case 5:
				shift = 15;
				break;
			case 6:
				shift = 32;
				break;
			case 7:
				shift = 34;
				break;
			case 8:
				shift = 53;
				break;
			case 9:
				shift = 0;
				break;
			case 10:
				shift = 59;
				break;
			case 11:
				shift = 25;
				break;
			case 12:
				shift = 58;
				break;
			case 13:
				shift = 43;
				break;
			case 14:
				shift = 38;
				break;
			case 15:
				shift = 12;
				break;
			case 16:
				shift = 8;
				break;
			case 17:
				shift = 21;
				break;
			case 18:
				shift = 2;
				break;
			case 19:
				shift = 7;
				break;
			case 20:
				shift = 30;
				break;
			case 21:
				shift = 44;
				break;
			case 22:
				shift = 60;
				break;
			case 23:
				shift = 13;
				break;
			case 24:
				shift = 45;
				break;
			case 25:
				shift = 1;
				break;
			case 26:
				shift = 20;
				break;
			case 27:
				shift = 49;
				break;
			case 28:
				shift = 11;
				break;
			case 29:
				shift = 29;
				break;
			case 30:
				shift = 51;
				break;
			case 31:
				shift = 18;
				break;
			case 32:
				shift = 37;
				break;
			case 33:
				shift = 16;
				break;
			case 34:
				shift = 57;
				break;
			case 35:
				shift = 35;
				break;
			case 36:
				shift = 22;
				break;
			case 37:
				shift = 5;
				break;
			case 38:
				shift = 46;
				break;
			case 39:
				shift = 61;
				break;
			case 40:
				shift = 10;
				break;
			case 41:
				shift = 36;
				break;
			case 42:
				shift = 19;
				break;
			case 43:
				shift = 41;
				break;
			case 44:
				shift = 52;
				break;
			case 45:
				shift = 31;
				break;
			case 46:
				shift = 62;
				break;
			case 47:
				shift = 24;
				break;
			case 48:
				shift = 27;
				break;
			case 49:
				shift = 56;
				break;
			case 50:
				shift = 3;
				break;
			case 51:
				shift = 47;
				break;
			case 52:
				shift = 54;
				break;
			case 53:
				shift = 63;
				break;
			case 54:
				shift = 40;
				break;
			case 55:
				shift = 6;
				break;
			case 56:
				shift = 55;
				break;
			case 57:
				shift = 33;
				break;
			case 58:
				shift = 9;
				break;
			case 59:
				shift = 4;
				break;
			case 60:
				shift = 26;
				break;
			case 61:
				shift = 42;
				break;
			case 62:
				shift = 17;
				break;
			default:
				shift = 14;
				break;
		}
		key = new byte[6];
		for (int j = 0; j < 6; j++) {
			byte bb = (byte) ((rawSeed >>> ( 7 * ( (6 - 1) - j ) )) & 0x7f);
			key[j] = (byte) ((bb < shift) ? 0x80 - (shift - bb) : bb - shift);
		}
		char[] keyBytes = ((String) resolvedMembers[i]).toCharArray();
		for (int k = 0; k < keyBytes.length; k++) {
			int kb_r = key[k % key.length];
			if (kb_r == 0) {
				break;
			}
			keyBytes[k] ^= kb_r;
		}
		memberNames[i] = new String(keyBytes);
		return i;
	}

	private static final void initTypes() {
		Object[] members = resolvedMembers;
		members[0] = "";
		members[1] = void.class;
		memberNames[1] = "";
		members[2] = "";
		members[3] = "";
		members[4] = "";
		members[5] = int.class;
		memberNames[5] = "";
		members[6] = long.class;
		memberNames[6] = "";
		members[7] = "";
		members[8] = "";
		members[9] = "";
		members[10] = "";
		members[11] = "";
		members[12] = "";
		members[13] = "";
		members[14] = "";
		members[15] = "";
		members[16] = "";
		members[17] = "";
		members[18] = "";
		members[19] = "";
		members[20] = "";
		members[21] = "";
		members[22] = "";
		members[23] = "";
		members[24] = "";
		members[25] = "";
		members[26] = "";
		members[27] = "";
		members[28] = "";
		members[29] = "";
		members[30] = "";
		members[31] = "";
		members[32] = "";
		members[33] = "";
		members[34] = "";
		members[35] = "";
		members[36] = "";
		members[37] = "";
		members[38] = "";
		members[39] = "";
		members[40] = "";
		members[41] = "";
		members[42] = "";
		members[43] = "";
	}

	private static Class resolveClass(long rawSeed, long rawKey) {
		int i = decodeMemberIndex(rawSeed, rawKey);
		Object o = resolvedMembers[i];
		try {
			if (o instanceof String) {
				Class c = Class.forName(memberNames[i]);
				resolvedMembers[i] = c;
				return c;
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
		return (Class) o;
	}

	private static Field findDeclaredField(Class c, String name, Class type) {
		Field[] fs = c.getDeclaredFields();
		for (Field f : fs) {
			if ((f.getName().equals(name)) && (f.getType() == type)) {
				return f;
			}
		}
		return null;
	}

	private static Field findField(Class c, String name, Class type) {
		Field f = findDeclaredField(c, name, type);
		if (f != null) {
			return f;
		}
		Class[] ifaces = c.getInterfaces();
		if (ifaces != null) {
			for (int i = 0; i < ifaces.length; i++) {
				f = findField(ifaces[i], name, type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static Field resolveField(long rawSeed, long rawKey) {
		int i = decodeMemberIndex(rawSeed, rawKey);
		Object o = resolvedMembers[i];
		if (o instanceof String) {
			String name = memberNames[i];
			int s1 = name.indexOf(8);
			Class c = resolveClass(Long.parseLong(name.substring(0, s1), 36), 0L);
			int s2 = name.indexOf(8, s1 + 1);
			String fname = name.substring(s1 + 1, s2);
			Class t = resolveClass(Long.parseLong(name.substring(s2 + 1), 36), 0L);

			Field f;
			Class cc = c;
			do {
				if ((f = findDeclaredField(cc, fname, t)) != null) {
					resolvedMembers[i] = f;
					return f;
				}
				Class[] ifaces = cc.getInterfaces();
				if (ifaces != null) {
					for (int _j = 0; _j < ifaces.length; _j++) {
						if ((f = findField(ifaces[_j], fname, t)) != null) {
							resolvedMembers[i] = f;
							return f;
						}
					}
				}
				if (( cc.getName().equals("") )) {
					break;
				} else if ((( cc = cc.getSuperclass() ) == null)) {
					cc = resolveClass(40455359259036L, 0L);
				}
			} while (true);
			StringBuffer fb = new StringBuffer();
			fb.append("").append(c.getName()).append(' ').append(t.getName()).append(' ').append(fname);
			throw new RuntimeException(fb.toString());
		}
		return (Field) o;
	}

	private static Method findDeclaredMethod(Class c, String name, Class returnType, int ptc, Class[] pts) {
		Method[] ms = c.getDeclaredMethods();
		for (Method m : ms) {
			if ((m.getName().equals(name)) && (m.getReturnType() == returnType)) {
				Class[] pts2 = m.getParameterTypes();
				if (pts2.length == ptc) {
					int i = 0;
					do {
						if ((i >= ptc)) {
							return m;
						}
					} while ((pts2[i++] == pts[i - 1]));
				}
			}
		}
		return null;
	}

	private static Method findMethod(Class c, String name, Class returnType, int ptc, Class[] pts) {
		Method m = findDeclaredMethod(c, name, returnType, ptc, pts);
		if (m != null) {
			return m;
		}
		Class[] ifaces = c.getInterfaces();
		if (ifaces != null) {
			for (int _j = 0; _j < ifaces.length; _j++) {
				if ((m = findMethod(ifaces[_j], name, returnType, ptc, pts)) != null) {
					return m;
				}
			}
		}
		return null;
	}

	private static Method resolveMethod(long rawSeed, long rawKey) {
		int i = decodeMemberIndex(rawSeed, rawKey);
		Object o = resolvedMembers[i];
		if (o instanceof String) {
			String name = memberNames[i];
			int s1 = name.indexOf(8);
			Class c = resolveClass(Long.parseLong(name.substring(0, s1), 36), 0L);
			int s2 = name.indexOf(8, s1 + 1);
			String mname = name.substring(s1 + 1, s2);
			// Count the type segments after the method name: parameters followed by the return type
			int s = -1;
			int cnt = s2;
			do {
				s++;
			} while ((cnt = name.indexOf(8, cnt + 1)) > -1);

			Class[] pts = new Class[s - 1];
			Class t = null;
			int caret = s2 + 1;
			for (int _j = 0; _j < s; _j++) {
				int nc = name.indexOf(8, caret);
				t = resolveClass(Long.parseLong(name.substring(caret, nc), 36), 0L);
				if (_j < s - 1) {
					pts[_j] = t;
				}
				caret = nc + 1;
			}

			Method m;
			Class cc = c;
			do {
				Class searched = cc;
				if ((m = findDeclaredMethod(cc, mname, t, s - 1, pts)) != null) {
					resolvedMembers[i] = m;
					return m;
				}
				if (( cc.getName().equals(""))) {
					break;
				} else if (( ( cc = cc.getSuperclass() ) == null)) {
					cc = resolveClass(40455359259036L, 0L);
					if (cc == searched) {
						break;
					}
				}
			} while (true);
			cc = c;
			do {
				Class[] ifaces = cc.getInterfaces();
				if (ifaces != null) {
					for (int _j = 0; _j < ifaces.length; _j++) {
						if ((m = findMethod(ifaces[_j], mname, t, s - 1, pts)) != null) {
							resolvedMembers[i] = m;
							return m;
						}
					}
				}
				if (((cc.getName().equals("")))) {
					break;
				} else if (( cc = cc.getSuperclass() ) == null) {
					cc = resolveClass(40455359259036L, 0L);
				}
			} while (true);
			StringBuffer fb = new StringBuffer();
			fb.append("").append(c.getName()).append(' ').append(t.getName()).append(' ').append(mname).append('(');
			int _j = 0;
			while (_j < s - 1) {
				fb.append(pts[_j].getName());
				if (++_j < s - 1) {
					fb.append("");
				}
			}
			fb.append(')');
			throw new RuntimeException(fb.toString());
		}
		return (Method) o;
	}

	private static Object[] emptyArgs() {
		return new Object[0];
	}

	private static Object[] packObjectInt(Object a, int b) {
		return new Object[]{a,b};
	}

	private static Object[] packIntObjectLong(int a, Object b, long c) {
		return new Object[]{a,b,c};
	}

	private static Object[] packIntInt(int a, int b) {
		return new Object[]{a,b};
	}

	private static Object[] packObjectObject(Object a, Object b) {
		return new Object[]{a,b};
	}

	private static Object[] packInt(int a) {
		return new Object[]{a};
	}

	private static Object[] packLong(long a) {
		return new Object[]{a};
	}

	private static Object[] packObject(Object a) {
		return new Object[]{a};
	}

	private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
		throw (T) e;
	}
}
