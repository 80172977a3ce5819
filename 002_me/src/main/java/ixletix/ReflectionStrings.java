package ixletix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import me.dradalia.aac.HashedKeyNode;

final class ReflectionStrings
{
   static final String stringConstant01;

   static final String stringConstant02;

   static final String stringConstant03;

   static final String stringConstant04;

   static final String stringConstant05;

   static final String stringConstant06;

   static final String stringConstant07;

   static final String stringConstant08;

   static final String stringConstant09;

   static final String stringConstant10;

   static final String stringConstant11;

   static final String stringConstant12;

   static final String stringConstant13;

   static final String stringConstant14;

   static final String stringConstant15;

   static final String stringConstant16;

   static final String stringConstant17;

   static final String stringConstant18;

   static final String stringConstant19;

   static final String stringConstant20;

   static final String stringConstant21;

   static final String stringConstant22;

   static final String stringConstant23;

   static final String stringConstant24;

   static final String stringConstant25;

   static final String stringConstant26;

   static final String stringConstant27;

   static final String stringConstant28;

   static final String stringConstant29;

   static final String stringConstant30;

   static final int constant01 = 262144;

   static final int constant02 = 256;

   static final int constant03 = 19;

   static final int constant04 = 20;

   static final int constant05 = 26;

   static final int constant06 = 27;

   static final int constant07 = 28;

   static final int constant08 = 29;

   static final int constant09 = 30;

   static final int constant10 = 31;

   static final int constant11 = 32;

   static final int constant12 = 33;

   static final int constant13 = 34;

   static final int constant14 = 35;

   static final int constant15 = 36;

   static final int constant16 = 37;

   static final int constant17 = 38;

   static final int constant18 = 39;

   static final int constant19 = 40;

   static final int constant20 = 41;

   static final int constant21 = 42;

   static final int constant22 = 43;

   static final int constant23 = 44;

   static final int constant24 = 45;

   static final int constant25 = 59;

   static final int constant26 = 60;

   static final int constant27 = 61;

   static final int constant28 = 62;

   static final int constant29 = 63;

   static final int constant30 = 64;

   static final int constant31 = 65;

   static final int constant32 = 66;

   static final int constant33 = 67;

   static final int constant34 = 68;

   static final int constant35 = 69;

   static final int constant36 = 70;

   static final int constant37 = 71;

   static final int constant38 = 72;

   static final int constant39 = 73;

   static final int constant40 = 74;

   static final int constant41 = 75;

   static final int constant42 = 76;

   static final int constant43 = 77;

   static final int constant44 = 78;

   static final int constant45 = 196;

   static final int constant46 = 200;

   static final int constant47 = 201;

   static final int constant48 = 33;

   static final int constant49 = 49;

   static final int constant50 = 20;

   static final int constant51 = 202;

   static final int constant52 = 203;

   static final int constant53 = 204;

   static final int constant54 = 205;

   static final int constant55 = 206;

   static final int constant56 = 207;

   static final int constant57 = 208;

   static final int constant58 = 209;

   static final int constant59 = 210;

   static final int constant60 = 211;

   static final int constant61 = 212;

   static final int constant62 = 213;

   static final int constant63 = 214;

   static final int constant64 = 215;

   static final int constant65 = 216;

   static final int constant66 = 217;

   static final int constant67 = 218;

   static final int constant68 = 219;

   static final int constant69 = 220;

   private static final long seed;

   private static final String[] strings1;

   private static final String[] strings2;

   private static final Map cipherCache;

   private static final Object[] typeTable;

   private static final String[] typeNames;

   private static final String[] packedStrings1;

   private static final String[] packedStrings2;

   static
   {
      try
      {
         String[] decoded = new String[21];
         int count = 0;
         String packed = "";
         int packedLength = "".length();
         char chunkLength = '\n';
         int position = -1;

         // Unpacks the xor-encoded lookup strings chunk by chunk
         decoding:
         while (true)
         {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 12;
            int state;

            if (charCount <= 1)
            {
               state = 0;
            }
            else
            {
               state = 1;
            }

            while (true)
            {
               if (state == 0)
               {
                  int currentKey = key;
                  char[] target = buffer;
                  int targetIndex = charIndex;

                  while (true)
                  {
                     char original = target[targetIndex];
                     int mask;

                     switch (charIndex % 7)
                     {
                        case 0:
                           mask = 90;
                           break;
                        case 1:
                           mask = 52;
                           break;
                        case 2:
                           mask = 13;
                           break;
                        case 3:
                           mask = 47;
                           break;
                        case 4:
                           mask = 78;
                           break;
                        case 5:
                           mask = 23;
                           break;
                        default:
                           mask = 51;
                           break;
                     }

                     target[targetIndex] = (char) (original ^ (currentKey ^ mask));
                     charIndex++;

                     if (key != 0)
                     {
                        break;
                     }

                     currentKey = key;
                     target = buffer;
                     targetIndex = key;
                  }

                  state = 1;
                  continue;
               }

               if (limit <= charIndex)
               {
                  decoded[count++] = new String(buffer).intern();

                  if ((position += chunkLength) < packedLength)
                  {
                     chunkLength = packed.charAt(position);
                     break;
                  }

                  String tailPacked = "";
                  int tailLength = "".length();
                  char tailChunkLength = '\r';
                  int tailPosition = -1;

                  while (true)
                  {
                     tailPosition++;
                     char[] tailChars = tailPacked.substring(tailPosition, tailPosition + tailChunkLength).toCharArray();
                     int tailCharCount = tailChars.length;
                     int tailIndex = 0;
                     int tailLimit = tailCharCount;
                     char[] tailBuffer = tailChars;
                     int tailKey = 85;
                     int tailState;

                     if (tailCharCount <= 1)
                     {
                        tailState = 0;
                     }
                     else
                     {
                        tailState = 1;
                     }

                     while (true)
                     {
                        if (tailState == 0)
                        {
                           int tailCurrentKey = tailKey;
                           char[] tailTarget = tailBuffer;
                           int tailTargetIndex = tailIndex;

                           while (true)
                           {
                              char tailOriginal = tailTarget[tailTargetIndex];
                              int tailMask;

                              switch (tailIndex % 7)
                              {
                                 case 0:
                                    tailMask = 90;
                                    break;
                                 case 1:
                                    tailMask = 52;
                                    break;
                                 case 2:
                                    tailMask = 13;
                                    break;
                                 case 3:
                                    tailMask = 47;
                                    break;
                                 case 4:
                                    tailMask = 78;
                                    break;
                                 case 5:
                                    tailMask = 23;
                                    break;
                                 default:
                                    tailMask = 51;
                                    break;
                              }

                              tailTarget[tailTargetIndex] = (char) (tailOriginal ^ (tailCurrentKey ^ tailMask));
                              tailIndex++;

                              if (tailKey != 0)
                              {
                                 break;
                              }

                              tailCurrentKey = tailKey;
                              tailTarget = tailBuffer;
                              tailTargetIndex = tailKey;
                           }

                           tailState = 1;
                           continue;
                        }

                        if (tailLimit <= tailIndex)
                        {
                           decoded[count++] = new String(tailBuffer).intern();

                           if ((tailPosition += tailChunkLength) < tailLength)
                           {
                              tailChunkLength = tailPacked.charAt(tailPosition);
                              break;
                           }

                           packedStrings1 = decoded;
                           packedStrings2 = new String[21];
                           seed = HashedKeyNode.register(4539480237252692302L, -9068042602231586316L, null)
                                   .advance(7097090529301L);
                           long keySeed = seed ^ 0x2010c7039d17L;
                           typeTable = new Object[7];
                           typeNames = new String[7];
                           initStringTypes();
                           cipherCache = new HashMap<>(13);

                           Cipher cipher = Cipher.getInstance(decryptStringAt(1519, 356));
                           SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(decryptStringAt(1508, -26650));

                           byte[] keyBytes = new byte[8];
                           keyBytes[0] = (byte) (int) (keySeed >>> 56);
                           int byteIndex = 1;

                           try
                           {
                              for (; byteIndex < 8; byteIndex++)
                              {
                                 keyBytes[byteIndex] = (byte) (int) (keySeed << byteIndex * 8 >>> 56);
                              }
                           }
                           catch (IllegalStateException e)
                           {
                              throw unwrapThrowable(e);
                           }

                           cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                                   new IvParameterSpec(new byte[8]));

                           String[] encrypted = new String[41];
                           int encryptedCount = 0;
                           String source;
                           int sourceLength = (source = decryptStringAt(1530, 7351)).length();
                           char chunk = '(';
                           int offset = -1;

                           while (true)
                           {
                              offset++;
                              String value = decodeModifiedUtf8(cipher.doFinal(source.substring(offset, offset + chunk)
                                      .getBytes(decryptStringAt(1506, -2344)))).intern();
                              encrypted[encryptedCount++] = value;

                              if ((offset += chunk) >= sourceLength)
                              {
                                 break;
                              }

                              chunk = source.charAt(offset);
                           }

                           String extraSource;
                           int extraLength = (extraSource = decryptStringAt(1518, 14449)).length();
                           char extraChunk = 'h';
                           int extraOffset = -1;

                           while (true)
                           {
                              extraOffset++;
                              String extraValue = decodeModifiedUtf8(cipher.doFinal(extraSource.substring(extraOffset, extraOffset + extraChunk)
                                      .getBytes(decryptStringAt(1506, -2344)))).intern();
                              encrypted[encryptedCount++] = extraValue;

                              if ((extraOffset += extraChunk) >= extraLength)
                              {
                                 break;
                              }

                              extraChunk = extraSource.charAt(extraOffset);
                           }

                           strings1 = encrypted;
                           strings2 = new String[41];
                           stringConstant12 = NameDecoder.decode(decryptString(8159, 0x152ee90d20f5a4bdL ^ keySeed));
                           stringConstant22 = NameDecoder.decode(decryptString(2810, 0x4ad84756d8bf31bcL ^ keySeed));
                           stringConstant30 = NameDecoder.decode(decryptString(2176, 0x7b5b31e6bb1ab3c1L ^ keySeed));
                           stringConstant27 = NameDecoder.decode(decryptString(12188, 0x16b31541573214d9L ^ keySeed));
                           stringConstant08 = NameDecoder.decode(decryptString(5932, 0x2a17b040f8fe2c4aL ^ keySeed));
                           stringConstant23 = NameDecoder.decode(decryptString(16405, 0x248bdd3e7c77fb72L ^ keySeed));
                           stringConstant04 = NameDecoder.decode(decryptString(29736, 0x1f121abecc81cf57L ^ keySeed));
                           stringConstant25 = NameDecoder.decode(decryptString(29880, 0x3c11d730fd984fd2L ^ keySeed));
                           stringConstant16 = NameDecoder.decode(decryptString(18971, 0x749394242730717fL ^ keySeed));
                           stringConstant17 = NameDecoder.decode(decryptString(25047, 0xe9e05f3fd1da9cL ^ keySeed));
                           stringConstant20 = NameDecoder.decode(decryptString(14765, 0x557bd787415282cdL ^ keySeed));
                           stringConstant28 = NameDecoder.decode(decryptString(13228, 0x60668366b72a08d2L ^ keySeed));
                           stringConstant05 = NameDecoder.decode(decryptString(22843, 0x38532c2c103a6278L ^ keySeed));
                           stringConstant10 = NameDecoder.decode(decryptString(23324, 0x6161405506d0e058L ^ keySeed));
                           stringConstant18 = NameDecoder.decode(decryptString(28801, 0x6d8a5910bd5dcbf0L ^ keySeed));
                           stringConstant21 = NameDecoder.decode(decryptString(6495, 0x4180bcef99f0a22dL ^ keySeed));
                           stringConstant09 = NameDecoder.decode(decryptString(29992, 0x1b0f95a64bebce5bL ^ keySeed));
                           stringConstant29 = NameDecoder.decode(decryptString(17032, 0x3e847e5822e8f9ffL ^ keySeed));
                           stringConstant03 = NameDecoder.decode(decryptString(27476, 0x12db5356a13f503dL ^ keySeed));
                           stringConstant06 = NameDecoder.decode(decryptString(3614, 0x4b4be00821b6b568L ^ keySeed));
                           stringConstant07 = NameDecoder.decode(decryptString(31068, 0x3826ee6e68ec237L ^ keySeed));
                           stringConstant13 = NameDecoder.decode(decryptString(15212, 0x76c5bc9981a9802bL ^ keySeed));
                           stringConstant14 = NameDecoder.decode(decryptString(19976, 0x5ff2b3b29da77560L ^ keySeed));
                           stringConstant01 = NameDecoder.decode(decryptString(4359, 0x252cdce2a321aa69L ^ keySeed));
                           stringConstant02 = NameDecoder.decode(decryptString(20200, 0x18539fef91eb758dL ^ keySeed));
                           stringConstant24 = NameDecoder.decode(decryptString(31538, 0x13388f54d219c048L ^ keySeed));
                           stringConstant26 = NameDecoder.decode(decryptString(13968, 0x3da6ce0530430dfdL ^ keySeed));
                           stringConstant15 = NameDecoder.decode(decryptString(22594, 0x284e4da4fae66336L ^ keySeed));
                           stringConstant19 = NameDecoder.decode(decryptString(29827, 0x2eb86cb035554fe2L ^ keySeed));
                           stringConstant11 = NameDecoder.decode(decryptString(18493, 0xb66ea400f61f345L ^ keySeed));
                           break decoding;
                        }

                        tailState = 0;
                     }
                  }
               }

               state = 0;
            }
         }
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private ReflectionStrings()
   {
   }

   static void loadClassResource(int high, Object caller, long low)
   {
      try
      {
         long mixed = ((long) high << 32 | low << 32 >>> 32) ^ seed;
         long streamKey = mixed ^ 0x5da46cdd290bL;
         int streamKeyHigh = (int) (streamKey >>> 48);
         int streamKeyMiddle = (int) (streamKey << 16 >>> 32);
         int streamKeyLow = (int) (streamKey << 48 >>> 48);
         long matchKey = mixed ^ 0x6e6dd1d87b32L;
         long matchKeyHigh = matchKey >>> 32;
         int matchKeyLow = (int) (matchKey << 32 >>> 32);
         Class c = caller.getClass();
         String p1 = c.getName().replace('.', '/');

         try
         {
            if (!matchesClassName(p1, matchKeyHigh, matchKeyLow))
            {
               InputStream is = c.getClassLoader().getResourceAsStream(p1 + NameDecoder.decode(decryptString(7567, 0x2145a40275ba494bL ^ mixed)));
               readStreamHeader((char) streamKeyHigh, streamKeyMiddle, is, (char) streamKeyLow);
            }

            return;
         }
         catch (IllegalStateException e)
         {
            throw passThrowable(e);
         }
         catch (GuardException e)
         {
            throw unwrapThrowable(e);
         }
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   static boolean matchesClassName(String className, long keyHigh, int keyLow)
   {
      try
      {
         long key = (keyHigh << 32 | (long) keyLow << 32 >>> 32) ^ seed;

         try
         {
            if (!className.startsWith(NameDecoder.decode(decryptString(25355, 0x40d2ded02753c0f0L ^ key))))
            {
               return false;
            }
         }
         catch (GuardException e)
         {
            throw unwrapThrowable(e);
         }
         catch (IllegalStateException e)
         {
            throw passThrowable(e);
         }

         String middle = NameDecoder.decode(decryptString(25412, 0x234f94e9dde9c0adL ^ key));
         boolean contains = className.contains(NameDecoder.decode(decryptString(19825, 0x5315b3975cbceeb7L ^ key)));

         if (keyHigh <= 0L)
         {
            return contains;
         }

         if (!contains)
         {
            contains = Pattern.matches(NameDecoder.decode(decryptString(18635, 0x3a6a61afd9c1eb38L ^ key)) + middle
                    + NameDecoder.decode(decryptString(12381, 0x1e3578c3350c13a7L ^ key)), className);

            if (keyHigh <= 0L)
            {
               return contains;
            }

            if (!contains)
            {
               contains = Pattern.matches(NameDecoder.decode(decryptString(27593, 0x13ecc33a2cec4823L ^ key)) + middle
                       + NameDecoder.decode(decryptString(13424, 0x4f855ed5d6a397b4L ^ key)), className);

               if (keyHigh < 0L)
               {
                  return contains;
               }

               if (!contains)
               {
                  return false;
               }
            }
         }

         contains = true;
         return contains;
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   static void readStreamHeader(char keyHigh, int keyMiddle, InputStream stream, char keyLow)
   {
      try
      {
         long l = ((long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48) ^ seed;
         int others = 0;

         try
         {
            if (stream == null)
            {
               throw new IllegalStateException(NameDecoder.decode(decryptString(14528, 0x5a448e8d1a8bc90fL ^ l)));
            }
         }
         catch (Throwable t)
         {
            throw passThrowable(t);
         }

         try
         {
            DataInputStream dis = new DataInputStream(stream);
            Throwable throwable = null;

            try
            {
               try
               {
                  Object[] args = emptyArgs();
                  Method mid1 = getCachedMethod(-2613677314126114399L, l);

                  try
                  {
                     mid1.invoke(dis, args);
                  }
                  catch (InvocationTargetException e)
                  {
                     throw e.getTargetException();
                  }

                  args = emptyArgs();
                  Method mid2 = getCachedMethod(-2613717248684626702L, l);

                  try
                  {
                     others = (Integer) mid2.invoke(dis, args);
                  }
                  catch (InvocationTargetException e)
                  {
                     throw e.getTargetException();
                  }
               }
               catch (Throwable t)
               {
                  throwable = t;
                  throw t;
               }
            }
            catch (Throwable failure)
            {
               // Closes the stream while keeping the original failure
               if (dis != null && keyMiddle >= 0)
               {
                  if (throwable != null)
                  {
                     try
                     {
                        Object[] args = emptyArgs();
                        Method mid = getCachedMethod(-2613569125398913241L, l);

                        try
                        {
                           mid.invoke(dis, args);
                        }
                        catch (InvocationTargetException e)
                        {
                           throw e.getTargetException();
                        }
                     }
                     catch (Throwable t1)
                     {
                        if (keyLow < '\0')
                        {
                           Object[] args = emptyArgs();
                           Method mid = getCachedMethod(-2613569125398913241L, l);

                           try
                           {
                              mid.invoke(dis, args);
                           }
                           catch (InvocationTargetException e)
                           {
                              throw e.getTargetException();
                           }
                        }
                     }
                  }
                  else
                  {
                     Object[] args = emptyArgs();
                     Method mid = getCachedMethod(-2613569125398913241L, l);

                     try
                     {
                        mid.invoke(dis, args);
                     }
                     catch (InvocationTargetException e)
                     {
                        throw e.getTargetException();
                     }
                  }
               }

               throw failure;
            }

            if (dis != null)
            {
               if (throwable != null)
               {
                  try
                  {
                     Object[] args = emptyArgs();
                     Method mid = getCachedMethod(-2613569125398913241L, l);

                     try
                     {
                        mid.invoke(dis, args);
                     }
                     catch (InvocationTargetException e)
                     {
                        throw e.getTargetException();
                     }
                  }
                  catch (Throwable t1)
                  {
                     if (keyHigh < '\0')
                     {
                        Object[] args = emptyArgs();
                        Method mid = getCachedMethod(-2613569125398913241L, l);

                        try
                        {
                           mid.invoke(dis, args);
                        }
                        catch (InvocationTargetException e)
                        {
                           throw e.getTargetException();
                        }
                     }
                  }
               }
               else
               {
                  Object[] args = emptyArgs();
                  Method mid = getCachedMethod(-2613569125398913241L, l);

                  try
                  {
                     mid.invoke(dis, args);
                  }
                  catch (InvocationTargetException e)
                  {
                     throw e.getTargetException();
                  }
               }
            }
         }
         catch (IOException ioe)
         {
            throw new IllegalStateException(NameDecoder.decode(decryptString(10625, 0x60c3caa3aeb25847L ^ l)), ioe);
         }

         try
         {
            if (others != 65535)
            {
               throw new IllegalStateException(NameDecoder.decode(decryptString(25536, 0x254d5fd1fdc39204L ^ l)));
            }
         }
         catch (Throwable t)
         {
            throw passThrowable(t);
         }
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static Throwable passThrowable(Throwable param1)
   {
      return param1;
   }

   private static String decodeModifiedUtf8(byte[] bytes)
   {
      try
      {
         int count = 0;
         int length;
         char[] chars = new char[length = bytes.length];

         for (int i = 0; i < length; i++)
         {
            int value = 0xff & bytes[i];

            try
            {
               if (value < 192)
               {
                  chars[count++] = (char) value;
                  continue;
               }
            }
            catch (IllegalStateException e)
            {
               throw unwrapThrowable(e);
            }

            if (value < 224)
            {
               char high = (char) ((char) (value & 0x1f) << 6);
               i++;
               chars[count++] = (char) (high | (char) (bytes[i] & 0x3f));
            }
            else if (i < length - 2)
            {
               char high = (char) ((char) (value & 0xf) << 12);
               i++;
               char middle = (char) (high | (char) (bytes[i] & 0x3f) << 6);
               i++;
               chars[count++] = (char) (middle | (char) (bytes[i] & 0x3f));
            }
         }

         return new String(chars, 0, count);
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static String decryptString(int id, long key)
   {
      try
      {
         int index = id ^ (int) (key & 0x7fffL) ^ 0x2a67;

         if (strings2[index] == null)
         {
            Object[] objMap;

            try
            {
               Long info = Thread.currentThread().getId();
               objMap = (Object[]) cipherCache.get(info);

               if (objMap == null)
               {
                  objMap = new Object[3];
                  objMap[0] = Cipher.getInstance(decryptStringAt(1511, -30886));
                  objMap[1] = SecretKeyFactory.getInstance(decryptStringAt(1505, -9499));
                  objMap[2] = new IvParameterSpec(new byte[8]);
                  cipherCache.put(info, objMap);
               }
            }
            catch (Exception e)
            {
               throw new RuntimeException(decryptStringAt(1531, -32179), e);
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            int i = 1;

            try
            {
               for (; i < 8; i++)
               {
                  keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
               }
            }
            catch (Exception e)
            {
               throw unwrapThrowable(e);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) objMap[1]).generateSecret(spec);
            ((Cipher) objMap[0]).init(2, secretKey, (IvParameterSpec) objMap[2]);
            byte[] bytes = strings1[index].getBytes(decryptStringAt(1512, -9367));
            strings2[index] = decodeModifiedUtf8(((Cipher) objMap[0]).doFinal(bytes));
         }

         return strings2[index];
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static int lookupIndex(long id, long key)
   {
      try
      {
         long mixed = id ^ (key << 48 | key);
         int index = (int) (mixed >>> 46);

         try
         {
            if (typeNames[index] != null)
            {
               return index;
            }
         }
         catch (IllegalStateException e)
         {
            throw unwrapThrowable(e);
         }

         Object entry = typeTable[index];

         try
         {
            if (!(entry instanceof String))
            {
               return index;
            }
         }
         catch (IllegalStateException e)
         {
            throw unwrapThrowable(e);
         }

         int shift;

         try
         {
            switch ((int) (mixed >>> 42 & 0x3fL))
            {
               case 0:
                  shift = 0;
                  break;
               case 1:
                  shift = 41;
                  break;
               case 2:
                  shift = 3;
                  break;
               case 3:
                  shift = 52;
                  break;
               case 4:
                  shift = 35;
                  break;
               case 5:
                  shift = 23;
                  break;
               case 6:
                  shift = 60;
                  break;
               case 7:
                  shift = 48;
                  break;
               case 8:
                  shift = 32;
                  break;
               case 9:
                  shift = 49;
                  break;
               case 10:
                  shift = 6;
                  break;
               case 11:
                  shift = 62;
                  break;
               case 12:
                  shift = 16;
                  break;
               case 13:
                  shift = 38;
                  break;
               case 14:
                  shift = 1;
                  break;
               case 15:
                  shift = 20;
                  break;
               case 16:
                  shift = 26;
                  break;
               case 17:
                  shift = 53;
                  break;
               case 18:
                  shift = 56;
                  break;
               case 19:
                  shift = 30;
                  break;
               case 20:
                  shift = 8;
                  break;
               case 21:
                  shift = 24;
                  break;
               case 22:
                  shift = 47;
                  break;
               case 23:
                  shift = 51;
                  break;
               case 24:
                  shift = 5;
                  break;
               case 25:
                  shift = 15;
                  break;
               case 26:
                  shift = 44;
                  break;
               case 27:
                  shift = 28;
                  break;
               case 28:
                  shift = 33;
                  break;
               case 29:
                  shift = 12;
                  break;
               case 30:
                  shift = 43;
                  break;
               case 31:
                  shift = 46;
                  break;
               case 32:
                  shift = 21;
                  break;
               case 33:
                  shift = 9;
                  break;
               case 34:
                  shift = 61;
                  break;
               case 35:
                  shift = 36;
                  break;
               case 36:
                  shift = 7;
                  break;
               case 37:
                  shift = 39;
                  break;
               case 38:
                  shift = 57;
                  break;
               case 39:
                  shift = 10;
                  break;
               case 40:
                  shift = 19;
                  break;
               case 41:
                  shift = 42;
                  break;
               case 42:
                  shift = 54;
                  break;
               case 43:
                  shift = 34;
                  break;
               case 44:
                  shift = 55;
                  break;
               case 45:
                  shift = 4;
                  break;
               case 46:
                  shift = 25;
                  break;
               case 47:
                  shift = 58;
                  break;
               case 48:
                  shift = 11;
                  break;
               case 49:
                  shift = 37;
                  break;
               case 50:
                  shift = 59;
                  break;
               case 51:
                  shift = 2;
                  break;
               case 52:
                  shift = 40;
                  break;
               case 53:
                  shift = 17;
                  break;
               case 54:
                  shift = 31;
                  break;
               case 55:
                  shift = 22;
                  break;
               case 56:
                  shift = 14;
                  break;
               case 57:
                  shift = 13;
                  break;
               case 58:
                  shift = 45;
                  break;
               case 59:
                  shift = 29;
                  break;
               case 60:
                  shift = 50;
                  break;
               case 61:
                  shift = 63;
                  break;
               case 62:
                  shift = 27;
                  break;
               default:
                  shift = 18;
                  break;
            }
         }
         catch (IllegalStateException e)
         {
            throw unwrapThrowable(e);
         }

         int[] masks = new int[6];

         for (int i = 0; i < 6; i++)
         {
            int mask = (int) (mixed >>> 7 * (5 - i) & 0x7fL) - shift;

            try
            {
               if (mask < 0)
               {
                  mask += 128;
               }
            }
            catch (IllegalStateException e)
            {
               throw unwrapThrowable(e);
            }

            masks[i] = mask;
         }

         char[] chars = ((String) entry).toCharArray();
         int position = 0;

         while (position < chars.length)
         {
            int mask = masks[position % masks.length];

            try
            {
               if (mask != 0)
               {
                  chars[position] ^= mask;
                  position++;
                  continue;
               }
            }
            catch (IllegalStateException e)
            {
               throw unwrapThrowable(e);
            }

            break;
         }

         typeNames[index] = new String(chars);
         return index;
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static void initStringTypes()
   {
      typeTable[0] = decryptStringAt(1517, 3077);
      typeTable[1] = int.class;
      typeNames[1] = decryptStringAt(1509, 9929);
      typeTable[2] = Void.TYPE;
      typeNames[2] = decryptStringAt(1507, 29389);
      typeTable[3] = decryptStringAt(1515, -495);
      typeTable[4] = decryptStringAt(1513, 6392);
      typeTable[5] = decryptStringAt(1510, -24145);
      typeTable[6] = decryptStringAt(1504, 30866);
   }

   private static Class loadClassByIndex(long id, long key)
   {
      int index = lookupIndex(id, key);
      Object entry = typeTable[index];

      try
      {
         if (entry instanceof String)
         {
            Class loaded = Class.forName(typeNames[index]);
            typeTable[index] = loaded;
            return loaded;
         }
      }
      catch (Exception cnf)
      {
         throw new RuntimeException(cnf.toString());
      }

      return (Class) entry;
   }

   private static Field findField(Class owner, String name, Class type)
   {
      try
      {
         Field[] declaredFields = owner.getDeclaredFields();
         String marker = GuardException.marker();

         for (Field field : declaredFields)
         {
            if (marker != null)
            {
               break;
            }

            try
            {
               if (field.getName().equals(name))
               {
                  if (field.getType() == type)
                  {
                     return field;
                  }
               }
            }
            catch (IllegalStateException e)
            {
               throw unwrapThrowable(e);
            }
         }

         return null;
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static Field findFieldInHierarchy(Class owner, String name, Class type)
   {
      try
      {
         String marker = GuardException.marker();
         Field result = findField(owner, name, type);
         Class[] interfaces;
         int i;

         try
         {
            if (marker != null)
            {
               return result;
            }

            if (result != null)
            {
               return result;
            }
         }
         catch (IllegalStateException e)
         {
            throw unwrapThrowable(e);
         }

         if ((interfaces = owner.getInterfaces()) != null)
         {
            for (i = 0; i < interfaces.length; i++)
            {
               result = findFieldInHierarchy(interfaces[i], name, type);

               try
               {
                  if (result != null)
                  {
                     return result;
                  }
               }
               catch (IllegalStateException e)
               {
                  throw unwrapThrowable(e);
               }
            }
         }

         return null;
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static Field getCachedField(long l, long l2)
   {
      try
      {
         int index = lookupIndex(l, l2);
         String marker = GuardException.marker();
         Object entry = typeTable[index];

         if (marker == null && entry instanceof String)
         {
            // Entry format: owner id, field name, field type id, separated by '\b'
            String spec = typeNames[index];
            int sep = spec.indexOf('\b');
            Class owner = loadClassByIndex(Long.parseLong(spec.substring(0, sep), 36), 0L);
            sep++;
            int sep2 = spec.indexOf('\b', sep);
            String fieldName = spec.substring(sep, sep2);
            sep2++;
            Class fieldType = loadClassByIndex(Long.parseLong(spec.substring(sep2), 36), 0L);
            Class searchClass = owner;

            while (true)
            {
               Field field = findField(searchClass, fieldName, fieldType);

               if (field != null)
               {
                  typeTable[index] = field;
                  return field;
               }

               Class[] interfaces = searchClass.getInterfaces();

               if (interfaces != null)
               {
                  for (int i = 0; i < interfaces.length; i++)
                  {
                     field = findFieldInHierarchy(interfaces[i], fieldName, fieldType);

                     try
                     {
                        if (field != null)
                        {
                           typeTable[index] = field;
                           return field;
                        }
                     }
                     catch (IllegalStateException e)
                     {
                        throw unwrapThrowable(e);
                     }
                  }
               }

               Class checkClass;

               if ((checkClass = searchClass) != null)
               {
                  if (checkClass.getName().equals(decryptStringAt(1532, -18429)))
                  {
                     break;
                  }

                  checkClass = searchClass.getSuperclass();
               }

               if (checkClass == null)
               {
                  checkClass = loadClassByIndex(233924155718381L, 0L);
               }

               searchClass = checkClass;
            }

            StringBuffer buf = new StringBuffer();
            buf.append(decryptStringAt(1516, -26613)).append(owner.getName()).append(' ').append(fieldType.getName()).append(' ')
                    .append(fieldName);
            throw new RuntimeException(buf.toString());
         }
         else
         {
            return (Field) entry;
         }
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes)
   {
      try
      {
         Method[] methods;

         for (Method method : (methods = owner.getDeclaredMethods()))
         {
            try
            {
               if (!method.getName().equals(name))
               {
                  continue;
               }

               if (method.getReturnType() != returnType)
               {
                  continue;
               }
            }
            catch (IllegalStateException e)
            {
               throw unwrapThrowable(e);
            }

            Class[] mparams = method.getParameterTypes();

            if (mparams.length != paramCount)
            {
               continue;
            }

            boolean match = true;

            try
            {
               for (int i = 0; i < paramCount; i++)
               {
                  if (mparams[i] != paramTypes[i])
                  {
                     match = false;
                     break;
                  }
               }
            }
            catch (IllegalStateException e)
            {
               throw unwrapThrowable(e);
            }

            if (match)
            {
               return method;
            }
         }

         return null;
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes)
   {
      try
      {
         Method result = findMethod(owner, name, returnType, paramCount, paramTypes);

         try
         {
            if (result != null)
            {
               return result;
            }
         }
         catch (IllegalStateException e)
         {
            throw unwrapThrowable(e);
         }

         Class[] interfaces = owner.getInterfaces();

         if (interfaces != null)
         {
            for (int i = 0; i < interfaces.length; i++)
            {
               result = findMethodInHierarchy(interfaces[i], name, returnType, paramCount, paramTypes);

               try
               {
                  if (result != null)
                  {
                     return result;
                  }
               }
               catch (IllegalStateException e)
               {
                  throw unwrapThrowable(e);
               }
            }
         }

         return null;
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static Method getCachedMethod(long id, long key)
   {
      try
      {
         int index = lookupIndex(id, key);
         Object entry = typeTable[index];

         if (entry instanceof String)
         {
            // Entry format: owner id, method name, parameter type ids, return type id, separated by '\b'
            String spec = typeNames[index];
            int sep = spec.indexOf('\b');
            Class owner = loadClassByIndex(Long.parseLong(spec.substring(0, sep), 36), 0L);
            sep++;
            int sep2 = spec.indexOf('\b', sep);
            String methodName = spec.substring(sep, sep2);
            int n = -1;
            int cursor = sep2;

            do
            {
               n++;
               cursor++;
            }
            while ((cursor = spec.indexOf('\b', cursor)) > -1);

            int paramCount;
            Class[] params = new Class[paramCount = n - 1];
            Class returnType = null;
            int start = sep2 + 1;

            for (int i = 0; i < n; i++)
            {
               int end = spec.indexOf('\b', start);
               returnType = loadClassByIndex(Long.parseLong(spec.substring(start, end), 36), 0L);

               try
               {
                  if (i < paramCount)
                  {
                     params[i] = returnType;
                  }
               }
               catch (IllegalStateException e)
               {
                  throw unwrapThrowable(e);
               }

               start = end + 1;
            }

            Class searchClass = owner;

            while (true)
            {
               Method method = findMethod(searchClass, methodName, returnType, paramCount, params);

               if (method != null)
               {
                  typeTable[index] = method;
                  return method;
               }

               if (searchClass.getName().equals(decryptStringAt(1514, -26378)))
               {
                  break;
               }

               Class searched = searchClass;
               if ((searchClass = searchClass.getSuperclass()) == null)
               {
                  searchClass = loadClassByIndex(233924155718381L, 0L);
                  if (searchClass == searched)
                  {
                     break;
                  }
               }
            }

            searchClass = owner;

            do
            {
               Class[] interfaces;

               if ((interfaces = searchClass.getInterfaces()) != null)
               {
                  for (int i = 0; i < interfaces.length; i++)
                  {
                     Method method = findMethodInHierarchy(interfaces[i], methodName, returnType, paramCount, params);

                     try
                     {
                        if (method != null)
                        {
                           typeTable[index] = method;
                           return method;
                        }
                     }
                     catch (IllegalStateException e)
                     {
                        throw unwrapThrowable(e);
                     }
                  }
               }

               if (searchClass.getName().equals(decryptStringAt(1514, -26378)))
               {
                  break;
               }

               if ((searchClass = searchClass.getSuperclass()) == null)
               {
                  searchClass = loadClassByIndex(233924155718381L, 0L);
               }
            }
            while (true);

            StringBuffer buf = new StringBuffer();
            buf.append(decryptStringAt(1528, -31508)).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');

            for (int i = 0; i < paramCount; i++)
            {
               try
               {
                  buf.append(params[i].getName());

                  if (i + 1 < paramCount)
                  {
                     buf.append(decryptStringAt(1529, 13193));
                  }
               }
               catch (IllegalStateException e)
               {
                  throw unwrapThrowable(e);
               }
            }

            buf.append(')');
            throw new RuntimeException(buf.toString());
         }
         else
         {
            return (Method) entry;
         }
      }
      catch (Throwable thrown)
      {
         throw sneakyThrow(thrown);
      }
   }

   private static Object[] emptyArgs()
   {
      return new Object[0];
   }

   private static Throwable unwrapThrowable(Throwable param1)
   {
      return param1;
   }

   private static String decryptStringAt(int id, int salt)
   {
      int idx = (id ^ 1512) & 65535;

      if (packedStrings2[idx] == null)
      {
         char[] data = packedStrings1[idx].toCharArray();
         int highBits;

         switch (data[0] & 255)
         {
            case 0:
               highBits = 177;
               break;
            case 1:
               highBits = 67;
               break;
            case 2:
               highBits = 230;
               break;
            case 3:
               highBits = 234;
               break;
            case 4:
               highBits = 251;
               break;
            case 5:
               highBits = 118;
               break;
            case 6:
               highBits = 115;
               break;
            case 7:
               highBits = 144;
               break;
            case 8:
               highBits = 255;
               break;
            case 9:
               highBits = 71;
               break;
            case 10:
               highBits = 199;
               break;
            case 11:
               highBits = 107;
               break;
            case 12:
               highBits = 246;
               break;
            case 13:
               highBits = 183;
               break;
            case 14:
               highBits = 111;
               break;
            case 15:
               highBits = 68;
               break;
            case 16:
               highBits = 250;
               break;
            case 17:
               highBits = 201;
               break;
            case 18:
               highBits = 83;
               break;
            case 19:
               highBits = 25;
               break;
            case 20:
               highBits = 79;
               break;
            case 21:
               highBits = 223;
               break;
            case 22:
               highBits = 169;
               break;
            case 23:
               highBits = 155;
               break;
            case 24:
               highBits = 77;
               break;
            case 25:
               highBits = 187;
               break;
            case 26:
               highBits = 206;
               break;
            case 27:
               highBits = 162;
               break;
            case 28:
               highBits = 160;
               break;
            case 29:
               highBits = 136;
               break;
            case 30:
               highBits = 125;
               break;
            case 31:
               highBits = 212;
               break;
            case 32:
               highBits = 167;
               break;
            case 33:
               highBits = 86;
               break;
            case 34:
               highBits = 200;
               break;
            case 35:
               highBits = 209;
               break;
            case 36:
               highBits = 235;
               break;
            case 37:
               highBits = 173;
               break;
            case 38:
               highBits = 245;
               break;
            case 39:
               highBits = 88;
               break;
            case 40:
               highBits = 38;
               break;
            case 41:
               highBits = 225;
               break;
            case 42:
               highBits = 150;
               break;
            case 43:
               highBits = 203;
               break;
            case 44:
               highBits = 103;
               break;
            case 45:
               highBits = 218;
               break;
            case 46:
               highBits = 19;
               break;
            case 47:
               highBits = 0;
               break;
            case 48:
               highBits = 20;
               break;
            case 49:
               highBits = 140;
               break;
            case 50:
               highBits = 92;
               break;
            case 51:
               highBits = 49;
               break;
            case 52:
               highBits = 12;
               break;
            case 53:
               highBits = 31;
               break;
            case 54:
               highBits = 39;
               break;
            case 55:
               highBits = 243;
               break;
            case 56:
               highBits = 159;
               break;
            case 57:
               highBits = 202;
               break;
            case 58:
               highBits = 131;
               break;
            case 59:
               highBits = 62;
               break;
            case 60:
               highBits = 81;
               break;
            case 61:
               highBits = 80;
               break;
            case 62:
               highBits = 53;
               break;
            case 63:
               highBits = 21;
               break;
            case 64:
               highBits = 133;
               break;
            case 65:
               highBits = 48;
               break;
            case 66:
               highBits = 14;
               break;
            case 67:
               highBits = 240;
               break;
            case 68:
               highBits = 208;
               break;
            case 69:
               highBits = 61;
               break;
            case 70:
               highBits = 215;
               break;
            case 71:
               highBits = 188;
               break;
            case 72:
               highBits = 214;
               break;
            case 73:
               highBits = 128;
               break;
            case 74:
               highBits = 207;
               break;
            case 75:
               highBits = 27;
               break;
            case 76:
               highBits = 138;
               break;
            case 77:
               highBits = 174;
               break;
            case 78:
               highBits = 82;
               break;
            case 79:
               highBits = 139;
               break;
            case 80:
               highBits = 44;
               break;
            case 81:
               highBits = 4;
               break;
            case 82:
               highBits = 100;
               break;
            case 83:
               highBits = 91;
               break;
            case 84:
               highBits = 105;
               break;
            case 85:
               highBits = 249;
               break;
            case 86:
               highBits = 229;
               break;
            case 87:
               highBits = 242;
               break;
            case 88:
               highBits = 90;
               break;
            case 89:
               highBits = 156;
               break;
            case 90:
               highBits = 18;
               break;
            case 91:
               highBits = 109;
               break;
            case 92:
               highBits = 59;
               break;
            case 93:
               highBits = 204;
               break;
            case 94:
               highBits = 50;
               break;
            case 95:
               highBits = 142;
               break;
            case 96:
               highBits = 216;
               break;
            case 97:
               highBits = 147;
               break;
            case 98:
               highBits = 46;
               break;
            case 99:
               highBits = 190;
               break;
            case 100:
               highBits = 60;
               break;
            case 101:
               highBits = 176;
               break;
            case 102:
               highBits = 196;
               break;
            case 103:
               highBits = 42;
               break;
            case 104:
               highBits = 28;
               break;
            case 105:
               highBits = 185;
               break;
            case 106:
               highBits = 132;
               break;
            case 107:
               highBits = 158;
               break;
            case 108:
               highBits = 194;
               break;
            case 109:
               highBits = 178;
               break;
            case 110:
               highBits = 104;
               break;
            case 111:
               highBits = 63;
               break;
            case 112:
               highBits = 232;
               break;
            case 113:
               highBits = 210;
               break;
            case 114:
               highBits = 51;
               break;
            case 115:
               highBits = 211;
               break;
            case 116:
               highBits = 41;
               break;
            case 117:
               highBits = 253;
               break;
            case 118:
               highBits = 76;
               break;
            case 119:
               highBits = 163;
               break;
            case 120:
               highBits = 2;
               break;
            case 121:
               highBits = 224;
               break;
            case 122:
               highBits = 145;
               break;
            case 123:
               highBits = 66;
               break;
            case 124:
               highBits = 193;
               break;
            case 125:
               highBits = 97;
               break;
            case 126:
               highBits = 181;
               break;
            case 127:
               highBits = 37;
               break;
            case 128:
               highBits = 205;
               break;
            case 129:
               highBits = 217;
               break;
            case 130:
               highBits = 54;
               break;
            case 131:
               highBits = 221;
               break;
            case 132:
               highBits = 113;
               break;
            case 133:
               highBits = 55;
               break;
            case 134:
               highBits = 72;
               break;
            case 135:
               highBits = 13;
               break;
            case 136:
               highBits = 32;
               break;
            case 137:
               highBits = 157;
               break;
            case 138:
               highBits = 35;
               break;
            case 139:
               highBits = 7;
               break;
            case 140:
               highBits = 69;
               break;
            case 141:
               highBits = 122;
               break;
            case 142:
               highBits = 222;
               break;
            case 143:
               highBits = 126;
               break;
            case 144:
               highBits = 149;
               break;
            case 145:
               highBits = 58;
               break;
            case 146:
               highBits = 153;
               break;
            case 147:
               highBits = 154;
               break;
            case 148:
               highBits = 24;
               break;
            case 149:
               highBits = 179;
               break;
            case 150:
               highBits = 189;
               break;
            case 151:
               highBits = 116;
               break;
            case 152:
               highBits = 219;
               break;
            case 153:
               highBits = 148;
               break;
            case 154:
               highBits = 33;
               break;
            case 155:
               highBits = 98;
               break;
            case 156:
               highBits = 186;
               break;
            case 157:
               highBits = 161;
               break;
            case 158:
               highBits = 95;
               break;
            case 159:
               highBits = 114;
               break;
            case 160:
               highBits = 30;
               break;
            case 161:
               highBits = 93;
               break;
            case 162:
               highBits = 101;
               break;
            case 163:
               highBits = 43;
               break;
            case 164:
               highBits = 52;
               break;
            case 165:
               highBits = 121;
               break;
            case 166:
               highBits = 34;
               break;
            case 167:
               highBits = 96;
               break;
            case 168:
               highBits = 22;
               break;
            case 169:
               highBits = 85;
               break;
            case 170:
               highBits = 164;
               break;
            case 171:
               highBits = 248;
               break;
            case 172:
               highBits = 16;
               break;
            case 173:
               highBits = 220;
               break;
            case 174:
               highBits = 75;
               break;
            case 175:
               highBits = 89;
               break;
            case 176:
               highBits = 29;
               break;
            case 177:
               highBits = 17;
               break;
            case 178:
               highBits = 239;
               break;
            case 179:
               highBits = 74;
               break;
            case 180:
               highBits = 57;
               break;
            case 181:
               highBits = 23;
               break;
            case 182:
               highBits = 106;
               break;
            case 183:
               highBits = 15;
               break;
            case 184:
               highBits = 10;
               break;
            case 185:
               highBits = 108;
               break;
            case 186:
               highBits = 237;
               break;
            case 187:
               highBits = 198;
               break;
            case 188:
               highBits = 119;
               break;
            case 189:
               highBits = 228;
               break;
            case 190:
               highBits = 252;
               break;
            case 191:
               highBits = 65;
               break;
            case 192:
               highBits = 130;
               break;
            case 193:
               highBits = 172;
               break;
            case 194:
               highBits = 141;
               break;
            case 195:
               highBits = 143;
               break;
            case 196:
               highBits = 134;
               break;
            case 197:
               highBits = 70;
               break;
            case 198:
               highBits = 36;
               break;
            case 199:
               highBits = 152;
               break;
            case 200:
               highBits = 5;
               break;
            case 201:
               highBits = 244;
               break;
            case 202:
               highBits = 9;
               break;
            case 203:
               highBits = 213;
               break;
            case 204:
               highBits = 247;
               break;
            case 205:
               highBits = 124;
               break;
            case 206:
               highBits = 195;
               break;
            case 207:
               highBits = 78;
               break;
            case 208:
               highBits = 135;
               break;
            case 209:
               highBits = 231;
               break;
            case 210:
               highBits = 1;
               break;
            case 211:
               highBits = 64;
               break;
            case 212:
               highBits = 84;
               break;
            case 213:
               highBits = 56;
               break;
            case 214:
               highBits = 123;
               break;
            case 215:
               highBits = 8;
               break;
            case 216:
               highBits = 73;
               break;
            case 217:
               highBits = 94;
               break;
            case 218:
               highBits = 146;
               break;
            case 219:
               highBits = 47;
               break;
            case 220:
               highBits = 40;
               break;
            case 221:
               highBits = 227;
               break;
            case 222:
               highBits = 233;
               break;
            case 223:
               highBits = 166;
               break;
            case 224:
               highBits = 170;
               break;
            case 225:
               highBits = 171;
               break;
            case 226:
               highBits = 191;
               break;
            case 227:
               highBits = 241;
               break;
            case 228:
               highBits = 238;
               break;
            case 229:
               highBits = 137;
               break;
            case 230:
               highBits = 117;
               break;
            case 231:
               highBits = 87;
               break;
            case 232:
               highBits = 11;
               break;
            case 233:
               highBits = 236;
               break;
            case 234:
               highBits = 99;
               break;
            case 235:
               highBits = 110;
               break;
            case 236:
               highBits = 175;
               break;
            case 237:
               highBits = 3;
               break;
            case 238:
               highBits = 112;
               break;
            case 239:
               highBits = 197;
               break;
            case 240:
               highBits = 26;
               break;
            case 241:
               highBits = 6;
               break;
            case 242:
               highBits = 180;
               break;
            case 243:
               highBits = 151;
               break;
            case 244:
               highBits = 182;
               break;
            case 245:
               highBits = 120;
               break;
            case 246:
               highBits = 45;
               break;
            case 247:
               highBits = 254;
               break;
            case 248:
               highBits = 168;
               break;
            case 249:
               highBits = 192;
               break;
            case 250:
               highBits = 127;
               break;
            case 251:
               highBits = 165;
               break;
            case 252:
               highBits = 226;
               break;
            case 253:
               highBits = 184;
               break;
            case 254:
               highBits = 102;
               break;
            default:
               highBits = 129;
               break;
         }

         int k = (salt & 255) - highBits;

         if (k < 0)
         {
            k += 256;
         }

         int k2 = ((salt & 65535) >>> 8) - highBits;

         if (k2 < 0)
         {
            k2 += 256;
         }

         // Even and odd positions use separate rolling keys fed by the decoded characters
         for (int i = 0; i < data.length; i++)
         {
            if (i % 2 == 0)
            {
               data[i] = (char) (data[i] ^ k);
               k = (((k << 5) | (k >>> 3)) ^ data[i]) & 255;
            }
            else
            {
               data[i] = (char) (data[i] ^ k2);
               k2 = (((k2 << 5) | (k2 >>> 3)) ^ data[i]) & 255;
            }
         }

         packedStrings2[idx] = (new String(data)).intern();
      }

      return packedStrings2[idx];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
}
