package com.dream.ioslistview;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface item1, ContactItemInterface item2) {
		// A null key sorts before any other, and two null keys are equal.
		int ret = (item1.getItemForIndex() == null ? 0 : 1) - (item2.getItemForIndex() == null ? 0 : 1);
		
		/* 确保两项不为空 */
		if (	(item1.getItemForIndex() != null) &&
				(item2.getItemForIndex() != null) )
		{
			// Ordinary String comparison, so case and characters count exactly, not by locale.
			ret = item1.getItemForIndex().compareTo(item2.getItemForIndex());
		}
		
		return ret;
	}

}
