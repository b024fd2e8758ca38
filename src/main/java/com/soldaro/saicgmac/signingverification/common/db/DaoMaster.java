package com.soldaro.saicgmac.signingverification.common.db;

import android.content.Context;
import android.util.Log;

/**
 * 应用程序使用数据库的入口。
 * 它拥有用于创建和删除所有实体表的静态方法。
 * 它的内部类 {@link OpenHelper} 和 {@link DevOpenHelper} 用于创建数据库。
 * 最后，它的 {@link #newDaoSession()} 方法提供了 {@link DaoSession} 对象，
 * 使您可以访问各 Dao 对象。
 */
public class DaoMaster extends org.a.a.b_2 {

    public DaoMaster(org.a.a.a.a db) {
        super(db, 1);
        a(ApplicatDao.class);
        a(MemberDao.class);
    }

    /** 创建所有数据库表*/
    public static void createAllTables(org.a.a.a.a db, boolean ifNotExists) {
        ApplicatDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
    }

    /** 删除所有表*/
    public static void dropAllTables(org.a.a.a.a db, boolean ifExists) {
        ApplicatDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
    }

    /** 创建时建立所有表的数据库帮助类*/
    public static abstract class OpenHelper extends org.a.a.a.b {
        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void a(org.a.a.a.a db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }
    }

    /** 简单的开发模式帮助类——升级时删除所有表，然后创建新的*/
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void a(org.a.a.a.a db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            a(db);
        }
    }

    public DaoSession newDaoSession() {
        return new DaoSession(a, org.a.a.b.d.Session, c);
    }

}
