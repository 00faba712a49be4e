/*
 * Robolectric tests of the group screens for the logged-in user. They are reached through the Mine
 * tab's groups list, the IM chat a row opens, and that chat's settings button. Row 0 is group
 * 80002, where the user gets manager controls, and row 1 is group 80001, where the user gets none.
 * Each test drives the screens, then checks the outcome in the backend through the group, members
 * and member helpers. Pin and mute settings are checked in the IM client's stored conversation
 * instead.
 */
package yi.wenzhen.client.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weigan.loopview.LoopView;

import org.junit.Test;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.fragment.MineFragment;
import yi.wenzhen.client.ui.myactivity.ConversationActivity;
import yi.wenzhen.client.ui.myactivity.DelMemberManagerActivity;
import yi.wenzhen.client.ui.myactivity.GroupDetailActivity;
import yi.wenzhen.client.ui.myactivity.GroupMemberManagerActivity;
import yi.wenzhen.client.ui.myactivity.HealthRecordTypeActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.MyGroupListActivity;
import yi.wenzhen.client.ui.myactivity.UpdateInfoActivity;

/** My groups, group details and settings, muting members, deleting members. */
public class GroupsTest extends AppTestCase {

    @Test
    public void myGroupsListsTheUsersGroupsAndOpensTheGroupChat() {
        MyGroupListActivity list = myGroups();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        assertEquals("糖尿病互助群", text(row(rv, 0), R.id.groupname_tv));
        assertEquals("高血压交流群", text(row(rv, 1), R.id.groupname_tv));
        row(rv, 1).performClick();
        ConversationActivity chat = chat(list);
        // The list opens the chat through a URI, so the group id and the conversation type are
        // read from that URI.
        assertEquals("80001", chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("group", chat.getIntent().getData().getLastPathSegment());
    }

    @Test
    public void aManagerRenamesTheGroupAndSetsPinAndMute() {
        GroupDetailActivity detail = groupDetail(0);
        assertEquals("糖尿病互助群", text(detail, R.id.group_name));
        assertEquals("控糖经验分享", text(detail, R.id.groupdesc_tv));
        assertEquals("刘芳", text(detail, R.id.admin_name));

        click(detail, R.id.ll_group_name);
        UpdateInfoActivity update = next(detail, UpdateInfoActivity.class);
        ((EditText) update.findViewById(R.id.update_name)).setText("新群名");
        click(update, R.id.submit_tv);
        // The edit screen closes on success, and its result must be passed back before the details
        // show the new name. The backend is checked too, so the rename was saved and not only
        // displayed.
        waitUntil(update::isFinishing);
        passResult(detail, update);
        assertEquals("新群名", text(detail, R.id.group_name));
        assertEquals("新群名", group("80002").getString("group_name"));

        // These switches act on the IM client's conversation, not the backend, so conversation()
        // reads their effect back from the client.
        click(detail, R.id.sw_group_top);
        click(detail, R.id.sw_group_notfaction);
        Conversation conversation = conversation("80002");
        assertTrue(conversation.isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, conversation.getNotificationStatus());
    }

    @Test
    public void aPlainMemberGetsNoManagerControls() {
        GroupDetailActivity detail = groupDetail(1);
        assertEquals("高血压交流群", text(detail, R.id.group_name));
        assertEquals("陈建国", text(detail, R.id.admin_name));
        // A plain member sees no mute entry, and the name and description rows do not respond to
        // taps.
        assertEquals(View.GONE, detail.findViewById(R.id.jinyan_layout).getVisibility());
        assertFalse(detail.findViewById(R.id.ll_group_name).isClickable());
        assertFalse(detail.findViewById(R.id.groupdesc_layout).isClickable());
    }

    @Test
    public void aManagerMutesAMemberForAChosenTimeAndUnmutes() {
        GroupDetailActivity detail = groupDetail(0);
        click(detail, R.id.jinyan_layout);
        GroupMemberManagerActivity members = next(detail, GroupMemberManagerActivity.class);
        RecyclerView rv = (RecyclerView) members.findViewById(R.id.recyclerview);
        // The screen lists three rows, while the backend holds five members, as the deletion test
        // shows.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("0", member("80002", "10002").getString("is_jy"));

        // For an unmuted member, the status button opens a duration picker. Position 4 selects the
        // fifth entry, and passing the picker's result back makes the member screen send the mute.
        row(rv, 0).findViewById(R.id.status_tv).performClick();
        HealthRecordTypeActivity picker = next(members, HealthRecordTypeActivity.class);
        ((LoopView) picker.findViewById(R.id.first_lv)).setCurrentPosition(4);
        click(picker, R.id.submit_tv);
        passResult(members, picker);
        waitUntil(() -> "禁言成功".equals(toast()));
        assertEquals("1", member("80002", "10002").getString("is_jy"));

        // For a muted member, the same button unmutes directly, with no picker.
        row(rv, 0).findViewById(R.id.status_tv).performClick();
        waitUntil(() -> "已解除禁言".equals(toast()));
        assertEquals("0", member("80002", "10002").getString("is_jy"));
    }

    @Test
    public void aManagerDeletesTheSelectedMembersAndNothingWithoutSelection() {
        GroupDetailActivity detail = groupDetail(0);
        click(detail, R.id.group_member);
        GroupMemberManagerActivity members = next(detail, GroupMemberManagerActivity.class);
        click(members, R.id.btn_right);
        DelMemberManagerActivity del = next(members, DelMemberManagerActivity.class);
        RecyclerView rv = (RecyclerView) del.findViewById(R.id.recyclerview);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);

        // With nothing selected, delete only shows a prompt, and the backend keeps all five
        // members.
        click(del, R.id.del_iv);
        assertEquals("请选择群成员", toast());
        assertEquals(5, members("80002").size());

        // Picking rows 0 and 2 removes two members: the screen drops from three rows to one, and
        // the backend from five members to three, with user 10003 third.
        row(rv, 0).performClick();
        row(rv, 2).performClick();
        click(del, R.id.del_iv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(3, members("80002").size());
        assertEquals("10003", members("80002").getJSONObject(2).getString("user_id"));
    }

    private MyGroupListActivity myGroups() {
        MainActivity main = loggedIn();
        // MineFragment is found among the main activity's fragments. The test waits until its name
        // text is no longer 未登录, so the profile has loaded before the groups row is tapped.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                View view = fragment.getView();
                waitUntil(() -> !"未登录".equals(((TextView) view.findViewById(R.id.mine_name)).getText().toString()));
                view.findViewById(R.id.wodequnzu_layout).performClick();
            }
        }
        MyGroupListActivity list = next(main, MyGroupListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        return list;
    }

    /** My groups, the group chat of the row, then its settings button. */
    private GroupDetailActivity groupDetail(int position) {
        MyGroupListActivity list = myGroups();
        row((RecyclerView) list.findViewById(R.id.recyclerview), position).performClick();
        ConversationActivity chat = chat(list);
        click(chat, R.id.rc_setting);
        GroupDetailActivity detail = next(chat, GroupDetailActivity.class);
        // The details load after the screen opens; a non-empty admin name marks that they have
        // arrived.
        idleFor(1000);
        waitUntil(() -> !text(detail, R.id.admin_name).isEmpty());
        return detail;
    }

    /** The conversation screen the IM's URI from {@code from} resolves to. */
    private static ConversationActivity chat(Activity from) {
        // resolveActivity checks that the IM intent maps to ConversationActivity through the
        // manifest, and the same intent then launches it, so its URI reaches the screen as sent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return launch(ConversationActivity.class, intent);
    }

    private static Conversation conversation(String groupId) {
        // A one-slot array carries the result out of the anonymous callback. onError leaves the
        // slot empty, so only a success ends the wait.
        Conversation[] result = new Conversation[1];
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, groupId,
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        result[0] = conversation;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    private JSONObject group(String groupId) {
        return backend.call("sp_get_group_info", new JSONObject().fluentPut("group_id", groupId)).getJSONObject("data");
    }

    private JSONArray members(String groupId) {
        // The range 1 to 100 with an empty name filter asks for every member of a small group.
        return backend.call("sp_get_group_members", new JSONObject().fluentPut("group_id", groupId)
                .fluentPut("start_nm", 1).fluentPut("end_nm", 100).fluentPut("member_name", "")).getJSONArray("data");
    }

    private JSONObject member(String groupId, String userId) {
        // Scans the member list for the user id and returns null when that user is not a member.
        JSONArray all = members(groupId);
        for (int i = 0; i < all.size(); i++) {
            if (userId.equals(all.getJSONObject(i).getString("user_id"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
