package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * Stand-in for Google Mobile Ads' MobileAds. There is no ad server here, so every load ends with
 * no fill, unless a test has handed over an ad with setTestFill.
 */
public class MobileAds {
	static NativeAd fill;

	/**
	 * Does nothing here, unlike the SDK, which starts its ad services.
	 */
	public static void initialize(Context context, String applicationCode) {
	}

	/**
	 * Stand-in only, for tests: from now on interstitials load, and native loads deliver this ad
	 * to its listener; null goes back to no fill.
	 */
	public static void setTestFill(NativeAd ad) {
		fill = ad;
	}
}
