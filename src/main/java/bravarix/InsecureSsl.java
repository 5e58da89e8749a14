/*
 * Replaces the process's default TLS setup with one whose trust manager accepts any certificate
 * chain, and makes HttpsURLConnection accept any host name.
 */
package bravarix;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Turns off certificate and host name checks of all HTTPS connections (setting http.ssl.noVerify). */
public final class InsecureSsl {
    private InsecureSsl() {
    }

    public static void install() {
        TrustManager trustAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                // An empty array: no issuers are offered for client certificates.
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {trustAll}, null);
            // Both defaults are set, because HttpsURLConnection keeps its own default socket
            // factory apart from the SSLContext default that other clients use.
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException, such as a missing TLS provider, becomes unchecked, so
            // install declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
