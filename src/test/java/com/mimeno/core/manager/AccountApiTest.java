package com.mimeno.core.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mimeno.core.callback.RequestCallback;
import com.mimeno.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String answer;

    @Before
    public void setUp() {
        AccountServer.start();
    }

    private RequestCallback callback() {
        answer = null;
        return new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                answer = "ok";
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answer = errorCode + " " + errorMsg;
            }
        };
    }

    private String await() throws InterruptedException {
        for (int i = 0; i < 200 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void refusalsReachTheCallbackWithTheServersCodeAndMessage() throws Exception {
        String phone = "13" + System.nanoTime() % 1000000000L;
        AccountApi.sendSmsCode(context, 0L, "", "", phone, 6, callback());
        assertEquals("ok", await());
        String wrong = AccountServer.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
        AccountApi.loginByPhone(context, phone, wrong, callback());
        assertEquals("1010 验证码错误", await());
        AccountApi.registerByPhone(context, phone, wrong, callback());
        assertEquals("1010 验证码错误", await());
        AccountApi.accountLogin(context, "nobody" + phone, "secret", false, callback());
        assertEquals("1030 账号不存在", await());
    }
}
