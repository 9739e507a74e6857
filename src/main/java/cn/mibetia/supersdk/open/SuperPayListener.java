/*
 * pay calls onComplete when the server succeeds, and onFail when no user is logged in or the
 * server reports an error.
 */
package cn.mibetia.supersdk.open;

public interface SuperPayListener {
    void onComplete();

    void onCancel();

    void onFail(String msg);
}
