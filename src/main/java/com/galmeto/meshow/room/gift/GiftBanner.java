/*
 * Renders one gift-win announcement as a single line of text and icons into a bitmap, then uploads
 * that bitmap as an OpenGL texture and draws it as a quad in the scrolling marquee. The
 * constructor stores the announcement fields and calls buildBitmap, which measures every segment,
 * sums the results into width, and paints the segments left to right on one baseline. draw runs
 * per frame and loads the texture on first use or after update or release has cleared
 * textureReady, rebuilding the bitmap first if update recycled it. draw and update share lock, so
 * the bitmap cannot be recycled while draw is uploading it.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GiftBanner extends MarqueeItem {
	/**
	 * Widths of the fixed phrases are measured once with the first banner's paint and reused by
	 * every later banner; a value of zero or less means the phrase has not been measured yet.
	 */
	private static float congratulationsWidth;
	private static float congratulationsGetWidth;
	private static float timesPrizeWidth;
	private static float getValueWidth;
	private static float moneyWidth;
	private static float haveStoreWidth;
	private static final int highlightColor = Color.parseColor("#D61751");

	/**
	 * Pixel length of the whole line, the sum of all segment widths; getLength reports it to the
	 * renderer for layout and scrolling.
	 */
	private float width;

	private Object lock = new Object();
	/**
	 * Set once texture creation throws; nothing clears it, so from then on draw returns without
	 * drawing for the life of this banner.
	 */
	private boolean loadFailed;
	/**
	 * Cleared by update and release; draw then deletes any existing texture and loads a new one.
	 */
	private boolean textureReady;
	/**
	 * GL texture name; 0 means no texture is loaded.
	 */
	private int textureId;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;

	/**
	 * The bitmap can be larger than width and the marquee height, so draw uses these ratios to
	 * sample only the painted area.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private Bitmap bitmap;
	private boolean stealth;

	public GiftBanner(Context context, boolean background, long sendTime, int vipLevel,
			String nickname, String prizeName, int times, int count, long coinAmount, boolean stealth) {
		super(context, !background);
		this.sendTime = sendTime;
		this.vipLevel = vipLevel;
		this.nickname = nickname;
		// The prize name is stored wrapped in double quotes, so this field is never null after
		// this point, and the quotes count toward its measured width and toward equals.
		this.prizeName = "\"" + prizeName + "\"";
		this.times = times;
		this.count = count;
		this.coinAmount = coinAmount;
		//background
		this.darkBackground = background;
		this.stealth = stealth;
		if (this.darkBackground) {
			textColor = Color.parseColor("#B0B0B0");
		} else {
			textColor = Color.parseColor("#0B2E00");
		}

		// Must run after every field above is assigned, because it reads all of them, including
		// textColor.
		buildBitmap();
	}

	private long sendTime;
	private int vipLevel;
	private String nickname;
	private String prizeName;
	private int times;
	private int count;
	private long coinAmount;
	private boolean darkBackground;
	private final int textColor;

	/**
	 * Builds the line in two passes over the same segment order: the first measures each piece and
	 * sums the widths, and the second paints each piece at a running x that advances by its
	 * measured width. Pieces of zero width are skipped in both passes, so the painted length
	 * matches width. If bitmap allocation runs out of memory, the method returns with bitmap null,
	 * and draw calls it again on a later frame.
	 */
	private void buildBitmap() {
		String timeString = null;
		float timeWidth = 0;
		// A send time of zero or less leaves out the timestamp segment.
		if (sendTime > 0) {
			timeString = formatTime(sendTime) + " ";
			timeWidth = paint.measureText(timeString);
		}

		if (congratulationsWidth <= 0) {
			congratulationsWidth = paint.measureText(context
					.getString(R.string.kk_congratulations));
		}

		float vipWidth = 0;
		Bitmap vipIcon = null;
		// The stealth icon takes precedence over any VIP level, and only this path catches running
		// out of memory while the icon bitmap is obtained.
		if (stealth) {
			try {
				vipIcon = ((BitmapDrawable) context.getResources().getDrawable( R.drawable.kk_room_stealth_v_icon)).getBitmap();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (vipIcon != null) {
				vipWidth = vipIcon.getWidth();
			} else {
				vipWidth = 0;
			}
		} else {
			if (vipLevel <= 0) {
				vipWidth = 0;
			} else {
				// Only the two listed level codes have an icon; any other positive level leaves
				// vipIcon null and adds no width.
				switch (vipLevel) {
				case 100001:
					vipIcon = ((BitmapDrawable) context.getResources()
									.getDrawable( R.drawable.kk_senior_vip_icon)).getBitmap();
					break;
				case 100002:
					vipIcon = ((BitmapDrawable) context.getResources()
							.getDrawable(
									R.drawable.kk_common_vip_icon)).getBitmap();
					break;
				}
				if (vipIcon != null) {
					vipWidth = vipIcon.getWidth();
				} else {
					vipWidth = 0;
				}
			}
		}

		float nicknameWidth = 0;
		if (nickname != null) {
			nicknameWidth = paint.measureText(nickname);
		}

		if (congratulationsGetWidth <= 0) {
			congratulationsGetWidth = paint.measureText(context
					.getString(R.string.kk_congratulations_get));
		}
		float prizeWidth = 0;
		if (prizeName != null) {
			prizeWidth = paint.measureText(prizeName);
		}

		// Numbers are measured as their decimal strings, the same text that is drawn later; for
		// example, times 12 is measured as "12".
		float timesValueWidth = paint.measureText("" + times);

		if (timesPrizeWidth <= 0) {
			timesPrizeWidth = paint.measureText(context
					.getString(R.string.kk_times_prize));
		}
		if (getValueWidth <= 0) {
			getValueWidth = paint.measureText(context.getString(R.string.kk_get_value));
		}
		float coinAmountWidth = paint.measureText("" + coinAmount);

		if (moneyWidth <= 0) {
			moneyWidth = paint.measureText(context.getString(R.string.kk_money));
		}

		if (haveStoreWidth <= 0) {
			haveStoreWidth = paint.measureText(context.getString(R.string.kk_have_store));
		}

		this.width = timeWidth + congratulationsWidth + vipWidth
				+ nicknameWidth + congratulationsGetWidth + prizeWidth
				+ timesValueWidth + timesPrizeWidth + getValueWidth
				+ coinAmountWidth + moneyWidth + haveStoreWidth;

		// Both bitmap dimensions come from nextPowerOfTwo applied to the measured width and to the
		// marquee height; when darkBackground is set, the fill below covers the whole bitmap.
		bitmapWidth = nextPowerOfTwo((int) width);
		bitmapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);
		try {
			bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return;
		}
		Canvas canvas = new Canvas(bitmap);
		
		if(darkBackground)
		{
			 canvas.drawColor(Color.parseColor("#80000000"));	
		}
		// All text segments share this baseline, 20 density-scaled pixels from the top; the icon
		// is placed by calcBitmapTop instead.
		int y = (int) (20 * AppPaths.density);
		float startX = 0;
		if (timeWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(timeString, startX, y, paint);			
			startX += timeWidth;
		}

		if (congratulationsWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_congratulations), startX,
					y, paint);
			startX += congratulationsWidth;
		}

		if (vipWidth > 0) {
			canvas.drawBitmap(vipIcon, startX,
					calcBitmapTop(vipIcon), paint);
			startX += vipWidth;
		}

		// The nickname, prize, times value and coin amount are painted in highlightColor, and the
		// connecting phrases use textColor.
		if (nicknameWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText(nickname, startX, y, paint);
			startX += nicknameWidth;
		}

		if (congratulationsGetWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_congratulations_get),
					startX, y, paint);
			startX += congratulationsGetWidth;
		}

		if (prizeWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText(prizeName, startX, y, paint);
			startX += prizeWidth;
		}

		if (timesValueWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText("" + times, startX, y, paint);
			startX += timesValueWidth;
		}

		if (timesPrizeWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_times_prize),
					startX, y, paint);
			startX += timesPrizeWidth;
		}

		if (getValueWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_get_value), startX, y, paint);
			startX += getValueWidth;
		}

		if (coinAmountWidth > 0) {
			paint.setColor(highlightColor);
			canvas.drawText("" + coinAmount, startX, y, paint);
			startX += coinAmountWidth;
		}

		if (moneyWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_money), startX, y,
					paint);
			startX += moneyWidth;
		}

		// This is the last segment, so startX is not advanced.
		if (haveStoreWidth > 0) {
			paint.setColor(textColor);
			canvas.drawText(context.getString(R.string.kk_have_store), startX, y, paint);
		}
	}

	/**
	 * The lock is held for the whole frame, so update cannot recycle the bitmap or reset the
	 * buffers halfway through an upload.
	 */
	@Override
	protected final void draw(GL10 gl) {
		synchronized (lock) {
			if (!loadFailed) {
				// A texture left over from before update or release is deleted first so its name
				// is not leaked, and textureId 0 then triggers a fresh load below.
				if (!textureReady && textureId > 0) {
					int[] textureName = new int[1];
					textureName[0] = textureId;
					gl.glDeleteTextures(1, textureName, 0);
					textureId = 0;
				}
				if (textureId == 0) {
					if (textureId == 0) {
						// After update the bitmap is gone, so it is rebuilt from the stored fields
						// before uploading.
						if (bitmap == null || bitmap.isRecycled()) {
							buildBitmap();
						}
						try {
							vertexBuffer = createVertexBuffer(getLength(), MarqueeView.marqueeHeight, scale);
							indexBuffer = createIndexBuffer();
							// Texture coordinates cover only the painted part of the bitmap; for
							// example, with width 300 and bitmapWidth 512, expand is about 0.586,
							// so the padding on the right is never sampled.
							float expand = width / bitmapWidth;
							float vc = MarqueeView.marqueeHeight / bitmapHeight;
							float[] uv = new float[] { 0, vc, expand, vc, 0, 0, expand,  0 };
							texCoordBuffer = createFloatBuffer(uv);
							textureId = loadTexture(bitmap);
							textureReady = true;
						} catch (Exception e) {
							textureReady = false;
							loadFailed = true;
							return;
						}
					}
				}

				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
				gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}
		}
	}

	@Override
	protected final float getLength() {
		return width;
	}

	@Override
	public final String toString() {
		return "vip:" + vipLevel + " " + nickname + " win " + prizeName + times + "  " + count + " and obtain " + coinAmount + ",   " + startTime;
	}

	/**
	 * Two banners are equal when send time, VIP level, nickname, prize, times, count and coin
	 * amount all match; stealth and background are not compared, and the result is false whenever
	 * the other banner's nickname is null.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof GiftBanner) {
				GiftBanner data = (GiftBanner) obj;
				if (data.sendTime == sendTime && data.vipLevel == vipLevel && data.nickname != null && data.nickname.equals(nickname) && data.prizeName != null && data.prizeName.equals(prizeName) && data.times == times && data.count == count && data.coinAmount == coinAmount) {
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	/**
	 * Frees the bitmap and resets the buffers' positions and limits, but leaves the GL texture in
	 * place; clearing textureReady makes the next draw delete that texture and rebuild everything.
	 */
	@Override
	protected final void update() {
		synchronized (lock) {
			if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
			}		
			bitmap = null;
			if (vertexBuffer != null) {
				vertexBuffer.clear();
			}
			if (texCoordBuffer != null) {
				texCoordBuffer.clear();
			}
			if (indexBuffer != null) {
				indexBuffer.clear();
			}
			textureReady = false;
		}
	}

	/**
	 * Only marks the texture as stale, without taking lock; the next draw deletes the texture and
	 * reloads it from the bitmap still held.
	 */
	@Override
	protected final void release()
	{		
		textureReady = false;
	}
}
