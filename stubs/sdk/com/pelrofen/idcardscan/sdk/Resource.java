package com.pelrofen.idcardscan.sdk;

/**
 * Stand-in for the ID-card SDK's Resource class: the texts its scan screen shows.
 */
class Resource {

    /**
     * The tip under the card frame.
     */
    static String getTipsString(boolean bankCard) {
        return bankCard ? "请将银行卡放入框内" : "请将身份证放入框内";
    }

    /**
     * The message of the dialog shown when the camera cannot be opened.
     */
    static String getCameraErrorString() {
        return "无法打开相机，请检查相机权限";
    }
}
