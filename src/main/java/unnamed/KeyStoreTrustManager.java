/*
 * Checks server certificate chains against the given key store first and, if that rejects them,
 * against the platform's default trust material, so a chain passes if either accepts it. Each
 * check builds a fresh X509TrustManager through TrustManagerFactory.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class KeyStoreTrustManager implements X509TrustManager {
  public KeyStore keyStore;
  
  public KeyStoreTrustManager(KeyStore keyStore) {
    this.keyStore = keyStore;
  }
  
  public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
  }
  
  public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    try {
      // A CertificateException from the custom store, including a failure to build its manager,
      // triggers the fallback; a rejection there goes to the caller.
      trustManagerFor(keyStore).checkServerTrusted(chain, authType);
    } catch (CertificateException e) {
      trustManagerFor(null).checkServerTrusted(chain, authType);
    }
  }
  
  private static X509TrustManager trustManagerFor(KeyStore store) throws CertificateException {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null store makes the factory use the default trust material, which the fallback depends
      // on.
      factory.init(store);
      TrustManager[] managers = factory.getTrustManagers();
      for (int i = 0; i < managers.length; i++) {
        if (managers[i] instanceof X509TrustManager) {
          return (X509TrustManager)managers[i];
        }
      }
    } catch (GeneralSecurityException e) {
      // Setup errors become CertificateException, so checkServerTrusted handles them like a
      // rejected chain.
      throw new CertificateException(e.getMessage());
    }
    throw new CertificateException("No X509TrustManager available");
  }
  
  public final X509Certificate[] getAcceptedIssuers() {
    try {
      // One entry per alias; any failure, such as a non-X509 entry, returns null.
      X509Certificate[] certificates = new X509Certificate[keyStore.size()];
      int i = 0;
      Enumeration aliases = keyStore.aliases();
      while (aliases.hasMoreElements()) {
        certificates[i++] = (X509Certificate)keyStore.getCertificate((String)aliases.nextElement());
      }
      return certificates;
    } catch (Exception e) {
      return null;
    }
  }

}
