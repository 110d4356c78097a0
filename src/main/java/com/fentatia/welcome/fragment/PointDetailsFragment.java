/*
 * Shows one point-history record as a list of label and value rows. The record comes in through
 * the one-argument constructor and is also stored in the arguments bundle under "point".
 * onCreateView reads the record back from that bundle, binds the views and then calls
 * initialSetup. initialSetup turns the record's fields into display strings and hands them to
 * PointDetailsAdapter for the list view. A null field gets no row, and an empty field is shown as
 * "-".
 */
package com.fentatia.welcome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentatia.welcome.R;
import com.fentatia.welcome.adapter.PointDetailsAdapter;
import com.fentatia.welcome.model.PointHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class PointDetailsFragment extends Fragment{

    /**
     * Name of the shared preferences file; PointHistoryFragment declares the same name.
     */
    public static final String PREFS_NAME = "Mobile_Verification_Settings";

    //Control
    private TextView progressInfo;
    /**
     * Receives the adapter built by initialSetup.
     */
    private ListView pointDetailListView;
    private LinearLayout progressBarparent;
    private Button pointDetailButton;

    //Data
    private PointHistory point;

    /**
     * The framework calls this constructor when it recreates the fragment, so the record is
     * restored only from the arguments in onCreateView.
     */
    public PointDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * initialSetup dereferences point without a null check, so it is kept in the arguments for
     * an instance the framework rebuilds.
     */
    public PointDetailsFragment(PointHistory point) {
        this.point = point;
        Bundle args = new Bundle();
        // Stored under the key "point", which is the key onCreateView reads back.
        args.putSerializable("point", point);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanflceState) {
        View rootLayout = inflater.inflate(R.layout.point_detail, container, false);
        // Requires arguments holding "point". An instance made with the empty constructor and no
        // arguments gets null from getArguments and throws here.
        point = (PointHistory) getArguments().getSerializable("point");

        progressInfo = (TextView) rootLayout.findViewById(R.id.progressInfo);
        pointDetailListView = (ListView) rootLayout.findViewById(R.id.pointDetailsList);
        progressBarparent = (LinearLayout) rootLayout.findViewById(R.id.progressBarParent);
        pointDetailButton = (Button) rootLayout.findViewById(R.id.pointDetailButton);

        // Must run after the findViewById calls above, because initialSetup sets the adapter on
        // pointDetailListView.
        initialSetup();
        return rootLayout;
    }

    /**
     * Initialize the controls on the screen and data involved
     */
    public void initialSetup() {
        // LinkedHashMap keeps insertion order, so rows appear as Date, Code, Code Status, Point,
        // Point Status, Channel, Gratificaton Name, Receiver, Sender, leaving out any row that was
        // never put.
        LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();

        // Same pattern for each field below: null adds no row, an empty string (any case) adds
        // "-", otherwise the value is shown.
        if (point.getAuthDate() != null) {
            if (point.getAuthDate().equalsIgnoreCase(""))
                details.put("Date", "-");
            else {
                try {
                    // Input must match yyyy-MM-dd HH:mm:ss. On a ParseException no Date row is
                    // added at all, not even "-".
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(point.getAuthDate());
                    // Reformats to day, abbreviated month and two-digit year, such as "05 Mar, 21"
                    // for the fifth of March. This formatter uses the device's default locale, so
                    // the month name follows the device language.
                    String authDate = (new SimpleDateFormat("dd MMM, yy")).format(date);
                    details.put("Date", authDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        if (point.getWinCode() != null) {
            if (point.getWinCode().equalsIgnoreCase(""))
                details.put("Code", "-");
            else
                details.put("Code", point.getWinCode());
        }

        if (point.getStatus() != null) {
            if (point.getStatus().equalsIgnoreCase(""))
                details.put("Code Status", "-");
            else
                details.put("Code Status", point.getStatus());
        }

        String point_status = null;

        // A debit/credit flag of "C" in any case selects the credit amount. Any other non-null
        // flag selects the debit amount, and a null flag leaves point_status null, which skips the
        // whole point block.
        if (point.getDebitCreditStatus() != null && point.getDebitCreditStatus().equalsIgnoreCase("C")) {
            point_status = point.getCreditPoint();
        }

        if (point.getDebitCreditStatus() != null && !point.getDebitCreditStatus().equalsIgnoreCase("C")) {
            point_status = point.getDebitPoint();
        }

        // Both a point status code and an amount are needed. An empty code adds only "Point
        // Status" = "-" and no "Point" row.
        if (point.getPointStatus() != null && point_status != null) {
            if (point.getPointStatus().equalsIgnoreCase(""))
                details.put("Point Status", "-");
            else {
                details.put("Point", point_status);
                String pointEarned = point.getPointStatus();
                // Maps codes to labels: PE to Earned, PS to Sent, PR to Received, NA to Not
                // Applicable. Any other code falls back to the record's general status string.
                if (pointEarned.equalsIgnoreCase("PE")) {
                    details.put("Point Status", "Earned");
                }
                else if (pointEarned.equalsIgnoreCase("PS")) {
                    details.put("Point Status", "Sent");
                }
                else if (pointEarned.equalsIgnoreCase("PR")) {
                    details.put("Point Status", "Received");
                }
                else if (pointEarned.equalsIgnoreCase("NA")) {
                    details.put("Point Status", "Not Applicable");
                }
                else
                    details.put("Point Status", point.getStatus());
            }

        }

        if (point.getWinChannel() != null) {
            if (point.getWinChannel().equalsIgnoreCase(""))
                details.put("Channel", "-");
            else
                details.put("Channel", point.getWinChannel());
        }

        if (point.getGratName() != null) {
            if (point.getGratName().equalsIgnoreCase(""))
                details.put("Gratificaton Name", "-");
            else {
                details.put("Gratificaton Name", point.getGratName());
            }
        }

        if (point.getReceiverMobileNumber() != null) {
            if (point.getReceiverMobileNumber().equalsIgnoreCase(""))
                details.put("Receiver", "-");
            else {
                details.put("Receiver", point.getReceiverMobileNumber());
            }
        }
        if (point.getSenderMobileNo() != null) {
            if (point.getSenderMobileNo().equalsIgnoreCase(""))
                details.put("Sender", "-");
            else {
                details.put("Sender", point.getSenderMobileNo());
            }
        }

        // A new adapter is built on every call and bound to the activity that currently hosts the
        // fragment.
        PointDetailsAdapter pointDetailsAdapter = new PointDetailsAdapter(getActivity(), details);
        pointDetailListView.setAdapter(pointDetailsAdapter);
        pointDetailsAdapter.notifyDataSetChanged();

    }
}
