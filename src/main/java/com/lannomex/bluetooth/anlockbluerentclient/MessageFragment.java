/*
 * Countdown dialog whose title and timeout in milliseconds come from the fragment arguments.
 * onStart starts a Timer that fires once a second. Each tick posts to the handler, which shows the
 * remaining seconds and dismisses the dialog once the count drops below zero. The "放弃" button
 * sends a break command to the lock through the hosting MainActivity and hides its progress
 * dialog.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MessageFragment extends DialogFragment {

    private MainActivity mActivity;
    private String showtitle;
    private TextView txtShowTime;
    private long time;
    /**
     * Default of 10000 ms, replaced in onCreate by the "timeout" argument; Bundle.getLong returns
     * 0 when that key is absent.
     */
    private long lenght = 10000;

    private Timer timer;
    private TimerTask timerTask;

    @SuppressLint("HandlerLeak")
    Handler handler =new Handler()
    {
        public void handleMessage(Message msg) {
            // Shows first, then subtracts: with 3000 the ticks show 3, 2, 1, 0 and the fourth tick
            // sees -1000 and dismisses.
            txtShowTime.setText(""+time/1000);
            time-=1000;
            if (time < 0) {
                txtShowTime.setEnabled(true);
                txtShowTime.setText("退出了");
                clearTimer();
                dismiss();
            }
        }
    };
    /**
     * A fresh Timer and task are made on every start, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private void initTimer(){
        time=lenght;
        timer=new Timer();
        timerTask=new TimerTask() {
            @Override
            public void run() {
                Log.i("yung", ""+time / 1000);
                // run() executes on the Timer's own thread, so the UI update is handed to the
                // handler, which runs on the looper of the thread that built it.
                handler.sendEmptyMessage(1);
            }
        };
    }
    /**
     * The null checks let both the last tick and onStop call this without harm.
     */
    private void clearTimer(){
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if(timer!=null)
            timer.cancel();
        timer=null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取参数
        showtitle = getArguments().getString("showtitle");
        // Arguments must be set before the fragment is created; getArguments() is dereferenced
        // without a check.
        lenght=getArguments().getLong("timeout");
    }

    @Override
    public void onStart() {
        super.onStart();
        initTimer();
        // Needs initTimer first, which sets time and creates the timer.
        txtShowTime.setText(time / 1000 + "秒");
        // Zero delay makes the first tick fire at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        clearTimer();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        View view=getActivity().getLayoutInflater().inflate(R.layout.fragment_message, null);
        builder.setTitle(showtitle);
        txtShowTime=(TextView)view.findViewById(R.id.txtMessageTime);

        builder.setView(view)
                // Add action buttons
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The host activity is looked up at click time.
                        mActivity=(MainActivity)getActivity();
                        byte[] sendFrame = LannomexProtocolOperate.SendCommandBreak();
                        mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_BREAK_RETURN, LannomexProtocol.LANNOMEX_PARM_FINGER);

                        mActivity.m_pDialog.hide();
                    }
                });
        return builder.create();
    }
}
