package com.zalvivan.mangacomicreader.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalvivan.mangacomicreader.control.activity.core.GesturePagerListener;

//là viewpager nhưng phát hiện được swipe để chuyển tranh truyện
//dùng để chuyển chap khi đọc hết tranh
public class HackyViewPager extends ViewPager implements GesturePagerListener {

    private Context mContext;
    private OnSwipeOutListener mOnSwipeOutListener;

    /**
     * Only the pager built in code gets a black background; the XML constructor keeps its
     * attributes.
     */
    public HackyViewPager(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(Color.BLACK);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener onSwipeOutListener) {
        mOnSwipeOutListener = onSwipeOutListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The parent can throw IllegalArgumentException here; it is swallowed and false returned,
        // so the touch is not intercepted.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final void onSwipeNext() {
        // "Next" moves to a lower index. At index 0 it calls the listener instead, which must be
        // set first or this throws NullPointerException.
        if (getCurrentItem() == 0) {
            // Đang ở trang đầu của chap, báo cho listener
            mOnSwipeOutListener.onFirstPageSwipe();
        } else {
            setCurrentItem(getCurrentItem() - 1);
        }
    }

    @Override
    public final void onSwipePrevious() {
        // "Previous" moves to a higher index. At the last page it calls the listener instead; an
        // adapter must be set.
        if (getCurrentItem() == getAdapter().getCount() - 1) {
            // Đang ở trang cuối của chap, báo cho listener
            mOnSwipeOutListener.onLastPageSwipe();
        } else {
            setCurrentItem(getCurrentItem() + 1);
        }
    }

}
