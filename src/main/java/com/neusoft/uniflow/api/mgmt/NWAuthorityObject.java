package com.neusoft.uniflow.api.mgmt;

/**
 * Holds one entity together with the authority type it has been granted.
 */
public interface NWAuthorityObject {

	/**
	 * 获取当前实体类型
	 * @return 类型
	 */
	public int getEntityType();

	/**
	 * 设置实体类型
	 * @param entityType 类型
	 */
	public void setEntityType(int entityType);

	/**
	 * 获取当前实体Id
	 * @return 实体Id
	 */
	public String getEntityId();

	/**
	 * 设置当前实体Id
	 * @param entityId 实体Id
	 */
	public void setEntityId(String entityId);

	/**
	 * 获取权限类型
	 * @return 权限类型
	 */
	public int getAuthType();

	/**
	 * 设置权限类型
	 * @param authType 权限类型
	 */
	public void setAuthType(int authType);
}
