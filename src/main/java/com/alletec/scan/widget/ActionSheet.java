/*
 * Shows a bottom sheet of stacked text buttons plus a cancel button, as a Fragment that adds its
 * views straight to the activity's decor view instead of returning one from onCreateView. Builder
 * packs the titles and the outside-touch flag into the fragment arguments, creates the fragment
 * and calls show, which posts an add-to-back-stack transaction. onCreateView then builds the style
 * from theme attributes, lays out the dimmed background and the button column, and animates them
 * in. A click calls dismiss, which posts a pop and a removal; the teardown animates the views out,
 * removes them after the fade time and reports to the listener.
 */
package com.alletec.scan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletec.scan.R;
import com.alletec.scan.util.DensityUtil;
import com.alletec.scan.util.LogUtil;

import java.lang.reflect.Method;

public class ActionSheet extends Fragment implements View.OnClickListener {

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_ontouchoutside";

    /**
     * Other buttons get ids 101, 102 and so on and the cancel button gets 100, so onClick recovers
     * the index as id minus 101; e.g. id 103 is index 2.
     */
    private static final int OTHER_BUTTON_ID_BASE = 100;
    /**
     * Below OTHER_BUTTON_ID_BASE, so the background id never matches a button id.
     */
    private static final int BACKGROUND_ID = 10;
    private static final int SLIDE_DURATION_MS = 200;
    /**
     * rootView removal waits FADE_DURATION_MS, the longer of the two durations, so both
     * out-animations have ended first.
     */
    private static final int FADE_DURATION_MS = 300;
    private static final String ARG_DISMISSED = "extra_dismissed";

    private Style style;
    private OnActionSheetListener listener;

    private View backgroundView;
    private View rootView;
    private LinearLayout buttonContainer;
    /**
     * True while the sheet is not showing; it starts true so the first show goes ahead, and it is
     * restored from saved state in onCreate.
     */
    private boolean dismissed = true;
    /**
     * Starts true and is cleared only when a non-cancel button is clicked, so closing by the
     * cancel button, the background or the back key reports cancelled as true.
     */
    private boolean cancelled = true;

    /**
     * rootView is added to this view directly, so the sheet lies over the window content, outside
     * the fragment's container.
     */
    private ViewGroup decorView;

    /**
     * Ignored while already showing or when manager.isDestroyed() is true. The flag is set before posting,
     * so a second call in the same frame does nothing.
     */
    public void show(final FragmentManager manager, final String tag) {
        if (!dismissed || manager.isDestroyed()) {
            return;
        }
        dismissed = false;

        // The transaction is posted, not run at once; commitAllowingStateLoss avoids the exception
        // a plain commit throws after the state is saved.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(ActionSheet.this, tag);
                // The back stack entry lets the back key pop the sheet, which reaches the teardown
                // without going through onClick.
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Sets dismissed at once, so repeated clicks in the same frame post only one removal; the
     * posted runnable pops the entry show added and then removes the fragment in a second
     * transaction.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().popBackStack();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(ActionSheet.this);
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the dismissed flag is saved, and onCreate reads it back so show keeps refusing
        // while the restored sheet counts as showing.
        outState.putBoolean(ARG_DISMISSED, dismissed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissed = savedInstanceState.getBoolean(ARG_DISMISSED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the input method is active and a view has focus, the keyboard is hidden first so it
        // does not cover the sheet.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // The order matters: style must exist before addButtons reads it, and createContentView
        // must set buttonContainer and backgroundView before buttons are added and the animations
        // start.
        style = createStyle();
        rootView = createContentView();
        decorView = (ViewGroup)getActivity().getWindow().getDecorView();
        addButtons();
        decorView.addView(rootView);
        backgroundView.startAnimation(fadeInAnimation());
        buttonContainer.startAnimation(slideInAnimation());
        // The base Fragment view is returned, so the fragment itself shows nothing in its
        // container; the visible sheet lives only in decorView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The out-animations run on views still in decorView; the posted removal at 300 ms comes
        // after the 200 ms slide and the 300 ms fade have ended.
        buttonContainer.startAnimation(slideOutAnimation());
        backgroundView.startAnimation(fadeOutAnimation());
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
            }
        }, FADE_DURATION_MS);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    /**
     * Performs the same teardown and listener call as onDestroyView(), then calls super.onDestroy().
     */
    @Override
    public void onDestroy() {
        buttonContainer.startAnimation(slideOutAnimation());
        backgroundView.startAnimation(fadeOutAnimation());
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
            }
        }, FADE_DURATION_MS);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
        super.onDestroy();
    }

    private Animation slideInAnimation() {
        int type = TranslateAnimation.RELATIVE_TO_SELF;
        // Starts one full own height below the resting place (Y delta 1.0 relative to self) and
        // moves to 0, so the buttons rise from the bottom edge.
        TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type, 1, type, 0);
        an.setDuration(SLIDE_DURATION_MS);
        return an;
    }

    private Animation fadeInAnimation() {
        AlphaAnimation an = new AlphaAnimation(0, 1);
        an.setDuration(FADE_DURATION_MS);
        return an;
    }

    private Animation slideOutAnimation() {
        int type = TranslateAnimation.RELATIVE_TO_SELF;
        TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type, 0, type, 1);
        an.setDuration(SLIDE_DURATION_MS);
        // Fill-after keeps the slid-out position until rootView is removed, so the buttons do not
        // jump back into view at the end of the animation.
        an.setFillAfter(true);
        return an;
    }

    private Animation fadeOutAnimation() {
        AlphaAnimation an = new AlphaAnimation(1, 0);
        an.setDuration(FADE_DURATION_MS);
        an.setFillAfter(true);
        return an;
    }

    private View createContentView() {
        FrameLayout parent = new FrameLayout(getActivity());
        LogUtil.error("action sheet screen height: " + DensityUtil.getScreenHeight(getActivity()) + "\t" + ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0).getHeight() + "\t" + getNavigationBarHeight(getActivity()));
        // The parent is sized to the current height of the first child of android.R.id.content, so
        // it matches the activity's content area rather than the whole decor view.
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0).getHeight()));

        backgroundView = new View(getActivity());
        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 136 of 255 gives about 53 percent black over the content.
        backgroundView.setBackgroundColor(Color.argb(136, 0, 0, 0));
        backgroundView.setId(BACKGROUND_ID);
        // Clicks on the dimmed area reach onClick as BACKGROUND_ID, which dismisses only when the
        // cancel-on-touch-outside argument is true.
        backgroundView.setOnClickListener(this);

        buttonContainer = new LinearLayout(getActivity());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        buttonContainer.setLayoutParams(params);
        buttonContainer.setBackgroundResource(android.R.color.transparent);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);

        parent.setPadding(0, 0, 0, 0);

        parent.addView(backgroundView);
        parent.addView(buttonContainer);
        return parent;
    }

    /**
     * Returns the system navigation_bar_height in pixels only on Lollipop or later, when that
     * dimension exists and hasNavigationBar is true; otherwise 0. In this class it is used only in
     * the log line of createContentView.
     */
    public int getNavigationBarHeight(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                if (hasNavigationBar(context)) {
                    result = res.getDimensionPixelSize(resourceId);
                }
            }
        }
        return result;
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, then lets the qemu.hw.mainkeys
     * system property override it: "1" means no bar, "0" forces a bar, any other value keeps the
     * resource result. SystemProperties is a hidden class, so it is reached by reflection, and any
     * failure only prints the stack trace and keeps the resource value.
     */
    private boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String)m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNav;
    }

    /**
     * For three titles this adds ids 101, 102 and 103 with top, middle and bottom backgrounds,
     * each after the first with buttonMarginTop above it, then the cancel button with id 100 and
     * cancelMarginTop. A null titles array gives only the cancel button.
     */
    private void addButtons() {
        String[] otherButtonTitles = getOtherButtonTitles();
        if (otherButtonTitles != null) {
            for (int i = 0; i < otherButtonTitles.length; i++) {
                TextView button = new TextView(getActivity());
                button.setId(OTHER_BUTTON_ID_BASE + i + 1);
                button.setOnClickListener(this);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(getButtonBackground(otherButtonTitles, i));
                button.setText(otherButtonTitles[i]);
                button.setTextColor(style.otherTextColor);
                // The size is set in pixels because style.textSize already holds a pixel value.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
                LinearLayout.LayoutParams params = createButtonParams();
                if (i > 0) {
                    params.topMargin = style.buttonMarginTop;
                }
                params.height = style.buttonHeight;
                buttonContainer.addView(button, params);
            }
        }

        TextView button = new TextView(getActivity());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        button.setId(OTHER_BUTTON_ID_BASE);
        button.setBackgroundDrawable(style.cancelButtonBackground);
        button.setText(getCancelButtonTitle());
        button.setTextColor(style.cancelTextColor);
        button.setOnClickListener(this);
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = createButtonParams();
        params.topMargin = style.cancelMarginTop;
        params.height = style.buttonHeight;
        buttonContainer.addView(button, params);

        buttonContainer.setBackgroundDrawable(style.containerBackground);
        buttonContainer.setPadding(style.padding, style.padding, style.padding, style.padding);
    }

    public LinearLayout.LayoutParams createButtonParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Picks by position among the other buttons: one title gets the single background, two get top
     * and bottom, three or more get top, middle for each inner one, and bottom. The final null is
     * reached only for an empty array, which addButtons never passes because its loop does not
     * run.
     */
    private Drawable getButtonBackground(String[] otherButtonTitles, int i) {
        if (otherButtonTitles.length == 1) {
            return style.singleButtonBackground;
        } else if (otherButtonTitles.length == 2) {
            switch (i) {
                case 0:
                    return style.topButtonBackground;
                case 1:
                    return style.bottomButtonBackground;
            }
        } else if (otherButtonTitles.length > 2) {
            if (i == 0) {
                // top button of the other buttons
                return style.topButtonBackground;
            } else if (i == otherButtonTitles.length - 1) {
                // bottom button of the other buttons
                return style.bottomButtonBackground;
            } else {
                // middle buttons of the other buttons
                return style.getMiddleButtonBackground();
            }
        }
        return null;
    }

    /**
     * Starts from Style's built-in defaults and overrides each only when the theme's
     * actionSheetStyle sets it: drawables are replaced only when non-null, and colors and sizes
     * take the defaults as fallback values.
     */
    private Style createStyle() {
        Style style = new Style(getActivity());
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
                R.attr.actionSheetStyle, 0);
        Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
        if (background != null) {
            style.containerBackground = background;
        }
        background = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
        if (background != null) {
            style.cancelButtonBackground = background;
        }
        background = a.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
        if (background != null) {
            style.topButtonBackground = background;
        }
        background = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
        if (background != null) {
            style.middleButtonBackground = background;
        }
        background = a.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
        if (background != null) {
            style.bottomButtonBackground = background;
        }
        background = a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
        if (background != null) {
            style.singleButtonBackground = background;
        }
        style.cancelTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, style.cancelTextColor);
        style.otherTextColor = a.getColor(
                R.styleable.ActionSheet_otherButtonTextColor, style.otherTextColor);
        // getDimension returns pixels as a float, and the int cast truncates the fraction.
        style.padding = (int)a.getDimension(R.styleable.ActionSheet_actionSheetPadding, style.padding);
        style.buttonMarginTop = (int)a.getDimension(R.styleable.ActionSheet_otherButtonSpacing,
                style.buttonMarginTop);
        style.cancelMarginTop = (int)a.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop,
                style.cancelMarginTop);
        // getDimensionPixelSize rounds to whole pixels itself; the fallback is the default size
        // cast to int.
        style.textSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, (int)style.textSize);
        style.buttonHeight = (int)a.getDimension(R.styleable.ActionSheet_actionSheetButtonHeight, style.buttonHeight);
        a.recycle();
        return style;
    }

    /**
     * Holds the sheet's look as pixels, colors and drawables; the constructor fills defaults that
     * createStyle then overrides from the theme.
     */
    private static class Style {
        private Context context;
        Drawable containerBackground;
        Drawable cancelButtonBackground;
        Drawable topButtonBackground;
        Drawable middleButtonBackground;
        Drawable bottomButtonBackground;
        Drawable singleButtonBackground;
        int cancelTextColor;
        int otherTextColor;
        int padding;
        int buttonMarginTop;
        int cancelMarginTop;
        float textSize;
        int buttonHeight;

        public Style(Context context) {
            this.context = context;
            this.containerBackground = new ColorDrawable(Color.TRANSPARENT);
            cancelButtonBackground = context.getResources().getDrawable(R.drawable.white_corner);
            topButtonBackground = context.getResources().getDrawable(R.drawable.white_top_corner);
            middleButtonBackground = new ColorDrawable(Color.WHITE);
            bottomButtonBackground = context.getResources().getDrawable(R.drawable.white_corner_bottom);
            singleButtonBackground = context.getResources().getDrawable(R.drawable.white_corner);
            cancelTextColor = context.getResources().getColor(R.color.cancel_txt);
            otherTextColor = Color.BLACK;
            padding = toPx(20);
            buttonMarginTop = toPx(2);
            cancelMarginTop = toPx(10);
            textSize = toPx(16);
            buttonHeight = toPx(50);
        }

        /**
         * Converts dp to pixels with the display density and truncates, e.g. toPx(50) on a 2.0
         * density display gives 100.
         */
        private int toPx(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }

        /**
         * A StateListDrawable is read again from the theme on every call. Other drawable types
         * are returned as the same object each time.
         */
        public Drawable getMiddleButtonBackground() {
            if (middleButtonBackground instanceof StateListDrawable) {
                TypedArray a = context.getTheme().obtainStyledAttributes(null,
                        R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
                // Each middle button gets its own StateListDrawable because a single drawable
                // holds one state and one callback, so sharing it between views would mix their
                // pressed feedback.
                this.middleButtonBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
                a.recycle();
            }
            return middleButtonBackground;
        }
    }

    /**
     * These getters read the bundle Builder.createArguments stored, so they need the fragment to
     * have been created with arguments, as Builder.build does.
     */
    private String getCancelButtonTitle() {
        return getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
    }

    private String[] getOtherButtonTitles() {
        return getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
    }

    private boolean isCancelableOnTouchOutside() {
        return getArguments().getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE);
    }

    public void setListener(OnActionSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A background click is dropped here when outside touches may not cancel, so it neither
        // dismisses nor changes cancelled.
        if (v.getId() == BACKGROUND_ID && !isCancelableOnTouchOutside()) {
            return;
        }
        dismiss();
        // The listener is called right away, before the posted pop runs, so onButtonClick comes
        // before onDismiss. E.g. id 102 gives index 102 - 100 - 1 = 1, and cancelled is false by
        // the time the teardown reports it.
        if (v.getId() != OTHER_BUTTON_ID_BASE && v.getId() != BACKGROUND_ID) {
            if (listener != null) {
                listener.onButtonClick(this, v.getId() - OTHER_BUTTON_ID_BASE - 1);
            }
            cancelled = false;
        }
    }

    /**
     * Defaults are tag "actionSheet", cancelable false and no titles; build both creates and shows
     * the sheet.
     */
    public static class Builder {
        private String tag = "actionSheet";
        private Context context;
        private FragmentManager fragmentManager;
        private String cancelTitle;
        private String[] otherTitles;
        private boolean cancelable;
        private OnActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder cancelTitle(String title) {
            this.cancelTitle = title;
            return this;
        }

        /**
         * The resource id is resolved through the context given to the constructor.
         */
        public Builder cancelTitle(int titleRes) {
            return cancelTitle(context.getString(titleRes));
        }

        public Builder otherTitles(String... otherTitles) {
            this.otherTitles = otherTitles;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder listener(OnActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Bundle createArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_BUTTON_TITLE, cancelTitle);
            bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, otherTitles);
            bundle.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelable);
            return bundle;
        }

        /**
         * Fragment.instantiate builds the fragment by class name and attaches the bundle, the same
         * form used when it is recreated. The listener is only a field set on this instance and is
         * not in the bundle, so a recreated sheet has none.
         */
        public ActionSheet build() {
            ActionSheet actionSheet = (ActionSheet)Fragment.instantiate(context,
                    ActionSheet.class.getName(), createArguments());
            actionSheet.setListener(listener);
            actionSheet.show(fragmentManager, tag);
            return actionSheet;
        }
    }

    public static Builder builder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    /**
     * onButtonClick gets the zero-based index among the other titles. onDismiss is called from the
     * teardown with the cancelled flag.
     */
    public interface OnActionSheetListener {
        public void onButtonClick(ActionSheet actionSheet, int index);
        public void onDismiss(ActionSheet actionSheet, boolean cancelled);
    }
}
