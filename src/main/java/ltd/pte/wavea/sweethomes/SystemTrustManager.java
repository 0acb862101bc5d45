/*
 * Implements X509TrustManager by handing every client and server chain check, and the
 * accepted-issuer list, to the platform's default X509 trust manager, found once at construction.
 * If the default factory offers none, construction throws KeyStoreException, which also stops
 * SystemTrustSocketFactory from being built.
 */
package ltd.pte.wavea.sweethomes;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
	final SystemTrustSocketFactory factory;
	private final X509TrustManager systemManager;
	
	SystemTrustManager(SystemTrustSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;
		this.systemManager = findSystemManager();
	}

	// checks are delegated to the platform's default trust store
	private static X509TrustManager findSystemManager() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default certificate store.
		trustManagerFactory.init((KeyStore) null);
		// The first X509TrustManager in the factory's list is used.
		for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new KeyStoreException("no X509TrustManager available");
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		this.systemManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		this.systemManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return this.systemManager.getAcceptedIssuers();
	}
}
