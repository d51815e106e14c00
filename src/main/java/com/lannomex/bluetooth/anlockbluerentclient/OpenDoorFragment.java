/*
 * Page with a single button that queues an open-door frame through MainActivity; the activity, not
 * this page, shows the lock's reply.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 开门:发送开门命令,锁的应答由MainActivity提示
 */
public class OpenDoorFragment extends BackHandledFragment {
    private boolean hadIntercept;

    public static OpenDoorFragment newInstance() {
        return new OpenDoorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_door, container, false);
        view.findViewById(R.id.btnOpenDoor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenDoor();
                ((MainActivity) getActivity()).SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_OPENDOOR_RETURN, LannomexProtocol.LANNOMEX_PARM_NULL);
            }
        });
        return view;
    }

    @Override
    protected boolean onBackPressed() {
        // The first back press pops this page and reports the key as handled; the flag is not
        // cleared here, so later presses return false and the activity's own handling runs.
        if (hadIntercept) {
            return false;
        }
        getActivity().getFragmentManager().popBackStack();
        hadIntercept = true;
        return true;
    }
}
