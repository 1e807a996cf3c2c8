/*
 * Stand-in for the game's own score server (scores.example), which can't be had.
 * It keeps every score sent to /backend/scoresubmission.asp and answers
 * /backend/topscores.asp?game=G with that game's ten best, best first, one
 * "name score" line each. The game reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). Plain Java SE.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {
    private final HttpServer server;
    // game, name, score of each submission
    private final List<String[]> scores = new ArrayList<>();

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backend/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        StringBuilder body = new StringBuilder();
        int status = 200;
        synchronized (scores) {
            if (path.endsWith("/scoresubmission.asp") && query.get("score") != null && query.get("score").matches("\\d+")) {
                scores.add(new String[] {query.get("game"), query.get("name"), query.get("score")});
                body.append("OK\n");
            } else if (path.endsWith("/topscores.asp")) {
                List<String[]> game = new ArrayList<>();
                for (String[] score : scores) {
                    if (score[0] != null && score[0].equals(query.get("game"))) {
                        game.add(score);
                    }
                }
                game.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
                for (int i = 0; i < game.size() && i < 10; i++) {
                    body.append(game.get(i)[1]).append(' ').append(game.get(i)[2]).append('\n');
                }
            } else {
                status = 400;
            }
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("score server stand-in on 127.0.0.1:" + server.port());
    }
}
