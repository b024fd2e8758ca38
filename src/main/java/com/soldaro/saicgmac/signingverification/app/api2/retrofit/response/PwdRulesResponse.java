/*
 * Carries password rule fields from the server and converts them into a PwdRules object.
 */
package com.soldaro.saicgmac.signingverification.app.api2.retrofit.response;

import com.soldaro.saicgmac.signingverification.common.bean.PwdRules;

import java.util.Date;
import java.util.List;

public class PwdRulesResponse extends JsonResponse {

    private int pwdLength;

    private int pwdType;

    private int repeatNumber;

    private int updateTime;

    private long oldUpdateTime;

    private List<String> containArray;

    /**
     * An oldUpdateTime of 0 becomes a null Date, not the epoch; any other value is used as epoch
     * milliseconds. The leading 8 is passed through as written.
     */
    public PwdRules pwdRules() {
        return new PwdRules(8,
                pwdLength,
                pwdType,
                repeatNumber,
                updateTime,
                0 == oldUpdateTime ? null : new Date(oldUpdateTime),
                containArray);
    }

}
