/*
 * Static helpers that capitalize a string and build share payloads for a dream. A tweet is sent by
 * opening the Twitter web intent in a browser, with the text sized to 160 characters. A Facebook
 * post is sent through a feed dialog whose description is capped at 100 characters. Both link to
 * the share host page for the dream's object id.
 */
package com.belrozo.dreamapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belrozo.dreamapp.model.Dream;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DreamUtils {
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private static boolean pendingPublishReauthorization = false;

	/**
	 * Only the first character is upper-cased and the rest is left as it is. An empty string comes
	 * back unchanged, and a null string throws.
	 */
	public static String capitalizeFirst(String s) {
		if (s.length() == 0)
			return s;
		char[] chars = s.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return String.valueOf(chars);
	}

	/**
	 * Returns true when every element of subset is in superset, so an empty subset gives true.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
    public static void publishTweet(Context context, Dream dream) {
        String prefix = "My dream on #DreamSwapp: ";
        String suffix = " http://sharehost.example/dream.php?tag=" + dream.getObjectId();
        int len = prefix.length() + suffix.length();
        // The room left for the description is 160 minus the prefix and suffix. The prefix is 25
        // characters and the suffix is 40 plus the id, so a 10-character id leaves textlen 85. A
        // 100-character description then becomes its first 82 characters, trimmed, plus "...".
        int textlen = 160 - len;
        String desc;
        if (dream.getDescription().length() <= textlen) {
            desc = dream.getDescription();
        } else {
            desc = dream.getDescription().substring(0, textlen - 3).trim() + "...";
        }
        String text = prefix + desc + suffix;
        // Uri.encode percent-encodes the spaces, '#', '?' and '=' so the whole message stays
        // inside the text parameter.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        context.startActivity(browserIntent);
    }


	public static void publishFBStory(final SherlockFragmentActivity context, Dream dream, Session session) {
		String desc = dream.getDescription();
		// A longer description becomes its first 97 characters plus "...", which is exactly 100.
		if (desc.length() > 100) {
			desc = desc.substring(0, 97) + "...";
		}

		Bundle bundle = new Bundle();
		bundle.putString("caption", "View my dream on DreamSwapp");
		bundle.putString("description", desc);
		bundle.putString("link", "http://sharehost.example/dream.php?tag=" + dream.getObjectId());
		bundle.putString("name", "DreamSwapp");
		bundle.putString("picture", "http://sharehost.example/appicon.jpg");
		
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(context, session, bundle))
				.build();
		feedDialog.show();
	}
}
