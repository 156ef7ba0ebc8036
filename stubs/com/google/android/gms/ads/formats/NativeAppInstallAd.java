package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeAppInstallAd: the shared assets, and the app's icon.
 */
public abstract class NativeAppInstallAd extends NativeAd {
	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}

	public abstract NativeAd.Image getIcon();
}
