/*
 * Static helpers that query and change applicants, each taking the APPLICAT DAO from SoldaroApp.
 * The find-by-account methods filter on the account plus one or two statuses. The waiting,
 * uploading and pending lookups and findById call getMembers on each result, discarding the value,
 * before returning; findUnfinishedByAccount does not. Deletion goes either by the entity's key or,
 * in deleteById, by id after MemberStore.deleteMemberFiles.
 */
package com.soldaro.saicgmac.signingverification.common.db;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatus;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 *
 * <p>Description:存储仓库</p>
 */
public class ApplicatRepository {

    public static List<Applicant> findWaitingByAccount(String account) {
        ApplicatDao applicatDao = SoldaroApp.getApplicatDao();
        QueryBuilder<Applicant> queryBuilder = applicatDao.queryBuilder();
        // Both conditions must hold, so a waiting applicant of another account is excluded.
        queryBuilder.where(queryBuilder.and(ApplicatDao.Properties.accountProperty.eq(account), ApplicatDao.Properties.statusProperty.eq(ApplicantStatus.STATUS_WAITTING)));
        List<Applicant> list = queryBuilder.build().list();
        for (Applicant applicat : list)
            applicat.getMembers();
        return list;
    }

    public static List<Applicant> findUploadingByAccount(String account) {
        ApplicatDao applicatDao = SoldaroApp.getApplicatDao();
        QueryBuilder<Applicant> queryBuilder = applicatDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(ApplicatDao.Properties.accountProperty.eq(account), ApplicatDao.Properties.statusProperty.eq(ApplicantStatus.STATUS_UPLOADING)));
        List<Applicant> list = queryBuilder.build().list();
        for (Applicant applicat : list)
            applicat.getMembers();
        return list;
    }

    public static List<Applicant> findUnfinishedByAccount(String account) {
        ApplicatDao applicatDao = SoldaroApp.getApplicatDao();
        QueryBuilder<Applicant> queryBuilder = applicatDao.queryBuilder();
        // Matches this account's rows whose status is waiting or uploading; pending rows are left
        // out.
        queryBuilder.where(queryBuilder.and(ApplicatDao.Properties.accountProperty.eq(account), queryBuilder.or(ApplicatDao.Properties.statusProperty.eq(ApplicantStatus.STATUS_WAITTING), ApplicatDao.Properties.statusProperty.eq(ApplicantStatus.STATUS_UPLOADING))));
        return queryBuilder.build().list();
    }

    public static List<Applicant> findPendingByAccount(String account) {
        ApplicatDao applicatDao = SoldaroApp.getApplicatDao();
        QueryBuilder<Applicant> queryBuilder = applicatDao.queryBuilder();
        queryBuilder.where(queryBuilder.and(ApplicatDao.Properties.accountProperty.eq(account), ApplicatDao.Properties.statusProperty.eq(ApplicantStatus.STATUS_PENDING)));
        List<Applicant> list = queryBuilder.build().list();
        for (Applicant applicat : list)
            applicat.getMembers();
        return list;
    }

    public static void removeEntity(final Applicant applicant) {
        ApplicatDao applicatDao = SoldaroApp.getApplicatDao();
        // hasKey reads the id, so the null check must run first; an entity that was never saved
        // has no id and is skipped.
        if (null != applicant && applicatDao.hasKey(applicant))
            applicatDao.delete(applicant);
    }

    public static void deleteById(long aid) {
        // MemberStore is called with the id before the row is deleted, and runs even when no
        // APPLICAT row has that id.
        MemberStore.deleteMemberFiles(aid);
        ApplicatDao applicatDao = SoldaroApp.getApplicatDao();
        applicatDao.deleteByKey(aid);
    }

    public static void saveEntity(final Applicant applicant) {
        if (null != applicant) {
            ApplicatDao applicatDao = SoldaroApp.getApplicatDao();
            // save inserts when the entity has no id and updates otherwise; after an insert the
            // new id is on the entity.
            applicatDao.save(applicant);
        }
    }

    public static Applicant findById(long aid) {
        ApplicatDao applicatDao = SoldaroApp.getApplicatDao();
        // load returns null when no row has this id, and getMembers is only called on a found
        // applicant.
        Applicant applicant = applicatDao.load(aid);
        if (null != applicant)
            applicant.getMembers();
        return applicant;
    }
}
