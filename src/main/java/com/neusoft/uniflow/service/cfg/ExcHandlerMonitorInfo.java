/*
 * Reads the maxDuration attribute of an element into a bounded integer setting.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

public class ExcHandlerMonitorInfo extends BaseInfo {

	public static final String Monitor_MaxDuration = "maxDuration";

	private int maxDuration = 3;

	public ExcHandlerMonitorInfo() {
	}

	public void read(Element element) {
		setElement(element);
		
		if (element == null) {
			setMaxDuration(3);
		} else {
			// A null element, an empty attribute or a value outside the range all give 3. For
			// example, "20" gives 20 and "0" gives 3, while a non-numeric value throws
			// NumberFormatException.
			String moni_MaxDuration = element.getAttribute(Monitor_MaxDuration);
			maxDuration = !moni_MaxDuration.equals("")
					? Integer.parseInt(moni_MaxDuration)
					: 3;

			// 最大周期取值范围为1到1000，超出范围时取默认值3
			maxDuration = (maxDuration >= 1 && maxDuration <= 1000) ? maxDuration
					: 3;

			setMaxDuration(maxDuration);
		}
	}

	public void write() {
	}

	public int getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

}
