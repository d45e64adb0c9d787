package com.neusoft.uniflow.util;

import static org.junit.Assert.assertEquals;

import com.neusoft.uniflow.api.calendar.NWDefaultDayPart;
import com.neusoft.uniflow.api.calendar.NWTimerAdaptor;
import com.neusoft.uniflow.api.calendar.calculators.RestTimeCalculator;
import com.neusoft.uniflow.api.calendar.calculators.TimeOutCalculator;
import com.neusoft.uniflow.api.calendar.calculators.TimerCalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * The work calendar's time-out and rest-time calculations, which walk days with NWDate and times
 * of day with NWTime: weekdays work 09:00-12:00 and 13:00-18:00, weekends are holidays.
 */
public class WorkCalendarTest {

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** Friday 2021-12-31 17:00, an hour before the weekend and the new year */
	private final Date friday = at("2021-12-31 17:00:00");

	private final Date monday = at("2022-01-03 10:00:00");

	private Date at(String text) {
		try {
			return format.parse(text);
		} catch (Exception e) {
			throw new IllegalArgumentException(text);
		}
	}

	private static NWDefaultDayPart part(int fromHour, int toHour) {
		NWDefaultDayPart part = new NWDefaultDayPart();
		part.setFromTime(new NWTime(fromHour, 0, 0));
		part.setToTime(new NWTime(toHour, 0, 0));
		return part;
	}

	private final NWTimerAdaptor weekdays = new NWTimerAdaptor() {
		public boolean isHoliday(NWDate date, String category) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date.getDate());
			int day = cal.get(Calendar.DAY_OF_WEEK);
			return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		}

		public Vector getDayParts(NWDate date, String category) {
			Vector parts = new Vector();
			if (!isHoliday(date, category)) {
				parts.add(part(9, 12));
				parts.add(part(13, 18));
			}
			return parts;
		}

		public Vector getCalenders(NWDate fromDate, NWDate toDate, String category) {
			return new Vector();
		}

		public void synCalendarCache() {
		}

		public void updateCurrentCanlendar(String categoryId) {
		}

		public Map getCalendarMap() {
			return null;
		}
	};

	@Test
	public void timeOutRunsOverWeekendAndYearEnd() throws Exception {
		Date timeOut = new TimeOutCalculator(weekdays).evaluateWhenTimeOut(120, friday, "system");
		assertEquals("2022-01-03 10:00:00", format.format(timeOut));
	}

	@Test
	public void timeOutOfWholeDaysAndMinutesSkipsTheLunchBreak() throws Exception {
		// 1 work day (1440) and 150 minutes from Wednesday 11:00 end on Thursday 14:30
		Date timeOut = new TimeOutCalculator(weekdays).evaluateWhenTimeOut(1590,
				at("2022-01-05 11:00:00"), "system");
		assertEquals("2022-01-06 14:30:00", format.format(timeOut));
	}

	@Test
	public void restTimeCountsOnlyWorkingMinutes() throws Exception {
		NWWorkTime workTime = new RestTimeCalculator(weekdays).caculateWorkTime(friday, monday,
				"system");
		assertEquals(0, workTime.getWorkDays());
		assertEquals(2, workTime.getWorkHours());
		assertEquals(0, workTime.getWorkMinutes());
		assertEquals(120, workTime.getLifeCycle());
		assertEquals(120, TimerCalendarUtil.calculateWorkMinutes(weekdays, friday, monday, "system"));
	}

	@Test
	public void dateBeforeCountsBackOverTheWeekend() throws Exception {
		Date before = TimerCalendarUtil.calculateDateBefore(weekdays, 120, monday, "system");
		assertEquals("2021-12-31 17:00:00", format.format(before));
	}
}
