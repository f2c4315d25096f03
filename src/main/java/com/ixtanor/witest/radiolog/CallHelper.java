package com.ixtanor.witest.radiolog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ixtanor.witest.DAO.DataBaseRadioLogHandler;
import com.ixtanor.witest.DAO.IDatabaseContactsHandler;
import com.ixtanor.witest.constans.RadioLogConstants;
import com.ixtanor.witest.utils.Logger;

import java.util.Date;

/**
 * Tracks phone call states and outgoing numbers, then stores each call record once
 * RadioLogListener reports a cause code.
 */
public class CallHelper implements RadioLogListener.CatchCauseFail {
    // Context
    private Context ctx = null;
    private String outgoingNumber = null;
    private CallStateListener callStateListener;
    private OutgoingReceiver outgoingReceiver;
    private PhoneCall contact;
    private TelephonyManager tm;
    private RadioLogListener radio;

    public CallHelper(Context context) {
        // Ctx
        this.ctx = context.getApplicationContext();
        // Listeners
        this.callStateListener = new CallStateListener();
        this.outgoingReceiver = new OutgoingReceiver();
    }

    @Override
    public PhoneCall catchErrorCode(PhoneCall phoneCall) {
        // phoneCall is the record of the state change that started the task, now with its cause
        // code; a newer state change has a record of its own.
        Logger.info("myLogs", " " + phoneCall.getCauseCode());

        IDatabaseContactsHandler db = new DataBaseRadioLogHandler(ctx);
        // запихнуть в бд контакт
        db.addContact(phoneCall);
        return null;
    }

    /**
     * Сохраняет информацию об операторе SIM и время.
     */
    public void setClientInfo() {
        try {
            // The SIM operator string is parsed as an int last, so that without a SIM only the
            // operator id is left unset.
            contact.setOperatorName(tm.getSimOperatorName());
            contact.setTimeStamp(new Date().getTime());
            contact.setOperatorId(Integer.parseInt(tm.getSimOperator()));
        } catch (NumberFormatException ex) {
            // nothing to do here.
        }
    }

    /**
     * Устанавливает идентификаторы LAC и CID вышек;
     */
    public void getTowerInfo() {
        TelephonyManager tel = (TelephonyManager) ctx
                .getSystemService(ctx.TELEPHONY_SERVICE);
        Logger.info("myLogs", "SET TOWER BLJD");
        GsmCellLocation currentGsm = null;
        CellLocation cellLocation = tel.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            currentGsm = (GsmCellLocation) cellLocation;
        }
        // -1 is kept for LAC and CID when no GSM cell location is available.
        int lac = -1;
        int cid = -1;

        // если у нас получилось получить объект
        if (currentGsm != null) {
            // получим его параметры
            lac = currentGsm.getLac();
            cid = currentGsm.getCid();
        }
        Logger.info("telephony", "lac " + lac + " cid " + cid);
        contact.setLacId(lac);
        contact.setCellId(cid);
    }

    /**
     * Must run before stop() or any state callback, since tm is only set here.
     */
    public void start() {
        tm = (TelephonyManager) ctx
                .getSystemService(ctx.TELEPHONY_SERVICE);
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // ----------Intent Filter
        IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        // ----------Register receiver
        this.ctx.registerReceiver(outgoingReceiver, filter);
    }

    public void stop() {
        tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        ctx.unregisterReceiver(outgoingReceiver);
    }

    private class CallStateListener extends PhoneStateListener {
        public String lastIncomingNumber = null;
        int[] statesArr = {-1,-1};

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.info("radioInfo", "public void onCallStateChanged(" + state +", " + incomingNumber + ")");
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    lastIncomingNumber = incomingNumber;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                default:
                    break;
            }
            Logger.info("radioInfo", "Before this.setState(" + state + ");");
            this.setState(state);
            // Every state change starts a new PhoneCall record and a new radio log task, so one
            // call gives several records.
            contact = new PhoneCall();

            getTowerInfo();

            setClientInfo();
            // RadioLogListener
            Logger.info("radioInfo", "Before radio = new RadioLogListener(CallHelper.this, contact);");
            radio = new RadioLogListener(CallHelper.this, contact);

            radio.execute();

            // A finish means the previous state was OFFHOOK (2) and the current one is IDLE (0);
            // for example, the sequence 2 then 0 gives typeOfFail 1.
            if(isCallFinish()) {
                contact.setTypeOfFail(RadioLogConstants.FINISH_CALL);
            } else {
                contact.setTypeOfFail(RadioLogConstants.START_CALL);
            }

            // Если был исходящий вызов, берём его номер, иначе номер входящего вызова
            if (outgoingNumber != null) {
                contact.setTypeCall(RadioLogConstants.CALL_IS_OUTCOMMING);
                contact.setNumber(outgoingNumber);
            } else {
                contact.setTypeCall(RadioLogConstants.CALL_IS_INCOMING);
                contact.setNumber(lastIncomingNumber);
            }
            // The outgoing number belongs to this call only, which ends with IDLE.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                outgoingNumber = null;
            }
        }
        /**
         * Keeps only the last two states: index 0 holds the previous one, index 1 the current one.
         */
        private void setState(int currentState) {
            this.statesArr[0] = this.statesArr[1];
            this.statesArr[1] = currentState;
        }

        private boolean isCallFinish() {
            return (this.statesArr[0] == TelephonyManager.CALL_STATE_OFFHOOK) && (this.statesArr[1] == TelephonyManager.CALL_STATE_IDLE);
        }

        private boolean isCallStarted() {
            return (this.statesArr[1] == TelephonyManager.CALL_STATE_OFFHOOK);
        }
    }
    /**
     *
     * Получает номер исходящего вызова.
     *
     **/
    public class OutgoingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String outcomingNumber = intent
                    .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Logger.info("myLogs", outcomingNumber);
            outgoingNumber = outcomingNumber;
        }
    }
}
