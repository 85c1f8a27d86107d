/*
 * Checks that Google sign-in results reach Unity as messages to RGPluginManager and the method
 * name the caller passes. Accounts are put into the shadow AccountManager. The sign-in activity
 * that the plugin's fragment starts is run by hand, and its result is fed back to the game
 * activity. setUp clears the captured messages, so each await only sees replies from its own test.
 */
package com.veldatro.plugins.gpgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class RGGPGSUtilTest {

    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityMessages.clear();
    }

    private void addAccount(String name) {
        shadowOf(AccountManager.get(game)).addAccount(new Account(name, "com.google"));
    }

    /** Android's part: the sign-in screen the fragment opened runs and its result goes back. */
    private void runSignInScreen() {
        // The first idle lets the fragment commit and start its sign-in intent. The second idle,
        // after receiveResult, lets the result callback and the fragment's removal run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(game.getApplication()).getNextStartedActivity();
        // SignInHubActivity is built from the very intent the plugin started, so its result code
        // and data depend on the accounts present at that moment.
        Activity signIn = Robolectric.buildActivity(SignInHubActivity.class, screen).setup().get();
        shadowOf(game).receiveResult(screen, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInPlayersInfoReachesTheMethodNamed() throws Exception {
        addAccount("ava.rider@example.com");
        // With an account already on the device, getGPGSUserInfo answers without the test driving
        // the sign-in screen.
        RGGPGSUtil.getGPGSUserInfo(game, "web-client-1", "OnUserInfo");
        JSONObject info = new JSONObject(UnityMessages.await("RGPluginManager.OnUserInfo"));
        assertEquals("ava.rider", info.getString("displayName"));
        assertEquals("ava.rider@example.com", info.getString("email"));
        assertNotNull(info.getString("serverAuthCode"));

        // signed in now, with a server auth code: the kept account answers
        RGGPGSUtil.getGPGSUserInfo(game, "web-client-1", "OnUserInfo");
        assertEquals(info.toString(), new JSONObject(UnityMessages.await("RGPluginManager.OnUserInfo")).toString());
    }

    @Test
    public void withoutAnAccountTheFailureReachesTheMethodAndTheFragmentGoes() throws Exception {
        RGGPGSUtil.signIn(game, "web-client-1", "OnSignIn");
        runSignInScreen();
        // With no account the message is plain failure text rather than JSON, and the fragment is
        // gone afterwards.
        assertEquals("Sign-in failed: no Google account on this device", UnityMessages.await("RGPluginManager.OnSignIn"));
        assertNull(game.getFragmentManager().findFragmentByTag(GPGSSignInFragment.FRAGMENT_NAME));
    }

    @Test
    public void accountWithoutADisplayNameIsCompletedFromThePlayer() throws Exception {
        RGGPGSUtil.signIn(game, "web-client-1", "OnSignIn");
        shadowOf(Looper.getMainLooper()).idle();
        // The account is added after the first idle, so it exists when the sign-in screen is
        // built. Its name has nothing before the @, yet the asserts expect an id beginning with g
        // and a display name beginning with "Player ".
        addAccount("@example.com");
        runSignInScreen();

        JSONObject info = new JSONObject(UnityMessages.await("RGPluginManager.OnSignIn"));
        assertTrue(info.getString("id").startsWith("g"));
        assertTrue(info.getString("displayName").startsWith("Player "));
        assertNotNull(info.getString("serverAuthCode"));
        assertNull(game.getFragmentManager().findFragmentByTag(GPGSSignInFragment.FRAGMENT_NAME));
    }
}
