package me.dradalia.anticheat;

import static org.junit.Assert.fail;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.junit.Test;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * The anti-cheat's inventory menu (005's ChestMenu with its click listener and 004's close task): where each
 * of its jobs stops. Every class failure below stays for the rest of the JVM, so each test takes either error.
 */
public class PartMenusTest {

    @Test
    public void menuStopsWhereChestMenuCutsItsHiddenStringTable() {
        try {
            new ChestMenu("Menu", 9);
            fail();
        } catch (ExceptionInInitializerError e) {
            // ChestMenu's static initializer cuts its hidden string table ("") into chunks.
            if (!(e.getCause() instanceof StringIndexOutOfBoundsException)) {
                throw e;
            }
        } catch (NoClassDefFoundError e) {
            // ChestMenu failed before in this JVM.
        }
    }

    @Test
    public void closeTaskLooksUpTheClosersMenuInChestMenu() throws Exception {
        StandInServer server = new StandInServer(java.nio.file.Files.createTempDirectory("menus").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            StandInPlayer player = server.join("Steve");
            Inventory chest = server.createInventory(null, 9, "Menu");
            player.openInventory(chest);
            player.closeInventory();
            try {
                new InventoryCloseTask(null, new InventoryCloseEvent(chest, player)).run();
                fail();
            } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
                // Back in the crafting view, the task asks ChestMenu for the player's menu: ChestMenu cannot load.
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void clickListenerStopsWhereMenuButtonLinksItsHiddenBootstrap() throws Exception {
        StandInServer server = new StandInServer(java.nio.file.Files.createTempDirectory("menus").toFile(),
                new java.io.PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            StandInPlayer player = server.join("Steve");
            Inventory chest = server.createInventory(null, 9, "Menu");
            InventoryClickEvent click = new InventoryClickEvent(chest, player, null, 0, ClickType.NUMBER_KEY, 2);
            try {
                new InventoryClickListener(null).onInventoryClick(click);
                fail();
            } catch (LinkageError e) {
                // Its first step reads MenuButton's flag; MenuButton's static initializer links a call site through a
                // bootstrap method whose name is hidden (NoSuchMethodError), later uses see NoClassDefFoundError.
            }
        } finally {
            server.stop();
        }
    }
}
