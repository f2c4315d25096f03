/*
 * Hosts the app's tabs, keeping one fragment per tab under a string tag mapped to its class in
 * FRAGMENTS, and switches tabs by detaching the shown fragment and attaching or adding the
 * requested one. The test tab can receive a mock agent built from intent extras in readMockAgent.
 * activeTag is saved so that after recreation the tab buttons match the fragment the manager
 * restored. First creation also starts background services, the rate-app prompt and the mobile
 * data fail send service, and analytics are told of each resume and pause.
 */
package com.ixtanor.witest.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.kobakei.ratethisapp.RateThisApp;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.fragments.SettingsFragment;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.history.TestResultsFragment;
import com.ixtanor.witest.parcelable.ParcelableAgent;
import com.ixtanor.witest.services.MobileDataFailSendService;
import com.ixtanor.witest.utils.UiUtils;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public final class WiTestTabActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = "WiTestTabActivity";

    /**
     * Mock agent extras; a name or speedtest flag without an address makes readMockAgent throw.
     */
    public static final String EXTRA_MOCK_AGENT_ADDRESS = "mockAgentAddress";
    public static final String EXTRA_MOCK_AGENT_NAME = "mockAgentName";
    public static final String EXTRA_MOCK_AGENT_SPEEDTEST = "mockAgentSpeedtest";
    private static final String ACTIVE_TAG_KEY = "activeTag";

    private static final String INFORMATION_TAG = "information";
    private static final String TEST_TAG = "test";
    private static final String RESULTS_TAG = "test_results";
    private static final String SETTINGS_TAG = "settings";

    /**
     * Maps each tab tag to the fragment class instantiated in replaceFragment; the same tags name
     * the fragments in the fragment manager.
     */
    private static final Map<String, Class<?>> FRAGMENTS = new HashMap<>();
    static {
        FRAGMENTS.put(INFORMATION_TAG, RadioInfoFragment.class);
        FRAGMENTS.put(TEST_TAG, TestTabFragment.class);
        FRAGMENTS.put(RESULTS_TAG, TestResultsFragment.class);
        FRAGMENTS.put(SETTINGS_TAG, SettingsFragment.class);
    }

    /**
     * Kept in a field so the listener stays reachable for as long as the activity is.
     */
    private RateThisAppDialogListener rateThisAppDialogListener;
    private String activeTag;
    /**
     * Null unless the launching intent carries EXTRA_MOCK_AGENT_ADDRESS.
     */
    private ActiveAgent mockAgent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);

        getWindow().setBackgroundDrawable(null);

        // background services
        WiTest.getInstance().startServiceIfNeeded();
        // Must run before replaceFragmentToTestTab, which passes mockAgent to the test tab.
        readMockAgent();

        if (savedInstanceState == null) {
            replaceFragmentToTestTab();
            rateThisAppDialogListener = new RateThisAppDialogListener();
            RateThisApp.weakSetDialogResultListener(rateThisAppDialogListener);
            RateThisApp.onStart(this);
            RateThisApp.showRateDialogIfNeeded(this);
        } else {
			// The fragment manager restores the fragments itself, so only the button states need
			// refreshing.
			activeTag = savedInstanceState.getString(ACTIVE_TAG_KEY);
            activateTab();
        }
        UiUtils.from(this).setOnClickListener(this).withViews(R.id.information, R.id.test,
                R.id.results, R.id.settings, R.id.share);
        if (savedInstanceState == null) {
            MobileDataFailSendService.start(this);
        }
    }

    private void readMockAgent() {
        Intent intent = getIntent();
        String mockAgentAddress = null;

        // An address is required whenever any other mock extra is present; with no mock extras
        // mockAgent stays null.
        if (!intent.hasExtra(EXTRA_MOCK_AGENT_ADDRESS)) {
            if (intent.hasExtra(EXTRA_MOCK_AGENT_NAME) ||
                    intent.hasExtra(EXTRA_MOCK_AGENT_SPEEDTEST)) {
                throw new RuntimeException("No EXTRA_MOCK_AGENT_ADDRESS found");
            }
        } else {
            mockAgentAddress = intent.getStringExtra(EXTRA_MOCK_AGENT_ADDRESS);
            String mockAgentName = intent.getStringExtra(EXTRA_MOCK_AGENT_NAME);
            // A missing name defaults to "MockAgent"; the port is fixed at 80 and the location at
            // latitude 0, longitude 0.
            if (mockAgentName == null) {
                mockAgentName = "MockAgent";
            }
            boolean speedtest = intent.getBooleanExtra(EXTRA_MOCK_AGENT_SPEEDTEST, false);

            ActiveAgent mockAgent = new ActiveAgent();
            mockAgent.setAddress(mockAgentAddress);
            mockAgent.setName(mockAgentName);
            mockAgent.setPort(80);
            mockAgent.setSpeedtest(speedtest);
            GeoAddress geoAddress = new GeoAddress();
            geoAddress.setLatitude(0.0);
            geoAddress.setLongitude(0.0);
            mockAgent.setGeoAddress(geoAddress);

            this.mockAgent = mockAgent;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ACTIVE_TAG_KEY, activeTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test:
                replaceFragmentToTestTab();
                break;
            case R.id.information:
                replaceFragment(INFORMATION_TAG, null);
                break;
            case R.id.results:
                replaceFragment(RESULTS_TAG, null);
                break;
            case R.id.settings:
                replaceFragment(SETTINGS_TAG, null);
                break;
            case R.id.share:
                WiTest.getInstance().sendApplication();
                break;
        }
    }

    private void replaceFragmentToTestTab() {
        // Without a mock agent the arguments stay null, so TestTabFragment talks to the real
        // server.
        Bundle args = null;
        if (mockAgent != null) {
            args = new Bundle();
            ParcelableAgent parcelableAgent = new ParcelableAgent(mockAgent);
            args.putParcelable(TestTabFragment.ARG_MOCK_AGENT, parcelableAgent);
        }
        replaceFragment(TEST_TAG, args);
    }

    /**
     * Detaching keeps a tab's fragment and its state in the manager, so returning to a tab
     * reattaches the same instance; args are used only when the fragment is first created and are
     * ignored for an existing one.
     */
    private void replaceFragment(String tag, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment activeFragment = fm.findFragmentByTag(activeTag);
        Fragment desiredFragment = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (activeFragment != null) {
            transaction.detach(activeFragment);
        }
        if (desiredFragment == null) {
            transaction.add(R.id.container, Fragment.instantiate(this, FRAGMENTS.get(tag).getName(),
                    args), tag);
        } else {
            transaction.attach(desiredFragment);
        }
        // commit runs the transaction later, but activeTag and the buttons are updated at once.
        transaction.commit();
        activeTag = tag;
        activateTab();
    }

    /**
     * Disables the shown tab's button and enables the other three; a tag outside the four known
     * ones leaves the buttons unchanged.
     */
    private void activateTab() {
        UiUtils uiUtils = UiUtils.from(this);
        if (TEST_TAG.equals(activeTag)) {
            uiUtils.setEnabled(true).withViews(R.id.information, R.id.results, R.id.settings);
            uiUtils.setEnabled(false).withViews(R.id.test);
        } else if (INFORMATION_TAG.equals(activeTag)) {
            uiUtils.setEnabled(true).withViews(R.id.test, R.id.results, R.id.settings);
            uiUtils.setEnabled(false).withViews(R.id.information);
        } else if (RESULTS_TAG.equals(activeTag)) {
            uiUtils.setEnabled(true).withViews(R.id.information, R.id.test, R.id.settings);
            uiUtils.setEnabled(false).withViews(R.id.results);
        } else if (SETTINGS_TAG.equals(activeTag)) {
            uiUtils.setEnabled(true).withViews(R.id.information, R.id.test, R.id.results);
            uiUtils.setEnabled(false).withViews(R.id.settings);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics are told of each resume and pause, paired across onResume and onPause.
        YandexMetrica.onResumeActivity(this);
    }

    @Override
    protected void onPause() {
        YandexMetrica.onPauseActivity(this);
        super.onPause();
    }

    private static class RateThisAppDialogListener implements RateThisApp.DialogResultListener {

        @Override
        public void onDialogResult(RateThisApp.DialogResult result) {
            WiTest wiTest = WiTest.getInstance();
            // The event name is the lower-cased string form of the dialog result.
            String event = result.toString().toLowerCase();
            wiTest.getAnalytics().sendEvent("ratethisapp", event);
        }

    }

}
