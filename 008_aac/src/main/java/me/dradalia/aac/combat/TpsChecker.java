/*
 * Runnable that adjusts active checks to the server's ticks per second on each run. Unless
 * checking is suspended, a TPS above 18.5 re-enables every check whose config entry is true, keyed
 * by the type's name plus the decoded suffix. Lower values disable a growing set of combat checks.
 * Each call goes through reflection by numeric method id, and errors are rethrown unchecked.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

class TpsChecker implements Runnable {

	/**
	 * Passed as the argument each time the AAC instance is resolved.
	 */
	final RepeatingTaskStarter plugin;

	private static final String suffix;

	static {
		// XOR-decodes the config key suffix
		char[] chars = "".toCharArray();
		for(int index = 0; index < chars.length; index++) {
			int key;
			switch(index % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 73;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		suffix = new String(chars).intern();
	}

	TpsChecker(RepeatingTaskStarter plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		try {
			// The suspended flag is read first, but the TPS call still runs; a suspended run
			// returns only afterwards.
			boolean suspended = Settings.suspended;
			double tps = (Double) invoke(null, 127942259163364812L, ReflectionHelper.noArgs());
			if(suspended) {
				return;
			}
			// Values from 17.5 to 18.5 match no branch and change nothing.
			if(tps > 18.5) {
				HackType[] types = (HackType[]) invoke(null, 79135629892104858L, ReflectionHelper.noArgs());
				for(HackType type : types) {
					// The AAC instance and its config are resolved again for every type.
					Object aacInstance = invoke(null, 134411164092692124L, ReflectionHelper.args(plugin));
					Object config = invoke(aacInstance, 53126847191428558L, ReflectionHelper.noArgs());
					String name = (String) invoke(type, 126248731773215587L, ReflectionHelper.noArgs());
					boolean enabled = (Boolean) invoke(config, 83645822195599566L, ReflectionHelper.args(name + suffix));
					if(enabled) {
						AAC aac = (AAC) invoke(null, 134411164092692124L, ReflectionHelper.args(plugin));
						invoke(aac.checkManager, 76062978348179912L, ReflectionHelper.args(type, true));
					}
				}
				return;
			}
			// the lower the TPS, the more checks are switched off
			if(tps < 17.5) {
				disableCheck(HackType.BADPACKETS);
			}
			if(tps < 17.0) {
				disableCheck(HackType.FIGHTSPEED);
			}
			if(tps < 16.0) {
				disableCheck(HackType.REACH);
			}
			if(tps < 15.0) {
				disableCheck(HackType.KNOCKBACK);
			}
			if(tps < 14.0) {
				disableCheck(HackType.FASTBOW);
			}
			if(tps < 13.0) {
				disableCheck(HackType.ANGLE);
			}
			if(tps < 12.5) {
				disableCheck(HackType.FORCEFIELD);
			}
		} catch(Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Uses the same method id as AACAPI.disableCheck, but passes true as the second argument.
	 */
	private void disableCheck(HackType type) throws Throwable {
		AAC aac = (AAC) invoke(null, 134411164092692124L, ReflectionHelper.args(plugin));
		invoke(aac.checkManager, 134643891698458079L, ReflectionHelper.args(type, true));
	}

	private static Object invoke(Object target, long methodId, Object[] args) throws Throwable {
		Method method = ReflectionHelper.method(methodId);
		try {
			return method.invoke(target, args);
		} catch(InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
