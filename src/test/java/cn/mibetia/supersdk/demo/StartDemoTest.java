/*
 * Launches the demo activity once with the extras a launcher would give, prints every visible text
 * on its screen and the latest toast, then checks the static init flags of the application object.
 * visibleTexts walks the view tree depth first from the decor view, collecting texts in screen
 * order.
 */
package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mibetia.supersdk.channel.OwnApplication;

import com.mimeno.stub.AccountServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo's start, as a launcher starts it: `mvn -B test -Dtest=StartDemoTest` prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDemoTest {

    @Test
    public void startsTheDemoAfterTheAppStart() {
        AccountServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnActivity.class)
                .putExtra(OwnActivity.KEY_APP_ID, "1001")
                .putExtra(OwnActivity.KEY_SIGN_KEY, "demo-sign-key")
                .putExtra(OwnActivity.KEY_PACKET_ID, "1")
                .putExtra(OwnActivity.KEY_DEBUG_MODE, 1);
        // setup() brings the activity to resumed and visible, so its layout and init toast exist
        // before they are read.
        OwnActivity activity = Robolectric.buildActivity(OwnActivity.class, intent).setup().get();

        List<String> texts = new ArrayList<>();
        visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + texts);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        // The test application is OwnApplication; its static flags record which startup steps ran,
        // and each must be true with the ad channel name set.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OwnApplication);
        assertTrue(OwnApplication.isReYunInited);
        assertTrue(OwnApplication.isShuMeiInited);
        assertTrue(OwnApplication.isAdInited);
        assertTrue(OwnApplication.isOpenAdLog);
        assertEquals("mimeno_demo", OwnApplication.adChannelName);
    }

    private static void visibleTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts are collected too.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
