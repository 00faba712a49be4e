package yi.wenzhen.client.model;

/**
 * 处方列表中的一条：the prescription fields of ElectronicPrescripInfo plus its status ("-1" 审核不通过,
 * "0" 废弃, "1" 临时保存, "2" 正常开具, "3" 已付款, "4" 已发货, "5" 已收货, "6" 已评价, "7" 审核通过).
 */
public class PrescriptionListInfo extends ElectronicPrescripInfo {
    private String status;   //处方状态

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
