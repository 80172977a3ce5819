/*
 * Builds a chest menu that spreads a list of MenuButton items over several ChestMenu pages of at
 * most itemsPerPage slots each, and links neighbouring pages with previous and next buttons plus
 * an optional back button to a parent menu. Page titles, button names and lore come from Method
 * objects resolved by key and called through reflection. Many helper calls go through method
 * handles that are linked on first use and stored per index in CallSiteCache. The static
 * initializer must run initLinks and fill encryptedStrings2 first. The constructor then sets every
 * field before buildPages reads them, and open relies on the pages list that buildPages filled.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * PagedMenu is a ChestMenu in its own right, since open calls super.open, but the items are placed
 * only on the separate page menus held in pages.
 */
public class PagedMenu extends ChestMenu {

    /**
     * Maximum number of item buttons per page; buildPages also uses it to place the back button at
     * slot itemsPerPage + 4.
     */
    private final int itemsPerPage;
    /**
     * Set to items.size() / itemsPerPage + 1, so 20 items at 9 per page give 2 + 1 = 3 pages, and
     * an exact multiple such as 18 items also gives 3 pages, the last of which gets no items.
     */
    private final int pageCount;
    /**
     * Source list; buildPages casts every element to MenuButton and reassigns its slot, so the
     * caller's button objects are changed in place.
     */
    private final List items2;
    /**
     * Template buttons: each generated navigation button copies the template's item and slot and
     * takes a name produced by a reflective call on the template.
     */
    private final MenuButton nextButton, previousButton;
    /**
     * When non-null, every page gets a back button that targets this menu; when null, no back
     * button is added.
     */
    private final ChestMenu parentPage;
    /**
     * Filled by buildPages in page order; open reads index 0, so it needs at least one page.
     */
    private List pages;
    /**
     * Filled once by the static initializer; decryptString2 reads an entry from it the first time
     * a given slot is requested.
     */
    private static final String[] encryptedStrings2;
    /**
     * Lazy cache parallel to encryptedStrings2: a null entry means the slot has not been decoded
     * yet.
     */
    private static final String[] decryptedStrings2;
    /**
     * Each index starts as a String and is replaced by the Class or Method that resolveClass2 or
     * resolveMethod2 finds, so later lookups return the cached object.
     */
    private static Object[] resolvedMembers2;
    /**
     * Decoded text per index, written by resolveName; a non-null entry makes resolveName return at
     * once.
     */
    private static String[] resolvedNames2;

    static {
        // Runs before the string table is built, so a linkage failure in call site 0 aborts class
        // initialization at this point.
        initLinks();
        // Holds two entries, so the packed data must contain exactly two chunks or the index
        // overflows.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        // End bound for the chunk walk; the loop stops once offset reaches or passes it.
        int packedLength = "".length();
        // The first chunk length is fixed at 17; each later chunk length is read from the data
        // itself.
        char chunkLength = '\u0011';
        // Starts at -1 because the loop increments offset before reading, which puts the first
        // chunk at 0 and, on later passes, steps over the length character read at the end of the
        // previous pass.
        int offset = -1;
        while (true) {
            offset++;
            // The code assumes each chunk holds at least one character, because the do-while loop
            // below processes index 0 before it checks the length.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            // Every chunk holds at least one character
            int index = 0;
            do {
                // The key repeats with period 7: characters 0, 7, 14 and so on share one table
                // value.
                int key = switch (index % 7) {
                    case 0 -> 124;
                    case 1 -> 199;
                    case 2 -> 132;
                    case 3 -> 218;
                    case 4 -> 46;
                    case 5 -> 43;
                    default -> 93;
                };
                // The table value is combined with the constant 237, so both must stay paired for
                // the data to round-trip.
                chars[index] = (char) (chars[index] ^ (237 ^ key));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just read; if that lands at or beyond the end, no length
            // character is left to read.
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            // The character sitting right after a chunk gives the length of the next chunk.
            chunkLength = packed.charAt(offset);
        }
        encryptedStrings2 = decoded;
        // Same size as the table and all null at first, so decryptString2 decodes each slot at
        // most once.
        decryptedStrings2 = new String[2];
    }

    /**
     * Passes title and maxItems to the ChestMenu base and then builds every page eagerly.
     * itemsPerPage must be positive, since the division below throws ArithmeticException on zero;
     * that error, like any RuntimeException here, is handed to passConstructorError.
     */
    public PagedMenu(String title, int maxItems, int itemsPerPage, List items, MenuButton nextButton, MenuButton previousButton, ChestMenu parentPage) {
        super(title, maxItems);
        this.itemsPerPage = itemsPerPage;
        boolean canDo2=MenuButton.isEnabled();
        this.items2 = items;
        try {
            this.nextButton = nextButton;
            this.previousButton = previousButton;
            // A null items list fails here with NullPointerException, which goes into the catch
            // block below.
            this.pageCount = (items.size() / itemsPerPage) + 1;
            this.parentPage = parentPage;

            // Build the pages
            buildPages();
            if (AAC.getInstance() != null) {
                return;
            }
        } catch (RuntimeException e) {
            try {
                throw passConstructorError(e);
            } catch (RuntimeException e2) {
                throw passConstructorError2(e2);
            }
        }
        // Flips the static MenuButton flag relative to the value read at the start, which affects
        // every later reader of MenuButton.isEnabled.
        MenuButton.setEnabled(!canDo2);
    }

    /**
     * Works in two passes: first it creates pageCount pages and fills them from one shared
     * iterator, then it adds navigation buttons to each page. Any Throwable, checked exceptions
     * from the reflective calls included, leaves through rethrow.
     */
    private void buildPages() {
        try {
            // When this flag is true, the page loop stops after creating one page without adding
            // it to pages, and the navigation loop makes a single pass on that page.
            boolean canDo2=MenuButton.isEnabled();
            ChestMenu currentPage = null;
            // One iterator serves all pages, so each page continues with the item right after the
            // last one placed on the previous page.
            Iterator iterator = items2.iterator();

            // Setup pages
            pages = new ArrayList();
            // Slot index within the current page; it restarts at 0 for every page.
            int currentSlot = 0;
            for (int i = 0; i < pageCount; i++) {
                // Build a new inventory for each page
                ChestMenu page = new ChestMenu(computeSize(this));
                try {
                    currentPage = page;
                    if (canDo2) break;

                    // Arguments for the title call come from call site 5, and the Method is
                    // resolved by the long key through call site 6; both are looked up again on
                    // every page.
                    Object[] titleArgs = buildArgs();
                    Method titleMethod = findBuildMethod(486491187477200L);
                    String title;
                    try {
                        // Invoked on this PagedMenu, so the resolved method must be an instance
                        // method that accepts the built arguments and returns a String.
                        title = (String) titleMethod.invoke(this, titleArgs);
                    } catch (InvocationTargetException invocationError) {
                        // Unwrapping rethrows the called method's own exception instead of the
                        // reflection wrapper; any checked type is allowed here because the outer
                        // catch passes it on through rethrow.
                        throw invocationError.getTargetException();
                    }
                    currentPage.setTitle(title);
                } catch (RuntimeException e) {
                    // A RuntimeException from title setup is replaced by whatever wrapBuildError
                    // returns, which is then thrown.
                    throw wrapBuildError(e);
                }

                // With itemsPerPage 9, slots 0 to 8 are filled, and once the iterator runs out,
                // the remaining pages stay empty.
                while (iterator.hasNext() && currentSlot < itemsPerPage) {
                    Object next;
                    try {
                        next = iterator.next();
                    } catch (RuntimeException e) {
                        // Failures from the iterator, such as a list changed during iteration, go
                        // through wrapItemError.
                        throw wrapItemError(e);
                    }
                    // A non-MenuButton element fails here with ClassCastException, which is passed
                    // on by the outer catch.
                    MenuButton button = (MenuButton) next;
                    // The slot is relative to the page, so the 10th item at 9 per page gets slot 0
                    // on page 2.
                    button.setSlot(currentSlot);
                    currentPage.addItem(button);
                    currentSlot++;
                }

                pages.add(currentPage);
                // Resets the slot counter so the next page starts at slot 0.
                currentSlot = 0;
            }

            // Add page navigation buttons
            for (int i = 0; canDo2 || i < pages.size(); i++) {
                if (!canDo2) {
                    currentPage = (ChestMenu) pages.get(i);
                }

                // Add previous button if not on first page
                if (i != 0) {
                    // The previous button opens the page before this one; it is not added on index
                    // 0, so the first page has no previous button.
                    PlayerLoginHandler button = new PlayerLoginHandler((ChestMenu) pages.get(i - 1));
                    Object[] textArgs = buildArgs2();
                    Method textMethod = findBuildMethod2(370918827288669L);
                    String text;
                    try {
                        // The name comes from a method invoked on the previousButton template with
                        // arguments from call site 10 and a Method from call site 11.
                        text = (String) textMethod.invoke(previousButton, textArgs);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getTargetException();
                    }
                    button.setName(text)
                            .setItem(previousButton.buildItem()).setSlot(previousButton.getSlot()).setCooldown(0);

                    currentPage.addItem(button);
                }

                // Add button back to the parent menu
                if (parentPage != null) {
                    // The back button targets parentPage and shows a BARRIER icon whose lore line
                    // and name are built below.
                    ForwardingPlayerCheck button = new ForwardingPlayerCheck(parentPage);
                    ItemBuilder icon = new ItemBuilder(Material.BARRIER);

                    String[] lore = new String[1];
                    // The lore text passes through decryptPair, which turns the pair of ints into
                    // a String, and argsFromString, which wraps it as arguments; the Method is
                    // then called with a null receiver, so it must be static.
                    Object[] loreArgs = argsFromString(decryptPair(5429, 32577));
                    Method loreMethod = findTitleMethod(526926988899202L);
                    String loreLine;
                    try {
                        loreLine = (String) loreMethod.invoke(null, loreArgs);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getTargetException();
                    }
                    lore[0] = loreLine;
                    // setItem returns the button as a MenuButton, and the name and slot are set on
                    // that returned object.
                    MenuButton backButton = button.setItem(icon.setLore(lore));

                    // The name is built the same way as the lore, but through separate call sites
                    // 15, 16 and 17.
                    Object[] nameArgs = argsFromString2(decryptPair2(5428, -9872));
                    Method nameMethod = findNavMethod(526926988899202L);
                    String name;
                    try {
                        name = (String) nameMethod.invoke(null, nameArgs);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getTargetException();
                    }
                    // At 9 items per page the back button lands in slot 9 + 4 = 13, in the row
                    // below the item slots.
                    backButton.setName(name).setSlot(itemsPerPage + 4);

                    // The back button gets a cooldown of 8, while the previous and next buttons
                    // get 0 and 1.
                    button.setCooldown(8);

                    currentPage.addItem(button);
                }

                // Add forward button if not on last page
                if (i + 1 < pageCount) {
                    PlayerLoginHandler button = new PlayerLoginHandler((ChestMenu) pages.get(i + 1));
                    Object[] textArgs = buildArgs3();
                    // The name comes from a method invoked on the nextButton template, with
                    // arguments from call site 18 and a Method from call site 19.
                    Method textMethod = findNavMethod2(370918827288669L);
                    String text;
                    try {
                        text = (String) textMethod.invoke(nextButton, textArgs);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getTargetException();
                    }
                    button.setName(text)
                            .setItem(nextButton.buildItem()).setSlot(nextButton.getSlot()).setCooldown(1);

                    currentPage.addItem(button);
                }

                // Ends the loop after its first pass when canDo2 is true, since that flag is what
                // kept the loop condition true.
                if (canDo2) break;
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged and unchecked; its return value is
            // only there so the statement can be written as a throw.
            throw rethrow(thrown);
        }
    }

    @Override
    public ChestMenu open(Player player) {
        super.open(player);
        return ((ChestMenu) this.pages.get(0)).open(player);
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passException(RuntimeException e) {
        return e;
    }

    /**
     * Maps i to a slot with (i ^ 0x1534) & 0xFFFF, so i = 5428 gives slot 0 and i = 5429 gives
     * slot 1; the key j seeds two running keys, and the decoded result is cached per slot.
     */
    private static String decryptString2(int i, int j) {
        int slot = (i ^ 0x1534) & 0xFFFF;
        if (decryptedStrings2[slot] == null) {
            char[] chars = encryptedStrings2[slot].toCharArray();
            // The table entry is chosen by the low 8 bits of the stored first character.
            int key = switch (chars[0] & 0xFF) {
                case 0 -> 104;
                case 1 -> 30;
                case 2 -> 85;
                case 3 -> 137;
                case 4 -> 106;
                case 5 -> 81;
                case 6 -> 131;
                case 7 -> 239;
                case 8 -> 234;
                case 9 -> 22;
                case 10 -> 89;
                case 11 -> 72;
                case 12 -> 218;
                case 13 -> 2;
                case 14 -> 232;
                case 15 -> 154;
                case 16 -> 3;
                case 17 -> 1;
                case 18 -> 25;
                case 19 -> 164;
                case 20 -> 13;
                case 21 -> 175;
                case 22 -> 114;
                case 23 -> 155;
                case 24 -> 165;
                case 25 -> 47;
                case 26 -> 113;
                case 27 -> 9;
                case 28 -> 50;
                case 29 -> 12;
                case 30 -> 37;
                case 31 -> 102;
                case 32 -> 192;
                case 33 -> 249;
                case 34 -> 140;
                case 35 -> 57;
                case 36 -> 219;
                case 37 -> 221;
                case 38 -> 58;
                case 39 -> 6;
                case 40 -> 61;
                case 41 -> 99;
                case 42 -> 229;
                case 43 -> 183;
                case 44 -> 33;
                case 45 -> 46;
                case 46 -> 51;
                case 47 -> 200;
                case 48 -> 65;
                case 49 -> 124;
                case 50 -> 23;
                case 51 -> 250;
                case 52 -> 198;
                case 53 -> 17;
                case 54 -> 223;
                case 55 -> 161;
                case 56 -> 130;
                case 57 -> 240;
                case 58 -> 199;
                case 59 -> 230;
                case 60 -> 76;
                case 61 -> 228;
                case 62 -> 93;
                case 63 -> 142;
                case 64 -> 64;
                case 65 -> 94;
                case 66 -> 220;
                case 67 -> 62;
                case 68 -> 4;
                case 69 -> 90;
                case 70 -> 101;
                case 71 -> 251;
                case 72 -> 188;
                case 73 -> 206;
                case 74 -> 26;
                case 75 -> 207;
                case 76 -> 145;
                case 77 -> 231;
                case 78 -> 185;
                case 79 -> 152;
                case 80 -> 63;
                case 81 -> 74;
                case 82 -> 49;
                case 83 -> 121;
                case 84 -> 27;
                case 85 -> 245;
                case 86 -> 174;
                case 87 -> 197;
                case 88 -> 222;
                case 89 -> 42;
                case 90 -> 210;
                case 91 -> 160;
                case 92 -> 184;
                case 93 -> 238;
                case 94 -> 146;
                case 95 -> 91;
                case 96 -> 112;
                case 97 -> 247;
                case 98 -> 252;
                case 99 -> 116;
                case 100 -> 156;
                case 101 -> 103;
                case 102 -> 147;
                case 103 -> 167;
                case 104 -> 86;
                case 105 -> 236;
                case 106 -> 82;
                case 107 -> 190;
                case 108 -> 71;
                case 109 -> 244;
                case 110 -> 139;
                case 111 -> 14;
                case 112 -> 24;
                case 113 -> 43;
                case 114 -> 227;
                case 115 -> 133;
                case 116 -> 107;
                case 117 -> 126;
                case 118 -> 225;
                case 119 -> 158;
                case 120 -> 36;
                case 121 -> 53;
                case 122 -> 69;
                case 123 -> 235;
                case 124 -> 216;
                case 125 -> 8;
                case 126 -> 127;
                case 127 -> 108;
                case 128 -> 208;
                case 129 -> 115;
                case 130 -> 105;
                case 131 -> 48;
                case 132 -> 32;
                case 133 -> 7;
                case 134 -> 87;
                case 135 -> 182;
                case 136 -> 224;
                case 137 -> 186;
                case 138 -> 98;
                case 139 -> 254;
                case 140 -> 171;
                case 141 -> 162;
                case 142 -> 125;
                case 143 -> 212;
                case 144 -> 0;
                case 145 -> 178;
                case 146 -> 248;
                case 147 -> 111;
                case 148 -> 170;
                case 149 -> 136;
                case 150 -> 166;
                case 151 -> 128;
                case 152 -> 253;
                case 153 -> 35;
                case 154 -> 100;
                case 155 -> 52;
                case 156 -> 187;
                case 157 -> 29;
                case 158 -> 209;
                case 159 -> 205;
                case 160 -> 237;
                case 161 -> 88;
                case 162 -> 60;
                case 163 -> 79;
                case 164 -> 149;
                case 165 -> 28;
                case 166 -> 11;
                case 167 -> 67;
                case 168 -> 78;
                case 169 -> 45;
                case 170 -> 66;
                case 171 -> 217;
                case 172 -> 255;
                case 173 -> 168;
                case 174 -> 193;
                case 175 -> 138;
                case 176 -> 41;
                case 177 -> 176;
                case 178 -> 181;
                case 179 -> 143;
                case 180 -> 109;
                case 181 -> 215;
                case 182 -> 73;
                case 183 -> 196;
                case 184 -> 194;
                case 185 -> 5;
                case 186 -> 117;
                case 187 -> 226;
                case 188 -> 96;
                case 189 -> 83;
                case 190 -> 59;
                case 191 -> 31;
                case 192 -> 119;
                case 193 -> 214;
                case 194 -> 202;
                case 195 -> 163;
                case 196 -> 191;
                case 197 -> 246;
                case 198 -> 204;
                case 199 -> 38;
                case 200 -> 56;
                case 201 -> 15;
                case 202 -> 169;
                case 203 -> 34;
                case 204 -> 135;
                case 205 -> 19;
                case 206 -> 55;
                case 207 -> 21;
                case 208 -> 39;
                case 209 -> 159;
                case 210 -> 172;
                case 211 -> 122;
                case 212 -> 134;
                case 213 -> 40;
                case 214 -> 10;
                case 215 -> 44;
                case 216 -> 18;
                case 217 -> 173;
                case 218 -> 120;
                case 219 -> 75;
                case 220 -> 177;
                case 221 -> 141;
                case 222 -> 242;
                case 223 -> 241;
                case 224 -> 148;
                case 225 -> 243;
                case 226 -> 54;
                case 227 -> 195;
                case 228 -> 68;
                case 229 -> 129;
                case 230 -> 150;
                case 231 -> 157;
                case 232 -> 144;
                case 233 -> 201;
                case 234 -> 123;
                case 235 -> 233;
                case 236 -> 95;
                case 237 -> 16;
                case 238 -> 92;
                case 239 -> 20;
                case 240 -> 153;
                case 241 -> 80;
                case 242 -> 203;
                case 243 -> 151;
                case 244 -> 77;
                case 245 -> 84;
                case 246 -> 211;
                case 247 -> 180;
                case 248 -> 132;
                case 249 -> 97;
                case 250 -> 118;
                case 251 -> 70;
                case 252 -> 213;
                case 253 -> 179;
                case 254 -> 110;
                default -> 189;
            };
            int tableKey = key;
            key = j;
            // The running key for even positions is the low byte of j minus the table entry,
            // wrapped into 0 to 255 by adding 256 when negative.
            int k = (key & 0xFF) - tableKey;
            if (k < 0) k += 256;
            // The odd-position key uses the second byte of j, found by masking to 16 bits and
            // shifting right by 8, with the same wrap.
            int l = ((key & 0xFFFF) >>> 8) - tableKey;
            if (l < 0) l += 256;
            // Even and odd positions keep separate keys, so each character depends on earlier
            // decoded characters of the same parity.
            for (int i1 = 0; i1 < chars.length; i1++) {
                if (i1 % 2 == 0) {
                    chars[i1] = (char) (chars[i1] ^ k);
                    // Rotates the 8-bit key right by 3, so 1 becomes 32, and then mixes in the
                    // character just decoded.
                    k = (k >>> 3 | k << 5) & 0xFF;
                    k = (k ^ chars[i1]) & 0xFF;
                } else {
                    chars[i1] = (char) (chars[i1] ^ l);
                    l = (l >>> 3 | l << 5) & 0xFF;
                    l = (l ^ chars[i1]) & 0xFF;
                }
            }
            // Only the first call for a slot does the decoding work; later calls return this
            // cached interned string.
            decryptedStrings2[slot] = new String(chars).intern();
        }
        return decryptedStrings2[slot];
    }

    /**
     * The top 18 bits of l, found with l >>> 46, select the index; bits 42 to 47 pick an offset
     * from a 64-entry table, and the low 42 bits supply six 7-bit keys that are applied to
     * resolvedMembers2[i] in a repeating cycle.
     */
    private static int resolveName(long l) {
        int i = (int) (l >>> 46);
        // An index that already has a name is returned at once, so decoding happens at most once
        // per index.
        if (resolvedNames2[i] != null) return i;
        Object info = resolvedMembers2[i];
        int b = 0;
        b = switch ((int) (l >>> 42 & 63)) {
            case 0 -> 36;
            case 1 -> 8;
            case 2 -> 1;
            case 3 -> 40;
            case 4 -> 50;
            case 5 -> 52;
            case 6 -> 56;
            case 7 -> 47;
            case 8 -> 37;
            case 9 -> 2;
            case 10 -> 54;
            case 11 -> 51;
            case 12 -> 53;
            case 13 -> 14;
            case 14 -> 39;
            case 15 -> 19;
            case 16 -> 6;
            case 17 -> 16;
            case 18 -> 63;
            case 19 -> 25;
            case 20 -> 4;
            case 21 -> 12;
            case 22 -> 33;
            case 23 -> 20;
            case 24 -> 44;
            case 25 -> 46;
            case 26 -> 48;
            case 27 -> 3;
            case 28 -> 45;
            case 29 -> 49;
            case 30 -> 35;
            case 31 -> 26;
            case 32 -> 38;
            case 33 -> 32;
            case 34 -> 30;
            case 35 -> 7;
            case 36 -> 58;
            case 37 -> 34;
            case 38 -> 59;
            case 39 -> 18;
            case 40 -> 57;
            case 41 -> 21;
            case 42 -> 61;
            case 43 -> 55;
            case 44 -> 27;
            case 45 -> 0;
            case 46 -> 5;
            case 47 -> 62;
            case 48 -> 23;
            case 49 -> 22;
            case 50 -> 24;
            case 51 -> 15;
            case 52 -> 29;
            case 53 -> 17;
            case 54 -> 28;
            case 55 -> 10;
            case 56 -> 11;
            case 57 -> 60;
            case 58 -> 9;
            case 59 -> 42;
            case 60 -> 41;
            case 61 -> 43;
            case 62 -> 13;
            default -> 31;
        };
        int[] keys = new int[6];
        for (int j = 0; j < keys.length; j++) {
            // Key j takes bits 7*(5-j) to 7*(5-j)+6, so key 0 comes from bits 35 to 41 and key 5
            // from bits 0 to 6; a field of 10 with an offset of 36 gives 10 - 36 + 128 = 102.
            int key = (int) (l >>> (7 * (5 - j)) & 0x7FL) - b;
            if (key < 0) key += 128;
            keys[j] = key;
        }
        char[] chars = ((String) info).toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key = keys[k % keys.length];
            // A key of 0 stops decoding, and the characters after that point are left as they
            // were.
            if (key == 0) break;
            chars[k] ^= key;
        }
        // Only the decoded name is stored; resolvedMembers2[i] keeps its String until a class or
        // method is resolved for it.
        resolvedNames2[i] = new String(chars);
        return i;
    }

    /**
     * Sets up eight slots whose names are null, so each slot is decoded on its first request.
     */
    private static void initTables2() {
        resolvedNames2 = new String[8];
        resolvedMembers2 = new Object[8];
        resolvedMembers2[0] = "";
        resolvedMembers2[1] = "";
        resolvedMembers2[2] = "";
        resolvedMembers2[3] = "";
        resolvedMembers2[4] = "";
        resolvedMembers2[5] = "";
        resolvedMembers2[6] = "";
        resolvedMembers2[7] = "";
    }

    /**
     * Gets the index from call site 20; while the slot still holds a String, loads the class named
     * in resolvedNames2 and caches it, and any loading failure becomes a RuntimeException that
     * carries only the original exception's toString text.
     */
    private static Class resolveClass2(long l) {
        int i = resolveIndex(l);
        Object item = resolvedMembers2[i];
        try {
            if (item instanceof String) {
                Class clazz = Class.forName(resolvedNames2[i]);
                resolvedMembers2[i] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) item;
    }

    /**
     * Returns a new empty array on every call.
     */
    private static Object[] emptyArgs2() {
        return new Object[0];
    }

    /**
     * Wraps one value, null included, as a one-element argument array.
     */
    private static Object[] singleArgs(Object o) {
        return new Object[]{o};
    }

    /**
     * Searches only the methods declared on clazz, not inherited ones, and returns the first one,
     * in getDeclaredMethods order, whose name, return type and parameter types all match exactly
     * by class identity; returns null when none match.
     */
    private static Method findDeclaredMethod2(Class clazz, String s, Class expectedRetType, int expectedParamCount, Class[] expectedParamTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().equals(s) && m.getReturnType() == expectedRetType) {
                Class[] paramTypes = m.getParameterTypes();
                if (paramTypes.length == expectedParamCount) {
                    int j = 0;
                    // The loop leaves j below expectedParamCount on the first mismatch, so only a
                    // full match reaches the return below.
                    for (; j < expectedParamCount; j++)
                        if (paramTypes[j] != expectedParamTypes[j])
                            break;
                    if (j == expectedParamCount) return m;
                }
            }
        }
        return null;
    }

    /**
     * Tries findInHierarchy (call site 21) first and then each direct interface through
     * findInInterface (call site 22); interfaces of those interfaces are not searched here.
     */
    private static Method findMethodInHierarchy(Class clazz, String s, Class expectedRetType, int expectedParamCount, Class[] expectedParamTypes) {
        Method m = findInHierarchy(clazz, s, expectedRetType, expectedParamCount, expectedParamTypes);
        if (m != null) return m;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = findInInterface(interfaces[i], s, expectedRetType, expectedParamCount, expectedParamTypes);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * Decodes a method description whose fields are separated by character 8: an owner key, the
     * name, then the parameter type keys, then the return type key, each key written in base 36
     * (Character.MAX_RADIX). The Method found is cached in resolvedMembers2.
     */
    private static Method resolveMethod2(long l) {
        // Split string info
        int i = resolveIndex2(l);
        Object obj = resolvedMembers2[i];
        // A slot that already holds a Method is returned without parsing anything.
        if (!(obj instanceof String)) return (Method) obj;
        String info = resolvedNames2[i];
        int idx = info.indexOf(8);
        Class owner = resolveClassByKey(Long.parseLong(info.substring(0, idx), Character.MAX_RADIX));
        int idx2 = info.indexOf(8, ++idx);
        String name = info.substring(idx, idx2);
        int numParams = -1;
        int idx3 = idx2;
        // Counts the separators after the name; for "owner,name,A,B,R," with character 8 as the
        // separator there are 3, and since the last field is the return type, 3 - 1 = 2 parameters
        // remain.
        while (true) {
            numParams++;
            idx3++;
            if ((idx3 = info.indexOf(8, idx3)) <= -1) break;
        }
        // Every type field must end with a separator, because the loop below reads each field up
        // to the next character 8.
        Class[] params = new Class[--numParams];
        Class retType = null;
        idx2++;
        for (int i2 = 0; i2 < numParams + 1; i2++) {
            idx3 = info.indexOf(8, idx2);
            retType = resolveClassByKey2(Long.parseLong(info.substring(idx2, idx3), Character.MAX_RADIX));
            // Each field is first stored in retType; the first numParams fields also go into
            // params, so the final one remains as the return type.
            if (i2 < numParams) params[i2] = retType;
            idx2 = idx3 + 1;
        }
        // Look in type hierarchy
        Class clz = owner;
        // Climbs the superclass chain and tries findInHierarchy2 (call site 26) on each class. It
        // stops at the class-name check, or when a class with no superclass is replaced by the
        // class from resolveClassByKey3 and that class is the one just searched.
        while (true) {
            Method m = findInHierarchy2(clz, name, retType, numParams, params);
            if (m != null) {
                resolvedMembers2[i] = m;
                return m;
            }
            if (clz.getName().equals("")) {
                break;
            }
            Class searched = clz;
            if ((clz = clz.getSuperclass()) == null) {
                clz = resolveClassByKey3(287671876202360L);
                if (clz == searched) {
                    break;
                }
            }
        }
        // Look in interfaces
        clz = owner;
        // Second pass over the interfaces of the owner and of each superclass, using
        // resolveClassByKey4 in place of a null superclass.
        while (true) {
            Class[] interfaces = clz.getInterfaces();
            if (interfaces != null) {
                for (int i2 = 0; i2 < interfaces.length; i2++) {
                    Method m = findInInterface2(interfaces[i2], name, retType, numParams, params);
                    if (m != null) {
                        resolvedMembers2[i] = m;
                        return m;
                    }
                }
            }
            if (!clz.getName().equals("")) {
                if ((clz = clz.getSuperclass()) == null) {
                    clz = resolveClassByKey4(287671876202360L);
                }
                continue;
            }
            break;
        }
        // Throw exception
        StringBuffer sb = new StringBuffer();
        sb.append("").append(owner.getName()).append(' ').append(retType.getName()).append(' ')
                .append(name).append('(');
        for (int i2 = 0; i2 < numParams; ) {
            sb.append(params[i2].getName());
            if (++i2 < numParams) sb.append("");
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    /**
     * Bootstrap with the shape (Lookup, String, MethodType, String) that matches
     * bootstrapMethodType. It decodes s1 into an access code, a class name, a member name and a
     * descriptor, and builds a handle adapted to the call site type. The handle is passed through
     * a wrapper object that is loaded by name and returned as a ConstantCallSite. Every failure
     * becomes a BootstrapMethodError with no cause.
     */
    private static Object __(MethodHandles.Lookup l, String s, MethodType type, String s1) {
        try {
            String[] parts = ___2(s1, 1238814517).split(___2("", 1652261608));
            int access = Integer.valueOf(parts[0]);
            String clsName = parts[1];
            String memberName = parts[2];
            String sig = parts[3];
            MethodType mt;
            MethodHandle mh;
            try {
                ClassLoader appLdr = PagedMenu.class.getClassLoader();
                Class owner = Class.forName(clsName);
                mt = MethodType.fromMethodDescriptorString(sig, appLdr);
                // The codes are JVM opcodes: 184 (invokestatic) uses findStatic, while 182
                // (invokevirtual) and 185 (invokeinterface) use findVirtual; any other code fails.
                mh = switch (access) {
                    case 184 -> l.findStatic(owner, memberName, mt);
                    case 182, 185 -> l.findVirtual(owner, memberName, mt);
                    default -> throw new BootstrapMethodError();
                };
                // asType adapts the handle to the type of the call site; CallSiteCache.site later
                // checks that the final target has exactly this type.
                mh = mh.asType(type);
                Class wrapperClass = Class.forName(___2("", -2113255616));
                Class parameterClass = Class.forName(___2("", 1435337233));
                Object wrapper = wrapperClass.getConstructor(parameterClass).newInstance(mh);
                Method setter = wrapperClass.getMethod(___2("", -1397740500), parameterClass);
                setter.invoke(wrapper, mh);
                Method getter = wrapper.getClass().getMethod(___2("", 578061137));
                return new ConstantCallSite((MethodHandle) getter.invoke(wrapper));
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes s and XORs each byte with a value built from a 25-entry table, key and rot. key
     * mod 3 inner rounds run for each byte, 1238814517 giving 1 round, and a negative key gives a
     * remainder of 0 or less, so no rounds run.
     */
    private static String ___2(String s, int key) {
        byte[] info = DatatypeConverter.parseHexBinary(s);
        // Uses the hash of the calling method's name from the stack trace, so the same input
        // decodes differently when called from a different method.
        int siHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < info.length; i++) {
            byte b = switch (i % 25) {
                case 0 -> 15;
                case 1 -> -46;
                case 2 -> 115;
                case 3 -> 78;
                case 4 -> 25;
                case 5 -> -114;
                case 6 -> -9;
                case 7 -> 78;
                case 8 -> -117;
                case 9 -> 6;
                case 10 -> 46;
                case 11 -> -80;
                case 12 -> -31;
                case 13 -> 71;
                case 14 -> 91;
                case 15 -> 93;
                case 16 -> -64;
                case 17 -> -51;
                case 18 -> 117;
                case 19 -> 49;
                case 20 -> -1;
                case 21 -> 69;
                case 22 -> 43;
                case 23 -> 38;
                case 24 -> 89;
                default -> throw new BootstrapMethodError();
            };
            int rot = 25;
            for (int j = 0; j < key % 3; j++) {
                // key is changed for good by this XOR and is not reset between bytes, so every
                // byte after the first sees the updated key.
                key = key ^ siHash;
                // With j = 0 the rotation is a no-op; a shift by 1 happens only when a second
                // round runs.
                rot = (rot >>> j | rot << -j);
                b = (byte) (b ^ (rot - 1));
                rot++;
            }
            info[i] ^= (byte) (b ^ (key ^ rot));
        }
        // The bytes become a String using the platform default charset.
        return new String(info);
    }

    /**
     * Because of erasure the cast to T is unchecked, so any Throwable, checked ones included,
     * leaves this method as it is; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links call site 0 with type ()void on first use and then invokes it. A LinkageError from
     * linking is stored in the cell, so every later call throws the same error from get.
     */
    private static void initLinks() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", bootstrapType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            target.invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle, a static PagedMenu method of type (Lookup, String,
     * MethodType, String)Object, the same shape as __; reflective lookup failures are turned into
     * LinkageError subtypes by failure and cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(PagedMenu.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of the bootstrap method __, so findStatic in bootstrapHandle can
     * resolve it.
     */
    private static MethodType bootstrapMethodType() {
        Class[] cls = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, cls);
    }

    /**
     * A type with no parameters and a void result, used by call site 0 in initLinks.
     */
    private static MethodType bootstrapType() {
        Class[] cls = new Class[]{

        };
        return MethodType.methodType(void.class, cls);
    }

    /**
     * Cell 2. Like every helper below, it links its call site through site once, with the
     * MethodType passed as args[2]. It stores either the site or the LinkageError, then invokes
     * the target exactly. Here the type is (Object)RuntimeException, and the returned exception is
     * what the constructor throws.
     */
    private static RuntimeException passConstructorError(Object arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Shared by the four error-wrapping call sites in cells 2, 3, 7 and 8 and by wrapItemError in
     * cell 9.
     */
    private static MethodType objectToRuntimeType() {
        Class[] cls = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, cls);
    }

    /**
     * Cell 3, with the same type as cell 2; it handles a RuntimeException that
     * passConstructorError itself throws.
     */
    private static RuntimeException passConstructorError2(Object arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4 with type (Object)int; buildPages calls it with this PagedMenu to get each page's
     * size.
     */
    private static int computeSize(Object arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (int) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Type for call sites that take one Object and return a primitive int, which invokeExact needs
     * to match exactly.
     */
    private static MethodType objectToIntType() {
        Class[] cls = new Class[]{Object.class};
        return MethodType.methodType(int.class, cls);
    }

    /**
     * Cell 5 with type ()Object[]; it supplies the arguments for the page title call.
     */
    private static Object[] buildArgs() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", noArgsObjectArrayType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Type with no parameters and an Object[] result, shared by buildArgs, buildArgs2 and
     * buildArgs3.
     */
    private static MethodType noArgsObjectArrayType() {
        Class[] cls = new Class[]{};
        return MethodType.methodType(Object[].class, cls);
    }

    /**
     * Cell 6 with type (long)Method; it maps the long key to the Method that produces page titles.
     */
    private static Method findBuildMethod(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Shared by the six long-keyed method lookups in cells 6, 11, 14, 17 and 19.
     */
    private static MethodType longToMethodType() {
        Class[] cls = new Class[]{long.class};
        return MethodType.methodType(Method.class, cls);
    }

    /**
     * Cell 7; it converts a RuntimeException from title setup into the exception that buildPages
     * throws.
     */
    private static RuntimeException wrapBuildError(Object arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8 with the (Object)RuntimeException type, linked the same way as the other error
     * helpers.
     */
    private static RuntimeException wrapPageError(Object arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9; it converts an iterator failure from the item list into the exception that is
     * thrown.
     */
    private static RuntimeException wrapItemError(Object arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (RuntimeException) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10; it supplies the arguments for the previous button's name call.
     */
    private static Object[] buildArgs2() {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", noArgsObjectArrayType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11; it resolves the Method that is invoked on the previousButton template.
     */
    private static Method findBuildMethod2(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12 with type (Object)Object[]; it turns the text from decryptPair into the argument
     * array for the lore call.
     */
    private static Object[] argsFromString(Object arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Type with one Object parameter and an Object[] result, shared by cells 12 and 15.
     */
    private static MethodType objectToObjectArrayType() {
        Class[] cls = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, cls);
    }

    /**
     * Cell 13 with type (int,int)String; buildPages passes 5429 and 32577 to get the lore text.
     */
    private static String decryptPair(int arg1, int arg2) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Two int parameters and a String result, shared by decryptPair and decryptPair2.
     */
    private static MethodType intIntToStringType() {
        Class[] cls = new Class[]{int.class, int.class};
        return MethodType.methodType(String.class, cls);
    }

    /**
     * Cell 14; it resolves the static Method that produces the back button's lore line.
     */
    private static Method findTitleMethod(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 15; it wraps the text from decryptPair2 as the arguments for the back button's name
     * call.
     */
    private static Object[] argsFromString2(Object arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 16 with the same type as cell 13; buildPages passes 5428 and -9872.
     */
    private static String decryptPair2(int arg1, int arg2) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 17; it resolves the static Method that produces the back button's name.
     */
    private static Method findNavMethod(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 18; it supplies the arguments for the next button's name call.
     */
    private static Object[] buildArgs3() {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", noArgsObjectArrayType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Object[]) target.invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 19; it resolves the Method that is invoked on the nextButton template.
     */
    private static Method findNavMethod2(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 20 with type (long)int; resolveClass2 uses it to turn a key into a table index.
     */
    private static int resolveIndex(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (int) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Type with one long parameter and an int result, shared by cells 20 and 23.
     */
    private static MethodType longToIntType() {
        Class[] cls = new Class[]{long.class};
        return MethodType.methodType(int.class, cls);
    }

    /**
     * Cell 21; it takes a class, a name, a return type, a parameter count and parameter types, and
     * returns a Method, which may be null when nothing matches.
     */
    private static Method findInHierarchy(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * The first three parameters are typed Object so that the call sites can pass a Class and a
     * String without any conversion.
     */
    private static MethodType fiveArgsMethodType() {
        Class[] cls = new Class[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, cls);
    }

    /**
     * Cell 22; findMethodInHierarchy calls it once for each direct interface.
     */
    private static Method findInInterface(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 23; it gives resolveMethod2 the index of the slot to parse or to return from the cache.
     */
    private static int resolveIndex2(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (int) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 24 with type (long)Class; it resolves the owner class from the first field of the
     * description.
     */
    private static Class resolveClassByKey(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Type with one long parameter and a Class result, shared by cells 24, 25, 27 and 29.
     */
    private static MethodType longToClassType() {
        Class[] cls = new Class[]{long.class};
        return MethodType.methodType(Class.class, cls);
    }

    /**
     * Cell 25; it resolves each parameter type and the return type from their base-36 keys.
     */
    private static Class resolveClassByKey2(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 26; it does the per-class lookup while resolveMethod2 climbs the superclass chain.
     */
    private static Method findInHierarchy2(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 27; it supplies the class searched next once the superclass chain ends in the first
     * pass.
     */
    private static Class resolveClassByKey3(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 28; it checks a single interface during the second pass of resolveMethod2.
     */
    private static Method findInInterface2(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsMethodType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Method) target.invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 29; it supplies the replacement class when a superclass is null in the interface pass.
     */
    private static Class resolveClassByKey4(long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (Class) target.invokeExact(arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Write-once cells, one per call-site index, that hold either a linked value or the
     * LinkageError raised while linking it.
     */
    private static final class CallSiteCache {
        /**
         * Size 30 covers indices 0 to 29, which are exactly the indices the helper methods use.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores a result only into an empty cell, so when two threads link at the
         * same time, both continue with the value that was stored first.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a call site that failed to link fails
         * the same way each time it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments, where args[2] must be the expected
         * MethodType. It rejects a result that is not a CallSite or whose target type differs.
         * Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Handles only bootstraps with at least two parameters whose first is a Lookup. Their
         * result passes through an identity handle of the class given in args[2], which converts
         * it to that type. Any other bootstrap shape throws BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 &&
                        bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            throw new BootstrapMethodError();
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the error starts
         * as IncompatibleClassChangeError and is replaced by a more specific type for access,
         * missing method or missing field failures. Its cause is set to the original cause, or to
         * the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                error = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(x.getMessage());
            }
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
