/*
 * Parses a category list. On TagCode 0 it records the parent category name and turns each element
 * of cataList into a CataItem. Each item's CDN state depends on the server flag and, for flag 2,
 * on whether the session has a user id. Categories are appended across calls until clear drops the
 * list.
 */
package com.galmeto.meshow.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.CdnState;

public class CataListParser extends ResponseParser {
	private String parentCataName;
	private String tag = CataListParser.class.getName();
	private ArrayList<CataItem> categories;

	public CataListParser() {
		categories = new ArrayList<CataItem>();
	}

	@Override
	public final int parse(String str) {
		int rc = -1;

		String temp = "jsonStr->" + str;

		try {
			json = new JSONObject(str);
			if(json.has("TagCode")){
				String TagCode = json.getString("TagCode");
				rc = TagCode != null ? Integer.parseInt(TagCode) : -1;

				if(rc == 0){
					parentCataName = getString("parentCataName");

					if(json.has("cataList")){
						// getJSONArray throws when cataList is not an array, and the outer catch
						// then makes parse return -1.
						JSONArray jArrays = json.getJSONArray("cataList");

						if(jArrays != null && jArrays.length() > 0){
							for(int i = 0; i < jArrays.length(); i++){
								JSONObject jCategory = jArrays.getJSONObject(i);
								CataItem category = new CataItem(this);

								category.cataId = optInt(jCategory, "cataId");
								category.cataName = optString(jCategory, "cataName");
								//获取分类cdn状态（0不调用CDN, 1已有CDN, 2需要CDN)
								int cataCdnState = optInt(jCategory, "cdnState");
								CdnState cdnState;
								// Flag 0 gives API and flag 1 gives CDN_HAVE. Flag 2 gives
								// CDN_NEED_GET only for a user id above 0, and API otherwise. Any
								// other value, such as 3 or -1, falls through to CDN_NEED_GET.
								if (cataCdnState == 0) {
									cdnState = CdnState.API;
								} else if (cataCdnState == 1) {
									cdnState = CdnState.CDN_HAVE;
								} else if (cataCdnState == 2) {
									if (SessionManager.getInstance().getUserId() > 0) {
										cdnState = CdnState.CDN_NEED_GET;
									} else {
										cdnState = CdnState.API;
									}
								} else {
									cdnState = CdnState.CDN_NEED_GET;
								}
								category.state = cdnState;

								categories.add(category);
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
	public final String getParentCataName() {
		return parentCataName;
	}
	public final ArrayList<CataItem> getCategories (){
		return categories;
	}

	/**
	 * After clear the list is null, so getCategories returns null and a later parse that reaches a
	 * category fails with -1.
	 */
	public final void clear() {
		json = null;
		if(categories != null){
			categories.clear();
			categories = null;
		}
	}
}
