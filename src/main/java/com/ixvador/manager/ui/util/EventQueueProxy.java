package com.ixvador.manager.ui.util;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event queue pushed over the system one: every event passes through it, and an exception
 * thrown while an event is dispatched is logged and shown to the user instead of being lost on
 * the console.
 */
public class EventQueueProxy extends EventQueue {

	private static final Logger LOGGER = LoggerFactory.getLogger(EventQueueProxy.class);

	@Override
	protected void dispatchEvent(AWTEvent newEvent) {
		// Throwable, not Exception, so Errors are shown too. A failed event is logged and reported
		// once, never dispatched again.
		try {
			super.dispatchEvent(newEvent);
		} catch (Throwable t) {
			LOGGER.error("Error dispatching event " + newEvent, t);
			JOptionPane.showMessageDialog(null, t.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
