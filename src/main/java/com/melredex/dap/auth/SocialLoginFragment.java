/*
 * Runs the social sign-in, linking and sharing flows from a fragment with no view that lives in
 * the caller's fragment manager. Facebook flows go straight through FacebookSdk callbacks. Twitter
 * flows first fetch preflight data, then open TwitterAuthActivity for a result and continue in
 * onActivityResult. There the two callback fields and twitterFollow, set by the start method,
 * choose between logging in and linking. Network steps run on the io scheduler, and their results
 * reach the callbacks on the main thread.
 */
package com.melredex.dap.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melredex.dap.api.SocialRepository;
import com.melredex.dap.api.UserAuthRepository;
import com.melredex.dap.api.UserRepository;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.services.response.SocialLoginResponse;
import com.melredex.dap.services.response.model.AccessTokenResponse;
import com.melredex.dap.services.response.model.PreFillUserDataResponse;
import com.melredex.dap.ui.social.TwitterAuthActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;

import signin.FacebookSdk;

/**
 * Headless fragment that runs the Facebook and Twitter sign-ins for the activity or fragment it is
 * added to, and receives the result of the Twitter web sign-in in TwitterAuthActivity.
 */
public class SocialLoginFragment extends Fragment {

    /**
     * Tag under which getInstance looks up and adds the fragment, so through getInstance one
     * fragment manager holds at most one instance.
     */
    private static final String TAG = SocialLoginFragment.class.getSimpleName();

    /**
     * Request code handed to TwitterAuthActivity and checked in onActivityResult; results with any
     * other code go to super and are otherwise ignored.
     */
    private static final int REQ_TWITTER_AUTH = 2406;

    /**
     * Each fragment keeps its own repositories, and their services are built when the fragment is
     * created.
     */
    private final SocialRepository socialRepository = new SocialRepository();
    private final UserRepository userApi = new UserRepository();

    /**
     * Set by startTwitterAuth (log in or pre-fill a sign-up) or by startTwitterLogin (link Twitter
     * to the current user); the other one is null while the web sign-in runs.
     */
    private SocialLoginCallback twitterAuthCallback;
    private TwitterLoginCallback twitterLoginCallback;
    /**
     * Read only when a link result arrives; startTwitterAuth leaves it as it was.
     */
    private boolean twitterFollow;

    public static SocialLoginFragment getInstance(FragmentActivity activity) {
        return getInstance(activity.getSupportFragmentManager());
    }

    /**
     * Uses the child fragment manager, so a fragment and its activity each get their own instance.
     */
    public static SocialLoginFragment getInstance(Fragment fragment) {
        return getInstance(fragment.getChildFragmentManager());
    }

    private static SocialLoginFragment getInstance(FragmentManager fragmentManager) {
        SocialLoginFragment fragment = (SocialLoginFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new SocialLoginFragment();
            // commitNow attaches the fragment at once, so a lookup right after finds it instead of
            // adding a duplicate.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * A bound Facebook identity logs in and gives the user; an unbound one (a client error) gives
     * the pre-fill data for a sign-up.
     */
    public void loginWithFacebook(final SocialLoginCallback callback) {
        FacebookSdk.logIn(Arrays.asList("public_profile", "email"), new FacebookSdk.Callback() {
            @Override
            public void onSuccess(String accessToken) {
                // Any failure in the login or in the user fetch that isClientError accepts
                // switches to the pre-fill request. Every other error reaches onError.
                deliverLogin(socialRepository.loginWithFacebook(accessToken)
                        .andThen(userApi.fetchUser())
                        .map(SocialLoginResponse::new)
                        .onErrorResumeNext(throwable -> UserAuthRepository.isClientError(throwable)
                                ? socialRepository.fetchFacebookPrefillData(accessToken).map(SocialLoginResponse::new)
                                : Single.error(throwable)), callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Twitter counterpart of loginWithFacebook.
     */
    public void startTwitterAuth(SocialLoginCallback callback) {
        twitterAuthCallback = callback;
        twitterLoginCallback = null;
        // Clearing the link callback makes onActivityResult and onTwitterError route to this login
        // flow.
        startTwitterWebSignIn();
    }

    /**
     * Links the Twitter account to the current user with sharing on; follow also follows the app's
     * Twitter account.
     */
    public void startTwitterLogin(TwitterLoginCallback callback, boolean follow) {
        twitterLoginCallback = callback;
        twitterAuthCallback = null;
        twitterFollow = follow;
        // Clearing the login callback sends the result to the binding branch.
        startTwitterWebSignIn();
    }

    public void shareToFacebook(Bitmap bitmap, final ShareCallback callback) {
        FacebookSdk.share(bitmap, new FacebookSdk.Callback() {
            @Override
            public void onSuccess(String accessToken) {
                // The token passed to onSuccess is not used; the share only reports its outcome.
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Binds the Facebook identity to the current user with the friends permission, so the friends
     * list can be loaded.
     */
    public void requestFriendsPermission(final FriendsCallback callback) {
        // Asks only for user_friends, and reads the cached user's id when the sign-in succeeds.
        FacebookSdk.logIn(Collections.singletonList("user_friends"), new FacebookSdk.Callback() {
            @Override
            public void onSuccess(String accessToken) {
                // The Facebook user id (first argument) is not handed out; the token names the
                // account.
                socialRepository.bindFacebook(null, accessToken, DataRepository.getInstance().getUser().id, true)
                        .andThen(userApi.fetchUser())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback::onSuccess, callback::onError);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    private void startTwitterWebSignIn() {
        // The activity is started with this fragment, so its result comes back to onActivityResult
        // here; a failed preflight goes to onTwitterError.
        socialRepository.fetchTwitterPreflight()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(preFlightData -> TwitterAuthActivity.start(this, preFlightData, REQ_TWITTER_AUTH),
                        this::onTwitterError);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_TWITTER_AUTH) {
            return;
        }

        // Any result other than RESULT_OK, such as the user backing out, counts as a cancel for
        // whichever flow is active.
        if (resultCode != Activity.RESULT_OK) {
            if (twitterLoginCallback != null) {
                twitterLoginCallback.onCancel();
            } else {
                twitterAuthCallback.onCancel();
            }
            return;
        }

        // Built but not yet subscribed; each branch below subscribes once, so the token exchange
        // runs once per result.
        Single<AccessTokenResponse> accessToken = socialRepository.fetchTwitterAccessToken(
                data.getStringExtra("oauth_token"), data.getStringExtra("oauth_verifier"),
                data.getStringExtra("tkn"), data.getStringExtra("tkns"));

        if (twitterLoginCallback != null) {
            // Copied to a local variable so that a later start call that replaces the field cannot
            // redirect this result.
            final TwitterLoginCallback callback = twitterLoginCallback;
            // Binds with the chosen follow flag and sharing turned on, then reloads the user so
            // the callback sees the new link.
            accessToken
                    .flatMapCompletable(token -> socialRepository.bindTwitter(token.oauthToken, token.oauthSecret,
                            DataRepository.getInstance().getUser().id, twitterFollow, true))
                    .andThen(userApi.fetchUser())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::onUser, callback::onError);
        } else {
            // Follows the same login-or-pre-fill rule as Facebook, using the token and secret from
            // the exchange for both the login and the pre-fill request.
            deliverLogin(accessToken.flatMap(token -> socialRepository.loginWithTwitter(token.oauthToken, token.oauthSecret)
                    .andThen(userApi.fetchUser())
                    .map(SocialLoginResponse::new)
                    .onErrorResumeNext(throwable -> UserAuthRepository.isClientError(throwable)
                            ? socialRepository.fetchTwitterPrefillData(token.oauthToken, token.oauthSecret)
                            .map(SocialLoginResponse::new)
                            : Single.error(throwable))), twitterAuthCallback);
        }
    }

    private void onTwitterError(Throwable throwable) {
        // The link flow wins when its callback is set; otherwise the login callback gets the
        // error.
        if (twitterLoginCallback != null) {
            twitterLoginCallback.onError(throwable);
        } else {
            twitterAuthCallback.onError(throwable);
        }
    }

    private void deliverLogin(Single<SocialLoginResponse> login, final SocialLoginCallback callback) {
        login.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response with a user goes to onUser; any other response goes to onPreFill
                    // with its pre-fill data.
                    if (response.user != null) {
                        callback.onUser(response.user);
                    } else {
                        callback.onPreFill(response.preFillUserData);
                    }
                }, callback::onError);
    }

    /**
     * Outcome of a login: an existing user, pre-fill data for a sign-up when the identity is
     * unbound, a cancel or an error.
     */
    public interface SocialLoginCallback {
        void onCancel();

        void onUser(User user);

        void onError(Throwable throwable);

        void onPreFill(PreFillUserDataResponse preFillUserDataResponse);
    }

    /**
     * Outcome of linking Twitter; it has no pre-fill case because the user already exists.
     */
    public interface TwitterLoginCallback {
        void onUser(User user);

        void onCancel();

        void onError(Throwable throwable);
    }

    public interface ShareCallback {
        void onSuccess();

        void onCancel();

        void onError(Throwable throwable);
    }

    /**
     * onSuccess gets the user reloaded after the friends permission was bound.
     */
    public interface FriendsCallback {
        void onSuccess(User user);

        void onCancel();

        void onError(Throwable throwable);
    }
}
