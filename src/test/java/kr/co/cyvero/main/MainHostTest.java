package kr.co.cyvero.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHostTest {
    @Test
    public void startsOnTheMainViewItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHost.class)
                .putExtra(MainHost.EXTRA_VIEW_INDEX, "0002");
        MainHost host = Robolectric.buildActivity(MainHost.class, intent).setup().get();
        assertEquals(2, host.mainView());
        assertEquals(1, host.mainFrame.getChildCount());
        assertEquals("0002", host.mainFrame.getChildAt(0).getTag());
    }
}
