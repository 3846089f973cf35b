/*
 * Two string constants that name the banner ad unit and the banner placement.
 */
package android.support.v7;

public class AdUnits {

    // Placeholder ad units: the Mobile Ads banner unit and the Audience Network placement.
    public static final String BANNER_UNIT_ID = "admob-banner-unit";
    public static final String FACEBOOK_PLACEMENT_ID = "audience-network-banner-placement";
}
