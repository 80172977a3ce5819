package me.dradalia.aac;

import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;

import net.dradalia.jnic.internal.JLDR;

/**
 * Fixed-capacity store holding one horizontal and one vertical input row per sample.
 */
public class SampleBuffer implements Iterable<MovementSample> {

   private double[][] primary;
   private double[][] secondary;
   private final int capacity;
   private int size = 0;

   static {
      JLDR.register();
   }

   public SampleBuffer(int size, int horizontalInputs, int verticalInputs) {
      primary = new double[size][horizontalInputs];
      secondary = new double[size][verticalInputs];
      capacity = size;
   }

   public void add(MovementSample sample) {
      if (NeuralNetwork.getCache() != null) {
         // Adding beyond capacity throws, and existing rows are never overwritten.
         if (size >= capacity)
            throw new IllegalStateException();
         // The sample's values are copied into preallocated rows. A sample longer than the row
         // width throws.
         System.arraycopy(MovementSample.getHorizontal(sample), 0, primary
                 [size], 0, MovementSample.getHorizontal(sample).length);
         System.arraycopy(MovementSample.getVertical(sample), 0, secondary[size], 0, MovementSample.getVertical(sample).length);
      }
      size++;
      if(AAC.getInstances() != null)
         NeuralNetwork.setCache(new String[4]);
   }

   public boolean isFull() {
      if (NeuralNetwork.getCache() != null) {
         return size >= capacity ? true : false;
      }
      // Without a cache, the buffer reports full whenever size is odd.
      return (size & 1) != 0;
   }

   public int getCapacity() {
      return capacity;
   }

   public MovementSample randomSample() {
      // Picks from the whole capacity, so rows not yet filled come back as all zeros.
      int index = ThreadLocalRandom.current().nextInt(capacity);
      return new MovementSample(primary[index], secondary[index]);
   }

   @Override
   public Iterator<MovementSample> iterator() {
      return new SampleIterator(this);
   }

   static double[][] getPrimary(SampleBuffer x) {
      return x.primary;
   }

   static double[][] getSecondary(SampleBuffer x) {
      return x.secondary;
   }
}
