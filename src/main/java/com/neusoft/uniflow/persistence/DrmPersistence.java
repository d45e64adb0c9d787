/*
 * Builds a Persistence backed by the DRM layer. The constructor picks the vendor-specific DRM
 * operation for the database type, then creates a DRM transaction manager, initializes it with
 * that same operation and installs both on the base class.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.persistence.vender.DrmDB2Operation;
import com.neusoft.uniflow.persistence.vender.DrmMySqlOperation;
import com.neusoft.uniflow.persistence.vender.DrmOracleOperation;
import com.neusoft.uniflow.persistence.vender.DrmSqlServerOperation;
import com.neusoft.uniflow.persistence.vender.DrmSybaseOperation;
import com.neusoft.uniflow.transaction.ITransactionManagerFactory;
import com.neusoft.uniflow.transaction.drm.DrmTransactionManagerFactory;

public class DrmPersistence extends Persistence {

    public DrmPersistence(int dbType, String jndiName) {
        this.dbType = dbType;
        // Only the MSSQL, Oracle, Sybase, DB2 and MySQL codes choose an operation; for any other
        // code the field keeps its current value.
        switch (dbType) {
        case PersisterFactory.DBTYPE_MSSQL:
            jdbcOperation = new DrmSqlServerOperation(jndiName);
            break;
        case PersisterFactory.DBTYPE_ORACLE:
            jdbcOperation = new DrmOracleOperation(jndiName);
            break;
        case PersisterFactory.DBTYPE_SYBASE:
            jdbcOperation = new DrmSybaseOperation(jndiName);
            break;
        case PersisterFactory.DBTYPE_DB2:
            jdbcOperation = new DrmDB2Operation(jndiName);
            break;
        case PersisterFactory.DBTYPE_MYSQL:
            jdbcOperation = new DrmMySqlOperation(jndiName);
            break;
        }
        setJDBCOperation(jdbcOperation);

        ITransactionManagerFactory factory = new DrmTransactionManagerFactory();
        transactionManager = factory.createTransactionManager();
        // The manager receives the same operation that Persistence uses outside a transaction.
        transactionManager.init(jdbcOperation);
        setTransactionManager(transactionManager);
    }

}
