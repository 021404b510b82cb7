/*
 * Follows a first start from the logo screen through the welcome guide and the login form to the
 * main screen. It then checks that each of the main screen's five tabs shows its expected
 * fragment. lastGuidePageButton finds the guide's closing button on the pager's last page. After
 * the login state is reset, a second start from the logo screen must reach the main screen
 * directly.
 */
package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ab.helper.LoginHelper;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.LogoActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.activity.WelcomeGuideActivity;
import com.ab.userApp.fragments.main.Control;
import com.ab.userApp.fragments.main.Map;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.fragments.main.More;
import com.ab.userApp.fragments.main.Video;
import com.elvinia.abuserclient.R;

import org.junit.Test;

public class StartTest extends AppTestBase {
    /** The button that ends the guide shows on its last page. */
    static View lastGuidePageButton(WelcomeGuideActivity guide) {
        // Jumps to the last page without animation; step lets the pager lay that page out.
        ViewPager pager = guide.findViewById(R.id.activity_guide_vp);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        step();
        // The pager can hold more than one page as children, and their order need not match page
        // order, so all children are searched for the visible button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.welcome_guide_btn);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no guide page shows its button");
    }

    @Test
    public void firstRunGoesThroughTheGuideAndLoginToTheMainTabs() {
        LogoActivity logo = open(LogoActivity.class, null);
        WelcomeGuideActivity guide = next(logo, WelcomeGuideActivity.class);
        lastGuidePageButton(guide).performClick();
        LoginActivity login = next(guide, LoginActivity.class);
        type(login, R.id.activity_login_etPhone, PHONE);
        type(login, R.id.activity_login_etPassword, PASSWORD);
        click(login, R.id.activity_login_btnLogin);
        MainActivity main = next(login, MainActivity.class);

        // Index i is both the page passed to changePage and the position of the fragment expected
        // there.
        Class<?>[] tabs = {Message.class, Video.class, Control.class, More.class, Map.class};
        for (int i = 0; i < tabs.length; i++) {
            main.changePage(i);
            settle();
            // The shown tab is the fragment that is both visible and has the user-visible hint
            // set, since the pager can keep neighbouring pages attached.
            Fragment shown = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.isVisible() && f.getUserVisibleHint()).findFirst().orElse(null);
            assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(shown));
        }

        // A new start (the process's login state gone) logs in with the saved token.
        LoginHelper.resetLogin();
        LogoActivity again = open(LogoActivity.class, null);
        // The logo screen must start MainActivity itself.
        assertEquals(MainActivity.class, next(again, MainActivity.class).getClass());
    }
}
