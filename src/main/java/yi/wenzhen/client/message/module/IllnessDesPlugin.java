package yi.wenzhen.client.message.module;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import yi.wenzhen.client.ui.myactivity.IllnessDesActivity;

/**
 * Chat action "病情描述": opens the illness description form for the doctor of this conversation.
 */
public class IllnessDesPlugin implements IPluginModule {

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        IllnessDesActivity.lunch(currentFragment.getActivity(), extension.getTargetId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
