/*
 * Issues GET requests through HttpAsyncTask for reward application, game info and reward item
 * pages, and loads images through a file cache in the app's private files directory. Game info and
 * reward item URLs are built by appending fixed paths and query parameters to a caller-supplied
 * base URL. Each request hands an empty parameter map and the caller's listener to the task. Image
 * loading first looks for a cached file named after the last URL path segment; only on a miss does
 * it download, save a JPEG copy and report the bitmap.
 */
package net.zalvovan.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;

public class UiViewNetwork {

	private static final String	TAG = UiViewNetwork.class.getName();

	/**
	 * Unlike the other requests, the URL is used unchanged and the caller's cookies are passed to
	 * the task constructor.
	 */
	public static void requestRewardApply(String url, Map<String, String> cookies, HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener) {

		Log.d(TAG, "requestRewardApply");

		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(url, "GET", cookies);
		Map<String, String> params = new HashMap<String, String>();

		httpAsyncTask.execute(params, httpAsyncTaskListener);
	}

	public static void requestGameInfo(String url, String gameCode, HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskStringListener) {

		StringBuffer urlStringBuffer = new StringBuffer();

		urlStringBuffer.append(url);
		urlStringBuffer.append("/extend?gameCode=");
		urlStringBuffer.append(gameCode);

		HashMap<String, String> params = new HashMap<String, String>();
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(urlStringBuffer.toString(), "GET");

		Log.d(TAG, "requestGameInfo");
		httpAsyncTask.execute(params, httpAsyncTaskStringListener);
	}

	public static void requestRewardItemWebView(String url, String gameCode, List<String> rewardCodeList, HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskStringListener) {

		StringBuffer urlStringBuffer = new StringBuffer();

		urlStringBuffer.append(url);
		urlStringBuffer.append("/reward/item/webview?gameCode=");
		urlStringBuffer.append(gameCode);
		urlStringBuffer.append("&rewardCode=");

		// Joins the codes with commas and no trailing separator, e.g. ["A", "B"] gives
		// "&rewardCode=A,B"; an empty list leaves the parameter with no value, and codes are
		// appended as given.
		for (int i = 0; i < rewardCodeList.size(); i++) {

			if (i != 0) {
				urlStringBuffer.append(",");
			}

			String rewardCode = rewardCodeList.get(i);

			urlStringBuffer.append(rewardCode);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(urlStringBuffer.toString(), "GET");

		Log.d(TAG, "requestRewardItemWebView");
		httpAsyncTask.execute(params, httpAsyncTaskStringListener);
	}
	
	/**
	 * Result callback for getBitmap: code 0 with a bitmap on success, -1 with null after a failed
	 * download.
	 */
	public interface GetBitmapListener {
		void onGet(int resultCode, Bitmap bitmap);
	}
	
	/**
	 * Writes at JPEG quality 100 under the given name, replacing any earlier file; failures are
	 * only printed, and requestBitmap still reports code 0 afterwards.
	 */
	private static void saveBitmapToFile(Context context, String fileName, Bitmap bitmap) {
		try {
			File file = new File(context.getFilesDir(), fileName);
			OutputStream outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void requestBitmap(final Context context, final String url, final GetBitmapListener getBitmapListener) {
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(url, "GET");
		httpAsyncTask.executeBitmap(url, new HttpAsyncTask.HttpAsyncTaskBitmapListener() {
			@Override
			public void onReceive(Result result, Bitmap bitmap) {
				if (result.isSuccess()) {
					// The cache name must match the one getBitmap derives from the same URL, or
					// later calls would never find the saved file.
					final int index = url.lastIndexOf('/');
					final String filename = url.substring(index+1);
					
					saveBitmapToFile(context, filename, bitmap);
					getBitmapListener.onGet(0, bitmap);
				} else {
					getBitmapListener.onGet(-1, null);
				}
			}
		});
	}
	
	public static void getBitmap(final Context context, final String url, final GetBitmapListener getBitmapListener) {
		// e.g. "img/a/c.png" gives "c.png"; a URL with no '/' uses the whole string, since
		// lastIndexOf returns -1 and substring starts at 0.
		final int index = url.lastIndexOf('/');
		final String filename = url.substring(index+1);
		
		File file = new File(context.getFilesDir(), filename);
		// A cache hit answers at once on the calling thread with code 0; a miss answers later from
		// the download callback.
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/" + filename);
			getBitmapListener.onGet(0, bitmap);
		} else {
			requestBitmap(context, url, getBitmapListener);
		}
		
	}
}
