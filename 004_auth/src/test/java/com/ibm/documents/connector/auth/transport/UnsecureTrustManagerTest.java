/*
 * Checks that UnsecureTrustManager throws CertificateException when the server chain is one
 * self-signed certificate. The certificate is parsed from PEM text with the standard X.509
 * CertificateFactory and passed as a one-element chain together with an auth type string.
 */
package com.ibm.documents.connector.auth.transport;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

/** The trust manager checks a server's certificate chain against the default trusted certificates. */
public class UnsecureTrustManagerTest {

	/** A self-signed certificate for localhost that no default trusted certificate vouches for. */
	private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBQDCB6KADAgECAgkAs6EXmJL500cwCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJ\n"
			+ "bG9jYWxob3N0MCAXDTI2MTIxODAxNDUzN1oYDzIxMjYxMTI0MDE0NTM3WjAUMRIw\n"
			+ "EAYDVQQDEwlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAS9SmXp\n"
			+ "ASeEM2EERBWdoc+nacg7fuqTtqijkrnzc/PKDL6kUzcJz1xkaldCYszA/CJuTUJp\n"
			+ "hXRA8MdBfq80MpaNoyEwHzAdBgNVHQ4EFgQUNP1kjrzO8BlmPJyb3O7dslpW5usw\n"
			+ "CgYIKoZIzj0EAwIDRwAwRAIgBjqvHYKsRcEBfzhxQbZzsSIMV4ftq7XwGYkz703y\n"
			+ "9eoCIAVqG/+AOnddHx7MVYKC1JcMbpqyALwWfZ1XlvKhtT7t\n"
			+ "-----END CERTIFICATE-----\n";

	@Test(expected = CertificateException.class)
	public void aSelfSignedServerCertificateIsRefused() throws Exception {
		// The PEM text is read as US-ASCII bytes, which is all the factory needs to build the
		// certificate.
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
		// The test passes only if this call throws CertificateException; returning normally fails
		// it.
		new UnsecureTrustManager().checkServerTrusted(new X509Certificate[] { certificate }, "ECDHE_ECDSA");
	}
}
