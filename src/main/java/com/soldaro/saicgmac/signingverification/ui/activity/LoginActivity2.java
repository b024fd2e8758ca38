/*
 * The login screen's view in an MVP pair: every decision belongs to the LoginContract presenter
 * that createPresenter builds. The activity forwards button clicks and fragment callbacks to
 * presenter methods, and the presenter drives the screen through the show and hide methods. Those
 * methods overlay the info, notice, error, pattern and password fragments on android.R.id.content
 * and keep each in a field so it can be removed later. onCreate inflates the layout and binds the
 * views before calling start(), so the presenter's first calls find them ready.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseMvpActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.user.LoginContract;
import com.soldaro.saicgmac.signingverification.mvp.userpresenter.LoginPresenter;
import com.soldaro.saicgmac.signingverification.ui.dialog.PromptDialog;
import com.soldaro.saicgmac.signingverification.ui.fragment.ErrorFragment;
import com.soldaro.saicgmac.signingverification.ui.fragment.InfoFragment;
import com.soldaro.saicgmac.signingverification.ui.fragment.NoticeFragment;
import com.soldaro.saicgmac.signingverification.ui.fragment.PasswordFragment;
import com.soldaro.saicgmac.signingverification.ui.fragment.PatternFragment;

public class LoginActivity2 extends BaseMvpActivity
        implements LoginContract.View {

    private TextView tvTitle;
    private EditText etAccount;
    private EditText etPassword;
    private TextView tvGoPatternChk;
    private Button btLogin;

    //登录界面-固定登录组件
    private InfoFragment infoFragment;

    //登录界面-组件
    private ErrorFragment errorFragment;//登录错误时的显示
    private NoticeFragment noticeFragment;  //登录成功时提示用户要修改密码
    private PatternFragment patternFragment;//绘制解锁图案
    private PasswordFragment passwordFragment; //从选择手机号到登录进入主页

    /**
     * Binds the views and wires the pattern link and login button to the presenter.
     */
    private void initViews() {

        tvTitle = findViewById(R.id.txt_title);
        etAccount = findViewById(R.id.edit_account);
        etPassword = findViewById(R.id.edit_password);
        tvGoPatternChk = findViewById(R.id.txt_go_pattern_chk);
        // setFlags replaces every paint flag, so anti-aliasing has to be switched on after it, not
        // before.
        tvGoPatternChk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvGoPatternChk.getPaint().setAntiAlias(true);//抗锯齿
        tvGoPatternChk.setOnClickListener(v -> ((LoginContract.Presenter) getPresenter()).goPatternCheck());
        btLogin = findViewById(R.id.bt_login);
        btLogin.setOnClickListener(v -> {
            // Both fields are only trimmed; empty strings still reach login(), so any checks on
            // them rest with the presenter.
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            ((LoginContract.Presenter) getPresenter()).login(account, password);

        });
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }


    @Override
    public void showVersion(String versionName) {

        //设置版本名称
        tvTitle.setText(String.format("智签君审批系统 V%s ", versionName));
    }

    @Override
    public void showInfoFragment(boolean anim) {
        // Looks up an existing fragment by its class's simple name and creates and adds one only
        // if none is found, so repeated calls do not stack copies. The found or new instance is
        // kept so hideInfoFragment can remove it.
        String tag = InfoFragment.class.getSimpleName();
        infoFragment = (InfoFragment) findFragment(tag);
        if (null == infoFragment) {
            infoFragment = InfoFragment.newInstance();
            infoFragment.setListener(() -> ((LoginContract.Presenter) getPresenter()).onInfoConfirm());
            addFragment(android.R.id.content, infoFragment, tag, anim);
        }
    }

    @Override
    public void goMain() {

        // finish() after starting MainActivity removes the login screen from the back stack.
        // overridePendingTransition must follow startActivity to replace its default animation
        // with a fade.
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();

    }

    @Override
    public void showAccount(String account) {

        etAccount.setText(account);
    }

    @Override
    public void hideInfoFragment(boolean anim) {

        // Removes only a fragment this activity holds that is still attached. Clearing the field
        // afterwards lets the next show call create or find a fresh one.
        if (null != infoFragment && infoFragment.isAdded()) {
            removeFragment(infoFragment, anim);
            infoFragment = null;
        }
    }

    @Override
    public void showPromptDialog() {

        // Creates a new dialog on every call, tagged with its class name; confirming it calls
        // onDialogConfirm.
        PromptDialog fragment = PromptDialog.newInstance();
        fragment.setListener(() -> ((LoginContract.Presenter) getPresenter()).onDialogConfirm());
        fragment.show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
    }

    @Override
    public void showNoticeFragment(boolean anim) {
        String tag = NoticeFragment.class.getSimpleName();
        noticeFragment = (NoticeFragment) findFragment(tag);
        if (null == noticeFragment) {
            noticeFragment = NoticeFragment.newInstance();
            noticeFragment.setListener(() -> ((LoginContract.Presenter) getPresenter()).onNoticeConfirm());
            addFragment(android.R.id.content, noticeFragment, tag, anim);
        }
    }

    @Override
    public void hideNoticeFragment(boolean anim) {

        if (null != noticeFragment && noticeFragment.isAdded()) {
            removeFragment(noticeFragment, anim);
            noticeFragment = null;
        }
    }

    /**
     * Errors use the error-styled toast, while showTip below uses the plain one.
     */
    @Override
    public void showError(String content) {

        showErrorToast(content);
    }

    @Override
    public void showPasswordFragment(boolean anim) {

        // Same find-or-create pattern as the info fragment. All three callbacks go to
        // onPasswordResult: only onLogin passes a phone and user, and onBack and onClose both pass
        // nulls, so the presenter cannot tell those two apart.
        String tag = PasswordFragment.class.getSimpleName();
        passwordFragment = (PasswordFragment) findFragment(tag);
        if (null == passwordFragment) {
            passwordFragment = PasswordFragment.newInstance();
            passwordFragment.setListener(new PasswordFragment.OnPasswordListener() {
                @Override
                public void onBack() {
                    ((LoginContract.Presenter) getPresenter()).onPasswordResult(null, null);
                }

                @Override
                public void onLogin(String phone, User user) {
                    ((LoginContract.Presenter) getPresenter()).onPasswordResult(phone, user);
                }

                @Override
                public void onClose() {
                    ((LoginContract.Presenter) getPresenter()).onPasswordResult(null, null);
                }
            });

            addFragment(android.R.id.content, passwordFragment, tag, anim);
        }
    }

    @Override
    public void showTip(String content) {

        showToast(content);
    }

    @Override
    public void hidePasswordFragment(boolean anim) {

        if (null != passwordFragment && passwordFragment.isAdded()) {
            removeFragment(passwordFragment, anim);
            passwordFragment = null;
        }
    }

    @Override
    public void showErrorFragment(boolean anim) {
        String tag = ErrorFragment.class.getSimpleName();
        errorFragment = (ErrorFragment) findFragment(tag);
        if (null == errorFragment) {
            errorFragment = ErrorFragment.newInstance();
            // The flag the error fragment passes back is ignored; every confirmation calls
            // onErrorConfirm.
            errorFragment.setListener(flag -> ((LoginContract.Presenter) getPresenter()).onErrorConfirm());
            addFragment(android.R.id.content, errorFragment, tag, anim);
        }
    }

    @Override
    public void showPatternFragment(boolean anim) {
        String tag = PatternFragment.class.getSimpleName();
        patternFragment = (PatternFragment) findFragment(tag);
        if (null == patternFragment) {
            // Passes false, where ModifyPwdActivity passes true to the same factory for its own
            // screen.
            patternFragment = PatternFragment.newInstance(false);
            patternFragment.setListener(() -> ((LoginContract.Presenter) getPresenter()).onPatternChecked());
            addFragment(android.R.id.content, patternFragment, tag, anim);
        }
    }

    @Override
    public void hidePatternFragment(boolean anim) {

        if (null != patternFragment && patternFragment.isAdded()) {
            removeFragment(patternFragment, anim);
            patternFragment = null;
        }
    }

    /**
     * Delegates to createPresenter, which is protected and typed as the contract's presenter, so a
     * subclass can supply a different one.
     */
    @Override
    protected BasePresenter initPresenter() {

        return createPresenter();
    }

    protected LoginContract.Presenter createPresenter() {

        // If the "args_is_laucher_enter" extra is missing, the value is true, so an Intent without
        // it behaves like one that sets it to true.
        boolean isLaucherEnter = getIntent().getBooleanExtra("args_is_laucher_enter", true);

        return new LoginPresenter(this, this, isLaucherEnter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        ((LoginContract.Presenter) getPresenter()).start();
    }

}
