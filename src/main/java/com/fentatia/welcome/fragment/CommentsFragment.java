/*
 * Shows the comment thread for one order in a ChatView. The order map arrives in the fragment
 * arguments, and its "order_id" entry drives both server calls. Creating the view shows a progress
 * dialog and starts loadComments. Each load replaces commentsList with a fresh list, and updateUI
 * clears the chat, redraws it from that list and hides the progress. Sending a message calls
 * addComments, which posts the text and, on success, reloads the whole thread. The thread shown
 * therefore always comes from the server's list.
 */
package com.fentatia.welcome.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import co.intentservice.chatui.ChatView;
import co.intentservice.chatui.models.ChatMessage;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsFragment extends Fragment {

    ChatView chatView;
    private HashMap<String,String> orderHistory;
    private String orderID = "";
    /**
     * This list is replaced by a new one at the start of every load, never appended to across
     * loads.
     */
    ArrayList<ChatMessage> commentsList = new ArrayList<>();

    public CommentsFragment() {
    }

    /**
     * Data arrives through the constructor and is kept in the arguments too, so an instance the
     * framework rebuilds through the empty constructor reads it back from there.
     */
    @SuppressLint("ValidFragment")
    public CommentsFragment(HashMap<String,String> orderHistory) {
        // This field is overwritten in onCreateView from the arguments. The bundle copy is the one
        // the rest of the code reads.
        this.orderHistory = orderHistory;
        Bundle args = new Bundle();
        args.putSerializable("orderHistory", orderHistory);
        setArguments(args);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        // Precondition: the arguments hold the map under "orderHistory", and only the one-argument
        // constructor puts it there.
        orderHistory = (HashMap<String, String>) getArguments().getSerializable("orderHistory");

        chatView = (ChatView) view.findViewById(R.id.chat_view);
        orderID = orderHistory.get("order_id");
        chatView.setOnSentMessageListener(new ChatView.OnSentMessageListener() {
            @Override
            public boolean sendMessage(ChatMessage chatMessage) {
                //perform actual message sending
                addComments(chatMessage.getMessage());

                // The keyboard is hidden after sending so the reloaded thread is visible.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chatView.getWindowToken(),0);
                return false;
            }
        });
        // This progress dialog is hidden in updateUI, which both the success and the failure
        // callbacks of loadComments reach.
        Utils.showHideProgress(getActivity(), true, "Please wait...", "Comments are being loaded");
        loadComments();

        return view;
    }


    public void loadComments() {

        // The token is stored per brand: the key is the brand id followed by "token_key", so brand
        // "7" reads "7token_key". Missing preferences default to "".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication application = (NextStepUpApplication) getActivity().getApplicationContext();
        String appKey = sharedPreferences.getString(application.getBrand().getBrandId() + "token_key", "");
        String userId = sharedPreferences.getString("mobile_no", "");

        String IMEI = "";
        Utils.logDebug("", "IMEI is " + IMEI + " Now using Firebase Instance id");
        HashMap<String, String> params = new HashMap<>();

        // The request is sent only when a brand with an id is set. Otherwise this method does
        // nothing.
        if (application.getBrand() !=null && application.getBrand().getBrandId()!=null && appKey !=null && userId!=null) {
            params.put("token_key", appKey);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", application.getBrand().getBrandId());
            params.put("order_id", orderID);
            if (userId != null) {
                params.put("mobile_no", userId);
            }

            // A fresh list is made before the request so that a reload replaces the thread rather
            // than adding to it.
            commentsList = new ArrayList<>();

            RequestManager.getInstance().getCommentList(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // called when response HTTP status is "200 OK"
                    try {
                        Log.e("", "Point history loaded response:" + new String(responseBody));
                        String response = new String(responseBody);
                        JSONObject jObj = new JSONObject(response);

                        // If "data" is not an array, nothing is added. updateUI then shows an
                        // empty thread. If "data" is absent, get throws and the catch below
                        // handles it.
                        if (jObj.get("data") instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray)jObj.get("data");
                            for (int i=0; i<jsonArray.length(); ++i) {

                                JSONObject jObjCommentsDict = jsonArray.getJSONObject(i);

                                if (jObjCommentsDict !=null) {

                                    // The is_user check is case-insensitive. For example, is_user
                                    // "1" with comment "Hi" becomes "You: Hi" shown as SENT, and
                                    // any other value gives "Admin: Hi" as RECEIVED.
                                    String message = jObjCommentsDict.getString("is_user").equalsIgnoreCase("1") ? "You: " + jObjCommentsDict.getString("comment") : "Admin: " + jObjCommentsDict.getString("comment");
                                    // The server's created_on text is converted by
                                    // Utils.apiDateToMilliSeconds into the timestamp ChatMessage
                                    // expects.
                                    long millis = Utils.apiDateToMilliSeconds(jObjCommentsDict.getString("created_on"));
                                    ChatMessage.Type type = jObjCommentsDict.getString("is_user").equalsIgnoreCase("1") ? ChatMessage.Type.SENT : ChatMessage.Type.RECEIVED;

                                    ChatMessage commentObj  = new ChatMessage(message, millis, type);
                                    commentsList.add(commentObj);
                                }

                            }

                        }

                    } catch (JSONException e) {
                        // A parse error partway through keeps the messages already added to
                        // commentsList.
                        e.printStackTrace();
                        Log.e("", "Point history loaded response parsing  error" + new String(responseBody));
                    }

                    // This sits outside the try so the chat is redrawn and the progress hidden
                    // whether or not parsing succeeded.
                    updateUI();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when the request fails
                    Log.e("", "Comment request failed");
                    // On failure, commentsList is the empty list made before the request, so the
                    // chat is cleared before the alert appears.
                    updateUI();
                    Utils.displayAlert(getActivity(), "Oops..", "Failed to load comments");
                }

            });
        }

    }

    public void updateUI() {
        chatView.getInputEditText().setText("");
        // The chat is cleared before adding so that messages from the previous load are not shown
        // twice.
        chatView.clearMessages();
        chatView.addMessages(commentsList);
        Utils.showHideProgress(getActivity(), false, "Please wait...", "Point history is being loaded");

    }


    /**
     * Sends the same credentials and order id as loadComments, plus the comment text under
     * "order_comment".
     */
    public void addComments(String comment) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication application = (NextStepUpApplication) getActivity().getApplicationContext();
        String appKey = sharedPreferences.getString(application.getBrand().getBrandId() + "token_key", "");
        String userId = sharedPreferences.getString("mobile_no", "");

        String IMEI = "";
        Utils.logDebug("", "IMEI is " + IMEI + " Now using Firebase Instance id");
        HashMap<String, String> params = new HashMap<>();

        if (application.getBrand() !=null && application.getBrand().getBrandId()!=null && appKey !=null && userId!=null) {
            params.put("token_key", appKey);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", application.getBrand().getBrandId());
            params.put("order_id", orderID);
            if (userId != null) {
                params.put("mobile_no", userId);
            }
            params.put("order_comment", comment);

            // On success this progress dialog stays up through the reload; updateUI at the end of
            // loadComments hides it.
            Utils.showHideProgress(getActivity(), true, "Please wait...", "Comments are being added");
            RequestManager.getInstance().addComment(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // called when response HTTP status is "200 OK"
                    try {
                        Log.e("", "Point history loaded response:" + new String(responseBody));
                        String response = new String(responseBody);
                        JSONObject jObj = new JSONObject(response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Point history loaded response parsing  error" + new String(responseBody));
                    }

                    // The parsed reply does not change the flow: the thread is reloaded whether or
                    // not the response parsed.
                    loadComments();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when the request fails
                    Log.e("", "Comment request failed");
                    // On failure, the chat is not reloaded; the progress is hidden and an alert is
                    // shown.
                    Utils.showHideProgress(getActivity(), false, "Please wait...", "Failed to add comment");
                    Utils.displayAlert(getActivity(), "Oops..", "Failed to load comments");
                }

            });
        }

    }

}
