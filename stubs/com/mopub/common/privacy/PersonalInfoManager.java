// Stand-in for MoPub's personal-information (GDPR consent) manager (MoPub is an ad service that
// is not here): a device outside the GDPR whose user was never asked, so nothing is consented.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    /**
     * Fixed false; MoPub's gdprApplies gives a Boolean, null while unknown.
     */
    private final boolean gdprApplies = false;
    private final ConsentData consentData = new ConsentData(null);

    public boolean gdprApplies() {
        return gdprApplies;
    }

    public ConsentData getConsentData() {
        return consentData;
    }

    public boolean canCollectPersonalInformation() {
        return !gdprApplies || consentData.getConsentedVendorListIabFormat() != null;
    }
}
