// Stand-in for MoPub's reward value (MoPub is an ad service that is not here).
package com.mopub.common;

public class MoPubReward {
    public static final int NO_REWARD_AMOUNT = 0;
    private final boolean successful;
    private final String label;
    private final int amount;

    private MoPubReward(boolean successful, String label, int amount) {
        this.successful = successful;
        this.label = label;
        this.amount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(true, label, amount);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
