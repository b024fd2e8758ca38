/*
 * Changes the signed-in user's password under a policy supplied by the server. loadPasswordRules
 * must succeed first: it fetches the PasswordPolicy with the current token, keeps it and shows its
 * text. changePassword then checks the form against that policy and sends SHA-256 hashes of the
 * old and new passwords together with three policy values. On success the returned hash replaces
 * key_password, so pattern login keeps working after the change. The view then either closes or
 * moves on to the main screen or the one-time pattern prompt, with the same rules as
 * LoginPresenter.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.api.ApiCallbacks;
import com.soldaro.saicgmac.signingverification.app.api.ApiImpl;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.PasswordPolicy;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.mvp.contract.SignContract;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;

public class ModifyPasswordPresenter extends BasePresenter<SignContract.View>
        implements SignContract.Presenter
{
    /**
     * Stays null until getPwdRules succeeds. changePassword and validateForm both read it, so rules
     * must load before a submit.
     */
    private PasswordPolicy passwordPolicy;

    public ModifyPasswordPresenter(Context baseContext, SignContract.View view)
    {
        super(baseContext, view);
    }

    @Override
    public void loadPasswordRules()
    {
        // onFinish does nothing, so this presenter clears the loading state only through
        // showPasswordRules or showRulesError.
        getView().showRulesLoading();
        ApiImpl.getInstance().getPwdRules(SoldaroApp.getCurrentToken(), new ApiCallbacks.PwdRuleCallback()
        {
            @Override
            public void onFinish()
            {
            }

            @Override
            public void onSuccess(PasswordPolicy policy)
            {
                // The policy is kept even if the view has detached, because changePassword and
                // validateForm need it.
                passwordPolicy = policy;
                if (isViewAttached())
                {
                    // The rules text shown to the user is whatever policy.toString returns.
                    getView().showPasswordRules(policy.toString());
                }
            }

            @Override
            public void onError(String error, Exception e)
            {
                if (e != null)
                {
                    e.printStackTrace();
                }
                if (isViewAttached())
                {
                    getView().showRulesError(error);
                }
            }
        });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String newPasswordAgain)
    {
        if (validateForm(oldPassword, newPassword, newPasswordAgain))
        {

            getView().showProgress(getContext().getString(R.string.modifying));
            // passwordPolicy is dereferenced here and in validateForm, so a submit before the
            // rules load would fail. The server receives only hashes, never the plain passwords.
            ApiImpl.getInstance().changePassword(passwordPolicy.getMaxRecentReuse(), passwordPolicy.getChangeIntervalDays(), passwordPolicy.getOldPwdUpdateTime(), SoldaroApp.getCurrentToken(),
                    CryptoUtil.sha256Hex(oldPassword), CryptoUtil.sha256Hex(newPassword), new ApiCallbacks.ModifyPasswordCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                            if(isViewAttached())
                            {
                                getView().hideProgress();
                            }
                        }

                        @Override
                        public void onSuccess(String sha256Password)
                        {
                            // The server returns the new hash. Saving it under key_password,
                            // encrypted the same way as in LoginPresenter, keeps saved-credential
                            // pattern login valid, and it is written before the attach check.
                            SharedPrefs.putStringPreference(getContext(), "key_password", CryptoUtil.encryptString(sha256Password));
                            if (isViewAttached())
                            {
                                getView().showMessage(getContext().getString(R.string.modify_password_successfully));
                                // shouldGoMain chooses between entering the app, which uses the
                                // same one-time pattern prompt as login, and simply closing this
                                // page.
                                if (getView().shouldGoMain())
                                {
                                    LockPatternUtils patternUtils = new LockPatternUtils(getContext());
                                    // The flag defaults to true and is set to false right after
                                    // goCreatePattern, so the prompt appears at most once until a
                                    // lockout or logoff sets it to true again.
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
                                else
                                {
                                    getView().closePage();
                                }
                            }
                        }

                        @Override
                        public void onError(String error, Exception e)
                        {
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

    private boolean validateForm(String oldPassword, String newPassword, String newPasswordAgain)
    {
        // The checks run in a fixed order and stop at the first failure, so only one message
        // shows: old blank, new blank, too short, policy not met, confirmation blank, mismatch.
        // Example: with a minimum length of 8, the new password "abc12" has length 5, which is
        // less than 8, so the length message appears and meetsPolicy is never called.
        boolean validate;
        if (CheckUtil.isBlank(oldPassword))
        {
            validate = false;
            getView().showMessage(getContext().getString(R.string.old_password_can_not_be_empty));
        }
        else if (CheckUtil.isBlank(newPassword))
        {
            validate = false;
            getView().showMessage(getContext().getString(R.string.new_password_can_not_be_empty));
        }
        else if (newPassword.length() < passwordPolicy.getMinLength())
        {
            validate = false;
            // The message is built from getMinLength, so it follows whatever minimum the server
            // sends.
            getView().showMessage("密码长度不能少于" + passwordPolicy.getMinLength() + "个字符长");
        }
        else if (!passwordPolicy.meetsPolicy(newPassword))
        {
            validate = false;
            getView().showMessage("密码组成不符合要求");
        }
        else if (CheckUtil.isBlank(newPasswordAgain))
        {
            validate = false;
            getView().showMessage(getContext().getString(R.string.please_enter_the_password_again));
        }
        else
        {
            // equals makes this an exact, case-sensitive comparison of the confirmation with the
            // new password.
            if (newPasswordAgain.equals(newPassword))
            {
                validate = true;
            }
            else
            {
                // 密码不一致
                validate = false;
                getView().showMessage(getContext().getString(R.string.entered_passwords_differ));
            }
        }
        return validate;
    }
}
