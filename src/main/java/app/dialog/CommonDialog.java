/*
 * A shared confirm dialog whose title, message, OK label and optional checkbox row are filled in
 * by a MediaAction chosen from an integer mode. newInstanceWithData puts an ActionSelection in
 * ArgumentCache under one fixed key. onCreateView takes it out, builds the handler with
 * MediaAction.create and calls setupDialog, or dismisses when no handler results. OK calls
 * handler.onConfirm, cancel dismisses, the extra row toggles the select icon, and onDestroyView
 * calls handler.onCancel. onSaveInstanceState puts the binding back in the cache, and onStart
 * discards it if the dialog comes back without being recreated.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.action.ActionSelection;
import app.action.MediaAction;
import app.theme.ThemeStyle;

import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.ColorUtil;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View v) {
        // Unselected tint is the primary text colour, or in a dark theme Color.WHITE & 0xB3FFFFFF
        // = 0xB3FFFFFF (white at about 70% alpha); selected tint is the link colour.
        if ("dialogSelectBox".equals(tag)) {
            if (v instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) v, ColorUtil.getSelectorColor(isDarkTheme() ? Color.WHITE & 0xB3FFFFFF : theme.getTextColorPrimary(), theme.getLinkColor()));
            }
            // Returns true even when the view is not an ImageView, so the base class never sees
            // this tag.
            return true;
        }
        return super.interpretTag(theme, tag, v);
    }

    public static CommonDialog newInstance(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setArguments(bundle);
        return commonDialog;
    }

    /**
     * The data travels through ArgumentCache rather than the Bundle; with null data nothing is
     * put, and onCreateView reads whatever the cache holds under that key at that moment.
     */
    public static CommonDialog newInstanceWithData(int mode, ActionSelection data) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        if (data != null) {
            ArgumentCache.put("BaseDialogBinding_DATA", data);
        }
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setArguments(bundle);
        return commonDialog;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public AppCompatImageView getSelectIcon() {
        return this.selectIcon;
    }

    public boolean isExtraVisible() {
        return extraLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The resource overloads resolve strings through activity and pass them to the text setters.
     * All of these setters touch views assigned in onCreateView, so they must not run before it,
     * for example from a handler's setupDialog.
     */
    public void setMessage(int resourceId) {
        setMessageText(activity.getString(resourceId));
    }

    public void setMessageText(String text) {
        this.messageText.setText(text);
    }

    public void setOkText(int resourceId) {
        setOkLabel(activity.getString(resourceId));
    }

    public void setOkLabel(String text) {
        this.okButton.setText(text);
    }

    public void setExtraVisible(boolean visible) {
        this.extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int resourceId) {
        setTitleText(activity.getString(resourceId));
    }

    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    private View rootView;
    private TextView titleText;
    private TextView messageText;
    private TextView okButton;
    private View extraLayout;
    /**
     * Its selected state is the checkbox value; the extra row toggles it and handlers read it
     * through getSelectIcon.
     */
    private AppCompatImageView selectIcon;
    private MediaAction handler;
    private ActionSelection binding;
    /**
     * True from the moment onSaveInstanceState caches the binding until onStart finds the dialog
     * was not recreated.
     */
    private boolean bindingCached;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            // Confirmation is delegated with the dialog itself; nothing here dismisses it.
            handler.onConfirm(this);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_commen_extra_layout) {
            selectIcon.setSelected(!selectIcon.isSelected());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the dialog base decides how the window is laid out.
        this.rootView = inflater.inflate(R.layout.dialog_common, null);
        this.titleText = (TextView) this.rootView.findViewById(R.id.dialog_title);
        this.messageText = (TextView) this.rootView.findViewById(R.id.dialog_message);
        this.extraLayout = this.rootView.findViewById(R.id.dialog_commen_extra_layout);
        this.selectIcon = (AppCompatImageView) this.rootView.findViewById(R.id.dialog_commen_delete_select);
        // Hidden by default; a handler shows it through setExtraVisible.
        this.extraLayout.setVisibility(View.GONE);
        this.extraLayout.setOnClickListener(this);
        this.okButton = (TextView) this.rootView.findViewById(R.id.dialog_button_ok);
        this.okButton.setOnClickListener(this);
        this.rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read with the true flag, which takes the cached binding; if nothing is cached, a
            // null binding goes to MediaAction.create.
            this.binding = (ActionSelection) ArgumentCache.get("BaseDialogBinding_DATA", true);
            handler = MediaAction.create(arguments.getInt("mode"), binding);
        }
        // The handler is null when there are no arguments or when create returns null; the dialog
        // then dismisses but still returns its view.
        if (handler != null) {
            handler.setupDialog(this);
        } else {
            dismiss();
        }
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bindingCached) {
            // Returned without recreation, so the saved copy is no longer needed.
            bindingCached = false;
            ArgumentCache.get("BaseDialogBinding_DATA", true);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs on every view teardown, so it also follows a confirm that dismissed the dialog and
        // a teardown for recreation.
        if (handler != null) {
            handler.onCancel(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Re-caches the binding so that a recreated instance's onCreateView can read it again.
        if (binding != null) {
            ArgumentCache.put("BaseDialogBinding_DATA", binding);
            bindingCached = true;
        }
    }

    /**
     * Window settings for a dialog built from a layout of its own, such as the permission guide.
     */
    public static class Params {
        public Drawable background;
    }
}
