/*
 * Shows the Facebook link-share dialog and the game-request (invite) dialog, and reports each
 * result to Lua as a JSON string. Both dialogs register callbacks on the CallbackManager passed to
 * the constructor, so they fire only once activity results reach that manager. Share results go to
 * shareCallBackId with type "fbShare", and invite results go to inviteCallBackId with type
 * "fbInvite". In both cases, error "0" means success, "1" means cancel and "2" means error.
 * Delivery goes through runNativeCallback on the GL thread, which releases the Lua function after
 * one call.
 */
package org.cocos2dx.lua;

import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.yepplay.domino.ad.R;

import java.util.List;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookShareUtils {

    /**
     * Static so that the static runNativeCallback can post to the GL thread; each new instance
     * replaces it.
     */
    private static AppActivity mActivity;

    private ShareDialog shareDialog;
    private GameRequestDialog requestDialog;
    private CallbackManager callBackManager;
    /**
     * Separate ids let a share and an invite each report to their own Lua handler.
     */
    public static int shareCallBackId;
    public static int inviteCallBackId;

    public FaceBookShareUtils(AppActivity activity, CallbackManager callbackManager) {

        mActivity = activity;
        callBackManager = callbackManager;

        shareDialog = new ShareDialog(mActivity);

        shareDialog.registerCallback(callBackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                String id = result.getPostId();

                JSONObject ob = new JSONObject();
                try {
                    ob.put("type", "fbShare");
                    ob.put("error", "0");
                    ob.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FaceBookShareUtils.runNativeCallback(shareCallBackId, ob.toString());
            }

            @Override
            public void onCancel() {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("type", "fbShare");
                    ob.put("error", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FaceBookShareUtils.runNativeCallback(shareCallBackId, ob.toString());
            }

            @Override
            public void onError(FacebookException exception) {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("type", "fbShare");
                    ob.put("error", "2");
                    // Only share errors carry a message; invite errors send the code alone.
                    ob.put("errorMsg", exception.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FaceBookShareUtils.runNativeCallback(shareCallBackId, ob.toString());
            }
        });

        requestDialog = new GameRequestDialog(mActivity);

        requestDialog.registerCallback(callBackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                String id = result.getRequestId();
                List<String> recipients = result.getRequestRecipients();
                JSONObject ob = new JSONObject();
                try {
                    ob.put("type", "fbInvite");
                    ob.put("error", "0");
                    ob.put("id", id);
                    // The list is sent through toString as a bracketed text, not as a JSON array:
                    // recipients "1" and "2" become "[1, 2]".
                    ob.put("recipients", recipients.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FaceBookShareUtils.runNativeCallback(inviteCallBackId, ob.toString());
            }

            @Override
            public void onCancel() {

                JSONObject ob = new JSONObject();
                try {
                    ob.put("type", "fbInvite");
                    ob.put("error", "1");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                FaceBookShareUtils.runNativeCallback(inviteCallBackId, ob.toString());
            }

            @Override
            public void onError(FacebookException error) {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("type", "fbInvite");
                    ob.put("error", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FaceBookShareUtils.runNativeCallback(inviteCallBackId, ob.toString());
            }
        });

    }

    /**
     * Picks one of two invite messages at random. nextInt(2) yields 0 or 1: 1 selects
     * invite_tips_1 and 0 selects invite_tips_2.
     */
    public void sendGameRequestToFriend() {
        String msg;
        Random r = new Random();

        int i = r.nextInt(2);
        if (i % 2 == 1) {
            msg = mActivity.getString(R.string.invite_tips_1);
        } else {
            msg = mActivity.getString(R.string.invite_tips_2);
        }

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(msg)
                .build();

        // The outcome arrives through the request callback registered in the constructor.
        requestDialog.show(content);

    }

    /**
     * Shows the dialog only when link content can be shared; otherwise nothing is shown and Lua
     * gets no callback.
     */
    public void share() {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(mActivity.getString(R.string.app_site)))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    /**
     * Runs on the GL thread and then releases the Lua function, so each stored id serves one
     * callback.
     */
    public static void runNativeCallback(final int luaFunctionId, final String params) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, params);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
            }
        });
    }

}
