/*
 * Checks product-code verification on the consumer's Dashboard. check types a code, taps fab2,
 * reads the message from the CustomDialogClass result and dismisses the dialog, so each call waits
 * for a fresh one. The tests cover a genuine code and its reuse, an unknown code, an empty field,
 * and leaving before the reply.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.CustomDialogClass;

import org.junit.Before;
import org.junit.Test;

public class ProductCheckTest extends AppTest {
    private DashboardActivity dashboard;

    @Before
    public void signInAConsumer() throws Exception {
        dashboard = openDashboard(CONSUMER);
    }

    /** Types the code, taps Verify and returns the result dialog's message. */
    private String check(String code) {
        ((EditText) dashboard.findViewById(R.id.productCode)).setText(code);
        dashboard.findViewById(R.id.fab2).performClick();
        // Both conditions are awaited because after an earlier check latestDialog can still be a
        // dismissed CustomDialogClass.
        await(() -> latestDialog() instanceof CustomDialogClass && latestDialog().isShowing());
        CustomDialogClass result = (CustomDialogClass) latestDialog();
        String message = ((TextView) result.findViewById(R.id.confirmationMessage)).getText().toString();
        result.dismiss();
        return message;
    }

    @Test
    public void aGenuineCodeShowsTheTickWithTheServersMessagesThenUsed() {
        // The first check of WLC1001 sets the application's product-verified flag. A second check
        // of the same code reports when it was first verified.
        assertEquals("Genuine product\nWelcome cement 50 kg, 10 points earned", check("WLC1001"));
        assertTrue(((com.fentatia.welcome.application.NextStepUpApplication) dashboard.getApplication()).getIsProductVerified());
        assertTrue(check("WLC1001").startsWith("This code was already verified\non "));
    }

    @Test
    public void anUnknownCodeShowsItsMessageAndNoTick() {
        // An unknown code leaves the application's verified flag false.
        assertTrue(check("NOPE42").startsWith("Invalid code"));
        assertTrue(!((com.fentatia.welcome.application.NextStepUpApplication) dashboard.getApplication()).getIsProductVerified());
    }

    @Test
    public void anEmptyCodeIsRefused() {
        ((EditText) dashboard.findViewById(R.id.productCode)).setText("");
        dashboard.findViewById(R.id.fab2).performClick();
        // An empty field is refused with an alert instead of the result dialog.
        assertTrue(awaitAlert().startsWith("Please enter scratched code first."));
    }

    @Test
    public void aCheckLeftBeforeItsReplyStaysQuiet() {
        ((EditText) dashboard.findViewById(R.id.productCode)).setText("WLC1001");
        // The fragment shown before the tap is kept so the test can prove that going Home replaced
        // it.
        Fragment checking = shown(dashboard);
        leaveBeforeTheReply(() -> dashboard.findViewById(R.id.fab2).performClick(), () -> menu(dashboard, "Home"));
        assertTrue(shown(dashboard) != checking);
    }
}
