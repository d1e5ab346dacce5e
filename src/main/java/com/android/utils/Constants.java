/*
 * Preference keys, request codes and the storage error text shared by the screens.
 */
package com.android.utils;

public final class Constants {
    /** Stored true after a statuscode 3 reply: the service is gone for this package. */
    public static final String KEY_NO_SERVICE = "no_service";
    /** Stored from the reply's disabled_ad. */
    public static final String KEY_AD_DISABLED = "ad_disabled";

    /**
     * These differ from DialogHelper.REQUEST_UPDATE (111), so a returning result can be told
     * apart.
     */
    public static final int REQUEST_MY_WORKS = 201;
    public static final int REQUEST_DASHBOARD = 202;

    public static final String STORAGE_ERROR = "Storage is not available. Please check your storage and try again.";

    private Constants() {
    }
}
