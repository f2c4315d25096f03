/*
 * Runs the app's tab activity in Robolectric against a StubServer that is started before the
 * single test and stopped after it. The test waits on the main looper until the begin button
 * shows, then draws the whole decor view into a bitmap and saves it as a PNG. printTexts then
 * walks the same view tree depth first and prints every non-empty text of the visible views, so
 * the console output follows the screen's layout order.
 */
package com.ixtanor.witest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanor.witest.activities.WiTestTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.StubServer;

/**
 * The README's start: starts the stand-in servers, launches the launcher activity in Robolectric,
 * idles until the Test tab has loaded its agents, writes target/start.png and prints the texts on
 * the screen. -DmockAgentAddress=HOST is passed on as the launch extra of the mock agent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The system property and the launch extra share one key; an unset or empty property means
        // no extra is added.
        String mockAgentAddress = System.getProperty(WiTestTabActivity.EXTRA_MOCK_AGENT_ADDRESS);
        if (mockAgentAddress != null && !mockAgentAddress.isEmpty()) {
            intent.putExtra(WiTestTabActivity.EXTRA_MOCK_AGENT_ADDRESS, mockAgentAddress);
            System.out.println("Launch extra: mockAgentAddress=" + mockAgentAddress);
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait begins.
        ActivityController<WiTestTabActivity> controller =
                Robolectric.buildActivity(WiTestTabActivity.class, intent).setup();
        WiTestTabActivity activity = controller.get();
        // Polls for up to 30 seconds, idling the main looper each round, until the begin button
        // exists and is visible.
        Wait.until("the Test tab ready", 30000,
                () -> activity.findViewById(R.id.button_begin_test) != null
                        && activity.findViewById(R.id.button_begin_test).getVisibility() == View.VISIBLE);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, which the 360x640 dp qualifiers fix; NATIVE
        // graphics mode makes draw() paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist there or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        printTexts(decor);
        // The activity is taken back down through pause, stop and destroy only after the
        // screenshot and texts are out.
        controller.pause().stop().destroy();
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree, so hidden
        // texts never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, each parent before its children, so lines come
            // out in the tree's depth-first order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
