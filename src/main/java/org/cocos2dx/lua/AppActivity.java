/*
 * Runs the game's Android activity and links its Lua scripts to Facebook and Google sign-in.
 * onCreate builds an AccountFile with the activity and keeps one FaceBookLogin, FaceBookShareUtils
 * and GoogleLogin in static fields, so the static methods Lua calls can reach them. Each Lua call
 * stores its function id in a static field of a helper and then starts a flow. The answer comes
 * back through onActivityResult. The static methods only work after onCreate has run.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    private static FaceBookLogin mFaceBookLogin;
    private static FaceBookShareUtils mFaceBookShareUtils;
    private static GoogleLogin mGoogleLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new AccountFile(this);
        mFaceBookLogin = new FaceBookLogin(this);
        // The share helper gets the login's CallbackManager, so the one call in onActivityResult
        // feeds the Facebook login, share and invite results.
        mFaceBookShareUtils = new FaceBookShareUtils(this, mFaceBookLogin.getCallbackManager());
        mGoogleLogin = new GoogleLogin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook manager, which picks a handler by request code; Google
        // sign-in is told apart by RC_SIGN_IN alone.
        mFaceBookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleLogin.RC_SIGN_IN) {
            mGoogleLogin.handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage permission answers go to AccountFile, which uses them to finish a backup or
        // recovery it was waiting on.
        AccountFile.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // Called from Lua through the engine's bridge; each answers the given Lua function with JSON.

    public static void fbLogin(int luaFunctionId) {
        // The id is stored before login starts because the answer arrives later; a second call
        // before then overwrites it, so only the last Lua function is answered.
        FaceBookLogin.signInCallBackId = luaFunctionId;
        mFaceBookLogin.login();
    }

    public static void fbLogout() {
        mFaceBookLogin.logout();
    }

    public static void fbShare(int luaFunctionId) {
        FaceBookShareUtils.shareCallBackId = luaFunctionId;
        mFaceBookShareUtils.share();
    }

    public static void fbInvite(int luaFunctionId) {
        FaceBookShareUtils.inviteCallBackId = luaFunctionId;
        mFaceBookShareUtils.sendGameRequestToFriend();
    }

    public static void googleLogin(int luaFunctionId) {
        GoogleLogin.signInCallBackId = luaFunctionId;
        mGoogleLogin.signIn();
    }

    public static void googleLogout() {
        mGoogleLogin.signOut();
    }

}
