package me.dradalia.aac.api;

import java.lang.reflect.Field;

public final class AACAPIProvider {
   // Encoded names, replaced by the resolved Class or Field once looked up
   private static Object[] cache0;
   // Decoded names, filled lazily by decodeName
   private static String[] cache1;

   static {
      initCache();
   }

   private AACAPIProvider() {
      throw new AssertionError();
   }

   
   public static AACAPI getAPI() {
      try {
         Field field = findField(255334118179590L);
         return (AACAPI)field.get((Object)null);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   
   public static boolean isAPILoaded() {
      try {
         boolean loaded;
         try {
            Field field = findField(255334118179590L);
            loaded = ((AACAPI)field.get((Object)null)) != null;
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         return loaded;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }

   // The key packs the cache index (top bits), a shift selector and six 7-bit XOR key parts
   private static int decodeName(long key) {
      int index = (int)(key >>> 46);
      if (cache1[index] != null) {
         return index;
      } else {
         Object encoded = cache0[index];
         int shift;
         switch((int)(key >>> 42 & 63L)) {
         case 0:
            shift = 47;
            break;
         case 1:
            shift = 27;
            break;
         case 2:
            shift = 57;
            break;
         case 3:
            shift = 36;
            break;
         case 4:
            shift = 5;
            break;
         case 5:
            shift = 50;
            break;
         case 6:
            shift = 28;
            break;
         case 7:
            shift = 6;
            break;
         case 8:
            shift = 46;
            break;
         case 9:
            shift = 35;
            break;
         case 10:
            shift = 23;
            break;
         case 11:
            shift = 16;
            break;
         case 12:
            shift = 61;
            break;
         case 13:
            shift = 51;
            break;
         case 14:
            shift = 29;
            break;
         case 15:
            shift = 20;
            break;
         case 16:
            shift = 24;
            break;
         case 17:
            shift = 2;
            break;
         case 18:
            shift = 14;
            break;
         case 19:
            shift = 7;
            break;
         case 20:
            shift = 62;
            break;
         case 21:
            shift = 40;
            break;
         case 22:
            shift = 31;
            break;
         case 23:
            shift = 43;
            break;
         case 24:
            shift = 3;
            break;
         case 25:
            shift = 58;
            break;
         case 26:
            shift = 60;
            break;
         case 27:
            shift = 15;
            break;
         case 28:
            shift = 30;
            break;
         case 29:
            shift = 18;
            break;
         case 30:
            shift = 34;
            break;
         case 31:
            shift = 12;
            break;
         case 32:
            shift = 33;
            break;
         case 33:
            shift = 26;
            break;
         case 34:
            shift = 17;
            break;
         case 35:
            shift = 53;
            break;
         case 36:
            shift = 37;
            break;
         case 37:
            shift = 19;
            break;
         case 38:
            shift = 45;
            break;
         case 39:
            shift = 0;
            break;
         case 40:
            shift = 55;
            break;
         case 41:
            shift = 63;
            break;
         case 42:
            shift = 8;
            break;
         case 43:
            shift = 11;
            break;
         case 44:
            shift = 10;
            break;
         case 45:
            shift = 59;
            break;
         case 46:
            shift = 4;
            break;
         case 47:
            shift = 1;
            break;
         case 48:
            shift = 9;
            break;
         case 49:
            shift = 41;
            break;
         case 50:
            shift = 52;
            break;
         case 51:
            shift = 48;
            break;
         case 52:
            shift = 38;
            break;
         case 53:
            shift = 21;
            break;
         case 54:
            shift = 44;
            break;
         case 55:
            shift = 49;
            break;
         case 56:
            shift = 39;
            break;
         case 57:
            shift = 54;
            break;
         case 58:
            shift = 56;
            break;
         case 59:
            shift = 32;
            break;
         case 60:
            shift = 13;
            break;
         case 61:
            shift = 25;
            break;
         case 62:
            shift = 22;
            break;
         default:
            shift = 42;
         }

         int[] keyParts = new int[6];

         for(int i = 0; i < 6; ++i) {
            int part = (int)(key >>> 7 * (5 - i) & 127L) - shift;
            if (part < 0) {
               part += 128;
            }

            keyParts[i] = part;
         }

         char[] chars = ((String)encoded).toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            int part = keyParts[i % keyParts.length];
            if (part == 0) {
               break;
            }

            chars[i] ^= part;
         }

         cache1[index] = new String(chars);
         return index;
      }
   }

   private static void initCache() {
      cache1 = new String[4];
      Object[] entries = new Object[4];
      cache0 = entries;
      entries[0] = Decryptor$AACAPIProvider.decryptString("");
      entries[1] = Decryptor$AACAPIProvider.decryptString("");
      entries[2] = Decryptor$AACAPIProvider.decryptString("");
      entries[3] = Decryptor$AACAPIProvider.decryptString("");
   }

   private static Class loadClass(long key) {
      int index = decodeName(key);
      Object cached = cache0[index];
      Class loaded;

      try {
         if (cached instanceof String) {
            loaded = Class.forName(cache1[index]);
            cache0[index] = loaded;
            return loaded;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      loaded = (Class)cached;
      return loaded;
   }

   private static Field findDeclaredField(Class owner, String name, Class type) {
      for (Field field : owner.getDeclaredFields()) {
         if (field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   private static Field findFieldDeep(Class owner, String name, Class type) {
      Field field = findDeclaredField(owner, name, type);
      if (field != null) {
         return field;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Field found = findFieldDeep(interfaces[i], name, type);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   // The decoded descriptor is "<owner key>\b<field name>\b<type key>", keys in base 36
   private static Field findField(long key) {
      int index = decodeName(key);
      Object cached = cache0[index];
      if (cached instanceof String) {
         String descriptor = cache1[index];
         int separator = descriptor.indexOf(8);
         Class owner = loadClass(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nextSeparator = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nextSeparator);
         nextSeparator++;
         Class type = loadClass(Long.parseLong(descriptor.substring(nextSeparator), 36));
         Class current = owner;

         while(true) {
            Field field = findDeclaredField(current, name, type);
            if (field != null) {
               cache0[index] = field;
               return field;
            }

            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Field found = findFieldDeep(interfaces[i], name, type);
                  if (found != null) {
                     cache0[index] = found;
                     return found;
                  }
               }
            }

            if (current.getName().equals(Decryptor$AACAPIProvider.decryptString(""))) {
               StringBuffer message = new StringBuffer();
               message.append(Decryptor$AACAPIProvider.decryptString("")).append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
               throw new RuntimeException(message.toString());
            }

            current = current.getSuperclass();
            if (current == null) {
               current = loadClass(156058368795251L);
            }
         }
      } else {
         return (Field)cached;
      }
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
