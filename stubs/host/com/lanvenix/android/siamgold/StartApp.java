package com.lanvenix.android.siamgold;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command's host (Robolectric stands in for the device): launches the launcher
 * activity with the local server running, prints the texts on the screen and writes
 * target/screen.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        SiamGoldActivity activity = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        ListView history = activity.findViewById(R.id.historyList);
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        // Let the rows' fade-in animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        System.out.println(texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
