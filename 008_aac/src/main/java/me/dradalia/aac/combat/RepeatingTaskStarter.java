/*
 * The constructor does the work here. It stores the AAC plugin and reflectively invokes a method
 * on the server's BukkitScheduler. The arguments are the plugin, a new TpsChecker built with this
 * object, and two long values of 20.
 */
package me.dradalia.aac.combat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitScheduler;

public class RepeatingTaskStarter {
   private AAC plugin;

   public RepeatingTaskStarter(AAC plugin) {
       try {
           // The plugin is assigned before the TpsChecker is built, so getPlugin already returns
           // it once the checker holds this object.
           this.plugin = plugin;
           BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
           Object[] args = ReflectionHelper.args(this.plugin, new TpsChecker(this), 20L, 20L);
           Method method = ReflectionHelper.method(53373793903658523L);
           method.invoke(scheduler, args);
       } catch (InvocationTargetException e) {
           throw sneakyThrow(e.getTargetException());
       } catch (IllegalAccessException e) {
           throw sneakyThrow(e);
       }
   }

   static AAC getPlugin(RepeatingTaskStarter starter) {
       return starter.plugin;
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
       throw (T) thrown;
   }
}
