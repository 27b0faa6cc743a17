/*
 * Searches the installed apps by name and lists the matches. onCreate builds the views through
 * initViews, which wires the clear icon, the keyboard's enter action and the progress dialog; the
 * enter action, or the magnifier through seek(View), runs seek(). seek() strips spaces from the
 * query, scans every app from AppContext, keeps the matches in appList, and shows them through a
 * new SeekResultListAdapter. appList is one shared list: each search clears and refills it, and
 * the clear icon empties it and refreshes the adapter.
 */
package com.teltator.up.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratadex.quickstart.R;
import com.teltator.up.AppContext;
import com.teltator.up.adapter.SeekResultListAdapter;
import com.teltator.up.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 搜索
 */
public class SeekActivity extends ActionBarActivity {

    /**
     * Filled from AppContext, not the activity, and used for the result adapter and the toasts.
     */
    private Context context;
    private LinearLayout seek_container;
    private EditText et_seek;
    private ListView lv;
    private ImageView iv_clear;
    private SeekResultListAdapter adapter;
    /**
     * Declared as Dialog, so the ProgressDialog-only setters below need casts.
     */
    private Dialog mProgressDialog;
    private PackageManager pm;
    /**
     * appname, packagename and appIcon are scratch fields that seek() overwrites for each app it
     * scans; after a search they hold the last app's values.
     */
    String appname = null;
    String packagename = null;
    /* 图标 */
    public Drawable appIcon = null;
    /**
     * Handed to the adapter by reference, so clearing it and calling notifyDataSetChanged empties
     * the shown list.
     */
    ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    /**
     * result is the query with spaces removed; mohu_result is its first character.
     */
    private String result;
    private String mohu_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android needs window features requested before setContentView, so this line must stay
        // ahead of the content setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek);
        pm = getPackageManager();
        context = AppContext.getAppContext();
        initViews();

    }

    /**
     * 初始化控件
     */
    private void initViews(){
        // Built once here and reused by every search: seek() shows it and each of its branches
        // dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("搜索");//大标题
        ((ProgressDialog) mProgressDialog).setMessage("为您马不停蹄搜索中......");
        ((ProgressDialog) mProgressDialog).setIndeterminate(true);//指定是在模糊进度还是确定进度显示进度对话框
        mProgressDialog.setCancelable(true);//设置可取消

        seek_container = (LinearLayout) findViewById(R.id.seek_container);
        et_seek = (EditText) findViewById(R.id.frag_seek_edittext);
        lv = (ListView)findViewById(R.id.frag_seek_listview);
        iv_clear = (ImageView) findViewById(R.id.seek_clear_iv);

        et_seek.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit shows the clear icon, including the setText("") from the clear button,
                // which is why that handler hides the icon only after clearing the text.
                iv_clear.setVisibility(View.VISIBLE);
            }
        });

        //响应确定按钮
        et_seek.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL, the code sent for the enter key, starts a search; returning false
                // leaves the event to the default handling.
                if (actionId == EditorInfo.IME_NULL) {
                    seek();

                }
                return false;
            }
        });

        //清除按钮
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //软键盘慢慢跑出来
                InputMethodManager imm = (InputMethodManager) iv_clear.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(iv_clear,
                        InputMethodManager.SHOW_FORCED);
                et_seek.setText("");
                iv_clear.setVisibility(View.INVISIBLE);
                // adapter stays null until the first search, so clearing before any search only
                // resets the text.
                if ((appList != null) && (adapter != null)) {
                    appList.clear();
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Takes a View, as layout onClick handlers do, and just closes the activity.
     */
    public void back(View view){
        finish();
    }

    /**
     * 点击放大镜开始搜索
     * @param view
     */
    public void seek(View view){
        // Runs the search, then hides the keyboard again using the clicked view's window token.
        seek();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 搜索的具体流程
     */
    public void seek(){
        //先转圈圈
        mProgressDialog.show();
        //每搜索一次就清空上一次的结果
        appList.clear();
        // 搜索时收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the input box, so a search started from the enter key also
        // closes it.
        imm.hideSoftInputFromWindow(et_seek.getWindowToken(), 0);
        //取得当前输入框中的内容,并去除空格
        result = et_seek.getText().toString().trim();
        //取得当前输入框中的内容,replaceAll(" ","")表示去所有空格
        result=  result.replaceAll(" ", "");
        //如果输入框中的内容不为空
        if (!result.equals("")){
            //模糊搜索永远只取第一个字
            if(result.length() > 0) {
                // The length check always holds inside this branch; for "WeChat" mohu_result
                // becomes "W".
                mohu_result = result.substring(0, 1);
            }
            Log.i("jason", "搜索框中的内容" + result);
            List<AppInfo> appinfo = AppContext.getAppContext().getAllApps();
            // 应用名包含关键字、与关键字忽略大小写相等或等于关键字首字时加入结果
            for(int i=0; i < appinfo.size(); i++) {
                appname = appinfo.get(i).getAppName();
                packagename = appinfo.get(i).getPackageName();
                try {
                    // If the package lookup fails, the app can still match, with a null icon.
                    appIcon = pm.getApplicationIcon(appinfo.get(i).getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    appIcon = null;
                }

                if (appname != null && mohu_result!=null){
                    // contains is case-sensitive and equalsIgnoreCase only matches the whole name,
                    // so "wechat" finds an app named "WeChat" but "wech" does not;
                    // equals(mohu_result) adds apps whose entire name is the query's first
                    // character, e.g. an app named "W".
                    if (appname.contains(result) || appname.equalsIgnoreCase(result) || appname.equals(mohu_result)){
                        //appList加入匹配的应用名、包名及图标
                        appList.add(new AppInfo(appname, packagename, appIcon));
                    }
                }

            }
            // The dialog closes here when there are matches; otherwise the no-match branch below
            // closes it.
            if(appList.size() > 0) {
                mProgressDialog.dismiss();
            }

            // 数据显示
            adapter = new SeekResultListAdapter(context, appList);
            lv.setAdapter(adapter);
            // 防止没有输入关键字就进行搜索
            if ((appList.size() == 0) && (result.equals(""))){
                mProgressDialog.dismiss();
                Toast.makeText(context, "请输入关键字之后再进行搜索咯", Toast.LENGTH_SHORT).show();
            }else if (appList.size() == 0){
                // With no matches the list is empty and a toast asks for another keyword.
                mProgressDialog.dismiss();
                Toast.makeText(context, "没有找到,请换个关键字试试吧", Toast.LENGTH_SHORT).show();
            }

        } else {
            //如果输入框的内容为空
            mProgressDialog.dismiss();
            // An empty or all-space query never scans the apps.
            Toast.makeText(context, "请输入关键字之后再进行搜索咯", Toast.LENGTH_SHORT).show();
        }
    }

}
