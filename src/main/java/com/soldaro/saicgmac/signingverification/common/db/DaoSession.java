package com.soldaro.saicgmac.signingverification.common.db;

import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;

import java.util.Map;

import org.a.a.a_2;
import org.a.a.c_2;

/**
 * 持有所有实体 DAO 的会话。
 * 其加载、刷新、分离和插入等方法可用于此处注册的各实体类。
 */
public class DaoSession extends c_2 {

    private final org.a.a.c.a _Applicant_DaoConfig;
    private final org.a.a.c.a _Member_DaoConfig;

    private final ApplicatDao _Applicant_Dao;
    private final MemberDao _Member_Dao;

    public DaoSession(org.a.a.a.a db, org.a.a.b.d type, Map<Class<? extends a_2<?, ?>>, org.a.a.c.a>
            daoConfigMap) {
        super(db);

        _Applicant_DaoConfig = daoConfigMap.get(ApplicatDao.class).a();
        _Applicant_DaoConfig.a(type);

        _Member_DaoConfig = daoConfigMap.get(MemberDao.class).a();
        _Member_DaoConfig.a(type);

        _Applicant_Dao = new ApplicatDao(_Applicant_DaoConfig, this);
        _Member_Dao = new MemberDao(_Member_DaoConfig, this);

        a(Applicant.class, _Applicant_Dao);
        a(Member.class, _Member_Dao);
    }

    public ApplicatDao getApplicatDao() {
        return _Applicant_Dao;
    }

    public MemberDao getMemberDao() {
        return _Member_Dao;
    }

}
