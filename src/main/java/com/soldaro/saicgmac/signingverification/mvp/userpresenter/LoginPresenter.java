/*
 * start fills the form from the stored account and, when entered from the launcher, picks the
 * first step. Form login and pattern login both end in request, whose callbacks turn the server's
 * answer into a message, the error step or enter. enter then chooses among the notice, the pattern
 * prompt and the home screen. The steps share state only through the preference keys key_account,
 * key_password, key_is_first_enter_app and key_is_first_notice_create_pattern, and through the
 * pattern store.
 */
package com.soldaro.saicgmac.signingverification.mvp.userpresenter;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.api.ApiCallbacks;
import com.soldaro.saicgmac.signingverification.app.api.ApiImpl;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.common.observermanager.PauseResumeObserverManager;
import com.soldaro.saicgmac.signingverification.common.util.AppUtil;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.user.LoginContract;

import java.util.Locale;

/**
 * Login with account and password, or with the gesture pattern and the stored credentials. It
 * uses the same portal login, preference keys and pattern store as presenter.LoginPresenter.
 */
public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * True when the screen was opened from the launcher; only then does start push the info or
     * pattern step by itself.
     */
    private final boolean isLauncherEnter;
    /**
     * The pattern store: hasPattern decides both whether pattern login is offered and whether
     * enter shows the pattern prompt.
     */
    private final LockPatternUtils patternUtils;

    public LoginPresenter(Context context, LoginContract.View view, boolean isLauncherEnter) {
        super(context, view);
        this.isLauncherEnter = isLauncherEnter;
        patternUtils = new LockPatternUtils(context);
    }

    /**
     * Entered from the launcher, the first start shows the info step and later starts go straight
     * to the pattern when one can be used.
     */
    @Override
    public void start() {
        getView().showVersion(AppUtil.getVersionName(getContext()));
        String account = SharedPrefs.getStringPreference(getContext(), "key_account", null);
        if (account != null) {
            getView().showAccount(account);
        }
        if (isLauncherEnter) {
            // The flag defaults to true and is cleared before the step is shown, so the info step
            // appears only on the first launcher start, even if the screen is closed during it.
            if (SharedPrefs.getBooleanPreference(getContext(), "key_is_first_enter_app", true)) {
                SharedPrefs.putBooleanPreference(getContext(), "key_is_first_enter_app", false);
                getView().showInfoFragment(false);
            } else if (canUsePattern()) {
                getView().showPatternFragment(false);
            }
        }
    }

    private boolean hasCredentials() {
        // Checks only that both keys exist, not their values; onSuccess always writes both
        // together.
        return SharedPrefs.hasPreference(getContext(), "key_account") && SharedPrefs.hasPreference(getContext(), "key_password");
    }

    private boolean canUsePattern() {
        return hasCredentials() && patternUtils.hasPattern();
    }

    @Override
    public void onInfoConfirm() {
        getView().hideInfoFragment(true);
        // The info step is hidden first, so a user without a usable pattern is left on the account
        // form.
        if (canUsePattern()) {
            getView().showPatternFragment(true);
        }
    }

    @Override
    public void goPatternCheck() {
        if (canUsePattern()) {
            getView().showPatternFragment(true);
        } else {
            // The tip tells which piece is missing: with credentials stored, only the pattern can
            // be missing; without them, a password login has to come first.
            getView().showTip(hasCredentials() ? "尚未设置手势密码" : "请使用账号密码登录");
        }
    }

    @Override
    public void onPatternChecked() {
        // The pattern step is closed before the request, so a refusal opens the error step over
        // the bare form.
        getView().hidePatternFragment(true);
        String account = SharedPrefs.getStringPreference(getContext(), "key_account", null);
        String password = SharedPrefs.getStringPreference(getContext(), "key_password", null);
        // key_password was written by onSuccess as the encrypted hex, so decrypting it is meant to
        // give back the same hex that a form login sends.
        request(account, CryptoUtil.decryptString(password), true);
    }

    @Override
    public void login(String account, String password) {
        // A blank account is reported before a blank password, so only one message shows at a
        // time, and nothing is sent until both are filled.
        if (CheckUtil.isBlank(account)) {
            getView().showError(getContext().getString(R.string.account_can_not_be_empty));
        } else if (CheckUtil.isBlank(password)) {
            getView().showError(getContext().getString(R.string.password_can_not_be_empty));
        } else {
            // The SHA-256 hex is sent, and stored encrypted for the pattern login.
            request(account, CryptoUtil.sha256Hex(password), false);
        }
    }

    /**
     * A refused stored password (byPattern) leads to the error step and then the password step.
     */
    private void request(final String account, final String sha256Password, final boolean byPattern) {
        // Each view call inside the callbacks checks isViewAttached, since the answer can arrive
        // after the screen has gone.
        ApiImpl.getInstance().login(account, sha256Password, new ApiCallbacks.LoginCallback() {
            @Override
            public void onFinish() {
                if (isViewAttached()) {
                    getView().hideProgress();
                }
            }

            @Override
            public void onRetry(int remainCount) {
                if (isViewAttached()) {
                    if (byPattern) {
                        // A pattern login has no password field to correct, so a refusal moves to
                        // the error step instead of showing a message.
                        getView().showErrorFragment(true);
                    } else {
                        // With remainCount 2, for example, the number 2 takes the place of %d,
                        // formatted for the device's default locale.
                        getView().showError(String.format(Locale.getDefault(), "密码错误，还有 %d 次机会", remainCount));
                    }
                }
            }

            @Override
            public void onSuccess(String token, User user) {
                // Both keys are written on every successful login; together with a pattern, that
                // is what makes canUsePattern true later.
                SharedPrefs.putStringPreference(getContext(), "key_account", account);
                SharedPrefs.putStringPreference(getContext(), "key_password", CryptoUtil.encryptString(sha256Password));
                // Token and user are set before enter, so whatever screen comes next already sees
                // this session.
                SoldaroApp.setCurrentToken(token);
                SoldaroApp.setCurrentUser(user);
                if (isViewAttached()) {
                    enter(user);
                }
                // Runs whether or not the view is still attached, so observers hear of every
                // successful login.
                PauseResumeObserverManager.notifyFirst();
            }

            @Override
            public void onError(String error, Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
                if (isViewAttached()) {
                    getView().showError(error);
                }
            }
        });
    }

    /**
     * After a login: the notice if the password must be changed, else the home screen; the first
     * time without a pattern, the prompt comes before it.
     */
    private void enter(User user) {
        // The password-change notice comes before both the pattern prompt and the home screen.
        if (user.needChangePassword()) {
            getView().showNoticeFragment(true);
        } else if (patternUtils.hasPattern() || !SharedPrefs.getBooleanPreference(getContext(), "key_is_first_notice_create_pattern", true)) {
            getView().goMain();
        } else {
            // The flag is cleared before the dialog is shown, so the prompt appears only once,
            // even if it is never confirmed.
            SharedPrefs.putBooleanPreference(getContext(), "key_is_first_notice_create_pattern", false);
            getView().showPromptDialog();
        }
    }

    @Override
    public void onErrorConfirm() {
        // The error step removes itself, so only the password step has to be shown here.
        getView().showPasswordFragment(true);
    }

    @Override
    public void onPasswordResult(String phone, User user) {
        getView().hidePasswordFragment(true);
        // A null user means the step was left without a login, which leaves the account form in
        // view.
        if (user != null) {
            // A password login from this step goes through the same notice, prompt or home choice
            // as any other login.
            enter(user);
        }
    }

    @Override
    public void onNoticeConfirm() {
        getView().hideNoticeFragment(true);
        getView().goMain();
    }

    @Override
    public void onDialogConfirm() {
        getView().goMain();
    }
}
