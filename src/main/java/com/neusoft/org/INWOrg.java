package com.neusoft.org;

import java.util.Vector;

/**
 * <p>Description: 完成组织机构的读取</p>
 *
 */

public interface INWOrg extends Cloneable{

	/**
	 * 读取顶层单位列表
	 * @return Vector
	 * @throws Exception
	 */
	public Vector openAbsoluteRootUnitList() throws Exception;

}
