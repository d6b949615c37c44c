/*
 * Checks the YouMengSDK wrapper against the UMConfigure and UMGameAgent classes the tests build
 * with. YouMengPrInit hands over the static appKey, and YouMengInit, called after it, leaves the
 * analytics marked as started. Login, start-pay and payment reports then run through. The exchange
 * report is traced in detail by clearing UMGameAgent.reported first and reading the two entries it
 * adds.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;

import androidx.fragment.app.FragmentActivity;

import com.example.universalsdk.YouMengSDK.YouMengSDK;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouMengSDKTest {
    @Test
    public void analyticsStartWithTheMchAppKeyAndRecordPaymentsAndExchanges() throws Exception {
        // Only started here; the server handle is not used by this test.
        SdkTestSupport.server();
        FragmentActivity game = SdkTestSupport.init();
        YouMengSDK youMeng = new YouMengSDK();
        // appKey is static and already set before any init call.
        assertEquals("647c93832e4b1ace7454d806", YouMengSDK.appKey);
        youMeng.YouMengPrInit(game);
        // PrInit copies the key into UMConfigure.sAppkey, which the check reads directly.
        assertEquals(YouMengSDK.appKey, UMConfigure.sAppkey);
        youMeng.YouMengInit(game);
        // Init, run after PrInit, leaves UMConfigure reporting itself initialised.
        assertTrue(UMConfigure.getInitStatus());

        youMeng.YouMengSubmitLogin(game, "u1");
        youMeng.UMengSubmitStartPay(game, "o1", "u1", "gem", "6.00");
        youMeng.YouMengSubmitPaymentInfo(game, "o1", "u1", "gem", "6.00");
        // Cleared so that indexes 0 and 1 below hold only what the exchange call reported.
        UMGameAgent.reported.clear();
        // Worked case: amount 6 and coins 60 for order o1 give a pay entry (money 6.0, coin 60.0,
        // source 2) and then an exchange entry (amount 6.0, empty type, virtual 60.0, channel 9,
        // order o1); the ints print as doubles because UMGameAgent takes doubles.
        youMeng.YouMengSubmitExchangeInfo(6, 60, "o1");
        assertEquals("the coins bought, not the money, are the coin count",
                "pay money=6.0 coin=60.0 source=2", UMGameAgent.reported.get(0));
        assertEquals("exchange amount=6.0 type= virtual=60.0 channel=9 order=o1", UMGameAgent.reported.get(1));
    }
}
