package com.galmeto.meshow.room;

import static com.galmeto.meshow.room.ChatRoomTest.login;
import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.room.videoplayer.MAudioRecord;
import com.galmeto.pushengine.EncodeAudio;
import com.galmeto.pushengine.EncodeVideo;
import com.galmeto.pushengine.PushEngine;
import com.galmeto.pushengine.PushMsg;

import stubs.server.StandInServer;

/** The room's video and audio, the photo slideshow and going live, through ChatRoom. */
@RunWith(RobolectricTestRunner.class)
public class RoomVideoTest {

	/**
	 * Room ids passed as the "roomId" extra. LILY's room reaches room mode 1 in these tests and
	 * NINA's reaches mode 0; NINA is also the host who logs in as nina in the push test.
	 */
	private static final long LILY = 10001, NINA = 10003;

	private StandInServer server;

	/**
	 * Every controller opened by start(), kept so that leave() can end each room after its test.
	 */
	private final List<ActivityController<ChatRoom>> rooms = new ArrayList<ActivityController<ChatRoom>>();

	@Before
	public void session() throws Exception {
		new ChatRoomTest().session();
		server = StandInServer.shared();
		// on Wi-Fi, where a room plays its video unless audio was chosen
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network type matters: with Wi-Fi active, the audio switch is saved in
		// SessionManager's Wi-Fi play mode, which the audio test reads back.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void leave() {
		for (ActivityController<ChatRoom> c : rooms) {
			// Walks each activity down the lifecycle in order (pause, then stop, then destroy).
			c.pause().stop().destroy();
		}
	}

	@Test
	public void watchesTheRoomsStreamAtItsSize() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = start(LILY);
		PlaySurface surface = room.getSurfaceView();
		// waitUntil re-runs this lambda until it returns true. forceLayout drops the cached
		// measurement, so measure(0, 0), with both specs unspecified and zero, recomputes the
		// view's size from the holder's current fixed size.
		waitUntil(() -> {
			surface.forceLayout();	// as the holder's new fixed size asks
			surface.measure(0, 0);
			return surface.getMeasuredWidth() > 1;
		});
		// The stream address is built from the room id; for LILY it is /livekktv/10001.flv.
		assertTrue(server.streamRequests().contains("/livekktv/" + LILY + ".flv"));
		assertEquals(1, ChatRoom.getVideoLayout(room).getRoomMode());
		// the stand-in's 640x480 picture fitted to the screen's width
		assertEquals(AppPaths.screenShortSide + 1, surface.getMeasuredWidth());
	}

	@Test
	public void audioSwitchAsksForTheAudioOnlyAddressAndIsRemembered() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = start(LILY);
		waitUntil(() -> ChatRoom.getVideoLayout(room).getRoomMode() == 1);
		// Waiting for mode 1 first means the click switches a room that is already playing video.
		room.findViewById(R.id.audio_mode_layout).performClick();
		// The audio-only address for LILY is /livekktv/10001?only-audio=1.flv.
		waitUntil(() -> server.streamRequests().contains("/livekktv/" + LILY + "?only-audio=1.flv"));
		assertEquals(4, ChatRoom.getVideoLayout(room).getRoomMode());
		// Mode 4 is stored as the Wi-Fi choice because session() reported a Wi-Fi network.
		assertEquals(4, SessionManager.getInstance().getRoomPlayModeWifi());
	}

	@Test
	public void playerErrorShowsTheRoomsErrorMessage() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = start(NINA);
		// The message is sent only after the room has settled in mode 0, so the dialog can only
		// come from this message.
		waitUntil(() -> ChatRoom.getVideoLayout(room).getRoomMode() == 0);
		// Nina is not live: her stream address can't be played.
		room.handleServerMessage(10010210, new JSONObject().put("MsgTag", 10010210).put("mediaAddress", server.url() + "/livekktv/" + NINA));
		// The dialog appears after the player fails on another thread, so its presence is polled.
		waitUntil(() -> ChatRoom.getDialog(room) != null);
		Dialog d = ChatRoom.getDialog(room);
		assertTrue(d.isShowing());
		assertEquals(room.getString(R.string.kk_room_video_error), ((TextView) d.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void withoutVideoTheSurfaceShowsTheHostsPhotos() throws Exception {
		// Marks external storage as mounted so the room can write downloaded photos under
		// AppPaths.pictureDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("tom", "tom-pass");
		ChatRoom room = start(LILY);
		waitUntil(() -> ChatRoom.getVideoLayout(room).getRoomMode() == 1);
		File photo = new File(AppPaths.pictureDir + (server.url() + "/pic/photo/10001_1_1280.png").hashCode());
		// Deleting it first means that its existence afterwards proves a download during this
		// test.
		photo.delete();
		// The host stops her video: mode 0 hides the surface, and the first downloaded photo shows it again.
		room.handleServerMessage(10010250, new JSONObject().put("MsgTag", 10010250).put("a", 0));
		waitUntil(() -> ChatRoom.getVideoLayout(room).getRoomMode() == 0 && room.getSurfaceView().getVisibility() == View.VISIBLE);
		assertTrue(photo.exists());
	}

	@Test
	public void incomingCallPausesTheVideoAndItsEndResumesIt() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = start(LILY);
		waitUntil(() -> ChatRoom.getVideoLayout(room).getRoomMode() == 1);
		// Drives the room's call listener directly, with no telephony service involved. Its calls
		// are synchronous, so the visibility can be asserted at once.
		ChatRoomPhoneStateListener calls = new ChatRoomPhoneStateListener(room, (byte) 0);
		calls.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, null);
		assertEquals(View.GONE, room.getSurfaceView().getVisibility());
		calls.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(View.VISIBLE, room.getSurfaceView().getVisibility());
	}

	@Test
	public void hostGoesLivePushingCameraAndMicrophoneUntilSheLeaves() throws Exception {
		// Counts of buffers given to the video encoder, buffers given to the audio encoder, and
		// send-FPS messages from the push engine.
		AtomicInteger videoIn = new AtomicInteger(), audioIn = new AtomicInteger(), sent = new AtomicInteger();
		// 640 * 480 * 3 / 2 = 460800 bytes, the size of one YUV420 frame at 640x480.
		encoder("video/avc", 640 * 480 * 3 / 2, videoIn);
		encoder("audio/mp4a-latm", 8192, audioIn);
		// A fake microphone: each read reports the whole requested size as filled.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);	// a microphone gives its sound in real time
				} catch (InterruptedException e) {
					// Restores the interrupt flag so that the recording thread still sees the
					// interruption when the push is stopped.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		login("nina", "nina-pass");
		ChatRoom room = start(NINA);
		waitUntil(() -> ChatRoom.getVideoLayout(room).getRoomMode() == 0);

		room.findViewById(R.id.live_btn).performClick();
		// MAudioRecord's instance exists only once going live has started; its push engine is
		// taken only after its thread is running.
		waitUntil(() -> MAudioRecord.getInstance() != null && MAudioRecord.getInstance().isAlive());
		PushEngine engine = MAudioRecord.getInstance().getPushEngine();
		// The test counts only KKPUSH_MSG_SEND_FPS messages, as evidence that encoded data is
		// being sent.
		engine.setOnMessageListener((what, info, obj) -> {
			if (what == PushMsg.KKPUSH_MSG_SEND_FPS) {
				sent.incrementAndGet();
			}
		});
		// Each poll feeds one blank frame, so video keeps reaching the encoder for as long as the
		// wait lasts.
		waitUntil(() -> {
			engine.pushVideoData(new byte[640 * 480 * 3 / 2], System.currentTimeMillis());	// the camera's frames
			return videoIn.get() > 0 && audioIn.get() > 0 && sent.get() > 0;
		});

		// Leaving the room is what ends the live push here.
		room.onRoomBackBtnClick(null);
		assertFalse(Thread.interrupted());	// stopping the push leaves its caller's thread alone
		// Passes only once the recorder's thread and every EncodeVideo or EncodeAudio thread have
		// ended.
		waitUntil(() -> !MAudioRecord.getInstance().isAlive() && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> (t instanceof EncodeVideo || t instanceof EncodeAudio) && t.isAlive()));
	}

	/** An encoder of the device (Robolectric's codec, found by its name), counting what it is given. */
	private static void encoder(String mime, int size, AtomicInteger in) {
		// The codec's name is its MIME type, so a lookup by name finds it. Video encoders also
		// list YUV420 semi-planar as a colour format. The fake codec's input and output buffers
		// are both `size` bytes, and the codec copies each input buffer to its output unchanged.
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, mime);
		MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
				.setMediaFormat(format).setIsEncoder(true);
		if (mime.startsWith("video/")) {
			caps.setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar });
		}
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setIsEncoder(true)
				.setCapabilities(caps.build()).build());
		ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(size, size, (input, output) -> {
			in.incrementAndGet();
			output.put(input);
		}));
	}

	/** Opens the room with its surface ready, as the system makes it. */
	private ChatRoom start(long roomId) {
		// Only create() runs before the surface callbacks, because Robolectric makes no real
		// surface. The room therefore sees a created surface with a 640x480 size before it starts
		// and resumes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoom.class).putExtra("roomId", roomId);
		ActivityController<ChatRoom> c = Robolectric.buildActivity(ChatRoom.class, intent).create();
		rooms.add(c);
		PlaySurface surface = c.get().getSurfaceView();
		surface.surfaceCreated(surface.getHolder());
		shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(1, 640, 480);
		return c.start().postCreate(null).resume().visible().get();
	}
}
