/*
 * Edits one user's weekly access schedule: seven weekday checkboxes form a bitmask, and up to
 * three time windows each get a start and an end from a 24-hour time picker. onCreate picks the
 * user from GlobalData.userListAll, and onAttach registers this fragment's handler with
 * MainActivity. onStart binds the views, wires the listeners, resets the windows and, for a user
 * already marked limited, fills the form from GlobalData.verifyList. The save click validates,
 * builds a new VerifyData and a protocol frame, and hands it to MainActivity.SendData. Only when
 * MESSAGE_Limited_OK reaches the handler are the user flag and the verifyList slot updated and the
 * fragment popped.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class LimitedFragment extends BackHandledFragment
{
    /**
     * The tag takes MainActivity's simple name, not this class's.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    private MainActivity mActivity;

    private boolean hadIntercept;
    /**
     * The schedule being edited. LoadLimited points it at an existing verifyList entry, and each
     * valid save click replaces it with a new object, which the handler later stores in the list.
     */
    private VerifyData verifyData = new VerifyData();
    /**
     * Assigned only in onCreate; if several users share the id, the last match in userListAll
     * wins.
     */
    private UserData curUserData;

    private CheckBox checkWeek0,checkWeek1,checkWeek2,checkWeek3,checkWeek4,checkWeek5,checkWeek6;
    private CheckBox checkLimited1,checkLimited2,checkLimited3;


    private Button btnLimited;
    private EditText editTime11,editTime12,editTime21,editTime22,editTime31,editTime32;
    /**
     * The first digit is the window (1 to 3) and the second is start (1) or end (2). They are
     * copied into six-slot arrays at index 2*(window-1) for the start and 2*(window-1)+1 for the
     * end, so hour22 goes to index 3. An unchecked window keeps all four values at 0.
     */
    private byte hour11,min11,hour21,min21,hour31,min31,hour12,min12,hour22,min22,hour32,min32;
    private String mParam1;
    private String mParam2;
    /**
     * Read from the "senddatatype" argument. It is sent as the frame's parameter type and also
     * picks the verifyList slot when the reply arrives.
     */
    private byte sendDataType;

    /**
     * The message code the handler acts on; any other code is ignored.
     */
    public static final int MESSAGE_Limited_OK = 30;

    /**
     * A Handler made without a Looper binds to the thread that creates the fragment, so
     * handleMessage runs there and may touch views and pop the back stack.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MESSAGE_Limited_OK)
            {
                curUserData.setLimited(true);
                // The slot is the parameter type's offset from LANNOMEX_PARM_VALIDTIME1. For
                // example, a sendDataType of LANNOMEX_PARM_VALIDTIME1 + 2 stores into
                // verifyList[2].
                byte verifyNo = (byte) (sendDataType-LannomexProtocol.LANNOMEX_PARM_VALIDTIME1);
                curUserData.setVerifyno(verifyNo);
                // Stores the object built by the last save click; the slot's old object is dropped
                // from the list.
                GlobalData.verifyList[verifyNo] = verifyData;
                // Leaves the screen only after a confirmed save; a failed or missing reply keeps
                // the form open.
                mActivity.getFragmentManager().popBackStack ();
            }
        }
    };

    public static LimitedFragment newInstance()
    {
        LimitedFragment f = new LimitedFragment();
        return f;
    }
    public LimitedFragment() {

    }
    /**
     * Keeps at most one time picker open at a time. It goes back to false when the picker closes,
     * whether a time was picked or not.
     */
    boolean isshow = false;
    /**
     * Unchecks the three window boxes before attaching listeners, so no listener fires during
     * setup. Once attached, checking a box enables its two time fields. Unchecking it clears their
     * text and zeroes the four hour/minute fields, so a later save sends 0:00–0:00 for that
     * window. The show argument is not read.
     */
    private void InitLimited(boolean show)
    {

        checkLimited1.setChecked(false);
        checkLimited1.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editTime11.setEnabled(isChecked);
                editTime12.setEnabled(isChecked);
                if(!isChecked)
                {
                    editTime11.setText("");
                    editTime12.setText("");
                    hour11 = 0; hour12 = 0;min11 = 0;	min12 = 0;
                }
            }
        });
        checkLimited2.setChecked(false);
        checkLimited2.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editTime21.setEnabled(isChecked);
                editTime22.setEnabled(isChecked);
                if(!isChecked)
                {
                    editTime21.setText("");
                    editTime22.setText("");
                    hour21 = 0; hour22 = 0;min21 = 0;	min22 = 0;
                }
            }
        });
        checkLimited3.setChecked(false);
        checkLimited3.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editTime31.setEnabled(isChecked);
                editTime32.setEnabled(isChecked);
                if(!isChecked)
                {
                    editTime31.setText("");
                    editTime32.setText("");
                    hour31 = 0; hour32 = 0;min31 = 0;	min32 = 0;
                }
            }
        });

        // The listeners are not triggered by the setChecked(false) calls above, so the fields are
        // disabled here explicitly.
        editTime11.setEnabled(false);
        editTime12.setEnabled(false);
        editTime21.setEnabled(false);
        editTime22.setEnabled(false);
        editTime31.setEnabled(false);
        editTime32.setEnabled(false);

    }
    /**
     * Checkbox i adds bit 2^i. For example, checkWeek0 and checkWeek2 give 1+4 = 5, and all seven
     * give 127, which still fits a positive byte. A result of 0 means no day is selected, which
     * the save click rejects.
     */
    private byte GetWeekByte()
    {
        byte resultValue =0;
        if(checkWeek0.isChecked())
            resultValue++;
        if(checkWeek1.isChecked())
            resultValue+=2;
        if(checkWeek2.isChecked())
            resultValue+=4;
        if(checkWeek3.isChecked())
            resultValue+=8;
        if(checkWeek4.isChecked())
            resultValue+=16;
        if(checkWeek5.isChecked())
            resultValue+=32;
        if(checkWeek6.isChecked())
            resultValue+=64;
        return resultValue;
    }



    /**
     * Each of the six fields gets the same handler, differing only in which hour/minute pair it
     * writes. TYPE_NULL keeps the soft keyboard from opening, so a time can only come from the
     * picker. onTouch fires for every motion event of a tap (down, move, up), so isshow stops the
     * later events from opening a second dialog. Returning false lets the EditText still handle
     * the touch.
     */
    private void LoadEditTimeOnTouch()
    {

        isshow = false;
        editTime11.setInputType(InputType.TYPE_NULL);
        editTime11.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isshow) {
                    isshow = true;
                    // The picker opens at the current local time, not at the field's stored value.
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute= c.get(Calendar.MINUTE);
                    new MyTimePickerDialog(getActivity(),new OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker arg0, int hour, int minute)
                        {
                            hour11 = (byte)hour;
                            min11 = (byte)minute;
                            // Only the minute is zero-padded: 9:05 shows as "9:05" and 14:30 as
                            // "14:30", while the hour stays unpadded.
                            if(minute < 10)
                                editTime11.setText(String.valueOf(hour)+":0"+String.valueOf(minute));
                            else
                                editTime11.setText(String.valueOf(hour)+":"+String.valueOf(minute));
                            // Also reset by MyTimePickerDialog.dismiss, so a cancelled picker does
                            // not leave the fields locked.
                            isshow = false;
                        }
                    }, hour, minute, true).show();

                }
                return false;
            }
        });
        editTime12.setInputType(InputType.TYPE_NULL);
        editTime12.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isshow) {
                    isshow = true;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute= c.get(Calendar.MINUTE);
                    new MyTimePickerDialog(getActivity(),new OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker arg0, int hour, int minute)
                        {
                            hour12 = (byte)hour;
                            min12 = (byte)minute;
                            if(minute < 10)
                                editTime12.setText(String.valueOf(hour)+":0"+String.valueOf(minute));
                            else
                                editTime12.setText(String.valueOf(hour)+":"+String.valueOf(minute));
                            isshow = false;
                        }
                    }, hour, minute, true).show();

                }
                return false;
            }
        });
        editTime21.setInputType(InputType.TYPE_NULL);
        editTime21.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isshow) {
                    isshow = true;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute= c.get(Calendar.MINUTE);
                    new MyTimePickerDialog(getActivity(),new OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker arg0, int hour, int minute)
                        {
                            hour21 = (byte)hour;
                            min21 = (byte)minute;
                            if(minute < 10)
                                editTime21.setText(String.valueOf(hour)+":0"+String.valueOf(minute));
                            else
                                editTime21.setText(String.valueOf(hour)+":"+String.valueOf(minute));
                            isshow = false;
                        }
                    }, hour, minute, true).show();

                }
                return false;
            }
        });
        editTime22.setInputType(InputType.TYPE_NULL);
        editTime22.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isshow) {
                    isshow = true;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute= c.get(Calendar.MINUTE);
                    new MyTimePickerDialog(getActivity(),new OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker arg0, int hour, int minute)
                        {
                            hour22 = (byte)hour;
                            min22 = (byte)minute;
                            if(minute < 10)
                                editTime22.setText(String.valueOf(hour)+":0"+String.valueOf(minute));
                            else
                                editTime22.setText(String.valueOf(hour)+":"+String.valueOf(minute));
                            isshow = false;
                        }
                    }, hour, minute, true).show();

                }
                return false;
            }
        });
        editTime31.setInputType(InputType.TYPE_NULL);
        editTime31.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isshow) {
                    isshow = true;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute= c.get(Calendar.MINUTE);
                    new MyTimePickerDialog(getActivity(),new OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker arg0, int hour, int minute)
                        {
                            hour31 = (byte)hour;
                            min31 = (byte)minute;
                            if(minute < 10)
                                editTime31.setText(String.valueOf(hour)+":0"+String.valueOf(minute));
                            else
                                editTime31.setText(String.valueOf(hour)+":"+String.valueOf(minute));
                            isshow = false;
                        }
                    }, hour, minute, true).show();

                }
                return false;
            }
        });
        editTime32.setInputType(InputType.TYPE_NULL);
        editTime32.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isshow) {
                    isshow = true;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute= c.get(Calendar.MINUTE);
                    new MyTimePickerDialog(getActivity(),new OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker arg0, int hour, int minute)
                        {
                            hour32 = (byte)hour;
                            min32 = (byte)minute;
                            if(minute < 10)
                                editTime32.setText(String.valueOf(hour)+":0"+String.valueOf(minute));
                            else
                                editTime32.setText(String.valueOf(hour)+":"+String.valueOf(minute));
                            isshow = false;
                        }
                    }, hour, minute, true).show();

                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Bundle.getByte returns 0 when the key is absent, so the caller must put both "userid"
        // and "senddatatype" into the arguments.
        byte userid = getArguments().getByte("userid");
        sendDataType =  getArguments().getByte("senddatatype");

        for(UserData data:GlobalData.userListAll)
        {

            // getUserid returns a boxed Byte, so the comparison goes through byteValue and
            // compares values, not references.
            if(data.getUserid().byteValue() == userid)
            {
                curUserData = data;
            }

        }
    }

    /**
     * Touches only the UI. Unchecking a checked window box fires its listener, which also zeroes
     * that window's hour/minute fields. verifyData and GlobalData stay unchanged, and nothing is
     * sent until the save button is pressed.
     */
    private void ClearData()
    {
        checkWeek0.setChecked(false);
        checkWeek1.setChecked(false);
        checkWeek2.setChecked(false);
        checkWeek3.setChecked(false);
        checkWeek4.setChecked(false);
        checkWeek5.setChecked(false);
        checkWeek6.setChecked(false);

        checkLimited1.setChecked(false);
        checkLimited2.setChecked(false);
        checkLimited3.setChecked(false);

        editTime11.setText("");
        editTime12.setText("");
        editTime21.setText("");
        editTime22.setText("");
        editTime31.setText("");
        editTime32.setText("");
    }
    /**
     * Searches the six verifyList slots for the current user's id. If none matches, it uses a
     * fresh VerifyData with that class's defaults. It then copies the six hour/minute pairs into
     * the fields and sets the checkboxes from the stored values. Week boxes are only ever checked
     * here, never unchecked.
     */
    public void LoadLimited()
    {

        verifyData = new VerifyData();
        for(int i=0;i<6;i++)
        {
            if(curUserData.getUserid().byteValue() == GlobalData.verifyList[i].getUserid())
            {
                // verifyData is the object held in verifyList until the save click replaces it
                // with a new one, which is stored only when the device confirms.
                verifyData = GlobalData.verifyList[i];
                break;
            }
        }

        hour11 = verifyData.getHour()[0];	min11 = verifyData.getMin()[0];
        hour12 = verifyData.getHour()[1];	min12 = verifyData.getMin()[1];

        hour21 = verifyData.getHour()[2];	min21 = verifyData.getMin()[2];
        hour22 = verifyData.getHour()[3];	min22 = verifyData.getMin()[3];

        hour31 = verifyData.getHour()[4];	min31 = verifyData.getMin()[4];
        hour32 = verifyData.getHour()[5];	min32 = verifyData.getMin()[5];
        // Array elements are read in reverse: element 7 drives checkWeek0 and element 1 drives
        // checkWeek6, while element 0 is not read.
        byte[] weekbyte = verifyData.getBooleanArray(verifyData.getWeek());
        if(weekbyte[7]==1)
            checkWeek0.setChecked(true);
        if(weekbyte[6]==1)
            checkWeek1.setChecked(true);
        if(weekbyte[5]==1)
            checkWeek2.setChecked(true);
        if(weekbyte[4]==1)
            checkWeek3.setChecked(true);
        if(weekbyte[3]==1)
            checkWeek4.setChecked(true);
        if(weekbyte[2]==1)
            checkWeek5.setChecked(true);
        if(weekbyte[1]==1)
            checkWeek6.setChecked(true);
        // A window counts as set when its two hours and two minutes do not sum to zero. For
        // example, 8:00–17:30 gives 8+17+0+30 = 55 and is checked, while a stored 0:00–0:00 window
        // is shown as unchecked.
        int tempchecktime1 = verifyData.getHour()[0]+verifyData.getHour()[1]+verifyData.getMin()[0]+verifyData.getMin()[1];
        int tempchecktime2 = verifyData.getHour()[2]+verifyData.getHour()[3]+verifyData.getMin()[2]+verifyData.getMin()[3];
        int tempchecktime3 = verifyData.getHour()[4]+verifyData.getHour()[5]+verifyData.getMin()[4]+verifyData.getMin()[5];
        if(tempchecktime1 ==0)
        {
            checkLimited1.setChecked(false);
            editTime11.setEnabled(false);
            editTime12.setEnabled(false);
        }
        else
        {
            // Checking the box also fires the listener from InitLimited, which enables the same
            // fields; the explicit setEnabled calls repeat that.
            checkLimited1.setChecked(true);
            editTime11.setEnabled(true);
            editTime12.setEnabled(true);
            editTime11.setText(verifyData.GetTimeForIndex(0));
            editTime12.setText(verifyData.GetTimeForIndex(1));
        }
        if(tempchecktime2 ==0)
        {
            checkLimited2.setChecked(false);
            editTime21.setEnabled(false);
            editTime22.setEnabled(false);
        }
        else
        {
            checkLimited2.setChecked(true);
            editTime21.setEnabled(true);
            editTime22.setEnabled(true);
            editTime21.setText(verifyData.GetTimeForIndex(2));
            editTime22.setText(verifyData.GetTimeForIndex(3));
        }

        if(tempchecktime3 ==0)
        {
            checkLimited3.setChecked(false);
            editTime31.setEnabled(false);
            editTime32.setEnabled(false);
        }
        else
        {
            checkLimited3.setChecked(true);
            editTime31.setEnabled(true);
            editTime32.setEnabled(true);
            editTime31.setText(verifyData.GetTimeForIndex(4));
            editTime32.setText(verifyData.GetTimeForIndex(5));
        }

    }

    private TextView txtLimitedUserName;
    private ImageView imgLimitedLock;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up later in onStart through the activity,
        // once the layout is attached to the activity's hierarchy, so the ids must be unique
        // across the whole activity.
        return inflater.inflate(R.layout.fragment_limited, container, false);
    }
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; any other activity throws
        // ClassCastException here.
        mActivity = (MainActivity) activity;
        // Replaces whatever handler the activity held, so replies sent through it after this point
        // reach this fragment.
        mActivity.setHandler(handler);	//绑定当前handler
    }

    @Override
    public void onStart()
    {
        // Runs on every start. Each run rebinds the views, replaces the listeners and resets the
        // three windows through InitLimited before any reload.
        super.onStart();

        checkWeek0 = (CheckBox)mActivity.findViewById(R.id.checkwake0);
        checkWeek1 = (CheckBox)mActivity.findViewById(R.id.checkwake1);
        checkWeek2 = (CheckBox)mActivity.findViewById(R.id.checkwake2);
        checkWeek3 = (CheckBox)mActivity.findViewById(R.id.checkwake3);
        checkWeek4 = (CheckBox)mActivity.findViewById(R.id.checkwake4);
        checkWeek5 = (CheckBox)mActivity.findViewById(R.id.checkwake5);
        checkWeek6 = (CheckBox)mActivity.findViewById(R.id.checkwake6);

        checkLimited1 = (CheckBox)mActivity.findViewById(R.id.checkLimited1);
        checkLimited2 = (CheckBox)mActivity.findViewById(R.id.checkLimited2);
        checkLimited3 = (CheckBox)mActivity.findViewById(R.id.checkLimited3);

        editTime11 = (EditText) mActivity.findViewById(R.id.editTime11);
        editTime12 = (EditText) mActivity.findViewById(R.id.editTime12);

        editTime21 = (EditText) mActivity.findViewById(R.id.editTime21);
        editTime22 = (EditText) mActivity.findViewById(R.id.editTime22);
        editTime31 = (EditText) mActivity.findViewById(R.id.edittime31);
        editTime32 = (EditText) mActivity.findViewById(R.id.editTime32);

        btnLimited = (Button) mActivity.findViewById(R.id.btnLimited);
        Button btnClear = (Button) mActivity.findViewById(R.id.btnLimitedClear);


        btnClear.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                ClearData();
            }});



        // Must come after the six time fields are bound above.
        LoadEditTimeOnTouch();



        btnLimited.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Checks run in order: at least one weekday, then at least one window, then both
                // times for each checked window. The first failure shows a message through
                // showMessage and returns without sending anything.
                if(GetWeekByte() == 0)
                {
                    mActivity.showMessage("用户限时:星期不能为空!", 1);
                    return;
                }
                if(!(checkLimited1.isChecked() ||checkLimited2.isChecked()||checkLimited3.isChecked()))
                {
                    mActivity.showMessage("用户限时:限时不能为空!", 1);
                    return;
                }
                if(checkLimited1.isChecked() && (editTime11.getText().toString().trim().length() == 0 || editTime12.getText().toString().trim().length() == 0))
                {
                    mActivity.showMessage("用户限时:时间不能为空!", 1);
                    return;
                }
                if(checkLimited2.isChecked() && (editTime21.getText().toString().trim().length() == 0 || editTime22.getText().toString().trim().length() == 0))
                {
                    mActivity.showMessage("用户限时:时间不能为空!", 1);
                    return;
                }
                if(checkLimited3.isChecked() && (editTime31.getText().toString().trim().length() == 0 || editTime32.getText().toString().trim().length() == 0))
                {
                    mActivity.showMessage("用户限时:时间不能为空!", 1);
                    return;
                }
                // A new object rather than the one loaded from verifyList, so the global list
                // changes only when the handler receives MESSAGE_Limited_OK.
                verifyData = new VerifyData();
                verifyData.setUserid(curUserData.getUserid());
                verifyData.setWeek(GetWeekByte());
                // The six slots pair with the fields as described at hour11; unchecked windows
                // contribute zeros.
                byte[] hour = new byte[6];
                byte[] min = new byte[6];
                hour[0] = hour11; min[0] = min11;
                hour[1] = hour12; min[1] = min12;
                hour[2] = hour21; min[2] = min21;
                hour[3] = hour22; min[3] = min22;
                hour[4] = hour31; min[4] = min31;
                hour[5] = hour32; min[5] = min32;
                verifyData.setHour(hour); verifyData.setMin(min);

                // GetWeekByte is called again here; nothing changes the checkboxes between this
                // call and the one above, so it yields the same mask stored in verifyData.
                byte[] sendFrame = LannomexProtocolOperate.SendCommandVerifyTimeSet(sendDataType, curUserData.getUserid(), GetWeekByte(), hour, min);

                // The frame goes out through the activity, together with the expected return
                // command and sendDataType. The outcome comes back only through the handler
                // registered in onAttach.
                mActivity.SendData(sendFrame, LannomexProtocol.LANNOMEX_COMMAND_SETTING_RETURN,sendDataType);
            }});



        // Must run before LoadLimited so the window listeners exist when LoadLimited checks the
        // boxes.
        InitLimited(false);
        txtLimitedUserName = (TextView)mActivity.findViewById(R.id.txtLimitedUserName);
        imgLimitedLock = (ImageView)mActivity.findViewById(R.id.imageLimitedLock);
        // Masking with 0xff prints the id unsigned, so a byte of -56 shows as "200".
        txtLimitedUserName.setText(String.valueOf(curUserData.getUserid() & 0xff)+"  "+curUserData.getUsername());
        if(curUserData.getUserlock())
            imgLimitedLock.setVisibility(View.VISIBLE);
        else
            imgLimitedLock.setVisibility(View.GONE);

        // For a user not yet limited, the form stays at the state InitLimited left it in.
        if(curUserData.getLimited())
            LoadLimited();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    @Override
    protected boolean onBackPressed()
    {
        // 第一次按返回键时弹出当前fragment，之后不再拦截
        if (hadIntercept)
        {
            // Every back press after the first returns false, so the caller handles it normally.
            // hadIntercept is never reset in this class.
            return false;
        }
        getActivity().getFragmentManager().popBackStack();
        hadIntercept = true;
        // Returning true reports that this fragment consumed the press after popping itself.
        return true;
    }

    //自定义TimePickerDialog类并重写onStop方法继承TimePickerDialog
    public class MyTimePickerDialog extends TimePickerDialog
    {
        /**
         * An inner class so that dismiss can reset the fragment's isshow guard. Its arguments pass
         * straight through to TimePickerDialog, and every use here asks for a 24-hour view.
         */
        public MyTimePickerDialog(Context context,
                                  OnTimeSetListener callBack, int hourOfDay, int minute,
                                  boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);
        }
        //重点在于让onstop方法什么也不做。
        @Override
        protected void onStop() {
        }
        //取消或关闭时也允许再次打开
        @Override
        public void dismiss() {
            super.dismiss();
            // Runs after both cancel and a picked time, so isshow ends false whichever way the
            // picker closes.
            isshow = false;
        }
    }

}
