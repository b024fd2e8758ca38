/*
 * Checks the drawn unlock pattern and, when it matches, logs in again with the account and
 * password hash saved by an earlier password login. Wrong attempts are counted in
 * key_pattern_wrong_count, which onStart loads, so the count survives screen restarts. The sixth
 * wrong pattern in a row clears the pattern, the stored hash and the counter, turns the pattern
 * prompt back on and sends the user to password login. A correct pattern resets the counter to 0.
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
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.contract.GestureLockContract;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;

import java.util.List;
import java.util.Locale;

public class PatternLoginPresenter extends BasePresenter<GestureLockContract.View>
        implements GestureLockContract.Presenter
{
    /**
     * The number of wrong patterns in a row. onStart must run before verifyPattern so the saved
     * count is used.
     */
    private  int wrongPatternCount = 0;
    private LockPatternUtils patternHelper;


    public PatternLoginPresenter(Context baseContext, GestureLockContract.View view)
    {
        super(baseContext, view);
        patternHelper = new LockPatternUtils(baseContext);
    }

    @Override
    public void onStart()
    {
        wrongPatternCount = SharedPrefs.getIntPreference(getContext(), "key_pattern_wrong_count", 0);
    }

    @Override
    public void verifyPattern(List<LockPatternCell> patternCells)
    {
        // A pattern of fewer than 4 cells counts as wrong without being checked against the stored
        // one.
        if(patternCells.size() < 4 || !patternHelper.checkPattern(patternCells))
        {
            wrongPatternCount++;
            SharedPrefs.putIntPreference(getContext(), "key_pattern_wrong_count", wrongPatternCount);
            // Example: with 5 wrong patterns saved, one more makes 6 and triggers the lockout;
            // with 2 saved, the next wrong one calls showWrongPattern(6 - 3 = 3).
            if (wrongPatternCount >= 6)
            {
                patternHelper.clearPattern();
                SharedPrefs.putBooleanPreference(getContext(), "key_is_first_notice_create_pattern", true);
                // Once key_password is removed, tryPatternLogin refuses pattern login until a
                // password login stores it again.
                SharedPrefs.removePreference(getContext(), "key_password");
                wrongPatternCount = 0;
                SharedPrefs.putIntPreference(getContext(), "key_pattern_wrong_count", 0);
                getView().showMessage("累计错误 6 次，手势密码不可用");
                getView().goLogin();
            }
            else
            {
                getView().showWrongPattern(6 - wrongPatternCount);
                // The 800 ms delay keeps the wrong pattern visible before it is cleared; the
                // runnable checks that the view is still attached.
                getHandler().postDelayed(clearErrorRunnable, 800);
            }
        }
        else
        {
            wrongPatternCount = 0;
            SharedPrefs.putIntPreference(getContext(), "key_pattern_wrong_count", 0);
            loginWithSavedCredentials();
        }
    }

    private Runnable clearErrorRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(isViewAttached())
            {
                getView().clearPattern();
            }
        }
    };

    /**
     * 用保存的账号密码登陆
     */
    private void loginWithSavedCredentials()
    {
        String account = SharedPrefs.getStringPreference(getContext(), "key_account", null);
        // decryptString turns the stored value back into the SHA-256 hex that LoginPresenter sent,
        // and login receives it unchanged.
        String password = SharedPrefs.getStringPreference(getContext(), "key_password", null);
        if (!CheckUtil.isBlank(account) && !CheckUtil.isBlank(password))
        {
            getView().showProgress();
            getView().updateProgress(getContext().getString(R.string.loging));
            ApiImpl.getInstance().login(account, CryptoUtil.decryptString(password), new ApiCallbacks.LoginCallback()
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
                public void onRetry(int remainCount)
                {
                    // Here onRetry means the server rejected the saved hash, so the user is sent
                    // to password login instead of being asked to try again.
                    if (isViewAttached())
                    {
                        String msg = String.format(Locale.getDefault(), "密码错误，还有 %d 次机会", remainCount);
                        getView().showWarning(msg);
                        getView().goLogin();
                    }
                }

                @Override
                public void onSuccess(String token, User user)
                {
                    // Unlike LoginPresenter, the stored credentials are not rewritten and the
                    // pattern prompt is not checked.
                    SoldaroApp.setCurrentToken(token);
                    SoldaroApp.setCurrentUser(user);
                    if (isViewAttached())
                    {
                        if(user.needChangePassword())
                        {
                            getView().goModifyPassword();
                        }
                        else
                        {
                            getView().goMain();
                        }
                    }
                    PauseResumeObserverManager.notifyFirst();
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
                        getView().goLogin();
                    }
                }
            });
        }
        else
        {
            // If either saved value is missing, only a message is shown and the user stays on the
            // pattern screen.
            getView().showMessage("登陆异常，请重新输入账号密码进行登陆");
        }
    }
}
