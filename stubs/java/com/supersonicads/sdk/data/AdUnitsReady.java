// Stand-in for the Supersonic SDK's rewarded-video readiness: how many videos and credits wait.
package com.supersonicads.sdk.data;

public class AdUnitsReady {

    private final String numOfAdUnits;
    private final String totalNumberCredits;
    private final String firstCampaignCredits;

    public AdUnitsReady(int numOfAdUnits, int creditsPerUnit) {
        this.numOfAdUnits = String.valueOf(numOfAdUnits);
        this.totalNumberCredits = String.valueOf(numOfAdUnits * creditsPerUnit);
        this.firstCampaignCredits = String.valueOf(creditsPerUnit);
    }

    public String getNumOfAdUnits() {
        return numOfAdUnits;
    }

    public String getTotalNumberCredits() {
        return totalNumberCredits;
    }

    public String getFirstCampaignCredits() {
        return firstCampaignCredits;
    }
}
