// Stand-in for the Meiqia UI SDK's MQConversationActivity (the chat screen): an empty screen.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;

public class MQConversationActivity extends Activity {
}
