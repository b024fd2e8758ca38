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

    private final org.greenrobot.greendao.internal.DaoConfig _Applicant_DaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig _Member_DaoConfig;

    private final ApplicatDao _Applicant_Dao;
    private final MemberDao _Member_Dao;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        _Applicant_DaoConfig = daoConfigMap.get(ApplicatDao.class).clone();
        _Applicant_DaoConfig.initIdentityScope(type);

        _Member_DaoConfig = daoConfigMap.get(MemberDao.class).clone();
        _Member_DaoConfig.initIdentityScope(type);

        _Applicant_Dao = new ApplicatDao(_Applicant_DaoConfig, this);
        _Member_Dao = new MemberDao(_Member_DaoConfig, this);

        registerDao(Applicant.class, _Applicant_Dao);
        registerDao(Member.class, _Member_Dao);
    }

    public ApplicatDao getApplicatDao() {
        return _Applicant_Dao;
    }

    public MemberDao getMemberDao() {
        return _Member_Dao;
    }

}
