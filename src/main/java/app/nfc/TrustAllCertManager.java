/*
 * Validates client and server certificate chains. It refuses a null or empty chain itself and
 * passes every other chain, with its auth type, to the platform's default X509 trust manager,
 * which also supplies the accepted issuers.
 */
package app.nfc;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllCertManager implements X509TrustManager {
    // Platform trust manager that does the actual certificate validation
    private final X509TrustManager platformTrustManager = findPlatformTrustManager();

    /**
     * Initialising the default-algorithm factory with a null KeyStore selects the platform's
     * default trust store, and the first X509TrustManager it offers is used. A setup failure, or
     * no such manager, throws IllegalStateException, so creating this class fails too.
     */
    private static X509TrustManager findPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No platform X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        // The chain check runs before delegation, so this CertificateException carries its own
        // message.
        if (certificates == null || certificates.length == 0) {
            throw new CertificateException("No certificate chain");
        }
        platformTrustManager.checkClientTrusted(certificates, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        if (certificates == null || certificates.length == 0) {
            throw new CertificateException("No certificate chain");
        }
        platformTrustManager.checkServerTrusted(certificates, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }
}
