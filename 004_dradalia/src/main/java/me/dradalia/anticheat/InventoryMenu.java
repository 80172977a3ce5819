package me.dradalia.anticheat;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class InventoryMenu {

    private static final HashMap viewers;
    private static MenuClickListener listener;

    static {
        runInit();
        // Decode the packed string table: segments of the given length, xor-masked per character.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001f';
        int position = -1;
        int key = 60;
        boolean secondPart = false;
        while (true) {
            String segment = packed.substring(++position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 247;
                        break;
                    case 1:
                        mask = 222;
                        break;
                    case 2:
                        mask = 198;
                        break;
                    case 3:
                        mask = 198;
                        break;
                    case 4:
                        mask = 143;
                        break;
                    case 5:
                        mask = 238;
                        break;
                    default:
                        mask = 236;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0006';
            position = -1;
            key = 99;
            secondPart = true;
        }
        encodedStrings = decoded;
        decodedStrings = new String[4];
        viewers = new HashMap<>();
    }

    private boolean closable;
    private final boolean silent;
    private String title;
    private int size;
    private final ArrayList items;
    private Inventory inventory;
    private InventoryMenu parent;
    private boolean opened;
    private boolean initialized;
    private CheckState callback;
    private Map slots;

    public InventoryMenu() {
        this(StringCrypt.format(decryptPair1(8145, -27032)));
    }

    public InventoryMenu(int size) {
        this(StringCrypt.format(decryptPair2(8145, -27032)), size);
    }

    public InventoryMenu(String s) {
        this(s, 9);
    }

    public InventoryMenu(String title, int size) {
        this(title, size, false);
    }

    public InventoryMenu(String title, int size, boolean silent) {
        this(title, size, silent, AAC.getPlugin());
    }

    public InventoryMenu(String title, int size, boolean silent, Plugin plugin) {
        boolean flag = BaseCheck.getFlag();
        this.closable = true;
        this.items = new ArrayList();
        this.parent = null;
        MenuClickListener current;
        try {
            this.opened = true;
            this.initialized = true;
            this.slots = new HashMap();
            this.title = title;
            this.size = size;
            this.silent = silent;
            initMenu(this);
            current = InventoryMenu.listener;
        } catch (RuntimeException e) {
            throw wrapException6(wrapException5(wrapException4(e)));
        }
        if (flag || current == null) {
            if (!flag) {
                try {
                    current = new MenuClickListener(this, null);
                } catch (RuntimeException e) {
                    throw wrapException6(e);
                }
            }
            InventoryMenu.listener = current;
            Bukkit.getPluginManager().registerEvents(InventoryMenu.listener, plugin);
        }
        try {
            if (flag) {
                AAC.report(decryptPair7(8144, -15763));
            }
        } catch (RuntimeException e) {
            throw wrapException8(e);
        }
    }

    public InventoryMenu addButton(BaseCheck button) {
        boolean flag = BaseCheck.getSecondFlag();
        this.items.add(button);
        if (!flag) {
            return this;
        }
        if (this.initialized) {
            try {
                menuCall10(this);
            } catch (RuntimeException e) {
                throw wrapException11(e);
            }
        }
        return this;
    }

    public InventoryMenu removeButton(BaseCheck button) {
        boolean flag = BaseCheck.getFlag();
        this.items.remove(button);
        if (flag) {
            return this;
        }
        if (this.initialized) {
            try {
                menuCall13(this);
            } catch (RuntimeException e) {
                throw wrapException14(e);
            }
        }
        return this;
    }

    public InventoryMenu build() {
        try {
            boolean flag = BaseCheck.getFlag();
            this.inventory = Bukkit.createInventory(null, this.size, this.title);
            for (final BaseCheck button : (ArrayList<BaseCheck>) this.items) {
                if (!flag) {
                    int slot;
                    try {
                        try {
                            slot = button.getSlot();
                        } catch (RuntimeException e) {
                            throw wrapException22(wrapException15(e));
                        }
                        if (slot >= this.size) {
                            final PrintStream err = System.err;
                            final StringBuilder builder = new StringBuilder();
                            final Object[] args = argsCall16(decryptPair17(8146, 16020));
                            final Method method = methodCall18(342299249651705L);
                            String invoke;
                            try {
                                invoke = (String) method.invoke(null, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            final StringBuilder append = builder.append(invoke).append(this.size);
                            final Object[] args2 = argsCall19(decryptPair20(8147, -2047));
                            final Method method2 = methodCall21(342299249651705L);
                            String invoke2;
                            try {
                                invoke2 = (String) method2.invoke(null, args2);
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                            err.println(append.append(invoke2).append(button.getSlot()).toString());
                            continue;
                        }
                    } catch (RuntimeException e) {
                        throw wrapException23(e);
                    }
                    int priority;
                    try {
                        priority = button.getPriority();
                    } catch (RuntimeException e) {
                        throw wrapException24(e);
                    }
                    try {
                        if (priority > -1) {
                            this.slots.put(button.getPriority(), button.getSlot());
                        }
                    } catch (RuntimeException e) {
                        throw wrapException25(e);
                    }
                }
                Inventory target;
                // never finishes while the flag is set
                do {
                    target = this.inventory;
                } while (flag);
                target.setItem(button.getSlot(), button.buildItem());
                if (flag) {
                    break;
                }
            }
            return this;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public InventoryMenu addItems(final List items) {
        boolean flag = BaseCheck.getSecondFlag();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemStack item = (ItemStack) iterator.next();
            int availableSlot = -1;
            int i = 0;
            while (i < this.inventory.getSize()) {
                ItemStack stack = this.inventory.getItem(i);
                if (!flag) {
                    break;
                }
                boolean empty;
                if (stack == null) {
                    empty = true;
                } else {
                    try {
                        stack = this.inventory.getItem(i);
                    } catch (RuntimeException e) {
                        throw wrapException28(e);
                    }
                    empty = stack.getType() == Material.AIR;
                }
                if (empty) {
                    availableSlot = i;
                    break;
                }
                i++;
            }
            menuPairCall29(this, new NoOpCheck().setStack(item).setSlot(availableSlot));
            if (!flag) {
                return this;
            }
        }
        return this;
    }

    public InventoryMenu addStacks(final ItemStack[] stacks) {
        return menuPairCall30(this, Arrays.asList(stacks));
    }

    public InventoryMenu addButtons(final BaseCheck[] buttons) {
        boolean flag = BaseCheck.getFlag();
        Iterator iterator = Arrays.asList(buttons).iterator();
        while (iterator.hasNext()) {
            BaseCheck button = (BaseCheck) iterator.next();
            int availableSlot = -1;
            int i = 0;
            while (i < this.inventory.getSize()) {
                ItemStack stack = this.inventory.getItem(i);
                if (flag) {
                    break;
                }
                boolean empty;
                if (stack == null) {
                    empty = true;
                } else {
                    try {
                        stack = this.inventory.getItem(i);
                    } catch (RuntimeException e) {
                        throw wrapException33(e);
                    }
                    empty = stack.getType() == Material.AIR;
                }
                if (empty) {
                    availableSlot = i;
                    break;
                }
                i++;
            }
            menuPairCall34(this, button.setSlot(availableSlot));
            if (flag) {
                return this;
            }
        }
        return this;
    }

    public InventoryMenu open(final Player player) {
        InventoryMenu.viewers.put(player.getUniqueId(), this);
        player.openInventory(this.inventory);
        return this;
    }

    public InventoryMenu setCallback(final CheckState callback) {
        this.callback = callback;
        return this;
    }

    private BaseCheck getButton(final int priority) {
        boolean flag = BaseCheck.getFlag();
        final Integer buttonSlot = (Integer) this.slots.get(priority);
        if (buttonSlot != null) {
            Iterator iterator = new ArrayList<>(listCall35(this)).iterator();
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                BaseCheck button = (BaseCheck) iterator.next();
                if (flag) {
                    return button;
                }
                boolean match;
                try {
                    match = button.getSlot() == buttonSlot.intValue();
                } catch (RuntimeException e) {
                    throw wrapException38(wrapException37(e));
                }
                if (match) {
                    return button;
                }
            } while (!flag);
        }
        return null;
    }

    @EventHandler
    public void onClose(final InventoryCloseEvent event) {
        try {
            BukkitScheduler scheduler = Bukkit.getScheduler();
            Object[] args = emptyArgsCall39();
            Method method = methodCall40(358596179230245L);
            AAC plugin;
            try {
                plugin = (AAC) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            scheduler.scheduleSyncDelayedTask(plugin, new InventoryCloseTask(this, event), 1L);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        InventoryMenu.viewers.remove(event.getPlayer().getUniqueId());
    }

    public boolean isClosable() {
        return this.closable;
    }

    public void setClosable(final boolean closable) {
        this.closable = closable;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    public InventoryMenu getParent() {
        return this.parent;
    }

    public void setParent(final InventoryMenu parent) {
        this.parent = parent;
    }

    public boolean isOpened() {
        return this.opened;
    }

    public void setOpened(final boolean opened) {
        this.opened = opened;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    public static HashMap getViewers() {
        return InventoryMenu.viewers;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public CheckState getCallback() {
        return this.callback;
    }

    public Map getSlots() {
        return this.slots;
    }

    public static void clearListener() {
        InventoryMenu.listener = null;
    }

    static HashMap getViewerMap() {
        return InventoryMenu.viewers;
    }

    static BaseCheck findButton(final InventoryMenu inventoryMenu, final int priority) {
        return inventoryMenu.getButton(priority);
    }

    // --- String tables (filled by the static initializer) ---
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // --- Reflection name/object tables ---
    private static String[] names;
    private static Object[] resolvedObjects;

    // --- Bootstrap infrastructure ---
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType noArgsVoidType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    private static MethodType intIntStringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Integer.TYPE});
    }

    private static MethodType objectMenuType() {
        return MethodType.methodType(InventoryMenu.class, new Class[]{Object.class});
    }

    private static MethodType objectExceptionType() {
        return MethodType.methodType(RuntimeException.class, new Class[]{Object.class});
    }

    private static MethodType pairMenuType() {
        return MethodType.methodType(InventoryMenu.class, new Class[]{Object.class, Object.class});
    }

    private static MethodType objectArrayType() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class});
    }

    private static MethodType longMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Long.TYPE});
    }

    private static MethodType objectListType() {
        return MethodType.methodType(ArrayList.class, new Class[]{Object.class});
    }

    private static MethodType noArgsArrayType() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }

    private static MethodType findType() {
        return MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class});
    }

    private static MethodType longIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE});
    }

    private static MethodType longClassType() {
        return MethodType.methodType(Class.class, new Class[]{Long.TYPE});
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(1);
        if (lv == null) {
            try {
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                lv = CallSiteLinkage.keep(1, lookup.findStatic(InventoryMenu.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                lv = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) lv.get();
    }

    private static void runInit() {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(0);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(0, null, le);
            }
        }
        try {
            ((CallSite) lv.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptPair1(final int k1, final int k2) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(2);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) lv.get()).getTarget().invokeExact(k1, k2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptPair2(final int k1, final int k2) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(3);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) lv.get()).getTarget().invokeExact(k1, k2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static InventoryMenu initMenu(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(4);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectMenuType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(4, null, le);
            }
        }
        try {
            return (InventoryMenu) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException4(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(5);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(5, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException5(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(6);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(6, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException6(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(7);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(7, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptPair7(final int k1, final int k2) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(8);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) lv.get()).getTarget().invokeExact(k1, k2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException8(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(9);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(9, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static InventoryMenu menuCall10(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(11);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectMenuType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(11, null, le);
            }
        }
        try {
            return (InventoryMenu) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException11(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(12);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(12, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static InventoryMenu menuCall13(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(14);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectMenuType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(14, null, le);
            }
        }
        try {
            return (InventoryMenu) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException14(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(15);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(15, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException15(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(16);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(16, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] argsCall16(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(17);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(17, null, le);
            }
        }
        try {
            return (Object[]) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptPair17(final int k1, final int k2) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(18);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(18, null, le);
            }
        }
        try {
            return (String) ((CallSite) lv.get()).getTarget().invokeExact(k1, k2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method methodCall18(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(19);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(19, null, le);
            }
        }
        try {
            return (Method) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] argsCall19(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(20);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(20, null, le);
            }
        }
        try {
            return (Object[]) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptPair20(final int k1, final int k2) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(21);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(21, null, le);
            }
        }
        try {
            return (String) ((CallSite) lv.get()).getTarget().invokeExact(k1, k2);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method methodCall21(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(22);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(22, null, le);
            }
        }
        try {
            return (Method) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException22(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(23);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(23, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException23(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(24);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(24, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException24(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(25);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(25, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException25(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(26);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(26, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException28(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(29);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(29, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(29, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static InventoryMenu menuPairCall29(final Object a, final Object b) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(30);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(30, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairMenuType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(30, null, le);
            }
        }
        try {
            return (InventoryMenu) ((CallSite) lv.get()).getTarget().invokeExact(a, b);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static InventoryMenu menuPairCall30(final Object a, final Object b) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(31);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(31, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairMenuType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(31, null, le);
            }
        }
        try {
            return (InventoryMenu) ((CallSite) lv.get()).getTarget().invokeExact(a, b);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException33(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(34);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(34, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(34, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static InventoryMenu menuPairCall34(final Object a, final Object b) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(35);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(35, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairMenuType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(35, null, le);
            }
        }
        try {
            return (InventoryMenu) ((CallSite) lv.get()).getTarget().invokeExact(a, b);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static ArrayList listCall35(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(36);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(36, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectListType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(36, null, le);
            }
        }
        try {
            return (ArrayList) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException37(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(38);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(38, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(38, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapException38(final Object o) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(39);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(39, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectExceptionType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(39, null, le);
            }
        }
        try {
            return (RuntimeException) ((CallSite) lv.get()).getTarget().invokeExact(o);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] emptyArgsCall39() {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(40);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(40, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", noArgsArrayType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(40, null, le);
            }
        }
        try {
            return (Object[]) ((CallSite) lv.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method methodCall40(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(41);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(41, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(41, null, le);
            }
        }
        try {
            return (Method) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int indexCall41(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(42);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(42, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(42, null, le);
            }
        }
        try {
            return (int) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method findCall42(final Object o, final Object o2, final Object o3, final int i, final Class[] array) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(43);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(43, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(43, null, le);
            }
        }
        try {
            return (Method) ((CallSite) lv.get()).getTarget().invokeExact(o, o2, o3, i, (Class[]) array);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method findCall43(final Object o, final Object o2, final Object o3, final int i, final Class[] array) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(44);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(44, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(44, null, le);
            }
        }
        try {
            return (Method) ((CallSite) lv.get()).getTarget().invokeExact(o, o2, o3, i, (Class[]) array);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int indexCall44(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(45);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(45, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(45, null, le);
            }
        }
        try {
            return (int) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class classCall45(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(46);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(46, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(46, null, le);
            }
        }
        try {
            return (Class) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class classCall46(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(47);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(47, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(47, null, le);
            }
        }
        try {
            return (Class) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method findCall47(final Object o, final Object o2, final Object o3, final int i, final Class[] array) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(48);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(48, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(48, null, le);
            }
        }
        try {
            return (Method) ((CallSite) lv.get()).getTarget().invokeExact(o, o2, o3, i, (Class[]) array);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class classCall48(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(49);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(49, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(49, null, le);
            }
        }
        try {
            return (Class) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method findCall49(final Object o, final Object o2, final Object o3, final int i, final Class[] array) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(50);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(50, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(50, null, le);
            }
        }
        try {
            return (Method) ((CallSite) lv.get()).getTarget().invokeExact(o, o2, o3, i, (Class[]) array);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class classCall50(final long packedKey) {
        CallSiteLinkage lv = CallSiteLinkage.cells.get(51);
        if (lv == null) {
            try {
                lv = CallSiteLinkage.keep(51, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
            } catch (final LinkageError le) {
                lv = CallSiteLinkage.keep(51, null, le);
            }
        }
        try {
            return (Class) ((CallSite) lv.get()).getTarget().invokeExact(packedKey);
        } catch (final Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void initTables() {
        names = new String[6];
        resolvedObjects = new Object[6];
        resolvedObjects[0] = "";
        resolvedObjects[1] = "";
        resolvedObjects[2] = "";
        resolvedObjects[3] = "";
        resolvedObjects[4] = "";
        resolvedObjects[5] = "";
    }

    private static Class loadClass(final long packedKey) {
        int index = indexCall41(packedKey);
        Object o = resolvedObjects[index];
        try {
            if (o instanceof String) {
                final Class clazz = Class.forName(names[index]);
                resolvedObjects[index] = clazz;
                return clazz;
            }
        } catch (final Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) o;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArg(final Object o) {
        return new Object[]{o};
    }

    private static Method findDeclaredMethod(final Class owner, final String name, final Class returnType, final int count, final Class[] types) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == count) {
                    int j = 0;
                    while (true) {
                        if (j >= count) {
                            return method;
                        }
                        if (parameterTypes[j] != types[j]) {
                            break;
                        }
                        j++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodWithInterfaces(final Class owner, final String name, final Class returnType, final int count, final Class[] types) {
        Method method = findCall42(owner, name, returnType, count, types);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int j = 0; j < interfaces.length; j++) {
                Method found = findCall43(interfaces[j], name, returnType, count, types);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method loadMethod(final long packedKey) {
        int index = indexCall44(packedKey);
        Object o = resolvedObjects[index];
        if (o instanceof String) {
            String spec = names[index];
            int start = spec.indexOf(8);
            Class owner = classCall45(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int end = spec.indexOf(8, start);
            String methodName = spec.substring(start, end);
            int count = -1;
            int position = end;
            do {
                count++;
                position++;
            } while ((position = spec.indexOf(8, position)) > -1);
            int paramCount;
            Class[] paramTypes = new Class[paramCount = count - 1];
            Class returnType = null;
            int from = end + 1;
            for (int j = 0; j < count; j++) {
                int next = spec.indexOf(8, from);
                returnType = classCall46(Long.parseLong(spec.substring(from, next), 36));
                if (j < paramCount) {
                    paramTypes[j] = returnType;
                }
                from = next + 1;
            }
            Class current = owner;
            while (true) {
                Method method = findCall47(current, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    resolvedObjects[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = classCall48(99820958559696L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        Method method = findCall49(interfaces[j], methodName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            resolvedObjects[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = classCall50(99820958559696L);
                }
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(methodName).append('(');
            int j = 0;
            while (j < paramCount) {
                buffer.append(paramTypes[j].getName());
                if (++j < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) o;
    }

    private static RuntimeException passThrough(final RuntimeException e) {
        return e;
    }

    private static int loadName(final long packedKey) {
        int index = (int) (packedKey >>> 46);
        if (names[index] != null) {
            return index;
        }
        Object raw = resolvedObjects[index];
        int keyIndex = (int) (packedKey >>> 42 & 63L);
        int seed;
        switch (keyIndex) {
            case 0:
                seed = 27;
                break;
            case 1:
                seed = 49;
                break;
            case 2:
                seed = 15;
                break;
            case 3:
                seed = 24;
                break;
            case 4:
                seed = 13;
                break;
            case 5:
                seed = 12;
                break;
            case 6:
                seed = 31;
                break;
            case 7:
                seed = 4;
                break;
            case 8:
                seed = 0;
                break;
            case 9:
                seed = 14;
                break;
            case 10:
                seed = 7;
                break;
            case 11:
                seed = 63;
                break;
            case 12:
                seed = 26;
                break;
            case 13:
                seed = 45;
                break;
            case 14:
                seed = 21;
                break;
            case 15:
                seed = 29;
                break;
            case 16:
                seed = 17;
                break;
            case 17:
                seed = 47;
                break;
            case 18:
                seed = 20;
                break;
            case 19:
                seed = 43;
                break;
            case 20:
                seed = 42;
                break;
            case 21:
                seed = 50;
                break;
            case 22:
                seed = 39;
                break;
            case 23:
                seed = 61;
                break;
            case 24:
                seed = 57;
                break;
            case 25:
                seed = 1;
                break;
            case 26:
                seed = 19;
                break;
            case 27:
                seed = 11;
                break;
            case 28:
                seed = 53;
                break;
            case 29:
                seed = 59;
                break;
            case 30:
                seed = 54;
                break;
            case 31:
                seed = 58;
                break;
            case 32:
                seed = 10;
                break;
            case 33:
                seed = 25;
                break;
            case 34:
                seed = 41;
                break;
            case 35:
                seed = 22;
                break;
            case 36:
                seed = 32;
                break;
            case 37:
                seed = 37;
                break;
            case 38:
                seed = 5;
                break;
            case 39:
                seed = 55;
                break;
            case 40:
                seed = 52;
                break;
            case 41:
                seed = 56;
                break;
            case 42:
                seed = 35;
                break;
            case 43:
                seed = 46;
                break;
            case 44:
                seed = 6;
                break;
            case 45:
                seed = 30;
                break;
            case 46:
                seed = 60;
                break;
            case 47:
                seed = 62;
                break;
            case 48:
                seed = 48;
                break;
            case 49:
                seed = 18;
                break;
            case 50:
                seed = 44;
                break;
            case 51:
                seed = 40;
                break;
            case 52:
                seed = 3;
                break;
            case 53:
                seed = 34;
                break;
            case 54:
                seed = 36;
                break;
            case 55:
                seed = 28;
                break;
            case 56:
                seed = 2;
                break;
            case 57:
                seed = 16;
                break;
            case 58:
                seed = 23;
                break;
            case 59:
                seed = 8;
                break;
            case 60:
                seed = 51;
                break;
            case 61:
                seed = 38;
                break;
            case 62:
                seed = 9;
                break;
            default:
                seed = 33;
                break;
        }
        int[] keys = new int[6];
        for (int j = 0; j < keys.length; j++) {
            int shift = (int) (packedKey >>> 7 * (6 - 1 - j) & 127L);
            int key = shift - seed;
            if (key < 0) {
                key += 128;
            }
            keys[j] = key;
        }
        char[] chars = ((String) raw).toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int k = keys[j % keys.length];
            if (k == 0) {
                break;
            }
            chars[j] = (char) (chars[j] ^ k);
        }
        names[index] = new String(chars);
        return index;
    }

    private static String lookupString(final int index, int data) {
        int slot = index ^ 8146;
        slot &= 65535;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            switch (chars[0] & 255) {
                case 0:
                    seed = 148;
                    break;
                case 1:
                    seed = 196;
                    break;
                case 2:
                    seed = 124;
                    break;
                case 3:
                    seed = 245;
                    break;
                case 4:
                    seed = 59;
                    break;
                case 5:
                    seed = 203;
                    break;
                case 6:
                    seed = 21;
                    break;
                case 7:
                    seed = 219;
                    break;
                case 8:
                    seed = 205;
                    break;
                case 9:
                    seed = 17;
                    break;
                case 10:
                    seed = 34;
                    break;
                case 11:
                    seed = 18;
                    break;
                case 12:
                    seed = 107;
                    break;
                case 13:
                    seed = 255;
                    break;
                case 14:
                    seed = 202;
                    break;
                case 15:
                    seed = 113;
                    break;
                case 16:
                    seed = 239;
                    break;
                case 17:
                    seed = 185;
                    break;
                case 18:
                    seed = 159;
                    break;
                case 19:
                    seed = 86;
                    break;
                case 20:
                    seed = 132;
                    break;
                case 21:
                    seed = 164;
                    break;
                case 22:
                    seed = 237;
                    break;
                case 23:
                    seed = 65;
                    break;
                case 24:
                    seed = 171;
                    break;
                case 25:
                    seed = 173;
                    break;
                case 26:
                    seed = 188;
                    break;
                case 27:
                    seed = 238;
                    break;
                case 28:
                    seed = 179;
                    break;
                case 29:
                    seed = 195;
                    break;
                case 30:
                    seed = 152;
                    break;
                case 31:
                    seed = 47;
                    break;
                case 32:
                    seed = 131;
                    break;
                case 33:
                    seed = 204;
                    break;
                case 34:
                    seed = 134;
                    break;
                case 35:
                    seed = 90;
                    break;
                case 36:
                    seed = 22;
                    break;
                case 37:
                    seed = 181;
                    break;
                case 38:
                    seed = 147;
                    break;
                case 39:
                    seed = 155;
                    break;
                case 40:
                    seed = 194;
                    break;
                case 41:
                    seed = 60;
                    break;
                case 42:
                    seed = 191;
                    break;
                case 43:
                    seed = 97;
                    break;
                case 44:
                    seed = 125;
                    break;
                case 45:
                    seed = 130;
                    break;
                case 46:
                    seed = 85;
                    break;
                case 47:
                    seed = 6;
                    break;
                case 48:
                    seed = 51;
                    break;
                case 49:
                    seed = 5;
                    break;
                case 50:
                    seed = 144;
                    break;
                case 51:
                    seed = 16;
                    break;
                case 52:
                    seed = 121;
                    break;
                case 53:
                    seed = 160;
                    break;
                case 54:
                    seed = 79;
                    break;
                case 55:
                    seed = 50;
                    break;
                case 56:
                    seed = 233;
                    break;
                case 57:
                    seed = 213;
                    break;
                case 58:
                    seed = 189;
                    break;
                case 59:
                    seed = 61;
                    break;
                case 60:
                    seed = 186;
                    break;
                case 61:
                    seed = 46;
                    break;
                case 62:
                    seed = 231;
                    break;
                case 63:
                    seed = 153;
                    break;
                case 64:
                    seed = 135;
                    break;
                case 65:
                    seed = 67;
                    break;
                case 66:
                    seed = 80;
                    break;
                case 67:
                    seed = 63;
                    break;
                case 68:
                    seed = 128;
                    break;
                case 69:
                    seed = 199;
                    break;
                case 70:
                    seed = 71;
                    break;
                case 71:
                    seed = 87;
                    break;
                case 72:
                    seed = 103;
                    break;
                case 73:
                    seed = 182;
                    break;
                case 74:
                    seed = 217;
                    break;
                case 75:
                    seed = 40;
                    break;
                case 76:
                    seed = 78;
                    break;
                case 77:
                    seed = 224;
                    break;
                case 78:
                    seed = 68;
                    break;
                case 79:
                    seed = 122;
                    break;
                case 80:
                    seed = 57;
                    break;
                case 81:
                    seed = 20;
                    break;
                case 82:
                    seed = 77;
                    break;
                case 83:
                    seed = 201;
                    break;
                case 84:
                    seed = 172;
                    break;
                case 85:
                    seed = 118;
                    break;
                case 86:
                    seed = 176;
                    break;
                case 87:
                    seed = 11;
                    break;
                case 88:
                    seed = 119;
                    break;
                case 89:
                    seed = 110;
                    break;
                case 90:
                    seed = 42;
                    break;
                case 91:
                    seed = 228;
                    break;
                case 92:
                    seed = 70;
                    break;
                case 93:
                    seed = 138;
                    break;
                case 94:
                    seed = 168;
                    break;
                case 95:
                    seed = 165;
                    break;
                case 96:
                    seed = 227;
                    break;
                case 97:
                    seed = 220;
                    break;
                case 98:
                    seed = 92;
                    break;
                case 99:
                    seed = 100;
                    break;
                case 100:
                    seed = 13;
                    break;
                case 101:
                    seed = 116;
                    break;
                case 102:
                    seed = 163;
                    break;
                case 103:
                    seed = 73;
                    break;
                case 104:
                    seed = 2;
                    break;
                case 105:
                    seed = 150;
                    break;
                case 106:
                    seed = 26;
                    break;
                case 107:
                    seed = 229;
                    break;
                case 108:
                    seed = 109;
                    break;
                case 109:
                    seed = 7;
                    break;
                case 110:
                    seed = 216;
                    break;
                case 111:
                    seed = 221;
                    break;
                case 112:
                    seed = 226;
                    break;
                case 113:
                    seed = 215;
                    break;
                case 114:
                    seed = 106;
                    break;
                case 115:
                    seed = 75;
                    break;
                case 116:
                    seed = 248;
                    break;
                case 117:
                    seed = 24;
                    break;
                case 118:
                    seed = 35;
                    break;
                case 119:
                    seed = 236;
                    break;
                case 120:
                    seed = 44;
                    break;
                case 121:
                    seed = 230;
                    break;
                case 122:
                    seed = 91;
                    break;
                case 123:
                    seed = 252;
                    break;
                case 124:
                    seed = 32;
                    break;
                case 125:
                    seed = 192;
                    break;
                case 126:
                    seed = 96;
                    break;
                case 127:
                    seed = 151;
                    break;
                case 128:
                    seed = 105;
                    break;
                case 129:
                    seed = 154;
                    break;
                case 130:
                    seed = 111;
                    break;
                case 131:
                    seed = 54;
                    break;
                case 132:
                    seed = 141;
                    break;
                case 133:
                    seed = 145;
                    break;
                case 134:
                    seed = 136;
                    break;
                case 135:
                    seed = 156;
                    break;
                case 136:
                    seed = 66;
                    break;
                case 137:
                    seed = 169;
                    break;
                case 138:
                    seed = 198;
                    break;
                case 139:
                    seed = 12;
                    break;
                case 140:
                    seed = 207;
                    break;
                case 141:
                    seed = 190;
                    break;
                case 142:
                    seed = 33;
                    break;
                case 143:
                    seed = 48;
                    break;
                case 144:
                    seed = 126;
                    break;
                case 145:
                    seed = 162;
                    break;
                case 146:
                    seed = 29;
                    break;
                case 147:
                    seed = 8;
                    break;
                case 148:
                    seed = 4;
                    break;
                case 149:
                    seed = 180;
                    break;
                case 150:
                    seed = 104;
                    break;
                case 151:
                    seed = 19;
                    break;
                case 152:
                    seed = 72;
                    break;
                case 153:
                    seed = 25;
                    break;
                case 154:
                    seed = 15;
                    break;
                case 155:
                    seed = 108;
                    break;
                case 156:
                    seed = 102;
                    break;
                case 157:
                    seed = 242;
                    break;
                case 158:
                    seed = 146;
                    break;
                case 159:
                    seed = 115;
                    break;
                case 160:
                    seed = 211;
                    break;
                case 161:
                    seed = 99;
                    break;
                case 162:
                    seed = 74;
                    break;
                case 163:
                    seed = 253;
                    break;
                case 164:
                    seed = 101;
                    break;
                case 165:
                    seed = 37;
                    break;
                case 166:
                    seed = 112;
                    break;
                case 167:
                    seed = 93;
                    break;
                case 168:
                    seed = 98;
                    break;
                case 169:
                    seed = 52;
                    break;
                case 170:
                    seed = 23;
                    break;
                case 171:
                    seed = 95;
                    break;
                case 172:
                    seed = 234;
                    break;
                case 173:
                    seed = 114;
                    break;
                case 174:
                    seed = 241;
                    break;
                case 175:
                    seed = 240;
                    break;
                case 176:
                    seed = 142;
                    break;
                case 177:
                    seed = 45;
                    break;
                case 178:
                    seed = 117;
                    break;
                case 179:
                    seed = 206;
                    break;
                case 180:
                    seed = 133;
                    break;
                case 181:
                    seed = 225;
                    break;
                case 182:
                    seed = 210;
                    break;
                case 183:
                    seed = 235;
                    break;
                case 184:
                    seed = 249;
                    break;
                case 185:
                    seed = 246;
                    break;
                case 186:
                    seed = 174;
                    break;
                case 187:
                    seed = 1;
                    break;
                case 188:
                    seed = 254;
                    break;
                case 189:
                    seed = 161;
                    break;
                case 190:
                    seed = 208;
                    break;
                case 191:
                    seed = 83;
                    break;
                case 192:
                    seed = 157;
                    break;
                case 193:
                    seed = 27;
                    break;
                case 194:
                    seed = 36;
                    break;
                case 195:
                    seed = 243;
                    break;
                case 196:
                    seed = 212;
                    break;
                case 197:
                    seed = 175;
                    break;
                case 198:
                    seed = 140;
                    break;
                case 199:
                    seed = 82;
                    break;
                case 200:
                    seed = 149;
                    break;
                case 201:
                    seed = 129;
                    break;
                case 202:
                    seed = 30;
                    break;
                case 203:
                    seed = 56;
                    break;
                case 204:
                    seed = 76;
                    break;
                case 205:
                    seed = 139;
                    break;
                case 206:
                    seed = 158;
                    break;
                case 207:
                    seed = 127;
                    break;
                case 208:
                    seed = 28;
                    break;
                case 209:
                    seed = 143;
                    break;
                case 210:
                    seed = 38;
                    break;
                case 211:
                    seed = 232;
                    break;
                case 212:
                    seed = 214;
                    break;
                case 213:
                    seed = 167;
                    break;
                case 214:
                    seed = 3;
                    break;
                case 215:
                    seed = 84;
                    break;
                case 216:
                    seed = 183;
                    break;
                case 217:
                    seed = 251;
                    break;
                case 218:
                    seed = 69;
                    break;
                case 219:
                    seed = 89;
                    break;
                case 220:
                    seed = 43;
                    break;
                case 221:
                    seed = 187;
                    break;
                case 222:
                    seed = 31;
                    break;
                case 223:
                    seed = 62;
                    break;
                case 224:
                    seed = 123;
                    break;
                case 225:
                    seed = 177;
                    break;
                case 226:
                    seed = 88;
                    break;
                case 227:
                    seed = 14;
                    break;
                case 228:
                    seed = 250;
                    break;
                case 229:
                    seed = 222;
                    break;
                case 230:
                    seed = 223;
                    break;
                case 231:
                    seed = 193;
                    break;
                case 232:
                    seed = 184;
                    break;
                case 233:
                    seed = 178;
                    break;
                case 234:
                    seed = 200;
                    break;
                case 235:
                    seed = 10;
                    break;
                case 236:
                    seed = 218;
                    break;
                case 237:
                    seed = 94;
                    break;
                case 238:
                    seed = 120;
                    break;
                case 239:
                    seed = 166;
                    break;
                case 240:
                    seed = 81;
                    break;
                case 241:
                    seed = 49;
                    break;
                case 242:
                    seed = 9;
                    break;
                case 243:
                    seed = 64;
                    break;
                case 244:
                    seed = 53;
                    break;
                case 245:
                    seed = 0;
                    break;
                case 246:
                    seed = 41;
                    break;
                case 247:
                    seed = 247;
                    break;
                case 248:
                    seed = 170;
                    break;
                case 249:
                    seed = 137;
                    break;
                case 250:
                    seed = 55;
                    break;
                case 251:
                    seed = 244;
                    break;
                case 252:
                    seed = 209;
                    break;
                case 253:
                    seed = 58;
                    break;
                case 254:
                    seed = 197;
                    break;
                default:
                    seed = 39;
                    break;
            }
            int key = seed;
            int lo = (data & 255) - key;
            if (lo < 0) {
                lo += 256;
            }
            int hi = ((data & 65535) >>> 8) - key;
            if (hi < 0) {
                hi += 256;
            }
            int k = lo;
            for (int j = 0; j < chars.length; j++) {
                if ((j & 1) == 0) {
                    chars[j] = (char) (chars[j] ^ k);
                    k = (k >>> 3 | k << 5) ^ chars[j];
                    k &= 255;
                } else {
                    chars[j] = (char) (chars[j] ^ hi);
                    hi = (hi >>> 3 | hi << 5) ^ chars[j];
                    hi &= 255;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Keeps this name: the string decoder below hashes its caller's method name.
    private static Object __(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String spec) {
        try {
            String[] parts = decodeBootstrapString(spec, -1236012313).split(decodeBootstrapString("", 790270266));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = InventoryMenu.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeBootstrapString("", 1043237237));
                Class handleClass = Class.forName(decodeBootstrapString("", 1130444073));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeBootstrapString("", -1383732071), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decodeBootstrapString("", 523360084));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeBootstrapString(final String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int j = 0; j < bytes.length; j++) {
            byte mask;
            switch (j % 29) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = -11;
                    break;
                case 2:
                    mask = -93;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = -9;
                    break;
                case 6:
                    mask = 67;
                    break;
                case 7:
                    mask = -36;
                    break;
                case 8:
                    mask = 13;
                    break;
                case 9:
                    mask = 101;
                    break;
                case 10:
                    mask = -103;
                    break;
                case 11:
                    mask = 107;
                    break;
                case 12:
                    mask = 29;
                    break;
                case 13:
                    mask = 77;
                    break;
                case 14:
                    mask = -45;
                    break;
                case 15:
                    mask = 99;
                    break;
                case 16:
                    mask = -86;
                    break;
                case 17:
                    mask = -23;
                    break;
                case 18:
                    mask = -95;
                    break;
                case 19:
                    mask = 49;
                    break;
                case 20:
                    mask = 33;
                    break;
                case 21:
                    mask = 35;
                    break;
                case 22:
                    mask = 113;
                    break;
                case 23:
                    mask = 116;
                    break;
                case 24:
                    mask = -114;
                    break;
                case 25:
                    mask = 74;
                    break;
                case 26:
                    mask = -66;
                    break;
                case 27:
                    mask = -64;
                    break;
                case 28:
                    mask = 119;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotor = 29;
            for (int r = 0; r < seed % 3; r++) {
                seed ^= callerHash;
                rotor = rotor >>> r | rotor << -r;
                mask ^= rotor - 1;
                rotor++;
            }
            bytes[j] ^= (byte) (mask ^ (rotor ^ seed));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // --- Inner types ---

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(52);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int slot, final Object value, final LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object linked = bootstrap.invokeWithArguments(args);
                if (linked instanceof CallSite) {
                    if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return linked;
                }
                throw new ClassCastException();
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> requested = (Class<?>) args[2];
                final MethodHandle identity = MethodHandles.identity(requested);
                final Object raw = bootstrap.invokeWithArguments(args);
                return identity.invoke(raw);
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
