/*
 * Lets the user change the login password, then leaves the screen by a route that depends on how
 * it was opened. onCreate reads the should_go_main extra, binds the views, then asks
 * ModifyPasswordPresenter for the password rules. The presenter answers through showRulesLoading,
 * showPasswordRules or showRulesError, and the error path puts a tappable retry link where the
 * rules were. The modify button passes the three trimmed fields to changePassword. The view
 * exposes shouldGoMain() and three exits (goCreatePattern, goMain, closePage) for the presenter to
 * choose from.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.SignContract;
import com.soldaro.saicgmac.signingverification.presenter.ModifyPasswordPresenter;

/**
 * 修改密码的界面
 */
public class ModifyPasswordActivity extends MvpActivity<SignContract.Presenter> implements SignContract.View {
    @Override protected SignContract.Presenter createPresenter() { return new ModifyPasswordPresenter(this, this); }

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private TextView pwdRolesText;
    private SpannableString retryRolesSpannable;

    private Button modifyButton;

    // 上一个界面是不是密码验证界面，true表示是，false表示不是
    private boolean shouldGoMain;

    private ImageView backImage;

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_back);
        // When opened with should_go_main true, as PatternCheckActivity.goModifyPassword does, the
        // back arrow is removed. Opened without the extra, as from PwdMamangerActivity, it stays
        // visible.
        backImage.setVisibility(shouldGoMain ? View.GONE : View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });

        oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);

        confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm_password);

        pwdRolesText = (TextView) findViewById(R.id.txt_pwd_roles);
        String retryHint = getString(R.string.retry_to_get_pwd_roles);
        retryRolesSpannable = new SpannableString(retryHint);

        ClickableSpan retrySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                getPresenter().loadPasswordRules();
            }
        };
        // Only characters 10 and 11 of the retry string are clickable. The indices are fixed, so
        // the retry_to_get_pwd_roles text must keep the link word at that position, and a string
        // shorter than 12 characters makes setSpan throw.
        retryRolesSpannable.setSpan(retrySpan, 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan never receives taps. The transparent
        // highlight stops a coloured block from being drawn over the link while it is pressed.
        pwdRolesText.setMovementMethod(LinkMovementMethod.getInstance());
        pwdRolesText.setHighlightColor(Color.TRANSPARENT);

        modifyButton = (Button) findViewById(R.id.bt_modify);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed, so leading and trailing spaces are dropped: " abc1 " is
                // sent as "abc1". No other checks are made here.
                String originalPwd = oldPasswordEdit.getText().toString().trim();
                String newPwd = newPasswordEdit.getText().toString().trim();
                String confirmPwd = confirmPasswordEdit.getText().toString().trim();
                getPresenter().changePassword(originalPwd, newPwd, confirmPwd);
            }
        });
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void showProgress(String message) {
        showLoading(message);
    }

    @Override
    public void showRulesLoading() {
        pwdRolesText.setGravity(Gravity.CENTER);
        pwdRolesText.setText("正在获取密码规则...");
    }

    @Override
    public void showPasswordRules(String rules) {
        // This is the only place in the class that makes the modify button visible, so it appears
        // only once rules have loaded.
        modifyButton.setVisibility(View.VISIBLE);
        pwdRolesText.setGravity(Gravity.START);
        pwdRolesText.setText(rules);
    }

    @Override
    public boolean shouldGoMain() {
        return shouldGoMain;
    }

    @Override
    public void goCreatePattern() {
        Intent intent = new Intent(this, PatternCreateULActivity.class);
        // Sends should_go_main true, so the pattern setup screen hides its back arrow, shows the
        // skip link and goes to MainActivity when setup succeeds.
        intent.putExtra("should_go_main", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void closePage() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void showRulesError(String message) {
        showToast(message);
        pwdRolesText.setGravity(Gravity.CENTER);
        // Replaces the rules text with the retry link, which calls loadPasswordRules() again.
        pwdRolesText.setText(retryRolesSpannable);
    }

    @Override
    public void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // Must be read before initViews, which uses it for the back arrow's visibility.
        shouldGoMain = getIntent().getBooleanExtra("should_go_main", false);

        initViews();

        // Called after initViews because the rules callbacks write to pwdRolesText and
        // modifyButton, which are null until then.
        getPresenter().loadPasswordRules();
    }

}
