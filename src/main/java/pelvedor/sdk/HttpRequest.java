package pelvedor.sdk;

import java.util.ArrayList;

public final class HttpRequest extends HttpMessage {
	
	public static final ArrayList defaultHeaders = new HeaderList();

    public String method;
    public String path;
    
    /**
     * @param method HTTP verb, like POST, GET, etc.
     * @param path request path.
     */
    public HttpRequest(String method, String path) {
    	// The public constructor always uses HTTP/1.1.
    	this(method, path, "HTTP/1.1");
	}

	private HttpRequest(String method, String path, String protocolVersion) {
		super();
		this.method = method;
		this.path = path;
		this.protocol = protocolVersion;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		// Builds the request line, the serialized headers, then a blank line from the extra crlf
		// ending the header block; no body is included.
		sb.append(method)
			.append(" ")
			.append(path)
			.append(" ")
			.append(protocol)
			.append(crlf);
		sb.append(headers.serialize())
			.append(crlf);
		return sb.toString();
	}
}
