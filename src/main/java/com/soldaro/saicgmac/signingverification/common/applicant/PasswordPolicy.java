/*
 * Holds a password policy and checks passwords against it. meetsPolicy counts how many of the
 * listed character kinds a password contains and compares that count with requiredKinds, and
 * toString renders the whole policy as readable Chinese text. Kinds are the string codes "1" to
 * "4", shared by matchesKind and describeKind.
 */
package com.soldaro.saicgmac.signingverification.common.applicant;

import java.util.Date;
import java.util.List;

// 密码策略
public class PasswordPolicy {

    private int policyId;
    private int minLength;
    private int requiredKinds;
    private int maxRecentReuse;
    private int changeIntervalDays;
    private List<String> rules; // 1:大写字母、2:小写字母、3:数字、4:特殊字符
    private Date oldPwdUpdateTime;

    public PasswordPolicy(int policyId, int minLength, int requiredKinds, int maxRecentReuse, int changeIntervalDays, Date oldPwdUpdateTime, List<String> rules) {
        this.policyId = policyId;
        this.minLength = minLength;
        this.requiredKinds = requiredKinds;
        this.maxRecentReuse = maxRecentReuse;
        this.changeIntervalDays = changeIntervalDays;
        this.oldPwdUpdateTime = oldPwdUpdateTime;
        this.rules = rules;
    }

    /**
     * A kind code outside "1" to "4" leaves result true, so it always counts as matched.
     */
    private boolean matchesKind(String kind, String password) {
        boolean result = true;
        switch (kind) {
            case "1": // 大写字母
                result = password.matches(".*[A-Z].*");
                break;
            case "2": // 小写字母
                result = password.matches(".*[a-z].*");
                break;
            case "3": // 数字
                result = password.matches(".*[0-9].*");
                break;
            case "4": // 特殊字符
                // 去掉汉字、字母、数字、'-'、'_' 和空白后剩下的即为特殊字符
                String pwd = password.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
                result = (pwd.length() > 0);
                break;
        }

        return result;
    }

    /**
     * Unknown codes fall back to the uppercase description, so this never returns null.
     */
    private String describeKind(String kind) {
        String desc = "大写字母";

        switch (kind) {
            case "1": // 大写字母
                desc = "大写字母";
                break;
            case "2": // 小写字母
                desc = "小写字母";
                break;
            case "3": // 数字
                desc = "数字";
                break;
            case "4": // 特殊字符
                desc = "特殊字符";
                break;
        }

        return desc;
    }
    
    public int getMinLength() {
        return minLength;
    }

    // 检查密码是否符合策略
    public boolean meetsPolicy(String password) {
        boolean result = false;

        // 至少是否有指定种类
        int matchCount = 0;
        for (int i = 0; i < rules.size(); i++) {
            String kind = rules.get(i);
            boolean match = matchesKind(kind, password);
            if (match) {
                matchCount++;
            }
        }

        if (matchCount >= requiredKinds) {
            result = true;
        }

        return result;
    }

    public int getMaxRecentReuse() {
        return maxRecentReuse;
    }

    public int getChangeIntervalDays() {
        return changeIntervalDays;
    }

    public Date getOldPwdUpdateTime() {
        return oldPwdUpdateTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("密码策略：\n");
        builder.append("1.密码长度不小于 ").append(minLength).append(" 个字符长。\n");
        builder.append("2.密码应为");

        int count = rules.size();
        for (int i = 0; i < count; i++) {
            String kind = rules.get(i);
            String kindItem = describeKind(kind);
            if (kindItem == null)
                continue;

            // Items are joined with 、, and the last two with 或, so rules ["1","2","3"] give
            // 大写字母、小写字母或数字.
            if (i != count - 1) {
                if (i == count - 2) {
                    kindItem += "或";
                }
                else {
                    kindItem += "、";
                }
            }

            builder.append(kindItem);
        }

        builder.append("的组合");
        if (count > 1) {
            builder.append("，");
            builder.append(count).append(" 个要求");
            // If requiredKinds is at or above the number of kinds, the text says all are required;
            // a single kind skips this sentence entirely.
            if (count <= requiredKinds) {
                builder.append("必须全部满足。\n");
            }
            else {
                builder.append("必须满足 ").append(requiredKinds).append(" 个。\n");
            }
        }
        else  {
            builder.append("。\n");
        }

        builder.append("3.最近 ").append(maxRecentReuse).append(" 次更改的密码，禁止重新使用。\n");
        // The interval is also shown in hours, for example 3 days as 72 hours.
        builder.append("4.密码更改间隔至少为 ").append(changeIntervalDays).append(" 天")
                .append("（").append(changeIntervalDays * 24).append("小时）").append("。");

        return builder.toString();
    }
}
