/*
 * Static entry points that sign a player in to Google Play Games and send the profile JSON to the
 * "RGPluginManager" receiver under a method name the caller gives. getGPGSUserInfo reuses the last
 * signed-in account when it already has a server auth code. Otherwise signIn tries a silent
 * sign-in and, if that fails, adds GPGSSignInFragment to the activity to show the UI. A signed-in
 * account without a display name goes through getPlayerInfo, which fetches the games Player record
 * and sends that instead. Several paths cast the Context to Activity, so callers must pass an
 * Activity.
 */
package com.veldatro.plugins.gpgs;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.UnityController;

public class RGGPGSUtil {

    public static void getGPGSUserInfo(Context context, final String clientId, final String callbackFunctionName) {

        // The cached account is used only when its server auth code is present and non-empty.
        // Otherwise the flow goes through signIn, which requests a new code.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);

        if (signInAccount != null && signInAccount.getServerAuthCode() != null && !signInAccount.getServerAuthCode().isEmpty()) {

            GPGSUserInfo userInfo = new GPGSUserInfo.Builder(signInAccount).build();
            UnityController.sendMessageToUnity("RGPluginManager", callbackFunctionName, userInfo.toString());
        } else {

            signIn(context, clientId, callbackFunctionName);
        }
    }

    /**
     * Fills the profile from the games Player record when the account has no display name. On
     * failure Unity gets an empty string, as from the sign-in fragment.
     */
    static void getPlayerInfo(final Context context, final GoogleSignInAccount signInAccount, final String callbackFunctionName) {

        PlayersClient playersClient = Games.getPlayersClient(context, signInAccount);
        playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {

                // The message starts empty so that an exception or an unsuccessful task still
                // sends a reply, with no content.
                String dataToSend = "";

                if (task.isSuccessful()) {

                    log("getGPGSUserInfo->getCurrentPlayer->>Success, " + task.getResult().getDisplayName());

                    // The Player record holds no auth code or id token, so both are copied from
                    // the sign-in account.
                    GPGSUserInfo userInfo = new GPGSUserInfo.Builder(task.getResult()).setServerAuthCode(signInAccount.getServerAuthCode()).setIdToken(signInAccount.getIdToken()).build();
                    dataToSend = userInfo.toString();

                } else if (task.getException() != null) {

                    log("getGPGSUserInfo->getCurrentPlayer->>Exception: " + task.getException().getMessage());
                } else {

                    log("getGPGSUserInfo->getCurrentPlayer->>Not Successfull");
                }

                // This runs in every branch, so each completion of the player task sends exactly
                // one message.
                UnityController.sendMessageToUnity("RGPluginManager", callbackFunctionName, dataToSend);
            }
        });
    }

    private static void interactiveSignIn(Context context, String clientId, String callbackFunctionName) {

        Bundle uiBundle = new Bundle();
        uiBundle.putString("webClientId", clientId);
        uiBundle.putString("functionName", callbackFunctionName);

        GPGSSignInFragment fragment = new GPGSSignInFragment();
        // The fragment reads these two keys in onCreate. Without arguments it replies at once with
        // an empty string.
        fragment.setArguments(uiBundle);

        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment has no view of its own and is added under the content root with the
        // FRAGMENT_NAME tag, so it can find and remove itself later.
        fragmentTransaction.add(android.R.id.content, fragment, GPGSSignInFragment.FRAGMENT_NAME).commit();
    }

    static void log(String log) {

        RGPluginsLog.d("RGGPGSPlugin", "RGGPGSPlugin->" + log);
    }

    /**
     * Tries a silent sign-in first and falls back to the sign-in UI when it fails.
     *
     * @param context
     * @param clientId                Web client id used for the server auth code and id token
     * @param callbackFunctionName
     */
    public static void signIn(final Context context, final String clientId, final String callbackFunctionName) {

        // The false argument asks for an auth code without forcing a refresh token. Apart from
        // that explicit flag, these options match the ones the fragment builds.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(clientId, false).requestIdToken(clientId).build();

        GoogleSignInClient signInClient = GoogleSignIn.getClient(((Activity) context), signInOptions);
        // Passing the activity ties the listener to the activity's lifecycle, so the callback is
        // dropped if the activity stops before the task completes.
        signInClient.silentSignIn().addOnCompleteListener(((Activity) context), new OnCompleteListener<GoogleSignInAccount>() {

            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {

                if (task.isSuccessful()) {

                    // This is the same display-name test as in the fragment: a named account is
                    // sent directly, and an unnamed one is completed from the Player record.
                    if (task.getResult().getDisplayName() != null && !task.getResult().getDisplayName().isEmpty()) {

                        GPGSUserInfo.Builder builder = new GPGSUserInfo.Builder(task.getResult());
                        UnityController.sendMessageToUnity("RGPluginManager", callbackFunctionName, builder.build().toString());
                    } else {

                        RGGPGSUtil.getPlayerInfo(context, task.getResult(), callbackFunctionName);
                    }
                } else {

                    log("getGPGSUserInfo->onComplete->>Sign-in via UI");
                    // A failed silent sign-in falls back to the sign-in UI, whatever the cause of
                    // the failure.
                    interactiveSignIn(context, clientId, callbackFunctionName);
                }
            }
        });
    }
}
