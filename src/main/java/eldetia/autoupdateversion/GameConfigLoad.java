/*
 * Drives app start-up on worker threads. When PlatformManager.showLanchDialog() is true and the
 * stored "launch" flag is unset, it downloads language JSON, shows the launch agreement and then
 * an optional storage prompt; accepting stores launch=1 and moves on, refusing exits the process.
 * The config download then picks the game and update URLs for the installed versionCode, copies
 * the bundled font into external storage when the stored font version is older, and signals the
 * Handler from init: message 1 as the download starts, 0 when done. Either failed download shows a
 * retry-or-exit dialog; langObj, GameUrl and UpateUrl are written on those threads.
 */
package eldetia.autoupdateversion;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.layabox.conch5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import eldetia.game.platform.PlatformManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameConfigLoad {
	private static GameConfigLoad s_instance=null;
	/**
	 * Drops the singleton; the next getInstance builds a fresh one with the defaults below, so
	 * init must run again.
	 */
	public static void DelInstance(){
		s_instance=null;
	}
	public static GameConfigLoad getInstance(){
		if(s_instance==null){
			s_instance=new GameConfigLoad();
			
		}
		return s_instance;
	}
	private Context m_context=null;
	private Handler m_h=null;
	private JSONObject langObj=null;
	private String DIALOG_DOWNLOAD_ERROR_TITLE="下载失败";
	private String DIALOG_DOWNLOAD_ERROR_MSG="获取配置文件失败";
	private String DIALOG_DOWNLOAD_BUTTON_TRY="重试";
	private String DIALOG_DOWNLOAD_BUTTON_CANCEL="取消";	
	private String DIALOG_CLAUSE_BUTTON_OK="同意";
	private String DIALOG_CLAUSE_BUTTON_CANCEL="拒绝";
	/**
	 * Default URLs; downloadConfig switches to the _shenhe pair when the config entry for the
	 * installed versionCode has isopen 0.
	 */
	String mApkConfigUrl="https://res.example/config.json";
	String mApkLangUrl="https://res.example/native/lang.json";
	String mApkUpdateUrl="https://game.example/nativeyyb/version.xml";
	String mApkUpdateShenHeUrl="https://game.example/nativeyyb_shenhe/version.xml";
	String mGameUrl="https://game.example/nativeyyb/index_app.html";
	String mGameShenHeUrl="https://game.example/nativeyyb_shenhe/index_app.html";
	/**
	 * Null until a config download succeeds; both are set before message 0 reaches the handler.
	 */
	public String UpateUrl;
	public String GameUrl;
	
	/**
	 * A stored "fontTTF" value below this makes judgeReadFont copy the font again.
	 */
	private int fontVersion = 2;
	
	/**
	 * Context and Handler must be set here before any download starts, since the threads use both;
	 * ObjectSaveUtils gets the context before the "launch" check reads it.
	 */
	public void init(Context p_context,Handler p_h){
		m_context=p_context;
		DIALOG_DOWNLOAD_ERROR_TITLE = m_context.getString(R.string.down_error_title);
		DIALOG_DOWNLOAD_ERROR_MSG = m_context.getString(R.string.down_error_msg);
		DIALOG_DOWNLOAD_BUTTON_TRY = m_context.getString(R.string.down_try);
		DIALOG_DOWNLOAD_BUTTON_CANCEL = m_context.getString(R.string.down_cancel);
		DIALOG_CLAUSE_BUTTON_OK = m_context.getString(R.string.down_ok);
		DIALOG_CLAUSE_BUTTON_CANCEL = m_context.getString(R.string.down_jujue);
		m_h=p_h;
		ObjectSaveUtils.getInstance().init(p_context);
		//判断是否需要提示同意
		if(PlatformManager.getInstance().showLanchDialog()){
			// An unset key reads as an empty string; that and "0" mean the agreement has not been
			// accepted yet.
			String isLaunch = ObjectSaveUtils.getInstance().getObject("launch");
			//进入运行类协议弹层逻辑
			if( isLaunch==""||isLaunch=="0"){
				//用户是否点击确认
				//1.若无点击，下载语言配置显示协议
				downLangConfig(mApkLangUrl);
			}else{
				//2.已确认，加载游戏配置
				downloadConfig(mApkConfigUrl);
			}
		}else{
			downloadConfig(mApkConfigUrl);
		}
		
	}
	
	// 在此判断是否需要更新字体
	private void judgeReadFont() {
		// With fontVersion 2: nothing stored or "0" copies the font, "1" copies it, "2" skips; a
		// non-numeric value throws from parseInt into downloadConfig's catch.
		String fontTTFStatus = ObjectSaveUtils.getInstance().getObject("fontTTF");
		if(fontTTFStatus==""||fontTTFStatus=="0") {
			readFont();
		}else {
			int cacheFontVersion = Integer.parseInt(fontTTFStatus);
			if(cacheFontVersion<fontVersion) {
				readFont();
			}
		}
	}
	/**
	 * Returns "" when the key is missing or no language data is loaded yet, since a null langObj
	 * also throws inside the try.
	 */
	public String getLangByKey(String key){
		try {
			return langObj.getString(key);
		} catch (Exception e) {
			return "";
		} 
	}
	private void showLanchDialog(){
		try {
			// If either key is missing, the exception goes on to downLangConfig, which shows the
			// download-error dialog with its retry.
			String titleStr=langObj.getString("clause.launch.title");
			String contentStr=langObj.getString("clause.launch");
			// LaunchConfirm puts its first label and listener on the cancel-side button, so that
			// button takes the OK label and leads to showEmpowerDialog, while the other exits the
			// process.
			DialogHelper.LaunchConfirm(m_context, titleStr, contentStr, DIALOG_CLAUSE_BUTTON_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showEmpowerDialog();
				}

			}, DIALOG_CLAUSE_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}
	//展示授权提示
	private void showEmpowerDialog(){
		// Runs inside a click handler on the language thread; once the config download has its own
		// thread, quitting this thread's Looper lets that thread end. Without the storage prompt,
		// acceptance is stored at once.
		if(!PlatformManager.getInstance().showStorageLanchDialog()){
			ObjectSaveUtils.getInstance().saveObject("launch", "1");
			downloadConfig(mApkConfigUrl);
			Looper.myLooper().quitSafely();
			return;
		}
		String titleStr=GameConfigLoad.getInstance().getLangByKey("clause.empower.title");
		String contentStr=GameConfigLoad.getInstance().getLangByKey("clause.empower");
		DialogHelper.ConfirmNew(m_context, titleStr, contentStr, DIALOG_CLAUSE_BUTTON_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ObjectSaveUtils.getInstance().saveObject("launch", "1");
				downloadConfig(mApkConfigUrl);
				Looper.myLooper().quitSafely();
			}

		}, DIALOG_CLAUSE_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		},0.7,0.5);
		
	}
	//下载多语言板的语言提示数据
	private void downLangConfig(final String p_szURL){
		new Thread()
        {
            public void run()
            {
            	// Dialogs are created on this thread, so it needs its own Looper. loop() then
            	// keeps the thread serving them, until the work goes on to another thread and
            	// the Looper is quit.
            	Looper.prepare();
            	
                try {
                    Random r = new Random();
                    // A random query value makes each request URL differ, so a cache is unlikely
                    // to return an earlier copy; a negative int just adds a minus sign, as in
                    // ?r=-42.
                    String url = p_szURL+"?r="+r.nextInt();             
                    Log.i("laya","config url="+url);
                    String ret = NetHelper.httpStringGet(url);              
                    // langObj is written on this thread and read later from dialog handlers
                    // through getLangByKey.
                    langObj=new JSONObject(ret);
                    showLanchDialog();
                    
                }catch(Exception e){
                	Log.e("laya","获取游戏配置失败"+p_szURL);
            		DialogHelper.Confirm(m_context, DIALOG_DOWNLOAD_ERROR_TITLE, DIALOG_DOWNLOAD_ERROR_MSG, DIALOG_DOWNLOAD_BUTTON_TRY, new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {           			
            				// Retrying starts another thread, and this one ends.
            				downLangConfig(mApkLangUrl);
            				Looper.myLooper().quitSafely();
            			}
            		}, DIALOG_DOWNLOAD_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				System.exit(0);
            			}
            		});
                }
               
                Looper.loop();
           
            }
        }.start();
	}
	//下载游戏配置
	private void downloadConfig(final String p_szURL){
		// Sent from the calling thread before the download thread starts, and again on each retry.
		m_h.sendEmptyMessage(1);
		new Thread()
        {
            public void run()
            {
            	Looper.prepare();       	
                try {
                    Random r = new Random();
                    String url = p_szURL+"?r="+r.nextInt();             
                    Log.i("laya","config url="+url);
                    String ret = NetHelper.httpStringGet(url);              
                    JSONObject configObj = new JSONObject(ret);
                    // A failed request, bad JSON or missing "apk" array all end in the catch below
                    // with the retry dialog.
                    JSONArray arr=configObj.getJSONArray("apk");
                    int code=m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionCode;
                    
                    GameUrl=mGameUrl;
                    UpateUrl=mApkUpdateUrl;
                    
                    for(int i=0;i<arr.length();i++){
                    	JSONObject obj=arr.getJSONObject(i);
                    	// Defaults are set first, so with no matching entry the normal URLs stay;
                    	// only the first match counts. Example: installed versionCode 12 and entry
                    	// {"versionCode":"12","isopen":0} switch to the _shenhe URLs, isopen 1
                    	// keeps the defaults.
                    	if(obj.getString("versionCode").equals(code+"")){
                    		if(obj.getInt("isopen")==0){
                    			GameUrl=mGameShenHeUrl;
                        		UpateUrl=mApkUpdateShenHeUrl;
                    		}                			
                    		break;
                    	}
                    }
                    
                    // 检测字体版本是否发生变动
                    judgeReadFont();
                    m_h.sendEmptyMessage(0);
                    // Quitting before loop() makes loop() return at once, so the thread ends after
                    // success; on failure the loop stays to serve the retry dialog.
                    Looper.myLooper().quitSafely();
                }catch(Exception e){
                	Log.e("laya","获取游戏配置失败"+p_szURL);
            		DialogHelper.Confirm(m_context, DIALOG_DOWNLOAD_ERROR_TITLE, DIALOG_DOWNLOAD_ERROR_MSG, DIALOG_DOWNLOAD_BUTTON_TRY, new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {           			
            				downloadConfig(mApkConfigUrl);
            				Looper.myLooper().quitSafely();
            			}
            		}, DIALOG_DOWNLOAD_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				System.exit(0);
            			}
            		});
                }
                Looper.loop();
                
            }
        
        }.start();
	}
	
	private void readFont() {
		// Without external storage there is no cache for the font, and the game loads without it.
		File cacheDir = m_context.getExternalCacheDir();
		if (cacheDir == null) return;
		// Strips the trailing /cache/: "/sdcard/Android/data/p/cache" plus "/" becomes
		// "/sdcard/Android/data/p", so LayaCache sits beside the cache directory, not inside it.
		String rootPath = (cacheDir.getPath()+"/").replace("/cache/", "");
		File fontPath = new File(rootPath + "/LayaCache/appCache/runtimeFont");
		if (!fontPath.exists()) {
			fontPath.mkdirs();
		}
		
		// An old copy is deleted so createNewFile succeeds; if creation fails nothing is copied
		// and no version is stored, so the copy is tried again on the next start.
		File fontFile = new File(fontPath, "layabox.ttf");
		if (fontFile.exists()) {
			fontFile.delete();
		}
		
		InputStream stream = null;
		FileOutputStream fos = null;
		try{
			if (fontFile.createNewFile()) {
				stream = m_context.getAssets().open("font/layabox.ttf");
				
				fos = new FileOutputStream(fontFile);
				byte[] buf = new byte[stream.available()];
				int len;
				while ((len = stream.read(buf)) != -1) {  
					fos.write(buf, 0, len);
		        }
				
				// Stored only after the whole copy finished without an IOException.
				ObjectSaveUtils.getInstance().saveObject("fontTTF", String.valueOf(fontVersion));
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("laya","读取字体失败");
		} finally {
            try {
            	if (fos != null) fos.flush();
                if (stream != null) stream.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
}
