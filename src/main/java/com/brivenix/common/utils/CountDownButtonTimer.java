/*
 * Drives a countdown on a TextView button. Each tick disables it and shows the whole seconds left;
 * on finish it restores the retry label, clicking and the background. The button's width is pinned
 * on the first tick, so the shorter countdown text does not resize it.
 */
package com.brivenix.common.utils;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.app.BriveNix;

/**
 * 倒计时
 */
public class CountDownButtonTimer extends CountDownTimer {
  private TextView button;
  private boolean widthFixed;
  public CountDownButtonTimer(TextView button, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.button = button;
  }

  @Override
  public void onTick(long millisUntilFinished) {
      if(!widthFixed){
          // 首次计时时固定按钮宽度
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
          button.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST));
          params.width = button.getWidth();
          button.setLayoutParams(params);
          widthFixed = true;
          Log.d("dadsadadad", "params.width===="+ params.width);
      }
      button.setClickable(false);
      // Integer division: 59500 ms left shows "59s".
      button.setText(millisUntilFinished / 1000 + "s");
  }

  @Override
  public void onFinish() {
      // Cleared so a restarted countdown pins the width again.
      widthFixed = false;
      button.setText(BriveNix.getInstance().getString(R.string.again_obtain));
      button.setClickable(true);
      button.setBackgroundResource(R.drawable.round_conner_btn_list_yellow);
  }

}
