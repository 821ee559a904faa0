// Stand-in for MoPub's ad error codes (MoPub is an ad service that is not here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID,
    VIDEO_NOT_AVAILABLE,
    VIDEO_PLAYBACK_ERROR,
    ADAPTER_CONFIGURATION_ERROR,
    INTERNAL_ERROR
}
