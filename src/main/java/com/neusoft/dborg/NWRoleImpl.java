/*
 * Represents one organisation role whose data lives in the org_role table, with links to units
 * (org_unit) and persons (org_person via org_role_psn_map), all reached through
 * nwOrg.getPersistence(). The fields hold an in-memory snapshot that callers fill through the
 * setters; only update() writes name and description back. Every query is built as a SQL string
 * with values passed through escapeLiteral, and each result row becomes a new NWRoleImpl,
 * NWUnitImpl or NWPersonImpl sharing the same nwOrg. The two openChild*List methods first store
 * the owning unit in belongUnitID and then pick one of four helpers by their two flags. Several
 * helpers read belongUnitID, so they rely on that step having run first.
 */
package com.neusoft.dborg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.misc.protection.Encipher;

import java.util.Vector;

/**
 * Each instance stands for the org_role row whose role_id equals ID; queries are always keyed by
 * ID or parentRoleID, never by name.
 */
public class NWRoleImpl implements com.neusoft.org.NWRole
{
	/**
	 * Shared organisation handle that supplies the persistence layer and is handed to every role,
	 * unit and person object this class creates.
	 */
	private NWOrgImpl nwOrg = null;
	
	protected String ID = "";
	protected String name = "";
	/**
	 * Not set by the constructor. openChildRoleList and openChildUnitList refresh it from
	 * getSuperUnit(). getChildRoleList with includeSubUnit false, and getChildUnits1, 3 and 4,
	 * filter on it, so calling them without that refresh uses "" or an earlier value.
	 */
	protected String belongUnitID = "";
	protected String parentRoleID = "";
	protected String description = "";       //描述角色
				
	/**
	 * Package-private, so roles are created inside this package; only ID is set, and name,
	 * parentRoleID and description stay "" until the setters run.
	 */
	NWRoleImpl(String roleID , NWOrgImpl org)
	{
		this.nwOrg = org;
		this.ID    = roleID;
	}

	/**
	 * 取得角色的编号,不可以修改
	 * @return 角色编号
	 */
	public String getID()
	{
		return this.ID;
	}
	
	/**
	 * 取得角色的名称
	 * @return 角色名称
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * 取得父角色编号
	 * @return 父角色编号
	 */
	public String getParentRoleID()
	{
		return this.parentRoleID;
	}
	
	/**
	 * 取得角色的描述
	 * @return 角色描述
	 */
	public String getDescription()
	{
	    return this.description;
	}
		
	/**
	 * 取得角色的父角色
	 * @return 父角色
	 */
	public NWRole getParentRole() throws Exception
	{
		// Looks the parent up by the in-memory parentRoleID, not by the current database value. It
		// returns null when no row matches, for example when parentRoleID is still "". If several
		// rows match, only the first is used.
		StringBuffer sql = new StringBuffer();
		
		sql.append("select role_id,role_name,parent_role_id,role_desc from ");
		sql.append("org_role where role_id='"); 
		sql.append(escapeLiteral(getParentRoleID()));
		sql.append("'");

	    NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());
	
		if(rs.next())
		{
			NWRole role = new NWRoleImpl(rs.getString(1),nwOrg);
			role.setName(rs.getString(2));
			role.setParentRoleID(rs.getString(3));
			role.setDescription(rs.getString(4));
			return role;
		}
	
		return null;
	}
	
	/**
	 * 取得角色所属的机构
	 * @return 角色所属机构
	 */
	public NWUnit getSuperUnit() throws Exception
	{
		// The subquery maps this role's owner_unit_id to its unit. A role whose owner_unit_id is
		// NULL yields no row, because unit_id = NULL is never true in SQL, and the method then
		// returns null.
		StringBuffer sql = new StringBuffer();
		
		sql.append("select unit_id,unit_name,leader_role_id,unit_desc from ");
		sql.append("org_unit where unit_id=(select owner_unit_id from ");
		sql.append("org_role where role_id='"); 
		sql.append(escapeLiteral(getID()));
		sql.append("')");

		NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());
	
		if(rs.next())
		{
			NWUnit unit = new NWUnitImpl(rs.getString(1),nwOrg);
			unit.setName(rs.getString(2));
			unit.setLeaderRoleID(rs.getString(3));
			unit.setDescription(rs.getString(4));
			return unit; 
		}
	
		return null;
	}
        
        /**
	 * 获得角色的成员列表
	 * @return 角色成员列表
	 */
	public Vector openMemberList() throws Exception
	{
        // Collects persons through the role-person map table, with distinct dropping duplicate
        // rows. A role with no mapped persons returns an empty Vector, not null.
        Vector members = new Vector();
	
		StringBuffer sql = new StringBuffer();
				
		sql.append("select distinct psn_id,psn_account,psn_pwd,");
		sql.append("psn_name,sex,email,department,office_address,");
		sql.append("post_code,office_phone,fax,mobile,pager,"); 
		sql.append("home_address,home_phone,reserve01,reserve02,");
		sql.append("reserve03,reserve04,reserve05,reserve06,reserve07,");
		sql.append("reserve08,reserve09,reserve10 from ");
		sql.append("org_person where psn_id in (select psn_id from ");
		sql.append("org_role_psn_map where role_id='"); 
		sql.append(escapeLiteral(this.ID));
		sql.append("')");

		NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());
		
		while(rs.next())
		{			
			NWPerson person = new NWPersonImpl(rs.getString(1),nwOrg);
						
			person.setAccount(rs.getString(2));
			// The stored password column goes through Encipher.DecodePasswd before it is set on
			// the person object.
			person.setPassword(Encipher.DecodePasswd(rs.getString(3)));
			person.setName(rs.getString(4));
			// Sex is read as an int, unlike the other columns, which are read as strings.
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
			
            members.addElement(person); 
		}
		
		return members;//返回成员列表
	}
	
	/**
	 * 设置角色的名称
	 * @param strRoleName 角色名称
	 */
	public void setName(String strRoleName)
	{
		this.name=strRoleName;
	}
	
	/**
	 * 设置父角色编号
	 * @param parentRoleID 父角色编号
	 */
	public void setParentRoleID(String parentRoleID)
	{
		this.parentRoleID=parentRoleID;
	}
	
	/**
	 * 设置角色的描述
	 * @param strRoleDescription 角色描述
	 */
	public void setDescription(String strRoleDescription)
	{
		this.description = strRoleDescription;		
	}
	
	/**
	 * 将一个人加入为角色的一个成员
	 * @param person 人
	 */
	public void addMember(NWPerson person) throws Exception
	{
		// The count query makes repeated calls for the same person a no-op, so each role/person
		// pair is inserted at most once by this method.
		String personID  = person.getID();
				
		StringBuffer sql = new StringBuffer();
		
		sql.append("select count(1) from org_role_psn_map where role_id='");
		sql.append(escapeLiteral(this.ID));
		sql.append("' and psn_id='");
		sql.append(escapeLiteral(personID));
		sql.append("'");
				
		NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());
		
		if(rs.next())
		  if(rs.getInt(1) > 0)
		    return;
		
		// Clears the buffer so the insert can reuse it.
		sql.delete(0,sql.length());
		// The values are given by position, so this depends on org_role_psn_map having role_id as
		// its first column and psn_id as its second.
		sql.append("insert into org_role_psn_map values ('");
		sql.append(escapeLiteral(this.ID));
		sql.append("','");
		sql.append(escapeLiteral(personID));
		sql.append("')");
		
		nwOrg.getPersistence().executeUpdate(sql.toString());		
	}
	
	/**
	 * 将一个人从一个角色的成员中删除
	 * @param strPersonID 人的编号
	 * @return 在角色中找到的总个数，0表示没有找到
	 */
	public int removeMember(String strPersonID) throws Exception
	{
		// Returns the number of rows deleted, so 0 means the person was not a member of this role.
		StringBuffer sql = new StringBuffer();
		
		sql.append("delete from org_role_psn_map where role_id='");
		sql.append(escapeLiteral(this.ID));
		sql.append("' and psn_id='");
		sql.append(escapeLiteral(strPersonID));
		sql.append("'");
		
		int ret = nwOrg.getPersistence().executeUpdate(sql.toString());	
		
		return ret;
	}

	/**
	 * 删除一个角色下面所有的成员
	 * @return 被删除的成员个数，0表示没有任何成员被删除
	 */
	public int removeAllMembers() throws Exception
	{
		StringBuffer sql = new StringBuffer();
		
		sql.append("delete from org_role_psn_map where role_id='");
		sql.append(escapeLiteral(this.ID));
		sql.append("'");

		return nwOrg.getPersistence().executeUpdate(sql.toString());
	}
	
	/**
	 * 将一个角色作为当前角色的孩子
	 * @param role 要作为孩子的角色
	 */
	public void addChildRole(NWRole role) throws Exception
	{
		// Makes this role the parent of the given role. When this role has an owning unit, the
		// child is also moved into that unit. With this role R1 in unit U1 and child R5, the SQL
		// becomes set parent_role_id='R1',owner_unit_id='U1' where role_id='R5'. Without a unit,
		// the child's owner_unit_id is left unchanged.
		StringBuffer sql = new StringBuffer();
		
		sql.append("update org_role set parent_role_id='");
		sql.append(escapeLiteral(this.ID));
		
		NWUnit u = getSuperUnit();
		if (u != null ) {
		  // The leading quote here closes the parent_role_id literal; when this branch is skipped,
		  // the quote in the where clause closes it instead.
		  sql.append("',owner_unit_id='");
		  sql.append( escapeLiteral(u.getID()) );
		}
		  
		sql.append("' where role_id='");
		sql.append(escapeLiteral(role.getID()));
		sql.append("'");
		
		nwOrg.getPersistence().executeUpdate(sql.toString());
	}
	
	/**
	 * 将一个机构作为当前角色的孩子
	 * @param orgUnit 要作为孩子的机构
	 */
	public void addChildUnit(NWUnit orgUnit) throws Exception
	{
		// Attaches a unit by re-parenting its leader role under this role. The unit's own row and
		// the leader role's owner_unit_id are not changed. It requires orgUnit.getLeaderRole() to
		// return a role.
		StringBuffer sql = new StringBuffer();
		
		sql.append("update org_role set parent_role_id='");
		sql.append(escapeLiteral(this.ID));
		sql.append("' where role_id='");
		sql.append(escapeLiteral(orgUnit.getLeaderRole().getID()));
		sql.append("'");
		
		nwOrg.getPersistence().executeUpdate(sql.toString());
	}

	/**
	 * 获得当前机构中子角色的列表
	 * @param includeChildRole 是否考虑当前机构中的角色树
	 * @param includeChildUnit 是否考虑当前机构中的下级机构的角色树
	 * @return 当前机构中角色列表
	 * @exception 若连接失败抛出异常
	 */
	public Vector openChildRoleList (boolean includeChildRole,
							  boolean includeChildUnit) throws Exception
	{
		// Flags map to helpers: (false,false) gives direct children in this role's unit;
		// (false,true) gives direct children in any unit; (true,false) gives the whole descendant
		// tree inside this unit; (true,true) gives the whole descendant tree. Exactly one of the
		// four branches matches.
		Vector roles = new Vector();
		
		// Must run before the helpers, because getChildRoleList reads belongUnitID.
		NWUnit u = getSuperUnit();      
		
		if (u == null)               //如果当前角色没有机构,所属机构编号置空
			this.belongUnitID = "";
		else	
			this.belongUnitID = u.getID();
		
		if (!includeChildRole && !includeChildUnit)
			roles = this.getChildRoles1();
			
		if (!includeChildRole && includeChildUnit)
			roles = this.getChildRoles2();
			
		if (includeChildRole && !includeChildUnit)
			roles = this.getChildRoles3();
				
		if (includeChildRole && includeChildUnit)
			roles = this.getChildRoles4();
			
		return roles;
	}
	
	/**
	 * 获得当前机构中子机构的列表
	 * @param includeChildRole 是否考虑当前机构中的角色树
	 * @param includeChildUnit 是否考虑当前机构中的下级机构的角色树
	 * @return 当前机构中下级机构的列表
	 * @exception 若连接失败抛出异常
	 */
	public Vector openChildUnitList (boolean includeChildRole,
							  boolean includeChildUnit) throws Exception
	{
		// Same dispatch as openChildRoleList, but returning the units that child roles belong to,
		// other than this role's own unit. With includeChildRole false, both values of
		// includeChildUnit give the same result.
		Vector units = new Vector();
		
		NWUnit u = getSuperUnit();
                                    
		if (u == null)               //如果当前角色没有机构,所属机构编号置空
			this.belongUnitID = "";
		else	
			this.belongUnitID = u.getID();
		
		if (!includeChildRole && !includeChildUnit)
			units = this.getChildUnits1();
				 
		if (!includeChildRole && includeChildUnit)
		{
			units = this.getChildUnits2();	 
		}
		
		if (includeChildRole && !includeChildUnit)
		{
			units = this.getChildUnits3();
		}
			
		if (includeChildRole && includeChildUnit)
		{
			units = this.getChildUnits4();
		}
			
		return units;
	}
	
	/**
	 * 删除本角色的所有子角色
	 * @return 返回所影响的条数
	 * @exception 若连接失败抛出异常
  	 */
	public int removeAllChildren() throws Exception
	{
		// Splits each direct child role in any unit. The return value is the number of children
		// found, not the number of database rows changed.
		Vector childRoles = this.openChildRoleList(false, true);
		
		for (int i = 0 ; i < childRoles.size() ; i++)
		{
			NWRole role = (NWRole) childRoles.elementAt(i);
			role.split();
		}
				
		return childRoles.size();
	}
    
	/**
	 * 更新角色的资料到数据库
	 * @return 数据库更新返回码，1表示成功，0表示记录不存在
	 */
	public int update() throws Exception
	{
		StringBuffer sql = new StringBuffer();
	
		sql.append("update org_role set role_name='");
		sql.append(NWOrgImpl.replaceString(this.getName()));
		sql.append("',role_desc='");
		sql.append(NWOrgImpl.replaceString(this.getDescription()));
		sql.append("' where role_id='");
		sql.append(escapeLiteral(this.getID()));
		sql.append("'");
	
		return nwOrg.getPersistence().executeUpdate(sql.toString());
	}
	
	/**
	 * 若当前角色有上级角色，断开当前角色及其子角色与上级的关联；
	 * 若当前角色是某机构的领导角色，则拆分其所属机构
	 */
	public void split() throws Exception
	{		
			// Step one reads the stored parent; a role with no parent, or with no row at all, is
			// left untouched. A role that leads a unit splits its owning unit as a whole.
			// Otherwise the child units under its in-unit subtree are split first, and then the
			// subtree and the role itself are detached.
			StringBuffer sql = new StringBuffer();
			
			sql.append("select parent_role_id from org_role where role_id='");
			sql.append(escapeLiteral(this.ID));
			sql.append("'");
			
			NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());
			
			if(rs.next())
			{
				String parentID = rs.getString(1);
				// Both a NULL column and an empty string count as having no parent.
				if(parentID == null || parentID.length() == 0)
				  return;
			}	
			else
			  return;		 	
			
			sql.delete(0,sql.length());
		    sql.append("select unit_id from org_unit where leader_role_id='");
		    sql.append(escapeLiteral(this.ID));
		    sql.append("'");
	
			rs = nwOrg.getPersistence().executeQuery(sql.toString());
				   		 	
			// Any org_unit row naming this role as its leader selects the unit branch.
			if(rs.next())
			{
				NWUnit unit = getSuperUnit();
				unit.split();
			}
			else
			{
				//处理机构的子节点，只处理子角色上的
				Vector childUnits = this.openChildUnitList(true,false);
				
				for (int i = 0 ; i < childUnits.size() ; i++)
				{
					NWUnit unit = (NWUnit) childUnits.elementAt(i);
					unit.split();
				}
				
				//处理角色的子节点
				Vector childRoles = this.openChildRoleList(true,false);
				
				String allChildRoleStr = this.getRoleIDsStr(childRoles);
				
				sql.delete(0,sql.length());
				
				// Clears both the parent link and the unit on every role in the in-unit subtree
				// and on the role itself. For children R2 and R3 of R1 the clause is in
				// ('R2','R3','R1'); with no children it is in ('R1').
				sql.append("update org_role set owner_unit_id=null,");
				sql.append("parent_role_id=null");
				sql.append(" where role_id in (");
				if (allChildRoleStr!=null && allChildRoleStr!="")
				{
					sql.append(allChildRoleStr);
					// The comma and opening quote join the quoted child list to this role's own
					// ID, which is quoted by the lines that follow.
					sql.append(",'");
				}
				else 
					sql.append("'");
		
				sql.append(escapeLiteral(this.getID()));
				sql.append("')");			
				nwOrg.getPersistence().executeUpdate(sql.toString());				
			}			
						
    }//end of method split
	
	
	/**
	 * 得到机构的子角色树
	 * @return   机构的子角色列表
	 * @exception 若连接失败抛出异常
	 */	
	protected Vector getChildRoles1() throws Exception
	{
		// Fetches the owning unit again instead of using belongUnitID. A role without a unit has
		// no in-unit children, so it returns an empty Vector.
		Vector roles = new Vector();
		StringBuffer sb = new StringBuffer();
		
		NWUnit superUnit = getSuperUnit();
		if ( superUnit == null)
			return roles;
		
		sb.append("select role_id,role_name,parent_role_id,role_desc ");
		sb.append("from org_role where parent_role_id ='");
		sb.append(escapeLiteral(this.ID));
		sb.append("' and owner_unit_id='");
		sb.append(escapeLiteral(superUnit.getID()));
		sb.append("'");
			
		NWResultSet rs = nwOrg.getPersistence().executeQuery(sb.toString());

		while(rs.next())
		{
			NWRole role = new NWRoleImpl(rs.getString(1),nwOrg);
			role.setName(rs.getString(2));
			role.setParentRoleID(rs.getString(3));
			role.setDescription(rs.getString(4));
			roles.addElement(role);
		}
			
		return roles;
	}	
	
	/**
	 * 得到机构的子角色和下级机构的子角色树 
	 * @return   机构的子角色和下级机构的子角色列表
	 * @exception 若连接失败抛出异常
	 */
	
	protected Vector getChildRoles2() throws Exception
	{
		// Has no owner_unit_id filter, so direct children placed in other units are included.
		Vector roles = new Vector();
				
		StringBuffer sql = new StringBuffer();
		
		sql.append("select role_id,role_name,parent_role_id,role_desc ");
        sql.append("from org_role where parent_role_id ='");
        sql.append(escapeLiteral(this.ID));
	    sql.append("'");
		
		NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());

		while(rs.next())
		{
			NWRole role = new NWRoleImpl(rs.getString(1),nwOrg);
			role.setName(rs.getString(2));
			role.setParentRoleID(rs.getString(3));
			role.setDescription(rs.getString(4));
			roles.addElement(role);
		}
		
		return roles;
	}
	            			
   /**
	* 得到机构的孩子角色树 
	* @return   机构的孩子角色列表
	* @exception 若连接失败抛出异常
	*/
	protected Vector  getChildRoles3() throws Exception
	{
		// Seeds the search with this role so that the first level is its direct children. The role
		// itself is not part of the result.
		Vector v = new Vector();
		v.addElement(this);
		return this.getChildRoleTree(false , v);
	}

   /**
	* 得到机构的孩子角色及其下级机构的孩子角色树
	* @return   机构的孩子角色列表
	* @exception 若连接失败抛出异常 
	*/	
	
	protected Vector getChildRoles4() throws Exception
	{
		Vector v = new Vector();
		v.addElement(this);
		return this.getChildRoleTree(true , v);
	}
		
	/**
	 * 得到角色树
	 * @param includeSubUnit 机构间是否包含角色 
	 * @param v 父角色列表
	 * @return 所有子角色列表
	 * @exception 若连接失败抛出异常
	 */
	 
	protected Vector getChildRoleTree(boolean includeSubUnit , Vector v)throws Exception
	{
		// Walks the tree one level per call: each level's roles become the parents queried at the
		// next level. It relies on parent links forming no cycle, because the recursion stops only
		// when a level comes back empty.
		Vector v1 = this.getChildRoleList(includeSubUnit,v);
		
		if(v1.size() > 0)
		{
		  	Vector v2 = this.getChildRoleTree(includeSubUnit,v1);
		  	// Appends deeper levels after the current one, so the result lists children first,
		  	// then grandchildren, and so on; v1 itself is modified and returned.
		  	v1.addAll(v2);
		}
		
		return v1;
	}
	
	/**
	 * 得到子角色列表
	 * @return   v中各角色的直接子角色列表 
	 * @exception 若连接失败抛出异常
	 */
	 	 
	protected Vector  getChildRoleList(boolean includeSubUnit , Vector v) throws Exception
	{
		// Runs one query for each parent role in v. When includeSubUnit is false, children are
		// kept only if their owner_unit_id equals belongUnitID.
		Vector vRoles = new Vector();
		StringBuffer sql =null;
		NWResultSet rs = null;
        for(int i = 0 ; i < v.size() ; i++)
        {
        	sql = new StringBuffer();
        	if (includeSubUnit)	
        	{
		        sql.append("select role_id,role_name,parent_role_id,");
			    sql.append("role_desc from org_role where parent_role_id ='");
        		sql.append(escapeLiteral(((NWRole)v.elementAt(i)).getID()));
        		sql.append("'");
        	}
        	else
        	{
        		sql.append("select role_id,role_name,parent_role_id,");	
				sql.append("role_desc from org_role where parent_role_id ='");
       			sql.append(escapeLiteral(((NWRole)v.elementAt(i)).getID()));
       			sql.append("' and owner_unit_id='");
				sql.append(escapeLiteral(this.belongUnitID));
				sql.append("'");	
			}
			
        	rs = nwOrg.getPersistence().executeQuery(sql.toString());
		
			while(rs.next())
			{
				NWRole role = new NWRoleImpl(rs.getString(1),nwOrg);
		        role.setName(rs.getString(2));
	    		role.setParentRoleID(rs.getString(3));
	    		role.setDescription(rs.getString(4));
				vRoles.addElement(role);
			}       	
        }
        
        return vRoles;
	}

	/**
	 * 获得机构的子机构列表
	 * @return 与当前角色平级机构的列表
	 * @exception 若连接失败抛出异常
	 */
	protected Vector getChildUnits1() throws Exception
	{
		// Returns the units of this role's direct children, other than its own unit. With this
		// role in U1 and children R2 (U1) and R3 (U2), the result is U2. Under SQL's != rule,
		// children whose owner_unit_id is NULL add no unit.
		Vector units = new Vector();
		StringBuffer sql = new StringBuffer();
		
		sql.append("select unit_id,unit_name,leader_role_id,unit_desc from ");
		sql.append("org_unit where unit_id in (select ");
		sql.append("owner_unit_id from org_role where parent_role_id ='");
		sql.append(escapeLiteral(this.ID));
		sql.append("' and owner_unit_id!='");
	    sql.append(escapeLiteral(this.belongUnitID));
	    sql.append("')");
	
		NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());
		while (rs.next())
		{
			NWUnit unit = new NWUnitImpl(rs.getString(1),nwOrg);
			unit.setName(rs.getString(2));
			unit.setLeaderRoleID(rs.getString(3));
			unit.setDescription(rs.getString(4));
			units.addElement(unit);
		}
		
		return units;
	}
	
	/**
	 * 获得机构的子机构列表
	 * @return 与当前角色平级机构的列表
	 * @exception 若连接失败抛出异常
	 */
	protected Vector getChildUnits2() throws Exception
	{
		// Returns exactly the same list as getChildUnits1.
		return this.getChildUnits1();
	}

	/**
	 * 获得当前角色及其子角色树下的子机构
	 * @return 与当前机构平级机构和其子机构的列表
	 * @exception 若连接失败抛出异常
	 */
	protected Vector getChildUnits3() throws Exception
	{
		// Returns the units, other than this role's own, that hold direct children of this role or
		// of any role in its in-unit subtree.
		Vector units = new Vector();
		StringBuffer sql = new StringBuffer();
	
		sql.append("select unit_id,unit_name,leader_role_id,unit_desc from ");
		sql.append("org_unit where unit_id in (select distinct owner_unit_id ");
		sql.append("from org_role where parent_role_id in(");
		
		// openChildRoleList resets belongUnitID here to the same unit value that openChildUnitList
		// already stored.
		String allChildRoleStr=this.getRoleIDsStr(this.openChildRoleList(true,false));//得到所有子角色字符串,含引号
			
		// Produces, for example, parent_role_id in('R2','R3','R1'), or in('R1') when the subtree
		// is empty.
		if (allChildRoleStr!=null && allChildRoleStr!="")
		{
			sql.append(allChildRoleStr);
			sql.append(",'");
		}
		else 
			sql.append("'");
		
		sql.append(escapeLiteral(this.getID()));
		sql.append("') and owner_unit_id!='");
	    sql.append(escapeLiteral(this.belongUnitID));
		sql.append("')");
	
		NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());
		while (rs.next())
		{
			NWUnit unit = new NWUnitImpl(rs.getString(1),nwOrg);
			unit.setName(rs.getString(2));
			unit.setLeaderRoleID(rs.getString(3));
			unit.setDescription(rs.getString(4));
			units.addElement(unit);
		}
		
		return units;
	}
	
	/**
	 * 获得当前角色的子角色树(含下级机构)所属的子机构
	 * @return 与当前机构平级机构和其子机构的列表
	 * @exception 若连接失败抛出异常
	 */
	protected Vector getChildUnits4() throws Exception
	{
		// Unlike getChildUnits3, this matches role_id against the full descendant tree across all
		// units, so it collects the units the descendants themselves belong to, excluding this
		// role's own unit.
		Vector units = new Vector();
		StringBuffer sql = new StringBuffer();
		
		sql.append("select unit_id,unit_name,leader_role_id,unit_desc from ");
		sql.append("org_unit where unit_id in (select distinct owner_unit_id ");
		sql.append("from org_role where role_id in(");
		
		String allChildRoleStr=this.getRoleIDsStr(this.openChildRoleList(true,true));//得到所有子角色字符串,含引号
		
		// getRoleIDsStr returns "" for an empty tree, and in() with nothing inside would be
		// invalid SQL, so the method returns early.
		if (allChildRoleStr.length() == 0)   //没有子角色时不存在子机构
			return units;
			
		sql.append(allChildRoleStr);
		sql.append(") and owner_unit_id!='");
	    sql.append(escapeLiteral(this.belongUnitID));
		sql.append("')");
	
		NWResultSet rs = nwOrg.getPersistence().executeQuery(sql.toString());
		while (rs.next())
		{
			NWUnit unit = new NWUnitImpl(rs.getString(1),nwOrg);
			unit.setName(rs.getString(2));
			unit.setLeaderRoleID(rs.getString(3));
			unit.setDescription(rs.getString(4));
			units.addElement(unit);
		}
	
		return units;
	}

	/**
	 * 把Vector 中的Role连成一个以逗号分隔的字符串
	 * @return 以逗号分隔的所有的角色编号，需加引号如:'role01'
	 */
	private static String escapeLiteral(String value)
	{
		// A null value is returned as null; anything else is passed to NWOrgImpl.replaceString
		// before it is placed between quotes.
		return value == null ? null : NWOrgImpl.replaceString(value);
	}

	/**
	 * Joins the IDs of the roles in v into a quoted, comma-separated list; roles R1, R2 and R3
	 * give 'R1','R2','R3'. An empty Vector gives "".
	 */
	private String getRoleIDsStr(Vector v)
	{
		if (v.size() < 1)
			return "";
		
		StringBuffer sb = new StringBuffer();
		NWRole role = null;
		for (int i = 0; i < v.size(); i++)
		{
			role = (NWRole)v.elementAt(i);
			String s = escapeLiteral(role.getID());
			// Only the last element is written without a trailing comma.
			if (i == v.size() - 1)
			{
				sb.append("'");
				sb.append(s);
				sb.append("'");
			}
			else
			{
				sb.append("'");
				sb.append(s);
				sb.append("',");
			}
		}
	
		return sb.toString();
	}
}//end of class
