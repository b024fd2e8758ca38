/*
 * Tests the local store through ApplicatRepository, MemberStore and CacheCleanTask against
 * Robolectric's database and file system. It implements StoragePaths to use photoDir, captureDir
 * and videoDir without a prefix. The tests cover status queries kept to one account, deletes that
 * remove member rows and their files, and a cache clean that removes only files and folders no
 * member refers to.
 */
package com.soldaro.saicgmac.signingverification.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatus;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.applicant.MemberRole;
import com.soldaro.saicgmac.signingverification.common.task.CacheCleanTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest implements StoragePaths {

    /**
     * saveEntity fills in the applicant's id, which member() later reads through getApplicantId.
     */
    private static Applicant save(String account, String number, ApplicantStatus status) {
        Applicant applicant = new Applicant(null, account, number, status, null, new Date());
        ApplicatRepository.saveEntity(applicant);
        return applicant;
    }

    /**
     * The test fails if the file already exists, so each name is used only once per test.
     */
    private static File file(String dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        return f;
    }

    private static Member member(Applicant applicant, File photo, File capture, File video) {
        // Member role, ID number and the 1 have no effect on these tests; the three file paths are
        // the fields that matter.
        Member member = new Member(null, applicant.getApplicantId(), MemberRole.fromCode("1"), "Zhang San",
                "x", 1, photo.getAbsolutePath(), capture.getAbsolutePath(), video.getAbsolutePath());
        SoldaroApp.getMemberDao().insert(member);
        return member;
    }

    @Test
    public void listsByStatusForOneAccountOnly() {
        save("alice", "A-1", ApplicantStatus.STATUS_PENDING);
        save("alice", "A-2", ApplicantStatus.STATUS_WAITTING);
        save("alice", "A-3", ApplicantStatus.STATUS_UPLOADING);
        save("bob", "B-1", ApplicantStatus.STATUS_WAITTING);

        assertEquals("A-1", ApplicatRepository.findPendingByAccount("alice").get(0).getNumber());
        assertEquals(1, ApplicatRepository.findWaitingByAccount("alice").size());
        assertEquals("A-3", ApplicatRepository.findUploadingByAccount("alice").get(0).getNumber());
        // Two of alice's three applicants count as unfinished, and bob's waiting one does not.
        assertEquals(2, ApplicatRepository.findUnfinishedByAccount("alice").size());
        assertEquals("B-1", ApplicatRepository.findWaitingByAccount("bob").get(0).getNumber());
        assertTrue(ApplicatRepository.findPendingByAccount("bob").isEmpty());
    }

    @Test
    public void deletingMembersRemovesRowsAndFiles() throws Exception {
        Applicant gone = save("alice", "A-1", ApplicantStatus.STATUS_PENDING);
        Applicant kept = save("alice", "A-2", ApplicantStatus.STATUS_PENDING);
        File photo = file(photoDir, "gone.jpg");
        member(gone, photo, file(captureDir, "gone.jpg"), file(videoDir, "gone.mp4"));
        member(kept, file(photoDir, "kept.jpg"), file(captureDir, "kept.jpg"), file(videoDir, "kept.mp4"));

        // Deleting the applicant also deletes its members and their files, and leaves the other
        // applicant and its member.
        ApplicatRepository.deleteById(gone.getApplicantId());

        assertTrue(MemberStore.loadMembersByKey(gone.getApplicantId()).isEmpty());
        assertFalse(photo.exists());
        assertEquals(1, MemberStore.loadAllMembers().size());
        assertEquals(1, ApplicatRepository.findPendingByAccount("alice").size());
    }

    @Test
    public void cacheCleanDeletesOnlyFilesNoMemberRefersTo() throws Exception {
        Applicant applicant = save("alice", "A-1", ApplicantStatus.STATUS_WAITTING);
        File photo = file(photoDir, "p.jpg"), capture = file(captureDir, "c.jpg"), video = file(videoDir, "v.mp4");
        member(applicant, photo, capture, video);
        File orphanPhoto = file(photoDir, "orphan.jpg");
        // The orphan sits in a subfolder so the test can check that the folder itself goes too,
        // not just the file.
        File orphanDir = file(videoDir + "/old", "orphan.mp4").getParentFile();

        // get() blocks until the task finishes, so the checks below see its result.
        new CacheCleanTask().execute().get();

        assertTrue(photo.exists() && capture.exists() && video.exists());
        assertFalse(orphanPhoto.exists());
        assertFalse(orphanDir.exists());
    }
}
