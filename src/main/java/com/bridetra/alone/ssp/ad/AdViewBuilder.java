/*
 * Builds an ad banner entirely in code and attaches it to adDialogData.container. A RelativeLayout
 * of the given width and height holds a square icon at the left, and a title and description
 * stacked to its right. It also holds a close button at the top right, a hidden action button and
 * a small ad label at the bottom right. The children position one another through the ids 18, 19
 * and 10281 set here, so changing an id means changing every rule that names it. The container,
 * the close button and the action button share adDialogData.clickListener, so a click on any of
 * them reaches the same listener.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class AdViewBuilder {

    public static void buildAdLayout(Context mContext, AdDialogData adDialogData) {
    	
        RelativeLayout containerLayout = new RelativeLayout(mContext);
        LayoutParams lpContainer = new LayoutParams(adDialogData.width, adDialogData.height);
        lpContainer.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerLayout.setBackgroundColor(0xfff8f8f8);
        containerLayout.setLayoutParams(lpContainer);
        containerLayout.setId(10284);

        ImageView imageView = new ImageView(mContext);
        imageView.setId(18);
        // The icon is a square with side adDialogData.height, centered vertically and 10 px from
        // the left edge; both text views are placed RIGHT_OF it through id 18.
        RelativeLayout.LayoutParams paramivlogo = new RelativeLayout.LayoutParams(adDialogData.height, adDialogData.height);
        imageView.setImageBitmap(adDialogData.icon);
        paramivlogo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramivlogo.addRule(RelativeLayout.CENTER_VERTICAL);
        paramivlogo.setMargins(10, 0, 0, 0);
        containerLayout.addView(imageView, paramivlogo);
        

        TextView title = new TextView(mContext);
        title.setId(19);
        // Multiplying before dividing keeps integer precision: a width of 720 gives 720 * 11 / 18
        // = 440 px for both text views, whereas 11 / 18 alone would be 0.
        int tvLength = adDialogData.width * 11 / 18;
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(tvLength, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.RIGHT_OF, 18);
        // The title lines up its top with the icon, and the description sits BELOW it through id
        // 19, so the two read as one column.
        params3.addRule(RelativeLayout.ALIGN_TOP, 18);
        title.setText(adDialogData.title);
        title.setTextColor(0xff28292b);
        // setTextSize with a single float is in sp, while the margins set here are raw pixels.
        title.setTextSize(15);
        params3.setMargins(10, 0, 0, 0);
        containerLayout.addView(title, params3);

        TextView sub = new TextView(mContext);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(tvLength, LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.RIGHT_OF, 18);
        params4.addRule(RelativeLayout.BELOW, 19);
        sub.setText(adDialogData.description);
        sub.setTextColor(0xff28292b);
        sub.setTextSize(13);
        params4.setMargins(10, 0, 0, 0);
        containerLayout.addView(sub, params4);

        CloseButton closebtn = new CloseButton(mContext);
        // The close button is 25 dp square, converted to pixels so it keeps its physical size
        // across screen densities.
        int closeheight = DensityUtil.dpToPx(mContext, 25);
        int closewidth = DensityUtil.dpToPx(mContext, 25);
        int closeColor = Color.parseColor("#B3ffffff");
        // Only closeStyle 2 gets a rounded background bitmap filled with closeColor; any other
        // value leaves the background unset here.
        if (adDialogData.closeStyle == 2) {
            Bitmap closebmp = DensityUtil.createRoundedBitmap(5, DensityUtil.createColorBitmap(closeColor, closewidth, closeheight), 0);
            closebtn.setBackgroundDrawable(new BitmapDrawable(closebmp));
        }
        closebtn.setId(10281);
        closebtn.setPadding(0, 0, 0, 0);
        closebtn.setOnClickListener(adDialogData.clickListener);
        RelativeLayout.LayoutParams closeparams = new RelativeLayout.LayoutParams(closewidth, closeheight);
        closeparams.topMargin = DensityUtil.dpToPx(mContext, 2);
        closeparams.rightMargin = DensityUtil.dpToPx(mContext, 2);
        closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerLayout.addView(closebtn, closeparams);

        Button actionBtn = new Button(mContext);
        actionBtn.setId(10284);
        RelativeLayout.LayoutParams actionparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // LEFT_OF 10281 places the action button beside the close button. It starts GONE, so it
        // takes no space until made visible.
        actionparams.addRule(RelativeLayout.LEFT_OF, 10281);
        actionBtn.setText(getActionLabel(adDialogData.actionType));
        actionBtn.setTextSize(16);
        actionBtn.setTextColor(0xff333333);       
        actionparams.setMargins(0, 20, 10, 20);
        actionBtn.setVisibility(View.GONE);
        containerLayout.addView(actionBtn, actionparams);

        // 广告标识
        TextView adLabel = new TextView(mContext);
        RelativeLayout.LayoutParams adLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLabel.setText("广告");
        adLabel.setTextColor(0xff000000);
        adLabel.setTextSize(10);
        containerLayout.addView(adLabel, adLabelParams);

        containerLayout.setOnClickListener(adDialogData.clickListener);
        // The banner becomes visible to the user once it is added to the container, with its
        // listeners already in place except the action button's, which is set right after.
        adDialogData.container.addView(containerLayout);
        actionBtn.setOnClickListener(adDialogData.clickListener);

    }

    /**
     * Returns the button label for an action type, defaulting to the install label: 1 gives "打开",
     * 32 gives "拨打", and 2 or any unlisted value such as 7 gives "安装".
     */
    private static String getActionLabel(int actionType) {
        String label = "安装";
        switch (actionType) {
            case 2:
                label = "安装";
                break;
            case 1:
                label = "打开";
                break;
            case 32:
                label = "拨打";  
                break;
        }
        return label;
    }

}
