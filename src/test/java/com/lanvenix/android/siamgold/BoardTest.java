/*
 * Drives the gold app end to end under Robolectric against the local test server. The launcher
 * opens the opinion board, HouseForecaseMainActivity. Its list starts with three fixed rows: the
 * composer at position 0, the chart header at 1 and the news marquee at 2, followed by the
 * comments. A pager with four tabs holds the per-trend lists. The static helpers are shared by the
 * tests: signIn stores a Facebook account through the login screen, openBoard follows the
 * launcher's board button, and row, likes, withText and pickInSheet find views by their text.
 * Tests that hold server routes through LocalServer's static HELD map clear it in finally. The
 * 3000dp-tall screen lets lists lay out many rows at once, and row depends on that.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginManager;
import com.lanvenix.android.siamgold.adapter.RecyclerViewCommentReplyAdapter;
import com.lanvenix.android.siamgold.beans.CommentDetailBean;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.lanvenix.siamgold.server.FeedbackRoutes;
import com.lanvenix.siamgold.server.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The opinion board, its threads, Facebook sign-in and the gold news, from the launcher. */
@Config(qualifiers = "w400dp-h3000dp")
public class BoardTest extends ServerTestBase {

    /** Lets frames run so that lists lay out their rows. */
    static void frames() {
        // Advancing the main looper's clock by 100 ms runs the posted messages and due callbacks,
        // which is when RecyclerView and ListView perform layout. Callers run it after data has
        // arrived and before they read children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Takes the next intent the application recorded as started; Robolectric removes it from its
     * queue, so each call sees a new one. It then asserts the intent's target class. The returned
     * intent is used to build that activity, because under Robolectric nothing starts it by
     * itself.
     */
    static Intent nextStarted(Class<?> activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Registers the account with LoginManager and then clicks the login button on a freshly built
     * FacebookLoginActivity. signInAndOutFromTheSettingsRow shows that this click stores FB_ID,
     * FB_NAME and FB_EMAIL in CMPrefUtil, so screens opened later find the user signed in. The
     * email is derived from the id.
     */
    static void signIn(String id, String name) {
        LoginManager.setAccount(id, name, id + "@mail.example");
        Robolectric.buildActivity(FacebookLoginActivity.class).setup().get().findViewById(R.id.loginButton).performClick();
    }

    /** Opens the board by the launcher's board button and waits for its comments. */
    static ActivityController<HouseForecaseMainActivity> openBoard() {
        // The board is reached through the launcher so that the launcher's board button is covered
        // too, and the board is then built from the intent that button started.
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        main.findViewById(R.id.boardButton).performClick();
        ActivityController<HouseForecaseMainActivity> board = Robolectric.buildActivity(HouseForecaseMainActivity.class,
                nextStarted(HouseForecaseMainActivity.class)).setup();
        // A non-null adapter is taken as the sign that the comments have arrived. frames then lays
        // the rows out so that row() can find them.
        await(() -> list(board.get()) != null && list(board.get()).getAdapter() != null);
        frames();
        return board;
    }

    static RecyclerView list(HouseForecaseMainActivity board) {
        return board.findViewById(R.id.recyclerView);
    }

    /**
     * Searches only the fragments the support manager holds now, so the pager must already have
     * created the tab. A missing tab fails with the class's simple name instead of returning null.
     */
    static <T extends Fragment> T tab(HouseForecaseMainActivity board, Class<T> type) {
        for (Fragment f : board.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /** The shown row (of a RecyclerView or ListView) by the author's name, or null. */
    static View row(ViewGroup list, String name) {
        // Scans only the children that are attached now, so rows that are off screen or not yet
        // laid out are missed. Children without a nameTextView, such as the fixed rows, are
        // skipped, and the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView author = list.getChildAt(i).findViewById(R.id.nameTextView);
            if (author != null && name.contentEquals(author.getText()))
                return list.getChildAt(i);
        }
        return null;
    }

    static String likes(ViewGroup list, String name) {
        // Returns the whole label, prefix and count together, because the tests compare it whole.
        // Throws NullPointerException when no shown row has that name.
        return ((TextView) row(list, name).findViewById(R.id.likeBtn)).getText().toString();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given one. Buttons count too, since Button extends TextView.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Picks a button of the action sheet that the last tap opened. */
    static void pickInSheet(String title) {
        // The sheet may appear only after a posted callback. The wait therefore requires both that
        // the latest dialog is showing and that the wanted label is already in its window before
        // clicking.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title).performClick();
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void boardShowsComposerPieForecastAndComments() {
        HouseForecaseMainActivity board = openBoard().get();
        String shown = texts(list(board));
        assertTrue(shown.contains(board.getString(R.string.board_login)));
        // Only the labels of the chart header's prices are matched, not the price values.
        assertTrue(shown.contains("รับซื้อ ") && shown.contains("คาดรับซื้อ ") && shown.contains("Gold Spot "));
        assertTrue(shown.contains("โพสต์ของฉัน 0 ตอบ"));
        assertTrue(shown.contains("ดอลลาร์แข็งค่าขึ้นแรง ทองน่าจะย่อตัวลงก่อน\nถูกใจ "));
        Bundle counts = tab(board, HouseGeneralOpinionFragment.class).getArguments();
        // Subtracts the three fixed rows. For example, 8 adapter items mean 5 comments, and that
        // must equal countUp + countDown + countNeutral as passed to the general tab.
        int comments = list(board).getAdapter().getItemCount() - 3;
        assertEquals(comments, Integer.parseInt(counts.getString("countUp")) + Integer.parseInt(counts.getString("countDown"))
                + Integer.parseInt(counts.getString("countNeutral")));
        // the Down tab binds its rows with nobody signed in
        await(() -> row((ListView) tab(board, HouseDownOpinionFragment.class).getView().findViewById(R.id.listview), "Suda K.") != null);

        // my posts: the count of replies shows though it is answered after the comments
        signIn("200000000000004", "Malee S.");
        // The latch stays closed until openBoard has returned, so the held reply route answers
        // only after the comments are on screen. Each poll of the wait below runs frames again
        // until the reply count of 2 is laid out.
        CountDownLatch gate = new CountDownLatch(1);
        LocalServer.HELD.put("/lotto/siamgold/get_chat_reply.php", gate);
        try {
            HouseForecaseMainActivity mine = openBoard().get();
            gate.countDown();
            await(() -> { frames(); return texts(list(mine)).contains("โพสต์ของฉัน 2 ตอบ"); });
        } finally {
            // HELD is static, so it is cleared and the latch is released even when an assertion
            // fails. This keeps later tests from blocking on this route.
            LocalServer.HELD.clear();
            gate.countDown();
        }
    }

    @Test
    public void refreshKeepsOneCopyOfEachCommentAndTheNews() {
        ActivityController<HouseForecaseMainActivity> board = openBoard();
        RecyclerView.Adapter<?> first = list(board.get()).getAdapter();
        // Pausing and resuming reloads the board. The wait looks for a new adapter instance, not
        // for new content.
        board.pause().resume();
        await(() -> list(board.get()).getAdapter() != first);
        frames();
        // An unchanged item count and a single occurrence of one author's name show that the
        // reload replaced the rows instead of appending a second copy.
        assertEquals(first.getItemCount(), list(board.get()).getAdapter().getItemCount());
        String shown = texts(list(board.get()));
        assertEquals(shown.indexOf("Suda K."), shown.lastIndexOf("Suda K."));
        assertTrue(shown.contains("Gold holds near record as the dollar eases"));
    }

    @Test
    public void tappingASliceFiltersTheBoardByThatTrend() {
        HouseForecaseMainActivity board = openBoard().get();
        Bundle a = tab(board, HouseGeneralOpinionFragment.class).getArguments();
        // The general tab's counts give each trend's share of the pie.
        float up = Float.parseFloat(a.getString("countUp")), down = Float.parseFloat(a.getString("countDown"));
        float total = up + down + Float.parseFloat(a.getString("countNeutral"));
        View chart = list(board).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chart1);
        float dp = board.getResources().getDisplayMetrics().density;
        // Sizes of the chart's content area in pixels: 5dp in from the left and the right, 10dp
        // from the top and 5dp from the bottom. r is three quarters of min(w, h)/2 - 5, so the
        // touch lands inside the slice rather than on its edge.
        float w = chart.getWidth() - 10 * dp, h = chart.getHeight() - 15 * dp, r = 0.75f * (Math.min(w, h) / 2 - 5);
        // Assumes the slices run up, then down, then neutral, clockwise from the 3 o'clock
        // direction, so the middle of the down slice lies at (up + down/2)/total of the circle.
        // For example, up 2, down 1 and neutral 1 give 2.5/4 × 360 = 225°, which is up and to the
        // left of the centre because screen y grows downward.
        double angle = Math.toRadians((up + down / 2) / total * 360);
        float x = 5 * dp + w / 2 + (float) (r * Math.cos(angle)), y = 10 * dp + h / 2 + (float) (r * Math.sin(angle));
        // A down event and an up event at the same point, 50 ms apart, form a tap.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Filtering keeps the three fixed rows and only the down comments.
        await(() -> list(board).getAdapter().getItemCount() == 3 + (int) down);
        frames();
        String shown = texts(list(board));
        assertTrue(shown.contains("\nลง\n") && shown.contains("Suda K."));
        assertFalse(shown.contains("Malee S.") || shown.contains("Anan P."));
    }

    @Test
    public void postAnOpinionShowsItAtTheTop() {
        signIn("300000000000003", "Poster Three");
        HouseForecaseMainActivity board = openBoard().get();
        // With a user signed in, the composer row shows its input area.
        View composer = list(board).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, composer.findViewById(R.id.relativeContent).getVisibility());
        // Sending with an empty box shows a toast, and no trend sheet is picked here.
        composer.findViewById(R.id.sendOpinionBtn).performClick();
        awaitToast("กรุณาพิมพ์ความคิดเห็นก่อนคะ");
        ((EditText) composer.findViewById(R.id.commentEditText)).setText("ทองจะลงแน่นอน");
        composer.findViewById(R.id.sendOpinionBtn).performClick();
        // Sending non-empty text opens a sheet that asks for the trend.
        pickInSheet("เชื่อว่า ลง");
        awaitToast("ความคิดเห็นถูกส่งเรียบร้อย");
        // Position 3 is the first comment row, so the new post is expected at the top of the
        // comments, with 0 likes.
        await(() -> list(board).findViewHolderForAdapterPosition(3) != null && texts(list(board)
                .findViewHolderForAdapterPosition(3).itemView).startsWith("Poster Three\n"));
        assertTrue(texts(list(board).findViewHolderForAdapterPosition(3).itemView).contains("ทองจะลงแน่นอน\nถูกใจ 0"));
    }

    @Test
    public void likeRaisesTheCountButNotOnYourOwnComment() {
        signIn("200000000000002", "Suda K.");
        HouseForecaseMainActivity board = openBoard().get();
        // Liking your own comment is refused with a toast. The count check below therefore uses
        // another author's comment.
        row(list(board), "Suda K.").findViewById(R.id.likeCommentButton).performClick();
        awaitToast(board.getString(R.string.title_opinion_like_self));
        // The label is the prefix plus the count, so stripping the prefix leaves the number.
        int before = Integer.parseInt(likes(list(board), "Anan P.").replace("ถูกใจ ", ""));
        row(list(board), "Anan P.").findViewById(R.id.likeCommentButton).performClick();
        awaitToast("ถูกใจ");
        frames();
        assertEquals("ถูกใจ " + (before + 1), likes(list(board), "Anan P."));
    }

    @Test
    public void threadShowsTopicsAndAReplyPostedToIt() {
        signIn("300000000000005", "Replier Five");
        HouseForecaseMainActivity board = openBoard().get();
        row(list(board), "Anan P.").findViewById(R.id.viewCommentButton).performClick();
        // The thread screen is built from the intent that the view button started. That intent is
        // kept so the same thread can be reopened later.
        Intent threadIntent = nextStarted(CommentShowActivity.class);
        CommentShowActivity thread = Robolectric.buildActivity(CommentShowActivity.class, threadIntent).setup().get();
        await(() -> texts(thread.findViewById(R.id.recyclerView)).contains("ทองแท่งยังยืนเหนือแนวรับได้"));
        // The thread list starts with a section header and then the topic's author.
        assertTrue(texts(thread.findViewById(R.id.recyclerView)).startsWith("ล่าสุด\nAnan P.\n"));
        // The push button stays hidden for an ordinary user; adminPushesACommentToTheNews shows it
        // for the admin account.
        assertEquals(View.GONE, thread.findViewById(R.id.push).getVisibility());

        row(list(board), "Anan P.").findViewById(R.id.writeCommentButton).performClick();
        CommentWriteActivity write = Robolectric.buildActivity(CommentWriteActivity.class,
                nextStarted(CommentWriteActivity.class)).setup().get();
        await(() -> ((RecyclerView) write.findViewById(R.id.recyclerView)).getAdapter() != null);
        ((EditText) write.findViewById(R.id.commentEditText)).setText("ไม่ลงหรอกครับ");
        write.findViewById(R.id.sendOpinionBtn).performClick();
        pickInSheet("เชื่อว่า ทรงตัว");
        awaitToast("ความคิดเห็นถูกส่งเรียบร้อย");
        await(() -> texts(write.findViewById(R.id.recyclerView)).contains("Replier Five\n"));

        // A second screen built from the same intent loads the thread again. The reply therefore
        // has to come from what the server stored, not from the writer's own list.
        CommentShowActivity again = Robolectric.buildActivity(CommentShowActivity.class, threadIntent).setup().get();
        await(() -> texts(again.findViewById(R.id.recyclerView)).contains("Replier Five\n"));
        assertTrue(texts(again.findViewById(R.id.recyclerView)).contains("ไม่ลงหรอกครับ"));
    }

    @Test
    public void leavingTheBoardWhileTabsReloadOrLike() throws Exception {
        ActivityController<HouseForecaseMainActivity> board = openBoard();
        ListView up = tab(board.get(), HouseUpOpinionFragment.class).getView().findViewById(R.id.listview);
        ListView neutral = tab(board.get(), HouseNeutralOpinionFragment.class).getView().findViewById(R.id.listview);
        ListView down = tab(board.get(), HouseDownOpinionFragment.class).getView().findViewById(R.id.listview);
        // Each trend tab must have bound its row before its like button can be clicked.
        await(() -> row(up, "Malee S.") != null && row(neutral, "Anan P.") != null && row(down, "Suda K.") != null);
        // One latch holds both the reload route and the like route, and the reload route is also
        // listed in FAILING. All of these replies then arrive after the activity is destroyed.
        CountDownLatch gate = new CountDownLatch(1);
        LocalServer.HELD.put("/lotto/siamgold/get_chat_all.php", gate);
        LocalServer.HELD.put("/lotto/siamgold/submit_chat_like.php", gate);
        LocalServer.FAILING.add("/lotto/siamgold/get_chat_all.php");
        try {
            row(up, "Malee S.").findViewById(R.id.likeCommentButton).performClick();
            row(neutral, "Anan P.").findViewById(R.id.likeCommentButton).performClick();
            row(down, "Suda K.").findViewById(R.id.likeCommentButton).performClick();
            for (Class<? extends Fragment> t : List.of(HouseUpOpinionFragment.class, HouseNeutralOpinionFragment.class,
                    HouseDownOpinionFragment.class))
                pull(tab(board.get(), t).getView().findViewById(R.id.activity_main_swipe_refresh_layout));
            // Destroy runs before the latch opens. There are no assertions, so the test passes as
            // long as nothing throws while the late replies are handled.
            board.pause().stop().destroy();
            gate.countDown();
            settle();
        } finally {
            LocalServer.HELD.clear();
            gate.countDown();
        }
    }

    /** How a thread's header row looks: its texts, the visibility of its trend icon and padding, its title colour. */
    static String look(View header) {
        // Joining the texts, the two visibilities and the colour into one string lets a single
        // assertEquals compare all of them.
        return texts(header) + header.findViewById(R.id.item_listview_trend).getVisibility()
                + header.findViewById(R.id.viewPadding).getVisibility()
                + ((TextView) header.findViewById(R.id.sectorHeader)).getCurrentTextColor();
    }

    @Test
    public void threadRowsRebindToWhatTheyShow() {
        // Opens a thread straight from a hand-built intent, not through the board. The wait below
        // treats 5 items as this thread's full load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentShowActivity.class).putExtra("fbID", "200000000000004")
                .putExtra("comment", "").putExtra("name", "Malee S.").putExtra("flagClick", 1);
        CommentShowActivity thread = Robolectric.buildActivity(CommentShowActivity.class, intent).setup().get();
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        frames();
        // the earlier topic's header recycled for the latest topic looks like the latest one's
        String latest = look(list.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView.ViewHolder earlier = list.findViewHolderForAdapterPosition(3);
        list.getAdapter().bindViewHolder(earlier, 0);
        assertEquals(latest, look(earlier.itemView));

        // a reply row not rebound after a remove opens the reply it shows
        ArrayList<CommentDetailBean> two = new ArrayList<CommentDetailBean>();
        for (String id : new String[] {"200000000000001", "200000000000002"}) {
            CommentDetailBean reply = new CommentDetailBean();
            reply.setFbID(id);
            reply.setTimestamp("2025-12-16 09:00:00");
            reply.setCommentDetail("ok");
            two.add(reply);
        }
        // The holder is bound to the second reply, and then the first reply is removed without
        // rebinding. Index 1 no longer exists, so the click must open the reply the row shows,
        // which has the second id.
        RecyclerViewCommentReplyAdapter replies = new RecyclerViewCommentReplyAdapter(thread, two, 0, 1);
        RecyclerViewCommentReplyAdapter.SimpleViewHolder row = replies.onCreateViewHolder(list, 0);
        replies.onBindViewHolder(row, 1);
        replies.remove(0);
        row.itemView.findViewById(R.id.cardView).performClick();
        assertEquals("200000000000002", nextStarted(CommentShowActivity.class).getStringExtra("fbID"));
    }

    @Test
    public void trendTabsListTheirTrendAndALikeRefreshesTheOtherTabs() {
        signIn("300000000000006", "Liker Six");
        HouseForecaseMainActivity board = openBoard().get();
        ViewPager pager = board.findViewById(R.id.pager);
        // There are four pages, and the last is titled with the down trend label, the same label
        // the filter test matches.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("ลง", pager.getAdapter().getPageTitle(3));
        ListView up = tab(board, HouseUpOpinionFragment.class).getView().findViewById(R.id.listview);
        ListView neutral = tab(board, HouseNeutralOpinionFragment.class).getView().findViewById(R.id.listview);
        ListView down = tab(board, HouseDownOpinionFragment.class).getView().findViewById(R.id.listview);
        await(() -> row(up, "Malee S.") != null && row(neutral, "Anan P.") != null && row(down, "Suda K.") != null);
        // Each trend tab lists only its own trend, so no author of one trend appears in another
        // trend's tab.
        assertTrue(row(up, "Suda K.") == null && row(neutral, "Malee S.") == null && row(down, "Anan P.") == null);

        String before = likes(list(board), "Anan P.");
        // A like made in a trend tab reaches the main list, and both then show the same label.
        row(neutral, "Anan P.").findViewById(R.id.likeCommentButton).performClick();
        await(() -> !before.equals(likes(list(board), "Anan P.")));
        assertEquals(likes(neutral, "Anan P."), likes(list(board), "Anan P."));

        String upBefore = likes(up, "Malee S.");
        // The reverse direction: a like in the main list refreshes the up tab. frames runs on each
        // poll because the ListView has to lay out again to show the new count.
        row(list(board), "Malee S.").findViewById(R.id.likeCommentButton).performClick();
        await(() -> { frames(); return row(up, "Malee S.") != null && !upBefore.equals(likes(up, "Malee S.")); });
        assertEquals(likes(list(board), "Malee S."), likes(up, "Malee S."));
    }

    @Test
    public void signInAndOutFromTheSettingsRow() {
        SiamGoldActivity main = Robolectric.buildActivity(SiamGoldActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        frames();
        ListView settings = main.findViewById(android.R.id.list);
        settings.performItemClick(settings.getChildAt(7), 7, 7);
        Intent intent = nextStarted(FacebookLoginActivity.class);
        LoginManager.setAccount("300000000000007", "Signer Seven", "seven@mail.example");
        FacebookLoginActivity login = Robolectric.buildActivity(FacebookLoginActivity.class, intent).setup().get();
        // Before signing in, the screen shows the logged-out text.
        assertTrue(texts(login.getWindow().getDecorView()).contains(login.getString(R.string.fb_logged_out)));
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("300000000000007", CMPrefUtil.getString("FB_ID", null));
        assertEquals("Signer Seven", CMPrefUtil.getString("FB_NAME", null));
        assertEquals("seven@mail.example", CMPrefUtil.getString("FB_EMAIL", null));
        // Index 0 is the first broadcast in this test, so the logout's broadcast is expected at
        // index 1.
        assertEquals("LOGIN", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(login.isFinishing());

        // A second login screen built from the same intent finds the stored account and shows the
        // signed-in name.
        FacebookLoginActivity account = Robolectric.buildActivity(FacebookLoginActivity.class, intent).setup().get();
        assertTrue(texts(account.getWindow().getDecorView()).contains("เข้าสู่ระบบในชื่อ Signer Seven"));
        account.findViewById(R.id.logoutButton).performClick();
        assertNull(CMPrefUtil.getString("FB_ID", null));
        assertEquals("LOGOUT", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1).getAction());
        assertEquals(View.VISIBLE, account.findViewById(R.id.loginButton).getVisibility());
    }

    @Test
    public void feedbackFromTheChartHeaderIsStoredByTheServer() {
        HouseForecaseMainActivity board = openBoard().get();
        list(board).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textFeedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking send with the fields still empty leaves the dialog open.
        dialog.findViewById(R.id.sent).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.messageEditText)).setText("ราคาดีมาก");
        EditText phone = dialog.findViewById(R.id.phoneEditText);
        // Ten typed digits are shown as groups of 2, 4 and 4 digits joined by dashes.
        phone.setText("0812345678");
        assertEquals("08-1234-5678", phone.getText().toString());
        ((EditText) dialog.findViewById(R.id.emailEditText)).setText("reader@mail.example");
        dialog.findViewById(R.id.sent).performClick();
        awaitToast(board.getString(R.string.feedback_toast));
        // postFeedback sends from its own thread, so the form may reach the server after the toast.
        await(() -> FeedbackRoutes.received().stream().anyMatch(form -> "SiamGold".equals(form.get("appName"))
                && form.get("feedback").equals("SiamGold - ราคาดีมาก, Phone Number:08-1234-5678, Email:reader@mail.example")));
    }

    @Test
    public void adminPushesACommentToTheNews() {
        signIn("200000000000009", "Admin SiamGold");
        HouseForecaseMainActivity board = openBoard().get();
        row(list(board), "สมชาย ใจดี").findViewById(R.id.viewCommentButton).performClick();
        CommentShowActivity thread = Robolectric.buildActivity(CommentShowActivity.class,
                nextStarted(CommentShowActivity.class)).setup().get();
        // The admin account makes the push button visible once the thread loads. Pushing is done
        // by a long click, not a plain click.
        await(() -> thread.findViewById(R.id.push).getVisibility() == View.VISIBLE);
        thread.findViewById(R.id.push).performLongClick();
        awaitToast("ความคิดเห็นถูกส่งเรียบร้อย");

        // The marquee in fixed row 2 opens the news, and the pushed comment is expected as its
        // first item.
        list(board).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.marqueeTextView).performClick();
        GoldNewsActivity news = Robolectric.buildActivity(GoldNewsActivity.class, nextStarted(GoldNewsActivity.class)).setup().get();
        await(() -> { frames(); return texts(news.findViewById(R.id.listview)).startsWith("ซื้อสะสมไว้ ระยะยาวยังเป็นขาขึ้น\n"); });
    }

    @Test
    public void goldNewsItsDetailAndThePriceChart() {
        HouseForecaseMainActivity board = openBoard().get();
        View header = list(board).findViewHolderForAdapterPosition(1).itemView;
        list(board).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.marqueeTextView).performClick();
        GoldNewsActivity news = Robolectric.buildActivity(GoldNewsActivity.class, nextStarted(GoldNewsActivity.class)).setup().get();
        ListView items = news.findViewById(R.id.listview);
        await(() -> { frames(); return texts(items).contains("Gold holds near record as the dollar eases"); });
        // Closed news items are left out of the list.
        assertFalse(texts(items).contains("ข่าวเก่าที่ถูกปิดแล้ว"));
        // Finds the child index of the wanted item, because performItemClick needs both the view
        // and its position.
        int at = 0;
        while (!texts(items.getChildAt(at)).contains("Gold holds near record"))
            at++;
        items.performItemClick(items.getChildAt(at), at, at);
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, nextStarted(ShowDetailActivity.class)).setup().get();
        // The detail screen's texts are, in order, the title, the timestamp and the link. The back
        // button's label is removed before comparing.
        assertEquals("Gold holds near record as the dollar eases\n2025-12-16 08:30:00\nhttps://news.example/gold/2025-12-16\n",
                texts(detail.findViewById(R.id.txtTitle).getRootView()).replace(detail.getString(R.string.news_back) + "\n", ""));

        // The market area of the chart header opens the price chart. The first child of graph0 is
        // an ImageView, and it gets a drawable once the image has loaded.
        header.findViewById(R.id.marketLNLY).performClick();
        GoldPriceChartActivity chart = Robolectric.buildActivity(GoldPriceChartActivity.class,
                nextStarted(GoldPriceChartActivity.class)).setup().get();
        ImageView graph = (ImageView) ((ViewGroup) chart.findViewById(R.id.graph0)).getChildAt(0);
        await(() -> graph.getDrawable() != null);
    }
}
