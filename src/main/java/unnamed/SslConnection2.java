package unnamed;

import java.net.Socket;

/**
 * Request handler for a socket accepted by the plain (not TLS) proxy listener.
 */
public class SslConnection2 extends ConnectionHandler {

    public SslConnection2(Socket socket) throws Exception {
        // The false flag marks the accepted socket as plain rather than TLS.
        super(socket, false);
    }
}
