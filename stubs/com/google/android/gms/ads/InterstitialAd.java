package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd: loads only while a test fill is set (see
 * MobileAds); a shown ad draws nothing and is closed as soon as the main thread is free.
 */
public class InterstitialAd {
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Settles within the call, unlike the SDK, whose load finishes later in the background.
	 */
	public void loadAd(AdRequest request) {
		loaded = MobileAds.fill != null;
		if (!loaded && adListener != null) {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (adListener != null) {
						adListener.onAdClosed();
					}
				}
			});
		}
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
}
