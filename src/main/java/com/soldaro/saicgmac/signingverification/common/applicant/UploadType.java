/*
 * Kinds of uploaded file, mapped to the string codes "1" to "3" by getCode and back by fromCode.
 */
package com.soldaro.saicgmac.signingverification.common.applicant;

// 上传类型
public enum UploadType {
    TYPE_PHOTO,     // 证件照
    TYPE_CAPTURE,   // 拍摄照片
    TYPE_VIDEO;     // 录制的视频

    /**
     * Unknown codes fall back to TYPE_PHOTO, so a bad code still yields a type; a null code throws
     * NullPointerException from the string switch.
     */
    public static UploadType fromCode(String code) {
        UploadType type = TYPE_PHOTO;
        switch (code) {
            case "1":
                type = TYPE_PHOTO;
                break;
            case "2":
                type = TYPE_CAPTURE;
                break;
            case "3":
                type = TYPE_VIDEO;
                break;
        }

        return type;
    }

    public String getCode() {
        String code = "1";

        switch (this) {
            case TYPE_PHOTO:
                code = "1";
                break;
            case TYPE_CAPTURE:
                code = "2";
                break;
            case TYPE_VIDEO:
                code = "3";
                break;
        }

        return code;
    }
}
