/*
 * Sets up an electronic prescription list on the shared list base. initDatas triggers a first load
 * as a refresh, and getListDatas runs the base step and reads the stored county code under
 * COUNTY_CODE, defaulting to an empty string.
 */
package yi.wenzhen.client.ui.myactivity;

import yi.wenzhen.client.model.ElectronicPrescripInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

/**
 * 电子处方列表
 */
public class ElectronicPrescriptionListActivity extends NewNewBaseListActivity<BaseResponse,ElectronicPrescripInfo> {


    @Override
    public void getIntentData() {

    }

    @Override
    public NewBaseRecyclerAdapter getAdapter() {
        return null;
    }

    @Override
    public void itemClick(int position, ElectronicPrescripInfo electronicPrescripInfo) {

    }

    @Override
    public void initDatas() {
        super.initDatas();
        getListDatas(true);
    }

    @Override
    public void getListDatas(boolean isRefresh) {
        super.getListDatas(isRefresh);
        sp.getString("COUNTY_CODE", "");
    }
}
