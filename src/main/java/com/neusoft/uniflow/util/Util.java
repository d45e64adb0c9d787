package com.neusoft.uniflow.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

/**
 * General helpers: empty checks, the engine's date text format, ids and exception text.
 */
public class Util {

	/** The date-time pattern the engine stores and compares dates in. */
	public static final String simpleDateFormat = "yyyy-MM-dd HH:mm:ss";

	private static final String ACCURATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNullOrEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * A new formatter each call: SimpleDateFormat is not thread-safe.
	 */
	public static SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat(simpleDateFormat);
	}

	/**
	 * Formats as yyyy-MM-dd HH:mm:ss; null gives "".
	 */
	public static String format(Date date) {
		if (date == null)
			return "";
		return getDateFormat().format(date);
	}

	/**
	 * Formats with milliseconds, so messages built within one second still order by time.
	 */
	public static String formatAccurater(Date date) {
		if (date == null)
			return "";
		return new SimpleDateFormat(ACCURATE_FORMAT).format(date);
	}

	public static Date parse(String date) throws ParseException {
		return getDateFormat().parse(date);
	}

	/**
	 * A new id of 32 hexadecimal characters.
	 */
	public static String generateGUID() {
		String uuid = UUID.randomUUID().toString();
		StringBuffer buf = new StringBuffer(32);
		for (int i = 0; i < uuid.length(); i++) {
			char c = uuid.charAt(i);
			if (c != '-')
				buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * equals that lets either side be null; two nulls are equal.
	 */
	public static boolean compareObjects(Object o1, Object o2) {
		if (o1 == null)
			return o2 == null;
		return o1.equals(o2);
	}

	/**
	 * The elements of the first iterator, then those of the second.
	 */
	public static Iterator join(Iterator first, Iterator second) {
		ArrayList list = new ArrayList();
		while (first.hasNext())
			list.add(first.next());
		while (second.hasNext())
			list.add(second.next());
		return list.iterator();
	}

	/**
	 * A new Vector with the elements in reverse order.
	 */
	public static Vector reverseOrder(Vector vector) {
		Vector ret = new Vector(vector.size());
		for (int i = vector.size() - 1; i >= 0; i--)
			ret.add(vector.get(i));
		return ret;
	}

	/**
	 * The exception's stack trace, causes included, as text to store or log.
	 */
	public static String parseExceptionCause(Throwable e) {
		if (e == null)
			return "";
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		e.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}
}
