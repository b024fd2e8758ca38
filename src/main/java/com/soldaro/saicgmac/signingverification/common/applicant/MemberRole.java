/*
 * Lists the roles a member can hold and maps each to a string code, "1" to "4" in declaration
 * order. fromCode and getCode are inverses for these four codes.
 */
package com.soldaro.saicgmac.signingverification.common.applicant;

// 角色
public enum MemberRole {
    ROLE_APPLICANT,             // 主借款人
    ROLE_APPLICANT_SPOUSE,      // 主借款人配偶
    ROLE_SPONSOR_A,             // 担保人A
    ROLE_SPONSOR_B;             // 担保人B

    /**
     * Any other code falls back to ROLE_APPLICANT, and a null code throws NullPointerException
     * from the string switch.
     */
    public static MemberRole fromCode(String code) {
        MemberRole role = ROLE_APPLICANT;

        switch (code) {
            case "1":
                role = ROLE_APPLICANT;
                break;
            case "2":
                role = ROLE_APPLICANT_SPOUSE;
                break;
            case "3":
                role = ROLE_SPONSOR_A;
                break;
            case "4":
                role = ROLE_SPONSOR_B;
                break;
        }

        return role;
    }

    /**
     * The code is the ordinal plus one as a string; Member parcels use ordinals, not these codes.
     */
    public String getCode() {
        String code = "1";

        switch (this) {
            case ROLE_APPLICANT:
                code = "1";
                break;
            case ROLE_APPLICANT_SPOUSE:
                code = "2";
                break;
            case ROLE_SPONSOR_A:
                code = "3";
                break;
            case ROLE_SPONSOR_B:
                code = "4";
                break;
        }

        return code;
    }
}
