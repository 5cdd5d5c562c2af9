/*
 * Drives ChatActivity against the local BattleServer with two fresh accounts: one signs in and
 * sends a message, then the other opens the same conversation and sees it arrive. The helpers open
 * a chat as a given player, read an entry's message text, and report which avatar an entry shows
 * on a given side.
 */
package com.telledor.battle;

import static com.telledor.TestSupport.avatar;
import static com.telledor.TestSupport.newPlayer;
import static com.telledor.TestSupport.signIn;
import static com.telledor.TestSupport.toast;
import static com.telledor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	static LinearLayout openChat(long playerId, long oppId) {
		signIn(playerId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("oppId", oppId);
		// setup runs the activity through create, start and resume; the layout returned holds one
		// child view per chat entry.
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get().findViewById(R.id.chatEntryLayout);
	}

	static String message(LinearLayout entries, int index) {
		return ((TextView) entries.getChildAt(index).findViewById(R.id.viewMessage)).getText().toString();
	}

	static int avatarShown(LinearLayout entries, int index, int side) {
		ImageView image = entries.getChildAt(index).findViewById(side);
		// Gives 0 when that side's ImageView has no drawable, otherwise the resource id the
		// drawable was made from, which is comparable with SettingsActivity.getAvatarResId.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void messagesSentReachTheOpponentWithTheSendersAvatarOnItsSide() throws Exception {
		long me = newPlayer("talker"), opp = newPlayer("listener");
		LinearLayout mine = openChat(me, opp);
		// A conversation with no messages still shows one entry, reading "empty".
		waitFor(() -> mine.getChildCount() == 1 && message(mine, 0).equals("empty"));
		ChatActivity activity = (ChatActivity) mine.getContext();
		activity.findViewById(R.id.btnSend).performClick();
		// With nothing typed, the send ends in this toast, which can be checked at once without
		// waiting.
		assertEquals("nothing to send", toast());

		((EditText) activity.findViewById(R.id.txtMessage)).setText("good \"game\"");
		activity.findViewById(R.id.btnSend).performClick();
		waitFor(() -> mine.getChildCount() == 1 && message(mine, 0).equals("good \"game\""));
		assertEquals(SettingsActivity.getAvatarResId(activity, avatar(me)), avatarShown(mine, 0, R.id.imgAvatarLeft));

		LinearLayout theirs = openChat(opp, me);
		waitFor(() -> theirs.getChildCount() == 1 && message(theirs, 0).equals("good \"game\""));
		// On the opponent's screen the sender's avatar sits on the right and the left image stays
		// empty.
		assertEquals(SettingsActivity.getAvatarResId(activity, avatar(me)), avatarShown(theirs, 0, R.id.imgAvatarRight));
		assertEquals(0, avatarShown(theirs, 0, R.id.imgAvatarLeft));
	}
}
