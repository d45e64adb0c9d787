package com.neusoft.uniflow.engine.inst;

/**
 * Rollback/compensation request. The string fields default to "", and isExecutable defaults to 0.
 */
public class CompensationMessage {
    private String messageID="";
    private String processID="";
    private String currActID="";
    private String toActInstID="";
    private int isExecutable;
    private boolean isBackToLanuchAct;
    private String supperMessageID="";
    public CompensationMessage(String messageID) {
        this.messageID = messageID;
    }
    
    /**
     * The parameter currActInstID is stored as currActID, and num becomes isExecutable.
     */
    public CompensationMessage(String messageID, String processID, String currActInstID, String toActInstID, int num, String supperMessageID){
    	this.messageID = messageID;
        this.processID = processID;
        this.currActID=currActInstID;
        this.toActInstID = toActInstID;
        this.isExecutable = num;
        this.supperMessageID=supperMessageID;
    }
    
    /**
     * With the no-argument constructor, the string fields stay "" rather than null.
     */
    public CompensationMessage() {
    }

	/**
	 * @return Returns the isExecutable.
	 */
	public int getIsExecutable() {
		return isExecutable;
	}
	/**
	 * @return Returns the messageID.
	 */
	public String getMessageID() {
		return messageID;
	}
	/**
	 * @return Returns the processID.
	 */
	public String getProcessID() {
		return processID;
	}
	/**
	 * @return Returns the supperMessageID.
	 */
	public String getSupperMessageID() {
		return supperMessageID;
	}
	/**
	 * @return Returns the toActInstID.
	 */
	public String getToActInstID() {
		return toActInstID;
	}
	/**
	 * @param isExecutable The isExecutable to set.
	 */
	public void setIsExecutable(int isExecutable) {
		this.isExecutable = isExecutable;
	}
	/**
	 * @param messageID The messageID to set.
	 */
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	/**
	 * @param processID The processID to set.
	 */
	public void setProcessID(String processID) {
		this.processID = processID;
	}
	/**
	 * @param supperMessageID The supperMessageID to set.
	 */
	public void setSupperMessageID(String supperMessageID) {
		this.supperMessageID = supperMessageID;
	}
	/**
	 * @param toActInstID The toActInstID to set.
	 */
	public void setToActInstID(String toActInstID) {
		this.toActInstID = toActInstID;
	}
	/**
	 * @return the currActID
	 */
	public String getCurrActID() {
		return currActID;
	}
	/**
	 * @param currActID the currActID to set
	 */
	public void setCurrActID(String currActID) {
		this.currActID = currActID;
	}
	/**
	 * This flag is not set by any constructor and defaults to false.
	 */
	public void setIsBackToLanuchAct(boolean isBackToLanuchAct) {
		this.isBackToLanuchAct = isBackToLanuchAct;
	}
	public boolean isBackToLanuchAct() {
		return isBackToLanuchAct;
	}
}
