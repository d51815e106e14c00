/*
 * Builds a password-entry dialog from the login layout and hands the typed text to the hosting
 * activity when the positive button is pressed.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class ChangPassFragment extends DialogFragment {
    private EditText mPassword;

    public interface InputListener {
        void onInputComplete(String s);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //创建Dailog，使用Builder设置各种参数最后调用create().show显示出来
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //加载LoginDialog布局
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_login, null);
        //设置登录界面大标题
        builder.setTitle("输入开门密码");
        // The field is kept here because the button callback reads it after the dialog is shown;
        // it comes from the fragment_login layout.
        mPassword = (EditText) view.findViewById(R.id.editLoginPass);

        //加载登录界面视图
        builder.setView(view)
                //设置登录按钮
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //把输入的密码交给宿主Activity
                        InputListener listener = (InputListener) getActivity();
                        // The cast just above needs the host activity to implement InputListener,
                        // or it throws on the button press; the text is passed as typed, even when
                        // empty.
                        listener.onInputComplete(mPassword.getText().toString());
                    }
                })
                //设置取消按钮
                .setNegativeButton("", null);

        //创建登录界面
        return builder.create();
    }

    public static ChangPassFragment newInstance(){
        ChangPassFragment fragment = new ChangPassFragment();
        return fragment;
    }

}
