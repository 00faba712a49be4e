package yi.wenzhen.client.model;

/**
 * 地区。lvl: 0 根, 1 省, 2 市, 3 区县; pcode is the code of the parent.
 */
public class AddressInfo {
    private String code;   //地区编码
    private String name;   //地区名称
    private String pcode;   //上级编码
    private int lvl;   //级别

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }
}
