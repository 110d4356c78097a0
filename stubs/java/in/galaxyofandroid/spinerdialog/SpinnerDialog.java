/*
 * Each showSpinerDialog call builds a new search box, list and dialog, so the setters count only
 * from the next call. Each keystroke refilters the caller's list as it is at that moment, by
 * lower-cased substring. A pick reports items.indexOf, so an item listed twice always gives its
 * first position.
 */
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the spinner dialog library, which no registry serves: a dialog listing the items,
 * as they are when it opens, under a search box that keeps those containing the typed text; a
 * pick closes it and goes to the listener with the item's position in the full list.
 */
public class SpinnerDialog {
    private final Activity activity;
    private final ArrayList<String> items;
    private final String title;
    private final String closeTitle;
    private boolean cancellable = true;
    private boolean showKeyboard;
    private OnSpinerItemClick listener;
    private AlertDialog dialog;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title, String closeTitle) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.closeTitle = closeTitle;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    public void showSpinerDialog() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(activity);
        search.setHint("Search");
        ListView list = new ListView(activity);
        layout.addView(search);
        layout.addView(list);
        final List<String> shown = new ArrayList<>(items);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, shown);
        list.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.clear();
                for (String item : items) {
                    if (item.toLowerCase().contains(s.toString().toLowerCase())) shown.add(item);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            String item = shown.get(position);
            dialog.dismiss();
            if (listener != null) listener.onClick(item, items.indexOf(item));
        });
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(closeTitle, null)
                .setCancelable(cancellable)
                .create();
        if (!showKeyboard && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        dialog.show();
    }
}
