package com.neusoft.uniflow.webauth.entities;

import java.util.Vector;

/**
 * 节点（id, name, type, style, x, y, participant ...）及其相关数据
 */
public class Activity extends EntityProps
{
    private Vector relDataList = new Vector();

    public Vector getRelDataList()
    {
        return relDataList;
    }
}
