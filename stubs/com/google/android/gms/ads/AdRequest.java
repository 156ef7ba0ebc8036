package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (the SDK is not served on Maven Central): a request
 * carries nothing here, since there is no ad server to send it to.
 */
public class AdRequest {
	/** The code the SDK gives a load that the server had no ad for. */
	static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		/**
		 * Ignores the id here, unlike the SDK, which records it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
