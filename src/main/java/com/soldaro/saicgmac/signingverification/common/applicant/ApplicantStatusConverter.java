/*
 * Maps statuses to and from their constant names; an unknown name makes valueOf throw
 * IllegalArgumentException.
 */
package com.soldaro.saicgmac.signingverification.common.applicant;

public class ApplicantStatusConverter {
    public ApplicantStatus toStatus(String value) {
        return ApplicantStatus.valueOf(value);
    }

    public String toName(ApplicantStatus status) {
        return status.name();
    }
}
