/*
 * Holds one shop item's listing and stock data in public fields, with equality decided by id, name
 * and thumbnail.
 */
package com.galmeto.meshow.shop;

public class Car {
	public long sortOrder;// 排序号
	public int id;
	public String brand;// 推荐品牌
	public String name;// 商品标题
	public String thumb;// 缩略图地址
	public long price;// 售价
	public long count;// amount of cars in stock

	@Override
	public boolean equals(Object o) {
		if (o instanceof Car) {
			Car oo = (Car) o;
			// A null name or thumbnail on this side makes equality false, even against an object
			// with identical fields.
			if (oo.id == id && name != null && name.equals(oo.name) && thumb != null
					&& thumb.equals(oo.thumb)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "Car:[id=0,name=" + name + ",thumb=" + thumb + "]";
	}
}
