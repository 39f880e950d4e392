package device.identity;

public interface IdCallback {
    /**
     * 成功
     *
     * @param identity 存档id
     * @param deviceId 设备id
     */
    void onSuccess(String identity, String deviceId);

    /**
     * 失败
     *
     * @param code     错误代码
     * @param errorMsg 错误信息
     */
    void onFailure(int code, String errorMsg);
}
