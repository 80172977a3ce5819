/*
 * Counts incoming packets for each player and flags a player once the count goes past a configured
 * limit; it does this as a ProtocolLib receive listener. onPacketReceiving first stops if checks
 * are disabled, if an exemption method called by reflection says so, or if a BypassCheck gate
 * rejects the player's state. Otherwise it bumps a UUID-keyed counter held by Settings and, past
 * Settings.maxPackets, calls Settings.flag with a built message. Many references go through small
 * static helpers; each links a CallSite once through the bootstrap method and caches it, or its
 * linkage failure, in one slot of a shared 41-slot array. Class, field and method lookups resolve
 * by key into two 15-entry tables, and the static initializer builds a two-entry string table that
 * decryptString unmasks on demand.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the Settings it reports to; the plugin and packet types go to PacketAdapter, which decides
 * which received packets reach onPacketReceiving.
 */
class PacketListener2 extends PacketAdapter {

    /**
     * Settings instance that supplies the per-player counter map, the packet limit and the flag
     * method; the enabled state is read statically instead.
     */
    final Settings core;

    /**
     * Passes plugin and packet types to PacketAdapter. onPacketReceiving later casts the plugin
     * back to AAC, so the plugin given here must be an AAC instance or every packet ends in
     * ClassCastException.
     */
    PacketListener2(Settings core, Plugin plugin, PacketType[] packets) {
        super(plugin, packets);
        this.core = core;
    }

    /**
     * Runs for each received packet of the registered types. The checks come in a fixed order:
     * enabled state and exemption, the BypassCheck gate, then the counter. The only early return
     * that changes the count is the first-packet branch, which stores 1. Every Throwable, checked
     * or not, leaves through rethrow unchanged, so the method needs no throws clause.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            // Read first, but the return that uses it comes only after the exemption method has
            // run, so that method is invoked even while checks are turned off.
            boolean enabled = Settings.isEnabled();
            AAC plugin = (AAC) this.plugin;
            boolean exempt;
            try {
                // Reads a field of the plugin through a Field resolved by key; the object in it is
                // the receiver for the exemption method invoked below.
                Object holder = getFieldByKey(1026581330609256L).get(plugin);
                // Wraps the packet's player as the argument array for Method.invoke.
                Object[] args = argsFor(event.getPlayer());
                Method method = getMethodByKey(691233411621414L);
                try {
                    // The cast unboxes a Boolean, so a null result raises NullPointerException,
                    // which the RuntimeException handler below hands to wrapRuntime.
                    exempt = (Boolean) method.invoke(holder, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the exemption method's own exception
                    // reaches the outer handler and is rethrown as itself.
                    throw e.getTargetException();
                }
                // Disabled checks or an exempt player end the handling here, before the gate or
                // the counter are touched.
                if (!enabled || exempt) {
                    return;
                }
            } catch (RuntimeException e) {
                // Whatever wrapRuntime returns is what gets thrown in place of e.
                throw wrapRuntime(e);
            }

            // Fetches two static BypassCheck values through fields resolved by the same key but
            // through separate slots 6 and 7; one gives the player's state, the other decides
            // whether it accepts that state. A rejection returns before the counter map is read.
            if (!((BypassCheck) getFieldByKeyB(939653984884802L).get(null))
                    .accepts(((BypassCheck) getFieldByKeyA(939653984884802L).get(null)).stateOf(event.getPlayer()))) {
                return;
            }

            // The map is reached through Settings.packetCounts on each use, so every read and
            // write goes to whichever map that call returns at that moment.
            boolean known = Settings.packetCounts(this.core).containsKey(event.getPlayer().getUniqueId());

            // A player with no entry gets a count of 1 and returns without any comparison, so the
            // first packet for a UUID can never lead to a flag.
            if (!known) {
                try {
                    // A failure while storing the first count is handed to rethrowRuntimeC and the
                    // result thrown.
                    Settings.packetCounts(this.core).put(event.getPlayer().getUniqueId(), 1);
                } catch (RuntimeException e) {
                    throw rethrowRuntimeC(e);
                }
                return;
            }

            // Increments an existing count in place, for example a stored 5 becomes 6; nothing in
            // this method resets or lowers a count.
            Settings.packetCounts(this.core).put(event.getPlayer().getUniqueId(),
                    Settings.packetCounts(this.core).get(event.getPlayer().getUniqueId()) + 1);
            // Reads the value back from the map instead of keeping the sum, so count reflects the
            // map after the put.
            Integer current = Settings.packetCounts(this.core).get(event.getPlayer().getUniqueId());
            int count;
            try {
                // Unboxing here throws NullPointerException if the entry is null; that exception
                // goes through three rethrow call sites in turn before being thrown.
                count = current;
            } catch (RuntimeException e) {
                throw rethrowRuntimeF(rethrowRuntimeE(rethrowRuntimeD(e)));
            }

            try {
                // The limit is inclusive: with a maximum of 100, counts 2 to 100 return here and
                // count 101 is the first to reach the flag step; each later packet flags again
                // because the count keeps rising.
                if (count <= Settings.maxPackets(this.core)) {
                    return;
                }
            } catch (RuntimeException e) {
                throw rethrowRuntimeF(rethrowRuntimeE(e));
            }

            try {
                Settings settings = this.core;
                UUID uuid = event.getPlayer().getUniqueId();
                // The HackType reported with the flag comes from a static field resolved by key
                // through slot 12.
                HackType type = (HackType) getFieldByKeyC(822283333593348L).get(null);
                StringBuilder message = new StringBuilder();
                Player player = event.getPlayer();
                // Zero-length argument array for the no-argument name method invoked on the
                // player.
                Object[] noArgs = getEmptyArgsSite();
                // Resolves the method whose String result starts the message; it is invoked on the
                // player.
                Method nameMethod = getMethodByKeyA(880507260466419L);
                String name;
                try {
                    // The result is cast to String; a result of another type fails here with
                    // ClassCastException.
                    name = (String) nameMethod.invoke(player, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                message.append(name);
                // concatKeyA turns a pair of ints into a value that toArgsA wraps as the argument
                // array for a static method; that method's String result sits between the player's
                // name and the count.
                Object[] prefixArgs = toArgsA(concatKeyA(-5687, 24314));
                Method prefixMethod = getMethodByKeyB(710638938156108L);
                String prefix;
                try {
                    // Invoked with a null receiver, so the resolved method is expected to be
                    // static.
                    prefix = (String) prefixMethod.invoke(null, prefixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Appends the count read once more from the map, placed right after the prefix.
                message.append(prefix).append(Settings.packetCounts(this.core).get(event.getPlayer().getUniqueId()));
                // Same shape as the prefix step, with its own call-site slots and a different int
                // pair; the returned string ends the message.
                Object[] suffixArgs = toArgsB(concatKeyB(-5688, 15402));
                // Resolves with the same key as the prefix method, but through slot 20 instead of
                // slot 17.
                Method suffixMethod = getMethodByKeyC(710638938156108L);
                String suffix;
                try {
                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Reports the player's UUID with a fixed amount of 10, the resolved HackType and a
                // message of name, prefix, count and suffix.
                settings.flag(uuid, 10, type, message.append(suffix).toString());
            } catch (RuntimeException e) {
                // Failures in building or sending the flag pass through rethrowRuntimeF before
                // being thrown.
                throw rethrowRuntimeF(e);
            }
        } catch (Throwable t) {
            // Single exit for all failures; rethrow throws t itself, so its type, checked
            // exceptions included, is kept.
            throw rethrow(t);
        }
    }

    /**
     * strings holds the masked table entries split out by the static initializer; internedStrings
     * caches each decoded entry at the same index and is null until that index is first asked for.
     */
    private static final String[] strings, internedStrings;

    static {
        // Runs before anything else in the initializer, so the call site in slot 0 is linked and
        // invoked before the table fields are assigned.
        initCallSites();
        // Splits the packed table into length-prefixed chunks and unmasks each one
        String[] decoded = new String[2];
        // offset is the next slot of decoded to fill; pos starts at -1 so the first increment
        // points at index 0.
        int offset = 0;
        String str = "";
        final int len = str.length();
        // step is the length of the next chunk, held as a char; it starts as the char '0', code
        // 48, and after each chunk the char that follows it supplies the next length.
        char step = '0';
        int pos = -1;
        while (true) {
            pos++;
            // pos is advanced once before each chunk, which steps over the length char just read.
            final char[] chars = str.substring(pos, pos + step).toCharArray();
            int dc = 0;
            do {
                // Each char is XORed with 14 and with a mask picked by its position modulo 7, a
                // seven-value cycle that restarts in every chunk.
                chars[dc] = (char) (chars[dc] ^ 14 ^ (dc % 7 == 0 ? 0xA3 : dc % 7 == 1 ? 0xAA : dc % 7 == 2 ? 0x71
                        : dc % 7 == 3 ? 0x51 : dc % 7 == 4 ? 0x8C : dc % 7 == 5 ? 0xEF : 0xE9));
                dc++;
            } while (dc < chars.length);
            // Interning gives one canonical instance per text; decoded has room for two chunks,
            // and a third would throw ArrayIndexOutOfBoundsException.
            decoded[offset++] = new String(chars).intern();
            // After a chunk of step chars the loop either reads the next length char or stops once
            // pos reaches the string length.
            if ((pos += step) < len) {
                step = str.charAt(pos);
            } else {
                break;
            }
        }
        strings = decoded;
        // Cache for decryptString, sized to match strings so both are indexed the same way.
        internedStrings = new String[2];
    }

    /**
     * Returns e unchanged, which lets a caller write throw passException(e).
     */
    private static RuntimeException passException(RuntimeException e) {
        return e;
    }

    // Decodes one entry of the string table on first use and caches it
    private static String decryptString(final int hash, int key) {
        // The index is the low 16 bits of hash XOR 0xffffe9c9: a hash of -5687 gives 0 and -5688
        // gives 1, the two slots of the tables.
        final int i = (hash ^ 0xffffe9c9) & 0xffff;
        // Decoding happens once per index; later calls return the cached interned string and
        // ignore their key argument.
        if (internedStrings[i] == null) {
            final char[] chars = strings[i].toCharArray();
            int seed;
            // The low byte of the first char picks a seed from a fixed 256-way table, with the
            // default case covering value 255.
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 88;
                    break;
                case 1:
                    seed = 110;
                    break;
                case 2:
                    seed = 75;
                    break;
                case 3:
                    seed = 95;
                    break;
                case 4:
                    seed = 163;
                    break;
                case 5:
                    seed = 20;
                    break;
                case 6:
                    seed = 41;
                    break;
                case 7:
                    seed = 217;
                    break;
                case 8:
                    seed = 143;
                    break;
                case 9:
                    seed = 199;
                    break;
                case 10:
                    seed = 77;
                    break;
                case 11:
                    seed = 52;
                    break;
                case 12:
                    seed = 245;
                    break;
                case 13:
                    seed = 42;
                    break;
                case 14:
                    seed = 232;
                    break;
                case 15:
                    seed = 248;
                    break;
                case 16:
                    seed = 211;
                    break;
                case 17:
                    seed = 154;
                    break;
                case 18:
                    seed = 39;
                    break;
                case 19:
                    seed = 193;
                    break;
                case 20:
                    seed = 108;
                    break;
                case 21:
                    seed = 101;
                    break;
                case 22:
                    seed = 60;
                    break;
                case 23:
                    seed = 70;
                    break;
                case 24:
                    seed = 226;
                    break;
                case 25:
                    seed = 87;
                    break;
                case 26:
                    seed = 186;
                    break;
                case 27:
                    seed = 62;
                    break;
                case 28:
                    seed = 135;
                    break;
                case 29:
                    seed = 74;
                    break;
                case 30:
                    seed = 244;
                    break;
                case 31:
                    seed = 125;
                    break;
                case 32:
                    seed = 102;
                    break;
                case 33:
                    seed = 235;
                    break;
                case 34:
                    seed = 69;
                    break;
                case 35:
                    seed = 94;
                    break;
                case 36:
                    seed = 24;
                    break;
                case 37:
                    seed = 241;
                    break;
                case 38:
                    seed = 2;
                    break;
                case 39:
                    seed = 98;
                    break;
                case 40:
                    seed = 153;
                    break;
                case 41:
                    seed = 160;
                    break;
                case 42:
                    seed = 66;
                    break;
                case 43:
                    seed = 182;
                    break;
                case 44:
                    seed = 58;
                    break;
                case 45:
                    seed = 82;
                    break;
                case 46:
                    seed = 195;
                    break;
                case 47:
                    seed = 112;
                    break;
                case 48:
                    seed = 255;
                    break;
                case 49:
                    seed = 198;
                    break;
                case 50:
                    seed = 133;
                    break;
                case 51:
                    seed = 61;
                    break;
                case 52:
                    seed = 90;
                    break;
                case 53:
                    seed = 148;
                    break;
                case 54:
                    seed = 117;
                    break;
                case 55:
                    seed = 234;
                    break;
                case 56:
                    seed = 240;
                    break;
                case 57:
                    seed = 188;
                    break;
                case 58:
                    seed = 36;
                    break;
                case 59:
                    seed = 44;
                    break;
                case 60:
                    seed = 142;
                    break;
                case 61:
                    seed = 253;
                    break;
                case 62:
                    seed = 250;
                    break;
                case 63:
                    seed = 218;
                    break;
                case 64:
                    seed = 203;
                    break;
                case 65:
                    seed = 0;
                    break;
                case 66:
                    seed = 118;
                    break;
                case 67:
                    seed = 151;
                    break;
                case 68:
                    seed = 43;
                    break;
                case 69:
                    seed = 29;
                    break;
                case 70:
                    seed = 233;
                    break;
                case 71:
                    seed = 212;
                    break;
                case 72:
                    seed = 134;
                    break;
                case 73:
                    seed = 131;
                    break;
                case 74:
                    seed = 91;
                    break;
                case 75:
                    seed = 26;
                    break;
                case 76:
                    seed = 17;
                    break;
                case 77:
                    seed = 40;
                    break;
                case 78:
                    seed = 92;
                    break;
                case 79:
                    seed = 206;
                    break;
                case 80:
                    seed = 54;
                    break;
                case 81:
                    seed = 9;
                    break;
                case 82:
                    seed = 137;
                    break;
                case 83:
                    seed = 120;
                    break;
                case 84:
                    seed = 243;
                    break;
                case 85:
                    seed = 81;
                    break;
                case 86:
                    seed = 23;
                    break;
                case 87:
                    seed = 97;
                    break;
                case 88:
                    seed = 49;
                    break;
                case 89:
                    seed = 147;
                    break;
                case 90:
                    seed = 46;
                    break;
                case 91:
                    seed = 138;
                    break;
                case 92:
                    seed = 128;
                    break;
                case 93:
                    seed = 48;
                    break;
                case 94:
                    seed = 254;
                    break;
                case 95:
                    seed = 14;
                    break;
                case 96:
                    seed = 6;
                    break;
                case 97:
                    seed = 78;
                    break;
                case 98:
                    seed = 72;
                    break;
                case 99:
                    seed = 207;
                    break;
                case 100:
                    seed = 219;
                    break;
                case 101:
                    seed = 4;
                    break;
                case 102:
                    seed = 79;
                    break;
                case 103:
                    seed = 159;
                    break;
                case 104:
                    seed = 161;
                    break;
                case 105:
                    seed = 141;
                    break;
                case 106:
                    seed = 228;
                    break;
                case 107:
                    seed = 10;
                    break;
                case 108:
                    seed = 230;
                    break;
                case 109:
                    seed = 30;
                    break;
                case 110:
                    seed = 132;
                    break;
                case 111:
                    seed = 109;
                    break;
                case 112:
                    seed = 170;
                    break;
                case 113:
                    seed = 149;
                    break;
                case 114:
                    seed = 181;
                    break;
                case 115:
                    seed = 51;
                    break;
                case 116:
                    seed = 83;
                    break;
                case 117:
                    seed = 184;
                    break;
                case 118:
                    seed = 11;
                    break;
                case 119:
                    seed = 246;
                    break;
                case 120:
                    seed = 171;
                    break;
                case 121:
                    seed = 225;
                    break;
                case 122:
                    seed = 50;
                    break;
                case 123:
                    seed = 15;
                    break;
                case 124:
                    seed = 176;
                    break;
                case 125:
                    seed = 89;
                    break;
                case 126:
                    seed = 129;
                    break;
                case 127:
                    seed = 237;
                    break;
                case 128:
                    seed = 242;
                    break;
                case 129:
                    seed = 231;
                    break;
                case 130:
                    seed = 204;
                    break;
                case 131:
                    seed = 22;
                    break;
                case 132:
                    seed = 47;
                    break;
                case 133:
                    seed = 38;
                    break;
                case 134:
                    seed = 238;
                    break;
                case 135:
                    seed = 67;
                    break;
                case 136:
                    seed = 1;
                    break;
                case 137:
                    seed = 205;
                    break;
                case 138:
                    seed = 165;
                    break;
                case 139:
                    seed = 167;
                    break;
                case 140:
                    seed = 164;
                    break;
                case 141:
                    seed = 162;
                    break;
                case 142:
                    seed = 236;
                    break;
                case 143:
                    seed = 146;
                    break;
                case 144:
                    seed = 192;
                    break;
                case 145:
                    seed = 249;
                    break;
                case 146:
                    seed = 100;
                    break;
                case 147:
                    seed = 33;
                    break;
                case 148:
                    seed = 28;
                    break;
                case 149:
                    seed = 140;
                    break;
                case 150:
                    seed = 85;
                    break;
                case 151:
                    seed = 155;
                    break;
                case 152:
                    seed = 116;
                    break;
                case 153:
                    seed = 175;
                    break;
                case 154:
                    seed = 37;
                    break;
                case 155:
                    seed = 115;
                    break;
                case 156:
                    seed = 130;
                    break;
                case 157:
                    seed = 144;
                    break;
                case 158:
                    seed = 169;
                    break;
                case 159:
                    seed = 158;
                    break;
                case 160:
                    seed = 126;
                    break;
                case 161:
                    seed = 124;
                    break;
                case 162:
                    seed = 136;
                    break;
                case 163:
                    seed = 168;
                    break;
                case 164:
                    seed = 191;
                    break;
                case 165:
                    seed = 139;
                    break;
                case 166:
                    seed = 21;
                    break;
                case 167:
                    seed = 119;
                    break;
                case 168:
                    seed = 45;
                    break;
                case 169:
                    seed = 113;
                    break;
                case 170:
                    seed = 12;
                    break;
                case 171:
                    seed = 157;
                    break;
                case 172:
                    seed = 55;
                    break;
                case 173:
                    seed = 104;
                    break;
                case 174:
                    seed = 93;
                    break;
                case 175:
                    seed = 73;
                    break;
                case 176:
                    seed = 106;
                    break;
                case 177:
                    seed = 107;
                    break;
                case 178:
                    seed = 71;
                    break;
                case 179:
                    seed = 56;
                    break;
                case 180:
                    seed = 172;
                    break;
                case 181:
                    seed = 5;
                    break;
                case 182:
                    seed = 35;
                    break;
                case 183:
                    seed = 18;
                    break;
                case 184:
                    seed = 166;
                    break;
                case 185:
                    seed = 178;
                    break;
                case 186:
                    seed = 96;
                    break;
                case 187:
                    seed = 190;
                    break;
                case 188:
                    seed = 224;
                    break;
                case 189:
                    seed = 76;
                    break;
                case 190:
                    seed = 3;
                    break;
                case 191:
                    seed = 183;
                    break;
                case 192:
                    seed = 13;
                    break;
                case 193:
                    seed = 114;
                    break;
                case 194:
                    seed = 247;
                    break;
                case 195:
                    seed = 194;
                    break;
                case 196:
                    seed = 7;
                    break;
                case 197:
                    seed = 122;
                    break;
                case 198:
                    seed = 197;
                    break;
                case 199:
                    seed = 196;
                    break;
                case 200:
                    seed = 216;
                    break;
                case 201:
                    seed = 220;
                    break;
                case 202:
                    seed = 201;
                    break;
                case 203:
                    seed = 223;
                    break;
                case 204:
                    seed = 189;
                    break;
                case 205:
                    seed = 68;
                    break;
                case 206:
                    seed = 25;
                    break;
                case 207:
                    seed = 57;
                    break;
                case 208:
                    seed = 105;
                    break;
                case 209:
                    seed = 173;
                    break;
                case 210:
                    seed = 229;
                    break;
                case 211:
                    seed = 63;
                    break;
                case 212:
                    seed = 8;
                    break;
                case 213:
                    seed = 80;
                    break;
                case 214:
                    seed = 31;
                    break;
                case 215:
                    seed = 214;
                    break;
                case 216:
                    seed = 27;
                    break;
                case 217:
                    seed = 156;
                    break;
                case 218:
                    seed = 145;
                    break;
                case 219:
                    seed = 53;
                    break;
                case 220:
                    seed = 19;
                    break;
                case 221:
                    seed = 84;
                    break;
                case 222:
                    seed = 222;
                    break;
                case 223:
                    seed = 65;
                    break;
                case 224:
                    seed = 185;
                    break;
                case 225:
                    seed = 208;
                    break;
                case 226:
                    seed = 180;
                    break;
                case 227:
                    seed = 86;
                    break;
                case 228:
                    seed = 202;
                    break;
                case 229:
                    seed = 32;
                    break;
                case 230:
                    seed = 209;
                    break;
                case 231:
                    seed = 187;
                    break;
                case 232:
                    seed = 177;
                    break;
                case 233:
                    seed = 111;
                    break;
                case 234:
                    seed = 99;
                    break;
                case 235:
                    seed = 174;
                    break;
                case 236:
                    seed = 34;
                    break;
                case 237:
                    seed = 239;
                    break;
                case 238:
                    seed = 200;
                    break;
                case 239:
                    seed = 64;
                    break;
                case 240:
                    seed = 59;
                    break;
                case 241:
                    seed = 16;
                    break;
                case 242:
                    seed = 150;
                    break;
                case 243:
                    seed = 121;
                    break;
                case 244:
                    seed = 127;
                    break;
                case 245:
                    seed = 123;
                    break;
                case 246:
                    seed = 227;
                    break;
                case 247:
                    seed = 221;
                    break;
                case 248:
                    seed = 251;
                    break;
                case 249:
                    seed = 152;
                    break;
                case 250:
                    seed = 213;
                    break;
                case 251:
                    seed = 179;
                    break;
                case 252:
                    seed = 103;
                    break;
                case 253:
                    seed = 215;
                    break;
                case 254:
                    seed = 252;
                    break;
                default:
                    seed = 210;
                    break;
            }
            // The two running keys come from the two low bytes of key, each lowered by seed modulo
            // 256: with seed 88 and key 0x1234, the even key is 0x34 - 88 = -36, wrapped to 220,
            // and the odd key is 0x12 - 88 = -70, wrapped to 186.
            int xor = (key & 0xff) - seed;
            if (xor < 0) {
                xor += 256;
            }
            // Masking to 16 bits before the shift keeps the sign bits of a negative key out of
            // this byte.
            key = ((key & 0xffff) >>> 8) - seed;
            if (key < 0) {
                key += 256;
            }
            // Even positions use one key and odd positions the other. After each char its key is
            // rotated right by 3 within 8 bits and XORed with the decoded char, so each output
            // char depends on all earlier chars of the same parity.
            for (int j = 0; j < chars.length; j++) if (j % 2 == 0) {
                chars[j] = (char) (chars[j] ^ xor);
                xor = ((xor >>> 3 | xor << 5) ^ chars[j]) & 0xff;
            } else {
                chars[j] = (char) (chars[j] ^ key);
                key = ((key >>> 3 | key << 5) ^ chars[j]) & 0xff;
            }
            // Interning before caching means repeated lookups of an index return the identical
            // String instance.
            internedStrings[i] = new String(chars).intern();
        }
        return internedStrings[i];
    }

    /**
     * Per-index cache: each entry starts as a masked name string or a Class and is replaced by the
     * resolved Class, Field or Method on first success; a String entry means not yet resolved.
     */
    private static Object[] resolved;
    /**
     * Decoded descriptors by index, filled by decodeName and read by the resolve methods.
     */
    private static String[] names;

    // Decodes the lookup descriptor at the index packed into the key and caches it
    private static int decodeName(long genKey) {
        // The top 18 bits of the key give the table index; for example 710638938156108 >>> 46 is
        // 10, within the 15 slots.
        final int id = (int) (genKey >>> 46);
        // A descriptor that is already decoded returns at once; this is also how the entry preset
        // by initTables is skipped.
        if (names[id] != null) {
            return id;
        }
        final Object copy = resolved[id];
        int shift = 0;
        // Bits 42 to 47 pick an offset from a 64-way table; for 710638938156108 those bits are 33,
        // which selects 0xF.
        switch ((int) ((genKey) >>> (6 * 7) & 0x3F)) {
            case 0:
                shift = 0x2A;
                break;
            case 1:
                shift = 0x25;
                break;
            case 2:
                shift = 0x6;
                break;
            case 3:
                shift = 0x4;
                break;
            case 4:
                shift = 0x5;
                break;
            case 5:
                shift = 0x22;
                break;
            case 6:
                shift = 0x7;
                break;
            case 7:
                shift = 0xE;
                break;
            case 8:
                shift = 0x0;
                break;
            case 9:
                shift = 0x26;
                break;
            case 10:
                shift = 0x3B;
                break;
            case 11:
                shift = 0x9;
                break;
            case 12:
                shift = 0x24;
                break;
            case 13:
                shift = 0x27;
                break;
            case 14:
                shift = 0x29;
                break;
            case 15:
                shift = 0x3D;
                break;
            case 16:
                shift = 0xB;
                break;
            case 17:
                shift = 0x3F;
                break;
            case 18:
                shift = 0x2D;
                break;
            case 19:
                shift = 0x30;
                break;
            case 20:
                shift = 0x28;
                break;
            case 21:
                shift = 0x1;
                break;
            case 22:
                shift = 0x2C;
                break;
            case 23:
                shift = 0x18;
                break;
            case 24:
                shift = 0x10;
                break;
            case 25:
                shift = 0x2B;
                break;
            case 26:
                shift = 0x13;
                break;
            case 27:
                shift = 0x2E;
                break;
            case 28:
                shift = 0x1C;
                break;
            case 29:
                shift = 0x17;
                break;
            case 30:
                shift = 0x34;
                break;
            case 31:
                shift = 0x1D;
                break;
            case 32:
                shift = 0x36;
                break;
            case 33:
                shift = 0xF;
                break;
            case 34:
                shift = 0x3C;
                break;
            case 35:
                shift = 0x3E;
                break;
            case 36:
                shift = 0x2;
                break;
            case 37:
                shift = 0x1E;
                break;
            case 38:
                shift = 0x31;
                break;
            case 39:
                shift = 0x33;
                break;
            case 40:
                shift = 0x35;
                break;
            case 41:
                shift = 0x2F;
                break;
            case 42:
                shift = 0xA;
                break;
            case 43:
                shift = 0x32;
                break;
            case 44:
                shift = 0x1F;
                break;
            case 45:
                shift = 0x19;
                break;
            case 46:
                shift = 0x16;
                break;
            case 47:
                shift = 0xD;
                break;
            case 48:
                shift = 0x12;
                break;
            case 49:
                shift = 0xC;
                break;
            case 50:
                shift = 0x1B;
                break;
            case 51:
                shift = 0x21;
                break;
            case 52:
                shift = 0x20;
                break;
            case 53:
                shift = 0x3;
                break;
            case 54:
                shift = 0x1A;
                break;
            case 55:
                shift = 0x15;
                break;
            case 56:
                shift = 0x3A;
                break;
            case 57:
                shift = 0x37;
                break;
            case 58:
                shift = 0x14;
                break;
            case 59:
                shift = 0x38;
                break;
            case 60:
                shift = 0x11;
                break;
            case 61:
                shift = 0x39;
                break;
            case 62:
                shift = 0x23;
                break;
            default:
                shift = 0x8;
                break;
        }
        // Six 7-bit groups from the low 42 bits, most significant first, each lowered by the
        // offset modulo 128, form the key that repeats over the chars.
        final int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            int k = (int) (genKey >>> 7 * (keys.length - 1 - i) & 0x7F) - shift;
            if (k < 0) {
                k += 128;
            }
            keys[i] = k;
        }
        final char[] chars = ((String) copy).toCharArray();
        for (int i2 = 0; i2 < chars.length; i2++) {
            final int codeKey = keys[i2 % keys.length];
            // A key value of zero ends the loop, leaving the remaining chars as they were.
            if (codeKey == 0) {
                break;
            }
            chars[i2] = (char) (chars[i2] ^ codeKey);
        }
        // Stores the decoded descriptor but leaves resolved[id] in its masked form, which the
        // resolve methods read as not yet resolved.
        names[id] = new String(chars);
        return id;
    }

    /**
     * Allocates both 15-entry tables; slot 2 holds boolean.class directly and gets a preset name,
     * so decodeName never decodes it and resolveClass returns it without loading anything.
     */
    private static void initTables() {
        names = new String[15];
        resolved = new Object[]{"", "", boolean.class, "", "", "", "", "", "", "", "", "", "", "", ""};
        names[2] = "";
    }

    /**
     * Returns the Class for a key, loading it by name the first time and caching it in resolved.
     * It expects names at that index to be filled already. A load failure becomes a
     * RuntimeException carrying only the original's text, not the original as a cause.
     */
    private static Class<?> resolveClass(final long id) {
        final int index = indexOfKey(id);
        final Object copy = resolved[index];
        try {
            // A non-String entry is taken to be an already loaded Class, and it is returned by the
            // final cast.
            if (copy instanceof String) {
                final Class<?> clazz = Class.forName(names[index]);
                resolved[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class<?>) copy;
    }

    /**
     * Searches only the fields clazz declares itself, needing an exact name and the identical
     * type; a field whose type is a subtype or supertype does not match. Returns null when nothing
     * matches.
     */
    private static Field findField(final Class<?> clazz, final String name, final Class<?> fieldType) {
        for (final Field f : clazz.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == fieldType) {
                return f;
            }
        }
        return null;
    }

    /**
     * Checks clazz through findFieldSite, then each directly implemented interface in declaration
     * order through findFieldSiteB; superclasses and superinterfaces are not visited here, and
     * null means no match.
     */
    private static Field findFieldInHierarchy(final Class<?> clazz, final String name, final Class<?> fieldType) {
        Field field = findFieldSite(clazz, name, fieldType);
        if (field != null) {
            return field;
        }
        final Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                field = findFieldSiteB(interfaces[i], name, fieldType);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a key to a Field from a descriptor of a class key, the field name and a type key,
     * separated by char 8, with both keys in base 36. The Field found replaces the cache entry, so
     * later calls skip the search.
     */
    private static Field resolveField(final long id) {
        final int decodeName = indexOfKeyA(id);
        final Object copy = resolved[decodeName];
        if (copy instanceof String) {
            final String name = names[decodeName];
            // indexOf(8) looks for the char with code 8, not the digit; the type key runs to the
            // end of the descriptor, so it carries no trailing separator.
            final int len = name.indexOf(8);
            final Class<?> clazz = classByKey(Long.parseLong(name.substring(0, len), 36));
            final int start = len + 1;
            final int len2 = name.indexOf(8, start);
            final String field = name.substring(start, len2);
            final Class<?> type = classByKeyB(Long.parseLong(name.substring(len2 + 1), 36));
            Class<?> tmp = clazz;
            // Walks from clazz up the superclass chain, checking at each level the class's own
            // fields and then its direct interfaces; when the chain runs out it goes on from the
            // class given by classByKeyC.
            while (true) {
                final Field tmpField = findFieldSiteC(tmp, field, type);
                if (tmpField != null) {
                    resolved[decodeName] = tmpField;
                    return tmpField;
                }
                final Class<?>[] interfaces = tmp.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        final Field tmpField2 = findFieldSiteD(interfaces[i], field, type);
                        if (tmpField2 != null) {
                            resolved[decodeName] = tmpField2;
                            return tmpField2;
                        }
                    }
                }
                // This name test is what ends the walk.
                if (tmp.getName().equals("")) {
                    break;
                }
                tmp = tmp.getSuperclass();
                if (tmp != null) {
                    continue;
                }
                tmp = classByKeyC(349940147971092L);
            }
            // When nothing matches, the error text gives the class name, field type and field name
            // separated by spaces.
            final StringBuffer msg = new StringBuffer();
            final StringBuffer sb = msg;
            sb.append("").append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(field);
            throw new RuntimeException(msg.toString());
        }
        return (Field) copy;
    }

    /**
     * Returns a fresh zero-length argument array for each call.
     */
    private static Object[] getEmptyArgs() {
        return new Object[0];
    }

    /**
     * Returns a fresh one-element array holding o, suitable as the arguments of a one-parameter
     * reflective call.
     */
    private static Object[] argsOf(final Object o) {
        return new Object[]{o};
    }

    /**
     * Returns the first method declared by clazz itself whose name, identical return type,
     * parameter count and each identical parameter type match; inherited methods are not seen.
     * args must hold at least count entries.
     */
    private static Method findMethod(final Class<?> clazz, final String name, final Class<?> returnType, final int count, final Class<?>[] args) {
        candidates:
        for (final Method m : clazz.getDeclaredMethods()) {
            if (!m.getName().equals(name) || m.getReturnType() != returnType) {
                continue;
            }
            final Class<?>[] paramTypes = m.getParameterTypes();
            if (paramTypes.length == count) {
                for (int i = 0; i < count; ++i) {
                    if (paramTypes[i] != args[i]) {
                        // A mismatching parameter skips to the next candidate method, not just the
                        // next parameter.
                        continue candidates;
                    }
                }
                return m;
            }
        }
        return null;
    }

    /**
     * Checks clazz through findMethodSite, then each direct interface in declaration order through
     * findMethodSiteB, returning the first hit or null; superclasses are not searched here.
     */
    private static Method findMethodInHierarchy(final Class<?> clazz, final String name, final Class<?> returnType, final int count, final Class<?>[] args) {
        Method method = findMethodSite(clazz, name, returnType, count, args);
        if (method != null) {
            return method;
        }
        final Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                method = findMethodSiteB(interfaces[i], name, returnType, count, args);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a key to a Method from a descriptor of a class key, the method name, then one
     * base-36 class key per parameter followed by the return type key, each ended by char 8. The
     * superclass chain is searched first and interfaces second, and the hit is cached in resolved.
     */
    private static Method resolveMethod(final long id) {
        final int decodeName = indexOfKeyB(id);
        final Object copy = resolved[decodeName];
        if (copy instanceof String) {
            final String name = names[decodeName];
            final int len = name.indexOf(8);
            final Class<?> clazz = classByKeyD(Long.parseLong(name.substring(0, len), 36));
            final int start = len + 1;
            final int len2 = name.indexOf(8, start);
            final String method = name.substring(start, len2);
            // Counts the type keys after the name: for a descriptor cls, m, P1, P2, R with a
            // separator after each, pLen becomes 3, giving two parameter types and one return
            // type.
            int pLen = -1;
            int i = len2;
            do {
                ++pLen;
                ++i;
            } while ((i = name.indexOf(8, i)) > -1);
            final Class<?>[] pTypes = new Class[pLen - 1];
            Class<?> returnType = null;
            int oldStart = len2 + 1;
            // Each segment is parsed in turn; the last one read stays in returnType while the
            // earlier ones fill pTypes.
            for (int j = 0; j < pLen; ++j) {
                int nextEnd = name.indexOf(8, oldStart);
                returnType = classByKeyE(Long.parseLong(name.substring(oldStart, nextEnd), 36));
                if (j < pTypes.length) {
                    pTypes[j] = returnType;
                }
                oldStart = nextEnd + 1;
            }
            Class<?> tmp = clazz;
            // First pass: methods declared on clazz and on each superclass, matched by name,
            // return type and parameter types.
            while (true) {
                final Method tmpM = findMethodSiteC(tmp, method, returnType, pTypes.length, pTypes);
                if (tmpM != null) {
                    resolved[decodeName] = tmpM;
                    return tmpM;
                }
                if (tmp.getName().equals("")) {
                    break;
                }
                Class<?> searched = tmp;
                tmp = tmp.getSuperclass();
                // When the chain ends, the search moves to the class from classByKeyF; if that is
                // the class just searched, the pass stops instead of looping on it.
                if (tmp == null) {
                    tmp = classByKeyF(349940147971092L);
                    if (tmp == searched) {
                        break;
                    }
                }
            }
            Class<?> tmp2 = clazz;
            // Second pass: the direct interfaces of clazz and of each superclass, then of the
            // fallback class from classByKeyG.
            while (true) {
                final Class<?>[] interfaces = tmp2.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0; k < interfaces.length; ++k) {
                        final Method tmpM2 = findMethodSiteD(interfaces[k], method, returnType, pTypes.length, pTypes);
                        if (tmpM2 != null) {
                            resolved[decodeName] = tmpM2;
                            return tmpM2;
                        }
                    }
                }
                if (tmp2.getName().equals("")) {
                    break;
                }
                tmp2 = tmp2.getSuperclass();
                if (tmp2 != null) {
                    continue;
                }
                tmp2 = classByKeyG(349940147971092L);
            }
            // The error text lists class, return type and name, then the parameter types inside
            // parentheses.
            final StringBuffer msg = new StringBuffer();
            final StringBuffer sb = msg;
            sb.append("").append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(method)
                    .append('(');
            int l = 0;
            while (l < pTypes.length) {
                msg.append(pTypes[l].getName());
                if (++l < pTypes.length) {
                    msg.append("");
                }
            }
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        return (Method) copy;
    }

    /**
     * Links a call site from its data string, whose decrypted text splits into an opcode, an owner
     * class name, a member name and a method descriptor. The handle found is adapted to the call
     * site's type, passed through a helper object created by reflection, and returned fixed in a
     * ConstantCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup l, final String name, final MethodType type,
                                    final String data) {
        try {
            final String[] parts = decryptHex(data, 1863904138).split(decryptHex("", -315420730));
            // Integer.valueOf throws NumberFormatException on a non-numeric first part, which the
            // outer handler turns into BootstrapMethodError.
            final int opcode = Integer.valueOf(parts[0]);
            final String owner = parts[1];
            final String target = parts[2];
            final String descString = parts[3];
            MethodHandle virtualTarget = null;
            try {
                final ClassLoader loader = PacketListener2.class.getClassLoader();
                final Class<?> ownerClass = Class.forName(owner);
                // The descriptor's types are resolved through this class's class loader.
                final MethodType descType = MethodType.fromMethodDescriptorString(descString, loader);
                // 184 selects a static lookup, 182 and 185 a virtual one; any other value fails.
                switch (opcode) {
                    case 184:
                        virtualTarget = l.findStatic(ownerClass, target, descType);
                        break;
                    case 182:
                    case 185:
                        virtualTarget = l.findVirtual(ownerClass, target, descType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts arguments and return to the exact type the call site was declared
                // with; a type that cannot be adapted throws and ends in BootstrapMethodError.
                virtualTarget = virtualTarget.asType(type);
                final Class<?> redirectClass = Class.forName(decryptHex("", 110137953));
                final Class<?> mhClass = Class.forName(decryptHex("", 143611696));
                // Builds the helper through a constructor that takes the handle type, hands it the
                // handle again through a one-argument method, then reads a MethodHandle back from
                // a no-argument method.
                final Object r = redirectClass.getConstructor(mhClass).newInstance(virtualTarget);
                redirectClass.getMethod(decryptHex("", 1212235143), mhClass)
                        .invoke(r, virtualTarget);
                return new ConstantCallSite((MethodHandle) r.getClass()
                        .getMethod(decryptHex("", 106256102)).invoke(r));
            } catch (Throwable t) {
                // Every failure is reported as a plain BootstrapMethodError with no cause, so the
                // original exception is not kept.
                throw new BootstrapMethodError();
            }
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns a hex string into bytes and unmasks each with a 22-byte cycle, the integer k and a
     * value taken from the caller, then builds a String with the platform default charset. Because
     * check is the hash of the calling method's name, the same input gives different output when
     * called from a different method.
     */
    private static String decryptHex(String data, int k) {
        final byte[] byteData = DatatypeConverter.parseHexBinary(data);
        // Frame 1 of a fresh stack trace is the method that called decryptHex.
        int check = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < byteData.length; i++) {
            byte newValue = 0;
            // The byte's position modulo 22 picks its mask byte; since the remainder is always 0
            // to 21, the default branch cannot be reached.
            switch (i % 22) {
                case 0:
                    newValue = 0x2e;
                    break;

                case 1:
                    newValue = 0x18;
                    break;

                case 2:
                    newValue = 0x1b;
                    break;

                case 3:
                    newValue = 0x0d;
                    break;

                case 4:
                    newValue = 0x24;
                    break;

                case 5:
                    newValue = (byte) 0xf3;
                    break;

                case 6:
                    newValue = (byte) 0xe7;
                    break;

                case 7:
                    newValue = 0x08;
                    break;

                case 8:
                    newValue = (byte) 0xe7;
                    break;

                case 9:
                    newValue = (byte) 0x8f;
                    break;

                case 10:
                    newValue = 0x6c;
                    break;

                case 11:
                    newValue = 0x31;
                    break;

                case 12:
                    newValue = 0x39;
                    break;

                case 13:
                    newValue = 0x6b;
                    break;

                case 14:
                    newValue = (byte) 0xa7;
                    break;

                case 15:
                    newValue = 0x14;
                    break;

                case 16:
                    newValue = (byte) 0x99;
                    break;

                case 17:
                    newValue = (byte) 0xc1;
                    break;

                case 18:
                    newValue = (byte) 0x84;
                    break;

                case 19:
                    newValue = (byte) 0x8f;
                    break;

                case 20:
                    newValue = 0x2f;
                    break;

                case 21:
                    newValue = (byte) 0xd9;
                    break;

                default:
                    throw new BootstrapMethodError();
            }
            int key = 22;
            // The inner loop runs while j is below k % 3, rechecked after each step because k
            // changes; a negative k gives a zero or negative remainder and skips it, so for k =
            // -315420730 the remainder is -1 and key stays 22.
            for (int j = 0; j < k % 3; j++) {
                k = k ^ check;
                // Rotates key by j bits; on the first pass j is 0, so key stays 22, newValue is
                // XORed with 21 and key becomes 23.
                key = (key >>> j | key << -j);
                newValue ^= key - 1;
                key++;
            }
            // The byte is XORed with the mask, key and k, and the compound assignment cuts the int
            // result to its low 8 bits.
            byteData[i] ^= newValue ^ key ^ k;
        }
        return new String(byteData);
    }

    /**
     * Throws t as itself; the unchecked cast to a type variable lets checked exceptions leave
     * without being declared. It never returns, and the RuntimeException return type only lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * One cached outcome per call-site slot: either the linked value or the LinkageError raised
     * while linking, so a failed link fails the same way on each later call without trying again.
     */
    private static final class CallSiteCache {
        private final Object value;
        private final LinkageError err;

        private CallSiteCache(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }

        /**
         * 41 slots, indexed 0 to 40, one per helper method below; a slot stays null until its
         * helper is first called.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(41);

        /**
         * compareAndSet from null lets only the first cell win when two threads link the same slot
         * at once; both then return the stored cell, so every caller sees the same outcome.
         */
        static CallSiteCache keep(int index, Object value, LinkageError err) {
            cells.compareAndSet(index, null, new CallSiteCache(value, err));
            return cells.get(index);
        }

        /**
         * Throws the cached LinkageError each time it is asked, or else returns the linked value.
         */
        Object get() {
            if (err != null) {
                throw err;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle with lookup, name, type and data, and accepts only a CallSite
         * whose target type equals the requested type in args[2]. Errors pass through unchanged;
         * other throwables are wrapped in BootstrapMethodError with the original as cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap handle whose first parameter is a Lookup and that takes at least
         * two, invokes it, then passes the result through an identity handle for the class in
         * args[2], which fails if the value is not of that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error: access to IllegalAccessError,
         * missing method to NoSuchMethodError, missing field to NoSuchFieldError, anything else to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the reflective exception's own cause when it has one, otherwise the
            // exception itself.
            result.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return result;
        }

        /**
         * Same sneaky rethrow as the outer rethrow, used by every slot helper so failures from
         * invokeExact leave with their own type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Links slot 0 as a no-argument void call site on first use and invokes its target; a cached
     * linkage failure is thrown again on every call.
     */
    private static void initCallSites() {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        voidType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 holds a handle to the static method of this class with bootstrapType's shape, which
     * every other slot passes to CallSiteCache.site. Reflective lookup failures are turned into
     * the matching LinkageError and cached like link errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PacketListener2.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(1, null, ex);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Object (Lookup, String, MethodType, String), the same parameter list bootstrap declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class,
                String.class);
    }

    /**
     * Type of the slot-0 call site: no arguments and no result.
     */
    private static MethodType voidType() {
        return MethodType.methodType(void.class);
    }

    /**
     * Slot 2: long key in, Field out; used for the plugin field in onPacketReceiving. The (Field)
     * cast and the long argument give invokeExact its exact type, and any other static type makes
     * the call throw WrongMethodTypeException.
     */
    private static Field getFieldByKey(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToFieldType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Field (long), shared by the slots that resolve fields by key.
     */
    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, long.class);
    }

    /**
     * Slot 3: wraps one object into an Object[]; used for the player argument of the exemption
     * method.
     */
    private static Object[] argsFor(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToArrayType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Object[] (Object), shared by the slots that build one-element argument arrays.
     */
    private static MethodType objectToArrayType() {
        return MethodType.methodType(Object[].class, Object.class);
    }

    /**
     * Slot 4: long key in, Method out; gives the exemption method invoked on the plugin field's
     * value.
     */
    private static Method getMethodByKey(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToMethodType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Method (long), shared by the slots that resolve methods by key.
     */
    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, long.class);
    }

    /**
     * Slot 5: takes the caught exception and returns the RuntimeException that onPacketReceiving
     * throws after the exemption step fails.
     */
    private static RuntimeException wrapRuntime(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToRuntimeType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * RuntimeException (Object), shared by every exception-passing slot.
     */
    private static MethodType objectToRuntimeType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    /**
     * Slot 6: Field by key; its static value supplies the state for the player in the BypassCheck
     * gate.
     */
    private static Field getFieldByKeyA(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToFieldType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(6, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7: Field by key, the same key as slot 6; its static value decides whether that state is
     * accepted.
     */
    private static Field getFieldByKeyB(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToFieldType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(7, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 8: exception in, RuntimeException out, with the same shape as slot 5.
     */
    private static RuntimeException rethrowRuntimeA(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToRuntimeType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(8, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 9: exception in, RuntimeException out, linked separately from slot 8 so each has its
     * own cached outcome.
     */
    private static RuntimeException rethrowRuntimeB(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToRuntimeType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(9, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 10: passes on a failure from storing a player's first count.
     */
    private static RuntimeException rethrowRuntimeC(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToRuntimeType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(10, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 11: first of three slots a failed unboxing of the count passes through.
     */
    private static RuntimeException rethrowRuntimeD(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToRuntimeType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(11, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 12: Field by key whose static value is the HackType given to Settings.flag.
     */
    private static Field getFieldByKeyC(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToFieldType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(12, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 13: no arguments, returns the Object[] used to invoke the player's name method.
     */
    private static Object[] getEmptyArgsSite() {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        emptyToArrayType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(13, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Object[] () for the slot that produces an empty argument array.
     */
    private static MethodType emptyToArrayType() {
        return MethodType.methodType(Object[].class);
    }

    /**
     * Slot 14: Method by key for the player's name method.
     */
    private static Method getMethodByKeyA(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToMethodType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(14, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 15: wraps the value from concatKeyA as the prefix method's argument array.
     */
    private static Object[] toArgsA(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToArrayType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(15, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 16: two ints in, a String out; feeds the prefix method's argument.
     */
    private static String concatKeyA(int p0, int p1) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        intIntToStringType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * String (int, int), shared by slots 16 and 19.
     */
    private static MethodType intIntToStringType() {
        return MethodType.methodType(String.class, int.class, int.class);
    }

    /**
     * Slot 17: Method by key for the static method that returns the prefix.
     */
    private static Method getMethodByKeyB(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToMethodType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(17, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 18: wraps the value from concatKeyB as the suffix method's argument array.
     */
    private static Object[] toArgsB(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToArrayType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(18, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 19: two ints in, a String out; feeds the suffix method's argument.
     */
    private static String concatKeyB(int p0, int p1) {
        CallSiteCache cell = CallSiteCache.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        intIntToStringType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 20: Method by key for the static method that returns the suffix, resolved with the same
     * key as slot 17.
     */
    private static Method getMethodByKeyC(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToMethodType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(20, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 21: exception in, RuntimeException out; second of the pass-through steps for unboxing
     * and limit failures.
     */
    private static RuntimeException rethrowRuntimeE(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToRuntimeType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(21, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 22: exception in, RuntimeException out; the last step before throwing for the unboxing,
     * limit and flag failures.
     */
    private static RuntimeException rethrowRuntimeF(Object p0) {
        CallSiteCache cell = CallSiteCache.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        objectToRuntimeType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(22, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 23: long key in, int index out; resolveClass uses the index for resolved and names.
     */
    private static int indexOfKey(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToIntType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(23, null, ex);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * int (long), shared by the three slots that turn a key into a table index.
     */
    private static MethodType longToIntType() {
        return MethodType.methodType(int.class, long.class);
    }

    /**
     * Slot 24: three objects in, Field out; the first lookup in findFieldInHierarchy, taking
     * class, name and type.
     */
    private static Field findFieldSite(Object p0, Object p1, Object p2) {
        CallSiteCache cell = CallSiteCache.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        threeObjToFieldType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(24, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Field (Object, Object, Object), shared by the field search slots.
     */
    private static MethodType threeObjToFieldType() {
        return MethodType.methodType(Field.class, Object.class, Object.class, Object.class);
    }

    /**
     * Slot 25: same shape as slot 24; checks each direct interface in findFieldInHierarchy.
     */
    private static Field findFieldSiteB(Object p0, Object p1, Object p2) {
        CallSiteCache cell = CallSiteCache.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        threeObjToFieldType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(25, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 26: long key in, int index out; resolveField uses the index.
     */
    private static int indexOfKeyA(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToIntType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(26, null, ex);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 27: long key in, Class out; gives the class where resolveField starts its search.
     */
    private static Class classByKey(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToClassType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(27, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Class (long), shared by every slot that turns a key into a Class.
     */
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, long.class);
    }

    /**
     * Slot 28: long key in, Class out; gives the required field type in resolveField.
     */
    private static Class classByKeyB(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToClassType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(28, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 29: field search on the class at the current level of resolveField's walk.
     */
    private static Field findFieldSiteC(Object p0, Object p1, Object p2) {
        CallSiteCache cell = CallSiteCache.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        threeObjToFieldType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(29, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 30: field search on each direct interface at the current level of resolveField's walk.
     */
    private static Field findFieldSiteD(Object p0, Object p1, Object p2) {
        CallSiteCache cell = CallSiteCache.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        threeObjToFieldType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(30, null, ex);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 31: Class by key for where resolveField continues once the superclass chain ends.
     */
    private static Class classByKeyC(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToClassType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(31, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 32: class, name, return type, count and parameter types in, Method out; the first
     * lookup in findMethodInHierarchy.
     */
    private static Method findMethodSite(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteCache cell = CallSiteCache.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        methodLookupType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(32, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Method (Object, Object, Object, int, Class[]), shared by the method search slots.
     */
    private static MethodType methodLookupType() {
        return MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
    }

    /**
     * Slot 33: same shape as slot 32; checks each direct interface in findMethodInHierarchy.
     */
    private static Method findMethodSiteB(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteCache cell = CallSiteCache.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        methodLookupType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(33, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 34: long key in, int index out; resolveMethod uses the index.
     */
    private static int indexOfKeyB(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToIntType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(34, null, ex);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 35: Class by key for the class where resolveMethod starts.
     */
    private static Class classByKeyD(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToClassType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(35, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 36: Class by key, called once per type segment of a method descriptor.
     */
    private static Class classByKeyE(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToClassType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(36, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 37: method search on each class of the superclass chain in resolveMethod's first pass.
     */
    private static Method findMethodSiteC(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteCache cell = CallSiteCache.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        methodLookupType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(37, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 38: Class by key for the fallback class in resolveMethod's first pass.
     */
    private static Class classByKeyF(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToClassType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(38, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 39: method search on each direct interface in resolveMethod's second pass.
     */
    private static Method findMethodSiteD(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteCache cell = CallSiteCache.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        methodLookupType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(39, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 40: Class by key for the fallback class in resolveMethod's second pass, the last of the
     * 41 slots.
     */
    private static Class classByKeyG(long p0) {
        CallSiteCache cell = CallSiteCache.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        longToClassType(), ""), null);
            } catch (LinkageError ex) {
                cell = CallSiteCache.keep(40, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
