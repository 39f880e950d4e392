/*
 * Fixed ConfigInfo whose answers never change: isRequired, isReady, isAutoStart and isAllowed are
 * true; isOffline, isDebug and isRetryable are false; timeout and retry count read as zero.
 */
package model;

@Deprecated
public class NullConfig implements ConfigInfo {

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public int getTimeout() {
        return 0;
    }

    /**
     * All three setters discard their value, so getTimeout and getMaxRetries still return 0 after
     * any set call.
     */
    @Override
    public void setMaxRetries(int count) {

    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setEnabled(boolean isEnabled) {

    }

    @Override
    public int getMaxRetries() {
        return 0;
    }

    @Override
    public boolean isAutoStart() {
        return true;
    }

    @Override
    public void setTimeout(int timeout) {

    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
}
