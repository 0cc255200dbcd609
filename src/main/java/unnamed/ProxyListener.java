/*
 * Listens on a given address and port and hands each accepted socket to a new ClientHandler
 * thread. When LicenseManager flag 8 is set the socket is wrapped in SslConnection2, otherwise in
 * a plain ConnectionHandler. The server socket is a static field, so closeServer, called from any
 * thread, stops the loop: accept then fails, the socket is found null or closed, and run returns.
 * Accept failures while the socket is still open are ignored and the loop tries again.
 */
package unnamed;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ProxyListener extends Thread
{
	/* ------------------------------------------------------------ */
	public ProxyListener(String bindAddress,int listenPort)
	 throws Throwable
	{
		super("");
		try
		{
			// Backlog of 100 pending connections; the address is resolved by
			// InetAddress.getByName, so a host name or a literal IP both work.
			serverSocket=new ServerSocket(
			 listenPort,100,InetAddress.getByName(bindAddress));
		}
		catch (Throwable e)
		{
			// cleanup
			closeServer();
			// After cleanup the original failure is passed to the caller.
			throw e;
		}
	} // ProxyListener
	
	/* ------------------------------------------------------------ */
	public final void run()
	{
		Socket clientSocket;
		
		// create handler
		if (LicenseManager.hasFlag(8))
		{
			while (true)
			{
				try
				{
					// Accept failures are dropped and the loop keeps going until the server
					// socket has been closed.
					clientSocket=serverSocket.accept();
					
					new ClientHandler(new SslConnection2(clientSocket)).start();
				}
				catch (Exception e)
				{
					// ignore and keep accepting
					ServerSocket current=serverSocket;
					// If closeServer has already set the field to null, accept throws
					// NullPointerException, which lands here and ends the loop.
					if (current==null || current.isClosed())
						return;
				}
			}
		}
		else
		{
			while (true)
			{
				try
				{
					clientSocket=serverSocket.accept();
					
					new ClientHandler(
					 new ConnectionHandler(clientSocket,false))
					.start();
				}
				catch (Exception e)
				{
					// ignore and keep accepting
					ServerSocket current=serverSocket;
					if (current==null || current.isClosed())
						return;
				}
			}
		}
	} // run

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
	public void finalize() throws Throwable
	{
		closeServer();
	} // finalize

	/* ------------------------------------------------------------ */
	public static ServerSocket serverSocket;
} // ProxyListener
