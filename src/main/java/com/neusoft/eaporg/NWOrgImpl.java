package com.neusoft.eaporg;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.persistence.IPersistenceFactory;
import com.neusoft.uniflow.persistence.PersistenceFactory;
import com.neusoft.uniflow.persistence.PersisterFactory;

import java.util.Properties;
import java.util.Vector;

public class NWOrgImpl implements NWOrg {
	IPersistence persistence = null;

	public NWOrgImpl() {

	}

	public void initialize(String connString, String user, String pwd,
			Properties props) throws Exception {
		Object persistFactory = null;
		if (connString.length() != 0) {
			String[] connParam = connString.split("#");
			if (connParam.length != 3) {
				throw new Exception(
						"[unieap workflow] org <connectString> prameter invalid.");
			}
			String[] dbTypeParam = connParam[2].split("=");
			String[] dbConnTypeParam = connParam[0].split("=");

			String connType = dbConnTypeParam[0];
			if (connType.equals("persistFactory")) {
				String[] jndiNames = connParam[1].split("=");
				String jndiName = jndiNames[1];
				persistFactory = PersistenceFactory
						.getFactory(dbConnTypeParam[1]);
				if (persistFactory instanceof IPersistenceFactory) {
					persistence = ((IPersistenceFactory) persistFactory)
							.createPersistence(Integer
							.parseInt(dbTypeParam[1]), "");
					persistence.init("", "", Integer.parseInt(dbTypeParam[1]));
				} else if (persistFactory instanceof PersisterFactory) {
					persistence = ((PersisterFactory) persistFactory)
							.createPersistence(Integer
									.parseInt(dbTypeParam[1]), "", jndiName);
					persistence.init("", "", "", "", 2, 1, 6);
				} else {
					throw new NWException(
							"Unknown type of persistenceFactory");
				}
			}
		} else {
			String dsName = props.getProperty("DSNAME");
			Object dbTypeObj = props.get("DBTYPE");
			String tmName = props.getProperty("TMNAME");
			int dbType = Integer.parseInt(dbTypeObj.toString());

			persistFactory = PersistenceFactory.getFactory("");
			persistence = ((IPersistenceFactory) persistFactory)
					.createPersistence(dbType, dsName);
			persistence.init(dsName, tmName, dbType);
		}

	}

	public IPersistence getPersistence() {
		return this.persistence;
	}

	public void uninitialize() throws Exception {
		persistence.destroy();
	}

	public NWRole getRoleByName(String roleName) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select role_id,parent_role_id,role_desc from ");
		sql.append("org_role where role_name='");
		sql.append(replaceString(roleName));
		sql.append("'");

		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			NWRole role = new NWRoleImpl(rs.getString(1), this);
			role.setName(roleName);
			role.setParentRoleID(rs.getString(2));
			role.setDescription(rs.getString(3));
			return role;
		}
		return null;
	}

	public NWRole getRole(String roleID) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select role_name,parent_role_id,role_desc from ");
		sql.append("org_role where role_id='");
		sql.append(roleID == null ? null : replaceString(roleID));
		sql.append("'");
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			NWRole role = new NWRoleImpl(roleID, this);
			role.setName(rs.getString(1));
			role.setParentRoleID(rs.getString(2));
			role.setDescription(rs.getString(3));
			return role;
		}
		return null;
	}

	public Vector openRoleList() throws Exception {
		Vector roles = new Vector();
		String sql = "select role_id,role_name,parent_role_id,role_desc from org_role";
		NWResultSet rs = persistence.executeQuery(sql);
		NWRole role = null;
		while (rs.next()) {
			role = new NWRoleImpl(rs.getString(1), this);
			role.setName(rs.getString(2));
			role.setParentRoleID(rs.getString(3));
			role.setDescription(rs.getString(4));
			roles.addElement(role);
		}
		return roles;
	}

	public Vector openOrphanRoleList() throws Exception {
		Vector roles = new Vector();
		NWRole role = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select role_id,role_name,parent_role_id,role_desc from ");
		sql.append("org_role where owner_unit_id is NULL and ");
		sql.append("parent_role_id is null");
		NWResultSet rs = persistence.executeQuery(sql.toString());
		while (rs.next()) {
			role = new NWRoleImpl(rs.getString(1), this);
			role.setName(rs.getString(2));
			role.setParentRoleID(rs.getString(3));
			role.setDescription(rs.getString(4));
			roles.addElement(role);
		}
		return roles;
	}

	public Vector openAbsoluteRootRoleList() throws Exception {
		Vector roles = new Vector();
		NWRole role = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select r.role_id,r.role_name,r.parent_role_id,r.role_desc");
		sql.append(" from org_role r,org_unit u where u.leader_role_id=");
		sql.append("r.role_id and parent_role_id is NULL");
		NWResultSet rs = persistence.executeQuery(sql.toString());
		while (rs.next()) {
			role = new NWRoleImpl(rs.getString(1), this);
			role.setName(rs.getString(2));
			role.setParentRoleID(rs.getString(3));
			role.setDescription(rs.getString(4));
			roles.addElement(role);
		}
		return roles;
	}

	public Vector openAbsoluteRootUnitList() throws Exception {
		return null;
	}

	public NWPerson getPersonByAccount(String personAccount) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select psn_id,psn_name from org_person where psn_account='");
		sql.append(replaceString(personAccount));
		sql.append("'");
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			NWPerson objPerson = new NWPersonImpl(rs.getString(1), this);
			objPerson.setAccount(personAccount);
			objPerson.setName(rs.getString(2));
			return objPerson;
		}
		return null;
	}

	public NWPerson getPerson(String personID) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select psn_account,psn_name from org_person where psn_id='");
		sql.append(personID == null ? null : replaceString(personID));
		sql.append("'");
		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			NWPerson person = new NWPersonImpl(personID, this);
			person.setAccount(rs.getString(1));
			person.setName(rs.getString(2));
			return person;
		}
		return null;
	}

	public Vector openPersonList() throws Exception {
		Vector persons = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("select psn_id,psn_account,");
		sql.append("psn_name from org_person");

		NWResultSet rs = persistence.executeQuery(sql.toString());
		while (rs.next()) {
			NWPerson person = new NWPersonImpl(rs.getString(1), this);
			person.setAccount(rs.getString(2));
			person.setName(rs.getString(3));
			persons.addElement(person);
		}
		return persons;
	}

	public Vector openPersonList(int i_StartAt, int i_Count, String u_OrderBy)
			throws Exception {
		Vector persons = new Vector();
		StringBuffer sql = new StringBuffer();
		sql.append("select psn_id,psn_account,");
		sql.append("psn_name from org_person");

		NWResultSet rs = persistence.executeQuery(sql.toString(), i_StartAt,
				i_Count, u_OrderBy, true);
		while (rs.next()) {
			NWPerson person = new NWPersonImpl(rs.getString(1), this);
			person.setAccount(rs.getString(2));
			person.setName(rs.getString(3));
			persons.addElement(person);
		}
		return persons;
	}

	public long getPersonNum() throws Exception {
		String sql = "select count(1) from org_person";
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			int count = rs.getInt(1);
			return count;
		}
		return 0;
	}

	public Vector openUnitList() throws Exception {
		Vector units = new Vector();
		String sql = "select unit_id,unit_name,leader_role_id,unit_desc from org_unit";
		NWResultSet rs = persistence.executeQuery(sql.toString());
		while (rs.next()) {
			NWUnit unit = new NWUnitImpl(rs.getString(1), this);
			unit.setName(rs.getString(2));
			unit.setLeaderRoleID(rs.getString(3));
			unit.setDescription(rs.getString(4));
			units.addElement(unit);
		}
		return units;
	}

	public NWUnit getUnitByName(String unitName) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select unit_id,unit_name,leader_role_id,unit_desc from ");
		sql.append("org_unit where unit_name='");
		sql.append(replaceString(unitName));
		sql.append("'");

		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			NWUnit unit = new NWUnitImpl(rs.getString(1), this);
			unit.setName(rs.getString(2));
			unit.setLeaderRoleID(rs.getString(3));
			unit.setDescription(rs.getString(4));
			return unit;
		}
		return null;
	}

	public NWUnit getUnit(String strUnitID) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select unit_id,unit_name,leader_role_id,unit_desc from ");
		sql.append("org_unit where unit_id='");
		sql.append(strUnitID == null ? null : replaceString(strUnitID));
		sql.append("'");

		NWResultSet rs = persistence.executeQuery(sql.toString());
		if (rs.next()) {
			NWUnit unit = new NWUnitImpl(rs.getString(1), this);
			unit.setName(rs.getString(2));
			unit.setLeaderRoleID(rs.getString(3));
			unit.setDescription(rs.getString(4));
			return unit;
		}
		return null;
	}

	public void setOrgName(String strOrgName) {

	}

	public NWRole createRole(String roleID) throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is createRole(String roleID)");
	}

	public NWPerson createPerson(String personID) throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is createPerson(String personID)");
	}

	public NWUnit createUnit(String unitID) throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is createUnit(String unitID)");
	}

	public int removeRole(String strRoleID) throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is removeRole(String strRoleID)");
	}

	public int removePerson(String strPersonID) throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is removePerson(String strPersonID)");
	}

	public int removeUnit(String strUnitID) throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is removeUnit(String strUnitID)");
	}

	public long removeAllRoles() throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is removeAllRoles");
	}

	public long removeAllPersons() throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is removeAllPersons");
	}

	public long removeAllUnits() throws Exception {
		throw new Exception(
				"this method don't implement. this method's name is removeAllUnits");
	}

	public boolean validatePassword(String userAccount, String password)
			throws Exception {
		NWResultSet rs = persistence.executeQuery("select psn_pwd from org_person where psn_account=?",
				new Object[] { userAccount });
		return rs.next() && password.equals(Encipher.DecodePasswd(rs.getString(1)));
	}

	// Doubles single quotes so the value can be embedded in an SQL string literal.
	static String replaceString(String str) {
		String sep = "'";
		String rep = "''";
		StringBuffer retVal = new StringBuffer();
		int idx = 0;
		for (int jdx = str.indexOf(sep); jdx >= 0; jdx = str.indexOf(sep, idx)) {
			retVal.append(str.substring(idx, jdx));
			retVal.append(rep);
			idx = jdx + sep.length();
		}
		retVal.append(str.substring(idx));
		return retVal.toString();
	}
}
