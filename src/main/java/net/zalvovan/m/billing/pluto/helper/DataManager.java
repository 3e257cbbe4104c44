package net.zalvovan.m.billing.pluto.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 데이터 관리 클래스
 */
public class DataManager {

	private static final String TAG = "DataManager";
	
	public static final String SETTING_FILENAME = "NMPayQueryData";
	public static final String TRANSACTIONS = "query";//제목(Key)
	
	private static SharedPreferences preference;
	
	/**
	 * NMPayQueryData로 Preference를 생성한다.
	 **/
	public static void createPreference(Context context)
	{
		if (preference == null)
			preference = context.getSharedPreferences(SETTING_FILENAME, 0);
	}
	
	/**
	 * 요청한 쿼리를 로컬 데이터에 저장한다.
	 * 같은 앱 아이디로 저장된 기존 쿼리는 먼저 모두 폐기한다.
	 * @see
	 */
	public static void saveTransaction( Context context, 
			String appid, 
			long transactionId, 
			String productId, 
			String data, 
			int expireMinute ) 
	{
		if ( context == null ) return;
		
		createPreference( context );

		String query = null;
		
		do 
		{
			query = getTransactions( context, appid );
		}
		while ( query != null );
		
		List<String> saveList = loadTransactions( context );
		
		if ( saveList == null ) 
			saveList = new ArrayList<String>();
		
		try 
		{
			JSONObject obj = new JSONObject();
			obj.put( "appid", appid );
			obj.put( "tid", transactionId );
			obj.put( "pid", productId );
			obj.put( "data", data );
			long oneM = 1000 * 60;
			obj.put( "expire", System.currentTimeMillis() + ( expireMinute * oneM ) );
			saveList.add( obj.toString() );
			Log.d( TAG, "save query : " + obj.toString() );
			saveTransactions( context, saveList );
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * 로컬 데이터에서 요청한 쿼리를 폐기한다.
	 * @param context Context 객체
	 * @param querys 폐기할 쿼리 목록
	 * @see
	 */
	public static void removeTransactions(Context context, List<String> querys) 
	{
		if ( context == null ) return;

		createPreference( context );
		
		List<String> saveList = loadTransactions( context );
		
		if ( saveList == null || saveList.size() == 0 ) return;
		
		for ( String query : querys ) 
		{
			try 
			{
				JSONObject data = new JSONObject( query );
				String appid = data.getString( "appid" );
				
				for ( String saveQuery : saveList ) 
				{
					JSONObject saveData = new JSONObject( saveQuery );
					String saveAppid = saveData.getString( "appid" );
						
					if ( appid.equalsIgnoreCase( saveAppid ) ) 
					{
						saveList.remove(saveQuery);
						Log.d( TAG, "remove query : " + saveQuery );
						break;
					}
				}
			} 
			catch ( JSONException e )
			{
				e.printStackTrace();
			}
		}
		
		saveTransactions( context, saveList );
	}

	/**
	 * 로컬 데이터에서 요청한 앱 아이디의 쿼리를 꺼내어 반환하고 목록에서 제거한다.
	 * @param context Context 객체
	 * @param appid 앱 아이디
	 * @return 쿼리 문자열, 없으면 null
	 * @see
	 */
	public static String getTransactions( Context context, String appid ) 
	{
		if ( context == null ) return null;
		
		createPreference( context );
		
		List<String> saveList = loadTransactions( context );
		
		if ( saveList == null || saveList.size() == 0 )
			return null;
		
		String resData = null;
		
		try 
		{
			for (String saveQuery : saveList) 
			{
				String saveAppid = new JSONObject( saveQuery ).getString( "appid" );
				
				if ( appid.equalsIgnoreCase( saveAppid ) ) 
				{
					JSONObject resObj = new JSONObject( saveQuery );
					resData = resObj.toString();
					
					saveList.remove( saveQuery );
					Log.d( TAG, "get query : " + resData );
					break;
				}
			}
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		saveTransactions( context, saveList );
		
		return resData;
	}
	
	/**
	 * 로컬에 저장된 유효 기간이 남은 트랜잭션이 있는지의 여부를 반환한다.
	 * 만료된 트랜잭션은 폐기한다.
	 * @param context Context 객체
	 * @param appid 앱 아이디 
	 * @return 유효한 트랜잭션 ? true : false 
	 * @see
	 */
	public static boolean isTransactions( Context context, String appid)
	{
		if ( context == null ) return false;
		
		createPreference( context );
		
		List<String> saveList = loadTransactions( context );
		
		if ( saveList == null || saveList.size() == 0 ) return false;
		
		boolean isAlive = false;
		
		try 
		{
			for ( String saveQuery : saveList ) 
			{
				/**
				 * 저장된 쿼리들중 요형된 키가 있는지 해당 키가 있는경우 만료 여부를 체크한다.
				 */
				JSONObject obj = new JSONObject( saveQuery );
				String saveAppid = obj.getString( "appid" );
				long expire = obj.getLong( "expire" );
				
				if ( appid.equalsIgnoreCase( saveAppid )) 
				{
					long curTime = System.currentTimeMillis();

					if ( curTime > expire )
					{
						List<String> list = new ArrayList<String>();
						list.add(obj.toString());
						removeTransactions(context, list);
						isAlive = false;
						break;
					}
					
					isAlive = true;
					break;
				}
			}
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		return isAlive;
	}
	
	/**
	 * 로컬에 트랜잭션 데이터를 저장한다.
	 * @param context Context 객체
	 * @param querys 트랜잭션 데이터 목록 
	 * @see
	 */
	public static void saveTransactions( Context context, List<String> querys) 
	{
		if ( context == null || querys == null ) return;

		createPreference( context );
		
		JSONArray array = new JSONArray();
		
		for ( String query : querys ) 
		{
			try 
			{
				JSONObject obj = new JSONObject( query );
				array.put( obj );
			}
			catch ( JSONException e ) { }
		}
		
		String saveList = array.toString();
		
		Log.d( TAG, "save list : " + saveList );
		SharedPreferences.Editor editor = preference.edit();
		editor.putString( TRANSACTIONS, saveList );
		editor.commit();
	}
	
	/**
	 * 로컬에 저장된 트랜잭션 데이터를 로드한다.
	 * @param context Context 객체
	 * @return 트랜잭션 데이터 목록 
	 * @see
	 */
	public static List<String> loadTransactions( Context context ) 
	{
		createPreference( context );
		
		String jsonStr = preference.getString( TRANSACTIONS, "" );
		
		if ( jsonStr.length() == 0 ) 
			return null;
		
		List<String> queryList = null;
		
		try 
		{
			queryList = new ArrayList<String>();
			
			JSONArray list = new JSONArray( jsonStr );
			
			for ( int i = 0; i < list.length(); i++ ) 
			{
				JSONObject obj = list.getJSONObject( i );
				queryList.add( obj.toString() );
			}
			
			Log.d( TAG, "load list : " + queryList );
		} 
		catch ( JSONException e ) 
		{
			queryList = null;
		}
		
		return queryList;
	}
}
