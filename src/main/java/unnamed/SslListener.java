/*
 * Runs the same accept-and-dispatch loop as the plain listener, but over SSL. The constructor
 * loads the keystore resource from the classpath and builds key managers and a
 * KeyStoreTrustManager from it. It then publishes the context's client socket factory in
 * SslConnection.sslFactory and opens the SSL server socket. Each accepted socket goes to a
 * ConnectionHandler created with true inside a new ClientHandler thread. The server socket is a
 * static field shared by run and closeServer, and closing it ends the loop.
 */
package unnamed;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;

public class SslListener extends Thread
{
	/* ------------------------------------------------------------ */
	public SslListener(String bindAddress,int listenPort)
	 throws Throwable
	{
		super("");
		try
		{
			// init SSL stuff
			char[] passphrase={'c','h','a','n','g','e','m','e'};
			
			KeyStore ks=KeyStore.getInstance(KeyStore.getDefaultType());
			// The same passphrase opens the store here and its private keys in kmf.init below.
			ks.load(getClass().getResource("/keystore").openStream(),passphrase);

			KeyManagerFactory kmf=KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks,passphrase);

			// In init, a null SecureRandom lets the provider choose its default source of
			// randomness.
			SSLContext sc=SSLContext.getInstance("SSL");
			sc.init(kmf.getKeyManagers(),new TrustManager[]{new KeyStoreTrustManager(ks)},null);
			// This static assignment configures SslConnection as a side effect of building the
			// listener; it happens before the server socket is opened and stays set if that step
			// fails.
			SslConnection.sslFactory=sc.getSocketFactory();
			// Backlog of 100 pending connections, bound to the resolved address; clients are not
			// asked for certificates.
			serverSocket=sc.getServerSocketFactory().createServerSocket(
			 listenPort,100,InetAddress.getByName(bindAddress));
			((SSLServerSocket)serverSocket).setNeedClientAuth(false);
		}
		catch (Throwable e)
		{
			// cleanup
			closeServer();
			throw e;
		}
	} // SslListener
	
	/* ------------------------------------------------------------ */
	public final void run()
	{
		while (true)
		{
			try
			{
				// Blocks until a client connects; any failure is dropped and the loop keeps going
				// until the server socket is closed.
				Socket clientSocket=serverSocket.accept();
				
				new ClientHandler(
				 new ConnectionHandler(clientSocket,true))
				.start();
			}
			catch (Exception e)
			{
				// ignore and keep accepting
				ServerSocket current=serverSocket;
				// A null field, set by closeServer, makes accept throw NullPointerException; that
				// ends here too, as does a closed socket.
				if (current==null || current.isClosed())
					return;
			}
		}
	} // run

	/* ------------------------------------------------------------ */
	public void finalize() throws Throwable
	{
		closeServer();
	} // finalize

	/* ------------------------------------------------------------ */
	public static void closeServer()
	{
		if (serverSocket!=null)
		{
			try
			{
				serverSocket.close();
			}
			catch (Throwable ignore)
			{
				// we tried
			}
			finally
			{
				// Set to null in finally, so even a failed close marks the listener as stopped.
				serverSocket=null;
			}
		}
	} // closeServer
	
	/* ------------------------------------------------------------ */
	public static ServerSocket serverSocket;
} // SslListener
