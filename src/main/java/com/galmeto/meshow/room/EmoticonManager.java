/*
 * Turns emoticon tags of the form [x_name] in chat text into image spans. A single shared instance
 * is built on the first getInstance call, and its constructor compiles a regex alternation from
 * the names of the files in the emoticon asset folder. highlightText colours the whole text and
 * covers each match with an EmoticonSpan. buildEmoText instead loads the matching GIF asset,
 * scales it to fit the line height and covers the match with an ImageSpan.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.room.chat.EmoticonSpan;

public final class EmoticonManager {

	/**
	 * Created once; the Context passed to the first getInstance call is kept, and Context
	 * arguments to later calls are ignored.
	 */
	private static EmoticonManager instance;
	
	private String assetDir;
	
	private Context context;
	
	private Pattern emoPattern;
	
	private EmoticonManager(Context context,String assetDir){
		this.context = context;
		this.assetDir = assetDir;
		compilePattern();
	}
	
	public static EmoticonManager getInstance(Context c) {
		if(instance == null){
			instance = new EmoticonManager(c,"kktv/emo_static");
		}
		return instance;
	}
	
	/**
	 * Colours the whole text, then places an EmoticonSpan over each matched tag. Null input gives
	 * an empty string.
	 */
	public final CharSequence highlightText(String rawSrcTxt,int txtColor){
		if(rawSrcTxt == null){
			return "";
		}
		Spannable spanTxt = new SpannableStringBuilder(rawSrcTxt);
		spanTxt.setSpan(new ForegroundColorSpan(txtColor), 0, rawSrcTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Matcher matcher = this.emoPattern.matcher(rawSrcTxt);
		while(matcher.find()){
			int start = matcher.start();
			int end = matcher.end();
			if(start >= 0 && start <= rawSrcTxt.length() 
				&& end >= 0 && end<= rawSrcTxt.length() && end > start){//not necessary
				String txt = rawSrcTxt.substring(start, end);
				// The private constructor is only called from getInstance with this folder, so for
				// the shared instance this check always holds.
				if(assetDir.equals("kktv/emo_static")){
					EmoticonSpan imgSpan = new EmoticonSpan(this.context,txt);
					spanTxt.setSpan(imgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spanTxt;
	}
	
	public final CharSequence buildEmoText(int height, String rawSrcTxt){
		if(rawSrcTxt == null){
			return "";
		}
		// Retries compiling when the constructor could not list the asset folder.
		if(emoPattern == null){
			compilePattern();
		}
			
		//replace each [x_name] tag with the scaled emoticon image
		Spannable spanTxt = new SpannableStringBuilder(rawSrcTxt);
		Matcher matcher = emoPattern.matcher(rawSrcTxt);
		while(matcher.find()){
			String txt = rawSrcTxt.substring(matcher.start(), matcher.end());
			if(txt != null){
				// For [x_smile] this leaves smile, which loadEmoBitmap turns into the asset path
				// kktv/emo_static/smile.gif.
				txt = txt.replace("[x_", "").replace("]", "");
			}
			Bitmap bmp = loadEmoBitmap(txt);
			if(bmp != null){
				// Target side is the line height less 10 dp: height 60 at density 2 gives 40 px,
				// while a height of 20 or less at that density gives no span and the tag stays as
				// text.
				int size = (int)(height-10*AppPaths.density);
				if(size > 0){
					bmp = zoomBitmap(bmp, size, size);				
					spanTxt.setSpan(new ImageSpan(context, bmp), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}				
		}
		return spanTxt;
	}
	
	/**
	 * Scales by w/width and h/height, so an 80x80 bitmap zoomed to 40x40 uses 0.5 on both axes; on
	 * OutOfMemoryError the unscaled bitmap is returned.
	 */
	private static Bitmap zoomBitmap(Bitmap bitmap, float w, float h){
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight(); 
        
        Matrix matrix = new Matrix();  
        float scaleWidht = w / width;
        float scaleHeight = h /height;
        matrix.postScale(scaleWidht, scaleHeight);  
        Bitmap newbm = null;
		try {
			newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return bitmap;
		}
        
        return newbm;   
	}
	
	/**
	 * Returns null for a null name, or when the asset cannot be opened or decoded.
	 */
	private Bitmap loadEmoBitmap(String txt){
		Bitmap bmp = null;
		if(txt != null){
			try {
				bmp = BitmapFactory.decodeStream(context.getAssets().open(assetDir+"/"+txt+".gif"));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		return bmp;
	}
	
	/**
	 * Files smile.gif and cry.gif give a group matching [x_smile] or [x_cry]: each escaped name is
	 * followed by a bar, and the last bar is swapped for the closing parenthesis. If listing the
	 * folder fails, emoPattern is left as it was.
	 */
	private void compilePattern(){
		String[] files = null;
		try {
			files = context.getResources().getAssets().list(assetDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(files != null){
			StringBuilder builder = new StringBuilder();
			builder.append("(");
			for(String file : files){
				String txt = file == null?null:"\\[x_"+file.replace(".gif", "")+"\\]";
				builder.append((txt+"|"));
			}			
			builder.replace(builder.length() - 1, builder.length(), ")");
			emoPattern = Pattern.compile(builder.toString());
		}
	}
}
