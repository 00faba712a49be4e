/*
 * Shows a wheel for picking an ethnic group and returns the choice to the caller. initViews reads
 * a bundled raw JSON resource through get and read, turns it into a list of names and fills a
 * non-looping LoopView. The wheel starts at the name passed in the "minzu" extra, or at the first
 * name when that extra is empty. Scrolling updates mMinZu. Submit returns it under "minzu" with
 * RESULT_OK, and cancel finishes without setting a result.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.MinZuInfo;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.json.JsonMananger;

public class MinZuListActivity extends MyBaseActivity {
    LoopView firstLv;
    TextView submit_tv;
    TextView cancel_tv;
    /**
     * Names in the order of the JSON file, so a wheel position is also an index into this list.
     */
    List<String> mMinzuStr;
    private String mMinZu;

    @Override
    public int getContentViewId() {
        return R.layout.activity_healthrecordtype;
    }

    @Override
    protected int getHomeBgRes() {
        return -1;
    }

    @Override
    public void getIntentData() {
        mMinZu = getIntent().getStringExtra("minzu");
    }

    @Override
    public void initViews() {
        setHeadVisibility(View.GONE);
        ((TextView) findViewById(R.id.dialog_title_tv)).setText("民族选择");
        List<MinZuInfo> minZuInfos = JsonMananger.json2List(get(R.raw.minzu), MinZuInfo.class);
        mMinzuStr = new ArrayList<>();
        for (MinZuInfo m : minZuInfos) {
            mMinzuStr.add(m.getName());
        }
        firstLv = (LoopView) findViewById(R.id.first_lv);
        firstLv.setItems(mMinzuStr);
        firstLv.setNotLoop();
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        // An absent or empty extra falls back to the first name in the file.
        if (TextUtils.isEmpty(mMinZu))
            mMinZu = minZuInfos.get(0).getName();
        // The wheel starts at the list position of the current choice.
        firstLv.setInitPosition(mMinzuStr.indexOf(mMinZu));
        firstLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // The wheel index maps straight to the name at that index in mMinzuStr.
                mMinZu = mMinzuStr.get(i);
            }
        });
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the wheel was never scrolled, this returns the starting name: the passed
                // extra, or the first entry.
                Intent intent = new Intent();
                intent.putExtra("minzu", mMinZu);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called, so the caller receives Activity.RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    public static void lunch(Activity activity,  String minzu, int requestCode) {
        Intent intent = new Intent(activity, MinZuListActivity.class);
        intent.putExtra("minzu", minzu);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads a raw resource as UTF-8 text.
     */
    public String get(int resId) {
        return read(getResources().openRawResource(resId));
    }

    public String read(InputStream jsonFile) {
        return read(jsonFile, "utf-8");
    }

    /**
     * Each line gets "\n" appended, including the last one. A null stream or an encoding or IO
     * error returns "", because json is assigned only after the whole stream has been read.
     */
    public String read(InputStream jsonFile, String coding) {
        String json = "";
        if (jsonFile != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(jsonFile, coding));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                jsonFile.close();
                json = stringBuilder.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

}
