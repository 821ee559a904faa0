// Stand-in for MoPub's consent data (MoPub is an ad service that is not here): the IAB consent
// string the user gave, or null.
package com.mopub.common.privacy;

public class ConsentData {
    private final String consentedVendorListIabFormat;

    ConsentData(String consentedVendorListIabFormat) {
        this.consentedVendorListIabFormat = consentedVendorListIabFormat;
    }

    public String getConsentedVendorListIabFormat() {
        return consentedVendorListIabFormat;
    }
}
