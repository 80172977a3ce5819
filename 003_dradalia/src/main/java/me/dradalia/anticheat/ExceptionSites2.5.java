package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.event.Listener;

// Each method links its call site once, caches it in its slot, and invokes it.
public class ExceptionSites2 implements Listener, Check3 {

  /**
   * Returns, rather than throws, the exception the linked target builds from argument, so the
   * caller decides whether to throw it. Slot 34 belongs to this method alone. Every
   * createException method here reads and fills the slot one above its own number, and two methods
   * sharing a slot would share one cached site.
   */
  private static RuntimeException createException33(Object argument) {
      Linkage linked;
      // Linking runs only while the slot is empty. The read here and the keep below are separate
      // steps, so two threads arriving together can both link; nothing in this method makes that
      // exclusive.
      if ((linked = Linkage.cells.get(34)) == null) {
         try {
            // MethodHandles.lookup() is called here because it carries the access of the class it
            // is called from. A lookup made in another class would link with that class's rights
            // instead.
            linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "54788650", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            // A LinkageError is stored in the slot in place of a site instead of escaping, so
            // linking failures never leave this method from here. Any other unchecked throwable
            // from linking skips keep, leaves the slot as it was and escapes, so the next call
            // links again.
            linked = Linkage.keep(34, null, error);
         }
      }

      RuntimeException exception;
      // linked.get(), the cast and the invocation all sit inside this try, so whatever any of them
      // throws goes through Linkage.pass.
      try {
         // invokeExact needs the target type to match the call exactly, here
         // (Object)RuntimeException. That type comes from the static type of argument and from
         // this cast. Changing either makes the call fail with WrongMethodTypeException, which
         // then also goes through pass.
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         // The method declares no checked exceptions, so this compiles only because pass returns
         // an unchecked type. Writing throw also ends this branch for the compiler, which is what
         // lets exception count as assigned at the return.
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 35; the slot number must stay unique to this method.
   */
  private static RuntimeException createException34(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(35)) == null) {
         try {
            linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1171313699", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(35, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 36; the slot number must stay unique to this method.
   */
  private static RuntimeException createException35(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(36)) == null) {
         try {
            linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2105611458", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(36, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 37; the slot number must stay unique to this method.
   */
  private static RuntimeException createException36(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(37)) == null) {
         try {
            linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1245925739", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(37, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 38; the slot number must stay unique to this method.
   */
  private static RuntimeException createException37(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(38)) == null) {
         try {
            linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "228846824", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(38, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 39; the slot number must stay unique to this method.
   */
  private static RuntimeException createException38(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(39)) == null) {
         try {
            linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-697354861", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(39, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 40; the slot number must stay unique to this method.
   */
  private static RuntimeException createException39(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(40)) == null) {
         try {
            linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "976572607", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(40, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 41; the slot number must stay unique to this method.
   */
  private static RuntimeException createException40(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(41)) == null) {
         try {
            linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1869714829", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(41, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 42; the slot number must stay unique to this method.
   */
  private static RuntimeException createException41(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(42)) == null) {
         try {
            linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1975719327", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(42, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 43; the slot number must stay unique to this method.
   */
  private static RuntimeException createException42(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(43)) == null) {
         try {
            linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1174287527", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(43, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 44; the slot number must stay unique to this method.
   */
  private static RuntimeException createException43(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(44)) == null) {
         try {
            linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1437625235", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(44, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 45; the slot number must stay unique to this method.
   */
  private static RuntimeException createException44(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(45)) == null) {
         try {
            linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-770426707", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(45, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 46; the slot number must stay unique to this method.
   */
  private static RuntimeException createException45(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(46)) == null) {
         try {
            linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "640149345", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(46, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 47; the slot number must stay unique to this method.
   */
  private static RuntimeException createException46(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(47)) == null) {
         try {
            linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2089422325", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(47, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 48; the slot number must stay unique to this method.
   */
  private static RuntimeException createException47(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(48)) == null) {
         try {
            linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "859122182", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(48, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 49; the slot number must stay unique to this method.
   */
  private static RuntimeException createException48(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(49)) == null) {
         try {
            linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "244787110", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(49, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 50; the slot number must stay unique to this method.
   */
  private static RuntimeException createException49(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(50)) == null) {
         try {
            // The last string passed to Linkage.site here differs from the one used by
            // createException33 to createException48. It cannot be replaced by that shared value.
            linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2105916709", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(50, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }


  /**
   * Same steps as createException33, on slot 51; the slot number must stay unique to this method.
   */
  private static RuntimeException createException50(Object argument) {
      Linkage linked;
      if ((linked = Linkage.cells.get(51)) == null) {
         try {
            // Like createException49, this passes a last string that differs from the one used by
            // createException33 to createException48.
            linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-734844598", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(51, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }

      return exception;
   }

}
