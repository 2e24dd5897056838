package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() throws Exception {
        startProcess();
    }

    @Test
    public void startOpensHomeAfterTwoSeconds() throws Exception {
        grantStartPermissions();
        IntroActivity intro = launch(IntroActivity.class);
        assertNull(shadowOf(intro).getNextStartedActivity());
        idleFor(Duration.ofSeconds(2));
        MainActivity main = follow(intro, MainActivity.class);
        assertEquals("세종복지포털", ((TextView) main.findViewById(R.id.xml_txt_menuTitle)).getText().toString());
    }
}
