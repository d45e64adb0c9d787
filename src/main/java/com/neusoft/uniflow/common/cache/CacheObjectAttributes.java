/*
 * Per-entry metadata whose size SoftValue records when wrapping a Cachable.
 */
package com.neusoft.uniflow.common.cache;

import java.io.Serializable;

public interface CacheObjectAttributes extends Serializable {

	public int getSize();

	public void setSize(int size);
}
