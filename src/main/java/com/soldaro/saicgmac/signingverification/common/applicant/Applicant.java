/*
 * Holds one application record (account, application number, form tag id, status, update time) and
 * lazily loads its members through a DaoSession. __setDaoSession must be called before the first
 * getMembers call, or that call throws DaoException; the same call also derives myDao from the
 * session. Once loaded, the member list is cached in the entity, and later calls return it without
 * querying again.
 */
package com.soldaro.saicgmac.signingverification.common.applicant;

import com.soldaro.saicgmac.signingverification.common.db.ApplicatDao;
import com.soldaro.saicgmac.signingverification.common.db.DaoSession;
import com.soldaro.saicgmac.signingverification.common.db.MemberDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

// 客户
public class Applicant {
    private Long applicantId;

    private String account; // 账号
    private String number; // 申请编号

    private String tagId; // 表单 id

    private ApplicantStatus status;

    private Date updateTime;

    private List<Member> members;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private transient ApplicatDao myDao;

    /**
     * Status comes before tagId in the parameter list, even though tagId is assigned first, so
     * callers must pass arguments in parameter order.
     */
    public Applicant(Long applicantId, String account, String number,
            ApplicantStatus status, String tagId, Date updateTime) {
        this.applicantId = applicantId;
        this.account = account;
        this.number = number;
        this.tagId = tagId;
        this.status = status;
        this.updateTime = updateTime;
    }

    public Applicant() {
    }

    public Long getApplicantId() {
        return applicantId;
    }

    public void setStatus(ApplicantStatus status) {
        this.status = status;
    }

    /**
     * To-many relationship, resolved on first access.
     */
    public List<Member> getMembers() {
        // The query runs outside the lock and only the assignment is guarded, so two threads may
        // both query. The first list stored wins, and every caller then sees that same list.
        if (members == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MemberDao targetDao = daoSession.getMemberDao();
            List<Member> membersNew = targetDao.queryByAid(applicantId);
            synchronized (this) {
                if (members == null) {
                    members = membersNew;
                }
            }
        }
        return members;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both references become null, and a later getMembers
        // call with no cached list throws.
        myDao = daoSession != null ? daoSession.getApplicatDao() : null;
    }

    public void setApplicantId(Long applicantId) {
        this.applicantId = applicantId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getAccount() {
        return account;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public ApplicantStatus getStatus() {
        return status;
    }

    public String getTagId() {
        return tagId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}
