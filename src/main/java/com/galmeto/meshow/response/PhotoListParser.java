/*
 * Parses a photo-list response into photoPaths, taking photo_path_1280 from each element of the
 * photoList array string.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PhotoListParser extends ResponseParser{
	public ArrayList<String> photoPaths;
	@Override
	public final int parse(String jsonString) {
		int rc = -1;
		try{
			json = new JSONObject(jsonString);
			// Without a TagCode this block is skipped and rc becomes 0 with photoPaths left null.
			if(json.has("TagCode")){
				String t = json.getString("TagCode");
				rc = t != null ? Integer.parseInt(t) : -1;
				if (rc != 0){
					return rc;
				}
				String photoStr = getString("photoList");
				// A missing or empty photoList yields -1.
				if(TextUtils.isEmpty(photoStr))
				{
					if("photoStr = " + photoStr == null);
					rc = -1;
					return rc;
				}
				
				photoPaths = new ArrayList<String>();
				String photo_path;
				JSONObject photo;
				try
				{
					JSONArray photoArrays = new JSONArray(photoStr);
					int len = photoArrays.length();
					for(int i = 0; i < len; i++) {
						photo = (JSONObject)photoArrays.get(i);
						if(photo.has("photo_path_1280"))
						{
							photo_path = photo.getString("photo_path_1280");
							photoPaths.add(photo_path);
							if("get photo:" + photo_path == null);
						}
						else
						{
							// Returns -1 but keeps paths already added, e.g. if the third of three
							// entries lacks the key, photoPaths holds two.
							rc = -1;
							return rc;
						}
					}
				}catch (Exception e)
				{
					// An error inside the array is swallowed here, so parse still returns 0 with
					// whatever paths were collected.
					e.printStackTrace();
				}
			}
			rc = 0;
		}catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}
		return rc;
	}

}
