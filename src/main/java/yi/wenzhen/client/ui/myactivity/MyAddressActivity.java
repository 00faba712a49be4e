/*
 * Lets the user pick a province, city and county from a cached region list and save them together
 * with a free-text area line. On start it reads the saved codes, the area and the region JSON from
 * the shared preferences, shows the matching names, and then always asks the server for a newer
 * list, passing the stored list version. Picks cascade: choosing a province clears city and
 * county, and choosing a city clears county. Saving sends all three codes plus the area; on
 * success they are written back to the preferences and the screen finishes with RESULT_OK.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.AddressInfo;
import yi.wenzhen.client.server.myresponse.AddressResponse;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.widget.AddressSelectDialog;

/**
 * 我的地址页
 *
 */
public class MyAddressActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Request codes passed through request() and matched again in doInBackground and onSuccess, so
     * the two values must stay distinct.
     */
    private final int sp_query_city_list = 2;//获取地址列表
    private final int sp_tab_update_address_info = 3;//修改地址

    /**
     * Set from the "userID" extra written by lunch, and sent with the address update.
     */
    private String userID;

    /**
     * Codes and area last saved to preferences; setOldAddress matches list entries against these
     * codes. submitAddress overwrites area with the edit text before the update is sent.
     */
    String provinceCode;
    String cityCode;
    String countyCode;
    String area;

    /**
     * Flat list of regions of all levels. getLvl tells them apart (a level-0 root, then 1
     * province, 2 city, 3 county), and getPcode links each entry to its parent's code.
     */
    private ArrayList<AddressInfo> mAddressList;
    /**
     * Current selections, where null means not chosen. A change at a higher level resets the lower
     * ones to null, and submitAddress refuses to send while any of them is null.
     */
    private AddressInfo mProvinceInfo;
    private AddressInfo mCityInfo;
    private AddressInfo mCountyInfo;

    private SharedPreferences.Editor editor;


    /**
     * Starts this screen for a result; the caller gets RESULT_OK only after a successful save.
     */
    public static void lunch(Activity mActivity, String userId,
                             int requestCode) {
        Intent intent = new Intent(mActivity, MyAddressActivity.class);
        intent.putExtra("userID", userId);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_myaddress;
    }

    /**
     * The base onCreate runs this after getIntentData and before initViews. super.initDatas must
     * come first because it creates sp, which every read below needs.
     */
    @Override
    public void initDatas() {
        super.initDatas();
        mAddressList = new ArrayList<>();
        editor = sp.edit();

        provinceCode = sp.getString("PROVINCE_CODE", "");

        cityCode = sp.getString("CITY_CODE", "");

        cityCode = sp.getString("CITY_CODE", "");
        countyCode = sp.getString("COUNTY_CODE", "");


        area = sp.getString("USER_AREA", "");

        // Shows cached data right away, then fetches a fresh list.
        initCitys();
    }

    @Override
    public void getIntentData() {
        userID = getIntent().getStringExtra("userID");

    }

    @Override
    public void initViews() {
        setTitle("设置地址");
        RelativeLayout mRl_shengfen = (RelativeLayout) findViewById(R.id.shengfen_layout);
        RelativeLayout mRl_quxian = (RelativeLayout) findViewById(R.id.quxian_layout);
        RelativeLayout mRl_chengshi = (RelativeLayout) findViewById(R.id.chengshi_layout);

        ImageView layout_save = (ImageView) findViewById(R.id.save_layout);
        layout_save.setOnClickListener(this);

        mRl_shengfen.setOnClickListener(this);
        mRl_chengshi.setOnClickListener(this);
        mRl_quxian.setOnClickListener(this);
    }

    /**
     * 获取版本更新地址
     */
    private void getAddress() {
        // The dialog stays up until the list request returns. onSuccess dismisses it on success;
        // on failure checkCode or onFailure dismisses it.
        LoadDialog.show(this);
        request(sp_query_city_list);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Passes the cached list version, or 0 when no version was stored.
        if (requestCode == sp_query_city_list) {
            return action.getCityListVersion(sp.getInt("CITYVERSION", 0));
        } else if (requestCode == sp_tab_update_address_info) {
            // The three infos are non-null here, because submitAddress only sends this request
            // after checking each of them.
            return action.updateAddress(userID, mProvinceInfo.getCode(), mCityInfo.getCode(), mCountyInfo.getCode(), area);
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * 初始化城市数据
     */
    private void initCitys() {
        // An empty string means no list was cached. A parse failure is only logged and leaves the
        // list empty.
        String citystr = sp.getString("CITYJSON", "");
        if (!citystr.equals("")) {
            try {
                List<AddressInfo> result = JsonMananger.jsonToList(citystr, AddressInfo.class);
                mAddressList.addAll(result);
                setOldAddress();
            } catch (HttpException e) {

                e.printStackTrace();
            }
        }
        // Runs whether or not a cache existed, so the list is refreshed on every visit.
        getAddress();
    }

    /**
     * 设置老地址
     */
    private void setOldAddress() {
        TextView mTv_shengfen = (TextView) findViewById(R.id.shengfen_lv);
        TextView mTv_chengshi = (TextView) findViewById(R.id.chengshi_lv);
        TextView mTv_quxian = (TextView) findViewById(R.id.quxian_tv);

        EditText address = ((EditText) findViewById(R.id.xiaoqu_tv));
        address.setText(area);
        // Moves the cursor to the end of the restored area text.
        if (!TextUtils.isEmpty(area)) {
            address.setSelection(area.length());
        }
        // One pass checks each entry against all three saved codes; if several entries share a
        // code, the last one wins. When called again after a refresh, this rebinds the selections
        // to objects from the new list.
        for (AddressInfo info : mAddressList) {
            if (TextUtils.equals(info.getCode(), provinceCode)) {
                mTv_shengfen.setText(info.getName());
                mProvinceInfo = info;
            }
            if (TextUtils.equals(info.getCode(), cityCode)) {
                mTv_chengshi.setText(info.getName());
                mCityInfo = info;
            }
            if (TextUtils.equals(info.getCode(), countyCode)) {
                mTv_quxian.setText(info.getName());
                mCountyInfo = info;
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        // Passing false keeps the loading dialog open on success, so each branch below dismisses
        // it itself; on failure checkCode has already dismissed it.
        if (!checkCode(requestCode, result, false)) {
            return;
        }
        if (requestCode == sp_query_city_list) {
            LoadDialog.dismiss(this);
            AddressResponse resp = (AddressResponse) result;
            List<AddressInfo> addressList = resp.getData().getData();
            // An empty or missing server list keeps the cached one. Only a non-empty list replaces
            // it, and it is stored with its version for the next start.
            if (addressList != null && addressList.size() > 0) {
                this.mAddressList.clear();
                this.mAddressList.addAll(addressList);
                editor.putInt("CITYVERSION", resp.getData().getCurr_lvl()).commit();
                try {
                    editor.putString("CITYJSON", JsonMananger.beanToJson(resp.getData().getData())).commit();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                setOldAddress();
            }
        } else if (requestCode == sp_tab_update_address_info) {
            BaseResponse response = (BaseResponse) result;
            NToast.shortToast(this, response.getMsg());
            // Codes are written only after the server accepted the update, so a failed save leaves
            // the previous address in the preferences.
            editor.putString("COUNTY_CODE", mCountyInfo.getCode()).commit();
            editor.putString("CITY_CODE", mCityInfo.getCode()).commit();
            editor.putString("PROVINCE_CODE", mProvinceInfo.getCode()).commit();

            editor.putString("USER_AREA", area).commit();

            LoadDialog.dismiss(new LoadDialog.FinishCallBack() {
                @Override
                public void finishCallBack() {
                    setResult(RESULT_OK);
                    finish();
                }
            });

        }
    }

    private void submitAddress() {
        // Read before validation; empty text is allowed and is sent as it is.
        area = ((TextView) findViewById(R.id.xiaoqu_tv)).getText().toString();

        if (mProvinceInfo == null) {
            NToast.shortToast(this, "请选择省份");
            return;
        }
        if (mCityInfo == null) {
            NToast.shortToast(this, "请选择城市");
            return;
        }

        if (mCountyInfo == null) {
            NToast.shortToast(this, "请选区县");
            return;
        }
        LoadDialog.show(this);
        request(sp_tab_update_address_info);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_layout:
                submitAddress();//修改地址
                break;
            case R.id.shengfen_layout:
                getSelectAddress(1);
                break;
            case R.id.chengshi_layout:
                // These guards keep getSelectAddress cases 2 and 3 from reading a null province or
                // city code.
                if (mProvinceInfo == null) {
                    NToast.shortToast(this, "请先选择省份");
                    return;
                }
                getSelectAddress(2);
                break;
            case R.id.quxian_layout:
                if (mCityInfo == null) {
                    NToast.shortToast(this, "请先选择城市");
                    return;
                }
                getSelectAddress(3);
                break;
            default:
                break;
        }
    }

    /**
     * 调取省市区选择器
     *
     * @param itemType 1 省份  2 地市 3 区县
     */
    private void getSelectAddress(final int itemType) {
        String mPcode = "";
        AddressInfo mCurr = null;
        TextView tv;
        String title = "";
        // Works out the parent code whose children are offered. For provinces it is the chosen
        // province's own parent code, else the code of the first level-0 entry, else the fixed
        // fallback. For cities it is the province's code, and for counties the city's code.
        switch (itemType) {
            case 1:
                if (mProvinceInfo != null)
                    mPcode = mProvinceInfo.getPcode();
                else {
                    for (AddressInfo mInfo : mAddressList) {
                        if (mInfo.getLvl() == 0) {
                            mPcode = mInfo.getCode();
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(mPcode)) {
                    mPcode = "C01";
                }
                mCurr = mProvinceInfo;
                tv = (TextView) findViewById(R.id.shengfen_lv);
                title = "暂无省份供您选择";
                break;
            case 2:
                mPcode = mProvinceInfo.getCode();
                mCurr = mCityInfo;
                tv = (TextView) findViewById(R.id.chengshi_lv);
                title = "暂无地市供您选择";
                break;
            case 3:
                mPcode = mCityInfo.getCode();
                mCurr = mCountyInfo;
                tv = (TextView) findViewById(R.id.quxian_tv);
                title = "暂无区县供您选择";
                break;
            default:
                return;
        }
        // Copied into a final local so the dialog callback below can use it.
        final TextView textView = tv;
        ArrayList<AddressInfo> addressList = new ArrayList<>();
        // Keeps entries of the requested level whose parent code matches. For example, with a city
        // of code X picked, itemType 3 keeps every lvl 3 entry whose pcode is X.
        for (AddressInfo mInfo : mAddressList) {
            if (mInfo.getLvl() == itemType && mPcode.equals(mInfo.getPcode())) {
                addressList.add(mInfo);
            }
        }
        // With nothing to choose, shows the level-specific message instead of an empty dialog.
        if (addressList.size() == 0) {
            NToast.shortToast(this, title);
            return;
        }

        new AddressSelectDialog(MyAddressActivity.this, itemType, mCurr, addressList, new AddressSelectDialog.SlectClickListener() {
            @Override
            public void submitClick(AddressInfo info) {

                textView.setText(info.getName());
                TextView mTv_chengshi = (TextView) findViewById(R.id.chengshi_lv);
                TextView mTv_quxian = (TextView) findViewById(R.id.quxian_tv);
                // Choosing a higher level clears every level below it, both labels and infos, so
                // an old county cannot be saved under a newly chosen city.
                switch (itemType) {
                    case 1:
                        mTv_chengshi.setText("");
                        mTv_quxian.setText("");
                        mProvinceInfo = info;
                        mCityInfo = null;
                        mCountyInfo = null;
                        break;
                    case 2:
                        mCityInfo = info;
                        mTv_quxian.setText("");
                        mCountyInfo = null;
                        break;
                    case 3:
                        mCountyInfo = info;
                        break;

                }
            }
        }).display();
    }


}
