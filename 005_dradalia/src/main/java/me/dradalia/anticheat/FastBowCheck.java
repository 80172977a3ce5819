/*
 * Times how long each player holds a bow before firing and treats shots released sooner than the
 * arrow's force allows as suspicious. An interact handler records when a player starts a draw. The
 * shoot handler removes that mark, works out the least believable draw time from the shot force
 * minus a configured allowance, and sends a point score and text built from the timings to a
 * linked call; a true result cancels the shot. Config keys, text pieces, fields and methods are
 * fetched by reflection or through call sites that are linked on first use and cached in numbered
 * slots. A shot is measured only if an interact event for the same player came first.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * A Bukkit listener for bow timing; it also inherits join and quit handling from ViolationTracker,
 * which it forwards at the end of the class.
 */
public final class FastBowCheck extends ViolationTracker {

	/**
	 * Maps each player's id to a millisecond timestamp from System.currentTimeMillis.
	 * onPlayerInteract writes it and onEntityShootBow removes it, so at most one pending draw is
	 * kept per player.
	 */
	private Map<UUID, Long> drawStartTimes = new HashMap<>();
	/**
	 * Allowance in milliseconds taken off the expected draw time before comparing. It stays 130
	 * unless the constructor finds a config value.
	 */
	private long delayMillis = 130;

	public FastBowCheck(AAC plugin) {
		super(plugin);
		try {
			// The key is not a literal. A static Method obtained from dispatch3 is called
			// reflectively with an argument array built by dispatch1 around the String from
			// dispatch2, and its result is used as the config path.
			FileConfiguration config = this.plugin.getConfig();
			Object[] keyArgs = dispatch1(dispatch2(8246, -28168));
			Method keyMethod = dispatch3(687524731789551L);
			String key;
			try {
				key = (String) keyMethod.invoke(null, keyArgs);
			} catch (InvocationTargetException e) {
				// The exception the invoked method threw is rethrown, not the reflection wrapper,
				// so the outer catch sees the real cause.
				throw e.getTargetException();
			}
			// The current field value is passed as the default, so a missing key keeps 130.
			this.delayMillis = config.getLong(key, delayMillis);
		} catch (Throwable t) {
			// rethrow throws t as it is, checked or not, so any failure while reading the config
			// makes construction fail.
			throw rethrow(t);
		}
	}

	/**
	 * This counts milliseconds since bow pulled and compares to bow shoot event.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// hasItem is checked before getItem, so getItem is only read when the event carries an
		// item.
		if (event.hasItem()) {
			if (event.getItem().getType() == Material.BOW) {
				// 0 stands for "no draw recorded". Real timestamps from currentTimeMillis are
				// positive, so the previous <= 0 test below picks out exactly the first
				// interaction.
				long previous = drawStartTimes.containsKey(event.getPlayer().getUniqueId()) ? drawStartTimes.get(event.getPlayer().getUniqueId()) : 0;
				long now = System.currentTimeMillis();
				if (previous <= 0) {
					drawStartTimes.put(event.getPlayer().getUniqueId(), now);
				} else {
					// Repeated bow interactions within 800 ms count as the same draw. For example,
					// a first click at t=1000 and a second at t=1500 keep 1000, while a second
					// click at t=2000 starts a new draw at 2000.
					if (now - previous < 800) {
						// min keeps the earlier of the two stamps. While the clock moves forward
						// that is previous, so the draw is measured from its first click.
						drawStartTimes.put(event.getPlayer().getUniqueId(), Math.min(System.currentTimeMillis(), previous));
					} else {
						// A mark older than 800 ms is replaced, so an old click does not make a
						// later draw look long.
						drawStartTimes.put(event.getPlayer().getUniqueId(), now);
					}
				}
			}
		}
	}

	@EventHandler
	public void onEntityShootBow(EntityShootBowEvent event) {
		try {
			// Skeletons and other shooters are ignored. Only players have draw marks, and the
			// later cast to Player needs a player.
			if (event.getEntity().getType() != EntityType.PLAYER) {
				return;
			}

			// Skip the check when the plugin component's test on this player returns true
			Object component = dispatch17(783281744309454L).get(plugin);
			// The shooter is wrapped into the argument array for the reflective call on the
			// component read from the plugin.
			Object[] playerArgs = dispatch18((Player) event.getEntity());
			Method skipMethod = dispatch19(729103912134857L);
			boolean skip;
			try {
				// The reflective result is unboxed from Boolean, so a null return would raise a
				// NullPointerException. That would be rethrown by the outer catch.
				skip = (Boolean) skipMethod.invoke(component, playerArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			if (skip) {
				return;
			}

			// amount of time taken if the bow was drawn fully
			float force = event.getForce();
			// Expected draw time grows with force along 800 - 800·(1-force)². For force 1.0 it
			// gives 800; for 0.5 it gives 800 - 800·0.25 = 600; for 0.0 it gives 0. The float
			// result is truncated to whole milliseconds.
			long fullTime = (long) (800F - (800F * (1 - force) * (1 - force)));
			// With the default 130, a full draw must take at least 670 ms and a half draw at least
			// 470 ms. A larger configured delay makes the check more lenient.
			long requiredTime = fullTime - delayMillis;

			// No mark means no measurement. This covers a shot without a prior interact and a
			// second shot before a new interact, because the mark is removed below.
			if (drawStartTimes.containsKey(event.getEntity().getUniqueId())) {
				// remove both reads and clears the mark, so each recorded draw is judged by one
				// shot only.
				long timeTaken = System.currentTimeMillis() - drawStartTimes.remove(event.getEntity().getUniqueId());

				if (timeTaken < requiredTime) {
					// Short expected draws are never flagged. With the default 130, requiredTime
					// exceeds 300 only when the expected time exceeds 430, that is when
					// 800·(1-force)² is below 370.
					if (requiredTime > 300) {
						UUID uuid = event.getEntity().getUniqueId();
						// Points grow with how far the shot came early, in 90 ms steps. For
						// example, timeTaken 200 against required 670 gives -470/90, which integer
						// division truncates to -5, and abs gives 5. A shot less than 90 ms early
						// gives 0.
						int points = (int) Math.abs((timeTaken - requiredTime) / 90);
						// A static field is read (null receiver) and cast to HackType, then passed
						// along with the report.
						HackType type = (HackType) dispatch27(879956803533578L).get(null);
						StringBuilder seeBelow = new StringBuilder();
						LivingEntity entity = event.getEntity();

						Object[] nameArgs = dispatch28();
						// The entity's name comes from a no-argument method invoked reflectively
						// on the shooter.
						Method nameMethod = dispatch29(930881469812341L);
						String name;
						try {
							name = (String) nameMethod.invoke(entity, nameArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						seeBelow.append(name);

						Object[] firstArgs = dispatch30(dispatch31(8247, 32026));
						// This and the next two text pieces come from the same kind of static
						// Method call. Each piece is followed by a number: first by timeTaken,
						// second by requiredTime, and third closes the text.
						Method firstMethod = dispatch32(687524731789551L);
						String first;
						try {
							first = (String) firstMethod.invoke(null, firstArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						seeBelow.append(first).append(timeTaken);

						Object[] secondArgs = dispatch33("");
						Method secondMethod = dispatch34(687524731789551L);
						String second;
						try {
							second = (String) secondMethod.invoke(null, secondArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						seeBelow.append(second).append(requiredTime);

						Object[] thirdArgs = dispatch35(dispatch36(8245, 14038));
						Method thirdMethod = dispatch37(687524731789551L);
						String third;
						try {
							third = (String) thirdMethod.invoke(null, thirdArgs);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}

						// The check instance, player id, points, type and the assembled text are
						// passed together. Only a true result cancels the event, so the arrow is
						// not fired.
						if (dispatch38(this, uuid, points, type, seeBelow.append(third).toString())) {
							event.setCancelled(true);
						}
					}
				} else {
					// A shot that took at least the required time leads to this linked call with
					// the check instance, the shooter's id and 1.
					dispatch23(this, event.getEntity().getUniqueId(), 1);
				}
			}
		} catch (Throwable t) {
			// Rethrows the exception unchanged, so failures in any reflective step reach Bukkit's
			// event error handling.
			throw rethrow(t);
		}
	}

	/**
	 * Forwards to the inherited join handling at MONITOR priority, which Bukkit runs after every
	 * other priority.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin3(PlayerJoinEvent event) {
		super.onPlayerJoin(event);
	}

	/**
	 * Forwards quit events to the inherited handler at MONITOR priority.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit2(PlayerQuitEvent event) {
		super.onPlayerQuit(event);
	}

	/* ------------------------------------------------------------
	 * Generated string/member resolver
	 * ------------------------------------------------------------ */

	private static RuntimeException passThrough(RuntimeException current) {
		// Returns its argument unchanged.
		return current;
	}

	/**
	 * Scrambled entries filled once by the static initializer; decodeString reads them by slot.
	 */
	private static final String[] stringTable;

	/**
	 * Lazily filled decoded forms of stringTable, index for index, so each slot is decoded at most
	 * once.
	 */
	private static final String[] stringCache;

	/**
	 * Per-slot values used by the resolvers. A slot holds a String until first resolution, then
	 * the Class, Field or Method it stands for.
	 */
	private static Object[] encodedValues2;

	/**
	 * Decoded text for each slot of encodedValues2, filled by decodeEntry or seeded directly in
	 * initEntries.
	 */
	private static String[] stringCache2;

	// Decodes the packed string table
	static {
		// Runs the call linked in slot 0 before the table is built. Its linkage, or its
		// LinkageError, is cached for the life of the class.
		dispatch0();
		String[] table = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first chunk length is the char itself used as a number. Every later length is the
		// char just after the previous chunk, which is why cursor is incremented again at the top
		// of the loop to skip it.
		char chunkLength = ',';
		int cursor = -1;
		while (true) {
			cursor++;
			// Each pass cuts one chunk of chunkLength chars starting at cursor.
			char[] chars = packed.substring(cursor, cursor + chunkLength).toCharArray();
			int position = 0;
			do {
				int key;
				// The key cycles through seven values by position within the chunk, so position 7
				// reuses the key of position 0.
				switch (position % 7) {
					case 0: key = 238; break;
					case 1: key = 109; break;
					case 2: key = 250; break;
					case 3: key = 227; break;
					case 4: key = 50; break;
					case 5: key = 250; break;
					default: key = 229; break;
				}
				// Each char is XORed with 84 combined with the position's key. The result is still
				// a 16-bit char, because both operands fit in a byte.
				chars[position] = (char) (chars[position] ^ (84 ^ key));
				position++;
			} while (position < chars.length);
			// table has room for three entries, so a fourth chunk would overflow the array.
			table[count++] = new String(chars).intern();
			// After the chunk, cursor points at the next length char. If cursor has reached the
			// end, the loop stops.
			if ((cursor += chunkLength) < packedLength) {
				chunkLength = packed.charAt(cursor);
			} else {
				break;
			}
		}
		stringTable = table;
		// The cache matches the table's size, and decodeString fills it on demand.
		stringCache = new String[3];
	}

	// Decodes and caches one entry of the string table
	private static final String decodeString(int first, int second) {
		// Slot comes from XORing first with 8247 and keeping 16 bits. For example, first = 8247
		// gives slot 0, 8246 gives 1 and 8245 gives 2, which covers the three table entries.
		int slot = (first ^ 8247) & 0xffff;
		if (stringCache[slot] == null) {
			char[] scrambled = stringTable[slot].toCharArray();
			int base;
			// base is picked by the low byte of the first still-scrambled char. Cases 0 to 254 are
			// listed, so default covers only 255. An entry needs at least one char, because index
			// 0 is read here.
			switch (scrambled[0] & 0xff) {
				case 0: base = 101; break;
				case 1: base = 115; break;
				case 2: base = 50; break;
				case 3: base = 112; break;
				case 4: base = 174; break;
				case 5: base = 249; break;
				case 6: base = 44; break;
				case 7: base = 91; break;
				case 8: base = 81; break;
				case 9: base = 66; break;
				case 10: base = 119; break;
				case 11: base = 209; break;
				case 12: base = 12; break;
				case 13: base = 55; break;
				case 14: base = 6; break;
				case 15: base = 15; break;
				case 16: base = 175; break;
				case 17: base = 20; break;
				case 18: base = 47; break;
				case 19: base = 220; break;
				case 20: base = 128; break;
				case 21: base = 137; break;
				case 22: base = 148; break;
				case 23: base = 19; break;
				case 24: base = 79; break;
				case 25: base = 166; break;
				case 26: base = 98; break;
				case 27: base = 30; break;
				case 28: base = 213; break;
				case 29: base = 210; break;
				case 30: base = 49; break;
				case 31: base = 85; break;
				case 32: base = 229; break;
				case 33: base = 153; break;
				case 34: base = 182; break;
				case 35: base = 202; break;
				case 36: base = 125; break;
				case 37: base = 215; break;
				case 38: base = 248; break;
				case 39: base = 231; break;
				case 40: base = 75; break;
				case 41: base = 157; break;
				case 42: base = 139; break;
				case 43: base = 208; break;
				case 44: base = 10; break;
				case 45: base = 218; break;
				case 46: base = 244; break;
				case 47: base = 186; break;
				case 48: base = 236; break;
				case 49: base = 241; break;
				case 50: base = 203; break;
				case 51: base = 37; break;
				case 52: base = 14; break;
				case 53: base = 64; break;
				case 54: base = 251; break;
				case 55: base = 116; break;
				case 56: base = 0; break;
				case 57: base = 232; break;
				case 58: base = 57; break;
				case 59: base = 196; break;
				case 60: base = 86; break;
				case 61: base = 109; break;
				case 62: base = 176; break;
				case 63: base = 87; break;
				case 64: base = 80; break;
				case 65: base = 252; break;
				case 66: base = 26; break;
				case 67: base = 187; break;
				case 68: base = 189; break;
				case 69: base = 235; break;
				case 70: base = 225; break;
				case 71: base = 89; break;
				case 72: base = 54; break;
				case 73: base = 56; break;
				case 74: base = 162; break;
				case 75: base = 58; break;
				case 76: base = 122; break;
				case 77: base = 198; break;
				case 78: base = 255; break;
				case 79: base = 21; break;
				case 80: base = 233; break;
				case 81: base = 214; break;
				case 82: base = 35; break;
				case 83: base = 217; break;
				case 84: base = 17; break;
				case 85: base = 22; break;
				case 86: base = 73; break;
				case 87: base = 253; break;
				case 88: base = 110; break;
				case 89: base = 150; break;
				case 90: base = 179; break;
				case 91: base = 194; break;
				case 92: base = 160; break;
				case 93: base = 133; break;
				case 94: base = 107; break;
				case 95: base = 32; break;
				case 96: base = 25; break;
				case 97: base = 114; break;
				case 98: base = 82; break;
				case 99: base = 11; break;
				case 100: base = 90; break;
				case 101: base = 84; break;
				case 102: base = 41; break;
				case 103: base = 156; break;
				case 104: base = 118; break;
				case 105: base = 70; break;
				case 106: base = 105; break;
				case 107: base = 221; break;
				case 108: base = 230; break;
				case 109: base = 38; break;
				case 110: base = 126; break;
				case 111: base = 72; break;
				case 112: base = 52; break;
				case 113: base = 48; break;
				case 114: base = 180; break;
				case 115: base = 121; break;
				case 116: base = 120; break;
				case 117: base = 155; break;
				case 118: base = 104; break;
				case 119: base = 65; break;
				case 120: base = 237; break;
				case 121: base = 43; break;
				case 122: base = 184; break;
				case 123: base = 190; break;
				case 124: base = 45; break;
				case 125: base = 169; break;
				case 126: base = 152; break;
				case 127: base = 33; break;
				case 128: base = 123; break;
				case 129: base = 177; break;
				case 130: base = 223; break;
				case 131: base = 7; break;
				case 132: base = 40; break;
				case 133: base = 61; break;
				case 134: base = 24; break;
				case 135: base = 62; break;
				case 136: base = 192; break;
				case 137: base = 141; break;
				case 138: base = 199; break;
				case 139: base = 95; break;
				case 140: base = 211; break;
				case 141: base = 243; break;
				case 142: base = 97; break;
				case 143: base = 9; break;
				case 144: base = 102; break;
				case 145: base = 172; break;
				case 146: base = 83; break;
				case 147: base = 67; break;
				case 148: base = 100; break;
				case 149: base = 201; break;
				case 150: base = 2; break;
				case 151: base = 138; break;
				case 152: base = 99; break;
				case 153: base = 163; break;
				case 154: base = 23; break;
				case 155: base = 124; break;
				case 156: base = 68; break;
				case 157: base = 185; break;
				case 158: base = 245; break;
				case 159: base = 34; break;
				case 160: base = 5; break;
				case 161: base = 227; break;
				case 162: base = 31; break;
				case 163: base = 27; break;
				case 164: base = 127; break;
				case 165: base = 93; break;
				case 166: base = 207; break;
				case 167: base = 212; break;
				case 168: base = 171; break;
				case 169: base = 51; break;
				case 170: base = 117; break;
				case 171: base = 145; break;
				case 172: base = 159; break;
				case 173: base = 147; break;
				case 174: base = 134; break;
				case 175: base = 234; break;
				case 176: base = 92; break;
				case 177: base = 71; break;
				case 178: base = 173; break;
				case 179: base = 242; break;
				case 180: base = 191; break;
				case 181: base = 78; break;
				case 182: base = 158; break;
				case 183: base = 76; break;
				case 184: base = 144; break;
				case 185: base = 250; break;
				case 186: base = 69; break;
				case 187: base = 8; break;
				case 188: base = 240; break;
				case 189: base = 59; break;
				case 190: base = 74; break;
				case 191: base = 200; break;
				case 192: base = 222; break;
				case 193: base = 129; break;
				case 194: base = 28; break;
				case 195: base = 88; break;
				case 196: base = 13; break;
				case 197: base = 42; break;
				case 198: base = 197; break;
				case 199: base = 170; break;
				case 200: base = 178; break;
				case 201: base = 165; break;
				case 202: base = 228; break;
				case 203: base = 142; break;
				case 204: base = 168; break;
				case 205: base = 183; break;
				case 206: base = 96; break;
				case 207: base = 136; break;
				case 208: base = 219; break;
				case 209: base = 16; break;
				case 210: base = 224; break;
				case 211: base = 143; break;
				case 212: base = 60; break;
				case 213: base = 146; break;
				case 214: base = 167; break;
				case 215: base = 29; break;
				case 216: base = 226; break;
				case 217: base = 164; break;
				case 218: base = 106; break;
				case 219: base = 77; break;
				case 220: base = 204; break;
				case 221: base = 161; break;
				case 222: base = 239; break;
				case 223: base = 135; break;
				case 224: base = 193; break;
				case 225: base = 18; break;
				case 226: base = 113; break;
				case 227: base = 149; break;
				case 228: base = 181; break;
				case 229: base = 140; break;
				case 230: base = 132; break;
				case 231: base = 3; break;
				case 232: base = 1; break;
				case 233: base = 108; break;
				case 234: base = 53; break;
				case 235: base = 130; break;
				case 236: base = 216; break;
				case 237: base = 94; break;
				case 238: base = 195; break;
				case 239: base = 206; break;
				case 240: base = 188; break;
				case 241: base = 36; break;
				case 242: base = 46; break;
				case 243: base = 247; break;
				case 244: base = 154; break;
				case 245: base = 63; break;
				case 246: base = 131; break;
				case 247: base = 246; break;
				case 248: base = 238; break;
				case 249: base = 205; break;
				case 250: base = 151; break;
				case 251: base = 103; break;
				case 252: base = 111; break;
				case 253: base = 254; break;
				case 254: base = 39; break;
				default: base = 4; break;
			}
			// Two 8-bit starting keys are taken from second, each minus base and wrapped into 0 to
			// 255. For example, with second = 0x1234 and a base of 100: the low byte 52 gives -48,
			// then 208; the high byte 18 gives -82, then 174.
			int seed = (second & 0xff) - base;
			if (seed < 0) {
				seed += 256;
			}
			int offset = ((second & 0xffff) >>> 8) - base;
			if (offset < 0) {
				offset += 256;
			}
			// Even and odd positions use separate running keys. Each key is then rotated right by
			// 3 within 8 bits and XORed with the char just decoded, so every output depends on all
			// earlier outputs of the same parity.
			for (int position = 0; position < scrambled.length; position++) {
				if (position % 2 == 0) {
					scrambled[position] = (char) (scrambled[position] ^ seed);
					seed = ((seed >>> 3 | seed << 5) ^ scrambled[position]) & 0xff;
				} else {
					scrambled[position] = (char) (scrambled[position] ^ offset);
					offset = ((offset >>> 3 | offset << 5) ^ scrambled[position]) & 0xff;
				}
			}
			// The cached value ignores second on later calls. A slot decoded once returns the same
			// string, whatever second is passed next time.
			stringCache[slot] = new String(scrambled).intern();
		}
		return stringCache[slot];
	}

	private static int decodeEntry(long seed) {
		// The slot comes from the top bits of seed. For the arrays of 14, only seeds whose bits
		// above 45 form 0 to 13 are valid.
		int slot = (int) (seed >>> 46);
		// Already decoded slots return at once, so the remaining bits of seed are only used the
		// first time.
		if (stringCache2[slot] != null) {
			return slot;
		}
		Object encoded = encodedValues2[slot];

		// The variant reads bits 42 to 47, which shares bits 46 and 47 with the slot. For example,
		// a seed of (3L<<46)|(5L<<42) gives slot 3 and variant 53.
		int variant = (int) ((seed >>> 42) & 63L);
		int offset = 0;
		// The variant selects a 0 to 63 offset from a 64-case table; default covers variant 63.
		switch (variant) {
			case 0:
				offset = 12;
				break;
			case 1:
				offset = 17;
				break;
			case 2:
				offset = 16;
				break;
			case 3:
				offset = 55;
				break;
			case 4:
				offset = 3;
				break;
			case 5:
				offset = 26;
				break;
			case 6:
				offset = 57;
				break;
			case 7:
				offset = 11;
				break;
			case 8:
				offset = 9;
				break;
			case 9:
				offset = 20;
				break;
			case 10:
				offset = 53;
				break;
			case 11:
				offset = 44;
				break;
			case 12:
				offset = 14;
				break;
			case 13:
				offset = 42;
				break;
			case 14:
				offset = 13;
				break;
			case 15:
				offset = 59;
				break;
			case 16:
				offset = 33;
				break;
			case 17:
				offset = 32;
				break;
			case 18:
				offset = 52;
				break;
			case 19:
				offset = 48;
				break;
			case 20:
				offset = 50;
				break;
			case 21:
				offset = 58;
				break;
			case 22:
				offset = 51;
				break;
			case 23:
				offset = 43;
				break;
			case 24:
				offset = 40;
				break;
			case 25:
				offset = 60;
				break;
			case 26:
				offset = 15;
				break;
			case 27:
				offset = 1;
				break;
			case 28:
				offset = 54;
				break;
			case 29:
				offset = 46;
				break;
			case 30:
				offset = 31;
				break;
			case 31:
				offset = 10;
				break;
			case 32:
				offset = 28;
				break;
			case 33:
				offset = 37;
				break;
			case 34:
				offset = 23;
				break;
			case 35:
				offset = 30;
				break;
			case 36:
				offset = 56;
				break;
			case 37:
				offset = 61;
				break;
			case 38:
				offset = 35;
				break;
			case 39:
				offset = 24;
				break;
			case 40:
				offset = 38;
				break;
			case 41:
				offset = 27;
				break;
			case 42:
				offset = 25;
				break;
			case 43:
				offset = 22;
				break;
			case 44:
				offset = 39;
				break;
			case 45:
				offset = 29;
				break;
			case 46:
				offset = 34;
				break;
			case 47:
				offset = 4;
				break;
			case 48:
				offset = 19;
				break;
			case 49:
				offset = 47;
				break;
			case 50:
				offset = 41;
				break;
			case 51:
				offset = 7;
				break;
			case 52:
				offset = 8;
				break;
			case 53:
				offset = 36;
				break;
			case 54:
				offset = 21;
				break;
			case 55:
				offset = 18;
				break;
			case 56:
				offset = 6;
				break;
			case 57:
				offset = 49;
				break;
			case 58:
				offset = 45;
				break;
			case 59:
				offset = 63;
				break;
			case 60:
				offset = 2;
				break;
			case 61:
				offset = 62;
				break;
			case 62:
				offset = 5;
				break;
			default:
				offset = 0;
				break;
		}

		// Six 7-bit keys come from bits 35 to 41 down to bits 0 to 6, each minus offset and
		// wrapped into 0 to 127. For example, bits 10 with offset 20 give -10, then 118.
		int[] keys = new int[6];
		for (int i = 0; i < 6; i++) {
			int key = (int) ((seed >>> (7 * (5 - i))) & 127L) - offset;
			if (key < 0) {
				key += 128;
			}
			keys[i] = key;
		}

		// The entry must still be a String here. The cached check above keeps already resolved
		// objects from reaching this cast.
		char[] chars = ((String) encoded).toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Keys repeat every six chars. The first zero key stops decoding, so the remaining
			// chars stay as stored.
			int key = keys[i % keys.length];
			if (key == 0) {
				break;
			}
			chars[i] ^= (char) key;
		}
		// The decoded text lands in stringCache2, and the slot number is returned. Callers read
		// the text there, not from a return value.
		stringCache2[slot] = new String(chars);
		return slot;
	}

	private static void initEntries() {
		// Both arrays have 14 slots, and each slot index pairs a scrambled value with its decoded
		// text.
		stringCache2 = new String[14];
		Object[] entries = new Object[14];
		encodedValues2 = entries;
		entries[0] = "";
		entries[1] = "";
		entries[2] = "";
		entries[3] = "";
		entries[4] = "";
		// Slot 5 holds the primitive boolean class itself with its text pre-set. Class.forName
		// cannot load a primitive by name, so loadClass must return this object directly.
		entries[5] = boolean.class;
		stringCache2[5] = "";
		entries[6] = "";
		entries[7] = "";
		entries[8] = "";
		entries[9] = "";
		entries[10] = "";
		entries[11] = "";
		entries[12] = "";
		entries[13] = "";
	}

	/**
	 * Resolves a slot to a Class and caches it. The first call loads the class by the decoded name
	 * and stores it back in encodedValues2; later calls return the stored Class, as they also do
	 * for pre-seeded slots such as 5.
	 */
	private static final Class loadClass(long encoded) {
		int slot = dispatch43(encoded);
		Object value = encodedValues2[slot];
		try {
			if (value instanceof String) {
				Class cls = Class.forName(stringCache2[slot]);
				encodedValues2[slot] = cls;
				return cls;
			}
		} catch (Exception e) {
			// Any loading failure becomes an unchecked RuntimeException whose message is the
			// original exception's text.
			throw new RuntimeException(e.toString());
		}
		return (Class) value;
	}

	/**
	 * Only fields declared on type itself are scanned, not inherited ones. Name and exact type
	 * both have to match, and null means no match.
	 */
	private static final Field findDeclaredField3(Class type, String name, Class fieldType) {
		Field[] fields = type.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().equals(name) && field.getType() == fieldType) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Looks in the declared fields of type, then in each directly implemented interface. Deeper
	 * interfaces and superclasses are not searched here.
	 */
	private static final Field findField3(Class type, String name, Class fieldType) {
		Field field = dispatch44(type, name, fieldType);
		if (field != null) {
			return field;
		}
		Class[] interfaces = type.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				field = dispatch45(interfaces[i], name, fieldType);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}

	/**
	 * Slots still holding a String are parsed and resolved, and the Field found replaces the
	 * String. Later calls return it directly without parsing.
	 */
	private static final Field resolveField3(long encoded) {
		int slot = dispatch46(encoded);
		Object value = encodedValues2[slot];
		if (!(value instanceof String)) {
			return (Field) value;
		}
		String payload = stringCache2[slot];
		// The payload has three parts split by char 8: a base-36 class code, the field name, and a
		// base-36 code for the field type. A code such as "1c" parses to 1·36+12 = 48 before being
		// turned into a Class.
		int separator = payload.indexOf(8);
		Class owner = dispatch47(Long.parseLong(payload.substring(0, separator), 36));
		int next = separator + 1;
		separator = payload.indexOf(8, next);
		String name = payload.substring(next, separator);
		next = separator + 1;
		Class fieldType = dispatch48(Long.parseLong(payload.substring(next, payload.length()), 36));

		// The search climbs from owner through its superclasses. At each level it checks declared
		// fields first, then direct interfaces.
		Class current = owner;
		while(true)
		{
			Field field = dispatch49(current, name, fieldType);
			if (field != null) {
				encodedValues2[slot] = field;
				return field;
			}
			Class[] interfaces = current.getInterfaces();
			if (interfaces != null) {
				for (int i = 0; i < interfaces.length; i++) {
					field = dispatch50(interfaces[i], name, fieldType);
					if (field != null) {
						encodedValues2[slot] = field;
						return field;
					}
				}
			}
			// Reaching the class whose name equals the stop literal ends the search with a
			// RuntimeException that names owner, type and field.
			if (current.getName().equals("")) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(name);
				throw new RuntimeException(buffer.toString());
			}
			current = current.getSuperclass();
			// A null superclass is replaced by a class from dispatch51, so the walk can continue
			// to the stop class.
			if (current == null) current = dispatch51(125135855377681L);
		}
	}

	/**
	 * A fresh zero-length array for reflective calls that take no arguments.
	 */
	private static final Object[] emptyArgs3() {
		return new Object[0];
	}

	/**
	 * Wraps one value as the single-element argument array Method.invoke expects.
	 */
	private static final Object[] wrapArgs3(Object value) {
		return new Object[]{value};
	}

	/**
	 * Matches by name, identical return type, parameter count and identical parameter classes in
	 * order. paramTypes must have at least paramCount entries; the first match in declaration
	 * order wins, and null means none.
	 */
	private static final Method findDeclaredMethod5(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
		Method[] methods = type.getDeclaredMethods();
		outer:
		for (Method method : methods) {
			if (!method.getName().equals(name) || method.getReturnType() != returnType) {
				continue;
			}
			Class[] methodParams = method.getParameterTypes();
			if (methodParams.length != paramCount) {
				continue;
			}
			for (int i = 0; i < paramCount; i++) {
				if (methodParams[i] != paramTypes[i]) {
					continue outer;
				}
			}
			return method;
		}
		return null;
	}

	/**
	 * Checks the declared methods of type, then each direct interface in order, and returns the
	 * first match.
	 */
	private static final Method findMethod3(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
		Method method = dispatch52(type, name, returnType, paramCount, paramTypes);
		if (method != null) {
			return method;
		}
		Class[] interfaces = type.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				method = dispatch53(interfaces[i], name, returnType, paramCount, paramTypes);
				if (method != null) {
					return method;
				}
			}
		}
		return null;
	}

	/**
	 * Parses a method signature from the slot's text, finds it on owner's hierarchy and caches the
	 * Method in encodedValues2. Later calls return the cached Method.
	 */
	private static final Method resolveMethod4(long encoded) {
		int slot = dispatch54(encoded);
		Object value = encodedValues2[slot];
		if (!(value instanceof String)) {
			return (Method) value;
		}
		String payload = stringCache2[slot];
		int separator = payload.indexOf(8);
		Class owner = dispatch55(Long.parseLong(payload.substring(0, separator), 36));
		int next = separator + 1;
		separator = payload.indexOf(8, next);
		String name = payload.substring(next, separator);
		// Counts the char 8 separators after the name. Each type code ends with one, so the count
		// equals the number of types.
		int typeCount = -1;
		int cursor = separator;
		do {
			typeCount++;
			cursor++;
		} while ((cursor = payload.indexOf(8, cursor)) > -1);

		// The last type code is the return type and the rest are parameters. For example, "a",
		// "b", "c", each followed by char 8, give typeCount 3, parameters a and b, and return type
		// c.
		int count = typeCount - 1;
		Class[] paramTypes = new Class[count];
		Class returnType = null;
		next = separator + 1;
		for (int i = 0; i < typeCount; i++) {
			int end = payload.indexOf(8, next);
			// Every code is resolved into returnType, so after the loop returnType holds the last
			// code. The earlier ones are also copied into paramTypes.
			returnType = dispatch56(Long.parseLong(payload.substring(next, end), 36));
			if (i < count) {
				paramTypes[i] = returnType;
			}
			next = end + 1;
		}

		// First pass: declared methods of owner and each superclass until the stop class.
		Class current = owner;

		while(true) {

			Method method = dispatch57(current, name, returnType, count, paramTypes);
			if (method != null) {
				encodedValues2[slot] = method;
				return method;
			}
			if (current.getName().equals(""))
				break;
			Class searched = current;
			current = current.getSuperclass();
			if (current == null) {
				current = dispatch58(125135855377681L);
				// If the replacement class for a null superclass is the class just searched, the
				// walk stops and cannot loop on it forever.
				if (current == searched)
					break;
			}
		}

		// Second pass: the direct interfaces of every class on the same chain. It runs only when
		// no class declares the method itself.
		current = owner;
		while(true) {
			Class[] interfaces = current.getInterfaces();
			if (interfaces != null) {
				for (int i = 0; i < interfaces.length; i++) {
					Method method = dispatch59(interfaces[i], name, returnType, count, paramTypes);
					if (method != null) {
						encodedValues2[slot] = method;
						return method;
					}
				}
			}
			if (current.getName().equals(""))
			{
				break;
			}
			current = current.getSuperclass();
			if (current == null)
			{
				current = dispatch60(125135855377681L);
			}
		}
		// When both passes fail, the RuntimeException message spells out owner, return type, name
		// and parameter list.
		StringBuffer buffer = new StringBuffer();
		buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
		for (int i = 0; i < count; i++) {
			buffer.append(paramTypes[i].getName());
			if (i + 1 < count) {
				buffer.append("");
			}
		}
		buffer.append(')');
		throw new RuntimeException(buffer.toString());
	}

	/**
	 * Links a call site from one encoded string. The text decrypts to four parts: a JVM opcode,
	 * owner class, member name and method descriptor. A handle found for them is adapted to the
	 * site type and passed through an instance of a class named by decrypted text; the
	 * MethodHandle returned by that instance becomes the ConstantCallSite target.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
		try {
			String payload = decryptString(encoded, -450116936);
			String[] parts = payload.split(decryptString("", -1277328204));
			Integer opType = Integer.valueOf(parts[0]);
			String ownerClass = parts[1];
			String memberName = parts[2];
			String descriptor = parts[3];

			Object ownerObj = null;
			try {
				ClassLoader loader = FastBowCheck.class.getClassLoader();
				Class owner = Class.forName(ownerClass);
				MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, loader);

				MethodHandle handle;
				// These are the JVM invoke opcodes: 182 invokevirtual and 185 invokeinterface both
				// resolve with findVirtual, 184 invokestatic with findStatic. Any other code fails
				// the link.
				switch (opType.intValue()) {
					case 182:
					case 185:
						handle = lookup.findVirtual(owner, memberName, targetType);
						break;
					case 184:
						handle = lookup.findStatic(owner, memberName, targetType);
						break;
					default:
						throw new BootstrapMethodError();
				}
				// asType converts the found handle to the exact type the call site declares.
				// CallLinkage.site later checks that the target's type equals it.
				MethodHandle adapted = handle.asType(type);
				Class bootstrapClass = Class.forName(decryptString("", -435351453));
				Class constructorParam = Class.forName(decryptString("", -1198113527));
				// The instance is built from a one-argument constructor, and a method on it is
				// then called with the same handle. Both the class and the parameter type come
				// from decrypted names.
				ownerObj = bootstrapClass.getConstructor(constructorParam).newInstance(adapted);
				bootstrapClass.getMethod(decryptString("", 1991204842), constructorParam).invoke(ownerObj, adapted);
			} catch (Throwable e) {
				// Every failure in this block becomes a BootstrapMethodError with no cause
				// attached.
				throw new BootstrapMethodError();
			}

			Method getter = ownerObj.getClass().getMethod(decryptString("", 396763611));
			return new ConstantCallSite((MethodHandle) getter.invoke(ownerObj));
		} catch (Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	private static String decryptString(String encoded, int salt) {
		byte[] data = DatatypeConverter.parseHexBinary(encoded);
		// The key depends on the calling method's name through its hashCode, taken from stack
		// frame 1. The same input therefore decrypts differently if the call is moved into another
		// method.
		int methodHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for (int i = 0; i < data.length; i++) {
			byte key;
			// The base key for each byte cycles through 25 values by index. The default branch
			// cannot be reached, because i % 25 is always in 0 to 24.
			switch(i % 25) {
				case 0: key = 23; break;
				case 1: key = -91; break;
				case 2: key = 59; break;
				case 3: key = -95; break;
				case 4: key = 66; break;
				case 5: key = 8; break;
				case 6: key = -96; break;
				case 7: key = 18; break;
				case 8: key = -99; break;
				case 9: key = -66; break;
				case 10: key = 92; break;
				case 11: key = 40; break;
				case 12: key = 87; break;
				case 13: key = 14; break;
				case 14: key = 3; break;
				case 15: key = -2; break;
				case 16: key = -29; break;
				case 17: key = -1; break;
				case 18: key = 38; break;
				case 19: key = -97; break;
				case 20: key = 44; break;
				case 21: key = -64; break;
				case 22: key = -106; break;
				case 23: key = -113; break;
				case 24: key = -114; break;
				default: throw new BootstrapMethodError();
			}

			int mix = 25;
			// The bound is re-evaluated as salt changes. A negative salt gives a remainder of 0 or
			// below, so the loop is skipped and only key ^ (25 ^ salt) is applied. salt also
			// carries its changes over to the next byte.
			for (int j = 0; j < salt % 3; j++) {
				salt ^= methodHash;
				mix = mix >>> j | mix << -j;
				key ^= mix - 1;
				mix++;
			}
			data[i] ^= (byte) (key ^ (mix ^ salt));
		}
		// The bytes become a String through the platform default charset.
		return new String(data);
	}

	/**
	 * Throws any Throwable without declaring it. T is inferred as an unchecked type at each call,
	 * and the RuntimeException return type lets callers write "throw rethrow(t)" so the compiler
	 * sees the path end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable main) throws T {
		throw (T) main;
	}

	private static final void dispatch0() {
		// Each call site lives in its own slot of CallLinkage.cells. Slot 0 belongs here, slot 1
		// to bootstrapHandle, and each dispatchN uses slot N+1.
		CallLinkage linkage = CallLinkage.cells.get(0);
		if (linkage == null) {
			try {
				// Linking passes the lookup, a name, the site's MethodType and an extra argument
				// to the bootstrap handle. CallLinkage.site rejects a result that is not a
				// CallSite of exactly that type.
				linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(), ""), null);
			} catch (LinkageError error) {
				// A link failure is stored too, so every later call rethrows the same LinkageError
				// and linking is not retried.
				linkage = CallLinkage.keep(0, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			// invokeExact needs the call's static type to equal the target type exactly, here
			// ()void. Changing the arguments or the result cast throws WrongMethodTypeException.
			target.invokeExact();
		} catch (Throwable t) {
			// Rethrows whatever the target threw, unchanged.
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Finds the static bootstrap method on this class once and caches it in slot 1. Every dispatch
	 * method uses it to link its own slot.
	 */
	private static final MethodHandle bootstrapHandle() {
		CallLinkage existing = CallLinkage.cells.get(1);
		if (existing == null) {
			try {
				// The lookup type (Lookup, String, MethodType, String)Object matches the parameter
				// list of bootstrap above.
				existing = CallLinkage.keep(1, MethodHandles.lookup().findStatic(FastBowCheck.class, "", siteType0()), null);
			} catch (ReflectiveOperationException e) {
				// A reflective lookup failure is turned into the matching LinkageError and cached
				// like any link failure.
				existing = CallLinkage.keep(1, null, CallLinkage.failure(e));
			} catch (LinkageError e) {
				existing = CallLinkage.keep(1, null, e);
			}
		}
		return (MethodHandle) existing.get();
	}

	/**
	 * The bootstrap signature: caller lookup, site name, site type and one encoded String,
	 * returning Object.
	 */
	private static final MethodType siteType0() {
		Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, types);
	}

	/**
	 * Type of a call taking nothing and returning nothing, used by slot 0.
	 */
	private static final MethodType siteType1() {
		Class<?>[] types = new Class<?>[0];
		return MethodType.methodType(void.class, types);
	}

	/**
	 * Returns an Object[] built from one value; the constructor and the shoot handler feed the
	 * result to Method.invoke.
	 */
	private static final Object[] dispatch1(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(2, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			// The (Object[]) cast and the Object parameter together give the exact
			// (Object)Object[] type the site was linked with.
			return (Object[]) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (Object)Object[], shared by every dispatch method that builds a one-argument array.
	 */
	private static final MethodType siteType2() {
		Class<?>[] types = new Class<?>[]{Object.class};
		return MethodType.methodType(Object[].class, types);
	}

	/**
	 * Takes two int codes and returns a String; its result feeds the argument arrays for the
	 * config key and message pieces.
	 */
	private static final String dispatch2(int arg0, int arg1) {
		CallLinkage linkage = CallLinkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(3, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (String) target.invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (int,int)String, also used by dispatch31 and dispatch36.
	 */
	private static final MethodType siteType3() {
		Class<?>[] types = new Class<?>[]{int.class, int.class};
		return MethodType.methodType(String.class, types);
	}

	/**
	 * Maps a long code to a Method through its linked target; the returned Method is later invoked
	 * reflectively.
	 */
	private static final Method dispatch3(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(4, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (long)Method, shared by every dispatch method that looks up a Method from a long code.
	 */
	private static final MethodType siteType4() {
		Class<?>[] types = new Class<?>[]{long.class};
		return MethodType.methodType(Method.class, types);
	}

	/**
	 * One of many one-argument calls of type (Object)RuntimeException, each bound to its own slot
	 * and so possibly to a different target.
	 */
	private static final RuntimeException dispatch4(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(5, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (Object)RuntimeException, used by every dispatch method that returns a
	 * RuntimeException.
	 */
	private static final MethodType siteType5() {
		Class<?>[] types = new Class<?>[]{Object.class};
		return MethodType.methodType(RuntimeException.class, types);
	}

	private static final RuntimeException dispatch5(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(6, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch6(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(7, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch7(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(8);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(8, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch8(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(9, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch9(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(10, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch10(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(11, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch11(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(12, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch12(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(13);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(13, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch13(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(14);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(14, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch14(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(15);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(15, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch15(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(16);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(16, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch16(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(17);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(17, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Maps a long code to a Field. The shoot handler reads one field on the plugin and one static
	 * field through such results.
	 */
	private static final Field dispatch17(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(18);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(18, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Field) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (long)Field.
	 */
	private static final MethodType siteType6() {
		Class<?>[] types = new Class<?>[]{long.class};
		return MethodType.methodType(Field.class, types);
	}

	/**
	 * Same shape as dispatch1 but linked separately in slot 19; the shoot handler passes the
	 * shooting player through it.
	 */
	private static final Object[] dispatch18(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(19);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(19, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Object[]) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Method dispatch19(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(20);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(20, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch20(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(21);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(21, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch21(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(22);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(22, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch22(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(23);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(23, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Calls a three-argument void target. The int must stay a primitive int so the exact type
	 * (Object,Object,int)void still matches.
	 */
	private static final void dispatch23(Object arg0, Object arg1, int arg2) {
		CallLinkage linkage = CallLinkage.cells.get(24);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(24, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			target.invokeExact(arg0, arg1, arg2);
			return;
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (Object,Object,int)void, used by slot 24 only.
	 */
	private static final MethodType siteType7() {
		Class<?>[] types = new Class<?>[]{Object.class, Object.class, int.class};
		return MethodType.methodType(void.class, types);
	}

	private static final RuntimeException dispatch24(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(25);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(25, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch25(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(26);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(26, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch26(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(27);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(27, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Field dispatch27(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(28);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(28, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Field) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Returns an argument array without taking input; the shoot handler uses it for the
	 * no-argument name call.
	 */
	private static final Object[] dispatch28() {
		CallLinkage linkage = CallLinkage.cells.get(29);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(29, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Object[]) target.invokeExact();
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type ()Object[].
	 */
	private static final MethodType siteType8() {
		Class<?>[] types = new Class<?>[0];
		return MethodType.methodType(Object[].class, types);
	}

	private static final Method dispatch29(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(30);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(30, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Object[] dispatch30(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(31);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(31, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Object[]) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final String dispatch31(int arg0, int arg1) {
		CallLinkage linkage = CallLinkage.cells.get(32);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(32, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (String) target.invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Method dispatch32(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(33);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(33, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Object[] dispatch33(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(34);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(34, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Object[]) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Method dispatch34(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(35);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(35, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Object[] dispatch35(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(36);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(36, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Object[]) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final String dispatch36(int arg0, int arg1) {
		CallLinkage linkage = CallLinkage.cells.get(37);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(37, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (String) target.invokeExact(arg0, arg1);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Method dispatch37(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(38);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(38, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Returns the boolean that decides whether the shot is cancelled.
	 */
	private static final boolean dispatch38(Object arg0, Object arg1, int arg2, Object arg3, Object arg4) {
		CallLinkage linkage = CallLinkage.cells.get(39);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(39, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			// The (boolean) cast unboxes nothing; it states the primitive return type invokeExact
			// must match.
			return (boolean) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (Object,Object,int,Object,Object)boolean, matching the check instance, id, points, type
	 * and text passed in.
	 */
	private static final MethodType siteType9() {
		Class<?>[] types = new Class<?>[]{Object.class, Object.class, int.class, Object.class, Object.class};
		return MethodType.methodType(boolean.class, types);
	}

	private static final RuntimeException dispatch39(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(40);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(40, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch40(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(41);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(41, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch41(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(42);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(42, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(42, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final RuntimeException dispatch42(Object arg0) {
		CallLinkage linkage = CallLinkage.cells.get(43);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(43, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(43, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (RuntimeException) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Maps a long code to a slot index of type int; loadClass reads encodedValues2 and
	 * stringCache2 at that index.
	 */
	private static final int dispatch43(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(44);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(44, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(44, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (int) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (long)int, used by slots 44, 47 and 55.
	 */
	private static final MethodType siteType10() {
		Class<?>[] types = new Class<?>[]{long.class};
		return MethodType.methodType(int.class, types);
	}

	/**
	 * A three-argument call of type (Object,Object,Object)Field; findField3 uses it for the
	 * declared-field step.
	 */
	private static final Field dispatch44(Object arg0, Object arg1, Object arg2) {
		CallLinkage linkage = CallLinkage.cells.get(45);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(45, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(45, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Field) target.invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (Object,Object,Object)Field, shared by the four field lookup calls.
	 */
	private static final MethodType siteType11() {
		Class<?>[] types = new Class<?>[]{Object.class, Object.class, Object.class};
		return MethodType.methodType(Field.class, types);
	}

	private static final Field dispatch45(Object arg0, Object arg1, Object arg2) {
		CallLinkage linkage = CallLinkage.cells.get(46);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(46, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(46, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Field) target.invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final int dispatch46(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(47);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(47, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(47, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (int) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Class dispatch47(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(48);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(48, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(48, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Class) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (long)Class, used by every dispatch method that turns a long code into a class.
	 */
	private static final MethodType siteType12() {
		Class<?>[] types = new Class<?>[]{long.class};
		return MethodType.methodType(Class.class, types);
	}

	private static final Class dispatch48(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(49);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(49, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(49, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Class) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Field dispatch49(Object arg0, Object arg1, Object arg2) {
		CallLinkage linkage = CallLinkage.cells.get(50);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(50, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(50, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Field) target.invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Field dispatch50(Object arg0, Object arg1, Object arg2) {
		CallLinkage linkage = CallLinkage.cells.get(51);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(51, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(51, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Field) target.invokeExact(arg0, arg1, arg2);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Class dispatch51(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(52);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(52, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(52, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Class) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * The parameter list is passed as Class[] and the count as a primitive int, matching
	 * (Object,Object,Object,int,Class[])Method.
	 */
	private static final Method dispatch52(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		CallLinkage linkage = CallLinkage.cells.get(53);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(53, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(53, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Type (Object,Object,Object,int,Class[])Method for the four method lookup calls.
	 */
	private static final MethodType siteType13() {
		Class<?>[] types = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
		return MethodType.methodType(Method.class, types);
	}

	private static final Method dispatch53(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		CallLinkage linkage = CallLinkage.cells.get(54);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(54, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(54, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final int dispatch54(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(55);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(55, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(55, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (int) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Class dispatch55(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(56);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(56, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(56, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Class) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Class dispatch56(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(57);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(57, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(57, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Class) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Method dispatch57(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		CallLinkage linkage = CallLinkage.cells.get(58);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(58, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(58, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Class dispatch58(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(59);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(59, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(59, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Class) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static final Method dispatch59(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		CallLinkage linkage = CallLinkage.cells.get(60);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(60, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(60, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * The highest slot, 61. The cells array has exactly 62 entries, so a new dispatch method would
	 * need the array enlarged.
	 */
	private static final Class dispatch60(long arg0) {
		CallLinkage linkage = CallLinkage.cells.get(61);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(61, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12(), ""), null);
			} catch (LinkageError error) {
				linkage = CallLinkage.keep(61, null, error);
			}
		}
		try {
			CallSite site = (CallSite) linkage.get();
			MethodHandle target = site.getTarget();
			return (Class) target.invokeExact(arg0);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	/**
	 * Holds the outcome of one link attempt, either a value or the LinkageError it raised, and
	 * shares it across threads per slot.
	 */
	private static final class CallLinkage {
		/**
		 * One entry per call site, null until first linked. Atomic updates let concurrent first
		 * calls agree on a single outcome.
		 */
		static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(62);
		final Object value;
		final LinkageError error;

		CallLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallLinkage keep(int slot, Object value, LinkageError error) {
			// compareAndSet stores only if the slot is still empty. Reading the slot back makes a
			// losing thread use the winner's outcome, not its own.
			cells.compareAndSet(slot, null, new CallLinkage(value, error));
			return cells.get(slot);
		}

		/**
		 * Replays a stored link failure on every use, so a broken site fails the same way each
		 * time.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * args must be lookup, name, MethodType and extra data in that order, since index 2 is
		 * compared as the expected type.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof CallSite)) throw new ClassCastException();
				// Checking the target type here guarantees that the caller's invokeExact with that
				// same type will not fail on a mismatch later.
				if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return value;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Resolves a constant-style bootstrap: the handle must take a Lookup first and at least
		 * two parameters. The result is passed through an identity handle for the class in
		 * args[2], so it is converted to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException reflective) {
			// A LinkageError already present as the cause is returned as it is.
			if (reflective.getCause() instanceof LinkageError) return (LinkageError) reflective.getCause();
			// Each reflective exception type maps to its linkage error counterpart, with
			// IncompatibleClassChangeError as the fallback for any other type.
			LinkageError linked = new IncompatibleClassChangeError(reflective.getMessage());
			if (reflective instanceof IllegalAccessException) linked = new IllegalAccessError(reflective.getMessage());
			if (reflective instanceof NoSuchMethodException) linked = new NoSuchMethodError(reflective.getMessage());
			if (reflective instanceof NoSuchFieldException) linked = new NoSuchFieldError(reflective.getMessage());
			// The cause becomes the reflective exception's own cause when it has one, otherwise
			// the reflective exception itself.
			linked.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
			return linked;
		}

		/**
		 * Rethrows a stored or thrown Throwable unchecked, the same way as rethrow in the outer
		 * class.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
