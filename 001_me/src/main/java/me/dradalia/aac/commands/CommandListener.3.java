package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandListener implements CommandExecutor, Listener {

    private boolean enabled = false;

   // Each site links its call site once, caches it (or the linkage error) by index, then invokes it.
   private static void acceptSite28(Object target, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(29);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), "");
            cache = CallSiteCache.keep(29, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(29, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         mh.invokeExact(target, argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite29(Object target) {
      CallSiteCache cache = CallSiteCache.cells.get(30);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
            cache = CallSiteCache.keep(30, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(30, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         String value = (String) mh.invokeExact(target);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite30(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(31);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(31, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(31, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite31(Object sb, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(32);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(32, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(32, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite32(Object sb, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(33);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(33, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(33, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static boolean testSite33(Object target, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(34);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", predicateType(), "");
            cache = CallSiteCache.keep(34, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(34, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         boolean value = (boolean) mh.invokeExact(target, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite34(Object target) {
      CallSiteCache cache = CallSiteCache.cells.get(35);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
            cache = CallSiteCache.keep(35, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(35, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         String value = (String) mh.invokeExact(target);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite35(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(36);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(36, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(36, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite36(Object sb, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(37);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(37, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(37, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite37(Object target) {
      CallSiteCache cache = CallSiteCache.cells.get(38);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
            cache = CallSiteCache.keep(38, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(38, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         String value = (String) mh.invokeExact(target);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite38(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(39);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(39, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(39, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite39(Object sb, Object argument) {
      CallSiteCache cache = CallSiteCache.cells.get(40);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(40, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(40, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, argument);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite40(Object target) {
      CallSiteCache cache = CallSiteCache.cells.get(41);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
            cache = CallSiteCache.keep(41, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(41, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         String value = (String) mh.invokeExact(target);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite41(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(42);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(42, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(42, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static StringBuilder appendSite42(Object sb, Object part) {
      CallSiteCache cache = CallSiteCache.cells.get(43);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), "");
            cache = CallSiteCache.keep(43, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(43, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         StringBuilder value = (StringBuilder) mh.invokeExact(sb, part);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static boolean testSite43(Object target, Object string) {
      CallSiteCache cache = CallSiteCache.cells.get(44);
      if (cache == null) {
         try {
            CallSite cs = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", predicateType(), "");
            cache = CallSiteCache.keep(44, cs, null);
         } catch (LinkageError le) {
            cache = CallSiteCache.keep(44, null, le);
         }
      }

      try {
         MethodHandle mh = ((CallSite)cache.get()).getTarget();
         boolean value = (boolean) mh.invokeExact(target, string);
         return value;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }
}
