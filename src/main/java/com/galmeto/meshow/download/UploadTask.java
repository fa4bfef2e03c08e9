/*
 * An upload job keyed by name and type, with open fields for a tag, context and callback. It
 * starts in STAND_BY. Two tasks are equal when their names match, the name is not null and the
 * types match, so queue lookups treat such tasks as one.
 */
package com.galmeto.meshow.download;

import android.content.Context;

public final class UploadTask {
	String name;

	public int type;
	
	public Object tag;
	
	public Context context;
	
	public Object callback;	
	
	UploadState state;

	public UploadTask(String name, int type) {
		super();
		this.name = name;
		this.type = type;
		this.state = UploadState.STAND_BY;
	}
	
	final boolean isCanceled() {
		return this.state == UploadState.CANCELED;
	}	
	
	@Override
	public final boolean equals(Object obj) {
		if ((obj instanceof UploadTask) && (this.name != null)) {
			UploadTask task = (UploadTask) obj;
			return this.name.equals(task.name) && this.type == task.type;
		} else {
			return false;
		}
	}
}
