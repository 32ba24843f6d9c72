/*
 * Ties one greenDAO database to the DAOs for HistoryBean and RecordBean. The constructor clones
 * each DAO's config from the shared map and starts an identity scope of the given type on the
 * clone, so the cached entities belong to this session. It then creates the two DAOs and registers
 * them by entity class, so the generic session methods can find the right DAO. clear empties both
 * caches.
 */
package com.lorrevel.zigbeelock.greendao;

import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.bean.RecordBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyBeanDaoConfig;
    private final DaoConfig recordBeanDaoConfig;

    private final HistoryBeanDao historyBeanDao;
    private final RecordBeanDao recordBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class; otherwise get returns null and clone
        // throws NullPointerException.
        historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);

        recordBeanDaoConfig = daoConfigMap.get(RecordBeanDao.class).clone();
        recordBeanDaoConfig.initIdentityScope(type);

        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);
        recordBeanDao = new RecordBeanDao(recordBeanDaoConfig, this);

        registerDao(HistoryBean.class, historyBeanDao);
        registerDao(RecordBean.class, recordBeanDao);
    }
    
    /**
     * Only drops cached entity instances; no database rows are touched.
     */
    public void clear() {
        historyBeanDaoConfig.clearIdentityScope();
        recordBeanDaoConfig.clearIdentityScope();
    }

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }

    public RecordBeanDao getRecordBeanDao() {
        return recordBeanDao;
    }

}
