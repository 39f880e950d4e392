package app.ipc.service;

import org.json.JSONObject;

/** Supplies the download settings of the app. */
public interface ErrorHandler {
    JSONObject getSettings();
}
