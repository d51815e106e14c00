/*
 * Shows the user list kept in GlobalData.userListAll as a pinyin-sorted, letter-indexed list with
 * a search filter, and lets the operator add a user or open one user's details. MainActivity is
 * taken in onAttach, asked to load the list in onCreate, and given this fragment's handler in
 * onResume. Every rebuild goes through initViews, which onStart calls and which the handler calls
 * again on message 0 or after appending a new user. filledData turns the shared user list into
 * sorted rows and status-bar totals, and filterData narrows those rows as the search text changes.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannomex.bluetooth.anlockbluerentclient.SearchUser.CharacterParser;
import com.lannomex.bluetooth.anlockbluerentclient.SearchUser.ClearEditText;
import com.lannomex.bluetooth.anlockbluerentclient.SearchUser.PinyinComparator;
import com.lannomex.bluetooth.anlockbluerentclient.SearchUser.SideBar;
import com.lannomex.bluetooth.anlockbluerentclient.SearchUser.SortAdapter;
import com.lannomex.bluetooth.anlockbluerentclient.SearchUser.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserMangagerFragment extends BackHandledFragment {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Sorted rows built by filledData. filterData reads it as the full list, so it must be filled
     * before any search text is entered.
     */
    private List<SortModel> SourceDateList;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private Button btnAddUser;
    /**
     * what-code the handler treats as a user-add reply; its Bundle must carry the new user's byte
     * under "userid".
     */
    public static final int MESSAGE_USER_ADD= 10;
    /**
     * Name typed in the add dialog, kept until the MESSAGE_USER_ADD case pairs it with the id that
     * message carries.
     */
    private String AddUserName;
    /**
     * Set by the first onBackPressed call, so any later call returns false and leaves back
     * handling to the caller.
     */
    private boolean hadIntercept;
    private MainActivity mActivity;
    private TextView txtSumShow;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    public static UserMangagerFragment newInstance() {
        UserMangagerFragment f = new UserMangagerFragment();
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //输入法弹出时调整界面大小
        getActivity().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // mActivity is already set here because Android calls onAttach before onCreate.
        mActivity.LoadUserList();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on each resume so messages from the activity reach this fragment's handler
        // while it is showing.
        mActivity.setHandler(handler);

    }
    /**
     * Rebuilds the list, side bar and totals from the shared user list; any exception is shown as
     * a message instead of propagating, so a partial setup can remain.
     */
    private void initViews() {
        try {
            //实例化汉字转拼音类
            characterParser = CharacterParser.getInstance();
            // Cleared first so that, in the empty or out-of-range branch below, the list view is
            // given a null adapter and shows its empty view.
            adapter=null;
            pinyinComparator = new PinyinComparator();
            btnAddUser=(Button)getActivity().findViewById(R.id.btnAddUser);
            sideBar = (SideBar)getActivity().findViewById(R.id.sidrbar);
            dialog = (TextView) getActivity().findViewById(R.id.dialog);
            sideBar.setTextView(dialog);
            // The name is trimmed once, so the name sent and the name later stored when
            // MESSAGE_USER_ADD arrives are the same.
            btnAddUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText et = new EditText(v.getContext());
                    et.setFocusable(true);
                    new AlertDialog.Builder(v.getContext()).setTitle("请输入添加的用户名：").setIcon(R.drawable.passinput).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AddUserName = et.getText().toString().trim();
                            // The name in AddUserName is later paired with the id carried by a
                            // MESSAGE_USER_ADD message in handler.
                            byte[] sendFrame= LannomexProtocolOperate.SendCommandAddUser(AddUserName);
                            mActivity.SendData(sendFrame,LannomexProtocol.LANNOMEX_COMMAND_ADD_RETURN, LannomexProtocol.LANNOMEX_PARM_USERNAME);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            });

            //设置右侧触摸监听
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    if(GlobalData.userListAll.size()>0) {
                        // Looks up the first row whose section matches the touched letter; -1
                        // means no row has that letter, and then the list is not scrolled.
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            sortListView.setSelection(position);
                        }
                    }
                }
            });


            sortListView =(ListView)getActivity().findViewById(R.id.country_lvcountry);
            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen row's byte user id goes to UserFragment under the key "userid".
                    byte userid = ((SortModel)adapter.getItem(position)).getUserid();
                    Bundle bundle = new Bundle();
                    bundle.putByte("userid", userid);
                    UserFragment  userFragment=UserFragment.newInstance();
                    userFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction =getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, userFragment);
                    // Added to the back stack so that going back returns to this list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            // A count of zero or less, or of 200 or more, shows no rows: the side bar is hidden,
            // the totals read zero and the loading dialog is hidden.
            if((GlobalData.userCount>=200)||(GlobalData.userCount<=0)){
                sideBar.setVisibility(View.INVISIBLE);
                sortListView.setEmptyView(mActivity.findViewById(android.R.id.empty));
                sortListView.setAdapter(adapter);
                txtSumShow.setText("总人数:"+String.valueOf(0)+"    指纹数:"+String.valueOf(0)+
                        "     卡片数:"+String.valueOf(0));
                mActivity.m_pDialog.hide();


            }
            else{
                sideBar.setVisibility(View.VISIBLE);
                //根据a-z进行排序源数据
                SourceDateList = filledData();
                // Rows are sorted once here; filterData sorts again after each filtering.
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapter(getActivity(), SourceDateList);
                sortListView.setAdapter(adapter);

                // The search box is wired only in this branch, so with no valid users no filtering
                // runs.
                mClearEditText = (ClearEditText)getActivity().findViewById(R.id.filter_edit);

                //根据输入框输入值的改变来过滤搜索
                mClearEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                        filterData(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

            }
        }catch(Exception ex){
            // Code 2 is passed to showMessage together with the exception text.
            mActivity.showMessage("获取数据出错:"+ex.toString(),2);
        }

    }


    /**
     * 为ListView填充数据
     * @return
     */
    private List<SortModel> filledData() {

        // Builds one row per user and adds up the card and finger counts as it goes, then writes
        // the three totals to the status bar before returning the unsorted rows.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        int cardCount=0;
        int fingerCount=0;
        int userCount=0;
        for (int i = 0; i < GlobalData.userListAll.size(); i++) {
            SortModel sortModel = new SortModel();
            UserData userData=GlobalData.userListAll.get(i);
            sortModel.setUserData(userData);
            sortModel.setUserid(userData.getUserid());
            sortModel.setName( userData.getUsername());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(userData.getUsername());
            // Only the first character of the pinyin string is used as the section key.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
            // For example, two users with 1 and 2 cards give a card total of 3.
            cardCount=cardCount+userData.getCardnum();
            fingerCount=fingerCount+userData.getFingernum();
        }
        userCount=GlobalData.userListAll.size();
        txtSumShow.setText("总人数:"+String.valueOf(userCount)+"    指纹数:"+String.valueOf(fingerCount)+
                "     卡片数:"+String.valueOf(cardCount));
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        // Empty text brings back the same full list object rather than a copy, so the sort below
        // reorders SourceDateList itself.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = SourceDateList;
        }else{
            filterDateList.clear();
            for(SortModel sortModel : SourceDateList){
                String name = sortModel.getName();
                // A row matches if the typed text occurs anywhere in the name, or if the name's
                // pinyin starts with it; e.g. "zh" matches a name whose pinyin begins "zhang".
                // Both checks are case-sensitive.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The existing adapter gets the new rows; this path runs only when the valid-count branch
        // of initViews has created it.
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onStart() {
        super.onStart();
        //编辑状态栏
        txtSumShow=(TextView)mActivity.findViewById(R.id.txtSumShow);
        initViews();//视图初始化
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_manager, null);
        return view;


    }
    @Override
    protected boolean onBackPressed() {
        // Only the first back press is taken over by this fragment.
        if (hadIntercept){
            return false;
        }

        //返回上一个界面
        getActivity().getFragmentManager().popBackStack();
        // Set after popping, so a second back event is not consumed here again.
        hadIntercept = true;

        return  true;
    }

    /**
     * Created with the default constructor, so it runs on the thread that builds the fragment,
     * which is where initViews must touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.w(TAG,"message is send");
                    initViews();
                    break;
                case MESSAGE_USER_ADD:
                    // The new user is added locally with the name saved when the dialog was
                    // confirmed and with its limited flag off.
                    byte AddUserNo = msg.getData().getByte("userid");
                    UserData userData=new UserData();
                    userData.setUserid(AddUserNo);
                    userData.setUsername(AddUserName);
                    userData.setLimited(false);
                    GlobalData.userListAll.add(userData);
                    // The count is kept in step with the list, since initViews checks userCount to
                    // choose between the empty and the populated view.
                    GlobalData.userCount+=1;
                    initViews();
                    break;


            }
        }
    };
}
