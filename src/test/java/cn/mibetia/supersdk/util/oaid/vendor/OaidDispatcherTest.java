/*
 * Checks which OAID OaidDispatcher hands to its callback for each device maker, with the maker set
 * through Robolectric's build shadow and content providers or bound services registered by the
 * test as sources. ask collects every answer into a list, waits for the first, then waits one more
 * short round so a second answer would show. This lets each test assert that exactly one value
 * came. Service bindings are registered on the shadow of the shared application.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.android.id.impl.IdProviderImpl;
import com.mimeno.stub.OaidBinderService;
import com.mimeno.stub.OaidProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class OaidDispatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Every answer the dispatcher gives for this maker, waiting for background readers and the main looper. */
    private static List<String> ask(String maker, Context context) throws InterruptedException {
        ShadowBuild.setManufacturer(maker);
        // Answers may be added from a background reader while this thread reads the list, so a
        // copy-on-write list is used.
        List<String> answers = new CopyOnWriteArrayList<>();
        new OaidDispatcher(answers::add).requestOaid(context);
        // Up to 500 rounds of 10 ms, about five seconds; a list still empty after that is returned
        // as is and fails the equality assert.
        for (int round = 0; round < 500 && answers.isEmpty(); round++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more round after the first answer, so a duplicate callback would land in the list
        // before it is returned.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** A Xiaomi device answers from its system id class. */
    @Test
    public void xiaomiGivesTheSystemClassOaid() throws Exception {
        assertEquals(singletonList(new IdProviderImpl().getOAID(app)), ask("Xiaomi", app));
    }

    @Test
    public void providerMakersGiveTheProviderOaid() throws Exception {
        // Each provider is registered under the authority the dispatcher queries for that maker;
        // its oaid field is the value expected back.
        OaidProvider vivo = Robolectric.setupContentProvider(OaidProvider.class, "com.vivo.vms.IdProvider");
        OaidProvider nubia = Robolectric.setupContentProvider(OaidProvider.class, "cn.nubia.identity");
        assertEquals(singletonList(vivo.oaid), ask("vivo", app));
        assertEquals(singletonList(nubia.oaid), ask("nubia", app));
    }

    @Test
    public void huaweiGivesTheBoundServiceOaidAndUnbinds() throws Exception {
        OaidBinderService service =
                new OaidBinderService("com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1);
        // Binding an intent with this action and package now connects to the test service, which
        // carries the interface descriptor the dispatcher talks to.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", OaidBinderService.class.getName()), service);
        assertEquals(singletonList(service.oaid), ask("HUAWEI", app));
        // After answering, the dispatcher must have unbound: no connection left bound and exactly
        // one unbound.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** A Freeme OS maker reaches the MSA service. */
    @Test
    public void freemeGivesTheMsaServiceOaid() throws Exception {
        OaidBinderService service = new OaidBinderService("com.bun.lib.MsaIdInterface", 3);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.bun.msa.action.bindto.service").setClassName("com.mdid.msa", "com.bun.msa.MsaIdService"),
                new ComponentName("com.mdid.msa", OaidBinderService.class.getName()), service);
        assertEquals(singletonList(service.oaid), ask("FREEMEOS", app));
    }

    /** An unknown maker, and listed makers whose service is absent (each way), answer null once. */
    @Test
    public void absentServiceOrUnknownMakerGivesNull() throws Exception {
        // A context whose class loader has only the bootstrap loader as parent, so the maker's
        // system id class is not found through it.
        Context withoutSystemClass = new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) { };
            }
        };
        // The first maker is not handled by the dispatcher; the next ones are handled makers with
        // no class, provider or service set up, and each must still answer null exactly once.
        assertEquals(singletonList(null), ask("Nokia", app));
        assertEquals(singletonList(null), ask("BLACKSHARK", withoutSystemClass));
        assertEquals(singletonList(null), ask("MEIZU", app));
        assertEquals(singletonList(null), ask("SAMSUNG", app));
        // Declaring the action unbindable makes bindService fail, covering a service that exists
        // but cannot be bound.
        shadowOf(app).declareActionUnbindable("action.com.heytap.openid.OPEN_ID_SERVICE");
        assertEquals(singletonList(null), ask("OPPO", app));
    }
}
