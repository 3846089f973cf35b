package android.support.v7;

public class ym {

    // Placeholder ad units: the Mobile Ads banner unit and the Audience Network placement.
    public static final String f = "admob-banner-unit";
    public static final String j = "audience-network-banner-placement";
}
