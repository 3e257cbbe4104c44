package net.zalvovan.m.billing.raven.refer;

/**
 * Store back-ends: the code (sent to the SKU server as storeCd) and the version of each.
 */
public enum StoreType {
	Dummy("DM", "1.0"),
	TStore("TS", "1.0"),
	KakaoMarket("KK", "1.0"),
	MarbleStore("MS", "1.0.1"),
	NMPay("NP", "1.0.2"),
	NStore("NS", "1.0"),
	OllehMarket("OS", "1.0"),
	UPlusAppMarket("US", "1.0"),
	OneTwoCall("OC", "1.0"),
	TrueMoney("TM", "1.0"),
	True("TR", "1.0"),
	Cayenne("CY", "1.0"),
	FET("FT", "1.0"),
	MOLWallet("MW", "1.0");

	private String type;
	private String version;

	StoreType(String type, String version) {
		this.type = type;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	// by name (TStore) or code (TS); null when unknown
	public static StoreType getType(String type) {
		for (StoreType t : values()) {
			if (t.name().equalsIgnoreCase(type) || t.type.equalsIgnoreCase(type))
				return t;
		}
		return null;
	}
}
