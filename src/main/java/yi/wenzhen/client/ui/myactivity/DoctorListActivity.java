/*
 * Shows one paged list of doctors whose source is chosen by the pageType extra. Type 0 loads all
 * doctors, filtered by department code, search text and county code. Type 4 loads the assistants
 * of the doctor id passed by lunchAssitant. Every other type loads the current user's followed or
 * consulted doctors. Each request carries its own code, so onSucceed can cast the shared
 * BaseResponse to the right subtype. The department dialog fetches its list on the first tap and
 * refreshes the list when an entry is picked. Results from a detail screen update follow counts or
 * remove rows.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.DepartMentInfo;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.model.DoctorListResult;
import yi.wenzhen.client.model.GetAssitantListResponse;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.DepartmentListResponse;
import yi.wenzhen.client.server.myresponse.GetDoctorListResponse;
import yi.wenzhen.client.server.myresponse.ZixunOrGuanZhuListResponse;
import yi.wenzhen.client.server.widget.DoctorTypeDialog;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.DoctorAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

public class DoctorListActivity extends NewNewBaseListActivity<BaseResponse, DoctorInfo> implements View.OnClickListener, DoctorTypeDialog.ItemClickCallBack {
    TextView mDoctortypeTv;
    DoctorTypeDialog mDoctorTypeDialog;
    boolean showTop;
    /**
     * Drives the title, the adapter mode, the request type and the item-click behaviour; values 0
     * to 4 each get their own title.
     */
    int pageType;
    List<DepartMentInfo> mDepartmentList;
    private CheckBox mCheckBox;
    private LinearLayout mShowDialogLayout;
    private DoctorAdatper mDoctorAdatper;
    String titleName;
    /**
     * The department code sent on the first load; dialogItemClick replaces it with the picked
     * department's code.
     */
    private String mDeparmentId = "ALL";
    private String mSearchContent = "";
    private String targetId;

    @Override
    public void getIntentData() {
        // Defaults to true when the extra is absent, but both lunch(cnx, pageType) and
        // lunchAssitant pass false, which hides the top filter layout.
        showTop = getIntent().getBooleanExtra("showTop", true);
        pageType = getIntent().getIntExtra("pageType", 0);
        // Read only for pageType 4, where it selects whose assistants are listed.
        targetId = getIntent().getStringExtra("doctorId");
    }

    @Override
    public void initViews() {
        super.initViews();
        setRightImage(R.drawable.ac_et_search_icon);
        mDoctortypeTv = (TextView) findViewById(R.id.doctortype_tv);
        // For pageType 0 to 4 the switch below overrides this title; it remains only for other
        // values.
        if (TextUtils.isEmpty(titleName)) {
            setTitle(R.string.doctor);
        } else {
            setTitle(titleName);
        }
        switch (pageType) {
            case 0: {
                setTitle("全部医生");
                break;
            }
            case 1: {
                setTitle(R.string.mydoctors);
                break;
            }
            case 2: {
                setTitle(R.string.wodezixun);
                break;
            }
            case 3: {
                setTitle(R.string.mingyitop);
                break;
            }
            case 4:{
                setTitle("医生助理");
                break;
            }
        }
        if (!showTop) {
            findViewById(R.id.top_layout).setVisibility(View.GONE);
        }
        mShowDialogLayout = (LinearLayout) findViewById(R.id.showdialog_layout);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mDepartmentList = new ArrayList<>();
        mShowDialogLayout.setOnClickListener(this);
        // The dialog gets the empty list at construction; onClick fetches departments on the first
        // tap and appends them.
        mDoctorTypeDialog = new DoctorTypeDialog(this, mDepartmentList, this);
        // Pairs with setChecked(true) in showDoctorTypeDialog, so the checkbox reflects whether
        // the dialog is open.
        mDoctorTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCheckBox.setChecked(false);
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        LoadDialog.show(this);
        getListDatas(true);
    }

    @Override
    public NewBaseRecyclerAdapter<DoctorInfo> getAdapter() {
        // The reference is kept so onActivityResult can search and edit the adapter's items.
        mDoctorAdatper = new DoctorAdatper(this, this, pageType);
        return mDoctorAdatper;
    }

    @Override
    public void itemClick(int pos, DoctorInfo doctorInfo) {
        if (pageType == 4){
            // Builds a private-conversation URI for the app's own process, with the assistant id
            // as targetId and isAssitant set to "true".
            Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", doctorInfo.getAssistant_id())
                    .appendQueryParameter("title", doctorInfo.getName())
                    .appendQueryParameter("isAssitant","true")
                    .appendQueryParameter("isFromMessagList", "0").build();
            // Posts on the "close_conversation" channel before opening the new conversation;
            // finish then removes this list from the back stack.
            LiveEventBus.get().with("close_conversation").post(true);
            startActivity(new Intent("android.intent.action.VIEW", uri));
            finish();
        }else{
            DoctorWorkRoomActivity.lunch(this,doctorInfo.getDoctor_id());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showdialog_layout:
                // If the department response was empty, the list stays empty and every tap
                // requests it again.
                if (mDepartmentList.size() == 0) {
                    getDepartMent();
                } else {
                    showDoctorTypeDialog();
                }
                break;
        }
    }

    private void showDoctorTypeDialog() {
        mCheckBox.setChecked(true);
        // One array is reused: the title's y is saved first, then overwritten by the recycler's
        // position; for example, a title at 72 and a list at 300 give display(x, 228, 300, "").
        int[] location = new int[2];
        mTitle.getLocationOnScreen(location);
        int topLocation = location[1];
        mRecyclerview.getLocationOnScreen(location);
        // Marks the entry whose name matches the current department label.
        mDoctorTypeDialog.setSelected(mDoctortypeTv.getText().toString());
        mDoctorTypeDialog.display(location[0], location[1] - topLocation, location[1], "");
    }

    /**
     * showTop controls the top filter layout; the shorter overload always hides it.
     */
    public static void lunch(Context cnx, boolean showTop, int pageType) {
        Intent intent = new Intent(cnx, DoctorListActivity.class);
        intent.putExtra("showTop", showTop);
        intent.putExtra("pageType", pageType);
        cnx.startActivity(intent);
    }

    public static void lunch(Context cnx, int pageType) {
        lunch(cnx, false, pageType);
    }

    /**
     * The doctorId extra is read into targetId, and pageType should be 4 for it to be used.
     */
    public static void lunchAssitant(Context cnx, int pageType, String doctorId) {
        Intent intent = new Intent(cnx, DoctorListActivity.class);
        intent.putExtra("showTop", false);
        intent.putExtra("pageType", pageType);
        intent.putExtra("doctorId", doctorId);
        cnx.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_doctorlist;
    }

    /**
     * Each code tags one kind of request so onSucceed knows which response subtype to cast to;
     * department loads use code 3.
     */
    private static final int LIST_RQUEST_CODE = 2;
    private static final int KESHI_RQUEST_CODE = 3;
    private static final int LIST_GZ_OR_ZX_RQUEST_CODE = 4;
    private static final int LIST_ASSITANT_RQUEST_CODE = 5;

    @Override
    public void getListDatas(boolean refresh) {
        super.getListDatas(refresh);

        // Read from shared preferences; an empty string is sent when no county was stored.
        String county_code = sp.getString("COUNTY_CODE", "");
        // Only type 0 sends department and search text; type 4 sends the target doctor's id, and
        // every other type sends the user id.
        if (pageType == 0) {
            request(LIST_RQUEST_CODE, ParameterUtils.getSingleton().getDoctorListByDepa(this.mSearchContent, mDeparmentId, mStartIndex, mEndIndex, county_code));
        }else if (pageType == 4){
            request(LIST_ASSITANT_RQUEST_CODE,ParameterUtils.getSingleton().getAssitantListByDepa(targetId,mStartIndex,mEndIndex));
        } else {
            request(LIST_GZ_OR_ZX_RQUEST_CODE, ParameterUtils.getSingleton().getGuanZhuDoctorList(mUserId, mStartIndex, mEndIndex, county_code));
        }
    }

    private void getDepartMent() {
        LoadDialog.show(this);
        request(KESHI_RQUEST_CODE, ParameterUtils.getSingleton().getDepartmentList());
    }

    @Override
    public void onSucceed(int what, BaseResponse response) {
        super.onSucceed(what, response);
        switch (what) {
            case LIST_RQUEST_CODE: {
                GetDoctorListResponse listResponse = (GetDoctorListResponse) response;
                addDataToView(listResponse.getData());
                break;
            }
            case KESHI_RQUEST_CODE: {
                DepartmentListResponse departListResponse = (DepartmentListResponse) response;
                ArrayList<DepartMentInfo> mList = departListResponse.getData();
                // Appended rather than replaced, because this list is only fetched while it is
                // still empty.
                mDepartmentList.addAll(mList);
                showDoctorTypeDialog();
                break;
            }
            case LIST_GZ_OR_ZX_RQUEST_CODE: {
                ZixunOrGuanZhuListResponse guanZhuListResponse = (ZixunOrGuanZhuListResponse) response;
                ArrayList<DoctorInfo> mList = guanZhuListResponse.getData();
                noticeAdapter(mList);
                break;
            }
            case LIST_ASSITANT_RQUEST_CODE: {
                GetAssitantListResponse assitantListResponse = (GetAssitantListResponse) response;
                ArrayList<DoctorInfo> mList = assitantListResponse.getData();
                noticeAdapter(mList);
                break;
            }

        }
    }

    @Override
    public void onHeadRightButtonClick(View v) {
        SearchDoctorActivity.lunch(this);
    }

    @Override
    public void dialogItemClick(DepartMentInfo info, String content) {
        mDoctortypeTv.setText(info.getName());
        // Picking a department also renames the page, and refreshes from the start with the chosen
        // code and search text.
        this.setTitle(info.getName());
        this.mDeparmentId = info.getCode();
        mSearchContent = content;
        LoadDialog.show(this);
        getListDatas(true);
    }

    private void addDataToView(DoctorListResult listResult) {
        // The all-doctors response wraps the array together with a total count and a free count,
        // and both counts are shown beside the list.
        ArrayList<DoctorInfo> mList = listResult.getDoctorarray();
        noticeAdapter(mList);
        TextView totalCountTv = (TextView) findViewById(R.id.totalcount_tv);
        TextView freeCountTv = (TextView) findViewById(R.id.freecount_tv);
        totalCountTv.setText(listResult.getTotal_cnt());
        freeCountTv.setText(listResult.getFree_cnt());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Anything but RESULT_OK is ignored, so a cancelled detail screen leaves the list
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                String doctorid = data.getStringExtra("doctorid");
                boolean guanzhuflag = data.getBooleanExtra("guanzhuflag", false);
                List<DoctorInfo> originList = mDoctorAdatper.getmList();
                DoctorInfo findedDoctor = null;
                // Only the first item with a matching doctor id is updated.
                for (DoctorInfo info : originList) {
                    if (doctorid.equals(info.getDoctor_id())) {
                        findedDoctor = info;
                        break;
                    }
                }
                if (findedDoctor != null) {
                    // For type 1 an unfollowed doctor leaves the list, for type 4 nothing changes,
                    // and for the other types is_care drops by one, for example 5 to 4.
                    switch (pageType) {
                        case 1: {
                            if (!guanzhuflag) {
                                mDoctorAdatper.remove(findedDoctor);
                            }
                            break;
                        }
                        case 4:
                            break;
                        default: {
                            int origineCount = findedDoctor.getIs_care();
                            if (!guanzhuflag) {
                                findedDoctor.setIs_care(--origineCount);
                                mDoctorAdatper.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                    // Runs only when a matching doctor was found, whatever branch was taken.
                    noticeAdapter();
                }
                break;
            }
            default:
                break;
        }
    }

}
