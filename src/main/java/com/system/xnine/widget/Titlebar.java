/*
 * Provides a title bar with a back button, a title and a right-hand action text, configured from
 * XML attributes. The two constructors that take attributes read the title, back-button visibility
 * and action text into fields. onFinishInflate then inflates the bar's layout into this view,
 * wires the click handlers and applies those fields. onFinishInflate runs only when the view is
 * inflated from XML, so the child views, and the setters that use them, work only then. Back
 * clicks go to a BackListener if one is set; otherwise they finish the hosting activity.
 */
package com.system.xnine.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.util.Logger;

public class Titlebar extends RelativeLayout {
    private static final String TAG = "Titlebar";
    
    private View               rootView;                    
    
    private RelativeLayout     vLayout;
    
    /**返回按钮*/
    private ImageView          vBackBtn;
    
    private TextView vTitleTv;
    
    private TextView           vRightActionTv;              
    
    private String             mTitleMsg;
    
    private String             mRightActionTips;            
    
    private boolean            isShowBackBtn;
    
    private boolean isTitleCenter=false;
    private BackListener mBackListener;
    
    public void setActionBarMoreActionListener(ActionBarMoreActionListener moreActionListener) {
        this.mMoreActionListener = moreActionListener;
    }
    
    private ActionBarMoreActionListener mMoreActionListener;    
    
    public void setBackListener(BackListener listener) {
    	this.mBackListener = listener;
    }
    
    /**
     * Reads no attributes, so the title and action text stay null and the back-button flag stays
     * false.
     */
    public Titlebar(Context context) {
        super(context);
        
    }
    
    public Titlebar(Context context, AttributeSet attrs) {        
        super(context, attrs);
        initXmlSettingValue(attrs);
    }
    
    public Titlebar(Context context, AttributeSet attrs, int defStyle) {        
        super(context, attrs, defStyle);
        initXmlSettingValue(attrs);
    }
    
    /**
     * Reads title, back-button visibility and right action text from the normalActionBar attributes.
     */
    private void initXmlSettingValue(AttributeSet attrs) {
        // The back button defaults to shown when its attribute is absent.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.normalActionBar);
        
        // getText returns null when the attribute is absent, which leaves the field null.
        if (typedArray.getText(R.styleable.normalActionBar_actionTitle) != null) {
            
            mTitleMsg = typedArray.getText(R.styleable.normalActionBar_actionTitle).toString();
        }
        
        isShowBackBtn = typedArray.getBoolean(R.styleable.normalActionBar_backVisible, true);
        if (typedArray.getText(R.styleable.normalActionBar_rightAction) != null) {
            
            mRightActionTips = typedArray.getText(R.styleable.normalActionBar_rightAction).toString();
        }
        typedArray.recycle();
        
    }
    
    @Override
    @SuppressLint("InflateParams")
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Any failure is logged and the steps after it are skipped, so some views may stay unbound
        // or unset.
        try {
            
            // Inflating with this view as root adds the layout's views as children of the bar.
            inflate(getContext(), R.layout.widget_market_actionbar, this);
            
            vLayout = findViewById(R.id.actionBar_layout);
            vBackBtn = findViewById(R.id.actionBar_imageView_backBtn);
            vTitleTv = findViewById(R.id.actionBar_textView_title);
            if(isTitleCenter){
            	LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            	layoutParams.addRule(CENTER_IN_PARENT);
            	vTitleTv.setLayoutParams(layoutParams);
            }
            vRightActionTv = findViewById(R.id.actionBar_textView_rightAction);
            
            // Clicking the right text does nothing until setActionBarMoreActionListener has
            // supplied a listener.
            vRightActionTv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (null != mMoreActionListener) {
                        mMoreActionListener.doSomething();
                    }
                }
            });
            
            vBackBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {                    
                	// Without a BackListener the context is cast to Activity, so it must be one.
                	// Otherwise the click throws a ClassCastException outside the try block.
                	if (null!=mBackListener) {
                		mBackListener.back();
					}else {
						((Activity) getContext()).finish();
					}
                }
            });
            
            if (!TextUtils.isEmpty(mTitleMsg)) {
                setTitle(mTitleMsg);
            }
            
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            vBackBtn.setVisibility(isShowBackBtn ? View.VISIBLE : View.INVISIBLE);
            if (!TextUtils.isEmpty(mRightActionTips)) {
                vRightActionTv.setText(mRightActionTips);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "onFinishInflate error");
        }
    }
    
    /**
     * 修改ActionBar的背景色<br/>
     * @param backgroundResId 设置为0，则是透明色
     */
    public void changeNavBarBackground(int backgroundResId) {
        vLayout.setBackgroundResource(backgroundResId);
    }
    
    /**
     * 修改标题文本<br/>
     * @param title
     */
    public void setTitle(String title) {
        vTitleTv.setText(title);
    }
    
    
    public void setTitleColor(int colorResId){
        // Takes a color resource id, not a color value, and looks it up through
        // getResources().getColor.
        vTitleTv.setTextColor(getResources().getColor(colorResId));
    }
    
    public void setInVisiableRight() {
        // The text is hidden but still takes its space, and no method here makes it visible again.
        vRightActionTv.setVisibility(View.INVISIBLE);
    }
    
    /**
     * ActionBar最右侧的MORE文字的事件监听器
     */
    public interface ActionBarMoreActionListener {
        /**
         * Called on each click of the right action text.
         */
        public void doSomething();
    }
    
    public interface BackListener{
    	/**
    	 * Called on back-button clicks in place of finishing the activity.
    	 */
    	public void back();
    }
}
