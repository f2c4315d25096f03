/*
 * Shows a single-choice list of agents in an alert dialog and reports the picked agent's name to
 * the host activity. initialize must run before the fragment is created: it packs the current
 * selection and the agents, converted to ParcelableAgent, into the arguments bundle. onCreate
 * unpacks that bundle back into ActiveAgent objects. onCreateDialog inflates the content, binds
 * the list view, checks the row whose name matches the selection and dismisses the dialog on a
 * tap. The inner Adapter reads the same agents list the dialog holds.
 */
package com.ixtanor.witest.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixtanor.witest.R;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.parcelable.ParcelableAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseAgentDialog extends DialogFragment {

	/**
	 * Implemented by the host activity. The dialog calls it only when getActivity() is an instance
	 * of this interface; otherwise the choice is not reported anywhere.
	 */
	public interface OnAgentChosenListener {
		public void onAgentChosen(String agentName);
	}

    public static final String KEY_SELECTED_AGENT_NAME = "selectedAgentName";
    public static final String KEY_AGENTS = "agents";

    private String selectedAgentName;
    private List<ActiveAgent> agents;

    @InjectView(android.R.id.list)
    ListView listView;

    public ChooseAgentDialog() {
	}

	/**
	 * Keeps the data in the arguments bundle rather than in fields, so it survives the system
	 * recreating the fragment. It must be called before the fragment is added, because onCreate
	 * reads the bundle back.
	 */
	public void initialize(String selectedAgentName, List<ActiveAgent> agents) {

        Bundle b = new Bundle();
        b.putString(KEY_SELECTED_AGENT_NAME, selectedAgentName);

        ArrayList<ParcelableAgent> parcelableAgents = ParcelableAgent.createParcelableAgentsList(agents);
        b.putParcelableArrayList(KEY_AGENTS, parcelableAgents);
        setArguments(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // getArguments returns null if initialize was never called, and the next line would then
        // throw.
        Bundle b = getArguments();
        selectedAgentName = b.getString(KEY_SELECTED_AGENT_NAME);
        ArrayList<ParcelableAgent> parcelableAgents = b.getParcelableArrayList(KEY_AGENTS);
        agents = ParcelableAgent.createAgentsList(parcelableAgents);


    }

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Для API 11 и выше используем светлую Holo тему, иначе стандартную.
        Context context;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        } else {
            context = new ContextThemeWrapper(getActivity(), android.R.style.Theme);
        }

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The inflater is taken from the themed context so the dialog content picks up the chosen
		// theme.
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with a null parent because AlertDialog.Builder attaches the view itself through
		// setView.
		View dialogContent = layoutInflater.inflate(
				R.layout.choose_agent_dialog_content, null);
        // Binds listView, so it must come before the adapter setup below, which uses that field.
        ButterKnife.inject(this, dialogContent);

        listView.setAdapter(new Adapter(context));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Matches by name. In single-choice mode a later match replaces an earlier one, and a null
		// selection matches no row.
		for (int i = 0; i < agents.size(); i++) {
			if (agents.get(i).getName().equals(selectedAgentName)) {
                listView.setItemChecked(i, true);
			}
		}

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes agents directly because the adapter's rows map one to one onto
                // that list.
                ActiveAgent agent = agents.get(position);
                if (getActivity() instanceof OnAgentChosenListener) {
                    ((OnAgentChosenListener) getActivity())
                            .onAgentChosen(agent.getName());
                }

				// Dismisses after the notification attempt, whether or not a listener was found.
				dismiss();
            }
        });

		builder.setTitle("Выберите сервер");
		builder.setView(dialogContent);
		return builder.create();
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected listView so the fragment does not keep a reference to the destroyed
        // view.
        ButterKnife.reset(this);
    }

    /**
     * Caches a row's two text views, so a recycled row does not have to look them up again.
     */
    static class ViewHolder {

        @InjectView(R.id.agentNameView) TextView agentNameView;
        @InjectView(R.id.agentAddressView) TextView agentAddressView;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Backed by the dialog's agents field rather than a copy, so the row count and the row
     * contents follow that list.
     */
    private class Adapter extends BaseAdapter {

        private Context context;

        private Adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return agents.size();
        }

        @Override
        public Object getItem(int position) {
            return agents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates a new row and tags it with a ViewHolder only when no recycled view is
            // offered. A recycled view reuses the holder stored in its tag.
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.two_line_checkable_list_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            ActiveAgent agent = agents.get(position);
            vh.agentNameView.setText(agent.getName());
            vh.agentAddressView.setText(agent.getAddress());
            return convertView;
        }
    }
}
