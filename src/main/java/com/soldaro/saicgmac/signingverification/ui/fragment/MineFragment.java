/*
 * Shows the signed-in user's profile page and routes its four clickable rows to log-off, network
 * settings, password management and help. initViews finds the rows and labels, points every row at
 * this fragment as the one click listener, and fills the labels from SoldaroApp.getCurrentUser().
 * onClick dispatches by view id to a private helper for each row. Log-off needs a confirmation
 * first and then goes through the presenter, while the other rows only start activities; goLogin,
 * the view-contract callback, moves to the login screen.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpFragment;
import com.soldaro.saicgmac.signingverification.mvp.contract.SplashContract;
import com.soldaro.saicgmac.signingverification.ui.dialog.ConfirmDialog;
import com.soldaro.saicgmac.signingverification.ui.activity.HelpActivity;
import com.soldaro.saicgmac.signingverification.ui.activity.LoginActivity;
import com.soldaro.saicgmac.signingverification.ui.activity.PwdMamangerActivity;
import com.soldaro.saicgmac.signingverification.ui.activity.SettingActivity;
import com.soldaro.saicgmac.signingverification.presenter.ResetPatternPresenter;

public class MineFragment extends MvpFragment<SplashContract.Presenter> implements View.OnClickListener, SplashContract.View {
    /**
     * The presenter is a ResetPatternPresenter given the host activity and this fragment as its
     * view, so SplashContract.View callbacks such as goLogin arrive here.
     */
    @Override protected SplashContract.Presenter createPresenter() { return new ResetPatternPresenter(getActivity(), this); }

    private LinearLayout logoffLayout;
    private LinearLayout networkLayout;
    private LinearLayout pwdManagerLayout;
    private LinearLayout contractLayout;
    private TextView accountText;
    private TextView nameText;
    private TextView distributorText;

    /**
     * Takes no arguments and attaches an empty Bundle, so getArguments() is non-null on the new
     * fragment.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void goLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // Finishing the host activity after starting login means pressing back from the login
        // screen does not return to this page.
        getActivity().finish();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        logoffLayout = (LinearLayout) findViewById(R.id.linear_logoff);
        networkLayout = (LinearLayout) findViewById(R.id.linear_network);
        pwdManagerLayout = (LinearLayout) findViewById(R.id.linear_pwd_manager);
        contractLayout = (LinearLayout) findViewById(R.id.linear_contract);


        accountText = (TextView) findViewById(R.id.txt_account);
        nameText = (TextView) findViewById(R.id.txt_name);
        distributorText = (TextView) findViewById(R.id.txt_distributorName);

        logoffLayout.setOnClickListener(this);
        networkLayout.setOnClickListener(this);
        pwdManagerLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);

        // Each label falls back to an empty value when there is no current user or the field is
        // null; for example, a user with a null account shows "账号：" with nothing after it, and the
        // name and company labels follow the same pattern.
        accountText.setText(String.format("账号：%s", SoldaroApp.getCurrentUser() == null ? "" :
                SoldaroApp.getCurrentUser().getAccount() == null ? "" : SoldaroApp.getCurrentUser().getAccount()));
        nameText.setText(String.format("姓名：%s", SoldaroApp.getCurrentUser() == null ? "" :
                SoldaroApp.getCurrentUser().getName() == null ? "" : SoldaroApp.getCurrentUser().getName()));
        distributorText.setText(String.format("公司：%s", SoldaroApp.getCurrentUser() == null ? "" :
                SoldaroApp.getCurrentUser().getDistributorName() == null ? "" : SoldaroApp.getCurrentUser().getDistributorName()));

    }

    /**
     * The dialog is cancelable, so dismissing it without confirming leaves the session untouched.
     */
    private void showLogoffDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(getActivity());
        dialog.setCancelable(true);
        dialog.setTitleText(getString(R.string.hint));
        dialog.setHintText(getString(R.string.hint_logoff));
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Log-off is requested from the presenter only from inside the confirm callback,
                // never directly from the row click.
                getPresenter().logoff();
            }
        });
        dialog.show();
    }

    private void openHelp() {
        startActivity(new Intent(getActivity(), HelpActivity.class));
    }


    private void openPwdManager() {
        startActivity(new Intent(getActivity(), PwdMamangerActivity.class));
    }

    private void openNetworkSettings() {
        // Passes the string "network" to SettingActivity.openSettings together with the host
        // activity, rather than starting an intent here as the other rows do.
        SettingActivity.openSettings(getActivity(), "network");
    }

    @Override
    public void onClick(View view) {
        // The ids handled here are exactly the four rows given this listener in initViews; the
        // contract row opens the help screen, and any other id falls through to default and is
        // ignored.
        switch (view.getId()) {
            case R.id.linear_logoff:
                showLogoffDialog();
                break;
            case R.id.linear_network:
                openNetworkSettings();
                break;
            case R.id.linear_pwd_manager:
                openPwdManager();
                break;
            case R.id.linear_contract:
                openHelp();
                break;
            default:
                break;
        }
    }


}
