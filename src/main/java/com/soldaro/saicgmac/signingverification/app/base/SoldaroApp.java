/*
 * Application class that stores itself in a static field in onCreate, so the static methods can
 * reach its state from anywhere; each static method hands off to a private instance method. It
 * holds the current user and token in memory, one database session opened at startup for the DAOs,
 * a lazily cached files directory path, and the list of activities that BaseActivity registers. It
 * is also the default handler for uncaught exceptions on every thread: the handler starts the
 * crash screen, then finishes all tracked activities and kills the process.
 */
package com.soldaro.saicgmac.signingverification.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.common.db.ApplicatDao;
import com.soldaro.saicgmac.signingverification.common.db.DaoMaster;
import com.soldaro.saicgmac.signingverification.common.db.DaoSession;
import com.soldaro.saicgmac.signingverification.common.db.MemberDao;

import java.util.ArrayList;
import java.util.List;

public class SoldaroApp extends Application implements Thread.UncaughtExceptionHandler {
    /**
     * Set only in onCreate, and every static method reads through it, so calling them before
     * onCreate throws NullPointerException.
     */
    private static SoldaroApp instance;
    private User user;
    private DaoSession daoSession;
    private String filesDir;
    private String token;
    /**
     * Live screens in registration order. BaseActivity adds itself in onCreate and removes itself
     * in onDestroy, and terminate walks this list.
     */
    private List<Activity> activities = new ArrayList<>();

    public static void exitApp() {
        instance.terminate();
    }

    public static void addActivity(Activity activity) {
        instance.addActivityInternal(activity);
    }

    public static void removeActivity(Activity activity) {
        instance.activities.remove(activity);
    }

    public static void setCurrentUser(User currentUser) {
        instance.setUser(currentUser);
    }

    public static void setCurrentToken(String currentToken) {
        instance.setToken(currentToken);
    }

    public static User getCurrentUser() {
        return instance.getUserInternal();
    }

    public static ApplicatDao getApplicatDao() {
        return instance.getApplicatDaoInternal();
    }

    public static MemberDao getMemberDao() {
        return instance.getMemberDaoInternal();
    }

    public static String getCurrentToken() {
        return instance.getTokenInternal();
    }

    public static String getFilesDirPath() {
        return instance.getFilesDirPathInternal();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("SOLDARO_MONITOR", "onCreate ...");
        instance = this;
        // Installed before the database opens, so an exception thrown while opening it already
        // goes to uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        initDatabase();
    }

    /**
     * Initialize database.
     */
    private void initDatabase() {
        // Opens the writable database synchronously during startup. Every DAO getter uses the one
        // session built here.
        DaoMaster.UpgradeOpenHelper helper = new DaoMaster.UpgradeOpenHelper(this, "applicat_db");
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newDaoSession();

    }

    private ApplicatDao getApplicatDaoInternal() {
        return daoSession.getApplicatDao();
    }

    private MemberDao getMemberDaoInternal() {
        return daoSession.getMemberDao();
    }

    private User getUserInternal() {
        return user;
    }

    private String getTokenInternal() {
        return token;
    }

    private String getFilesDirPathInternal() {
        // Computed on the first request and reused afterwards.
        if (filesDir == null) {
            filesDir = getApplicationContext().getFilesDir().getAbsolutePath();
        }
        return filesDir;
    }

    // ------------------------------------------------------------ private methods.

    private void addActivityInternal(Activity activity) {
        // Duplicates are ignored. BaseActivity removes its entry when it is destroyed, so terminate
        // finishes only activities that still exist.
        if (!activities.contains(activity)) {
            activities.add(activity);
            String header = "SOLDARO_MONITOR";
            StringBuilder builder = new StringBuilder();
            builder.append("addActivity() called with: _activity = [");
            builder.append(activity.getClass().getSimpleName()).append("]");
            Log.d(header, builder.toString());
        }
    }

    private void setUser(User user) {
        this.user = user;
    }

    private void setToken(String token) {
        this.token = token;
    }

    /**
     * Clears the token, finishes every tracked activity that is not already finishing, then kills
     * this process, so no code after the call runs.
     */
    private void terminate() {
        Log.d("SOLDARO_MONITOR", "_exitApp ...");
        this.token = null;
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                Log.d("SOLDARO_MONITOR", activity.getClass().getSimpleName() + " finsh ... ");
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void launchCrashActivity(Throwable ex) {
        Intent intent = new Intent(getApplicationContext(), CrashActivity.class);
        // The Throwable goes in as a Serializable extra under the key that CrashActivity reads.
        intent.putExtra("exception", ex);
        // The application context is not an activity, and starting an activity from such a context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    // ------------------------------------------------------------ interface methods.

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Prints the trace, asks for the crash screen and then terminates.
        ex.printStackTrace();
        launchCrashActivity(ex);
        terminate();
    }
}
