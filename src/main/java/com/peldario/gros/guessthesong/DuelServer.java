package com.peldario.gros.guessthesong;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

// FTP-сервер дуэлей: хост и порт из настройки duel.server ("хост:порт"), по умолчанию duels.example:21
final class DuelServer {
    static void connect(FTPClient con) throws IOException {
        String[] server = System.getProperty("duel.server", "duels.example:21").split(":");
        con.connect(server[0], Integer.parseInt(server[1]));
    }
}
