/*
 * Provides an abstract base for clickable menu entries that hold a display name with optional
 * arguments, lore lines, a slot position, an enabled flag, a delay and an ItemStack, with
 * subclasses supplying onClick. buildItem copies the name and lore into the stack's ItemMeta and
 * returns that same stack. Most helper calls run through call sites that a bootstrap method links
 * on first use; each site is cached in its own LinkageCell slot and then called with invokeExact.
 * Strings are rebuilt at run time by XOR loops and by static methods found reflectively. The
 * static initializer sets secret and emptyLore, and the constructor and buildItem read both, so it
 * must finish before either runs.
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
 * Subclasses implement onClick, and every setter returns this so that configuration calls can be
 * chained on one instance.
 */
public abstract class MenuItem {
	/**
	 * Holds the String returned by the static method that findDecoder yields in the static
	 * initializer; the result is cast to String when it is stored.
	 */
	private static final String tag;

	/**
	 * Zero-length array used as the default lore; buildItem compares the current lore length with
	 * its length to decide whether setLore is needed at all.
	 */
	private static final String[] emptyLore;

	/**
	 * Interned string built by the character loop in the static initializer; it is the input
	 * handed to decryptArgs, prepareNameArgs and prepareArgs.
	 */
	private static final String secret;

	static {
		// Any Throwable from the steps below is rethrown unchecked, so checked exceptions can
		// leave the initializer without a throws clause; the JVM then reports a failed class
		// initialization.
		try {
			// storeKeys is reached only when loadKeys returns null, so a key array that is already
			// present is not replaced by the fresh three-element one.
			if (loadKeys() == null)
				storeKeys(new int[3]);
			// Runs through call site 3 after the key check and before the string is built, keeping
			// that order.
			runStaticInit();
			char[] chars = "".toCharArray();
			int length = chars.length;
			int cursor = 0;
			int limit = length;
			int key = 228;
			// Choosing 0 here makes the first round of the outer loop transform index 0 before any
			// end check; a value of 1 makes it check the end first.
			int skipDecode;
			if (length <= 1)
				skipDecode = 0;
			else
				skipDecode = 1;
			// Each round of this loop either transforms one character (skipDecode 0) or checks
			// whether all characters are done (skipDecode 1), switching between the two.
			while (true) {
				if (skipDecode == 0) {
					int currentKey = key;
					char[] target = chars;
					int targetIndex = cursor;
					// Because key is a nonzero constant, the break below is always taken, so each
					// entry into this loop changes exactly one character.
					while (true) {
						char original = target[targetIndex];
						int salt;
						// The salt repeats every seven positions; for example cursor 9 gives 9 % 7
						// = 2, which selects salt 38.
						switch (cursor % 7) {
							case 0:
								salt = 193;
								break;
							case 1:
								salt = 198;
								break;
							case 2:
								salt = 38;
								break;
							case 3:
								salt = 39;
								break;
							case 4:
								salt = 39;
								break;
							case 5:
								salt = 19;
								break;
							default:
								salt = 119;
								break;
						}
						// XOR with key ^ salt is its own inverse, so applying the same step a
						// second time to a character restores its earlier value.
						target[targetIndex] = (char) (original ^ (currentKey ^ salt));
						cursor++;
						if (key != 0)
							break;
						currentKey = key;
						target = chars;
						targetIndex = key;
					}
					// Switches the next round to the end check rather than transforming another
					// character straight away.
					skipDecode = 1;
					continue;
				}
				// Once cursor has reached the array length, every character has been processed,
				// and the string is built and used.
				if (limit <= cursor) {
					// intern makes this string share one instance with any equal interned string.
					secret = new String(chars).intern();
					// decryptArgs, through call site 4, turns the secret into the argument array,
					// and findDecoder, through call site 5, returns the Method to call with it.
					Object[] args = decryptArgs(MenuItem.secret);
					Method method = findDecoder(258083777056583L);
					String decoded;
					try {
						// The Method is called with a null receiver, so it has to be static; an
						// InvocationTargetException is unwrapped so the method's own exception
						// propagates.
						decoded = (String) method.invoke(null, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					tag = decoded;
					// Set after tag and before the class finishes initializing, so every
					// constructor sees a non-null default lore.
					emptyLore = new String[0];
					break;
				}
				// Not all characters are done yet, so the next round transforms the one at cursor.
				skipDecode = 0;
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Starts as the default computed in the constructor; buildItem writes it to the item only when
	 * it differs from that default.
	 */
	protected String name;

	/**
	 * Null until a setName overload runs; setName(String) stores an empty array. buildItem does
	 * not read it.
	 */
	protected Object[] nameArgs;

	/**
	 * Lines written to the item's lore by buildItem; a zero-length array leaves the lore
	 * untouched.
	 */
	protected String[] lore;

	/**
	 * Slot index returned by getPosition; it starts at 0 and no range check is made.
	 */
	protected int position;

	/**
	 * The stack that buildItem changes and returns; setMaterial and setItem replace it, and any
	 * meta applied earlier goes with the old stack.
	 */
	protected ItemStack item;

	protected boolean enabled;

	/**
	 * Starts at -1 and is only stored and returned by setDelay and getDelay.
	 */
	private int delay;

	/**
	 * Static, so one array is shared by every MenuItem; setKeys and getKeys read and write this
	 * reference directly.
	 */
	private static int[] keys;

	/**
	 * Parallel to strings: each slot starts as a String and is replaced by the Class or Method
	 * resolved from it, so later lookups skip the work.
	 */
	private static Object[] resolved;

	/**
	 * Cache of rebuilt strings indexed like resolved; a null slot means the entry has not been
	 * rebuilt yet.
	 */
	private static String[] strings;

	/**
	 * Computes the default name through call sites 6 and 7 in the same way as the static
	 * initializer, then sets defaults: shared empty lore, slot 0, a STONE stack, enabled, delay
	 * -1.
	 */
	public MenuItem() {
		try {
			Object[] args = prepareNameArgs(secret);
			Method method = findDecoder2(258083777056583L);
			String decoded;
			try {
				decoded = (String) method.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			this.name = decoded;
			this.lore = emptyLore;
			this.position = 0;
			this.item = new ItemStack(Material.STONE);
			this.enabled = true;
			this.delay = -1;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Returns the same ItemStack instance on every call, changing its meta in place, so a caller
	 * that keeps the returned stack sees later changes too.
	 */
	public ItemStack buildItem() {
		try {
			// Bukkit's getItemMeta hands back a copy, so the edits below reach the stack only
			// through the setItemMeta call near the end.
			ItemMeta meta = this.item.getItemMeta();
			// When call site 8 returns null, both the name and the lore steps are skipped,
			// setItemMeta is never called, and the stack comes back unchanged.
			int[] currentKeys = loadKeys2();
			int state;
			nameDone:
			{
				nameApplied:
				{
					RuntimeException failure;
					nameFailed:
					{
						try {
							String currentName = this.name;
							Object[] args = prepareArgs(secret);
							Method method = findDecoder3(258083777056583L);
							String defaultName;
							try {
								defaultName = (String) method.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							// state is 1 when the name still equals the default from the method
							// that findDecoder3 returns; a null name throws a NullPointerException
							// here instead.
							state = currentName.equals(defaultName) ? 1 : 0;
							if (currentKeys == null)
								break nameDone;
							// A name equal to the default is not written, so the item keeps
							// whatever display name its meta already had.
							if (state != 0)
								break nameApplied;
						} catch (RuntimeException e) {
							// A RuntimeException from the name check is first passed to toRuntime,
							// and the result is then given to toRuntime2 below, whose returned
							// exception is the one thrown.
							try {
								throw toRuntime(e);
							} catch (RuntimeException wrapped) {
								failure = wrapped;
								break nameFailed;
							}
						}
						try {
							// Reached only for a non-default name; a RuntimeException from Bukkit
							// also ends at toRuntime2.
							meta.setDisplayName(this.name);
							break nameApplied;
						} catch (RuntimeException e) {
							failure = e;
						}
					}
					throw toRuntime2(failure);
				}
				// state is reused to hold the lore length; a null lore array throws here, outside
				// the inner try blocks, and goes to the outer catch.
				state = this.lore.length;
			}
			loreDone:
			{
				loreApplied:
				{
					RuntimeException failure;
					loreFailed:
					{
						try {
							if (currentKeys == null)
								break loreDone;
							// Zero lines means setLore is skipped, so lore already on the meta
							// stays in place.
							if (state == emptyLore.length)
								break loreApplied;
						} catch (RuntimeException e) {
							try {
								throw toRuntime3(e);
							} catch (RuntimeException wrapped) {
								failure = wrapped;
								break loreFailed;
							}
						}
						try {
							// Arrays.asList wraps the lore array itself, so Bukkit receives the
							// current lines in order.
							meta.setLore(Arrays.asList(this.lore));
							break loreApplied;
						} catch (RuntimeException e) {
							failure = e;
						}
					}
					// Any RuntimeException from the lore step is replaced by the result of
					// toRuntime4, either directly or after toRuntime3.
					throw toRuntime4(failure);
				}
				// Writes the edited copy back; this is the only place the changes reach the stack.
				this.item.setItemMeta(meta);
			}
			return this.item;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Creates a new stack, so the display name and lore applied earlier are lost until buildItem
	 * runs again.
	 */
	public MenuItem setMaterial(Material material) {
		this.item = new ItemStack(material);
		return this;
	}

	/**
	 * Copies into a pre-sized String array, so later changes to the list do not affect this item;
	 * a non-String element makes toArray throw ArrayStoreException.
	 */
	public MenuItem setLore(List lore) {
		this.lore = new String[lore.size()];
		this.lore = (String[]) lore.toArray(this.lore);
		return this;
	}

	/**
	 * Keeps the caller's array without copying, so later edits to it show up in the next
	 * buildItem; null makes buildItem throw.
	 */
	public MenuItem setLore(String[] lore) {
		this.lore = lore;
		return this;
	}

	/**
	 * Stores both values as given, with no null checks; the new name is written by buildItem only
	 * if it differs from the default.
	 */
	public MenuItem setName(String name, Object[] nameArgs) {
		this.name = name;
		this.nameArgs = nameArgs;
		return this;
	}

	/**
	 * Uses an empty argument array, so getNameArgs returns a non-null value after this call.
	 */
	public MenuItem setName(String name) {
		this.name = name;
		this.nameArgs = new Object[0];
		return this;
	}

	/**
	 * Receives the player who clicked; the code that calls it is not part of this class.
	 */
	public abstract void onClick(Player whoClicked);

	/**
	 * Returns the stored name as set, not the text on the item's meta.
	 */
	public String getName2() {
		return this.name;
	}

	public int getPosition() {
		return this.position;
	}

	public MenuItem setPosition(int position) {
		this.position = position;
		return this;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public int getDelay() {
		return this.delay;
	}

	public MenuItem setDelay(int delay) {
		this.delay = delay;
		return this;
	}

	/**
	 * Stores the given stack itself; buildItem then edits that caller-owned stack's meta.
	 */
	public MenuItem setItem(ItemStack item) {
		this.item = item;
		return this;
	}

	/**
	 * Returns the stored array itself, so a caller writing into it changes this item.
	 */
	public Object[] getNameArgs() {
		return this.nameArgs;
	}

	/**
	 * Returns the live lore array; writing into it changes what the next buildItem applies.
	 */
	public String[] getLore() {
		return this.lore;
	}

	/**
	 * Replaces the static reference for all instances; the array is kept without copying.
	 */
	public static void setKeys(int[] keys) {
		MenuItem.keys = keys;
	}

	public static int[] getKeys() {
		return keys;
	}

	/**
	 * Returns its argument as it was passed in.
	 */
	private static RuntimeException passThrough(RuntimeException exception) {
		return exception;
	}

	// Decodes the string table entry whose index and key are packed into the given value.
	private static int decodeName(long packed) {
		// The top 18 bits pick the slot; an entry already rebuilt is returned at once, so each
		// slot's work is done once.
		int index = (int) (packed >>> 46);
		if (strings[index] != null)
			return index;
		Object encoded = resolved[index];
		int offset;
		// Bits 42 to 47 select one of 64 offsets from the table below, which holds each value 0 to
		// 63 once.
		switch ((int) (packed >>> 42 & 0x3fL)) {
			case 0:
				offset = 21;
				break;
			case 1:
				offset = 18;
				break;
			case 2:
				offset = 38;
				break;
			case 3:
				offset = 30;
				break;
			case 4:
				offset = 53;
				break;
			case 5:
				offset = 41;
				break;
			case 6:
				offset = 23;
				break;
			case 7:
				offset = 3;
				break;
			case 8:
				offset = 27;
				break;
			case 9:
				offset = 6;
				break;
			case 10:
				offset = 7;
				break;
			case 11:
				offset = 51;
				break;
			case 12:
				offset = 2;
				break;
			case 13:
				offset = 1;
				break;
			case 14:
				offset = 44;
				break;
			case 15:
				offset = 28;
				break;
			case 16:
				offset = 8;
				break;
			case 17:
				offset = 59;
				break;
			case 18:
				offset = 46;
				break;
			case 19:
				offset = 13;
				break;
			case 20:
				offset = 33;
				break;
			case 21:
				offset = 4;
				break;
			case 22:
				offset = 24;
				break;
			case 23:
				offset = 20;
				break;
			case 24:
				offset = 31;
				break;
			case 25:
				offset = 52;
				break;
			case 26:
				offset = 5;
				break;
			case 27:
				offset = 9;
				break;
			case 28:
				offset = 54;
				break;
			case 29:
				offset = 12;
				break;
			case 30:
				offset = 34;
				break;
			case 31:
				offset = 63;
				break;
			case 32:
				offset = 56;
				break;
			case 33:
				offset = 49;
				break;
			case 34:
				offset = 36;
				break;
			case 35:
				offset = 48;
				break;
			case 36:
				offset = 47;
				break;
			case 37:
				offset = 32;
				break;
			case 38:
				offset = 45;
				break;
			case 39:
				offset = 55;
				break;
			case 40:
				offset = 40;
				break;
			case 41:
				offset = 14;
				break;
			case 42:
				offset = 26;
				break;
			case 43:
				offset = 10;
				break;
			case 44:
				offset = 15;
				break;
			case 45:
				offset = 42;
				break;
			case 46:
				offset = 39;
				break;
			case 47:
				offset = 58;
				break;
			case 48:
				offset = 61;
				break;
			case 49:
				offset = 25;
				break;
			case 50:
				offset = 22;
				break;
			case 51:
				offset = 0;
				break;
			case 52:
				offset = 19;
				break;
			case 53:
				offset = 37;
				break;
			case 54:
				offset = 62;
				break;
			case 55:
				offset = 11;
				break;
			case 56:
				offset = 17;
				break;
			case 57:
				offset = 57;
				break;
			case 58:
				offset = 35;
				break;
			case 59:
				offset = 60;
				break;
			case 60:
				offset = 16;
				break;
			case 61:
				offset = 43;
				break;
			case 62:
				offset = 50;
				break;
			default:
				offset = 29;
				break;
		}

		int[] keyParts = new int[6];
		// Splits the low 42 bits into six 7-bit fields, highest first, and subtracts the offset
		// modulo 128. With offset 38 (selector 2), a field of 10 gives 10 - 38 = -28, then -28 +
		// 128 = 100.
		for (int part = 0; part < 6; part++) {
			int value = (int) (packed >>> 7 * (5 - part) & 0x7fL) - offset;
			if (value < 0)
				value += 128;
			keyParts[part] = value;
		}
		char[] chars = ((String) encoded).toCharArray();
		// The six parts are applied cyclically, position 6 using part 0 again, and the first zero
		// part ends the pass, leaving the remaining characters as they were.
		for (int pos = 0; pos < chars.length; pos++) {
			int mask = keyParts[pos % keyParts.length];
			if (mask == 0)
				break;
			chars[pos] ^= mask;
		}
		// The result is cached in strings, while resolved keeps the source string.
		strings[index] = new String(chars);
		return index;
	}

	/**
	 * Both tables have four slots; strings starts all null, so every slot is rebuilt on first use.
	 */
	private static void initTables() {
		strings = new String[4];
		resolved = new Object[]{"", "", "", ""};
	}

	/**
	 * The slot comes from call site 15; a slot still holding a String is loaded by the name in
	 * strings and then cached as a Class, which later calls return directly.
	 */
	private static Class resolveClass(long packed) {
		int index = decodeIndex(packed);
		Object entry = resolved[index];
		Class type;
		try {
			if (entry instanceof String) {
				type = Class.forName(strings[index]);
				resolved[index] = type;
				return type;
			}
		} catch (Exception ex) {
			// Only the text of the original exception is kept; its stack trace and cause are
			// dropped.
			throw new RuntimeException(ex.toString());
		}
		type = (Class) entry;
		return type;
	}

	private static Object[] wrap(Object value) {
		return new Object[]{value};
	}

	/**
	 * Looks only at methods declared on owner itself. The name must match, the return type and
	 * each parameter type must be the identical Class, and the count must be equal; the first
	 * match in getDeclaredMethods order wins, and null means no match.
	 */
	private static Method findMethodImpl(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
		for (Method method : owner.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getReturnType() == returnType) {
				Class[] parameterTypes = method.getParameterTypes();
				if (parameterTypes.length == paramCount) {
					int param = 0;
					while (true) {
						if (param >= paramCount)
							return method;
						if (parameterTypes[param] != paramTypes[param])
							break;
						param++;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Tries owner through call site 16, then each direct interface of owner through call site 17.
	 * Interfaces of those interfaces and superclasses are not searched.
	 */
	private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
		Method method = findMethodSite(owner, name, returnType, paramCount, paramTypes);
		if (method != null)
			return method;
		Class[] interfaces = owner.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				Method found = findMethodSite2(interfaces[i], name, returnType, paramCount, paramTypes);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	// Resolves a method from an encoded owner/name/type descriptor, searching superclasses and interfaces.
	private static Method resolveMethod(long packed) {
		int index = decodeIndex2(packed);
		Object entry = resolved[index];
		if (entry instanceof String) {
			String descriptor = strings[index];
			// Fields in the descriptor are separated by the character with code 8. The first field
			// is a base-36 class key, the second the method name, and the rest are type keys that
			// each end with that separator.
			int separator = descriptor.indexOf(8);
			Class owner = resolveClassSite(Long.parseLong(descriptor.substring(0, separator), 36));
			separator++;
			int nameEnd = descriptor.indexOf(8, separator);
			String methodName = descriptor.substring(separator, nameEnd);
			int typeCount = -1;
			int cursor = nameEnd;
			// Counts the separators after the name; with three type fields, typeCount is 3 and
			// paramCount 2.
			do {
				typeCount++;
				cursor++;
			} while ((cursor = descriptor.indexOf(8, cursor)) > -1);
			int paramCount;
			Class[] paramTypes = new Class[paramCount = typeCount - 1];
			Class returnType = null;
			int start = nameEnd + 1;
			// Every type key is resolved into returnType, so after the loop it holds the last
			// type, while the first paramCount types also go into paramTypes.
			for (int t = 0; t < typeCount; t++) {
				int end = descriptor.indexOf(8, start);
				returnType = resolveClassSite2(Long.parseLong(descriptor.substring(start, end), 36));
				if (t < paramCount)
					paramTypes[t] = returnType;
				start = end + 1;
			}
			Class current = owner;
			// Walks owner and its superclasses; at the top of the chain it switches to the class
			// from call site 22, stopping if that is the class just searched.
			while (true) {
				Method method = findMethodSite3(current, methodName, returnType, paramCount, paramTypes);
				if (method != null) {
					resolved[index] = method;
					return method;
				}
				if (current.getName().equals(""))
					break;
				Class searchedClass = current;
				if ((current = current.getSuperclass()) == null) {
					current = resolveClassSite3(127464180748264L);
					if (current == searchedClass)
						break;
				}
			}
			Class searched = owner;
			// Checks the direct interfaces of owner and then of each superclass in turn, caching
			// the first match found.
			while (true) {
				Class[] interfaces;
				if ((interfaces = searched.getInterfaces()) != null) {
					for (int i = 0; i < interfaces.length; i++) {
						Method method = findMethodSite4(interfaces[i], methodName, returnType, paramCount, paramTypes);
						if (method != null) {
							resolved[index] = method;
							return method;
						}
					}
				}
				if (searched.getName().equals(""))
					break;
				if ((searched = searched.getSuperclass()) == null)
					searched = resolveClassSite4(127464180748264L);
			}
			StringBuffer message = new StringBuffer();
			message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
					.append(methodName).append('(');
			int param = 0;
			while (param < paramCount) {
				message.append(paramTypes[param].getName());
				if (++param < paramCount)
					message.append("");
			}
			message.append(')');
			// Names the owner, the return type, the method name and the parameter types so the
			// failed lookup can be identified.
			throw new RuntimeException(message.toString());
		}
		// A slot already resolved holds a Method, which is returned without searching again.
		return (Method) entry;
	}

	/**
	 * Its parameters match bootstrapType: a lookup, a name, the requested call-site type and an
	 * encoded descriptor whose parts give a number, a class name, a method name and a method
	 * descriptor.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
		try {
			String[] parts = decryptString(descriptor, 651839735).split(decryptString("", 57269078));
			int methodType = Integer.valueOf(parts[0]);
			String className = parts[1];
			String methodName = parts[2];
			String methodDesc = parts[3];
			MethodHandle ptr;
			ClassLoader loader = MenuItem.class.getClassLoader();
			Class clazz = Class.forName(className);
			MethodType methodType2 = MethodType.fromMethodDescriptorString(methodDesc, loader);
			// 184 selects a static lookup, 182 and 185 a virtual one; any other number fails
			// linkage.
			switch (methodType) {
				case 184:
					ptr = lookup.findStatic(clazz, methodName, methodType2);
					break;
				case 182:
				case 185:
					ptr = lookup.findVirtual(clazz, methodName, methodType2);
					break;
				default:
					throw new BootstrapMethodError();
			}
			// asType adapts the handle to the exact type the call site asked for, which
			// LinkageCell.site checks afterwards.
			MethodHandle mHandle = ptr.asType(type);
			// An object of a class named by a decryptString result is built around the handle, and
			// a method on it returns the handle that the ConstantCallSite finally wraps.
			Class se = Class.forName(decryptString("", 1972732159));
			Class clazz2 = Class.forName(decryptString("", 756420034));
			Object obfuscated = se.getConstructor(clazz2).newInstance(mHandle);
			se.getMethod(decryptString("", -1480956705), clazz2).invoke(obfuscated, mHandle);
			return new ConstantCallSite((MethodHandle) obfuscated.getClass().getMethod(decryptString("", 366752674)).invoke(obfuscated));
		} catch (Throwable t) {
			// Every failure becomes a BootstrapMethodError with no cause attached, so the original
			// exception is not kept.
			throw new BootstrapMethodError();
		}
	}

	private static String decryptString(String input, int randomInt) {
		// The hash of the caller's method name goes into every byte, so moving a call into another
		// method changes its output.
		String localString = new Throwable().getStackTrace()[1].getMethodName();
		byte[] strBytes = DatatypeConverter.parseHexBinary(input);
		int realHash = localString.hashCode();
		for (int i = 0; i < strBytes.length; i++) {
			int mask = 0;
			// The base mask is chosen by byte position modulo 22, so the pattern repeats every 22
			// bytes.
			switch (i % 22) {
				case 0:
					mask = -83;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = -15;
					break;
				case 3:
					mask = -114;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 70;
					break;
				case 6:
					mask = 112;
					break;
				case 7:
					mask = 97;
					break;
				case 8:
					mask = 27;
					break;
				case 9:
					mask = -32;
					break;
				case 10:
					mask = -96;
					break;
				case 11:
					mask = 58;
					break;
				case 12:
					mask = -21;
					break;
				case 13:
					mask = -56;
					break;
				case 14:
					mask = 110;
					break;
				case 15:
					mask = 98;
					break;
				case 16:
					mask = -108;
					break;
				case 17:
					mask = 3;
					break;
				case 18:
					mask = 46;
					break;
				case 19:
					mask = -122;
					break;
				case 20:
					mask = 22;
					break;
				case 21:
					mask = 100;
					break;
				default:
					throw new BootstrapMethodError();
			}
			int seed = 22;
			// The bound is re-read after each pass, and randomInt changes inside the loop and
			// keeps its value for later bytes. With 651839735, 651839735 % 3 = 2 gives two passes
			// at first; a negative remainder gives none.
			for (int u = 0; u < (randomInt % 3); u++) {
				randomInt ^= realHash;
				// Rotates seed right by u bits; when u is 0 both shifts return seed, which stays
				// the same.
				seed = seed >>> u | seed << -u;
				mask ^= (seed - 1);
				seed++;
			}
			strBytes[i] ^= (byte) (mask ^ (seed ^ randomInt));
		}
		// Bytes become characters through the platform default charset.
		return new String(strBytes);
	}

	/**
	 * T is inferred as RuntimeException, so any Throwable can be thrown without a throws clause;
	 * callers write throw rethrowUnchecked(...) so the compiler sees the path end, and the method
	 * never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Looks in cell 0 and, if it is empty, links a call site through the bootstrap handle. The
	 * cast must stay, because invokeExact checks the type ()int[] exactly and a mismatch throws
	 * WrongMethodTypeException.
	 */
	private static int[] loadKeys() {
		LinkageCell linked = LinkageCell.cells.get(0);
		if (linked == null)
			try {
				linked = LinkageCell.keep(0, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", noArgIntArrayType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(0, null, error);
			}

		try {
			return (int[]) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Cell 1 stores the bootstrap MethodHandle itself, not a call site, and every site helper
	 * passes it to LinkageCell.site. Reflective failures are turned into LinkageError by failure.
	 */
	private static MethodHandle handleBootstrap() {
		LinkageCell linked = LinkageCell.cells.get(1);
		if (linked == null)
			try {
				linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(MenuItem.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(1, null, error);
			}

		return (MethodHandle) linked.get();
	}

	/**
	 * Matches the bootstrap method's parameters of lookup, name, type and descriptor, with an
	 * Object result.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, params);
	}

	private static MethodType noArgIntArrayType() {
		Class<?>[] params = {};
		return MethodType.methodType(int[].class, params);
	}

	/**
	 * Uses cell 2 with type (int[])void; the plain statement form of invokeExact matches the void
	 * return.
	 */
	private static void storeKeys(int[] newKeys) {
		LinkageCell linked = LinkageCell.cells.get(2);
		if (linked == null)
			try {
				linked = LinkageCell.keep(2, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", intArrayVoidType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(2, null, error);
			}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(newKeys);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType intArrayVoidType() {
		Class<?>[] params = {int[].class};
		return MethodType.methodType(void.class, params);
	}

	/**
	 * Uses cell 3 with type ()void.
	 */
	private static void runStaticInit() {
		LinkageCell linked = LinkageCell.cells.get(3);
		if (linked == null)
			try {
				linked = LinkageCell.keep(3, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", noArgVoidType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(3, null, error);
			}

		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType noArgVoidType() {
		Class<?>[] params = {};
		return MethodType.methodType(void.class, params);
	}

	/**
	 * Uses cell 4; the argument is typed Object and the result is cast to Object[] so the type
	 * matches exactly.
	 */
	private static Object[] decryptArgs(Object value) {
		LinkageCell linked = LinkageCell.cells.get(4);
		if (linked == null)
			try {
				linked = LinkageCell.keep(4, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(4, null, error);
			}

		try {
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType objectToObjectArrayType() {
		Class<?>[] params = {Object.class};
		return MethodType.methodType(Object[].class, params);
	}

	/**
	 * Uses cell 5 and returns the Method that the static initializer invokes.
	 */
	private static Method findDecoder(long key) {
		LinkageCell linked = LinkageCell.cells.get(5);
		if (linked == null)
			try {
				linked = LinkageCell.keep(5, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(5, null, error);
			}

		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType longToMethodType() {
		Class<?>[] params = {long.class};
		return MethodType.methodType(Method.class, params);
	}

	/**
	 * Uses cell 6; the constructor calls it.
	 */
	private static Object[] prepareNameArgs(Object value) {
		LinkageCell linked = LinkageCell.cells.get(6);
		if (linked == null)
			try {
				linked = LinkageCell.keep(6, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(6, null, error);
			}

		try {
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 7; the constructor calls it.
	 */
	private static Method findDecoder2(long key) {
		LinkageCell linked = LinkageCell.cells.get(7);
		if (linked == null)
			try {
				linked = LinkageCell.keep(7, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(7, null, error);
			}

		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 8; buildItem skips all meta changes when it returns null.
	 */
	private static int[] loadKeys2() {
		LinkageCell linked = LinkageCell.cells.get(8);
		if (linked == null)
			try {
				linked = LinkageCell.keep(8, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", noArgIntArrayType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(8, null, error);
			}

		try {
			return (int[]) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 9; buildItem passes the secret to it.
	 */
	private static Object[] prepareArgs(Object value) {
		LinkageCell linked = LinkageCell.cells.get(9);
		if (linked == null)
			try {
				linked = LinkageCell.keep(9, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(9, null, error);
			}

		try {
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 10; the Method it returns gives the default name that buildItem compares against.
	 */
	private static Method findDecoder3(long key) {
		LinkageCell linked = LinkageCell.cells.get(10);
		if (linked == null)
			try {
				linked = LinkageCell.keep(10, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(10, null, error);
			}

		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 11; like toRuntime2 to toRuntime4 in cells 12 to 14, it returns a
	 * RuntimeException, which buildItem throws.
	 */
	private static RuntimeException toRuntime(Object value) {
		LinkageCell linked = LinkageCell.cells.get(11);
		if (linked == null)
			try {
				linked = LinkageCell.keep(11, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(11, null, error);
			}

		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType objectToRuntimeType() {
		Class<?>[] params = {Object.class};
		return MethodType.methodType(RuntimeException.class, params);
	}

	private static RuntimeException toRuntime2(Object value) {
		LinkageCell linked = LinkageCell.cells.get(12);
		if (linked == null)
			try {
				linked = LinkageCell.keep(12, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(12, null, error);
			}

		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static RuntimeException toRuntime3(Object value) {
		LinkageCell linked = LinkageCell.cells.get(13);
		if (linked == null)
			try {
				linked = LinkageCell.keep(13, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(13, null, error);
			}

		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static RuntimeException toRuntime4(Object value) {
		LinkageCell linked = LinkageCell.cells.get(14);
		if (linked == null)
			try {
				linked = LinkageCell.keep(14, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(14, null, error);
			}

		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 15; resolveClass calls it to get its slot index.
	 */
	private static int decodeIndex(long key) {
		LinkageCell linked = LinkageCell.cells.get(15);
		if (linked == null)
			try {
				linked = LinkageCell.keep(15, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToIntType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(15, null, error);
			}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType longToIntType() {
		Class<?>[] params = {long.class};
		return MethodType.methodType(int.class, params);
	}

	/**
	 * Uses cell 16; its parameters are typed Object so they match fiveArgType exactly when
	 * invokeExact runs.
	 */
	private static Method findMethodSite(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
		LinkageCell linked = LinkageCell.cells.get(16);
		if (linked == null)
			try {
				linked = LinkageCell.keep(16, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", fiveArgType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(16, null, error);
			}

		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * The Object parameters here have to stay the same as the declared parameter types of the
	 * five-argument helpers.
	 */
	private static MethodType fiveArgType() {
		Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class};
		return MethodType.methodType(Method.class, params);
	}

	/**
	 * Uses cell 17, for the interface search in findMethodInHierarchy.
	 */
	private static Method findMethodSite2(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
		LinkageCell linked = LinkageCell.cells.get(17);
		if (linked == null)
			try {
				linked = LinkageCell.keep(17, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", fiveArgType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(17, null, error);
			}

		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 18 and returns the slot index for resolveMethod.
	 */
	private static int decodeIndex2(long key) {
		LinkageCell linked = LinkageCell.cells.get(18);
		if (linked == null)
			try {
				linked = LinkageCell.keep(18, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToIntType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(18, null, error);
			}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 19 to resolve the owner class key in resolveMethod.
	 */
	private static Class resolveClassSite(long key) {
		LinkageCell linked = LinkageCell.cells.get(19);
		if (linked == null)
			try {
				linked = LinkageCell.keep(19, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(19, null, error);
			}

		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType longToClassType() {
		Class<?>[] params = {long.class};
		return MethodType.methodType(Class.class, params);
	}

	/**
	 * Uses cell 20 to resolve each type key in resolveMethod.
	 */
	private static Class resolveClassSite2(long key) {
		LinkageCell linked = LinkageCell.cells.get(20);
		if (linked == null)
			try {
				linked = LinkageCell.keep(20, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(20, null, error);
			}

		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 21 for the superclass walk in resolveMethod.
	 */
	private static Method findMethodSite3(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
		LinkageCell linked = LinkageCell.cells.get(21);
		if (linked == null)
			try {
				linked = LinkageCell.keep(21, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", fiveArgType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(21, null, error);
			}

		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 22, for the class used when getSuperclass returns null.
	 */
	private static Class resolveClassSite3(long key) {
		LinkageCell linked = LinkageCell.cells.get(22);
		if (linked == null)
			try {
				linked = LinkageCell.keep(22, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(22, null, error);
			}

		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 23 for the interface walk in resolveMethod.
	 */
	private static Method findMethodSite4(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
		LinkageCell linked = LinkageCell.cells.get(23);
		if (linked == null)
			try {
				linked = LinkageCell.keep(23, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", fiveArgType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(23, null, error);
			}

		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Uses cell 24, the last of the 25 slots.
	 */
	private static Class resolveClassSite4(long key) {
		LinkageCell linked = LinkageCell.cells.get(24);
		if (linked == null)
			try {
				linked = LinkageCell.keep(24, LinkageCell.site(handleBootstrap(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(24, null, error);
			}

		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	// Caches call sites linked through the bootstrap method, one cell per call site.
	private static final class LinkageCell {
		/**
		 * Holds 25 slots, one for each helper cell index 0 to 24; no two helpers may share an
		 * index.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(25);

		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet from null means the first value stored wins a race and a losing thread
		 * takes the winner's cell. A cached error is rethrown on every later call and linking is
		 * never retried.
		 */
		static LinkageCell keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new LinkageCell(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (this.error != null)
				throw this.error;
			return this.value;
		}

		/**
		 * args are passed to bootstrap in order as lookup, name, type and descriptor. The result
		 * must be a CallSite whose target type equals the requested type args[2]; errors pass
		 * through, and other throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object made = bootstrap.invokeWithArguments(args);
				if (!(made instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) made).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters whose first is a Lookup, and passes
		 * its result through an identity handle for the class in args[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise the exception type picks
		 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
		 * IncompatibleClassChangeError, with the cause set to the original cause or the exception
		 * itself.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError)
				return (LinkageError) thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException)
				error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException)
				error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException)
				error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Rethrows the throwable unchanged; the declared return type lets callers write throw
		 * pass(...).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
