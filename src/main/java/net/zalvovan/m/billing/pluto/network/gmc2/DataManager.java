/*
 * Stores the game-constant JSON text in one SharedPreferences file, keyed by the configured
 * service name. From that text it derives a key/value map and a SHA-256 hex checksum. Each method
 * that touches storage first makes sure the shared preference handle exists, so none needs an
 * earlier setup call.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	
    public static final String SETTING_FILENAME = "Preference";
    /**
     * Static and opened once from the first Context passed in; later contexts do not reopen it.
     */
    private static SharedPreferences preference;
	
	public static void createPreference(Context context) {
		if ( preference == null ) {
			preference = context.getSharedPreferences(SETTING_FILENAME, 0);
		}
	}
	
	public static Map<String, String> loadGMC2( SettingConfig config, Context context ) {
		createPreference(context);
		
		Map<String, String> gmc2 = new HashMap<String, String>();
		
		String jsonStr = loadGMC2JSONString( config, context );
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray( jsonStr );
			JSONObject jsonObject;
			for ( int i = 0; i < jsonArray.length(); i++ ) {
				jsonObject = jsonArray.getJSONObject(i);
				// Entries whose key is missing or empty are skipped, and a repeated key keeps the
				// value of its last occurrence.
				String key = jsonObject.optString( "key", "" );
				if ( key.length() != 0 ) {
					String value = jsonObject.optString( "value", "" );
					gmc2.put( key, value );
				}
			}
		} catch ( JSONException e ) {}
		return gmc2;
	}
	
	public static void saveGMC2( SettingConfig config, Context context, String gmc2 ) {
		createPreference(context);
		
		String key = config.service;
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(key, gmc2);
		editor.commit();
	}
	
	public static String loadGMC2JSONString( SettingConfig config, Context context ) {
		createPreference(context);
		
		String key = config.service;
		String gmc2 = preference.getString( key, "" );
		return gmc2;
	}
	
	public static String loadChecksum( SettingConfig config, Context context ) {
		String gmc2 = loadGMC2JSONString( config, context );
		String checksum = makeChecksum( gmc2 );
		
		return checksum;
	}
	
	public static String makeChecksum( String gmc2 ) {
		String checksum;
		
		checksum = gmc2 + "CheckSumGenerate";
		
		byte bytes[] = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			bytes = md.digest( checksum.getBytes("UTF-8") );
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < bytes.length; i++ ) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1. Byte 0x0A
			// gives "10a" then "0a", and byte 0xFF gives "1ff" then "ff". The 32 digest bytes
			// become 64 characters.
			String hex = Integer.toString((bytes[i] & 0xFF) + 0x100, 16 ).substring(1);
			sb.append( hex );
		}
		
		checksum = sb.toString();
		return checksum;
	}
}
