/*
 * Validates certificate chains by handing every check to the platform's default X509 trust
 * manager. The constructor initialises a TrustManagerFactory with a null KeyStore, which selects
 * the system's default trust anchors. It takes the first X509TrustManager offered and throws
 * KeyStoreException if there is none. The factory reference is only stored.
 */
package com.cyvotia.app383984.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager
{
	private SecureSocketFactory factory = null;
	// platform trust manager that performs the actual certificate validation
	private final X509TrustManager systemManager;

	SystemTrustManager(SecureSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException
	{
		this.factory = factory;

		final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		X509TrustManager found = null;
		// The first X509 manager wins, and any later ones are ignored.
		for (final TrustManager tm : tmf.getTrustManagers())
		{
			if (tm instanceof X509TrustManager)
			{
				found = (X509TrustManager) tm;
				break;
			}
		}
		if (found == null)
			throw new KeyStoreException("No X509TrustManager available");
		systemManager = found;
	}

	@Override
	public final void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException
	{
		systemManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException
	{
		// Throws CertificateException when the platform rejects the chain, which fails the TLS
		// handshake.
		systemManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return systemManager.getAcceptedIssuers();
	}
}
