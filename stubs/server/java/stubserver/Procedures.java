/*
 * Dispatches named procedures to handlers that read and change the shared in-memory Store tables.
 * The constructor fills a name-to-handler map through on(), so every handler is registered before
 * run() can be called; run() looks a name up and refuses names that are not in the map. Each
 * handler reads its parameters with Store's helpers, finds or creates rows, changes them in place,
 * and wraps its result with ok(). Money moves only through Store's charge and credit calls. A
 * consultation row's status string decides what later calls may do with it: 1 or 2 can be ended or
 * refunded, 3 is waiting for a rating, 5 is refunded and 6 is rated.
 */
package stubserver;

/*
 * Part of the stand-in for the app's backend (can't be had): the app's 89 procedures, grouped as in
 * the protocol notes (A account .. J feedback). Each one reads its request parameters, works on the
 * Store and answers the envelope {"code":0,"msg":...,"data":...}; refusals throw Store.Fail.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.*;

class Procedures {

    interface Proc {
        JSONObject run(JSONObject p);
    }

    private final Store st;
    private final Map<String, Proc> procs = new HashMap<String, Proc>();
    private final SecureRandom random = new SecureRandom();

    Procedures(Store st) {
        this.st = st;
        account();
        doctors();
        consultations();
        wallet();
        cases();
        drugsAndHealth();
        groups();
        prescriptionsAndFeedback();
    }

    JSONObject run(String sp, JSONObject p) {
        Proc proc = procs.get(sp);
        if (proc == null) {
            throw new Fail("未知的接口: " + sp);
        }
        return proc.run(p);
    }

    static JSONObject ok(Object data) {
        return ok(data, "操作成功");
    }

    static JSONObject ok(Object data, String msg) {
        return obj("code", 0, "msg", msg, "data", data);
    }

    private void on(String name, Proc proc) {
        procs.put(name, proc);
    }

    /** The first non-empty of several parameter names. */
    private static String firstGiven(JSONObject p, String... keys) {
        for (String k : keys) {
            if (!s(p, k).isEmpty()) {
                return s(p, k);
            }
        }
        return "";
    }

    private static boolean has(String text, String key) {
        return key.isEmpty() || text.contains(key);
    }

    /** Ids out of a members/t_id_arrs value: an array of objects, or a JSON string of one. */
    private static List<String> ids(Object v, String key) {
        JSONArray rows = v instanceof String ? JSON.parseArray((String) v) : (JSONArray) v;
        List<String> out = new ArrayList<String>();
        for (int k = 0; rows != null && k < rows.size(); k++) {
            String id = s(rows.getJSONObject(k), key);
            if (!id.isEmpty()) {
                out.add(id);
            }
        }
        return out;
    }

    private String newUserId() {
        int max = 10000;
        for (JSONObject u : st.t("users")) {
            max = Math.max(max, i(u, "user_id"));
        }
        return String.valueOf(max + 1);
    }

    private JSONObject newUser(String phone, String passwd) {
        String id = newUserId();
        JSONObject u = obj("user_id", id, "phone_no", phone, "passwd", passwd, "money", "0.00",
                "name", phone.isEmpty() ? "用户" + id : "用户" + tail(phone), "sex", "男", "tj_no", "U" + id,
                "is_bind", phone.isEmpty() ? "0" : "1", "reg_time", now());
        st.t("users").add(u);
        return u;
    }

    // ---- A. Account, auth, profile --------------------------------------------------------

    private static final Set<String> USER_COLUMNS = new LinkedHashSet<String>(Arrays.asList(
            "name", "sex", "touxiang", "weight", "birthday", "minzu", "area", "address", "card_id", "phone_no"));

    private void account() {
        on("sp_tab_user_login", p -> {
            String phone = s(p, "phone_no");
            JSONObject u = phone.isEmpty() ? null : st.find("users", "phone_no", phone);
            if (u == null || !s(u, "passwd").equals(s(p, "passwd"))) {
                throw new Fail("账号或密码错误");
            }
            return ok(st.userView(u), "登录成功");
        });
        on("sp_check_unionid_bind_phone", p -> {
            String unionid = s(p, "unionid");
            JSONObject u = unionid.isEmpty() ? null : st.find("users", "unionid", unionid);
            if (u == null) {
                return ok(obj("token", "", "user_cnt", 0), "该微信尚未注册");
            }
            JSONObject v = st.userView(u);
            v.put("user_cnt", 1);
            return ok(v, "登录成功");
        });
        on("sp_unionid_bind_phone", p -> {
            String unionid = s(p, "unionid");
            if (unionid.isEmpty()) {
                throw new Fail("unionid不能为空");
            }
            JSONObject u = st.find("users", "unionid", unionid);
            if (u == null) {
                u = newUser("", "");
                u.put("unionid", unionid);
                u.put("openid", s(p, "openid"));
                u.put("referrer_code", s(p, "tj_code"));
                if (!s(p, "name").isEmpty()) {
                    u.put("name", s(p, "name"));
                }
                u.put("touxiang", st.pic(s(p, "touxiang")));
            }
            return ok(st.userView(u), "登录成功");
        });
        on("sp_check_userid_bind_phone", p -> {
            JSONObject u = st.need("users", "user_id", s(p, "user_id"), "unionid不存在");
            return ok(obj("is_bind", s(u, "phone_no").isEmpty() ? "0" : "1"));
        });
        on("sp_tab_user_register", p -> {
            String phone = s(p, "phone_no");
            if (phone.isEmpty() || s(p, "passwd").isEmpty()) {
                throw new Fail("手机号和密码不能为空");
            }
            if (st.find("users", "phone_no", phone) != null) {
                throw new Fail("该手机号已注册");
            }
            JSONObject u = newUser(phone, s(p, "passwd"));
            u.put("referrer_code", s(p, "tj_no"));
            return ok(st.userView(u), "注册成功");
        });
        on("sp_send_sms", p -> {
            String mobile = s(p, "mobile");
            if (mobile.isEmpty()) {
                throw new Fail("手机号不能为空");
            }
            if ("2".equals(s(p, "oper")) && st.find("users", "phone_no", mobile) == null) {
                throw new Fail("该手机号未注册");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            String sessionId = "S" + st.nextId();
            st.t("sms").add(obj("sessionId", sessionId, "mobile", mobile, "code", code, "oper", s(p, "oper"),
                    "created", now()));
            st.lastSms.put(mobile, code);
            System.out.println("[stubserver] SMS code for " + mobile + ": " + code + " (session " + sessionId + ")");
            return ok(obj("sessionId", sessionId), "验证码已发送");
        });
        on("sp_verify_code", p -> {
            JSONObject session = st.find("sms", "sessionId", s(p, "sessionid"));
            if (session == null || s(p, "code").isEmpty() || !s(session, "code").equals(s(p, "code"))) {
                throw new Fail("验证码错误");
            }
            return ok(obj(), "验证成功");
        });
        on("sp_tab_user_reset_passwd", p -> {
            JSONObject u = st.need("users", "phone_no", s(p, "phone_no"), "该手机号未注册");
            if (s(p, "passwd").isEmpty()) {
                throw new Fail("密码不能为空");
            }
            u.put("passwd", s(p, "passwd"));
            return ok(obj(), "密码修改成功");
        });
        on("sp_userid_bind_phone", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            String phone = s(p, "phone_no");
            if (phone.isEmpty()) {
                throw new Fail("手机号不能为空");
            }
            JSONObject other = st.find("users", "phone_no", phone);
            if (other != null && other != u) {
                throw new Fail("该手机号已被其他账号绑定");
            }
            u.put("phone_no", phone);
            String pw = s(p, "password");
            if (!pw.isEmpty()) {
                u.put("passwd", pw);
            }
            u.put("is_bind", "1");
            return ok(st.userView(u), "绑定成功");
        });
        on("sp_tab_query_user_info", p -> ok(st.userView(st.user(s(p, "user_id")))));
        on("sp_tab_update_single_info", p -> {
            boolean doctorTable = "2".equals(s(p, "type"));
            JSONObject row = doctorTable ? st.doctor(s(p, "tid")) : st.user(s(p, "tid"));
            String col = s(p, "colname");
            if (!USER_COLUMNS.contains(col) || "phone_no".equals(col)) {
                throw new Fail("不能修改该项: " + col);
            }
            String val = s(p, "colvalue");
            if ("touxiang".equals(col)) {
                row.put("tx_hz", val);
                val = st.pic(val);
            }
            row.put(col, val);
            return ok(obj(col, val), "修改成功");
        });
        on("sp_tab_query_single_info", p -> {
            JSONObject row = "2".equals(s(p, "type")) ? st.doctor(s(p, "tid")) : st.user(s(p, "tid"));
            String col = s(p, "colname");
            if (col.isEmpty() || col.contains("passwd")) {
                throw new Fail("不能查询该项: " + col);
            }
            return ok(obj(col, s(row, col), "col_value", s(row, col)));
        });
        on("sp_syn_update_pers_info", p -> {
            JSONObject u = st.user(s(p, "tid"));
            Object upd = p.get("update");
            JSONArray list = upd instanceof JSONArray ? (JSONArray) upd
                    : upd instanceof String && ((String) upd).trim().startsWith("[") ? JSON.parseArray((String) upd)
                    : new JSONArray();
            for (int k = 0; k < list.size(); k++) {
                JSONObject kv = list.getJSONObject(k);
                String key = s(kv, "key");
                if (!USER_COLUMNS.contains(key)) {
                    throw new Fail("不能修改该项: " + key);
                }
                JSONObject other = "phone_no".equals(key) ? st.find("users", "phone_no", s(kv, "val")) : null;
                if (other != null && other != u) {
                    throw new Fail("该手机号已被其他账号绑定");
                }
            }
            for (int k = 0; k < list.size(); k++) {
                JSONObject kv = list.getJSONObject(k);
                u.put(s(kv, "key"), s(kv, "val"));
            }
            return ok(st.userView(u), "保存成功");
        });
        on("sp_query_city_list", p -> {
            int curr = st.config.getIntValue("city_version");
            JSONArray list = new JSONArray();
            if (i(p, "ver_lvl") != curr) {
                String code = s(p, "code");
                for (JSONObject r : st.t("regions")) {
                    if (code.isEmpty() || "ALL".equals(code) || code.equals(s(r, "pcode"))) {
                        list.add(pick(r, "code,name,pcode,#lvl"));
                    }
                }
            }
            return ok(obj("data", list, "curr_lvl", curr));
        });
        on("sp_tab_update_address_info", p -> {
            JSONObject u = st.user(s(p, "tid"));
            for (String k : new String[]{"province", "city", "county"}) {
                if (!s(p, k).isEmpty() && st.find("regions", "code", s(p, k)) == null) {
                    throw new Fail("地区编码不存在: " + s(p, k));
                }
            }
            for (String k : new String[]{"province", "city", "county", "area"}) {
                u.put(k, s(p, k));
            }
            return ok(obj(), "地址修改成功");
        });
        on("sp_upload_picture", p -> {
            String name = s(p, "picture_name");
            name = name.substring(name.lastIndexOf('/') + 1);
            // Base64 with line breaks; a '+' sent in a query string comes back as a space.
            byte[] bytes = Base64.getDecoder().decode(s(p, "picture_value").replaceAll("[\\r\\n\\t]", "").replace(' ', '+'));
            if (name.isEmpty() || bytes.length == 0) {
                throw new Fail("图片不能为空");
            }
            st.uploads.put(name, bytes);
            st.t("upload_log").add(obj("picture_name", name, "upload_type", s(p, "upload_type"), "gen_date", now()));
            String url = "/uploads/" + name;
            JSONObject env = ok(obj("url", url, "picture_name", name), "上传成功");
            env.put("url", url);
            return env;
        });
        on("sp_get_user_im_info", p -> {
            String id = s(p, "t_id");
            JSONObject row = st.find("doctors", "doctor_id", id);
            if (row == null) {
                row = st.find("users", "user_id", id);
            }
            if (row == null) {
                row = st.find("assistants", "assistant_id", id);
            }
            if (row == null) {
                throw new Fail("用户不存在");
            }
            String pic = s(row, "touxiang").isEmpty() ? "/img/user_" + id + ".png" : s(row, "touxiang");
            String name = st.find("users", "user_id", id) != null ? st.userName(id) : s(row, "name");
            return ok(obj("id", id, "user_id", id, "name", name, "touxiang", pic, "portraitUri", pic));
        });
        on("sp_get_app_version", p -> ok(pick(st.config.getJSONObject("app_version"), "#check_result,app_url,version")));
    }

    // ---- B. Home, doctors, departments ----------------------------------------------------

    private JSONObject doctorList(List<JSONObject> docs, JSONObject p) {
        final String county = s(p, "user_county");
        List<JSONObject> sorted = new ArrayList<JSONObject>(docs);
        if (!county.isEmpty()) {
            Collections.sort(sorted, (a, b) -> Boolean.compare(!county.equals(s(a, "county_code")),
                    !county.equals(s(b, "county_code"))));
        }
        int free = 0;
        for (JSONObject d : docs) {
            free += d(d, "tw_fee") == 0 ? 1 : 0;
        }
        return ok(obj("total_cnt", String.valueOf(docs.size()), "free_cnt", String.valueOf(free),
                "doctorarray", st.doctorViews(page(sorted, p), s(p, "user_id"))));
    }

    private void doctors() {
        on("sp_query_user_home_page", p -> {
            String uid = s(p, "user_id");
            List<JSONObject> docs = st.t("doctors");
            List<JSONObject> cases = newest(st.t("cases"), "gen_date");
            List<JSONObject> drugs = st.t("drugs");
            return ok(obj("doctor_array", st.doctorViews(docs.subList(0, Math.min(6, docs.size())), uid),
                    "case_array", st.caseViews(cases.subList(0, Math.min(3, cases.size())), uid),
                    "drug_array", picks(drugs.subList(0, Math.min(6, drugs.size())), DRUG),
                    "pj_cnt", String.valueOf(unrated(uid).size())));
        });
        on("sp_get_department_list", p -> ok(picks(st.t("departments"), "code,name")));
        on("sp_get_doctor_list_by_depa", p -> {
            String dept = s(p, "department_code");
            List<JSONObject> docs = new ArrayList<JSONObject>();
            for (JSONObject d : st.t("doctors")) {
                if ((dept.isEmpty() || "ALL".equals(dept) || dept.equals(s(d, "department_code")))
                        && has(s(d, "name"), s(p, "name"))) {
                    docs.add(d);
                }
            }
            return doctorList(docs, p);
        });
        on("sp_get_doctor_list_home", p -> {
            List<JSONObject> docs = new ArrayList<JSONObject>();
            for (JSONObject d : st.t("doctors")) {
                if (has(s(d, "name") + " " + s(d, "ys_yy") + " " + s(d, "ys_ks") + " " + s(d, "ys_scjb"), s(p, "str"))) {
                    docs.add(d);
                }
            }
            return doctorList(docs, p);
        });
        on("sp_get_visit_doctor_list", p -> {
            String uid = s(p, "user_id");
            Set<String> ids = new LinkedHashSet<String>();
            for (JSONObject f : st.where("follows", "user_id", uid)) {
                ids.add(s(f, "doctor_id"));
            }
            for (JSONObject f : newest(st.where("flows", "user_id", uid), "gen_date")) {
                ids.add(s(f, "doctor_id"));
            }
            List<JSONObject> docs = new ArrayList<JSONObject>();
            for (String id : ids) {
                JSONObject d = st.find("doctors", "doctor_id", id);
                if (d != null) {
                    docs.add(d);
                }
            }
            return ok(st.doctorViews(page(docs, p), uid));
        });
        on("sp_select_doctor_assistant", p -> {
            JSONObject doc = st.doctor(s(p, "doctor_id"));
            JSONArray list = new JSONArray();
            for (JSONObject a : page(st.where("assistants", "doctor_id", s(doc, "doctor_id")), p)) {
                JSONObject r = copy(a);
                r.put("free_time", s(doc, "free_time"));
                r.put("province", s(doc, "province"));
                r.put("city", s(doc, "city"));
                r.put("county", s(doc, "county"));
                r.put("care_cnt", "0");
                r.put("degree", "100%");
                list.add(pick(r, DOCTOR));
            }
            return ok(list);
        });
        on("sp_user_query_doctor_info", p -> {
            JSONObject doc = st.doctor(s(p, "doctor_id"));
            String id = s(doc, "doctor_id");
            String uid = s(p, "user_id");
            List<JSONObject> comments = newest(st.where("comments", "doctor_id", id), "pj_date");
            List<JSONObject> cases = newest(st.where("cases", "doctor_id", id), "gen_date");
            List<JSONObject> chats = st.where("chats", "doctor_id", id);
            return ok(obj("doctorinfo", st.doctorView(doc, uid),
                    "pj_arrs", st.commentViews(comments.subList(0, Math.min(5, comments.size()))),
                    "fx_arrs", st.caseViews(cases.subList(0, Math.min(3, cases.size())), uid),
                    "jl_arrs", picks(chats.subList(Math.max(0, chats.size() - 5), chats.size()),
                            "t_id,doctor_id,fromid,text_info,gen_date")));
        });
        on("sp_query_doctor_mz_info", p -> ok(pick(st.doctor(s(p, "doctor_id")), "tzxx,mzxx,jzxx")));
        on("sp_user_careful_doctor", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            JSONObject doc = st.doctor(s(p, "doctor_id"));
            boolean unfollow = "2".equals(s(p, "typ"));
            String msg = follow(u, doc, !unfollow);
            return ok(obj("doctorinfo", st.doctorView(doc, s(u, "user_id"))), msg);
        });
        on("sp_user_care_doctor_code", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            String code = s(p, "doctor_code");
            JSONObject doc = code.isEmpty() ? null : st.find("doctors", "tj_code", code);
            if (doc == null && !code.isEmpty()) {
                doc = st.find("doctors", "doctor_id", code);
            }
            if (doc == null) {
                throw new Fail("无效的医生二维码");
            }
            follow(u, doc, true);
            return ok(obj("doctor_id", s(doc, "doctor_id"), "name", s(doc, "name")), "已关注" + s(doc, "name") + "医生");
        });
        on("sp_user_get_doctor_pj_list", p -> {
            JSONObject doc = st.doctor(s(p, "doctor_id"));
            return ok(st.commentViews(page(newest(st.where("comments", "doctor_id", s(doc, "doctor_id")), "pj_date"), p)));
        });
        on("sp_query_text_chat_rows", p -> {
            JSONObject doc = st.doctor(s(p, "doctor_id"));
            int pageNum = Math.max(1, i(p, "page_num"));
            List<JSONObject> chats = st.where("chats", "doctor_id", s(doc, "doctor_id"));
            int from = Math.min((pageNum - 1) * 20, chats.size());
            return ok(picks(chats.subList(from, Math.min(from + 20, chats.size())), "t_id,doctor_id,fromid,text_info,gen_date"));
        });
    }

    private String follow(JSONObject u, JSONObject doc, boolean on) {
        String uid = s(u, "user_id");
        String did = s(doc, "doctor_id");
        JSONObject f = st.find("follows", "user_id", uid, "doctor_id", did);
        if (on && f == null) {
            st.t("follows").add(obj("user_id", uid, "doctor_id", did));
            doc.put("care_cnt", i(doc, "care_cnt") + 1);
        } else if (!on && f != null) {
            st.t("follows").remove(f);
            doc.put("care_cnt", Math.max(0, i(doc, "care_cnt") - 1));
        }
        return on ? "关注成功" : "已取消关注";
    }

    // ---- C. Consultation flow, monthly package, reviews, refunds --------------------------

    private static final String[] FEE_KEYS = {"", "tw_fee", "yy_fee", "sp_fee", "by_fee"};

    private JSONObject newFlow(JSONObject u, JSONObject doc, int feeTyp, BigDecimal listPrice, BigDecimal paid,
                               String status, BigDecimal[] beforeAfter) {
        String id = st.nextId();
        JSONObject f = obj("t_id", id, "user_id", s(u, "user_id"), "doctor_id", s(doc, "doctor_id"), "fee_typ", feeTyp,
                "status", status, "gen_date", now(), "ys_fee", listPrice, "ss_fee", paid, "channel", "balance",
                "user_last_money", beforeAfter[0], "user_curr_money", beforeAfter[1]);
        st.t("flows").add(f);
        doc.put("fw_cnt", i(doc, "fw_cnt") + 1);
        return f;
    }

    private JSONObject zxStatus(JSONObject p, int typ) {
        JSONObject u = st.user(s(p, "user_id"));
        JSONObject doc = st.doctor(s(p, "doctor_id"));
        JSONObject f = st.openFlow(s(u, "user_id"), s(doc, "doctor_id"), typ);
        String id = f == null ? "" : s(f, "t_id");
        return ok(obj("check_result", f == null ? 0 : 1, "flow_id", id, "t_id", id, "typ", String.valueOf(typ)),
                f == null ? "没有未结束的咨询" : "存在未结束的咨询");
    }

    private JSONObject flow(JSONObject p) {
        return st.need("flows", "t_id", firstGiven(p, "t_id", "flow_id"), "咨询记录不存在");
    }

    /** The user's finished consultations (status 3) still waiting for a rating. */
    private List<JSONObject> unrated(String userId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : st.where("flows", "user_id", userId)) {
            if ("3".equals(s(f, "status"))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static boolean refundable(JSONObject f) {
        String status = s(f, "status");
        int feeTyp = i(f, "fee_typ");
        return ("1".equals(status) || "2".equals(status)) && feeTyp >= 1 && feeTyp <= 3 && d(f, "ss_fee") > 0
                && !"1".equals(s(f, "refund_applied"));
    }

    private void refund(JSONObject f) {
        st.credit(st.user(s(f, "user_id")), money(s(f, "ss_fee")));
        f.put("status", "5");
        f.put("refund_applied", "1");
        f.put("reply_date", now());
    }

    private JSONObject evaluate(JSONObject p) {
        JSONObject f = flow(p);
        String status = s(f, "status");
        if ("6".equals(status)) {
            throw new Fail("该咨询已评价");
        }
        if (!"1".equals(status) && !"2".equals(status) && !"3".equals(status)) {
            throw new Fail("当前咨询不能评价");
        }
        int degree = i(p, "degree");
        int service = Math.max(0, Math.min(5, i(p, "service")));
        int effect = Math.max(0, Math.min(5, i(p, "effect")));
        st.t("comments").add(obj("t_id", st.nextId(), "flow_id", s(f, "t_id"), "doctor_id", s(f, "doctor_id"),
                "user_id", s(f, "user_id"), "fee_typ", s(f, "fee_typ"), "gen_date", s(f, "gen_date"), "pj_date", now(),
                "pj_content", s(p, "pj_content"), "degree", degree < 1 || degree > 3 ? 1 : degree, "service", service,
                "effect", effect, "pj_mark", Math.round((service + effect) / 2.0), "nm", 0, "hf_content", "", "hf_date", ""));
        f.put("status", "6");
        JSONObject doc = st.doctor(s(f, "doctor_id"));
        return ok(obj("doctorinfo", st.doctorView(doc, s(f, "user_id"))), "评价成功");
    }

    private void consultations() {
        on("sp_check_zx_status", p -> zxStatus(p, i(p, "typ")));
        on("sp_check_tw_zx_status", p -> zxStatus(p, 1));
        on("sp_user_visit_doctor_flow", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            JSONObject doc = st.doctor(s(p, "doctor_id"));
            int feeTyp = i(p, "fee_typ");
            if (feeTyp < 1 || feeTyp > 3) {
                throw new Fail("咨询类型错误");
            }
            BigDecimal fee = BigDecimal.valueOf(d(doc, FEE_KEYS[feeTyp]));
            boolean monthly = st.runningPackage(s(u, "user_id"), s(doc, "doctor_id")) != null;
            BigDecimal paid = monthly ? BigDecimal.ZERO : fee;
            BigDecimal balance = money(s(u, "money"));
            BigDecimal[] ba = paid.signum() > 0 ? st.charge(u, paid) : new BigDecimal[]{balance, balance};
            JSONObject f = newFlow(u, doc, feeTyp, fee, paid, "1", ba);
            String id = s(f, "t_id");
            return ok(obj("check_result", 1, "t_id", id, "flow_id", id, "typ", String.valueOf(feeTyp)),
                    paid.signum() > 0 ? "支付成功" : "咨询已开始");
        });
        on("sp_buy_user_by_doctor", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            JSONObject doc = st.doctor(s(p, "doctor_id"));
            BigDecimal fee = BigDecimal.valueOf(d(doc, "by_fee"));
            if (fee.signum() <= 0) {
                throw new Fail("该医生未开通包月服务");
            }
            BigDecimal[] ba = st.charge(u, fee);
            String uid = s(u, "user_id");
            String did = s(doc, "doctor_id");
            JSONObject pkg = st.find("packages", "user_id", uid, "doctor_id", did);
            LocalDate start = pkg != null && future(s(pkg, "end_date"))
                    ? LocalDate.parse(s(pkg, "end_date").substring(0, 10)) : LocalDate.now();
            String end = start.plusMonths(1).format(DAY);
            if (pkg == null) {
                pkg = obj("user_id", uid, "doctor_id", did);
                st.t("packages").add(pkg);
            }
            pkg.put("end_date", end);
            JSONObject f = newFlow(u, doc, 4, fee, fee, "2", ba);
            return ok(obj("t_id", s(f, "t_id"), "end_date", end), "包月成功");
        });
        on("sp_update_chat_flow_status", p -> {
            JSONObject f = flow(p);
            String typ = s(p, "typ");
            String status = s(f, "status");
            if (!"1".equals(status) && !"2".equals(status)) {
                throw new Fail("当前咨询状态不能修改");
            }
            if ("3".equals(typ)) {
                if (LocalDateTime.parse(s(f, "gen_date"), TIME).plusHours(24).isAfter(LocalDateTime.now())) {
                    throw new Fail("购买咨询24小时后可申请退款");
                }
                refund(f);
            } else {
                f.put("status", "3");
            }
            String id = s(f, "t_id");
            return ok(obj("check_result", 0, "t_id", id, "flow_id", id, "typ", s(f, "status")),
                    "3".equals(typ) ? "退款成功" : "咨询已结束");
        });
        on("sp_user_evaluate_doctor_new", this::evaluate);
        on("sp_user_evaluate_doctor", this::evaluate);
        on("sp_query_user_not_yet", p -> ok(st.flowViews(page(newest(unrated(s(p, "user_id")), "gen_date"), p))));
        on("sp_query_user_not_yet_cnt", p -> {
            String n = String.valueOf(unrated(s(p, "user_id")).size());
            return ok(obj("cnt", n, "pj_cnt", n));
        });
        on("sp_user_query_refund_chat", p -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject f : st.where("flows", "user_id", s(p, "user_id"))) {
                if (refundable(f)) {
                    rows.add(f);
                }
            }
            return ok(st.flowViews(page(newest(rows, "gen_date"), p)));
        });
        on("sp_user_check_refund_status", p -> {
            if (!refundable(flow(p))) {
                throw new Fail("当前订单状态发生变化，不能退款");
            }
            return ok(obj("reply_date", now()), "可以退款");
        });
        on("sp_user_apply_refund", p -> {
            JSONObject f = flow(p);
            if (!refundable(f)) {
                throw new Fail("当前订单状态发生变化，不能退款");
            }
            refund(f);
            return ok(obj("t_id", s(f, "t_id"), "status", "5"), "退款成功，金额已退回钱包");
        });
        on("sp_user_update_refund_status", p -> {
            JSONObject f = flow(p);
            if (!"5".equals(s(f, "status"))) {
                if (!refundable(f)) {
                    throw new Fail("当前订单状态不能退款");
                }
                refund(f);
            }
            return ok(obj("t_id", s(f, "t_id"), "status", "5"), "退款成功");
        });
        on("sp_send_message_to_members", p -> {
            List<String> members = ids(p.get("members"), "user_id");
            if (s(p, "msg").isEmpty() || members.isEmpty()) {
                throw new Fail("消息内容或接收人为空");
            }
            st.t("messages").add(obj("t_id", st.nextId(), "typ", s(p, "typ"), "msg", s(p, "msg"),
                    "members", new JSONArray(new ArrayList<Object>(members)), "gen_date", now()));
            return ok(obj("cnt", members.size()), "发送成功");
        });
    }

    // ---- D. Wallet, payments, withdrawals -------------------------------------------------

    private JSONObject newOrder(JSONObject p, String amountKey, int payType) {
        JSONObject u = st.user(s(p, "user_id"));
        BigDecimal amount = money(s(p, amountKey));
        if (amount.signum() <= 0) {
            throw new Fail("金额错误");
        }
        String typ = s(p, "product_typ");
        String pid = s(p, "product_id");
        if ("1".equals(typ) || "3".equals(typ) || "4".equals(typ) || "5".equals(typ)) {
            st.doctor(pid);
        } else if ("2".equals(typ)) {
            st.need("cases", "case_id", pid, "医案不存在");
        } else if ("6".equals(typ)) {
            st.need("prescriptions", "dzcf_no", pid, "处方不存在");
        } else if (!"0".equals(typ)) {
            throw new Fail("商品类型错误");
        }
        String no = (payType == 1 ? "WX" : "ZFB") + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + st.nextId();
        String state = payType == 1 ? "NOTPAY" : "WAIT_BUYER_PAY";
        st.t("orders").add(obj("out_trade_no", no, "user_id", s(u, "user_id"), "total_fee", m2(amount),
                "pay_type", String.valueOf(payType), "product_typ", typ, "product_id", pid, "status", "1",
                "time_start", now(), "time_expire", LocalDateTime.now().plusHours(2).format(TIME), "opt_date", now()));
        String orderString;
        if (payType == 1) {
            orderString = JSON.toJSONString(obj("appid", "app0000000000000", "partnerid", "1900000000",
                    "prepayid", "wx" + no, "noncestr", Long.toHexString(random.nextLong()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Long.toHexString(random.nextLong())));
        } else {
            orderString = "app_id=2021000000000000&charset=utf-8&out_trade_no=" + no
                    + "&total_amount=" + m2(amount) + "&sign=" + Long.toHexString(random.nextLong());
        }
        return ok(obj("out_trade_no", no, "order_string", orderString, "state", state, "trade_status", state), "下单成功");
    }

    private JSONObject orderQuery(JSONObject p, boolean wx) {
        JSONObject o = st.need("orders", "out_trade_no", s(p, "out_trade_no"), "订单不存在");
        boolean paid = "2".equals(s(o, "status"));
        String state = wx ? (paid ? "SUCCESS" : "NOTPAY") : (paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
        return ok(obj("out_trade_no", s(o, "out_trade_no"), "state", state, "trade_state", state,
                "trade_status", state, "total_fee", s(o, "total_fee")), paid ? "支付成功" : "订单未支付");
    }

    private JSONObject withdraw(JSONObject p) {
        JSONObject u = st.user(s(p, "pers_id"));
        BigDecimal amount = money(s(p, "pay_fee"));
        if (amount.signum() <= 0) {
            throw new Fail("提现金额错误");
        }
        String acct = s(p, "bank_acct");
        JSONObject bank = st.find("banks", "bank_id", s(p, "bank_typ"));
        if (acct.isEmpty() || bank == null) {
            throw new Fail("请填写银行卡号并选择开户行");
        }
        BigDecimal[] ba = st.charge(u, amount);
        String id = st.nextId();
        st.t("withdrawals").add(obj("t_id", id, "pers_id", s(u, "user_id"), "pay_fee", amount, "pay_rate", 0,
                "before_fee", ba[0], "after_fee", ba[1], "arri_fee", amount, "gen_date", now(), "status", "1",
                "bank_acct", acct, "bank_name", s(bank, "bank_name"), "check_msg", ""));
        JSONObject card = st.find("bank_cards", "pers_id", s(u, "user_id"));
        if (card == null) {
            card = obj("pers_id", s(u, "user_id"), "name", s(u, "name"));
            st.t("bank_cards").add(card);
        }
        card.put("bank_acct", acct);
        card.put("bank_typ", s(bank, "bank_id"));
        return ok(obj("t_id", id, "money", m2(ba[1])), "提现申请已提交");
    }

    private void wallet() {
        on("sp_query_user_money", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            String uid = s(u, "user_id");
            return ok(obj("money", m2(money(s(u, "money"))), "yy_dj_fee", st.frozen(uid, 2), "sp_dj_fee", st.frozen(uid, 3)));
        });
        on("sp_query_user_wallet", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            String uid = s(u, "user_id");
            return ok(obj("money", m2(money(s(u, "money"))), "yy_dj_fee", st.frozen(uid, 2), "sp_dj_fee", st.frozen(uid, 3),
                    "lists", st.flowViews(page(newest(st.where("flows", "user_id", uid), "gen_date"), p))));
        });
        on("sp_query_wallet_detail", p -> ok(st.flowView(flow(p))));
        on("sp_query_user_recharge_list", p -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject o : st.where("orders", "user_id", s(p, "user_id"))) {
                if ("0".equals(s(o, "product_typ"))) {
                    rows.add(o);
                }
            }
            return ok(picks(page(newest(rows, "time_start"), p),
                    "out_trade_no,total_fee,time_start,time_expire,opt_date,pay_type,status"));
        });
        on("sp_wxpay_unifiedorder", p -> newOrder(p, "total_fee", 1));
        on("sp_alipay_trade_app_pay_request", p -> newOrder(p, "total_amount", 2));
        on("sp_wxpay_orderquery", p -> orderQuery(p, true));
        on("sp_alipay_trade_query_request", p -> orderQuery(p, false));
        on("sp_query_bank_info", p -> {
            JSONObject u = st.user(s(p, "pers_id"));
            JSONObject card = st.find("bank_cards", "pers_id", s(u, "user_id"));
            JSONObject r = card == null ? obj("pers_id", s(u, "user_id")) : copy(card);
            r.put("bank_typ_name", s(st.find("banks", "bank_id", s(r, "bank_typ")), "bank_name"));
            r.put("money", m2(money(s(u, "money"))));
            r.put("phone_no", s(u, "phone_no"));
            return ok(pick(r, "pers_id,name,bank_acct,bank_typ,bank_typ_name,money,phone_no"));
        });
        on("sp_query_tab_bank_list", p -> ok(picks(st.t("banks"), "bank_id,bank_name")));
        on("sp_insert_enterprise_payment", this::withdraw);
        on("sp_insert_withdraw_cash", this::withdraw);
        on("sp_query_enterprise_payment", p -> ok(picks(page(newest(st.where("withdrawals", "pers_id", s(p, "pers_id")),
                "gen_date"), p), "t_id,%pay_fee,%pay_rate,%before_fee,%after_fee,%arri_fee,gen_date,status,bank_acct,"
                + "bank_name,check_msg")));
    }

    // ---- E. Cases ---------------------------------------------------------------------------

    private JSONObject caseOf(JSONObject p) {
        return st.need("cases", "case_id", s(p, "case_id"), "医案不存在");
    }

    private void cases() {
        on("sp_query_case_by_doctorid", p -> {
            String did = s(p, "doctor_id");
            List<JSONObject> rows = did.isEmpty() ? st.t("cases") : st.where("cases", "doctor_id", did);
            return ok(st.caseViews(page(newest(rows, "gen_date"), p), s(p, "user_id")));
        });
        on("sp_query_collection_case", p -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject c : st.where("collections", "user_id", s(p, "user_id"))) {
                JSONObject row = st.find("cases", "case_id", s(c, "case_id"));
                if (row != null) {
                    rows.add(0, row);
                }
            }
            return ok(st.caseViews(page(rows, p), s(p, "user_id")));
        });
        on("sp_search_doctor_case_share", p -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject c : st.t("cases")) {
                String text = s(c, "zs") + " " + s(c, "case_lable") + " " + s(c, "cbzd") + " "
                        + s(st.find("doctors", "doctor_id", s(c, "doctor_id")), "name");
                if (has(text, s(p, "str"))) {
                    rows.add(c);
                }
            }
            return ok(st.caseViews(page(newest(rows, "gen_date"), p), s(p, "user_id")));
        });
        on("sp_query_case_share_detail", p -> {
            JSONObject c = caseOf(p);
            // The count before this reading: the app adds this reading itself when it goes back.
            JSONObject view = st.caseView(c, s(p, "user_id"));
            c.put("read_cnt", i(c, "read_cnt") + 1);
            return ok(view);
        });
        on("sp_insert_collection_case", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            JSONObject c = caseOf(p);
            if (st.find("collections", "user_id", s(u, "user_id"), "case_id", s(c, "case_id")) == null) {
                st.t("collections").add(obj("user_id", s(u, "user_id"), "case_id", s(c, "case_id")));
            }
            return ok(obj(), "收藏成功");
        });
        on("sp_delete_collection_case", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            JSONObject c = caseOf(p);
            st.t("collections").remove(st.find("collections", "user_id", s(u, "user_id"), "case_id", s(c, "case_id")));
            return ok(obj(), "已取消收藏");
        });
        on("sp_insert_mark_up_case", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            JSONObject c = caseOf(p);
            if (st.find("likes", "user_id", s(u, "user_id"), "case_id", s(c, "case_id")) != null) {
                throw new Fail("您已点过赞");
            }
            st.t("likes").add(obj("user_id", s(u, "user_id"), "case_id", s(c, "case_id")));
            c.put("mark_cnt", i(c, "mark_cnt") + 1);
            return ok(obj("mark_cnt", i(c, "mark_cnt")), "点赞成功");
        });
        on("sp_buy_doctor_case_share", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            JSONObject c = caseOf(p);
            if (st.caseBought(s(u, "user_id"), c)) {
                throw new Fail("您已购买该医案");
            }
            BigDecimal price = money(s(c, "price"));
            BigDecimal[] ba = st.charge(u, price);
            st.t("case_buys").add(obj("user_id", s(u, "user_id"), "case_id", s(c, "case_id"), "amount", m2(price),
                    "gen_date", now()));
            st.t("purchases").add(obj("t_id", st.nextId(), "user_id", s(u, "user_id"), "product_typ", "2",
                    "product_id", s(c, "case_id"), "amount", m2(price), "user_last_money", m2(ba[0]),
                    "user_curr_money", m2(ba[1]), "channel", "balance", "gen_date", now()));
            c.put("buy_cnt", i(c, "buy_cnt") + 1);
            return ok(obj("money", m2(ba[1])), "购买成功");
        });
    }

    // ---- F. Drugs, G. Health records --------------------------------------------------------

    private void drugsAndHealth() {
        on("sp_query_drug_tops_list", p -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject d : st.t("drugs")) {
                if (has(s(d, "drug_name") + " " + s(d, "gnzz"), s(p, "str"))) {
                    rows.add(d);
                }
            }
            return ok(picks(page(rows, p), DRUG));
        });
        on("sp_query_drug_detail_byid", p -> ok(pick(st.need("drugs", "drug_id", s(p, "drug_id"), "药品不存在"), DRUG)));
        on("sp_get_jkda_type_conf", p -> {
            String code = s(p, "code");
            List<JSONObject> rows = code.isEmpty() || "ALL".equals(code) ? st.t("health_types")
                    : st.where("health_types", "code", code);
            return ok(picks(rows, "code,name"));
        });
        on("sp_user_query_jkda_data", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject r : page(newest(st.where("health_pics", "user_id", s(p, "user_id")), "gen_date"), p)) {
                JSONObject v = copy(r);
                String name = s(st.find("health_types", "code", s(r, "code")), "name");
                v.put("code_name", name);
                v.put("name", name);
                v.put("picture_name", st.pic(s(r, "picture_name")));
                list.add(pick(v, "t_id,user_id,code,code_name,name,picture_name,gen_date"));
            }
            return ok(list);
        });
        on("sp_user_insert_jkda_data", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            JSONObject type = st.need("health_types", "code", s(p, "type_code"), "档案类型不存在");
            String pic = s(p, "picture_name");
            if (pic.isEmpty()) {
                throw new Fail("图片不能为空");
            }
            String id = st.nextId();
            st.t("health_pics").add(obj("t_id", id, "user_id", s(u, "user_id"), "code", s(type, "code"),
                    "picture_name", pic, "gen_date", now()));
            return ok(obj("t_id", id), "保存成功");
        });
        on("sp_user_delete_jkda_data", p -> {
            List<String> ids = ids(p.get("t_id_arrs"), "t_id");
            int n = 0;
            for (Iterator<JSONObject> it = st.t("health_pics").iterator(); it.hasNext(); ) {
                if (ids.contains(s(it.next(), "t_id"))) {
                    it.remove();
                    n++;
                }
            }
            if (n == 0) {
                throw new Fail("记录不存在");
            }
            return ok(obj("cnt", n), "删除成功");
        });
        on("sp_query_jkda_data_content", p -> {
            JSONArray list = new JSONArray();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject r : st.where("health_texts", "user_id", s(p, "user_id"))) {
                if (has(s(r, "content"), s(p, "str"))) {
                    rows.add(r);
                }
            }
            for (JSONObject r : page(newest(rows, "create_date"), p)) {
                JSONObject v = copy(r);
                v.put("t_id", s(r, "tid"));
                list.add(pick(v, "tid,t_id,msg_id,user_id,content,create_date"));
            }
            return ok(list);
        });
        on("sp_insert_jkda_data_content", p -> {
            JSONObject u = st.user(s(p, "user_id"));
            if (s(p, "content").isEmpty()) {
                throw new Fail("内容不能为空");
            }
            String msgId = s(p, "msg_id").isEmpty() ? String.valueOf(System.currentTimeMillis()) : s(p, "msg_id");
            if (st.find("health_texts", "user_id", s(u, "user_id"), "msg_id", msgId) != null) {
                throw new Fail("记录重复，已保存过");
            }
            String id = st.nextId();
            st.t("health_texts").add(obj("tid", id, "user_id", s(u, "user_id"), "msg_id", msgId,
                    "content", s(p, "content"), "create_date", now()));
            return ok(obj("tid", id, "t_id", id), "保存成功");
        });
        on("sp_delete_jkda_data_content", p -> {
            st.t("health_texts").remove(st.need("health_texts", "tid", s(p, "t_id"), "记录不存在"));
            return ok(obj(), "删除成功");
        });
    }

    // ---- H. Groups ----------------------------------------------------------------------------

    private JSONObject group(JSONObject p) {
        return st.need("groups", "group_id", s(p, "group_id"), "群组不存在");
    }

    private void groups() {
        on("sp_get_user_join_group", p -> {
            String uid = s(p, "user_id");
            JSONArray sign = new JSONArray();
            JSONArray join = new JSONArray();
            for (JSONObject m : page(st.where("group_members", "user_id", uid), p)) {
                JSONObject g = st.find("groups", "group_id", s(m, "group_id"));
                if (g != null) {
                    (st.runningPackage(uid, s(g, "doctor_id")) != null ? sign : join).add(st.groupView(g, uid));
                }
            }
            return ok(obj("sign_groups", sign, "join_groups", join));
        });
        on("sp_user_get_group_info", p -> ok(st.groupView(group(p), s(p, "user_id"))));
        on("sp_get_group_info", p -> ok(st.groupView(group(p), "")));
        on("sp_get_group_members", p -> {
            JSONObject g = group(p);
            JSONArray list = new JSONArray();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject m : st.where("group_members", "group_id", s(g, "group_id"))) {
                if (has(st.userName(s(m, "user_id")), s(p, "member_name"))) {
                    rows.add(m);
                }
            }
            for (JSONObject m : page(rows, p)) {
                String uid = s(m, "user_id");
                list.add(obj("user_id", uid, "name", st.userName(uid), "touxiang", st.userPic(uid),
                        "is_jy", future(s(m, "jy_until")) ? "1" : "0",
                        "is_manager", "1".equals(s(m, "is_manager")) ? "1" : "0",
                        "is_doctor", "1".equals(s(m, "is_doctor")) ? "1" : "0", "join_date", s(m, "join_date")));
            }
            return ok(list);
        });
        on("sp_doctor_delete_member", p -> {
            JSONObject g = group(p);
            List<String> ids = ids(p.get("members"), "user_id");
            int n = 0;
            for (Iterator<JSONObject> it = st.t("group_members").iterator(); it.hasNext(); ) {
                JSONObject m = it.next();
                if (s(m, "group_id").equals(s(g, "group_id")) && ids.contains(s(m, "user_id"))
                        && !"1".equals(s(m, "is_manager"))) {
                    it.remove();
                    n++;
                }
            }
            if (n == 0) {
                throw new Fail("没有可删除的成员");
            }
            return ok(obj("cnt", n), "已删除" + n + "名成员");
        });
        on("sp_add_jy_group_member", p -> {
            JSONObject g = group(p);
            JSONObject m = st.find("group_members", "group_id", s(g, "group_id"), "user_id", s(p, "user_id"));
            if (m == null) {
                throw new Fail("该用户不是群成员");
            }
            if ("1".equals(s(m, "is_manager"))) {
                throw new Fail("不能禁言管理员");
            }
            int minutes = i(p, "minute");
            if (minutes <= 0) {
                throw new Fail("禁言时长错误");
            }
            m.put("jy_until", LocalDateTime.now().plusMinutes(minutes).format(TIME));
            return ok(obj("jy_until", s(m, "jy_until")), "禁言成功");
        });
        on("sp_del_jy_group_member", p -> {
            JSONObject g = group(p);
            int n = 0;
            for (String id : ids(p.get("members"), "user_id")) {
                JSONObject m = st.find("group_members", "group_id", s(g, "group_id"), "user_id", id);
                if (m != null) {
                    m.put("jy_until", "");
                    n++;
                }
            }
            if (n == 0) {
                throw new Fail("该用户不是群成员");
            }
            return ok(obj("cnt", n), "已解除禁言");
        });
        on("sp_doctor_update_group", p -> {
            JSONObject g = group(p);
            if (p.containsKey("group_name") && s(p, "group_name").isEmpty()) {
                throw new Fail("群名称不能为空");
            }
            if (p.containsKey("group_name")) {
                g.put("group_name", s(p, "group_name"));
            }
            if (p.containsKey("group_desc")) {
                g.put("group_desc", s(p, "group_desc"));
            }
            if (!s(p, "group_picture").isEmpty()) {
                g.put("group_picture", st.pic(s(p, "group_picture")));
            }
            return ok(st.groupView(g, ""), "修改成功");
        });
    }

    // ---- I. Prescriptions, J. Feedback --------------------------------------------------------

    private JSONObject prescription(JSONObject p) {
        return st.need("prescriptions", "dzcf_no", s(p, "dzcf_no"), "处方不存在");
    }

    private void prescriptionsAndFeedback() {
        on("sp_query_user_dzcf_list", p -> {
            String typ = s(p, "typ");
            JSONArray list = new JSONArray();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject cf : st.where("prescriptions", "user_id", s(p, "user_id"))) {
                if (typ.isEmpty() || "ALL".equals(typ) || typ.equals(s(cf, "typ"))) {
                    rows.add(cf);
                }
            }
            for (JSONObject cf : page(newest(rows, "gen_date"), p)) {
                JSONObject v = copy(cf);
                v.put("doctor_name", s(st.find("doctors", "doctor_id", s(cf, "doctor_id")), "name"));
                v.put("fee", m2(st.prescriptionFee(cf)));
                list.add(pick(v, "dzcf_no,gen_date,doctor_name,fee,dzcf_kb,dzcf_fb,dzcf_lczd,status,typ"));
            }
            return ok(list);
        });
        on("sp_query_dzcf_flow_detail", p -> {
            JSONObject cf = prescription(p);
            JSONObject u = st.find("users", "user_id", s(cf, "user_id"));
            JSONObject v = copy(cf);
            JSONObject uv = u == null ? new JSONObject() : st.userView(u);
            v.put("user_name", s(uv, "name"));
            v.put("user_sex", s(uv, "sex"));
            v.put("user_age", s(uv, "age"));
            v.put("user_phone", s(uv, "phone_no"));
            v.put("user_addr", s(uv, "address"));
            v.put("card_id", s(uv, "card_id"));
            v.put("address", s(uv, "address"));
            v.put("doctor_name", s(st.find("doctors", "doctor_id", s(cf, "doctor_id")), "name"));
            v.put("fee", m2(st.prescriptionFee(cf)));
            v.put("drug", st.drugLines(cf));
            return ok(pick(v, "dzcf_no,gen_date,user_id,user_name,user_sex,user_age,user_addr,user_phone,card_id,"
                    + "address,doctor_id,doctor_name,dzcf_fb,dzcf_blh,dzcf_kb,dzcf_lczd,dzcf_rp,dzcf_tpys,dzcf_fyys,"
                    + "dzcf_days,fee,typ,status,@drug"));
        });
        on("sp_pay_amount_dzcf", p -> {
            JSONObject cf = prescription(p);
            if (!"7".equals(s(cf, "status"))) {
                throw new Fail("该处方当前不能购买");
            }
            JSONObject u = st.user(s(cf, "user_id"));
            BigDecimal fee = st.prescriptionFee(cf);
            BigDecimal[] ba = st.charge(u, fee);
            cf.put("status", "3");
            st.t("purchases").add(obj("t_id", st.nextId(), "user_id", s(u, "user_id"), "product_typ", "6",
                    "product_id", s(cf, "dzcf_no"), "amount", m2(fee), "user_last_money", m2(ba[0]),
                    "user_curr_money", m2(ba[1]), "channel", "balance", "gen_date", now()));
            return ok(obj("dzcf_no", s(cf, "dzcf_no"), "status", "3", "money", m2(ba[1])), "支付成功");
        });
        on("sp_query_dzcf_type", p -> {
            int n = 0;
            for (JSONObject cf : st.t("prescriptions")) {
                n += "西药".equals(s(cf, "typ")) ? 1 : 0;
            }
            return ok(obj("type", "西药", "cnt", String.valueOf(n)));
        });
        on("sp_tab_feed_back", p -> {
            JSONObject u = st.user(s(p, "member_id"));
            if (s(p, "feed").isEmpty()) {
                throw new Fail("反馈内容不能为空");
            }
            String id = st.nextId();
            st.t("feedback").add(obj("t_id", id, "member_id", s(u, "user_id"), "feed", s(p, "feed"), "sys_date", now(),
                    "replay", "", "rep_date", ""));
            return ok(obj("t_id", id), "提交成功，感谢您的反馈");
        });
        on("sp_tab_feed_back_list", p -> ok(picks(page(newest(st.where("feedback", "member_id", s(p, "member_id")),
                "sys_date"), p), "t_id,member_id,feed,sys_date,replay,rep_date")));
        on("sp_tab_feed_back_detail", p -> ok(pick(st.need("feedback", "t_id", s(p, "t_id"), "反馈不存在"),
                "t_id,member_id,feed,sys_date,replay,rep_date")));
    }
}
