/*
 * Defines the callback contracts for the asynchronous portal calls: every callback shares onFinish
 * and onError from ApiCallback, and each sub-interface adds the success method that carries one
 * call's parsed result.
 */
package com.soldaro.saicgmac.signingverification.app.api;

import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.PasswordPolicy;
import com.soldaro.saicgmac.signingverification.common.applicant.UploadInfo;
import com.soldaro.saicgmac.signingverification.common.applicant.User;

import java.util.List;

/**
 * ApiImpl calls onFinish when a reply or a network failure arrives, then the outcome method.
 */
public interface ApiCallbacks {
  interface ApiCallback {
    void onFinish();

    void onError(String msg, Exception err);
  }

  interface LoginCallback extends ApiCallback {
    void onSuccess(String token, User user);

    /**
     * Receives the count that the login reply reports under "frequency" when the server answers
     * with retCode -2.
     */
    void onRetry(int retryTimes);
  }

  interface PwdRuleCallback extends ApiCallback {
    void onSuccess(PasswordPolicy passwordPolicy);
  }

  interface ModifyPasswordCallback extends ApiCallback {
    void onSuccess(String newPasswordHash);
  }

  interface FormSubmitCallback extends ApiCallback {
    void onSuccess(Applicant applicant, String formId);
  }

  interface FormStatusCallback extends ApiCallback {
    /**
     * enclosures is null when the server answers the status request with retCode -1, so
     * implementations must accept a null list.
     */
    void onSuccess(Applicant applicant, List<UploadInfo> enclosures);
  }

  interface UploadCallback extends ApiCallback {
    void onResult(boolean uploadResult);
  }
}
