/*
 * Handles a player's alert toggle from a menu click. toggle reads a shared AtomicBoolean and takes
 * one of two paths: add the player's unique id to the optedOut set of an AlertSettings object and
 * show the disabled state, or remove the id and show the enabled state. Either way it sends a
 * prefixed translated message, swaps the menu item's icon, then refreshes and reopens the menu.
 * Owner objects, fields, translation methods and texts come through numbered Linkage cells, each
 * linked on first use by the bootstrap handle and then reused. Static helpers decode XOR-packed
 * strings and resolve classes, fields and methods by key, caching per slot. Class initialisation
 * calls bootstrapSite before the string tables are filled.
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Instances pair one shared enabled flag with one MenuItem and one PlayerData, so each menu entry
 * that toggles alerts gets its own AlertToggle built from the objects it must update.
 */
final class AlertToggle implements Callback {

    /**
     * Shared with whoever created this object, since the same AtomicBoolean reference is stored; a
     * set here is visible to every other holder of it.
     */
    final AtomicBoolean enabled;
    /**
     * Receives the new icon on every toggle through setItem.
     */
    final MenuItem inventory;
    /**
     * Refreshed and then opened for the player after each icon change, in that order.
     */
    final PlayerData menu;

    /**
     * Filled once by the static initialiser, in the order the chunks were decoded; decryptString
     * reads slots from it by index.
     */
    private static final String[] encryptedStrings;
    /**
     * Per-slot cache for decryptString, same length as the decoded table; a null entry means that
     * slot has not been decoded yet.
     */
    private static final String[] decryptedStrings;
    /**
     * Holds per slot either the raw encoded entry (a String) or, once resolved, the Class, Field
     * or Method it names; the instanceof String checks in the resolvers tell the two states apart.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text per slot, written by prepareStringSlot; the resolvers read their
     * separator-delimited descriptions from here, so a slot must be prepared before it is
     * resolved.
     */
    private static String[] stringCache;

    // Decodes the packed string table: the first part uses key 83, the second part key 10.
    static {
        // Runs first, before any string table exists, so whatever it links must not depend on
        // encryptedStrings or decryptedStrings.
        bootstrapSite();
        // Exactly four entries fit here; the packed data across both parts must hold no more than
        // four chunks or the count++ store fails.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is fixed here; every later length is read from the character
        // just before that chunk in the packed text.
        char chunkLength = '#';
        // Starts at -1 so the increment below moves it to index 0, the same skip-one step that
        // later jumps over each length character.
        int position = -1;
        int key = 83;
        boolean secondPart = false;
        position++;
        String chunk = packed.substring(position, position + chunkLength);
        while (true) {
            char[] chars = chunk.toCharArray();
            int j = 0;
            // A do-while, so a chunk is processed even before its length is checked; chunks are
            // expected to be non-empty.
            do {
                int mask;
                // The mask repeats every seven characters, so character j and character j + 7 of a
                // chunk are XORed with the same value.
                switch (j % 7) {
                    case 0: {
                        mask = 32;
                        break;
                    }
                    case 1: {
                        mask = 114;
                        break;
                    }
                    case 2: {
                        mask = 206;
                        break;
                    }
                    case 3: {
                        mask = 9;
                        break;
                    }
                    case 4: {
                        mask = 19;
                        break;
                    }
                    case 5: {
                        mask = 46;
                        break;
                    }
                    default: {
                        mask = 33;
                        break;
                    }
                }
                // Each char is XORed with key ^ mask; for example in the first part key 83 at j =
                // 0 uses 83 ^ 32 = 115, and in the second part key 10 at j = 1 uses 10 ^ 114 =
                // 120.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes later equality checks on these strings cheap and lets identical
            // decoded texts share one instance.
            decoded[count++] = new String(chars).intern();
            // Advances past the chunk just decoded; if packed text remains, the character there
            // becomes the next chunk length and the increment below skips over it.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (secondPart) {
                break;
            } else {
                // Switches to the second packed source, resetting position, length and key;
                // secondPart ensures this switch happens only once, and reaching the end again
                // breaks out of the loop.
                packed = "";
                packedLength = "".length();
                chunkLength = ')';
                position = -1;
                key = 10;
                secondPart = true;
            }
            // Skips the length character (or moves from -1 to 0 after a reset) so the substring
            // starts at the first data character.
            position++;
            chunk = packed.substring(position, position + chunkLength);
        }
        // Assigned only after the loop has finished, so encryptedStrings is never seen half-filled
        // by code in this class.
        encryptedStrings = decoded;
        // Sized to match the decoded table; decryptString indexes both arrays with the same slot.
        decryptedStrings = new String[4];
    }

    /**
     * Stores the three collaborators as given; none are copied, so later changes to the flag or
     * menu objects made elsewhere are seen here and vice versa.
     */
    AlertToggle(AtomicBoolean enabled, MenuItem menueintrag, PlayerData pdaten) {
        this.enabled = enabled;
        this.inventory = menueintrag;
        this.menu = pdaten;
    }

    /**
     * Reads enabled once and acts on that snapshot. When flags is null and alerts were on, the
     * disable block runs and step 0 returns; when alerts were off, step 1 removes the id and step
     * 2 enables and returns. A non-null flags array starts at step 2, and the return checks at
     * steps 0 and 2 only exit while flags is null.
     */
    public void toggle(Player spieler) {
        try {
            // Read before the flag so the starting step depends on both values.
            String[] flags = ControlFlags.current();
            boolean wasEnabled;
            // A RuntimeException from the read is passed through two call-site cells (2 and 13)
            // before being thrown, so the thrown object is whatever those targets return for it.
            try {
                wasEnabled = enabled.get();
            } catch (RuntimeException e) {
                RuntimeException failure;
                try {
                    throw asRuntimeException(e);
                } catch (RuntimeException rethrown) {
                    failure = rethrown;
                }
                throw toRuntimeException(failure);
            }
            // step: 0 = finished, 1 = remove the player from the opted-out set, 2 = enable alerts
            int step;
            // Choosing step 2 skips both the disable block and the removal in step 1.
            if (flags != null) {
                step = 2;
            } else if (!wasEnabled) {
                step = 1;
            } else {
                // The disable path runs inline rather than as a step, and afterwards sets step 0
                // so the loop only decides whether to return.
                try {
                    // The argument array for the getter comes from cell 3; getter.invoke(null,
                    // ...) needs it to match the getter's parameters, and a null receiver means
                    // the getter must be static.
                    Object[] args = getObjectArray();
                    // Resolves the getter through cell 4; step 1 passes the same key through cell
                    // 15, so both paths look up the owner object the same way.
                    Method getter = getMethodByKey(505632045913649L);
                    Object owner;
                    try {
                        // Invoked reflectively; the returned object is the receiver for the field
                        // read below.
                        owner = getter.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so callers see the getter's own
                        // exception, which the outer catch then rethrows unchanged.
                        throw e.getTargetException();
                    }
                    ((AlertSettings) getFieldByKey(371296357997905L).get(owner)).optedOut.add(spieler.getUniqueId());
                    // Field.get(null) reads a static field, so the message starts with that
                    // field's text; the enable path reads it again through cell 17 with the same
                    // key.
                    StringBuilder message = new StringBuilder().append((String) getFieldByKey2(606260932971991L).get(null));
                    // The decoded text from cell 8 is turned into an argument array by cell 7 and
                    // passed to the translation method below.
                    Object[] messageArgs = toObjectArray(decodeStringPair(-2840, -10844));
                    // All four translations (two messages and two item names) use this same key,
                    // each through its own cell: 9, 12, 20 and 23.
                    Method translate = getMethodByKey2(487876412485820L);
                    String text;
                    try {
                        text = (String) translate.invoke(null, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The player receives the prefix followed by the translated text.
                    spieler.sendMessage(message.append(text).toString());
                    // The flag is cleared only after the message was sent; if any reflective step
                    // above throws, enabled keeps its old value and the icon is not changed.
                    enabled.set(false);
                    MenuItem item = inventory;
                    // One INK_SACK item with damage value 8, paired with a gray name; the enable
                    // path uses damage value 10 with a green name.
                    ItemBuilder icon = new ItemBuilder(Material.INK_SACK, 1, (short) 8);
                    // The ChatColor goes first, so the whole translated name is shown in gray.
                    StringBuilder name = new StringBuilder().append(ChatColor.GRAY);
                    Object[] nameArgs = toObjectArray2(decodeStringPair2(-2837, 30669));
                    Method nameTranslate = getMethodByKey3(487876412485820L);
                    String nameText;
                    try {
                        nameText = (String) nameTranslate.invoke(null, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The menu item gets the new icon first; refresh then runs before open, so the
                    // player sees the updated entry.
                    item.setItem(icon.withName(name.append(nameText).toString()));
                    menu.refresh();
                    menu.open(spieler);
                } catch (RuntimeException e) {
                    throw toRuntimeException(e);
                }
                // Hands control to the loop, which returns at step 0 when flags is null.
                step = 0;
            }
            // Only step 0 (when flags is null) and step 2 (when flags is null) return; every other
            // branch just sets the next step.
            while (true) {
                // Reached after the disable block, or after step 2 when flags is non-null, in
                // which case it moves on to step 1.
                if (step == 0) {
                    if (flags == null) {
                        return;
                    }
                    step = 1;
                } else if (step == 1) {
                    // Same pattern as the disable path's owner lookup, but through cells 14, 15
                    // and 16 so each use site keeps its own linked target.
                    Object[] args = getObjectArray2();
                    Method getter = getMethodByKey4(505632045913649L);
                    Object owner;
                    try {
                        owner = getter.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    ((AlertSettings) getFieldByKey3(371296357997905L).get(owner)).optedOut.remove(spieler.getUniqueId());
                    step = 2;
                } else {
                    // Same static prefix field as the disable message, read here through cell 17.
                    StringBuilder message = new StringBuilder().append((String) getFieldByKey4(606260932971991L).get(null));
                    Object[] messageArgs = toObjectArray3(decodeStringPair3(-2838, -5176));
                    Method translate = getMethodByKey5(487876412485820L);
                    String text;
                    try {
                        text = (String) translate.invoke(null, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    spieler.sendMessage(message.append(text).toString());
                    // Set after the message is sent, so a failure in the lookup or translation
                    // above leaves the flag false.
                    enabled.set(true);
                    MenuItem item = inventory;
                    // Damage value 10 together with the green name below marks the enabled state
                    // in the menu.
                    ItemBuilder icon = new ItemBuilder(Material.INK_SACK, 1, (short) 10);
                    StringBuilder name = new StringBuilder().append(ChatColor.GREEN);
                    Object[] nameArgs = toObjectArray4(decodeStringPair4(-2839, 25496));
                    Method nameTranslate = getMethodByKey6(487876412485820L);
                    String nameText;
                    try {
                        nameText = (String) nameTranslate.invoke(null, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Replaces the icon, then refreshes and reopens the menu, in the same order as
                    // the disable path.
                    item.setItem(icon.withName(name.append(nameText).toString()));
                    menu.refresh();
                    menu.open(spieler);
                    // With flags null this is where the enable path ends; otherwise the loop
                    // continues at step 0.
                    if (flags == null) {
                        return;
                    }
                    step = 0;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

	/**
	 * Casts the value to Player, so a non-Player argument throws ClassCastException before
	 * anything runs, then dispatches this instance and the player through cell 24.
	 */
	@Override
	public void accept(Object value) {
		invokeVoidPair(this, ((Player) value));
	}

    /**
     * Returns its argument unchanged, letting a caller write throw passException(e).
     */
    private static RuntimeException passException(RuntimeException e) {
        return e;
    }

    /**
     * Decodes encryptedStrings[slot] on first request and caches it in decryptedStrings, so each
     * slot is decoded once and later calls return the cached interned string. The slot is the low
     * 16 bits of index ^ 0xfffff4ea; for example index -2840 (0xfffff4e8) gives slot 2. The key
     * supplies two starting masks, and the first character of the encoded text picks the seed.
     */
    private static String decryptString(int index, int key) {
        int slot = (index ^ 0xfffff4ea) & 0xffff;
        // A slot outside the four decoded entries throws ArrayIndexOutOfBoundsException here,
        // before any decoding.
        if (decryptedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            int seed;
            // Only the low byte of the first character selects the seed; each value 0 to 254 has
            // its own case and 255 falls to the default.
            switch (chars[0] & 0xff) {
                case 0: seed = 232; break;
                case 1: seed = 187; break;
                case 2: seed = 223; break;
                case 3: seed = 163; break;
                case 4: seed = 130; break;
                case 5: seed = 197; break;
                case 6: seed = 36; break;
                case 7: seed = 54; break;
                case 8: seed = 104; break;
                case 9: seed = 99; break;
                case 10: seed = 40; break;
                case 11: seed = 27; break;
                case 12: seed = 182; break;
                case 13: seed = 136; break;
                case 14: seed = 247; break;
                case 15: seed = 196; break;
                case 16: seed = 238; break;
                case 17: seed = 222; break;
                case 18: seed = 11; break;
                case 19: seed = 175; break;
                case 20: seed = 7; break;
                case 21: seed = 236; break;
                case 22: seed = 84; break;
                case 23: seed = 219; break;
                case 24: seed = 198; break;
                case 25: seed = 82; break;
                case 26: seed = 240; break;
                case 27: seed = 33; break;
                case 28: seed = 129; break;
                case 29: seed = 116; break;
                case 30: seed = 243; break;
                case 31: seed = 105; break;
                case 32: seed = 227; break;
                case 33: seed = 94; break;
                case 34: seed = 34; break;
                case 35: seed = 80; break;
                case 36: seed = 137; break;
                case 37: seed = 125; break;
                case 38: seed = 202; break;
                case 39: seed = 241; break;
                case 40: seed = 14; break;
                case 41: seed = 93; break;
                case 42: seed = 22; break;
                case 43: seed = 55; break;
                case 44: seed = 102; break;
                case 45: seed = 121; break;
                case 46: seed = 205; break;
                case 47: seed = 53; break;
                case 48: seed = 122; break;
                case 49: seed = 213; break;
                case 50: seed = 71; break;
                case 51: seed = 180; break;
                case 52: seed = 0; break;
                case 53: seed = 186; break;
                case 54: seed = 23; break;
                case 55: seed = 89; break;
                case 56: seed = 16; break;
                case 57: seed = 15; break;
                case 58: seed = 106; break;
                case 59: seed = 146; break;
                case 60: seed = 229; break;
                case 61: seed = 39; break;
                case 62: seed = 233; break;
                case 63: seed = 251; break;
                case 64: seed = 134; break;
                case 65: seed = 235; break;
                case 66: seed = 52; break;
                case 67: seed = 88; break;
                case 68: seed = 114; break;
                case 69: seed = 148; break;
                case 70: seed = 244; break;
                case 71: seed = 28; break;
                case 72: seed = 56; break;
                case 73: seed = 32; break;
                case 74: seed = 150; break;
                case 75: seed = 221; break;
                case 76: seed = 190; break;
                case 77: seed = 59; break;
                case 78: seed = 87; break;
                case 79: seed = 8; break;
                case 80: seed = 78; break;
                case 81: seed = 109; break;
                case 82: seed = 138; break;
                case 83: seed = 24; break;
                case 84: seed = 72; break;
                case 85: seed = 103; break;
                case 86: seed = 101; break;
                case 87: seed = 226; break;
                case 88: seed = 209; break;
                case 89: seed = 29; break;
                case 90: seed = 210; break;
                case 91: seed = 201; break;
                case 92: seed = 17; break;
                case 93: seed = 161; break;
                case 94: seed = 132; break;
                case 95: seed = 169; break;
                case 96: seed = 75; break;
                case 97: seed = 63; break;
                case 98: seed = 246; break;
                case 99: seed = 133; break;
                case 100: seed = 108; break;
                case 101: seed = 239; break;
                case 102: seed = 83; break;
                case 103: seed = 154; break;
                case 104: seed = 212; break;
                case 105: seed = 179; break;
                case 106: seed = 194; break;
                case 107: seed = 206; break;
                case 108: seed = 181; break;
                case 109: seed = 139; break;
                case 110: seed = 95; break;
                case 111: seed = 47; break;
                case 112: seed = 157; break;
                case 113: seed = 191; break;
                case 114: seed = 216; break;
                case 115: seed = 126; break;
                case 116: seed = 100; break;
                case 117: seed = 13; break;
                case 118: seed = 200; break;
                case 119: seed = 214; break;
                case 120: seed = 250; break;
                case 121: seed = 2; break;
                case 122: seed = 110; break;
                case 123: seed = 26; break;
                case 124: seed = 230; break;
                case 125: seed = 224; break;
                case 126: seed = 85; break;
                case 127: seed = 65; break;
                case 128: seed = 76; break;
                case 129: seed = 12; break;
                case 130: seed = 19; break;
                case 131: seed = 149; break;
                case 132: seed = 237; break;
                case 133: seed = 49; break;
                case 134: seed = 217; break;
                case 135: seed = 41; break;
                case 136: seed = 188; break;
                case 137: seed = 68; break;
                case 138: seed = 10; break;
                case 139: seed = 48; break;
                case 140: seed = 143; break;
                case 141: seed = 127; break;
                case 142: seed = 90; break;
                case 143: seed = 79; break;
                case 144: seed = 123; break;
                case 145: seed = 50; break;
                case 146: seed = 124; break;
                case 147: seed = 167; break;
                case 148: seed = 231; break;
                case 149: seed = 165; break;
                case 150: seed = 218; break;
                case 151: seed = 242; break;
                case 152: seed = 164; break;
                case 153: seed = 37; break;
                case 154: seed = 4; break;
                case 155: seed = 112; break;
                case 156: seed = 176; break;
                case 157: seed = 18; break;
                case 158: seed = 131; break;
                case 159: seed = 184; break;
                case 160: seed = 178; break;
                case 161: seed = 160; break;
                case 162: seed = 86; break;
                case 163: seed = 92; break;
                case 164: seed = 51; break;
                case 165: seed = 38; break;
                case 166: seed = 162; break;
                case 167: seed = 57; break;
                case 168: seed = 254; break;
                case 169: seed = 81; break;
                case 170: seed = 225; break;
                case 171: seed = 25; break;
                case 172: seed = 35; break;
                case 173: seed = 70; break;
                case 174: seed = 204; break;
                case 175: seed = 20; break;
                case 176: seed = 107; break;
                case 177: seed = 30; break;
                case 178: seed = 183; break;
                case 179: seed = 156; break;
                case 180: seed = 185; break;
                case 181: seed = 147; break;
                case 182: seed = 174; break;
                case 183: seed = 9; break;
                case 184: seed = 60; break;
                case 185: seed = 98; break;
                case 186: seed = 142; break;
                case 187: seed = 115; break;
                case 188: seed = 166; break;
                case 189: seed = 151; break;
                case 190: seed = 96; break;
                case 191: seed = 45; break;
                case 192: seed = 62; break;
                case 193: seed = 6; break;
                case 194: seed = 1; break;
                case 195: seed = 42; break;
                case 196: seed = 46; break;
                case 197: seed = 145; break;
                case 198: seed = 44; break;
                case 199: seed = 168; break;
                case 200: seed = 77; break;
                case 201: seed = 31; break;
                case 202: seed = 97; break;
                case 203: seed = 158; break;
                case 204: seed = 43; break;
                case 205: seed = 172; break;
                case 206: seed = 215; break;
                case 207: seed = 253; break;
                case 208: seed = 252; break;
                case 209: seed = 21; break;
                case 210: seed = 74; break;
                case 211: seed = 153; break;
                case 212: seed = 189; break;
                case 213: seed = 66; break;
                case 214: seed = 193; break;
                case 215: seed = 91; break;
                case 216: seed = 195; break;
                case 217: seed = 173; break;
                case 218: seed = 111; break;
                case 219: seed = 120; break;
                case 220: seed = 245; break;
                case 221: seed = 177; break;
                case 222: seed = 113; break;
                case 223: seed = 117; break;
                case 224: seed = 67; break;
                case 225: seed = 249; break;
                case 226: seed = 69; break;
                case 227: seed = 58; break;
                case 228: seed = 228; break;
                case 229: seed = 61; break;
                case 230: seed = 220; break;
                case 231: seed = 144; break;
                case 232: seed = 234; break;
                case 233: seed = 3; break;
                case 234: seed = 119; break;
                case 235: seed = 159; break;
                case 236: seed = 140; break;
                case 237: seed = 128; break;
                case 238: seed = 208; break;
                case 239: seed = 207; break;
                case 240: seed = 248; break;
                case 241: seed = 73; break;
                case 242: seed = 152; break;
                case 243: seed = 118; break;
                case 244: seed = 141; break;
                case 245: seed = 211; break;
                case 246: seed = 155; break;
                case 247: seed = 255; break;
                case 248: seed = 135; break;
                case 249: seed = 64; break;
                case 250: seed = 170; break;
                case 251: seed = 171; break;
                case 252: seed = 199; break;
                case 253: seed = 203; break;
                case 254: seed = 192; break;
                default: seed = 5; break;
            }
            // The even-position mask is the key's low byte minus the seed, wrapped into 0..255;
            // for example low byte 52 with seed 60 gives -8, then 248.
            int evenMask = (key & 0xff) - seed;
            if (evenMask < 0) {
                evenMask += 256;
            }
            // The odd-position mask uses bits 8 to 15 of the key the same way; for key 0x1234 that
            // byte is 0x12 = 18.
            int oddMask = ((key & 0xffff) >>> 8) - seed;
            if (oddMask < 0) {
                oddMask += 256;
            }
            // Even and odd positions use separate rolling masks, so a change to one character
            // affects the decoding of later characters with the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenMask);
                    // The next mask is the current one rotated right by three within eight bits,
                    // XORed with the just-decoded character; for mask 1 the rotation yields 32, so
                    // the next mask is 32 ^ that character.
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned before caching, so repeated requests return the same String instance.
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    /**
     * Fills stringCache[slot] from resolvedCache[slot] and returns the slot; an already filled
     * slot returns at once, so each slot is decoded once. The slot is the key's top 18 bits, a
     * base value comes from bits 42 to 47, and six 7-bit fields from bits 0 to 41 give the cyclic
     * XOR offsets.
     */
    private static int prepareStringSlot(long key) {
        // Taken from the top 18 bits; for example a key whose top bits hold 3 targets slot 3, and
        // any slot of 9 or more throws on the array access.
        final int slot = (int)(key >>> 46);
        // Once a slot is prepared it is not decoded again, which also keeps a second decode from
        // running on already decoded text.
        if (stringCache[slot] != null) {
            return slot;
        }
        final Object encoded = resolvedCache[slot];
        final int base;
        // Six bits select the base, so all 64 values have a case (63 uses the default); each base
        // is subtracted from every offset below.
        switch ((int)(key >>> 42 & 0x3FL)) {
            case 0: {
                base = 47;
                break;
            }
            case 1: {
                base = 55;
                break;
            }
            case 2: {
                base = 30;
                break;
            }
            case 3: {
                base = 31;
                break;
            }
            case 4: {
                base = 13;
                break;
            }
            case 5: {
                base = 29;
                break;
            }
            case 6: {
                base = 17;
                break;
            }
            case 7: {
                base = 32;
                break;
            }
            case 8: {
                base = 23;
                break;
            }
            case 9: {
                base = 59;
                break;
            }
            case 10: {
                base = 11;
                break;
            }
            case 11: {
                base = 49;
                break;
            }
            case 12: {
                base = 63;
                break;
            }
            case 13: {
                base = 62;
                break;
            }
            case 14: {
                base = 26;
                break;
            }
            case 15: {
                base = 39;
                break;
            }
            case 16: {
                base = 7;
                break;
            }
            case 17: {
                base = 28;
                break;
            }
            case 18: {
                base = 46;
                break;
            }
            case 19: {
                base = 0;
                break;
            }
            case 20: {
                base = 43;
                break;
            }
            case 21: {
                base = 8;
                break;
            }
            case 22: {
                base = 15;
                break;
            }
            case 23: {
                base = 57;
                break;
            }
            case 24: {
                base = 50;
                break;
            }
            case 25: {
                base = 21;
                break;
            }
            case 26: {
                base = 42;
                break;
            }
            case 27: {
                base = 10;
                break;
            }
            case 28: {
                base = 25;
                break;
            }
            case 29: {
                base = 14;
                break;
            }
            case 30: {
                base = 44;
                break;
            }
            case 31: {
                base = 4;
                break;
            }
            case 32: {
                base = 3;
                break;
            }
            case 33: {
                base = 37;
                break;
            }
            case 34: {
                base = 6;
                break;
            }
            case 35: {
                base = 35;
                break;
            }
            case 36: {
                base = 52;
                break;
            }
            case 37: {
                base = 33;
                break;
            }
            case 38: {
                base = 61;
                break;
            }
            case 39: {
                base = 12;
                break;
            }
            case 40: {
                base = 51;
                break;
            }
            case 41: {
                base = 18;
                break;
            }
            case 42: {
                base = 56;
                break;
            }
            case 43: {
                base = 34;
                break;
            }
            case 44: {
                base = 53;
                break;
            }
            case 45: {
                base = 54;
                break;
            }
            case 46: {
                base = 36;
                break;
            }
            case 47: {
                base = 27;
                break;
            }
            case 48: {
                base = 48;
                break;
            }
            case 49: {
                base = 58;
                break;
            }
            case 50: {
                base = 9;
                break;
            }
            case 51: {
                base = 40;
                break;
            }
            case 52: {
                base = 19;
                break;
            }
            case 53: {
                base = 41;
                break;
            }
            case 54: {
                base = 16;
                break;
            }
            case 55: {
                base = 2;
                break;
            }
            case 56: {
                base = 45;
                break;
            }
            case 57: {
                base = 38;
                break;
            }
            case 58: {
                base = 60;
                break;
            }
            case 59: {
                base = 5;
                break;
            }
            case 60: {
                base = 1;
                break;
            }
            case 61: {
                base = 22;
                break;
            }
            case 62: {
                base = 24;
                break;
            }
            default: {
                base = 20;
                break;
            }
        }
        // Six offsets, used in turn; character j uses offsets[j % 6].
        final int[] offsets = new int[6];
        for (int i = 0; i < offsets.length; ++i) {
            // Field i sits at bit 7 * (5 - i), so offsets[0] comes from bits 35 to 41 and
            // offsets[5] from bits 0 to 6.
            int offset = (int)(key >>> 7 * (5 - i) & 0x7FL);
            // Subtracting the base wraps modulo 128; for example a field of 10 with base 13 gives
            // -3, then 125.
            offset -= base;
            if (offset < 0) {
                offset += 128;
            }
            offsets[i] = offset;
        }
        // The encoded entry must still be a String at this point; preparing a slot after it has
        // been replaced by a resolved member would throw ClassCastException.
        final char[] chars = ((String)encoded).toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            final int mask = offsets[j % offsets.length];
            // The first zero offset ends the decoding, so characters from that position on keep
            // their encoded values.
            if (mask == 0) {
                break;
            }
            chars[j] ^= mask;
        }
        // Unlike decryptString, the result is not interned.
        stringCache[slot] = new String(chars);
        return slot;
    }

    /**
     * Sets up both per-slot caches with nine entries each; it must run before prepareStringSlot or
     * any resolver touches a slot.
     */
    private static void initStringCaches() {
        stringCache = new String[9];
        Object[] entries = new Object[9];
        // resolvedCache starts with every slot holding a String, which the resolvers treat as not
        // yet resolved.
        resolvedCache = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
    }

    /**
     * Maps the key to a slot through cell 25; on first use it loads the class named by
     * stringCache[slot] and replaces the slot's String with the Class, so later calls just cast
     * the cached entry.
     */
    private static Class loadClass(long key) {
        int slot = keyToIndex(key);
        Object entry = resolvedCache[slot];
        Class loaded;
        try {
            // A slot still holding its String needs its name in stringCache, so prepareStringSlot
            // must already have run for it.
            if (entry instanceof String) {
                loaded = Class.forName(stringCache[slot]);
                resolvedCache[slot] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Any failure, such as a missing class, becomes a RuntimeException carrying only the
            // original exception's toString as message.
            throw new RuntimeException(e.toString());
        }
        loaded = (Class) entry;
        return loaded;
    }

    /**
     * Scans only fields declared by clazz itself, not inherited ones, and needs an exact name
     * match plus the identical Class object as type; a subtype or supertype does not match.
     * Returns the first hit in getDeclaredFields order, or null.
     */
    private static Field findField(Class<?> clazz, String name, Class<?> type) {
        for (final Field candidate : clazz.getDeclaredFields()) {
            if (candidate.getName().equals(name) && candidate.getType() == type) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Checks clazz's own declared fields through cell 26, then each directly implemented interface
     * through cell 27; superclasses and superinterfaces are not searched, and null means no match
     * at either level.
     */
    private static Field findFieldInHierarchy(Class<?> clazz, String name, Class<?> type) {
        Field found = findDeclaredField(clazz, name, type);
        if (found != null) {
            return found;
        }
        // getInterfaces returns an empty array when there are none, so the loop simply does not
        // run.
        final Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Field field = findFieldSite(interfaces[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Resolves and caches the Field described in stringCache[slot], with the slot mapped from the
     * key by cell 28. The description is owner-class key, field name and type key, separated by
     * character code 8, with both class keys in base 36. The search walks from the owner up
     * through superclasses, also checking each class's direct interfaces, and caches the first
     * match.
     */
    private static Field resolveField(long key) {
        int slot = keyToIndex2(key);
        Object entry = resolvedCache[slot];
        if (entry instanceof String) {
            String info = stringCache[slot];
            // indexOf(8) finds the separator character with code 8; if it is missing, the
            // substring below throws.
            int nameStart = info.indexOf(8);
            // The owner's key is parsed in base 36; for example "abc" gives 10 * 1296 + 11 * 36 +
            // 12 = 13368.
            Class<?> owner = loadClassSite(Long.parseLong(info.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = info.indexOf(8, nameStart);
            String name = info.substring(nameStart, nameEnd);
            nameEnd++;
            // Everything after the second separator is the type's base-36 key, so the description
            // must not end with a separator.
            Class<?> type = loadClassSite2(Long.parseLong(info.substring(nameEnd), 36));
            Class<?> clazz = owner;
            // The loop ends by returning a field, or by throwing once the name check below
            // matches.
            while (true) {
                Field field = findFieldSite3(clazz, name, type);
                if (field != null) {
                    resolvedCache[slot] = field;
                    return field;
                }
                // A class's own declared fields are checked before its direct interfaces; a field
                // found in an interface is cached the same way.
                Class<?>[] interfaces = clazz.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Field inherited = findFieldSite4(interfaces[i], name, type);
                        if (inherited != null) {
                            resolvedCache[slot] = inherited;
                            return inherited;
                        }
                    }
                }
                // When the searched class's name matches this check, the search ends with a
                // RuntimeException naming the owner, type and field.
                if (clazz.getName().equals("")) {
                   StringBuffer buf = new StringBuffer();
                   buf.append("").append(owner.getName()).append(' ').append(type.getName())
                           .append(' ').append(name);
                   throw new RuntimeException(buf.toString());
                }
                // Moves one level up the hierarchy; when there is no superclass, a class loaded by
                // a fixed key through cell 33 is searched next.
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    clazz = loadClassSite3(251943337403509L);
                }
            }
        }
        return (Field)entry;
    }

    /**
     * A fresh empty array each call, so callers may keep or change it.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps a single value as a one-element argument array.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[] { value };
    }

    /**
     * Scans only methods declared by clazz itself and returns the first whose name, return type
     * and parameter types all match by identity; null if none. paramCount must not exceed
     * params.length, or the comparison throws.
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?> returnType, int paramCount, Class<?>[] params) {
        for (final Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class<?>[] types = method.getParameterTypes();
                // Checking the length first keeps types[i] in range in the loop below.
                if (types.length == paramCount) {
                    int i = 0;
                    // Stops at the first differing parameter; i reaches paramCount only when every
                    // parameter matched, and that is the test for success below.
                    while (i < paramCount) {
                        if (types[i] != params[i]) {
                            break;
                        }
                        ++i;
                    }
                    if (i == paramCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same two-level search as findFieldInHierarchy, but for methods: declared methods through
     * cell 34, then each direct interface through cell 35.
     */
    private static Method findMethodInHierarchy(Class<?> clazz, String name, Class<?> returnType, int paramCount, Class<?>[] params) {
        Method found = findMethodSite(clazz, name, returnType, paramCount, params);
        if (found != null) {
            return found;
        }
        final Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method method = findMethodSite2(interfaces[i], name, returnType, paramCount, params);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves and caches the Method described in stringCache[slot], with the slot from cell 36.
     * The description holds owner key, name, then type keys in base 36, each followed by a
     * character with code 8; all but the last are parameter types and the last is the return type.
     * The superclass chain is searched first, then the interfaces of each class in it, and failure
     * throws a RuntimeException describing the signature.
     */
    private static Method resolveMethod(long key) {
        int slot = keyToIndex3(key);
        Object entry = resolvedCache[slot];
        if (entry instanceof String) {
            String info = stringCache[slot];
            // Same owner and name parsing as resolveField, with separator code 8 and base-36 class
            // keys.
            int nameStart = info.indexOf(8);
            Class<?> owner = loadClassSite4(Long.parseLong(info.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = info.indexOf(8, nameStart);
            String name = info.substring(nameStart, nameEnd);
            // the remaining separated entries are the parameter types followed by the return type
            int typeCount = -1;
            int scan = nameEnd;
            do {
                ++typeCount;
                ++scan;
            } while ((scan = info.indexOf(8, scan)) > -1);
            // For example "o\bname\bA\bB\bR\b" counts three type entries, so paramCount is 2,
            // params are A and B, and R is the return type; every entry, including the last, must
            // end with a separator or the parse below throws.
            int paramCount = typeCount - 1;
            Class<?>[] params = new Class[paramCount];
            Class<?> returnType = null;
            int typeStart = nameEnd + 1;
            // returnType is set on every pass, so after the loop it holds the last entry; the
            // earlier entries are also copied into params.
            for (int i = 0; i < typeCount; ++i) {
                int typeEnd = info.indexOf(8, typeStart);
                // Each type key is resolved through cell 38, so a class that cannot be loaded ends
                // the resolution here.
                returnType = loadClassSite5(Long.parseLong(info.substring(typeStart, typeEnd), 36));
                if (i < paramCount) {
                    params[i] = returnType;
                }
                typeStart = typeEnd + 1;
            }
            Class<?> clazz = owner;
            // First pass: only declared methods of the owner and its superclasses, through cell
            // 39.
            while (true) {
                Method method = findMethodSite3(clazz, name, returnType, paramCount, params);
                if (method != null) {
                    resolvedCache[slot] = method;
                    return method;
                }
                if (clazz.getName().equals("")) {
                    break;
                }
                // When getSuperclass returns null, the class loaded by a fixed key through cell 40
                // is searched next; if that is the class just searched, the loop stops so the same
                // class is not searched again.
                Class<?> searched = clazz;
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = loadClassSite6(251943337403509L);
                    if (clazz == searched) {
                        break;
                    }
                }
            }
            // Second pass: restarts at the owner and checks the direct interfaces of each class up
            // the chain, through cell 41.
            clazz = owner;
            while (true) {
                final Class<?>[] interfaces;
                if ((interfaces = clazz.getInterfaces()) != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        Method method = findMethodSite4(interfaces[j], name, returnType, paramCount, params);
                        if (method != null) {
                            resolvedCache[slot] = method;
                            return method;
                        }
                    }
                }
                if (clazz.getName().equals("")) {
                    break;
                }
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = loadClassSite7(251943337403509L);
                }
            }
            // Reached only when neither pass found a method; the message lists owner, return type,
            // name and parameter type names in declaration order.
            StringBuffer buf = new StringBuffer();
            buf.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int j = 0;
            while (j < paramCount) {
            	buf.append(params[j].getName());
                if (++j < paramCount) {
                    buf.append("");
                }
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        return (Method)entry;
    }

    /**
     * Links one call site. The descriptor is decoded by decodeHexString and split into opcode,
     * owner class name, member name and method descriptor. The opcode chooses a static or virtual
     * lookup, the handle is adapted to methodType, and the result is passed through a reflectively
     * created holder and returned as a ConstantCallSite. Every failure ends in a
     * BootstrapMethodError without a cause.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String descriptor) {
        try {
            // Both the descriptor and the separator text are decoded by the same routine, whose
            // result also depends on this method's name through the caller check in
            // decodeHexString.
            String[] sites = decodeHexString(descriptor, -1998053749).split(decodeHexString("", 1848891519));
            int opcode = Integer.valueOf(sites[0]);
            String owner = sites[1];
            String name = sites[2];
            String descriptorText = sites[3];
            Object selector = null;
            try {
                ClassLoader cl = AlertToggle.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType callType = MethodType.fromMethodDescriptorString(descriptorText, cl);
                MethodHandle target = null;
                // The opcodes follow the JVM instruction numbers: 184 is invokestatic, 182
                // invokevirtual and 185 invokeinterface; anything else fails.
                switch (opcode) {
                    case 184: {
                        target = lookup.findStatic(ownerClass, name, callType);
                        break;
                    }
                    // Interface and virtual calls both use findVirtual, so the receiver becomes
                    // the handle's first parameter.
                    case 182: 
                    case 185: {
                        target = lookup.findVirtual(ownerClass, name, callType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the handle to the caller's requested type, for example boxing or
                // casting; an incompatible type throws and becomes a BootstrapMethodError.
                MethodHandle adapted = target.asType(methodType);
                // Two classes are loaded by decoded names; the first must have a public
                // constructor taking the second, plus the setter and getter methods looked up
                // below.
                Class<?> selectorClass = Class.forName(decodeHexString("", -1201333608));
                Class<?> handleClass = Class.forName(decodeHexString("", -1809136059));
                selector = selectorClass.getConstructor(handleClass).newInstance(adapted);
                Method setter = selectorClass.getMethod(decodeHexString("", 282884065), handleClass);
                setter.invoke(selector, adapted);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The getter's result is cast to MethodHandle and wrapped in a ConstantCallSite, so
            // the target cannot change once linked.
            Method getter = selector.getClass().getMethod(decodeHexString("", 1741386169));
            return new ConstantCallSite((MethodHandle) getter.invoke(selector));
        }
        catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The name of the calling method takes part in the key.
    private static String decodeHexString(String codeText, int key) {
        // Turns hex text into bytes, two digits per byte, then XORs every byte in place.
        byte[] buffer = DatatypeConverter.parseHexBinary(codeText);
        // Stack element 0 is this method, so element 1 is the caller; renaming the calling method
        // changes callerHash and therefore the decoded bytes.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int i = 0;
        while (i < buffer.length) {
            byte mask = 0;
            // The base mask repeats every 27 bytes; since i is never negative, i % 27 always falls
            // within the listed cases.
            switch (i % 27) {
                case 0: {
                    mask = -77;
                    break;
                }
                case 1: {
                    mask = 9;
                    break;
                }
                case 2: {
                    mask = 97;
                    break;
                }
                case 3: {
                    mask = -88;
                    break;
                }
                case 4: {
                    mask = 83;
                    break;
                }
                case 5: {
                    mask = -7;
                    break;
                }
                case 6: {
                    mask = 63;
                    break;
                }
                case 7: {
                    mask = -71;
                    break;
                }
                case 8: {
                    mask = -69;
                    break;
                }
                case 9: {
                    mask = 101;
                    break;
                }
                case 10: {
                    mask = 125;
                    break;
                }
                case 11: {
                    mask = 40;
                    break;
                }
                case 12: {
                    mask = -26;
                    break;
                }
                case 13: {
                    mask = 45;
                    break;
                }
                case 14: {
                    mask = 112;
                    break;
                }
                case 15: {
                    mask = 75;
                    break;
                }
                case 16: {
                    mask = 59;
                    break;
                }
                case 17: {
                    mask = -106;
                    break;
                }
                case 18: {
                    mask = -109;
                    break;
                }
                case 19: {
                    mask = -39;
                    break;
                }
                case 20: {
                    mask = 43;
                    break;
                }
                case 21: {
                    mask = 122;
                    break;
                }
                case 22: {
                    mask = 17;
                    break;
                }
                case 23: {
                    mask = -104;
                    break;
                }
                case 24: {
                    mask = -11;
                    break;
                }
                case 25: {
                    mask = -34;
                    break;
                }
                case 26: {
                    mask = -120;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // rot restarts at 27 for every byte, but key does not: changes made in the loop below
            // carry over to all later bytes.
            int rot = 27;
            // The bound key % 3 is recomputed after each step because key changes; a negative key
            // gives a remainder of zero or less in Java, so no steps run. For key 4 the first step
            // XORs key with callerHash, keeps rot at 27, XORs mask with 26 and makes rot 28.
            for (int step = 0; step < key % 3; step++) {
                key ^= callerHash;
                rot = rot >>> step | rot << -step;
                mask ^= rot - 1;
                rot++;
            }
            // The cast keeps only the low eight bits of mask ^ rot ^ key for the XOR.
            buffer[i] ^= (byte)(mask ^ (rot ^ key));
            ++i;
        }
        // Decodes the bytes with the platform default charset.
        return new String(buffer);
    }

    /**
     * Throws the given Throwable as an unchecked generic type, so checked exceptions pass without
     * a throws clause; it never returns, and the return type lets callers write throw rethrow(t)
     * so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Links cell 0 as a no-argument void call site on first use and then invokes its target; a
     * LinkageError from linking is stored in the cell and thrown on this and every later call.
     */
    private static void bootstrapSite() {
        // Cell 0 is read first, so after one successful link later calls skip straight to the
        // invocation.
        Linkage cached = Linkage.cells.get(0);
        if (cached == null) {
            try {
                cached = Linkage.keep(0, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    voidNoArgsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(0, null, linkageError);
            }
        }
        // Every Throwable from the target is rethrown unchanged through Linkage.pass.
        try {
            ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Looks up, in cell 1, a static method of AlertToggle with the bootstrapType signature; this
     * handle is what every other cell passes to Linkage.site. A failed lookup is turned into a
     * LinkageError and cached, so later calls rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                cached = Linkage.keep(1, MethodHandles.lookup().findStatic(
                    AlertToggle.class,
                    "",
                    bootstrapType()
                ), null);
            } catch (ReflectiveOperationException reflective) {
                cached = Linkage.keep(1, null, Linkage.failure(reflective));
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cached.get();
    }
    
    /**
     * Object return and Lookup, String, MethodType, String parameters, the same shape as
     * bootstrapCallSite's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Type of the cell 0 site: no parameters, void result.
     */
    private static MethodType voidNoArgsType() {
        Class<?>[] parameters = new Class<?>[] {};
        return MethodType.methodType(Void.TYPE, parameters);
    }
    
    /**
     * Cell 2, type (Object)RuntimeException; toggle passes a caught RuntimeException through here
     * and throws whatever this returns.
     */
    private static RuntimeException asRuntimeException(Object key) {
        Linkage cached = Linkage.cells.get(2);
        if (cached == null) {
            try {
                cached = Linkage.keep(2, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    runtimeFromObjectType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Shared by cells 2 and 13; the exact type matters because Linkage.site rejects targets of any
     * other type.
     */
    private static MethodType runtimeFromObjectType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }
    
    /**
     * Cell 3, type ()Object[]; supplies the argument array for the owner getter on the disable
     * path.
     */
    private static Object[] getObjectArray() {
        Linkage cached = Linkage.cells.get(3);
        if (cached == null) {
            try {
                cached = Linkage.keep(3, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    objectArrayNoArgsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Shared by cells 3 and 14, the two sites that produce the getter's argument array.
     */
    private static MethodType objectArrayNoArgsType() {
        Class<?>[] parameters = new Class<?>[] {};
        return MethodType.methodType(Object[].class, parameters);
    }
    
    /**
     * Cell 4, type (long)Method; returns the method the linked target gives for the key, and
     * toggle then invokes it statically.
     */
    private static Method getMethodByKey(long key) {
        Linkage cached = Linkage.cells.get(4);
        if (cached == null) {
            try {
                cached = Linkage.keep(4, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Type for every method lookup by long key: cells 4, 9, 12, 15, 20 and 23.
     */
    private static MethodType methodFromLongType() {
        Class<?>[] parameters = new Class<?>[] {Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }
    
    /**
     * Cell 5, type (long)Field; toggle reads this field from the owner object to reach its
     * AlertSettings.
     */
    private static Field getFieldByKey(long key) {
        Linkage cached = Linkage.cells.get(5);
        if (cached == null) {
            try {
                cached = Linkage.keep(5, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Type for every field lookup by long key: cells 5, 6, 16 and 17.
     */
    private static MethodType fieldFromLongType() {
        Class<?>[] parameters = new Class<?>[] {Long.TYPE};
        return MethodType.methodType(Field.class, parameters);
    }
    
    /**
     * Cell 6, type (long)Field; the disable path reads its message prefix from the static field
     * returned here.
     */
    private static Field getFieldByKey2(long key) {
        Linkage cached = Linkage.cells.get(6);
        if (cached == null) {
            try {
                cached = Linkage.keep(6, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 7, type (Object)Object[]; builds the translation arguments for the disable message from
     * the decoded text.
     */
    private static Object[] toObjectArray(Object key) {
        Linkage cached = Linkage.cells.get(7);
        if (cached == null) {
            try {
                cached = Linkage.keep(7, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    objectArrayFromObjectType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Shared by cells 7, 10, 18 and 21, the four sites that turn a decoded text into an argument
     * array.
     */
    private static MethodType objectArrayFromObjectType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }
    
    /**
     * Cell 8, type (int, int)String; the two ints are passed straight to the target, which yields
     * the disable message text.
     */
    private static String decodeStringPair(int index, int key) {
        Linkage cached = Linkage.cells.get(8);
        if (cached == null) {
            try {
                cached = Linkage.keep(8, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringFromIntsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Shared by cells 8, 11, 19 and 22; invokeExact needs both ints unboxed, matching this type
     * exactly.
     */
    private static MethodType stringFromIntsType() {
        Class<?>[] parameters = new Class<?>[] {Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Cell 9, type (long)Method; returns the translation method used for the disable message.
     */
    private static Method getMethodByKey2(long obj) {
        Linkage cached = Linkage.cells.get(9);
        if (cached == null) {
            try {
                cached = Linkage.keep(9, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 10, type (Object)Object[]; builds the arguments for translating the gray item name.
     */
    private static Object[] toObjectArray2(Object obj) {
        Linkage cached = Linkage.cells.get(10);
        if (cached == null) {
            try {
                cached = Linkage.keep(10, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    objectArrayFromObjectType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 11, type (int, int)String; yields the text behind the gray item name.
     */
    private static String decodeStringPair2(int index, int key) {
        Linkage cached = Linkage.cells.get(11);
        if (cached == null) {
            try {
                cached = Linkage.keep(11, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringFromIntsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 12, type (long)Method; the translation method for the gray item name, looked up with
     * the same key as the other three translations.
     */
    private static Method getMethodByKey3(long obj) {
        Linkage cached = Linkage.cells.get(12);
        if (cached == null) {
            try {
                cached = Linkage.keep(12, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 13, type (Object)RuntimeException; toggle throws its result for both the flag-read
     * failure and any RuntimeException from the disable block.
     */
    private static RuntimeException toRuntimeException(Object obj) {
        Linkage cached = Linkage.cells.get(13);
        if (cached == null) {
            try {
                cached = Linkage.keep(13, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    runtimeFromObjectType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 14, type ()Object[]; step 1's counterpart of cell 3, giving the getter's arguments.
     */
    private static Object[] getObjectArray2() {
        Linkage cached = Linkage.cells.get(14);
        if (cached == null) {
            try {
                cached = Linkage.keep(14, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    objectArrayNoArgsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 15, type (long)Method; step 1 looks up the owner getter here with the same key the
     * disable path uses in cell 4.
     */
    private static Method getMethodByKey4(long obj) {
        Linkage cached = Linkage.cells.get(15);
        if (cached == null) {
            try {
                cached = Linkage.keep(15, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 16, type (long)Field; step 1 removes the player's id through the field returned here.
     */
    private static Field getFieldByKey3(long obj) {
        Linkage cached = Linkage.cells.get(16);
        if (cached == null) {
            try {
                cached = Linkage.keep(16, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 17, type (long)Field; the enable path reads its message prefix from this static field.
     */
    private static Field getFieldByKey4(long obj) {
        Linkage cached = Linkage.cells.get(17);
        if (cached == null) {
            try {
                cached = Linkage.keep(17, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 18, type (Object)Object[]; builds the arguments for the enable message translation.
     */
    private static Object[] toObjectArray3(Object obj) {
        Linkage cached = Linkage.cells.get(18);
        if (cached == null) {
            try {
                cached = Linkage.keep(18, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    objectArrayFromObjectType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 19, type (int, int)String; yields the text behind the enable message.
     */
    private static String decodeStringPair3(int index, int key) {
        Linkage cached = Linkage.cells.get(19);
        if (cached == null) {
            try {
                cached = Linkage.keep(19, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringFromIntsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 20, type (long)Method; translation method for the enable message.
     */
    private static Method getMethodByKey5(long obj) {
        Linkage cached = Linkage.cells.get(20);
        if (cached == null) {
            try {
                cached = Linkage.keep(20, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 21, type (Object)Object[]; builds the arguments for translating the green item name.
     */
    private static Object[] toObjectArray4(Object obj) {
        Linkage cached = Linkage.cells.get(21);
        if (cached == null) {
            try {
                cached = Linkage.keep(21, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    objectArrayFromObjectType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            return (Object[]) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 22, type (int, int)String; yields the text behind the green item name.
     */
    private static String decodeStringPair4(int index, int key) {
        Linkage cached = Linkage.cells.get(22);
        if (cached == null) {
            try {
                cached = Linkage.keep(22, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringFromIntsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 23, type (long)Method; translation method for the green item name, the last of the four
     * lookups sharing one key.
     */
    private static Method getMethodByKey6(long obj) {
        Linkage cached = Linkage.cells.get(23);
        if (cached == null) {
            try {
                cached = Linkage.keep(23, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 24, type (Object, Object)void; accept sends the instance and the player through here,
     * and nothing is returned.
     */
    private static void invokeVoidPair(Object arg, Object key) {
        Linkage cached = Linkage.cells.get(24);
        if (cached == null) {
            try {
                cached = Linkage.keep(24, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    voidFromTwoObjectsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Two Object parameters, so the instance and Player are passed without casts to their own
     * types.
     */
    private static MethodType voidFromTwoObjectsType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }
    
    /**
     * Cell 25, type (long)int; gives loadClass its cache slot, and the (int) cast keeps the
     * invokeExact call type equal to the site's.
     */
    private static int keyToIndex(long key) {
        Linkage cached = Linkage.cells.get(25);
        if (cached == null) {
            try {
                cached = Linkage.keep(25, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    intFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Shared by cells 25, 28 and 36, the three key-to-slot sites used by loadClass, resolveField
     * and resolveMethod.
     */
    private static MethodType intFromLongType() {
        Class<?>[] parameters = new Class<?>[] {Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }
    
    /**
     * Cell 26, type (Object, Object, Object)Field; findFieldInHierarchy uses it for the class's
     * own declared fields, and null from the target means no match.
     */
    private static Field findDeclaredField(Object receiver, Object name, Object type) {
        Linkage cached = Linkage.cells.get(26);
        if (cached == null) {
            try {
                cached = Linkage.keep(26, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldFromThreeObjectsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, type);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Arguments are typed as Object so any class, name and type objects pass without casts; used
     * by cells 26, 27, 31 and 32.
     */
    private static MethodType fieldFromThreeObjectsType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }
    
    /**
     * Cell 27; findFieldInHierarchy calls it once per direct interface.
     */
    private static Field findFieldSite(Object receiver, Object name, Object type) {
        Linkage cached = Linkage.cells.get(27);
        if (cached == null) {
            try {
                cached = Linkage.keep(27, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldFromThreeObjectsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(27, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, type);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 28, type (long)int; gives resolveField its slot.
     */
    private static int keyToIndex2(long key) {
        Linkage cached = Linkage.cells.get(28);
        if (cached == null) {
            try {
                cached = Linkage.keep(28, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    intFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(28, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 29, type (long)Class; resolveField loads the owner class from its base-36 key here.
     */
    private static Class loadClassSite(long key) {
        Linkage cached = Linkage.cells.get(29);
        if (cached == null) {
            try {
                cached = Linkage.keep(29, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    classFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(29, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Type for loading a class by long key: cells 29, 30, 33, 37, 38, 40 and 42.
     */
    private static MethodType classFromLongType() {
        Class<?>[] parameters = new Class<?>[] {Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }
    
    /**
     * Cell 30; resolveField loads the field's type class here.
     */
    private static Class loadClassSite2(long obj) {
        Linkage cached = Linkage.cells.get(30);
        if (cached == null) {
            try {
                cached = Linkage.keep(30, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    classFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(30, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 31; resolveField checks each class in the chain for the field here.
     */
    private static Field findFieldSite3(Object key, Object name, Object type) {
        Linkage cached = Linkage.cells.get(31);
        if (cached == null) {
            try {
                cached = Linkage.keep(31, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldFromThreeObjectsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(31, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) cached.get()).getTarget().invokeExact(key, name, type);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 32; resolveField checks each direct interface of the current class here.
     */
    private static Field findFieldSite4(Object key, Object name, Object type) {
        Linkage cached = Linkage.cells.get(32);
        if (cached == null) {
            try {
                cached = Linkage.keep(32, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldFromThreeObjectsType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(32, null, linkageError);
            }
        }
        try {
            return (Field) ((CallSite) cached.get()).getTarget().invokeExact(key, name, type);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 33; resolveField gets from here the class to search next when a superclass is missing.
     */
    private static Class loadClassSite3(long obj) {
        Linkage cached = Linkage.cells.get(33);
        if (cached == null) {
            try {
                cached = Linkage.keep(33, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    classFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(33, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 34, type (Object, Object, Object, int, Class[])Method; findMethodInHierarchy looks for
     * declared methods here, and null means no match.
     */
    private static Method findMethodSite(Object receiver, Object name, Object returnType, int paramCount, Class[] params) {
        Linkage cached = Linkage.cells.get(34);
        if (cached == null) {
            try {
                cached = Linkage.keep(34, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromFiveType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(34, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, returnType, paramCount, params);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Five parameters matching findMethod's order: class, name, return type, parameter count and
     * parameter types; shared by cells 34, 35, 39 and 41.
     */
    private static MethodType methodFromFiveType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }
    
    /**
     * Cell 35; findMethodInHierarchy calls it once per direct interface.
     */
    private static Method findMethodSite2(Object receiver, Object name, Object returnType, int paramCount, Class[] params) {
        Linkage cached = Linkage.cells.get(35);
        if (cached == null) {
            try {
                cached = Linkage.keep(35, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromFiveType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(35, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, returnType, paramCount, params);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 36, type (long)int; gives resolveMethod its slot.
     */
    private static int keyToIndex3(long key) {
        Linkage cached = Linkage.cells.get(36);
        if (cached == null) {
            try {
                cached = Linkage.keep(36, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    intFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(36, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 37; resolveMethod loads the owner class here.
     */
    private static Class loadClassSite4(long key) {
        Linkage cached = Linkage.cells.get(37);
        if (cached == null) {
            try {
                cached = Linkage.keep(37, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    classFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(37, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 38; resolveMethod loads each parameter type and the return type here, one call per type
     * entry.
     */
    private static Class loadClassSite5(long obj) {
        Linkage cached = Linkage.cells.get(38);
        if (cached == null) {
            try {
                cached = Linkage.keep(38, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    classFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(38, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 39; used by resolveMethod's first pass over the owner and its superclasses.
     */
    private static Method findMethodSite3(Object receiver, Object name, Object returnType, int paramCount, Class[] params) {
        Linkage cached = Linkage.cells.get(39);
        if (cached == null) {
            try {
                cached = Linkage.keep(39, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromFiveType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(39, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, returnType, paramCount, params);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 40; in the first pass, gives the class searched after a missing superclass, and the
     * search stops if it equals the class just searched.
     */
    private static Class loadClassSite6(long key) {
        Linkage cached = Linkage.cells.get(40);
        if (cached == null) {
            try {
                cached = Linkage.keep(40, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    classFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(40, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 41; used by resolveMethod's second pass over each class's direct interfaces.
     */
    private static Method findMethodSite4(Object receiver, Object name, Object returnType, int paramCount, Class[] params) {
        Linkage cached = Linkage.cells.get(41);
        if (cached == null) {
            try {
                cached = Linkage.keep(41, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    methodFromFiveType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(41, null, linkageError);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, returnType, paramCount, params);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Cell 42; gives the next class in the second pass when a superclass is missing.
     */
    private static Class loadClassSite7(long key) {
        Linkage cached = Linkage.cells.get(42);
        if (cached == null) {
            try {
                cached = Linkage.keep(42, Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    classFromLongType(),
                    ""
                ), null);
            } catch (LinkageError linkageError) {
                cached = Linkage.keep(42, null, linkageError);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    
    /**
     * Holds, per numbered cell, either a linked value or the LinkageError from linking it, so each
     * cell is linked at most once and a failure is replayed instead of retried.
     */
    private static final class Linkage {
        /**
         * Forty-three cells, indexes 0 to 42, one for each wrapper in the enclosing class; cells
         * start null until first use.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(43);
        /**
         * The CallSite or MethodHandle produced when linking succeeded; null when error is set.
         */
        final Object value;
        final LinkageError error;
        
        /**
         * Exactly one of the two arguments is expected to be non-null, as every keep call passes
         * either a value or an error.
         */
        Linkage(Object linked, LinkageError error) {
            value = linked;
            this.error = error;
        }
        
        /**
         * compareAndSet only writes into an empty cell, so when two threads link the same cell at
         * once, both read back and use whichever Linkage was stored first.
         */
        static Linkage keep(int index, Object linked, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(linked, error));
            return cells.get(index);
        }
        
        /**
         * A stored error is thrown again on every call, so a cell that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        /**
         * Invokes the bootstrap handle with the given arguments and accepts the result only if it
         * is a CallSite whose target type equals args[2], the MethodType the caller asked for.
         * This match is what lets the wrappers call the target with invokeExact.
         */
        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object made = bootstrapHandle.invokeWithArguments(args);
                // A bootstrap result that is not a CallSite fails here with ClassCastException,
                // which the catch below wraps in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; the lookup and name come before it in the
                // argument list.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * Invokes a bootstrap handle to produce a constant and converts the result to the class
         * given in args[2]. The handle must take at least two parameters with Lookup first, or it
         * fails before being invoked.
         */
        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if ((bootstrapHandle.type().parameterCount() < 2
                    || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle, unlike invokeExact, applies the cast or
                // conversion needed to fit the result to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * Turns a reflective lookup failure into a LinkageError: a LinkageError cause is returned
         * as is, otherwise the exception kind picks the Error subtype with the same message.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError error;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                error = (LinkageError) reflectiveOperationException.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback; the checks below replace it for
                // access, missing-method and missing-field failures.
                error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    error = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                // The new error's cause is the original cause when there is one, otherwise the
                // reflective exception itself, so the stack trace stays reachable.
                error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            }
            return error;
        }
        
        /**
         * Same unchecked throw as rethrow in the enclosing class; callers write throw
         * Linkage.pass(t) so every Throwable from a target leaves unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
