/*
 * Runs the online lobby (OnlineDuel) and the duel screens (WaitingDuel, WaitingDuelGo) against an
 * in-process Apache FtpServer rooted in a temporary folder. The test plays the opponent by
 * creating and reading files there directly. Names join player, opponent and rating with %%^^%%. A
 * root marker NAME%%^^%%RATING.onl means a player is online, and an invitation folder
 * FROM%%^^%%TO%%^^%%RATING under /propositions holds step files such as zadanie, confirm,
 * znauotvet, uspeh and neudacha. Each test gets a fresh server on a free port, passed to the app
 * through the duel.server system property. Tests wait with idleUntil, idling the main looper in
 * real time until the files or views reach the expected state.
 */
package com.peldario.gros.guessthesong;

import static com.peldario.gros.guessthesong.GameTestSupport.DUEL_LETTERS;
import static com.peldario.gros.guessthesong.GameTestSupport.idleUntil;
import static com.peldario.gros.guessthesong.GameTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The lobby and the duel against a local FTP server (Apache FtpServer over a temporary folder); the test plays the opponent. */
@RunWith(RobolectricTestRunner.class)
public class DuelTest {
    /**
     * URI of the song database file. It is written into filesofbases.txt and expected as the first
     * line of the task file the task writer produces.
     */
    private static final String BASE = new File("assets/songswifi.db").toURI().toString();
    /**
     * Real-time limit in milliseconds for each idleUntil wait.
     */
    private static final long WAIT = 20000;
    private FtpServer server;
    private File root;

    @Before
    public void startServer() throws Exception {
        // A new temporary root for every test, so no files from an earlier test are seen.
        root = Files.createTempDirectory("duel").toFile();
        mkdir("/propositions");
        // Lists the single base, BASE. The task file alice writes must start with this same line.
        put("/filesofbases.txt", BASE + "\n");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Port 0 lets the system choose a free port, which is read back from the listener after
        // the server starts.
        listener.setPort(0);
        listener.setSessionFilter(session -> { // closes with a reset: no port waits in TIME-WAIT for the next client to reuse
            ((SocketSessionConfig) session.getConfig()).setSoLinger(0);
            return true;
        });
        factory.addListener("default", listener.createListener());
        // Two accounts share the same home folder and write permission.
        // ConcurrentLoginPermission(0, 0) sets no limit on simultaneous logins.
        for (String name : new String[]{"FTP_USER", "FTP_USER_PLACEHOLDER"}) {
            BaseUser user = new BaseUser();
            user.setName(name);
            user.setPassword(name.replace("USER", "PASSWORD"));
            user.setHomeDirectory(root.getPath());
            user.setAuthorities(List.of(new WritePermission(), new ConcurrentLoginPermission(0, 0)));
            factory.getUserManager().save(user);
        }
        server = factory.createServer();
        server.start();
        // The real port is only known after start(), so the property is set here, before any
        // activity reads it.
        System.setProperty("duel.server", "localhost:" + factory.getListener("default").getPort());
        // Gives every MediaPlayer source 30 s of media info so duel songs can be prepared.
        GameTestSupport.giveMediaInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private File file(String path) {
        return new File(root, path);
    }

    private boolean exists(String path) {
        return file(path).exists();
    }

    /**
     * A missing or unreadable file reads as empty, so an idleUntil condition on it stays false
     * until the file appears.
     */
    private String read(String path) {
        try {
            return Files.readString(file(path).toPath());
        } catch (IOException e) {
            return "";
        }
    }

    private void mkdir(String path) {
        file(path).mkdirs();
    }

    /**
     * A marker file: only its presence matters, not its content.
     */
    private void put(String path) {
        put(path, "!");
    }

    private void put(String path, String text) {
        try {
            Files.writeString(file(path).toPath(), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void lobbyAnnouncesListsInvitesAndStartsTheDuel() {
        // Two other players are online, and kolya has already invited vasya.
        put("/petya%%^^%%5.onl");
        put("/kolya%%^^%%3.onl");
        mkdir("/propositions/kolya%%^^%%vasya%%^^%%3");
        Intent login = new Intent().putExtra("Login", "vasya").putExtra("Reit", 10);
        OnlineDuel lobby = Robolectric.buildActivity(OnlineDuel.class, login).setup().get();
        assertEquals("Вы зашли под пользователем vasya", text(lobby.findViewById(R.id.txtZagolovokOnline)));
        ListView online = (ListView) lobby.findViewById(R.id.listView);
        ListView invitedMe = (ListView) lobby.findViewById(R.id.listView2);
        // Waits for vasya's own marker and for both lists to fill: at least two online players and
        // exactly one invitation to vasya.
        assertTrue(idleUntil(() -> exists("/vasya%%^^%%10.onl") && online.getAdapter() != null
                && online.getAdapter().getCount() >= 2 && invitedMe.getAdapter() != null && invitedMe.getAdapter().getCount() == 1, WAIT));
        // Cursor columns 2 and 3 hold name and rating; petya, with rating 5, comes before kolya,
        // with rating 3.
        assertEquals("petya", ((android.database.Cursor) online.getAdapter().getItem(0)).getString(2));
        assertEquals(5, ((android.database.Cursor) online.getAdapter().getItem(0)).getInt(3));
        assertEquals("kolya", ((android.database.Cursor) online.getAdapter().getItem(1)).getString(2));
        // The invitation list is refreshed by swapping in a new cursor, and the one it replaced
        // must be closed.
        Cursor shown = ((CursorAdapter) invitedMe.getAdapter()).getCursor();
        assertTrue(idleUntil(() -> ((CursorAdapter) invitedMe.getAdapter()).getCursor() != shown, WAIT));
        assertTrue(shown.isClosed());

        String invitation = "/propositions/vasya%%^^%%petya%%^^%%10";
        // Tapping petya once creates vasya's invitation folder; tapping again withdraws it.
        online.performItemClick(null, 0, 0);
        assertTrue(idleUntil(() -> exists(invitation), WAIT));
        online.performItemClick(null, 0, 0);
        assertTrue(idleUntil(() -> !exists(invitation), WAIT));

        // A third tap invites again. Once petya's invitation back to vasya appears, the lobby
        // starts WaitingDuel with both names and ratings.
        online.performItemClick(null, 0, 0);
        mkdir("/propositions/petya%%^^%%vasya%%^^%%5");
        assertTrue(idleUntil(() -> shadowOf(lobby).peekNextStartedActivity() != null, WAIT));
        Intent duel = shadowOf(lobby).getNextStartedActivity();
        assertEquals(WaitingDuel.class.getName(), duel.getComponent().getClassName());
        assertEquals("petya", duel.getStringExtra("ProtivnikName"));
        assertEquals(5, duel.getIntExtra("ProtivnikReiting", 0));
        assertEquals(10, duel.getIntExtra("Reiting", 0));

        invitedMe.performItemClick(null, 1, 1); // petya (5) stands before kolya (3)
        // Accepting an invitation from the list starts the duel at once, with no wait.
        duel = shadowOf(lobby).getNextStartedActivity();
        assertEquals("kolya", duel.getStringExtra("ProtivnikName"));
        assertEquals(3, duel.getIntExtra("ProtivnikReiting", 0));
    }

    @Test
    public void aClosedLobbyNoLongerAnnouncesThePlayer() throws Exception {
        ActivityController<OnlineDuel> lobby = Robolectric.buildActivity(OnlineDuel.class, new Intent().putExtra("Login", "vasya").putExtra("Reit", 10)).setup();
        assertTrue(idleUntil(() -> exists("/vasya%%^^%%10.onl"), WAIT));
        lobby.pause().stop().destroy();
        // The pause gives any announcement already under way time to land before the marker is
        // deleted, so only a new announcement could bring it back.
        Thread.sleep(500);
        file("/vasya%%^^%%10.onl").delete();
        Thread.sleep(3500); // longer than the 3 s between announcements
        assertFalse(exists("/vasya%%^^%%10.onl"));
    }

    /** alice (rating 7) against bob (rating 4): alice's number is the larger, so alice writes the task. */
    private Intent duelIntent(String me, int myRating, String opponent, int opponentRating) {
        // Both invitation folders exist, as after a mutual invitation; the rating in each folder
        // name is its creator's.
        for (String folder : new String[]{"/propositions/alice%%^^%%bob%%^^%%7", "/propositions/bob%%^^%%alice%%^^%%4"}) {
            mkdir(folder);
        }
        return new Intent().putExtra("Login", me).putExtra("Reiting", myRating)
                .putExtra("ProtivnikName", opponent).putExtra("ProtivnikReiting", opponentRating);
    }

    private WaitingDuel startDuel(String me, int myRating, String opponent, int opponentRating) {
        return Robolectric.buildActivity(WaitingDuel.class, duelIntent(me, myRating, opponent, opponentRating)).setup().get();
    }

    /** Both confirm; returns the task's answer. */
    private String confirmBoth(WaitingDuel duel, String opponentFolder) {
        Button confirm = (Button) duel.findViewById(R.id.btnConfirm);
        // Confirm is enabled only once the task is available. After the click the button waits
        // until the opponent's confirm file appears in the opponent's own folder.
        assertTrue(idleUntil(confirm::isEnabled, WAIT));
        confirm.performClick();
        assertTrue(idleUntil(() -> text(confirm).equals("Ожидаем подтверждение противника"), WAIT));
        put(opponentFolder + "/confirm");
        // With both confirmed, the know-it button shows, confirm is gone and the song is playing.
        assertTrue(idleUntil(() -> duel.findViewById(R.id.btnNagatie).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(View.GONE, confirm.getVisibility());
        assertTrue(duel.mediaPlayer.isPlaying());
        // RezultOfTask is read straight from the activity so the caller can type the right word.
        return duel.RezultOfTask;
    }

    @Test
    public void theRightWordWinsTheDuel() throws Exception {
        // alice has the higher rating, so she writes zadanie into her own folder, with the base
        // URI as its first line.
        WaitingDuel duel = startDuel("alice", 7, "bob", 4);
        String mine = "/propositions/alice%%^^%%bob%%^^%%7";
        assertTrue(idleUntil(() -> read(mine + "/zadanie").startsWith(BASE + "\n"), WAIT));
        String answer = confirmBoth(duel, "/propositions/bob%%^^%%alice%%^^%%4");
        assertTrue(text(duel.findViewById(R.id.textViewTaskOD)).length() > 0);

        Button knowIt = (Button) duel.findViewById(R.id.btnNagatie);
        // Saying she knows the answer creates znauotvet in alice's folder and starts her answer
        // countdown.
        knowIt.performClick();
        assertTrue(idleUntil(() -> text(knowIt).startsWith("У вас есть"), WAIT));
        assertTrue(exists(mine + "/znauotvet"));
        type(duel, answer, DUEL_LETTERS);
        // The right word writes uspeh and shows the win. The screen closes only after a delay, and
        // alice's rating goes up by 1.
        assertTrue(idleUntil(() -> exists(mine + "/uspeh"), WAIT));
        assertEquals("Отлично ! Верный ответ! Вы победили !", text(knowIt));
        assertFalse(duel.isFinishing());
        assertTrue(idleUntil(duel::isFinishing, WAIT));
        assertEquals("Ваш рейтинг увеличился на 1 баллов", ShadowToast.getTextOfLatestToast());
        // The player's own invitation folder is removed after the duel ends.
        assertTrue(idleUntil(() -> !exists(mine), WAIT));
    }

    @Test
    public void theOpponentsRightWordLosesTheDuel() {
        String theirs = "/propositions/alice%%^^%%bob%%^^%%7";
        mkdir(theirs);
        // As bob, the task comes from alice's folder: the base line, then 0, and with that content
        // the task text below is expected.
        put(theirs + "/zadanie", BASE + "\n0");
        WaitingDuel duel = startDuel("bob", 4, "alice", 7);
        confirmBoth(duel, theirs);
        assertEquals("Группа крови на ...", text(duel.findViewById(R.id.textViewTaskOD)));

        // The opponent first signals znauotvet, then uspeh. bob sees that they know the answer,
        // then that he lost, and his rating drops by 1.
        put(theirs + "/znauotvet");
        Button knowIt = (Button) duel.findViewById(R.id.btnNagatie);
        assertTrue(idleUntil(() -> text(knowIt).equals("Ваш противник знает ответ !!!"), WAIT));
        put(theirs + "/uspeh");
        assertTrue(idleUntil(() -> text(knowIt).startsWith("К сожалению, вы проиграли."), WAIT));
        assertTrue(idleUntil(duel::isFinishing, WAIT));
        assertEquals("Ваш рейтинг уменьшился на 1 баллов", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongThatCannotBeOpenedLeavesTheDuelPlayable() {
        // The provider returns null, so no song can be opened; confirming and the opponent's win
        // must still go through.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        String theirs = "/propositions/alice%%^^%%bob%%^^%%7";
        mkdir(theirs);
        put(theirs + "/zadanie", BASE + "\n0");
        // alice's confirm file is already present, so bob's click alone starts the duel.
        put(theirs + "/confirm");
        WaitingDuel duel = startDuel("bob", 4, "alice", 7);
        Button confirm = (Button) duel.findViewById(R.id.btnConfirm);
        assertTrue(idleUntil(confirm::isEnabled, WAIT));
        confirm.performClick();
        Button knowIt = (Button) duel.findViewById(R.id.btnNagatie);
        assertTrue(idleUntil(() -> knowIt.getVisibility() == View.VISIBLE, WAIT));
        put(theirs + "/znauotvet");
        put(theirs + "/uspeh");
        assertTrue(idleUntil(() -> text(knowIt).startsWith("К сожалению, вы проиграли."), WAIT));
        assertTrue(idleUntil(duel::isFinishing, WAIT));
    }

    @Test
    public void aClosedDuelNoLongerReadsTheOpponentsFolder() throws Exception {
        String theirs = "/propositions/alice%%^^%%bob%%^^%%7";
        mkdir(theirs);
        put(theirs + "/zadanie", BASE + "\n0");
        ActivityController<WaitingDuel> controller = Robolectric.buildActivity(WaitingDuel.class, duelIntent("bob", 4, "alice", 7)).setup();
        confirmBoth(controller.get(), theirs);
        // Destroying the duel must delete the opponent's folder. A recreated folder with znauotvet
        // must then be ignored, leaving Sosotoiane at 2.
        controller.pause().stop().destroy();
        assertTrue(idleUntil(() -> !exists(theirs), WAIT));
        mkdir(theirs);
        put(theirs + "/znauotvet");
        Thread.sleep(500);
        // A condition that never holds makes idleUntil just run the looper for 200 ms, so any
        // reaction already posted would have happened.
        idleUntil(() -> false, 200);
        assertEquals(2, controller.get().Sosotoiane);
    }

    /** The second duel screen, as bob: alice confirms first, then bob says he knows and has ten seconds; closed, it stops reading. */
    @Test
    public void theSecondDuelScreenStartsWhoeverConfirmsFirstAndGivesTenSeconds() throws Exception {
        String theirs = "/propositions/alice%%^^%%bob%%^^%%7";
        mkdir(theirs);
        put(theirs + "/zadanie", BASE + "\n0");
        ActivityController<WaitingDuelGo> controller = Robolectric.buildActivity(WaitingDuelGo.class, duelIntent("bob", 4, "alice", 7)).setup();
        WaitingDuelGo duel = controller.get();
        Button confirm = (Button) duel.findViewById(R.id.btnConfirm);
        // The button first asks for readiness. EstConfirmProtivnik turns true once alice's confirm
        // file has been seen.
        assertTrue(idleUntil(() -> text(confirm).equals("Нажмите для подтверждения готовности"), WAIT));
        put(theirs + "/confirm");
        assertTrue(idleUntil(() -> duel.EstConfirmProtivnik, WAIT));
        // bob confirms second, and the same button becomes the know-it button while the task text
        // is shown.
        confirm.performClick();
        assertTrue(idleUntil(() -> text(confirm).equals("Нажмите здесь, если знаете ответ"), WAIT));
        assertEquals("Группа крови на ...", text(duel.findViewById(R.id.textViewTaskOD)));

        // Pressing it again opens the 10-second answer window.
        confirm.performClick();
        assertTrue(idleUntil(() -> text(confirm).startsWith("Укажите ваш ответ"), WAIT));
        assertEquals("Укажите ваш ответ. У вас осталось 10 сек.", text(confirm));

        // Once closed, the screen deletes alice's folder. An uspeh file written there later must
        // not set EstUspehProtivnik.
        controller.pause().stop().destroy();
        assertTrue(idleUntil(() -> !exists(theirs), WAIT));
        mkdir(theirs);
        put(theirs + "/uspeh");
        Thread.sleep(500);
        assertFalse(duel.EstUspehProtivnik);
    }

    /** alice, who writes the task, says she knows it and types a wrong word. */
    private Button guessWrong(WaitingDuel duel) {
        String answer = confirmBoth(duel, "/propositions/bob%%^^%%alice%%^^%%4");
        Button knowIt = (Button) duel.findViewById(R.id.btnNagatie);
        knowIt.performClick();
        assertTrue(idleUntil(() -> text(knowIt).startsWith("У вас есть"), WAIT));
        // Reversing the answer gives a wrong word for any answer that is not a palindrome.
        type(duel, new StringBuilder(answer).reverse().toString(), DUEL_LETTERS);
        // A wrong word writes neudacha into alice's folder and gives bob his turn.
        assertTrue(idleUntil(() -> exists("/propositions/alice%%^^%%bob%%^^%%7/neudacha"), WAIT));
        assertTrue(text(knowIt).startsWith("Вы не указали верный ответ. У вашего противника есть"));
        return knowIt;
    }

    @Test
    public void aWrongWordGivesTheTurnAndNobodyRightIsADraw() {
        WaitingDuel duel = startDuel("alice", 7, "bob", 4);
        guessWrong(duel);

        // bob's neudacha means he missed too, so nobody is right and the duel closes as a draw
        // with no rating change. The wait here is 60 s instead of WAIT.
        put("/propositions/bob%%^^%%alice%%^^%%4/neudacha");
        assertTrue(idleUntil(duel::isFinishing, 60000));
        assertEquals("Ваш рейтинг не изменился", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongWordThatTheOpponentDoesNotAnswerEndsInADraw() {
        WaitingDuel duel = startDuel("alice", 7, "bob", 4);
        // Both fields are shortened, to 3000 and 500, so that bob's unanswered turn runs out and
        // the screen closes within WAIT.
        duel.SkolkoGdatyOtveta = 3000;
        duel.CherezSkolkoZakrytFormu = 500;
        Button knowIt = guessWrong(duel);
        assertTrue(idleUntil(() -> text(knowIt).startsWith("Никто не указал верный ответ"), WAIT));
        assertTrue(idleUntil(duel::isFinishing, WAIT));
        assertEquals("Ваш рейтинг не изменился", ShadowToast.getTextOfLatestToast());
    }
}
