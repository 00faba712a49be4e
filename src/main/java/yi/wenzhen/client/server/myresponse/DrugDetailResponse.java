/*
 * Carries one DrugInfo object. The data field is public, so it can be read directly as well as
 * through getData.
 */
package yi.wenzhen.client.server.myresponse;

import yi.wenzhen.client.model.DrugInfo;

/**
 * 类功能：获取药物详情-返回类
 */
public class DrugDetailResponse extends BaseResponse {
    public DrugInfo data;

    public DrugInfo getData() {
        return data;
    }

    public void setData(DrugInfo data) {
        this.data = data;
    }
}
