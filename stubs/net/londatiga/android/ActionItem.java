/*
 * Small working replacement of the QuickAction popup library's item, written from the app's calls:
 * an action id, a title, and whether the popup stays open when the item is chosen.
 */
package net.londatiga.android;

public class ActionItem {
	final int actionId;
	final String title;
	boolean sticky;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	@Override
	public String toString() {
		return "ActionItem(" + actionId + ", " + title + ")";
	}
}
