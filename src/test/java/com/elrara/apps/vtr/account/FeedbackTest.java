/*
 * Checks that both the feedback icon in the home tab title and the feedback launcher start the
 * chat activity for a result. The first test watches the icon's drawable change from normal to
 * notify when a message arrives after the chat was left, and back to normal on the next tap. The
 * second test starts feedback from the application context. A host activity is started in between,
 * starts the chat for a result and finishes only after that result comes back.
 */
package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.meiqia.core.MeiQiaService;
import com.obrabex.libs.insuranceFeedback.FeedbackLauncher;
import com.obrabex.libs.insuranceFeedback.StartFeedbackActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The feedback icon in the home tab's title opens the chat and counts unread messages. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Reads the resource id the image's drawable was created from, for comparing with R.drawable
     * ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeTitleIconOpensTheChatAndCountsUnreadMessages() throws Exception {
        Activity main = AccountSteps.start();
        ImageView feedback = (ImageView) main.findViewById(R.id.home_fragment_title)
                .findViewById(R.id.feedback_title_img_feedback);
        assertEquals(R.drawable.icon_feedback_normal, icon(feedback));

        feedback.performClick();
        assertTrue(TestApp.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult chat = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MQConversationActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals(1111, chat.requestCode);
        // A cancelled result stands for the user leaving the chat, so the later message arrives
        // while no chat is open.
        shadowOf(main).receiveResult(chat.intent, Activity.RESULT_CANCELED, null);

        // the agent answers after the user left the chat
        Robolectric.buildService(MeiQiaService.class, new Intent().putExtra("content", "您好")).create().startCommand(0, 1);
        // Starting the service with a content extra delivers the message; the icon then switches
        // to the notify drawable.
        assertTrue(TestApp.await(() -> icon(feedback) == R.drawable.icon_feedback_notify));

        // Opening the chat again clears the unread state, and the icon goes back to normal.
        feedback.performClick();
        assertTrue(TestApp.await(() -> icon(feedback) == R.drawable.icon_feedback_normal));
    }

    @Test
    public void insuranceChatAskedWithoutAScreenKeepsItsHostUntilTheChatCloses() throws Exception {
        AccountSteps.start();
        FeedbackLauncher.startFeedback(RuntimeEnvironment.getApplication());
        Activity host = TestApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(host instanceof StartFeedbackActivity);
        assertTrue(TestApp.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult chat = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MQConversationActivity.class.getName(), chat.intent.getComponent().getClassName());
        // The host stays alive while the chat is still open.
        assertFalse(host.isFinishing());

        shadowOf(host).receiveResult(chat.intent, Activity.RESULT_CANCELED, null);
        // idle runs the work queued by receiveResult before isFinishing is checked.
        TestApp.idle();
        assertTrue(host.isFinishing());
    }
}
