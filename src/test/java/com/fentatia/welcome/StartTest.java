/*
 * Exercises app start-up. The splash loads config into the shared ConfigData singleton and hands
 * off to the brand screen, which opens on the OTP request page. The other tests check that a
 * stored token opens the dashboard with the user filled in, that brand images are written to and
 * later read from a cache folder, and that a camera permission denied without "never ask again" is
 * requested once more. ConfigData.sharedConfigData() is process-wide, so each assertion reads
 * whatever the last load put there.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.activity.SplashActivity;
import com.fentatia.welcome.fragment.GenerateOtpFragment;
import com.fentatia.welcome.model.ConfigData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class StartTest extends AppTest {
    @Test
    public void splashLoadsTheHomeBannerThenTheBrandScreenAsksForAnOtp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The banners arrive from the server asynchronously, so they are read only after the list
        // is filled.
        await(() -> ConfigData.sharedConfigData().home2BannerInfos != null);
        // Each banner URL must point at the test server, which shows the config came from it
        // rather than from elsewhere.
        assertTrue(ConfigData.sharedConfigData().home2BannerInfos.get(0).getUrl().startsWith(server.baseUrl()));

        // Advances the main looper's clock by five seconds, running anything posted with a delay
        // in that window, such as a timed hand-off from the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = nextStarted(splash);
        assertEquals(ProductCategorySelectorActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent passes its extras to the brand activity as a real
        // start would.
        ProductCategorySelectorActivity brand = Robolectric.buildActivity(ProductCategorySelectorActivity.class, next).setup().get();
        assertTrue(shown(brand) instanceof GenerateOtpFragment);
    }

    @Test
    public void aStoredTokenGoesStraightToTheDashboardWithTheUserLoaded() throws Exception {
        // The user fields checked below are read from ConfigData, so they must already be loaded
        // when the dashboard opens.
        DashboardActivity dashboard = openDashboard(SALES);
        assertEquals("6", ConfigData.sharedConfigData().user.getRoleId());
        assertEquals("1002", ConfigData.sharedConfigData().user.getCust_id());
        assertEquals("Sales", ConfigData.sharedConfigData().user.getUserRole());
        // At least one fragment attached shows the dashboard built its first page.
        assertTrue(dashboard.getSupportFragmentManager().getFragments().size() > 0);
    }

    @Test
    public void theBrandImagesAreCachedUnderTheirOwnNamesAndReadBackFromTheCache() {
        ProductCategorySelectorActivity brand = Robolectric.buildActivity(ProductCategorySelectorActivity.class).setup().get();
        // The second argument is false here; the assertions below show this call writes only the
        // logo file.
        brand.loadBitmap(server.baseUrl() + "/public/assets/brand_logo.png", false);
        await(() -> ConfigData.sharedConfigData().imageLogo != null);
        String path = brand.getSharedPreferences("Mobile_Verification_Settings", 0).getString("ImageLogoPath", "");
        // The logo is saved as WELCOME_logo.jpg in the folder recorded under "ImageLogoPath", and
        // WELCOME.jpg must not be written by this call.
        assertTrue(new java.io.File(path, "WELCOME_logo.jpg").exists());
        assertTrue(!new java.io.File(path, "WELCOME.jpg").exists());

        // With the in-memory logo cleared and the server stopped, the second load can only succeed
        // by reading the file cached above; imageBackground staying null shows the false call
        // still touches only the logo.
        brand.imageLogo = null;
        server.stop();
        brand.loadBitmap(server.baseUrl() + "/public/assets/brand_logo.png", false);
        assertTrue(brand.imageLogo != null && brand.imageBackground == null);
    }

    @Test
    public void aCameraDeniedOnceIsAskedForAgain() {
        // With the permission denied, the splash's own permission check fails and it requests
        // CAMERA during setup.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // The user denies it without "never ask again".
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Robolectric does not deliver a permission result by itself, so the callback is invoked
        // with the recorded request code and a denial.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(latestDialog() instanceof AlertDialog);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted to the main thread before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The splash must stay open after the denial, and the last request must be a new object;
        // identity comparison shows a second request was made.
        assertFalse(splash.isFinishing());
        // OK asks for it once more.
        assertTrue(shadowOf(splash).getLastRequestedPermission() != asked);
    }
}
