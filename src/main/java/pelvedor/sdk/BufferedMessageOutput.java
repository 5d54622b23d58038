package pelvedor.sdk;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.core.buffer.MessageBuffer;

public final class BufferedMessageOutput implements MessageBufferOutput {

    private int bufferSize = 8192;
    private MessageBuffer currentBuffer;
    private List<MessageBuffer> buffers = new ArrayList<MessageBuffer>();

    public BufferedMessageOutput() {
    }

    /**
     * Concatenates every written slice in write order; with nothing written it returns an empty
     * array.
     */
    public final byte[] toByteArray() {
        int capacity = 0;
        for (MessageBuffer b : buffers) {
            capacity += b.size();
        }
        byte[] arr = new byte[capacity];
        int pos = 0;
        for (MessageBuffer b : buffers) {
            b.getBytes(0, arr, pos, b.size());
            pos += b.size();
        }
        return arr;
    }

    @Override
    public final MessageBuffer next(int minimumSize) {
        // A buffer of exactly minimumSize is replaced too, so a reused buffer is always strictly
        // larger than requested.
        if (currentBuffer == null || currentBuffer.size() <= minimumSize)
            currentBuffer = MessageBuffer.allocate(Math.max(bufferSize, minimumSize));
        return currentBuffer;
    }

    @Override
    public final void writeBuffer(int length) {
        buffers.add(currentBuffer.slice(0, length));
        // The unused tail is kept only if over a quarter of bufferSize; with 8192 that means more
        // than 2048 bytes, otherwise the next call allocates fresh.
        if (currentBuffer.size() - length > bufferSize / 4)
            currentBuffer = currentBuffer.slice(length, currentBuffer.size() - length);
        else
            currentBuffer = null;
    }

    @Override
    public final void write(byte[] buffer, int length) {
        // The caller's array is wrapped, not copied, so it must not be changed before toByteArray.
        buffers.add(MessageBuffer.wrap(buffer, 0, length));
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }
}
