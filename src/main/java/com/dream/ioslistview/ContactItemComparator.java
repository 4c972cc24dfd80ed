package com.dream.ioslistview;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface item1, ContactItemInterface item2) {
		// If either key is null the result is -1 whichever order the items come in, so the order
		// is not consistent for sorting.
		int ret = -1;
		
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
