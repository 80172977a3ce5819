/*
 * Routes Bukkit inventory clicks to the buttons of the chest menu a player has open.
 * onInventoryClick finds the player's ChestMenu in the map from ChestMenu.openMenuMap(), keyed by
 * UUID, and checks that the click belongs to that menu's inventory. It then handles number-key
 * hotbar presses through ChestMenu.findItemOf, or matches the clicked slot against each
 * MenuButton. A matched button gets onClick, and the event is cancelled for visible buttons or
 * interactive menus. Runtime exceptions from most of these calls are passed through exceptionSiteN
 * helpers, each of which links a call site once through bootstrap and caches it at a fixed index
 * of the shared CallLinkage.cells array.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

class InventoryClickListener implements Listener {

    /**
     * Menu given at construction and kept for the listener's lifetime; the click handler reads
     * menus from ChestMenu.openMenuMap().
     */
    final ChestMenu manager;

    InventoryClickListener(ChestMenu manager) {
        this.manager = manager;
    }

    /**
     * When MenuButton.isEnabled() is false, the order is: a Player clicker, an entry in the
     * open-menu map, the same inventory, then either the number-key branch or the slot loop,
     * ending in an optional cancel. When it is true, these guards are skipped: the clicker is cast
     * unchecked, handled starts as sameInventory, and the loop reads only the first button's slot.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Read once; when set, most of the checks below are skipped
        boolean enabled = MenuButton.isEnabled();
        HumanEntity whoClicked;
        try {
            // On failure the exception goes through exceptionSite0 and then exceptionSite1. Each
            // returns a RuntimeException that is thrown and caught in turn, so the method throws
            // whatever exceptionSite1 makes of exceptionSite0's result.
            whoClicked = event.getWhoClicked();
        } catch (RuntimeException e) {
            RuntimeException wrapped;
            try {
                throw exceptionSite0(e);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            throw exceptionSite1(wrapped);
        }
        // Clicks by non-player entities end here without touching the event; the clicker is then
        // read again from the event.
        if (!enabled) {
            if (!(whoClicked instanceof Player)) {
                return;
            }
            whoClicked = event.getWhoClicked();
        }
        // On the enabled path there is no instanceof check, so a non-player clicker would fail
        // this cast with ClassCastException.
        Player player = (Player) whoClicked;

        HashMap registry;
        UUID uniqueId;
        try {
            // The registry is a raw HashMap from player UUID to ChestMenu, read fresh on each
            // click; the value is cast at the lookup below.
            registry = ChestMenu.openMenuMap();
            uniqueId = player.getUniqueId();
        } catch (RuntimeException e) {
            RuntimeException wrapped;
            try {
                throw exceptionSite2(e);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            try {
                throw exceptionSite3(wrapped);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            throw exceptionSite4(wrapped);
        }
        if (!enabled) {
            boolean registered;
            try {
                // Players with no open menu are ignored here, so later code can assume the map
                // entry exists.
                registered = registry.containsKey(uniqueId);
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw exceptionSite3(e);
                } catch (RuntimeException e1) {
                    wrapped = e1;
                }
                throw exceptionSite4(wrapped);
            }
            if (!registered) {
                return;
            }
            try {
                // Map and UUID are fetched again after the containsKey check, and the lookup below
                // uses these second values.
                registry = ChestMenu.openMenuMap();
                uniqueId = player.getUniqueId();
            } catch (RuntimeException e) {
                throw exceptionSite4(e);
            }
        }

        // On the enabled path this can be null when the player has no entry; the getInventory call
        // below then throws NullPointerException inside the try and is routed through
        // exceptionSite5 and exceptionSite6.
        ChestMenu menu = (ChestMenu) registry.get(uniqueId);
        boolean sameInventory;
        try {
            // Bukkit's event inventory is the top inventory of the open view, so this is also true
            // for clicks in the player's own lower inventory; the raw-slot test in the loop
            // separates the two.
            sameInventory = event.getInventory().equals(menu.getInventory());
        } catch (RuntimeException e) {
            RuntimeException wrapped;
            try {
                throw exceptionSite5(e);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            throw exceptionSite6(wrapped);
        }
        boolean handled = sameInventory;
        if (!enabled) {
            if (!sameInventory) {
                return;
            }
            // On the normal path handled restarts as false and becomes true only when a button's
            // slot matches, which decides the fallback cancel at the end.
            handled = false;
        }

        if (!enabled) {
            boolean numberKey;
            try {
                // NUMBER_KEY is a 1–9 key press over a slot; Bukkit then reports getHotbarButton
                // as 0–8.
                numberKey = event.getClick() == ClickType.NUMBER_KEY;
            } catch (RuntimeException e) {
                throw exceptionSite7(e);
            }
            // Number key hotkeys
            if (numberKey) {
                // A button found for the pressed hotbar index runs its click first; the event is
                // then cancelled only if the button is visible, and the handler returns either
                // way.
                MenuButton button = ChestMenu.findItemOf(menu, event.getHotbarButton());
                if (button != null) {
                    button.onClick(player);
                    boolean visible = button.isVisible();
                    try {
                        if (visible) {
                            event.setCancelled(true);
                        }
                    } catch (RuntimeException e) {
                        throw exceptionSite9(e);
                    }
                    return;
                }
                boolean interactive;
                try {
                    // No button for that key: the press is cancelled when the menu is interactive.
                    // Number-key clicks never reach the slot loop below.
                    interactive = menu.getInteractive();
                } catch (RuntimeException e) {
                    throw exceptionSite12(e);
                }
                try {
                    if (interactive) {
                        event.setCancelled(true);
                    }
                } catch (RuntimeException e) {
                    throw exceptionSite13(e);
                }
                return;
            }
        }

        // Check which menu item was clicked
        ItemStack clickedItem = event.getCurrentItem();
        // Clicks on an empty slot return without cancelling, so the default Bukkit behaviour
        // applies.
        try {
            if (clickedItem == null) {
                return;
            }
        } catch (RuntimeException e) {
            throw exceptionSite14(e);
        }
        // Iterates a copy of the item list, so the loop is unaffected if a click handler changes
        // the menu's items.
        Iterator iterator = new ArrayList<>(menu.getItems()).iterator();
        // Starts as handled; on the normal path this value is replaced by the interactive flag
        // below if no button matched.
        boolean cancel = handled;
        while (iterator.hasNext()) {
            MenuButton button = (MenuButton) iterator.next();
            int slot;
            try {
                slot = button.getSlot();
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    throw exceptionSite15(e);
                } catch (RuntimeException e1) {
                    wrapped = e1;
                }
                try {
                    throw exceptionSite16(wrapped);
                } catch (RuntimeException e1) {
                    wrapped = e1;
                }
                throw exceptionSite17(wrapped);
            }
            if (enabled) {
                // Only the first item's slot is looked at
                cancel = slot != 0;
                break;
            }
            boolean matches;
            try {
                // Both the local slot and the raw slot must agree. Example: in a 27-slot chest, a
                // button at slot 3 fires for raw slot 3. A click on the player's inventory slot
                // with local index 3 has a raw slot of 27 or more, so it does not fire the button.
                matches = slot == event.getSlot() && event.getRawSlot() < menu.getInventory().getSize();
            } catch (RuntimeException e) {
                throw exceptionSite17(e);
            }
            // The loop does not break after a match, so every button placed on the same slot gets
            // onClick; each visible one cancels the event.
            if (matches) {
                handled = true;
                button.onClick(player);
                boolean visible = button.isVisible();
                try {
                    if (visible) {
                        event.setCancelled(true);
                    }
                } catch (RuntimeException e) {
                    throw exceptionSite18(e);
                }
            }
        }
        if (!enabled) {
            // Once any button matched, cancelling was already decided per button; a matched but
            // invisible button leaves the event uncancelled.
            if (handled) {
                return;
            }
            try {
                // No button matched the click, so the menu's interactive flag alone decides
                // whether the click is cancelled.
                cancel = menu.getInteractive();
            } catch (RuntimeException e) {
                throw exceptionSite21(e);
            }
        }
        try {
            if (cancel) {
                // Final cancel on the no-match path, and on the enabled path from the first slot's
                // check.
                event.setCancelled(true);
            }
        } catch (RuntimeException e) {
            throw exceptionSite22(e);
        }
    }

    /**
     * Delegates to the one-argument constructor; accessMarker is only used to select this overload
     * and is not stored.
     */
    InventoryClickListener(ChestMenu manager, InventoryCloseTask accessMarker) {
        this(manager);
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException pass(RuntimeException exception) {
        return exception;
    }

    /**
     * Data is decrypted and split into four parts: a kind number, a class name, a member name and
     * a method descriptor. Kind 182 or 185 selects a virtual lookup, 184 a static one, and any
     * other kind fails. The handle is adapted to the requested type and stored in an instance of a
     * class loaded by name. A no-argument method on that instance gives back the handle, which is
     * wrapped in a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            String[] parts = decryptString(data, 1640130483).split(decryptString("", 1839775539));
            // Fewer than four parts, or a non-numeric first part, throws here; the outer catch
            // turns that into a BootstrapMethodError.
            int kind = Integer.valueOf(parts[0]);
            String target = parts[1];
            String member = parts[2];
            String descriptor = parts[3];
            Object value = null;
            Object handle;
            try {
                ClassLoader loader = InventoryClickListener.class.getClassLoader();
                Class<?> owner = Class.forName(target);
                // The descriptor is resolved with this class's loader, so the types it names must
                // be visible to that loader.
                MethodType callType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle source;
                switch (kind) {
                case 182:
                case 185:
                    source = lookup.findVirtual(owner, member, callType);
                    break;
                case 183:
                case 186:
                case 187:
                case 188:
                case 189:
                case 190:
                case 191:
                case 192:
                case 193:
                case 194:
                case 195:
                case 196:
                case 197:
                case 198:
                case 199:
                case 200:
                case 201:
                default:
                    throw new BootstrapMethodError();
                case 184:
                    source = lookup.findStatic(owner, member, callType);
                    break;
                }

                // asType makes the target's type equal the call-site type, which CallLinkage.site
                // checks before a site is accepted.
                MethodHandle adapted = source.asType(type);
                Class<?> proxyClass = Class.forName(decryptString("", 1109135935));
                Class<?> targetClass = Class.forName(decryptString("", 619688));
                Object proxy = proxyClass.getConstructor(targetClass).newInstance(adapted);
                proxyClass.getMethod(decryptString("", -1381812771), targetClass).invoke(proxy, adapted);
                handle = proxy;
            } catch (Throwable t) {
                // Any lookup or reflection failure is reported as a BootstrapMethodError without a
                // cause.
                throw new BootstrapMethodError();
            }

            Method getMethod = handle.getClass().getMethod(decryptString("", 2138005113));
            MethodHandle methodHandle = (MethodHandle) getMethod.invoke(handle);
            return new ConstantCallSite(methodHandle);
        } catch (Throwable t1) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes str and XORs each byte with a keystream built from key, a constant chosen by
     * index mod 21, and a seed. The seed is the hashCode of the calling method's name, read from
     * stack frame 1. The same input therefore decodes differently when called from a different
     * method. Bytes become text with the platform default charset.
     */
    private static String decryptString(String str, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(str);
        int seed = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < data.length; ++i) {
            byte b;
            // The index is never negative, so i % 21 is always between 0 and 20 and the default
            // branch cannot run.
            switch (i % 21) {
            case 0:
                b = -20;
                break;
            case 1:
                b = 12;
                break;
            case 2:
                b = 51;
                break;
            case 3:
                b = 14;
                break;
            case 4:
                b = -11;
                break;
            case 5:
                b = -56;
                break;
            case 6:
                b = 37;
                break;
            case 7:
                b = -97;
                break;
            case 8:
                b = 64;
                break;
            case 9:
                b = -42;
                break;
            case 10:
                b = 55;
                break;
            case 11:
                b = -109;
                break;
            case 12:
                b = -113;
                break;
            case 13:
                b = -7;
                break;
            case 14:
                b = -117;
                break;
            case 15:
                b = -20;
                break;
            case 16:
                b = -16;
                break;
            case 17:
                b = -68;
                break;
            case 18:
                b = 8;
                break;
            case 19:
                b = -89;
                break;
            case 20:
                b = 44;
                break;
            default:
                throw new BootstrapMethodError();
            }

            byte keystreamState = b;
            int fixedOffset = 21;

            // The key keeps changing from one byte to the next
            for (int j = 0; j < key % 3; ++j) {
                key ^= seed;
                // Worked trace: with j = 0, 21 rotates to 21, the state is XORed with 20, and the
                // offset becomes 22. With j = 1, 22 >>> 1 is 11 and 22 << -1 (a shift by 31) is 0,
                // so the state is XORed with 10 and the offset becomes 12.
                fixedOffset = fixedOffset >>> j | fixedOffset << -j;
                keystreamState ^= fixedOffset - 1;
                ++fixedOffset;
            }

            // The byte cast keeps only the low 8 bits, so only the low byte of key and offset
            // affects the output.
            data[i] ^= (byte) (keystreamState ^ (fixedOffset ^ key));
        }

        return new String(data);
    }

    /**
     * Uses cell 0. The first call builds the call site through CallLinkage.site, with the
     * exceptionHandle() bootstrap, this class's lookup and the (Object)RuntimeException type. A
     * LinkageError is cached as well, so later calls rethrow the same error. invokeExact needs the
     * Object argument and the RuntimeException cast to match that type exactly.
     */
    private static RuntimeException exceptionSite0(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(0, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(0, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            // Throwables from the target, checked ones included, are rethrown as they are by
            // CallLinkage.pass.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method, looked up as a static method of this class
     * with bootstrapType(). Reflective failures are turned into LinkageErrors by
     * CallLinkage.failure and cached like any other error.
     */
    private static MethodHandle exceptionHandle() {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(1, MethodHandles.lookup().findStatic(InventoryClickListener.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException exception) {
                cell = CallLinkage.keep(1, (Object) null, CallLinkage.failure(exception));
            } catch (LinkageError error) {
                cell = CallLinkage.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType, String) and its Object return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type for every exceptionSiteN: one Object in, one RuntimeException out.
     */
    private static MethodType exceptionSiteType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same linking as exceptionSite0, in cell 2. Cell 1 holds the bootstrap handle, so from here
     * on each site N uses cell N + 1.
     */
    private static RuntimeException exceptionSite1(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(2, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(2, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; wraps failures from the registry and UUID reads before they go on to exceptionSite3
     * and exceptionSite4.
     */
    private static RuntimeException exceptionSite2(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(3, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(3, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; follows exceptionSite2 and is also the first step when containsKey fails.
     */
    private static RuntimeException exceptionSite3(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(4, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(4, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the last step in all three registry-related failure chains, whose result is thrown.
     */
    private static RuntimeException exceptionSite4(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(5, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(5, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; first step when comparing the event inventory with the menu inventory fails,
     * including the null-menu case.
     */
    private static RuntimeException exceptionSite5(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(6, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(6, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; its result is thrown after exceptionSite5.
     */
    private static RuntimeException exceptionSite6(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(7, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(7, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; wraps a failure from reading the click type.
     */
    private static RuntimeException exceptionSite7(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(8, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(8, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9, linked in the same way as the other sites.
     */
    private static RuntimeException exceptionSite8(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(9, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(9, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; wraps a failure from cancelling after a number-key button click.
     */
    private static RuntimeException exceptionSite9(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(10, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(10, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11, linked in the same way as the other sites.
     */
    private static RuntimeException exceptionSite10(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(11, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(11, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12, linked in the same way as the other sites.
     */
    private static RuntimeException exceptionSite11(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(12, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(12, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; wraps a failure from reading the menu's interactive flag in the number-key branch.
     */
    private static RuntimeException exceptionSite12(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(13, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(13, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; wraps a failure from cancelling a number-key press that matched no button.
     */
    private static RuntimeException exceptionSite13(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(14, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(14, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; guards the null check on the clicked item.
     */
    private static RuntimeException exceptionSite14(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(15, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(15, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; first of three steps when a button's getSlot fails.
     */
    private static RuntimeException exceptionSite15(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(16, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(16, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; the middle step of the getSlot failure chain.
     */
    private static RuntimeException exceptionSite16(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(17, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(17, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; ends the getSlot chain, and wraps failures of the slot and raw-slot comparison on
     * its own.
     */
    private static RuntimeException exceptionSite17(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(18);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(18, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(18, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; wraps a failure from cancelling after a matched slot click.
     */
    private static RuntimeException exceptionSite18(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(19);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(19, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(19, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20, linked in the same way as the other sites.
     */
    private static RuntimeException exceptionSite19(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(20);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(20, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(20, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21, linked in the same way as the other sites.
     */
    private static RuntimeException exceptionSite20(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(21, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(21, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; wraps a failure from reading the interactive flag when no button matched.
     */
    private static RuntimeException exceptionSite21(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(22, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(22, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23, the highest index; wraps a failure of the final cancel.
     */
    private static RuntimeException exceptionSite22(Object exception) {
        CallLinkage.LinkageCell cell = CallLinkage.cells.get(23);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(23, CallLinkage.site(exceptionHandle(), MethodHandles.lookup(), "", exceptionSiteType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(23, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Holds 24 cells, one for the bootstrap handle and one for each exception site. A cell is
     * written once and then read on every call.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage.LinkageCell> cells = new AtomicReferenceArray<>(24);

        static CallLinkage.LinkageCell keep(int index, Object value, LinkageError error) {
            CallLinkage.LinkageCell cell = new CallLinkage.LinkageCell(value, error);
            // compareAndSet lets only the first cell stored at an index win. A thread that loses a
            // race gets the winner's cell, so every caller sees the same call site or the same
            // error.
            cells.compareAndSet(index, null, cell);
            return cells.get(index);
        }

        /**
         * Invokes the bootstrap handle with the arguments (lookup, name, type, data). The result
         * must be a CallSite whose target type equals arguments[2], otherwise a ClassCastException
         * or WrongMethodTypeException is raised. Errors pass through as they are; any other
         * throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite callSite = (CallSite) made;
                    if (callSite.getTarget().type().equals(arguments[2])) {
                        MethodType targetType = callSite.getTarget().type();
                        if (!targetType.equals(arguments[2])) {
                            throw new WrongMethodTypeException();
                        } else {
                            return made;
                        }
                    } else {
                        throw new WrongMethodTypeException();
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap handle whose first parameter is a Lookup and which has at least
         * two parameters. The bootstrap result is passed through an identity handle for the class
         * in arguments[2], which converts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. An existing LinkageError cause is
         * returned as it is. Otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. Example: a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * T is inferred as RuntimeException at each call, so any throwable, checked ones included,
         * is rethrown without wrapping. The RuntimeException return type only lets callers write
         * throw pass(t); the method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Holds either a linked value or the LinkageError from linking it; get rethrows the same
         * error instance on every call instead of retrying the link.
         */
        private static final class LinkageCell {
            final Object value;
            final LinkageError error;

            LinkageCell(Object value, LinkageError error) {
                this.value = value;
                this.error = error;
            }

            Object get() {
                if (this.error != null) {
                    throw this.error;
                } else {
                    return this.value;
                }
            }
        }
    }
}
