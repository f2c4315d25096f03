/*
 * Inflates the result-details layout and fills it from a GeotaggedResult. inflateAndConfigureView
 * first binds the annotated fields through ButterKnife, then writes the provider name, date, time,
 * ping, download and upload speeds and agent IP. Last, it shows or hides the nearby-results
 * button. The fields are valid only after that binding, and they keep pointing at the most
 * recently inflated view.
 */
package com.ixtanor.witest.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixtanor.witest.R;
import com.ixtanor.witest.general.result.GeotaggedResult;
import com.ixtanor.witest.utils.PingFormat;
import com.ixtanor.witest.utils.SpeedFormatter;

import java.text.DateFormat;
import java.text.NumberFormat;

public class ResultDetailsViewCreator {

    /**
     * Package-private, not private, so the injector in this package can assign it. Each id must
     * exist in the inflated layout or binding fails.
     */
    @InjectView(R.id.providerLogo)
    ImageView providerLogo;
    @InjectView(R.id.textProviderName)
    TextView textProviderName;

    @InjectView(R.id.testDate)
    TextView testDate;
    @InjectView(R.id.testTime)
    TextView testTime;

    @InjectView(R.id.result_ping_data)
    TextView resultPingData;
    @InjectView(R.id.result_ping_measurement)
    TextView resultPingMeasurement;

    @InjectView(R.id.result_download_data)
    TextView resultDownloadData;
    @InjectView(R.id.result_download_measurement)
    TextView resultDownloadMeasurement;

    @InjectView(R.id.result_upload_data)
    TextView resultUploadData;
    @InjectView(R.id.result_upload_measurement)
    TextView resultUploadMeasurement;

    @InjectView(R.id.testAgentIp)
    TextView testAgentIp;

    @InjectView(R.id.resultsNearbyButton)
    Button resultsNearbyButton;

    public View inflateAndConfigureView(Context context, LayoutInflater inflater,
                                        final GeotaggedResult result,
                                        boolean showResultsNearbyButton,
                                        View.OnClickListener showResultsNearbyClickListener) {

        // No parent is given, so the view is not attached here. The dialog builder attaches it
        // later.
        View contentView = inflater.inflate(R.layout.result_details_dialog_content, null);
        // Must come before any field is touched, since every field is null until binding.
        ButterKnife.inject(this, contentView);

        textProviderName.setText(result.getProviderName());

        // SHORT styles in the default locale. Date and time text is built as the string prefix,
        // then ": ", then the formatted timestamp.
        DateFormat dayFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        testDate.setText(context.getString(R.string.date_field_prefix) + ": " + dayFormat.format(result.getTimestamp()));
        testTime.setText(context.getString(R.string.time_field_prefix) + ": " + timeFormat.format(result.getTimestamp()));

        // A null delay leaves the ping value blank. The measurement label next to it is not
        // changed here.
        String pingStr = "";
        NumberFormat format = PingFormat.getNumberFormat();
        if (result.getTwoWayDelay() != null) {
            pingStr = format.format(result.getTwoWayDelay());
        }
        resultPingData.setText(pingStr);

        SpeedFormatter speedFormatter = new SpeedFormatter(context.getResources());

        // Speed values and unit suffixes both come from SpeedFormatter. With no speed, only the
        // value is blanked, and the unit label keeps whatever the layout holds.
        Double downSpeed = result.getDownloadSpeed();
        if (downSpeed != null) {
            resultDownloadData.setText(speedFormatter.formatValue(downSpeed));
            resultDownloadMeasurement.setText(speedFormatter.getUnitSuffix(downSpeed));
        } else {
            resultDownloadData.setText("");
        }

        Double upSpeed = result.getUploadSpeed();
        if (upSpeed != null) {
            resultUploadData.setSingleLine(false);
            resultUploadData.setSingleLine(true);
            resultUploadData.setText(speedFormatter.formatValue(upSpeed));
            resultUploadMeasurement.setText(speedFormatter.getUnitSuffix(upSpeed));
        } else {
            resultUploadData.setText("");
        }

        // The agent IP prefix is followed by a single space with no colon, unlike the date and
        // time. With no IP, the view keeps its layout text.
        if (result.getAgentIp() != null) {
            testAgentIp.setText(context.getString(R.string.agent_ip_field_prefix) + " " + result.getAgentIp());
        }

        if (showResultsNearbyButton) {
            resultsNearbyButton.setOnClickListener(showResultsNearbyClickListener);
        } else {
            // GONE also removes the button's space from the layout. The listener is not set in
            // this branch.
            resultsNearbyButton.setVisibility(View.GONE);
        }

        return contentView;
    }
}
