package pelvedor.sdk;

abstract class HttpMessage {

    public String protocol;
    public final String crlf = "\r\n";
    public final HeaderList headers = new HeaderList();

    HttpMessage() {
        headers.addAll(HttpRequest.defaultHeaders);
    }
}
