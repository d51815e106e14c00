/*
 * Edits lock open passwords: one for the current user through a single button, and ten numbered
 * groups through a grid. onCreate blanks the ten GlobalData.passList slots, onCreateView builds
 * the grid with a PassAdapter in edit mode, and onStart wires the button and sends a query for the
 * current user's passwords. Replies arrive on the handler registered in onAttach:
 * MESSAGE_PASS_SEARCH_FINISH refreshes the grid and recolours the button, and
 * MESSAGE_PASS_SET_FINISH sends the query again. Every edit dialog accepts up to eight digits and
 * sends a setting frame through MainActivity.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

public class PassManagerFragment extends BackHandledFragment implements AdapterView.OnItemClickListener  {

    /**
     * Codes the handler's switch acts on; any others are ignored.
     */
    public static final int MESSAGE_PASS_SEARCH_FINISH = 80;
    public static final int MESSAGE_PASS_SET_FINISH = 81;
    private MainActivity mActivity;
    /**
     * Created in onCreateView; the search-finished message redraws the grid through it.
     */
    private PassAdapter mAdapter;


    /**
     * Bound in onStart; the handler recolours it when a search reply arrives.
     */
    private Button btnSetPass = null;

    public static PassManagerFragment newInstance() {
        PassManagerFragment fragment = new PassManagerFragment();

        return fragment;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PASS_SEARCH_FINISH:
                    mAdapter.notifyDataSetChanged();
                    // The colour marks whether the current user has an open password: an empty
                    // string gives the header colour, and any other value, null included since
                    // "".equals(null) is false, gives orange.
                    if("".equals(GlobalData.curuser.getOpenpass())){
                        btnSetPass.setBackgroundResource(R.color.headerBackgroundColor);
                    }else{
                        btnSetPass.setBackgroundResource(R.color.orange);
                    }



                    break;
                case MESSAGE_PASS_SET_FINISH:

                    // After a setting reply the passwords are queried again so the screen reflects
                    // what the lock now holds.
                    LoadPassGroup();
                    break;
            }
        }
    };

    public PassManagerFragment() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // No guard on the cast: a host that is not a MainActivity throws a ClassCastException
        // here.
        mActivity = (MainActivity) activity;
        mActivity.setHandler(handler);
    }

    /**
     * Queries the current user's passwords, expecting a SEARCH_RETURN reply with the OPENPASS1
     * parameter; the result arrives later as MESSAGE_PASS_SEARCH_FINISH.
     */
    public void LoadPassGroup(){

        byte[] sendFrame = LannomexProtocolOperate.SendCommandGetPassForUser(GlobalData.curuser.getUserid());
        mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN, LannomexProtocol.LANNOMEX_PARM_OPENPASS1);

    }
    public void LoadPass(){


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blanks the first ten slots so the dialogs never prefill a value left over from earlier;
        // passList must have at least ten entries.
        for(int i=0;i<10;i++){
            GlobalData.passList[i]="";
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // Looked up through the activity, which works only because onStart follows onCreateView.
        btnSetPass = (Button)mActivity.findViewById(R.id.btnopenpassone);
        btnSetPass.setOnClickListener(new View.OnClickListener() {

                                          @Override
                                          public void onClick(View v) {
                                              // The dialog input is numeric, capped at eight
                                              // characters and prefilled with the current
                                              // password, so confirming without edits sends it
                                              // unchanged.
                                              final EditText et = new EditText(mActivity);
                                              //设置编辑框内容的输入方式
                                              et.setInputType(InputType.TYPE_CLASS_NUMBER);
                                              //设置输入长度
                                              et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                              et.setFocusable(true);
                                              et.setText(GlobalData.curuser.getOpenpass());

                                              new AlertDialog.Builder(mActivity).setTitle("请输入密码:")
                                                      .setIcon(R.drawable.passinput)
                                                      .setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                  @Override
                                                  public void onClick(DialogInterface dialog, int which) {
                                                      String strPassword = et.getText().toString();
                                                      // Sets the password for the current user's id; the
                                                      // activity waits for a SETTING_RETURN reply with the
                                                      // OPENPASS1 parameter.
                                                      byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenPassSetForUser(GlobalData.curuser.getUserid(),strPassword);
                                                      mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SETTING_RETURN, LannomexProtocol.LANNOMEX_PARM_OPENPASS1);
                                                      return;
                                                  }
                                              }).setNegativeButton("取消", null).show();

                                          }


                                      }
        );
        // Queries on every start, so the button colour and grid refresh each time the fragment
        // comes back.
        LoadPassGroup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_pass_manager, container, false);
        GridView grid = (GridView)view.findViewById(R.id.grid);
        // The adapter is stored and attached in one step, so mAdapter exists before any handler
        // message can use it.
        grid.setAdapter(mAdapter = new PassAdapter(getActivity()));
        grid.setOnItemClickListener(this);
        mAdapter.setEditMode(true);
        view.setActivated(true);
        return view;

    }
    /**
     * position is zero-based: position 2 reads passList[2], shows the title for group 3, and sends
     * parameter OPENPASS1 + 2, truncated to a byte.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        final EditText et = new EditText(view.getContext());

        //设置编辑框内容的输入方式
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        //设置输入长度
        et.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(8)});
        et.setFocusable(true);
        et.setText(GlobalData.passList[position]);

        new AlertDialog.Builder(view.getContext()).setTitle("请输入第" + String.valueOf(position+1) + "组密码:")
                .setIcon(R.drawable.passinput)
                .setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strPassword = et.getText().toString();
                byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenPassSet((byte) (position + LannomexProtocol.LANNOMEX_PARM_OPENPASS1), strPassword);
                // The same parameter is passed as the expected reply parameter, so each group's
                // reply is matched to that group.
                mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SETTING_RETURN, (byte) (position + LannomexProtocol.LANNOMEX_PARM_OPENPASS1));
                return;
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    /**
     * Same one-shot back handling as in the user screen: the first press pops the back stack and
     * is consumed, later ones are not.
     */
    private boolean hadIntercept;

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
