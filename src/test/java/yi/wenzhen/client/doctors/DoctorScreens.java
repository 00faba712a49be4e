package yi.wenzhen.client.doctors;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.ui.myactivity.MainActivity;

/** Helpers of the home and doctor tests: the texts a screen shows, taps on list rows. */
abstract class DoctorScreens extends AppTestCase {

    static View home(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Every visible text below the view, each followed by "|", after a layout pass. */
    static String texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps the row of the list at the position. */
    static void tapRow(View list, int position) {
        texts(list.getRootView());
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The doctor as the backend holds it for the user. */
    JSONObject doctorFor(String userId, String doctorId) {
        return backend.call("sp_user_query_doctor_info", new JSONObject().fluentPut("user_id", userId)
                .fluentPut("doctor_id", doctorId)).getJSONObject("data").getJSONObject("doctorinfo");
    }
}
