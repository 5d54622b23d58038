package pelvedor.sdk;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashSet;

final class NodeConnection {
	
	final Socket socket;
	final String connectionId;
	final SocketChannel channel;

	ConnectionSettings config;
	
	final ByteBuffer readBuffer;
	final GrowingBuffer writeBuffer;
    Frame.FrameWriter readHandler;
    boolean shutdownStarted;
    boolean closed;

	Frame receiveBuffer;
    HashSet<Http2Stream> handlers = new HashSet<Http2Stream>();
    
    String sessionId;
    
    SelectionKey selectionKey;

    String host;

	public NodeConnection(SocketChannel channel, ConnectionSettings config) {
		
        this.socket = channel.socket();
        // The id is built from the local address and port only, so it is fixed for the life of the
        // socket.
        connectionId = socket.getLocalAddress().toString() + ":" + socket.getLocalPort();
        
        this.channel = channel;
        this.config = config;
		// 9 extra bytes for the frame header
		this.readBuffer = ByteBuffer.allocate(config.getMaxFrameSize() + 9);
		this.receiveBuffer = new Frame(config.getMaxFrameSize());
		// The write buffer starts at the same frame-plus-header size as the read buffer.
		this.writeBuffer = new GrowingBuffer(config.getMaxFrameSize() + 9);
	}

	@Override
	public final String toString() {
		// The host part is the remote address and port.
		return "[id=" + connectionId + ", host=" + socket.getInetAddress() + ":" + socket.getPort() + "]";
	}

	/**
	 * Marks the connection as shutting down and pauses
	 * all of its streams, only on the first call.
	 */
	public final void shutdown() {
		// The flag makes repeated calls pause the streams only once.
		if (!shutdownStarted) {
			shutdownStarted = true;
			for (Http2Stream h : handlers) {
				h.pause();
			}
		}
	}
	
	/**
	 * Closes the channel on the first call; an I/O error is passed on unchecked.
	 */
	public final void close() {
		// Closed is set before closing, so a failed close is not retried.
		if (!closed) {
			closed = true;
			try {
				channel.close();
			} catch (IOException ioe) {
				throw sneakyThrow(ioe);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
