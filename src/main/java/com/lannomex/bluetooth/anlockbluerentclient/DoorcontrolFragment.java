package com.lannomex.bluetooth.anlockbluerentclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DoorcontrolFragment  extends BackHandledFragment {
    public  static  DoorcontrolFragment newInstance(){
        DoorcontrolFragment fragment = new DoorcontrolFragment();
        return fragment;
    }
    private boolean hadIntercept;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_doorcontrol, container, false);
    }

    @Override
    protected boolean onBackPressed() {
        if (hadIntercept) {
            return false;
        } else {
            getActivity().getFragmentManager().popBackStack();
            hadIntercept = true;
            return true;
        }
    }
}
