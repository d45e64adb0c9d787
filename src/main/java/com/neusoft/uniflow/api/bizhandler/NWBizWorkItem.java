/*
 * Work item contract extended with business data, readable as a whole map or by property name.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.api.handler.NWWorkItem;

import java.util.HashMap;

public interface NWBizWorkItem extends NWWorkItem
{
    public abstract HashMap getBizMetaDatas();

    public abstract Object getBizProperty(String name);

}
