package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the pelvedor.sdk node, over TCP on loopback. It accepts connections, reads each
 * request head and records the app key it carries; the connections stay open until closeAll.
 * Started on its own, it prints one line per connection.
 */
public class NodeServer implements Runnable {

    public final List<String> appKeys = new CopyOnWriteArrayList<String>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
    private final boolean print;
    private ServerSocket server;

    public NodeServer(boolean print) {
        this.print = print;
    }

    /**
     * @return the port it listens on
     */
    public int start() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "node");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /**
     * Closes every accepted connection, as a node that drops its clients
     */
    public void closeAll() throws Exception {
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket socket = server.accept();
                sockets.add(socket);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String appKey = null;
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                    if (line.startsWith("App-Key: ")) {
                        appKey = line.substring("App-Key: ".length());
                    }
                }
                appKeys.add(appKey);
                if (print) {
                    System.out.println("node: connection from port " + socket.getPort() + " app key " + appKey);
                }
            }
        } catch (Exception e) {
            // the server socket is closed
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("node on localhost:" + new NodeServer(true).start());
        Thread.currentThread().join();
    }
}
