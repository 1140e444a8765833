/*
 * Signs in with Google, requesting an ID token for the server client id held in resources, plus
 * the email, id and profile. signIn launches the sign-in activity with request code RC_SIGN_IN.
 * handleSignInResult takes the finished task and sends the ID token to Lua as JSON with type
 * "googleLogin", or sends empty data when the task failed. Reports go through runNativeCallback to
 * the Lua function held in signInCallBackId.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.yepplay.domino.ad.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLogin  {

    private static AppActivity activity;

    /**
     * Request code that identifies this sign-in when the activity receives its result.
     */
    public static final int RC_SIGN_IN = 9001;
    public static int signInCallBackId;

    public GoogleSignInOptions gso;
    public GoogleSignInClient mGoogleSignInClient;

    // Initialize with the activity
    public GoogleLogin(AppActivity mactivity) {

        GoogleLogin.activity = mactivity;

        gso =  new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mactivity.getString(R.string.google_server_client_id))
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();

        // Built once from the options above and reused for sign-in and sign-out.
        mGoogleSignInClient = GoogleSignIn.getClient(mactivity, gso);

    }

    public GoogleSignInAccount getAccount() {
        // Returns the last signed-in account, or null if there is none.
        return GoogleSignIn.getLastSignedInAccount(activity);
    }

    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void signOut() {
        // The sign-out result is not observed, and Lua is not notified.
        mGoogleSignInClient.signOut();
    }

    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows the task's ApiException when sign-in failed, which routes cancels
            // and errors to the catch below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();

            JSONObject ob = new JSONObject();
            ob.put("type", "googleLogin");
            ob.put("data", idToken);
            GoogleLogin.runNativeCallback(signInCallBackId, ob.toString());

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("googleLogin", "signInResult:failed code=" + e.getStatusCode());
            JSONObject ob = new JSONObject();
            try {
                ob.put("type", "googleLogin");
                ob.put("data", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            GoogleLogin.runNativeCallback(signInCallBackId, ob.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the GL thread and then releases the Lua function, so each id is single-use.
     */
    public static void runNativeCallback(final int luaFunctionId, final String params) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, params);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
            }
        });
    }

}
