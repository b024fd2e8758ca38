package com.soldaro.saicgmac.signingverification.common.applicant;

import java.util.Date;

// 登录的用户
public class User {
    private int id;                 // 用户 id
    private String username;        // 账号
    private String fullname;        // 姓名
    private String distributorName; // 公司
    private int userType;
    private int userState;
    private int loginTimes;
    private boolean initialLogin;   // 首次登录，须修改密码
    private Date pwdUpdateTime;

    public User(int id, String username, String fullname, String distributorName, int userType,
                int userState, int loginTimes, boolean initialLogin, Date pwdUpdateTime) {
        this.id = id;
        this.username = username;
        this.fullname = fullname;
        this.distributorName = distributorName;
        this.userType = userType;
        this.userState = userState;
        this.loginTimes = loginTimes;
        this.initialLogin = initialLogin;
        this.pwdUpdateTime = pwdUpdateTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Account and username are the same value; the getter's name differs from the field it
     * returns.
     */
    public String getAccount() {
        return username;
    }

    public String getName() {
        return fullname;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public boolean needChangePassword() {
        return initialLogin;
    }
}
