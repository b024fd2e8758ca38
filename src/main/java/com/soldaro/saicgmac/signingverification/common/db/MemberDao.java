/*
 * Maps Member objects to rows of the MEMBER SQLite table for greenDAO and adds a lookup of members
 * by applicant id. createTable, both bindValues methods at statement indices 1 to 9 and both
 * readEntity methods at cursor offsets 0 to 8 share one column order: _id, AID, ROLE, CARD_NAME,
 * CARD_NUMBER, CARD_TYPE, PHOTO_PATH, CAPTURE_PATH, VIDEO_PATH. AID holds the entity's applicant
 * id and ROLE goes through a MemberRoleConverter. queryByAid builds one shared parameterised query
 * lazily and runs a per-thread copy of it.
 */
package com.soldaro.saicgmac.signingverification.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.applicant.MemberRoleConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "MEMBER".
*/
public class MemberDao extends AbstractDao<Member, Long> {

    public static final String TABLENAME = "MEMBER";

    /**
     * Properties of entity Member.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 follow the createTable column order; aidProperty is the column
         * queryByAid filters on.
         */
        public final static org.greenrobot.greendao.Property idProperty = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property aidProperty = new org.greenrobot.greendao.Property(1, Long.class, "aid", false, "AID");
        public final static org.greenrobot.greendao.Property roleProperty = new org.greenrobot.greendao.Property(2, String.class, "role", false, "ROLE");
        public final static org.greenrobot.greendao.Property cardNameProperty = new org.greenrobot.greendao.Property(3, String.class, "cardName", false, "CARD_NAME");
        public final static org.greenrobot.greendao.Property cardNumberProperty = new org.greenrobot.greendao.Property(4, String.class, "cardNumber", false, "CARD_NUMBER");
        public final static org.greenrobot.greendao.Property cardTypeProperty = new org.greenrobot.greendao.Property(5, int.class, "cardType", false, "CARD_TYPE");
        public final static org.greenrobot.greendao.Property photoPathProperty = new org.greenrobot.greendao.Property(6, String.class, "photoPath", false, "PHOTO_PATH");
        public final static org.greenrobot.greendao.Property capturePathProperty = new org.greenrobot.greendao.Property(7, String.class, "capturePath", false, "CAPTURE_PATH");
        public final static org.greenrobot.greendao.Property videoPathProperty = new org.greenrobot.greendao.Property(8, String.class, "videoPath", false, "VIDEO_PATH");
    }

    /**
     * Converts the role to ROLE text on write and back on read; both directions must agree.
     */
    private final MemberRoleConverter roleConverter = new MemberRoleConverter();

    /**
     * Built by the first queryByAid call and shared afterwards; each call runs a thread-local copy
     * of it.
     */
    private Query<Member> memberQuery;

    public MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AID, ROLE and CARD_TYPE are NOT NULL; the card text columns and the three path columns
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AID\" INTEGER NOT NULL ," + // 1: aid
                "\"ROLE\" TEXT NOT NULL ," + // 2: role
                "\"CARD_NAME\" TEXT," + // 3: cardName
                "\"CARD_NUMBER\" TEXT," + // 4: cardNumber
                "\"CARD_TYPE\" INTEGER NOT NULL ," + // 5: cardType
                "\"PHOTO_PATH\" TEXT," + // 6: photoPath
                "\"CAPTURE_PATH\" TEXT," + // 7: capturePath
                "\"VIDEO_PATH\" TEXT);"); // 8: videoPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Member entity) {
        // The statement is reused, so clearing first makes each optional string left unbound below
        // go in as NULL, not an earlier member's value.
        stmt.clearBindings();
 
        Long id = entity.getMemberId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because AID is NOT NULL; it stores the entity's applicant id, the
        // value queryByAid matches.
        stmt.bindLong(2, entity.getApplicantId());
 
        // bindString rejects null, so toName must give a name for every role a member can have.
        stmt.bindString(3, roleConverter.toName(entity.getRole()));
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(4, cardName);
        }
 
        String cardNumber = entity.getCardNumber();
        if (cardNumber != null) {
            stmt.bindString(5, cardNumber);
        }
        // Always bound as a number, so card type 0 is stored as 0, not NULL.
        stmt.bindLong(6, entity.getCardType());
 
        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(7, photoPath);
        }
 
        String capturePath = entity.getCapturePath();
        if (capturePath != null) {
            stmt.bindString(8, capturePath);
        }
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(9, videoPath);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Member entity) {
        // Mirrors the DatabaseStatement version for the platform SQLiteStatement; indices and null
        // rules must match in both.
        stmt.clearBindings();
 
        Long id = entity.getMemberId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getApplicantId());
 
        stmt.bindString(3, roleConverter.toName(entity.getRole()));
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(4, cardName);
        }
 
        String cardNumber = entity.getCardNumber();
        if (cardNumber != null) {
            stmt.bindString(5, cardNumber);
        }
        stmt.bindLong(6, entity.getCardType());
 
        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(7, photoPath);
        }
 
        String capturePath = entity.getCapturePath();
        if (capturePath != null) {
            stmt.bindString(8, capturePath);
        }
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(9, videoPath);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public Member readEntity(Cursor cursor, int offset) {
        // AID, ROLE and CARD_TYPE are read without isNull checks as NOT NULL columns; nullable
        // text columns become null, so a member with no video path reads back with null.
        Member entity = new Member( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // aid
            roleConverter.toRole(cursor.getString(offset + 2)), // role
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cardNumber
            cursor.getInt(offset + 5), // cardType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // photoPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // capturePath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // videoPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Member entity, int offset) {
        // Overwrites every field of an existing member from the row, using the same offsets and
        // conversions as the constructor form.
        entity.setMemberId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApplicantId(cursor.getLong(offset + 1));
        entity.setRole(roleConverter.toRole(cursor.getString(offset + 2)));
        entity.setCardName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCardNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardType(cursor.getInt(offset + 5));
        entity.setPhotoPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCapturePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Member entity, long rowId) {
        // Puts the row id of a fresh insert on the member, so a later save updates that row
        // instead of adding another.
        entity.setMemberId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Member entity) {
        // A null member gives null instead of an exception.
        return entity != null ? entity.getMemberId() : null;
    }
 
    /** @inheritdoc */
    @Override    
    public boolean hasKey(Member entity) {
        return entity.getMemberId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Finds the members whose aid equals the given applicant id. */
    public List<Member> queryByAid(Long applicantId) {
        // Locking on the DAO lets one thread build the shared query; without it two first calls
        // could each build and assign one.
        synchronized (this) {
            if (memberQuery == null) {
                QueryBuilder<Member> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real applicant id is set per call below.
                queryBuilder.where(Properties.aidProperty.eq(null));
                memberQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not clash
        // with other threads. A call with 5 sets parameter 0 to 5 and lists members whose AID is
        // 5; a later call with 7 reuses the same query.
        Query<Member> query = memberQuery.forCurrentThread();
        query.setParameter(0, applicantId);
        return query.list();
    }

}
