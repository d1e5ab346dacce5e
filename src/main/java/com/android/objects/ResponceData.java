/*
 * Plain fields that Gson fills by name from the app-data reply: a status code, an ad switch, and
 * meta values holding the more-apps list, the ad ratios and the update settings.
 */
package com.android.objects;

import java.util.ArrayList;

/**
 * The app-data server's reply, read with Gson.
 */
public class ResponceData {
    /** 1 or 2: the reply holds data; 3: no service for this package. */
    public int statuscode;
    public int disabled_ad;
    public MetaValues meta_values;

    public static class MetaValues {
        /**
         * The field name must match the reply's key exactly, because Gson maps fields by name.
         */
        public ArrayList<AddData> addDatas;
        public AdRatio ad_ratio;
        public int rate_us_count;
        public int rotate_data;
        public int show_progress;
        public int reload_ad_view;
        public int update_app;
        public int current_version_code;
        /**
         * The reply sends this as text. AppDataTest expects empty text to be stored as 7, and
         * empty direct_position and rotate_position as 5 and 3.
         */
        public String interstitial_position;
        public String direct_position;
        public String rotate_position;
        public String show_ad_after_days;
        public String update_url;
    }

    /** One app shown in the more-apps slots. */
    public static class AddData {
        public String name;
        public String image;
        public String package_name;
    }

    public static class AdRatio {
        public int google_ad_ratio;
        public int facebook_ad_ratio;
    }
}
