/*
 * A QR scanning screen built on the journeyapps barcode scanner library. A CaptureManager drives
 * the DecoratedBarcodeView, and the activity forwards its lifecycle, saved-state, permission and
 * key events to them. The presenter starts once scanning has begun and calls showScanTimeOutHint
 * to reveal a blinking hint.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.mvp.contract.QrScanContract;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseMvpActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.presenter.QrScanPresenter;

public class QrScanActivity extends BaseMvpActivity
        implements QrScanContract.View {

    private TextView txtBack;
    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;
    private TextView txtScanTimeOutHint;

    @Override
    public void showScanTimeOutHint() {
        // Fades the hint in over 1500 ms and back out in reverse, repeating forever, so one full
        // blink takes 3 seconds.
        Animation flash = new AlphaAnimation(0F, 1F);
        flash.setDuration(1500);
        flash.setRepeatCount(Animation.INFINITE);
        flash.setRepeatMode(Animation.REVERSE);
        txtScanTimeOutHint.setVisibility(View.VISIBLE);
        txtScanTimeOutHint.startAnimation(flash);
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    protected QrScanContract.Presenter createPresenter() {
        return new QrScanPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        txtBack = findViewById(R.id.txt_back);
        txtBack.setOnClickListener(v -> finish());
        txtScanTimeOutHint = findViewById(R.id.txt_scan_time_out_hint);
        // The hint stays hidden until showScanTimeOutHint makes it visible.
        txtScanTimeOutHint.setVisibility(View.GONE);
        barcodeView = findViewById(R.id.scan_view);
        // Hides the library's own status text under the scanner.
        barcodeView.getStatusView().setVisibility(View.GONE);
        captureManager = new CaptureManager(this, barcodeView);
        // The scan options are read from the launching Intent and any saved state before decode()
        // starts scanning, so they apply to that scan.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        ((QrScanContract.Presenter) getPresenter()).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The capture manager is released after the activity's own teardown.
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees each key first; only keys it does not consume fall through to the
        // activity's default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the capture manager alongside the activity stops and restarts the
        // camera preview with the screen.
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    /**
     * CaptureManager asks for the camera itself and needs the answer: after a refusal it closes
     * the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the capture manager's own state in the Bundle, which initializeFromIntent reads
        // back from savedInstanceState when the activity is recreated.
        captureManager.onSaveInstanceState(outState);
    }
}
