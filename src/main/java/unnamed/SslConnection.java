/*
 * Opens a direct TLS connection: execute stores the request and settings and connects to the URL's
 * host and port, and openSocket creates a socket from the shared sslFactory, enables HTTPS host
 * name checking, performs the handshake and exposes the socket's streams.
 */
package unnamed;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslConnection extends HttpConnection
{

    public final boolean isOfKind(int kind) {
        if(3 == kind)
            return true;
        else
            return false;
    }

    public final HttpResponse execute(HttpRequest request, SurfSet cfg) throws Exception {
        primary = request;
        requestOptions = cfg;
        Resource url = request.getUrl();
        return super.connect(url.getHost(), url.getPort());
    }

    public final void openSocket() throws Exception {
        socket = sslFactory.createSocket(host, port);
        SSLSocket ssl = (SSLSocket)socket;
        SSLParameters params = ssl.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        ssl.setSSLParameters(params);
        try
        {
            ssl.startHandshake();
        }
        catch(Exception ex)
        {
            throw new StatusException(0, ex.getMessage());
        }
        responseStream = socket.getInputStream();
        requestStream = socket.getOutputStream();
    }

    /**
     * Shared with ProxySslConnection and must be set before any openSocket call, or createSocket
     * fails with a NullPointerException.
     */
    public static SSLSocketFactory sslFactory;
}
