/*
 * Extends Bukkit's ItemStack with chainable setters that fetch the item's meta through a stub,
 * edit it, and hand it back through a paired stub, plus getters that only read it. Most library
 * calls go through private static stubs. On first use, each stub links a CallSite through the
 * bootstrap method and caches it, or the LinkageError from linking, in its own slot of
 * CallSiteCache.cells. It then calls the target with invokeExact. A five-entry string table is
 * built by the static initializer, and decryptString decodes entries of it into a parallel cache
 * when first asked. withColor, getLore and withOwner add checks and error mapping that run only
 * when a text-returning stub gives a non-null value, and all three end in an unchecked rethrow so
 * checked throwables escape undeclared.
 */
package me.dradalia.aac;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Each instance is the ItemStack itself: builder methods change this stack and return this, so a
 * chain of calls acts on one item rather than on copies.
 */
public class ItemBuilder extends ItemStack {
	private String owner;
	/**
	 * Static, so one value is shared by every ItemBuilder; in this class it is touched only by
	 * setSharedText and getSharedText, with no synchronization.
	 */
	private static String sharedText;

	/**
	 * Constructs an empty {@link ItemBuilder}
	 */
	public ItemBuilder() {
		// Defaults to AIR so the no-argument form still gives a valid ItemStack to build on.
		super(Material.AIR);
	}

	/**
	 * Constructs a new {@link ItemBuilder} with given {@link Material}
	 *
	 * @param material {@link Material} to use
	 */
	public ItemBuilder(Material material) {
		super(material);
	}

	/**
	 * Constructs a new {@link ItemBuilder} with given {@link Material} & amount
	 *
	 * @param material {@link Material} to use
	 * @param amount   amount to create
	 */
	public ItemBuilder(Material material, int amount) {
		super(material, amount);
	}

	/**
	 * Constructs a new {@link ItemBuilder} with given {@link Material}, amount & durability
	 *
	 * @param material   {@link Material} to use
	 * @param amount     amount to create
	 * @param durability durability to use
	 */
	public ItemBuilder(Material material, int amount, short durability) {
		super(material, amount, durability);
	}

	/**
	 * Constructs a {@link ItemBuilder} from another {@link ItemBuilder}
	 *
	 * @param stack {@link ItemBuilder} to copy
	 */
	public ItemBuilder(ItemBuilder stack) {
		// Uses ItemStack's copy constructor, so type, amount, durability and meta come from stack;
		// copy() relies on this to produce an independent item.
		super(stack);
	}

	/**
	 * Sets the name of a {@link ItemBuilder}
	 *
	 * @param name Name to use
	 * @return The {@link ItemBuilder}
	 */
	public ItemBuilder withName(String name) {
		// Fetch meta & display name
		ItemMeta meta = getMeta(this);
		// '&' is used as the alternate color code character, so a name such as "&aSword" is stored
		// as a green "Sword"; a null name fails inside translateAlternateColorCodes before
		// anything is written back.
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));

		// Set the meta & return
		setMeta(this, meta);
		// Returning this lets calls chain; the edited meta reaches the item only through the
		// setMeta call above, whose boolean result is ignored.
		return this;
	}

	/**
	 * Sets the lore of a {@link ItemBuilder} from a String Array
	 *
	 * @param lore Lore to use
	 * @return The {@link ItemBuilder}
	 */
	public ItemBuilder withLore(String[] lore) {
		// Fetch the meta & lore
		ItemMeta meta = getLoreMeta(this);
		// Arrays.asList gives a fixed-size view backed by the caller's array; a null array throws
		// NullPointerException here, before any write-back happens.
		meta.setLore(Arrays.asList(lore));

		// Set the meta & return
		setLoreMeta(this, meta);
		return this;
	}

	/**
	 * Sets the lore of a {@link ItemBuilder} from a List
	 *
	 * @param lore Lore to use
	 * @return The {@link ItemBuilder}
	 */
	public ItemBuilder withLoreList(List lore) {
		// Get the ItemMeta and set the lore to the entire lore
		ItemMeta meta = getListMeta(this);
		// The raw List is passed to setLore as is, so its elements are expected to be Strings;
		// nothing here checks them.
		meta.setLore(lore);

		// Set the meta and return
		setListMeta(this, meta);
		return this;
	}

	/**
	 * Adds an enchantment to a {@link ItemBuilder}
	 *
	 * @param enchantment {@link Enchantment} to add
	 * @param level       Level to add it at
	 * @return The {@link ItemBuilder}
	 */
	public ItemBuilder withEnchantment(Enchantment enchantment, int level) {
		// Hands this item, the enchantment and the level to the addEnchantment stub; there is no
		// meta fetch or write-back here, and any throwable from the linked target propagates
		// unchanged.
		addEnchantment(this, enchantment, level);
		return this;
	}

	/**
	 * Sets the color of a {@link ItemBuilder}
	 *
	 * @param color Color to use
	 * @throws IllegalArgumentException When the item doesn't take a {@link LeatherArmorMeta}
	 * @return The {@link ItemBuilder}
	 */
	public ItemBuilder withColor(Color color) {
		// Everything, including the normal return, sits inside this try so that any throwable,
		// checked ones too, leaves through rethrowUnchecked as the same object.
		try {
			// When the text is set, the type name has to start with the expected prefix
			String text = currentSharedText();
			if (text != null) {
				IllegalArgumentException error = null;
				try {
					// The material's enum name is compared by prefix with the string
					// StringResolver.resolve returns for decryptPrefix's result; a name that does
					// not start with it leaves an IllegalArgumentException in error instead of
					// throwing at once.
					if (!materialOf(this).name().startsWith(StringResolver.resolve(decryptPrefix(4383, -27822)))) {
						try {
							// Throwing and catching at once turns the failure into a value, so
							// this path and the catch below meet at the single error != null test.
							throw new IllegalArgumentException(StringResolver.resolve(decryptColorError(4380, 15996)));
						} catch (IllegalArgumentException e) {
							error = e;
						}
					}
				} catch (IllegalArgumentException e) {
					try {
						// An IllegalArgumentException raised by the check itself is replaced by
						// what wrapIllegal returns, if that is also an IllegalArgumentException;
						// any other throwable returned by wrapIllegal is thrown straight to the
						// outer catch.
						throw wrapIllegal(e);
					} catch (IllegalArgumentException wrapped) {
						error = wrapped;
					}
				}
				if (error != null) {
					// throwIllegal receives the stored exception, and whatever it returns is
					// thrown; the outer catch then rethrows it unchanged.
					throw throwIllegal(error);
				}
			}

			// Fetch the meta & cast it as a LeatherArmorMeta
			LeatherArmorMeta meta = (LeatherArmorMeta) getColorMeta(this);

			// Set the meta color and the actual meta & return
			try {
				// Only an IllegalArgumentException from setColor, setColorMeta or the debug report
				// goes through wrapColorError; other failures skip it.
				meta.setColor(color);

				setColorMeta(this, meta);
				// The report runs only when AAC.debugEnabled() returns non-null, and only after
				// the color has been written back, so a failure in reporting happens after the
				// item has already changed.
				if (AAC.debugEnabled() != null) {
					reportMessage(decryptMessage(4382, -31126));
				}

				return this;
			} catch (IllegalArgumentException e) {
				// Whatever wrapColorError returns is thrown in place of the original exception.
				throw wrapColorError(e);
			}
		} catch (Throwable throwable) {
			// rethrowUnchecked never returns normally; its RuntimeException return type only lets
			// this be written as a throw statement.
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * Adds a list of {@link ItemFlag}s to the {@link ItemBuilder}
	 *
	 * @param flags Flags to add
	 * @return The {@link ItemBuilder}
	 */
	public ItemBuilder addFlags(ItemFlag[] flags) {
		// Same fetch, edit and write-back order as withName, using stub slots 20 and 21.
		ItemMeta meta = getFlagsMeta(this);
		// Flags are added to those already present; adding one that is already set leaves it set.
		meta.addItemFlags(flags);

		// Set the meta & return
		setFlagsMeta(this, meta);
		return this;
	}

	/**
	 * Removes a list of {@link ItemFlag}s from the {@link ItemBuilder}
	 *
	 * @param flags Flags to remove
	 * @return The {@link ItemBuilder}
	 */
	public ItemBuilder removeFlags(ItemFlag[] flags) {
		ItemMeta meta = getRemoveMeta(this);
		// Removing a flag that is not present leaves the remaining flags unchanged.
		meta.removeItemFlags(flags);

		// Set the meta & return
		setRemoveMeta(this, meta);
		return this;
	}

	/**
	 * Get the {@link ItemFlag}s added to a {@link ItemBuilder}
	 *
	 * @return A {@link Set} of {@link ItemFlag}s
	 */
	public Set getItemFlags2() {
		// Get the meta
		ItemMeta meta = getFlagSetMeta(this);
		// Return the flags
		return meta.getItemFlags();
	}

	/**
	 * Does the {@link ItemBuilder} have a certain {@link ItemFlag}?
	 *
	 * @param flag {@link ItemFlag} to check
	 * @return True when#
	 * <ul>
	 * <li>Has the ItemFlag</li>
	 * </ul>
	 * <p/>
	 * False when#
	 * <ul>
	 * <li>Doesn't have the ItemFlag</li>
	 * </ul>
	 */
	public boolean hasFlag(ItemFlag flag) {
		// Read-only: the meta is fetched and queried, so no write-back stub is needed.
		ItemMeta meta = getFlagCheckMeta(this);
		return meta.hasItemFlag(flag);
	}

	/**
	 * Gets the display name of a {@link ItemBuilder}
	 *
	 * @return
	 * The {@link String} display name
	 */
	public String getDisplayName2() {
		// Get the meta
		ItemMeta meta = getNameMeta(this);
		// Return the display name
		return meta.getDisplayName();
	}

	/**
	 * Gets the lore of a {@link ItemBuilder}
	 *
	 * @return
	 * The {@link List} of {@link String}s, or null when the text is set and the item has no lore
	 */
	public List getLore() {
		// Same outer catch-all as withColor, so any throwable leaves unchanged through
		// rethrowUnchecked.
		try {
			// Read before the meta so that its null or non-null value decides both the early null
			// return and the second fetch below.
			String text = sharedTextForLore();
			ItemMeta meta;

			try {
				// Get the meta
				try {
					// An IllegalArgumentException while fetching is replaced by wrapLoreError's
					// result and thrown into the surrounding handler.
					meta = getLoreCheckMeta(this);
				} catch (IllegalArgumentException e) {
					throw wrapLoreError(e);
				}

				// When the text is set, an item without lore has none to return
				if (text != null && !meta.hasLore()) {
					// With text non-null and no lore on the meta, the method returns null without
					// the second fetch; with text null this test is skipped and the lore of this
					// meta is returned.
					return null;
				}
			} catch (IllegalArgumentException e) {
				// An IllegalArgumentException reaching here, including one produced by
				// wrapLoreError, goes through wrapLoreError2 and then throwLoreError, and what the
				// latter returns is thrown; a non-IllegalArgumentException from wrapLoreError2
				// escapes to the outer catch instead.
				IllegalArgumentException failure;
				try {
					throw wrapLoreError2(e);
				} catch (IllegalArgumentException wrapped) {
					failure = wrapped;
				}
				throw throwLoreError(failure);
			}

			if (text != null) {
				try {
					// With text set, the lore is read from a second meta fetched through slot 30
					// rather than from the meta just checked; a failure there goes straight to
					// throwLoreError.
					meta = getLoreMeta2(this);
				} catch (IllegalArgumentException e) {
					throw throwLoreError(e);
				}
			}

			// Return the lore
			return meta.getLore();
		} catch (Throwable throwable) {
			// Rethrows the same object, so callers see the original exception type.
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * Creates a new instance of this {@link ItemBuilder}
	 *
	 * @return
	 * The new instance
	 */
	public ItemBuilder copy() {
		// The result is a separate ItemBuilder built by the copy constructor, so changes to it
		// leave this item alone.
		return new ItemBuilder(this);
	}

	/**
	 * Sets the owner of a {@link ItemBuilder}; a failure while setting it is logged
	 *
	 * @param owner Owner to use
	 * @throws IllegalArgumentException when
	 *                                  <ul>
	 *                                  <li>The text is set and the Material isn't a Skull</li>
	 *                                  </ul>
	 * @return The {@link ItemBuilder}
	 */
	public ItemBuilder withOwner(String owner) {
		// Wraps the whole method so any throwable that is not swallowed below leaves through
		// rethrowUnchecked unchanged.
		try {
			// When the text is set, the Material has to be a Skull
			String text = sharedTextForOwner();
			// The skull check runs only when sharedTextForOwner returns non-null; otherwise any
			// material goes on to the meta step.
			if (text != null) {
				Throwable failure = null;
				try {
					try {
						// Compared by identity with Material.SKULL_ITEM, so only that exact enum
						// constant passes.
						if (materialCheck(this) != Material.SKULL_ITEM) {
							throw new IllegalArgumentException(StringResolver.resolve(decryptSkullError(4381, -6810)));
						}
					} catch (Throwable e) {
						// Every throwable from the check, the deliberate IllegalArgumentException
						// included, is kept in failure rather than thrown.
						failure = e;
					}
				} catch (Throwable e) {
					try {
						throw wrapOwnerError(e);
					} catch (Throwable wrapped) {
						failure = wrapped;
					}
				}
				// failure goes through throwOwnerError and the returned throwable is thrown,
				// leaving through the outer catch unchanged.
				if (failure != null) {
					throw throwOwnerError(failure);
				}
			}

			// Unlike the check above, failures here are swallowed: a ClassCastException from a
			// non-skull meta or any error from the stubs only logs a warning, and the builder is
			// still returned.
			try {
				// Get the item meta & cast it as a SkullMeta
				SkullMeta meta = (SkullMeta) getSkullMeta(this);
				meta.setOwner(owner);

				// Set the meta
				setSkullMeta(this, meta);
			} catch (Throwable e) {
				// The warning is the resolved message with the owner appended; a null owner is
				// appended as the text "null".
				Bukkit.getLogger().warning(StringResolver.resolve(decryptWarning(4379, -1903)) + owner);
			}

			// Return ourselves
			return this;
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * Clones the {@link ItemBuilder}
	 *
	 * @return
	 * The clone
	 */
	@Override
	public ItemStack clone() {
		// Delegates to the cloneItem stub, whose declared result type is ItemBuilder, so the
		// returned ItemStack can be cast back to ItemBuilder by callers.
		return cloneItem(this);
	}

	// Decodes the class's string table
	static {
		// Holds at most five decoded entries; a sixth stored piece would throw
		// ArrayIndexOutOfBoundsException.
		String[] strings = new String[5];
		int index = 0;

		// Runs before the table is built: initCheck links stub slot 0 and calls its target, so a
		// failure there aborts class initialization with ExceptionInInitializerError.
		initCheck("");
		String text = "";
		int textLength = "".length();
		// chunk is the length of the next piece; after each piece it is read again from the
		// character at the new offset, so lengths are stored inline in the text.
		char chunk = 7;
		// Starts at -1 because offset is incremented before each substring, which gives 0 for the
		// first piece.
		int offset = -1;

		l1: while (true) {
		    // Each pass through l1 resets the seed to 49; the second phase below switches it to
		    // 84.
		    int seed = 49;
		    offset++;
		    // substring throws StringIndexOutOfBoundsException if offset + chunk runs past the end
		    // of text.
		    String piece = text.substring(offset, offset + chunk);
		    // state -1 selects the default branch of the switch below, the first phase; it becomes
		    // 0 for the second phase.
		    int state = -1;

		    while (true) {
		        int mode = state;
		        int spare = state;
		        char[] chars = piece.toCharArray();
		        int charCount = chars.length;
		        int charIndex = 0;
		        int charsLeft = charCount;
		        char[] chars1 = chars;
		        int seed1 = seed;
		        // more is the flag that alternates control between the end-of-piece test and
		        // decoding one more character.
		        int more = charCount > 1 ? 1 : 0;

		        while (true) {
		            if (more != 0) {
		                int left = charsLeft;
		                char[] chars2 = chars1;
		                int index2 = seed1;
		                charsLeft = left;
		                // All characters of the piece are decoded once charIndex reaches the piece
		                // length.
		                if (left <= charIndex) {
		                    // Interning makes equal decoded strings share one instance.
		                    String decoded = new String(chars1).intern();
		                    int unused = charsLeft;

		                    switch (mode) {
		                    case 0:
		                        // Second phase: store the piece and, once the offset passes the
		                        // end, publish the table and an empty cache of the same size, then
		                        // leave the whole loop.
		                        strings[index++] = decoded;

		                        if ((offset += chunk) >= textLength) {
		                            // encryptedStrings is assigned only on this exit, so the
		                            // decoder has to reach it for class initialization to finish.
		                            encryptedStrings = strings;
		                            decryptedStrings = new String[5];
		                            break l1;
		                        }

		                        chunk = text.charAt(offset);
		                        break;
		                    default:
		                        // First phase: store the piece; while input remains, read the next
		                        // length and restart l1 with seed 49.
		                        strings[index++] = decoded;

		                        if ((offset += chunk) >= textLength) {
		                            // First phase finished: text, chunk and offset are reset, and
		                            // control falls through to the seed 84 setup below.
		                            text = "";
		                            textLength = "".length();
		                            chunk = 34;
		                            offset = -1;

		                            break;
		                        }

		                        chunk = text.charAt(offset);
		                        continue l1;
		                    }

		                    // Sets up the next piece of the second phase: seed 84, offset moved
		                    // past the length character, and state 0 so the next pass takes case
		                    // 0.
		                    seed = 84;
		                    offset++;
		                    piece = text.substring(offset, offset + chunk);
		                    state = 0;

		                    break;
		                }

		                more = 0;
		                continue;
		            }

		            int left = seed1;
		            char[] chars2 = chars1;
		            int index2 = charIndex;

		            while (true) {
		                char[] chars3 = chars2;
		                int index3 = index2;
		                int seed2 = left;
		                char ch = chars2[index2];
		                int mask;

		                // The mask cycles with period 7 over the character index; for example,
		                // index 8 gives 8 % 7 = 1, mask 56, and with seed 49 a key of 49 ^ 56 = 9.
		                switch (charIndex % 7) {
		                case 0:
		                    mask = 212;
		                    break;
		                case 1:
		                    mask = 56;
		                    break;
		                case 2:
		                    mask = 201;
		                    break;
		                case 3:
		                    mask = 56;
		                    break;
		                case 4:
		                    mask = 153;
		                    break;
		                case 5:
		                    mask = 146;
		                    break;
		                default:
		                    mask = 118;
		                    break;
		                }

		                // Decodes in place by XOR with seed ^ mask; the char cast keeps the low 16
		                // bits.
		                chars3[index3] = (char) (ch ^ (seed2 ^ mask));
		                charIndex++;

		                // With a non-zero seed one character is decoded per trip, and control
		                // returns to the length test.
		                if (seed1 != 0) {
		                    more = 1;
		                    break;
		                }

		                left = seed1;
		                chars2 = chars1;
		                index2 = seed1;
		            }
		        }
		    }
		}
	}

	/**
	 * Entries produced by the static initializer; decryptString decodes them by slot.
	 */
	private static final String[] encryptedStrings;

	/**
	 * Cache parallel to encryptedStrings, filled on demand; a null slot means that entry has not
	 * been decoded yet.
	 */
	private static final String[] decryptedStrings;

	/**
	 * Replaces the value seen by all instances; the field is not volatile, so writes from one
	 * thread carry no ordering guarantee for another.
	 */
	public static void setSharedText(String text) {
		sharedText = text;
	}

	public static String getSharedText() {
		return sharedText;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static Throwable passThrough(Throwable throwable) {
		return throwable;
	}

	// Decodes one entry of the string table and caches it
	private static String decryptString(int index, int key) {
		// The first argument is mapped to a slot by XOR with 4383; for example, 4380 ^ 4383 = 3
		// and 4383 gives 0. Only results 0 to 4 fit the five-entry arrays, and any other value
		// throws ArrayIndexOutOfBoundsException.
		int modifier = (index ^ 4383) & 65535;

		// Each slot is decoded once, and later calls return the cached interned string; two
		// threads racing here both compute the same value from the same inputs.
		if (decryptedStrings[modifier] == null) {
			char[] chars = encryptedStrings[modifier].toCharArray();
			int base;

			// The low 8 bits of the first encoded character choose the base subtracted from both
			// key bytes; cases 0 to 254 are listed, and the default branch covers 255.
			switch (chars[0] & 255) {
			case 0:
				base = 229;
				break;
			case 1:
				base = 186;
				break;
			case 2:
				base = 217;
				break;
			case 3:
				base = 95;
				break;
			case 4:
				base = 166;
				break;
			case 5:
				base = 22;
				break;
			case 6:
				base = 59;
				break;
			case 7:
				base = 69;
				break;
			case 8:
				base = 38;
				break;
			case 9:
				base = 123;
				break;
			case 10:
				base = 16;
				break;
			case 11:
				base = 169;
				break;
			case 12:
				base = 254;
				break;
			case 13:
				base = 103;
				break;
			case 14:
				base = 82;
				break;
			case 15:
				base = 132;
				break;
			case 16:
				base = 129;
				break;
			case 17:
				base = 23;
				break;
			case 18:
				base = 92;
				break;
			case 19:
				base = 35;
				break;
			case 20:
				base = 236;
				break;
			case 21:
				base = 156;
				break;
			case 22:
				base = 201;
				break;
			case 23:
				base = 128;
				break;
			case 24:
				base = 239;
				break;
			case 25:
				base = 242;
				break;
			case 26:
				base = 26;
				break;
			case 27:
				base = 39;
				break;
			case 28:
				base = 119;
				break;
			case 29:
				base = 202;
				break;
			case 30:
				base = 117;
				break;
			case 31:
				base = 190;
				break;
			case 32:
				base = 209;
				break;
			case 33:
				base = 96;
				break;
			case 34:
				base = 208;
				break;
			case 35:
				base = 133;
				break;
			case 36:
				base = 222;
				break;
			case 37:
				base = 148;
				break;
			case 38:
				base = 118;
				break;
			case 39:
				base = 153;
				break;
			case 40:
				base = 48;
				break;
			case 41:
				base = 52;
				break;
			case 42:
				base = 105;
				break;
			case 43:
				base = 30;
				break;
			case 44:
				base = 41;
				break;
			case 45:
				base = 93;
				break;
			case 46:
				base = 163;
				break;
			case 47:
				base = 155;
				break;
			case 48:
				base = 200;
				break;
			case 49:
				base = 249;
				break;
			case 50:
				base = 170;
				break;
			case 51:
				base = 192;
				break;
			case 52:
				base = 14;
				break;
			case 53:
				base = 68;
				break;
			case 54:
				base = 21;
				break;
			case 55:
				base = 245;
				break;
			case 56:
				base = 111;
				break;
			case 57:
				base = 180;
				break;
			case 58:
				base = 130;
				break;
			case 59:
				base = 122;
				break;
			case 60:
				base = 160;
				break;
			case 61:
				base = 58;
				break;
			case 62:
				base = 81;
				break;
			case 63:
				base = 212;
				break;
			case 64:
				base = 197;
				break;
			case 65:
				base = 165;
				break;
			case 66:
				base = 159;
				break;
			case 67:
				base = 173;
				break;
			case 68:
				base = 87;
				break;
			case 69:
				base = 51;
				break;
			case 70:
				base = 85;
				break;
			case 71:
				base = 18;
				break;
			case 72:
				base = 150;
				break;
			case 73:
				base = 237;
				break;
			case 74:
				base = 187;
				break;
			case 75:
				base = 161;
				break;
			case 76:
				base = 60;
				break;
			case 77:
				base = 223;
				break;
			case 78:
				base = 32;
				break;
			case 79:
				base = 167;
				break;
			case 80:
				base = 189;
				break;
			case 81:
				base = 110;
				break;
			case 82:
				base = 250;
				break;
			case 83:
				base = 27;
				break;
			case 84:
				base = 141;
				break;
			case 85:
				base = 2;
				break;
			case 86:
				base = 177;
				break;
			case 87:
				base = 84;
				break;
			case 88:
				base = 20;
				break;
			case 89:
				base = 25;
				break;
			case 90:
				base = 182;
				break;
			case 91:
				base = 255;
				break;
			case 92:
				base = 149;
				break;
			case 93:
				base = 33;
				break;
			case 94:
				base = 115;
				break;
			case 95:
				base = 213;
				break;
			case 96:
				base = 11;
				break;
			case 97:
				base = 89;
				break;
			case 98:
				base = 219;
				break;
			case 99:
				base = 101;
				break;
			case 100:
				base = 9;
				break;
			case 101:
				base = 232;
				break;
			case 102:
				base = 183;
				break;
			case 103:
				base = 203;
				break;
			case 104:
				base = 195;
				break;
			case 105:
				base = 10;
				break;
			case 106:
				base = 230;
				break;
			case 107:
				base = 106;
				break;
			case 108:
				base = 185;
				break;
			case 109:
				base = 184;
				break;
			case 110:
				base = 143;
				break;
			case 111:
				base = 211;
				break;
			case 112:
				base = 158;
				break;
			case 113:
				base = 12;
				break;
			case 114:
				base = 120;
				break;
			case 115:
				base = 174;
				break;
			case 116:
				base = 102;
				break;
			case 117:
				base = 104;
				break;
			case 118:
				base = 228;
				break;
			case 119:
				base = 7;
				break;
			case 120:
				base = 83;
				break;
			case 121:
				base = 80;
				break;
			case 122:
				base = 70;
				break;
			case 123:
				base = 54;
				break;
			case 124:
				base = 238;
				break;
			case 125:
				base = 164;
				break;
			case 126:
				base = 114;
				break;
			case 127:
				base = 112;
				break;
			case 128:
				base = 73;
				break;
			case 129:
				base = 136;
				break;
			case 130:
				base = 79;
				break;
			case 131:
				base = 144;
				break;
			case 132:
				base = 240;
				break;
			case 133:
				base = 109;
				break;
			case 134:
				base = 226;
				break;
			case 135:
				base = 42;
				break;
			case 136:
				base = 6;
				break;
			case 137:
				base = 168;
				break;
			case 138:
				base = 116;
				break;
			case 139:
				base = 227;
				break;
			case 140:
				base = 248;
				break;
			case 141:
				base = 124;
				break;
			case 142:
				base = 4;
				break;
			case 143:
				base = 157;
				break;
			case 144:
				base = 24;
				break;
			case 145:
				base = 214;
				break;
			case 146:
				base = 56;
				break;
			case 147:
				base = 47;
				break;
			case 148:
				base = 67;
				break;
			case 149:
				base = 65;
				break;
			case 150:
				base = 126;
				break;
			case 151:
				base = 75;
				break;
			case 152:
				base = 216;
				break;
			case 153:
				base = 19;
				break;
			case 154:
				base = 108;
				break;
			case 155:
				base = 107;
				break;
			case 156:
				base = 131;
				break;
			case 157:
				base = 8;
				break;
			case 158:
				base = 62;
				break;
			case 159:
				base = 49;
				break;
			case 160:
				base = 246;
				break;
			case 161:
				base = 15;
				break;
			case 162:
				base = 138;
				break;
			case 163:
				base = 50;
				break;
			case 164:
				base = 244;
				break;
			case 165:
				base = 17;
				break;
			case 166:
				base = 86;
				break;
			case 167:
				base = 91;
				break;
			case 168:
				base = 55;
				break;
			case 169:
				base = 125;
				break;
			case 170:
				base = 193;
				break;
			case 171:
				base = 34;
				break;
			case 172:
				base = 147;
				break;
			case 173:
				base = 90;
				break;
			case 174:
				base = 99;
				break;
			case 175:
				base = 37;
				break;
			case 176:
				base = 44;
				break;
			case 177:
				base = 127;
				break;
			case 178:
				base = 146;
				break;
			case 179:
				base = 135;
				break;
			case 180:
				base = 198;
				break;
			case 181:
				base = 77;
				break;
			case 182:
				base = 97;
				break;
			case 183:
				base = 13;
				break;
			case 184:
				base = 100;
				break;
			case 185:
				base = 178;
				break;
			case 186:
				base = 234;
				break;
			case 187:
				base = 151;
				break;
			case 188:
				base = 181;
				break;
			case 189:
				base = 252;
				break;
			case 190:
				base = 53;
				break;
			case 191:
				base = 152;
				break;
			case 192:
				base = 142;
				break;
			case 193:
				base = 88;
				break;
			case 194:
				base = 43;
				break;
			case 195:
				base = 221;
				break;
			case 196:
				base = 71;
				break;
			case 197:
				base = 134;
				break;
			case 198:
				base = 40;
				break;
			case 199:
				base = 72;
				break;
			case 200:
				base = 218;
				break;
			case 201:
				base = 179;
				break;
			case 202:
				base = 215;
				break;
			case 203:
				base = 64;
				break;
			case 204:
				base = 207;
				break;
			case 205:
				base = 199;
				break;
			case 206:
				base = 45;
				break;
			case 207:
				base = 121;
				break;
			case 208:
				base = 140;
				break;
			case 209:
				base = 206;
				break;
			case 210:
				base = 196;
				break;
			case 211:
				base = 243;
				break;
			case 212:
				base = 63;
				break;
			case 213:
				base = 205;
				break;
			case 214:
				base = 66;
				break;
			case 215:
				base = 0;
				break;
			case 216:
				base = 74;
				break;
			case 217:
				base = 231;
				break;
			case 218:
				base = 76;
				break;
			case 219:
				base = 251;
				break;
			case 220:
				base = 46;
				break;
			case 221:
				base = 210;
				break;
			case 222:
				base = 31;
				break;
			case 223:
				base = 225;
				break;
			case 224:
				base = 113;
				break;
			case 225:
				base = 28;
				break;
			case 226:
				base = 145;
				break;
			case 227:
				base = 61;
				break;
			case 228:
				base = 172;
				break;
			case 229:
				base = 247;
				break;
			case 230:
				base = 78;
				break;
			case 231:
				base = 29;
				break;
			case 232:
				base = 194;
				break;
			case 233:
				base = 241;
				break;
			case 234:
				base = 36;
				break;
			case 235:
				base = 235;
				break;
			case 236:
				base = 137;
				break;
			case 237:
				base = 154;
				break;
			case 238:
				base = 94;
				break;
			case 239:
				base = 176;
				break;
			case 240:
				base = 3;
				break;
			case 241:
				base = 188;
				break;
			case 242:
				base = 204;
				break;
			case 243:
				base = 175;
				break;
			case 244:
				base = 5;
				break;
			case 245:
				base = 191;
				break;
			case 246:
				base = 253;
				break;
			case 247:
				base = 233;
				break;
			case 248:
				base = 171;
				break;
			case 249:
				base = 162;
				break;
			case 250:
				base = 57;
				break;
			case 251:
				base = 220;
				break;
			case 252:
				base = 224;
				break;
			case 253:
				base = 139;
				break;
			case 254:
				base = 98;
				break;
			default:
				base = 1;
				break;
			}

			// The low key byte minus base, wrapped into 0..255; for example, a key ending in byte
			// 0x34 with base 0x40 gives 0x34 - 0x40 = -12, corrected to 244.
			int decryptKeyLow = (key & 255) - base;
			if (decryptKeyLow < 0) {
				decryptKeyLow += 256;
			}

			// Same for bits 8 to 15; the & 65535 drops the sign bits of a negative key first, so
			// for example a byte of 0x12 with base 0x40 gives -46, corrected to 210.
			int decryptKeyHigh = ((key & 65535) >>> 8) - base;
			if (decryptKeyHigh < 0) {
				decryptKeyHigh += 256;
			}

			// Even positions use the low key and odd positions the high key, each as its own
			// running state.
			for (int i = 0; i < chars.length; i++) {
				if ((i % 2) == 0) {
					chars[i] ^= decryptKeyLow;
					// After decoding, the key is rotated right by 3 within 8 bits and mixed with
					// the decoded character, so each key depends on all earlier characters in its
					// lane; a key of 1 rotates to 32 before that XOR.
					decryptKeyLow = (((decryptKeyLow >>> 3) | (decryptKeyLow << 5)) ^ chars[i]) & 255;
				} else {
					chars[i] ^= decryptKeyHigh;
					decryptKeyHigh = (((decryptKeyHigh >>> 3) | (decryptKeyHigh << 5)) ^ chars[i]) & 255;
				}
			}

			// Interned before caching so every caller receives the same instance.
			decryptedStrings[modifier] = new String(chars).intern();
		}

		return decryptedStrings[modifier];
	}

	// Links a call site to the method described by the encoded opcode, class, name and descriptor
	private static Object bootstrap(MethodHandles.Lookup caller, String typeId, MethodType type, String encoded) {
		Object invoker;

		try {
			// The encoded argument is decoded by decodeHex and split into opcode, class name,
			// method name and descriptor; fewer than four fields throws, and that ends up as
			// BootstrapMethodError from the outer catch.
			String[] parts = decodeHex(encoded, -275708003).split(decodeHex("", -1715332115));
			// Integer.valueOf throws NumberFormatException for a non-numeric field, which also
			// becomes BootstrapMethodError.
			int originalOpcode = Integer.valueOf(parts[0]);
			String originalClassName = parts[1];
			String originalMethodName = parts[2];
			String originalMethodSignature = parts[3];

			try {
				ClassLoader cl = ItemBuilder.class.getClassLoader();
				// Class.forName resolves through this class's own loader, and the descriptor is
				// resolved with the same loader passed explicitly as cl.
				Class originalClass = Class.forName(originalClassName);
				MethodType mt = MethodType.fromMethodDescriptorString(originalMethodSignature, cl);
				MethodHandle mh;

				// 182 and 185 are the JVM opcodes invokevirtual and invokeinterface, both resolved
				// as virtual lookups; 184 is invokestatic, and any other value fails linking.
				switch (originalOpcode) {
				case 182:
				case 185:
					mh = caller.findVirtual(originalClass, originalMethodName, mt);
					break;
				case 184:
					mh = caller.findStatic(originalClass, originalMethodName, mt);
					break;
				default:
					throw new BootstrapMethodError();
				}

				// asType adapts the handle to the call site's type, for example an ItemStack
				// receiver to Object, so the stub's invokeExact with Object arguments matches.
				mh = mh.asType(type);

				// Two classes are loaded by decoded name; an instance of mcsClass is built with
				// the handle and then given it again through a decoded one-argument method.
				Class mcsClass = Class.forName(decodeHex("", -959931803));
				Class mhClass = Class.forName(decodeHex("", 1547614890));
				invoker = mcsClass.getConstructor(mhClass).newInstance(mh);
				mcsClass.getMethod(decodeHex("", 2078989080), mhClass).invoke(invoker, mh);
			} catch (Throwable throwable) {
				// Any failure in lookup, adaptation or reflective construction is reported as a
				// BootstrapMethodError with no cause attached.
				throw new BootstrapMethodError();
			}

			// A decoded no-argument method on the invoker yields the handle that becomes the
			// constant target; bootstrapSite later rejects it if its type differs from the
			// expected one.
			Method dynamicInvoker = invoker.getClass().getMethod(decodeHex("", 1346006074));
			return new ConstantCallSite((MethodHandle) dynamicInvoker.invoke(invoker));
		} catch (Throwable throwable) {
			throw new BootstrapMethodError();
		}
	}

	// XOR-decodes a hex string; the key also depends on the calling method's name
	private static String decodeHex(String hex, int x) {
		// parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException.
		byte[] data = DatatypeConverter.parseHexBinary(hex);
		// Frame 1 is the direct caller, so the key changes with the calling method's name;
		// renaming a caller or calling from elsewhere changes the decoded text.
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for (int i = 0; i < data.length; i++) {
			byte mod;

			// A 20-byte cycle of base keys; i is never negative, so i % 20 is 0 to 19 and the
			// default branch is not reached.
			switch (i % 20) {
			case 0:
				mod = 107;
				break;
			case 1:
				mod = 41;
				break;
			case 2:
				mod = -110;
				break;
			case 3:
				mod = -38;
				break;
			case 4:
				mod = -121;
				break;
			case 5:
				mod = 79;
				break;
			case 6:
				mod = -70;
				break;
			case 7:
				mod = -76;
				break;
			case 8:
				mod = 78;
				break;
			case 9:
				mod = -127;
				break;
			case 10:
				mod = -57;
				break;
			case 11:
				mod = -39;
				break;
			case 12:
				mod = 118;
				break;
			case 13:
				mod = 7;
				break;
			case 14:
				mod = 29;
				break;
			case 15:
				mod = 27;
				break;
			case 16:
				mod = 73;
				break;
			case 17:
				mod = 114;
				break;
			case 18:
				mod = -67;
				break;
			case 19:
				mod = -23;
				break;
			default:
				throw new BootstrapMethodError();
			}

			int rotation = 20;

			// The bound x % 3 is evaluated again each round with the updated x, and x stays
			// changed for later bytes; a negative x gives a negative remainder and no rounds.
			for (int round = 0; round < x % 3; round++) {
				x ^= callerHash;
				// In round 0 both shifts are 0, so rotation is unchanged; later rounds rotate
				// right by round bits. In the first round, rotation stays 20, mod is XORed with
				// 19, and rotation becomes 21.
				rotation = rotation >>> round | rotation << -round;
				mod ^= rotation - 1;
				rotation++;
			}

			// With no rounds this is data[i] ^ (mod ^ (20 ^ x)); only the low 8 bits survive the
			// byte cast.
			data[i] ^= (byte) (mod ^ (rotation ^ x));
		}

		// new String(byte[]) decodes with the platform default charset.
		return new String(data);
	}

	/**
	 * Throws t itself; T is inferred as RuntimeException at call sites, so checked throwables need
	 * no throws clause, and the declared return is never produced.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	// Holds linked call sites and bootstrap handles by cell index
	private static final class CallSiteCache {
		/**
		 * One slot per stub, 43 in all; each slot is filled once and then holds either the linked
		 * value or the LinkageError from the first failed attempt.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(43);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache store(int index, Object value, LinkageError error) {
			// compareAndSet fills only an empty slot, and the following get returns whichever
			// entry won, so concurrent first calls all end up using the same cached result.
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				// A cached failure is thrown again as the same LinkageError object on every later
				// call, with no retry.
				throw error;
			}
			return value;
		}

		static Object bootstrapSite(MethodHandle bootstrapMethod, Object... args) {
			try {
				Object result = bootstrapMethod.invokeWithArguments(args);
				// A non-CallSite result is rejected with ClassCastException, and a target type
				// different from args[2], the expected MethodType, with WrongMethodTypeException;
				// the catch below wraps both in BootstrapMethodError.
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				// Errors, LinkageError included, pass through unwrapped so the stubs can cache
				// them.
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object bootstrapConstant(MethodHandle bootstrapMethod, Object... args) {
			try {
				// Requires a bootstrap method with at least two parameters and a Lookup first.
				if (bootstrapMethod.type().parameterCount() < 2 ||
						bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The bootstrap's result is passed through an identity handle for the class in
				// args[2], which converts it to that type and fails with an exception, wrapped
				// below, if it does not fit.
				return MethodHandles.identity((Class<?>) args[2])
						.invoke(bootstrapMethod.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failureOf(ReflectiveOperationException roe) {
			// A LinkageError cause is reused as is.
			if (roe.getCause() instanceof LinkageError) {
				return (LinkageError) roe.getCause();
			}
			// Starts from IncompatibleClassChangeError and is replaced by a more specific error
			// when the exception type matches; for example, NoSuchMethodException becomes
			// NoSuchMethodError with the same message.
			LinkageError ret = new IncompatibleClassChangeError(roe.getMessage());
			if (roe instanceof IllegalAccessException) {
				ret = new IllegalAccessError(roe.getMessage());
			}
			if (roe instanceof NoSuchMethodException) {
				ret = new NoSuchMethodError(roe.getMessage());
			}
			if (roe instanceof NoSuchFieldException) {
				ret = new NoSuchFieldError(roe.getMessage());
			}
			// The cause is the original cause if there is one, otherwise the reflective exception
			// itself.
			ret.initCause(roe.getCause() == null ? roe : roe.getCause());
			return ret;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
			// Same unchecked rethrow as rethrowUnchecked, used by the stubs so a target's
			// exceptions keep their type.
			throw (T) throwable;
		}
	}

	private static void initCheck(Object a0) {
	    // Slot 0. Like the other stubs that use bootstrapSite, it reads its slot, links on first
	    // use with its expected MethodType, caches the call site or the LinkageError, then calls
	    // the target.
	    CallSiteCache cell = CallSiteCache.cells.get(0);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 0, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
	        } catch (LinkageError error) {
	            // A linking error is cached so later calls fail the same way without linking
	            // again.
	            cell = CallSiteCache.store(0, null, error);
	        }
	    }

	    try {
	        ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        // Whatever the target throws is rethrown unwrapped.
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodHandle bootstrapHandle() {
	    // Slot 1 caches the bootstrap MethodHandle shared by every other stub, looked up as a
	    // static method of this class with bootstrapType.
	    CallSiteCache cell = CallSiteCache.cells.get(1);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store(1, MethodHandles.lookup().findStatic(ItemBuilder.class, "", bootstrapType()), null);
	        } catch (ReflectiveOperationException error) {
	            // A reflective lookup failure is turned into the matching LinkageError by
	            // failureOf before caching.
	            cell = CallSiteCache.store(1, null, CallSiteCache.failureOf(error));
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(1, null, error);
	        }
	    }

	    return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
	    // Matches bootstrap's signature exactly, Lookup, String, MethodType and String returning
	    // Object; findStatic fails if they differ.
	    Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
	    return MethodType.methodType(Object.class, args);
	}

	private static MethodType voidObjectType() {
	    Class<?>[] args = {Object.class};
	    // Type for void targets taking one Object, used by initCheck and reportMessage.
	    return MethodType.methodType(void.class, args);
	}

	private static ItemMeta getMeta(Object a0) {
	    // Slot 2; returns the meta that withName edits.
	    CallSiteCache cell = CallSiteCache.cells.get(2);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 2, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(2, null, error);
	        }
	    }

	    try {
	        // invokeExact demands the exact static type, here (Object)ItemMeta from metaType();
	        // changing the cast or the parameter type without the MethodType gives
	        // WrongMethodTypeException.
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodType metaType() {
	    Class<?>[] args = {Object.class};
	    // Shared type for the meta-fetching stubs: one Object in, ItemMeta out.
	    return MethodType.methodType(ItemMeta.class, args);
	}

	private static boolean setMeta(Object a0, Object a1) {
	    // Slot 3, paired with getMeta in withName; the boolean result is not used there.
	    CallSiteCache cell = CallSiteCache.cells.get(3);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 3, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", objectPairBooleanType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(3, null, error);
	        }
	    }

	    try {
	        return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodType objectPairBooleanType() {
	    Class<?>[] args = {Object.class, Object.class};
	    // Shared type for the write-back stubs: two Objects in, boolean out.
	    return MethodType.methodType(boolean.class, args);
	}

	private static ItemMeta getLoreMeta(Object a0) {
	    // Slots 4 and 5 serve withLore, and 6 and 7 serve withLoreList; each public method has its
	    // own slots even where types match, so each links on its own.
	    CallSiteCache cell = CallSiteCache.cells.get(4);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 4, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(4, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static boolean setLoreMeta(Object a0, Object a1) {
	    CallSiteCache cell = CallSiteCache.cells.get(5);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 5, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", objectPairBooleanType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(5, null, error);
	        }
	    }

	    try {
	        return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getListMeta(Object a0) {
	    CallSiteCache cell = CallSiteCache.cells.get(6);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 6, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(6, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static boolean setListMeta(Object a0, Object a1) {
	    CallSiteCache cell = CallSiteCache.cells.get(7);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 7, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", objectPairBooleanType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(7, null, error);
	        }
	    }

	    try {
	        return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static void addEnchantment(Object a0, Object a1, int a2) {
	    // Slot 8, a void target whose third argument is an int, so the level is passed unboxed.
	    CallSiteCache cell = CallSiteCache.cells.get(8);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 8, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", enchantmentType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(8, null, error);
	        }
	    }

	    try {
	        ((CallSite) cell.get()).getTarget().invokeExact(a0, a1, a2);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodType enchantmentType() {
	    Class<?>[] args = {Object.class, Object.class, int.class};
	    return MethodType.methodType(void.class, args);
	}

	private static String currentSharedText() {
	    // Slot 9; its result gates the material check in withColor, and a null result skips that
	    // check.
	    CallSiteCache cell = CallSiteCache.cells.get(9);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 9, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(9, null, error);
	        }
	    }

	    try {
	        return (String) ((CallSite) cell.get()).getTarget().invokeExact();
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodType stringNoArgType() {
	    Class<?>[] args = {};
	    return MethodType.methodType(String.class, args);
	}

	private static String decryptPrefix(int a0, int a1) {
	    // Slot 10; called with the int pair in withColor, and its result is passed to
	    // StringResolver.resolve.
	    CallSiteCache cell = CallSiteCache.cells.get(10);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 10, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(10, null, error);
	        }
	    }

	    try {
	        return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodType stringIntIntType() {
	    Class<?>[] args = {int.class, int.class};
	    // Type for the string-returning stubs that take two ints.
	    return MethodType.methodType(String.class, args);
	}

	private static Material materialOf(Object a0) {
	    // Slot 11; gives the Material whose name withColor tests by prefix.
	    CallSiteCache cell = CallSiteCache.cells.get(11);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 11, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", materialType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(11, null, error);
	        }
	    }

	    try {
	        return (Material) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodType materialType() {
	    Class<?>[] args = {Object.class};
	    return MethodType.methodType(Material.class, args);
	}

	private static Throwable wrapIllegal(Object a0) {
	    // Slot 12; its returned Throwable replaces the check's IllegalArgumentException in
	    // withColor.
	    CallSiteCache cell = CallSiteCache.cells.get(12);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 12, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(12, null, error);
	        }
	    }

	    try {
	        return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodType throwableType() {
	    Class<?>[] args = {Object.class};
	    // Shared type for the exception-mapping stubs: Object in, Throwable out.
	    return MethodType.methodType(Throwable.class, args);
	}

	private static String decryptColorError(int a0, int a1) {
	    // Slot 13; gives the text that withColor resolves into its exception message.
	    CallSiteCache cell = CallSiteCache.cells.get(13);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 13, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(13, null, error);
	        }
	    }

	    try {
	        return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static Throwable throwIllegal(Object a0) {
	    // Slot 14; maps the stored error just before withColor throws it.
	    CallSiteCache cell = CallSiteCache.cells.get(14);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 14, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(14, null, error);
	        }
	    }

	    try {
	        return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getColorMeta(Object a0) {
	    // Slot 15; withColor casts the result to LeatherArmorMeta.
	    CallSiteCache cell = CallSiteCache.cells.get(15);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 15, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(15, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static boolean setColorMeta(Object a0, Object a1) {
	    // Slot 16; writes the colored meta back.
	    CallSiteCache cell = CallSiteCache.cells.get(16);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 16, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", objectPairBooleanType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(16, null, error);
	        }
	    }

	    try {
	        return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static void reportMessage(Object a0) {
	    // Slot 17; a void target reached only when the debug check passes.
	    CallSiteCache cell = CallSiteCache.cells.get(17);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 17, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(17, null, error);
	        }
	    }

	    try {
	        ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static String decryptMessage(int a0, int a1) {
	    // Slot 18; gives the argument for reportMessage.
	    CallSiteCache cell = CallSiteCache.cells.get(18);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 18, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(18, null, error);
	        }
	    }

	    try {
	        return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static Throwable wrapColorError(Object a0) {
	    // Slot 19; maps an IllegalArgumentException from the color step.
	    CallSiteCache cell = CallSiteCache.cells.get(19);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 19, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(19, null, error);
	        }
	    }

	    try {
	        return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getFlagsMeta(Object a0) {
	    // Slots 20 to 23 pair fetch and write-back for addFlags and removeFlags.
	    CallSiteCache cell = CallSiteCache.cells.get(20);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 20, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(20, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static boolean setFlagsMeta(Object a0, Object a1) {
	    CallSiteCache cell = CallSiteCache.cells.get(21);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 21, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", objectPairBooleanType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(21, null, error);
	        }
	    }

	    try {
	        return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getRemoveMeta(Object a0) {
	    CallSiteCache cell = CallSiteCache.cells.get(22);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 22, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(22, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static boolean setRemoveMeta(Object a0, Object a1) {
	    CallSiteCache cell = CallSiteCache.cells.get(23);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 23, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", objectPairBooleanType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(23, null, error);
	        }
	    }

	    try {
	        return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getFlagSetMeta(Object a0) {
	    // Slots 24 to 26 only fetch, for getItemFlags2, hasFlag and getDisplayName2.
	    CallSiteCache cell = CallSiteCache.cells.get(24);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 24, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(24, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getFlagCheckMeta(Object a0) {
	    CallSiteCache cell = CallSiteCache.cells.get(25);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 25, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(25, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getNameMeta(Object a0) {
	    CallSiteCache cell = CallSiteCache.cells.get(26);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 26, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(26, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static String sharedTextForLore() {
	    // Slot 27; a non-null result enables getLore's null return for items without lore and its
	    // second fetch.
	    CallSiteCache cell = CallSiteCache.cells.get(27);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 27, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(27, null, error);
	        }
	    }

	    try {
	        return (String) ((CallSite) cell.get()).getTarget().invokeExact();
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getLoreCheckMeta(Object a0) {
	    // Slot 28; the first meta fetch in getLore.
	    CallSiteCache cell = CallSiteCache.cells.get(28);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 28, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(28, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static Throwable wrapLoreError(Object a0) {
	    // Slot 29; maps a failure of the first fetch.
	    CallSiteCache cell = CallSiteCache.cells.get(29);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 29, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(29, null, error);
	        }
	    }

	    try {
	        return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getLoreMeta2(Object a0) {
	    // Slot 30; the second fetch, made only when text is set.
	    CallSiteCache cell = CallSiteCache.cells.get(30);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 30, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(30, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static Throwable wrapLoreError2(Object a0) {
	    // Slot 31; the second mapping step for getLore failures.
	    CallSiteCache cell = CallSiteCache.cells.get(31);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 31, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(31, null, error);
	        }
	    }

	    try {
	        return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static Throwable throwLoreError(Object a0) {
	    // Slot 32; used on both failure paths in getLore.
	    CallSiteCache cell = CallSiteCache.cells.get(32);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 32, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(32, null, error);
	        }
	    }

	    try {
	        return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static String sharedTextForOwner() {
	    // Slot 33; gates the skull check in withOwner.
	    CallSiteCache cell = CallSiteCache.cells.get(33);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 33, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringNoArgType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(33, null, error);
	        }
	    }

	    try {
	        return (String) ((CallSite) cell.get()).getTarget().invokeExact();
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static Material materialCheck(Object a0) {
	    // Slot 34; gives the Material compared with SKULL_ITEM.
	    CallSiteCache cell = CallSiteCache.cells.get(34);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 34, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", materialType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(34, null, error);
	        }
	    }

	    try {
	        return (Material) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static String decryptSkullError(int a0, int a1) {
	    // Slot 35; gives the text resolved into the skull check's message.
	    CallSiteCache cell = CallSiteCache.cells.get(35);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 35, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(35, null, error);
	        }
	    }

	    try {
	        return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static Throwable wrapOwnerError(Object a0) {
	    // Slot 36; maps a throwable escaping the inner catch in withOwner.
	    CallSiteCache cell = CallSiteCache.cells.get(36);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 36, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(36, null, error);
	        }
	    }

	    try {
	        return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static Throwable throwOwnerError(Object a0) {
	    // Slot 37; maps the stored failure before withOwner throws it.
	    CallSiteCache cell = CallSiteCache.cells.get(37);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 37, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(37, null, error);
	        }
	    }

	    try {
	        return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemMeta getSkullMeta(Object a0) {
	    // Slot 38; withOwner casts the result to SkullMeta, and a failed cast is caught and
	    // logged.
	    CallSiteCache cell = CallSiteCache.cells.get(38);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 38, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", metaType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(38, null, error);
	        }
	    }

	    try {
	        return (ItemMeta) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static boolean setSkullMeta(Object a0, Object a1) {
	    // Slot 39; writes the skull meta back.
	    CallSiteCache cell = CallSiteCache.cells.get(39);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 39, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", objectPairBooleanType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(39, null, error);
	        }
	    }

	    try {
	        return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static String decryptWarning(int a0, int a1) {
	    // Slot 40; gives the text for the logged warning.
	    CallSiteCache cell = CallSiteCache.cells.get(40);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 40, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(40, null, error);
	        }
	    }

	    try {
	        return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static ItemBuilder cloneItem(Object a0) {
	    // Slot 41; its declared ItemBuilder result is what clone returns.
	    CallSiteCache cell = CallSiteCache.cells.get(41);

	    if (cell == null) {
	        try {
	            cell = CallSiteCache.store( 41, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", itemBuilderType(), ""), null);
	        } catch (LinkageError error) {
	            cell = CallSiteCache.store(41, null, error);
	        }
	    }

	    try {
	        return (ItemBuilder) ((CallSite) cell.get()).getTarget().invokeExact(a0);
	    } catch (Throwable throwable) {
	        throw CallSiteCache.rethrow(throwable);
	    }
	}

	private static MethodType itemBuilderType() {
	    Class<?>[] args = {Object.class};
	    // Type for cloneItem: one Object in, ItemBuilder out; it has to match the cast in
	    // cloneItem for invokeExact.
	    return MethodType.methodType(ItemBuilder.class, args);
	}

}
