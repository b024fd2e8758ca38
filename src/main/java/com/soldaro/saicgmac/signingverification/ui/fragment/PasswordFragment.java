/*
 * Acts as the view for a LoginPresenter built in createPresenter: initViews wires the inputs and
 * starts the presenter, and the presenter's answers come back through the view methods. Each
 * navigation the presenter asks for (home, password change, pattern creation) ends the same way.
 * It reports the typed phone and SoldaroApp's current user to the listener, and the host decides
 * what follows. Progress only disables the login button, and hint and error text share one line.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpFragment;
import com.soldaro.saicgmac.signingverification.mvp.contract.LoginContract;
import com.soldaro.saicgmac.signingverification.presenter.LoginPresenter;

/**
 * Password login for the stored account (the phone number), through presenter.LoginPresenter.
 * A login, whatever comes next, ends in onLogin; back and close leave without one.
 */
public class PasswordFragment extends MvpFragment<LoginContract.Presenter> implements LoginContract.View {

    public interface OnPasswordListener {
        void onBack();

        void onLogin(String phone, User user);

        void onClose();
    }

    private OnPasswordListener listener;
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView hintText;

    public static PasswordFragment newInstance() {
        return new PasswordFragment();
    }

    public void setListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    protected LoginContract.Presenter createPresenter() {
        return new LoginPresenter(getActivity(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        passwordInput = (EditText) findViewById(R.id.edit_phone_password);
        hintText = (TextView) findViewById(R.id.txt_password_hint);
        loginButton = (TextView) findViewById(R.id.bt_phone_login);
        // Both fields are trimmed before login, so leading or trailing spaces never reach the
        // presenter.
        loginButton.setOnClickListener(v -> getPresenter().login(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim()));
        findViewById(R.id.txt_back).setOnClickListener(v -> listener.onBack());
        findViewById(R.id.txt_close).setOnClickListener(v -> listener.onClose());
        // onStart is called only after every field above is bound, so view calls made from it find
        // the inputs ready.
        getPresenter().onStart();
    }

    private void loggedIn() {
        // The user comes from SoldaroApp rather than from the presenter, so this relies on the
        // login having stored the user before it navigates.
        listener.onLogin(phoneInput.getText().toString().trim(), SoldaroApp.getCurrentUser());
    }

    @Override
    public void goMain() {
        loggedIn();
    }

    @Override
    public void goModifyPassword() {
        loggedIn();
    }

    @Override
    public void goCreatePattern() {
        loggedIn();
    }

    @Override
    public void updateProgress(String message) {
        hintText.setText(message);
    }

    @Override
    public void showPasswordError(String message) {
        // Progress text and errors overwrite each other on the same hint line; the latest message
        // stays.
        hintText.setText(message);
    }

    @Override
    public void showProgress() {
        // Disabling the button blocks a second login while one is running; hideProgress enables it
        // again.
        loginButton.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        loginButton.setEnabled(true);
    }

    @Override
    public void showAccount(String account) {
        // Fills the phone field, which loggedIn later reads back as the phone it reports.
        phoneInput.setText(account);
    }

    /**
     * Answers tryPatternLogin(), which this step does not call.
     */
    @Override
    public void goPatternCheck() {
    }
}
