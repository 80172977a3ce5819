package me.dradalia.anticheat;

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

public class PagedMenu2 extends ChestMenu {
    private final int pageSize;
    private final int pageCount;
    private final List<MenuButton> entries;
    private final MenuButton nextButton;
    private final MenuButton prevButton;
    private List<ChestMenu> pages;
    private final ChestMenu parent2;

    /**
     * Creates a paged menu.
     *
     * @param title         The title of the menu.
     * @param hotbarSize          The size of the inventory.
     * @param pageSize      The number of items to place on each page.
     * @param entries       The entries to place in the menu.
     * @param nextButton    The "next" button.
     * @param prevButton    The "previous" button.
     * @param parent        The parent to go back to.
     */
    public PagedMenu2(String title, int hotbarSize, int pageSize, List<MenuButton> entries, MenuButton nextButton, MenuButton prevButton, ChestMenu parent) {
        super(title, hotbarSize);
        this.pageSize = pageSize;
        this.entries = entries;
        this.nextButton = nextButton;
        this.prevButton = prevButton;
        this.pageCount = entries.size() / pageSize + 1;
        try {
            this.parent2 = parent;
            layoutPages();
        } catch (RuntimeException e) {
            try {
                throw wrapCtorException(e);
            } catch (RuntimeException e2) {
                throw wrapCtorException2(e2);
            }
        }
    }

    private void layoutPages() {
        try {
            Iterator<MenuButton> i = this.entries.iterator();
            this.pages = new ArrayList<>();
            for (int pageNum = 0; pageNum < this.pageCount; pageNum++) {
                ChestMenu page = new ChestMenu(computeSize(this));
                try {
                    Object[] titleArgs = loadArgs();
                    Method titleMethod = lookupMethod(372917106452909L);
                    String pageTitle;
                    try {
                        pageTitle = (String) titleMethod.invoke(this, titleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    page.setTitle(pageTitle);
                } catch (RuntimeException e) {
                    throw wrapInnerException(e);
                }

                // Slots are counted from zero on every page.
                int slot = 0;
                while (i.hasNext()) {
                    int limit;
                    try {
                        limit = this.pageSize;
                    } catch (RuntimeException e) {
                        throw wrapLoopException(e);
                    }
                    MenuButton thisItem;
                    try {
                        if (slot >= limit) {
                            break;
                        }
                        thisItem = i.next();
                    } catch (RuntimeException e) {
                        throw wrapIterException(e);
                    }

                    thisItem.setSlot(slot);
                    page.addItem(thisItem);
                    slot++;
                }

                this.pages.add(page);
            }

            // Now, add the navigation (prev/next/return) items.
            for (int i2 = 0; i2 < this.pages.size(); i2++) {
                ChestMenu thisPage = this.pages.get(i2);

                if (i2 != 0) { // On the first page there is no prev button
                    ForwardingPlayerCheck prevItem = new ForwardingPlayerCheck(this.pages.get(i2-1));

                    MenuButton prev = this.prevButton;
                    Object[] prevArgs = loadArgs2();
                    Method prevNameMethod = lookupMethod2(547217870756348L);
                    String prevName;
                    try {
                        prevName = (String) prevNameMethod.invoke(prev, prevArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    prevItem.setName(prevName).setItem(this.prevButton.buildItem()).setSlot(this.prevButton.getSlot()).setCooldown(0);

                    thisPage.addItem(prevItem);
                }

                if (this.parent2 != null) {
                    ForwardingPlayerCheck returnButton = new ForwardingPlayerCheck(this.parent2);

                    ItemBuilder item = new ItemBuilder(Material.BARRIER);
                    String[] lore = new String[1];
                    Object[] loreArgs = loadArgs3(decodeText(-13096, -5968));
                    Method loreMethod = lookupMethod3(442644480846526L);
                    String loreLine;
                    try {
                        loreLine = (String) loreMethod.invoke(null, loreArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    lore[0] = loreLine;
                    MenuButton button = returnButton.setItem(item.setLore(lore));

                    Object[] nameArgs = loadArgs4(decodeText2(-13095, -19142));
                    Method nameMethod = lookupMethod4(442644480846526L);
                    String buttonName;
                    try {
                        buttonName = (String) nameMethod.invoke(null, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    button.setName(buttonName).setSlot(this.pageSize+4);
                    returnButton.setCooldown(8);

                    thisPage.addItem(returnButton);
                }

                if (i2 + 1 < this.pageCount) {
                    ForwardingPlayerCheck nextItem = new ForwardingPlayerCheck(this.pages.get(i2+1));

                    MenuButton next = this.nextButton;
                    Object[] nextArgs = loadArgs5();
                    Method nextNameMethod = lookupMethod5(547217870756348L);
                    String nextName;
                    try {
                        nextName = (String) nextNameMethod.invoke(next, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    nextItem.setName(nextName).setItem(this.nextButton.buildItem()).setSlot(this.nextButton.getSlot()).setCooldown(1);

                    thisPage.addItem(nextItem);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public ChestMenu open(Player player) {
        super.open(player);
        return this.pages.get(0).open(player);
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static String decodeString(int s, int k) {
        int idx = (s ^ 0xFFFFCCD8) & 0xFFFF;
        if (decodedStrings11[idx] == null) {
            char[] chars = encodedStrings10[idx].toCharArray();
            int b0 = 0;
            switch (chars[0] & 0xFF) {
                case 0: b0 = 40; break;
                case 1: b0 = 245; break;
                case 2: b0 = 66; break;
                case 3: b0 = 6; break;
                case 4: b0 = 88; break;
                case 5: b0 = 238; break;
                case 6: b0 = 55; break;
                case 7: b0 = 210; break;
                case 8: b0 = 133; break;
                case 9: b0 = 125; break;
                case 10: b0 = 98; break;
                case 11: b0 = 67; break;
                case 12: b0 = 173; break;
                case 13: b0 = 154; break;
                case 14: b0 = 131; break;
                case 15: b0 = 176; break;
                case 16: b0 = 3; break;
                case 17: b0 = 216; break;
                case 18: b0 = 105; break;
                case 19: b0 = 242; break;
                case 20: b0 = 161; break;
                case 21: b0 = 84; break;
                case 22: b0 = 152; break;
                case 23: b0 = 215; break;
                case 24: b0 = 57; break;
                case 25: b0 = 200; break;
                case 26: b0 = 35; break;
                case 27: b0 = 46; break;
                case 28: b0 = 188; break;
                case 29: b0 = 205; break;
                case 30: b0 = 110; break;
                case 31: b0 = 212; break;
                case 32: b0 = 119; break;
                case 33: b0 = 156; break;
                case 34: b0 = 56; break;
                case 35: b0 = 100; break;
                case 36: b0 = 58; break;
                case 37: b0 = 32; break;
                case 38: b0 = 183; break;
                case 39: b0 = 138; break;
                case 40: b0 = 209; break;
                case 41: b0 = 47; break;
                case 42: b0 = 115; break;
                case 43: b0 = 0; break;
                case 44: b0 = 22; break;
                case 45: b0 = 15; break;
                case 46: b0 = 80; break;
                case 47: b0 = 72; break;
                case 48: b0 = 109; break;
                case 49: b0 = 44; break;
                case 50: b0 = 231; break;
                case 51: b0 = 134; break;
                case 52: b0 = 184; break;
                case 53: b0 = 30; break;
                case 54: b0 = 239; break;
                case 55: b0 = 93; break;
                case 56: b0 = 194; break;
                case 57: b0 = 186; break;
                case 58: b0 = 45; break;
                case 59: b0 = 144; break;
                case 60: b0 = 8; break;
                case 61: b0 = 178; break;
                case 62: b0 = 246; break;
                case 63: b0 = 145; break;
                case 64: b0 = 94; break;
                case 65: b0 = 195; break;
                case 66: b0 = 68; break;
                case 67: b0 = 146; break;
                case 68: b0 = 117; break;
                case 69: b0 = 167; break;
                case 70: b0 = 171; break;
                case 71: b0 = 79; break;
                case 72: b0 = 229; break;
                case 73: b0 = 198; break;
                case 74: b0 = 147; break;
                case 75: b0 = 151; break;
                case 76: b0 = 1; break;
                case 77: b0 = 14; break;
                case 78: b0 = 70; break;
                case 79: b0 = 164; break;
                case 80: b0 = 225; break;
                case 81: b0 = 10; break;
                case 82: b0 = 95; break;
                case 83: b0 = 170; break;
                case 84: b0 = 202; break;
                case 85: b0 = 254; break;
                case 86: b0 = 199; break;
                case 87: b0 = 81; break;
                case 88: b0 = 75; break;
                case 89: b0 = 31; break;
                case 90: b0 = 203; break;
                case 91: b0 = 74; break;
                case 92: b0 = 21; break;
                case 93: b0 = 177; break;
                case 94: b0 = 240; break;
                case 95: b0 = 50; break;
                case 96: b0 = 37; break;
                case 97: b0 = 135; break;
                case 98: b0 = 197; break;
                case 99: b0 = 213; break;
                case 100: b0 = 2; break;
                case 101: b0 = 179; break;
                case 102: b0 = 162; break;
                case 103: b0 = 92; break;
                case 104: b0 = 251; break;
                case 105: b0 = 54; break;
                case 106: b0 = 206; break;
                case 107: b0 = 97; break;
                case 108: b0 = 223; break;
                case 109: b0 = 204; break;
                case 110: b0 = 61; break;
                case 111: b0 = 51; break;
                case 112: b0 = 13; break;
                case 113: b0 = 165; break;
                case 114: b0 = 96; break;
                case 115: b0 = 12; break;
                case 116: b0 = 91; break;
                case 117: b0 = 157; break;
                case 118: b0 = 172; break;
                case 119: b0 = 241; break;
                case 120: b0 = 217; break;
                case 121: b0 = 190; break;
                case 122: b0 = 90; break;
                case 123: b0 = 16; break;
                case 124: b0 = 132; break;
                case 125: b0 = 237; break;
                case 126: b0 = 27; break;
                case 127: b0 = 71; break;
                case 128: b0 = 42; break;
                case 129: b0 = 224; break;
                case 130: b0 = 136; break;
                case 131: b0 = 219; break;
                case 132: b0 = 192; break;
                case 133: b0 = 193; break;
                case 134: b0 = 149; break;
                case 135: b0 = 65; break;
                case 136: b0 = 142; break;
                case 137: b0 = 159; break;
                case 138: b0 = 102; break;
                case 139: b0 = 207; break;
                case 140: b0 = 169; break;
                case 141: b0 = 247; break;
                case 142: b0 = 82; break;
                case 143: b0 = 78; break;
                case 144: b0 = 39; break;
                case 145: b0 = 25; break;
                case 146: b0 = 148; break;
                case 147: b0 = 129; break;
                case 148: b0 = 255; break;
                case 149: b0 = 243; break;
                case 150: b0 = 214; break;
                case 151: b0 = 34; break;
                case 152: b0 = 63; break;
                case 153: b0 = 208; break;
                case 154: b0 = 118; break;
                case 155: b0 = 153; break;
                case 156: b0 = 158; break;
                case 157: b0 = 218; break;
                case 158: b0 = 11; break;
                case 159: b0 = 143; break;
                case 160: b0 = 38; break;
                case 161: b0 = 76; break;
                case 162: b0 = 191; break;
                case 163: b0 = 106; break;
                case 164: b0 = 108; break;
                case 165: b0 = 163; break;
                case 166: b0 = 19; break;
                case 167: b0 = 87; break;
                case 168: b0 = 250; break;
                case 169: b0 = 52; break;
                case 170: b0 = 62; break;
                case 171: b0 = 166; break;
                case 172: b0 = 252; break;
                case 173: b0 = 234; break;
                case 174: b0 = 221; break;
                case 175: b0 = 49; break;
                case 176: b0 = 101; break;
                case 177: b0 = 26; break;
                case 178: b0 = 121; break;
                case 179: b0 = 182; break;
                case 180: b0 = 4; break;
                case 181: b0 = 244; break;
                case 182: b0 = 99; break;
                case 183: b0 = 124; break;
                case 184: b0 = 130; break;
                case 185: b0 = 126; break;
                case 186: b0 = 180; break;
                case 187: b0 = 89; break;
                case 188: b0 = 228; break;
                case 189: b0 = 185; break;
                case 190: b0 = 73; break;
                case 191: b0 = 120; break;
                case 192: b0 = 48; break;
                case 193: b0 = 249; break;
                case 194: b0 = 123; break;
                case 195: b0 = 233; break;
                case 196: b0 = 116; break;
                case 197: b0 = 235; break;
                case 198: b0 = 103; break;
                case 199: b0 = 43; break;
                case 200: b0 = 155; break;
                case 201: b0 = 150; break;
                case 202: b0 = 77; break;
                case 203: b0 = 196; break;
                case 204: b0 = 86; break;
                case 205: b0 = 41; break;
                case 206: b0 = 226; break;
                case 207: b0 = 9; break;
                case 208: b0 = 29; break;
                case 209: b0 = 17; break;
                case 210: b0 = 59; break;
                case 211: b0 = 168; break;
                case 212: b0 = 211; break;
                case 213: b0 = 174; break;
                case 214: b0 = 36; break;
                case 215: b0 = 201; break;
                case 216: b0 = 83; break;
                case 217: b0 = 187; break;
                case 218: b0 = 220; break;
                case 219: b0 = 112; break;
                case 220: b0 = 128; break;
                case 221: b0 = 253; break;
                case 222: b0 = 248; break;
                case 223: b0 = 232; break;
                case 224: b0 = 23; break;
                case 225: b0 = 137; break;
                case 226: b0 = 28; break;
                case 227: b0 = 189; break;
                case 228: b0 = 60; break;
                case 229: b0 = 141; break;
                case 230: b0 = 5; break;
                case 231: b0 = 64; break;
                case 232: b0 = 230; break;
                case 233: b0 = 122; break;
                case 234: b0 = 53; break;
                case 235: b0 = 7; break;
                case 236: b0 = 69; break;
                case 237: b0 = 139; break;
                case 238: b0 = 111; break;
                case 239: b0 = 33; break;
                case 240: b0 = 107; break;
                case 241: b0 = 104; break;
                case 242: b0 = 227; break;
                case 243: b0 = 114; break;
                case 244: b0 = 24; break;
                case 245: b0 = 127; break;
                case 246: b0 = 20; break;
                case 247: b0 = 85; break;
                case 248: b0 = 181; break;
                case 249: b0 = 236; break;
                case 250: b0 = 140; break;
                case 251: b0 = 18; break;
                case 252: b0 = 175; break;
                case 253: b0 = 113; break;
                case 254: b0 = 222; break;
                default:  b0 = 160; break;
            }
            int k1 = b0;

            int k2 = (k & 0xFF) - k1;
            if (k2 < 0) k2 += 0xFF+1;
            int k3 = ((k & 0xFFFF) >>> 8) - k1;
            if (k3 < 0) k3 += 0xFF+1;

            for (int j = 0; j < chars.length; j++) {
                char c3;
                char c1;

                switch (j % 2) {
                    case 0:
                        chars[j] = (char) (chars[j] ^ k2);
                        c1 = chars[j];
                        k2 = (c1 ^ (k2 << 5 | k2 >>> 3)) & 0xFF;
                        break;

                    default:
                        chars[j] = (char) (chars[j] ^ k3);
                        c3 = chars[j];
                        k3 = (c3 ^ (k3 << 5 | k3 >>> 3)) & 0xFF;
                        break;
                }
            }
            decodedStrings11[idx] = new String(chars).intern();
        }
        return decodedStrings11[idx];
    }
    private static int decodeName(long n) {
        int idx = (int) (n >>> 46);
        if (cachedNames[idx] != null) {
            return idx;
        }
        Object obj = cachedObjects[idx];
        int k1 = 0;
        switch ((int) (n >>> 42 & 63)) {
            case 0:  k1 = 12; break;
            case 1:  k1 = 42; break;
            case 2:  k1 = 19; break;
            case 3:  k1 = 18; break;
            case 4:  k1 = 6; break;
            case 5:  k1 = 30; break;
            case 6:  k1 = 34; break;
            case 7:  k1 = 28; break;
            case 8:  k1 = 33; break;
            case 9:  k1 = 4; break;
            case 10:  k1 = 63; break;
            case 11:  k1 = 8; break;
            case 12:  k1 = 36; break;
            case 13:  k1 = 38; break;
            case 14:  k1 = 58; break;
            case 15:  k1 = 3; break;
            case 16:  k1 = 56; break;
            case 17:  k1 = 15; break;
            case 18:  k1 = 23; break;
            case 19:  k1 = 55; break;
            case 20:  k1 = 5; break;
            case 21:  k1 = 29; break;
            case 22:  k1 = 0; break;
            case 23:  k1 = 43; break;
            case 24:  k1 = 13; break;
            case 25:  k1 = 16; break;
            case 26:  k1 = 52; break;
            case 27:  k1 = 47; break;
            case 28:  k1 = 48; break;
            case 29:  k1 = 2; break;
            case 30:  k1 = 26; break;
            case 31:  k1 = 59; break;
            case 32:  k1 = 53; break;
            case 33:  k1 = 20; break;
            case 34:  k1 = 32; break;
            case 35:  k1 = 35; break;
            case 36:  k1 = 27; break;
            case 37:  k1 = 51; break;
            case 38:  k1 = 9; break;
            case 39:  k1 = 22; break;
            case 40:  k1 = 54; break;
            case 41:  k1 = 37; break;
            case 42:  k1 = 21; break;
            case 43:  k1 = 10; break;
            case 44:  k1 = 40; break;
            case 45:  k1 = 61; break;
            case 46:  k1 = 45; break;
            case 47:  k1 = 41; break;
            case 48:  k1 = 50; break;
            case 49:  k1 = 39; break;
            case 50:  k1 = 49; break;
            case 51:  k1 = 46; break;
            case 52:  k1 = 17; break;
            case 53:  k1 = 44; break;
            case 54:  k1 = 62; break;
            case 55:  k1 = 57; break;
            case 56:  k1 = 1; break;
            case 57:  k1 = 31; break;
            case 58:  k1 = 60; break;
            case 59:  k1 = 14; break;
            case 60:  k1 = 25; break;
            case 61:  k1 = 7; break;
            case 62:  k1 = 11; break;
            default:  k1 = 24; break;
        }
        int k2 = k1;

        int[] ks = new int[6];
        for (int i = 0; i < 6; i++) {
            int w = (int) (n >>> 7 * (6 - 1 - i) & 127);
            int k3 = w - k2;
            if (k3 < 0) k3 += 128;
            ks[i] = k3;
        }

        String s = (String) obj;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int w = ks[i % ks.length];
            if (w == 0) break;
            chars[i] ^= w;
        }
        s = new String(chars);

        cachedNames[idx] = s;
        return idx;

    }
    private static final String[] encodedStrings10;
    private static final String[] decodedStrings11;
    private static Object[] cachedObjects;
    private static String[] cachedNames;

    static {
        initLinkage();
        String[] tmp = new String[2];
        int k1 = 0;
        String sx = "";
        int y1 = "".length();
        char kx = '\u000b';
        int i1 = -1;
        while (true) {
            i1++;

            char[] cs = sx.substring(i1, i1 + kx).toCharArray();

            int x1 = 18;
            int j = 0;
            do {
                int b;
                switch (j % 7) {
                    case 0: b = 239; break;
                    case 1: b = 69; break;
                    case 2: b = 195; break;
                    case 3: b = 237; break;
                    case 4: b = 133; break;
                    case 5: b = 189; break;
                    default:  b = 4; break;
                }

                cs[j] = (char) (cs[j] ^ (x1 ^ b));
                j++;
            } while (j < cs.length);

            tmp[k1++] = new String(cs).intern();
            i1 += kx;
            if (i1 < y1) {
                kx = sx.charAt(i1);
                continue;
            }
            break;
        }
        encodedStrings10 = tmp;
        decodedStrings11 = new String[2];

    }
    private static void initTables2() {
        cachedNames = new String[8];
        cachedObjects = new Object[8];
        cachedObjects[0] = "";
        cachedObjects[1] = "";
        cachedObjects[2] = "";
        cachedObjects[3] = "";
        cachedObjects[4] = "";
        cachedObjects[5] = "";
        cachedObjects[6] = "";
        cachedObjects[7] = "";
    }
    private static Class loadClass7(long n) {
        int idx = resolveIndex(n);
        Object obj = cachedObjects[idx];
        Class<?> cls;
        try {
            if (obj instanceof String) {
                cls = Class.forName(cachedNames[idx]);
                cachedObjects[idx] = cls;
                return cls;
            }
        } catch (Exception e) {

            throw new RuntimeException(e.toString());
        }
        cls = (Class) obj;

        return cls;
    }
    private static Object[] emptyArgs2() {
        return new Object[0];
    }


    private static Object[] wrapArgs2(Object arg1) {
        return new Object[]{arg1};
    }
    private static Method findDeclaredMethod4(Class cls, String name, Class retType, int argCount, Class[] argTypes) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == retType) {
                Class[] as = m.getParameterTypes();
                if (as.length == argCount) {
                    int i = 0;
                    while (true) {
                        if (i >= argCount) {
                            return m;
                        }
                        if (as[i] != argTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }
    private static Method findMethod12(Class cls, String name, Class retType, int argCount, Class[] argTypes) {
        Method m;
        if ((m = findDeclaredSite(cls, name, retType, argCount, argTypes)) != null) {
            return m;
        }
        Class[] is = cls.getInterfaces();

        if (is != null) {
            for (int i = 0; i < is.length; i++) {
                if ((m = findInterfaceSite(is[i], name, retType, argCount, argTypes)) != null) {
                    return m;
                }
            }
        }
        return null;
    }
    private static Method resolveMethod12(long n) {
        int i1 = resolveIndex2(n);
        Object obj = cachedObjects[i1];
        if (obj instanceof String) {
            String s = cachedNames[i1];
            int i2 = s.indexOf(8);
            Class<?> cls = loadClassSite(Long.parseLong(s.substring(0, i2), 36));
            i2++;
            int i3 = s.indexOf(8, i2);
            String str1 = s.substring(i2, i3);
            int i4 = -1;
            int scan = i3;
            do {
                i4++;
                scan++;
            } while ((scan = s.indexOf(8, scan)) > -1);
            Class[] as = new Class[i4 - 1];
            Class<?> retType = null;
            i2 = i3 + 1;
            for (int i = 0; i < i4; i++) {
                i3 = s.indexOf(8, i2);
                retType = loadClassSite2(Long.parseLong(s.substring(i2, i3), 36));
                if (i < as.length) {
                    as[i] = retType;
                }
                i2 = i3 + 1;
            }
            Class<?> tmpCls = cls;
            Method m;
            while (true) {
                if ((m = findInHierarchySite(tmpCls, str1, retType, as.length, as)) != null) {
                    cachedObjects[i1] = m;
                    return m;
                }
                if (tmpCls.getName().equals("")) {
                    break;
                }
                Class<?> searched = tmpCls;
                tmpCls = tmpCls.getSuperclass();
                if (tmpCls == null) {
                    tmpCls = loadClassSite3(221583257647775L);
                    if (tmpCls == searched) {
                        break;
                    }
                }
            }
            tmpCls = cls;
            while (true) {
                Class[] is;
                if ((is = tmpCls.getInterfaces()) != null) {
                    for (int j = 0; j < is.length; j++) {
                        if ((m = findInterfaceSite2(is[j], str1, retType, as.length, as)) != null) {
                            cachedObjects[i1] = m;
                            return m;
                        }
                    }
                }
                if (tmpCls.getName().equals("")) {
                    break;
                }
                tmpCls = tmpCls.getSuperclass();
            if (tmpCls == null) {
                tmpCls = loadClassSite4(221583257647775L);
            }
            }
            StringBuffer sb = new StringBuffer();
            sb.append("").append(cls.getName()).append(' ').append(retType.getName()).append(' ').append(str1).append('(');
            for (int i = 0; i < as.length; ) {
                sb.append(as[i].getName());

                if (++i < as.length) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) obj;
    }
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encodedParams) {
        final MethodHandle handle;
        try {
            String[] params = decryptHex(encodedParams, -231717465).split(decryptHex("", -792537586));
            final int opcode = Integer.valueOf(params[0]);
            final String realOwner = params[1];
            final String realName = params[2];
            final String realDesc = params[3];

            Object holder = null;

            try {
                final ClassLoader cl = PagedMenu2.class.getClassLoader();

                Class owner = Class.forName(realOwner);
                final MethodType mType = MethodType.fromMethodDescriptorString(realDesc, cl);

                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(owner, realName, mType);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(owner, realName, mType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                MethodHandle castHandle = handle.asType(type);

                Class holderCls = Class.forName(decryptHex("", 599725599));
                Class paramCls = Class.forName(decryptHex("", 46837409));

                holder = holderCls.getConstructor(paramCls).newInstance(castHandle);
                Method holderUpdate = holderCls.getMethod(decryptHex("", 1033711720), paramCls);
                holderUpdate.invoke(holder, castHandle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method holderGetter = holder.getClass().getMethod(decryptHex("", -1845454094));
            return new ConstantCallSite((MethodHandle) holderGetter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }
    private static String decryptHex(String x, int k) {
        byte[] data = DatatypeConverter.parseHexBinary(x);
        int z = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < data.length; i++) {
            int x2;
            switch (i % 27) {
                case 0: x2 = 55; break;
                case 1: x2 = 76; break;
                case 2: x2 = 48; break;
                case 3: x2 = 14; break;
                case 4: x2 = -16; break;
                case 5: x2 = -34; break;
                case 6: x2 = 126; break;
                case 7: x2 = -25; break;
                case 8: x2 = 94; break;
                case 9: x2 = 14; break;
                case 10: x2 = 53; break;
                case 11: x2 = -22; break;
                case 12: x2 = -28; break;
                case 13: x2 = 33; break;
                case 14: x2 = -127; break;
                case 15: x2 = -68; break;
                case 16: x2 = -1; break;
                case 17: x2 = 62; break;
                case 18: x2 = -35; break;
                case 19: x2 = 68; break;
                case 20: x2 = 79; break;
                case 21: x2 = -44; break;
                case 22: x2 = 11; break;
                case 23: x2 = -60; break;
                case 24: x2 = -107; break;
                case 25: x2 = -39; break;
                case 26: x2 = 45; break;
                default: throw new BootstrapMethodError();
            }

            int k2 = 27;

            for (int y = 0; y < k % 3; y++) {
                k ^= z;
                k2 = k2 >>> y | k2 << -y;
                x2 ^= k2 - 1;
                k2++;
            }

            data[i] = (byte) (data[i] ^ (x2 ^ (k2 ^ k)));
        }
        return new String(data);
    }
    private static final <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
    private static void initLinkage() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PagedMenu2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) link.get();

    }
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, ptypes);

    }
    private static java.lang.invoke.MethodType voidType() {
        Class<?>[] ptypes = new Class<?>[]{};
        return MethodType.methodType(void.class, ptypes);

    }
    private static RuntimeException wrapCtorException(Object e) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(e);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType objectToRuntimeType() {
        Class<?>[] ptypes = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, ptypes);

    }
    private static RuntimeException wrapCtorException2(Object e) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(e);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static int computeSize(Object menu) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(menu);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType objectToIntType() {
        Class<?>[] ptypes = new Class<?>[]{Object.class};
        return MethodType.methodType(int.class, ptypes);

    }
    private static Object[] loadArgs() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToArrayType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType noArgsToArrayType() {
        Class<?>[] ptypes = new Class<?>[]{};
        return MethodType.methodType(Object[].class, ptypes);

    }
    private static Method lookupMethod(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType longToMethodType() {
        Class<?>[] ptypes = new Class<?>[]{long.class};
        return MethodType.methodType(Method.class, ptypes);

    }
    private static RuntimeException wrapInnerException(Object e) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(e);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static RuntimeException wrapLoopException(Object e) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(e);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static RuntimeException wrapIterException(Object e) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(e);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Object[] loadArgs2() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToArrayType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Method lookupMethod2(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Object[] loadArgs3(Object name) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(12, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(name);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType objectToObjectsType() {
        Class<?>[] ptypes = new Class<?>[]{Object.class};
        return MethodType.methodType(Object[].class, ptypes);

    }
    private static String decodeText(int idx, int key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType intPairToStringType() {
        Class<?>[] ptypes = new Class<?>[]{int.class, int.class};
        return MethodType.methodType(String.class, ptypes);

    }
    private static Method lookupMethod3(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(14, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Object[] loadArgs4(Object name) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(15, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(name);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static String decodeText2(int idx, int key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Method lookupMethod4(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(17, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Object[] loadArgs5() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToArrayType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(18, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Method lookupMethod5(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(19, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static int resolveIndex(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(20, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType longToIntType() {
        Class<?>[] ptypes = new Class<?>[]{long.class};
        return MethodType.methodType(int.class, ptypes);

    }
    private static Method findDeclaredSite(Object cls, Object name, Object retType, int argCount, Class[] argTypes) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findArgsType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(21, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(cls, name, retType, argCount, argTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType findArgsType() {
        Class<?>[] ptypes = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, ptypes);

    }
    private static Method findInterfaceSite(Object cls, Object name, Object retType, int argCount, Class[] argTypes) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findArgsType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(22, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(cls, name, retType, argCount, argTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static int resolveIndex2(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(23, null, err);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Class loadClassSite(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(24, null, err);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static java.lang.invoke.MethodType longToClassType() {
        Class<?>[] ptypes = new Class<?>[]{long.class};
        return MethodType.methodType(Class.class, ptypes);

    }
    private static Class loadClassSite2(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(25, null, err);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Method findInHierarchySite(Object cls, Object name, Object retType, int argCount, Class[] argTypes) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findArgsType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(26, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(cls, name, retType, argCount, argTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Class loadClassSite3(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(27, null, err);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Method findInterfaceSite2(Object cls, Object name, Object retType, int argCount, Class[] argTypes) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findArgsType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(28, null, err);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(cls, name, retType, argCount, argTypes);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static Class loadClassSite4(long idx) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                link = CallSiteLinkage.keep(29, null, err);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(idx);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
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

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
