/*
 * Process-wide registry of gift categories and of the URL templates used to build category and
 * gift addresses. Categories are kept in one list guarded by lock. addGift creates a category the
 * first time an id is seen and appends to it afterwards, while the id-256 methods maintain a top
 * category whose gifts can be replaced, counted down or cleared. reset releases every category and
 * empties the list, but leaves the URL templates and enabled unchanged.
 */
package com.galmeto.meshow.room.gift;

import java.util.ArrayList;
import java.util.Collection;

public class GiftManager {
	
	/**
	 * getInstance creates this on its first call without holding any lock.
	 */
	private static GiftManager instance;
	
	private Object lock = new Object();

	/**
	 * -1 means no category is selected; reset sets it back to -1.
	 */
	private int currentCategoryId = -1;
	
	private boolean enabled = false;
	
	private ArrayList<GiftCategory> categories = new ArrayList<GiftCategory>();
	
	private String categoryUrlPrefix;
	
	private String categoryUrlSuffix;
	
	private String giftUrlPrefix;
	
	private String giftUrlSuffix;
	
	private String vipUrlPrefix;
	
	private String vipUrlSuffix;
	
	private String defaultUrlPrefix;
	
	private String defaultUrlSuffix;
	
	private static final String TAG = GiftManager.class.getSimpleName();
	
	private GiftManager(){		
		
	}
	
	public static GiftManager getInstance(){
		if(instance == null){
			instance = new GiftManager();
		}
		return instance;
	}
	
	public final int getCurrentCategoryId() {
		return currentCategoryId;
	}

	public final void setCurrentCategoryId(int categoryId) {
		this.currentCategoryId = categoryId;
	}
	
	public final void setGiftUrlPrefix(String prefix){
		giftUrlPrefix = prefix;
	}
	
	public final void setGiftUrlSuffix(String suffix){
		giftUrlSuffix = suffix;
	}
	
	public final void setCategoryUrlPrefix(String prefix){
		categoryUrlPrefix = prefix;
	}
	
	public final void setCategoryUrlSuffix(String suffix){
		categoryUrlSuffix = suffix;
	}
	
	public final void setVipUrlPrefix(String prefix){
		vipUrlPrefix = prefix;
	}
	
	public final void setVipUrlSuffix(String suffix){
		vipUrlSuffix = suffix;
	}
	
	public final void setDefaultUrlPrefix(String prefix){
		defaultUrlPrefix = prefix;
	}
	
	public final void setDefaultUrlSuffix(String suffix){
		defaultUrlSuffix = suffix;
	}
	
	/**
	 * categoryId is used as a position in the list and is not matched against category ids; any
	 * out-of-range value returns null.
	 */
	public final GiftCategory getCategory(int categoryId) {
		synchronized (lock) {
			GiftCategory category = null;
			if (categoryId >= 0 && categoryId < categories.size()) {
				category = categories.get(categoryId);
			}
			return category;
		}
	}
	
	/**
	 * Probes each category with a GiftInfo that carries only the id, relying on GiftInfo.equals
	 * comparing ids, and returns the id of the first category in list order that contains the
	 * gift, or -1.
	 */
	public final int getCategoryIdByGiftId(int giftId) {
		synchronized (lock) {
			GiftInfo tmpInfo = new GiftInfo();
			tmpInfo.setId(giftId);
			for (GiftCategory category : categories) {
				if (category.getGifts().contains(tmpInfo)) {
					return category.getId();
				}
			}
			return -1;
		}
	}
	
	/**
	 * Each URL is prefix, id and suffix joined together; for example, prefix "p/" and suffix
	 * ".png" with id 5 give "p/5.png", so the matching setters must be called first.
	 */
	public final String getCategoryUrl(int categoryId) {
		return (categoryUrlPrefix + categoryId + categoryUrlSuffix);
	}
	
	public final String getGiftUrl(int giftId){
		return (giftUrlPrefix+giftId+giftUrlSuffix);
	}

	/**
	 * Type 3 selects the VIP template, and every other type uses the default template.
	 */
	public final String getTypedUrl(int giftID, int type) {
		if (type == 3) {
			return vipUrlPrefix + giftID + vipUrlSuffix;
		} else {
			return defaultUrlPrefix + giftID + defaultUrlSuffix;
		}
	}
	
	//添加进categories中
	public final void addGift(int categoryId, String name, GiftInfo giftInfo) {
		synchronized (lock) {			
			// A probe holding only the id is enough for contains, because GiftCategory.equals
			// compares ids. When the id already exists, the name argument is ignored and the gift
			// is added to every category with that id.
			GiftCategory category = new GiftCategory();
			category.setId(categoryId);
			if (!categories.contains(category)) {
				category.setName(name);
				category.addGift(giftInfo);
				categories.add(category);
			} else {
				for (GiftCategory tmp : categories) {
					if (tmp.getId() == categoryId) {
						tmp.addGift(giftInfo);
					}
				}
			}
		}
	}
	
	//添加进categories中
	public final void addCategory(GiftCategory category) {
		synchronized (lock) {			
			// Unlike addGift, this does not check for duplicates, so a second category with the
			// same id can be added.
			categories.add(category);
		}
	}

	public final void setTopCategoryGifts(ArrayList<GiftInfo> infos) {
		synchronized (lock) {
			GiftCategory category;
			// Id 256 marks the top category; the search runs from the end, so only the last
			// category with that id is changed.
			for (int i = categories.size() - 1; i >= 0; i--) {
				category = categories.get(i);
				if (category.getId() == 256) {
					category.setGifts(infos);
					break;
				}
			}
		}
	}

	public final void updateTopCategoryGift(int giftId, long timeLeft, String tips) {
		synchronized (lock) {
			GiftCategory category;
			for (int i = categories.size() - 1; i >= 0; i--) {
				category = categories.get(i);
				if (category.getId() == 256) {
					category.updateGift(giftId, timeLeft, tips);
					break;
				}
			}
		}
	}
	
	public final void clearTopCategory() {
		synchronized (lock) {
			GiftCategory category;
			for (int i = categories.size() - 1; i >= 0; i--) {
				category = categories.get(i);
				if (category.getId() == 256) {
					category.clearGifts();
					break;
				}
			}
		}
	}
	
	public final GiftCategory getTopCategory() {
		synchronized (lock) {
			GiftCategory category = null;
			// Returns the last category with id 256, or null if none has that id.
			for (int i = categories.size() - 1; i >= 0; i--) {
				category = categories.get(i);
				if (category.getId() == 256) {
					return category;
				}
			}
			return null;
		}
	}
	
	/**
	 * Returns the live list itself; the lock covers only the return, not any iteration the caller
	 * does afterwards.
	 */
	public final Collection<GiftCategory> getCategories(){
		synchronized (lock) {
			return categories;
		}
	}
	
	public final boolean isEnabled(){
		return enabled;
	}
	
	public final void setEnabled(boolean value){
		enabled = value;
	}
	
	/**
	 * Each category is released before the list is cleared, so its gift list is emptied as well.
	 */
	public final void reset(){
		synchronized (lock) {
			currentCategoryId = -1;
			for (GiftCategory category : categories) {
				if (category != null) {
					category.release();
				}
			}
			categories.clear();
		}
	}

}
