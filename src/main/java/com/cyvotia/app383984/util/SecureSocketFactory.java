/*
 * Adapts Apache's SSLSocketFactory so that both socket-creating overrides take their sockets from
 * a TLS SSLContext initialised with SystemTrustManager, not from the truststore given to the super
 * constructor.
 */
package com.cyvotia.app383984.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SecureSocketFactory extends SSLSocketFactory
{
	private SSLContext sslContext = null;

	public SecureSocketFactory(final KeyStore truststore)
		throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		super(truststore);
		final SystemTrustManager tam = new SystemTrustManager(this);
		sslContext = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered, and a null random source
		// selects the default one.
		sslContext.init(null, new TrustManager[] { tam }, null);
	}

	@Override
	public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
		throws IOException
	{
		// Wraps an already connected plain socket, such as one tunnelled through a proxy, in TLS
		// to host and port. With autoClose, closing the TLS socket also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public final Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
