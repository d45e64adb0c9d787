package com.neusoft.uniflow.persistence;

import com.neusoft.unieap.connection.PoolManager;
import com.neusoft.unieap.transaction.cfg.TransactionCfg;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * For tests: a database of their own on the MariaDB server, with the shipped schema loaded, and
 * the engine's persistence on it configured as the start configures it.
 */
public class TestDatabase {
	/** uniflow_test, unless the system property test.database names another */
	public static final String NAME = System.getProperty("test.database", "uniflow_test");
	public static final String URL = "jdbc:mariadb://127.0.0.1:3306/" + NAME;

	/** drops and creates the test database and loads db/uniflow-mysql.sql into it */
	public static void create() throws Exception {
		InputStream in = TestDatabase.class.getResourceAsStream("/db/uniflow-mysql.sql");
		String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
		Statement st = con.createStatement();
		st.execute("DROP DATABASE IF EXISTS " + NAME);
		st.execute("CREATE DATABASE " + NAME + " CHARACTER SET utf8mb4");
		st.execute("USE " + NAME);
		String[] statements = schema.replaceAll("(?m)^--.*$", "").split(";");
		for (int i = 0; i < statements.length; i++) {
			if (statements[i].trim().length() > 0)
				st.execute(statements[i]);
		}
		con.close();
	}

	/** the connection and transaction configuration of conf/unieap, pointing at the test database */
	public static void writeConfiguration(File connectionFolder, File transactionFolder) throws Exception {
		write(new File(connectionFolder, "connection.xml"), "<connections><datasource name=\"uniflowDS\""
				+ " driver=\"org.mariadb.jdbc.Driver\" url=\"" + URL + "\" user=\"root\" password=\"\"/></connections>");
		write(new File(transactionFolder, "transaction.xml"),
				"<transaction-managers><transaction-manager name=\"uniflowTM\"/></transaction-managers>");
	}

	/** the engine's persistence on the test database, through the platform's pool and transaction manager */
	public static UniPersistence persistence() throws Exception {
		File conf = Files.createTempDirectory("conf").toFile();
		writeConfiguration(conf, conf);
		PoolManager.getInstance().init(conf.getPath());
		TransactionCfg.load(conf.getPath());
		UniPersistence persistence = (UniPersistence) new UniPersistenceFactory().createPersistence(4, "uniflowDS");
		persistence.init("uniflowDS", "uniflowTM", 0);
		return persistence;
	}

	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
