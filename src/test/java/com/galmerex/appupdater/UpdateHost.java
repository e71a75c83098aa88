package com.galmerex.appupdater;

import java.io.Closeable;
import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Local stand-in for the update host downloads.example: an HTTPS server on this machine that the
 * JVM's standard proxy and trust settings reach, so that the app's address stays as written.
 */
public class UpdateHost implements Closeable {
	public final MockWebServer server = new MockWebServer();
	/**
	 * Captured when the field is initialised, before the constructor replaces the default factory,
	 * so close can put it back.
	 */
	private final SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

	/** Serves body once, or answers with the HTTP code when body is null. */
	public UpdateHost(byte[] body, int code) throws IOException {
		// A CA whose path length is 0 can sign only leaf certificates, such as the one below.
		HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).build();
		// The certificate names the update host, so hostname checks pass for the app's address
		// even though the connection goes to this server.
		HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("downloads.example").signedBy(ca).build();
		server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory());
		// HttpsURLConnection first sends CONNECT to the proxy. This response answers that tunnel
		// request, so it must be queued before the real response.
		server.enqueue(new MockResponse.Builder().inTunnel().build());
		// A null body gives an empty body with the given code. Each queued response serves one
		// request.
		server.enqueue(new MockResponse.Builder().code(code).body(new Buffer().write(body == null ? new byte[0] : body)).build());
		server.start();
		// These properties are JVM-wide, so every HTTPS connection in the process goes through
		// this server until close. They are set after start, once the port is known.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
		// The factory trusts only the test CA, and only HttpsURLConnection uses it.
		HttpsURLConnection.setDefaultSSLSocketFactory(
				new HandshakeCertificates.Builder().addTrustedCertificate(ca.certificate()).build().sslSocketFactory());
	}

	@Override
	public void close() throws IOException {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
		server.close();
	}
}
