package com.galmeto.meshow.net;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.response.UserInfoParser2;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fetches the user info for address under request type 40000009, stores it in SessionManager and
 * dispatches the result as an AppMessage.
 */
final class FetchTask implements Runnable {

    private RequestManager manager;

    private String address;

    FetchTask(RequestManager manager, String address) {
        this.manager = manager;
        this.address = address;
    }

    @Override
    public final void run() {
        // request the user info from server
        ConnectionHolder holder = manager.openFetchConnection(address, 40000009);
        // A null holder means no connection was made; nothing is dispatched and nothing needs
        // closing.
        if (null == holder) {
            return;
        }

        // user login
        UserInfoParser2 parser = new UserInfoParser2();
        int result = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
        // Zero from parseResponse marks success; only then are profile, token and phone number
        // saved.
        if (0 == result) {
            SessionManager.getInstance().saveProfile(parser.user);
            // Rooms are copied before parser.clear() runs below, so the dispatched list keeps its
            // contents.
            final ArrayList loopRooms = new ArrayList(parser.rooms);

            // init access token
            SessionManager.getInstance().setToken(parser.token);

            // save phone number
            SessionManager.getInstance().setPhoneNum(parser.phoneNum);
            SessionManager.getInstance()
                    .setLoginType(-4);
            // notify login success
            MessageCenter.getInstance().dispatch(new AppMessage(40000009, result,
                    parser.canInvite, parser.udpd, null, loopRooms));
        } else {
            // On failure the message carries the nonzero result and -1 in place of canInvite, with
            // no rooms.
            MessageCenter.getInstance().dispatch(new AppMessage(40000009, result, -1, null, null, null));
        }

        // Clearing comes after both dispatches, since the success message reads parser fields.
        parser.clear();

        // close connection and free resource
        if (null != holder.connection) {
            // The connection and the stream are released separately; a null in one does not skip
            // the other.
            holder.connection.disconnect();
        }

        try {
            if (null != holder.inputStream) {
                holder.inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
