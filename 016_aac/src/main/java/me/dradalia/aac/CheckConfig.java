package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffectType;

public class CheckConfig {

	private static AAC[] flowGuard;

	// Decodes an entry of the string table; the first char picks the key offset.
	private static String decryptString(int k0, int k1) {
		int idx = (k0 ^ 0x4279) & 0xFFFF;
		if (CheckConfig.internedStrings[idx] != null)
			return CheckConfig.internedStrings[idx];
		char[] buf = CheckConfig.strings[idx].toCharArray();
		int prime;
		switch (buf[0] & 0xFF) {
		case 0:
			prime = 174;
			break;
		case 1:
			prime = 153;
			break;
		case 2:
			prime = 82;
			break;
		case 3:
			prime = 67;
			break;
		case 4:
			prime = 243;
			break;
		case 5:
			prime = 187;
			break;
		case 6:
			prime = 114;
			break;
		case 7:
			prime = 110;
			break;
		case 8:
			prime = 226;
			break;
		case 9:
			prime = 41;
			break;
		case 10:
			prime = 135;
			break;
		case 11:
			prime = 42;
			break;
		case 12:
			prime = 116;
			break;
		case 13:
			prime = 27;
			break;
		case 14:
			prime = 150;
			break;
		case 15:
			prime = 165;
			break;
		case 16:
			prime = 32;
			break;
		case 17:
			prime = 199;
			break;
		case 18:
			prime = 14;
			break;
		case 19:
			prime = 180;
			break;
		case 20:
			prime = 202;
			break;
		case 21:
			prime = 127;
			break;
		case 22:
			prime = 252;
			break;
		case 23:
			prime = 249;
			break;
		case 24:
			prime = 71;
			break;
		case 25:
			prime = 7;
			break;
		case 26:
			prime = 177;
			break;
		case 27:
			prime = 184;
			break;
		case 28:
			prime = 181;
			break;
		case 29:
			prime = 2;
			break;
		case 30:
			prime = 205;
			break;
		case 31:
			prime = 163;
			break;
		case 32:
			prime = 93;
			break;
		case 33:
			prime = 192;
			break;
		case 34:
			prime = 194;
			break;
		case 35:
			prime = 240;
			break;
		case 36:
			prime = 213;
			break;
		case 37:
			prime = 142;
			break;
		case 38:
			prime = 77;
			break;
		case 39:
			prime = 56;
			break;
		case 40:
			prime = 228;
			break;
		case 41:
			prime = 239;
			break;
		case 42:
			prime = 124;
			break;
		case 43:
			prime = 52;
			break;
		case 44:
			prime = 155;
			break;
		case 45:
			prime = 90;
			break;
		case 46:
			prime = 134;
			break;
		case 47:
			prime = 43;
			break;
		case 48:
			prime = 79;
			break;
		case 49:
			prime = 128;
			break;
		case 50:
			prime = 16;
			break;
		case 51:
			prime = 87;
			break;
		case 52:
			prime = 75;
			break;
		case 53:
			prime = 60;
			break;
		case 54:
			prime = 13;
			break;
		case 55:
			prime = 37;
			break;
		case 56:
			prime = 0;
			break;
		case 57:
			prime = 219;
			break;
		case 58:
			prime = 255;
			break;
		case 59:
			prime = 51;
			break;
		case 60:
			prime = 170;
			break;
		case 61:
			prime = 28;
			break;
		case 62:
			prime = 70;
			break;
		case 63:
			prime = 206;
			break;
		case 64:
			prime = 203;
			break;
		case 65:
			prime = 141;
			break;
		case 66:
			prime = 121;
			break;
		case 67:
			prime = 123;
			break;
		case 68:
			prime = 44;
			break;
		case 69:
			prime = 215;
			break;
		case 70:
			prime = 197;
			break;
		case 71:
			prime = 103;
			break;
		case 72:
			prime = 81;
			break;
		case 73:
			prime = 8;
			break;
		case 74:
			prime = 49;
			break;
		case 75:
			prime = 171;
			break;
		case 76:
			prime = 45;
			break;
		case 77:
			prime = 113;
			break;
		case 78:
			prime = 245;
			break;
		case 79:
			prime = 55;
			break;
		case 80:
			prime = 251;
			break;
		case 81:
			prime = 230;
			break;
		case 82:
			prime = 176;
			break;
		case 83:
			prime = 47;
			break;
		case 84:
			prime = 152;
			break;
		case 85:
			prime = 94;
			break;
		case 86:
			prime = 98;
			break;
		case 87:
			prime = 23;
			break;
		case 88:
			prime = 161;
			break;
		case 89:
			prime = 196;
			break;
		case 90:
			prime = 148;
			break;
		case 91:
			prime = 146;
			break;
		case 92:
			prime = 54;
			break;
		case 93:
			prime = 189;
			break;
		case 94:
			prime = 66;
			break;
		case 95:
			prime = 210;
			break;
		case 96:
			prime = 178;
			break;
		case 97:
			prime = 207;
			break;
		case 98:
			prime = 167;
			break;
		case 99:
			prime = 186;
			break;
		case 100:
			prime = 253;
			break;
		case 101:
			prime = 115;
			break;
		case 102:
			prime = 169;
			break;
		case 103:
			prime = 78;
			break;
		case 104:
			prime = 224;
			break;
		case 105:
			prime = 50;
			break;
		case 106:
			prime = 30;
			break;
		case 107:
			prime = 182;
			break;
		case 108:
			prime = 21;
			break;
		case 109:
			prime = 235;
			break;
		case 110:
			prime = 221;
			break;
		case 111:
			prime = 48;
			break;
		case 112:
			prime = 35;
			break;
		case 113:
			prime = 136;
			break;
		case 114:
			prime = 102;
			break;
		case 115:
			prime = 156;
			break;
		case 116:
			prime = 85;
			break;
		case 117:
			prime = 59;
			break;
		case 118:
			prime = 101;
			break;
		case 119:
			prime = 158;
			break;
		case 120:
			prime = 231;
			break;
		case 121:
			prime = 26;
			break;
		case 122:
			prime = 105;
			break;
		case 123:
			prime = 122;
			break;
		case 124:
			prime = 222;
			break;
		case 125:
			prime = 218;
			break;
		case 126:
			prime = 216;
			break;
		case 127:
			prime = 217;
			break;
		case 128:
			prime = 120;
			break;
		case 129:
			prime = 117;
			break;
		case 130:
			prime = 147;
			break;
		case 131:
			prime = 36;
			break;
		case 132:
			prime = 80;
			break;
		case 133:
			prime = 185;
			break;
		case 134:
			prime = 57;
			break;
		case 135:
			prime = 107;
			break;
		case 136:
			prime = 63;
			break;
		case 137:
			prime = 145;
			break;
		case 138:
			prime = 212;
			break;
		case 139:
			prime = 223;
			break;
		case 140:
			prime = 227;
			break;
		case 141:
			prime = 20;
			break;
		case 142:
			prime = 130;
			break;
		case 143:
			prime = 18;
			break;
		case 144:
			prime = 248;
			break;
		case 145:
			prime = 225;
			break;
		case 146:
			prime = 86;
			break;
		case 147:
			prime = 73;
			break;
		case 148:
			prime = 88;
			break;
		case 149:
			prime = 175;
			break;
		case 150:
			prime = 160;
			break;
		case 151:
			prime = 125;
			break;
		case 152:
			prime = 162;
			break;
		case 153:
			prime = 250;
			break;
		case 154:
			prime = 62;
			break;
		case 155:
			prime = 211;
			break;
		case 156:
			prime = 76;
			break;
		case 157:
			prime = 201;
			break;
		case 158:
			prime = 244;
			break;
		case 159:
			prime = 138;
			break;
		case 160:
			prime = 84;
			break;
		case 161:
			prime = 209;
			break;
		case 162:
			prime = 24;
			break;
		case 163:
			prime = 154;
			break;
		case 164:
			prime = 237;
			break;
		case 165:
			prime = 118;
			break;
		case 166:
			prime = 119;
			break;
		case 167:
			prime = 3;
			break;
		case 168:
			prime = 61;
			break;
		case 169:
			prime = 4;
			break;
		case 170:
			prime = 111;
			break;
		case 171:
			prime = 58;
			break;
		case 172:
			prime = 65;
			break;
		case 173:
			prime = 69;
			break;
		case 174:
			prime = 34;
			break;
		case 175:
			prime = 137;
			break;
		case 176:
			prime = 247;
			break;
		case 177:
			prime = 15;
			break;
		case 178:
			prime = 106;
			break;
		case 179:
			prime = 31;
			break;
		case 180:
			prime = 29;
			break;
		case 181:
			prime = 131;
			break;
		case 182:
			prime = 100;
			break;
		case 183:
			prime = 10;
			break;
		case 184:
			prime = 214;
			break;
		case 185:
			prime = 129;
			break;
		case 186:
			prime = 208;
			break;
		case 187:
			prime = 238;
			break;
		case 188:
			prime = 25;
			break;
		case 189:
			prime = 12;
			break;
		case 190:
			prime = 157;
			break;
		case 191:
			prime = 140;
			break;
		case 192:
			prime = 72;
			break;
		case 193:
			prime = 204;
			break;
		case 194:
			prime = 193;
			break;
		case 195:
			prime = 89;
			break;
		case 196:
			prime = 96;
			break;
		case 197:
			prime = 74;
			break;
		case 198:
			prime = 168;
			break;
		case 199:
			prime = 104;
			break;
		case 200:
			prime = 11;
			break;
		case 201:
			prime = 99;
			break;
		case 202:
			prime = 22;
			break;
		case 203:
			prime = 232;
			break;
		case 204:
			prime = 91;
			break;
		case 205:
			prime = 246;
			break;
		case 206:
			prime = 1;
			break;
		case 207:
			prime = 17;
			break;
		case 208:
			prime = 133;
			break;
		case 209:
			prime = 144;
			break;
		case 210:
			prime = 200;
			break;
		case 211:
			prime = 68;
			break;
		case 212:
			prime = 198;
			break;
		case 213:
			prime = 242;
			break;
		case 214:
			prime = 234;
			break;
		case 215:
			prime = 139;
			break;
		case 216:
			prime = 166;
			break;
		case 217:
			prime = 159;
			break;
		case 218:
			prime = 19;
			break;
		case 219:
			prime = 229;
			break;
		case 220:
			prime = 172;
			break;
		case 221:
			prime = 149;
			break;
		case 222:
			prime = 220;
			break;
		case 223:
			prime = 53;
			break;
		case 224:
			prime = 236;
			break;
		case 225:
			prime = 95;
			break;
		case 226:
			prime = 188;
			break;
		case 227:
			prime = 183;
			break;
		case 228:
			prime = 92;
			break;
		case 229:
			prime = 179;
			break;
		case 230:
			prime = 64;
			break;
		case 231:
			prime = 112;
			break;
		case 232:
			prime = 39;
			break;
		case 233:
			prime = 151;
			break;
		case 234:
			prime = 241;
			break;
		case 235:
			prime = 46;
			break;
		case 236:
			prime = 191;
			break;
		case 237:
			prime = 143;
			break;
		case 238:
			prime = 83;
			break;
		case 239:
			prime = 38;
			break;
		case 240:
			prime = 5;
			break;
		case 241:
			prime = 132;
			break;
		case 242:
			prime = 97;
			break;
		case 243:
			prime = 164;
			break;
		case 244:
			prime = 40;
			break;
		case 245:
			prime = 195;
			break;
		case 246:
			prime = 233;
			break;
		case 247:
			prime = 108;
			break;
		case 248:
			prime = 9;
			break;
		case 249:
			prime = 173;
			break;
		case 250:
			prime = 254;
			break;
		case 251:
			prime = 109;
			break;
		case 252:
			prime = 33;
			break;
		case 253:
			prime = 126;
			break;
		case 254:
			prime = 6;
			break;
		default:
			prime = 190;
			break;
		}
		int v0 = (k1 & 0xFF) - prime;
		if (v0 < 0)
			v0 += 256;
		int v1 = ((k1 & 0xFFFF) >>> 8) - prime;
		if (v1 < 0)
			v1 += 256;
		for (int i = 0; i < buf.length; i++) {
			int off = i % 2;
			char cur = buf[i];
			if (off == 0) {
				buf[i] = (char) (cur ^ v0);
				v0 = ((v0 >>> 3 | v0 << 5) ^ buf[i]) & 0xFF;
			} else {
				buf[i] = (char) (cur ^ v1);
				v1 = ((v1 >>> 3 | v1 << 5) ^ buf[i]) & 0xFF;
			}
		}
		CheckConfig.internedStrings[idx] = new String(buf).intern();
		return CheckConfig.internedStrings[idx];
	}

	private final Set blockMaterials;
	private final Set fullBlockMaterials;
	private final ServerVersion version;
	private final String versionTag;
	private Method cachedGetter;
	private Method cachedNmsMethod;

	private static final String[] strings;

	private static final String[] internedStrings;

	private static Object[] lookupObjects;

	private static String[] lookupNames;

	// Fills the string table from two encoded blocks of length-prefixed entries.
	static {
		initTables();
		String[] decoded = new String[13];
		int count = 0;
		String data;
		int total = (data = StringTableDecoder.decode("")).length();
		char block = '\u0002';
		setFlowGuard(null);
		int pos = -1;
		outer: while (true) {
			int key = 178;
			pos++;
			String sub = data.substring(pos, pos + block);
			int mode = -1;
			while (true) {
				char[] arr = sub.toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 3;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 45;
						break;
					case 5:
						mask = 163;
						break;
					default:
						mask = 185;
						break;
					}
					arr[i] = (char) (arr[i] ^ (key ^ mask));
					i++;
				} while (i < arr.length);
				String value = new String(arr).intern();
				decoded[count++] = value;
				if (mode == 0) {
					if ((pos += block) >= total) {
						strings = decoded;
						internedStrings = new String[13];
						break outer;
					}
					block = data.charAt(pos);
				} else {
					if ((pos += block) < total) {
						block = data.charAt(pos);
						continue outer;
					}
					total = (data = StringTableDecoder.decode("")).length();
					block = 'X';
					pos = -1;
				}
				key = 250;
				pos++;
				sub = data.substring(pos, pos + block);
				mode = 0;
			}
		}
	}

	private void addNetherBlocks() {
		this.fullBlockMaterials.add(Material.MAGMA);
		this.fullBlockMaterials.add(Material.RED_NETHER_BRICK);
		this.fullBlockMaterials.add(Material.BONE_BLOCK);
		this.fullBlockMaterials.add(Material.NETHER_WART_BLOCK);
		this.blockMaterials.add(Material.MAGMA);
		this.blockMaterials.add(Material.RED_NETHER_BRICK);
		this.blockMaterials.add(Material.BONE_BLOCK);
		this.blockMaterials.add(Material.NETHER_WART_BLOCK);
	}

	private void addEndBlocks() {
		this.fullBlockMaterials.add(Material.PURPUR_BLOCK);
		this.fullBlockMaterials.add(Material.PURPUR_PILLAR);
		this.fullBlockMaterials.add(Material.PURPUR_DOUBLE_SLAB);
		this.fullBlockMaterials.add(Material.END_BRICKS);
		this.fullBlockMaterials.add(Material.FROSTED_ICE);
		this.blockMaterials.add(Material.END_ROD);
		this.blockMaterials.add(Material.CHORUS_PLANT);
		this.blockMaterials.add(Material.CHORUS_FLOWER);
		this.blockMaterials.add(Material.PURPUR_BLOCK);
		this.blockMaterials.add(Material.PURPUR_DOUBLE_SLAB);
		this.blockMaterials.add(Material.PURPUR_PILLAR);
		this.blockMaterials.add(Material.PURPUR_SLAB);
		this.blockMaterials.add(Material.PURPUR_STAIRS);
		this.blockMaterials.add(Material.END_BRICKS);
		this.blockMaterials.add(Material.END_GATEWAY);
		this.blockMaterials.add(Material.GRASS_PATH);
		this.blockMaterials.add(Material.FROSTED_ICE);
	}

	private void addLegacyBlocks() {
		this.fullBlockMaterials.add(Material.BARRIER);
		this.fullBlockMaterials.add(Material.BEACON);
		this.fullBlockMaterials.add(Material.BEDROCK);
		this.fullBlockMaterials.add(Material.BOOKSHELF);
		this.fullBlockMaterials.add(Material.BRICK);
		this.fullBlockMaterials.add(Material.BURNING_FURNACE);
		this.fullBlockMaterials.add(Material.CLAY);
		this.fullBlockMaterials.add(Material.CLAY_BRICK);
		this.fullBlockMaterials.add(Material.COAL_BLOCK);
		this.fullBlockMaterials.add(Material.COAL_ORE);
		this.fullBlockMaterials.add(Material.COBBLESTONE);
		this.fullBlockMaterials.add(Material.COMMAND);
		this.fullBlockMaterials.add(Material.DIAMOND_BLOCK);
		this.fullBlockMaterials.add(Material.DIAMOND_ORE);
		this.fullBlockMaterials.add(Material.DIRT);
		this.fullBlockMaterials.add(Material.DISPENSER);
		this.fullBlockMaterials.add(Material.DOUBLE_STEP);
		this.fullBlockMaterials.add(Material.DOUBLE_STONE_SLAB2);
		this.fullBlockMaterials.add(Material.DROPPER);
		this.fullBlockMaterials.add(Material.EMERALD_BLOCK);
		this.fullBlockMaterials.add(Material.EMERALD_ORE);
		this.fullBlockMaterials.add(Material.FURNACE);
		this.fullBlockMaterials.add(Material.GLASS);
		this.fullBlockMaterials.add(Material.GLOWING_REDSTONE_ORE);
		this.fullBlockMaterials.add(Material.GLOWSTONE);
		this.fullBlockMaterials.add(Material.GOLD_BLOCK);
		this.fullBlockMaterials.add(Material.GOLD_ORE);
		this.fullBlockMaterials.add(Material.GRASS);
		this.fullBlockMaterials.add(Material.GRAVEL);
		this.fullBlockMaterials.add(Material.HARD_CLAY);
		this.fullBlockMaterials.add(Material.HAY_BLOCK);
		this.fullBlockMaterials.add(Material.HUGE_MUSHROOM_1);
		this.fullBlockMaterials.add(Material.HUGE_MUSHROOM_2);
		this.fullBlockMaterials.add(Material.ICE);
		this.fullBlockMaterials.add(Material.IRON_BLOCK);
		this.fullBlockMaterials.add(Material.IRON_ORE);
		this.fullBlockMaterials.add(Material.JACK_O_LANTERN);
		this.fullBlockMaterials.add(Material.JUKEBOX);
		this.fullBlockMaterials.add(Material.LAPIS_BLOCK);
		this.fullBlockMaterials.add(Material.LAPIS_ORE);
		this.fullBlockMaterials.add(Material.LEAVES);
		this.fullBlockMaterials.add(Material.LEAVES_2);
		this.fullBlockMaterials.add(Material.LOG);
		this.fullBlockMaterials.add(Material.LOG_2);
		this.fullBlockMaterials.add(Material.MOB_SPAWNER);
		this.fullBlockMaterials.add(Material.MOSSY_COBBLESTONE);
		this.fullBlockMaterials.add(Material.MYCEL);
		this.fullBlockMaterials.add(Material.NETHERRACK);
		this.fullBlockMaterials.add(Material.NETHER_BRICK);
		this.fullBlockMaterials.add(Material.NETHER_BRICK_ITEM);
		this.fullBlockMaterials.add(Material.NOTE_BLOCK);
		this.fullBlockMaterials.add(Material.OBSIDIAN);
		this.fullBlockMaterials.add(Material.PACKED_ICE);
		this.fullBlockMaterials.add(Material.PRISMARINE);
		this.fullBlockMaterials.add(Material.PUMPKIN);
		this.fullBlockMaterials.add(Material.QUARTZ_BLOCK);
		this.fullBlockMaterials.add(Material.QUARTZ_ORE);
		this.fullBlockMaterials.add(Material.REDSTONE_BLOCK);
		this.fullBlockMaterials.add(Material.REDSTONE_LAMP_OFF);
		this.fullBlockMaterials.add(Material.REDSTONE_LAMP_ON);
		this.fullBlockMaterials.add(Material.REDSTONE_ORE);
		this.fullBlockMaterials.add(Material.RED_SANDSTONE);
		this.fullBlockMaterials.add(Material.SAND);
		this.fullBlockMaterials.add(Material.SANDSTONE);
		this.fullBlockMaterials.add(Material.SEA_LANTERN);
		this.fullBlockMaterials.add(Material.SMOOTH_BRICK);
		this.fullBlockMaterials.add(Material.SNOW_BLOCK);
		this.fullBlockMaterials.add(Material.SPONGE);
		this.fullBlockMaterials.add(Material.STAINED_CLAY);
		this.fullBlockMaterials.add(Material.STAINED_GLASS);
		this.fullBlockMaterials.add(Material.STONE);
		this.fullBlockMaterials.add(Material.TNT);
		this.fullBlockMaterials.add(Material.WOOD);
		this.fullBlockMaterials.add(Material.WOOD_DOUBLE_STEP);
		this.fullBlockMaterials.add(Material.WOOL);
		this.fullBlockMaterials.add(Material.WORKBENCH);
		this.blockMaterials.add(Material.STONE);
		this.blockMaterials.add(Material.GRASS);
		this.blockMaterials.add(Material.DIRT);
		this.blockMaterials.add(Material.COBBLESTONE);
		this.blockMaterials.add(Material.WOOD);
		this.blockMaterials.add(Material.BEDROCK);
		this.blockMaterials.add(Material.SAND);
		this.blockMaterials.add(Material.GRAVEL);
		this.blockMaterials.add(Material.GOLD_ORE);
		this.blockMaterials.add(Material.IRON_ORE);
		this.blockMaterials.add(Material.COAL_ORE);
		this.blockMaterials.add(Material.LOG);
		this.blockMaterials.add(Material.LEAVES);
		this.blockMaterials.add(Material.SPONGE);
		this.blockMaterials.add(Material.GLASS);
		this.blockMaterials.add(Material.LAPIS_ORE);
		this.blockMaterials.add(Material.LAPIS_BLOCK);
		this.blockMaterials.add(Material.DISPENSER);
		this.blockMaterials.add(Material.SANDSTONE);
		this.blockMaterials.add(Material.NOTE_BLOCK);
		this.blockMaterials.add(Material.BED_BLOCK);
		this.blockMaterials.add(Material.PISTON_STICKY_BASE);
		this.blockMaterials.add(Material.PISTON_BASE);
		this.blockMaterials.add(Material.PISTON_EXTENSION);
		this.blockMaterials.add(Material.WOOL);
		this.blockMaterials.add(Material.PISTON_MOVING_PIECE);
		this.blockMaterials.add(Material.GOLD_BLOCK);
		this.blockMaterials.add(Material.IRON_BLOCK);
		this.blockMaterials.add(Material.DOUBLE_STEP);
		this.blockMaterials.add(Material.STEP);
		this.blockMaterials.add(Material.BRICK);
		this.blockMaterials.add(Material.TNT);
		this.blockMaterials.add(Material.BOOKSHELF);
		this.blockMaterials.add(Material.MOSSY_COBBLESTONE);
		this.blockMaterials.add(Material.OBSIDIAN);
		this.blockMaterials.add(Material.MOB_SPAWNER);
		this.blockMaterials.add(Material.WOOD_STAIRS);
		this.blockMaterials.add(Material.CHEST);
		this.blockMaterials.add(Material.DIAMOND_ORE);
		this.blockMaterials.add(Material.DIAMOND_BLOCK);
		this.blockMaterials.add(Material.WORKBENCH);
		this.blockMaterials.add(Material.SOIL);
		this.blockMaterials.add(Material.FURNACE);
		this.blockMaterials.add(Material.BURNING_FURNACE);
		this.blockMaterials.add(Material.WOODEN_DOOR);
		this.blockMaterials.add(Material.COBBLESTONE_STAIRS);
		this.blockMaterials.add(Material.IRON_DOOR_BLOCK);
		this.blockMaterials.add(Material.REDSTONE_ORE);
		this.blockMaterials.add(Material.GLOWING_REDSTONE_ORE);
		this.blockMaterials.add(Material.ICE);
		this.blockMaterials.add(Material.SNOW_BLOCK);
		this.blockMaterials.add(Material.CACTUS);
		this.blockMaterials.add(Material.CLAY);
		this.blockMaterials.add(Material.JUKEBOX);
		this.blockMaterials.add(Material.FENCE);
		this.blockMaterials.add(Material.PUMPKIN);
		this.blockMaterials.add(Material.NETHERRACK);
		this.blockMaterials.add(Material.SOUL_SAND);
		this.blockMaterials.add(Material.GLOWSTONE);
		this.blockMaterials.add(Material.JACK_O_LANTERN);
		this.blockMaterials.add(Material.CAKE_BLOCK);
		this.blockMaterials.add(Material.STAINED_GLASS);
		this.blockMaterials.add(Material.TRAP_DOOR);
		this.blockMaterials.add(Material.MONSTER_EGGS);
		this.blockMaterials.add(Material.SMOOTH_BRICK);
		this.blockMaterials.add(Material.HUGE_MUSHROOM_1);
		this.blockMaterials.add(Material.HUGE_MUSHROOM_2);
		this.blockMaterials.add(Material.IRON_FENCE);
		this.blockMaterials.add(Material.THIN_GLASS);
		this.blockMaterials.add(Material.MELON_BLOCK);
		this.blockMaterials.add(Material.FENCE_GATE);
		this.blockMaterials.add(Material.BRICK_STAIRS);
		this.blockMaterials.add(Material.SMOOTH_STAIRS);
		this.blockMaterials.add(Material.MYCEL);
		this.blockMaterials.add(Material.NETHER_BRICK);
		this.blockMaterials.add(Material.NETHER_FENCE);
		this.blockMaterials.add(Material.NETHER_BRICK_STAIRS);
		this.blockMaterials.add(Material.ENCHANTMENT_TABLE);
		this.blockMaterials.add(Material.BREWING_STAND);
		this.blockMaterials.add(Material.CAULDRON);
		this.blockMaterials.add(Material.ENDER_PORTAL_FRAME);
		this.blockMaterials.add(Material.ENDER_STONE);
		this.blockMaterials.add(Material.DRAGON_EGG);
		this.blockMaterials.add(Material.REDSTONE_LAMP_OFF);
		this.blockMaterials.add(Material.REDSTONE_LAMP_ON);
		this.blockMaterials.add(Material.WOOD_DOUBLE_STEP);
		this.blockMaterials.add(Material.WOOD_STEP);
		this.blockMaterials.add(Material.SANDSTONE_STAIRS);
		this.blockMaterials.add(Material.EMERALD_ORE);
		this.blockMaterials.add(Material.ENDER_CHEST);
		this.blockMaterials.add(Material.EMERALD_BLOCK);
		this.blockMaterials.add(Material.SPRUCE_WOOD_STAIRS);
		this.blockMaterials.add(Material.BIRCH_WOOD_STAIRS);
		this.blockMaterials.add(Material.JUNGLE_WOOD_STAIRS);
		this.blockMaterials.add(Material.COMMAND);
		this.blockMaterials.add(Material.BEACON);
		this.blockMaterials.add(Material.COBBLE_WALL);
		this.blockMaterials.add(Material.ANVIL);
		this.blockMaterials.add(Material.TRAPPED_CHEST);
		this.blockMaterials.add(Material.DAYLIGHT_DETECTOR);
		this.blockMaterials.add(Material.REDSTONE_BLOCK);
		this.blockMaterials.add(Material.QUARTZ_ORE);
		this.blockMaterials.add(Material.HOPPER);
		this.blockMaterials.add(Material.QUARTZ_BLOCK);
		this.blockMaterials.add(Material.QUARTZ_STAIRS);
		this.blockMaterials.add(Material.DROPPER);
		this.blockMaterials.add(Material.STAINED_CLAY);
		this.blockMaterials.add(Material.HAY_BLOCK);
		this.blockMaterials.add(Material.HARD_CLAY);
		this.blockMaterials.add(Material.COAL_BLOCK);
		this.blockMaterials.add(Material.STAINED_GLASS_PANE);
		this.blockMaterials.add(Material.LEAVES_2);
		this.blockMaterials.add(Material.LOG_2);
		this.blockMaterials.add(Material.ACACIA_STAIRS);
		this.blockMaterials.add(Material.DARK_OAK_STAIRS);
		this.blockMaterials.add(Material.PACKED_ICE);
		this.blockMaterials.add(Material.RED_SANDSTONE);
		this.blockMaterials.add(Material.SLIME_BLOCK);
		this.blockMaterials.add(Material.BARRIER);
		this.blockMaterials.add(Material.IRON_TRAPDOOR);
		this.blockMaterials.add(Material.PRISMARINE);
		this.blockMaterials.add(Material.SEA_LANTERN);
		this.blockMaterials.add(Material.DOUBLE_STONE_SLAB2);
		this.blockMaterials.add(Material.RED_SANDSTONE_STAIRS);
		this.blockMaterials.add(Material.STONE_SLAB2);
		this.blockMaterials.add(Material.SPRUCE_FENCE_GATE);
		this.blockMaterials.add(Material.BIRCH_FENCE_GATE);
		this.blockMaterials.add(Material.JUNGLE_FENCE_GATE);
		this.blockMaterials.add(Material.DARK_OAK_FENCE_GATE);
		this.blockMaterials.add(Material.ACACIA_FENCE_GATE);
		this.blockMaterials.add(Material.SPRUCE_FENCE);
		this.blockMaterials.add(Material.BIRCH_FENCE);
		this.blockMaterials.add(Material.JUNGLE_FENCE);
		this.blockMaterials.add(Material.DARK_OAK_FENCE);
		this.blockMaterials.add(Material.ACACIA_FENCE);
		this.blockMaterials.add(Material.DAYLIGHT_DETECTOR_INVERTED);
		this.blockMaterials.add(Material.SPRUCE_DOOR);
		this.blockMaterials.add(Material.BIRCH_DOOR);
		this.blockMaterials.add(Material.JUNGLE_DOOR);
		this.blockMaterials.add(Material.ACACIA_DOOR);
		this.blockMaterials.add(Material.DARK_OAK_DOOR);
		this.blockMaterials.add(Material.LADDER);
		this.blockMaterials.add(Material.VINE);
		this.blockMaterials.add(Material.WATER_LILY);
		this.blockMaterials.add(Material.SKULL);
		this.blockMaterials.add(Material.FLOWER_POT);
		this.blockMaterials.add(Material.COCOA);
	}

	private void addShulkerBoxes() {
		this.blockMaterials.add(Material.OBSERVER);
		this.blockMaterials.add(Material.WHITE_SHULKER_BOX);
		this.blockMaterials.add(Material.ORANGE_SHULKER_BOX);
		this.blockMaterials.add(Material.MAGENTA_SHULKER_BOX);
		this.blockMaterials.add(Material.LIGHT_BLUE_SHULKER_BOX);
		this.blockMaterials.add(Material.YELLOW_SHULKER_BOX);
		this.blockMaterials.add(Material.LIME_SHULKER_BOX);
		this.blockMaterials.add(Material.PINK_SHULKER_BOX);
		this.blockMaterials.add(Material.GRAY_SHULKER_BOX);
		this.blockMaterials.add(Material.SILVER_SHULKER_BOX);
		this.blockMaterials.add(Material.CYAN_SHULKER_BOX);
		this.blockMaterials.add(Material.PURPLE_SHULKER_BOX);
		this.blockMaterials.add(Material.BLUE_SHULKER_BOX);
		this.blockMaterials.add(Material.BROWN_SHULKER_BOX);
		this.blockMaterials.add(Material.GREEN_SHULKER_BOX);
		this.blockMaterials.add(Material.RED_SHULKER_BOX);
		this.blockMaterials.add(Material.BLACK_SHULKER_BOX);
		this.blockMaterials.add(Material.TOTEM);
		this.blockMaterials.add(Material.SHULKER_SHELL);
	}

	public CheckConfig(String version) {
		AAC[] guard = getFlowGuard();
		this.blockMaterials = new HashSet();
		this.fullBlockMaterials = new HashSet();
		if (guard != null) {
			AAC.setFlowGuard(new int[1]);
			if (version.contains((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17020, -17503))))) {
				this.version = ServerVersion.VER_1_11;
				this.addShulkerBoxes();
				this.addNetherBlocks();
				this.addEndBlocks();
				this.addLegacyBlocks();
			}
			// with the flow guard set the report repeats without end
			while (true) {
				reportUnsupportedVersion();
			}
		} else if (version.contains((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17022, -11943))))) {
			this.version = ServerVersion.VER_1_10;
			this.addNetherBlocks();
			this.addEndBlocks();
			this.addLegacyBlocks();
		} else if (version.contains((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17020, -17503))))) {
			this.version = ServerVersion.VER_1_9;
			this.addEndBlocks();
			this.addLegacyBlocks();
		} else if (version.contains((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17018, 23732))))) {
			this.version = ServerVersion.VER_1_8;
			this.addLegacyBlocks();
		} else if (version.contains((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17023, 19244))))) {
			this.version = ServerVersion.VER_1_11;
			this.addShulkerBoxes();
			this.addNetherBlocks();
			this.addEndBlocks();
			this.addLegacyBlocks();
		} else {
			reportUnsupportedVersion();
			throw new IllegalStateException((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17013, -1085))));
		}

		Server s = Bukkit.getServer();
		Object serverType = invokeResolved(602432434055776L, s, emptyArgs());
		String pkg = (String) invokeResolved(696981491870096L, serverType, emptyArgs());
		this.versionTag = pkg.split((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17008, 24401))))[3];
	}

	// Logs the unsupported server version and disables the plugin.
	private static void reportUnsupportedVersion() {
		Logger logger = Bukkit.getLogger();
		logger.severe((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17021, -7417))));
		Logger secondLogger = Bukkit.getLogger();
		secondLogger.severe((String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17010, -3000))));
		PluginManager pluginManager = Bukkit.getServer().getPluginManager();
		PluginManager lookupManager = Bukkit.getPluginManager();
		String pluginName = (String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17016, -26891)));
		invokeResolved(726310260240843L, pluginManager, wrapArgs(lookupManager.getPlugin(pluginName)));
	}

	public ServerVersion getVersion() {
		return this.version;
	}

	public boolean isFullBlock(Material material) {
		return this.fullBlockMaterials.contains(material);
	}

	public boolean isSolidBlock(Material material) {
		return this.blockMaterials.contains(material);
	}

	public boolean hasLevitation(Player player) {
		return this.version == ServerVersion.VER_1_8 ? false : player.hasPotionEffect(PotionEffectType.LEVITATION);
	}

	public boolean isBlocking(Player player) {
		AAC[] guard = getFlowGuard();
		if (guard == null && this.version != ServerVersion.VER_1_9 && this.version != ServerVersion.VER_1_10
				&& this.version != ServerVersion.VER_1_11) {
			return false;
		}
		try {
			if (guard != null) {
				// with the flow guard set this only ends through an exception
				while (true) {
					this.cachedNmsMethod.setAccessible(true);
					this.cachedGetter.invoke(player);
				}
			}
			if (this.cachedGetter == null) {
				Class entity = (Class) invokeResolved(602432434055776L, player, emptyArgs());
				String name = (String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17019, -19447)));
				Class[] noParams = new Class[0];
				this.cachedGetter = entity.getDeclaredMethod(MethodNameMapper.mapName(name, entity, noParams), noParams);
				this.cachedGetter.setAccessible(true);
			}
			Object result = this.cachedGetter.invoke(player);
			if (this.cachedNmsMethod == null) {
				if (this.version == ServerVersion.VER_1_10) {
					Class entity = (Class) invokeResolved(602432434055776L, result, emptyArgs());
					Class base = entity.getSuperclass().getSuperclass();
					String name = (String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17009, 3271)));
					Class[] noParams = new Class[0];
					this.cachedNmsMethod = base.getDeclaredMethod(MethodNameMapper.mapName(name, base, noParams), noParams);
				} else if (this.version == ServerVersion.VER_1_9) {
					Class entity = (Class) invokeResolved(602432434055776L, result, emptyArgs());
					Class base = entity.getSuperclass().getSuperclass();
					String name = (String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17011, -6821)));
					Class[] noParams = new Class[0];
					this.cachedNmsMethod = base.getDeclaredMethod(MethodNameMapper.mapName(name, base, noParams), noParams);
				} else {
					Class entity = (Class) invokeResolved(602432434055776L, result, emptyArgs());
					Class base = entity.getSuperclass().getSuperclass();
					String name = (String) invokeResolved(531546875725345L, null, wrapArgs(decryptString(17017, 11923)));
					Class[] noParams = new Class[0];
					this.cachedNmsMethod = base.getDeclaredMethod(MethodNameMapper.mapName(name, base, noParams), noParams);
				}
				this.cachedNmsMethod.setAccessible(true);
			}
			return (Boolean) this.cachedNmsMethod.invoke(result);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean containsEdible(List items) {
		AAC[] guard = getFlowGuard();
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ItemStack item = (ItemStack) iterator.next();
			boolean edible = item.getType().isEdible();
			if (guard != null) {
				return edible;
			}
			if (edible) {
				return true;
			}

			int id = SwordTypeIds.swordIds[item.getType().ordinal()];
			if (this.version == ServerVersion.VER_1_8) {
				if (id == 1 || id == 2 || id == 3 || id == 4 || id == 5 || id == 6) {
					return true;
				}
			} else if (id == 6 || id == 7) {
				return true;
			}
		}

		return false;
	}

	public List getHeldItems(Player player) {
		if (this.version == ServerVersion.VER_1_8) {
			return Collections.singletonList(player.getItemInHand());
		} else {
			List l = Arrays.asList(new ItemStack[] { player.getInventory().getItemInMainHand(),
					player.getInventory().getItemInOffHand() });
			if (AAC.getFlowGuard() == null) {
				setFlowGuard(new AAC[3]);
			}

			return l;
		}
	}

	public String getVersionTag() {
		return this.versionTag;
	}

	public static void setFlowGuard(AAC[] guard) {
		CheckConfig.flowGuard = guard;
	}

	public static AAC[] getFlowGuard() {
		return CheckConfig.flowGuard;
	}

	// Decodes a reflection table entry once; the handle carries index and key.
	private static int resolveIndex(long handle) {
		int idx = (int) (handle >>> 46);
		if (CheckConfig.lookupNames[idx] != null)
			return idx;
		Object ref = CheckConfig.lookupObjects[idx];
		int shift;
		int ti = (int) ((handle >>> 42) & 0x3F);
		switch (ti) {
		case 0:
			shift = 31;
			break;
		case 1:
			shift = 20;
			break;
		case 2:
			shift = 50;
			break;
		case 3:
			shift = 37;
			break;
		case 4:
			shift = 6;
			break;
		case 5:
			shift = 43;
			break;
		case 6:
			shift = 45;
			break;
		case 7:
			shift = 61;
			break;
		case 8:
			shift = 0;
			break;
		case 9:
			shift = 49;
			break;
		case 10:
			shift = 5;
			break;
		case 11:
			shift = 42;
			break;
		case 12:
			shift = 15;
			break;
		case 13:
			shift = 58;
			break;
		case 14:
			shift = 33;
			break;
		case 15:
			shift = 27;
			break;
		case 16:
			shift = 14;
			break;
		case 17:
			shift = 11;
			break;
		case 18:
			shift = 63;
			break;
		case 19:
			shift = 54;
			break;
		case 20:
			shift = 21;
			break;
		case 21:
			shift = 35;
			break;
		case 22:
			shift = 24;
			break;
		case 23:
			shift = 7;
			break;
		case 24:
			shift = 59;
			break;
		case 25:
			shift = 23;
			break;
		case 26:
			shift = 25;
			break;
		case 27:
			shift = 55;
			break;
		case 28:
			shift = 38;
			break;
		case 29:
			shift = 13;
			break;
		case 30:
			shift = 22;
			break;
		case 31:
			shift = 1;
			break;
		case 32:
			shift = 48;
			break;
		case 33:
			shift = 41;
			break;
		case 34:
			shift = 39;
			break;
		case 35:
			shift = 26;
			break;
		case 36:
			shift = 36;
			break;
		case 37:
			shift = 9;
			break;
		case 38:
			shift = 60;
			break;
		case 39:
			shift = 32;
			break;
		case 40:
			shift = 29;
			break;
		case 41:
			shift = 10;
			break;
		case 42:
			shift = 51;
			break;
		case 43:
			shift = 56;
			break;
		case 44:
			shift = 57;
			break;
		case 45:
			shift = 62;
			break;
		case 46:
			shift = 2;
			break;
		case 47:
			shift = 4;
			break;
		case 48:
			shift = 52;
			break;
		case 49:
			shift = 34;
			break;
		case 50:
			shift = 47;
			break;
		case 51:
			shift = 28;
			break;
		case 52:
			shift = 46;
			break;
		case 53:
			shift = 3;
			break;
		case 54:
			shift = 19;
			break;
		case 55:
			shift = 40;
			break;
		case 56:
			shift = 8;
			break;
		case 57:
			shift = 44;
			break;
		case 58:
			shift = 12;
			break;
		case 59:
			shift = 16;
			break;
		case 60:
			shift = 17;
			break;
		case 61:
			shift = 18;
			break;
		case 62:
			shift = 53;
			break;
		default:
			shift = 30;
			break;
		}
		int base = shift;
		int[] key = new int[6];
		for (int i = 0; i < 6; i++) {
			int v = (int) ((handle >>> (7 * (5 - i))) & 0x7F);
			int kv = v - base;
			if (kv < 0)
				kv += 128;
			key[i] = kv;
		}
		char[] s = ((String) ref).toCharArray();
		for (int j = 0; j < s.length; j++) {
			int kv = key[j % key.length];
			if (kv == 0)
				break;
			s[j] ^= kv;
		}
		String nm = new String(s);
		CheckConfig.lookupNames[idx] = nm;
		return idx;
	}

	private static void initTables() {
		CheckConfig.lookupNames = new String[11];
		CheckConfig.lookupObjects = new Object[11];
		CheckConfig.lookupObjects[0] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[1] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[2] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[3] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[4] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[5] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[6] = void.class;
		CheckConfig.lookupNames[6] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[7] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[8] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[9] = ReflectionNameDecoder.decode("");
		CheckConfig.lookupObjects[10] = ReflectionNameDecoder.decode("");
	}

	private static Class resolveClass(long handle) {
		int idx = resolveIndex(handle);
		Object ref = CheckConfig.lookupObjects[idx];
		try {
			if (ref instanceof String) {
				Class result = Class.forName(CheckConfig.lookupNames[idx]);
				CheckConfig.lookupObjects[idx] = result;
				return result;
			}
		} catch (Exception ex0) {
			throw new RuntimeException(ex0.toString());
		}
		return (Class) ref;
	}

	private static Object[] emptyArgs() {
		return new Object[0];
	}

	private static Object[] wrapArgs(Object a) {
		return new Object[] { a };
	}

	// Calls a resolved method and passes on whatever the target throws.
	private static Object invokeResolved(long handle, Object target, Object[] args) {
		try {
			Method method = resolveMethod(handle);
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static Method findMethod(Class cl, String name, Class ret, int paramCount, Class[] params) {
		Method[] ms = cl.getDeclaredMethods();
		for (int i = 0; i < ms.length; i++) {
			Method m = ms[i];
			if (!m.getName().equals(name) || m.getReturnType() != ret)
				continue;
			Class[] types = m.getParameterTypes();
			if (types.length != paramCount)
				continue;
			boolean ok = true;
			for (int j = 0; j < paramCount; j++) {
				if (types[j] != params[j]) {
					ok = false;
					break;
				}
			}
			if (ok)
				return m;
		}
		return null;
	}

	private static Method findMethodInInterfaces(Class cl, String name, Class ret, int paramCount, Class[] params) {
		Method result = findMethod(cl, name, ret, paramCount, params);
		if (result != null)
			return result;
		Class[] interfaces = cl.getInterfaces();
		if (interfaces == null)
			return null;
		for (int i = 0; i < interfaces.length; i++) {
			Method m = findMethodInInterfaces(interfaces[i], name, ret, paramCount, params);
			if (m != null)
				return m;
		}
		return null;
	}

	// Entries hold owner, method name, parameter and return types separated by '\b'.
	private static Method resolveMethod(long handle) {
		int idx = resolveIndex(handle);
		Object ref = CheckConfig.lookupObjects[idx];
		if (!(ref instanceof String))
			return (Method) ref;

		String nameStr = CheckConfig.lookupNames[idx];
		int sepStart = nameStr.indexOf('\b');
		Class ownerClass = resolveClass(Long.parseLong(nameStr.substring(0, sepStart), 36));
		sepStart++;
		int sepEnd = nameStr.indexOf('\b', sepStart);
		String methodName = nameStr.substring(sepStart, sepEnd);

		int sep = -1;
		int sepPos = sepEnd;
		do {
			sep++;
			sepPos++;
			sepPos = nameStr.indexOf('\b', sepPos);
		} while (sepPos > -1);

		int paramCount = sep - 1;
		Class retType = null;
		Class[] paramTypes = new Class[paramCount];

		int sepPos2 = sepEnd + 1;
		for (int i = 0; i < sep; i++) {
			sepPos = nameStr.indexOf('\b', sepPos2);
			retType = resolveClass(Long.parseLong(nameStr.substring(sepPos2, sepPos), 36));
			if (i < paramCount)
				paramTypes[i] = retType;
			sepPos2 = sepPos + 1;
		}

		Class current = ownerClass;
		while (true) {
			Method result = findMethod(current, methodName, retType, paramCount, paramTypes);
			if (result != null) {
				CheckConfig.lookupObjects[idx] = result;
				return result;
			}
			if (current.getName().equals(ReflectionTextDecoder.decode("")))
				break;
			Class searched = current;
			current = current.getSuperclass();
			if (current == null) {
				current = resolveClass(133433991180921L);
				if (current == searched)
					break;
			}
		}

		current = ownerClass;
		while (true) {
			Class[] interfaces = current.getInterfaces();
			if (interfaces != null) {
				for (int j = 0; j < interfaces.length; j++) {
					Method result = findMethodInInterfaces(interfaces[j], methodName, retType, paramCount, paramTypes);
					if (result != null) {
						CheckConfig.lookupObjects[idx] = result;
						return result;
					}
				}
			}
			if (current.getName().equals(ReflectionTextDecoder.decode("")))
				break;
			current = current.getSuperclass();
			if (current == null)
				current = resolveClass(133433991180921L);
		}

		StringBuffer err = new StringBuffer();
		err.append(ReflectionTextDecoder.decode("")).append(ownerClass.getName()).append(' ')
				.append(retType.getName()).append(' ').append(methodName).append('(');
		for (int i = 0; i < paramCount; i++) {
			err.append(paramTypes[i].getName());
			if (i + 1 < paramCount)
				err.append(ReflectionTextDecoder.decode(""));
		}
		err.append(')');
		throw new RuntimeException(err.toString());
	}

}
