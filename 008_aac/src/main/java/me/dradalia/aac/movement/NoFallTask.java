/*
 * Runs the follow-up work for one NoFall move event. The player is identified by the stored UUID
 * and also by the entity that a reflectively resolved getter on the event returns. A static
 * reflective predicate on the player picks between two paths. When it is true, the task removes
 * the player from a set and a map held by NoFall and stores the event location's Y in another map.
 * When it is false, the task builds a message from the player and a stored Float value plus 3 and
 * passes it to a flag call. If that call and a second NoFall predicate both return true, the task
 * invokes a method on the player with that value plus 3. Every path that gets past the early
 * returns ends by removing the player from the same map.
 */
package me.dradalia.aac.movement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

class NoFallTask implements Runnable {

    /**
     * Passed as the only argument to every static accessor, and first in the flag call.
     */
    final NoFall tracker;
    /**
     * The move event that supplies the entity and the Location in the true branch.
     */
    final PlayerMoveEvent event;
    /**
     * Key for the early containsKey check, the Bukkit.getPlayer lookup and the final removal.
     */
    final UUID playerId;

    // Stored XOR-encoded, decoded at class load
    private static final String[] texts;

    static {
        // Two entries; index 0 and index 1 go into the flag message on either side of the number.
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        texts = decoded;
    }

    NoFallTask(NoFall tracker, UUID playerId, PlayerMoveEvent event) {
        this.tracker = tracker;
        this.playerId = playerId;
        this.event = event;
    }

    /**
     * XORs each char with a key picked by its index mod 5, cycling through five constants. For
     * example, index 7 gives 7 % 5 = 2 and so uses the third key. Because XOR undoes itself,
     * running the result through this method again returns the input. An empty input gives an
     * empty result.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the JVM's canonical instance for equal strings.
        return new String(chars).intern();
    }

    @Override
    public void run() {
        try {
            boolean disabled = CheckManager.disabled;

            // When enabled, the task quits unless playerId is already a key in this map. When
            // disabled, the check is skipped, but the task still returns at the disabled test
            // further down.
            if (!disabled) {
                Object[] args1 = ReflectionHelper.args(tracker);
                Method m1 = ReflectionHelper.method(73147086163121955L);

                Map ob1;
                try {
                    ob1 = (Map) m1.invoke(null, args1);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                if (!ob1.containsKey(playerId)) return;
            }

            // Bukkit.getPlayer returns null when no player with this UUID is online. The value is
            // passed on as it is to the predicate and to later reflective calls.
            Player player = Bukkit.getPlayer(playerId);
            Object[] args2 = ReflectionHelper.args(player);
            Method m2 = ReflectionHelper.method(100330418501379334L);

            boolean z2;
            try {
                // Unboxing a null result here would throw NullPointerException.
                z2 = (Boolean) m2.invoke(null, args2);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // The predicate still runs when disabled, but the task returns before anything is
            // changed.
            if (disabled) return;

            // Gets a fresh collection for each step and takes the UUID from the event's entity,
            // not from playerId. The map cleared here has the same accessor ID as the early check
            // and the final removal.
            if (z2) {
                Object[] args3 = ReflectionHelper.args(tracker);
                Method m3 = ReflectionHelper.method(73572002379523140L);

                Set ob3;
                try {
                    ob3 = (Set) m3.invoke(null, args3);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] args4 = ReflectionHelper.noArgs();
                Method m4 = ReflectionHelper.method(62589522374461454L);

                Object ob4;
                try {
                    ob4 = m4.invoke(event, args4);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] args5 = ReflectionHelper.noArgs();
                Method m5 = ReflectionHelper.method(51508094895064768L);

                UUID ob5;
                try {
                    ob5 = (UUID) m5.invoke(ob4, args5);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                ob3.remove(ob5);

                Object[] args6 = ReflectionHelper.args(tracker);
                Method m6 = ReflectionHelper.method(73147086163121955L);

                Map ob6;
                try {
                    ob6 = (Map) m6.invoke(null, args6);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] args7 = ReflectionHelper.noArgs();
                Method m7 = ReflectionHelper.method(62589522374461454L);

                Object ob7;
                try {
                    ob7 = m7.invoke(event, args7);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] args8 = ReflectionHelper.noArgs();
                Method m8 = ReflectionHelper.method(51508094895064768L);

                UUID ob8;
                try {
                    ob8 = (UUID) m8.invoke(ob7, args8);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                ob6.remove(ob8);

                Object[] args9 = ReflectionHelper.args(tracker);
                Method m9 = ReflectionHelper.method(73247511941518546L);

                Map ob9;
                try {
                    ob9 = (Map) m9.invoke(null, args9);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] args10 = ReflectionHelper.noArgs();
                Method m10 = ReflectionHelper.method(62589522374461454L);

                Object ob10;
                try {
                    ob10 = m10.invoke(event, args10);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] args11 = ReflectionHelper.noArgs();
                Method m11 = ReflectionHelper.method(51508094895064768L);

                UUID ob11;
                try {
                    ob11 = (UUID) m11.invoke(ob10, args11);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                Object[] args12 = ReflectionHelper.noArgs();
                Method m12 = ReflectionHelper.method(64663687214253966L);

                Location ob12;
                try {
                    ob12 = (Location) m12.invoke(event, args12);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                // getY returns a double, so the stored value is a boxed Double. The return skips
                // the final removal, because the matching entry was already removed above.
                ob9.put(ob11, ob12.getY());
                return;
            }

            // False branch: this UUID is used only as an argument to the flag call.
            Object[] args13 = ReflectionHelper.noArgs();
            Method m13 = ReflectionHelper.method(51508094895064768L);

            Object ob13;
            try {
                ob13 = m13.invoke(player, args13);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            HackType hackType = HackType.NOFALL;
            StringBuilder stringBuilder = new StringBuilder();

            Object[] args14 = ReflectionHelper.noArgs();
            Method m14 = ReflectionHelper.method(66152051670460634L);

            String ob14;
            try {
                ob14 = (String) m14.invoke(player, args14);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // The message becomes this player string, then texts[0], then the number, then
            // texts[1].
            stringBuilder.append(ob14).append(texts[0]);

            Object[] args15 = ReflectionHelper.args(tracker);
            Method m15 = ReflectionHelper.method(73147086163121955L);

            Map ob15;
            try {
                ob15 = (Map) m15.invoke(null, args15);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            Object[] args16 = ReflectionHelper.noArgs();
            Method m16 = ReflectionHelper.method(51508094895064768L);

            UUID ob16;
            try {
                ob16 = (UUID) m16.invoke(player, args16);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // The map value is cast to Float, so a missing entry gives null and unboxing throws
            // NullPointerException. Adding 3.0 promotes the sum to double: a stored 4.5f appends
            // "7.5".
            Object[] args17 = ReflectionHelper.args(tracker, ob13, 1, hackType,
                    stringBuilder.append(((Float) ob15.get(ob16)).floatValue() + 3.0).append(texts[1]).toString());
            Method m17 = ReflectionHelper.method(140119962875825258L);

            boolean flagged;
            try {
                // The result decides whether the follow-up is checked. It is unboxed, so a null
                // result throws.
                flagged = (Boolean) m17.invoke(null, args17);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // The player method is called only when both the flag call and the tracker's predicate
            // return true.
            if (flagged) {
                Object[] args18 = ReflectionHelper.args(tracker);
                Method m18 = ReflectionHelper.method(139569128433113153L);

                boolean z3;
                try {
                    z3 = (Boolean) m18.invoke(null, args18);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }

                if (z3) {
                    Object[] args19 = ReflectionHelper.noArgs();
                    Method m19 = ReflectionHelper.method(139884689968246589L);

                    // The result does not change what follows
                    try {
                        ((Boolean) m19.invoke(player, args19)).booleanValue();
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }

                    Object[] args20 = ReflectionHelper.args(tracker);
                    Method m20 = ReflectionHelper.method(73147086163121955L);

                    Map ob20;
                    try {
                        ob20 = (Map) m20.invoke(null, args20);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }

                    Object[] args21 = ReflectionHelper.noArgs();
                    Method m21 = ReflectionHelper.method(51508094895064768L);

                    UUID ob21;
                    try {
                        ob21 = (UUID) m21.invoke(player, args21);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }

                    // This sum stays a float, unlike the double in the message. A stored 4.5f
                    // gives 7.5f, which is boxed as the only argument to the call below.
                    float f = (Float) ob20.get(ob21) + 3.0F;

                    Object[] args22 = ReflectionHelper.args(f);
                    Method m22 = ReflectionHelper.method(99556101760241252L);

                    try {
                        m22.invoke(player, args22);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
            }

            Object[] args23 = ReflectionHelper.args(tracker);
            Method m23 = ReflectionHelper.method(73147086163121955L);

            Map ob23;
            try {
                ob23 = (Map) m23.invoke(null, args23);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }

            // Reached on every false-branch path whether or not flagged, so the next event for
            // this player fails the early containsKey check until the map gets a new entry.
            ob23.remove(playerId);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
