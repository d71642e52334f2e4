/*
 * Builds a list holding the same PendingIntent n times; an n of zero or less gives an empty list.
 */
package it.lsa.compasscommanderlite;

import android.app.PendingIntent;

import java.util.ArrayList;

public class IntentUtils {
	
	public static ArrayList<PendingIntent> getPendingIntent(PendingIntent i, int n) {
		ArrayList<PendingIntent> piList = new ArrayList<PendingIntent>();
		for (int c=0; c<n; c++) {
			piList.add(i);
		}
		return piList;
	}

}
