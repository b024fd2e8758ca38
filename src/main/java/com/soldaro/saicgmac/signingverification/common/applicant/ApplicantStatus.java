/*
 * Lifecycle states of an application, stored by name through ApplicantStatusConverter.
 */
package com.soldaro.saicgmac.signingverification.common.applicant;

public enum ApplicantStatus {
    STATUS_PENDING,     // 初始状态
    STATUS_WAITTING,    // 正在填充数据状态
    STATUS_UPLOADING,   // 正在提交数据状态
    STATUS_COMPLETED    // 验签完成状态
}
