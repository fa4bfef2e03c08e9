/*
 * Holds one parking record of a room: its owner, its car and its price fields.
 */
package com.galmeto.meshow.room;

public final class RoomPark {
    public long parkId;

    public String userName;

    public int carId;

    public String carName;

    public String carThumbUrl;

    public String carImageUrl;
    public int parkLevel;
    public int parkType;
    
    public int status;

    public long userId;

    public int parkPrice;

    public long carPrice;

    public int priceIncrement;
    
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o instanceof RoomPark) {
            RoomPark op = (RoomPark) o;
            if (op.carId == carId
                && (op.carThumbUrl != null && op.carThumbUrl.equals(carThumbUrl))
                && (op.carImageUrl != null && op.carImageUrl.equals(carImageUrl))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        return "RoomPark:[carName=" + carName + ",userName=" + userName + ",carThumbUrl=" + carThumbUrl + "]";

    }
}
