/*
 * Holds the client's shared string constants in a class with no methods or mutable state. The
 * constants are server URLs built by joining paths onto MAINURL, key-name strings, sp_-prefixed
 * interface names and opaque template codes. Every field is a public static final String set from
 * a literal or a concatenation of literals, so each is a compile-time constant that Java inlines
 * into the classes reading it. An edit here therefore reaches a caller only when that caller is
 * recompiled too. No field depends on runtime input, so there is no initialisation order to
 * respect.
 */
package yi.wenzhen.client.ui;

public class SealConst {
    /**
     * Base of every URL below except WXER_URL, so changing it moves the download, agreement, share
     * and DOMAIN URLs together. It has no trailing slash, so each appended path starts with one:
     * MAINURL + "/YWZ_CHAT/..." leaves exactly one slash between host and path.
     */
    public static final String MAINURL="https://www.medconsult.example";
    /**
     * Ends with a question mark, so a caller appends its key=value pairs directly after it. Its
     * value is identical to SHAREAPK_URL, so if the two should ever differ, only the one changed
     * moves.
     */
    public static final String ERWEIMA_URL = MAINURL+"/YWZ_CHAT/ywz/ywz_app_download?";

    /**
     * Same string as REGISTAGREE. This URL, REGISTAGREE, PRIVACY_URL and PAYAGREE share one path
     * and differ only in the typ query value: 1, 1, 5 and 2 respectively.
     */
    public static final String SERVER_URL = MAINURL+"/YWZ_CHAT/ywz/read_agreement?typ=1";
    public static final String SHAREAPK_URL = MAINURL+"/YWZ_CHAT/ywz/ywz_app_download?";
    public static final String REGISTAGREE = MAINURL+"/YWZ_CHAT/ywz/read_agreement?typ=1";//注册服务协议
    public static final String PRIVACY_URL = MAINURL+"/YWZ_CHAT/ywz/read_agreement?typ=5";//隐私政策
    public static final String PAYAGREE = MAINURL+"/YWZ_CHAT/ywz/read_agreement?typ=2";
    /**
     * Not built from MAINURL and uses plain http, so editing MAINURL leaves it unchanged. It ends
     * in param=, so whatever a caller appends becomes that parameter's value.
     */
    public static final String WXER_URL = "http://www.medconsult.example/medconsult_wx/wxapi/qrcode?param=";
    public static final String SHAREDOCTORRUL =MAINURL+ "/YWZ_CHAT/ywz/sp_share_doctor_info?";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The one URL that ends at an interface path rather than a page. The sp_ names below carry no
     * host of their own, and this class joins none of them to DOMAIN.
     */
    public static final String DOMAIN  = MAINURL+"/YWZ_CHAT/ywz/sp_ywz_back_interface";
    public static final String SP_SYN_UPDATE_PERS_INFO  = "sp_syn_update_pers_info";
    public static final  String  SP_QUERY_TEXT_CHAT_ROWS  = "sp_query_text_chat_rows";
    public static final  String  SP_UPDATE_CHAT_FLOW_STATUS  = "sp_update_chat_flow_status";
    /**
     * The key strings from here to PAY_RESULT mostly equal their field names. Where they differ,
     * as with USER_COUNTY holding COUNTY_CODE or USER_LIST_JSON holding userlistjson, search by
     * the value when tracing where a key is read or written.
     */
    public static final String ISFIRSTSTARTUP="ISFIRSTSTARTUP";
    public static final String WEAKUPDOCTOR="WEAKUPDOCTOR";
    public static final String EXIT="EXIT";
    public static final String FINISH="FINISH";
    public static final String USERTUIJIAN_CODE="user_tuijian_code";
    public static final String FIRSTINSTALLTUIJIAN_CODE="firstinstalltuijian_code";
    public static final String SIGN_WX_PAY_STATUS="SIGN_WX_PAY_STATUS";
    public static final String YIAN_WX_PAY_STATUS="YIAN_WX_PAY_STATUS";
    public static final  String CITY_CODE="CITY_CODE";
    public static final  String PROVINCE_CODE="PROVINCE_CODE";
    public static final  String USER_COUNTY="COUNTY_CODE";
    public static final  String SEARCHHOSTORY="SEARCHHOSTORY";
    public static final String SEARCHHOSTORY_CONSILIA="SEARCHHOSTORY_CONSILIA";
    public static final  String GROUP_LIST_UPDATE="GROUP_LIST_UPDATE";
    public static final  String CHANGEINFO ="CHANGEINFO";
    public static final String USER_LIST_JSON="userlistjson";
    /**
     * A literal fixed at compile time rather than read from the build configuration, so it changes
     * only when edited here.
     */
    public static final String SEALTALKVERSION="1.1.14";
    public static final String PAY_RESULT="PAY_RESULT";

    public static final String USER_AREA="USER_AREA";
    /**
     * Holds the same string as SP_USERID_BIND_PHONE. Because both are constant literals, equals
     * between them is true and they are also the same interned String object.
     */
    public static final String BIND_PHONE_REQUEST_CODE="sp_userid_bind_phone";


    public static final String SP_TAB_UPDATE_ADDRESS_INFO  = "sp_tab_update_address_info"; //更新收货地址
    public static final String SP_TAB_QUERY_SINGLE_INFO = "sp_tab_query_single_info";
    public static final String SP_QUERY_DRUG_DETAIL_BYID = "sp_query_drug_detail_byid";
    public static final String SP_QUERY_DRUG_TOPS_LIST = "sp_query_drug_tops_list";

    public static final String SP_WXPAY_UNIFIEDORDER="sp_wxpay_unifiedorder";//微信下单付款
    public static final String SP_WXPAY_ORDERQUERY="sp_wxpay_orderquery"; // 微信获取付款结果
    public static final String SP_BASE_FEED_BACK = "sp_tab_feed_back";
    public static final String SP_BASE_FEED_BACK_LIST = "sp_tab_feed_back_list";
    public static final String SP_BASE_FEED_BACK_DETAIL = "sp_tab_feed_back_detail";

    /**
     * Differs from SP_CHECK_ZX_STATUS only by the tw_ segment, so a caller matching one string
     * will not match the other.
     */
    public static final String SP_CHECK_TW_ZX_STATUS="sp_check_tw_zx_status";

    public static final String SP_CHECK_ZX_STATUS="sp_check_zx_status";

    /**
     * The field name starts with WXMP_ while the value starts with sp_, so searching by field name
     * and by value finds different text.
     */
    public static final String WXMP_CHECK_UNIONID_BIND_PHONE="sp_check_unionid_bind_phone"; // 微信小程序登陆
    public static final String SP_UNIONID_BIND_PHONE="sp_unionid_bind_phone";

    public static final String SP_BUY_DOCTOR_CASE_SHARE = "sp_buy_doctor_case_share";
    public static final String SP_BUY_USER_BY_DOCTOR = "sp_buy_user_by_doctor";
    public static final String SP_QUERY_CASE_BY_DOCTORID = "sp_query_case_by_doctorid";

    public static final String SP_QUERY_USER_NOT_YET_CNT = "sp_query_user_not_yet_cnt";
    public static final String SP_QUERY_USER_NOT_YET = "sp_query_user_not_yet";

    public static final String SP_CHECK_USERID_BIND_PHONE="sp_check_userid_bind_phone";
    public static final String SP_USERID_BIND_PHONE="sp_userid_bind_phone";

    /**  获取app 版本号码 */
    public static final String SP_GET_APP_VERSION = "sp_get_app_version";
    public static final String SP_PAY_AMOUNT_DZCF = "sp_pay_amount_dzcf";

    public static final String SP_QUERY_CASE_SHARE_DETAIL="sp_query_case_share_detail";

    public static final String SP_SEARCH_DOCTOR_CASE_SHARE = "sp_search_doctor_case_share"; // 搜索病例

    public static final String SP_DELETE_COLLECTION_CASE= "sp_delete_collection_case";
    public static final String SP_INSERT_COLLECTION_CASE= "sp_insert_collection_case";// 收藏病例

    public static final String SP_QUERY_COLLECTION_CASE= "sp_query_collection_case";
    public static final String SP_INSERT_MARK_UP_CASE= "sp_insert_mark_up_case"; //标记病例

    public static final String SP_USER_QUERY_DOCTOR_INFO  = "sp_user_query_doctor_info";//用户查询名医信息
    public static final String SP_USER_EVALUATE_DOCTOR="sp_user_evaluate_doctor";//患者评价医生工作接口
    /**
     * A separate string from SP_USER_EVALUATE_DOCTOR. Both remain defined, and a caller chooses
     * one by field, since the two values never compare equal.
     */
    public static final String SP_USER_EVALUATE_DOCTOR_NEW ="sp_user_evaluate_doctor_new";

    public static final String SP_USER_VISIT_DOCTOR_FLOW  = "sp_user_visit_doctor_flow";//病例流程
    public static final String SP_USER_CARE_DOCTOR_CODE  = "sp_user_care_doctor_code";
    public static final  String USER_CAREFUL_DOCTOR_INFO="sp_user_careful_doctor";//关注医生的信息
    public static final String SP_GET_VISIT_DOCTOR_LIST="sp_get_visit_doctor_list";
    public static final String SP_GET_DOCTOR_LIST_BY_DEPA="sp_get_doctor_list_by_depa";
    public static final String SP_GET_GROUP_MEMBERS="sp_get_group_members";
    public static final String SP_GET_GROUP_INFO="sp_get_group_info";
    public static final String SP_USER_GET_GROUP_INFO="sp_user_get_group_info";
    public static final String SP_USER_GET_DOCTOR_PJ_LIST="sp_user_get_doctor_pj_list";
    public static final String SP_GET_DOCTOR_LIST_HOME="sp_get_doctor_list_home";
    /**
     * From here to GET_USER_IM_INFO, the field names end in _CODE or _REQUEST or drop the SP_
     * prefix, while the values are still sp_ names. Trace usage by value.
     */
    public static final String UPDATE_PASSWD_CODE="sp_tab_user_reset_passwd";//重置密码接口
    public static final String QUERY_USER_INFO_CODE="sp_tab_query_user_info";//查询用户信息
    public static final String VERIFY_REQUEST = "sp_verify_code"; //发送验证码接口
    public static final String REGIST_REQUEST_CODE = "sp_tab_user_register"; //用户注册接口
    public static final String LOGIN_REQUEST_CODE="sp_tab_user_login";//用户登录接口
    public static final String UPDATE_SINGLE_CODE="sp_tab_update_single_info";//更新个人信息接口
    public static final String GET_USER_IM_INFO="sp_get_user_im_info";
    public static final String SP_DOCTOR_UPDATE_GROUP="sp_doctor_update_group";
    /**
     * The SEALTALK_ login fields hold short lowercase key strings rather than sp_ interface names.
     * Field names must be referenced exactly as written.
     */
    public static final String SEALTALK_LOGIN_ID = "loginid";
    public static final String GET_DEPARTMENTLIST_CODE="sp_get_department_list";
    public static final String SEALTALK_LOGIN_NAME = "loginnickname";
    public static final String SEALTALK_LOGING_PORTRAIT = "loginPortrait";
    public static final String SEALTALK_LOGING_PHONE = "loginphone";
    public static final String SEALTALK_LOGING_PASSWORD = "loginpassword";
    /**
     * The template code strings are opaque and used as-is. Keep every character, including case
     * and underscores, since String equality in Java is exact.
     */
    public static final String COMMON_MSG_CODE="1H3q4M0SAk59gxbhKNsx_y";//普通的短信 模板code
    public static final String REGIST_MSG_CODE="dKMJtm2W4y4a8TCotrMNBk";//注册短信 模板code
    public static final String FORGET_MSG_CODE="boTRuI8KAGS9OUvdzzl2y8";//忘记密码验证码 模板code
    public static final String VOICE_NOT_RESPONSE_MSG_NOTIFY="4Rv72SLs45R9VxLhAS_3wI";
    public static final String VIDEO_NOT_RESPONSE_MSG_NOTIFY="chFCh_6vktm8NlIk9boXP0";//视频申请未响应短信提醒

    /**
     * A fixed identifier with an ADMIN_ prefix. Nothing in this class derives or splits it, so
     * changing it means editing only this literal.
     */
    public static final String ADMINTARGETID="ADMIN_5C328272DFFD5CF2E0530100007FBAEC";
    public static final String MSG_REQUEST="sp_send_sms";//发送验证码接口
    public static final String CITYJSON="CITYJSON";
    public static final String CITYVERSION="CITYVERSION";
    public static final String SP_DOCTOR_DELETE_MEMBER="sp_doctor_delete_member";

    public static final String SP_QUERY_USER_DZCF_LIST="sp_query_user_dzcf_list";//用户端消费记录
    public static final String SP_QUERY_USER_RECHARGE_LIST="sp_query_user_recharge_list";//用户充值记录
    public static final String SP_QUERY_USER_MONEY="sp_query_user_money";

    public static final String SP_QUERY_WALLET_DETAIL = "sp_query_wallet_detail";//用户端余额明细
    public static final String SP_QUERY_TAB_BANK_LIST = "sp_query_tab_bank_list";//查询银行卡类型
    public static final String SP_INSERT_WITHDRAW_CASH = "sp_insert_withdraw_cash";//提现
    public static final String SP_QUERY_BANK_INFO = "sp_query_bank_info";// 查询银行卡信息
    public static final String SP_INSERT_ENTERPRISE_PAYMENT = "sp_insert_enterprise_payment";//余额提现
    public static final String SP_QUERY_ENTERPRISE_PAYMENT = "sp_query_enterprise_payment";// 查询提现记录

    public static final String SP_QUERY_USER_WALLET = "sp_query_user_wallet"; // 查询
    public static final String SP_USER_UPDATE_REFUND_STATUS = "sp_user_update_refund_status"; // 更新退款状态
    public static final String SP_USER_QUERY_REFUND_CHAT = "sp_user_query_refund_chat"; // 查询退款聊天
    public static final String SP_USER_APPLY_REFUND = "sp_user_apply_refund"; // 申请退款
    public static final String SP_USER_CHECK_REFUND_STATUS = "sp_user_check_refund_status"; // 检查退款状态
    public static final String SP_UPLOAD_PICTURE = "sp_upload_picture"; // 上传
    public static final String SP_QUERY_USER_HOME_PAGE = "sp_query_user_home_page"; // 患者端主页
    public static final String SP_SEND_MESSAGE_TO_MEMBERS = "sp_send_message_to_members";
    public static final String SP_QUERY_DOCTOR_MZ_INFO = "sp_query_doctor_mz_info";
    public static final String SP_QUERY_JKDA_DATA_CONTENT = "sp_query_jkda_data_content";// 自己-查询健康档案的内容数据
    public static final String SP_DELETE_JKDA_DATA_CONTENT = "sp_delete_jkda_data_content";
    public static final String SP_USER_QUERY_JKDA_DATA = "sp_user_query_jkda_data";
    public static final String SP_USER_INSERT_JKDA_DATA = "sp_user_insert_jkda_data";
    public static final String SP_QUERY_CITY_LIST = "sp_query_city_list";//搜索城市
    public static final String SP_QUERY_DZCF_FLOW_DETAIL = "sp_query_dzcf_flow_detail";
    public static final String SP_QUERY_DZCF_TYPE = "sp_query_dzcf_type";//患者端主页查询各类型的待问诊数量
    public static final String SP_USER_DELETE_JKDA_DATA="sp_user_delete_jkda_data";
    public static final String SP_GET_USER_JOIN_GROUP="sp_get_user_join_group";
    public static final String SP_GET_JKDA_TYPE_CONF = "sp_get_jkda_type_conf";
    public static final String SP_ADD_JY_GROUP_MEMBER = "sp_add_jy_group_member";
    public static final String SP_DEL_JY_GROUP_MEMBER = "sp_del_jy_group_member";
    public static final String SP_SELECT_DOCTOR_ASSISTANT = "sp_select_doctor_assistant";
    public static final String SP_INSERT_JKDA_DATA_CONTENT = "sp_insert_jkda_data_content";
    /**
     * Field order has no effect on any value here because every constant stands alone, so new
     * interface names can be added anywhere in the class.
     */
    public static final String SP_ALIPAY_TRADE_APP_PAY_REQUEST = "sp_alipay_trade_app_pay_request";// 支付宝
    public static final String SP_ALIPAY_TRADE_QUERY_REQUEST = "sp_alipay_trade_query_request";
}
