/*
 * Writes audio and video whisper switches to SessionManager after a call selected by type. On
 * TagCode 0 the switch values come from the response for type 10006105 and from the constructor
 * otherwise. They reach the session only when both are positive.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

import com.galmeto.meshow.SessionManager;

public final class WhisperSettingsParser extends ResponseParser {
    public int type;// 获取和设置密私信接口, 接口号
    /**
     * A switch value of 1 means on, and any other positive value means off. 0 skips the session
     * update; it is the default with the one-argument constructor.
     */
    private int amButton;
    private int vmButton;

    public WhisperSettingsParser(int type, int amButton, int vmButton) {
        this.type = type;
        this.amButton = amButton;
        this.vmButton = vmButton;
    }

    public WhisperSettingsParser(int type) {
        this.type = type;
    }

    @Override
    public final int parse(String str) {
        int rc = -1;

        String jsonStrMsg = "jsonStr->" + str;

        try {
            json = new JSONObject(str);

            if (json.has("TagCode")) {
                String TagCode = json.getString("TagCode");
                rc = TagCode != null ? Integer.parseInt(TagCode) : -1;

                if (rc == 0) {
                    // 只有获取的时候才有返回值,其他都走默认值
                    if (type == 10006105) {
                        // getInt throws when amBtn or vmBtn is missing. parse then returns -1
                        // without touching the session.
                        amButton = json.getInt("amBtn");
                        vmButton = json.getInt("vmBtn");
                    }
                    // For example, amButton 1 and vmButton 2 set audio on and video off, while
                    // amButton 0 skips the update entirely.
                    if (amButton > 0 && vmButton > 0) {
                        if (amButton == 1) {
                            if (vmButton == 1) {
                                // 音频私信开启,视频私信开启
                                SessionManager.getInstance().setWhisperSettings(true, true);
                            } else {
                                // 音频私信开启,视频私信关闭
                                SessionManager.getInstance().setWhisperSettings(true, false);
                            }
                        } else {
                            if (vmButton == 1) {
                                // 音频私信关闭,视频私信开启
                                SessionManager.getInstance().setWhisperSettings(false, true);
                            } else {
                                // 音频私信关闭,视频私信关闭
                                SessionManager.getInstance().setWhisperSettings(false, false);
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
        }

        return rc;
    }
}
