/*
 * Reads and deletes Member rows through the application's MemberDao and keeps the media files on
 * disk in step with them. Each member records three file paths: photo, capture and video.
 * deleteMemberFiles removes one applicant's files and rows together. deleteOrphanFiles scans the
 * three storage directories from StoragePaths and deletes any entry that no member row still
 * points to. All methods are static and hit the database synchronously, blocking the caller;
 * CacheCleanTask runs the sweep on a worker thread.
 */
package com.soldaro.saicgmac.signingverification.common.db;

import android.util.Log;

import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 成员文件管理，提供清理孤立文件等功能
 */

public class MemberStore implements StoragePaths {

    /** 加载所有成员数据 */
    public static List<Member> loadAllMembers() {
        return SoldaroApp.getMemberDao().loadAll();
    }

    /** 加载同一申请下的所有人员 */
    public static List<Member> loadMembersByKey(long applicantId) {
        // Selects rows whose aidProperty column equals applicantId; an unknown id yields an empty
        // list.
        return SoldaroApp.getMemberDao()
                .queryBuilder()
                .where(MemberDao.Properties.aidProperty.eq(applicantId))
                .build()
                .list();
    }

    /** 删除会员数据（文件仍在清理缓存时删除）*/
    public static void deleteMember(Member member) {
        MemberDao dao = SoldaroApp.getMemberDao();
        // hasKey is false for a member never saved, so only stored rows are deleted; the member's
        // files stay on disk until deleteOrphanFiles finds no row for them.
        if (member != null && dao.hasKey(member)) {
            dao.delete(member);
        }
    }

    /** 获取当前 Member 数据里记录的所有的文件路径 */
    public static List<String> collectAllFilePaths() {
        // Adds three entries per member in photo, capture, video order, so two members give six; a
        // null path is added as-is and matches no file.
        List<String> paths = new ArrayList<>();
        List<Member> members = loadAllMembers();
        for (int i = 0; i < members.size(); ++i) {
            Member member = members.get(i);
            paths.add(member.getPhotoPath());
            paths.add(member.getCapturePath());
            paths.add(member.getVideoPath());
        }
        return paths;
    }

    /** 删除指定申请下的 Member 列表的文件和数据 */
    public static void deleteMemberFiles(long applicantId) {

        List<Member> list = loadMembersByKey(applicantId);

        for (Member member : list) {
            // Files are deleted before the rows because the rows are the only record of these
            // paths.
            FileUtil.deletePath(member.getPhotoPath());
            FileUtil.deletePath(member.getCapturePath());
            FileUtil.deletePath(member.getVideoPath());
        }

        MemberDao dao = SoldaroApp.getMemberDao();
        // All of the applicant's rows are removed in one transaction, even if some file deletions
        // failed.
        dao.deleteInTx(list);
    }

    /** 清除缓存目录中没有数据记录的文件 */
    public static void deleteOrphanFiles() {

        // Paths are loaded once up front; each lookup in this list is linear, so the sweep costs
        // about the number of files times the number of recorded paths.
        List<String> paths = collectAllFilePaths();

        Log.d("ACME_MONITOR", "|------ 获取所有 Member 的所有文件路径");

        File file = new File(photoDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                String absPath = child.getAbsolutePath();
                // This is an exact string match with the absolute path, so a path recorded in any
                // other form does not protect its file. Only direct children are checked: an
                // unrecorded directory is removed with all its contents.
                if (!paths.contains(absPath)) {
                    FileUtil.deleteRecursively(child);
                    Log.i("ACME_MONITOR", "delete " + absPath);
                }
            }
        }

        file = new File(captureDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                String absPath = child.getAbsolutePath();
                if (!paths.contains(absPath)) {
                    FileUtil.deleteRecursively(child);
                    Log.i("ACME_MONITOR", "delete " + absPath);
                }
            }
        }

        file = new File(videoDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                String absPath = child.getAbsolutePath();
                if (!paths.contains(absPath)) {
                    FileUtil.deleteRecursively(child);
                    Log.i("ACME_MONITOR", "delete " + absPath);
                }
            }
        }

    }
}
