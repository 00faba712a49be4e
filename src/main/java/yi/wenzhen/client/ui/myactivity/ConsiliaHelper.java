/*
 * Builds a case-record child view from a layout, hiding the image area, the top divider and some
 * of three radio buttons according to its flags, and labels those buttons with three
 * caller-supplied strings. A second, private routine wires a radio group so that checking one of
 * three buttons shows the matching string in a text view, with a fallback message when that string
 * is empty. It then checks the first button, which runs the listener so the text view is filled at
 * once.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import yi.wenzhen.client.R;

/**
 * 医案
 */
public class ConsiliaHelper {

    /**
     * Kept only to create the inflater in the constructor.
     */
    Context mContext;
    // 导入布局
    LayoutInflater layoutInflater;

    public ConsiliaHelper(Context context){
        this.mContext =context;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public View getChildView(boolean isShowImage,int isHaveJiezhen,boolean isShowTopSpit,String descStr1, String descStr2, String descStr3){
        // Inflating with a null parent and attach set to false returns a detached view, so the
        // caller must add it to a container itself.
        View view = layoutInflater.inflate(R.layout.childlayout_1_consilia, null, false);
        if (!isShowImage) {
            view.findViewById(R.id.image_layout).setVisibility(View.GONE);
        }
        if (!isShowTopSpit) {
            view.findViewById(R.id.topspit_v).setVisibility(View.GONE);
        }
        // isHaveJiezhen sets how many buttons stay visible: 2 keeps the first two, 1 keeps only
        // the first, and any other value, such as 0 or 3, keeps all three. Texts are still set on
        // hidden buttons.
        if (2 == isHaveJiezhen) {
            view.findViewById(R.id.rb_3).setVisibility(View.GONE);
        } else if (1 == isHaveJiezhen){
            view.findViewById(R.id.rb_2).setVisibility(View.GONE);
            view.findViewById(R.id.rb_3).setVisibility(View.GONE);
        }
        ((RadioButton)view.findViewById(R.id.rb_1)).setText(descStr1);
        ((RadioButton)view.findViewById(R.id.rb_2)).setText(descStr2);
        ((RadioButton)view.findViewById(R.id.rb_3)).setText(descStr3);
        return view;
    }

    private void setViews(View view, final String descStr1, final String descStr2, final String descStr3, ArrayList<String> imgList) {

        // 文字描述
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.info_rg);
        final TextView descTv = (TextView) view.findViewById(R.id.desc_tv);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                String descStr = "";
                // The jiezhen case has no break and runs into default, which only breaks, so the
                // result is the same as with one.
                switch (checkedId) {
                    case R.id.tingzhen_rb:
                        descStr = descStr1;
                        break;
                    case R.id.menzhen_rb:
                        descStr = descStr2;
                        break;
                    case R.id.jiezhen_rb:
                        descStr = descStr3;
                    default:
                        break;
                }
                // TextUtils.isEmpty is true for null as well as for a zero-length string, so
                // either kind of missing description shows the placeholder text.
                if (!TextUtils.isEmpty(descStr)) {
                    descTv.setText(descStr);
                } else {
                    descTv.setText("暂无信息");
                }
            }
        });
        // 默认选中听诊
        radioGroup.check(R.id.tingzhen_rb);
    }
}
