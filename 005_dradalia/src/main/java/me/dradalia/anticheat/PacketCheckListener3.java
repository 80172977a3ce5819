package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

@SuppressWarnings("deprecation")
class PacketCheckListener3 extends PacketAdapter
{
	static
	{
		initLinkage();
		
		// Unpacks the length-prefixed string table used by decryptString.
		{
			String[] table = new String[2];
			int count = 0;
			String packed = "";
			int limit = "".length();
			int size = '0';
			int cursor = -1;
			while (true)
			{
				cursor++;
				char[] data = packed.substring(cursor, cursor + size).toCharArray();
				int i = 0;
				do
				{
					int key;
					switch (i % 7)
					{
						case 0:
							key = 46;
							break;
						case 1:
							key = 209;
							break;
						case 2:
							key = 53;
							break;
						case 3:
							key = 52;
							break;
						case 4:
							key = 48;
							break;
						case 5:
							key = 99;
							break;
						default:
							key = 15;
							break;
					}
					data[i] ^= 191 ^ key;
					i++;
				}
				while (i < data.length);
				String str = new String(data).intern();
				table[count++] = str;
				if ((cursor += size) < limit) size = packed.charAt(cursor);
				else break;
			}
			stringTable = table;
		}
		stringCache = new String[2];
	}
	
	final CheckState cheatManager;
	
	PacketCheckListener3(CheckState cheatManager, Plugin plugin, PacketType[] types)
	{
		super(plugin, types);
		this.cheatManager = cheatManager;
	}
	
	@Override
	public void onPacketReceiving(PacketEvent e)
	{
		try
		{
			boolean hax = CheckState.controlFlag();
			AAC aac = (AAC)plugin;
			try
			{
				Object holder = linkFieldFromKey(892667812093625L).get(aac);
				Object[] args = linkArgsOf(e.getPlayer());
				Method check = linkMethodFromKey(634849471749083L);
				boolean exempt;
				try
				{
					exempt = ((Boolean)check.invoke(holder, args)).booleanValue();
				}
				catch (InvocationTargetException ex)
				{
					throw ex.getTargetException();
				}
				if (hax || exempt) return;
			}
			catch (RuntimeException ex)
			{
				throw linkRuntimeOf(ex);
			}
			
			if (!((PlayerFilter)linkFieldFromKeySecond(973171472541216L).get(null)).matches(((PlayerFilter)linkFieldFromKeyAlt(973171472541216L).get(null)).lookup(e.getPlayer())))
				return;
			
			// Per-player counter; a report is sent once it exceeds the threshold.
			if (!CheckState.getCounts(cheatManager).containsKey(e.getPlayer().getUniqueId()))
			{
				try
				{
					CheckState.getCounts(cheatManager).put(e.getPlayer().getUniqueId(), 1);
				}
				catch (RuntimeException ex)
				{
					throw linkRuntimeOfFourth(ex);
				}
				return;
			}
			
			CheckState.getCounts(cheatManager).put(e.getPlayer().getUniqueId(), ((Integer)CheckState.getCounts(cheatManager).get(e.getPlayer().getUniqueId())).intValue() + 1);
			Integer current = (Integer)CheckState.getCounts(cheatManager).get(e.getPlayer().getUniqueId());
			try
			{
				int info;
				try
				{
					info = current;
				}
				catch (RuntimeException ex)
				{
					try
					{
						throw linkRuntimeOfFifth(ex);
					}
					catch (RuntimeException wrapped)
					{
						throw linkRuntimeOfSixth(wrapped);
					}
				}
				try
				{
					if (info <= CheckState.getThreshold(cheatManager)) return;
				}
				catch (RuntimeException ex)
				{
					throw linkRuntimeOfSixth(ex);
				}
				
				CheckState manager = cheatManager;
				UUID uuid = e.getPlayer().getUniqueId();
				HackType type = (HackType)linkFieldFromKeyThird(826232387649007L).get(null);
				StringBuilder builder = new StringBuilder();
				Player player = e.getPlayer();
				Object[] nameArgs = linkEmptyArgs();
				Method nameGetter = linkMethodFromKeyAlt(773863861309371L);
				String name;
				try
				{
					name = (String)nameGetter.invoke(player, nameArgs);
				}
				catch (InvocationTargetException ex)
				{
					throw ex.getTargetException();
				}
				builder.append(name);
				Object[] prefixArgs = linkArgsOfAlt(linkDecodeString(-12337, 26983));
				Method prefixFormatter = linkMethodFromKeyB(1020262127679983L);
				String prefix;
				try
				{
					prefix = (String)prefixFormatter.invoke(null, prefixArgs);
				}
				catch (InvocationTargetException ex)
				{
					throw ex.getTargetException();
				}
				builder.append(prefix).append(CheckState.getCounts(cheatManager).get(e.getPlayer().getUniqueId()));
				Object[] suffixArgs = linkArgsOfB(linkDecodeStringB(-12338, -24595));
				Method suffixFormatter = linkMethodFromKeyC(1020262127679983L);
				String suffix;
				try
				{
					suffix = (String)suffixFormatter.invoke(null, suffixArgs);
				}
				catch (InvocationTargetException ex)
				{
					throw ex.getTargetException();
				}
				manager.report(uuid, 10, type, builder.append(suffix).toString());
			}
			catch (RuntimeException ex)
			{
				throw linkRuntimeOfSeventh(ex);
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	private static RuntimeException unwrapRuntime(RuntimeException ex) { return ex; }
	
	private static String decryptString(int key, int flow) {
		int id = (key ^ 53199) & 65535;
		if (stringCache[id] == null) {
			char[] data = stringTable[id].toCharArray();
			int off;
			switch (data[0] & 255) {
				case 0: off = 230; break;
				case 1: off = 121; break;
				case 2: off = 23; break;
				case 3: off = 107; break;
				case 4: off = 170; break;
				case 5: off = 143; break;
				case 6: off = 136; break;
				case 7: off = 112; break;
				case 8: off = 7; break;
				case 9: off = 153; break;
				case 10: off = 115; break;
				case 11: off = 0; break;
				case 12: off = 19; break;
				case 13: off = 106; break;
				case 14: off = 192; break;
				case 15: off = 236; break;
				case 16: off = 9; break;
				case 17: off = 24; break;
				case 18: off = 144; break;
				case 19: off = 3; break;
				case 20: off = 83; break;
				case 21: off = 122; break;
				case 22: off = 88; break;
				case 23: off = 86; break;
				case 24: off = 164; break;
				case 25: off = 58; break;
				case 26: off = 74; break;
				case 27: off = 97; break;
				case 28: off = 219; break;
				case 29: off = 100; break;
				case 30: off = 232; break;
				case 31: off = 168; break;
				case 32: off = 5; break;
				case 33: off = 28; break;
				case 34: off = 226; break;
				case 35: off = 6; break;
				case 36: off = 245; break;
				case 37: off = 113; break;
				case 38: off = 175; break;
				case 39: off = 134; break;
				case 40: off = 71; break;
				case 41: off = 92; break;
				case 42: off = 130; break;
				case 43: off = 111; break;
				case 44: off = 67; break;
				case 45: off = 200; break;
				case 46: off = 178; break;
				case 47: off = 141; break;
				case 48: off = 80; break;
				case 49: off = 129; break;
				case 50: off = 238; break;
				case 51: off = 20; break;
				case 52: off = 172; break;
				case 53: off = 57; break;
				case 54: off = 128; break;
				case 55: off = 248; break;
				case 56: off = 25; break;
				case 57: off = 10; break;
				case 58: off = 149; break;
				case 59: off = 225; break;
				case 60: off = 116; break;
				case 61: off = 124; break;
				case 62: off = 155; break;
				case 63: off = 31; break;
				case 64: off = 165; break;
				case 65: off = 237; break;
				case 66: off = 27; break;
				case 67: off = 18; break;
				case 68: off = 211; break;
				case 69: off = 204; break;
				case 70: off = 105; break;
				case 71: off = 249; break;
				case 72: off = 13; break;
				case 73: off = 81; break;
				case 74: off = 61; break;
				case 75: off = 133; break;
				case 76: off = 42; break;
				case 77: off = 114; break;
				case 78: off = 120; break;
				case 79: off = 60; break;
				case 80: off = 22; break;
				case 81: off = 239; break;
				case 82: off = 166; break;
				case 83: off = 44; break;
				case 84: off = 233; break;
				case 85: off = 37; break;
				case 86: off = 17; break;
				case 87: off = 51; break;
				case 88: off = 157; break;
				case 89: off = 33; break;
				case 90: off = 176; break;
				case 91: off = 195; break;
				case 92: off = 142; break;
				case 93: off = 87; break;
				case 94: off = 41; break;
				case 95: off = 229; break;
				case 96: off = 55; break;
				case 97: off = 21; break;
				case 98: off = 191; break;
				case 99: off = 152; break;
				case 100: off = 34; break;
				case 101: off = 205; break;
				case 102: off = 38; break;
				case 103: off = 161; break;
				case 104: off = 169; break;
				case 105: off = 59; break;
				case 106: off = 146; break;
				case 107: off = 70; break;
				case 108: off = 184; break;
				case 109: off = 182; break;
				case 110: off = 98; break;
				case 111: off = 150; break;
				case 112: off = 201; break;
				case 113: off = 137; break;
				case 114: off = 208; break;
				case 115: off = 185; break;
				case 116: off = 101; break;
				case 117: off = 167; break;
				case 118: off = 45; break;
				case 119: off = 218; break;
				case 120: off = 241; break;
				case 121: off = 56; break;
				case 122: off = 140; break;
				case 123: off = 131; break;
				case 124: off = 254; break;
				case 125: off = 91; break;
				case 126: off = 2; break;
				case 127: off = 190; break;
				case 128: off = 209; break;
				case 129: off = 73; break;
				case 130: off = 109; break;
				case 131: off = 26; break;
				case 132: off = 39; break;
				case 133: off = 139; break;
				case 134: off = 54; break;
				case 135: off = 148; break;
				case 136: off = 158; break;
				case 137: off = 96; break;
				case 138: off = 244; break;
				case 139: off = 147; break;
				case 140: off = 189; break;
				case 141: off = 29; break;
				case 142: off = 216; break;
				case 143: off = 14; break;
				case 144: off = 228; break;
				case 145: off = 135; break;
				case 146: off = 48; break;
				case 147: off = 156; break;
				case 148: off = 104; break;
				case 149: off = 11; break;
				case 150: off = 8; break;
				case 151: off = 94; break;
				case 152: off = 194; break;
				case 153: off = 183; break;
				case 154: off = 243; break;
				case 155: off = 210; break;
				case 156: off = 108; break;
				case 157: off = 132; break;
				case 158: off = 253; break;
				case 159: off = 68; break;
				case 160: off = 118; break;
				case 161: off = 188; break;
				case 162: off = 75; break;
				case 163: off = 63; break;
				case 164: off = 177; break;
				case 165: off = 234; break;
				case 166: off = 223; break;
				case 167: off = 90; break;
				case 168: off = 49; break;
				case 169: off = 76; break;
				case 170: off = 78; break;
				case 171: off = 197; break;
				case 172: off = 217; break;
				case 173: off = 138; break;
				case 174: off = 220; break;
				case 175: off = 40; break;
				case 176: off = 252; break;
				case 177: off = 12; break;
				case 178: off = 77; break;
				case 179: off = 193; break;
				case 180: off = 4; break;
				case 181: off = 47; break;
				case 182: off = 171; break;
				case 183: off = 212; break;
				case 184: off = 255; break;
				case 185: off = 125; break;
				case 186: off = 203; break;
				case 187: off = 65; break;
				case 188: off = 72; break;
				case 189: off = 99; break;
				case 190: off = 127; break;
				case 191: off = 117; break;
				case 192: off = 213; break;
				case 193: off = 32; break;
				case 194: off = 53; break;
				case 195: off = 181; break;
				case 196: off = 66; break;
				case 197: off = 79; break;
				case 198: off = 227; break;
				case 199: off = 154; break;
				case 200: off = 50; break;
				case 201: off = 46; break;
				case 202: off = 202; break;
				case 203: off = 84; break;
				case 204: off = 119; break;
				case 205: off = 242; break;
				case 206: off = 102; break;
				case 207: off = 52; break;
				case 208: off = 246; break;
				case 209: off = 151; break;
				case 210: off = 43; break;
				case 211: off = 103; break;
				case 212: off = 30; break;
				case 213: off = 199; break;
				case 214: off = 240; break;
				case 215: off = 186; break;
				case 216: off = 69; break;
				case 217: off = 163; break;
				case 218: off = 15; break;
				case 219: off = 1; break;
				case 220: off = 62; break;
				case 221: off = 207; break;
				case 222: off = 222; break;
				case 223: off = 110; break;
				case 224: off = 180; break;
				case 225: off = 247; break;
				case 226: off = 145; break;
				case 227: off = 159; break;
				case 228: off = 89; break;
				case 229: off = 251; break;
				case 230: off = 64; break;
				case 231: off = 221; break;
				case 232: off = 214; break;
				case 233: off = 187; break;
				case 234: off = 173; break;
				case 235: off = 206; break;
				case 236: off = 224; break;
				case 237: off = 36; break;
				case 238: off = 250; break;
				case 239: off = 93; break;
				case 240: off = 215; break;
				case 241: off = 85; break;
				case 242: off = 196; break;
				case 243: off = 160; break;
				case 244: off = 126; break;
				case 245: off = 162; break;
				case 246: off = 16; break;
				case 247: off = 198; break;
				case 248: off = 179; break;
				case 249: off = 174; break;
				case 250: off = 82; break;
				case 251: off = 235; break;
				case 252: off = 95; break;
				case 253: off = 231; break;
				case 254: off = 123; break;
				default: off = 35;
			}

			int off2 = flow & 255;
			off2 = off2 - off;
			while (off2 < 0) {
				off2 += 256;
			}

			int off3 = (flow & 65535) >>>8;
			off3 = off3 - off;
			while (off3 < 0) {
				off3 += 256;
			}

			for (int i = 0; i < data.length; i++) {
				if (i % 2 == 0) {
					data[i] = (char) (data[i] ^ off2);
					off2 = (off2 >>> 3) | (off2 << 5);
					off2 = off2 ^ data[i];
					off2 = off2 & 0xFF;
				} else {
					data[i] = (char) (data[i] ^ off3);
					off3 = (off3 >>> 3) | (off3 << 5);
					off3 = off3 ^ data[i];
					off3 = off3 & 0xFF;
				}
			}
			stringCache[id] = (new String(data)).intern();
		}
		return stringCache[id];
	}

	private static final String[] stringTable;
	private static final String[] stringCache;

	private static int decryptEntry(long key) {
		int index = (int)(key >>> 46);
		if (decodedStrings[index] != null) return index;
		Object match = resolvedMembers[index];
		int baseOffset;
		switch ((int)(key >>> 42) & 63) {
			case 0: baseOffset = 52; break;
			case 1: baseOffset = 54; break;
			case 2: baseOffset = 18; break;
			case 3: baseOffset = 50; break;
			case 4: baseOffset = 47; break;
			case 5: baseOffset = 45; break;
			case 6: baseOffset = 57; break;
			case 7: baseOffset = 26; break;
			case 8: baseOffset = 53; break;
			case 9: baseOffset = 58; break;
			case 10: baseOffset = 56; break;
			case 11: baseOffset = 62; break;
			case 12: baseOffset = 29; break;
			case 13: baseOffset = 63; break;
			case 14: baseOffset = 12; break;
			case 15: baseOffset = 1; break;
			case 16: baseOffset = 3; break;
			case 17: baseOffset = 30; break;
			case 18: baseOffset = 25; break;
			case 19: baseOffset = 46; break;
			case 20: baseOffset = 23; break;
			case 21: baseOffset = 32; break;
			case 22: baseOffset = 37; break;
			case 23: baseOffset = 9; break;
			case 24: baseOffset = 31; break;
			case 25: baseOffset = 61; break;
			case 26: baseOffset = 39; break;
			case 27: baseOffset = 2; break;
			case 28: baseOffset = 59; break;
			case 29: baseOffset = 17; break;
			case 30: baseOffset = 4; break;
			case 31: baseOffset = 7; break;
			case 32: baseOffset = 19; break;
			case 33: baseOffset = 13; break;
			case 34: baseOffset = 21; break;
			case 35: baseOffset = 14; break;
			case 36: baseOffset = 48; break;
			case 37: baseOffset = 41; break;
			case 38: baseOffset = 42; break;
			case 39: baseOffset = 0; break;
			case 40: baseOffset = 22; break;
			case 41: baseOffset = 34; break;
			case 42: baseOffset = 28; break;
			case 43: baseOffset = 55; break;
			case 44: baseOffset = 43; break;
			case 45: baseOffset = 8; break;
			case 46: baseOffset = 35; break;
			case 47: baseOffset = 36; break;
			case 48: baseOffset = 60; break;
			case 49: baseOffset = 44; break;
			case 50: baseOffset = 10; break;
			case 51: baseOffset = 5; break;
			case 52: baseOffset = 51; break;
			case 53: baseOffset = 20; break;
			case 54: baseOffset = 38; break;
			case 55: baseOffset = 15; break;
			case 56: baseOffset = 40; break;
			case 57: baseOffset = 6; break;
			case 58: baseOffset = 27; break;
			case 59: baseOffset = 24; break;
			case 60: baseOffset = 11; break;
			case 61: baseOffset = 33; break;
			case 62: baseOffset = 49; break;
			default: baseOffset = 16;
		}
		int[] offsets = new int[6];
		for (int i = 0; i < offsets.length; i++) {
			int off = (int)(key >>> (7 * (5 - i))) & 127;
			off = off - baseOffset;
			while (off < 0) {
				off += 128;
			}
			offsets[i] = off;
		}
		char[] data = ((String)match).toCharArray();
		for (int i = 0; i < data.length; i++) {
			int offset = offsets[i % offsets.length];
			if (offset == 0) break;
			data[i] = (char) (data[i] ^ offset);
		}
		decodedStrings[index] = new String(data);
		return index;
	}

	private static void initTables() {
		decodedStrings = new String[15];
		resolvedMembers = new Object[15];
		resolvedMembers[0] = "";
		resolvedMembers[1] = "";
		decodedStrings[2] = ""; resolvedMembers[2] = boolean.class;
		resolvedMembers[3] = "";
		resolvedMembers[4] = "";
		resolvedMembers[5] = "";
		resolvedMembers[6] = "";
		resolvedMembers[7] = "";
		resolvedMembers[8] = "";
		resolvedMembers[9] = "";
		resolvedMembers[10] = "";
		resolvedMembers[11] = "";
		resolvedMembers[12] = "";
		resolvedMembers[13] = "";
		resolvedMembers[14] = "";
	}

	private static Class resolveClass(long key) {
		int index = linkIndexFromKey(key);
		Object entry = resolvedMembers[index];
		Class result;
		try {
			if (entry instanceof String) {
				result = Class.forName(decodedStrings[index]);
				resolvedMembers[index] = result;
				return result;
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
		result = (Class)entry;
		return result;
	}

	private static Field findDeclaredField(Class c, String name, Class type) {
		Field[] fs = c.getDeclaredFields();
		for (Field f : fs) {
			String fname = f.getName();
			if (fname.equals(name)) {
				Class ftype = f.getType();
				if (ftype == type) return f;
			}
		}
		return null;
	}

	private static Field findInheritedField(Class c, String name, Class type) { Field f = linkDeclaredField(c, name, type);
		if (f != null) return f;
		Class[] ifaces = c.getInterfaces();
		if (ifaces != null) {
			for (int i = 0; i < ifaces.length; i++) {
				Class iface = ifaces[i];
				f = linkInheritedField(iface, name, type);
				if (f != null) return f;
			}
		}
		return null;
	}

	private static Field resolveField(long key) { int index = linkIndexFromKeyB(key); Object fref = resolvedMembers[index]; if (fref instanceof String) { String fdata = decodedStrings[index]; int p1 = fdata.indexOf('\u0008'); Class clazz = linkClassFromKeyB(Long.parseLong(fdata.substring(0, p1), 36)); int p2 = fdata.indexOf('\u0008', p1+1); String name = fdata.substring(p1+1, p2); Class type = linkClassFromKeyC(Long.parseLong(fdata.substring(p2+1), 36)); Class cur = clazz; while (true) { Field f = linkDeclaredFieldB(cur, name, type); if (f != null) { resolvedMembers[index] = f; return f; } Class[] ifaces = cur.getInterfaces(); if (ifaces != null) { for (int i = 0; i < ifaces.length; i++) { Class iface = ifaces[i]; f = linkInheritedFieldB(iface, name, type); if (f != null) { resolvedMembers[index] = f; return f; } } } if (cur.getName().equals("")) { StringBuffer sb = new StringBuffer(); sb.append((String)""); sb.append(clazz.getName()); sb.append(' '); sb.append(type.getName()); sb.append(' '); sb.append(name); throw new RuntimeException(sb.toString()); } cur = cur.getSuperclass(); if (cur == null) cur = linkClassFromKeyD(586924334655759L); } } else { return (Field)fref; } }

	private static Object[] emptyArgs() {
		return new Object[] {
		};
	}

	private static Object[] singletonArgs(Object arg) {
		return new Object[] {
			arg
		};
	}

	private static Method findDeclaredMethod(Class c, String name, Class rtype, int argCount, Class[] argTypes) {
		Method[] ms = c.getDeclaredMethods();
		for (Method m : ms) {
			String mname = m.getName();
			if (mname.equals(name)) {
				Class mrtype = m.getReturnType();
				if (mrtype == rtype) {
					Class[] margTypes = m.getParameterTypes();
					if (margTypes.length == argCount) {
						boolean match = true;
						for (int i = 0; i < argCount; i++) {
							Class gotype = margTypes[i];
							Class wanttype = argTypes[i];
							if (gotype != wanttype) {
								match = false;
								break;
							}
						}
						if (match) return m;
					}
				}
			}
		}
		return null;
	}

	private static Method findInheritedMethod(Class c, String name, Class rtype, int acount, Class[] argTypes) { Method m = linkDeclaredMethod(c, name, rtype, acount, argTypes);
		if (m != null) return m;
		Class[] ifaces = c.getInterfaces();
		if (ifaces != null) {
			for (int i = 0; i < ifaces.length; i++) {
				Class iface = ifaces[i];
				m = linkInheritedMethod(iface, name, rtype, acount, argTypes);
				if (m != null) return m;
			}
		}
		return null;
	}

	private static Method resolveMethod(long key) { int index = linkIndexFromKeyC(key); Object mref = resolvedMembers[index]; if (mref instanceof String) { String mdata = decodedStrings[index]; int ix = mdata.indexOf('\u0008'); Class clazz = linkClassFromKeyE(Long.parseLong(mdata.substring(0, ix), 36)); int iy = mdata.indexOf('\u0008', ix+1); String name = mdata.substring(ix+1, iy); int tcount = -1; int bpos = iy; do { tcount++; bpos++; } while ((bpos = mdata.indexOf('\u0008', bpos)) > -1); int acount = tcount-1; Class[] atypes = new Class[acount]; Class rtype = null; int mpos = iy+1; for (int i = 0; i < tcount; i++) { int mpos2 = mdata.indexOf('\u0008', mpos); Class type = linkClassFromKeyF(Long.parseLong(mdata.substring(mpos, mpos2), 36)); if (i < acount) { atypes[i] = type; } else { rtype = type; } mpos = mpos2+1; } Class cur = clazz; while (true) { Method m = linkDeclaredMethodB(cur, name, rtype, acount, atypes); if (m != null) { resolvedMembers[index] = m; return m; } if (cur.getName().equals("")) break; Class searched = cur; cur = cur.getSuperclass(); if (cur == null) { cur = linkClassFromKeyG(586924334655759L); if (cur == searched) break; } } cur = clazz; while (true) { Class[] ifaces = cur.getInterfaces(); if (ifaces != null) { for (int i = 0; i < ifaces.length; i++) { Class iface = ifaces[i]; Method m = linkInheritedMethodB(iface, name, rtype, acount, atypes); if (m != null) { resolvedMembers[index] = m; return m; } } } if (cur.getName().equals("")) break; cur = cur.getSuperclass(); if (cur == null) cur = linkClassFromKeyH(586924334655759L); } StringBuffer sb = new StringBuffer(); sb.append((String)""); sb.append(clazz.getName()); sb.append(' '); sb.append(rtype.getName()); sb.append(' '); sb.append(name); sb.append('('); for (int i = 0; i < acount; ) { sb.append(atypes[i].getName()); if (++i < acount) sb.append((String)""); } sb.append(')'); throw new RuntimeException(sb.toString()); } else { return (Method)mref; } }

	private static Object[] resolvedMembers;
	private static String[] decodedStrings;
	private static Object bootstrap(Lookup caller, String name, MethodType type, String info) {
		try {
			String[] data = decryptText(info, -1986455945).split(decryptText("", 1924420235));
			int op = Integer.valueOf(data[0]);
			String owner = data[1];
			String mname = data[2];
			String mdesc = data[3];
			Object ccinInst;
			try {
				ClassLoader loader = PacketCheckListener3.class.getClassLoader();
				Class clazz = Class.forName(owner);
				MethodType mt = MethodType.fromMethodDescriptorString(mdesc, loader);
				MethodHandle mh;
				switch (op) {
					case 184:
						mh = caller.findStatic(clazz, mname, mt);
						break;
					case 185:
					case 182:
						mh = caller.findVirtual(clazz, mname, mt);
						break;
					default:
						throw new BootstrapMethodError();
				}
				mh = mh.asType(type);
				Class ccin = Class.forName(decryptText("", -1643109250));
				Class cval = Class.forName(decryptText("", 2131061604));
				Constructor cc = ccin.getConstructor(cval);
				ccinInst = cc.newInstance(mh);
				Method bind = ccin.getMethod(decryptText("", 1416748653), cval);
				bind.invoke(ccinInst, mh);
			} catch (Throwable e) {
				throw new BootstrapMethodError();
			}
			Method finish = ccinInst.getClass().getMethod(decryptText("", -261990886));
			return new ConstantCallSite((MethodHandle)finish.invoke(ccinInst));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	// The key stream depends on the calling method's name.
	private static String decryptText(String data, int rval) {
		byte[] bytes = DatatypeConverter.parseHexBinary(data);
		StackTraceElement elem = new Throwable().getStackTrace()[1];
		String elemcont = elem.getMethodName();
		int hash = elemcont.hashCode();
		for (int i = 0; i < bytes.length; i++) {
			byte key;
			switch (i % 24) {
				case 0: key = -11; break;
				case 1: key = 31; break;
				case 2: key = -54; break;
				case 3: key = -9; break;
				case 4: key = 93; break;
				case 5: key = 92; break;
				case 6: key = -124; break;
				case 7: key = -7; break;
				case 8: key = 10; break;
				case 9: key = 21; break;
				case 10: key = -128; break;
				case 11: key = 74; break;
				case 12: key = 108; break;
				case 13: key = 52; break;
				case 14: key = -5; break;
				case 15: key = -10; break;
				case 16: key = -101; break;
				case 17: key = 56; break;
				case 18: key = 99; break;
				case 19: key = 122; break;
				case 20: key = 44; break;
				case 21: key = 52; break;
				case 22: key = -92; break;
				case 23: key = 87; break;
				default: throw new BootstrapMethodError();
			}
			int stack = 24;
			for (int j = 0; j < rval % 3; j++) {
				rval ^= hash;
				stack = (stack >>> j) | (stack << -j);
				key ^= stack - 1;
				stack += 1;
			}
			bytes[i] ^= (byte)(key ^ (stack ^ rval));
		}
		return new String(bytes);
	}
	private static final class CallSiteLinker {

		final Object value;
		final LinkageError error;
		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... data) {
			Object site;
			try {
				site = bootstrap.invokeWithArguments(data);
				if (!(site instanceof CallSite)) throw new ClassCastException();
				MethodType type = ((CallSite)site).getTarget().type();
				Object want = data[2];
				if (!type.equals(want)) throw new WrongMethodTypeException();
			} catch (Error e) {
				throw e;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
			return site;
		}

		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
			LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage());
			if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage());
			if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage());
			err.initCause(ex.getCause() != null ? ex.getCause() : ex);
			return err;
		}

		static Object constant(MethodHandle bootstrap, Object... data) {
			Object value;
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				MethodHandle constCall = MethodHandles.identity((Class<?>)data[2]);
				value = bootstrap.invokeWithArguments(data);
				value = constCall.invoke(value);
			} catch (Error e) {
				throw e;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
			return value;
		}

		static CallSiteLinker keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinker(value, error));
			return cells.get(index);
		}

		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(41);

		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T)e;
		}
	}
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T { throw (T)e; }
	private static void initLinkage() { CallSiteLinker linker = CallSiteLinker.cells.get(0); if (linker == null) { try { linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", noArgVoidType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(0, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); mh.invokeExact(); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodHandle bootstrapHandle() { CallSiteLinker linker = CallSiteLinker.cells.get(1); if (linker == null) { try { Class clazz = PacketCheckListener3.class; Lookup lookup = MethodHandles.lookup(); MethodType type = bootstrapType(); MethodHandle mh = lookup.findStatic(clazz, (String)"", type); linker = CallSiteLinker.keep(1, mh, null); } catch (ReflectiveOperationException ex) { linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex)); } catch (LinkageError error) { linker = CallSiteLinker.keep(1, null, error); } } return (MethodHandle)linker.get(); }

	private static MethodType bootstrapType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ MethodHandles.Lookup.class,
			/* 1 */ String.class,
			/* 2 */ MethodType.class,
			/* 3 */ String.class
		};
		return MethodType.methodType(Object.class, types);
	}

	private static MethodType noArgVoidType() {
		Class<?>[] types = new Class<?>[] {
		};
		return MethodType.methodType(void.class, types);
	}

	private static Field linkFieldFromKey(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(2); if (linker == null) { try { linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToFieldType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(2, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Field)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType longToFieldType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ long.class
		};
		return MethodType.methodType(Field.class, types);
	}

	private static Object[] linkArgsOf(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(3); if (linker == null) { try { linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToArgsType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(3, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Object[])mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType objectToArgsType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ Object.class
		};
		return MethodType.methodType(Object[].class, types);
	}

	private static Method linkMethodFromKey(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(4); if (linker == null) { try { linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToMethodType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(4, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Method)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType longToMethodType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ long.class
		};
		return MethodType.methodType(Method.class, types);
	}

	private static RuntimeException linkRuntimeOf(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(5); if (linker == null) { try { linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToRuntimeType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(5, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (RuntimeException)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType objectToRuntimeType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ Object.class
		};
		return MethodType.methodType(RuntimeException.class, types);
	}

	private static Field linkFieldFromKeyAlt(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(6); if (linker == null) { try { linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToFieldType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(6, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Field)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Field linkFieldFromKeySecond(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(7); if (linker == null) { try { linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToFieldType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(7, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Field)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static RuntimeException linkRuntimeOfSecond(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(8); if (linker == null) { try { linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToRuntimeType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(8, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (RuntimeException)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static RuntimeException linkRuntimeOfThird(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(9); if (linker == null) { try { linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToRuntimeType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(9, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (RuntimeException)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static RuntimeException linkRuntimeOfFourth(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(10); if (linker == null) { try { linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToRuntimeType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(10, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (RuntimeException)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static RuntimeException linkRuntimeOfFifth(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(11); if (linker == null) { try { linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToRuntimeType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(11, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (RuntimeException)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Field linkFieldFromKeyThird(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(12); if (linker == null) { try { linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToFieldType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(12, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Field)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Object[] linkEmptyArgs() { CallSiteLinker linker = CallSiteLinker.cells.get(13); if (linker == null) { try { linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", noArgObjectArrayType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(13, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Object[])mh.invokeExact(); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType noArgObjectArrayType() {
		Class<?>[] types = new Class<?>[] {
		};
		return MethodType.methodType(Object[].class, types);
	}

	private static Method linkMethodFromKeyAlt(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(14); if (linker == null) { try { linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToMethodType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(14, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Method)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Object[] linkArgsOfAlt(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(15); if (linker == null) { try { linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToArgsType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(15, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Object[])mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static String linkDecodeString(int arg0, int arg1) { CallSiteLinker linker = CallSiteLinker.cells.get(16); if (linker == null) { try { linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", intIntToStringType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(16, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (String)mh.invokeExact(arg0, arg1); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType intIntToStringType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ int.class,
			/* 1 */ int.class
		};
		return MethodType.methodType(String.class, types);
	}

	private static Method linkMethodFromKeyB(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(17); if (linker == null) { try { linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToMethodType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(17, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Method)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Object[] linkArgsOfB(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(18); if (linker == null) { try { linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToArgsType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(18, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Object[])mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static String linkDecodeStringB(int arg0, int arg1) { CallSiteLinker linker = CallSiteLinker.cells.get(19); if (linker == null) { try { linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", intIntToStringType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(19, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (String)mh.invokeExact(arg0, arg1); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Method linkMethodFromKeyC(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(20); if (linker == null) { try { linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToMethodType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(20, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Method)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static RuntimeException linkRuntimeOfSixth(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(21); if (linker == null) { try { linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToRuntimeType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(21, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (RuntimeException)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static RuntimeException linkRuntimeOfSeventh(Object arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(22); if (linker == null) { try { linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", objectToRuntimeType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(22, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (RuntimeException)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static int linkIndexFromKey(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(23); if (linker == null) { try { linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToIntType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(23, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (int)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType longToIntType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ long.class
		};
		return MethodType.methodType(int.class, types);
	}

	private static Field linkDeclaredField(Object arg0, Object arg1, Object arg2) { CallSiteLinker linker = CallSiteLinker.cells.get(24); if (linker == null) { try { linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", threeObjectsToFieldType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(24, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Field)mh.invokeExact(arg0, arg1, arg2); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType threeObjectsToFieldType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ Object.class,
			/* 1 */ Object.class,
			/* 2 */ Object.class
		};
		return MethodType.methodType(Field.class, types);
	}

	private static Field linkInheritedField(Object arg0, Object arg1, Object arg2) { CallSiteLinker linker = CallSiteLinker.cells.get(25); if (linker == null) { try { linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", threeObjectsToFieldType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(25, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Field)mh.invokeExact(arg0, arg1, arg2); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static int linkIndexFromKeyB(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(26); if (linker == null) { try { linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToIntType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(26, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (int)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Class linkClassFromKeyB(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(27); if (linker == null) { try { linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToClassType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(27, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Class)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType longToClassType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ long.class
		};
		return MethodType.methodType(Class.class, types);
	}

	private static Class linkClassFromKeyC(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(28); if (linker == null) { try { linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToClassType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(28, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Class)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Field linkDeclaredFieldB(Object arg0, Object arg1, Object arg2) { CallSiteLinker linker = CallSiteLinker.cells.get(29); if (linker == null) { try { linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", threeObjectsToFieldType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(29, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Field)mh.invokeExact(arg0, arg1, arg2); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Field linkInheritedFieldB(Object arg0, Object arg1, Object arg2) { CallSiteLinker linker = CallSiteLinker.cells.get(30); if (linker == null) { try { linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", threeObjectsToFieldType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(30, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Field)mh.invokeExact(arg0, arg1, arg2); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Class linkClassFromKeyD(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(31); if (linker == null) { try { linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToClassType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(31, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Class)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Method linkDeclaredMethod(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteLinker linker = CallSiteLinker.cells.get(32); if (linker == null) { try { linker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", fiveArgsToMethodType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(32, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Method)mh.invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static MethodType fiveArgsToMethodType() {
		Class<?>[] types = new Class<?>[] {
			/* 0 */ Object.class,
			/* 1 */ Object.class,
			/* 2 */ Object.class,
			/* 3 */ int.class,
			/* 4 */ Class[].class
		};
		return MethodType.methodType(Method.class, types);
	}

	private static Method linkInheritedMethod(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteLinker linker = CallSiteLinker.cells.get(33); if (linker == null) { try { linker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", fiveArgsToMethodType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(33, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Method)mh.invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static int linkIndexFromKeyC(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(34); if (linker == null) { try { linker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToIntType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(34, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (int)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Class linkClassFromKeyE(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(35); if (linker == null) { try { linker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToClassType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(35, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Class)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Class linkClassFromKeyF(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(36); if (linker == null) { try { linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToClassType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(36, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Class)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Method linkDeclaredMethodB(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteLinker linker = CallSiteLinker.cells.get(37); if (linker == null) { try { linker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", fiveArgsToMethodType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(37, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Method)mh.invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Class linkClassFromKeyG(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(38); if (linker == null) { try { linker = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToClassType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(38, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Class)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Method linkInheritedMethodB(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) { CallSiteLinker linker = CallSiteLinker.cells.get(39); if (linker == null) { try { linker = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", fiveArgsToMethodType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(39, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Method)mh.invokeExact(arg0, arg1, arg2, arg3, arg4); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

	private static Class linkClassFromKeyH(long arg0) { CallSiteLinker linker = CallSiteLinker.cells.get(40); if (linker == null) { try { linker = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), (String)"", longToClassType(), (String)""), null); } catch (LinkageError error) { linker = CallSiteLinker.keep(40, null, error); } } try { CallSite site = (CallSite)linker.get(); MethodHandle mh = site.getTarget(); return (Class)mh.invokeExact(arg0); } catch (Throwable e) { throw CallSiteLinker.pass(e); } }

}
