/*
 * Runs SQL through JDBC for the workflow persistence layer. Each execute method logs the statement
 * with printSql and takes a connection from getConnection, which asks DataSourceUtils for the
 * named data source. It then runs a plain or prepared statement and releases the statement, result
 * set and connection in its finally block. Query results are converted into an NWResultSet by
 * DBUtil.changeResultSet before the JDBC objects are closed. Paged, sorted queries are left
 * abstract for vendor subclasses, and an SQLException is rethrown as StorageException.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.util.DBUtil;
import com.neusoft.uniflow.util.Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 封装了对数据库的操作，使其无关操作细节。在所有的数据库操作都通过该类。 <br>
 * 该类是一个抽象封装类，通过它实现厂商无关操作，
 * 派生类可封装具体厂商的操作实现。该类主要封装执行数据库和数据库字段信息 
 *
 */
public abstract class UniOperation extends JDBCOperation {

    /**
     * 构造函数，用于实例化该类。构造函数初始化调试状态 
     */
    public UniOperation() throws StorageException {
        // Boolean.valueOf gives true only for the text "true" in any case, so an absent or other
        // value of uniflow.debug leaves debug output off.
        debug = Boolean.valueOf(
        System.getProperty("uniflow.debug")).booleanValue();
    }

    /**
     * 通过该方法区连接池中获取数据库连接的方法 
     */
    public Connection getConnection() throws StorageException {
    	// dataSourceName is inherited and must be set through setDataSourceName before any execute
    	// call, or there is no data source to look up.
    	return DataSourceUtils.getConnection(dataSourceName);
    }

    /**
     * 执行更新语句 
     */
    public int executeUpdate(String sql) throws StorageException {
        printSql(sql);
        int ret = 0;
        // The connection is taken before the try, so a failure here propagates as is and the
        // finally block never runs for it.
        Connection conn = getConnection();
        Statement statement = null;
        try {
            statement = conn.createStatement();
            ret = statement.executeUpdate(sql);
        }
        catch (SQLException ex) {
            // Code 20002 carries the failing SQL text along with the cause.
            throw new StorageException(20002, sql, ex);
        }
        finally {
            DBUtil.close(statement);
            // The connection goes back through DataSourceUtils.closeConnection rather than
            // conn.close, so the data source utility decides how it is released.
            close(conn);
        }
        return ret;
    }

    /**
     * 参数化更新 
     */
    public int executeUpdate(String sql, Object[] params) throws StorageException {
        printSql(sql, params);
        int ret = 0;
        PreparedStatement prepstat = null;
        Connection conn = getConnection();
        try {
            prepstat = conn.prepareStatement(sql);
            // Placeholders are bound in array order starting at JDBC index 1; a null element fails
            // here and ends up as a StorageException below.
            fillStatement(prepstat, params);
            ret = prepstat.executeUpdate();
        }
        catch (SQLException ex) {
            // This exception also carries the parameter values, so the log shows what was bound.
            throw new StorageException(20002, sql, params, ex);
        }
        finally {
        	DBUtil.close(prepstat);
            close(conn);
        }
        return ret;
    }

    /**
     * 执行查询，结果转换到NWResultSet结果集中。 
     */
    public NWResultSet executeQuery(String sql) throws StorageException {
        printSql(sql);
        Statement statement = null;
        ResultSet rs = null;
        NWResultSet result = null;
        Connection conn = getConnection();
        try {
            statement = conn.createStatement();
            rs = statement.executeQuery(sql);
            // The result set must be converted while it is still open, because the finally block
            // closes it right after.
            result = DBUtil.changeResultSet(rs);
        }
        catch (SQLException ex) {
            throw new StorageException(20002, sql, ex);
        }
        finally {
        	// Resources are closed in reverse order of opening: result set, statement, connection.
        	DBUtil.close(rs);
        	DBUtil.close(statement);
            close(conn);
        }
        return result;
    }

    /**
     * 参数化查询 
     */
    public NWResultSet executeQuery(String sql, Object[] params) throws StorageException {
        printSql(sql, params);
        PreparedStatement prepstat = null;
        ResultSet rs = null;
        NWResultSet nwRs = null;
        Connection conn = getConnection();
        try {
            prepstat = conn.prepareStatement(sql);
            fillStatement(prepstat, params);
            rs = prepstat.executeQuery();
            nwRs = DBUtil.changeResultSet(rs);
        }
        catch (SQLException ex) {
            // Unlike the parameterized update, this exception records only the SQL text, not the
            // parameters.
            throw new StorageException(20002, sql, ex);
        }
        finally {
        	DBUtil.close(rs);
        	DBUtil.close(prepstat);
            close(conn);
        }
        return nwRs;
    }

    /**
    * 分页排序查询，由具体厂商实现
    */
    public abstract NWResultSet executeQuery(String sql, int offset, int count,
        String orderby, boolean isAscending) throws StorageException;

    /**
     * 批量执行SQL 
     */
    public int[] executeBatch(String[] sqls) throws StorageException {
        // The connection is declared outside the try and fetched inside it, so the catch block can
        // test it for null before rolling back.
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            for (int i = 0; i < sqls.length; i++) {
                printSql(sqls[i]);
                stmt.addBatch(sqls[i]);
            }
            // Returns one update count per statement, in the order they were added to the batch.
            return stmt.executeBatch();
        }
        catch (SQLException ex) {
            // On failure every statement of the batch is logged again, with null parameters.
            for (int i = 0; i < sqls.length; i++)
                printSql(sqls[i], null);

            //回滚事物
            if(conn != null)
				System.out.println(Tools.getSysDate() + " [UniEAP Workflow] workflow Connection: " + conn.toString());

			// Rolls back the work on this connection; a failure of the rollback itself is only
			// printed, so the batch exception is still the one thrown.
			if(conn != null) {
				try{
					conn.rollback();
				} catch(SQLException e){
					e.printStackTrace();
				}	
			}

            //打印异常堆栈
            ex.printStackTrace();
            // Wrapped without code 20002 or SQL text, unlike the single-statement methods.
            throw new StorageException(ex);
        }
        finally {
        	DBUtil.close(stmt);
            close(conn);
        }
    }
    
    
    
    /**
	 * 执行数据库的查询操作，返回第一行第一列的二进制数据 
	 */
	public byte[] getInputStream(String sql) throws StorageException {
		printSql(sql);
		Statement stat = null;
		ResultSet rs = null;
		byte[] bytesSteam = null;
		Connection conn = getConnection();
		try 
		{			
			stat = conn.createStatement();		
			rs = stat.executeQuery(sql);		
			// Only the first row's first column is read; with no rows, or an SQL NULL value, the
			// method returns null.
			if (rs.next()) 
			{
			    bytesSteam = rs.getBytes(1);
			}
			
		}
		catch (SQLException ex) 
		{			
			throw new StorageException(20002, sql, ex);
			
		} catch (Exception efile) 
		{
			// Non-SQL failures are wrapped without the SQL text.
			throw new StorageException(20002, "", efile);

		}  finally 
		{	
			DBUtil.close(rs);
			DBUtil.close(stat);
			close(conn);			
			
		}
		return bytesSteam;
	}
	
	/**
	 * 执行数据库的更新操作，写入二进制数据 
	 */
	public void setInputStream(String sql,byte[] bytes) throws StorageException {
		printSql(sql);
		PreparedStatement prepStat = null;
		Connection conn = getConnection();
		try 
		{
			prepStat = conn.prepareStatement(sql);	
			// The statement's first placeholder receives the bytes; the SQL should have exactly
			// that one placeholder.
			prepStat.setBytes(1, bytes);
			prepStat.executeUpdate();
		}
		catch (SQLException ex) 
		{			
			throw new StorageException(20002, sql, ex);
			
		} catch (Exception efile) 
		{
			throw new StorageException(20002, sql, efile);

		}  finally 
		{	
			DBUtil.close(prepStat);
			close(conn);			
			
		}

	}

    /**
     * 预定参数 
     */
    protected void fillStatement(PreparedStatement stmt, Object[] params) throws SQLException 
    {
        // A null array means the statement has no parameters to bind.
        if (params == null)
            return;
        for (int i = 0; i < params.length; i++) {
            // For example, params {"a", null} fails with index 2, since indexes are reported
            // 1-based like JDBC.
            if (params[i] == null)
                throw new SQLException("UniOperation fillStatement error, param is null, index is " + (i + 1));
            stmt.setObject(i + 1, params[i]);
        }
    }

    /**
	 * 关闭数据库连接 
	 */
    public void close(Connection conn) {
        // Every close in this class goes through here, so subclasses can change how connections
        // are released.
        DataSourceUtils.closeConnection(conn);
    }

    /**
	 * 开始事物 
	 */
    public void beginTrans() throws StorageException {
    }

    /**
	 * 提交事物 
	 */
    public void commitTrans() throws StorageException {
    }

    /**
	 * 事物回滚 
	 */
    public void rollbackTrans() throws StorageException {
    }

    /**
     * Always false here; together with the empty begin, commit and rollback methods, this class
     * keeps no transaction state of its own.
     */
    public boolean isInConnectionTrans() {
        return false;
    }

    public Object clone() {
        try {
            // Copies through super.clone; if cloning were refused, the checked exception is turned
            // into an InternalError.
            UniOperation o = (UniOperation) super.clone();
            return o;
        }
        catch (CloneNotSupportedException e) {
            //clone需要，不会这样的
            throw new InternalError();
        }
    }

}
