/*
 * Runs third-party sign-in for one activity. init builds the Google client and registers a
 * Facebook callback, GPLogin and FBLogin start the platform flows, and activityResult routes their
 * results back. Each flow ends either with a UserAccount of type 2 for Google or 3 for Facebook,
 * holding the platform token, passed to the caller's ThirdLoginListener through toVerify, or with
 * a call to error. mLastPlatform records the platform that last succeeded, so that uploadUserInfo
 * later reads that platform's profile. init must run before any login call, because those calls
 * use the stored activity and clients.
 */
package com.abc.def.compon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.abc.def.LDSDK;
import com.abc.def.model.PlatformUserInfo;
import com.abc.def.model.UserAccount;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.UserAccountUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.Arrays;

/**
 * 第三方登录：Google 登录、Facebook 登录与分享。平台结果经 activityResult 返回。
 */
public class Login {
    /**
     * Marks a Google sign-in result in activityResult; every other request code goes to the
     * Facebook callback manager.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;
    private static Login mInstance;

    /**
     * Set by init and cleared by destroy; every login call and uploadUserInfo read it.
     */
    private Activity mActivity;
    private GoogleSignInClient mGoogleClient;
    private CallbackManager mCallbackManager;
    /**
     * Each flow stores its listener when it starts, so starting the same flow again replaces the
     * earlier caller's listener.
     */
    private ThirdLoginListener mGoogleListener;
    private ThirdLoginListener mFacebookListener;
    /** 最近一次登录的平台：2 Google, 3 Facebook */
    private int mLastPlatform;

    public static synchronized Login getInstance() {
        if (mInstance == null) {
            mInstance = new Login();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        // Requests an ID token for the client ID in the string resource default_web_client_id,
        // plus the email; the token later goes into the UserAccount.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResourceHelper.getStringById(activity, "default_web_client_id"))
                .requestEmail()
                .build();
        mGoogleClient = GoogleSignIn.getClient(activity, gso);
        mCallbackManager = CallbackManager.Factory.create();
        // Registered once per init; results reach it only when activityResult passes them to
        // mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Set before the listener runs, so uploadUserInfo already sees Facebook if it is
                // called from toVerify.
                mLastPlatform = 3;
                // Name and password are passed as null; only the access token is set for
                // verification.
                UserAccount account = new UserAccount(3, null, null);
                account.setToken(result.getAccessToken().getToken());
                mFacebookListener.toVerify(account);
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported through the same error callback as a failure.
                mFacebookListener.error();
            }

            @Override
            public void onError(FacebookException error) {
                SDKLogger.e("Facebook login error: " + error.getMessage());
                mFacebookListener.error();
            }
        });
    }

    /**
     * 已废弃的 LDSDK.login：与 chooseLogin 相同
     */
    public void login(Activity activity) {
        // Passes the last saved account from UserAccountUtil to CommonHttpUtils.chooseLogin.
        CommonHttpUtils.getInstance().chooseLogin(activity, UserAccountUtil.getLastUserAccount(activity));
    }

    public void GPLogin(ThirdLoginListener listener) {
        mGoogleListener = listener;
        // The result returns through the host activity's onActivityResult, which must pass it to
        // activityResult with this request code intact.
        mActivity.startActivityForResult(mGoogleClient.getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    public void FBLogin(ThirdLoginListener listener) {
        mFacebookListener = listener;
        // Requests only public_profile; FBLoginWithReadPermissions also requests email.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    public void FBLoginWithReadPermissions(ThirdLoginListener listener) {
        mFacebookListener = listener;
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Opens the share dialog for a link built from url.
     */
    public void FBShare(Activity activity, int type, String url) {
        ShareDialog.show(activity, new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // With no listener, the result is dropped, since no caller is waiting for it.
            if (mGoogleListener == null) {
                return;
            }
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; the status
                // code is logged and error is called.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                mLastPlatform = 2;
                UserAccount userAccount = new UserAccount(2, null, null);
                userAccount.setToken(account.getIdToken());
                mGoogleListener.toVerify(userAccount);
            } catch (ApiException e) {
                SDKLogger.e("Google login error: " + e.getStatusCode());
                mGoogleListener.error();
            }
        } else if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传最近登录平台的用户资料，并回调给游戏
     */
    public void uploadUserInfo() {
        PlatformUserInfo info = null;
        // Google: reads the last signed-in account, turning a missing photo URL into null; type 0
        // marks Google in PlatformUserInfo.
        if (mLastPlatform == 2) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
            if (account != null) {
                String icon = account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
                info = new PlatformUserInfo(icon, account.getDisplayName(), account.getEmail(), 0);
            }
        } else if (mLastPlatform == 3) {
            // Facebook: the current profile gives a 200 by 200 picture URI and a name, but no
            // email; type 1 marks Facebook.
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                info = new PlatformUserInfo(profile.getProfilePictureUri(200, 200).toString(), profile.getName(), null, 1);
            }
        }
        // Nothing is uploaded or reported when no platform login has happened yet, or when that
        // platform has no account or profile.
        if (info == null) {
            return;
        }
        // Uploads first, then tells the game through the SDK listener if one is set.
        CommonHttpUtils.getInstance().uploadPlatformInfo(info);
        if (LDSDK.getInstance().getListener() != null) {
            LDSDK.getInstance().getListener().onPlatformInfoGot(info);
        }
    }

    /**
     * Drops the listeners, callback manager and activity but keeps the Google client and
     * mLastPlatform; init must run again before the next login.
     */
    public void destroy() {
        mGoogleListener = null;
        mFacebookListener = null;
        mCallbackManager = null;
        mActivity = null;
    }

    public interface ThirdLoginListener {
        void toVerify(UserAccount userAccount);

        void error();
    }
}
