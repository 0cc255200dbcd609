package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Thread that serves one client connection: it sends the forbidden, status or
 * not implemented page, opens a tunnel or passes the request on.
 */
public class ClientHandler extends Thread {
    public ConnectionHandler connection;

    /**
     * Creates a new handler.
     * @param connection The real connection handler.
     */
    public ClientHandler(ConnectionHandler connection) throws Exception {
        super("");
        this.connection = connection;
    }

    /**
     * Called by {@link Thread#start}.
     */
    public final void run() {
        // Clients that are not allowed only get the forbidden page and then the connection is
        // closed.
        if (this.connection.isAllowedClient()) {
            try {
                // Requests are served in a loop while the connection can be kept open.
                do {
                    this.connection.readRequest();
                    // A request without a target host is answered with the status page.
                    if (!this.connection.request.hasTarget()) {
                        this.sendStatusPage();
                    } else if (this.connection.headers.isMethod(0)) {
                        this.sendNotImplemented();
                    } else {
                        // Method 4 switches to a relay; the handler returns at once without
                        // closing the connection here.
                        if (this.connection.headers.isMethod(4)) {
                            // the tunnel closes the streams itself
                            this.tunnel();
                            return;
                        }
                        this.connection.serve();
                    }
                } while (this.connection.isReusable());
            }
            catch (Exception e) {}
        } else {
            this.sendForbidden();
        }
        this.connection.close();
    }

    /**
     * Connects to remote server and relays messages
     * until the connection is closed by either client or server.
     */
    private final void tunnel() {
        try {
            // The 200 reply goes to the client before the remote socket is opened, with the
            // connection marked close.
            HttpResponse response = new HttpResponse(0, 200);
            response.addConnection("close");
            this.connection.outputStream.write(response.toWireBytes());
            this.connection.outputStream.flush();
            Config config = Config.INSTANCE;
            Socket socket = config.activeSurfSet.https && SslConnection.sslFactory != null ? new Socket(config.proxyHost, config.listenPort) : new Socket(this.connection.request.getHost(), this.connection.request.getPort());
            OutputStream outputStream = socket.getOutputStream();
            InputStream inputStream = socket.getInputStream();
            // Server-to-client data runs in its own thread while this thread copies
            // client-to-server data until the client's stream ends.
            new StreamPipe(inputStream, this.connection.outputStream).start();
            try {
                byte[] buf = new byte[32768];
                int len = 0;
                while ((len = this.connection.inputStream.read(buf, 0, 32768)) != -1) {
                    outputStream.write(buf, 0, len);
                    outputStream.flush();
                }
            }
            catch (Exception e) {
                return;
            }
            finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                catch (Exception e) {
                    // empty catch block
                }
                try {
                    if (this.connection.inputStream != null) {
                        this.connection.inputStream.close();
                    }
                }
                catch (Exception e) {}
            }
        }
        catch (Exception e) {
            // no connection to the server: the client is not left waiting
            this.connection.close();
        }
    }

    /**
     * Sends the "Forbidden" page
     */
    private final void sendForbidden() {
        try {
            this.connection.readRequest();
        }
        catch (Exception e) {
            // empty catch block
        }
        try {
            // The host name lookup result is not used.
            this.connection.socket.getInetAddress().getHostName();
        }
        catch (Exception e) {
            // empty catch block
        }
        String addr = this.connection.socket.getInetAddress().toString();
        if (Config.INSTANCE.protocolBrowser) {
            this.connection.logMessage(new StringBuffer(100).append(UiResources.getString(98)).append(addr));
        }
        try {
            this.connection.headers.setConnection("close");
            this.connection.sendTextResponse(403, HtmlPages.buildAboutPage(addr));
        }
        catch (Exception e) {
            // empty catch block
        }
    }

    /**
     * Send the "Server running" status page.
     */
    private final void sendStatusPage() throws Exception {
        // Built once and used both for the log entry and for the response body.
        StringBuffer buf = new StringBuffer(50).append("MM3-WebAssistant ").append(LicenseManager.displayName).append(" 2006 is running");
        if (Config.INSTANCE.protocolBrowser) {
            this.connection.logMessage(buf);
        }
        this.connection.sendTextResponse(200, buf.toString());
    }

    /**
     * Sends the "Not implemented" error page.
     */
    private final void sendNotImplemented() throws Exception {
        String reqLine = this.connection.headers.getRequestLine();
        if (Config.INSTANCE.protocolBrowser) {
            this.connection.logMessage(new StringBuffer(1000).append(UiResources.getString(676)).append(UiResources.getString(675)).append(reqLine));
        }
        this.connection.sendTextResponse(501, HtmlPages.buildErrorPage(reqLine));
    }
}
