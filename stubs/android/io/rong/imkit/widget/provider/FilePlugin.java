/* Stand-in for the IM kit (not served): picks a file with the system picker (request code 100)
 * and sends it as a file message into the conversation it was opened from. */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

public class FilePlugin implements IPluginModule {
    private static final int REQUEST_FILE = 100;

    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        mConversationType = extension.getConversationType();
        mTargetId = extension.getTargetId();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        currentFragment.startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            RongIMClient.getInstance().sendMessage(
                    Message.obtain(mTargetId, mConversationType, FileMessage.obtain(data.getData())), null, null, null);
        }
    }
}
