package yi.wenzhen.client.message.module;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import yi.wenzhen.client.ui.myactivity.DoctorListActivity;

/**
 * Chat action "医生助理": lists the assistants of the doctor of this conversation (page type 4),
 * where picking one opens a chat with the assistant.
 */
public class AssitantPlugin implements IPluginModule {

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        DoctorListActivity.lunchAssitant(currentFragment.getActivity(), 4, extension.getTargetId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
