package yi.wenzhen.client.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.DrugDetailActivity;
import yi.wenzhen.client.ui.myactivity.DrugListActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;

/** E1, E2: recommended drugs and a drug's details. */
public class DrugTest extends MedicalTestCase {

    @Test
    public void recommendedDrugs() {
        MainActivity main = startApp();
        tapTile(main, 0, R.id.moredrug_layout);
        DrugListActivity drugs = next(main, DrugListActivity.class);
        waitUntil(() -> rowCount(drugs, R.id.recyclerview) == 6);
        assertEquals("推荐药品", text(drugs, R.id.tv_title));
        assertTrue(shows(row(drugs, R.id.recyclerview, "硝苯地平缓释片"), "用于高血压、心绞痛。"));
    }

    @Test
    public void aDrugsDetailsFromTheHomeGrid() {
        MainActivity main = startApp();
        waitUntil(() -> row(main, R.id.drug_recyclerview, "硝苯地平缓释片") != null);
        tapRow(main, R.id.drug_recyclerview, "硝苯地平缓释片");
        DrugDetailActivity drug = next(main, DrugDetailActivity.class);
        waitUntil(() -> text(drug, R.id.drugname_tv).equals("硝苯地平缓释片"));
        assertEquals("拜新同", text(drug, R.id.pinpai_tv));
        assertEquals("30mg*7片", text(drug, R.id.guige_tv));
        assertEquals("低血压患者慎用。", text(drug, R.id.zysx_tv));
        assertEquals(2, ((ViewGroup) drug.findViewById(R.id.indicatelayout)).getChildCount());
    }
}
