/*
 * Maps AccBean objects to rows of ACC_BEAN and back for greenDAO. createTable and dropTable build
 * the SQL, and the bindValues pair fills an insert or update statement from an entity. The
 * readEntity pair and readKey fill an entity from a cursor row, while getKey and
 * updateKeyAfterInsert tie the entity's userId to the row key. The Properties ordinals, the CREATE
 * TABLE columns, the bind indexes and the cursor offsets must all agree, with each bind index one
 * higher because statement parameters count from 1.
 */
package app.seltetix.shop.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.seltetix.shop.bean.AccBean;

/**
 * DAO for table "ACC_BEAN" (saved logins, key USER_ID). Written by hand in the shape greenDAO
 * 3.3.0's generator gives it.
 */
public class AccBeanDao extends AbstractDao<AccBean, Long> {

    public static final String TABLENAME = "ACC_BEAN";

    /**
     * Properties of entity AccBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * ordinal 0 here matches cursor offset 0 and bind index 1.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Vipname = new Property(2, String.class, "vipname", false, "VIPNAME");
        public final static Property UserPhoto = new Property(3, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property Token = new Property(4, String.class, "token", false, "TOKEN");
    }


    public AccBeanDao(DaoConfig config) {
        super(config);
    }

    public AccBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "ACC_BEAN" (...),
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACC_BEAN\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"VIPNAME\" TEXT," + // 2: vipname
                "\"USER_PHOTO\" TEXT," + // 3: userPhoto
                "\"TOKEN\" TEXT);"); // 4: token
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACC_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccBean entity) {
        // Statements are reused across entities, so old bindings are cleared first; a null string
        // field is then left unbound and stored as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        // userId is a primitive long and the column is NOT NULL, so it is always bound, 0
        // included.
        stmt.bindLong(1, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String vipname = entity.getVipname();
        if (vipname != null) {
            stmt.bindString(3, vipname);
        }

        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(4, userPhoto);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String vipname = entity.getVipname();
        if (vipname != null) {
            stmt.bindString(3, vipname);
        }

        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(4, userPhoto);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without an isNull check.
        return cursor.getLong(offset + 0);
    }

    @Override
    public AccBean readEntity(Cursor cursor, int offset) {
        AccBean entity = new AccBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccBean entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVipname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserPhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(AccBean entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the row id, so the row id returned by the
        // insert is the userId itself.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccBean entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
