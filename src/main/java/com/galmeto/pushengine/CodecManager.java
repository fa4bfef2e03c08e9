package com.galmeto.pushengine;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;

/**
 * The device's encoders, read from MediaCodecList: for a mime type, each encoder's name and the
 * colour formats it takes.
 */
public class CodecManager {

	/** One encoder: its name and its colour formats (empty for audio). */
	public static class Codec {
		public String name;
		public int[] formats;

		Codec(String name, int[] formats) {
			this.name = name;
			this.formats = formats;
		}
	}

	public static Codec[] findEncodersForMimeType(String mimeType) {
		ArrayList<Codec> encoders = new ArrayList<Codec>();
		// ALL_CODECS lists every codec on the device; decoders are skipped.
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
			if (!info.isEncoder()) {
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				// The mime type is matched ignoring case.
				if (type.equalsIgnoreCase(mimeType)) {
					encoders.add(new Codec(info.getName(), info.getCapabilitiesForType(type).colorFormats));
				}
			}
		}
		// Gives an empty array, never null, when no encoder takes the type.
		return encoders.toArray(new Codec[encoders.size()]);
	}

	public static String getCpuName() {
		// Reports Build.HARDWARE, the board's hardware name.
		return Build.HARDWARE;
	}
}
