package com.elrara.apps.vtr.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.feadback.FeedbackTitleFragment;
import com.meiqia.core.MeiQiaService;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class FeedbackTest {

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void iconOpensTheChatAndCountsUnreadMessages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackTitleFragment title = new FeedbackTitleFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, title).commitNow();
        ImageView feedback = (ImageView) title.getView().findViewById(R.id.feedback_title_img_feedback);
        assertEquals(R.drawable.icon_feedback_normal, icon(feedback));

        feedback.performClick();
        Waits.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chat = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MQConversationActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals(1111, chat.requestCode);
        shadowOf(host).receiveResult(chat.intent, Activity.RESULT_CANCELED, null);

        // the agent answers after the user left the chat
        Robolectric.buildService(MeiQiaService.class, new Intent().putExtra("content", "您好")).create().startCommand(0, 1);
        Waits.until(() -> icon(feedback) == R.drawable.icon_feedback_notify);

        feedback.performClick();
        Waits.until(() -> icon(feedback) == R.drawable.icon_feedback_normal);
    }
}
