/*
 * Socket factory for Apache HttpClient that creates TLS sockets from one lazily built SSLContext
 * whose only trust manager is EasyX509TrustManager. Both ways of creating a socket check the host
 * name with the browser-compatible verifier before returning.
 */
package com.mivaro.odin.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** The https socket factory of CustomHttpRequest: TLS sockets checked by EasyX509TrustManager and by host name. */
public class EasySSLSocketFactory implements LayeredSocketFactory {
	/**
	 * Built on first use and then shared by every socket this factory creates.
	 */
	private SSLContext sslContext = null;

	private SSLContext getSSLContext() throws IOException {
		if (this.sslContext == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// Null key managers send no client certificate, and a null SecureRandom takes the
				// default source.
				context.init(null, new TrustManager[] { new EasyX509TrustManager(null) }, null);
				this.sslContext = context;
			} catch (Exception e) {
				// Setup failures reach callers as an IOException that holds only the cause's text.
				throw new IOException(e.toString());
			}
		}
		return this.sslContext;
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,
			int localPort, HttpParams params) throws IOException {
		SSLSocket sslsock = (SSLSocket) (sock != null ? sock : createSocket());
		// A bind happens only when a local address or a positive port is given, and a negative
		// port becomes 0 (any port).
		if (localAddress != null || localPort > 0) {
			sslsock.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		sslsock.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		sslsock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		// verify throws an SSLException when the certificate does not match the host, so the
		// socket is never returned.
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSSLContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket socket) {
		// Every socket from this factory is reported as secure.
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Wraps an already connected socket, such as a proxy tunnel, in TLS, and autoClose decides
		// whether closing the TLS socket also closes that socket.
		SSLSocket sslsock = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		return sslsock;
	}
}
