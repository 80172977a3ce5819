/*
 * Runs as a task that takes the plugin from the menu it was built with and calls, on that plugin
 * with no arguments, a method that ReflectionHelper fetches by numeric id. A failure inside that
 * method is unwrapped from InvocationTargetException and rethrown undeclared.
 */
package me.dradalia.aac.gui.menus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

class UpdateTask implements Runnable {
	final MainMenu menu;
	UpdateTask(MainMenu menu) {
		this.menu = menu;
	}
	@Override
	public void run() {
		try {
			AAC plugin = MainMenu.getPlugin(menu);
			Object[] args = ReflectionHelper.emptyArgs();
			Method method = ReflectionHelper.getMethod(23354514863930542L);
			try {
				method.invoke(plugin, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
