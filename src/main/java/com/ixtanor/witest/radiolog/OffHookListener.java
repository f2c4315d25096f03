/*
 * Runs in the background, clears the log buffer, then copies each line of the radio log buffer
 * into the app log until the logcat output ends or a read fails.
 */
package com.ixtanor.witest.radiolog;

import android.os.AsyncTask;

import com.ixtanor.witest.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OffHookListener extends AsyncTask {
    BufferedReader br;

    @Override
    protected Object doInBackground(Object[] objects) {
            getRadio();
        return null;
    }

    public void getRadio()
    {

        String res = "";
        try
        {
            Runtime.getRuntime().exec("logcat -c");
            // Without -d, logcat keeps streaming, so the loop below waits for new lines instead of
            // stopping at the end of the current log.
            Process p=Runtime.getRuntime().exec("logcat -b radio");
            br=new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while((line = br.readLine()) !=null)
            {
                Logger.info("myLogs", "RadioLog: "+line);
            }
        }
        catch(IOException ex)
        {
            Logger.info("myLogs", ex.toString());
        }
        try {
            // br stays null if exec throws first.
            if (br != null) br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        Logger.info("myLogs", "QWERTY" + res);
    }
}
