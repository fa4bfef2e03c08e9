/*
 * Inserts an emoticon token at the cursor of the chat input, rebuilds the field's text with
 * buildEmoText, moves the cursor past the token and records a statistic.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.util.StatReporter;

public class EmoInserter {
	final ChatInputBar room;
	
	EmoInserter(ChatInputBar room) {
		this.room = room;
	}
	
	public void insertEmo(String emoName) {
		String text = room.editText.getText().toString();
		int selectionStart = room.editText.getSelectionStart();
		
		String StrBefore = text.substring(0, selectionStart);
		String StrAfter = text.substring(selectionStart, text.length());
		// 表情文字格式: [x_表情名]
		String emoTxt;
		if (emoName == null) {
			emoTxt = null;
		} else {
			// For example, "smile.gif" becomes "[x_smile]".
			emoTxt = "[x_" + emoName.replace(".gif", "") + "]";
		}
		
		room.editText.setText(room.chatHelper.buildEmoText(room.editText.getHeight(), 
			StrBefore + emoTxt + StrAfter));
		// The cursor position is counted on the plain string: inserting into "ab|cd" puts it at
		// 11, right after "ab[x_smile]".
		room.editText.setSelection((StrBefore + emoTxt).length());
		
		ChatRoom chatRoom = room.room;
		StatReporter.recordStat(
			StatReporter.statCode3, 
			StatReporter.statCode28);
	}
}
