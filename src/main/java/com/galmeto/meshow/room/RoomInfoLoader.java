/*
 * Loads room info on its own thread. startLoad sets a process-wide loading flag and starts the
 * thread. run builds the request URL from the room id and the current user id, opens it with
 * openStream, parses the body with RoomSocketParser and dispatches the result code, permit, ws
 * value and parser. When the request fails, openStream dispatches the error message itself and
 * returns null, so run dispatches nothing more.
 */
package com.galmeto.meshow.room;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.response.RoomSocketParser;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.RequestCallback;

/**
 * Background thread that fetches room info for one room and reports the parsed result through
 * MessageCenter as message type 123.
 */
public class RoomInfoLoader extends Thread{
	
	/**
	 * Shared by all instances: set by any startLoad and cleared when any run finishes its request.
	 */
	private static boolean loading = false;
	
	private long roomId = 0;
	
	private HttpURLConnection connection;
	
	private RequestCallback callback;
	
	
	private static final String TAG = RoomInfoLoader.class.getSimpleName();
	
	public RoomInfoLoader(long roomId,RequestCallback callback){
		this.roomId = roomId;
		this.callback = callback;
	}
	
	/**
	 * A Thread can start only once, so a second startLoad on the same loader throws
	 * IllegalThreadStateException.
	 */
	public final void startLoad(){
		loading = true;
		start();
	}
	
	public static boolean isLoading(){
		return loading;
	}
	

	@Override
	public void run() {
		if(roomId > 0 && callback != null){			
			String url = AppPaths.server("http://into1.liveroom.example/?roomId="+String.valueOf(roomId)+"&userId="+
					String.valueOf(SessionManager.getInstance().getUserId())+"&platform="+String.valueOf(2)+"&softVersion="+String.valueOf(10027));
			
			InputStream is = null;
			// Passing 123 as method makes openStream report failures as message 123 too; a null
			// stream skips the dispatch below.
			if((is = openStream(url,123,null,20000,20000)) != null){
				RoomSocketParser parser = new RoomSocketParser();
				int rc = ApiUrlBuilder.parseResponse(is, parser);
				MessageCenter.getInstance()
					.dispatch(new AppMessage(123,rc,parser.getPermit(),parser.getWs(),
						null,parser));
				try {
					is.close();					
					
					connection = null;
				} catch (Exception e) {					
					e.printStackTrace();
				} 
			}
			
			// isLoading turns false here, after any result has been dispatched.
			loading = false;
		}
	}
	
	
	/**
	 * Returns the body stream on HTTP 200, otherwise null, after dispatching an error message when
	 * method is positive. The codes are 103 for another status, 90 for a socket error, 91 for a
	 * timeout and 92 for other I/O errors; status stays -1 when no response code was read.
	 */
	private static InputStream openStream(final String url,final int method,final String param,int connectTimeOut,int readTimeoutMillis){
		InputStream ret = null;
		HttpURLConnection conn = null;
		int err = 0;
		int status = -1;
		try {			
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeOut);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Charset", "utf-8");			
			
			conn.connect();
			status = conn.getResponseCode();
			if(status == HttpURLConnection.HTTP_OK){
				ret = conn.getInputStream();
			}else{
				err = 103;
			}
		}catch (SocketException e) {			
			e.printStackTrace();
			err = 90;
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			err = 91;	
		}catch (IOException e) {
			e.printStackTrace();
			err = 92;
		}
		if(err != 0 && method > 0){
			MessageCenter.getInstance()
				.dispatch(new AppMessage(method,err,
				status,param,
				null,null));
		}
		return ret;
	}
	
	
}
