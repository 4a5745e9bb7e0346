package com.gallavik;

/**
 * Values that the game sets before Xlab.init. CHANNEL has the form "store_suffix", for example
 * "xiaomi_test"; ORIENTATION is written "1" by Xlab.init on portrait screens.
 */
public class Config {
    public static String CHANNEL = "YOUR_CHANNEL";
    public static String ORIENTATION = "0";
    public static String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * Passed to the ad network by AdSDK.init.
     */
    public static String AD_APP_ID = "YOUR_AD_APP_ID";
    /**
     * The ad places read these ids through Suppliers on every load, so a change takes effect from
     * the next load.
     */
    public static String AD_ID_BANNER = "YOUR_AD_ID_BANNER";
    public static String AD_ID_NATIVE = "YOUR_AD_ID_NATIVE";
    public static String AD_ID_INTERSTITIAL = "YOUR_AD_ID_INTERSTITIAL";
    public static String AD_ID_REWARD_VIDEO = "YOUR_AD_ID_REWARD_VIDEO";
    public static String AD_ID_FEED = "YOUR_AD_ID_FEED";
    public static String[] AD_ID_FEED_ARR = {"YOUR_AD_ID_FEED_1", "YOUR_AD_ID_FEED_2", "YOUR_AD_ID_FEED_3"};
}
