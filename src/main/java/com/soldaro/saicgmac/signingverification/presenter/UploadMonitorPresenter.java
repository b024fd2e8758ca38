/*
 * Runs the background upload loop for the current account. scan submits each waiting applicant's
 * form and queries the status of each uploading applicant through ApiImpl; a status answer with
 * items leads to one uploadEnclosure call per item. Three counters hold the outstanding calls of
 * each kind. Every completion decrements one and calls onTaskFinished, which starts another scan
 * once all three are zero. Login, the wifi-only toggle and network broadcasts trigger scans, while
 * editing state only gates cache cleanup. ThreeStepObserverManager is told whether a round
 * started, ended or cannot run.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.soldaro.saicgmac.signingverification.app.api.ApiCallbacks;
import com.soldaro.saicgmac.signingverification.app.api.ApiImpl;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatus;
import com.soldaro.saicgmac.signingverification.common.applicant.UploadInfo;
import com.soldaro.saicgmac.signingverification.common.db.ApplicatRepository;
import com.soldaro.saicgmac.signingverification.common.observer.PauseResumeObserver;
import com.soldaro.saicgmac.signingverification.common.observer.StartStopObserver;
import com.soldaro.saicgmac.signingverification.common.observer.ToggleObserver;
import com.soldaro.saicgmac.signingverification.common.observermanager.DefaultObserverManager;
import com.soldaro.saicgmac.signingverification.common.observermanager.PauseResumeObserverManager;
import com.soldaro.saicgmac.signingverification.common.observermanager.StartStopObserverManager;
import com.soldaro.saicgmac.signingverification.common.observermanager.ThreeStepObserverManager;
import com.soldaro.saicgmac.signingverification.common.observermanager.ToggleObserverManager;
import com.soldaro.saicgmac.signingverification.common.task.CacheCleanTask;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.DetailContract;
import com.soldaro.saicgmac.signingverification.ui.receiver.NetworkConnectChangedReceiver;

import java.util.List;

public class UploadMonitorPresenter extends BasePresenter<DetailContract.View>
                                    implements DetailContract.Presenter
                                             , StartStopObserver
                                             , PauseResumeObserver
                                             , ToggleObserver
                                             , NetworkConnectChangedReceiver.NetworkChangeListener {

    /**
     * Created only in registerNetworkReceiver, so onDestroy depends on onStart having run first.
     */
    private NetworkConnectChangedReceiver networkReceiver;

    private boolean editing;
    private boolean networkConnected;
    private boolean wifiConnected;
    /**
     * Starts false, but canScan also needs networkConnected. That stays false until the first
     * onNetworkConnected, so no scan passes before a network event.
     */
    private boolean uploadOnlyOnWifi;

    /**
     * Outstanding form submissions, status checks and item uploads of the current round; a new
     * round starts only when all three are zero.
     */
    private int pendingUploadCount;
    private int pendingCheckCount;
    private int pendingItemCount;

    public UploadMonitorPresenter(Context context, DetailContract.View view) {
        super(context, view);
    }

    /**
     * Each item's count is decremented in onFinish, which ApiImpl calls once the upload's answer or
     * failure has arrived, just before onResult or onError. Those two never touch the counters.
     */
    private void submitItems(List<UploadInfo> uploadInfoList) {
        for (int i = 0; i < uploadInfoList.size(); i++) {
            ApiImpl.getInstance().uploadEnclosure(SoldaroApp.getCurrentToken(), uploadInfoList.get(i), new ApiCallbacks.UploadCallback() {
                @Override
                public void onFinish() {
                    pendingItemCount--;

                    onTaskFinished();
                }

                @Override
                public void onResult(boolean success) {

                }

                @Override
                public void onError(String message, Exception exception) {

                }
            });
        }
    }

    private boolean canScan() {
        // For example, connected over mobile data with wifi-only on gives true && (false ||
        // false), which is false, so scan reports notifyThird instead of uploading.
        return networkConnected && (!uploadOnlyOnWifi || wifiConnected);
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkConnectChangedReceiver();
        networkReceiver.setListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        getContext().registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // The listener is cleared before unregistering so the receiver no longer holds this
        // presenter.
        networkReceiver.setListener(null);
        getContext().unregisterReceiver(networkReceiver);
    }

    private void runCleanupTask() {
        Log.d("SOLDARO_MONITOR", "|------ 执行清理任务");

        new CacheCleanTask().execute();
    }

    private void onTaskFinished() {
        Log.i("SOLDARO_MONITOR", "完成了一个任务，任务数减一 ...");

        // Called after every decrement; the rescan happens only when this completion was the last
        // one outstanding across all three counters.
        if (allTasksDone()) {
            Log.i("SOLDARO_MONITOR", "本次任务全部完成，再扫描一次...");
            scan();
        }
    }

    private boolean allTasksDone() {
        return pendingUploadCount == 0 && pendingCheckCount == 0 && pendingItemCount == 0;
    }

    @Override
    public void onEditingStarted() {
        Log.d("SOLDARO_MONITOR", "|------ 编辑变化 开始编辑");
        // Only affects whether scan runs the cache cleanup at the end of an empty round.
        editing = true;
    }

    @Override
    public void onToggle(boolean isChecked) {
        Log.d("SOLDARO_MONITOR", "|------ 网络设置变化 ischecked : " + isChecked);
        // The toggle value is used directly and not written to SharedPrefs here. The next
        // onNetworkConnected replaces it with the stored key_upload_when_wifi value.
        uploadOnlyOnWifi = isChecked;

        scan();
    }

    @Override
    public void onEditingStopped() {
        Log.d("SOLDARO_MONITOR", "|------ 编辑变化 停止编辑");
        editing = false;
    }

    @Override
    public void onNetworkConnected(boolean isWifiConnected) {
        networkConnected = true;
        wifiConnected = isWifiConnected;
        // Re-read on every connection with a default of true, overwriting any value set by
        // onToggle.
        uploadOnlyOnWifi = SharedPrefs.getBooleanPreference(getContext(), "key_upload_when_wifi", true);

        Log.d("SOLDARO_MONITOR", "|------ 网络变化 有网络连接 Wifi 是" + (isWifiConnected ? "开启" : "关闭") + "的");
        scan();
    }

    @Override
    public void onLogin() {
        // Only onLogin triggers a scan; onLogout just logs.
        Log.d("SOLDARO_MONITOR", "|------ 登陆变化 onLogin");
        scan();
    }

    @Override
    public void onLogout() {
        Log.d("SOLDARO_MONITOR", "|------ 登陆变化 onLogOff");
    }

    @Override
    public void scan() {
        Log.d("SOLDARO_MONITOR", "|------ scan");

        // A new scan only starts when the previous round of tasks has finished
        if (SoldaroApp.getCurrentToken() != null && canScan() && allTasksDone()) {
            // Only a null token or a failed canScan leads to notifyThird; a round still running
            // is left alone.
            List<Applicant> waitingApplicants = ApplicatRepository.findWaitingByAccount(SoldaroApp.getCurrentUser().getAccount());

            // Both counters are set to the full list sizes before any call is made. An early
            // callback therefore cannot bring all three to zero and start an overlapping round.
            pendingUploadCount = waitingApplicants.size();

            List<Applicant> uploadingApplicants = ApplicatRepository.findUploadingByAccount(SoldaroApp.getCurrentUser().getAccount());

            pendingCheckCount = uploadingApplicants.size();

            for (int i = 0; i < pendingUploadCount; i++) {
                final Applicant applicantInfo = waitingApplicants.get(i);

                ApiImpl.getInstance().submitForm(SoldaroApp.getCurrentToken(), SoldaroApp.getCurrentUser().getId(), applicantInfo, new ApiCallbacks.FormSubmitCallback() {

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Applicant applicant, String formId) {
                        // The record is saved before the counter drops, so a rescan started by
                        // onTaskFinished reads it with its new status and form id.
                        applicant.setTagId(formId);
                        applicant.setStatus(ApplicantStatus.STATUS_UPLOADING);
                        ApplicatRepository.saveEntity(applicant);

                        pendingUploadCount--;
                        onTaskFinished();
                    }

                    @Override
                    public void onError(String message, Exception exception) {
                        // A failed submission still counts as finished so the round can complete;
                        // the applicant record is left unchanged.
                        pendingUploadCount--;
                        onTaskFinished();

                        if (exception != null) {
                            exception.printStackTrace();
                        }
                    }
                });
            }

            for (int i = 0; i < pendingCheckCount; i++) {
                final Applicant applicant = uploadingApplicants.get(i);

                // Each uploading applicant gets one status query, and its callback decides whether
                // the applicant is removed or its items are uploaded.
                ApiImpl.getInstance().getFormStatus(SoldaroApp.getCurrentToken(), applicant, new ApiCallbacks.FormStatusCallback() {
                    @Override
                    public void onFinish() {
                        // no ops
                    }

                    @Override
                    public void onSuccess(Applicant applicant, List<UploadInfo> uploadInfoList) {
                        if (uploadInfoList == null) {
                            // A null item list removes the applicant, and DefaultObserverManager
                            // lets observers such as the list presenters reload.
                            ApplicatRepository.deleteById(applicant.getApplicantId());
                            DefaultObserverManager.notifyObservers();
                        } else {
                            // Items are added before pendingCheckCount drops, so allTasksDone
                            // stays false while they upload. For example, one check returning 3
                            // items leaves item 3 and check 0, and only the third item's onFinish
                            // brings all counters to zero and rescans.
                            pendingItemCount = pendingItemCount + uploadInfoList.size();
                            submitItems(uploadInfoList);
                        }

                        pendingCheckCount--;
                        onTaskFinished();
                    }

                    @Override
                    public void onError(String message, Exception exception) {
                        if (exception != null) {
                            exception.printStackTrace();
                        }

                        pendingCheckCount--;
                        onTaskFinished();
                    }
                });
            }

            // When both queries came back empty the counters are still zero here, so cleanup runs
            // unless editing and notifySecond reports an idle round. With calls outstanding,
            // notifyFirst reports work in progress.
            if (allTasksDone()) {
                if (!editing) {
                    runCleanupTask();
                }

                ThreeStepObserverManager.notifySecond();
            } else {
                ThreeStepObserverManager.notifyFirst();
            }
        } else if (SoldaroApp.getCurrentToken() == null || !canScan()) {
            ThreeStepObserverManager.notifyThird();
        }
    }

    @Override
    public void onStart() {
        Log.d("SOLDARO_MONITOR", "|------ start");

        PauseResumeObserverManager.register(this);
        Log.d("SOLDARO_MONITOR", "|------ 监听登陆变化");

        StartStopObserverManager.register(this);
        Log.d("SOLDARO_MONITOR", "|------ 监听是否处于编辑状态");

        ToggleObserverManager.register(this);
        Log.d("SOLDARO_MONITOR", "|------ 监听设置变化");

        // Until the receiver reports a connection, networkConnected is false and every scan ends
        // in notifyThird.
        registerNetworkReceiver();
        Log.d("SOLDARO_MONITOR", "|------ 监听网络变化");
    }

    @Override
    public void onDestroy() {
        Log.d("SOLDARO_MONITOR", "|------ finsh");

        PauseResumeObserverManager.unregister(this);
        Log.d("SOLDARO_MONITOR", "|------ 取消监听登陆变化");

        StartStopObserverManager.unregister(this);
        Log.d("SOLDARO_MONITOR", "|------ 取消监听是否处于编辑状态");

        ToggleObserverManager.unregister(this);
        Log.d("SOLDARO_MONITOR", "|------ 取消监听设置变化");

        Log.d("SOLDARO_MONITOR", "|------ 取消监听网络变化");
        unregisterNetworkReceiver();

        Log.d("SOLDARO_MONITOR", "|------ 关闭上传状态通知");
        ThreeStepObserverManager.clearAll();

        super.onDestroy();
    }

    @Override
    public void onNetworkDisconnected() {
        Log.d("SOLDARO_MONITOR", "|------ 网络变化 网络断开连接");

        // The counters are not reset, so outstanding callbacks must still finish or fail before
        // any later scan passes allTasksDone.
        networkConnected = false;
        wifiConnected = false;

        // 将状态显示为断网
        if (!allTasksDone()) {
            // When all counters are zero nothing is sent here; a later scan reports notifyThird
            // while canScan is false.
            ThreeStepObserverManager.notifyThird();
        }
    }
}
