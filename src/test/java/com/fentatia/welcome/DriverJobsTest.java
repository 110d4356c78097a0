/*
 * Drives the Driver Jobs screen of the dashboard under Robolectric. openJobs sets the device
 * position, signs a user in by mobile number, opens the menu entry and waits until the job list
 * has an adapter, so each test starts from a loaded list. The tests then check the listed jobs and
 * a job's dealer map, the empty view for a user with no jobs, and that leaving the list or a job's
 * map before the reply comes in leaves the next screen in place.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.CurrentStockFragment;
import com.fentatia.welcome.fragment.DriverJobDetailFragment;
import com.fentatia.welcome.fragment.DriverJobListFragment;
import com.fentatia.welcome.fragment.ProductVerificationFragment;
import com.fentatia.welcome.model.ConfigData;
import com.google.android.gms.maps.MapView;

import org.junit.Test;

public class DriverJobsTest extends AppTest {

    /**
     * The position is set before the dashboard opens. The wait is on the adapter existing, not on
     * its count, so callers can assert a count of zero as well as two.
     */
    private DashboardActivity openJobs(String mobile) throws Exception {
        setPosition(VisitTest.JAIPUR[0], VisitTest.JAIPUR[1]);
        DashboardActivity dashboard = openDashboard(mobile);
        menu(dashboard, "Driver Jobs");
        ListView jobs = dashboard.findViewById(R.id.productList);
        await(() -> jobs.getAdapter() != null);
        return dashboard;
    }

    @Test
    public void theDriversJobsAreListedAndOneOpensOnTheDealersMap() throws Exception {
        DashboardActivity dashboard = openJobs(DRIVER);
        ListView jobs = dashboard.findViewById(R.id.productList);
        // The driver account must have exactly two jobs. Row 1, the second job, is built fresh
        // through getView rather than taken from the screen.
        assertEquals(2, jobs.getAdapter().getCount());
        View row = jobs.getAdapter().getView(1, null, jobs);
        assertEquals("INV-2026-072", ((TextView) row.findViewById(R.id.invoice)).getText().toString());
        assertEquals("In transit", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("RJ14 GB 5678 (Shekhawati Roadways)", ((TextView) row.findViewById(R.id.vehicle)).getText().toString());

        ((DriverJobListFragment) shown(dashboard)).onRefresh();
        await(() -> ((ListView) dashboard.findViewById(R.id.productList)).getAdapter().getCount() == 2);

        // A click on the row built by getView opens the job's detail. The map's first child holds
        // one view per marker, and four must appear before one is tapped.
        row.performClick();
        await(() -> shown(dashboard) instanceof DriverJobDetailFragment);
        ViewGroup markers = (ViewGroup) ((MapView) dashboard.findViewById(R.id.mapview)).getChildAt(0);
        await(() -> markers.getChildCount() == 4);
        // Tapping the first marker stores its dealer in the shared ConfigData. The select button
        // then opens the current-stock screen.
        markers.getChildAt(0).performClick();
        assertEquals("501", ConfigData.sharedConfigData().selectedDealer.getDealerId());
        dashboard.findViewById(R.id.selectDealer).performClick();
        await(() -> shown(dashboard) instanceof CurrentStockFragment);
    }

    @Test
    public void noJobsShowTheEmptyView() throws Exception {
        // The consumer account has no jobs, so the list stays empty, the empty view shows, and the
        // list screen stays shown.
        DashboardActivity dashboard = openJobs(CONSUMER);
        assertEquals(0, ((ListView) dashboard.findViewById(R.id.productList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.emptyElement).getVisibility());
        assertTrue(shown(dashboard) instanceof DriverJobListFragment);
    }

    @Test
    public void screensLeftBeforeTheirRepliesComeStayQuiet() throws Exception {
        setPosition(VisitTest.JAIPUR[0], VisitTest.JAIPUR[1]);
        DashboardActivity dashboard = openDashboard(DRIVER);
        // Opens the jobs list and goes Home before the list's reply is handled.
        leaveBeforeTheReply(() -> menu(dashboard, "Driver Jobs"), () -> menu(dashboard, "Home"));

        // The list is opened again to reach a job's map. This time the screen is left from the
        // detail view, with a search already typed.
        menu(dashboard, "Driver Jobs");
        ListView jobs = dashboard.findViewById(R.id.productList);
        await(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 2);
        // A search typed before the dealers have come in finds nothing yet.
        leaveBeforeTheReply(() -> {
            jobs.getAdapter().getView(0, null, jobs).performClick();
            await(() -> shown(dashboard) instanceof DriverJobDetailFragment);
            ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery("Gupta", false);
        }, () -> menu(dashboard, "Home"));
        // Ending on the verification fragment shows that the late replies did not switch the
        // screen.
        assertTrue(shown(dashboard) instanceof ProductVerificationFragment);
    }
}
