/*
 * Holds one ApplicatDao and one MemberDao bound to a single database. The constructor clones each
 * class's shared configuration from DaoMaster and gives the clone its own identity scope. It then
 * builds the DAO from it and registers it against its entity class, so the generic session methods
 * send Applicant and Member objects to the right DAO.
 */
package com.soldaro.saicgmac.signingverification.common.db;

import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

/**
 * 持有所有实体 DAO 的会话。
 * 其加载、刷新、分离和插入等方法可用于此处注册的各实体类。
 */
public class DaoSession extends AbstractDaoSession {

    private final org.greenrobot.greendao.internal.DaoConfig applicatDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig memberDaoConfig;

    private final ApplicatDao applicatDao;
    private final MemberDao memberDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions; get returns null,
        // and the clone call fails, for a class DaoMaster did not register.
        applicatDaoConfig = daoConfigMap.get(ApplicatDao.class).clone();
        applicatDaoConfig.initIdentityScope(type);

        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        applicatDao = new ApplicatDao(applicatDaoConfig, this);
        memberDao = new MemberDao(memberDaoConfig, this);

        registerDao(Applicant.class, applicatDao);
        registerDao(Member.class, memberDao);
    }

    public ApplicatDao getApplicatDao() {
        return applicatDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

}
