package com.neusoft.uniflow.appmgr.service;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/**
 * A grouped event message keeps its items in the body column of RT_APPMSGQUEUE: the body written
 * when the message is queued is read back by the message service as the same items.
 */
public class ApplicationMessageTest {

	private static AppMessageItem item(String instanceID, int eventID) {
		AppMessageItem item = new AppMessageItem();
		item.setInstanceID(instanceID);
		item.setEventID(eventID);
		return item;
	}

	@Test
	public void bodyReadBackGivesTheQueuedItems() {
		ApplicationMessage queued = new ApplicationMessage();
		queued.addBodyItem(item("9f1c2a", 521));
		queued.addBodyItem(item("77ab01", 544));

		ApplicationMessage read = new ApplicationMessage();
		read.setBody(queued.getBody());
		List items = read.getMessageItems();
		assertEquals(2, items.size());
		assertEquals("9f1c2a", ((AppMessageItem) items.get(0)).getInstanceID());
		assertEquals(521, ((AppMessageItem) items.get(0)).getEventID());
		assertEquals("77ab01", ((AppMessageItem) items.get(1)).getInstanceID());
		assertEquals(544, ((AppMessageItem) items.get(1)).getEventID());

		// rows written in the old form have no body
		read.setBody(null);
		assertEquals(0, read.getMessageItems().size());
	}
}
