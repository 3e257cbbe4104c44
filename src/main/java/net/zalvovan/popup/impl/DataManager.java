package net.zalvovan.popup.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * 팝업 파일 (이미지 타입 HTML) 과 "오늘 하루 보지 않기" 기록
 */
class DataManager {

	private static final String PREFERENCES_NAME = "net.zalvovan.popup.transactions";

	static String getFileData(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (!file.isFile()) {
			return "";
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	static void saveFileData(Context context, String fileName, String data) {
		try {
			Files.write(new File(context.getFilesDir(), fileName).toPath(), data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// {date : yyyyMMdd, noticeUrl : fileUrl}
	static void saveTransaction(Context context, JSONObject transaction) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(transaction.optString("noticeUrl"), transaction.optString("date")).commit();
	}

	// 저장된 날짜 (yyyyMMdd), 없으면 빈 문자열
	static String loadTransactions(Context context, String fileUrl) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getString(fileUrl, "");
	}
}
