/*
 * Starts the app once under Robolectric with native graphics, so the screenshot has real pixels,
 * and prints a description of each screen. Qualifiers are applied before AppHost is made and
 * started, so the first activity already sees them. Each tap is trimmed and blank ones are
 * skipped, and the picture is written to target/screen.png under the working directory.
 */
package lia.recipes.meat;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): launches the app as Android's home screen would, taps what
 * -Dtaps lists (texts separated by ';', or menu:<id name>), then prints the screen and writes
 * its picture to target/screen.png. -Dqualifiers=xlarge gives a tablet's screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        AppHost host = new AppHost();
        host.start();
        System.out.println(host.describe());
        // An empty property splits into a single empty string, which the check below skips.
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (!tap.trim().isEmpty()) {
                System.out.println("> tap " + tap.trim());
                host.tap(tap.trim());
                System.out.println(host.describe());
            }
        }
        // The relative path is resolved against the directory the tests run in, and each run
        // overwrites the previous picture.
        File picture = new File("target/screen.png");
        host.screenshot(picture);
        System.out.println("picture: " + picture.getAbsolutePath());
    }
}
