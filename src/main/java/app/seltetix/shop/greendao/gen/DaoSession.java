/*
 * Builds one AccBeanDao and one GoodsBeanDao for a database, each on its own copy of the master's
 * DaoConfig with an identity scope of the chosen type. It registers them by entity class so that
 * session-level calls find the right DAO. clear empties both identity scopes, not the tables.
 */
package app.seltetix.shop.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import app.seltetix.shop.bean.AccBean;
import app.seltetix.shop.bean.GoodsBean;

/**
 * Session of the app's greenDAO schema: hands out AccBeanDao and GoodsBeanDao. Written by hand in
 * the shape greenDAO 3.3.0's generator gives it.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accBeanDaoConfig;
    private final DaoConfig goodsBeanDaoConfig;

    private final AccBeanDao accBeanDao;
    private final GoodsBeanDao goodsBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same config map.
        accBeanDaoConfig = daoConfigMap.get(AccBeanDao.class).clone();
        accBeanDaoConfig.initIdentityScope(type);

        goodsBeanDaoConfig = daoConfigMap.get(GoodsBeanDao.class).clone();
        goodsBeanDaoConfig.initIdentityScope(type);

        accBeanDao = new AccBeanDao(accBeanDaoConfig, this);
        goodsBeanDao = new GoodsBeanDao(goodsBeanDaoConfig, this);

        // The entity class is the lookup key, so AccBean and GoodsBean objects reach their own
        // DAOs.
        registerDao(AccBean.class, accBeanDao);
        registerDao(GoodsBean.class, goodsBeanDao);
    }

    public void clear() {
        accBeanDaoConfig.clearIdentityScope();
        goodsBeanDaoConfig.clearIdentityScope();
    }

    public AccBeanDao getAccBeanDao() {
        return accBeanDao;
    }

    public GoodsBeanDao getGoodsBeanDao() {
        return goodsBeanDao;
    }
}
