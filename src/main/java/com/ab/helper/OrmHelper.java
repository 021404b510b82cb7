/*
 * Wraps an OrmLite SQLite helper as one app-wide object that offers typed create, query and delete
 * calls keyed by entity class. init creates the object, or replaces it when the database name
 * changes; table creation and upgrades go to the InitListener. Each operation first looks up the
 * class's Dao through getDaoFromTemp. Most then turn SQLExceptions into printed stack traces and
 * null, 0 or no-op results, so callers check return values instead of catching. Bulk deletes and
 * bulk createOrUpdate run inside one savepoint through inTransaction.
 */
package com.ab.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ab.util.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper 对 OrmLite 的 orm 操作进行简单的封装
 */
public class OrmHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Called from onCreate and onUpgrade. A thrown SQLException is printed and rethrown.
     */
    public interface InitListener {
        void onCreateDb(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException;

        void onUpgradeDb(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException;
    }

    /**
     * Dao cache per entity class, filled lazily by getDaoFromTemp.
     */
    private HashMap<Class, Dao> daoMap;

    private static OrmHelper instance;

    private InitListener mInitListener;

    private static final String LOG_TAG = OrmHelper.class.getSimpleName();

    /**
     * With the same database name the existing instance is kept and the new listener and version
     * are ignored; a different name closes the old helper first.
     */
    public static void init(Context context, InitListener initListener, String dbName, int version) {
        if (instance == null) {
            instance = new OrmHelper(context, initListener, dbName, version);
        } else if (!instance.getDatabaseName().equals(dbName)) {
            instance.close();
            instance = new OrmHelper(context, initListener, dbName, version);
        }
    }

    /**
     * Null until init has run.
     */
    public static OrmHelper getInstance() {
        return instance;
    }

    public OrmHelper(Context context, InitListener initListener, String dbName, int version) {
        super(context, dbName, null, version);

        daoMap = new HashMap<>();
        mInitListener = initListener;
    }

    /**
     * Returns null both when no row matches and when the lookup fails; either way an error is
     * logged.
     */
    public <T, ID> T queryForId(Class<T> clazz, ID id) {
        T mEntity = null;
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        if (dao != null) {
            try {
                mEntity = dao.queryForId(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (mEntity == null) {
            Log.e(LOG_TAG, "can`t find entity for class %s by id %s", clazz.getSimpleName(), id);
        }
        return mEntity;
    }

    /**
     * Returns the count of deleted rows, or 0 when the Dao is missing or a SQLException is thrown.
     */
    public <T, ID> int deleteById(Class<T> clazz, ID id) {
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        if (dao != null) {
            try {
                return dao.deleteById(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public <T, ID> void delete(Class<T> clazz, Collection<T> entitys) {
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        if (dao != null) {
            try {
                // All deletes share one savepoint: if any one throws, the earlier deletes in the
                // loop are rolled back too.
                inTransaction(dao, () -> {
                    for (T entity : entitys) {
                        dao.delete(entity);
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public <T, ID> void deleteAll(Class<T> clazz) {
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        if (dao != null) {
            try {
                // Loads every row first and then deletes that list in one transaction, so memory
                // use grows with the size of the table.
                inTransaction(dao, () -> dao.delete(dao.queryForAll()));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public <T, ID> QueryBuilder<T, ID> queryBuilder(Class<T> clazz) {
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        // Null when no Dao can be obtained; building and running the query is left to the caller.
        if (dao == null) return null;
        return dao.queryBuilder();
    }

    public <T, ID> List<T> queryForFieldValues(Class<T> clazz, Map<String, Object> search) {
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        if (dao != null) {
            try {
                return dao.queryForFieldValues(search);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Null here means no Dao or a SQLException; otherwise the Dao's result list is returned.
        return null;
    }

    /**
     * Returns the row count from Dao.create, or 0 with an error logged when the Dao is missing or
     * the insert throws.
     */
    public <T, ID> int create(Class<T> clazz, T entity) {
        int status = 0;
        boolean success = false;
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        if (dao != null) {
            try {
                status = dao.create(entity);
                success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (!success) {
            Log.e(LOG_TAG, "can`t create entity for class %s", clazz.getSimpleName());
        }
        return status;
    }

    /**
     * Returns OrmLite's create-or-update status, or null with an error logged on failure.
     */
    public <T, ID> Dao.CreateOrUpdateStatus createOrUpdate(Class<T> clazz, T entity) {
        Dao.CreateOrUpdateStatus status = null;
        boolean success = false;
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        if (dao != null) {
            try {
                status = dao.createOrUpdate(entity);
                success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (!success) {
            Log.e(LOG_TAG, "can`t createOrUpdate entity for class %s", clazz.getSimpleName());
        }
        return status;
    }

    /**
     * The whole collection goes through one transaction, so a failure leaves none of it written.
     * Every path returns null; success shows only in whether an error is logged.
     */
    public <T, ID> Dao.CreateOrUpdateStatus createOrUpdate(Class<T> clazz, Collection<T> entitys) {
        boolean success = false;
        Dao<T, ID> dao = getDaoFromTemp(clazz);
        if (dao != null) {
            try {
                inTransaction(dao, () -> {
                    for (T entity : entitys) {
                        dao.createOrUpdate(entity);
                    }
                });
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!success) {
            Log.e(LOG_TAG, "can`t createOrUpdate entity for class %s", clazz.getSimpleName());
        }
        return null;
    }

    /**
     * Lets inTransaction take lambdas that throw SQLException, which Runnable cannot do.
     */
    private interface TransactionWork {
        void run() throws SQLException;
    }

    /**
     * Runs work on the dao's thread connection under one savepoint: committed when the work
     * succeeds, rolled back and rethrown when it fails. The connection is always ended.
     */
    private static <T, ID> void inTransaction(Dao<T, ID> dao, TransactionWork work) throws SQLException {
        DatabaseConnection conn = dao.startThreadConnection();
        try {
            // 手动开启事务,提高效率.
            Savepoint savePoint = conn.setSavePoint(null);
            try {
                work.run();
                conn.commit(savePoint);
            } catch (Exception e) {
                conn.rollback(savePoint);
                // Precise rethrow: e can only be a SQLException or an unchecked exception from
                // work.run, so the method still declares only SQLException.
                throw e;
            }
        } finally {
            dao.endThreadConnection(conn);
        }
    }

    private <T, ID> Dao<T, ID> getDaoFromTemp(Class<T> clazz) {
        Dao<T, ID> dao = daoMap.get(clazz);
        if (dao == null) {
            try {
                dao = getDao(clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // A null Dao is stored too, but HashMap.get returns null for it just as for a missing
            // key, so the next call tries getDao again.
            daoMap.put(clazz, dao);
        }
        if (dao == null) {
            Log.e(LOG_TAG, "can`t find dao for class %s", clazz.getSimpleName());
        }
        return dao;
    }

    /**
     * A failure is rethrown, so SQLiteOpenHelper rolls back, records no version and creates the
     * tables again on the next open. OrmLite hands it to the caller as an SQLException.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            mInitListener.onCreateDb(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new android.database.SQLException(e.getMessage());
        }
    }

    /**
     * Same for upgrades: the new version is recorded only when onUpgradeDb succeeds.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            mInitListener.onUpgradeDb(database, connectionSource, oldVersion, newVersion);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new android.database.SQLException(e.getMessage());
        }
    }
}
