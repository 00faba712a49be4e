/* Stand-in for the IM kit (not served): an action of the conversation screen's input area. */
package io.rong.imkit.plugin;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    void onClick(Fragment currentFragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
