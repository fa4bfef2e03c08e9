/*
 * Pairs a response input stream with its HttpURLConnection so one caller can close both; the
 * manager argument is not stored.
 */
package com.galmeto.meshow.net;

import java.io.InputStream;
import java.net.HttpURLConnection;

final class ConnectionHolder {

    InputStream inputStream;

    HttpURLConnection connection;

    public ConnectionHolder(RequestManager manager, InputStream stream, HttpURLConnection connection) {
        this.inputStream = stream;
        this.connection = connection;
    }

}
