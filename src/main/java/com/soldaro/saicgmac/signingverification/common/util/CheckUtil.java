/*
 * Holds validation and hex helpers. isValidIdCard accepts an ID number only when its format,
 * embedded date and final check character all pass; computeCheckChar derives that character from
 * the first 17 digits using CHECK_WEIGHT. bytesToHex renders digests for CryptoUtil, and isBlank
 * is the shared emptiness test used by the other utilities.
 */
package com.soldaro.saicgmac.signingverification.common.util;

public class CheckUtil {
    public static final char[] CHAR_BUFFER_16 = new char[]{
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    };

    public static final int[] CHECK_WEIGHT = new int[]{
            0x07, 0x09, 0x0A, 0x05, 0x08, 0x04, 0x02, 0x01,
            0x06, 0x03, 0x07, 0x09, 0x0A, 0x05, 0x08, 0x04, 0x02
    };

    private static char computeCheckChar(char[] chars) {
        char result = 0;
        // Only a 17-element input is weighted; any other length returns char 0, which never equals
        // a real last character.
        if (CHECK_WEIGHT.length == chars.length) {
            int num = 0;
            for (int i = 0; i < chars.length; ++i) {
                // parseInt throws NumberFormatException on a non-digit, so isValidIdCard checks
                // for digits before calling.
                int x = Integer.parseInt(String.valueOf(chars[i]));
                num += (x * CHECK_WEIGHT[i]);
            }
            // For example, a weighted sum of 189 gives 189 % 11 = 2, so the check character is x,
            // and a sum of 22 gives 0 and the character 1.
            int mod = num % 11;
            switch(mod) {
                case 10: result = '2'; break;
                case 9: result = '3'; break;
                case 8: result = '4'; break;
                case 7: result = '5'; break;
                case 6: result = '6'; break;
                case 5: result = '7'; break;
                case 4: result = '8'; break;
                case 3: result = '9'; break;
                case 2: result = 'x'; break;
                case 1: result = '0'; break;
                case 0: result = '1'; break;
            }
        }
        return result;
    }

    public static String bytesToHex(byte[] digest) {
        String result = null;
        if (digest != null && digest.length > 0) {
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking before the shift keeps a negative byte's indices within 0..15: byte 0xFF
                // (-1) gives 15 and 15, so "ff".
                char first = CHAR_BUFFER_16[(b & 0xF0) >> 4];
                char second = CHAR_BUFFER_16[b & 0x0F];
                builder.append(first).append(second);
            }
            return builder.toString();
        }
        // Null or empty input returns null, not an empty string.
        return result;
    }

    public static boolean isBlank(String source) {
        // The literal text "null" in any case counts as blank, so "NULL" returns true.
        return source == null
                || source.isEmpty()
                || "".equals(source)
                || "null".equalsIgnoreCase(source);
    }

    public static boolean isValidCode(String code) {
        // Requires exactly six characters, each an uppercase letter or a digit; lowercase letters
        // fail.
        return !isBlank(code) && code.matches("^([A-Z0-9]{6})$");
    }

    /** 验证身份证号 */
    public static boolean isValidIdCard(String idCard) {
        // The regex admits 15 digits, but the later length check rejects them, so only
        // 18-character numbers pass. Characters 7 to 14 go to DateUtils.isValidDate.
        boolean result = false;

        // 1.字符串有效
        //   a.非空
        //   b.15 或 18 位，全数字或最后一位是 X|x
        //   c.出生年月日为有效日期
        //   d.长度为18位
        if (!isBlank(idCard)
                && idCard.matches("^(\\d{14}|\\d{17})(\\d|[xX])$")
                && DateUtils.isValidDate(idCard.substring(6, 14))
                && idCard.length() == 18) {
            String num = idCard.substring(0, 17);
            // 2. 校验码合法
            //    a. 前面17位均为数字
            //    b. 最后一位验证通过
            if (num.matches("^[0-9]*$")) {
                char code = idCard.charAt(17);
                char check = computeCheckChar(num.toCharArray());
                // The comparison ignores case, so a final X matches the computed lowercase x.
                result = String.valueOf(code).equalsIgnoreCase(String.valueOf(check));
            }
        }
        return result;
    }
}
