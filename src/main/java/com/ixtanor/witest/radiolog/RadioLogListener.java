package com.ixtanor.witest.radiolog;

import android.os.AsyncTask;

import com.ixtanor.witest.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Класс, расширяющий AsyncTask для попеременного слушания radiolog
 */
class RadioLogListener extends AsyncTask<Void, Void, PhoneCall> {
    /**
     * Reads the radio log once per run and returns the call record it was given, with the cause
     * code it found.
     */
    BufferedReader br;
    /**
     * Set from the constructor argument; the callHelper field itself is never assigned.
     */
    CatchCauseFail callBack;
    static String TAG = "myLogs";
    Integer causeCode = 0;
    CallHelper callHelper;
    PhoneCall contact;

    public interface CatchCauseFail{
        /**
         * Интерфейс цель - получить объект PhoneCall после отработки accyncTask, затем
         * передать его по интерфейсу и попутно сохранить в БД
         */
        PhoneCall catchErrorCode(PhoneCall phoneCall);
    }

    /**
     * Конструктор, сохраняющий экземпляр класса, имплементирующего
     * интерфейс CatchCauseFail.
     * @param callHelper - получатель результата
     * @param contact - запись вызова, в которую пишется код причины
     */
    public RadioLogListener(CallHelper callHelper, PhoneCall contact){
        this.callBack = callHelper;
        this.contact = contact;
    }

    @Override
    protected PhoneCall doInBackground(Void... voids) {
        Logger.info("radioInfo", "protected PhoneCall doInBackground(" + Arrays.toString(voids) +")");
        return getRadioLog();
    }

    /**
     * В этом методе достается radioLog и елси нужная инфа, то парсится, записывается в
     * соответсвующий объект.
     */
    public PhoneCall getRadioLog(){
        Logger.info("radioInfo", "public PhoneCall getRadioLog()");
        String res = "";
        Process p = null;
        try
        {
            Logger.info("radioInfo", "In try/catch statement");
            p = Runtime.getRuntime().exec("logcat -b radio");
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line;
            Logger.info("radioInfo", "Before while ((line = br.readLine())!=null)");

            // Waits for the first line, then reads only what is already waiting: lines that arrive
            // later are not waited for, and without a cause line causeCode keeps 0.
            while ((line = br.readLine())!=null)
            {
                Logger.info("radioInfo", "RadioLog: "+line);
                if (line.contains("disconnectCauseFromCode") || line.contains("LAST_CALL_FAIL_CAUSE {"))
                {
                    // The cause is taken from the last space-separated token with its first and
                    // last characters removed; a token "{16}" gives 16. Any other token leaves
                    // causeCode 0.
                    String[] tokens = line.split(" ");
                    String causeText = tokens[(tokens.length-1)].trim();
                    causeText = causeText.substring(1, causeText.length()-1);
                    if ((causeText != null)&&(!causeText.equals(""))){
                        causeCode = Integer.parseInt(causeText);
                        contact.setCauseCode(causeCode);
                    }
                    break;
                }
                if (!br.ready()) break;
            }

            Logger.info("radioInfo", "After while ((line = br.readLine())!=null)");
        }
        catch(IOException | NumberFormatException | IndexOutOfBoundsException ex)
        {
            Logger.error("radioInfo", ex.getMessage(), ex);
        }
        Logger.info("radioInfo", "After try/catch statement");
        try {
            // br stays null if exec throws; the finally block still destroys the process when it
            // exists.
            if (br != null) br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null)
                p.destroy();
        }


        Logger.info(TAG, "QWERTY" + res);
        return contact;
    }

    /**
     * Полученный PhoneCall передаем в интрефейс, который в свою очередь отдает его дальше -
     * в CallHelper. А оттуда CallHelper сохраняет его в БД.
     * @param result - ссылка на объект PhoneCall, тот самый
     */
    @Override
    protected void onPostExecute(PhoneCall result){
        Logger.info("radioInfo", "protected void onPostExecute(" + result + ")");
        super.onPostExecute(result);
        // Runs on the main thread and hands the result to CallHelper, which stores it in the
        // database.
        callBack.catchErrorCode(result);
    }
}
