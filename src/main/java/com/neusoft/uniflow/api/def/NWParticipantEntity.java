/*
 * Describes one participant entry: the kind of entity that supplies it, that entity's id, an
 * optional script and an action type. Three separate groups of int constants are declared: the
 * list a participant belongs to in a process, the entity type that resolves the participant, and
 * the operation type.
 */
package com.neusoft.uniflow.api.def;

/**
 * Values repeat across groups. For example, 0 is PROC_VALIDCREATOR, PTCPTENTITY_TYPE_PERSON and
 * OPERATION_TYPE_OPTIONAL at once, so setEntityType takes only PTCPTENTITY_TYPE values and
 * setActionType only OPERATION_TYPE values.
 */
public interface NWParticipantEntity extends Cloneable
{
    // 流程实体类型
	/**
	 * 流程合法创建者
	 */
    public static final int PROC_VALIDCREATOR = 0;
    
    /**
     * 流程监视者
     */
    public static final int PROC_MONITOR = 1;

    /**
     * 活动参与者
     */
    public static final int ACT_PARTICIPANT = 2;

    // 参与者实体类型
    /**
	 * 某人
	 */
    public static final int PTCPTENTITY_TYPE_PERSON = 0;

    /**
     * 自定义角色
     */
    public static final int PTCPTENTITY_TYPE_ROLE = 1;

    /**
     * 流程实例创建者
     */
    public static final int PTCPTENTITY_TYPE_INSTCREATOR = 2;

    /**
     * 流程实例创建者的上级
     */
    public static final int PTCPTENTITY_TYPE_INSTCREATORSUPER = 3;

    /**
     * 前一参与者
     */
    public static final int PTCPTENTITY_TYPE_PREVPTCPT = 4;

    /**
     * 前一参与者的上级
     */
    public static final int PTCPTENTITY_TYPE_PREVPTCPTSUPER = 5;

    /**
     * 脚本
     */
    public static final int PTCPTENTITY_TYPE_SCRIPT = 6;

    /**
     * 从其它活动获得
     */
    public static final int PTCPTENTITY_TYPE_ACTIVITY = 7;
    
    /**
     * 流程实例变量
     */
    public static final int PTCPTENTITY_TYPE_VARIABLE = 8;
    

    /**
     * 可选动作
     */
    public static final int OPERATION_TYPE_OPTIONAL = 0;

    /**
     * 必须
     */
    public static final int OPERATION_TYPE_COMPULSORY = 1;

    /**
     * 同时提交动作
     */
    public static final int OPERATION_TYPE_SAMECOMMIT = 2;

    /**
     * 获取实体类型
     * @return
     */
    public int getEntityType();

    /**
     * 获取实体标识
     * @return
     */
    public String getEntityID();

    /**
     * 获取自定义类型脚本 参数与角色标签一致
     * @return
     */
    public String getParticipantScript();

    /**
     * 获取可选动作
     * @return
     */
    public int getActionType();

    /**
     * 设置实体类型
     * @param entityType
     */
    public void setEntityType(int entityType);

    /**
     * 设置实体标识
     * @param entityID
     */
    public void setEntityID(String entityID);

    /**
     * 设置自定义脚本 参数与角色标签一致
     * @param participantScript
     */
    public void setParticipantScript(String participantScript);

    /**
     * 设置动作类型
     * @param actionType
     */
    public void setActionType(int actionType);
}
