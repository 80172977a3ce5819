/*
 * Abstract base for an item placed in a clickable inventory menu: it holds a display name with
 * optional format arguments, lore lines, a slot, a priority, a visibility flag and an ItemStack,
 * and subclasses supply onClick. buildItem writes the name and lore into the stack's meta, but
 * only when the name differs from a default decoded through a reflectively resolved Method and
 * only when lore is non-empty. Most internal steps go through private helpers that each link a
 * CallSite once via the bootstrap method and keep it, or the linkage error, in one slot of the
 * shared 27-slot LinkageCell table. The static initializer must finish first, since it sets the
 * key and the shared empty lore that constructors and buildItem read.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Setters return this so calls can be chained; subclasses only need to implement onClick.
 */
public abstract class ClickableItem {
	/**
	 * Assigned once in the static initializer from the decoded key.
	 */
	private static final String label;
	/**
	 * Shared zero-length lore; buildItem compares lore length against it, so any non-empty lore
	 * counts as changed.
	 */
	private static final String[] noLore;
	protected String name;
	/**
	 * Stays null until setNameWithArgs or setName runs; setName replaces it with an empty array,
	 * and buildItem never reads it.
	 */
	protected Object[] args;
	protected String[] lore;
	protected int slot;
	protected ItemStack stack;
	protected boolean visible;
	/**
	 * Defaults to -1 in the constructor; only the getter and setter touch it afterwards.
	 */
	private int priority;
	/**
	 * One flag shared by every instance, not a per-item setting.
	 */
	private static boolean debug;
	/**
	 * Masked key text built in the static initializer and handed to the decoder at class load, in
	 * each constructor and in each buildItem call.
	 */
	private static final String key;
	/**
	 * Each slot holds either an unresolved String or, once resolved, the Class or Method it names;
	 * an instanceof String check tells the two apart.
	 */
	private static Object[] objectCache;
	/**
	 * Decoded text per slot, filled lazily by decodeString; a non-null entry means that slot is
	 * already decoded.
	 */
	private static String[] nameCache;

	static {
		// Order matters: both call-site helpers run before the key is built, and any Throwable is
		// rethrown unchanged through sneakyThrow, so class initialization fails with the original
		// error.
		try {
			if (startupFlag()) {
				applyStartupFlag(true);
			}
			prepareTables();
			// the key text is stored xor-masked with a repeating seven-value pattern
			char[] source = "".toCharArray();
			// Each char is XORed with seed 90 and with one of seven constants picked by pos % 7.
			int seed = 90, limit = source.length;
			int pos = 0;
			do {
				source[pos] ^= seed ^ (pos % 7 == 0 ? 0x24
						: (pos % 7 == 1 ? 0x88 : (pos % 7 == 2 ? 0x72 : (pos % 7 == 3 ? 0x28
								: (pos % 7 == 4 ? 0xc8 : (pos % 7 == 5 ? 0xf4 : 0xac))))));
			} while (++pos < limit);
			// Interned so that every later read of key refers to one canonical String instance.
			key = new String(source).intern();
			final Object[] keyArgs = wrapKeyOnLoad(ClickableItem.key);
			// The packed long selects the decoder Method through call site 5; the same constant is
			// used in the constructor and in buildItem.
			final Method decoder = resolveDecoderOnLoad(244361195452878L);
			final String decoded;
			try {
				// Invoked as a static method (null receiver), with keyArgs serving as its whole
				// argument array.
				decoded = (String) decoder.invoke(null, keyArgs);
			} catch (InvocationTargetException invocationFault) {
				// Unwrapping the reflection wrapper lets the decoder's own exception reach the
				// outer catch and propagate unchanged.
				throw invocationFault.getTargetException();
			}
			label = decoded;
			noLore = new String[0];
		} catch (Throwable linkageFault) {
			throw sneakyThrow(linkageFault);
		}
	}

	/**
	 * Defaults: the decoded name, the shared empty lore, slot 0, a STONE stack, visible, priority
	 * -1; this path uses call-site cells 6 and 7, which link separately from the static ones.
	 */
	public ClickableItem() {
		try {
			final Object[] keyArgs = wrapKeyOnCreate(key);
			final Method decoder = resolveDecoderOnCreate(244361195452878L);
			final String decoded;
			try {
				decoded = (String) decoder.invoke(null, keyArgs);
			} catch (InvocationTargetException invocationFault) {
				throw invocationFault.getTargetException();
			}
			this.name = decoded;
			this.lore = ClickableItem.noLore;
			this.slot = 0;
			this.stack = new ItemStack(Material.STONE);
			this.visible = true;
			this.priority = -1;
		} catch (Throwable linkageFault) {
			throw sneakyThrow(linkageFault);
		}
	}

	/**
	 * Returns the held stack itself, not a copy, after writing name and lore into its meta; all
	 * failures leave through sneakyThrow unchanged.
	 */
	public ItemStack buildItem() {
		try {
			final ItemMeta meta = this.stack.getItemMeta();

			// When this flag is true the meta is never written back and the stack is returned as
			// it was.
			final boolean skipMeta = metaSkipFlag();
			final boolean defaultName;
			try {
				final Object[] keyArgs = wrapKeyOnBuild(key);
				final Method decoder = resolveDecoderOnBuild(244361195452878L);
				final String decoded;
				try {
					decoded = (String) decoder.invoke(null, keyArgs);
				} catch (InvocationTargetException invocationFault) {
					throw invocationFault.getTargetException();
				}
				// A null name makes equals throw a NullPointerException, which the catch below
				// sends through both fault translators.
				defaultName = this.name.equals(decoded);
			} catch (RuntimeException fault) {
				RuntimeException translated;
				try {
					// Throwing the translated exception and catching it back stores it in
					// translated; a null return would itself become a NullPointerException caught
					// here.
					throw translateNameCheckFault(fault);
				} catch (RuntimeException rethrown) {
					translated = rethrown;
				}
				throw translateNameFault(translated);
			}
			if (!skipMeta) {
				// A name equal to the decoded default is not written, so the stack keeps the
				// material's own name.
				if (!defaultName) {
					try {
						meta.setDisplayName(this.name);
					} catch (RuntimeException fault) {
						throw translateNameFault(fault);
					}
				}
				// A null lore array fails here, outside the lore fault translation.
				final int loreLength = this.lore.length;
				final boolean loreChanged;
				try {
					// noLore.length is zero, so for example a two-line lore gives true while an
					// empty list from setLoreList leaves the meta's lore untouched.
					loreChanged = loreLength != ClickableItem.noLore.length;
				} catch (RuntimeException fault) {
					RuntimeException translated;
					try {
						throw translateLoreCheckFault(fault);
					} catch (RuntimeException rethrown) {
						translated = rethrown;
					}
					throw translateLoreFault(translated);
				}
				if (loreChanged) {
					try {
						// Arrays.asList gives a fixed-size list backed by the lore array.
						meta.setLore(Arrays.asList(this.lore));
					} catch (RuntimeException fault) {
						throw translateLoreFault(fault);
					}
				}
				// Bukkit's getItemMeta returns a copy, so changes only reach the stack once the
				// meta is set back.
				this.stack.setItemMeta(meta);
			}
			return this.stack;
		} catch (Throwable linkageFault) {
			throw sneakyThrow(linkageFault);
		}
	}

	/**
	 * Replaces the whole stack with a fresh single item, dropping any meta built before.
	 */
	public ClickableItem setMaterial(final Material material) {
		this.stack = new ItemStack(material);
		return this;
	}

	/**
	 * The raw List must hold only Strings or toArray throws ArrayStoreException; an empty list
	 * yields an empty array.
	 */
	public ClickableItem setLoreList(final List list) {
		this.lore = new String[list.size()];
		this.lore = (String[]) list.toArray(this.lore);
		return this;
	}

	public ClickableItem setLore(final String[] lore) {
		// Stores the caller's array itself, so later changes to it show up in the next buildItem.
		this.lore = lore;
		return this;
	}

	/**
	 * buildItem uses only name; args are kept for getArgs.
	 */
	public ClickableItem setNameWithArgs(final String name, final Object[] args) {
		this.name = name;
		this.args = args;
		return this;
	}

	public ClickableItem setName(final String name) {
		this.name = name;
		this.args = new Object[0];
		return this;
	}

	/**
	 * Receives the player who clicked; the reaction is defined by each subclass.
	 */
	public abstract void onClick(final Player p0);

	public String getName() {
		return this.name;
	}

	public int getSlot() {
		return this.slot;
	}

	public ClickableItem setSlot(final int slot) {
		this.slot = slot;
		return this;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public ClickableItem setVisible(final boolean visible) {
		this.visible = visible;
		return this;
	}

	public int getPriority() {
		return this.priority;
	}

	public ClickableItem setPriority(final int priority) {
		this.priority = priority;
		return this;
	}

	public ClickableItem setStack(final ItemStack stack) {
		this.stack = stack;
		return this;
	}

	public Object[] getArgs() {
		return this.args;
	}

	public String[] getLore() {
		return this.lore;
	}

	public static void setDebug(final boolean debug) {
		ClickableItem.debug = debug;
	}

	public static boolean isDebug() {
		return ClickableItem.debug;
	}

	/**
	 * Reports the negation of the flag from call site 15.
	 */
	public static boolean isAvailable() {
		final boolean skip = availabilityFlag();
		try {
			return !skip;
		} catch (RuntimeException throwable) {
			throw translateAvailabilityFault(throwable);
		}
	}

	private static RuntimeException passThrough(RuntimeException throwable) {
		return throwable;
	}

	// Decodes the masked table entry whose slot is packed into the top bits and caches the result.
	private static int decodeString(long encoded) {
		int slot = (int) (encoded >>> 46);
		if (nameCache[slot] != null) {
			return slot;
		}

		Object value = objectCache[slot];

		// Bits 42 to 47 give a six-bit selector from 0 to 63, and the table below maps it to a
		// shift; 63 falls to the default.
		int seed = (int) ((encoded >>> 42) & 0b111111);

		int shift = switch (seed) {
			case 0 -> 52;
			case 1 -> 57;
			case 2 -> 26;
			case 3 -> 22;
			case 4 -> 62;
			case 5 -> 35;
			case 6 -> 34;
			case 7 -> 11;
			case 8 -> 55;
			case 9 -> 32;
			case 10 -> 31;
			case 11 -> 37;
			case 12 -> 17;
			case 13 -> 15;
			case 14 -> 27;
			case 15 -> 28;
			case 16 -> 60;
			case 17 -> 6;
			case 18 -> 54;
			case 19 -> 33;
			case 20 -> 8;
			case 21 -> 0;
			case 22 -> 10;
			case 23 -> 61;
			case 24 -> 1;
			case 25 -> 38;
			case 26 -> 4;
			case 27 -> 59;
			case 28 -> 63;
			case 29 -> 12;
			case 30 -> 41;
			case 31 -> 51;
			case 32 -> 46;
			case 33 -> 36;
			case 34 -> 21;
			case 35 -> 23;
			case 36 -> 7;
			case 37 -> 56;
			case 38 -> 53;
			case 39 -> 2;
			case 40 -> 43;
			case 41 -> 18;
			case 42 -> 16;
			case 43 -> 48;
			case 44 -> 29;
			case 45 -> 9;
			case 46 -> 47;
			case 47 -> 39;
			case 48 -> 45;
			case 49 -> 42;
			case 50 -> 40;
			case 51 -> 50;
			case 52 -> 13;
			case 53 -> 44;
			case 54 -> 49;
			case 55 -> 58;
			case 56 -> 30;
			case 57 -> 19;
			case 58 -> 3;
			case 59 -> 5;
			case 60 -> 14;
			case 61 -> 25;
			case 62 -> 20;
			default -> 24;
		};

		int[] keychars = new int[6];
		for (int i = 0; i < 6; i++) {
			// Value i comes from bits 35 - 7i to 41 - 7i, so i = 0 reads bits 35 to 41 and i = 5
			// reads bits 0 to 6. Example: field 10 with shift 52 gives -42, and adding 128 yields
			// 86.
			int offset = (int) ((encoded >>> (7 * (5 - i))) & 0b1111111) - shift;
			if (offset < 0) {
				offset += 128;
			}
			keychars[i] = offset;
		}

		char[] chars = ((String) value).toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int exor = keychars[i % keychars.length];
			// A zero key value ends masking, so every char from that point on is kept as stored.
			if (exor == 0) {
				break;
			}
			chars[i] ^= exor;
		}

		// The decoded text is cached, so a later call for the same slot stops at the early return.
		nameCache[slot] = new String(chars);
		return slot;
	}

	/**
	 * Both tables have four slots, and each objectCache slot starts as a String, which loadClass
	 * and resolveMethod read as not yet resolved.
	 */
	private static void initCaches() {
		nameCache = new String[4];
		objectCache = new Object[4];
		objectCache[0] = "";
		objectCache[1] = "";
		objectCache[2] = "";
		objectCache[3] = "";
	}

	private static Class loadClass(long encoded) {
		// The slot index comes from call site 17, and nameCache at that index must already hold
		// the decoded class name.
		final int index = decodeClassSlot(encoded);
		final Object object = objectCache[index];
		Class loaded;
		try {
			if (object instanceof String) {
				// The first lookup replaces the String with the loaded Class, so later calls skip
				// forName.
				loaded = Class.forName(nameCache[index]);
				objectCache[index] = loaded;
				return loaded;
			}
		} catch (Exception e) {
			// Only the original exception's toString text is carried in the new RuntimeException.
			throw new RuntimeException(e.toString());
		}
		loaded = (Class) object;
		return loaded;
	}

	/**
	 * Builds a one-element array in the shape Method.invoke takes as its arguments.
	 */
	private static Object[] wrapArgs(Object arg) {
		return new Object[]{arg};
	}

	/**
	 * Matches on name, exact return type and parameter types by identity; the labelled continue
	 * drops a candidate at its first mismatch, and the first full match in getDeclaredMethods
	 * order wins.
	 */
	private static Method findDeclaredMethod(Class type, String name, Class ret, int argc, Class[] params) {
		candidates:
		for (Method check : type.getDeclaredMethods()) {
			if (check.getName().equals(name) && check.getReturnType() == ret) {
				Class[] checkParams = check.getParameterTypes();
				if (checkParams.length == argc) {
					for (int i = 0; i < argc; i++) {
						if (checkParams[i] != params[i]) {
							continue candidates;
						}
					}
					return check;
				}
			}
		}
		return null;
	}

	/**
	 * Looks at methods declared on the type first (call site 18), then at its directly listed
	 * interfaces only (call site 19); returns null when neither matches.
	 */
	private static Method findMethod(Class type, String name, Class ret, int argc, Class[] params) {
		Method found = searchDeclared(type, name, ret, argc, params);
		if (found != null) {
			return found;
		}
		Class[] interfaces = type.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				found = searchInterface(interfaces[i], name, ret, argc, params);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Entries hold the owner class id, the method name and the parameter and return class ids,
	// separated by backspace characters; the last class id is the return type.
	private static Method resolveMethod(long encoded) {
		// Call site 20 gives the slot; a slot that already holds a Method returns it without
		// parsing.
		final int index = decodeMethodSlot(encoded);
		final Object object = objectCache[index];
		if (!(object instanceof String)) {
			return (Method) object;
		}

		final String data = nameCache[index];
		int next = data.indexOf('\b');
		// Example: data "1z\brun\b2\b3\b" gives owner id 1z in base 36, which is 1*36+35 = 71, and
		// method name "run".
		Class type = loadOwnerClass(Long.parseLong(data.substring(0, next), 36));
		int pos = next + 1;
		next = data.indexOf('\b', pos);
		String name = data.substring(pos, next);
		int argc = 0;
		// Counts the remaining separators; in the example two follow the name, so argc is 2.
		for (int last = next; (last = data.indexOf('\b', last + 1)) > -1; argc++) ;
		// The last id is the return type, so params gets argc - 1 entries; argc must be at least
		// 1, and every id needs a closing separator for substring to find its end.
		Class[] params = new Class[argc - 1];
		Class ret = null;
		pos = next + 1;
		for (int i = 0; i < argc; i++) {
			next = data.indexOf('\b', pos);
			// In the example "2" becomes params[0], then "3" is kept as ret.
			ret = loadSignatureClass(Long.parseLong(data.substring(pos, next), 36));
			if (i < argc - 1)
				params[i] = ret;
			pos = next + 1;
		}
		// First pass: searches each class up the superclass chain; when getSuperclass gives null,
		// the class from call site 24 is searched next, and the walk stops if that is the class
		// just searched.
		Class cursor = type;
		while (true) {
			Method method = searchClassMethods(cursor, name, ret, params.length, params);
			if (method != null) {
				// The found Method replaces the String in the cache, so the next call returns it
				// straight away.
				objectCache[index] = method;
				return method;
			}
			if (cursor.getName().equals("")) {
				break;
			}
			Class searched = cursor;
			if ((cursor = cursor.getSuperclass()) == null) {
				cursor = loadRootClassForDeclared(98590802070562L);
				if (cursor == searched) {
					break;
				}
			}
		}
		// Second pass: restarts at the owner and tries the directly listed interfaces of every
		// class in the chain.
		cursor = type;
		while (true) {
			Class[] interfaces = cursor.getInterfaces();
			if (interfaces != null) {
				for (int i = 0; i < interfaces.length; i++) {
					Method method = searchInterfaceMethods(interfaces[i], name, ret, params.length, params);
					if (method != null) {
						objectCache[index] = method;
						return method;
					}
				}
			}
			if (cursor.getName().equals("")) {
				break;
			}
			if ((cursor = cursor.getSuperclass()) == null) {
				cursor = loadRootClassForInterfaces(98590802070562L);
			}
		}

		// The message lists owner, return type, name and parameter types of the signature that
		// matched nothing.
		StringBuffer error = new StringBuffer();
		error.append("");
		error.append(type.getName()).append(' ');
		error.append(ret.getName()).append(' ');
		error.append(name).append('(');
		for (int i = 0; i < params.length; ) {
			error.append(params[i].getName());
			i++;
			if (i < params.length) {
				error.append("");
			}
		}
		error.append(')');

		throw new RuntimeException(error.toString());
	}

	// Bootstrap for the dynamic call sites below.
	private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String data) {
		try {
			final String[] components = decryptString(data, 619891317).split(decryptString("", 1206495687));
			final int opcode = Integer.valueOf(components[0]);
			final String handleClass = components[1];
			final String handleName = components[2];
			final String handleDesc = components[3];
			Object wrapper;
			try {
				ClassLoader loader = ClickableItem.class.getClassLoader();
				Class owner = Class.forName(handleClass);
				MethodType methodType = MethodType.fromMethodDescriptorString(handleDesc, loader);
				MethodHandle methodHandle = switch (opcode) {
					case 182, 185 -> caller.findVirtual(owner, handleName, methodType);
					case 184 -> caller.findStatic(owner, handleName, methodType);
					default -> throw new BootstrapMethodError();
				};
				// asType adapts the handle to the exact type the caller asked for, which
				// LinkageCell.site checks afterwards.
				MethodHandle methodTarget = methodHandle.asType(type);
				Class wrapperClass = Class.forName(decryptString("", -1526740078));
				Class handleType = Class.forName(decryptString("", 600659616));
				// A class loaded by name is built around the handle, set up with it, and then
				// asked for the final handle.
				wrapper = wrapperClass.getConstructor(handleType).newInstance(methodTarget);
				Method setupMethod = wrapperClass.getMethod(decryptString("", -1763060266), handleType);
				setupMethod.invoke(wrapper, methodTarget);
			} catch (Throwable fault) {
				throw new BootstrapMethodError();
			}
			Method targetMethod = wrapper.getClass().getMethod(decryptString("", -832521226));
			// ConstantCallSite fixes the target, so each call site is linked once.
			return new ConstantCallSite((MethodHandle) targetMethod.invoke(wrapper));
		} catch (Throwable fault) {
			throw new BootstrapMethodError();
		}
	}

	// The mask also depends on the hash of the calling method's name.
	private static String decryptString(String name, int opcodeHash) {
		// Input is hex text turned into bytes, and the result is built from those bytes after
		// masking.
		byte[] chars = DatatypeConverter.parseHexBinary(name);

		// Frame 1 is the direct caller, so calling this from a different method changes the seed.
		int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for (int i = 0; i < chars.length; i++) {
			byte mask = switch (i % 22) {
				case 0 -> (byte) 0x38;
				case 1 -> (byte) 0x52;
				case 2 -> (byte) 0xbc;
				case 3 -> (byte) 0xbb;
				case 4 -> (byte) 0xea;
				case 5 -> (byte) 0xcf;
				case 6 -> (byte) 0x86;
				case 7 -> (byte) 0x4b;
				case 8 -> (byte) 0x38;
				case 9 -> (byte) 0x87;
				case 10 -> (byte) 0xf5;
				case 11 -> (byte) 0xd6;
				case 12 -> (byte) 0x9a;
				case 13 -> (byte) 0x2d;
				case 14 -> (byte) 0x5c;
				case 15 -> (byte) 0xc2;
				case 16 -> (byte) 0xd0;
				case 17 -> (byte) 0xdf;
				case 18 -> (byte) 0xc7;
				case 19 -> (byte) 0xbe;
				case 20 -> (byte) 0x33;
				case 21 -> (byte) 0x40;
				default -> throw new BootstrapMethodError();
			};
			int rot = 22;
			// The rounds run opcodeHash % 3 times, and a negative hash gives a remainder of zero
			// or less, so none run. Every value passed in bootstrap leaves 0 or a negative
			// remainder (the digits of 619891317 sum to 45), so rot stays 22 and each byte is
			// XORed with its table mask ^ (22 ^ opcodeHash).
			for (int k = 0; k < opcodeHash % 3; k++) {
				// opcodeHash is the parameter and is changed in place, so when rounds do run,
				// later bytes see the updated value.
				opcodeHash ^= seed;
				rot = (rot >>> k) | (rot << -k);
				mask ^= rot - 1;
				rot++;
			}
			chars[i] ^= (byte) (mask ^ (rot ^ opcodeHash));
		}
		return new String(chars);
	}

	/**
	 * The unchecked cast lets a checked exception pass without a throws clause; the
	 * RuntimeException return type lets callers write throw sneakyThrow(x), and it never actually
	 * returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable linkageFault) throws T {
		throw (T) linkageFault;
	}

	private static boolean startupFlag() {
		// Each helper below works the same way: read its cell, link a CallSite through the
		// bootstrap handle if the cell is empty, and store a LinkageError instead if linking
		// fails, so later calls rethrow it rather than retry.
		LinkageCell linkageCell = LinkageCell.cells.get(0);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(0, null, linkageFault);
			}
		}
		try {
			// invokeExact needs the exact symbolic type, so the (boolean) cast and the empty
			// argument list must match flagType.
			return (boolean) ((CallSite) linkageCell.get()).getTarget().invokeExact();
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	/**
	 * Cell 1 holds a handle to a static method of this class with bootstrapType; a reflective
	 * failure is stored as the matching LinkageError through LinkageCell.failure.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCell linkageCell = LinkageCell.cells.get(1);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ClickableItem.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException linkageFault) {
				linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(linkageFault));
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(1, null, linkageFault);
			}
		}
		return (MethodHandle) linkageCell.get();
	}

	private static MethodType bootstrapType() {
		// Matches the bootstrap method's parameters: lookup, name, requested type and data string,
		// returning Object.
		Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, parameterTypes);
	}

	private static MethodType flagType() {
		// No-argument boolean type shared by cells 0, 8 and 15.
		Class<?>[] parameterTypes = {};
		return MethodType.methodType(boolean.class, parameterTypes);
	}

	private static void applyStartupFlag(boolean value) {
		// Cell 2; invoked as a statement, so the call's type is (boolean)void, matching
		// flagSetterType.
		LinkageCell linkageCell = LinkageCell.cells.get(2);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", flagSetterType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(2, null, linkageFault);
			}
		}
		try {
			((CallSite) linkageCell.get()).getTarget().invokeExact(value);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static MethodType flagSetterType() {
		Class<?>[] parameterTypes = {boolean.class};
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static void prepareTables() {
		// Cell 3; no arguments, no result.
		LinkageCell linkageCell = LinkageCell.cells.get(3);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", actionType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(3, null, linkageFault);
			}
		}
		try {
			((CallSite) linkageCell.get()).getTarget().invokeExact();
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static MethodType actionType() {
		Class<?>[] parameterTypes = {};
		return MethodType.methodType(void.class, parameterTypes);
	}

	private static Object[] wrapKeyOnLoad(Object arg1) {
		// Cell 4; the returned array is passed straight to Method.invoke as the decoder's
		// arguments.
		LinkageCell linkageCell = LinkageCell.cells.get(4);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(4, null, linkageFault);
			}
		}
		try {
			return (Object[]) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static MethodType wrapType() {
		// Shared by cells 4, 6 and 9.
		Class<?>[] parameterTypes = {Object.class};
		return MethodType.methodType(Object[].class, parameterTypes);
	}

	private static Method resolveDecoderOnLoad(long arg1) {
		// Cell 5; the long selects which Method is returned.
		LinkageCell linkageCell = LinkageCell.cells.get(5);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(5, null, linkageFault);
			}
		}
		try {
			return (Method) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static MethodType decoderType() {
		// Shared by cells 5, 7 and 10.
		Class<?>[] parameterTypes = {long.class};
		return MethodType.methodType(Method.class, parameterTypes);
	}

	private static Object[] wrapKeyOnCreate(Object arg1) {
		// Cell 6, the constructor's counterpart of cell 4.
		LinkageCell linkageCell = LinkageCell.cells.get(6);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(6, null, linkageFault);
			}
		}
		try {
			return (Object[]) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static Method resolveDecoderOnCreate(long arg1) {
		// Cell 7, the constructor's counterpart of cell 5.
		LinkageCell linkageCell = LinkageCell.cells.get(7);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(7, null, linkageFault);
			}
		}
		try {
			return (Method) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static boolean metaSkipFlag() {
		// Cell 8; a true result makes buildItem return the stack without writing meta.
		LinkageCell linkageCell = LinkageCell.cells.get(8);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(8, null, linkageFault);
			}
		}
		try {
			return (boolean) ((CallSite) linkageCell.get()).getTarget().invokeExact();
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static Object[] wrapKeyOnBuild(Object arg1) {
		// Cell 9, used on every buildItem call.
		LinkageCell linkageCell = LinkageCell.cells.get(9);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(9, null, linkageFault);
			}
		}
		try {
			return (Object[]) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static Method resolveDecoderOnBuild(long arg1) {
		// Cell 10, used on every buildItem call.
		LinkageCell linkageCell = LinkageCell.cells.get(10);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(10, null, linkageFault);
			}
		}
		try {
			return (Method) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static RuntimeException translateNameCheckFault(Object arg1) {
		// Cell 11; the parameter is typed Object so any exception fits faultType under
		// invokeExact.
		LinkageCell linkageCell = LinkageCell.cells.get(11);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", faultType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(11, null, linkageFault);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static MethodType faultType() {
		// Shared by cells 11, 12, 13, 14 and 16.
		Class<?>[] parameterTypes = {Object.class};
		return MethodType.methodType(RuntimeException.class, parameterTypes);
	}

	private static RuntimeException translateNameFault(Object arg1) {
		// Cell 12; applied both to a direct setDisplayName failure and to the result of cell 11.
		LinkageCell linkageCell = LinkageCell.cells.get(12);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", faultType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(12, null, linkageFault);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static RuntimeException translateLoreCheckFault(Object arg1) {
		// Cell 13, the lore counterpart of cell 11.
		LinkageCell linkageCell = LinkageCell.cells.get(13);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", faultType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(13, null, linkageFault);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static RuntimeException translateLoreFault(Object arg1) {
		// Cell 14; applied to a setLore failure and to the result of cell 13.
		LinkageCell linkageCell = LinkageCell.cells.get(14);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", faultType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(14, null, linkageFault);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static boolean availabilityFlag() {
		// Cell 15; isAvailable returns its negation.
		LinkageCell linkageCell = LinkageCell.cells.get(15);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(15, null, linkageFault);
			}
		}
		try {
			return (boolean) ((CallSite) linkageCell.get()).getTarget().invokeExact();
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static RuntimeException translateAvailabilityFault(Object arg1) {
		// Cell 16; isAvailable sends a RuntimeException from its try block here.
		LinkageCell linkageCell = LinkageCell.cells.get(16);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", faultType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(16, null, linkageFault);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static int decodeClassSlot(long arg1) {
		// Cell 17; its result indexes both cache arrays in loadClass.
		LinkageCell linkageCell = LinkageCell.cells.get(17);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", slotType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(17, null, linkageFault);
			}
		}
		try {
			return (int) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static MethodType slotType() {
		// Shared by cells 17 and 20.
		Class<?>[] parameterTypes = {long.class};
		return MethodType.methodType(int.class, parameterTypes);
	}

	private static Method searchDeclared(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
		// Cell 18; arguments are passed as Object so the call matches searchType exactly even
		// though findMethod holds Class and String values.
		LinkageCell linkageCell = LinkageCell.cells.get(18);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", searchType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(18, null, linkageFault);
			}
		}
		try {
			return (Method) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static MethodType searchType() {
		// Owner, name, return type, parameter count and parameter array, returning Method; shared
		// by cells 18, 19, 23 and 25.
		Class<?>[] parameterTypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
		return MethodType.methodType(Method.class, parameterTypes);
	}

	private static Method searchInterface(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
		// Cell 19, tried once for each direct interface in findMethod.
		LinkageCell linkageCell = LinkageCell.cells.get(19);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", searchType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(19, null, linkageFault);
			}
		}
		try {
			return (Method) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static int decodeMethodSlot(long arg1) {
		// Cell 20; its result is the cache slot that resolveMethod reads and fills.
		LinkageCell linkageCell = LinkageCell.cells.get(20);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", slotType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(20, null, linkageFault);
			}
		}
		try {
			return (int) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static Class loadOwnerClass(long arg1) {
		// Cell 21; turns the base-36 owner id into a Class.
		LinkageCell linkageCell = LinkageCell.cells.get(21);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(21, null, linkageFault);
			}
		}
		try {
			return (Class) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static MethodType classType() {
		// Shared by cells 21, 22, 24 and 26.
		Class<?>[] parameterTypes = {long.class};
		return MethodType.methodType(Class.class, parameterTypes);
	}

	private static Class loadSignatureClass(long arg1) {
		// Cell 22; called once per parameter and return id.
		LinkageCell linkageCell = LinkageCell.cells.get(22);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(22, null, linkageFault);
			}
		}
		try {
			return (Class) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static Method searchClassMethods(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
		// Cell 23; the first, superclass-chain pass of resolveMethod.
		LinkageCell linkageCell = LinkageCell.cells.get(23);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", searchType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(23, null, linkageFault);
			}
		}
		try {
			return (Method) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static Class loadRootClassForDeclared(long arg1) {
		// Cell 24; gives the class searched after getSuperclass returns null in the first pass.
		LinkageCell linkageCell = LinkageCell.cells.get(24);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(24, null, linkageFault);
			}
		}
		try {
			return (Class) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static Method searchInterfaceMethods(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
		// Cell 25; the interface pass of resolveMethod.
		LinkageCell linkageCell = LinkageCell.cells.get(25);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", searchType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(25, null, linkageFault);
			}
		}
		try {
			return (Method) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	private static Class loadRootClassForInterfaces(long arg1) {
		// Cell 26; the interface pass's counterpart of cell 24.
		LinkageCell linkageCell = LinkageCell.cells.get(26);
		if (linkageCell == null) {
			try {
				linkageCell = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
								""), null);
			} catch (LinkageError linkageFault) {
				linkageCell = LinkageCell.keep(26, null, linkageFault);
			}
		}
		try {
			return (Class) ((CallSite) linkageCell.get()).getTarget().invokeExact(arg1);
		} catch (Throwable linkageFault) {
			throw LinkageCell.pass(linkageFault);
		}
	}

	/**
	 * Immutable pair of a linked value and a linkage error, with at most one of them set as keep
	 * is used above.
	 */
	private static final class LinkageCell {
		/**
		 * 27 slots, one for each index 0 to 26 used by the helpers.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(27);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps the first cell stored, so when threads race, a losing thread's
			// cell is dropped and it gets the winner's.
			cells.compareAndSet(cell, null, new LinkageCell(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// A stored error is thrown again on every call, so a failed link fails the same
				// way each time.
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType, so the returned site's target must
				// have exactly that type.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error linkageFault) {
				throw linkageFault;
			} catch (Throwable linkageFault) {
				throw new BootstrapMethodError(linkageFault);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires at least two parameters with a Lookup first, then passes the
				// bootstrap's result through an identity handle of the class given in
				// arguments[2].
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error linkageFault) {
				throw linkageFault;
			} catch (Throwable linkageFault) {
				throw new BootstrapMethodError(linkageFault);
			}
		}

		static LinkageError failure(ReflectiveOperationException linkageFault) {
			// A LinkageError cause is returned as is; otherwise the error type follows the
			// exception type, with IncompatibleClassChangeError for any other kind.
			if (linkageFault.getCause() instanceof LinkageError) {
				return (LinkageError) linkageFault.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(linkageFault.getMessage());
			if (linkageFault instanceof IllegalAccessException) {
				error = new IllegalAccessError(linkageFault.getMessage());
			}
			if (linkageFault instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(linkageFault.getMessage());
			}
			if (linkageFault instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(linkageFault.getMessage());
			}
			// The cause is the original cause when there is one, else the reflective exception
			// itself.
			error.initCause(linkageFault.getCause() == null ? linkageFault : linkageFault.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as sneakyThrow, used by every helper's catch.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable linkageFault) throws T {
			throw (T) linkageFault;
		}
	}
}
