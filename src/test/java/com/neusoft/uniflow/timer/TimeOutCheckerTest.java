package com.neusoft.uniflow.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.calendar.NWCalendar;
import com.neusoft.uniflow.api.calendar.NWCalendarManager;
import com.neusoft.uniflow.api.calendar.NWCalendarManagerFactory;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.misc.protection.LicenseTestSupport;
import com.neusoft.uniflow.persistence.TestDatabase;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.NWDate;
import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The timer on the started program (its checker every second): processes the designer saved with
 * a one-minute limit or warning on a manual activity, started through the session API, are found
 * by the checker, handled by the time-out and warning tasks, and show it; the limit counts on the
 * work calendar of the work item's person.
 */
public class TimeOutCheckerTest {
	private static final String PROCESS = "<processContent xmlns=\"urn:com:neusoft:workflow:model\">"
			+ "<process ID=\"%1$s\" name=\"Timed\" versionName=\"V1\" isActiveVersion=\"1\" isCompleted=\"1\""
			+ " buildTime=\"2024-01-02 03:04:05\" modifiedTime=\"2024-01-02 03:04:05\">%4$s"
			+ "<startNode ID=\"%1$s_s\" name=\"Start\" x=\"10\" y=\"20\"/>"
			+ "<manualNode ID=\"%1$s_m\" name=\"Fill\" x=\"120\" y=\"20\"><expiration>%2$s</expiration>"
			+ "<participants><participant type=\"0\" value=\"%3$s\" authorityType=\"1\"/></participants></manualNode>"
			+ "<endNode ID=\"%1$s_e\" name=\"End\" x=\"230\" y=\"20\"/>"
			+ "<transitions><transition id=\"%1$s_1\" source=\"%1$s_s\" target=\"%1$s_m\"/>"
			+ "<transition id=\"%1$s_2\" source=\"%1$s_m\" target=\"%1$s_e\"/></transitions>"
			+ "</process></processContent>";

	/** one minute, then the time-out action 1: the instance waits, marked as overdue */
	private static final String LIMIT = "<duration condition=\"1\"/><action type=\"1\"/>";

	/** a warning after one minute, action 0: the work item is marked as warned */
	private static final String ALERT = "<alertDuration condition=\"1\"/><alertAction type=\"0\" interval=\"0\"/>";

	private static NWSession session;

	@BeforeClass
	public static void start() throws Exception {
		TestDatabase.create();
		File root = StartedProgram.copyWebApp();
		Path timer = new File(root, "WEB-INF/conf/unieap/workflow/timer.xml").toPath();
		Files.writeString(timer, Files.readString(timer).replace("interval=\"30\"", "interval=\"1\""));
		LicenseTestSupport.passLicenseCheck();
		StartedProgram.start(root);
		session = NWSessionFactoryUtil.getNWSession();
	}

	@AfterClass
	public static void stop() {
		StartedProgram.stop();
	}

	private static NWProcInst startProcess(String id, String expiration, String person, String procExpiration)
			throws Exception {
		assertEquals("true", new DesignerClient().saveProcess(String.format(PROCESS, id, expiration, person,
				procExpiration)));
		String instID = session.getProcDef(session.getUserID(), id, "V1", 0).createAndStartProcInst();
		return session.getProcInst(session.getUserID(), instID);
	}

	/** the process instance as stored now */
	private static NWProcInst reload(NWProcInst inst) throws Exception {
		return session.getProcInst(session.getUserID(), inst.getProcInstID());
	}

	private static NWWorkItem workItem(NWProcInst inst) throws Exception {
		return (NWWorkItem) reload(inst).openWorkItemList(0).get(0);
	}

	@Test
	public void timeLimitsAndWarningsPassOnTheParticipantsWorkCalendar() throws Exception {
		NWOrg org = WorkFlowContext.getInstance().getOrg();
		org.createPerson("p1");
		// p2 works in unit u1, whose calendar, stored after the start, has today off
		NWUnit unit = org.createUnit("u1");
		NWRole role = org.createRole("r1");
		unit.addLeaderRole(role);
		role.addMember(org.createPerson("p2"));
		NWCalendarManager calendars = NWCalendarManagerFactory.getCalendarManager();
		NWCalendar holiday = calendars.createCalendar();
		holiday.setCategory("u1");
		holiday.setType(NWCalendar.TYPE_DAY);
		holiday.setFromDate(new NWDate(new Date()));
		holiday.setToDate(new NWDate(new Date()));
		calendars.addCalendar(holiday);

		NWProcInst limited = startProcess("limited", LIMIT, "p1", "<expiration>" + LIMIT + "</expiration>");
		NWProcInst alerted = startProcess("alerted", ALERT, "p1", "");
		NWProcInst onHoliday = startProcess("holiday", LIMIT, "p2", "");

		for (int i = 0; i < 150 && (workItem(limited).getTimerState() == 0 || workItem(alerted).getTimerState() == 0
				|| reload(limited).getTimerState() == 0); i++)
			Thread.sleep(1000);
		NWProcInst inst = reload(limited);
		assertEquals(1, inst.getTimerState());
		NWWorkItem item = workItem(limited);
		assertEquals(NWWorkItem.TIME_STATE_OVERTIME, item.getTimerState());
		NWActInst act = session.getActInst(session.getUserID(), item.getActInstID());
		assertEquals("Fill 1 1", act.getName() + " " + act.getCurState() + " " + act.getTimerState());
		assertEquals(1, inst.getCurState());
		assertEquals(NWWorkItem.TIME_STATE_WARNING_BEFORE_OVERTIME, workItem(alerted).getTimerState());

		// p2's minute counts from the first working moment of tomorrow
		assertEquals(0, workItem(onHoliday).getTimerState());
		NWResultSet rs = WorkFlowContext.getInstance().getPersistence().executeQuery(
				"SELECT time_out_time,schedule_type FROM rt_overtime_deal WHERE instance_id=?",
				new Object[] { workItem(onHoliday).getWorkItemID() });
		assertTrue("p2's time-out is kept", rs.next());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 00:01 u1",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(rs.getDate(1)) + " " + rs.getString(2));
	}

	private static NWCalendar holiday(NWCalendarManager calendars, String day) throws Exception {
		NWCalendar holiday = calendars.createCalendar();
		holiday.setCategory("c20");
		holiday.setType(NWCalendar.TYPE_DAY);
		holiday.setFromDate(new NWDate(new SimpleDateFormat("yyyy-MM-dd").parse(day)));
		holiday.setToDate(new NWDate(new SimpleDateFormat("yyyy-MM-dd").parse(day)));
		calendars.addCalendar(holiday);
		return holiday;
	}

	/** the calendar manager counts on calendars as soon as they are stored or changed */
	@Test
	public void calculationsSeeCalendarsStoredOrChangedSinceTheLast() throws Exception {
		NWCalendarManager calendars = NWCalendarManagerFactory.getCalendarManager();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date from = format.parse("2030-01-01 00:00");
		Date to = format.parse("2030-01-04 00:00");
		calendars.caculateWorkMinutes(from, to, "system");
		holiday(calendars, "2030-01-01");
		// a work day without day parts counts 1439 minutes
		assertEquals(2 * 1439, calendars.caculateWorkMinutes(from, to, "c20"));
		// a holiday the day after joins the first one
		holiday(calendars, "2030-01-02");
		Vector stored = calendars.getCalendars("c20");
		assertEquals(1, stored.size());
		NWCalendar joined = (NWCalendar) stored.get(0);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals("2030-01-01 2030-01-02",
				day.format(joined.getFromDate().getDate()) + " " + day.format(joined.getToDate().getDate()));
		assertEquals(1439, calendars.caculateWorkMinutes(from, to, "c20"));
		joined.setHoliday(false);
		joined.update();
		assertEquals(3 * 1439, calendars.caculateWorkMinutes(from, to, "c20"));
	}
}
