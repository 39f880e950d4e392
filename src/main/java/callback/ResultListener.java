/*
 * Pair of callbacks, start and stop, each given a non-null ReportData.
 */
package callback;

import androidx.annotation.NonNull;

import payload.ReportData;

public interface ResultListener {

    void onStart(@NonNull ReportData params);

    void onStop(@NonNull ReportData params);
}
