package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.jalbebex.ui.HintScreenActivity;
import com.obbetia.carecam.R;
import com.util.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard hint screens: pages and their indicator. */
@RunWith(RobolectricTestRunner.class)
public class HintScreenTest {

    private HintScreenActivity open(int hint) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HintScreenActivity.class)
                .putExtra(HintScreenActivity.SHOW_HINT, hint);
        return Robolectric.buildActivity(HintScreenActivity.class, intent).setup().get();
    }

    @Test
    public void allHintsArePagedAndTheIndicatorFollows() {
        HintScreenActivity activity = open(HintScreenActivity.ALL_HINT);
        ViewPager pager = activity.findViewById(R.id.hint_view_pager);
        CirclePageIndicator indicator = activity.findViewById(R.id.hint_page_indicator);
        int pages = pager.getAdapter().getCount();
        assertEquals(6, pages);
        pager.setCurrentItem(pages - 1);
        assertEquals(pages - 1, indicator.getCurrentPage());
        // the last page ends the hints with "got it"
        assertNotNull(pager.findViewById(R.id.button_got_it));
    }
}
