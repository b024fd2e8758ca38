/*
 * Date helpers: Chinese-labelled duration text, a strict yyyyMMdd check and pattern formatting.
 * Each call builds a fresh SimpleDateFormat in Locale.CHINA, so no formatter is shared between
 * threads.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** 时长，如 "3天5小时"；不足一小时按分钟 */
    public static String formatDuration(long millis) {
        long minutes = millis / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        if (hours > 0) sb.append(hours).append("小时");
        // Minutes appear only when days and hours are both zero, e.g. 1501 minutes gives "1天1小时".
        // Below one minute, or negative, still shows "1分钟".
        if (sb.length() == 0) sb.append(Math.max(1, minutes % 60)).append("分钟");
        return sb.toString();
    }

    /** yyyyMMdd 是否为有效日期（严格解析）*/
    public static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
