/*
 * Runnable holding a MainMenu that, when run, restarts that menu's plugin.
 */
package me.dradalia.aac.gui.menu;

class ReopenMenuTask implements Runnable {
    final MainMenu menu;

    ReopenMenuTask(final MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        MainMenu.getPlugin(this.menu).restart();
    }
}
