/*
 * Shows one feedback row from a fixed layout: a title set from a string resource, an icon view and
 * a red-point marker that can be shown or hidden.
 */
package com.brivetix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;

public class FeedBackItemView extends RelativeLayout {

    private TextView titleView;
    private TextView redPointView;
    private ImageView icon;
    private int resid;

    public FeedBackItemView(Context context)
    {
        this(context,null);
    }

    public FeedBackItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public FeedBackItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's views to this row, and the returned view
        // is the row itself, so the lookups below search those children.
        View itemView = LayoutInflater.from(context).inflate(R.layout.e3, this);

        titleView = itemView.findViewById(R.id.vz);
        redPointView = itemView.findViewById(R.id.w0);
        icon = itemView.findViewById(R.id.vy);

    }

    /**
     * Keeps the resource id so getResid can return it; the id stays 0 until the first call.
     */
    public void   setTitle(int resid) {
        this.resid = resid;
        titleView.setText(resid);
    }

    public String getTitle(){
        return String.valueOf(titleView.getText());
    }

    public int getResid() {
        return resid;
    }

    public void setRedPointVisible(boolean visible) {
        redPointView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleSize(int size){
        // The size is taken in dp, whereas TextView.setTextSize(float) uses sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
    }

    public boolean isRedPointVisible(){
        // INVISIBLE counts as hidden, the same as GONE.
        return  redPointView.getVisibility() == VISIBLE ? true : false;
    }
}
