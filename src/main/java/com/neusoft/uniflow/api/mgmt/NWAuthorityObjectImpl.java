/*
 * Mutable holder for one authority entry: an entity id, an entity type and an authority type, set
 * and read directly. Fields start as an empty id and zero types.
 */
package com.neusoft.uniflow.api.mgmt;

public class NWAuthorityObjectImpl implements NWAuthorityObject {
	String entityId = "";

	int entityType = 0;

	int authType = 0;

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public int getAuthType() {
		return this.authType;
	}

	public String getEntityId() {
		return this.entityId;
	}

	public int getEntityType() {
		return this.entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
}
