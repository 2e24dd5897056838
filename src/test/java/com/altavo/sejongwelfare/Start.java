package com.altavo.sejongwelfare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Robolectric's part as the app's host. It starts the portal stand-in behind the
 * proxy setting, grants the two permissions as the user would, launches IntroActivity, lets the
 * 2-second splash pass and prints what the home screen shows. Not part of the test run.
 * Run with: mvn -q test-compile exec:exec@start
 */
public final class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            AppHost.startProcess();
            AppHost.grantStartPermissions();
            IntroActivity intro = AppHost.launch(IntroActivity.class);
            AppHost.idleFor(Duration.ofSeconds(2));
            MainActivity main = AppHost.follow(intro, MainActivity.class);

            System.out.println("== " + ((TextView) main.findViewById(R.id.xml_txt_menuTitle)).getText());
            System.out.println(((TextView) main.findViewById(R.id.xml_txt_mainpage_title)).getText());
            int[] tiles = {R.id.xml_layout_service_information_mainpage, R.id.xml_layout_program_information_mainpage,
                    R.id.xml_layout_facilities_information_mainpage, R.id.xml_layout_sharing_forcast_mainpage,
                    R.id.xml_layout_personal_forcast_mainpage, R.id.xml_layout_sharing_registration_mainpage};
            for (int tile : tiles) {
                View label = ((ViewGroup) main.findViewById(tile)).getChildAt(0);
                System.out.println("[ " + ((TextView) label).getText() + " ]");
            }
        }
    }
}
