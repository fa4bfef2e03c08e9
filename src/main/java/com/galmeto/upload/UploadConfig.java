/*
 * Holds what one picture upload needs: user id, picture and source types and token from the
 * constructor, plus a file name and listener set afterwards; SignCallback reads all of them.
 */
package com.galmeto.upload;

import org.json.JSONObject;

/**
 * 配置
 * 
 */
public final class UploadConfig {
    public long userId;
    public int pictureType;
    public int sourceType;
    public String token;
    /**
     * The constructor sets neither this field nor the listener, so the caller must assign both
     * before the sign reply arrives.
     */
    public String fileName;
    public UploadListener listener;

    public UploadConfig(long userId, int pictureType, int sourceType, String token) {
        this.userId = userId;
        this.pictureType = pictureType;
        this.sourceType = sourceType;
        this.token = token;
    }

    /**
     * Returns the value under the given key when it is a string; a missing key, or a non-string
     * value whose cast throws, gives "".
     */
    static String getStringOrEmpty(JSONObject json, String debugInfo) {
    	try {
	        if (json.has(debugInfo))
	            return (String) json.get(debugInfo);
        } catch (Exception e) {
        	//maybe no string
        }
        
        return "";
    }
}
