/*
 * Holds three strings, primary, secondary and tertiary, reachable only through private accessors
 * inside this class.
 */
package com.jalbenex.payment.ui.adapter;

/**
 * There is no constructor that sets them, so all three fields start as null.
 */
public final class ValueHolder {
	private String primary;
	private String secondary;
	private String tertiary;

	private String getPrimary() {
		return primary;
	}

	private String getSecondary() {
		return secondary;
	}

	private String getTertiary() {
		return tertiary;
	}

	private void setPrimary(String primary) {
		this.primary = primary;
	}

	private void setSecondary(String secondary) {
		this.secondary = secondary;
	}

	private void setTertiary(String tertiary) {
		this.tertiary = tertiary;
	}

}
