package com.prisario.music.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.audio.AudioController;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import mainthread.MainThreadBus;

/**
 * Base of the app's fragments. onCreateView builds the view from createContentView (the layout
 * of getLayoutId by default), runs initViews, initView, setupViews and onViewCreated, applies the
 * theme tags (interpretTag first), then registers the fragment for theme changes and custom
 * events (AudioController) and for its {@link eventbus.Subscribe} methods (MainThreadBus) until
 * onDestroyView.
 * <p>
 * Loading: a reload calls onPreLoad(arg) on the main thread, loadInBackground(arg) on a
 * background thread, then onLoadFinished(arg, result) on the main thread while the view exists.
 */
public abstract class BaseFragment extends Fragment implements TagInterpreter, ConfigurationListener {
    protected BActivity activity;
    protected BActivity mActivity;
    protected Context context;
    protected View rootView;
    private final Loader loader = new Loader();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = mActivity = (BActivity) context;
    }

    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        initViews(rootView, inflater, savedInstanceState);
        initView(rootView, inflater, savedInstanceState);
        setupViews(rootView, inflater, savedInstanceState);
        onViewCreated(rootView, inflater, savedInstanceState);
        onThemeChanged(ThemeManager.getInstance().getCurrentStyle());
        AudioController.getInstance().addListener(this);
        MainThreadBus.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        MainThreadBus.getInstance().unregister(this);
        AudioController.getInstance().removeListener(this);
        loader.cancel();
        super.onDestroyView();
    }

    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    /**
     * Back pressed in the fragment's own toolbar: the host goes back.
     */
    public void onBackPressed() {
        activity.onBackPressed();
    }

    /**
     * Closes the screen the fragment is on.
     */
    protected void close() {
        activity.finish();
    }

    /**
     * Asked by the host when back is pressed; true means the fragment consumed it.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * The manager of the host activity, for dialogs shown from this fragment.
     */
    protected androidx.fragment.app.FragmentManager getHostFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    // ---- the host's floating button and list location view (either may be null)

    /**
     * Hands the host's floating button and location view to this page; the names below lead to
     * bindFloatButton, which by default detaches both, for a page without a list.
     */
    public void refreshCurrentPage(CustomFloatingActionButton button, RecyclerLocationView locationView) {
        bindFloatingViews(button, locationView);
    }

    public void bindFloatingViews(CustomFloatingActionButton button, RecyclerLocationView locationView) {
        setupFloatingViews(button, locationView);
    }

    public void setupFloatingViews(CustomFloatingActionButton button, RecyclerLocationView locationView) {
        setFloatingViews(button, locationView);
    }

    public void setFloatingViews(CustomFloatingActionButton button, RecyclerLocationView locationView) {
        attachFloatingButton(button, locationView);
    }

    public void attachFloatingButton(CustomFloatingActionButton button, RecyclerLocationView locationView) {
        bindFloatButton(button, locationView);
    }

    public void bindFloatButton(CustomFloatingActionButton button, RecyclerLocationView locationView) {
        if (button != null) {
            button.bindRecyclerView(null, null);
        }
        if (locationView != null) {
            locationView.setAllowShown(false);
        }
    }

    // ---- theme

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        return false;
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        if (rootView != null) {
            ThemeManager.getInstance().applyStyle(rootView, themeStyle, this);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    // ---- loading

    /**
     * Starts a load without argument. The reload names lead, in this order, through reloadData,
     * refreshContent and refreshEmptyView, so a subclass can hook any of them.
     */
    protected void reloadData() {
        refreshContent();
    }

    protected void refreshContent() {
        refreshEmptyView();
    }

    protected void refreshEmptyView() {
        startLoad(null);
    }

    protected void reload() {
        reloadData();
    }

    protected void startLoading() {
        reloadData();
    }

    protected void loadData() {
        reloadData();
    }

    protected void refreshData() {
        reloadData();
    }

    protected void onRefresh() {
        reloadData();
    }

    /**
     * Starts a load with the state as its argument.
     */
    protected void reloadWithState(int state) {
        startLoad(state);
    }

    protected void setLoadState(int state) {
        startLoad(state);
    }

    private void startLoad(Object arg) {
        onPreLoad(arg);
        loader.start(arg, new Loader.Task() {
            @Override
            public Object loadInBackground(Object arg) {
                return BaseFragment.this.loadInBackground(arg);
            }

            @Override
            public void deliver(Object arg, Object result) {
                if (isAdded() && rootView != null) {
                    onLoadFinished(arg, result);
                }
            }
        });
    }

    protected void onPreLoad(Object arg) {
    }

    protected Object loadInBackground(Object arg) {
        return loadData(arg);
    }

    protected Object loadData(Object arg) {
        return createViewModel(arg);
    }

    protected Object createViewModel(Object arg) {
        return buildSearchResults(arg);
    }

    protected Object buildSearchResults(Object arg) {
        return createPageConfig(arg);
    }

    protected Object createPageConfig(Object arg) {
        return null;
    }

    protected void onLoadFinished(Object arg, Object result) {
        onDataLoaded(arg, result);
    }

    protected void onDataLoaded(Object arg, Object result) {
        onDataUpdated(arg, result);
    }

    protected void onDataUpdated(Object arg, Object result) {
        onDataReady(arg, result);
    }

    protected void onDataReady(Object arg, Object result) {
    }
}
