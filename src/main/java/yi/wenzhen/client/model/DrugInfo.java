/*
 * Holds one drug's descriptive fields as plain text, plus a list of pictures. There is a single
 * picture address in picture and a PictureInfo list in pictures. Both are set independently and
 * nothing keeps them in step. There is no validation, parsing or copying.
 */
package yi.wenzhen.client.model;

import java.util.List;

/**
 * 药品。
 */
public class DrugInfo {
    private String drug_id;   //药品编号
    private String drug_name;   //药品名称
    private String gnzz;   //功能主治
    private String picture;   //药品图片
    private String pp;   //品牌
    private String gg;   //规格
    /**
     * Kept as text, so no unit or number is checked.
     */
    private String zl;   //重量
    private String sccs;   //生产厂商
    private String yfyl;   //用法用量
    private String blfy;   //不良反应
    private String zysx;   //注意事项
    /**
     * Null until set; typed as List, so any List implementation is accepted and stored by
     * reference.
     */
    private List<PictureInfo> pictures;   //药品图片列表

    public String getDrug_id() {
        return drug_id;
    }

    public void setDrug_id(String drug_id) {
        this.drug_id = drug_id;
    }

    public String getDrug_name() {
        return drug_name;
    }

    public void setDrug_name(String drug_name) {
        this.drug_name = drug_name;
    }

    public String getGnzz() {
        return gnzz;
    }

    public void setGnzz(String gnzz) {
        this.gnzz = gnzz;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getZl() {
        return zl;
    }

    public void setZl(String zl) {
        this.zl = zl;
    }

    public String getSccs() {
        return sccs;
    }

    public void setSccs(String sccs) {
        this.sccs = sccs;
    }

    public String getYfyl() {
        return yfyl;
    }

    public void setYfyl(String yfyl) {
        this.yfyl = yfyl;
    }

    public String getBlfy() {
        return blfy;
    }

    public void setBlfy(String blfy) {
        this.blfy = blfy;
    }

    public String getZysx() {
        return zysx;
    }

    public void setZysx(String zysx) {
        this.zysx = zysx;
    }

    /**
     * Returns the stored list itself; changes made through it change this object.
     */
    public List<PictureInfo> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureInfo> pictures) {
        this.pictures = pictures;
    }
}
