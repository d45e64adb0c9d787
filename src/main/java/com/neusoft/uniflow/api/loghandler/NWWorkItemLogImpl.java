/*
 * Holds one logged work item as public fields that its loader sets, with getters and a few setters
 * over them. openRelDataList reads the item's variables through NWRelDataLogManager, choosing the
 * activity or work-item data table by operationLevel. On first access at level 1 it copies
 * activity variables into log_workitem_data via cloneWorkItemRDList. getSelectedActDefString
 * flattens node-ID paths into a '#'-separated string, and getActDef reaches the activity through
 * the session.
 */
package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.Util;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NWWorkItemLogImpl implements NWWorkItemLog
{

	/**
	 * Table read for work items whose operationLevel is 1.
	 */
	static String WORKITEMDATATABLE = "log_workitem_data";
    public  String  wiID				;
    public  String  procInstID			;
    public  String  actInstID			;
    public  String  superWorkItemID		;
    public  String  wiName				;
    public  int     curState			;
    public  Date    completeTime 		;
    public  Date    startTime			;
    public  int     limitTime			;
    public  String  appName				;
    public  String  appType				;
    public  String  appURL				;
    public  String  category			;
    public  int     actionType			;
    public  String 	userName			;
    public  String	userID				;
    public  int     wiType				;
	/**
	 * 0 reads variables from the activity data table and 1 from the work-item table; any other
	 * value makes openRelDataList return an empty Vector.
	 */
	public  int	 	operationLevel		;
	public  int     userType			;
	/**
	 * The value 1 makes isOvertime true; getTimerState returns the raw number.
	 */
	public  int	 	timeState			;
	public  int     wiHandling			;
	public  int     priority			;
	public  int     needCommitRole		;
	public  String  description			;
	public  String  extProp				;
	public	int		userEntityType		;
	public	String	userEntityID		;

	private NWSessionImpl session;			//会话对象
	/**
	 * Person ID passed to session.getActInst when getActDef looks up the activity.
	 */
	private String ownerID = null;			//工作项所属客户端人员
	public NWWorkItemLogImpl(NWSessionImpl session, String psnID) {
		this.session = session;
		ownerID = psnID;
	}

	public String getObjOwnerID()
	{
		return ownerID;
	}
	/**
	 * 返回创建活动实例ID
	 *
	 * @return String: 活动实例ID
	 */
	public String getActInstID(){
		return actInstID;
	}

	public NWActLog getActLog() throws NWException{
		return null;
	}

	public NWActDef getActDef() throws NWException{
		// Looks up the activity instance through the session by actInstID and the owner ID, then
		// asks that instance for its definition.
		return session.getActInst(this.getObjOwnerID(), this.actInstID).getActDef();
	}
	/**
	 * 返回应用程序类型
	 * @return String 应用程序类型
	 */
	public String getAppType(){
		return appType;
	}

	/**
	 * 返回当前的状态
	 *
	 * @return int: 状态
	 */
	public int getCurState(){
		return curState;
	}

	/**
	 * 返回限定处理时间
	 *
	 * @return int: 限定处理时间
	 */
	public int getLimitTime() {
		return limitTime;
	}

	/**
	 * 返回创建流程实例ID
	 *
	 * @return String: 流程实例ID
	 */
	public String getProcInstID(){
		return procInstID;
	}

	/**
	 * 得到流程实例
	 * @return NWProcLog 流程实例
	 */
	public NWProcLog  getProcLog() throws NWException {
		return null;
	}
	/**
	 * 得到流程定义
	 * @return NWProcDef 流程定义
	 */
	public NWProcDef getProcDef() throws NWException{
		NWProcLog proc = this.getProcLog();
		return proc.getProcDef();
	}

	/**
	 * 返回创建父工作项ID
	 *
	 * @return String: 工作项ID
	 */
	public String getSuperWorkItemID() {
		return superWorkItemID;
	}
	/**
	 * 返回工作项调用类型
	 * 1:人工调用, 2: 系统调用， 3: 混合调用
	 *
	 * @return int: 工作项调用类型
	 */
	public int getActionType() {
		return actionType;
	}

	/**
	 * 返回创建工作项ID
	 *
	 * @return String: 工作项ID
	 */
	public String getWorkItemID(){
		return wiID;
	}

	/**
	 * 返回描述名称
	 *
	 * @return String: 名称
	 */
	public String getName(){
		return wiName;
	}

	/**
	 * 返回工作项描述。
	 *
	 * @return String: 描述
	 */
	public String getDescription(){
		return description;
	}

	/**
	 * 返回扩展属性数据结构
	 *
	 * @return String:扩展属性数据结构字符串
	 */
	public String getExtProp(){
		return extProp;
	}
	/**
	 * 返回应用程序名称
	 *
	 * @return String: 应用程序名称
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * 返回应用程序URL
	 *
	 * @return String: 应用程序URL
	 */
	public String getAppURL() {
		return appURL;
	}

	/**
	 * 返回工作项所属分类，在应用程序中使用按分类来检索工作项。
	 *
	 * @return String: 分类
	 */
	public String getCategory(){
		return category;
	}

	/**
	 * 返回完成时间
	 *
	 * @return Date: 完成时间
	 */
	public Date getCompleteTime(){
		return completeTime;
	}

	/**
	 * 返回开始时间
	 *
	 * @return Date: 开始时间
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * 返回开始带格式的时间字符串
	 *
	 * @return String: 开始时间字符串
	 */
	public String getStartTimeString() {
		return Util.format(startTime);
	}

	/**
	 * 返回完成带格式的时间字符串
	 *
	 * @return String: 完成时间字符串
	 */
	public String getCompleteTimeString() {
		return Util.format(completeTime);
	}

	/**
	 * 返回工作项的优先级。
	 *
	 * @return int: 优先级
	 */
	public int getPriority(){
		return priority;
	}

	/**
	 * 返回接收者ID。
	 *
	 * @return String: 接收者ID
	 */
	public String getUserID(){
		return userID;
	}

	/**
	 * 返回接收者类型。
	 * 1:人； 2:角色； 3：组织
	 * @return int: 接收者类型
	 */
	public int getUserType(){
		return userType;
	}

	/**
	 * 返回接收者名称。
	 *
	 * @return String: 接收者名称
	 */
	public String getUserName(){
		return userName;
	}

	/**
	 * 返回实体类型
	 * @return 实体类型，  0、单独的组织机构；1、组织机构实体；2、人员实体；3、职位实体
	 */
	public int getEntityType(){
		return this.userEntityType;
	}

	/**
	 * 返回实体ID。
	 * @return 人员实体为组织实体ID、职位实体ID。
	 */
	public String getEntityID(){
		return userEntityID;
	}

	public boolean isOvertime(){
		// Only a timer state of exactly 1 counts as overtime.
		return timeState == 1;
	}
	public int getTimerState(){
		return timeState;
	}

	public int getOperaitonLevel()
	{
		return this.operationLevel;
	}

	/**
	 * 将节点路径列表拼接为"#一级ID>二级ID列表#二级ID>三级ID列表#"形式的字符串
	 */
	protected String getSelectedActDefString(Vector paths)
	{
		// An empty list gives "". Each path is a Vector of String IDs: the first-level ID at index
		// 0, the second at 1 and an optional third at 2. Later entries are ignored, and a path
		// with fewer than two entries throws at elementAt(1).
		if(paths.size() < 1){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("#");
			Vector level2 = new Vector();
			Hashtable hm = null;
			//此处的设置只是为了得到Vector.
			Vector  level3_temp = new Vector();
			// Example: paths [A,B1,C1], [A,B1,C2] and [A,B2] give level2 [B1,B2] and level3_temp
			// [B1,C1], [B1,C2]. The grouping below turns these into {B1:[C1,C2]}, and the output
			// is "#A>" + getStrOflist([B1,B2]) + "#B1>" + getStrOflist([C1,C2]) + "#".
			for (int i = 0; i < paths.size(); i++){
				Vector path = (Vector)paths.elementAt(i);
				//收集第二级节点ID
				String level2ID = (String)path.elementAt(1);
				// Duplicate second-level IDs are kept once, in first-seen order.
				if (!level2.contains(level2ID)){
					level2.addElement(level2ID);
				}
				if (path.size() > 2){
					Vector l3 = new Vector();
					l3.addElement(path.elementAt(1));
					l3.addElement(path.elementAt(2));
					level3_temp.addElement(l3);
				}
			}
			// Groups third-level IDs under their second-level parent, dropping repeats within each
			// group.
			if (level3_temp.size() > 0){
				hm = new Hashtable();
				for (int i = 0; i < level3_temp.size(); i++){
					Vector path     = (Vector)level3_temp.elementAt(i);
					String level2ID = (String)path.elementAt(0);
					if (!hm.containsKey(level2ID)){
						Vector value = new Vector();
						String level3ID = (String)path.elementAt(1);
						value.addElement(level3ID);
						hm.put(level2ID,value);
					}
					else{
						Vector value = (Vector)hm.get(level2ID);
						String level3ID = (String)path.elementAt(1);
						if (! value.contains(level3ID)){
							value.addElement(level3ID);
						}
					}
				}
			}
			if (level2 == null || level2.size() < 1){
				return "";
			}
			else{
				//拼接第一级节点ID及其下的第二级节点ID
				Vector path  = (Vector)paths.elementAt(0);
				// The first-level ID is taken from the first path only; the index-0 entries of the
				// other paths are never read.
				String level1ID = (String)path.elementAt(0);
				sb.append(level1ID);
				sb.append(">");
				String level1Str = NWHandlerLogUtil.getStrOflist(level2);
				sb.append(level1Str);
				sb.append("#");
				if ( hm != null && hm.size() >= 1){
					// Hashtable key order is unspecified, so the second-level groups can appear in
					// any order, not the order of paths.
					Enumeration keys = hm.keys();
					while(keys.hasMoreElements()){
						String id  = (String)keys.nextElement();
						Vector vec = (Vector)hm.get(id);
						sb.append(id);
						sb.append(">");
						String  level2Str = NWHandlerLogUtil.getStrOflist(vec);
						sb.append(level2Str);
						sb.append("#");
					}
				}
			}
		return sb.toString();
	}
	public void setAppName(String appName)
	{
		this.appName = appName;
	}
	public void setAppType(String appType)
	{
		this.appType = appType;
	}
	public void setAppURL(String appURL)
	{
		this.appURL = appURL;
	}
	public void setCategory(String category)
	{
		this.category = category;
	}
	public void setExtProp(String extProp)
	{
		this.extProp = extProp;
	}
	public Vector	openRelDataList() throws NWException
	{
		Vector vRelDataList = new Vector();
		NWRelDataLogManager rdm = new NWRelDataLogManager(session);
		try{
			// Level 0 reads the activity instance's variables directly.
			if (operationLevel == 0){
				vRelDataList = rdm.openRelDataList(actInstID,NWActLogImpl.ACTDATATABLE);
			}
			else if (operationLevel == 1){
				vRelDataList = rdm.openRelDataList(wiID,WORKITEMDATATABLE);
				// An empty result means the work item has no copy of its own yet. The activity's
				// rows are returned instead, still carrying actInstID as their instance ID, and
				// are copied over, so the next call finds rows in log_workitem_data.
				if(vRelDataList.size() == 0){
					vRelDataList = rdm.openRelDataList(actInstID,NWActLogImpl.ACTDATATABLE);
					if( vRelDataList.size() != 0){
						//将活动实例数据值复制到工作项数据中，此方法并不判断是否要复制流程变量的
						//全部还是部分，而是完全复制。
						cloneWorkItemRDList(actInstID,wiID);
					}
				}
			}
		}
		catch(Exception e){
			// Any failure, including one from the copy, becomes NWException 23006 carrying the
			// work item ID.
			NWException ex = new NWException(e, 23006, this.getWorkItemID());
			throw ex;
		}
		return vRelDataList;
	}

	private void cloneWorkItemRDList(String strEntityID,String strNewDataID) throws NWException
	{
		// Copies every log_actinst_data row of strEntityID in one INSERT ... SELECT, replacing
		// instance_id with strNewDataID and keeping name, type, data and merge_type. Both IDs are
		// quote-doubled as in this class's other query.
		StringBuffer strActBuffer = new StringBuffer(300);
		strActBuffer.append("INSERT INTO  log_workitem_data(instance_id,name,");
		strActBuffer.append("type,data,merge_type)");
		strActBuffer.append("SELECT '");
		strActBuffer.append(strNewDataID == null ? null : strNewDataID.replace("'", "''"));
		strActBuffer.append("',name,type,data,merge_type ");
		strActBuffer.append("FROM log_actinst_data WHERE instance_id='");
		strActBuffer.append(strEntityID == null ? null : strEntityID.replace("'", "''"));
		strActBuffer.append("'");
		// Runs on the same session's persistence layer; the number of rows written is not checked.
		session.getPersistence().executeUpdate(strActBuffer.toString());
	}
}
