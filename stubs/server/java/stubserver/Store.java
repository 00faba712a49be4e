/*
 * Builds named in-memory tables from the seed JSON text: top-level arrays become row lists and
 * other entries go into config, after "@now"/"@today" strings are turned into real times. Lookups
 * scan rows in order and compare each field as trimmed text, so a missing field matches only an
 * empty value; need throws Fail with its message when the key is empty or no row matches. Each
 * view copies a row, fills derived fields from other tables (rating averages, frozen fees,
 * purchase, follow and open-flow markers), then passes it through pick, which keeps only a bean's
 * fields and gives typed defaults to missing ones. charge and credit rewrite the user row's money
 * in place as two-decimal text, and nextId counts up from 900001 per store.
 */
package stubserver;

/*
 * Part of the stand-in for the app's backend (can't be had): the in-memory store, seeded from
 * seed.json, and the row helpers and row-to-bean views that the procedures share.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

    /** A procedure refusing the request; becomes {"code":1,"msg":reason,"data":null}. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    // Field lists of the app's beans: '#' int, '%' double, '*' list of {picture}, '@' nested list, else String.
    static final String USER = "user_id,tid,token,name,touxiang,tx_hz,phone_no,sex,age,birthday,weight,minzu,"
            + "province,city,county,area,address,card_id,money,yy_dj_fee,sp_dj_fee,tj_no,is_bind,unionid,openid";
    static final String DOCTOR = "doctor_id,name,sex,touxiang,phone_no,ys_zw,ys_ks,ys_xl,ys_scjb,ys_yy,#age,minzu,"
            + "tjr_phone_no,reg_time,card_id,is_check,introduce,token,zyzg_picture,zczg_picture,yy_id,is_dz,is_free,"
            + "care_cnt,pf,free_time,start_mark,end_date,province,city,county,degree,#rate,#weight,qr_code,"
            + "department_code,#pj_cnt,pj_mark,%tw_fee,%yy_fee,%sp_fee,%by_fee,is_doctor,tj_code,#case_cnt,"
            + "%service,%service_start,%effect,%effect_start,#status,#is_care,#is_by,tw_flow_id,yy_flow_id,"
            + "sp_flow_id,t_id,#fw_cnt,#nm,assistant_id";
    static final String CASE = "case_id,doctor_id,zs,doctor_name,ks_name,yy_name,gen_date,price,case_lable,"
            + "user_name,user_sex,user_age,jz_date,xbs,jws,grs,jzs,hys,gms,cbzd,czyj,tgjc,fzjc,zkjc,zlxg,"
            + "#read_cnt,#mark_cnt,#buy_cnt,#is_buy,#is_collection,#is_mark,"
            + "*tg_picture,*fz_picture,*zk_picture,*xg_picture";
    static final String DRUG = "drug_id,drug_name,gnzz,picture,pp,gg,zl,sccs,yfyl,blfy,zysx,*pictures";
    static final String FLOW = "t_id,flow_id,user_id,user_name,doctor_id,doctor_name,touxiang,doctor_touxiang,"
            + "gen_date,#ys_fee,#ss_fee,#fee_typ,typ,%user_last_money,%user_curr_money,status,channel,"
            + "refund_applied,reply_date";
    static final String COMMENT = "t_id,flow_id,doctor_id,user_id,user_name,user_tx,doctor_name,doctor_tx,fee_typ,"
            + "gen_date,pj_date,pj_content,#degree,#service,#effect,#pj_mark,#nm,hf_content,hf_date";

    final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final JSONObject config = new JSONObject();
    private long seq = 900000;

    Store(String seedText) {
        JSONObject seed = JSON.parseObject(seedText);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            Object v = resolveDates(e.getValue());
            if (v instanceof JSONArray) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : (JSONArray) v) {
                    rows.add((JSONObject) o);
                }
                tables.put(e.getKey(), rows);
            } else {
                config.put(e.getKey(), v);
            }
        }
    }

    /** Seed dates are written relative to now: "@now", "@now-3d", "@now+2h", "@today+25d" (d, h, m). */
    private static Object resolveDates(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                e.setValue(resolveDates(e.getValue()));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int k = 0; k < a.size(); k++) {
                a.set(k, resolveDates(a.get(k)));
            }
        } else if (v instanceof String && ((String) v).startsWith("@")) {
            String s = (String) v;
            boolean day = s.startsWith("@today");
            String off = s.substring(day ? 6 : 4);
            LocalDateTime t = LocalDateTime.now();
            if (!off.isEmpty()) {
                long n = Long.parseLong(off.substring(0, off.length() - 1).replace("+", ""));
                char unit = off.charAt(off.length() - 1);
                t = unit == 'd' ? t.plusDays(n) : unit == 'h' ? t.plusHours(n) : t.plusMinutes(n);
            }
            return day ? t.format(DAY) : t.format(TIME);
        }
        return v;
    }

    // ---- tables -------------------------------------------------------------------------------

    List<JSONObject> t(String name) {
        List<JSONObject> l = tables.get(name);
        if (l == null) {
            l = new ArrayList<JSONObject>();
            tables.put(name, l);
        }
        return l;
    }

    JSONObject find(String table, String key, String value) {
        for (JSONObject r : t(table)) {
            if (s(r, key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    JSONObject find(String table, String k1, String v1, String k2, String v2) {
        for (JSONObject r : t(table)) {
            if (s(r, k1).equals(v1) && s(r, k2).equals(v2)) {
                return r;
            }
        }
        return null;
    }

    List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject r : t(table)) {
            if (s(r, key).equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    JSONObject need(String table, String key, String value, String msg) {
        JSONObject r = value.isEmpty() ? null : find(table, key, value);
        if (r == null) {
            throw new Fail(msg);
        }
        return r;
    }

    JSONObject user(String id) {
        return need("users", "user_id", id, "用户不存在");
    }

    JSONObject doctor(String id) {
        return need("doctors", "doctor_id", id, "医生不存在");
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    // ---- values -------------------------------------------------------------------------------

    static String s(JSONObject o, String k) {
        Object v = o == null ? null : o.get(k);
        return v == null ? "" : v.toString().trim();
    }

    static double d(JSONObject o, String k) {
        try {
            String v = s(o, k);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JSONObject o, String k) {
        return (int) Math.round(d(o, k));
    }

    static BigDecimal money(String v) {
        try {
            return v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("金额格式错误");
        }
    }

    static String m2(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static boolean future(String time) {
        return !time.isEmpty() && time.compareTo(time.length() == 10 ? LocalDate.now().format(DAY) : now()) >= 0;
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<String, Object>(o));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int k = 0; k + 1 < kv.length; k += 2) {
            o.put((String) kv[k], kv[k + 1]);
        }
        return o;
    }

    /** Copies the fields of a bean spec, defaulting Strings to "" and numbers to 0. */
    static JSONObject pick(JSONObject src, String spec) {
        JSONObject out = new JSONObject(true);
        for (String f : spec.split(",")) {
            char c = f.charAt(0);
            String n = f.substring(1);
            if (c == '#') {
                out.put(n, i(src, n));
            } else if (c == '%') {
                out.put(n, d(src, n));
            } else if (c == '*') {
                JSONArray a = new JSONArray();
                Object v = src.get(n);
                if (v instanceof List) {
                    for (Object p : (List<?>) v) {
                        a.add(obj("picture", p instanceof JSONObject ? s((JSONObject) p, "picture") : String.valueOf(p)));
                    }
                }
                out.put(n, a);
            } else if (c == '@') {
                Object v = src.get(n);
                out.put(n, v == null ? new JSONArray() : v);
            } else {
                out.put(f, s(src, f));
            }
        }
        return out;
    }

    static JSONArray picks(List<JSONObject> rows, String spec) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.add(pick(r, spec));
        }
        return a;
    }

    /** start_nm/end_nm are 1-based inclusive row numbers; a start below 1 counts as 1. */
    static <T> List<T> page(List<T> all, JSONObject p) {
        if (!p.containsKey("start_nm") && !p.containsKey("end_nm")) {
            return all;
        }
        int from = Math.max(1, i(p, "start_nm")) - 1;
        int to = Math.min(p.containsKey("end_nm") ? i(p, "end_nm") : all.size(), all.size());
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, to));
    }

    /** Newest first by the given date field; rows of the same time, the last added first. */
    static List<JSONObject> newest(List<JSONObject> rows, final String dateKey) {
        List<JSONObject> l = new ArrayList<JSONObject>(rows);
        Collections.reverse(l);
        Collections.sort(l, (a, b) -> s(b, dateKey).compareTo(s(a, dateKey)));
        return l;
    }

    /** A picture reference as stored: an uploaded file name, one of ours, or an outside URL. */
    String pic(String v) {
        if (v.isEmpty() || v.startsWith("/")) {
            return v;
        }
        for (String dir : new String[]{"/uploads/", "/img/"}) {
            int k = v.indexOf(dir);
            if (v.startsWith("http") && k >= 0) {
                return v.substring(k);
            }
        }
        if (v.startsWith("http")) {
            return v;
        }
        return uploads.containsKey(v) ? "/uploads/" + v : "/img/" + v;
    }

    // ---- money --------------------------------------------------------------------------------

    /** Takes amount from the user's wallet; returns {before, after}. */
    BigDecimal[] charge(JSONObject user, BigDecimal amount) {
        BigDecimal before = money(s(user, "money"));
        if (before.compareTo(amount) < 0) {
            throw new Fail("余额不足");
        }
        BigDecimal after = before.subtract(amount);
        user.put("money", m2(after));
        return new BigDecimal[]{before, after};
    }

    void credit(JSONObject user, BigDecimal amount) {
        user.put("money", m2(money(s(user, "money")).add(amount)));
    }

    // ---- views --------------------------------------------------------------------------------

    JSONObject userView(JSONObject u) {
        JSONObject r = copy(u);
        String id = s(u, "user_id");
        r.put("tid", id);
        r.put("token", "rc_" + id);
        if (s(u, "touxiang").isEmpty()) {
            r.put("touxiang", "/img/user_" + id + ".png");
        }
        if (s(u, "sex").isEmpty()) {
            r.put("sex", "男");
        }
        String birthday = s(u, "birthday");
        if (birthday.length() >= 4) {
            r.put("age", String.valueOf(LocalDate.now().getYear() - Integer.parseInt(birthday.substring(0, 4))));
        }
        r.put("money", m2(money(s(u, "money"))));
        r.put("yy_dj_fee", frozen(id, 2));
        r.put("sp_dj_fee", frozen(id, 3));
        return pick(r, USER);
    }

    /** Sum paid into status-"1" flows of one consultation type (voice 2, video 3). */
    String frozen(String userId, int feeTyp) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject f : where("flows", "user_id", userId)) {
            if (i(f, "fee_typ") == feeTyp && "1".equals(s(f, "status"))) {
                sum = sum.add(money(s(f, "ss_fee")));
            }
        }
        return m2(sum);
    }

    String userName(String id) {
        JSONObject u = find("users", "user_id", id);
        if (u != null) {
            return s(u, "name").isEmpty() ? "用户" + tail(s(u, "phone_no")) : s(u, "name");
        }
        JSONObject d = find("doctors", "doctor_id", id);
        return d == null ? "" : s(d, "name");
    }

    static String tail(String phone) {
        return phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
    }

    String userPic(String id) {
        JSONObject u = find("users", "user_id", id);
        if (u != null) {
            return s(u, "touxiang").isEmpty() ? "/img/user_" + id + ".png" : s(u, "touxiang");
        }
        JSONObject d = find("doctors", "doctor_id", id);
        return d == null ? "/img/user_" + id + ".png" : s(d, "touxiang");
    }

    /** The user's newest unfinished (status 1/2) flow with the doctor of one type, or null. */
    JSONObject openFlow(String userId, String doctorId, int feeTyp) {
        for (JSONObject f : newest(where("flows", "user_id", userId), "gen_date")) {
            String st = s(f, "status");
            if (s(f, "doctor_id").equals(doctorId) && i(f, "fee_typ") == feeTyp && ("1".equals(st) || "2".equals(st))) {
                return f;
            }
        }
        return null;
    }

    /** The user's running monthly package with the doctor, or null. */
    JSONObject runningPackage(String userId, String doctorId) {
        JSONObject p = find("packages", "user_id", userId, "doctor_id", doctorId);
        return p != null && future(s(p, "end_date")) ? p : null;
    }

    JSONObject doctorView(JSONObject doc, String userId) {
        JSONObject r = copy(doc);
        String id = s(doc, "doctor_id");
        List<JSONObject> cs = where("comments", "doctor_id", id);
        r.put("pj_cnt", cs.size());
        if (!cs.isEmpty()) {
            int good = 0;
            double service = 0;
            double effect = 0;
            for (JSONObject c : cs) {
                good += i(c, "degree") == 1 ? 1 : 0;
                service += i(c, "service");
                effect += i(c, "effect");
            }
            int n = cs.size();
            r.put("degree", Math.round(100.0 * good / n) + "%");
            r.put("service", Math.round(10 * service / n) / 10.0);
            r.put("effect", Math.round(10 * effect / n) / 10.0);
            r.put("service_start", Math.round(service / n));
            r.put("effect_start", Math.round(effect / n));
        }
        r.put("pj_mark", String.valueOf(i(r, "service_start")));
        r.put("case_cnt", where("cases", "doctor_id", id).size());
        r.put("is_free", d(doc, "tw_fee") == 0 ? "1" : "0");
        r.put("qr_code", "/wx/qr.png?param=" + id);
        if (!userId.isEmpty()) {
            r.put("is_care", find("follows", "user_id", userId, "doctor_id", id) != null ? 1 : 0);
            JSONObject pkg = runningPackage(userId, id);
            r.put("is_by", pkg != null ? 1 : 0);
            r.put("end_date", pkg != null ? s(pkg, "end_date") : "");
            String[] keys = {"tw_flow_id", "yy_flow_id", "sp_flow_id"};
            for (int k = 0; k < 3; k++) {
                JSONObject f = openFlow(userId, id, k + 1);
                r.put(keys[k], f == null ? "" : s(f, "t_id"));
            }
        }
        return pick(r, DOCTOR);
    }

    JSONArray doctorViews(List<JSONObject> docs, String userId) {
        JSONArray a = new JSONArray();
        for (JSONObject d : docs) {
            a.add(doctorView(d, userId));
        }
        return a;
    }

    boolean caseBought(String userId, JSONObject c) {
        return money(s(c, "price")).signum() == 0
                || (!userId.isEmpty() && find("case_buys", "user_id", userId, "case_id", s(c, "case_id")) != null);
    }

    JSONObject caseView(JSONObject c, String userId) {
        JSONObject r = copy(c);
        String id = s(c, "case_id");
        JSONObject doc = find("doctors", "doctor_id", s(c, "doctor_id"));
        r.put("doctor_name", s(doc, "name"));
        r.put("ks_name", s(doc, "ys_ks"));
        r.put("yy_name", s(doc, "ys_yy"));
        r.put("is_buy", caseBought(userId, c) ? 1 : 0);
        r.put("is_collection", find("collections", "user_id", userId, "case_id", id) != null ? 1 : 0);
        r.put("is_mark", find("likes", "user_id", userId, "case_id", id) != null ? 1 : 0);
        return pick(r, CASE);
    }

    JSONArray caseViews(List<JSONObject> cases, String userId) {
        JSONArray a = new JSONArray();
        for (JSONObject c : cases) {
            a.add(caseView(c, userId));
        }
        return a;
    }

    JSONObject flowView(JSONObject f) {
        JSONObject r = copy(f);
        JSONObject doc = find("doctors", "doctor_id", s(f, "doctor_id"));
        r.put("flow_id", s(f, "t_id"));
        r.put("user_name", userName(s(f, "user_id")));
        r.put("doctor_name", s(doc, "name"));
        r.put("touxiang", s(doc, "touxiang"));
        r.put("doctor_touxiang", s(doc, "touxiang"));
        r.put("typ", s(f, "fee_typ"));
        return pick(r, FLOW);
    }

    JSONArray flowViews(List<JSONObject> flows) {
        JSONArray a = new JSONArray();
        for (JSONObject f : flows) {
            a.add(flowView(f));
        }
        return a;
    }

    JSONObject commentView(JSONObject c) {
        JSONObject r = copy(c);
        String uid = s(c, "user_id");
        boolean anonymous = i(c, "nm") == 1;
        r.put("user_name", anonymous ? "匿名用户" : userName(uid));
        r.put("user_tx", userPic(uid));
        JSONObject doc = find("doctors", "doctor_id", s(c, "doctor_id"));
        r.put("doctor_name", s(doc, "name"));
        r.put("doctor_tx", s(doc, "touxiang"));
        return pick(r, COMMENT);
    }

    JSONArray commentViews(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject c : rows) {
            a.add(commentView(c));
        }
        return a;
    }

    /** A prescription's drug lines as DrugBean rows; drug_zj = drug_num * drug_dj. */
    JSONArray drugLines(JSONObject cf) {
        JSONArray a = new JSONArray();
        JSONArray lines = cf.getJSONArray("drug");
        for (int k = 0; lines != null && k < lines.size(); k++) {
            JSONObject line = copy(lines.getJSONObject(k));
            JSONObject drug = find("drugs", "drug_id", s(line, "drug_id"));
            line.put("drug_name", s(drug, "drug_name"));
            line.put("drug_gg", s(drug, "gg"));
            line.put("drug_pict", s(drug, "picture"));
            line.put("drug_cdmc", s(drug, "sccs"));
            line.put("drug_typ", s(cf, "typ"));
            line.put("drug_zj", money(s(line, "drug_dj")).multiply(new BigDecimal(i(line, "drug_num"))).doubleValue());
            a.add(pick(line, "drug_id,#drug_num,%drug_dj,%drug_zj,drug_pict,drug_typ,drug_name,drug_gg,drug_cdmc,"
                    + "drug_amt,drug_yfyl"));
        }
        return a;
    }

    BigDecimal prescriptionFee(JSONObject cf) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : drugLines(cf)) {
            sum = sum.add(BigDecimal.valueOf(((JSONObject) o).getDoubleValue("drug_zj")));
        }
        return sum;
    }

    JSONObject groupView(JSONObject g, String userId) {
        JSONObject r = copy(g);
        String gid = s(g, "group_id");
        JSONObject owner = find("doctors", "doctor_id", s(g, "doctor_id"));
        r.put("doctor_name", s(owner, "name"));
        r.put("group_picture", s(g, "group_picture").isEmpty() ? "/img/group_" + gid + ".png" : s(g, "group_picture"));
        r.put("cnt", String.valueOf(where("group_members", "group_id", gid).size()));
        JSONObject m = find("group_members", "group_id", gid, "user_id", userId);
        r.put("is_manager", m == null ? "0" : "1".equals(s(m, "is_manager")) ? "1" : "0");
        r.put("join_date", m == null ? "" : s(m, "join_date"));
        return pick(r, "group_id,group_name,group_desc,group_picture,doctor_id,doctor_name,cnt,join_date,is_manager");
    }
}
