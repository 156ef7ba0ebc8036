package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Mobile Ads' NativeAd: abstract, as in the SDK, so that a test can make one.
 */
public abstract class NativeAd {
	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
