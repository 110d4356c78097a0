package co.intentservice.chatui;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.intentservice.chatui.models.ChatMessage;

import java.util.List;

/**
 * Stand-in for the chat UI library's view, which no registry serves: the messages in a scrolling
 * column (sent ones on the right, received on the left) over a text box and a Send button. Send
 * hands what is typed, when it is not blank, to the listener; the message is shown at once only
 * when the listener returns true.
 */
public class ChatView extends LinearLayout {
    public interface OnSentMessageListener {
        boolean sendMessage(ChatMessage chatMessage);
    }

    private final LinearLayout messages;
    private final EditText input;
    private final Button send;
    private OnSentMessageListener listener;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        messages = new LinearLayout(context);
        messages.setOrientation(VERTICAL);
        scroll.addView(messages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(context);
        input = new EditText(context);
        send = new Button(context);
        send.setText("Send");
        bottom.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(send);
        addView(bottom);
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty() || listener == null) return;
            ChatMessage message = new ChatMessage(text, System.currentTimeMillis(), ChatMessage.Type.SENT);
            if (listener.sendMessage(message)) {
                addMessage(message);
                input.setText("");
            }
        });
    }

    public void setOnSentMessageListener(OnSentMessageListener listener) {
        this.listener = listener;
    }

    public EditText getInputEditText() {
        return input;
    }

    public void addMessage(ChatMessage message) {
        TextView view = new TextView(getContext());
        view.setText(message.getMessage() + "\n" + DateFormat.format("dd MMM, HH:mm", message.getTimestamp()));
        view.setPadding(16, 8, 16, 8);
        view.setGravity(message.getType() == ChatMessage.Type.SENT ? Gravity.END : Gravity.START);
        messages.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addMessages(List<ChatMessage> list) {
        for (ChatMessage message : list) addMessage(message);
    }

    public void clearMessages() {
        messages.removeAllViews();
    }
}
