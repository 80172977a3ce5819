/*
 * Logs, then scores, one delayed swing-related check for a player. It first writes a log line
 * through the plugin's report logger. That line joins two decoded text pieces with the task's
 * stored value and the value the plugin's activity listener currently holds for the player. When
 * checks are not skipped, it re-reads that listener value, adds 300 to the player's ping, and asks
 * a reflected static test whether the three fit. A failed test sends a NOSWING report at level 1
 * with a message, and a passed one sends a three-argument report at level 2, both against the
 * check's handler.
 */
package me.dradalia.aac.checks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.chat.PlayerActivityListener;
import me.dradalia.aac.combat.ReportLogger;

import org.bukkit.entity.Player;

class NoSwingCheckTask implements Runnable {
    final AAC plugin;
    final Player player;
    final long value;
    final DelayedAttackListener check;
    /**
     * Three texts: index 0 follows the player name in the report, while indexes 2 and 1 bracket
     * the stored value in the log line.
     */
    private static final String[] suffixes;
    static {
        String[] values = new String[3];
        int index = 0;
        String text = "";
        int step=-1;
        decoding:
        while(true) {
            // Steps run in the order -1, 0, 2, 1. Each pass stores the text decoded on the
            // previous pass into the next slot, so slots 0, 1 and 2 are filled in turn, and step 1
            // ends the loop.
            switch (step) {
                case -1: step=0;break;
                case 0:
                    values[index]= text;
                    index = 1;
                    text = "";
                    step=2;
                    break;
                case 1:
                    values[index]= text;
                    break decoding;
                default:
                    values[index]= text;
                    index = 2;
                    text = "";
                    step=1;
            }
            char[] chars = text.toCharArray();
            int length = chars.length;
            char[] decoded = chars;
            // Uses the same position-based XOR as the knockback task, but with its own five keys;
            // position 3 uses key 122.
            for (int i=0; length>i; i++) {
                char ch = decoded[i];
                int key;
                switch (i%5) {
                    case 0: key=84;break;
                    case 1: key=4;break;
                    case 2: key=36;break;
                    case 3: key=122;break;
                    default: key=126;break;
                }
                decoded[i]=(char)(ch ^ key);
            }
            text=new String(decoded).intern();
        }
        suffixes = values;
    }

    NoSwingCheckTask(DelayedAttackListener check, AAC plugin, Player player, long value) {
        this.check = check;
        this.plugin = plugin;
        this.player = player;
        this.value = value;
    }

    @Override
    public void run() {
        boolean ignoreChecks = KnockbackCheck.skipChecks;
        ReportLogger logger = plugin.reportLogger;
        StringBuilder builder = new StringBuilder().append(suffixes[2]).append(value).append(suffixes[1]);
        PlayerActivityListener listener = plugin.playerStateListener;
        // Unboxed at once, so a null result throws a NullPointerException here, outside the try
        // below, and that exception leaves run.
        long lastValue = (Long) invoke(117705425029363865L, listener, ReflectionHelper.args(player));
        String s1 = builder.append(lastValue).append("").toString();
        invoke(63389298688769865L, logger, ReflectionHelper.args(player, s1));
        // Any NullPointerException from here on ends the task silently, including one unwrapped
        // from a reflected call.
        try {
            NoSwingHandler handler = null;
            UUID uuid = null;
            int level = 0;
            int state;
            if (!ignoreChecks) {
                double sentValue = this.value;
                // Read again rather than reusing lastValue, so the test sees the listener's value
                // at this point.
                long currentValue = (Long) invoke(117705425029363865L, plugin.playerStateListener, ReflectionHelper.args(player));
                double lastSeen = currentValue;
                int ping = (Integer) invoke(63865462595930292L, null, ReflectionHelper.args(player));
                // Ping is widened by 300 before the test, so a ping of 50 is passed as 350.
                ping = 300 + ping;
                // The sent value and the listener value go in as doubles; only the boolean result
                // picks the branch.
                boolean valid = (Boolean) invoke(65733152511232573L, null, ReflectionHelper.args(sentValue, lastSeen, ping));
                if (valid) {
                    state = 1;
                } else {
                    handler = this.check.noSwingHandler;
                    uuid = (UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs());
                    level = 1;
                    state = 0;
                }
            } else {
                state = 2;
            }
            while (true) {
                // With checks active, state 0 (failed test) sends the level 1 report and ends.
                // State 1 falls through to the default case, which sends the level 2 report and
                // ends.
                switch (state) {
                    case 0: {
                        String name = (String) invoke(66152051670460634L, player, ReflectionHelper.noArgs());
                        String message = new StringBuilder().append(name).append(suffixes[0]).toString();
                        invoke(117384304894173432L, null, ReflectionHelper.args(handler, uuid, level, HackType.NOSWING, message));
                        if (ignoreChecks) {
                            state = 1;
                            continue;
                        }
                        return;
                    }
                    case 1:
                        state = 2;
                        continue;
                    default:
                        handler = this.check.noSwingHandler;
                        uuid = (UUID) invoke(51508094895064768L, player, ReflectionHelper.noArgs());
                        level = 2;
                        if (!ignoreChecks) {
                            invoke(118040113981446129L, null, ReflectionHelper.args(handler, uuid, level));
                            return;
                        }
                        state = 0;
                        continue;
                }
            }
        } catch (NullPointerException ignored) {
        }
    }

    /** Invokes the method registered under the key, rethrowing whatever it throws unchanged. */
    private static Object invoke(long methodKey, Object target, Object[] args) {
        // Follows the same lookup and rethrow path as the knockback task's helper.
        try {
            Method method = ReflectionHelper.method(methodKey);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
