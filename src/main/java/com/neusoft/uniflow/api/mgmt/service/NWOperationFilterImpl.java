/*
 * Turns query conditions on the log_enginemsg table into one SQL string. Callers set a kind and
 * the conditions that kind reads. toSQL() then builds the SELECT list from the kind and appends
 * the matching WHERE, ORDER BY or GROUP BY part. The page range is only stored here, for the
 * caller to pass to the query. Role conditions are expanded through the session's organization
 * into a list of member ids.
 */
package com.neusoft.uniflow.api.mgmt.service;

import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class NWOperationFilterImpl
    implements NWOperationFilter, Serializable {
  private int kind;
  /**
   * first and count are the page start and size, read back by NWOperationManagerImpl for paged
   * queries; they never enter the SQL.
   */
  private int first;
  private int count;
  /**
   * Event id matched by QUERY_OPER and STAT_OPER; -1 drops the event condition. Neither the
   * constructor nor reset() sets it, so it starts at 0 and survives a reset.
   */
  private int oper;
  private String pid;
  private String rid;
  private Date begin;
  private Date end;
  /**
   * Only the generate methods append to it, and each toSQL() call replaces it with a new buffer.
   */
  private StringBuffer sqlstr;
  /**
   * Used only to reach the organization when a role is expanded into member ids.
   */
  private NWSessionImpl session;

  public NWOperationFilterImpl(NWSessionImpl session) {
    kind = 0;
    first = 0;
    count = 0;
    pid = null;
    rid = null;
    begin = null;
    end = null;
    sqlstr = new StringBuffer();
    this.session = session;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  public int getKind() {
    return kind;
  }

  public void setPageInfo(int first, int count) {
    this.first = first;
    this.count = count;
  }

  public int getPageFirst() {
    return first;
  }

  public int getPageSize() {
    return count;
  }

  public void setPid(String id) {
    pid = id;
  }

  public void setRoleId(String id) {
    rid = id;
  }

  public void setOper(int oper) {
    this.oper = oper;
  }

  public void setDates(Date begin, Date end) {
    this.begin = begin;
    this.end = end;
  }

  public Date getBeginDate() {
    return begin;
  }

  public Date getEndDate() {
    return end;
  }

  public String toSQL() throws NWException {
    // A fresh buffer on each call, so calling toSQL() twice returns the same text instead of
    // doubled clauses.
    sqlstr = new StringBuffer();
    // The select part must come first: it ends with FROM log_enginemsg and a space, so the WHERE
    // or GROUP BY appended next reads correctly. Example: kind QUERY_OPER, oper 5, begin set and
    // end null give SELECT message_id,... FROM log_enginemsg WHERE event_id=5 AND event_time>= the
    // begin date as Util.format renders it.
    generateSelectStr();
    generateWhereStr();
    return sqlstr.toString();
  }

  public void reset() {
    kind = 0;
    first = 0;
    count = 0;
    // The constructor sets pid and rid to null, but here they become empty strings, so after reset
    // a QUERY_PERSON passes the null check and builds sender_account=''.
    pid = "";
    rid = "";
    begin = null;
    end = null;
    sqlstr = new StringBuffer();
  }

  private void generateSelectStr() throws NWException{
    switch (kind) {
      case QUERY_PERSON:
      case QUERY_ROLE:
      case QUERY_OPER:
      case QUERY_ALL:
        sqlstr.append(
            "SELECT message_id,receiver_account,sender_account,event_id,");
        sqlstr.append(
            "event_time,message_type,parameter,delay_time,return_value ");
        break;
      case STAT_PERSON:
      case STAT_ROLE:
      case STAT_OPER:
        // Statistic kinds return one count over the same WHERE that their query kind uses.
        sqlstr.append("SELECT count(1) ");
        break;
      case PERSON_GROUP:
        sqlstr.append("SELECT sender_account,count(sender_account)");
        break;
      case ROLE_GROUP:
        // 角色分组统计由NWOperationManagerImpl按角色逐个查询
        break;
      case OPER_GROUP:
        sqlstr.append("SELECT event_id,count(event_id)");
        break;
      case PERSON_OPER_GROUP:
        sqlstr.append("SELECT sender_account,event_id,COUNT(event_id)");
        break;
       default:
        // Any other kind fails here, before any WHERE is built, with the kind number in the error.
        throw new NWException(20003, new Integer(kind).toString());
    }
    sqlstr.append(" FROM log_enginemsg ");
  }

  private void generateWhereStr() throws NWException{
    switch (kind) {
      case QUERY_PERSON:
      case STAT_PERSON:
        generateQueryPersonWhereStr(this.pid);
        break;
      case QUERY_ROLE:
      case STAT_ROLE:
        generateQueryRoleWhereStr(this.rid);
        break;
      case QUERY_OPER:
      case STAT_OPER:
        generateQueryOperWhereStr(this.oper);
        break;
      case QUERY_ALL:
        generateQueryAllWhereStr();
        break;
      case PERSON_GROUP:
        generateStatPersonGroup();
        break;
      case ROLE_GROUP:
        break;
      case OPER_GROUP:
        generateStatOperGroup();
        break;
      case PERSON_OPER_GROUP:
        generateStatPersonOperGroup();
        break;
      default:
        throw new NWException(20003);
    }
  }

  private void generateQueryPersonWhereStr(String pid) throws NWException{
    // A null person id is rejected with 20003 rather than turned into sender_account='null'.
    if (pid == null)
      throw new NWException(20003, "null");
    // Person queries use only pid; begin and end are not applied.
    sqlstr.append("WHERE sender_account='");
    sqlstr.append(escapeLiteral(pid));
    sqlstr.append("'");
  }

  private static String escapeLiteral(String value) {
    return value == null ? null : value.replaceAll("'", "''");
  }

  private void generateQueryRoleWhereStr(String rid) throws NWException{
    if (rid == null)
      throw new NWException(20003, "null");
    // No space comes before the list, giving e.g. WHERE sender_account IN('a','b'); dates are not
    // applied to role queries.
    sqlstr.append("WHERE sender_account IN");
    sqlstr.append(getInRoleStr(rid));
  }

  private void generateQueryOperWhereStr(int oper) {
    boolean flag = false;
    // flag records whether WHERE has been written, so each later date condition chooses between
    // AND and WHERE.
    if (oper != -1) {
      sqlstr.append("WHERE event_id=");
      sqlstr.append(oper);
      flag = true;
    }
    if (begin != null && flag) {
      sqlstr.append(" AND event_time>='");
      sqlstr.append(Util.format(begin));
      sqlstr.append("'");
    }
    else if (begin != null) {
      sqlstr.append(" WHERE event_time>='");
      sqlstr.append(Util.format(begin));
      sqlstr.append("'");
      flag = true;
    }
    if (end != null && flag) {
      sqlstr.append(" AND event_time<='");
      sqlstr.append(Util.format(end));
      sqlstr.append("'");
    }
    else if (end != null) {
      // With neither oper nor begin set, end opens the WHERE itself; with nothing set, the query
      // has no WHERE and covers every row.
      sqlstr.append(" WHERE event_time<='");
      sqlstr.append(Util.format(end));
      sqlstr.append("'");
    }
  }

  private void generateQueryAllWhereStr() {
    boolean flag = false;
    // begin opens the clause; end then joins with AND, or opens the clause itself if begin was
    // null.
    if (begin != null) {
      sqlstr.append("WHERE event_time>='");
      sqlstr.append(Util.format(begin));
      sqlstr.append("'");
      flag = true;
    }
    if (end != null) {
      if (flag)
        sqlstr.append(" AND ");
      else
        sqlstr.append(" WHERE ");
      sqlstr.append("event_time<='");
      sqlstr.append(Util.format(end));
      sqlstr.append("'");
    }
    // Rows come back oldest first; with no dates the whole table is returned.
    sqlstr.append(" ORDER BY event_time ASC");
  }

  /**
   * Produces one row per sender holding its message count, optionally limited to the date range.
   */
  private void generateStatPersonGroup() {
    boolean flag = false;
    if (begin != null) {
      sqlstr.append("WHERE event_time >='");
      sqlstr.append(Util.format(begin));
      sqlstr.append("'");
      flag = true;
    }
    if (end != null) {
      if (flag)
        sqlstr.append(" AND ");
      else
        sqlstr.append(" WHERE ");
      sqlstr.append("event_time<='");
      sqlstr.append(Util.format(end));
      sqlstr.append("'");
    }
    sqlstr.append(" GROUP BY sender_account");
  }

  /**
   * Produces rows of account, event id and count, so the result has three columns.
   */
  private void generateStatPersonOperGroup() {
    boolean flag = false;
    if (begin != null) {
      sqlstr.append("WHERE event_time>='");
      sqlstr.append(Util.format(begin));
      sqlstr.append("'");
      flag = true;
    }
    if (end != null) {
      if (flag)
        sqlstr.append(" AND ");
      else
        sqlstr.append(" WHERE ");
      sqlstr.append("event_time<='");
      sqlstr.append(Util.format(end));
      sqlstr.append("'");
    }
    sqlstr.append(" GROUP BY sender_account,event_id");
  }

  /**
   * Produces one row per event id with its count within the optional date range.
   */
  private void generateStatOperGroup() {
    boolean flag = false;
    if (begin != null) {
      sqlstr.append("WHERE event_time >='");
      sqlstr.append(Util.format(begin));
      sqlstr.append("'");
      flag = true;
    }
    if (end != null) {
      if (flag)
        sqlstr.append(" AND ");
      else
        sqlstr.append(" WHERE ");
      sqlstr.append("event_time<='");
      sqlstr.append(Util.format(end));
      sqlstr.append("'");
    }
    sqlstr.append(" GROUP BY event_id");
  }

  // 生成角色成员列表形式的IN条件，如('id1','id2')
  private String getInRoleStr(String rid) throws NWException {
    Vector personList = null;
    try {
      personList = session.getOrg().getRole(rid).openMemberList();
    }
    catch (Exception e) {
      // Any exception from the organization lookup is rethrown as 20020 carrying the role id, and
      // the original exception is dropped.
      throw new NWException(20020, rid);
    }
    // Each id is appended followed by quote-comma-quote, then the last two characters are cut and
    // a closing parenthesis added: members a and b give ('a','b'). A role with no members leaves
    // only the opening (' of length 2, which becomes ('') and matches only an empty account.
    StringBuffer strbuf = new StringBuffer("('");
    for (int i = 0; i < personList.size(); i++) {
      NWPerson person = (NWPerson) personList.elementAt(i);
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

}
