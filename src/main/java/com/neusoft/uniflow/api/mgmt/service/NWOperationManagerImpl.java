/*
 * Runs operation-log queries against log_enginemsg through the global session's persistence. A
 * caller gets the filter from getOperFilter(), sets its kind and conditions, then calls
 * getResult(), which dispatches on the kind. Row queries build NWOperationInfo objects page by
 * page, statistic kinds return one Long, and grouping kinds return a flat Vector of column values.
 * ROLE_GROUP counts messages for each role in the organization by expanding that role's members
 * into an IN list.
 */
package com.neusoft.uniflow.api.mgmt.service;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.mgmt.NWOperationInfo;
import com.neusoft.uniflow.api.mgmt.NWOperationInfoImpl;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

public class NWOperationManagerImpl
    implements NWOperationManager {
  /**
   * Each manager instance has its own filter and its conditions.
   */
  private NWOperationFilterImpl filter = null;
  private NWSessionImpl session;
  private IPersistence persistence;

  public NWOperationManagerImpl() {
    // Bound to the global session at construction; the filter later receives the same session for
    // role lookups.
    this.session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
    this.persistence = session.getPersistence();
  }

  public NWOperationFilter getOperFilter() {
    // Created on the first call and returned as the same instance afterwards, so the conditions
    // set on it are the ones getResult reads.
    if (filter == null)
      filter = new NWOperationFilterImpl(session);
    return filter;
  }

  public Object getResult() throws NWException{
    // filter stays null until getOperFilter() has run, so that call must come first.
    switch (filter.getKind()) {
      case NWOperationFilterImpl.QUERY_PERSON:
      case NWOperationFilterImpl.QUERY_ROLE:
      case NWOperationFilterImpl.QUERY_OPER:
      case NWOperationFilterImpl.QUERY_ALL:
        return openOperList();
      case NWOperationFilterImpl.STAT_PERSON:
      case NWOperationFilterImpl.STAT_ROLE:
      case NWOperationFilterImpl.STAT_OPER:
        return getOperNum();
      case NWOperationFilterImpl.PERSON_GROUP:
      case NWOperationFilterImpl.OPER_GROUP:
      case NWOperationFilterImpl.PERSON_OPER_GROUP:
        return openPersonStatList(filter.getKind());
      default:
        // ROLE_GROUP and any unrecognized kind land here; for an unrecognized kind
        // openRoleStatList returns an empty Vector instead of the 20003 that toSQL would raise.
        return openRoleStatList(filter.getKind());
    }
  }

  private Vector openOperList() throws NWException{
    Vector operList = new Vector();
    NWOperationInfo oper = null;
    NWResultSet rs = null;
    try {
      // Paged query using the filter's first row and page size; a toSQL error such as 20003 is
      // caught below and reported as 30101, like any database failure.
      rs = persistence.executeQuery(filter.toSQL(),
                                    filter.getPageFirst(),
                                    filter.getPageSize(), "", false);
      while (rs.next()) {
        oper = new NWOperationInfoImpl();
        oper.setId(rs.getString("message_id"));
        oper.setReceiveAccount(rs.getString("receiver_account"));
        oper.setSendAccount(rs.getString("sender_account"));
        oper.setOperName(rs.getInt("event_id"));
        oper.setOperTime(rs.getDate("event_time"));
        oper.setMessageType(rs.getInt("message_type"));
        oper.setOperObj(rs.getString("parameter"));
        oper.setDelayTime(rs.getLong("delay_time"));
        oper.setResult(rs.getString("return_value"));
        operList.add(oper);
      }
      return operList;
    }
    catch (Exception e) {
      throw new NWException(30101);
    }
  }

  private Long getOperNum() throws NWException{
    long num = 0;
    // A count query yields one row; if none comes back the result is 0. Errors here are not
    // wrapped the way the other query methods wrap them.
    NWResultSet rs = persistence.executeQuery(filter.toSQL());
    if (rs.next()) {
      num = rs.getLong(1);
    }
    return new Long(num);
  }

  private Vector openPersonStatList(int kind) throws NWException{
    Vector list = new Vector();
    try {
      NWResultSet rs = persistence.executeQuery(filter.toSQL());
      // Rows are flattened in column order: PERSON_GROUP rows (u1,3) and (u2,1) give [u1, 3, u2,
      // 1]; OPER_GROUP gives event id and count pairs, and PERSON_OPER_GROUP gives account, event
      // id and count triples. Readers must step through the Vector by the same width.
      switch (kind) {
        case NWOperationFilterImpl.PERSON_GROUP:
          while (rs.next()) {
            list.add(rs.getString(1));
            list.add(new Integer(rs.getInt(2)));
          }
          break;
        case NWOperationFilterImpl.OPER_GROUP:
          while (rs.next()) {
            list.add(new Integer(rs.getInt(1)));
            list.add(new Integer(rs.getInt(2)));
          }
          break;
        case NWOperationFilterImpl.PERSON_OPER_GROUP:
          while (rs.next()) {
            list.add(rs.getString(1));
            list.add(new Integer(rs.getInt(2)));
            list.add(new Integer(rs.getInt(3)));
          }
          break;
      }
      return list;
    }
    catch (Exception e) {
      throw new NWException(30102);
    }
  }

  private Vector openRoleStatList(int kind) throws NWException{
    if (kind == NWOperationFilterImpl.ROLE_GROUP)
      return openStatRoleGroup();
    return new Vector();
  }

  private Vector openStatRoleGroup() throws NWException{
    Vector ret = new Vector();
    Vector roles = null;
    try {
      // Any failure while listing roles becomes 20020 without a role id.
      roles = openRoleList();
    }
    catch (Exception e) {
      throw new NWException(20020);
    }
    for (int i = 0; i < roles.size(); i++) {
      NWRole role = (NWRole) roles.elementAt(i);
      // Runs one COUNT query per role; a 20020 from expanding one role's members propagates and
      // ends the whole loop.
      NWResultSet rs = persistence.executeQuery(getSQLStr( (role.getID())));
      if (rs.next()) {
        // Each role adds its id and then its count, e.g. [r1, 4, r2, 0].
        ret.add(role.getID());
        ret.add(new Integer(rs.getInt(1)));
      }
    }
    return ret;
  }

  private Vector openRoleList() throws Exception {
    return session.getOrg().openRoleList();
  }

  // 生成角色成员列表形式的IN条件，如('id1','id2')
  private String getInRoleStr(String rid) throws NWException{
    Vector pids = null;
    try {
      pids = session.getOrg().getRole(rid).openMemberList();
    }
    catch (Exception e) {
      throw new NWException(20020, rid);
    }
    // Builds the list the same way as NWOperationFilterImpl: each id plus quote-comma-quote, then
    // the last two characters are cut and a closing parenthesis added; a role with no members
    // gives ('').
    StringBuffer strbuf = new StringBuffer("('");
    for (int i = 0; i < pids.size(); i++) {
      NWPerson person = (NWPerson) pids.elementAt(i);
      strbuf.append(escapeLiteral(person.getID()));
      strbuf.append("','");
    }
    if (strbuf.length() > 2) {
      strbuf.delete(strbuf.length() - 2, strbuf.length());
      strbuf.append(")");
    }
    else
      strbuf.append("')");
    return strbuf.toString();
  }

  private static String escapeLiteral(String value) {
    return value == null ? null : value.replaceAll("'", "''");
  }

  private String getSQLStr(String rid) throws NWException{
    StringBuffer sql = new StringBuffer();
    sql.append(
        "SELECT COUNT(*) FROM log_enginemsg WHERE sender_account IN ");
    sql.append(getInRoleStr(rid));
    if (filter.getBeginDate() != null) {
      sql.append(" AND event_time>='");
      sql.append(Util.format(filter.getBeginDate()));
      sql.append("'");
    }
    if (filter.getEndDate() != null) {
      sql.append(" AND event_time<='");
      sql.append(Util.format(filter.getEndDate()));
      sql.append("'");
    }
    return sql.toString();
  }

}
