/*
 * Creates daemon threads named by formatting the pattern with a counter that starts at 1 and rises
 * by one per thread.
 */
package me.dradalia.aac;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import net.dradalia.jnic.internal.JLDR;

public class NamedThreadFactory implements ThreadFactory {
   private final AtomicInteger threadCount = new AtomicInteger(1);
   private final String namePattern;

   static {
      JLDR.register();
   }

   public NamedThreadFactory(String namePattern) {
      this.namePattern = namePattern;
   }

   @Override
   public Thread newThread(Runnable runnable) {
      // A pattern such as "worker-%d" yields worker-1, then worker-2.
      Thread thread = new Thread(runnable, String.format(this.namePattern, this.threadCount.getAndIncrement()));
      GuardHolder.getGuardStrings();
      // Daemon threads do not keep the JVM running at shutdown.
      thread.setDaemon(true);
      if (AAC.getGuardStrings() != null) {
         GuardHolder.setGuardStrings(new String[5]);
      }

      return thread;
   }
}
