/*
 * Builds SQL query strings, rather than running them, that list or count workflow work items
 * through the business view of one category. The constructor asks the session's business metadata
 * manager for that category's view name and name/column map and caches four SELECT prefixes from
 * them. Each public method then appends a condition built from NWWorkItemFilter fragments, the
 * person's role IDs from NWOperatorHandler and, for the activity-definition queries, a clause made
 * from state bits. Each list method has a count twin with the same condition, so a count always
 * describes the rows its list returns.
 */
package com.neusoft.uniflow.sqlapi.bizhandler;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.bizhandler.NWBizMetaDataManager;
import com.neusoft.uniflow.api.data.WorkItemPopulate;
import com.neusoft.uniflow.api.handler.NWOperatorHandler;
import com.neusoft.uniflow.api.util.NWWorkItemFilter;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.sqlapi.bizhander.NWSqlBizWorkItemManager;

import java.util.HashMap;
import java.util.Vector;

public class NWSqlBizWorkItemManagerImpl implements NWSqlBizWorkItemManager {

  /**
   * Read only by initSQL; nothing else in this class uses the session.
   */
  private NWSessionImpl session;
  /**
   * Map returned for the category by the metadata manager, passed to WorkItemPopulate to build the
   * select lists; the process-instance queries use it again per call.
   */
  private HashMap nameAndColumn;

  private String categoryView;
  private String viewName = "";
  /**
   * Plain prefixes with no WHERE: every caller appends " WHERE " itself, and only when its
   * condition is non-empty.
   */
  private String SELECT_SQL;
  private String SELECT_COUNT;

  /**
   * Alias prefixes: SQL_V gets a bare join condition appended directly, while COUNT_V gets
   * "rt_actinst r WHERE" first, so the two prefixes end at different points in the statement.
   */
  private String SELECT_SQL_V;
  private String SELECT_COUNT_V;

  public NWSqlBizWorkItemManagerImpl(NWSessionImpl session, String categoryView) throws
      NWException {
    this.session = session;
    this.categoryView = categoryView;

    // Must finish before any builder runs, since they all read the cached prefixes; a metadata
    // failure leaves the constructor as an NWException.
    initSQL();
  }

  private void initSQL() throws NWException {
    NWBizMetaDataManager bmdm = session.getBizMetaDataManager();

    nameAndColumn = bmdm.openBizNameAndColNameListByCategory(categoryView);
    viewName = bmdm.getBizViewNameByCategory(categoryView);

    // Both prefixes are derived from the same map and view, so list and count queries address the
    // same view.
    SELECT_SQL = WorkItemPopulate.selectWIView(nameAndColumn, viewName);

    SELECT_SQL_V = WorkItemPopulate.selectWIViewAlias(nameAndColumn, viewName);

    SELECT_COUNT = WorkItemPopulate.selectWICountView(viewName);

    SELECT_COUNT_V = WorkItemPopulate.selectWICountViewAlias(viewName);
  }

  public String getCategory() {
    return categoryView;
  }

  /**
   * The whole condition comes from the filter (category, user, state); delegation decides whether
   * a WHERE is needed.
   */
  public String openPersonWorkitems(String personID, long state, String category) throws
      Exception {
    NWWorkItemFilter filter = new NWWorkItemFilter();

    filter.setCategory(category);
    filter.setUserID(personID);
    filter.setStatus(state);

    return openWorkitemList(personID, filter);
  }

  public String getPersonWorkitemNum(String personID, long state, String category) throws Exception {
    NWWorkItemFilter filter = new NWWorkItemFilter();

    filter.setCategory(category);
    filter.setUserID(personID);
    filter.setStatus(state);

    return getWorkitemNum(filter);
  }

  public String openRoleWorkitems(String personID, long state, String category) throws Exception {
    NWWorkItemFilter objFilter = new NWWorkItemFilter();
    NWOperatorHandler oh = new NWOperatorHandler();
    // The role list is fetched before anything else so an empty result can short-circuit.
    Vector roleIds = oh.openRoleIDListOfPerson(personID);
    if ((roleIds == null) || (roleIds.size() == 0)) {
      // With no roles the query stays valid but matches nothing via the always-false "1=0";
      // otherwise the role restriction would vanish and the filter could match far more rows.
      return this.SELECT_SQL + " WHERE 1=0";
    }

    objFilter.setCategory(category);
    objFilter.setRoleIds(roleIds);
    objFilter.setStatus(state);

    return openWorkitemList(personID, objFilter);
  }

  public String getRoleWorkitemNum(String personID, long state, String category) throws Exception {
    NWWorkItemFilter objFilter = new NWWorkItemFilter();
    NWOperatorHandler oh = new NWOperatorHandler();
    Vector roleIds = oh.openRoleIDListOfPerson(personID);
    if ((roleIds == null) || (roleIds.size() == 0)) {
      // Same always-false guard as the list form, so the count is zero for a person without roles.
      return this.SELECT_COUNT + " WHERE 1=0";
    }

    objFilter.setCategory(category);
    objFilter.setRoleIds(roleIds);
    objFilter.setStatus(state);

    return getWorkitemNum(objFilter);
  }

  /**
   * Uses WorkItemPopulate's generic SELECT_WI instead of the category prefix; the condition is
   * state/category AND (user OR roles), then the agent flag is ANDed on since the condition
   * already starts with WHERE.
   */
  public String openAgentWorkitems(String personID, long state, String category) throws Exception {
    NWWorkItemFilter filter = new NWWorkItemFilter();
    StringBuffer sqlbuffer = new StringBuffer();

    sqlbuffer.append(WorkItemPopulate.SELECT_WI);
    sqlbuffer.append(getWorkitemListCondition(personID, state, category, false));
    filter.setIsAgentWorkItem(1);
    // A separate filter holds only the agent flag, so its string carries no category or state a
    // second time.
    String agentPara = filter.getFilterString();
    if (agentPara != null && agentPara.length() != 0) {
      sqlbuffer.append(" AND ");
      sqlbuffer.append(agentPara);
    }

    return sqlbuffer.toString();
  }

  public String getAgentWorkitemNum(String personID, long state, String category) throws Exception {
    StringBuffer sqlbuffer = new StringBuffer();

    sqlbuffer.append(WorkItemPopulate.SELECT_WI_COUNT);
    sqlbuffer.append(getWorkitemListCondition(personID, state, category, false));
    NWWorkItemFilter filter = new NWWorkItemFilter();
    filter.setIsAgentWorkItem(1);

    String agentPara = filter.getFilterString();
    if (agentPara != null && agentPara.length() != 0) {
      sqlbuffer.append(" AND ");
      sqlbuffer.append(agentPara);
    }

    return sqlbuffer.toString();
  }

  /**
   * Returns " WHERE <category/state[/overtime]> AND ((<user>) OR (<roles>))"; for a person with
   * roles R1 this reads roughly " WHERE c AND ((u) OR (r))", and without roles just " WHERE c AND
   * ((u))".
   */
  private String getWorkitemListCondition(String personID, long state, String category, boolean
                                          ifOvertime) throws NWException {
    String strFilter2;

    NWWorkItemFilter workItemFilter = new NWWorkItemFilter();
    workItemFilter.setCategory(category);

    if (ifOvertime) {
      workItemFilter.setOvertime(1);
    }

    workItemFilter.setStatus(state);

    StringBuffer sql = new StringBuffer();
    sql.append(" WHERE ");

    sql.append(workItemFilter.getFilterString());

    sql.append(" AND (");

    // The filter is reset before each fragment so the user and role fragments are built from fresh
    // settings rather than repeating category and state.
    workItemFilter.reset();

    workItemFilter.setUserID(personID);
    sql.append("(");

    sql.append(workItemFilter.getFilterString());

    sql.append(")");

    workItemFilter.reset();

    NWOperatorHandler oh = new NWOperatorHandler();
    Vector roleIds = oh.openRoleIDListOfPerson(personID);

    // The role clause is added only when roles exist and produce text, so the OR branch is never
    // empty.
    if (roleIds.size() != 0) {
      workItemFilter.setRoleIds(roleIds);
      strFilter2 = workItemFilter.getFilterString();

      if (strFilter2.length() != 0) {
        sql.append(" OR (");
        sql.append(strFilter2);
        sql.append(")");
      }
    }

    // Closes the parenthesis opened before the user clause; the OR between user and roles must
    // stay grouped or it would escape the leading AND.
    sql.append(")");

    return sql.toString();
  }

  /**
   * Same condition as getAllWorkitemNum with the overtime flag set, paired with
   * openOvertimeWorkitems.
   */
  public String getOvertimeWorkitemNum(String personID, long state, String category) throws
      Exception {
    StringBuffer sql = new StringBuffer(512);
    sql.append(this.SELECT_COUNT);
    sql.append(this.getWorkitemListCondition(personID, state, category, true));

    return sql.toString();
  }

  public String openOvertimeWorkitems(String personID, long state, String ctgry) throws
      Exception {
    StringBuffer sql = new StringBuffer(1024);
    sql.append(this.SELECT_SQL);
    String cond = getWorkitemListCondition(personID, state, ctgry, true);
    sql.append(cond);

    return sql.toString();
  }

  public String getAllWorkitemNum(String personID, long state, String category) throws Exception {
    StringBuffer sql = new StringBuffer(1024);
    sql.append(this.SELECT_COUNT);
    String cond = getWorkitemListCondition(personID, state, category, false);
    sql.append(cond);

    return sql.toString();
  }

  public String openAllWorkitems(String personID, long state, String category) throws Exception {
    StringBuffer sql = new StringBuffer(1024);
    sql.append(this.SELECT_SQL);
    String cond = getWorkitemListCondition(personID, state, category, false);
    sql.append(cond);

    return sql.toString();
  }

  /**
   * Adds the application name to the usual user/category/state filter.
   */
  public String openWorkItemList(String personID, String category, String appName, long state) throws
      Exception {
    NWWorkItemFilter objFilter = new NWWorkItemFilter();

    objFilter.setUserID(personID);
    objFilter.setCategory(category);
    objFilter.setAppName(appName);
    objFilter.setStatus(state);

    return openWorkitemList(personID, objFilter);
  }

  protected String openWorkitemListOfActInst(String personID, long state, String actInstID) throws
      Exception {
    NWWorkItemFilter objFilter = new NWWorkItemFilter();

    objFilter.setActInstID(actInstID);
    objFilter.setStatus(state);

    return openWorkitemList(personID, objFilter);
  }

  protected String openWorkitemListOfProcInst(String personID, long state, String procInstID) throws
      Exception {
    NWWorkItemFilter objFilter = new NWWorkItemFilter();

    objFilter.setProcInstID(procInstID);
    objFilter.setStatus(state);

    return openWorkitemList(personID, objFilter);
  }

  /**
   * The SQL depends only on the filter; an empty filter string yields the prefix alone, that is,
   * every row of the view.
   */
  private String openWorkitemList(String personID, NWWorkItemFilter filter) throws Exception {
    StringBuffer sql = new StringBuffer(1024);
    sql.append(this.SELECT_SQL);

    String strFilter = filter.getFilterString();

    if (strFilter.length() != 0) {
      sql.append(" WHERE ");
      sql.append(strFilter);
    }

    return sql.toString();
  }

  private String getWorkitemNum(NWWorkItemFilter filter) throws Exception {
    StringBuffer sql = new StringBuffer(1024);
    sql.append(this.SELECT_COUNT);

    String strFilter = filter.getFilterString();

    if (strFilter.length() != 0) {
      sql.append(" WHERE ");
      sql.append(strFilter);
    }

    return sql.toString();
  }

  /**
   * Joins view alias v to activity instance r on activity_ins_id and keeps rows whose activity
   * template matches the quoted, escaped actDefID.
   */
  public String openWorkitemListByActDefID(long state, String actDefID) throws Exception {
    StringBuffer sql = new StringBuffer(512);
    sql.append(this.SELECT_SQL_V);
    sql.append("v.activity_ins_id=r.activity_ins_id");
    sql.append(" AND r.activity_tmp_id='");
    sql.append(escapeSql(actDefID));
    sql.append("'");

    String stateStr = this.getStateString(state);

    if (!stateStr.equals("")) {
      // The state clause is an OR chain, so the parentheses are required: "A AND B AND s0 OR s2"
      // would match any state-2 row regardless of activity.
      sql.append(" AND (").append(stateStr).append(")");
    }

    return sql.toString();
  }

  /**
   * Builds exactly the same SQL as the two-argument form; the ordering and paging arguments do not
   * change the output.
   */
  public String openWorkitemListByActDefID(long state, String actDefID, String orderby, int offset,
                                           int count, boolean isAscending) throws Exception {
    StringBuffer sql = new StringBuffer(1024);
    sql.append(this.SELECT_SQL_V);
    sql.append("v.activity_ins_id=r.activity_ins_id AND ");
    sql.append("r.activity_tmp_id='");
    sql.append(escapeSql(actDefID));
    sql.append("'");

    String stateStr = this.getStateString(state);

    if (!stateStr.equals("")) {
      sql.append(" AND (").append(stateStr).append(")");
    }

    return sql.toString();
  }

  public String getWorkitemNumByActDefID(long state, String actDefID) throws NWException {
    StringBuffer sql = new StringBuffer(512);
    sql.append(this.SELECT_COUNT_V);
    // Unlike the list form, the count prefix needs the activity table and WHERE added here.
    sql.append("rt_actinst r WHERE ");
    sql.append("v.activity_ins_id=r.activity_ins_id AND ");
    sql.append("r.activity_tmp_id='");
    sql.append(escapeSql(actDefID));
    sql.append("'");

    String stateStr = this.getStateString(state);

    if (!stateStr.equals("")) {
      sql.append(" AND (").append(stateStr).append(")");
    }

    return sql.toString();
  }

  public String getWorkItemNum(String personID, NWFilter filter, int type) throws NWException {
    String strFilter = this.getFilterCondition(personID, filter, type);

    StringBuffer selectSql = new StringBuffer(512);
    selectSql.append(this.SELECT_COUNT);
    // WHERE is appended only for a non-empty condition; getFilterCondition can return ""
    // (for example, empty caller filter and an unknown type).
    if (strFilter.length() != 0) {
      selectSql.append(" WHERE ").append(strFilter);
    }

    return selectSql.toString();
  }

  public String openWorkItemList(String personID, NWFilter filter, int type) throws NWException {
    String strFilter = this.getFilterCondition(personID, filter, type);

    StringBuffer sql = new StringBuffer(512);
    sql.append(this.SELECT_SQL);
    if (strFilter.length() != 0) {
      sql.append(" WHERE ");
      sql.append(strFilter);
    }

    return sql.toString();
  }

  // type: 1 person, 2 role, 3 agent, 4 overtime, 5 person or role
  private String getFilterCondition(String personID, NWFilter filter, int type) throws NWException {
    // Both arguments are required for every type, even those that never read personID.
    if (personID == null || filter == null) {
      throw new NWException(20003);
    }

    StringBuffer buf = new StringBuffer();
    // The caller's own filter text comes first; each case ANDs its fragment after it only when
    // something is already present.
    buf.append(filter.getResultString());
    NWWorkItemFilter objFilter = new NWWorkItemFilter();

    switch (type) {
      case 1:
        if (buf.length() > 0) {
          buf.append(" AND ");
        }

        objFilter.setUserID(personID);

        buf.append(objFilter.getFilterString());

        break;

      case 2:
        NWOperatorHandler oh = new NWOperatorHandler();
        Vector roleIds = oh.openRoleIDListOfPerson(personID);

        if ((roleIds != null) && (roleIds.size() != 0)) {
          objFilter.setRoleIds(roleIds);
        }

        // With no roles "1=0" is used, so the combined condition still restricts and matches no
        // rows instead of dropping the role test.
        String rolePara = ((roleIds != null) && (roleIds.size() != 0))
            ? objFilter.getFilterString() : "1=0";

        if ((rolePara != null) && (!rolePara.equals(""))) {
          if (buf.length() > 0) {
            buf.append(" AND ");
          }

          buf.append(rolePara);
        }

        break;

      case 3:
        objFilter.setIsAgentWorkItem(1);

        String agentPara = objFilter.getFilterString();

        if ((agentPara != null) && (!agentPara.equals(""))) {
          if (buf.length() > 0) {
            buf.append(" AND ");
          }

          buf.append(agentPara);
        }

        break;


      case 4:

        String bufFilter4 = null;
        if (buf.length() > 0) {
          buf.append(" AND ");
        }

        // The overtime fragment is read before getSysRuleCondition runs, because that method
        // resets and reuses objFilter.
        objFilter.setOvertime(1);

        buf.append(objFilter.getFilterString());

        // Adds "(user) OR (roles)" so overtime items are limited to those of the person or the
        // person's roles.
        bufFilter4 = this.getSysRuleCondition(personID, objFilter);
        if (!bufFilter4.equals("")) {
          buf.append(" AND (");
          buf.append(bufFilter4);
          buf.append(") ");
        }
        break;

      // Person-or-role without the overtime flag: the caller's filter AND ((user) OR (roles)).
      case 5:

        String bufFilter5 = null;
        bufFilter5 = this.getSysRuleCondition(personID, objFilter);
        if (!bufFilter5.equals("")) {
          if (buf.length() > 0) {
            buf.append(" AND ");
          }
          buf.append("(");
          buf.append(bufFilter5);
          buf.append(") ");
        }
        break;

      // An unknown type adds nothing, so the result is just the caller's filter and may be empty,
      // in which case the callers add no WHERE.
      default:
        break;
    }

    return buf.toString();
  }

  /**
   * Produces "(<user>)" or "(<user>) OR (<roles>)"; it resets the passed filter first, so any
   * settings the caller made earlier are lost afterwards.
   */
  private String getSysRuleCondition(String pID, NWWorkItemFilter objFilter) throws NWException {
    StringBuffer strFilter = new StringBuffer(512);

    objFilter.reset();

    objFilter.setUserID(pID);
    strFilter.append("(");
    strFilter.append(objFilter.getFilterString());
    strFilter.append(")");

    objFilter.reset();

    NWOperatorHandler oh11 = new NWOperatorHandler();
    Vector roleIds11 = oh11.openRoleIDListOfPerson(pID);

    if (roleIds11 != null && roleIds11.size() != 0) {
      objFilter.setRoleIds(roleIds11);
      String strFilter21 = objFilter.getFilterString();

      if (strFilter21.length() != 0) {
        strFilter.append(" OR (");
        strFilter.append(strFilter21);
        strFilter.append(")");
      }
    }

    return strFilter.toString();
  }

  public String openProcInstWorkItemList(String personID, Vector vProcDefID, boolean ifMulti) throws
      NWException {
    StringBuffer sql = new StringBuffer(512);
    // The prefix from selectBizWIByPI is followed directly by "(", so it must already end where a
    // condition can begin.
    sql.append(WorkItemPopulate.selectBizWIByPI(nameAndColumn, viewName));

    StringBuffer sb = new StringBuffer();

    NWWorkItemFilter objFilter = new NWWorkItemFilter();

    sb.append("(");
    objFilter.reset();
    objFilter.setUserID(personID);
    // Forms the opening "((user)"; the branches below close the outer parenthesis with or without
    // the role part.
    sb.append("(").append(objFilter.getFilterString()).append(")");
    objFilter.reset();

    NWOperatorHandler oh = new NWOperatorHandler();
    Vector roleIds = null;
    try {
      roleIds = oh.openRoleIDListOfPerson(personID);
    }
    catch (StorageException ex2) {
      // A storage failure while reading roles is rethrown as NWException with code 20020, keeping
      // the original exception as cause.
      throw new com.neusoft.uniflow.common.NWException(ex2, 20020);

    }
    if ((roleIds != null) && (!roleIds.isEmpty())) {
      objFilter.setRoleIds(roleIds);
      // Unlike getSysRuleCondition, the role fragment here is not wrapped in its own parentheses.
      sb.append(" OR ").append(objFilter.getFilterString());
      sb.append(")");
    }
    else {
      sb.append(")");
    }

    sql.append(sb);

    if (vProcDefID != null && vProcDefID.size() > 0) {
      StringBuffer ins = new StringBuffer(100);
      ins.append(" p.templet_id IN (");
      // For IDs ["a","b"] this builds " p.templet_id IN ('a','b') "; each value is escaped and
      // followed by a comma.
      for (int i = 0; i < vProcDefID.size(); i++) {
        ins.append("'");
        ins.append(escapeSql(vProcDefID.elementAt(i).toString()));
        ins.append("',");
      }
      // Removes the comma after the last ID; the size check above guarantees at least one entry,
      // so a comma is always there.
      ins.deleteCharAt(ins.length() - 1);
      ins.append(") ");
      sql.append(" AND ").append(ins.toString());
    }

    return sql.toString();
  }

  public String openProcInstWorkItemList(String personID, Vector vProcDefID, boolean ifMulti,
                                         NWFilter bizFilter) throws NWException {
    StringBuffer sql = new StringBuffer(512);
    sql.append(WorkItemPopulate.selectBizWIByPI(nameAndColumn, viewName));

    StringBuffer sb = new StringBuffer();

    // A blank business filter adds nothing; otherwise its text is ANDed in front of the
    // person/role group.
    if (!bizFilter.getResultString().trim().equals("")) {
      sb.append(bizFilter.getResultString());
      sb.append(" AND ");
    }

    NWWorkItemFilter objFilter = new NWWorkItemFilter();

    sb.append("(");
    objFilter.reset();
    objFilter.setUserID(personID);
    sb.append("(").append(objFilter.getFilterString()).append(")");
    objFilter.reset();

    NWOperatorHandler oh = new NWOperatorHandler();
    Vector roleIds = null;
    // Role lookup and error wrapping are the same as in the three-argument form.
    try {
      roleIds = oh.openRoleIDListOfPerson(personID);
    }
    catch (StorageException ex2) {
      throw new com.neusoft.uniflow.common.NWException(ex2, 20020);

    }
    if ((roleIds != null) && (!roleIds.isEmpty())) {
      objFilter.setRoleIds(roleIds);
      sb.append(" OR ").append(objFilter.getFilterString());
      sb.append(")");
    }
    else {
      sb.append(")");
    }

    sql.append(sb);

    // The process-definition IN list is built the same way as in the three-argument form, one
    // escaped quoted ID per element.
    if (vProcDefID != null && vProcDefID.size() > 0) {
      StringBuffer ins = new StringBuffer(100);
      ins.append(" p.templet_id IN (");
      for (int i = 0; i < vProcDefID.size(); i++) {
        ins.append("'");
        ins.append(escapeSql(vProcDefID.elementAt(i).toString()));
        ins.append("',");
      }
      ins.deleteCharAt(ins.length() - 1);
      ins.append(") ");
      sql.append(" AND ").append(ins.toString());
    }

    return sql.toString();
  }

  // Doubles single quotes so a value can sit inside a quoted SQL literal.
  private static String escapeSql(String value) {
    if (value == null) {
      return null;
    }
    // For example O'Brien becomes O''Brien, which stays one literal inside '...'; null is passed
    // back unchanged.
    return value.replace("'", "''");
  }

  // Each bit of the state mask selects one current_state value (bit i -> state i).
  private String getStateString(long state) {
    // -1 has every bit set and 63 sets all six state bits, so both mean no state restriction and
    // return "".
    if ( (state == -1L) || (state == 63L)) {
      return "";
    }

    String stateString = "";
    String[] arrStateString = new String[6];
    long[] arrState = {
        1L, 2L, 4L, 8L, 16L, 32L};

    for (int i = 0; i < 6; i++) {
      arrStateString[i] = "";
    }

    // Bits above the sixth are ignored, and a state of 0 selects nothing, so the result is "" and
    // callers add no state clause.
    for (int i = 0; i < 6; i++) {
      if ( (state & arrState[i]) == arrState[i]) {
        arrStateString[i] = new StringBuffer("v.current_state =").append(i).toString();
      }
    }

    // Joins the selected parts with OR in bit order; state 5 (bits 0 and 2) gives "v.current_state
    // =0 OR v.current_state =2".
    for (int i = 0; i < 6; i++) {
      if (stateString.length() == 0 && arrStateString[i].length() != 0) {
        stateString = arrStateString[i];
      }
      else if (arrStateString[i].length() != 0) {
        stateString = new StringBuffer(stateString).append(" OR ").append(arrStateString[i]).toString();
      }
    }

    return stateString;
  }
}
