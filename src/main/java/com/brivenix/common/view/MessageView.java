/*
 * Shows an avatar, a title, a send time and day, a message preview with smiley images, and an
 * unread dot. updateView fills the time, day, preview and dot from a MessageEntity, while the
 * avatar, title and position come from separate setters. The preview is cut to one line's width,
 * turned into a smiley span by IMSmilyCache and cached in this view under its raw text. A tap on
 * the row reports the stored position to the OnMessageItemPositionListener.
 */
package com.brivenix.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.utility.IMSmilyCache;
import com.brivenix.R;
import com.brivenix.features.picker.util.DateUtils;
import com.brivenix.model.entity.MessageEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * One row in the message list; every constructor inflates the layout.
 */
public class MessageView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private ImageView imageView_head;
    private ImageView message_remind;
    private TextView textView_time;
    private TextView textView_day;
    private TextView textView_content;
    private TextView textView_name;
    /**
     * Set through setOnMessageItemPositionListener; onClick calls it, so it must be set before the
     * row is tapped.
     */
    private MessageView.OnMessageItemPositionListener listener;
    /**
     * List index from setPosition; a reused row needs a fresh call so taps report the right item.
     */
    private int position;

    public MessageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates system_conversation_item under this layout; only the inner message_item layout
        // takes clicks.
        View view = LayoutInflater.from(context).inflate(R.layout.system_conversation_item, this);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.message_item);
        relativeLayout.setOnClickListener(this);
        imageView_head = (ImageView) view.findViewById(R.id.head);
        message_remind = (ImageView) view.findViewById(R.id.message_remind);
        textView_time = (TextView) view.findViewById(R.id.textView_time);
        textView_day = (TextView) view.findViewById(R.id.textView_day);
        textView_content = (TextView) view.findViewById(R.id.textView_content);
        textView_name = (TextView) view.findViewById(R.id.name);
    }

    @Override
    public void onClick(View v) {
       listener.itemClick(position);
    }

    /**
     * A null entity leaves the row as it was; the title and avatar are never touched here.
     */
    public void updateView(MessageEntity com) {
        if (com != null) {
            textView_time.setText(DateUtils.formatTime(com.getSendTime()));
            textView_day.setText(DateUtils.formatDay(com.getSendDay()));
            setSmilyContent(com.getSendContent());
            showUnRead(com.getUnReadCount());
        }
    }

    private void showUnRead(int unReadCount) {
        // Hidden first and shown only for a positive count, so zero or a negative count hides the
        // dot.
        message_remind.setVisibility(View.GONE);
        if(unReadCount > 0){
            message_remind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps raw message text to its finished span; the map belongs to this view and is never
     * cleared, so each distinct preview is built once per row.
     */
    private Map<String,CharSequence> mSmilyContentCache = new HashMap<String,CharSequence>();

    /**
     * Created lazily by initSmilyManager together with the two sizes below.
     */
    IMSmilyCache smilyManager;
    /**
     * Smiley size in pixels from aliwx_smily_column_width, truncated to int.
     */
    int defaultSmilySize = 0;
    /**
     * Pixels one preview line may use, worked out once in initSmilyManager.
     */
    private int contentWidth;

    private void setSmilyContent(String content) {
        // Makes sure the manager and sizes exist before the first span is built.
        initSmilyManager(context);
        if(content != null && textView_content.getPaint() != null) {
            // Looked up by the untrimmed text, so the same message is cut and parsed only once.
            CharSequence spannable = mSmilyContentCache.get(content);
            if(spannable != null) {
                textView_content.setText(spannable);
                return;
            }
            //对文本进行省略优化，算出在一行中可以显示的最大文本大小赋给result
            CharSequence result = TextUtils.ellipsize(content, textView_content.getPaint(), contentWidth, textView_content.getEllipsize());
            // The cut string, not the original, is parsed for smileys, and the span is stored
            // under the original text.
            spannable =  smilyManager.getSmilySpan(context, String.valueOf(result), defaultSmilySize, false);
            mSmilyContentCache.put(content, spannable);
            textView_content.setText(spannable);
        }else {
            // Reached when content is null or the paint is missing; the text is parsed without
            // cutting.
            CharSequence spannable = mSmilyContentCache.get(content);
            if(spannable != null) {
                textView_content.setText(spannable);
                return;
            }
            spannable = smilyManager.getSmilySpan(context, content, defaultSmilySize, false);
            mSmilyContentCache.put(content, spannable);
            textView_content.setText(spannable);
        }
    }

    private void initSmilyManager(Context context) {
        // Runs once per view; the width is derived from the whole screen, not from this view's
        // measured size.
        if (smilyManager == null) {
            smilyManager = IMSmilyCache.getInstance();
            defaultSmilySize = (int) (context.getResources().getDimension(R.dimen.aliwx_smily_column_width));
            // E.g. a 1080 px screen with 12 px margins, a 120 px head and a 60 px right margin
            // leaves 1080 - 24 - 120 - 60 = 876 px.
            contentWidth = context.getResources().getDisplayMetrics().widthPixels // 屏幕宽度
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_column_up_unit_margin) * 2 // 两边margin
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_common_head_size)// 头像宽度
                    - context.getResources().getDimensionPixelSize(R.dimen.aliwx_message_content_margin_right);//时间
        }
    }

    /**
     * Stores the index that onClick reports.
     */
    public void setPosition(int id) {
        position = id;
    }

    public void setImageViewHead(int id) {
        imageView_head.setImageResource(id);
    }

    public void setTitleName(String name) {
        textView_name.setText(name);
    }

    public interface OnMessageItemPositionListener {
       void itemClick(int position);
    }

    public void setOnMessageItemPositionListener(MessageView.OnMessageItemPositionListener listener) {
        this.listener = listener;
    }
}
