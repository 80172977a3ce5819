/*
 * Builds an AacWorker for the given plugin and calls its start method.
 */
package me.dradalia.aac;

public class AacStarter extends Thread {
	public static void start2(AAC plugin) {
		AacWorker thread = new AacWorker(plugin);
		thread.start();
	}
}
