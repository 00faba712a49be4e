/*
 * Models the server reply for one prescription's details. The response extends BaseResponse and
 * carries a single Deatil object. Deatil holds the prescription header (patient, doctor,
 * department, diagnosis, pharmacists, fee, status) as strings, plus a list of DrugBean line items.
 * Callers read getData() and then getDrug() to reach each drug, and either may be null until it is
 * set. Only DrugBean implements Parcelable, so single drug items can go through Android Parcels,
 * such as Intent extras, while this code gives no way to parcel the enclosing Deatil or the
 * response. Values that look numeric, such as fee and dzcf_days, stay strings, so callers must
 * parse them.
 */
package yi.wenzhen.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import yi.wenzhen.client.server.myresponse.BaseResponse;

public class QueryDzcfFlowDetailResponse extends BaseResponse {


    /**
     * The single payload object. It stays null until setData is called, so check it before reading
     * any prescription field.
     */
    private Deatil data;
    public Deatil getData() {
        return data;
    }

    public void setData(Deatil data) {
        this.data = data;
    }

    /**
     * Plain holder with one getter and setter per field and no validation, so any field may be
     * null or empty. Unlike its DrugBean items, it is not Parcelable.
     */
    public static class Deatil {
        private String dzcf_fb;//方别（中医，西医）
        private String dzcf_blh;//病历号
        private String dzcf_kb;//科别
        /**
         * This field and address below both hold an address. They have separate getters and
         * setters and nothing here copies one into the other, so a caller must choose which one to
         * show.
         */
        private String user_addr;//地址
        private String user_phone;//电话
        private String dzcf_lczd;//临床诊断
        private String dzcf_rp;//Rp
        /**
         * Held as a string while DrugBean prices are doubles. Nothing in this class adds up the
         * drug totals into this fee.
         */
        private String fee;//处方费用
        private String dzcf_tpys;//调配药师
        private String dzcf_fyys;//发药药师
        private String dzcf_days;//剂数
        private String dzcf_no;//处方编号
        private String gen_date;//开方日期
        private String doctor_id;//医生编号
        private String card_id;//诊卡编号
        private String user_id;//用户id
        private String user_name;//用户姓名
        private String user_sex;//用户性别
        private String user_age;//用户年龄
        private String typ;//中药、西药
        private String doctor_name;//开具处方的医生姓名
        /**
         * Kept as a raw string. This class defines no status values and compares nothing against
         * it.
         */
        private String status;//处方状态
        private String address;//地址

        /**
         * The prescription's line items. The field is null until setDrug is called, and getDrug
         * returns this same list object, so changes made through it change this Deatil.
         */
        private List<DrugBean> drug;

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public String getDzcf_no() {
            return dzcf_no;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDzcf_no(String dzcf_no) {
            this.dzcf_no = dzcf_no;
        }

        public String getGen_date() {
            return gen_date;
        }

        public void setGen_date(String gen_date) {
            this.gen_date = gen_date;
        }

        public String getDoctor_id() {
            return doctor_id;
        }

        public void setDoctor_id(String doctor_id) {
            this.doctor_id = doctor_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_sex() {
            return user_sex;
        }

        public void setUser_sex(String user_sex) {
            this.user_sex = user_sex;
        }

        public String getUser_age() {
            return user_age;
        }

        public void setUser_age(String user_age) {
            this.user_age = user_age;
        }

        public String getDzcf_fb() {
            return dzcf_fb;
        }

        public void setDzcf_fb(String dzcf_fb) {
            this.dzcf_fb = dzcf_fb;
        }

        public String getDzcf_blh() {
            return dzcf_blh;
        }

        public void setDzcf_blh(String dzcf_blh) {
            this.dzcf_blh = dzcf_blh;
        }

        public String getDzcf_kb() {
            return dzcf_kb;
        }

        public void setDzcf_kb(String dzcf_kb) {
            this.dzcf_kb = dzcf_kb;
        }

        public String getUser_addr() {
            return user_addr;
        }

        public void setUser_addr(String user_addr) {
            this.user_addr = user_addr;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getDzcf_lczd() {
            return dzcf_lczd;
        }

        public void setDzcf_lczd(String dzcf_lczd) {
            this.dzcf_lczd = dzcf_lczd;
        }

        public String getDzcf_rp() {
            return dzcf_rp;
        }

        public void setDzcf_rp(String dzcf_rp) {
            this.dzcf_rp = dzcf_rp;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public void setDoctor_name(String doctor_name) {
            this.doctor_name = doctor_name;
        }

        public String getDzcf_tpys() {
            return dzcf_tpys;
        }

        public void setDzcf_tpys(String dzcf_tpys) {
            this.dzcf_tpys = dzcf_tpys;
        }

        public String getDzcf_fyys() {
            return dzcf_fyys;
        }

        public void setDzcf_fyys(String dzcf_fyys) {
            this.dzcf_fyys = dzcf_fyys;
        }

        public String getDzcf_days() {
            return dzcf_days;
        }

        public void setDzcf_days(String dzcf_days) {
            this.dzcf_days = dzcf_days;
        }

        public String getTyp() {
            return typ;
        }

        public void setTyp(String typ) {
            this.typ = typ;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<DrugBean> getDrug() {
            return drug;
        }

        public void setDrug(List<DrugBean> drug) {
            this.drug = drug;
        }


        /**
         * One prescribed drug. It implements Parcelable so a single item, or an array of items,
         * can be written to a Parcel and rebuilt from it.
         */
        public static class DrugBean implements Parcelable {

            private String drug_id;//药品编号
            private int drug_num;//药品数量
            private double drug_dj;//药品单价
            /**
             * Stored as given, not derived. With drug_num 3 and drug_dj 2.5 this class does not
             * produce 7.5 by itself, and no check ties the three values together.
             */
            private double drug_zj;//药品总价
            private String drug_pict;//药品图片编号
            private String drug_typ;//药品类型
            private String drug_name;//药品名称
            private String drug_gg;//药品规格
            private String drug_cdmc;//产地名称
            private String drug_amt;//药品用法
            private String drug_yfyl;//药品用量

            public String getDrug_id() {
                return drug_id;
            }

            public void setDrug_id(String drug_id) {
                this.drug_id = drug_id;
            }

            public int getDrug_num() {
                return drug_num;
            }

            public void setDrug_num(int drug_num) {
                this.drug_num = drug_num;
            }

            public double getDrug_dj() {
                return drug_dj;
            }

            public void setDrug_dj(double drug_dj) {
                this.drug_dj = drug_dj;
            }

            public double getDrug_zj() {
                return drug_zj;
            }

            public void setDrug_zj(double drug_zj) {
                this.drug_zj = drug_zj;
            }

            public String getDrug_pict() {
                return drug_pict;
            }

            public void setDrug_pict(String drug_pict) {
                this.drug_pict = drug_pict;
            }

            public String getDrug_typ() {
                return drug_typ;
            }

            public void setDrug_typ(String drug_typ) {
                this.drug_typ = drug_typ;
            }

            public String getDrug_name() {
                return drug_name;
            }

            public void setDrug_name(String drug_name) {
                this.drug_name = drug_name;
            }

            public String getDrug_gg() {
                return drug_gg;
            }

            public void setDrug_gg(String drug_gg) {
                this.drug_gg = drug_gg;
            }

            public String getDrug_cdmc() {
                return drug_cdmc;
            }

            public void setDrug_cdmc(String drug_cdmc) {
                this.drug_cdmc = drug_cdmc;
            }

            public String getDrug_amt() {
                return drug_amt;
            }

            public void setDrug_amt(String drug_amt) {
                this.drug_amt = drug_amt;
            }

            public String getDrug_yfyl() {
                return drug_yfyl;
            }

            public void setDrug_yfyl(String drug_yfyl) {
                this.drug_yfyl = drug_yfyl;
            }

            /**
             * Returns 0 because the written data holds only strings and primitives, with no file
             * descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the eleven fields in declaration order. The Parcel constructor below reads
             * them back in exactly this order, so any added, removed or reordered field must be
             * mirrored there. Otherwise later values are read into the wrong fields or with the
             * wrong type.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.drug_id);
                dest.writeInt(this.drug_num);
                dest.writeDouble(this.drug_dj);
                dest.writeDouble(this.drug_zj);
                dest.writeString(this.drug_pict);
                dest.writeString(this.drug_typ);
                dest.writeString(this.drug_name);
                dest.writeString(this.drug_gg);
                dest.writeString(this.drug_cdmc);
                dest.writeString(this.drug_amt);
                dest.writeString(this.drug_yfyl);
            }

            /**
             * Needed because declaring the Parcel constructor removes Java's implicit no-argument
             * constructor. Any code that creates an empty DrugBean and fills it through setters
             * depends on this one.
             */
            public DrugBean() {
            }

            /**
             * Rebuilds an item from data written by writeToParcel, reading each value with the
             * matching type and in the same order. It is protected, so other code reaches it
             * through CREATOR.
             */
            protected DrugBean(Parcel in) {
                this.drug_id = in.readString();
                this.drug_num = in.readInt();
                this.drug_dj = in.readDouble();
                this.drug_zj = in.readDouble();
                this.drug_pict = in.readString();
                this.drug_typ = in.readString();
                this.drug_name = in.readString();
                this.drug_gg = in.readString();
                this.drug_cdmc = in.readString();
                this.drug_amt = in.readString();
                this.drug_yfyl = in.readString();
            }

            /**
             * Android looks up this public static CREATOR field when unparceling a DrugBean.
             * createFromParcel delegates to the Parcel constructor, and newArray returns an array
             * of the requested size filled with nulls.
             */
            public static final Creator<DrugBean> CREATOR = new Creator<DrugBean>() {
                @Override
                public DrugBean createFromParcel(Parcel source) {
                    return new DrugBean(source);
                }

                @Override
                public DrugBean[] newArray(int size) {
                    return new DrugBean[size];
                }
            };
        }
    }


}
