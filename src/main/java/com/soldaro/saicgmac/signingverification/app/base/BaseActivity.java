/*
 * Base activity that puts each screen in the application's activity list on create and takes it
 * out on destroy. It logs every lifecycle step under the subclass's simple name and switches to
 * full-screen when the subclass implements the full-screen marker. It keeps at most one loading
 * dialog per activity: showLoading creates it lazily, later calls reuse it, and onDestroy
 * dismisses it before unregistering. The fragment helpers commit transactions on the support
 * fragment manager.
 */
package com.soldaro.saicgmac.signingverification.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.common.util.ToastUtils;
import com.soldaro.saicgmac.signingverification.common.widget.LoadingDialog;

/**
 * Base for screens. It registers each activity with SoldaroApp so exitApp can finish it, applies the
 * marker-interface features, and owns one loading dialog per activity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Simple name of the concrete subclass, so the lifecycle logs show which screen they come
     * from.
     */
    protected String tag = getClass().getSimpleName();
    protected LoadingDialog progressDialog;

    /**
     * commit schedules the transaction rather than running it at once, and calling it after the
     * activity has saved its state throws IllegalStateException.
     */
    protected void replaceFragment(int containerViewId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
    }

    protected void addFragment(int containerViewId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
    }

    protected void showToast(String message) {
        ToastUtils.showShort(this, message);
    }

    protected void showLongToast(String message) {
        ToastUtils.showLong(this, message);
    }

    protected void showDefaultLoading() {
        showLoading(null);
    }

    /**
     * The first call builds a non-cancelable dialog with the message, or with a default text when
     * the message is null or blank. Later calls reuse that dialog and change its text only for a
     * non-blank message, so showLoading("Saving") followed by showDefaultLoading() shows "Saving"
     * again.
     */
    protected void showLoading(String message) {
        if (progressDialog == null) {
            message = CheckUtil.isBlank(message) ? "正在进行操作..." : message;
            progressDialog = new LoadingDialog(this, message);
            progressDialog.setCancelable(false);
        } else if (!CheckUtil.isBlank(message)) {
            progressDialog.updateMessage(message);
        }

        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is hidden, so it never brings the dialog up.
     */
    protected void updateLoading(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.updateMessage(message);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, which lets onDestroy
     * call it without checking.
     */
    protected void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoldaroApp.addActivity(this);
        Log.d(tag, "onCreate ...");
        if (this instanceof FullScreenable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(tag, "onStart ...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(tag, "onResume ...");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(tag, "onRestart ...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(tag, "onPause ...");
    }

    @Override
    protected void onDestroy() {
        // The loading dialog's window and the app's list entry must not outlive the activity.
        dismissLoading();
        SoldaroApp.removeActivity(this);
        super.onDestroy();
        Log.d(tag, "onDestroy ...");
    }
}
