/*
 * Drives the app's message screens and its push handling under Robolectric, against the inherited
 * `server`. `ownerInvitesWorker` posts a store and an employee invitation, and it sets the shared
 * fields `storeId` and `workerToken`, so it must run before any step that reads them. The tests
 * then launch activities, tap rows and read back what the server stored. The push tests fill a
 * `UMessage`'s extra map with `msgOpenType` and ids, hand it to `PushAgent`'s `click` or
 * `deliver`, and take the next started intent from the shadow application to see which screen was
 * chosen.
 */
package com.velrivel.tknown;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.mfoucs.SalesPromotionDetail;
import com.velrivel.tknown.mmine.MOrderDetailStore;
import com.velrivel.tknown.mmine.MOrderDetailUser;
import com.velrivel.tknown.mmine.mopenstore.MUpdateStoreInfo;
import com.velrivel.tknown.mpush.LoadOneTimeDialog;
import com.velrivel.tknown.mpush.MMessage;
import com.velrivel.tknown.mpush.MMessageDetail;
import com.velrivel.tknown.mpush.MMessageTypeList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: messages left by what happens on the server, listed by type, and the push click handler. */
public class MessageJobsTest extends AppHost {
    /**
     * Phone numbers of the owner and worker accounts. `WORKER` is also sent to `employees/save` in
     * the `status` field as the phone being invited.
     */
    private static final String OWNER = "13911110001", WORKER = "13911110002";
    /**
     * `storeId` is the id string `saveos` returned. `workerToken` is the worker's session token,
     * kept so the worker can still post after the owner's login has replaced the session.
     */
    private String storeId, workerToken;


    /** The worker registers; the owner opens a store (MOpenStore) and invites the worker by phone (MEmployManager). */
    private void ownerInvitesWorker() throws Exception {
        // The worker logs in first, so that their token is captured before the owner's login takes
        // over the session.
        loginAs("店员", WORKER, "abc12345");
        workerToken = MLoginManager.Oauth.getApplicationSession();
        // Clears the current user before the owner's login, as `relogin` does.
        MLoginManager.Oauth.setMUser(null);
        loginAs("店主", OWNER, "abc12345");
        String owner = MLoginManager.Oauth.getApplicationSession();
        // `saveos` posts the first store step and returns the new store's id in `data`. `savest`
        // then adds the licence for that id.
        storeId = asUser(owner, "v1.0/stores/saveos", "storeName", "街角书店", "tradeId", "8", "storeLogo", "logo.jpg", "type", "企业").getString("data");
        asUser(owner, "v1.0/stores/savest", "storeId", storeId, "businessLicense", "lic.jpg", "legalPerson", "张三", "regiNum", "9111");
        // Posting the worker's phone for this store sends the invitation that the tests later find
        // among the messages.
        asUser(owner, "v1.0/employees/save", "storeId", storeId, "status", WORKER);
    }

    /**
     * Clears the user before logging in again by name, so the wait can only pass once this login
     * has set a user. Without the clear, the previous user would end the wait at once.
     */
    private static void relogin(String name) {
        MLoginManager.Oauth.setMUser(null);
        MLoginManager.getInstance().login(RuntimeEnvironment.getApplication(), 1, name, "abc12345", null);
        waitUntil("login " + name, () -> MLoginManager.Oauth.getMUser() != null);
    }

    /** The list row (a direct child of the recycler) showing text. */
    private static View row(Activity a, String text) {
        // Only the direct children that exist now are searched. A row that is not among them is
        // not found, and the error lists the texts of the whole list.
        RecyclerView list = a.findViewById(R.id.v_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /**
     * An explicit intent built on the application context, so a screen can be launched without a
     * calling activity.
     */
    private static Intent to(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    // J23: the worker finds the store's invitation under its type, accepts it, and the server makes them an employee.
    @Test
    public void invitationListedByTypeAndAccepted() throws Exception {
        ownerInvitesWorker();
        relogin("店员");
        // `userType` 0 opens the type list that the worker sees here. The store's messages are
        // opened with `userType` 1 in the push test.
        MMessageTypeList types = launch(MMessageTypeList.class, to(MMessageTypeList.class).putExtra("userType", 0));
        waitUntil("types", () -> texts(types).contains("店铺街角书店邀请您成为店铺员工"));
        // The count badge reads 1 for the single invitation that `ownerInvitesWorker` sent.
        assertEquals("1", ((TextView) row(types, "员工消息").findViewById(R.id.t_msg_count)).getText().toString());
        row(types, "员工消息").findViewById(R.id.item_message_layout).performClick();
        Activity msgs = follow();
        waitUntil("invitation", () -> texts(msgs).contains("店铺街角书店邀请您成为店铺员工"));
        // Accepting changes the row at once, but the server post is awaited below.
        row(msgs, "邀请您").findViewById(R.id.t_item_msg_addwork_yes).performClick();
        assertTrue(texts(row(msgs, "邀请您")).contains("已同意"));
        // The new employee row has `operate` 1, the same value the push test posts to
        // `employees/add` to accept.
        waitUntil("employee stored", () -> server.first("employees", e -> "1".equals(String.valueOf(e.get("operate")))) != null);
        // Accepting also leaves a message owned by the store, reporting to the owner that the
        // worker accepted.
        assertTrue(server.first("messages", m -> "store".equals(m.get("owner"))).get("text").toString().contains("店员接受了"));
    }

    // J23: a store review notice in the system messages leads to the store's next setup step (stores/storeState).
    @Test
    public void storeReviewNoticeOpensNextSetupStep() throws Exception {
        ownerInvitesWorker();
        // `msgType` 2 opens the system messages, where the review notice for the posted store
        // appears.
        MMessage sys = launch(MMessage.class, to(MMessage.class).putExtra("userType", 0).putExtra("msgType", 2));
        waitUntil("notice", () -> texts(sys).contains("已通过审核"));
        View notice = row(sys, "已通过审核");
        assertTrue(texts(notice).contains("进入卖家中心"));
        notice.performClick();
        // The click starts the next screen asynchronously. Peeking waits without consuming it, and
        // `getNextStartedActivity` then takes it.
        waitUntil("next step", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MUpdateStoreInfo.class.getName(), next.getComponent().getClassName());
        // The extra is an int while the server returned the id as a string, hence the parse.
        assertEquals(Integer.parseInt(storeId), next.getIntExtra("storeId", 0));
    }

    /**
     * Fills the extra map from alternating key, value pairs, then clicks the message as a
     * notification tap would. An odd count throws on the last key.
     */
    private static UMessage push(String... kv) {
        UMessage m = new UMessage();
        for (int i = 0; i < kv.length; i += 2) m.extra.put(kv[i], kv[i + 1]);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).click(RuntimeEnvironment.getApplication(), m);
        return m;
    }

    /**
     * Takes, and so removes, the next started intent. It is null when the push opened nothing.
     */
    private static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // J23: the push click handler opens by msgOpenType: 1 promotion, 2 messages, 3 order detail; 2 and 3 need a login.
    @Test
    public void pushClickOpensByMsgOpenType() throws Exception {
        runStartedServices();
        // Type 1 needs no login: `Id` arrives as the promotion's int extra, 12 here.
        push("msgOpenType", "1", "Id", "12");
        assertEquals(12, opened().getIntExtra(SalesPromotionDetail.SALESPROMOTIONID, 0));
        // Nobody is logged in yet, so types 2 and 3 open the login screen instead of their
        // targets.
        push("msgOpenType", "2", "userType", "0", "storeId", "0", "msgType", "0");
        assertEquals(MLogin.class.getName(), opened().getComponent().getClassName());
        push("msgOpenType", "3", "userType", "0", "orderId", "7");
        assertEquals(MLogin.class.getName(), opened().getComponent().getClassName());
        // An unknown type, 9, starts nothing.
        push("msgOpenType", "9");
        assertNull(opened());

        // `ownerInvitesWorker` ends with the owner logged in, so the later type 2 and 3 pushes
        // reach their targets.
        ownerInvitesWorker();
        String msgId = String.valueOf(server.first("messages", m -> "添加请求".equals(m.get("type"))).get("msgId"));
        // The worker accepts with the saved token. This leaves the store's acceptance message that
        // the last wait looks for.
        asUser(workerToken, "v1.0/employees/add", "msgId", msgId, "operate", "1");
        push("msgOpenType", "3", "userType", "0", "orderId", "7");
        // `userType` 0 opens the user's order detail with `orderId` as the int extra `ORDERID`, 7
        // here. `userType` 1 opens the store's order detail instead.
        Intent user = opened();
        assertEquals(MOrderDetailUser.class.getName(), user.getComponent().getClassName());
        assertEquals(7, user.getIntExtra("ORDERID", 0));
        push("msgOpenType", "3", "userType", "1", "orderId", "8");
        assertEquals(MOrderDetailStore.class.getName(), opened().getComponent().getClassName());
        // The store's messages open from the push alone, without the seller centre having chosen the store.
        MLoginManager.Oauth.setMStoreEntry(null);
        // The store id comes only from the push, since the store entry was cleared just before.
        push("msgOpenType", "2", "userType", "1", "storeId", storeId, "msgType", "0");
        Activity store = follow();
        assertEquals(MMessage.class, store.getClass());
        waitUntil("store messages", () -> texts(store).contains("店员接受了您的员工邀请"));
    }

    // J4/J23: a pushed "logged in elsewhere" message (99) ends the session of the user it names and opens the dialog.
    @Test
    public void pushedLoginElsewhereMessageEndsThatUsersSession() throws Exception {
        loginAs("张三", "13800000001", "abc12345");
        runStartedServices();
        UMessage m = new UMessage();
        m.extra.put("msgOpenType", "99");
        // A `userId` one above the logged-in user's names someone else, so delivering it opens
        // nothing.
        m.extra.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId() + 1));
        // Type 99 arrives through `deliver`, the receiving path, rather than `click`.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(RuntimeEnvironment.getApplication(), m);
        assertNull(opened());
        m.extra.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        // `custom` carries the text that the dialog receives as `exceptionInfo`.
        m.custom = "您的账号在其他设备登录";
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(RuntimeEnvironment.getApplication(), m);
        Intent dialog = opened();
        assertEquals(LoadOneTimeDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("您的账号在其他设备登录", dialog.getStringExtra("exceptionInfo"));
        // Once the named user's dialog has opened, that user's session has ended.
        assertFalse(MLoginManager.getInstance().isLogin());
    }

    // MMessageDetail (no screen of the app opens it) shows its "typeName" as title over its fixed rows.
    @Test
    public void messageDetailShowsTypeName() {
        // Launched directly with only the `typeName` extra. The fixed heading text is checked
        // alongside it.
        Activity d = launch(MMessageDetail.class, to(MMessageDetail.class).putExtra("typeName", "系统消息"));
        assertTrue(texts(d), texts(d).contains("系统消息") && texts(d).contains("消息详情"));
    }
}
