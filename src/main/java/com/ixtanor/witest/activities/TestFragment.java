/*
 * Runs and displays a network test made of ping, download and upload stages. A TestTask is created
 * from the parent's current agent, the central server and a location tracker, then submitted to
 * the app executor. The fragment follows it through observers of its state and per-stage progress,
 * and drives a speedometer, a line graph, a progress bar, three info panels and a rating. onCreate
 * restores flags and the task reference from the arguments or saved state, and onActivityCreated
 * finds the views. onStart adds a one-shot layout listener that places the graph, connects
 * observers and starts a test if requested. Observers are dropped in onDestroyView and
 * restartTest, and the stage observer replaces the ping and speed progress observers as stages
 * change.
 */
package com.ixtanor.witest.activities;

import achartengine.GraphicalView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.core.CentralServer;
import com.ixtanor.witest.core.NetworkSpeedTest;
import com.ixtanor.witest.core.PingTest;
import com.ixtanor.witest.core.TestTask;
import com.ixtanor.witest.entity.Value;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.fragments.SelectSpeedLimitDialog;
import com.ixtanor.witest.fragments.TrackedFragment;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.graph.LineGraph;
import com.ixtanor.witest.history.TestResultsFragment;
import com.ixtanor.witest.location.LocationTracker;
import com.ixtanor.witest.utils.AppendOnlyList;
import com.ixtanor.witest.utils.Logger;
import com.ixtanor.witest.utils.PingFormat;
import com.ixtanor.witest.utils.RatingHelper;
import com.ixtanor.witest.utils.SpeedFormatter;
import com.ixtanor.witest.utils.UiUtils;
import com.ixtanor.witest.views.SlidingFrameLayout;
import com.ixtanor.witest.views.Speedometer;
import com.ixtanor.witest.views.TestInfoHelper;

import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

import org.xml.sax.SAXException;

import ru.ixtanor.wiandroidlib.events.MtpObserver;
import ru.ixtanor.wiandroidlib.events.Observable;
import ru.ixtanor.wiandroidlib.operations.ExecutionState;
import ru.ixtanor.wiandroidlib.operations.ExtraDataOperationState;
import ru.ixtanor.wiandroidlib.utils.ParcelableReference;

/**
 * The main fragment for test measurement
 *
 */
public class TestFragment extends TrackedFragment implements View.OnClickListener {
    /**
     * Bundle keys used by onSaveInstanceState and restoreInstanceState; LAST_RESULT_ID is written
     * only when lastResultId is non-null.
     */
    private static final String LAST_RESULT_ID = "lastResultId";
    /**
     * Read from the fragment arguments on first creation or from saved state; when true, a test
     * starts once the first layout pass has placed the graph.
     */
    public static final String NEED_BEGIN_TEST = "needBeginTest";
    private static final String KEY_TEST_TASK = "testTask";
    /**
     * Saved so that a recreated fragment does not repeat the error toast already shown for the
     * current run.
     */
    private static final String KEY_EXCEPTION_TOAST_SHOWN = "exceptionToastShown";
    private static final Random RANDOM = new Random();
    /**
     * Unit label appended to ping values; loaded from resources in onCreateView.
     */
    private String ms;
    private String kbps;
    private String mbps;
    /**
     * Progress observer of the current download or upload; created at DOWNLOAD_STARTED, replaced
     * at UPLOAD_STARTED, null before the first download stage.
     */
    private SpeedTestProgressUpdater speedTestProgressUpdater;
    /**
     * Created at PING_STARTED and disconnected at PING_FINISHED or in disconnectObservers.
     */
    private PingProgressObserver pingProgressObserver;
    /**
     * Result object of the current TestTask, set whenever a task is created or restored;
     * shareResult and the operator name observer read it.
     */
    private WiTestResult testResult;
    /**
     * The parent fragment, cast in onAttach and cleared in onDetach; it supplies the agent for
     * each new TestTask.
     */
    private AgentsRetriever agentsRetriever;
    private boolean needBeginTest;
    /**
     * Kept across recreation only when non-null.
     */
    private Long lastResultId;
    private SpeedFormatter speedFormatter;
    private Speedometer speedometer;
    private TestInfoHelper pingInfoView;
    private TestInfoHelper downloadInfoView;
    private TestInfoHelper uploadInfoView;
    private TextView tvProviderName;
    private CentralServer centralServer;
    /**
     * Chart view built from line in initViews and added to fl once, inside the first layout
     * callback.
     */
    private GraphicalView view;
    private LineGraph line = new LineGraph();
    private NetworkOperationFailListener testNetworkFailListener;
    /**
     * True while the speedometer frame is slid down and the shadow shown; makes
     * setSpeedometerDisable and setSpeedometerEnable act only on a real change.
     */
    private boolean speedometerDisabled = false;
    /**
     * True until onStart registers the layout listener; onDestroyView sets it back so a new view
     * hierarchy gets the listener again.
     */
    private boolean isViewsNotCreated = true;
    private SlidingFrameLayout fl;
    private FrameLayout ll;
    private View llShadow;
    private ProgressBar progressBar;
    private TextView progressText;
    private boolean exceptionToastShown;
    private LocationTracker locationTracker;
    /**
     * Keeps the running TestTask across fragment recreation under KEY_TEST_TASK; onResume and
     * onSaveInstanceState are forwarded to it.
     */
    private ParcelableReference<TestTask> testTaskRef;

    /**
     * Registered in onStart and unregistered in onStop, so the speed limit label is refreshed only
     * while the fragment is started.
     */
    private final BroadcastReceiver speedLimitChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSpeedLimitChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads the arguments, later ones the saved state; exceptionToastShown
        // comes only from saved state and otherwise stays false.
        if (savedInstanceState == null) {
            restoreInstanceState(getArguments());
        } else {
            restoreInstanceState(savedInstanceState);
            exceptionToastShown = savedInstanceState.getBoolean(KEY_EXCEPTION_TOAST_SHOWN, false);
        }
        locationTracker = new LocationTracker(WiTest.getInstance());
        // The parent must be a TestTabFragment, or the cast throws; its central server is passed
        // to every new TestTask.
        centralServer = ((TestTabFragment) getParentFragment()).getCentralServer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources r = getActivity().getResources();
        // Unit strings and the speed formatter are loaded before inflation so that later observers
        // can format values.
        ms = r.getString(R.string.ms);
        kbps = r.getString(R.string.kBitPs);
        mbps = r.getString(R.string.mBitPs);
        speedFormatter = new SpeedFormatter(getResources());
        return inflater.inflate(R.layout.test_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are detached so that no update touches views of the destroyed hierarchy; the
        // flag reset makes the next onStart register the layout listener again.
        disconnectObservers();
        isViewsNotCreated = true;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The same parent must implement AgentsRetriever, or this cast throws.
        agentsRetriever = (AgentsRetriever) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        agentsRetriever = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All view lookups happen here, after onCreateView returned the hierarchy; fl, ll,
        // progressBar and progressText must be set before the layout listener in onStart or
        // prepareStartTest use them.
        initViews();

        fl = (SlidingFrameLayout) getView().findViewById(R.id.frame);
        ll = (FrameLayout) getView().findViewById(R.id.container);
        llShadow = getView().findViewById(R.id.shadowMapView);
        // With duration 0 the shadow becomes transparent at once; startShadowAnimation later fades
        // it to 1 when the speedometer is disabled.
        ViewPropertyAnimator.animate(llShadow).alpha(0f).setDuration(0).start();
        progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        progressText = (TextView) getView().findViewById(R.id.progress_text);

    }

    private void restoreInstanceState(Bundle instanceState) {
        // A null bundle or a missing key both give false.
        needBeginTest = instanceState != null && instanceState.getBoolean(NEED_BEGIN_TEST);
        // containsKey keeps lastResultId null, not 0, when nothing was stored.
        if (instanceState != null && instanceState.containsKey(LAST_RESULT_ID)) {
            lastResultId = instanceState.getLong(LAST_RESULT_ID);
        }
        // The reference is built even for a null bundle; a non-null object here means a task
        // survived recreation, so its result is reattached without starting a new test.
        testTaskRef = new ParcelableReference<TestTask>(instanceState, KEY_TEST_TASK);
        if (testTaskRef.getObject() != null) {
            testResult = testTaskRef.getObject().getResult();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle is forwarded to the task reference and to the shared signal strength listener
        // manager; the manager's matching stop call is in onStop.
        testTaskRef.onResume();
        WiTest.getInstance().getSignalStrengthsListenerManager().onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isViewsNotCreated) {
            // Graph size depends on the measured speedometer, so the work waits for a layout pass.
            // Example: speedometer 800x600 and container height 1000 give a graph of 800x300 at
            // the bottom centre, margins of 200 left and 100 top and bottom, and a slide distance
            // of 500.
            speedometer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int viewWidth = speedometer.getWidth();
                    int viewHeight = speedometer.getHeight();
                    int containerHeight = ll.getHeight();
                    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(viewWidth, viewHeight / 2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    line.setMargins(viewWidth / 4, viewWidth / 8, 0, viewWidth / 8);
                    line.init(Color.WHITE);
                    fl.addView(view, 0, fParams);
                    // The listener removes itself, so the chart view is added only once per view
                    // hierarchy.
                    speedometer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    fl.setDisplacementPixels(containerHeight / 2);
                    // setSpeedometerDisable acts only when the flag is false, so a disabled state
                    // carried over from before is cleared first and then applied again to the new
                    // views without animation.
                    if (speedometerDisabled) {
                        speedometerDisabled = false;
                        setSpeedometerDisable(false);
                    }
                    // Observers connect only after layout so that their first updates reach sized
                    // views; a requested test then starts.
                    connectObservers();
                    startTestIfNeed();
                }
            });
            isViewsNotCreated = false;
        }

        // Paired with the unregisterReceiver call in onStop.
        getActivity().registerReceiver(speedLimitChanged, new IntentFilter(WiTest.ACTION_SPEED_LIMIT_CHANGED));
        locationTracker.startTracking();

    }

    /**
     * The flag is cleared after starting so that a later call or a saved state does not start a
     * second test.
     */
    public void startTestIfNeed() {
        if (needBeginTest) {
            prepareStartTest();
            needBeginTest = false;
        }
    }

    @Override
    public void onStop() {
        // Unregistering mirrors onStart, and the signal manager gets the stop that matches
        // onResume's call.
        getActivity().unregisterReceiver(speedLimitChanged);
        WiTest.getInstance().getSignalStrengthsListenerManager().onStop(this);
        super.onStop();
        locationTracker.stopTracking();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NEED_BEGIN_TEST, needBeginTest);
        if (lastResultId != null) {
            outState.putLong(LAST_RESULT_ID, lastResultId);
        }
        testTaskRef.onSaveInstanceState(outState);
        outState.putBoolean(KEY_EXCEPTION_TOAST_SHOWN, exceptionToastShown);
    }

    /**
     * Called by the speed limit receiver; rebuilds the label from the current limit.
     */
    private void onSpeedLimitChanged() {
        UiUtils.from(this).setText(getString(R.string.message_speed_limit, WiTest.getInstance().getSpeedLimit().getText()))
                .withViews(R.id.speed_limit);
    }

    private void initViews() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');

        speedometer = (Speedometer) getView().findViewById(R.id.speedometer);
        pingInfoView = new TestInfoHelper(getView().findViewById(R.id.testInfoPing))
                .setTextInfoResultDataId(R.id.result_ping_data)
                .setTextInfoResultMeasurementId(R.id.result_ping_measurement)
                .setTextInfoTitleId(R.id.textInfoTitlePing);
        pingInfoView.setTitle(getString(R.string.ping));
        downloadInfoView = new TestInfoHelper(getView().findViewById(R.id.testInfoDownload))
                .setTextInfoResultDataId(R.id.result_download_data)
                .setTextInfoResultMeasurementId(R.id.result_download_measurement)
                .setTextInfoTitleId(R.id.textInfoTitleDownload);
        downloadInfoView.setTitle(getString(R.string.download));
        uploadInfoView = new TestInfoHelper(getView().findViewById(R.id.testInfoUpload))
                .setTextInfoResultDataId(R.id.result_upload_data)
                .setTextInfoResultMeasurementId(R.id.result_upload_measurement)
                .setTextInfoTitleId(R.id.textInfoTitleUpload);
        uploadInfoView.setTitle(getString(R.string.upload));
        tvProviderName = (TextView) getView().findViewById(R.id.textProviderName);

        // The chart view is created here but attached to fl only in the layout listener in
        // onStart.
        view = line.getView(WiTest.getInstance());

        UiUtils utils = UiUtils.from(this);
        // set limit text
        utils.setText(getString(R.string.message_speed_limit,
                WiTest.getInstance().getSpeedLimit().getText())).withViews(R.id.speed_limit);
        // set on click listeners
        utils.setOnClickListener(this).withViews(R.id.buttonStartTest, R.id.buttonShareResult, R.id.speed_limit);
    }

    /**
     * Dispatches the three click targets registered in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonStartTest:
                restartTest();
                break;
            case R.id.speed_limit:
                selectSpeedLimit();
                break;
            case R.id.buttonShareResult:
                shareResult();
                break;
        }
    }

    private void shareResult() {
        // Sends only when a result exists and has an id; otherwise the tap does nothing.
        if (testResult != null && testResult.getId() != null) {
            WiTest.getInstance().sendResult(testResult.getId());
        }
    }

    private void restartTest() {
        // The old task's observers are detached and the reference cleared, so prepareStartTest
        // creates and submits a new task instead of reusing the old one.
        if (testTaskRef.getObject() != null) {
            disconnectObservers();
        }
        testTaskRef.setObject(null);
        prepareStartTest();
    }

    private void selectSpeedLimit() {
        new SelectSpeedLimitDialog().show(getFragmentManager(), "select_speed_limit");
    }

    /**
     * Returns true only when the state actually changed; anim false applies the slide and shadow
     * at once, as when restoring after layout.
     */
    private boolean setSpeedometerDisable(boolean anim) {
        boolean changed = true;
        if (!speedometerDisabled) {
            fl.toggleSlideDown(anim);
            startShadowAnimation(1, anim);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            speedometerDisabled = true;
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * Mirror of setSpeedometerDisable: slides the frame back up, hides the shadow and shows the
     * progress views, returning true only on a change.
     */
    private boolean setSpeedometerEnable(boolean anim) {
        boolean changed = false;
        if (speedometerDisabled) {
            fl.toggleSlideUp(anim);
            startShadowAnimation(0, anim);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            speedometerDisabled = false;
            changed = true;
        }
        return changed;

    }

    private void startShadowAnimation(int alpha, boolean anim) {
        // Animated fades use the same 3000 ms as the delay before results appear in
        // prepareFinishStartTest.
        ViewPropertyAnimator.animate(llShadow).alpha(alpha).setDuration(anim ? 3000 : 0).start();
    }

    /**
     * The order matters here: the UI is reset first, then a task is created and submitted only if
     * none exists, and only then are observers connected to it.
     */
    private void prepareStartTest() {
        UiUtils.from(this).setVisibility(View.GONE).withViews(R.id.resultsLayout);
        speedometer.reset();
        // Zero progress also shrinks the progress text to zero width.
        updateProgressBarAndText(0);

        setSpeedometerEnable(true);

        pingInfoView.resetView();
        downloadInfoView.resetView();
        uploadInfoView.resetView();

        // Cleared so that an error in the new run shows its own toast.
        exceptionToastShown = false;

        setResultRating(0);
        startTestIfNeeded();
        connectObservers();

    }

    private void prepareFinishStartTest() {
        // The running stage observer adds keep-screen-on on each update; it is cleared here when
        // the test ends.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The view may be destroyed during the 3000 ms delay, so results are shown only if
                // it still exists.
                if (getView() != null) {
                    UiUtils utils = UiUtils.from(TestFragment.this);
                    utils.setVisibility(View.VISIBLE)
                            .setEnabled(true)
                            .withViews(R.id.resultsLayout);
                }
            }
        };

        // If the speedometer had to slide away, results appear after 3000 ms, when the slide and
        // shadow fade are done; if it was already disabled, they appear at once.
        if (setSpeedometerDisable(true)) {
            new Handler().postDelayed(runnable, 3000);
        } else {
            runnable.run();
        }
    }

    /**
     * A null argument disables all three titles; otherwise only the given panel's title is
     * enabled.
     */
    private void switchEnabledInfoView(TestInfoHelper infoView) {
        if (infoView != null) {
            infoView.setTitleEnabled(true);
        }
        if (infoView != pingInfoView) {
            pingInfoView.setTitleEnabled(false);
        }
        if (infoView != downloadInfoView) {
            downloadInfoView.setTitleEnabled(false);
        }
        if (infoView != uploadInfoView) {
            uploadInfoView.setTitleEnabled(false);
        }
    }

    private void updateProgressBarAndText(int value) {
        progressBar.setProgress(value);
        ViewGroup.LayoutParams params = progressText.getLayoutParams();
        // The text width follows the bar's filled part: a 400 px bar at 25 gives 100 px.
        params.width = progressBar.getWidth() * value / 100;
        progressText.setLayoutParams(params);
        progressText.setText(value + "%");
    }

    private void setResult(TestInfoHelper textInfoHelper, double result) {
        // The formatter chooses both the number text and the unit suffix from the value.
        textInfoHelper.setResultValue(speedFormatter.formatValue(result), speedFormatter.getUnitSuffix(result));
    }

    private void setResultRating(double result) {
        UiUtils utils = UiUtils.from(this);
        // The rating comes from the download speed; 0 is passed on reset and on error.
        int rating = RatingHelper.getResultRating(result);
        int resultStatusResId = RatingHelper.getStatusResId(rating);
        int resultTextResId = RatingHelper.getTextResId(rating);
        utils.setText(getText(resultStatusResId)).withViews(R.id.rating_value);
        utils.setText(getText(resultTextResId)).withViews(R.id.rating_text);
        utils.setRating(rating).withViews(R.id.rating_star);
    }


    /**
     * A task is created only when none exists, so a task restored after recreation keeps running
     * and is not submitted twice; the parent must be attached to supply the current agent.
     */
    private void startTestIfNeeded() {
        if (testTaskRef.getObject() == null) {
            testTaskRef.setObject(new TestTask(agentsRetriever.getCurrentAgentObservable().getValue(), centralServer, locationTracker));
            testResult = testTaskRef.getObject().getResult();

            WiTest.getInstance().getExecutor().submit(testTaskRef.getObject());
        }
    }

    private void connectObservers() {
        if (testTaskRef.getObject() != null) {
            TestTask testTask = testTaskRef.getObject();
            // testResult is set together with the task, so the operator name comes from the same
            // run.
            operatorNameUpdater.connect(testResult.getOperatorNameObservable());
            resultUpdater.connect(testTask.getStateObservable());
            testStageUpdater.connect(testTask.getStateObservable());
            // The failure listener is attached only on mobile networks; see
            // createAndConnectTestNetworkListener.
            createAndConnectTestNetworkListener(testTask);
        }
    }

    private void disconnectObservers() {
        operatorNameUpdater.disconnect();
        resultUpdater.disconnect();
        testStageUpdater.disconnect();
        if (speedTestProgressUpdater != null) {
            speedTestProgressUpdater.disconnect();
        }
        if (pingProgressObserver != null) {
            pingProgressObserver.disconnect();
        }
        if (testNetworkFailListener != null) {
            testNetworkFailListener.disconnect();
        }
    }

    private void createAndConnectTestNetworkListener(TestTask testTask) {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // No listener is created when there is no active network or it is not mobile.
        if (active != null && active.getType() == ConnectivityManager.TYPE_MOBILE) {
            testNetworkFailListener = new NetworkOperationFailListener(active.getType());
            testNetworkFailListener.connect(testTask.getStateObservable());
        }
    }

    /**
     * Implemented by the parent fragment; the current agent observable provides the agent for each
     * new TestTask.
     */
    public interface AgentsRetriever {
        List<ActiveAgent> getAllAgents();

        Observable<ActiveAgent> getCurrentAgentObservable();
    }

    /**
     * Shows the operator name reported by the current result in the provider label.
     */
    private MtpObserver<String> operatorNameUpdater = new MtpObserver<String>() {

        @Override
        public void valueUpdated(String result) {
            tvProviderName.setText(result);
        }
    };

    private MtpObserver<ExtraDataOperationState<TestTask.Stage>> resultUpdater =
            new MtpObserver<ExtraDataOperationState<TestTask.Stage>>() {

                @Override
                public void valueUpdated(ExtraDataOperationState<TestTask.Stage> value) {
                    // Once the session is closed, an UPDATE_RESULTS_ACTION broadcast tells
                    // listening receivers to reload stored results.
                    if (value.extraData == TestTask.Stage.SESSION_CLOSED) {
                        getActivity().sendBroadcast(new Intent(TestResultsFragment.UPDATE_RESULTS_ACTION));
                    }

                }
            };

    private MtpObserver<ExtraDataOperationState<TestTask.Stage>> testStageUpdater =
            new MtpObserver<ExtraDataOperationState<TestTask.Stage>>() {

                private NumberFormat pingFormatter = PingFormat.getNumberFormat();

                @Override
                public void valueUpdated(ExtraDataOperationState<TestTask.Stage> state) {
                    // A running state reports stage changes, an error state reports the exception
                    // and resets the display, and success resets the display and fills in the
                    // final values.
                    if (state.executionState == ExecutionState.RUNNING) {
                        if (state.extraData != null) {
                            stageUpdated(state.extraData);
                        }
                        // Added on each running update and cleared in prepareFinishStartTest.
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else if (state.isCompletedWithError()) {
                        if (state.exception != null) {
                            completedWithException(state.exception);
                        }
                        // On error the speed polling is stopped here; on success it was stopped at
                        // UPLOAD_FINISHED.
                        if (speedTestProgressUpdater != null) {
                            speedTestProgressUpdater.disconnect();
                        }
                        prepareFinishStartTest();
                        speedometer.reset();
                        line.resetGraph();
                        view.repaint();
                        // On error the rating falls back to 0; on success setInfoViews sets it
                        // from the download result.
                        setResultRating(0);
                    } else if (state.isCompletedSuccessfully()) {
                        prepareFinishStartTest();
                        speedometer.reset();
                        line.resetGraph();
                        view.repaint();
                        if (state.extraData != null) {
                            setInfoViews(state.extraData);
                        }
                    }

                }

                // Switches the active panel and creates or detaches the per-stage progress
                // observers, then refreshes the panels from the task's result.
                private void stageUpdated(TestTask.Stage stage) {
                    TestTask testTask = testTaskRef.getObject();
                    switch (stage) {
                        case PING_STARTED:
                            switchEnabledInfoView(pingInfoView);
                            pingProgressObserver = new PingProgressObserver(testTask.getPingTest());
                            break;
                        case PING_FINISHED:
                            switchEnabledInfoView(null);
                            // Detaches the ping observer created at PING_STARTED.
                            pingProgressObserver.disconnect();
                            break;
                        case DOWNLOAD_STARTED:
                            // Each direction's graph is cleared so that it plots from its own
                            // start.
                            line.resetGraph();
                            switchEnabledInfoView(downloadInfoView);
                            speedTestProgressUpdater =
                                    new SpeedTestProgressUpdater(downloadInfoView, testTask.getDownloadSpeedTest());
                            break;
                        case DOWNLOAD_FINISHED:
                            switchEnabledInfoView(null);
                            // Shows 100% at the end of each direction whatever the last computed
                            // progress was.
                            updateProgressBarAndText(100);
                            break;
                        case UPLOAD_STARTED:
                            line.resetGraph();
                            switchEnabledInfoView(uploadInfoView);
                            // The download updater is detached before the upload updater replaces
                            // it, so the earlier polling stops.
                            speedTestProgressUpdater.disconnect();
                            speedTestProgressUpdater =
                                    new SpeedTestProgressUpdater(uploadInfoView, testTask.getUploadSpeedTest());
                            break;
                        case UPLOAD_FINISHED:
                            switchEnabledInfoView(null);
                            updateProgressBarAndText(100);
                            if (speedTestProgressUpdater != null) {
                                speedTestProgressUpdater.disconnect();
                            }
                            break;
                    }

                    // Every stage change redraws all panels from the task's result.
                    setInfoViews(stage);
                }

                private void setInfoViews(TestTask.Stage stage) {
                    WiTestResult result = testTaskRef.getObject().getResult();

                    // Each panel is filled when the stage's ordinal is at or past the matching
                    // *_FINISHED constant, so the enum's declaration order decides which results
                    // are shown.
                    if (stage.ordinal() >= TestTask.Stage.PING_FINISHED.ordinal()) {
                        pingInfoView.setResultValue(pingFormatter.format(result.getPingResult()), ms);
                    }

                    if (stage.ordinal() >= TestTask.Stage.DOWNLOAD_FINISHED.ordinal()) {
                        setResult(downloadInfoView, result.getDownloadResult().doubleValue());
                        // The rating is always taken from the download result.
                        setResultRating(result.getDownloadResult().doubleValue());
                        downloadInfoView.setResultDataVisibility(View.VISIBLE);
                    } else {
                        downloadInfoView.setResultDataVisibility(View.GONE);
                    }

                    if (stage.ordinal() >= TestTask.Stage.UPLOAD_FINISHED.ordinal()) {
                        setResult(uploadInfoView, result.getUploadResult().doubleValue());
                        uploadInfoView.setResultDataVisibility(View.VISIBLE);
                    } else {
                        uploadInfoView.setResultDataVisibility(View.GONE);
                    }
                }

                // Picks the message by exception type: IOException gives the connection error,
                // InterruptedException the interrupted message, SAXException the response error,
                // and anything else the unknown error. Only the first error of a run is shown,
                // until prepareStartTest clears the flag.
                private void completedWithException(Exception e) {
                    if (!exceptionToastShown) {
                        int messageResId = R.string.message_unknown_error;

                        if (e instanceof IOException) {
                            messageResId = R.string.message_connect_to_server_error;
                        } else if (e instanceof InterruptedException) {
                            messageResId = R.string.message_test_interrupted_error;
                        } else if (e instanceof SAXException) {
                            messageResId = R.string.message_process_response_error;
                        }
                        String message = getString(messageResId);

                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        Logger.error("myLogs", message, e);
                        exceptionToastShown = true;
                    }

                }

            };

    /**
     * Polls the list of main-stage speed samples every 16 ms on the main looper, plots the running
     * average on the graph, and drives the speedometer and the progress bar.
     */
    private class SpeedTestProgressUpdater extends MtpObserver<Integer> {
        private TestInfoHelper textInfoHelper;
        private NetworkSpeedTest speedTest;
        /**
         * Sum of all samples plotted so far, used for the running average.
         */
        private long processedDetailsSum = 0;
        /**
         * Count of samples already plotted; each update processes only the indices from here up to
         * the new size.
         */
        private int lastProcessedSize;
        private AppendOnlyList<Value> detailsList;
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Re-posts itself every 16 ms; removing pending callbacks first keeps a single polling
         * chain.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                valueUpdated(detailsList.getSizeObservable().getValue());
                handler.removeCallbacks(this);
                handler.postDelayed(this, 16);
            }
        };

        MtpObserver<ExtraDataOperationState<NetworkSpeedTest.Stage>> stageListener
                = new MtpObserver<ExtraDataOperationState<NetworkSpeedTest.Stage>>() {

            @Override
            public void valueUpdated(ExtraDataOperationState<NetworkSpeedTest.Stage> value) {
                // Preparing means the test has not completed and is not yet in its MAIN stage.
                boolean preparing = !value.isCompleted() && value.extraData != NetworkSpeedTest.Stage.MAIN;
                speedometer.setPreparing(preparing);
            }
        };

        private SpeedTestProgressUpdater(TestInfoHelper textInfoHelper, NetworkSpeedTest speedTest) {
            this.textInfoHelper = textInfoHelper;
            this.speedTest = speedTest;
            this.detailsList = speedTest.getDetails().mainChunkSpeeds;

            // Each direction starts with the speedometer at zero.
            speedometer.setSpeed(0);

            // With syncInit set, the current stage is delivered during this call, so the preparing
            // state is correct from the start.
            stageListener.connect(speedTest.getStateObservable(), true);
            // Starts polling; it continues until disconnect removes the callback.
            handler.postDelayed(runnable, 16);
        }

        @Override
        public void valueUpdated(Integer newSize) {
            // With no samples there is nothing to plot, and progress is set to 0 only once the
            // MAIN stage has started.
            if (newSize == 0) {
                if (speedTest.getState().extraData == NetworkSpeedTest.Stage.MAIN) {
                    updateProgressBarAndText(0);
                }
            } else if (newSize >= lastProcessedSize) {
                long value;
                long relTime = 0, avgSpeed = 0;
                long timestamp;
                // Adds one graph point per new sample, with time relative to the main stage start.
                // Example: samples 100, 200 and 300 give sums of 100, 300 and 600, and averages of
                // 100, 150 and 200.
                for (int i = lastProcessedSize; i < newSize; i++) {
                    value = (long) detailsList.get(i).getTestResult();
                    timestamp = detailsList.get(i).getTimestamp();
                    relTime = timestamp - speedTest.getDetails().mainStageStartTimestamp;
                    processedDetailsSum += value;
                    avgSpeed = processedDetailsSum / (i + 1);
                    line.addNewPoints(relTime, avgSpeed);
                }

                long currentTime = System.currentTimeMillis();
                // When time has passed since the last sample, an extra point at the current time
                // with the same average carries the line up to now; this also happens when no new
                // samples arrived.
                if (currentTime - detailsList.get(newSize - 1).getTimestamp() > 0) {
                    relTime = currentTime - speedTest.getDetails().mainStageStartTimestamp;
                    avgSpeed = processedDetailsSum / newSize;
                    line.addNewPoints(relTime, avgSpeed);
                }

                speedometer.setSpeed(avgSpeed);

                // Progress is elapsed main time over the desired duration: 4500 over 9000 gives
                // 50, and anything past the duration is capped at 100.
                int progress = (int) ((double) relTime / (double) speedTest.getDesiredMainDuration() * 100);
                if (progress > 100) progress = 100;
                updateProgressBarAndText(progress);

                view.repaint();
                // Stored after processing, so the next call starts at the first unplotted sample.
                lastProcessedSize = newSize;

                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 16);
            }
        }

        @Override
        public void disconnect() {
            // Stops polling and the stage listener before detaching from the size observable.
            handler.removeCallbacks(runnable);
            stageListener.disconnect();
            super.disconnect();
        }

    }

    /**
     * Shows each individual ping result as soon as it is appended.
     */
    private class PingProgressObserver extends MtpObserver<Integer> {

        private PingTest pingTest;

        public PingProgressObserver(PingTest pingTest) {
            this.pingTest = pingTest;
            connect(pingTest.getDetails().individualResults.getSizeObservable());
        }

        @Override
        public void valueUpdated(Integer size) {
            // An empty list is ignored; otherwise the newest entry, at size - 1, is shown.
            if (size > 0) {
                pingInfoView.setResultValue(pingTest.getDetails().individualResults.get(size - 1)
                        .getTestResult().toString(), ms);
            }
        }

    }
}
