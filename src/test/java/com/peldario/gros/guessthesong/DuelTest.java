package com.peldario.gros.guessthesong;

import static com.peldario.gros.guessthesong.GameTestSupport.DUEL_LETTERS;
import static com.peldario.gros.guessthesong.GameTestSupport.idleUntil;
import static com.peldario.gros.guessthesong.GameTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The lobby and the duel against a local FTP server (MockFtpServer's FakeFtpServer, which lists only ASCII names whole); the test plays the opponent. */
@RunWith(RobolectricTestRunner.class)
public class DuelTest {
    private static final String BASE = new File("assets/songswifi.db").toURI().toString();
    private static final long WAIT = 20000;
    private FakeFtpServer server;
    private UnixFakeFileSystem files;

    @Before
    public void startServer() {
        files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/propositions"));
        files.add(new FileEntry("/filesofbases.txt", BASE + "\n"));
        server = new FakeFtpServer();
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/"));
        server.addUserAccount(new UserAccount("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER", "/"));
        server.setFileSystem(files);
        server.start();
        System.setProperty("duel.server", "localhost:" + server.getServerControlPort());
        GameTestSupport.giveMediaInfo();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void put(String path) {
        files.add(new FileEntry(path, "!"));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void lobbyAnnouncesListsInvitesAndStartsTheDuel() {
        put("/petya%%^^%%5.onl");
        put("/kolya%%^^%%3.onl");
        files.add(new DirectoryEntry("/propositions/kolya%%^^%%vasya%%^^%%3"));
        Intent login = new Intent().putExtra("Login", "vasya").putExtra("Reit", 10);
        OnlineDuel lobby = Robolectric.buildActivity(OnlineDuel.class, login).setup().get();
        assertEquals("Вы зашли под пользователем vasya", text(lobby.findViewById(R.id.txtZagolovokOnline)));
        ListView online = (ListView) lobby.findViewById(R.id.listView);
        ListView invitedMe = (ListView) lobby.findViewById(R.id.listView2);
        assertTrue(idleUntil(() -> files.exists("/vasya%%^^%%10.onl") && online.getAdapter() != null
                && online.getAdapter().getCount() >= 2 && invitedMe.getAdapter() != null && invitedMe.getAdapter().getCount() == 1, WAIT));
        assertEquals("petya", ((android.database.Cursor) online.getAdapter().getItem(0)).getString(2));
        assertEquals(5, ((android.database.Cursor) online.getAdapter().getItem(0)).getInt(3));
        assertEquals("kolya", ((android.database.Cursor) online.getAdapter().getItem(1)).getString(2));

        String invitation = "/propositions/vasya%%^^%%petya%%^^%%10";
        online.performItemClick(null, 0, 0);
        assertTrue(idleUntil(() -> files.exists(invitation), WAIT));
        online.performItemClick(null, 0, 0);
        assertTrue(idleUntil(() -> !files.exists(invitation), WAIT));

        online.performItemClick(null, 0, 0);
        files.add(new DirectoryEntry("/propositions/petya%%^^%%vasya%%^^%%5"));
        assertTrue(idleUntil(() -> shadowOf(lobby).peekNextStartedActivity() != null, WAIT));
        Intent duel = shadowOf(lobby).getNextStartedActivity();
        assertEquals(WaitingDuel.class.getName(), duel.getComponent().getClassName());
        assertEquals("petya", duel.getStringExtra("ProtivnikName"));
        assertEquals(5, duel.getIntExtra("ProtivnikReiting", 0));
        assertEquals(10, duel.getIntExtra("Reiting", 0));

        invitedMe.performItemClick(null, 1, 1); // petya (5) stands before kolya (3)
        duel = shadowOf(lobby).getNextStartedActivity();
        assertEquals("kolya", duel.getStringExtra("ProtivnikName"));
        assertEquals(3, duel.getIntExtra("ProtivnikReiting", 0));
    }

    /** alice (rating 7) against bob (rating 4): alice's number is the larger, so alice writes the task. */
    private WaitingDuel startDuel(String me, int myRating, String opponent, int opponentRating) {
        for (String folder : new String[]{"/propositions/alice%%^^%%bob%%^^%%7", "/propositions/bob%%^^%%alice%%^^%%4"}) {
            if (!files.exists(folder)) files.add(new DirectoryEntry(folder));
        }
        Intent intent = new Intent().putExtra("Login", me).putExtra("Reiting", myRating)
                .putExtra("ProtivnikName", opponent).putExtra("ProtivnikReiting", opponentRating);
        return Robolectric.buildActivity(WaitingDuel.class, intent).setup().get();
    }

    /** Both confirm; returns the task's answer. */
    private String confirmBoth(WaitingDuel duel, String opponentFolder) {
        Button confirm = (Button) duel.findViewById(R.id.btnConfirm);
        assertTrue(idleUntil(confirm::isEnabled, WAIT));
        confirm.performClick();
        assertTrue(idleUntil(() -> text(confirm).equals("Ожидаем подтверждение противника"), WAIT));
        put(opponentFolder + "/confirm");
        assertTrue(idleUntil(() -> duel.findViewById(R.id.btnNagatie).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(View.GONE, confirm.getVisibility());
        assertTrue(duel.mediaPlayer.isPlaying());
        return duel.RezultOfTask;
    }

    @Test
    public void theRightWordWinsTheDuel() throws Exception {
        WaitingDuel duel = startDuel("alice", 7, "bob", 4);
        String mine = "/propositions/alice%%^^%%bob%%^^%%7";
        assertTrue(idleUntil(() -> files.exists(mine + "/zadanie"), WAIT));
        String task = new String(((FileEntry) files.getEntry(mine + "/zadanie")).createInputStream().readAllBytes());
        assertTrue(task.startsWith(BASE + "\n"));
        String answer = confirmBoth(duel, "/propositions/bob%%^^%%alice%%^^%%4");
        assertTrue(text(duel.findViewById(R.id.textViewTaskOD)).length() > 0);

        Button knowIt = (Button) duel.findViewById(R.id.btnNagatie);
        knowIt.performClick();
        assertTrue(idleUntil(() -> text(knowIt).startsWith("У вас есть"), WAIT));
        assertTrue(files.exists(mine + "/znauotvet"));
        type(duel, answer, DUEL_LETTERS);
        assertTrue(idleUntil(() -> text(knowIt).equals("Отлично ! Верный ответ! Вы победили !"), WAIT));
        assertTrue(idleUntil(duel::isFinishing, WAIT));
        assertEquals("Ваш рейтинг увеличился на 1 баллов", ShadowToast.getTextOfLatestToast());
        assertTrue(idleUntil(() -> !files.exists(mine), WAIT));
    }

    @Test
    public void theOpponentsRightWordLosesTheDuel() {
        String theirs = "/propositions/alice%%^^%%bob%%^^%%7";
        files.add(new DirectoryEntry(theirs));
        files.add(new FileEntry(theirs + "/zadanie", BASE + "\n0"));
        WaitingDuel duel = startDuel("bob", 4, "alice", 7);
        confirmBoth(duel, theirs);
        assertEquals("Группа крови на ...", text(duel.findViewById(R.id.textViewTaskOD)));

        put(theirs + "/znauotvet");
        Button knowIt = (Button) duel.findViewById(R.id.btnNagatie);
        assertTrue(idleUntil(() -> text(knowIt).equals("Ваш противник знает ответ !!!"), WAIT));
        put(theirs + "/uspeh");
        assertTrue(idleUntil(() -> text(knowIt).startsWith("К сожалению, вы проиграли."), WAIT));
        assertTrue(idleUntil(duel::isFinishing, WAIT));
        assertEquals("Ваш рейтинг уменьшился на 1 баллов", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongWordGivesTheTurnAndNobodyRightIsADraw() {
        WaitingDuel duel = startDuel("alice", 7, "bob", 4);
        String answer = confirmBoth(duel, "/propositions/bob%%^^%%alice%%^^%%4");
        Button knowIt = (Button) duel.findViewById(R.id.btnNagatie);
        knowIt.performClick();
        assertTrue(idleUntil(() -> text(knowIt).startsWith("У вас есть"), WAIT));
        type(duel, new StringBuilder(answer).reverse().toString(), DUEL_LETTERS);
        assertTrue(idleUntil(() -> files.exists("/propositions/alice%%^^%%bob%%^^%%7/neudacha"), WAIT));
        assertTrue(text(knowIt).startsWith("Вы не указали верный ответ. У вашего противника есть"));

        put("/propositions/bob%%^^%%alice%%^^%%4/neudacha");
        assertTrue(idleUntil(duel::isFinishing, 60000));
        assertEquals("Ваш рейтинг не изменился", ShadowToast.getTextOfLatestToast());
    }
}
