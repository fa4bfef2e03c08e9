/*
 * Serializable record of one photo: its id, a thumbnail address and a full-size address, each with
 * a getter and a setter.
 */
package com.galmeto.meshow.account2;

import java.io.Serializable;

public final class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	//缩略图
	private String thumbUrl;

	//全尺寸图片地址
	private String photoUrl;

	private int photoId;

	public PhotoInfo() {
	}

	/**
	 * Copies all three fields; a null source gives an empty photo with null addresses and id zero.
	 */
	public PhotoInfo(PhotoInfo pInfo) {
		if (pInfo != null) {
			this.thumbUrl = pInfo.thumbUrl;
			this.photoUrl = pInfo.photoUrl;
			this.photoId = pInfo.photoId;
		}
	}

	public final String getThumbUrl() {
		return thumbUrl;
	}

	public final void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public final String getPhotoUrl() {
		return photoUrl;
	}

	public final void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public final int getPhotoId() {
		return photoId;
	}

	public final void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	@Override
	public final String toString() {
		String res = "";
		// Formats the photo as [thumbUrl=...,photoUrl=...,photoId=...] for logs.
		res += "[thumbUrl=" + this.thumbUrl + ",photoUrl=" + this.photoUrl
				+ ",photoId=" + this.photoId + "]";
		return res;
	}
}
