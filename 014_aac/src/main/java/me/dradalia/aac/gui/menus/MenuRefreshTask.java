/*
 * Deferred task that asks the plugin held by a MainMenu to refresh.
 */
package me.dradalia.aac.gui.menus;

class MenuRefreshTask implements Runnable{

	final MainMenu menu;
	
	MenuRefreshTask(MainMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void run() {
		MainMenu.getPlugin(menu).refresh();
	}	

}
