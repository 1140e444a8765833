/*
 * Runs Facebook login and reports the outcome to Lua as a JSON string whose type is "fbLogin". The
 * constructor registers a login callback on a new CallbackManager, which getCallbackManager
 * exposes so that activity results can be routed to it. On success, getLoginInfo asks the Graph
 * API for the user's id and then sends the id together with the access token. Cancel and error
 * send an empty id with the token "cancel" or "error". Every report goes through runNativeCallback
 * to the Lua function whose id is held in signInCallBackId.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookLogin  {

    /**
     * Static so that the static runNativeCallback can reach the GL thread; the last constructed
     * instance sets it.
     */
    private static AppActivity activity;
    private LoginManager loginManager;
    private CallbackManager callbackManager;

    public static String token = "";
    private List<String> permissions = Collections.emptyList();
    /**
     * Handle of the Lua function to call; runNativeCallback releases it after one call, so each
     * login needs a fresh id.
     */
    public static int signInCallBackId;

    public FaceBookLogin(AppActivity activity) {

        FaceBookLogin.activity = activity;

        callbackManager = CallbackManager.Factory.create();

        // Registered once; these callbacks fire only when the callbackManager receives the login
        // activity's result.
        getLoginManager().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                getLoginInfo(accessToken);
            }

            @Override
            public void onCancel() {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("type", "fbLogin");
                    ob.put("id", "");
                    ob.put("token", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FaceBookLogin.runNativeCallback(signInCallBackId, ob.toString());
            }

            @Override
            public void onError(FacebookException exception) {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("type", "fbLogin");
                    ob.put("id", "");
                    ob.put("token", "error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FaceBookLogin.runNativeCallback(signInCallBackId, ob.toString());
            }
        });

        // Read permissions requested by login(), assigned before any login can start.
        permissions = Arrays.asList("email", "public_profile");

    }

    public void login() {
        // The result arrives later through the callback registered in the constructor.
        getLoginManager().logInWithReadPermissions(activity, permissions);
    }

    public void logout() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Logs out only when a current access token exists.
        if (accessToken != null) {
            getLoginManager().logOut();
        }
    }

    /**
     * Sends an asynchronous "me" request limited to the id field. When the response object is
     * null, nothing is reported to Lua.
     */
    public void getLoginInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            String id = object.optString("id");
                            Log.d("fbLogin", "onCompleted: "+  object.toString());

                            JSONObject ob = new JSONObject();
                            try {
                                ob.put("type", "fbLogin");
                                ob.put("id", id);
                                // The token comes from the access token passed in, not from the
                                // Graph response.
                                ob.put("token", accessToken.getToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FaceBookLogin.runNativeCallback(signInCallBackId, ob.toString());

                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        request.setParameters(parameters);

        request.executeAsync();
    }

    /**
     * Caches the shared LoginManager instance on first use.
     */
    private LoginManager getLoginManager() {

        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }

        return loginManager;

    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Posts the call to the GL thread, where the Lua state runs, and then releases the function,
     * so each id can be used only once.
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
