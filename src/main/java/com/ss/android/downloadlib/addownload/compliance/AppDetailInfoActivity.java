/*
 * Shows the permission list for one pending download. onCreate reads a request id from the
 * launching intent and looks up a DownloadInfo2 in the shared DownloadInfoHolder map. When a
 * record exists, it copies the record's start time and permission list into fields and wires the
 * views. When no record exists, it closes itself through InstallHelper.finishActivitySafely
 * without touching any view. Clicks on the back and download buttons go to listener objects that
 * receive this activity, and a back press logs a click event carrying downloadId.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.adhost.R;

import app.download.delegate.AppDetailCloseListener;
import app.download.delegate.AppDetailDownloadListener;
import app.download.delegate.DownloadInfoHolder;
import app.download.model.DownloadInfo2;
import app.download3.InstallHelper;
import app.crypto2.StringDecoder;
import app.event.AdEventLogger;

import java.util.List;

/**
 * APP详情页
 */
public class AppDetailInfoActivity extends Activity {

    /**
     * Default for the missing request-id extra, so a launch without it looks up key 0 in the
     * holder map.
     */
    public static final int DEFAULT_ZERO = 0;

    public ImageView backButton;
    public TextView emptyView;
    public LinearLayout downloadButton;
    public RecyclerView permissionList;
    public List<Pair<String, String>> permissions;
    /**
     * Key into DownloadInfoHolder.holder.downloads, read once in onCreate.
     */
    public long requestId;
    /**
     * Assigned from the record's startTime and passed to the logger on back press; stays 0 when no
     * record was found.
     */
    public long downloadId;

    @Override
    public void onBackPressed() {
        // Logged before super.onBackPressed so the event is recorded while the activity is still
        // alive.
        AdEventLogger.logClickEvent(
                StringDecoder.decode(""),
                downloadId
        );
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_detail_info);

        requestId = getIntent().getLongExtra(StringDecoder.decode(""), DEFAULT_ZERO);
        DownloadInfo2 info = DownloadInfoHolder.holder.downloads.get(requestId);
        // One flag gates both the field copy and the view setup, so the views are only looked up
        // when there is data to show.
        boolean correct = info != null;
        if (correct) {
            downloadId = info.startTime;
            permissions = info.permissions;
        }

        if (correct) {
            backButton = findViewById(R.id.iv_detail_back);
            emptyView = findViewById(R.id.tv_empty);
            permissionList = findViewById(R.id.permission_list);
            downloadButton = findViewById(R.id.ll_download);
            // Expects a non-null permission list whenever the record exists. An empty list hides
            // the RecyclerView and shows the empty-state text instead.
            if (permissions.isEmpty()) {
                permissionList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                LinearLayoutManager layout = new LinearLayoutManager(this);
                layout.setOrientation(RecyclerView.VERTICAL);
                permissionList.setLayoutManager(layout);
                PermissionAdapter adapter = new PermissionAdapter();
                permissionList.setAdapter(adapter);
            }

            // Listeners take the activity so they can act on it, for example to close it.
            backButton.setOnClickListener(new AppDetailCloseListener(this));
            downloadButton.setOnClickListener(new AppDetailDownloadListener(this));

        } else {
            InstallHelper.finishActivitySafely(this);
        }
    }

    /**
     * Non-static inner class, so each adapter holds a reference to the enclosing activity.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }

        public class PermissionViewHolder extends RecyclerView.ViewHolder {

            public PermissionViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
