/*
 * Shows the lock's door-opening log in a list. onStart and each button reset the shared state:
 * they clear GlobalData.logList, set the record limit in GlobalData.LogCount, reset the activity's
 * nextLogId to 1, then request records starting at 1. Incoming records fill the shared list, and
 * MESSAGE_LOG_LOADCOMP on this handler hides the progress bar and refreshes the list. Scrolling to
 * the bottom requests the next page from nextLogId while it is below the limit.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

public class OperateLogFragment extends BackHandledFragment implements AbsListView.OnScrollListener{
	/**
	 * Tag taken from MainActivity's class name.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();
	public static final int MESSAGE_LOG_LOADCOMP = 20;
	private ListView listLog;

	private MainActivity mActivity;
	private LogAdapter mAdapter;
	private ProgressBar progressBar;
	private Thread mThread;
	private Button btnLog100;
	private Button btnLog50;
	private Button btnLog200;
	private Button btnLogAll;

	private boolean hadIntercept;

	public static OperateLogFragment newInstance() {
		OperateLogFragment fragment = new OperateLogFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		btnLog100 = (Button) mActivity.findViewById(R.id.btnLog100);
		btnLog200 = (Button) mActivity.findViewById(R.id.btnLog200);
		btnLog50 = (Button) mActivity.findViewById(R.id.btnLog50);
		btnLogAll = (Button) mActivity.findViewById(R.id.btnLogall);

		btnLog50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a limit of 20 records and, unlike the other buttons, leaves the progress
                // bar hidden.
                GlobalData.LogCount = 20;
                GlobalData.logList.clear();
                mActivity.nextLogId = 1;
                GetLogRecord(GlobalData.LogCount);
            }
        });

		btnLog100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalData.logList.clear();
				mActivity.nextLogId = 1;
				GlobalData.LogCount = 100;
				progressBar.setVisibility(View.VISIBLE);
				OperateLogFragment.this.GetLogRecord(GlobalData.LogCount);
			}
		});

        btnLog200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData.logList.clear();
                mActivity.nextLogId = 1;
                GlobalData.LogCount = 200;
				progressBar.setVisibility(View.VISIBLE);
                GetLogRecord(GlobalData.LogCount);
            }
        });
        btnLogAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData.logList.clear();
                // This button uses a limit of 500 and does not show the progress bar.
                GlobalData.LogCount = 500;
                mActivity.nextLogId = 1;
                OperateLogFragment.this.GetLogRecord(GlobalData.LogCount);
            }
        });
		// Loads up to 500 records as soon as the fragment starts.
		GlobalData.logList.clear();
		mActivity.nextLogId = 1;
		GlobalData.LogCount = 500;
		progressBar.setVisibility(View.VISIBLE);
		this.GetLogRecord(GlobalData.LogCount);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onStart, so the list is emptied and the cursor reset after the first request
		// is sent; records arriving later fill it again.
		mActivity.setHandler(handler);
		GlobalData.logList.clear();
		mActivity.nextLogId = 1;
		// mAdapter was created in GetLogRecord during onStart, so it is non-null here.
		mAdapter.notifyDataSetChanged();
	}

	public void GetLogRecord(int count) {
		// The request always starts at record 1 and the count argument is not sent; each call also
		// rebuilds the adapter.
		byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenLogSearch(1);
		mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_OPENRECORD);
		listLog = (ListView) mActivity.findViewById(R.id.listLog);
        listLog.setEmptyView(mActivity.findViewById(android.R.id.empty));

		// The adapter wraps the shared list itself, so notifyDataSetChanged shows records added to
		// GlobalData.logList.
		mAdapter = new LogAdapter(mActivity, GlobalData.logList);
		listLog.setAdapter(mAdapter);
		listLog.setOnScrollListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_operate_log, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
		mActivity.setHandler(handler);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_LOG_LOADCOMP:
					try{
						progressBar.setVisibility(View.GONE);
						// Exceptions are swallowed, for example a message arriving before onStart
						// has bound the views.
						mAdapter.notifyDataSetChanged();
					}
					catch (Exception e) {

					}
					break;
			}
		}
	};

	@Override
	protected boolean onBackPressed() {
		if(hadIntercept){
			return false;
		}
		getActivity().getFragmentManager().popBackStack();
		hadIntercept = true;
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		try{
			// E.g. with limit 100 and nextLogId 40 at the list's end, a request from record 40 is
			// sent; with nextLogId 45 nothing is sent.
			if(mActivity.nextLogId < GlobalData.LogCount) {
				// The sum equals the total only when the last row is visible; onScroll can fire
				// repeatedly there, and the same request repeats while nextLogId stays unchanged.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// request the next page of 20 records once the list end is reached
					if(mActivity.nextLogId % 20 == 0) {
						progressBar.setVisibility(View.VISIBLE);
						byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenLogSearch(mActivity.nextLogId);
						// Uses SendDataList, not SendData, for the follow-up pages.
						mActivity.SendDataList(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_OPENRECORD);
					}
				}
			}
		}catch(Exception e){

		}
	}
}
