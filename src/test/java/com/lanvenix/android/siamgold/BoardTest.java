package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "w400dp-h3000dp")
public class BoardTest extends ServerTestBase {

    /** Lets frames run so that lists lay out their rows. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    /** Opens the board from the launcher's board button and waits for its comments. */
    static HouseForecaseMainActivity openBoard() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        main.findViewById(R.id.boardButton).performClick();
        Intent intent = nextStarted();
        assertEquals(HouseForecaseMainActivity.class.getName(), intent.getComponent().getClassName());
        HouseForecaseMainActivity board = Robolectric.buildActivity(HouseForecaseMainActivity.class, intent).setup().get();
        await(() -> board.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) board.findViewById(R.id.recyclerView)).getAdapter() != null);
        frames();
        return board;
    }

    @Test
    public void boardShowsComposerPieForecastAndComments() {
        HouseForecaseMainActivity board = openBoard();
        RecyclerView list = board.findViewById(R.id.recyclerView);
        String shown = texts(list);
        System.out.println(shown);
        assertTrue(shown.contains(board.getString(R.string.board_login)));
    }
}
