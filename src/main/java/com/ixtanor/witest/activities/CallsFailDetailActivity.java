/*
 * Lists phone-call records from the radio log database, picking the query from the
 * EXTRA_FAILED_CONTACT integer in the launch intent. When the query gives null or no calls, the
 * list view is hidden and the empty-state view is shown. Otherwise a CallsAdapter fills the list.
 */
package com.ixtanor.witest.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ixtanor.witest.DAO.DataBaseRadioLogHandler;
import com.ixtanor.witest.DAO.IDatabaseContactsHandler;
import com.ixtanor.witest.R;
import com.ixtanor.witest.adapters.CallsAdapter;
import com.ixtanor.witest.constans.Constants;
import com.ixtanor.witest.constans.RadioLogConstants;
import com.ixtanor.witest.radiolog.PhoneCall;

import java.util.List;

public class CallsFailDetailActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calls_main);
		final Intent intent = getIntent();
		// An absent extra reads as 0, which then goes through the same query switch as any other
		// code.
		final int failList = intent.getIntExtra(
				Constants.EXTRA_FAILED_CONTACT, 0);
		List<PhoneCall> callList = getDBInfo(failList);
		// The null check covers a code that matched no query as well as a query that returned
		// null.
		if (callList == null || callList.isEmpty()) {
			findViewById(R.id.tvList).setVisibility(View.GONE);
			findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
		} else {
			CallsAdapter m_adapter = new CallsAdapter(this, callList);

			ListView lvMain = (ListView) findViewById(R.id.tvList);

			lvMain.setAdapter(m_adapter);
			lvMain.setVisibility(View.VISIBLE);
			findViewById(R.id.tvEmpty).setVisibility(View.GONE);
		}
	}

	public List<PhoneCall> getDBInfo(int failList) {
		// A new database handler is made on each call.
		IDatabaseContactsHandler db = new DataBaseRadioLogHandler(this);
		List<PhoneCall> contacts = null;
		// The three RADIO_LOG_GET codes pick the query. Any other value leaves contacts null.
		switch (failList) {
		case RadioLogConstants.RADIO_LOG_GET_ALL_CALLS:
			contacts = db.getAllContacts();
			break;

		case RadioLogConstants.RADIO_LOG_GET_FAILE_ON_START:
			contacts = db.getFaileOnStartResults();
			break;
		case RadioLogConstants.RADIO_LOG_GET_FAILE_ON_PROCESS:
			contacts = db.getFailOnProccesResults();
			break;
		}

		return contacts;
	}
}
