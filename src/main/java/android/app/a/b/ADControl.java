package android.app.a.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ADControl {
	/**公用参数**/
	public  static   final  String  CHANNEL  = "";
	public  static   String  am_id  = "YOUR_AM_ID";
	public  static   String  vg_id  = "YOUR_VG_ID";
	public  static   String  cx_id  = "YOUR_CX_ID";
	public static Map<String, String>  noaddMap  = new HashMap<String, String>();//不显示广告图
	public static Map<String, String>  nogethaopinMap  = new HashMap<String, String>();//不获取好评
	public static Map<String, String>  noupdateMap  = new HashMap<String, String>();//不更新

	public static boolean scoreSuccess = true; // 搜集好评成功
	private static int score = 0;
	
	public static boolean   needUpdate  = false;
	public static String  updateProgramversion  = "";
	public static String  updateProgramurl  = "";
	
	public static long  lastshowadTime	= 0;
	public static long  showadTimeDuration  = 120000;//UMENG配置多少秒显示一次，转换成毫秒保存在此处。
	
	public static String baiduID = "YOUR_BAIDU_APP_ID";
	
	private static int[] adcontrolarray = new int[]{100,100} ;
	
	public static Map<String, String> YunTuHuikanMap = new HashMap<String, String>(); //云图回看地址
	
	public static String packageName = "false";
	
	public static String oldADVersition = "";	//老版电视地址包版本号
	
	public static Boolean  isonshow	= false;
	
	public static  boolean  ISGiveHaoping  = false;
	
	public static  String  Channel  = "";
	public static String anzhiappkey ="YOUR_ANZHI_APP_KEY";
    public   static   String  GetChannel(Activity activity){
    	return  Channel;
    }
	
    public    static  String   GetChannel(){
    	if(Channel  ==  null)
    		return  "";
    	return  Channel;
    }
    
    /**
     * Returns "" when the package lookup fails, which turns list keys into "channel:".
     */
    public   static  String   GetVersionCode(Activity  context){
    	PackageManager manager = context.getPackageManager();
    	PackageInfo info = null;
    	String  version = "";
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			version  = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return   version;
    }
	
	/**
	 * Persists the version under "addrversion" in "userinfo" and mirrors it in oldADVersition.
	 * commit writes synchronously.
	 */
	public   static  void   ChangeTVAddrVersion(Context context, String   newversion){
		SharedPreferences mSettings =   context.getSharedPreferences("userinfo", 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString("addrversion", newversion);
		editor.commit();
		oldADVersition  = newversion;
	}
	
	
	/**
	 * initChannel must run first, because the lists are keyed by Channel and
	 * InitUpdateProgramConfig checks for "shengji".
	 */
	public   static  void   initAll(Activity  activity){
		initChannel(activity);
		noaddMap	=  GetNoaddMap(activity);
		nogethaopinMap	=  GetNohaopingMap(activity);
		noupdateMap = GetNoupdateMap(activity);
		InitADControlConfig(activity);
		InitUpdateProgramConfig(activity);
		InitADConfig(activity);
		InitCXADConfig(activity);
		InitAMADConfig(activity);
		GetShowADDuration(activity);
		GetYuntuHuiKanDic(activity);
		InitbaiduIDConfig(activity);
		InitPackageNameConfig(activity);
	}
	
	
	public  static  void  InitPackageNameConfig(Activity  activity){
		String data  = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		data  = MobclickAgent.getConfigParams(activity, "packageName");
    		if(!data.equals(""))
    			break;
    	}
    	
    	if(!data.equals(""))
    		packageName  = data;
	}
	
	
	
	public  static  void  InitbaiduIDConfig(Activity  activity){
		String data  = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		data  = MobclickAgent.getConfigParams(activity, "baiduID");
    		if(!data.equals(""))
    			break;
    	}
    	
    	if(!data.equals(""))
    		baiduID  = data;
	}
	
	
	
	
	public  static   void    initChannel(Context context){
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// Missing UMENG_CHANNEL yields null. GetChannel() maps null to "", but
			// GetChannel(Activity) returns it unchanged.
			String msg=appInfo.metaData.getString("UMENG_CHANNEL");
			Channel  =  msg;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} 
	}
	
	
	public  static  void  InitUpdateProgramConfig(Activity  activity){
		String  strversion  ="addr_version";
		String  strurl  ="url";

		// The "shengji" channel reads its own keys, sjaddr_version and sjurl.
		if("shengji".equals(Channel)){ 	//升级包特殊处理
			strversion  = "sj" + strversion;
			strurl  = "sj" + strurl;
		}
		
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		updateProgramversion  = MobclickAgent.getConfigParams(activity, strversion);
    		if(!updateProgramversion.equals("")){
    			break;
    		}
    	}
    	
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		updateProgramurl  = MobclickAgent.getConfigParams(activity, strurl);
    		if(!updateProgramurl.equals("")){
    			break;
    		}
    	}
    		
	}
	

	
	public  static  void  InitADConfig(Activity  activity){
    	String vg = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		vg  = MobclickAgent.getConfigParams(activity, "vg_id");
    		if(!vg.equals(""))
    			break;
    	}
    	
    	if(!vg.equals(""))
    		vg_id  = vg;
	}
	
	
	public  static  void  InitCXADConfig(Activity  activity){
    	String vg = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		vg  = MobclickAgent.getConfigParams(activity, "cx_id");
    		if(!vg.equals(""))
    			break;
    	}
    	
    	if(!vg.equals(""))
    		cx_id  = vg;
	}
	
	
	/**
	 * 读取在线配置的广告控制参数（两个以逗号分隔的整数）
	 */
	public  static  void  InitADControlConfig(Activity  activity){
		String  data = "";
		// Up to 10 fetch attempts, since an empty string means the online config has not arrived
		// yet. If every attempt is empty, the existing values are kept.
		for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		data  = MobclickAgent.getConfigParams(activity, "ad_control");
    		if(!data.equals(""))
    			break;
    	}
		
		if(!data.equals("")){
			// Full-width commas are normalised first, so "100，200" gives 100 and 200. Both numbers
			// must parse, or neither is stored.
			String[] ad_control = data.replace("，", ",").split(",");
	    	if(ad_control.length  >=  2){
	    		try {
	    			int first = Integer.parseInt(ad_control[0].trim());
	    			int second = Integer.parseInt(ad_control[1].trim());
			    	adcontrolarray[0] = first;
			    	adcontrolarray[1] = second;
	    		} catch (NumberFormatException e) {
	    			e.printStackTrace();
	    		}
	    	}
		}
	}
	
	public  static  void  InitAMADConfig(Activity  activity){
		String vg = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		vg  = MobclickAgent.getConfigParams(activity, "am_id");
    		if(!vg.equals(""))
    			break;
    	}
    	
    	if(!vg.equals(""))
    		am_id  = vg;
	}

	/**
	 * 获取不显示广告图的版本列表。
	 */
	public  static Map<String, String>   GetNoaddMap(Activity  activity){
		Map<String, String>  temp  = new HashMap<String, String>();
		MobclickAgent.updateOnlineConfig(activity);
		String  nohaoping = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		nohaoping  = MobclickAgent.getConfigParams(activity, "noaddchannel");
    		if(!nohaoping.equals(""))
    			break;
    	}
    	
    	// With no online value, the list holds the current channel and version. This hides ads,
    	// and suppresses update and rating prompts except on "shengji", until the config arrives.
    	if(nohaoping.equals("")){
    		temp.put(ADControl.GetChannel(activity)+":"+GetVersionCode(activity), GetVersionCode(activity));
    		return  temp;
    	}else{
    		String[]  ss = nohaoping.split(",");
    		for(String s : ss){
    			String[]  channelArray  = s.split(":");
    			if(channelArray.length  ==  2){
    				if(!temp.containsKey(channelArray[0]+":"+channelArray[1]))
    					temp.put(channelArray[0]+":"+channelArray[1], channelArray[1]);
    			}
    		}
    	}
    	return   temp;
	}
	
	
	
	
    /**获取显示广告的时间间隔**/
    public  static void  GetShowADDuration(Activity  activity){
    	 // Expects "channel:seconds" pairs separated by commas, and the first pair for a channel
    	 // wins. "baidu:60" sets 60000 ms for channel baidu. On an empty config the 120 placed in
    	 // temp is never applied, so the field keeps its current value.
    	 Map<String, Integer>  temp  = new HashMap<String, Integer>();
    	 MobclickAgent.updateOnlineConfig(activity);
    	String   noaddchannel = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		noaddchannel  = MobclickAgent.getConfigParams(activity, "ad_duration");
    		if(!noaddchannel.equals(""))
    			break;
    	}
    	    	
    	if(noaddchannel.equals("")){
    		temp.put(GetChannel(activity),  120);
    	}else{
    		String[]  ss = noaddchannel.split(",");
    		for(String s : ss){
    			String[]  channelArray  = s.split(":");
    			if(channelArray.length  ==  2){
    				if(!temp.containsKey(channelArray[0])){
    					try {
    						temp.put(channelArray[0], Integer.parseInt(channelArray[1].trim()));
    					} catch (NumberFormatException e) {
    						e.printStackTrace();
    					}
    				}
    			}
    		}
    		if(temp.containsKey(Channel)){
    			showadTimeDuration = temp.get(Channel) * 1000;
    		}
    	}
    }
    
    public  static  Map<String, String>   GetYuntuHuiKanDic(Context AC) {
		MobclickAgent.updateOnlineConfig(AC);
		String yuntuhuikandic = "";
		for (int i = 0; i < 10; i++) {
			MobclickAgent.updateOnlineConfig(AC);
			yuntuhuikandic = MobclickAgent.getConfigParams(AC, "yuntuhuikandic");
			if (!yuntuhuikandic.equals(""))
				break;
		}
		if (yuntuhuikandic.equals("")) {
			return YunTuHuikanMap;
		} else {
			// The map is cleared only when a new value was fetched, so an empty fetch keeps the
			// old entries. Key and address are split on '<', and the first occurrence of a key
			// wins.
			YunTuHuikanMap.clear();
			String[] ss = yuntuhuikandic.split(",");
			for (String s : ss) {
				String[] channelArray = s.split("<");
				if (channelArray.length == 2) {
					if (!YunTuHuikanMap.containsKey(channelArray[0]))
						YunTuHuikanMap.put(channelArray[0], channelArray[1]);
				}
			}
			return YunTuHuikanMap;
		}
	}
	//是否需要显示广告
	public   static   boolean  IsShowAD(Activity   activity){
		String channel = GetChannel(activity);
		/*
		 * 做排除检测处理：
		 * 在友盟编辑不显示广告图的渠道:版本列表，列表中对应的版本不显示广告图
		 */
		String  versioncode  =  GetVersionCode(activity);
		// Returns false, meaning no ad, while the channel is unknown or the no-ad list is empty
		// even after one reload.
		if(channel  ==  null  ||  "".equals(channel)  ||  noaddMap  ==  null   ||  noaddMap.keySet().size()  == 0){
			initChannel(activity);
			noaddMap	=  GetNoaddMap(activity);
			if(channel  ==  null  ||  "".equals(channel)  ||  noaddMap  ==  null   ||  noaddMap.keySet().size()  == 0)
				return  false;
		}
		//如果渠道在列表中
		if(noaddMap.containsKey(channel+":"+versioncode)){
			if(noaddMap.get(channel+":"+versioncode).equals(versioncode)){
				//获取配置
				noaddMap	= GetNoaddMap(activity);
				if(!noaddMap.containsKey(channel+":"+versioncode)){
					return  true;
				}else{
					if(noaddMap.get(channel+":"+versioncode).equals(versioncode)){
						return  false;
					}else{
						return  true;
					}
				}
			}else{
				return  true;
			}
		}else{
			return  true;
		}
	}
//是否需要更新
	public   static   boolean  IsNeedUpdate(Activity   activity){
		String channel = GetChannel(activity);
		
		// The "shengji" channel always reports that an update is needed, before any list is
		// consulted.
		if("shengji".equals(channel)){
			return  true;
		}
		
		String  versioncode  =  GetVersionCode(activity);
		if(channel  ==  null  ||  "".equals(channel)  ||  noupdateMap  ==  null   ||  noupdateMap.keySet().size()  == 0){
			return  false;
		}else{
			//如果渠道在列表中
			if(noupdateMap.containsKey(channel+":"+versioncode)){
				if(noupdateMap.get(channel+":"+versioncode).equals(versioncode)){
					//获取配置
					noupdateMap	= GetNoupdateMap(activity);
					if(!noupdateMap.containsKey(channel+":"+versioncode)){
						return  true;
					}else{
						if(noupdateMap.get(channel+":"+versioncode).equals(versioncode)){
							return  false;
						}else{
							return  true;
						}
					}
				}else{
					return  true;
				}
			}else{
				return  true;
			}
		}
	}
	
	
	//获取不需要更新的列表
	public   static  Map<String, String>   GetNoupdateMap(Activity  activity){
		Map<String, String>  temp  = new HashMap<String, String>();
		MobclickAgent.updateOnlineConfig(activity);
		String  nohaoping = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		nohaoping  = MobclickAgent.getConfigParams(activity, "updatechannel");
    		if(!nohaoping.equals(""))
    			break;
    	}
    	
    	if(nohaoping.equals("")){
    		temp.put(ADControl.GetChannel(activity)+":"+GetVersionCode(activity), GetVersionCode(activity));
    		return  temp;
    	}else{
    		String[]  ss = nohaoping.split(",");
    		for(String s : ss){
    			String[]  channelArray  = s.split(":");
    			if(channelArray.length  ==  2){
    				if(!temp.containsKey(channelArray[0]+":"+channelArray[1]))
    					temp.put(channelArray[0]+":"+channelArray[1], channelArray[1]);
    			}
    		}
    	}
    	return  temp;
	}
	
	
	
	/**添加广告图**/
	public   static  void  AddAd(final LinearLayout  AddLinearLayout, final Activity   context){
		// Clearing first keeps repeated calls from stacking banners.
		AddLinearLayout.removeAllViews();
		// The "shengji" and "guge" channels get a banner even when IsShowAD says no.
		if(!IsShowAD(context)  &&   !"shengji".equals(Channel)  &&   !"guge".equals(Channel))
			return;
		try {
			// Failures, including a null loader, are caught here so that showing ads never crashes
			// the caller.
			ABUtil.getInstance(context, getBaiduId(context)).addBarBn(context, AddLinearLayout, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private static String getBaiduId(Context con) {
		// This is a single read of the cached config with no retry. It falls back to the baiduID
		// field when the result is empty.
		String re = MobclickAgent.getConfigParams(con, "baiduID");
		if(TextUtils.isEmpty(re)) {
			re = baiduID;
		}
		return re;
	}
	
	//设置是否好评过
	public  static   void  setISGiveHaoping(Context AC, Boolean isgivehaoping){
		ISGiveHaoping	= isgivehaoping;
		SharedPreferences mSettings =   AC.getSharedPreferences("userinfo", 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("ISGiveHaoping", true);
		editor.commit();
	}
	//是否好评过
	public   static  boolean    iSGiveHaoping(Context ac){
		SharedPreferences  mSettings  =  ac.getSharedPreferences("userinfo", 0);
		ISGiveHaoping	= mSettings.getBoolean("ISGiveHaoping", false);
		return  ISGiveHaoping;
	}

	public static void setScore(Context ac, int score) {
		ADControl.score = score;
		SharedPreferences mSettings = ac.getSharedPreferences("userinfo", 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("score", ADControl.score);
		editor.commit();
	}

	public static int getScore(Context ac){
		SharedPreferences mSettings = ac.getSharedPreferences("userinfo", 0);
		// Returns -1 when no score has ever been stored.
		return mSettings.getInt("score", -1);
	}
	
    /**获取五星好评**/
    public static  void  Get5Score(final Activity  context){
    	// isonshow keeps a second dialog from opening while one is showing. Both buttons reset it,
    	// and setCancelable(false) ensures one of them runs.
    	if(!ISGiveHaoping && !isonshow && IsGetHaoping(context)){
    		isonshow  = true;
    		new  AlertDialog.Builder(context)
			.setTitle("获取专有直播通道")
			.setMessage(
					"去市场给5星，评论内容要说这里的美女很给力,我很喜欢!我们将在24小时内审核，人工审核通过，您将获取专有直播通道,让您免去卡顿的烦恼!"
		            )
			.setPositiveButton("现在去给", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Recording the rating before leaving the app keeps the prompt from
							// reappearing on return.
							setISGiveHaoping(context, true);
							GoodPinglun(context);
							isonshow  = false;
						}
					})
			.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isonshow  = false;
							}
					})
			.setCancelable(false)
			.show();
    	}
    }
    
    //去获得好评
    public  static void  GoodPinglun(Activity   activity){
		  // The market scheme needs an installed store app. Without one, startActivity throws
		  // ActivityNotFoundException and a toast is shown instead.
		  Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		  Intent  intent = new Intent(Intent.ACTION_VIEW, uri);
		  try{
		    activity.startActivity(intent);
		   }catch(ActivityNotFoundException   e){
		    Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
		   }
    }
    
  //是否需要获取好评
  	public   static   boolean  IsGetHaoping(Activity   activity){
  		String channel = GetChannel(activity);
  		
  		if("shengji".equals(channel)){
  			return  true;
  		}
  		
  		
  		
  		String  versioncode  =  GetVersionCode(activity);
  		// Returns false when the channel is unknown or the list is empty, except for "shengji",
  		// which was handled above.
  		if(channel  ==  null  ||  "".equals(channel)  ||  nogethaopinMap  ==  null   ||  nogethaopinMap.keySet().size()  == 0){
  			return  false;
  		}else{
  			//如果渠道在列表中
			if(nogethaopinMap.containsKey(channel+":"+versioncode)){
  				if(nogethaopinMap.get(channel+":"+versioncode).equals(versioncode)){
  					//获取配置
  					nogethaopinMap	= GetNohaopingMap(activity);
					if(!nogethaopinMap.containsKey(channel+":"+versioncode)){
  						return  true;
  					}else{
  						if(nogethaopinMap.get(channel+":"+versioncode).equals(versioncode)){
  							return  false;
  						}else{
  							return  true;
  						}
  					}
  				}else{
  					return  true;
  				}
  			}else{
  				return  true;
  			}
  		}
  	}
    
	//获取不能获取好评的列表
	public  static  Map<String, String>   GetNohaopingMap(Activity  activity){
		Map<String, String>  temp  = new HashMap<String, String>();
		MobclickAgent.updateOnlineConfig(activity);
		String  nohaoping = "";
    	for(int i=0;i<10;i++){
    		MobclickAgent.updateOnlineConfig(activity);
    		nohaoping  = MobclickAgent.getConfigParams(activity, "nohaoping");
    		if(!nohaoping.equals(""))
    			break;
    	}
    	
    	if(nohaoping.equals("")){
    		temp.put(ADControl.GetChannel(activity)+":"+GetVersionCode(activity), GetVersionCode(activity));
    		return  temp;
    	}else{
    		String[]  ss = nohaoping.split(",");
    		for(String s : ss){
    			String[]  channelArray  = s.split(":");
    			if(channelArray.length  ==  2){
    				if(!temp.containsKey(channelArray[0]+":"+channelArray[1]))
    					temp.put(channelArray[0]+":"+channelArray[1], channelArray[1]);
    			}
    		}
    	}
    	return   temp;
	}
}
