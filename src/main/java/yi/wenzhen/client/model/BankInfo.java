/*
 * Holds bank account fields as Strings with plain accessors. money is kept as text, so any
 * arithmetic needs the caller to parse it first. Only getName adds logic, falling back to
 * bank_name when name is null or empty.
 */
package yi.wenzhen.client.model;

import android.text.TextUtils;

public class BankInfo {
    private String bank_id;
    private String bank_name;
    private String pers_id;
    private String phone_no;
    private String money;
    private String name;
    private String bank_acct;
    private String bank_typ;
    private String bank_typ_name;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getPers_id() {
        return pers_id;
    }

    public void setPers_id(String pers_id) {
        this.pers_id = pers_id;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Example: with name "" and bank_name set, bank_name is returned; if both are null, null is
     * returned. The name field itself keeps whatever setName stored.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return bank_name;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank_acct() {
        return bank_acct;
    }

    public void setBank_acct(String bank_acct) {
        this.bank_acct = bank_acct;
    }

    public String getBank_typ() {
        return bank_typ;
    }

    public void setBank_typ(String bank_typ) {
        this.bank_typ = bank_typ;
    }

    public String getBank_typ_name() {
        return bank_typ_name;
    }

    public void setBank_typ_name(String bank_typ_name) {
        this.bank_typ_name = bank_typ_name;
    }
}
