package com.solvonor.bride.publish;

import com.dream.library.eventbus.EventCenter;

import java.util.ArrayList;
import java.util.List;

/** Collects the events the app posts on its bus. */
public class Events {
	/**
	 * Every event in arrival order, never cleared.
	 */
	final List<EventCenter> got = new ArrayList<EventCenter>();

	/**
	 * The bus calls this for each EventCenter it posts.
	 */
	public void onEvent(EventCenter e) {
		got.add(e);
	}

	/** The latest event with this code, or null. */
	EventCenter last(int code) {
		EventCenter found = null;
		for (EventCenter e : got) {
			// Later matches overwrite earlier ones, so the last one wins.
			if (e.getEventCode() == code) found = e;
		}
		return found;
	}
}
