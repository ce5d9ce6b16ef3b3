/*
 * Signature pad screen: the user draws on a PaintView, Clear wipes it, and Cancel returns
 * RESULT_CANCELED and finishes. OK saves the view's cached bitmap on a ThreadPoolManager task and
 * posts the outcome to a Handler. On success the Handler returns the saved name in the SIGN_BITMAP
 * extra with RESULT_OK and finishes. On failure it shows a toast and leaves the activity open.
 */
package com.brivenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brivenix.R;
import com.brivenix.common.view.PaintView;
import com.brivenix.features.photo.util.BitmapSaver;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.ui.BaseActivity;

public class WritePadActivity extends BaseActivity {


    public static final int SAVE_SUCCESS = 1;
    public static final int SAVE_FAILED = 2;

    public static final String SIGN_BITMAP = "sign_bitmap_data";

    PaintView mView;

    /**
     * The Handler is constructed with the activity on the main thread, so setResult, finish and
     * the toast run on the UI thread even though the save runs in the pool.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage is overridden instead of handleMessage; super runs the default
            // handling first, then the result branch below runs.
            super.dispatchMessage(msg);
            if (msg.what == SAVE_SUCCESS) {
                Intent i = new Intent();
                // obj is concatenated with "" to get a String, so a null obj becomes the text
                // "null".
                i.putExtra(SIGN_BITMAP, msg.obj + "");
                setResult(RESULT_OK, i);
                finish();
            } else {
                Toast.makeText(WritePadActivity.this, "签名保存失败，请重试或取消", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A plain start, so the result set by OK or Cancel is delivered to no caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WritePadActivity.class);
        activity.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), WritePadActivity.class);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.new_push_left_in, R.anim.old_push_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_pad);

        mView = (PaintView) findViewById(R.id.paint_view);
        mView.requestFocus();


        Button mClear, mOk, mCancel;

        mClear = (Button) findViewById(R.id.tablet_clear);
        mClear.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Marking the pad unsigned makes a later OK report SAVE_FAILED until the user
                // draws again.
                mView.setSignature(false);
                mView.clear();
            }
        });

        mOk = (Button) findViewById(R.id.tablet_ok);
        mOk.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {


                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        try {
                            // The outcome is chosen before saving, so an unsigned pad still has
                            // its bitmap saved but reports SAVE_FAILED. Any exception from the
                            // save also forces SAVE_FAILED.
                            if (mView.isSignature()) {
                                message.what = SAVE_SUCCESS;
                            } else {
                                message.what = SAVE_FAILED;
                            }
                            String signName = BitmapSaver.saveBitmap(mView.getCachedBitmap(), "sign");
                            message.obj = signName;
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.what = SAVE_FAILED;
                        }
                        mHandler.sendMessage(message);
                    }
                });

            }
        });

        mCancel = (Button) findViewById(R.id.tablet_cancel);
        mCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                mView.setSignature(false);
                finish();
            }
        });

    }

}
