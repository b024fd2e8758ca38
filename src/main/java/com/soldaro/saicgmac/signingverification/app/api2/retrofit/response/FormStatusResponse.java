/*
 * Holds a server's per-file upload status list for one form and turns it into UploadInfo objects.
 * getUploadInfos maps each entry's role number through FileRole.fromValue and its upload index
 * through UploadState.fromIndex. It tags every result with the formId the caller passes in,
 * because the entries carry no form id of their own. The fourth UploadInfo argument is always null
 * here.
 */
package com.soldaro.saicgmac.signingverification.app.api2.retrofit.response;

import com.soldaro.saicgmac.signingverification.common.bean.FileRole;
import com.soldaro.saicgmac.signingverification.common.bean.UploadInfo;
import com.soldaro.saicgmac.signingverification.common.bean.UploadState;

import java.util.ArrayList;
import java.util.List;

public class FormStatusResponse extends JsonResponse {

    private List<FormStatus> data;

    /**
     * 转换为上传信息列表，无数据时返回null
     */
    public List<UploadInfo> getUploadInfos(String formId) {
        // A missing data list yields null, while an empty one yields an empty list, so callers can
        // tell "no field" from "no files".
        List<UploadInfo> infos = null;
        if (null != data) {
            int file_role;
            FileRole role;
            String fileName;
            UploadState state;
            infos = new ArrayList<>();
            // The output has one UploadInfo per FormStatus, in the same order.
            for (FormStatus status : data) {
                file_role = status.getFile_role();
                role = FileRole.fromValue(file_role);
                fileName = status.getFileName();
                state = UploadState.fromIndex(status.getUpload_file_index());
                infos.add(new UploadInfo(formId, role, fileName, null, state));
            }
        }
        return infos;
    }

    public List<FormStatus> getData() {
        return data;
    }

    public void setData(List<FormStatus> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only the entry count, for example "FormStatusResponse{data=3}", or "data=null"
        // when the list is absent.
        return "FormStatusResponse{" +
                "data=" + (null == data ? null : data.size()) +
                '}';
    }

    /**
     * One file's status as sent by the server; it has no setters or constructor, so its fields are
     * only read here.
     */
    public static final class FormStatus {

        private int file_role;
        private int upload_file_index;
        private String fileName;

        public String getFileName() {
            return fileName;
        }

        public int getFile_role() {
            return file_role;
        }

        public int getUpload_file_index() {
            return upload_file_index;
        }

        @Override
        public String toString() {
            return "FormStatus{" +
                    "file_role=" + file_role +
                    ", upload_file_index=" + upload_file_index +
                    ", fileName='" + fileName + '\'' +
                    '}';
        }

    }

}
