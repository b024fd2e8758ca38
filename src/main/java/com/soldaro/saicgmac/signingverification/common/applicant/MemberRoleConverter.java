package com.soldaro.saicgmac.signingverification.common.applicant;

public class MemberRoleConverter {
    public MemberRole toRole(String value) {
        // valueOf throws for null or for any text that is not an exact constant name.
        return MemberRole.valueOf(value);
    }

    public String toName(MemberRole role) {
        return role.name();
    }
}
