/*
 * Builds every server call the client makes as a NoHttp request object, ready to be queued by the
 * caller. Each public method picks one of four private factories, which set the shared endpoint,
 * the HTTP method and the cache policy, together with the class the response is parsed into. The
 * method then fills a BaseRequest with an operation name and its key/value parameters.
 * addParamerToRequest then serializes that BaseRequest to JSON and attaches it as the single
 * "inParameter" field. All state is the lazily created singleton; nothing is sent here, and the
 * returned request is the caller's to queue and cancel.
 */
package yi.wenzhen.client.https;

import android.text.TextUtils;
import android.util.Log;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.model.ApplyRefundResponse;
import yi.wenzhen.client.model.CheckRefundStatusResponse;
import yi.wenzhen.client.model.ChongZhiInfo;
import yi.wenzhen.client.model.DoctorInfo;
import yi.wenzhen.client.model.DoctorPhoneResponse;
import yi.wenzhen.client.model.GetAssitantListResponse;
import yi.wenzhen.client.model.MsgUser;
import yi.wenzhen.client.model.QueryDzcfFlowDetailResponse;
import yi.wenzhen.client.model.QueryDzcfTypeResponse;
import yi.wenzhen.client.model.SelectGroupItem;
import yi.wenzhen.client.model.SelectHealPicInfo;
import yi.wenzhen.client.model.TuiKuanRecordResponse;
import yi.wenzhen.client.model.UserDzcfListResponse;
import yi.wenzhen.client.model.UserUpdateRefundStatusResponse;
import yi.wenzhen.client.server.myresponse.BankInfoResponse;
import yi.wenzhen.client.server.myresponse.BankListResponse;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.BindPhoneResponse;
import yi.wenzhen.client.server.myresponse.CheckZixunStatusResponse;
import yi.wenzhen.client.server.myresponse.ChongZhiRecordResponse;
import yi.wenzhen.client.server.myresponse.CommentListResponse;
import yi.wenzhen.client.server.myresponse.ConsiliaDetailResponse;
import yi.wenzhen.client.server.myresponse.ConsiliaListResponse;
import yi.wenzhen.client.server.myresponse.DepartmentListResponse;
import yi.wenzhen.client.server.myresponse.DrugDetailResponse;
import yi.wenzhen.client.server.myresponse.DrugListResponse;
import yi.wenzhen.client.server.myresponse.FeedDetailResponse;
import yi.wenzhen.client.server.myresponse.FeedListResponse;
import yi.wenzhen.client.server.myresponse.GetDoctorDetailResponse;
import yi.wenzhen.client.server.myresponse.GetDoctorListResponse;
import yi.wenzhen.client.server.myresponse.GetGroupMemberResponse;
import yi.wenzhen.client.server.myresponse.HealthMsgTxtListResponse;
import yi.wenzhen.client.server.myresponse.HealthRecordResponse;
import yi.wenzhen.client.server.myresponse.HomeResponse;
import yi.wenzhen.client.server.myresponse.LoginResponse;
import yi.wenzhen.client.server.myresponse.MyGroupResponse;
import yi.wenzhen.client.server.myresponse.MyWalletResponse;
import yi.wenzhen.client.server.myresponse.NoCommentResponse;
import yi.wenzhen.client.server.myresponse.OrderResponse;
import yi.wenzhen.client.server.myresponse.QuerySingInfoResponse;
import yi.wenzhen.client.server.myresponse.RegisterResponse;
import yi.wenzhen.client.server.myresponse.SendCodeResponse;
import yi.wenzhen.client.server.myresponse.TiXianResponse;
import yi.wenzhen.client.server.myresponse.TransatctionDetailResponse;
import yi.wenzhen.client.server.myresponse.UnCommentCountResponse;
import yi.wenzhen.client.server.myresponse.UpdatePicResponse;
import yi.wenzhen.client.server.myresponse.UserInfoResponse;
import yi.wenzhen.client.server.myresponse.ZiXunRecordListResponse;
import yi.wenzhen.client.server.myresponse.ZixunOrGuanZhuListResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.request.BaseRequest;
import yi.wenzhen.client.server.response.GetUserInfoByIdResponse;
import yi.wenzhen.client.server.utils.json.JsonMananger;

/**
 * Holds no per-call state, so one shared instance can build requests for any number of screens;
 * every method returns a fresh request and keeps no reference to it.
 */
public class ParameterUtils {

    /**
     * volatile makes a thread that reads a non-null reference in the unlocked check also see the
     * fully constructed instance, which the double-checked locking below relies on.
     */
    private volatile static ParameterUtils singleton;

    private ParameterUtils() {
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ParameterUtils getSingleton() {
        if (singleton == null) {
            synchronized (ParameterUtils.class) {
                // Re-checked under the class lock because another thread may have created the
                // instance while this one waited to enter the block.
                if (singleton == null) {
                    singleton = new ParameterUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * 请求网络，只走网络，不缓存
     */
    private JavaBeanRequest getBaseRequestOnlyNetWorkForGet(Class clazz) {
        // All four factories target the same URL, so two calls differ only in HTTP method, cache
        // mode, response class and the JSON put in "inParameter".
        String url = new StringBuilder("https://api.clinic.example/chat/back_interface").toString();
        // The two-argument constructor is used with no RequestMethod, unlike the POST factory; the
        // given class is what the response body is turned into.
        JavaBeanRequest request = new JavaBeanRequest(url, clazz);
        // ONLY_REQUEST_NETWORK never answers from the NoHttp cache, so a failed call reports the
        // failure instead of stale data; used for status checks and actions whose result must be
        // current.
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Only the network-only factories log the URL; the cache-fallback ones below build the
        // same URL silently.
        Log.i("ParameterUtils", "url == " + url);
        return request;
    }

    /**
     * 请求网络，只走网络，不缓存，post
     */
    private JavaBeanRequest getBaseRequestOnlyNetWorkForPost(Class clazz) {
        String url = new StringBuilder("https://api.clinic.example/chat/back_interface").toString();
        // The same endpoint as the GET factory, but the method is set to POST; used here for login
        // only.
        JavaBeanRequest request = new JavaBeanRequest(url, RequestMethod.POST, clazz);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        Log.i("ParameterUtils", "url == " + url);
        return request;
    }

    /**
     * 请求网络，失败请求缓存，Get
     */
    private JavaBeanRequest getBaseRequestFailedReadCacheForGet(Class clazz) {
        // Cache-fallback variant for GET: the network is tried first and the cached copy of an
        // earlier response is read only when that request fails.
        String url = new StringBuilder("https://api.clinic.example/chat/back_interface").toString();
        JavaBeanRequest request = new JavaBeanRequest(url, clazz);
        // REQUEST_NETWORK_FAILED_READ_CACHE lets list and detail screens show the last good data
        // when offline; callers of these requests may therefore receive an older response.
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        return request;
    }

    /**
     * 请求网络，失败请求缓存，post
     */
    private JavaBeanRequest getBaseRequestFailedReadCacheForPost(Class clazz) {
        // POST with cache fallback; used by upload, password reset, registration and phone
        // binding.
        String url = new StringBuilder("https://api.clinic.example/chat/back_interface").toString();
        JavaBeanRequest request = new JavaBeanRequest(url, RequestMethod.POST, clazz);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        return request;
    }

    /**
     * 把javabean装入请求map中
     */
    private JavaBeanRequest addParamerToRequest(JavaBeanRequest request, BaseRequest baseRequest) {
        // The BaseRequest is turned into a JSON string at this moment, so every buildMap call must
        // come before this one; parameters added afterwards would not reach the request.
        request.add("inParameter", JsonMananger.bean2Json(baseRequest));
        return request;
    }

    /**
     * Login goes through the network-only POST factory, and the response class comes from the
     * caller rather than being fixed here.
     */
    public Request<LoginResponse> getLoginMap(String userName, String passWord, Class clazz) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForPost(clazz);
        BaseRequest baseRequest = new BaseRequest("sp_tab_user_login");
        // type is always "1" for this login call; phone number and password are sent as given,
        // with no checks on empty values.
        baseRequest.buildMap("type", "1");
        baseRequest.buildMap("phone_no", userName);
        baseRequest.buildMap("passwd", passWord);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Looks up whether a unionid is bound to a phone; network-only, so an old cached answer cannot
     * be reported after a bind.
     */
    public Request<LoginResponse> getCheckUnionid(String unionid, Class clazz) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(clazz);
        BaseRequest baseRequest = new BaseRequest("sp_check_unionid_bind_phone");
        baseRequest.buildMap("unionid", unionid);
        baseRequest.buildMap("typ", "1");
        return addParamerToRequest(request, baseRequest);
    }

    public Request<LoginResponse> getHomeMap(String userId) {
        // The home page is parsed into HomeResponse and may come from cache when the network call
        // fails.
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(HomeResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_user_home_page");
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Sends the user id and doctor code with typ "1" under the care-doctor operation; the reply is
     * only the generic BaseResponse.
     */
    public Request geGuanZhuMap(String doctorCode, String userId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_care_doctor_code");
        baseRequest.buildMap("typ", "1");
        baseRequest.buildMap("doctor_code", doctorCode);
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Returns the count of pending items for one user, always fetched live.
     */
    public Request<UnCommentCountResponse> getMyNoCommentCount(String userId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(UnCommentCountResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_user_not_yet_cnt");
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * When needCache is true the network-only request built first is replaced by a cache-fallback
     * one, so only the second request reaches addParamerToRequest; when false the network-only
     * request is kept.
     */
    public Request<DrugListResponse> getDrugListRequest(int startNum, int endNum, String search, boolean needCache) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(DrugListResponse.class);
        request = needCache ? getBaseRequestFailedReadCacheForGet(DrugListResponse.class) : request;
        BaseRequest baseRequest = new BaseRequest("sp_query_drug_tops_list");
        // start_nm and end_nm bound the page of results, and str is the search text, sent even
        // when null or empty.
        baseRequest.buildMap("start_nm", startNum);
        baseRequest.buildMap("end_nm", endNum);
        baseRequest.buildMap("str", search);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Drug detail by id, with cache fallback so a previously opened drug can still be shown
     * offline.
     */
    public Request<DrugDetailResponse> getDrugDetail(String id) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(DrugDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_drug_detail_byid");
        baseRequest.buildMap("drug_id", id);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Recharge records for one user, paged by the start/end pair; buildMap returns the same
     * builder, so the three parameters can be chained.
     */
    public Request<ChongZhiInfo> getPayRecord(String id, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(ChongZhiRecordResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_user_recharge_list");
        baseRequest.buildMap("user_id", id).buildMap("start_nm", startNum).buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * The id argument is sent as doctor_id; the comments are fetched in the start/end window
     * given.
     */
    public Request<CommentListResponse> getCommentList(String id, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(CommentListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_get_doctor_pj_list");
        baseRequest.buildMap("doctor_id", id).buildMap("start_nm", startNum).buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Case list filtered by user, and by doctor only when a doctor id is given.
     */
    public Request<ConsiliaListResponse> getConsiliaList(String id, String doctorId, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(ConsiliaListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_case_by_doctorid");
        baseRequest.buildMap("user_id", id).buildMap("start_nm", startNum).buildMap("end_nm", endNum);
        // TextUtils.isEmpty is true for both null and "", so in either case doctor_id is left out
        // of the JSON entirely rather than sent empty.
        if (!TextUtils.isEmpty(doctorId)) {
            baseRequest.buildMap("doctor_id", doctorId);
        }
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Pages with a single page_num instead of the start_nm/end_nm pair used elsewhere, so callers
     * count pages, not rows.
     */
    public Request<ZiXunRecordListResponse> getZixunRecord(String doctorId, int pageNum) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(ZiXunRecordListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_text_chat_rows");
        baseRequest.buildMap("doctor_id", doctorId).buildMap("page_num", pageNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Same parameters and response type as the four-argument overload, but a different operation
     * name, and no doctor filter.
     */
    public Request<ConsiliaListResponse> getConsiliaList(String id, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(ConsiliaListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_collection_case");
        baseRequest.buildMap("user_id", id).buildMap("start_nm", startNum).buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Always network-only; getGroupMember2 builds the same parameters with cache fallback.
     */
    public Request<GetGroupMemberResponse> getGroupMember(String groupId, int startNum, int endNum, String search) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(GetGroupMemberResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_group_members");
        baseRequest.buildMap("group_id", groupId);
        baseRequest.buildMap("start_nm", startNum);
        baseRequest.buildMap("end_nm", endNum);
        // member_name is the search text and is sent even when empty; getGroupMember passes ""
        // here.
        baseRequest.buildMap("member_name", search);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * The list of selected items is given to buildMap as a list, not as a JSON string, so the
     * serializer nests it as a JSON array inside inParameter.
     */
    public Request deleGroupMember(String groupId, List<SelectGroupItem> selectGroupItems) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_doctor_delete_member");
        baseRequest.buildMap("group_id", groupId);
        baseRequest.buildMap("members", selectGroupItems);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Toggles the care state from the doctor object: typ "1" is sent when getIs_care() returns 0
     * and "2" for any other value, e.g. is_care 0 gives "1" and is_care 1 gives "2".
     */
    public Request<GetDoctorDetailResponse> getFollow(DoctorInfo drInfo, String userId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(GetDoctorDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_careful_doctor");
        baseRequest.buildMap("typ", drInfo.getIs_care() == 0 ? "1" : "2");
        baseRequest.buildMap("doctor_id", drInfo.getDoctor_id());
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Unlike the DoctorInfo overload, this one always sends typ "1", whatever the current care
     * state.
     */
    public Request<GetDoctorDetailResponse> getFollow(String doctor_id, String userId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(GetDoctorDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_careful_doctor");
        baseRequest.buildMap("typ", "1");
        baseRequest.buildMap("doctor_id", doctor_id);
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Doctor detail for a given viewer; the user id is sent so the reply can reflect that user's
     * relation to the doctor.
     */
    public Request<GetDoctorDetailResponse> getDoctorDetail(String doctor_id, String userId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(GetDoctorDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_query_doctor_info");
        baseRequest.buildMap("doctor_id", doctor_id);
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * zixunType is added as an int, so it is serialized as a JSON number, while most typ values
     * here are strings.
     */
    public Request<CheckZixunStatusResponse> checkZixunStatus(String userId, String doctorCode, int zixunType) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(CheckZixunStatusResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_check_zx_status");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("doctor_id", doctorCode);
        baseRequest.buildMap("typ", zixunType);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Same ids as checkZixunStatus, but with no typ and a separate operation name.
     */
    public Request<CheckZixunStatusResponse> checkZixunTwStatus(String userId, String doctorCode) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(CheckZixunStatusResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_check_tw_zx_status");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("doctor_id", doctorCode);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Only the doctor id is sent; the reply is parsed into QuerySingInfoResponse.
     */
    public Request<QuerySingInfoResponse> querySingleInfo(String doctorCode) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(QuerySingInfoResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_doctor_mz_info");
        baseRequest.buildMap("doctor_id", doctorCode);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Doctor list by department with name filter, paging and region.
     */
    public Request<GetDoctorListResponse> getDoctorListByDepa(String name, String depaCode,
                                                              int start,
                                                              int end,
                                                              String province) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(GetDoctorListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_doctor_list_by_depa");
        // An empty or null department code is sent as "ALL", e.g. depaCode "" gives
        // department_code "ALL", while "D01" is sent unchanged; name and province are sent as
        // given.
        baseRequest.buildMap("department_code", TextUtils.isEmpty(depaCode) ? "ALL" : depaCode)
                .buildMap("name", name)
                .buildMap("start_nm", start)
                .buildMap("end_nm", end)
                .buildMap("user_county", province);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Assistants of one doctor, paged by start and end.
     */
    public Request<GetAssitantListResponse> getAssitantListByDepa(String doctorId,
                                                                  int start,
                                                                  int end) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(GetAssitantListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_select_doctor_assistant");
        baseRequest.buildMap("doctor_id", doctorId)
                .buildMap("start_nm", start)
                .buildMap("end_nm", end);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Builds exactly the same request as getDoctorListByDepa, the same operation, parameters,
     * "ALL" default and GetDoctorListResponse parsing; the int-argument overload further down is
     * the one that queries the user list.
     */
    public Request<GetDoctorListResponse> queryUserDzcfList(String name, String depaCode,
                                                              int start,
                                                              int end,
                                                              String province) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(GetDoctorListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_doctor_list_by_depa");
        baseRequest.buildMap("department_code", TextUtils.isEmpty(depaCode) ? "ALL" : depaCode)
                .buildMap("name", name)
                .buildMap("start_nm", start)
                .buildMap("end_nm", end)
                .buildMap("user_county", province);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Doctor list for a user, paged and filtered by county, parsed into
     * ZixunOrGuanZhuListResponse.
     */
    public Request<ZixunOrGuanZhuListResponse> getGuanZhuDoctorList(String userId,
                                                                    int startNum, int endNum, String userCounty) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(ZixunOrGuanZhuListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_visit_doctor_list");
        baseRequest.buildMap("user_id", userId)
                .buildMap("start_nm", startNum)
                .buildMap("end_nm", endNum)
                .buildMap("user_county", userCounty);
        return addParamerToRequest(request, baseRequest);
    }

    public Request<DepartmentListResponse> getDepartmentList() {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(DepartmentListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_department_list");
        // code "ALL" asks for the whole department list in one call; with cache fallback, the last
        // list stays usable offline.
        baseRequest.buildMap("code", "ALL");
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Payment query by merchant order number and trade number; both are sent as given, null or
     * not.
     */
    public Request getXfbOrderQuery(String out_trade_no, String trade_no) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(OrderResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_alipay_trade_query_request");
        baseRequest.buildMap("out_trade_no", out_trade_no);
        baseRequest.buildMap("trade_no", trade_no);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Payment query by the merchant order number and the transaction id, parsed into
     * OrderResponse.
     */
    public Request getOrderQuery(String out_trade_no, String transaction_id) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(OrderResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_wxpay_orderquery");
        baseRequest.buildMap("out_trade_no", out_trade_no);
        baseRequest.buildMap("transaction_id", transaction_id);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Removes one member from the group by a different operation from deleGroupMember.
     */
    public Request delJinYanMember(String groupId, String memberId) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_del_jy_group_member");
        baseRequest.buildMap("group_id", groupId);
        // The single id is wrapped in a one-element list of SelectGroupItem so "members" has the
        // same list shape as in deleGroupMember.
        ArrayList<SelectGroupItem> members = new ArrayList<>();
        members.add(new SelectGroupItem(memberId));
        baseRequest.buildMap("members", members);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * minute is passed as a String, so it is serialized as a JSON string, not a number.
     */
    public Request addJinYanMember(String groupId, String memberId, String minute) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_add_jy_group_member");
        baseRequest.buildMap("group_id", groupId);
        baseRequest.buildMap("user_id", memberId);
        baseRequest.buildMap("minute", minute);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Requests every health-record type with code "ALL"; cache fallback lets the type list load
     * offline.
     */
    public Request getHealthRecordType() {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(HealthRecordResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_jkda_type_conf");
        baseRequest.buildMap("code", "ALL");
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * typeId is sent under the key msg_id, not under a type key; the content value is sent as is.
     */
    public Request insertHealthRecord(String typeId, String userId, String value) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_insert_jkda_data_content");
        baseRequest.buildMap("msg_id", typeId);
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("content", value);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Health record entries for one user, paged with start_nm/end_nm.
     */
    public Request getHealthRecord(String userId, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(HealthRecordResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_query_jkda_data");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("start_nm", startNum);
        baseRequest.buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * tid is sent under the key str, alongside the user id and paging window.
     */
    public Request getHealthTxtRecord(String userId, String tid, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(HealthMsgTxtListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_jkda_data_content");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("str", tid);
        baseRequest.buildMap("start_nm", startNum);
        baseRequest.buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Deletes one content row, named by t_id.
     */
    public Request delHealthTxtRecord(String tid) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_delete_jkda_data_content");
        baseRequest.buildMap("t_id", tid);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * The one cache-fallback POST upload: ".png" is always appended, so "avatar" becomes
     * "avatar.png"; a null name becomes "null.png" by Java string concatenation.
     */
    public Request upLoadPic(String picName, String picValue, String uploadType) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForPost(UpdatePicResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_upload_picture");
        // picture_value carries the image data as the caller encoded it; upload_type is passed
        // through unchanged.
        baseRequest.buildMap("picture_name", picName + ".png")
                .buildMap("upload_type", uploadType)
                .buildMap("picture_value", picValue);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Unlike upLoadPic, no extension is added here, so picName is sent exactly as the caller gives
     * it.
     */
    public Request upLoadHeadthPic(String userId, String typeCode, String picName) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_insert_jkda_data");
        baseRequest.buildMap("user_id", userId)
                .buildMap("type_code", typeCode)
                .buildMap("picture_name", picName);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * The whole list is handed to buildMap and ends up as a JSON array in inParameter.
     */
    public Request delHeadthPic(ArrayList<SelectHealPicInfo> t_id_arrs) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_delete_jkda_data");
        baseRequest.buildMap("t_id_arrs", t_id_arrs);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Groups the user has joined, paged, with the last result kept for offline use.
     */
    public Request getGroupList(String userId, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(MyGroupResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_user_join_group");
        baseRequest.buildMap("user_id", userId)
                .buildMap("start_nm", startNum)
                .buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Wallet page for a user with paging; getMyWalletMoney uses the same response class with a
     * different operation.
     */
    public Request getMyWallet(String userId, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(MyWalletResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_user_wallet");
        baseRequest.buildMap("user_id", userId)
                .buildMap("start_nm", startNum)
                .buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Paged list for the same user whose count getMyNoCommentCount returns.
     */
    public Request getMyNoComment(String userId, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(NoCommentResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_user_not_yet");
        baseRequest.buildMap("user_id", userId)
                .buildMap("start_nm", startNum)
                .buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * The id is sent as pers_id, with typ fixed to the int 1, as in getBankInfo and tiXian2.
     */
    public Request getTiXianRecord(String id, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(TiXianResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_enterprise_payment");
        baseRequest.buildMap("pers_id", id)
                .buildMap("typ", 1)
                .buildMap("start_nm", startNum)
                .buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Search text str together with user and paging window.
     */
    public Request getSearchCollectConsilia(String userId, String str, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(ConsiliaListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_search_doctor_case_share");
        baseRequest.buildMap("user_id", userId)
                .buildMap("str", str)
                .buildMap("start_nm", startNum)
                .buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Doctor list with search text, paging and county, parsed into GetDoctorListResponse like
     * getDoctorListByDepa.
     */
    public Request getDoctorListHome(String str, int startNum, int endNum, String userCounty) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(GetDoctorListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_doctor_list_home");
        baseRequest.buildMap("str", str)
                .buildMap("start_nm", startNum)
                .buildMap("end_nm", endNum)
                .buildMap("user_county", userCounty);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Sends feedback text for a member; the reply is a plain BaseResponse.
     */
    public Request getSuggestResult(String memberId, String feed) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_tab_feed_back");
        baseRequest.buildMap("member_id", memberId);
        baseRequest.buildMap("feed", feed);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Feedback list for a member, paged.
     */
    public Request getFeedBackListList(String memberId, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(FeedListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_tab_feed_back_list");
        baseRequest.buildMap("member_id", memberId);
        baseRequest.buildMap("start_nm", startNum);
        baseRequest.buildMap("end_nm", endNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Shorthand for the five-argument form with doctor_name set to null.
     */
    public Request sendMessage(String phoneNum, String templateId, String oper, String typ) {
        return sendMessage(phoneNum, templateId, oper, typ, null);
    }

    /**
     * All five values are put into the map even when null, in the order mobile, templateid,
     * doctor_name, oper, type.
     */
    public Request sendMessage(String phoneNum, String templateId, String oper, String typ, String doctor_name) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(SendCodeResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_send_sms");
        baseRequest.buildMap("mobile", phoneNum);
        baseRequest.buildMap("templateid", templateId);
        baseRequest.buildMap("doctor_name", doctor_name);
        baseRequest.buildMap("oper", oper);
        baseRequest.buildMap("type", typ);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Code request with fixed values: oper is the int 1 and type the string "5"; only the phone
     * number varies.
     */
    public Request sendCode(String phoneNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(SendCodeResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_send_sms");
        baseRequest.buildMap("mobile", phoneNum);
        baseRequest.buildMap("templateid", "YOUR_SMS_TEMPLATE_ID");
        baseRequest.buildMap("oper", 1);
        baseRequest.buildMap("type", "5");
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * type is the caller's int, sent as a JSON number; the request is a POST that can fall back to
     * cache.
     */
    public Request restPassword(int type, String userName, String psw) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForPost(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_tab_user_reset_passwd");
        baseRequest.buildMap("type", type);
        baseRequest.buildMap("phone_no", userName);
        baseRequest.buildMap("passwd", psw);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Sends the session id and the code the user entered.
     */
    public Request verifyCode(String sessionId, String checkCode) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_verify_code");
        baseRequest.buildMap("sessionid", sessionId);
        baseRequest.buildMap("code", checkCode);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * POST registration; type is always "1".
     */
    public Request register(String phoneNum, String psw, String tjNum) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForPost(RegisterResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_tab_user_register");
        // A null or empty referral number is normalized to "", so tj_no always carries a string.
        if (TextUtils.isEmpty(tjNum)) {
            tjNum = "";
        }
        baseRequest.buildMap("type", "1");
        baseRequest.buildMap("phone_no", phoneNum);
        baseRequest.buildMap("passwd", psw);
        baseRequest.buildMap("tj_no", tjNum);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * The password goes under the key "password" here, while login and reset use "passwd".
     */
    public Request bindPhone(String type, String phoneNum, String psw, String userId) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForPost(BindPhoneResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_userid_bind_phone");
        baseRequest.buildMap("typ", type);
        baseRequest.buildMap("phone_no", phoneNum);
        baseRequest.buildMap("password", psw);
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Same operation as bindPhone but typ fixed to "1" and parsed as a plain BaseResponse.
     */
    public Request bindTelToUserById(String userId, String telnum, String password) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForPost(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_userid_bind_phone");
        baseRequest.buildMap("typ", "1");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("phone_no", telnum);
        baseRequest.buildMap("password", password);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Registers from the unionid profile data; nickName and headerUrl are sent as name and
     * touxiang.
     */
    public Request toWxRegist(String unionId, String nickName, String headerUrl, String openId, String tuijianCode) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(LoginResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_unionid_bind_phone");
        baseRequest.buildMap("typ", "1");
        baseRequest.buildMap("unionid", unionId);
        baseRequest.buildMap("name", nickName);
        baseRequest.buildMap("touxiang", headerUrl);
        baseRequest.buildMap("openid", openId);
        // app_typ is the int 6 and typ is "1" on every call; tj_code is sent as given, even null.
        baseRequest.buildMap("app_typ", 6);
        baseRequest.buildMap("tj_code", tuijianCode);

        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Checks by user id, with typ "1", whether the account already has a phone.
     */
    public Request checkUserBindPhoneById(String userId) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(LoginResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_check_userid_bind_phone");
        baseRequest.buildMap("typ", "1");
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Bank info for pers_id with typ 1, as in the payout calls.
     */
    public Request getBankInfo(String id) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BankInfoResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_bank_info");
        baseRequest.buildMap("pers_id", id);
        baseRequest.buildMap("typ", 1);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Payout request, network-only unlike the payout record query, so a failure always reaches the
     * caller; cash is sent as the caller's string.
     */
    public Request tiXian2(String id, String cash, String bankNum, String bankId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_insert_enterprise_payment");
        baseRequest.buildMap("pers_id", id);
        baseRequest.buildMap("pay_fee", cash);
        baseRequest.buildMap("typ", 1);
        baseRequest.buildMap("bank_acct", bankNum);
        baseRequest.buildMap("bank_typ", bankId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Whole bank list via bank_id "ALL".
     */
    public Request getBankList() {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BankListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_tab_bank_list");
        baseRequest.buildMap("bank_id", "ALL");
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * collectConsilia, cancelCollectConsilia and buyConsilia send the same three fields (user_id,
     * typ 1, case_id) and differ only by operation name.
     */
    public Request collectConsilia(String userId, String caseId) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_insert_collection_case");
        baseRequest.buildMap("user_id", userId)
                .buildMap("typ", 1)
                .buildMap("case_id", caseId);
        return addParamerToRequest(request, baseRequest);
    }

    public Request cancelCollectConsilia(String userId, String caseId) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_delete_collection_case");
        baseRequest.buildMap("user_id", userId)
                .buildMap("typ", 1)
                .buildMap("case_id", caseId);
        return addParamerToRequest(request, baseRequest);
    }

    public Request buyConsilia(String userId, String caseId) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_buy_doctor_case_share");
        baseRequest.buildMap("user_id", userId)
                .buildMap("typ", 1)
                .buildMap("case_id", caseId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Only the prescription number is sent; the result is the generic BaseResponse.
     */
    public Request buyDzcf(String dzcf_no) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_pay_amount_dzcf");
        baseRequest.buildMap("dzcf_no", dzcf_no);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Same three fields as the collect calls, under the mark-up operation.
     */
    public Request praiseConsilia(String userId, String caseId) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_insert_mark_up_case");
        baseRequest.buildMap("user_id", userId)
                .buildMap("typ", 1)
                .buildMap("case_id", caseId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Detail for one case and viewing user.
     */
    public Request getConsiliaDetail(String userId, String case_id) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(ConsiliaDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_case_share_detail");
        baseRequest.buildMap("user_id", userId)
                .buildMap("case_id", case_id);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Sends only the user id, unlike getMyWallet, which also pages.
     */
    public Request getMyWalletMoney(String id) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(MyWalletResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_user_money");
        baseRequest.buildMap("user_id", id);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Detail of one feedback entry by t_id.
     */
    public Request getFeedDetailList(String tid) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(FeedDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_tab_feed_back_detail");
        baseRequest.buildMap("t_id", tid);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Wallet detail row by t_id.
     */
    public Request getTransatcationDetail(String id) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(TransatctionDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_wallet_detail");
        baseRequest.buildMap("t_id", id);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * All four values are strings and are chained into one builder; parsed as
     * CheckZixunStatusResponse, like the status checks.
     */
    public Request getAdviceFollowId(String doctorId, String userId, String fee_typ, String typ) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(CheckZixunStatusResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_visit_doctor_flow");
        baseRequest.buildMap("doctor_id", doctorId).buildMap("user_id", userId).buildMap("fee_typ", fee_typ).buildMap("typ", typ);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Network-only with typ the int 1, doctor and user ids.
     */
    public Request userBuyDoctor(String doctorId, String userId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_buy_user_by_doctor");
        baseRequest.buildMap("typ", 1);
        baseRequest.buildMap("doctor_id", doctorId);
        baseRequest.buildMap("user_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Builds the wxpay order request; openid and pay_account_no are always sent as empty strings,
     * and price is passed through as a string.
     */
    public Request getPayWxMap(String userId, String price, int pay_type, String product_id, int product_typ) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(OrderResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_wxpay_unifiedorder");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("openid", "");
        baseRequest.buildMap("total_fee", price);
        baseRequest.buildMap("pay_type", pay_type);
        baseRequest.buildMap("pay_account_no", "");
        baseRequest.buildMap("product_id", product_id);
        baseRequest.buildMap("product_typ", product_typ);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Like getPayWxMap but with total_amount and without openid; pay_account_no is again always
     * "".
     */
    public Request getPayZfb(String userId, String total_amount, int pay_type, String product_id, int product_typ) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(OrderResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_alipay_trade_app_pay_request");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("total_amount", total_amount);
        baseRequest.buildMap("pay_type", pay_type);
        baseRequest.buildMap("pay_account_no", "");
        baseRequest.buildMap("product_id", product_id);
        baseRequest.buildMap("product_typ", product_typ);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Updates the flow row t_id with the given typ string; parsed as CheckZixunStatusResponse.
     */
    public Request updateFlowStatus(String tid, String type) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(CheckZixunStatusResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_update_chat_flow_status");
        baseRequest.buildMap("t_id", tid);
        baseRequest.buildMap("typ", type);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * The flow id is sent under the key t_id.
     */
    public Request userUpdateRefundStatus(String flow_id) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(UserUpdateRefundStatusResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_update_refund_status");
        baseRequest.buildMap("t_id", flow_id);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * The user id is sent under t_id, not user_id.
     */
    public Request getUserInfoById(String userId) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(GetUserInfoByIdResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_user_im_info");
        baseRequest.buildMap("t_id", userId);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * degree is an int, while service and effect are strings; the reply is parsed into
     * GetDoctorDetailResponse.
     */
    public Request commentDoctor(String flow_id, String pj_content, int degree, String service, String effect) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(GetDoctorDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_evaluate_doctor_new");

        baseRequest.buildMap("flow_id", flow_id);
        baseRequest.buildMap("pj_content", pj_content);
        baseRequest.buildMap("degree", degree);
        baseRequest.buildMap("service", service);
        baseRequest.buildMap("effect", effect);

        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Unlike deleGroupMember, the member list is first turned into its own JSON string, so
     * "members" becomes a JSON string nested inside inParameter.
     */
    public Request sendSysTemMsg(String content, ArrayList<MsgUser> msgUsers, String type) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(BaseResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_send_message_to_members");
        baseRequest.buildMap("typ", type);
        baseRequest.buildMap("msg", content);
        // If beanToJson throws HttpException, the stack trace is printed and "members" is left
        // out, but the request is still built and returned.
        try {
            baseRequest.buildMap("members", JsonMananger.beanToJson(msgUsers));
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * type is fixed to "2"; the user id goes in tid and typ picks the column under the key
     * colname.
     */
    public Request queryDoctorSingleInfo(String userId, String typ) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(DoctorPhoneResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_tab_query_single_info");
        baseRequest.buildMap("type", "2");
        baseRequest.buildMap("tid", userId);
        baseRequest.buildMap("colname", typ);
        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Unlike the rest, this is a plain StringRequest to a separate host, with param concatenated
     * onto the query string exactly as given; no inParameter JSON or cache mode is set here.
     */
    public Request<String> getWxErUrl(String param) {
        return new StringRequest("http://www.clinic.example/wx/wxapi/qrcode?param=" + param);
    }

    /**
     * Same parameters as getGroupMember but with cache fallback instead of network-only.
     */
    public Request<GetGroupMemberResponse> getGroupMember2(String groupId, int startNum, int endNum, String search) {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(GetGroupMemberResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_get_group_members");
        baseRequest.buildMap("group_id", groupId);
        baseRequest.buildMap("start_nm", startNum);
        baseRequest.buildMap("end_nm", endNum);
        baseRequest.buildMap("member_name", search);
        return addParamerToRequest(request, baseRequest);
    }

    public Request<QueryDzcfTypeResponse> queryDzcfType() {
        JavaBeanRequest request = getBaseRequestFailedReadCacheForGet(QueryDzcfTypeResponse.class);
        // No parameters besides the operation name; the JSON carries only what the BaseRequest
        // constructor sets.
        BaseRequest baseRequest = new BaseRequest("sp_query_dzcf_type");
        return addParamerToRequest(request, baseRequest);
    }

    public Request getGroupMember(String groupId) {
        // Loads members 0 to 5000 with an empty search, so a group is fetched in one page as long
        // as it has no more members than that window holds.
        return getGroupMember2(groupId, 0, 5000, "");
    }

    /**
     * This overload, told apart by its int arguments, queries the user's own list with typ "ALL".
     */
    public Request<UserDzcfListResponse> queryUserDzcfList(String userId, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(UserDzcfListResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_user_dzcf_list");
        baseRequest.buildMap("typ", "ALL");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("start_nm", startNum);
        baseRequest.buildMap("end_nm", endNum);

        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Paged list for one user, always fetched live.
     */
    public Request<TuiKuanRecordResponse> queryUserTkjzList(String userId, int startNum, int endNum) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(TuiKuanRecordResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_query_refund_chat");
        baseRequest.buildMap("user_id", userId);
        baseRequest.buildMap("start_nm", startNum);
        baseRequest.buildMap("end_nm", endNum);

        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Checks the state for one flow id and never answers from cache.
     */
    public Request<CheckRefundStatusResponse> userCheckRefundStatus(String tId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(CheckRefundStatusResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_check_refund_status");
        baseRequest.buildMap("t_id", tId);

        return addParamerToRequest(request, baseRequest);
    }

    /**
     * typ is always "APP"; network-only so a failed apply is reported, not replaced by cached
     * data.
     */
    public Request<ApplyRefundResponse> userApplyRefund(String tId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(ApplyRefundResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_user_apply_refund");
        baseRequest.buildMap("t_id", tId);
        baseRequest.buildMap("typ", "APP");

        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Flow detail for one prescription number, always fetched live.
     */
    public Request<QueryDzcfFlowDetailResponse> queryDzcfFlowDetail(String dzcfId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(QueryDzcfFlowDetailResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_query_dzcf_flow_detail");
        baseRequest.buildMap("dzcf_no", dzcfId);

        return addParamerToRequest(request, baseRequest);
    }

    /**
     * Live query for one user's info, parsed into UserInfoResponse.
     */
    public Request<UserInfoResponse> queryUserInfo(String userId) {
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(UserInfoResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_tab_query_user_info");
        baseRequest.buildMap("user_id", userId);

        return addParamerToRequest(request, baseRequest);
    }

    public Request<BaseResponse> updateUserInfo(String userId, Object object) {
        // The response is parsed into UserInfoResponse although the method is declared to return
        // Request<BaseResponse>.
        JavaBeanRequest request = getBaseRequestOnlyNetWorkForGet(UserInfoResponse.class);
        BaseRequest baseRequest = new BaseRequest("sp_syn_update_pers_info");
        baseRequest.buildMap("tid", userId);
        baseRequest.buildMap("type", 1);
        // The object is handed to buildMap as is and serialized as a nested JSON value under
        // "update"; type is the int 1 and the user id goes in tid.
        baseRequest.buildMap("update", object);
        return addParamerToRequest(request, baseRequest);
    }
}
