/*
 * Drives mobile-number OTP sign-in on ProductCategorySelectorActivity, using a fresh activity
 * built before each test. requestOtp types a number and taps the generate button. The tests then
 * read the issued OTP back from the test server under the CONSUMER number, type the right or a
 * wrong code, and check three things: the shown fragment, the next started activity, and the token
 * stored under "1token_key" in the "Mobile_Verification_Settings" preferences.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.fragment.GenerateOtpFragment;
import com.fentatia.welcome.fragment.ValidateOtpFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {
    private ProductCategorySelectorActivity brand;

    @Before
    public void openBrandScreen() {
        // setup() takes the activity through create, start and resume, so the fields looked up by
        // id in requestOtp already exist.
        brand = Robolectric.buildActivity(ProductCategorySelectorActivity.class).setup().get();
    }

    private void requestOtp(String mobile) {
        ((EditText) brand.findViewById(R.id.mobileNumber)).setText(mobile);
        brand.findViewById(R.id.genearte_otp_btn_fab).performClick();
    }

    @Test
    public void aValidMobileGetsAnOtpAndTheRightOneSignsIn() {
        requestOtp("9876543210");
        // The OTP page appears only after the generate request is answered, so the OTP is read
        // from the server only once this condition holds.
        await(() -> shown(brand) instanceof ValidateOtpFragment);
        // A non-null OTP is the proof that the generate request reached the server for this
        // number.
        String otp = server.otpFor(CONSUMER);
        assertNotNull(otp);

        ((EditText) brand.findViewById(R.id.otpNumber)).setText(otp);
        brand.findViewById(R.id.otp_verification_button_fab).performClick();
        // peekNextStartedActivity leaves the intent in place, so nextStarted below can still read
        // it.
        await(() -> org.robolectric.Shadows.shadowOf(brand).peekNextStartedActivity() != null);
        Intent next = nextStarted(brand);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The default "" makes a missing token fail the length check rather than throw.
        String token = brand.getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE).getString("1token_key", "");
        assertTrue(token.length() > 0);
    }

    @Test
    public void aMalformedMobileIsRefused() {
        requestOtp("12345");
        assertTrue(awaitAlert().startsWith("Mobile number is not valid"));
        // The server must hold no OTP under this key after the local refusal.
        assertNull(server.otpFor("9112345"));
    }

    @Test
    public void theOtpScreenLeftBeforeItsReplyStaysQuiet() {
        requestOtp("9876543210");
        await(() -> shown(brand) instanceof ValidateOtpFragment);
        ((EditText) brand.findViewById(R.id.otpNumber)).setText(server.otpFor(CONSUMER));
        // The first action sends the OTP; the back press leaves before the reply lands, and the
        // generate page must still be shown afterwards.
        leaveBeforeTheReply(() -> brand.findViewById(R.id.otp_verification_button_fab).performClick(), brand::onBackPressed);
        assertTrue(shown(brand) instanceof GenerateOtpFragment);
    }

    @Test
    public void aWrongOtpShowsTheFailureAndStoresNoToken() {
        requestOtp("9876543210");
        await(() -> shown(brand) instanceof ValidateOtpFragment);
        // Picks a code that cannot match the issued one: if the server issued "000000", "111111"
        // is typed, otherwise "000000".
        String wrong = server.otpFor(CONSUMER).equals("000000") ? "111111" : "000000";
        ((EditText) brand.findViewById(R.id.otpNumber)).setText(wrong);
        brand.findViewById(R.id.otp_verification_button_fab).performClick();
        assertTrue(awaitAlert().startsWith("Failed to verify OTP"));
        // Equal to "" only when nothing (or an empty string) was stored after the failed
        // verification.
        assertEquals("", brand.getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE).getString("1token_key", ""));
    }
}
