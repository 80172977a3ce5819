/*
 * Checks whether a player's melee hit could have reached its target, and records violations
 * through the inherited violation tracker. Each move stores a short-lived snapshot of the player's
 * eye position, a second vector and nearby living entities, kept in a cache whose entries expire
 * 100 ms after last access. On damage, the hit is measured twice against the target's enlarged
 * box: once with the live eye and facing, and once with the snapshot if one exists. Hits through
 * another entity, rays that return NaN and distances past the limit are flagged, while clean hits
 * lower the level. Configuration keys and messages come from lazily decoded static string tables,
 * and methods and fields are found by reflection from long keys; the static initializer must fill
 * both tables before any instance is built.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public final class ReachCheck2
  extends PlayerViolationTracker
  implements MoveCheckHandler, DamageHandler
{
  /**
   * Amount added to every side of the target's box before measuring, so the box grows by twice
   * this on each axis; defaults to 0.5 and may be replaced from config.
   */
  private double hitboxExpand = 0.5;
  /**
   * When false, no hit is ever cancelled, although violations are still recorded.
   */
  private boolean useEyeLocation = true;
  /**
   * Distance limit in blocks; either measured ray distance above it counts as a violation of
   * weight 2.
   */
  private double reachLimit = 3.5;
  /**
   * A hit is cancelled only when the player's violation level after the report is strictly greater
   * than this; with the default 1, a level of 2 or more cancels.
   */
  private int cancelThreshold = 1;
  /**
   * Maps a player UUID to the snapshot from their latest move; filled by handleMove and read by
   * onDamage.
   */
  private final ExpiringCache positionCache;
  /**
   * Encoded form of the seven strings read by decryptString, indexed 0 to 6.
   */
  private static final String[] encryptedStrings;
  /**
   * Lazy cache beside encryptedStrings; a slot stays null until decryptString first decodes it.
   */
  private static final String[] decryptedStrings;
  /**
   * Each slot starts as an encoded String and is replaced by the Class, Field or Method it
   * resolves to, so later lookups skip the reflection search.
   */
  private static Object[] resolvedObjects;
  /**
   * Decoded names or descriptors for resolvedObjects, filled lazily by stringIndex.
   */
  private static String[] resolvedNames;

  static {
    // Must run first, because the reflection tables have to exist before any constructor calls
    // resolveMethod.
    initTables();
    String[] decoded = new String[7];
    int count = 0;
    String packed = StringDecoder.decode("");
    int packedLength = packed.length();
    // The first segment has a fixed length of 16; every later length is read from the char that
    // follows the previous segment.
    char segmentLength = 16;
    int pos = -1;
    int key = 215;
    boolean lastBlock = false;
    // Two packed blocks of length-prefixed segments, each XORed with its block key and a 7-step table
    while (true) {
      // The pre-increment runs before the end index is computed, so with pos at -1 the first slice
      // is [0, 16) and the length char is skipped on later passes.
      char[] chars = packed.substring(++pos, pos + segmentLength).toCharArray();
      int j = 0;
      do {
        int step;
        switch (j % 7) {
          case 0:  step = 67; break;
          case 1:  step = 99; break;
          case 2:  step = 248; break;
          case 3:  step = 110; break;
          case 4:  step = 15; break;
          case 5:  step = 83; break;
          default: step = 249; break;
        }
        // The mask combines the block key with a step that repeats every 7 chars, so a char at
        // index 7 uses the same step as index 0.
        chars[j] = (char) (chars[j] ^ (key ^ step));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      // If more chars remain, the char at the new position gives the next segment length;
      // otherwise the current block is finished.
      if ((pos += segmentLength) < packedLength) {
        segmentLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // Second block: it restarts at position -1 with a first length of '/' (47) and key 52, and
      // the flag makes the next exhausted block end the loop.
      packed = StringDecoder.decode("");
      packedLength = packed.length();
      segmentLength = '/';
      pos = -1;
      key = 52;
      lastBlock = true;
    }
    encryptedStrings = decoded;
    // Filled on demand by decryptString; each slot stays null until that index is first asked for.
    decryptedStrings = new String[7];
  }
  
  /**
   * Each setting is read with its current default, so a missing config key keeps that default.
   * Checked exceptions from reflection are rethrown unchanged through sneakyThrow.
   */
  public ReachCheck2(AAC plugin)
  {
    super(plugin);
    try {
      FileConfiguration config = this.plugin.getConfig();
      String key;
      try {
        // The string from slot 2 is passed through a reflectively resolved static one-argument
        // method, and its result becomes the config path. -26713 is 0xFFFF97A7, and XOR with
        // 0xFFFF97A5 leaves 2.
        key = (String) resolveMethod(404846600818103L).invoke(null, wrapArgs(decryptString(-26713, -16250)));
      } catch (InvocationTargetException e) {
        // Unwraps the reflective wrapper so callers see the exception that the invoked method
        // itself threw.
        throw e.getTargetException();
      }
      this.hitboxExpand = config.getDouble(key, this.hitboxExpand);
      try {
        key = (String) resolveMethod(404846600818103L).invoke(null, wrapArgs(decryptString(-26719, -25080)));
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.useEyeLocation = config.getBoolean(key, this.useEyeLocation);
      try {
        key = (String) resolveMethod(404846600818103L).invoke(null, wrapArgs(decryptString(-26715, -14999)));
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.reachLimit = config.getDouble(key, this.reachLimit);
      try {
        key = (String) resolveMethod(404846600818103L).invoke(null, wrapArgs(decryptString(-26714, 19528)));
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.cancelThreshold = config.getInt(key, this.cancelThreshold);
      
      // Entries expire 100 ms after they were last read or written, so a snapshot is only used
      // when the player moved shortly before the hit.
      this.positionCache = ExpiringCache.builder().expiration(100L, TimeUnit.MILLISECONDS).expirationPolicy(EntryState.ACCESSED).build();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  @Override
  public boolean isDamageAllowed(EntityDamageByEntityEvent event) {
    int[] arrayOfInt = CheckFlags.getFlags();
    
    if (arrayOfInt != null && event.getCause() == EntityDamageEvent.DamageCause.THORNS) {
      return false;
    }
    if (arrayOfInt != null && event.getDamager().getType() != EntityType.PLAYER) {
      return false;
    }
    return ((Player) event.getDamager()).getGameMode() != GameMode.CREATIVE;
  }
  
  @Override
  public void onDamage(EntityDamageByEntityEvent event)
  {
    try {
      int[] arrayOfInt = CheckFlags.getFlags();
      
      // Target box built from its location and entity bounds, grown by hitboxExpand on all three
      // axes.
      BoundingBox box = new BoundingBox(event.getEntity().getLocation().toVector(), new EntityBounds(event.getEntity())).expand(new Vector(this.hitboxExpand, this.hitboxExpand, this.hitboxExpand));
      
      Vector direction = event.getDamager().getLocation().getDirection();
      // Without a recent move snapshot the live direction and eye position are used
      Vector lowerBound;
      // The containsKey test and the later get are separate cache lookups, made once for each
      // vector.
      if (arrayOfInt != null && !this.positionCache.containsKey(event.getDamager().getUniqueId())) {
        lowerBound = direction;
      } else {
        // The snapshot's vector is later passed in the direction position of rayDistance, matching
        // the live direction in the first call.
        lowerBound = EntityPositionSnapshot.getLowerBound((EntityPositionSnapshot) this.positionCache.get(event.getDamager().getUniqueId()));
      }
      Vector upperBound;
      if (arrayOfInt != null && !this.positionCache.containsKey(event.getDamager().getUniqueId())) {
        upperBound = ((Player) event.getDamager()).getEyeLocation().toVector();
      } else {
        upperBound = EntityPositionSnapshot.getUpperBound((EntityPositionSnapshot) this.positionCache.get(event.getDamager().getUniqueId()));
      }
      
      // Live distance: the ray from the damager's current eye along its current facing, cast
      // against the enlarged target box.
      double min = box.rayDistance(((Player) event.getDamager()).getEyeLocation().toVector(), direction);
      
      // Snapshot distance, with the same origin-then-direction argument order as the live call;
      // without a snapshot it repeats the live values.
      double max = box.rayDistance(upperBound, lowerBound);
      
      // Another entity closer along the line of sight than the target means the hit went through it
      for (Entity player : event.getDamager().getNearbyEntities(Math.min(min, max), Math.min(min, max), Math.min(min, max))) {
        EntityBounds bounds = new EntityBounds(player);
        // Each candidate's box is shrunk by 0.1 per side, so only a clear overlap with the line of
        // sight counts.
        BoundingBox box2 = new BoundingBox(player.getLocation().toVector(), bounds).expand(new Vector(-0.1D, -0.1D, -0.1D));
        double distance = box2.rayDistance(((Player) event.getDamager()).getEyeLocation().toVector(), event.getDamager().getLocation().getDirection());
        
        // NaN distances are skipped. Example: target at 3.0, a blocker 0.6 wide hit at 2.0; since
        // 2.0 < 3.0 - 0.6 = 2.4, the hit is flagged with weight 1.
        if (!Double.isNaN(distance) && distance < Math.min(min, max) - bounds.getWidth())
        {
          UUID uuid = event.getDamager().getUniqueId();
          // Resolved reflectively from slot 7 and read as a static field, since get is called with
          // null.
          HackType type = (HackType) resolveField(496807265685621L).get(null);
          String name;
          try {
            // Instance method with no arguments called on the damager; its string result is the
            // start of the violation message.
            name = (String) resolveMethod(445921890501487L).invoke(event.getDamager(), emptyArgs());
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          String suffix;
          try {
            suffix = (String) resolveMethod(404846600818103L).invoke(null, wrapArgs(decryptString(-26720, -19511)));
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Cancellation needs all three: handleViolation returns true, the useEyeLocation flag is
          // set, and the level now exceeds cancelThreshold. Each blocking entity found adds its
          // own report.
          if (handleViolation(uuid, 1, type, name + suffix) && this.useEyeLocation
              && getViolationLevel((Player) event.getDamager()) > this.cancelThreshold) {
            event.setCancelled(true);
          }
        }
      }
      
      // A NaN live distance is reported with weight 1 and a message from slot 1; the reach limit
      // is then not checked.
      if (Double.isNaN(min))
      {
        UUID uuid = event.getDamager().getUniqueId();
        HackType type = (HackType) resolveField(496807265685621L).get(null);
        String name;
        try {
          name = (String) resolveMethod(445921890501487L).invoke(event.getDamager(), emptyArgs());
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String suffix;
        try {
          suffix = (String) resolveMethod(404846600818103L).invoke(null, wrapArgs(decryptString(-26716, -1962)));
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (handleViolation(uuid, 1, type, name + suffix) && this.useEyeLocation
            && getViolationLevel((Player) event.getDamager()) > this.cancelThreshold) {
          event.setCancelled(true);
        }
      }
      else if (min > this.reachLimit || max > this.reachLimit)
      {
        UUID uuid = event.getDamager().getUniqueId();
        HackType type = (HackType) resolveField(496807265685621L).get(null);
        String name;
        try {
          name = (String) resolveMethod(445921890501487L).invoke(event.getDamager(), emptyArgs());
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String suffix;
        try {
          suffix = (String) resolveMethod(404846600818103L).invoke(null, wrapArgs(decryptString(-26717, 16674)));
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Weight 2, and the live distance (not the snapshot one) is the format argument of the
        // combined message.
        if (handleViolation(uuid, 2, type, String.format(name + suffix, Double.valueOf(min))) && this.useEyeLocation
            && getViolationLevel((Player) event.getDamager()) > this.cancelThreshold) {
          event.setCancelled(true);
        }
      }
      else
      {
        // A hit that passes every test lowers the player's level by 1, so occasional flags fade
        // away over clean hits.
        reduceViolations(event.getDamager().getUniqueId(), 1);
      }
      
      if (AAC.getInstance() == null) {
        CheckFlags.setFlags(new int[1]);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  @Override
  public boolean checkMove(PlayerMoveEvent event)
  {
    // Always returns true, for every move event.
    return true;
  }
  
  @Override
  public void handleMove(PlayerMoveEvent event, boolean from, boolean to, BlockLocation lastLoc, BlockLocation newLoc)
  {
    Map<Integer, Vector> entities = new HashMap();
    int[] arrayOfInt = CheckFlags.getFlags();
    
    for (Entity entity : event.getPlayer().getNearbyEntities(6.0D, 6.0D, 6.0D)) {
      if (arrayOfInt == null) {
        // When CheckFlags gives null and at least one entity is nearby, the method returns before
        // storing any snapshot.
        return;
      }
      if (entity instanceof LivingEntity) {
        entities.put(Integer.valueOf(entity.getEntityId()), entity.getLocation().toVector());
      }
    }
    this.positionCache.put(event.getPlayer().getUniqueId(), new EntityPositionSnapshot(this, entities, event.getPlayer().getEyeLocation().toVector(), event.getFrom().toVector(), null));
  }
  
  /**
   * Decodes slot (indexKey ^ 0xFFFF97A5) & 0xFFFF once and caches the interned result. The first
   * char's low byte picks m from a 256-entry table, and the seed's two low bytes, less m, start
   * the keys for even and odd positions.
   */
  private static String decryptString(int indexKey, int seed) {
    int index = (indexKey ^ 0xFFFF97A5) & 0xFFFF;
    if (decryptedStrings[index] == null) {
      char[] arr = encryptedStrings[index].toCharArray();
      
      int m = 0;
      switch (arr[0] & 0xFF) { case 0:  m = 69; break; case 1:  m = 51; break; case 2:  m = 145; break; case 3: 
        m = 216; break; case 4:  m = 73; break; case 5:  m = 105; break; case 6:  m = 19; break; case 7: 
        m = 193; break; case 8:  m = 97; break; case 9:  m = 59; break; case 10:  m = 238; break; case 11: 
        m = 184; break; case 12:  m = 150; break; case 13:  m = 56; break; case 14:  m = 133; break; case 15: 
        m = 82; break; case 16:  m = 0; break; case 17:  m = 95; break; case 18:  m = 156; break; case 19: 
        m = 131; break; case 20:  m = 138; break; case 21:  m = 35; break; case 22:  m = 10; break; case 23: 
        m = 149; break; case 24:  m = 88; break; case 25:  m = 217; break; case 26:  m = 21; break; case 27: 
        m = 16; break; case 28:  m = 96; break; case 29:  m = 14; break; case 30:  m = 58; break; case 31: 
        m = 159; break; case 32:  m = 78; break; case 33:  m = 103; break; case 34:  m = 44; break; case 35: 
        m = 194; break; case 36:  m = 186; break; case 37:  m = 146; break; case 38:  m = 219; break; case 39: 
        m = 4; break; case 40:  m = 247; break; case 41:  m = 183; break; case 42:  m = 230; break; case 43: 
        m = 161; break; case 44:  m = 229; break; case 45:  m = 49; break; case 46:  m = 176; break; case 47: 
        m = 233; break; case 48:  m = 91; break; case 49:  m = 245; break; case 50:  m = 72; break; case 51: 
        m = 243; break; case 52:  m = 33; break; case 53:  m = 83; break; case 54:  m = 107; break; case 55: 
        m = 125; break; case 56:  m = 166; break; case 57:  m = 177; break; case 58:  m = 174; break; case 59: 
        m = 198; break; case 60:  m = 89; break; case 61:  m = 222; break; case 62:  m = 76; break; case 63: 
        m = 18; break; case 64:  m = 93; break; case 65:  m = 81; break; case 66:  m = 182; break; case 67: 
        m = 231; break; case 68:  m = 180; break; case 69:  m = 52; break; case 70:  m = 237; break; case 71: 
        m = 65; break; case 72:  m = 106; break; case 73:  m = 155; break; case 74:  m = 214; break; case 75: 
        m = 25; break; case 76:  m = 46; break; case 77:  m = 122; break; case 78:  m = 223; break; case 79: 
        m = 163; break; case 80:  m = 154; break; case 81:  m = 204; break; case 82:  m = 130; break; case 83: 
        m = 74; break; case 84:  m = 22; break; case 85:  m = 248; break; case 86:  m = 212; break; case 87: 
        m = 253; break; case 88:  m = 61; break; case 89:  m = 234; break; case 90:  m = 240; break; case 91: 
        m = 45; break; case 92:  m = 23; break; case 93:  m = 168; break; case 94:  m = 226; break; case 95: 
        m = 50; break; case 96:  m = 129; break; case 97:  m = 116; break; case 98:  m = 142; break; case 99: 
        m = 170; break; case 100:  m = 209; break; case 101:  m = 239; break; case 102:  m = 85; break; case 103: 
        m = 208; break; case 104:  m = 67; break; case 105:  m = 141; break; case 106:  m = 242; break; case 107: 
        m = 132; break; case 108:  m = 140; break; case 109:  m = 57; break; case 110:  m = 84; break; case 111: 
        m = 152; break; case 112:  m = 114; break; case 113:  m = 255; break; case 114:  m = 175; break; case 115: 
        m = 250; break; case 116:  m = 70; break; case 117:  m = 127; break; case 118:  m = 64; break; case 119: 
        m = 119; break; case 120:  m = 195; break; case 121:  m = 224; break; case 122:  m = 254; break; case 123: 
        m = 203; break; case 124:  m = 126; break; case 125:  m = 251; break; case 126:  m = 157; break; case 127: 
        m = 5; break; case 128:  m = 178; break; case 129:  m = 101; break; case 130:  m = 87; break; case 131: 
        m = 246; break; case 132:  m = 53; break; case 133:  m = 185; break; case 134:  m = 92; break; case 135: 
        m = 173; break; case 136:  m = 181; break; case 137:  m = 39; break; case 138:  m = 144; break; case 139: 
        m = 123; break; case 140:  m = 79; break; case 141:  m = 1; break; case 142:  m = 211; break; case 143: 
        m = 112; break; case 144:  m = 191; break; case 145:  m = 128; break; case 146:  m = 94; break; case 147: 
        m = 225; break; case 148:  m = 190; break; case 149:  m = 215; break; case 150:  m = 115; break; case 151: 
        m = 199; break; case 152:  m = 113; break; case 153:  m = 99; break; case 154:  m = 160; break; case 155: 
        m = 29; break; case 156:  m = 210; break; case 157:  m = 120; break; case 158:  m = 68; break; case 159: 
        m = 12; break; case 160:  m = 108; break; case 161:  m = 62; break; case 162:  m = 171; break; case 163: 
        m = 15; break; case 164:  m = 164; break; case 165:  m = 104; break; case 166:  m = 77; break; case 167: 
        m = 13; break; case 168:  m = 202; break; case 169:  m = 54; break; case 170:  m = 111; break; case 171: 
        m = 24; break; case 172:  m = 200; break; case 173:  m = 102; break; case 174:  m = 34; break; case 175: 
        m = 143; break; case 176:  m = 20; break; case 177:  m = 60; break; case 178:  m = 205; break; case 179: 
        m = 220; break; case 180:  m = 2; break; case 181:  m = 71; break; case 182:  m = 8; break; case 183: 
        m = 148; break; case 184:  m = 196; break; case 185:  m = 110; break; case 186:  m = 80; break; case 187: 
        m = 11; break; case 188:  m = 147; break; case 189:  m = 28; break; case 190:  m = 201; break; case 191: 
        m = 100; break; case 192:  m = 206; break; case 193:  m = 55; break; case 194:  m = 63; break; case 195: 
        m = 151; break; case 196:  m = 218; break; case 197:  m = 38; break; case 198:  m = 118; break; case 199: 
        m = 7; break; case 200:  m = 134; break; case 201:  m = 252; break; case 202:  m = 232; break; case 203: 
        m = 228; break; case 204:  m = 3; break; case 205:  m = 213; break; case 206:  m = 32; break; case 207: 
        m = 136; break; case 208:  m = 227; break; case 209:  m = 109; break; case 210:  m = 31; break; case 211: 
        m = 42; break; case 212:  m = 9; break; case 213:  m = 169; break; case 214:  m = 98; break; case 215: 
        m = 26; break; case 216:  m = 48; break; case 217:  m = 187; break; case 218:  m = 17; break; case 219: 
        m = 75; break; case 220:  m = 66; break; case 221:  m = 6; break; case 222:  m = 158; break; case 223: 
        m = 117; break; case 224:  m = 179; break; case 225:  m = 27; break; case 226:  m = 244; break; case 227: 
        m = 135; break; case 228:  m = 241; break; case 229:  m = 36; break; case 230:  m = 221; break; case 231: 
        m = 192; break; case 232:  m = 189; break; case 233:  m = 249; break; case 234:  m = 207; break; 
        case 235:  m = 137; break; case 236:  m = 121; break; case 237:  m = 165; break; case 238:  m = 124; break; 
        case 239:  m = 167; break; case 240:  m = 153; break; case 241:  m = 47; break; case 242:  m = 172; break; 
        case 243:  m = 40; break; case 244:  m = 41; break; case 245:  m = 139; break; case 246:  m = 43; break; 
        case 247:  m = 37; break; case 248:  m = 235; break; case 249:  m = 197; break; case 250:  m = 86; break; 
        case 251:  m = 90; break; case 252:  m = 188; break; case 253:  m = 162; break; case 254:  m = 236; break;
        default:  m = 30; break; }
      
      // Subtraction wraps modulo 256; for example, a low seed byte of 20 with m 69 gives -49,
      // which becomes 207.
      int evenKey = (seed & 0xFF) - m;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xFFFF) >>> 8) - m;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < arr.length; i++) {
        if (i % 2 == 0) {
          arr[i] = ((char)(arr[i] ^ evenKey));
          // Each key is rotated left by 5 bits within a byte and XORed with the char just decoded,
          // so every position depends on all earlier chars of the same parity.
          evenKey = ((evenKey << 5 | evenKey >>> 3) ^ arr[i]) & 0xFF;
        } else {
          arr[i] = ((char)(arr[i] ^ oddKey));
          oddKey = ((oddKey << 5 | oddKey >>> 3) ^ arr[i]) & 0xFF;
        }
      }
      decryptedStrings[index] = new String(arr).intern();
    }
    return decryptedStrings[index];
  }
  
  /**
   * Returns the table slot named by the key's top bits, decoding that slot's name on first use.
   * For example, 404846600818103 >>> 46 is 5, so the key refers to slot 5.
   */
  private static int stringIndex(long nameKey) {
    int ix = (int)(nameKey >>> 46);
    if (resolvedNames[ix] != null) {
      return ix;
    }
    Object enc = resolvedObjects[ix];
    
    int prefixLen = 6;
    
    // Bits 42 to 47 select a shift from a 64-entry table; values outside 0 to 62 fall to the
    // default.
    int t = (int)(nameKey >>> 42 & 0x3F);
    int m = 0;
    switch (t) { case 0:  m = 33; break; case 1:  m = 60; break; case 2:  m = 63; break; case 3: 
      m = 34; break; case 4:  m = 26; break; case 5:  m = 43; break; case 6:  m = 40; break; case 7: 
      m = 45; break; case 8:  m = 14; break; case 9:  m = 11; break; case 10:  m = 35; break; case 11: 
      m = 56; break; case 12:  m = 38; break; case 13:  m = 25; break; case 14:  m = 24; break; case 15: 
      m = 3; break; case 16:  m = 36; break; case 17:  m = 27; break; case 18:  m = 32; break; case 19: 
      m = 53; break; case 20:  m = 61; break; case 21:  m = 15; break; case 22:  m = 48; break; case 23: 
      m = 5; break; case 24:  m = 55; break; case 25:  m = 17; break; case 26:  m = 9; break; case 27: 
      m = 1; break; case 28:  m = 51; break; case 29:  m = 18; break; case 30:  m = 50; break; case 31: 
      m = 0; break; case 32:  m = 28; break; case 33:  m = 21; break; case 34:  m = 8; break; case 35: 
      m = 58; break; case 36:  m = 6; break; case 37:  m = 49; break; case 38:  m = 12; break; case 39: 
      m = 10; break; case 40:  m = 16; break; case 41:  m = 20; break; case 42:  m = 2; break; case 43: 
      m = 59; break; case 44:  m = 29; break; case 45:  m = 19; break; case 46:  m = 30; break; case 47: 
      m = 54; break; case 48:  m = 44; break; case 49:  m = 47; break; case 50:  m = 4; break; case 51: 
      m = 41; break; case 52:  m = 46; break; case 53:  m = 31; break; case 54:  m = 23; break; case 55: 
      m = 57; break; case 56:  m = 52; break; case 57:  m = 39; break; case 58:  m = 7; break; case 59: 
      m = 37; break; case 60:  m = 22; break; case 61:  m = 62; break; case 62:  m = 42; break; default: m = 13;
    }
    int shift = m;
    
    int[] ca = new int[prefixLen];
    for (int i = 0; i < prefixLen; i++) {
      // Splits bits 0 to 41 of the key into six 7-bit values, most significant first, and
      // subtracts the shift from each modulo 128.
      int b = (int)(nameKey >>> 7 * (prefixLen - 1 - i) & 0x7F);
      int d = b - shift;
      if (d < 0) {
        d += 128;
      }
      ca[i] = d;
    }
    char[] ec = ((String)enc).toCharArray();
    for (int i = 0; i < ec.length; i++) {
      int k = ca[(i % ca.length)];
      // A zero key value ends decoding early, so every char from that point on is left unchanged.
      if (k == 0) {
        break;
      }
      ec[i] ^= k;
    }
    // Cached, so the early return above skips all of this on later calls for the same slot.
    resolvedNames[ix] = new String(ec);
    return ix;
  }
  
  private static void initTables() {
    // Eight slots, matching the eight encoded entries placed in resolvedObjects below.
    resolvedNames = new String[8];
    
    Object enc0 = StringDecoder.decode("");
    Object enc1 = StringDecoder.decode("");
    Object enc2 = StringDecoder.decode("");
    Object enc3 = StringDecoder.decode("");
    Object enc4 = StringDecoder.decode("");
    Object enc5 = StringDecoder.decode("");
    Object enc6 = StringDecoder.decode("");
    Object enc7 = StringDecoder.decode("");
    
    resolvedObjects = new Object[] { enc0, enc1, enc2, enc3, enc4, enc5, enc6, enc7 };
  }
  
  /**
   * Loads the class named in the slot and caches the Class object in place of the string. A lookup
   * failure is rethrown as a RuntimeException that carries only the message text.
   */
  private static Class resolveClass(long key)
  {
    int index = stringIndex(key);
    Object resolved = resolvedObjects[index];
    try
    {
      if (resolved instanceof String)
      {
        Class type = Class.forName(resolvedNames[index]);
        resolvedObjects[index] = type;
        return type;
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e.toString());
    }
    return (Class) resolved;
  }
  
  /**
   * Looks only at fields declared by this exact class and needs the declared type to be identical,
   * not just assignable; returns null if nothing matches.
   */
  private static Field findField(Class type, String name, Class fieldType)
  {
    for (Field field : type.getDeclaredFields()) {
      if ((field.getName().equals(name)) && (field.getType() == fieldType))
        return field;
    }
    return null;
  }
  
  /**
   * Depth-first search through the class and then each of its interfaces in declaration order; the
   * first match wins.
   */
  private static Field findInterfaceField(Class type, String name, Class<?> fieldType)
  {
    Field field;
    if ((field = findField(type, name, fieldType)) != null) {
      return field;
    }
    Class[] interfaces = type.getInterfaces();
    if (interfaces != null) {
      for (int i = 0; i < interfaces.length; i++) {
        if ((field = findInterfaceField(interfaces[i], name, fieldType)) != null)
          return field;
      }
    }
    return null;
  }
  
  /**
   * Slot strings are split on '\b' into a base-36 owner class key, the field name and a base-36
   * field type key. The search climbs the superclass chain and checks the interfaces at each
   * level, caching the Field that matches.
   */
  private static Field resolveField(long key)
  {
    int index = stringIndex(key);
    Object resolved = resolvedObjects[index];
    if (resolved instanceof String)
    {
      String descriptor = resolvedNames[index];
      int ownerEnd = descriptor.indexOf('\b');
      Class owner = resolveClass(Long.parseLong(descriptor.substring(0, ownerEnd), 36));
      int nameEnd = descriptor.indexOf('\b', ownerEnd + 1);
      String fieldName = descriptor.substring(ownerEnd + 1, nameEnd);
      Class fieldType = resolveClass(Long.parseLong(descriptor.substring(nameEnd + 1), 36));
      Class current = owner;
      for (;;)
      {
        Field field = findField(current, fieldName, fieldType);
        if (field != null)
        {
          resolvedObjects[index] = field;
          return field;
        }
        Class[] interfaces = current.getInterfaces();
        if (interfaces != null)
        {
          for (int i = 0; i < interfaces.length; i++)
          {
            Field interfaceField = findInterfaceField(interfaces[i], fieldName, fieldType);
            if (interfaceField != null)
            {
              resolvedObjects[index] = interfaceField;
              return interfaceField;
            }
          }
        }
        // Stops when the current class has the decoded name, reporting the owner, type and field
        // name in the exception.
        if (current.getName().equals(StringDecoder.decode(""))) {
          StringBuffer errorMsg = new StringBuffer();
          errorMsg.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
          throw new RuntimeException(errorMsg.toString());
        }
        current = current.getSuperclass();
        if (current == null) {
          // A class with no superclass, such as an interface, continues from the class resolved
          // through slot 1.
          current = resolveClass(114109313512190L);
        }
      }
    }
    return (Field) resolved;
  }
  
  private static Object[] emptyArgs()
  {
    return new Object[0];
  }
  
  /**
   * Packs one argument for Method.invoke, so a String is not spread as varargs.
   */
  private static Object[] wrapArgs(Object arg)
  {
    return new Object[] { arg };
  }
  
  /**
   * Matches on name, exact return type and exact parameter types among declared methods only;
   * inherited ones are found by the callers walking up the hierarchy.
   */
  private static Method findMethod(Class type, String name, Class<?> returnType, int paramCount, Class[] parameterTypes) {
    Method[] methods = type.getDeclaredMethods();
    
    int l = methods.length;
    for (int i = 0; i < l; i++) {
      Method method = methods[i];
      if ((method.getName().equals(name)) && (method.getReturnType() == returnType))
      {
        Class[] actualTypes = method.getParameterTypes();
        
        if (actualTypes.length == paramCount)
        {
          boolean matches = true;
          for (int j = 0; (matches) && (j < paramCount); j++) {
            if (actualTypes[j] != parameterTypes[j]) {
              matches = false;
            }
          }
          if (matches) {
            return method;
          }
        }
      }
    }
    return null;
  }
  
  private static Method findInterfaceMethod(Class type, String name, Class returnType, int paramCount, Class[] parameterTypes)
  {
    Method method = findMethod(type, name, returnType, paramCount, parameterTypes);
    if (method != null) {
      return method;
    }
    Class[] interfaces = type.getInterfaces();
    if (interfaces != null) {
      for (int i = 0; i < interfaces.length; i++)
      {
        Method interfaceMethod = findInterfaceMethod(interfaces[i], name, returnType, paramCount, parameterTypes);
        if (interfaceMethod != null) {
          return interfaceMethod;
        }
      }
    }
    return null;
  }
  
  /**
   * After the name, each '\b'-terminated segment is a base-36 class key, and the last of these is
   * the return type. Two segments P\b and R\b give count 2, one parameter P and the return type R.
   */
  private static Method resolveMethod(long key)
  {
    int index = stringIndex(key);
    Object resolved = resolvedObjects[index];
    if (resolved instanceof String)
    {
      String descriptor = resolvedNames[index];
      int ownerEnd = descriptor.indexOf('\b');
      Class owner = resolveClass(Long.parseLong(descriptor.substring(0, ownerEnd), 36));
      int nameEnd = descriptor.indexOf('\b', ownerEnd + 1);
      String methodName = descriptor.substring(ownerEnd + 1, nameEnd);
      // Remaining segments are the parameter types followed by the return type
      int count = -1;
      int separator = nameEnd;
      do
      {
        count++;
        separator++;
      }
      while ((separator = descriptor.indexOf('\b', separator)) > -1);
      // The loop below leaves returnType holding the last segment parsed, while the earlier
      // segments become the parameter types.
      int paramCount = count - 1;
      Class[] parameterTypes = new Class[paramCount];
      Class returnType = null;
      int start = nameEnd + 1;
      for (int i = 0; i < count; i++)
      {
        int end = descriptor.indexOf('\b', start);
        returnType = resolveClass(Long.parseLong(descriptor.substring(start, end), 36));
        if (i < paramCount) {
          parameterTypes[i] = returnType;
        }
        start = end + 1;
      }
      // First pass: declared methods of the owner and each superclass in turn.
      Class current = owner;
      for (;;)
      {
        Method method = findMethod(current, methodName, returnType, paramCount, parameterTypes);
        if (method != null)
        {
          resolvedObjects[index] = method;
          return method;
        }
        if (current.getName().equals(StringDecoder.decode(""))) {
          break;
        }
        Class searched = current;
        if ((current = current.getSuperclass()) == null) {
          current = resolveClass(114109313512190L);
          // Ends this pass if the fallback class is the one just searched, so it is not scanned
          // again forever.
          if (current == searched) {
            break;
          }
        }
      }
      // Second pass: the interfaces of the owner and of each superclass, searched depth-first.
      current = owner;
      for (;;)
      {
        Class[] interfaces;
        if ((interfaces = current.getInterfaces()) != null) {
          for (int i = 0; i < interfaces.length; i++)
          {
            Method method = findInterfaceMethod(interfaces[i], methodName, returnType, paramCount, parameterTypes);
            if (method != null)
            {
              resolvedObjects[index] = method;
              return method;
            }
          }
        }
        if (current.getName().equals(StringDecoder.decode(""))) {
          break;
        }
        if ((current = current.getSuperclass()) == null) {
          current = resolveClass(114109313512190L);
        }
      }
      // No match in either pass: the exception message lists the owner, return type, name and
      // parameter types.
      StringBuffer errorMsg = new StringBuffer();
      errorMsg.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
      int i = 0;
      while (i < paramCount)
      {
        errorMsg.append(parameterTypes[i].getName());
        if (++i < paramCount) {
          errorMsg.append(StringDecoder.decode(""));
        }
      }
      errorMsg.append(')');
      throw new RuntimeException(errorMsg.toString());
    }
    return (Method) resolved;
  }
  
  /**
   * The cast to T is erased at runtime, so any Throwable, checked or not, leaves unchanged.
   * Declaring RuntimeException as the return type lets callers write throw sneakyThrow(t), which
   * ends the method as far as the compiler is concerned.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
