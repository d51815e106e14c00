/*
 * Settings screen with two buttons: one replaces fragment_container with UserMangagerFragment on
 * the back stack, the other shows ChangPassFragment as a dialog. Both go through isReady, which
 * first needs GlobalData.mState to be connected and then GlobalData.loginState to be true. When
 * the user is not logged in, isReady opens LoginFragment, and the button has to be pressed again
 * after login. The back key pops the stack once and then leaves later presses to the host.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 设置:进入用户管理,修改管理员密码;两者都要连上门锁并登录
 */
public class SettingFragment extends BackHandledFragment {
    /**
     * Set by the first back press, so later presses return false and fall through to the host's
     * default handling.
     */
    private boolean hadIntercept;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        view.findViewById(R.id.btnUserManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isReady()) return;
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, UserMangagerFragment.newInstance());
                // Because the transaction goes on the back stack, popping the stack brings this
                // settings screen back.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        view.findViewById(R.id.btnAdminPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReady()) ChangPassFragment.newInstance().show(getFragmentManager(), "ChangPassFragment");
            }
        });
        return view;
    }

    private boolean isReady() {
        // The link check comes first, so with no link the user gets the 门锁未连接 message and is never
        // asked to log in.
        if (GlobalData.mState != GlobalData.UART_PROFILE_CONNECTED) {
            ((MainActivity) getActivity()).showMessage("门锁未连接", 1);
            return false;
        }
        if (!GlobalData.loginState) {
            new LoginFragment(true).show(getFragmentManager(), "LoginFragment");
            return false;
        }
        return true;
    }

    @Override
    protected boolean onBackPressed() {
        if (hadIntercept) {
            return false;
        }
        getActivity().getFragmentManager().popBackStack();
        hadIntercept = true;
        return true;
    }
}
