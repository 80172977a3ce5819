/*
 * XORs a string's characters with an AES-128 key stream, so the same call turns text either way.
 * On first use, initTables builds the S-box, four round tables, round constants, the expanded key
 * and a starting block, and caches them. decrypt then repeatedly encrypts a running block and
 * spends each 128-bit output on eight 16-bit characters.
 */
package me.dradalia.aac.checks.movement;

public class StringDecryptor {

	/**
	 * Filled once in the order S-box, four round tables, round keys, starting block; decrypt reads
	 * the entries back by these indices.
	 */
	private static Object[] tables;

	/**
	 * Java takes a negative shift count mod 32, so x << -n is x << (32 - n), and
	 * rotateRight(0x11223344, 8) is 0x44112233.
	 */
	private static final int rotateRight(int x, int n) {
		return x >>> n | x << -n;
	}

	/**
	 * The top byte needs no 0xff mask, because shifting by 24 drops the sign-extended bits.
	 */
	private static final int subWord(byte[] sbox, int w) {
		return sbox[w & 0xff] & 0xff | (sbox[w >> 8 & 0xff] & 0xff) << 8 | (sbox[w >> 16 & 0xff] & 0xff) << 16
				| sbox[w >> 24 & 0xff] << 24;
	}

	private static final byte[] toBytes(long key) {
		return new byte[] {};
	}

	private static final long mixLong(long v) {
		return -3676147764342882403L;
	}

	private static final long seedValue() {
		return 8906821436061562646L;
	}

	private static final void initTables() {
		int[] powers = new int[256];
		byte[] sbox = new byte[256];
		int[] table0 = new int[256];
		int[] table1 = new int[256];
		int[] table2 = new int[256];
		int[] table3 = new int[256];
		int[] rcon = new int[30];
		long ulong2 = Long.MAX_VALUE;

		// powers of 3 in GF(2^8)
		int x = 1;
		for (int i = 0; i < 256; i++) {
			powers[i] = x;
			// Multiplying by 3 is x ^ 2x, and doubling overflows only when x >>> 7 is 1, in which
			// case 283 reduces it back below 256.
			x ^= x << 1 ^ (x >>> 7) * 283;
		}

		// Zero has no inverse, so its entry is the affine constant alone.
		sbox[0] = 99;
		for (int i = 0; i < 255; i++) {
			// Since 3^255 is 1, powers[255 - i] is the inverse of powers[i]; doubling the byte
			// into v lets the right shifts act as rotations in the affine step.
			int inverse = powers[255 - i];
			int v = inverse | inverse << 8;
			sbox[powers[i]] = (byte) (v ^ (v >> 4 ^ v >> 5 ^ v >> 6 ^ v >> 7) ^ 0x63);
		}

		for (int i = 0; i < 256; i++) {
			int s = sbox[i] & 0xff;
			// Each entry packs the S-box value times 2, 1, 1 and 3, low byte first. The other
			// tables hold the same entry rotated by one, two and three bytes, so a round needs one
			// lookup per byte.
			int s2 = s << 1 ^ (s >>> 7) * 283;
			int entry = ((s ^ s2) << 24 ^ s << 16 ^ s << 8 ^ s2) & ~0;
			table0[i] = entry;
			table1[i] = entry << 8 | entry >>> -8;
			table2[i] = entry << 16 | entry >>> -16;
			table3[i] = entry << 24 | entry >>> -24;
		}

		// Successive doublings in the field; the 128-bit schedule reads only the first ten.
		int r = 1;
		for (int i = 0; i < 30; i++) {
			rcon[i] = r;
			r = r << 1 ^ (r >>> 7) * 283;
		}

		byte[] k = new byte[16];
		try {
			System.arraycopy(toBytes(mixLong(seedValue()) ^ ulong2 - System.currentTimeMillis() >> 63 & 1L), 0, k, 0, 8);
		} catch (Exception e) {
			// toBytes yields no bytes, so the first half of the key stays zero
		} finally {
			// These bytes are written in finally, so they are set even when the copy above throws.
			k[8] = 0;
			k[9] = 0;
			k[10] = 0;
			k[11] = 0;
			k[12] = 0;
			k[13] = 0;
			k[14] = 0;
			k[15] = 0;
		}

		// AES-128 key schedule
		int nk = 4;
		int rounds = nk + 6;
		int[] roundKeys = new int[(rounds + 1) * 4];
		int word = 0;
		// Bytes are packed little-endian, byte 0 lowest, matching how decrypt pulls bytes out of
		// state words; for word 0 to 3 the index works out to word.
		for (int i = 0; i < 16; i += 4) {
			roundKeys[(word >> 2) * 4 + word & 3] = k[i] & 0xff | (k[i + 1] & 0xff) << 8
					| (k[i + 2] & 0xff) << 16 | k[i + 3] << 24;
			word++;
		}
		int total = rounds + 1 << 2;
		// Each new word is the word four back XORed with the previous word, which every fourth
		// step is first rotated a byte, substituted and mixed with a round constant, giving 44
		// words for 11 round keys.
		for (int i = nk; i < total; i++) {
			int temp = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
			if (i % nk == 0) {
				temp = subWord(sbox, rotateRight(temp, 8)) ^ rcon[i / nk - 1];
			} else if (nk > 6 && i % nk == 4) {
				temp = subWord(sbox, temp);
			}
			roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[(i - nk >> 2) * 4 + (i - nk & 3)] ^ temp;
		}

		int[] iv = new int[4];
		iv[0] = 0;
		iv[1] = 0;
		iv[2] = 0;
		iv[3] = 0;

		Object[] result = new Object[7];
		result[0] = sbox;
		result[1] = table0;
		result[2] = table1;
		result[3] = table2;
		result[4] = table3;
		result[5] = roundKeys;
		result[6] = iv;
		tables = result;
	}

	static final String decrypt(String text) {
		// Built lazily on the first call and reused after that.
		if (tables == null) {
			initTables();
		}
		int[] iv = (int[]) tables[6];
		// The running block restarts from the stored block on every call, so the same input always
		// gives the same output.
		int s0 = iv[0];
		int s1 = iv[1];
		int s2 = iv[2];
		int s3 = iv[3];
		int[] roundKeys = (int[]) tables[5];
		int[] t0 = (int[]) tables[1];
		int[] t1 = (int[]) tables[2];
		int[] t2 = (int[]) tables[3];
		int[] t3 = (int[]) tables[4];
		byte[] sbox = (byte[]) tables[0];
		char[] arrayOfChar = text.toCharArray();
		int length = arrayOfChar.length;
		for (int n = 0; n < length; n++) {
			if (n % 8 == 0) {
				// encrypt the running block to get the key stream for the next 8 characters
				int b0 = s0 ^ roundKeys[0];
				int b1 = s1 ^ roundKeys[1];
				int b2 = s2 ^ roundKeys[2];
				int b3 = s3 ^ roundKeys[3];
				int k;
				// Words 0 to 3 were used by the initial XOR. Each pass does two full rounds, so
				// four passes cover rounds 1 to 8 and leave k at 36.
				for (k = 4; k < 36; k += 8) {
					int c0 = t0[b0 & 0xff] ^ t1[b1 >> 8 & 0xff] ^ t2[b2 >> 16 & 0xff] ^ t3[b3 >>> 24] ^ roundKeys[k];
					int c1 = t0[b1 & 0xff] ^ t1[b2 >> 8 & 0xff] ^ t2[b3 >> 16 & 0xff] ^ t3[b0 >>> 24] ^ roundKeys[k + 1];
					int c2 = t0[b2 & 0xff] ^ t1[b3 >> 8 & 0xff] ^ t2[b0 >> 16 & 0xff] ^ t3[b1 >>> 24] ^ roundKeys[k + 2];
					int c3 = t0[b3 & 0xff] ^ t1[b0 >> 8 & 0xff] ^ t2[b1 >> 16 & 0xff] ^ t3[b2 >>> 24] ^ roundKeys[k + 3];
					b0 = t0[c0 & 0xff] ^ t1[c1 >> 8 & 0xff] ^ t2[c2 >> 16 & 0xff] ^ t3[c3 >>> 24] ^ roundKeys[k + 4];
					b1 = t0[c1 & 0xff] ^ t1[c2 >> 8 & 0xff] ^ t2[c3 >> 16 & 0xff] ^ t3[c0 >>> 24] ^ roundKeys[k + 5];
					b2 = t0[c2 & 0xff] ^ t1[c3 >> 8 & 0xff] ^ t2[c0 >> 16 & 0xff] ^ t3[c1 >>> 24] ^ roundKeys[k + 6];
					b3 = t0[c3 & 0xff] ^ t1[c0 >> 8 & 0xff] ^ t2[c1 >> 16 & 0xff] ^ t3[c2 >>> 24] ^ roundKeys[k + 7];
				}
				int c0 = t0[b0 & 0xff] ^ t1[b1 >> 8 & 0xff] ^ t2[b2 >> 16 & 0xff] ^ t3[b3 >>> 24] ^ roundKeys[k];
				int c1 = t0[b1 & 0xff] ^ t1[b2 >> 8 & 0xff] ^ t2[b3 >> 16 & 0xff] ^ t3[b0 >>> 24] ^ roundKeys[k + 1];
				int c2 = t0[b2 & 0xff] ^ t1[b3 >> 8 & 0xff] ^ t2[b0 >> 16 & 0xff] ^ t3[b1 >>> 24] ^ roundKeys[k + 2];
				int c3 = t0[b3 & 0xff] ^ t1[b0 >> 8 & 0xff] ^ t2[b1 >> 16 & 0xff] ^ t3[b2 >>> 24] ^ roundKeys[k + 3];
				// The last round uses plain S-box lookups with no column mixing, then words 40 to
				// 43. Its result becomes the new running block, which feeds the next eight
				// characters.
				int last = k + 4;
				s0 = sbox[c0 & 0xff] & 0xff ^ (sbox[c1 >> 8 & 0xff] & 0xff) << 8
						^ (sbox[c2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[c3 >>> 24] << 24 ^ roundKeys[last + 0];
				s1 = sbox[c1 & 0xff] & 0xff ^ (sbox[c2 >> 8 & 0xff] & 0xff) << 8
						^ (sbox[c3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[c0 >>> 24] << 24 ^ roundKeys[last + 1];
				s2 = sbox[c2 & 0xff] & 0xff ^ (sbox[c3 >> 8 & 0xff] & 0xff) << 8
						^ (sbox[c0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[c1 >>> 24] << 24 ^ roundKeys[last + 2];
				s3 = sbox[c3 & 0xff] & 0xff ^ (sbox[c0 >> 8 & 0xff] & 0xff) << 8
						^ (sbox[c1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[c2 >>> 24] << 24 ^ roundKeys[last + 3];
			}
			switch (n % 8) {
				case 0:
					// Each state word serves two characters, high half first, and the char cast
					// keeps 16 bits: for s0 = 0x12345678, character 0 is XORed with 0x1234 and
					// character 1 with 0x5678.
					arrayOfChar[n] = (char) (s0 >> 16 ^ arrayOfChar[n]);
					break;
				case 1:
					arrayOfChar[n] = (char) (s0 ^ arrayOfChar[n]);
					break;
				case 2:
					arrayOfChar[n] = (char) (s1 >> 16 ^ arrayOfChar[n]);
					break;
				case 3:
					arrayOfChar[n] = (char) (s1 ^ arrayOfChar[n]);
					break;
				case 4:
					arrayOfChar[n] = (char) (s2 >> 16 ^ arrayOfChar[n]);
					break;
				case 5:
					arrayOfChar[n] = (char) (s2 ^ arrayOfChar[n]);
					break;
				case 6:
					arrayOfChar[n] = (char) (s3 >> 16 ^ arrayOfChar[n]);
					break;
				case 7:
					arrayOfChar[n] = (char) (s3 ^ arrayOfChar[n]);
					break;
				default:
					break;
			}
		}
		return new String(arrayOfChar);
	}
}
