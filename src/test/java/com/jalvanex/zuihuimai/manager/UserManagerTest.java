/*
 * Drives UserManager and watches the EventBus through the Seen subscriber for LoginEvent and
 * ModifyNicknameFinishedEvent. setUp calls TestApp.server(), clears the UserManager singleton and
 * registers Seen, and tearDown unregisters Seen so it never hears a later test. The first test
 * covers a refused stored login, a refused typed login, empty credentials and a repeated
 * auto-login. The second covers a nickname change with no session.
 */
package com.jalvanex.zuihuimai.manager;

import com.jalvanex.zuihuimai.Events.LoginEvent;
import com.jalvanex.zuihuimai.TestApp;
import com.jalvanex.zuihuimai.fragment.ProfileNicknameFragment;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The session rules of UserManager: what a refused login keeps, and requests without a session. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private final Seen seen = new Seen();

    @Before
    public void setUp() {
        TestApp.server();
        UserManager.clearInstance();
        EventBus.getDefault().register(seen);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(seen);
    }

    @Test
    public void aRefusedStoredSessionIsDroppedButAUsersWrongTryIsNot() {
        // A stored account whose password the server refuses: auto-login fails with the server's
        // tip, wipes the stored password and keeps the account name.
        SPUtils.put(SPUtils.SP_USER_ACCOUNT, "13800138000");
        SPUtils.put(SPUtils.SP_USER_PASSWORD, DESTools.getMD5("old-password"));
        UserManager.getInstance().tryAutoLogin(false);
        TestApp.waitFor("refusal", () -> seen.last(LoginEvent.STATUS_FAILED) != null);
        assertEquals("用户名或密码错误", seen.last(LoginEvent.STATUS_FAILED).getTip());
        assertEquals("", UserManager.getInstance().getPassword());
        assertEquals("13800138000", UserManager.getInstance().getUserName());

        // The right password is stored, then a wrong one is typed: refusing the user's own try
        // leaves the stored password as it was and opens no session.
        SPUtils.put(SPUtils.SP_USER_PASSWORD, DESTools.getMD5("zhm123456"));
        seen.events.clear();
        UserManager.getInstance().login("13800138000", DESTools.getMD5("wrong"));
        TestApp.waitFor("refusal", () -> seen.last(LoginEvent.STATUS_FAILED) != null);
        assertEquals(DESTools.getMD5("zhm123456"), UserManager.getInstance().getPassword());
        assertFalse(UserManager.getInstance().isLogin());

        // empty credentials fail at once, without a request
        seen.events.clear();
        // An empty password fails within the call, so the event is already listed with no wait,
        // and isLogining is false again.
        UserManager.getInstance().login("13800138000", "");
        assertEquals(LoginEvent.STATUS_FAILED, seen.events.get(0).getStatus());
        assertFalse(UserManager.isLogining);

        // The stored right password logs in. A second tryAutoLogin while logged in posts no event
        // at all.
        UserManager.getInstance().tryAutoLogin(false);
        TestApp.waitFor("login", () -> UserManager.getInstance().isLogin());
        seen.events.clear();
        UserManager.getInstance().tryAutoLogin(false);
        assertTrue(seen.events.isEmpty());
    }

    @Test
    public void profileEventsWithoutASessionAnswerWithoutResult() {
        // The manager is created before the post so that it can receive the event.
        UserManager.getInstance();
        EventBus.getDefault().post(new ProfileNicknameFragment.ModifyNicknameEvent("新昵称"));
        TestApp.waitFor("answer", () -> seen.nick != null);
        // Without a session the answer has res 0 and an empty message, and the user level stays 1.
        assertEquals(0, seen.nick.res);
        assertEquals("", seen.nick.msg);
        assertEquals(1, UserManager.getInstance().getUserLevel());
    }

    public static class Seen {
        /**
         * A thread-safe list and a volatile field are used because events may arrive on another
         * thread while the test polls them in waitFor.
         */
        final List<LoginEvent> events = new CopyOnWriteArrayList<>();
        volatile ProfileNicknameFragment.ModifyNicknameFinishedEvent nick;

        @Subscribe
        public void on(LoginEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(ProfileNicknameFragment.ModifyNicknameFinishedEvent event) {
            nick = event;
        }

        /**
         * Scans from the newest end, so the latest event with that status is the one returned. It
         * returns null when there is none.
         */
        LoginEvent last(int status) {
            for (int i = events.size() - 1; i >= 0; i--) if (events.get(i).getStatus() == status) return events.get(i);
            return null;
        }
    }
}
