/*
 * Maps GoodsBean objects to rows of GOODS_BEAN and back for greenDAO, using a nullable Long key.
 * When id is null, bindValues leaves parameter 1 unbound and SQLite assigns the row id;
 * updateKeyAfterInsert then writes it back into the entity, and hasKey reports whether that has
 * happened. The Properties ordinals, the CREATE TABLE columns, the bind indexes (ordinal plus 1)
 * and the cursor offsets (ordinal) must all line up, e.g. saleNum is ordinal 7, parameter 8 and
 * offset + 7.
 */
package app.seltetix.shop.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.seltetix.shop.bean.GoodsBean;

/**
 * DAO for table "GOODS_BEAN" (browsing history, key _id). Written by hand in the shape greenDAO
 * 3.3.0's generator gives it.
 */
public class GoodsBeanDao extends AbstractDao<GoodsBean, Long> {

    public static final String TABLENAME = "GOODS_BEAN";

    /**
     * Properties of entity GoodsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a boxed Long so a new entity can carry null until the insert gives it a row
         * id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * goodsId, saleNum and userId are primitive ints with NOT NULL columns, so they always
         * hold a value, 0 when unset.
         */
        public final static Property GoodsId = new Property(1, int.class, "goodsId", false, "GOODS_ID");
        public final static Property GoodsName = new Property(2, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property GoodsImg = new Property(3, String.class, "goodsImg", false, "GOODS_IMG");
        public final static Property ShopPrice = new Property(4, String.class, "shopPrice", false, "SHOP_PRICE");
        public final static Property Consumer_market_price = new Property(5, String.class, "consumer_market_price", false, "CONSUMER_MARKET_PRICE");
        public final static Property MarketPrice = new Property(6, String.class, "marketPrice", false, "MARKET_PRICE");
        public final static Property SaleNum = new Property(7, int.class, "saleNum", false, "SALE_NUM");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UserId = new Property(9, int.class, "userId", false, "USER_ID");
    }


    public GoodsBeanDao(DaoConfig config) {
        super(config);
    }

    public GoodsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS "GOODS_BEAN" (...); with false,
        // SQLite rejects the statement if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GOODS_ID\" INTEGER NOT NULL ," + // 1: goodsId
                "\"GOODS_NAME\" TEXT," + // 2: goodsName
                "\"GOODS_IMG\" TEXT," + // 3: goodsImg
                "\"SHOP_PRICE\" TEXT," + // 4: shopPrice
                "\"CONSUMER_MARKET_PRICE\" TEXT," + // 5: consumer_market_price
                "\"MARKET_PRICE\" TEXT," + // 6: marketPrice
                "\"SALE_NUM\" INTEGER NOT NULL ," + // 7: saleNum
                "\"CREATE_TIME\" TEXT," + // 8: createTime
                "\"USER_ID\" INTEGER NOT NULL );"); // 9: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsBean entity) {
        // Clearing first matters because statements are reused: a null field left unbound is then
        // NULL, not the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite picks the next row id for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGoodsId());

        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(3, goodsName);
        }

        String goodsImg = entity.getGoodsImg();
        if (goodsImg != null) {
            stmt.bindString(4, goodsImg);
        }

        String shopPrice = entity.getShopPrice();
        if (shopPrice != null) {
            stmt.bindString(5, shopPrice);
        }

        String consumer_market_price = entity.getConsumer_market_price();
        if (consumer_market_price != null) {
            stmt.bindString(6, consumer_market_price);
        }

        String marketPrice = entity.getMarketPrice();
        if (marketPrice != null) {
            stmt.bindString(7, marketPrice);
        }
        stmt.bindLong(8, entity.getSaleNum());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
        stmt.bindLong(10, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGoodsId());

        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(3, goodsName);
        }

        String goodsImg = entity.getGoodsImg();
        if (goodsImg != null) {
            stmt.bindString(4, goodsImg);
        }

        String shopPrice = entity.getShopPrice();
        if (shopPrice != null) {
            stmt.bindString(5, shopPrice);
        }

        String consumer_market_price = entity.getConsumer_market_price();
        if (consumer_market_price != null) {
            stmt.bindString(6, consumer_market_price);
        }

        String marketPrice = entity.getMarketPrice();
        if (marketPrice != null) {
            stmt.bindString(7, marketPrice);
        }
        stmt.bindLong(8, entity.getSaleNum());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
        stmt.bindLong(10, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column may hold NULL, so it is checked first; getLong alone could not return
        // null for a row without a key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GoodsBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a wider query can
        // place them after other columns.
        GoodsBean entity = new GoodsBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoodsBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The NOT NULL int columns are read directly, while each text column checks isNull first
        // so that NULL becomes null.
        entity.setGoodsId(cursor.getInt(offset + 1));
        entity.setGoodsName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoodsImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShopPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConsumer_market_price(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMarketPrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSaleNum(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // userId is a plain column with no unique constraint, so many history rows can share one
        // user.
        entity.setUserId(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(GoodsBean entity, long rowId) {
        // Copies the SQLite row id, which is the INTEGER PRIMARY KEY value, into id so the entity
        // now counts as having a key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GoodsBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoodsBean entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
