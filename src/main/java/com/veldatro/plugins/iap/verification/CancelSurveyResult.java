package com.veldatro.plugins.iap.verification;

/**
 * Dao Object for the reason a user gave when cancelling a subscription
 */
public class CancelSurveyResult {
    private int cancelSurveyReason;
    private String userInputCancelReason;
}
