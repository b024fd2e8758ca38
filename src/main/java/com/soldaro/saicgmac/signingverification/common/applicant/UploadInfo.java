/*
 * Describes one file to upload: the application tag id, the member's role and name, the file path
 * and the file's kind. The path has no getter and is read only by toString. The trailing newline
 * in toString puts each item on its own line when several are printed together.
 */
package com.soldaro.saicgmac.signingverification.common.applicant;

// 文件上传信息
public class UploadInfo {
    private String tagId;           // 客户 id
    private MemberRole role;        // 客户角色
    private String name;            // 客户名称
    private String path;            // 文件路径
    private UploadType type;        // 文件类型

    public UploadInfo() {
    }

    public UploadInfo(String tagId, MemberRole role, String name, String path, UploadType type) {
        this.tagId = tagId;
        this.role = role;
        this.name = name;
        this.path = path;
        this.type = type;
    }

    public String getTagId() {
        return tagId;
    }

    public MemberRole getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public UploadType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "tagId='" + tagId + '\'' +
                ", role=" + role +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", type=" + type +
                '}' + "\n";
    }
}
