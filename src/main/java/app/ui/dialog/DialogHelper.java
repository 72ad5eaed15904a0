package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import media.player.hd.video.player.R;

import refresh.AppRefresher;

/**
 * Shows a list of choices in an AlertDialog. A click goes to the config's itemClickListener and
 * does not close the dialog; the listener closes it through AppRefresher.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * With checkedIndex of 0 or more the rows are single-choice rows and that row starts
     * checked; otherwise they are plain rows.
     */
    public static void show(Context context, final DialogConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(config.title);
        String[] items = config.items.toArray(new String[0]);
        if (config.checkedIndex >= 0) {
            builder.setSingleChoiceItems(createChoiceAdapter(context, config), config.checkedIndex, null);
        } else {
            builder.setItems(items, null);
        }
        AlertDialog dialog = builder.create();
        // The dialog's own list listener would close the dialog on a click; the config's listener
        // decides that instead.
        dialog.getListView().setOnItemClickListener(config.itemClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AppRefresher.remove(dialogInterface);
                if (config.dismissListener != null) {
                    config.dismissListener.onDismiss(dialogInterface);
                }
            }
        });
        AppRefresher.add(context, config, dialog);
        dialog.show();
    }

    public static void showList(Context context, DialogConfig config) {
        show(context, config);
    }

    public static void showConfigDialog(Context context, DialogConfig config) {
        show(context, config);
    }

    /**
     * Single-choice rows; a non-zero checkIconRes replaces the default check mark.
     */
    private static ListAdapter createChoiceAdapter(Context context, final DialogConfig config) {
        return new ArrayAdapter<String>(context, R.layout.select_dialog_singlechoice_material, android.R.id.text1, config.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (config.checkIconRes != 0 && view instanceof CheckedTextView) {
                    ((CheckedTextView) view).setCheckMarkDrawable(config.checkIconRes);
                }
                return view;
            }
        };
    }

    /**
     * What a list dialog shows.
     */
    public static class DialogConfig {
        public CharSequence title;
        public List<String> items;
        public int checkedIndex = -1;
        public int checkIconRes;
        public AdapterView.OnItemClickListener itemClickListener;
        public DialogInterface.OnDismissListener dismissListener;
    }
}
