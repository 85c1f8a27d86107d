// Stand-in for the Pokkt SDK's app configuration: the application's identity, the user's profile
// and the offerwall's coin value, kept by name.
package com.app.pokktsdk;

import com.app.pokktsdk.enums.AnalyticsType;
import com.app.pokktsdk.enums.PokktIntegrationType;

import java.util.HashMap;
import java.util.Map;

public class PokktConfig {

    private final Map<String, Object> values = new HashMap<>();

    Object get(String name) {
        return values.get(name);
    }

    public void setSecurityKey(String securityKey) {
        values.put("securityKey", securityKey);
    }

    public void setApplicationId(String applicationId) {
        values.put("applicationId", applicationId);
    }

    public void setThirdPartyUserId(String thirdPartyUserId) {
        values.put("thirdPartyUserId", thirdPartyUserId);
    }

    public void setOfferWallAssetValue(String offerWallAssetValue) {
        values.put("offerWallAssetValue", offerWallAssetValue);
    }

    public void setName(String name) {
        values.put("name", name);
    }

    public void setAge(String age) {
        values.put("age", age);
    }

    public void setSex(String sex) {
        values.put("sex", sex);
    }

    public void setMobileNo(String mobileNo) {
        values.put("mobileNo", mobileNo);
    }

    public void setEmailAddress(String emailAddress) {
        values.put("emailAddress", emailAddress);
    }

    public void setLocation(String location) {
        values.put("location", location);
    }

    public void setBirthday(String birthday) {
        values.put("birthday", birthday);
    }

    public void setMaritalStatus(String maritalStatus) {
        values.put("maritalStatus", maritalStatus);
    }

    public void setFacebookId(String facebookId) {
        values.put("facebookId", facebookId);
    }

    public void setTwitterHandle(String twitterHandle) {
        values.put("twitterHandle", twitterHandle);
    }

    public void setEducation(String education) {
        values.put("education", education);
    }

    public void setNationality(String nationality) {
        values.put("nationality", nationality);
    }

    public void setEmployment(String employment) {
        values.put("employment", employment);
    }

    public void setMaturityRating(String maturityRating) {
        values.put("maturityRating", maturityRating);
    }

    public void setGoogleAnalyticsID(String googleAnalyticsID) {
        values.put("googleAnalyticsID", googleAnalyticsID);
    }

    public void setMixPanelProjectToken(String mixPanelProjectToken) {
        values.put("mixPanelProjectToken", mixPanelProjectToken);
    }

    public void setFlurryApplicationKey(String flurryApplicationKey) {
        values.put("flurryApplicationKey", flurryApplicationKey);
    }

    public void setIntegrationType(PokktIntegrationType integrationType) {
        values.put("integrationType", integrationType);
    }

    public void setCloseOnSuccessFlag(boolean closeOnSuccessFlag) {
        values.put("closeOnSuccessFlag", closeOnSuccessFlag);
    }

    public void setSelectedAnalyticsType(AnalyticsType analyticsType) {
        values.put("selectedAnalyticsType", analyticsType);
    }
}
