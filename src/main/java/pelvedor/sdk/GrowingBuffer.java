package pelvedor.sdk;

import java.nio.ByteBuffer;

/**
 * A byte buffer that starts at the given capacity
 */
final class GrowingBuffer {

    ByteBuffer buffer;

    GrowingBuffer(int initialCapacity) {
        buffer = ByteBuffer.allocate(initialCapacity);
    }
}
