package com.neusoft.uniflow.engine.operator;

import com.neusoft.uniflow.api.handler.NWParticipantDetailImpl;

/**
 * This class represents an operator who can work with the work items, or
 * the constraints who should pass them to start an activity.
 */
public class Operator extends NWParticipantDetailImpl implements Cloneable
{
    /**
     * Operator type: personnel
     */
    public static final int OPERATOR_TYPE_PERSONNEL = 0;

    /**
     * Operator type: role
     */
    public static final int OPERATOR_TYPE_ROLE = 1;

   /**
     * Operator type: creater
     */
    public static final int OPERATOR_TYPE_CREATER = 2;

    /**
     * Operator type: creater for parent
     */
    public static final int OPERATOR_TYPE_CREATER_P = 3;

    /**
    * Operator type: previous operator
    */
   public static final int OPERATOR_TYPE_PRE_PARTICIPANT = 4;

   /**
    * Operator type: previous operator for parent
    */
   public static final int OPERATOR_TYPE_PRE_PARTICIPANT_P = 5;

    /**
     * Operator type: script
     */
    public static final int OPERATOR_TYPE_SCRIPT = 6;

    /**
     * Operator type: Activity
     */
    public static final int OPERATOR_TYPE_ACTIVITY = 7;

    /**
     * Operator type: Variable
     */
    public static final int OPERATOR_TYPE_VARIABLE = 8;

	/**
	 * Operator type: members of the parent role.
	 * Same value as {@link #OPERATOR_TYPE_ACTIVITY}.
	 */
    public static final int OPERATOR_TYPE_PERSON_P = 7;


	/**
	 * 任务权限： 阅读
	 */
	public static final int TASK_READER = 0;

	/**
	 * 任务权限： 编辑
	 */
	public static final int TASK_EDITOR = 1;

	/**
	 * Compared by its numeric value in OperatorManager.filterOperators, where a higher action type
	 * takes precedence.
	 */
	public static final int TASK_SAME_COMMIT = 2;

    /**
     * The operator type
     */
    private int type;

    /**
     * The operator ID
     */
    private String id;

    /**
     * The operator account
     */
    private String account;

	/**
	 * The account of the bt definition to which the operator refer.
	 */
	private String defAccount = "";

    /**
     * The activiy definition id
     */
    private String actDefID;

    private String versionName;



    /**
	 * ID of the entity the operator originates from.
	 */
	 private String originID="";

	 /**
	  * Name of the entity the operator originates from.
	  */
	 private String originName="";


	/**
	 * Entity type of the origin.
	 */
	 private int originType;

	 	 /**
	 	  * Actor fields are not copied in clone; the clone keeps whatever super.clone produced for
	 	  * them.
	 	  */
	 	 private String actorID;
	 private String actorName="";
	 private int actorType;

 	/**
	 * Whether the operator is a substitute.
	 */
	 private boolean isSubstituted;

	public boolean isSubstituted()
	{
		return isSubstituted;
	}

	public void setSubstituted(boolean isSubstituted)
	{
		this.isSubstituted = isSubstituted;
	}

 	public String getOriginID()
	{
		return originID;
	}


    public void setOriginID(String originID)
	{
		this.originID = originID;
	}

	public String getOriginName()
	{
		return originName;
	}

	public void setOriginName(String originName)
	{
		this.originName = originName;
	}

	public int getOriginType()
	{
		return originType;
	}

	public void setOriginType(int originType)
	{
		this.originType = originType;
	}


    /**
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
		// Relies on the superclass clone returning an Operator instance; the field copies below
		// restate what a shallow copy already holds.
		Operator opr = (Operator) super.clone();
        opr.account = account;
        opr.actDefID = actDefID;
        opr.defAccount = defAccount;
        opr.id = id;
        opr.isSubstituted = isSubstituted;
        opr.originID = originID;
        opr.originName = originName;
        opr.originType = originType;
        opr.versionName = versionName;

        return opr;
    }

    /**
     * Returns the account of an operator.
     * @return the account.
     */
    public String getAccount()
    {
        return account;
    }

    /**
     * Sets the account.
     * @param account The account to set
     */
    public void setAccount(String account)
    {
        this.account = account;
    }

    /**
     * get the activityDefinitionID.
     * @return ActDefID.
     */
    public String getActDefID()
    {
        return actDefID;
    }

    /**
     * Set the activiry definition id.
     * @param actDefID.
     */
    public void setActDefID(String actDefID)
    {
        this.actDefID = actDefID;
    }

    /**
     * Returns the account of the bt definition to which the operator refer.
     * @return String
     */
    public String getDefAccount()
    {
        return defAccount;
    }

    /**
     * Sets the OperatorAccount.
     * @param operatorAccount The OperatorAccount to set
     */
    public void setDefAccount(String operatorAccount)
    {
        this.defAccount = operatorAccount;
    }

    /**
     * Returns the ID of an operator..
     * @return String
     */
    public String getID()
    {
        return id;
    }

    /**
     * Sets the ID.
     * @param id The id to set
     */
    public void setID(String id)
    {
        this.id = id;
    }

    /**
     * Returns the type of an operator.
     * @return int
     */
    public int getType()
    {
        return type;
    }

    /**
     * Sets the Type.
     * @param type The type to set
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Gets the versionName.
     * @return Returns a String
     */
    public String getVersionName()
    {
        return versionName;
    }

    /**
     * Sets the versionName.
     * @param versionName The versionName to set
     */
    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

	public String getActorID() {
		return actorID;
	}

	public void setActorID(String actorID) {
		this.actorID = actorID;
	}

	public String getActorName() {
		return actorName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}
	public int getActorType() {
		return actorType;
	}
	public void setActorType(int actorType) {
		this.actorType = actorType;
	}
}
