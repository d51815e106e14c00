/*
 * Login dialog that collects a user name and password, forcing the name to "admin" when the admin
 * box is checked. On the login button it passes them to the host's onLoginInputComplete. When
 * created with issavelogin true, onStart first reads stored credentials from the "ANLOCKSHARE"
 * preferences and decrypts the password. If a stored password exists it logs in straight away and
 * dismisses without showing input. The host must be a MainActivity that also implements
 * LoginInputListener.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

public class LoginFragment extends DialogFragment{
    private EditText mUsername;
    private EditText mPassword;
    private CheckBox chkSavePass;
    private CheckBox chkAdmin;
    private TextView txtuser;
    private MainActivity mainActivity;
    /**
     * Set only by the one-argument constructor; a dialog re-created through the empty constructor
     * starts with false.
     */
    private boolean issavelogin=false;

    public LoginFragment(){
        // Required empty public constructor: the system uses it to re-create the dialog
    }

    public LoginFragment(boolean value){
        issavelogin=value;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity=(MainActivity)activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(issavelogin)
        {
            //如果保存登录信息，则取出数据
            SharedPreferences sp=mainActivity.getSharedPreferences("ANLOCKSHARE",Context.MODE_PRIVATE);
            String userpassdes=sp.getString("LOGINPASS","");
            String username=sp.getString("LOGINUSER","");
            // The rent key is loaded into GlobalData whether or not a saved password exists.
            GlobalData.rentkey=sp.getString("RENTKEY","");
            // Decryption runs before the empty check, but its result is used only when the stored
            // value is non-empty.
            String strPass=SecurityEncode.decoderByDES(userpassdes,"YOUR_DES_KEY");
            //如果登录信息不为空
            if(!userpassdes.equals("")) {
                // Passes savepass as true, then closes this dialog.
                mainActivity.onLoginInputComplete(username,strPass,true);
                dismiss();
            }

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        View view=getActivity().getLayoutInflater().inflate(R.layout.fragment_login, null);
        builder.setTitle("登录到设备");

        mUsername=(EditText)view.findViewById(R.id.editLoginName);
        mPassword=(EditText)view.findViewById(R.id.editLoginPass);
        chkSavePass=(CheckBox)view.findViewById(R.id.checkSavePass);
        chkAdmin=(CheckBox)view.findViewById(R.id.checkAdmin);
        txtuser=(TextView)view.findViewById(R.id.labelLoginUser);

        // Initial visibility follows the save box's checked state from the layout; after that only
        // the admin box's listener changes it.
        if(!chkSavePass.isChecked())
        {
            mUsername.setVisibility(View.VISIBLE);
            txtuser.setVisibility(View.VISIBLE);
        }
        else
        {
            mUsername.setVisibility(View.GONE);
            txtuser.setVisibility(View.GONE);
        }

        // With admin checked the name field is hidden, because the name is replaced by "admin" on
        // submit.
        chkAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    mUsername.setVisibility(View.VISIBLE);
                    txtuser.setVisibility(View.VISIBLE);
                }
                else
                {
                    mUsername.setVisibility(View.GONE);
                    txtuser.setVisibility(View.GONE);
                }
            }
        });
        builder.setView(view)
                // Add action buttons
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(chkAdmin.isChecked())
                        {
                            // Written into the field so the read just below picks up "admin".
                            mUsername.setText("admin");
                        }
                        // A host that does not implement LoginInputListener throws
                        // ClassCastException here, at click time.
                        LoginInputListener listener = (LoginInputListener)getActivity();
                        listener.onLoginInputComplete(mUsername.getText().toString(),mPassword.getText().toString(),chkSavePass.isChecked());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the activity's progress dialog; the AlertDialog closes itself
                        // after a button click.
                        mainActivity.m_pDialog.dismiss();
                    }
                });
        return builder.create();
    }


    public static LoginFragment newInstance(boolean value) {
        LoginFragment f = new LoginFragment(value);

        return f;
    }

    public interface LoginInputListener {
        public void onLoginInputComplete(String username, String password, boolean savepass);
    }
}
