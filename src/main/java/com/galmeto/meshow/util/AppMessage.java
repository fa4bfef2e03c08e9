/*
 * Carries one message through the message center: a type code selecting the event, a result code,
 * one integer and two string parameters, and an arbitrary payload object. All fields are public
 * and set by the constructor, though holders may overwrite them later.
 */
package com.galmeto.meshow.util;

/**
 * The message used by <code>MessageCenter</code>.
 * @see MessageCenter
 */
public final class AppMessage {

    /**
     * message id
     */
    public int messageType;
    
    /**
     * result code
     */
    public int resultCode;

    /**
     * message parameter
     */
    public int lParamInt;

    /**
     * message parameter
     */
    public String hParamStr;

    /**
     * message parameter
     */
    public String lParamStr;

    /**
     * message parameter
     */
    public Object data;

    public AppMessage(int type, int rc, int lparam, String hparam, String lParamStr, Object data) {
        this.messageType = type;
        this.resultCode = rc;
        this.lParamInt = lparam;
        this.hParamStr = hparam;
        this.lParamStr = lParamStr;
        this.data = data;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public final String toString() {
        return "AppMessage" + " [mMessageType=" + messageType + ", rc=" + resultCode
                + ", miLParam=" + lParamInt + ", mstrHParam="
                + hParamStr + ", mstrLParam=" + lParamStr + ", mData=" + data
                + "false]";
    }
}
