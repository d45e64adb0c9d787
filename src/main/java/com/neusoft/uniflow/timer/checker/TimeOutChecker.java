/*
 * Reads timer instances from the database and processes them on two background threads that share
 * the shutdown flag. The dbChecker thread claims one group of instances with an UPDATE whose row
 * count must equal the rows it read. It then queues a CaculateTask on the work manager for each
 * instance that has no timeout time yet. The dealer thread picks one due instance, reloads its
 * group for that timer type, claims the group the same way, and runs warning, disuse or timeout
 * tasks on its own thread. init must run before start, and stop sets the flag and interrupts both
 * threads.
 */
package com.neusoft.uniflow.timer.checker;

import com.neusoft.uniflow.api.calendar.NWCalendarCategoryEvaluator;
import com.neusoft.uniflow.api.calendar.NWCalendarManagerFactory;
import com.neusoft.uniflow.api.calendar.NWTimerAdaptor;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.group.GroupMemberManager;
import com.neusoft.uniflow.group.GroupMessageListener;
import com.neusoft.uniflow.group.entity.GroupMessage;
import com.neusoft.uniflow.group.impl.GroupMemberManagerimpl;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.timer.checker.sql.SQLPopulate;
import com.neusoft.uniflow.timer.checker.sql.SQLStatements;
import com.neusoft.uniflow.timer.checker.work.CaculateTask;
import com.neusoft.uniflow.timer.checker.work.DisuseTask;
import com.neusoft.uniflow.timer.checker.work.TimeOutCheckerWorkManager;
import com.neusoft.uniflow.timer.checker.work.TimeOutTask;
import com.neusoft.uniflow.timer.checker.work.WarningTask;
import com.neusoft.uniflow.timer.log.TimmerLogger;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Manages the timer instances. The dbChecker thread reads timer instances
 * from the database, locks them by group and schedules the timeout
 * calculation; the dealer thread locks groups of due instances and handles
 * their warnings, timeouts and disused timers.
 */
public class TimeOutChecker implements GroupMessageListener
{

  /**
   * Read by both worker loops and set by stop or by an interrupt; once true, each loop exits after
   * its current pass or sleep.
   */
  boolean shutdown = false;

  /**
   * Runs CaculateTask work off the dbChecker thread; while isBusy reports true, dbChecker stops
   * reading the database.
   */
  protected TimeOutCheckerWorkManager workManager;

  /**
   * dbChecker-the thread to caculate the time out
   */
  Thread dbChecker;

  /**
   * Pool bounds handed to the work manager in init; the setters turn a negative value into 5 or
   * 10.
   */
  private int minThreads;
  private int maxThreads;
  private TimmerLogger logger;

  /**
   * Its thread name is written as lock owner by lockTimeOutInsts4dealer, as dbChecker's name is by
   * lockTimeOutInsts4Caculator.
   */
  Thread dealer;
  private Engine engine;
  private NWTimerAdaptor timerAdaptor;
  /**
   * Obtained for the engine's organisation and handed to every CaculateTask.
   */
  private NWCalendarCategoryEvaluator evaluator;
  /**
   * Member manager named "timerMgr" with this object registered as listener; start runs it only in
   * cluster mode, but stop always stops it.
   */
  private GroupMemberManager groupManager;


  /**
   * Only stores the engine; start and stop use fields that exist only after init, so init has to
   * run first.
   */
  public TimeOutChecker(Engine engine)throws NWException
  {
    this.engine=engine;
  }
  
  public void start()throws NWException
  {
    // When the timer is disabled nothing is started, and stop likewise does nothing.
    if(isEnable())
    {
      workManager.start();
      dbChecker.start();
      dealer.start();
      // The group manager is only needed in a cluster, where other servers' leave messages must
      // reach onMessage.
      boolean isCluster=getEngine().getContext().isClusterEnable();
      if(isCluster)
      {
        groupManager.start();
      }
      getLogger().info("Timer checker is running successfully.");
    }
  }
  public void init()throws NWException
  {
    try
    {
      // Values come from the engine's timer settings and pass through the setters, so a configured
      // -1 becomes 5 threads here and 10 below.
      setMinThreads(engine.getContext().getTimerOverTimeInfo().getMinThreads());
      setMaxThreads(engine.getContext().getTimerOverTimeInfo().getMaxThreads());
      workManager=new TimeOutCheckerWorkManager(getMinThreads(),getMaxThreads());
      timerAdaptor=NWCalendarManagerFactory.getTimerAdaptor();
      groupManager=GroupMemberManagerimpl.getMemberManager("timerMgr");
      // Registering here means onMessage can be called once the group manager is started.
      groupManager.registerMessageListener(this);
      evaluator=NWCalendarManagerFactory.getCalendarCategoryEvaluator(engine.getOrg());
      // The thread name ends with the local server ID, so lock owners written to the database tell
      // servers apart.
      dbChecker=new Thread(new StringBuffer("dbChecker @ ").append(groupManager.getLocalServerID()).toString()){
        public void run()
        {
          // The outer loop re-enters the inner loop after a RuntimeException has been logged and
          // the pause has passed.
          while(!shutdown)
          try
          {
            while(!shutdown)
            {
              // A full pool makes the thread wait 10 ms and check again without touching the
              // database.
              if(workManager.isBusy())
              {
                getLogger().debug("Max thread is reached,wait a minute.");
                sleep(10);
              }
              else
              {
                ArrayList insts=null;
                try
                {
                  // A database failure is logged, the thread waits one interval and tries again.
                  insts=getTimeOutInsts4Caculator();
                }
                catch(StorageException storageE)
                {
                  getLogger().error(
                      new StringBuffer("[UniEAP Workflow]TimeOutChecker(dbChecker) service,"
                          + "Don't connect to the database,cause by:").append(
                          storageE.getMessage()).toString());
                  sleep(getInterval() * 1000);
                  continue;
                }
                // A claimed group is dispatched and the next group is read at once; an empty list,
                // whether no group or a lost lock, waits getInterval seconds, e.g. 30 gives 30000
                // ms.
                if (insts.size() > 0)
                {
                  for (int i = 0; i < insts.size(); i++)
                  {
                    TimeOutInst inst = (TimeOutInst) insts.get(i);
                    handleTimeOutInst(inst);
                  }
                }
                else
                {
                  sleep(getInterval() * 1000);
                }
              }
            }
          }
          catch (InterruptedException ie)
          {
           // stop interrupts the thread while it sleeps; the flag is set so both loops end.
           getLogger().info(
                new StringBuffer(
                    "TimeOutChecker dbChecker InterruptedException when stop:")
                    .append(ie.getMessage()).toString());
            shutdown = true;
          }
          catch (RuntimeException re)
          {
            getLogger().error("Encount RuntimeException", re);
            getLogger()
                .info("Timer checker thread will be started again.");
            // The thread restarts its own loop after a pause of one interval, without calling run
            // again, so a repeated RuntimeException neither adds a stack frame nor spins.
            try
            {
              // The restart pause is itself interruptible, so stop can end the thread here too.
              sleep(getInterval() * 1000);
            }
            catch (InterruptedException ie)
            {
              shutdown = true;
            }
          }
        }
      };
      dealer=new Thread(new StringBuffer("dealer @ ").append(groupManager.getLocalServerID()).toString())
      {
        public void run()
        {
          while(!shutdown)
          try
          {
            while(!shutdown)
            {
              ArrayList timeOutInsts=null;
              try
              {
                // Empty unless a due instance was found and its whole group was claimed by this
                // thread.
                timeOutInsts=getTimeOutInsts4Dealer();
                if(timeOutInsts.size()>0)
                {
                  // Tasks run on the dealer thread, so the next group is read only after this one
                  // is finished.
                  dealTimeOutInst(timeOutInsts);
                }
                else
                {
                  // Nothing due or lock lost: wait one interval before polling again.
                  sleep(getInterval()*1000);
                }
              }
              catch(StorageException storageE)
              {
                getLogger().error(
                    new StringBuffer("[UniEAP Workflow]TimeOutChecker(dealer) service,"
                        + "Don't connect to the database,cause by:").append(
                        storageE.getMessage()).toString());
                // Unlike dbChecker, the dealer carries straight on after this pause with the next
                // pass of the same loop.
                sleep(getInterval()*1000);
              }
            }
          }
          catch (InterruptedException ie)
          {
            getLogger().info(
                new StringBuffer(
                    "TimeOutChecker dealer InterruptedException when stop:")
                    .append(ie.getMessage()).toString());
            shutdown = true;
          }
          catch (RuntimeException re)
          {
            getLogger().error("Encount RuntimeException", re);
            getLogger().info("Timer dealer thread will be started again.");
            // Restarts the dealer loop after a pause of one interval, without calling run again.
            try
            {
              sleep(getInterval()*1000);
            }
            catch (InterruptedException ie)
            {
              shutdown = true;
            }
          }
        }
      };
    }
    catch(NWException e){
      getLogger().error("TimeOutChecker initialize failed.", e);
      throw e;
    }
    catch(Exception e)
    {
      getLogger().error("TimeOutChecker initialize failed.",e);
      throw new NWException(e);
    }
  }

  /** Schedules the timeout calculation for an instance whose timeout time is not set yet. */
  final void handleTimeOutInst(TimeOutInst inst)
  {
    // Instances that already have a timeout time are skipped; only unset ones get a calculation
    // queued.
    if(inst.getWhenTimeOut()==null)
    {
      CaculateTask task=new CaculateTask(inst);
      task.setTimerAdaptor(timerAdaptor);
      task.setCategoryEvaluator(evaluator);
      task.setPersistManager(engine.getPersistManager());
      task.setLogger(getLogger());
      // Returns after queueing; the task completes on a work manager thread.
      workManager.schedule(task);
    }
  }
  /**
   * to the instances that can be dealed with
   */
  final void dealTimeOutInst(ArrayList timeOutinsts)throws StorageException
  {
    // The list comes from getGroupTimeOutInsts, queried with one timer type and group ID, so the
    // first element's timer type chooses the branch for the whole list.
    TimeOutInst inst=(TimeOutInst)timeOutinsts.get(0);
    // Warning runs every element and then unlocks the group; a type other than warning or timeout
    // disuses every element; timeout completes only the first element.
    if (inst.getTimerType() != TimeOutInst.TIMER_TYPE_TIMEOUT)
    {
      if (inst.getTimerType() == TimeOutInst.TIMER_TYPE_WARNING)
      {
        TimeOutInst warningInst = null;
        for (int i = 0; i < timeOutinsts.size(); i++)
        {
          warningInst = (TimeOutInst) timeOutinsts.get(i);
          dealerLog(warningInst);
          WarningTask task=new WarningTask(warningInst);
          task.setPersistManager(engine.getPersistManager());
          task.setLogger(getLogger());
          task.complete();
        }
        // The caller passes a non-empty list, so warningInst is set, and its group ID is the one
        // every element was queried with.
        getPersistence().executeUpdate(
            SQLStatements.unlockWarningInsts(warningInst.getGroupID()));
      }
      else
      {
        for (int i = 0; i < timeOutinsts.size(); i++)
        {
          DisuseTask task=new DisuseTask((TimeOutInst) timeOutinsts.get(i));
          task.setPersistManager(engine.getPersistManager());
          task.setLogger(getLogger());
          task.complete();
        }
      }
    }
    else
    {
      // Only this first element is logged and completed in the timeout branch.
      dealerLog(inst);
      TimeOutTask task=new TimeOutTask(inst);
      task.setPersistManager(engine.getPersistManager());
      task.setLogger(getLogger());
      task.complete();
    }
  }

  /**
   * Writes a log line only for the four work-item or process, warning or overtime combinations;
   * other combinations log nothing.
   */
  private void dealerLog(TimeOutInst inst)
  {
    if (inst.getInstType() == TimeOutInst.INST_TYPE_WORKITEM
        && inst.getTimerType() == TimeOutInst.TIMER_TYPE_WARNING)
    {
      String logInfo = new StringBuffer(
          "Handling workitem warning,id[").append(inst.getInstanceID()).append(
          "],warning time ").append(inst.getWhenTimeOut()).toString();
      getLogger().info(logInfo);
    }
    else if (inst.getInstType() == TimeOutInst.INST_TYPE_WORKITEM
        && inst.getTimerType() == TimeOutInst.TIMER_TYPE_TIMEOUT)
    {
      String logInfo = new StringBuffer(
          "Handling workitem overtime,id[").append(inst.getInstanceID()).append(
          "],overtime time ").append(inst.getWhenTimeOut()).toString();
      getLogger().info(logInfo);
    }
    else if (inst.getInstType() == TimeOutInst.INST_TYPE_PROC
        && inst.getTimerType() == TimeOutInst.TIMER_TYPE_WARNING)
    {
      String logInfo = new StringBuffer(
          "Handling process warning,id[").append(inst.getInstanceID()).append(
          "],warning time ").append(inst.getWhenTimeOut()).toString();
      getLogger().info(logInfo);
    }
    else if (inst.getInstType() == TimeOutInst.INST_TYPE_PROC
        && inst.getTimerType() == TimeOutInst.TIMER_TYPE_TIMEOUT)
    {
      String logInfo = new StringBuffer(
          "Handling process overtime,id[").append(inst.getInstanceID()).append(
          "],overtime time ").append(inst.getWhenTimeOut()).toString();
      getLogger().info(logInfo);
    }
  }
  /**
   * Returns the group's instances only when the lock update touched exactly the rows read;
   * otherwise the empty list makes dbChecker sleep.
   */
  final ArrayList getTimeOutInsts4Caculator() throws StorageException
  {
    ArrayList insts =null;
    ArrayList timeOutInstsToLock=null;
    // Passing 1 limits the query to one group per pass.
    timeOutInstsToLock=getPreparedTimeoutInsts(1);
    if(timeOutInstsToLock.size()>0)
    {
      boolean isSuccessful = lockTimeOutInsts4Caculator(timeOutInstsToLock);
      if(isSuccessful)
      {
        insts = timeOutInstsToLock;
      }
      else
      {
        insts = new ArrayList();
      }
    }
    else
    {
      insts = new ArrayList();
    }
    return insts;
  }
  /**
   * Finds one due instance, loads every instance of its group and timer type, and returns them
   * only if this thread locks them all.
   */
  final ArrayList getTimeOutInsts4Dealer()throws StorageException
  {
    TimeOutInst inst=null;
    ArrayList timeOutInsts=null;
    ArrayList tempInsts=null;
    // The lookup compares against database time, so all servers use the same clock.
    inst = getPreparedTimeoutInst();
    if(inst != null)
    {
      tempInsts=getGroupTimeOutInsts(inst);
      if(tempInsts.size()>0)
      {
        boolean isSuccessful = lockTimeOutInsts4dealer(tempInsts);
        if(isSuccessful)
        {
        	timeOutInsts =tempInsts;
        }
        else
        {
        	timeOutInsts = new ArrayList();
        } 
      }
      else
      {
    	  timeOutInsts = new ArrayList();
      }
    }
    else
    {
    	timeOutInsts = new ArrayList();
    }
    return timeOutInsts;
  }
  /**
   * The UPDATE sets this thread as owner for the group and timer type; a row count differing from
   * the rows read, e.g. 4 of 5, means another thread got there first.
   */
  private boolean lockTimeOutInsts4dealer(ArrayList timeOutInstsToLock)
  {
    TimeOutInst inst=(TimeOutInst)timeOutInstsToLock.get(0);
    try
    {
      int ret = 0;
      String sql=SQLStatements.updateLockOwner4dealer(dealer.getName(),inst.getGroupID(),inst.getTimerType());
      Object[] params =
          {
              new Timestamp(getPersistence().getDBTime().getTime())};
      ret = getPersistence().executeUpdate(sql,params);
      if (ret != timeOutInstsToLock.size())
      {
        getLogger().info(
            new StringBuffer(
                "timeoutInsts in group[").append(inst.getGroupID()).
                append("] had been locked by another transaction.").toString());
        return false;
      }
    }
    catch (StorageException e)
    {
      getLogger().info(
          new StringBuffer("timeoutInsts lock fail, timeoutInsts groupID:["+ inst.getGroupID()+"]")
          .toString(), e);
      return false;
    }
    getLogger().info(
        new StringBuffer("timeoutInsts in group[").append(inst.getGroupID()).
        append("] had been locked successfully.").toString());
    return true;
  }
  /**
   * Same claim as the dealer's, but keyed only by group ID, not timer type.
   */
  private boolean lockTimeOutInsts4Caculator(ArrayList timeOutInstsToLock)
  {
    TimeOutInst inst=(TimeOutInst)timeOutInstsToLock.get(0);
    try
    {
      int ret = 0;
      String sql = SQLStatements.updateLockOwner(dbChecker.getName(),inst.getGroupID());
      Object[] params =
          {
              new Timestamp(getPersistence().getDBTime().getTime())};
      ret = getPersistence().executeUpdate(sql,params);
      if (ret != timeOutInstsToLock.size())
      {
        getLogger().info(
            new StringBuffer(
                "timeoutInsts in group[").append(inst.getGroupID()).
                append("] had been locked by another transaction.").toString());
        return false;
      }
    }
    catch (StorageException e)
    {
      getLogger().info(
          new StringBuffer("timeoutInsts lock fail, timeoutInsts groupID:["+ inst.getGroupID()+"]")
          .toString(), e);
      return false;
    }
    getLogger().info(
        new StringBuffer("timeoutInsts in group[").append(inst.getGroupID()).
        append("] had been locked successfully.").toString());
    return true;
  }
  /**
   * Columns are read by position; columns 2 and 6 are not used.
   */
  private ArrayList getGroupTimeOutInsts(TimeOutInst inst)throws StorageException
  {
    ArrayList timeOutInsts = new ArrayList();
    // The passed instance supplies only the timer type and group ID; the variable is then reused
    // for each row.
    String sql=SQLStatements.getTimeOutInsts(inst.getTimerType(),inst.getGroupID());
    NWResultSet rs=getPersistence().executeQuery(sql);
    while(rs.next())
    {
      inst = new TimeOutInst();
      inst.setInstanceID(rs.getString(1));
      inst.setProlongTime(rs.getInt(3));
      inst.setTimeOutCount(rs.getInt(4));
      inst.setHandleType(rs.getInt(5));
      inst.setInstType(rs.getInt(7));
      inst.setCreateTime(rs.getDate(8));
      inst.setWhenTimeOut(rs.getDate(9));
      inst.setScheduleCategory(rs.getString(10));
      inst.setTimerType(rs.getInt(11));
      inst.setWarningCount(rs.getInt(12));
      inst.setWarningInterval(rs.getInt(13));
      inst.setVersion(rs.getInt(14));
      inst.setGroupID(rs.getString(15));
      timeOutInsts.add(inst);
      // Logs each loaded instance with message code 42032 and the dealer's thread name.
      getLogger().formatInfo(42032,inst,dealer.getName());
    }
    return timeOutInsts;
  }
  private ArrayList getPreparedTimeoutInsts(int num) throws StorageException
  {
    ArrayList insts = new ArrayList();
    TimeOutInst inst=null;
    Object[] params={new Integer(1)};
    // The returned group IDs feed the IN list built below; with none, the method returns an empty
    // list without a second query.
    NWResultSet groupIDS=getPersistence().executeQuery(SQLStatements.selectGroupIDs4Timeout(),params,1,num,null,true);
    if(groupIDS.next())
    {
      // Each ID is quoted and followed by a comma; the last comma is cut and a ")" added, so IDs A
      // and O'B append 'A','O''B').
      StringBuffer sb=new StringBuffer(SQLStatements.getTimeOutInsts());
      do
      {
        String groupId=groupIDS.getString(1);
        sb.append("'");
        sb.append(escapeQuotes(groupId));
        sb.append("',");
      }while(groupIDS.next());
      String sql = new StringBuffer(
          sb.substring(0, sb.length() - 1)).append(")").toString();
      NWResultSet rs=getPersistence().executeQuery(sql);
      while(rs.next())
      {
        inst = new TimeOutInst();
        inst.setInstanceID(rs.getString(1));
        inst.setProlongTime(rs.getInt(3));
        inst.setTimeOutCount(rs.getInt(4));
        inst.setHandleType(rs.getInt(5));
        inst.setInstType(rs.getInt(7));
        inst.setCreateTime(rs.getDate(8));
        inst.setWhenTimeOut(rs.getDate(9));
        inst.setScheduleCategory(rs.getString(10));
        inst.setTimerType(rs.getInt(11));
        inst.setWarningCount(rs.getInt(12));
        inst.setWarningInterval(rs.getInt(13));
        inst.setVersion(rs.getInt(14));
        inst.setGroupID(rs.getString(15));
        insts.add(inst);
        getLogger().formatInfo(42032,inst,dbChecker.getName());
      }
      return insts;
    }
    else
    {
      return insts;
    }
  }
  /**
   * Doubles each single quote so a group ID stays inside its SQL literal, e.g. O'B becomes O''B;
   * null returns null.
   */
  private static String escapeQuotes(String value)
  {
    if(value==null)
    {
      return null;
    }
    StringBuffer sb=new StringBuffer(value.length());
    for(int i=0;i<value.length();i++)
    {
      char c=value.charAt(i);
      if(c=='\'')
      {
        sb.append('\'');
      }
      sb.append(c);
    }
    return sb.toString();
  }
  /**
   * The column layout differs from the group queries: 12 holds the warning interval, 13 the group
   * ID and 14 the version; warning count is not set.
   */
  private TimeOutInst getPreparedTimeoutInst()throws StorageException
  {
    TimeOutInst resultInst=null;
    Object[] params={getDBDate()};
    NWResultSet rs = getPersistence().executeQuery(SQLStatements.getTimeOutInst(),params,1,1,null,true);
    if(rs.next())
    {
      resultInst = new TimeOutInst();
      resultInst.setInstanceID(rs.getString(1));
      resultInst.setProlongTime(rs.getInt(3));
      resultInst.setTimeOutCount(rs.getInt(4));
      resultInst.setHandleType(rs.getInt(5));
      resultInst.setInstType(rs.getInt(7));
      resultInst.setCreateTime(rs.getDate(8));
      resultInst.setWhenTimeOut(rs.getDate(9));
      resultInst.setScheduleCategory(rs.getString(10));
      resultInst.setTimerType(rs.getInt(11));
      resultInst.setWarningInterval(rs.getInt(12));
      resultInst.setGroupID(rs.getString(13));
      resultInst.setVersion(rs.getInt(14));
    }
    return resultInst;
  }
  /**
   * In seconds; the threads multiply it by 1000 for sleep.
   */
  final int getInterval()
  {
    return getEngine().getContext().getTimerOverTimeInfo().getInterval();
  }
  public boolean isEnable()
  {
    return getEngine().getContext().getTimerOverTimeInfo().isEnable();
  }

  /**
   * Database time, not the local clock, so due checks agree across servers.
   */
  private Timestamp getDBDate()
  {
    Timestamp date = new Timestamp(getEngine().getPersistManager()
        .getPersistence().getDBTime().getTime());
    return date;
  }

  private IPersistence getPersistence()
  {
    return getEngine().getPersistManager().getPersistence();
  }
  public void setLogger(TimmerLogger logger)
  {
    this.logger=logger;
  }
  final TimmerLogger getLogger()
  {
    return logger;
  }
  public Engine getEngine()
  {
    return engine;
  }
  public void setEngine(Engine engine)
  {
    this.engine = engine;
  }
  /**
   * @param minThreads int
   */
  public void setMinThreads(int minThreads)
  {
    // A negative minimum becomes 5; zero is kept as is.
    if(minThreads<0)
    {
      this.minThreads=5;
    }
    else
    {
      this.minThreads = minThreads;
    }
  }
  /**
   * @return int
   */
  public int getMinThreads()
  {
    return minThreads;
  }
  /**
   * @param maxThreads int
   */
  public void setMaxThreads(int maxThreads)
  {
    // A negative maximum becomes 10; zero is kept as is.
    if(maxThreads<0)
    {
      this.maxThreads=10;
    }
    else
    {
      this.maxThreads = maxThreads;
    }
  }
  /**
   * @return int
   */
  public int getMaxThreads()
  {
    return maxThreads;
  }
  /**
   * Resyncs the timer adaptor's calendar cache, turning any failure into a StorageException.
   */
  public void refreshTimerMemory()throws StorageException
  {
    try
    {
      timerAdaptor.synCalendarCache();
    }catch(Exception e)
    {
      throw new StorageException(e);
    }
  }
  public void stop()
  {
    if(isEnable())
    {
      // The flag is set before the interrupts, so a thread woken from sleep finds it already true.
      this.shutdown = true;
      if(dbChecker !=null )
      {
        if(!dbChecker.isInterrupted())
        {
          dbChecker.interrupt();  
        }
      }
      if(dealer !=null)
      {
        if(!dealer.isInterrupted())
        {
          dealer.interrupt();
        }
      }
      if (workManager != null)
        workManager.stop();
      if (groupManager != null)
        groupManager.stop();
      getLogger().info("Timer checker has been stopped successfully.");
    }
  }
  /**
   * Only a remote server's leave message is handled; every other type returns at once.
   */
  public void onMessage(GroupMessage message)throws NWException
  {
    if(message.getType()!=GroupMessage.REMOTE_SERVER_LEAVE_MESSAGE)
    {
      return;
    }
    // Releases locks tied to the departed server's ID, so its unfinished instances can be claimed
    // again by remaining servers.
    String updateSql=SQLPopulate.unLockMessgeByServerID(message.getParameter("serverid").toString());
    getPersistence().executeUpdate(updateSql);
  }
}
