/*
 * Opens the database for the two entity tables, applicant and member, at schema version 1. The
 * constructor registers both DAO classes so their configurations land in daoConfigMap, and every
 * session built later clones those configurations. An OpenHelper subclass supplies the database
 * the constructor needs: it creates the tables on first open and picks a policy for version
 * changes.
 */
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
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Schema version 1 here must match the version OpenHelper hands to the platform helper, so
        // the two change together.
        super(db, 1);
        // Only classes registered here appear in daoConfigMap, and DaoSession looks each one up by
        // class.
        registerDaoClass(ApplicatDao.class);
        registerDaoClass(MemberDao.class);
    }

    /** 创建所有数据库表*/
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        ApplicatDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
    }

    /** 删除所有表*/
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        ApplicatDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
    }

    /** 创建时建立所有表的数据库帮助类*/
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passing false means no IF NOT EXISTS; onCreate runs only on a fresh database, and an
            // existing table would make the statement fail.
            createAllTables(db, false);
        }
    }

    /** 简单的开发模式帮助类——升级时删除所有表，然后创建新的*/
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in both tables is lost on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /** 升级时保留数据的帮助类——只补建缺少的表*/
    public static class UpgradeOpenHelper extends OpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            // IF NOT EXISTS leaves existing tables and their rows untouched, so only tables
            // missing from the old database are added; column changes to existing tables are not
            // applied.
            createAllTables(db, true);
        }
    }

    public DaoSession newDaoSession() {
        // With the Session identity scope, loading the same key twice through one session returns
        // the same entity object.
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
