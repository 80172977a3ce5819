package me.dradalia.aac.mining;

/**
 * Holds the flag read by the break time calculation.
 */
public class MiningSettings {

	/**
	 * While 0, the calculation takes its normal paths; any other value makes it fall through.
	 */
	public static int flag = 0;
	
}
