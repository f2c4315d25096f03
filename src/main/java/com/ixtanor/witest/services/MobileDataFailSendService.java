package com.ixtanor.witest.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.DAO.MobileDataFailRecordsDao;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.core.CentralServer;
import com.ixtanor.witest.general.result.MobileDataFailRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends all unsent failure records in one request and marks them sent on success.
 */
public class MobileDataFailSendService extends IntentService {
    public static final String TAG = "MobileDataFailSendServ";

    /**
     * Static so start() and onHandleIntent share one lock in the process.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Created lazily on first use and then reused.
     */
    private static PowerManager.WakeLock getLock(Context context) {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }

        return wakeLock;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MobileDataFailSendService.class);
        // Held before the start, so onHandleIntent always has a lock to release.
        getLock(context).acquire();

        context.startService(starter);
    }

    public MobileDataFailSendService() {
        super("MobileDataFailSendService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");

        CentralServer centralServer = new CentralServer(getString(R.string.destination));
        DatabaseHelper dh = new DatabaseHelper(this);

        MobileDataFailRecordsDao dao = dh.getMobileDataFailRecordsDao();

        String msg;
        List<MobileDataFailRecord> unsentRecords = dao.getRecords(true, true);

        if (unsentRecords.size() > 0) {
            String clientId = WiTest.getInstance().getClientId();

            try {
                centralServer.sendMobileDataFailRecords(clientId, unsentRecords);

                Set<String> recordIds = new HashSet<>();

                for (MobileDataFailRecord record : unsentRecords) {
                    recordIds.add(record.getRecordId());
                }

                // Records are marked sent only after the send returns without an exception; on
                // failure they stay unsent and the counter is unchanged.
                dao.markAsSent(recordIds);

                // Lowers the counter by the number sent; reaching 0 disables the connectivity
                // receiver.
                MobileDataFailRecordsCounter.increaseFailRecordsCounter(-recordIds.size());

                msg = "Done, " + recordIds.size() + " records sent";

                Log.d(TAG, msg);
            } catch (Exception e) {
                msg = "Caught exception: " + e;
                Log.e(TAG, msg);
            }
        } else {
            msg = "Done, nothing to send";
            Log.d(TAG, msg);
        }

        showToast(msg);

        // Releases the acquire made in start(), one release per handled intent.
        getLock(this).release();
    }

    private void showToast(String text) {
    }
}
