package com.neusoft.org;

import java.util.Properties;
import java.util.Vector;

/**
 *
 * <p>Title: NWOrg</p>
 */

public interface NWOrg extends INWOrg{


	/**
	 * Sets up the organisation source from a server, a user, a password and extra properties; the
	 * other methods of this interface are expected to run only between this call and uninitialize.
	 */
	public void initialize(String server, String user, String password, Properties config)
			throws Exception;
	/**
	 * 取消组织机构的初始化
	 * @throws Exception
	 */
	public void uninitialize() throws Exception;

	/**
	 * 验证人员账号
	 * @param account String  帐号名称
	 * @param password String  密码
	 * @return boolean 判断密码是否正确
	 */
	public boolean validatePassword(String account,String password) throws Exception;
	/**
	 * 依据职务名称读取职务信息
	 * @param strRoleName String
	 * @return NWRole
	 * @throws Exception
	 */
    public NWRole getRoleByName(String strRoleName) throws Exception;

	/**
	 * 依据职务ID读取职务信息
	 * @param strRoleID String 职务ID
	 * @return NWRole
	 * @throws Exception
	 */
    public NWRole getRole(String strRoleID) throws Exception;

	/**
	 * 读取职务列表
	 * @return Vector 得到全部职务列表
	 * @throws Exception
	 */
	public Vector openRoleList() throws Exception;


	/**
	 * 获得无父亲职务列表
	 * @return Vector
	 * @throws Exception
	 */
	public Vector openOrphanRoleList() throws Exception;

	/**
	 * 读取顶层职务列表
	 * @return Vector
	 * @throws Exception
	 */
	public Vector openAbsoluteRootRoleList() throws Exception;

	/**
	 * 读取顶层单位列表
	 * @return Vector
	 * @throws Exception
	 */
	public Vector openAbsoluteRootUnitList() throws Exception;

	/**
	 * 利用帐号读取人员信息
	 * @param account String  帐号
	 * @return NWPerson 返回人员信息
	 * @throws Exception
	 */
	public NWPerson getPersonByAccount(String account) throws Exception;

	/**
	 * 利用id读取人员信息
	 * @param personID String  id
	 * @return NWPerson 返回人员信息
	 * @throws Exception
	 */
	public NWPerson getPerson(String personID) throws Exception;

	/**
	 * 读取人员信息全列表，
	 * @return 人员是以NWPerson类型的对象方式存放在vector中的
	 * @throws Exception
	 */
	public Vector openPersonList() throws Exception;

	/**
	 * 返回需要显示的人员列表，同时确定显示的页号和页面大小
	 * @param pageIndex int
	 * @param pageSize int
	 * @param condition String 查询人员的条件
	 * @return Vector
	 * @throws Exception
	 */
	public Vector openPersonList(int pageIndex, int pageSize, String condition)
			throws Exception;

	/**
	 * 返回人员个数
	 * @return long
	 * @throws Exception
	 */
	public long getPersonNum() throws Exception;

	/**
	 * 显示所有单位
	 * @return Vector
	 * @throws Exception
	 */
	public Vector openUnitList() throws Exception;

	/**
	 * 依据单位名称读取单位信息
	 * @param unitName String 单位比名
	 * @return NWUnit
	 * @throws Exception
	 */
	public NWUnit getUnitByName(String unitName) throws Exception;

	/**
	 * 依据单位id读取单位信息
	 * @param unitID String 单位id
	 * @return NWUnit
	 * @throws Exception
	 */
	public NWUnit getUnit(String unitID) throws Exception;


    //---------------------------------------------
    /**
     * 组织机构名称
     * @param val String
     */
    public void setOrgName(String val) throws Exception;



	/**
	 * 这里需要加入自动产生uuid信息
	 * @return NWRole
	 * @throws Exception
	 */
    public NWRole createRole(String id) throws Exception;


	/**
	 * 这里需要加入自动产生UUID信息
	 * @param
	 * @return NWPerson
	 * @throws Exception UUID
	 */
    public NWPerson createPerson(String id) throws Exception;

	/**
	 * 这里需要加入自动产生UUID信息
	 * @param
	 * @return NWUnit
	 * @throws Exception UUID
	 */
    public NWUnit createUnit(String id) throws Exception;



    //-------------------------------------
	/**
	 * 删除职位
	 * @return int 删除数目
	 * @throws Exception
	 */
    public int removeRole(String roleID) throws Exception;


	/**
	 * @todo
	 * 删除人员
	 * @param id String 加载id信息
	 * @return int 删除人员个数
	 * @throws Exception
	 */
    public int removePerson(String id) throws Exception;

	/**
	 * 删除单位
	 * @param id String 加载id信息
	 * @return int 删除单位的个数
	 * @throws Exception
	 */
    public int removeUnit(String id) throws Exception;


	/**
	 * 清空职务表
	 * @return long 记录数
	 * @throws Exception
	 */
    public long removeAllRoles() throws Exception;

	/**
	 * 清空人员表
	 * @return long 记录数
	 * @throws Exception
	 */
    public long removeAllPersons() throws Exception;

	/**
	 * 清空单位表
	 * @return long 记录数
	 * @throws Exception
	 */
    public long removeAllUnits() throws Exception;
}
