/*
 * Exercises the profile screens: viewing, editing, saving and uploading a photo, checked against
 * the server's user records. openProfile reaches My Profile through the options menu. openEditor
 * then opens the editor and waits until its place spinners have filled. The save tests pick places
 * and edit fields, then check both the stored server record and the user that ConfigData holds
 * after reloading. The photo test runs the crop flow through CropImageActivity with a generated
 * bitmap, which is why it asks for native graphics.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.EditUserProfileFragment;
import com.fentatia.welcome.fragment.ProductVerificationFragment;
import com.fentatia.welcome.fragment.UserProfileFragment;
import com.fentatia.welcome.model.ConfigData;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ProfileTest extends AppTest {

    private DashboardActivity openProfile(String mobile) throws Exception {
        DashboardActivity dashboard = openDashboard(mobile);
        // onCreateOptionsMenu fills a RoboMenu, and the My Profile item is found by title and
        // passed straight to onOptionsItemSelected.
        RoboMenu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        dashboard.onOptionsItemSelected(menu.findMenuItem("My Profile"));
        await(() -> shown(dashboard) instanceof UserProfileFragment);
        return dashboard;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DashboardActivity openEditor(String mobile) throws Exception {
        DashboardActivity dashboard = openProfile(mobile);
        dashboard.findViewById(R.id.editAccount).performClick();
        await(() -> shown(dashboard) instanceof EditUserProfileFragment);
        // Callers touch the spinners right after this returns, so opening the editor waits for the
        // city and tehsil spinners rather than only the fragment.
        Spinner cities = dashboard.findViewById(R.id.citySpinner);
        // The state's cities and districts have come in, and the first district's tehsils.
        await(() -> cities.getAdapter() != null && cities.getSelectedItemPosition() >= 0
                && ((Spinner) dashboard.findViewById(R.id.tehsilSpinner)).getAdapter() != null);
        return dashboard;
    }

    @Test
    public void theProfileShowsTheUserWithTheCityNameAndHidesRowsByAccess() throws Exception {
        DashboardActivity dashboard = openProfile(CONSUMER);
        // City reads Jaipur only after an asynchronous step, so it is awaited. District is
        // compared with the value ConfigData holds for the user.
        assertEquals("Ravi Kumar", text(dashboard, R.id.firstName));
        assertEquals("Rajasthan", text(dashboard, R.id.state));
        await(() -> text(dashboard, R.id.city).equals("Jaipur"));
        assertEquals(ConfigData.sharedConfigData().user.getDistrict(), text(dashboard, R.id.district));
        // The consumer's balance and total points both show 120.
        assertEquals("120", text(dashboard, R.id.balance));
        assertEquals("120", text(dashboard, R.id.totalPoints));
        // For the consumer the email row is shown and the PAN row is hidden.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.emailParent).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.panParent).getVisibility());
    }

    @Test
    public void aPersonalProfileIsSavedWithItsPlacesAndComesBackFromUserinfo() throws Exception {
        DashboardActivity dashboard = openEditor(CONSUMER);
        Spinner states = dashboard.findViewById(R.id.stateSpinner);
        // The state spinner holds two entries, with the first one selected.
        assertEquals(2, states.getAdapter().getCount());
        assertEquals(0, states.getSelectedItemPosition());
        Spinner cities = dashboard.findViewById(R.id.citySpinner);
        Spinner districts = dashboard.findViewById(R.id.districtSpinner);
        // The state's lists may still be coming in, and each arrival resets its spinner: pick again.
        await(() -> {
            // The selections are repeated on every poll. The wait ends once district index 1 has
            // loaded exactly one tehsil, Osian, because picks made before the lists settle are
            // lost.
            cities.setSelection(1);
            districts.setSelection(1);
            return ConfigData.sharedConfigData().tehsilList.size() == 1
                    && "Osian".equals(ConfigData.sharedConfigData().tehsilList.get(0).getName());
        });

        ((EditText) dashboard.findViewById(R.id.name)).setText("Ravi K. Meena");
        dashboard.findViewById(R.id.saveDetails).performClick();
        assertEquals("Profile saved", awaitAlert());
        JsonObject saved = server.user(CONSUMER).getAsJsonObject("user");
        // After the picks the server record holds city 12, district 102, state 1 and account type
        // Saving.
        assertEquals("12", saved.get("city").getAsString());
        assertEquals("102", saved.get("district").getAsString());
        assertEquals("1", saved.get("state").getAsString());
        assertEquals("Saving", saved.get("account_type").getAsString());
        // The new display name is awaited because the user is reloaded after the save.
        await(() -> "Ravi K. Meena".equals(ConfigData.sharedConfigData().user.getDisplayName()));

        ((SweetAlertDialog) latestDialog()).findViewById(R.id.confirm_button).performClick();
        // Confirming the save alert returns to ProductVerificationFragment.
        await(() -> shown(dashboard) instanceof ProductVerificationFragment);
    }

    @Test
    public void aFirmProfileIsSavedWithTheFirmForm() throws Exception {
        DashboardActivity dashboard = openEditor(SALES);
        // The user's own city (Jodhpur) is the one chosen.
        assertEquals(1, ((Spinner) dashboard.findViewById(R.id.citySpinner)).getSelectedItemPosition());
        ((EditText) dashboard.findViewById(R.id.name)).setText("Sharma Traders");
        ((EditText) dashboard.findViewById(R.id.contactPerson)).setText("Sunil Sharma");
        ((EditText) dashboard.findViewById(R.id.email)).setText("sunil@sharma.example");
        // For the sales user the editor shows the firm form: the name goes to firm_name, and the
        // contact person and email are sent with it. The return to ProductVerificationFragment is
        // awaited without confirming any alert.
        dashboard.findViewById(R.id.saveDetails).performClick();
        await(() -> shown(dashboard) instanceof ProductVerificationFragment);
        JsonObject saved = server.user(SALES).getAsJsonObject("user");
        assertEquals("Sharma Traders", saved.get("firm_name").getAsString());
        assertEquals("12", saved.get("city").getAsString());
        // The city is 12 as in the personal test, but the district is 101, not 102.
        assertEquals("101", saved.get("district").getAsString());
        await(() -> "Sharma Traders".equals(ConfigData.sharedConfigData().user.getFirmName()));
        assertEquals("sunil@sharma.example", ConfigData.sharedConfigData().user.getEmailId());
    }

    @Test
    public void fieldsTheServerLocksCannotBeEdited() throws Exception {
        // profile_editable is changed on the server before the editor opens. The editor then finds
        // 0 for email, date of birth and gender and disables those views, while the name stays
        // enabled.
        JsonObject editable = server.user(CONSUMER).getAsJsonObject("profile_editable");
        for (String field : new String[]{"emailId", "dateOfBirth", "gender"}) editable.addProperty(field, "0");
        DashboardActivity dashboard = openEditor(CONSUMER);
        for (int id : new int[]{R.id.email, R.id.dob, R.id.radioMale, R.id.radioFemale}) {
            assertFalse(dashboard.findViewById(id).isEnabled());
        }
        assertTrue(dashboard.findViewById(R.id.name).isEnabled());
    }

    @Test
    public void theEditorLeftBeforeItsPlacesComeStaysQuiet() throws Exception {
        DashboardActivity dashboard = openProfile(CONSUMER);
        // The first action opens the editor and waits for it to appear. Home is then chosen before
        // the place lookups answer, and the home fragment must still be the one shown.
        leaveBeforeTheReply(() -> {
            dashboard.findViewById(R.id.editAccount).performClick();
            await(() -> shown(dashboard) instanceof EditUserProfileFragment);
        }, () -> menu(dashboard, "Home"));
        assertTrue(shown(dashboard) instanceof ProductVerificationFragment);
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        DashboardActivity dashboard = openEditor(CONSUMER);
        ((EditText) dashboard.findViewById(R.id.name)).setText("");
        dashboard.findViewById(R.id.saveDetails).performClick();
        // The empty name is refused on the phone, so the server's u_name stays Ravi Kumar.
        assertTrue(awaitAlert().startsWith("Name can not be empty."));
        assertEquals("Ravi Kumar", server.user(CONSUMER).getAsJsonObject("user").get("u_name").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsCroppedAndUploaded() throws Exception {
        DashboardActivity dashboard = openEditor(CONSUMER);
        dashboard.findViewById(R.id.userImage).performClick();
        // Tapping the image starts the cropper for a result. That intent builds a real
        // CropImageActivity, which in turn asks the system picker for content.
        Intent crop = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();

        // The system's picker answers with a 800 x 600 photo: red in the middle, blue at the sides.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Columns 100 to 699 turn red, a 600-wide band centred in the 800-wide image, leaving
        // 100-pixel blue margins at each side.
        for (int x = 100; x < 700; x++) for (int y = 0; y < 600; y++) photo.setPixel(x, y, Color.RED);
        File picked = new File(dashboard.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper's GET_CONTENT request is answered with the file Uri of the saved PNG.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeStream(new java.io.FileInputStream(result.getData().getPath()));
        // The centred 600 x 600 square spans x 100 to 699, exactly the red band, and comes back
        // scaled to 400 x 400. The colour thresholds allow for blending from the scaling.
        assertEquals(400, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        // The centred 600 x 600 square holds only the red part.
        for (int x : new int[]{2, 397}) {
            assertTrue(Color.red(cropped.getPixel(x, 200)) > 200 && Color.blue(cropped.getPixel(x, 200)) < 60);
        }

        // Handing the cropper's result to the dashboard uploads the image, and the server stores
        // it under a name starting with user_1001_.
        shadowOf(dashboard).receiveResult(crop, Activity.RESULT_OK, result);
        assertEquals("Image uploaded.", awaitAlert());
        assertTrue(server.user(CONSUMER).getAsJsonObject("user").get("user_image").getAsString().startsWith("user_1001_"));

        // Once the profile is saved, My Profile shows the photo from the server.
        latestDialog().dismiss();
        dashboard.findViewById(R.id.saveDetails).performClick();
        assertEquals("Profile saved", awaitAlert());
        menu(dashboard, "My Profile");
        // The wait ends when the profile image is a BitmapDrawable 400 pixels wide, the size of
        // the cropped upload.
        await(() -> ((ImageView) dashboard.findViewById(R.id.profileImage)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.profileImage)).getDrawable()).getBitmap().getWidth() == 400);
    }
}
