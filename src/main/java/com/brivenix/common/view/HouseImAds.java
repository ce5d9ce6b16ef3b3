/*
 * Card shown inside a chat that advertises one house; it stays hidden until setContent fills it.
 * setContent loads the picture with Picasso, copies the text fields, rebuilds the label chips and
 * picks the safety notice by the user's role, then makes the card visible. Tapping the send button
 * asks the SendShareListener to share the house. Tapping the card's inner layout hides just that
 * layout while the outer frame stays visible.
 */
package com.brivenix.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.model.entity.methodparam.ImChattingInfo;
import com.brivenix.services.UserRole;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HouseImAds extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "HouseImAds";

    private final Context mContext;
    RelativeLayout relativeLayout;
    ImageView ivHouse;
    TextView tvHouseTitle;
    TextView tvHousePrice;
    TextView tvHouseUnitsAndArea;
    TextView priceUnit;
    TextView tvHouseGarden;
    LinearLayout llHouseLabelContainer;
    TextView textView_security;
    TextView tv_send;
    SendShareListener listener;

    /**
     * The view starts GONE; the listener is stored after inflation and is called on a send tap, so
     * it should be non-null.
     */
    public HouseImAds(Context context, AttributeSet attrs, SendShareListener listener) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
        setVisibility(GONE);
        this.listener = listener;
    }

    private void initView(Context context) {
        // Places view_house_ads_in_im directly under this frame.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_house_ads_in_im, this);
        ivHouse = (ImageView) rootView.findViewById(R.id.iv_house);
        tvHouseTitle = (TextView) rootView.findViewById(R.id.tv_house_title);
        tvHousePrice = (TextView) rootView.findViewById(R.id.tv_house_price);
        tvHouseUnitsAndArea = (TextView) rootView.findViewById(R.id.tv_house_units_and_area);
        priceUnit = (TextView) rootView.findViewById(R.id.price_unit);
        tvHouseGarden = (TextView) rootView.findViewById(R.id.tv_house_garden);
        llHouseLabelContainer = (LinearLayout) rootView.findViewById(R.id.ll_house_label_container);
        textView_security = (TextView) rootView.findViewById(R.id.textView_security);
        tv_send = (TextView) rootView.findViewById(R.id.tv_send);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
        // Both clickable areas route to onClick, which tells them apart by id.
        relativeLayout.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                listener.sendShare();
                break;
            case R.id.relativeLayout:
                // Hides only the inner card; setContent later makes the frame visible but does not
                // touch this layout, so it stays hidden.
                relativeLayout.setVisibility(View.GONE);
                break;
        }
    }

    public interface SendShareListener{
        void sendShare();
    }

    public void setContent(@NonNull ImChattingInfo.HouseInfo houseInfo) {
        // Loads through the application context; a failed load shows house_default_pic, and fit()
        // scales the image to the ImageView's measured size.
        Picasso.with(BriveNix.getInstance())
                .load(houseInfo.getHousePicUrl())
                .error(R.drawable.house_default_pic)
                .fit()
                .into(ivHouse);

        tvHouseTitle.setText(houseInfo.getTitle());
        tvHousePrice.setText(houseInfo.getPrice());
        tvHouseUnitsAndArea.setText(houseInfo.getHouseUnitsAndArea());
        priceUnit.setText(houseInfo.getUnits());
        tvHouseGarden.setText(houseInfo.getGarden());
        List<String> tags = houseInfo.getLabels();
        // Cleared first so chips from an earlier house are dropped; a null label list leaves the
        // row empty.
        llHouseLabelContainer.removeAllViews();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                TextView tag = new TextView(mContext);
                tag.setText(tags.get(i));
                tag.setTextSize(10);
                tag.setTextColor(AppUiHelper.getColorCompat(mContext, R.color.house_tag));
                tag.setBackgroundResource(R.drawable.ads_label_shape);
                tag.setGravity(Gravity.CENTER);
                // Each chip is as wide as its text and fills the row's height, added in list
                // order.
                llHouseLabelContainer.addView(tag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // Landlords see the property-safety notice; every other role sees the anti-fraud notice.
        if(UserRole.getInstance().isLandlord()){
            textView_security.setText(mContext.getString(R.string.guarantee_property_safety));
        }else{
            textView_security.setText(mContext.getString(R.string.avoid_malicious_fraud));
        }
        // Shown only once every field above is set.
        setVisibility(VISIBLE);
    }
}
