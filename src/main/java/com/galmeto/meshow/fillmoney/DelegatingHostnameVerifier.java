/*
 * Hostname verifier that passes every check to whichever default HttpsURLConnection verifier was
 * in place when it was built. HttpPoster installs it as the new default right after building it.
 */
package com.galmeto.meshow.fillmoney;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class DelegatingHostnameVerifier implements HostnameVerifier {
    private final HostnameVerifier defaultVerifier;

    DelegatingHostnameVerifier(HttpPoster poster) {
        super();
        // keep the verifier that was installed before this one
        this.defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return defaultVerifier.verify(hostname, session);
    }
}
