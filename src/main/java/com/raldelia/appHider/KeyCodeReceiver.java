package com.raldelia.appHider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class KeyCodeReceiver extends BroadcastReceiver {
    public static final String EXT_FROM_KEYPAD = "from_keypad";

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, intent + "", 1).show();
        enterMainActivity(context);
    }

    /**
     * Opens the keypad entry screen by explicit class name.
     */
    private void enterMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.raldelia.appHider", "com.raldelia.appHider.RaldeLiaPwdFromKeyCode");
        intent.addFlags(268435456);
        // Same key as EXT_FROM_KEYPAD, so the target can tell it was opened from the keypad.
        intent.putExtra("from_keypad", true);
        context.startActivity(intent);
    }
}
