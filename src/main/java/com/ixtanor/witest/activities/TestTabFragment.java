/*
 * Hosts the test tab: it loads the agent list from a CentralServer, or from a MockCentralServer
 * when a mock agent argument is given, and keeps the chosen agent in an Observable that child
 * fragments read through getCurrentAgentObservable. A connectivity broadcast receiver re-runs
 * checkConnectivity, which starts a load when the network is up and no list is known yet, and
 * otherwise sets the start fragment's mode. Load progress flows through loadAgentsTaskObserver,
 * which picks a current agent, sets PREPARING_ERROR or READY_FOR_TEST, and begins a test that was
 * requested before loading finished. Beginning a test swaps the child StartTestFragment for a
 * TestFragment. The flags and agents are saved to and restored from the instance state bundle.
 */
package com.ixtanor.witest.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixtanor.witest.R;
import com.ixtanor.witest.constans.Constants;
import com.ixtanor.witest.core.CentralServer;
import com.ixtanor.witest.core.MockCentralServer;
import com.ixtanor.witest.entity.AllAgents;
import com.ixtanor.witest.fragments.StartTestFragment;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.parcelable.ParcelableAgent;
import com.ixtanor.witest.services.MobileDataFailRegService;
import com.ixtanor.witest.utils.MobileDataEnabledHelper;

import java.util.ArrayList;
import java.util.List;

import ru.ixtanor.wiandroidlib.events.MtpObserver;
import ru.ixtanor.wiandroidlib.events.Observable;
import ru.ixtanor.wiandroidlib.operations.ExtraDataOperationState;

/**
 * Fragment contains {@link StartTestFragment} or {@link TestFragment}.
 * <p/>
 * At first it contains {@link StartTestFragment}. Starts load agents operation, after that allows
 * user to begin test. After user click begin test button, replaces {@link StartTestFragment}
 * with {@link TestFragment}.
 */
public class TestTabFragment extends Fragment implements StartTestFragment.OnActionsListener,
        TestFragment.AgentsRetriever {
    public static final String TAG = "TestTabFragment";

    /**
     * Argument key read in onCreate; a ParcelableAgent stored under it makes this fragment use a
     * MockCentralServer instead of the real destination.
     */
    public static final String ARG_MOCK_AGENT = "mockAgent";

    /**
     * Child fragment tags; setStartTestFragmentMode finds the start fragment only through
     * TAG_START_TEST_FRAGMENT.
     */
    private static final String TAG_START_TEST_FRAGMENT = "startTestFragment";
    private static final String TAG_TEST_FRAGMENT = "testFragment";

    /** bool */
    private static final String TEST_HAS_BEGAN = "testHasBegan";
    /** bool */
    private static final String NEED_BEGIN_TEST_KEY = "needBeginTest";
    /** List<ActiveAgent> */
    private static final String AVAILABLE_AGENTS_KEY = "availableAgents";
    /** ActiveAgent */
    private static final String CURRENT_AGENT_KEY = "currentAgent";

    /**
     * A null value means no agent has been chosen yet, which makes onBeginTest defer the test and
     * lets the load observer fill in an agent.
     */
    private Observable<ActiveAgent> currentAgentObservable = new Observable<>(null);
    /**
     * Stays null until a load succeeds or a saved list is restored; checkConnectivity treats null
     * as "not loaded yet".
     */
    private List<ActiveAgent> availableAgentList;
    private boolean testHasBegan;
    private boolean needBeginTest; // begin test as soon as agents are loaded
    /**
     * Not saved, so the mobile data fail service is started at most once per fragment instance.
     */
    private boolean mobileFailRegistered;

    private CentralServer centralServer;
    /**
     * Non-null only while a load is in flight; the observer clears it on completion so that the
     * next loadAgents call starts a fresh task.
     */
    private CentralServer.LoadAgentsTask loadAgentsTask;
    private MtpObserver<ExtraDataOperationState<AllAgents>> loadAgentsTaskObserver =
            new MtpObserver<ExtraDataOperationState<AllAgents>>() {
                @Override
                public void valueUpdated(ExtraDataOperationState<AllAgents> state) {
                    if (state.isPendingOrRunning()) {
                        setStartTestFragmentMode(StartTestFragment.Mode.PREPARING_FOR_TEST);
                    } else if (state.isCompletedSuccessfully()) {
                        AllAgents agentsList = state.extraData;
                        List<ActiveAgent> availableAgents = agentsList.getAvailableAgents();
                        // Only fills an empty slot, so a restored or user-chosen agent survives a
                        // reload. Example: with no current agent, the server naming none and the
                        // list [A, B], A becomes current.
                        if (currentAgentObservable.getValue() == null ) {
                            ActiveAgent currentAgent = agentsList.getCurrentAgent();
                            if (currentAgent == null && availableAgents != null &&
                                    !availableAgents.isEmpty()) {
                                currentAgent = availableAgents.get(0);
                            }
                            currentAgentObservable.setValue(currentAgent);
                        }
                        // May be set to null if the server result carries no list, in which case
                        // checkConnectivity will load again on the next call.
                        availableAgentList = availableAgents;
                    }

                    // Runs after both success and failure; a failed load with no restored agent
                    // leaves the value null and shows PREPARING_ERROR.
                    if (state.isCompleted()) {
						if (currentAgentObservable.getValue() == null) {
							setStartTestFragmentMode(StartTestFragment.Mode.PREPARING_ERROR);
						} else {
							setStartTestFragmentMode(StartTestFragment.Mode.READY_FOR_TEST);
							if (needBeginTest) {
								// Cleared before beginTest so that a later completion cannot start
								// a second test.
								needBeginTest = false;
								beginTest();
							}
						}
                        // Stops updates from the finished task; resetting loadAgentsTask lets
                        // onBeginTest and loadAgents start a new load.
                        disconnect();
                        loadAgentsTask = null;
                    }
                }
            };

    private BroadcastReceiver connectivityChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkConnectivity();
        }
    };
    private NetworkOperationFailListener loadAgentsFailListener;

    public TestTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation nothing is pending; on recreation the flags and agents come back from
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            testHasBegan = false;
            needBeginTest = false;
        } else {
            testHasBegan = savedInstanceState.getBoolean(TEST_HAS_BEGAN);
            needBeginTest = savedInstanceState.getBoolean(NEED_BEGIN_TEST_KEY);

            ArrayList<ParcelableAgent> agentList =
                    savedInstanceState.getParcelableArrayList(AVAILABLE_AGENTS_KEY);
            availableAgentList = ParcelableAgent.createAgentsList(agentList);

            ParcelableAgent parcelableAgent =
                    savedInstanceState.getParcelable(CURRENT_AGENT_KEY);
            // The key is absent when no agent was chosen, because onSaveInstanceState writes it
            // only for a non-null agent.
            ActiveAgent currentAgent = parcelableAgent != null ? parcelableAgent.getAgent() : null;
            currentAgentObservable.setValue(currentAgent);
        }
        // The start fragment is added only on first creation; after recreation the child fragment
        // manager restores whichever child was showing.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            StartTestFragment startTestFragment = new StartTestFragment();
            transaction.replace(R.id.container, startTestFragment, TAG_START_TEST_FRAGMENT);
            transaction.commit();
        }

        ParcelableAgent mockAgent = getArguments() == null ? null
                : (ParcelableAgent) getArguments().getParcelable(ARG_MOCK_AGENT);
        centralServer = mockAgent == null ? new CentralServer(getString(R.string.destination))
                : new MockCentralServer(mockAgent.getAgent());



        // Registered on the activity here and unregistered in onDestroy; the two calls must stay
        // paired.
        getActivity().registerReceiver(connectivityChangedReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // Evaluates the current network at once instead of waiting for a broadcast.
        checkConnectivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(connectivityChangedReceiver);
        // Stops load updates from reaching a destroyed fragment; the fail listener is disconnected
        // for the same reason.
        loadAgentsTaskObserver.disconnect();
        if (loadAgentsFailListener != null) {
            loadAgentsFailListener.disconnect();
        }
    }

    public CentralServer getCentralServer() {
        return centralServer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_tab_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(TEST_HAS_BEGAN, testHasBegan);
        outState.putBoolean(NEED_BEGIN_TEST_KEY, needBeginTest);

        ArrayList<ParcelableAgent> agentList =
                ParcelableAgent.createParcelableAgentsList(availableAgentList);
        outState.putParcelableArrayList(AVAILABLE_AGENTS_KEY, agentList);

        // Omitted when null, which onCreate maps back to a null current agent.
        if (currentAgentObservable.getValue() != null) {
            outState.putParcelable(CURRENT_AGENT_KEY,
                    new ParcelableAgent(currentAgentObservable.getValue()));
        }
    }

    /**
     * Opens the agents map with request code 1 only when both a current agent and the agent list
     * exist; otherwise a toast reports an empty server list.
     */
    @Override
    public void onShowServersMap() {
        Intent intent = new Intent(getActivity(), AgentsMapActivity.class);
        if (currentAgentObservable.getValue() != null) {
            ParcelableAgent parcelableAgent =
                    new ParcelableAgent(currentAgentObservable.getValue());
            intent.putExtra(Constants.EXTRA_CURRENT_AGENT, parcelableAgent);
        }
        if (availableAgentList != null) {
            ArrayList<ParcelableAgent> agentList =
                    new ArrayList<>(availableAgentList.size());
            for (ActiveAgent activeAgent : availableAgentList) {
                agentList.add(new ParcelableAgent(activeAgent));
            }
            intent.putExtra(Constants.EXTRA_AVAILABLE_AGENTS, agentList);
        }
        if (intent.hasExtra(Constants.EXTRA_CURRENT_AGENT) &&
                intent.hasExtra(Constants.EXTRA_AVAILABLE_AGENTS)) {
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getActivity(), getString(R.string.message_servers_list_empty),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled map or a missing result leaves the current agent unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String chosenAgentName =
                data.getStringExtra(Constants.EXTRA_CHOSEN_AGENT_NAME);

        // Matches by name; when no agent matches, the previous current agent is kept and its
        // address is shown.
        for (ActiveAgent agent : availableAgentList) {
            if (agent.getName().equals(chosenAgentName)) {
                currentAgentObservable.setValue(agent);
                break;
            }
        }

        Toast.makeText(getActivity(), currentAgentObservable.getValue().getAddress(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBeginTest() {
        // With no agent yet, the request is remembered in needBeginTest and the load observer
        // begins the test once an agent is set.
        if (currentAgentObservable.getValue() == null) {
            needBeginTest = true;
            // Starts a load only when none is running; a running load will begin the test on its
            // own, so the user is just told to wait.
            if (loadAgentsTask == null) {
                loadAgents();
            } else {
                Toast.makeText(getActivity(), R.string.message_test_will_start_after_prepare,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            beginTest();
        }
    }

    /**
     * Replaces the start fragment with a TestFragment told to begin at once; after this
     * setStartTestFragmentMode finds no start fragment and does nothing.
     */
    private void beginTest() {
        testHasBegan = true;

        Bundle args = new Bundle();
        args.putBoolean(TestFragment.NEED_BEGIN_TEST, true);

        TestFragment testFragment = new TestFragment();
        testFragment.setArguments(args);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.container, testFragment, TAG_TEST_FRAGMENT);
        // A load may complete after the state was saved; the saved state still asks to begin.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Observable<ActiveAgent> getCurrentAgentObservable() {
        return currentAgentObservable;
    }

    @Override
    public List<ActiveAgent> getAllAgents() {
        return availableAgentList;
    }

    /**
     * Returns the load already in flight instead of starting a second one, so checkConnectivity
     * and onBeginTest can both call it.
     */
    public CentralServer.LoadAgentsTask loadAgents() {
        if (loadAgentsTask == null) {
            loadAgentsTask = centralServer.loadAgents();
            // Posted, not delivered at once: a load that has already ended would otherwise clear
            // loadAgentsTask before it is returned and set the mode before StartTestFragment is added.
            loadAgentsTaskObserver.connect(loadAgentsTask.getStateObservable(),
                    false);
        }
        return loadAgentsTask;
    }

    /**
     * Does nothing when the start fragment is not attached under its tag, for example after a test
     * has begun.
     */
    private void setStartTestFragmentMode(StartTestFragment.Mode mode) {
        StartTestFragment startTestFragment = (StartTestFragment) getChildFragmentManager()
                .findFragmentByTag(TAG_START_TEST_FRAGMENT);
        if (startTestFragment != null) {
            startTestFragment.setMode(mode);
        }
    }

    /**
     * Decides between loading agents, marking the start fragment ready, or reporting why no
     * network is available.
     */
    private void checkConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean networkAvailable = (info != null && info.isConnected());
        if (networkAvailable) {
            // A known list means loading already succeeded, so the start fragment only needs to be
            // marked ready.
            if (availableAgentList == null) {
                CentralServer.LoadAgentsTask loadAgentsTask = loadAgents();
                // Over mobile data a fail listener also watches the load, keyed by the network
                // type.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Each such call replaces the stored listener; onDestroy disconnects whichever
                    // one is stored here.
                    loadAgentsFailListener = new NetworkOperationFailListener(info.getType());
                    loadAgentsFailListener.connect(loadAgentsTask.getStateObservable());
                }
            } else {
                setStartTestFragmentMode(StartTestFragment.Mode.READY_FOR_TEST);
            }
        } else {
            setStartTestFragmentMode(StartTestFragment.Mode.NO_NETWORKS_AVAILABLE);
            // A null NetworkInfo means there is no active network at all, so the radios themselves
            // are checked.
            if (info == null) {
                MobileDataEnabledHelper mobileDataEnabledHelper = new MobileDataEnabledHelper();
                WifiManager wifiManager = (WifiManager) getActivity().getSystemService(
                        Context.WIFI_SERVICE);
                boolean wifiEnabled = wifiManager.isWifiEnabled();
                boolean mobileDataEnabled = mobileDataEnabledHelper.havePhone()
                        && mobileDataEnabledHelper.isMobileDataEnabled(true);
                // Mobile data is on but unusable, so the failure is registered through
                // MobileDataFailRegService, once per fragment instance.
                if (mobileDataEnabled && !mobileFailRegistered) {
                    registerMobileDataFail();
                    mobileFailRegistered = true;
                }
                // With both radios off, the start fragment asks the user to turn one on,
                // overriding NO_NETWORKS_AVAILABLE.
                if (!mobileDataEnabled && !wifiEnabled) {
                    setStartTestFragmentMode(StartTestFragment.Mode.TURN_MOBILE_DATA_OR_WIFI_ON);
                }
            }
        }
    }

    private void registerMobileDataFail() {
        MobileDataFailRegService.start(getActivity());
    }

}
