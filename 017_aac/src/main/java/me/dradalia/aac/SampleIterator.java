package me.dradalia.aac;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Goes over the rows of a SampleBuffer as samples. Written from its caller; no part holds this
 * class.
 */
final class SampleIterator implements Iterator<MovementSample> {
    private final SampleBuffer buffer;
    private int index;

    SampleIterator(SampleBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean hasNext() {
        return index < buffer.getCapacity();
    }

    @Override
    public MovementSample next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        MovementSample sample = new MovementSample(SampleBuffer.getPrimary(buffer)[index], SampleBuffer.getSecondary(buffer)[index]);
        index++;
        return sample;
    }
}
