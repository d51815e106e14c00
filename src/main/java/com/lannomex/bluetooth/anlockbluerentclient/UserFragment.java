/*
 * Shows one lock user's record and sends that user's management commands over the activity's link.
 * onCreate picks the user from GlobalData.userListAll by the "userid" argument. onStart binds the
 * views and button listeners, and onResume registers the handler and refreshes the lock and
 * time-limit display. Each button only builds a command frame and passes it to
 * MainActivity.SendData with the reply command and parameter it expects. Local state changes only
 * later, when a message reaches the handler, which updates curUserData (the shared list entry) and
 * the matching views.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UserFragment extends BackHandledFragment {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Codes the handler switches on in msg.what; MESSAGE_USER_LIMITED is handled as the user's
     * time limit having been cleared.
     */
    static final public int MESSAGE_CARD_CLEAR = 1;
    static final public int MESSAGE_NAME_CHANGE = 2;
    static final public int MESSAGE_CARD_ADD = 3;
    static final public int MESSAGE_USER_LOCK = 4;
    static final public int MESSAGE_USER_UNLOCK = 5;
    static final public int MESSAGE_FINGER_CLEAR = 6;
    static final public int MESSAGE_FINGER_ADD_COMPLETE = 7;
    static final public int MESSAGE_USER_DELETE = 8;
    static final public int MESSAGE_USER_LIMITED = 9;

    private Button btnCardClear;
    private Button btnCardAdd;
    private Button btnFingerClear;
    private Button btnFingerAdd;

    private Button btnChangeName;
    private Button btnLimitdSet;
    private Button btnLimitdDelete;
    private Button btnSetLoginPass;

    private Button btnUserLock;
    private Button btnDeleteUser;

    /**
     * Visible only while the user is frozen; toggled in onResume and by the lock and unlock
     * messages.
     */
    private ImageView imgLock;

    private TextView txtUserName;
    private TextView txtCardCount;
    private TextView txtFingerCount;
    private TextView txtUserWeek;
    private TextView txtUserTime1;
    private TextView txtUserTime2;
    private TextView txtUserTime3;

    private RelativeLayout rlLayout;
    private MainActivity mActivity;

    /**
     * The same object held in GlobalData.userListAll, not a copy, so every count, name, lock or
     * limit change made here also changes the global list entry.
     */
    private UserData curUserData;

    /**
     * Name typed in the rename dialog, kept until the MESSAGE_NAME_CHANGE reply applies it to
     * curUserData.
     */
    private String changeName = "";

    /**
     * Set by the first back press so that later presses are not intercepted again.
     */
    private boolean hadIntercept;

    /**
     * Callers must attach an arguments Bundle holding a byte "userid" before the fragment is
     * created, because onCreate reads it unconditionally.
     */
    public static UserFragment newInstance() {
        UserFragment f = new UserFragment();
        return f;
    }

    @Override
    public void onAttach(Activity activity) {

        // 当Fragment被加载到Activity中的时候，就会被回调

        super.onAttach(activity);

        // The cast means this fragment can only be attached to a MainActivity; any other activity
        // throws ClassCastException here.
        mActivity = (MainActivity) activity;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume, so this fragment's handler is the one installed whenever
        // it is visible.
        mActivity.setHandler(handler);
        // onResume runs after onStart, so InitView has already bound imgLock and btnUserLock. The
        // lock label set here is also what the lock button's click handler branches on.
        if(curUserData.getUserlock()) {
            imgLock.setVisibility(View.VISIBLE);
            btnUserLock.setText("解除冻结");
        } else {
            imgLock.setVisibility(View.GONE);
            btnUserLock.setText("冻结用户");
        }
        if(curUserData.getLimited()) {
            btnLimitdSet.setText("修改限时");
        } else {
            btnLimitdSet.setText("启用限时");
        }
        // Re-reads GlobalData.verifyList, so limits edited on the time-limit screen show up when
        // this screen returns.
        RefLimited();
    }

    /**
     * Searches the six verifyList slots for the one whose user id matches this user. It shows that
     * slot's week and three time strings and stores the slot index in verifyno. If the user is
     * limited but no slot matches, the views and verifyno keep their previous values.
     */
    public void RefLimited() {
        if(curUserData.getLimited()) {
            for(byte i=0; i<6; i++) {
                // Ids are bytes, so ids above 127 are negative; masking with 0xff compares them as
                // 0..255, e.g. byte -56 becomes 200 on both sides.
                if((curUserData.getUserid() & 0xff) == (GlobalData.verifyList[i].getUserid() & 0xff)) {
                    txtUserWeek.setText(GlobalData.verifyList[i].GetWeekString());
                    txtUserTime1.setText(GlobalData.verifyList[i].GetTimeString1());
                    txtUserTime2.setText(GlobalData.verifyList[i].GetTimeString2());
                    txtUserTime3.setText(GlobalData.verifyList[i].GetTimeString3());
                    // The cancel-limit dialog and the MESSAGE_USER_LIMITED case both rely on this
                    // index to address the right slot.
                    curUserData.setVerifyno(i);
                    break;
                }
            }
        } else {
            txtUserWeek.setText("没有限时");
            txtUserTime1.setText("");
            txtUserTime2.setText("");
            txtUserTime3.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null; if the key is absent, getByte returns 0.
        byte userid = getArguments().getByte("userid");
        // The loop does not break, so if several entries share the id the last one wins. If none
        // matches, curUserData stays null and InitView and onResume fail, so the id must be
        // present in the list.
        for(UserData data: GlobalData.userListAll) {
            if((data.getUserid() & 0xff) == (userid & 0xff)) {
                curUserData = data;
            }
        }

    }

    /**
     * Views are found through the activity, so this must run after onCreateView's layout is
     * attached, which is why onStart calls it. Every listener here only sends a request; counts,
     * name, lock and limit change only in the handler.
     */
    public void InitView() {

        txtUserName = (TextView)mActivity.findViewById(R.id.txtUserName);
        // Shows the unsigned id, two spaces, then the name; an id byte of -1 shows as "255  name".
        // The MESSAGE_NAME_CHANGE case rebuilds the same format.
        txtUserName.setText((String.valueOf(curUserData.getUserid() & 0xff) + "  " + curUserData.getUsername()));

        txtCardCount = (TextView)mActivity.findViewById(R.id.txtCardCount);
        txtFingerCount = (TextView)mActivity.findViewById(R.id.txtFingerCount);
        imgLock = (ImageView) mActivity.findViewById(R.id.imageLock);

        txtUserWeek = (TextView)mActivity.findViewById(R.id.txtUserWeek);
        txtUserTime1 = (TextView)mActivity.findViewById(R.id.txtUserTime1);
        txtUserTime2 = (TextView)mActivity.findViewById(R.id.txtUserTime2);
        txtUserTime3 = (TextView)mActivity.findViewById(R.id.txtUserTime3);

        RefLimited();

        //获取信息显示...............................
        txtCardCount.setText(curUserData.getCardnum().toString() + "张");
        txtFingerCount.setText(curUserData.getFingernum().toString() + "个");

        //添加卡片...................
        btnCardAdd = (Button)mActivity.findViewById(R.id.btnCardAdd);
        btnCardAdd.setOnClickListener(
            new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding needs no confirmation; the expected reply is an ADD return with the
                // PROMPT parameter. The card count rises only when MESSAGE_CARD_ADD arrives.
                byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenCardAdd(curUserData.getUserid());
                mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_ADD_RETURN, LannomexProtocol.LANNOMEX_PARM_PROMPT);

            }
        });

        //添加指纹....................
        btnFingerAdd = (Button)mActivity.findViewById(R.id.btnFingerAdd);
        btnFingerAdd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        byte[] sendFrame = LannomexProtocolOperate.SendCommandFingerAdd(curUserData.getUserid());
                        mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_ADD_RETURN, LannomexProtocol.LANNOMEX_PARM_PROMPT);

                    }
                });

        //清除卡片......................
        btnCardClear = (Button)mActivity.findViewById(R.id.btnCardClear);
        btnCardClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cards there is nothing to clear, so no dialog is shown and nothing is
                // sent.
                if((curUserData.getCardnum() & 0xff) == 0) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确认清除" + curUserData.getUsername() + "的所有卡片");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears all of the user's cards in one command; the count is reset only
                        // by MESSAGE_CARD_CLEAR.
                        byte[] sendFrame = LannomexProtocolOperate.SendCommandOpenCardDel(curUserData.getUserid());
                        mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_DELETE_RETURN, LannomexProtocol.LANNOMEX_PARM_OPENCARD);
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

        //清除指纹..........................
        btnFingerClear = (Button)mActivity.findViewById(R.id.btnFingerClear);
        btnFingerClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same zero guard as for cards, applied to the fingerprint count.
                if((curUserData.getFingernum() & 0xff) == 0) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确认清除" + curUserData.getUsername() + "的所有指纹");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        byte[] sendFrame = LannomexProtocolOperate.SendCommandFingerDel(curUserData.getUserid());
                        mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_DELETE_RETURN, LannomexProtocol.LANNOMEX_PARM_FINGER);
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

        //修改名称...................
        btnChangeName = (Button)mActivity.findViewById(R.id.btnChangeName);
        btnChangeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rename box has no length filter, unlike the password box. The text goes into
                // changeName before sending so the handler can apply it; if no reply arrives, the
                // shown name is unchanged.
                final EditText et = new EditText(v.getContext());
                new AlertDialog.Builder(v.getContext())
                        .setTitle("修改用户名：")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //按下确定键后的事件
                                changeName = et.getText().toString();
                                byte[] sendFrame = LannomexProtocolOperate.SendCommandChangeUserName(curUserData.getUserid(), changeName);
                                mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SETTING_RETURN, LannomexProtocol.LANNOMEX_PARM_USERNAME);
                            }
                        }).setNegativeButton("取消", null).show();

            }
        });

        //冻结.......................
        btnUserLock = (Button)mActivity.findViewById(R.id.btnLock);
        btnUserLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set by onResume or the handler stands for the lock state: the freeze
                // label opens the freeze dialog and the unfreeze label opens the unfreeze dialog.
                if (btnUserLock.getText() == "冻结用户") {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage("确认冻结该用户:" + curUserData.getUsername());
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            byte[] sendFrame = LannomexProtocolOperate.SendCommandLockUser(curUserData.getUserid());
                            // Both lock directions expect their reply with the USERNO parameter;
                            // the icon and label change only in the handler.
                            mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_LOCK_RETURN, LannomexProtocol.LANNOMEX_PARM_USERNO);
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
                if (btnUserLock.getText() == "解除冻结") {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage("确认解除该用户冻结状态:" + curUserData.getUsername());
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            byte[] sendFrame = LannomexProtocolOperate.SendCommandUnLockUser(curUserData.getUserid());
                            mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_UNLOCK_RETURN, LannomexProtocol.LANNOMEX_PARM_USERNO);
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

            }
        });

        //设置限时.....................
        btnLimitdSet = (Button)mActivity.findViewById(R.id.btnLimitedSet);
        btnLimitdSet.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The value 10 means no slot was found. A limited user looks for the slot
                        // holding its own id, and an unlimited user takes the first free slot,
                        // i.e. one with user id 0. For example, with slots 0 and 1 taken,
                        // verifynum becomes 2.
                        byte verifynum = 10;

                        for(byte i=0; i<6; i++) {
                            if (curUserData.getLimited()) {
                                if ((GlobalData.verifyList[i].getUserid() & 0xff) == (curUserData.getUserid() & 0xff)) {
                                    verifynum = i;
                                    break;
                                }
                            } else {
                                if((GlobalData.verifyList[i].getUserid() & 0xff) == 0) {
                                    verifynum = i;
                                    break;
                                }
                            }
                        }

                        // Loop indices are only 0..5, so only the starting value 10 passes this
                        // test; this is the all-slots-full case.
                        if((verifynum & 0xff) > 6) {
                            mActivity.showMessage("开门有效时间设置已满,请清除其它用户的有效时间", 1);
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putByte("userid", curUserData.getUserid());
                        // The parameter type encodes the slot: slot 2 gives
                        // LANNOMEX_PARM_VALIDTIME1 + 2.
                        bundle.putByte("senddatatype", (byte)(LannomexProtocol.LANNOMEX_PARM_VALIDTIME1 + verifynum));

                        LimitedFragment limitedFragment = LimitedFragment.newInstance();
                        limitedFragment.setArguments(bundle);

                        FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().beginTransaction();
                        // The time-limit screen replaces this one and is added to the back stack.
                        // Returning runs onStart and onResume here again, which rebinds the views
                        // and refreshes the limit.
                        fragmentTransaction.replace(R.id.fragment_container, limitedFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
        });

        //取消限时.......................
        btnLimitdDelete = (Button)mActivity.findViewById(R.id.btnLimitedCancel);
        btnLimitdDelete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a limited user has a slot to cancel.
                        if(!curUserData.getLimited()) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage("确认取消该用户限时:" + curUserData.getUsername());
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds an empty limit with six zeroed hour and minute entries
                                // and the default week. It sends this to the user's slot,
                                // VALIDTIME1 + verifyno, and passes the same type as the expected
                                // reply parameter so the reply is matched to that slot.
                                VerifyData verifyData = new VerifyData();
                                // One zero array serves as both the hours and the minutes.
                                byte[] bytenull = new byte[6];
                                verifyData.setHour(bytenull);
                                verifyData.setMin(bytenull);
                                byte sendDataType = (byte) (LannomexProtocol.LANNOMEX_PARM_VALIDTIME1 + curUserData.getVerifyno());
                                byte[] sendFrame = LannomexProtocolOperate.SendCommandVerifyTimeSet(sendDataType, (byte) 0x00, verifyData.getWeek(), verifyData.getHour(), verifyData.getMin());
                                mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SETTING_RETURN, sendDataType);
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

        //删除用户...................
        btnDeleteUser = (Button)mActivity.findViewById(R.id.btnDeleteUser);
        btnDeleteUser.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage("确认删除该用户:" + curUserData.getUsername());
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The target id is stored in the global before the frame is sent.
                                // This fragment itself only pops itself on MESSAGE_USER_DELETE.
                                GlobalData.UserDeleteNo = curUserData.getUserid();
                                byte[] sendFrame = LannomexProtocolOperate.SendCommandDelUser(curUserData.getUserid());
                                mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_DELETE_RETURN, LannomexProtocol.LANNOMEX_PARM_USERNO);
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

        //设置登录密码................
        btnSetLoginPass = (Button)mActivity.findViewById(R.id.btnSetLoginPass);
        btnSetLoginPass.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final EditText et = new EditText(v.getContext());
                // Masked text input limited to 12 characters. No handler case updates anything
                // after this command.
                et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                et.setFocusable(true);
                new AlertDialog.Builder(v.getContext())
                        .setTitle("请输入" + curUserData.getUsername() + "登录密码:")
                        .setIcon(R.drawable.passinput)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //按下确定键后的事件
                                String strPassword = et.getText().toString();
                                byte[] sendFrame = LannomexProtocolOperate.SendCommandAdminPassSetting(curUserData.getUserid(), strPassword);
                                mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SETTING_RETURN, LannomexProtocol.LANNOMEX_PARM_ADMINACCOUNT);
                            }
                        }).setNegativeButton("取消", null).show();

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, rebinding all views and replacing each button's listener with a new
        // one.
        InitView();

    }

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the fragment and handleMessage runs there. Codes without a case are ignored.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MESSAGE_CARD_CLEAR:
                    // Clear resets the local count to zero instead of asking the lock for it.
                    curUserData.setCardnum((byte)0);
                    txtCardCount.setText(curUserData.getCardnum().toString() + "张");
                    break;
                case MESSAGE_CARD_ADD:
                    // Each confirmed add raises the local count by one, e.g. 3 cards become 4; the
                    // count is not re-read from the lock.
                    byte cardcount = curUserData.getCardnum();
                    cardcount ++;
                    curUserData.setCardnum(cardcount);
                    txtCardCount.setText(curUserData.getCardnum().toString() + "张");
                    break;
                case MESSAGE_FINGER_CLEAR:
                    curUserData.setFingernum((byte)0);
                    txtFingerCount.setText(curUserData.getFingernum().toString() + "个");
                    break;
                case MESSAGE_FINGER_ADD_COMPLETE:
                    byte fingercount = curUserData.getFingernum();
                    fingercount ++;
                    curUserData.setFingernum(fingercount);
                    txtFingerCount.setText(curUserData.getFingernum().toString() + "个");
                    break;
                case MESSAGE_NAME_CHANGE:
                    // Applies the name saved when the rename dialog was confirmed.
                    curUserData.setUsername(changeName);
                    txtUserName.setText((String.valueOf(curUserData.getUserid() & 0xff) + "  " + curUserData.getUsername()));
                    break;
                case MESSAGE_USER_LOCK:
                    imgLock.setVisibility(View.VISIBLE);
                    curUserData.setUserlock(true);
                    btnUserLock.setText("解除冻结");
                    break;
                case MESSAGE_USER_UNLOCK:
                    curUserData.setUserlock(false);
                    imgLock.setVisibility(View.GONE);
                    btnUserLock.setText("冻结用户");
                    break;
                case MESSAGE_USER_DELETE:
                    // After deletion this screen is popped off the back stack.
                    mActivity.getFragmentManager().popBackStack();
                    break;
                case MESSAGE_USER_LIMITED:

                    // The slot must be cleared before verifyno is reset to 0; in the other order
                    // slot 0 would be wiped instead of the user's slot.
                    VerifyData nullVerifyData = new VerifyData();
                    GlobalData.verifyList[curUserData.getVerifyno()] = nullVerifyData;

                    curUserData.setLimited(false);
                    curUserData.setVerifyno((byte)0);

                    // Limited was just set to false, so this always picks the enable-limit label.
                    if(curUserData.getLimited()) {
                        btnLimitdSet.setText("修改限时");
                    } else {
                        btnLimitdSet.setText("启用限时");
                    }
                    txtUserWeek.setText("没有限时");
                    txtUserTime1.setText("");
                    txtUserTime2.setText("");
                    txtUserTime3.setText("");

                    break;
            }
        }

    };

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout parameters are not applied to
        // the root view.
        return inflater.inflate(R.layout.fragment_user, null);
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
