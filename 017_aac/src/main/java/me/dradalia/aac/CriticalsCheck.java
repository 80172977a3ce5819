/*
 * Flags the Criticals hack type from two event streams: melee damage dealt by players, and their
 * movement. On damage, canCriticalHit decides whether the attacker is falling and airborne; if so,
 * a hit from an exact whole-block height over a full block, or from a half-block height inside a
 * partial block, is flagged, and otherwise standing at a whole-block height over a full block
 * removes one violation. On movement, a chain of terrain and state gates leads to a rise test that
 * flags two consecutive small upward steps, kept in a short-lived per-player cache. Both paths
 * cancel or correct only when the config switch read in the constructor is true, and every message
 * and config key comes through decryptString, which needs the static initializer to have filled
 * the encoded table first.
 */
package me.dradalia.aac;

import me.dradalia.aac.linkage2.CallSites;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.movement.FlyCheck;

import java.util.concurrent.TimeUnit;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.GameMode;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Handles both damage and movement events; the only per-player state it owns is yDeltaCache, while
 * violation counts are kept through the inherited flag and removeViolations.
 */
public final class CriticalsCheck extends Check implements DamageHandler, MoveHandler {

	/**
	 * Defaults to false, so when the config key is absent the check still records violations
	 * through flag but never cancels hits or corrects moves.
	 */
	private boolean criticalsEnabled = false;

	public CriticalsCheck(AAC plugin) {
		super(plugin);
		// Key 22133 is 0x5675, and XOR with 0x5670 leaves table slot 5; the current field value is
		// passed as the default, so a missing key keeps false.
		criticalsEnabled = this.plugin.getConfig().getBoolean(StringDecoder.decode(decryptString(22133, 12826)), criticalsEnabled);
		// cooldownTicks already holds 5 here, since Java runs field initializers right after
		// super() and before the rest of the constructor body, even though the field is declared
		// further down; that 5 is the fallback when the key is missing.
		cooldownTicks = this.plugin.getConfig().getInt(StringDecoder.decode(decryptString(22135, -16271)), cooldownTicks);

		// Built only after cooldownTicks is read, so the lifetime follows the config: at 50 ms per
		// server tick the default 5 ticks gives 250 ms, counted from when an entry was created.
		yDeltaCache = CacheBuilder.builder()
				.expireAfter(50 * cooldownTicks, TimeUnit.MILLISECONDS)
				.expiry(ExpiryPolicy.CREATED)
				.build();
	}

	@Override
    public boolean isIgnored(EntityDamageByEntityEvent event) {
        // Returns true only for a player damager that is not flying; any other damager type stops
        // the && before the cast, so the cast cannot fail here.
        return event.getDamager().getType() == EntityType.PLAYER && !((Player) event.getDamager()).isFlying();
	}

	@Override
    public void handle(EntityDamageByEntityEvent event) {
        Player player = (Player) event.getDamager();
        if (canCriticalHit(player)) {
            // The isTarget guard keeps the long concatenation of location, velocity and the block
            // type under the feet from being built for players who are not being debugged.
            if (plugin.debugger.isTarget(player)) {
                plugin.debugger.logIfTargeted(player, StringDecoder.decode(decryptString(22129, -20736)) + player.getLocation() + StringDecoder.decode(decryptString(22132, 18649)) + player.getVelocity() + StringDecoder.decode(decryptString(22131, 26124)) + player.getLocation().subtract(0.0, 1.0, 0.0).getBlock().getType() + StringDecoder.decode(StringDecoder.decode("")));
            }

            // Critical hits landed at a whole or half block height
            if (!(player.getLocation().getY() % 1.0 == 0.0 && BlockChecks.isFullBlock(player.getLocation().subtract(0.0, 1.0, 0.0).getBlock()))) {
                // Reached when the height is not whole or the block below is not full; y = 64.0
                // above a slab passes this test because 64.0 % 0.5 is 0, while y = 64.3 returns
                // without flagging.
                if (player.getLocation().getY() % 0.5 != 0.0) return;
                // A half-block height only counts when the block at the feet is partial, and an
                // exempt player also returns early; a whole height above a full block skips all
                // three returns and goes straight to flag.
                if (!CallSites.isPartialBlock(player.getLocation().getBlock().getType())) return;
                if (plugin.helper.isExempt(player)) return;
            }

            // flag is evaluated before criticalsEnabled, so the weight-2 violation is recorded
            // even when cancelling is switched off; the event is cancelled only when flag returns
            // true and the switch is on.
            if (flag(player.getUniqueId(), 2, HackType.CRITICALS, player.getName() + StringDecoder.decode(decryptString(22130, 984))) && criticalsEnabled) {
                event.setCancelled(true);
            }
        } else {
            if (plugin.debugger.isTarget(player)) {
                plugin.debugger.logIfTargeted(player, StringDecoder.decode(decryptString(22134, 17240)) + player.getLocation() + StringDecoder.decode(decryptString(22132, 18649)) + player.getVelocity() + StringDecoder.decode(decryptString(22131, 26124)) + player.getLocation().subtract(0.0, 1.0, 0.0).getBlock().getType() + StringDecoder.decode(StringDecoder.decode("")));
            }

            // In the non-critical case only a player at an exact whole-block height can earn
            // relief; y = 70.0 goes on to the block test, while 70.25 returns at once.
            if (player.getLocation().getY() % 1.0 != 0.0) return;

            if (BlockChecks.isFullBlock(player.getLocation().subtract(0.0, 1.0, 0.0).getBlock())) {
                // One violation is taken back per such hit, so grounded hits gradually offset the
                // weight-2 flags raised by the other branch.
                removeViolations(player.getUniqueId(), 1);
            }
        }
	}

	/**
	 * Every condition must hold: some fall distance, airborne, not riding, not blinded, not in
	 * liquid and not on a climbable block; a fallDistance of exactly 0.0 already yields false.
	 */
	private boolean canCriticalHit(Player player) {
        float fallDistance = player.getFallDistance();
		return fallDistance > 0.0F
                && !player.isOnGround()
                && !player.isInsideVehicle()
                && !player.hasPotionEffect(PotionEffectType.BLINDNESS)
                && !BlockChecks.isInLiquid(new Position(player.getLocation()))
                && !BlockChecks.isOnClimbable(new Position(player.getLocation()));
	}

	@Override
    public boolean isValidMove(PlayerMoveEvent event) {
		// Any active jump-boost effect makes the move invalid, since the loop returns false on the
		// first match whatever its amplifier.
		for (PotionEffect effect : event.getPlayer().getActivePotionEffects()) {
			if (effect.getType().equals(PotionEffectType.JUMP)) {
				return false;
			}
		}

		// Players allowed to fly, or in creative or spectator mode, are excluded before the
		// detector and exemption lookups run.
		if (event.getPlayer().getAllowFlight() || event.getPlayer().getGameMode() == GameMode.CREATIVE || event.getPlayer().getGameMode() == GameMode.SPECTATOR) {
			return false;
		}

		// Valid only when the player has no tracked velocity and no exemption.
		return !(plugin.detector.hasVelocity(event.getPlayer()) || plugin.exemptions.isExempt(event.getPlayer()));
	}

	// Cache of y deltas for a short period of time
	private final CacheBuilder yDeltaCache;

	@Override
    public void handleMove(PlayerMoveEvent event, boolean onGround, boolean justLiquid, Position posFrom, Position posTo) {
        boolean cancel;

        // Each gate returns early, so the rise test at the end is reached only after all of them
        // let the move through; slab, stairs, climbable or snow under posFrom each end the check.
        cancel = BlockChecks.isOnSlab(posFrom);
        if (cancel) return;

        cancel = BlockChecks.isOnStairs(posFrom);
        if (cancel) return;

        cancel = FlyCheck.isInWeb(posFrom);
        if (!cancel) return;

        cancel = BlockChecks.isOnClimbable(posFrom);
        if (cancel) return;

        cancel = BlockChecks.isOnSnow(posFrom);
        if (cancel) return;

        // Skipped where a block is solid around the body: the 24-point scan answers true when none is
        cancel = !MovementChecks.hasNearbyCollision(posFrom);
        if (cancel) return;

        cancel = onGround;
        if (!cancel) return;

        cancel = CollisionUtil.isNearSolid(posFrom);
        if (!cancel) return;

        cancel = CollisionUtil.isNearSolid(posTo);
        if (!cancel) return;

        cancel = BlockChecks.isOnStairs(posTo);
        if (cancel) return;

        // Uses the raw event locations rather than posFrom and posTo; the window below is open at
        // both ends, so 0.1 passes while 0.0 and 0.2 both return.
        double deltaY = event.getTo().getY() - event.getFrom().getY();

        if (!(deltaY > 0.0 && deltaY < 0.2)) return;

        // Two small upward steps in a row
        if (this.yDeltaCache.containsKey(event.getPlayer().getUniqueId())) {
            // Because the put below only runs after the window test, any value stored in this
            // cache already lies strictly between 0 and 0.2.
            Double previous = (Double) this.yDeltaCache.get(event.getPlayer().getUniqueId());
            // flag again comes before criticalsEnabled, so a second small rise within the cache
            // lifetime, such as 0.1 followed by 0.15, records a weight-2 violation even with the
            // switch off; only with it on is the landing position corrected using the current
            // vertical velocity.
            if (previous > 0.0 && previous < 0.2
                    && flag(event.getPlayer().getUniqueId(), 2, HackType.CRITICALS, event.getPlayer().getName() + StringDecoder.decode(decryptString(22128, -1086)))
                    && criticalsEnabled) {
                plugin.playerListener.correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), true);
            }
        }

        // Stored after the comparison so the next move is compared against this one; the entry is
        // overwritten on every in-window rise, while moves that return earlier leave the old value
        // to expire.
        this.yDeltaCache.put(event.getPlayer().getUniqueId(), event.getTo().getY() - event.getFrom().getY());
	}

	/**
	 * Default cache lifetime in ticks, overridden from config in the constructor before
	 * yDeltaCache is built.
	 */
	private int cooldownTicks = 5;

    /**
     * Filled once by the static initializer with eight encoded entries; decodedStrings holds the
     * decoded forms at the same indexes, filled lazily.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    private static String decryptString(int key, int salt)
    {
    // Keys 22128 to 22135 differ from 0x5670 only in the low three bits, giving slots 0 to 7 to
    // match the eight-entry tables; any other key falls outside the arrays and throws.
    final int i = (key ^ 0x5670) & 0xFFFF;
    // Each slot is decoded at most once; later calls return the cached interned result.
    if (decodedStrings[i] == null)
    {
      char[] arrayOfChar = encodedStrings[i].toCharArray();
      int seed;
      // The low byte of the first encoded character picks a seed from the fixed table, and a value
      // of 255 falls to the default case.
      switch (arrayOfChar[0] & 0xFF)
      {
      case 0: seed = 49; break;
      case 1: seed = 85; break;
      case 2: seed = 14; break;
      case 3: seed = 24; break;
      case 4: seed = 139; break;
      case 5: seed = 67; break;
      case 6: seed = 74; break;
      case 7: seed = 33; break;
      case 8: seed = 220; break;
      case 9: seed = 189; break;
      case 10: seed = 18; break;
      case 11: seed = 131; break;
      case 12: seed = 34; break;
      case 13: seed = 84; break;
      case 14: seed = 140; break;
      case 15: seed = 82; break;
      case 16: seed = 4; break;
      case 17: seed = 0; break;
      case 18: seed = 243; break;
      case 19: seed = 145; break;
      case 20: seed = 119; break;
      case 21: seed = 135; break;
      case 22: seed = 146; break;
      case 23: seed = 160; break;
      case 24: seed = 225; break;
      case 25: seed = 36; break;
      case 26: seed = 2; break;
      case 27: seed = 97; break;
      case 28: seed = 232; break;
      case 29: seed = 179; break;
      case 30: seed = 75; break;
      case 31: seed = 107; break;
      case 32: seed = 226; break;
      case 33: seed = 246; break;
      case 34: seed = 199; break;
      case 35: seed = 234; break;
      case 36: seed = 153; break;
      case 37: seed = 111; break;
      case 38: seed = 191; break;
      case 39: seed = 121; break;
      case 40: seed = 230; break;
      case 41: seed = 195; break;
      case 42: seed = 51; break;
      case 43: seed = 114; break;
      case 44: seed = 22; break;
      case 45: seed = 47; break;
      case 46: seed = 79; break;
      case 47: seed = 19; break;
      case 48: seed = 105; break;
      case 49: seed = 241; break;
      case 50: seed = 120; break;
      case 51: seed = 192; break;
      case 52: seed = 159; break;
      case 53: seed = 50; break;
      case 54: seed = 228; break;
      case 55: seed = 171; break;
      case 56: seed = 81; break;
      case 57: seed = 103; break;
      case 58: seed = 218; break;
      case 59: seed = 3; break;
      case 60: seed = 214; break;
      case 61: seed = 134; break;
      case 62: seed = 95; break;
      case 63: seed = 55; break;
      case 64: seed = 46; break;
      case 65: seed = 31; break;
      case 66: seed = 94; break;
      case 67: seed = 45; break;
      case 68: seed = 27; break;
      case 69: seed = 235; break;
      case 70: seed = 64; break;
      case 71: seed = 194; break;
      case 72: seed = 211; break;
      case 73: seed = 150; break;
      case 74: seed = 203; break;
      case 75: seed = 17; break;
      case 76: seed = 255; break;
      case 77: seed = 8; break;
      case 78: seed = 202; break;
      case 79: seed = 32; break;
      case 80: seed = 249; break;
      case 81: seed = 205; break;
      case 82: seed = 196; break;
      case 83: seed = 101; break;
      case 84: seed = 43; break;
      case 85: seed = 52; break;
      case 86: seed = 132; break;
      case 87: seed = 148; break;
      case 88: seed = 113; break;
      case 89: seed = 96; break;
      case 90: seed = 137; break;
      case 91: seed = 206; break;
      case 92: seed = 93; break;
      case 93: seed = 183; break;
      case 94: seed = 166; break;
      case 95: seed = 125; break;
      case 96: seed = 151; break;
      case 97: seed = 219; break;
      case 98: seed = 23; break;
      case 99: seed = 229; break;
      case 100: seed = 240; break;
      case 101: seed = 129; break;
      case 102: seed = 10; break;
      case 103: seed = 208; break;
      case 104: seed = 217; break;
      case 105: seed = 207; break;
      case 106: seed = 115; break;
      case 107: seed = 56; break;
      case 108: seed = 13; break;
      case 109: seed = 162; break;
      case 110: seed = 142; break;
      case 111: seed = 244; break;
      case 112: seed = 58; break;
      case 113: seed = 44; break;
      case 114: seed = 99; break;
      case 115: seed = 29; break;
      case 116: seed = 80; break;
      case 117: seed = 175; break;
      case 118: seed = 73; break;
      case 119: seed = 90; break;
      case 120: seed = 138; break;
      case 121: seed = 156; break;
      case 122: seed = 158; break;
      case 123: seed = 30; break;
      case 124: seed = 21; break;
      case 125: seed = 181; break;
      case 126: seed = 186; break;
      case 127: seed = 180; break;
      case 128: seed = 66; break;
      case 129: seed = 20; break;
      case 130: seed = 176; break;
      case 131: seed = 242; break;
      case 132: seed = 5; break;
      case 133: seed = 209; break;
      case 134: seed = 250; break;
      case 135: seed = 59; break;
      case 136: seed = 77; break;
      case 137: seed = 248; break;
      case 138: seed = 78; break;
      case 139: seed = 71; break;
      case 140: seed = 86; break;
      case 141: seed = 57; break;
      case 142: seed = 104; break;
      case 143: seed = 185; break;
      case 144: seed = 117; break;
      case 145: seed = 112; break;
      case 146: seed = 16; break;
      case 147: seed = 254; break;
      case 148: seed = 42; break;
      case 149: seed = 149; break;
      case 150: seed = 133; break;
      case 151: seed = 147; break;
      case 152: seed = 92; break;
      case 153: seed = 182; break;
      case 154: seed = 76; break;
      case 155: seed = 165; break;
      case 156: seed = 238; break;
      case 157: seed = 11; break;
      case 158: seed = 210; break;
      case 159: seed = 40; break;
      case 160: seed = 178; break;
      case 161: seed = 251; break;
      case 162: seed = 167; break;
      case 163: seed = 91; break;
      case 164: seed = 227; break;
      case 165: seed = 144; break;
      case 166: seed = 198; break;
      case 167: seed = 39; break;
      case 168: seed = 110; break;
      case 169: seed = 231; break;
      case 170: seed = 108; break;
      case 171: seed = 215; break;
      case 172: seed = 122; break;
      case 173: seed = 164; break;
      case 174: seed = 169; break;
      case 175: seed = 136; break;
      case 176: seed = 25; break;
      case 177: seed = 224; break;
      case 178: seed = 141; break;
      case 179: seed = 54; break;
      case 180: seed = 233; break;
      case 181: seed = 187; break;
      case 182: seed = 177; break;
      case 183: seed = 65; break;
      case 184: seed = 12; break;
      case 185: seed = 190; break;
      case 186: seed = 245; break;
      case 187: seed = 201; break;
      case 188: seed = 38; break;
      case 189: seed = 184; break;
      case 190: seed = 62; break;
      case 191: seed = 72; break;
      case 192: seed = 69; break;
      case 193: seed = 109; break;
      case 194: seed = 28; break;
      case 195: seed = 53; break;
      case 196: seed = 9; break;
      case 197: seed = 237; break;
      case 198: seed = 154; break;
      case 199: seed = 70; break;
      case 200: seed = 102; break;
      case 201: seed = 118; break;
      case 202: seed = 253; break;
      case 203: seed = 221; break;
      case 204: seed = 61; break;
      case 205: seed = 124; break;
      case 206: seed = 174; break;
      case 207: seed = 116; break;
      case 208: seed = 143; break;
      case 209: seed = 63; break;
      case 210: seed = 89; break;
      case 211: seed = 48; break;
      case 212: seed = 123; break;
      case 213: seed = 193; break;
      case 214: seed = 157; break;
      case 215: seed = 223; break;
      case 216: seed = 41; break;
      case 217: seed = 83; break;
      case 218: seed = 155; break;
      case 219: seed = 26; break;
      case 220: seed = 15; break;
      case 221: seed = 7; break;
      case 222: seed = 35; break;
      case 223: seed = 152; break;
      case 224: seed = 239; break;
      case 225: seed = 98; break;
      case 226: seed = 252; break;
      case 227: seed = 87; break;
      case 228: seed = 222; break;
      case 229: seed = 197; break;
      case 230: seed = 163; break;
      case 231: seed = 68; break;
      case 232: seed = 126; break;
      case 233: seed = 216; break;
      case 234: seed = 173; break;
      case 235: seed = 213; break;
      case 236: seed = 88; break;
      case 237: seed = 204; break;
      case 238: seed = 161; break;
      case 239: seed = 127; break;
      case 240: seed = 168; break;
      case 241: seed = 188; break;
      case 242: seed = 100; break;
      case 243: seed = 212; break;
      case 244: seed = 106; break;
      case 245: seed = 130; break;
      case 246: seed = 200; break;
      case 247: seed = 60; break;
      case 248: seed = 236; break;
      case 249: seed = 170; break;
      case 250: seed = 247; break;
      case 251: seed = 1; break;
      case 252: seed = 128; break;
      case 253: seed = 6; break;
      case 254: seed = 37; break;
      default: seed = 172; break;
      }
      // Both running keys are bytes of the salt minus the seed, wrapped into 0 to 255; for salt
      // -16271 the 0xFFFF mask gives 0xC071, so the low key starts from 113 and the high key from
      // 192, and 113 - 200 = -87 would wrap to 169.
      int i3 = (salt & 0xFF) - seed;
      if (i3 < 0) {
        i3 += 256;
      }
      int i4 = ((salt & 0xFFFF) >>> 8) - seed;
      if (i4 < 0) {
        i4 += 256;
      }
      // Even positions use the low-byte key and odd positions the high-byte key; after each XOR
      // that key is rotated right by three bits within a byte and mixed with the character just
      // produced, so each character depends on the earlier ones of the same parity.
      for (int i5 = 0; i5 < arrayOfChar.length; i5++) {
        if (i5 % 2 == 0)
        {
          arrayOfChar[i5] = ((char)(arrayOfChar[i5] ^ i3));
          i3 = ((i3 >>> 3 | i3 << 5) ^ arrayOfChar[i5]) & 0xFF;
        } else {
          arrayOfChar[i5] = ((char)(arrayOfChar[i5] ^ i4));
          i4 = ((i4 >>> 3 | i4 << 5) ^ arrayOfChar[i5]) & 0xFF;
        }
      }
      // Interned so that equal results share one instance.
      decodedStrings[i] = new String(arrayOfChar).intern();
    }
    return decodedStrings[i];
  }
  
  static
  {
    JLDR.register();
    String[] arrayOfString = new String[8];
    int i = 0;
    String packed = StringDecoder.decode("");
    int j = packed.length();
    // The first segment is 42 characters long ('*'), and each later length is the character that
    // follows the previous segment, which k++ steps past before the next substring is taken.
    char c = '*';
    int k = -1;
    int key = 176;
    boolean secondPart = false;
    // Each segment after the first is prefixed with its length
    while (true)
    {
      k++;
      char[] arrayOfChar = packed.substring(k, k + c).toCharArray();
      int i2 = 0;
      do
      {
        int i3;
        // Each character is XORed with the current source key combined with one of seven constants
        // chosen by position modulo 7, so the mask repeats every seven characters within a
        // segment.
        switch (i2 % 7)
        {
        case 0: 
          i3 = 234;
          break;
        case 1: 
          i3 = 54;
          break;
        case 2: 
          i3 = 83;
          break;
        case 3: 
          i3 = 119;
          break;
        case 4: 
          i3 = 238;
          break;
        case 5: 
          i3 = 181;
          break;
        default: 
          i3 = 200;
        }
        arrayOfChar[i2] = ((char)(arrayOfChar[i2] ^ (key ^ i3)));
        i2++;
      } while (i2 < arrayOfChar.length);
      // Segments from both sources go into one eight-slot array in order, so a ninth segment would
      // overflow it.
      arrayOfString[(i++)] = new String(arrayOfChar).intern();
      k += c;
      if (k < j)
      {
        c = packed.charAt(k);
        continue;
      }
      // Once the first source is used up, the loop restarts on the second with key 250 and a first
      // length of 59 (';'), and it stops when the second source is also used up.
      if (secondPart) {
        break;
      }
      packed = StringDecoder.decode("");
      j = packed.length();
      c = ';';
      k = -1;
      key = 250;
      secondPart = true;
    }
    encodedStrings = arrayOfString;
    // Null slots mark entries that decryptString has not decoded yet.
    decodedStrings = new String[8];
  }
}
