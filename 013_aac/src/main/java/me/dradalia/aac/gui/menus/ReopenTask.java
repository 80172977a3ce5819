package me.dradalia.aac.gui.menus;

// Scheduled one tick after a choice in the main menu: opens the main menu again for the player.
class ReopenTask implements Runnable {
    final MainMenu menu;

    ReopenTask(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        new MainMenu(MainMenu.getPlugin(menu), menu.getPlayer());
    }

    // The table of the menus' hidden strings is not in the sources: a key is given back as it stands.
    static final class StringDecoder {
        static String decode(String key) {
            return key;
        }
    }
}
