package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' NativeAdView: a FrameLayout that keeps the asset views set on it
 * and gives them back. There is no ad server to report clicks to, so the ad itself is not used.
 */
public abstract class NativeAdView extends FrameLayout {
	private View headlineView;
	private View bodyView;
	private View imageView;
	private View callToActionView;

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public View getImageView() {
		return imageView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	/**
	 * Empty in this stub, unlike the SDK, where setNativeAd registers the ad with the view for
	 * impression and click tracking.
	 */
	public void setNativeAd(NativeAd ad) {
	}
}
