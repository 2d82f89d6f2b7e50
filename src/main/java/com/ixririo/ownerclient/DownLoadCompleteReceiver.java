/*
 * Ignores every broadcast except a completed download whose id matches the one saved in the user
 * session, and then starts the installer on that file's content URI.
 */
package com.ixririo.ownerclient;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.UserSession;

/**
 * Hears DownloadManager's "download complete"; when it is the update download HomeFragment started
 * (the id saved as "updateDownId") it opens the downloaded APK for installing.
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        String updateId = UserSession.getCommonString(context, ConstantKeys.AppKeys.updateDownId);
        // Compares as text because the saved id is a string; a missing extra gives −1 and is
        // ignored.
        if (id == -1 || !String.valueOf(id).equals(updateId)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = downloadManager.getUriForDownloadedFile(id);
        // Null when DownloadManager has no finished file for this id, for example after a failed
        // download.
        if (apk == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a receiver's context, and the read grant
        // lets the installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
