/*
 * Keeps one shared helper that registers BroadcastReceivers by action string and sends broadcasts
 * whose extras come from the call's arguments. Each registered receiver is stored in a map keyed
 * by its action so it can be unregistered later. Callers get the helper from getInstance, register
 * with an addAction overload, and unregister with the destroy overload that uses the same Context
 * as the registration.
 */
package yi.wenzhen.client.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

import yi.wenzhen.client.server.network.async.AsyncTaskManager;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.utils.json.JsonMananger;

/**
 * 类功能 ： 广播管理类
 */
public class BroadcastManager {

    private static BroadcastManager instance;

    private Context mContext;
    /**
     * Holds one receiver per action. A later addAction with the same action replaces the entry, so
     * destroy(act) then reaches only the newest receiver.
     */
    private Map<String, BroadcastReceiver> receiverMap;

    private BroadcastManager(Context context) {
        // Storing the application context keeps the singleton from holding an Activity passed in
        // by the first caller.
        mContext = context.getApplicationContext();
        receiverMap = new HashMap<String, BroadcastReceiver>();
    }

    /**
     * Uses double-checked creation, with the lock taken on the AsyncTaskManager class object. Only
     * the first call's context is used, and later calls ignore their argument.
     */
    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加广播action
     */
    public void addAction(String act, BroadcastReceiver br) {
        // The map entry is written only after registerReceiver returns. A failed registration is
        // printed and leaves the map unchanged.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(act);
            mContext.registerReceiver(br, filter);
            receiverMap.put(act, br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers on the given context rather than the application one, so remove it with
     * destroy(context, act) using that same context.
     */
    public void addAction(Context context, String act, BroadcastReceiver br) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(act);
            context.registerReceiver(br, filter);
            receiverMap.put(act, br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAction(Context context, String act, BroadcastReceiver br, int priority) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(act);
            // Priority decides the order in which receivers get ordered broadcasts, such as those
            // from sendOrderedBroadcast. Higher values are served first.
            filter.setPriority(priority);
            context.registerReceiver(br, filter);
            receiverMap.put(act, br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAction(String act, BroadcastReceiver br, int priority) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(act);
            filter.setPriority(priority);
            mContext.registerReceiver(br, filter);
            receiverMap.put(act, br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String act) {
        // The empty-string literal selects the String overload, so receivers find an empty value
        // under the extra "String", not under "result".
        sendBroadcast(act, "");
    }

    /**
     * 发送广播
     */
    public void sendBroadcast(String act, Object obj) {
        // The object is serialized to JSON under "result", and if beanToJson throws HttpException
        // nothing is sent. An argument typed as String never reaches this overload, because the
        // String version is more specific.
        try {
            Intent in = new Intent();
            in.setAction(act);
            in.putExtra("result", JsonMananger.beanToJson(obj));
            mContext.sendBroadcast(in);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String act, String value) {
        Intent in = new Intent();
        in.setAction(act);
        in.putExtra("String", value);
        mContext.sendBroadcast(in);
    }

    public void sendBroadcast(String act, String doctorId, String flowId) {
        Intent in = new Intent();
        in.setAction(act);
        in.putExtra("doctorid", doctorId);
        in.putExtra("flowid", flowId);
        mContext.sendBroadcast(in);
    }

    public void sendOrderedBroadcast(String act, String doctorId, String flowId, String flow_type) {
        Intent in = new Intent();
        in.setAction(act);
        in.putExtra("doctorid", doctorId);
        in.putExtra("flowid", flowId);
        in.putExtra("flow_type", flow_type);
        // Delivery is ordered and needs no permission: receivers run one at a time in priority
        // order.
        mContext.sendOrderedBroadcast(in, null);
    }

    public void sendBroadcast(String act, String groupId, String groupName, String groupIcon, String groupDesc) {
        Intent in = new Intent();
        in.setAction(act);
        in.putExtra("groupId", groupId);
        in.putExtra("groupName", groupName);
        in.putExtra("groupIcon", groupIcon);
        in.putExtra("groupDesc", groupDesc);
        mContext.sendBroadcast(in, null);
    }

    /**
     * 解除广播注册
     */
    public void destroy(String act) {
        if (receiverMap != null) {
            // The entry is removed before unregistering, so a second destroy for the same action
            // does nothing.
            BroadcastReceiver reciever = receiverMap.remove(act);
            if (reciever != null)
                mContext.unregisterReceiver(reciever);
        }
    }

    /**
     * 解除广播注册
     */
    public void destroy(Context context, String act) {
        if (receiverMap != null) {
            BroadcastReceiver reciever = receiverMap.remove(act);
            if (reciever != null)
                context.unregisterReceiver(reciever);
        }
    }
}
