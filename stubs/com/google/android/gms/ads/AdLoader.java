package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for Google Mobile Ads' AdLoader for native ads: a load hands the test fill (see
 * MobileAds) to the listener of its kind, or ends in onAdFailedToLoad with the no-fill code.
 */
public class AdLoader {
	private final Builder builder;

	AdLoader(Builder builder) {
		this.builder = builder;
	}

	/**
	 * Calls the listener at once, inside this call, unlike the SDK's AdLoader, which requests an
	 * ad over the network and reports later.
	 */
	public void loadAd(AdRequest request) {
		NativeAd ad = MobileAds.fill;
		if (ad instanceof NativeAppInstallAd && builder.appInstallListener != null) {
			builder.appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
		} else if (ad instanceof NativeContentAd && builder.contentListener != null) {
			builder.contentListener.onContentAdLoaded((NativeContentAd) ad);
		} else if (builder.adListener != null) {
			builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public static class Builder {
		NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
		NativeContentAd.OnContentAdLoadedListener contentListener;
		AdListener adListener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			appInstallListener = listener;
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			contentListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
