package com.neusoft.dborg;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.util.Properties;
import java.util.Vector;

public class NWOrgImpl implements NWOrg {
	
    IPersistence persistence = null;

    public void initialize(String connString, String user, String pwd, Properties props) throws Exception {
		persistence = WorkFlowContext.getInstance().getPersistence();
    }
	
	/**
	* @return the persistence of NWOrgImpl
	*/
	public IPersistence getPersistence(){
	    return persistence;
	}

    public void uninitialize() throws Exception {
	persistence.destroy();
    }

    public NWRole getRoleByName(String roleName) throws Exception {
	StringBuffer sql = new StringBuffer();
	sql.append("SELECT role_id,parent_role_id,role_desc FROM ");
	sql.append("org_role WHERE role_name='");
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
	sql.append("SELECT role_name,parent_role_id,role_desc FROM ");
	sql.append("org_role WHERE role_id='");
	sql.append(replaceString(roleID));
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
	
			String sql = "SELECT role_id,role_name,parent_role_id,role_desc FROM org_role";
	
	NWResultSet rs = persistence.executeQuery(sql);
	while (rs.next()) {
				   NWRole role = new NWRoleImpl(rs.getString(1), this);
				   role.setName(rs.getString(2));
				   role.setParentRoleID(rs.getString(3));
				   role.setDescription(rs.getString(4));
				   roles.addElement(role);
       }
	return roles;
    }

    public Vector openOrphanRoleList() throws Exception {
	Vector roles = new Vector();
	
	StringBuffer sql = new StringBuffer();
	sql.append("SELECT role_id,role_name,parent_role_id,role_desc FROM ");
	sql.append("org_role WHERE owner_unit_id IS NULL AND ");
	sql.append("parent_role_id IS NULL");
	
	NWResultSet rs = persistence.executeQuery(sql.toString());
	while (rs.next())
	    {
		NWRole role = new NWRoleImpl(rs.getString(1), this);
		role.setName(rs.getString(2));
		role.setParentRoleID(rs.getString(3));
		role.setDescription(rs.getString(4));
		roles.addElement(role);
	    }
	
	return roles;
    }

    public Vector openAbsoluteRootRoleList() throws Exception {
	Vector roles = new Vector();

	StringBuffer sql = new StringBuffer();
	sql.append("SELECT r.role_id,r.role_name,r.parent_role_id,r.role_desc");
	sql.append(" FROM org_role r,org_unit u where u.leader_role_id=");
	sql.append("r.role_id AND parent_role_id is NULL");
	NWResultSet rs = persistence.executeQuery(sql.toString());
	while(rs.next())
	    {
		NWRole role = new NWRoleImpl(rs.getString(1), this);
		role.setName(rs.getString(2));
		role.setParentRoleID(rs.getString(3));
		role.setDescription(rs.getString(4));
		roles.addElement(role);
	    }

	return roles;
    }

    public NWPerson getPersonByAccount(String personAccount) throws Exception {
	StringBuffer sql = new StringBuffer();
	sql.append("SELECT psn_id,psn_account,psn_pwd,");
	sql.append("psn_name,sex,email,department,office_address,");
	sql.append("post_code,office_phone,fax,mobile,pager,");
	sql.append("home_address,home_phone,reserve01,reserve02,");
	sql.append("reserve03,reserve04,reserve05,reserve06,reserve07,");
	sql.append("reserve08,reserve09,reserve10 FROM ");
	sql.append("org_person WHERE psn_account='");
	sql.append(replaceString(personAccount));
	sql.append("'");
	
	NWResultSet rs = persistence.executeQuery(sql.toString());
	if (rs.next())
	    {
		NWPerson person = translateRStoPerson(rs);
		return person;
	    }
	
	return null;
    }

    public NWPerson getPerson(String personID) throws Exception {
	StringBuffer sql = new StringBuffer();
	sql.append("SELECT psn_id,psn_account,psn_pwd,");
	sql.append("psn_name,sex,email,department,office_address,");
	sql.append("post_code,office_phone,fax,mobile,pager,");
	sql.append("home_address,home_phone,reserve01,reserve02,");
	sql.append("reserve03,reserve04,reserve05,reserve06,reserve07,");
	sql.append("reserve08,reserve09,reserve10 ");
	sql.append("FROM org_person where psn_id='");
	sql.append(replaceString(personID));
	sql.append("'");
	
	NWResultSet rs = persistence.executeQuery(sql.toString());
	if (rs.next())
	    {
		NWPerson person = translateRStoPerson(rs);
		return person;
	    }
	
	return null;
    }

    public Vector openPersonList() throws Exception {
	Vector persons = new Vector();

	StringBuffer sql = new StringBuffer();
	sql.append("SELECT psn_id,psn_account,psn_pwd,");
	sql.append("psn_name,sex,email,department,office_address,");
	sql.append("post_code,office_phone,fax,mobile,pager,");
	sql.append("home_address,home_phone,reserve01,reserve02,");
	sql.append("reserve03,reserve04,reserve05,reserve06,reserve07,");
	sql.append("reserve08,reserve09,reserve10 ");
	sql.append("FROM org_person");
	
	NWResultSet rs = persistence.executeQuery(sql.toString());
	while (rs.next())
	    {
		NWPerson person = translateRStoPerson(rs);
		persons.add(person);
	    }
	return persons;
    }

    public Vector openPersonList(int offset,int count, String orderby)
	throws Exception {
	Vector persons = new Vector();

	StringBuffer sql = new StringBuffer();
	sql.append("SELECT psn_id,psn_account,psn_pwd,");
	sql.append("psn_name,sex,email,department,office_address,");
	sql.append("post_code,office_phone,fax,mobile,pager,");
	sql.append("home_address,home_phone,reserve01,reserve02,");
	sql.append("reserve03,reserve04,reserve05,reserve06,reserve07,");
	sql.append("reserve08,reserve09,reserve10 ");
	sql.append("FROM org_person");

	NWResultSet rs = persistence.executeQuery(sql.toString(),offset,count,orderby,true);
	while (rs.next())
	    {
		NWPerson person = translateRStoPerson(rs);
		persons.add(person);
	    }

	return persons;
    }


    private NWPerson translateRStoPerson(NWResultSet rs) throws Exception {
	NWPerson person = new NWPersonImpl(rs.getString(1), this);
	person.setAccount(rs.getString(2));
	person.setPassword(Encipher.DecodePasswd(rs.getString(3)));
	
	person.setName(rs.getString(4));
	person.setSex(rs.getInt(5));
	person.setEmail(rs.getString(6));
	person.setDepartment(rs.getString(7));
	person.setOfficeAddress(rs.getString(8));
	person.setPostalCode(rs.getString(9));
	person.setOfficeTel(rs.getString(10));
	person.setFax(rs.getString(11));
	person.setMobilePhone(rs.getString(12));
	person.setPager(rs.getString(13));
	person.setHomeAddress(rs.getString(14));
	person.setHomeTel(rs.getString(15));
	person.setReserved01(rs.getString(16));
	person.setReserved02(rs.getString(17));
	person.setReserved03(rs.getString(18));
	person.setReserved04(rs.getString(19));
	person.setReserved05(rs.getString(20));
	person.setReserved06(rs.getString(21));
	person.setReserved07(rs.getString(22));
	person.setReserved08(rs.getString(23));
	person.setReserved09(rs.getString(24));
	person.setReserved10(rs.getString(25));

	return person;
    }
	
    public long getPersonNum() throws Exception {
	NWResultSet rs = persistence.executeQuery("SELECT count(1) FROM org_person");
	if (rs.next())
	    return rs.getInt(1);
	else
	    return 0;
    }

    public Vector openUnitList() throws Exception {
	Vector units = new Vector();

	String sql="SELECT unit_id,unit_name,leader_role_id,unit_desc FROM org_unit";

	NWResultSet rs = persistence.executeQuery(sql.toString());
	while(rs.next())
	    {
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
	sql.append("SELECT unit_id,unit_name,leader_role_id,unit_desc FROM");
	sql.append(" org_unit WHERE unit_name='");
	sql.append(replaceString(unitName));
	sql.append("'");
	NWResultSet rs = persistence.executeQuery(sql.toString());
	if (rs.next())
	    {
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
	sql.append(replaceString(strUnitID));
	sql.append("'");
	NWResultSet rs = persistence.executeQuery(sql.toString());
	if (rs.next())
	    {
		NWUnit unit = new NWUnitImpl(rs.getString(1), this);
		unit.setName(rs.getString(2));
		unit.setLeaderRoleID(rs.getString(3));
		unit.setDescription(rs.getString(4));
		return unit;
	    }

	return null;
    }

    public void setOrgName(String strOrgName) {}
    public NWRole createRole(String roleID)
	throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into org_role (role_id,role_name) values ('");
		sql.append(replaceString(roleID));
		sql.append("','')");
	
		persistence.executeUpdate(sql.toString());
	
	return new NWRoleImpl(roleID, this);
    }

    public NWPerson createPerson(String personID) throws Exception {
	StringBuffer sb = new StringBuffer();
	sb.append("insert into org_person (psn_id,psn_account) values ('");
	sb.append(replaceString(personID));
	sb.append("','')");
	
	persistence.executeUpdate(sb.toString());
	
	return new NWPersonImpl(personID, this);
    }

    public NWUnit createUnit(String unitID) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into org_unit (unit_id,unit_name) values ('");
		sb.append(replaceString(unitID));
		sb.append("','')");
		
		persistence.executeUpdate(sb.toString());
	
	return new NWUnitImpl(unitID, this);
    }

    public int removeRole(String roleID) throws Exception {
		NWRole r = getRole(roleID);
		if(r==null)
		    return 0;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select unit_id from org_unit where leader_role_id='");	
		sql.append(replaceString(roleID));
		sql.append("'");
		NWResultSet rs1 = persistence.executeQuery(sql.toString());
		if(rs1.next())
		    {
			NWUnit unit = r.getSuperUnit();
			unit.removeAllRoles();
		    }
		else
		    {
				r.split();
		    }
		sql.delete(0,sql.length());
				sql.append("delete from org_role_psn_map where role_id='");
		sql.append(replaceString(roleID));
		sql.append("'");	
		
		StringBuffer sql1 = new StringBuffer();
		sql1.append("delete from org_role where role_id ='");
		sql1.append(replaceString(roleID));
		sql1.append("'");
		try
		    {
				persistence.begin();
				persistence.executeUpdate(sql.toString());
				persistence.executeUpdate(sql1.toString());
				persistence.commit();
				return 1;
		    }
		catch(StorageException e)
		    {
				persistence.rollback();
				throw e;
		    }
    }

    public int removePerson(String personID) throws Exception {
		NWPerson p = getPerson(personID);
		if(p==null)
		    return 0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("delete from org_role_psn_map where psn_id='");
		sb.append(replaceString(personID));
		sb.append("'");
		
		StringBuffer sb1 = new StringBuffer();
		sb1.append("delete from org_person where psn_id='");
		sb1.append(replaceString(personID));
		sb1.append("'");	
		try
		    {
				persistence.begin();
				persistence.executeUpdate(sb.toString());
				persistence.executeUpdate(sb1.toString());
				persistence.commit();
				return 1;
		    }
		catch(StorageException e)
		    {
				persistence.rollback();
				throw e;
		    }
    }

    public int removeUnit(String strUnitID) throws Exception {
		NWUnit unit = getUnit(strUnitID);
		if(unit == null)
		    return 0;
		    
		unit.removeAllRoles();
		
		StringBuffer sql = new StringBuffer();
		sql.append("delete from org_unit where unit_id='");	
		sql.append(replaceString(strUnitID));
		sql.append("'");
		
		return persistence.executeUpdate(sql.toString());
    }

    public long removeAllRoles() throws Exception {
	try
	    {
			persistence.begin();
			persistence.executeUpdate(
					  "update org_unit set leader_role_id=null");
			persistence.executeUpdate("delete from org_role_psn_map");
			persistence.executeUpdate("delete from org_role");
			persistence.commit();
			return 1L;
	    }
	catch(StorageException e)
	    {
			persistence.rollback();
			throw e;
	    }
    }

    public long removeAllPersons() throws Exception {
	try
	    {
			persistence.begin();
			persistence.executeUpdate("delete from org_role_psn_map");
			persistence.executeUpdate("delete from org_person");
			persistence.commit();
			return 1L;
	    }
	catch(StorageException e)
	    {
			persistence.rollback();
			throw e;
	    }
    }

    public long removeAllUnits() throws Exception {
		Vector v = openUnitList();
		
		for(int i=0;i<v.size();i++)
		    {
			NWUnit u = (NWUnit)v.elementAt(i);
			u.removeAllRoles();
		    }
		
		return persistence.executeUpdate("delete from org_unit");
    }

    public boolean validatePassword(String userAccount,String password)
	throws Exception {
	StringBuffer sb = new StringBuffer();
	sb.append("select psn_pwd from org_person where psn_account='");
	sb.append(replaceString(userAccount));
	sb.append("'");
	
	NWResultSet rs = persistence.executeQuery(sb.toString());
	if(rs.next())
	    {
			String pwd = Encipher.DecodePasswd(rs.getString(1));
			if(password.equals(pwd))
			    return true;
			else
			    return false;				
	    }
	else
	    return false;
	}
		
	// doubles single quotes so the value can be embedded in a SQL string literal
	static String replaceString(String str) {
		if (str == null)
			return null;
		String sep = "'";
		String rep = "''";
		int idx=0, jdx=str.indexOf(sep);
		StringBuffer retVal=new StringBuffer();
		while(jdx>=0) {
			retVal.append(str.substring(idx, jdx));
			retVal.append(rep);
			idx=jdx+sep.length();
			jdx=str.indexOf(sep, idx);
		}
		retVal.append(str.substring(idx));
		return retVal.toString();

	}
	
	public Vector openAbsoluteRootUnitList() throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("select unit_id,unit_name,leader_role_id,unit_desc from ");
		sql.append("org_unit,org_role where leader_role_id = role_id and ");
		sql.append("parent_role_id is null ");
		
		NWResultSet rs = persistence.executeQuery(sql.toString());
		Vector units = new Vector();
		
		while (rs.next())
		    {
				NWUnit unit = new NWUnitImpl(rs.getString(1), this);
				unit.setName(rs.getString(2));
				unit.setLeaderRoleID(rs.getString(3));
				unit.setDescription(rs.getString(4));
				units.add(unit);
		    }
	 	return units;
	}
}
