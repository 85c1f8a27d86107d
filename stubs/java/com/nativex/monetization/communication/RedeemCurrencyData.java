// Stand-in for the NativeX SDK's redemption: the currency earned by the ads shown to their end
// and the actions taken since the last redemption, and the alert that tells the user.
package com.nativex.monetization.communication;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

public class RedeemCurrencyData {

    private final String receiptId;
    private final int amount;
    private final List<Integer> actionIds;

    public RedeemCurrencyData(String receiptId, int amount, List<Integer> actionIds) {
        this.receiptId = receiptId;
        this.amount = amount;
        this.actionIds = actionIds;
    }

    public void showAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Reward")
                .setMessage("You earned " + amount + " coins.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
