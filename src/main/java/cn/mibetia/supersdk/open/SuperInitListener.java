/*
 * Gets init's result: onFail when the app id or sign key is empty, onSuccess otherwise.
 */
package cn.mibetia.supersdk.open;

public interface SuperInitListener {
    void onSuccess();

    void onFail(String msg);
}
