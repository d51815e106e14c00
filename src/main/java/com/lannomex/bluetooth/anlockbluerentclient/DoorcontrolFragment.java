/*
 * Shows a door-control grid once the lock's door-control record is known, fetching that record
 * from a SOAP web service on first use. onStart draws the grid at once when
 * GlobalData.logindoorcontrol is already set. Otherwise it starts a background request, stores the
 * result in GlobalData.doorControlLogin on the main thread, and then draws the grid. The first
 * Back press is intercepted to pop the back stack.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lannomex.bluetooth.anlockbluerentclient.DoorControl.DataDoorControlLogin;
import com.lannomex.bluetooth.anlockbluerentclient.Rent.CallWebService;

import org.ksoap2.serialization.SoapObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class DoorcontrolFragment  extends BackHandledFragment {
    public  static  DoorcontrolFragment newInstance(){
        DoorcontrolFragment fragment = new DoorcontrolFragment();
        return fragment;
    }
    /**
     * Set after the first intercepted Back and never cleared in this instance, so only the first
     * press is handled here.
     */
    private boolean hadIntercept;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_doorcontrol, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity activity = (MainActivity) getActivity();
        if (GlobalData.logindoorcontrol) ShowGrid(activity);
        else LoginDoorControl(activity);
    }

    //门禁资料取到后才显示菜单
    private void ShowGrid(MainActivity activity) {
        // getView can be null when the request finishes after the view is gone, so the grid is
        // filled only when a view exists.
        if (getView() != null) ((GridView) getView().findViewById(R.id.gridDoor)).setAdapter(new AppAdapter(activity, activity));
    }

    //门禁登录:按租房锁的序列号从服务器取门禁资料
    private void LoginDoorControl(final MainActivity activity) {
        // The Handler binds to the thread that calls this method, which is the main thread when
        // called from onStart, so the posted result runs on the UI thread.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                DataDoorControlLogin login = null;
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("lockKey", GlobalData.rentkey);
                    params.put("verifydata", GlobalData.webVerifyData);
                    SoapObject result = CallWebService.CallWebService(GlobalData.url, "http://doorhost.example/", "GetDoorControlLogin", params);
                    // A reply with no properties leaves login null. Any failure is caught and also
                    // yields null, including a null result, a missing property, or an unparseable
                    // date or number.
                    if (result.getPropertyCount() > 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        login = new DataDoorControlLogin();
                        login.setApartid(result.getProperty("ApartId").toString());
                        login.setCustomerid(result.getProperty("CustomerId").toString());
                        // ksoap2 renders an empty element as anyType{}, so that text is stripped
                        // to leave an empty string.
                        login.setDeletecards(result.getProperty("DeleteCards").toString().replace("anyType{}", ""));
                        login.setApartkey(result.getProperty("ApartKey").toString());
                        login.setStartdate(sdf.parse(result.getProperty("StartDate").toString()));
                        login.setEnddate(sdf.parse(result.getProperty("EndDate").toString()));
                        login.setMid(Long.parseLong(result.getProperty("Mid").toString()));
                    }
                } catch (Exception e) {
                    login = null;
                }
                final DataDoorControlLogin data = login;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is stored even when null, clearing any earlier record; only
                        // success sets the flag that lets later starts skip the request.
                        GlobalData.doorControlLogin = data;
                        if (data == null) {
                            activity.showMessage("没有找到门禁资料", 1);
                        } else {
                            GlobalData.logindoorcontrol = true;
                            ShowGrid(activity);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected boolean onBackPressed() {
        if (hadIntercept) {
            return false;
        } else {
            // Returning true tells the caller the press was consumed here.
            getActivity().getFragmentManager().popBackStack();
            hadIntercept = true;
            return true;
        }
    }
}
