/*
 * Binds a vendor's OAID service and sends one binder transaction: the interface token, the
 * optional arguments and the subclass's code. It reads one string from the reply. Every outcome
 * ends in answer: the bind is refused or throws, the binding is null or dies, or the call fails or
 * succeeds. answer runs at most once, unbinds, and passes the result or null to the callback.
 */
package cn.mibetia.supersdk.util.oaid.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

/** 绑定厂商的 OAID 服务, 发一次 Binder 调用读 OAID; 回答一次 (失败为 null) 后解绑. */
abstract class BoundOaidReader implements ServiceConnection {
    protected final Context context;
    private final Intent intent;
    private final String descriptor;
    private final int code;
    /**
     * Set by requestOaid before binding, so it is in place when the connection callbacks arrive.
     */
    private OaidDispatcher.OaidCallback callback;
    /**
     * Lets answer act only once, so a late onBindingDied after a result cannot call back a second
     * time.
     */
    private boolean answered;

    BoundOaidReader(Context context, Intent intent, String descriptor, int code) {
        this.context = context;
        this.intent = intent;
        this.descriptor = descriptor;
        this.code = code;
    }

    /** 调用参数, 多数服务没有. */
    void writeArgs(Parcel data) {
    }

    public void requestOaid(OaidDispatcher.OaidCallback callback) {
        this.callback = callback;
        // bindService returns false when no matching service exists. The callback then gets null
        // at once, on the calling thread.
        boolean bound = false;
        try {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception ignored) {
            // 没有权限等: 当作没有服务
        }
        if (!bound) {
            answer(null);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String oaid = null;
        try {
            data.writeInterfaceToken(descriptor);
            writeArgs(data);
            // Flag 0 makes a two-way call that waits for the reply.
            service.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, so a failing service gives
            // null instead of a misread string.
            reply.readException();
            oaid = reply.readString();
        } catch (Exception ignored) {
            // 空 binder 或服务出错: null
        } finally {
            // Both parcels go back to the pool on every path, including a failed transaction.
            data.recycle();
            reply.recycle();
        }
        answer(oaid);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onNullBinding(ComponentName name) {
        answer(null);
    }

    @Override
    public void onBindingDied(ComponentName name) {
        answer(null);
    }

    /**
     * synchronized together with answered, so two callbacks racing to answer still deliver only
     * one result.
     */
    private synchronized void answer(String oaid) {
        if (answered) {
            return;
        }
        answered = true;
        try {
            // Unbinds in every case. After a failed bind there is nothing to unbind, and the
            // exception is swallowed.
            context.unbindService(this);
        } catch (Exception ignored) {
            // 未绑定成功
        }
        if (callback != null) {
            callback.onOaidResult(oaid);
        }
    }
}
