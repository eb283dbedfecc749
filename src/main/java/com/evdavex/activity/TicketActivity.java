/*
 * Screen for checking the ticket photos of a list of entries, one entry at a time. initData takes
 * the entry list and the start index from the intent, and getImageData fetches the photos of
 * items[currentPosition], filtered by tab. setImage builds one PhotoView page per photo, and
 * getStatus shows the confirm state of the page on screen. The confirm and error buttons go
 * through setStatus, which posts the new state; on tab 0 it also moves to the next page, and after
 * a group's last page it moves to the next entry. currentPosition is shared by navigation, the
 * remind dialog and editTime, and initUI must run before initData because the fetch callbacks
 * write to the views.
 */
package com.evdavex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdavex.R;
import com.evdavex.adapter.TicketImageAdapter;
import com.evdavex.bean.BaseBean;
import com.evdavex.bean.TicketImageBean;
import com.evdavex.bean.TicketListBean;
import com.evdavex.utils.FileUtil;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.evdavex.utils.UserUtils;
import com.evdavex.view.photoview.PhotoView;
import com.evdavex.view.photoview.ViewPagerFixed;
import com.ggd.base.BaseActivity;
import com.ggd.base.BaseDialog;
import com.ggd.utils.BaseUtils;
import com.ggd.view.EditTextWithDelete;
import com.ggd.view.timepicker.CustomDateToPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TicketActivity extends BaseActivity implements View.OnClickListener {
    private ViewPagerFixed viewPager;
    /**
     * Entries passed in the intent under "data"; initData replaces this empty list, and
     * currentPosition indexes it.
     */
    private ArrayList<TicketListBean.List> items=new ArrayList<>();
    /**
     * Photos of the current entry, replaced on each non-empty fetch; index i matches pager page i.
     */
    private ArrayList<TicketImageBean.Data> imageItems=new ArrayList<>();
    private TextView tv_time, tv_mobile, tv_call, tv_msg,tv_counts,tv_edit,tv_ticket_time,tv_index,tv_apply_status,tv_error,
            tv_all,tv_name,tv_confirm_time;
    private ImageView iv_save, iv_rote,iv_rote1,iv_error;
    private Button bt_next,bt_last,bt_ok;
    private BaseDialog dialog;
    /**
     * tab picks the fetch filter: 0 asks for confirm_status -1, 1 asks for 1, and any other value
     * asks for 0 plus error_reason_type. currentPosition is the entry index every request uses;
     * position starts at the intent value and is only incremented after a successful status post.
     */
    private int tab,position,currentPosition;
    private int loadImageCount=1;
    /**
     * False while a status post is in flight; success, a non-200 reply and a network error each
     * set it back to true.
     */
    private boolean isNext=true;
    /**
     * Set once the last page of the last entry is confirmed on tab 0; it blocks bt_ok, and each
     * getImageData call clears it.
     */
    private boolean isEnd=false;
    /**
     * Defaults match the first radio choice; showErrorDialog resets both each time it opens.
     */
    private int error_type=1;
    private String error_msg="司机未确认";
    private String error_reason_type="0";
    private ProgressBar progressBar;
    /**
     * Day bounds chosen in the date picker, posted by editTime.
     */
    private String start_time="";
    private String end_time="";
    private CustomDateToPicker datePicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        // initUI binds the views that initData's tab==1 branch and fetch callbacks write to, so it
        // must come first; datePicker is only used by later tv_edit clicks.
        initUI();
        initData();
        initDatePicker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ticket_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reopens the filter reminder for the current entry.
        if (item.getItemId() == R.id.menu_ticket) {
            showRemindDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initUI() {
        bt_next=findViewById(R.id.bt_next);
        bt_last=findViewById(R.id.bt_last);
        tv_call=findViewById(R.id.tv_call);
        tv_msg=findViewById(R.id.tv_msg);
        tv_name=findViewById(R.id.tv_name);
        tv_mobile=findViewById(R.id.tv_mobile);
        tv_time=findViewById(R.id.tv_time);
        tv_confirm_time=findViewById(R.id.tv_confirm_time);
        tv_ticket_time=findViewById(R.id.tv_ticket_time);
        tv_counts=findViewById(R.id.tv_counts);
        tv_edit=findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.VISIBLE);
        iv_save = findViewById(R.id.iv_save);
        iv_rote = findViewById(R.id.iv_rote);
        iv_rote1 = findViewById(R.id.iv_rote1);
        iv_error=findViewById(R.id.iv_error);
        tv_error=findViewById(R.id.tv_error);
        tv_apply_status=findViewById(R.id.tv_apply_status);
        bt_ok=findViewById(R.id.bt_ok);
        tv_index=findViewById(R.id.tv_index);
        tv_all=findViewById(R.id.tv_all);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager indexes are 0-based and the counter is 1-based, so page 0 shows "1".
                tv_index.setText((position+1)+"");
                // Keeps the status label and bt_ok in step with the page now on screen.
                getStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bt_ok.setOnClickListener(this);
        iv_error.setOnClickListener(this);
        iv_rote.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_rote1.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        bt_last.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_msg.setOnClickListener(this);
    }

    /**
     * Shows the state of imageItems[position]: -1 is pending, 1 is checked as normal with bt_ok
     * turned into a gray revoke button, and 0 is checked as abnormal, with the stored reason shown
     * when it is not empty. Any other value only hides tv_error and leaves the labels as they
     * were. position must be a valid index into imageItems.
     */
    private void getStatus(int position){
        // Hidden first so the reason shows only in the status 0 branch.
        tv_error.setVisibility(View.GONE);
        if (imageItems.get(position).getConfirm_status() == -1) {
            tv_apply_status.setText("待确认");
            tv_apply_status.setTextColor(context.getResources().getColor(R.color.gray));
            // View.setBackground exists only from API 16, so older devices keep the current
            // background.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                bt_ok.setBackground(context.getResources().getDrawable(R.drawable.theme_cricle));
            }
            bt_ok.setText("通过核对");
        }
        if (imageItems.get(position).getConfirm_status() == 1) {
            tv_apply_status.setText("已核对：正常");
            tv_apply_status.setTextColor(context.getResources().getColor(R.color.loading_cricle_green));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                bt_ok.setBackground(context.getResources().getDrawable(R.drawable.gray_cricle));
            }
            bt_ok.setText("点击撤回核对");
        }
        if (imageItems.get(position).getConfirm_status() == 0) {
            tv_apply_status.setText("已核对：异常");
            tv_apply_status.setTextColor(context.getResources().getColor(R.color.red));
            if(!TextUtils.isEmpty(imageItems.get(position).getError_reason())){
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText(imageItems.get(position).getError_reason());
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                bt_ok.setBackground(context.getResources().getDrawable(R.drawable.theme_cricle));
            }
            bt_ok.setText("通过核对");
        }
    }


    @Override
    protected void initData() {
        position=getIntent().getIntExtra("position",0);
        currentPosition=position;
        tab=getIntent().getIntExtra("tab",0);
        // Sent to the server only when tab is neither 0 nor 1.
        error_reason_type=getIntent().getStringExtra("error_reason_type");
        items= (ArrayList<TicketListBean.List>) getIntent().getSerializableExtra("data");
        getImageData();
        // On tab 1 every fetched photo is already confirmed, so the revoke label is set up front;
        // getStatus overwrites it once photos load.
        if(tab==1){
            bt_ok.setText("点击撤回核对");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                bt_ok.setBackground(context.getResources().getDrawable(R.drawable.gray_cricle));
            }
        }
    }



    /**
     * Posts the id of the current entry with start_time and end_time and only shows a toast with
     * the reply; items is not updated locally.
     */
    private void editTime(){
        HashMap<String, String> map = new HashMap<>();
        map.put("id", items.get(currentPosition).getId());
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        queue.add(new GsonRequest<>(Request.Method.POST, Interfaces.TICKET_EDIT, BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean json) {
                if (json != null) {
                    if (json.getStatus() == 200) {
                        showToast("修改成功！");
                    } else {
                        showToast(json.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("系统异常，请稍后再试！");
            }
        }, context, true));
    }

    /**
     * confirm_status is the new state (1, 0 or -1), type is the error reason type (0 when there is
     * none), and currentItem is the pager index of the photo. A call made while another is in
     * flight returns at once and is dropped.
     */
    private void setStatus(final int confirm_status, int type,final int currentItem,String errorMsg){
        if(!isNext){
            return;
        }
        isNext=false;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", imageItems.get(currentItem).getId());
        map.put("confirm_status", confirm_status+"");
        map.put("error_reason_type", type+"");
        map.put("error_reason", errorMsg);
        queue.add(new GsonRequest<>(Request.Method.POST, Interfaces.TICKET_STATUS, BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean json) {
                if (json != null) {
                    if (json.getStatus() == 200) {
                        MainActivity.REFRESH_LIST=true;
                        // The local copy is updated so getStatus can show the new state without
                        // fetching again.
                        imageItems.get(currentItem).setConfirm_status(confirm_status);
                        imageItems.get(currentItem).setError_reason(errorMsg);
                        position++;
                        isNext=true;
                        // Every setStatus call in this class passes one of these three values.
                        if(confirm_status==0||confirm_status==1||confirm_status==-1){
                            getStatus(currentItem);
                        }
                        // On tab 0 a decision auto-advances. With 3 photos, a decision on index 2
                        // gives currentItem+1 == 3 == count, which ends the group; ViewPager
                        // clamps the setCurrentItem call to the last page.
                        if(tab==0){
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                            if(currentItem+1==viewPager.getAdapter().getCount()){
                                // The last group of the list ends the run and sets isEnd;
                                // otherwise the next entry is loaded after 1000 ms and replaces
                                // the pager.
                                if(currentPosition+1==items.size()){
                                    isEnd=true;
                                    showToast("该列数据核对完，请返回！");
                                }else{
                                    showLongToast("本组已核对结束，马上进行下一组数据核对！");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            currentPosition++;
                                            getImageData();
                                            loadImageCount=1;
                                        }
                                    },1000);
                                }
                            }
                        }else{
                            showToast("操作成功！");
                        }
                    } else {
                        isNext=true;
                        showToast(json.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isNext=true;
                showToast("系统异常，请稍后再试！");
            }
        }, context, true));
    }

    /**
     * Returns without a request once currentPosition is past the end. A non-empty reply replaces
     * imageItems, rebuilds the pager and reopens the remind dialog; an empty list only shows a
     * toast and keeps the old pages.
     */
    private void getImageData() {
        if(currentPosition>=items.size()){
            return;
        }
        // Cleared before the request so bt_ok works again on the new group.
        isEnd=false;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", items.get(currentPosition).getId());
        if(tab==0){
            map.put("confirm_status", "-1");
        }else if(tab==1){
            map.put("confirm_status", "1");
        } else {
            map.put("confirm_status", "0");
            map.put("error_reason_type",error_reason_type+"");
        }
        queue.add(new GsonRequest<>(Request.Method.POST, Interfaces.TICKET_IMAGE, TicketImageBean.class, map, new Response.Listener<TicketImageBean>() {
            @Override
            public void onResponse(TicketImageBean json) {
                if (json != null) {
                    // A 200 reply with null data falls through to the message toast.
                    if (json.getStatus() == 200 && json.getData() != null) {
                        if (json.getData().size() > 0) {
                            imageItems=json.getData();
                            setImage(imageItems);
                            showRemindDialog();
                        } else {
                            showLongToast("暂无新数据----->！" + json.toString());
                        }
                    } else {
                        showLongToast("提示：" + json.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLongToast("异常，稍后再试"+error.getMessage());
            }
        }, context, false));
    }


    /**
     * Builds one PhotoView per photo. Glide fills each view asynchronously through its
     * SimpleTarget, so pages can appear before their images arrive. The adapter gets the views,
     * the counter reads "1" and "/n", and getStatus(0) needs a non-empty list, which getImageData
     * guarantees. The parameter shadows the field, and callers pass the field.
     */
    private void setImage(ArrayList<TicketImageBean.Data> imageItems){
        List<PhotoView> list = new ArrayList<>();
        for (int i = 0; i <imageItems.size(); i++) {
            final PhotoView imageView = new PhotoView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            SimpleTarget target = new SimpleTarget<Drawable>() {
                @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                @Override
                public void onResourceReady( Drawable resource,  Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                }
                @Override
                public void onStart() {
                    super.onStart();
                    Log.e("-------->", "onStart");

                }
            };
            // Loads into a target rather than the view, so the drawable is set directly in
            // onResourceReady.
            Glide.with(context).load(imageItems.get(i).getTicket_photo())
                    .into(target);
            list.add(imageView);
        }
        TicketImageAdapter ticketImageAdapter = new TicketImageAdapter(context);
        viewPager.setAdapter(ticketImageAdapter);
        ticketImageAdapter.setData(list);
        tv_index.setText("1");
        tv_all.setText("/"+imageItems.size());
        getStatus(0);
        
    }

    /**
     * position is the pager index of the photo being marked. Each opening resets the reason to
     * type 1. The radio group updates error_type and error_msg, and confirming posts status 0 for
     * that photo.
     */
    private void showErrorDialog(int position){
        View view = View.inflate(context, R.layout.dialog_error_remind, null);
        final BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(view);
        dialog.show();
        TextView tv_des = view.findViewById(R.id.tv_des);
        tv_des.setText("确定加入异常小票？");
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        final EditTextWithDelete et_des = view.findViewById(R.id.et_des);
        error_type=1;
        error_msg="司机未确认";
        RadioGroup radioGroup = view.findViewById(R.id.rg_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rb_1:
                        error_type=1;
                        error_msg="司机未确认";
                        et_des.setVisibility(View.GONE);
                        break;
                    case R.id.rb_2:
                        error_type=2;
                        error_msg="小票不清楚";
                        et_des.setVisibility(View.GONE);
                        break;
                    case R.id.rb_3:
                        error_type=3;
                        error_msg="杂作业小票";
                        et_des.setVisibility(View.GONE);
                        break;
                    case R.id.rb_4:
                        error_type=4;
                        error_msg="没有箱号";
                        et_des.setVisibility(View.GONE);
                        break;
                    case R.id.rb_5:
                        error_type=5;
                        error_msg="";
                        // Only the custom-reason choice shows the text field; confirm then sends
                        // its typed text.
                        et_des.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_6:
                        error_type=6;
                        error_msg="小票重复";
                        break;
                }
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Type 5 sends the text typed in et_des. Every other type sends the preset message
                // of the checked reason.
                setStatus(0,error_type,position,error_type==5?et_des.getText().toString():error_msg);
            }
        });
    }

    /**
     * Shows the current entry's driver, time, ticket range and count in a dialog that a tap
     * outside won't dismiss. It then copies the same data onto the screen header through
     * setHeadData. It runs after each successful photo load and from the menu.
     */
    private void showRemindDialog(){
        View view = View.inflate(context, R.layout.dialog_ticket_remind, null);
        final BaseDialog dialog = new BaseDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        TextView tv_des = view.findViewById(R.id.tv_des);
        tv_des.setText("请在平台筛选出以下条件：");
        TextView tv_right=view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_status = view.findViewById(R.id.tv_status);
        TextView tv_station = view.findViewById(R.id.tv_station);
        TextView tv_ticket_time = view.findViewById(R.id.tv_ticket_time);
        TextView tv_counts = view.findViewById(R.id.tv_counts);
        TextView tv_mobile = view.findViewById(R.id.tv_mobile);
        TextView tv_call = view.findViewById(R.id.tv_call);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        final TicketListBean.List item=items.get(currentPosition);
        tv_name.setText(item.getDriver_name()+"("+item.getCar_number()+")");
        tv_time.setText(item.getAdd_time());
        if(!TextUtils.isEmpty(item.getStart_time())){
            // Shows the second and third dash-separated parts of start and end. end_time must be
            // present whenever start_time is, and both need at least two dashes, or the array
            // access throws.
            String [] start=item.getStart_time().split("-");
            String [] end=item.getEnd_time().split("-");
            tv_ticket_time.setText(start[1]+"-"+start[2]+"至"+end[1]+"-"+end[2]);
        }
        tv_counts.setText(""+item.getTicket_count());
        tv_mobile.setText(item.getDriver_mobile());
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.callPhone(context,item.getDriver_mobile());
            }
        });

        tv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.ToChat(context, "driver_" + item.getDriver_id());
            }
        });
        setHeadData(item);

    }


    /**
     * Copies the entry onto the activity's header views. It rebinds the call and message listeners
     * to this item, so they always target the entry currently loaded.
     */
    private void setHeadData(final TicketListBean.List item) {
        tv_name.setText(item.getDriver_name()+"("+item.getCar_number()+")");
        tv_time.setText(item.getAdd_time());
        if(!TextUtils.isEmpty(item.getStart_time())){
            String [] start=item.getStart_time().split("-");
            String [] end=item.getEnd_time().split("-");
            tv_ticket_time.setText(start[1]+"-"+start[2]+"至"+end[1]+"-"+end[2]);
        }
        tv_counts.setText(""+item.getTicket_count());
        tv_mobile.setText(item.getDriver_mobile());
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.callPhone(context,item.getDriver_mobile());
            }
        });

        tv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.ToChat(context, "driver_" + item.getDriver_id());
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Formatted as yyyy-MM-dd HH:mm to match the picker's format.
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                datePicker.show(now);
                break;
            case R.id.bt_last:
                // Stops at the first entry; otherwise steps back one entry and fetches its photos.
                if(currentPosition==0){
                    showToast("该列数据已到最开始，请返回！");
                    return;
                }
                currentPosition--;
                getImageData();
                loadImageCount=1;
                break;
            case R.id.bt_next:
                // Stops at the last entry; otherwise steps forward one entry.
                if(currentPosition==items.size()-1){
                    showToast("该列数据已到最后，请返回！");
                    return;
                }
                currentPosition++;
                getImageData();
                loadImageCount=1;
                break;
            case R.id.bt_ok:
                try {
                    // Once isEnd is set, bt_ok only repeats the end message until another fetch
                    // clears it.
                    if(isEnd){
                        showToast("该列数据核对完，请返回！");
                        return;
                    }
                    int position=viewPager.getCurrentItem();
                    // True for any valid page. Before any photos load, getAdapter() returns null
                    // and the catch below absorbs the exception.
                    if(position+1<=viewPager.getAdapter().getCount()){
                        // Toggles the photo: a confirmed photo is revoked to -1, and a pending or
                        // abnormal one becomes 1.
                        if(imageItems.get(viewPager.getCurrentItem()).getConfirm_status()==1){
                            setStatus(-1,0,position,"");
                        }else{
                            setStatus(1,0,position,"");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.iv_error:
                showErrorDialog(viewPager.getCurrentItem());
                break;
            case R.id.iv_rote:
                roteImage(0);
                break;
            case R.id.iv_rote1:
                roteImage(1);
                break;
            case R.id.iv_save:
                download(imageItems.get(viewPager.getCurrentItem()).getTicket_photo());
                break;
        }
    }

    /**
     * Rotates the image on the current page by 90 degrees, clockwise for type 0 and
     * counter-clockwise otherwise. The drawable must be a BitmapDrawable. Each tap rotates the
     * current bitmap again, so turns add up, and the result stays on the screen only.
     */
    private void roteImage(int type) {
        PhotoView imageView = ((TicketImageAdapter) viewPager.getAdapter()).getCurrentView(viewPager.getCurrentItem());
        Matrix matrix = new Matrix();
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap1 = drawable.getBitmap();
        if(type==0){
            matrix.setRotate(90);
        }else{
            matrix.setRotate(-90);
        }
        // Makes a rotated copy with filtering, so width and height swap: 800x600 becomes 600x800.
        Bitmap bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }


    /**
     * 网络加载图片保存
     */
    public void download(final String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            new AsyncTask<Void, Integer, File>() {
                @Override
                protected File doInBackground(Void... params) {
                    try {
                        // Integer.MIN_VALUE is Glide's original-size marker. future.get() blocks,
                        // which is why this runs in doInBackground.
                        FutureTarget<File> future = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        File cacheFile = future.get();
                        String filePath = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                            File file = new File(filePath, "DaTongDao");
                            //创建目录
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // A millisecond timestamp name gives each save its own file.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            File saveFile = new File(file, fileName);
                            //保存文件
                            FileUtil.copyFile(cacheFile, saveFile);
                            // Asks the media scanner to index the new file so it shows in the
                            // gallery.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
                        }
                        return cacheFile;
                    } catch (Exception e) {
                        // Any download or copy exception ends here, and null is returned.
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(File result) {
                    // A failed download or copy returns null.
                    showToast(result != null ? "保存成功！" : "保存失败！");
                }
            }.execute();
        }

    }

    /**
     * Accepts dates between the two bounds below. The handler gets "start&end" and turns each part
     * into a day bound, start at 00:00:00 and end at 23:59:59. It shows one month-day when start
     * equals end and a range otherwise, then posts the range at once through editTime.
     */
    private void initDatePicker() {
        datePicker = new CustomDateToPicker(context, new CustomDateToPicker.ResultHandler() {
            @Override
            public void handle(String time) {//回调接口，获得选中的时间
                // times[0] is the start and times[1] the end; indexes 1 and 2 of each dash split
                // are the month and day shown.
                String[] times = time.split("&");
                if (times[0].equals(times[1])) {
                    tv_ticket_time.setText(times[0].split("-")[1] + "-" + times[0].split("-")[2]);
                    start_time = times[0] + " 00:00:00";
                    end_time = times[1] + " 23:59:59";
                } else {
                    start_time = times[0] + " 00:00:00";
                    end_time = times[1] + " 23:59:59";
                    tv_ticket_time.setText(times[0].split("-")[1] + "-" + times[0].split("-")[2] + "至" + times[1].split("-")[1] + "-" + times[1].split("-")[2]);
                }
                editTime();
            }
        }, "2020-01-01 00:00", "2030-12-31 00:00"); //日期格式：yyyy-MM-dd HH:mm
        datePicker.setIsLoop(true);//设置是否循环滚动

    }

}
