/*
 * Keeps an integer per player, keyed by UUID, for a Bukkit listener. A join sets the entry to 0, a
 * quit or kick removes it, and subclasses write it through setCount. Each handler reaches the UUID
 * in two reflective steps: first an object from the event, then the UUID from that object. The
 * static authenticate routine builds a string from the implementation version, user and key. It
 * feeds that string to a reflectively loaded class and reads lines back. It then either logs and
 * schedules a delayed warning task, or hands the plugin to a PluginManager method, clears its
 * manager and handler, and returns false. The static counter, read here and in RollingAverage,
 * changes both paths when nonzero.
 */
package me.dradalia.aac.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.anticheat.Task;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public abstract class PlayerCountTracker implements Listener, Task {
   /**
    * Entries normally live from a join until the matching quit or kick, unless setCount adds one.
    */
   private Map<UUID, Integer> playerCounts = new HashMap<>();
   protected AAC plugin;
   /**
    * Shared flag read at the start of authenticate and by RollingAverage. Zero selects the normal
    * paths there, and RollingAverage.average raises it once ViolationTracker.hitCount is nonzero.
    */
   public static int counter;
   /**
    * Texts looked up by fixed index in authenticate. The static block at the end of the class
    * fills them once, in the same order as those indexes.
    */
   private static final String[] messages;

   public PlayerCountTracker(AAC plugin) {
      this.plugin = plugin;
   }

   /**
    * put replaces any earlier value stored under the same UUID.
    */
   protected void setCount(UUID uuid, int count) {
      this.playerCounts.put(uuid, count);
   }

   /**
    * The reflective call on this object with the player finishes before the map lookup, and its
    * result is discarded.
    */
   public int getCount(Player player) {
      try {
         Object[] args = ReflectionHelper.args(player);
         Method method = ReflectionHelper.resolveMethod(162857242643073968L);
         try {
            method.invoke(this, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] uuidArgs = ReflectionHelper.noArgs();
         Method uuidMethod = ReflectionHelper.resolveMethod(51508094895064768L);
         UUID uuid;
         try {
            uuid = (UUID) uuidMethod.invoke(player, uuidArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // The stored Integer is unboxed on return, so a UUID with no entry ends in a
         // NullPointerException, which leaves through rethrow.
         return this.playerCounts.get(uuid);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   protected abstract void handlePlayer(Player player);

   /**
    * MONITOR runs after every other listener priority, so the entry is reset only after other
    * listeners have handled the join.
    */
   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onJoin(PlayerJoinEvent event) {
      try {
         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolveMethod(69592066625274904L);
         Object player;
         try {
            player = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] uuidArgs = ReflectionHelper.noArgs();
         Method uuidMethod = ReflectionHelper.resolveMethod(51508094895064768L);
         UUID uuid;
         try {
            uuid = (UUID) uuidMethod.invoke(player, uuidArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Putting 0 overwrites any value left under this UUID, so each join starts from zero.
         this.playerCounts.put(uuid, 0);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onQuit(PlayerQuitEvent event) {
      try {
         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolveMethod(74425430040887821L);
         Object player;
         try {
            player = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] uuidArgs = ReflectionHelper.noArgs();
         Method uuidMethod = ReflectionHelper.resolveMethod(51508094895064768L);
         UUID uuid;
         try {
            uuid = (UUID) uuidMethod.invoke(player, uuidArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // remove on a UUID that has no entry does nothing, so a quit after a kick is harmless.
         this.playerCounts.remove(uuid);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onKick(PlayerKickEvent event) {
      try {
         Object[] args = ReflectionHelper.noArgs();
         Method method = ReflectionHelper.resolveMethod(92304214428978636L);
         Object player;
         try {
            player = method.invoke(event, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] uuidArgs = ReflectionHelper.noArgs();
         Method uuidMethod = ReflectionHelper.resolveMethod(51508094895064768L);
         UUID uuid;
         try {
            uuid = (UUID) uuidMethod.invoke(player, uuidArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Kicks clear the entry the same way quits do.
         this.playerCounts.remove(uuid);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Returns false only on the two shutdown paths below. Every other path that completes returns
    * true, including the one where an IOException is caught while reading.
    */
   public static boolean authenticate(String user, String key, AAC aac) {
      try {
         // counter is copied once, so a change during the call does not affect this run. A nonzero
         // copy takes the first declared constructor unchecked and stops reading after one line.
         int flag = counter;
         ArrayList<String> lines = new ArrayList<>();
         Bukkit.getLogger().info(messages[4]);

         try {
            Class<?> sourceClass;
            Class<?> handleClass;
            try {
               // Both class names come from the messages table. If either class is missing, an
               // IllegalStateException replaces the ClassNotFoundException and leaves through
               // rethrow.
               sourceClass = Class.forName(messages[13]);
               handleClass = Class.forName(messages[12]);
            } catch (ClassNotFoundException e) {
               throw new IllegalStateException(messages[0]);
            }
            Constructor<?>[] constructors = sourceClass.getDeclaredConstructors();
            int index = 0;
            Constructor<?> constructor = null;

            // Picks the first single-argument constructor, or the last one looked at.
            while(true) {
               if (index < constructors.length) {
                  constructor = constructors[index];
                  if (flag == 0) {
                     if (constructor.getParameterTypes().length == 1) {
                        if (flag == 0) {
                           break;
                        }

                        ++ViolationTracker.hitCount;
                     }

                     ++index;
                  }

                  if (flag == 0) {
                     continue;
                  }
               }

               break;
            }

            // setAccessible lets a non-public constructor be used.
            constructor.setAccessible(true);

            InputStreamReader reader = null;
            try {
               // The single constructor argument joins fixed pieces with this package's manifest
               // implementation version, then the user, then the key. A package without that
               // attribute contributes the text null.
               Object source = constructor.newInstance(messages[3] + AAC.class.getPackage().getImplementationVersion() + messages[15] + user + messages[16] + key);
               Object handle = sourceClass.getDeclaredMethod(messages[10]).invoke(source);
               // A no-argument method of the first class gives a handle, and a no-argument method
               // of the second class gives the InputStream. That stream is read as text in the
               // platform default charset.
               reader = new InputStreamReader((InputStream)handleClass.getDeclaredMethod(messages[6]).invoke(handle));
            } catch (InvocationTargetException e) {
               // Only an IOException raised inside the reflective calls gets this handling. It is
               // logged, and while flag is zero a WarnTask is passed to a scheduler method
               // together with the plugin and 2L.
               if (e.getCause() instanceof IOException) {
                  if (flag == 0) {
                     Bukkit.getLogger().severe(messages[7] + e.getMessage());
                     BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                     Object[] scheduleArgs = ReflectionHelper.args(aac, new WarnTask(), 2L);
                     Method scheduleMethod = ReflectionHelper.resolveMethod(50953728392770176L);
                     try {
                        ((Integer) scheduleMethod.invoke(scheduler, scheduleArgs)).intValue();
                     } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                     }
                  }
               }
            } catch (Exception e) {
               Bukkit.getLogger().severe(messages[8]);
               Bukkit.getLogger().severe(messages[5]);
               PluginManager pluginManager = Bukkit.getServer().getPluginManager();
               Object[] disableArgs = ReflectionHelper.args(aac);
               Method disableMethod = ReflectionHelper.resolveMethod(124689983379134378L);
               try {
                  disableMethod.invoke(pluginManager, disableArgs);
               } catch (InvocationTargetException e1) {
                  throw e1.getTargetException();
               }
               // Both fields are null from here on, so later code reading aac.manager or
               // aac.handler must expect null. System.gc() only requests a collection.
               aac.manager = null;
               aac.handler = null;
               System.gc();
               return false;
            }

            BufferedReader bufferedReader = new BufferedReader(reader);

            String line;
            // With flag zero every line is collected until end of stream. With flag nonzero the
            // method returns true right after the first line, before any check below.
            while((line = bufferedReader.readLine()) != null) {
               lines.add(line);
               if (flag != 0) {
                  return true;
               }
            }

            bufferedReader.close();
            Bukkit.getLogger().warning(messages[2]);
            // The list entry at index 1 is logged and index 0 is passed to aac, so the response
            // needs at least two lines. Fewer makes lines.get(1) throw IndexOutOfBoundsException,
            // which escapes through rethrow.
            Bukkit.getLogger().warning(messages[1] + lines.get(1));
            Bukkit.getLogger().warning(messages[17]);
            Object[] resultArgs = ReflectionHelper.args(lines.get(0));
            Method resultMethod = ReflectionHelper.resolveMethod(124219337913430094L);
            try {
               // This runs before the numeric check, so aac receives the first line even when that
               // check then fails.
               resultMethod.invoke(aac, resultArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            try {
               // Only whether the first line parses as a decimal int matters; the value is
               // discarded. For example "-7" passes, while "4.2" or " 42" fails and triggers the
               // same shutdown steps as above.
               Integer.parseInt(lines.get(0));
            } catch (Exception e) {
               Bukkit.getLogger().severe(messages[14]);
               Bukkit.getLogger().severe(messages[9]);
               PluginManager pluginManager = Bukkit.getServer().getPluginManager();
               Object[] disableArgs = ReflectionHelper.args(aac);
               Method disableMethod = ReflectionHelper.resolveMethod(124689983379134378L);
               try {
                  disableMethod.invoke(pluginManager, disableArgs);
               } catch (InvocationTargetException e1) {
                  throw e1.getTargetException();
               }
               aac.manager = null;
               aac.handler = null;
               System.gc();
               return false;
            }
         } catch (IOException e) {
            Bukkit.getLogger().severe(messages[11] + e.getMessage());
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            Object[] scheduleArgs = ReflectionHelper.args(aac, new IoErrorWarnTask(), 2L);
            Method scheduleMethod = ReflectionHelper.resolveMethod(50953728392770176L);
            try {
               scheduleMethod.invoke(scheduler, scheduleArgs);
            } catch (InvocationTargetException e1) {
               throw e1.getTargetException();
            }
         }

         return true;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The same unchecked cast as in ReflectiveTask lets checked throwables leave without being
    * declared.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Each entry is XOR-ed character by character with a key chosen by position modulo 5, so
      // position 6 uses 3. The interned results keep the array order, so the indexes used above
      // stay matched.
      String[] encoded = {
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int keyPart;
            switch (i % 5) {
               case 0:
                  keyPart = 70;
                  break;
               case 1:
                  keyPart = 3;
                  break;
               case 2:
                  keyPart = 59;
                  break;
               case 3:
                  keyPart = 63;
                  break;
               default:
                  keyPart = 17;
                  break;
            }
            chars[i] = (char) (chars[i] ^ keyPart);
         }
         decoded[index] = new String(chars).intern();
      }
      messages = decoded;
   }
}
