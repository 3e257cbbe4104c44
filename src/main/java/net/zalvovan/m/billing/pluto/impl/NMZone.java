/*
 * Chooses a set of payment page and API endpoint addresses from an app metadata value and hands it
 * out through the PayUrl interface. The constructor reads the metadata entry named by its argument
 * and stores one of three inner implementations in a static field, so the most recent construction
 * decides for every NMZone. getPayUrl records the sandbox flag in another static field, and each
 * URL getter reads that flag when called, so the most recent getPayUrl call governs all later
 * lookups. getZone reports the environment name of the chosen set.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import net.zalvovan.m.billing.pluto.helper.Utility;

public class NMZone {
	private static final String TAG = "NMZone";
	private static String zone = null;
	/**
	 * Static and shared by all instances; holds whichever set the latest constructor picked.
	 */
	private static PayUrl payUrl = null;
	/**
	 * Read by every getter of REAL, QATEST and CPDEV at call time rather than fixed when the
	 * object is made.
	 */
	private static boolean isSandBox = false;
	
	// zone이 들어왔을때 없거나, "real"일경우 REAL
	//                   qatest 일경우 QATEST
	//               		cpdev 일경우 CPDEV
	
	public NMZone(Context context, String ZONE_TYPE_META) {
		zone = Utility.getMetaData(context, ZONE_TYPE_META);
		Utility.logIAP(TAG, "MARBLE_STORE ZONE : " + zone);
		// A missing, empty or "real" value (any letter case) selects REAL.
		if(zone == null || zone.length() <= 0 || zone.equalsIgnoreCase("real")) {
			payUrl = new REAL();
		} else {
			if(zone.equalsIgnoreCase("qatest")) { // zone qatest로 셋팅
				payUrl = new QATEST();
			} else if(zone.equalsIgnoreCase("cpdev")) { // zone cpdev로 셋팅
				payUrl = new CPDEV();
			} 
		}
	}
	
	public PayUrl getPayUrl(boolean isSandBox) {
		// The parameter hides the static field, so the class name is needed to store the flag
		// where the getters will see it.
		NMZone.isSandBox = isSandBox;
		return payUrl;
	}

	public String getZone() {
		// Reports the environment of the chosen set, such as "qatest", not the raw metadata text,
		// so "QATest" comes back as "qatest".
		return payUrl.getEnv();
	}

	/**
	 * Each implementation supplies a main, auto-transfer and success page address, each with a
	 * sandbox and a live form, plus one API address.
	 */
	interface PayUrl {

		String getEnv();

		String getMAIN();

		String getFBAK();

		String getSUCC();
		
		String getAPI();

	}
	
	/**
	 * Used when the metadata value is missing, empty or "real".
	 */
	public class REAL implements PayUrl {
		private static final String SAND_MAIN = "https://storesandbox.shop.example/Service/Payment/Main.aspx";
		private static final String SAND_FBAK = "https://storesandbox.shop.example/Service/Payment/AutoTransferPayment.aspx";
		private static final String SAND_SUCC = "https://storesandbox.shop.example/Service/Payment/Success.aspx";
		private static final String LIVE_MAIN = "https://storepay.shop.example/Service/Payment/Main.aspx";
		private static final String LIVE_FBAK = "https://storepay.shop.example/Service/Payment/AutoTransferPayment.aspx";
		private static final String LIVE_SUCC = "https://storepay.shop.example/Service/Payment/Success.aspx";
		/**
		 * getAPI returns this address whether or not sandbox mode is on.
		 */
		private static final String URL_MS = "http://storeapi.store.example/testers";

		@Override
		public String getEnv() {
			return "real";
		}

		@Override
		public String getMAIN() {
			String url = null;
			// With getPayUrl(true) called last, this returns SAND_MAIN; after getPayUrl(false),
			// LIVE_MAIN.
			if(isSandBox) { // 샌드박스 모드
				url = SAND_MAIN;
			} else {
				url = LIVE_MAIN;
			}
			return url;
		}

		@Override
		public String getFBAK() {
			String url = null;
			if(isSandBox) { // 샌드박스 모드
				url = SAND_FBAK;
			} else {
				url = LIVE_FBAK;
			}
			return url;
		}

		@Override
		public String getSUCC() {
			String url = null;
			if(isSandBox) { // 샌드박스 모드
				url = SAND_SUCC;
			} else {
				url = LIVE_SUCC;
			}
			return url;
		}


		@Override
		public String getAPI() {
			return URL_MS;
		}
	}
	
	/**
	 * Same choices as REAL with its own addresses; selected by "qatest".
	 */
	public class QATEST implements PayUrl {
		private static final String SAND_MAIN = "https://alpha-storesandbox.shop.example/Service/Payment/Main.aspx";
		private static final String SAND_FBAK = "https://alpha-storesandbox.shop.example/Service/Payment/AutoTransferPayment.aspx";
		private static final String SAND_SUCC = "https://alpha-storesandbox.shop.example/Service/Payment/Success.aspx";
		private static final String LIVE_MAIN = "https://alpha-storepay.shop.example/Service/Payment/Main.aspx";
		private static final String LIVE_FBAK = "https://alpha-storepay.shop.example/Service/Payment/AutoTransferPayment.aspx";
		private static final String LIVE_SUCC = "https://alpha-storepay.shop.example/Service/Payment/Success.aspx";
		private static final String URL_MS    = "http://alpha-storeapi.shop.example/testers";

		@Override
		public String getEnv() {
			return "qatest";
		}

		@Override
		public String getMAIN() {
			String url = null;
			if(isSandBox) { // 샌드박스 모드
				url = SAND_MAIN;
			} else {
				url = LIVE_MAIN;
			}
			return url;
		}

		@Override
		public String getFBAK() {
			String url = null;
			if(isSandBox) { // 샌드박스 모드
				url = SAND_FBAK;
			} else {
				url = LIVE_FBAK;
			}
			return url;
		}

		@Override
		public String getSUCC() {
			String url = null;
			if(isSandBox) { // 샌드박스 모드
				url = SAND_SUCC;
			} else {
				url = LIVE_SUCC;
			}
			return url;
		}


		@Override
		public String getAPI() {
			return URL_MS;
		}

		
	}
	
	/**
	 * Same choices as REAL with its own addresses; selected by "cpdev".
	 */
	public class CPDEV implements PayUrl {
		private static final String SAND_MAIN = "https://dev-storesandbox.store.example/Service/Payment/Main.aspx";
		private static final String SAND_FBAK = "https://dev-storesandbox.store.example/Service/Payment/AutoTransferPayment.aspx";
		private static final String SAND_SUCC = "https://dev-storesandbox.store.example/Service/Payment/Success.aspx";
		private static final String LIVE_MAIN = "https://dev-storepay.store.example/Service/Payment/Main.aspx";
		private static final String LIVE_FBAK = "https://dev-storepay.store.example/Service/Payment/AutoTransferPayment.aspx";
		private static final String LIVE_SUCC = "https://dev-storepay.store.example/Service/Payment/Success.aspx";
		private static final String URL_MS    = "http://dev-storeapi.store.example/testers";

		@Override
		public String getEnv() {
			return "cpdev";
		}

		@Override
		public String getMAIN() {
			String url = null;
			if(isSandBox) { // 샌드박스 모드
				url = SAND_MAIN;
			} else {
				url = LIVE_MAIN;
			}
			return url;
		}

		@Override
		public String getFBAK() {
			String url = null;
			if(isSandBox) { // 샌드박스 모드
				url = SAND_FBAK;
			} else {
				url = LIVE_FBAK;
			}
			return url;
		}

		@Override
		public String getSUCC() {
			String url = null;
			if(isSandBox) { // 샌드박스 모드
				url = SAND_SUCC;
			} else {
				url = LIVE_SUCC;
			}
			return url;
		}


		@Override
		public String getAPI() {
			return URL_MS;
		}
		
	}
}
