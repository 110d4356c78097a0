/*
 * Shows saved debug logs in a scrolling text view. The earlier logs come first and the current
 * ones after, both read from the shared ConfigData. The view then scrolls to the bottom so the
 * latest entries are visible.
 */
package com.fentatia.welcome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.ConfigData;

public class DebugFragment extends Fragment {

    TextView logTextView;
    ScrollView scrollView;

    public DebugFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_debug, container, false);

        logTextView = (TextView) view.findViewById(R.id.logs);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Three blank lines separate the earlier logs from the current ones, so the current logs
        // sit at the end.
        logTextView.setText(ConfigData.sharedConfigData().getPreviousDebugLogs() + "\n\n\n" + ConfigData.sharedConfigData().getDebugLogs());
        // The scroll is posted so it runs after layout. Before layout, the ScrollView does not yet
        // know the text's height and cannot reach the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        return view;
    }

}
