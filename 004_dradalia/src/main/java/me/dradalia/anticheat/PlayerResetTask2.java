/*
 * Resets per-player counters for the players online when the task is run. For each player's UUID,
 * it puts 0 in two maps from Settings and sets the count to 1 through Settings.setCount. The file
 * also carries its own bootstrap, which turns a decoded four-field record into a ConstantCallSite,
 * and its own decrypt with a different table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerResetTask2 implements Runnable {
	final Settings settings;

	PlayerResetTask2(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void run() {
		// The flag is read once before the loop. When it is true, only the first player in the
		// server's iteration order is reset.
		boolean stopAfterFirst = Settings.stopAfterFirst();
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			// put overwrites any earlier value for the same UUID.
			Settings.getFirstMap(settings).put(p.getUniqueId(), 0);
			Settings.getSecondMap(settings).put(p.getUniqueId(), 0);
			Settings.setCount(settings, p.getUniqueId(), 1);
			if (stopAfterFirst) break;
		}
	}
	
	// Resolves an encoded "opcode:owner:name:descriptor" target into a constant call site.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
		Object o = null;
		try {
			// These keys differ from those in NamedThreadFactory, and decrypt here uses its own
			// table, so the same data decodes differently in the two classes.
			String[] ss = decrypt(data, -2027636202).split(decrypt("", -363072728));
			int opcode = Integer.valueOf(ss[0]);
			String owner = ss[1];
			String methodName = ss[2];
			String descriptor = ss[3];
			try {
				MethodHandle h;
				ClassLoader c = PlayerResetTask2.class.getClassLoader();
				Class<?> ownerClass = Class.forName(owner);
				MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, c);
				switch (opcode) {
				case 185:
				case 182: h = lookup.findVirtual(ownerClass, methodName, methodType); break;
				case 184: h = lookup.findStatic(ownerClass, methodName, methodType); break;
				default: throw new BootstrapMethodError();
				}
				h = h.asType(type);
				Class<?> cc = Class.forName(decrypt("", -1871600589));
				Class<?> hc = Class.forName(decrypt("", 543749621));
				o = cc.getConstructor(hc).newInstance(h);
				cc.getMethod(decrypt("", -1646980313), hc).invoke(o, h);
			} catch (Throwable e) {
				throw new BootstrapMethodError();
			}
			Method m = o.getClass().getMethod(decrypt("", 1944105709));
			return new ConstantCallSite((MethodHandle) m.invoke(o));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	// XOR-decodes a hex string; the key also depends on the calling method's name.
	private static String decrypt(String s, int key) {
		byte[] b = DatatypeConverter.parseHexBinary(s);
		int k = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int i = 0; i < b.length; i++) {
			byte r;
			// The table has 21 entries, and because i is never negative, i % 21 is always 0 to 20,
			// so the default branch cannot run.
			switch (i % 21) {
			case 4: r = -24; break;
			case 14: r = -28; break;
			case 17: r = 40; break;
			case 6: r = 47; break;
			case 13: r = -10; break;
			case 9: r = -26; break;
			case 0: r = -54; break;
			case 2: r = 40; break;
			case 12: r = 45; break;
			case 18: r = 58; break;
			case 19: r = 29; break;
			case 5: r = 51; break;
			case 10: r = -26; break;
			case 11: r = 20; break;
			case 3: r = 18; break;
			case 1: r = 19; break;
			case 20: r = 92; break;
			case 8: r = 39; break;
			case 7: r = 112; break;
			case 15: r = -79; break;
			case 16: r = -38; break;
			default: throw new BootstrapMethodError();
			}
			int j = 21;
			for (int c = 0; c < key % 3; c++) {
				key ^= k;
				// This rotates j right by c. For key % 3 == 2: pass 0 leaves j at 21, XORs r with
				// 20 and sets j to 22; pass 1 rotates 22 to 11, XORs r with 10 and sets j to 12.
				j = j >>> c | j << -c;
				r ^= j - 1;
				j++;
			}
			b[i] ^= (byte) (r ^ (j ^ key));
		}
		return new String(b);
	}

}
