/*
 * Checks the recommended drug list and a drug's detail screen. The detail is reached from a home
 * grid row and built through a controller, so the test can run its teardown. A snapshot of threads
 * taken before opening sets the carousel's thread apart, and the test requires that thread to end
 * once the screen is destroyed.
 */
package yi.wenzhen.client.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.DrugDetailActivity;
import yi.wenzhen.client.ui.myactivity.DrugListActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;

/** Recommended drugs and a drug's details. */
public class DrugTest extends MedicalTestCase {

    @Test
    public void recommendedDrugs() {
        MainActivity main = startApp();
        tapTile(main, 0, R.id.moredrug_layout);
        DrugListActivity drugs = next(main, DrugListActivity.class);
        // Six recommended drugs are seeded; the row found by name must carry its usage text.
        waitUntil(() -> rowCount(drugs, R.id.recyclerview) == 6);
        assertEquals("推荐药品", text(drugs, R.id.tv_title));
        assertTrue(shows(row(drugs, R.id.recyclerview, "硝苯地平缓释片"), "用于高血压、心绞痛。"));
    }

    @Test
    public void aDrugsDetailsFromTheHomeGridAndItsCarouselEndsOnLeaving() {
        MainActivity main = startApp();
        waitUntil(() -> row(main, R.id.drug_recyclerview, "硝苯地平缓释片") != null);
        // Threads threadsOf already reports for DrugDetailActivity are kept, so those left by
        // earlier screens are not mistaken for the carousel.
        Set<Thread> before = threadsOf(DrugDetailActivity.class);
        tapRow(main, R.id.drug_recyclerview, "硝苯地平缓释片");
        // A controller rather than next() lets the test drive pause, stop and destroy itself.
        ActivityController<DrugDetailActivity> controller = Robolectric.buildActivity(DrugDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        DrugDetailActivity drug = controller.get();
        waitUntil(() -> text(drug, R.id.drugname_tv).equals("硝苯地平缓释片"));
        assertEquals("拜新同", text(drug, R.id.pinpai_tv));
        assertEquals("30mg*7片", text(drug, R.id.guige_tv));
        assertEquals("低血压患者慎用。", text(drug, R.id.zysx_tv));
        assertEquals(2, ((ViewGroup) drug.findViewById(R.id.indicatelayout)).getChildCount());

        // The pictures turn on a thread of the screen's own; it ends when the screen is left.
        waitUntil(() -> threadsOf(DrugDetailActivity.class).size() > before.size());
        Set<Thread> carousel = threadsOf(DrugDetailActivity.class);
        // Only the threads started by this screen remain.
        carousel.removeAll(before);
        controller.pause().stop().destroy();
        // After the full teardown, every carousel thread must stop.
        waitUntil(() -> carousel.stream().noneMatch(Thread::isAlive));
    }
}
