/*
 * Displays a signal-strength icon chosen from five bitmaps, with one set for Wi-Fi and one for
 * GSM. A caller first loads a set with setWifiType or setGsmType, then passes readings to
 * setSignal or setSignalWifi. Each maps its reading to a percentage band and shows the matching
 * bitmap. Before a set is loaded, the chosen bitmap is null.
 */
package com.ixtanor.witest.old.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtanor.witest.R;
import com.ixtanor.witest.constans.GsmInfo;

public class SignalLevelView extends ImageView {

    private Bitmap nullLevel;
    private Bitmap lowLevel;
    private Bitmap middleLevel;
    private Bitmap hightLevel;
    private Bitmap xHighLevel;

    private Resources resources = getResources();

    private Bitmap currentBitmap;

    public SignalLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWifiType() {
        this.nullLevel = BitmapFactory.decodeResource(resources, R.drawable.null_signal);
        this.lowLevel = BitmapFactory.decodeResource(resources, R.drawable.signal_wifi_low);
        this.middleLevel = BitmapFactory.decodeResource(resources, R.drawable.signal_wifi_middle);
        this.hightLevel = BitmapFactory.decodeResource(resources, R.drawable.signal_wifi_hight);
        this.xHighLevel = BitmapFactory.decodeResource(resources, R.drawable.signal_wifi_xhight);
    }

    public void setGsmType() {
        this.nullLevel = BitmapFactory.decodeResource(resources, R.drawable.null_signal);
        this.lowLevel = BitmapFactory.decodeResource(resources, R.drawable.signal_2g3g_low);
        this.middleLevel = BitmapFactory.decodeResource(resources, R.drawable.signal_2g3g_midle);
        this.hightLevel = BitmapFactory.decodeResource(resources, R.drawable.signal_2g3g_hight);
        this.xHighLevel = BitmapFactory.decodeResource(resources, R.drawable.signal_2g3g_xhight);
        this.nullLevel = BitmapFactory.decodeResource(resources, R.drawable.null_signal);
    }

    public void setSignal(int levelAsu) {
        int persentLevelOfSignal = GsmInfo.getPercent(levelAsu);
        // Only the exact values 25, 50, 75 and 100 from GsmInfo.getPercent change the image; any
        // other value leaves currentBitmap as it was and shows it again.
        if (persentLevelOfSignal == 25)
            currentBitmap = lowLevel;
        else if (persentLevelOfSignal == 50)
            currentBitmap = middleLevel;
        else if (persentLevelOfSignal == 75)
            currentBitmap = hightLevel;
        else if (persentLevelOfSignal == 100)
            currentBitmap = xHighLevel;

        this.setImageBitmap(currentBitmap);
    }

    public void setSignalWifi(int asu) {

        // calculateSignalLevel with 40 levels returns 0 to 39, so the scaled value runs from 0 to
        // 97.5; for example, level 20 gives 50.0, which falls in the middle band.
        double persentLevelOfSignal = WifiManager.calculateSignalLevel(asu, 40) * 2.5;

        // The bands cover the whole range: up to 25 is low, above 25 to 50 is middle, above 50 and
        // below 75 is high, and 75 and up is extra high, so level 30 gives 75.0 and shows the
        // extra-high bitmap.
        if (persentLevelOfSignal <= 25)
            currentBitmap = lowLevel;
        if (persentLevelOfSignal > 25 && persentLevelOfSignal <=50)
            currentBitmap = middleLevel;
        if (persentLevelOfSignal > 50 && persentLevelOfSignal < 75)
            currentBitmap = hightLevel;
        if (persentLevelOfSignal >= 75 && persentLevelOfSignal <=100)
            currentBitmap = xHighLevel;

        this.setImageBitmap(currentBitmap);
    }
}
