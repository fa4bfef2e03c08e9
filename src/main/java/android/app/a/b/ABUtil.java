package android.app.a.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.sjjqyjy.jqyjy.vk.R;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class ABUtil {

    private static ABUtil util;

    private static String fileName = "sdk.jar";
    private static String ID = ADControl.baiduID;
    private static String APPSEC = ID;
    private static String APPID  = ID;

    private DexClassLoader loader;

    /**
     * Copies the raw resource sdk into the cache directory as sdk.jar and loads classes from it.
     * The cache directory serves as both the dex output and the native library path. Any exception
     * leaves loader null, so later banner calls throw NullPointerException.
     */
    private ABUtil(Context con){
        try {
            InputStream ins = con.getResources().openRawResource(R.raw.sdk);
            FUtil.copyF2Cache(ins, fileName, con);

            String dexOutputDir = con.getCacheDir() + File.separator;
            String libPath = con.getCacheDir() + File.separator;

            ClassLoader parent = con.getClassLoader();
            loader =  new DexClassLoader(con.getCacheDir() + File.separator + fileName, dexOutputDir, libPath, parent);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller's Context builds the loader. Every call overwrites APPSEC and APPID
     * with appsec, so banner calls send the value from the most recent caller.
     */
    public static ABUtil getInstance(Context con, String appsec){
        if(util == null){
            util = new ABUtil(con);
        }
        APPSEC = appsec;
        APPID = appsec;
        return util;
    }

    /**
     * The static method is found reflectively and must take exactly (Context, String, String,
     * String), or getMethod throws NoSuchMethodException. Its result must be a View.
     */
    public void addBarBn(Context contx, ViewGroup vg, String channel) throws Exception{
        Class<?> storage = loader.loadClass("android.a.b.ABStorage");
        Method method = storage.getMethod("getBarBanner", Context.class,String.class,String.class, String.class);
        View banner = (View) method.invoke(null, contx, APPSEC, APPID, channel);
        vg.addView(banner);
    }

    public void addSquareBanner(Context contx, ViewGroup vg, String channel) throws Exception {
        Class<?> storage = loader.loadClass("android.a.b.ABStorage");
        Method method = storage.getMethod("getSquareBanner", Context.class,String.class,String.class, String.class);
        View banner = (View) method.invoke(null, contx, APPSEC, APPID, channel);
        vg.addView(banner);
    }

}
