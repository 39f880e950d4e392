/*
 * Job service whose started jobs each log their id and pass it to the RetryScheduler singleton
 * through a MessageTask on the default executor. Every job is reported finished at once while that
 * task runs asynchronously, and a stopped job never asks to be rescheduled.
 */
package com.ss.android.socialbase.appdownloader;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.log.Logger;
import download.network.MessageTask;
import download.network.RetryScheduler;

import java.util.Objects;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RetryJobSchedulerService extends JobService {

    public static final int JOB_ID = 0 ;

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared app context is set here, before any job is started.
        DownloadManager2.initAppContext( this );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startMode = super.onStartCommand( intent , flags , startId );
        if (DownloadManager2.isCacheEnabled()) {
            // With the cache enabled, the service is not restarted after its process is killed.
            startMode = Service.START_NOT_STICKY;
        }
        return startMode;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (jobParameters != null) {
            int jobId = jobParameters.getJobId();
            Logger.info( StringDecoder.decode(""), StringDecoder.decode("") + jobId );
            RetryScheduler retryScheduler = RetryScheduler.getInstance();
            // Throws if the scheduler singleton is missing, failing the job start.
            Objects.requireNonNull(retryScheduler);
            DownloadManager2.getDefaultExecutor().execute(new MessageTask(retryScheduler, jobId));
        }

        // Returning false tells JobScheduler that no work is still pending, even though the
        // MessageTask may not have run yet.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

}
