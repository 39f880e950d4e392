// Stand-in for MobTech's SMS SDK named background task (cn.smssdk.utils.NamedTask): a named thread.
package cn.smssdk.utils;

public abstract class NamedTask extends Thread {

    public NamedTask(String name) {
        super(name == null || name.isEmpty() ? "SMSSDK" : name);
    }
}
