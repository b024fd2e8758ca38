/*
 * Runs MemberStore.deleteOrphanFiles on an AsyncTask worker thread, deleting member media files
 * that have no database row; it reports no progress and produces no result.
 */
package com.soldaro.saicgmac.signingverification.common.task;

import android.os.AsyncTask;

import com.soldaro.saicgmac.signingverification.common.db.MemberStore;

/**
 * 在后台清理没有数据记录的成员文件
 */

public class CacheCleanTask extends AsyncTask<Void, Void, Void> {

    public CacheCleanTask() {
        super();
    }

    @Override
    protected Void doInBackground(Void... params) {
        cleanCache(params);
        return null;
    }

    protected Void cleanCache(Void... params) {
        MemberStore.deleteOrphanFiles();
        return null;
    }

}
