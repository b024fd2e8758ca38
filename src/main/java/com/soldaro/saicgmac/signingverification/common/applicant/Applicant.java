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

    private String name; // 客户名称
    private String identity; // 身份证

    private String phone; // 手机号码

    private ApplicantStatus status;

    private Date createdTime;

    private List<Member> members;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private transient ApplicatDao myDao;

    public Applicant(Long applicantId, String name, String identity,
            ApplicantStatus status, String phone, Date createdTime) {
        this.applicantId = applicantId;
        this.name = name;
        this.identity = identity;
        this.phone = phone;
        this.status = status;
        this.createdTime = createdTime;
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
        // Loaded lazily on first access, then cached.
        if (members == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown only while the list is still unloaded and no session was ever attached
                // through __setDaoSession.
                throw new DaoException("Entity is detached from DAO context");
            }
            MemberDao targetDao = daoSession.getMemberDao();
            // The query runs outside the lock, so two threads may both query. The synchronized
            // check keeps only the first list stored, and every later call returns that same
            // instance.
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
        // Passing null detaches the entity and clears both the session and the DAO.
        myDao = daoSession != null ? daoSession.getApplicatDao() : null;
    }

    public void setApplicantId(Long applicantId) {
        this.applicantId = applicantId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getName() {
        return name;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ApplicantStatus getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public Date getCreatedTime() {
        return createdTime;
    }
}
