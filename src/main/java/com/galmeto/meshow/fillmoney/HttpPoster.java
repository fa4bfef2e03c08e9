/*
 * Posts a string to a URL as a UTF-8 form field named requestData and returns the response body as
 * text, or null when an I/O error occurs. On mobile networks it routes the request through the
 * system's default APN proxy, if one is set. Creating an instance replaces the process-wide HTTPS
 * hostname verifier with a DelegatingHostnameVerifier.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.galmeto.meshow.util.MeshowUtil;

public final class HttpPoster {

    private Context context;

    /**
     * Both timeouts are in milliseconds: 30 * 1000 gives 30 seconds for connecting and 30 seconds
     * for each read.
     */
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;

    /**
     * Set only inside postRequest and never reset to null, so a proxy found on one call stays in
     * use for later calls on the same instance.
     */
    private Proxy proxy = null;

    public HttpPoster(Context context) {
        super();
        this.context = context;

        // This sets a static default, so it applies to every HttpsURLConnection the process opens
        // after this point, not only to this poster's connections.
        HttpsURLConnection.setDefaultHostnameVerifier(new DelegatingHostnameVerifier(this));
    }

    /**
     * Blocks the calling thread for network I/O. A malformed URL, a failed connect, or a failed
     * read or write is an IOException caught below, so each of them returns null.
     */
    public final String postRequest(String xml, String url) {
        String res = null;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        {
            //android 网络代理
            if (netInfo != null && netInfo.isAvailable()) {
                int nType = netInfo.getType();
                // Only mobile connections look up an APN proxy; other network types connect
                // directly unless an earlier call already set the proxy.
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // apn
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    // 默认的端口
                    int proxyPort = android.net.Proxy.getDefaultPort();
                    // A null host means no APN proxy is configured, and the port is then ignored.
                    if (proxyHost != null) {
                        InetSocketAddress sa = new InetSocketAddress(proxyHost, proxyPort);
                        proxy = new Proxy(Proxy.Type.HTTP, sa);
                    }
                }
            }
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestData", xml));
        HttpURLConnection conn = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                    "utf-8");
            URL uri = new URL(url);

            if (proxy != null) {
                conn = (HttpURLConnection) uri.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) uri.openConnection();
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Output has to be enabled before connecting so the form body can be written; this
            // also turns the request into a POST.
            conn.setDoOutput(true);

            conn.addRequestProperty("Content-type",
                    "application/x-www-form-urlencoded;charset=utf-8");
            conn.connect();

            OutputStream os = conn.getOutputStream();
            // Writes requestData=<url-encoded xml> as the body, using UTF-8.
            entity.writeTo(os);
            os.flush();

            // An HTTP error status of 400 or more makes getInputStream throw an IOException, so
            // res stays null in that case.
            InputStream is = conn.getInputStream();
            res = MeshowUtil.readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the connection whether or not the exchange succeeded.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return res;
    }
}
