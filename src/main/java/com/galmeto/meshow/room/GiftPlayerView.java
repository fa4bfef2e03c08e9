/*
 * Plays gift animations in a Cocos2d-x GL surface placed inside a given RelativeLayout. playGift
 * wraps each request in a PlayTask and sends it to the TaskHandler. showGiftView builds a fresh GL
 * view per task, finds its resources in a folder under AppPaths.giftDir named by the hash of the
 * zip URL, and adds the view. When an animation ends, renderEnded posts clearTask to remove the
 * view and starts the next queued task. release empties the queue and removes the view.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

import com.galmeto.meshow.AppPaths;

public class GiftPlayerView implements Cocos2dxHelper.Cocos2dxHelperListener,Cocos2dxRenderer.Cocos2dxRendererEventListener{

	static final String TAG = GiftPlayerView.class.getSimpleName();

	/**
	 * Tasks waiting while a gift plays; renderEnded takes at most one per finished animation.
	 */
	Queue<PlayTask> pending;
	
	RelativeLayout container;
	
	Cocos2dxGLSurfaceView glView;

	Cocos2dxRenderer renderer;
	
	/**
	 * Monitor for renderEnded, so two calls cannot poll and start tasks at the same time.
	 */
	Object lock = new Object();

	Context context;
	
	public GiftPlayerView(Context context,RelativeLayout container){
		this.container = container;
		
		this.context = context;
		
		// A clickable view consumes the touch events that reach it.
		if(container != null){
			container.setClickable(true);
		}
		pending = new LinkedBlockingQueue<PlayTask>();
		
		Cocos2dxHelper.init(this.context, GiftPlayerView.this);
		
		handler = new TaskHandler(GiftPlayerView.this);
	}

	//创建动画视图并加载礼物资源
	void showGiftView(PlayTask task){
		glView = new Cocos2dxGLSurfaceView(context);
		// Eight bits per colour and alpha plus an 8-bit depth buffer and no stencil; together with
		// RGBA_8888 and setZOrderOnTop the surface is drawn above the window with its alpha kept.
		glView.setEGLConfigChooser(8, 8, 8, 8, 8, 0);
		renderer = new Cocos2dxRenderer();
		renderer.setRenderEventListener(GiftPlayerView.this);
		glView.setCocos2dxRenderer(renderer);
		glView.getHolder().setFormat(PixelFormat.RGBA_8888);
		glView.setZOrderOnTop(true);
		// Width is the short screen side and height three quarters of it, dividing first: 720
		// gives 180 * 3 = 540.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppPaths.screenShortSide,
				AppPaths.screenShortSide / 4 * 3);
		glView.setLayoutParams(params);
		String resPath = null;
		// Type 1 needs a .sam file in the folder, type 2 an .xml file, and types 3 to 5 use the
		// folder itself; any other type, or a missing file, leaves resPath null so the new view is
		// never added.
		switch (task.type) {
		case 1:
			resPath = findSamPath(new File(AppPaths.giftDir + task.zipUrl.hashCode()));
			break;
		case 2:
			resPath = findXmlPath(new File(AppPaths.giftDir + task.zipUrl.hashCode()));
			break;
		case 3:
		case 4:
		case 5:
			resPath = AppPaths.giftDir + task.zipUrl.hashCode();
			break;
		default:
			break;
		}
		if(resPath != null){
			glView.setGiftTypeResource(task.type, task.count, resPath);
			if(container != null){
				container.addView(glView);
			}
		}
	}
	
	public final void release(){
		pending.clear();
		if(glView != null){
			if(container != null){
				container.removeView(glView);				
			}
		}
		glView = null;
		// Keeps a pending clearTask, and messages with what 0, from running after release.
		handler.removeCallbacks(clearTask);
		handler.removeMessages(0);
	}

	private Handler handler;
	
	//判断是否是特殊的数字
	public static boolean isSpecialNumber(int n){
		boolean ret = false;
		switch(n){
		case 50:
		case 99:
		case 100:
		case 300:
		case 520:
		case 999:
		case 1314:
		case 3344:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
	
	public final void playGift(int type,int num,String resUrl){
		PlayTask task = new PlayTask(GiftPlayerView.this);
		task.type = type;
		task.count= num;
		task.zipUrl = resUrl;		
		
		// Types 1 and 2 go out as message 2 and types 3 to 5 as message 1; for any other type the
		// task is built and then dropped.
		switch (type) {
		case 1:
		case 2:
			Message m = null;
			m = handler.obtainMessage(2);
			m.obj = task;
			handler.sendMessage(m);
			break;
		case 3:
		case 4:
		case 5:
			m = handler.obtainMessage(1);
			m.obj = task;
			handler.sendMessage(m);
			break;
		default:
			break;
		}
	}
		
	/**
	 * 查找目录中的xml文件
	 * @param animDir
	 * @return 返回xml文件的全路径，否则返回null
	 */
	private static String findXmlPath(File animDir){
		String ret = null;
		
		if(animDir != null && animDir.exists()){
			String file = "";
			for(String str : animDir.list()){
				if(str.endsWith(".xml")){
					file = str;
					ret = animDir.getAbsolutePath()+"/"+file;
					break;
				}
			}
		}
		return ret;
	}
	
	static String findSamPath(File animDir){
		String ret = null;
		
		if(animDir != null && animDir.exists()){
			String file = "";
			for(String str : animDir.list()){
				if(str.endsWith(".sam")){
					file = str;
					ret = animDir.getAbsolutePath()+"/"+file;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Extracts dir/fileName into dir through a 1 KB buffer; returns true only when every entry was
	 * read without an exception, and a failure partway leaves the entries already written in
	 * place.
	 */
	static boolean unzip(String dir,String fileName){
		boolean isSuccess = false;		
		FileInputStream fis = null;
		ZipInputStream zis = null;
		ZipEntry ze = null; 
		String zipName = null;    	    	
		try {
			fis = new FileInputStream(dir+"/"+fileName);
			zis = new ZipInputStream(new BufferedInputStream(fis));  
			byte[] buf = new byte[1024];  
			String rootPath = new File(dir).getCanonicalPath() + File.separator;
			while ((ze = zis.getNextEntry()) != null) {  
				zipName = ze.getName();   
				// skip entries that would be written outside the target directory
				if (!new File(dir+"/"+zipName).getCanonicalPath().startsWith(rootPath)) {
					continue;
				}
				if (ze.isDirectory()) {  
					File folder = new File(dir+"/"+zipName);
					folder.mkdirs(); 
				} else {  
					FileOutputStream fos = new FileOutputStream(dir+"/"+zipName);  
					int len; 
					while ((len = zis.read(buf)) != -1) {  
						fos.write(buf, 0, len); 
					}  
					fos.close();  
					zis.closeEntry();  
				}  
			}                
			zis.close(); 
			isSuccess = true;			
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}				
		return isSuccess;
	}

	/**
	 * Field initializers run before the constructor body, so clearTask exists before any code can
	 * post it.
	 */
	private ClearViewTask clearTask = new ClearViewTask(GiftPlayerView.this);
	
	/**
	 * Called when an animation finishes: the view removal is posted to the handler's thread, then
	 * one queued task is started, types 1 and 2 through DownloadAndLoadTask and types 3 to 5
	 * through DownloadTask.
	 */
	public void renderEnded(){
		synchronized (lock) {
			handler.post(clearTask);
			if(pending.size() > 0){
				PlayTask task = pending.poll();
				if(task != null){
					switch (task.type) {
					case 1:
					case 2:
						new DownloadAndLoadTask(GiftPlayerView.this).execute(task);
						break;
					case 3:
					case 4:
					case 5:
						new DownloadTask(GiftPlayerView.this).execute(task);
						break;
					default:
						break;
					}					
				}
			}
		}
	}

	@Override
	public void runOnGLThread(Runnable runnable) {
		// Events go to the GL thread of the current view; with no view the runnable is dropped.
		if(glView != null){
			glView.queueEvent(runnable);			
		}		
	}

	@Override
	public void showDialog(String pTitle, String pMessage) {
		
	}

	@Override
	public void showEditTextDialog(String pTitle, String pContent,
			int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
		
	}

	@Override
	public void giftPlayEnded() {
		// Runs UninitRunnable on the GL thread of the current view, or not at all if the view is
		// already gone.
		runOnGLThread(new UninitRunnable(GiftPlayerView.this));
	}
	
	@Override
	public void drawBoardSaveDraw(String outFileName, int width, String color) {
		
	}
}
