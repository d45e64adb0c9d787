/*
 * Static helpers that pass requests for a connection to a named data source, and the closing of
 * such connections, to one shared transaction manager, which must be assigned before either method
 * is called.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.unieap.transaction.ITransactionManager;

import java.sql.Connection;

public class DataSourceUtils {
    protected static ITransactionManager transactionManager = null;

    public static Connection getConnection(String dataSourceName) {
        return transactionManager.getConnectionForDataSource(dataSourceName);
    }

    public static void closeConnection(Connection conn) {
        transactionManager.closeConnection(conn);
    }
}
