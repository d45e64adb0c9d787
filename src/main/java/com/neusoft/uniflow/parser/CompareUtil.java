/*
 * Compares two operand values with the same rules as AbstractOperation's comparison operators and
 * returns a negative, zero or positive int for left versus right. compare uses a numeric
 * comparison if either side is a Double, otherwise a date comparison if either side is a Date,
 * otherwise a string comparison if either side is a String, and it returns 0 for anything else.
 * compareDate converts any side that is not a Date through parseDateStr.
 */
package com.neusoft.uniflow.parser;

import com.neusoft.uniflow.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CompareUtil {

	public CompareUtil() {
		
	}
	
    public static int compare(Object leftObject,Object rightObject) throws Exception{
    	int result = 0;
    	
        if (rightObject instanceof Double || leftObject instanceof Double) {

            Double leftDouble = (Double) leftObject;
            Double rightDouble = (Double) rightObject;
            result = leftDouble.compareTo(rightDouble);
        } else if (rightObject instanceof Date || leftObject instanceof Date) {
            result = compareDate(leftObject, rightObject);

        } else if (rightObject instanceof String || leftObject instanceof String) {
            String leftStr = (String) leftObject;
            String rightStr = (String) rightObject;
            result = leftStr.compareTo(rightStr);
        }
        return result;
    	
    
    
    }

	private static int compareDate(Object leftObject, Object rightObject) throws Exception {
		Date leftDate = null;
		Date rightDate = null;
		if (rightObject instanceof Date) {
			rightDate = (Date) rightObject;
		} else {
			String rightStr = (String) rightObject;
			rightDate = parseDateStr(rightStr);
		}

		if (leftObject instanceof Date) {
			leftDate = (Date) leftObject;
		} else {
			String leftStr = (String) leftObject;
			leftDate = parseDateStr(leftStr);
		}

		return leftDate.compareTo(rightDate);
	}
	
	/**
	 * Trims the text and appends midnight to text made only of a year-month-day date; a
	 * ParseException propagates when the result does not fit Util.simpleDateFormat.
	 */
	private static Date parseDateStr(String inputDateStr) throws ParseException {
		String dateStr = inputDateStr.trim();
		
		String timeRegex = "^\\d{4}-\\d{2}-\\d{2}$";
		boolean isDate = dateStr.matches(timeRegex);
		if(isDate){
			dateStr =  dateStr +  " 00:00:00".toString();
		}
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Util.simpleDateFormat);
		return simpleDateFormat.parse(dateStr);

	}



}
