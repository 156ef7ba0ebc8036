package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Stand-in for Google Mobile Ads' NativeAd: abstract, as in the SDK, so that a test can make one.
 * Holds the assets that both kinds of native ad have.
 */
public abstract class NativeAd {
	public abstract static class Image {
		public abstract Drawable getDrawable();
	}

	public abstract CharSequence getHeadline();

	public abstract CharSequence getBody();

	public abstract CharSequence getCallToAction();

	public abstract List<NativeAd.Image> getImages();
}
