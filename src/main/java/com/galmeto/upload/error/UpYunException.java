/*
 * Exception carrying an error code and message plus request details: whether the request was
 * signed, its url, a timestamp and the string to be signed.
 */
package com.galmeto.upload.error;

public final class UpYunException extends Exception {
    private static final long serialVersionUID = 3854772125385537971L;

    public UpYunException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    private int code;
    private String message;

    public boolean signed;// 是否加签
    public String url;// 请求的 url
    public long time;// 当前的时间戳
    public String signString;// 待签名字符串

    @Override
    public final String toString() {
        // Message, url and signString appear only when non-null; for code 600, message "x" and the
        // rest unset, the result is "UpYunException [code=600, message=x, time=0,
        // isSigned=false]".
        return "UpYunException [" + "code=" + code + ", "
                + (message != null ? "message=" + message + ", " : "")
                + (url != null ? "url=" + url + ", " : "") + "time=" + time
                + ", "
                + (signString != null ? "signString=" + signString + ", " : "")
                + "isSigned=" + signed + "]";
    }

}
