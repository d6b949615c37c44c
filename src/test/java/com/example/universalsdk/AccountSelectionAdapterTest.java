/*
 * Checks the saved-account adapter against three accounts written straight into shared
 * preferences. Rows show the name and formatted login time, a row tap hands the account and
 * password to the callback, and delete buttons remove accounts from both the user status and the
 * stored list. Deletes run on CommonStatus's single-thread executor, so the test drains that
 * executor and the main looper before reading results. Deleting the last account calls back once
 * more with an empty account and password.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.User.Login.Adapter.AccountSelectionAdapter;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSelectionAdapterTest {
    @Test
    public void savedAccountsAreListedSelectedAndDeleted() throws Exception {
        long time = 1700000000000L;
        // The JSON is written before the adapter is built so that it finds three accounts; commit
        // writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("universalSDK", Context.MODE_PRIVATE).edit()
                .putString("userInfoList", "[{\"username\":\"alice\",\"password\":\"a1\",\"logintime\":" + time + "},"
                        + "{\"username\":\"bob\",\"password\":\"b2\",\"logintime\":" + time + "},"
                        + "{\"username\":\"carol\",\"password\":\"c3\",\"logintime\":" + time + "}]").commit();
        SdkTestSupport.server();
        FragmentActivity game = SdkTestSupport.init();
        List<String> selected = new CopyOnWriteArrayList<>();
        AccountSelectionAdapter adapter = new AccountSelectionAdapter(game, (account, password) -> selected.add(account + "|" + password));
        assertEquals(3, adapter.getCount());

        // A null convertView forces a freshly inflated row for index 1.
        View row = adapter.getView(1, null, null);
        assertEquals("bob", ((TextView) row.findViewById(R.id.accountSelection_accountText)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)),
                ((TextView) row.findViewById(R.id.accountSelection_timeText)).getText().toString());
        row.performClick();
        assertEquals(List.of("bob|b2"), selected);

        View delete = row.findViewById(R.id.accountSelection_deleteButton);
        delete.performClick();
        delete.performClick(); // tapped twice: the second tap deletes no other account
        // Waiting on an empty task returns only after every earlier task on the single-thread
        // executor has run, the delete included.
        CommonStatus.getInstance().singleThreadExecutor.submit(() -> { }).get();
        // Idling the main looper then runs anything the delete posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("alice", "carol"), CommonStatus.getInstance().getUserStatus().getAccountsList().stream()
                .map(StoreUserInfoMapper::getUsername).collect(Collectors.toList()));
        assertEquals(List.of("alice", "carol"), SaveInfoUtils.getInstance().getUserInfoList().stream()
                .map(StoreUserInfoMapper::getUsername).collect(Collectors.toList()));
        // The delete taps must not count as a row selection.
        assertEquals(1, selected.size());

        // Index 1 is now carol, so deleting it leaves alice alone.
        adapter.getView(1, null, null).findViewById(R.id.accountSelection_deleteButton).performClick();
        SdkTestSupport.waitFor(() -> adapter.getCount() == 1);
        adapter.getView(0, null, null).findViewById(R.id.accountSelection_deleteButton).performClick();
        // With no account left the callback fires a second time, recorded as "|" because both
        // values are empty strings.
        SdkTestSupport.waitFor(() -> selected.size() == 2);
        assertEquals("no account left", "|", selected.get(1));
        assertTrue(CommonStatus.getInstance().getUserStatus().getAccountsList().isEmpty());
    }
}
