/*
 * Copies the optional fields of a dialog reply into public fields: an error code, a description, a
 * title, and the confirm and cancel labels with their jump targets.
 */
package com.galmeto.meshow.message;

import org.json.JSONObject;

public final class DialogMsg extends BaseParser{

	/** 错误码 */
	public int errCode = 0;
	/** 结果描述 String */
	public String desc = null; 
	/** 标题。String */
	public String title;
	/** 弹框确认按钮字符串。String */
	public String confirm;
	/** 弹框确认按钮绑定点击事件。String */
	public String confirmJump;
	/** 弹框取消按钮字符串。可为 null。String */
	public String cancel;
	/** 弹框取消按钮绑定点击事件。String */
	public String cancelJump;
	
	public DialogMsg(JSONObject json) {
		super(json);
	} 
	
	public final void parse() {
		// Each key is read only if present, so absent keys keep the defaults above. An exception
		// from any read is printed and stops the reads after it, leaving those fields at their
		// defaults.
		try {
			if (json.has("errCode")) {
				errCode = json.getInt("errCode");
			}
			
			if (json.has("desc")) {
				desc = json.getString("desc");
			}
			
			if (json.has("title")) {
				title = json.getString("title");
			}
			
			if (json.has("confirm")) {
				confirm = json.getString("confirm");
			}
			
			if (json.has("confirmJump")) {
				confirmJump = json.getString("confirmJump");
			}
			
			if (json.has("cancel")) {
				cancel = json.getString("cancel");
			}
			
			if (json.has("cancelJump")) {
				cancelJump = json.getString("cancelJump");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
