/*
 * Game-side exit hooks. SuperPlatform.logout calls onGamePopExitDialog and nothing else.
 */
package cn.mibetia.supersdk.open;

public interface SuperLogoutListener {
    /** The SDK has no exit dialog: the game pops its own. */
    void onGamePopExitDialog();

    void onGameExit();
}
