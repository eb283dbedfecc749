/*
 * Base fragment that, while attached, holds the host activity as its context and a Volley request
 * queue built from it, and offers short and long toasts and one loading dialog. The queue is made
 * in onAttach and stopped in onDetach, so subclasses can only use it between those two calls.
 */
package com.ggd.base;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ggd.view.ProgressDialog;

/**
 * 所有碎片的基类：context 为宿主页面，自带请求队列、提示和加载框。
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected RequestQueue queue;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the host activity instead of the passed context, so the toasts, the queue and the
        // dialog all use an activity context.
        this.context = getActivity();
        queue = Volley.newRequestQueue(this.context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        queue.stop();
    }

    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is built on first use and then reused; calling with false before any true only
     * dismisses a dialog that was never shown.
     */
    protected void showLoading(boolean isLoading) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        if (isLoading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }
}
