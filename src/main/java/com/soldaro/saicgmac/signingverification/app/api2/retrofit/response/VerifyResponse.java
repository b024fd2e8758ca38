/*
 * Holds a verification reply: a record id and a pass flag, each with a getter and setter. Unset
 * fields stay at 0 and false.
 */
package com.soldaro.saicgmac.signingverification.app.api2.retrofit.response;

public class VerifyResponse extends JsonResponse {

    private int recordId;

    private boolean checkThrough;

    public int getRecordId() {
        return recordId;
    }

    public boolean isCheckThrough() {
        return checkThrough;
    }

    public void setCheckThrough(boolean checkThrough) {
        this.checkThrough = checkThrough;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

}
