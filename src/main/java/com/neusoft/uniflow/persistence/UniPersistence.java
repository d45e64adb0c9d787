/*
 * Persistence front end that picks a vendor-specific JDBC operation object and forwards SQL calls
 * to it. init must run first. It stores the data source name, looks up a transaction manager by
 * name and publishes it through DataSourceUtils.transactionManager. It then reads the database
 * product name to set dbType, builds the matching operation, and measures the offset between the
 * database clock and the local clock. Queries and updates delegate to operation, while begin,
 * commit and rollback go to the transaction manager.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.unieap.connection.PoolManager;
import com.neusoft.unieap.transaction.ITransactionManager;
import com.neusoft.unieap.transaction.TransactionManagerAdaptor;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.vender.UniDB2Operation;
import com.neusoft.uniflow.persistence.vender.UniHsqldbOperation;
import com.neusoft.uniflow.persistence.vender.UniMySqlOperation;
import com.neusoft.uniflow.persistence.vender.UniOralceOperation;
import com.neusoft.uniflow.persistence.vender.UniSqlServerOperation;
import com.neusoft.uniflow.persistence.vender.UniSysbaseOperation;
import com.neusoft.uniflow.transaction.TransactionException;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Date;

public class UniPersistence extends Persistence {

	/**
	 * Shared by getConnection here and by the operation object, which gets it through
	 * setDataSourceName.
	 */
	private String dsName; //数据源名

	//记录数据库时间与本地时间的距离值(数据库时间 减去 本地系统时间)
	private long oppositeTime;

	//事务管理器
	private ITransactionManager transactionManager;

	//jdbc实现的操作对象 
	private JDBCOperation operation;

	//构造函数
	public UniPersistence() {

	}

	/**
	 * The order matters: checkDbType needs the transaction manager, initJdbcOperation switches on
	 * the dbType it sets, and initDbTime queries through the operation built just before.
	 */
	public void init(String dsName, String transactionManagerName, int dbType)
			throws StorageException {

		//记录数据源名
		this.dsName = dsName;

		//初始化事务管理器
		transactionManager = TransactionManagerAdaptor
				.getTransactionManager(transactionManagerName);

		//设置全局事务管理器
		DataSourceUtils.transactionManager = transactionManager;

		//根据数据库元数据检测厂商类型
		checkDbType();

		//初始化jdbc操作类
		initJdbcOperation();

		//初始化时间差
		initDbTime();
	}

	/**
	 * 开始事务 
	 */
	public void begin() throws TransactionException {
		try {
			// The library's transaction exception is wrapped in the workflow's own
			// TransactionException type.
			transactionManager.begin();
		} catch (com.neusoft.unieap.transaction.exception.TransactionException e) {
			throw new TransactionException(e);
		}
	}

	/**
	 * 提交事务
	 */
	public void commit() throws TransactionException {
		transactionManager.commit();
	}

	/**
	 * 创建jdbc操作对象。
	 */
	private void initJdbcOperation() throws StorageException {
		// dbType must already hold the code from DBUtil.getDbType; each case maps one code to its
		// vendor class.
		switch (dbType) {
		case 0: //sql server
			operation = new UniSqlServerOperation();
			break;
		case 1: //oracle
			operation = new UniOralceOperation();
			break;
		case 2: //sybase
			operation = new UniSysbaseOperation();
			break;
		case 3: //db2
			operation = new UniDB2Operation();
			break;
		case 4: //mysql
			operation = new UniMySqlOperation();
			break;
		case 5: //hsqldb
			operation = new UniHsqldbOperation();
			break;
		}

		//设置数据源名
		operation.setDataSourceName(dsName);
	}

	/**
	 * 销毁，释放数据库连接池内的所有连接
	 */
	public void destroy() {
		try {
			// Releases every pool held by the PoolManager singleton, not only this data source;
			// failures are just printed.
			PoolManager.getInstance().releaseAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行批命令 
	 */
	public int[] executeBatch(String[] sqls) throws StorageException {
		return operation.executeBatch(sqls);
	}

	/**
	 *  执行已知SQL语句。 
	 */
	public NWResultSet executeQuery(String sql) throws StorageException {
		return operation.executeQuery(sql);
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.persistence.IPersistence#executeQuery(java.lang.String, int, int, java.lang.String, boolean)
	 */
	public NWResultSet executeQuery(String sql, int offset, int count,
			String orderby, boolean isAscending) throws StorageException {
		// Paging and sorting SQL is vendor specific, so this is left entirely to the operation
		// object.
		return operation.executeQuery(sql, offset, count, orderby, isAscending);
	}

	/**
	 * 参数化查询 
	 */
	public NWResultSet executeQuery(String sql, Object[] params, int offset,
			int count, String orderby, boolean isAscending)
			throws StorageException {
		return operation.executeQuery(sql, params, offset, count, orderby,
				isAscending);
	}

	/**
	 * 参数化查询 
	 */
	public NWResultSet executeQuery(String sql, Object[] params)
			throws StorageException {
		return operation.executeQuery(sql, params);
	}

	/**
	* 执行更新操作
	*/
	public int executeUpdate(String sql) throws StorageException {
		return operation.executeUpdate(sql);
	}

	/**
	* 执行插入、修改、删除
	*/
	public int executeUpdate(String sql, Object[] params)
			throws StorageException {
		return operation.executeUpdate(sql, params);
	}

	/**
	* 执行更新操作
	*/
	public int executeUpdateNotWithTransition(String sql)
			throws StorageException {
		// Makes the same call as executeUpdate; any connection or transaction handling is decided
		// by operation.
		return operation.executeUpdate(sql);
	}
	/**
	* 执行插入、修改、删除
	*/
	public int executeUpdateNotWithTransition(String sql, Object[] params)
			throws StorageException {
		return operation.executeUpdate(sql, params);

	}
	public Connection getConnection() throws StorageException {
		// Connections for this class's own metadata work come from the transaction manager, not
		// from the operation object.
		return transactionManager.getConnectionForDataSource(dsName);
	}

	/**
	 * 初始化与数据库时间差
	 */
	protected void initDbTime() throws StorageException {
		// dbType is read from metadata once more, so the time SQL below matches the current
		// database.
		checkDbType();

		// DBUtil supplies the vendor-specific SQL that selects the database's current time.
		String sql = DBUtil.getTimeConsSql(dbType);
		NWResultSet rs = executeQuery(sql);
		if (rs.next()) {
			Date dbTime = rs.getDate(1);
			// For example, a database time of 10:00:05.000 against a local 10:00:00.000 gives
			// oppositeTime 5000 ms; with no row it stays 0.
			oppositeTime = dbTime.getTime() - System.currentTimeMillis();

			System.out.println("[UniEAP Workflow] Database time: " + dbTime);
		}

	}

	private void checkDbType() throws StorageException {
		
		Connection conn = null;
		try {
			
			// Any failure here is only printed, so dbType keeps its previous value.
			conn = getConnection();
			
			DatabaseMetaData metaData = conn.getMetaData();
			
			String dbName = metaData.getDatabaseProductName();
			
			dbType = DBUtil.getDbType(dbName);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is handed back through the transaction manager that supplied it.
			transactionManager.closeConnection(conn);
		}
	}

	/**
	 * 返回数据库时间
	 */
	public Date getDBTime() {
		// Shifts the local clock by the stored offset; with oppositeTime 5000, the result is five
		// seconds ahead of local time.
		return new Date(System.currentTimeMillis() + oppositeTime);
	}

	/**
	 * 返回厂商类型 
	 */
	public int getDbType() {
		return dbType;
	}

	public byte[] getInputStream(String sql) throws StorageException {
		return null;
	}

	public void setInputStream(String sql, byte[] icon)
			throws StorageException {

	}

	/**(non-Javadoc)
	 * @see com.neusoft.uniflow.persistence.IPersistence#modifyClob(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void modifyClob(String table, String column, String sql,
			String value) throws StorageException {
		// The CLOB update is done by the vendor operation, which knows how its database writes
		// large text.
		operation.modifyClob(table, column, sql, value);
	}

	/**回滚
	 * @see com.neusoft.uniflow.persistence.IPersistence#rollback()
	 */
	public void rollback() throws TransactionException {
		transactionManager.rollback();
	}

}
