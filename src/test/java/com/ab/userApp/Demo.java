/*
 * Runs the app's launch flow in Robolectric from the command line and prints the visible,
 * non-empty text of each screen. It goes through the logo, welcome guide and login screens, then
 * the host screen, where the given host is saved. When a phone and password follow, it also prints
 * the main screen after login. main passes its arguments to the nested test class through a system
 * property, runs that class with JUnitCore, and exits with 0 on success or 1 after printing each
 * failure trace.
 */
package com.ab.userApp;

import static com.ab.userApp.AppTestBase.click;
import static com.ab.userApp.AppTestBase.next;
import static com.ab.userApp.AppTestBase.open;
import static com.ab.userApp.AppTestBase.settle;
import static com.ab.userApp.AppTestBase.type;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.userApp.activity.HostActivity;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.LogoActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.activity.WelcomeGuideActivity;
import com.elvinia.abuserclient.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as the launcher does and prints each screen:
 * java ... com.ab.userApp.Demo HOST [PHONE PASSWORD]
 */
public class Demo {
    public static void main(String[] args) {
        // The sandbox loads its own copy of this class: the arguments go through a property.
        System.setProperty("demo.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree, and empty texts
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void show() {
            // The arguments were joined with single spaces, so an argument that contains a space
            // arrives here split into several.
            String[] args = System.getProperty("demo.args").split(" ");
            Activity screen = open(LogoActivity.class, null);
            print(screen);
            screen = next(screen, WelcomeGuideActivity.class);
            print(screen);
            // Tapping the last guide page's button leads on to the login screen.
            StartTest.lastGuidePageButton((WelcomeGuideActivity) screen).performClick();
            LoginActivity login = next(screen, LoginActivity.class);
            print(login);
            // The server choice opens on a long press of the header.
            login.findViewById(R.id.activity_login_ivHeader).performLongClick();
            HostActivity host = next(login, HostActivity.class);
            // Selects the rb3 option and types args[0] as the host before saving.
            click(host, R.id.activity_host_rb3);
            type(host, R.id.activity_host_tvHost, args[0]);
            click(host, R.id.activity_host_btnSave);
            System.out.println("host saved: " + args[0]);
            // Login runs only when a phone and password follow the host; with just the host the
            // demo ends after saving it.
            if (args.length > 2) {
                type(login, R.id.activity_login_etPhone, args[1]);
                type(login, R.id.activity_login_etPassword, args[2]);
                click(login, R.id.activity_login_btnLogin);
                MainActivity main = next(login, MainActivity.class);
                // Settles so the main screen's loaded content is what gets printed.
                settle();
                print(main);
            }
        }
    }
}
