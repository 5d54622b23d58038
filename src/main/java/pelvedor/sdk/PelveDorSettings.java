package pelvedor.sdk;

/**
 * The node address the SDK connects to
 */
public final class PelveDorSettings {

    public String host = "node.pelvedor.com";
    public int port = 80;
}
