/*
 * Queues numbered ServerTask requests in a process-wide singleton and runs each one as an HTTP GET
 * whose parsed answer is broadcast through MessageCenter as an AppMessage keyed by the task's
 * type. The request methods store their arguments in the task's generic slots (int, second int,
 * long, second long, string, second string, object) and pass the task to enqueue. enqueue adds it
 * under the shared lock, starts extra RequestWorker threads up to four and wakes any waiting
 * thread. takeTask claims the oldest task in state 0 by marking it running; the handle methods
 * read the same slots back, build the URL, open it through openConnection2, parse the body, update
 * SessionManager where the reply changes session data, and close the connection. Each handler
 * checks the running state again after connecting, so a task cancelled before that check produces
 * no parsed result, while connection failures are reported by openConnection2 itself with codes
 * 90, 91, 92 or 103.
 */
package com.galmeto.meshow.net;

import android.text.TextUtils;
import android.util.Log;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ListWrapper;
import com.galmeto.meshow.account2.CdnState;
import com.galmeto.meshow.account2.DeviceInfo;
import com.galmeto.meshow.account2.IntHolder;
import com.galmeto.meshow.account2.ItemKey;
import com.galmeto.meshow.account2.IntPair;
import com.galmeto.meshow.account2.ForeshowItem;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.response.ActivityBannerListParser;
import com.galmeto.meshow.response.ActivityListParser;
import com.galmeto.meshow.response.SignatureParser;
import com.galmeto.meshow.response.BoundAccountParser;
import com.galmeto.meshow.response.CarListParser;
import com.galmeto.meshow.response.CataListParser;
import com.galmeto.meshow.response.RoomPathParser;
import com.galmeto.meshow.response.PlateListParser;
import com.galmeto.meshow.response.RoomPageParser;
import com.galmeto.meshow.response.RawResponseParser;
import com.galmeto.meshow.response.ShowMoneyParser;
import com.galmeto.meshow.response.FlowerSendResultParser;
import com.galmeto.meshow.response.GiftRankingParser;
import com.galmeto.meshow.response.PartListParser;
import com.galmeto.meshow.response.HotWordsParser;
import com.galmeto.meshow.response.LoginUdpParser;
import com.galmeto.meshow.response.UserInfoParser3;
import com.galmeto.meshow.response.RoomListParser2;
import com.galmeto.meshow.response.LoginParser;
import com.galmeto.meshow.response.LuckIdParser;
import com.galmeto.meshow.response.MoneyParser;
import com.galmeto.meshow.response.LiveRoomInfoParser;
import com.galmeto.meshow.response.AreaListParser;
import com.galmeto.meshow.response.MysTypeParser;
import com.galmeto.meshow.response.AccountBalanceParser;
import com.galmeto.meshow.response.MerchantInfoParser;
import com.galmeto.meshow.response.PhotoListParser;
import com.galmeto.meshow.response.PropsParser;
import com.galmeto.meshow.response.RecommendLoginParser;
import com.galmeto.meshow.response.UserInfoParser2;
import com.galmeto.meshow.response.CatalogParser;
import com.galmeto.meshow.response.RoomListParser;
import com.galmeto.meshow.response.ResultCodeParser;
import com.galmeto.meshow.response.GiftStarParser;
import com.galmeto.meshow.response.TaskParser;
import com.galmeto.meshow.response.FlowerSendTagParser;
import com.galmeto.meshow.response.PayOrderParser;
import com.galmeto.meshow.response.TradeParser;
import com.galmeto.meshow.response.UserInfoParser;
import com.galmeto.meshow.response.WhisperSettingsParser;
import com.galmeto.meshow.response.LoginParser2;
import com.galmeto.meshow.response.VersionCheckParser;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.StatReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Manager of ConnectionRequests which hold all the connection requests queue.
 *
 */
public final class RequestManager {
    /**
     * The instance of RequestManager.
     */
    private static RequestManager instance = null;

    /**
     * Queue of ConnectionRequests.
     *
     * @see #enqueue(ServerTask)
     */
    Queue taskQueue = null;

    /**
     * background worker threads
     */
    List workers = null;

    /**
     * Monitor guarding taskQueue and workers. enqueue, takeTask, cancelTask, clearQueues and the
     * token-less branch of handleSessionTask all synchronize on it, and takeTask and that branch
     * wait on it until the next enqueue calls notifyAll.
     */
    Object lock = new Object();

    /**
     * Becomes true in handleLogin once a login response parses with rc 0; nothing in this class
     * sets it back to false.
     */
    Boolean loggedIn = false;

    /**
     * This will prevent instantiation.
     */
    private RequestManager() {
        // A LinkedBlockingQueue keeps tasks in arrival order, which lets takeTask hand out the
        // oldest ready task first. takeTask does not remove what it claims, so the queue holds
        // running tasks as well as waiting ones, and its size counts both.
        taskQueue = new LinkedBlockingQueue();
        workers = new ArrayList();
        // One worker starts as soon as the singleton is built; enqueue adds more on demand, up to
        // four in total.
        startWorker();
    }

    /**
     * Gets the instance of RequestManager.
     * <p/>
     * It creates a new instance if it doesn't have
     *
     * @return The instance of RequestManager.
     */
    public static RequestManager getInstance() {

        // The instance is built on the first call and reused afterwards, so the first caller also
        // starts the first worker thread through the constructor.
        if (instance == null) {
            instance = new RequestManager();
        }

        return instance;
    }

    /**
     * Drops every queued task, running ones included, and empties the worker list while holding
     * lock. Because workers.size() is then zero, the next enqueue counts from zero again when it
     * decides whether to start another worker.
     */
    public final void clearQueues() {
        synchronized (lock) {
            if (taskQueue != null) taskQueue.clear();
            if (workers != null) workers.clear();
        }
    }

    private void startWorker() {
        // Each worker is constructed with this manager; its entry in the list is what enqueue
        // counts against the limit of four.
        RequestWorker worker = new RequestWorker(this);
        workers.add(worker);
        worker.start();
    }

    /**
     * Queues type 10001002 with the timestamp in the long slot, the account in the string slot and
     * the password argument in the second string slot; handleRegister reads exactly these three
     * slots to build its URL. Like every request method here, it returns null when enqueue refuses
     * the task, for example when an equal task is already queued.
     */
    public final ServerTask requestLogin(String account, String md5password, long timestamp) {
        ServerTask sTask = new ServerTask(10001002);

        sTask.setLong(timestamp);
        sTask.setString(account);
        sTask.setSecondString(md5password);
        // enqueue returns false for a duplicate or when adding throws, and the caller then gets
        // null instead of a task it could later pass to cancelTask.
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 40000011 with the login type text in the string slot and the JSON payload in the second
     * string slot.
     */
    public final ServerTask requestAccountLogin(String type, String json) {
        ServerTask sTask = new ServerTask(40000011);

        sTask.setString(type);
        sTask.setSecondString(json);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Only the token is taken from the arguments; the int slot is set to the constant 8 on every
     * call.
     */
    public final ServerTask requestPlatformState(String token, int partnerId) {
        ServerTask sTask = new ServerTask(10001022);
        sTask.setString(token);
        sTask.setInt(8);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 40000016 carries no slot data at all, only its type.
     */
    public final ServerTask requestServerTime() {
        ServerTask sTask = new ServerTask(40000016);

        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }


    /**
     * Phone-and-code login of type 10001013: phone in the string slot, code in the second string,
     * 0 in the int slot and the login type in the second int. handleLogin treats int 0 as its
     * encrypt case, so after success with login type -2, -3 or -4 it stores
     * MeshowUtil.encryptCredentials(phone, verify) as the credential.
     */
    public final ServerTask requestPhoneVerify(String phone, String verify, int loginType) {
        ServerTask serverTask = new ServerTask(10001013);

        serverTask.setString(phone);
        serverTask.setSecondString(verify);
        serverTask.setInt(0);
        serverTask.setSecondInt(loginType);
        boolean flag = enqueue(serverTask);

        if (!flag) {
            return null;
        } else {
            return serverTask;
        }
    }

    /**
     * Type 10005051 with the user id in the long slot.
     */
    public final ServerTask requestUserInfo(long userId) {
        ServerTask sTask = new ServerTask(10005051);

        sTask.setLong(userId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    public final ServerTask requestQuickLogin(String imsi) {
        // With no IMSI given, the stored account and password are combined by
        // MeshowUtil.encryptCredentials and that string is sent in its place, so a quick login can
        // reuse the last saved credentials.
        if (imsi == null) {
            imsi = MeshowUtil.encryptCredentials(SessionManager
                    .getInstance().getAccount(), SessionManager
                    .getInstance().getPassword());
        }
        ServerTask serverTask = new ServerTask(10001013);
        serverTask.setString(imsi);
        // Int slot 1 sends handleLogin down its non-encrypt branch, so after success the string
        // slot itself is stored as the credential.
        serverTask.setInt(1);
        // The second int is first set to -2 and then overwritten just below; the stored login type
        // wins when it is non-zero. Example: stored type -3 gives second int -3, stored type 0
        // gives -2.
        serverTask.setSecondInt(-2);
        if (SessionManager.getInstance().getLoginType() != 0) {
            serverTask.setSecondInt(SessionManager.getInstance().getLoginType());
        } else {
            serverTask.setSecondInt(-2);
        }
        boolean flag = enqueue(serverTask);

        if (!flag) {
            return null;
        } else {
            return serverTask;
        }
    }

    /**
     * Leaves the int slot unset, so whether handleLogin treats this call as its encrypt case
     * depends on the initial value ServerTask gives that slot.
     */
    public final ServerTask requestPhoneLogin(int loginType, String phoneNum) {
        ServerTask serverTask = new ServerTask(10001013);

        serverTask.setString(phoneNum);
        serverTask.setSecondInt(loginType);
        boolean flag = enqueue(serverTask);

        if (!flag) {
            return null;
        } else {
            return serverTask;
        }
    }

    /**
     * Package-private; handleVerifyCode and handleLogin queue it after a successful login. The
     * matching case 10006105 in handleSessionTask runs only once a session token exists.
     */
    final ServerTask requestUserPush() {
        ServerTask sTask = new ServerTask(10006105);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10007011 carries no data; case 10007011 of handleSessionTask fetches a sequence and
     * returns it as the reply's first string.
     */
    public final ServerTask requestUni3GOrder() {
        ServerTask sTask = new ServerTask(10007011);

        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * The argument goes into the string slot. Case 2041 of handleSessionTask puts it into the
     * request as the sequence parameter and also hands it to openConnection2, so a connection
     * failure message carries it.
     */
    public final ServerTask requestSendFlower(String url) {
        ServerTask sTask = new ServerTask(2041);
        sTask.setString(url);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10003004 with the room id in the long slot and the user id in the second int.
     */
    public final ServerTask requestRoomCheck(long roomId, int userId) {
        ServerTask sTask = new ServerTask(10003004);
        sTask.setLong(roomId);
        sTask.setSecondInt(userId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * The task type is chosen by MeshowUtil.isSpecialNumber(). Both possible types reach the same
     * case of handleSessionTask, which reads the slots back in the order they are set here.
     */
    public final ServerTask requestPaymentInfo(int userId, long channel, int amount, String cardPsd, String cardNum) {
        int type;

        if (MeshowUtil.isSpecialNumber()) {
            type = 10005028;
        } else {
            type = 10005062;
        }
        ServerTask sTask = new ServerTask(type);
        sTask.setInt(userId);
        sTask.setLong(channel);
        // The amount travels as text and the handler turns it back into an int with
        // Integer.parseInt; for example 100 becomes "100" here and 100 again there.
        sTask.setString(amount + "");
        sTask.setSecondString(cardPsd);
        // The card number is stored in the object slot; the handler casts it back to String.
        sTask.setObject(cardNum);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    public final ServerTask requestPayecoInfo(int userId, long amount, int productId, String cardCode,
                                              String cardNum, String processId) {
        // Slot layout read back by case 413 of handleSessionTask: int user id, long amount, second
        // long product id, second string card code, object card number and string process id.
        ServerTask sTask = new ServerTask(413);
        sTask.setInt(userId);
        sTask.setLong(amount);
        sTask.setString(processId);
        sTask.setSecondString(cardCode);
        sTask.setObject(cardNum);
        // productId is widened to long here; the handler narrows it back with an (int) cast, so
        // any int value comes through unchanged.
        sTask.setSecondLong(productId);

        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Case 10005030 does not use this user id to build its URL; the id only comes back as the
     * reply's second string, which lets receivers tell which refresh answered.
     */
    public final ServerTask requestRefreshMoney(long userId) {

        ServerTask sTask = new ServerTask(10005030);
        sTask.setLong(userId);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * The PhotoInfo in the object slot feeds case 10004002, which builds the URL from its photo id
     * and photo URL and removes it from the session's photos on rc 0.
     */
    public final ServerTask requestDeletePhoto(PhotoInfo photo) {

        ServerTask sTask = new ServerTask(10004002);
        sTask.setObject(photo);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * The string slot is set to "1" only when channelFlag is true; otherwise it keeps whatever
     * value ServerTask starts with.
     */
    public final ServerTask requestRoomUpdate(long userId, int channel, boolean channelFlag) {
        ServerTask sTask = new ServerTask(10003003);
        sTask.setLong(userId);
        if (channelFlag) {
            sTask.setString("1");
        }
        sTask.setSecondInt(channel);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * The UserInfo in the object slot is both the source of the update URL in case 10005002 and
     * the object of the reply message, so receivers get back the same instance that was passed in.
     */
    public final ServerTask requestUpdateProfile(UserInfo userInfo) {
        ServerTask sTask = new ServerTask(10005002);
        sTask.setObject(userInfo);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10005001 with the user id in the long slot.
     */
    public final ServerTask requestUserAccount(long userId) {
        ServerTask sTask = new ServerTask(10005001);

        sTask.setLong(userId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Only the key's kind and sex fields are sent, as the int and second int slots.
     */
    public final ServerTask requestTransfer(ItemKey item) {
        ServerTask sTask = new ServerTask(10005046);

        sTask.setInt(item.kind);
        sTask.setSecondInt(item.sex);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10005033 with the user id in the int slot.
     */
    public final ServerTask requestUserBadge(int userId) {
        ServerTask sTask = new ServerTask(10005033);
        sTask.setInt(userId);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * On rc 0, case 10003001 adds this id to the session's follow list and raises the follow
     * count, but only when the id was not listed before.
     */
    public final ServerTask requestFollow(long followedId) {
        ServerTask sTask = new ServerTask(10003001);

        sTask.setLong(followedId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * On rc 0, case 10003002 removes this id from the session's follow list and lowers the follow
     * count by one.
     */
    public final ServerTask requestCancelFollow(long followedId) {
        ServerTask sTask = new ServerTask(10003002);

        sTask.setLong(followedId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type in the int slot and user id in the second int; handleRankList reads them back as
     * rankType and slotType, and its URL uses the "M/3" path segment only when the second int is
     * 0.
     */
    public final ServerTask requestRankList(int type, int userId) {
        ServerTask sTask = new ServerTask(10002004);

        sTask.setInt(type);
        sTask.setSecondInt(userId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Index 0 and 1 select the two task types that handleGiftList maps to the path segments "M/3"
     * and "M/180". The user gift string goes into the second string slot, which the handler sends
     * as the userType parameter.
     */
    public final ServerTask requestGiftList(int userId, int index, String userGift) {
        ServerTask sTask;
        if (index == 0) {
            sTask = new ServerTask(10002009);
        } else if (index == 1) {
            sTask = new ServerTask(10002010);
        } else {
            sTask = null;
        }
        sTask.setInt(index);
        sTask.setSecondInt(userId);
        sTask.setSecondString(userGift);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Slots match handleHallPartRoomList: part id in the long slot, start in the int slot, offset
     * in the second int.
     */
    public final ServerTask requestHallRoomList(long partId, int start, int offset) {
        ServerTask sTask = new ServerTask(10002032);
        sTask.setLong(partId);
        sTask.setInt(start);
        sTask.setSecondInt(offset);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * handleUserRankList reads the int slot as slotType and the long slot as the user id.
     */
    public final ServerTask requestRankListByUser(long userId, int type) {
        ServerTask sTask = new ServerTask(10003013);
        sTask.setInt(type);
        sTask.setLong(userId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * handleUpdateRoomInfo reads these three slots back and, on rc 0, copies them into the
     * UserInfo it sends in its reply.
     */
    public final ServerTask requestUpdateRoomInfo(String title, int roomSourceType, String balance) {
        ServerTask sTask = new ServerTask(10001008);
        sTask.setInt(roomSourceType);
        sTask.setString(title);
        sTask.setSecondString(balance);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    public final ServerTask requestSendDeviceInfo(DeviceInfo deviceInfo) {
        if(deviceInfo==null){
        }
        // handleSendDeviceInfo casts the object slot back to DeviceInfo; on rc 0 it records that
        // device information was sent and keeps the imei as the device uuid.
        ServerTask sTask = new ServerTask(10007003);
        sTask.setObject(deviceInfo);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }


    public final ServerTask requestFillMoney(int channelId, int amount, String subject, String body,
                                             int appType, long userId, int sId, String Id_Cardname,
                                             String Id_Card) {
        ServerTask sTask = new ServerTask(10005017);
        // The full payment URL is built here on the calling thread and stored in the string slot;
        // case 10005017 opens that string as it is, so none of these arguments is looked at again
        // later.
        String url = ApiUrlBuilder.getCardPayUrl(channelId, amount, subject, body, appType, userId,
                sId, Id_Cardname, Id_Card);
        if(url==null){
        }
        sTask.setLong(userId);
        sTask.setString(url);
        // The channel id goes into the int slot and the user id into the long slot alongside the
        // URL; case 10005017 itself reads only the URL.
        sTask.setInt(channelId);

        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10005019 with the user id in the long slot.
     */
    public final ServerTask requestMoneyRecord(long userId) {
        ServerTask sTask = new ServerTask(10005019);

        sTask.setLong(userId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10005052 with the user id in the long slot.
     */
    public final ServerTask requestBlockUser(long userId) {
        ServerTask sTask = new ServerTask(10005052);

        sTask.setLong(userId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10005057 carries no slot data.
     */
    public final ServerTask requestMoneyBalance() {
        ServerTask sTask = new ServerTask(10005057);

        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * The int slot is set to the constant 2 for type 10005020.
     */
    public final ServerTask requestSetSwitch(int userId) {
        ServerTask sTask = new ServerTask(10005020);
        sTask.setInt(2);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * The int slot is set to the constant 10000003 for type 10005021.
     */
    public final ServerTask requestSetLevel(int userId) {
        ServerTask sTask = new ServerTask(10005021);
        sTask.setInt(10000003);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10005022 with the user id in the int slot and the type in the second int.
     */
    public final ServerTask requestSetAuth(int userId, int type) {
        ServerTask sTask = new ServerTask(10005022);
        sTask.setInt(userId);
        sTask.setSecondInt(type);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Returns null without queuing anything while the session user id is 0, so a bind code is
     * requested only for a signed-in user.
     */
    public final ServerTask requestBindCode(String userId) {
        if (SessionManager.getInstance().getUserId() == 0) {
            return null;
        }
        ServerTask sTask = new ServerTask(10005035);
        sTask.setString(userId);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10005025 with the user id in the long slot.
     */
    public final ServerTask requestCancelAuth(long userId) {
        ServerTask sTask = new ServerTask(10005025);
        sTask.setLong(userId);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10007006 carries no slot data.
     */
    public final ServerTask requestFeedbackList() {
        ServerTask sTask = new ServerTask(10007006);

        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Sets only the long and second long slots. Case 10003016 takes the room-report URL, built
     * from the long slot and this second long, unless the string slot holds a non-empty reason.
     */
    public final ServerTask requestReport(long userId, long followedId) {
        ServerTask sTask = new ServerTask(10003016);
        sTask.setLong(userId);
        sTask.setSecondLong(followedId);

        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Type 10005013 with the user id in the long slot and the privacy value in the second int.
     */
    public final ServerTask requestSetPrivacy(long userId, int privacy) {
        ServerTask sTask = new ServerTask(10005013);
        sTask.setLong(userId);
        sTask.setSecondInt(privacy);
        boolean flag = enqueue(sTask);

        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Only the task id comes from the arguments; int 6, second int 0 and second long 0 are fixed
     * values.
     */
    public final ServerTask requestTaskDetail(int inviterId, long taskId, long userId, int state) {
        ServerTask sTask = new ServerTask(10002030);
        sTask.setInt(6);
        sTask.setSecondInt(0);
        sTask.setLong(taskId);
        sTask.setSecondLong(0);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    public final ServerTask requestUnfollowRoom(long roomId, int roomSrouce) {
        // Type 10003012 with the room id in the long slot and roomSrouce in the int slot.
        ServerTask sTask = new ServerTask(10003012);

        sTask.setLong(roomId);
        sTask.setInt(roomSrouce);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    public final ServerTask requestSubscribeAct(ForeshowItem photo) {
        // The ForeshowItem goes into the object slot; handleSubscribeAct runs only when that slot
        // holds a ForeshowItem.
        ServerTask sTask = new ServerTask(10002034);

        sTask.setObject(photo);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    public final ServerTask requestUnsubscribeAct(ForeshowItem photo) {
        // Same object-slot layout as requestSubscribeAct, under type 10002035, for
        // handleUnsubscribeAct.
        ServerTask sTask = new ServerTask(10002035);
        sTask.setObject(photo);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }

    /**
     * Takes the oldest ConnectionRequest in the Queue if exists, or waits for
     * the new one to be received.
     *
     * @return The oldest ConnectionRequest.
     */
    final ServerTask takeTask() {

        // Blocks on lock until the queue holds something. An interrupt during this wait returns
        // null at once, so callers must accept a null task.
        synchronized (lock) {
            ServerTask sTask = null;
            while (taskQueue.size() == 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    String msg = "InterruptedException:" + e.getMessage();
                    return null;
                }
            }

            // Running tasks stay in the queue, so the scan skips everything whose state is not 0
            // and claims the first ready task by marking it running while still holding lock; two
            // threads calling takeTask therefore never get the same task.
            Iterator iter = taskQueue.iterator();
            while (iter.hasNext()) {
                sTask = (ServerTask) iter.next();
                if (sTask != null && sTask.getState() == 0) {
                    sTask.setState(ServerTask.STATE_RUNNING);
                    break;
                } else {
                    sTask = null;
                }
            }
            // When every queued task is already past state 0, the method waits once for the next
            // notify or interrupt and then returns null rather than a task. Example: one running
            // task and a queue of size 1 gives null after that wait.
            if (sTask == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return sTask;
        }
    }

    /**
     * Add a connection request to the queue.
     */
    private boolean enqueue(ServerTask task) {
        // The duplicate check, the add and the worker count all happen under lock, so they stay
        // consistent with takeTask and cancelTask.
        synchronized (lock) {
            // A task the queue already contains, by ServerTask's equals, is refused and false is
            // returned.
            if (!taskQueue.contains(task)) {
                try {
                    if (task.getType() == 10001013 || task.getType() == 40000002) {
                        String var = "HTTP_LOGIN";
                    }
                    taskQueue.add(task);
                    // A new worker starts when queued tasks, running ones included, outnumber the
                    // workers and there are fewer than four. Example: one worker and two queued
                    // tasks start a second worker; with four workers none is added whatever the
                    // queue length.
                    if (taskQueue.size() > workers.size() && workers.size() < 4) {
                        startWorker();
                    }
                    // notifyAll wakes both of takeTask's waits and the timed wait of a task parked
                    // by handleSessionTask.
                    lock.notifyAll();
                    return true;
                } catch (Exception exception) {
                    if(""+exception.getMessage()==null){
                    }
                    return false;
                }
            }else{
                if("mHttpQueue has contains this task->"+task.getType()==null){
                }
            }
            return false;
        }
    }

    /**
     * Cancels the given ConnectionRequest and removes it from the queue.
     */
    public final void cancelTask(ServerTask task) {
        // Null is ignored. Setting STATE_CANCELLED before removal matters for a task a handler has
        // already taken: the handler checks the state again after the connection opens and then
        // skips parsing and dispatch.
        if (task != null)
            synchronized (lock) {
                task.setState(ServerTask.STATE_CANCELLED);
                taskQueue.remove(task);
            }
    }

    /**
     * Has no body and leaves every field unchanged.
     */
    public static void prepare() {
    }

    /**
     * Run for task type 2015, which no request method enqueues; the code names no address for
     * this ping, so it does nothing.
     */
    static void pingwpu2() {
    }

    public final void requestQuickRegister(String param) {
        // Runs outside the task queue: the URL is built from param and a FetchTask starts on its
        // own new thread, so cancelTask and clearQueues do not reach it.
        String url = ApiUrlBuilder.getTimestampUrl(param);
        String msg = "quick register url=" + url;
        if (msg == null) {
        }
        (new Thread(new FetchTask(this, url))).start();
    }

    /**
     * Opens a GET connection with the given connect and read timeouts.
     */
    private ConnectionHolder openConnection2(String url, int tag, String input, int connectTimeout, int readTimeout) {
        // statusCode stays -1 unless the server answers, so a failure message for a connection
        // that never got a response carries -1 as its status.
        int statusCode = -1;
        ConnectionHolder result = null;

        int errorCode;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException and so ends in
            // error code 92.
            HttpURLConnection http = (HttpURLConnection) (new URL(url)).openConnection();
            http.setRequestMethod("GET");
            http.setConnectTimeout(connectTimeout);
            http.setReadTimeout(readTimeout);
            http.setRequestProperty("Charset", "utf-8");
            long start = System.currentTimeMillis();
            http.connect();
            long end = System.currentTimeMillis();
            String msg = "connect complete->" + (end - start);
            if(msg==null){
            }
            statusCode = http.getResponseCode();
            // Only HTTP 200 yields a holder; it owns both the stream and the connection, and the
            // handler that receives it must close the stream and disconnect.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                final InputStream conn = http.getInputStream();
                result = new ConnectionHolder(this, conn, http);
                end = System.currentTimeMillis();
                msg = "getInputStream ->" + (end - start);
                if (msg == null) {
                }
                errorCode = 0;
            } else {
                // Example: a 404 reply sets errorCode 103, leaves result null and, when tag is
                // positive, sends AppMessage(tag, 103, 404, input, null, null).
                errorCode = 103;
                result = null;
            }
        } catch (SocketException exception) {
            exception.printStackTrace();
            errorCode = 90;
        } catch (SocketTimeoutException exception) {
            exception.printStackTrace();
            errorCode = 91;
        } catch (IOException exception) {
            exception.printStackTrace();
            errorCode = 92;
        }

        // Failures are reported here, not in the handlers: a null return means the error message
        // has already gone out when tag is positive, and the handlers simply skip their own
        // dispatch.
        if (errorCode != 0) {
            // A tag of zero or below suppresses the failure message entirely; the method still
            // returns null.
            if (tag > 0) {
                AppMessage appMessage = new AppMessage(
                        tag,
                        errorCode, statusCode, input, null, null);

                MessageCenter.getInstance().dispatch(appMessage);
            }
        }
        return result;
    }

    /**
     * Connect the server with network error handled.
     *
     * @param url the http url
     * @return the connection holder which has the inputstream if succeeded
     */
    private ConnectionHolder openWithDefaultTimeout(String url, int tag, String param, int count) {
        // Every queued request uses a 20-second connect timeout and a 20-second read timeout; only
        // the cases that call openConnection2 directly choose other values.
        return openConnection2(url, tag, param, 20000, 20000);
    }

    private ConnectionHolder openRequest(String url, int tag) {
        // Passes no input string, so failure messages from this path carry null as their first
        // string.
        return openWithDefaultTimeout(url, tag, null, 20000);
    }

    final ConnectionHolder openRequestWithTag(String url, int type, String tag) {
        // The tag string becomes the failure message's first string, which lets a receiver match a
        // failure to its request, such as the room id in handleLiveRoom or the rank type in
        // handleRankList.
        return openWithDefaultTimeout(url, type, tag, 20000);
    }

    public final Queue getQueue() {
        // Returns the live queue, not a copy, so anything done through it acts directly on the
        // tasks that takeTask hands out.
        return taskQueue;
    }

    void handleActivityList(ServerTask task) {
        // Every handler below follows the same pattern: it acts only on a task in STATE_RUNNING,
        // the state takeTask sets, and checks that state again after the connection opens, so a
        // task cancelled while connecting yields no parsed result.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int version = task.getInt();
            StringBuilder params = new StringBuilder();
            // Example: version 3 gives the parameter string "platform-2_isTop-1_version-3", placed
            // between "M/1440/I/10002006/P/" and "/json.js" after the server base returned by
            // AppPaths.server.
            params.append("platform-").append(2).append("_isTop").append("-1").append("_version").append("-")
                    .append(version);
            StringBuilder builder = new StringBuilder();
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append("M/1440/I/").append(10002006).append("/P/")
                    .append(params.toString()).append("/json.js");
            String url = builder.toString();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ActivityListParser parser = new ActivityListParser();
                // parseResponse returns the result code that each handler sends as the message's
                // second argument; every handler here treats 0 as success.
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The activities are copied into a new list before parser.clear() runs, so the
                // dispatched list is a separate list from the parser's.
                ArrayList list = new ArrayList(parser.getActivities());
                // An empty activity list sends no message at all, so receivers hear nothing rather
                // than getting an empty list.
                if (list.size() > 0) {
                    MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null, list));
                }
                parser.clear();
                // The connection is disconnected and the stream closed only when a holder exists
                // and the task is still running; an IOException from close is printed and
                // otherwise ignored.
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handlePhotoList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // The int slot holds the user id and is widened to long for the URL, and the second
            // int is the page index, the layout requestPhotoList sets.
            String url = ApiUrlBuilder.getPhotoListUrl((long) task.getInt(), task.getSecondInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                PhotoListParser parser = new PhotoListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The user id from the int slot comes back as the reply's first int so receivers
                // can tell whose photos arrived.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, task.getInt(), null, null,
                        new ArrayList(parser.photoPaths)));
                parser.photoPaths.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleCarList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // The URL is built from the long slot; the second int is only echoed back as the
            // reply's first int.
            String url = ApiUrlBuilder.getUserBalanceUrl(task.getLong());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                CarListParser parser = new CarListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, task.getSecondInt(), null, null,
                        new ArrayList(parser.cars)));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleSendDeviceInfo(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // Reads the DeviceInfo that requestSendDeviceInfo stored in the object slot; any other
            // object type there would fail the cast.
            DeviceInfo deviceInfo = (DeviceInfo) task.getObject();
            String url = ApiUrlBuilder.getDeviceInfoUrl(deviceInfo);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // On rc 0 the session records that device info was sent and keeps the imei as
                // device uuid; handleLogin clears that flag again when a different user logs in.
                // No message is dispatched either way.
                if (rc == 0) {
                    SessionManager.getInstance().setSendPhoneInfo(true);
                    SessionManager.getInstance().setDeviceUuid(deviceInfo.imei);
                } else if ("sendDevicesInfoEx failed,rc=" + rc == null) {
                }
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleSendClientInfo(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // The string slot is the only input to the URL and is reused below when the success
            // state is stored.
            String url = ApiUrlBuilder.getPushBindUrl(task.getString());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                parser.clear();
                // On rc 0 the session stores a true sent state and the string slot joined to the
                // current user id by an underscore; for example "cid" and user 42 give "cid_42".
                // Nothing is dispatched.
                if (rc == 0) {
                    SessionManager.getInstance().setSendClientIdState(Boolean.valueOf(true));
                    SessionManager.getInstance().setSendClientIdData(task.getString() + "_"
                            + SessionManager.getInstance().getUserId());
                }
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleInviterReward(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getCardSignUrl(task.getInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                UserInfoParser3 parser = new UserInfoParser3();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                IntHolder reward;
                // The reward holder exists only on rc 0 and carries parser.vipTime; on failure the
                // message's object is null.
                if (rc == 0) {
                    reward = new IntHolder();
                    reward.value = parser.vipTime;
                } else {
                    reward = null;
                }
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null, reward));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleSendSms(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phone = task.getString();
            // The phone number also comes back as the reply's first string so receivers can match
            // the answer to the number they asked about.
            String url = ApiUrlBuilder.getSmsCodeUrl(phone, task.getInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                parser.clear();
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, phone, null, null));
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleVerifyCode(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getVerifySignedUrl(task.getString(), task.getSecondString());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LoginParser2 parser = new LoginParser2();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                if (rc == 0) {
                    SessionManager session = SessionManager.getInstance();
                    UserInfo userInfo;
                    // parser.loginInfo can be absent even with rc 0; the code then logs an error
                    // and hands null to saveProfile.
                    if (parser.loginInfo != null) {
                        userInfo = parser.loginInfo.roomInfo;
                    } else {
                        Log.e("RetrievePasswordParser", "loginResult is empty!!");
                        userInfo = null;
                    }
                    session.saveProfile(userInfo);
                    // After a successful check the login type becomes -3, a push-settings task is
                    // queued, and the account is set to the session user id as text, read after
                    // saveProfile has run.
                    SessionManager.getInstance().setLoginType(-3);
                    getInstance().requestUserPush();
                    SessionManager.getInstance().setAccount(String.valueOf(SessionManager.getInstance().getUserId()));
                }
                // This reply goes out whatever rc is, carrying the parsed user id as text and the
                // token.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, "" + parser.userId,
                        parser.token, null));
                // A changed area raises a separate message of type 2011 with no data;
                // handleHttpUserId, handleGuestUser and handleLogin do the same, and
                // handleRegister does it on its sessionFlag.
                if (parser.areaChanged) {
                    MessageCenter.getInstance().dispatch(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleBindPhone(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phone = task.getString();
            String url = ApiUrlBuilder.getVerifyPhoneUrl(phone, task.getSecondString());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                parser.clear();
                // The phone number is saved locally only on rc 0, but the reply is sent in every
                // case with the number as its first string.
                if (rc == 0) {
                    MeshowUtil.savePhoneNumber(phone);
                }
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, phone, null, null));
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleVerifyRegisterCode(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phone = task.getString();
            String url = ApiUrlBuilder.getPhoneLoginUrl(phone, task.getSecondString());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                UserInfoParser2 parser = new UserInfoParser2();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Success fills the session: the account becomes the phone number, the new-user
                // flag is set, profile, token and coin count are stored, the phone is saved and
                // the login type becomes -4.
                if (rc == 0) {
                    SessionManager.getInstance().setAccount(phone);
                    SessionManager.getInstance().setNewUser(true);
                    SessionManager.getInstance().saveProfile(parser.user);
                    SessionManager.getInstance().setToken(parser.token);
                    ArrayList list = new ArrayList(parser.rooms);
                    SessionManager.getInstance().setMoney(parser.user.getCoinCount());
                    MeshowUtil.savePhoneNumber(phone);
                    SessionManager.getInstance().setLoginType(-4);
                    // Success reply: first int canInvite, first string udpd, second string the
                    // phone and object a copy of the parsed rooms; the failure reply has first int
                    // -1 and no data.
                    MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.canInvite,
                            parser.udpd, phone, list));
                } else {
                    MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                }
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleUserCoupon(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getUserTokenUrl(task.getLong());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RawResponseParser parser = new RawResponseParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The raw JSON text goes out untouched as the first string; interpreting it is
                // left to receivers.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, parser.rawJson, null, null));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has no body: the task's state and its place in the queue are left exactly as they are.
     */
    void handleIgnoredTask(ServerTask task) {
    }

    void handleActPreviewList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // The page from the int slot is both a URL argument and the reply's first int, so
            // receivers know which page arrived.
            int page = task.getInt();
            String url = ApiUrlBuilder.getHistoryUrl(page, task.getLong(), task.getSecondLong(),
                    task.getSecondInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ActivityBannerListParser parser = new ActivityBannerListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, page, null, null,
                        new ArrayList(parser.getActivities())));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleHallPartsList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            StringBuilder params = new StringBuilder();
            // Example path after the server base: "M/1/I/10002031/P/platform-2/json.js".
            params.append("platform-").append(2);
            StringBuilder builder = new StringBuilder();
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append("M/1/I/").append(10002031).append("/P/")
                    .append(params.toString()).append("/json.js");
            String url = builder.toString();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                PartListParser parser = new PartListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null,
                        new ArrayList(parser.getParts())));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleHallPartRoomList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long partId = task.getLong();
            int start = task.getInt();
            int offset = task.getSecondInt();
            StringBuilder params = new StringBuilder();
            // Example: part 5, start 0 and offset 20 give "partId-5_start-0_offset-20_platform-2"
            // inside "M/1/I/10002032/P/.../json.js".
            params.append("partId-").append(partId).append("_start").append("-").append(start).append("_offset")
                    .append("-").append(offset).append("_platform").append("-2");
            StringBuilder builder = new StringBuilder();
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append("M/1/I/").append(10002032).append("/P/")
                    .append(params.toString()).append("/json.js");
            String url = builder.toString();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Reply: first int the parser's page total and first string the part id as text,
                // so receivers can match the rooms to their request.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.pageTotal, "" + partId,
                        null, new ArrayList(parser.rooms)));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleManagedRoomList(ServerTask task) {
        // Runs only when the task's long slot equals the current session user id; a task for any
        // other user is left untouched here, neither marked nor removed.
        if (task.getState() == ServerTask.STATE_RUNNING && task.getLong() == SessionManager.getInstance().getUserId()) {
            String url = ApiUrlBuilder.getPagedListUrl(task.getInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomPageParser parser = new RoomPageParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The total is read from the parser before clear() runs.
                int total = parser.total;
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, total, null, null,
                        new ArrayList(parser.rooms)));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleViewedRoomList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // The string slot is the only input to the URL; the reply carries only rc and a copy
            // of the parsed rooms.
            String url = ApiUrlBuilder.getBatchUsersUrl(task.getString());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null,
                        new ArrayList(parser.rooms)));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleSubscribeAct(ServerTask task) {
        // Requires a ForeshowItem in the object slot, the one requestSubscribeAct stores; null or
        // any other type skips the task entirely.
        if (task.getState() == ServerTask.STATE_RUNNING && task.getObject() != null
                && task.getObject() instanceof ForeshowItem) {
            ForeshowItem photo = (ForeshowItem) task.getObject();
            String url = ApiUrlBuilder.getActivityUrl(photo.id);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The item itself comes back as the reply's object so a receiver can update that
                // entry; rc tells whether the call worked.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null, photo));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleUnsubscribeAct(ServerTask task) {
        // Same guard as handleSubscribeAct: nothing happens unless the object slot holds a
        // ForeshowItem.
        if (task.getState() == ServerTask.STATE_RUNNING && task.getObject() != null
                && task.getObject() instanceof ForeshowItem) {
            ForeshowItem photo = (ForeshowItem) task.getObject();
            String url = ApiUrlBuilder.getActivityRewardUrl(photo.id);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The reply returns the same item with the call's rc.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null, photo));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleProvinceNewActors(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int province = task.getInt();
            int count = task.getSecondInt();
            String url = ApiUrlBuilder.getMonthlyUrl(province, count);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                AreaListParser parser = new AreaListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Province and count come back as the reply's first and second strings, next to a
                // copy of the parsed areas.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, String.valueOf(province),
                        String.valueOf(count), new ArrayList(parser.areas)));
                // The parser's list is emptied and dropped only after the copy has been
                // dispatched.
                parser.areas.clear();
                parser.areas = null;
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleProvinceRoomList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long provinceId = task.getLong();
            // The province id in the long slot is passed with the int and second int slots to
            // getAreaUrl and echoed back as the reply's first string.
            String url = ApiUrlBuilder.getAreaUrl(provinceId, task.getInt(), task.getSecondInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomListParser parser = new RoomListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.pageTotal, "" + provinceId,
                        null, new ArrayList(parser.rooms)));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleIdentityRegister(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getLoginUrl(task.getInt(), task.getLong());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LoginUdpParser parser = new LoginUdpParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // On rc 0 the session is marked as holding a new user and the account is set to
                // the session user id as text.
                if (rc == 0) {
                    SessionManager.getInstance().setNewUser(true);
                    SessionManager.getInstance().setAccount(String.valueOf(SessionManager.getInstance().getUserId()));
                }
                // The reply's object is canInvite boxed as a Boolean; it is sent whatever rc is.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null,
                        Boolean.valueOf(parser.getCanInvite())));
                // reset is called on the LoginUdpParser class, not on this parser instance.
                LoginUdpParser.reset();
            }
        }
    }

    void handleUserQuery(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long userId = task.getLong();
            // The URL comes from formatting AppPaths.picUrlFormat with the user id and passing the
            // result through AppPaths.server.
            ConnectionHolder holder = openRequest(AppPaths.server(String.format(AppPaths.picUrlFormat, Long.valueOf(userId))),
                    task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                InputStream in = holder.inputStream;
                String result;
                if (in != null) {
                    // The reader uses the platform default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuffer buffer = new StringBuffer();
                    try {
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // readLine drops line breaks, so a body of several lines is joined
                            // into one string before splitting.
                            buffer.append(line);
                        }
                        String content = buffer.toString();
                        String[] parts;
                        // the response is expected to carry a single quoted value
                        if (content != null && (parts = content.split("\"")).length == 3) {
                            // Example: the body x"abc"y splits into x, abc and y and gives abc. A
                            // body that is just "abc" splits into an empty part and abc, because
                            // String.split drops trailing empty strings, so the length is 2 and
                            // the result is null.
                            result = parts[1];
                        } else {
                            result = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = null;
                    }
                } else {
                    result = null;
                }
                // rc is always 0 here; a null first string is the only sign that the value could
                // not be read.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), 0, 0, result, null, null));
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleSearchHotWord(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getChannelUrl();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                HotWordsParser parser = new HotWordsParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The parser's hotWords object is sent as it is, not copied.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                        parser.hotWords));
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleColumnComposition(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            StringBuilder params = new StringBuilder();
            // Example: channel 7 gives "a-1_c-7_platform-2" inside "M/1/I/20010301/P/.../json.js".
            params.append("a-").append(1).append("_c").append("-")
                    .append(Integer.valueOf(SessionManager.getInstance().getChannelId()))
                    .append("_platform").append("-2");
            StringBuilder builder = new StringBuilder();
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append("M/1/I/").append(20010301).append("/P/")
                    .append(params.toString()).append("/json.js");
            String url = builder.toString();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                PlateListParser parser = new PlateListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null,
                        new ArrayList(parser.getPlates())));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleCatalogueData(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int catalogueId = task.getInt();
            int page = task.getSecondInt();
            // The string slot must hold a decimal integer; anything else makes Integer.valueOf
            // throw NumberFormatException.
            int intValue = Integer.valueOf(task.getString());
            String title = task.getSecondString();
            String url = ApiUrlBuilder.getFuncUrlCata(catalogueId, page, intValue,
                    (CdnState) task.getObject());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomPathParser parser = new RoomPathParser();
                // The result wrapper is taken from the parser before parseResponse runs and is
                // dispatched after it.
                ListWrapper data = parser.getRoomResult();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Reply: first int the catalogue id again and first string the title from the
                // second string slot.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, task.getInt(), title, null,
                        data));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ConnectionHolder openFetchConnection(String url, int tag) {
        // Failure messages from this path always use type 40000009, whatever tag is passed in.
        return openRequest(url, 40000009);
    }

    void handleHttpUserId(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getVersionSignUrl(task.getInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                UserInfoParser parser = new UserInfoParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                if (rc == 0) {
                    // Statistics are tied to the parsed user id only on rc 0.
                    StatReporter.setStatUser(parser.userId);
                }
                // Reply: first string the user id, second string canInvite as text and object the
                // parsed identities, sent whatever rc is.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, "" + parser.userId,
                        String.valueOf(parser.canInvite), parser.identities));
                if (parser.areaChanged) {
                    MessageCenter.getInstance().dispatch(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleCatalogueComposition(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int catalogueId = task.getInt();
            StringBuilder params = new StringBuilder();
            // Example: channel 7 and catalogue 12 give "a-1_c-7_cataId-12_platform-2" inside
            // "M/1/I/20010303/P/.../json.js".
            params.append("a-").append(1).append("_c").append("-")
                    .append(Integer.valueOf(SessionManager.getInstance().getChannelId())).append("_cataId")
                    .append("-").append(catalogueId).append("_platform").append("-2");
            StringBuilder builder = new StringBuilder();
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append("M/1/I/").append(20010303).append("/P/")
                    .append(params.toString()).append("/json.js");
            String url = builder.toString();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                CataListParser parser = new CataListParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The parent catalogue name is the reply's first string, next to a copy of the
                // categories.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, parser.getParentCataName(), null,
                        new ArrayList(parser.getCategories())));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleGuestUser(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getDeviceActivateUrl();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                UserInfoParser parser = new UserInfoParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                if (rc == 0) {
                    // As in handleHttpUserId, statistics follow the parsed user id only on rc 0,
                    // while the reply goes out in every case.
                    StatReporter.setStatUser(parser.userId);
                }
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, "" + parser.userId,
                        String.valueOf(parser.canInvite), parser.identities));
                if (parser.areaChanged) {
                    MessageCenter.getInstance().dispatch(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleSessionTask(ServerTask task) {
        // Every case below needs a session token. Without one the else branch parks the task, and
        // the type switch is not reached at all.
        if (SessionManager.getInstance().getToken() != null) {
            switch (task.getType()) {
                case 409:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int userId = task.getInt();
                        long amount = task.getLong();
                        // Case 409 expects the object slot to be a String array of at least six
                        // entries and the string slot to hold a decimal integer; otherwise a
                        // ClassCastException, ArrayIndexOutOfBoundsException or
                        // NumberFormatException is thrown.
                        String[] params = (String[]) task.getObject();
                        String param1 = params[0];
                        String param2 = params[1];
                        String param3 = params[2];
                        String param4 = params[3];
                        String param5 = params[4];
                        String param6 = params[5];
                        String url = ApiUrlBuilder.getNetPayUrl(userId, amount, 9, param1, param2, param3, param4,
                                Integer.parseInt(task.getString()), param5, param6);
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            PayOrderParser parser = new PayOrderParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.release();
                            // Reply: first int maxAmount, first string order id, second string
                            // callback and object the user id boxed as an Integer.
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.maxAmount,
                                    parser.orderId, parser.callback, Integer.valueOf(userId)));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 413:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // Reads the slots requestPayecoInfo set: int user id, long amount, second
                        // long narrowed to int as product id, second string card code, object card
                        // number and string process id.
                        String url = ApiUrlBuilder.getThirdPartyPayUrl(task.getInt(), task.getLong(), 13,
                                (int) task.getSecondLong(), task.getSecondString(), (String) task.getObject(),
                                task.getString());
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            MerchantInfoParser parser = new MerchantInfoParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.maxAmount,
                                    null, null, parser.merchantInfo));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2041:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = "http://203.0.113.10:8092/videoif/sendFlowers.do?cpid=CP_ID_PLACEHOLDER&sequence="
                                + task.getString() + "&amount=1&apptype=2&userid="
                                + SessionManager.getInstance().getUserId() + "&channel=null";
                        // The URL goes through AppPaths.server and gets a 60-second read timeout
                        // instead of the usual 20; the sequence is handed to openConnection2 so a
                        // failure message carries it as its first string.
                        ConnectionHolder holder = openConnection2(AppPaths.server(url), task.getType(), task.getString(), 20000,
                                60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            FlowerSendResultParser parser = new FlowerSendResultParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.release();
                            // The reply carries the sequence parsed from the response, not the one
                            // that was sent.
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0,
                                    parser.getSequence(), null, null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001005:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String first = task.getString();
                        String second = task.getSecondString();
                        // The second string is passed first to getEncryptedUpdateUrl; both values
                        // come back unchanged as the reply's first and second strings.
                        String url = ApiUrlBuilder.getEncryptedUpdateUrl(second, first);
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, first, second,
                                    null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001014:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // The string slot builds the URL and is echoed as the reply's first string
                        // with first int -1.
                        String url = ApiUrlBuilder.getQuickRegisterUrl(task.getString());
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1,
                                    task.getString(), null, null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001015:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // Same shape as case 10001014: the string slot builds the URL and returns
                        // as the reply's first string.
                        String url = ApiUrlBuilder.getGuestRegisterUrl(task.getString());
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1,
                                    task.getString(), null, null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001016:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // Carries no slot data; the reply holds only rc.
                        String url = ApiUrlBuilder.getLogoutUrl();
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001017:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getCancelAccountUrl();
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001025:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getBindInfoUrl();
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.clear();
                            // Logout and clearing the stored credential happen as soon as a
                            // response has been parsed, whatever rc says; a failed connection
                            // leaves the session as it was.
                            SessionManager.getInstance().logout();
                            SessionManager.getInstance().setUp(null);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null,
                                    null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001042:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        ConnectionHolder holder = openRequest(ApiUrlBuilder.getBindPhoneUrl(task.getString()),
                                task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1,
                                    task.getString(), null, null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001043:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getAccountStatusUrl();
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            BoundAccountParser parser = new BoundAccountParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            // The accounts map is read before the stream is closed; this case
                            // releases the connection before it updates the session.
                            HashMap accounts = parser.getAccounts();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // On rc 0 the change flag is cleared, and a missing or empty account
                            // map marks both third-party binding flags as unbound; a non-empty map
                            // leaves those flags as they were.
                            if (rc == 0) {
                                SessionManager.getInstance().setBindAccountChanged(false);
                                if (accounts == null || accounts.size() <= 0) {
                                    SessionManager.getInstance().setQqBound(false);
                                    SessionManager.getInstance().setWeiboBound(false);
                                }
                            }
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    null));
                            parser.clear();
                        }
                    }
                    break;
                case 10003001:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        long followedId = task.getLong();
                        String url = ApiUrlBuilder.getFollowUrl(followedId);
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            // The count rises only when the id is not yet in the session's list,
                            // so repeating a follow does not count twice. Example: count 5 and a
                            // new id give 6; following the same id again keeps 6.
                            if (rc == 0 && !SessionManager.getInstance().isFollowing(followedId)) {
                                SessionManager.getInstance().addFollowing(followedId);
                                int count = SessionManager.getInstance().getFollowCount() + 1;
                                SessionManager.getInstance().setFollowCount(count);
                            }
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10003002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        long followedId = task.getLong();
                        String url = ApiUrlBuilder.getUnfollowUrl(followedId);
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            // On rc 0 the follow-changed flag is set, the id removed and the count
                            // lowered by one, without a membership check; example: count 6 becomes
                            // 5.
                            if (rc == 0) {
                                SessionManager.getInstance().setFollowChanged(true);
                                SessionManager.getInstance().removeFollowing(followedId);
                                int count = SessionManager.getInstance().getFollowCount() - 1;
                                SessionManager.getInstance().setFollowCount(count);
                            }
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10003016:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        long userId = task.getLong();
                        String reason = task.getString();
                        String url;
                        // A non-empty string slot selects the report-with-reason URL built from
                        // the second int; otherwise the room-report URL uses the second long that
                        // requestReport sets.
                        if (!TextUtils.isEmpty(reason)) {
                            url = ApiUrlBuilder.getReportNewsUrl(userId, task.getSecondInt(), reason);
                        } else {
                            url = ApiUrlBuilder.getReportRoomUrl(userId, task.getSecondLong());
                        }
                        // Reports get a 30-second connect timeout and a 60-second read timeout,
                        // with no input string for failure messages.
                        ConnectionHolder holder = openConnection2(url, task.getType(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.clear();
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10004002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // The object slot must be the PhotoInfo that requestDeletePhoto stores;
                        // its id and photo URL build the request.
                        PhotoInfo photo = (PhotoInfo) task.getObject();
                        String url = ApiUrlBuilder.getPhotoUpdateUrl(photo.getPhotoId(), photo.getPhotoUrl());
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    photo));
                            // The reply is dispatched before the photo is removed from the session
                            // on rc 0.
                            if (rc == 0) {
                                SessionManager.getInstance().removePhoto(photo);
                            }
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005002:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // The UserInfo from the object slot builds the URL and goes back unchanged
                        // as the reply's object.
                        UserInfo userInfo = (UserInfo) task.getObject();
                        String url = ApiUrlBuilder.getUpdateUserUrl(userInfo);
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    userInfo));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005017:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // The string slot is the complete URL built by requestFillMoney and is
                        // opened as it is.
                        ConnectionHolder holder = openRequest(task.getString(), task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ShowMoneyParser parser = new ShowMoneyParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            // The session balance changes only on rc 0 with a positive amount; a
                            // zero or negative showMoney leaves it untouched.
                            if (rc == 0 && parser.showMoney > 0L) {
                                SessionManager.getInstance().setMoney(parser.showMoney);
                            }
                            parser.clear();
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.maxAmount,
                                    null, null, null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005027:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getOrderDetailUrl(task.getString());
                        // Order detail uses a 30-second connect timeout and a 60-second read
                        // timeout; the reply's first string is parser.money.
                        ConnectionHolder holder = openConnection2(url, task.getType(), null, 30000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            MoneyParser parser = new MoneyParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.clear();
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, parser.money,
                                    null, null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005028:
                case 10005062:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        // Both recharge types share this case; the string slot is parsed back into
                        // the int amount, so it must hold a decimal integer.
                        String url = ApiUrlBuilder.getRechargeUrl(task.getInt(), task.getLong(),
                                Integer.parseInt(task.getString()), task.getSecondString(), (String) task.getObject());
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            SignatureParser parser = new SignatureParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.clear();
                            // Reply: first int maxAmount and first string signData.
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.maxAmount,
                                    parser.signData, null, null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005030:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getUserAssetsUrl();
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            MoneyParser parser = new MoneyParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.clear();
                            // Reply: first string parser.money and second string the long slot as
                            // text, the user id requestRefreshMoney stored.
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, parser.money,
                                    "" + task.getLong(), null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10005903:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getOrderQueryUrl(task.getString(), 50L);
                        // The order query uses a 20-second connect timeout and a 60-second read
                        // timeout.
                        ConnectionHolder holder = openConnection2(url, task.getType(), null, 20000, 60000);
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            AccountBalanceParser parser = new AccountBalanceParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.clear();
                            // Reply: first int the parsed status and first string the money as
                            // decimal text; for example 1500 becomes "1500".
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.status,
                                    Long.toString(parser.money), null, null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10006105:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getSwitchUrl();
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            // The parser is built with the task type, and its type field is reset
                            // to 0 after parsing; the reply holds only rc.
                            WhisperSettingsParser parser = new WhisperSettingsParser(task.getType());
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.type = 0;
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null,
                                    null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10006106:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        int first = task.getInt();
                        int second = task.getSecondInt();
                        String url = ApiUrlBuilder.getSaveSwitchUrl(first, second);
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            // Unlike case 10006105, the parser here also receives the two values
                            // being saved from the int and second int slots.
                            WhisperSettingsParser parser = new WhisperSettingsParser(task.getType(), first, second);
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            parser.type = 0;
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null,
                                    null));
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10007001:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getFeedbackUrl(task.getString());
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                                    null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10007011:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getUserTokenUrlPost();
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            FlowerSendTagParser parser = new FlowerSendTagParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            // The reply's first string is the sequence read from the response.
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0,
                                    parser.getSequence(), null, null));
                            parser.release();
                        }
                    }
                    break;
                case 40000012:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String password = task.getString();
                        // The string slot builds the URL and is echoed back as the reply's first
                        // string.
                        String url = ApiUrlBuilder.getSignedUploadUrl(password);
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, password, null,
                                    null));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 40000014:
                    if (task.getState() == ServerTask.STATE_RUNNING) {
                        String url = ApiUrlBuilder.getRenameUrl(task.getString());
                        ConnectionHolder holder = openRequest(url, task.getType());
                        if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                            ResultCodeParser parser = new ResultCodeParser();
                            int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                            // The string, second string and object slots all come back unchanged
                            // in the reply.
                            MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1,
                                    task.getString(), task.getSecondString(), task.getObject()));
                            parser.clear();
                            if (holder.connection != null) {
                                holder.connection.disconnect();
                            }
                            try {
                                if (holder.inputStream != null) {
                                    holder.inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Once a token exists, every task that reaches this point is marked finished and
            // removed from the queue, whatever its type, whether a case matched, and whether the
            // connection succeeded.
            task.setState(ServerTask.STATE_FINISHED);
            taskQueue.remove(task);
        } else {
            // no session yet: reset the task and put it back at the end of the queue, then wait
            // for the next enqueue (a second at most) so the worker does not take it again at
            // once
            synchronized (lock) {
                taskQueue.remove(task);
                task.setState(0);
                taskQueue.add(task);
                try {
                    // The task goes back with state 0, so the next takeTask can claim it again; it
                    // keeps cycling this way until a token appears or the task is cancelled.
                    lock.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleRegister(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String account = task.getString();
            String password = task.getSecondString();
            // Reads the slots requestLogin fills: account in the string slot, password in the
            // second string and the timestamp in the long slot.
            String url = ApiUrlBuilder.getUploadUrl(account, password, task.getLong());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                // This parser is given the account and password before parsing starts.
                RecommendLoginParser parser = new RecommendLoginParser(account, password);
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // On rc 0 the new-user flag is set, the account stored and statistics tied to the
                // user id now held by the session.
                if (rc == 0) {
                    SessionManager.getInstance().setNewUser(true);
                    SessionManager.getInstance().setAccount(account);
                    StatReporter.setStatUser(SessionManager.getInstance().getUserId());
                }
                ArrayList list = new ArrayList(parser.rooms);
                // Reply, sent whatever rc is: first int canInvite, account and password as
                // strings, and a copy of the parsed rooms as object.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.canInvite, account,
                        password, list));
                // The parser's sessionFlag raises the separate type 2011 message.
                if (parser.sessionFlag) {
                    MessageCenter.getInstance().dispatch(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleLogin(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String account = task.getString();
            String password = task.getSecondString();
            task.getExtra();
            int loginType = task.getSecondInt();
            boolean encrypt;
            // Int slot 0 means encrypt; requestPhoneVerify sets 0 and requestQuickLogin sets 1.
            // The flag picks the URL form and how the credential is stored below.
            if (task.getInt() == 0) {
                encrypt = true;
            } else {
                encrypt = false;
            }
            String url = ApiUrlBuilder.getUploadImageUrl(account, password, loginType, encrypt);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LoginParser parser = new LoginParser();
                IntPair extra = new IntPair();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                if (rc == 0) {
                    // loggedIn is set on every successful parse and never cleared here.
                    synchronized (loggedIn) {
                        loggedIn = true;
                    }
                    // This comparison must come before saveProfile: the new profile's user id is
                    // compared with the one still stored, and only when they differ is the
                    // device-info sent flag cleared.
                    if (parser.result.roomInfo.getUserId() != SessionManager.getInstance().getUserId()) {
                        SessionManager.getInstance().setSendPhoneInfo(false);
                    }
                    SessionManager.getInstance().saveProfile(parser.result.roomInfo);
                    SessionManager.getInstance().setToken(parser.token);
                    SessionManager.getInstance().setMoney(parser.result.roomInfo.getCoinCount());
                    SessionManager.getInstance().setLoginType(loginType);
                    // Only login types -4, -3 and -2 keep a credential: the encrypted account and
                    // password pair when encrypt is set, otherwise the account string itself.
                    // Example: requestQuickLogin with IMSI "x" stores "x"; requestPhoneVerify
                    // stores encryptCredentials(phone, code).
                    switch (loginType) {
                        case -4:
                        case -3:
                        case -2: {
                            String credential = encrypt ? MeshowUtil.encryptCredentials(account, password) : account;
                            SessionManager.getInstance().setUp(credential);
                            SessionManager.getInstance().setAccount(account);
                            break;
                        }
                        default:
                            break;
                    }
                    // extra carries riCount and riGiftTotal only after success; on failure it is
                    // sent as freshly constructed.
                    extra.first = parser.riCount;
                    extra.second = parser.riGiftTotal;
                    // A push-settings task is queued, statistics follow the session user id and
                    // the new-user flag is cleared.
                    getInstance().requestUserPush();
                    StatReporter.setStatUser(SessionManager.getInstance().getUserId());
                    SessionManager.getInstance().setNewUser(false);
                }
                // The reply goes out whatever rc is: first int the login type, account and
                // password as strings, and extra as object.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, loginType, account, password,
                        extra));
                if (parser.areaChanged) {
                    MessageCenter.getInstance().dispatch(new AppMessage(2011, 0, 0, null, null, null));
                }
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleLiveRoom(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String roomId = task.getString();
            String url = ApiUrlBuilder.getCatalogUrl(task.getString(), task.getInt(), task.getSecondInt());
            // The room id from the string slot is also the connection tag, so a failure message
            // carries it as its first string.
            ConnectionHolder holder = openRequestWithTag(url, task.getType(), roomId);
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomListParser2 parser = new RoomListParser2();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                ArrayList list = new ArrayList(parser.rooms);
                // Reply: first int the parsed total, first string the room id and second string
                // the second int as text.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.total, roomId,
                        String.valueOf(task.getSecondInt()), list));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleUpdateRoomInfo(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String title = task.getString();
            int roomSourceType = task.getInt();
            String balance = task.getSecondString();
            String url = ApiUrlBuilder.getSearchUrl(title, roomSourceType, balance);
            // This handler uses the fixed type 10001008 for both the failure tag and the reply
            // instead of task.getType().
            ConnectionHolder holder = openRequest(url, 10001008);
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                parser.clear();
                UserInfo userInfo = new UserInfo();
                // A UserInfo is always sent, but only on rc 0 does it hold the values: title as
                // selected user ids, source type as sex and balance as nickname.
                if (rc == 0) {
                    userInfo.setSex(roomSourceType);
                    userInfo.setNickName(balance);
                    userInfo.setSelectedUserIds(title);
                }
                MessageCenter.getInstance().dispatch(new AppMessage(10001008, rc, -1, null, null, userInfo));
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleMyFans(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // The task type itself is passed to getFuncUrl along with the long slot and the second
            // int; the string slot is the connection tag.
            String url = ApiUrlBuilder.getFuncUrl(task.getType(), task.getLong(), task.getSecondInt());
            ConnectionHolder holder = openRequestWithTag(url, task.getType(), task.getString());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomPageParser parser = new RoomPageParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                ArrayList list = new ArrayList();
                list.addAll(parser.rooms);
                // The rooms are copied and the total saved before parser.clear() runs; the reply
                // echoes the string slot as its first string.
                int total = parser.total;
                parser.clear();
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, total, task.getString(), null,
                        list));
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleNameCard(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long userId = task.getLong();
            String url = ApiUrlBuilder.getUserInfoUrl(userId);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LiveRoomInfoParser parser = new LiveRoomInfoParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // A new UserInfo is built from the parsed room info and sent even when rc is not
                // 0.
                UserInfo userInfo = new UserInfo(parser.roomInfo);
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null, userInfo));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleChangeLuckId(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int luckId = task.getInt();
            int state = task.getSecondInt();
            String url = ApiUrlBuilder.getLuckyUrl(luckId, state);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Reply: first int the luck id and first string the state as text.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, luckId, String.valueOf(state),
                        null, null));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleChangeCarIn(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int carId = task.getInt();
            String url = ApiUrlBuilder.getUcInfoUrl(carId);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The car id from the int slot is echoed as the reply's first int.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, carId, null, null, null));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleGiftList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int index = task.getInt();
            String userType = task.getSecondString();
            int listId;
            String prefix;
            // Index 0 maps to list 10002009 under "M/3"; any other index maps to 10002010 under
            // "M/180". Example: index 0 and userType "1" give
            // "M/3/I/10002009/P/platform-2_userType-1/json.js".
            if (index == 0) {
                listId = 10002009;
                prefix = "M/3";
            } else {
                listId = 10002010;
                prefix = "M/180";
            }
            StringBuilder params = new StringBuilder();
            params.append("platform-").append(2).append("_userType").append("-").append(userType);
            StringBuilder builder = new StringBuilder();
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append(prefix).append("/I/").append(listId)
                    .append("/P/").append(params.toString()).append("/json.js");
            String url = builder.toString();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                GiftStarParser parser = new GiftStarParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                ArrayList list = new ArrayList();
                list.addAll(parser.giftStars);
                // Reply: first int the index and first string the second int as text, with a copy
                // of the parsed gift stars.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, index,
                        "" + task.getSecondInt(), null, list));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleRankList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int rankType = task.getInt();
            int slotType = task.getSecondInt();
            String prefix;
            // Slot type 0 selects the "M/3" segment; every other value selects "M/30".
            switch (slotType) {
                case 0:
                    prefix = "M/3";
                    break;
                default:
                    prefix = "M/30";
                    break;
            }
            StringBuilder params = new StringBuilder();
            // Example: rankType 1 and slotType 0 give
            // "M/3/I/10002004/P/platform-2_rankType-1_slotType-0_count-20/json.js".
            params.append("platform-").append(2).append("_rankType").append("-").append(rankType).append("_slotType")
                    .append("-").append(slotType).append("_count").append("-20");
            StringBuilder builder = new StringBuilder();
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append(prefix).append("/I/10002004").append("/P/")
                    .append(params.toString()).append("/json.js");
            String url = builder.toString();
            // The rank type as text is the connection tag, so a failure message carries it as its
            // first string.
            ConnectionHolder holder = openRequestWithTag(url, task.getType(), "" + rankType);
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomPageParser parser = new RoomPageParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                ArrayList list = new ArrayList();
                list.addAll(parser.rooms);
                // Reply: first int slotType and first string rankType as text, matching the tag
                // used on failure.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, slotType, "" + rankType, null,
                        list));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleUserRankList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int slotType = task.getInt();
            long userId = task.getLong();
            StringBuilder params = new StringBuilder();
            // Example: user 42 and slotType 1 give
            // "M/30/I/10003013/P/platform-2_userId-42_slotType-1_count-10/json.js".
            params.append("platform-").append(2).append("_userId").append("-").append(userId).append("_slotType")
                    .append("-").append(slotType).append("_count").append("-10");
            StringBuilder builder = new StringBuilder();
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append("M/30/I/").append(10003013).append("/P/")
                    .append(params.toString()).append("/json.js");
            String url = builder.toString();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomPageParser parser = new RoomPageParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                ArrayList list = new ArrayList();
                list.addAll(parser.rooms);
                // slotType appears both as the first int and, as text, the first string.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, slotType, "" + slotType, null,
                        list));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleCheckVersion(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getVersionUrl(task.getInt(), task.getString(), task.getSecondInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                VersionCheckParser parser = new VersionCheckParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The parser itself is the message object, so receivers read its parsed fields
                // directly; it is not cleared afterwards.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null, parser));
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleSearchRoom(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getSearchUrlFuzzy(task.getString());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomPageParser parser = new RoomPageParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                ArrayList list = new ArrayList(parser.rooms);
                // Reply: first int the parsed total and object a copy of the rooms found for the
                // string slot.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.total, null, null,
                        list));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleMyProps(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getUserExtraUrl(task.getLong());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                PropsParser parser = new PropsParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The long slot builds the URL; the reply holds a copy of the parsed props with
                // first int -1.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                        new ArrayList(parser.props)));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleLuckIdList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getUserLevelUrl(task.getLong());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LuckIdParser parser = new LuckIdParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The reply holds a copy of the parsed luck ids with first int -1.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null,
                        new ArrayList(parser.getLuckIds())));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleSetStealth(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getMyInfoUrl();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ResultCodeParser parser = new ResultCodeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The local stealth flag flips as soon as a response parses, whatever rc says; two
                // runs restore the original value.
                boolean stealth = SessionManager.getInstance().isStealth();
                SessionManager.getInstance().setStealth(!stealth);
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleNodeUserInfo(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getMyWalletUrl();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                MysTypeParser parser = new MysTypeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Only rc is reported; nothing parsed is forwarded in the message.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, -1, null, null, null));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleTaskList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getRoomListUrl();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TaskParser parser = new TaskParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // The session balance is overwritten with the parser's money whatever rc is.
                SessionManager.getInstance().setMoney(parser.getMoney());
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, task.getInt(), null, null,
                        parser.getTaskInfo()));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleRoomCategory(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            StringBuilder params = new StringBuilder();
            params.append("platform-").append(2);
            StringBuilder builder = new StringBuilder();
            // Example path after the server base: "M/1/I/10002017/P/platform-2/json.js".
            builder.append(AppPaths.server("http://cdn.live.example/CDN/output/")).append("M/1/I/").append(10002017).append("/P/")
                    .append(params.toString()).append("/json.js");
            String url = builder.toString();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                CatalogParser parser = new CatalogParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Reply: first int the second int slot, first string the parser's default tag and
                // object a copy of the catalogs.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, task.getSecondInt(),
                        parser.defaultTag, null, new ArrayList(parser.catalogs)));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleQuestLogin(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getSystemMsgUrl();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                CatalogParser parser = new CatalogParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Only rc is reported, though a CatalogParser reads the body.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null, null));
                parser.clear();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleTaskMoney(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getTaskUrl(task.getInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TaskParser parser = new TaskParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // As in handleTaskList, the balance is overwritten with the parsed money whatever
                // rc is.
                SessionManager.getInstance().setMoney(parser.getMoney());
                // Reply: first int the int slot, first string the second int as text and second
                // string the money as text; for example 120 becomes "120".
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, task.getInt(),
                        "" + task.getSecondInt(), "" + parser.getMoney(), parser.getTaskInfo()));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleTaskComplete(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getTaskRewardUrl(task.getInt());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TaskParser parser = new TaskParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Same balance update as the other task handlers, followed by a reply carrying the
                // int slot and the task info.
                SessionManager.getInstance().setMoney(parser.getMoney());
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, task.getInt(), null, null,
                        parser.getTaskInfo()));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleRecommendList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getHomeUrl();
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomPageParser parser = new RoomPageParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                List list = new ArrayList();
                list.addAll(parser.rooms);
                int total = parser.total;
                // The rooms are copied and the total read before clear(); the reply echoes the
                // string slot as its first string.
                parser.clear();
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, total, task.getString(), null,
                        list));
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleStarList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = ApiUrlBuilder.getUserCardUrl(task.getLong());
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                GiftRankingParser parser = new GiftRankingParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                ArrayList list = new ArrayList();
                list.addAll(parser.giftRankings);
                // The reply holds a copy of the parsed gift rankings and first int 0.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, 0, null, null, list));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void handleUnionPayOrder(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // Uses the same slot layout as requestPaymentInfo: the amount parsed from the string
            // slot, card code from the second string and card number from the object slot.
            int amount = Integer.parseInt(task.getString());
            String cardCode = task.getSecondString();
            String cardNum = (String) task.getObject();
            String url = ApiUrlBuilder.getRechargeOrderUrl(task.getInt(), task.getLong(), amount, cardCode, cardNum);
            ConnectionHolder holder = openRequest(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TradeParser parser = new TradeParser();
                int rc = ApiUrlBuilder.parseResponse(holder.inputStream, parser);
                // Reply: first int maxAmount, first string order id and second string trade
                // number.
                MessageCenter.getInstance().dispatch(new AppMessage(task.getType(), rc, parser.getMaxAmount(),
                        parser.getOrderId(), parser.getTradeNumber(), null));
                parser.release();
                if (holder.connection != null) {
                    holder.connection.disconnect();
                }
                try {
                    if (holder.inputStream != null) {
                        holder.inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The photo list of a user (page pageIndex); the answer is message 10004003. */
    public final ServerTask requestPhotoList(int userId, int pageIndex) {
        // The user id goes into the int slot and the page into the second int, the layout
        // handlePhotoList reads back; like the other request methods, it returns null if enqueue
        // refuses the task.
        ServerTask sTask = new ServerTask(10004003);
        sTask.setInt(userId);
        sTask.setSecondInt(pageIndex);
        boolean flag = enqueue(sTask);
        if (!flag) {
            return null;
        } else {
            return sTask;
        }
    }
}
