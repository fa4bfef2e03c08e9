/*
 * Builds the request strings the app sends to its service and parses some of the replies. Most URL
 * builders fill a JSONObject with the key a set to 1, the session channel id under c, a FuncTag
 * and platform 2, plus user id and token read from the SessionManager singleton. They then append
 * the unencoded JSON text to a base address passed through AppPaths.server. The signed builders
 * also add sv, an EncodeMD5 over their key:value pairs in case-insensitive alphabetical key order,
 * with the last value passed as a separate second argument. The Msg builders return bare JSON with
 * a MsgTag and softVersion instead, while static parsers turn JSON arrays into RoomNode, PhotoInfo
 * and PaymentOption lists, XML into payment beans and HTML into chat text. An instance relays HTTP
 * results to overridable callbacks through its handler or directly, and the rest maps error codes
 * to strings and drives room navigation and gift-limit dialogs.
 */
package com.galmeto.meshow.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.engine.utils.EncodeString;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.CdnState;
import com.galmeto.meshow.account2.DeviceInfo;
import com.galmeto.meshow.account2.PaymentOption;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.fillmoney.payeco.ObjectSaxHandler;
import com.galmeto.meshow.fillmoney.payeco.PayecoFinalBean;
import com.galmeto.meshow.fillmoney.payeco.PayecoSerializableBean;
import com.galmeto.meshow.main.ActionWebview;
import com.galmeto.meshow.response.ResponseParser;
import com.galmeto.meshow.room.DialogActionClickListener2;
import com.galmeto.meshow.room.DialogDismissClickListener;
import com.galmeto.meshow.room.RoomActivities;
import com.galmeto.meshow.room.chat.html.HtmlSpannedParser;
import com.galmeto.meshow.room.chat.listener.ChatListener;
import com.galmeto.meshow.util.MeshowUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ApiUrlBuilder {

    /**
     * Null when the constructing thread had no Looper. sendMessage and obtainMessage test this
     * field to choose between queuing the message on the handler and calling handleMessage at once
     * on the sending thread.
     */
    private Handler handler;

	/**
	 * 兼容android4.1框架绘图刷新
	 * @param view
	 * @param r
	 */
	 public static void postFrame(View view, Runnable r) {
            // On API 16 and later, postOnAnimation runs r on the next display frame. Older
            // releases lack that method, so a fixed 16 ms delay, roughly one frame at 60 frames
            // per second, is used in its place.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            	  view.postOnAnimation(r);
            } else {
            	  view.postDelayed(r, 16);    
            }
     }

    public ApiUrlBuilder() {
        // Looper.myLooper() is null on a plain worker thread, so the handler is created only on a
        // thread that has a Looper. Without it, every message is handled synchronously on
        // whichever thread sends it.
        if (Looper.myLooper() != null) {
            handler = new ApiResponseHandler(this);
        }
    }

    /**
     * Serializes the bean into a "pomp" XML document: "application" and "version" as attributes,
     * every other non-null field as a child element.
     */
    public static String toPayecoXml(PayecoSerializableBean bean) {
        // The serializer writes into this buffer. If any step throws, the catch below only logs,
        // and the method still returns whatever text was written before the failure, which can be
        // an unclosed fragment or an empty string.
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", false);
            // getDeclaredFields returns only the fields declared on the bean's own class, static
            // ones included, in no guaranteed order. Inherited fields are therefore never
            // serialized, and the order of the child elements follows whatever order reflection
            // reports.
            Class<?> beanClass = bean.getClass();
            Field[] declaredFields = beanClass.getDeclaredFields();
            serializer.startTag("", "pomp");
            // The application field is required. If the class has none, NoSuchFieldException
            // reaches the outer catch and the output stops right after the opening pomp tag.
            // String.valueOf writes a null field value as the four letters null, so the attribute
            // is present even then.
            Field applicationField = beanClass.getDeclaredField("application");
            applicationField.setAccessible(true);
            serializer.attribute(null, "application", String.valueOf(applicationField.get(bean)));
            // Unlike application, a missing version field is skipped quietly, and the pomp element
            // then carries just the one attribute.
            try {
                Field versionField = beanClass.getDeclaredField("version");
                versionField.setAccessible(true);
                serializer.attribute(null, "version", String.valueOf(versionField.get(bean)));
            } catch (NoSuchFieldException e) {
                // the version attribute is optional
            }
            // Example: a bean with application A, version 2, an amount field holding 5 and a null
            // memo field yields a pomp element with application A and version 2 attributes and a
            // single amount child containing 5. The memo field is left out because null values
            // produce no element.
            for (int i = 0; i < declaredFields.length; i++) {
                Field field = declaredFields[i];
                field.setAccessible(true);
                String name = field.getName();
                // The two attribute fields are excluded here so they are not written a second time
                // as child elements.
                if (!name.equals("application") && !name.equals("version")) {
                    Object value = field.get(bean);
                    if (value != null) {
                        String text = String.valueOf(value);
                        serializer.startTag("", name);
                        serializer.text(text);
                        serializer.endTag("", name);
                    }
                }
            }
            serializer.endTag("", "pomp");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * Reads the whole stream and hands it to the parser.
     * Returns -1 for missing arguments and 91 when nothing could be read.
     */
    public static int parseResponse(InputStream stream, ResponseParser parser) {
        // Example: a stream holding the two lines ab and cd reaches the parser as abcd. readLine
        // strips the line terminators and none are added back, so any parser that depends on line
        // breaks sees them joined.
        int result;
        if (stream != null && parser != null) {
            String content = null;
            try {
                // InputStreamReader without a charset decodes with the platform default. Nothing
                // here closes the stream or the reader, so closing stays with the caller that
                // passed the stream in.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line);
                }
                content = buffer.toString();
            } catch (Exception e) {
                // A read error is only logged. Because content is assigned only after the loop
                // finishes, any text read before the error is discarded, and content stays null,
                // which becomes the 91 result below.
                e.printStackTrace();
            }
            // A null or empty body gives 91, which getErrorResId maps to kk_error_timeout. Any
            // other body is handed to the parser, and its return value becomes the result
            // unchanged.
            result = content != null && !"".equals(content) ? parser.parse(content) : 91;
        } else {
            // -1 marks a missing stream or parser. getErrorResId has no case for it and would
            // return the unknown-error string.
            result = -1;
        }
        return result;
    }

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler,
            ChatListener listener, int mode) {
        // A fresh TagSoup parser is created on every call, so calls share no parser state.
        // HtmlSpannedParser then turns source into a Spanned using the given mode and chat
        // listener.
        Parser reader = new Parser();
        try {
            // Setting the schema property can only fail with the two SAX exceptions caught below.
            // Both are wrapped as unchecked, so a parser that rejects the property aborts the call
            // instead of returning text.
            reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", new HTMLSchema());
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        HtmlSpannedParser parser = new HtmlSpannedParser(source, null, null, reader);
        parser.setMode(mode);
        parser.setChatListener(listener);
        return parser.convert();
    }

    public static Object parseXmlObject(String xml, Class beanClass, int type) {
        // Returns null for null xml and after any parse or handler failure, since every exception
        // is logged and swallowed. Callers must therefore null-check the result before using it.
        Object result = null;
        if (xml != null) {
            try {
                // getBytes uses the platform default charset. The SAX parser then decodes these
                // bytes according to the document's own declaration, so the two must agree for
                // non-ASCII text to come through intact.
                byte[] bytes = xml.getBytes();
                InputStream stream = new ByteArrayInputStream(bytes);
                new PayecoFinalBean();
                SAXParserFactory factory = SAXParserFactory.newInstance();
                try {
                    // Turning off external general and parameter entities stops the parser from
                    // resolving entity references to outside resources. A factory that does not
                    // know these feature names throws, and the empty catch lets parsing go on with
                    // the factory's defaults.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e) {
                    // the parser does not support these features
                }
                SAXParser parser = factory.newSAXParser();
                ObjectSaxHandler saxHandler = new ObjectSaxHandler(beanClass, 1);
                parser.parse(stream, saxHandler);
                // The byte stream is closed only on the success path. A ByteArrayInputStream holds
                // no system resource, so an early exception leaves nothing open.
                stream.close();
                result = ObjectSaxHandler.getResult(saxHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps a server or local error code to the string resource shown to the user.
     */
    public static int getErrorResId(int errorCode) {
        // The small codes 1, 2, 3, 80, 90 to 93 and 103 sit beside the seven- and eight-digit
        // ones. 91 is what parseResponse returns for an empty body. Several codes share one
        // message, and any code without a case, including -1 and 0, falls to kk_error_unknow.
        int resId;
        // Example: 1020105 selects kk_register_limit_hint, 1060103 selects kk_duplicate_account,
        // and 9999 matches no case, so the default kk_error_unknow is returned.
        switch (errorCode) {
            case 1:
                resId = R.string.kk_error_no_network;
                break;
            case 2:
                resId = R.string.kk_no_sdcard;
                break;
            case 3:
                resId = R.string.kk_error_file_not_found;
                break;
            case 80:
                resId = R.string.kk_upload_cancel;
                break;
            case 90:
                resId = R.string.kk_error_socket;
                break;
            case 91:
                resId = R.string.kk_error_timeout;
                break;
            case 92:
                resId = R.string.kk_error_io;
                break;
            case 93:
                resId = R.string.kk_upload_url_invalid;
                break;
            case 103:
                resId = R.string.kk_error_server_rc;
                break;
            // This parameter-error group and the later ones starting at 1030001, 3030001, 4010001,
            // 5010001 and 7020001 all return kk_error_invalid_param. Adding a code to any of these
            // groups gives it that same message.
            case 1020001:
            case 1020002:
            case 1020003:
            case 1020004:
            case 1020005:
            case 1020006:
            case 1020007:
            case 1060001:
            case 1060002:
            case 1060003:
            case 1060004:
            case 1060005:
            case 1060006:
            case 1060007:
            case 1060008:
                resId = R.string.kk_error_invalid_param;
                break;
            case 1020103:
            case 1020110:
            case 1060103:
                resId = R.string.kk_duplicate_account;
                break;
            case 1020104:
            case 1020108:
            case 1020109:
            case 1060106:
            case 1310104:
                resId = R.string.kk_blank_user;
                break;
            case 1020105:
                resId = R.string.kk_register_limit_hint;
                break;
            case 1020106:
            case 1020107:
            case 1060107:
            case 1060108:
            case 1310105:
            case 1310106:
                resId = R.string.kk_user_ip_limit;
                break;
            case 1030001:
            case 1030002:
            case 1030003:
            case 1070001:
            case 1070002:
            case 1070003:
            case 1070004:
            case 1070102:
                resId = R.string.kk_error_invalid_param;
                break;
            case 1030102:
                resId = R.string.kk_account_pwd_wrong;
                break;
            case 1050102:
                resId = R.string.old_password_error;
                break;
            case 1060012:
            case 1140005:
            case 1150005:
            case 5020004:
            case 5020008:
                resId = R.string.kk_error_invalid_name;
                break;
            case 1070103:
                resId = R.string.kk_not_registered;
                break;
            // Codes 1130104 to 1130106 share kk_blank_user with the earlier group at 1020104. The
            // same string is reached from two separate case blocks, so a change to one block does
            // not touch the other.
            case 1130104:
            case 1130105:
            case 1130106:
                resId = R.string.kk_blank_user;
                break;
            case 1140102:
            case 1150102:
                resId = R.string.kk_more_count_bind_failed;
                break;
            case 1180009:
            case 1290009:
                resId = R.string.kk_error_not_code;
                break;
            case 1180103:
                resId = R.string.send_message_error_phone_bind;
                break;
            case 1220009:
                resId = R.string.send_message_error_phone_bind_limit;
                break;
            case 1220011:
                resId = R.string.send_message_error_notreg;
                break;
            case 1220012:
                resId = R.string.send_message_error_registered;
                break;
            case 1290102:
                resId = R.string.kk_error_not_phone;
                break;
            case 1290103:
                resId = R.string.kk_error_not_user;
                break;
            case 1310012:
                resId = R.string.kk_register_failed_verify_error;
                break;
            case 1310103:
                resId = R.string.kk_register_failed_used;
                break;
            case 1410102:
                resId = R.string.reset_already_change_login_name;
                break;
            case 1410103:
                resId = R.string.kk_duplicate_account;
                break;
            case 1410104:
                resId = R.string.reset_login_name_fail;
                break;
            case 2220013:
                resId = R.string.kk_match_notinfo_error;
                break;
            case 2220014:
                resId = R.string.kk_match_has_error;
                break;
            case 2220015:
                resId = R.string.kk_match_end_error;
                break;
            case 2230007:
                resId = R.string.kk_room_vote_cant_self;
                break;
            case 2230008:
                resId = R.string.kk_room_vote_match_not_started;
                break;
            case 2230009:
                resId = R.string.kk_room_vote_match_has_end;
                break;
            case 2230010:
                resId = R.string.kk_room_vote_match_has_voted;
                break;
            case 2230011:
                resId = R.string.kk_room_vote_match_no_vote_ticket;
                break;
            case 2230012:
                resId = R.string.kk_room_vote_match_no_this_match;
                break;
            case 2230013:
                resId = R.string.kk_room_vote_match_user_not_join;
                break;
            case 3030001:
            case 3030002:
            case 3030003:
            case 3030004:
            case 3040001:
            case 3040002:
            case 3040003:
            case 3040004:
                resId = R.string.kk_error_invalid_param;
                break;
            case 4010001:
            case 4010002:
            case 4010003:
            case 4010004:
            case 4010005:
            case 4010006:
            case 4010007:
                resId = R.string.kk_error_invalid_param;
                break;
            case 4010008:
                resId = R.string.kk_get_upload_url_failed;
                break;
            case 5010001:
            case 5010002:
                resId = R.string.kk_error_invalid_param;
                break;
            case 5010102:
                resId = R.string.kk_no_this_user;
                break;
            case 5020102:
                resId = R.string.kk_error_reduplicate_nickname;
                break;
            case 5100001:
            case 5100002:
            case 5100003:
            case 5100004:
            case 5100005:
            case 5100006:
                resId = R.string.kk_load_failed;
                break;
            case 5100104:
                resId = R.string.kk_buy_failed_not_exists;
                break;
            case 5100105:
                resId = R.string.kk_buy_failed_need_not;
                break;
            case 5100106:
                resId = R.string.kk_buy_failed_not_enough_money;
                break;
            case 5120101:
                resId = R.string.kk_not_enough_money;
                break;
            case 5120102:
                resId = R.string.kk_buy_limited;
                break;
            case 5120103:
                resId = R.string.kk_buy_not_exists;
                break;
            // All fifteen codes in this block fall to the generic kk_pay_failed. Among the 5170xxx
            // codes, only 5170101 to 5170104 and 5170106 have messages of their own.
            case 5170001:
            case 5170002:
            case 5170003:
            case 5170004:
            case 5170005:
            case 5170006:
            case 5170007:
            case 5170008:
            case 5170009:
            case 5170010:
            case 5170011:
            case 5170012:
            case 5170105:
            case 5170107:
            case 5170108:
                resId = R.string.kk_pay_failed;
                break;
            case 5170101:
                resId = R.string.kk_add_form_failed;
                break;
            case 5170102:
            case 5170103:
                resId = R.string.kk_search_form_failed;
                break;
            case 5170104:
                resId = R.string.kk_wait_form_timeout;
                break;
            case 5170106:
                resId = R.string.kk_fill_money_wrong_pwd;
                break;
            case 7010001:
            case 7010002:
            case 7010003:
                resId = R.string.kk_more_setting_feedback_commit_failed;
                break;
            case 7020001:
            case 7020002:
            case 7020003:
            case 7020004:
            case 7020005:
            case 7020006:
                resId = R.string.kk_error_invalid_param;
                break;
            case 30001005:
                resId = R.string.kk_error_http_invalid_token;
                break;
            case 40070102:
                resId = R.string.kk_register_getaward_inused;
                break;
            case 40070105:
                resId = R.string.kk_register_getaward_nullity;
                break;
            default:
                resId = R.string.kk_error_unknow;
                break;
        }
        return resId;
    }

    public static ArrayList parseRoomList(String json) {
        // Rows become RoomNode objects appended in array order. Any exception ends the loop and
        // the method returns the rows already added, so a partial list is possible and no error
        // reaches the caller. Such exceptions include input that is not a JSON array, an entry
        // that is not an object, or a value of the wrong type.
        ArrayList list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // Explicit JSON nulls are skipped. A null slot reads back as JSONObject.NULL,
                // whose text form is the word null, so the row is dropped before the cast on the
                // next line can fail.
                if (array.get(i) != null && !array.get(i).toString().equals("null")) {
                    JSONObject object = (JSONObject) array.get(i);
                    RoomNode node = new RoomNode();
                    if (object.has("userId")) {
                        // The userId value fills both the user id and the room id, so for rows
                        // from this list the two always match.
                        node.setUserId(object.getLong("userId"));
                        node.setRoomId(object.getLong("userId"));
                    }
                    if (object.has("validId")) {
                        // validId arrives as a string that holds its own JSON object, so it is
                        // parsed a second time. An empty string leaves the lucky id fields unset,
                        // while text that is not valid JSON throws and ends the whole list early.
                        // Example: a string with id 888, idType 3 and isLight 1 sets lucky id 888,
                        // type 3 and status 1.
                        String validId = object.getString("validId");
                        if (!TextUtils.isEmpty(validId)) {
                            JSONObject validObject = new JSONObject(validId);
                            if (validObject.has("id")) {
                                node.setLuckyId(validObject.getInt("id"));
                            }
                            if (validObject.has("idType")) {
                                node.setLuckyIdType(validObject.getInt("idType"));
                            }
                            if (validObject.has("isLight")) {
                                node.setLuckyIdStatus(validObject.getInt("isLight"));
                            }
                        }
                    }
                    if (object.has("actorLevel")) {
                        node.setLevel(object.getInt("actorLevel"));
                    }
                    // The 128 portrait path wins when both sizes are present. The 256 path is used
                    // only as a fallback, and with neither present the avatar keeps RoomNode's
                    // default.
                    if (object.has("portrait_path_128")) {
                        node.setAvatar(object.getString("portrait_path_128"));
                    } else if (object.has("portrait_path_256")) {
                        node.setAvatar(object.getString("portrait_path_256"));
                    }
                    if (object.has("onlineCount")) {
                        node.setCount(object.getInt("onlineCount"));
                    }
                    if (object.has("poster_path_1280")) {
                        node.setRoomThumbBig(object.getString("poster_path_1280"));
                    }
                    if (object.has("poster_path_272")) {
                        node.setRoomThumbSmall(object.getString("poster_path_272"));
                    }
                    if (object.has("max")) {
                        node.setMaxCount(object.getInt("max"));
                    }
                    if (object.has("playtime")) {
                        node.setTimestamp(object.getLong("playtime"));
                    }
                    if (object.has("richLevel")) {
                        node.setRichLevel(object.getInt("richLevel"));
                    }
                    if (object.has("nickname")) {
                        // The nickname is trimmed of leading and trailing whitespace before it
                        // becomes the room name.
                        node.setRoomName(object.getString("nickname").trim());
                    }
                    if (object.has("gender")) {
                        node.setSex(object.getInt("gender"));
                    }
                    if (object.has("contribution")) {
                        node.setMoney(object.getLong("contribution"));
                    }
                    if (object.has("signature")) {
                        node.setSignature(object.getString("signature"));
                    }
                    if (object.has("liveType")) {
                        node.setState(object.getInt("liveType"));
                    }
                    if (object.has("isRookie")) {
                        node.setIsRookie(object.getInt("isRookie"));
                    }
                    if (object.has("isWeekly")) {
                        node.setIsWeekly(object.getInt("isWeekly"));
                    }
                    if (object.has("roomMode")) {
                        node.setRoomType(object.getInt("roomMode"));
                    }
                    if (object.has("icon")) {
                        node.setIcon(object.getInt("icon"));
                    }
                    // Every non-null row is added even when none of the known keys were present,
                    // and then yields a RoomNode that holds only defaults.
                    list.add(node);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A third of the memory class, at most 8 MB, in bytes.
     */
    public static int getCacheSize(Context context) {
        // Example: a memory class of 48 gives 16, which is capped to 8, so the method returns 8 *
        // 1048576 = 8388608 bytes. A memory class of 18 gives 6 and returns 6291456. Integer
        // division rounds down, so 32 gives 10, which is also capped to 8.
        int size = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 3;
        return (size > 8 ? 8 : size) * 1048576;
    }

    /**
     * The three callbacks are empty hooks, so a plain instance discards every result. A subclass
     * overrides the ones it needs, and handleMessage calls them for success, failure and progress
     * messages.
     */
    public void onSuccess(String content) {}

    public void onFailure(Throwable error, String content) {}

    public void onProgress(int current, int total) {}

    // message codes: 0 success, 1 failure, 2 start, 3 finish, 4 progress
    protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        // Each sender packs its arguments into an Object array with a fixed slot order, and
        // handleMessage reads that order back by index. Slot positions here and in handleMessage
        // must therefore change together. For success the slots are status code, headers and body.
        sendMessage(obtainMessage(0, new Object[]{new Integer(statusCode), headers, responseBody}));
    }

    protected final void sendFailureMessage(Throwable error, String responseBody) {
        // Failure slots are the Throwable first, then the body string. sendResponseMessage passes
        // a null body here when reading the entity failed.
        sendMessage(obtainMessage(1, new Object[]{error, responseBody}));
    }

    protected void sendFailureBytesMessage(Throwable error, byte[] responseBody) {
        sendMessage(obtainMessage(1, new Object[]{error, responseBody}));
    }

    protected final void sendStartMessage() {
        // Start and finish messages carry no payload. handleMessage has no case for 2 or 3, so
        // both reach its default branch and trigger no callback.
        sendMessage(obtainMessage(2, (Object) null));
    }

    protected final void sendFinishMessage() {
        sendMessage(obtainMessage(3, (Object) null));
    }

    protected final void sendProgressMessage(int current, int total) {
        // Progress values are boxed into a two-slot array with current first. handleMessage
        // unboxes them in that order before calling onProgress.
        sendMessage(obtainMessage(4, new Object[]{Integer.valueOf(current), Integer.valueOf(total)}));
    }

    protected void handleFailureMessage(Throwable error, String responseBody) {
        // Failure messages pass through this overridable step rather than going straight to
        // onFailure. A subclass can therefore act on the error before the callback, while the
        // default just forwards both arguments.
        onFailure(error, responseBody);
    }

    protected void handleMessage(Message message) {
        // Dispatch follows what: 0 for success, 1 for failure and 4 for progress. For success,
        // only the body string in slot 2 reaches onSuccess.
        switch (message.what) {
            case 0:
                {
                    Object[] response = (Object[]) message.obj;
                    ((Integer) response[0]).intValue();
                    Header[] headers = (Header[]) response[1];
                    onSuccess((String) response[2]);
                    break;
                }
            case 1:
                {
                    Object[] response = (Object[]) message.obj;
                    handleFailureMessage((Throwable) response[0], (String) response[1]);
                    break;
                }
            case 4:
                {
                    Object[] response = (Object[]) message.obj;
                    onProgress(((Integer) response[0]).intValue(), ((Integer) response[1]).intValue());
                    break;
                }
            default:
                break;
        }
    }

    protected final void sendMessage(Message message) {
        // With a handler, the message is queued on the handler's Looper and handled later. Without
        // one, handleMessage runs at once on the caller's thread, so the callbacks finish before
        // sendMessage returns.
        if (handler != null) {
            handler.sendMessage(message);
        } else {
            handleMessage(message);
        }
    }

    protected final Message obtainMessage(int what, Object obj) {
        Message message;
        // When a handler exists, the message comes from it and is targeted at it. Otherwise a
        // pooled Message is filled by hand, which is enough because sendMessage then passes it
        // straight to handleMessage.
        if (handler != null) {
            message = handler.obtainMessage(what, obj);
        } else {
            message = Message.obtain();
            message.what = what;
            message.obj = obj;
        }
        return message;
    }

    void sendResponseMessage(HttpResponse response) {
        // Turns an Apache HttpResponse into exactly one success or failure message. Status codes
        // below 300 succeed with the UTF-8 decoded body and all headers. Codes of 300 and above
        // fail with an HttpResponseException holding the code and reason phrase, plus the body.
        // Example: a 404 reply with body x yields a failure message carrying HttpResponseException
        // 404 and x.
        String responseBody = null;
        StatusLine status = response.getStatusLine();
        try {
            // The entity is wrapped in BufferedHttpEntity, so its content is read fully into
            // memory before decoding. A missing entity leaves the body null but still yields a
            // status-based message.
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                responseBody = EntityUtils.toString(new BufferedHttpEntity(entity), "UTF-8");
            }
        } catch (IOException e) {
            // A read failure sends a failure with no body and returns, so no status-based message
            // follows for the same response.
            sendFailureMessage(e, null);
            return;
        }
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
        } else {
            sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), responseBody);
        }
    }

    public static ArrayList parseRoomListWithPrefix(String json, String urlPrefix) {
        // Uses the same row rules as parseRoomList with two differences: luckyId is read as a flat
        // integer instead of the nested validId object, and every portrait and poster path gets
        // urlPrefix in front. Example: prefix p/ and portrait_path_128 a.jpg give the avatar
        // p/a.jpg. A null prefix is written as the text null, because string concatenation turns
        // null into that word.
        ArrayList list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                if (array.get(i) != null && !array.get(i).toString().equals("null")) {
                    JSONObject object = (JSONObject) array.get(i);
                    RoomNode node = new RoomNode();
                    if (object.has("userId")) {
                        node.setUserId(object.getLong("userId"));
                        node.setRoomId(object.getLong("userId"));
                    }
                    if (object.has("luckyId")) {
                        node.setLuckyId(object.getInt("luckyId"));
                    }
                    if (object.has("actorLevel")) {
                        node.setLevel(object.getInt("actorLevel"));
                    }
                    if (object.has("portrait_path_128")) {
                        node.setAvatar(urlPrefix + object.getString("portrait_path_128"));
                    } else if (object.has("portrait_path_256")) {
                        node.setAvatar(urlPrefix + object.getString("portrait_path_256"));
                    }
                    if (object.has("onlineCount")) {
                        node.setCount(object.getInt("onlineCount"));
                    }
                    if (object.has("poster_path_1280")) {
                        node.setRoomThumbBig(urlPrefix + object.getString("poster_path_1280"));
                    }
                    if (object.has("poster_path_272")) {
                        node.setRoomThumbSmall(urlPrefix + object.getString("poster_path_272"));
                    }
                    if (object.has("max")) {
                        node.setMaxCount(object.getInt("max"));
                    }
                    if (object.has("playtime")) {
                        node.setTimestamp(object.getLong("playtime"));
                    }
                    if (object.has("richLevel")) {
                        node.setRichLevel(object.getInt("richLevel"));
                    }
                    if (object.has("nickname")) {
                        node.setRoomName(object.getString("nickname").trim());
                    }
                    if (object.has("gender")) {
                        node.setSex(object.getInt("gender"));
                    }
                    if (object.has("contribution")) {
                        node.setMoney(object.getLong("contribution"));
                    }
                    if (object.has("signature")) {
                        node.setSignature(object.getString("signature"));
                    }
                    if (object.has("liveType")) {
                        node.setState(object.getInt("liveType"));
                    }
                    if (object.has("isRookie")) {
                        node.setIsRookie(object.getInt("isRookie"));
                    }
                    if (object.has("isWeekly")) {
                        node.setIsWeekly(object.getInt("isWeekly"));
                    }
                    if (object.has("roomMode")) {
                        node.setRoomType(object.getInt("roomMode"));
                    }
                    if (object.has("icon")) {
                        node.setIcon(object.getInt("icon"));
                    }
                    list.add(node);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList parsePhotoList(String json) {
        // Unlike the room parsers, this loop does not check entries for null. A JSON null slot
        // fails the cast, the exception is logged, and only the photos read before that slot are
        // returned.
        ArrayList list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = (JSONObject) array.get(i);
                PhotoInfo photo = new PhotoInfo();
                if (object.has("photoId")) {
                    photo.setPhotoId(object.getInt("photoId"));
                }
                // The 1280 path becomes the full-size URL and the 128 path the thumbnail. Either
                // can be absent, leaving that field at PhotoInfo's default.
                if (object.has("photo_path_1280")) {
                    photo.setPhotoUrl(object.getString("photo_path_1280"));
                }
                if (object.has("photo_path_128")) {
                    photo.setThumbUrl(object.getString("photo_path_128"));
                }
                list.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList parseMedalList(String json) {
        // Medal rows are stored in PaymentOption objects by reusing its fields. medalId and
        // medalTitle go to id and title, medalType to the default flag, familyId to value and
        // leftTime to end time. The null-entry and error rules are the same as in parsePhotoList.
        ArrayList list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = (JSONObject) array.get(i);
                PaymentOption medal = new PaymentOption();
                if (object.has("medalId")) {
                    medal.setMedalId(object.getLong("medalId"));
                }
                if (object.has("medalTitle")) {
                    medal.setTitle(object.getString("medalTitle"));
                }
                if (object.has("medalType")) {
                    medal.setDefaultFlag(object.getInt("medalType"));
                }
                if (object.has("familyId")) {
                    medal.setValue(object.getInt("familyId"));
                }
                if (object.has("leftTime")) {
                    medal.setEndTime(object.getLong("leftTime"));
                }
                list.add(medal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
	
    public static String getVersionUrl(int packageCode, String packageName
    		, int androidSDKInt){
    	
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            // Integer.valueOf throws NumberFormatException for a channel id that is not a number.
            // That exception is not a JSONException, so this catch and the other catches that
            // accept only JSONException do not handle it.
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10007002);
            data.put("platform", 2);
            data.put("versionCode", packageCode);
            data.put("versionName", packageName);
            data.put("sdkVersion", androidSDKInt);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getConfigMsg() {
    	
        // Message builders like this one return bare JSON text with no base address. Each carries
        // a MsgTag instead of a FuncTag, along with platform 2 and softVersion 10027.
        JSONObject request = new JSONObject();
        try {
        	request.put("MsgTag", 10010266);
        	request.put("platform", 2);
        	request.put("softVersion", 10027);
        }catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }

    public static String getPictureUploadUrl(int pictureType) {
        JSONObject data = new JSONObject();
        try {
            data.put("FuncTag", 10004001);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("pictureType", pictureType);
            data.put("platform", 2);
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getVersionSignUrl(int version) {
        // The sv source lists the request's own pairs in key order a, c, deviceUId, FuncTag,
        // platform, version, and the version value is passed as the second EncodeMD5 argument. A
        // null device id drops deviceUId from the source, and JSONObject.put with a null value
        // drops the key too, so both stay aligned. Example: channel 7, no device id and version 5
        // sign a:1c:7FuncTag:40000005platform:2version: with 5.
        String signSource = "a:1c:" + SessionManager.getInstance().getChannelId();
        String signedValue = EncodeString.EncodeMD5((MeshowUtil.getDeviceId() != null
                ? signSource + "deviceUId:" + MeshowUtil.getDeviceId() : signSource)
                + "FuncTag:40000005platform:2version:", "" + version);
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("deviceUId", MeshowUtil.getDeviceId());
            data.put("FuncTag", 40000005);
            data.put("platform", 2);
            data.put("version", version);
            data.put("sv", signedValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getChatMsg(int chatType, long targetId, String content) {
        JSONObject request = new JSONObject();
        try {
            request.put("MsgTag", 10010209);
            request.put("chatType", chatType);
            request.put("dUserId", targetId);
            // contentType is fixed at 1. content is sent as given: JSONObject escapes it for JSON
            // quoting, but nothing URL-encodes it.
            request.put("contentType", 1);
            request.put("content", content);
            request.put("platform", 2);
            request.put("softVersion", 10027);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    public static String getModuleListMsg() {
        JSONObject request = new JSONObject();
        try {
            request.put("MsgTag", 10010270);
            request.put("platform", 2);
            request.put("softVersion", 10027);
            // modType is fixed at 211 here and in getModuleMsg, which differs only in its MsgTag
            // and in carrying the module id.
            request.put("modType", 211);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    public static String getModuleMsg(long id) {
        JSONObject request = new JSONObject();
        try {
            request.put("MsgTag", 10010272);
            request.put("id", id);
            request.put("platform", 2);
            request.put("softVersion", 10027);
            request.put("modType", 211);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request.toString();
    }
    
    public static String getUpdateUserUrl(UserInfo userInfo){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005002);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            // Only changed values are sent. The nickname goes out when non-empty and different
            // from the session nickname. Gender and city go out when not -1 and different from the
            // session values, and the photo whenever the avatar URL is non-empty. An unchanged
            // profile therefore yields just the common keys, the user id and the token.
            if(!TextUtils.isEmpty(userInfo.getNickName()) && !userInfo.getNickName().equals(SessionManager.getInstance().getNickName())){
            	try {
            		if(!TextUtils.isEmpty(userInfo.getNickName())){
            			// Double quotes are backslash-escaped before URL encoding. Example: the
            			// name a"b becomes a\"b and then a%5C%22b after URLEncoder, and that is
            			// the string put into the JSON.
            			String nickname = userInfo.getNickName().replace("\"", "\\\"");
            			data.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
            		}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }
            
            if(userInfo.getSex() != -1 && userInfo.getSex() != SessionManager.getInstance().getSex()){
            	data.put("gender", userInfo.getSex());
            }
            
            if(userInfo.getCityId() != -1 && userInfo.getCityId() != SessionManager.getInstance().getCityId()){
            	data.put("city", userInfo.getCityId());
            }
            if(!TextUtils.isEmpty(userInfo.getAvatarUrl())){
            	data.put("photo", userInfo.getAvatarUrl());
            }
             
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getUserInfoUrl(long userId){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005001);
            data.put("platform", 2);
            data.put("userId", userId);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    /**
     * 充值
     * @param payMoney
     * @param referrerId 主播ID
     * @param couponId	代金券ID
     * @return
     */
    public static String getRechargeUrl(int payMoney, long referrerId, int couponId, String appId, String params){
    	
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            // isSpecialNumber chooses between the two FuncTag values. payMoney is sent unscaled
            // here, whereas getRechargeOrderUrl and getCardPayUrl multiply it by 100.
            int func = MeshowUtil.isSpecialNumber() ? 10005028: 10005062;
            data.put("FuncTag", func);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("paymentMode", 2);
            data.put("payMoney", payMoney);
            // appId and params are added only when non-empty, and referrerId and couponId only
            // when positive. Passing 0 or an empty string therefore leaves the key out.
            if (!TextUtils.isEmpty(appId)) {
            	data.put("appId", appId);
			}
            if (!TextUtils.isEmpty(params)) {
            	data.put("params", params);
            }
            if (referrerId > 0) {
            	data.put("referrerId", referrerId);
            }
            if (couponId > 0) {
            	data.put("couponId", couponId);
            }
        } catch(JSONException e){
        	e.printStackTrace();
        }
        // Recharge requests go to the IntentURLShop base rather than IntentURL.
        return AppPaths.server(IntentURLShop) + data.toString();
    }

    public static String getRechargeOrderUrl(int payMoney, long referrerId, int couponId, String appId, String params) {
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005026);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("paymentMode", 8);
            // Example: payMoney 30 is sent as 3000. paymentMode is 8 here, against 2 in
            // getRechargeUrl.
            data.put("payMoney", payMoney * 100);
            if (!TextUtils.isEmpty(appId)) {
                data.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                data.put("params", params);
            }
            if (referrerId > 0) {
                data.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                data.put("couponId", couponId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AppPaths.server(IntentURLShop) + data.toString();
    }
    
    public static String getNetPayUrl(int payMoney, long referrerId, int couponType, String ipaddress, String imei
    		, String macaddress, String vaccode, int couponId, String appId, String params){
    	
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            // FuncTag is put as a string here, and also in getThirdPartyPayUrl and
            // getOrderQueryUrl, so the JSON holds it in quotes. The request goes to the
            // IntentURLS0 base.
            data.put("FuncTag", Integer.toString(10005901));
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("platform", 2);
            data.put("paymentMode", 9);
            data.put("payMoney", payMoney);
            
            if (!TextUtils.isEmpty(appId)) {
            	data.put("appId", appId);
			}
            if (!TextUtils.isEmpty(params)) {
            	data.put("params", params);
            }
            // The client network details are added only when non-empty, while vaccode is put
            // unconditionally. A null vaccode removes that key, because JSONObject.put with null
            // deletes the mapping.
            if(!TextUtils.isEmpty(ipaddress)){
            	data.put("ipaddress",ipaddress);
            }
            if(!TextUtils.isEmpty(imei)){
            	data.put("imei",imei);
            }
            if(!TextUtils.isEmpty(macaddress)){
            	data.put("macaddress",macaddress);
            }
            data.put("vaccode",vaccode);

            if (referrerId > 0) {
            	data.put("referrerId", referrerId);
            }
            if (couponId > 0) {
            	data.put("couponId", couponId);
            }
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURLS0) + data.toString();
    }

    //第三方
    public static String getThirdPartyPayUrl(int payMoney, long referrerId, int couponType, int couponId, String appId, String params, String orderDesc){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", Integer.toString(10005901));
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("platform", 2);
            data.put("paymentMode", 13);
            data.put("payMoney", payMoney);
            if (!TextUtils.isEmpty(orderDesc)) {
            	try {
            		// orderDesc is URL-encoded as UTF-8 before it goes into the JSON. UTF-8 is
            		// always supported by Java, so the encoding catch does not run in practice.
            		data.put("orderDesc", URLEncoder.encode(orderDesc, "UTF-8"));
            	}catch (UnsupportedEncodingException e) {
            		e.printStackTrace();
            	}
			}
            if (!TextUtils.isEmpty(appId)) {
            	data.put("appId", appId);
			}
            if (!TextUtils.isEmpty(params)) {
            	data.put("params", params);
            }
            if (referrerId > 0) {
            	data.put("referrerId", referrerId);
            }
            if (couponId > 0) {
            	data.put("couponId", couponId);
            }
        } catch(JSONException e){
        	e.printStackTrace();
        }
        
        return AppPaths.server(IntentURLS0) + data.toString();
    }

    public static String getBindPhoneUrl(String phoneNum){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10001042);
            data.put("platform", 2);
            data.put("phoneNum", phoneNum);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getSmsCodeUrl(String phoneNum, int smsType){
        // Unlike getBindPhoneUrl, this request carries no user id or token, only the phone number
        // and smsType.
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10001022);
            data.put("phoneNum", phoneNum);
            data.put("smsType", smsType);
            data.put("platform", 2);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getPhoneLoginUrl(String phoneNum, String verifyCode){

    	String signSource;
    	long userId = SessionManager.getInstance().getUserId();
    	// The sign source lists every sent key with its value in case-insensitive alphabetical
    	// order and ends at verifyCode:. userId enters the source only for a positive session id,
    	// matching the conditional put below, so the two branches must stay in step with the JSON
    	// keys. Example: channel 7, device D, phone 555 and no user give
    	// a:1c:7channel:7deviceUId:DFuncTag:40000011phoneNum:555platform:2verifyCode:.
    	if (userId > 0l) {
    		signSource = "a:1c:" + SessionManager.getInstance().getChannelId()
    				+ "channel:" + SessionManager.getInstance().getChannelId()
    				+ "deviceUId:" + MeshowUtil.getDeviceId()
    				+ "FuncTag:" + 40000011
    				+ "phoneNum:" + phoneNum
    				+ "platform:" + 2
    				+ "userId:" + userId
    				+ "verifyCode:";
		}else {
			signSource = "a:1c:" + SessionManager.getInstance().getChannelId()
					+ "channel:" + SessionManager.getInstance().getChannelId()
					+ "deviceUId:" + MeshowUtil.getDeviceId()
					+ "FuncTag:" + 40000011
					+ "phoneNum:" + phoneNum
					+ "platform:" + 2
					+ "verifyCode:";
		}

    	// The verify code is the value that closes the signature, passed as the second EncodeMD5
    	// argument.
    	String signedValue = EncodeString.EncodeMD5(signSource, verifyCode);
    	
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("channel", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("deviceUId", MeshowUtil.getDeviceId());
    		data.put("FuncTag", 40000011);
    		data.put("phoneNum", phoneNum);
    		data.put("verifyCode", verifyCode);
    		data.put("platform", 2);
    		if (userId > 0) {
    			data.put("userId", SessionManager.getInstance().getUserId());
			}
    		data.put("sv", signedValue);
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getLoginUrl(int identity, long referrerId) {
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 40000013);
    		data.put("userId", SessionManager.getInstance().getUserId());
    		String deviceUId = MeshowUtil.getDeviceId();
    		if (!TextUtils.isEmpty(deviceUId)) {
    			data.put("deviceUId", deviceUId);
    		}
    		data.put("platform", 2);
    		if (identity>0) {
    			data.put("identity", identity);
    		}
    		// c is parsed again inside its own try, so a failed parse leaves it at 0. The channel
    		// key and its signature pair are then added only for a positive id.
    		int c = 0;
    		try {
    			c = Integer.valueOf(SessionManager.getInstance().getChannelId());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		if (c > 0) {
    			data.put("channel", c);
    		}
    		if (referrerId > 0) {
    			data.put("referrerId", referrerId);
			}

    		// The source repeats the optional keys under the same conditions as the puts above, in
    		// alphabetical key order, and ends with userId:, whose value is passed separately.
    		// Example: channel 3, no device id, identity 0, referrer 0 and user 42 give
    		// a:1c:3channel:3FuncTag:40000013platform:2userId: with 42 as the second argument.
    		String signSource = "a:1c:" + SessionManager.getInstance().getChannelId();
    		if (c > 0) {
    			signSource = signSource
    					+ "channel:" + c;
    		}
    		if (!TextUtils.isEmpty(deviceUId)) {
    			signSource = signSource
    					+ "deviceUId:" + deviceUId;
    		}
    		signSource = signSource
    				+ "FuncTag:" + 40000013;
    		if (identity>0) {
    			signSource = signSource
    					+ "identity:" + identity;
    		}
    		signSource = signSource
    				+ "platform:" + 2;
    		if (referrerId > 0) {
    			signSource = signSource
    					+ "referrerId:" + referrerId;
    		}
    		signSource = signSource
    				+ "userId:";

    		data.put("sv", EncodeString.EncodeMD5(signSource, "" + SessionManager.getInstance().getUserId()));
    	} catch(JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getUserAssetsUrl() {
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005030);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getSaveSwitchUrl(int amButton, int vmButton) {
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10006106);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            // amBtn and vmBtn take the two arguments as given. getSwitchUrl sends the same
            // identity keys without them, under FuncTag 10006105.
            data.put("amBtn", amButton);
            data.put("vmBtn", vmButton);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getSwitchUrl() {
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10006105);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getPushBindUrl(String cid){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005035);
            // The push client id is sent under gtClientId, alongside the device id, the session
            // user id and the token.
            data.put("gtClientId", cid);
            data.put("deviceUId", MeshowUtil.getDeviceId());
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("platform", 2);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getVerifyPhoneUrl(String phoneNum, String verifyCode){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10001018);
            data.put("phoneNum", phoneNum);
            data.put("verifyCode", verifyCode);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("platform", 2);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getVerifySignedUrl(String phoneNum, String verifyCode){
    	// This signed variant sends no user id or token, only the phone number and the code. The
    	// code is the final value of the signature source, unlike getVerifyPhoneUrl, which is
    	// unsigned but carries the session identity.
    	String sv = EncodeString.EncodeMD5("a:1c:" + SessionManager.getInstance().getChannelId()
				+ "FuncTag:" + 40000010
				+ "phoneNum:" + phoneNum
				+ "platform:" + 2
				+ "verifyCode:", verifyCode);
    	JSONObject data = new JSONObject();
        try {
        	data.put("a", 1);
        	data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 40000010);
            data.put("phoneNum", phoneNum);
            data.put("verifyCode", verifyCode);
            data.put("platform", 2);
            data.put("sv",sv);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getUserTokenUrl(long userId){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005051);
            // userId comes from the argument, while the token is the session's own.
            data.put("userId", userId);
            data.put("platform", 2);
            data.put("token", SessionManager.getInstance().getToken());
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getCardSignUrl(int isProfile){

    	String signSource = "a:1c:" + SessionManager.getInstance().getChannelId()
    			+ "deviceUId:" + MeshowUtil.getDeviceId()
    	        + "FuncTag:" + 40000007
    	        + "ic:" + isProfile
    	        + "platform:" + 2
    	        + "token:";
    	// The signature's tail depends on login. With a positive user id, the token value is
    	// written into the source followed by userId:, and the id becomes the second argument.
    	// Otherwise the source ends at token: and the token itself becomes the second argument.
    	// Example: user 42 with token T end in platform:2token:TuserId: plus 42, while user 0 ends
    	// in platform:2token: plus T.
    	if (SessionManager.getInstance().getUserId() > 0) {
            signSource = signSource
                    + SessionManager.getInstance().getToken()
                    + "userId:";
		}
    	
    	String signedValue;
    	if (SessionManager.getInstance().getUserId() <= 0) {
    		signedValue = EncodeString.EncodeMD5(signSource,SessionManager.getInstance().getToken());
		}else {
			signedValue = EncodeString.EncodeMD5(signSource,"" + SessionManager.getInstance().getUserId());
		}
    	
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("deviceUId", MeshowUtil.getDeviceId());
    		data.put("FuncTag", 40000007);
    		data.put("ic", isProfile);
    		data.put("platform", 2);
    		data.put("token", SessionManager.getInstance().getToken());
    		if (SessionManager.getInstance().getUserId() > 0) {
    			data.put("userId", SessionManager.getInstance().getUserId());
			}
    		data.put("sv",signedValue);
    	} catch(JSONException e){
    		e.printStackTrace();
    	} 
    	
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getTimestampUrl(String timestamp){

    	String signSource = "a:1c:" + SessionManager.getInstance().getChannelId()
    			+ "deviceUId:" + MeshowUtil.getDeviceId()
    	        + "FuncTag:" + 40000009
    	        + "platform:" + 2
    	        + "timestamp:" + timestamp
    	        + "userId:";

    	
    	// The timestamp is used as given in both the signature and the JSON. The session user id
    	// closes the signature and is sent even when it is zero or negative.
    	String signedValue = EncodeString.EncodeMD5(signSource, String.valueOf(SessionManager.getInstance().getUserId()));
    	
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("deviceUId", MeshowUtil.getDeviceId());
    		data.put("FuncTag", 40000009);
    		data.put("timestamp", timestamp);
    		data.put("platform", 2);
    		data.put("userId", SessionManager.getInstance().getUserId());
    		data.put("sv",signedValue);
    	} catch(JSONException e){
    		e.printStackTrace();
    	} 
    	
    	return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getFuncUrlCata(int catalogId, int start, int offset , CdnState cdnState){ 

		// Any value other than CdnState.API, null included, takes the CDN branch.
		boolean isApi = cdnState == CdnState.API;
    	int cityId = SessionManager.getInstance().getCityId();
    	
        int func = 20010302;
        String url = null;
        
        //1.通过catelogId构建出数据访问路径
        if(isApi){
        	JSONObject data = new JSONObject();
            try {
                data.put("a", 1);
                data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
                data.put("FuncTag", func);
                data.put("cataId", catalogId);
                data.put("start", start);
                data.put("offset", offset);
                data.put("cityId", cityId);
                // In the API form, userId is added only when isNeedLogin is false. The CDN path
                // below always carries the session user id.
                if (!SessionManager.getInstance().isNeedLogin()) {
                	data.put("userId", SessionManager.getInstance().getUserId());
				}
                data.put("platform", 2);
            } catch(JSONException e){
            	e.printStackTrace();
            }
            url = AppPaths.server(IntentURL) + data.toString();
        }else{
        	// The CDN form flattens the same values into key-value pairs joined by underscores.
        	// Example: channel 3, catalog 5, start 0, offset 20, city 0 and user 0 give
        	// a-1_c-3_cataId-5_start-0_offset-20_cityId-0_userId-0_platform-2. That text sits
        	// between M/1/I/20010302/P/ and /json.js after the mapped CDN base.
        	StringBuilder paramsJson = new StringBuilder();
        	paramsJson.append("a-").append(1)
        	.append("_c").append("-").append(Integer.valueOf(SessionManager.getInstance().getChannelId()))
        	.append("_cataId").append("-").append(catalogId)
        	.append("_start").append("-").append(start)
        	.append("_offset").append("-").append(offset)
        	.append("_cityId").append("-").append(cityId)
        	.append("_userId").append("-").append(SessionManager.getInstance().getUserId())
        	.append("_platform").append("-2");
        	
        	StringBuilder builder = new StringBuilder();        	
        	builder.append(AppPaths.server(IntentCDN)).append("M/1/I/").append(func).append("/P/")
        	.append(paramsJson.toString())
        	.append("/json.js");
        	
        	url = builder.toString();
        	
        } 
        
        return url;    	
    }
    
    public static String getHomeUrl(){
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10002045);
    		data.put("platform", 2);
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getUserTokenUrlPost(){
        JSONObject data = new JSONObject();
        try {
            // Unlike its neighbours, this request carries no a or c key, only the identity, the
            // FuncTag and the platform.
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("FuncTag", 10007011);
            data.put("platform", 2);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getUserBalanceUrl(long userId){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005013);
            data.put("platform", 2);
            data.put("userId", userId);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }

    
    public static String getChannelUrl(){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10007006);
            data.put("userId", SessionManager.getInstance().getUserId());
            // The channel id is sent twice, under c and under channel.
            data.put("channel", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("platform", 2);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
	/**
	 * Base addresses for the request builders. IntentURL serves most calls, IntentURLShop the
	 * recharge and card payments, IntentURLS0 the net and third-party payments, and IntentCDN the
	 * cached list paths. Each use shown here passes the base through AppPaths.server first.
	 */
	private static String IntentURL = "http://api.live-service.example:8080/meShow/entrance?parameter=";
	private static String IntentCDN = "http://www.live-service.example/CDN/output/";
    private static String IntentURLS0 = "http://api8.live-service.example:8080/api8/s0?params=";
    private static String IntentURLShop = "http://api8.live-service.example:8080/api8/entrance?parameter=";
	
    
    public static String getUnfollowUrl(long canceledId){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10003002);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            // canceledId is sent as given, with the session identity. getFollowUrl is the
            // counterpart, sending followedIds instead.
            data.put("canceledId", canceledId);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getSearchUrl(String idString, int lastReqIndex, String nickName){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10001008);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            // lastReqIndex is sent under the gender key. The nickname is added only when non-empty
            // and different from the session nickname, with quotes escaped and UTF-8 URL-encoded
            // as in getUpdateUserUrl. followedIds is added only when non-empty.
            data.put("gender", lastReqIndex);
            if(!TextUtils.isEmpty(nickName) && !TextUtils.equals(nickName,SessionManager.getInstance().getNickName())){
            	 nickName = nickName.replace("\"", "\\\"");	 
            	 data.put("nickname", URLEncoder.encode(nickName, "UTF-8"));
            }
            if(idString != null && !"".equals(idString)){
            	data.put("followedIds", idString);
            }
        } catch(Exception e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getSearchUrlFuzzy(String fuzzyString){
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10002008);
    		data.put("platform", 2);
    		
    		try {
    			if(!TextUtils.isEmpty(fuzzyString)){
    				// The fuzzy text is UTF-8 URL-encoded and added only when non-empty. The
    				// request carries no user id or token.
    				data.put("fuzzyString", URLEncoder.encode(fuzzyString, "UTF-8"));
    			}
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		
    	} catch(JSONException e) {
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getMyWalletUrl(){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005044);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getSignedUploadUrl(String up) {
		String dp = "" + SessionManager.getInstance().getUserId();
		// The session user id, as a string, is the first argument to encryptCredentials and up the
		// second. The encrypted result is both the value signed after up: and the value sent under
		// up, so the raw up never appears in the request.
		String credentials = MeshowUtil.encryptCredentials(dp, up);
		String signedValue = EncodeString.EncodeMD5("a:1c:" + SessionManager.getInstance().getChannelId()
				+ "FuncTag:" + 40000012
				+ "platform:" + 2
				+ "token:"
		        + SessionManager.getInstance().getToken()
		        + "up:"
		        + credentials
		        + "userId:", "" + SessionManager.getInstance().getUserId());
		
		JSONObject data = new JSONObject();
		try {
			data.put("a", 1);
			data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
			data.put("FuncTag", 40000012);
			data.put("up", credentials);
			data.put("platform", 2);
			data.put("sv",signedValue);
			data.put("token",SessionManager.getInstance().getToken());
			data.put("userId",SessionManager.getInstance().getUserId());
		} catch(JSONException e){
			e.printStackTrace();
		}
		return AppPaths.server(IntentURL) + data.toString();
	}
    
    public static String getDeviceInfoUrl(DeviceInfo deviceInfo){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10007003);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            // The token is added only when non-empty, while the session user id is always sent.
            // The device fields go in exactly as the DeviceInfo object holds them.
            if(!TextUtils.isEmpty(SessionManager.getInstance().getToken())){
            	data.put("token", SessionManager.getInstance().getToken());
            }
            data.put("imei", deviceInfo.imei);
            data.put("ipSource", deviceInfo.ipSource);
            data.put("ipVersion", deviceInfo.ipVersion);
            data.put("model", deviceInfo.model);
            data.put("release", deviceInfo.release);
            data.put("screenHeight", deviceInfo.screenHeight);
            data.put("screenWidth", deviceInfo.screenWidth);
            
        } catch(JSONException e){
        	e.printStackTrace();
        }
        // JSONObject does not escape spaces, so they are replaced with %20 after serialization.
        // Other characters in fields such as model or release pass through unchanged. Example: a
        // model text A 5 ends up as A%205 in the URL.
        return AppPaths.server(IntentURL) + data.toString().replaceAll(" ", "%20");
    }
    public static String getFeedbackUrl(String content){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10007001);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            if (!TextUtils.isEmpty(content)) {
            	// URLEncoder.encode without a charset uses the platform default. Every %5C, the
            	// encoded backslash, is then doubled. Example: content a\b becomes a%5Cb and then
            	// a%5C%5Cb.
            	String temp = URLEncoder.encode(content).replaceAll("%5C", "%5C%5C");
            	data.put("content", temp);
			}
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getFollowUrl(long followedIds){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10003001);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("followedIds", followedIds);
            
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static void openShop(Activity context, long roomId, int type){
    	
    	// A null activity fails this check and nothing is started.
    	if(context instanceof Activity){
    		
    		Activity activity = (Activity) context;
    		Intent shopIntent = new Intent(activity, ActionWebview.class);
    		
    		if(type == 0){	
    			// The room id is appended after the server-mapped shop base, and the page opens in
    			// ActionWebview with request code 2.
    			shopIntent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", AppPaths.server("http://m.live-service.example/APP/shop?type=vip?referrerId=") + roomId);
    		}else{
    			shopIntent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", AppPaths.server("http://m.live-service.example/APP/shop?type=vip?referrerId=") + roomId);
    		}
    		shopIntent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", activity.getString(R.string.kk_kktv_shop_title));
    		activity.startActivityForResult(shopIntent, 2);
    	}
    	
    }
    
    
    
    public static String getLuckyUrl(int luckyId, int idType){
        JSONObject data = new JSONObject();
        try {
        	data.put("a", 1);
        	data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
        	data.put("token", SessionManager.getInstance().getToken());	
        	// luckyId and idType go out together with the session token and user id.
        	data.put("luckyId", luckyId);
        	data.put("idType", idType);
        	data.put("FuncTag", 10005046);
        	data.put("platform", 2);
        	data.put("userId", SessionManager.getInstance().getUserId());
        } catch(JSONException e){
        	e.printStackTrace();
        }
        
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getUcInfoUrl(int ucId){
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("token", SessionManager.getInstance().getToken());	
    		// ucId is sent with the session token and user id. getBuyPropMsg carries a ucId the
    		// same way, as a socket-style message.
    		data.put("ucId", ucId);
    		data.put("FuncTag", 10005033);
    		data.put("platform", 2);
    		data.put("userId", SessionManager.getInstance().getUserId());
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getVersionCheckMsg(){
    	JSONObject request = new JSONObject();
    	try {
    		request.put("MsgTag", 10010299);
    		request.put("platform", 2);
    		request.put("softVersion", 10027);
    	}catch (Exception e2) {
    		e2.printStackTrace();
    	}
    	return request.toString();
    }
    
    public static String getDeviceActivateUrl(){
    	
    	// Source pairs follow key order a, c, deviceUId, FuncTag, platform. deviceUId is dropped
    	// from the source when the id is null, and the JSON put of a null id drops that key as
    	// well. The platform value 2 is passed as the separate second argument.
    	String signSource = "a:1c:" + SessionManager.getInstance().getChannelId();
    	if (MeshowUtil.getDeviceId() != null) {
    		signSource = signSource
    				+ "deviceUId:" + MeshowUtil.getDeviceId();
		}
    	signSource = signSource
    			+ "FuncTag:" + 40000016
    			+ "platform:";
    	
    	String signedValue =  EncodeString.EncodeMD5(signSource, "" + 2);
    	
    	JSONObject data = new JSONObject();
    	try {
    		
    		data.put("FuncTag", 40000016);
    		data.put("deviceUId", MeshowUtil.getDeviceId());
    		data.put("platform", 2);
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("sv",signedValue);
    		
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
                		
    	return AppPaths.server(IntentURL) + data.toString();
    	
    }
    
    //进入房间
    public static String getRoomEnterMsg(long roomId)
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010201);
			request.put("roomId", roomId);
			request.put("platform", 2);
			
			// Identity is attached only when a token exists. Without one, the message carries only
			// roomId, platform, softVersion and container 1.
			if (SessionManager.getInstance().getToken() != null) {
				request.put("userId", SessionManager.getInstance().getUserId());
				request.put("token", SessionManager.getInstance().getToken());
			}
			
			request.put("softVersion", 10027);
			request.put("container", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return request.toString();
    }
    
    public static String getGiftListMsg(int version)
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010207);
			// giftVersion is passed as given and sent with softVersion, without platform.
			request.put("giftVersion", version);
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
    	return request.toString();
    }
    
    //送礼物
    public static String getSendGiftMsg(int giftIndex, long targetId, int count,boolean isStorageGift)
    {
    	
    	JSONObject request = new JSONObject();
    	try {
    		
			request.put("MsgTag", 10010208);
			request.put("giftId", giftIndex);
			request.put("dUserId", targetId);
			
			// Stored gifts are counted under storeHouseCount and regular gifts under giftCount, so
			// exactly one of the two keys is sent.
			if(isStorageGift){
				request.put("storeHouseCount", count);
			}else{
				request.put("giftCount", count);
			}
			
			request.put("platform", 2);
			request.put("softVersion", 10027);
			
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }

    public static String getGiftRangeMsg(int start, int end)
    {
    	
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010206);
			request.put("platform", 2);
			// startIndex and endIndex are passed as given, with no check that start is below end.
			request.put("startIndex", start);
			request.put("endIndex", end);
			request.put("softVersion", 10027);
			
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }
    
    public static String getSongMsg(String filter)
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010219);
			request.put("platform", 2);
			// The filter string is sent under songId.
			request.put("songId", filter);
			request.put("softVersion", 10027);
			
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		return request.toString();
    }
    
    //座次操作
    public static String getSeatMsg(int index, int type)
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010213);
			request.put("seatIndex", index);
			request.put("platform", 2);
			// type is sent under the count key, next to seatIndex.
			request.put("count", type);
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
    	return request.toString();
    }
    
    //房间列表
    public static String getRoomListMsg()
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010233);
			request.put("platform", 2);
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
    	return request.toString();
    	
    }
    
    // liveType is always sent as 2
    public static String getLiveTypeMsg(int type)
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010210);
			request.put("liveType", 2);
			request.put("platform", 2);
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
    	return request.toString();
    	
    }
    
    //获取用户信息
    public static String getUserInfoMsg(long userId)
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010223);
			request.put("userId", userId);
			request.put("platform", 2);
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }

    public static String getStatusMsg()
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010269);
			request.put("platform", 2);	
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }
    
    public static String getStarMsg(long id, int type) {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010264);
			request.put("platform", 2);	
			request.put("softVersion", 10027);
			// i and c are optional and added only when positive. Here c carries the type argument,
			// not the channel id it holds in the URL requests. getFanMsg follows the same rule
			// with a different MsgTag.
			if (id > 0) {
				request.put("i", id);
			}
			
			if (type > 0) {
				request.put("c", type);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }
    
    public static String getFanMsg(long id, int type) {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010263);
			request.put("platform", 2);	
			request.put("softVersion", 10027);
			if (id > 0) {
				request.put("i", id);
			}
			
			if (type > 0) {
				request.put("c", type);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }
    
    public static String getUserDetailMsg(long id)
    {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010224);
			// This request and getUserInfoMsg send the same userId layout and differ only in their
			// MsgTag.
			request.put("userId", id);
			request.put("platform", 2);
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }
    
    public static long getRoomIdFromIntent(Intent intent) {


		// Sources are tried in order, and later ones win. A positive long extra is returned at
		// once. Otherwise the int extra, defaulting to -1, is kept as a fallback, which the roomid
		// query of the data URI and then a numeric url extra can each replace. Example: no extras,
		// a URI with roomid=12 and a url extra abc return 12, because abc fails to parse and is
		// only logged.
		long roomId = intent.getLongExtra("roomId", -1l);
		if (roomId > 0) {
			return roomId;
		} else {
			roomId = intent.getIntExtra("roomId", -1);
		}

		Uri uri = intent.getData();
		if (uri != null) {
			// A URI without roomid yields null, which parseLong rejects. The error is logged and
			// the earlier value stays.
			String kupaiId = uri.getQueryParameter("roomid");
				try {
					roomId = Long.parseLong(kupaiId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		String kupaiid = intent.getStringExtra("url");

		if (kupaiid != null) {
			try {
				roomId = Long.parseLong(kupaiid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return roomId;
	}
    
    public static boolean handleUrl(final Activity parentActivity, String url, long roomId) {

		// Only the login and register targets return true, and only when their activity class
		// loads. Every other branch starts an activity and returns false. Classes loaded by name
		// are started without compile-time references, so a class that cannot be found is logged
		// and the method returns false.
		boolean shouldClose = false;
		if ("http://www.live-service.example/loginFromRoom".equals(url)) {
			try {
				Intent i = new Intent(parentActivity, Class.forName("com.galmeto.meshow.account.UserLogin"));
				i.putExtra("backClass", "meshow.chatroom.all");
				i.putExtra("roomId", roomId);
				parentActivity.startActivity(i);
				shouldClose = true;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}else if ("http://www.live-service.example/registerFromRoom".equals(url)) {
			try {
				Intent i = new Intent(parentActivity, Class.forName("com.galmeto.meshow.account.UserRegister"));
				i.putExtra("backClass", "meshow.chatroom.all");
				i.putExtra("roomId", roomId);
				parentActivity.startActivity(i);
				shouldClose = true;
			} catch (ClassNotFoundException e) {
			e.printStackTrace();
			}
		}else if("http://www.live-service.example/buyPropFromRoom".equals(url)) {
				
			// The prop-purchase target reuses openShop with type 0, which opens the shop with
			// request code 2.
			openShop(parentActivity, roomId, 0);
			
		}else if("http://www.live-service.example/payFromRoom".equals(url)) {
				try {
					Intent i = new Intent(parentActivity, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
					i.putExtra("PaymentMethods.roomid", roomId);
					parentActivity.startActivity(i);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			
		} else if ("http://www.live-service.example/extra/ticket".equals(url)) {
			// The ticket target and the generic fallback both open RoomActivities with request
			// code 4. The ticket branch passes the server-mapped form of its fixed address, while
			// the fallback forwards url unchanged.
			Intent i = new Intent(parentActivity, RoomActivities.class);
			i.putExtra("url", AppPaths.server("http://www.live-service.example/extra/ticket"));
			i.putExtra("roomid", roomId);
			parentActivity.startActivityForResult(i, 4);
			
		} else {
			Intent actionIntent = new Intent(parentActivity, RoomActivities.class);
			actionIntent.putExtra("url", url);
			actionIntent.putExtra("roomid", roomId);
			parentActivity.startActivityForResult(actionIntent, 4);
		}
		
		return shouldClose;
		
	}
    
    public static String getRoomInfoMsg() {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010216);
			request.put("platform", 2);	
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }

    public static String getBuyPropMsg(int position, int price, int ucId) {
    	JSONObject request = new JSONObject();
    	try {
			request.put("MsgTag", 10010227);
			// position, price and ucId are passed as given alongside platform and softVersion.
			request.put("position", position);
			request.put("price", price);
			request.put("ucId", ucId);
			request.put("platform", 2);	
			request.put("softVersion", 10027);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return request.toString();
    }
    
    //房间
    public static boolean isInvalidType(int type) {
    	
	    	  	// True means the current session fails the requirement for this type. 0 is always
	    	  	// allowed. 2 needs a positive profile grade, 3 a grade of exactly 100001, and 4 a
	    	  	// VIP level of 11 or more. 5 and 6 need a positive lucky id type of at most five
	    	  	// or four digits, and any other type, 1 included, is refused.
	    	  	boolean ret = false;
	        	switch(type) {
		        	case 0:{
		        		ret = false;
		    		}
		        	break;
		    		case 2:{
		    	    	int grade = SessionManager.getInstance().getProfileGrade();
		    			// 判断用户等级
		    			if (grade > 0) {
		    				ret = false;
		    			} else {
		    				ret = true;
		    			}
		    			
		    		}
		    		break;
		    		case 3:
		    		{
		    	    	int grade = SessionManager.getInstance().getProfileGrade();
		    			// 判断用户等级
		    			if (grade == 100001) {
		    				ret = false;
		    			} else {
		    				ret = true;
		    			}
		    			
		    		}
		    		break;
		    		case 4:
		    		{
		    			int grade = SessionManager.getInstance().getVipLevel();
		    			// 判断用户等级
		    			if (grade >= 11) {
		    				ret = false;
		    			} else {
		    				ret = true;
		    			}
		    			
		    		}		
		    		break;
		    		case 5:
		    		{
			    		int liveType = SessionManager.getInstance().getLuckyIdType();
			    		// 判断靓号类型
			    		if(liveType > 0) {
			    			// The digit count is measured on the decimal text. Example: type 12345
			    			// has five digits, so case 5 returns false while case 6 returns true,
			    			// and 123 passes both.
			    			String strIdType = String.valueOf(liveType);
			    			if(strIdType.length() <= 5) {
			    				ret = false;
			    			} else {
			    				ret = true;
			    			}	
			    		} else {
			    			ret = true;
			    		}	
		    		}
		    		break;
		    		case 6:
		    		{
			    		int liveType = SessionManager.getInstance().getLuckyIdType();
			    		// 判断靓号类型
			    		if(liveType > 0) {
			    			String strIdType = String.valueOf(liveType);
			    			if(strIdType.length() <= 4) {
			    				ret = false;
			    			} else {
			    				ret = true;
			    			}	
			    		} else {
			    			ret = true;
			    		}	
		    		}
		    		break;
		    		default:
		    		{
		    			ret = true;
		    		}
		        		break;
	        	}
	        	return ret;
    }
    
    public static String getCatalogUrl(String catalogId, int start, int offset){
    	int cataId;
    	try {
    		 // A catalogId that is not a number, null included, falls back to 0.
    		 cataId = Integer.valueOf(catalogId);
		} catch (Exception e) {
			e.printStackTrace();
			cataId = 0;
		}
    	
    	String paramsJson = "platform-" + 2
     			 + "_start" + "-" + start        		
     			 + "_offset" + "-" + offset;   
    	// A non-positive id leaves the catalogId pair out of the path. Example: 12 with start 0
    	// and offset 20 gives platform-2_start-0_offset-20_catalogId-12 between M/1/I/10002002/P/
    	// and /json.js.
    	if (cataId > 0) {
			paramsJson = paramsJson + "_catalogId" + "-" + cataId;
		}
    	
    	String url = AppPaths.server(IntentCDN) + "M/1/I/";
    	url += 10002002; // request code
    	url += "/P/" + paramsJson;
    	url += "/json.js";
    	
    	return url;
    	
    }
    
    public static String getCardPayUrl(int payCount, int cardRealPay, 
	    		String cardCode, String cardPwd, 
	    		int paycardType, long referrerId,
	    		int couponId, String payId, String params){
        JSONObject data = new JSONObject();
        try {
        	data.put("a", 1);
        	data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
        	int func = 10005017;
			data.put("FuncTag", func);
		    data.put("platform", 2);
		    data.put("userId", SessionManager.getInstance().getUserId());
		    data.put("token", SessionManager.getInstance().getToken());
			data.put("paymentMode", 4);
			// payCount is multiplied by 100 for payMoney, while cardRealPay goes unscaled into
			// cardValue. Example: 50 is sent as 5000.
			data.put("payMoney", payCount * 100);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long ct = System.currentTimeMillis();
			// The order id joins the current day as yyyyMMdd, the fixed middle part and the
			// millisecond clock divided by 10. Example: a clock of 1700000000123 gives the suffix
			// 170000000012.
			String orderId = sdf.format(ct) + "-191180-" + ct / 10;
			data.put("orderId", orderId);
			data.put("cardValue", cardRealPay);
			data.put("cardCode", cardCode);
			data.put("cardPwd", cardPwd);
			data.put("cardType", paycardType);
			if (!TextUtils.isEmpty(payId)) {
		    	data.put("appId", payId);
			}
		    if (!TextUtils.isEmpty(params)) {
		    	data.put("params", params);
		    }
			if (referrerId > 0) {
		    	data.put("referrerId", referrerId);
			}
			if (couponId > 0) {
		    	data.put("couponId", couponId);
			}
        } catch(JSONException e){
            e.printStackTrace();
        }
        return AppPaths.server(IntentURLShop) + data.toString();
    }
    
    public static String getUserCardUrl(long id){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005025);
            data.put("platform", 2);
            data.put("userId", id);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getRoomListUrl(){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005020);
            data.put("platform", 2);
            // userId is sent only for a signed-in session, one with a non-empty token and a
            // positive id. The token itself is not sent.
            if(!TextUtils.isEmpty(SessionManager.getInstance().getToken()) && SessionManager.getInstance().getUserId() > 0 ){
            	data.put("userId", SessionManager.getInstance().getUserId());
            }
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getTaskUrl(int taskId){

		String signSource = "a:1c:" + SessionManager.getInstance().getChannelId()
				+ "FuncTag:" + 40000006
				+ "platform:" + 2
				+ "taskId:" + taskId
				+ "token:";
		String signedValue = null;
		// Uses the same login-dependent tail as getCardSignUrl. With a positive user id, the token
		// value and userId: extend the source and the id is the second argument. Otherwise the
		// source ends at token: and the token is the second argument.
		if (SessionManager.getInstance().getUserId() > 0) {
			signSource = signSource
		            + SessionManager.getInstance().getToken()
		            + "userId:";
		    signedValue = EncodeString.EncodeMD5(signSource, "" + SessionManager.getInstance().getUserId());

		}else {
			signedValue = EncodeString.EncodeMD5(signSource, SessionManager.getInstance().getToken());

		}
    	
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 40000006);
    		data.put("platform", 2);
    		data.put("taskId", taskId);
    		data.put("token",SessionManager.getInstance().getToken());
    		if (SessionManager.getInstance().getUserId() > 0) {
    			data.put("userId", SessionManager.getInstance().getUserId());
			}
    		data.put("sv",signedValue);
    	} catch(JSONException e){
    		e.printStackTrace();
    	} 
    	
    	return AppPaths.server(IntentURL)  + data.toString();    	
    }
    
    public static String getTaskRewardUrl(int taskId){
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10005021);
    		// Unsigned counterpart of getTaskUrl: the token is always sent, and userId only when
    		// positive.
    		data.put("token",SessionManager.getInstance().getToken());
    		data.put("platform", 2);
    		data.put("taskId", taskId);
    		if (SessionManager.getInstance().getUserId() > 0) {
    			data.put("userId", SessionManager.getInstance().getUserId());
			}
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getUploadUrl(String up, String dp, long referrerId){
    	// up and dp are encrypted together by encryptCredentials. The result is both the final
    	// signature value and the up key, so neither raw value appears in the request.
    	String credentials = MeshowUtil.encryptCredentials(up, dp);
    	// The sign source runs in key order a, c, channel, deviceUId, FuncTag, platform,
    	// referrerId, up. deviceUId and referrerId appear only under the same conditions as their
    	// puts.
    	String sv = "a:1c:" + SessionManager.getInstance().getChannelId()
				+ "channel:" + SessionManager.getInstance().getChannelId();
    	if (MeshowUtil.getDeviceId() != null) {
    		sv = sv 
					+ "deviceUId:" + MeshowUtil.getDeviceId();
		}
    	sv = sv 
				+ "FuncTag:" + 40000001
				+ "platform:" + 2;
    	if (referrerId > 0) {
    		sv = sv + "referrerId:" + referrerId;
		}
    	sv = sv + "up:";
    	String signedValue = EncodeString.EncodeMD5(sv, credentials);
    	
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("channel", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("deviceUId", MeshowUtil.getDeviceId());
    		data.put("FuncTag", 40000001);
    		data.put("platform", 2);
    		if (referrerId > 0) {
    			data.put("referrerId", referrerId);
			}
    		data.put("up",credentials);
    		data.put("sv",signedValue);
    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return AppPaths.server(IntentURL)  + data.toString();
    	
    }
    
    public static String getUploadImageUrl(String up, String dp, int source, boolean encyptKey){
    	
    	String url = null;
    	// Sources -2, -3 and -4 share one signed request. Every other source returns the bare
    	// server-mapped IntentURL with no parameters appended.
    	switch (source) {
		case -2:
		case -4:
		case -3:
		{
			int func = 40000015;
	    	JSONObject data = new JSONObject();
	    	
	    	String credentials = up; 
	    	// When encyptKey is false, up is used as is for both the signature value and the up
	    	// key, and dp is ignored.
	    	if (encyptKey) {
	    		credentials = MeshowUtil.encryptCredentials(up, dp);
			}
	    	String sv = "a:1c:" + SessionManager.getInstance().getChannelId();
	    	sv = sv	+ "FuncTag:" + func
					+ "platform:" + 2;
	    	sv = sv + "up:";
	    	String signedValue = EncodeString.EncodeMD5(sv, credentials);
	    	
	    	try {
	    		data.put("a", 1);
	    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
	    		data.put("FuncTag", func);
	    		data.put("platform", 2);
	    		data.put("up",credentials);
	    		data.put("sv",signedValue);
	    		
	    	}catch (JSONException e) {
	    		e.printStackTrace();
	    	}
	    	
	    	url = AppPaths.server(IntentURL)  +  data.toString();
		}
		break;
		default:
		{
			url = AppPaths.server(IntentURL);
		}
			break;
		}
    	
    	
    	return url;
    	
    }
    
    public static String getEncryptedUpdateUrl(String up, String dp){
    	// An empty up falls back to the value stored in the session.
    	if (TextUtils.isEmpty(up)) {
    		up = SessionManager.getInstance().getUp();
		}
    	// dp is prefixed with dp= before EncodeUserNameAndPassword, and the encoded result feeds
    	// both the signature and the dp key. The source runs a, c, dp, FuncTag, platform, token,
    	// up and userId:, with the user id as the second argument.
    	String oldDp = "dp=" + dp;
    	dp = EncodeString.EncodeUserNameAndPassword(oldDp);
    	
    	String signSource = "a:1c:" + SessionManager.getInstance().getChannelId() 
    			+ "dp:" + dp
                + "FuncTag:" + 40000008
                + "platform:" + 2
                + "token:" + SessionManager.getInstance().getToken()
                + "up:" + up
                + "userId:";
    	String signedValue = EncodeString.EncodeMD5(signSource, "" + SessionManager.getInstance().getUserId());
    	
    	JSONObject data = new JSONObject();
        try {
        	data.put("a", 1);
        	data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
        	data.put("dp", dp);
        	data.put("FuncTag", 40000008);
        	data.put("platform", 2);
        	data.put("token",SessionManager.getInstance().getToken());
        	data.put("up",up);
        	data.put("userId",SessionManager.getInstance().getUserId());
        	data.put("sv", signedValue);
        }catch (JSONException e) {
    		e.printStackTrace();
    	}
        return AppPaths.server(IntentURL)  + data.toString();
    }
    
    
    public static String getRenameUrl(String newName){
    	String up = SessionManager.getInstance().getUp();
    	
    	// The signature is computed over the raw new name. Only afterwards is newName replaced by
    	// its UTF-8 URL-encoded form for the JSON, so the signed and sent forms differ whenever
    	// URLEncoder changes a character. Example: a name with a space is signed with the space
    	// but sent with a plus sign.
    	String signedValue = EncodeString.EncodeMD5("a:1c:" + SessionManager.getInstance().getChannelId()
                + "FuncTag:" + 40000014
                + "loginType:" + SessionManager.getInstance().getLoginType()
    			+ "newname:" + newName
    			+ "platform:" + 2
    			+ "token:" + SessionManager.getInstance().getToken()
    			+ "up:" + up
		        + "userId:", "" + SessionManager.getInstance().getUserId());
    	
    	try {
			newName = URLEncoder.encode(newName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	JSONObject data = new JSONObject();
        try {
        	data.put("a", 1);
        	data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
        	data.put("FuncTag", 40000014);
        	data.put("platform", 2);
        	data.put("up",up);
        	data.put("loginType", SessionManager.getInstance().getLoginType());
        	data.put("sv", signedValue);
        	data.put("userId",SessionManager.getInstance().getUserId());
        	data.put("token",SessionManager.getInstance().getToken());
        	data.put("newname",newName);
        }catch (JSONException e) {
    		e.printStackTrace();
    	}
        return AppPaths.server(IntentURL)  + data.toString();
    }
    
    public static String getHistoryUrl(int count, long roomId, long userId, int start){

        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10002030);
            // Arguments map to keys by position: start goes to isHall, roomId to startTime and
            // userId to endTime, the last two only when non-zero. The session user id is added
            // separately when positive.
            data.put("isHall", start);
            if(roomId != 0){
            	data.put("startTime", roomId);
            }
            
            if(userId != 0){
            	data.put("endTime", userId);
            }
            
            long currentUserId = SessionManager.getInstance().getUserId();
            if(currentUserId > 0){
            	data.put("userId", currentUserId);
            }
            data.put("count", count);
            data.put("platform", 2);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    /**
     * 获取分页列表，每页20条
     * @param pageIndex 当前请求页的页码
     * @return
     */
    public static String getPagedListUrl(int pageIndex){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10003012);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("platform", 2);
            data.put("pageIndex", pageIndex);
            data.put("countPerPage", 20);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getReportNewsUrl(long reportId, int newsId, String reason){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            // Both report builders share FuncTag 10003016. The news form sends newsId and reason,
            // while getReportRoomUrl sends roomId in their place.
            data.put("FuncTag", 10003016);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("reportId", reportId);
            data.put("newsId", newsId);
            data.put("reason", reason);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        
        return AppPaths.server(IntentURL) + data.toString();
    }

    public static String getReportRoomUrl(long reportId, long roomId) {
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10003016);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("reportId", reportId);
            data.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getAccountStatusUrl(){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10001043);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getQuickRegisterUrl(String uuidNickName) {
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10001014);
    		data.put("platform", 2);
    		data.put("userId", SessionManager.getInstance().getUserId());
    		data.put("token", SessionManager.getInstance().getToken());
    		// Quick and guest registration differ only in FuncTag and in the uuid source:
    		// getQqOpenId here, getDeviceUuid in the guest form. In both, the nickname is UTF-8
    		// URL-encoded and omitted when empty.
    		data.put("uuid", SessionManager.getInstance().getQqOpenId());
    		if (!TextUtils.isEmpty(uuidNickName)) {
    			try {
    				data.put("nickname", URLEncoder.encode(uuidNickName,"UTF-8"));
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    			}
			}
    		
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getGuestRegisterUrl(String uuidNickName) {
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10001015);
    		data.put("platform", 2);
    		data.put("userId", SessionManager.getInstance().getUserId());
    		data.put("token", SessionManager.getInstance().getToken());
    		data.put("uuid", SessionManager.getInstance().getDeviceUuid());
    		if (!TextUtils.isEmpty(uuidNickName)) {
    			try {
    				data.put("nickname", URLEncoder.encode(uuidNickName,"UTF-8"));
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    			}
			}
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getLogoutUrl() {
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		// Logout and account cancellation send the same session identity and differ only in
    		// FuncTag.
    		data.put("FuncTag", 10001016);
    		data.put("platform", 2);
    		data.put("userId", SessionManager.getInstance().getUserId());
    		data.put("token", SessionManager.getInstance().getToken());
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getCancelAccountUrl() {
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10001017);
    		data.put("platform", 2);
    		data.put("userId", SessionManager.getInstance().getUserId());
    		data.put("token", SessionManager.getInstance().getToken());
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
        
    public static String getPhotoListUrl(long userId, int maxReqIndex) {
        JSONObject data = new JSONObject();
        try {
        	data.put("a", 1);
        	data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
        	// userId comes from the argument, so another user's photos can be listed. maxReqIndex
        	// is sent under pageIndex.
        	data.put("FuncTag", 10004003);
        	data.put("platform", 2);	
        	data.put("userId", userId);
        	data.put("pageIndex", maxReqIndex);	
        } catch(JSONException e) {
        	e.printStackTrace();
        }
        
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getAreaUrl(long areaCode, int start, int offset) {
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10002037);
    		// The area code, start and offset go out unchanged, with no user id or token.
    		data.put("area", areaCode);
    		data.put("start", start);
    		data.put("offset", offset);
    		data.put("platform", 2);
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getMonthlyUrl(int year, int month) {
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10002036);
    		// year is sent only when positive, and month only within 1 to 12, so 0 or 13 leaves
    		// that key out.
    		if (year>0) {
				data.put("year", year);
			}
    		if (month>0 && month <=12) {
				data.put("month", month);
			}
    		data.put("platform", 2);
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
   
    public static String getActivityRewardUrl(long actId){
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10002035);
    		// The reward and info requests for an activity differ only in FuncTag. Both send actId
    		// with the session identity.
    		data.put("userId", SessionManager.getInstance().getUserId());
    		data.put("token", SessionManager.getInstance().getToken());
    		data.put("actId", actId);
    		data.put("platform", 2);
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getActivityUrl(long actId){
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10002034);
    		data.put("userId", SessionManager.getInstance().getUserId());
    		data.put("token", SessionManager.getInstance().getToken());
    		data.put("actId", actId);
    		data.put("platform", 2);
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getBatchUsersUrl(String userIds){
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		// userIds is sent as one string exactly as the caller built it, with no splitting or
    		// checking here.
    		data.put("FuncTag", 10002033);
    		data.put("userIds", userIds);
    		data.put("platform", 2);
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getFuncUrl(int func, long id, int reqIndex) {
        JSONObject data = new JSONObject();
        try {
        	data.put("a", 1);
        	data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
        	// The caller supplies the FuncTag. id goes under userId and reqIndex under pageIndex,
        	// the same layout as getPhotoListUrl.
        	data.put("FuncTag", func);
        	data.put("platform", 2);	
        	data.put("userId", id);
        	data.put("pageIndex", reqIndex);	
        } catch(JSONException e) {
        	e.printStackTrace();
        }
        
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getPhotoUpdateUrl(int type, String path){
        JSONObject data = new JSONObject();
        try {
        	data.put("a", 1);
        	data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
        	data.put("FuncTag", 10004002);
        	data.put("platform", 2);	
        	data.put("userId", SessionManager.getInstance().getUserId());
        	data.put("token", SessionManager.getInstance().getToken());
        	// type is sent under photoId and path under photoUrl.
        	data.put("photoId", type);
        	data.put("photoUrl", path);
        } catch(JSONException e) {
        	e.printStackTrace();
        }
        
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getUserExtraUrl(long userId){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005019);
            data.put("platform", 2);
            data.put("userId", userId);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getUserLevelUrl(long userId){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005052);
            data.put("platform", 2);
            data.put("userId", userId);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getMyInfoUrl() {
    	JSONObject data = new JSONObject();
    	try {
    		data.put("a", 1);
    		data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
    		data.put("FuncTag", 10005057);
    		data.put("platform", 2);
    		data.put("userId", SessionManager.getInstance().getUserId());
    		data.put("token", SessionManager.getInstance().getToken());
    	}  catch(JSONException e) {
    		e.printStackTrace();
    	}
    	return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getBindInfoUrl(){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            // This request carries no platform key, unlike most builders here.
            data.put("FuncTag", 10001025);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    public static String getOrderQueryUrl(String orderId, long maxWaitTime){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", Integer.toString(10005903));
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("paymentMode", 9);
            data.put("orderId", orderId);
            data.put("maxWaitTime", 50L);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        
        // Uses an inline base address, still passed through AppPaths.server, instead of one of the
        // shared fields.
        return AppPaths.server("http://api8.live-service.example:8080/api8/s3?params=") + data.toString();
    }

    public static String getOrderDetailUrl(String orderId){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10005027);
            data.put("platform", 2);
            data.put("userId", SessionManager.getInstance().getUserId());
            data.put("token", SessionManager.getInstance().getToken());
            data.put("orderId", orderId);
        } catch(JSONException e){
        	e.printStackTrace();
        }
        
        return AppPaths.server(IntentURL) + data.toString();
    }
    
    
    public static String getSystemMsgUrl(){
        JSONObject data = new JSONObject();
        try {
            data.put("a", 1);
            data.put("c", Integer.valueOf(SessionManager.getInstance().getChannelId()));
            data.put("FuncTag", 10003015);
            data.put("platform", 2);
            // The token is always sent, and userId only when positive.
            data.put("token", SessionManager.getInstance().getToken());
            if(SessionManager.getInstance().getUserId() > 0){
            	data.put("userId", SessionManager.getInstance().getUserId());
    		}
        } catch(JSONException e){
        	e.printStackTrace();
        }
        return AppPaths.server(IntentURL) + data.toString();
    }
	
	public static Dialog createGiftLimitDialog(Context context, int type, long roomId) {
		
		Dialog alert = null;
		// Each type picks a message, a button label, an intent and a request code for
		// createBelongDialog, which also shows the dialog, so the returned dialog is already on
		// screen. Types 2 and 3 open the shop page for the room with code 2, while 4 to 6 open
		// info pages with code 0. Type 1 opens an activity loaded by name with code 1, and any
		// other type shows an OK button with no intent.
		switch (type) {
		case 1:
		{
			String msg = context.getString(R.string.kk_room_gift_belong_qq);
			String btnText = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			
			Intent openUrl = null;
			// If that activity class cannot be loaded, the intent stays null and the dialog is
			// still built with it.
			try {
				openUrl = new Intent(context, Class.forName("com.galmeto.meshow.fillmoney.BuyQQVipStart"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			alert = createBelongDialog(context,msg, btnText, openUrl, 1);	
		}
			break;
		case 4:
		{
			String msg = context.getString(R.string.kk_room_gift_belong_lv11);
			String btnText = context.getString(R.string.kk_room_gift_belong_btn_lv_instructions);
			
			Intent openUrl = new Intent(context, ActionWebview.class);
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_btn_lv_instructions));
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", AppPaths.server("http://www.live-service.example/m/help/rich_level.html"));
			
			alert = createBelongDialog(context,msg, btnText, openUrl, 0);
		}
			break;
		case 5:
		{
			// Types 5 and 6 share the same page and title and differ only in the message text.
			String msg = context.getString(R.string.kk_room_gift_belong_pretty5);
			String btnText = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			
			Intent openUrl = new Intent(context, ActionWebview.class);
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_pretty_title));
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", AppPaths.server("http://www.live-service.example/m/play_647.html"));
			
			alert = createBelongDialog(context,msg, btnText, openUrl, 0);
		}
			break;
		case 6:
		{
			String msg = context.getString(R.string.kk_room_gift_belong_pretty4);
			String btnText = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			
			Intent openUrl = new Intent(context, ActionWebview.class);
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_room_gift_belong_pretty_title));
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", AppPaths.server("http://www.live-service.example/m/play_647.html"));
			
			alert = createBelongDialog(context,msg, btnText, openUrl, 0);
		}
			break;
		case 3:
		{
			String msg = context.getString(R.string.kk_room_gift_belong_spuer_vip);
			String btnText = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			
			Intent openUrl = new Intent(context, ActionWebview.class);
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", AppPaths.server("http://m.live-service.example/APP/shop?type=vip?referrerId=") + roomId);
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_kktv_shop_title));
			
			alert = createBelongDialog(context,msg, btnText, openUrl, 2);
		}
			break;
		case 2:
		{
			String msg = context.getString(R.string.kk_room_gift_belong_common_vip);
			String btnText = context.getString(R.string.kk_room_gift_belong_btn_upgrade);
			
			Intent openUrl = new Intent(context, ActionWebview.class);
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", AppPaths.server("http://m.live-service.example/APP/shop?type=vip?referrerId=") + roomId);
			openUrl.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", context.getString(R.string.kk_kktv_shop_title));
			
			alert = createBelongDialog(context,msg, btnText, openUrl, 2);
		}
			break;
		default:
		{
			String msg = context.getString(R.string.kk_room_gift_belong_else);
			String btnText = context.getString(R.string.kk_ok);
			
			// The fallback passes no intent, so the only button carries the OK label.
			alert = createBelongDialog(context,msg, btnText, null, 0);
		}
			break;
		}
		
		return alert;
	}
	
	
	/**
	 * 显示礼物所属的对话框
	 * @param c
	 * @param msg
	 * @param btnText
	 * @param openUrl
	 * @param requestCode
	 * @return
	 */
	public static Dialog createBelongDialog(Context c
			, String msg, String btnText, final Intent openUrl, int requestCode) {
		
		
		Dialog dialog = new Dialog(c, R.style.Theme_KKDialog);
		// Touching outside the dialog dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = LayoutInflater.from(c);
		View body = inflater.inflate(R.layout.kk_room_gift_belong_dialog, null);

		// The inflated layout must supply msg, ok_btn and cancel_btn. A missing id would make
		// findViewById return null and fail on the next call.
		TextView content = (android.widget.TextView) body.findViewById(R.id.msg);
		content.setText(msg);


		Button ok = (Button) body.findViewById(R.id.ok_btn);
		ok.setText(btnText);
		// The confirm button hands the dialog, intent, context and request code to
		// DialogActionClickListener2. The cancel button only dismisses the dialog through
		// DialogDismissClickListener.
		ok.setOnClickListener(new DialogActionClickListener2(dialog, openUrl, c, requestCode));
		body.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissClickListener(dialog));

		dialog.setContentView(body);
		// The dialog is shown before it is returned, so callers need not call show themselves.
		dialog.show();
		return dialog;
	}

}
