/*
 * Runs an interactive Google Play Games sign-in from a headless fragment and reports the result to
 * Unity as one string message. onCreate reads the web client id and callback name from the
 * arguments, onResume launches the sign-in intent, and onActivityResult handles the reply. A
 * successful account with a display name is sent as GPGSUserInfo JSON. An account without a name
 * is passed to RGGPGSUtil.getPlayerInfo, which sends its own message. Each reporting path removes
 * the fragment by its tag.
 */
package com.veldatro.plugins.gpgs;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.veldatro.plugins.utilities.UnityController;

public class GPGSSignInFragment extends Fragment {

    /**
     * The fragment is added under this tag, and removeFragment looks it up by the same tag to take
     * it off again.
     */
    static final String FRAGMENT_NAME = "GPGSSignInFragment";
    private static final int REQUEST_CODE = 1231231231;
    private String functionName;
    private String webClientId;

    private void interactiveSignIn() {

        // The server auth code and the id token are both requested for the same web client id, so
        // a successful account carries both values that GPGSUserInfo serialises.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(this.webClientId).requestIdToken(this.webClientId).build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(getActivity(), gso);
        Intent intent = signInClient.getSignInIntent();
        // Because the fragment's own startActivityForResult is used, the reply comes to
        // onActivityResult here rather than to the host activity.
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void removeFragment() {

        FragmentManager fragmentManager = getActivity().getFragmentManager();

        // Looking the fragment up by tag means nothing happens when no fragment is registered
        // under that tag.
        Fragment frgInst = fragmentManager.findFragmentByTag(FRAGMENT_NAME);
        if (frgInst != null) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(frgInst).commit();
        }
    }

    private void sendCallbackToUnity(String dataToSend) {

        // Unity receives an empty string instead of null
        if (dataToSend == null) {

            dataToSend = "";
        }

        // The fragment is removed first, so it is already being detached when the result goes out.
        removeFragment();
        UnityController.sendMessageToUnity("RGPluginManager", this.functionName, dataToSend);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.d("TAG", "Result: " + resultCode);

        // This stays null when the request code belongs to another request, and
        // sendCallbackToUnity then turns it into an empty string.
        String dataToSend = null;

        if (requestCode == REQUEST_CODE) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {

                // An account without a display name is completed through the games Players API.
                // That path sends its own Unity message, so the fragment only removes itself here.
                if (result.getSignInAccount().getDisplayName() == null || result.getSignInAccount().getDisplayName().isEmpty()) {

                    removeFragment();
                    RGGPGSUtil.getPlayerInfo(getActivity(), result.getSignInAccount(), functionName);
                    return;

                } else {

                    dataToSend = new GPGSUserInfo.Builder(result.getSignInAccount()).build().toString();
                }

            } else if (result != null) {

                // A failed result reports its status message, which may itself be null and then
                // reaches Unity as an empty string.
                dataToSend = result.getStatus().getStatusMessage();
            } else {

                // No result could be read from the intent, so the literal text "Null" is sent.
                dataToSend = "Null";
            }
        }

        sendCallbackToUnity(dataToSend);
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {

            this.webClientId = args.getString("webClientId");
            this.functionName = args.getString("functionName");

        } else {

            RGGPGSUtil.log("onCreate->>Arguments are null, so cannot show GPGS Login UI");
            // With no arguments there is nothing to sign in with, so the method replies at once
            // with an empty string and removes the fragment.
            sendCallbackToUnity(null);
        }
    }

    public void onResume() {

        super.onResume();

        // The sign-in UI is started only from here, after onCreate has stored the client id it
        // needs.
        interactiveSignIn();
    }
}
