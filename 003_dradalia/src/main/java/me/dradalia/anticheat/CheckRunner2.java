/*
 * Reacts to server load on each run and reaches nearly everything else by reflection. When alerts
 * are enabled and TPS is above 18.5, it passes every HackType from HackManager.getDisabledHacks,
 * with true, to a reflected method on a reflected field of the plugin. Otherwise it broadcasts a
 * message that ends with the TPS, then makes more reflective calls as TPS drops below 17.5, 17, 15
 * and 12. Each member is named by a 64-bit id: decodeName turns the id into a slot of the shared
 * resolved and names tables, and resolveClass, resolveField or resolveMethod replaces that slot's
 * String with the Class, Field or Method they find. Message text comes from decodeString, which
 * decodes and caches the entries the static initializer unpacks, and the __ method builds
 * invokedynamic call sites from descriptions decoded by decryptString. initTables must run before
 * any of these lookups, so the static block calls it first.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

/**
 * run is the only instance method; every other member is a static helper working on the tables
 * below. Every instance therefore shares the same cached classes, fields, methods and decoded
 * strings, and the first instance to use a slot pays the reflection cost for all of them.
 */
class CheckRunner2 implements Runnable {
    /**
     * Manager given at construction; run never calls methods on it directly, but hands it to
     * HackManager.getPlugin and HackManager.getDisabledHacks each time.
     */
    final HackManager data;
    /**
     * Raw entries unpacked by the static block; decodeString turns entry n into decodedStrings[n]
     * on first use.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache for decodeString, the same length as encodedStrings; a null slot means that entry
     * has not been decoded yet.
     */
    private static final String[] decodedStrings;
    /**
     * Slot table shared by every resolve method. A slot starts as a String, or for slot 5 an
     * already known Class, and is overwritten with the resolved Class, Field or Method on first
     * lookup. Later lookups then return the cached object with no reflection.
     */
    private static Object[] resolved;
    /**
     * Decoded text for each slot of resolved, filled lazily by decodeName. A non-null entry means
     * that slot's name is already decoded and decodeName skips it.
     */
    private static String[] names;

    static {
        // Has to come first: decodeName and all the resolve methods index into the arrays it
        // allocates, and they can be reached as soon as the class is initialised.
        initTables();

        // packed strings are stored in chunks, each XOR-ed with a 7-entry key
        String[] strings = new String[2];
        // Number of chunks unpacked so far, which is also the next write index into strings.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first chunk's length is fixed here; each later chunk's length is read from the
        // character just after the previous chunk.
        char chunkLength = 28;
        // Starts at -1 so the pre-increment below reads the first chunk from index 0. Layout
        // example: a 28-char chunk at 0..27, a length char at 28, then the next chunk starting at
        // 29.
        int offset = -1;

        while (true) {
            // The left operand ++offset is evaluated first, so the end index offset + chunkLength
            // already uses the advanced offset, and the chunk covers exactly chunkLength
            // characters.
            char[] chunk = packed.substring(++offset, offset + chunkLength).toCharArray();
            int i = 0;

            do {
                int key;

                // The mask cycles with the character's position inside the chunk, not inside the
                // whole packed string, so every chunk restarts at the first of the seven key
                // values.
                switch (i % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 246;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 249;
                        break;
                    case 4:
                        key = 150;
                        break;
                    case 5:
                        key = 45;
                        break;
                    default:
                        key = 27;
                        break;
                }

                // XOR is its own inverse, so applying the same position-based mask a second time
                // would give back the stored characters.
                chunk[i] = (char) (chunk[i] ^ (182 ^ key));
                i++;
            } while (i < chunk.length);

            // Interning lets equal unpacked strings share one instance.
            strings[count++] = new String(chunk).intern();

            // Skips past the chunk just read. offset then points at the length character of the
            // next chunk, and the next pass skips that character through ++offset.
            if ((offset += chunkLength) >= packedLength) {
                break;
            }

            // The length is a char, so a single chunk can be up to 65535 characters long.
            chunkLength = packed.charAt(offset);
        }

        // Both tables have two slots, and decodeString maps its index argument into this range.
        encodedStrings = strings;
        decodedStrings = new String[2];
    }

    /**
     * Only stores the manager; no lookup or decoding happens until run is called.
     */
    CheckRunner2(HackManager data) {
        this.data = data;

    }

    @Override
    public void run() {
        try {
            // Both values are read before the check, so TpsMonitor.getTps runs even when alerts
            // are disabled and the method returns straight away.
            boolean enabled = AlertManager.isEnabled();
            double tps = TpsMonitor.getTps();

            // With alerts disabled, nothing is broadcast and no reflective call is made in this
            // run.
            if (!enabled) {
                return;
            }

            // The test is strictly above 18.5, so TPS of exactly 18.5 takes the broadcast path
            // instead. This branch makes only the per-hack calls and returns, so no TPS message
            // goes out here.
            if (tps > 18.5d) {
                // Every HackType is passed, together with true, to the same reflected method on
                // the same field value. The field and the method are looked up in every iteration,
                // but only the first lookup resolves them; later ones are served from the resolved
                // cache.
                for (HackType h : HackManager.getDisabledHacks(data)) {
                    try {
                        // Reads an instance field of the plugin object returned by getPlugin. For
                        // this id, id >>> 46 is 17, so the Field is cached in the last of the 18
                        // slots.
                        Object manager = resolveField(1245184567582163L).get(HackManager.getPlugin(this.data));
                        // The flag is boxed to Boolean as the second argument, so the resolved
                        // method must take two parameters.
                        Object[] args = packArgs(h, true);
                        Method method = resolveMethod(1106364135302278L);

                        try {
                            // Exceptions thrown by the target arrive wrapped in
                            // InvocationTargetException. The catch unwraps them so the original
                            // exception propagates, and the outer handler in run rethrows it
                            // unchanged.
                            method.invoke(manager, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        // passThrough returns its argument, so this rethrows the very same
                        // RuntimeException object.
                        throw passThrough(e);
                    }
                }
                return;
            }

            // From here on TPS is at most 18.5, so a message is always broadcast before any
            // threshold is checked.
            AAC plugin = HackManager.getPlugin(this.data);
            AlertManager alerts = (AlertManager) resolveField(824161614570152L).get(plugin);
            StringBuilder builder = new StringBuilder();
            // decodeString(840, 28115) reads slot 1, because 840 ^ 841 is 1. The decoded text is
            // the single argument of the static method resolved on the next line.
            Object[] textArgs = packArg(decodeString(840, 28115));
            Method textMethod = resolveMethod(564147223704081L);
            String text;

            try {
                // Invoked with a null receiver, so the resolved method must be static. Its String
                // result is the message prefix.
                text = (String) textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The message is that prefix followed by the raw double TPS; a TPS of 16.0 is appended
            // as "16.0".
            alerts.broadcast(builder.append(text).append(tps).toString());

            // The thresholds below are separate if statements, not else-if, so a low TPS runs
            // every block above it as well. TPS 14.0 runs the 17.5, 17 and 15 blocks but not the
            // 12 block; TPS 18.0 only gets the broadcast.
            if (tps < 17.5d) {
                try {
                    Object manager = resolveField(1245184567582163L).get(HackManager.getPlugin(this.data));
                    // get(null) reads a static field, and that field's value becomes the first
                    // argument of the call.
                    Object[] args = packArgs(resolveField(937008896143046L).get(null), true);
                    Method method = resolveMethod(677929588299612L);

                    try {
                        method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    // The second call in this branch uses the same method with a different static
                    // field value, so both calls go out whenever TPS is below 17.5.
                    Object manager1 = resolveField(1245184567582163L).get(HackManager.getPlugin(this.data));
                    Object[] args1 = packArgs(resolveField(705834805590645L).get(null), true);
                    Method method1 = resolveMethod(677929588299612L);

                    try {
                        method1.invoke(manager1, args1);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    throw passThrough(e);
                }
            }

            // This block differs from the ones around it only in which static field supplies the
            // argument; it runs in addition to the two calls above.
            if (tps < 17d) {
                try {
                    Object manager = resolveField(1245184567582163L).get(HackManager.getPlugin(this.data));
                    Object[] args = packArgs(resolveField(854603466545094L).get(null), true);
                    Method method = resolveMethod(677929588299612L);

                    try {
                        method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    throw passThrough(e);
                }
            }

            // The int literal is widened to double for the comparison, so a TPS of exactly 15.0
            // does not enter this block.
            if (tps < 15) {
                try {
                    AlertManager alerts1 = (AlertManager) resolveField(824161614570152L).get(HackManager.getPlugin(this.data));
                    // 841 ^ 841 is 0, so this message comes from slot 0 of the string tables. It
                    // goes through the same static method as the first message.
                    Object[] messageArgs = packArg(decodeString(841, -4710));
                    Method messageMethod = resolveMethod(564147223704081L);
                    String message;

                    try {
                        message = (String) messageMethod.invoke(null, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    // A second broadcast happens only in this branch, and it is sent before the
                    // branch's reflective call.
                    alerts1.broadcast(message);

                    Object manager = resolveField(1245184567582163L).get(HackManager.getPlugin(this.data));
                    Object[] args = packArgs(resolveField(1031547511045487L).get(null), true);
                    Method method = resolveMethod(677929588299612L);

                    try {
                        method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    throw passThrough(e);
                }
            }

            // Lowest threshold. By the time TPS is under 12, the earlier blocks have already made
            // their calls in this same run.
            if (tps < 12) {
                try {
                    Object manager = resolveField(1245184567582163L).get(HackManager.getPlugin(this.data));
                    Object[] args = packArgs(resolveField(1146776200586289L).get(null), true);
                    Method method = resolveMethod(677929588299612L);

                    try {
                        method.invoke(manager, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (RuntimeException e) {
                    throw passThrough(e);
                }
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves run unchanged through sneakyThrow, even though
            // Runnable.run declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns its argument unchanged; the try blocks in run throw the result, which is the very
     * exception they caught.
     */
    private static RuntimeException passThrough(RuntimeException t) {
        return t;
    }

    /**
     * Decodes entry (index ^ 841) & 0xFFFF of encodedStrings the first time it is asked for, and
     * returns the cached interned string after that. The seed is split into two bytes, and both
     * are shifted by an offset chosen from the first stored character. The two resulting running
     * keys take turns over even and odd positions.
     */
    private static String decodeString(int index, int seed) {
        // run passes only 840 and 841, which give slots 1 and 0 of the two-slot tables.
        int index2 = (index ^ 841) & 0xFFFF;

        // Decoding happens once per slot, so the seed passed on later calls for the same slot has
        // no effect.
        if (decodedStrings[index2] == null) {
            char[] value = encodedStrings[index2].toCharArray();
            int offset;

            // Only the low 8 bits of the first stored character choose the offset, giving 0..255;
            // case 255 is not listed and falls to default.
            switch (value[0] & 0xFF) {
                case 0:
                    offset = 79;
                    break;
                case 1:
                    offset = 83;
                    break;
                case 2:
                    offset = 224;
                    break;
                case 3:
                    offset = 35;
                    break;
                case 4:
                    offset = 90;
                    break;
                case 5:
                    offset = 175;
                    break;
                case 6:
                    offset = 26;
                    break;
                case 7:
                    offset = 32;
                    break;
                case 8:
                    offset = 238;
                    break;
                case 9:
                    offset = 57;
                    break;
                case 10:
                    offset = 200;
                    break;
                case 11:
                    offset = 144;
                    break;
                case 12:
                    offset = 177;
                    break;
                case 13:
                    offset = 29;
                    break;
                case 14:
                    offset = 141;
                    break;
                case 15:
                    offset = 52;
                    break;
                case 16:
                    offset = 139;
                    break;
                case 17:
                    offset = 43;
                    break;
                case 18:
                    offset = 181;
                    break;
                case 19:
                    offset = 235;
                    break;
                case 20:
                    offset = 237;
                    break;
                case 21:
                    offset = 59;
                    break;
                case 22:
                    offset = 167;
                    break;
                case 23:
                    offset = 22;
                    break;
                case 24:
                    offset = 219;
                    break;
                case 25:
                    offset = 60;
                    break;
                case 26:
                    offset = 6;
                    break;
                case 27:
                    offset = 110;
                    break;
                case 28:
                    offset = 89;
                    break;
                case 29:
                    offset = 172;
                    break;
                case 30:
                    offset = 195;
                    break;
                case 31:
                    offset = 45;
                    break;
                case 32:
                    offset = 173;
                    break;
                case 33:
                    offset = 18;
                    break;
                case 34:
                    offset = 7;
                    break;
                case 35:
                    offset = 25;
                    break;
                case 36:
                    offset = 122;
                    break;
                case 37:
                    offset = 10;
                    break;
                case 38:
                    offset = 254;
                    break;
                case 39:
                    offset = 176;
                    break;
                case 40:
                    offset = 101;
                    break;
                case 41:
                    offset = 116;
                    break;
                case 42:
                    offset = 164;
                    break;
                case 43:
                    offset = 226;
                    break;
                case 44:
                    offset = 81;
                    break;
                case 45:
                    offset = 117;
                    break;
                case 46:
                    offset = 151;
                    break;
                case 47:
                    offset = 130;
                    break;
                case 48:
                    offset = 162;
                    break;
                case 49:
                    offset = 5;
                    break;
                case 50:
                    offset = 39;
                    break;
                case 51:
                    offset = 199;
                    break;
                case 52:
                    offset = 168;
                    break;
                case 53:
                    offset = 192;
                    break;
                case 54:
                    offset = 229;
                    break;
                case 55:
                    offset = 255;
                    break;
                case 56:
                    offset = 72;
                    break;
                case 57:
                    offset = 115;
                    break;
                case 58:
                    offset = 1;
                    break;
                case 59:
                    offset = 166;
                    break;
                case 60:
                    offset = 231;
                    break;
                case 61:
                    offset = 246;
                    break;
                case 62:
                    offset = 118;
                    break;
                case 63:
                    offset = 124;
                    break;
                case 64:
                    offset = 109;
                    break;
                case 65:
                    offset = 140;
                    break;
                case 66:
                    offset = 143;
                    break;
                case 67:
                    offset = 88;
                    break;
                case 68:
                    offset = 97;
                    break;
                case 69:
                    offset = 154;
                    break;
                case 70:
                    offset = 8;
                    break;
                case 71:
                    offset = 213;
                    break;
                case 72:
                    offset = 119;
                    break;
                case 73:
                    offset = 40;
                    break;
                case 74:
                    offset = 182;
                    break;
                case 75:
                    offset = 203;
                    break;
                case 76:
                    offset = 4;
                    break;
                case 77:
                    offset = 61;
                    break;
                case 78:
                    offset = 23;
                    break;
                case 79:
                    offset = 56;
                    break;
                case 80:
                    offset = 84;
                    break;
                case 81:
                    offset = 221;
                    break;
                case 82:
                    offset = 86;
                    break;
                case 83:
                    offset = 106;
                    break;
                case 84:
                    offset = 184;
                    break;
                case 85:
                    offset = 252;
                    break;
                case 86:
                    offset = 93;
                    break;
                case 87:
                    offset = 189;
                    break;
                case 88:
                    offset = 156;
                    break;
                case 89:
                    offset = 201;
                    break;
                case 90:
                    offset = 66;
                    break;
                case 91:
                    offset = 198;
                    break;
                case 92:
                    offset = 202;
                    break;
                case 93:
                    offset = 108;
                    break;
                case 94:
                    offset = 171;
                    break;
                case 95:
                    offset = 152;
                    break;
                case 96:
                    offset = 77;
                    break;
                case 97:
                    offset = 179;
                    break;
                case 98:
                    offset = 222;
                    break;
                case 99:
                    offset = 194;
                    break;
                case 100:
                    offset = 28;
                    break;
                case 101:
                    offset = 71;
                    break;
                case 102:
                    offset = 227;
                    break;
                case 103:
                    offset = 163;
                    break;
                case 104:
                    offset = 190;
                    break;
                case 105:
                    offset = 36;
                    break;
                case 106:
                    offset = 191;
                    break;
                case 107:
                    offset = 129;
                    break;
                case 108:
                    offset = 54;
                    break;
                case 109:
                    offset = 133;
                    break;
                case 110:
                    offset = 210;
                    break;
                case 111:
                    offset = 187;
                    break;
                case 112:
                    offset = 253;
                    break;
                case 113:
                    offset = 211;
                    break;
                case 114:
                    offset = 91;
                    break;
                case 115:
                    offset = 169;
                    break;
                case 116:
                    offset = 127;
                    break;
                case 117:
                    offset = 17;
                    break;
                case 118:
                    offset = 233;
                    break;
                case 119:
                    offset = 245;
                    break;
                case 120:
                    offset = 157;
                    break;
                case 121:
                    offset = 20;
                    break;
                case 122:
                    offset = 49;
                    break;
                case 123:
                    offset = 234;
                    break;
                case 124:
                    offset = 248;
                    break;
                case 125:
                    offset = 99;
                    break;
                case 126:
                    offset = 14;
                    break;
                case 127:
                    offset = 159;
                    break;
                case 128:
                    offset = 65;
                    break;
                case 129:
                    offset = 220;
                    break;
                case 130:
                    offset = 113;
                    break;
                case 131:
                    offset = 38;
                    break;
                case 132:
                    offset = 206;
                    break;
                case 133:
                    offset = 161;
                    break;
                case 134:
                    offset = 207;
                    break;
                case 135:
                    offset = 155;
                    break;
                case 136:
                    offset = 111;
                    break;
                case 137:
                    offset = 21;
                    break;
                case 138:
                    offset = 104;
                    break;
                case 139:
                    offset = 48;
                    break;
                case 140:
                    offset = 31;
                    break;
                case 141:
                    offset = 193;
                    break;
                case 142:
                    offset = 232;
                    break;
                case 143:
                    offset = 212;
                    break;
                case 144:
                    offset = 186;
                    break;
                case 145:
                    offset = 42;
                    break;
                case 146:
                    offset = 197;
                    break;
                case 147:
                    offset = 62;
                    break;
                case 148:
                    offset = 174;
                    break;
                case 149:
                    offset = 123;
                    break;
                case 150:
                    offset = 94;
                    break;
                case 151:
                    offset = 33;
                    break;
                case 152:
                    offset = 150;
                    break;
                case 153:
                    offset = 15;
                    break;
                case 154:
                    offset = 68;
                    break;
                case 155:
                    offset = 103;
                    break;
                case 156:
                    offset = 240;
                    break;
                case 157:
                    offset = 165;
                    break;
                case 158:
                    offset = 102;
                    break;
                case 159:
                    offset = 230;
                    break;
                case 160:
                    offset = 55;
                    break;
                case 161:
                    offset = 114;
                    break;
                case 162:
                    offset = 76;
                    break;
                case 163:
                    offset = 37;
                    break;
                case 164:
                    offset = 75;
                    break;
                case 165:
                    offset = 53;
                    break;
                case 166:
                    offset = 92;
                    break;
                case 167:
                    offset = 251;
                    break;
                case 168:
                    offset = 120;
                    break;
                case 169:
                    offset = 63;
                    break;
                case 170:
                    offset = 70;
                    break;
                case 171:
                    offset = 96;
                    break;
                case 172:
                    offset = 128;
                    break;
                case 173:
                    offset = 107;
                    break;
                case 174:
                    offset = 170;
                    break;
                case 175:
                    offset = 204;
                    break;
                case 176:
                    offset = 236;
                    break;
                case 177:
                    offset = 100;
                    break;
                case 178: {
                    offset = 58;
                    break;
                }
                case 179: {
                    offset = 87;
                    break;
                }
                case 180: {
                    offset = 205;
                    break;
                }
                case 181: {
                    offset = 243;
                    break;
                }
                case 182: {
                    offset = 82;
                    break;
                }
                case 183: {
                    offset = 214;
                    break;
                }
                case 184: {
                    offset = 145;
                    break;
                }
                case 185: {
                    offset = 158;
                    break;
                }
                case 186: {
                    offset = 142;
                    break;
                }
                case 187: {
                    offset = 95;
                    break;
                }
                case 188: {
                    offset = 27;
                    break;
                }
                case 189: {
                    offset = 19;
                    break;
                }
                case 190: {
                    offset = 196;
                    break;
                }
                case 191: {
                    offset = 244;
                    break;
                }
                case 192: {
                    offset = 112;
                    break;
                }
                case 193: {
                    offset = 34;
                    break;
                }
                case 194: {
                    offset = 136;
                    break;
                }
                case 195: {
                    offset = 50;
                    break;
                }
                case 196: {
                    offset = 47;
                    break;
                }
                case 197: {
                    offset = 73;
                    break;
                }
                case 198: {
                    offset = 149;
                    break;
                }
                case 199: {
                    offset = 223;
                    break;
                }
                case 200: {
                    offset = 225;
                    break;
                }
                case 201: {
                    offset = 160;
                    break;
                }
                case 202: {
                    offset = 105;
                    break;
                }
                case 203: {
                    offset = 146;
                    break;
                }
                case 204: {
                    offset = 131;
                    break;
                }
                case 205: {
                    offset = 9;
                    break;
                }
                case 206: {
                    offset = 250;
                    break;
                }
                case 207: {
                    offset = 121;
                    break;
                }
                case 208: {
                    offset = 185;
                    break;
                }
                case 209: {
                    offset = 132;
                    break;
                }
                case 210: {
                    offset = 16;
                    break;
                }
                case 211: {
                    offset = 148;
                    break;
                }
                case 212: {
                    offset = 74;
                    break;
                }
                case 213: {
                    offset = 12;
                    break;
                }
                case 214: {
                    offset = 153;
                    break;
                }
                case 215: {
                    offset = 64;
                    break;
                }
                case 216: {
                    offset = 3;
                    break;
                }
                case 217: {
                    offset = 147;
                    break;
                }
                case 218: {
                    offset = 78;
                    break;
                }
                case 219: {
                    offset = 46;
                    break;
                }
                case 220: {
                    offset = 208;
                    break;
                }
                case 221: {
                    offset = 41;
                    break;
                }
                case 222: {
                    offset = 183;
                    break;
                }
                case 223: {
                    offset = 51;
                    break;
                }
                case 224: {
                    offset = 239;
                    break;
                }
                case 225: {
                    offset = 178;
                    break;
                }
                case 226: {
                    offset = 69;
                    break;
                }
                case 227: {
                    offset = 218;
                    break;
                }
                case 228: {
                    offset = 247;
                    break;
                }
                case 229: {
                    offset = 228;
                    break;
                }
                case 230: {
                    offset = 30;
                    break;
                }
                case 231: {
                    offset = 134;
                    break;
                }
                case 232: {
                    offset = 209;
                    break;
                }
                case 233: {
                    offset = 44;
                    break;
                }
                case 234: {
                    offset = 80;
                    break;
                }
                case 235: {
                    offset = 249;
                    break;
                }
                case 236: {
                    offset = 138;
                    break;
                }
                case 237: {
                    offset = 11;
                    break;
                }
                case 238: {
                    offset = 0;
                    break;
                }
                case 239: {
                    offset = 85;
                    break;
                }
                case 240: {
                    offset = 217;
                    break;
                }
                case 241: {
                    offset = 24;
                    break;
                }
                case 242: {
                    offset = 137;
                    break;
                }
                case 243: {
                    offset = 2;
                    break;
                }
                case 244: {
                    offset = 215;
                    break;
                }
                case 245: {
                    offset = 98;
                    break;
                }
                case 246: {
                    offset = 216;
                    break;
                }
                case 247: {
                    offset = 242;
                    break;
                }
                case 248: {
                    offset = 180;
                    break;
                }
                case 249: {
                    offset = 126;
                    break;
                }
                case 250: {
                    offset = 125;
                    break;
                }
                case 251: {
                    offset = 13;
                    break;
                }
                case 252: {
                    offset = 188;
                    break;
                }
                case 253: {
                    offset = 67;
                    break;
                }
                case 254: {
                    offset = 241;
                    break;
                }
                default:
                    offset = 135;
                    break;
            }

            // Low byte of the seed minus the offset, wrapped into 0..255. With seed 28115 the low
            // byte is 211, so an offset of 79 would give 132.
            int seedA = (seed & 0xFF) - offset;

            if (seedA < 0) {
                seedA += 256;
            }

            // Bits 8..15 of the seed minus the same offset, wrapped the same way; for 28115 that
            // byte is 109. Masking with 0xFFFF first keeps negative seeds in range: -4710 gives
            // 237.
            int seedB = ((seed & 0xFFFF) >>> 8) - offset;

            if (seedB < 0) {
                seedB += 256;
            }

            // Even positions use seedA and odd positions use seedB, so the two keys change
            // independently of each other.
            for (int byteCount = 0; byteCount < value.length; byteCount++) {
                if (byteCount % 2 == 0) {
                    // The compound assignment narrows back to char. Because the key is below 256,
                    // only the low byte of each character can change.
                    value[byteCount] ^= seedA;
                    // Rotates the 8-bit key right by 3 (1 becomes 32), then mixes in the character
                    // just decoded. Each key therefore depends on every earlier character of the
                    // same parity, so decoding has to run strictly left to right.
                    seedA = ((seedA >>> 3 | seedA << 5) ^ value[byteCount]) & 0xFF;
                } else {
                    value[byteCount] ^= seedB;
                    seedB = ((seedB >>> 3 | seedB << 5) ^ value[byteCount]) & 0xFF;
                }
            }

            // Interned, like the entries the static block unpacks.
            decodedStrings[index2] = new String(value).intern();
        }

        return decodedStrings[index2];
    }

    /**
     * Decodes the stored name for the slot chosen by id, caches it in names, and returns the slot
     * index so callers can read resolved and names themselves. The id packs three parts: bits 46
     * and up pick the slot, bits 42..47 pick an offset, and bits 0..41 hold six 7-bit key values.
     */
    private static int decodeName(long id) {
        // For id 1245184567582163L this gives 17, the last slot of the 18-slot tables.
        int index = (int) (id >>> 46);

        // Decoding runs once per slot. initTables fills names[5] in advance, so ids that point at
        // slot 5 skip decoding altogether.
        if (names[index] == null) {
            Object entry = resolved[index];

            // These six bits overlap the low end of the slot index and choose the offset
            // subtracted from each key value below. Cases cover 0..62, so default is reached only
            // for 63.
            int encodedNameIndex = (int) ((id >>> 42) & 0x3F), offset = 0;

            switch (encodedNameIndex) {
                case 0:
                    offset = 35;
                    break;

                case 1:
                    offset = 39;
                    break;

                case 2:
                    offset = 1;
                    break;

                case 3:
                    offset = 0;
                    break;

                case 4:
                    offset = 18;
                    break;

                case 5:
                    offset = 52;
                    break;

                case 6:
                    offset = 30;
                    break;

                case 7:
                    offset = 9;
                    break;

                case 8:
                    offset = 26;
                    break;

                case 9:
                    offset = 63;
                    break;

                case 10:
                    offset = 60;
                    break;

                case 11:
                    offset = 47;
                    break;

                case 12:
                    offset = 21;
                    break;

                case 13:
                    offset = 62;
                    break;

                case 14:
                    offset = 41;
                    break;

                case 15:
                    offset = 4;
                    break;

                case 16:
                    offset = 25;
                    break;

                case 17:
                    offset = 46;
                    break;

                case 18:
                    offset = 50;
                    break;

                case 19:
                    offset = 19;
                    break;

                case 20:
                    offset = 31;
                    break;

                case 21:
                    offset = 49;
                    break;

                case 22:
                    offset = 12;
                    break;

                case 23:
                    offset = 15;
                    break;

                case 24:
                    offset = 8;
                    break;

                case 25:
                    offset = 44;
                    break;

                case 26:
                    offset = 5;
                    break;

                case 27:
                    offset = 42;
                    break;

                case 28:
                    offset = 51;
                    break;

                case 29:
                    offset = 59;
                    break;

                case 30:
                    offset = 2;
                    break;

                case 31:
                    offset = 48;
                    break;

                case 32:
                    offset = 56;
                    break;

                case 33:
                    offset = 40;
                    break;

                case 34:
                    offset = 13;
                    break;

                case 35:
                    offset = 33;
                    break;

                case 36:
                    offset = 38;
                    break;

                case 37:
                    offset = 61;
                    break;

                case 38:
                    offset = 57;
                    break;

                case 39:
                    offset = 27;
                    break;

                case 40:
                    offset = 55;
                    break;

                case 41:
                    offset = 6;
                    break;

                case 42:
                    offset = 24;
                    break;

                case 43:
                    offset = 36;
                    break;

                case 44:
                    offset = 14;
                    break;

                case 45:
                    offset = 11;
                    break;

                case 46:
                    offset = 29;
                    break;

                case 47:
                    offset = 34;
                    break;

                case 48:
                    offset = 54;
                    break;

                case 49:
                    offset = 3;
                    break;

                case 50:
                    offset = 53;
                    break;

                case 51:
                    offset = 22;
                    break;

                case 52:
                    offset = 43;
                    break;

                case 53:
                    offset = 7;
                    break;

                case 54:
                    offset = 23;
                    break;

                case 55:
                    offset = 17;
                    break;

                case 56:
                    offset = 45;
                    break;

                case 57:
                    offset = 32;
                    break;

                case 58:
                    offset = 20;
                    break;

                case 59:
                    offset = 16;
                    break;

                case 60:
                    offset = 37;
                    break;

                case 61:
                    offset = 28;
                    break;

                case 62:
                    offset = 58;
                    break;

                default:
                    offset = 10;
                    break;
            }

            int[] remapped = new int[6];

            for (int i = 0; i < remapped.length; i++) {
                // Group i is read starting at bit (5 - i) * 7, so remapped[0] comes from bits
                // 35..41 and remapped[5] from bits 0..6. The offset is subtracted modulo 128: a
                // group of 10 with offset 42 gives 96.
                int remappedChar = (int) ((id >>> ((5 - i) * 7)) & 0x7F) - offset;

                if (remappedChar < 0) {
                    remappedChar += 128;
                }

                remapped[i] = remappedChar;
            }

            // The slot must still hold its String here; a slot already resolved has a non-null
            // name and never reaches this block.
            char[] encodedName = ((String) entry).toCharArray();

            // The six key values repeat every six characters along the name.
            for (int i = 0; i < encodedName.length; i++) {
                int ch = remapped[i % remapped.length];

                // A zero key value stops decoding; every later character stays as stored, even
                // where later key values are non-zero.
                if (ch == 0) {
                    break;
                }

                encodedName[i] ^= ch;
            }

            // Not interned, unlike the strings produced by decodeString.
            names[index] = new String(encodedName);
        }

        return index;
    }

    /**
     * Allocates both 18-slot tables and gives every slot of resolved a String entry, except slot
     * 5. Slot 5 starts as boolean.class with a non-null name, so decodeName never decodes it and
     * resolveClass returns it directly.
     */
    private static void initTables() {
        names = new String[18];

        resolved = new Object[18];

        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        resolved[5] = boolean.class;
        names[5] = "";
        resolved[6] = "";
        resolved[7] = "";
        resolved[8] = "";
        resolved[9] = "";
        resolved[10] = "";
        resolved[11] = "";
        resolved[12] = "";
        resolved[13] = "";
        resolved[14] = "";
        resolved[15] = "";
        resolved[16] = "";
        resolved[17] = "";
    }

    /**
     * Returns the Class for the slot that id selects. The first time, it loads the class with
     * Class.forName and overwrites the slot's String with the Class, so later calls return the
     * cached object.
     */
    private static Class resolveClass(long id) {
        int index = decodeName(id);
        Object entry = resolved[index];

        try {
            if (entry instanceof String) {
                // Uses names[index], the decoded text, rather than the String stored in resolved.
                Class type = Class.forName(names[index]);
                resolved[index] = type;

                return type;
            }
        } catch (Exception e) {
            // A load failure becomes a RuntimeException that carries only the cause's toString
            // text, not the cause object itself.
            throw new RuntimeException(e.toString());
        }

        return (Class) entry;
    }

    /**
     * Linear scan of the fields declared directly on owner. The type must be the identical Class,
     * so a field declared with a supertype or subtype of fieldType does not match; null means
     * nothing matched.
     */
    private static Field findDeclaredField(Class owner, String fieldName, Class fieldType) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(fieldName) && (field.getType() == fieldType)) {
                return field;
            }
        }

        return (null);
    }

    /**
     * Falls back from owner's own fields to its interfaces, searching each interface and its
     * superinterfaces depth first in declaration order. Superclasses are not visited here;
     * resolveField walks them.
     */
    private static Field findField(Class owner, String fieldName, Class fieldType) {
        Field field = findDeclaredField(owner, fieldName, fieldType);

        if (field != (null)) {
            return field;
        }

        Class[] interfaces = owner.getInterfaces();

        if (interfaces != (null)) {
            for (int i = 0; i < interfaces.length; i++) {
                field = findField(interfaces[i], fieldName, fieldType);

                if (field != (null)) {
                    return field;
                }
            }
        }

        return (null);
    }

    /**
     * Turns the slot's decoded name, laid out as classId, 0x08, fieldName, 0x08, typeId, into a
     * Field and caches it in the slot. The search climbs from the owner class: at each level it
     * checks declared fields first, then that class's interfaces, then moves to the superclass.
     */
    private static Field resolveField(long id) {
        int index = decodeName(id);
        Object entry = resolved[index];

        // Already resolved: the slot holds the Field from an earlier call.
        if (!(entry instanceof String)) {
            return (Field) entry;
        }

        String classAndField = names[index], className = (null), subclassName = (null), fieldName = (null);
        Class owner = (null);

        // The int argument makes indexOf search for the character 0x08, used here as a separator.
        // Example name: "2s", 0x08, "count", 0x08, "1z" gives class id 2s, field count and type id
        // 1z.
        int firstBreak = classAndField.indexOf(0x08);

        className = classAndField.substring(0, firstBreak);
        // Class ids are base-36 longs passed back through resolveClass and decodeName, so one
        // field lookup can decode and load further slots; "2s" parses to 2 * 36 + 28 = 100.
        owner = resolveClass(Long.parseLong(className, 36));

        int secondBreak = classAndField.indexOf(0x08, firstBreak + 1);

        fieldName = classAndField.substring(firstBreak + 1, secondBreak);

        subclassName = classAndField.substring(secondBreak + 1);

        // The type must resolve to exactly the Class the field is declared with, because
        // findDeclaredField compares with ==.
        Class fieldType = resolveClass(Long.parseLong(subclassName, 36));

        Class entryClass = owner;
        Field field;

        while (true) {
            field = findDeclaredField(entryClass, fieldName, fieldType);

            if (field != (null)) {
                // Caching the Field replaces the String; the decoded text stays in names but is no
                // longer read for this slot.
                resolved[index] = field;

                return field;
            }

            Class[] interfaces = entryClass.getInterfaces();

            if (interfaces != (null)) {
                for (int i = 0; i < interfaces.length; i++) {
                    field = findField(interfaces[i], fieldName, fieldType);

                    if (field != (null)) {
                        resolved[index] = field;

                        return field;
                    }
                }
            }

            // This name test ends the walk. It throws a RuntimeException whose message lists the
            // owner name, field type name and field name, separated by spaces.
            if (entryClass.getName().equals("")) {
                classAndField = "";
                StringBuffer sb = new StringBuffer(classAndField);

                sb.append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);

                throw new RuntimeException(sb.toString());
            } else {
                entryClass = entryClass.getSuperclass();

                // When getSuperclass returns null, the walk continues from a class resolved from a
                // fixed id instead of stopping.
                if (entryClass == (null)) entryClass = resolveClass(127458764109309L);
            }
        }
    }

    /**
     * The boolean is autoboxed to Boolean so it fits in the Object[] that Method.invoke takes;
     * every call site in run passes true.
     */
    private static Object[] packArgs(Object arg, boolean finalArg) {
        Object[] args = {arg, finalArg};

        return args;
    }

    /**
     * One-element argument array for Method.invoke.
     */
    private static Object[] packArg(Object arg) {
        Object[] args = {arg};

        return args;
    }

    /**
     * Returns a method declared directly on owner whose name, return type, parameter count and
     * every parameter type match by identity; inherited methods are not seen. Returns null when no
     * declared method matches.
     */
    private static Method findDeclaredMethod(Class owner, String methodName, Class returnType, int paramTypeCount, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (!method.getName().equals(methodName) || (method.getReturnType() != returnType)) {
                continue;
            }

            Class[] methodParamTypes = method.getParameterTypes();

            if ((methodParamTypes.length != paramTypeCount)) {
                continue;
            }

            boolean found = true;

            int i = 0;

            // Compares the parameters in order; the first mismatch abandons this candidate and
            // moves on to the next declared method.
            while (true) {
                if (i < paramTypeCount) {
                    if ((methodParamTypes[i] != paramTypes[i])) {
                        found = false;

                        break;
                    }

                    i++;
                } else {
                    if (found) {
                        return method;
                    } else {
                        break;
                    }
                }
            }
        }

        return (null);
    }

    /**
     * Same fallback as findField: owner's own declared methods first, then each superinterface,
     * depth first.
     */
    private static Method findMethod(Class owner, String methodName, Class returnType, int paramTypeCount, Class[] paramTypes) {
        Method method = findDeclaredMethod(owner, methodName, returnType, paramTypeCount, paramTypes);

        if (method != (null)) {
            return method;
        }

        Class[] interfaces = owner.getInterfaces();

        if (interfaces != (null)) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findMethod(interfaces[i], methodName, returnType, paramTypeCount, paramTypes);

                if (method != (null)) {
                    return method;
                }
            }
        }

        return (null);
    }

    /**
     * Turns the slot's decoded name into a Method and caches it. The name is laid out as classId,
     * 0x08, methodName, 0x08, then one base-36 type id per type, each followed by 0x08; the last
     * id is the return type. The first pass walks the superclass chain checking declared methods,
     * and only if that fails does a second pass walk the chain again checking interfaces.
     */
    private static Method resolveMethod(long id) {
        int index = decodeName(id);
        Object entry = resolved[index];

        if (!(entry instanceof String)) {
            return (Method) entry;
        }

        String expanded = names[index], className = (null), methodName = (null);
        Class owner = (null);

        int firstBreak = expanded.indexOf(0x08);

        className = expanded.substring(0, firstBreak);
        owner = resolveClass(Long.parseLong(className, 36));

        int secondBreak = expanded.indexOf(0x08, firstBreak + 1);

        methodName = expanded.substring(firstBreak + 1, secondBreak);

        // counts the parameter types plus the trailing return type
        int paramTypeCount = -1, lastBreak = secondBreak;

        // Example: for classId, 0x08, m, 0x08, A, 0x08, R, 0x08, two separators follow
        // secondBreak, so the count ends at 2, meaning one parameter A and return type R.
        do {
            paramTypeCount++;
            lastBreak++;
        } while ((lastBreak = expanded.indexOf(0x08, lastBreak)) > -1);

        // One element fewer than the count, because the last id is the return type.
        Class[] paramTypes = new Class[paramTypeCount - 1];
        Class returnType = (null);

        int startIndex = secondBreak + 1, endIndex = -1;

        // Resolves each id in order. returnType is overwritten on every pass, so afterwards it
        // holds the last id's Class, and only the earlier ones are stored as parameters.
        for (int i = 0; i < paramTypeCount; i++) {
            endIndex = expanded.indexOf(0x08, startIndex);
            className = expanded.substring(startIndex, endIndex);
            returnType = resolveClass(Long.parseLong(className, 36));

            if (i < paramTypes.length) {
                paramTypes[i] = returnType;
            }

            startIndex = endIndex + 1;
        }

        Class entryClass = owner;
        Method method;

        while (true) {
            // First pass: declared methods only, on owner and then on each superclass.
            method = findDeclaredMethod(entryClass, methodName, returnType, paramTypeCount - 1, paramTypes);

            if (method != (null)) {
                resolved[index] = method;

                return method;
            } else {
                // Two tests end this pass: the name test, and the repeat check below. When
                // getSuperclass returns null, the fallback class is tried; if it is the class just
                // searched, the pass stops instead of searching it again.
                if (entryClass.getName().equals("")) {
                    break;
                }

                Class searched = entryClass;
                entryClass = entryClass.getSuperclass();

                if (entryClass == (null)) {
                    entryClass = resolveClass(127458764109309L);

                    if (entryClass == searched) {
                        break;
                    }
                }
            }
        }

        // The second pass restarts at owner and, at every class on the chain, searches its
        // interfaces and their superinterfaces.
        entryClass = owner;

        while (true) {
            Class[] interfaces = entryClass.getInterfaces();

            if (interfaces != (null)) {
                for (int i = 0; i < interfaces.length; i++) {
                    method = findMethod(interfaces[i], methodName, returnType, (paramTypeCount - 1), paramTypes);

                    if (method != (null)) {
                        resolved[index] = method;

                        return method;
                    }
                }
            }

            if (entryClass.getName().equals("")) {
                expanded = "";

                StringBuffer sb = new StringBuffer(expanded);

                // Failure message: owner, return type and method name, then the parameter type
                // names inside parentheses.
                sb.append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');

                for (int i = 0; i < paramTypeCount - 1; ) {
                    sb.append(paramTypes[i].getName());

                    if (++i < paramTypeCount - 1) {
                        sb.append("");
                    }
                }

                sb.append(')');

                throw new RuntimeException(sb.toString());
            } else {
                entryClass = entryClass.getSuperclass();

                // Same null fallback as in the first pass.
                if (entryClass == (null)) entryClass = resolveClass(127458764109309L);
            }
        }
    }

    /**
     * Bootstrap method for invokedynamic call sites. The encoded argument decrypts to a kind, an
     * owner class name, a member name and a method descriptor, which are looked up through the
     * caller's Lookup. The handle is adapted to the call site's type and handed to an object
     * created reflectively from a decrypted class name. The handle that object returns becomes the
     * target of a ConstantCallSite, so linking happens once per call site.
     */
    private static Object __(MethodHandles.Lookup caller, String callType, MethodType type, String encoded) {
        try {
            // The separator for split is decrypted too, and split treats it as a regular
            // expression.
            String[] info = decryptString(encoded, 1307492826).split(decryptString("", 682995067));
            // The first field is a decimal number; the Integer from Integer.valueOf is unboxed to
            // int here.
            int kind = Integer.valueOf(info[0]);
            String className = info[1], methodOrFieldName = info[2], descriptor = info[3];
            Object phase;

            try {
                ClassLoader loader = CheckRunner2.class.getClassLoader();

                Class owner = Class.forName(className);
                // The descriptor is parsed with this class's loader, so its parameter and return
                // types must be visible to that loader.
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle target;

                // kind is the opcode of the original call: invokevirtual, invokeinterface or invokestatic
                switch (kind) {
                    case 182:
                    case 185:
                        // Both kinds use findVirtual, which also accepts interface methods; the
                        // resulting handle takes the receiver as its first argument.
                        target = caller.findVirtual(owner, methodOrFieldName, targetType);

                        break;

                    case 184:
                        target = caller.findStatic(owner, methodOrFieldName, targetType);

                        break;

                    default:
                        // Any other kind, field access included, is rejected.
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the call site's exact type, applying the casts,
                // boxing and unboxing the JVM allows. A mismatch throws, and that surfaces as the
                // BootstrapMethodError below.
                target = target.asType(type);

                Class phaseClass = Class.forName(decryptString("", -60682597));
                Class handleClass = Class.forName(decryptString("", -486348092));

                // The helper object is built through a constructor that takes a single
                // handle-typed argument, and then a named method on it is called with the same
                // handle.
                phase = phaseClass.getConstructor(handleClass).newInstance(target);
                phaseClass.getMethod(decryptString("", -2019669229), handleClass).invoke(phase, target);
            } catch (Throwable e) {
                // Every failure during lookup or helper setup is replaced by a
                // BootstrapMethodError that does not carry the cause.
                throw new BootstrapMethodError();
            }

            // getMethod finds only public members, so the helper's no-argument getter must be
            // public.
            Method getter = phase.getClass().getMethod(decryptString("", -1102487012));

            // ConstantCallSite fixes the target permanently, so the JVM links each call site to
            // this handle once.
            return new ConstantCallSite((MethodHandle) getter.invoke(phase));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // the key depends on the name of the calling method
    private static String decryptString(String encrypted, int seed) {
        // Parses two hex digits per byte; an odd-length or non-hex string makes parseHexBinary
        // throw IllegalArgumentException.
        byte[] data = DatatypeConverter.parseHexBinary(encrypted);
        // Frame [1] of a fresh Throwable is the method that called decryptString, which is __ in
        // every call here. Calling this from a differently named method changes the hash and so
        // the output.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < data.length; i++) {
            byte key;

            // Position-indexed 28-entry table. i is never negative, so i % 28 is always 0..27 and
            // the default case is never reached.
            switch (i % 28) {
                case 0:
                    key = 32;
                    break;

                case 1:
                    key = 47;
                    break;

                case 2:
                    key = -108;
                    break;

                case 3:
                    key = -117;
                    break;

                case 4:
                    key = 54;
                    break;

                case 5:
                    key = -16;
                    break;

                case 6:
                    key = 59;
                    break;

                case 7:
                    key = -18;
                    break;

                case 8:
                    key = 82;
                    break;

                case 9:
                    key = -61;
                    break;

                case 10:
                    key = 97;
                    break;

                case 11:
                    key = -30;
                    break;

                case 12:
                    key = 106;
                    break;

                case 13:
                    key = 14;
                    break;

                case 14:
                    key = 97;
                    break;

                case 15:
                    key = 58;
                    break;

                case 16:
                    key = -99;
                    break;

                case 17:
                    key = -78;
                    break;

                case 18:
                    key = -72;
                    break;

                case 19:
                    key = 85;
                    break;

                case 20:
                    key = -14;
                    break;

                case 21:
                    key = 5;
                    break;

                case 22:
                    key = 87;
                    break;

                case 23:
                    key = -105;
                    break;

                case 24:
                    key = -13;
                    break;

                case 25:
                    key = -92;
                    break;

                case 26:
                    key = -118;
                    break;

                case 27:
                    key = -116;
                    break;

                default:
                    throw new BootstrapMethodError();
            }

            // rotation restarts at 28 for every byte, but seed does not: it is the parameter
            // itself and keeps the changes made for earlier bytes.
            int rotation = 28;

            // The bound seed % 3 is re-read after each pass, and seed changes inside the loop, so
            // the number of passes is not fixed in advance. Java's % keeps the dividend's sign, so
            // -60682597 gives -1 and no passes; 1307492826 is a multiple of 3 and also gives none.
            for (int j = 0; j < (seed % 3); j++) {
                seed ^= callerHash;

                // A 32-bit rotate right by j, since a left shift by -j shifts by 32 - j; on the
                // first pass j is 0 and rotation is unchanged.
                rotation = (rotation >>> j) | (rotation << -j);

                // The compound assignment narrows the int result back to byte.
                key ^= rotation - 1;

                rotation++;
            }

            // Only the low 8 bits of key ^ rotation ^ seed matter. With no inner passes, the mask
            // at position i is the table entry XOR 28 XOR the low byte of seed.
            data[i] ^= (byte) (key ^ (rotation ^ seed));
        }

        // Bytes are turned into text with the platform default charset, so non-ASCII results can
        // differ between JVMs.
        return new String(data);
    }

    /**
     * Rethrows any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site, and erasure makes the cast to T unchecked, so a checked exception propagates
     * unchanged. The RuntimeException return type lets callers write throw sneakyThrow(t), so the
     * compiler treats that path as ended; the method itself never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
