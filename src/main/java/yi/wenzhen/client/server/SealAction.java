/*
 * Client-side wrappers for named server procedures. Each method builds a BaseRequest whose
 * constructor argument names the procedure and adds named fields with buildMap. It then serializes
 * the request with JsonMananger.beanToJson, sends it through getRequest and parses the text into a
 * response type. Every call runs on the calling thread until the reply arrives. Each returns null
 * when the reply is empty, which includes the case where decompression failed in getRequest.
 */
package yi.wenzhen.client.server;

import android.content.Context;
import android.text.TextUtils;

import yi.wenzhen.client.server.myresponse.AddressResponse;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.GetGroupInfoResponse2;
import yi.wenzhen.client.server.myresponse.GetGroupMemberResponse;
import yi.wenzhen.client.server.myresponse.MyGroupResponse;
import yi.wenzhen.client.server.myresponse.OrderResponse;
import yi.wenzhen.client.server.myresponse.UpdatePicResponse;
import yi.wenzhen.client.server.myresponse.UserInfoResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.request.BaseRequest;
import yi.wenzhen.client.server.response.GetUserInfoByIdResponse;
import yi.wenzhen.client.server.utils.json.JsonMananger;

public class SealAction extends BaseAction {


    public SealAction(Context context) {

        super(context);
    }

    /**
     * startNum and endNum are passed unchanged as start_nm and end_nm. Each buildMap call returns
     * an object that accepts further buildMap calls, which is what lets them chain.
     */
    public MyGroupResponse getGroupList(String userId, int startNum, int endNum)
            throws HttpException {
        BaseRequest request = new BaseRequest("sp_get_user_join_group");
        request.buildMap("user_id", userId).buildMap("start_nm", startNum).buildMap("end_nm", endNum);
        String result = getRequest(JsonMananger.beanToJson(request));
        return getResult(result, MyGroupResponse.class);
    }

    public UserInfoResponse getUserInfoDetail(String userId) throws HttpException {
        BaseRequest brequest = new BaseRequest("sp_tab_query_user_info");
        brequest.buildMap("user_id", userId);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return getResult(result, UserInfoResponse.class);
    }

    public AddressResponse getCityListVersion(int ver_lvl) throws HttpException {
        BaseRequest brequest = new BaseRequest("sp_query_city_list");
        // The caller's version level goes with a fixed code value of "ALL", so only ver_lvl varies
        // between calls.
        brequest.buildMap("ver_lvl", ver_lvl);
        brequest.buildMap("code", "ALL");
        String result = getRequest(JsonMananger.beanToJson(brequest));

        return getResult(result, AddressResponse.class);
    }

    // 更新地址
    public BaseResponse updateAddress(String uid, String province, String city,
                                      String county, String area) throws HttpException {
        // The user id travels under the key tid here, not user_id as in the query calls.
        BaseRequest brequest = new BaseRequest("sp_tab_update_address_info");
        brequest.buildMap("tid", uid);
        brequest.buildMap("province", province);
        brequest.buildMap("city", city);
        brequest.buildMap("county", county);
        brequest.buildMap("area", area);
        // typ is always 1 here.
        brequest.buildMap("typ", 1);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return getResult(result, BaseResponse.class);
    }

    // 上传图片
    public UpdatePicResponse upLoadPic(String picture_name, String picture_value, String upload_type) throws HttpException {

        BaseRequest brequest = new BaseRequest("sp_upload_picture");
        // ".png" is appended to the caller's name, so "a1" is sent as "a1.png". picture_value and
        // upload_type are sent as given.
        brequest.buildMap("picture_name", picture_name + ".png").buildMap("upload_type", upload_type).buildMap("picture_value", picture_value);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return getResult(result, UpdatePicResponse.class);
    }

    // 更新数据接口
    public BaseResponse updateSingleInfo(String id, String key, String value) throws HttpException {
        BaseRequest brequest = new BaseRequest("sp_tab_update_single_info");
        // Generic one-column update: type is the string "1", colname carries the field name and
        // colvalue its value. Each call therefore carries exactly one column/value pair for the
        // record named by tid.
        brequest.buildMap("type", "1").buildMap("tid", id).buildMap("colname", key).buildMap("colvalue", value);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return getResult(result, BaseResponse.class);
    }

    public BaseResponse upLoadHeadthPic(String userId, String typeCode, String pictureName) throws HttpException {

        BaseRequest brequest = new BaseRequest("sp_user_insert_jkda_data");
        // Sends the owner id, a type code and a picture file name, and parses the reply as a plain
        // BaseResponse.
        brequest.buildMap("user_id", userId).buildMap("type_code", typeCode).buildMap("picture_name", pictureName);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return getResult(result, BaseResponse.class);
    }

    public GetUserInfoByIdResponse getUserInfoById(String userId) throws HttpException {

        BaseRequest brequest = new BaseRequest("sp_get_user_im_info");
        // This procedure takes the id under the key t_id rather than user_id.
        brequest.buildMap("t_id", userId);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return getResult(result, GetUserInfoByIdResponse.class);
    }

    public OrderResponse getPayWxMap(String user_id, String total_fee, int
            pay_type, String product_id, int product_typ) throws HttpException {

        BaseRequest brequest = new BaseRequest("sp_wxpay_unifiedorder");
        brequest.buildMap("user_id", user_id);
        // openid and pay_account_no are always sent as empty strings. total_fee is passed as text
        // without conversion, so the caller must format the amount.
        brequest.buildMap("openid", "");
        brequest.buildMap("total_fee", total_fee);
        brequest.buildMap("pay_type", pay_type);
        brequest.buildMap("pay_account_no", "");
        brequest.buildMap("product_id", product_id);
        brequest.buildMap("product_typ", product_typ);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return !TextUtils.isEmpty(result) ? (OrderResponse) jsonToBean(result,
                OrderResponse.class) : null;
    }

    /**
     * Differs from getPayWxMap only in the procedure name, the amount key total_amount and having
     * no openid field; both parse into OrderResponse.
     */
    public OrderResponse getPayZfb(String user_id, String total_amount, int
            pay_type, String product_id, int product_typ) throws HttpException {

        BaseRequest brequest = new BaseRequest("sp_alipay_trade_app_pay_request");
        brequest.buildMap("user_id", user_id);
        brequest.buildMap("total_amount", total_amount);
        brequest.buildMap("pay_type", pay_type);
        brequest.buildMap("pay_account_no", "");
        brequest.buildMap("product_id", product_id);
        brequest.buildMap("product_typ", product_typ);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return !TextUtils.isEmpty(result) ? (OrderResponse) jsonToBean(result, OrderResponse.class) : null;
    }

    /**
     * Two overloads exist. With a member id this calls sp_user_get_group_info and also sends
     * user_id; with only a group id it calls sp_get_group_info.
     */
    public GetGroupInfoResponse2 getGroupInfo(String memberid, String gid) throws HttpException {
        BaseRequest brequest = new BaseRequest("sp_user_get_group_info");
        brequest.buildMap("user_id", memberid);
        brequest.buildMap("group_id", gid);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return !TextUtils.isEmpty(result) ? jsonToBean(result, GetGroupInfoResponse2.class) : null;
    }

    public GetGroupInfoResponse2 getGroupInfo(String gid) throws HttpException {
        BaseRequest brequest = new BaseRequest("sp_get_group_info");
        brequest.buildMap("group_id", gid);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return !TextUtils.isEmpty(result) ? jsonToBean(result, GetGroupInfoResponse2.class) : null;
    }

    public GetGroupMemberResponse getGroupMember2(String gid, int startNum, int endNum, String memberName) throws HttpException {
        BaseRequest brequest = new BaseRequest("sp_get_group_members");
        brequest.buildMap("group_id", gid);
        brequest.buildMap("start_nm", startNum);
        brequest.buildMap("end_nm", endNum);
        // member_name is sent exactly as given, and the empty string is allowed.
        brequest.buildMap("member_name", memberName);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return !TextUtils.isEmpty(result) ? jsonToBean(result, GetGroupMemberResponse.class) : null;
    }

    public GetGroupMemberResponse getGroupMember(String mGroupId) throws HttpException{
        // Uses a fixed window of start 0 and end 5000 with an empty member_name. For other ranges,
        // or to pass a name, call getGroupMember2.
        return getGroupMember2(mGroupId, 0, 5000, "");
    }

    // 编辑群资料
    public BaseResponse setGroupInfo(String mGroupId, String groupName, String groupPicSecond, String groupInfo, String type) throws HttpException {
        BaseRequest brequest = new BaseRequest("sp_doctor_update_group");
        brequest.buildMap("group_id", mGroupId);
        brequest.buildMap("group_name", groupName);
        brequest.buildMap("group_picture", groupPicSecond);
        brequest.buildMap("group_desc", groupInfo);
        // typ is passed through as a String here, while updateAddress sends the int 1.
        brequest.buildMap("typ", type);
        String result = getRequest(JsonMananger.beanToJson(brequest));
        return !TextUtils.isEmpty(result) ? jsonToBean(result, BaseResponse.class) : null;
    }
}
