/*
 * Covers dashboard menu entries outside the visit and order flows: the QR code screen, account
 * deletion, the debug log, the magazine download, the coming-soon page and sharing the app. Each
 * test signs in by role through openDashboard and picks a menu entry by its title. It then checks
 * the views, the Intent the activity starts, the preferences it keeps, or what the server object
 * recorded. The text helper reads a TextView's string, so each field check fits on one line.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.fragment.ComingSoonFragment;
import com.fentatia.welcome.fragment.EditUserProfileFragment;
import com.fentatia.welcome.fragment.ProductVerificationFragment;
import com.fentatia.welcome.model.ConfigData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ExtrasTest extends AppTest {

    /**
     * The cast is to TextView, so any subclass of it, EditText included, can be read this way.
     */
    private static String text(DashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void theDealersQrCodeShowsWithItsFirmAndIsKeptForNextTime() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "My QR Code");
        // A non-null imageQr marks the QR reply as handled. The firm and address fields are read
        // only after that.
        await(() -> ConfigData.sharedConfigData().imageQr != null);
        assertEquals("Sunil Sharma", text(dashboard, R.id.firmName));
        assertEquals("12 Station Road", text(dashboard, R.id.address));
        assertEquals("Jodhpur", text(dashboard, R.id.city));
        assertEquals("Rajasthan", text(dashboard, R.id.state));
        // The preference holds a directory path, and the image must be saved there as qrcode.png
        // for the next time the screen opens.
        String kept = dashboard.getSharedPreferences("Mobile_Verification_Settings", 0).getString("ImageQRPath", "");
        assertTrue(new File(kept, "qrcode.png").exists());

        // The image the stand-in serves is the QR code of the user's code.
        byte[] png;
        // The image is fetched from the path in the reply with a separate OkHttp client and
        // decoded with a ZXing QR reader. This way the check covers the image contents, not just
        // that a file was written.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(ConfigData.sharedConfigData().qrModel.getImgPath()).build()).execute()) {
            png = response.body().bytes();
        }
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(png));
        // With offset 0 and scansize equal to the width, getRGB packs the rows end to end, which
        // is the layout RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals("1002", code);
    }

    @Test
    public void aNewcomersCodeIsNoOtherUsers() throws Exception {
        // token is called with another number before the driver signs in. The QR screen must still
        // show the driver's own record, not the other number's.
        token("919800000009");
        DashboardActivity dashboard = openDashboard(DRIVER);
        menu(dashboard, "My QR Code");
        await(() -> ConfigData.sharedConfigData().qrModel != null);
        assertEquals("Raju Yadav", text(dashboard, R.id.firmName));
    }

    @Test
    public void deletingTheAccountSendsTheFeedbackAndSignsOut() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        menu(dashboard, "Delete Account");
        assertEquals("Deleting your account removes your points and history.", text(dashboard, R.id.description));
        ((EditText) dashboard.findViewById(R.id.feedback)).setText("Moving away");
        // Deletion is checked in three parts. The category selector must start and the dashboard
        // finish. The stored token must be blank. The server must hold no user for the number, and
        // its deleted_accounts entry must keep the typed feedback.
        dashboard.findViewById(R.id.deleteAccountButton).performClick();
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(ProductCategorySelectorActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals("", dashboard.getSharedPreferences("Mobile_Verification_Settings", 0).getString("1token_key", ""));
        assertEquals(null, server.user(CONSUMER));
        assertEquals("Moving away", server.store().getAsJsonArray("deleted_accounts").get(0).getAsJsonObject().get("feedback").getAsString());
    }

    @Test
    public void theDebugLogShowsTheLastRequestsForADebugUserOnly() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "My Profile");
        dashboard.findViewById(R.id.editAccount).performClick();
        await(() -> shown(dashboard) instanceof EditUserProfileFragment);
        // A four-byte file in the cache directory is passed straight to saveImage as a file URI,
        // so no picker is involved.
        File photo = new File(dashboard.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        ((EditUserProfileFragment) shown(dashboard)).saveImage(Uri.fromFile(photo));
        assertEquals("Image uploaded.", awaitAlert());
        // The upload alert is dismissed before the next menu entry is opened.
        latestDialog().dismiss();

        menu(dashboard, "Debug Log");
        // The log entry must pair the request path with the reply text in this exact layout,
        // newlines and leading spaces included.
        assertTrue(text(dashboard, R.id.logs).contains("URL: /public/upload.php\n\n SERVER RESPONSE:\n\n Image uploaded"));

        // A second dashboard, for a consumer, builds its options menu into a RoboMenu. For that
        // role the Debug Log entry must be absent.
        DashboardActivity consumer = openDashboard(CONSUMER);
        RoboMenu menu = new RoboMenu(consumer);
        consumer.onCreateOptionsMenu(menu);
        assertEquals(null, menu.findMenuItem("Debug Log"));
    }

    @Test
    public void theMagazineIsDownloadedAndOpenedInAPdfViewer() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        menu(dashboard, "Magazine");
        // The test waits for the view Intent instead of reading it at once, because it follows the
        // download.
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent view = nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets a content URI it may read, not a path in the app's private storage.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content URI's last segment names the file in the app's files directory. The file
        // must begin with the PDF header. It is read as ISO-8859-1, so each byte maps to exactly
        // one char.
        File pdf = new File(dashboard.getFilesDir(), view.getData().getLastPathSegment());
        assertEquals("magazine.pdf", pdf.getName());
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-1.4"));
    }

    @Test
    public void comingSoonShowsItsPage() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        menu(dashboard, "Coming Soon");
        assertTrue(shown(dashboard) instanceof ComingSoonFragment);
    }

    @Test
    public void sharingSendsTheStoreLinkThroughThePickedApp() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        menu(dashboard, "Share App");
        AlertDialog targets = (AlertDialog) latestDialog();
        // The chooser must list three apps. Item 1 is clicked, and the main looper is idled so the
        // click's work runs before the started Intent is read.
        assertEquals(3, targets.getListView().getAdapter().getCount());
        targets.getListView().performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent share = nextStarted(dashboard);
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The send Intent must be aimed at the picked app's package and carry the store link as
        // its text.
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.fentatia.welcome", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
    }

    @Test
    public void theQrCodeScreenLeftBeforeItsReplyStaysQuiet() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        // The QR screen is left for Home before its reply arrives. Ending on the verification
        // fragment shows the reply did not take the screen back.
        leaveBeforeTheReply(() -> menu(dashboard, "My QR Code"), () -> menu(dashboard, "Home"));
        assertTrue(shown(dashboard) instanceof ProductVerificationFragment);
    }
}
