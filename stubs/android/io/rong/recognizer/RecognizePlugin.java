/* Stand-in for the speech-input plugin (not served): speech recognition is a service that is not
 * here, so a tap toggles the voice panel in the given layout with a note saying so. */
package io.rong.recognizer;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongExtension;

public class RecognizePlugin {

    public void onClick(Fragment currentFragment, RongExtension extension, LinearLayout contentLayout) {
        contentLayout.removeAllViews();
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        TextView note = new TextView(currentFragment.getActivity());
        note.setText("语音输入不可用");
        contentLayout.addView(note);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
