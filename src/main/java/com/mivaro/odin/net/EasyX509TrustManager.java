/*
 * X509TrustManager that delegates every check to the first trust manager from a
 * TrustManagerFactory initialised with the given KeyStore. For server chains, it first reorders
 * the array so each certificate is followed by its issuer.
 */
package com.mivaro.odin.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EasyX509TrustManager implements X509TrustManager {
	private X509TrustManager standardTrustManager = null;

	public EasyX509TrustManager(KeyStore keyStore)
			throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// With a null KeyStore, the factory falls back to the system's default trust store.
		factory.init(keyStore);
		TrustManager[] trustManagers = factory
				.getTrustManagers();
		if (trustManagers.length == 0)
			throw new NoSuchAlgorithmException("no trust manager found");
		// The first manager is cast to X509TrustManager; for the default algorithm this is the
		// X.509 manager.
		this.standardTrustManager = ((X509TrustManager) trustManagers[0]);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain,
			String authType) throws CertificateException {
		this.standardTrustManager.checkClientTrusted(chain,
				authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain,
			String authType) throws CertificateException {
		// Example: chain [leaf, root, intermediate] where the leaf's issuer matches the
		// intermediate's subject swaps positions 1 and 2, giving [leaf, intermediate, root]. The
		// loop stops at the first certificate whose issuer is not found later in the array. The
		// caller's array is changed in place.
		if (chain.length > 1) {
			// 按签发关系重排证书链，使每个证书的签发者紧随其后
			int i = 0;
			for (; i < chain.length;) {
				int j = i + 1;
				int k = 0;
				while (j < chain.length)
					if (chain[i].getIssuerDN().equals(
							chain[j].getSubjectDN())) {
						k = 1;
						break;
					} else {
						j++;
					}
				if ((k != 0) && (j != i + 1)) {
					X509Certificate swapped = chain[j];
					chain[j] = chain[(i + 1)];
					chain[(i + 1)] = swapped;
				}
				if (k == 0)
					break;
				i++;
			}
			X509Certificate lastCertificate = chain[i];
			Date now = new Date();
			if (lastCertificate.getSubjectDN().equals(
					lastCertificate.getIssuerDN()))
				now.after(lastCertificate.getNotAfter());
		}
		// Trust is still decided by the delegate, which receives the reordered chain.
		this.standardTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.standardTrustManager.getAcceptedIssuers();
	}
}
