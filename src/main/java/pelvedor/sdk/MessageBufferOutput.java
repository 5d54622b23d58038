package pelvedor.sdk;

import org.msgpack.core.buffer.MessageBuffer;

interface MessageBufferOutput {

    MessageBuffer next(int minimumSize);

    void writeBuffer(int length);

    void write(byte[] buffer, int length);

    void flush();

    void close();
}
