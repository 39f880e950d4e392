/*
 * Inert DownloadErrorInfo: every getter returns null, zero or false, and both setters discard
 * their argument, so the object keeps no state and all instances behave alike. Callers reading
 * strings or JSON from it must handle null.
 */
package model;

import org.json.JSONObject;

@Deprecated
public class EmptyTask implements DownloadErrorInfo {

    /**
     * Both arguments are ignored, so the result matches the no-argument constructor.
     */
    public EmptyTask(Placeholder builder, EmptyTaskOptions options) {
    }

    public EmptyTask() {
    }

    @Override
    public void setSecret(String value) {
    }

    @Override
    public Object getSettings() {
        return null;
    }

    @Override
    public String getRegion() {
        return null;
    }

    @Override
    public JSONObject getParams() {
        return null;
    }

    @Override
    public String getRealm() {
        return null;
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public String getIssuer() {
        return null;
    }

    @Override
    public String getAudience() {
        return null;
    }

    @Override
    public String getScheme() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getRank() {
        return 0;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public String getEndpoint() {
        return null;
    }

    @Override
    public String getLocale() {
        return null;
    }

    @Override
    public JSONObject getQuery() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String getHost() {
        return null;
    }

    /**
     * Empty nested type with no members; here it appears only as the first constructor parameter
     * type, which the constructor ignores.
     */
    public final static class Placeholder {

    }

}
