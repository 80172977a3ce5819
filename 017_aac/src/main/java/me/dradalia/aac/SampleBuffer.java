/*
 * Fixed-capacity training store that copies each ArrayPair into row size of two parallel matrices,
 * primary and secondary, then advances size. Rows are preallocated with horizontalInputs and
 * verticalInputs columns, and Java zero-fills them. Iteration is delegated to
 * ReflectiveMatrixIterator, which reads the matrices through the static accessors.
 */
package me.dradalia.aac;

import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;

import net.dradalia.jnic.internal.JLDR;

public class SampleBuffer implements Iterable<ArrayPair> {

   private double[][] primary;
   private double[][] secondary;
   private final int capacity;
   private int size = 0;

   static {
      JLDR.register();
   }

   /**
    * The size argument becomes the capacity; the size field counts added samples from zero.
    */
   public SampleBuffer(int size, int horizontalInputs, int verticalInputs) {
      primary = new double[size][horizontalInputs];
      secondary = new double[size][verticalInputs];
      capacity = size;
   }

   public void add(ArrayPair sample) {
      if (NeuralNetwork.getCache() != null) {
         // With capacity 3, the third add fills row 2, and a fourth throws IllegalStateException
         // before anything is copied.
         if (size >= capacity)
            throw new IllegalStateException();
         // Copies only the sample's own length. A longer array makes arraycopy throw
         // IndexOutOfBoundsException, and a shorter one leaves the remaining columns as they were.
         System.arraycopy(sample.getFirst(), 0, primary
                 [size], 0, sample.getFirst().length);
         System.arraycopy(sample.getSecond(), 0, secondary[size], 0, sample.getSecond().length);
      }
      size++;
      if(AAC.getInstances() != null)
         NeuralNetwork.setCache(new String[4]);
   }

   public boolean isFull() {
      if (NeuralNetwork.getCache() != null) {
         // Full once size reaches capacity.
         return size >= capacity ? true : false;
      }
      return (size & 1) != 0;
   }

   public int getCapacity() {
      return capacity;
   }

   public ArrayPair randomSample() {
      // nextInt(capacity) yields 0 to capacity - 1. A capacity of 0 throws
      // IllegalArgumentException.
      int index = ThreadLocalRandom.current().nextInt(capacity);
      return new ArrayPair(primary[index], secondary[index]);
   }

   @Override
   public Iterator<ArrayPair> iterator() {
      return new ReflectiveMatrixIterator(this);
   }

   /**
    * Returns the live matrices, not copies.
    */
   static double[][] getPrimary(SampleBuffer x) {
      return x.primary;
   }

   static double[][] getSecondary(SampleBuffer x) {
      return x.secondary;
   }
}
