/*
 * Builds and drives a horizontally scrolling TV home page made of a banner, three buttons and
 * adapter items, all children of one RelativeLayout. The constructors create the banner and
 * buttons once, and every setAdapter or data change rebuilds the container: banner, buttons, then
 * one view per adapter position. Each item gets a position rule and explicit D-pad focus targets
 * based on its place in a group of six. Key dispatch compares the focused view's id with its own
 * next-focus id to detect edges and page turns, and reports them through the listener interfaces.
 * A focused-position backup survives each rebuild, and the next onLayout with an unchanged frame
 * puts focus back.
 */
package com.syrerio.cntraveler.fin.tv.home.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.tv.home.adapter.CntBannerAdapter;
import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Ids tie the parts together: the banner has id 1000, the buttons 1001 to 1003, and adapter item i
 * has 1004 + i. Focus rules, layout rules and index arithmetic all rely on this numbering.
 */
public class CntHomePageScrollView extends HorizontalScrollView {
   
    private static final String TAG = "HomePageScrollView";
    
    /**
     * Subtracting this from a child's id gives the index used throughout: 0 for the banner, 1 to 3
     * for the buttons, 4 and up for adapter items.
     */
    private static final int PAGE_ITEM_BASE_ID = 1000;
    /**
     * Items are laid out in groups of six: a top row with positions 0, 3 and 4, and a bottom row
     * with positions 1, 2 and 5.
     */
    private static final int SUBPAGE_ITEM_COUNT = 3 * 2;
    
    /**
     * These sizes are scaled by Globals.gScreenScale once, when the class is initialized, so they
     * keep the value it had at that moment.
     */
    private static final int CONTAINER_HORIZONTAL_PADDING = (int) (18 * Globals.gScreenScale);
    
    private static final int BANNER_WIDTH = (int) (933 * Globals.gScreenScale);
    private static final int BANNER_HEIGHT = (int) (505 * Globals.gScreenScale);
    /**
     * The banner's focused size and margins, applied by updateBannerSize when a zoom animation
     * ends. Scaled by 1, the banner grows from 933x505 to 973x526 while its margins shrink from
     * 48/16 to 24/5.
     */
    private static final int BANNER_WIDTH_FOCUSED = (int) (973 * Globals.gScreenScale);
    private static final int BANNER_HEIGHT_FOCUSED = (int) (526 * Globals.gScreenScale);
    private static final int BANNER_LEFT_MARGIN = (int) (48 * Globals.gScreenScale);
    private static final int BANNER_TOP_MARGIN = (int) (16 * Globals.gScreenScale);
    private static final int BANNER_LEFT_MARGIN_FOCUSED = (int) (24 * Globals.gScreenScale);
    private static final int BANNER_TOP_MARGIN_FOCUSED = (int) (5 * Globals.gScreenScale);
    
    private static final int BUTTON_WIDTH = (int) (315 * Globals.gScreenScale);
    private static final int BUTTON_HEIGHT = (int) (244 * Globals.gScreenScale);
    private static final int BUTTON_LEFT_MARGIN = (int) (42 * Globals.gScreenScale);
    private static final int BUTTON_HORIZONTAL_MARGIN = (int) (-2 * Globals.gScreenScale);
    /**
     * All three buttons share this top margin, which puts them below the banner.
     */
    private static final int BUTTON_TOP_MARGIN = (int) (531 * Globals.gScreenScale);
    
    private static final int PORTRAIT_ITEM_LEFT_MARGIN = (int) (6 * Globals.gScreenScale);
    private static final int UPPER_ITEM_TOP_MARGIN = (int) (8 * Globals.gScreenScale);
    /**
     * Only the first group's items 0 and 1 use these margins, because they have no earlier item to
     * sit RIGHT_OF. The margins clear the banner's width.
     */
    private static final int FIRST_LANDSCAPE_ITEM_LEFT_MARGIN = (int) (979 * Globals.gScreenScale);
    private static final int FIRST_PORTRAIT_ITEM_LEFT_MARGIN = (int) (985 * Globals.gScreenScale);
    
    private RelativeLayout mContainer = null;       // 被滚动的布局
    private CntBannerView mBannerView = null;       // 轮播图
    private SparseArray<ImageView> mButtons = null;  // 登录、发现、收藏三个按钮
    private BaseAdapter mAdapter = null;            // 主页列表适配器
    private AdapterDataSetObserver mDataSetObserver = null;  // 适配器数据监听
    private OnItemClickListener mOnItemClickListener = null; // 子页的按钮item点击事件回调
    private OnItemFocusChangedListener mOnItemFocusChangedListener = null;  // 子页item获得焦点事件回调
    private OnScrollStateChangedListener mOnScrollStateChangedListener = null;  // item滚动回调
    private OnButtonClickListener mOnButtonClickListener = null;    // 按钮点击回调
    private OnBannerClickListener mOnBannerClickListener = null;    // 轮播图点击回调
    
    /**
     * Holds the down time of a D-pad press that was consumed at an edge, so the matching ACTION_UP
     * can be recognized and consumed too. Reset to 0 once it is matched.
     */
    private long mKeyDownTime = 0;
    
    /**
     * Holds a soft reference to the view last built for each adapter position, keyed by position.
     * An entry can be cleared by the garbage collector at any time, and getView then builds and
     * caches a new view.
     */
    SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();  // 子布局项缓存
    
    private CntBannerAdapter mBannerAdapter = null;     // 轮播图适配器
    private int mPageStyle = 1;  // 列表布局的样式
    private boolean mIsFocusInited = false;             // 焦点是否已经设置到容器上了
    /**
     * Starts false, so the login button is first drawn at image level 0.
     */
    private boolean mIsUserLogin = false; 
    /**
     * Index (child id minus 1000) to focus again after a rebuild or layout, or -1 when no restore
     * is pending.
     */
    private int mBackupFocusedPosition = -1;
    
    /**
     * Each constructor calls initView, which builds the container, banner and buttons only if
     * mContainer is still null.
     */
    public CntHomePageScrollView(Context context) {
        super(context);
        initView();
    }

    public CntHomePageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CntHomePageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    public CntHomePageScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    
    /**
     * Releases the children and the banner and banner adapter, unregisters the data observer and
     * drops every listener. Most fields become null, and each later use of them is guarded by a
     * null check.
     */
    public void onDestroy() {
        removeAllViews();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        if (mBannerView != null) {
            mBannerView.onDestroy();
            mBannerView = null;
        }
        if (mButtons != null) {
            mButtons.clear();
            mButtons = null;
        }
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
        mOnItemClickListener = null;
        mOnItemFocusChangedListener = null;
        mOnScrollStateChangedListener = null;
        mOnButtonClickListener = null;
        mOnBannerClickListener = null;
        
        if (mRecycler != null) {
            mRecycler.clear();
            mRecycler = null;
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.onDestroy();
            mBannerAdapter = null;
        }
    }
    
    public void setPageStyle(int pageStyle) {
        mPageStyle = pageStyle;
    }
    
    public void setOnBannerClickListener(OnBannerClickListener bannerClickListener) {
        mOnBannerClickListener = bannerClickListener;
    }
    
    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        mOnButtonClickListener = buttonClickListener;
    }
    
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }
    
    public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
        mOnItemFocusChangedListener = listener;
    }
    
    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mOnScrollStateChangedListener = listener;
    }
    
    /**
     * The observer is created on first use and reused. It is moved from the old adapter to the new
     * one so that only one adapter notifies this view. A null adapter leaves the current children
     * in place, because layoutView skips the rebuild.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mDataSetObserver == null) {
            mDataSetObserver = new AdapterDataSetObserver();
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        
        layoutView();
    }
    
    /**
     * The first call creates the banner adapter and binds it to the banner. Later calls only swap
     * the list inside that adapter.
     */
    public void setBannerList(List<?> banners) {
        if (mBannerAdapter != null) {
            mBannerAdapter.setList(banners);
        } else {
            mBannerAdapter = new CntBannerAdapter(banners);
            if (mBannerView != null) {
                mBannerView.setAdapter(mBannerAdapter);
            }
        }
    }
    
    public void setBannerPaused(boolean paused) {
        if (mBannerView != null) {
            mBannerView.setbannerSwitchPaused(paused);
        }
    }
    
    /**
     * Focuses child 0, the banner. It then stores 0 as the backup and clears mIsFocusInited, so
     * the next onLayout with an unchanged frame requests focus on child 0 again.
     */
    public void initFocus() {
        if (mContainer != null && mContainer.getChildCount() > 0) {
            mBackupFocusedPosition = 0;
            View view = mContainer.getChildAt(0);
            if (view != null) {
                view.requestFocus();
            }
        }
        mIsFocusInited = false;
    }
    
    /**
     * With banner items present, focus goes to the banner (backup 0). Otherwise it goes straight
     * to the first adapter item, id 1004 (backup 4).
     */
    public void setFirstItemFocus() {
        if (mBannerAdapter != null && mBannerAdapter.getCount() > 0) {
            if (mBannerView != null) {
                Log.d(TAG, "setFirstItemFocus: banner focus!!!");
                mBannerView.requestFocus();  // set focus to the banner
                mBackupFocusedPosition = 0;
            }
        } else if (mContainer != null) {
            View view = mContainer.findViewById(1004);
            if (view != null) {
                view.requestFocus(); // 直接设置焦点到第一个电影item上
                mBackupFocusedPosition = 4;
            }
        }
    }

    /**
     * The banner, the buttons, and the case with no focused child (-1) all map to page 0.
     */
    public int getCurrentPage() {
        int index = getFocusedItemIndex();
        
        // 第一个电影item的索引值为4, 每9个item算一页
        if (index < 4) {
            index = 0;
        } else {
            // Example: focused id 1017 gives index 17, so the page is (17 - 4) / 9 = 1.
            index = (index - 4) / 9;
        }
        return index;
    }

    /**
     * The image is refreshed only when the state really changes.
     */
    public void setUserLogin(boolean loginIn) {
        if (mIsUserLogin != loginIn) {
            mIsUserLogin = loginIn;
            updateLoginStatus();
        }
    }

    
    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }
    
    /**
     * Focus restore runs only on layout passes where this view's own frame did not change.
     * initViewFocus runs at most once per backup.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            // restore the focus to the backup position
            initViewFocus();
        }
    }

    /**
     * Edge checking runs before the super dispatch, so an edge key press is swallowed and focus
     * never moves out of the focused child.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        boolean reachToEdge = isReachToEdge(event);
        if (action == KeyEvent.ACTION_UP) {
            // On key release, focus has already moved during the down event, so the newly focused
            // item can be brought to the front here.
            setFrontAfterFocused();
        }

        if (reachToEdge) {
            return reachToEdge;
        }
 
        return super.dispatchKeyEvent(event);
    }

    // 方向: 0-左, 1-上, 2-右, 3-下
    private boolean isReachToEdge(KeyEvent event) {
        // Direction codes passed to isNextFocusedItemSelf and onScrollToEdge are 0 left, 1 up, 2
        // right and 3 down. Only left, right and down are checked here.
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // An edge exists only where a focus rule points a view at itself, for example the
            // banner's left or the last item's right. The press is recorded and consumed, and the
            // listener is told which edge was hit.
            if (action == KeyEvent.ACTION_DOWN) {
                if (isNextFocusedItemSelf(0)) {
                    mKeyDownTime = event.getDownTime();
                    Log.d(TAG, "checkScrollToEdge: leftEdge");
                    if (mOnScrollStateChangedListener != null) {
                        mOnScrollStateChangedListener.onScrollToEdge(0);
                    }
                    return true;                    
                }
            } else if (action == KeyEvent.ACTION_UP) {
                // An up event from a normal press runs the page-turn check for the item that now
                // has focus. An up event from the press consumed at the edge is also consumed,
                // which keeps down/up pairs balanced.
                if (mKeyDownTime != event.getDownTime()) {
                    onScrollChanged(true);
                } else {
                    mKeyDownTime = 0;
                    return true;
                }
            }
            
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (isNextFocusedItemSelf(2)) {
                    mKeyDownTime = event.getDownTime();
                    Log.d(TAG, "checkScrollToEdge: rightEdge");
                    if (mOnScrollStateChangedListener != null) {
                        mOnScrollStateChangedListener.onScrollToEdge(2);
                    } 
                    return true;                    
                }
            } else if (action == KeyEvent.ACTION_UP) {
                if (mKeyDownTime != event.getDownTime()) {
                    onScrollChanged(false);
                } else {
                    mKeyDownTime = 0;
                    return true;
                }
            } 
       } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
        // Down works like left and right, but its release never triggers a page check.
        if (action == KeyEvent.ACTION_DOWN) {
            if (isNextFocusedItemSelf(3)) {
                mKeyDownTime = event.getDownTime();
                Log.d(TAG, "checkScrollToEdge: downEdge");
                if (mOnScrollStateChangedListener != null) {
                    mOnScrollStateChangedListener.onScrollToEdge(3);
                } 
                return true;                    
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (mKeyDownTime == event.getDownTime()) {
                mKeyDownTime = 0;
                return true;
            }
        } 
      }
            
        return false;
    }
    
    /**
     * Only adapter items 0 and 1 (ids 1004 and 1005) are raised. Calling bringToFront changes
     * their drawing order among the container's children.
     */
    private void setFrontAfterFocused() {
        if (mContainer != null) {
            View focusedView = mContainer.getFocusedChild();
            if (focusedView != null) {
                int index = focusedView.getId() - PAGE_ITEM_BASE_ID;
                Log.d(TAG, "setFrontAfterFocused: viewId=" + index);
                if (index == 4 
                        || index == 5) {
                    focusedView.bringToFront();
                }
            }
        }
    }
    
    /**
     * Requests focus on the child at the backed-up index, then clears the backup. When the backup
     * is -1, getChildAt returns null and nothing is focused.
     */
    private void initViewFocus() {
        if (!mIsFocusInited) {
            mIsFocusInited = true;
            if (mContainer != null) {
                // Children are added as banner, three buttons, then items, so at that point child
                // index i holds id 1000 + i.
                View view = mContainer.getChildAt(mBackupFocusedPosition);
                if (view != null) {
                    view.requestFocus();
                    Log.d(TAG, "initViewFocus: set focus to the first child of viewgroup. mBackupFocusedPosition=" + mBackupFocusedPosition);
                }
            }
            mBackupFocusedPosition = -1;
        }
    }
    
    /**
     * Returns the id-based index of the focused child (0 banner, 1 to 3 buttons, 4 and up items),
     * or -1 when no child of the container has focus.
     */
    private int getFocusedItemIndex() {
        int index = -1;
        if (mContainer != null) {
            View view = mContainer.getFocusedChild();
            if (view != null) {
                index = view.getId() - PAGE_ITEM_BASE_ID;
            }
        }
        return index;
    }
    
    /**
     * Reports an edge when the focused child's next-focus id for the given direction is its own
     * id. An unset next-focus id is View.NO_ID, which never equals an assigned id, so only
     * explicit self-pointing rules count.
     */
    private boolean isNextFocusedItemSelf(int direction) {
        boolean edge = false;
        if (mContainer != null) {
            View view = mContainer.getFocusedChild();
            if (view != null) {
                int index = view.getId();
                int next = -1;
                if (direction == 0) {
                    next = view.getNextFocusLeftId();
                    
                } else if (direction == 1) {
                    next = view.getNextFocusUpId();
                    
                } else if (direction == 2) { 
                    next = view.getNextFocusRightId();
                    
                } else if (direction == 3) {
                    next = view.getNextFocusDownId();
                    
                }
                Log.d(TAG, "isNextFocusedItemSelf: view=" + view + ", index=" + index + ", next=" + next);
                edge = (index == next);
            }
        }
      
        return edge;
    }
    
    /**
     * Called on left/right key release after focus has moved. It works on the newly focused item's
     * index.
     */
    private void onScrollChanged(boolean leftDirection) {
        int index = getFocusedItemIndex();
        if (index > 4) {
            // Determining whether to reach the end of the subpage
            int reminder = (index - 4) % (3 * SUBPAGE_ITEM_COUNT);
            if (leftDirection) {
                // judge whether the left scroll is completed or not
                if (reminder == 6 
                        || reminder == 8 
                        || reminder == 16 
                        || reminder == 17
                        ) {
                    Log.d(TAG, "onScrollChanged: pageLeft, index=" + index + ", reminder=" + reminder);
                    if (mOnScrollStateChangedListener != null) {
                        mOnScrollStateChangedListener.onPageChanged(true);
                    }
                }
            } else {
                // judge whether the right scroll is completed or not
                if (reminder == 0 
                        || reminder == 1 
                        || reminder == 9 
                        || reminder == 11
                        ) {
                    Log.d(TAG, "onScrollChanged: pageRight, index=" + index + ", reminder=" + reminder);
                    if (mOnScrollStateChangedListener != null) {
                        mOnScrollStateChangedListener.onPageChanged(false);
                    }
                }
            }
            
        } else if (index < 4) {
            // Moving left onto the banner or a button scrolls the whole page back to x = 0. The
            // scroll is posted, so it runs after the current key dispatch has finished. Index
            // exactly 4, the first item, changes nothing here.
            if (leftDirection) {
                // scroll to the left most side
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(0, 0);
                    }
                });
            }
        }
    }
    
    /**
     * Sets the level of the login button's drawable: level 1 when logged in, level 0 otherwise.
     */
    private void updateLoginStatus() {
        if (mButtons != null) {
            ImageView loginButton = mButtons.get(0);
            if (loginButton != null) {
                if (mIsUserLogin) {
                    loginButton.setImageLevel(1);
                } else {
                    loginButton.setImageLevel(0);
                }
            }
        }
    }
    
    /**
     * Builds the views that persist across rebuilds. The banner and buttons are created here but
     * are not added to the container until addChildViews runs.
     */
    private void initView() {
        if (mContainer == null) {
            setHorizontalScrollBarEnabled(false);

            mContainer = new RelativeLayout(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The container wraps its content horizontally, so its width grows with the number of
            // items and that width is what the scroll view scrolls.
            addView(mContainer, lp);
            
            mBannerView = new CntBannerView(getContext());
            mBannerView.setBackgroundResource(R.drawable.selector_image_focus_frame_tv);
            mBannerView.setId(PAGE_ITEM_BASE_ID);
            mBannerView.setFocusable(true);
            mBannerView.setFocusableInTouchMode(true);
            // The banner's left rule points at itself, which makes it the left edge. Its other
            // directions use the system's default focus search.
            mBannerView.setNextFocusLeftId(PAGE_ITEM_BASE_ID);
            mBannerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnBannerClickListener != null) {
                        mOnBannerClickListener.onItemClick(mBannerView.getCurrentPosition(), mBannerView.getCurrentItem());
                    }
                }
                
            });
            // Each focus gain or loss on the banner plays the zoom-in or zoom-out animation, and
            // the banner's size is fixed up when the animation ends.
            mBannerView.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    setBannerAnimation(hasFocus);
                }
                
            });
            
            if (mButtons == null) {
                mButtons = new SparseArray<ImageView>();
            }
            ImageView loginButton = new ImageView(this.getContext());
            loginButton.setId(PAGE_ITEM_BASE_ID + 1);
            loginButton.setFocusable(true);
            loginButton.setFocusableInTouchMode(true);
            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnButtonClickListener != null) {
                        mOnButtonClickListener.onLoginButton();
                    }
                }
            });
            // Up from any button goes to the banner. Login's left and down, and each button's
            // down, point to itself, so they count as edges.
            loginButton.setNextFocusUpId(PAGE_ITEM_BASE_ID);
            loginButton.setNextFocusLeftId(PAGE_ITEM_BASE_ID + 1);
            loginButton.setNextFocusRightId(PAGE_ITEM_BASE_ID + 2);
            loginButton.setNextFocusDownId(PAGE_ITEM_BASE_ID + 1);
            loginButton.setScaleType(ImageView.ScaleType.FIT_XY);
            loginButton.setImageResource(R.drawable.level_home_loginout_button_tv);
            // Keys 0, 1 and 2 in mButtons are read by updateLoginStatus (key 0) and by addButtons,
            // which iterates keys 0 to size-1.
            mButtons.append(0, loginButton);
            
            ImageView discoveryButton = new ImageView(this.getContext());
            discoveryButton.setId(PAGE_ITEM_BASE_ID + 2);
            discoveryButton.setFocusable(true);
            discoveryButton.setFocusableInTouchMode(true);
            discoveryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnButtonClickListener != null) {
                        mOnButtonClickListener.onDiscoveryButton();
                    }
                }
            });
            discoveryButton.setNextFocusUpId(PAGE_ITEM_BASE_ID);
            discoveryButton.setNextFocusLeftId(PAGE_ITEM_BASE_ID + 1);
            discoveryButton.setNextFocusRightId(PAGE_ITEM_BASE_ID + 3);
            discoveryButton.setNextFocusDownId(PAGE_ITEM_BASE_ID + 2);
            discoveryButton.setBackgroundResource(R.drawable.selector_home_discovery_button_tv);
            mButtons.append(1, discoveryButton);
            
            ImageView favoritesButton = new ImageView(this.getContext());
            favoritesButton.setId(PAGE_ITEM_BASE_ID + 3);
            favoritesButton.setFocusable(true);
            favoritesButton.setFocusableInTouchMode(true);
            favoritesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnButtonClickListener != null) {
                        mOnButtonClickListener.onFavoritesButton();
                    }
                }
            });
            favoritesButton.setNextFocusUpId(PAGE_ITEM_BASE_ID);
            favoritesButton.setNextFocusLeftId(PAGE_ITEM_BASE_ID + 2);
            // Right from favorites jumps to id 1005, adapter item 1, which is the bottom-left item
            // of the first group.
            favoritesButton.setNextFocusRightId(PAGE_ITEM_BASE_ID + 5);
            favoritesButton.setNextFocusDownId(PAGE_ITEM_BASE_ID + 3);
            favoritesButton.setBackgroundResource(R.drawable.selector_home_favorites_button_tv);
            mButtons.append(2, favoritesButton);
            
            // Applies the initial level, since the login flag is still false at this point.
            updateLoginStatus();
        }
    }
    
    /**
     * A full rebuild: every child is removed and re-added. It does nothing when there is no
     * adapter, the adapter is empty, or the view has been destroyed.
     */
    private void layoutView() {
        Log.d(TAG, "layoutView--->");
        if (mAdapter != null && mAdapter.getCount() > 0 && mContainer != null) {
            // Backing up must happen before the children are removed, because the focused child is
            // lost when it is removed.
            backupFocusedPosition();
            
            mContainer.removeAllViews();
            addChildViews();
        }
        Log.d(TAG, "<---layoutView");
    }
    
    /**
     * Skipped when a restore is already pending (backup not -1), so an earlier backup is not
     * overwritten by a later rebuild.
     */
    private void backupFocusedPosition() {
        if (mContainer != null && mBackupFocusedPosition == -1) {
            int count = mContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mContainer.getChildAt(i);
                if (view != null && view.hasFocus()) {
                    Log.d(TAG, "backupFocusedPosition: i=" + i);
                    // The stored value is the id offset, not the loop index i. Clearing
                    // mIsFocusInited arms initViewFocus for the next onLayout.
                    mBackupFocusedPosition = view.getId() - PAGE_ITEM_BASE_ID;
                    mIsFocusInited = false;
                    break;
                }
            }
        }
    }
    
    
    /**
     * 首页布局说明：
     * 轮播图的id为1000, 三个按钮的id为1001~1003,
     * 适配器的第i个item的id为1000 + i + 4, 每6个item为一组
     */  

    private void addChildViews() {
        // Adds children in id order: banner, buttons, then items. Layout rules refer to earlier
        // ids, and initViewFocus uses child indices, so this order matters.
        if (mAdapter != null && mContainer != null) {
            final int count = mAdapter.getCount();
            Log.d(TAG, "addChildViews: count=" + count);
            addBannerView();
            addButtons();
            
            // 取需要加右边距的那个item的索引值
            int end = count;
            // Picks the one item that gets the container's right padding. Examples: count 14 gives
            // remainder 2, so end is 12; count 12 gives remainder 0, so end is 11; count 16 gives
            // remainder 4, so end is 15; count 9 gives remainder 3, so end is 6.
            int reminder = end % SUBPAGE_ITEM_COUNT;
            if (reminder < 4 && reminder > 0) {
                end = count - reminder;
            } else {
                end = count - 1;
            }
            
            for (int i = 0; i < count; i++) {
                View view = getView(i);
                if (view != null) {
                    view.setId(PAGE_ITEM_BASE_ID + i + 4);  // 前面4个id留给轮播图和三个按钮
                    view.setBackgroundResource(R.drawable.transparent);
                    RelativeLayout.LayoutParams lp = updateItemLayoutParams(i, view);
                    // Item ids must be set before any sibling's RIGHT_OF or BELOW rule is
                    // resolved. Every rule points only at lower ids, which are already present.
                    if (i == end) {
                        lp.rightMargin = CONTAINER_HORIZONTAL_PADDING;  // last item with the margin
                    }
                    addFocusRule(view, i);
                    mContainer.addView(view, lp);  // 把所有的item加到容器里
                }
            }
        }
    }
    
    private void addBannerView() {
        if (mBannerView != null && mContainer != null) {
            // Layout params are reused across rebuilds, so the banner keeps whatever size
            // updateBannerSize last applied. Only its margins are reset here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBannerView.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(BANNER_WIDTH, BANNER_HEIGHT); // 初始大小
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.leftMargin = BANNER_LEFT_MARGIN;
            lp.topMargin = BANNER_TOP_MARGIN;
            mBannerView.setLayoutParams(lp);
            
            mContainer.addView(mBannerView);
        }
    }
    
    private void addButtons() {
        if (mButtons != null) {
            int count = mButtons.size();
            for (int i = 0; i < count; i++) {
                ImageView button = mButtons.get(i);
                if (button != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
                    if (lp == null) {
                        lp = new RelativeLayout.LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT);
                    }
                    if (i == 0) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.leftMargin = BUTTON_LEFT_MARGIN;
                    } else {
                        // Each button after the first is placed right of the previous button's id.
                        // The small negative margin makes neighbouring buttons overlap slightly.
                        lp.addRule(RelativeLayout.RIGHT_OF, button.getId() - 1);
                        lp.leftMargin = BUTTON_HORIZONTAL_MARGIN;
                    }
                    lp.topMargin = BUTTON_TOP_MARGIN;
                    button.setLayoutParams(lp);
                    
                    mContainer.addView(button);
                }
            }
        }
    }
    
    /*
     * 按每组6个item的位置设置上下左右的焦点跳转
     */  
    private void addFocusRule(View view, int i) {
        // Sets explicit next-focus ids for item i from its slot in its group of six. Targets are
        // written as 1000 + i + k, which is item i + k - 4. The last item only gets a
        // self-pointing right rule, which marks the right edge.
        if (mAdapter != null) {
            final int count = mAdapter.getCount();
            if (i == count - 1) {
                view.setNextFocusRightId(view.getId());
            } else {
                switch (i % SUBPAGE_ITEM_COUNT) {
                // Top-left slot. Left goes to item i-2 (slot 4 of the previous group), or to the
                // banner for i = 0. Right goes to item i+3 (slot 3), and down goes to item i+1.
                case 0:
                    if (i > 0) {
                        view.setNextFocusLeftId(PAGE_ITEM_BASE_ID + (i + 2));
                    } else {
                        view.setNextFocusLeftId(PAGE_ITEM_BASE_ID);  // 指向轮播图
                    }
                    if (i + 3 < count) {
                        view.setNextFocusRightId(PAGE_ITEM_BASE_ID + (i + 1) + 6);
                    } else {
                        view.setNextFocusRightId(view.getId());
                    }
                    if (i + 1 < count) { 
                        view.setNextFocusDownId(PAGE_ITEM_BASE_ID + (i + 1) + 4);  // 指向下一个item
                    }
                    break;
                    
                // Bottom-left slot. Left goes to item i-2 (slot 5 of the previous group), or to
                // the favorites button in the first group. Right goes to item i+1 and up goes to
                // item i-1. Down points to itself, so it is a bottom edge.
                case 1:
                    if (i > 1) {
                        view.setNextFocusLeftId(PAGE_ITEM_BASE_ID + (i + 2));
                    } else {
                        view.setNextFocusLeftId(PAGE_ITEM_BASE_ID + 3);  // 指向收藏按钮
                    }
                    if (i + 1 < count) {  
                        view.setNextFocusRightId(PAGE_ITEM_BASE_ID + (i - 1) + 6);
                    } else {
                        view.setNextFocusRightId(view.getId());
                    }
                    view.setNextFocusDownId(view.getId());
                    view.setNextFocusUpId(PAGE_ITEM_BASE_ID + (i - 1) + 4);  // 指向上一个item
                    break;
                    
                // Bottom-middle slot. Right prefers item i+3 (slot 5) and falls back to item i+1,
                // then to itself. Up goes to item i-2 (slot 0), and down is an edge.
                case 2:
                    view.setNextFocusLeftId(PAGE_ITEM_BASE_ID + 3);  // 指向收藏按钮
                    if (i + 3 < count) {  
                        view.setNextFocusRightId(PAGE_ITEM_BASE_ID + i + 7);
                    } else if (i + 1 < count) {
                        view.setNextFocusRightId(PAGE_ITEM_BASE_ID + (i + 1) + 4);  // 指向下一个item
                    } else {
                        view.setNextFocusRightId(view.getId());
                    }
                    view.setNextFocusUpId(PAGE_ITEM_BASE_ID + i + 2);
                    view.setNextFocusDownId(view.getId());
                    break;
                    
                // Top-middle slot. Left goes to item i-3 (slot 0) and right goes to item i+1 (slot
                // 4). Down goes to item i+2 (slot 5) when it exists, otherwise it is an edge.
                case 3:
                    view.setNextFocusLeftId(PAGE_ITEM_BASE_ID + i + 1);
                    if (i + 1 < count) {  
                        view.setNextFocusRightId(PAGE_ITEM_BASE_ID + i + 5);
                    } else {
                        view.setNextFocusRightId(view.getId());
                    }
                    if (i + 2 < count) { 
                        view.setNextFocusDownId(PAGE_ITEM_BASE_ID + i + 6);
                    } else {
                        view.setNextFocusDownId(view.getId());
                    }
                    break;
                    
                // Top-right slot. Left goes to item i-1 (slot 3) and right goes to item i+2, the
                // next group's slot 0. Down goes to item i+1 (slot 5).
                case 4:
                    view.setNextFocusLeftId(PAGE_ITEM_BASE_ID + i + 3);
                    if (i + 2 < count) {  
                        view.setNextFocusRightId(PAGE_ITEM_BASE_ID + i + 6);
                    } else {
                        view.setNextFocusRightId(view.getId());
                    }
                    if (i + 1 < count) {
                        view.setNextFocusDownId(PAGE_ITEM_BASE_ID + i + 5);  // 指向下一个item
                    } else {
                        view.setNextFocusDownId(view.getId());
                    }
                    break;
                   
                // Bottom-right slot. Left goes to item i-3 (slot 2) and right goes to item i+2,
                // the next group's slot 1, or to item i+1. Up goes to item i-2 (slot 3), and down
                // is an edge.
                case 5:
                    view.setNextFocusLeftId(PAGE_ITEM_BASE_ID + i + 1);
                    if (i + 2 < count) {
                        view.setNextFocusRightId(PAGE_ITEM_BASE_ID + i + 6);
                    } else if (i + 1 < count) {
                        view.setNextFocusRightId(PAGE_ITEM_BASE_ID + i + 5);  // 指向下一个item
                    } else {
                        view.setNextFocusRightId(view.getId());
                    }
                    
                    view.setNextFocusDownId(view.getId());
                    view.setNextFocusUpId(PAGE_ITEM_BASE_ID + i + 2);
                    break;
                    
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * Returns new wrap-content params placed only relative to lower ids. Slots 0, 3 and 4 form the
     * top row left to right, and slots 1, 2 and 5 sit below slots 0, 0 and 3.
     */
    private RelativeLayout.LayoutParams updateItemLayoutParams(int i, View view) {
        RelativeLayout.LayoutParams lp = null;
        if (view != null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (i % SUBPAGE_ITEM_COUNT) {
            // Id 1000 + i + 2 is item i-2, the previous group's slot 4, so each group starts right
            // of the previous group's top row.
            case 0:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = UPPER_ITEM_TOP_MARGIN;
                if (i > 0) {
                    lp.addRule(RelativeLayout.RIGHT_OF, PAGE_ITEM_BASE_ID + (i + 2));
                } else {
                    lp.leftMargin = FIRST_LANDSCAPE_ITEM_LEFT_MARGIN;
                }
                
                break;
                
            // Below item i-1 (slot 0) and right of item i-2, the previous group's slot 5.
            case 1:
                lp.addRule(RelativeLayout.BELOW, PAGE_ITEM_BASE_ID + (i + 3));  // 在上一个item下面
                if (i > 1) {
                    lp.addRule(RelativeLayout.RIGHT_OF, PAGE_ITEM_BASE_ID + (i + 2));
                } else {
                    lp.leftMargin = FIRST_PORTRAIT_ITEM_LEFT_MARGIN;
                }
                break;
                
            // Below item i-2 (slot 0) and right of item i-1 (slot 1).
            case 2:
                lp.addRule(RelativeLayout.BELOW, PAGE_ITEM_BASE_ID + (i + 2));
                lp.addRule(RelativeLayout.RIGHT_OF, PAGE_ITEM_BASE_ID + (i + 3));  // 在上一个item右边
                break;
            
            // Right of item i-3, this group's slot 0.
            case 3:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = UPPER_ITEM_TOP_MARGIN;
                lp.addRule(RelativeLayout.RIGHT_OF, PAGE_ITEM_BASE_ID + (i + 1));
                break;
                
            // Right of item i-1 (slot 3).
            case 4:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = UPPER_ITEM_TOP_MARGIN;
                lp.addRule(RelativeLayout.RIGHT_OF, PAGE_ITEM_BASE_ID + (i + 3));  // 在上一个item右边
                break;
                
            // Below item i-2 (slot 3) and right of item i-3 (slot 2).
            case 5:
                lp.addRule(RelativeLayout.BELOW, PAGE_ITEM_BASE_ID + (i + 2));
                lp.addRule(RelativeLayout.RIGHT_OF, PAGE_ITEM_BASE_ID + (i + 1));
                break;
            
            default:
                break;
            }
        }
        
        return lp;
    }
    
    /**
     * Passes any cached view for this position to the adapter as the convertView. A new view is
     * cached only when none was cached, so an existing cache entry is never replaced here.
     */
    private View getView(int position) {
        View view;
        
        view = getCachedView(position);
        boolean hasCachedView = (view != null);
        if (mAdapter != null) {
            view = mAdapter.getView(position, view, mContainer);
        }
        if (!hasCachedView) {
            setCacheView(position, view);
        }
        
        return view;
    }
    
    /**
     * Returns null when there is no entry, when the soft reference has been cleared, or after
     * onDestroy has nulled the cache.
     */
    private View getCachedView(int position) {
        View view = null;
        if (mRecycler != null) {
            SoftReference<View> reference = mRecycler.get(position);
            if (reference != null) {
                view = reference.get();
            }
        }
        return view;
    }
    
    /**
     * Recreates the cache after onDestroy. A null view is not stored.
     */
    private void setCacheView(int position, View view) {
        if (mRecycler == null) {
            mRecycler = new SparseArray<SoftReference<View>>();
        }
        if (view != null) {
            SoftReference<View> reference = new SoftReference<View>(view);
            mRecycler.put(position, reference);
        }
    }
    
    /**
     * Runs on every banner focus change. Clearing the animation first stops a running zoom, and
     * bringToFront keeps the enlarged banner drawn above the buttons below it.
     */
    private void setBannerAnimation(boolean zoomIn) {
        if (mBannerView != null) {
            mBannerView.clearAnimation();
            mBannerView.bringToFront();
            Animation animation;
            if (zoomIn) {
                animation = AnimationUtils.loadAnimation(mBannerView.getContext(), R.anim.tv_home_item_zoom_in);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        updateBannerSize();
                        
                    }
                    
                });
                
            } else {
                animation = AnimationUtils.loadAnimation(mBannerView.getContext(), R.anim.tv_home_item_zoom_out);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        updateBannerSize();
                        
                    }
                    
                });
            }
            // With fill disabled, the view returns to its untransformed state when the animation
            // ends, and updateBannerSize then applies the final size through layout params.
            animation.setFillEnabled(false);
            animation.setFillBefore(false);
            animation.setFillAfter(false);
            mBannerView.startAnimation(animation);
        }
    }
    
    /**
     * Chooses the size from the banner's focus at the moment the animation ends, not from the
     * animation that just played. It assumes the banner already has RelativeLayout params from
     * addBannerView.
     */
    private void updateBannerSize() {
        if (mBannerView != null) {
            boolean hasFocus = mBannerView.hasFocus();
            int width = BANNER_WIDTH;
            int height = BANNER_HEIGHT;
            int leftMargin = BANNER_LEFT_MARGIN;
            int topMargin = BANNER_TOP_MARGIN;
            if (hasFocus) {
                width = BANNER_WIDTH_FOCUSED;
                height = BANNER_HEIGHT_FOCUSED;
                leftMargin = BANNER_LEFT_MARGIN_FOCUSED;
                topMargin = BANNER_TOP_MARGIN_FOCUSED;
            }
            
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBannerView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.topMargin = topMargin;
            lp.leftMargin = leftMargin;
            mBannerView.setLayoutParams(lp);
        }
    }
    
    /**
     * Any notifyDataSetChanged on the adapter triggers a full rebuild through layoutView,
     * including a backup of the focused position.
     */
    class AdapterDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            layoutView();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            
        }
        
    }
    
    /**
     * Receives the banner's current position and the item at that position when the banner is
     * clicked.
     */
    public interface OnBannerClickListener {
        public void onItemClick(int index, Object item);
    }
    
    public interface OnButtonClickListener {
        public void onLoginButton();
        
        public void onDiscoveryButton();
        
        public void onFavoritesButton();
    }

    public interface OnItemClickListener {
        public void onItemClick(int index, Object item);
    }
    
    public interface OnItemFocusChangedListener {
        public void onFocusChanged(int index, boolean focused);
    }
    
    /**
     * onPageChanged(true) means a left page turn. onScrollToEdge receives 0, 2 or 3 for the left,
     * right or down edge.
     */
    public interface OnScrollStateChangedListener {
        public void onPageChanged(boolean left);
        
        public void onScrollToEdge(int edge);
    }
}
