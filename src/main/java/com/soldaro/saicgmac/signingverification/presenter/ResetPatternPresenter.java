/*
 * Ends the session for a pattern reset and returns to password login. Because key_password is
 * removed, tryPatternLogin turns down pattern login until a password login stores it again.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.observermanager.PauseResumeObserverManager;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.mvp.contract.SplashContract;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;

public class ResetPatternPresenter
    extends BasePresenter<SplashContract.View>
    implements SplashContract.Presenter
{
    public ResetPatternPresenter(Context baseContext, SplashContract.View view)
    {
        super(baseContext, view);
    }

    @Override
    public void logoff()
    {
        // Clears the current token, the pattern and the stored password hash, and re-enables the
        // one-time pattern prompt. key_account is kept, so LoginPresenter.onStart still finds it.
        PauseResumeObserverManager.notifySecond();
        // notifySecond is called while the current token is still set; the token is cleared only
        // after it.
        SoldaroApp.setCurrentToken(null);
        LockPatternUtils helper = new LockPatternUtils(getContext());
        helper.clearPattern();
        SharedPrefs.putBooleanPreference(getContext(), "key_is_first_notice_create_pattern", true);
        SharedPrefs.removePreference(getContext(), "key_password");
        // Navigation comes last, after the preferences are written, so the login screen already
        // sees the cleared state.
        getView().goLogin();
    }
}
