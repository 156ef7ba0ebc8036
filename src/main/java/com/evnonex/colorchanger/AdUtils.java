/*
 * Holds AdMob identifiers; ActivityCrop reads the app ID and the native ad unit ID.
 */
package com.evnonex.colorchanger;

public class AdUtils {

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	public static final String ADMOB_AD_UNIT_ID_DIALOG = "YOUR_ADMOB_AD_UNIT_ID_DIALOG";
}
