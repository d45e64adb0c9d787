package com.neusoft.uniflow.webauth.entities;

import java.util.Vector;

/**
 * 流程定义：流程属性，节点、迁移及相关数据列表
 */
public class ProcessDef extends EntityProps
{
    private Vector actList = new Vector();
    private Vector transitionList = new Vector();
    private Vector relDataList = new Vector();

    public Vector getActList()
    {
        return actList;
    }

    public Vector getTransitionList()
    {
        return transitionList;
    }

    public Vector getRelDataList()
    {
        return relDataList;
    }

    /** 指定ID的节点，没有时返回null */
    public Activity getActivityByID(String id)
    {
        return (Activity)find(actList, id);
    }

    /** 指定ID的相关数据，没有时返回null */
    public RelData getRelData(String id)
    {
        return (RelData)find(relDataList, id);
    }

    private static EntityProps find(Vector list, String id)
    {
        for (int i = 0; i < list.size(); i++) {
            EntityProps entity = (EntityProps)list.get(i);
            if (entity.getProp("id").equals(id)) {
                return entity;
            }
        }
        return null;
    }
}
