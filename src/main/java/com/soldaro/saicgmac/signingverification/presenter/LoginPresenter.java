/*
 * Runs the account-and-password login screen. onStart fills in the saved account. tryPatternLogin
 * decides whether the pattern screen may be offered. login checks the input, hashes the password
 * with SHA-256 and sends it to ApiImpl. On success the callback saves the account and the hash
 * (passed through CryptoUtil.encryptString), stores the token and user app-wide, and then sends
 * the user to a password change, the main screen or the one-time pattern creation screen.
 * PatternLoginPresenter reads those two saved values back for pattern login.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.api.ApiCallbacks;
import com.soldaro.saicgmac.signingverification.app.api.ApiImpl;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.common.observermanager.PauseResumeObserverManager;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.mvp.contract.LoginContract;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;

import java.util.Locale;

/**
 * 登录Presenter
 */
public class LoginPresenter
    extends BasePresenter<LoginContract.View>
    implements LoginContract.Presenter
{
    private LockPatternUtils patternHelper;
    public LoginPresenter(Context context, LoginContract.View view)
    {
        super(context, view);
        // Created once and used by tryPatternLogin to see whether a pattern is stored.
        patternHelper = new LockPatternUtils(context);
    }

    @Override
    public void onStart()
    {
        // The null default leaves the field empty until a successful login has stored key_account.
        String loginName = SharedPrefs.getStringPreference(getContext(), "key_account", null);
        if (loginName != null)
        {
            getView().showAccount(loginName);
        }
    }

    @Override
    public void tryPatternLogin()
    {
        // Both an account and a stored password hash must exist. Pattern reset and the pattern
        // lockout both remove key_password, so after either one tryPatternLogin takes the
        // account-password branch.
        if (SharedPrefs.hasPreference(getContext(), "key_account") && SharedPrefs.hasPreference(getContext(), "key_password"))
        {
            // The pattern screen is offered only when a pattern exists; otherwise the user is told
            // no pattern has been set yet.
            if(patternHelper.hasPattern())
            {
                getView().goPatternCheck();
            }
            else
            {
                getView().showMessage("尚未设置手势密码");
            }
        }
        else
        {
            getView().showMessage("请使用账号密码登录");
        }
    }

    @Override
    public void login(final String account, final String password)
    {
        // validateInput shows its own message when it fails, so a false result ends the call
        // before any progress UI appears.
        if (validateInput(account, password))
        {
            getView().showProgress();
            getView().updateProgress(getContext().getString(R.string.loging));
            // Only the SHA-256 hex of the password is sent to the server and saved in preferences;
            // the plain password is never stored.
            final String sha256Password = CryptoUtil.sha256Hex(password);
            ApiImpl.getInstance().login(account, sha256Password, new ApiCallbacks.LoginCallback()
            {
                @Override
                public void onFinish()
                {
                    // The request may outlive the screen, so every callback that touches the view
                    // checks that it is still attached.
                    if(isViewAttached())
                    {
                        getView().hideProgress();
                    }
                }

                @Override
                public void onRetry(int remainCount)
                {
                    if (isViewAttached())
                    {
                        // remainCount is the server's count of attempts left. It is shown as a
                        // password error, not as a general message.
                        String msg = String.format(Locale.getDefault(), "密码错误，还有 %d 次机会", remainCount);
                        getView().showPasswordError(msg);
                    }
                }

                @Override
                public void onSuccess(String token, User user)
                {
                    // The preferences are written before the attach check, so the credentials are
                    // saved even if the screen is gone. These two keys are what tryPatternLogin
                    // checks and what PatternLoginPresenter decrypts and sends back to login.
                    SharedPrefs.putStringPreference(getContext(), "key_account", account);
                    SharedPrefs.putStringPreference(getContext(), "key_password", CryptoUtil.encryptString(sha256Password));
                    // ModifyPasswordPresenter later sends getCurrentToken with its requests.
                    SoldaroApp.setCurrentToken(token);
                    SoldaroApp.setCurrentUser(user);

                    if (isViewAttached())
                    {
                        // A required password change comes before any pattern setup.
                        if (user.needChangePassword())
                        {
                            getView().goModifyPassword();
                        }
                        else
                        {
                            LockPatternUtils patternUtils = new LockPatternUtils(getContext());
                            // The flag defaults to true and is set to false right after
                            // goCreatePattern, so the creation screen is offered once. Example: a
                            // new user with no pattern has flag true, so goCreatePattern runs and
                            // the flag becomes false; the next login without a pattern goes to
                            // main.
                            boolean isFirstCreatePattern = SharedPrefs.getBooleanPreference(getContext(), "key_is_first_notice_create_pattern", true);
                            if (patternUtils.hasPattern() || !isFirstCreatePattern)
                            {
                                getView().goMain();
                            }
                            else
                            {
                                getView().goCreatePattern();
                                SharedPrefs.putBooleanPreference(getContext(), "key_is_first_notice_create_pattern", false);
                            }
                        }
                    }
                    // notifyFirst runs even when the view has detached, once the token and user
                    // are set.
                    PauseResumeObserverManager.notifyFirst();
                }

                @Override
                public void onError(String error, Exception e)
                {
                    // e can be null when the failure comes only as a message.
                    if (e != null)
                    {
                        e.printStackTrace();
                    }
                    if (isViewAttached())
                    {
                        getView().showMessage(error);
                    }
                }
            });
        }
    }

    /**
     * 检验输入是否为空
     * @param account 账号
     * @param password 密码
     * @return 输入是否有效
     */
    private boolean validateInput(String account, String password)
    {
        // The account is checked first, so if both fields are blank only the account message
        // appears.
        boolean validate = false;
        if (!CheckUtil.isBlank(account))
        {
            if (!CheckUtil.isBlank(password))
            {
                validate = true;
            }
            else
            {
                getView().showMessage(getContext().getString(R.string.password_can_not_be_empty));
            }
        }
        else
        {
            getView().showMessage(getContext().getString(R.string.account_can_not_be_empty));
        }
        return validate;
    }
}
