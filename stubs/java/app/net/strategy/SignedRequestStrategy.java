// Stand-in for the payment SDK's signed log upload: the payment service is not rebuilt here, so nothing
// is sent (null) and the report stays cached.
package app.net.strategy;

import android.content.Context;

import app.payload.PayloadBuilder;
import app.session.SessionInfo;

public class SignedRequestStrategy implements PayloadBuilder {
    @Override
    public String createPayload(SessionInfo session, Context context, String report) {
        return null;
    }
}
