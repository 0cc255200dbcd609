/*
 * Opens a TLS connection to a target host through an HTTPS proxy. execute stores the request and
 * settings and passes the target host and port to connect, and openSocket uses host and port to
 * build the CONNECT request sent to the configured proxy. It reads the proxy's status line and
 * headers, and on status 200 layers TLS over the same socket with host name checking against the
 * target. Any other status throws StatusException with the proxy's reply body as text, and a
 * failed handshake throws StatusException with code 0.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public class ProxySslConnection extends HttpConnection
{

    public final boolean isOfKind(int kind) {
        // 30 is the connection kind Reporter.prepareRequest picks for https through the HTTPS proxy.
        if(30 == kind)
            return true;
        else
            return false;
    }

    public final HttpResponse execute(HttpRequest request, SurfSet cfg) throws Exception {
        primary = request;
        requestOptions = cfg;
        Resource url = request.getUrl();
        // host and port hold the real target, which CONNECT names; openSocket connects to the
        // HTTPS proxy address.
        return super.connect(url.getHost(), url.getPort());
    }

    public final void openSocket() throws Exception {
        byte requestData[];
        // For host "h" and port 443 this yields "CONNECT h:443 HTTP/1.0", the proxy-authorization
        // header if the request carries one, and a blank line.
        StringBuffer buffer = (new StringBuffer(80)).append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.0\r\n");
        HeaderField entry = primary.findEntry("proxy-authorization");
        if(entry != null)
            entry.appendTo(buffer);
        buffer.append("\r\n");
        try
        {
            // Falls back to the platform default charset if the JVM does not know "ASCII7".
            requestData = buffer.toString().getBytes("ASCII7");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            requestData = buffer.toString().getBytes();
        }
        Socket sock = new Socket(requestOptions.proxyHttpsHost, requestOptions.proxyHttpsPort);
        OutputStream out = sock.getOutputStream();
        out.write(requestData);
        out.flush();
        InputStream in = sock.getInputStream();
        LineReader reader = new LineReader(in);
        String statusLine;
        try
        {
            statusLine = reader.readLine();
        }
        catch(Exception exception)
        {
            throw exception;
        }
        if(statusLine == null)
            throw new Exception((String) null);
        secondary = new HttpResponse(statusLine);
        String line;
        // Each header line up to the point where readLine returns null is parsed into secondary.
        while((line = reader.readLine()) != null)
            secondary.parseHeaderLine(line);
        byte response[] = null;
        int contentLength;
        // The reply body is read only when a positive Content-Length is given, in a single read
        // whose errors are ignored.
        if((contentLength = secondary.getContentLength()) > 0)
            try
            {
                response = new byte[contentLength];
                in.read(response, 0, contentLength);
            }
            catch(Exception exception1) { }
        if(secondary.getStatusCode() != 200)
        {
            String status = null;
            if(response != null)
                try
                {
                    status = new String(response, "ISO-8859-1");
                }
                catch(Exception exception2) { }
            // The body text, or null when there was none, becomes the exception message.
            throw new StatusException(1, status);
        }
        // Passing the connected proxy socket makes TLS run inside the tunnel; the true flag closes
        // that socket together with the TLS socket.
        SSLSocket ssl = (SSLSocket)SslConnection.sslFactory.createSocket(sock, host, port, true);
        SSLParameters params = ssl.getSSLParameters();
        // Makes the handshake check the certificate against the target host name rather than the
        // proxy's.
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
        // the tunnelled TLS socket carries the further traffic
        socket = ssl;
        responseStream = socket.getInputStream();
        requestStream = socket.getOutputStream();
    }
}
