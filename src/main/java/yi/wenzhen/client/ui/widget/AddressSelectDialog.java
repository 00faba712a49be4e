/*
 * Shows a vertically centred dialog with one wheel listing the names of the given addresses. The
 * title depends on `addressType`: 1, 2, or anything else. All setup runs in the constructor, so
 * `display` only positions and shows the window. The wheel starts on the current address, or on
 * the first entry when none is given. Each wheel move replaces `currentAddress`. Confirm passes
 * that address to the listener and closes the dialog; cancel only closes it.
 */
package yi.wenzhen.client.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.AddressInfo;

public class AddressSelectDialog extends Dialog {

    SlectClickListener mSlectClickListener;
    private TextView submit_tv;
    private TextView cancel_tv;
    LoopView firstLv;

    int addressType;
    AddressInfo currentAddress;
    List<AddressInfo> mAddressList;

    int[] LvLocation;
    int[] itemLocation;

    /**
     * When `currentAddress` is null, `mAddressList` must hold at least one entry, since
     * `initFirstLv` falls back to element 0.
     */
    public AddressSelectDialog(Context context, int addressType, AddressInfo currentAddress, List<AddressInfo> mAddressList, SlectClickListener m) {
        super(context, R.style.WinDialog);
        this.mSlectClickListener = m;
        this.addressType = addressType;
        this.mAddressList = mAddressList;
        this.currentAddress = currentAddress;
        // The content view has to be set before `init`, because `init` looks up its views by id.
        setContentView(R.layout.dialog_weight);//自动生成的R类下，根据xml文件生成
        LvLocation = new int[2];
        itemLocation = new int[2];
        init();
    }

    public void display() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 0;
        window.setAttributes(params);
        show();
    }

    private void init() {
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        TextView textView = (TextView) findViewById(R.id.title_tv);
        // Type 1 and type 2 get their own titles, and every other value shares the third title.
        if (1 == addressType) {
            textView.setText("省份设置");
        } else if (2 == addressType) {
            textView.setText("城市设置");
        } else {
            textView.setText("区县设置");
        }

        initFirstLv();
        setOnlistener();
    }

    private void initFirstLv() {
        firstLv = (LoopView) findViewById(R.id.first_lv);
        if (currentAddress == null) {
            // An empty list would make `get(0)` throw here.
            currentAddress = mAddressList.get(0);
        }
        List<String> nameList = new ArrayList<>();
        // Names are added in list order, so a wheel index maps straight back to the same position
        // in `mAddressList`.
        for (AddressInfo add : mAddressList) {
            nameList.add(add.getName());
        }
        firstLv.setItems(nameList);
        // The start position is found by name. With duplicate names the first match wins, and a
        // name that is not in the list gives an index of -1.
        firstLv.setInitPosition(nameList.indexOf(currentAddress.getName()));

        firstLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                currentAddress = mAddressList.get(index);
            }
        });
    }


    private void setOnlistener() {
        submit_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the wheel was never moved, this sends the initial address unchanged.
                mSlectClickListener.submitClick(currentAddress);
                dismiss();
            }
        });
        cancel_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface SlectClickListener {
        void submitClick(AddressInfo currentAddress);
    }
}
