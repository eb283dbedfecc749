/*
 * Shows the signed-in user's name, group, phone and round avatar from locally stored user info,
 * refreshes that info from the server when the page becomes visible, and handles logout and avatar
 * changes. An avatar change runs as a chain: the head tap opens a chooser, the camera (request 1)
 * or album (request 2) result becomes a file path for a crop (request 3), the crop output is
 * compressed with Luban, UpImage uploads it on a background thread, and setHead saves the returned
 * url. cameraSavePath and uri are shared between goCamera and the camera result and kept in the
 * saved state across recreation.
 */
package com.evdavex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.bean.BaseBean;
import com.evdavex.bean.UserInfoBean;
import com.evdavex.utils.BottomDialog;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.evdavex.utils.JumpUtils;
import com.evdavex.utils.RemindDialog;
import com.evdavex.utils.UpImageUtils;
import com.evdavex.utils.UserUtils;
import com.ggd.base.BaseFragment;
import com.ggd.utils.FileUtils;
import com.ggd.utils.GetPhotoFromPhotoAlbum;
import com.ggd.utils.ImageUtils;
import com.soundcloud.android.crop.Crop;

import io.rong.imkit.IMCenter;

import java.io.File;
import java.util.HashMap;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_change_psw;
    private ImageView iv_head;
    private TextView tv_off,tv_name,tv_group_name,tv_phone;
    private int status;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_change_psw = view.findViewById(R.id.ll_change_psw);
        iv_head = view.findViewById(R.id.iv_head);
        tv_off = view.findViewById(R.id.tv_off);
        tv_off.setOnClickListener(this);

        tv_name = view.findViewById(R.id.tv_name);
        tv_group_name = view.findViewById(R.id.tv_group_name);
        tv_phone = view.findViewById(R.id.tv_phone);

        iv_head.setOnClickListener(this);
        ll_change_psw.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Cached info is shown at once; the server fetch only updates the stored info, which
        // reaches the views on the next setUserInfo call, such as the one in onResume.
        if(isVisibleToUser){
            setUserInfo();
            getUserInfo();
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The camera's target survives the fragment being recreated while the camera is open.
        if (savedInstanceState != null) {
            cameraSavePath = (File) savedInstanceState.getSerializable("cameraSavePath");
            uri = savedInstanceState.getParcelable("uri");
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onActivityCreated; both values are needed when the
        // camera returns to a recreated fragment.
        outState.putSerializable("cameraSavePath", cameraSavePath);
        outState.putParcelable("uri", uri);
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()){
            case R.id.iv_head:
                showAddPhoto();
                break;
            case R.id.ll_change_psw:
                // The password is not changed in the app; a toast tells the user to change it
                // through the backend.
                showLongToast("请登录后台修改密码！");
                break;
            case R.id.tv_off:
                // Logout runs only when the dialog's right button is pressed: the host activity
                // closes, the login screen opens, stored user data is cleared through
                // UserUtils.exit and the IMCenter connection is dropped.
                RemindDialog dialog = new RemindDialog(context) {
                    @Override
                    public void rightClick () {
                        getActivity().finish();
                        // The qualified MineFragment.this.context names the fragment's field even
                        // if the anonymous dialog subclass has a member of that name.
                        JumpUtils.jumpToLogin(MineFragment.this.context);
                        UserUtils.exit();
                        IMCenter.getInstance().disconnect();
                    }
                };
                dialog.setDes("确定要退出登录？");
                dialog.show();
                break;
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        setUserInfo();
    }

    private void setUserInfo(){
        // Reads the locally stored info, not the server, so the views show whatever was last
        // stored, for example by getUserInfo.
        UserInfoBean.Info info = UserUtils.getUserInfo();
        tv_name.setText(info.getReal_name());
        tv_group_name.setText(info.getGroup_name());
        tv_phone.setText(info.getPhone());
        ImageUtils.loadCircleImage(context,info.getAvatar(),iv_head);
    }

    private void getUserInfo(){
        // Posts with no parameters; on status 200 with non-null data and info, the info is stored
        // through UserUtils, otherwise the server message is toasted. Network errors are ignored,
        // leaving the stored info unchanged.
        queue.add(new GsonRequest<UserInfoBean>(Request.Method.POST, Interfaces.USER_INFO,
                UserInfoBean.class, null, new Response.Listener<UserInfoBean>() {
            @Override
            public void onResponse (UserInfoBean bean) {
                if(bean!=null){
                    if (bean.getStatus()==200&&bean.getData()!=null&&bean.getData().getInfo()!=null){
                        UserUtils.setUserInfo(bean.getData().getInfo());
                    }else showToast(bean.getMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {

            }
        },context, false));
    }

    /**
     * 上传成功后修改个人信息头像
     */
    private void setHead(final String url){
        showLoading(false);
        HashMap<String,String> map = new HashMap<>();
        map.put("avatar",url);
        // Sends the uploaded image url as "avatar". On status 200 the head view reloads from that
        // url and UserUtils.setChatUser is called. A non-200 reply shows the server message and
        // an error a toast, so a failed save is not taken for a change.
        queue.add(new GsonRequest<BaseBean>(Request.Method.POST, Interfaces.SET_USER_HEAD,
                BaseBean.class, map, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse (BaseBean bean) {
                if(bean!=null){
                    if (bean.getStatus()==200){
                        showLongToast("修改成功！");
                        ImageUtils.loadCircleImage(context,url,iv_head);
                        UserUtils.setChatUser();
                    }else showToast(bean.getMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                showToast("系统异常，请稍后再试！");
            }
        },context, false));
    }


    /**
     * 添加图片弹出框
     */
    private void showAddPhoto () {
        // The chooser offers camera, album and cancel; each option dismisses the dialog before it
        // acts.
        View view = View.inflate(context, R.layout.dialog_chosephoto, null);
        final BottomDialog dialog = new BottomDialog(context);
        dialog.setContentView(view);
        dialog.show();
        TextView carmerView = view.findViewById(R.id.chosephoto_carmer);
        TextView albumView = view.findViewById(R.id.chosephoto_album);
        TextView cancelView = view.findViewById(R.id.chosephoto_cancle);
        carmerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                dialog.dismiss();
                goCamera();
            }


        });
        albumView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                dialog.dismiss();
                goPhotoAlbum();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        });
    }

    private File cameraSavePath ;//拍照照片路径
    private Uri uri;
    //相机
    private void goCamera () {
        // The photo goes to the external storage root, named by the current millisecond time, e.g.
        // 1234567.jpg; the File is kept in a field because onActivityResult reads the path from it
        // on N and later.
        cameraSavePath = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        //intent启动相机..
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.evdavex.fileprovider", cameraSavePath);
            //添加权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(cameraSavePath);
        }
        // 指定存储路径，这样就可以保存原图了
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 routes the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 1);
    }
    //相册
    private void goPhotoAlbum () {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 routes the picked image to the album branch of onActivityResult.
        startActivityForResult(intent, 2);

    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照返回
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String url = "";
            // On N and later, uri is a content uri whose path is not a file path, so the saved
            // File is used; below N, uri is a file uri whose encoded path is the file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                url = String.valueOf(cameraSavePath);
            } else {
                url = uri.getEncodedPath();
            }
            setImage(url);
            return;
        }
        //相册返回
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The album returns a content uri in data, which is turned into a file path so
            // setImage can build a file uri from it.
            setImage(GetPhotoFromPhotoAlbum.getRealPathFromUri(context, data.getData()));
            return;
        }
        //裁剪返回
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data!=null) {
            try {
                // Crop writes to the cropUri given in setImage; any failure reading it is only
                // logged, so no upload starts.
                String path = Crop.getOutput(data).getPath();
                lubanMethod(path);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩方法
     */
    private int savenum = 200;
    /**
     * Images at or under 100 KB are not compressed, output goes to the app cache directory, alpha
     * is not kept and empty paths are filtered out. A successful compression starts the upload
     * with the compressed file; a compression error is only logged.
     */
    private void lubanMethod (String path) {
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(context.getCacheDir().toString())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，上传压缩后的图片文件
                        try {
                            showLoading(true);
                            // The upload runs off the main thread, and its url result comes back
                            // to onPostExecute on the main thread.
                            new UpImage().execute(file.getPath());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Log.e("------>TAG",e.toString());
                    }
                }).setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                // savenum starts at 200 and goes up once per rename, so this fragment instance
                // names its outputs 200.jpg, 201.jpg and so on.
                String filename = savenum + ".jpg";
                savenum ++;
                return filename;
            }
        }).launch();
    }
    /**
     * 上传图片
     */
    public class UpImage extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground (String... strings) {
            try {
                // UpImageUtils returns the uploaded image url; an exception yields an empty
                // string, which onPostExecute treats as a failed upload.
                return UpImageUtils.UpImageUtils(strings[0]);
            } catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // 获取图片的url更新界面
            if (!TextUtils.isEmpty(s)) {
                Log.e("imageUrl", s);
                setHead(s);
            } else {
                showToast("图片异常，请稍后再试！");
            }
        }
    }


    /**
     * 裁剪图片
     * @param path
     */
    private void setImage (String path) {
        // Seconds, not milliseconds, name the crop output, e.g. 1234567890 ms gives 1234567.jpg in
        // the cache "pic" directory.
        long timeStamp = System.currentTimeMillis() / 1000;
        Uri cropUri = Uri.fromFile(new File(FileUtils.getCachePath(context,"pic"), timeStamp + ".jpg"));
        // The crop source is a file uri built from path, the output is capped at 540 by 860
        // pixels, and request code 3 routes the result back to the crop branch.
        startActivityForResult(Crop.of(Uri.fromFile(new File(path)), cropUri).withMaxSize(540, 860).getIntent(getContext()), 3);
    }
}
