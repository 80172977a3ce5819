package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class SpectatorTeleporter implements Handler2 {

    final PlayerBatch context;

    public SpectatorTeleporter(PlayerBatch context) {
        this.context = context;
    }

    public void enterSpectator(Player player) {
        try {
            String[] flags = ControlFlags.current();
            int step;
            try {
                if (flags != null) {
                    step = 2;
                } else if (player.getGameMode() == GameMode.SPECTATOR) {
                    step = 1;
                } else {
                    player.setGameMode(GameMode.SPECTATOR);
                    step = 0;
                }
            } catch (RuntimeException e) {
                throw passThrough(e);
            }
            // with flags set, the messages and the teleport repeat without end
            while (true) {
                switch (step) {
                    case 0: {
                        StringBuilder builder = new StringBuilder()
                                .append((String) resolveField(455091174435710L).get(null));
                        Object[] args = wrapArgs(decodeString(-14349, 14648));
                        Method method = resolveMethod(392561629827373L);
                        String text;
                        try {
                            text = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        player.sendMessage(builder.append(text).toString());
                        step = 1;
                        continue;
                    }
                    case 1:
                        player.teleport(context.getPlayer().getLocation().add(0.0, 1.0, 0.0));
                        step = 2;
                        continue;
                    default: {
                        StringBuilder builder = new StringBuilder()
                                .append((String) resolveField(455091174435710L).get(null));
                        Object[] args = wrapArgs(decodeString(-14350, 2370));
                        Method method = resolveMethod(392561629827373L);
                        String text;
                        try {
                            text = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        StringBuilder message = builder.append(text);
                        Player target = context.getPlayer();
                        Object[] noArgs = emptyArgs();
                        Method targetMethod = resolveMethod(534758553985891L);
                        String targetText;
                        try {
                            targetText = (String) targetMethod.invoke(target, noArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        player.sendMessage(message.append(targetText).toString());
                        if (flags == null) {
                            return;
                        }
                        step = 0;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void handle(Object player) {
        enterSpectator((Player) player);
    }


    private static RuntimeException passThrough( RuntimeException o ) { return o; }
 private static String decodeString(int key, int checksum) {
         key = (key&0xffff) ^ 0xffffc7f2 & 0xffff;
         if (internedStrings[key] == null) {
      char[] buf = encodedStrings[key].toCharArray();
       
              // the first char picks the base key; each key then mixes in the previous decoded char
              int dec = (0x00  ^ 0x34) & 0xFFFFFF;
      
             switch (buf[0] & 0xff) {
         case 0x00    : dec=0x34; break;
        case 0x01    : dec=0x4d; break;
        case 0x02    : dec=0xc9; break;
        case 0x03    : dec=0xd7; break;
        case 0x04    : dec=0x23; break;
        case 0x05    : dec=0x05; break;
        case 0x06    : dec=0xea; break;
        case 0x07    : dec=0xa0; break;
        case 0x08    : dec=0x3c; break;
        case 0x09    : dec=0x9a; break;
        case 0x0a    : dec=0xe5; break;
        case 0x0b    : dec=0xd2; break;
        case 0x0c    : dec=0x1f; break;
        case 0x0d    : dec=0xbc; break;
        case 0x0e    : dec=0x8e; break;
        case 0x0f    : dec=0xb7; break;
        case 0x10    : dec=0x95; break;
        case 0x11    : dec=0xb6; break;
        case 0x12    : dec=0xa2; break;
        case 0x13    : dec=0x73; break;
        case 0x14    : dec=0x77; break;
        case 0x15    : dec=0x4c; break;
        case 0x16    : dec=0x8a; break;
        case 0x17    : dec=0xec; break;
        case 0x18    : dec=0x0c; break;
        case 0x19    : dec=0x02; break;
        case 0x1a    : dec=0x67; break;
        case 0x1b    : dec=0xbd; break;
        case 0x1c    : dec=0x56; break;
        case 0x1d    : dec=0x79; break;
        case 0x1e    : dec=0xcd; break;
        case 0x1f    : dec=0x91; break;
        case 0x20    : dec=0xa6; break;
        case 0x21    : dec=0x22; break;
        case 0x22    : dec=0xac; break;
        case 0x23    : dec=0x50; break;
        case 0x24    : dec=0x80; break;
        case 0x25    : dec=0xe0; break;
        case 0x26    : dec=0x82; break;
        case 0x27    : dec=0x7c; break;
        case 0x28    : dec=0x5b; break;
        case 0x29    : dec=0xb2; break;
        case 0x2a    : dec=0x47; break;
        case 0x2b    : dec=0xad; break;
        case 0x2c    : dec=0x07; break;
        case 0x2d    : dec=0x04; break;
        case 0x2e    : dec=0xeb; break;
        case 0x2f    : dec=0xe2; break;
        case 0x30    : dec=0x25; break;
        case 0x31    : dec=0xdb; break;
        case 0x32    : dec=0xdf; break;
        case 0x33    : dec=0x92; break;
        case 0x34    : dec=0xc5; break;
        case 0x35    : dec=0x01; break;
        case 0x36    : dec=0xd3; break;
        case 0x37    : dec=0x9b; break;
        case 0x38    : dec=0x96; break;
        case 0x39    : dec=0x64; break;
        case 0x3a    : dec=0x61; break;
        case 0x3b    : dec=0xc7; break;
        case 0x3c    : dec=0x39; break;
        case 0x3d    : dec=0xb0; break;
        case 0x3e    : dec=0x90; break;
        case 0x3f    : dec=0xba; break;
        case 0x40    : dec=0xcb; break;
        case 0x41    : dec=0xc1; break;
        case 0x42    : dec=0x86; break;
        case 0x43    : dec=0x58; break;
        case 0x44    : dec=0xa9; break;
        case 0x45    : dec=0x20; break;
        case 0x46    : dec=0x57; break;
        case 0x47    : dec=0x1c; break;
        case 0x48    : dec=0x75; break;
        case 0x49    : dec=0x0a; break;
        case 0x4a    : dec=0x53; break;
        case 0x4b    : dec=0x43; break;
        case 0x4c    : dec=0x17; break;
        case 0x4d    : dec=0x83; break;
        case 0x4e    : dec=0x60; break;
        case 0x4f    : dec=0x2d; break;
        case 0x50    : dec=0x0e; break;
        case 0x51    : dec=0x2a; break;
        case 0x52    : dec=0x14; break;
        case 0x53    : dec=0x37; break;
        case 0x54    : dec=0x99; break;
        case 0x55    : dec=0x3e; break;
        case 0x56    : dec=0x3b; break;
        case 0x57    : dec=0x6c; break;
        case 0x58    : dec=0xfd; break;
        case 0x59    : dec=0xa4; break;
        case 0x5a    : dec=0x6f; break;
        case 0x5b    : dec=0x36; break;
        case 0x5c    : dec=0xaa; break;
        case 0x5d    : dec=0x98; break;
        case 0x5e    : dec=0xbe; break;
        case 0x5f    : dec=0x33; break;
        case 0x60    : dec=0x6b; break;
        case 0x61    : dec=0x40; break;
        case 0x62    : dec=0x13; break;
        case 0x63    : dec=0xe1; break;
        case 0x64    : dec=0x85; break;
        case 0x65    : dec=0x10; break;
        case 0x66    : dec=0x46; break;
        case 0x67    : dec=0xab; break;
        case 0x68    : dec=0x59; break;
        case 0x69    : dec=0x78; break;
        case 0x6a    : dec=0xce; break;
        case 0x6b    : dec=0x1e; break;
        case 0x6c    : dec=0x0b; break;
        case 0x6d    : dec=0xe9; break;
        case 0x6e    : dec=0x6a; break;
        case 0x6f    : dec=0xc2; break;
        case 0x70    : dec=0xdd; break;
        case 0x71    : dec=0x6e; break;
        case 0x72    : dec=0x1a; break;
        case 0x73    : dec=0x87; break;
        case 0x74    : dec=0xf4; break;
        case 0x75    : dec=0x5f; break;
        case 0x76    : dec=0xfb; break;
        case 0x77    : dec=0x84; break;
        case 0x78    : dec=0x27; break;
        case 0x79    : dec=0xb3; break;
        case 0x7a    : dec=0x06; break;
        case 0x7b    : dec=0x63; break;
        case 0x7c    : dec=0xa3; break;
        case 0x7d    : dec=0xa7; break;
        case 0x7e    : dec=0x2f; break;
        case 0x7f    : dec=0x97; break;
        case 0x80    : dec=0x16; break;
        case 0x81    : dec=0x9c; break;
        case 0x82    : dec=0x94; break;
        case 0x83    : dec=0x41; break;
        case 0x84    : dec=0xaf; break;
        case 0x85    : dec=0xda; break;
        case 0x86    : dec=0x31; break;
        case 0x87    : dec=0x76; break;
        case 0x88    : dec=0xae; break;
        case 0x89    : dec=0xcc; break;
        case 0x8a    : dec=0x19; break;
        case 0x8b    : dec=0xc0; break;
        case 0x8c    : dec=0xd1; break;
        case 0x8d    : dec=0x24; break;
        case 0x8e    : dec=0x4f; break;
        case 0x8f    : dec=0x29; break;
        case 0x90    : dec=0x8c; break;
        case 0x91    : dec=0x4a; break;
        case 0x92    : dec=0x74; break;
        case 0x93    : dec=0x7f; break;
        case 0x94    : dec=0x3f; break;
        case 0x95    : dec=0x5a; break;
        case 0x96    : dec=0xe6; break;
        case 0x97    : dec=0x18; break;
        case 0x98    : dec=0xf7; break;
        case 0x99    : dec=0x4e; break;
        case 0x9a    : dec=0x08; break;
        case 0x9b    : dec=0x8b; break;
        case 0x9c    : dec=0x81; break;
        case 0x9d    : dec=0x35; break;
        case 0x9e    : dec=0x42; break;
        case 0x9f    : dec=0x55; break;
        case 0xa0    : dec=0xb1; break;
        case 0xa1    : dec=0x68; break;
        case 0xa2    : dec=0xee; break;
        case 0xa3    : dec=0x72; break;
        case 0xa4    : dec=0x9d; break;
        case 0xa5    : dec=0x26; break;
        case 0xa6    : dec=0xcf; break;
        case 0xa7    : dec=0xf6; break;
        case 0xa8    : dec=0x38; break;
        case 0xa9    : dec=0xdc; break;
        case 0xaa    : dec=0x5d; break;
        case 0xab    : dec=0x51; break;
        case 0xac    : dec=0x52; break;
        case 0xad    : dec=0x54; break;
        case 0xae    : dec=0xf0; break;
        case 0xaf    : dec=0xb4; break;
        case 0xb0    : dec=0x69; break;
        case 0xb1    : dec=0x3a; break;
        case 0xb2    : dec=0xe7; break;
        case 0xb3    : dec=0x66; break;
        case 0xb4    : dec=0x7b; break;
        case 0xb5    : dec=0x0f; break;
        case 0xb6    : dec=0x70; break;
        case 0xb7    : dec=0x5e; break;
        case 0xb8    : dec=0xf8; break;
        case 0xb9    : dec=0x4b; break;
        case 0xba    : dec=0xef; break;
        case 0xbb    : dec=0xd8; break;
        case 0xbc    : dec=0xa8; break;
        case 0xbd    : dec=0xb9; break;
        case 0xbe    : dec=0xd9; break;
        case 0xbf    : dec=0xff; break;
        case 0xc0    : dec=0xf5; break;
        case 0xc1    : dec=0x88; break;
        case 0xc2    : dec=0x2e; break;
        case 0xc3    : dec=0xb8; break;
        case 0xc4    : dec=0x1b; break;
        case 0xc5    : dec=0x9f; break;
        case 0xc6    : dec=0x3d; break;
        case 0xc7    : dec=0xfe; break;
        case 0xc8    : dec=0x65; break;
        case 0xc9    : dec=0x03; break;
        case 0xca    : dec=0x2c; break;
        case 0xcb    : dec=0xc6; break;
        case 0xcc    : dec=0x71; break;
        case 0xcd    : dec=0xfc; break;
        case 0xce    : dec=0x89; break;
        case 0xcf    : dec=0x8f; break;
        case 0xd0    : dec=0x15; break;
        case 0xd1    : dec=0x00; break;
        case 0xd2    : dec=0xd6; break;
        case 0xd3    : dec=0xe8; break;
        case 0xd4    : dec=0x12; break;
        case 0xd5    : dec=0xbb; break;
        case 0xd6    : dec=0xa5; break;
        case 0xd7    : dec=0xed; break;
        case 0xd8    : dec=0x9e; break;
        case 0xd9    : dec=0x48; break;
        case 0xda    : dec=0xe4; break;
        case 0xdb    : dec=0xf1; break;
        case 0xdc    : dec=0xf9; break;
        case 0xdd    : dec=0x7d; break;
        case 0xde    : dec=0x2b; break;
        case 0xdf    : dec=0x28; break;
        case 0xe0    : dec=0xd5; break;
        case 0xe1    : dec=0xbf; break;
        case 0xe2    : dec=0xf2; break;
        case 0xe3    : dec=0x0d; break;
        case 0xe4    : dec=0x1d; break;
        case 0xe5    : dec=0x44; break;
        case 0xe6    : dec=0x8d; break;
        case 0xe7    : dec=0xd0; break;
        case 0xe8    : dec=0x5c; break;
        case 0xe9    : dec=0x93; break;
        case 0xea    : dec=0x7a; break;
        case 0xeb    : dec=0x30; break;
        case 0xec    : dec=0x45; break;
        case 0xed    : dec=0x11; break;
        case 0xee    : dec=0x6d; break;
        case 0xef    : dec=0x62; break;
        case 0xf0    : dec=0xb5; break;
        case 0xf1    : dec=0xc4; break;
        case 0xf2    : dec=0xfa; break;
        case 0xf3    : dec=0xca; break;
        case 0xf4    : dec=0xf3; break;
        case 0xf5    : dec=0xe3; break;
        case 0xf6    : dec=0x7e; break;
        case 0xf7    : dec=0xde; break;
        case 0xf8    : dec=0x09; break;
        case 0xf9    : dec=0xc3; break;
        case 0xfa    : dec=0x49; break;
        case 0xfb    : dec=0x21; break;
        case 0xfc    : dec=0xd4; break;
        case 0xfd    : dec=0xa1; break;
        case 0xfe    : dec=0xc8; break;
        case 0xff    : dec=0x32; break;
       } 
              int i;
              int k = (checksum&0xff) - dec;
              if (k < 0) k+= 256;
              int v =((checksum&0xffff)>>>8) - dec;
              if (v < 0) v+= 256;
              for (i=0; i<buf.length; i++) {
                  switch (i%2) {
                      case 0:
                        buf[i] = (char)(buf[i] ^ k);
                        k = ((k>>>3 | k<<5 ) ^buf[i]) & 0xff; break;
                      default:
                        buf[i] = (char)(buf[i] ^ v);
                        v = ((v>>>3 | v<<5 ) ^buf[i]) & 0xff; break;
                      
                  }
              }
              internedStrings[key] = new String(buf).intern();
          }
         return internedStrings[key];
     }
    

 static {
           initTables();
           // unpacks the string table in chunks; each chunk is followed by the next chunk's length
           String[] strings = new String[2];
           int count = 0;
           String packed = "";
           int length = "".length();
           char chunkLength = '\u000e';
           int pos = -1;
           while (true) {
               pos++;
               char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
               int i = 0;
               do {
                   int mask;
                   switch (i % 7) {
                       case 0: mask = 187; break;
                       case 1: mask = 40; break;
                       case 2: mask = 135; break;
                       case 3: mask = 23; break;
                       case 4: mask = 104; break;
                       case 5: mask = 248; break;
                       default: mask = 15; break;
                   }
                   chars[i] = (char) (chars[i] ^ (64 ^ mask));
                   i++;
               } while (i < chars.length);
               strings[count++] = new String(chars).intern();
               if ((pos += chunkLength) < length) {
                   chunkLength = packed.charAt(pos);
                   continue;
               }
               break;
           }
           encodedStrings = strings;
           internedStrings = new String[2];
   }
    private static final int MAX_ENTRIES = 8;
    private static final String[] encodedStrings;
    private static final String[] internedStrings;
    private static Object[] resolvedMembers;
    private static String[] decodedStrings;
    private static int decodeEntry(long l) {
    int index = (int) (l >>> 46);
        if (decodedStrings[index] != null) return index; // return index of entry in decodedStrings
        Object o = resolvedMembers[index];
        int key = (int) (l >>> 42 & 0x3f);
        
        // six 7-bit keys from the low bits of l, shifted by a base picked from bits 42-47
        int dec = 0x00;
        switch (key) {
            case 0x00    : dec=0x1a; break;
        case 0x01    : dec=0x39; break;
        case 0x02    : dec=0x16; break;
        case 0x03    : dec=0x1b; break;
        case 0x04    : dec=0x27; break;
        case 0x05    : dec=0x15; break;
        case 0x06    : dec=0x36; break;
        case 0x07    : dec=0x05; break;
        case 0x08    : dec=0x2e; break;
        case 0x09    : dec=0x2f; break;
        case 0x0a    : dec=0x0f; break;
        case 0x0b    : dec=0x2c; break;
        case 0x0c    : dec=0x02; break;
        case 0x0d    : dec=0x18; break;
        case 0x0e    : dec=0x1c; break;
        case 0x0f    : dec=0x01; break;
        case 0x10    : dec=0x33; break;
        case 0x11    : dec=0x0d; break;
        case 0x12    : dec=0x14; break;
        case 0x13    : dec=0x09; break;
        case 0x14    : dec=0x21; break;
        case 0x15    : dec=0x26; break;
        case 0x16    : dec=0x2d; break;
        case 0x17    : dec=0x37; break;
        case 0x18    : dec=0x24; break;
        case 0x19    : dec=0x0e; break;
        case 0x1a    : dec=0x17; break;
        case 0x1b    : dec=0x2a; break;
        case 0x1c    : dec=0x35; break;
        case 0x1d    : dec=0x1f; break;
        case 0x1e    : dec=0x31; break;
        case 0x1f    : dec=0x20; break;
        case 0x20    : dec=0x07; break;
        case 0x21    : dec=0x3d; break;
        case 0x22    : dec=0x23; break;
        case 0x23    : dec=0x29; break;
        case 0x24    : dec=0x3c; break;
        case 0x25    : dec=0x0a; break;
        case 0x26    : dec=0x04; break;
        case 0x27    : dec=0x3a; break;
        case 0x28    : dec=0x2b; break;
        case 0x29    : dec=0x22; break;
        case 0x2a    : dec=0x10; break;
        case 0x2b    : dec=0x3e; break;
        case 0x2c    : dec=0x3b; break;
        case 0x2d    : dec=0x11; break;
        case 0x2e    : dec=0x28; break;
        case 0x2f    : dec=0x00; break;
        case 0x30    : dec=0x19; break;
        case 0x31    : dec=0x06; break;
        case 0x32    : dec=0x32; break;
        case 0x33    : dec=0x1e; break;
        case 0x34    : dec=0x3f; break;
        case 0x35    : dec=0x12; break;
        case 0x36    : dec=0x38; break;
        case 0x37    : dec=0x1d; break;
        case 0x38    : dec=0x13; break;
        case 0x39    : dec=0x0c; break;
        case 0x3a    : dec=0x25; break;
        case 0x3b    : dec=0x0b; break;
        case 0x3c    : dec=0x08; break;
        case 0x3d    : dec=0x34; break;
        case 0x3e    : dec=0x03; break;
           default:
          dec = 0x30;
      }
        char[] buf;
        
        int i;
        int len = 6;
        int[] st = new int[len];
        int k;
        for (i=0, k=len-1; i < len; i++, k--) {
            st[i] = ((int)(l >>> 7 * k & 127)) - dec;
            if (st[i] < 0) st[i] += 128;
        }
        
        buf = ((String)o).toCharArray();
        for (i = 0; i < buf.length; i++) {
            k = st[i % st.length];
            if (k == 0) break; // a zero key ends decoding early
            buf[i] ^= k;
        }
        decodedStrings[index] = new String(buf);
        return index;
    }
        
    private static void initTables() {
         decodedStrings = new String[MAX_ENTRIES];
        resolvedMembers = new Object[MAX_ENTRIES];
        resolvedMembers[ 0] = ""    ;
resolvedMembers[ 1] = ""    ;
resolvedMembers[ 2] = ""    ;
resolvedMembers[ 3] = ""    ;
resolvedMembers[ 4] = ""    ;
resolvedMembers[ 5] = ""    ;
resolvedMembers[ 6] = ""    ;
resolvedMembers[ 7] = ""    ;
}

    private static Class loadClass(long l) {
        int index = decodeEntry(l);
        Object o = resolvedMembers[index];
        Class clazz;
        try {
            if (o instanceof String) {
                clazz = Class.forName(decodedStrings[index]);
                resolvedMembers[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        clazz = (Class) o;
        return clazz;
    }

    private static Field findDeclaredField(Class clazz, String name, Class type) {
        for(Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(Class clazz, String fieldname, Class fieldtype) {
        Field field;
        if ((field = findDeclaredField( clazz, fieldname, fieldtype )) != null)
            return field;
        Class interfaces[] = clazz.getInterfaces();
        if (interfaces != null) {
            for(int i = 0; i < interfaces.length; i++) {
                if ((field = findField(interfaces[i], fieldname, fieldtype)) != null)
                    return field;
            }
        }
        return null;
    }

    private static Field resolveField(long l) {

        int index = decodeEntry(l);
        Object o = resolvedMembers[index];
        if (o instanceof String) {
            Field field = null;
            Class owner;
            Class clazz;

            String sval = decodedStrings[index];

            int pos = sval.indexOf('\u0008');
            owner = loadClass(Long.parseLong(sval.substring(0,pos), 36));
            int pos1 = pos+1;
            int pos2 = sval.indexOf('\u0008',pos1);
            String fieldName = sval.substring(pos1,pos2);
            pos2++;
            Class fieldCls = loadClass(Long.parseLong(sval.substring(pos2), 36));
            clazz = owner;
            do {
                if ((field = findDeclaredField(clazz,fieldName,fieldCls)) != null) break;
                Class interfaces[] = clazz.getInterfaces();
                if (interfaces != null) {
                    for(int i = 0; i < interfaces.length; i++) {
                        if ((field = findField(interfaces[i], fieldName, fieldCls)) != null) break;
                    }
                    if (field != null) break;
                }
                if (clazz.getName().equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("")
                        .append(owner.getName())
                        .append(' ').append(fieldCls.getName())
                        .append(' ').append(fieldName);
                    throw new RuntimeException(sb.toString());
                }
                clazz = clazz.getSuperclass();
                if (clazz == null) clazz = loadClass(102132954524935L);
            } while(true);
            resolvedMembers[index] = field;
            return field;
        } else return (Field) o;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs(Object o) {
                return new Object[] {o};
    }

private static Method findDeclaredMethod(Class clazz, String name, Class returntype, int numparms, Class parmtypes[]) {
        for(Method method : clazz.getDeclaredMethods()) {
        if (method.getName().equals( name ) && method.getReturnType()==returntype) {
                Class methodparms[] = method.getParameterTypes();
                if (methodparms.length == numparms) {
                    int i = 0;
                    do {
                        if ( i >= numparms) break;
                        if (methodparms[i] != parmtypes[i]) break;
                        i++;
                    } while (true);
                    if (i >= numparms) return method;
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class clazz, String methodname, Class returntype, int numparms, Class parmtypes[]) {
        Method method;
        if ((method = findDeclaredMethod(clazz,methodname,returntype,numparms,parmtypes)) != null)
            return method;
        Class interfaces[] = clazz.getInterfaces();
        if (interfaces != null) {
            for(int i = 0; i < interfaces.length; i++) {
                if ((method = findMethod(interfaces[i],methodname,returntype,numparms,parmtypes)) != null)
                    return method;
            }
        }
        return null;
    }

    private static Method resolveMethod(long l) {
        int index = decodeEntry(l);
        Object o = resolvedMembers[index];
        if (o instanceof String) {
            Method method = null;
            Class owner;
            Class clazz;
            String sval = decodedStrings[index];
            int pos = sval.indexOf('\u0008');
            owner = loadClass(Long.parseLong(sval.substring(0,pos), 36));
            int pos1 = pos+1;
            int pos2 = sval.indexOf('\u0008',pos1);
            String methodName = sval.substring(pos1,pos2);
            pos1 = pos2; int cnt = -1;
            do { cnt++;pos1++; } while ((pos1 = sval.indexOf('\u0008',pos1)) > -1);
            int numparms = cnt-1;
            Class parms[] = new Class[numparms];
            int i;
            pos1 = pos2+1;
            Class methodCls = null;
            for (i=0; i<cnt; i++) {
                pos2 = sval.indexOf('\u0008',pos1);
                methodCls = loadClass(Long.parseLong(sval.substring(pos1,pos2), 36));
                if (i<numparms) parms[i] = methodCls;
                pos1 = pos2+1;
            }
            clazz = owner;
            do {
                if ((method = findDeclaredMethod(clazz,methodName,methodCls,numparms,parms)) != null) break;
                if (clazz.getName().equals("")) break;
                Class searched = clazz;
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = loadClass(102132954524935L);
                    if (clazz == searched) break;
                }
            } while (true);
            if (method != null) {
                resolvedMembers[index] = method;
                return method;
            }
            // second pass: the interfaces of the class and of its superclasses
            clazz = owner;
            do {
                Class interfaces[] = clazz.getInterfaces();
                if (interfaces != null) {
                    for(i = 0; i < interfaces.length; i++) {
                        if ((method = findMethod(interfaces[i], methodName, methodCls, numparms, parms)) != null) break;
                    }
                    if (method != null) break;
                }
                if (clazz.getName().equals("")) break;
                if ((clazz = clazz.getSuperclass()) == null) clazz = loadClass(102132954524935L);
            } while (true);
            if (method != null) {
                resolvedMembers[index] = method;
                return method;
            }
            StringBuffer sb = new StringBuffer();
                sb.append("")
                .append(owner.getName())
                .append(' ').append(methodCls.getName())
                .append(' ').append(methodName)
                .append('(');
                for (i=0;i<numparms; ) {
                    sb.append(parms[i].getName());
                    if ((++i)<numparms) sb.append("");
                }
                sb.append(')');
            throw new RuntimeException(sb.toString());
        } else return (Method) o;
    }

    // the name is part of the key: decryptString hashes its caller's method name
    private static Object __(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encryptedString) {
 
        CallSiteHolder: ;
        try {
            // unpack resolution data: opcode, owner class, method name, descriptor
          String[] elms = decryptString(encryptedString, 1957500201).split(decryptString("", 200581597));
          int tag = Integer.valueOf(elms[0]);
          String clname = elms[1];
          String name = elms[2];
          String desc = elms[3];            
    
            Object data;  
            try {
        ClassLoader cl = SpectatorTeleporter.class.getClassLoader();
              Class cls = Class.forName(clname);
                MethodType mtype = MethodType.fromMethodDescriptorString(desc, cl);
              MethodHandle mh;
                switch (tag) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = caller.findVirtual(cls, name, mtype);
                        break;

                    case 184: // invokestatic
                        mh = caller.findStatic(cls, name, mtype);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }
                
         MethodHandle mh2 = mh.asType(invokedType);
 
        Class resultClass = Class.forName(decryptString( "", -781637658 ));
                Class mHandlClass = Class.forName(decryptString( "", -1296018708 ));
                data = resultClass.getConstructor(mHandlClass).newInstance(mh2);
                resultClass.getMethod(decryptString("", -493528186),mHandlClass).invoke(data, mh2);
                
      } catch (Throwable e) {
                throw new BootstrapMethodError();
      }
 
                Method m2 = data.getClass().getMethod( decryptString( "", -1424223606 ));
                MethodHandle mh3 = (MethodHandle) m2.invoke(data);
                return new ConstantCallSite(mh3);

        } catch (Throwable e ) {
            throw new BootstrapMethodError();
        }
    }
 
 
    private static String decryptString(String enc, int init) {
         byte[] data = DatatypeConverter.parseHexBinary(enc);
        int key = 0x14;
         String mname = new Throwable().getStackTrace()[1].getMethodName();
        int hash = mname.hashCode();
        int carry;
        for (int i=0; i < data.length; i++) {
            switch (i%20) {
                case 0    : key = 0x42; break;
        case 1    : key = 0x7d; break;
        case 2    : key = 0x01; break;
        case 3    : key = 0xa8; break;
        case 4    : key = 0x3e; break;
        case 5    : key = 0x98; break;
        case 6    : key = 0xf1; break;
        case 7    : key = 0x79; break;
        case 8    : key = 0x9c; break;
        case 9    : key = 0xea; break;
        case 10    : key = 0xe5; break;
        case 11    : key = 0xf5; break;
        case 12    : key = 0xcc; break;
        case 13    : key = 0xe3; break;
        case 14    : key = 0x43; break;
        case 15    : key = 0x67; break;
        case 16    : key = 0xed; break;
        case 17    : key = 0x09; break;
        case 18    : key = 0xe7; break;
        case 19    : key = 0xb4; break;
                default:
                    throw new BootstrapMethodError();
            }
            carry = 0x14;
            int count = 0;
            do {
                if ( count >= init % 3) break;
                init ^= hash;
                carry = (carry>>>count | carry<<-count);
                key ^= carry-1;
                carry++;
                count++;
            } while (true);
            data[i] ^= key ^ (carry ^ init);
        }
        return new String(data);
    }
 

 private static <T extends Throwable> RuntimeException rethrow(
            Throwable source) throws T {
        throw (T) source;
    }
 }
