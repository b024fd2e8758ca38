/*
 * Holds one person attached to an application: a role, identity card details, and paths of the
 * card photo, captured photo and video, linked to the application by applicantId. It can be passed
 * between Android components as a Parcelable, copied from another member, cleared, and checked as
 * complete (isFilling) or blank (isEmpty).
 */
package com.soldaro.saicgmac.signingverification.common.applicant;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;

// 客户
public class Member implements Parcelable {
    private Long memberId;

    private Long applicantId;

    private MemberRole role;

    private String cardName; // 证件姓名

    private String cardNumber; // 证件号码

    private int cardType; // 证件类型

    private String photoPath; // 证件照文件路径

    private String capturePath; // 拍摄照文件路径

    private String videoPath; // 视频文件路径

    public Member(Long memberId, Long applicantId, MemberRole role,
            String cardName, String cardNumber, int cardType,
            String photoPath, String capturePath,
            String videoPath) {
        this.memberId = memberId;
        this.applicantId = applicantId;
        this.role = role;
        this.cardName = cardName;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.photoPath = photoPath;
        this.capturePath = capturePath;
        this.videoPath = videoPath;
    }

    public Member() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. The role comes back as
     * an ordinal, with -1 meaning null, so reordering the MemberRole constants changes which role
     * a parcel decodes to.
     */
    protected Member(Parcel in) {
        memberId = (Long) in.readValue(Long.class.getClassLoader());
        applicantId = (Long) in.readValue(Long.class.getClassLoader());
        int tmpRole = in.readInt();
        role = tmpRole == -1 ? null : MemberRole.values()[tmpRole];
        cardName = in.readString();
        cardNumber = in.readString();
        cardType = in.readInt();
        photoPath = in.readString();
        capturePath = in.readString();
        videoPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long ids so that null ids survive the round trip, which
        // writeLong could not carry.
        dest.writeValue(memberId);
        dest.writeValue(applicantId);
        dest.writeInt(role == null ? -1 : role.ordinal());
        dest.writeString(cardName);
        dest.writeString(cardNumber);
        dest.writeInt(cardType);
        dest.writeString(photoPath);
        dest.writeString(capturePath);
        dest.writeString(videoPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds members from parcels through the protected Parcel constructor.
     */
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Copies every field except memberId and applicantId, so the target keeps its own identity and
     * owner; a null source leaves the target unchanged.
     */
    public void copyFrom(Member source) {
        if (source != null) {
            setRole(source.getRole());
            setCardName(source.getCardName());
            setCardNumber(source.getCardNumber());
            setCardType(source.getCardType());
            setPhotoPath(source.getPhotoPath());
            setCapturePath(source.getCapturePath());
            setVideoPath(source.getVideoPath());
        }
    }

    public void setRole(MemberRole role) {
        this.role = role;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public Long getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(Long applicantId) {
        this.applicantId = applicantId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public MemberRole getRole() {
        return role;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getCardType() {
        return cardType;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getCapturePath() {
        return capturePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Long getMemberId() {
        return memberId;
    }

    /**
     * True only when every field is set: a role, a name, a number and all three paths that are not
     * blank per CheckUtil.isBlank, and a cardType above 0. The logged toString includes the card
     * name and number.
     */
    public boolean isFilling() {
        Log.i("Member", "isFilling: " + toString());

        return role != null
                && !CheckUtil.isBlank(cardName)
                && !CheckUtil.isBlank(cardNumber)
                && cardType > 0
                && !CheckUtil.isBlank(photoPath)
                && !CheckUtil.isBlank(capturePath)
                && !CheckUtil.isBlank(videoPath);
    }

    /**
     * Role is ignored, and a cardType of 0 or 1 counts as empty, so a member holding only cardType
     * 1 is empty. This is not the negation of isFilling: cardType 0 with only a name set is
     * neither empty nor filling.
     */
    public boolean isEmpty() {
        Log.i("Member", "isEmpty: " + toString());

        return CheckUtil.isBlank(cardName)
                && CheckUtil.isBlank(cardNumber)
                && cardType <= 1
                && CheckUtil.isBlank(photoPath)
                && CheckUtil.isBlank(capturePath)
                && CheckUtil.isBlank(videoPath);

    }

    /**
     * Resets card data and media paths but keeps memberId, applicantId and role, so the member
     * stays linked to its application with the same role. Afterwards isFilling returns false
     * because cardType is 0.
     */
    public void clear() {
        cardName = null;
        cardNumber = null;
        cardType = 0;
        photoPath = null;
        capturePath = null;
        videoPath = null;
    }

    @Override
    public String toString() {
        // Used by the log calls in isFilling and isEmpty; aid is the applicantId.
        return "Member{" +
                "id=" + memberId +
                ", aid=" + applicantId +
                ", role=" + role +
                ", cardName='" + cardName + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardType=" + cardType +
                ", photoPath='" + photoPath + '\'' +
                ", capturePath='" + capturePath + '\'' +
                ", videoPath='" + videoPath + '\'' +
                '}';
    }
}
