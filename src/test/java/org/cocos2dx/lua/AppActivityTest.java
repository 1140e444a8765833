/*
 * Robolectric tests that drive AppActivity the way Lua would. Each test calls a static entry
 * point, answers the screen the activity started with answer(), and reads with lua() the JSON the
 * Lua function got through the bridge stub's log. launch builds a new activity before each test,
 * so onCreate has filled the static helpers first. The account tests write files under the app's
 * files dir and external storage. They grant or withhold storage permissions to steer
 * AccountFile's backup and recovery.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.yepplay.domino.ad.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    private AppActivity activity;
    private ShadowActivity shadow;
    private File sdcard;
    private File account;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadow = shadowOf(activity);
        sdcard = Environment.getExternalStorageDirectory();
        // The live account file; the backups checked below are copies of it on external storage.
        account = new File(activity.getFilesDir(), "tlobby_db/tuuid.co");
    }

    @Test
    public void startsMainApplicationAndAppActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateBackupWithStorageGrantedCopiesAccountFileToBothBackups() throws Exception {
        write(account, "account");
        // With both permissions already granted, updateBackup copies at once without asking.
        shadowOf(activity.getApplication()).grantPermissions(WRITE, READ);

        // One call must fill both backup places: the storage root and the .SZYP folder.
        AccountFile.updateBackup(true);

        assertEquals("account", read(new File(sdcard, ".system.szh")));
        assertEquals("account", read(new File(sdcard, ".SZYP/.system.szh")));
    }

    @Test
    public void updateBackupAsksForStorageAndCopiesOnlyOnceGranted() throws Exception {
        write(account, "account");

        AccountFile.updateBackup(true);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(AccountFile.REQUEST_CODE_BACKUP_STORAGE_PERMISSIONS, request.requestCode);

        // -1 is PackageManager.PERMISSION_DENIED; a refusal must leave no backup behind. The
        // arrays have two entries, one for each permission asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1, -1});
        assertFalse(new File(sdcard, ".system.szh").exists());

        // 0 is PERMISSION_GRANTED; answering the same request code again with a grant must now do
        // the copies.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
        assertEquals("account", read(new File(sdcard, ".system.szh")));
        assertEquals("account", read(new File(sdcard, ".SZYP/.system.szh")));
    }

    @Test
    public void doRecoveryRestoresMissingAccountFileFromSdcardRootElseFromSecondBackup() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE, READ);
        // Only the second backup exists, so recovery can only take "second".
        write(new File(sdcard, ".SZYP/.system.szh"), "second");

        AccountFile.doRecovery(true);
        assertEquals("second", read(account));

        assertTrue(account.delete());
        // With the account file deleted and both backups present, "root" wins, so the root copy
        // comes before the .SZYP copy.
        write(new File(sdcard, ".system.szh"), "root");
        AccountFile.doRecovery(true);
        assertEquals("root", read(account));
    }

    @Test
    public void doRecoveryGrantedLaterKeepsExistingAccountFileAndRestoresMissingOne() throws Exception {
        write(account, "current");
        write(new File(sdcard, ".system.szh"), "older");
        write(new File(sdcard, ".yepplaydebug.co"), "debug");

        // No permissions are granted yet, so recovery must first ask, under its own request code.
        AccountFile.doRecovery(true);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(AccountFile.REQUEST_CODE_RECOVERY_STORAGE_PERMISSIONS, request.requestCode);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
        // The existing "current" account file is not overwritten by the "older" backup. The debug
        // file on storage is still restored into dlobby_db.
        assertEquals("current", read(account));
        assertEquals("debug", read(new File(activity.getFilesDir(), "dlobby_db/duuid.co")));
    }

    @Test
    public void fbLoginAnswersLuaWithTokenOrCancelOrErrorAndFbLogoutClearsIt() throws Exception {
        AppActivity.fbLogin(1);
        // RESULT_OK with a token and user id must reach Lua 1 as type fbLogin, id "42", token
        // "token-1". The same token becomes the current access token.
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "token-1").putExtra(LoginManager.EXTRA_USER_ID, "42"));
        JSONObject ob = lua(1);
        assertEquals("fbLogin", ob.getString("type"));
        assertEquals("42", ob.getString("id"));
        assertEquals("token-1", ob.getString("token"));
        assertNotNull(AccessToken.getCurrentAccessToken());
        AppActivity.fbLogout();
        assertNull(AccessToken.getCurrentAccessToken());

        AppActivity.fbLogin(2);
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled login answers with the word "cancel" in the token field, not with an error
        // field.
        assertEquals("cancel", lua(2).getString("token"));

        AppActivity.fbLogin(3);
        // An error extra wins even with RESULT_OK, so Lua 3 gets "error".
        answer(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "no network"));
        assertEquals("error", lua(3).getString("token"));
    }

    @Test
    public void fbShareSharesTheAppSiteAndAnswersLuaWithPostIdOrCancelOrError() throws Exception {
        AppActivity.fbShare(1);
        // The share screen must have been started with the app_site string as its link. The exact
        // JSON check also fixes the key order: type, error "0", id.
        assertEquals(activity.getString(R.string.app_site), answer(Activity.RESULT_OK,
                new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-1")).getStringExtra(ShareDialog.EXTRA_LINK));
        assertEquals("{\"type\":\"fbShare\",\"error\":\"0\",\"id\":\"post-1\"}", lua(1).toString());

        AppActivity.fbShare(2);
        answer(Activity.RESULT_CANCELED, null);
        // Error codes: "0" shared, "1" cancelled, "2" failed; only the failure adds errorMsg.
        assertEquals("1", lua(2).getString("error"));

        AppActivity.fbShare(3);
        answer(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "no network"));
        JSONObject ob = lua(3);
        assertEquals("2", ob.getString("error"));
        assertEquals("no network", ob.getString("errorMsg"));
    }

    @Test
    public void fbInviteSendsEitherTipAndAnswersLuaWithRequestOrCancel() throws Exception {
        Set<String> messages = new HashSet<>();
        // Forty invites are collected so the set of messages sent must equal exactly the two tips;
        // any other text, or a tip never chosen in 40 tries, fails.
        for (int id = 1; id <= 40; id++) {
            AppActivity.fbInvite(id);
            messages.add(answer(Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "request-1")
                    .putStringArrayListExtra(GameRequestDialog.EXTRA_RECIPIENTS, new ArrayList<>(Arrays.asList("7", "8"))))
                    .getStringExtra(GameRequestDialog.EXTRA_MESSAGE));
        }
        assertEquals(new HashSet<>(Arrays.asList(activity.getString(R.string.invite_tips_1),
                activity.getString(R.string.invite_tips_2))), messages);
        // Recipients arrive as the list's text "[7, 8]" inside a string, not as a JSON array.
        assertEquals("{\"type\":\"fbInvite\",\"error\":\"0\",\"id\":\"request-1\",\"recipients\":\"[7, 8]\"}", lua(40).toString());

        AppActivity.fbInvite(41);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("1", lua(41).getString("error"));
    }

    @Test
    public void googleLoginAnswersLuaWithIdTokenOrEmptyAndGoogleLogoutForgetsTheAccount() throws Exception {
        AppActivity.googleLogin(1);
        // peek leaves the started sign-in in place for answer() to take; it must use RC_SIGN_IN so
        // onActivityResult routes it to GoogleLogin.
        IntentForResult signIn = shadow.peekNextStartedActivityForResult();
        assertEquals(GoogleLogin.RC_SIGN_IN, signIn.requestCode);
        answer(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token"));
        assertEquals("{\"type\":\"googleLogin\",\"data\":\"id-token\"}", lua(1).toString());
        // Success must also be remembered as the last signed-in account, which googleLogout then
        // clears.
        assertEquals("id-token", GoogleSignIn.getLastSignedInAccount(activity).getIdToken());

        AppActivity.googleLogout();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        AppActivity.googleLogin(2);
        answer(Activity.RESULT_CANCELED, null);
        // A cancel comes back with no data and no id token, so Lua gets an empty data string
        // rather than an error field.
        assertEquals("", lua(2).getString("data"));
    }

    /** Answers the screen started last for a result, as its Activity result, and returns the intent that started it. */
    private Intent answer(int resultCode, Intent data) {
        // getNext removes the recorded start, so each call answers the next started screen in
        // order; a call with none started fails here.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, resultCode, data);
        // Results may post work to the main looper, for example the Graph "me" callback, so it is
        // run before lua() reads the log.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** What the Lua function with this id received through the engine's bridge. */
    private static JSONObject lua(int luaFunctionId) throws Exception {
        // The trailing space keeps id 1 from matching "call 10 ...".
        String prefix = "call " + luaFunctionId + " ";
        // The first matching call is returned; each test uses each id once, so that is the only
        // one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                return new JSONObject(item.msg.substring(prefix.length()));
            }
        }
        throw new AssertionError("Lua function " + luaFunctionId + " was not called");
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parents such as tlobby_db or .SZYP, so tests can write anywhere.
        file.getParentFile().mkdirs();
        // Replaces any earlier contents, so a later write sets the file exactly.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
