/*
 * Wraps the login reply: authorization and frequency are read directly, and user() builds a User
 * from the nested Data fields, converting two of them on the way.
 */
package com.soldaro.saicgmac.signingverification.app.api2.retrofit.response;

import com.soldaro.saicgmac.signingverification.common.bean.User;

import java.util.Date;

public class LoginResponse extends JsonResponse {

    private String authorization;
    private Data data;
    private int frequency;

    public String getAuthorization() {
        return authorization;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Reads data without a check, so a reply with no data object throws here. initialLogin becomes
     * true only when it is exactly 1. A pwdUpdateTime of 0 becomes a null Date instead of the 1970
     * epoch; any other value is taken as epoch milliseconds.
     */
    public User user() {
        return new User(
                data.id,
                data.username,
                data.fullname,
                data.distributorName,
                data.userType,
                data.userState,
                data.loginTimes,
                data.initialLogin == 1,
                0 == data.pwdUpdateTime ? null : new Date(data.pwdUpdateTime)
        );
    }

    /**
     * Private and without accessors, so its fields are reachable only through user().
     */
    private static final class Data {

        private int id;
        private String username;
        private String fullname;
        private String distributorName;
        private int userType;
        private int userState;
        private int loginTimes;
        private int initialLogin;//1:是
        private long pwdUpdateTime;

    }

}
