/*
 * Shows a full-width, top-anchored dialog whose grid lists department entries from a caller-owned
 * list, plus an "all" option and a search field, and reports the choice through ItemClickCallBack
 * together with the current search text. The three-argument constructor stores the list and
 * callback and runs init to bind views and listeners; display then sizes and shows the window.
 * setSelected, called by the owner, rewrites every entry's selected flag and remembers the matched
 * entry so that a search submitted from the keyboard reuses it. Every path that reports a choice
 * also dismisses the dialog.
 */
package yi.wenzhen.client.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.DepartMentInfo;

public class DoctorTypeDialog extends Dialog implements AdapterView.OnItemClickListener
{
    private Window window = null;
    Context mContext;

    private List<DepartMentInfo> mCategoryList;
    ItemClickCallBack mItemClickCallBack;
    ThisAdapter mAdapter;
    private GridView mGridView;
    LinearLayout mShouQiLayout;
    TextView mAllTypeTv;
    EditText mSearchEt;
    /**
     * Set only by setSelected. A keyboard search reports this entry, or the "ALL" entry when it is
     * null; grid taps do not change it.
     */
    private DepartMentInfo mSeletInfo;

    public DoctorTypeDialog(Context context, int theme)
    {
        super(context, R.style.doctor_dialog);
        mContext = context;
        setContentView(R.layout.dialog_doctortype);
    }

    public DoctorTypeDialog(Context context, List<DepartMentInfo> list, ItemClickCallBack itemClickCallBack)
    {
        // Delegates to the theme constructor, which sets the content view, so that init can find
        // the child views. init runs only on this path, and the adapter reads mCategoryList, so
        // the list must be non-null.
        this(context, R.style.doctor_dialog);
        mContext = context;
        mCategoryList = list;
        mItemClickCallBack = itemClickCallBack;
        init();
    }

    private void init()
    {
        mGridView = (GridView) findViewById(R.id.dialog_gv);
        mAdapter = new ThisAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        mAllTypeTv = (TextView) findViewById(R.id.type_tv);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mGridView.setOnItemClickListener(this);
        // Tapping this layout closes the dialog without reporting anything.
        mShouQiLayout = (LinearLayout) findViewById(R.id.shouqi_layout);
        mShouQiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mAllTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Builds a pseudo-entry with code "ALL" and the all-doctors label instead of a
                // list item, so the callback always receives a DepartMentInfo; the current search
                // text goes with it.
                DepartMentInfo departMentInfo = new DepartMentInfo();
                departMentInfo.setCode("ALL");
                departMentInfo.setName("全部医生");
                String search = mSearchEt.getText().toString();
                mItemClickCallBack.dialogItemClick(departMentInfo, search);
            }
        });

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Hides the soft keyboard before dismissing the dialog that owns the field.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    dismiss();
                    String search = mSearchEt.getText().toString();
                    // No remembered entry means the last setSelected call matched no department,
                    // or it was never called, so the search runs across all doctors.
                    if (mSeletInfo == null) {
                        DepartMentInfo departMentInfo = new DepartMentInfo();
                        departMentInfo.setCode("ALL");
                        departMentInfo.setName("全部医生");
                        mItemClickCallBack.dialogItemClick(departMentInfo, search);
                    }else {
                        mItemClickCallBack.dialogItemClick(mSeletInfo, search);
                    }
                    // Returning true consumes the search action; other IME actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Example: on a 1920-pixel-tall display with offsetHeight 200, the window spans the display
     * width, is 1720 pixels tall, is pinned to the top and is shifted by x and y. The adapter is
     * refreshed before and after show so that the grid reflects selection flags changed since the
     * last display.
     */
    public void display(int x, int y, int offsetHeight, String title)
    {
        mAdapter.notifyDataSetChanged();
        window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        int dialogheight = display.getHeight();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        params.height = dialogheight - offsetHeight;
        params.gravity = Gravity.TOP;
        params.x = x;
        params.y = y;
        window.setAttributes(params);
        show();
        mAdapter.notifyDataSetChanged();
    }

    public interface ItemClickCallBack
    {
        void dialogItemClick(DepartMentInfo departMentInfo, String search);
    }


    /**
     * Reads mCategoryList directly, so changes to that list appear only after
     * notifyDataSetChanged, as display does. Selected entries get the highlighted shape and white
     * text.
     */
    class ThisAdapter extends BaseAdapter
    {
        public ThisAdapter(Context context)
        {

        }

        @Override
        public int getCount()
        {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mCategoryList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled. Each call resets the text, background and text colour, so a
            // reused row never keeps the previous entry's look.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_doctortype, null, false);
            }
            DepartMentInfo departMentInfo = mCategoryList.get(position);
            TextView typenameTv = (TextView) convertView.findViewById(R.id.typename_tv);
            typenameTv.setText(departMentInfo.getName());
            if (departMentInfo.isSelected()) {
                typenameTv.setBackgroundResource(R.drawable.shape_corner_doctortype_selected);
                typenameTv.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                typenameTv.setBackgroundResource(R.drawable.shape_corner_doctortype);
                typenameTv.setTextColor(mContext.getResources().getColor(R.color.black_textview));
            }
            return convertView;
        }
    }


    public class GongDanMenu
    {
        public String name;
        public String type;
        public boolean isSelected;

        public GongDanMenu(String tp, String nm, boolean iss){
            name = nm;
            type = tp;
            isSelected = iss;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String search = mSearchEt.getText().toString();
        // Marks the tapped entry selected without clearing the others and without updating
        // mSeletInfo; the owner's next setSelected call rewrites all flags.
        DepartMentInfo departMentInfo = mCategoryList.get(position);
        departMentInfo.setSelected(true);
        mItemClickCallBack.dialogItemClick(departMentInfo, search);
        this.dismiss();
    }

    /**
     * Matches departmentid against each entry's name, not its code, and if several match, the last
     * one wins. Example: with entries named A and B, setSelected("B") clears both flags, sets B's,
     * stores B in mSeletInfo and shows the all-type label in the plain style. setSelected("X")
     * leaves every entry cleared and highlights the all-type label.
     */
    public void setSelected(String departmentid) {
        mSeletInfo = null;
        for (DepartMentInfo departMentInfo : mCategoryList) {
            departMentInfo.setSelected(false);
            if (departmentid.equals(departMentInfo.getName())){
                mSeletInfo = departMentInfo;
            }

        }
        if (mSeletInfo != null) {
            mSeletInfo.setSelected(true);
            mAllTypeTv.setBackgroundResource(R.drawable.shape_corner_doctortype);
            mAllTypeTv.setTextColor(mContext.getResources().getColor(R.color.black_textview));
        }else {
            mAllTypeTv.setBackgroundResource(R.drawable.shape_corner_doctortype_selected);
            mAllTypeTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }
}
