package yi.wenzhen.client.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import yi.wenzhen.client.db.Groups;
import yi.wenzhen.client.db.HealthMsg;
import yi.wenzhen.client.db.WaitUploadPic;
import yi.wenzhen.client.model.MyGroupInfo;
import yi.wenzhen.client.server.SealAction;
import yi.wenzhen.client.server.myresponse.GetGroupMemberResponse;
import yi.wenzhen.client.server.myresponse.MyGroupResponse;
import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.response.GetUserInfoByIdResponse;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.utils.RongGenerate;
import yi.wenzhen.client.server.utils.json.JsonMananger;

/**
 * Keeps the user's local data. The chat messages saved as health records and the chat pictures
 * waiting for upload are stored per logged-in user (SharedPreferences "sealdb_<loginid>", as JSON
 * lists), so they outlive the process. User infos, groups and group members are fetched from the
 * server through SealAction (user names, the user's groups, group members) and kept in memory;
 * each fetch also refreshes the IM caches.
 * Fetches run on one worker thread and report on the main thread.
 */
public class SealUserInfoManager {
    private static final String TAG = "SealUserInfoManager";
    private static final String KEY_HEALTH_MSG = "health_msg";
    private static final String KEY_WAIT_UPLOAD = "wait_upload_pic";

    private static SealUserInfoManager sInstance;

    private final Context mContext;
    private final SealAction mAction;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private SharedPreferences mDb;
    private String mDbUserId;
    private final Map<String, UserInfo> mUserInfos = new HashMap<>();
    private final Map<String, Groups> mGroups = new HashMap<>();
    /** Ids fetched once already (or being fetched), so a view refresh does not fetch them again. */
    private final Set<String> mRequested = new HashSet<>();

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(String errString);
    }

    private SealUserInfoManager(Context context) {
        mContext = context.getApplicationContext();
        mAction = new SealAction(mContext);
    }

    public static void init(Context context) {
        sInstance = new SealUserInfoManager(context);
    }

    public static SealUserInfoManager getInstance() {
        return sInstance;
    }

    /**
     * Opens the store of the user now logged in. Every store call opens it by itself as well, so
     * this only makes the switch at login explicit.
     */
    public void openDB() {
        db();
    }

    private synchronized SharedPreferences db() {
        String userId = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginid", "");
        if (mDb == null || !userId.equals(mDbUserId)) {
            mDbUserId = userId;
            mDb = mContext.getSharedPreferences("sealdb_" + userId, Context.MODE_PRIVATE);
        }
        return mDb;
    }

    // ---------------------------------------------------------------- users

    /**
     * Loads what the user's chats need after login: the groups the user is in.
     */
    public void getAllUserInfo(String userId) {
        markRequested("groups:" + userId);
        loadGroups(userId, null);
    }

    /**
     * The cached info, or null.
     */
    public synchronized UserInfo getUserInfo(String id) {
        return mUserInfos.get(id);
    }

    public synchronized void addUserInfo(UserInfo userInfo) {
        mUserInfos.put(userInfo.getUserId(), userInfo);
    }

    /**
     * The portrait to show for the user: its own, else the cached one, else a generated default.
     */
    public String getPortraitUri(UserInfo userInfo) {
        if (userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
            return userInfo.getPortraitUri().toString();
        }
        UserInfo cached = getUserInfo(userInfo.getUserId());
        if (cached != null && cached.getPortraitUri() != null && !TextUtils.isEmpty(cached.getPortraitUri().toString())) {
            return cached.getPortraitUri().toString();
        }
        return RongGenerate.generateDefaultAvatar(userInfo.getName(), userInfo.getUserId());
    }

    /**
     * Fetches the user's name (sp_get_user_im_info) once, then caches it here and in the IM.
     */
    public void loadUserInfo(final String userId) {
        if (!markRequested("user:" + userId)) {
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final GetUserInfoByIdResponse response = mAction.getUserInfoById(userId);
                    if (response == null || response.getCode() != 0 || response.getData() == null) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UserInfo userInfo = new UserInfo(userId, response.getData().getName(), null);
                            addUserInfo(userInfo);
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    });
                } catch (HttpException e) {
                    NLog.e(TAG, "loadUserInfo " + userId + ": " + e.getMessage());
                }
            }
        });
    }

    // ---------------------------------------------------------------- groups

    /**
     * The cached group, else the user's groups are fetched and the callback gets the one asked for
     * (null when the user is not in it). Always answers on the main thread.
     */
    public void getGroupsByID(String userId, final String groupId, final ResultCallback<Groups> callback) {
        final Groups groups = getGroups(groupId);
        if (groups != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(groups);
                }
            });
            return;
        }
        loadGroups(userId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(getGroups(groupId));
            }

            @Override
            public void onError(String errString) {
                callback.onError(errString);
            }
        });
    }

    public synchronized Groups getGroups(String groupId) {
        return mGroups.get(groupId);
    }

    public synchronized void addGroups(Groups groups) {
        mGroups.put(groups.getGroupsId(), groups);
    }

    public synchronized void deleteGroups(String groupId) {
        mGroups.remove(groupId);
    }

    /**
     * Fetches the groups the user is in (sp_get_user_join_group), caches them here and in the IM,
     * then tells the callback (if any).
     */
    public void loadGroups(final String userId, final ResultCallback<Boolean> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final MyGroupResponse response = mAction.getGroupList(userId, 1, 1000);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response == null || response.getCode() != 0 || response.getData() == null) {
                                if (callback != null) {
                                    callback.onError(response == null ? "" : response.getMsg());
                                }
                                return;
                            }
                            List<MyGroupInfo> all = new ArrayList<>();
                            if (response.getData().getSign_groups() != null) {
                                all.addAll(response.getData().getSign_groups());
                            }
                            if (response.getData().getJoin_groups() != null) {
                                all.addAll(response.getData().getJoin_groups());
                            }
                            for (MyGroupInfo info : all) {
                                Groups groups = new Groups(info.getGroup_id(), info.getGroup_name(),
                                        info.getGroup_picture(), info.getGroup_desc());
                                addGroups(groups);
                                RongIM.getInstance().refreshGroupInfoCache(toGroup(groups));
                            }
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                        }
                    });
                } catch (final HttpException e) {
                    NLog.e(TAG, "loadGroups " + userId + ": " + e.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the user's groups unless that was done already in this process.
     */
    public void loadGroupsOnce(String userId) {
        if (markRequested("groups:" + userId)) {
            loadGroups(userId, null);
        }
    }

    /**
     * The group as the IM shows it; a group without a picture gets a generated one.
     */
    public Group toGroup(Groups groups) {
        String portrait = TextUtils.isEmpty(groups.getPortraitUri())
                ? RongGenerate.generateDefaultAvatar(groups.getName(), groups.getGroupsId()) : groups.getPortraitUri();
        return new Group(groups.getGroupsId(), groups.getName(), Uri.parse(portrait));
    }

    /**
     * Fetches the members of the group (sp_get_group_members) once, so that the name and portrait
     * of each sender in the group chat are known.
     */
    public void loadGroupMembers(final String groupId) {
        if (!markRequested("members:" + groupId)) {
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final GetGroupMemberResponse response = mAction.getGroupMember(groupId);
                    if (response == null || response.getCode() != 0 || response.getData() == null) {
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (GetGroupMemberResponse.UserEntity entity : response.getData()) {
                                Uri portrait = Uri.parse(entity.getTouxiang() == null ? "" : entity.getTouxiang());
                                UserInfo userInfo = new UserInfo(entity.getUser_id(), entity.getName(), portrait);
                                addUserInfo(userInfo);
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            }
                        }
                    });
                } catch (HttpException e) {
                    NLog.e(TAG, "loadGroupMembers " + groupId + ": " + e.getMessage());
                }
            }
        });
    }

    private synchronized boolean markRequested(String key) {
        return mRequested.add(key);
    }

    // ---------------------------------------------------------------- health record messages

    public synchronized List<HealthMsg> getAllHealMsg() {
        return JsonMananger.json2List(db().getString(KEY_HEALTH_MSG, "[]"), HealthMsg.class);
    }

    public synchronized void insertHealthMsg(HealthMsg healthMsg) {
        List<HealthMsg> list = getAllHealMsg();
        list.add(healthMsg);
        db().edit().putString(KEY_HEALTH_MSG, JsonMananger.bean2Json(list)).apply();
    }

    // ---------------------------------------------------------------- pictures to upload

    public synchronized void insertWaitUpLoad(WaitUploadPic pic) {
        List<WaitUploadPic> list = allWaitUploadPic();
        list.add(pic);
        db().edit().putString(KEY_WAIT_UPLOAD, JsonMananger.bean2Json(list)).apply();
    }

    /**
     * The pictures of this owner still waiting for upload.
     */
    public synchronized List<WaitUploadPic> getAllWaitUploadPic(String userId) {
        List<WaitUploadPic> result = new ArrayList<>();
        for (WaitUploadPic pic : allWaitUploadPic()) {
            if (TextUtils.equals(userId, pic.getOwener())) {
                result.add(pic);
            }
        }
        return result;
    }

    public synchronized void delWaitUploadPic(WaitUploadPic pic) {
        List<WaitUploadPic> list = allWaitUploadPic();
        Iterator<WaitUploadPic> it = list.iterator();
        while (it.hasNext()) {
            WaitUploadPic item = it.next();
            if (TextUtils.equals(item.getPicPath(), pic.getPicPath()) && item.getSaveTime() == pic.getSaveTime()) {
                it.remove();
            }
        }
        db().edit().putString(KEY_WAIT_UPLOAD, JsonMananger.bean2Json(list)).apply();
    }

    private List<WaitUploadPic> allWaitUploadPic() {
        return JsonMananger.json2List(db().getString(KEY_WAIT_UPLOAD, "[]"), WaitUploadPic.class);
    }
}
