/*
 * Holds one seat of a room: its number, occupant, lock state, price and count.
 */
package com.galmeto.meshow.room;

public final class RoomSeat {
    public int seatNumber;

    public long userId;

    public String userName;

    public int gender;

    public String avatarUrl;

    public int seatState;

    public boolean locked = false;

    public boolean isMys;

    public long price;

    public int count;
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o instanceof RoomSeat) {
            RoomSeat op = (RoomSeat) o;
            if (op.seatNumber == seatNumber) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        return "RoomSeat[name:" + userName + ",gender:" + gender + ",seatAvatar=" + avatarUrl + "]";
    }
}
