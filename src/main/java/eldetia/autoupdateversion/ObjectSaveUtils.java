/*
 * Keeps string key-value pairs in one JSON object mirrored to the app-private file tempCache.txt.
 * The file is read once, on the first getObject; each saveObject rewrites the whole file.
 */
package eldetia.autoupdateversion;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class ObjectSaveUtils {
	private static ObjectSaveUtils s_instance=null;
	public static ObjectSaveUtils getInstance(){
		if(s_instance==null){
			s_instance=new ObjectSaveUtils();
		}
		return s_instance;
	}
	private String cachePath="tempCache.txt";
	private Context m_context=null;
	private boolean m_ReadFile=false;
	private JSONObject m_cacheObj=null;
	
	public void init(Context p_context){
		m_context=p_context;
	}
	public void saveObject(String p_key,String p_value){
		try {
			m_cacheObj.put(p_key, p_value);
			FileOutputStream cache = m_context.openFileOutput(cachePath, Context.MODE_PRIVATE);
			cache.write(m_cacheObj.toString().getBytes());
			cache.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void readFile(){
		try {
			FileInputStream inputStream = m_context.openFileInput(cachePath);
			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			String result = new String(bytes);
			m_cacheObj= new JSONObject(result);
			m_ReadFile=true;
			inputStream.close();
		} catch (Exception e) {
			// A missing or unreadable file leaves an empty store, marked read so it is not read
			// again.
			m_cacheObj= new JSONObject();
			m_ReadFile=true;
		}
	}
	public String getObject(String p_key){
		if(!m_ReadFile){
			readFile();
		}
		try {
			if(m_cacheObj.has(p_key)){
				return m_cacheObj.getString(p_key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Absent keys return "", which callers treat as not set.
		return "";
	}

}
