/*
 * Reports a reward request: completion with message and result, or failure.
 */
package cn.mibetia.supersdk.open;

public interface SuperRewardListener {
    void onCompleted(String msg, String result);

    void onFail(String message);
}
