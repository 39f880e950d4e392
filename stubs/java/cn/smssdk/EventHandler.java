// Stand-in for MobTech's SMS SDK event listener (cn.smssdk.EventHandler).
package cn.smssdk;

public abstract class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
