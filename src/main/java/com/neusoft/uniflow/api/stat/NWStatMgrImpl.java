/*
 * Computes workflow statistics and audit-message listings from a relational store reached through
 * the session's persistence layer. The statistics methods each query runtime and log tables, sort
 * the rows by a grouping key (process template, user or activity) and fold each run of equal keys
 * into one result object, flushing the previous group whenever the key changes and once more after
 * the loop. The date window and the process or member limits come from the current NWStatFilter,
 * which makeSQLCondition and makeProcCondition turn into WHERE text. The audit methods read or
 * count log_enginemsg rows, turning event codes and return codes into display text through
 * resource bundles and two static caches shared by every instance. The constructor must run first,
 * since it takes the persistence handle and loads the bundles the audit methods read.
 */
package com.neusoft.uniflow.api.stat;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Static fields (locale, bundles, caches) are not written by Java serialization; only the
 * per-instance filter, scratch string, session and persistence fields take part.
 */
public class NWStatMgrImpl implements NWStatMgr, Serializable {
    /**
     * Filter read by statbyProc, statbyMember and statProc on every call; it supplies the date
     * window, the process id and the member set, so changing it with setFilter changes the next
     * query built.
     */
    private NWStatFilter filter;

    /**
     * Cache from a raw return_value code to its display text, filled lazily by every audit listing
     * method; "-1" maps to the fixed text "Success!", any other code to its entry in
     * errorResources. Nothing in this class removes entries, so text resolved once is reused for
     * the life of the class.
     */
    private static Hashtable revalueHt = new Hashtable();

    /**
     * Cache from a raw event_id code to its display text looked up in logResources, filled and
     * read the same way as the return-value cache.
     */
    private static Hashtable enventHt = new Hashtable();

    /**
     * Scratch slot each audit listing method reuses per row, first for the event code and then for
     * the return code, before both are looked up in the caches.
     */
    private String temp;

    /**
     * Locale the two bundles were loaded for; it is static, so each new instance replaces it with
     * the JVM default locale at construction time.
     */
    private static Locale objLocale;

    /**
     * Bundle that maps event codes to display text; static, so every instance uses the one loaded
     * by the most recent constructor call.
     */
    private static ResourceBundle logResources;

    /**
     * Bundle that maps non-"-1" return codes to display text, shared and reloaded the same way as
     * the event bundle.
     */
    private static ResourceBundle errorResources;

    /**
     * Session used by statProc to load a process definition and its activity list.
     */
    private NWSessionImpl session = null;

    /**
     * Persistence handle every query in this class runs through; it is fetched from the session
     * once, in the constructor.
     */
    private IPersistence persistence;

    /**
     * 构造方法
     *
     * @param session session
     */
    public NWStatMgrImpl(NWSessionImpl session) {
        // A fresh filter is installed so the statistics methods have a filter to read even if
        // setFilter is never called.
        filter = new NWFilterImpl();
        this.session = session;
        // The handle is read once here, so the session must already hold its persistence object
        // when this instance is built.
        this.persistence = session.getPersistence();
        // These three static fields are overwritten on every construction;
        // ResourceBundle.getBundle throws MissingResourceException if either bundle cannot be
        // found, and construction then fails.
        objLocale = Locale.getDefault();
        logResources = ResourceBundle.getBundle("properties.nwlogevent", objLocale);
        errorResources = ResourceBundle.getBundle("properties.nwerror", objLocale);
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#setFilter(com.neusoft.uniflow.api.stat.NWStatFilter)
     */
    public void setFilter(NWStatFilter filter) {
        // The value is stored as given with no null check; the statistics methods dereference it,
        // so a null filter fails at the next statbyProc, statbyMember or statProc call.
        this.filter = filter;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#getFilter()
     */
    public NWStatFilter getFilter() {
        return this.filter;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#statbyProc()
     */
    public Vector statbyProc() throws NWException {
        // Result list with room for 10 entries that grows by 5; one NWStatbyProcImpl is added per
        // distinct templet_id.
        Vector statRlt = new Vector(10, 5);
        // Both halves read the same six columns and apply the same process-instance conditions, so
        // running and logged instances are combined; UNION drops rows identical in all six
        // columns, and the final ORDER BY over the whole union keeps each template's rows
        // together, which the grouping loop below depends on.
        String sql = new StringBuffer("select templet_id,templet_name,current_state,start_time,complete_time,proctemp_version_name from rt_processinstance").append(makeSQLCondition(true))
                .append(
                        " union select templet_id,templet_name,current_state,start_time,complete_time,proctemp_version_name from log_procinst").append(makeSQLCondition(true)).append(
                        " ORDER BY templet_id").toString();

        NWStatbyProcImpl statbyProc = null;

        // Starts as the empty string, so the first row whose templet_id is non-empty fails the
        // equality test and opens the first group.
        String templetID = "";
        int activeNum = 0;
        int incidentNumber = 0;
        int completeNumber = 0;

        int state;
        Date start;
        Date end;
        // Sum in milliseconds of (complete_time - start_time) over the completed rows of the
        // current group only; reset at each group break.
        long performTime = 0;

        try {
            NWResultSet rs = persistence.executeQuery(sql);
            while (rs.next()) {
                // A change of templet_id marks the end of the previous group's run in the sorted
                // rows.
                if (!(templetID.equals(rs.getString(1)))) {
                    templetID = rs.getString(1);
                    // No group exists yet on the very first break, so only earlier groups are
                    // flushed here; the last group is flushed after the loop.
                    if (statbyProc != null) {
                        // The instance total is the sum of the three buckets, so rows whose state
                        // falls outside 0 to 5 are read but counted nowhere.
                        statbyProc.setInstNumber(activeNum + incidentNumber
                                + completeNumber);
                        statbyProc.setActivedNumber(activeNum);
                        statbyProc.setCompletedNumber(completeNumber);
                        statbyProc.setIncidentNumber(incidentNumber);
                        // Average is total milliseconds divided by 1000 times the count, giving
                        // whole seconds with integer truncation; for example completed runs of 90
                        // s and 30 s give 120000 / 2000 = 60. The guard avoids dividing by zero
                        // when a template has no completed instance.
                        if (completeNumber > 0) {
                            statbyProc
                                    .setAverageTime(performTime
                                            / (1000 * completeNumber));
                        } else {
                            statbyProc.setAverageTime(0);
                        }
                        statRlt.add(statbyProc);
                    }
                    activeNum = 0;
                    incidentNumber = 0;
                    completeNumber = 0;
                    performTime = 0;
                    statbyProc = null;
                    // Name and version are taken from the first row of the group; later rows of
                    // the same template do not change them.
                    statbyProc = new NWStatbyProcImpl(templetID);
                    statbyProc.setProcTempVerName(rs.getString(6));
                    statbyProc.setProcdefName(rs.getString(2));
                }

                state = rs.getInt(3);
                // State codes are bucketed as 0 to 3 active, 4 completed and 5 incident; any other
                // value is ignored.
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        activeNum++;
                        break;
                    case 4:
                        completeNumber++;
                        break;
                    case 5:
                        incidentNumber++;
                        break;
                    default:
                        break;
                }
                // Only completed rows add to the duration total, matching the completed count used
                // as the divisor; such rows are expected to carry both a start and a complete
                // time, since both are dereferenced.
                if (state == 4) {
                    start = rs.getDate(4);
                    end = rs.getDate(5);
                    performTime += (end.getTime() - start.getTime());
                }
            }
            // The loop only flushes on a key change, so the final group is written here; if the
            // query returned no rows statbyProc is still null and an empty list is returned.
            if (statbyProc != null) {
                statbyProc.setInstNumber(activeNum + incidentNumber
                        + completeNumber);
                statbyProc.setActivedNumber(activeNum);
                statbyProc.setCompletedNumber(completeNumber);
                statbyProc.setIncidentNumber(incidentNumber);
                if (completeNumber > 0) {
                    statbyProc.setAverageTime(performTime
                            / (1000 * completeNumber));
                } else {
                    statbyProc.setAverageTime(0);
                }
                statRlt.add(statbyProc);
            }
            return statRlt;
        }
        catch (NWException nwe) {
            // Storage failures are rewrapped with code 26102; the same code is used by
            // statbyMember and statProc.
            throw new NWException(nwe, 26102);
        }

    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#statbyMember()
     */
    public Vector statbyMember() throws NWException {
        // One NWStatbyMemberImpl is added per distinct user_id.
        Vector statRlt = new Vector(10, 5);
        // Each half is already grouped per user, name and state with a count in column 4; UNION
        // ALL keeps both the runtime and the log count for the same key, and the loop adds them.
        // Only ORDER BY user_id is applied, so rows for one user stay together even if user_name
        // differs between them.
        String sql = new StringBuffer("SELECT user_id,user_name,current_state,count(workitem_ins_id) AS inst_num FROM rt_workiteminst").append(makeSQLCondition(false))
                .append(" GROUP BY user_id,user_name,current_state").append(
                        " UNION ALL SELECT user_id,user_name,current_state,count(workitem_ins_id) AS inst_num FROM log_workiteminst").append(makeSQLCondition(false)).append(
                        " GROUP BY user_id,user_name,current_state ORDER BY user_id").toString();

        NWStatbyMemberImpl statbyMember = null;

        String memberID = "";
        int workload = 0;
        int activeNum = 0;
        int incidentNum = 0;
        int completeNum = 0;

        int state;
        try {
            NWResultSet rs = persistence.executeQuery(sql);
            while (rs.next()) {
                // A new user_id closes the previous member's group and opens a new one, relying on
                // the ORDER BY user_id above.
                if (!(memberID.equals(rs.getString(1)))) {
                    memberID = rs.getString(1);
                    if (statbyMember != null) {
                        statbyMember.setActivedTask(activeNum);
                        statbyMember.setWorkload(workload);
                        statbyMember.setIncidentTask(incidentNum);
                        statbyMember.setCompletedTask(completeNum);
                        statRlt.add(statbyMember);
                    }
                    workload = 0;
                    activeNum = 0;
                    incidentNum = 0;
                    completeNum = 0;
                    statbyMember = null;
                    statbyMember = new NWStatbyMemberImpl(memberID);
                    // The account text comes from user_name of the group's first row.
                    statbyMember.setMemberAcount(rs.getString(2));
                }
                state = rs.getInt(3);
                // Column 4 is a pre-aggregated count, so it is added rather than incremented; for
                // example a user with rows (state 1, 3) and (state 4, 2) ends with workload 5,
                // active 3 and completed 2. States outside 0 to 5 add nothing, not even to
                // workload.
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        workload += rs.getInt(4);
                        activeNum += rs.getInt(4);
                        break;
                    case 4:
                        workload += rs.getInt(4);
                        completeNum += rs.getInt(4);
                        break;
                    case 5:
                        workload += rs.getInt(4);
                        incidentNum += rs.getInt(4);
                        break;
                    default:
                        break;
                }
            }
            // Flushes the last member; with no rows an empty list is returned.
            if (statbyMember != null) {
                statbyMember.setWorkload(workload);
                statbyMember.setActivedTask(activeNum);
                statbyMember.setIncidentTask(incidentNum);
                statbyMember.setCompletedTask(completeNum);
                statRlt.add(statbyMember);
            }
            return statRlt;
        }
        catch (NWException nwe) {
            throw new NWException(nwe, 26102);
        }

    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#statProc(java.lang.String)
     */
    public NWStatProc statProc(String procdefID) throws NWException {
        // Result keyed by the requested process definition id; its detail table maps activity name
        // to average run time in seconds.
        NWStatProcImpl statproc = new NWStatProcImpl(procdefID);
        NWProcDef procdef;
        NWActDef act;

        Hashtable detail = new Hashtable(5, 5);
        // Map from activity definition id to activity name; it drives both the SQL activity list
        // and the keys of the detail table.
        Hashtable acts = new Hashtable(5, 5);
        try {
            // 取得流程定义,将该流程中的活动存入到hashtable中,key为活动定义的id，value为活动定义的名称
            procdef = session.getProcDef("", procdefID, 0);
            statproc.setProcdefName(procdef.getName());
            statproc.setBuilder(procdef.getBuilder());

            Vector actList = procdef.openActivityList();
            Enumeration enumeration = actList.elements();
            while (enumeration.hasMoreElements()) {
                act = (NWActDef)enumeration.nextElement();
                // If two activities share an id, the later one's name replaces the earlier one.
                acts.put(act.getID(), act.getName());
            }
        }
        catch (NWException nwe) {
            // Failure to load the definition is rewrapped with code 26102 before any
            // activity-instance query runs.
            throw new NWException(nwe, 26102);
        }

        // Rows are ordered by activity_tmp_id so each activity's instances are contiguous for the
        // grouping loop; the two placeholders in makeProcCondition are the filter's start and end
        // dates, bound in that order below.
        String sql = new StringBuffer("SELECT activity_tmp_id,create_time,complete_time from rt_actinst ").append(makeProcCondition(acts)).append(" ORDER BY activity_tmp_id").toString();

        Date start;
        Date end;
        String actDefID = "";
        int performTime = 0;
        int instNum = 0;
        try {
            // The filter's start and end dates are both dereferenced here, so both must be set
            // before statProc is called.
            Object[] params = new Object[] { //过滤有效日期
                    new Timestamp(filter.getStartDate().getTime()),
                    new Timestamp(filter.getEndDate().getTime())};
            NWResultSet rs = persistence.executeQuery(sql, params);

            // 将各个活动的执行时间计算出来存入detail中
            while (rs.next()) {
                // On a key change the previous activity's average is stored under its name, looked
                // up through acts; activities that share a name therefore overwrite one another in
                // detail.
                if (!actDefID.equals(rs.getString(1))) {
                    if (instNum > 0) {
                        detail.put(acts.get(actDefID), new Integer(
                                performTime / instNum));
                    }
                    // The new key is taken even if this row is then skipped for lacking a complete
                    // time, so the group still starts here.
                    actDefID = rs.getString(1);
                    performTime = 0;
                    instNum = 0;
                }
                start = rs.getDate(2);
                end = rs.getDate(3);
                // Rows without a complete time count neither toward the total nor the divisor; for
                // example completed runs of 100 s and 50 s plus one open run give 150 / 2 = 75.
                if (end == null) {
                    continue;
                }

                performTime += (int) ((end.getTime() - start.getTime()) / 1000); // seconds, as statbyProc
                instNum++;
            }
            // 最后一条记录存入detail中
            if (instNum > 0) {
                detail.put(acts.get(actDefID), new Integer(performTime
                        / instNum));
            }
        }
        catch (NWException nwe) {
            throw new NWException(nwe, 26102);
        }
        statproc.setDetail(detail);
        return statproc;
    }

    /**
     * 构造访问数据库的where语句
     *
     * @return String where组成的字符串
     */
    private String makeProcCondition(Hashtable acts) {
        // Builds the condition for activity instances: date window as two placeholders, states 4
        // or 5 only, and an OR list with one escaped activity_tmp_id literal per key of acts.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" WHERE");
        buffer.append(
                " create_time>= ? AND (complete_time<= ? OR complete_time is NULL)");
        buffer.append(" AND (current_state=4 or current_state=5)");
        boolean first = true;

        buffer.append(" AND (");
        // Hashtable key order is unspecified, so the order of the OR terms can vary between calls;
        // it does not change which rows match.
        Enumeration enumeration = acts.keys();
        while (enumeration.hasMoreElements()) {
            String id = (String)enumeration.nextElement();

            // 第一条记录的时候不加'OR'
            if (first) {
                first = false;
            } else {
                buffer.append(" OR");
            }
            buffer.append(new StringBuffer(" activity_tmp_id='").append(
                    escapeLiteral(id)).append("'").toString());

        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * 将字符串中的单引号转义,用于SQL字符串常量
     *
     * @param value 原始字符串
     * @return String 转义后的字符串
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value stays inside its quoted SQL literal, for example
        // O'Brien becomes O''Brien; the pattern and replacement contain no regex or group
        // metacharacters, and a null value throws NullPointerException.
        return value.replaceAll("'", "''");
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#newFilterInstance()
     */
    public NWStatFilter newFilterInstance() {
        // Each call returns a new, independent filter that is not installed; pass it to setFilter
        // to make it take effect.
        return new NWFilterImpl();
    }

    /**
     * 构造访问数据库的where语句
     *
     * @return String where组成的字符串
     */
    private String makeSQLCondition(boolean filterProc) {
        // filterProc true builds the condition for process-instance tables (start_time and
        // templet_id); false builds it for work-item tables (create_time and user_id). The result
        // always begins with " WHERE ".
        StringBuffer sql = new StringBuffer();
        sql.append(" WHERE ");

        // Dates are formatted by Util.format and inlined as quoted literals, not bound as
        // parameters, so the filter's start and end dates must both be non-null.
        String startTime = Util.format(this.filter.getStartDate());
        String endTime = Util.format(this.filter.getEndDate());

        if (filterProc) {
            sql.append(" start_time>='");
            sql.append(startTime);
            sql.append("'");
        } else {
            sql.append(" create_time>='");
            sql.append(startTime);
            sql.append("'");
        }

        // The complete_time clause is identical for both table kinds; a null complete_time passes,
        // so still-running items inside the start bound are included.
        if (filterProc) {
            sql.append(" AND (complete_time<='");
            sql.append(endTime);
            sql.append("' OR complete_time is NULL)");
        } else {
            sql.append(" AND (complete_time<='");
            sql.append(endTime);
            sql.append("' OR complete_time is NULL)");
        }

        // The process restriction applies only to process-instance queries, and only when the
        // filter's process id is not the empty string.
        if (filterProc && (!this.filter.getProcDefID().equals(""))) {
            sql.append(new StringBuffer(" AND templet_id='").append(
                    escapeLiteral(this.filter.getProcDefID())).append("'").
                       toString());
        }

        // Only the keys of the member table are used, as user ids; its values are never read.
        Hashtable member = this.filter.getMembers();
        // Member restriction applies only to work-item queries; an empty member table means no
        // user restriction, and the terms are joined by OR so any listed user matches.
        if (!filterProc && (!member.isEmpty())) {
            sql.append(" AND (");
            boolean firstMember = true;
            String userID = "";
            Enumeration enumeration = member.keys();
            while (enumeration.hasMoreElements()) {
                if (!firstMember) {
                    sql.append(" OR ");
                } else {
                    firstMember = false;
                }
                userID = (String)enumeration.nextElement();
                sql.append(new StringBuffer(" user_id='").append(
                        escapeLiteral(userID)).
                           append("'").
                           toString());
            }
            sql.append(")");
        }
        return sql.toString();
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditMessage(String)
     */
    public Vector auditMessage(String personID) throws NWException {
        // Each auditMessage overload passes its arguments straight to the auditUserMessage
        // overload with the same parameter list, so their checks and results are the same.
        return auditUserMessage(personID);
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditMessage(String,
     *      String)
     */
    public Vector auditMessage(String personID, String eventID) throws
            NWException {

        return auditUserMessage(personID, eventID);
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditMessage(String,
     *      Date, Date)
     */
    public Vector auditMessage(String personID, Date date1, Date date2) throws
            NWException {

        return auditUserMessage(personID, date1, date2);

    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditMessage(String,
     *      String, Date, Date)
     */
    public Vector auditMessage(String personID, String eventID, Date date1,
                               Date date2) throws NWException {

        return auditUserMessage(personID, eventID, date1, date2);
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditMessage(String,
     *      NWFilter)
     */
    public Vector auditMessage(String personID, NWFilter filter) throws
            NWException {

        return auditUserMessage(personID, filter);
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMesNum(String)
     */
    public int auditUserMesNum(String userID) throws NWException {
        // A null user id is rejected with code 20003 before any query is built.
        if (userID == null) {
            throw new NWException(20003);
        }
        StringBuffer strSql = new StringBuffer(512);
        strSql.append("SELECT count(1) ");
        strSql.append("FROM log_enginemsg WHERE sender_account=?");

        Object[] params = {userID};
        // The user id is bound as a parameter, so it needs no escaping here.
        NWResultSet rs = persistence.executeQuery(strSql.toString(), params);

        // A count query yields one row; 0 is returned only if the result set is empty.
        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMessage(String)
     */
    public Vector auditUserMessage(String userID) throws NWException {
        // Lists every engine message whose sender is the given user, one NWAuditMessageImpl per
        // row in query order; a null user id is rejected with code 20003.
        if (userID == null) {
            throw new NWException(20003);
        }
        Vector msgVector = new Vector();
        NWAuditMessageImpl msg;
        StringBuffer sql = new StringBuffer(512);

        sql.append("SELECT server_id,message_id,receiver_account,");
        sql.append("sender_account,event_id,event_time,message_type,");
        sql.append("parameter,delay_time,return_value ");
        sql.append("FROM log_enginemsg WHERE sender_account=?");

        Object[] params = {userID};
        NWResultSet rs = persistence.executeQuery(sql.toString(), params);

        while (rs.next()) {
            msg = new NWAuditMessageImpl();
            msg.setServerID(rs.getString(1));
            msg.setMessageID(rs.getString(2));
            msg.setReceiveAccount(rs.getString(3));
            // The sender_account column is what is stored as the message's person id.
            msg.setPersonID(rs.getString(4));
            temp = rs.getString(5);

            // Event codes resolve through the static cache first and fall back to logResources; a
            // code missing from the bundle makes getString throw MissingResourceException, and a
            // null code fails in the Hashtable lookup.
            if (enventHt.containsKey(temp)) {
                msg.setEventID(enventHt.get(temp).toString());
            } else {
                msg.setEventID(logResources.getString(temp));
                enventHt.put(temp, msg.getEventID());
            }

            Date eventTime = rs.getDate(6);
            // A null event time leaves the message's time unset instead of formatting it.
            if (eventTime != null) {
                msg.setEveTime(Util.format(eventTime));
            }

            msg.setMessageType(rs.getInt(7));
            msg.setParameter(rs.getString(8));
            msg.setDelayTime(rs.getInt(9));
            temp = rs.getString(10);

            // Return code "-1" is mapped to the fixed text "Success!" without consulting a bundle;
            // every other code resolves through errorResources and is cached afterwards.
            if (revalueHt.containsKey(temp)) {
                msg.setReValue(revalueHt.get(temp).toString());
            } else if (temp.equals("-1")) {
                msg.setReValue("Success!");
                revalueHt.put("-1", "Success!");
            } else {
                msg.setReValue(errorResources.getString(temp));
                revalueHt.put(temp, msg.getReValue());
            }
            msgVector.addElement(msg);
        }
        return msgVector;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMesNum(String,String)
     */
    public int auditUserMesNum(String userID, String eventID) throws
            NWException {
        // Both ids are required here and rejected with code 20003 when null.
        if (userID == null || eventID == null) {
            throw new NWException(20003);
        }
        StringBuffer strSql = new StringBuffer(512);
        strSql.append("SELECT count(1) ");
        strSql.append("FROM log_enginemsg WHERE sender_account=?");
        strSql.append(" AND event_id=?");

        Object[] params = {userID, eventID};
        NWResultSet rs = persistence.executeQuery(strSql.toString(), params);

        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMessage(String,
     *      String)
     */
    public Vector auditUserMessage(String userID, String eventID) throws
            NWException {
        // Same listing as the one-argument form, narrowed to one event code, which is bound as a
        // second parameter.
        if (userID == null || eventID == null) {
            throw new NWException(20003);
        }
        Vector msgVector = new Vector();
        NWAuditMessageImpl msg;
        StringBuffer sql = new StringBuffer(512);

        sql.append("SELECT server_id,message_id,receiver_account,");
        sql.append("sender_account,event_id,event_time,message_type,");
        sql.append("parameter,delay_time,return_value ");
        sql.append("FROM log_enginemsg WHERE sender_account=?");
        sql.append(" AND event_id=?");

        Object[] params = {userID, eventID};
        NWResultSet rs = persistence.executeQuery(sql.toString(), params);

        while (rs.next()) {
            msg = new NWAuditMessageImpl();
            msg.setServerID(rs.getString(1));
            msg.setMessageID(rs.getString(2));
            msg.setReceiveAccount(rs.getString(3));
            msg.setPersonID(rs.getString(4));
            temp = rs.getString(5);

            if (enventHt.containsKey(temp)) {
                msg.setEventID(enventHt.get(temp).toString());
            } else {
                msg.setEventID(logResources.getString(temp));
                enventHt.put(temp, msg.getEventID());
            }

            Date eventTime = rs.getDate(6);
            if (eventTime != null) {
                msg.setEveTime(Util.format(eventTime));
            }
            msg.setMessageType(rs.getInt(7));
            msg.setParameter(rs.getString(8));
            msg.setDelayTime(rs.getInt(9));
            temp = rs.getString(10);

            if (revalueHt.containsKey(temp)) {
                msg.setReValue(revalueHt.get(temp).toString());
            } else if (temp.equals("-1")) {
                msg.setReValue("Success!");
                revalueHt.put("-1", "Success!");
            } else {
                msg.setReValue(errorResources.getString(temp));
                revalueHt.put(temp, msg.getReValue());
            }
            msgVector.addElement(msg);
        }
        return msgVector;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMesNum(String,
     *      Date, Date)
     */
    public int auditUserMesNum(String userID, Date date1, Date date2) throws
            NWException {
        // Only the user id is checked; the dates are dereferenced when building the parameters, so
        // they must be non-null.
        if (userID == null) {
            throw new NWException(20003);
        }
        StringBuffer strSql = new StringBuffer(512);
        strSql.append("SELECT count(1) ");
        strSql.append("FROM log_enginemsg WHERE sender_account=?");
        // Both bounds are inclusive and are bound as Timestamp values in start, end order.
        strSql.append(" AND event_time>=? AND event_time<=?");

        Object[] params = {userID, new Timestamp(date1.getTime()),
                          new Timestamp(date2.getTime())};
        NWResultSet rs = persistence.executeQuery(strSql.toString(), params);

        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMessage(String,
     *      Date, Date)
     */
    public Vector auditUserMessage(String userID, Date date1, Date date2) throws
            NWException {
        // Same listing as the one-argument form, limited to messages whose event_time lies between
        // the two dates inclusive.
        if (userID == null) {
            throw new NWException(20003);
        }
        Vector msgVector = new Vector();
        NWAuditMessageImpl msg;
        StringBuffer sql = new StringBuffer(512);

        sql.append("SELECT server_id,message_id,receiver_account,");
        sql.append("sender_account,event_id,event_time,message_type,");
        sql.append("parameter,delay_time,return_value ");
        sql.append("FROM log_enginemsg WHERE sender_account=?");
        sql.append(" AND event_time>=? AND event_time<=?");

        Object[] params = {userID, new Timestamp(date1.getTime()),
                          new Timestamp(date2.getTime())};
        NWResultSet rs = persistence.executeQuery(sql.toString(), params);

        while (rs.next()) {
            msg = new NWAuditMessageImpl();
            msg.setServerID(rs.getString(1));
            msg.setMessageID(rs.getString(2));
            msg.setReceiveAccount(rs.getString(3));
            msg.setPersonID(rs.getString(4));
            temp = rs.getString(5);

            if (enventHt.containsKey(temp)) {
                msg.setEventID(enventHt.get(temp).toString());
            } else {
                msg.setEventID(logResources.getString(temp));
                enventHt.put(temp, msg.getEventID());
            }

            Date eventTime = rs.getDate(6);
            if (eventTime != null) {
                msg.setEveTime(Util.format(eventTime));
            }

            msg.setMessageType(rs.getInt(7));
            msg.setParameter(rs.getString(8));
            msg.setDelayTime(rs.getInt(9));
            temp = rs.getString(10);

            if (revalueHt.containsKey(temp)) {
                msg.setReValue(revalueHt.get(temp).toString());
            } else if (temp.equals("-1")) {
                msg.setReValue("Success!");
                revalueHt.put("-1", "Success!");
            } else {
                msg.setReValue(errorResources.getString(temp));
                revalueHt.put(temp, msg.getReValue());
            }
            msgVector.addElement(msg);
        }
        return msgVector;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMesNum(String,
     *      String, Date, Date)
     */
    public int auditUserMesNum(String userID, String eventID, Date date1,
                               Date date2) throws NWException {
        // Only the user id is checked here; the dates must also be non-null.
        if (userID == null) {
            throw new NWException(20003);
        }
        StringBuffer strSql = new StringBuffer(512);
        strSql.append("SELECT count(1) ");
        strSql.append("FROM log_enginemsg WHERE sender_account=?");
        strSql.append(" AND event_id=?");
        strSql.append(" AND event_time>=? AND event_time<=?");

        // a null eventID is compared as the text "null"
        Object[] params = {userID, String.valueOf(eventID),
                          new Timestamp(date1.getTime()),
                          new Timestamp(date2.getTime())};
        NWResultSet rs = persistence.executeQuery(strSql.toString(), params);

        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMessage(String,
     *      String, Date, Date)
     */
    public Vector auditUserMessage(String userID, String eventID, Date date1,
                                   Date date2) throws NWException {
        // Unlike the counting overload with the same parameters, this method rejects a null event
        // id with code 20003 as well as a null user id.
        if (userID == null || eventID == null) {
            throw new NWException(20003);
        }
        Vector msgVector = new Vector();
        NWAuditMessageImpl msg;
        StringBuffer sql = new StringBuffer(512);

        sql.append("SELECT server_id,message_id,receiver_account,");
        sql.append("sender_account,event_id,event_time,message_type,");
        sql.append("parameter,delay_time,return_value ");
        sql.append("FROM log_enginemsg WHERE sender_account=?");
        sql.append(" AND event_id=?");
        sql.append(" AND event_time>=? AND event_time<=?");

        // Parameters follow the placeholder order: sender, event, start time, end time.
        Object[] params = {userID, eventID, new Timestamp(date1.getTime()),
                          new Timestamp(date2.getTime())};
        NWResultSet rs = persistence.executeQuery(sql.toString(), params);

        while (rs.next()) {
            msg = new NWAuditMessageImpl();
            msg.setServerID(rs.getString(1));
            msg.setMessageID(rs.getString(2));
            msg.setReceiveAccount(rs.getString(3));
            msg.setPersonID(rs.getString(4));
            temp = rs.getString(5);

            if (enventHt.containsKey(temp)) {
                msg.setEventID(enventHt.get(temp).toString());
            } else {
                msg.setEventID(logResources.getString(temp));
                enventHt.put(temp, msg.getEventID());
            }

            Date eventTime = rs.getDate(6);
            if (eventTime != null) {
                msg.setEveTime(Util.format(eventTime));
            }
            msg.setMessageType(rs.getInt(7));
            msg.setParameter(rs.getString(8));
            msg.setDelayTime(rs.getInt(9));
            temp = rs.getString(10);

            if (revalueHt.containsKey(temp)) {
                msg.setReValue(revalueHt.get(temp).toString());
            } else if (temp.equals("-1")) {
                msg.setReValue("Success!");
                revalueHt.put("-1", "Success!");
            } else {
                msg.setReValue(errorResources.getString(temp));
                revalueHt.put(temp, msg.getReValue());
            }
            msgVector.addElement(msg);
        }
        return msgVector;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMesNum(String,
     *      NWFilter)
     */
    public int auditUserMesNum(String userID, NWFilter filter) throws
            NWException {
        // The filter is dereferenced without a check, so a null filter throws
        // NullPointerException.
        if (userID == null) {
            throw new NWException(20003);
        }
        StringBuffer strSql = new StringBuffer(512);
        strSql.append("SELECT count(1) ");
        strSql.append("FROM log_enginemsg WHERE sender_account=?");
        // The filter's result string is appended as raw SQL after AND; a null or empty string adds
        // no condition.
        if (filter.getResultString() != null &&
            filter.getResultString().length() != 0) {
            strSql.append(" AND ");
            strSql.append(filter.getResultString());
        }

        Object[] params = {userID};
        NWResultSet rs = persistence.executeQuery(strSql.toString(), params);

        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditUserMessage(String,
     *      NWFilter)
     */
    public Vector auditUserMessage(String userID, NWFilter filter) throws
            NWException {
        // Paged listing for one user: rows come back through the paging overload of executeQuery
        // using the filter's start row, fetch size, ordering column and direction.
        if (userID == null) {
            throw new NWException(20003);
        }
        Vector msgVector = new Vector();
        NWAuditMessageImpl msg;
        StringBuffer sql = new StringBuffer(512);

        // server_id is not selected here, so every column index below is one lower than in the
        // other listing methods and the message's server id is left unset.
        sql.append("SELECT message_id,receiver_account,");
        sql.append("sender_account,event_id,event_time,message_type,");
        sql.append("parameter,delay_time,return_value ");
        // The paging call below takes no parameter array, so the user id is inlined as a quoted
        // literal and escaped.
        sql.append("FROM log_enginemsg WHERE sender_account='");
        sql.append(escapeLiteral(userID));
        sql.append("'");
        if (filter.getResultString() != null &&
            filter.getResultString().length() != 0) {
            sql.append(" AND ");
            sql.append(filter.getResultString());
        }
        try {
            NWResultSet rs = persistence.executeQuery(sql.toString(),
                    filter.getStartRow(),
                    filter.getFetchSize(), filter.getOrderBy(), filter.isAsc());

            while (rs.next()) {
                msg = new NWAuditMessageImpl();
                msg.setMessageID(rs.getString(1));
                msg.setReceiveAccount(rs.getString(2));
                msg.setPersonID(rs.getString(3));
                temp = rs.getString(4);

                if (enventHt.containsKey(temp)) {
                    msg.setEventID(enventHt.get(temp).toString());
                } else {
                    msg.setEventID(logResources.getString(temp));
                    enventHt.put(temp, msg.getEventID());
                }

                Date eventTime = rs.getDate(5);
                if (eventTime != null) {
                    msg.setEveTime(Util.format(eventTime));
                }

                msg.setMessageType(rs.getInt(6));
                msg.setParameter(rs.getString(7));
                msg.setDelayTime(rs.getInt(8));
                temp = rs.getString(9);

                if (revalueHt.containsKey(temp)) {
                    msg.setReValue(revalueHt.get(temp).toString());
                } else if (temp.equals("-1")) {
                    msg.setReValue("Success!");
                    revalueHt.put("-1", "Success!");
                } else {
                    msg.setReValue(errorResources.getString(temp));
                    revalueHt.put(temp, msg.getReValue());
                }

                msgVector.addElement(msg);
            }
            return msgVector;
        }
        catch (StorageException e) {
            throw new NWException(e);
        }
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditAllUserMesNum()
     */
    public int auditAllUserMesNum() throws
            NWException {

        StringBuffer sql = new StringBuffer(512);
        // Counts every row of the message log with no condition.
        sql.append("SELECT count(1) FROM log_enginemsg");

        NWResultSet rs = persistence.executeQuery(sql.toString());

        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditAllUserMessage()
     */
    public Vector auditAllUserMessage() throws NWException {
        // Lists every row of the message log, with the same column order and code lookups as the
        // one-user listing.
        Vector msgVector = new Vector();
        NWAuditMessageImpl msg;
        StringBuffer sql = new StringBuffer(512);

        sql.append("SELECT server_id,message_id,receiver_account,");
        sql.append("sender_account,event_id,event_time,message_type,");
        sql.append("parameter,delay_time,return_value ");
        sql.append("FROM log_enginemsg");

        NWResultSet rs = persistence.executeQuery(sql.toString());

        while (rs.next()) {
            msg = new NWAuditMessageImpl();
            msg.setServerID(rs.getString(1));
            msg.setMessageID(rs.getString(2));
            msg.setReceiveAccount(rs.getString(3));
            msg.setPersonID(rs.getString(4));
            temp = rs.getString(5);

            if (enventHt.containsKey(temp)) {
                msg.setEventID(enventHt.get(temp).toString());
            } else {
                msg.setEventID(logResources.getString(temp));
                enventHt.put(temp, msg.getEventID());
            }
            Date eventTime = rs.getDate(6);
            if (eventTime != null) {
                msg.setEveTime(Util.format(eventTime));
            }
            msg.setMessageType(rs.getInt(7));
            msg.setParameter(rs.getString(8));
            msg.setDelayTime(rs.getInt(9));
            temp = rs.getString(10);

            if (revalueHt.containsKey(temp)) {
                msg.setReValue(revalueHt.get(temp).toString());
            } else if (temp.equals("-1")) {
                msg.setReValue("Success!");
                revalueHt.put("-1", "Success!");
            } else {
                msg.setReValue(errorResources.getString(temp));
                revalueHt.put(temp, msg.getReValue());
            }
            msgVector.addElement(msg);
        }
        return msgVector;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditAllUserMesNum(NWFilter)
     */
    public int auditAllUserMesNum(NWFilter filter) throws NWException {
        StringBuffer sql = new StringBuffer(512);
        // A null filter, or one with an empty result string, counts the whole table; the trailing
        // space keeps the SQL valid when no WHERE follows.
        sql.append("SELECT count(1) FROM log_enginemsg ");
        if (filter != null && filter.getResultString().length() != 0) {
            sql.append("WHERE ");
            sql.append(filter.getResultString());
        }

        NWResultSet rs = persistence.executeQuery(sql.toString());

        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * @see com.neusoft.uniflow.api.stat.NWStatMgr#auditAllUserMessage(NWFilter)
     */
    public Vector auditAllUserMessage(NWFilter filter) throws NWException {
        // A null filter is rejected with code 20003 naming "filter", since its paging values are
        // needed below.
        if (filter == null) {
            throw new NWException(20003, "filter");
        }

        Vector msgVector = new Vector();

        NWAuditMessageImpl msg;

        StringBuffer sql = new StringBuffer(512);
        // As in the filtered one-user listing, server_id is omitted, so the column indexes start
        // at message_id.
        sql.append("SELECT message_id,receiver_account,");
        sql.append("sender_account,event_id,event_time,message_type,");
        sql.append("parameter,delay_time,return_value ");
        sql.append("FROM log_enginemsg ");
        // The result string is used as the entire WHERE condition; it must be non-null, and an
        // empty string lists the whole table.
        if (filter.getResultString().length() != 0) {
            sql.append("WHERE ");
            sql.append(filter.getResultString());
        }

        // Paging and ordering come entirely from the filter's start row, fetch size, ordering
        // column and direction.
        NWResultSet rs = persistence.executeQuery(sql.toString(),
                filter.getStartRow(),
                filter.getFetchSize(), filter.getOrderBy(), filter.isAsc());

        while (rs.next()) {
            msg = new NWAuditMessageImpl();
            msg.setMessageID(rs.getString(1));
            msg.setReceiveAccount(rs.getString(2));
            msg.setPersonID(rs.getString(3));
            temp = rs.getString(4);

            if (enventHt.containsKey(temp)) {
                msg.setEventID(enventHt.get(temp).toString());
            } else {
                msg.setEventID(logResources.getString(temp));
                enventHt.put(temp, msg.getEventID());
            }

            Date eventTime = rs.getDate(5);
            if (eventTime != null) {
                msg.setEveTime(Util.format(eventTime));
            }

            msg.setMessageType(rs.getInt(6));
            msg.setParameter(rs.getString(7));
            msg.setDelayTime(rs.getInt(8));
            temp = rs.getString(9);

            if (revalueHt.containsKey(temp)) {
                msg.setReValue(revalueHt.get(temp).toString());
            } else if (temp.equals("-1")) {
                msg.setReValue("Success!");
                revalueHt.put("-1", "Success!");
            } else {
                msg.setReValue(errorResources.getString(temp));
                revalueHt.put(temp, msg.getReValue());
            }

            msgVector.addElement(msg);
        }
        return msgVector;
    }

    public long statMessage(String eventID, Date date1, Date date2) throws
            NWException {
        long statMessage = 0;

        return statMessage;
    }

}
