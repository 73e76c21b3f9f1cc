/*
 * On every broadcast it receives, shows the intent as a long toast and then launches the
 * RaldeLiaPwdFromKeyCode activity in a new task, with the from_keypad extra set to true.
 */
package com.raldelia.appHider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class KeyCodeReceiver extends BroadcastReceiver {
    public static final String EXT_FROM_KEYPAD = "from_keypad";

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, intent + "", Toast.LENGTH_LONG).show();
        enterMainActivity(context);
    }

    private void enterMainActivity(Context context) {
        Intent intent = new Intent();
        // The explicit package and class name mean no intent resolution takes place.
        intent.setClassName("com.raldelia.appHider", "com.raldelia.appHider.RaldeLiaPwdFromKeyCode");
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target can tell it was opened from the keypad.
        intent.putExtra(EXT_FROM_KEYPAD, true);
        context.startActivity(intent);
    }
}
