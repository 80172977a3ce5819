/*
 * Routes inventory clicks to the entries of the menu a player currently has open, and cancels the
 * click as each entry decides. A click passes through only when the clicker is a Player, has an
 * entry in MenuHolder's viewer map, and clicked that menu's own inventory. A number-key click goes
 * to the entry found by its hotbar button. Any other click goes to every menu item whose slot
 * matches a top-inventory slot. When nothing handles the click, the menu's isOpened flag decides
 * whether it is cancelled. Each guarded step hands a RuntimeException to a linkSite helper, which
 * resolves a method handle once through bootstrap, caches it in a shared CallSiteCache slot, and
 * throws whatever that handle returns.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

class MenuClickListener implements Listener {

    /**
     * Set by the constructor and not read by any code in this listener.
     */
    final MenuHolder holder;

    /**
     * Private, so outside this class the listener is built through the two-argument constructor.
     */
    private MenuClickListener(MenuHolder holder) {
        this.holder = holder;
    }

    /**
     * The first three checks each return early: non-players, players without a viewer-map entry,
     * and clicks in any inventory other than the viewer's menu. A number-key click ends inside its
     * own branch. Otherwise a click on an empty position returns before anything is cancelled.
     * Every other click is offered to the menu items.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {

        try {
            // Only players can appear as keys in the viewer map, which is keyed by UUID, so other
            // clickers are ignored before any lookup.
            if (!(event.getWhoClicked() instanceof Player)) {
                return;
            }
        } catch (RuntimeException e) {
            try {
                // Each guard rethrows through linkSite helpers: the RuntimeException a helper
                // returns is thrown, and an exception from the inner helper is itself passed to
                // the outer one.
                throw linkSite0(e);
            } catch (RuntimeException routed) {
                throw linkSite1(routed);
            }
        }

        Player player = (Player) event.getWhoClicked();

        HashMap viewers;
        UUID viewerId;
        try {
            // The viewer map is a raw HashMap from player UUID to that player's MenuHolder, which
            // is why the value is cast below.
            viewers = MenuHolder.getViewerMap();
            viewerId = player.getUniqueId();
        } catch (RuntimeException e) {
            try {
                try {
                    throw linkSite2(e);
                } catch (RuntimeException routed) {
                    throw linkSite3(routed);
                }
            } catch (RuntimeException routed) {
                throw linkSite4(routed);
            }
        }
        try {
            // A player with no entry has no tracked menu open, so the click is left untouched.
            if (!viewers.containsKey(viewerId)) {
                return;
            }
        } catch (RuntimeException e) {
            try {
                throw linkSite3(e);
            } catch (RuntimeException routed) {
                throw linkSite4(routed);
            }
        }
        try {
            // The map and UUID are read again here, so the get below uses whatever map MenuHolder
            // returns at this moment.
            viewers = MenuHolder.getViewerMap();
            viewerId = player.getUniqueId();
        } catch (RuntimeException e) {
            throw linkSite4(e);
        }
        MenuHolder menu = (MenuHolder) viewers.get(viewerId);

        boolean clickedInMenu;
        try {
            // Comparing inventories makes sure the click happened in this viewer's menu and not in
            // some other open inventory.
            clickedInMenu = event.getInventory().equals(menu.getInventory());
        } catch (RuntimeException e) {
            try {
                throw linkSite5(e);
            } catch (RuntimeException routed) {
                throw linkSite6(routed);
            }
        }
        if (!clickedInMenu) {
            return;
        }

        // set once a menu entry has handled the click
        boolean handled = false;

        boolean numberKey;
        try {
            // A number-key click swaps an item with a hotbar slot, so it is matched by the hotbar
            // button pressed and not by the clicked slot.
            numberKey = event.getClick() == ClickType.NUMBER_KEY;
        } catch (RuntimeException e) {
            throw linkSite7(e);
        }
        if (numberKey) {
            // The hotbar index from getHotbarButton selects the entry; null means no entry is
            // bound to that key.
            BaseCheck button = MenuHolder.findButton(menu, event.getHotbarButton());
            boolean found;
            try {
                found = button != null;
            } catch (RuntimeException e) {
                throw linkSite8(e);
            }
            if (found) {
                handled = true;
                // The entry runs before the cancel decision, and its isVisible result afterwards
                // decides whether the swap is cancelled.
                button.onClick(player);
                boolean cancel = button.isVisible();
                try {
                    if (cancel) {
                        event.setCancelled(true);
                    }
                } catch (RuntimeException e) {
                    throw linkSite9(e);
                }
            }
            try {
                if (handled) {
                    return;
                }
            } catch (RuntimeException e) {
                try {
                    throw linkSite11(e);
                } catch (RuntimeException routed) {
                    throw linkSite12(routed);
                }
            }
            boolean cancel;
            try {
                // No entry took the key press, so the menu-wide isOpened flag decides alone
                // whether the swap is blocked.
                cancel = menu.isOpened();
            } catch (RuntimeException e) {
                throw linkSite12(e);
            }
            try {
                if (cancel) {
                    event.setCancelled(true);
                }
                // The number-key branch always returns here, so number-key clicks never reach the
                // current-item check or the item loop below.
                return;
            } catch (RuntimeException e) {
                throw linkSite13(e);
            }
        }

        ItemStack clicked = event.getCurrentItem();
        try {
            // A click with no current item returns before any cancel, so this listener leaves such
            // clicks untouched.
            if (clicked == null) {
                return;
            }
        } catch (RuntimeException e) {
            throw linkSite14(e);
        }

        // The loop walks a copy of the item list, so items added or removed during an onClick do
        // not affect this pass.
        Iterator iterator = new ArrayList<>(menu.getItems()).iterator();
        while (iterator.hasNext()) {
            BaseCheck feature = (BaseCheck) iterator.next();

            int featureSlot;
            try {
                featureSlot = feature.getSlot();
            } catch (RuntimeException e) {
                try {
                    try {
                        throw linkSite15(e);
                    } catch (RuntimeException routed) {
                        throw linkSite16(routed);
                    }
                } catch (RuntimeException routed) {
                    throw linkSite17(routed);
                }
            }
            try {
                // getSlot is the index within the clicked inventory, while raw slots count the top
                // inventory first. A raw slot at or above the menu size means the player's own
                // inventory was clicked. With a 27-slot menu, a click on player slot 0 has raw
                // slot 27, so it is skipped even when an item sits at slot 0.
                if (featureSlot != event.getSlot() || event.getRawSlot() >= menu.getInventory().getSize()) {
                    continue;
                }
            } catch (RuntimeException e) {
                throw linkSite17(e);
            }

            // There is no break, so every item sharing the clicked slot runs, and any one of them
            // can cancel the click.
            handled = true;

            feature.onClick(player);

            // Each matching item decides by its own isVisible result; a later item that does not
            // cancel cannot undo an earlier cancel.
            boolean cancel = feature.isVisible();
            try {
                if (cancel) {
                    event.setCancelled(true);
                }
            } catch (RuntimeException e) {
                throw linkSite18(e);
            }
        }

        try {
            // Once any item has handled the click, the menu-wide fallback below is skipped.
            if (handled) {
                return;
            }
        } catch (RuntimeException e) {
            try {
                throw linkSite20(e);
            } catch (RuntimeException routed) {
                throw linkSite21(routed);
            }
        }
        boolean cancel;
        try {
            // Fallback for a top-inventory click that matched no item, or a click in the player's
            // own inventory: cancellation depends only on menu.isOpened.
            cancel = menu.isOpened();
        } catch (RuntimeException e) {
            throw linkSite21(e);
        }
        try {
            if (cancel) {
                event.setCancelled(true);
            }
        } catch (RuntimeException e) {
            throw linkSite22(e);
        }
    }

    /**
     * The second argument is ignored; this constructor only delegates to the private one.
     */
    MenuClickListener(MenuHolder holder, InventoryCloseTask accessMarker) {
        this(holder);
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException re) {
        return re;
    } 

    /**
     * Resolves one handle from an encoded argument string. The decoded text is split into four
     * fields: a numeric kind, an owner class name, a member name and a method descriptor. Kind 184
     * looks the member up as static, and kinds 182 and 185 as virtual. The handle is adapted to
     * invokedType, passed into an instance of a class loaded by name, then read back and wrapped
     * in a ConstantCallSite. Every failure, including a bad number in the first field or a missing
     * class, surfaces as a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String arguments) {
        Object constant = null;
        try {
            // decodeString is called from this method, so its output depends on this method's
            // name; renaming bootstrap changes every value decoded here.
            String[] args = decodeString(arguments, 346664111).split(decodeString("", -1914199681));
            int kind = Integer.valueOf(args[0]); 
            String owner = args[1];
            String name = args[2];
            String methodType = args[3];
            try {
                ClassLoader loader = MenuClickListener.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(methodType, loader);
                MethodHandle target;
                // These values are the JVM opcodes for invokestatic (184), invokevirtual (182) and
                // invokeinterface (185); interface and virtual calls both resolve through
                // findVirtual.
                switch (kind) {
                case 184:
                    target = caller.findStatic(ownerClass, name, type);
                    break;
                case 185:
                case 182:
                    target = caller.findVirtual(ownerClass, name, type);
                    break;
                default:
                    throw new BootstrapMethodError();
                }

                // asType converts the target to the call-site type, (Object)RuntimeException; a
                // target that cannot be adapted throws here and becomes a BootstrapMethodError.
                MethodHandle handle = target.asType(invokedType);
                Class<?> handleProviderClass = Class.forName(decodeString("", -1345093688));
                Class<?> methodHandleClass = Class.forName(decodeString("", 497642805));
                Constructor<?> constructor = handleProviderClass.getConstructor(methodHandleClass);
                constant = constructor.newInstance(handle);
                Method setHandleMethod = handleProviderClass.getMethod(decodeString("", 1525606605), methodHandleClass);
                setHandleMethod.invoke(constant, handle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // Reached only after the inner block set constant, since every failure there throws.
            Class<?> constantProviderClass = constant.getClass();
            Method getHandleMethod = constantProviderClass.getMethod(decodeString("", 451198288));
            constant = (MethodHandle) getHandleMethod.invoke(constant);
            return new ConstantCallSite((MethodHandle) constant);
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * XORs each hex-decoded byte with a key built from three inputs: a 24-entry mask cycle, the
     * seed, and the hash of the calling method's name. The same hex and seed therefore give
     * different bytes when called from a method with a different name. The result is built with
     * the platform default charset.
     */
    private static String decodeString(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        Throwable t = new Throwable();
        // Index 1 of a fresh stack trace is the direct caller of decodeString, so step is the
        // hashCode of that caller's method name.
        int step = t.getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            // The mask repeats every 24 bytes; i is never negative, so the default branch cannot
            // be reached.
            switch (i % 24) {
                case 0:
                mask = 50;
                break;
                case 1:
                mask = -67;
                break;
                case 2:
                mask = 86;
                break;
                case 3:
                mask = -26;
                break;
                case 4:
                mask = -85;
                break;
                case 5:
                mask = 75;
                break;
                case 6:
                mask = 3;
                break;
                case 7:
                mask = 57;
                break;
                case 8:
                mask = -23;
                break;
                case 9:
                mask = -65;
                break;
                case 10:
                mask = 82;
                break;
                case 11:
                mask = 37;
                break;    
                case 12:
                mask = -114;
                break;    
                case 13:
                mask = -95;
                break;    
                case 14:
                mask = -38;
                break;    
                case 15:
                mask = -19;
                break;    
                case 16:
                mask = -53;
                break;    
                case 17:
                mask = -70;
                break;    
                case 18:
                mask = 95;
                break;    
                case 19:
                mask = 95;
                break;    
                case 20:
                mask = -15;
                break;
                case 21:
                mask = 43;
                break;
                case 22:
                mask = -72;
                break;
                case 23:
                mask = -8;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int itr = 24; 
            // Java's % keeps the sign of the seed, so negative seeds and multiples of 3 run this
            // loop zero times. For seed 346664111 the digit sum is 32, so seed % 3 is 2 and the
            // loop runs twice. Seed is XORed with step twice and ends at its starting value.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= step;
                // A negative shift count uses only its low five bits, so -1 shifts by 31. With j =
                // 0 both shifts are zero and itr is unchanged. With j = 1 and itr = 25 the odd low
                // bit moves to bit 31 and OR's with 25 >>> 1 = 12, giving 0x8000000C.
                itr = (itr << -j) | (itr >>> j);
                mask ^= (itr - 1);
                itr += 1;
            }
            // Only the low 8 bits of mask ^ itr ^ seed reach the byte, so the higher bits of seed
            // and itr matter only through the loop above.
            bytes[i] ^= (byte) (mask ^ (itr ^ seed));
        }
        return new String(bytes);
    } 

    /**
     * Lazily links call site 0 on first use and caches it, or caches the LinkageError if linking
     * fails. It then invokes the site's target with p0 and returns the RuntimeException it
     * produces. A failure while invoking the target is rethrown unchanged through pass. The other
     * linkSite helpers differ only in their cache slot.
     */
    private static RuntimeException linkSite0(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    0,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                // A failed link is cached too, so later calls get the same LinkageError from
                // site.get() without retrying.
                site = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the site type exactly; the Object parameter and
            // the RuntimeException cast are what make it equal (Object)RuntimeException.
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Looks up this class's static bootstrap method once and caches the handle, or the error, in
     * slot 1, which the linkSite helpers share.
     */
    private static MethodHandle lookupBootstrap() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    1,
                    MethodHandles.lookup().findStatic(
                        MenuClickListener.class,
                        "",
                        typeOfBootstrap()
                    ),
                    null
                );
            } catch (ReflectiveOperationException cause) {
                // A reflective exception is turned into the matching LinkageError before caching,
                // so the site.get() below throws it.
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(cause));
            } catch (LinkageError error) {
                site = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * Builds (Lookup, String, MethodType, String)Object, which must match the bootstrap method's
     * signature or findStatic fails.
     */
    private static MethodType typeOfBootstrap() {
        Class<?>[] parameters = new Class<?>[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (Object)RuntimeException, the type every linkSite target must have exactly, both for
     * the check in CallSiteCache.site and for invokeExact.
     */
    private static MethodType typeOfSite() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same pattern as linkSite0, cached in slot 2.
     */
    private static RuntimeException linkSite1(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    2,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 3.
     */
    private static RuntimeException linkSite2(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    3,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 4.
     */
    private static RuntimeException linkSite3(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    4,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 5.
     */
    private static RuntimeException linkSite4(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    5,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 6.
     */
    private static RuntimeException linkSite5(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    6,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 7.
     */
    private static RuntimeException linkSite6(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    7,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 8.
     */
    private static RuntimeException linkSite7(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    8,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 9.
     */
    private static RuntimeException linkSite8(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    9,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 10.
     */
    private static RuntimeException linkSite9(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    10,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 12.
     */
    private static RuntimeException linkSite11(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    12,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 13.
     */
    private static RuntimeException linkSite12(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    13,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 14.
     */
    private static RuntimeException linkSite13(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    14,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 15.
     */
    private static RuntimeException linkSite14(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(15);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    15,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 16.
     */
    private static RuntimeException linkSite15(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(16);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    16,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 17.
     */
    private static RuntimeException linkSite16(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(17);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    17,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 18.
     */
    private static RuntimeException linkSite17(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(18);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    18,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 19.
     */
    private static RuntimeException linkSite18(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(19);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    19,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 21.
     */
    private static RuntimeException linkSite20(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(21);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    21,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 22.
     */
    private static RuntimeException linkSite21(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(22);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    22,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 23.
     */
    private static RuntimeException linkSite22(Object p0) {
        CallSiteCache site = CallSiteCache.cells.get(23);
        if (site == null) {
            try {
                site = CallSiteCache.keep(
                    23,
                    CallSiteCache.site(
                        lookupBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        typeOfSite(),
                        ""
                    ),
                    null
                );
            } catch (LinkageError error) {
                site = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * A write-once cell holding either a linked value or the LinkageError from linking it, stored
     * in a fixed slot of the shared array.
     */
    private static final class CallSiteCache {
        /**
         * One slot per caller: slot 1 holds the bootstrap handle and the linkSite helpers hold
         * their own; every index used here must stay below 24.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when two threads link at once the first
         * entry wins. Both threads then return that stored entry, not necessarily the one they
         * built.
         */
        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }

        /**
         * Rethrows the stored error on every call, so a slot that failed once fails the same way
         * for good.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments. It requires the result to be a CallSite
         * whose target type equals args[2], the requested site type. Errors pass through
         * unchanged; any other throwable is wrapped in a BootstrapMethodError.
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
         * Accepts a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. Its result goes through an identity handle for the Class in args[2], which
         * casts it to that type before returning it.
         */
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

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased at runtime, so any Throwable, checked ones included,
         * is rethrown as is. The RuntimeException return type lets callers write throw pass(t) so
         * the compiler sees the statement always throws.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
