/*
 * Shows one user's card and fingerprint counts and lets that user's cards be added or cleared by
 * sending protocol frames through MainActivity. onAttach registers this fragment's handler with
 * the activity, and onCreate then sends a user-info query for GlobalData.loginUserid. Replies come
 * back as messages on that handler: MESSAGE_OTHER_FINISH fills userData and the labels, and the
 * card messages adjust the shown count. InitView runs from onStart, binds the views, hides the
 * time and control areas and wires the buttons. The fingerprint buttons only show a notice.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OtherUserFragment extends BackHandledFragment {
    /**
     * Set in onAttach and cleared in onDetach; every frame send and view lookup goes through it,
     * so those work only between the two callbacks.
     */
    private MainActivity mActivity;
    /**
     * Codes the handler's switch recognises; any other what value falls to default and is ignored.
     */
    public static final int MESSAGE_CARD_CLEAR = 1;
    public static final int MESSAGE_CARD_ADD = 3;
    public static final int MESSAGE_OTHER_FINISH = 60;
    private Button btnCardAdd;
    private Button btnCardClear;
    private Button btnFingerAdd;
    private Button btnFingerClear;
    private Button btnDeleteUser;
    private Button btnLimitdSet;
    private Button btnLimitdDelete;
    private Button btnChangeName;
    private Button btnUserLock;
    private ImageView imgLock;
    /**
     * Stays null until a MESSAGE_OTHER_FINISH message arrives, and is replaced by each later one.
     */
    private UserData userData;
    private TextView txtCardCount;
    private TextView txtFingerCount;
    private TextView txtUserName;
    private TextView txtUserWeek;
    private TextView txtUserTime1;
    private TextView txtUserTime2;
    private TextView txtUserTime3;


    public OtherUserFragment() {
        // Required empty public constructor
    }

    /**
     * Looks views up through the activity rather than a stored root view, so it must run after
     * onCreateView has inflated the layout; onStart guarantees that order.
     */
    public void InitView(){
        txtUserName = (TextView)mActivity.findViewById(R.id.txtUserName);
        txtCardCount=(TextView)mActivity.findViewById(R.id.txtCardCount);
        txtFingerCount=(TextView)mActivity.findViewById(R.id.txtFingerCount);
        btnCardAdd=(Button)mActivity.findViewById(R.id.btnCardAdd);
        btnCardClear=(Button)mActivity.findViewById(R.id.btnCardClear);
        btnFingerAdd=(Button)mActivity.findViewById(R.id.btnFingerAdd);
        btnFingerClear=(Button)mActivity.findViewById(R.id.btnFingerClear);
        // The layout's time rows and control strip are hidden, so of its controls only the card
        // and fingerprint rows stay visible.
        RelativeLayout rTime = (RelativeLayout)mActivity.findViewById(R.id.rTime);
        rTime.setVisibility(View.INVISIBLE);
        RelativeLayout rTime2 = (RelativeLayout)mActivity.findViewById(R.id.rTime2);
        rTime2.setVisibility(View.INVISIBLE);
        LinearLayout lControls = (LinearLayout)mActivity.findViewById(R.id.lControl);
        lControls.setVisibility(View.INVISIBLE);


        btnCardAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame targets the logged-in user id, and the activity waits for an
                // ADD_RETURN reply with the PROMPT parameter; the shown count rises only when
                // MESSAGE_CARD_ADD arrives.
                byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenCardAdd(GlobalData.loginUserid);
                mActivity.SendData(sendFrame,LannomexProtocol.LANNOMEX_COMMAND_ADD_RETURN,LannomexProtocol.LANNOMEX_PARM_PROMPT);

            }
        });

        btnCardClear = (Button)mActivity.findViewById(R.id.btnCardClear);
        btnCardClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is skipped when the count is zero or the user details have not arrived.
                if(userData==null||userData.getCardnum()==0){
                    return;
                }
                // Only the positive button sends a frame; cancelling just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确认清除" + userData.getUsername() + "的所有卡片");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id comes from userData, the object delivered by the last
                        // MESSAGE_OTHER_FINISH, not from GlobalData.
                        byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenCardDel(userData.getUserid());
                        mActivity.SendData(sendFrame,LannomexProtocol.LANNOMEX_COMMAND_DELETE_RETURN, LannomexProtocol.LANNOMEX_PARM_OPENCARD);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });

        btnFingerAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fingerprint buttons show the same notice and send nothing to the lock.
                mActivity.showMessage("该版本不支持指纹功能", 1);
            }
        });
        btnFingerClear = (Button) mActivity.findViewById(R.id.btnFingerClear);
        btnFingerClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.showMessage("该版本不支持指纹功能", 1);
            }
        });
    }

    public static OtherUserFragment newInstance() {
        OtherUserFragment fragment = new OtherUserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * messages sent to it run there and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CARD_ADD:
                    // Without the user details there is no count to raise.
                    if (userData == null)
                        break;
                    // The count is a byte, so incrementing past 127 wraps it to -128.
                    byte cardcount = userData.getCardnum();
                    cardcount++;
                    userData.setCardnum(cardcount);
                    txtCardCount.setText(userData.getCardnum().toString() + "张");
                    break;
                case MESSAGE_CARD_CLEAR:
                    // Clearing sets the count to exactly zero instead of subtracting, matching a
                    // delete of all cards.
                    userData.setCardnum((byte) 0);
                    txtCardCount.setText(userData.getCardnum().toString() + "张");
                    break;
                case MESSAGE_OTHER_FINISH:
                    // Replaces userData with the object from the "otheruser" extra. Until then the
                    // card handlers above have no count to show.
                    userData = (UserData)msg.getData().getSerializable("otheruser");
                    //添加账号名字
                    userData.setUsername(GlobalData.loginuser.trim());
                    byte userId =GlobalData.loginUserid;
                    // Masking with 0xff shows the byte id as unsigned, so an id byte of -56 is
                    // displayed as 200.
                    txtUserName.setText(String.valueOf(userId & 0xff) + "  " + userData.getUsername());

                    txtCardCount.setText(String.valueOf( userData.getCardnum()+"张"));
                    txtFingerCount.setText(String.valueOf(userData.getFingernum()+"个"));
                    Log.w("aa", userData.toString());

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the query is sent, so it already holds false while the reply is pending.
        GlobalData.UserListStatus=false;
        byte otherUserNo =GlobalData.loginUserid;
        byte[] sendFrame = LannomexProtocolOperate.SendCommandUserForId(otherUserNo);
       // onAttach runs before onCreate, so mActivity is set and the handler registered before this
       // request goes out and its reply comes back.
       mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SEARCH_RETURN,LannomexProtocol.LANNOMEX_PARM_USERINFO);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the fragment rebinds the views and replaces the
        // click listeners.
        InitView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user, container, false);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host is not a MainActivity the cast fails and a ClassCastException carrying
            // the activity's description is thrown instead.
            mActivity = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The activity's replies reach this fragment only through this handler, so it must be
        // registered before onCreate sends the first query.
        mActivity.setHandler(handler);
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the activity after detaching.
        mActivity = null;
    }


    /**
     * Set by the first back press and never reset: the first press pops the back stack and reports
     * the press as consumed, and later presses return false so they are not consumed here.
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
