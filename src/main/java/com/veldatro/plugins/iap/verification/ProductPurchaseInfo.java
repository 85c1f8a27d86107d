/*
 * Holds the fields of one purchase record as plain values and exposes them only through getters.
 * Nothing in the class assigns a field, so any value not filled in from outside keeps its Java
 * default: 0, false or null.
 */
package com.veldatro.plugins.iap.verification;

/**
 * Dao Object For the Purchase Information
 */

public class ProductPurchaseInfo {
    /**
     * Fields ending in Millis are returned exactly as stored, as raw longs, with no conversion or
     * time-zone handling.
     */
    private long expiryTimeMillis;
    /**
     * The int state, reason and type fields are returned as raw codes; no mapping to meanings
     * exists in this class, so callers must interpret them.
     */
    private int cancelReason;
    private int paymentState;
    /**
     * May be null when no survey result was supplied, since nothing here creates one.
     */
    private CancelSurveyResult cancelSurveyResult;
    private String countryCode;
    private String developerPayload;
    private int consumptionState;
    private String profileName;
    private String linkedPurchaseToken;
    private int purchaseType;
    private String emailAddress;
    private String profileId;
    private String kind;
    private String priceCurrencyCode;
    private boolean autoRenewing;
    private String orderId;
    private long userCancellationTimeMillis;
    private String familyName;
    private String givenName;
    private long purchaseTimeMillis;
    private long startTimeMillis;
    /**
     * Stored and returned as a long with no scaling; any conversion into currency units is left to
     * the caller.
     */
    private long priceAmountMicros;
    private int purchaseState;

    public int getCancelReason() {
        return cancelReason;
    }

    public CancelSurveyResult getCancelSurveyResult() {
        return cancelSurveyResult;
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getKind() {
        return kind;
    }

    public String getLinkedPurchaseToken() {
        return linkedPurchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPaymentState() {
        return paymentState;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getUserCancellationTimeMillis() {
        return userCancellationTimeMillis;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
