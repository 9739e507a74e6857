package cn.mibetia.supersdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.mibetia.supersdk.demo.OwnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartRunsTheSdksTheManifestAsksFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnActivity.class);
        Robolectric.buildActivity(OwnActivity.class, intent).setup();
        assertTrue(RuntimeEnvironment.getApplication() instanceof OwnApplication);
        assertTrue(OwnApplication.isReYunInited);
        assertTrue(OwnApplication.isShuMeiInited);
        assertTrue(OwnApplication.isAdInited);
        assertTrue(OwnApplication.isOpenAdLog);
        assertEquals("mimeno_demo", OwnApplication.adChannelName);
    }
}
