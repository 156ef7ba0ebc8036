package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeContentAd: the shared assets, and the advertiser's logo.
 */
public abstract class NativeContentAd extends NativeAd {
	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}

	public abstract NativeAd.Image getLogo();
}
