/*
 * Axis-aligned box held as a min corner and a max corner, built from an entity's feet position and
 * size, from a block location as a unit cube, or from six raw coordinates. expand, inflate, offset
 * and union each return a new box and leave this one unchanged, and the getters hand out clones,
 * so a box never changes after construction. The query methods test overlap with another box,
 * measure the vertical gap to it, or run a slab test against a ray. A static guard array, set
 * first in the static initializer, is read on each call by several methods and picks between two
 * result paths. The static initializer also fills a three-slot string table that toString reads
 * through a lazily filled cache.
 */
package me.dradalia.aac;

import me.dradalia.anticheat.EntitySize;
import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class BoundingBox {

	/**
	 * Full sizes in blocks: the first constructor halves the width, so a width of 0.6 gives a box
	 * reaching 0.3 from the centre on x and z.
	 */
	public static final double PLAYER_WIDTH = 0.6,
			PLAYER_HEIGHT = 1.65;

	/**
	 * min holds the smallest coordinate on each axis and max the largest; the six-argument
	 * constructor does not check that order, and every query assumes it.
	 */
	private final Vector min,
			max;

	/**
	 * entityLocation is the bottom centre: width is split evenly around x and z, and height only
	 * rises from y. Example: (10, 64, 10) with width 0.6 and height 1.65 gives min (9.7, 64, 9.7)
	 * and max (10.3, 65.65, 10.3).
	 */
	public BoundingBox(Vector entityLocation, double hWidth, double hHeight) {
		this.min = new Vector(entityLocation.getX() - hWidth / 2, entityLocation.getY(), entityLocation.getZ() - hWidth / 2);
		this.max = new Vector(entityLocation.getX() + hWidth / 2, entityLocation.getY() + hHeight, entityLocation.getZ() + hWidth / 2);
	}

	public BoundingBox(Vector entityLocation, EntitySize entityHitbox) {
		this(entityLocation, entityHitbox.getWidth(), entityHitbox.getHeight());
	}

	/**
	 * The location's coordinates are used as they are, without flooring, so only a whole-number
	 * location gives a block-aligned cube; (3, 5, 7) gives max (4, 6, 8).
	 */
	public BoundingBox(Location blockLocation) {
		this.min = new Vector(blockLocation.getX(), blockLocation.getY(), blockLocation.getZ());
		this.max = new Vector(blockLocation.getX() + 1.0D, blockLocation.getY() + 1.0D, blockLocation.getZ() + 1.0D);
	}

	public BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.min = new Vector(minX, minY, minZ);
		this.max = new Vector(maxX, maxY, maxZ);
	}

	/**
	 * Sweeps the box along a motion vector: a negative component moves only the min side and a
	 * positive one only the max side. Example: x 0..1 with a vector of (-0.5, 0, 2) gives x
	 * -0.5..1 and z max raised by 2.
	 */
	public BoundingBox expand(Vector vector) {
		String[] guardState = getGuard();
		BoundingBox box = new BoundingBox(this.min.getX() + (vector.getX() < 0.0D ? vector.getX() : 0.0D), this.min.getY() + (vector.getY() < 0.0D ? vector.getY() : 0.0D), this.min.getZ() + (vector.getZ() < 0.0D ? vector.getZ() : 0.0D), this.max.getX() + (vector.getX() > 0.0D ? vector.getX() : 0.0D), this.max.getY() + (vector.getY() > 0.0D ? vector.getY() : 0.0D), this.max.getZ() + (vector.getZ() > 0.0D ? vector.getZ() : 0.0D));
		if (guardState == null) {
			AAC.setGuard(new String[1]);
		}

		return box;
	}

	/**
	 * Grows both sides of each axis by that component, so (0.1, 0, 0.1) widens x and z by 0.2 in
	 * total; negative components shrink the box and can push min past max.
	 */
	public BoundingBox inflate(Vector vector) {
		return new BoundingBox(this.min.getX() - vector.getX(), this.min.getY() - vector.getY(), this.min.getZ() - vector.getZ(), this.max.getX() + vector.getX(), this.max.getY() + vector.getY(), this.max.getZ() + vector.getZ());
	}

	/**
	 * Moves both corners by the same vector, so the size stays unchanged.
	 */
	public BoundingBox offset(Vector vector) {
		return new BoundingBox(this.min.getX() + vector.getX(), this.min.getY() + vector.getY(), this.min.getZ() + vector.getZ(), this.max.getX() + vector.getX(), this.max.getY() + vector.getY(), this.max.getZ() + vector.getZ());
	}

	/**
	 * Gives the signed y distance that separates another box from this one, but only when the two
	 * overlap strictly on x and z. Example: this y 64..65 and other y 62..63.5 gives 0.5; other y
	 * 66..67 gives -1. Boxes that overlap on y, or only touch at an edge on x or z, give 0.
	 */
	public double calculateOffset(BoundingBox otherBoundingBox) {
		String[] guardState = getGuard();
		// without a guard array only the other box's maximum x is returned
		if (guardState == null) {
			return otherBoundingBox.max.getX();
		}

		// the boxes must overlap horizontally for a vertical offset
		if (!(otherBoundingBox.max.getX() > this.min.getX()) || !(otherBoundingBox.min.getX() < this.max.getX())
				|| !(otherBoundingBox.max.getZ() > this.min.getZ()) || !(otherBoundingBox.min.getZ() < this.max.getZ())) {
			return 0.0D;
		}

		// Other box lies wholly below, so the gap is non-negative and is 0 when the faces touch.
		if (otherBoundingBox.max.getY() <= this.min.getY()) {
			return this.min.getY() - otherBoundingBox.max.getY();
		}

		// Other box lies wholly above, so the result is non-positive.
		if (otherBoundingBox.min.getY() >= this.max.getY()) {
			return this.max.getY() - otherBoundingBox.min.getY();
		}

		return 0.0D;
	}

	/**
	 * Slab test: each axis pair in the fraction array gives the ray parameters at which that
	 * axis's two planes are crossed. The largest per-axis entry is where the ray is inside all
	 * three slabs, and the smallest per-axis exit is where it first leaves one.
	 */
	public boolean intersectsRay(Vector origin, Vector direction) {
		String[] guardState = getGuard();
		double[] fracs = this.computeRayFractions(origin, direction);
		double minOfMaxes = Math.min(Math.min(Math.max(fracs[0], fracs[1]), Math.max(fracs[2], fracs[3])), Math.max(fracs[4], fracs[5]));
		// without a guard array the result only depends on the nearest exit
		if (guardState == null) {
			return minOfMaxes != 0.0D;
		}

		double maxOfMins = Math.max(Math.max(Math.min(fracs[0], fracs[1]), Math.min(fracs[2], fracs[3])), Math.min(fracs[4], fracs[5]));
		// A hit needs the exit at or after the origin and entry no later than exit. An origin
		// inside the box gives a negative entry and a positive exit, so it counts as a hit.
		return minOfMaxes >= 0.0D && maxOfMins <= minOfMaxes;
	}

	/**
	 * Returns the entry parameter t, in units of the direction's length, so origin plus direction
	 * times t is the first point on the box. Example: origin (0, 0.5, 0.5), direction (1, 0, 0)
	 * and a box x 2..3, y and z 0..1. The x fractions are 2 and 3, and y and z give -Infinity and
	 * +Infinity, so entry is 2 and exit is 3, giving 2. An origin inside the box gives a negative
	 * result.
	 */
	public double calculateIntercept(Vector origin, Vector direction) {
		String[] guardState = getGuard();
		double[] fracs = this.computeRayFractions(origin, direction);
		double maxOfMins = Math.max(Math.max(Math.min(fracs[0], fracs[1]), Math.min(fracs[2], fracs[3])), Math.min(fracs[4], fracs[5]));
		double minOfMaxes = Math.min(Math.min(Math.max(fracs[0], fracs[1]), Math.max(fracs[2], fracs[3])), Math.max(fracs[4], fracs[5]));
		if (guardState == null) {
			return minOfMaxes;
		}

		// NaN when the ray misses the box
		if (minOfMaxes < 0.0D || maxOfMins > minOfMaxes) {
			return Double.NaN;
		}

		return maxOfMins;
	}

	/**
	 * Fractions come in the order minX, maxX, minY, maxY, minZ, maxZ, with each reciprocal
	 * computed once. A negative direction component makes the max plane the nearer one, which is
	 * why callers take min and max of each pair. A zero component gives infinite fractions. If the
	 * origin also lies exactly on that plane, 0 times Infinity gives NaN, which Math.min and
	 * Math.max carry through, so the later comparisons fail.
	 */
	private double[] computeRayFractions(Vector origin, Vector direction) {
		Vector d = new Vector(1.0D / direction.getX(), 1.0D / direction.getY(), 1.0D / direction.getZ());
		return new double[]{(this.min.getX() - origin.getX()) * d.getX(), (this.max.getX() - origin.getX()) * d.getX(), (this.min.getY() - origin.getY()) * d.getY(), (this.max.getY() - origin.getY()) * d.getY(), (this.min.getZ() - origin.getZ()) * d.getZ(), (this.max.getZ() - origin.getZ()) * d.getZ()};
	}

	/**
	 * Smallest box that contains both boxes, taking the lower min and the higher max on each axis.
	 */
	public BoundingBox union(BoundingBox other) {
		return new BoundingBox(Math.min(this.min.getX(), other.min.getX()), Math.min(this.min.getY(), other.min.getY()), Math.min(this.min.getZ(), other.min.getZ()), Math.max(this.max.getX(), other.max.getX()), Math.max(this.max.getY(), other.max.getY()), Math.max(this.max.getZ(), other.max.getZ()));
	}

	/**
	 * Uses strict comparisons, so boxes that only share a face do not intersect. Example: x 0..1
	 * against x 1..2 returns false.
	 */
	public boolean intersects(BoundingBox otherBoundingBox) {
		String[] guardState = getGuard();
		// without a guard array only the x edges are compared
		if (guardState == null) {
			return this.min.getX() != otherBoundingBox.max.getX();
		}

		return this.min.getX() < otherBoundingBox.max.getX()
				&& this.max.getX() > otherBoundingBox.min.getX()
				&& this.min.getY() < otherBoundingBox.max.getY()
				&& this.max.getY() > otherBoundingBox.min.getY()
				&& this.min.getZ() < otherBoundingBox.max.getZ()
				&& this.max.getZ() > otherBoundingBox.min.getZ();
	}

	/**
	 * Returns a copy, so changing the result cannot alter this box.
	 */
	public Vector getMin() {
		return this.min.clone();
	}

	public Vector getMax() {
		return this.max.clone();
	}

	@Override
	public String toString() {
		// Each fixed piece comes through decryptString, which caches the decoded result, so later
		// calls reuse the cached string.
		return StringDecoder.decode(decryptString(-15016, -3939)) + this.min.toString() + StringDecoder.decode(decryptString(-15014, -6670)) + this.max.toString() + StringDecoder.decode(decryptString(-15013, 27183));
	}

	@Override
	public boolean equals(Object obj) {
		String[] guardState = getGuard();
		// without a guard array the box is compared with itself
		if (guardState == null) {
			return this.min.equals(this.min);
		}

		if (this == obj) {
			return true;
		}

		if (!(obj instanceof BoundingBox)) {
			return false;
		}

		BoundingBox other = (BoundingBox) obj;
		// Two distinct boxes are equal when both corners compare equal under Vector.equals.
		return this.min.equals(other.min) && this.max.equals(other.max);
	}

	@Override
	public int hashCode() {
		// XOR of the corner hashes; a box whose min and max are equal hashes to 0.
		return this.min.hashCode() ^ this.max.hashCode();
	}

	/**
	 * The guard is static and shared by all boxes, and each guarded method reads it again on every
	 * call.
	 */
	public static void setGuard(String[] newGuard) {
		guard = newGuard;
	}

	public static String[] getGuard() {
		return guard;
	}

	/**
	 * Set to a one-element array in the static initializer before anything else runs.
	 */
	private static String[] guard;

	/**
	 * Three entries filled once in the static initializer; decryptString reads them by slot.
	 */
	private static final String[] encodedStrings;

	/**
	 * Cache with the same slots as encodedStrings; a slot stays null until its first decryptString
	 * call.
	 */
	private static final String[] decodedStrings;

	static {
		JLDR.register();
		String[] strStorage = new String[3];
		String[] initialGuard = new String[1];
		int storageIndex = 0;
		// The guard is set before the string table is built, so every method that reads it finds
		// the array in place.
		setGuard(initialGuard);
		String packed = StringDecoder.decode("");
		int length = packed.length();
		char chunkLength = 3;
		int position = -1;
		// the packed text holds length-prefixed chunks, each masked with a rotating key
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int i = 0;
			// The do-while runs at least once, so a chunk of length zero would still index
			// chars[0].
			do {
				int mask;
				// The mask depends on the character's position within its chunk, repeating every
				// seven characters.
				switch (i % 7) {
					case 0:
						mask = 254;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 153;
						break;
					case 5:
						mask = 225;
						break;
					default:
						mask = 109;
						break;
				}
				chars[i] = (char) (chars[i] ^ (110 ^ mask));
				i++;
			} while (i < charCount);
			strStorage[storageIndex++] = new String(chars).intern();
			// After the chunk, position points at the next length character; reaching the end of
			// the packed text ends the loop.
			if ((position += chunkLength) < length) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		encodedStrings = strStorage;
		decodedStrings = new String[3];
	}

	/**
	 * The low 16 bits of first, XORed with a fixed constant, select the slot, which must fall
	 * within the three-entry table. The low and high bytes of second seed the even and odd keys.
	 */
	private static String decryptString(int first, int second) {
		int index = (first ^ 0xFFFFC55A) & 0xFFFF;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int selector = chars[0] & 0xFF;
			// The first character's low byte picks a starting key from a 256-entry table, and any
			// value not listed falls to the final default.
			int key = selector == 0 ? 94
					: selector == 1 ? 56
					: selector == 2 ? 63
					: selector == 3 ? 57
					: selector == 4 ? 65
					: selector == 5 ? 30
					: selector == 6 ? 102
					: selector == 7 ? 202
					: selector == 8 ? 85
					: selector == 9 ? 50
					: selector == 10 ? 236
					: selector == 11 ? 187
					: selector == 12 ? 124
					: selector == 13 ? 222
					: selector == 14 ? 73
					: selector == 15 ? 142
					: selector == 16 ? 83
					: selector == 17 ? 89
					: selector == 18 ? 239
					: selector == 19 ? 7
					: selector == 20 ? 151
					: selector == 21 ? 243
					: selector == 22 ? 203
					: selector == 23 ? 207
					: selector == 24 ? 165
					: selector == 25 ? 249
					: selector == 26 ? 228
					: selector == 27 ? 252
					: selector == 28 ? 150
					: selector == 29 ? 206
					: selector == 30 ? 98
					: selector == 31 ? 14
					: selector == 32 ? 80
					: selector == 33 ? 171
					: selector == 34 ? 17
					: selector == 35 ? 114
					: selector == 36 ? 46
					: selector == 37 ? 218
					: selector == 38 ? 246
					: selector == 39 ? 119
					: selector == 40 ? 25
					: selector == 41 ? 96
					: selector == 42 ? 213
					: selector == 43 ? 76
					: selector == 44 ? 113
					: selector == 45 ? 91
					: selector == 46 ? 196
					: selector == 47 ? 170
					: selector == 48 ? 53
					: selector == 49 ? 215
					: selector == 50 ? 77
					: selector == 51 ? 168
					: selector == 52 ? 192
					: selector == 53 ? 245
					: selector == 54 ? 11
					: selector == 55 ? 135
					: selector == 56 ? 97
					: selector == 57 ? 21
					: selector == 58 ? 42
					: selector == 59 ? 107
					: selector == 60 ? 26
					: selector == 61 ? 74
					: selector == 62 ? 20
					: selector == 63 ? 200
					: selector == 64 ? 34
					: selector == 65 ? 60
					: selector == 66 ? 188
					: selector == 67 ? 49
					: selector == 68 ? 251
					: selector == 69 ? 173
					: selector == 70 ? 41
					: selector == 71 ? 161
					: selector == 72 ? 225
					: selector == 73 ? 158
					: selector == 74 ? 212
					: selector == 75 ? 180
					: selector == 76 ? 27
					: selector == 77 ? 226
					: selector == 78 ? 176
					: selector == 79 ? 183
					: selector == 80 ? 220
					: selector == 81 ? 68
					: selector == 82 ? 101
					: selector == 83 ? 186
					: selector == 84 ? 131
					: selector == 85 ? 201
					: selector == 86 ? 82
					: selector == 87 ? 127
					: selector == 88 ? 191
					: selector == 89 ? 240
					: selector == 90 ? 93
					: selector == 91 ? 5
					: selector == 92 ? 24
					: selector == 93 ? 55
					: selector == 94 ? 37
					: selector == 95 ? 205
					: selector == 96 ? 66
					: selector == 97 ? 155
					: selector == 98 ? 139
					: selector == 99 ? 143
					: selector == 100 ? 185
					: selector == 101 ? 138
					: selector == 102 ? 45
					: selector == 103 ? 54
					: selector == 104 ? 69
					: selector == 105 ? 166
					: selector == 106 ? 79
					: selector == 107 ? 8
					: selector == 108 ? 216
					: selector == 109 ? 134
					: selector == 110 ? 117
					: selector == 111 ? 110
					: selector == 112 ? 104
					: selector == 113 ? 248
					: selector == 114 ? 209
					: selector == 115 ? 35
					: selector == 116 ? 227
					: selector == 117 ? 189
					: selector == 118 ? 204
					: selector == 119 ? 210
					: selector == 120 ? 1
					: selector == 121 ? 231
					: selector == 122 ? 13
					: selector == 123 ? 175
					: selector == 124 ? 48
					: selector == 125 ? 44
					: selector == 126 ? 160
					: selector == 127 ? 81
					: selector == 128 ? 39
					: selector == 129 ? 125
					: selector == 130 ? 140
					: selector == 131 ? 217
					: selector == 132 ? 111
					: selector == 133 ? 223
					: selector == 134 ? 32
					: selector == 135 ? 29
					: selector == 136 ? 100
					: selector == 137 ? 157
					: selector == 138 ? 145
					: selector == 139 ? 184
					: selector == 140 ? 129
					: selector == 141 ? 224
					: selector == 142 ? 154
					: selector == 143 ? 51
					: selector == 144 ? 88
					: selector == 145 ? 179
					: selector == 146 ? 149
					: selector == 147 ? 2
					: selector == 148 ? 61
					: selector == 149 ? 177
					: selector == 150 ? 242
					: selector == 151 ? 70
					: selector == 152 ? 31
					: selector == 153 ? 0
					: selector == 154 ? 233
					: selector == 155 ? 229
					: selector == 156 ? 84
					: selector == 157 ? 36
					: selector == 158 ? 33
					: selector == 159 ? 86
					: selector == 160 ? 214
					: selector == 161 ? 108
					: selector == 162 ? 28
					: selector == 163 ? 253
					: selector == 164 ? 247
					: selector == 165 ? 148
					: selector == 166 ? 62
					: selector == 167 ? 174
					: selector == 168 ? 132
					: selector == 169 ? 159
					: selector == 170 ? 59
					: selector == 171 ? 162
					: selector == 172 ? 244
					: selector == 173 ? 4
					: selector == 174 ? 22
					: selector == 175 ? 105
					: selector == 176 ? 78
					: selector == 177 ? 6
					: selector == 178 ? 9
					: selector == 179 ? 194
					: selector == 180 ? 3
					: selector == 181 ? 250
					: selector == 182 ? 230
					: selector == 183 ? 195
					: selector == 184 ? 164
					: selector == 185 ? 120
					: selector == 186 ? 208
					: selector == 187 ? 137
					: selector == 188 ? 16
					: selector == 189 ? 112
					: selector == 190 ? 198
					: selector == 191 ? 103
					: selector == 192 ? 118
					: selector == 193 ? 235
					: selector == 194 ? 64
					: selector == 195 ? 238
					: selector == 196 ? 190
					: selector == 197 ? 221
					: selector == 198 ? 178
					: selector == 199 ? 197
					: selector == 200 ? 38
					: selector == 201 ? 133
					: selector == 202 ? 211
					: selector == 203 ? 92
					: selector == 204 ? 181
					: selector == 205 ? 163
					: selector == 206 ? 126
					: selector == 207 ? 172
					: selector == 208 ? 87
					: selector == 209 ? 10
					: selector == 210 ? 146
					: selector == 211 ? 72
					: selector == 212 ? 116
					: selector == 213 ? 95
					: selector == 214 ? 71
					: selector == 215 ? 67
					: selector == 216 ? 199
					: selector == 217 ? 40
					: selector == 218 ? 12
					: selector == 219 ? 52
					: selector == 220 ? 144
					: selector == 221 ? 122
					: selector == 222 ? 255
					: selector == 223 ? 115
					: selector == 224 ? 23
					: selector == 225 ? 241
					: selector == 226 ? 15
					: selector == 227 ? 153
					: selector == 228 ? 75
					: selector == 229 ? 121
					: selector == 230 ? 237
					: selector == 231 ? 109
					: selector == 232 ? 219
					: selector == 233 ? 147
					: selector == 234 ? 182
					: selector == 235 ? 47
					: selector == 236 ? 123
					: selector == 237 ? 99
					: selector == 238 ? 193
					: selector == 239 ? 232
					: selector == 240 ? 136
					: selector == 241 ? 234
					: selector == 242 ? 254
					: selector == 243 ? 128
					: selector == 244 ? 90
					: selector == 245 ? 43
					: selector == 246 ? 156
					: selector == 247 ? 167
					: selector == 248 ? 19
					: selector == 249 ? 152
					: selector == 250 ? 106
					: selector == 251 ? 18
					: selector == 252 ? 130
					: selector == 253 ? 169
					: selector == 254 ? 58
					: 141;
			// Subtracting the table key can go below zero, and adding 256 brings each key back
			// into 0..255.
			int evenKey = (second & 0xFF) - key;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((second & 0xFFFF) >>> 8) - key;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// even and odd positions each use their own rolling key
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
				}
			}
			// Stored interned, so repeated toString calls get the same String instance.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
