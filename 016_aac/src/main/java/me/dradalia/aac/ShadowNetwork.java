/*
 * Holds a stack of NeuralNetwork layers built in order, and runs feed-forward passes and
 * per-sample training over them, calling into each layer through reflection rather than directly.
 * Each such call passes a long key to lookupMethod. lookupMethod uses decodeIndex to pick a slot
 * in two parallel static arrays, reads a descriptor from the slot's text, resolves the owner and
 * types through resolveClass, then finds the matching Method and caches it in that slot. The
 * static initializer fills those arrays through initStrings before anything else runs. The
 * constructor, feedForward and train each wrap their body so that any throwable, checked or not,
 * leaves unchanged through rethrow.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

public class ShadowNetwork {
   /**
    * Index 0 reads the input vector and each later layer reads the previous layer's output; a full
    * feedForward pass returns the last layer's output.
    */
   private final NeuralNetwork[] layers;
   /**
    * Expected length of each input vector; feedForward rejects any other length while
    * FlowFlags.current() returns null.
    */
   private final int inputSize;   
   /**
    * Set once in the static initializer and passed as the only argument when feedForward builds
    * its size-check message.
    */
   private static final String label;
   /**
    * Slot cache shared by all lookups. A slot starts as stored text, or for two slots as a
    * primitive class, and is replaced in place by the Class or Method it resolves to, so later
    * calls for that slot skip the search.
    */
   private static Object[] cachedObjects;
   /**
    * Transformed text for each slot of cachedObjects; a non-null entry tells decodeIndex the slot
    * needs no more work.
    */
   private static String[] cachedNames;
   static {
      // This has to come first, because the label transform below and every later lookup read the
      // arrays it allocates.
      initStrings();
      // XOR-decode the label with a 7-step key
      char[] chars = EncodedStrings.load("").toCharArray();
      // Character i uses step i mod 7, so the eighth character reuses the first step.
      for(int i = 0; i<chars.length; i++) {
         int t;
         switch(i % 7) {
         case 0:
             t = 0x0000000b;
             break;
         case 1:
             t = 0x000000b2;
             break;
         case 2:
             t = 0x0000000d;
             break;
         case 3:
             t = 0x0000007d;
             break;
         case 4:
             t = 0x00000065;
             break;
         case 5:
             t = 0x00000001;
             break;
         default:
             t = 0x00000084;
             break;
         }
         // Each step value is XORed with 'a' before the character, so the working key for a step
         // is the table value XOR 'a'.
         t ^= 'a';
         t ^= chars[i];
         chars[i] = (char) t;
      }
      label = new String(chars).intern();
   }

   /**
    * layerSizes must be non-empty: with no layers, the output-layer lookup below indexes -1 and
    * throws. For example, inputSize 4 with layerSizes {8, 2} gives one layer taking 4 values to 8
    * and one taking 8 to 2.
    */
   public ShadowNetwork(int inputSize, int[] layerSizes) {
      this.inputSize = inputSize;
      this.layers = new NeuralNetwork[layerSizes.length];
      int[] flags = FlowFlags.current();

      // random seed for reproducible weights
      Random rng = new Random(1L);

      try {
         // Create layers...
         for (int i = 0; i < layerSizes.length; i++) {
            // non-null flags stop construction early
            if (flags != null) {
               return;
            }
            // The first layer reads inputSize values and each later one reads the previous layer's
            // width; the same Random instance is handed to every layer in build order.
            int inContribSize = (i == 0) ? inputSize : layerSizes[i - 1];
            this.layers[i] = new NeuralNetwork(this, inContribSize, layerSizes[i], rng, null);
         }

         {
            // Once all layers exist, the last one is passed with false to a static method resolved
            // by key; its result is cast to Boolean and the value is not kept.
            NeuralNetwork outputLayer = layers[layerSizes.length - 1];
            try {
               ((Boolean) lookupMethod(1210565819669632L).invoke(null, argsWithFlag(outputLayer, false))).booleanValue();
            } catch (InvocationTargetException e) {
               // Unwraps the reflection wrapper so callers see the exception the invoked method
               // itself threw; the outer catch passes it on through rethrow.
               throw e.getTargetException();
            }
         }
      } catch (Throwable t) {
         // rethrow never returns normally, and the throw keyword only satisfies the compiler;
         // checked exceptions escape without a throws clause.
         throw rethrow(t);
      }
   }

   /** Runs the input through every layer in order. */
   public double[] feedForward(double[] input) {
      try {
         int[] flags = FlowFlags.current();
         // the size check only runs while the flags are null
         if (flags == null && input.length != inputSize) {
            String message;
            try {
               // The message comes from a static method resolved by key, given label as its one
               // argument.
               message = (String) lookupMethod(1176323068052872L).invoke(null, argsSingle(label));
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            throw new IllegalArgumentException(message);
         }

         double[] current = input;
         // Each layer's output array becomes the next layer's input; with layers of widths 8 and
         // 2, a 4-value input becomes 8 values, then 2.
         for (NeuralNetwork layer : layers) {
            double[] next;
            try {
               // Invoked statically with the layer and the current values; whatever double[] it
               // returns is taken as that layer's output.
               next = (double[]) lookupMethod(1123314228719384L).invoke(null, argsPair(layer, current));
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            // Non-null flags end the pass after the first layer and return that layer's output.
            if (flags != null) {
               return next;
            }
            current = next;
         }
         return current;
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /** Trains on one sample: forward pass, then backpropagates the error through the layers. */
   public void train(double[] input, double[] target, double learningRate, double momentum) {
      try {
         // Forward pass

         double[] output;
         {
            try {
               // The output comes from an instance method resolved by key, invoked on this object
               // with the input.
               output = (double[]) lookupMethod(1004284835291103L).invoke((Object) this, argsSingle(input));
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }// Compare with target

         // Compute initial error (target minus output)
         double[] error = new double[output.length];
         int[] flags = FlowFlags.current();
         int i = 0;
         while (true) {
            // Once every error element is filled, i is reset to the last layer's index so the
            // backward loop starts there.
            if (i >= error.length) {
               i = layers.length - 1;
               break;
            }
            // target must be at least as long as output; for example, a target of 1.0 against an
            // output of 0.75 gives an error of 0.25.
            error[i] = (target[i] - output[i]);
            i++;
            // non-null flags cut the pass short
            if (flags != null) {
               break;
            }
         }

         // Backpropagate through layers
         for (; i >= 0; i--) {
            // Walks the layers from last to first; with three layers, i takes 2, 1, then 0.
            NeuralNetwork layer = layers[i];
            double[] layerError = error;
            {
               try {
                  // The returned array replaces error, so each earlier layer receives the error
                  // produced by the layer after it; learningRate and momentum are boxed and passed
                  // unchanged to every layer.
                  error = (double[]) lookupMethod(941174885453692L).invoke(null, argsWithRates(layer, layerError, learningRate, momentum));
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
            // Non-null flags stop the loop after the first layer it handles.
            if (flags != null) {
               break;
            }
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Maps a key to a cache slot and makes sure cachedNames holds that slot's text. The top 18 bits
    * give the slot, bits 42 to 47 select key0 from the table, and the low 42 bits hold six 7-bit
    * groups read high group first.
    */
   private static int decodeIndex(long e) {
      int idx = (int)(e >>> 46);
      // Slots that are already done return at once, including the two primitive slots filled in
      // initStrings.
      if (cachedNames[idx] != null) return idx;
      Object ref = cachedObjects[idx];
      int key1 = (int)((e >>> 42) & 63);
      int key0;
      // The table sends each selector 0 to 63 to a different offset in 0 to 63.
      switch(key1) {

                  case 0:
                      key0 = 24;
                      break;

                  case 1:
                      key0 = 54;
                      break;

                  case 2:
                      key0 = 52;
                      break;

                  case 3:
                      key0 = 15;
                      break;

                  case 4:
                      key0 = 10;
                      break;

                  case 5:
                      key0 = 37;
                      break;

                  case 6:
                      key0 = 62;
                      break;

                  case 7:
                      key0 = 57;
                      break;

                  case 8:
                      key0 = 49;
                      break;

                  case 9:
                      key0 = 44;
                      break;

                  case 10:
                      key0 = 50;
                      break;

                  case 11:
                      key0 = 40;
                      break;

                  case 12:
                      key0 = 51;
                      break;

                  case 13:
                      key0 = 63;
                      break;

                  case 14:
                      key0 = 33;
                      break;

                  case 15:
                      key0 = 14;
                      break;

                  case 16:
                      key0 = 2;
                      break;

                  case 17:
                      key0 = 4;
                      break;

                  case 18:
                      key0 = 31;
                      break;

                  case 19:
                      key0 = 17;
                      break;

                  case 20:
                      key0 = 25;
                      break;

                  case 21:
                      key0 = 21;
                      break;

                  case 22:
                      key0 = 55;
                      break;

                  case 23:
                      key0 = 11;
                      break;

                  case 24:
                      key0 = 0;
                      break;

                  case 25:
                      key0 = 58;
                      break;

                  case 26:
                      key0 = 22;
                      break;

                  case 27:
                      key0 = 9;
                      break;

                  case 28:
                      key0 = 29;
                      break;

                  case 29:
                      key0 = 3;
                      break;

                  case 30:
                      key0 = 60;
                      break;

                  case 31:
                      key0 = 19;
                      break;

                  case 32:
                      key0 = 43;
                      break;

                  case 33:
                      key0 = 39;
                      break;

                  case 34:
                      key0 = 53;
                      break;

                  case 35:
                      key0 = 42;
                      break;

                  case 36:
                      key0 = 7;
                      break;

                  case 37:
                      key0 = 46;
                      break;

                  case 38:
                      key0 = 16;
                      break;

                  case 39:
                      key0 = 18;
                      break;

                  case 40:
                      key0 = 61;
                      break;

                  case 41:
                      key0 = 1;
                      break;

                  case 42:
                      key0 = 5;
                      break;

                  case 43:
                      key0 = 47;
                      break;

                  case 44:
                      key0 = 32;
                      break;

                  case 45:
                      key0 = 8;
                      break;

                  case 46:
                      key0 = 30;
                      break;

                  case 47:
                      key0 = 45;
                      break;

                  case 48:
                      key0 = 28;
                      break;

                  case 49:
                      key0 = 26;
                      break;

                  case 50:
                      key0 = 27;
                      break;

                  case 51:
                      key0 = 38;
                      break;

                  case 52:
                      key0 = 36;
                      break;

                  case 53:
                      key0 = 56;
                      break;

                  case 54:
                      key0 = 6;
                      break;

                  case 55:
                      key0 = 35;
                      break;

                  case 56:
                      key0 = 41;
                      break;

                  case 57:
                      key0 = 23;
                      break;

                  case 58:
                      key0 = 48;
                      break;

                  case 59:
                      key0 = 20;
                      break;

                  case 60:
                      key0 = 59;
                      break;

                  case 61:
                      key0 = 12;
                      break;

                  case 62:
                      key0 = 13;
                      break;

                  default:
                       key0 = 34;
                       break;
      }
      final int[] diff = new int[6];
      for (int i = 0; i < 6; i++) {
         // Group i starts at bit 7*(5-i), so diff[0] comes from bits 35 to 41 and diff[5] from
         // bits 0 to 6.
         int bits = (int)((e >>> (7 * (5 - i))) & 0x7F);
         // Subtracts key0 modulo 128; for example, a group of 7 with key0 20 gives -13, which
         // wraps to 115.
         int v = bits - key0;
         if (v < 0) v += 128;
         diff[i] = v;
      }
      final char[] chs = ((String) ref).toCharArray();
      for (int i = 0; i < chs.length; i++) {
         int m = diff[i % diff.length];
         // A zero mask ends the XOR pass and leaves the rest of the text as stored.
         if (m == 0) break;
         chs[i] ^= m;
      }
      // cachedObjects[idx] still holds the stored text until resolveClass or lookupMethod replaces
      // it.
      cachedNames[idx] = new String(chs);
      return idx;
   }

   /**
    * Both arrays get 18 slots and must stay the same length, because decodeIndex indexes them
    * together.
    */
   private static void initStrings() {
      cachedNames = new String[18];
      cachedObjects = new Object[18];

      {
          int i = 0;
          cachedObjects[i] = StringDecoder.decode("");
      }
      cachedObjects[1] = StringDecoder.decode("");
      // Class.forName cannot load primitive classes, so slots 2 and 12 hold the class objects
      // directly with their names already filled in, and resolveClass returns them without loading
      // anything.
      cachedObjects[2] = double.class; cachedNames[2] = StringDecoder.decode("");
      cachedObjects[3] = StringDecoder.decode("");
      cachedObjects[4] = StringDecoder.decode("");
      cachedObjects[5] = StringDecoder.decode("");
      cachedObjects[6] = StringDecoder.decode("");
      cachedObjects[7] = StringDecoder.decode("");
      cachedObjects[8] = StringDecoder.decode("");
      cachedObjects[9] = StringDecoder.decode("");
      cachedObjects[10] = StringDecoder.decode("");
      cachedObjects[11] = StringDecoder.decode("");
      cachedObjects[12] = boolean.class; cachedNames[12] = StringDecoder.decode("");
      cachedObjects[13] = StringDecoder.decode("");
      cachedObjects[14] = StringDecoder.decode("");
      cachedObjects[15] = StringDecoder.decode("");
      cachedObjects[16] = StringDecoder.decode("");
      cachedObjects[17] = StringDecoder.decode("");
   }

   /**
    * Returns the class for a key, loading it by name on first use and storing the Class in the
    * slot so later calls skip Class.forName.
    */
   private static Class resolveClass(long e) {
      int idx = decodeIndex(e);
      Object ref = cachedObjects[idx];
      if (ref instanceof String) {
         try {
            Class cls = Class.forName(cachedNames[idx]);
            cachedObjects[idx] = cls;
            return cls;
         } catch (Exception ex) {
            // A load failure surfaces as an unchecked exception that carries only the text of the
            // original exception.
            throw new RuntimeException(ex.toString());
         }
      }
      return (Class) ref;
   }

   /**
    * These helpers pack reflective call arguments into fresh arrays and box primitives, so
    * Method.invoke can unbox them to the target parameter types.
    */
   private static Object[] argsWithFlag(Object x, boolean y) {
      Object[] a = new Object[2];
      a[0] = x;
      a[1] = y ? Boolean.TRUE : Boolean.FALSE;
      return a;
   }

   private static Object[] argsWithRates(Object x, Object y, double z0, double z1) {
      Object[] a = new Object[4];
      a[0] = x;
      a[1] = y;
      a[2] = Double.valueOf(z0);
      a[3] = Double.valueOf(z1);
      return a;
   }

   private static Object[] argsPair(Object x, Object y) {
      Object[] a = new Object[2];
      a[0] = x; a[1] = y;
      return a;
   }

   private static Object[] argsSingle(Object x) {
      Object[] a = new Object[1];
      a[0] = x;
      return a;
   }

   /**
    * Looks only at methods declared on c itself, not inherited ones, and returns the first whose
    * name, return type, parameter count and parameter types all match, or null if none does. Types
    * compare by identity, so a subclass never matches a parameter type.
    */
   private static Method findDeclaredMethod(Class c, String name, Class ret, int pc, Class[] ptypes) {
      Method[] ms = c.getDeclaredMethods();
      for (int i = 0; i < ms.length; i++) {
         Method m = ms[i];
         if (m.getName().equals(name) && m.getReturnType() == ret) {
            Class[] ps = m.getParameterTypes();
            if (ps.length != pc) continue;
            boolean ok = true;
            for (int j = 0; j < pc && ok; j++)
               if (ps[j] != ptypes[j]) ok = false;
            if (ok) return m;
         }
      }
      return null;
   }

   /**
    * Tries c0 first, then recurses depth first through each of its interfaces in declared order;
    * the first match wins.
    */
   private static Method findMethodInHierarchy(Class c0, String name, Class ret, int pc, Class[] ptypes) {
      Method m = findDeclaredMethod(c0, name, ret, pc, ptypes);
      if (m != null) return m;
      Class[] ifaces = c0.getInterfaces();
      if (ifaces != null) {
         for (int i = 0; i < ifaces.length; i++) {
            m = findMethodInHierarchy(ifaces[i], name, ret, pc, ptypes);
            if (m != null) return m;
         }
      }
      return null;
   }

   /**
    * Returns the Method for a key, resolving it on first use. The descriptor is a run of fields,
    * each ended by a backspace character: the owner class key in base 36, the method name, the
    * parameter type keys, and last the return type key.
    */
   private static Method lookupMethod(long e) {
      int idx = decodeIndex(e);
      Object ref = cachedObjects[idx];
      if (ref instanceof String) {
         String desc = cachedNames[idx];
         int i = 0;
         int j = desc.indexOf('\b');
         Class tempOwner = resolveClass(Long.parseLong(desc.substring(i, j), 36));
         Class owner = tempOwner;
         i = j + 1;
         j = desc.indexOf('\b', i);
         String methodName = desc.substring(i, j);
         int pc = -1;
         int k = j;
         // Counts the type fields after the name. For one parameter and a return type, the scan
         // finds two more separators after the name's, so pc is 2 and ptypes gets one entry.
         do { pc++; k++; } while ((k = desc.indexOf('\b', k)) > -1);
         Class[] ptypes = new Class[pc - 1];
         Class ret = null;
         i = j + 1;
         for (int pi = 0; pi < pc; pi++) {
            j = desc.indexOf('\b', i);
            ret = resolveClass(Long.parseLong(desc.substring(i, j), 36));
            // Every type field passes through ret, so after the loop ret holds the last field,
            // which is the return type.
            if (pi < pc - 1) ptypes[pi] = ret;
            i = j + 1;
         }
         // The first pass walks the superclass chain and calls findDeclaredMethod on each class,
         // stopping at the class whose name equals the stored stop name.
         for (Class cur = owner; ; ) {
            Method m = findDeclaredMethod(cur, methodName, ret, pc - 1, ptypes);
            if (m != null) {
               cachedObjects[idx] = m;
               return m;
            }
            if (cur.getName().equals(StringDecoder.decode(""))) break;
            Class searched = cur;
            // When getSuperclass returns null, as it does for interfaces, the walk moves to a
            // fixed fallback class; if that is the class just searched, the loop stops instead of
            // repeating it.
            cur = cur.getSuperclass(); if (cur == null) { cur = resolveClass(730316908038986L); if (cur == searched) break; }
         }
         // The second pass walks the same chain and searches every interface of each class,
         // recursing into their superinterfaces, for a match the class chain did not give.
         for (Class cur = owner; ; ) {
            Class[] ifaces = cur.getInterfaces();
            if (ifaces != null) {
               for (int x = 0; x < ifaces.length; x++) {
                  Method m = findMethodInHierarchy(ifaces[x], methodName, ret, pc - 1, ptypes);
                  if (m != null) {
                     cachedObjects[idx] = m;
                     return m;
                  }
               }
            }
            if (cur.getName().equals(StringDecoder.decode(""))) break;
            cur = cur.getSuperclass(); if (cur == null) cur = resolveClass(730316908038986L);
         }
         // No match was found, so the exception message lists the owner, return type, name and
         // parameter types of the failed lookup.
         StringBuffer sb = new StringBuffer();
         sb.append(StringDecoder.decode(""));
         sb.append(owner.getName()).append(' ').append(ret.getName()).append(' ').append(methodName).append('(');
         for (int z = 0; z < pc - 1; z++) {
            sb.append(ptypes[z].getName());
            if (z + 1 < pc - 1) sb.append(StringDecoder.decode(""));
         }
         sb.append(')');
         throw new RuntimeException(sb.toString());
      }
      // The slot already holds the Method resolved by an earlier call.
      return (Method) ref;
   }

   // Rethrows any throwable unchanged without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is unchecked and erased, so it never fails. At call sites T is inferred as
      // RuntimeException, which lets checked exceptions pass without a throws clause, and the
      // declared return type lets callers write throw rethrow(t).
      throw (T) thrown;
   }

}
