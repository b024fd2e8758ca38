/*
 * Maps Applicant objects to rows of the APPLICAT SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues methods write an entity into a prepared
 * statement, and the readEntity pair and readKey rebuild it from a cursor. All of them follow one
 * column order, _id, ACCOUNT, NUMBER, STATUS, TAG_ID, UPDATE_TIME, so statement index n and cursor
 * offset n-1 name the same column. STATUS passes through an ApplicantStatusConverter both ways.
 * Inserted ids are copied back into the entity, and attached entities receive the DaoSession.
 */
package com.soldaro.saicgmac.signingverification.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatusConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APPLICAT".
*/
public class ApplicatDao extends AbstractDao<Applicant, Long> {

    public static final String TABLENAME = "APPLICAT";

    /**
     * Properties of entity Applicat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the createTable column order and the readEntity cursor
         * offsets; the last argument is the SQL column name that query conditions use.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property accountProperty = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property numberProperty = new Property(2, String.class, "number", false, "NUMBER");
        public final static Property statusProperty = new Property(3, String.class, "status", false, "STATUS");
        public final static Property tagIdProperty = new Property(4, String.class, "tagId", false, "TAG_ID");
        public final static Property updateTimeProperty = new Property(5, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
    }

    /**
     * Turns the status into STATUS text on write and back on read, so both directions must agree
     * or a row reads back with another status.
     */
    private final ApplicantStatusConverter statusConverter = new ApplicantStatusConverter();
    private DaoSession daoSession;

    public ApplicatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "APPLICAT", so running
        // it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APPLICAT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"NUMBER\" TEXT NOT NULL ," + // 2: number
                "\"STATUS\" TEXT NOT NULL ," + // 3: status
                "\"TAG_ID\" TEXT," + // 4: tagId
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 5: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLICAT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Applicant entity) {
        // Statements are reused between entities, so clearing first makes each optional column
        // left unbound below go in as NULL, not a previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getApplicantId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT primary key picks the next row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The ACCOUNT column is filled from getAccount and read back through setAccount.
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        // NUMBER is NOT NULL and holds getNumber, so that value must be present.
        stmt.bindString(3, entity.getNumber());
 
        // STATUS is NOT NULL and bindString rejects null, so toName must return a name for every
        // status an entity can hold.
        stmt.bindString(4, statusConverter.toName(entity.getStatus()));
 
        // TAG_ID holds getTagId.
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(5, tagId);
        }
 
        // UPDATE_TIME stores getUpdateTime as epoch milliseconds. For example, a Date of 1000 ms
        // is stored as 1000. The date must not be null.
        stmt.bindLong(6, entity.getUpdateTime().getTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Applicant entity) {
        // Same binding as the DatabaseStatement version, for the platform SQLiteStatement; indices
        // and null handling must stay identical in both.
        stmt.clearBindings();
 
        Long id = entity.getApplicantId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        stmt.bindString(3, entity.getNumber());
 
        stmt.bindString(4, statusConverter.toName(entity.getStatus()));
 
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(5, tagId);
        }
 
        stmt.bindLong(6, entity.getUpdateTime().getTime());
    }

    @Override
    protected final void attachEntity(Applicant entity) {
        // After the base class registers the entity, it is given the DaoSession this DAO was built
        // with.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row starting at offset; a NULL _id gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Applicant readEntity(Cursor cursor, int offset) {
        // Offsets 2, 3 and 5 skip isNull checks because those columns are NOT NULL; UPDATE_TIME
        // becomes a new Date, so a stored 86400000 reads back as one day after the epoch.
        Applicant entity = new Applicant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // applicatId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.getString(offset + 2), // number
            statusConverter.toStatus(cursor.getString(offset + 3)), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tagId
            new java.util.Date(cursor.getLong(offset + 5)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Applicant entity, int offset) {
        entity.setApplicantId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.getString(offset + 2));
        entity.setStatus(statusConverter.toStatus(cursor.getString(offset + 3)));
        entity.setTagId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Applicant entity, long rowId) {
        // Writes the SQLite row id into the entity, so a later save of the same object finds a key
        // and updates instead of inserting again.
        entity.setApplicantId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Applicant entity) {
        return entity != null ? entity.getApplicantId() : null;
    }
 
    /** @inheritdoc */
    @Override    
    public boolean hasKey(Applicant entity) {
        return entity.getApplicantId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
