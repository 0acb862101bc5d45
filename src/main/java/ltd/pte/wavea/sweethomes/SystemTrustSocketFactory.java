/*
 * Lets Apache HttpClient open TLS connections whose certificate chains are checked by
 * SystemTrustManager. The truststore argument reaches only the superclass, since both overridden
 * createSocket methods take their sockets from sslContext.
 */
package ltd.pte.wavea.sweethomes;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Apache SSLSocketFactory whose sockets come from its own TLS context, which checks chains through
 * SystemTrustManager.
 */
final class SystemTrustSocketFactory extends SSLSocketFactory {
	private SSLContext sslContext;

	public SystemTrustSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		this.sslContext = SSLContext.getInstance("TLS");
		// Null key managers and a null random source leave both to the provider defaults.
		this.sslContext.init(null, new TrustManager[] { new SystemTrustManager(this) }, null);
		setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}

	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The layered socket is checked against the host name at once; a mismatch throws an
		// IOException, and the socket is not returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same context.
		return this.sslContext.getSocketFactory().createSocket();
	}
}
