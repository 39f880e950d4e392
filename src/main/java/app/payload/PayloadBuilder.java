package app.payload;

import android.content.Context;

import app.session.SessionInfo;

/**
 * Sends a report to the payment SDK's log server; answers null when it was not sent.
 */
public interface PayloadBuilder {
    String createPayload(SessionInfo session, Context context, String report);
}
