/*
 * Data record for one gift, where equality uses only the id and ordering uses value and then id.
 * id and title are package-visible, so GiftCategory reads and updates them directly.
 */
package com.galmeto.meshow.room.gift;

public  class GiftInfo implements Comparable {
	
	int id;
	
	String title;
	private String name;
	private long value;
	
	private int count;
	
	public GiftInfo(){}
	
	/**
	 * Orders by ascending value and breaks ties by ascending id; for example, value 10 sorts
	 * before value 20, and two gifts of value 10 with ids 3 and 7 sort 3 first.
	 */
	@Override
	public int compareTo(Object another) {
		long value = ((GiftInfo)another).value;
		if (value > this.value) {
			return -1;
		}
		if (value == this.value) {
			int id = ((GiftInfo)another).id;
			return this.id < id ? -1 : (this.id == id ? 0 : 1);
		}
		return 1;
	}
	
	public final String getTitle(){
		return title;
	}
	
	public final void setTitle(String title){
		this.title = title;
	}
	public final void setValue(long value){
		this.value = value;
	}
	
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final int getId() {
		return id;
	}
	public final void setId(int giftId) {
		this.id = giftId;
	}
	public final long getValue() {
		return value;
	}
	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only id is compared, which lets GiftManager find a gift in a list using a probe object that
	 * has nothing else set.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj != null && obj instanceof GiftInfo)
		{
			GiftInfo item = (GiftInfo)obj;
			if(item.id == id)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString() {
		return "Gift[id=" + id + ",name=" + name + "]";
	}
}
