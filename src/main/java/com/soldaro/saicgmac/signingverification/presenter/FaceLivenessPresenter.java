package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;

import cn.soldaro.LivenessDetectionSDK.FaceLiveness;

import com.soldaro.media.SoundEffectPlayer;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.component.camera.LivenessDetector;
import com.soldaro.saicgmac.signingverification.mvp.contract.CaptureContract;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;

import java.util.List;

/**
 * Presenter that connects LivenessDetector callbacks to the capture view. It registers itself as
 * both the state listener and the liveness listener in onStart.
 */
public class FaceLivenessPresenter extends BasePresenter<CaptureContract.View>
        implements CaptureContract.Presenter,
        LivenessDetector.StateListener, LivenessDetector.LivenessListener {
  private boolean paused;

  public FaceLivenessPresenter(Context baseContext, CaptureContract.View view) {
    super(baseContext, view);
  }

  @Override
  public void onStart() {
    // Both listeners are set before readyCheck is posted. LivenessDetector.init therefore runs
    // with this presenter already listening.
    LivenessDetector.setStateListener(this);
    LivenessDetector.setLivenessListener(this);
    getHandler().post(readyCheck);
  }

  @Override
  public void onResume() {
    // paused is set only in onPause, so this block runs only after a pause. It zeroes the
    // action progress and remaining time and then shows the failure warning.
    if (paused) {
      getView().showActionImage(R.drawable.action_normal, false);
      getView().showActionHint(getContext().getString(R.string.action_get_ready));
      getView().showActionProgress(0);
      getView().showRemainingTime(0);
      getView().showWarning("认证失败");
    }
  }

  @Override
  public void onReady() {
    if (isViewAttached()) {
      SoundEffectPlayer.play(getContext(), R.raw.faceliveness_step_hint_getready);
      getView().startPreviewFrames(LivenessDetector.getVersion());
    }
  }

  @Override
  public void onError(int code) {
    if (isViewAttached()) {
      getView().showInitError(code);
    }
  }

  @Override
  public void onActionChanged(int action, int status) {
    if (isViewAttached()) {
      getView().showActionImage(R.drawable.action_normal, false);
      getView().showActionHint(getContext().getString(R.string.action_get_ready));
    }
  }

  @Override
  public void onFrameDetected(int first, int second, int seconds, int status) {
    if (isViewAttached()) {
      // The action progress follows second only when status is 1. The remaining time follows
      // seconds on every call.
      if (status == 1) {
        getView().showActionProgress(second);
      }
      getView().showRemainingTime(seconds);
    }
  }

  @Override
  public void onLivenessResult(int result, final List<byte[]> frames) {
    if (isViewAttached()) {
      getView().showActionProgress(0);
      getView().showRemainingTime(0);
      getView().showActionImage(R.drawable.action_normal, false);
      if (result == FaceLiveness.RET_OK) {
        SoundEffectPlayer.play(getContext(), R.raw.faceliveness_step_hint_finally);
        getView().showActionHint(getContext().getString(R.string.congratulations));
        // Frames reach the view 4000 ms after the success sound and congratulations text are
        // shown.
        getHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            getView().finishWithFrames(frames);
          }
        }, 4000);
      } else {
        SoundEffectPlayer.play(getContext(), R.raw.faceliveness_step_hint_verificationfail);
        getView().showActionHint(getContext().getString(R.string.verification_failed));
        // Result codes 1 to 5 each map to their own reason. Any other non-zero code shows
        // fail_unknown.
        int reason;
        switch (result) {
          case FaceLiveness.FAIL_WRONG_ACTION:
            reason = R.string.fail_wrong_action;
            break;
          case FaceLiveness.FAIL_TIME_OUT:
            reason = R.string.fail_time_out;
            break;
          case FaceLiveness.FAIL_COUNT_OUT:
            reason = R.string.fail_count_out;
            break;
          case FaceLiveness.FAIL_FACE_LOST:
            reason = R.string.fail_face_lost;
            break;
          case FaceLiveness.FAIL_FACE_OUT_OF_EDGE:
            reason = R.string.fail_face_out_of_edge;
            break;
          default:
            reason = R.string.fail_unknown;
            break;
        }
        getView().showWarning(getContext().getString(reason));
      }
    }
  }

  @Override
  public void processFrame(byte[] frame, int format, int rotation, int width, int height) {
    LivenessDetector.processFrame(frame, format, rotation, width, height);
  }

  @Override
  public void onActionFinished(int action, int result) {
    if (isViewAttached()) {
      if (result == FaceLiveness.FAIL_NONE) {
        // A passed action fills the progress to 100. The next onActionStarted sets it back to 0.
        getView().showActionProgress(100);
        SoundEffectPlayer.play(getContext(), R.raw.faceliveness_step_hint_nextaction);
      } else {
        // -1 marks an unmapped code. Unlike onLivenessResult, an unknown code here shows no message
        // at all.
        int reason = -1;
        switch (result) {
          case FaceLiveness.FAIL_WRONG_ACTION:
            reason = R.string.fail_wrong_action;
            break;
          case FaceLiveness.FAIL_TIME_OUT:
            reason = R.string.fail_time_out;
            break;
          case FaceLiveness.FAIL_COUNT_OUT:
            reason = R.string.fail_count_out;
            break;
          case FaceLiveness.FAIL_FACE_LOST:
            reason = R.string.fail_face_lost;
            break;
          case FaceLiveness.FAIL_FACE_OUT_OF_EDGE:
            reason = R.string.fail_face_out_of_edge;
            break;
        }
        if (reason != -1) {
          getView().showMessage(getContext().getString(reason));
        }
      }
    }
  }

  @Override
  public void onActionStarted(int step, int action) {
    if (isViewAttached()) {
      int prompt = -1;
      int hint = -1;
      int icon = -1;
      // Action codes 0 to 4 set the sound, text and animation together. Any other code leaves all
      // three at -1, so the view only gets the unknown-action message and a zeroed progress.
      switch (action) {
        case FaceLiveness.ACTION_HEAD_LEFT:
          prompt = R.raw.faceliveness_step_hint_headleft;
          hint = R.string.action_head_left;
          icon = R.drawable.anim_look_left;
          break;
        case FaceLiveness.ACTION_HEAD_RIGHT:
          prompt = R.raw.faceliveness_step_hint_headright;
          hint = R.string.action_head_right;
          icon = R.drawable.anim_look_right;
          break;
        case FaceLiveness.ACTION_HEAD_UP:
          prompt = R.raw.faceliveness_step_hint_headup;
          hint = R.string.action_head_up;
          icon = R.drawable.anim_look_sky;
          break;
        case FaceLiveness.ACTION_HEAD_DOWN:
          prompt = R.raw.faceliveness_step_hint_headdown;
          hint = R.string.action_head_down;
          icon = R.drawable.anim_look_floor;
          break;
        case FaceLiveness.ACTION_OPEN_MOUTH:
          prompt = R.raw.faceliveness_step_hint_mouthopen;
          hint = R.string.action_open_mouth;
          icon = R.drawable.anim_smile;
          break;
        default:
          getView().showMessage(getContext().getString(R.string.action_unknown));
          break;
      }
      getView().showActionProgress(0);
      if (-1 != prompt) {
        SoundEffectPlayer.play(getContext(), prompt);
      }
      if (-1 != icon) {
        getView().showActionImage(icon, true);
      }
      if (-1 != hint) {
        String format = getContext().getString(R.string.action_hint);
        // step is zero-based and is shown one-based: step 0 appears as 1.
        getView().showActionHint(String.format(format, step + 1, getContext().getString(hint)));
      }
    }
  }

  @Override
  public void onPause() {
    // After this, a later onResume shows the failed state instead of doing nothing.
    paused = true;
    SoundEffectPlayer.release();
    LivenessDetector.release();
  }

  // Polls until the view is capturing, then starts the detection.
  private Runnable readyCheck = new Runnable() {
    @Override
    public void run() {
      if (isViewAttached() && getView().isCapturing()) {
        LivenessDetector.init(getContext());
      } else {
        getHandler().postDelayed(this, 300);
      }
    }
  };
}
