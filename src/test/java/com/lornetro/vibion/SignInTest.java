/*
 * Covers Google sign-in from the request screen. This includes the sign-in dialog and the result
 * handed to onActivityResult under request code 9001. Registration on the local server and the
 * account remembered on later launches are checked too. Sign-in results are built by signedIn from
 * account JSON, so no sign-in screen actually runs. Registration is awaited because it only
 * completes when the server answers.
 */
package com.lornetro.vibion;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppHarness {

    /** What the Google sign-in screen returns for an account. */
    static Intent signedIn(String email) throws Exception {
        // expirationTime is in seconds and one hour ahead, so the account built from it is not
        // expired.
        String json = "{\"id\":\"7\",\"email\":\"" + email + "\",\"displayName\":\"Ann\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"o7\",\"grantedScopes\":[]}";
        // GoogleSignInAccount.zab parses the JSON into an account, which is put in the extra named
        // googleSignInAccount.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(json));
    }

    /** Opens Request and taps its sign-in button. */
    static MaterialDialog openSignIn(MainActivity activity) {
        // Id 600 opens the Request screen; child 1 of its root is the sign-in button.
        tap(activity, 600);
        ((ViewGroup) content(activity).getView()).getChildAt(1).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static TextView requestText(MainActivity activity) {
        return (TextView) ((ViewGroup) content(activity).getView()).getChildAt(0);
    }

    @Test
    public void signInRegistersOnTheServerAndIsRemembered() throws Exception {
        AppPreferences prefs = ThemeApp.getInstance().getPreferences();
        MainActivity activity = launch();
        MaterialDialog dialog = openSignIn(activity);
        ((ViewGroup) dialog.getCustomView().findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The inner view of sign_in_button starts an activity for result with code 9001, and the
        // test answers that code itself.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(9001, Activity.RESULT_OK, signedIn("ann@mail.example"));
        // The saved user id is the account's email once registration completes.
        await(prefs::isRegistered);
        assertEquals("ann@mail.example", prefs.getUserId());
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.signed_in_snackbar), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // A fresh launch must show the saved email on the Request screen.
        MainActivity again = launch();
        tap(again, 600);
        assertTrue(requestText(again).getText().toString().contains("ann@mail.example"));
    }

    @Test
    public void cancelFailedSignInOrServerRefusalRegisterNoOne() throws Exception {
        MainActivity activity = launch();
        MaterialDialog dialog = openSignIn(activity);
        dialog.getCustomView().findViewById(R.id.btn_signin_cancel).performClick();
        assertFalse(dialog.isShowing());
        dialog = openSignIn(activity);
        // A canceled result comes first and must leave the dialog open.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        // An empty email is refused by the server, logged as register result 0, and nothing is
        // stored.
        activity.onActivityResult(9001, Activity.RESULT_OK, signedIn(""));
        await(() -> recorded("register result 0"));
        assertFalse(ThemeApp.getInstance().getPreferences().isRegistered());
        assertTrue(dialog.isShowing());
        // The request text still asks the user to sign in.
        assertEquals("Sign in to request icons.", requestText(activity).getText().toString());
    }
}
