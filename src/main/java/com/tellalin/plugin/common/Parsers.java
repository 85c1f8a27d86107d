/*
 * Converts between JSON strings exchanged with Unity and SDK model objects. Three readers build an
 * AdConfig, the SDK's app config and an InAppPurchaseDetail from JSON, and one writer turns an
 * AdConfig plus optional extra pairs back into JSON. Each reader returns null when the text is not
 * valid JSON. In valid JSON, a missing key gets org.json's opt default (empty string, false or 0)
 * instead of failing. The ad-config writer uses the same twelve keys the ad-config reader reads,
 * so Unity can use one shape in both directions.
 */
package com.tellalin.plugin.common;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.enums.AnalyticsType;
import com.app.pokktsdk.enums.IAPStoreType;
import com.app.pokktsdk.enums.PokktIntegrationType;
import com.app.pokktsdk.model.InAppPurchaseDetail;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Parsers
{
    public static AdConfig getAdConfigFromJSONString (String adConfigJSON)
    {
        JSONObject obj = null;
        try {
            // Malformed text makes the method return null here, before any AdConfig is created.
            obj = new JSONObject(adConfigJSON);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        AdConfig adConfig = new AdConfig();
        adConfig.setScreenName(obj.optString("screenName"));
        adConfig.setIsRewarded(obj.optBoolean("isRewarded"));
        adConfig.setShouldAllowSkip(obj.optBoolean("shouldAllowSkip"));
        // A missing key gives 0. optInt also converts a numeric string, so "5" gives 5.
        adConfig.setDefaultSkipTime(obj.optInt("defaultSkipTime"));
        adConfig.setSkipConfirmMessage(obj.optString("skipConfirmMessage"));
        adConfig.setBackButtonDisabled(obj.optBoolean("backButtonDisabled"));
        // The JSON key is shouldAllowMute even though the setter is setIsAllowMute. The writer
        // uses the same key, so both directions match.
        adConfig.setIsAllowMute(obj.optBoolean("shouldAllowMute"));
        adConfig.setShouldSkipConfirm(obj.optBoolean("shouldSkipConfirm"));
        adConfig.setSkipConfirmYesLabel(obj.optString("skipConfirmYesLabel"));
        adConfig.setSkipConfirmNoLabel(obj.optString("skipConfirmNoLabel"));
        adConfig.setSkipTimerMessage(obj.optString("skipTimerMessage"));
        adConfig.setIncentiveMessage(obj.optString("incentiveMessage"));
        return adConfig;
    }
    
    public static PokktConfig getTellalinConfigFromJSONString (String tellalinConfigJSON)
    {
        JSONObject obj = null;
        try {
            obj = new JSONObject(tellalinConfigJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        PokktConfig appConfig = new PokktConfig();
        appConfig.setSecurityKey(obj.optString("securityKey"));
        appConfig.setApplicationId(obj.optString("applicationId"));
        // The integration type arrives as an int and is mapped through tryParse. A missing key
        // reaches tryParse as 0.
        appConfig.setIntegrationType(PokktIntegrationType.tryParse(obj.optInt("integrationType")));
        appConfig.setThirdPartyUserId(obj.optString("thirdPartyUserId"));
        appConfig.setOfferWallAssetValue(obj.optString("offerwallAssetValue"));
        appConfig.setCloseOnSuccessFlag(obj.optBoolean("closeOnSuccessFlag"));
        appConfig.setName(obj.optString("name"));
        appConfig.setAge(obj.optString("age"));
        appConfig.setSex(obj.optString("sex"));
        appConfig.setMobileNo(obj.optString("mobileNo"));
        appConfig.setEmailAddress(obj.optString("emailAddress"));
        appConfig.setLocation(obj.optString("location"));
        appConfig.setBirthday(obj.optString("birthday"));
        appConfig.setMaritalStatus(obj.optString("maritalStatus"));
        appConfig.setFacebookId(obj.optString("facebookId"));
        appConfig.setTwitterHandle(obj.optString("twitterHandle"));
        appConfig.setEducation(obj.optString("education"));
        appConfig.setNationality(obj.optString("nationality"));
        appConfig.setEmployment(obj.optString("employment"));
        appConfig.setMaturityRating(obj.optString("maturityRating"));
        appConfig.setGoogleAnalyticsID(obj.optString("googleAnalyticsID"));
        appConfig.setMixPanelProjectToken(obj.optString("mixPanelProjectToken"));
        appConfig.setFlurryApplicationKey(obj.optString("flurryApplicationKey"));

        // Analytics, Optional
        String analyticTypeString = obj.optString("selectedAnalyticsType");
        // A missing or empty value becomes "NONE", so valueOf is never given an empty name.
        analyticTypeString = analyticTypeString.isEmpty() ? "NONE" : obj.optString("selectedAnalyticsType");
        // Any other value must match an AnalyticsType constant name exactly, including case.
        // Otherwise valueOf throws IllegalArgumentException, which is not caught here.
        appConfig.setSelectedAnalyticsType(AnalyticsType.valueOf(analyticTypeString));
        return appConfig;
    }

    public static String getJSONStringForAdConfig (AdConfig adConfig, Map<String, String> extraKeysValues)
    {
        try {
            JSONObject obj = new JSONObject();
            obj.put("screenName", adConfig.getScreenName());
            obj.put("isRewarded", adConfig.isRewarded());
            obj.put("shouldAllowSkip", adConfig.isShouldAllowSkip());
            obj.put("defaultSkipTime", adConfig.getDefaultSkipTime());
            obj.put("skipConfirmMessage", adConfig.getSkipConfirmMessage());
            obj.put("backButtonDisabled", adConfig.isBackButtonDisabled());
            obj.put("shouldAllowMute", adConfig.isAllowMute());
            obj.put("shouldSkipConfirm", adConfig.getShouldSkipConfirm());
            obj.put("skipConfirmYesLabel", adConfig.getSkipConfirmYesLabel());
            obj.put("skipConfirmNoLabel", adConfig.getSkipConfirmNoLabel());
            obj.put("skipTimerMessage", adConfig.getSkipTimerMessage());
            obj.put("incentiveMessage", adConfig.getIncentiveMessage());

            // A null map writes no "extraValues" key at all, while an empty map writes an empty
            // object. For example, a map holding IS_AVAILABLE → "true" becomes
            // "extraValues":{"IS_AVAILABLE":"true"}.
            if(extraKeysValues != null) {
                JSONObject extraObj = new JSONObject();
                for (Map.Entry<String, String> pair: extraKeysValues.entrySet()) {
                    // org.json's put with a null value removes the key, so a null value leaves
                    // that entry out of the output.
                    extraObj.put(pair.getKey(), pair.getValue());
                }
                obj.put("extraValues", extraObj);
            }

            return obj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            // On failure, notifyFramework forwards this null as the message parameter.
            return null;
        }
    }
    
    public static InAppPurchaseDetail getIAPDetailsFromJSONString (String iapDetailsData)
    {
        JSONObject obj = null;
        try {
            obj = new JSONObject(iapDetailsData);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        InAppPurchaseDetail iap = new InAppPurchaseDetail();
        iap.setProductId(obj.optString("productId"));
        // The price is read as an int, so a JSON value of 0.99 becomes 0.
        iap.setPrice(obj.optInt("price"));
        iap.setCurrencyCode(obj.optString("currencyCode"));
        iap.setTitle(obj.optString("title"));
        iap.setDescription(obj.optString("description"));
        iap.setPurchaseData(obj.optString("purchaseData"));
        iap.setPurchaseSignature(obj.optString("purchaseSignature"));

        // purchaseStore must name an IAPStoreType constant exactly. A missing key gives "", which
        // valueOf rejects with IllegalArgumentException, and that is not caught here.
        iap.setPurchaseStore(IAPStoreType.valueOf(obj.optString("purchaseStore")));
        return iap;
    }
}
