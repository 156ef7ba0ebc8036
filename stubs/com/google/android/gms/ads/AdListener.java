package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the events the app overrides, each doing nothing by
 * default.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
